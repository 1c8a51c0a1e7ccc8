/*
 * Shows one SBML model's diagram in a zoomable, scrollable frame and passes menu and keyboard
 * commands on to the model's graphical structure. paintLogicalContents draws the structure both on
 * screen and into every export target: SVG, PDF, EPS and the raster formats ImageIO can write.
 * Selection queries start with getSelectedObjectSignature. It classifies either the list-panel
 * selection or the canvas selection, and it stores a single list item in selectedsbase for later
 * methods to read. The full constructor builds the dialogs once, every selection reuses them, and
 * releaseAll tears them down. The editor and mouse interpreter must be supplied through their
 * setters before the selection, key and layer methods run.
 */
package jp.garsaza.celldesigner;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GGroupTarget;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructurePainter;
import jp.caldatra.graphics.draw.GStructureReporter;
import jp.caldatra.graphics.draw.event.GEvent;
import jp.caldatra.graphics.multiwindow.StatusBar;
import jp.caldatra.graphics.multiwindow.ZoomFrame;
import jp.caldatra.io.util.FilePather;
import jp.caldatra.ui.DocumentDialog;
import jp.caldatra.util.Debug;
import jp.caldatra.util.StopWatch;
import jp.caldatra.util.WeakReferenceMonitor;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTagNameInputDialog;
import jp.garsaza.celldesigner.layer.swing.LayerTextInputDialog;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.species.ComplexBrief;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.autoLayout.y.CircularLayoutModule;
import jp.garsaza.sbml.autoLayout.y.HierarchicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.IncrementalHierarchicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.OrganicEdgeRouterModule;
import jp.garsaza.sbml.autoLayout.y.OrganicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.OrthogonalEdgeRouterModule;
import jp.garsaza.sbml.autoLayout.y.OrthogonalLayoutModule;
import jp.garsaza.sbml.autoLayout.y.TreeLayoutModule;
import jp.garsaza.sbml.autoLayout.y.YAutoLayout;
import jp.garsaza.sbml.autoLayout.y.option.CircularLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.ClassicOrganicLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.HierarchicLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.IncrementalHierarchicLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;
import jp.garsaza.sbml.autoLayout.y.option.OrganicEdgeRouterDialog;
import jp.garsaza.sbml.autoLayout.y.option.OrthogonalEdgeRouterDialog;
import jp.garsaza.sbml.autoLayout.y.option.OrthogonalLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.SmartOrganicLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.TreeLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.option.YDialog;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutTask;
import jp.garsaza.sbml.autoLayout.y.runtime.ProgressMonitorDialog;
import jp.garsaza.sbml.util.ConstraintDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.NotesDialog;
import jp.garsaza.sbml.util.ResourceOfDescriptionOfReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SpeciesListPanel;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * The frame paints the model's GStructure, since it registers itself as a structure painter in
 * both constructors. It also listens for canvas keyboard shortcuts. Most selection-dependent
 * methods read the editor's selection vector, and the first element of that vector usually decides
 * which case applies.
 */
public class SBModelFrame extends ZoomFrame implements KeyListener, GStructurePainter {
	/**
	 * Parent window for the dialogs. saveDone casts it to MainWindow, and keyTyped does so after
	 * an instanceof check. It is null after releaseAll and when the single-argument constructor is
	 * used.
	 */
	private JFrame ownerframe = null;
	private SBModel sbmodel;
	/**
	 * Source of the canvas selection. It stays null until setGStructureEditor is called and
	 * becomes null again in releaseAll, so every method that calls editor.getSelecteds() needs it
	 * set first.
	 */
	private GStructureEditor editor;

	/**
	 * Property dialog for element species aliases; showIdentityDialog passes it to the model,
	 * which shows it.
	 */
	private MonoSpeciesPropertyDialog monoPropertyDialog;
	/**
	 * A second instance, built with the last flag false, used only when the selected alias is a
	 * complex.
	 */
	private MonoSpeciesPropertyDialog monoPropertyDialogForComplex;
	private CompartmentAliasDialog caDlg;
	private InformationBoxDialog csDlg;
	private ReactionLinkDialog rlDlg;
	private FindSpecieDialog findDialog;
	private NotesDialog modelNotesDialog;
	private NotesDialog notesDialog;
	private NotesDialog proteinNotesDialog;
	/**
	 * One dialog serves every change-shape entry point. Each call adjusts its title, inner flag
	 * and font flag, and some of these are put back after the dialog returns.
	 */
	private SBSymbolEditDialog symbolShapeDialog; // change color and shape
													// dialog
	private MonoSpeciesPropertyDialog tagPropertyDialog;
	/**
	 * Used only by showResourceOfDescriptionOfReactionDialog and never added to the dialog list.
	 */
	private ResourceOfDescriptionOfReactionDialog descriptionDlg;

	private ModelDescriptionFrm modeldescriptionFrm;

	/**
	 * Read by paintLogicalContents; the grid is drawn only if this is true and a mouse interpreter
	 * is set.
	 */
	private boolean isGridShowing = false;
	private boolean isGridSnaped = false;

	/**
	 * Supplies grid drawing, grid sizes, the multi-select mode and the edit mode used by the key
	 * handlers; null until setGMouseInterpreter is called.
	 */
	private GMouseInterpreter mouseInterpreter = null;

	public static final Color GRID_COLOR = new Color(0x66999999, true);

	private boolean isWindowDeactivatedIgnored = false;

	// for test
	private GStructureReporter reporter;
	boolean expandmodeh = false;
	boolean expandmodev = false;
	boolean initmodeflg = false;
	/**
	 * Mode saved when the S key temporarily forces mode 1; keyReleased puts it back.
	 */
	int original_mode;
	boolean temporal_mode = false;

	/**
	 * Codes returned by getSelectedObjectSignature. Single-item codes run from 1 to 12, and most
	 * multiple-item codes are the matching single code plus 100, so SINGLE_RULE_SELECTED 7 pairs
	 * with MULTIPLE_RULE_SELECTED 107.
	 */
	public static final int NONE_SELECTED = 0;
	public static final int SINGLE_COMPARTMENT_SELECTED = 1;
	public static final int SINGLE_SPECIES_SELECTED = 2;
	public static final int REACTION_SELECTED = 3;
	public static final int SINGLE_PARAMETER_SELECTED = 4;
	public static final int SINGLE_FUNCTIONDEFINITION_SELECTED = 5;
	public static final int SINGLE_UNIT_SELECTED = 6;
	public static final int SINGLE_RULE_SELECTED = 7;
	public static final int SINGLE_EVENT_SELECTED = 8;
	public static final int SINGLE_SPECIES_TYPE_SELECTED = 9;
	public static final int SINGLE_COMPARTMENT_TYPE_SELECTED = 10;
	public static final int SINGLE_INITIAL_ASSIGNMENT_SELECTED = 11;
	public static final int SINGLE_CONSTRAINT_SELECTED = 12;
	public static final int MULTIPLE_COMPARTMENT_SELECTED = 101;
	public static final int MULTIPLE_SPECIES_SELECTED = 102;
	public static final int MULTIPLE_REACTIONS_SELECTED = 103;
	public static final int MULTIPLE_PARAMETER_SELECTED = 104;
	public static final int MULTIPLE_FUNCTIONDEFINITION_SELECTED = 105;
	public static final int MULTIPLE_UNIT_SELECTED = 106;
	public static final int MULTIPLE_RULE_SELECTED = 107;
	public static final int MULTIPLE_EVENT_SELECTED = 108;
	public static final int MULTIPLE_SPECIES_TYPE_SELECTED = 109;
	public static final int MULTIPLE_COMPARTMENT_TYPE_SELECTED = 110;
	public static final int MULTIPLE_INITIAL_ASSIGNMENT_SELECTED = 111;
	public static final int MULTIPLE_CONSTRAINT_SELECTED = 112;
	
	/**
	 * Returned when the canvas selection covers several species that all reference the same
	 * protein, gene, RNA or antisense RNA object.
	 */
	public static final int MULTIPLE_SPECIES_BUT_SINGLE_PROTEIN_SELECTED = 201;
	public static final int MULTIPLE_SPECIES_BUT_SINGLE_GENE_SELECTED = 202;
	public static final int MULTIPLE_SPECIES_BUT_SINGLE_RNA_SELECTED = 203;
	public static final int MULTIPLE_SPECIES_BUT_SINGLE_ASRNA_SELECTED = 204;
	
	/**
	 * Catch-all for mixed selections: items of different kinds, species with different gene
	 * products, or a list panel reporting several items.
	 */
	public static final int MULTIPLE_SELECTED = 999;

	/**
	 * Title prefixes. The notes methods add "(id=...; filename)" or "(math=...; filename)" after
	 * them.
	 */
	private static final String ModelNotesTiltle = "Model Notes";
	private static final String ModelDescriptionFrmTiltle = "Model Description";

	private static final String CompartmentNotesTitle = "Compartment Notes";
	private static final String SpeciesNotesTitle = "Species Notes";
	private static final String ReactionNotesTilte = "Reaction Notes";
	private static final String ProteinNotesTitle = "Protein Notes";
	private static final String GeneNotesTitle = "Gene Notes";
	private static final String RNANotesTitle = "RNA Notes";
	private static final String asRNANotesTitle = "asRNA Notes";
	private static final String ParameterNotesTitle = "Parameter Notes";
	private static final String FunctionDefinitionNotesTitle = "Function Notes";
	private static final String UnitNotesTitle = "UnitDefinition Notes";
	private static final String RuleNotesTitle = "Rule Notes";
	private static final String EventNotesTitle = "Event Notes";
	private static final String SpeciesTypeNotesTitle = "SpeciesType Notes";
	private static final String CompartmentTypeNotesTitle = "CompartmentType Notes";
	private static final String InitialAssignmentNotesTitle = "InitialAssignment Notes";
	private static final String ConstraintNotesTitle = "Constraint Notes";

	/**
	 * Target of exportImage(boolean). It is set by setExportPicImageFileName and cleared after
	 * each use, whether or not the export succeeded.
	 */
	private String strOutputPicFileDirName;
	private String strOutputPicFileName;
	private String strOutputPicFileExtention;

	/**
	 * A value of 2 makes showChangeShapeDialog pass true to setIsInSBGNViewer on reaction shapes;
	 * any other value passes false.
	 */
	private int uiType = 1;

	/**
	 * Rebuilt by setSBModelFrameDialogList, so the entries are whatever the dialog fields hold at
	 * that moment. csDlg and descriptionDlg are never added.
	 */
	private Vector sbModelFrameDialogList = new Vector(); // 0: monoPropertyDialog, 1: monoPropertyDialogForComplex,
													// 2: caDlg, 3: rlDlg, 4:
													// findDialog, 5:
													// modelNotesDialog, 6:
													// notesDialog, 7:
													// proteinNotesDialog, 8:
													// symbolShapeDialog, 9:
													// tagPropertyDialog, 10:
													// modeldescriptionFrm

	private SBase selectedsbase = null;

	/**
	 * Results of getPossibleActionToGroup, which doCreateOrReleaseGroup tests before asking the
	 * editor to act.
	 */
	protected static final int NONE = 0;
	protected static final int CREATE_GROUP = 1;
	protected static final int RELEASE_GROUP = 2;

	/**
	 * Listener that the full constructor attaches to the vertical scrollbar; its handler does
	 * nothing with the event.
	 */
	private class MyAdjustmentListenerV implements AdjustmentListener {
		public void adjustmentValueChanged(AdjustmentEvent evt) {
		}
	}

	/**
	 * Horizontal counterpart of MyAdjustmentListenerV, equally empty.
	 */
	private class MyAdjustmentListenerH implements AdjustmentListener {
		public void adjustmentValueChanged(AdjustmentEvent evt) {
		}
	}

	/**
	 * Order matters here. ownerframe is assigned before getMyFrame() supplies the parent of the
	 * notes dialogs and the description frame, and the dialog list is filled only after every
	 * dialog exists, so none of its entries are null. The constructor then links the model back to
	 * this frame, registers as a painter of its structure and hands that structure to the zoom
	 * frame.
	 */
	public SBModelFrame(JFrame ownerframe, Dimension size, SBModel sbmodel) {
		super(size.width, size.height);

		this.sbmodel = sbmodel;
		this.ownerframe = ownerframe;

		findDialog = new FindSpecieDialog(this, "Find Species");
		monoPropertyDialog = new MonoSpeciesPropertyDialog(ownerframe, sbmodel, "Change identity of the species", true);
		tagPropertyDialog = new MonoSpeciesPropertyDialog(ownerframe, sbmodel, "Change identity of the species", true);
		monoPropertyDialogForComplex = new MonoSpeciesPropertyDialog(ownerframe, sbmodel, "Change identity of the complex", false);
		caDlg = new CompartmentAliasDialog(ownerframe, sbmodel, "Change identity of the compartment");
		csDlg = new InformationBoxDialog(ownerframe, sbmodel, "Edit Information");
		rlDlg = new ReactionLinkDialog(this, sbmodel, "Change properties of the reaction");

		descriptionDlg = new ResourceOfDescriptionOfReactionDialog(ownerframe, sbmodel, "Change description of the reaction");

		// getMyFrame() returns ownerframe, which was already set above, so these dialogs get the
		// real owner rather than null.
		modelNotesDialog = new NotesDialog(this.getMyFrame(), ModelNotesTiltle);
		modeldescriptionFrm = new ModelDescriptionFrm(this.getMyFrame(), ModelDescriptionFrmTiltle);
		notesDialog = new NotesDialog(this.getMyFrame(), "Notes");
		proteinNotesDialog = new NotesDialog(this.getMyFrame(), "Protein Notes");
		symbolShapeDialog = new SBSymbolEditDialog(ownerframe, sbmodel, "Change color and shape");

		setSBModelFrameDialogList();

		// Lets the model reach this frame before the structure is installed below.
		sbmodel.setSBModelFrame(this);
		GStructure gStructure = sbmodel.getGStructure();
		gStructure.addStructurePainter(this);

		// Reporting starts off; F3 and F4 in keyPressed switch it on and off.
		reporter = new GStructureReporter(gStructure);
		reporter.setReportON(false);

		super.addKeyListener(this);

		// Lets the view be dragged by hand, as the zoom frame provides.
		super.setHandMoveEnabled(true);

		Debug.println("[SBModelFrame] constructed <" + super.toString() + ">");

		addAdjustmentListenerH(new MyAdjustmentListenerH());
		addAdjustmentListenerV(new MyAdjustmentListenerV());


		// Installed last, after the painter and reporter are attached to the same structure.
		setStructure(gStructure);
	}

	/**
	 * Lightweight constructor with only painting and export wiring. No dialogs, owner frame, key
	 * listener or scrollbar listeners are created, so methods that use them need the full
	 * constructor.
	 */
	public SBModelFrame(SBModel sbmodel) {
		super(0, 0);

		this.sbmodel = sbmodel;

		GStructure gStructure = sbmodel.getGStructure();
		gStructure.addStructurePainter(this);

		reporter = new GStructureReporter(gStructure);
		reporter.setReportON(false);

		Debug.println("[SBModelFrame] constructed <" + super.toString() + ">");

		setStructure(gStructure);
	}

	/**
	 * Counts the editor's current selection; the editor must have been set.
	 */
	public int getSelectedNum(){
		return this.editor.getSelecteds().size();
	}
	
	/**
	 * Must be called before any selection-dependent method, because most of them dereference
	 * editor without a null check.
	 */
	protected void setGStructureEditor(GStructureEditor editor) {
		this.editor = editor;
	}

	/**
	 * Drops references in a fixed order. First the key listener and painter registration are
	 * removed, then each dialog is disposed and released. After that the model is released and
	 * every non-null control panel window disposed, and the zoom frame's own release runs last.
	 * The frame cannot be used afterwards because editor, sbmodel and the dialogs are null.
	 */
	public void releaseAll() {
		Debug.println("[SBModelFrame] releaseAll() <" + super.toString() + ">");

		// In debug mode the frame and its model are handed to WeakReferenceMonitor before their
		// references are cleared, so their later collection can be observed.
		if (Preference.isDebug) {
			WeakReferenceMonitor.monitor(this);
			WeakReferenceMonitor.monitor(sbmodel);
		}
		ownerframe = null;
		mouseInterpreter = null;
		editor = null;

		super.removeKeyListener(this);
		// Unregisters before the model is released below, while the structure is still reachable
		// through sbmodel.
		sbmodel.getGStructure().removeStructurePainter(this);
		reporter.dispose();
		reporter = null;
		modelNotesDialog.dispose();
		modelNotesDialog.releaseAll();
		modelNotesDialog = null;

		modeldescriptionFrm.dispose();
		modeldescriptionFrm.releaseAll();
		modeldescriptionFrm = null;

		findDialog.dispose();
		findDialog.releaseFrame();
		findDialog = null;
		notesDialog.releaseAll();
		notesDialog.dispose();
		notesDialog = null;
		proteinNotesDialog.releaseAll();
		proteinNotesDialog.dispose();
		proteinNotesDialog = null;
		symbolShapeDialog.setPanel(null);
		symbolShapeDialog.dispose();
		symbolShapeDialog = null;
		monoPropertyDialog.releaseAll();
		monoPropertyDialog = null;

		tagPropertyDialog.releaseAll();
		tagPropertyDialog = null;
		monoPropertyDialogForComplex.releaseAll();
		monoPropertyDialogForComplex = null;
		caDlg.dispose();
		caDlg.releaseFrame();
		caDlg = null;
		csDlg.dispose();
		csDlg.releaseFrame();
		csDlg = null;
		rlDlg.dispose();
		rlDlg.releaseFrame();
		rlDlg = null;

		// The model is released before the control panels are disposed; sbmodel is null from here
		// on.
		sbmodel.releaseAll();
		sbmodel = null;
		// Null entries are skipped; the list is emptied afterwards so a second pass finds nothing.
		for (int i = 0; i < controlPanelList.size(); i++) {
			ControlPanelMainWindow controlPanel = (ControlPanelMainWindow) controlPanelList.get(i);
			if (controlPanel != null) {
				controlPanel.dispose();
			}
		}
		controlPanelList.clear();

		super.releaseAll();
	}

