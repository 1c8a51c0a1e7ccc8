package jp.garsaza.celldesigner;

import com.lorsalix.panther.pathway.converter.CDToBioPax3;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrame;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.io.util.FilePather;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorButtonPanel;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamListingTable;
import jp.garsaza.celldesigner.database.SabioRK;
import jp.garsaza.celldesigner.exception.MiriamException;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNADialog2;
import jp.garsaza.celldesigner.sbmlExtension.GeneDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ProteinDialog2;
import jp.garsaza.celldesigner.sbmlExtension.RNADialog2;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.MessageDialog;
import jp.garsaza.sbw.SBWUtil;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarFile;
import javax.swing.SwingUtilities;
import jp.garsaza.celldesigner.plugin.CellDesignerPlug;
import jp.garsaza.celldesigner.util.RecentFilesMenu;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.SBase;
import java.awt.MediaTracker;
import java.io.Serializable;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.garsaza.celldesigner.plugin.PluginModel;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;
import java.awt.event.ActionListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;
import jp.garsaza.sbml.util.SpeciesIDEditDialog;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.util.SBaseComparator;
import jp.garsaza.sbml.util.ReactionDialog;
import org.sbml.libsbml.ListOf;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.layer.swing.LayerNameInputDialog;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import java.awt.Dimension;
import java.math.BigDecimal;
import jp.caldatra.graphics.draw.GPaintOrder;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GStructureReporter;
import jp.garsaza.sbml.util.AlgebraicRuleDialog;
import jp.garsaza.sbml.util.CompartmentDialog;
import jp.garsaza.sbml.util.CompartmentTypeDialog;
import jp.garsaza.sbml.util.CompartmentVolumeRuleDialog;
import jp.garsaza.sbml.util.ConstraintDialog;
import jp.garsaza.sbml.util.EventAssignmentDialog;
import jp.garsaza.sbml.util.EventDialog;
import jp.garsaza.sbml.util.FunctionDefinitionDialog;
import jp.garsaza.sbml.util.InitialAssignmentDialog;
import jp.garsaza.sbml.util.KineticLawDialog;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.ModelDialog;
import jp.garsaza.sbml.util.ModifierSpeciesReferenceDialog;
import jp.garsaza.sbml.util.NotesDialog;
import jp.garsaza.sbml.util.ParameterDialog;
import jp.garsaza.sbml.util.ParameterListPanel;
import jp.garsaza.sbml.util.ParameterRuleDialog;
import jp.garsaza.sbml.util.RuleDialog;
import jp.garsaza.sbml.util.RuleListPanel;
import jp.garsaza.sbml.util.SpeciesConcentrationRuleDialog;
import jp.garsaza.sbml.util.SpeciesDialog;
import jp.garsaza.sbml.util.SpeciesListPanel;
import jp.garsaza.sbml.util.SpeciesReferenceDialog;
import jp.garsaza.sbml.util.SpeciesTypeDialog;
import jp.garsaza.sbml.util.UnitDefinitionDialog;
import jp.garsaza.sbml.util.UnitDialog;
import java.awt.event.ItemEvent;
import java.awt.event.MouseListener;
import jp.garsaza.celldesigner.database.BioModels;
import jp.garsaza.celldesigner.database.DBGET;
import jp.garsaza.celldesigner.database.EntrezGene;
import jp.garsaza.celldesigner.database.GeneWiki;
import jp.garsaza.celldesigner.database.GenomeNetworkPlatform;
import jp.garsaza.celldesigner.database.IHOP;
import jp.garsaza.celldesigner.database.MetaCyc;
import jp.garsaza.celldesigner.database.PANTHERPathway;
import jp.garsaza.celldesigner.database.PosMed;
import jp.garsaza.celldesigner.database.Pubmed;
import jp.garsaza.celldesigner.database.SGD;
import jp.garsaza.sbml.autoLayout.y.option.LayoutResourceBundleUtil;
import java.awt.geom.Point2D;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.util.DebugPrinter;
import jp.garsaza.celldesigner.copasi.CopasiGUI;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.util.OpenURLThread;
import jp.garsaza.celldesigner.util.UpdateChecker;
import jp.garsaza.sbml.util.PopupSettingDialog;
import jp.caldatra.graphics.draw.GGroup;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import jp.garsaza.celldesigner.util.AKBorderLayout;
import jp.garsaza.sbml.util.ASTErrorNode;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Reaction;
import javax.swing.JEditorPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import jp.garsaza.sbml.util.SBaseDialog;
import java.awt.Frame;
import java.awt.event.KeyListener;
import javax.swing.plaf.TabbedPaneUI;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.util.Debug;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import net.roydesign.mac.MRJAdapter;
import com.sun.java.swing.plaf.motif.MotifLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import jp.garsaza.sbml.util.ExportCSVEditDialog;
import edu.caltech.sbw.SBWApplicationException;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import jp.garsaza.sbml.autoLayout.y.option.DefaultAutoLayoutDialog;

/**
 * Main application frame. It listens for multi-window, zoom-frame, model and item changes, and it
 * keeps the most recently constructed instance in a static field.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {
	
	private SBFactory factory;
	private SBMLFiler filer;

	/**
	 * Static, so the file manager and recent-file list are shared by every MainWindow instance.
	 */
	private static MyFileManager fileManager;
	private static RecentFiles recentFiles;
	private FilePather exportFilePather;
	
	/**
	 * Target of the edit actions. Most actions do nothing while it is null.
	 */
	private SBModelFrame currentSBFrame = null;
    /**
     * null If SBW not available
     */
    private static SBWUtil sbwUtil = null;


	// 同じツールを繰り返し使う
	private boolean isInputRepeat = false;
    /**
     * Returned by inqSetNameFlg.
     */
    private boolean isNameInputDialog = true;
	private JSplitPane split1 = new JSplitPane();
	private JSplitPane split2 = new JSplitPane();
	private JSplitPane listNotesSplit = new JSplitPane(0);
    /** main menu bar. */
    private JMenuBar mainMenuBar = new JMenuBar();
	private JLabel statusBar = new JLabel();
	public static final int SystemMacroMaxNumbers = 99;
	public static final String MacroTooltipPrefix = "MACRO#TOOLTIP#PREFIX:";
	/**
	 * The static block at the end promotes index 10 of this list by position, so moving "State
	 * Transition" or inserting a name before it puts a different macro first.
	 */
	public static final String[] SystemMacroNameSET = {"Catalysis", "Inhibition", "Complex Association",
			"Complex Dissociation", "ATP/ADP", "GTP/GDP", "Add Catalysis", "Add Inhibition", "Phosphorylation",
			"Add/Edit Residue Modification", "State Transition", "Transcription", "Translation", "Ion Channel",
			"Reaction Target"};
	/**
	 * Holds one entry per zoom rate, so its length always matches ZoomFrame.zoomRate.
	 */
	public static final String[] zoomSelect = new String[ZoomFrame.zoomRate.length];
    /**
     * createMacroToolBar indexes SystemMacroNameSET up to this count, so it must not exceed that
     * array's length.
     */
    public static final int SystemMacroNumbers;
	public static int[] SystemMacroShowFlagSET;
	public static int[] SystemMacroShowOrderSET;
	public static String[] currMacroShowNameSET;
	public static int[] currMacroShowFlagSET;
    /**
     * Order values are looked up from 1 to 100 by setToolbarOfMainWinFromCurrData.
     */
    public static int[] currMacroShowOrderSET;
	public static String[] readedMacroShowNameSET;
	public static int[] readedMacroShowFlagSET;
	public static int[] readedMacroShowOrderSET;
	public static boolean bHaveSavedMacroUIDataFlg;
	public static boolean bSavedMacroUIDataHaveErrFlg;
	private JPanel progressBarPanel = new JPanel(new BorderLayout());

	private static MyProgressBar progressBar = new MyProgressBar(0, 100);
	private static MyTask progressBarTask;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private JTabbedPane jTabbedPane3 = new JTabbedPane();
	private AppSplash splash = null;
	private SBMLControl sbmlcontrol;
	private SBSymbolPaletteDialog paletteDialog = null;
	//シンボリックなリストをsbmlPanelListsに集約
	private SBMLPanelLists sbmlPanelLists;

	/**
	 * List content JPanels for SBML elements
	 */
	private SBaseListPanel proteinListPanel;

	/**
	 * Dialogs for each of SBase elements
	 */
	private ProteinDialog2 proteinDialog;

	/**
	 * Static, so the MIRIAM panels are shared by every MainWindow instance.
	 */
	private static MiriamMainPanel miriamMainPanel;
	private static MiriamEditDialog miriamEditDialog;
	private static MiriamMainDialog miriamMainDialog;
	private static MiriamListingEditorPanel miriamListingEditorPanel;
	private static MiriamListingEditorButtonPanel jpanelMiriamButton;
	private static MiriamListingEditorDialog miriamListingEnhanceEditorDialog;
	private SBaseListPanel geneListPanel;
	private GeneDialog2 geneDialog;
	private SBaseListPanel rnaListPanel;
	private RNADialog2 rnaDialog;
	private SBaseListPanel antisensernaListPanel;
	private AntiSenseRNADialog2 antisensernaDialog;

	/**
	 * Help dialogs
	 */
	private HelpDialog helpdialog;
	private HelpDialog cdHelpDialog;

	/**
	 * Shows the status of the editor, edit mode or not.
	 */
	private static boolean isEditMode = true;
	private boolean isSaveEnabled = true;
	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 300;

	private static int divideposition = -1;
	private int resetDivide = 0;
	private JSplitPane jSplitBase = new JSplitPane(0);

	/**
	 * Layer Tree Panel
	 */
	private JScrollPane jLayerTreeBase = new JScrollPane();
	
	/** LayerTreePanel.
	  ************************************************************/
	private LayerTreePanel layerTreePanel = null;
	/**
	 * Holds one toolbar button per row of strArrCompartmentToolbarAddtionalMsg. That static array
	 * is set up before any instance exists, so its length is known here.
	 */
	private PaletteToolBarButton[] buttonsCompartmentToolbarAddtional = new PaletteToolBarButton[MainWindow.strArrCompartmentToolbarAddtionalMsg.length];
	private static boolean bIgnorAllCheckAndMessageNotice;

	public LayerManager getSelectedLayer() {
		// Returns null when no model frame is open or the frame has no model. Otherwise the tree
		// panel picks from the current model's layers.
		return (this.currentSBFrame != null && this.currentSBFrame.getSBModel() != null) ? this.layerTreePanel.getSelectedLayer(this.currentSBFrame.getSBModel().getGStructure().getLayers()) : null;
	}

	/**
	 * Tree content JPanel for entire SBML elements
	 */
	private JScrollPane jTreeBase = new JScrollPane();
    /**
     * Component tree Panel
     */
    private MyTreePanel myTreePanel = null;

    // mouse event handlers
    private GMouseInterpreter mouseInterpreter;
	private LoupeDialog2 loupedialog;

	/**
	 * dialogs for components and reactions.
	 */
	private EditComponentsDialog2 editcomponentsdialog;
	private EditReactionsDialog editreactionsdialog;
	private MacroUIsettingDialog macroUIdialog;
	private SetIconSizeDialog setIconSizeDialog;
	private SelectResidueModificationDialog selectResidueModificationDialog;
	private ReactionTargetDialog reactionTarget;
	private TitledBorder titledBorder1;
	private Vector listOfCP;
	private JMenu menuCP;
	private JMenuItem menuIDDialog;
	private JMenuItem menuReactionIDReplaceDialog;
	private JMenuItem menuPopupDialog;
	private JMenuItem menuSpeciesNameFontDialog;
	private JMenuItem menuAddLayer;
	private JMenuItem menuItemCopasiGUI = null;

    /** An instance of SABIO-RK. */
    private SabioRK sabioRKInstance = null;
	private HashMap actionReservoir = new HashMap();
	public HashMap actionDuplication = new HashMap();
	public static final int OBJ_CLASS_NAME = 0;

	// menu names
	public static String MENU_NAME_FILE = "File";

	public static String MENU_NAME_EDIT = "Edit";

	public static String MENU_NAME_EDIT_ALIGNMENT = "Alignment";

	public static String MENU_NAME_EDIT_SPECIESIDREPLACE = "Replace Species ID ...";

	public static String MENU_NAME_EDIT_REACTIONIDREPLACE = "Replace Reaction ID ...";

	public static String MENU_NAME_EDIT_ADDLAYER = "Add Layer";

	public static String MENU_NAME_EDIT_SBOTERMVALUE = "SBOTerm Value";

	public static String MENU_NAME_COMPONENT = "Component";

	public static String MENU_NAME_COMPONENT_ADDTEXT = "Add Text";

	public static String MENU_NAME_VIEW = "View";

	public static String MENU_NAME_DATABASE = "Database";

	public static String MENU_NAME_LAYOUT = "Layout";

	public static String MENU_NAME_SIMULATION = "Simulation";

	public static String MENU_NAME_PLUGIN = "Plugin";

	public static String MENU_NAME_WINDOW = "Window";

	public static String MENU_NAME_SBW = "SBW";

	public static String MENU_NAME_PREFERENCE = "Preference";

	public static String MENU_NAME_HELP = "Help";

	public static String MENU_NAME_ZOOM_SELECT = "Zoom Select";
	
	public class NewAction extends MyAbstractAction {
		NewAction(String text, String desc, KeyStroke accelerator) { super(text, desc, accelerator); }
		public void actionPerformed(ActionEvent e) { MainWindow.fileManager.getNewCommand(); changeCPMenuEnability(); SBEventRecorder.addLog("New worksheet"); }
	}
	
	public class OpenAction extends MyAbstractAction {
		OpenAction(String text, String desc, KeyStroke accelerator) { 	super(text, desc, accelerator);	}
		public void actionPerformed(ActionEvent e) { MainWindow.fileManager.getOpenCommand(); changeCPMenuEnability(); }
	}
	
	public class OpenInSBGNViewerAction extends MyAbstractAction {
		OpenInSBGNViewerAction(String text, String desc, KeyStroke accelelator) { super(text, desc, accelelator); }
		public void actionPerformed(ActionEvent e) {
			if (MainWindow.this.currentSBFrame == null) { return; }
			String modelName = MainWindow.this.currentSBFrame.getFilename();
			// This title prefix equals SBGN_VIEWER_PREFIX, so the two must change together.
			MainWindow.this.currentModelTitle = "[" + "SBGNViewer" + "] " + modelName;
			// The current-millisecond prefix keeps repeated exports of the same model from reusing
			// one file name. For example, model "cell" at millis 12345 becomes "F12345_cell.xml".
			// A name already ending in ".xml" gets no second suffix.
			String fileName = new String("F" + System.currentTimeMillis() + "_" + modelName);
			if (!modelName.endsWith(".xml")) { fileName = fileName.concat(".xml"); }
			// temporary copy of the model, removed once the viewer has opened it
			File file = new File(fileName);			
			try {
				MainWindow.fileManager.getSaveCommandInSBGNViewer(MainWindow.this.currentSBFrame, file);				
				MainWindow.fileManager.getOpenInSBGNViewerCommand(file); 
			} catch (Exception ex) {
				String errorMessage = "Create SBGNViewer error!";
				String errorTitle = "Error";
				JOptionPane.showMessageDialog(MainWindow.this.currentSBFrame, errorMessage, errorTitle, 0);
			} finally {
				// The file is deleted even when saving or opening fails. The viewer must therefore
				// have read it before the open command returns.
				file.delete();
			}
		}		
	}
	
	public class CloseAction extends MyAbstractAction {
		CloseAction(String text, String desc, KeyStroke accelerator) {	super(text, desc, accelerator); }
		/**
		 * Any exception from closing is dropped. The CP menu is then not refreshed.
		 */
		public void actionPerformed(ActionEvent e) { try { MainWindow.fileManager.getCloseCommand(MainWindow.this.getCurrentModel(), true, true); changeCPMenuEnability(); } catch (Exception e1) {} }
	}
	
	public class CloseAllAction extends MyAbstractAction {
		CloseAllAction(String text, String desc, KeyStroke accelerator) {	super(text, desc, accelerator);	}
		public void actionPerformed(ActionEvent e) { 
			try { 
				SBEventRecorder.addLog("Close ALL file Start...");
				MainWindow.fileManager.getCloseAllCommand(true, true); 
				// CP entries are removed only after all models have closed without an exception.
				changeCPMenuEnability(); removeAllListOfCP();
				SBEventRecorder.addLog("Close ALL file End");
			} catch (Exception e1) {}
		}
	}
	
	public class SaveAction extends MyAbstractAction {
		SaveAction(String text, String desc, KeyStroke accelerator) { super(text, desc, accelerator); }
		public void actionPerformed(ActionEvent e) { try { MainWindow.fileManager.getSaveCommand(MainWindow.this.getCurrentModel()); changeCPMenuEnability(); } catch (Exception e1) {} }
	}
	
	public class SaveAsAction extends MyAbstractAction {
		SaveAsAction(String text, String desc, KeyStroke accelerator) { 	super(text, desc, accelerator);	}
		public void actionPerformed(ActionEvent e) { try { MainWindow.fileManager.getSaveAsCommand(MainWindow.this.getCurrentModel()); } catch (Exception e1) {} }
	}
	
	public class SaveAllAction extends MyAbstractAction {
		SaveAllAction(String text, String desc, KeyStroke accelerator) { 	super(text, desc, accelerator);	}
		public void actionPerformed(ActionEvent e) {
			try {
				SBEventRecorder.addLog("Save ALL file Start...");
				MainWindow.fileManager.getSaveAllCommand(); 
				SBEventRecorder.addLog("Save ALL file End");
			} catch (Exception e1) {} }
	}

	public class ExportListAsCSVAction extends MyAbstractAction {
		ExportListAsCSVAction(String text, String desc, KeyStroke accelerator) {
			super(text, desc, accelerator);
		 }
		public void actionPerformed(ActionEvent e) {
			if (MainWindow.this.currentSBFrame == null) { return; }
			exportListToCSV();
			String log = "Export List" + " to " + "CSV";
			SBEventRecorder.addLog(log);
		}
	}
  
	public class ExportBioPAXAction extends MyAbstractAction {
		  ExportBioPAXAction(String text, String desc, KeyStroke accelerator) {
			  super(text, desc, accelerator); 
		  }
		@Override
		public void actionPerformed(ActionEvent e) {
			if (MainWindow.this.currentSBFrame == null) { return; }
			SBModel sbml = MainWindow.this.currentSBFrame.getSBModel();
			// The model's SBO term and MIRIAM metaids are refreshed before the converter reads the
			// model.
			if(sbml != null) {
				sbml.setSBOTerm(sbml.getModel());
				CelldUtil.resetMetaidAndAnnotationOfMiriam(sbml);
			}
			new CDToBioPax3(sbml);
			String log = "Export " + MainWindow.this.currentSBFrame.getFilename() + " as BioPAX Level 3";
			SBEventRecorder.addLog(log);
		}		
	}
	
	public class ExitAction extends MyAbstractAction {
		ExitAction(String text, String desc, KeyStroke accelerator) { super(text, desc, accelerator);	}
		public void actionPerformed(ActionEvent e) {
			MainWindow.this.exitFrame(true);
		}
	}

	// keeps repainting the progress bar while this task's thread is the current progress bar thread
	class MyTask implements Runnable {
		/**
		 * Constructor.
		 * @param parent Object of MainWindow
		 */
		public MyTask(MainWindow parent) { }

		/**
		 * Repaints the progress bar while the progress bar thread is running.
		 */
		public void run() {
            Thread thread = Thread.currentThread();
            // The loop stops only when progressBarThread no longer refers to this thread. An
            // interrupt just cuts one 500 ms sleep short, and the loop keeps going.
            while(thread == progressBarThread) {

                try { paintImmediately();  Thread.sleep(500);
                } catch(InterruptedException e) { }
            }
        } 	
	}
	public static final String strSELECTMODE = "SELECT_MODE";
    
    // Compartment　Optional Tool Button(メッセージ),配列の順番とボタン順番が連動
    public static final String[][] strArrCompartmentToolbarAddtionalMsg = {
			{ "compartmentToolbarAll", "Show all buttons of Compartment toolbar" },
			{ "compartmentToolbarCompact", "Show compact Compartment toolbar" } };
	
	public static final int NORMAL_TYPE = 1;
	public static final int SBGNVIEWER_TYPE = 2;

	/**
	 * Each row holds an action class and two flags. The flags are stored as Boolean objects
	 * through autoboxing, so readers must cast them. The listener, panel and dialog tables below
	 * use the same three-column shape.
	 */
	public static final Object[][] actionStatus = {
			{ NewAction.class, true, true },
			{ OpenAction.class, true, true },
			{ CloseAction.class, true, true },
			{ CloseAllAction.class, true, true },
			{ SaveAction.class, true, false },
			{ SaveAsAction.class, true, false },
			{ SaveAllAction.class, true, false },
			{ ExportListAsCSVAction.class, true, false },
			{ ExportPureLevel1Version1Action.class, true, false },
			{ ExportPureLevel1Version2Action.class, true, false },
			{ ExportPureLevel2Version1Action.class, true, false },
			{ ExportPureLevel2Version2Action.class, true, false },
			{ ExportPureLevel2Version3Action.class, true, false },
			{ ExportPureLevel2Version4Action.class, true, false },
			{ ExportBioPAXAction.class, true, false },
			{ ExportImageAction.class, true, true },
			{ PrintAction.class, true, true },
			{ ExitAction.class, true, true },
			{ UndoAction.class, true, false },
			{ RedoAction.class, true, false },
			{ CutAction.class, true, false },
			{ CopyAction.class, true, false },
			{ PasteAction.class, true, false },
			{ DeleteAction.class, true, false },
			{ CreateGroupAction.class, true, false },
			{ SetGridSizeAction.class, true, false },
			{ SetGridSnapAction.class, true, true },
			{ SetGridVisibilityAction.class, true, true },
			{ RepeatedCreationAction.class, true, false },
			{ NameDialogAppearanceAction.class, true, false },
			{ AlignmentLeftAction.class, true, false },
			{ AlignmentHorizontalCenterAction.class, true, false },
			{ AlignmentRightAction.class, true, false },
			{ AlignmentTopAction.class, true, false },
			{ AlignmentVerticalCenterAction.class, true, false },
			{ AlignmentBottomAction.class, true, false },
			{ AlignmentHorizontalAction.class, true, false },
			{ AlignmentVerticalAction.class, true, false },
			{ FinetuningUpAction.class, true, false },
			{ FinetuningDownAction.class, true, false },
			{ FinetuningLeftAction.class, true, false },
			{ FinetuningRightAction.class, true, false },
			{ SelectAllAction.class, true, false },
			{ FindSpeciesAction.class, true, false },
			{ ChangeIdentityAction.class, true, false },
			{ InfoBoxEditAction.class, true, false },
			{ ChangeSpeciesNameFontSize.class, true, true },
			{ OpenSBMLEditDialogAction.class, true, false },
			{ OpenKineticLawEditDialogAction.class, true, false },
			{ OpenProteinEtcEditDialogAction.class, true, false },
			{ SetActiveAction.class, true, false },
			{ ChangeComplexViewAction.class, true, false },
			{ ChangeCompartmentTypeAction.class, true, false },
			{ ReformReactionAction.class, true, false },
			{ ChangeReactionConnectionPolicyAction.class, true, false },
			{ ModelInformationAction.class, true, false },
			{ ModelDescriptionAction.class, true, false },
			{ ModelMiriamInfoAction.class, true, false },
			{ ModelMiriamInfoEnhanceEditorAction.class, true, false },
			{ ModelNotesAction.class, true, false },
			{ GeneralNotesAction.class, true, false },
			{ ProteinNotesAction.class, true, false },
			{ SBOTermNotCareAction.class, true, false },
			{ SBOTermSetAction.class, true, false },
			{ SBOTermRemoveAction.class, true, false },
			{ AddTextAction.class, true, false },
			{ ResourceOfDescriptionOfReactionAction.class, true, false },
			{ ZoomInAction.class, true, true },
			{ ZoomOutAction.class, true, true },
			{ ZoomFitAction.class, true, true },
			{ ZoomResetAction.class, true, true },
			{ MoveToFrontAction.class, true, true },
			{ MoveToBackAction.class, true, true },
			{ ShowBirdsEyeViewAction.class, true, true },
			{ ResizeDrawAreaAction.class, true, false },
			{ ResizeListAreaAction.class, true, false },
			{ ShowTreeAction.class, true, false },
			{ ShowListAction.class, true, true },
			{ AntialiasAction.class, true, true },
			{ ShowReactionNameAction.class, true, true },
			{ ConnectToBioModelsAction.class, true, false },
			{ ConnectToSabioRKAction.class, true, false },
			{ ConnectToPANTHERAction.class, true, false },
			{ ConnectToSGDAction.class, true, false },
			{ ConnectToDBGETAction.class, true, false },
			{ ConnectToPubmedAction.class, true, false },
			{ ConnectToEntrezGeneAction.class, true, false },
			{ ConnectToMetaCycAction.class, true, false },
			{ ConnectToGeneWikiAction.class, true, false },
			{ ConnectToiHOPAction.class, true, false },
			{ ConnectToGenomeNetworkPlatformAction.class, true, false },
			{ OrthogonalLayoutAction.class, true, false },
			{ OrthogonalEdgeRouterAction.class, true, false },
			{ OrganicLayoutSmartAction.class, true, false },
			{ OrganicLayoutClassicAction.class, true, false },
			{ OrganicEdgeRouterAction.class, true, false },
			{ IncrementalHierarchicLayoutAction.class, true, false },
			{ HierarchicLayoutAction.class, true, false },
			{ CircularLayoutAction.class, true, false },
			{ TreeLayoutAction.class, true, false },
			{ DefaultAutoLayoutAction.class, true, false },
			{ ApplyComponentSettingsToAllAction.class, true, false },
			{ ShowAutoTagAction.class, true, true },
			{ OpenInSBGNViewerAction.class, true, false }
	};

	/**
	 * Each row is a menu path (top-level name, then optionally a submenu name) followed by two
	 * flags. The paths copy the MENU_NAME_* values when the class is initialized, so assigning a
	 * new value to one of those public fields later does not change the paths stored here.
	 */
	public static final Object[][] menuStatus = {
			{ new String[] { MENU_NAME_FILE }, true, true },
			{ new String[] { MENU_NAME_EDIT }, true, true },
			{ new String[] { MENU_NAME_EDIT, MENU_NAME_EDIT_ALIGNMENT }, true,
					false },
			{ new String[] { MENU_NAME_EDIT, MENU_NAME_EDIT_SPECIESIDREPLACE },
					true, false },
			{ new String[] { MENU_NAME_EDIT, MENU_NAME_EDIT_REACTIONIDREPLACE },
					true, false },
			{ new String[] { MENU_NAME_EDIT, MENU_NAME_EDIT_ADDLAYER }, true,
					false },
			{ new String[] { MENU_NAME_EDIT, MENU_NAME_EDIT_SBOTERMVALUE },
					true, false },
			{ new String[] { MENU_NAME_COMPONENT }, true, false },
			{ new String[] { MENU_NAME_COMPONENT, MENU_NAME_COMPONENT_ADDTEXT },
					false, false },
			{ new String[] { MENU_NAME_VIEW }, true, true },
			{ new String[] { MENU_NAME_DATABASE }, true, false },
			{ new String[] { MENU_NAME_LAYOUT }, true, false },
			{ new String[] { MENU_NAME_SIMULATION }, true, false },
			{ new String[] { MENU_NAME_PLUGIN }, true, false },
			{ new String[] { MENU_NAME_SBW }, true, false },
			{ new String[] { MENU_NAME_PREFERENCE }, true, false },
			{ new String[] { MENU_NAME_HELP }, true, true },
			{ new String[] { MENU_NAME_VIEW, MENU_NAME_ZOOM_SELECT }, true, true } };

	public static final Object[][] listenerStatus = {
			{ SBModel.class, true, false },
			{ SBModelChangeEvent.class, true, true },
			{ GStructureListener.class, true, false },
			{ GStructureReporter.class, true, false },
			{ GStructureEditor.class, true, false } };
	
	/**
	 * Panels of the main window.
	 */
	public Vector vctMainWindowPanels = new Vector();

	public static final Object[][] panelStatus = { { JTabbedPane.class, true, false },
			{ MyTreePanel.class, true, false }, { LayerTreePanel.class, true, false },
			{ NotesDisplayPanel.class, true, false },
			{ SpeciesListPanel.class, true, false }, { SBaseListPanel.class, true, false },
			{ ListPanel.class, true, false }, { ParameterListPanel.class, true, false },
			{ RuleListPanel.class, true, false } };

	/**
	 * Dialogs keyed by their class.
	 */
	public HashMap mapDialogs = new HashMap();

	public static final Object[][] dialogStatus = {
			{ AlgebraicRuleDialog.class, true, false },
			{ AntiSenseRNADialog2.class, true, false },
			{ CompartmentDialog.class, true, false },
			{ CompartmentVolumeRuleDialog.class, true, false },
			{ EventAssignmentDialog.class, true, false },
			{ EventDialog.class, true, false },
			{ FunctionDefinitionDialog.class, true, false },
			{ GeneDialog2.class, true, false },
			{ KineticLawDialog.class, true, false },
			{ ModelDialog.class, true, false },
			{ ModifierSpeciesReferenceDialog.class, true, false },
			{ ParameterDialog.class, true, false },
			{ ParameterRuleDialog.class, true, false },
			{ ProteinDialog2.class, true, false },
			{ ReactionDialog.class, true, false },
			{ RNADialog2.class, true, false },
			{ RuleDialog.class, true, false },
			{ SpeciesConcentrationRuleDialog.class, true, false },
			{ SpeciesDialog.class, true, false },
			{ SpeciesReferenceDialog.class, true, false },
			{ UnitDefinitionDialog.class, true, false },
			{ UnitDialog.class, true, false },
			{ SpeciesTypeDialog.class, true, false },
			{ CompartmentTypeDialog.class, true, false },
			{ InitialAssignmentDialog.class, true, false },
			{ ConstraintDialog.class, true, false },
			{ EditComponentsDialog2.class, true, false },
			{ EditReactionsDialog.class, true, false },
			{ MacroUIsettingDialog.class, true, false },
			{ SBSymbolPaletteDialog.class, true, false },
			{ SelectResidueModificationDialog.class, true, false },
			{ ReactionTargetDialog.class, true, false },
			{ SetIconSizeDialog.class, true, false },
			{ MonoSpeciesPropertyDialog.class, true, false },
			{ CompartmentAliasDialog.class, true, false },
			{ ReactionLinkDialog.class, true, false },
			{ FindSpecieDialog.class, true, false },
			{ NotesDialog.class, true, false },
			{ SBSymbolEditDialog.class, true, false },
			{ SelectUpdateOptionDialog.class, true, false },
			{ MiriamEditDialog.class, true, false },
			{ MiriamMainDialog.class, true, false },
			{ MiriamListingEditorDialog.class, true, false } };

	public static final int DOUBLE_CLICK = 2501;
	public static final int RIGHT_RELEASED = 2502;

	/**
	 * This has the same three-column shape, but each row is keyed by an int array of two codes
	 * instead of a class.
	 */
	public static final Object[][] mouseActionStatus = {
			{ new int[] { 501, 2501 }, true, false },
			{ new int[] { 502, 2502 }, true, true }
	};
	
	private String currentModelTitle = new String();
	  
	public static final String defaultNewModelTitle = "newModel";
    /** MainWindow instance. */
    private static MainWindow lastInstance;
	private static MIRIAM instanceMIRIAM;

	static final Insets toolBarButtonInsets = new Insets(0, 0, 0, 0);
	
	/**
	 * Returns null until the first MainWindow constructor has run. After that it returns the
	 * latest one.
	 */
	public static MainWindow getLastInstance() {
		return lastInstance;
	}
	
	public static MIRIAM getInstanceOfMIRIAM() {
		return instanceMIRIAM;
	}
	
	protected static ImageIcon createToolbarIcon(String path, String fileName){
		String imgLocation = path + File.separator + fileName + ".png";
		// Class.getResource resolves a path without a leading "/" relative to this class's
		// package. A missing image gives null, not an exception.
		URL imageURL = MainWindow.class.getResource(imgLocation);

		if (imageURL == null){			
			return null;
		} else { 
			return new ImageIcon(imageURL); }	
	}
	
	protected static Image createImage(String path, String fileName) {
		// For example, path "icons" and name "save" look up "icons/save.png". Callers must handle
		// the null returned for a missing resource.
		String imgLocation = path + "/" + fileName + ".png";
		URL imageURL = MainWindow.class.getResource(imgLocation);

		if (imageURL == null) { return null; }
		else { return Toolkit.getDefaultToolkit().getImage(imageURL); }
	} 

	// registers the first instance of each action class; later instances are collected as duplicates
	public abstract class MyAbstractAction extends AbstractAction {
		
		
		/**
		 * Registration is keyed by the runtime subclass, so AlignmentLeftAction and
		 * FinetuningLeftAction each register their own first instance. Building a second object of
		 * the same subclass only adds it to actionDuplication; it never replaces the reservoir
		 * entry.
		 */
		public MyAbstractAction(String text, String desc, KeyStroke accelerator) {
			super(text);
			putValue(Action.SHORT_DESCRIPTION, desc);
			if(accelerator != null){
				putValue(Action.ACCELERATOR_KEY, accelerator);
			}
			// Entries are keyed by the concrete action class, so only the first instance of each
			// class goes into actionReservoir. For example, building SaveAction twice leaves the
			// first in the reservoir and maps SaveAction.class to a Vector holding the second.
			if(actionReservoir.get(this.getClass()) == null){
				actionReservoir.put(this.getClass(), this);
			} else {
				if (actionDuplication.get(this.getClass()) == null){
					Vector value = new Vector();
					value.add(this);
					actionDuplication.put(this.getClass(), value);
				} else {
					Vector value = (Vector)actionDuplication.get(this.getClass());
					value.add(this);
					actionDuplication.put(this.getClass(), value);
				}
			}
		}
	}
	
	public MainWindow(String[] argv, boolean sbwconnected) {
		// Set first so that code run during initialization can already reach this window through
		// getLastInstance.
		MainWindow.lastInstance = this;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			showSplash();
			// The SBW helper is created only for an SBW connection. Otherwise the static sbwUtil
			// is left as it was.
			if (sbwconnected) {
				this.splash.info("connecting to SBW...");
				sbwUtil = new SBWUtil();
				sbwUtil.setOwnerFrame(getMyFrame());
			}
			
			MainWindow.instanceMIRIAM = MIRIAM.getLastInstance();
			// jbInit runs before myInit. The state refreshes below then run on the fully built
			// frame.
			jbInit();
			myInit(argv, splash);

			multiwindowStateChanged();
			componentSelectionChanged();
			initializeEditorState();
			
			setToolbarIcon();
			
			// A mouse press on the frame ends any edit still open in the MIRIAM listing table, so
			// the typed value is committed.
			addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					try {
						if (miriamListingEditorPanel != null){
							MiriamListingTable jTableMiriamEditor = miriamListingEditorPanel.getJTableMiriamEditor();
							if (jTableMiriamEditor != null && jTableMiriamEditor.isEditing()){
								jTableMiriamEditor.editingStopped(new ChangeEvent(this));
							}
						}
					} catch (Exception e1) {	}
				}
			});
			
			addWindowListener(new WindowAdapter(){
				public void windowActivated(WindowEvent e) {
				}
				// Element selection is interrupted when the window loses focus, unless the current
				// model frame asks for deactivation to be ignored.
				public void windowDeactivated(WindowEvent e) {
					if (currentSBFrame == null) { return; }
					if (mouseInterpreter != null && !currentSBFrame.isWindowDeactivatedIgnored()){
						mouseInterpreter.elementSelectorInterrupt();
						
						// The opposite window is null when focus moves outside this application.
						// In that case the mapping frame's state is left alone.
						if (e.getOppositeWindow() != null){
							int iExtendedState;
							// The mapping frame stays normal when focus moves to it or to one of
							// its children. Any other window iconifies it.
							if(e.getOppositeWindow() instanceof MappingArrayMassShowerMainWinFrm){
								iExtendedState = JFrame.NORMAL;
							} else if(e.getOppositeWindow().getParent() instanceof MappingArrayMassShowerMainWinFrm){
								iExtendedState = JFrame.NORMAL;
							} else {
								iExtendedState = JFrame.ICONIFIED;
							}
							try {
								// Any exception from the lookup, the cast or the state change is
								// ignored.
								Object rtn = MappingArrayMassShowerMainWinFrm.getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure();
								((MappingArrayMassShowerMainWinFrm)rtn).setExtendedState(iExtendedState);
							} catch (Exception err) {}
						}
					}					
				}
			});
			
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, "The target file not found. ", "Error", JOptionPane.ERROR_MESSAGE);
			// A missing target file or a MIRIAM error ends the process after the message is shown.
			System.exit(0);
		} catch (MiriamException myErr) {
			JOptionPane.showMessageDialog(null, myErr.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} catch (Exception e) { 
			
		} finally {
			// The splash screen is closed on every path, including after a swallowed exception.
			splashClose();
			System.gc();
		}
	}	
	
	private NewAction newAction;
	private OpenAction openAction;
	private CloseAction closeAction;
	private CloseAllAction closeAllAction;
	private SaveAction saveAction;
	private SaveAsAction saveAsAction;
	private SaveAllAction saveAllAction;
	private ExportListAsCSVAction exportListAsCSVAction;
	private PrintAction printAction;
	private ExportPureLevel1Version2Action exportL1V2Action;
	private ExportPureLevel2Version1Action exportL2V1Action;
	private ExportPureLevel2Version2Action exportL2V2Action;
	private ExportPureLevel2Version3Action exportL2V3Action;
	private ExportPureLevel2Version4Action exportL2V4Action;
	private ExportBioPAXAction exportBioPAXAction;
	private ExportImageAction exportImageAction;
	private ExitAction exitAction;	

	private ArrayList listOfPlugin;
	public static final int PLUGIN_MENU_INDEX = 7;
	public static boolean isNotify;

	/**
	 * Set by the plugin currently acting, so that SBaseAdded can leave it out of notifications.
	 */
	public static CellDesignerPlugin currentPluginInstance;

	/**
	 * Matches the title prefix that OpenInSBGNViewerAction builds.
	 */
	public static final String SBGN_VIEWER_PREFIX = "[SBGNViewer] ";

	public class ExportPureLevel2Version2Action extends MyAbstractAction {
		ExportPureLevel2Version2Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					// SBO terms and MIRIAM metaids and annotations are reset before the time-node
					// conversion and the export, so the written file reflects both.
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				// The conversion above changes the in-memory model, not a copy, so the open
				// document keeps the converted time nodes after export.
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 2));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 2";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public ArrayList getListOfPlugin() {
		return listOfPlugin;
	}

	/**
	 * Both a null list and an empty one count as having no plugins.
	 */
	public boolean hasListOfPlugin() {
		if (listOfPlugin == null || listOfPlugin.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Scans the "plugin" directory, resolved against the working directory, and rebuilds
	 * listOfPlugin from scratch on each call. The menu is inserted at index 7, so the bar must
	 * already hold at least seven menus. Any exception not caught inside the loop lands in the
	 * empty outer catch, which silently ends the scan and skips the remaining files.
	 */
	private void createPluginMenu() {
		try {
			listOfPlugin = new ArrayList();
			JMenu pluginMenu = new JMenu("Plugin");
			mainMenuBar.add(pluginMenu, 7);

			File pluginFiles = new File("plugin");

			File[] files = pluginFiles.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					URL url;
					url = new URL("file", "", file.getAbsolutePath());

					URL[] urls = new URL[1];
					urls[0] = url;
					// Each file gets its own class loader, so classes from different plugin jars
					// resolve separately.
					URLClassLoader ucl = new URLClassLoader(urls);

					JarFile jar = null;
					try {
						// Files that cannot be opened as a jar, such as stray text files or
						// subdirectories, are skipped here before any class is looked at.
						jar = new JarFile(file.getAbsolutePath());
					} catch (Exception e) {
						continue;

					}

					boolean isSucceeded = false;
					Enumeration entries = jar.entries();
					while (entries.hasMoreElements()) {
						String className = entries.nextElement().toString();
						if (className.endsWith("class")) {
							// An entry name like "a/b/Foo.class" becomes the binary class name
							// "a.b.Foo".
							className = className.replaceAll("\\.class$", "");
							className = className.replaceAll("/", ".");

							// A jar may contribute several plugins: every class assignable to
							// CellDesignerPlugin is instantiated, and each one needs an accessible
							// no-argument constructor.
							if (isClassPlugin(ucl, className)) {
								Class pluginClass = ucl.loadClass(className);

								CellDesignerPlugin plugin = (CellDesignerPlugin) pluginClass.newInstance();

								listOfPlugin.add(plugin);

								isSucceeded = true;

							}
						}

					}
					// Reached when the jar holds no class that loads and implements
					// CellDesignerPlugin.
					if (!isSucceeded) {
						System.out.println("*******load failed plugin = " + jar.getName());
					}

				}

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * A plugin needs an open model, so one is created when none is current. Returns false and logs
	 * an empty object list only if there is still no model after that.
	 */
	public boolean setPluginStartedEvent(ActionEvent e) {
		if (getCurrentModel() == null) {
			// Create and execute new file command...
			fileManager.getNewCommand();
		}
		if (getCurrentModel() != null) {
			SBModel sbModel = getCurrentModel().getSBModel();

			sbModel.setPluginStartedEvent(e);

			changeCPMenuEnability();

			return true;
		}

		SBEventRecorder.addLog(SBEventRecorder.getOperationName(30) + "\tOBJECTLIST=[]");

		return false;
	}

	private boolean isClassPlugin(ClassLoader classLoader, String className) {
		Class c = null;
		try {
			c = classLoader.loadClass(className);
		} catch (Throwable th) {
			System.err.println("Could not load " + className);
			return false;
		}
		Class p = CellDesignerPlugin.class;
		return (p.isAssignableFrom(c));
	}

	/**
	 * The plugin named by currentPluginInstance is skipped, so the plugin that added the element
	 * is not notified of its own change. Every entry in listOfPlugin must also be a
	 * CellDesignerPlug, and listOfPlugin must have been built by createPluginMenu before this
	 * runs.
	 */
	public void SBaseAdded(SBase sbase) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);

			if (plugin.isStarted()) {
				if (currentPluginInstance != plugin) {
					plugin.SBaseAdded(sbase);
				}
			}
		}
	}

	public class ExportPureLevel1Version1Action extends MyAbstractAction {
		ExportPureLevel1Version1Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				if (currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(currentSBFrame.getSBModel().getModel());
				}
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(1, 1));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 1 Version 1";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel1Version2Action extends MyAbstractAction {
		ExportPureLevel1Version2Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					// The warning is informational only: export continues either way, and the
					// listed component kinds are not written to the file.
					boolean haveNewComponent = needShowAutoDeleteMessageBeforeExport(sbModel.getModel());
					if (haveNewComponent) {
						JOptionPane.showMessageDialog(MainWindow.this, "The following can not be export to xml file,\nin Pure Level 1 Version 2.\n[CompartmentType] [SpeciesType]\n[InitialAssignment] [Constraint]\n",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(1, 2));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 1 Version 2";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel2Version1Action extends MyAbstractAction {
		ExportPureLevel2Version1Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {

					// warn about components that Level 2 Version 1 can not hold
					boolean haveNewComponent = needShowAutoDeleteMessageBeforeExport(sbModel.getModel());

					if (haveNewComponent) {

						JOptionPane.showMessageDialog(MainWindow.this, "The following can not be export to xml file,\nin Pure Level 2 Version 1.\n[CompartmentType] [SpeciesType]\n[InitialAssignment] [Constraint]\n",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}

					if (sbModel != null) {

						CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);

					}
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 1));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 1";
				SBEventRecorder.addLog(log);
			}

		}
	}

	public class ExportPureLevel2Version3Action extends MyAbstractAction {
		ExportPureLevel2Version3Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 3));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 3";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel2Version4Action extends MyAbstractAction {
		ExportPureLevel2Version4Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 4));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 4";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportImageAction extends MyAbstractAction {
		ExportImageAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				// Selection is cleared before output. The export is deferred to a later event so
				// that the deselection is handled first, and currentSBFrame is read when the
				// deferred task runs, not when the action fires.
				currentSBFrame.getSBModel().getGStructure().deselectAll();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						currentSBFrame.exportImage(exportFilePather, null, null, null);
					}
				});
			}
		}
	}

	public class PrintAction extends MyAbstractAction {
		PrintAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				// Same ordering as image export: deselect now, then print and log from a later
				// event on the event thread.
				currentSBFrame.getSBModel().getGStructure().deselectAll();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						currentSBFrame.printOut();
						String log = "Print " + currentSBFrame.getFilename();
						SBEventRecorder.addLog(log);
					}
				});
			}
		}
	}

	public MyFileManager getMyFileManager() {
		return fileManager;
	}

	public SBMLFiler getFiler() {
		return filer;
	}

	private void createFileMenuActions() {

		// All action fields must be set here before createFileMenu runs, because that method reads
		// them into its arrays.
		newAction = new NewAction("New", "New", KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		openAction = new OpenAction("Open", "Open", KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		closeAction = new CloseAction("Close", "Close", KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Close All uses the same key as Close plus Alt. The masks occupy distinct bits, so adding
		// them combines them.
		closeAllAction = new CloseAllAction("Close All", "Close All", KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.ALT_DOWN_MASK));
		saveAction = new SaveAction("Save", "Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveAsAction = new SaveAsAction("Save As...", "Save As", null);
		saveAllAction = new SaveAllAction("Save All", "Save All", null);
		exportListAsCSVAction = new ExportListAsCSVAction("Export List to CSV...", "Export List to CSV", null);
		exportL1V2Action = new ExportPureLevel1Version2Action("Export Pure Level 1 Version 2...", "", null);
		exportL2V1Action = new ExportPureLevel2Version1Action("Export Pure Level 2 Version 1...", "", null);
		exportL2V2Action = new ExportPureLevel2Version2Action("Export Pure Level 2 Version 2...", "", null);
		exportL2V3Action = new ExportPureLevel2Version3Action("Export Pure Level 2 Version 3...", "", null);
		exportL2V4Action = new ExportPureLevel2Version4Action("Export Pure Level 2 Version 4...", "", null);
		exportBioPAXAction = new ExportBioPAXAction("Export BioPAX Level 3...", "", null);
		exportImageAction = new ExportImageAction("Export Image...", "Export Image", null);
		printAction = new PrintAction("Print...", "Print", KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		exitAction = new ExitAction("Exit", "Exit", KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	private void createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		mainMenuBar.add(fileMenu);

		// This order fixes the menu layout. A separator follows New (i == 0), Close All (i == 3)
		// and Save All (i == 6), so reordering the array also needs the indexes below updated.
		Action[] defaults = { newAction, openAction, closeAction, closeAllAction, saveAction, saveAsAction, saveAllAction};

		for (int i = 0; i < defaults.length; i++) {
			// Positions are 1-based, hence i + 1.
			fileManager.appendMenuItem(fileMenu, defaults[i], i + 1);
			if ((i == 0) || (i == 3) || (i == 6)) {
				fileMenu.addSeparator();
			}
		}

		// Add "Recently Open Files" submenu to the File Menu
		new RecentFilesMenu(fileMenu, recentFiles, fileManager);

		fileMenu.addSeparator();

		Action[] extend = { exportListAsCSVAction, exportL1V2Action, exportL2V1Action, exportL2V2Action, exportL2V3Action, exportL2V4Action, exportBioPAXAction, exportImageAction, printAction, exitAction};

		JMenuItem menuitem = null;
		for (int i = 0; i < extend.length; i++) {
			menuitem = new JMenuItem(extend[i]);
			// Menu items built from actions would otherwise show the action's icon and description
			// tooltip.
			menuitem.setIcon(null);
			menuitem.setToolTipText(null);
			fileMenu.add(menuitem);

			// Classes are compared by exact type, so a subclass of these actions gets no
			// separator. Separators end the CSV, SBML/BioPAX, image and print groups, and one also
			// follows Exit.
			if (extend[i].getClass() == ExportListAsCSVAction.class || extend[i].getClass() == ExportImageAction.class || extend[i].getClass() == PrintAction.class || extend[i].getClass() == ExitAction.class) {
				fileMenu.addSeparator();
			}
		}
	}

	/**
	 * Notice SpeciesAlias is added.
	 */
	public void SBaseAdded(SpeciesAlias sbase, Species parent) {
		// Only started plugins get this notice, and the plugin held in currentPluginInstance is
		// skipped. If currentPluginInstance is null, every started plugin is notified. The four
		// methods below follow the same rule.
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);

			if (plugin.isStarted() && currentPluginInstance != plugin) {
				plugin.SBaseAdded(sbase, parent);
			}

		}
	}

	/**
	 * Notice SBase is changed.
	 */
	public void SBaseChanged(SBase sbase) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted() && currentPluginInstance != plugin) {
				plugin.SBaseChanged(sbase);
			}

		}

	}

	/**
	 * Notice SpeciesAlias is changed.
	 */
	public void SBaseChanged(SpeciesAlias sbase, Species parent) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted() && currentPluginInstance != plugin) {
				plugin.SBaseChanged(sbase, parent);
			}

		}

	}

	/**
	 * Notice SBase is deleted.
	 */
	public void SBaseDeleted(SBase sbase) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted() && currentPluginInstance != plugin) {
				plugin.SBaseDeleted(sbase);
			}

		}
	}

	/**
	 * Notice SpeciesAlias is deleted.
	 */
	public void SBaseDeleted(SpeciesAlias sbase, Species parent) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted() && currentPluginInstance != plugin) {
				plugin.SBaseDeleted(sbase, parent);
			}

		}
	}

	/**
	 * Open PluginModel.
	 */
	public boolean openModelFromString(PluginModel pmodel) {
		// Converts the plugin model into a new Model, wraps it in an SBMLDocument and hands the
		// SBML text to the file manager's open command, using the model id. Any exception along
		// the way returns false, and no partial result is reported.
		try {
			Model newModel = PluginSBaseConverter.convertToModel(pmodel,
					new Model(2, 4));
			SBMLDocument doc = new SBMLDocument(2, 4);
			doc.setModel(newModel);
			fileManager.getOpenCommand(new StringBuffer(doc.toSBML()),
					newModel.getId());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Notice SBase of Loaded Model
	 */
	public void modelOpened(SBase sbase) {
		// Unlike the add, change and delete notices, this one does not skip currentPluginInstance.
		// Every started plugin is told, and so are the plugins in modelSelectChanged and
		// modelClosed.
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted()) {
				plugin.modelOpened(sbase);
			}
		}

	}

	/**
	 * 現在選択中のモデルの情報をプラグイン側に知らせるための関数
	 */
	public void noticeSelectedInfoToPluginSide(Vector selecteds) {
		boolean needNotice = false;

		// selected が空っぽならなにもしない
		if (selecteds == null || selecteds.size() == 0) {
			return;
		}

		// selected 内に SpeciesAlias か ReactionLink が含まれているかチェック
		for (int i = 0; i < selecteds.size(); i++) {
			if (selecteds.get(i) instanceof SpeciesAlias) {
				needNotice = true;
				break;
			} else if (selecteds.get(i) instanceof ReactionLink) {
				needNotice = true;
				break;
			}
		}

		// 1つもなければ、なにもしない
		if (!needNotice) {
			return;
		}

		// The notice carries no arguments. Every started plugin gets it, including
		// currentPluginInstance.
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted()) {
				plugin.SBaseSelected();
			}

		}
	}

	/**
	 * Notice SBase of Selected Model
	 */
	public void modelSelectChanged(SBase sbase) {

		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted()) {
				plugin.modelSelectChanged(sbase);
			}

		}

	}

	/**
	 * Notice close Model
	 */
	public void modelClosed(SBase sbase) {

		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);
			if (plugin.isStarted()) {
				plugin.modelClosed(sbase);
			}

		}
	}

	//****Edit menu child***************
	private Vector /* <AbstractButton> */menuButtonVector = new Vector();
        /**
         * Keyed by the "<entry>_n" image name, holding the "ui_icons" images. menuButtonHashML has
         * the same keys for the "icons_24" images.
         */
        private HashMap /* <String "filename", Image>> */menuButtonHashM = new HashMap();
        /**
         * Keyed by the plain entry name. menuButtonHashRML has the same keys for the "icons_24"
         * images.
         */
        private HashMap /* <String "filename", Image>> */menuButtonHashRM = new HashMap();
	private HashMap /* <String "filename", Image>> */menuButtonHashML = new HashMap();
	private HashMap /* <String "filename", Image>> */menuButtonHashRML = new HashMap();

	//Action
	private UndoAction undoAction;
	private RedoAction redoAction;
	private CutAction cutAction;
	private CopyAction copyAction;
	private PasteAction pasteAction;
	private DeleteAction deleteAction;
	private CreateGroupAction createGroupAction;
	private SetGridSizeAction setGridSizeAction;
	private SetGridSnapAction setGridSnapAction;
	private SetGridVisibilityAction setGridVisibilityAction;
	private RepeatedCreationAction repeatedCreationAction;
	private NameDialogAppearanceAction nameDialogAppearanceAction;

	//*********Align child***************
	private AlignmentLeftAction alignmentLeftAction;
	private AlignmentHorizontalCenterAction alignmentHorizontalCenterAction;
	private AlignmentRightAction alignmentRightAction;
	private AlignmentTopAction alignmentTopAction;
	private AlignmentVerticalCenterAction alignmentVerticalCenterAction;
	private AlignmentBottomAction alignmentBottomAction;
	private AlignmentHorizontalAction alignmentHorizontalAction;
	private AlignmentVerticalAction alignmentVerticalAction;
	private FinetuningUpAction finetuningUpAction;
	private FinetuningDownAction finetuningDownAction;
	private FinetuningLeftAction finetuningLeftAction;
	private FinetuningRightAction finetuningRightAction;
	private SelectAllAction selectAllAction;
	private SBOTermNotCareAction sBOTermNotCareAction;
	private SBOTermSetAction sBOTermSetAction;
	private SBOTermRemoveAction sBOTermRemoveAction;

	/**
	 * Builds the file menu toolbar and loads its normal and rollover icons in
	 * both icon sizes.
	 */
	private void createFileMenuToolBar() {
		// This list and the actions array below are parallel. Entry i is built from actions[i], so
		// both must keep the same length and order.
		final String[] fileMenuToolBarEntry = { "new", "open", "save",
				"save_as", "print" };
		final String iconDir = "ui_icons";
		JButton button = null;

		// toolbar set up
		fileMenuToolBar.setRollover(true); // turn on rollover for toolbar
		// place toolbar into the window and align it to the top
		getContentPane().add(fileMenuToolBar, BorderLayout.NORTH);

		final Action[] actions = { newAction, openAction, saveAction,
				saveAsAction, printAction };

		// All eight images per entry share this tracker id, so one waitForID call covers the whole
		// set.
		final int id = 2;
		MediaTracker tracker = new MediaTracker(this);
		Image[] images1 = new Image[fileMenuToolBarEntry.length];
		Image[] images2 = new Image[fileMenuToolBarEntry.length];
		Image[] images1L = new Image[fileMenuToolBarEntry.length];
		Image[] images2L = new Image[fileMenuToolBarEntry.length];

		for (int i = 0; i < images1.length; i++) {
			// Normal icons are stored under name plus "_n" and rollover icons under the bare name.
			// For example, "open" gives "open_n" in menuButtonHashM and menuButtonHashML, and
			// "open" in menuButtonHashRM and menuButtonHashRML. setToolbarIconImage looks them up
			// with the same keys.
			String imgName = new String(fileMenuToolBarEntry[i] + "_n");
			images1[i] = createImage(iconDir, imgName);
			// The 24-pixel set comes from the same folder name under "icons_24/". It is stored in
			// the L maps that setToolbarIcon picks when Preference.iconSize is 24.
			images1L[i] = createImage("icons_24/" + iconDir, imgName);
			menuButtonHashM.put(imgName, images1[i]);
			menuButtonHashML.put(imgName, images1L[i]);
			tracker.addImage(images1[i], id);
			tracker.addImage(images1L[i], id);

			imgName = new String(fileMenuToolBarEntry[i]);
			images2[i] = createImage(iconDir, imgName);
			images2L[i] = createImage("icons_24/" + iconDir, imgName);
			menuButtonHashRM.put(imgName, images2[i]);
			menuButtonHashRML.put(imgName, images2L[i]);
			tracker.addImage(images2[i], id);
			tracker.addImage(images2L[i], id);
		}

		try {
			// Blocks until every image has finished loading or failed. An interruption is ignored,
			// so the buttons are still built.
			tracker.waitForID(id);
		} catch (Exception ex) {
		}
		for (int i = 0; i < fileMenuToolBarEntry.length; i++) {
			button = new JButton(actions[i]);
			// The button name must equal the entry string, because setToolbarIconImage derives the
			// icon keys from getName().
			button.setName(fileMenuToolBarEntry[i]);
			button.setMargin(toolBarButtonInsets);
			fileMenuToolBar.add(button);

			// Kept in menuButtonVector so that setToolbarIcon can swap the icons of these buttons
			// later.
			menuButtonVector.add(button);
		}
	}

	/**
	 * Undo Action
	 */
	public class UndoAction extends MyAbstractAction {
		UndoAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				// Undo runs first. The tags are reconfirmed before the logical area is repainted.
				// A failure in either step is swallowed, so the enabled states below are still
				// refreshed.
				currentSBFrame.getSBModel().getRecorder().undo();
				try {
					currentSBFrame.getSBModel().getGStructure()
							.reconfirmSameIDAutoTagNeedToPaint();
					// 再描画
					currentSBFrame
							.getSBModel()
							.getSbframe()
							.repaintLogicalArea(
									currentSBFrame.getSBModel().getSbframe()
											.getLogicalViewArea());
				} catch (Exception ex) {
				}
				// After an undo, both this action and redoAction are re-enabled from the recorder,
				// so the two stay in step with its history.
				setEnabled(currentSBFrame.getSBModel().getRecorder()
						.isAbleToUndo());
				redoAction.setEnabled(currentSBFrame.getSBModel().getRecorder()
						.isAbleToRedo());
			}
		}
	}

	/**
	 * Redo Action
	 */
	public class RedoAction extends MyAbstractAction {
		RedoAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.getSBModel().getRecorder().redo();
				try {
					currentSBFrame.getSBModel().getGStructure()
							.reconfirmSameIDAutoTagNeedToPaint();
					// 再描画
					currentSBFrame
							.getSBModel()
							.getSbframe()
							.repaintLogicalArea(
									currentSBFrame.getSBModel().getSbframe()
											.getLogicalViewArea());
				} catch (Exception ex) {
				}
				// Mirrors undo: both actions are re-enabled from the recorder after every redo.
				undoAction.setEnabled(currentSBFrame.getSBModel().getRecorder()
						.isAbleToUndo());
				setEnabled(currentSBFrame.getSBModel().getRecorder()
						.isAbleToRedo());
			}
		}
	}

	/**
	 * Cut Action
	 */
	public class CutAction extends MyAbstractAction {
		CutAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent e) {

			if (currentSBFrame != null) {

				currentSBFrame.doCut();

				// Cut and copy change what can be pasted, so the paste action is re-enabled from
				// the frame afterwards.
				pasteAction
						.setEnabled(currentSBFrame.isAbleToPaste());
			}
		}
	}

	/**
	 * Copy Action
	 */
	public class CopyAction extends MyAbstractAction {
		CopyAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doCopy();

				pasteAction
						.setEnabled(currentSBFrame.isAbleToPaste());
			}
		}
	}

	/**
	 * Paste Action
	 */
	public class PasteAction extends MyAbstractAction {
		PasteAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doPaste();
			}
		}
	}

	/**
	 * Delete Action
	 */
	public class DeleteAction extends MyAbstractAction {
		DeleteAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doDelete();
			}
		}
	}

	/**
	 * Create Group
	 */
	public class CreateGroupAction extends MyAbstractAction {
		CreateGroupAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);

		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doCreateOrReleaseGroup();
			}
		}
	}

	/**
	 * Set grid size dialog action
	 */
	public class SetGridSizeAction extends MyAbstractAction {
		SetGridSizeAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			paletteDialog.showGridSizePanel(mouseInterpreter);
			if (!paletteDialog.isShowing())
				paletteDialog.show();
		}
	}

	/**
	 * Set grid snap action.
	 */
	public class SetGridSnapAction extends MyAbstractAction {
		SetGridSnapAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			// Flips the global preference and then pushes the same value to the mouse interpreter,
			// the current frame, the menu item and the toolbar button. All of them must show the
			// same state.
			boolean isSnaped = !Preference.isGridSnaped;
			Preference.isGridSnaped = isSnaped;
			mouseInterpreter.setGridSnapON(isSnaped);
			if (currentSBFrame != null) {
				currentSBFrame.setGridSnaped(isSnaped);
				currentSBFrame.repaintFrameContents();
			}
			gridSnapCheckBoxMenuItem.setSelected(isSnaped);
			gridSnapToggleButton.setSelected(isSnaped);
		}
	}

	/**
	 * Set grid visibility action.
	 */
	public class SetGridVisibilityAction extends MyAbstractAction {
		SetGridVisibilityAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			// Only the menu item mirrors grid visibility. There is no toolbar button to update.
			boolean isShowing = !Preference.isGridShowing;
			Preference.isGridShowing = isShowing;
			if (currentSBFrame != null) {
				currentSBFrame.setGridShowing(isShowing);
				currentSBFrame.repaintFrameContents();
			}
			gridVisibleCheckBoxMenuItem.setSelected(isShowing);
		}
	}

	/**
	 * Repated creation
	 */
	public class RepeatedCreationAction extends MyAbstractAction {
		RepeatedCreationAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			// The flag, the menu item and the toolbar button are kept in step on every toggle.
			isInputRepeat = !isInputRepeat;
			inputRepeatCheckBoxMenuItem.setSelected(isInputRepeat);
			inputRepeatToggleButton.setSelected(isInputRepeat);
		}
	}

	/**
	 * Name Dialog Appearance
	 */
	public class NameDialogAppearanceAction extends MyAbstractAction {
		NameDialogAppearanceAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			isNameInputDialog = !isNameInputDialog;
			nameInputCheckBoxMenuItem.setSelected(isNameInputDialog);
			nameInputToggleButton.setSelected(isNameInputDialog);
		}
	}

	/**
	 * 整列 左
	 */
	public class AlignmentLeftAction extends MyAbstractAction {
		AlignmentLeftAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentLeft();
			}
		}
	}

	/**
	 * 整列 横方向中央
	 */
	public class AlignmentHorizontalCenterAction extends MyAbstractAction {
		AlignmentHorizontalCenterAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentHorizontalCenter();
			}
		}
	}

	/**
	 * 整列 右
	 */
	public class AlignmentRightAction extends MyAbstractAction {
		AlignmentRightAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentRight();
			}
		}
	}

	/**
	 * 整列 上
	 */
	public class AlignmentTopAction extends MyAbstractAction {
		AlignmentTopAction(String text, String description, KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentTop();
			}
		}
	}

	/**
	 * 整列 縦方向中央
	 */
	public class AlignmentVerticalCenterAction extends MyAbstractAction {
		AlignmentVerticalCenterAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentVerticalCenter();
			}
		}
	}

	/**
	 * 整列 下
	 */
	public class AlignmentBottomAction extends MyAbstractAction {
		AlignmentBottomAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentBottom();
			}
		}
	}

	/**
	 * 整列 水平
	 */
	public class AlignmentHorizontalAction extends MyAbstractAction {
		AlignmentHorizontalAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentHorizontal();
			}
		}
	}

	/**
	 * 整列 垂直
	 */
	public class AlignmentVerticalAction extends MyAbstractAction {
		AlignmentVerticalAction(String text, String description,
				KeyStroke accelerator) {
			super(text, description, accelerator);
		}

		public void actionPerformed(ActionEvent arg0) {
			if (currentSBFrame != null) {
				currentSBFrame.doAlignmentVertical();
			}
		}
	}

	/**
	 * Setting the icon of toolbar, corresponding to it where style of icon was
	 * changed.
	 */
	public void setToolbarIcon() {
		// Exactly 24 selects the large maps, and any other value falls back to the normal ones.
		// Palette groups pass a null rollover map, which makes setToolbarIconImage treat them as
		// ButtonGroups.
		if (Preference.iconSize == 24) {
			setToolbarIconImage(this.palettebuttongroup, this.paletteButtonHashML, null);
			setToolbarIconImage(this.paletteAddtionalbuttongroup,
					this.paletteAddtionalButtonHashML, null);
			setToolbarIconImage(this.menuButtonVector, this.menuButtonHashML,
					this.menuButtonHashRML);
		} else {
			setToolbarIconImage(this.palettebuttongroup, this.paletteButtonHashM, null);
			setToolbarIconImage(this.paletteAddtionalbuttongroup,
					this.paletteAddtionalButtonHashM, null);
			setToolbarIconImage(this.menuButtonVector, this.menuButtonHashM,
					this.menuButtonHashRM);
		}

		if (listOfCP != null) {
			for (int i = 0; i < listOfCP.size(); i++) {
				((ControlPanelMainWindow) listOfCP.get(i)).setPanelToolbarIcon();
			}
		}
	}

	/**
	 * Sets the icons of the buttons in a palette button group (no rollover
	 * map) or in a vector of menu toolbar buttons (with rollover map).
	 */
	public void setToolbarIconImage(Serializable buttonGrp,
			HashMap buttonHashM, HashMap buttonHashRM) {
		try {
			// A null rollover map means buttonGrp must be a ButtonGroup of PaletteToolBarButton
			// keyed by codename. Otherwise it must be a Vector of AbstractButton keyed by
			// getName(). A wrong type fails the cast and ends in the outer catch.
			if (buttonHashRM == null) {
				// in case of palette buttongroup
				Enumeration em = ((ButtonGroup) buttonGrp)
						.getElements();
				while (em.hasMoreElements()) {
					PaletteToolBarButton toolButton = (PaletteToolBarButton) em
							.nextElement();
					String buttonName = toolButton.getCodename();
					// A missing image makes the ImageIcon constructor throw. Only this button is
					// skipped, and the loop goes on.
					try {
						Image buttonImage1 = (Image) buttonHashM.get(buttonName);
						toolButton.setIcon(new ImageIcon(buttonImage1));
					} catch (Exception ex) {
						System.out
								.println("setToolbarIconImage: Not found image!");
					}
				}
			} else {
				// in case of menu toolbar components
				Vector tmpButtonGrp = (Vector) buttonGrp;
				for (int i = 0; i < tmpButtonGrp.size(); i++) {
					try {
						AbstractButton toolButton = (AbstractButton) tmpButtonGrp
								.get(i);
						String buttonName = toolButton.getName();
						Image buttonImage1 = null;
						Image buttonImage2 = null;
						// These three toggle buttons carry four images each. For "grid_snap",
						// "grid_snap_off_n" and "grid_snap_off" are the unselected normal and
						// rollover icons. "grid_snap_on_n" and "grid_snap_on" are the selected
						// ones.
						if (buttonName.equals("grid_snap")
								|| buttonName.equals("input_repeat")
								|| buttonName.equals("name_input")) {
							buttonImage1 = (Image) buttonHashM.get(buttonName
									+ "_off_n");
							buttonImage2 = (Image) buttonHashRM.get(buttonName
									+ "_off");

							Image buttonImage3 = (Image) buttonHashM
									.get(buttonName + "_on_n");
							Image buttonImage4 = (Image) buttonHashRM
									.get(buttonName + "_on");

							toolButton.setSelectedIcon(new ImageIcon(
									buttonImage3));
							toolButton.setRolloverSelectedIcon(new ImageIcon(
									buttonImage4));
						} else {
							buttonImage1 = (Image) buttonHashM.get(buttonName
									+ "_n");
							buttonImage2 = (Image) buttonHashRM.get(buttonName);
						}
						// If an image lookup fails, the button may keep some new icons and some
						// old ones, because the icons are set one after another.
						toolButton.setIcon(new ImageIcon(buttonImage1));
						toolButton.setRolloverIcon(new ImageIcon(buttonImage2));

						// Once an icon is set, the action's text is cleared so the button shows
						// the icon alone.
						if (toolButton.getIcon() != null) {
							toolButton.setText("");
						}
					} catch (Exception ex) {
						System.out
								.println("setToolbarIconImage: Not found image!");
					}
				}
			}
		} catch (Exception ex) {
			// Reached only when buttonGrp has the wrong type for the rollover map given.
			// Per-button failures are caught inside the loops.
			System.out.println("setToolbarIconImage: Set image failed!");
		}
	}
	public class SBOTermNotCareAction extends MyAbstractAction{
		SBOTermNotCareAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				// The last argument selects the mode: 0 for this action, 1 for set, 2 for remove.
				// All three check box items are passed on every call. These fields are read when
				// the action fires, so the items built in createEditMenu are the ones used.
				currentSBFrame.doSBOTermValueChange(sboTermNotCareItem, sboTermSetItem, sboTermRemoveItem,0);
			}
		}
	}
	public class SBOTermSetAction extends MyAbstractAction{
		SBOTermSetAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doSBOTermValueChange(sboTermNotCareItem, sboTermSetItem, sboTermRemoveItem, 1);
			}
		}
	}
	
	public class SBOTermRemoveAction extends MyAbstractAction{
		SBOTermRemoveAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doSBOTermValueChange(sboTermNotCareItem, sboTermSetItem, sboTermRemoveItem, 2);
			}
		}
	}
	
	public class FinetuningUpAction extends MyAbstractAction{
		FinetuningUpAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				// Direction codes are 1 up, 2 down, 3 right and 4 left. Right is 3 and left is 4,
				// which differs from the order of the field declarations.
				currentSBFrame.doFinetuning(1);
			}
		}
	}

	public class FinetuningDownAction extends MyAbstractAction{
		FinetuningDownAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doFinetuning(2);
			}
		}
	}

	public class FinetuningRightAction extends MyAbstractAction{
		FinetuningRightAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doFinetuning(3);
			}
		}
	}

	public class FinetuningLeftAction extends MyAbstractAction{
		FinetuningLeftAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doFinetuning(4);
			}
		}
	}

	/**
	 * Selects everything in the current frame.
	 */
	public class SelectAllAction extends MyAbstractAction{
		SelectAllAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			currentSBFrame.doSelectAll();
		}
	}

	
	
	/**
	 * Builds every edit action. createEditMenu reads these fields, so this must run first.
	 * Shortcuts built with getMenuShortcutKeyMask use the platform menu modifier: Ctrl on most
	 * systems, Command on macOS. Delete and the arrow keys use no modifier.
	 */
	private void createEditMenuActions() {
		undoAction 
		= new UndoAction("Undo", 
				 "Undo",
				 KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
							    Toolkit.getDefaultToolkit().
							    getMenuShortcutKeyMask()
							    )
				 );
		redoAction 
		= new RedoAction("Redo", 
				 "Redo",
				 KeyStroke.getKeyStroke(KeyEvent.VK_Y, 
							    Toolkit.getDefaultToolkit().
							    getMenuShortcutKeyMask()
							    )
				 );
		cutAction 
	= new CutAction("Cut", 
			 "Cut",
			 KeyStroke.getKeyStroke(KeyEvent.VK_X, 
						    Toolkit.getDefaultToolkit().
						    getMenuShortcutKeyMask()
						    )
			 );
		copyAction 
	= new CopyAction("Copy",
			 "Copy",
			 KeyStroke.getKeyStroke(KeyEvent.VK_C, 
						    Toolkit.getDefaultToolkit().
						    getMenuShortcutKeyMask()
						    )
			 );
		pasteAction 
	= new PasteAction("Paste",
			  "Paste",
			  KeyStroke.getKeyStroke(KeyEvent.VK_V, 
						     Toolkit.getDefaultToolkit().
						     getMenuShortcutKeyMask()
						     )
			  );
		deleteAction
	= new DeleteAction("Delete",
			   "Delete",
			   KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)
						     
			   );
		createGroupAction
	= new CreateGroupAction("Create Group",
				"Create Group",
				KeyStroke.getKeyStroke(KeyEvent.VK_G, 
						       Toolkit.getDefaultToolkit().
						       getMenuShortcutKeyMask()
						       )
				);
		setGridSizeAction
	= new SetGridSizeAction("Set Grid Size...",
				"Set Grid Size...",
				null
				);
		setGridSnapAction
	= new SetGridSnapAction("Grid Snap",
				 "Grid Snap",
				 null
				 );
		setGridVisibilityAction
	= new SetGridVisibilityAction("Grid Visible", 
				      "Grid Visible",
				      null
				      );
		repeatedCreationAction
	= new RepeatedCreationAction("Input Repeat",
				     "Input Repeat",
				     null
				     );  
		nameDialogAppearanceAction
	= new NameDialogAppearanceAction("Name Input Dialog",
					 "Name Input Dialog",
					 null
					 );
		alignmentLeftAction
	= new AlignmentLeftAction("Left", "Left", null);
		alignmentHorizontalCenterAction
	= new AlignmentHorizontalCenterAction("Horizontal Center", "Horizontal Center", null);
		alignmentRightAction
	= new AlignmentRightAction("Right", "Right", null);
		alignmentTopAction
	= new AlignmentTopAction("Top", "Top", null);
		alignmentVerticalCenterAction
	= new AlignmentVerticalCenterAction("VerticalCenter", "VerticalCenter", null);
		alignmentBottomAction
	= new AlignmentBottomAction("Bottom", "Bottom", null);
		alignmentHorizontalAction
	= new AlignmentHorizontalAction("Width", "Width", null);
		alignmentVerticalAction
	= new AlignmentVerticalAction("Depth", "Depth", null);
		finetuningUpAction
	= new FinetuningUpAction("Up", "Up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		finetuningDownAction
	= new FinetuningDownAction("Down", "Down",KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		finetuningLeftAction
	= new FinetuningLeftAction("Left", "Left", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		finetuningRightAction
	= new FinetuningRightAction("Right", "Right", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		
		
		selectAllAction
	= new SelectAllAction("Select All", 
			  "Select All",
			  KeyStroke.getKeyStroke(KeyEvent.VK_A, 
						     Toolkit.getDefaultToolkit().
						     getMenuShortcutKeyMask()
						     )
			  );
		
		sBOTermNotCareAction
	= new SBOTermNotCareAction("Don't Care", "Don't Care", null);
		sBOTermSetAction
	= new SBOTermSetAction("Save With SBOTerm Value", "Save With SBOTerm Value", null);
		sBOTermRemoveAction
	= new SBOTermRemoveAction("Save Without SBOTerm Value", "Save Without SBOTerm Value", null);
		
		
	}

	
	
	
	/**
	 * Filled by createEditMenu; stays null until that runs.
	 */
	private JCheckBoxMenuItem[] checkBoxInEditMenu=null;
	private JCheckBoxMenuItem gridSnapCheckBoxMenuItem = null;
	private JCheckBoxMenuItem gridVisibleCheckBoxMenuItem = null;
	private JCheckBoxMenuItem inputRepeatCheckBoxMenuItem = null;
	private JCheckBoxMenuItem nameInputCheckBoxMenuItem = null;
    
	/**
	 * Each starts as an empty item, so the fields are never null before createEditMenu replaces
	 * them with items bound to the SBOTerm actions.
	 */
	private JCheckBoxMenuItem sboTermNotCareItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem sboTermSetItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem sboTermRemoveItem = new JCheckBoxMenuItem();
	
	/**
	 * Builds the Edit menu from the action fields and stores the toggle items in their own fields.
	 * It also replaces the three SBOTerm items with ones bound to the SBOTerm actions.
	 */
	private void createEditMenu(){
		JMenu editMenu;
		JMenuItem menuitem;
		int i;
		Action[] actions1 = { 
				undoAction,
				redoAction,
				cutAction,
				copyAction,
				pasteAction,
				deleteAction,
				createGroupAction
		};
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E); 
		mainMenuBar.add(editMenu);

		for(i=0; i<actions1.length; i++){
			menuitem = new JMenuItem(actions1[i]);
			// Menu entries show text only. The tooltip would otherwise come from the action's
			// SHORT_DESCRIPTION.
			menuitem.setIcon(null);
			menuitem.setToolTipText(null);
			editMenu.add(menuitem);
			// A separator after index 1 splits Undo/Redo from the clipboard and group entries.
			// Inserting into actions1 before index 2 moves this split.
			if(i==1){
				editMenu.addSeparator();
			}
		}
		editMenu.addSeparator();

		Action[] alignments = { 
				alignmentLeftAction,
				alignmentHorizontalCenterAction,
				alignmentRightAction,
					
				alignmentTopAction,
				alignmentVerticalCenterAction,
				alignmentBottomAction,
					
				alignmentHorizontalAction,
				alignmentVerticalAction
		};
		JMenu editMenu_align = (JMenu) editMenu.add(new JMenu("Alignment"));
		JMenuItem menuitem_align = null;
		for(i=0; i<alignments.length; i++){
			menuitem_align = new JMenuItem(alignments[i]);
			menuitem_align.setIcon(null);
			menuitem_align.setToolTipText(null);
			editMenu_align.add(menuitem_align);
			// Separators after index 2 and index 5 give three groups: horizontal placement,
			// vertical placement, then the Width/Depth entries.
			if(i==2 ||i==5 ){
				editMenu_align.addSeparator();
			}
		}

		// Fine-tuning actions are added to the menu only when this flag is true. Their arrow-key
		// accelerators belong to the actions themselves.
		boolean addFineTuningMenu=false;
		if(addFineTuningMenu){
			Action[] finetuning = { 
					finetuningUpAction,
					finetuningDownAction,
					finetuningLeftAction,
					finetuningRightAction
			};
			JMenu editMenu_finetuning = (JMenu) editMenu.add(new JMenu("Fine-tuning"));
			JMenuItem menuitem_finetuning = null;
			for(i=0; i<finetuning.length; i++){
				menuitem_finetuning = new JMenuItem(finetuning[i]);
				menuitem_finetuning.setIcon(null);
				menuitem_finetuning.setToolTipText(null);
				editMenu_finetuning.add(menuitem_finetuning);
			}
		}
		editMenu.addSeparator();

		Action[] actions2 = { 
				setGridSizeAction,
				setGridSnapAction,
				setGridVisibilityAction,
				repeatedCreationAction,
				nameDialogAppearanceAction,
				selectAllAction
		};
		// Four slots, one for each actions2 entry with index 1 to 4. checkBoxCount 0..3 maps in
		// order to grid snap, grid visible, input repeat and name input. Reordering actions2
		// changes which field gets which item.
		checkBoxInEditMenu = new JCheckBoxMenuItem[4];
		int checkBoxCount = 0;
		for(i=0; i<actions2.length; i++){
			// entries 1..4 are toggles and get check box items
			if(i>0&&i<5){
				checkBoxInEditMenu[checkBoxCount] = new JCheckBoxMenuItem(actions2[i]);
				checkBoxInEditMenu[checkBoxCount].setIcon(null);
				checkBoxInEditMenu[checkBoxCount].setToolTipText(null);
				editMenu.add(checkBoxInEditMenu[checkBoxCount]);
				if(checkBoxCount == 0){
					gridSnapCheckBoxMenuItem = checkBoxInEditMenu[checkBoxCount];
				}else if(checkBoxCount == 1){
					gridVisibleCheckBoxMenuItem = checkBoxInEditMenu[checkBoxCount];
				}else if(checkBoxCount == 2){
					inputRepeatCheckBoxMenuItem = checkBoxInEditMenu[checkBoxCount];
				}else if(checkBoxCount == 3){
					nameInputCheckBoxMenuItem = checkBoxInEditMenu[checkBoxCount];
				}
				checkBoxCount++;
			}else{
				menuitem = new JMenuItem(actions2[i]);
				menuitem.setIcon(null);
				menuitem.setToolTipText(null);
				editMenu.add(menuitem);
			}
			// Separators follow index 2 and index 4. This groups the three grid entries, then the
			// two creation toggles, then Select All on its own.
			if(i==2 || i==4){
				editMenu.addSeparator();
			}
		}

		menuIDDialog = new JMenuItem(MENU_NAME_EDIT_SPECIESIDREPLACE);
		// Both ID replace items and Add Layer start disabled.
		menuIDDialog.setEnabled(false);
		editMenu.addSeparator();
		editMenu.add(menuIDDialog);
		menuIDDialog.addActionListener(new ActionListener(){      
			public void actionPerformed(ActionEvent e){
				// Opening the dialog is abandoned when the user declines to close the control
				// panel or a plugin is started.
				if(isSimPluginWinOpening(true)) 
					return;
                // true here and false in the reaction item below are the only difference between
                // the two ID replace entries.
                new SpeciesIDEditDialog(MainWindow.getLastInstance(), true);
			}
		});
		menuReactionIDReplaceDialog = new JMenuItem(MENU_NAME_EDIT_REACTIONIDREPLACE);
		menuReactionIDReplaceDialog.setEnabled(false);
		editMenu.add(menuReactionIDReplaceDialog);
		menuReactionIDReplaceDialog.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(isSimPluginWinOpening(true)) 
					return;
                new SpeciesIDEditDialog(MainWindow.getLastInstance(), false);
			}
		});
		menuAddLayer = new JMenuItem("Add Layer");
		menuAddLayer.setEnabled(false);
		editMenu.add(menuAddLayer);
		menuAddLayer.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Any exception while looking up the current model is treated the same as having
				// no model: nothing happens.
				try{
				if (getLastInstance().getCurrentModel() == null) return;
				if (getLastInstance().getCurrentModel().getSBModel() == null) return;
				}catch(Exception err){ return;}
				
				if (createNewLayer(
						currentSBFrame.getSBModel()) == false) return;
			}
		});
	
		
		JMenu SBOTermMenu = new JMenu(MENU_NAME_EDIT_SBOTERMVALUE);
		
		sboTermNotCareItem = new JCheckBoxMenuItem(sBOTermNotCareAction);
		sboTermNotCareItem.setIcon(null);
		sboTermNotCareItem.setToolTipText(null);
		// Each of the three items takes its initial check state from Preference.
		sboTermNotCareItem.setSelected(Preference.isSelected_SBOTermNotCare());
		SBOTermMenu.add(sboTermNotCareItem);
		
		sboTermSetItem = new JCheckBoxMenuItem(sBOTermSetAction);
		sboTermSetItem.setIcon(null);
		sboTermSetItem.setToolTipText(null);
		sboTermSetItem.setSelected(Preference.isSelected_SBOTermSET());
		SBOTermMenu.add(sboTermSetItem);
		
		sboTermRemoveItem = new JCheckBoxMenuItem(sBOTermRemoveAction);
		sboTermRemoveItem.setIcon(null);
		sboTermRemoveItem.setToolTipText(null);
		sboTermRemoveItem.setSelected(Preference.isSelected_SBOTermREMOVE());
		SBOTermMenu.add(sboTermRemoveItem);
		
		editMenu.add(SBOTermMenu);
		
	}
	
	// Closes an open control panel (after confirmation when showmsg is set);
	// returns true if the caller must stop because the user declined or a plugin is running.
	private static final boolean isSimPluginWinOpening(boolean showmsg){
		// A declined confirmation returns true before the control panel is touched. Accepting
		// removes the panel and then goes on to the plugin check.
		MainWindow win = getLastInstance();
		if(win!=null && 
				win.getTargetControlPanelWindow()!=null){
			if(showmsg){
				if(JOptionPane.showConfirmDialog(null,
						"It becomes impossible to take ControlPanel and adjustment. \n" +
						"ControlPanel is shutdown. Is it all right?\n"+
						"\n"
				)!=JOptionPane.YES_OPTION){
					return true;
				}
			}
			win.removeListOfCP(win.getTargetControlPanelWindow());
		}
		
		CellDesignerPlug plugin;
		// The first started plugin ends the search with true. When showmsg is false this happens
		// without any dialog.
		for (int i = 0; i < win.listOfPlugin.size(); i++) {
			plugin = (CellDesignerPlug) win.listOfPlugin.get(i);
			if (plugin.isStarted() == true) {
				if(showmsg){
				JOptionPane.showMessageDialog(
						null, "Please shutdown started plugin.",
						"Error", JOptionPane.WARNING_MESSAGE);
				}
				return true;
			}
		}
		return false;
	}


  private JToggleButton gridSnapToggleButton = null;
  /**
   * Toggle buttons for the edit toggles shown above.
   */
  private JToggleButton[] editMenuToggleButtons = null;
  private JToggleButton inputRepeatToggleButton = null;
  private JToggleButton nameInputToggleButton = null;

    // ComponentsMenu
    private FindSpeciesAction findSpeciesAction;
	
	private ChangeIdentityAction changeIdentityAction;
	
	private InfoBoxEditAction infoBoxEditAction;

    // LookAndFeelMenu
    private ChangeSpeciesNameFontSize changeSpeciesNameFontSize;
	
	private OpenSBMLEditDialogAction openSBMLEditDialogAction;

	private OpenKineticLawEditDialogAction openKineticLawEditDialogAction;

	private OpenProteinEtcEditDialogAction openProteinEtcEditAction;
	
	private SetActiveAction setActiveAction;

	private ChangeComplexViewAction changeComplexViewAction;
	/**
	 * Two fields share one action class. If both are built, the second instance is collected in
	 * actionDuplication rather than the reservoir.
	 */
	private ChangeComplexViewAction changeComplexViewfromtoolbarAction;
	
	private ChangeCompartmentTypeAction changeCompartmentTypeAction;
    // reform *** reaction for reconnecting shapes of reaction.
    private ReformReactionAction reformReactionAction;

	private ChangeReactionConnectionPolicyAction changeReactionConnectionPolicyAction;
    
    // ModelInfomationMenu
    private ModelInformationAction modelInformationAction;
    private ModelDescriptionAction modelDescriptionAction;
    private ModelMiriamInfoAction modelMiriamInfoAction;
    
    // MiriamInfomationMenu

    private ModelMiriamInfoEnhanceEditorAction modelMiriamInfoEnhanceEditorAction;
    private ModelNotesAction modelNotesAction;

	/**
	 * note actions
	 */
	private GeneralNotesAction generalNotesAction;
    private ProteinNotesAction proteinNotesAction;

	private ChangeColorAndShapeAction changeColorAndShapeAction;
 
	private ChangeLayerCompartmetnInnerColorAction changeLayerCompartmetnInnerColorAction;
    
    // Add text.
    private AddTextAction addTextAction;
 

	private ResourceOfDescriptionOfReactionAction resourceOfDescriptionOfReaction;

	private JMenuItem setActiveMenuItem = null;

	//**********Complex menu change child************
	private JCheckBoxMenuItem normalComplexMenuItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem compactComplexMenuItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem noborderComplexMenuItem = new JCheckBoxMenuItem();
	
	private JCheckBoxMenuItem copyNormalComplexMenuItem = null;
	private JCheckBoxMenuItem copyCompactComplexMenuItem = null;
	private JCheckBoxMenuItem copyNoborderComplexMenuItem = null;

	private CellDToolBar editMenuToolBar = new CellDToolBar();
	private CellDToolBar alignmentMenuToolBar = new CellDToolBar();

	/**
	 *	ツールバーを作る
	 **/
	private void createEditMenuToolBar(){
		String [] editMenuToolBarEntry = {"undo","redo","cut","copy","paste"};
		String [] editMenuToggleButtonsEntryPre = {"grid_snap","input_repeat","name_input"};
		Object [] editMenuToggleButtonsEntry = {
			new String[]{"grid_snap_off","grid_snap_on"},
			new String[]{"input_repeat_off","input_repeat_on"},
			new String[]{"name_input_off","name_input_on"}
		};
		JButton button = null; 

		//**********make tool bar*********
		editMenuToolBar.setRollover(true);
		this.getContentPane().add(editMenuToolBar,BorderLayout.NORTH);
		// The order must match editMenuToolBarEntry, because button i takes actions[i] and the
		// name entry i.
		Action[] actions = {undoAction,redoAction,cutAction,copyAction,pasteAction};
		final int id = 3;
		MediaTracker tracker = new MediaTracker(this);
		Image[] images1 = new Image[editMenuToolBarEntry.length];
		Image[] images2 = new Image[editMenuToolBarEntry.length];
		Image[] images1L = new Image[editMenuToolBarEntry.length];
		Image[] images2L = new Image[editMenuToolBarEntry.length];
		// Every entry loads four icons: the "_n" and plain variants, each from the small and the
		// 24-pixel folder. They are stored in four maps keyed by image name; for example, "undo"
		// yields keys "undo_n" and "undo".
		for(int i = 0;i < images1.length;i++){
			String imgName = new String(editMenuToolBarEntry[i] + "_n");
			images1[i] = MainWindow.createImage("ui_icons",imgName);
			images1L[i] = MainWindow.createImage("icons_24/ui_icons",imgName);
			menuButtonHashM.put(imgName,images1[i]);
			menuButtonHashML.put(imgName,images1L[i]);
			tracker.addImage(images1[i],id);
			tracker.addImage(images1L[i],id);
			String imgRName = new String(editMenuToolBarEntry[i]);
			images2[i] = MainWindow.createImage("ui_icons",imgRName);
			images2L[i] = MainWindow.createImage("icons_24/ui_icons",imgRName);
			menuButtonHashRM.put(imgRName,images2[i]);
			menuButtonHashRML.put(imgRName,images2L[i]);
			tracker.addImage(images2[i],id);
			tracker.addImage(images2L[i],id);
		}
		// Blocks until every icon under this id is loaded, so buttons are built with ready images.
		// If the wait is interrupted or fails, the code continues with whatever has loaded.
		try{
			tracker.waitForID(id);
		}catch(Exception e){}
		for(int i = 0;i < editMenuToolBarEntry.length;i++){
			button = new JButton(actions[i]);
			button.setName(editMenuToolBarEntry[i]); //when using locate method of class Component, need this
			button.setMargin(toolBarButtonInsets);
			editMenuToolBar.add(button);
			menuButtonVector.add(button);
		}
		// The order must match editMenuToggleButtonsEntryPre: index 0 is grid snap, 1 is input
		// repeat and 2 is name input. The branches below rely on it.
		actions = new Action[]{setGridSnapAction,repeatedCreationAction,nameDialogAppearanceAction};
		//**************************************
		final int tid = 4;
		tracker = new MediaTracker(this);
		// Each toggle entry has an off and an on image, so the second dimension is always 2. For
		// grid snap this gives "grid_snap_off_n", "grid_snap_on_n", "grid_snap_off" and
		// "grid_snap_on".
		Image [][] timages1 = new Image[editMenuToggleButtonsEntry.length][2];
		Image [][] timages2 = new Image[editMenuToggleButtonsEntry.length][2];
		Image [][] timages1L = new Image[editMenuToggleButtonsEntry.length][2];
		Image [][] timages2L = new Image[editMenuToggleButtonsEntry.length][2];
		for(int i = 0;i < timages1.length;i++){
			for(int j = 0;j < timages1[i].length;j++){
				String imgName = new String(((String []) editMenuToggleButtonsEntry[i])[j] + "_n");
				timages1[i][j] = MainWindow.createImage("ui_icons",imgName);
				timages1L[i][j] = MainWindow.createImage("icons_24/ui_icons",imgName);
				menuButtonHashM.put(imgName,timages1[i][j]);
				menuButtonHashML.put(imgName,timages1L[i][j]);
				tracker.addImage(timages1[i][j],tid);
				tracker.addImage(timages1L[i][j],tid);
				String imgRName = new String(((String []) editMenuToggleButtonsEntry[i])[j]);
				timages2[i][j] = MainWindow.createImage("ui_icons",imgRName);
				timages2L[i][j] = MainWindow.createImage("icons_24/ui_icons",imgRName);
				menuButtonHashRM.put(imgRName,timages2[i][j]);
				menuButtonHashRML.put(imgRName,timages2L[i][j]);
				tracker.addImage(timages2[i][j],tid);
				tracker.addImage(timages2L[i][j],tid);
			}
		}
		try{
			tracker.waitForID(tid);
		}catch(Exception e){}
		JToggleButton[] editMenuToggleButtons = new JToggleButton[actions.length];
		for(int i = 0;i < actions.length;i++){
			editMenuToggleButtons[i] = new JToggleButton(actions[i]);
			editMenuToggleButtons[i].setName(editMenuToggleButtonsEntryPre[i]); //when using locate method of class Component, need this
			editMenuToggleButtons[i].setMargin(toolBarButtonInsets);
			editMenuToolBar.add(editMenuToggleButtons[i]);
			menuButtonVector.add(editMenuToggleButtons[i]);
			if(i == 0){
				gridSnapToggleButton = editMenuToggleButtons[i];
			}else
			if(i == 1){
				inputRepeatToggleButton = editMenuToggleButtons[i];
			}else
			if(i == 2){
				nameInputToggleButton = editMenuToggleButtons[i];
			}
		}
	}

	
	/**
	 * 	ツールバーを作る
	 **/
	private void createAlignmentMenuToolBar(){
		String[] alignmentMenuToolBarEntry = {
			"AlignLeft","AlignHorizontalCenter","AlignRight",
			"AlignTop","AlignVerticalCenter","AlignBottom",
			"AlignHorizontal","AlignVertical"
		};
		JButton button = null; 

		//**************************************
		alignmentMenuToolBar.setRollover(true);
		this.getContentPane().add(alignmentMenuToolBar,BorderLayout.NORTH);
		// The order must match alignmentMenuToolBarEntry, because button i is built from
		// actions[i].
		Action[] actions = {
			alignmentLeftAction,alignmentHorizontalCenterAction,alignmentRightAction,
			alignmentTopAction,alignmentVerticalCenterAction,alignmentBottomAction,
			alignmentHorizontalAction,alignmentVerticalAction
		};
		int id = 11;
		MediaTracker tracker = new MediaTracker(this);
		Image[] images1 = new Image[alignmentMenuToolBarEntry.length];
		Image[] images2 = new Image[alignmentMenuToolBarEntry.length];
		Image[] images1L = new Image[alignmentMenuToolBarEntry.length];
		Image[] images2L = new Image[alignmentMenuToolBarEntry.length];
		// Same four-way icon loading as the edit toolbar. Keys such as "AlignLeft_n" and
		// "AlignLeft" share the same maps, so names must stay unique across both toolbars.
		for(int i = 0;i < images1.length;i++){
			String imgName = new String(alignmentMenuToolBarEntry[i] + "_n");
			images1[i] = MainWindow.createImage("ui_icons",imgName);
			images1L[i] = MainWindow.createImage("icons_24/ui_icons",imgName);
			menuButtonHashM.put(imgName,images1[i]);
			menuButtonHashML.put(imgName,images1L[i]);
			tracker.addImage(images1[i],id);
			tracker.addImage(images1L[i],id);
			String imgRName = new String(alignmentMenuToolBarEntry[i]);
			images2[i] = MainWindow.createImage("ui_icons",imgRName);
			images2L[i] = MainWindow.createImage("icons_24/ui_icons",imgRName);
			menuButtonHashRM.put(imgRName,images2[i]);
			menuButtonHashRML.put(imgRName,images2L[i]);
			tracker.addImage(images2[i],id);
			tracker.addImage(images2L[i],id);
		}
		try{
			tracker.waitForID(id);
		}catch(Exception e){}
		for(int i = 0;i < alignmentMenuToolBarEntry.length;i++){
			button = new JButton(actions[i]);
			button.setName(alignmentMenuToolBarEntry[i]); //when using locate method of class Component, need this
			button.setMargin(toolBarButtonInsets);
			alignmentMenuToolBar.add(button);
			menuButtonVector.add(button);
		}
	}
	
	public class FindSpeciesAction extends MyAbstractAction{
		FindSpeciesAction(String name,String sdesc, KeyStroke accel){
			super(name, sdesc, accel);
		}
        /**
         * Like the other frame actions, this does nothing when no model frame is current.
         */
        public void actionPerformed(ActionEvent evt){
			// Like the other dialog actions, this does nothing while no model frame is current.
			if(currentSBFrame != null){
				currentSBFrame.showFindDialog();
			}
		}

	}
	
	/**
	 *	Opens the identity dialog of the current frame
	 **/
	public class ChangeIdentityAction extends MyAbstractAction{
		ChangeIdentityAction(String name, String sdesc, KeyStroke accel){
			super(name,sdesc,accel);
		}
		public void actionPerformed(ActionEvent evt){
			if(currentSBFrame != null){
				currentSBFrame.showIdentityDialog();
			}
		}
	}

	public class ResourceOfDescriptionOfReactionAction extends MyAbstractAction{
		ResourceOfDescriptionOfReactionAction(String name, String sdesc, KeyStroke accel){
			super(name,sdesc,accel);
		}
		public void actionPerformed(ActionEvent evt){
			if(currentSBFrame != null){
				currentSBFrame.showResourceOfDescriptionOfReactionDialog();
			}
		}
	}
	
	/**
	 *	Opens the info dialog of the current frame
	 **/
	public class InfoBoxEditAction extends MyAbstractAction{
		InfoBoxEditAction(String name, String sdesc, KeyStroke accel) {
			super(name, sdesc, accel);
		}
		public void actionPerformed(ActionEvent evt) {
			if(currentSBFrame != null){
				currentSBFrame.showUnitInfoDialog();
				}
		}
	}
	
	/**
	 *	Set different character size for the species name
	 **/
	public class ChangeSpeciesNameFontSize extends MyAbstractAction{
		ChangeSpeciesNameFontSize(String name, String sdesc, KeyStroke accel){
			super(name, sdesc, accel);
		}
        /**
         * Opens the same dialog as ChangeColorAndShapeAction, but with the flag set to true.
         */
        public void actionPerformed(ActionEvent evt){
			if(currentSBFrame != null){
				currentSBFrame.showChangeShapeDialog(true);
			}
		}
	}
	
	/**
	 *	Opens the SBML edit dialog of the selected species, compartment or reaction
	 **/
	public class OpenSBMLEditDialogAction extends MyAbstractAction{
		public OpenSBMLEditDialogAction(String name, String sdesc, KeyStroke accel) {
			super(name, sdesc, accel);
		}
		public void actionPerformed(ActionEvent e){
			if(currentSBFrame != null){
				Object obj = currentSBFrame.getSelectedObject();
				SBase sbase = null;
				SBaseListPanel panel = null;
				if(obj instanceof SpeciesAlias){
					sbase = ((SpeciesAlias)obj).getOriginalSpecies();
					panel = sbmlPanelLists.getSBaseListPanel(3);
					// The species dialog opens only when the species is among the independent
					// species of the panel's list. If it is not found, or if the lookup throws,
					// the panel is dropped and nothing is shown.
					try{
						boolean have = false;
						ListOf list = panel.getSBaseList();
						ArrayList independents = LibSBMLUtil.getListOfIndependentSpecies(list);
						for(int i=0; i<independents.size(); i++){
							if(SBaseComparator.equals((Species)independents.get(i), sbase)){
								have = true;
								break;
							}
						}
						if(!have) panel = null;
					}catch(Exception myErr){
						panel = null;
					}
				}else
				if(obj instanceof CompartmentAlias){
					sbase = ((CompartmentAlias)obj).getOriginalCompartment();
					panel = sbmlPanelLists.getSBaseListPanel(2);
				}else
				if(obj instanceof ReactionLink){
					sbase = ((ReactionLink)obj).getParentReaction();
					panel = sbmlPanelLists.getSBaseListPanel(6);
				}
				if(sbase != null && panel != null){
					panel.showElementDialog(sbase);
				}
			}
		}
	}
	
	/**
	 *	Opens a dialog to edit KineticLaw
	 **/
	public class OpenKineticLawEditDialogAction extends MyAbstractAction{
		public OpenKineticLawEditDialogAction(String name, String sdesc, KeyStroke accel) {
			super(name, sdesc, accel);
		}
		public void actionPerformed(ActionEvent e){
			if(currentSBFrame != null){
				Object obj = currentSBFrame.getSelectedObject();
				SBase sbase = null;
				SBaseListPanel panel = null;
				if(obj instanceof ReactionLink){
					sbase = ((ReactionLink)obj).getParentReaction();
					panel = sbmlPanelLists.getSBaseListPanel(6);
				}
				if(sbase != null && panel != null){
					// This must run first: getElementDialog returns the reaction dialog only after
					// showElementDialog has prepared it for this reaction. The cast assumes the
					// panel for index 6 uses a ReactionDialog.
					panel.showElementDialog(sbase);
					ReactionDialog rd = (ReactionDialog)panel.getElementDialog();
					rd.showKineticLawDialog(sbase);
				}
			}
		}
	}
	
	public class OpenProteinEtcEditDialogAction extends MyAbstractAction{
		public OpenProteinEtcEditDialogAction(String name, String sdesc, KeyStroke accel) {
			super(name, sdesc, accel);
		}
		public void actionPerformed(ActionEvent e){
			if(currentSBFrame != null){
				SBase sbase = currentSBFrame.getSelectedProteinEtc();
				SBaseListPanel panel = null;
				if(sbase instanceof Protein){
					panel = proteinListPanel;
				}else if(sbase instanceof Gene){
					panel = geneListPanel;
				}else if(sbase instanceof RNA){
					panel = rnaListPanel;
				}else if(sbase instanceof AntiSenseRNA){
					panel = antisensernaListPanel;
				}
				// The flag is set before showing so the panel already knows the dialog was opened
				// from the canvas.
				panel.setFromCanvasEvent(true);
				panel.showElementDialog(sbase);
			}
		}
	}

	public class SetActiveAction extends MyAbstractAction{
		SetActiveAction(String name, String sdesc, KeyStroke accel){
			super(name, sdesc, accel);
		}
		public void actionPerformed(ActionEvent evt){
			// With no current frame the label falls back to "Set Active".
			boolean newstate = false;
			if(currentSBFrame != null){
				newstate = currentSBFrame.getSBModel().changeSelectedActivity();
			}
			// The label names the opposite of the new state, so the item always offers the next
			// toggle.
			if(newstate){
				setActiveMenuItem.setText("Set Inactive");
			}else{
				setActiveMenuItem.setText("Set Active");
			}
		}
	}

	public class ChangeComplexViewAction extends MyAbstractAction{
		
		public ChangeComplexViewAction(String name, String sdesc, KeyStroke accel){
			super(name,sdesc,accel);
		}
		public void actionPerformed(ActionEvent e){
			if(currentSBFrame != null){
				//a button press switches to the next complex view in turn
				if(e.getSource() instanceof JButton)
				{
					ActionEvent actionEvent = null;
					// Marks the synthetic event so the guard below does not treat the unchecked
					// target item as a user trying to uncheck it.
					String actionCommand = "from key";

					JCheckBoxMenuItem [] checkBoxMenuItems = getChangeComplexMenuItems();
					// The current item is cleared before dispatch. The target item was never
					// clicked, so its own selected state is not changed by Swing.
					if(checkBoxMenuItems[0].isSelected()){
						actionEvent = new ActionEvent(checkBoxMenuItems[1],ActionEvent.ACTION_PERFORMED,actionCommand);
						checkBoxMenuItems[0].setSelected(false);
					}else
					if(checkBoxMenuItems[1].isSelected()){
						actionEvent = new ActionEvent(checkBoxMenuItems[2],ActionEvent.ACTION_PERFORMED,actionCommand);
						checkBoxMenuItems[1].setSelected(false);
					}else
					if(checkBoxMenuItems[2].isSelected()){
						actionEvent = new ActionEvent(checkBoxMenuItems[0],ActionEvent.ACTION_PERFORMED,actionCommand);
						checkBoxMenuItems[2].setSelected(false);
					}else{
						actionEvent = new ActionEvent(checkBoxMenuItems[0],ActionEvent.ACTION_PERFORMED,actionCommand);
					}
					// The return skips the enable update here because the recursive call already
					// performs it.
					actionPerformed(actionEvent);
					return;
				}
				
				if(e.getSource().equals(normalComplexMenuItem) ||
				   e.getSource().equals(copyNormalComplexMenuItem))
				{
					JCheckBoxMenuItem src = (JCheckBoxMenuItem)e.getSource();
					// Swing toggles a check box item before firing, so a click on the already
					// checked view arrives unselected. It is re-checked and nothing changes, which
					// means one view stays checked at all times.
					if(!src.isSelected() && !"from key".equals(e.getActionCommand())){
						src.setSelected(true);
						return;
					}
					// View indices 0, 1 and 2 match normal, compact and no border, in the same
					// order as getChangeComplexMenuItems and the three flags below.
					currentSBFrame.changeSelectedComplexView(0);
					compactComplexMenuItem.setSelected(false);
					noborderComplexMenuItem.setSelected(false);
					normalComplexMenuItem.setSelected(true);
					fromTrueFalSetComplexViewChangeCheckMenu(true,false,false);
				}
				else
				if(e.getSource().equals(compactComplexMenuItem) ||
				   e.getSource().equals(copyCompactComplexMenuItem))
				{
					JCheckBoxMenuItem src = (JCheckBoxMenuItem)e.getSource();
					if(!src.isSelected() && !"from key".equals(e.getActionCommand())){
						src.setSelected(true);
						return;
					}
					currentSBFrame.changeSelectedComplexView(1);
					normalComplexMenuItem.setSelected(false);
					noborderComplexMenuItem.setSelected(false);
					compactComplexMenuItem.setSelected(true);
					fromTrueFalSetComplexViewChangeCheckMenu(false,true,false);
				}
				else
				if(e.getSource().equals(noborderComplexMenuItem) ||
				   e.getSource().equals(copyNoborderComplexMenuItem))
				{
					JCheckBoxMenuItem src = (JCheckBoxMenuItem)e.getSource();
					if(!src.isSelected() && !"from key".equals(e.getActionCommand())){
						src.setSelected(true);
						return;
					}
					currentSBFrame.changeSelectedComplexView(2);
					compactComplexMenuItem.setSelected(false);
					normalComplexMenuItem.setSelected(false);
					noborderComplexMenuItem.setSelected(true);
					fromTrueFalSetComplexViewChangeCheckMenu(false, false, true);
				}
				// Re-evaluated after every view change because whether the shape dialog can open
				// depends on the current complex view.
				changeColorAndShapeAction.setEnabled(currentSBFrame.isAbleToShowChangeShapeDialog());
			}
		}
	}
    
    // ModelMenu
    
    /**
     * Add auto tag.
     *
     */
    private ShowAutoTagAction showAutoTagAction;
    public class ShowAutoTagAction extends MyAbstractAction{
    	ShowAutoTagAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
    	public void actionPerformed (ActionEvent e){
    		setShowTagAction();
      }
    }
    public class ChangeCompartmentTypeAction extends MyAbstractAction{
        ChangeCompartmentTypeAction(String text, String description,
                                KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed (ActionEvent event){
    	    if(currentSBFrame==null)
    	        return;
            // The type is changed first. The selection is then re-read so the enabled state and
            // the label match the new shape.
            currentSBFrame.getSBModel().changeSelectedCompartmentAliasType();
    		CompartmentAlias calias = currentSBFrame.getSBModel().getSelectedClosedCompartmentAlias();
    		// With no closed compartment alias selected, the action is disabled and the menu label
    		// keeps its previous text.
    		boolean typechangable = (calias!=null);
    		changeCompartmentTypeAction.setEnabled(typechangable);
    		if(typechangable){
    			// The label offers the opposite of the current shape: an OVAL compartment shows
    			// "Change to SQUARE", and any other code shows "Change to OVAL".
    			if(calias.getSymbol().getCode().equals("OVAL")){
    				changeCompartmentTypeMenuItem.setText("Change to SQUARE");
    			}else{
    				changeCompartmentTypeMenuItem.setText("Change to OVAL");
    			}
    		}
        }
    }
    public class ReformReactionAction extends MyAbstractAction{
        public ReformReactionAction(String text, String description, 
            KeyStroke accelarator){ 
            super(text, description, accelarator);
        }

        public void actionPerformed(ActionEvent e){
            if(currentSBFrame!=null){
              Object obj = currentSBFrame.getSelectedObject();
              if((obj!=null)&&(obj instanceof ReactionLink)){
                  ReactionLink rl = (ReactionLink)obj;
                  // Only links under the square policy are reformed. Any other selection is
                  // ignored.
                  if(rl.isSquarePolicy()){
                    GStructure gst = currentSBFrame.getSBModel().getGStructure();
                    rl.reformSquareLines(gst);
                  }
              }
            }          
        }   
    }
    public class ChangeReactionConnectionPolicyAction extends MyAbstractAction{
        public ChangeReactionConnectionPolicyAction(String text, String description, 
            KeyStroke accelarator){ 
            super(text, description, accelarator);
        }

        public void actionPerformed(ActionEvent e){
            if(currentSBFrame!=null){
              Object obj = currentSBFrame.getSelectedObject();
              if((obj!=null)&&(obj instanceof ReactionLink)){
                  ReactionLink rl = (ReactionLink)obj;
                  GStructure gst = currentSBFrame.getSBModel().getGStructure();
                  // The policy is toggled only when the link allows it for the current structure.
                  // Otherwise the action does nothing.
                  if(rl.canTogglePolicy(gst)){
                    rl.toggleConnectPolicy(gst);              
                  }
              }
            }          
        }   
    }
    public class ModelInformationAction extends MyAbstractAction{
        ModelInformationAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
            if(currentSBFrame!=null)
            currentSBFrame.showModelDialog();
            
        }
    }
    public class ModelDescriptionAction extends MyAbstractAction{
        ModelDescriptionAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showModelDescriptionFrm();
        }
    }
    
    public class ModelMiriamInfoAction extends MyAbstractAction{
        ModelMiriamInfoAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
            
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){

        	  // Opens the dialog only when both the SBModel and its SBML model exist.
        	  if( currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getModel() != null){
        		  showMiriamInfoFrm(currentSBFrame.getSBModel().getModel());
        	  }
          }
        }
    }
    
    /**
     * Shows the MIRIAM dialog for the given SBML object.
     */
    public void showMiriamInfoFrm(SBase sbase ){
    	
    	// A null object shows nothing.
    	if( sbase == null ) return;

    	
    	// The dialog is static and reused. It is reset before being filled so values from the
    	// previously shown object do not carry over. It must already exist when this is called.
    	miriamMainDialog.resetDialog();
        
        miriamMainDialog.getMiriamMainPanel().setDialogFromObject(sbase);
      
		miriamMainDialog.setVisible(true);

    	
    }
    public class ModelMiriamInfoEnhanceEditorAction extends MyAbstractAction{
        ModelMiriamInfoEnhanceEditorAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
            
        }
        public void actionPerformed(ActionEvent event){
            if(currentSBFrame==null)
                return;
            // Unlike ModelMiriamInfoAction, this passes the model without checking the SBModel or
            // its model for null.
            showListingEnhanceEditorDialog(currentSBFrame.getSBModel().getModel());
        }
    }
    public class ModelNotesAction extends MyAbstractAction{
        ModelNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            // While a model notes dialog is being edited, a second one is not opened. The same
            // rule holds for the general and protein notes actions.
            if(!currentSBFrame.isEditingModelNotesDialog())
              currentSBFrame.showModelNotesDialog();
          }
        }
    }
    public class GeneralNotesAction extends MyAbstractAction{
        GeneralNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            if(!currentSBFrame.isEditingNotesDialog())
                currentSBFrame.showNotesDialog();
          }
        }
    }
	public class ProteinNotesAction extends MyAbstractAction{
        ProteinNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            if(!currentSBFrame.isEditingProteinNotesDialog())
            currentSBFrame.showProteinNotesDialog();
          }
        }
    }
    public class ChangeColorAndShapeAction extends MyAbstractAction{
        ChangeColorAndShapeAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showChangeShapeDialog(false);
        }
    }
    public class ChangeLayerCompartmetnInnerColorAction extends MyAbstractAction{
        ChangeLayerCompartmetnInnerColorAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
		if(currentSBFrame!=null)
	    		currentSBFrame.showChangeShapeDialogForLayerCompartmentInner();
        }
    }
    public class AddTextAction extends MyAbstractAction{
        AddTextAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
            // Adding text needs a selected object. With no selection, nothing happens.
            if(currentSBFrame!=null){
                Object obj = currentSBFrame.getSelectedObject();
                if(obj==null) return;
	    	    // The model used to place text comes from getLastInstance().getCurrentModel(), not
	    	    // from currentSBFrame. The selected object, however, is read from currentSBFrame.
	    	    if(getLastInstance().getCurrentModel()!=null){
                    SBModel sbmodel = getLastInstance().getCurrentModel().getSBModel();
                    GStructure g = sbmodel.getGStructure();
                    if(g!=null){
                      // Text is not attached to a species alias that is the source of a direct
                      // single line, nor to a reaction link drawn as a DirectSingleLine.
                      if(obj instanceof ElementSpeciesAlias){
                          if(g.isSourceOfDirectSingleLine((ElementSpeciesAlias)obj)) return;
                      }
                      else if((obj instanceof ReactionLink)&&
                              (((ReactionLink)obj).getGLinkedShape() instanceof DirectSingleLine)){
                          return;
                      }
                    }
                    // Without a user layer (none, or only the tag layer), create one first.
                    boolean haveOnlyTagLayer = false;
                    // A single layer named "LayerForTag" counts as having no user layer, so the
                    // user is asked to create one before the text can be placed.
                    if(g!=null){
                        if((g.getLayers()!=null)&&(g.getLayers().size()==1)){
                            LayerManager ele = (LayerManager)g.getLayers().get(0);
                            if(ele.getName().equals("LayerForTag")) haveOnlyTagLayer = true; 
                        }
                    }
                    if(((g.getLayers()==null)||(g.getLayers().size()==0)
                                      ||haveOnlyTagLayer)
                          &&(!createNewLayer(sbmodel))){
                        return;
                    }
                    //
                    currentSBFrame.
                            addLayerTextSymbol( obj, getSelectedLayer() );
                }
            }

        }
    }
    
    /**
     * Requires g.getLayers() to be non-null, since its size is read while searching for an id.
     * Returns true only when a layer was added.
     */
    private boolean createNewLayer(SBModel sbmodel)
    {
        GStructure g = sbmodel.getGStructure();
        Vector vlstLayers = g.getLayers();
                    
                    // Find the smallest unused layer id.
                    boolean bFound = false;
                    int iLayerid = 1;
                    
                    // Finds the smallest id from 1 to 9999 not used by any layer. For example, ids
                    // {1, 2, 4} give 3. The scan is quadratic in the number of layers. If all 9999
                    // ids are taken, no layer is made and false is returned.
                    for(int i = 1;i < 10000; ++i)
                    {
                        boolean bHave = false;
                        for(int j = 0;j < vlstLayers.size(); ++j)
                        {
                            LayerManager m = (LayerManager)vlstLayers.get(j);
                            if(i == m.getId())
                            {
                                bHave = true;
                                break;
                            }                         
                        }
                        if(bHave == false)
                        {
                            bFound = true;
                            iLayerid = i;
                            break;
                        }
                    }
                    
                    if(bFound == false)
                    {
                        return false;
                    }
                    
                    // Default name, zero-padded to four digits.
                    String strLayername = "";
                    // Pads the id to four digits: 7 gives "Layer0007", 42 gives "Layer0042", 123
                    // gives "Layer0123" and 1234 gives "Layer1234".
                    if(iLayerid <= 9)
                    {
                        strLayername = "Layer000" + iLayerid;                        
                    }
                    else if(iLayerid <= 99)
                    {
                        strLayername = "Layer00" + iLayerid;                        
                    }
                    else if(iLayerid <= 999)
                    {
                        strLayername = "Layer0" + iLayerid;                        
                    }
                    else if(iLayerid <= 9999)
                    {
                        strLayername = "Layer" + iLayerid;                        
                    }
                    else
                    {
                        return false;
                    }
                    
                    // The dialog receives the current layer list along with the proposed default
                    // name. It is shown with setVisible, and its result is read right after.
                    LayerNameInputDialog d =
                        new LayerNameInputDialog( g.getLayers(), strLayername);
                    d.setVisible( true );
                    
                    
	    		// Cancelling creates nothing, and the caller then aborts adding the text.
	    		if( d.isCanceled() )
	    			return false;
	    		
	    		LayerManager newlayer = new LayerManager(d.getText(), iLayerid); 
	    		
	    		// The node goes at index 0 of the tree panel, and the layer is appended to the end
	    		// of the model's list.
	    		layerTreePanel.addNode(newlayer, 0);

	    		//
	    		Vector listOfLayers = g.getLayers(); 
	    		listOfLayers.addElement(newlayer);

	    		// The creation is recorded on the model's recorder only after the layer is in both
	    		// the tree and the list.
	    		SBEvent event = 
	    				new SBEvent(32, newlayer, null);
	    		sbmodel.getRecorder().record(event);
        
        return true;
    }

    private void createComponentMenuAction()
    {
        findSpeciesAction = new FindSpeciesAction("Find Species...", "Find Species...",
                KeyStroke.getKeyStroke(70, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        changeIdentityAction = new ChangeIdentityAction("Change Identity...", "Change Identity", null);
        infoBoxEditAction = new InfoBoxEditAction("Edit Information ...", "Edit Information", null);
        changeSpeciesNameFontSize = new ChangeSpeciesNameFontSize("Change Font ...", "Change Font", null);
        openSBMLEditDialogAction = new OpenSBMLEditDialogAction("Edit SBML...", "Edit SBML contents.", null);
        openKineticLawEditDialogAction = new OpenKineticLawEditDialogAction("Edit KineticLaw...", "Edit KineticLaw.",
                null);
        openProteinEtcEditAction = new OpenProteinEtcEditDialogAction("Edit Protein, Gene, RNA, asRNA ...",
                "Edit details of biomolecues.", null);
        setActiveAction = new SetActiveAction("Set Active", "Set Active/Inactive", KeyStroke.getKeyStroke(65, 0));
        // This must be created before the toolbar instance below. Being first, it takes the
        // ChangeComplexViewAction slot in actionReservoir, and the toolbar instance is filed as a
        // duplicate. Its empty name leaves the text to each menu item that uses it.
        changeComplexViewAction = new ChangeComplexViewAction("", "", null);
        changeComplexViewfromtoolbarAction = new ChangeComplexViewAction("Change Complex View", "Change Complex View",
                KeyStroke.getKeyStroke(67, 0));
        changeCompartmentTypeAction = new ChangeCompartmentTypeAction("Change to Oval/Square", "Change to Oval/Square",
                null);
        reformReactionAction = new ReformReactionAction("Adjust Connection", "Adjust this connection.", null);
        changeReactionConnectionPolicyAction = new ChangeReactionConnectionPolicyAction("To Drawing Type",
                "Change drawing type", null);
        modelInformationAction = new ModelInformationAction("Model Information...", "Model Information", null);
        modelDescriptionAction = new ModelDescriptionAction("Model Description...", "Model Description", null);
        modelMiriamInfoAction = new ModelMiriamInfoAction("Model MIRIAM Info...", "Model MIRIAM Info", null);
        modelMiriamInfoEnhanceEditorAction = new ModelMiriamInfoEnhanceEditorAction("Model MIRIAM Info...",
                "Model MIRIAM Info", null);
        modelNotesAction = new ModelNotesAction("Model Notes...", "Model Notes", null);
        generalNotesAction = new GeneralNotesAction("Components Notes...", "Components Notes", null);
        proteinNotesAction = new ProteinNotesAction("Protein, Gene, RNA, asRNA Notes...", "Protein etc. Notes", null);
        changeColorAndShapeAction = new ChangeColorAndShapeAction("Change Color & Shape...", "Change Color & Shape",
                null);
        changeLayerCompartmetnInnerColorAction = new ChangeLayerCompartmetnInnerColorAction("Change Inner Color & Shape...",
                "Change Inner Color & Shape", null);
        addTextAction = new AddTextAction("Add Text", "Add Text", null);
        resourceOfDescriptionOfReaction = new ResourceOfDescriptionOfReactionAction("Edit Description Of Reaction...",
                "Edit Description Of Reaction", null);
    }
    private JMenuItem changeCompartmentTypeMenuItem = null;
    private JMenuItem componentsNotesMenuItem = null;
    private JMenu changeComplexViewMenu = new JMenu("Change Complex View");

    /**
     * Each call returns a new array holding the same three menu item objects, so changes made
     * through the array reach the main menu.
     */
    public JCheckBoxMenuItem[] getChangeComplexMenuItems()
    {
        return new JCheckBoxMenuItem[]{normalComplexMenuItem, compactComplexMenuItem, noborderComplexMenuItem};
    }

	/**
	 * Stays null unless a copy of the complex-view menu is built; every use checks for null first.
	 */
	private JMenu copyChangeComplexViewMenu = null;
    private ZoomInAction zoomInAction;
    private ZoomOutAction zoomOutAction;
    private ZoomFitAction zoomFitAction;
    private ZoomResetAction zoomResetAction;
    private ZoomSelectAction[] zoomSelectActions;
    private MoveToFrontAction moveToFrontAction;
    private MoveToBackAction moveToBackAction;
    private ShowBirdsEyeViewAction showBirdsEyeAction;
    private OpenInSBGNViewerAction openInSBGNViewerAction;
    private ResizeDrawAreaAction resizeDrawAreaAction;
    private ResizeListAreaAction resizeListAreaAction;
    private ShowTreeAction showTreeAction;
    private ShowListAction showListAction;
    private AntialiasAction antialiasAction;
    private ShowReactionNameAction showReactionNameAction;

    /**
     * Lazily builds a copy of the "Change Complex View" menu that mirrors
     * the selection state of the main menu items.
     */
    public JMenu getChangeComplexViewMenu()
    {
        // The menu is built once. Later calls return it unchanged, so the selection copied from
        // the main items reflects only their state at that first call.
        if(copyChangeComplexViewMenu != null)
        {
            return copyChangeComplexViewMenu;
        }
        copyChangeComplexViewMenu = new JMenu("Change Complex View");
        copyNormalComplexMenuItem = new JCheckBoxMenuItem();
        copyCompactComplexMenuItem = new JCheckBoxMenuItem();
        copyNoborderComplexMenuItem = new JCheckBoxMenuItem();
        // All three copies share one action. The texts are set after setAction because setAction
        // copies the action's empty name onto the button, which would overwrite any text set
        // earlier.
        copyNormalComplexMenuItem.setAction(changeComplexViewAction);
        copyCompactComplexMenuItem.setAction(changeComplexViewAction);
        copyNoborderComplexMenuItem.setAction(changeComplexViewAction);
        copyNormalComplexMenuItem.setSelected(normalComplexMenuItem.isSelected());
        copyCompactComplexMenuItem.setSelected(compactComplexMenuItem.isSelected());
        copyNoborderComplexMenuItem.setSelected(noborderComplexMenuItem.isSelected());
        copyNormalComplexMenuItem.setText("normal");
        copyCompactComplexMenuItem.setText("compact");
        copyNoborderComplexMenuItem.setText("no border");
        copyChangeComplexViewMenu.add(copyNormalComplexMenuItem);
        copyChangeComplexViewMenu.add(copyCompactComplexMenuItem);
        copyChangeComplexViewMenu.add(copyNoborderComplexMenuItem);
        // Enabled only when the current frame has UI type 1 and reports that the complex view can
        // change. With no frame, the menu stays disabled.
        if(currentSBFrame != null && currentSBFrame.getUIType() == 1)
        {
            copyChangeComplexViewMenu.setEnabled(currentSBFrame.isComplexViewChangiable());
        }
        else
        {
            copyChangeComplexViewMenu.setEnabled(false);
        }
        return copyChangeComplexViewMenu;
    }

        private void createComponentMenu() {
            JMenu componentMenu = new JMenu("Component");
            componentMenu.setMnemonic(KeyEvent.VK_C);
            mainMenuBar.add(componentMenu);
            // The actions must be created before this runs. A null entry fails every instanceof
            // test below, so setActiveMenuItem and the other stored items would stay null.
            Action[] actions = new Action[] { findSpeciesAction, changeIdentityAction,
                                                setActiveAction, 
                                                changeComplexViewAction, changeCompartmentTypeAction, 
                                                modelInformationAction, modelDescriptionAction, 
                                                modelMiriamInfoEnhanceEditorAction, 
                                                modelNotesAction, generalNotesAction, proteinNotesAction, 
                                                changeColorAndShapeAction, addTextAction, 
                                                changeLayerCompartmetnInnerColorAction };

            JMenuItem menuitem = null;
            for(int i = 0; i < actions.length; i++ ) {
                // complex View Menu Item generation for check boxes.
                if( i == 3) {
                    // All three check boxes share one action instance, so enabling or disabling it
                    // affects all three at once.
                    normalComplexMenuItem.setAction(actions[i]);
                    compactComplexMenuItem.setAction(actions[i]);
                    noborderComplexMenuItem.setAction(actions[i]);

                    normalComplexMenuItem.setText("normal");
                    compactComplexMenuItem.setText("compact");
                    noborderComplexMenuItem.setText("no border");
                    changeComplexViewMenu.add(normalComplexMenuItem);
                    changeComplexViewMenu.add(compactComplexMenuItem);
                    changeComplexViewMenu.add(noborderComplexMenuItem);
                    componentMenu.add(changeComplexViewMenu);
                }
                else {
                    menuitem = new JMenuItem(actions[i]);
                    // Menu items show only the text. The icon and tooltip that come from the
                    // action are meant for toolbar buttons.
                    menuitem.setIcon(null);
                    menuitem.setToolTipText(null);
                    if( actions[i] instanceof AddTextAction ) {
                        // Add Text starts disabled in the menu, whatever the action's own enabled
                        // state is.
                        menuitem.setEnabled(false);
                    }
                
                    componentMenu.add(menuitem);
                    // A separator follows these three items, splitting the menu into find, edit,
                    // model info and notes, and appearance groups.
                    if((actions[i] instanceof FindSpeciesAction) 
                            || (actions[i] instanceof ChangeCompartmentTypeAction)
                            || (actions[i] instanceof ProteinNotesAction)
                            ) {
                        componentMenu.addSeparator();                    
                    }
                    // These items are kept so that the actions can later rename them, for example
                    // to "Set Inactive" or "Change to OVAL".
                    if(actions[i] instanceof SetActiveAction) {                 
                        setActiveMenuItem = menuitem;
                    } else if (actions[i] instanceof ChangeCompartmentTypeAction) {
                        changeCompartmentTypeMenuItem = menuitem;   
                    } else if (actions[i] instanceof GeneralNotesAction ) {
                        componentsNotesMenuItem = menuitem; 
                    }
                }
            }
        }
        private CellDToolBar componentMenuToolBar = new CellDToolBar();
        private void createComponentMenuToolBar() {
            String[] componentMenuToolBarEntry = new String[] { "find_species", "change_identity",
                    "set_active", "toggle_view",
                    "model_notes", "components_notes", "protein_notes",
                    "color_shape",
            };

            JButton button = null;
            componentMenuToolBar.setRollover(true);
            getContentPane().add(componentMenuToolBar, BorderLayout.NORTH);
            // This array runs parallel to componentMenuToolBarEntry. Button i takes action i and
            // entry name i, so both must keep the same order and length.
            Action[] actions = new Action[] { findSpeciesAction, changeIdentityAction,
                                                setActiveAction, 
                                                changeComplexViewfromtoolbarAction,
                                                modelNotesAction, generalNotesAction, proteinNotesAction,
                                                changeColorAndShapeAction
            };
            
            // Every icon is registered under this one id, so a single waitForID below waits for
            // all of them.
            int id = 5;
                String imgName, imgRName;
                MediaTracker mediaTracker = new MediaTracker(this);
                Image[] images1 = new Image[componentMenuToolBarEntry.length];
                Image[] images2 = new Image[componentMenuToolBarEntry.length];

                // large icons
                Image[] images1L = new Image[componentMenuToolBarEntry.length];
                Image[] images2L = new Image[componentMenuToolBarEntry.length];

                for( int i = 0; i < images1.length; i++ )
                {
                    // The "_n" name goes into menuButtonHashM and menuButtonHashML. The plain name
                    // goes into menuButtonHashRM and menuButtonHashRML. Keys are the image names,
                    // so each entry in the array has to be unique.
                    imgName = String.valueOf(componentMenuToolBarEntry[i]) + "_n";
                    images1[i] = createImage("ui_icons", imgName);
                    images1L[i] = createImage("icons_24/ui_icons", imgName);
                    menuButtonHashM.put(imgName, images1[i]);
                    menuButtonHashML.put(imgName, images1L[i]);

                    mediaTracker.addImage(images1[i], id);
                    mediaTracker.addImage(images1L[i], id);

                    imgRName = componentMenuToolBarEntry[i];
                    images2[i] = createImage("ui_icons", imgRName);
                    images2L[i] = createImage("icons_24/ui_icons", imgRName);

                    menuButtonHashRM.put(imgRName, images2[i]);     
                    menuButtonHashRML.put(imgRName, images2L[i]);   
                    mediaTracker.addImage(images2[i], id);
                                        mediaTracker.addImage(images2L[i], id);
                }
                try
                {
                    // Blocks until every image with this id has finished loading or failed. If the
                    // wait is interrupted, the exception is swallowed and the buttons are built
                    // anyway.
                    mediaTracker.waitForID(id);
                }
                catch (Exception s) { }

            int i;
            for (i = 0; i < componentMenuToolBarEntry.length; i++) {
                button = new JButton(actions[i]);
                button.setName(componentMenuToolBarEntry[i]);
                button.setMargin(toolBarButtonInsets);
                componentMenuToolBar.add(button);
                menuButtonVector.add( button );
            }
        }

        // View Menu
        public class ZoomInAction extends MyAbstractAction
        {
            ZoomInAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomUp();                    
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomOutAction extends MyAbstractAction
        {
            ZoomOutAction(String text, String description, KeyStroke accelarator)
            {
                super(text,  description,  accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomDown();
                    componentSelectionChanged();
                }               
            }
        }
        public class ZoomFitAction extends MyAbstractAction
        {
            ZoomFitAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomFit();                   
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomResetAction extends MyAbstractAction
        {
            ZoomResetAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomReset();
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomSelectAction extends MyAbstractAction
        {
            ZoomSelectAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    if(arg0.getSource() instanceof JMenuItem) {
                        JMenuItem selectedMenu =(JMenuItem) arg0.getSource();
                        String text = selectedMenu.getText();
                        // Only menu items whose label ends in "%" carry a zoom value. Any other
                        // source, or a label without the sign, leaves the zoom unchanged.
                        if((text == null) || (! text.endsWith("%"))) {
                            return;
                        }
                        try {
                            text = text.substring(0,text.length() -1);
                            BigDecimal d = new BigDecimal(text.trim());
                            BigDecimal hundred = new BigDecimal(100);
                            // Dividing by 100 always gives a finite decimal, so this divide never
                            // throws for lack of a rounding mode. For example, "150%" becomes 150
                            // and then a factor of 1.5, and " 75 %" is trimmed to 75 and gives
                            // 0.75.
                            BigDecimal zoom = d.divide(hundred);
                            currentSBFrame.zoomByInput(zoom.doubleValue());
                            componentSelectionChanged();
                        }catch(Exception ex) {
                            
                        }
                    }
                    
                }
            }               
        }

        // Edit Menu
        public class MoveToFrontAction extends MyAbstractAction
        {
            MoveToFrontAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    GStructure structure = currentSBFrame.getSBModel().getGStructure();
                    Vector selects = structure.getSelecteds();
                    // An empty selection returns before GPaintOrder's shared static state is
                    // touched.
                    if(selects.size() == 0) return;
                            GPaintOrder.setOrderMode(2);
                            // Flag 1 here and flag 2 in MoveToBackAction are the only difference
                            // between the two actions.
                            GPaintOrder.setOrderFlg(1);
                            GPaintOrder.setOrderedElements(selects);
                            // The new paint order takes effect only when the frame is repainted.
                            currentSBFrame.repaintFrameContents();
                            
                }
            }               
        }

        public class MoveToBackAction extends MyAbstractAction
        {
            MoveToBackAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    GStructure structure = currentSBFrame.getSBModel().getGStructure();
                    Vector selects = structure.getSelecteds();
                    if(selects.size() == 0) return;
                            GPaintOrder.setOrderMode(2);
                            GPaintOrder.setOrderFlg(2);
                            GPaintOrder.setOrderedElements(selects);
                            currentSBFrame.repaintFrameContents();
                }
            }               
        }

        private JCheckBoxMenuItem showTagActionMenueItem;
        private void setShowTagAction() {
            // Preference.isAutoTagShowing is static, so the toggle applies to every frame, but
            // only the current frame is redrawn here.
            Preference.isAutoTagShowing = ! Preference.isAutoTagShowing;
            // The check box is synced by hand so it stays correct when the action is fired from a
            // shortcut rather than from the menu.
            showTagActionMenueItem.setSelected(Preference.isAutoTagShowing);
            if(currentSBFrame != null) {
                GStructure structure = currentSBFrame.getSBModel().getGStructure();
                // redraw the view area
                structure.callbyuserRepaint(currentSBFrame.getLogicalViewArea());
                // update link specially.
                structure.updateLinks();
            }
        }
        

        public class ShowBirdsEyeViewAction extends MyAbstractAction
        {
            ShowBirdsEyeViewAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    // The dialog is shown before it is updated.
                    showLoupeDialog();
                    updateLoupeDialog();
                }
            }               
        }
        public class ResizeDrawAreaAction extends MyAbstractAction
        {
            ResizeDrawAreaAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                resizeDrawArea();
            }               
        }
        public class ResizeListAreaAction extends MyAbstractAction
        {
            ResizeListAreaAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                resizeListArea();
            }               
        }
        
        // Tree
        public class ShowTreeAction extends MyAbstractAction
        {
            ShowTreeAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                toggleTreeShowMode();
            }               
        }
        
        
        //List Handling
        public class ShowListAction extends MyAbstractAction
        {
            ShowListAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                // Picking the position the list already has hides it and falls back to mode 0.
                // Picking the other position shows it there. setListVisible runs first because it
                // reads the old mode.
                if (arg0.getSource().equals(ListMenuItemHide)) {
                    Preference.listPositionMode = 0;
                    setListVisible(false);
                } 
                    else if (arg0.getSource().equals(ListMenuItemRight)) {
                        setListVisible(!(Preference.listPositionMode == 1));
                        if (Preference.listPositionMode == 1) {
                            Preference.listPositionMode = 0; // use "default" position
                        } else {
                            Preference.listPositionMode = 1;
                        }
                    } 
                else if (arg0.getSource().equals(ListMenuItemBottom)) {
                    setListVisible(!(Preference.listPositionMode == 2));
                    if (Preference.listPositionMode == 2) {
                        Preference.listPositionMode = 0; // use "default" position
                    } else {
                        Preference.listPositionMode = 2;              
                    }
                }
                toggleListShowMode();
            }
        }
        
        private void setListLayout()
        {
            // Mode 0 leaves the current split layout untouched.
            switch (Preference.listPositionMode) {
                case 1:
                    setListOnRightLayout();
                    break;
                case 2:
                    setListOnBottomLayout();
                    break;
                default:
            }
        }
        
        private void setListOnRightLayout()
        {
            jTreeBase.setMinimumSize(new Dimension(150,200));
            jTabbedPane1.setMinimumSize(new Dimension(400,200));
            jTabbedPane2.setMinimumSize(new Dimension(200,200));
            jTabbedPane3.setMinimumSize(new Dimension(200,150));
            
            split1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split1.setLeftComponent(jSplitBase); // Tree base
            split1.setRightComponent(split2);
            // The offset of 150 matches the tree base's minimum width, plus the split pane's left
            // inset.
            split1.setDividerLocation(150+split1.getInsets().left);
            
            split2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split2.setLeftComponent(jTabbedPane1);
            split2.setRightComponent(listNotesSplit);   // List
            // Leaves about 200 px for the list and notes side. For example, a width of 1000 with a
            // right inset of 0 and a divider of 5 puts the divider at 795. The result depends on
            // split2's size at the moment of the call.
            split2.setDividerLocation(split2.getSize().width - split2.getInsets().right - split2.getDividerSize() - 200);
            // With the list on the right, the list and notes are stacked. With the list at the
            // bottom, they sit side by side.
            listNotesSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
            listNotesSplit.setTopComponent(jTabbedPane2);
            listNotesSplit.setBottomComponent(jTabbedPane3);

        }
        private void setListOnBottomLayout()
        {
            jTreeBase.setMinimumSize(new Dimension(150,200));
            jTabbedPane1.setMinimumSize(new Dimension(400,200));
            jTabbedPane2.setMinimumSize(new Dimension(200,200));
            jTabbedPane3.setMinimumSize(new Dimension(200,150));
            
            split1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split1.setLeftComponent(jSplitBase); // Tree base
            split1.setRightComponent(split2);
            split1.setDividerLocation(150+split1.getInsets().left);
            
            split2.setOrientation(JSplitPane.VERTICAL_SPLIT);
            split2.setTopComponent(jTabbedPane1);
            split2.setBottomComponent(listNotesSplit);   // List
            // This is the vertical version of the right-hand layout. A height of 700 with a bottom
            // inset of 0 and a divider of 5 puts the divider at 495, leaving about 200 px for the
            // list.
            split2.setDividerLocation(split2.getSize().height - split2.getInsets().bottom - split2.getDividerSize() - 200);
            
            listNotesSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            listNotesSplit.setLeftComponent(jTabbedPane2);
            listNotesSplit.setRightComponent(jTabbedPane3);
        }    
    
        private JCheckBoxMenuItem showReactionNameActionMenueItem;
        public class ShowReactionNameAction extends MyAbstractAction
        {
            ShowReactionNameAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent e) {
                setShowReactionNameAction();
            }
        }
        private void setShowReactionNameAction() {
            // This is a global toggle. Only the current frame is repainted, and other frames pick
            // up the change on their next repaint.
            Preference.showReaction = ! Preference.showReaction;
            showReactionNameActionMenueItem.setSelected(Preference.showReaction);
            if(currentSBFrame != null) currentSBFrame.repaintFrameContents();
        }
    
        private JCheckBoxMenuItem antialiasActionMenuItem;
        private JToggleButton   antialiasButton;
        public class AntialiasAction extends MyAbstractAction
        {
            AntialiasAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            
            public void actionPerformed(ActionEvent e) {
                setAntialias();
            }
        }

	/**
	 * TOOL bars
	 */
	private CellDToolBar fileMenuToolBar = new CellDToolBar();

        private CellDToolBar viewMenuToolBar = new CellDToolBar();
	
	
    // palette
    private  PaletteToolBar  editToolToolBar;
        private  PaletteToolBar  reactionSymbolCreatorBar;
        private  PaletteToolBar  speciesToolBar;
        private  PaletteToolBar  reactionToolBar;
        private  PaletteToolBar  compartmentToolBar;
        private  PaletteToolBar  layerSymbolToolBar;
        private  PaletteToolBar  macroToolBar;
        private CellDToolBar[] jtoolbarsSystemDefault;
        private JMenu  changeToolbarVisibleMenu ;
        /**
         * These toolbar visibility fields are static, so they are shared by every MainWindow
         * instance.
         */
        private static JCheckBoxMenuItem[] changeToolbarVisibleMenuItem;
        private static showAllMainWinToolbarAction actionShowAllMainWinToolbar;
        private static showNoneMainWinToolbarAction actionShowNoneMainWinToolbar;
        private static JMenuItem menuitemShowAll;
        private static JMenuItem menuitemShowNone;
	/**
	 * Row order is the toolbar index used by the visibility arrays below. Adding a row needs a
	 * matching entry in bToolbarVisibleSystemDefault.
	 */
	public static final String[][] strToolbarVisibleMenuMsg = {
			{ "File", "Change File toolbar visible" },
			{ "Edit", "Change Edit toolbar visible" },
			{ "Alignment", "Change Alignment toolbar visible" },
			{ "Component", "Change Component toolbar visible" },
			{ "View", "Change View toolbar visible" },
			{ "EditTool", "Change EditTool toolbar visible" },
			{ "ReactionSymbolCreator", "Change ReactionSymbolCreator toolbar visible" },
			{ "Species", "Change Species toolbar visible" },
			{ "Reaction", "Change Reaction toolbar visible" },
			{ "Compartment", "Change Compartment toolbar visible" },
			{ "Layer", "Change Layer toolbar visible" },
			{ "Macro", "Change Macro toolbar visible" }
	};
	public static final boolean[] bToolbarVisibleSystemDefault = {
			true, true, true, true, true, true, true, true, true, true, true,
			true };

	/**
	 * These are sized from strToolbarVisibleMenuMsg, declared above. Index i in each refers to row
	 * i of that table and to entry i of bToolbarVisibleSystemDefault.
	 */
	private static boolean[] bToolbarVisibleStatesFromInitFile = new boolean[strToolbarVisibleMenuMsg.length];
	private static boolean[] bToolbarVisibleStatesOfShowAll = new boolean[strToolbarVisibleMenuMsg.length];
	private static boolean[] bToolbarVisibleStatesOfShowNone = new boolean[strToolbarVisibleMenuMsg.length];
//comp tree
    private JCheckBoxMenuItem showTreeActionMenuItem;
        private JMenuItem showListActionMenuItem;
    /*
     * Listのレイアウト
     */
    private JCheckBoxMenuItem ListMenuItemHide;
        private JCheckBoxMenuItem ListMenuItemRight;
        private JCheckBoxMenuItem ListMenuItemBottom;

        private JMenu zoomSelectActionMenu;

	public class ChangeToolbarVisibleAction extends MyAbstractAction {
		private String nameID = new String(""); // toolbar name ID
		private boolean bIsMeVisible = true;

		public ChangeToolbarVisibleAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
			if(name != null) {
				nameID = new String(name);
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			changeVisibleState();
		}
		
		/**
		 * Reports the last state set through this action. It starts true whatever the toolbar
		 * actually shows.
		 */
		public boolean isVisible() { return bIsMeVisible; }
		public void changeVisibleState() {
			changeVisibleStateTo(!bIsMeVisible);
		}
		
		/**
		 * Unknown IDs leave both the flag and the UI unchanged. Otherwise the toolbar is shown or
		 * hidden if it exists, and the check item is synced even when the toolbar is null.
		 */
		public void changeVisibleStateTo(boolean bVisible) {
			if(nameID == null) return;
			if(haveThisToolbarNameID(nameID) == false) return;
			
			bIsMeVisible = bVisible;
			int iIdx = getIndexOfThisToolbarNameID(nameID);
			if(jtoolbarsSystemDefault[iIdx] != null) {
				jtoolbarsSystemDefault[iIdx].setVisible(bIsMeVisible);
			}
			changeToolbarVisibleMenuItem[iIdx].setSelected(bIsMeVisible);			
		}
	}

	/**
	 * Sets only the stored start-up flag. No toolbar or menu item changes until
	 * InitToolbarVisibleState applies the flags. Unknown IDs are ignored.
	 */
	public static final void setToolbarVisibleStateFlgOnly(String sID, boolean bstate) {
		if(haveThisToolbarNameID(sID) == false) return;
		bToolbarVisibleStatesFromInitFile[getIndexOfThisToolbarNameID(sID)] = bstate;
	}

	/**
	 * Returns the index of the first row whose ID column equals sID. Returns -1 for null or for an
	 * ID not in the table. With duplicate IDs, the first match wins.
	 */
	public static final int getIndexOfThisToolbarNameID(String sID) {
		int iErr = -1;
		if(sID == null) return iErr;
		for(int i = 0; i < strToolbarVisibleMenuMsg.length; i++) {
			if(sID.equals(strToolbarVisibleMenuMsg[i][0])) {
				return i;
			}
		}
		return iErr;
	}

	public static final boolean haveThisToolbarNameID(String sID) {
		if(getIndexOfThisToolbarNameID(sID) >= 0) return true;
		else return false;
	}

	private void createChangeToolbarVisibleActions() {
		changeToolbarVisibleMenu = new JMenu("Change Toolbar Visible");
		actionShowAllMainWinToolbar = new showAllMainWinToolbarAction("Show All", "Show All of Toolbar", null);
		actionShowNoneMainWinToolbar = new showNoneMainWinToolbarAction("Hide All", "Hide All of Toolbar", null);
		menuitemShowAll = new JMenuItem(MainWindow.actionShowAllMainWinToolbar);
		menuitemShowNone = new JMenuItem(MainWindow.actionShowNoneMainWinToolbar);
		this.changeToolbarVisibleMenu.add(menuitemShowAll);
		this.changeToolbarVisibleMenu.add(menuitemShowNone);
		this.changeToolbarVisibleMenu.addSeparator();

		// Menu items are indexed in parallel with the rows of strToolbarVisibleMenuMsg. The same
		// index selects the toolbar in jtoolbarsSystemDefault and the flag in every visibility
		// state array.
		changeToolbarVisibleMenuItem = new JCheckBoxMenuItem[strToolbarVisibleMenuMsg.length];
		for(int i = 0; i < strToolbarVisibleMenuMsg.length; i++) {
			// Every toolbar row builds a ChangeToolbarVisibleAction. Only the first lands in
			// actionReservoir; the rest all go into one actionDuplication list.
			MyAbstractAction mActionTmp = new ChangeToolbarVisibleAction(strToolbarVisibleMenuMsg[i][0],
																					strToolbarVisibleMenuMsg[i][1],
																					null);															
			changeToolbarVisibleMenuItem[i] = new JCheckBoxMenuItem(mActionTmp);
			changeToolbarVisibleMenuItem[i].setIcon(null);
			changeToolbarVisibleMenuItem[i].setToolTipText(null);
			changeToolbarVisibleMenu.add(changeToolbarVisibleMenuItem[i]);
		}
	}

	/**
	 * This must run after createChangeToolbarVisibleActions. Before that the menu items are null
	 * and the call does nothing.
	 */
	private void InitToolbarVisibleState() {
		changeToolbarVisibleStateTo(bToolbarVisibleStatesFromInitFile);
	}

	/**
	 * All or nothing on input: a null array, menu items not yet built, or a length mismatch
	 * changes nothing. A failure on one item is swallowed so the remaining items are still
	 * applied.
	 */
	private void changeToolbarVisibleStateTo(boolean[] bVisibleStates) {
		if(bVisibleStates == null) return;
		if(changeToolbarVisibleMenuItem == null) return;
		if(bVisibleStates.length != changeToolbarVisibleMenuItem.length) return;

		for(int i = 0; i < changeToolbarVisibleMenuItem.length; i++) {
			try {
				ChangeToolbarVisibleAction myaction 
									= (ChangeToolbarVisibleAction)(changeToolbarVisibleMenuItem[i].getAction());
				myaction.changeVisibleStateTo(bVisibleStates[i]);
			} catch(Exception e) {}
		}		
	}

	/**
	 * Returns null until the menu exists. Any entry whose action cannot be read falls back to the
	 * system default at the same index.
	 */
	public static boolean[] getToolbarVisibleStates() {
		if(changeToolbarVisibleMenuItem == null) return null;
		boolean[] bRtn = new boolean[changeToolbarVisibleMenuItem.length];
		
		for(int i = 0; i < changeToolbarVisibleMenuItem.length; i++) {
			try {
				bRtn[i] 
					= ((MainWindow.ChangeToolbarVisibleAction)(changeToolbarVisibleMenuItem[i].getAction()))
						.isVisible();
			} catch(Exception myErr) {
				bRtn[i] = bToolbarVisibleSystemDefault[i];
			}
		}
		return bRtn;
	}

	/**
	 * Applies the preset show-all flags. If that array is null or its length differs from the item
	 * count, nothing changes.
	 */
	public class showAllMainWinToolbarAction extends MyAbstractAction {
		showAllMainWinToolbarAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
				changeToolbarVisibleStateTo(bToolbarVisibleStatesOfShowAll);
		}
	}

	public class showNoneMainWinToolbarAction extends MyAbstractAction {
		showNoneMainWinToolbarAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			changeToolbarVisibleStateTo(bToolbarVisibleStatesOfShowNone);
		}
	}

	private void createViewMenuActions() {
		zoomInAction = new ZoomInAction("Zoom In", "Zoom In", null);
		zoomOutAction = new ZoomOutAction("Zoom Out", "Zoom Out", null);
		zoomFitAction = new ZoomFitAction("Zoom Fit", "Zoom Fit", null);
		zoomResetAction = new ZoomResetAction("Zoom Reset", "Zoom Reset", null);

		zoomSelectActions = new ZoomSelectAction[zoomSelect.length];
		for (int cnt = 0; cnt < zoomSelect.length; cnt++){
			zoomSelectActions[cnt] = new ZoomSelectAction(zoomSelect[cnt], zoomSelect[cnt], null);
		}

		moveToFrontAction = new MoveToFrontAction("Move To Front", "Move To Front", null);
		moveToBackAction = new MoveToBackAction("Move To Back", "Move To Back", null);
		showBirdsEyeAction = new ShowBirdsEyeViewAction("Show Bird's Eye View", "Show Bird's Eye View", null);

		openInSBGNViewerAction = new OpenInSBGNViewerAction("Convert to SBGN Viewer", "Convert to SBGN Viewer", null);

		resizeDrawAreaAction = new ResizeDrawAreaAction("Resize Draw Area", "Resize Draw Area", null);
		resizeListAreaAction = new ResizeListAreaAction("Resize List Area", "Resize List Area", null);
														
		showTreeAction = new ShowTreeAction("Tree", "Show/Hide Tree", null);
		showListAction = new ShowListAction("List", null, null);
		antialiasAction = new AntialiasAction("Antialias", "Antialias", null);
			
		showReactionNameAction = new ShowReactionNameAction("Show Reaction Id", "Show Reaction Id", null);

		showAutoTagAction = new ShowAutoTagAction("Show Clone Marker", "Show Clone Marker", null);
	}

	private void createViewMenu() {
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		mainMenuBar.add(viewMenu);

		Action actions[] = { zoomInAction, zoomOutAction, zoomFitAction, zoomResetAction,
							 moveToFrontAction, moveToBackAction, 
							 showBirdsEyeAction, showTreeAction, showListAction, antialiasAction,
							 showReactionNameAction, showAutoTagAction, openInSBGNViewerAction };

		JMenuItem menuitem = null;

		// One entry per label in zoomSelect. That array has the same length as ZoomFrame.zoomRate,
		// so index i matches rate i.
		zoomSelectActionMenu = new JMenu(MENU_NAME_ZOOM_SELECT);
		for(int cnt = 0; cnt < zoomSelectActions.length; cnt++) {
			zoomSelectActionMenu.add(zoomSelectActions[cnt]);
		}
		viewMenu.add(zoomSelectActionMenu);

		// The branches depend on positions in actions: 7 tree, 8 list, 9 antialias, 10 reaction
		// id, 11 clone marker. Reordering the array shifts both these branches and the separators.
		for (int i = 0; i < actions.length; i++) {
			if(i == 7){
				showTreeActionMenuItem = new JCheckBoxMenuItem(actions[i]);
				showTreeActionMenuItem.setIcon(null);
				showTreeActionMenuItem.setToolTipText(null);
				viewMenu.add(showTreeActionMenuItem);
			}else if(i == 8) {
				// All three List check items share the single showListAction, so its enabled state
				// applies to each of them. The Hide item is built but kept invisible.
				showListActionMenuItem = new JMenu("List");
				showListActionMenuItem.setIcon(null);
				showListActionMenuItem.setToolTipText(null);
				ListMenuItemHide = new JCheckBoxMenuItem(actions[i]);
				ListMenuItemHide.setText("Hide");
				ListMenuItemHide.setVisible(false);
				ListMenuItemRight = new JCheckBoxMenuItem(actions[i]);
				ListMenuItemRight.setText("Right");
				ListMenuItemBottom = new JCheckBoxMenuItem(actions[i]);
				ListMenuItemBottom.setText("Down");
				showListActionMenuItem.add(ListMenuItemHide);
				showListActionMenuItem.add(ListMenuItemRight);
				showListActionMenuItem.add(ListMenuItemBottom);
				viewMenu.add(showListActionMenuItem);
			}else if(i == 10){ // show reaction name
				showReactionNameActionMenueItem = new JCheckBoxMenuItem(actions[i]);
				showReactionNameActionMenueItem.setIcon(null);
				showReactionNameActionMenueItem.setToolTipText(null);
				viewMenu.add(showReactionNameActionMenueItem);
			}else if(i == 11){ // show auto tag
				showTagActionMenueItem = new JCheckBoxMenuItem(actions[i]);
				showTagActionMenueItem.setIcon(null);
				showTagActionMenueItem.setToolTipText(null);
				// The clone marker item is added to the menu but starts hidden.
				showTagActionMenueItem.setVisible(false);
				viewMenu.add(showTagActionMenueItem);
			}else if (i == 9) {
				antialiasActionMenuItem = new JCheckBoxMenuItem(actions[i]);	
				antialiasActionMenuItem.setIcon(null);
				antialiasActionMenuItem.setToolTipText(null);
				viewMenu.add(antialiasActionMenuItem);
			} else {
				menuitem = new JMenuItem(actions[i]);
				menuitem.setIcon(null);
				menuitem.setToolTipText(null);
				viewMenu.add(menuitem);
			}
			// 分離帯の追加
			if(i == 3 || i == 5 || i == 6 || i == 8 || i == 11) {
				viewMenu.addSeparator();
			}
		}

		// This builds changeToolbarVisibleMenu, which is added at the end of the View menu.
		createChangeToolbarVisibleActions();

		// 分離帯の追加
		viewMenu.addSeparator();

		viewMenu.add(changeToolbarVisibleMenu);

	}

	private void createViewMenuToolBar() {
		String[] viewMenuToolBarEntry = { "zoom_in", "zoom_out",
									  "zoom_fit", "zoom_reset",
									  "birds_eye_view","antialias"
									  };
		JButton button = null;
		viewMenuToolBar.setRollover(true);

		getContentPane().add(viewMenuToolBar, BorderLayout.NORTH);

		// This array is parallel to viewMenuToolBarEntry, and index i pairs an icon name with its
		// action. Both must keep the same order and length.
		Action actions[] = { zoomInAction, zoomOutAction, 
							 zoomFitAction, zoomResetAction, 
							 showBirdsEyeAction, antialiasAction };
		
		// Every toolbar icon is registered under this one tracker ID, so a single waitForID covers
		// them all.
		int id = 6;
		MediaTracker tracker = new MediaTracker(this);
		Image[] images1 = new Image[viewMenuToolBarEntry.length];
		Image[] images2 = new Image[viewMenuToolBarEntry.length];
		Image[] images1L = new Image[viewMenuToolBarEntry.length];
		Image[] images2L = new Image[viewMenuToolBarEntry.length];
		for (int i = 0; i < images1.length; i++) {
			// Names with the "_n" suffix go into the HashM maps and plain names into the HashRM
			// maps. The L maps hold the versions from the icons_24 directory. Each entry yields
			// four images.
			String imgName = new String(viewMenuToolBarEntry[i]+"_n");
			images1[i] = createImage("ui_icons", imgName);
			images1L[i] = createImage("icons_24/ui_icons", imgName);
			menuButtonHashM.put(imgName,images1[i]);
			menuButtonHashML.put(imgName, images1L[i]);
			tracker.addImage(images1[i], id);
			tracker.addImage(images1L[i], id);
			String imgRName = new String(viewMenuToolBarEntry[i]);
			images2[i] = createImage("ui_icons", imgRName);
			images2L[i] = createImage("icons_24/ui_icons", imgRName);
			menuButtonHashRM.put(imgRName, images2[i]);
			menuButtonHashRML.put(imgRName, images2L[i]);
			tracker.addImage(images2[i], id);
			tracker.addImage(images2L[i], id);
		}
		// If the wait is interrupted, the exception is ignored and buttons may be built before
		// their images finish loading.
		try {
			tracker.waitForID(id);
		} catch (Exception exception) {
			// do nothing
		}
		for (int i = 0; i < viewMenuToolBarEntry.length; i++) {
			// Only the antialias entry becomes a toggle button. It is also kept in antialiasButton
			// and, like the others, added to menuButtonVector.
			if (viewMenuToolBarEntry[i].equals("antialias") == false) {
				button = new JButton(actions[i]);
				button.setName(viewMenuToolBarEntry[i]);
				button.setMargin(toolBarButtonInsets);
				viewMenuToolBar.add(button);
				menuButtonVector.add(button);
			} else {
				antialiasButton = new JToggleButton(actions[i]);
				antialiasButton.setName(viewMenuToolBarEntry[i]);
				antialiasButton.setMargin(toolBarButtonInsets);
				viewMenuToolBar.add(antialiasButton);
				menuButtonVector.add(antialiasButton);
			}
		}
	}

	// special toolbar and special actions
	private PaletteToolBar[] palettetoolbars = null;
	private ButtonGroup palettebuttongroup = new ButtonGroup();	// toolbar buttons groups
	private HashMap paletteButtonHashM = new HashMap();
	private HashMap paletteButtonHashML = new HashMap();

	private ButtonGroup paletteAddtionalbuttongroup = new ButtonGroup();	// toolbar buttons groups
	private HashMap paletteAddtionalButtonHashM = new HashMap();
	private HashMap paletteAddtionalButtonHashML = new HashMap();


	/* Layout */
	private IncrementalHierarchicLayoutAction incrementalHierarchicLayoutAction;
    /** Layout action. */
    private HierarchicLayoutAction hierarchicLayoutAction;
    /** Layout action. */
    private OrganicLayoutSmartAction organicLayoutSmartAction;
    /** Layout action. */
    private OrganicLayoutClassicAction organicLayoutClassicAction;
    /** Layout action. */
    private OrthogonalLayoutAction orthogonalLayoutAction;
    /** Layout action. */
    private OrthogonalEdgeRouterAction orthogonalEdgeRouterAction;
    /** Layout action. */
    private OrganicEdgeRouterAction organicEdgeRouterAction;
    /** Layout action. */
    private CircularLayoutAction circularLayoutAction;
    /** Layout action. */
    private TreeLayoutAction treeLayoutAction;
    /** Layout action. */
    private DefaultAutoLayoutAction defaultAutoLayoutAction;

	private ConnectToBioModelsAction connectToBioModelsAction;
	private ConnectToSabioRKAction connectToSabioRKAction;
	private ConnectToPANTHERAction connectToPANTHERAction;
	private ConnectToSGDAction connectToSGDAction;
	private ConnectToiHOPAction connectToiHOPAction;
	private ConnectToDBGETAction connectToDBGETAction;
	private ConnectToPosMedAction connectToPosMedAction;
	private ConnectToPubmedAction connectToPubmedAction;
	private ConnectToEntrezGeneAction connectToEntrezGeneAction;
	private ConnectToMetaCycAction connectToMetaCycAction;
	private ConnectToGeneWikiAction connectToGeneWikiAction;
	private ConnectToGenomeNetworkPlatformAction connectToGenomeNetworkPlatformAction;

	private JMenu menuSBW;
	//	notePanel to show notes
	private NotesDisplayPanel notePanel;

	private ApplyComponentSettingsToAllAction applyToAllAction;
	private static Thread progressBarThread;
	static {
		for (int i = 0; i < strToolbarVisibleMenuMsg.length; i++) {

			// bToolbarVisibleSystemDefault must have at least as many entries as
			// strToolbarVisibleMenuMsg. A shorter array throws here during class initialization
			// and the class fails to load. Both hold 12 entries.
			bToolbarVisibleStatesFromInitFile[i] = bToolbarVisibleSystemDefault[i];
			bToolbarVisibleStatesOfShowAll[i] = true;
			bToolbarVisibleStatesOfShowNone[i] = false;
		}
	}
	static {
		// Rates under 10 get two leading spaces and rates under 100 get one, so whole rates of
		// one, two and three digits give labels of equal width. For example, 5 gives "  5%", 50
		// gives " 50%" and 200 gives "200%".
		for (int i = 0; i < ZoomFrame.zoomRate.length; i++) {
			String rate = ZoomFrame.zoomRate[i] + "";
			if (ZoomFrame.zoomRate[i] < 10) {
				rate = "  " + ZoomFrame.zoomRate[i];
			} else if (ZoomFrame.zoomRate[i] < 100) {
				rate = " " + ZoomFrame.zoomRate[i];
			}
			zoomSelect[i] = rate + "%";
		}
	}

	static {
		// This blank final is assigned only here, from the name list. The flag and order arrays
		// below take their length from it, so both stay as long as SystemMacroNameSET.
		SystemMacroNumbers = SystemMacroNameSET.length;

		SystemMacroShowFlagSET = new int[SystemMacroNumbers];
		for (int i = 0; i < SystemMacroNumbers; i++) {
			SystemMacroShowFlagSET[i] = 1;
		}
		// "State Transition" is shown first; the other macros follow in
		// their list order.
		SystemMacroShowOrderSET = new int[SystemMacroNumbers];
		// Worked order for the 15 names: index 10 gets 1, indices 0 to 9 get 2 to 11, and indices
		// 11 to 14 get 12 to 15, so the orders run 1 to 15 with no gap or repeat. With fewer than
		// 11 names, no entry would get order 1.
		for (int i = 0; i < SystemMacroNumbers; i++) {
			if (i == 10) {
				SystemMacroShowOrderSET[i] = 1;
			} else if (i > 10) {
				SystemMacroShowOrderSET[i] = i + 1;
			} else {
				SystemMacroShowOrderSET[i] = i + 2;
			}
		}

		// macro UI data
		currMacroShowNameSET = SystemMacroNameSET.clone();
		// The current name list starts as a copy of all system names, so editing it leaves
		// SystemMacroNameSET unchanged. The current flag and order lists start empty, so code
		// reading the three together cannot assume they have equal lengths.
		currMacroShowFlagSET = new int[0];
		currMacroShowOrderSET = new int[0];

		// The read lists start as empty arrays rather than null, so their length can be taken
		// before anything is stored in them.
		readedMacroShowNameSET = new String[0];
		readedMacroShowFlagSET = new int[0];
		readedMacroShowOrderSET = new int[0];
	}


	
	// 編集モード（ポインター）
    private void createEditToolToolBar(){

    	Vector codenames = new Vector();
    	codenames.addElement("SELECT_MODE");
    	
        // The id only groups this tracker's images, and every toolbar uses a new tracker. A
        // repeated id elsewhere does not interfere.
        int id = 7;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            // Both maps are keyed by codename. A later toolbar using the same codename replaces
            // the stored images.
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        // The wait blocks until both image sizes for every code have loaded. An interrupted wait
        // is ignored and the buttons are built anyway.
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            // Buttons show the small image. The large one is reachable only through
            // paletteButtonHashML.
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        editToolToolBar = new PaletteToolBar(this);
        editToolToolBar.setButtons(buttons);
        editToolToolBar.addItemListener(this);
        // The palette starts in selection mode.
        editToolToolBar.setSelected("SELECT_MODE");
       
    }
    
 // Reaction Symbol Creator
    private void createReactionSymbolCreatorBar(){

    	Vector codenames = new Vector();
    	codenames.addAll(SBFactory.getReactionSymbolCreator());
    	
        int id = 26;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        reactionSymbolCreatorBar = new PaletteToolBar(this);
        reactionSymbolCreatorBar.setButtons(buttons);
        reactionSymbolCreatorBar.addItemListener(this);
        
    }

    
    // Species
    private void createSpeciesToolBar(){

    	Vector codenames = SBFactory.getSpeciesCodesOnToolbar();
        int id = 8;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        speciesToolBar = new PaletteToolBar(this);
        speciesToolBar.setButtons(buttons);
        speciesToolBar.addItemListener(this);
       
    }
    
    // Reaction (Transition)
    private void createReactionToolBar(){

    	Vector codenames = SBFactory.getReactionCodes();
        int id = 9;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        reactionToolBar = new PaletteToolBar(this);
        reactionToolBar.setButtons(buttons);
        reactionToolBar.addItemListener(this);
       
    }


    // Compartment
    private void createCompartmentToolBar(){

    	Vector codenames = SBFactory.getCompartmentCodes();
    	int iCompartmentNum = 0;
    	
    	if ( codenames != null && codenames.size() > 0 )
    	{
    		
			iCompartmentNum = codenames.size(); 

			// Compartment　Optional Tool Button(メッセージ)
	    	codenames.add(strArrCompartmentToolbarAddtionalMsg[0][0]);
	    	// The two optional codes are appended after the real compartment codes, so indexes
	    	// below iCompartmentNum are compartments and the rest are optional buttons.
	    	codenames.add(strArrCompartmentToolbarAddtionalMsg[1][0]);
    		
    	}
        int id = 10;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons2", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons2", (String)codenames.elementAt(i));
        	// Optional button images go to separate maps so they are not mixed with the palette
        	// tool images.
        	if ( i < iCompartmentNum )
        	{
	            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
	            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵   
        	}
        	else
        	{
	            paletteAddtionalButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
	            paletteAddtionalButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵   
        	}
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
	        
	        
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        // Only real compartments get buttons in palettebuttongroup. The optional buttons are built
        // separately below.
        PaletteToolBarButton[] buttons = new PaletteToolBarButton[iCompartmentNum];            
        for(int i = 0; i < iCompartmentNum; i++)
        {


        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        	
        }
        
        
        // Compartment　Optional Tool Button(メッセージ)
        
		// 設定情報を取り込む
		// false:隠した部分を表示しない true:隠した部分を表示する
		boolean bShowAll = Preference.bUserDefaultShowCompartmentAllToolbarbuttons;
		
		{
			int m = 0; //buttonsCompartmentToolbarAddtionalの　添字
			// Rows of strArrCompartmentToolbarAddtionalMsg hold the codename in [0] and the
			// tooltip in [1]. Their images sit after the compartment images, starting at index
			// iCompartmentNum.
			buttonsCompartmentToolbarAddtional[m] = new PaletteToolBarButton(new ImageIcon(images[iCompartmentNum+m]));
			buttonsCompartmentToolbarAddtional[m].setCodename(strArrCompartmentToolbarAddtionalMsg[m][0]);
			// Compartment　Optional Tool Button(メッセージ)			
			buttonsCompartmentToolbarAddtional[m].setToolTipText(strArrCompartmentToolbarAddtionalMsg[m][1]);
			// Exactly one of the two optional buttons is visible at a time. Button 0 shows in the
			// compact view and button 1 in the full view, so together they act as a toggle.
			buttonsCompartmentToolbarAddtional[m].setVisible(!bShowAll);

			m++;
			buttonsCompartmentToolbarAddtional[m] = new PaletteToolBarButton(new ImageIcon(images[iCompartmentNum+m]));
			buttonsCompartmentToolbarAddtional[m].setCodename(strArrCompartmentToolbarAddtionalMsg[m][0]);
			// Compartment　Optional Tool Button(メッセージ)			
			buttonsCompartmentToolbarAddtional[m].setToolTipText(strArrCompartmentToolbarAddtionalMsg[m][1]);
			buttonsCompartmentToolbarAddtional[m].setVisible(bShowAll);
			
		}
		
        
        
        // Optional Tool Buttonを含む全ボタン
        PaletteToolBarButton[] allButtons = new PaletteToolBarButton[codenames.size()];            
        int i = 0;
        
        for(i = 0; i < iCompartmentNum; i++)
        {  
        	allButtons[i] = buttons[i];
        	
        	// compartmentまで処理 
        	// OVAL, SQUARE は常に表示、その他は設定に従う
        	boolean bVisible = false;
        	// OVAL and SQUARE stay visible in the compact view. Other compartment tools follow the
        	// preference.
        	if (codenames.elementAt(i).equals("OVAL"))  // 常に表示
        		bVisible = true;
           	else if ( codenames.elementAt(i).equals("SQUARE") ) // 常に表示
           		bVisible = true;
           	else
           		bVisible = bShowAll;
        	
        	allButtons[i].setVisible(bVisible);
        	
        }
  
        for ( int j = 0; j < strArrCompartmentToolbarAddtionalMsg.length; j++)
        {
        	allButtons[i] = 	buttonsCompartmentToolbarAddtional[j];		
        	// The optional buttons get their own ButtonGroup. Clicking them then does not deselect
        	// the current drawing tool held in palettebuttongroup.
        	paletteAddtionalbuttongroup.add(buttonsCompartmentToolbarAddtional[j]);
        	i++;
        }
        
        

        compartmentToolBar = new PaletteToolBar(this);
        compartmentToolBar.setButtons(allButtons);
        compartmentToolBar.addItemListener(this);
       
    }

    // Macro
    private void createMacroToolBar()
    {

    	// Macro データ準備
    	String[] MacroToolBarEntry = new String[SystemMacroNumbers];
    	for ( int i = 0; i < SystemMacroNumbers; i++)
    	{
    		// Codenames are zero-padded to two digits so they match the macro icon file names: i=0
    		// gives "Macro01", i=8 gives "Macro09", i=9 gives "Macro10".
    		if ( i < 9)
    			MacroToolBarEntry[i] = new StringBuilder("Macro0").append(i+1).toString();
    		else
    			MacroToolBarEntry[i] = new StringBuilder("Macro").append(i+1).toString();
    		
    	}
    	
    	Vector codenames = new Vector();
    	for ( int i = 0; i < MacroToolBarEntry.length; i++ )
    		codenames.addElement(MacroToolBarEntry[i]);

    	
        int id = 25;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("macro_icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/macro_icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            // Tooltips are built from SystemMacroNameSET by the same index as the codename, so the
            // two arrays must stay in the same order.
            buttons[i].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
            palettebuttongroup.add(buttons[i]);
        }
        macroToolBar = new PaletteToolBar(this);
        macroToolBar.setButtons(buttons);
        macroToolBar.addItemListener(this);
       
    	
    }

    // 現在の Macro 表示設定に沿ってツールバーを設定する.
    public void setToolbarOfMainWinFromCurrData()
    {
    	int iCount = 0;
    	for ( int i = 0; i < SystemMacroNumbers; i++ )
    		iCount +=currMacroShowFlagSET[i];

    	setToolbarOfMainWinFromCurrData(iCount);
        
    }
    /**
     * Relabels the existing macro buttons in place rather than rebuilding the toolbar. Shown
     * macros fill slots 0.. in ascending order value, and hidden ones follow in index order.
     * Example: orders {0,2,1} put Macro03 in slot 0, Macro02 in slot 1 and Macro01 hidden in slot
     * 2. The iCount argument is not read here.
     */
    private void setToolbarOfMainWinFromCurrData(int iCount)
    {

    	// 選択を解除
      	editToolToolBar.setSelected("SELECT_MODE");
        mouseInterpreter.setType("");
        mouseInterpreter.setMode(1);

        
        // macroToolBar.toggleButtonsにアクセスして中身を書き換える
        PaletteToolBarButton[] buttons = macroToolBar.toggleButtons;

        int iShowCount = 0;    
        int iNotShowCount = 0;
        String strCodename = "";
    	
    	for ( int i = 0; i < SystemMacroNumbers; i++)
	    	if ( currMacroShowOrderSET[i] != 0 )
	    		iShowCount++;
	    	else
	    		iNotShowCount++;
    	

    	int s = 0;   
    	int iIndex = 0;
    	// 表示順は100以内に限定とする
    	while( s < iShowCount && iIndex <= 99 )
    	{
    		
    		// 順番に従って表示順に前から並べる
    		iIndex++;
    		
        	for ( int i = 0; i < SystemMacroNumbers; i++)
    	    	if ( currMacroShowOrderSET[i] == iIndex )
    	    	{
    	    		
    	    		// Index 9 maps to the codename "Macro10", which is the tenth
    	    		// SystemMacroNameSET entry, "Add/Edit Residue Modification", the same code
    	    		// itemStateChanged checks for its dialog.
    	    		if ( i < 9)
    	    			strCodename = new StringBuilder("Macro0").append(i+1).toString();
    	    		else
    	    			strCodename = new StringBuilder("Macro").append(i+1).toString();
    	    		
    	    		buttons[s].setCodename(strCodename);
    	    		buttons[s].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
    	    		buttons[s].setSelected(false); //念のため選択を解除する
    	            buttons[s].setVisible(true);//  表示にする
		        	s++;
    	    		break;
    	    	}
        
    	}

    	// 非表示は、後ろに続く
    	s = iShowCount;
        for( int i = 0; i < SystemMacroNumbers; i++)
		{
			if ( currMacroShowOrderSET[i] == 0 )
	    	{
	    		if ( i < 9)
	    			strCodename = new StringBuilder("Macro0").append(i+1).toString();
	    		else
	    			strCodename = new StringBuilder("Macro").append(i+1).toString();

	    		buttons[s].setCodename(strCodename);
	    		
	    		buttons[s].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
	    		buttons[s].setSelected(false); //念のため選択を解除する
	            buttons[s].setVisible(false); // 非表示にする
	            
	            s++;
		      
	    	}
		}
        
    }
    
    
    
    // Layer Symbol
    private void createLayerItemToolBar(){

    	Vector codenames = SBFactory.getLayerSymbolCodes();
        int id = 10;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵  
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        layerSymbolToolBar = new PaletteToolBar(this);
        layerSymbolToolBar.setButtons(buttons);
        layerSymbolToolBar.addItemListener(this);
       
    }
    
    // Layerシンボルのトグルボタンの有効／無効を設定する
    public void setLayerSymbolToolBarEnable(boolean enable)
    {
    	layerSymbolToolBar.setEnabledAllButtons(enable);
    }

        public void itemStateChanged(ItemEvent e){

        e.getItemSelectable();
        String code = ((PaletteToolBarButton)e.getItem()).getCodename();
        if(code.equals("SELECT_MODE"))
        {
        	mouseInterpreter.setType("");
        	// Mode 1 is selection and mode 2 is drawing. Repeated input adds 100, giving 101 or
        	// 102.
        	mouseInterpreter.setMode(1 + (isInputRepeat?100:0));
        }
    	else
    	{
    	if ( code.equals("Macro10") )
    	{
    		// ResidueModificationの選択ダイアログを表示する
    		selectResidueModificationDialog.setVisible(true);
    		// On cancel the palette goes back to SELECT_MODE and the macro type is never set on
    		// the interpreter.
    		if ( !selectResidueModificationDialog.isOK() )
    		{
    		    	editToolToolBar.setSelected("SELECT_MODE");
    		        mouseInterpreter.setType("");
    		        mouseInterpreter.setMode(1 + (isInputRepeat?100:0));
    		    	return;
    		}		
    	}
    	if ( code.equals("Macro15") )
    	{
    		// the species type and reaction count of "Reaction Target" are chosen first
    		reactionTarget.setVisible(true);
    		if ( !reactionTarget.isOK() )
    		{
    		    	editToolToolBar.setSelected("SELECT_MODE");
    		        mouseInterpreter.setType("");
    		        mouseInterpreter.setMode(1 + (isInputRepeat?100:0));
    		    	return;
    		}
    	}


 		boolean bIsCompartmentAllCompactbutton = false;
		boolean bShowCompartmentAllToolbuttons = false;
		// Optional button codes are matched without regard to case.
		if ( code.toLowerCase().equals(strArrCompartmentToolbarAddtionalMsg[0][0].toLowerCase()) )
		{
			bIsCompartmentAllCompactbutton = true; 
			bShowCompartmentAllToolbuttons = true;		

		}
		else if ( code.toLowerCase().equals(strArrCompartmentToolbarAddtionalMsg[1][0].toLowerCase()) )
		{
			bIsCompartmentAllCompactbutton = true; 
			bShowCompartmentAllToolbuttons = false;		
		}
		if ( bIsCompartmentAllCompactbutton )
		{
			
			// Both optional buttons are deselected so they act as one-shot commands that can be
			// clicked again.
			buttonsCompartmentToolbarAddtional[0].setSelected(false); //念のため選択を解除する
			buttonsCompartmentToolbarAddtional[1].setSelected(false); //念のため選択を解除する

			// This relies on the optional buttons being the last entries of toggleButtons, as
			// createCompartmentToolBar places them.
			int iMax = compartmentToolBar.toggleButtons.length-buttonsCompartmentToolbarAddtional.length;
			for ( int i = 0; i < iMax; i++ )
			{
				if ( !compartmentToolBar.toggleButtons[i].getCodename().equals("OVAL") && !compartmentToolBar.toggleButtons[i].getCodename().equals("SQUARE") ) 
				{
					compartmentToolBar.toggleButtons[i].setVisible(bShowCompartmentAllToolbuttons);
					// A selected tool that has just been hidden would stay active with no visible
					// button, so the mode falls back to SELECT_MODE.
					if ( compartmentToolBar.toggleButtons[i].isSelected())
					{

						// 選択を解除
						editToolToolBar.setSelected("SELECT_MODE");
						mouseInterpreter.setType("");
						mouseInterpreter.setMode(1 + (isInputRepeat?100:0)); 
            	
					}
				}
			}    		
			
		
			// コンパクト ボタンの表示／非表示　制御 
			buttonsCompartmentToolbarAddtional[0].setVisible(!bShowCompartmentAllToolbuttons);
			buttonsCompartmentToolbarAddtional[1].setVisible(bShowCompartmentAllToolbuttons);
				
		
			// Returning here means an optional button's codename never becomes a mouse drawing
			// type.
			Preference.bUserDefaultShowCompartmentAllToolbarbuttons = bShowCompartmentAllToolbuttons; 
			return;
		}

	  	mouseInterpreter.setType(code);
	        // Any other code becomes the drawing type for the mouse interpreter.
	        mouseInterpreter.setMode(2 + (isInputRepeat?100:0));
	 
    	}
    }

	// レイアウト　Layout

	public class IncrementalHierarchicLayoutAction extends MyAbstractAction {

	    /**
	     * Runs the incremental hierarchic layout on the current model frame
	     */

	    public IncrementalHierarchicLayoutAction(String text, String description, KeyStroke keyStroke) {
	        super(text, description, keyStroke);
	    }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
	        // Without a current model frame the action does nothing.
	        if(currentSBFrame != null)
	        	currentSBFrame.doIncrementalHierarchicLayout();

	    }
	}

    /** Inner class for Hierarchic layout. */
    public class HierarchicLayoutAction extends MyAbstractAction {

	    /**
	     * Runs the hierarchic layout on the current model frame
	     */

	    public HierarchicLayoutAction(String text, String description, KeyStroke keyStroke) {
	        super(text, description, keyStroke);
	    }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
	        if(currentSBFrame != null)
	        	currentSBFrame.doHierarchicLayout();

	    }
	}

    /** Inner class for Organic smart layout. */
    public class OrganicLayoutSmartAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicLayoutSmartAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doSmartOrganicLayout();
            }
        }
    }

    /** Inner class for Organic classic layout. */
    public class OrganicLayoutClassicAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicLayoutClassicAction(String text, String description, KeyStroke key) {
            super(text, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrganicLayout();
            }
        }
    }

    /** Inner class for Orthogonal edge router. */
    public class OrthogonalEdgeRouterAction extends MyAbstractAction {
        /** Constructor. */
        public OrthogonalEdgeRouterAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrthogonalEdgeRouter();
            }
        }
    }

    /** Inner class for Organic edge router. */
    public class OrganicEdgeRouterAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicEdgeRouterAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrganicEdgeRouter();
            }
        }
    }

    /** Inner class for Orthogonal layout. */
    public class OrthogonalLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public OrthogonalLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrthogonalLayout();
            }
        }
    }

    /** Inner class for Circular layout. */
    public class CircularLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public CircularLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doCircularLayout();
            }
        }
    }

    /** Inner class for Tree layout. */
    public class TreeLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public TreeLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doTreeLayout();
            }
        }
    }

    /** Inner class for AutoLayout. */
    public class DefaultAutoLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public DefaultAutoLayoutAction(String text, String description, KeyStroke key) {
            super(text, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // Unlike the other layout actions, this one does not check currentSBFrame here and
            // delegates straight to showDefaultAutoLayout.
            MainWindow.this.showDefaultAutoLayout();
        }
    }



    /** Creates Layout menu actions. */
    private void createLayoutMenuActions() {
        // When auto layout is off, every layout action field stays null. createLayoutMenu returns
        // under the same flag, so the menu never refers to these nulls.
        if (!Preference.AUTO_LAYOUT_MODE) {
            return;
        }

        //Actions
        String layout = LayoutResourceBundleUtil.getString("menu.layout.orthogonal");
        // Every layout accelerator is Shift+Alt plus a letter, for example Shift+Alt+O for
        // orthogonal layout. The description passed is the same localized string as the label.
        this.orthogonalLayoutAction = new OrthogonalLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.edge_router.orthogonal");
        this.orthogonalEdgeRouterAction = new OrthogonalEdgeRouterAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.smart_organic");
        this.organicLayoutSmartAction = new OrganicLayoutSmartAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.organic");
        this.organicLayoutClassicAction = new OrganicLayoutClassicAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.edge_router.organic");
        this.organicEdgeRouterAction = new OrganicEdgeRouterAction(layout, layout, null);
        layout = LayoutResourceBundleUtil.getString("menu.layout.incremental_hierarchical");
        this.incrementalHierarchicLayoutAction = new IncrementalHierarchicLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.hierarchical");
        this.hierarchicLayoutAction = new HierarchicLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.circular");
        this.circularLayoutAction = new CircularLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.tree");
        this.treeLayoutAction = new TreeLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.default");
        this.defaultAutoLayoutAction = new DefaultAutoLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
    }

    /** Disables the organic layouts while the current model has included species, enables them otherwise. */
    public void updateLayoutMenuState() {

        // With no current model, the menu items keep whatever enabled state they already had.
        if (getLastInstance().getCurrentModel() != null) {
            SBModel model = getLastInstance().getCurrentModel().getSBModel();
            JMenu layoutMenu;
            // A null or empty included-species list is treated alike: the organic layouts are
            // enabled. One or more included species disables both the classic and the smart
            // organic entries.
            ArrayList specieslist = LibSBMLUtil.getListOfIncludedSpecies(model.getModel().getListOfSpecies());
            if (specieslist != null && specieslist.size() > 0) {
                // This relies on the Layout menu being the sixth menu in the bar, at index 5.
                // Adding, removing or reordering menus before it changes which menu is scanned.
                layoutMenu = mainMenuBar.getMenu(5);
                for (int j = 0; j < layoutMenu.getItemCount(); j++) {
                    JMenuItem jmenu = layoutMenu.getItem(j);
                    // Items are matched by Action identity, so only items built from these exact
                    // instances are toggled. Items inside the Edge Router submenu are not reached
                    // by this loop.
                    if (jmenu.getAction() == organicLayoutClassicAction || jmenu.getAction() == organicLayoutSmartAction) {
                        jmenu.setEnabled(false);
                    }

                }
            } else {
                // The enabled state is recomputed on every call, so organic layouts come back once
                // the model no longer has included species.
                layoutMenu = mainMenuBar.getMenu(5);
                for (int j = 0; j < layoutMenu.getItemCount(); j++) {
                    JMenuItem jmenu = layoutMenu.getItem(j);
                    if (jmenu.getAction() == organicLayoutClassicAction || jmenu.getAction() == organicLayoutSmartAction) {
                        jmenu.setEnabled(true);
                    }

                }
            }
        }
    }

    /** Creates Layout menu. */
    private void createLayoutMenu() {
        if (!Preference.AUTO_LAYOUT_MODE) {
            return;
        }

        //Menu
        JMenu layoutMenu = new JMenu("Layout");
        layoutMenu.setMnemonic(KeyEvent.VK_L);
        this.mainMenuBar.add(layoutMenu);
        // The enabled state is refreshed only on mouse enter and click over the Layout menu.
        // Opening it by keyboard mnemonic fires none of these events, so the state may be stale
        // then.
        layoutMenu.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent arg0) {
                updateLayoutMenuState();
            }

            public void mousePressed(MouseEvent arg0) {
            }

            public void mouseReleased(MouseEvent arg0) {
            }

            public void mouseEntered(MouseEvent arg0) {
                updateLayoutMenuState();
            }

            public void mouseExited(MouseEvent arg0) {
            }

        });

        //Menu items
        JMenuItem menuitem;

        menuitem = new JMenuItem(this.orthogonalLayoutAction);
        // A JMenuItem built from an Action takes its icon and its tooltip (from SHORT_DESCRIPTION)
        // from that action. Both are cleared because the description here only repeats the label.
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_O);
        layoutMenu.add(menuitem);

        // The two arrays are index-aligned: the mnemonic at organics_key[i] belongs to the action
        // at organics[i].
        Action[] organics = new Action[] {this.organicLayoutClassicAction, this.organicLayoutSmartAction};
        int[] organics_key = new int[] {KeyEvent.VK_C, KeyEvent.VK_S};
        for (int i = 0; i < organics.length; i++) {
            menuitem = new JMenuItem(organics[i]);
            menuitem.setMnemonic(organics_key[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            layoutMenu.add(menuitem);
        }

        menuitem = new JMenuItem(this.hierarchicLayoutAction);
        menuitem.setMnemonic(KeyEvent.VK_H);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.incrementalHierarchicLayoutAction);
        menuitem.setMnemonic(KeyEvent.VK_I);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.circularLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_C);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.treeLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_T);
        layoutMenu.add(menuitem);

        //Edge Router sub-menu
        JMenu edgeRouterSubMenu = new JMenu("Edge Router");
        // The submenu is added before the default layout item, so "Default" stays the last entry
        // of the Layout menu. Edge router items get no mnemonic.
        layoutMenu.add(edgeRouterSubMenu);

        Action[] routsers = new Action[] {this.orthogonalEdgeRouterAction, this.organicEdgeRouterAction};
        for (int i = 0; i < routsers.length; i++) {
            menuitem = new JMenuItem(routsers[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            edgeRouterSubMenu.add(menuitem);
        }

        menuitem = new JMenuItem(this.defaultAutoLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_D);
        layoutMenu.add(menuitem);

    }

    /** Hyperlink Action for BioModels. */
    public class ConnectToBioModelsAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToBioModelsAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // The open flag is set before the menu enablement is refreshed, so that refresh runs
            // with the dialog already marked open.
            BioModels.setDialogOpenStatus(true);
            MainWindow.this.changeBioModelsMenuEnability();
            // A new BioModels object is built on every invocation.
            BioModels biomodels = new BioModels(fileManager, lastInstance);
            biomodels.init(lastInstance);
            // The fetch thread starts only when none is running and the publication info is not
            // yet filled. The PANTHER action below checks only the running state.
            if (!biomodels.isThreadRunning() && !biomodels.isPubInfoFilled()) {
                Thread th = new Thread(biomodels);
                th.start();
            }
            String log = "Import model from BioModels.net";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink Action for PANTHER. */
    public class ConnectToPANTHERAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPANTHERAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // The same order as the BioModels action applies: the open flag is set first, then the
            // menu enablement is refreshed, then a fresh object is built.
            PANTHERPathway.setDialogOpenStatus(true);
            MainWindow.this.changePantherPathwayMenuEnability();
            PANTHERPathway pantherPathway = new PANTHERPathway(fileManager, lastInstance);
            pantherPathway.init(lastInstance);
            if (!pantherPathway.isThreadRunning()) {
                Thread th = new Thread(pantherPathway);
                th.start();
            }
            String log = "Import pathways from pantherdb.orgt";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToSabioRKAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToSabioRKAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public synchronized void actionPerformed(ActionEvent e) {
            if (MainWindow.this.sabioRKInstance == null) {
                MainWindow.this.sabioRKInstance = SabioRK.createInstance(MainWindow.this.currentSBFrame);
                MainWindow.this.sabioRKInstance.init(lastInstance);
            } else {
                MainWindow.this.sabioRKInstance.setCurrentSBFrame(MainWindow.this.currentSBFrame);
                MainWindow.this.sabioRKInstance.resetReactionPanel();
                MainWindow.this.sabioRKInstance.setVisible(true);
            }
            MainWindow.this.sabioRKInstance.toFront();
        }
    }

    /** Hyperlink action class. */
    public class ConnectToSGDAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToSGDAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            SGD.connectToSGD(MainWindow.this.currentSBFrame);
            String log = "Connect to SGD";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToiHOPAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToiHOPAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            IHOP.connectToiHOP(MainWindow.this.currentSBFrame);
            String log = "Connect to iHOP";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToDBGETAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToDBGETAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            DBGET.connectToDBGET(MainWindow.this.currentSBFrame);
            String log = "Connect to DBGET";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToPosMedAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPosMedAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // Unlike the other connect actions, this one records no event log entry.
            PosMed.connectToPosMed(MainWindow.this.currentSBFrame);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToPubmedAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPubmedAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            Pubmed.connectToPubmed(MainWindow.this.currentSBFrame);
            String log = "Connect to PubMed";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToEntrezGeneAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToEntrezGeneAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            EntrezGene.connectToEntrezGene(MainWindow.this.currentSBFrame);
            String log = "Connect to Entrez Gene";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToMetaCycAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToMetaCycAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            MetaCyc.connectToMetaCyc(MainWindow.this.currentSBFrame);
            String log = "Connect to MetaCyc";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToGeneWikiAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToGeneWikiAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // GeneWiki is instantiated per call, where the other connect actions use static
            // helpers.
            GeneWiki geneWiki = new GeneWiki();
            geneWiki.connect(MainWindow.this.currentSBFrame);
            String log = "Connect to Gene Wiki";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToGenomeNetworkPlatformAction extends MyAbstractAction {
        /**Constructor. */
        ConnectToGenomeNetworkPlatformAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /**Action performed. */
        public void actionPerformed(ActionEvent e) {
            GenomeNetworkPlatform.connectToGenomeNetworkPlatform(MainWindow.this.currentSBFrame);
            String log = "Connect to Genome Network Platform";
            SBEventRecorder.addLog(log);
        }
    }


    /** Creates Database menu actions. */
    private void createDataBaseMenuActions() {
        // Each constructor registers its action through MyAbstractAction. Calling this method
        // twice would place the new instances into actionDuplication rather than replacing the
        // reservoir entries.
        this.connectToBioModelsAction = new ConnectToBioModelsAction("Import model from BioModels.net...", "Import model from BioModels.net...", null);

        this.connectToSabioRKAction =
            new ConnectToSabioRKAction("Import reaction information from SABIO-RK...", "Import reaction information from SABIO-RK...", null);

        //Import model from pantherdb.org
        this.connectToPANTHERAction =
            new ConnectToPANTHERAction(
            "Import model from pantherdb.org...",
            "Import model from pantherdb.org...",
            null);

        this.connectToSGDAction = new ConnectToSGDAction("Connect to SGD", "Connect to SGD", null);
        this.connectToDBGETAction = new ConnectToDBGETAction("Connect to DBGET", "Connect to DBGET", null);

        this.connectToPubmedAction = new ConnectToPubmedAction("Connect to PubMed", "Connect to PubMed", null);
        this.connectToEntrezGeneAction = new ConnectToEntrezGeneAction("Connect to Entrez Gene", "Connect to Entrez Gene", null);
        this.connectToMetaCycAction = new ConnectToMetaCycAction("Connect to MetaCyc", "Connect to MetaCyc", null);
        this.connectToGeneWikiAction = new ConnectToGeneWikiAction("Connect to Gene Wiki", "Connect to Gene Wiki", null);
        this.connectToiHOPAction = new ConnectToiHOPAction("Connect to iHOP", "Connect to iHOP", null);
        this.connectToGenomeNetworkPlatformAction =
            new ConnectToGenomeNetworkPlatformAction("Connect to Genome Network Platform", "Connect to Genome Network Platform", null);
    }

    /** Creates Database menu. */
    private void createDataBaseMenu() {
        JMenu viewMenu = new JMenu("Database");
        viewMenu.setMnemonic(KeyEvent.VK_D);
        this.mainMenuBar.add(viewMenu);

        // The array order fixes both menu order and grouping. Separators follow indices 2 and 6.
        // This gives three groups: the three import entries, the four entries from SGD through
        // Genome Network Platform, and the four from PubMed through Gene Wiki.
        Action[] dbActions =
            new Action[] {
            this.connectToBioModelsAction,
            this.connectToSabioRKAction,
            this.connectToPANTHERAction,
            this.connectToSGDAction,
            this.connectToDBGETAction,
            this.connectToiHOPAction,
            this.connectToGenomeNetworkPlatformAction,
            this.connectToPubmedAction,
            this.connectToEntrezGeneAction,
            this.connectToMetaCycAction,
            this.connectToGeneWikiAction};

        JMenuItem menuitem = null;

        for (int i = 0; i < dbActions.length; i++) {
            menuitem = new JMenuItem(dbActions[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            viewMenu.add(menuitem);
            // These indices must move together with any change to the array above, or the
            // separators will split the groups in the wrong places.
            if (i == 2 || i == 6) {
                viewMenu.addSeparator();
            }
        }
    }

    /** Database tool bar entries; no buttons are created. */
    private void createDataBaseMenuToolBar() {
        String[] databaseMenuToolBarEntry =
            new String[] {
            "connect_to_sgd",
            "connect_to_dbget",
            "connect_to_ihop",
            "connect_to_genomenetworkplatform",
            "connect_to_pubmed",
            "connect_to_entrezgene",
            "connect_to_metacyc",
        };

        JButton button = null;
    }

   /**
    * The BioModels action is disabled while its dialog is open, so the menu cannot open a second
    * one.
    */
   public void changeBioModelsMenuEnability() {
      connectToBioModelsAction.setEnabled( !BioModels.isDialogOpened() );
   }

   /**
    * Same rule as for BioModels, applied to the PANTHER dialog.
    */
   public void changePantherPathwayMenuEnability() {
      connectToPANTHERAction.setEnabled( !PANTHERPathway.isDialogOpened() );
   }

/**
 * Creates the Simulation, Window, SBW, Preference and Help menus.
 */
   private void createTheOtherMenus() {

		menuCP = new JMenu("Simulation");
		menuCP.setMnemonic( KeyEvent.VK_S );
		mainMenuBar.add(menuCP);
		JMenuItem menuCPShow = new JMenuItem("ControlPanel", 'N');
		menuCP.add(menuCPShow);
		listOfCP = new Vector();
		menuCPShow.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
			// If a control panel already exists for the selected frame, it is only brought to the
			// front. None of the checks or the save prompt run again, and no second panel is
			// opened for that frame.
			for(int i=0; i<listOfCP.size(); i++) {
				ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
				SBModelFrame sbframe = window.getSbframe();
				if (frame == sbframe) {
					window.toFront();
					return;
				}
			}
			/**
			 * Species are checked only if there is no RateRule
			 */
			if(hasRateRule()==false && checkSpecies() == false) {
					return ;
			}
            /**
             * Check all Reaction
             */
      
			if(checkReaction("Simulation Control Panel")==false) {
				return ;
			}
            /**
             * Check all Compartment
             */
			if(checkCompartment()==false) {
				return ;
			}


				// A trailing "*" in the frame title is taken as unsaved changes. The default
				// button is "Ignore", and only index 0 ("Save") saves; closing the dialog is
				// treated like Ignore.
				if (frame.frameTitle().endsWith("*")) {

					String option[] = { "Save", "Ignore" };
					int value = JOptionPane.showOptionDialog(null,
	    		            "It is recommended to preserve it because there is a possibility that it crashes and data is lost. ", "Confirm Save",
	        	    		JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
		    	    	 	null, option, option[1]);

					if (value == 0) {
						// A failed save is swallowed, and the control panel still opens with the
						// unsaved model.
						try {
                            fileManager.getSaveAsCommand(getCurrentModel() );
						}
						catch (Exception e1) {
						}
					}
				}
			// This is the same shared panel-lists object, not a copy, so every control panel
			// receives the same instance.
			SBMLPanelLists clone = sbmlPanelLists;
			
			// The SpecInfo carries the SBML level and version of the frame's document, narrowed to
			// int.
			ControlPanelMainWindow controlPanel = new ControlPanelMainWindow(clone,filer, frame, exportFilePather, new SpecInfo((int)frame.getSBModel().getSBMLDocument().getLevel() ,(int)frame.getSBModel().getSBMLDocument().getVersion()) ,MainWindow.this );
			frame.addToControlPanelList(controlPanel);
			controlPanel.pack();
			controlPanel.setVisible(true);

            String log = "Trying to Simulate "+frame.getFilename();
		    SBEventRecorder.addLog(log);
			// The panel is recorded only after it is shown. This list is what the lookup above
			// searches to find an existing panel for a frame.
			listOfCP.addElement(controlPanel);
		}

		});

		// The Simulation menu starts disabled.
		menuCP.setEnabled(false);
		
         JMenu menuWindow = new JMenu("Window");
         menuWindow.setMnemonic( KeyEvent.VK_W );
		 mainMenuBar.add(menuWindow);

		 fileManager.appendMenuItem( menuWindow, 4, "Close All Models", 'C' );
		 fileManager.registerAppendingMenu( menuWindow );

		// The COPASI item is created only when COPASI Java support is present; otherwise
		// menuItemCopasiGUI stays null.
		if(Application.hasCopasiJava) {
			menuItemCopasiGUI = new JMenuItem("COPASI GUI",'C');
			menuCP.add(menuItemCopasiGUI);
			menuItemCopasiGUI.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
					if(hasRateRule()==false && checkSpecies() == false) {
						return ;
					}
					/**
					 * Check all Reaction
					 */
					if(checkReaction("Copasi GUI")==false) {
						return ;
					}
					/**
					 * Check all Compartment
					 */
					if(checkCompartment()==false) {
						return ;
					}

						if (frame.frameTitle().endsWith("*")) {

							String option[] = { "Save", "Ignore" };
							int value = JOptionPane.showOptionDialog(null,
									"It is recommended to preserve it because there is a possibility that it crashes and data is lost. ", "Confirm Save",
									JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
									null, option, option[1]);

							if (value == 0) {
								try {
									fileManager.getSaveAsCommand(getCurrentModel() );
								}
								catch (Exception e1) {
								}
							}
						}
					// A new COPASI GUI starts only when getStatus() is false. It runs on its own
					// thread, so this menu handler returns at once.
					if(CopasiGUI.getStatus()==false) {
						CopasiGUI lcopasi = new CopasiGUI(MainWindow.this,"TimeCourseSimulation");
						Thread t= new Thread(lcopasi);
						t.start();
					}
				}
			});
		}

      menuSBW = new JMenu("SBW");
      menuSBW.setMnemonic( KeyEvent.VK_S );
      // first, disable
      menuSBW.setEnabled( false );

      mainMenuBar.add( menuSBW );

        //The Register with SBW menu option is added in the SBW Menu
		//only if the SBW module is available
      if(SBWUtil.getSBWModuleObject() != null){
        JMenuItem registerToSBWMenuItem = new JMenuItem("Register with SBW");
        menuSBW.add(registerToSBWMenuItem);
        registerToSBWMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                try{
                     SBWUtil.registerToSBW();
                     String log = "Register with SBW";
		             SBEventRecorder.addLog(log);
                }catch(Exception e)
                {
                    System.out.println("Cannot register CellDesigner to SBW");
                    System.out.println(e.toString());
                }
            }
        });
      }
      menuSBW.addSeparator();


      JMenu menuTool = new JMenu( "Preference" );
      menuTool.setMnemonic( KeyEvent.VK_P );
      mainMenuBar.add( menuTool );

      JMenuItem menuEditCompoItem = new JMenuItem( "Components Color & Shape...", 'C' );
      menuTool.add( menuEditCompoItem );
      menuEditCompoItem.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showEditComponentDialog(); }
      } );

      JMenuItem menuItem = new JMenuItem( "Connection Drawing...", 'R' );
      menuTool.add( menuItem );
      menuItem.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showEditReactionDialog(); }
      } );

      JMenuItem menuItem1 = new JMenuItem( "Set Macro UI...", 'M' );
      menuTool.add( menuItem1 );
      menuItem1.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showMacroUIDialog(); }
      } );

      JMenuItem menuItem2 = new JMenuItem( "Set Icon Size...", 'I' );
      menuTool.add( menuItem2 );
      menuItem2.addActionListener( new ActionListener() {
	 // setToolbarIcon runs after setVisible returns.
	 public void actionPerformed( ActionEvent e ) { setIconSizeDialog.setVisible(true); setToolbarIcon(); }
      } );

      menuPopupDialog= new JMenuItem( "Popup...", 'P' );
      menuPopupDialog.setEnabled( true );
      menuTool.add( menuPopupDialog );
      menuPopupDialog.addActionListener( new ActionListener() {
	     public void actionPerformed( ActionEvent e ) {
				PopupSettingDialog d = PopupSettingDialog.getInstance();
				d.setVisible(true);
			}
      } );


	  
	   menuSpeciesNameFontDialog= new JMenuItem( "Set Font...", 'F' );
      menuSpeciesNameFontDialog.setEnabled( true );
      menuTool.add( menuSpeciesNameFontDialog );
      menuSpeciesNameFontDialog.addActionListener( new ActionListener() {
	     public void actionPerformed( ActionEvent e ) {
				PopupSpeciesNameFontDialog spName= PopupSpeciesNameFontDialog.getInstance();
				spName.setVisible(true);
			}
      } );



      JMenu menuHelp = new JMenu( "Help" );
      menuHelp.setMnemonic( KeyEvent.VK_H );
      mainMenuBar.add( menuHelp );

      JMenuItem menuHelpTopic = new JMenuItem( "Name Expression...", 'N' );
      menuHelp.add( menuHelpTopic );
      menuHelpTopic.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { helpdialog.show(); }
      } );

      JMenuItem menuCDHelp = new JMenuItem( "CellDesigner Help...", 'C' );
      menuHelp.add( menuCDHelp );
      menuCDHelp.addActionListener( new ActionListener() {
      		public void actionPerformed( ActionEvent e ) {cdHelpDialog.show(); }
      } );

      JMenuItem menuOnlineHelp = new JMenuItem( "Online Help...", 'O' );
      menuHelp.add( menuOnlineHelp );
      menuOnlineHelp.addActionListener( new ActionListener() {
    	  public void actionPerformed( ActionEvent e ) {
    		  // The help page is opened on a separate thread so the menu handler does not wait for
    		  // it.
    		  OpenURLThread ourlt=new OpenURLThread("http://celldesigner.org/help/");
    		  Thread t=new Thread(ourlt);
    		  t.start();
    	  }
      } );

      menuHelp.addSeparator();

      JMenuItem menuUpdateCheck = new JMenuItem( "Check for Update...", 'U' );
      menuHelp.add( menuUpdateCheck );
      menuUpdateCheck.addActionListener( new ActionListener() {
    	  public void actionPerformed( ActionEvent e ) {
    		  UpdateChecker up = new UpdateChecker();
    		  up.checkUpdateInfo(lastInstance, true);
    	  }
      } );

      menuHelp.addSeparator();

      JMenuItem menuHelpVersion = new JMenuItem( "About CellDesigner...", 'A' );
      menuHelp.add( menuHelpVersion );
      menuHelpVersion.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { splash.show(); }
      } );
   }


    /**
     * Sets up the SBW menu
     */
     public void setupSBWMenu()
    {

      if (SBWUtil.getSBWModuleObject() != null) {
        JMenuItem registerToSBWMenuItem = new JMenuItem("Register with SBW");
        menuSBW.add(registerToSBWMenuItem);
        registerToSBWMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            try{
            SBWUtil.registerToSBW();
            }catch(Exception e)
            {
                System.out.println("Cannot register CellDesigner to SBW");
                System.out.println(e.toString());
            }


          }
        });
      }

      menuSBW.addSeparator();


    // The menu is handed to SBW only when an SBW utility exists. Registration failures are printed
    // and not rethrown.
    if (sbwUtil != null) {
       try {
    	  SBWUtil.registerJMenu( menuSBW );
       }
       catch( Exception e ) {
    	   System.out.println( "SBW-cannot register JMenu" );
    	   DebugPrinter.println( 1, e.toString() );
       }
    }


    }

   /**
    * Enabled only when both a model frame and the SBW utility exist.
    */
   private void changeSBWMenuEnability()
   {
       menuSBW.setEnabled( ((currentSBFrame != null) && (sbwUtil != null)) );
   }


   /**
    * The snap size is written both to the mouse interpreter and to the global Preference. Only the
    * current frame, if there is one, is repainted.
    */
   void changeGridSize( double w, double h ) {
      mouseInterpreter.setGridWidth( w );
      mouseInterpreter.setGridHeight( h );
      Preference.gridSnapSize = new Point2D.Double( w, h );
      if ( currentSBFrame != null ) currentSBFrame.repaintFrameContents();
   }




/**
 * Apply all default attributes to all shapes and link
 */
   public class ApplyComponentSettingsToAllAction extends MyAbstractAction {
      ApplyComponentSettingsToAllAction( String text, String description, KeyStroke accelarator )
      {
          super( text, description, accelarator );
      }

       /**
        * Applying to all cannot be undone, so the model must be saved first; the saved file is
        * then the only way back. This action is enabled only while a model frame is current, so
        * currentSBFrame is set here.
        */
       public void actionPerformed( ActionEvent e ) {

          /**
           * If the model has been changed since last save,
           * it must be saved first.
           */
          if(currentSBFrame.hasChanged()==true) {
              String message = "Cannot UNDO applying the current settings to all components. \nPlease save the model before applying.";
              String title = "Save before applying";
              JOptionPane.showMessageDialog(MainWindow.this, message, title, JOptionPane.INFORMATION_MESSAGE);
              return;
          }

          String message = "Cannot UNDO applying the current settings to all components. \nApply anyway?";
          String title = "Cannot UNDO";
          int option = JOptionPane.showOptionDialog( MainWindow.this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { "Apply", "Cancel" }, "Cancel" );
          // Index 1 is the "Cancel" button, which is also the default choice.
          if ( option == 1 ) return;

          applyDefaultToAll();
       }

   }

   private void createTheOtherActions() {
      // A null accelerator leaves the action without a keyboard shortcut.
      applyToAllAction = new ApplyComponentSettingsToAllAction( "Apply To All", "Apply the current setting to all components.", null );
   }



   /**
    * Does nothing when no model frame is current. It restyles every species, compartment and
    * reaction link from the current colour schemes and overwrites any per-component styling.
    */
   void applyDefaultToAll() {
      if ( currentSBFrame == null ) {
	 return;
      }
      GStructure gstruct = currentSBFrame.getSBModel().getGStructure();



      Vector speciesAliases = gstruct.getAtoms();
      for(int i = 0; i < speciesAliases.size(); i++){
        SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
        SpeciesProperty speciesproperty = (SpeciesProperty)((SpeciesShape)alias.getGFramedShape()).getProperty();
        if (speciesproperty instanceof MonoSpeciesProperty){

                MonoSpeciesProperty property =  (MonoSpeciesProperty)speciesproperty;
                MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
                                  // The scheme key is the species type, unless a protein is
                                  // attached, in which case the protein's type is used instead.
                                  String code = property.getType();
                                  if (property.getProtein() != null){
                                          code = ((MonoSpeciesProperty)property).getProtein().getType();

                                  }
                mono.setLineWidth(SpeciesColorScheme.getLineWidth(code));
                mono.setColor( SpeciesColorScheme.getColor(code));
		        mono.setPaintScheme( SpeciesColorScheme.getScheme(code) );

        }
        if (speciesproperty instanceof ComplexSpeciesProperty){
                ComplexSpeciesProperty property = (ComplexSpeciesProperty)speciesproperty;
                Vector inneraliases = property.getSpeciesAliases();
                // Each species inside a complex gets the same treatment as a lone species. The
                // casts require every inner alias to be a mono species.
                for(int j = 0; j < inneraliases.size(); j++){
                        SpeciesAlias inneralias = (SpeciesAlias)inneraliases.elementAt(j);
                        MonoSpeciesProperty innerproperty = (MonoSpeciesProperty)((SpeciesShape)inneralias.getGFramedShape()).getProperty();
                        MonoSpeciesShape mono = (MonoSpeciesShape)inneralias.getGFramedShape();
                                  String code = innerproperty.getType();
                                  if (innerproperty.getProtein() != null){
                                          code = innerproperty.getProtein().getType();
                                  }
                mono.setLineWidth(SpeciesColorScheme.getLineWidth(code));
                mono.setColor( SpeciesColorScheme.getColor(code));
		        mono.setPaintScheme( SpeciesColorScheme.getScheme(code) );
                }

        }
      }

      Vector compartmentAliases = gstruct.getContainers();
      for (int i = 0; i < compartmentAliases.size(); i++) {
        CompartmentAlias alias = (CompartmentAlias)compartmentAliases.elementAt(i);
        SBSymbol symbol = alias.getSymbol();
        String code = symbol.getCode();
        // The painting is rebuilt from the compartment scheme using the symbol's code. Only closed
        // and opened compartment aliases are refreshed afterwards.
        CompartmentShapePainting painting = new CompartmentShapePainting(
            CompartmentColorScheme.getMembrane(code),
            CompartmentColorScheme.getColor(code),
            CompartmentColorScheme.getScheme(code));
        ((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
        if (alias instanceof ClosedCompartmentAlias) {
           ((ClosedCompartmentAlias)alias).update();
        }
        else if (alias instanceof OpenedCompartmentAlias) {
           ((OpenedCompartmentAlias)alias).update();
        }
      }

      Vector links = gstruct.getLinks();
      for(int i = 0; i < links.size(); i++){
        ReactionLink link = (ReactionLink)links.elementAt(i);
        SBSymbol symbol = link.getSymbol();
        String code = symbol.getCode();
        GLinkedShape linkedShape = link.getGLinkedShape();
        linkedShape.setColor(ReactionColorScheme.getColor(code));
        linkedShape.setLineWidth(ReactionColorScheme.getLineWidth(code));
        linkedShape.setLineType(ReactionColorScheme.getLineType(code));
        // update() is called after the colour, width and line type are all set, so the link is
        // refreshed once with the final values.
        link.update();
      }
      currentSBFrame.repaintFrameContents();
      // Marks the frame changed so the restyling counts as an unsaved edit.
      currentSBFrame.setChanged( true );
   }


/**
 * Keeps every listed action in step with whether a model frame is current. The order of the steps
 * matters, because later steps override the blanket setting made by the loop.
 */
private void multiwindowStateChanged() {
    boolean modelExist = ( currentSBFrame != null );

    // entirely enabled/disabled

    Action[] actions = {
	closeAction, closeAllAction, saveAction, saveAsAction, saveAllAction, exportListAsCSVAction,
	exportL1V2Action,
	exportL2V1Action,
	exportL2V2Action,
	exportL2V3Action,
	exportL2V4Action,
	exportBioPAXAction,
	exportImageAction, printAction,
	findSpeciesAction,
	modelInformationAction,
	modelDescriptionAction,
	modelMiriamInfoEnhanceEditorAction,
	modelNotesAction,
	zoomFitAction,
	zoomResetAction,
	moveToFrontAction,
	moveToBackAction,
	showBirdsEyeAction,
	applyToAllAction
    };

    for ( int i = 0; i < actions.length; i++ ) {
	actions[i].setEnabled( modelExist );
    }

// if saving actions are disabled, they must be kept in that state.

    if ( ! isSaveEnabled ) {
	saveAction.setEnabled( false );
	saveAsAction.setEnabled( false );
	saveAllAction.setEnabled( false );
    }

// tool bars

    for ( int i = 0; i < palettetoolbars.length; i++ ) {
	palettetoolbars[i].setEnabledAllButtons( modelExist );
	    // setEnabledAllButtons(modelExist) has just enabled this bar too, so it is switched off
	    // again. The layer symbol buttons therefore stay disabled whether or not a model is open.
	    if ( palettetoolbars[i] == layerSymbolToolBar ) {		// layer symbol buttons stay disabled
		layerSymbolToolBar.setEnabledAllButtons( false );
	    }
    }


}

	public void componentSelectionChanged() {
		// With no current frame, everything in the list is disabled, the notes label and info text
		// are reset, and the MIRIAM panels are given null.
		if(currentSBFrame == null) {
			// Actions left out of this array (BioModels, PANTHER, antialias, add text, reaction
			// description) keep whatever enabled state they had before no frame was current.
			Action[] actions = {
				undoAction,redoAction,
				cutAction,copyAction,pasteAction,deleteAction,
				alignmentLeftAction,
				alignmentHorizontalCenterAction,
				alignmentRightAction,
				alignmentTopAction,
				alignmentVerticalCenterAction,
				alignmentBottomAction,
				alignmentHorizontalAction,
				alignmentVerticalAction,				
				finetuningUpAction,
				finetuningDownAction,
				finetuningLeftAction,
				finetuningRightAction,
				createGroupAction,
				changeIdentityAction,
				infoBoxEditAction,
				changeSpeciesNameFontSize,
				openProteinEtcEditAction,
				setActiveAction,
				changeComplexViewAction,
				changeCompartmentTypeAction,
				reformReactionAction,
				changeReactionConnectionPolicyAction,
				generalNotesAction,
				proteinNotesAction,
				changeColorAndShapeAction,
				zoomInAction,
				zoomOutAction,
				connectToSGDAction,
				connectToDBGETAction,
				connectToPubmedAction,
				connectToiHOPAction,
				connectToGenomeNetworkPlatformAction,
				openInSBGNViewerAction,
				connectToEntrezGeneAction,
				connectToMetaCycAction,
				connectToGeneWikiAction,
				selectAllAction,
				changeComplexViewfromtoolbarAction, 
				sBOTermNotCareAction,
				sBOTermSetAction,
				sBOTermRemoveAction,
				changeLayerCompartmetnInnerColorAction};

			for(int i = 0; i < actions.length; i++) {
				actions[i].setEnabled(false);
				// The complex-view menus are not Actions, so the loop disables them once, when
				// index 22 is reached. The array must keep at least 23 entries for that to happen,
				// and every entry must be non-null because setEnabled is called on each one.
				if(i == 22)	{
					changeComplexViewMenu.setEnabled(false);
					if (copyChangeComplexViewMenu != null) 
						copyChangeComplexViewMenu.setEnabled(false);
				}
			}
			zoomSelectActionMenu.setEnabled(false);
			
			componentsNotesMenuItem.setText("Component Notes");
			notePanel.setInformation("");

			miriamMainPanel.setDialogFromObject(null);
			miriamListingEditorPanel.setPanelFromObject(null);
			jpanelMiriamButton.setButtonEnable(null);
			return;
		}

		// These two are set before the SBGN-viewer return, so they follow the frame in either UI
		// type.
		changeColorAndShapeAction.setEnabled(currentSBFrame.isAbleToShowChangeShapeDialog());
		changeLayerCompartmetnInnerColorAction.setEnabled(currentSBFrame.isAbleToShowChangeInnerShapeDialog());

		// UI type 2: the frame is shown in the SBGN viewer
		if ( currentSBFrame.getUIType() == 2 )
		{
			setUIToSBGNViewer();
			return;
		}

		undoAction.setEnabled(currentSBFrame.getSBModel().getRecorder().isAbleToUndo());
		redoAction.setEnabled(currentSBFrame.getSBModel().getRecorder().isAbleToRedo());

		boolean isCopyAble = currentSBFrame.isAbleToCopy();
		cutAction.setEnabled(isCopyAble);
		copyAction.setEnabled(isCopyAble);
		pasteAction.setEnabled(currentSBFrame.isAbleToPaste());
		deleteAction.setEnabled(currentSBFrame.isAbleToDelete());

		alignmentLeftAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());
		alignmentHorizontalCenterAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());
		alignmentRightAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());
		alignmentTopAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());
		alignmentVerticalCenterAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());
		alignmentBottomAction.setEnabled(currentSBFrame.isAbleToAlignmentOf2Points());

		alignmentHorizontalAction.setEnabled(currentSBFrame.isAbleToAlignmentOf3Points());
		alignmentVerticalAction.setEnabled(currentSBFrame.isAbleToAlignmentOf3Points());

		finetuningUpAction.setEnabled(currentSBFrame.isAbleToFinetuning());
		finetuningDownAction.setEnabled(currentSBFrame.isAbleToFinetuning());
		finetuningLeftAction.setEnabled(currentSBFrame.isAbleToFinetuning());
		finetuningRightAction.setEnabled(currentSBFrame.isAbleToFinetuning());

		Vector selecteds = currentSBFrame.getSBModel().getGStructure().getSelecteds();
		// Grouping needs two or more selected objects, or exactly one object that is already a
		// GGroup. Two plain nodes give true; one plain node gives false.
		boolean groupAble = (selecteds.size() > 1) 
			|| (selecteds.size() == 1 
				&& (selecteds.elementAt(0) instanceof GGroup));
		// The label follows the frame's suggested action, but the enabled state depends only on
		// the selection count checked above.
		int action = currentSBFrame.getPossibleActionToGroup();
		// action 2: the selection can be released from its group
		if(action == 2) {
			createGroupAction.putValue(Action.NAME,"Release Group");	
		} else {
			createGroupAction.putValue(Action.NAME,"Create Group");	
		}
		createGroupAction.setEnabled(groupAble);

		changeIdentityAction.setEnabled(currentSBFrame.isAbleToShowIdentityDialog());
		infoBoxEditAction.setEnabled(currentSBFrame.isAbleToShowIdentityDialog());
		changeSpeciesNameFontSize.setEnabled(currentSBFrame.isAbleToShowChangeSpeciesNameFontSizeDialog());

		openProteinEtcEditAction.setEnabled(currentSBFrame.isAbleToShowProteinNotes()
				|| currentSBFrame.isAbleToShowGeneNotes()
				|| currentSBFrame.isAbleToShowRNANotes()
				|| currentSBFrame.isAbleToShowAntisenseRNANotes());
		SpeciesAlias alias = currentSBFrame.getSBModel().getSelectedActivatableSpeciesAlias();
		// With no activatable species selected, the action is disabled and the menu text keeps its
		// previous wording.
		boolean activable = alias != null;
		setActiveAction.setEnabled(activable);
		if(activable){
			if(alias.isActive()){
				setActiveMenuItem.setText("Set Inactive");
			}else{
				setActiveMenuItem.setText("Set Active");
			}
		}

		// The view checks are refreshed only when the view can be changed; otherwise they keep
		// their last state.
		changeComplexViewMenu.setEnabled(currentSBFrame.isComplexViewChangiable());
		if(currentSBFrame.isComplexViewChangiable()){
			setComplexViewChangeMenusCheck();
		}
		if (copyChangeComplexViewMenu != null) 
			copyChangeComplexViewMenu.setEnabled(currentSBFrame.isComplexViewChangiable());

		changeComplexViewAction.setEnabled(currentSBFrame.isComplexViewChangiable());
		changeComplexViewfromtoolbarAction.setEnabled(currentSBFrame.isComplexViewChangiable());

		CompartmentAlias calias = currentSBFrame.getSBModel().getSelectedClosedCompartmentAlias();
		boolean typechangable = calias != null;
		changeCompartmentTypeAction.setEnabled(typechangable);
		if(typechangable){
			// Only the symbol code "OVAL" offers SQUARE; every other code offers OVAL.
			if(calias.getSymbol().getCode().equals("OVAL")){
				changeCompartmentTypeMenuItem.setText("Change to SQUARE");
			}else{
				changeCompartmentTypeMenuItem.setText("Change to OVAL");
			}
		}

		int signature = currentSBFrame.getSelectedObjectSignature();

		boolean reactionSelected = (signature == 3);

		// Both reaction actions are reset to false first and re-enabled only when a reaction is
		// selected. Any other signature leaves them disabled.
		reformReactionAction.setEnabled(false);
		changeReactionConnectionPolicyAction.setEnabled(false);
		if(reactionSelected){
			// The cast relies on signature 3 meaning the selected object is a ReactionLink.
			ReactionLink rl = (ReactionLink)currentSBFrame.getSelectedObject();
			reformReactionAction.setEnabled(rl.isSquarePolicy());
			GStructure gst = currentSBFrame.getSBModel().getGStructure();
			changeReactionConnectionPolicyAction.setEnabled(rl.canTogglePolicy(gst));
		}else{
			reformReactionAction.setEnabled(false);
			changeReactionConnectionPolicyAction.setEnabled(false);
		}

		boolean notesOpenable = false;
		// Signatures 1 to 12 each name their notes menu item and allow opening notes. Any other
		// value falls back to the generic label and leaves notes closed.
		if(signature == 1){
			componentsNotesMenuItem.setText("Compartment Notes...");
			notesOpenable = true;
		}else if(signature == 2){
			componentsNotesMenuItem.setText("Species Notes...");
			notesOpenable = true;
		}else if(signature == 3){
			componentsNotesMenuItem.setText("Reaction Notes...");
			notesOpenable = true;
		}else if(signature == 4){
			componentsNotesMenuItem.setText("Parameter Notes...");
			notesOpenable = true;
		}else if(signature == 5){
			componentsNotesMenuItem.setText("Function Notes...");
			notesOpenable = true;
		}else if(signature == 6){
			componentsNotesMenuItem.setText("UnitDefinition Notes...");
			notesOpenable = true;
		}else if(signature == 7){
			componentsNotesMenuItem.setText("Rule Notes...");
			notesOpenable = true;
		}else if(signature == 8){
			componentsNotesMenuItem.setText("Event Notes...");
			notesOpenable = true;
		}else if(signature == 9){
			componentsNotesMenuItem.setText("SpeciesType Notes...");
			notesOpenable = true;
		}else if(signature == 10){
			componentsNotesMenuItem.setText("CompartmentType Notes...");
			notesOpenable = true;
		}else if(signature == 11){
			componentsNotesMenuItem.setText("InitialAssignment Notes...");
			notesOpenable = true;
		}else if(signature == 12){
			componentsNotesMenuItem.setText("Constraint Notes...");
			notesOpenable = true;
		}else{
			componentsNotesMenuItem.setText("Components Notes...");
		}

		// Notes stay disabled while a notes dialog is already being edited.
		notesOpenable &= !currentSBFrame.isEditingNotesDialog();
		generalNotesAction.setEnabled(notesOpenable);

		boolean proteinEtcNotesOpenable = false;
		
		// The order of these checks decides the button label when more than one is true; protein
		// is tested first.
		if(currentSBFrame.isAbleToShowProteinNotes()){
			notePanel.setButton2Label("Edit Protein Notes");
			proteinEtcNotesOpenable = true;
		}else if(currentSBFrame.isAbleToShowGeneNotes()){
			notePanel.setButton2Label("Edit Gene Notes");
			proteinEtcNotesOpenable = true;	
		}else if(currentSBFrame.isAbleToShowRNANotes()){
			notePanel.setButton2Label("Edit RNA Notes");
			proteinEtcNotesOpenable = true;
		}else if(currentSBFrame.isAbleToShowAntisenseRNANotes()){
			notePanel.setButton2Label("Edit asRNA Notes");
			proteinEtcNotesOpenable = true;		
		}

		// Read again from the frame; this matches signature unless the frame changes its answer
		// between calls.
		int sgnt = currentSBFrame.getSelectedObjectSignature();
		
		// For signatures 0, 4 to 12, 104 to 112 and 999, the editing-dialog check is skipped. The
		// protein-etc. notes action then depends only on the isAbleToShow...Notes results.
		if ( sgnt != 0 && sgnt != 4 && sgnt != 104 && sgnt != 5 && sgnt != 105 
				&& sgnt != 6 && sgnt != 106 && sgnt != 7 && sgnt != 107 
				&& sgnt != 8 && sgnt != 108 && sgnt != 9 && sgnt != 109
				&& sgnt != 10 && sgnt != 110 && sgnt != 11 && sgnt != 111
				&& sgnt != 12 && sgnt != 112  && sgnt != 999)
			proteinEtcNotesOpenable &= !currentSBFrame.isEditingProteinNotesDialog();
		
		proteinNotesAction.setEnabled(proteinEtcNotesOpenable);

		notePanel.setInformation(currentSBFrame.getSelectedObjectsInfomation());

		SBase sbase = currentSBFrame.getSelectedSBase();
		miriamMainPanel.setDialogFromObject(sbase);
		miriamListingEditorPanel.setPanelFromObject(sbase);
		jpanelMiriamButton.setButtonEnable(sbase);

		zoomInAction.setEnabled(currentSBFrame.isEbleToZoomUp());
		zoomOutAction.setEnabled(currentSBFrame.isEbleToZoomDown());

		// Once a frame exists, BioModels and PANTHER are always enabled, whatever the selection.
		connectToBioModelsAction.setEnabled(true);
		connectToPANTHERAction.setEnabled(true);
		// The remaining lookups need a name from the selection.
		connectToSGDAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToDBGETAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToPubmedAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToEntrezGeneAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToMetaCycAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToGeneWikiAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToiHOPAction.setEnabled(currentSBFrame.isAbleToGetName());
		connectToGenomeNetworkPlatformAction.setEnabled(currentSBFrame.isAbleToGetName());
		antialiasAction.setEnabled(true);
		selectAllAction.setEnabled(true);

		int iSelectedType = currentSBFrame.getSelectedObjectSignature();
		if(currentSBFrame != null)	{
			Object obj = (currentSBFrame.getSelectedObject());
			
			// With no selection, both actions are off. A reaction (3) enables both; a compartment
			// (1) or species (2) enables only adding text.
			if(obj == null)	{
				addTextAction.setEnabled(false);
				resourceOfDescriptionOfReaction.setEnabled(false);
			} else if(  iSelectedType == 3 ) {
				addTextAction.setEnabled( true );
				resourceOfDescriptionOfReaction.setEnabled( true );
			} else if ( 
					( iSelectedType == 1 ) || 	// Compartment selected?
					( iSelectedType == 2 )		// Species selected?
					)	{
						addTextAction.setEnabled(true);
						resourceOfDescriptionOfReaction.setEnabled(false);
			} else {
				addTextAction.setEnabled(false);
				resourceOfDescriptionOfReaction.setEnabled(false);
			}

		} else	{
			addTextAction.setEnabled(false);
			resourceOfDescriptionOfReaction.setEnabled(false);
		}
	}

	/**
	 * Checks the view item matching the view shared by all changeable complexes. If their views
	 * differ, or the shared view is not 0, 1 or 2, all items are unchecked. A null or empty list
	 * returns without touching the check states.
	 */
	private void setComplexViewChangeMenusCheck(){
		Vector complexs = currentSBFrame.getSBModel().getComplexWithChangableView();
		if(complexs == null) return;
		int size = complexs.size();
		if(size == 0) return;

		SpeciesAlias alias = (SpeciesAlias)complexs.elementAt(0);
		int currentView = alias.getCurrentView();

		boolean isSetAble = true;
		for(int i = 1; i < size; i++){
			SpeciesAlias newalias = (SpeciesAlias)complexs.elementAt(i);
			if(newalias.getCurrentView() != currentView){
				isSetAble = false;
				break;
			}
		}

		if(isSetAble){
			// 0: normal view, 1: compact view, 2: view without border
			switch(currentView){
				case 0:
					fromTrueFalSetComplexViewChangeCheckMenu(true,false,false);
					break;
				case 1:
					fromTrueFalSetComplexViewChangeCheckMenu(false,true,false);
					break;
				case 2:
					fromTrueFalSetComplexViewChangeCheckMenu(false,false,true);
					break;
				default:
					fromTrueFalSetComplexViewChangeCheckMenu(false,false,false);
					break;
			}
		}else{
			fromTrueFalSetComplexViewChangeCheckMenu(false,false,false);
		}
	}

	/**
	 * The copy items are updated only when the copy menu exists. They are assumed to be created
	 * together with it.
	 */
	private void fromTrueFalSetComplexViewChangeCheckMenu(boolean normal,boolean compact,boolean noborder){
		normalComplexMenuItem.setSelected(normal);
		compactComplexMenuItem.setSelected(compact);
		noborderComplexMenuItem.setSelected(noborder);
		if (copyChangeComplexViewMenu != null) {
			copyNormalComplexMenuItem.setSelected(normal);
			copyCompactComplexMenuItem.setSelected(compact);
			copyNoborderComplexMenuItem.setSelected(noborder);
		}
	}

	/**
	 * Copies the saved preferences into the matching menu items and toggle buttons so both show
	 * the same state. Grid visibility has a menu item only.
	 */
	private void initializeEditorState() {
		boolean state;
		int menuindex = 0;
		int buttonindex = 0;

		state = Preference.isGridSnaped;
		gridSnapCheckBoxMenuItem.setSelected(state);
		gridSnapToggleButton.setSelected(state);

		state = Preference.isGridShowing;
		gridVisibleCheckBoxMenuItem.setSelected(state);

		state = Preference.inputRepeatOn;
		// The field is kept in step with the preference so later input uses the same setting the
		// controls show.
		isInputRepeat = state;
		inputRepeatCheckBoxMenuItem.setSelected(state);
		inputRepeatToggleButton.setSelected(state);
		// Name input comes from the field, which starts true, not from Preference.
		state = isNameInputDialog;
		nameInputCheckBoxMenuItem.setSelected(state);
		nameInputToggleButton.setSelected(state);

		state = Preference.showTree;
		showTreeActionMenuItem.setSelected(state);
		
		// listPositionMode 0 hides the list, 1 places it right, 2 places it at the bottom. Any
		// other value leaves all three unchecked.
		ListMenuItemHide.setSelected(Preference.listPositionMode == 0);
		ListMenuItemRight.setSelected(Preference.listPositionMode == 1);
		ListMenuItemBottom.setSelected(Preference.listPositionMode == 2);
		
		antialiasActionMenuItem.setSelected(Preference.antialias);
		showReactionNameActionMenueItem.setSelected(Preference.showReaction);
		showTagActionMenueItem.setSelected(Preference.isAutoTagShowing);
		antialiasButton.setSelected(Preference.antialias);
	}

	/**
	 * initializing components.
	 * @throws Exception Exception for an error.
	 */
	private void jbInit() throws Exception {
		// The default content pane of a JFrame is a JPanel, which makes this cast hold.
		final JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(new AKBorderLayout());
		this.addWindowListener(new MainWindow_this_windowAdapter(this));
		this.addFocusListener(new MainWindow_this_focusAdapter(this));
		this.addKeyListener(new MainWindow_this_keyAdapter(this));
		this.setSize(new Dimension(800, 500));
		this.setTitle("CellDesigner");
		statusBar.setText("test ");

		notePanel = new NotesDisplayPanel();

		miriamMainPanel = new MiriamMainPanel();
		miriamListingEditorPanel = new MiriamListingEditorPanel(this);

		split1.setBorder(BorderFactory.createEmptyBorder());
		split2.setBorder(BorderFactory.createEmptyBorder());
		listNotesSplit.setBorder(BorderFactory.createEmptyBorder());

		final Border nbrd = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		jTabbedPane3.setBorder(nbrd);
		jTreeBase.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jTabbedPane1.setBorder(nbrd);
		jTabbedPane2.setBorder(nbrd);
		split1.setResizeWeight(0.0); // this codes fix divider location at left side
		// Extra width goes to jTabbedPane1, so the list and notes column keeps its size.
		split2.setResizeWeight(1.0);
		// Extra height goes to jTabbedPane2, and the notes tabs keep theirs.
		listNotesSplit.setResizeWeight(1.0);
		setSplitPanesProperties();

		// These minimum sizes stop the dividers from being dragged past them.
		jTreeBase.setMinimumSize(new Dimension(150, 200));
		jTabbedPane1.setMinimumSize(new Dimension(400, 200));
		jTabbedPane2.setMinimumSize(new Dimension(200, 200));
		jTabbedPane3.setMinimumSize(new Dimension(200, 150));

		// Each split puts its first component in the left or top slot, whichever its orientation
		// uses, so the same panes end up first under either orientation.
		if (split1.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			split1.setLeftComponent(jSplitBase);
			split1.setRightComponent(split2);
		}
		else if (split1.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			split1.setTopComponent(jSplitBase);
			split1.setBottomComponent(split2);
		}
		if (split2.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			split2.setLeftComponent(jTabbedPane1);
			split2.setRightComponent(listNotesSplit);
		}
		else if (split2.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			split2.setTopComponent(jTabbedPane1);
			split2.setBottomComponent(listNotesSplit);
		}
		if (listNotesSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			listNotesSplit.setTopComponent(jTabbedPane2);
			listNotesSplit.setBottomComponent(jTabbedPane3);
		}
		else if (listNotesSplit.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			listNotesSplit.setLeftComponent(jTabbedPane2);
			listNotesSplit.setRightComponent(jTabbedPane3);
		}
		if (jSplitBase.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			jSplitBase.setTopComponent(jTreeBase);
			jSplitBase.setBottomComponent(jLayerTreeBase);
		}
		else if (jSplitBase.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			jSplitBase.setLeftComponent(jTreeBase);
			jSplitBase.setRightComponent(jLayerTreeBase);
		}
		// Hiding jSplitBase hides both the model tree and the layer tree.
		if (!Preference.showTree) {
			jSplitBase.setVisible(false);
		}

		setJMenuBar(mainMenuBar);
		contentPane.add(split1, BorderLayout.CENTER);

		progressBarTask = new MyTask(this);

		// progressBar is static and must already exist here, because adding a null component
		// throws. The initial width follows the frame, and the resize listener keeps it in step
		// later.
		progressBarPanel.setPreferredSize(new Dimension(getSize().width, 20));
		progressBarPanel.add(progressBar, BorderLayout.EAST);

		contentPane.add(progressBarPanel, BorderLayout.SOUTH);
		addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent e) {
					// The width follows the frame minus 10 pixels and the height stays 20. For
					// example, an 800-pixel-wide frame gives 790 x 20.
					progressBarPanel.setPreferredSize(new Dimension(e.getComponent().getWidth() - 10, 20));
					progressBarPanel.updateUI();
					// keep the list pane visible when its divider has collapsed
					if ((split2 != null) && (split2.getDividerLocation() == 0)) {
						// The double overload is proportional, so 1.0 moves the divider to the far
						// end and gives jTabbedPane1 the whole width; an int 1 would mean one
						// pixel. The proportional form works only once the pane is on screen,
						// which holds inside a resize event.
						split2.setDividerLocation((double)1.0);
					}
				}
			});

		jTabbedPane2.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		vctMainWindowPanels.add(jTabbedPane2);

		// switching model tabs hands the selection events back to the tree
		ChangeListener speTreeListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					myTreePanel.setEventOnTree(true);
					myTreePanel.setFromListEvent(false);
				}
			};
		jTabbedPane1.addChangeListener(speTreeListener);

		// refresh the selected list panel with the current model
		ChangeListener displayListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					final JTabbedPane pane = (JTabbedPane)e.getSource();
					final Component paneGotComponent = pane.getSelectedComponent();

					if ((paneGotComponent != null) && (paneGotComponent instanceof SBaseListPanel)) {
						final SBaseListPanel sbaseListPanel = (SBaseListPanel)paneGotComponent;
						if (currentSBFrame != null) {
							// With no current model frame, the selected panel is left unchanged.
							sbaseListPanel.doChangeTabbedPane(currentSBFrame.getSBModel());
						}
					}

				}
			};

		jTabbedPane2.addChangeListener(displayListener);

	}

	/**
	 * This method is to check if the model has rate rule.
	 * @return true,if the model has a rate rule, otherwise false.
	 */
	private boolean hasRateRule() {
		// currentSBFrame must be set. A model without rules gives false. The loop does not stop at
		// the first rate rule, but the result is the same.
		final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
		boolean hasRateRule = false;
		for (int i = 0; i < targetModel.getNumRules(); ++i) {
			if (targetModel.getRule(i).isRate()) {
				hasRateRule = true;
			}
		}
		return hasRateRule;
	}

	/**
	 * check reaction and its kinetic law.
	 * @param framename the name of a frame where ODESolver and Optimization Tool & Visualization Tool is opened.
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkReaction(final String framename) {
		// Panel 6 holds the reactions, as the cast below relies on.
		final ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		final int lstSize = (int)lstSBase.size();
		int row = 0;
		// An empty reaction list passes only when the model has a rate rule; other rule types do
		// not count.
		if (lstSize == 0) {
			if (!hasRateRule()) {
				JOptionPane.showMessageDialog(null,  framename + " cannot be launched.\n"
						                      + "There is no Reaction or Rule.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		else {
			boolean isValid = true;
			String warnMessage = new String();
			int errorNum = 0;
			for (int i = 0; i < lstSize; i++) {
				final Reaction reaction = (Reaction)lstSBase.get(i);
				if (reaction.getKineticLaw() == null) {
					errorNum++;
					// errorNum runs across all reactions, so the messages form one list numbered
					// "(1) ...", "(2) ...".
					warnMessage += "(" + errorNum + ") "
						+ "There is no Kinetic Law in Reaction <" + reaction.getId() + ">.\n";
				}
				else {
					final KineticLaw kl = reaction.getKineticLaw();
					// An exception while reading one reaction's law skips the rest of that
					// reaction's checks without a message. The loop goes on with the next
					// reaction.
					try {
						// An empty formula is treated like a missing one.
						if ((kl.getFormula() == null) || (kl.getFormula().equals(""))) {
							errorNum++;
							warnMessage += "(" + errorNum + ") "
								+ "There is no Math in Reaction <" + reaction.getId() + ">.\n";
						}
						else {
							final ASTNode math = kl.getMath();
							final Vector astErrorNodes = new Vector();
							// Error nodes are read only when validMathCheck returns true. Node
							// types other than 0, 1 and 2 add no message.
							if (LibSBMLUtil.validMathCheck(math, sbmlPanelLists, astErrorNodes)) {
								for (int j = 0; j < astErrorNodes.size(); j++) {
									final ASTErrorNode an = (ASTErrorNode)astErrorNodes.get(j);
									// node types: 1 = unknown ID, 2 = lambda, 0 = unknown node
									if (an.getASTNodeType() == 1) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is ID <"
											+ an.getASTNodeStr()
											+ "> not included anywhere.\n";
									}
									else if (an.getASTNodeType() == 2) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is LAMBDA node <"
											+ an.getASTNodeStr()
											+ "> which is not supported in SBML odeSolver.\n";
									}
									else if (an.getASTNodeType() == 0) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is UNKNOWN node <"
											+ an.getASTNodeStr()
											+ "> which is not supported in SBML.\n";
									}
								}
							}
						}
					}
					catch (final Exception ex) {

					}
				}
			}
			if (errorNum > 0) {
				this.showMessageDialog("Error", framename	+ " cannot be launched.\n"
						+ "There are following errors:\n" + warnMessage, JOptionPane.ERROR_MESSAGE);
			}
			// Returns true only when no reaction added an error.
			if (errorNum == 0) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * check species
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkSpecies() {
		// Only independent species are checked. An empty result warns and fails before any model
		// lookup.
		final ArrayList lstSBase = LibSBMLUtil.getListOfIndependentSpecies(sbmlPanelLists.getSBaseListPanel(3).getSBaseList());
		final int lstSize = lstSBase.size();
		final ArrayList<Species> splist = new ArrayList<Species>();
		if (lstSize == 0) {
			JOptionPane.showMessageDialog(null,"There is no Species.  ","Warning",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		for (int i = 0; i < lstSize; ++i) {
			boolean isRuleOrInitA = false;
			final Species sp = (Species)lstSBase.get(i);
			// Requires currentSBFrame to be set.
			final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
			for (int j = 0; j < targetModel.getNumInitialAssignments(); ++j) {
				// A species whose id has an initial assignment or a rule counts as defined even
				// without an initial amount or concentration.
				if (targetModel.getInitialAssignment(j).getId().equals(sp.getId())) {
					isRuleOrInitA = true;
					break;
				}
			}
			for (int j = 0; j < targetModel.getNumRules(); ++j) {
				if (targetModel.getRule(j).getId().equals(sp.getId())) {
					isRuleOrInitA = true;
					break;
				}
			}
			if ((!isRuleOrInitA) && ((!sp.isSetInitialAmount() && !sp.isSetInitialConcentration()))) {
				splist.add(sp);
			}
		}
		// Every flagged species is listed, numbered from 1, and any one of them makes the check
		// fail.
		if (splist.size() > 0) {
			final String title = "Warning";
			String message = "initialQuantity value (initialAmount or initialConcentration) is undefined in the following Species:\n";
			for (int i = 0; i < splist.size(); i++) {
				final int index = i + 1;
				message += "   " + index + ". Species" + " '" + splist.get(i).getId() + "'\n";
			}

			JOptionPane.showMessageDialog(null, message, title,JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * check compartment.
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkCompartment() {
		// The selected tab must hold an SBModelFrame for this cast. SBML Level 1 documents skip
		// the whole check and always pass.
		final SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
		if (frame.getSBModel().getSBMLDocument().getLevel() != 1) {
			final ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(2).getSBaseList();
			final int lstSize = (int)lstSBase.size();
			final ArrayList<Compartment> cplist = new ArrayList<Compartment>();
			for (int i = 0; i < lstSize; ++i) {
				boolean isRuleOrInitA = false;
				final Compartment cp = (Compartment)lstSBase.get(i);
				final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
				for (int j = 0; j < targetModel.getNumInitialAssignments(); ++j) {
					if (targetModel.getInitialAssignment(j).getId().equals(cp.getId())) {
						isRuleOrInitA = true;
						break;
					}
				}
				for (int j = 0; j < targetModel.getNumRules(); ++j) {
					if (targetModel.getRule(j).getId().equals(cp.getId())) {
						isRuleOrInitA = true;
						break;
					}
				}
				// Compartments with zero spatial dimensions need no size and are never listed.
				if (!isRuleOrInitA && cp.getSpatialDimensions() > 0 && !cp.isSetVolume()) {
					cplist.add(cp);
				}
			}
			if (cplist.size() > 0) {
				final String title = "Compartment's size attribute is undefined.";
				String message = "'size' attribute is undefined in the following compartments.\n"
					+ "Is it OK to set the value to '1.0' ? \n\n";
				for (int i = 0; i < cplist.size(); i++) {
					final int index = i + 1;
					message += "   " + index + ". Compartment" + " '" + cplist.get(i).getId() + "'\n";
				}
				// When the shared ignore flag is set, no dialog appears and the sizes are set to
				// 1.0 without asking.
				if (!bIgnorAllCheckAndMessageNotice) {
					final int option = JOptionPane.showOptionDialog(
													this, message, title,
													JOptionPane.YES_NO_OPTION,
													JOptionPane.WARNING_MESSAGE, null,
													new Object[]{"Apply", "Cancel"},
													"Apply");
					// Only "Cancel" maps to NO_OPTION. Closing the dialog returns CLOSED_OPTION,
					// which falls through and still sets every listed size to 1.0.
					if (option == JOptionPane.NO_OPTION) {
						return false;
					}
				}

				for (int i = 0; i < cplist.size(); i++) {
					// This writes into the model itself, so the new sizes stay after the check
					// returns true.
					cplist.get(i).setVolume(1.0);
				}
				return true;
			}
			return true;
		}
		else {
			return true;
		}
	}

	/**
	 * Returns a control panel window of the current model frame.
	 * @return the target control panel window.
	 */
	public ControlPanelMainWindow getTargetControlPanelWindow() {
		final SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
		for (int i = 0; i < listOfCP.size(); i++) {

			final ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
			final SBModelFrame sbframe = window.getSbframe();
			// Frames are matched by identity. The first control panel for the selected frame wins,
			// and null means none is open.
			if (frame == sbframe) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Remove a control panel window from a list.
	 * @param controlPanel a window which removed from a list.
	 */
	public void removeListOfCP(final ControlPanelMainWindow controlPanel) {
		// The window is hidden, not disposed, before it leaves the list.
		controlPanel.setVisible(false);
		listOfCP.removeElement(controlPanel);
	}

	/**
	 * Remove a control panel window of a frame from a list.
	 * @param frame a frame of a window which removed from a list.
	 */
	public void removeListOfCP(final SBModelFrame frame) {
		ControlPanelMainWindow window = null;
		for (int i = 0; i < listOfCP.size(); i++) {

			window = (ControlPanelMainWindow)listOfCP.get(i);
			final SBModelFrame sbframe = window.getSbframe();
			// Only the first control panel for the frame is hidden and removed.
			if (frame == sbframe) {
				window.setVisible(false);
				listOfCP.removeElement(window);
				return;
			}
		}
	}

	/**
	 * Remove all control panel windows from a list.
	 */
	public void removeAllListOfCP() {
		final int count = listOfCP.size();
		for (int i = 0; i < count; i++) {
			final ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
			window.setVisible(false);
		}
		// The list is emptied and then replaced, so code holding the old vector sees it empty. The
		// windows are hidden, not disposed.
		listOfCP.removeAllElements();
		listOfCP = new Vector();
	}

	/**
	 * This method is to (make it) enable to use a menu of control panel.
	 */
	public void changeCPMenuEnability() {
		// UI type 2 and no current frame both disable all four items. Otherwise the items follow
		// whether any model is open.
		if ((currentSBFrame == null) || (currentSBFrame.getUIType() == 2)) {
			menuCP.setEnabled(false);
			menuIDDialog.setEnabled(false);
			menuReactionIDReplaceDialog.setEnabled(false);
			menuAddLayer.setEnabled(false);
		}
		else {
			menuCP.setEnabled(getModels().size() > 0);
			menuIDDialog.setEnabled(getModels().size() > 0);
			menuReactionIDReplaceDialog.setEnabled(getModels().size() > 0);
			menuAddLayer.setEnabled(getModels().size() > 0);
		}
	}

	/**
	 * Set frame that is selected model.
	 * @param sbframe model selected by model title button.
	 */
	public void setSelectedModelTab(final SBModelFrame sbframe) {
		jTabbedPane1.setSelectedComponent(sbframe);

	}

	/**
	 * This method is to (make it) enable to use a menu of Copasi.
	 */
	public void changeCopasiMenuItemStatus() {
		if (menuItemCopasiGUI != null) {
			menuItemCopasiGUI.setEnabled(getModels().size() > 0);
		}
	}

	/**
	 * This method is to set the status of Copasi menu.
	 * @param b true which setting menu is enabled.
	 */
	public void setCopasiMenuItemStatus(final boolean b) {
		if (menuItemCopasiGUI != null) {
			menuItemCopasiGUI.setEnabled(b);
		}
	}

	/**
	 * This method is to display a splash (image)
	 * displaying at the beginning of (launching) CellDesigner.
	 */
	public void showSplash() {
		splash = new AppSplash(this);
		splash.show();

	}

	/**
	 * This method is to display a window showing log about launching CellDesigner.
	 * @param info information of CellDesigner launching.
	 */
	public void splashInfo(final String info) {
		// showSplash must run first, because splash is null until then.
		splash.info(info);
	}

	/**
	 * This method is to dispose the splash and finish CellDesigner launching.
	 */
	public void splashClose() {
		splash.endInitial();
		splash.dispose();
	}

	/**
	 * This method is to get a row for listPanel by the row of tree when selecting an item on tree panel.
	 * @param type a treenode.
	 * @param treeRow a row on tree.
	 * @return a row on a listPanel.
	 */
	private int getListPanelRowByTreeRow(final String type, final int treeRow) {
		String id = "";
		SBaseListPanel listpanel = null;
		final MyTreePanel mytree = myTreePanel;
		if (type.equals("Reactions")) {
			// treeRow must be a valid child index of the chosen tree node, or getChildAt throws.
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.reactionNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(6);
		}
		else if (type.equals("Compartments")) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.compartmentNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(2);
		}
		else if (type.equals("Species")) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.speciesNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(3);
		}
		else {
			return 0; // dummy
		}

		final int rowCount = listpanel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (id.equals(listpanel.getValueAt(i, "id"))) {
				return i;
			}
		}
		// An unknown type and an id not found both return 0, which cannot be told apart from a
		// match in the first row.
		return 0;
	}

	/**
	 * A dialog to add/enhance MIRIAM data.
	 * @param sbase Object of Base.
	 */
	public void showListingEnhanceEditorDialog(final SBase sbase) {
		if (sbase != null) {
			// The dialog is static and must have been created before a non-null sbase arrives. A
			// null sbase does nothing.
			miriamListingEnhanceEditorDialog.setDialogFromObject(sbase);
			miriamListingEnhanceEditorDialog.setVisible(true);
		}
	}

	/**
	 * Builds the whole window in a fixed order: tree panels, file handling, menus and toolbars,
	 * tab panes, dialogs, tree listeners, then the element list panels. Actions are created before
	 * the menus and toolbars that use them. argv may be null; splash must not be.
	 */
	private void myInit(final String[] argv, final AppSplash splash) throws Exception {

		/* コマンドライン引数による設定の変更 */
		if (argv != null) {
			// Only -enableSave is recognised; other arguments are ignored.
			for (int i = 0; i < argv.length; i++) {
				if (argv[i].equals("-enableSave")) {
					isSaveEnabled = true;
				}
			}
		}

		/* ウインドウアイコンの設定 */
		final Image iconImage = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("app_icon.gif"));
		this.setIconImage(iconImage);

		/* GMouseInterpreterの初期化とmouseInterpreterへの登録処理 */
		mouseInterpreter = GMouseInterpreter.getInstance();

		/* グリッドを初期化 */
		final Point2D.Double gridSnapSize = Preference.gridSnapSize;
		// With no stored snap size, the interpreter keeps its current grid size. The snap on/off
		// setting is applied either way.
		if (gridSnapSize != null) {
			mouseInterpreter.setGridWidth(gridSnapSize.x);
			mouseInterpreter.setGridHeight(gridSnapSize.y);
		}
		mouseInterpreter.setGridSnapON(Preference.isGridSnaped);

		myTreePanel = new MyTreePanel(mouseInterpreter);

		// Tooltips from the tree's cells are shown only for components registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(myTreePanel);

		myTreePanel.addFocusListener(new MyForcusListener(mainMenuBar));
		vctMainWindowPanels.add(myTreePanel);
		jTreeBase.getViewport().add(myTreePanel);

		/* Layer Tree Panelの初期化 */
		layerTreePanel = new LayerTreePanel(mouseInterpreter);

		ToolTipManager.sharedInstance().registerComponent(layerTreePanel);

		layerTreePanel.addFocusListener(new MyForcusListener(mainMenuBar));
		vctMainWindowPanels.add(layerTreePanel);
		jLayerTreeBase.getViewport().add(layerTreePanel);

		/* Controller for SBML */
		sbmlcontrol = new SBMLControl();

		splash.info("creating user interface..");

		/* 読み込みと書き出し時のパス指定が有る場合はそれを適用、無い場合はデフォルトのパスを利用する。 */
		factory = new SBFactory();

		filer = new SBMLFiler(factory);

		filer.setOwnerFrame(getMyFrame());

		final String opath = Preference.openingPath;
		final String spath = Preference.savingPath;

		// Both paths must be set for either to be used. If one is missing, the default paths are
		// used for both.
		if (opath != null && spath != null) {
			fileManager = new MyFileManager(filer, opath, spath, this);
		}
		else {
			fileManager = new MyFileManager(filer, this);
		}

		fileManager.setMainWindowAccess(this);
		fileManager.addMultiWindowListener(this);
		fileManager.setExitKeyCode(KeyEvent.VK_Q);
		fileManager.setSingleSelectionModel(jTabbedPane1.getModel());

		fileManager.setSaveEnabled(isSaveEnabled);

		// The file manager works on a clone of the recent-files list rather than the instance held
		// in Preference.
		recentFiles = (RecentFiles)Preference.recentFiles.clone();
		fileManager.setRecentFiles(recentFiles);

		if (opath != null && spath != null) {
			exportFilePather = new FilePather(opath, spath);
		}
		else {
			exportFilePather = new FilePather();
		}

		/* メニューとツールバー */

		createFileMenuActions();
		createFileMenu();
		createFileMenuToolBar();

		createEditMenuActions();
		createEditMenu();
		createEditMenuToolBar();
		
		createAlignmentMenuToolBar();

		createComponentMenuAction();
		createComponentMenu();
		createComponentMenuToolBar();

		createViewMenuActions();
		createViewMenu();
		createViewMenuToolBar();

		createDataBaseMenuActions();
		createDataBaseMenu();

		createLayoutMenuActions();
		createLayoutMenu();

		createEditToolToolBar();

		createReactionSymbolCreatorBar();

		createSpeciesToolBar();

		createReactionToolBar();

		createCompartmentToolBar();

		createLayerItemToolBar();
		createMacroToolBar();

		// This array must be built after every palette toolbar creator above has run.
		palettetoolbars = new PaletteToolBar[] {editToolToolBar, reactionSymbolCreatorBar, speciesToolBar,
				reactionToolBar, compartmentToolBar, macroToolBar, layerSymbolToolBar};

		createTheOtherMenus();
		createTheOtherActions();
		createMacMenu();

		// notePanel and both notes actions must already exist at this point.
		notePanel.setButton1Action(generalNotesAction);
		notePanel.setButton2Action(proteinNotesAction);

		createPluginMenu();

		/* ボタン関連の属性登録 */
		jtoolbarsSystemDefault = new CellDToolBar[] {fileMenuToolBar, editMenuToolBar, alignmentMenuToolBar,
				componentMenuToolBar, viewMenuToolBar, editToolToolBar, reactionSymbolCreatorBar, speciesToolBar,
				reactionToolBar, compartmentToolBar, layerSymbolToolBar, macroToolBar};

		// Entries may be null, so only existing toolbars are marked as belonging to the main
		// window.
		for (int i = 0; i < jtoolbarsSystemDefault.length; i++) {
			if (jtoolbarsSystemDefault[i] != null) {
				jtoolbarsSystemDefault[i].setIsToolbarOfMainWindowFlg(true);
			}
		}

		/* ツールバーの状態をロード */
		InitToolbarVisibleState();

		/* コメント用パネル */
		jTabbedPane3.add("NOTE", notePanel);
		// The last index is the tab just added.
		jTabbedPane3.setToolTipTextAt(jTabbedPane3.getTabCount() - 1, notePanel.getToolTipText());

		//MIRIAM編集用パネル
		JScrollPane scrollPane = new JScrollPane();
		JPanel jpanelMiriamBackground = new JPanel(new BorderLayout());
		// miriamListingEditorPanel is not created in this method, so it must already be non-null
		// when this runs.
		jpanelMiriamButton = new MiriamListingEditorButtonPanel(miriamListingEditorPanel);
		// The content's preferred size of 740 by 320 is larger than the scroll pane's 320 by 235,
		// so scroll bars appear in the tab.
		jpanelMiriamBackground.setPreferredSize(new Dimension(740, 320));
		jpanelMiriamBackground.add(jpanelMiriamButton, BorderLayout.NORTH);
		jpanelMiriamBackground.add(miriamListingEditorPanel, BorderLayout.CENTER);
		scrollPane.setViewportView(jpanelMiriamBackground);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(320, 235));
		scrollPane.setAutoscrolls(true);
		jTabbedPane3.add("MIRIAM", scrollPane);

		// The NOTE tab is shown first.
		jTabbedPane3.setSelectedIndex(0);

		vctMainWindowPanels.add(jTabbedPane3);

		/* dialogs setup */
		splash.info("initializing SBML dialogs..");

		sbmlPanelLists = new SBMLPanelLists(this);
		sbmlPanelLists.setListElementDialogMode(2);

		// Element dialogs are looked up by index 0 to 11, and null entries are skipped. mapDialogs
		// is keyed by class, so a later dialog of the same class replaces an earlier one.
		for (int i = 0; i < 12; i++) {

			final SBaseDialog dialog = sbmlPanelLists.getElementDialog(i);

			if (dialog != null) {
				mapDialogs.put(dialog.getClass(), dialog);

				if (dialog instanceof ReactionDialog) {
					final ReactionDialog reacDlg = (ReactionDialog)dialog;

					final SBaseDialog[] sbsdlglst = new SBaseDialog[2];
					sbsdlglst[0] = reacDlg.getChildDialog("Reactants");
					sbsdlglst[1] = reacDlg.getChildDialog("Products");

					// Reactants and Products are stored together as a two-element SBaseDialog
					// array under the Reactants dialog's class. Values in mapDialogs are therefore
					// either a dialog or an array, and readers must check which.
					mapDialogs.put(sbsdlglst[0].getClass(), sbsdlglst);

					final SBaseDialog modfdlg = reacDlg.getChildDialog("Modifiers");
					mapDialogs.put(modfdlg.getClass(), modfdlg);
				}
			}
		}

		final MyTreePanel mytree = myTreePanel;
		mytree.setPanelLists(sbmlPanelLists);

		loupedialog = new LoupeDialog2(this);
		// applyToAllAction is passed with whatever value it holds at this point.
		editcomponentsdialog = new EditComponentsDialog2(this, "Default Component Setting", applyToAllAction, false);

		editreactionsdialog = new EditReactionsDialog(this, "Default Reaction Setting", null, false);
		macroUIdialog = new MacroUIsettingDialog(this, "Macro UI Setting", null, true);

		setIconSizeDialog = SetIconSizeDialog.getInstance(this);
		
		selectResidueModificationDialog = SelectResidueModificationDialog.getInstance(this);
		
		reactionTarget = ReactionTargetDialog.getInstance(this);
		
		//MIRIAMエディタダイアログ
		miriamEditDialog = new MiriamEditDialog(this);
		miriamMainDialog = new MiriamMainDialog(this);	
		miriamListingEnhanceEditorDialog = new MiriamListingEditorDialog(this);

		mapDialogs.put(editcomponentsdialog.getClass(), editcomponentsdialog);
		mapDialogs.put(editreactionsdialog.getClass(), editreactionsdialog);
		mapDialogs.put(macroUIdialog.getClass(), macroUIdialog);
		mapDialogs.put(miriamEditDialog.getClass(), miriamEditDialog);
		mapDialogs.put(miriamMainDialog.getClass(), miriamMainDialog);
		//MIRIAM Enhance Dialog
		mapDialogs.put(miriamListingEnhanceEditorDialog.getClass(), miriamListingEnhanceEditorDialog);
		mapDialogs.put(setIconSizeDialog.getClass(), setIconSizeDialog);
		mapDialogs.put(selectResidueModificationDialog.getClass(), selectResidueModificationDialog);
		mapDialogs.put(reactionTarget.getClass(), reactionTarget);

		/* ノードの開閉変更リスナ */
		final TreeExpansionListener expansionListener = new TreeExpansionListener() {

			public void treeExpanded(final TreeExpansionEvent evt) {
				final MyTreePanel tree = myTreePanel;
				tree.setVisible(true);
				tree.resetSelectedNode();
			}

			public void treeCollapsed(final TreeExpansionEvent evt) {
				final MyTreePanel tree = myTreePanel;
				// The flag is set before clearSelection so the selection listener treats the
				// resulting event as internal. It clears the flag and returns instead of pushing
				// an empty selection to the lists.
				tree.setFromListEvent(true);
				tree.clearSelection();
				tree.resetSelectedNode();
			}
		};

		myTreePanel.addTreeExpansionListener(expansionListener);

		/* 木構造の選択変更リスナ */
		final TreeSelectionListener selectionListener = new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent evt) {

				if (jTabbedPane1 == null || getModelCounts() <= 0 || getCurrentModel() == null) {
					return;
				}

				final MyTreePanel mytree = myTreePanel;

				// This is a one-shot flag: it is consumed here, so only the first event after it
				// was set is ignored.
				if (mytree.isFromListEvent()) {
					mytree.setFromListEvent(false);
					return;
				}

				if (!mytree.isEventOnTree()) {
					return;
				}

				getCurrentModel();

				TreePath[] workpath;
				TreePath[] allpath;
				int[] idxarray;
				int aryidx;
				Integer lno;

				allpath = mytree.getSelectionPaths();
				if (allpath == null || allpath.length <= 0) {
					return;
				}

				final String type = mytree.getSelectedType(allpath[0]);
				if (type == null) {
					return;
				}
				// The selection must stay a single type. If any later path's type differs from the
				// first path's, the paths added by this event are removed again.
				if (allpath.length > 1) {
					String newtype = null;
					for (int i = 1; i < allpath.length; i++) {
						newtype = mytree.getSelectedType(allpath[i]);
						if (type.compareTo(newtype) != 0) {
							workpath = evt.getPaths();
							int workpathcount = workpath.length;

							mytree.removeSelectionPaths(evt.getPaths());
							break;
						}
					}
				}

				boolean select = false;

				// The paths are read again because the removal above may have changed the
				// selection.
				TreePath[] newallpath = mytree.getSelectionPaths();
				idxarray = new int[newallpath.length];
				aryidx = 0;
				for (int i = 0; i < newallpath.length; i++) {
					Vector val = mytree.getSelectedNode(newallpath[i]);

					// A leaf node's vector holds its tree row at index 1, which is mapped to a
					// list row. A directory node replaces everything gathered so far with all of
					// its children and ends the scan. For example, a Species folder with 3
					// children gives the list rows of tree rows 0, 1 and 2, with select set to
					// true. For Reactions, idxarray stays null.
					if (val.size() >= 2) {
						lno = (Integer)val.elementAt(1);

						idxarray[aryidx] = getListPanelRowByTreeRow(type, lno.intValue());
						aryidx++;

					}
					else {
						Vector dirval = mytree.getSelectedDirNode(newallpath[i]);
						if (dirval.size() > 0) {
							idxarray = null;

							if (!type.equals("Reactions")) {
								Integer count = (Integer)dirval.elementAt(1);
								int totalcount = count.intValue();

								if (totalcount > 0) {
									select = true;
									idxarray = new int[totalcount];
									for (int j = 0; j < totalcount; j++) {
										idxarray[j] = getListPanelRowByTreeRow(type, j);
									}
								}
							}
						}
						break;
					}
				}

				SBaseListPanel listpanel;
				SBase[] bases = null;

				// list panel types: 2 = compartments, 3 = species, 6 = reactions
				int listType = 0;

				// For each type, the other two list panels are cleared and only the matching panel
				// gets the selection. setFromTreeEvent marks the change as coming from the tree.
				// The skip flag is set only around selectElement.
				if (type.compareTo("Species") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 3;
				}
				else if (type.compareTo("Compartments") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 2;
				}
				else if (type.compareTo("Reactions") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 6;
				}

				// bases stays null when the type is none of Species, Compartments or Reactions,
				// and then nothing further is updated.
				if (bases != null) {
					String id = null;
					String name = null;

					mytree.clearSelectedNode();

					for (int i = 0; i < bases.length; i++) {
						// id is reset to "" for each element, so a value from the previous element
						// is never reused.
						id = "";

						if (listType == 2) {
							name = ((Compartment)bases[i]).getName();
							id = ((Compartment)bases[i]).getId();
						}
						else if (listType == 3) {
							name = ((Species)bases[i]).getName();
							id = ((Species)bases[i]).getId();
						}
						else if (listType == 6) {
							name = ((Reaction)bases[i]).getName();
							id = ((Reaction)bases[i]).getId();
						}

						// Elements with a null name are left out of the tree's selected-node
						// record. Nodes are selected in the tree only for directory selections.
						if (name != null) {
							if (select) {
								mytree.selectNode(listType, id);
							}

							mytree.addSelectedNode(listType, id, name);
						}
					}

					// The protein, gene, RNA and antisense RNA lists are synced again from the
					// current frame's selection. This relies on currentSBFrame being set whenever
					// a model is open.
					proteinListPanel.setFromTreeEvent(true);
					proteinListPanel.clearSelectElement();
					proteinListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("Protein"));

					geneListPanel.setFromTreeEvent(true);
					geneListPanel.clearSelectElement();
					geneListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("Gene"));

					rnaListPanel.setFromTreeEvent(true);
					rnaListPanel.clearSelectElement();
					rnaListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("RNA"));

					antisensernaListPanel.setFromTreeEvent(true);
					antisensernaListPanel.clearSelectElement();
					antisensernaListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("AntiSenseRNA"));
				}
			}
		};

		myTreePanel.addTreeSelectionListener(selectionListener);

		/* Layer Treeの選択変更リスナ */
		final TreeSelectionListener layerSelectionListener = new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent evt) {
				final LayerTreePanel mytree = layerTreePanel;

				if (mytree.isFromListEvent()) {
					mytree.setFromListEvent(false);
					return;
				}

				// Everything in the graphics structure is deselected before any other check, even
				// for events that do not come from the tree. Exceptions are ignored so that a
				// failed deselect does not stop the selection update.
				if (currentSBFrame != null && currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getGStructure() != null) {
					try {
						currentSBFrame.getSBModel().getGStructure().deselectAll();
					} catch (Exception e) {
					}
				}
				if (!mytree.isEventOnTree()) {
					return;
				}

				getCurrentModel();

				TreePath[] allpath;
				allpath = mytree.getSelectionPaths();
				if (allpath == null || allpath.length <= 0) {
					return;
				}

				boolean select = false;
				TreePath[] newallpath = mytree.getSelectionPaths();
				int[] idxarray = new int[newallpath.length];
				int aryidx = 0;
				for (int i = 0; i < newallpath.length; i++) {
					Vector val = mytree.getSelectedNode(newallpath[i]);

					// Leaf entries are skipped; only layer nodes are acted on.
					if (val.size() >= 2) continue;

					LayerManager m = getSelectedLayer();

					// The layer symbol toolbar is enabled only while a layer is selected, and all
					// of that layer's items are selected in the drawing.
					if (m != null) {
						if (currentSBFrame != null && currentSBFrame.getSBModel() != null) {
							currentSBFrame.getSBModel().getGStructure().selectAll(m);
							layerSymbolToolBar.setEnabledAllButtons(true);
						}
					}
					else {
						if (currentSBFrame != null && currentSBFrame.getSBModel() != null) {
							layerSymbolToolBar.setEnabledAllButtons(false);
						}
					}

					mytree.addSelectedNode();
				}
			}

		};

		layerTreePanel.addTreeSelectionListener(layerSelectionListener);

		/*
		 * Creates protein list panel protein general dialog
		 */

		proteinListPanel = new ListPanel();
		proteinListPanel.setName("Proteins");
		proteinListPanel.setToolTipText("list Of Proteins");

		proteinDialog = new ProteinDialog2(this);

		proteinDialog.setTitle("Protein");
		proteinListPanel.setElementDialog(proteinDialog);
		proteinListPanel.setElementDialogMode(2);

		// Creates gene list panel with gene dialog
		geneListPanel = new ListPanel();
		geneListPanel.setName("Genes");
		geneListPanel.setToolTipText("list Of Genes");

		geneDialog = new GeneDialog2(this);

		geneDialog.setTitle("Gene");
		geneListPanel.setElementDialog(geneDialog);
		geneListPanel.setElementDialogMode(2);

		// Creates RNA list panel with rna general dialog
		rnaListPanel = new ListPanel();
		rnaListPanel.setName("RNAs");
		rnaListPanel.setToolTipText("list Of RNAs");

		rnaDialog = new RNADialog2(this);

		rnaDialog.setTitle("RNA");
		rnaListPanel.setElementDialog(rnaDialog);
		rnaListPanel.setElementDialogMode(2);

		// Creates AntisenseRNA list panel with antisense RNA dialog
		antisensernaListPanel = new ListPanel();
		antisensernaListPanel.setName("asRNAs");
		antisensernaListPanel.setToolTipText("list Of Antisense RNAs");

		antisensernaDialog = new AntiSenseRNADialog2(this);

		antisensernaDialog.setTitle("AntisenseRNA");
		antisensernaListPanel.setElementDialog(antisensernaDialog);
		antisensernaListPanel.setElementDialogMode(2);

		// Register
		mapDialogs.put(proteinDialog.getClass(), proteinDialog);
		mapDialogs.put(geneDialog.getClass(), geneDialog);
		mapDialogs.put(rnaDialog.getClass(), rnaDialog);
		mapDialogs.put(antisensernaDialog.getClass(), antisensernaDialog);

		setList();

		// This must come after the four list panels exist, because the filer is handed them
		// directly.
		filer.setSBMLPanelLists(sbmlPanelLists, proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel,
				myTreePanel);

		initOperational(sbmlPanelLists, proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel);

		/* 編集モードの場合のパレット初期化 */
		if (isEditMode) {
			splash.info("initializing palettes..");

			/* パレットダイアログの初期化 */
			paletteDialog = new SBSymbolPaletteDialog(this);
			mapDialogs.put(paletteDialog.getClass(), paletteDialog);
			editcomponentsdialog.setPaletteDlg(paletteDialog, null);

			final int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().height - 26;
		}

		final JEditorPane nameExpressionPane = new JEditorPane();
		nameExpressionPane.setContentType("text/html");
		helpdialog = new HelpDialog(this, "Input rule of the special expressions", nameExpressionPane);
		helpdialog.setNameExpressionHelpString();

		final JEditorPane helpPane = new JEditorPane();
		helpPane.setContentType("text/html");
		cdHelpDialog = new HelpDialog(this, "CellDesigner Help", helpPane);

		final String cdHelp = "All related information is available from<center>" + "http://docs.example/,"
				+ "</center>and all help documents are located at<center>" + "http://docs.example/help/.</center>";
		helpPane.setText(cdHelp);

		// The help dialog has a fixed size.
		cdHelpDialog.setSize(280, 160);

		setToolbarOfMainWinFromCurrData();

		splash.info("initializing done.");
		// The splash is hidden before endInitial is called.
		splash.setVisible(false);

		splash.endInitial();

		final Dimension size = getSize();

		// A minimum width of 360 is enforced; the height is kept as it is.
		if (size.width < 360) {
			setSize(360, size.height);
		}

	}

	/**
	 * Create a Mac menu bar for Mac OSX
	 *
	 */
	private void createMacMenu()
			{
			MRJAdapter.addQuitApplicationListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					exitFrame(true);
				}
			});
			MRJAdapter.addAboutListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					splash.show();
				}
			});
			MRJAdapter.addPreferencesListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					showEditComponentDialog();
				}
			});
	}

	public void AddSBaseListPanelListener(SBaseListPanel sBaseListPanel){
		SBaseListPanelListener listener=null;
		// -1 marks a listener that is not tied to one of the numbered list panels.
		listener=new MyListListener(-1);
		sBaseListPanel.addSBaseListPanelListener(listener);
	}

	private class MyListListener implements SBaseListPanelListener{
		// Index of the list panel, or -1.
		int listNumber;
		public MyListListener(int listNumber){super();this.listNumber=listNumber;}
		public void elementAdded(SBase ev){
			resetMainWindowTree();
		}
		public void elementUpdated(SBase ev,String[] params){
			resetMainWindowTree();
		}
		public void elementsRemoved(SBase[] ev,int[] index){
			resetMainWindowTree();
		}
		public void elementsSelected(SBase[] sbase){
			// The old highlight is cleared once, then each selected element is added. Types 2, 3
			// and 6 are the list panel indexes of compartments, species and reactions; other SBase
			// kinds are not highlighted.
			highlightNode(0,null,null,true);
			for (int i = 0; i < sbase.length ; i++) {
				SBase sb = sbase[i];
					if (sb instanceof Compartment) {
						highlightNode(2,((Compartment)sb).getId(),((Compartment)sb).getName(),false);
					} else if (sb instanceof Species) {
						highlightNode(3,((Species)sb).getId(),((Species)sb).getName(),false);
					} else if (sb instanceof Reaction) {
						highlightNode(6,((Reaction)sb).getId(),((Reaction)sb).getName(),false);
					}
			}
		}
		public void elementsDeselected(){
			getCurrentModel();
			highlightNode(0,null,null,true);
		}
		public void elementsDeselectedByList(){
		}
		public void elementMousePressed(SBase sb) {
		}

		/**
		 * Tree events are switched off while the selection changes and switched back on at both
		 * return points; any new exit path must restore them.
		 */
		private void highlightNode(int type,String id,String name,boolean clrflg) {
			MyTreePanel mytree = myTreePanel;
			mytree.setEventOnTree(false);
			if (clrflg) {
				myTreePanel.clearSelection();
				mytree.clearSelectedNode();
			}
			if (id == null) {
				mytree.setEventOnTree(true);
				return;
			}
			mytree.selectNode(type, id);
			mytree.addSelectedNode(type,id,name);
			mytree.setEventOnTree(true);
		}

	}

	/**
	 * Initialize operational setting for listTableviewer.
	 *
	 */
	private void initOperational(SBMLPanelLists sbmlPanelLists, SBaseListPanel proteinListPanel, SBaseListPanel geneListPanel, SBaseListPanel rnaListPanel, SBaseListPanel antisensernaListPanel)
	{
		boolean[] unit_editable = new boolean[3];
		unit_editable[0] = unit_editable[1] = true;
		// Listener numbers equal the panel's position in vctMainWindowPanels: panels 0 to 11
		// first, then protein, gene, RNA and antisense RNA as 12 to 15.
		for (int i = 0; i < 12; i++) {
			SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(i);
			panel.addSBaseListPanelListener(new MyListListener(i));
			// Only panel 1 gets editable columns here: the first two of three.
			if (i == 1) panel.setEditableInfo(unit_editable);
			vctMainWindowPanels.add(panel);
		}
		proteinListPanel.addSBaseListPanelListener(new MyListListener(12));
		boolean[] protein_editable = new boolean[3];
		protein_editable[2] = true;
		proteinListPanel.setEditableInfo(protein_editable);
		geneListPanel.addSBaseListPanelListener(new MyListListener(13));
		boolean[] gene_editable = new boolean[3];
		gene_editable[2] = true;
		geneListPanel.setEditableInfo(gene_editable);
		rnaListPanel.addSBaseListPanelListener(new MyListListener(14));
		boolean[] rna_editable = new boolean[3];
		rna_editable[2] = true;
		rnaListPanel.setEditableInfo(rna_editable);
		antisensernaListPanel.addSBaseListPanelListener(new MyListListener(15));
		boolean[] antisenserna_editable = new boolean[3];
		antisenserna_editable[2] = true;
		antisensernaListPanel.setEditableInfo(antisenserna_editable);
		vctMainWindowPanels.add(proteinListPanel);
		vctMainWindowPanels.add(geneListPanel);
		vctMainWindowPanels.add(rnaListPanel);
		vctMainWindowPanels.add(antisensernaListPanel);


		// In this mode the species, compartment and reaction panels, the three reaction dialog
		// panels and the four extra panels hide buttons 0, 2 and 3 and ignore the delete key. The
		// third reaction dialog panel also hides button 1.
		if (isEditMode) {
			boolean[] species_editable = new boolean[15];
			species_editable[8] = species_editable[13] = true;
			SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(3);
			panel.setEditableInfo(species_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);

			boolean[] compartments_editable = new boolean[8];
			compartments_editable[1] = compartments_editable[4] = true;
			panel = sbmlPanelLists.getSBaseListPanel(2);
			panel.setEditableInfo(compartments_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);

			boolean[] reactions_editable = new boolean[9];
			reactions_editable[2] = true;
			panel = sbmlPanelLists.getSBaseListPanel(6);
			panel.setEditableInfo(reactions_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);
			ReactionDialog reactionDialog = (ReactionDialog) sbmlPanelLists.getElementDialog(6);
			for (int i = 0; i < 3; i++) {
				panel = (SBaseListPanel) reactionDialog.getSBaseListPanel(i);
				if (i ==2) panel.setButtonVisible(1,false);
				panel.setButtonVisible(0,false);
				panel.setButtonVisible(2,false);
				panel.setButtonVisible(3,false);
				panel.enableDeleteKey(false);
			}
			proteinListPanel.setButtonVisible(0,false);
			proteinListPanel.setButtonVisible(2,false);
			proteinListPanel.setButtonVisible(3,false);
			proteinListPanel.enableDeleteKey(false);

			geneListPanel.setButtonVisible(0,false);
			geneListPanel.setButtonVisible(2,false);
			geneListPanel.setButtonVisible(3,false);
			geneListPanel.enableDeleteKey(false);

			rnaListPanel.setButtonVisible(0,false);
			rnaListPanel.setButtonVisible(2,false);
			rnaListPanel.setButtonVisible(3,false);
			rnaListPanel.enableDeleteKey(false);

			antisensernaListPanel.setButtonVisible(0,false);
			antisensernaListPanel.setButtonVisible(2,false);
			antisensernaListPanel.setButtonVisible(3,false);
			antisensernaListPanel.enableDeleteKey(false);
		} else {
			// Otherwise every one of the sixteen panels is set not to operate on its own.
			for (int i = 0; i < 12; i++) {
				SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(i);
				panel.setSelfOperational(false);
			}
			proteinListPanel.setSelfOperational(false);
			geneListPanel.setSelfOperational(false);
			rnaListPanel.setSelfOperational(false);
			antisensernaListPanel.setSelfOperational(false);
		}

		boolean[] parameters_editable = new boolean[6];
		parameters_editable[1] = parameters_editable[2] = parameters_editable[3] = true;
		SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(4);
		panel.setEditableInfo(parameters_editable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		boolean[] rules_editable = new boolean[4];
		boolean[] rules_modifiable = new boolean[4];
		boolean[] rules_resizable = new boolean[4];
		// No changeable flags are given for the rules panel; all its editable, modifiable and
		// resizable flags stay false.
		boolean[] rules_changeable = null;
		panel = sbmlPanelLists.getSBaseListPanel(5);
		panel.setEditableInfo(rules_editable,rules_modifiable,rules_resizable,rules_changeable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		boolean[] events_editable = new boolean[7];
		panel = sbmlPanelLists.getSBaseListPanel(7);
		panel.setEditableInfo(events_editable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(1);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(0);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(14);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(15);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(16);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(17);
		((ListPanel) panel).setJTobggleButtonVisible(false);
	}


	public static String appName()
	{
		// The name depends on the static edit mode flag.
		return (isEditMode) ? "CellDesigner" : "CellDesignerReader";
	}

	public java.awt.Point getWindowLocation()
	{
		return getLocation();
	}

	public java.awt.Dimension getWindowSize()
	{
		return getSize();
	}

	public SelectResidueModificationDialog getSelectResidueModificationDialog()
	{
		return selectResidueModificationDialog;
	}

	public ReactionTargetDialog getReactionTargetDialog()
	{
		return reactionTarget;
	}

	/**
	 * Exiting the Application
	 *
	 */
	public static void exit()
	{
		// Exit order: close the debug output, save the preferences, then disconnect from SBW. A
		// failed disconnect is ignored so that the application still exits.
		Debug.close();

		//		設定情報を保存する
		Preference.save();
		if (sbwUtil != null) {
			try {
				sbwUtil.disconnect();
			} catch (Exception e) {}
		}
		Application.exit();
	}

	/**
	 * Set the preference information to write in the preference file
	 * or at Exiting the Application.
	 *
	 */
	private void setPreferenceBeforeExit()
	{
		Preference.recentFiles = recentFiles;
		Preference.openingPath = fileManager.currentOpeningDir();
		Preference.savingPath = fileManager.currentSavingDir();

		Preference.saveWindowLayoutInfo(this);

		// An iconified window is stored as normal, an iconified maximized one as maximized
		int state = this.getExtendedState();
		if (state == Frame.NORMAL) {
			Preference.windowPosition = getWindowLocation();
			Preference.windowSize = getWindowSize();
		} else if (state == Frame.ICONIFIED) {
			state = Frame.NORMAL;
		} else if (state == (Frame.ICONIFIED | Frame.MAXIMIZED_BOTH)) {
			state = Frame.MAXIMIZED_BOTH;
		}
		Preference.windowState = state;
		Preference.inputRepeatOn = isInputRepeat;
	}

	public void setList() {
		// Tab order of the list pane: species first, then the four extra panels, then reactions,
		// compartments, parameters and the rest. The array is filled exactly, 16 entries.
		SBaseListPanel[] listPanels = new SBaseListPanel[16];
		int idx = 0;
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(3);
		listPanels[idx++] = proteinListPanel;
		listPanels[idx++] = geneListPanel;
		listPanels[idx++] = rnaListPanel;
		listPanels[idx++] = antisensernaListPanel;
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(6);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(2);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(4);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(0);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(1);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(5);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(7);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(14);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(15);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(16);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(17);

		for (int i = 0; i < listPanels.length; i++){
			jTabbedPane2.add(listPanels[i].getName(), listPanels[i]);
			// Tool tip text for the tab
			jTabbedPane2.setToolTipTextAt(jTabbedPane2.getTabCount()-1, listPanels[i].getToolTipText());
		}

		jTabbedPane2.setSelectedIndex(0); // select the first tab
	}

	/**
	 * Close the given model through the file manager.
	 *
	 */
	public void closeModelByTab(MultiWindowFrame panel)
	{
		fileManager.closeModelByTab(panel);
	}

	/**
	 * Add tabs of Frames to jTabbedPane1.
	 *
	 */
	public void addPanelToTabbedPane(MultiWindowFrame panel)
	{
		// The tab title is taken before a UI type 2 frame is renamed to currentModelTitle, so that
		// tab shows the earlier file name.
		jTabbedPane1.add(panel.getFilename(), panel);
		int tabcount = jTabbedPane1.getTabCount();
		if(((SBModelFrame)panel).getUIType()==2) {
			panel.setFilename(currentModelTitle);
		}
		jTabbedPane1.setSelectedIndex(tabcount-1);
		jTabbedPane1.setToolTipTextAt(tabcount-1, panel.frameTitle());

		// The frame's key listeners are copied to the tab pane; removePanelToTabbedPane takes the
		// same ones off again and must be given the same frame.
		KeyListener[] keylisteners = panel.getKeyListeners();
		for(int i=0;i<keylisteners.length;i++){
			jTabbedPane1.addKeyListener(keylisteners[i]);
		}
	}

	/**
	 * Remove the key listeners of the given frame from jTabbedPane1.
	 *
	 */
	 public void removePanelToTabbedPane(MultiWindowFrame multiWindowFrame)
	 {
		   KeyListener[] keyListeners = multiWindowFrame.getKeyListeners();
		   for(int i=0;i<keyListeners.length;i++){
			   jTabbedPane1.removeKeyListener(keyListeners[i]);
		   }
	 }

	/**
	 * Return MainWindow
	 *
	 */
	public JFrame getMyFrame()
	{
		return this;
	}

	/**
	 * Return the status bar
	 *
	 */
	public JLabel getMyStatusBar()
	{
		return statusBar;
	}


	/**
	 * Change the size of the main window to fit the current model.
	 *
	 */
	public void resizeDrawArea()
	{
		int idx = jTabbedPane1.getSelectedIndex();
		if (idx < 0) return;
		ZoomFrame current = (ZoomFrame) jTabbedPane1.getComponentAt(idx);
		java.awt.Dimension size = current.getPreferredOpeningSize();

		TabbedPaneUI ui = jTabbedPane1.getUI();
		java.awt.Rectangle rect1 = ui.getTabBounds(jTabbedPane1, idx);
		java.awt.Dimension stsize = current.getStatusBar().getSize();
		size.height += rect1.height+stsize.height;
		size.width += split2.getDividerSize();


		java.awt.Dimension screensize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// The window is kept 26 pixels smaller than the screen in each direction, e.g. 1254 x 998
		// on a 1280 x 1024 screen.
		int widthMax = screensize.width -26;
		int heightMax = screensize.height -26;

		int divpos = split2.getDividerLocation();
		int divsize = split2.getDividerSize();
		java.awt.Dimension winsize = this.getSize();
		java.awt.Dimension spsize3 = split2.getSize();
		// The divider position is clamped to the split width before the new sizes are worked out.
		if (divpos>spsize3.width) divpos = spsize3.width;


		// Example: split width 960, preferred model width 800, divider size 10. size.width is 810,
		// so addw = 810 + 10 - 960 = -140; an uncapped window of 1000 shrinks to 860 and the
		// divider goes to 820.
		int addw = size.width+divsize - spsize3.width; // 増えるwidth
		int addh = size.height - spsize3.height; // 増えるheight
		if (winsize.width + addw >widthMax) {
			int addedw = widthMax - winsize.width;
			spsize3.width += addedw;
			divpos = (size.width + divsize > spsize3.width-divsize) ?  spsize3.width-divsize : size.width + divsize;
			winsize.width = widthMax;
		} else {
			winsize.width += addw;
			divpos = size.width + divsize;
		}
		winsize.height = (winsize.height + addh > heightMax) ? heightMax : winsize.height + addh;
		// The computed divider position is kept in the static divideposition and resetDivide is
		// set to 1 before the resize, then applied after setSize.
		divideposition=divpos;
		resetDivide=1;
		this.setSize(winsize);
		split2.setDividerLocation(divideposition);
		spsize3 = split2.getSize();

		ZoomFrame mwf =  null;
		mwf = getCurrentModel();
		if (mwf != null) {
			mwf.zoomUp();
			mwf.zoomDown();
		}
	}

	/**
	 * Change the size of the main window for list tab
	 *
	 */
	public void resizeListArea()
	{
		int idx = jTabbedPane2.getSelectedIndex();
		if (idx < 0) return;
		SBaseListPanel current = null;
		// Tab indexes 12 to 15 resolve to the four extra panels; any other index is passed to
		// getSBaseListPanel as it is.
		if(idx==12) {
			current = proteinListPanel;
		} else if(idx==13) {
			current = geneListPanel;
		} else if(idx==14) {
			current = rnaListPanel;
		} else if(idx==15) {
			current = antisensernaListPanel;
		} else {
			current = sbmlPanelLists.getSBaseListPanel(idx);
		}
		java.awt.Dimension size = current.getSize();

		TabbedPaneUI ui = jTabbedPane2.getUI();
		java.awt.Rectangle rect1 = ui.getTabBounds(jTabbedPane2, idx);
		size.height += rect1.height;
		size.width += split2.getDividerSize();

		java.awt.Dimension screensize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		int widthMax = screensize.width -26;
		int heightMax = screensize.height -26;

		int divpos = split2.getDividerLocation();
		int divsize = split2.getDividerSize();
		java.awt.Dimension winsize = this.getSize();
		java.awt.Dimension spsize4 = split2.getSize();

		// addw is how much wider the list panel wants to be than the space right of the divider.
		// Example: split width 960, divider at 600, divider size 10 gives 350; a 500 panel plus
		// the 10 added above asks for 510, so addw is 160.
		int addw = size.width - (spsize4.width - divpos - divsize); //増えるwidth :place to add
		int addh = size.height - spsize4.height; //増えるheight :height to add

		if (addw > 0) {
			// If the grown window would pass the screen cap, the window is widened only up to the
			// cap and the rest comes from moving the divider left, never below 0. With widthMax
			// 1100 and window 1000: 100 is added, 60 remains, divider goes to 600 - 60 - 10 = 530.
			if (winsize.width + addw > widthMax) {
				int addedw = widthMax - winsize.width;
				winsize.width = widthMax;
				spsize4.width += addedw;

				addw -= addedw;

				divpos = (divpos - addw - divsize  >= 0) ?  divpos - addw - divsize : 0;
			} else {
				winsize.width += addw;
				divpos -= addw;
			}
		}
		if (addh > 0) winsize.height = (winsize.height + addh > heightMax) ? heightMax : winsize.height + addh;

		divideposition=divpos;
		resetDivide=1;
		this.setSize(winsize);
		split2.setDividerLocation(divideposition);

		ZoomFrame mwf =  null;
		mwf = getCurrentModel();
		if (mwf != null) {
			mwf.zoomUp();
			mwf.zoomDown();
		}
	}

	/**
	 * Returns the name of the selected panel
	 */
	 public String getSelectedPanelName(){
		// Null when no list tab is selected or the selection is not an SBaseListPanel.
		java.awt.Component component = jTabbedPane2.getSelectedComponent();
		if(component==null){
			return null;
		} else if (component instanceof SBaseListPanel){
			SBaseListPanel selectedPanel = (SBaseListPanel)component;
			return selectedPanel.getName();
		} else {
			return null;
		}
	 }

	 public SBModelFrame getCurrentModel(){
		 SBModelFrame ret = (SBModelFrame) jTabbedPane1.getSelectedComponent();
		 return ret;
	 }

	 public int getModelCounts(){
		 int tabNumbers = jTabbedPane1.getTabCount();
		 return tabNumbers;
	 }

	 /**
	  * The next tab is selected before the current one is removed, so the pane never passes
	  * through an empty selection while others remain. The index wraps, so closing the last of
	  * three tabs (index 2) selects index 0.
	  */
	 public void closeCurrentModel(){
		 // select the next tab before removing the current one
		 int currentindex = jTabbedPane1.getSelectedIndex();
		 int tabcount = jTabbedPane1.getTabCount();
		 if(tabcount>1){
			 jTabbedPane1.setSelectedIndex((currentindex+1)%(tabcount));
		 }

		 try {
			 currentSBFrame.finalize();
		 } catch (Throwable e) {
		 }
		 jTabbedPane1.remove(currentindex);
		 currentSBFrame = null;
		 // With tabcount 1 the tab just removed was the only one, so no model frame is left
		 // active.
		 if(tabcount==1){
			 activeFrameLost();
		 }
	 }

	 /**
	  * Get {@link SBModel} of specified model id.
	  *
	  * @param modelId Id of model to get
	  * @return Specified {@link SBModel}
	  */
	public SBModel getModel(final String modelId) {
		// Every tab is cast to SBModelFrame. The first model whose id equals modelId is returned,
		// or null when none matches.
		Vector modelvector = new Vector();
		int modelcount = jTabbedPane1.getTabCount();
		for(int i=0;i<modelcount;i++){
			SBModelFrame sbmodelframe = (SBModelFrame)jTabbedPane1.getComponentAt(i);
			SBModel target = (SBModel)sbmodelframe.getSBModel();
			if(target.getModel().getId().equals(modelId)){
				return target;
			}
		}
		return null;
	}

	/**
	 * Get model windows that are currently being opened.
	 *
	 * Obtained Vector has elements of SBModelFrame
	 *
	 * @return Vector of {@link SBModelFrame}
	 */
	public Vector getModels() {
		// A new Vector is built on each call, in tab order; changing it does not change the tabs.
		Vector modelvector = new Vector();
		int modelcount = jTabbedPane1.getTabCount();
		for(int i=0;i<modelcount;i++){
			modelvector.add(jTabbedPane1.getComponentAt(i));
		}
		return modelvector;
	}

    public void exportListToCSV() {

        String modelname = getCurrentModelName();
        // Only the last extension is stripped, so "a.b.xml" becomes "a.b". A name with no dot is
        // kept whole.
        int dotposition = modelname.lastIndexOf(".");
        if (dotposition != -1) {
            modelname = modelname.substring(0, dotposition);
        }

        Component comp = jTabbedPane2.getSelectedComponent();
        // When the selected list tab is not an SBaseListPanel, the method returns without a
        // message.
        if (!(comp instanceof SBaseListPanel)) {
            return;
        }
        SBaseListPanel selectedpanel = (SBaseListPanel) comp;
        if (selectedpanel == null) {
            openErrorDialog("No panel selected.");
            return;
        }

        ExportCSVEditDialog dialog = ExportCSVEditDialog.getInstance();
        dialog.setSelectedIndex(selectedpanel.getName());
        dialog.setVisible(true);

        // Cancelling the column dialog ends the export before any file is chosen.
        if (dialog.isCancel()) {
            return;
        }

        // The suggested file name is the model name without its extension, then "_", the selected
        // panel's name and ".csv". For example, "cell.xml" with panel "Proteins" gives
        // "cell_Proteins.csv".
        File file = exportFilePather.getUserSelection(this, 2, new String[]{"csv", "CSV"}, "CSV files", modelname + "_" + selectedpanel.getName() + ".csv");
        if (file == null) {
            return;
        }
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(selectedpanel.getListAsCSV(dialog.getListOfCheckBoxes()).toString());
            bw.flush();
            bw.close();
        } catch (Exception e) {
            openErrorDialog(e);
        }
    }

    private String getCurrentModelName() {
        // Assumes the selected tab is an SBModelFrame.
        SBModelFrame sbmodelframe = (SBModelFrame) jTabbedPane1.getSelectedComponent();
        return sbmodelframe.getFilename();
    }

    public void resetComboBox() {
        // When repeat input is off, the palette returns to select mode after each use.
        if (!isInputRepeat) {
            editToolToolBar.setSelected("SELECT_MODE");
            mouseInterpreter.setType("");
            mouseInterpreter.setMode(1);
        }
    }

    public boolean inqSetNameFlg() {
        return isNameInputDialog;
    }

    public void showLoupeDialog() {
        loupedialog.show();
    }

    public void updateLoupeDialog() {
        // The loupe is refreshed only while it is on screen.
        if (loupedialog.isShowing()) {
            loupedialog.updateCurrentSBModelFrame();
            repaintLoupeDialog();
        }
    }

    public void logicalContentsRepainted(SBModelFrame sbframe) {
        // Repaints of frames other than the current one do not touch the loupe.
        if (sbframe == currentSBFrame) {
            updateLoupeDialog();
        }
    }

    public boolean isLoupeDialogShowing() {
        return loupedialog.isShowing();
    }

    public void repaintLoupeDialog() {
        if (loupedialog.isVisible()) {
            loupedialog.repaint();
        }
    }

    public void showEditComponentDialog() {
        editcomponentsdialog.show();
    }

    public void showEditReactionDialog() {
        editreactionsdialog.show();
    }

    public void showMacroUIDialog() {
        macroUIdialog.show();
    }

    /**
     *
     * @param bfrag boolean
     */
    private void setTreeVisible(boolean bfrag) {
        // Nothing happens until the component tree panel exists.
        if (myTreePanel == null) {
            return;
        }
        if (!bfrag) {
            // The divider position must be saved before it is moved to 0. Otherwise the saved
            // value would be 0 and showing the tree again could not restore it.
            Preference.dividepos2 = split1.getDividerLocation();
            split1.setDividerLocation(0);
        } else {
            split1.setDividerLocation(Preference.dividepos2);
        }
        split1.setOneTouchExpandable(bfrag);
        jSplitBase.setVisible(bfrag);
    } // end of setTreeVisible

    /**
     *
     * @param bfrag boolean
     */
    private void setListVisible(boolean bfrag) {
        if (!bfrag) {
            // The list is collapsed by pushing the divider to the right edge: width minus the
            // right inset minus the divider size. For example, 1000 - 2 - 8 = 990.
            Preference.dividepos1 = split2.getDividerLocation();
            split2.setDividerLocation(
                    split2.getSize().width - split2.getInsets().right - split2.getDividerSize());
        } else {
            split2.setDividerLocation(Preference.dividepos1);
        }
        split2.setOneTouchExpandable(bfrag);
        listNotesSplit.setVisible(bfrag);
    } // end of setListVisible

    public void changeActiveModel(String panelstring) {
        int idx = jTabbedPane1.getSelectedIndex();
        int modelcount = jTabbedPane1.getTabCount();
        for (int i = 0; i < modelcount; i++) {
            // Tabs are matched by comparing each component's toString() with the given string. The
            // first match wins; with no match, nothing changes.
            if (!jTabbedPane1.getComponentAt(i).toString().equals(panelstring)) {
                continue;
            }
            // The trees are rebuilt only when the selection actually moves.
            if (idx != i) {
                jTabbedPane1.setSelectedIndex(i);
                myTreePanel.setTreeNode();
                layerTreePanel.setTreeNode();
            }
            break;
        }
    }

    public void repaintDrawArea() {
    }

    private void resetMyTree() {
        myTreePanel.setTreeNode();

// < Default Operation >
        layerTreePanel.setTreeNode();
    }

    /**
     * resetMainWindowTree
     */
    public void resetMainWindowTree() {

        myTreePanel.setTreeNode();
        myTreePanel.resetSelectedNode();

// < Default Operation >
        resetLayerTree();
    }

    /**
     * Tree Update Interfaceable
     */
    public void resetLayerTree() {
        layerTreePanel.setTreeNode();
    }

    public void addLayerTree(LayerManager newlayer, int index) {
        layerTreePanel.addNode(newlayer, index);
    }

    public void removeLayerTree(LayerManager removelayer) {
        layerTreePanel.removeNode(removelayer);
    }

    public void createRootNode(GStructure g, SBModel sbModel) {
        layerTreePanel.createRootNode(g, sbModel);
    }

    private void toggleTreeShowMode() {
        // The preference is flipped first; then the split view and the menu check mark follow it.
        Preference.showTree = !Preference.showTree;
        setTreeVisible(Preference.showTree);
        showTreeActionMenuItem.setSelected(Preference.showTree);
    }

    private void toggleListShowMode() {

        // Exactly one item is checked for modes 0, 1 and 2. Any other mode value leaves all three
        // unchecked.
        ListMenuItemHide.setSelected(Preference.listPositionMode == 0);
        ListMenuItemRight.setSelected(Preference.listPositionMode == 1);
        ListMenuItemBottom.setSelected(Preference.listPositionMode == 2);

        setListLayout();
    }

    /**
     * @param flg
     */
    public void setMultiSelectionMode(boolean flg) {
        mouseInterpreter.setMultiSelectMode(flg);
    }

    public static MiriamMainPanel getMiriamMainPanel() {
        return miriamMainPanel;
    }

    public static MiriamEditDialog getMiriamEditDialog() {
        return miriamEditDialog;
    }

    /**
     * For Rename
     */
    public void documentRenamed() {
        // The tab title is taken from the current model's file name.
        SBModelFrame model = getCurrentModel();
        String title = model.getFilename();
        setTitleToModel(title, model);
    }

    void jTabbedPane2_stateChanged(ChangeEvent e) {
    }

    void this_windowClosing(WindowEvent e) {
        exitFrame(true);
    }

    /**
     *
     * @param e MouseEvent
     */
    void jTabbedPane1_mouseClicked(MouseEvent e) {
        int index;
        // A double-click closes the selected tab's model. Any exception from closing is caught, so
        // the click never propagates an error.
        if (e.getClickCount() == 2) {
            index = jTabbedPane1.getSelectedIndex();
            jTabbedPane1.getComponent(index);
            try {
                closeModelByTab((MultiWindowFrame) jTabbedPane1.getComponent(index));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * setLookAndFeel
     *
     * @param argv String[]
     */
    private void setLookAndFeel(String argv[]) {
        boolean lookandfeelflg = false;
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-look_and_feel")) {
                // The value after "-look_and_feel" is consumed here, so it is not scanned again as
                // a flag. If the flag appears more than once, the last recognised value wins.
                if (argv[++i].equals("Metal")) {
                    try {
                        UIManager.setLookAndFeel(new MetalLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("Motif")) {
                    try {
                        UIManager.setLookAndFeel(new MotifLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("Windows")) {
                    try {
                        UIManager.setLookAndFeel(new WindowsLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("System")) {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        // An unknown or missing value, or a failed install, falls back to Metal.
        if (!lookandfeelflg) {
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param e FocusEvent
     */
    void this_focusGained(FocusEvent e) {
        mainMenuBar.requestFocus();
    }

    /**
     * @param e KeyEvent
     */
    void this_keyPressed(KeyEvent e) {
        mainMenuBar.requestFocus();
    }

    public void openErrorDialog(Exception e) {
        String msg = e.getMessage();
        // When the exception has no message, the full stack trace is shown instead.
        if ((msg == null) || (msg.length() == 0)) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            msg = sw.toString();
        }
        MessageDialog.showMessageDialog(
                this,
                "Error Message",
                "ERROR!",
                msg);
    }

    public void openErrorDialog(String message) {
        MessageDialog.showMessageDialog(
                this,
                "Error Message",
                "ERROR!",
                message);
    }

    /**
     * 通知されるSBModelはCurrentとは限らない
     *
     * @param sbmodel SBModel
     */
    public void modelInformationChanged(SBModel sbmodel) {
        if (currentSBFrame != null) {
            // This does nothing while no frame is current. The passed model need not be the
            // current one.
            Dimension newSize = sbmodel.getModelSize();
            mouseInterpreter.setContext(sbmodel.getGStructure(), factory, newSize);
            currentSBFrame.resizeZoomFrame(newSize);
            Dimension d = currentSBFrame.getSize(); // Dirty Operation
            currentSBFrame.setSize(d.width + 1, d.height); // force Refresh
        }
    }

    public void activeFrameChanged(MultiWindowFrame mwframe) {
        if (mwframe != null) {
            Debug.println(new StringBuilder("MultiWindow->ACTIVE FRAME <")
                    .append(mwframe.toString()).append('>').toString());
        }

        SBModelFrame sbframe = (SBModelFrame) mwframe;
        // The frame is taken from the file manager's current model, not from the argument, so the
        // file manager decides which frame becomes current.
        sbframe = (SBModelFrame) fileManager.getCurrentModel(); // 念のため
        boolean different = currentSBFrame != sbframe;
        // Panels, dialogs and trees are rebound only when the current frame really changes.
        // Re-activating the same frame does nothing.
        if (different) {
            // Pending table edits are cancelled before the lists are pointed at another model, so
            // an open cell edit does not carry over to the new model.
            cancelAllListPanelTableEditing();

            currentSBFrame = sbframe;

            if (currentSBFrame != null) {
                if (currentSBFrame.getUIType() == 1) {
                    setUIToNormal();
                }
            }

            SBModel sbmodel = sbframe.getSBModel();
            mouseInterpreter.setContext(sbmodel.getGStructure(), factory, sbmodel.getModelSize());
            currentSBFrame.setGridSnaped(Preference.isGridSnaped);
            currentSBFrame.setGridShowing(Preference.isGridShowing);
            
            currentSBFrame.repaintFrameContents();
            currentSBFrame.releasePrevPasteArea();

            sbmlPanelLists.setModel(sbmodel.getModel());
            currentSBFrame.doSBOTermValueChange(sboTermNotCareItem, sboTermSetItem, sboTermRemoveItem, Preference.SBOTERMVALUE_VIEW);

            proteinListPanel.setSBaseList(sbmodel.getListOfProteins());
            proteinListPanel.updateDialog();
            proteinDialog.setSBModel(sbmodel);
            geneListPanel.setSBaseList(sbmodel.getListOfGenes());
            geneListPanel.updateDialog();
            geneDialog.setSBModel(sbmodel);
            rnaListPanel.setSBaseList(sbmodel.getListOfRNAs());
            rnaListPanel.updateDialog();
            rnaDialog.setSBModel(sbmodel);
            antisensernaListPanel.setSBaseList(sbmodel.getListOfAntiSenseRNAs());
            antisensernaListPanel.updateDialog();
            antisensernaDialog.setSBModel(sbmodel);

            // SBW state is updated only when SBW is available.
            if (sbwUtil != null) {
                SBWUtil.setSBModel(sbmodel);
                SBWUtil.setCurrentDocument(sbmodel.getSBMLDocument());
                changeSBWMenuEnability();
            }

            updateLoupeDialog();
            multiwindowStateChanged();

            if (currentSBFrame.getUIType() == 2) {
                resetToolsBarForSBGNViewer();
            }

            componentSelectionChanged();

            myTreePanel.setTreeNode();
            layerTreePanel.setTreeNode();
        }
    }

    public void activeFrameLost() {
        Debug.println("MultiWindow->LOST ACTIVE");
        /*
         * 最終ウインドクローズ後のReset処理
         */
        setUIToNormal(); //リセット時には必ずNormalにする

        // All list panels and dialogs are given null so they show no model.
        currentSBFrame = null;
        mouseInterpreter.releaseContext();

        sbmlPanelLists.setModel(null);

        proteinListPanel.setSBaseList(null);
        proteinDialog.setSBModel(null);
        geneListPanel.setSBaseList(null);
        geneDialog.setSBModel(null);
        rnaListPanel.setSBaseList(null);
        rnaDialog.setSBModel(null);
        antisensernaListPanel.setSBaseList(null);
        antisensernaDialog.setSBModel(null);


        if (sbwUtil != null) {
            SBWUtil.setSBModel(null);
            SBWUtil.setCurrentDocument(null);
            changeSBWMenuEnability();
        }

        multiwindowStateChanged();
        componentSelectionChanged();
        // The loupe is hidden because no frame is left for it to show.
        loupedialog.setVisible(false);

        /**
         * For Layer Tree
         */
        myTreePanel.setTreeNode();
        layerTreePanel.setTreeNode();

    }

    public void exitCalled() {
        exitFrame(true);
    }

    /**
     * @param msgflg is true -> opening finalMessageWindow Active
     */
    public void exitFrame(boolean msgflg) {
        // If closing all documents does not succeed, the method returns. Preferences are not
        // saved, and the application stays open.
        boolean closed = fileManager.closeAllDocuments(msgflg);
        if (!closed) {
            return;
        }
        // Preferences are saved and the exit is logged only after every document has closed, and
        // always before exit().
        setPreferenceBeforeExit();
        String log = "Exit Celldesigner";
        SBEventRecorder.addLog(log);
        exit();
    }

    /**
     * @param mwframe MultiWindowFrame
     */
    public void modelClosed(MultiWindowFrame mwframe) {

        Debug.println(new StringBuilder("MultiWindow->CLOSE FRAME <")
                .append(mwframe.toString()).append('>').toString());

        SBModelFrame sbframe = (SBModelFrame) mwframe;

        // The zoom listener added in modelOpened is removed here. The loupe is cleared before the
        // tab goes away.
        sbframe.removeZoomFrameListener(this);
        loupedialog.clearSBModelFrame();


        jTabbedPane1.remove(sbframe);
        mwframe = null;
        sbframe = null;

        // With tabs left, the first tab is selected. With none, activeFrameLost clears every
        // panel, dialog and tree.
        currentSBFrame = null;
        int tabcount = jTabbedPane1.getTabCount();
        if (tabcount > 0) {
            jTabbedPane1.setSelectedIndex(0);

        } else {
            activeFrameLost();
        }
        multiwindowStateChanged();
        componentSelectionChanged();
    }

    /**
     * @param mwframe MultiWindowFrame
     */
    public void modelOpened(MultiWindowFrame mwframe) {

        Debug.println(new StringBuilder("MultiWindow->OPEN FRAME <")
                .append(mwframe.toString()).append('>').toString());

        SBModelFrame sbframe = (SBModelFrame) mwframe;
        if (sbframe != null) {
            if (sbframe.getUIType() == 1) {
                setUIToNormal();
            }
        }

        SBModel sbmodel = sbframe.getSBModel();
        mouseInterpreter.setContext(sbmodel.getGStructure(), factory, sbmodel.getModelSize());
        // Every opened frame shares this one mouse interpreter; its context is rebound on each
        // activation.
        sbframe.setGMouseInterpreter(mouseInterpreter);
        sbframe.setGridSnaped(Preference.isGridSnaped);
        sbframe.setGridShowing(Preference.isGridShowing);
        // Paired with removeZoomFrameListener in modelClosed.
        sbframe.addZoomFrameListener(this);
        sbframe.repaintFrameContents();

        sbmlPanelLists.setModel(sbmodel.getModel());

        proteinListPanel.setSBaseList(sbmodel.getListOfProteins());
        proteinListPanel.updateDialog();
        proteinDialog.setSBModel(sbmodel);
        geneListPanel.setSBaseList(sbmodel.getListOfGenes());
        geneListPanel.updateDialog();
        geneDialog.setSBModel(sbmodel);
        rnaListPanel.setSBaseList(sbmodel.getListOfRNAs());
        rnaListPanel.updateDialog();
        rnaDialog.setSBModel(sbmodel);
        antisensernaListPanel.setSBaseList(sbmodel.getListOfAntiSenseRNAs());
        antisensernaListPanel.updateDialog();
        antisensernaDialog.setSBModel(sbmodel);

        if (sbwUtil != null) {
            SBWUtil.setSBModel(sbmodel);
            SBWUtil.setCurrentDocument(sbmodel.getSBMLDocument());
            changeSBWMenuEnability();
        }
        // This registration is what routes later model changes to modelInformationChanged.
        sbmodel.addSBModelListener(this);

        // 今回はブリッジする
        loupedialog.updateCurrentSBModelFrame();

        multiwindowStateChanged();
        if (sbframe.getUIType() == 2) {
            resetToolsBarForSBGNViewer();
        }
        componentSelectionChanged();

    }

    private boolean getPopupPreTrigger(int clickCount, boolean popupTrigger, int modifiersEx) {
        return false;
    }

    public void mouseOperated(double x, double y, int id, int clickCount, MouseEvent e) {

        // Mouse events are handled one at a time on this window.
        synchronized (this) {
            boolean orderflg = false;

            // Mouse input is ignored entirely outside edit mode.
            if (!isEditMode) {
                return;
            }

            boolean popupPreTrigger = getPopupPreTrigger(clickCount, e.isPopupTrigger(), e.getModifiersEx());


            if ((mouseInterpreter.checkMode() == 1) &&
                    (GPaintOrder.checkOrderMode() != 0)) {
                orderflg = true;
            }

            // A multi-click press that is not a popup trigger, with a frame current, opens an
            // editor. Every other event goes to the mouse interpreter.
            if (e.getClickCount() > 1 && e.getID() == MouseEvent.MOUSE_PRESSED && (!e.isPopupTrigger()) && currentSBFrame != null) {
                if (currentSBFrame.getUIType() == 2) {
                    // In the SBGN viewer UI type, the viewer can refuse the double-click. The
                    // method then returns without opening anything.
                    boolean enabled = MainWindow.getLastInstance().getMouseStatusForSBGNViewer(e.getID(), 2501);
                    if (!enabled) {
                        return;
                    }
                }

                if (mouseInterpreter.isMultiSelectMode()) {
                    // 全選択時はそのPaletteに対するListPanelを開く
                    // ただし、全ての要素を選択しているわけではないことに注意。
                    Object obj = currentSBFrame.getSelectedObject();
                    if (obj != null) {
                        kickEdit(obj);
                    }
                } else {
                    currentSBFrame.showIdentityDialog();
                }

            } else {
                mouseInterpreter.mouseDrived((int) x, (int) y, id, e, popupPreTrigger);
                currentSBFrame.setCursor(Cursor.getPredefinedCursor(mouseInterpreter.getCorsorState()));
                currentSBFrame.setToolTipTextString(mouseInterpreter.getTooltipString());

            }
        }
    }

    private void kickEdit(Object obj) {
        // Each alias type opens the edit action of its own list panel. Other selected objects are
        // ignored.
        if (obj instanceof SpeciesAlias) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(3);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        } else if (obj instanceof CompartmentAlias) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(2);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        } else if (obj instanceof ReactionLink) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(6);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        }
    }

    /**
     *
     * @param title String
     * @param model MultiWindowFrame
     */
    public void setTitleToModel(String title, MultiWindowFrame model) {
        // indexOfComponent gives -1 for a frame that is not a tab. setTitleAt then throws, which
        // is caught, and no title changes.
        int index = jTabbedPane1.indexOfComponent(model);
        try {
            jTabbedPane1.setTitleAt(index, title);
        } catch (Exception e) {
        }
    }

    public FilePather getExportFilePather() {
        return exportFilePather;
    }

    /**
     * Returns the first instance registered for the class, or null if none has been built yet.
     */
    public MyAbstractAction getAction(Class cl){
        return (MyAbstractAction)actionReservoir.get(cl);
    }

    /**
     * The global preference is toggled here, and both the menu item and the toggle button are set
     * from it so they stay in step.
     */
    public void setAntialias() {
	    Preference.antialias = !Preference.antialias;
	    antialiasActionMenuItem.setSelected(Preference.antialias);
	    antialiasButton.setSelected(Preference.antialias);
	    if (currentSBFrame!=null) currentSBFrame.repaintFrameContents();
    }

    /**
     * With no current model, the dialog is opened with a null structure.
     */
    private void showDefaultAutoLayout() {
        GStructure structure = null;
        if(currentSBFrame !=  null){
            SBModel model = currentSBFrame.getSBModel();
            if(model != null)
                structure = model.getGStructure();
        }
        DefaultAutoLayoutDialog dialog = new DefaultAutoLayoutDialog(this, structure);
        dialog.show();
    }


    public static void paintImmediately(){
        progressBar.paintImmediately(progressBar.getVisibleRect());
    }

    /**
     * The replaced thread's loop ends by itself once progressBarThread no longer refers to it, so
     * calling this again does not leave two painters running.
     */
    public static void startProgressBarTask(String s){
        progressBarThread = new Thread(progressBarTask);
        progressBar.setDrawString(s);
        progressBar.setActive(true);
        progressBarThread.start();
    }

    public static void stopProgressBarTask(){
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        progressBarThread = null;
    }

    public void doAnalysis(String sModel) throws SBWApplicationException {
        StringBuffer sbuf = new StringBuffer(sModel);
        // The progress bar is stopped before the model text from SBW is opened.
        stopProgressBarTask();
        fileManager.getOpenCommand(sbuf, "SBW");
        changeCPMenuEnability();
        sbuf = null;
    }



    /* ------------------Methods for storing Tool Options----------------------------*/

    public JSplitPane[] getSplitPanes() {
		return new JSplitPane[]{split1, split2, listNotesSplit, jSplitBase};
    }

    /**
     * Index i must line up across getSplitPanes() and the Preference arrays: 0 split1, 1 split2, 2
     * listNotesSplit, 3 jSplitBase. Reordering either side applies the wrong stored layout to a
     * pane.
     */
    private void setSplitPanesProperties() {
		JSplitPane[] splitPaneList = getSplitPanes();
		for (int i = 0; i < splitPaneList.length; i++) {
	    	splitPaneList[i].setOneTouchExpandable(Preference.panesVisibles[i]);
	    	splitPaneList[i].setOrientation(Preference.panesOrientations[i]);
	    	splitPaneList[i].setDividerLocation(Preference.dividerLocations[i]);
		}
    }

    /**
     * This only runs for a fresh, unmaximized layout. Stored layout info or a maximized window
     * keeps its own divider positions.
     */
    public void setDefaultSplitPanesProperties() {

	    if(Preference.isWinLayoutInfoReaded) return;

	    if(Preference.windowState == JFrame.MAXIMIZED_BOTH) return;

		// The minimum sizes are saved here so they can be restored after the proportional divider
		// locations are set below.
		Dimension treeBaseDimension = jTreeBase.getMinimumSize();
		Dimension jTabbedPane1Dimension = jTabbedPane1.getMinimumSize();
		Dimension jTabbedPane2Dimension = jTabbedPane2.getMinimumSize();
		Dimension jTabbedPane3Dimension = jTabbedPane3.getMinimumSize();

	    // minimum sizes are lifted so the proportional divider locations can be applied
	    jTreeBase.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane1.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane2.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane3.setMinimumSize(new Dimension(0, 0));

	    // setDividerLocation(double) works from the pane's current size. For example, a split2
	    // about 900 pixels wide puts its divider near 603 (0.67 × 900).
	    jSplitBase.setDividerLocation(0.5);
		split2.setDividerLocation(0.67);
		listNotesSplit.setDividerLocation(0.67);

	    jTreeBase.setMinimumSize(treeBaseDimension);
	    jTabbedPane1.setMinimumSize(jTabbedPane1Dimension);
	    jTabbedPane2.setMinimumSize(jTabbedPane2Dimension);
	    jTabbedPane3.setMinimumSize(jTabbedPane3Dimension);

    }

    public synchronized boolean setPluginStartedEvent(
    		ActionEvent e
    		,File xmlfile
    		,boolean inProcessPluginOpenNewModelCmd
    		,boolean addtoRecentFiles
    ) {
    	SBModelFrame sbframe = getCurrentModel();
    	// The previous flag value is saved and restored in finally, so nested calls do not
    	// re-enable messages too early. Exceptions from the open are swallowed, and the result
    	// depends only on which model ends up current.
    	boolean flg = bIgnorAllCheckAndMessageNotice;
    	try {
    		bIgnorAllCheckAndMessageNotice = true;
    		MultiWindowFrame wfrm = fileManager.getOpenCommand(
    				xmlfile, 1, inProcessPluginOpenNewModelCmd, addtoRecentFiles);
		    if(jTabbedPane1 != null){
			    int tabcount = jTabbedPane1.getTabCount();
			    // The tooltip is set on the last tab, which is taken to be the one the open just
			    // added.
			    resetPanelTooltip(tabcount-1,wfrm.frameTitle());
		    }
    	} catch(Exception e1) {
    	} finally {
    		bIgnorAllCheckAndMessageNotice = flg;
    	}
    	if(getCurrentModel()==null) {
    		return false;
    	} else {
    		// If a file was given but the current model is still the one from before, no new frame
    		// was opened, so this counts as a failure.
    		if(xmlfile!=null && getCurrentModel()==sbframe) return false;
    		getCurrentModel().getSBModel();
    		changeCPMenuEnability();
    		return true;
    	}
	}

	public void setUIToNormal(){
        resetActionStatas(1);
        resetMenuStatus(1);
        resetPanel(1);
        resetDialogStatus(1);
    }

    public void setUIToSBGNViewer(){
        /* 制御するメニュー、パネルと実行するアクション、リスナーを処理する。*/
        resetActionStatas(2);
        resetMenuStatus(2);
        resetListeners(2);
        resetPanel(2);
        resetDialogStatus(2);

        // getRowCount() is read again on each pass because collapsing a row shortens the tree. Row
        // 0 is left expanded.
        for(int i = 1; i < myTreePanel.getRowCount(); i++){
            myTreePanel.collapseRow(i);
        }

        for(int i = 0; i < palettetoolbars.length; i++){
            palettetoolbars[i].setEnabledAllButtons(false);
        }
        if(copyChangeComplexViewMenu != null){
            copyChangeComplexViewMenu.setEnabled(false);
        }
    }

    public boolean getMouseStatusForSBGNViewer(int event, int eType){
        return getMouseStatus(event, eType, 2);
    }

    /**
     * Each row of mouseActionStatus starts with an int[] of {event, eType}. A pair that has no row
     * counts as enabled, so only listed pairs can ever be blocked.
     */
    public boolean getMouseStatus(int event, int eType, int type){
        for(int i = 0 ; i < mouseActionStatus.length; i++){
            int[] e = (int[])mouseActionStatus[i][0];
            if(e[0] == event && eType == e[1]){
                return ((Boolean)mouseActionStatus[i][type]).booleanValue();
            }
        }
        return true;
    }

    /**
     * Matching uses the exact class, so a subclass of a listed class does not match its row and
     * stays enabled. A null object counts as disabled.
     */
    public boolean getObjectStatus(Object obj, Object[][] statusList, int type){
        if(obj == null) return false;
        for(int i = 0; i < statusList.length; i++){
            Object cla = statusList[i][0];
            if(obj.getClass().equals(cla)) return ((Boolean)statusList[i][type]).booleanValue();
        }
        return true;
    }

    /**
     * This needs currentSBFrame and its model to be non-null. The kept listeners are collected
     * before clear(), so clearing the old vector cannot empty newVct. Any listener filtered out is
     * gone from the structure, and setUIToNormal does not call this method.
     */
    public void resetListeners(int type){
        GStructure g = currentSBFrame.getSBModel().getGStructure();
        Vector vct = g.getStructureListeners();
        Vector newVct = new Vector();
        if(vct != null){
            for(int i = 0; i < vct.size(); i++){
                boolean enabled = getListenerStatus(vct.get(i), type);
                if(enabled) newVct.add(vct.get(i));
            }
            g.getStructureListeners().clear();
            g.setStructureListeners(newVct);
        }
    }
    public boolean getListenerStatus(Object listener, int type){
        return getObjectStatus(listener, listenerStatus, type);
    }

    public void resetPanel(int type){

        for(int i = 0; i < vctMainWindowPanels.size(); i++){
            JComponent com = (JComponent)vctMainWindowPanels.get(i);
            boolean enabled = getPanelStatus(com, type);
            setComponentsEnabled(com, enabled);
            // List panels also need to stop reacting to input; disabling their components alone is
            // not enough.
            if(com instanceof SBaseListPanel) {
                ((SBaseListPanel)com).setSBaseListPanelCanRespond(enabled);
            }
        }
    }

    public boolean getPanelStatus(Object panel, int type){
        return getObjectStatus(panel, panelStatus, type);
    }

    /**
     * Only non-modal dialogs are closed, and modal ones are left alone. Values in mapDialogs may
     * be a single JDialog or a JDialog[] array.
     */
    public void resetDialogStatus(int type){
        // non-modal dialogs registered in the main window
        if(mapDialogs != null){
            Object[] objs = mapDialogs.values().toArray();
            if(objs != null && objs.length > 0){
                for(int i = 0 ; i < objs.length; i++){
                    if(objs[i] instanceof JDialog){
                        JDialog dialog = (JDialog)objs[i];
                        if(dialog != null && (!dialog.isModal())) dialog.dispose();
                    }else if(objs[i] instanceof JDialog[]){
                        JDialog[] jdlgs = (JDialog[])objs[i];
                        for(int j = 0; j < jdlgs.length; j++){
                            if(jdlgs[j] != null && (!jdlgs[j].isModal())){
                                jdlgs[j].dispose();
                            }
                        }
                    }
                }
            }
        }

        // non-modal dialogs of each model frame
        Vector models = getModels();
        for(int j = 0; j < models.size(); j++){
            SBModelFrame frame = (SBModelFrame)models.get(j);
            if(frame != null){
                Vector list = frame.getSBModelFrameDialogList();
                for(int k = 0; k < list.size(); k++){
                    JDialog dialog =(JDialog)list.get(k);
                    if(dialog != null && (!dialog.isModal())){
                        dialog.dispose();
                    }
                }
            }
        }
    }
    /**
     * Every action is registered under its class: the first instance is in actionReservoir and
     * later ones are in actionDuplication. Both are updated so that all copies of an action, in
     * menus and toolbars, share one enabled state.
     */
    public void resetActionStatas(int type){
        for(int i = 0; i < actionStatus.length; i++){
            Object key = actionStatus[i][0];
            boolean enabled = ((Boolean) actionStatus[i][type]).booleanValue();
            if(actionReservoir != null){
                Action action = (Action)actionReservoir.get(key);
                if(action != null) action.setEnabled(enabled);
            }
            if(actionDuplication != null){
                Vector vct = (Vector)actionDuplication.get(key);
                if(vct != null){
                    for(int j = 0; j < vct.size(); j++){
                        Action action = (Action)vct.get(j);
                        if(action != null) action.setEnabled(enabled);
                    }
                }
            }
        }
    }
    /**
     * A menu is located by its visible text, one path element per level. The first element is
     * matched on the menu bar and the rest inside each JMenu. Any name that does not match exactly
     * makes the row a silent no-op.
     */
    public void resetMenuStatus(int type){
        for(int i = 0; i < menuStatus.length; i++){
            String[] menuNames = (String[])menuStatus[i][0];
            JMenuItem menu = getJMenuItemFromTop(mainMenuBar, menuNames[0]);
            int j = 1;
            // walks down the menu path given by menuNames
            while(menu != null && j < menuNames.length){
                // Every element of the path except the last must name a JMenu, or this cast
                // throws.
                menu = getJMenuItemFromTop((JMenu)menu, menuNames[j]);
                j++;
            }
            if(menu != null) menu.setEnabled(((Boolean)menuStatus[i][type]).booleanValue());
        }
    }

    public JMenuItem getJMenuItemFromTop(JMenuBar menuBar, String name){
        if(menuBar == null || name == null) return null;
        for(int i = 0; i < menuBar.getMenuCount(); i++){
            // JMenuBar.getMenu returns null for a component that is not a JMenu.
            JMenuItem menu = menuBar.getMenu(i);
            if(menu != null && menu.getText().equals(name)){
                return menu;
            }
        }
        return null;
    }

    /**
     * JMenu.getItem returns null for separators, so the null check skips them.
     */
    public JMenuItem getJMenuItemFromTop(JMenu topMenu, String name){
        if(topMenu == null || name == null) return null;
        for(int i = 0; i < topMenu.getItemCount(); i++){
            JMenuItem item = topMenu.getItem(i);
            if(item != null && item.getText().equals(name)){
                return item;
            }
        }
        return null;
    }
    /**
     * Children are handled before the container itself, recursively, so a whole panel subtree ends
     * up in the same state.
     */
    public static void setComponentsEnabled(Component com, boolean enabled){
        if(com == null) return;
        if(com instanceof Container){
            Container c = (Container)com;
            for(int i = 0; i < c.getComponentCount(); i++)
                setComponentsEnabled(c.getComponent(i), enabled);
        }
        com.setEnabled(enabled);
    }

    /**
     * Type 2 sets the SBGN viewer flag and any other type clears it. If getting the structure
     * fails, the method returns without doing anything.
     */
    public void setSBFrameViewModeForGAtom(SBModelFrame sbframe, int type){
        boolean flag = false;
        if(type == 2) flag = true;
        GStructure g = null;
        try{
            g = sbframe.getSBModel().getGStructure();
        }catch(Exception ex){
            return ;
        }
        if(g == null)return;
        Vector atoms = g.getAtoms();
        if(atoms != null){
            for(int i = 0; i < atoms.size(); i++){
                if(atoms.get(i) instanceof ElementSpeciesAlias){
                    ElementSpeciesAlias alias = (ElementSpeciesAlias)atoms.get(i);
                    // Every ElementSpeciesAlias here is cast to a MonoSpeciesShape. Complex
                    // aliases are checked first because their shape may be something else.
                    SpeciesSymbol symbol =((MonoSpeciesShape)alias.getGFramedShape()).getSpeciesSymbol();
                    ((SpeciesSymbolImpl)symbol).setIsInSBGNViewer(flag);
                }
            }
        }
        Vector containableAtoms = g.getContainableAtoms();
        if(containableAtoms != null){
            for(int i = 0; i < containableAtoms.size(); i++){
                if(containableAtoms.get(i) instanceof ComplexSpeciesAlias){
                    ComplexSpeciesAlias alias = (ComplexSpeciesAlias)containableAtoms.get(i);
                    if(alias.getGFramedShape() instanceof MonoSpeciesShape){
                        SpeciesSymbol symbol =((MonoSpeciesShape)alias.getGFramedShape()).getSpeciesSymbol();
                        ((SpeciesSymbolImpl)symbol).setIsInSBGNViewer(flag);
                    }
                }
            }
        }
    }

    public void resetToolsBarForSBGNViewer(){
        editToolToolBar.setSelected("SELECT_MODE");
        mouseInterpreter.setType("");
        mouseInterpreter.setMode(1);
    }

    public void showMessageDialog(String title, String message, int mtype) {
    	// While the suppress flag is set, no message is shown at all, for example while a plugin
    	// is opening a file.
    	if(bIgnorAllCheckAndMessageNotice) return;
        int xsize = 400;
        int ysize = 300;
        JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        JTextArea tarea = new JTextArea(message);
        tarea.setLineWrap(true);
        tarea.setWrapStyleWord(true);
        tarea.setEditable(false);
        scroll.getViewport().add(tarea);
        scroll.setPreferredSize(new Dimension(xsize, ysize));
        JOptionPane jpane = new JOptionPane(scroll, mtype);
        JDialog dialog = jpane.createDialog(this, title);
        dialog.setResizable(true);
        dialog.setVisible(true);
    }

    public static boolean isIgnorAllCheckAndMessageNotice() {
		return bIgnorAllCheckAndMessageNotice;
	}

	public static void setIgnorAllCheckAndMessageNoticeFlg(boolean boo) {
		bIgnorAllCheckAndMessageNotice = boo;
	}

    /**
     * Compares by identity. Any null on either side gives false.
     */
    public boolean isCurrentSBModel(SBModel sbframe){
        if(currentSBFrame == null) return false;
        if(currentSBFrame.getSBModel() == null) return false;
        if(sbframe == null) return false;
        if(currentSBFrame.getSBModel() == sbframe) return true;
        return false;
    }


	public NotesDisplayPanel getNotesDisplayPanel() {
		return notePanel;
	}

    public GeneralNotesAction getGeneralNotesAction() {
		return generalNotesAction;
	}

    public ProteinNotesAction getProteinNotesAction() {
		return proteinNotesAction;
	}

    public void cancelAllListPanelTableEditing(){
        if(sbmlPanelLists != null){
            // Twelve list panels are addressed by index, 0 to 11. A failure on one panel is
            // ignored so the remaining panels are still cancelled.
            for(int i = 0; i < 12; i++){
                try{
                    sbmlPanelLists.getSBaseListPanel(i).editCancel();
                }catch(Exception e){
                }
            }
        }
    }

    public void setSBFrameViewModeForGLinks(SBModelFrame sbframe, int type){

        GStructure g = null;
        try{
            g = sbframe.getSBModel().getGStructure();
        }catch(Exception myErr){
            return ;
        }
        if(g == null) return;

        boolean flag = false;
        if(type == 2) flag = true;

        Vector links = g.getLinks();
        if(links != null){

            for(int i = 0 ; i < links.size(); i++){
                if(links.get(i) != null){
                    ReactionLink rl = (ReactionLink)links.get(i);
                    if(rl.getGLinkedShape() != null){
                        rl.getGLinkedShape().setIsInSBGNViewer(flag);
                        // The process node of a GLinkedLineComplex3 is a separate shape and has to
                        // be flagged as well.
                        if(rl.getGLinkedShape() instanceof GLinkedLineComplex3){
                            GLinkedLineComplex3 cmplx3 = (GLinkedLineComplex3)rl.getGLinkedShape();
                            cmplx3.getProcessNode().setIsInSBGNViewer(flag);
                        }
                    }
                }
            }
        }
    }
    public boolean cloneCurrentSBModeFile(SBModelFrame objFrame, boolean displaymsg) {
        File file = null;
        try {
            // Failures are turned into exceptions so they all reach the same error dialog and
            // return false.
            if(objFrame == null)
                throw new Exception();
            if(fileManager == null)
                throw new Exception();

            // the model is written to a temporary file, reopened from it, and the file is deleted afterwards
            String modelName = objFrame.getFilename();
            if(modelName.toLowerCase().endsWith(".xml"))
                modelName = modelName.substring(0, modelName.length()-4);
            // The temporary file sits next to the model's file name with any ".xml" suffix
            // removed, compared without regard to case. For example, "cell.XML" at millis 123
            // becomes "cell_Clone123.xml".
            String fileName = new String(modelName+"_"+"Clone"+System.currentTimeMillis());
            fileName = fileName.concat(".xml");
            file = new File(fileName);

            // The clone is made by writing the model out and reading it back. The temporary file
            // is deleted in finally on success and on failure, after the reopened frame has been
            // built from it.
            fileManager.saveXmlFile(objFrame, file, false);
            MultiWindowFrame newWinFrm = fileManager.openXmlFile(file, 1, false, false, false);

            if(newWinFrm == null)
                throw new Exception();

            String title = "Clone_" +objFrame.getFilename();

            if(jTabbedPane1 != null){
                // A null path keeps the clone from pointing at the temporary file that is about to
                // be deleted.
                newWinFrm.setPath(null, title);
                int tabcount = jTabbedPane1.getTabCount();
                this.resetPanelTooltip(tabcount-1, title);
            }

            if(fileManager.getWindowManager() != null)
                fileManager.getWindowManager().documentRenamed(newWinFrm, title);

        } catch (Exception myErr) {
            if(displaymsg) {
                String errorMessage = "Can not clone the Model.";
                String errorTitle = "Error";
                JOptionPane.showMessageDialog(objFrame,
                                              errorMessage,
                                              errorTitle,
                                              JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } finally {
            try {
                if(file != null)
                    file.delete();
            } catch(Exception e) {

            }
        }

        return true;

    }
	/**
	 * method to set tooltip string at the tab with index
	 * @param idx tab index
	 * @param newtooltip tooltip text; null or blank clears it
	 */
	public void resetPanelTooltip(int idx, String newtooltip)
	{
		String tooltip = "";
		if(newtooltip != null && !newtooltip.trim().equals(""))
			tooltip = newtooltip;
		try {
			// An index out of range throws and is swallowed, so the call does nothing.
			jTabbedPane1.setToolTipTextAt(idx,tooltip);		
		}catch (Exception e) {
		}
	}
	/**
	 * method to set tooltip string of the tab of which component is the panel specified.
	 * @param panel component of the tab
	 * @param newtooltip tooltip text; null or blank clears it
	 */
	public void resetPanelTooltip(JPanel panel, String newtooltip){
		if(panel == null) return;
		if(jTabbedPane1 == null ||jTabbedPane1.getTabCount() ==0)return;
		String tooltip = "";
		if(newtooltip != null && !newtooltip.trim().equals(""))
			tooltip = newtooltip;
		try {
			for(int i =0 ; i < jTabbedPane1.getTabCount(); i++)
			{ 
				// Tabs are compared by reference and only the first match is updated.
				if(jTabbedPane1.getComponentAt(i) == panel)
				{
					jTabbedPane1.setToolTipTextAt(i,tooltip);
					return;
				}
			}		
		}catch (Exception e) {
		}
	}
	/**
	 * Method to get the model frame whose model is the model specified.
	 * @param model a libsbml Model or a PluginModel
	 * @return the matching frame, or null if none is found
	 */
	public static final SBModelFrame getTargetSBModelFrame(Object model) {
		try {
			// Any failure here, such as no last instance or a tab that is not an SBModelFrame, is
			// caught and gives null, so a non-frame tab ends the whole search rather than being
			// skipped.
			JTabbedPane jTabbedPanes = ((MainWindow) MainWindow.getLastInstance()).jTabbedPane1;
			int modelcount = jTabbedPanes.getTabCount();
			for(int i = 0 ; i < modelcount; i++)
			{
				SBModelFrame sbmodelframe = (SBModelFrame)jTabbedPanes.getComponentAt(i);
				Model target = sbmodelframe.getSBModel().getModel();
				// An argument of any other type, null included, never matches.
				if(model instanceof Model)
				{	
					// A libsbml Model matches only by reference, so a different wrapper for the
					// same model does not match.
					if(model == target)
						return sbmodelframe;					
				}else if(model instanceof PluginModel) {
					if (((PluginModel)model).isSameModel(target))
						return sbmodelframe;												
				}
			}
			return null;
		} catch (Exception myErr) {
			return (SBModelFrame)null;
		}
	}
	/**
	 * method to judge whether the Kinetic Law dialog of the reaction editor is focused or not
	 * @return true if it is focused
	 */
	public static final boolean isFocusedKineticLaw(){
		try {
			SBMLPanelLists plis = ((MainWindow)MainWindow.getLastInstance()).getCurrentModel().getSBModel().
			getSBMLPanelLists();
			// 6 selects the reaction editor dialog
			ReactionDialog rd = ((ReactionDialog)plis.getElementDialog(6));
			// Any exception on the way, such as no current model or a dialog of another type,
			// counts as not focused.
			if (!rd.getKineticLawDialog().isFocused()) return false;
		}catch(Exception e) {return false;}
		return true;
	}
	
	/**
	 * method to judge whether extended SBML elements are included in the model or not:
	 * CompartmentTypes, SpeciesTypes, InitialAssignments and Constraints.
	 * @param model model to check
	 * @return true if any of these lists is not empty
	 */
	public static final boolean needShowAutoDeleteMessageBeforeExport(Model model)
	{
		ListOf listof = null;
		//CompartmentTypes
		listof = model.getListOfCompartmentTypes();
		if(listof != null && listof.size() >0) return true;
		//SpeciesTypes
		listof = model.getListOfSpeciesTypes();
		if(listof != null && listof.size() >0) return true;
		//InitialAssignments
		listof = model.getListOfInitialAssignments();
		if(listof != null && listof.size() >0) return true;
		//Constraints
		listof = model.getListOfConstraints();
		if(listof != null && listof.size() >0) return true;
		return false;
	}
}