	/**
	 * Logs collection of the frame and delegates to the superclass, rethrowing anything it throws.
	 */
	protected void finalize() throws Throwable {
		Debug.println("[SBModelFrame] finalize() <" + super.toString() + ">");
		try {
			super.finalize();
		} catch (Throwable t) {
			throw t;
		}

	}

	/**
	 * Changes only the logical (model) size of the zoom frame, not the window size.
	 */
	public void resizeZoomFrame(Dimension size) {
		super.setLogicalSize(size.width, size.height);

	}

	/**
	 * Resets change tracking after a save. The control panel list is rebuilt so it holds just the
	 * owner window's current target panel, which is marked unchanged. Then the recorded undo
	 * events and the changed flag are cleared.
	 */
	public void saveDone() {
		// Any exception in this block, such as an owner that is not a MainWindow, is swallowed so
		// the rest of the reset still runs.
		try {
			controlPanelList.clear();
			if (((MainWindow) ownerframe).getTargetControlPanelWindow() != null) {
				this.addToControlPanelList(((MainWindow) ownerframe).getTargetControlPanelWindow());
				((MainWindow) ownerframe).getTargetControlPanelWindow().setChanged(false);
			}
		} catch (Exception e) {
		}

		// Clearing the recorder means undo can no longer step back past the save point.
		sbmodel.getRecorder().clearEvents();
		this.setHasAnySBaseChangedFlg(false);
		super.getStatusBar().setString1("document saved.");
	}

	/**
	 * Used for on-screen painting and by every export path, each with its own Graphics2D. The
	 * white fill covers the model size in logical units before the grid and structure are drawn.
	 * Nothing is drawn when the graphics object or the model size is null.
	 */
	public void paintLogicalContents(Graphics2D g2) {
		Dimension d = sbmodel.getModelSize();

		if (g2 == null || d == null)
			return;

		g2.setColor(Color.white);
		g2.fillRect(0, 0, d.width, d.height);

		// The grid is drawn beneath the structure, so elements paint over grid lines.
		if (isGridShowing) {
			if (mouseInterpreter != null) {
				mouseInterpreter.drawGrids(g2);
			}
		}

		sbmodel.getGStructure().draw(g2);

		// Runs after every full paint, including the export paints, so the main window hears of
		// those too.
		notifyLogicalContentsRepainted();
	}

	/**
	 * Draws the structure's loupe rendering at the given ratio while holding this frame's monitor,
	 * so concurrent loupe paints run one at a time.
	 */
	public void paintSymbol(Graphics2D g2, double ratioval) {
		Dimension d = sbmodel.getModelSize();

		if (g2 == null || d == null)
			return;

		synchronized (this) {
			sbmodel.getGStructure().drawLoupeSymbol(g2, ratioval);
		}
	}

	/**
	 * Same as the ratio overload, but the caller supplies a full transform instead of a scale
	 * factor.
	 */
	public void paintSymbol(Graphics2D g2, AffineTransform transform) {
		Dimension d = sbmodel.getModelSize();

		if (g2 == null || d == null)
			return;

		synchronized (this) {
			sbmodel.getGStructure().drawLoupeSymbol(g2, transform);
		}
	}

	public void setInitModeFlg(boolean val) {

		return;
	}

	/**
	 * Reads the current scale from the zoom frame's transformer.
	 */
	public double getZoomScale() {
		return transformer.getScalingVal();
	}

	/**
	 * Forwards to the main-window access object; it must be set, because there is no null check
	 * here.
	 */
	public void notifyLogicalContentsRepainted() {
		((MainWindowAccess) mainwindowaccess).logicalContentsRepainted(this);
	}

	/**
	 * Scroll steps follow the grid: the unit increment is one grid step and the block increment
	 * ten steps. The cast comes before the multiplication, so a grid size of 12.7 gives 12 and
	 * 120.
	 */
	public void setGMouseInterpreter(GMouseInterpreter mouseInterpreter) {
		this.mouseInterpreter = mouseInterpreter;
		scrollbarH.setUnitIncrement((int) mouseInterpreter.getGridHeight());
		scrollbarH.setBlockIncrement((int) mouseInterpreter.getGridHeight() * 10);
		scrollbarV.setUnitIncrement((int) mouseInterpreter.getGridWidth());
		scrollbarV.setBlockIncrement((int) mouseInterpreter.getGridWidth() * 10);
	}

	public void setGridShowing(boolean isShowing) {
		isGridShowing = isShowing;
	}

	/**
	 * Besides storing the flag, it writes the snap state to the second status bar field.
	 */
	public void setGridSnaped(boolean isSnaped) {
		isGridSnaped = isSnaped;
		if (isGridSnaped) {
			super.getStatusBar().setString2("Grid Snap ON");
		} else {
			super.getStatusBar().setString2("Grid Snap OFF");
		}
	}

	public boolean isGridShowing() {
		return isGridShowing;
	}

	public boolean isGridSnaped() {
		return isGridSnaped;
	}

	/**
	 * Only stored here; the getter below is its only reader in this class.
	 */
	public void setWindowDeactivatedIgnored(boolean b) {
		isWindowDeactivatedIgnored = b;
	}

	public boolean isWindowDeactivatedIgnored() {
		return isWindowDeactivatedIgnored;
	}

	/**
	 * Shorthand that asks for an immediate repaint of the widened area.
	 */
	public void needsRepaint(Rectangle2D bounds) {
		needsRepaint(bounds, true);
	}

	/**
	 * The caller's rectangle is changed in place into the widened integral area before that area
	 * is repainted; null bounds repaint nothing.
	 */
	public void needsRepaint(Rectangle2D bounds, boolean repaint) {
		if (bounds != null) {
			// make bounds integral and widen them by 5 units on each side
			double x = Math.floor(bounds.getX());
			double y = Math.floor(bounds.getY());
			double w = Math.ceil(bounds.getX() + bounds.getWidth() - x);
			double h = Math.ceil(bounds.getY() + bounds.getHeight() - y);

			// Example: bounds (10.3, 20.7, 5.2, 3.1) give x 10, y 20, w ceil(5.5)=6 and h
			// ceil(3.8)=4, so the repaint area becomes (5, 15, 16, 14).
			bounds.setRect(x - 5, y - 5, w + 10, h + 10);

			repaintLogicalArea(bounds, repaint);
		}

	}

	/**
	 * True only for exactly one selected element that is not a group.
	 */
	protected boolean isAbleToShowIdentityDialog() {

		if (editor.getSelecteds().size() != 1) {
			return false;
		}
		Object obj = editor.getSelecteds().elementAt(0);
		if (obj instanceof GGroup) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Opens the property editor that fits the single selected element and does nothing unless
	 * exactly one element is selected. The species and compartment paths deselect everything
	 * afterwards. Layer elements are edited in place through their own input dialogs.
	 */
	public void showIdentityDialog() {
		Vector selecteds = editor.getSelecteds();
		if (selecteds.size() == 1) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof SpeciesAlias) {
				SpeciesShape shape = (SpeciesShape) ((SpeciesAlias) selected).getGFramedShape();
				// Only mono-shaped species have editable properties; any other species shape leads
				// to the warning message.
				if (shape instanceof MonoSpeciesShape) {

					SpeciesAlias spa = (SpeciesAlias) selected;
					String id = spa.getName();

					if (selected instanceof ElementSpeciesAlias) { // Mono
						// If the element alias is not the source of a direct single line, every
						// alias of the same species, matched by id, is checked as well. Only an
						// exception from that check stops the dialog; the loop does not use its
						// boolean result.
						boolean isSourceOfDirectSingleLine = sbmodel.getGStructure().isSourceOfDirectSingleLine(
								(ElementSpeciesAlias) selected);

						if (!isSourceOfDirectSingleLine) {
							Vector vTag = new Vector();
							Species orgSpecies = ((ElementSpeciesAlias) selected).getOriginalSpecies();

							Vector atoms = sbmodel.getGStructure().getAtoms();
							// The null test in the loop condition skips the scan completely for an
							// alias without a species.
							for (int m = 0; orgSpecies != null && m < atoms.size(); m++) {
								Object aObj = atoms.get(m);
								if (aObj instanceof ElementSpeciesAlias) {
									Species orgSpeciesTmp = ((ElementSpeciesAlias) aObj).getOriginalSpecies();
									if (orgSpeciesTmp != null && orgSpeciesTmp.getId().equals(orgSpecies.getId())) {
										if (!vTag.contains(aObj)) {
											vTag.add(aObj);
										}
									}
								}
							}

							for (int n = 0; n < vTag.size(); n++) {
								try {
									sbmodel.getGStructure().isSourceOfDirectSingleLine((ElementSpeciesAlias) vTag.get(n));
								} catch (Exception myErr) {
									return; // can not change the species
											// property.
								}
							}
						}

						// The model shows the dialog; the new name is read back afterwards.
						sbmodel.showSpeciesPropertyDialog(monoPropertyDialog);
						id = monoPropertyDialog.getNewName();
					} else if (selected instanceof ComplexSpeciesAlias) {
						sbmodel.showSpeciesPropertyDialog(monoPropertyDialogForComplex);
						id = monoPropertyDialogForComplex.getNewName();
					}
					// Clears the selection so the canvas reflects the edited element freshly.
					sbmodel.getGStructure().deselectAll();
				} else {
					JOptionPane.showMessageDialog(this, "Heterodimer has no property to change.", "No property", JOptionPane.WARNING_MESSAGE);
				}
			} else if (selected instanceof CompartmentAlias) {
				caDlg.showAliasProperty((CompartmentAlias) selected);
				sbmodel.getGStructure().deselectAll();
			} else if (selected instanceof ReactionLink) {

				// Direct single-line links have no property dialog, so the method returns quietly.
				GLinkedShape lnkshp = ((ReactionLink) selected).getGLinkedShape();
				if (lnkshp instanceof DirectSingleLine) {
					return;
				}

				rlDlg.showLinkProperty((ReactionLink) selected);
				sbmodel.getGStructure().deselectAll();
			} else if (selected instanceof LayerSpeciesAlias) {
				// Show text edit dialog for Text or Possible Tag

				LayerSpeciesAlias s = (LayerSpeciesAlias) selected;

				// check for possible tag or not
				boolean isTagLayer = false;
				try {
					// A belong-layer id of -99 sets isTagLayer; any exception while reading the id
					// ends the method without a dialog.
					if (((LayerSpeciesAlias) selected).getBelong_layer_id() == -99) {
						isTagLayer = true;
					}
				} catch (Exception e) {
					// illegal situation: Can not get Tag ID
					return;
				}

				if (isTagLayer) {
					// Edit Tag
					String strLayername = ((LayerSpeciesAlias) selected).getText();
					LayerTagNameInputDialog dialog = new LayerTagNameInputDialog(strLayername);
					dialog.setVisible(true);
					if (dialog.isCanceled()) {
						return;
					}
					// Only a changed text is passed to the model, so leaving the text as it was
					// records nothing.
					boolean isChangedText = !strLayername.equals(dialog.getText());
					if (isChangedText) {
						sbmodel.changeTagText(s, dialog.getText());
					}
				} else {
					// Edit Layertext
					LayerTextInputDialog dialog = new LayerTextInputDialog(s);
					dialog.setVisible(true);
					if (dialog.isCanceled()) {
						return;
					}
					// update text and size
					s.setText(dialog.getText());
					// After update(), the shape is resized from the alias's frame bounds, and then
					// only the alias's repaint bounds are redrawn.
					s.update();
					// update GFramedShape bounds
					s.getGFramedShape().updateShape(s.getFrameBounds().x, s.getFrameBounds().y, s.getFrameBounds().width, s.getFrameBounds().height);

					repaintLogicalArea(s.getRepaintBounds());

				}
			}
		}

	}

	/**
	 * Applies tname to the first selected compartment or reaction without opening a dialog. Unlike
	 * showIdentityDialog it does not need a single selection, and species are ignored.
	 */
	public void editIdentityDialog(String tname) {
		Vector selecteds = editor.getSelecteds();
		if (selecteds.size() > 0) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof CompartmentAlias) {
				caDlg.setAliasProperty((CompartmentAlias) selected, tname);
			} else if (selected instanceof ReactionLink) {
				rlDlg.setLinkProperty((ReactionLink) selected, tname);
			}
		}
	}

	/**
	 * Returns the first selected element when it is a species alias of any shape, a compartment
	 * alias or a reaction link, and null otherwise; both shape branches return the same object.
	 */
	public Object getSelectedObject() {
		Vector selecteds = editor.getSelecteds();
		if (selecteds.size() > 0) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof SpeciesAlias) {
				SpeciesShape shape = (SpeciesShape) ((SpeciesAlias) selected).getGFramedShape();
				if (shape instanceof MonoSpeciesShape) {
					return selected;
				} else {
					return selected;
				}
			} else if (selected instanceof CompartmentAlias) {
				return selected;
			} else if (selected instanceof ReactionLink) {
				return selected;
			}
		}
		return null;
	}

	public void showFindDialog() {
		// The match state is reset only when the dialog is opened afresh, so reopening an already
		// visible dialog keeps the current search.
		if (!findDialog.isVisible()) {
			findDialog.resetMatched();
			findDialog.setVisible(true);
		}
	}

	public Dimension getModelSize() {
		return sbmodel.getModelSize();
	}

	/**
	 * Edits the model name and size through a generic document dialog. Changes reach the model
	 * only when showDialog returns 1.
	 */
	public void showModelDialog() {
		DocumentDialog dlg = new DocumentDialog();
		dlg.setDialogTitle("SBML Model Information");
		dlg.setDocumentName(sbmodel.getModelName());

		dlg.setDocumentSize(sbmodel.getModelSize());

		int rtn = dlg.showDialog(MainWindow.getLastInstance());

		if (rtn == 1) {
			sbmodel.changeModelInformation(dlg.getDocumentName(), dlg.getDocumentSize());
		}
	}

	/**
	 * Title example: "Model Notes (id=m1; model.xml)". The dialog edits the notes returned for the
	 * model and gets the Model itself as its target.
	 */
	public void showModelNotesDialog() {
		Model model = sbmodel.getModel();

		Notes notes = (Notes) LibSBMLUtil.getNotes(model, null);
		modelNotesDialog.setTitle(ModelNotesTiltle + " " + "(" + "id=" + model.getId() + "; " + getFilename() + ")");
		modelNotesDialog.setEditingNotes(notes);
		modelNotesDialog.setTarget(model);

		modelNotesDialog.showDialog();
	}

	/**
	 * Picks the notes target in two stages. A list-panel item stored in selectedsbase by an
	 * earlier getSelectedObjectSignature call wins. Otherwise the canvas selection must resolve to
	 * one species, one compartment or one reaction. When a target is found but has no notes, an
	 * empty Notes object is edited instead.
	 */
	public void showNotesDialog() {
		Vector selected = editor.getSelecteds();
		String title = null;

		Notes notes = null;
		SBase target = null;

		// selectedsbase is not recomputed here; it holds whatever the last
		// getSelectedObjectSignature call left.
		if (selectedsbase != null) {
			if (selectedsbase instanceof Parameter) {
				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = ParameterNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";

			} else if (selectedsbase instanceof FunctionDefinition) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = FunctionDefinitionNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof UnitDefinition) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = UnitNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";

			} else if (selectedsbase instanceof Rule) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				Rule rRule = (Rule) selectedsbase;
				// Rules and constraints are titled by their formula rather than an id, for example
				// "Rule Notes (math=k1 * S1; model.xml)".
				title = RuleNotesTitle + " (" + "math=" + rRule.getFormula() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof Event) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = EventNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof SpeciesType) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = SpeciesTypeNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof CompartmentType) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				title = CompartmentTypeNotesTitle + " (" + "id=" + selectedsbase.getId() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof InitialAssignment) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				InitialAssignment initialAssignment = (InitialAssignment) selectedsbase;
				title = InitialAssignmentNotesTitle + " (" + "symbol=" + initialAssignment.getSymbol() + "; " + getFilename() + ")";
			} else if (selectedsbase instanceof Constraint) {

				notes = (Notes) LibSBMLUtil.getNotes(selectedsbase, null);
				Constraint constraint = (Constraint) selectedsbase;
				ASTNode math = constraint.getMath();
				String strMath = "";
				if (math != null) {
					strMath = libsbml.formulaToString(math);
				}
				title = ConstraintNotesTitle + " (" + "math=" + strMath + "; " + getFilename() + ")";
			} else {
				// Any other SBase kind returns without opening the dialog.
				return;
			}
			target = selectedsbase;
			SBase[] sbases = new SBase[1];
			sbases[0] = selectedsbase;
			// The single item is written back as the panel selection before the dialog opens.
			sbmodel.setPanelSelectedSbase(sbases);

			notesDialog.setTitle(title);
			if (notes != null) {
				notesDialog.setEditingNotes(notes);
			} else {
				Notes notes1 = new Notes();
				notes1.setText("");
				notesDialog.setEditingNotes(notes1);
			}

			if (target != null) {
				notesDialog.setTarget(target);
			}

			notesDialog.showDialog();
			return;
		} else if (selected == null || selected.size() == 0) {
			return;
		}
		Object obj = selected.elementAt(0);
		if (obj instanceof SpeciesAlias) {
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();

			// Several aliases are accepted only if all point to the very same Species object; one
			// alias of another kind or another species aborts.
			for (int i = 1; i < selected.size(); i++) {
				Object obj2 = selected.elementAt(i);
				if (!(obj2 instanceof SpeciesAlias)) {
					return;
				} else {
					Species species2 = ((SpeciesAlias) obj2).getOriginalSpecies();
					if (species == species2) {
						continue;
					} else {
						return;
					}
				}
			}

			notes = (Notes) LibSBMLUtil.getNotes(species, null);
			title = SpeciesNotesTitle + " (" + "id=" + species.getId() + "; " + getFilename() + ")";
			target = species;
		} else if (obj instanceof CompartmentAlias) {

			Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
			for (int i = 1; i < selected.size(); i++) {
				Object obj2 = selected.elementAt(i);
				if (!(obj2 instanceof CompartmentAlias)) {
					return;
				}
				Compartment compartment2 = ((CompartmentAlias) obj2).getOriginalCompartment();
				if (compartment == compartment2) {
					continue;
				} else {
					return;
				}

			}

			notes = (Notes) LibSBMLUtil.getNotes(compartment, null);
			title = CompartmentNotesTitle + " (" + "id=" + compartment.getId() + "; " + getFilename() + ")";
			target = compartment;
		} else if (obj instanceof ReactionLink) {
			// Reactions are accepted only as a single selected link.
			if (selected.size() != 1) {
				return;
			}

			Reaction reaction = ((ReactionLink) obj).getParentReaction();
			notes = (Notes) LibSBMLUtil.getNotes(reaction, null);
			title = ReactionNotesTilte + " (" + "id=" + reaction.getId() + "; " + getFilename() + ")";
			target = reaction;

		}

		// Gives an empty Notes object to a target that has none, so the dialog can create notes.
		if (notes == null && target != null) {
			notes = new Notes();
			notes.setText("");
		}

		// If the first element is none of the three kinds, no title, notes or target is set before
		// showDialog.
		if (notes != null) {
			notesDialog.setTitle(title);
			notesDialog.setEditingNotes(notes);
		}

		if (target != null) {
			notesDialog.setTarget(target);
		}
		notesDialog.showDialog();
	}

	/**
	 * Classifies the current selection and returns one of the signature constants. The list-panel
	 * selection is examined first and the canvas selection only when the panel selection is empty.
	 * As a side effect, selectedsbase is set to the first panel item for every non-mixed panel
	 * result and left null otherwise.
	 */
	public int getSelectedObjectSignature() {

		SBModel sbmodel = this.getSBModel();
		Vector selected = null;
		// Reset on every call. getSelectedObjectsName, getSelectedObjectsInfomation and
		// getSelectedSBase read this field right after calling this method.
		selectedsbase = null;
		SBase[] sBase = sbmodel.getPanelSelectedSbase();

		// An empty panel selection falls back to the canvas, unless the list panel reports several
		// items, which counts as mixed.
		if (sBase == null || sBase.length == 0) {
			if (sbmodel.isPluralInSbaseListPanel()) {
				return MULTIPLE_SELECTED;
			}

			selected = editor.getSelecteds();
		} else {
			// The first item's type decides the branch. A one-item array gives the SINGLE code,
			// several items of that type give the MULTIPLE code, and an item of another type gives
			// MULTIPLE_SELECTED. If the first item is of some other type, for example a Species,
			// no branch matches and the result is NONE_SELECTED, because selected stays null.
			Object obj0 = sBase[0];
			if (obj0 instanceof Parameter) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_PARAMETER_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof Parameter)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_PARAMETER_SELECTED;
			} else if (obj0 instanceof FunctionDefinition) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_FUNCTIONDEFINITION_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof FunctionDefinition)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_FUNCTIONDEFINITION_SELECTED;
			} else if (obj0 instanceof UnitDefinition) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_UNIT_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof UnitDefinition)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_UNIT_SELECTED;
			} else if (obj0 instanceof Rule) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_RULE_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof Rule)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_RULE_SELECTED;
			} else if (obj0 instanceof Event) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_EVENT_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof Event)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_EVENT_SELECTED;
			} else if (obj0 instanceof SpeciesType) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_SPECIES_TYPE_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof SpeciesType)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_SPECIES_TYPE_SELECTED;
			} else if (obj0 instanceof CompartmentType) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_COMPARTMENT_TYPE_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof CompartmentType)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_COMPARTMENT_TYPE_SELECTED;
			} else if (obj0 instanceof InitialAssignment) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_INITIAL_ASSIGNMENT_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof InitialAssignment)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_INITIAL_ASSIGNMENT_SELECTED;
			} else if (obj0 instanceof Constraint) {
				if (sBase.length == 1) {
					selectedsbase = (SBase) obj0;
					return SINGLE_CONSTRAINT_SELECTED;
				}

				for (int i = 1; i < sBase.length; i++) {
					Object obj3 = sBase[i];
					if (!(obj3 instanceof Constraint)) {
						return MULTIPLE_SELECTED;
					}
				}

				selectedsbase = (SBase) obj0;
				return MULTIPLE_CONSTRAINT_SELECTED;
			}
		}

		if (selected == null || selected.size() == 0) {
			return NONE_SELECTED;
		}

		Object obj = selected.elementAt(0);
		if (obj instanceof SpeciesAlias) {
			SpeciesAlias alias = (SpeciesAlias) obj;
			Species species = alias.getOriginalSpecies();
			// An alias without an underlying species is treated as no selection.
			if (species == null) {
				return NONE_SELECTED;
			}
			if (selected.size() == 1) {
				return SINGLE_SPECIES_SELECTED;
			}

			// Several aliases with the first species' id still count as one species. Aliases of
			// other species are accepted only if each refers to the identical product object p
			// taken from the first alias. For example, two species built on protein P give
			// MULTIPLE_SPECIES_BUT_SINGLE_PROTEIN_SELECTED, while a third species on another
			// protein gives MULTIPLE_SELECTED.
			boolean single_species = true;
			SBase p = null;
			SpeciesProperty sp = ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null)).getSpeciesProperty();
			// p stays null for species that are not mono protein, gene, RNA or antisense RNA; the
			// casts run only after the matching isMono test.
			if (alias.isMonoProtein()) {
				p = ((MonoSpeciesProperty) sp).getProtein();
			} else if (alias.isMonoGene()) {
				p = ((MonoSpeciesProperty) sp).getGene();
			} else if (alias.isMonoRNA()) {
				p = ((MonoSpeciesProperty) sp).getRNA();
			} else if (alias.isMonoAntiSenseRNA()) {
				p = ((MonoSpeciesProperty) sp).getAntiSenseRNA();
			}

			for (int i = 1; i < selected.size(); i++) {
				Object obj2 = selected.elementAt(i);
				if (!(obj2 instanceof SpeciesAlias)) {
					return MULTIPLE_SELECTED;
				}
				Species species2 = ((SpeciesAlias) obj2).getOriginalSpecies();
				// Matching ids skip the product comparison, so aliases of the first species never
				// change the result.
				if ((species.getId() != null) && (species.getId().equals(species2.getId()))) {

					continue;
				}
				single_species = false;
				SpeciesAlias alias2 = (SpeciesAlias) obj2;
				SpeciesProperty sp2 = ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(species2, null)).getSpeciesProperty();
				SBase p2 = null;
				if (alias2.isMonoProtein()) {
					p2 = ((MonoSpeciesProperty) sp2).getProtein();
				} else if (alias2.isMonoGene()) {
					p2 = ((MonoSpeciesProperty) sp2).getGene();
				} else if (alias2.isMonoRNA()) {
					p2 = ((MonoSpeciesProperty) sp2).getRNA();
				} else if (alias2.isMonoAntiSenseRNA()) {
					p2 = ((MonoSpeciesProperty) sp2).getAntiSenseRNA();
				}

				// Compared by object identity, not by id.
				if (p != p2) {
					return MULTIPLE_SELECTED;
				}
			}

			if (single_species) {
				return SINGLE_SPECIES_SELECTED;
			} else if (p == null) {
				return MULTIPLE_SELECTED;
			} else if (p instanceof Protein) {
				return MULTIPLE_SPECIES_BUT_SINGLE_PROTEIN_SELECTED;
			} else if (p instanceof Gene) {
				return MULTIPLE_SPECIES_BUT_SINGLE_GENE_SELECTED;
			} else if (p instanceof RNA) {
				return MULTIPLE_SPECIES_BUT_SINGLE_RNA_SELECTED;
			} else if (p instanceof AntiSenseRNA) {
				return MULTIPLE_SPECIES_BUT_SINGLE_ASRNA_SELECTED;
			} else {
				return MULTIPLE_SELECTED;
			}

		} else if (obj instanceof CompartmentAlias) {
			// Several aliases of the same Compartment object still count as a single compartment.
			if (selected.size() == 1) {
				return SINGLE_COMPARTMENT_SELECTED;
			}

			Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
			for (int i = 1; i < selected.size(); i++) {
				Object obj2 = selected.elementAt(i);
				if (!(obj2 instanceof CompartmentAlias)) {
					return MULTIPLE_SELECTED;
				}
				Compartment compartment2 = ((CompartmentAlias) obj2).getOriginalCompartment();
				if (compartment == compartment2) {
					continue;
				}

				return MULTIPLE_SELECTED;
			}

			return SINGLE_COMPARTMENT_SELECTED;
		} else if (obj instanceof ReactionLink) {
			// Any selection made only of reaction links gives MULTIPLE_REACTIONS_SELECTED, without
			// checking whether the links share a reaction.
			if (selected.size() == 1) {
				return REACTION_SELECTED;
			}

			for (int i = 1; i < selected.size(); i++) {
				Object obj2 = selected.elementAt(i);
				if (!(obj2 instanceof ReactionLink)) {
					return MULTIPLE_SELECTED;
				}
			}

			return MULTIPLE_REACTIONS_SELECTED;
		}
		return NONE_SELECTED;
	}

	/**
	 * Edits the notes of the gene product behind the first selected species alias. The title uses
	 * the product type and its id, for example "Gene Notes (id=g1; model.xml)".
	 */
	public void showProteinNotesDialog() {
		Vector selected = editor.getSelecteds();
		Notes notes = null;

		if (selected == null || selected.size() == 0) {
			return;
		}

		Object obj = selected.elementAt(0);
		if (!(obj instanceof SpeciesAlias)) {
			return;
		}

		SpeciesAlias sa = (SpeciesAlias) obj;
		final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sa.getOriginalSpecies(), null);
		SBase p = null;
		String type = "";
		String id = "";
		if (sa.isMonoProtein()) {
			p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
			type = ProteinNotesTitle;
			id = ((Protein) p).getId();
		} else if (sa.isMonoGene()) {
			p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
			type = GeneNotesTitle;
			id = ((Gene) p).getId();
		} else if (sa.isMonoRNA()) {
			p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
			type = RNANotesTitle;
			id = ((RNA) p).getId();
		} else if (sa.isMonoAntiSenseRNA()) {
			p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
			type = asRNANotesTitle;
			id = ((AntiSenseRNA) p).getId();
		}
		// Species that are not mono protein, gene, RNA or antisense RNA have no product, so no
		// dialog opens.
		if (p == null) {
			return;
		}

		notes = (Notes) LibSBMLUtil.getNotes(p, null);

		// If the product has no notes, the dialog gets only the new target below, not a new title
		// or notes.
		if (notes != null) {

			proteinNotesDialog.setTitle(type + " " + "(" + "id=" + id + "; " + getFilename() + ")");
			proteinNotesDialog.setEditingNotes(notes);
		}

		if (p != null) {
			proteinNotesDialog.setTarget(p);
		}

		proteinNotesDialog.showDialog();
	}
	
	/**
	 * Returns the product behind the first selected species alias, or null for an empty selection,
	 * a first element that is not a species alias, or a species with no such product.
	 */
	public SBase getSelectedProteinEtc(){
		
		SBase rtnsbase = null;
		Vector selected = editor.getSelecteds();
		
		if (selected == null || selected.size() == 0) {
			return rtnsbase;
		}

		Object obj = selected.elementAt(0);
		if (!(obj instanceof SpeciesAlias)) {
			return rtnsbase;
		}

		SpeciesAlias sa = (SpeciesAlias) obj;
		final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sa.getOriginalSpecies(), null);
		if (sa.isMonoProtein()) {
			rtnsbase = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
		} else if (sa.isMonoGene()) {
			rtnsbase = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
		} else if (sa.isMonoRNA()) {
			rtnsbase = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
		} else if (sa.isMonoAntiSenseRNA()) {
			rtnsbase = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
		}
		return rtnsbase;
	}

	/**
	 * Calls getSelectedObjectSignature first, so selectedsbase is fresh before it is read. A name
	 * comes back only for single items and for several species that share one protein. Every other
	 * code, including the shared gene and RNA cases and all panel MULTIPLE codes, gives an empty
	 * string.
	 */
	public String getSelectedObjectsName() {
		Vector selected = editor.getSelecteds();
		String information = "";
		int signature = getSelectedObjectSignature();

		if (this.selectedsbase != null) {
			if (signature == SBModelFrame.SINGLE_PARAMETER_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_FUNCTIONDEFINITION_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_UNIT_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_RULE_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_EVENT_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_SPECIES_TYPE_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_COMPARTMENT_TYPE_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_INITIAL_ASSIGNMENT_SELECTED) {
				information = selectedsbase.getName();
			} else if (signature == SBModelFrame.SINGLE_CONSTRAINT_SELECTED) {
				information = selectedsbase.getName();
			}
			return information;
		} else if (selected == null || selected.size() == 0) {
			return information;
		} else if (signature != SBModelFrame.NONE_SELECTED && signature != SBModelFrame.MULTIPLE_SELECTED) {
			Object obj = selected.elementAt(0);
			if (signature == SBModelFrame.SINGLE_SPECIES_SELECTED) {
				Species species = ((SpeciesAlias) obj).getOriginalSpecies();
				if (species == null) {
					return "";
				}
				information = species.getName();

			} else if (signature == SBModelFrame.SINGLE_COMPARTMENT_SELECTED) {

				// SINGLE_COMPARTMENT_SELECTED can also come from several aliases of one
				// compartment; the first alias supplies the name.
				Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
				information = compartment.getName();
			} else if (signature == SBModelFrame.REACTION_SELECTED) {

				Reaction reaction = ((ReactionLink) obj).getParentReaction();
				information = reaction.getName();
			} else if (signature == SBModelFrame.MULTIPLE_SPECIES_BUT_SINGLE_PROTEIN_SELECTED) {// protein
				Species species = ((SpeciesAlias) obj).getOriginalSpecies();
				if (species == null) {
					return "";
				}
				final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
				Protein p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
				information = p.getName();
			}

			return information;
		}
		return "";
	}

	/**
	 * Builds a text summary of the selection for display. The header carries the type, id, name
	 * and file, and the notes text follows. For example, a parameter gives "Parameter (id=k1,
	 * name=rate; model.xml)" followed by a newline and its notes. Like getSelectedObjectsName, it
	 * refreshes selectedsbase through the signature call.
	 */
	public String getSelectedObjectsInfomation() {
		Vector selected = editor.getSelecteds();
		int signature = getSelectedObjectSignature();
		Notes notes = null;
		StringBuffer information = new StringBuffer();

		if (this.selectedsbase != null) {
			if (signature == SBModelFrame.SINGLE_PARAMETER_SELECTED) {
				information.append("Parameter (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");

			} else if (signature == SBModelFrame.SINGLE_FUNCTIONDEFINITION_SELECTED) {
				information.append("Function (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");
			} else if (signature == SBModelFrame.SINGLE_UNIT_SELECTED) {
				information.append("UnitDefinition (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");
			} else if (signature == SBModelFrame.SINGLE_RULE_SELECTED) {

				// Rules are described by subtype and formula; a Rule of any other class leaves the
				// buffer empty.
				if (selectedsbase instanceof AlgebraicRule) {
					AlgebraicRule algebraicRule = (AlgebraicRule) selectedsbase;
					information.append("Rule (" + "math=").append(algebraicRule.getFormula());
					information.append(", " + "subtype=").append("Algebraic").append("; ");
				} else if (selectedsbase instanceof AssignmentRule) {
					AssignmentRule assignmentRule = (AssignmentRule) selectedsbase;
					information.append("Rule (" + "math=").append(assignmentRule.getFormula());
					information.append(", " + "subtype=").append("Assignment").append("; ");
				} else if (selectedsbase instanceof RateRule) {
					RateRule rateRule = (RateRule) selectedsbase;
					information.append("Rule (" + "math=").append(rateRule.getFormula());
					information.append(", " + "subtype=").append("Rate").append("; ");
				}

			} else if (signature == SBModelFrame.SINGLE_EVENT_SELECTED) {
				information.append("Event (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");
			} else if (signature == SBModelFrame.SINGLE_SPECIES_TYPE_SELECTED) {
				information.append("SpeciesType (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");
			} else if (signature == SBModelFrame.SINGLE_COMPARTMENT_TYPE_SELECTED) {
				information.append("CompartmentType (" + "id=").append(this.selectedsbase.getId());
				information.append(", " + "name=").append(this.selectedsbase.getName()).append("; ");
			} else if (signature == SBModelFrame.SINGLE_INITIAL_ASSIGNMENT_SELECTED) {
				InitialAssignment initialAssignment = (InitialAssignment) selectedsbase;
				ASTNode math = initialAssignment.getMath();
				String strMath = "";
				if (math != null) {
					strMath = libsbml.formulaToString(math);
				}

				information.append("InitialAssignment (" + "symbol=").append(initialAssignment.getSymbol());
				information.append(", " + "math=").append(strMath).append("; ");
			} else if (signature == SBModelFrame.SINGLE_CONSTRAINT_SELECTED) {
				Constraint constraint = (Constraint) selectedsbase;
				ASTNode math = constraint.getMath();
				String strMath = "";
				if (math != null) {
					strMath = libsbml.formulaToString(math);
				}

				String strMsg = ConstraintDialog.getMsgStringOfConstraint(constraint);
				if (strMsg == null) {
					strMsg = "";
				}

				information.append("Constraint (" + "math=").append(strMath);
				information.append(", " + "message=").append(strMsg).append("; ");
			} else {
				return information.toString();
			}

			// An empty buffer means the kind was not described above, so an empty string is
			// returned rather than a bare filename.
			if (information.toString().trim().equals("")) {
				return "";
			} else {
				notes = (Notes) LibSBMLUtil.getNotes(this.selectedsbase, null);
				// Missing notes are replaced by an empty Notes object, so the header is still
				// followed by an empty text.
				if (notes == null) {
					notes = new Notes();
					notes.setText("");
				}

				String ntext = notes.getText();

				information.append(getFilename()).append(")" + "\n").append(ntext);
			}

			return information.toString();
		} else if (selected == null || selected.size() == 0) {
			return "";
		} else if (signature == SBModelFrame.NONE_SELECTED || signature == SBModelFrame.MULTIPLE_SELECTED) {
			return "";
		}

		Object obj = selected.elementAt(0);

		if (signature == SBModelFrame.SINGLE_SPECIES_SELECTED) {
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();

			if (species == null) {
				return "";
			}
			information.append("Species");
			information.append(" (" + "id=").append(species.getId());
			// Unlike the panel branch, the file name and closing parenthesis are written here,
			// before the notes.
			information.append(", " + "name=").append(species.getName()).append("; " + getFilename() + ")" + "\n");

			notes = (Notes) LibSBMLUtil.getNotes(species, null);

			// Species notes are added only when they have a value, and they are trimmed, so an
			// empty note adds no blank line.
			if (notes != null && notes.hasValue()) {
				information.append(notes.getText().trim()).append("\n");
			}

			SBase p = null;
			final SpeciesAlias sa = (SpeciesAlias) obj;

			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
			String type = "";
			String name = "";
			String id = "";

			if (sa.isMonoProtein()) {// protein
				p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
				if (p != null) {
					name = ((Protein) p).getName();
					id = ((Protein) p).getId();
				}
				type = "Protein";
			} else if (sa.isMonoGene()) {// gene
				p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
				if (p != null) {
					name = ((Gene) p).getName();
					id = ((Gene) p).getId();
				}
				type = "Gene";
			} else if (sa.isMonoRNA()) {// RNA
				p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
				if (p != null) {
					name = ((RNA) p).getName();
					id = ((RNA) p).getId();
				}
				type = "RNA";
			} else if (sa.isMonoAntiSenseRNA()) {// asRNA
				p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
				if (p != null) {
					name = ((AntiSenseRNA) p).getName();
					id = ((AntiSenseRNA) p).getId();
				}
				type = "asRNA";
			}

			// The product section follows after a blank line without a file name, for example
			// "Protein (id=p1, name=P)" followed by a newline and the protein's notes.
			if (p != null) {
				notes = (Notes) LibSBMLUtil.getNotes(p, null);
				String ntext = notes.getText();
				information.append("\n").append(type).append(" (" + "id=").append(id);
				information.append(", " + "name=").append(name).append(")" + "\n").append(ntext);
			}
		} else if (signature == SBModelFrame.SINGLE_COMPARTMENT_SELECTED) {
			Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
			if (compartment == null) {
				return "";
			}
			notes = (Notes) LibSBMLUtil.getNotes(compartment, null);
			String ntext = notes.getText();
			information.append("Compartment");
			information.append(" (" + "id=").append(compartment.getId());
			information.append(", " + "name=").append(compartment.getName()).append("; " + getFilename() + ")" + "\n").append(ntext);
		} else if (signature == SBModelFrame.REACTION_SELECTED) {
			Reaction reaction = ((ReactionLink) obj).getParentReaction();
			notes = (Notes) LibSBMLUtil.getNotes(reaction, null);
			String ntext = notes.getText();
			information.append("Reaction");
			information.append(" (" + "id=").append(reaction.getId());
			information.append(", " + "name=").append(reaction.getName()).append("; " + getFilename() + ")" + "\n").append(ntext);
		} else if (signature == SBModelFrame.MULTIPLE_SPECIES_BUT_SINGLE_PROTEIN_SELECTED) {// protein
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();
			if (species == null) {
				return "";
			}
			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
			Protein p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
			notes = (Notes) LibSBMLUtil.getNotes(p, null);
			String ntext = notes.getText();
			information.append("Protein");
			information.append(" (" + "id=").append(p.getId());
			information.append(", " + "name=").append(p.getName()).append(")" + "\n").append(ntext);
		} else if (signature == SBModelFrame.MULTIPLE_SPECIES_BUT_SINGLE_GENE_SELECTED) {// gene
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();
			if (species == null) {
				return "";
			}
			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
			Gene p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
			notes = (Notes) LibSBMLUtil.getNotes(p, null);
			String ntext = notes.getText();
			information.append("Gene");
			information.append(" (" + "id=").append(p.getId());
			information.append(", " + "name=").append(p.getName()).append(")" + "\n").append(ntext);
		} else if (signature == SBModelFrame.MULTIPLE_SPECIES_BUT_SINGLE_RNA_SELECTED) {
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();
			if (species == null) {
				return "";
			}
			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
			RNA p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
			notes = (Notes) LibSBMLUtil.getNotes(p, null);
			String ntext = notes.getText();
			information.append("RNA");
			information.append(" (" + "id=").append(p.getId());
			information.append(", " + "name=").append(p.getName()).append(")" + "\n").append(ntext);
		} else if (signature == SBModelFrame.MULTIPLE_SPECIES_BUT_SINGLE_ASRNA_SELECTED) {
			Species species = ((SpeciesAlias) obj).getOriginalSpecies();
			if (species == null) {
				return "";
			}
			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
			AntiSenseRNA p = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
			notes = (Notes) LibSBMLUtil.getNotes(p, null);
			String ntext = notes.getText();
			information.append("asRNA");
			information.append(" (" + "id=").append(p.getId());
			information.append(", " + "name=").append(p.getName()).append(")" + "\n").append(ntext);
		}

		return information.toString();
	}

	/**
	 * False whenever a list-panel item is stored in selectedsbase or the list panel holds several
	 * items. Otherwise every selected alias must be a mono protein that refers to the identical
	 * Protein object of the first alias. It relies on selectedsbase as left by the latest
	 * getSelectedObjectSignature call.
	 */
	public boolean isAbleToShowProteinNotes() {
		if (this.selectedsbase != null) {
			return false;
		} else if (sbmodel.isPluralInSbaseListPanel()) {
			return false;
		}
		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() == 0) {
			return false;
		}

		Object obj = selected.elementAt(0);

		if (!(obj instanceof SpeciesAlias)) {
			return false;
		} else if (!(((SpeciesAlias) obj).isMonoProtein())) {
			return false;
		} else if (selected.size() == 1) {
			return true;
		}

		// A single mono protein already returned true above; from here at least two aliases are
		// compared.
		final SpeciesAnnotation spa = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj).getOriginalSpecies(), null);
		Protein p = ((MonoSpeciesProperty) spa.getSpeciesProperty()).getProtein();
		for (int i = 1; i < selected.size(); i++) {
			Object obj2 = selected.elementAt(i);
			if (!(obj2 instanceof SpeciesAlias)) {
				return false;
			}
			if (!(((SpeciesAlias) obj2).isMonoProtein())) {
				return false;
			}
			final SpeciesAnnotation spa2 = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj2).getOriginalSpecies(), null);
			Protein p2 = ((MonoSpeciesProperty) spa2.getSpeciesProperty()).getProtein();
			if (p == p2) {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * Same rules as isAbleToShowProteinNotes, applied to mono gene aliases and compared by Gene
	 * object identity.
	 */
	public boolean isAbleToShowGeneNotes() {
		if (this.selectedsbase != null) {
			return false;
		} else if (sbmodel.isPluralInSbaseListPanel()) {
			return false;
		}
		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() == 0) {
			return false;
		}

		Object obj = selected.elementAt(0);

		if (!(obj instanceof SpeciesAlias)) {
			return false;
		} else if (!(((SpeciesAlias) obj).isMonoGene())) {
			return false;
		} else if (selected.size() == 1) {
			return true;
		}

		final SpeciesAnnotation spa = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj).getOriginalSpecies(), null);
		Gene p = ((MonoSpeciesProperty) spa.getSpeciesProperty()).getGene();
		for (int i = 1; i < selected.size(); i++) {
			Object obj2 = selected.elementAt(i);
			if (!(obj2 instanceof SpeciesAlias)) {
				return false;
			}
			if (!(((SpeciesAlias) obj2).isMonoGene())) {
				return false;
			}
			final SpeciesAnnotation spa2 = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj2).getOriginalSpecies(), null);
			Gene p2 = ((MonoSpeciesProperty) spa2.getSpeciesProperty()).getGene();
			if (p == p2) {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * Same rules as isAbleToShowProteinNotes, applied to mono RNA aliases and compared by RNA
	 * object identity.
	 */
	public boolean isAbleToShowRNANotes() {
		if (this.selectedsbase != null) {
			return false;
		} else if (sbmodel.isPluralInSbaseListPanel()) {
			return false;
		}
		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() == 0) {
			return false;
		}

		Object obj = selected.elementAt(0);

		if (!(obj instanceof SpeciesAlias)) {
			return false;
		} else if (!(((SpeciesAlias) obj).isMonoRNA())) {
			return false;
		} else if (selected.size() == 1) {
			return true;
		}

		final SpeciesAnnotation spa = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj).getOriginalSpecies(), null);
		RNA p = ((MonoSpeciesProperty) spa.getSpeciesProperty()).getRNA();
		for (int i = 1; i < selected.size(); i++) {
			Object obj2 = selected.elementAt(i);
			if (!(obj2 instanceof SpeciesAlias)) {
				return false;
			}
			if (!(((SpeciesAlias) obj2).isMonoRNA())) {
				return false;
			}
			final SpeciesAnnotation spa2 = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj2).getOriginalSpecies(), null);
			RNA p2 = ((MonoSpeciesProperty) spa2.getSpeciesProperty()).getRNA();
			if (p == p2) {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * Same rules as isAbleToShowProteinNotes, applied to mono antisense RNA aliases and compared
	 * by AntiSenseRNA object identity.
	 */
	public boolean isAbleToShowAntisenseRNANotes() {
		if (this.selectedsbase != null) {
			return false;
		} else if (sbmodel.isPluralInSbaseListPanel()) {
			return false;
		}
		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() == 0) {
			return false;
		}

		Object obj = selected.elementAt(0);

		if (!(obj instanceof SpeciesAlias)) {
			return false;
		} else if (!(((SpeciesAlias) obj).isMonoAntiSenseRNA())) {
			return false;
		} else if (selected.size() == 1) {
			return true;
		}

		final SpeciesAnnotation spa = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj).getOriginalSpecies(), null);
		AntiSenseRNA p = ((MonoSpeciesProperty) spa.getSpeciesProperty()).getAntiSenseRNA();
		for (int i = 1; i < selected.size(); i++) {
			Object obj2 = selected.elementAt(i);
			if (!(obj2 instanceof SpeciesAlias)) {
				return false;
			}
			if (!(((SpeciesAlias) obj2).isMonoAntiSenseRNA())) {
				return false;
			}
			final SpeciesAnnotation spa2 = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(((SpeciesAlias) obj2).getOriginalSpecies(), null);
			AntiSenseRNA p2 = ((MonoSpeciesProperty) spa2.getSpeciesProperty()).getAntiSenseRNA();
			if (p == p2) {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * Prepares the shared shape dialog for the selection and shows it. A single element is edited
	 * alone. Several elements are edited together only when they are layer components the dialog
	 * accepts, species for a font change, or elements of the same family as the first.
	 * isChangeFont switches the dialog into species-name font mode.
	 */
	public void showChangeShapeDialog(boolean isChangeFont) {
		boolean uitypeflag = (uiType == 2) ? true : false;

		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() <= 0) {
			return;
		}

		// Both shape and colour controls are enabled, and the font flag is set from the argument
		// before any branch is chosen.
		symbolShapeDialog.setShapeAndColorEnable(true, true);
		symbolShapeDialog.setChangeSpeciesNameFontSizeFlag(isChangeFont);

		if (selected.size() == 1) {
			Object obj = selected.elementAt(0);
			if (obj instanceof SpeciesAlias) {
				SpeciesShape sshape = (SpeciesShape) ((SpeciesAlias) obj).getGFramedShape();

				// Only mono-shaped species can be edited here; other species shapes return without
				// a dialog.
				if (!(sshape instanceof MonoSpeciesShape)) {
					return;
				}

				if (symbolShapeDialog.isChangeSpeciesNameFontSize()) {
					// The usual title is saved and restored after show() returns, so the font
					// title does not stay for later uses.
					String strBackUp = new String(symbolShapeDialog.getTitle());

					symbolShapeDialog.setTitle("Change Species Name Font");
					symbolShapeDialog.setPanel(obj);
					symbolShapeDialog.show();
					symbolShapeDialog.setTitle(strBackUp);

					return;
				}
				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			} else if (obj instanceof CompartmentAlias) {
				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			} else if (obj instanceof ReactionLink) {
				ReactionLink rl = (ReactionLink) obj;
				if (rl.getGLinkedShape() != null) {
					// The viewer flag is set on the linked shape and also on its process node or
					// its real line, depending on the shape class.
					rl.getGLinkedShape().setIsInSBGNViewer(uitypeflag);

					// change process node
					if (rl.getGLinkedShape() instanceof GLinkedLineComplex3) {
						GLinkedLineComplex3 cmplx3 = (GLinkedLineComplex3) rl.getGLinkedShape();
						cmplx3.getProcessNode().setIsInSBGNViewer(uitypeflag);
					} else if (rl.getGLinkedShape() instanceof GLogicGate) {
						LinkedCreaseLine lcsln = ((GLogicGate) rl.getGLinkedShape()).getRealLine();
						if (lcsln != null) {
							lcsln.setIsInSBGNViewer(uitypeflag);
						}
					}
				}

				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			} else if (obj instanceof LayerSpeciesAlias) {
				// Layer
				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			} else if (obj instanceof LayerCompartmentAlias) {
				// Layer CompartmentAlias
				symbolShapeDialog.setInnerFlg(false);
				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			} else if (obj instanceof LayerReactionLink) {
				// Layer Line
				symbolShapeDialog.setPanel(obj);
				symbolShapeDialog.show();
			}
		} else if (selected.size() > 1) {
			// Layer selections that the dialog accepts as a group are edited together, with the
			// first element as the panel template.
			if (SBSymbolEditDialog.canChangeLayerComponentShapeColorAllOf(selected)) {
				Object obj0 = selected.elementAt(0);

				if (obj0 instanceof LayerSpeciesAlias) {
					// Layer
					symbolShapeDialog.setPanel(obj0, selected);
					symbolShapeDialog.show();

				} else if (obj0 instanceof LayerCompartmentAlias) {
					// Layer CompartmentAlias
					symbolShapeDialog.setPanel(obj0, selected);
					symbolShapeDialog.show();

				} else if (obj0 instanceof LayerReactionLink) {
					// Layer Line
					symbolShapeDialog.setPanel(obj0, selected);
					symbolShapeDialog.show();
				}
				return;
			}

			// In font mode only species selections are handled, and the first alias must be
			// mono-shaped; other selections return without a dialog.
			if (symbolShapeDialog.isChangeSpeciesNameFontSize()) {
				Object obj0 = selected.elementAt(0);
				if (obj0 instanceof SpeciesAlias) {
					SpeciesShape sshape = (SpeciesShape) ((SpeciesAlias) obj0).getGFramedShape();

					if (!(sshape instanceof MonoSpeciesShape)) {
						return;
					}

					String strBackUp = new String(symbolShapeDialog.getTitle());

					symbolShapeDialog.setTitle("Change Species Name Font");
					symbolShapeDialog.setPanel(obj0, selected);
					symbolShapeDialog.show();
					symbolShapeDialog.setTitle(strBackUp);
				}

				return;
			}
			// Otherwise objs is filled with the first element and then with each later element of
			// the same family (mono species, compartments or reactions), plus any layer species
			// alias drawn with a tag symbol. For example, a mono species, a compartment and
			// another mono species give two entries, and the dialog edits both species.
			Object type = null;
			Vector objs = new Vector();

			for (int i = 0; i < selected.size(); i++) {
				Object obj = selected.elementAt(i);

				if (i == 0) {
					type = selected.elementAt(0);
					objs.add(obj);
				} else if (obj instanceof SpeciesAlias && type instanceof SpeciesAlias) {
					SpeciesShape sshape = (SpeciesShape) ((SpeciesAlias) obj).getGFramedShape();

					if (sshape instanceof MonoSpeciesShape) {
						objs.add(obj);
					}
				} else if (obj instanceof CompartmentAlias && type instanceof CompartmentAlias) {
					objs.add(obj);
				} else if (obj instanceof ReactionLink && type instanceof ReactionLink) {
					objs.add(obj);
				} else if (obj instanceof LayerSpeciesAlias) {
					LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj).getGFramedShape();
					if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
						objs.add(obj);
					}
				}
			}

			// Several collected elements go through the group overload; a single one uses the
			// plain panel setup.
			if (objs.size() > 1) {
				symbolShapeDialog.setPanel(objs.get(0), objs);
				symbolShapeDialog.show();
			} else if (objs.size() == 1) {
				symbolShapeDialog.setPanel(objs.get(0));
				symbolShapeDialog.show();
			}
		}
	}

	/**
	 * Opens the shape dialog in inner mode for layer compartments. It accepts one layer
	 * compartment, or several when canChangeLayerComponentShapeColorAllOf allows them. The inner
	 * title is used only for this call.
	 */
	public void showChangeShapeDialogForLayerCompartmentInner() {
		if (editor == null) {
			return;
		}

		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() <= 0) {
			return;
		}

		Object obj = selected.elementAt(0);

		if (!(obj instanceof LayerCompartmentAlias)) {
			return;
		} else if (selected.size() > 1) {
			if (!SBSymbolEditDialog.canChangeLayerComponentShapeColorAllOf(selected)) {
				return;
			}
		}

		symbolShapeDialog.setTitle("Change Inner color and shape");
		symbolShapeDialog.setShapeAndColorEnable(true, true);
		// The font flag is cleared so an earlier font edit cannot carry over into inner mode.
		symbolShapeDialog.resetChangeSpeciesNameFontSizeFlag();

		// change for Inner color and shape
		try {
			symbolShapeDialog.setInnerFlg(true);

			Object obj1 = selected.elementAt(0);

			if (selected.size() == 1) {
				symbolShapeDialog.setPanel(obj1);
				symbolShapeDialog.show();
			} else {
				symbolShapeDialog.setPanel(obj1, selected);
				symbolShapeDialog.show();
			}

		} catch (Exception e) {
		} finally {
			// The inner flag is cleared even when preparing or showing the dialog throws, and that
			// exception is swallowed.
			symbolShapeDialog.setInnerFlg(false);
		}

		// Restores the title that showChangeShapeDialog expects.
		symbolShapeDialog.setTitle("Change color and shape");
	}

	/**
	 * True when every selected element is a layer compartment alias. An empty selection also
	 * passes, because the loop finds no element of another type.
	 */
	public boolean isAbleToShowChangeInnerShapeDialog() {
		Vector selected = editor.getSelecteds();
		if (selected == null) {
			return false;
		}

		for (int i = 0; i < selected.size(); i++) {
			Object obj = selected.elementAt(i);

			if (!(obj instanceof LayerCompartmentAlias)) {
				return false;
			}
		}

		return true; // only LayerCompartmentAlias type exists
	}

	/**
	 * True when every selected element is a species alias of any shape; an empty or null selection
	 * gives false.
	 */
	public boolean isAbleToShowChangeSpeciesNameFontSizeDialog() {
		Vector selected = editor.getSelecteds();
		if (selected == null || selected.size() == 0) {
			return false;
		}

		if (selected.size() == 1) {
			Object obj = selected.elementAt(0);
			if (obj instanceof SpeciesAlias) {
				return true;
			} else {
				return false;
			}
		} else {
			for (int i = 0; i < selected.size(); i++) {
				Object obj = selected.get(i);
				if (!(obj instanceof SpeciesAlias)) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Decides whether the shape dialog can open for the selection. A single element must be a mono
	 * species, a compartment, a reaction, or a layer element other than a free-line tag. Several
	 * elements must be of one family with matching symbol codes, the same complex view and
	 * consistent tag use.
	 */
	public boolean isAbleToShowChangeShapeDialog() {
		Vector selected = editor.getSelecteds();
		if (selected == null) {
			return false;
		}

		if (selected.size() == 1) {
			Object obj = selected.elementAt(0);
			if (obj instanceof SpeciesAlias) { // Mono
				return (((SpeciesAlias) obj).getGFramedShape() instanceof MonoSpeciesShape);
			} else if (obj instanceof CompartmentAlias) {
				return true;
			} else if (obj instanceof LayerCompartmentAlias || obj instanceof LayerSpeciesAlias || obj instanceof LayerReactionLink) { // Layer
				// The cast is only a probe. Any layer element that is not a LayerReactionLink, or
				// a link whose symbol is of another class, throws and is accepted by the catch.
				// Only a real LayerTagFreeLineSymbol is refused.
				try {
					LayerTagFreeLineSymbol symbol = (LayerTagFreeLineSymbol) ((LayerReactionLink) obj).getSymbol();
					if (symbol instanceof LayerTagFreeLineSymbol) {
						return false;
					} else {
						return true;
					}
				} catch (Exception e) {
					return true;
				}
			} else if (obj instanceof ReactionLink) {
				return true;
			} else {
				return false;
			}
		} else if (selected.size() > 1) {
			Object obj0 = selected.elementAt(0);
			try {
				// The same probe on the first element; a free-line tag anywhere in the selection
				// refuses the dialog.
				LayerTagFreeLineSymbol symbol = (LayerTagFreeLineSymbol) ((LayerReactionLink) obj0).getSymbol();
				if (symbol instanceof LayerTagFreeLineSymbol) {
					return false;
				}
			} catch (Exception e) {
			}

			// The first mono species supplies the symbol code, and for a complex also its current
			// view; the later elements must match these.
			SBSymbol symbol0 = null;
			String type0 = null;
			int view0 = -1;

			if (obj0 instanceof SpeciesAlias) {
				if (((SpeciesAlias) obj0).getGFramedShape() instanceof MonoSpeciesShape) {
					MonoSpeciesShape monoShape = (MonoSpeciesShape) ((SpeciesAlias) obj0).getGFramedShape();
					if (monoShape.getSpeciesSymbol() instanceof SBSymbol) {
						symbol0 = (SBSymbol) monoShape.getSpeciesSymbol();
						type0 = symbol0.getCode();
						if (obj0 instanceof ComplexSpeciesAlias) {
							view0 = ((ComplexSpeciesAlias) obj0).getCurrentView();
						}
					}
				}
			}

			// Used only to check that tag and non-tag layer species are not mixed.
			Object layerTagSymbol0 = null;
			if (obj0 instanceof LayerSpeciesAlias) {
				if (((LayerSpeciesAlias) obj0).getGFramedShape() instanceof LayerMonoSpeciesShape) {
					LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj0).getGFramedShape();
					layerTagSymbol0 = monoShape.getSpeciesSymbol();
				}
			}

			for (int i = 1; i < selected.size(); i++) {
				Object obj = selected.elementAt(i);
				// Each later element must belong to every family of the first element, so an
				// element alias cannot be mixed with a complex alias.
				if ((obj0 instanceof ElementSpeciesAlias) && !(obj instanceof ElementSpeciesAlias)) {
					return false;
				}
				if ((obj0 instanceof ComplexSpeciesAlias) && !(obj instanceof ComplexSpeciesAlias)) {
					return false;
				}
				if ((obj0 instanceof CompartmentAlias) && !(obj instanceof CompartmentAlias)) {
					return false;
				}
				if ((obj0 instanceof ReactionLink) && !(obj instanceof ReactionLink)) {
					return false;
				}

				if (obj0 instanceof LayerSpeciesAlias && !(obj instanceof LayerSpeciesAlias))
					return false;
				if (obj0 instanceof LayerClosedCompartmentAlias && !(obj instanceof LayerClosedCompartmentAlias))
					return false;
				if (obj0 instanceof LayerReactionLink && !(obj instanceof LayerReactionLink))
					return false;

				try {
					LayerTagFreeLineSymbol symbol = (LayerTagFreeLineSymbol) ((LayerReactionLink) obj).getSymbol();
					if (symbol instanceof LayerTagFreeLineSymbol) {
						return false;
					}
				} catch (Exception e) {
				}

				if (obj instanceof SpeciesAlias && obj0 instanceof SpeciesAlias) {
					if (((SpeciesAlias) obj).getGFramedShape() instanceof MonoSpeciesShape && !(((SpeciesAlias) obj0).getGFramedShape() instanceof MonoSpeciesShape)) {
						return false;
					}
					// Every later species must be mono-shaped, and the first must have supplied a
					// symbol code; otherwise the result is false.
					if (((SpeciesAlias) obj).getGFramedShape() instanceof MonoSpeciesShape && (type0 != null)) {
						MonoSpeciesShape monoShape = (MonoSpeciesShape) ((SpeciesAlias) obj).getGFramedShape();
						if (monoShape.getSpeciesSymbol() instanceof SBSymbol) {
							SBSymbol symbol = (SBSymbol) monoShape.getSpeciesSymbol();
							String type = symbol.getCode();
							// ComplexBrief symbols of either alias are compared as "COMPLEX", so
							// any two complexes drawn in brief form match.
							if (symbol0 instanceof ComplexBrief) {
								type0 = "COMPLEX";
							}
							if (symbol instanceof ComplexBrief) {
								type = "COMPLEX";
							}
							if (!(type0.equals(type))) {
								return false;
							}
							// When the first element is a complex, every later complex must show
							// the same view.
							if (view0 != -1) {
								if (obj instanceof ComplexSpeciesAlias) {
									if (view0 != ((ComplexSpeciesAlias) obj).getCurrentView()) {
										return false;
									}
								}
							}
							continue;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else if (obj instanceof SpeciesAlias && !(obj0 instanceof SpeciesAlias)) {
					return false;
				} else if (obj instanceof CompartmentAlias && !(obj0 instanceof CompartmentAlias)) {
					return false;
				} else if (obj instanceof ReactionLink && !(obj0 instanceof ReactionLink)) {
					return false;
				} else {
					// Layer elements left over are checked for tag consistency. A tag is accepted
					// only if the first element is a tag too, and a non-tag, whose cast throws, is
					// refused when the first element is a tag.
					try {
						LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj).getGFramedShape();
						LayerTagSymbol layerTagSymbol = (LayerTagSymbol) monoShape.getSpeciesSymbol();
						if (layerTagSymbol instanceof LayerTagSymbol) {
							if (layerTagSymbol0 instanceof LayerTagSymbol) {
							} else {
								return false;
							}
						}
					} catch (Exception ex) {
						if (layerTagSymbol0 instanceof LayerTagSymbol) {
							return false;
						}
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	public void showErrorMessage(String msg) {
		String title = "Error";
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	public SBModel getSBModel() {
		return sbmodel;
	}

	/**
	 * The frame counts as changed exactly when the recorder can undo, so undoing every step makes
	 * it unchanged again.
	 */
	public void eventRecorded(GEvent event) {
		super.setChanged(sbmodel.getRecorder().isAbleToUndo());
		super.getStatusBar().setString1("");
	}

	public void undoPerformed(GEvent event) {
		super.setChanged(sbmodel.getRecorder().isAbleToUndo());
		if (!sbmodel.getRecorder().isAbleToUndo()) {
			super.getStatusBar().setString1("cannot undo more.");
		} else {
			super.getStatusBar().setString1("");
		}
	}

	/**
	 * The changed flag still follows undo availability, while the status message reports whether
	 * redo is exhausted.
	 */
	public void redoPerformed(GEvent event) {
		super.setChanged(sbmodel.getRecorder().isAbleToUndo());
		if (!sbmodel.getRecorder().isAbleToRedo()) {
			super.getStatusBar().setString1("cannot redo more.");
		} else {
			super.getStatusBar().setString1("");
		}
	}

	public void eventsCleared() {
		super.setChanged(sbmodel.getRecorder().isAbleToUndo());
	}

	/**
	 * True only for exactly one species alias, compartment alias or reaction link.
	 */
	protected boolean isAbleToGetName() {
		if (editor.getSelecteds().size() == 1) {
			Object obj = editor.getSelecteds().elementAt(0);
			if (obj instanceof SpeciesAlias || obj instanceof CompartmentAlias || obj instanceof ReactionLink) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every selected element must be copyable: a species alias, a group or a layer component.
	 * Logic-gate header points are tolerated, while compartments and reaction links block copying.
	 * An empty selection cannot be copied.
	 */
	protected boolean isAbleToCopy() {
		Vector v = editor.getSelecteds();
		if (v.size() == 0) {
			return false;
		}

		for (int i = 0; i < v.size(); i++) {
			Object obj = (Object) v.elementAt(i);
			if ((obj instanceof GCreasePoint) && ((GCreasePoint) obj).isLogicGateHeaderPoint()) {

			} else if ((obj instanceof SpeciesAlias) || (obj instanceof GGroup) || (obj instanceof LayerSpeciesAlias) || (obj instanceof LayerCompartmentAlias) || (obj instanceof LayerReactionLink)) {

			} else {
				return false;
			}
		}

		return true;
	}

	protected void doCut() {
		if (isAbleToCopy()) {
			// Cut and copy are both guarded by the same check, so they accept exactly the same
			// selections.
			editor.cutSelecteds(sbmodel);
		}
	}

	protected void doCopy() {
		if (isAbleToCopy()) {
			editor.copySelecteds(sbmodel);
		}
	}

	/**
	 * The copy buffer is read through a static accessor on GStructureEditor rather than through
	 * this frame's editor.
	 */
	protected boolean isAbleToPaste() {

		if (GStructureEditor.getCopies().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	protected void doPaste() {
		if (!isAbleToPaste()) {
			return;
		}

		// Notes are checked before the paste begins.
		editor.checkNotesBeforePast(this, true);

		try {
			// The paste is placed relative to the current visible logical area. A failed paste
			// returns silently.
			editor.pasteCopies(super.getLogicalViewArea());
		} catch (Exception e) {
			return;
		} finally {
			// The static cross-model flag is reset whether or not the paste succeeded, so a later
			// paste does not inherit it.
			GStructureEditor.pasteSBModel.isPastedFromOtherSBModel = false;
		}
	}

	protected void releasePrevPasteArea() {
		editor.releasePrevPasteArea();
	}

	protected boolean isAbleToDelete() {
		if (editor.getSelecteds().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the selection. When a control panel window is attached, the user must first agree
	 * that it will be shut down. Nothing is removed if any selected group target still belongs to
	 * a group.
	 */
	protected void doDelete() {

		// A confirmation answer other than OK leaves both the control panel and the selection
		// untouched.
		if (mainwindowaccess != null && ((MainWindow) mainwindowaccess).getTargetControlPanelWindow() != null) {
			if (JOptionPane.showConfirmDialog(null, "It becomes impossible to take ControlPanel and adjustment. ControlPanel is shutdown. Is it all right?") != JOptionPane.OK_OPTION) {
				return;
			}

			MainWindow win = (MainWindow) mainwindowaccess;
			win.removeListOfCP(win.getTargetControlPanelWindow());
		}

		// Group members cannot be deleted alone; a single one of them stops the whole delete.
		Vector v = editor.getSelecteds();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof GGroupTarget) {
				GGroup group = sbmodel.getGStructure().getParentGroup((GElement) v.elementAt(i));
				if (group != null) {
					showErrorMessage("cannot delete members in a group");
					return;
				}
			}
		}
		editor.removeSelecteds();
	}

	/**
	 * A single selected group can be released. Two or more elements can be grouped only if every
	 * one is a GGroupTarget and no element species alias sits inside a complex. Every other
	 * selection gives NONE.
	 */
	protected int getPossibleActionToGroup() {

		Vector v = editor.getSelecteds();
		if (v.size() < 1) {
			return NONE;
		}

		if (v.size() == 1) {
			if (v.elementAt(0) instanceof GGroup) {
				return RELEASE_GROUP;
			} else {
				return NONE;
			}
		}

		for (int i = 0; i < v.size(); i++) {
			// Every element is cast to GElement, so the selection is expected to hold only
			// graphical elements.
			GElement elem = (GElement) v.elementAt(i);
			if (!(elem instanceof GGroupTarget)) {
				return NONE;
			} else if (elem instanceof ElementSpeciesAlias) {
				if (((ElementSpeciesAlias) elem).getContainer() instanceof ComplexSpeciesAlias) {
					return NONE;
				}
			}
		}
		return CREATE_GROUP;
	}

	/**
	 * Refuses to group layer components and tags, then either creates a group from the selection
	 * or releases the selected group through the editor. Exceptions during the layer check are
	 * swallowed, and the group check below still runs.
	 */
	protected void doCreateOrReleaseGroup() {

		// Layer Component can not be made into a group
		try {
			Vector selecteds = sbmodel.getGStructure().getSelecteds();
			String errMsgTitle = "Member type error";
			String showErrMsg = "Layer Component can not be a Group Member.";

			// Tag can not be made into a group
			String tagErrMsg = "Tag can not be a Group Member.";
			boolean bHaveGroupMemberErr = false;

			// The first layer element found decides the message, and the loop stops there.
			for (int i = 0; selecteds != null && i < selecteds.size(); i++) {
				GElement gelement = (GElement) selecteds.elementAt(i);
				if (gelement instanceof LayerCompartmentAlias) {
					bHaveGroupMemberErr = true;
					break;
				} else if (gelement instanceof LayerReactionLink) {
					// A belong-layer id of -99 switches the message to the tag text.
					if (((LayerReactionLink) gelement).getBelong_layer_id() == -99) {
						showErrMsg = tagErrMsg.toString();

					}
					bHaveGroupMemberErr = true;
					break;
				} else if (gelement instanceof LayerSpeciesAlias) {
					if (((LayerSpeciesAlias) gelement).getBelong_layer_id() == -99) {
						showErrMsg = tagErrMsg.toString();
					}
					bHaveGroupMemberErr = true;
					break;
				}
			}

			if (bHaveGroupMemberErr) {
				JOptionPane.showMessageDialog(MainWindow.getLastInstance(), showErrMsg, errMsgTitle, JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception e) {
		}

		// The warning text describes the grouping rules enforced by getPossibleActionToGroup.
		if (getPossibleActionToGroup() == NONE) {
			JOptionPane
					.showMessageDialog(
							MainWindow.getLastInstance(),
							"Cannot create a group of the selected elements.\nA group can include SpeciesAliases not contained in a Complex or in another group.",
							"Cannot create a group", JOptionPane.WARNING_MESSAGE);
		} else {
			editor.createOrReleaseGroup();
		}
	}

	/**
	 * Flags set by keyPressed that tell keyReleased what to undo; the S key sets isAltPressed.
	 */
	boolean isAltPressed = false;
	boolean isShiftPressed = false;

	/**
	 * Modifiers are compared for equality, so Shift alone turns on multi-select, Ctrl alone runs
	 * the dumps, and no modifier handles movement and mode keys. Combinations such as Ctrl+Shift
	 * do nothing. Both flags are cleared first so keyReleased acts only on the latest press.
	 */
	public void keyPressed(KeyEvent e) {

		isShiftPressed = false;
		isAltPressed = false;

		if (e.getModifiers() == InputEvent.SHIFT_MASK) {
			if (!mouseInterpreter.isMultiSelectMode()) {
				mouseInterpreter.setMultiSelectMode(true);
			}
			isShiftPressed = true;

		} else if (e.getModifiers() == InputEvent.CTRL_MASK) {

			switch (e.getKeyCode()) {
			case KeyEvent.VK_D:
				// Ctrl+D dumps the structure to Debug.err, or to System.err when that stream is
				// null.
				PrintStream s = Debug.err;
				if (s == null) {
					s = System.err;
				}
				sbmodel.getGStructure().dump(s);
				break;
			case KeyEvent.VK_P:
				sbmodel.dumpProteins();
				break;
			default:
				break;
			}
		} else if (e.getModifiers() == 0) {
			switch (e.getKeyCode()) {
			// Arrow keys move the selection by one logical unit; the codes 1 to 4 are the
			// directions doFinetuning expects.
			case KeyEvent.VK_LEFT:
				this.doFinetuning(4);
				break;
			case KeyEvent.VK_RIGHT:
				this.doFinetuning(3);
				break;
			case KeyEvent.VK_UP:
				this.doFinetuning(1);
				break;
			case KeyEvent.VK_DOWN:
				this.doFinetuning(2);
				break;
			case KeyEvent.VK_S:

				// S switches to mode 1 for as long as the key is held, saving the previous mode
				// unless it is already 1.
				if (mouseInterpreter.checkMode() != 1) {
					original_mode = mouseInterpreter.checkMode();

					mouseInterpreter.setMode(1);
				}
				isAltPressed = true;
				break;
			// F3 and F4 turn the structure reporter on and off.
			case KeyEvent.VK_F3:
				reporter.setReportON(true);
				break;
			case KeyEvent.VK_F4:
				reporter.setReportON(false);
				break;
			// F5 flips the global debug preference and repaints, so debug drawing shows at once.
			case KeyEvent.VK_F5:
				Preference.isDebug = !Preference.isDebug;
				repaintFrameContents();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Ends the temporary states of the last key press: multi-select started with Shift, and the
	 * mode forced with S.
	 */
	public void keyReleased(KeyEvent e) {

		if (isShiftPressed && mouseInterpreter.isMultiSelectMode()) {
			mouseInterpreter.setMultiSelectMode(false);
		}

		if (isAltPressed) {

			mouseInterpreter.setMode(original_mode);

			// After restoring, the saved mode falls back to 1.
			original_mode = 1;
		}

	}

	/**
	 * A plain c or C steps the complex view, as the menu's complex-view action would. It needs the
	 * action to be enabled and exactly three check-box items.
	 */
	public void keyTyped(KeyEvent e) {
		if ((e.getModifiers() == 0) && (e.getKeyChar() == 'c' || e.getKeyChar() == 'C')) {
			if (ownerframe instanceof MainWindow) {
				MainWindow m = (MainWindow) ownerframe;

				if (m == null)
					return;
				if (m.getAction(MainWindow.ChangeComplexViewAction.class).isEnabled() == false)
					return;

				JCheckBoxMenuItem[] checkBoxMenuItems = m.getChangeComplexMenuItems();
				if (checkBoxMenuItems == null)
					return;
				if (checkBoxMenuItems.length != 3)
					return;

				ActionEvent actionEvent = null;

				String actionCommand = "from key";
				// Steps through the items 0 to 1, 1 to 2 and 2 back to 0. With none selected it
				// starts at 0. The current item is unchecked, and the next item becomes the source
				// of the event.
				if (checkBoxMenuItems[0].isSelected()) {
					actionEvent = new ActionEvent(checkBoxMenuItems[1], ActionEvent.ACTION_FIRST, actionCommand);
					checkBoxMenuItems[0].setSelected(false);
				} else if (checkBoxMenuItems[1].isSelected()) {
					actionEvent = new ActionEvent(checkBoxMenuItems[2], ActionEvent.ACTION_FIRST, actionCommand);
					checkBoxMenuItems[1].setSelected(false);
				} else if (checkBoxMenuItems[2].isSelected()) {
					actionEvent = new ActionEvent(checkBoxMenuItems[0], ActionEvent.ACTION_FIRST, actionCommand);
					checkBoxMenuItems[2].setSelected(false);
				} else {
					actionEvent = new ActionEvent(checkBoxMenuItems[0], ActionEvent.ACTION_FIRST, actionCommand);
				}

				m.getAction(MainWindow.ChangeComplexViewAction.class).actionPerformed(actionEvent);
			}
		}
	}

	/**
	 * True for two or more selected elements.
	 */
	protected boolean isAbleToAlignmentOf2Points() {
		if (editor.getSelecteds().size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for three or more selected elements.
	 */
	protected boolean isAbleToAlignmentOf3Points() {
		if (editor.getSelecteds().size() > 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves every selected element so its position x equals the smallest position x and keeps its
	 * y. For example, positions x 30, 10 and 50 all become 10.
	 */
	public void doAlignmentLeft() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			v.add(new Point2D.Double(pos.x, pos.y));
		}

		double minX = 0.0d;
		for (int i = 0; i < v.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v.elementAt(i);
			if (i == 0) {
				minX = pos.x;
			} else {
				if (minX > pos.x) {
					minX = pos.x;
				}
			}
		}

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			vector.add(new Point2D.Double(minX, pos.y));
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * Centres elements on the middle of their combined horizontal span. For example, A at x 0 with
	 * width 20 and B at x 50 with width 10 span 0 to 60, so ctrX is 30. A's centre 10 moves it
	 * right by 20, and B's centre 55 moves it left by 25.
	 */
	public void doAlignmentHorizontalCenter() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v1 = new Vector();
		Vector v2 = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v1.add(new Point2D.Double(pos.x, pos.y));
			v2.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
		}

		double minX = 0.0d;
		double maxX = 0.0d;
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v1.elementAt(i);
			Point2D.Double frm = (Point2D.Double) v2.elementAt(i);

			if (i == 0) {
				minX = pos.x;
				maxX = frm.x;
			} else {
				if (minX > pos.x) {
					minX = pos.x;
				}
				if (maxX < frm.x) {
					maxX = frm.x;
				}
			}
		}
		double ctrX = minX + ((maxX - minX) * 0.5);

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			// The shift is the distance from the bounds centre to ctrX, added to the position.
			vector.add(new Point2D.Double(pos.x + ctrX - frm.getCenterX(), pos.y));
		}
		gStructure.move(selectedVector, vector);

	}

	/**
	 * Lines up the right edges at the largest right edge. For example, A at x 0 with width 20 and
	 * B at x 40 with width 30 give maxX 70, so A moves to 50 and B stays at 40.
	 */
	public void doAlignmentRight() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
		}

		double maxX = 0.0d;
		for (int i = 0; i < v.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v.elementAt(i);
			if (i == 0) {
				maxX = pos.x;
			} else {
				if (maxX < pos.x) {
					maxX = pos.x;
				}
			}
		}

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			// pos.x cancels out, leaving maxX - width.
			vector.add(new Point2D.Double(pos.x + maxX - pos.x - frm.width, pos.y));
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * Vertical counterpart of doAlignmentLeft: every position y becomes the smallest y, and x is
	 * kept.
	 */
	public void doAlignmentTop() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			v.add(new Point2D.Double(pos.x, pos.y));
		}

		double minY = 0.0d;
		for (int i = 0; i < v.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v.elementAt(i);
			if (i == 0) {
				minY = pos.y;
			} else {
				if (minY > pos.y) {
					minY = pos.y;
				}
			}
		}

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			vector.add(new Point2D.Double(pos.x, minY));
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * Vertical counterpart of doAlignmentHorizontalCenter, centring elements on the middle of
	 * their combined vertical span.
	 */
	public void doAlignmentVerticalCenter() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v1 = new Vector();
		Vector v2 = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v1.add(new Point2D.Double(pos.x, pos.y));
			v2.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
		}

		double minY = 0.0d;
		double maxY = 0.0d;
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v1.elementAt(i);
			Point2D.Double frm = (Point2D.Double) v2.elementAt(i);

			if (i == 0) {
				minY = pos.y;
				maxY = frm.y;
			} else {
				if (minY > pos.y) {
					minY = pos.y;
				}
				if (maxY < frm.y) {
					maxY = frm.y;
				}
			}
		}
		double ctrY = minY + ((maxY - minY) * 0.5);

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			vector.add(new Point2D.Double(pos.x, pos.y + ctrY - frm.getCenterY()));
		}
		gStructure.move(selectedVector, vector);

	}

	/**
	 * Lines up bottom edges at the largest bottom edge; the new y is maxY - height.
	 */
	public void doAlignmentBottom() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
		}

		double maxY = 0.0d;
		for (int i = 0; i < v.size(); i++) {
			Point2D.Double pos = (Point2D.Double) v.elementAt(i);
			if (i == 0) {
				maxY = pos.y;
			} else {
				if (maxY < pos.y) {
					maxY = pos.y;
				}
			}
		}

		Vector vector = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			vector.add(new Point2D.Double(pos.x, pos.y + maxY - pos.y - frm.height));
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * Spreads the selection horizontally with equal gaps. The leftmost element stays at the
	 * minimum x, the rightmost ends at the maximum right edge, and the middle elements sit in
	 * between in order of their centres.
	 */
	public void doAlignmentHorizontal() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v1 = new Vector();
		Vector v2 = new Vector();
		Vector v3 = new Vector();
		Vector v4 = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v1.add(new Point2D.Double(pos.x, pos.y));
			v2.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
			v3.add(new Point2D.Double(pos.x + (frm.width * 0.5), pos.y + (frm.height * 0.5)));
			v4.add(new Point2D.Double(frm.width, frm.height));
		}

		double minX = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double pos1 = (Point2D.Double) v1.elementAt(i);
			Point2D.Double pos2 = (Point2D.Double) v2.elementAt(i);

			if (minX > pos1.x) {
				minX = pos1.x;
			}
			if (maxX < pos2.x) {
				maxX = pos2.x;
			}
		}

		// Exchange sort by centre x. Centres, sizes and the vector returned by getSelecteds are
		// swapped together, so the elements and target positions stay paired for the final move.
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double ctr1 = (Point2D.Double) v3.elementAt(i);
			Point2D.Double frm1 = (Point2D.Double) v4.elementAt(i);
			GElement elm1 = (GElement) selectedVector.elementAt(i);
			for (int j = i; j < v1.size(); j++) {
				Point2D.Double ctr2 = (Point2D.Double) v3.elementAt(j);
				Point2D.Double frm2 = (Point2D.Double) v4.elementAt(j);
				GElement elm2 = (GElement) selectedVector.elementAt(j);
				if (ctr1.x > ctr2.x) {
					v3.setElementAt(ctr2, i);
					v3.setElementAt(ctr1, j);
					v4.setElementAt(frm2, i);
					v4.setElementAt(frm1, j);
					selectedVector.setElementAt(elm2, i);
					selectedVector.setElementAt(elm1, j);
					ctr1 = ctr2;
					frm1 = frm2;
					elm1 = elm2;
				}
			}
		}

		double leng = 0.0d;
		Point2D.Double frm1 = (Point2D.Double) v4.elementAt(0);
		Point2D.Double frm2 = (Point2D.Double) v4.elementAt(selectedVector.size() - 1);
		// The free space is the span minus the widths of the first and last elements, then minus
		// the middle widths, divided by the number of gaps. For example, widths 10, 20 and 10 over
		// span 0 to 100 give (80 - 20) / 2 = 30.
		leng = maxX - frm2.x - minX - frm1.x;

		for (int i = 1; i < selectedVector.size() - 1; i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Rectangle2D.Double frm = elem.getBounds();
			leng -= frm.width;
		}

		leng /= (selectedVector.size() - 1);

		Vector vector = new Vector();
		double dstX = 0.0d;
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			// With that example, the elements land at x 0, 40 and 90, leaving gaps of 30.
			if (i == 0) {
				dstX = minX;
				vector.add(new Point2D.Double(dstX, pos.y));
				dstX += frm.width;
			} else if (i == selectedVector.size() - 1) {
				// The last element goes to maxX - width, whatever the running dstX is.
				dstX = pos.x + maxX - pos.x - frm.width;
				vector.add(new Point2D.Double(dstX, pos.y));
			} else {
				dstX += leng;
				vector.add(new Point2D.Double(dstX, pos.y));
				dstX += frm.width;
			}
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * Vertical counterpart of doAlignmentHorizontal: equal gaps between elements sorted by centre
	 * y, with the first and last pinned to the vertical span.
	 */
	public void doAlignmentVertical() {
		GStructure gStructure = sbmodel.getGStructure();
		Vector selectedVector = gStructure.getSelecteds();

		Vector v1 = new Vector();
		Vector v2 = new Vector();
		Vector v3 = new Vector();
		Vector v4 = new Vector();
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			v1.add(new Point2D.Double(pos.x, pos.y));
			v2.add(new Point2D.Double(pos.x + frm.width, pos.y + frm.height));
			v3.add(new Point2D.Double(pos.x + (frm.width * 0.5), pos.y + (frm.height * 0.5)));
			v4.add(new Point2D.Double(frm.width, frm.height));
		}

		double minY = Double.MAX_VALUE;
		double maxY = Double.MIN_VALUE;
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double pos1 = (Point2D.Double) v1.elementAt(i);
			Point2D.Double pos2 = (Point2D.Double) v2.elementAt(i);

			if (minY > pos1.y) {
				minY = pos1.y;
			}
			if (maxY < pos2.y) {
				maxY = pos2.y;
			}
		}

		// Sorted by centre y, swapping centres, sizes and selection entries together.
		for (int i = 0; i < v1.size(); i++) {
			Point2D.Double ctr1 = (Point2D.Double) v3.elementAt(i);
			Point2D.Double frm1 = (Point2D.Double) v4.elementAt(i);
			GElement elm1 = (GElement) selectedVector.elementAt(i);
			for (int j = i; j < v1.size(); j++) {
				Point2D.Double ctr2 = (Point2D.Double) v3.elementAt(j);
				Point2D.Double frm2 = (Point2D.Double) v4.elementAt(j);
				GElement elm2 = (GElement) selectedVector.elementAt(j);
				if (ctr1.y > ctr2.y) {
					v3.setElementAt(ctr2, i);
					v3.setElementAt(ctr1, j);
					v4.setElementAt(frm2, i);
					v4.setElementAt(frm1, j);
					selectedVector.setElementAt(elm2, i);
					selectedVector.setElementAt(elm1, j);
					ctr1 = ctr2;
					frm1 = frm2;
					elm1 = elm2;
				}
			}

		}

		double leng = 0.0d;
		Point2D.Double frm1 = (Point2D.Double) v4.elementAt(0);
		Point2D.Double frm2 = (Point2D.Double) v4.elementAt(selectedVector.size() - 1);
		// Same gap formula with heights, for example heights 10, 20 and 10 over 0 to 100 give gaps
		// of 30.
		leng = maxY - frm2.y - minY - frm1.y;

		for (int i = 1; i < selectedVector.size() - 1; i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Rectangle2D.Double frm = elem.getBounds();
			leng -= frm.height;
		}

		leng /= (selectedVector.size() - 1);

		Vector vector = new Vector();
		double dstY = 0.0d;
		for (int i = 0; i < selectedVector.size(); i++) {
			GElement elem = (GElement) selectedVector.elementAt(i);
			Point2D.Double pos = GStructure.getPosition(elem);
			Rectangle2D.Double frm = elem.getBounds();
			if (i == 0) {
				dstY = minY;
				vector.add(new Point2D.Double(pos.x, dstY));
				dstY += frm.height;
			} else if (i == selectedVector.size() - 1) {
				dstY = pos.y + maxY - pos.y - frm.height;
				vector.add(new Point2D.Double(pos.x, dstY));
			} else {
				dstY += leng;
				vector.add(new Point2D.Double(pos.x, dstY));
				dstY += frm.height;
			}
		}
		gStructure.move(selectedVector, vector);
	}

	/**
	 * True whenever something is selected.
	 */
	protected boolean isAbleToFinetuning() {
		if (editor.getSelecteds().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the selection by one logical unit. The codes are 1 up, 2 down, 3 right and 4 left; any
	 * other code moves by zero. An empty selection does nothing.
	 */
	public void doFinetuning(int e) {
		GStructure gStructure = sbmodel.getGStructure();
		if (gStructure.getSelecteds().isEmpty()) {
			return;
		}

		double dx = 1.0d;
		double dy = 1.0d;

		double x = 0.0d;
		double y = 0.0d;

		// 1: up, 2: down, 3: right, 4: left
		switch (e) {
		case 1:
			x = 0.0d;
			y = -dy;
			break;
		case 2:
			x = 0.0d;
			y = dy;
			break;
		case 3:
			x = dx;
			y = 0.0d;
			break;
		case 4:
			x = -dx;
			y = 0.0d;
			break;
		default:
			break;
		}

		// The move is timed under the "key move" label.
		StopWatch.start("key move");
		gStructure.moveSelectedElements(x, y);
		StopWatch.stop("key move");
	}

	/**
	 * Selects every element, repaints and informs listeners of the selection change.
	 */
	public void doSelectAll() {
		GStructure structure = sbmodel.getGStructure();
		structure.selectAll();
		repaintFrameContents();
		sbmodel.fireComponentSelectionChanged();
	}

	/**
	 * Deselects all elements and returns the species aliases whose id or
	 * name matches the searched string.
	 * 
	 * @param searchingfor
	 *            string to match
	 * @param bID
	 *            true to match the species id instead of the name
	 * @param casesensitive
	 *            true if matching should be case sensitive
	 * @param matchFlag
	 *            kind of match passed to CelldUtil.isMatch
	 * @param single
	 *            not used
	 * @return Vector of the matched SpeciesAlias objects
	 */
	public Vector findSpecies(String searchingfor, boolean bID, boolean casesensitive, String matchFlag, boolean single) {
		GStructure gStructure = sbmodel.getGStructure();
		gStructure.deselectAll();
		Vector objs = new Vector();
		// Top-level atoms and containable atoms are both searched, and every element of each is
		// cast to SpeciesAlias.
		Vector atoms = gStructure.getAtoms();
		if (atoms != null) {
			objs.addAll(atoms);
		}
		Vector complexs = gStructure.getContainableAtoms();
		if (complexs != null) {
			objs.addAll(complexs);
		}
		Vector matched = new Vector();
		for (int i = 0; i < objs.size(); i++) {
			String some = null;
			SpeciesAlias alias = (SpeciesAlias) objs.elementAt(i);
			// Matching by id uses the species id. Matching by name reads the name from a mono
			// property, so aliases with another property type never match by name.
			if (bID) {
				some = alias.getOriginalSpecies().getId();
			} else {
				SpeciesProperty property = ((SpeciesShape) alias.getGFramedShape()).getProperty();
				if (property instanceof MonoSpeciesProperty) {
					some = ((MonoSpeciesProperty) property).getName();
				}
			}
			if (some != null && CelldUtil.isMatch(some, searchingfor, casesensitive, matchFlag)) {
				matched.add(alias);
			}
		}
		return matched;
	}

	/**
	 * Selects the element, clearing the old selection first if asked, and scrolls just enough to
	 * bring its bounds into view. For example, view (0, 0, 100, 100) and element (150, 20, 30, 10)
	 * scroll to x 150 + 30 - 100 = 80 while y stays 0.
	 */
	public void scrollToShow(GElement element, boolean deselectflg) {
		GStructure gStructure = sbmodel.getGStructure();
		if (deselectflg) {
			gStructure.deselectAll();
		}
		gStructure.select(element);

		getSBModel().fireComponentSelectionChanged();

		Rectangle2D.Double elemRect = element.getBounds();
		Rectangle2D.Double viewRect = super.getLogicalViewArea();

		boolean toScroll = false;
		double x = viewRect.x;
		double y = viewRect.y;
		// The left and top edges win when the element is larger than the view, because they are
		// tested first.
		if (elemRect.x < viewRect.x) {
			x = elemRect.x;
			toScroll = true;
		} else if (elemRect.x + elemRect.width > viewRect.x + viewRect.width) {
			x = elemRect.x + elemRect.width - viewRect.width;
			toScroll = true;
		}

		if (elemRect.y < viewRect.y) {
			y = elemRect.y;
			toScroll = true;
		} else if (elemRect.y + elemRect.height > viewRect.y + viewRect.height) {
			y = elemRect.y + elemRect.height - viewRect.height;
			toScroll = true;
		}

		// Without a scroll the contents are still repainted so the new selection shows.
		if (toScroll) {
			super.scrollView(x, y);
		} else {
			super.repaintFrameContents();
		}
	}

	/**
	 * Exports at the model's own size.
	 */
	public void exportImage(FilePather imageFilePather, String strOutputFileDirName, String strOutputFileName, String strOutputFileExtention) {
		exportImage(imageFilePather, strOutputFileDirName, strOutputFileName, strOutputFileExtention, 1.0);
	}

	/**
	 * Writes the whole model to an image file. The path comes either from the given directory,
	 * name and extension or from the user through the file pather. The format is chosen by
	 * extension: SVG, PDF and EPS use vector back ends, and any other name ImageIO can write is
	 * rendered as a raster. Every failure returns or is swallowed quietly.
	 */
	public void exportImage(FilePather imageFilePather, String strOutputFileDirName, String strOutputFileName, String strOutputFileExtention, double outputscale) {
		// Without a file pather, all three name parts are required.
		if (imageFilePather == null) {
			if (strOutputFileDirName == null || strOutputFileName == null || strOutputFileExtention == null) {
				return;
			}
		}

		File file = null;
		String modelname = "";
		int dotposition = 0;
		String[] formats = ImageIO.getWriterFormatNames();

		// An explicit name takes precedence over the pather. A separator is added when the
		// directory lacks one, so "out" plus "m" and "png" become "out" + File.separator +
		// "m.png". An empty directory string is left as it is.
		if (strOutputFileName != null) {
			String strSeparator = File.separator;
			if (strOutputFileDirName.lastIndexOf(strSeparator) != (strOutputFileDirName.length() - 1)) {
				strOutputFileDirName += strSeparator;
			}

			file = new File(strOutputFileDirName + strOutputFileName + "." + strOutputFileExtention);
			// A missing file is created, together with its directories, beforehand. Failure to
			// create either ends the export silently.
			if (!file.exists()) {
				File dir = new File(strOutputFileDirName);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						return;
					}
				}

				try {
					file.createNewFile();
				} catch (IOException e1) {
					return;
				}
			}
		} else {
			// The suggested name is the model file name without its last extension, so "model.xml"
			// becomes "model".
			modelname = getFilename();
			dotposition = modelname.lastIndexOf(".");
			if (dotposition != -1) {
				modelname = modelname.substring(0, dotposition);
			}

			// dialog type and the image file types offered for selection
			file = imageFilePather.getUserSelection(this, 2, new int[] { 203, 201, 200, 204, 202, 999 }, modelname);
		}
		if (file == null) {
			return;
		}

		String filepath = file.getPath();

		String extention = "";
		// The extension is the text after the last dot; a path without a dot gives an empty
		// extension, which no format matches.
		dotposition = filepath.lastIndexOf(".");
		if (dotposition != -1) {
			extention = filepath.substring(dotposition + 1);
		}

		boolean support = false;
		// ImageIO writer names are compared exactly, while svg, pdf and eps are recognised in any
		// letter case.
		for (int i = 0; i < formats.length; ++i) {
			if (extention.equals(formats[i])) {
				support = true;
				break;
			}
		}

		boolean isSVG = false;
		if (extention.matches("(s|S)(v|V)(g|G)")) {
			support = true;
			isSVG = true;
		}

		boolean isPDF = false;
		if (extention.matches("(p|P)(d|D)(f|F)")) {
			support = true;
			isPDF = true;
		}

		boolean isEPS = false;
		if (extention.matches("(e|E)(p|P)(s|S)")) {
			support = true;
			isEPS = true;
		}

		if (!support) {
			return;
		}

		// The output size is the model size times the scale, truncated. For example, 1000x800 at
		// scale 0.5 gives a 500x400 clip, and the drawing is scaled by 0.5 to fit.
		Dimension d = sbmodel.getModelSize();
		int iOutputW = (int) (d.getWidth() * outputscale);
		int iOutputH = (int) (d.getHeight() * outputscale);
		Rectangle2D clip = new Rectangle2D.Double(0, 0, iOutputW, iOutputH);

		// The progress task is stopped after the format branches; each branch swallows its own
		// exceptions, so the stop is reached.
		MainWindow.startProgressBarTask("Exporting Image");

		// SVG builds a Batik DOM document, paints into it and streams it as UTF-8 with CSS
		// styling.
		if (isSVG) {
			DOMImplementation domImpl = SVGDOMImplementation.getDOMImplementation();
			String svgNS = "http://www.w3.org/2000/svg";
			Document doc = domImpl.createDocument(svgNS, "svg", null);
			SVGGraphics2D svg2 = new SVGGraphics2D(doc);
			svg2.setClip(clip);
			if (Preference.antialias) {
				svg2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			svg2.setColor(Color.white);
			svg2.fillRect(0, 0, iOutputW, iOutputH);
			// The white fill is done before scaling, in output pixels, and the model is then
			// painted at the scaled size.
			svg2.scale(outputscale, outputscale);
			paintLogicalContents(svg2);

			boolean useCSS = true;
			BufferedWriter out;
			try {
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
				svg2.stream(out, useCSS);
				out.flush();
				out.close();
			} catch (IOException e) {
			}

		} else if (isPDF) {
			// The PDF page is measured in points at 72 per inch against a nominal 300 dpi, a
			// factor of 0.24. A 1000x800 output gives a 240x192 page, and the drawing is scaled by
			// outputscale times 0.24.
			double dpi = 300;
			double scale = 72d / dpi;
			com.lowagie.text.Document document = new com.lowagie.text.Document();
			Rectangle pageSize;
			pageSize = new Rectangle((int) (iOutputW * scale), (int) (iOutputH * scale));
			document.setPageSize(pageSize);

			PdfWriter writer;

			try {
				writer = PdfWriter.getInstance(document, new FileOutputStream(file));
				document.open();
				PdfContentByte cb = writer.getDirectContent();
				Graphics2D g2 = cb.createGraphicsShapes((int) (iOutputW * scale), (int) (iOutputH * scale));
				g2.scale(outputscale * scale, outputscale * scale);
				paintLogicalContents(g2);
				g2.dispose();
				document.close();
			} catch (FileNotFoundException e1) {
			} catch (DocumentException e1) {
			}

		} else if (isEPS) {
			// EPS output goes through FreeHEP with an A4 page size property, drawing between
			// startExport and endExport.
			Properties p = new Properties();
			p.setProperty("PageSize", "A4");

			VectorGraphics g2;
			try {
				g2 = new EPSGraphics2D(file, new Dimension(iOutputW, iOutputH));
				g2.setProperties(p);
				g2.startExport();
				g2.setClip(clip);
				g2.scale(outputscale, outputscale);
				paintLogicalContents((Graphics2D) g2);
				g2.endExport();
			} catch (Exception e) {
			}

		} else {
			BufferedImage img = null;
			if (extention.matches("(p|P)(n|N)(g|G)")) {
				// PNG keeps alpha; JPEG and other raster extensions use plain RGB.
				img = new BufferedImage(iOutputW, iOutputH, BufferedImage.TYPE_INT_ARGB_PRE);
			} else {
				img = new BufferedImage(iOutputW, iOutputH, BufferedImage.TYPE_INT_RGB);
			}

			// As with SVG, the background is filled white at output size before the scaled model
			// is painted.
			Graphics2D g2 = img.createGraphics();
			g2.setClip(clip);

			if (Preference.antialias) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			g2.setColor(Color.white);
			g2.fillRect(0, 0, iOutputW, iOutputH);
			g2.scale(outputscale, outputscale);
			paintLogicalContents(g2);

			try {
				// ImageIO picks the writer from the extension; a write failure is swallowed.
				ImageIO.write(img, extention, file);
			} catch (IOException e) {
			}
		}

		MainWindow.stopProgressBarTask();
		try {
			// add an "export as image" log entry
			String log = "";
			// The log names the model file for dialog exports and the full target path for exports
			// with an explicit name.
			if (imageFilePather != null) {
				log = "Export " + getFilename() + " as Image";
			} else {
				log = "Export " + strOutputFileDirName + strOutputFileName + "." + strOutputFileExtention + " as Image";
			}
			SBEventRecorder.addLog(log);
		} catch (Exception e) {
		}

	}

	/**
	 * Prints the whole structure at model size through PagePrinter.
	 */
	public void printOut() {
		PagePrinter pp = new PagePrinter(sbmodel.getGStructure(), sbmodel.getModelSize());
		pp.printOut();
	}

	public StatusBar getStatusBar() {
		return super.getStatusBar();
	}

	/**
	 * Returns the owner window passed to the full constructor, not a frame created here.
	 */
	public JFrame getMyFrame() {
		return ownerframe;
	}

	/**
	 * Does nothing before the main-window access object is set.
	 */
	public void resetComboBox() {
		if (mainwindowaccess == null) {
			return;
		}
		((MainWindowAccess) mainwindowaccess).resetComboBox();
	}

	/**
	 * Reports false before the main-window access object is set.
	 */
	public boolean inqSetNameFlg() {
		if (mainwindowaccess == null) {
			return false;
		}
		return ((MainWindowAccess) mainwindowaccess).inqSetNameFlg();
	}

	/**
	 * Both zoom commands act on the zoom frame's transformer.
	 */
	public void zoomFit() {
		transformer.fitScale();
	}

	public void zoomReset() {
		transformer.resetScale();
	}

	/**
	 * These queries let callers see whether a notes dialog still holds unsaved edits.
	 */
	public boolean isEditingNotesDialog() {
		return notesDialog.isEditing();
	}

	public void cancelNotesDialog() {
		notesDialog.cancelButton_selected();
	}

	public boolean isEditingModelNotesDialog() {
		return modelNotesDialog.isEditing();
	}

	public boolean isEditingProteinNotesDialog() {
		return proteinNotesDialog.isEditing();
	}

	/**
	 * True when the model lists at least one complex whose view can change.
	 */
	public boolean isComplexViewChangiable() {
		if (sbmodel.getComplexWithChangableView().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Changes the view of the complexes the model reports. If any complex not in view 1 has a
	 * member that also belongs to a group, the whole change is refused with a warning. Afterwards
	 * the mouse interpreter's drag start is moved to the changed complex's new position.
	 */
	public void changeSelectedComplexView(int viewInt) {
		if (!isComplexViewChangiable()) {
			return;
		}
		Vector complexes = sbmodel.getComplexWithChangableView();

		Vector groups = sbmodel.getGStructure().getGroups();

		for (int i = 0; i < complexes.size(); i++) {
			ComplexSpeciesAlias csa = (ComplexSpeciesAlias) complexes.elementAt(i);
			// Complexes already in view 1 skip the group check.
			if (csa.getCurrentView() == 1) {
				continue;
			}
			Vector targets = csa.getTargets();

			for (int j = 0; j < groups.size(); j++) {
				GGroup group = (GGroup) groups.elementAt(j);
				Vector members = group.getMembers();
				for (int k = 0; k < targets.size(); k++) {
					if (members.contains(targets.elementAt(k))) {
						Species cs = csa.getOriginalSpecies();
						Species es = ((SpeciesAlias) targets.elementAt(k)).getOriginalSpecies();
						String msg = "The selected Complex (id=" + cs.getId() + ", name=" + cs.getName() + ") includes " + "a Species (id=" + es.getId() + ", name=" + es.getName() + "), which is also a member of another group.\n" + "Please release the group before changing view of the selected complex.";
						JOptionPane.showMessageDialog(MainWindow.getLastInstance(), msg, "Cannot change complex view", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}

			}

		}
		// change
		sbmodel.changeSelectedComplexView(viewInt);

		// The drag start is updated only when an interpreter exists and reports a complex.
		if (this.mouseInterpreter != null) {
			GElement processedElem = this.mouseInterpreter.getComplexForChangeView();
			if (processedElem != null) {
				Point2D.Double point = GStructure.getPosition(processedElem);
				this.mouseInterpreter.setStartXStartYForChangeView(point);
			}
		}

	}

	/**
	 * Each layout command pairs an option dialog with a layout module and runs it through
	 * doLayout.
	 */
	public void doIncrementalHierarchicLayout() {
		doLayout(new IncrementalHierarchicLayoutDialog(ownerframe), new IncrementalHierarchicLayoutModule());
	}

	public void doHierarchicLayout() {
		doLayout(new HierarchicLayoutDialog(ownerframe), new HierarchicLayoutModule());
	}

	/**
	 * Smart and classic organic layouts share one module and differ only in the option dialog.
	 */
	public void doSmartOrganicLayout() {
		doLayout(new SmartOrganicLayoutDialog(ownerframe), new OrganicLayoutModule());
	}

	public void doOrganicLayout() {
		doLayout(new ClassicOrganicLayoutDialog(ownerframe), new OrganicLayoutModule());
	}

	public void doOrthogonalLayout() {
		doLayout(new OrthogonalLayoutDialog(ownerframe, this.sbmodel.getGStructure()), new OrthogonalLayoutModule());
	}

	public void doOrthogonalEdgeRouter() {
		doLayout(new OrthogonalEdgeRouterDialog(ownerframe), new OrthogonalEdgeRouterModule());
	}

	public void doOrganicEdgeRouter() {
		doLayout(new OrganicEdgeRouterDialog(ownerframe), new OrganicEdgeRouterModule());
	}

	public void doCircularLayout() {
		doLayout(new CircularLayoutDialog(ownerframe), new CircularLayoutModule());
	}

	public void doTreeLayout() {
		doLayout(new TreeLayoutDialog(ownerframe), new TreeLayoutModule());
	}

	/**
	 * Runs the layout only when the option dialog returns 1. The chosen options and this frame go
	 * to a LayoutTask, which runs under a progress monitor dialog.
	 */
	private void doLayout(YDialog dialog, YAutoLayout layout) {
		if (dialog.showDialog() == 1) {
			OptionHandler oh = ((YDialog) dialog).getOptionHandler();
			ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(SBModelFrame.this, dialog.getTitle());
			monitorDialog.setMonitor(new LayoutProgressMonitor(monitorDialog));
			monitorDialog.run(new LayoutTask(layout, oh, SBModelFrame.this));
		}
	}

	/**
	 * Collects the products of the requested type ("Protein", "Gene", "RNA" or "AntiSenseRNA", in
	 * any letter case) from every selected mono species alias. Two aliases of one product add it
	 * twice, and other selected elements are skipped.
	 */
	public Vector getSelectedProteinEtcVector(String type){
		Vector rtnsbase = new Vector();
		Vector selected = getSBModel().getGStructure().getSelecteds();
		
		if (selected == null || selected.size() == 0) {
			return rtnsbase;
		}

		for (Iterator itr = selected.iterator();itr.hasNext();) {
			Object obj = itr.next();
			if (!(obj instanceof SpeciesAlias)) {
				continue;
			}
			SpeciesAlias sa = (SpeciesAlias) obj;
			final SpeciesAnnotation sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sa.getOriginalSpecies(), null);
			if (type.equalsIgnoreCase("Protein") && sa.isMonoProtein()) {
				rtnsbase.add(((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein());
			}
			if (type.equalsIgnoreCase("Gene") && sa.isMonoGene()) {
				rtnsbase.add(((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene());
			}
			if (type.equalsIgnoreCase("RNA") && sa.isMonoRNA()) {
				rtnsbase.add(((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA());
			}
			if (type.equalsIgnoreCase("AntiSenseRNA") && sa.isMonoAntiSenseRNA()) {
				rtnsbase.add(((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA());
			}
		}
		
		return rtnsbase;
		
	}
	
	
	/**
	 * Returns the Species, not the products, of top-level aliases whose product id equals the id
	 * of any entry in selected. Each entry is cast to Species, and each species is added once,
	 * compared by id.
	 */
	public Vector getSelectedProteinEtcByID(SBase[] selected, String type){
		GStructure gStructure = sbmodel.getGStructure(); 
		
		Vector atoms = gStructure.getAtoms();
		Vector rtnsbase = new Vector();
		
		Protein pn = null;
		Gene gn = null;
		RNA rna = null;
		AntiSenseRNA sRNA = null;
		SpeciesAlias sa = null;
		Species species = null;
		SpeciesAnnotation sp = null;
		boolean havevalue = false;
		
		for (int i=0;i<atoms.size();i++){
			havevalue = false;
			
			// Every atom is cast to SpeciesAlias, so the atom list is expected to hold only
			// species aliases.
			sa = (SpeciesAlias)atoms.elementAt(i);
			species = sa.getOriginalSpecies();
			sp = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sa.getOriginalSpecies(), null);
			if (type.equalsIgnoreCase("Protein")  && sa.isMonoProtein()) {
				pn = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
				for (int j=0;j < selected.length;j++){
					if (((Species)selected[j]).getId().equals(pn.getId())){
						for (int k=0;k<rtnsbase.size();k++){
							if (((Species)rtnsbase.get(k)).getId().equals(species.getId())){
								havevalue = true;
								break;
							}
						}
						if (havevalue == false){
							rtnsbase.add(species);
						}
					}
				}
			}
			if (type.equalsIgnoreCase("Gene") && sa.isMonoGene()) {
				gn = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
				for (int j=0;j < selected.length;j++){
					if (((Species)selected[j]).getId().equals(gn.getId())){
						for (int k=0;k<rtnsbase.size();k++){
							if (((Species)rtnsbase.get(k)).getId().equals(species.getId())){
								havevalue = true;
								break;
							}
						}
						if (havevalue == false){
							rtnsbase.add(species);
						}
					}
				}
			}
			if (type.equalsIgnoreCase("RNA") && sa.isMonoRNA()) {
				rna = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
				for (int j=0;j < selected.length;j++){
					if (((Species)selected[j]).getId().equals(rna.getId())){
						for (int k=0;k<rtnsbase.size();k++){
							if (((Species)rtnsbase.get(k)).getId().equals(species.getId())){
								havevalue = true;
								break;
							}
						}
						if (havevalue == false){
							rtnsbase.add(species);
						}
					}
				}
			}
			if (type.equalsIgnoreCase("AntiSenseRNA") && sa.isMonoAntiSenseRNA()) {
				sRNA = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
				for (int j=0;j < selected.length;j++){
					if (((Species)selected[j]).getId().equals(sRNA.getId())){
						for (int k=0;k<rtnsbase.size();k++){
							if (((Species)rtnsbase.get(k)).getId().equals(species.getId())){
								havevalue = true;
								break;
							}
						}
						if (havevalue == false){
							rtnsbase.add(species);
						}
					}
				}
			}
		}
		return rtnsbase;
	}
	
	/**
	 * Delegates to the mouse interpreter, which must be set.
	 */
	public void addLayerTextSymbol(Object selectedObj, LayerManager layer) {
		mouseInterpreter.addLayerTextSymbol(selectedObj, layer);
	}

	/**
	 * Stores a target for the next exportImage(boolean) call.
	 */
	public void setExportPicImageFileName(String strOutputFileDirName, String strOutputFileName, String strOutputFileExtention) {

		this.strOutputPicFileDirName = strOutputFileDirName;
		this.strOutputPicFileName = strOutputFileName;
		this.strOutputPicFileExtention = strOutputFileExtention;
	}

	public void clearExportPicImageFileName() {
		this.strOutputPicFileDirName = null;
		this.strOutputPicFileName = null;
		this.strOutputPicFileExtention = null;
	}

	public void exportImage(boolean bHaveFileName) {
		exportImage(bHaveFileName, 1.0);
	}

	/**
	 * Exports to the stored target at the given scale, then clears the target whether or not the
	 * export worked; an incomplete target is cleared without exporting.
	 */
	public void exportImage(boolean bHaveFileName, double outputscale) {
		if (!bHaveFileName) {
			return;
		}

		// All three parts are needed; otherwise the export is skipped.
		if ((strOutputPicFileDirName == null) || (strOutputPicFileName == null) || (strOutputPicFileExtention == null)) {
			clearExportPicImageFileName();
			return;
		}
		try {
			exportImage(null, strOutputPicFileDirName, strOutputPicFileName, strOutputPicFileExtention, outputscale);
		} catch (Exception e) {
		}
		clearExportPicImageFileName();
	}

	public int getUIType() {
		return uiType;
	}

	public void setUIType(int type) {
		uiType = type;
	}

	/**
	 * Rebuilds the list before returning it, so it reflects the current dialog fields, which are
	 * null after releaseAll.
	 */
	public Vector getSBModelFrameDialogList() {
		this.setSBModelFrameDialogList();
		return this.sbModelFrameDialogList;
	}

	private void setSBModelFrameDialogList() {
		sbModelFrameDialogList = new Vector();

		// add dialog objects of SBModelFrame frame
		sbModelFrameDialogList.add(monoPropertyDialog); // 0
		sbModelFrameDialogList.add(monoPropertyDialogForComplex); // 1
		sbModelFrameDialogList.add(caDlg); // 2
		sbModelFrameDialogList.add(rlDlg); // 3
		sbModelFrameDialogList.add(findDialog); // 4
		sbModelFrameDialogList.add(modelNotesDialog); // 5
		sbModelFrameDialogList.add(notesDialog); // 6
		sbModelFrameDialogList.add(proteinNotesDialog); // 7
		sbModelFrameDialogList.add(symbolShapeDialog); // 8
		sbModelFrameDialogList.add(tagPropertyDialog); // 9
		sbModelFrameDialogList.add(modeldescriptionFrm); // 10
	}

	/**
	 * Control panel windows tied to this model. saveDone, releaseAll and isControlPanelChanged
	 * read this list.
	 */
	private Vector controlPanelList = new Vector();

	/**
	 * Codes passed to the information dialog to say whether a compartment or a species alias is
	 * being shown.
	 */
	public static final int compartmentAliasSelected = 0;
	public static final int speciesAliasSelected = 1;

	public void addToControlPanelList(ControlPanelMainWindow controlPanel) {
		controlPanelList.add(controlPanel);
	}

	/**
	 * True as soon as one non-null control panel reports a change; null entries are skipped.
	 */
	public boolean isControlPanelChanged() {
		boolean isChanged = false;
		for (int i = 0; i < controlPanelList.size(); i++) {
			ControlPanelMainWindow controlPanel = (ControlPanelMainWindow) controlPanelList.get(i);
			if (controlPanel != null) {
				isChanged = isChanged || controlPanel.isChanged();
				if (isChanged) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the description dialog for a single selected reaction link; direct single-line links
	 * are skipped.
	 */
	public void showResourceOfDescriptionOfReactionDialog() {
		Vector selecteds = editor.getSelecteds();
		if (selecteds.size() == 1) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof ReactionLink) {
				GLinkedShape lnkshp = ((ReactionLink) selected).getGLinkedShape();
				if (lnkshp instanceof DirectSingleLine) {
					return;
				}

				descriptionDlg.showResourceOfDescriptionOfReaction((ReactionLink) selected);
			}
		}

	}

	/**
	 * Stores the chosen SBO term view globally and syncs the three check boxes from the stored
	 * preference. For any non-zero view it applies the setting to the model, and it returns
	 * quietly if there is no model or reading it fails.
	 */
	public void doSBOTermValueChange(JCheckBoxMenuItem sboTermNotCareItem, JCheckBoxMenuItem sboTermSetItem, JCheckBoxMenuItem sboTermRemoveItem, int sboTermValueView) {

		Preference.SBOTERMVALUE_VIEW = sboTermValueView;
		sboTermNotCareItem.setSelected(Preference.isSelected_SBOTermNotCare());
		sboTermSetItem.setSelected(Preference.isSelected_SBOTermSET());
		sboTermRemoveItem.setSelected(Preference.isSelected_SBOTermREMOVE());
		
		if (sboTermValueView != 0 ){
			Model model = null;
			try{
				model = this.getSBModel().getModel();
				if (model == null) {
					return;
				}
			} catch (Exception myErr) {
				return;
			}
	
			this.getSBModel().setSBOTerm(model);
		}
	}

	/**
	 * Titles the description frame like the notes dialogs and shows the description stored in the
	 * model annotation.
	 */
	public void showModelDescriptionFrm() {
		Model model = sbmodel.getModel();

		modeldescriptionFrm.setTitle(ModelDescriptionFrmTiltle + " " + "(" + "id=" + model.getId() + "; " + getFilename() + ")");

		ModelAnnotation mExt = (ModelAnnotation) LibSBMLUtil.getAnnotation(sbmodel, model, null);
		modeldescriptionFrm.showInitializedWin(mExt.getModelDescription());

	}

	public boolean IsModelDescriptionFrmBeenUsing() {
		return modeldescriptionFrm.IsWinBeenUsing();
	}

	/**
	 * Returns the SBase that fits the current selection. Global parameters, function definitions,
	 * units, rules and events are returned directly, and a selected compartment gives its
	 * Compartment. A reaction link gives its parent reaction, except for direct single lines.
	 * Species are returned only when the species list panel currently displays them. Everything
	 * else gives null.
	 */
	public SBase getSelectedSBase() {
		int signature = getSelectedObjectSignature();
		Vector selecteds = editor.getSelecteds();

		if (signature == SINGLE_PARAMETER_SELECTED) {
			// Only global parameters are returned; any other scope falls through to null.
			String strScope = LibSBMLUtil.getParameterScope((Parameter) this.selectedsbase);
			if ("global".equals(strScope)) {
				return this.selectedsbase;
			}
		} else if (signature == SINGLE_FUNCTIONDEFINITION_SELECTED) {
			return this.selectedsbase;
		} else if (signature == SINGLE_UNIT_SELECTED) {
			return this.selectedsbase;
		} else if (signature == SINGLE_RULE_SELECTED) {
			return this.selectedsbase;
		} else if (signature == SINGLE_EVENT_SELECTED) {
			return this.selectedsbase;
		} else if (signature == SINGLE_SPECIES_SELECTED) {
			// A species selection made while a product list (Proteins, Genes, RNAs or asRNAs) is
			// shown returns null.
			String strPanelName = MainWindow.getLastInstance().getSelectedPanelName();
			if ("Proteins".equals(strPanelName) || "Genes".equals(strPanelName) || "RNAs".equals(strPanelName) || "asRNAs".equals(strPanelName)) {
				return null;
			}

			Object selected = selecteds.elementAt(0);
			if (selected instanceof SpeciesAlias) {
				SpeciesAlias speciesAlias = (SpeciesAlias) selected;
				Species species = speciesAlias.getOriginalSpecies();

				SBMLPanelLists sbmlpanellists = this.getSBModel().getSBMLPanelLists();
				// The species list is looked up by index in the panel lists; a panel of another
				// class gives null.
				SBaseListPanel sBaseListPanelOfSpecies = sbmlpanellists.getSBaseListPanel(3);

				if (sBaseListPanelOfSpecies instanceof SpeciesListPanel) {
					SpeciesListPanel speciesListPanel = (SpeciesListPanel) sBaseListPanelOfSpecies;

					ArrayList diaplay = speciesListPanel.getDisplayList();
					if (diaplay != null) {
						for (int cnt = 0; cnt < diaplay.size(); cnt++) {
							Species speciestemp = (Species) diaplay.get(cnt);
							if (speciestemp != null && speciestemp.getId() != null) {
								// Compared by id, and the Species of the alias is returned rather
								// than the list entry.
								if (speciestemp.getId().equals(species.getId())) {
									return species;
								}
							}
						}

					} else {
						return null;
					}
				}
			}
		} else if (signature == SINGLE_COMPARTMENT_SELECTED) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof CompartmentAlias) {
				CompartmentAlias compartmentAlias = (CompartmentAlias) selected;
				Compartment compartment = compartmentAlias.getOriginalCompartment();
				return compartment;
			}
		} else if (signature == REACTION_SELECTED) {
			Object selected = selecteds.elementAt(0);
			if (selected instanceof ReactionLink) {
				GLinkedShape lnkshp = ((ReactionLink) selected).getGLinkedShape();
				if (lnkshp instanceof DirectSingleLine) {
					return null;
				}

				ReactionLink reactionLink = (ReactionLink) selected;
				return reactionLink.getParentReaction();
			}
		}

		return null;

	}

	/**
	 * Shows the information dialog for a single selected compartment or species alias, tagged with
	 * the matching code, and then clears the selection.
	 */
	public void showUnitInfoDialog() {
		Vector selecteds = editor.getSelecteds();
		if (selecteds.size() == 1) { // Mono
			Object selected = selecteds.elementAt(0);
			if (selected == null)
				return;

			if (selected instanceof CompartmentAlias) {
				csDlg.showAliasProperty(selected, compartmentAliasSelected);
				sbmodel.getGStructure().deselectAll();
			} else if (selected instanceof SpeciesAlias) {
				csDlg.showAliasProperty(selected, speciesAliasSelected);
				sbmodel.getGStructure().deselectAll();
			}

		}
	}

	/**
	 * Renders the model into an ABGR image at the given scale. The white fill makes the result
	 * opaque, and the image is returned without being written anywhere.
	 */
	public BufferedImage getExportBufferedImage(double outputscale) {
		Dimension d = sbmodel.getModelSize();
		int iOutputW = (int) (d.getWidth() * outputscale);
		int iOutputH = (int) (d.getHeight() * outputscale);
		Rectangle2D clip = new Rectangle2D.Double(0, 0, iOutputW, iOutputH);

		BufferedImage img = new BufferedImage(iOutputW, iOutputH, BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D g2 = img.createGraphics();
		g2.setClip(clip);

		if (Preference.antialias) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		g2.setColor(Color.white);
		g2.fillRect(0, 0, iOutputW, iOutputH);
		g2.scale(outputscale, outputscale);
		paintLogicalContents(g2);

		return img;
	}
}
