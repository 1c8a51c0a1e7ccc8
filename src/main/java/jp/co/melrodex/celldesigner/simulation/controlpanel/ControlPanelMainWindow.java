/*
 * Builds and runs the simulation control panel dialog for one model. It snapshots the model's
 * species and parameter values, reloads saved settings and results from a sibling .sim file, and
 * lays out setting tabs beside a graph and table view. A run writes the current model to an SBML
 * input file and hands an argument array to SOSlib or COPASI on a worker thread, while the event
 * thread polls and repaints a progress bar; the returned SBMLResults are then drawn. Change amount
 * runs chain several SOSlib segments into one merged time course, and parameter scans label each
 * result with its scanned value. Settings live in storage objects registered in SimulationInfo,
 * which must exist before the spinners and tabs are built.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.co.melrodex.celldesigner.simulation.util.SimulationProperties;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.io.util.FilePather;
import jp.garsaza.celldesigner.Application;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.copasi.ExecuteCopasi;
import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.PoliteFileDialog;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.jfree.chart.ChartPanel;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

/**
 * Handle the simulation configuration panels.
 * 
 */
public class ControlPanelMainWindow extends JDialog implements ActionListener,
		SBaseEditorListener, ChangeListener, java.lang.Runnable {
	/**
	 * Tab for editing species values. processTableReload rebuilds it and carries its column model
	 * over to the new instance.
	 */
	private TabSpecies tabSpecies = null;
	/**
	 * Preferred width of the content pane in pixels. Together with Y_WIDTH it gives 920 by 520 in
	 * initThisObjectInformation, and getSplitMainWindow derives the divider position from it.
	 */
	private final int X_WIDTH = 920;
	private final int Y_WIDTH = 520;
	private TabParameters tabParameters = null;
	private TabChangeAmount tabChangeAmount = null;
	private TabParameterScan tabParameterScan = null;
	/**
	 * Tab with sliders for interactive runs. Its range tables are captured and merged back when
	 * processTableReload rebuilds it.
	 */
	private TabParameterScanInteractive tabTabScanInteractive = null;
	private TabPlotSetting tabPlotSetting = null;
	
	/**
	 * Tab listing the stored results. Its overlay mode decides whether a drawing shows one result
	 * or several overlaid ones, and the drawing methods consult that flag before reusing colors.
	 */
	private TabResult tabResult = null;

	private JPanel mainPanel = null; 
	private JTabbedPane tabPane = null;
	
	/**
	 * Set only by the file-based constructor, which reads this file into sbmlDocument.
	 */
	private File XMLFile = null;
	private JButton exeInitialize = null;
	private JCheckBox exeCheck;
	private JCheckBox exeReverseCheck;
	
	private JButton exeSave = null;
	private JButton exeCmd = null;
	private JButton exeClose = null;
	/**
	 * Replaced in writeXML by the current model's document before each solver input file is
	 * written.
	 */
	private SBMLDocument sbmlDocument = new SBMLDocument();

	private SBMLPanelLists sbmlPanelLists;
	
	private SBMLFiler filer;
	private SBModelFrame sbframe;
	private FilePather pather;
	private SpecInfo spec;
	private MainWindowAccess access;
	
	/**
	 * Read and written only through the getters and setters below. The solver takes its end time
	 * from spnSpan instead.
	 */
	private double SpanValue;
	private double StepValue;
	
	private JLabel lblTimespan = null;
	private JSpinner spnSpan = null;
	private JSpinner spnStep = null;

	/**
	 * Holds the base-10 exponent of the relative tolerance, not the tolerance itself: a value of
	 * -6 means 1.0E-6 wherever the arguments are built.
	 */
	JSpinner errorToleranceSpinner = null;
	/**
	 * Solver choice. Its click handlers store the solver name and switch the change amount tab on
	 * or off.
	 */
	private JRadioButton rbSoslib = null;
	private JRadioButton rbCopasi = null;
	private JLabel picLabel = null;
	private JPanel pnlConfig = null;
	private JSplitPane splitConfig = null;
	private JSplitPane splitMainWindow = null;
	private JPanel pnlMainWindow = null;

	/**
	 * Object which holds all simulation setting information.
	 */
	private SimulationInfo simulationInfo = null;
	/**
	 * Storage objects that fill simulationInfo slots 0 to 5. createStorageClasses creates them or
	 * takes them from a loaded file, and the spinners and solver buttons read them while being
	 * built, so they must exist before addComponents.
	 */
	private TimeSpan timeSpan = null;
	private ChangeAmount changeAmount = null;
	private ParameterScan paramaterScan = null;
	private InteractiveSimulation interactiveSimulation = null;
	private ErrorTolerance errorTolerance = null;
	private Solver solver = null;
	/**
	 * path of saving file.
	 */
	private String thisModelPath = null;
	/**
	 * True only when the constructor found and read a .sim file for the model.
	 */
	public boolean isXMLLoad = false;

	// Color Management
	public SpeciesColorSet speciesColorSet;
	
	/**
	 * Colors and visibility carried from one drawing to the next. Setting them to null lets the
	 * new result panel choose fresh ones, which happens after a scan or in overlay mode.
	 */
	public SpeciesVisible speciesVisible;
	
	/**
	 * SBMLResults shown in the results tab: one entry for a plain or change amount run, one per
	 * scanned value for scans. processSave writes one text file per entry.
	 */
	private ArrayList listOfResult;
	
	/**
	 * Tab indexes. rgstConfigTabbedPane adds tabs in exactly this order and inserts null
	 * placeholders for disabled tabs, so these indexes stay valid with or without species.
	 */
	private static final int TAB_SPECIES			= 0;
	private static final int TAB_PARAMETERS			= 1;
	private static final int TAB_CHANGEAMOUNT		= 2;
	private static final int TAB_PARAMETERSCAN		= 3;
	private static final int TAB_INTERACTIVE		= 4;
	private static final int TAB_RESULTS			= 5;
	
	/**
	 * Result panel of the latest drawing. Each drawing replaces it, but first copies its check
	 * boxes and range spinners so the new panel keeps the user's view.
	 */
	private SimulationResultPanel srp;

	/**
	 * Thread blinking the results tab title. It is non-null only between startBlink and stopBlink,
	 * which keeps startBlink from starting a second blinker.
	 */
	private Thread runner;
	private boolean blinkMode;
	
	/**
	 * Snapshots taken at construction: cloned species here, plus copied local and global
	 * parameters in the two lists below. processInitialize restores the model from them, and
	 * processSave stores them with the settings.
	 */
	private ArrayList listOfOriginSpecies;
	/**
	 * Holds Parameter copies, not reactions: the local parameters of every reaction, flattened in
	 * reaction order and then parameter order. processInitialize walks the model in the same order
	 * to match them by position.
	 */
	private ArrayList listOfOriginReactions;
	private ArrayList listOfOriginGlobalParameters;
	/**
	 * Species wrapped as SpeciesData, without repaired species and without species lacking a
	 * compartment. Scan targets and result column names are taken from this list by index.
	 */
	protected ArrayList listOfSpeciesData;
	
	/**
	 * True after a scan run. The next drawing then drops the stored colors, so a single new result
	 * is not drawn with a scan's palette.
	 */
	private boolean isBeforeExecParamScan;
	/**
	 * End time and maximum y range of the previous drawing. When either differs on the next
	 * drawing, the new panel takes the new value instead of the user's old spinner setting.
	 */
	private double beforeEndTime;
	private double beforeMaxRange; 
	
	/**
	 * Shows the executing message while a solver runs. paintImmediately repaints it synchronously
	 * because the event thread is busy waiting.
	 */
	private MyProgressBar progressBar;
	private String EXECUTING = "executing...";
	/**
	 * Cleared by processInitialize after the model values are restored.
	 */
	private boolean isChanged = false;

	  /**
	   * Loads the SBML file into sbmlDocument, then builds the menu bar, toolbar and components.
	   */
	  public ControlPanelMainWindow(String title, File XMLFile) {
	    this.XMLFile = XMLFile;
	    this.readXML(XMLFile);
	    initThisObjectInformation();
	    addComponents();
	  }

	  public SBModelFrame getSbframe() {
		return this.sbframe;
	}

	/**
	 * Brings this panel's model frame to the front in the main window. writeXML and
	 * processInitialize call it first, so access.getCurrentModel() then refers to this panel's
	 * model.
	 */
	public void setSelectedModelTab() {
		  ((MainWindow)this.access).setSelectedModelTab(this.sbframe);
	}

	/**
	 * Rebuilds listOfSpeciesData from the model's species list, keeping the species order but
	 * dropping entries that fail the filter below.
	 */
	private void setSpeciesData(ListOf sbaseList) {
		this.listOfSpeciesData = new ArrayList((int)sbaseList.size());
		// Species created by repair are keyed in this map by id and are left out.
		HashMap hash = access.getCurrentModel().getSBModel().getHashRepairSpecies(); 
			  for (int i = 0; i < sbaseList.size(); i++) {
				  Species sp = (Species)sbaseList.get(i);
				        // Only species with a compartment that are not repaired species
				        if ((sp.getCompartment() != null) && !sp.getCompartment().equals("") && (hash.get(sp.getId()) == null))
				        {
				  	// Each SpeciesData is given the whole species list as well as its own species.
				  	SpeciesData data = new SpeciesData(sp, sbaseList);
				  	this.listOfSpeciesData.add(data);
				        }
			  }
	  }

	/**
	 * Order matters here. Original values are snapshotted before a saved .sim file can adjust
	 * them. Storage objects are created before addComponents reads them into the spinners. The
	 * spinner values are then written back, so storage matches what is shown even if no spinner is
	 * touched.
	 */
	public ControlPanelMainWindow(SBMLPanelLists sbmlPanelLists, SBMLFiler filer, SBModelFrame sbframe, FilePather pather, SpecInfo spec, MainWindowAccess access) {
		super((JFrame)access);
		  this.setTitle("ControlPanel "+sbframe.getFilename());
		  this.sbmlPanelLists = sbmlPanelLists;
		  this.access = access;
		  this.filer = filer;
		  this.sbframe = sbframe;
		  this.pather = pather;
		  this.spec = spec;
		  // Creates the solver input and result folders if they are missing, before any run needs
		  // them.
		  isExistSimulationDir();
		  // Snapshots species and parameter values now, so the .sim data read below can overwrite
		  // them.
		  this.setInitialValues();
		  // Panel list 3 holds the species; the same index is used throughout for species.
		  setSpeciesData(sbmlPanelLists.getSBaseListPanel(3).getSBaseList());
		  isXMLLoad = false;
		  this.listOfResult = null;
		  File file = null;
		  if(access.getCurrentModel() != null) {
			  SBModelFrame frame = access.getCurrentModel();
		  	// A frame whose title ends in '*' gets no saved settings loaded, and the panel starts
		  	// with default storage objects.
		  	if(!frame.frameTitle().endsWith("*")) {
		  		file = frame.getPath();
		  	}
		  }
		  if(file != null) {
		  	// Drops the last four characters: /work/model.xml becomes /work/model, and
		  	// /work/model.sim is then looked for.
		  	String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().length()-4);
		    String xmlPath = path + ".sim";
		    File xml = new File(xmlPath);
		    if(xml.exists()) {
		      thisModelPath = path;
		      this.simulationInfo = new SimulationInfo(this);
		      this.simulationInfo.setSbmlPanelLists(sbmlPanelLists);
		      // Reading fills the storage slots, the results, the colors and the original value
		      // lists used just below.
		      this.simulationInfo.read(xml);
		      this.listOfResult = this.simulationInfo.getListOfResults();
		      this.speciesColorSet = this.simulationInfo.getSpeciesColorSet();
					this.speciesVisible = this.simulationInfo.getSpeciesVisible();
		      if (this.simulationInfo.getListOfOriginSpecies() != null) {
					this.listOfOriginSpecies = this.simulationInfo.getListOfOriginSpecies();
				}
				// Saved local parameter values and constant flags overwrite the fresh snapshot by
				// position.
				if(this.simulationInfo.getListOfOriginReactions() != null)
					margeListOfOriginReactions(this.simulationInfo.getListOfOriginReactions());
		      // Slot 2 is the parameter scan settings. They are needed below to tell how saved
		      // results must be redrawn.
		      this.paramaterScan = (ParameterScan)this.simulationInfo.listOfInfo[2];
		      this.isXMLLoad = true;
		    }
		  }
		  // Menu and toolbar come first because addComponents adds to the content pane they
		  // configure.
		  initThisObjectInformation();
		  // Takes the storage objects from the loaded simulationInfo, or creates defaults when no
		  // file was read.
		  createStorageClasses();
		  setSimulationInfo();
		  // A failure while building components is only printed, and construction continues.
		  try {
			addComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}     
		  // Change listeners fire only on later edits, so the shown start values are stored here
		  // by hand.
		  timeSpan.setSpan ( String.valueOf(spnSpan.getValue()) );
		timeSpan.setStep  ( String.valueOf(spnStep.getValue()) );
		// The spinner holds the exponent: -6 gives Math.pow(10, -6) = 1.0E-6, stored as the string
		// "1.0E-6".
		double rTolerance = Math.pow(10.0, ((Number)errorToleranceSpinner.getValue()).intValue());
		errorTolerance.setRelativeTolerance ( String.valueOf(rTolerance) );
		  // The change amount tab stays enabled only for SOSlib, matching the radio button
		  // handlers.
		  if(rbSoslib.isSelected()) {
		  	solver.setSolverName("SOSlib");
				if(this.listOfOriginSpecies.size() > 0)
					this.tabPane.setEnabledAt(TAB_CHANGEAMOUNT, true);
		  } else {
		  	solver.setSolverName("COPASI");
				if(this.listOfOriginSpecies.size() > 0)
					this.tabPane.setEnabledAt(TAB_CHANGEAMOUNT, false);
		  }
		  // Redraws saved results. A single result is drawn directly. A two-parameter scan is
		  // listed, with the row selected last drawn. A one-parameter scan is shown as an overlay.
		  if(this.isXMLLoad && this.listOfResult != null) {
				  if(this.listOfResult.size() == 1) {
					this.calcAndDrawLoadResultImage((SBMLResults)this.listOfResult.get(0), true, false, false, false);
				  } else if(this.listOfResult.size() > 1) {
					try {
					  // Both scan flags set: the saved last selected row picks which result is
					  // drawn.
					  if(this.paramaterScan.doScanParameter[0] && this.paramaterScan.doScanParameter[1]) {
						this.calcAndDrawLoadResultImage((SBMLResults)this.listOfResult.get(this.simulationInfo.getLastSelectedRow()), true, false, false, false);
						this.tabResult.reload(this.listOfResult);
						tabResult.setShowButton(true);
					  	tabResult.setWritingButton(true);
					  } else if(this.paramaterScan.doScanParameter[0] || this.paramaterScan.doScanParameter[1]) {
						for (int i = 0; i < this.listOfResult.size(); i++) {
							SBMLResults results = (SBMLResults)this.listOfResult.get(i);
							// Results stored in files are read back and given species and reaction
							// ids as column names. Compartments and parameters get empty time
							// courses.
							if(results.getPath() != null && !results.getPath().equals("")) {
								results.getOutputFile(results.getPath());
								String[] species = new String[this.listOfSpeciesData.size()];
								for (int j = 0; j < this.listOfSpeciesData.size(); j++) {
									  SpeciesData sp = (SpeciesData)this.listOfSpeciesData.get(j);
									  species[j] = sp.getSpecies().getId();
								}
								TimeCourse s_values = results.getSpecies();
								if(s_values != null) s_values.setNames(species);
            
								// Collect the reaction ids.
								ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
								String[] reactions = new String[(int)lstReaction.size()];
								for (int j = 0; j < lstReaction.size(); j++) {
									Reaction reaction = (Reaction)lstReaction.get(j);
									reactions[j] = reaction.getId();
								}
								TimeCourse f_values = results.getFluxes();
								if(f_values != null) f_values.setNames(reactions);
								
								results.setCompartments(new TimeCourse(0, 0));
								results.setParameters(new TimeCourse(0, 0));
								
								}
						}
						// Rebuilds the per-result visibility flags from the saved list, which must
						// have at least one entry per result.
						ArrayList listOfResultVisible = this.simulationInfo.getListOfResultVisible();
						Boolean[] target = new Boolean[this.listOfResult.size()];
						for (int i = 0; i < this.listOfResult.size(); i++) {
							target[i] = ((Boolean)listOfResultVisible.get(i));
						}
						// A species counts as overlaid when its name, the second element of each
						// overlay entry, is a key in the saved visible-species map.
						HashMap listOfVisibleSpecies = this.simulationInfo.getHashVisibleSpecies();
						OverlaySettingDialog settingsDialog = new OverlaySettingDialog(this.tabResult, this);
						ArrayList listOfVOverlayedSpecies = settingsDialog.getListOfOriginOverlay();
						Boolean[] listOfOverlayedSpecies = new Boolean[listOfVOverlayedSpecies.size()];
						boolean isVisible = false;
						for (int i = 0; i < listOfVOverlayedSpecies.size(); i++) {
							ArrayList data = (ArrayList)listOfVOverlayedSpecies.get(i);
							String name = (String)data.get(1);
							if(listOfVisibleSpecies.get(name)!=null) {
								listOfOverlayedSpecies[i] = Boolean.TRUE;
								isVisible = true;
							} else {						
								listOfOverlayedSpecies[i] = Boolean.FALSE;
							}
						}
						this.tabResult.setOverlayMode(true);
						// As after Overlay Setting, a graph is drawn only when a species is overlaid;
						// a scan saved before any overlay opens with its results listed.
						this.tabResult.setShowButton(isVisible);
						this.tabResult.setListOfOverlayedSpecies(listOfOverlayedSpecies);
						settingsDialog.setListOfOverlayedSpecies(listOfOverlayedSpecies);
						this.tabResult.setOverlaySettingDialog(settingsDialog);
						this.tabResult.reload(this.listOfResult);
						this.tabResult.setListOfResultsVisible(target);
						// Draws the overlay only when at least one species is overlaid. The return
						// skips the rest of the constructor.
						if(isVisible) this.calcAndDrawLoadResultImage(target, listOfOverlayedSpecies, true, false, false, false, false);
						return;
					  }
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
			}
	}

	/**
	 * A compact, fixed-size variant of the layout with only the time span, the tolerance, and
	 * Execute and Close.
	 */
	private void createJWSCompornent() {
		  setResizable(false);
		  mainPanel = (JPanel)getContentPane();
			  mainPanel.setLayout(new BorderLayout());
			  mainPanel.setPreferredSize(new Dimension(300, 210));
			
			  lblTimespan   = getLblTimespan();
			  spnSpan       = getSpnSpan();
			spnStep       = getSpnStep();
			lblTimespan.add(new JLabel("End Time"));
			lblTimespan.add(spnSpan);
			  lblTimespan.add(new JLabel("Num. of Points"));
				  lblTimespan.add(spnStep);

			  JPanel pnlErrorTolerance = new JPanel(new GridLayout(1, 2));
			pnlErrorTolerance.setBorder(new TitledBorder("Error tolerance"));
			  pnlErrorTolerance.add(new JLabel("Exp."));
				  setErrorToleranceSpinner();
					  pnlErrorTolerance.add(errorToleranceSpinner);

			  exeCmd	= getExeCmd();
		mainPanel.add(lblTimespan, BorderLayout.CENTER);
			  JPanel innerSouthPanel = new JPanel(new BorderLayout());
				  innerSouthPanel.setPreferredSize(new Dimension(200, 100));
					  innerSouthPanel.add(pnlErrorTolerance, BorderLayout.CENTER);
					  JPanel innerSouthPanel2 = new JPanel();
						  innerSouthPanel2.add(exeCmd);
					  exeClose	= getExeClose();	  
						  innerSouthPanel2.add(exeClose);
						  innerSouthPanel.add(innerSouthPanel2, BorderLayout.SOUTH);
								  mainPanel.add(innerSouthPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Resolves the PNG relative to MainWindow's class location and returns null when it is not
	 * found, instead of throwing.
	 */
	protected static ImageIcon createToolbarIcon(String relativePath,
			String imageName) {
		String imgLocation = relativePath + File.separator + imageName + ".png";
		URL imageURL = MainWindow.class.getResource(imgLocation);

		if (imageURL == null) {
			return null;
		} else {
			return new ImageIcon(imageURL);
		}
	}

	/**
	 * Toolbar buttons. setPanelToolbarIcon gives MainWindow these together with one normal map and
	 * one rollover map.
	 */
	private Vector panelMenuButtonVector = new Vector();

	/**
	 * Normal images keyed by name with the suffix _n. The RM maps hold rollover images keyed by
	 * the plain name, and the L maps hold the icons_24 variants.
	 */
	private HashMap panelMenuButtonHashM = new HashMap();

	private HashMap panelMenuButtonHashRM = new HashMap();

	private HashMap panelMenuButtonHashML = new HashMap();

	private HashMap panelMenuButtonHashRML = new HashMap();

	/**
	 * Sets icon images on the tool bar.
	 */
	public void setPanelToolbarIcon() {
		// A preferred icon size of 24 selects the large image maps; any other size selects the
		// default ones.
		MainWindow mainWin = MainWindow.getLastInstance();

		if (Preference.iconSize == 24) {
			mainWin.setToolbarIconImage(this.panelMenuButtonVector, this.panelMenuButtonHashML,
					this.panelMenuButtonHashRML);
		} else {
			mainWin.setToolbarIconImage(this.panelMenuButtonVector, this.panelMenuButtonHashM,
					this.panelMenuButtonHashRM);

		}
	}

	/**
	 * Creates the file tool bar of this dialog.
	 */
	private void createFileMenuToolBar() {

		Insets toolBarButtonInsets = new Insets(0, 0, 0, 0);
		
		// Image base names. Each name yields a normal image with suffix _n and a rollover image
		// without it.
		String[] fileMenuToolBarEntry = { "save","save_as","save_image","print","execute" };
	JToolBar fileMenuToolBar = new JToolBar();
		fileMenuToolBar.setRollover(true);
		getContentPane().add(fileMenuToolBar, BorderLayout.NORTH);

		// All images share tracker id 2, so one wait below covers them all.
		int id = 2;
		MediaTracker tracker = new MediaTracker(this);

		// normal icon images
		Image[] images1 = new Image[fileMenuToolBarEntry.length];
		// rollover icon images
		Image[] images2 = new Image[fileMenuToolBarEntry.length];

		 // normal icon images
    Image[] images1L = new Image[fileMenuToolBarEntry.length];
    // rollover icon images
    Image[] images2L = new Image[fileMenuToolBarEntry.length];

		// Loads four images per entry: normal and rollover, each in the default and the 24-pixel
		// folder.
		for (int i = 0; i < images1.length; i++) {
			 String imgName = new String(fileMenuToolBarEntry[i] + "_n");
			 images1[i] = createImage("ui_icons", imgName);
			 images1L[i] = createImage("icons_24/ui_icons", imgName);
			 this.panelMenuButtonHashM.put(imgName, images1[i]);
			 this.panelMenuButtonHashML.put(imgName, images1L[i]);
			 tracker.addImage(images1[i], id);
			 tracker.addImage(images1L[i], id);

			 String imgRName = new String(fileMenuToolBarEntry[i]);
			 images2[i] = createImage("ui_icons", imgRName);
			 images2L[i] = createImage("icons_24/ui_icons", imgRName);
			 this.panelMenuButtonHashRM.put(imgRName, images2[i]);
			 this.panelMenuButtonHashRML.put(imgRName, images2L[i]);
			 tracker.addImage(images2[i], id);
			 tracker.addImage(images2L[i], id);
			

		}
		// Blocks until every image under id 2 has loaded or failed, so the icons exist before
		// setPanelToolbarIcon runs. An interruption is only printed.
		try {
			tracker.waitForID(id);
		} catch (Exception e) {
			System.err.println(e);
		}

		// Images are loaded for all five entries, but buttons are made only for save, save as and
		// print. The button name must equal the image key.
		JButton buttonSave = new JButton();
		buttonSave.setName(fileMenuToolBarEntry[0]);
		buttonSave.setMargin(toolBarButtonInsets);
		buttonSave.setToolTipText("Save");
		buttonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				menuSaveActionPerformed(e);
			}
		});
		fileMenuToolBar.add(buttonSave);
		this.panelMenuButtonVector.add(buttonSave);

		JButton buttonSaveAs = new JButton();
		buttonSaveAs.setName(fileMenuToolBarEntry[1]);
		buttonSaveAs.setMargin(toolBarButtonInsets);
		buttonSaveAs.setToolTipText("Save As");
		buttonSaveAs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				menuSaveAsActionPerformed(e);
			}
		});
		fileMenuToolBar.add(buttonSaveAs);
		panelMenuButtonVector.add(buttonSaveAs);

			 JButton buttonPrint = new JButton();
			 buttonPrint.setName(fileMenuToolBarEntry[3]);
			 buttonPrint.setMargin(toolBarButtonInsets);
			 buttonPrint.setToolTipText("Print");
			 buttonPrint
			 .addActionListener(new java.awt.event.ActionListener() {
				 public void actionPerformed(java.awt.event.ActionEvent e) {
					 menuPrintActionPerformed(e);
				 }
			 });
			 fileMenuToolBar.add(buttonPrint);
			 this.panelMenuButtonVector.add(buttonPrint);

	}

	/**
	 * Returns null when the PNG is missing. Toolkit.getImage loads lazily, which is why the
	 * MediaTracker wait follows.
	 */
	protected static Image createImage(String relativePath, String imageName) {
		String imgLocation = relativePath + "/" + imageName + ".png";
		URL imageURL = MainWindow.class.getResource(imgLocation);

		if (imageURL == null){
			  return null;
		} else { 
			 return Toolkit.getDefaultToolkit().getImage(imageURL);
		}
	}


	/**
	 * listFiles returns null when the path is not an existing directory, which triggers mkdirs for
	 * both the input_path and result_path folders.
	 */
	private void isExistSimulationDir() {
		String current  = SimulationProperties.getInstance().getInitParameter("input_path");
		File newfile = new File(current);
		File[] fileList = newfile.listFiles();
		if (fileList == null) {
			File simulationfile = new File(current);
			simulationfile.mkdirs();
		}
		
		current  = SimulationProperties.getInstance().getInitParameter("result_path");
		newfile = new File(current);
		fileList = newfile.listFiles();
		if (fileList == null) {
			File simulationfile = new File(current);
			simulationfile.mkdirs();
		}
	}
	
	/**
	 * Snapshots the model before any edit: clones of all species, and field-by-field copies of
	 * global and reaction-local parameters.
	 */
	private void setInitialValues() {
		ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		this.listOfOriginSpecies = new ArrayList();
		for (int i = 0; i < lstSBase.size(); i++) {
			Species species = (Species)lstSBase.get(i);
			// Cloning keeps the snapshot independent of later edits to the live species.
			Species origin = (Species)species.cloneObject();
			this.listOfOriginSpecies.add(origin);
		}

		this.listOfOriginReactions = new ArrayList();
		
		ListOf lstGlobalParam = this.sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
		
		lstSBase = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		this.listOfOriginGlobalParameters = new ArrayList();
		// Global parameters are copied field by field: id, meta id, name, value, constant flag and
		// annotation.
		if (lstGlobalParam.size() > 0) {
			for (int j = 0; j < lstGlobalParam.size(); j++) {
				Parameter parameter = (Parameter)lstGlobalParam.get(j);
				Parameter originP = new Parameter(parameter.getLevel(), parameter.getVersion());
				originP.setId(parameter.getId());
				originP.setMetaId(parameter.getMetaId());
				originP.setName(parameter.getName());
				originP.setValue(parameter.getValue());
				originP.setConstant(parameter.getConstant());
				originP.setAnnotation(parameter.getAnnotation());
				this.listOfOriginGlobalParameters.add(originP);
			}
		}
		
		// Only the copied local parameters are kept, appended in reaction order. processInitialize
		// and margeListOfOriginReactions rely on this order.
		for (int i = 0; i < lstSBase.size(); i++) {
			Reaction reaction = (Reaction)lstSBase.get(i);
			ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();

			Reaction originR = new Reaction(reaction.getLevel(), reaction.getVersion()); 
			originR.setId(reaction.getId());
			KineticLaw originK = new KineticLaw(reaction.getLevel(), reaction.getVersion());
			originR.setKineticLaw(originK);
			for (int j = 0; j < lstParameter.size(); j++) {
				Parameter parameter = (Parameter)lstParameter.get(j);
				Parameter originP = new Parameter(parameter.getLevel(), parameter.getVersion());
				originP.setId(parameter.getId());
				originP.setMetaId(parameter.getMetaId());
				originP.setName(parameter.getName());
				originP.setValue(parameter.getValue());
				originP.setConstant(parameter.getConstant());
				originP.setAnnotation(parameter.getAnnotation());
				this.listOfOriginReactions.add(originP);
			}
		}
	}
	
	/**
	 * Overwrites value and constant flag of each snapshot parameter with the one at the same
	 * position in the loaded list. The lists must line up, and the loaded list must be at least as
	 * long.
	 */
	private void margeListOfOriginReactions(ArrayList listOfParameters) {
	for (int i = 0; i < this.listOfOriginReactions.size(); i++) {
		Parameter originParameter = (Parameter)this.listOfOriginReactions.get(i);
		Parameter parameter = (Parameter)listOfParameters.get(i);
		originParameter.setValue(parameter.getValue());
		originParameter.setConstant(parameter.getConstant());
	}
	}

  /**
   * Must run before addComponents. It sets the content pane layout and its preferred size, which
   * getSplitMainWindow reads for the divider position.
   */
  private void initThisObjectInformation() {
    this.mainPanel = (JPanel)this.getContentPane();
    this.mainPanel.setLayout(new BorderLayout());
    this.setJMenuBar(this.createMenuBar());
    this.createFileMenuToolBar();
	this.setPanelToolbarIcon();
    this.mainPanel.setPreferredSize(new Dimension(X_WIDTH, Y_WIDTH));
  }
  
  /**
   * Menu order matters: setChangeAmountMenu enables menus 1 and 2 (Edit and Data) only while the
   * change amount tab is shown.
   */
  public JMenuBar createMenuBar() {
	  JMenuBar menuBar;
	  JMenu menu;
	  JMenuItem menuItem;
	
	  //Create the menu bar.
	  menuBar = new JMenuBar();
	
	  //Build the first menu.
	  menu = new JMenu("File");
	  menu.getAccessibleContext().setAccessibleDescription(
	          "The menu that is related to i/o operation");
	  menuBar.add(menu);
	
	  // Accelerators use the platform's menu shortcut modifier, for example Ctrl on most systems.
	  menuItem = new JMenuItem("Save", KeyEvent.VK_S);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke(
	          KeyEvent.VK_S, java.awt.Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask()));
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This update xml file which is be equivalent to control panel.");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuSaveActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  menuItem = new JMenuItem("Save As...");
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This save new xml file which is be equivalent to control panel.");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuSaveAsActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  menuItem = new JMenuItem("Save Image / Print");
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This save image file of simulation result");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuSaveImageActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  menu.addSeparator();
	
	  menuItem = new JMenuItem("Close", KeyEvent.VK_Q);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_Q, java.awt.Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask()));
  menuItem.getAccessibleContext().setAccessibleDescription(
          "This close control panel");
  menuItem.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		menuCloseActionPerformed(e);
	}
  });
	  menu.add(menuItem);
	
	  //Build second menu in the menu bar.
	  menu = new JMenu("Edit");
	  menu.setMnemonic(KeyEvent.VK_N);
	  menu.getAccessibleContext().setAccessibleDescription(
	          "The menu that is related to copy and paste action");
	  menuBar.add(menu);
	
	  // Copy and Paste act on the change amount table only.
	  menuItem = new JMenuItem("Copy", KeyEvent.VK_C);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_C, java.awt.Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask()));
  menuItem.getAccessibleContext().setAccessibleDescription(
          "This copy area of dragged to clipboard");
  menuItem.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		menuCopyActionPerformed(e);
	}
  });
	  menu.add(menuItem);
	
	  menuItem = new JMenuItem("Paste", KeyEvent.VK_V);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_V, java.awt.Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask()));
  menuItem.getAccessibleContext().setAccessibleDescription(
          "This copy clipboard to point of clicked");
  menuItem.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		menuPasteActionPerformed(e);
	}
  });
	  menu.add(menuItem);
	  
	  //Build third menu in the menu bar.
	  menu = new JMenu("Data");
	  menu.setMnemonic(KeyEvent.VK_N);
	  menu.getAccessibleContext().setAccessibleDescription(
	          "The menu that does i/o operation to external file related to change amount");
	  menuBar.add(menu);
	
	  menuItem = new JMenuItem("Import");
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This copy from external file to cell of change amount");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuImportActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  menuItem = new JMenuItem("Export");
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This copy to external file from cell of change amount");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuExportActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  //Build fourth menu in the menu bar.
	  menu = new JMenu("Simulation");
	  menu.setMnemonic(KeyEvent.VK_N);
	  menu.getAccessibleContext().setAccessibleDescription(
	          "The menu that run simulation");
	  menuBar.add(menu);
	
	  // Run starts a plain simulation directly, with no validation and no scan.
	  menuItem = new JMenuItem("Run");
	  menuItem.getAccessibleContext().setAccessibleDescription(
	          "This run simple simulation");
	  menuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			menuRunActionPerformed(e);
		}
	  });
	  menu.add(menuItem);
	
	  return menuBar;
  }
  
  /**
   * Vertical split: time span, tolerance and solver on top, the setting tabs below, with the
   * divider 80 pixels from the top.
   */
  private JSplitPane getSplitConfig() {
    JSplitPane _splitConfig = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
    _splitConfig.setBorder(BorderFactory.createEmptyBorder());
    _splitConfig.setDividerSize(5);
    _splitConfig.setDividerLocation(80);
    _splitConfig.setResizeWeight(0.0);
    _splitConfig.setOneTouchExpandable(true);
    return _splitConfig;
  }
  /**
   * Places the divider at a third of the dialog's preferred width plus 50 pixels. A resize weight
   * of 1.0 gives all extra width to the left, settings side.
   */
  private JSplitPane getSplitMainWindow() {
    JSplitPane _splitMainWindow = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    _splitMainWindow.setBorder(BorderFactory.createEmptyBorder());
    _splitMainWindow.setDividerLocation(this.getPreferredSize().width/3+50);
    _splitMainWindow.setResizeWeight(1.0);
    _splitMainWindow.setOneTouchExpandable(true);
    return _splitMainWindow;
  }

  /**
   * Builds the whole dialog body. The spinners and radio buttons read timeSpan, errorTolerance and
   * solver, so the storage objects must already be set.
   */
  private void addComponents() {
    this.splitConfig     = getSplitConfig();
    this.lblTimespan     = getLblTimespan();
    this.spnSpan         = getSpnSpan();
    this.spnStep         = getSpnStep();
    
    lblTimespan.add(new JLabel("End Time"));
    lblTimespan.add(spnSpan);
    
    lblTimespan.add(new JLabel("Num. of Points"));
    lblTimespan.add(spnStep);
    JPanel pnlErrorTolerance = new JPanel();
    pnlErrorTolerance.setLayout(new BorderLayout());
    pnlErrorTolerance.add(BorderLayout.WEST, new JLabel("Exp."));
    pnlErrorTolerance.setBorder(new TitledBorder("Error tolerance"));

    // Builds the spinner from the stored tolerance before it is placed in the panel.
    setErrorToleranceSpinner();
    pnlErrorTolerance.add(BorderLayout.EAST, errorToleranceSpinner);
    pnlErrorTolerance.add(BorderLayout.NORTH, new JPanel());
    pnlErrorTolerance.add(BorderLayout.SOUTH, new JPanel());
    
    JPanel pnlSelectSolver = new JPanel();
    pnlSelectSolver.setLayout(new BoxLayout(pnlSelectSolver, BoxLayout.Y_AXIS));
    pnlSelectSolver.setBorder(new TitledBorder("Solver"));
    // Creates both radio buttons and selects one from the stored solver name.
    setSolverRadioButton();
    pnlSelectSolver.add(rbSoslib);
    pnlSelectSolver.add(rbCopasi);

    final JPanel pnlTimeSpn = new JPanel();
    pnlTimeSpn.setLayout(new GridLayout(1, 2));
    pnlTimeSpn.add(lblTimespan);
    pnlTimeSpn.add(pnlErrorTolerance);
    
    pnlTimeSpn.add(pnlSelectSolver);
    this.splitConfig.setLeftComponent(pnlTimeSpn);
    
    
    this.pnlConfig       = getPnlConfig();
    // Tabs are created and then registered in the fixed TAB_ order.
    createConfigTabbedPane();
    rgstConfigTabbedPane();
    this.pnlConfig.add(this.tabPane, BorderLayout.CENTER);
    this.splitConfig.setRightComponent(pnlConfig);
    
    this.splitMainWindow = getSplitMainWindow();

    this.splitMainWindow.setLeftComponent(this.splitConfig);
  			// Right side: tab 0 holds the graph and tab 1 the tables. The drawing methods replace
  			// these components by index.
  			JTabbedPane tabpane = new JTabbedPane();
				tabpane.addTab("Graph", new JPanel());
				tabpane.addTab("Table", new JScrollPane());
				this.splitMainWindow.setRightComponent(tabpane);
    pnlMainWindow = new JPanel();
    pnlMainWindow.setLayout(new BorderLayout());
    pnlMainWindow.add(this.splitMainWindow);

    this.exeInitialize  = getExeInitialize();  
    this.exeSave        = getExeSave();  
    this.exeCmd         = getExeCmd();  
    this.exeClose	    = getExeClose();
    
	JPanel southPanel = new JPanel();
	southPanel.setLayout(new BorderLayout());
    
    JPanel innerEastPanel = new JPanel();
    // Progress bar with range 0 to 100. The solver methods switch its message and activity on and
    // off.
    this.progressBar = new MyProgressBar(0, 100);
    this.progressBar.setPreferredSize(new Dimension(120, 20));
    this.progressBar.setBorderPainted(false);
    innerEastPanel.add(this.progressBar);

	southPanel.add(innerEastPanel, BorderLayout.EAST);
    JPanel pnlExeBtn = new JPanel();
    pnlExeBtn.add(this.exeInitialize);
    pnlExeBtn.add(this.exeSave);
    pnlExeBtn.add(this.exeCmd);
    pnlExeBtn.add(this.exeClose);
	// Switches the graph tab between the time course viewer and a scatter plot of the current
	// result panel.
	this.exeCheck = new JCheckBox("show scatter plot");
	this.exeCheck.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			showScatterAction();
		}
	});
    pnlExeBtn.add(this.exeCheck);
	this.exeReverseCheck = new JCheckBox("reverse");
	this.exeReverseCheck.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			showReverseScatterAction();
		}
	});
	// The reverse option appears only once a scatter plot is actually shown.
	this.exeReverseCheck.setVisible(false);
    pnlExeBtn.add(this.exeReverseCheck);
	southPanel.add(pnlExeBtn, BorderLayout.CENTER);
    
    mainPanel.add(pnlMainWindow, BorderLayout.CENTER);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
  }

	/**
	 * Does nothing before the first drawing. Otherwise it replaces graph tab 0 with a scatter plot
	 * or with the normal viewer, depending on the check box.
	 */
	private void showScatterAction(){
		if(srp == null){
			return;
		}
		if(exeCheck.isSelected()){
			// A null panel means no scatter plot can be drawn, so both check boxes are cleared and
			// reverse is hidden.
			ChartPanel scatterPanel = srp.showScatterPlot();
			if(scatterPanel == null){
				exeCheck.setSelected(false);
				exeReverseCheck.setSelected(false);
				exeReverseCheck.setVisible(false);
			}else{
				exeReverseCheck.setVisible(true);
				((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0,srp.showScatterPlot());
			}
		}else{
			exeReverseCheck.setSelected(false);
			exeReverseCheck.setVisible(false);
			((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0,srp.showViewer());
		}
	}

	/**
	 * Expects srp to exist. The reverse box is visible only after showScatterAction has shown a
	 * scatter plot.
	 */
	private void showReverseScatterAction(){
		if(exeReverseCheck.isSelected()){
			((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0,srp.showReverseScatterPlot());
		}else{
			((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0,srp.showScatterPlot());
		}
	}

	public boolean isShowScatter(){
		return exeCheck.isSelected();
	}
	
	public boolean isShowReverse(){
		return exeReverseCheck.isSelected();
	}

  /**
   * Both tables report edits back through SBaseChanged. The change amount tab exists only when the
   * model has species, so tabChangeAmount may stay null.
   */
  private void createConfigTabbedPane() {
    tabPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    // The dialog itself handles tab changes in stateChanged, which also receives spinner changes.
    tabPane.addChangeListener(this);
    tabSpecies			= new TabSpecies(this.sbmlPanelLists, this);
    
    tabSpecies.addSBaseEditorListener(this);
    tabParameters		= new TabParameters(this.sbmlPanelLists, this);
    tabParameters.addSBaseEditorListener(this);    
    tabParameterScan	= new TabParameterScan(this,this.paramaterScan,this.sbmlPanelLists);
    tabTabScanInteractive = new TabParameterScanInteractive(this.interactiveSimulation, this.sbmlPanelLists,this, this.tabSpecies, this.tabParameters, true);
    tabPlotSetting		= new TabPlotSetting();
    if(this.listOfOriginSpecies.size() > 0) 
    	tabChangeAmount		= new TabChangeAmount(this,this.changeAmount, this.sbmlPanelLists,this.tabSpecies,tabPlotSetting);
    tabResult		= new TabResult(this, this.sbmlPanelLists, this.listOfResult);
    tabResult.setOverlayMode(false);
  }

  /**
   * Null placeholders keep the Species and Change amount positions occupied and disabled when
   * there are no species, so the TAB_ indexes still match.
   */
  private void rgstConfigTabbedPane() {
    if(this.listOfOriginSpecies.size() > 0)
    	tabPane.addTab("Species"	, this.tabSpecies);
    else {
    	tabPane.addTab("Species"	, null);
    	tabPane.setEnabledAt(TAB_SPECIES, false);
    }
    tabPane.addTab("Parameters"	, this.tabParameters);
    if(this.listOfOriginSpecies.size() > 0)
    	tabPane.addTab("Change amount"	, this.tabChangeAmount);
    else {
    	tabPane.addTab("Change amount"	, null);
    	tabPane.setEnabledAt(TAB_CHANGEAMOUNT, false);
    }
    tabPane.addTab("Parameter Scan"	, this.tabParameterScan);
    tabPane.addTab("Interactive Simulation", this.tabTabScanInteractive);
    tabPane.addTab("Results"	, this.tabResult);
    if(this.listOfOriginSpecies.size() > 0)
    	tabPane.setEnabledAt(TAB_PARAMETERS, true);
  }

  private JButton getExeInitialize() {
    JButton _exeInitialize = new JButton("Initialize");
    _exeInitialize.addActionListener(this);
    return _exeInitialize;
  }
  
  private JButton getExeSave() {
    JButton _exeSave = new JButton("Save As");
    _exeSave.addActionListener(this);
    return _exeSave;
  }

  private JButton getExeCmd() {
    JButton _exeCmd = new JButton("Execute");
    _exeCmd.addActionListener(this);
    return _exeCmd;
  }  
  private JButton getExeClose() {
    JButton _exeClose = new JButton("Close");
    _exeClose.addActionListener(this);
    return _exeClose;
  }


  /**
   * The buttons write the solver name into storage, and the change amount tab follows them:
   * enabled for SOSlib, disabled for COPASI.
   */
  private void setSolverRadioButton() {
    ButtonGroup bgSolver = new ButtonGroup();
    rbSoslib = new JRadioButton("SOSlib", true);
    rbSoslib.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
	      solver.setSolverName("SOSlib");
		  if(tabChangeAmount!=null) {
			  tabPane.setEnabledAt(TAB_CHANGEAMOUNT, true);
		  }
		}
    });
    rbCopasi = new JRadioButton("COPASI");
    // COPASI can only be chosen when its Java binding is available.
    rbCopasi.setEnabled(Application.hasCopasiJava);
    rbCopasi.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
	      solver.setSolverName("COPASI");
		  if(tabChangeAmount!=null) {
			  tabPane.setEnabledAt(TAB_CHANGEAMOUNT, false);
		  }
		}
    });
    bgSolver.add(rbSoslib);
    bgSolver.add(rbCopasi);
    // A stored name of COPASI selects COPASI. Any other non-null name leaves SOSlib selected,
    // since it was created selected.
    if(solver!=null && solver.getSolverName()!=null) {
	  if(solver.getSolverName().equals("COPASI")) {
	    rbCopasi.setSelected(true);
	  }
    } else {
      rbSoslib.setSelected(true);      
    }
  }
  
  /**
   * Exponent range is -14 to 0. A stored tolerance is turned back into its exponent: 1.0E-8 gives
   * -8, and the int cast truncates toward zero, so 5.0E-7 (log10 about -6.3) gives -6.
   */
  private void setErrorToleranceSpinner() {
      int defaultValue = -6;
      int minValue = -14;
      int maxValue = 0;
      int stepValue = 1;
      SpinnerNumberModel model = null;
      if(errorTolerance!=null && errorTolerance.getRelativeTolerance()!=null) {
    	  double rt = Double.parseDouble(errorTolerance.getRelativeTolerance());
          int loadedValue = (int)Math.log10(rt);
          model = new SpinnerNumberModel(loadedValue, minValue, maxValue, stepValue);
      } else {
        model = new SpinnerNumberModel(defaultValue, minValue, maxValue, stepValue);
      }
      errorToleranceSpinner = new JSpinner(model);
      errorToleranceSpinner.addChangeListener(this);
  } 
  
  /**
   * End time spinner: default 100, minimum 0, step 0.5. A stored span replaces the default.
   */
  private JSpinner getSpnSpan() {
    double defaultValue = 100.0;
    double minValue = 0.0;
    double maxValue = Double.MAX_VALUE;
    double stepValue = 0.5;
    SpinnerNumberModel model = null;
    if(timeSpan!=null && timeSpan.getSpan()!=null) {
      double loaddefaultValue = Double.parseDouble(timeSpan.getSpan());
      model = new SpinnerNumberModel(loaddefaultValue, minValue, maxValue, stepValue);
    } else {
      model = new SpinnerNumberModel(defaultValue, minValue, maxValue, stepValue);
    }
    JSpinner _spnSpan = new JSpinner(model);
    _spnSpan.addChangeListener(this);
    return _spnSpan;
  }
  
  /**
   * Same model as getSpnSpan, but seeded with the given value rather than with timeSpan.
   */
  private JSpinner getSpnSpan(double defaultValues) {
	    double defaultValue = defaultValues;
	    double minValue = 0.0;
	    double maxValue = Double.MAX_VALUE;
	    double stepValue = 0.5;
	    SpinnerNumberModel model = null;
	    model = new SpinnerNumberModel(defaultValue, minValue, maxValue, stepValue);
	    JSpinner _spnSpan = new JSpinner(model);
	    _spnSpan.addChangeListener(this);
	    return _spnSpan;
	  }
  
  /**
   * Number of points spinner: default 100, minimum 0, step 1. A stored step replaces the default.
   */
  private JSpinner getSpnStep()       
  {
    double defaultValue = 100.0;
    double minValue = 0.0;
    double maxValue = Double.MAX_VALUE;
    double stepValue = 1.0;
    SpinnerNumberModel model = null;
    if(timeSpan!=null && timeSpan.getStep()!=null) {
      double loaddefaultValue = Double.parseDouble(timeSpan.getStep());
      model = new SpinnerNumberModel(loaddefaultValue, minValue, maxValue, stepValue);
    } else {
      model = new SpinnerNumberModel(defaultValue, minValue, maxValue, stepValue);
    }
    JSpinner _spnStep = new JSpinner(model);
    _spnStep.addChangeListener(this);
    return _spnStep;
  }

  /**
   * A JLabel used as a container with a 2x2 grid: label, end time spinner, label, points spinner.
   * setSpanValue relies on the end time spinner being child 1.
   */
  private JLabel getLblTimespan() {
    JLabel _lblTimespan = new JLabel();
    _lblTimespan.setBorder(new TitledBorder("Time span"));
    _lblTimespan.setLayout(new GridLayout(2,2));
    return _lblTimespan;
  }

  private JPanel getPnlConfig() {
    JPanel _pnlConfig = new JPanel();
    _pnlConfig.setLayout(new BorderLayout());
    return _pnlConfig;
  }


	public double getSpanValue() {
		return SpanValue;
	}

	public double getStepValue() {
		return StepValue;
	}

	public void setSpanValue(double SpanValue) {
		this.SpanValue = SpanValue;
	}
	
	/**
	 * Replaces the end time spinner with one holding the given value.
	 */
	public void setSpanValue(String SpanValue) {
		// Child 1 is the end time spinner. The replacement is inserted at the same index so the
		// grid order stays the same.
		lblTimespan.remove(1);
  		this.spnSpan = getSpnSpan(Double.parseDouble(SpanValue));
  		lblTimespan.add(spnSpan, 1);
	}

	public void setStepValue(double StepValue) {
		this.StepValue = StepValue;
	}

	/**
	 * Shows a warning that the given item must be larger than 0.
	 * @param msg name of the item
	 */
	public void showMoreThanZeroWarnDialog(String msg){
		// Uses a null parent, so the dialog is centered on the screen rather than on this panel.
		JOptionPane.showMessageDialog(
				null,
				"Please set ["+msg+"] as larger than 0.",
				"WARN",
				JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Warns when the end time or the number of points is 0.
	 * @return false after a warning
	 */
	public boolean validateSpinnerValue(){
		// Both spinners have a minimum of 0, so zero is the only value rejected here. End time is
		// checked before the number of points.
		double sp,st;
		sp = Double.parseDouble(String.valueOf(spnSpan.getValue()));
		st = Double.parseDouble(String.valueOf(spnStep.getValue()));
		if(sp == 0.0){
			showMoreThanZeroWarnDialog("End Time");
			return false;
		}else if(st == 0.0){
			showMoreThanZeroWarnDialog("Num. of Points");
			return false;
		}
		return true;
	}
	/**
	 * Warns when a checked parameter scan has an interval of 0.
	 * @return false after a warning
	 */
	public boolean validateParameterScanIntervalValue(){
		// Both intervals are parsed even when a scan is off, so both fields must hold numbers.
		// Only a checked scan with interval 0 is rejected.
		ParameterScan scan = tabParameterScan.getParameterScan();
		double in1,in2;
		in1 = Double.parseDouble(scan.getInterval(0));
		in2 = Double.parseDouble(scan.getInterval(1));
		if((scan.doScanParameter(0) && in1 == 0.0)
			||(scan.doScanParameter(1) && in2 == 0.0)){
			showMoreThanZeroWarnDialog("interval value");
			return false;
		}
		return true;
	}
	
  /**
   * Dispatches the four bottom buttons. Execute picks the run kind from the selected tab and the
   * check boxes, and isBeforeExecParamScan records whether a scan ran so the next drawing resets
   * colors.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == this.exeCmd) {
      if(!validateSpinnerValue()) return;
    	// On the change amount tab, the change amount values and scan intervals are checked only
    	// when the change amount box is ticked.
    	if(this.tabPane.getSelectedIndex()==TAB_CHANGEAMOUNT) {
    		if (tabChangeAmount != null && tabChangeAmount.isChkChangeAmount()) {
    			if(!validateParameterScanIntervalValue()) return;
    			if ( this.changeAmount.isExistIllegalValue() )	{
    				return;
    			}
    		}
    		// Stops the results tab blinking before a new run.
    		this.stopBlink();
    		
    		if(tabChangeAmount != null) {
	    		if(tabChangeAmount.isChkChangeAmount() && this.tabParameterScan.isCheckScan1() && this.tabParameterScan.isCheckScan2()) {
	    			// Two parameter scans with change amount
		    		this.calcChangeAmount2ParameterScanBatch();
	    			this.isBeforeExecParamScan = true;
	    		} else if(tabChangeAmount.isChkChangeAmount() && (this.tabParameterScan.isCheckScan1() || this.tabParameterScan.isCheckScan2())) {
	    			// One parameter scan with change amount
	    			this.calcChangeAmount1ParameterScanBatch();
	    			this.isBeforeExecParamScan = true;
	    		} else if(tabChangeAmount.isChkChangeAmount()) {
	    			this.calcChangeAmount();
	    			this.isBeforeExecParamScan = false;
	    		} else {
	    			this.calcAndDrawResultImage();
	    			this.isBeforeExecParamScan = false;
	    		}
	    	} else {
    			this.calcAndDrawResultImage();
    			this.isBeforeExecParamScan = false;
	    	}
    	} else if(this.tabPane.getSelectedIndex() == TAB_PARAMETERSCAN) {
			if(!validateParameterScanIntervalValue()) return;
    		this.stopBlink();
    		if(tabChangeAmount==null) {
    			this.calcAndDrawResultImage();
    			this.isBeforeExecParamScan = false;
    		} else if(tabChangeAmount.isChkChangeAmount() && this.tabParameterScan.isCheckScan1() && this.tabParameterScan.isCheckScan2()) {
    			if ( this.changeAmount.isExistIllegalValue() )	{
        			return;
        		}
    	  		this.calcChangeAmount2ParameterScanBatch();
	    	} else if(tabChangeAmount.isChkChangeAmount() && (this.tabParameterScan.isCheckScan1() || this.tabParameterScan.isCheckScan2())) {
	    		if ( this.changeAmount.isExistIllegalValue() )	{
	    			return;
	    		}
	    		this.calcChangeAmount1ParameterScanBatch();
	    		this.isBeforeExecParamScan = true;
	    	} else if(tabParameterScan.isCheckScan1() && this.tabParameterScan.isCheckScan2()) {
	    		this.calc2ParameterScanBatch();
	    		this.isBeforeExecParamScan = true;
	    	} else if((!this.tabParameterScan.isCheckScan1()) && (!this.tabParameterScan.isCheckScan2())) {
	    		this.calcAndDrawResultImage();
	    		this.isBeforeExecParamScan = false;
	    	} else {
	      	this.calc1ParameterScanBatch();
	      	this.isBeforeExecParamScan = true;
    		}
    	} else {
    		this.stopBlink();
			this.calcAndDrawResultImage();
			this.isBeforeExecParamScan = false;
    	}
      } else if (e.getSource() == this.exeClose) {
        confirmExit(this);
      } else if (e.getSource() == this.exeSave) {
    	  processSave("saveAs");
      } else if (e.getSource() == this.exeInitialize) {
    	  processInitialize();
      }
    } catch (SOSlibException ep) {
    	JOptionPane.showMessageDialog(
    			null, "Simulation Failed: \n"+ep.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	return;
    }
  	// After a run, the reverse or plain scatter view is rebuilt from the new result panel if its
  	// box is still checked.
  	if(this.isShowReverse()){
  		this.showReverseScatterAction();
  	}else if(this.isShowScatter()) {
  		this.showScatterAction();
  	}
  	repaint();
  }

  /**
   * Saves the model (.xml), the simulation settings (.sim) and the results.
   * @param mode "saveAs" always asks for a file
   */
  private void processSave(String mode) {
	    // "save" reuses thisModelPath when one is known. Otherwise the user picks a .sim file, and
	    // its prefix becomes the base for the .sim, .xml and _result paths.
	    String path;
	    if (thisModelPath != null && !mode.equals("saveAs") ) {
		    path = thisModelPath;
	    } else {
	    	path = PoliteFileDialog.getSelectedFilePath("Select file", ".sim", 1);
	    	// Cancelling the file dialog aborts the save without writing anything.
	    	if (path == null) return;
	    	path = PoliteFileDialog.getPrefix(path);
	    }
	    File outputFile = new File(path + ".sim");
	    try {
		    if (listOfResult != null) {	    	
			    int lastIndex = path.lastIndexOf(File.separator);
			    String pathHeader = path.substring( lastIndex, path.length());
			    File dir = new File(path + "_result");	    
			    dir.mkdir();
		      for (int k = 0; k < listOfResult.size(); k++) {
		    	  SBMLResults allResults = (SBMLResults)listOfResult.get(k);
		    	  if(allResults.getPath() != null) {
		    		  // A result already backed by a file is read back first and given column
		    		  // names from the change amount species list and the reaction ids.
		    		  allResults.getOutputFile(allResults.getPath());
		    		  ArrayList specieList = this.changeAmount.getSpeciesList();
		              String[] species = new String[specieList.size()];
		              for (int i = 0; i < specieList.size(); i++) {
		            	  species[i] = (String)specieList.get(i);
		              }
		              if(allResults.getSpecies() != null) allResults.getSpecies().setNames(species);
		            
		            // Collect the reaction ids.
		            ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		            int lstSize = (int)lstReaction.size();
		            String[] reactions = new String[lstSize];
		            for (int i = 0; i < lstSize; i++) {
		              Reaction reaction = (Reaction)lstReaction.get(i);
		              reactions[i] = reaction.getId();
		            }
		            if(allResults.getFluxes() != null) allResults.getFluxes().setNames(reactions);
		    	  }
		    	  // Each result is written and then pointed at its new file, so a later load reads
		    	  // it from there.
		    	  allResults.outputFile(path + "_result"+File.separator + "result" + allResults.getParameterInfo() + ".txt");
		    	  allResults.setPath(path + "_result"+File.separator + "result" + allResults.getParameterInfo() + ".txt");
		      }
		    }
	    	} catch (Exception ex) { 
	    		ex.printStackTrace();
	    	}
	    // Settings are saved together with the original value snapshots, colors, visibility and
	    // result list.
	    this.simulationInfo.setListOfOriginSpecies(this.listOfOriginSpecies);
	    this.simulationInfo.setListOfOriginReactions(this.listOfOriginReactions);
	  	this.simulationInfo.setSpeciesColorSet(this.speciesColorSet);
			this.simulationInfo.setSpeciesVisible(this.speciesVisible);
	  	this.simulationInfo.setListOfResults(this.listOfResult);
	    this.simulationInfo.setSbmlPanelLists(this.sbmlPanelLists);
	    this.simulationInfo.setListOfOriginGlobalParameters(this.listOfOriginGlobalParameters);
	    this.simulationInfo.write(outputFile);
	    
		// The model is written from the main window's current model frame.
		MainWindow multiwindow = (MainWindow)access.getMyFrame();
		MultiWindowFrame multiwindowFrame = multiwindow.getCurrentModel();
		multiwindow.getCurrentModel().getPath();
		String outPutPath = outputFile.getAbsolutePath();   
		String modelFormat = "";
		if (outPutPath.length() > 4) {
			File xmlFile = new File(path + ".xml");
			try {
				// Models with repaired species are exported as pure SBML.
				HashMap hash = access.getCurrentModel().getSBModel().getHashRepairSpecies();
				// A model without repaired species is written as is. Otherwise it is exported as
				// plain SBML, and the message says so.
				if(hash.keySet().isEmpty()) {
					filer.write(xmlFile, multiwindowFrame);	
				} else {
					filer.export(this.sbframe, xmlFile, this.spec);
					modelFormat = " as pure SBML";
				}
			} catch (Exception exception) {
				// If writing the model fails, an error dialog is shown and thisModelPath stays
				// unchanged.
				access.openErrorDialog(exception);
				return;				
			}
			// Recent files
			RecentFiles recentFiles = new RecentFiles();
			// The saved model is added to the recent files, and the frame is marked as saved.
			recentFiles.add(xmlFile.getAbsolutePath());
			multiwindowFrame.saveDone();
		}
		
		String saveMessage = "";
		if(this.listOfResult != null) {
			saveMessage = "Saved model(.xml)"+ modelFormat+", simulation condition (.sim) and results (_result/) files.";
		} else {
			saveMessage = "Saved model(.xml)"+ modelFormat+", and simulation condition (.sim) ";
		}
		thisModelPath = path;
		  JOptionPane.showMessageDialog(
					null,
					saveMessage,
					"Information",
					JOptionPane.INFORMATION_MESSAGE);
  }
  /**
   * Restores the initial values of species and parameters.
   */
  private void processInitialize() {
	  // Puts the model back to the snapshot values and moves the interactive sliders to match.
	  // Slider targets are matched by species id, parameter sliders by position.
	  ArrayList listOfInitial = this.interactiveSimulation.getInteractiveParameterList("initial value");
	  this.setSelectedModelTab();
		ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		// Matches each live species with its snapshot by id. The amount is restored if the
		// snapshot had an initial amount set, otherwise the concentration.
		for (int i = 0; i < lstSBase.size(); i++) {
			Species species = (Species)lstSBase.get(i);
			for (int k = 0; k < listOfOriginSpecies.size(); k++) {
				Species origin = (Species)listOfOriginSpecies.get(k);
				if(origin.getId().equals(species.getId())) {
					if(origin.isSetInitialAmount()) {
						species.setInitialAmount(origin.getInitialAmount());
					} else {
						species.setInitialConcentration(origin.getInitialConcentration());
					}
					species.setBoundaryCondition(origin.getBoundaryCondition());
					species.setConstant(origin.getConstant());
					// Sliders for initial values whose target is this species get the restored
					// number as text.
					for (int j = 0; j < listOfInitial.size(); j++) {
						SliderValue sv = (SliderValue)listOfInitial.get(j);
						if(sv.getTarget().equals(species.getId())) {
							if(origin.isSetInitialAmount()) {
								sv.setValue(String.valueOf(origin.getInitialAmount()));
							} else {
								sv.setValue(String.valueOf(origin.getInitialConcentration()));
							}
						}
					}
				}
			}
		}
	
		ArrayList listOfParam = this.interactiveSimulation.getInteractiveParameterList("parameter value");
		ListOf lstGlobalParam = this.sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
		lstSBase = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		
		int index = 0;
		// Global parameters come first in the slider list, so slider index equals the position in
		// the global snapshot.
		if(lstGlobalParam.size() > 0) {
			for (int j = 0; j < lstGlobalParam.size(); j++) {
				Parameter parameter = (Parameter)lstGlobalParam.get(j);
					Parameter originparameter = (Parameter)this.listOfOriginGlobalParameters.get(index);
					parameter.setValue(originparameter.getValue());
					parameter.setConstant(originparameter.getConstant());
					SliderValue sv = (SliderValue)listOfParam.get(index++);
					sv.setValue(String.valueOf(originparameter.getValue()));
			}
		}
		
		index = 0;
		// Local parameters are restored in the same reaction-then-parameter order that
		// setInitialValues used to fill the snapshot list.
		for (int i = 0; i < lstSBase.size(); i++) {
			Reaction reaction = (Reaction)lstSBase.get(i);
			ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
			for (int j = 0; j < lstParameter.size(); j++) {
				Parameter parameter = (Parameter)lstParameter.get(j);
					Parameter originparameter = (Parameter)this.listOfOriginReactions.get(index);
					parameter.setValue(originparameter.getValue());
					parameter.setConstant(originparameter.getConstant());
					// The sliders of the local parameters follow those of the global ones.
					SliderValue sv = (SliderValue)listOfParam.get((int)lstGlobalParam.size() + index++);
					sv.setValue(String.valueOf(originparameter.getValue()));
			}
		}
		
		this.isChanged = false;
		// Refreshes list panels 0 to 6 and marks the model frame changed.
		for (int i = 0; i < 7; i++) {
			SBaseChanged(i);			
		}
		// Rebuilds the tabs as on a first start, selecting the Species tab.
		this.processTableReload(true);
  }
  
  /**
   * Rebuilds the configuration tabs from the current model.
   */
  public void processTableReload(boolean initialize) {
	  	// Recreates every settings tab from the current model at its fixed index. The Species and
	  	// Parameters tabs keep their column models, and the interactive tab keeps its range
	  	// tables.
	  	ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
	  	setSpeciesData(lstSBase);
	    int index = tabPane.getSelectedIndex();
	    tabPane.remove(tabSpecies);
	    tabPane.remove(tabParameters);
	    tabPane.remove(tabChangeAmount);
	    tabPane.remove(tabParameterScan);
	    tabPane.remove(tabTabScanInteractive);
	    tabPane.remove(tabResult);
	    
	    // Column models are carried over so column widths and order survive the rebuild.
	    TableColumnModel tm = tabSpecies.getColmunModel();
	    tabSpecies			= new TabSpecies(this.sbmlPanelLists, this);
	    tabSpecies.setColmunModel(tm);
	    tabSpecies.addSBaseEditorListener(this);
	    tabPane.add(tabSpecies			, "Species"	, 0);
	    tabSpecies.setTabChangeAmount(tabChangeAmount);
	    tm = tabParameters.getColmunModel();
	    tabParameters		= new TabParameters(this.sbmlPanelLists, this);
	    tabParameters.setColmunModel(tm);
	    tabParameters.addSBaseEditorListener(this);
	    tabPane.add(tabParameters		, "Parameters"	, 1);   

	    tabPane.add(tabChangeAmount		, "Change amount"	, 2);

	    tabParameterScan	= new TabParameterScan(this,this.paramaterScan,this.sbmlPanelLists);
	    tabPane.add(tabParameterScan	, "Parameter Scan"	, 3);  	    
	    
	  	// The radio choice and both range tables are captured before the interactive tab is
	  	// replaced.
	  	boolean isrbInitialSelected = this.tabTabScanInteractive.isrbInitialSelected();
	    String[][] tblDataStorageSpecies = null;
	    String[][] tblDataStorageReactions = null;
	    tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value"));
	    tblDataStorageReactions = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value"));
	    tabTabScanInteractive = new TabParameterScanInteractive(this.interactiveSimulation, this.sbmlPanelLists,this, this.tabSpecies, this.tabParameters, initialize);
	    tabPane.add(tabTabScanInteractive, "Interactive Simulation", 4);		    

	    tabPane.add(tabResult		, "Results"	, 5);
	    tabPane.repaint();
	    // On initialize, only the parameter ranges are applied again, and the first tab is
	    // selected.
	    if(initialize) {
		    this.tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions, false);
	    	tabPane.setSelectedIndex(0);
	    } else {
		    // Otherwise old and new range tables are combined with getTblDataStorage. The kind
		    // selected by the radio button is applied last, and the previous tab stays selected.
		    if(isrbInitialSelected){
			    tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
			    this.tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions, false);
			    
			    tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
			    this.tabTabScanInteractive.setDefineRangeValue(tblDataStorageSpecies, true);
		    } else {
			    tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
			    this.tabTabScanInteractive.setDefineRangeValue(tblDataStorageSpecies, true);
			    
			    tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
			    this.tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions, false);
		    }
		    this.tabTabScanInteractive.setrbInitialSelected(isrbInitialSelected);
	    	tabPane.setSelectedIndex(index);
	    }
  }
  
  /**
   * Imports change amount values from a CSV file.
   */
  private void importAction () {

	  // Expects the layout exportAction writes: a Span line, a Step line, a header line, then one
	  // row per species with name, initial value and amounts. Any parse or index failure shows an
	  // Illegal file format warning.
	  String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", 0);
	  if (path == null) return;
	  try{
		  FileReader reader = new FileReader(path);
		  BufferedReader in = new BufferedReader(reader);
		  String line;
		  StringTokenizer token;
		  // Span
		  line = in.readLine ();
		  // The first token is the label and the second the value. It must equal the stored span
		  // exactly as a double, or the import stops with a warning.
		  token = new StringTokenizer(line,",");
		  token.nextToken();
		  String span = token.nextToken();
		  double dspan = Double.parseDouble(span);
		  double span2 = Double.parseDouble(this.changeAmount.getSpan());
		  if(dspan != span2) {
			    JOptionPane.showMessageDialog(
						null,
						"Couldn't adjust [End Time] values between this simulation setting and the imported file",
						"WARN",
						JOptionPane.ERROR_MESSAGE);
			    return;
		  }
		  // Step
		  line = in.readLine ();
		  token = new StringTokenizer(line,",");
		  token.nextToken();
		  String step = token.nextToken();
		  double dstep = Double.parseDouble(step);
		  double step2 = Double.parseDouble(this.changeAmount.getStep());
		  if(dstep != step2) {
			    JOptionPane.showMessageDialog(
						null,
						"Couldn't adjust [Num. of Points] values between this simulation setting and the imported file",
						"WARN",
						JOptionPane.ERROR_MESSAGE);
			    return;
		  }

		  // Header
		  line = in.readLine ();
		  // Species
		  String[][] data = this.changeAmount.getAmounts();
		  // The replacement grid has the shape of the stored amounts. More data rows than species
		  // make an index fail, which ends in the format warning.
		  String[][] replaceData = new String[data.length][data[0].length];
		  int lineCount = 0;
		  while((line = in.readLine())!=null) {
			    int l = 0, i = 0;
			    boolean endflg = true;
			    ArrayList rowData = new ArrayList();
			    boolean includeComma = false;
			    StringBuffer buf = new StringBuffer();
			    // Splits on commas. A field holding a double quote starts collecting, following
			    // fields are appended with commas until one whose only quote is its last character
			    // closes it, and the outer quotes are stripped.
			    while(endflg) {
				    if((i = line.indexOf(",",l)) != -1) {
				    	String s2 = line.substring(l,i);
				    	if(s2.indexOf("\"")!=-1 && includeComma == false) {
				    		includeComma = true;
				    		buf.append(s2);
				    		l = i + 1;
				    		continue;
				    	} else if(s2.indexOf("\"")==s2.length()-1 && includeComma){
				    		buf.append("," + s2);
					    	includeComma = false;
				    		s2 = buf.toString();
				    		i = s2.length();
				    		s2 = s2.substring(1, s2.length()-1);
				    		buf = new StringBuffer();
				    	} else if(includeComma) {
				    		buf.append("," + s2);
				    		l = i + 1;
				    		continue;
				    	}
				    	rowData.add(s2);
				        l = i + 1;
				    } else {
				    	rowData.add(line.substring(l, line.length()));
				    	endflg = false;
				    }
			    }
			    // The text null becomes an empty cell. Column 0 must match the species name and
			    // column 1 the initial value as a number.
			    for (i = 0; i < rowData.size(); i++) {
			    	String s2 = (String)rowData.get(i);			    	
			    	if (s2.equals("null")) s2 = "";
			      if (i == 0) {
			        String speciesName = data[lineCount][i];
			        if (!speciesName.equals(s2)) {
					    JOptionPane.showMessageDialog(
										null,
										"Couldn't adjust [SpeciesNames] between this model and the imported file",
										"WARN",
										JOptionPane.ERROR_MESSAGE);
					    return;
			        }
			      } else if (i == 1) {
			          String initialValue = data[lineCount][i];
			          double ini = Double.parseDouble(initialValue);
			          double ss = Double.parseDouble(s2);
			          if(ini != ss) {
		    				JOptionPane.showMessageDialog(
		    						null,
		    						"Couldn't adjust [InitialValue] between this model and the imported file",
		    						"WARN",
		    						JOptionPane.ERROR_MESSAGE);
		    				return;
			          }
			      }
			      replaceData[lineCount][i] = s2;
			    }
			    lineCount++;
		  }

		  // Read datas to "this.changeAmount.amounts"
		  for (int i = 0; i < replaceData.length; i++) {
      // Amounts are written straight into changeAmount.amounts, and only after every row has
      // passed the checks.
      for (int k = 0; k < replaceData[0].length; k++) {
        this.changeAmount.amounts[i][k] = replaceData[i][k];
      }
		  }
		  in.close();
		  reader.close();
	
		  // Refresh the GUI
		  this.tabChangeAmount.setLblChangeAmount();
	  } catch (Exception e) {
		    e.printStackTrace();
		    JOptionPane.showMessageDialog(
											null,
											"Illegal file format.",
											"WARN",
											JOptionPane.ERROR_MESSAGE);
	  }
  }

  /**
   * Exports change amount values to a CSV file.
   */
  private void exportAction () {

	  // Writes the layout importAction reads: Span and Step lines, the header names joined by
	  // commas, then the amounts grid.
	  String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", 1);
	  if (path == null) return;
	  try {
	    String comma = ",";
	    File file = new File(path);
	    if(!file.exists()) {
	        // The file is created if missing. FileWriter then replaces any earlier content.
	        file.createNewFile();
	    }
	    BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write("Span"+ comma + this.changeAmount.getSpan());
			bw.newLine();
			bw.write("Step"+ comma + this.changeAmount.getStep());
			bw.newLine();
			for (int i = 0; i < this.changeAmount.getHeaderName().size(); i++) {
				String header = (String)this.changeAmount.getHeaderName().get(i);
	    	bw.write(header);
	    	if(i+1<this.changeAmount.getHeaderName().size()) {
	    		bw.write(comma);
	    	}
	    }
	    bw.newLine();
	    
	    String[][] data = this.changeAmount.getAmounts();
	    for (int i = 0; i < data.length; i++) {
	      for (int k = 0; k < data[0].length; k++) {
	        String param = data[i][k];
	        if (param == null) {
	        	param = "";
	        } else if (param.indexOf(comma) != -1) {
	        	param = "\"" + param + "\"";
	        }
	        bw.write(param);
	        if (k + 1 < data[0].length) {
		    bw.write(comma);
	        }
	      }
	      bw.newLine();
	    }
	    bw.flush();
	    bw.close();
	  } catch (Exception e) {
	    // Write errors are only printed. No message is shown to the user.
	    e.printStackTrace();
	  }
  }
  /**
   * Runs a simple simulation and draws the result.
   */
  public void calcAndDrawResultImage () {
	  	// Runs one simulation with the selected solver, then replaces the graph and table views
	  	// with a new result panel while keeping the previous panel's check boxes and range
	  	// spinners.
	  	boolean selectedSpecies = true;
	  	boolean selectedCompartments = false;
	  	boolean selectedParameters = false;
	  	boolean selectedFluxes = false;	  	
	  	// -1 marks "no previous panel". The range values are restored below only when minV was
	  	// read from an existing panel.
	  	double maxRange = -1;
	  	double minV = -1, maxV = -1, timV = -1;
	  	String scal = "";
	  	// A model without species shows parameters instead of species by default.
	  	if(this.listOfOriginSpecies.size() == 0) {
	  		selectedSpecies = false;
  		selectedParameters = true;
	  	}
	  	SBMLResults results = null;
	  	try {
	  		// A solver failure is reported here, and the views stay unchanged.
	  		results = this.solveODE2(this.rbCopasi.isSelected());
	  	} catch (SOSlibException e) {
			  JOptionPane.showMessageDialog(
					  null, "Simulation Failed: \n"+e.getMessage(),
					  "Error",
					  JOptionPane.ERROR_MESSAGE);
			  return;
	  	}

	  	if(this.srp !=null) {
	  		selectedSpecies = this.srp.getCheckSpeciesSelected();
	  		selectedCompartments = this.srp.getCheckCompartmentSelected();
	  		selectedParameters = this.srp.getCheckParameterSelected();
	  		selectedFluxes = this.srp.getCheckFluxSelected();
	  		if((selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes)) {
		  		minV = this.srp.getMinRangeSpinner();
		  		maxV = this.srp.getMaxRangeSpinner();
		  		timV = this.srp.getTimeIntervalSpinner();
		  		scal = this.srp.getScaleListSelected();
	  		}
			// After a scan, only species are shown on the next single run.
			if (this.isBeforeExecParamScan && this.srp.getListOfResult() != null) {
				selectedSpecies = true;
				selectedCompartments = false;
				selectedParameters = false;
				selectedFluxes = false;
			}
	  	}
	    // The new panel starts with every category checked so setData prepares all of them. The
	    // remembered choices are applied afterwards through checkBoxAction.
	    this.srp = new SimulationResultPanel(this, this.sbmlPanelLists);
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);
		
			// In overlay mode, or after a scan, the stored colors are dropped so the new panel
			// assigns its own.
			if (this.tabResult.isOverlayMode()||(this.isBeforeExecParamScan && this.srp.getListOfResult() != null) ) {
				this.speciesColorSet = null;
				this.speciesVisible = null;
			}
			srp.setData(results, this.speciesColorSet, this.speciesVisible);
			// The divider position is saved and restored because replacing the graph component may
			// move it.
			int divLocation = splitMainWindow.getDividerLocation ();
	    ((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0, srp.showViewer());
	    splitMainWindow.setDividerLocation(divLocation);
	    this.createAllResultTab();
		this.speciesColorSet = srp.getSpeciesColorSet();
	    this.speciesVisible = srp.getSpeciesVisible();
	    // The single result replaces any earlier list, and the results tab leaves overlay mode.
	    this.listOfResult = new ArrayList();
	    this.listOfResult.add(this.srp.getAllResults());
	    this.tabResult.setWritingButton(false);
	    this.tabResult.setOverlayMode(false);
	    this.tabResult.reload(this.listOfResult);
		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);
		srp.checkBoxAction(null);
	    maxRange = srp.getMaxRangeNow();
	    // Previous scale and ranges come back. A changed maximum range or end time since the last
	    // drawing overrides the old setting, e.g. end time 100 to 200 sets the time interval
	    // spinner to 200.
	    if(minV >= 0) {
	    	srp.setScaleList(scal);
	    	srp.setMinRangeSpinner(minV);
	    	srp.setMaxRangeSpinner(maxV);
	    	srp.setTimeIntervalSpinner(timV);
	    	if(this.beforeMaxRange != maxRange) {
		    	srp.setMaxRangeSpinner(maxRange);
	    	}
	    	if(this.beforeEndTime != ((Double)this.spnSpan.getValue()).doubleValue())
		    	srp.setTimeIntervalSpinner(((Double)this.spnSpan.getValue()).doubleValue());
	    }
	    
    	// Remembers this drawing's end time and range for the comparison on the next drawing.
    	this.beforeEndTime = ((Double)this.spnSpan.getValue()).doubleValue();
    	this.beforeMaxRange = maxRange;    	
    	srp.updateSpinnerPositon(this.exeCheck.isSelected());
  }
  /**
   * Draws a given result, for example one loaded from a file, or runs a new simulation when
   * results is null. Only in that second case is the result list replaced.
   */
  public void calcAndDrawLoadResultImage (SBMLResults results, boolean selectedSpecies, boolean selectedCompartments, boolean selectedParameters, boolean selectedFluxes) {
	  	this.stopBlink();
	  	double maxRange = -1;
	  	double minV = -1, maxV = -1, timV = -1;
	  	String scal = "";
	  	if(srp !=null && (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes)) {
	  		minV = this.srp.getMinRangeSpinner();
	  		maxV = this.srp.getMaxRangeSpinner();
	  		timV = this.srp.getTimeIntervalSpinner();
	  		scal = this.srp.getScaleListSelected();
	  	}
	    this.srp = new SimulationResultPanel(this, this.sbmlPanelLists);
		boolean updateTable = false;
		new Thread(new MyTask(this));
		

		// A null result triggers a fresh simulation, and updateTable then puts it in the result
		// list.
		if(results == null) {
			try {
				results = this.solveODE2(this.rbCopasi.isSelected());
	    	updateTable = true;
			} catch (SOSlibException e) {
				  JOptionPane.showMessageDialog(
						  null, "Simulation Failed: \n"+e.getMessage(),
						  "Error",
						  JOptionPane.ERROR_MESSAGE);
				  return;
			}
		} 
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);
		
    try{
        // A result backed by a file is read from it before its columns are named.
        if(results.getPath() != null && !results.getPath().equals("")) {
        	results.getOutputFile(results.getPath());
        }
	} catch (IOException e) {
		e.printStackTrace();
	}
      // Species columns are named from listOfSpeciesData and flux columns from the reaction ids,
      // in list order.
      int lstSize = this.listOfSpeciesData.size();
      String[] species = new String[lstSize];
      SpeciesData sp;
      for (int i = 0; i < this.listOfSpeciesData.size(); i++) {
		  sp = (SpeciesData)this.listOfSpeciesData.get(i);
		  species[i] = sp.getSpecies().getId();
      }
      TimeCourse s_values = results.getSpecies();
      if(s_values != null) s_values.setNames(species);
  
      // Collect the reaction ids.
      ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
      lstSize = (int)lstReaction.size();
      String[] reactions = new String[lstSize];
      for (int i = 0; i < lstSize; i++) {
        Reaction reaction = (Reaction)lstReaction.get(i);
        reactions[i] = reaction.getId();
      }
      TimeCourse f_values = results.getFluxes();
      if(f_values != null) f_values.setNames(reactions);
			
			// Overlay mode or a previous scan drops the stored colors. The scan flag is cleared
			// here so only one drawing resets them.
			if (this.tabResult.isOverlayMode()||this.isBeforeExecParamScan) {
	    	this.speciesColorSet = null;
				this.speciesVisible = null;
				this.isBeforeExecParamScan = false;
			}
			srp.setData(results, this.speciesColorSet, this.speciesVisible);
			int divLocation = splitMainWindow.getDividerLocation ();
	    ((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0, srp.showViewer());
	    splitMainWindow.setDividerLocation(divLocation);
	    this.createAllResultTab();
		this.speciesColorSet = srp.getSpeciesColorSet();
	    this.speciesVisible = srp.getSpeciesVisible();
	    if(updateTable) {
		    this.listOfResult = new ArrayList();
		    this.listOfResult.add(this.srp.getAllResults());
		    this.tabResult.setOverlayMode(false);
		    this.tabResult.reload(this.listOfResult);
	    }
		// The requested check states are applied after setData, as in calcAndDrawResultImage.
		srp.setCheckSpeciesSelected(selectedSpecies);
			srp.setCheckCompartmentSelected(selectedCompartments);
			srp.setCheckParameterSelected(selectedParameters);
			srp.setCheckFluxSelected(selectedFluxes);
			srp.checkBoxAction(null);
	    maxRange = srp.getMaxRangeNow();
	    if(minV >= 0) {
	    	srp.setScaleList(scal);
	    	srp.setMinRangeSpinner(minV);
	    	srp.setMaxRangeSpinner(maxV);
	    	srp.setTimeIntervalSpinner(timV);
	    	if(this.beforeMaxRange != maxRange) {
		    	srp.setMaxRangeSpinner(maxRange);
	    	}
	    	if(this.beforeEndTime != ((Double)this.spnSpan.getValue()).doubleValue())
		    	srp.setTimeIntervalSpinner(((Double)this.spnSpan.getValue()).doubleValue());
	    }
    	this.beforeEndTime = ((Double)this.spnSpan.getValue()).doubleValue();
    	this.beforeMaxRange = maxRange;    	
    	srp.updateSpinnerPositon(this.exeCheck.isSelected());
  }

	/**
	 * Fills the Table tab of the right pane with four tables from the current panel's combined
	 * result: species, fluxes, parameters and compartments. A null time course leaves its table
	 * empty.
	 */
	private void createAllResultTab() {
		JTabbedPane tab = new JTabbedPane();
		SBMLResults result = this.srp.getAllResults();
		TimeCourse species = result.getSpecies();
		JTable tableSpecies = new JTable();
		tableSpecies.setColumnSelectionAllowed(true);
		if(species!=null) {
		// Rows are time points and columns are the course's names. Auto resize is off so many
		// columns keep their widths and scroll sideways.
		DefaultTableModel modelSpecies = new DefaultTableModel(species.getValuesToObject(),species.getNamesToObject());
		tableSpecies.setModel(modelSpecies);
		tableSpecies.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollSpecies = new JScrollPane();
		// Row headers list the time values beside the table, and the corner cell shows the header
		// text.
		scrollSpecies.setRowHeaderView(new TableRowHeader (tableSpecies, this.getResultTableRowHeader(result.getTime())));
		scrollSpecies.setCorner(JScrollPane.UPPER_LEFT_CORNER,
		                  new CornerHeader(tableSpecies, this.getCornerHeader()));
		scrollSpecies.getViewport().add(tableSpecies);
		JPanel speciesPanel = new JPanel(new BorderLayout());
		speciesPanel.add(scrollSpecies, BorderLayout.CENTER);
		tab.addTab("species", speciesPanel);
		
		TimeCourse fluxes = result.getFluxes();
		JTable tableFluxes = new JTable();
		tableFluxes.setColumnSelectionAllowed(true);
		if(fluxes!=null) {
		DefaultTableModel modelFluxes = new DefaultTableModel(fluxes.getValuesToObject(),fluxes.getNamesToObject());
		tableFluxes.setModel(modelFluxes);
		tableFluxes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollFluxes = new JScrollPane();
		scrollFluxes.setRowHeaderView(new TableRowHeader (tableFluxes, this.getResultTableRowHeader(result.getTime())));
		scrollFluxes.setCorner(JScrollPane.UPPER_LEFT_CORNER,
		                  new CornerHeader(tableFluxes, this.getCornerHeader()));
		scrollFluxes.getViewport().add(tableFluxes);
		JPanel fluxesPanel = new JPanel(new BorderLayout());
		fluxesPanel.add(scrollFluxes, BorderLayout.CENTER);
		tab.addTab("fluxes", fluxesPanel);
		
		TimeCourse parameters = result.getParameters();
		JTable tableParameters = new JTable();
		tableParameters.setColumnSelectionAllowed(true);
		if(parameters!=null) {
		DefaultTableModel modelParameters = new DefaultTableModel(parameters.getValuesToObject(),parameters.getNamesToObject());
		tableParameters.setModel(modelParameters);
		tableParameters.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollParameters = new JScrollPane();
		scrollParameters.setRowHeaderView(new TableRowHeader (tableParameters, this.getResultTableRowHeader(result.getTime())));
		scrollParameters.setCorner(JScrollPane.UPPER_LEFT_CORNER,
		                  new CornerHeader(tableParameters, this.getCornerHeader()));
		scrollParameters.getViewport().add(tableParameters);
		JPanel parametersPanel = new JPanel(new BorderLayout());
		parametersPanel.add(scrollParameters, BorderLayout.CENTER);
		tab.addTab("parameters", parametersPanel);

		TimeCourse compartments = result.getCompartments();
		JTable tableCompartments = new JTable();
		tableCompartments.setColumnSelectionAllowed(true);
		if(compartments!=null) {
		DefaultTableModel modelCompartments = new DefaultTableModel(compartments.getValuesToObject(),compartments.getNamesToObject());
		tableCompartments.setModel(modelCompartments);
		tableCompartments.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollCompartments = new JScrollPane();
		scrollCompartments.setRowHeaderView(new TableRowHeader (tableCompartments, this.getResultTableRowHeader(result.getTime())));
		scrollCompartments.setCorner(JScrollPane.UPPER_LEFT_CORNER,
		                  new CornerHeader(tableCompartments, this.getCornerHeader()));
		scrollCompartments.getViewport().add(tableCompartments);
		JPanel compartmentsPanel = new JPanel(new BorderLayout());
		compartmentsPanel.add(scrollCompartments, BorderLayout.CENTER);
		tab.addTab("compartments", compartmentsPanel);
		
		((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(1, tab);
	}
	
	public String getCornerHeader() {
		return " time / names ";
	}
	
	/**
	 * Turns each time value into its string, e.g. {0.0, 0.5} gives "0.0" and "0.5".
	 */
	private Vector getResultTableRowHeader(double[] time) {
		Vector listOfHeader = new Vector();
		for (int i = 0; i < time.length; i++) {
			listOfHeader.add(Double.toString(time[i]));
		}
		return listOfHeader;
	}
  /**
   * Draws several stored results at once. listOfVisibleResults picks the results,
   * listOfOverlayedSpecies picks the species, and isSpeciesColorReset drops the stored colors
   * first.
   */
  public void calcAndDrawLoadResultImage (Boolean[] listOfVisibleResults, Boolean[] listOfOverlayedSpecies, boolean selectedSpecies, boolean selectedCompartments, boolean selectedParameters, boolean selectedFluxes, boolean isSpeciesColorReset) {
	  	double maxRange = -1;
	  	double minV = -1, maxV = -1, timV = -1;
	  	String scal = "";
	  if(srp !=null && (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes)) {
	  	minV = this.srp.getMinRangeSpinner();
	  	maxV = this.srp.getMaxRangeSpinner();
	  	timV = this.srp.getTimeIntervalSpinner();
	  	scal = this.srp.getScaleListSelected();
	  }
	    this.srp = new SimulationResultPanel(this, this.sbmlPanelLists);
		  srp.setCheckSpeciesSelected(true);
		  srp.setCheckCompartmentSelected(true);
		  srp.setCheckParameterSelected(true);
		  srp.setCheckFluxSelected(true);
	    if(isSpeciesColorReset) {
	    	this.speciesColorSet = null;
	    	this.speciesVisible = null;
	    }
			// Takes the whole stored result list; the two flag arrays choose what is drawn from
			// it.
			srp.setData(listOfVisibleResults, listOfOverlayedSpecies, this.listOfResult, this.speciesColorSet, this.speciesVisible);
		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);
		srp.checkBoxAction(null);
			int divLocation = splitMainWindow.getDividerLocation ();
	    ((JTabbedPane)splitMainWindow.getRightComponent()).setComponentAt(0, srp.showViewer());
	    splitMainWindow.setDividerLocation(divLocation);
	    this.createAllResultTab();
		this.speciesColorSet = srp.getSpeciesColorSet();
	    this.speciesVisible = srp.getSpeciesVisible();
	    maxRange = srp.getMaxRangeNow();
	    if(minV >= 0) {
	    	srp.setScaleList(scal);
	    	srp.setMinRangeSpinner(minV);
	    	srp.setMaxRangeSpinner(maxV);
	    	srp.setTimeIntervalSpinner(timV);
	    	if(this.beforeMaxRange != maxRange) {
		    	srp.setMaxRangeSpinner(maxRange);
	    	}
	    	if(this.beforeEndTime != ((Double)this.spnSpan.getValue()).doubleValue())
		    	srp.setTimeIntervalSpinner(((Double)this.spnSpan.getValue()).doubleValue());
	    }
	    
    	this.beforeEndTime = ((Double)this.spnSpan.getValue()).doubleValue();
    	this.beforeMaxRange = maxRange;    	
    	srp.updateSpinnerPositon(this.exeCheck.isSelected());
  }
  public void calcChangeAmount1ParameterScanBatch() throws SOSlibException {
  	// For each value of the one checked scan, runs a change amount simulation in SOSlib segments,
  	// merges the segments into one result, and collects one result per scanned value. The species
  	// values are restored from the change amount table afterwards.
  	ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();  	
  	ChangeAmount amount = this.tabChangeAmount.getChangeAmount();
		ArrayList listOfHeader = amount.getHeaderName();
		ArrayList listOfSpecies = amount.getSpeciesList();
		String[][] tblDataStorage = amount.getAmounts();
		String span = amount.getSpan();
		String step = String.valueOf(this.spnStep.getValue());
		// range is the time between points, e.g. span 100 with 200 points gives 0.5. Each segment
		// asks for its length divided by range as its number of points.
		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step)); 
		double range = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)/Double.parseDouble(step),scale));
		String startSpan = "0", endSpan ="";
		this.listOfResult = new ArrayList();
			
		String target = "";
		double from = 0, to = 0, interval = 0;
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		// The first checked scan is used. With neither checked the method returns without running
		// anything.
		if(this.tabParameterScan.isCheckScan1()) {
	        	from = Double.parseDouble(scan.getFrom(0));
	        	to = Double.parseDouble(scan.getTo(0));
	        	interval = Double.parseDouble(scan.getInterval(0));
	        	target = scan.getTarget(0);
		} else if(this.tabParameterScan.isCheckScan2()){
        	from = Double.parseDouble(scan.getFrom(1));
        	to = Double.parseDouble(scan.getTo(1));
        	interval = Double.parseDouble(scan.getInterval(1));
        	target = scan.getTarget(1);
		} else {
			return;
		}
		// A start above the end scans downward, e.g. from 3 to 1 steps down by the interval.
		boolean incremented = true;
		if(from > to) {
			incremented = false;
		}
		int scale1 = StringTool.getScale(from,interval);
		this.listOfResult = new ArrayList();
	    // Make a list of species
				String[] specieNames = new String[listOfSpecies.size()];
			
	    // Make a list of reactions
	    ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
	    String[] reactions = new String[(int)lstReaction.size()];
    	// A helper thread runs for the whole batch while the progress bar shows the executing
    	// message. It is stopped when the batch ends or a segment fails.
    	Thread t2 = new Thread(new MyTask(this));
    	this.progressBar.setDrawString(EXECUTING);
		this.progressBar.setActive(true);
    	t2.start();
		while(true) {
		ArrayList stackOfResult = new ArrayList();
  	span = amount.getSpan();
  	step = String.valueOf(this.spnStep.getValue());
	startSpan = "0";
	endSpan ="";
	// Species are matched to the model list by index k. A species whose name equals the target
	// gets the scanned value as its initial amount or concentration.
	for (int k = 0; k < listOfSpecies.size(); k++) {
		  Species specie = (Species)lstSBase.get(k);
		  if(specie.getName().equals(target)) {
			  if(specie.isSetInitialAmount()) {
				  specie.setInitialAmount(from);
			  } else {
				  specie.setInitialConcentration(from);
			  }
		  }
		  specieNames[k] = specie.getName();
	}
	
    // A target "reaction:parameter" sets that reaction's local parameter. Any other target leaves
    // rid empty, so no reaction matches.
    StringTokenizer token = new StringTokenizer(target,":");
    String rid = "";
    String id = "";
    if (token.countTokens() == 2) {
      rid	= token.nextToken();
      id	= token.nextToken();
    }
    for (int i = 0; i < lstReaction.size(); i++) {
      Reaction reaction = (Reaction)lstReaction.get(i);
      if (reaction.getId().equals(rid)) {
        // Get KineticLaw object
        KineticLaw law = reaction.getKineticLaw();
        // Get a list of parameter values
        ListOf lstParameter = law.getListOfParameters();
        for (int j = 0; j < lstParameter.size(); j++) {
          Parameter parameter = (Parameter)lstParameter.get(j);
          if (parameter.getId().equals(id)) {
    		  parameter.setValue(from);
    		  break;
          }
        }
      }
	  reactions[i] = reaction.getId();
    }
		// Simulate each segment up to the next time with changed amounts.
		for (int i = 2; i < listOfHeader.size(); i++) {
			// Each time column with at least one filled cell closes a segment at that header time.
			// Columns 0 and 1 hold the name and initial value.
			String header = (String)listOfHeader.get(i);
			boolean flg = false;
			for (int k = 0; k < listOfSpecies.size(); k++) {
				String data = tblDataStorage[k][i];
				if(data != null && data.equals("")==false) {
					flg = true;
					endSpan = header;
					break;
				}
			}
			if(flg) {
				// Segment length is the header time minus the start, e.g. change at 40 from 0
				// gives 40, with 40/0.5 = 80 points at range 0.5.
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(endSpan)-Double.parseDouble(startSpan),scale));
				SBMLResults beforeResults = null;
				try {
					beforeResults = this.solveODE2(Double.toString(dspan),
							StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
				} catch (SOSlibException e) {
					// On failure the helper thread and progress bar are reset before the exception
					// reaches actionPerformed.
					t2.stop();
					this.progressBar.setDrawString("");
					this.progressBar.setActive(false);
					this.progressBar.setDrawStart(0);
					this.paintImmediately();
			    	repaint();
					throw e;
				}
				beforeResults.setParameterInfo(startSpan+"to"+endSpan);
				stackOfResult.add(beforeResults);
				startSpan = endSpan;
	
				// The next segment starts from the table value where a cell is filled, otherwise
				// from the last simulated value. A filled value also overwrites the segment's last
				// row, so the merged curve shows the jump.
				for (int k = 0; k < listOfSpecies.size(); k++) {
					Species specie = (Species)lstSBase.get(k);
					String initialQuantity = tblDataStorage[k][i];
					if(initialQuantity != null && initialQuantity.equals("")==false) {
						if(specie.isSetInitialAmount()) {
							specie.setInitialAmount(Double.parseDouble(initialQuantity));
						} else {
							specie.setInitialConcentration(Double.parseDouble(initialQuantity));
						}
						TimeCourse species = beforeResults.getSpecies();	
						species.setValues(species.getTimepoints()-1, k, Double.parseDouble(initialQuantity));
					} else {
						TimeCourse species = beforeResults.getSpecies();
						double resultValue = species.getValue(beforeResults.getTimepoints()-1,k);
						if(specie.isSetInitialAmount()) {
							specie.setInitialAmount(resultValue);
						} else {
							specie.setInitialConcentration(resultValue);
						}					
					}
				}
			} 
		}
		
		// A final segment runs from the last change time to the end time unless a change lies
		// exactly at the end.
		if(span.equals(startSpan) == false) {
	    	endSpan = span;
			double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)-Double.parseDouble(startSpan),scale));
			SBMLResults beforeResults = this.solveODE2(Double.toString(dspan),
					StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
			beforeResults.setParameterInfo(startSpan+"to"+endSpan);
			stackOfResult.add(beforeResults);
		}

		// Merge the segment results into one result.
		int resultCount = 0;
		// Neighbouring segments share their boundary point, so every segment after the first
		// contributes one point less: 81 and 121 points give 201.
		for (int i = 0; i < stackOfResult.size(); i++) {
			SBMLResults results = (SBMLResults)stackOfResult.get(i);
			resultCount += results.getTimepoints();
			if(i!=0) resultCount--;
		}
		
		ListOf listOfReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		SBMLResults newResults = new SBMLResults(resultCount, new double[resultCount]);
		TimeCourse newSpecies = new TimeCourse(resultCount, listOfSpecies.size());
		double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
		newSpecies.setValues(speciesvalues);
		newResults.setSpecies(newSpecies);
		
		TimeCourse newFluxes = new TimeCourse(resultCount, (int)listOfReaction.size());
		double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
		newFluxes.setValues(fluxesvalues);
		newResults.setFluxes(newFluxes);
		
		// Copies every segment row into the merged arrays, skipping the first row of each later
		// segment. The time of row index is range*index, e.g. index 4 at range 0.5 is 2.0.
		int index = 0;
		double[] timePoint = new double[resultCount];
		timePoint[0] = 0;
		for (int i = 0; i < stackOfResult.size(); i++) {
			SBMLResults results = (SBMLResults)stackOfResult.get(i);
			TimeCourse species = results.getSpecies();
			double[][] speciedata = species.getValues();
			
			TimeCourse fluxes = results.getFluxes();
			double[][] fluxData = fluxes.getValues();
			
			int k = 0;
			if(i!=0) k++;
			for (; k < results.getTimepoints(); k++) {
				speciesvalues[index][0] = range*index;
				fluxesvalues[index][0] = range*index;
				timePoint[index] = range*index;
				for (int j = 0; j < listOfSpecies.size(); j++) {
					speciesvalues[index][j] = speciedata[k][j];
				}
				for (int j = 0; j < listOfReaction.size(); j++) {
					fluxesvalues[index][j] = fluxData[k][j];
				}
				index++;
			}
		}
		newResults.setTimepoints(newResults.getTimepoints());
		newResults.setTime(timePoint);
		
		
		// The label names the scanned value, with ':' replaced by '_', e.g. R1:k1 = 0.5 becomes
		// R1_k1 = 0.5. processSave uses it in the file name.
		newResults.setParameterInfo(target +" = "+ from);
		newResults.setParameterInfo(newResults.getParameterInfo().replace(':','_'));
        newSpecies.setNames(specieNames);
        newFluxes.setNames(reactions);
        
		this.listOfResult.add(newResults);
		// The scan value advances through StringTool.convertNumberFormat. The loop ends once it
		// passes the end, so from 1 to 2 by 0.5 gives results for 1, 1.5 and 2.
		if (incremented) {
			from = Double.parseDouble(StringTool.convertNumberFormat(from+interval,scale1));
			
			if (from > to) {
				break;
			}
		} else {
			from = Double.parseDouble(StringTool.convertNumberFormat(from-interval,scale1));
			if (from < to) {
				break;
			}
		}
		} // end while
		// Column 1 of the table holds the initial values. They are written back so the model is
		// left as before the batch.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species specie = (Species)lstSBase.get(i);
			String initialQuantity = tblDataStorage[i][1];
			if(specie.isSetInitialAmount()) {
				specie.setInitialAmount(Double.parseDouble(initialQuantity));
			} else {
				specie.setInitialConcentration(Double.parseDouble(initialQuantity));
			}					
		}
		t2.stop();
		this.progressBar.setDrawString("");
		this.progressBar.setActive(false);
		this.progressBar.setDrawStart(0);
		this.paintImmediately();
    	repaint();
		// The scan results are shown as an overlay, and the results tab title starts blinking.
		this.tabResult.setWritingButton(false);
		this.tabResult.setOverlayMode(true);
		this.tabResult.reload(listOfResult);
		
	    JOptionPane.showMessageDialog(
				null,
				"The simulation was completed.",
				"Information",
				JOptionPane.INFORMATION_MESSAGE);
	    this.startBlink();
  }
  public void calcChangeAmount2ParameterScanBatch() throws SOSlibException {
	  	// Runs change amount simulations for every pair of values of the two scans. The second
	  	// scan is the inner loop, so results are ordered by the first value, then the second.
	  	ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();  	
    	ChangeAmount amount = this.tabChangeAmount.getChangeAmount();
  		ArrayList listOfHeader = amount.getHeaderName();
  		ArrayList listOfSpecies = amount.getSpeciesList();
  		String[][] tblDataStorage = amount.getAmounts();
  		String span = amount.getSpan();
  		String step = String.valueOf(this.spnStep.getValue());
  		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step)); 
  		double range = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)/Double.parseDouble(step),scale));
  		String startSpan = "0", endSpan ="";
  		this.listOfResult = new ArrayList();
  			
  		String target1 = "";
  		double from1 = 0, to1 = 0, interval1 = 0;
  		String target2 = "";
  		double from2 = 0, to2 = 0, interval2 = 0;
  		ParameterScan scan = this.tabParameterScan.getParameterScan();
            	from1 = Double.parseDouble(scan.getFrom(0));
            	to1 = Double.parseDouble(scan.getTo(0));
            	interval1 = Double.parseDouble(scan.getInterval(0));
            	target1 = scan.getTarget(0);
  		boolean incremented1 = true;
  		if(from1 > to1) {
  			incremented1 = false;
  		}
  		int scale1 = StringTool.getScale(from1,interval1);

        	from2 = Double.parseDouble(scan.getFrom(1));
        	to2 = Double.parseDouble(scan.getTo(1));
        	interval2 = Double.parseDouble(scan.getInterval(1));
        	target2 = scan.getTarget(1);
  		boolean incremented2 = true;
  		if(from2 > to2) {
  			incremented2 = false;
  		}
  		int scale2 = StringTool.getScale(from2,interval2);
  		this.listOfResult = new ArrayList();
  	    // Make a list of species
        String[] specieNames = new String[listOfSpecies.size()];
  	    // Make a list of reactions
  	    ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
  	    String[] reactions = new String[(int)lstReaction.size()];
    	Thread t2 = new Thread(new MyTask(this));
    	this.progressBar.setDrawString(EXECUTING);
		this.progressBar.setActive(true);
    	t2.start();
  		while(true) {
        	// The inner scan restarts from its configured start for each value of the outer scan.
        	from2 = Double.parseDouble(scan.getFrom(1));
        	to2 = Double.parseDouble(scan.getTo(1));
        	interval2 = Double.parseDouble(scan.getInterval(1));
        	target2 = scan.getTarget(1);
      		while(true) {
  		ArrayList stackOfResult = new ArrayList();
  	  	span = amount.getSpan();
  	  	step = String.valueOf(this.spnStep.getValue());
  		startSpan = "0";
  		endSpan ="";
  		for (int k = 0; k < listOfSpecies.size(); k++) {
  			  Species specie = (Species)lstSBase.get(k);
  			  // A species matching the first target gets the first value. Only a species not
  			  // matching the first target can receive the second value.
  			  if(specie.getName().equals(target1)) {
  				  if(specie.isSetInitialAmount()) {
  					  specie.setInitialAmount(from1);
  				  } else {
  					  specie.setInitialConcentration(from1);
  				  }
  			  } else if(specie.getName().equals(target2)) {
  				  if(specie.isSetInitialAmount()) {
  					  specie.setInitialAmount(from2);
  				  } else {
  					  specie.setInitialConcentration(from2);
  				  }
  			  }
  			  specieNames[k] = specie.getName();
  		}
  		
        // Both targets are split as "reaction:parameter". The second is applied only to a reaction
        // that is not the first target's reaction.
        StringTokenizer token = new StringTokenizer(target1,":");
        String rid = "";
        String id = "";
        if (token.countTokens() == 2) {
          rid	= token.nextToken();
          id	= token.nextToken();
        }
        StringTokenizer token2 = new StringTokenizer(target2,":");
        String rid2 = "";
        String id2 = "";
        if (token2.countTokens() == 2) {
            rid2	= token2.nextToken();
            id2	= token2.nextToken();
          }
        for (int i = 0; i < lstReaction.size(); i++) {
          Reaction reaction = (Reaction)lstReaction.get(i);
          if (reaction.getId().equals(rid)) {
            // Get KineticLaw object
            KineticLaw law = reaction.getKineticLaw();
            // Get a list of parameter values
            ListOf lstParameter = law.getListOfParameters();
            for (int j = 0; j < lstParameter.size(); j++) {
              Parameter parameter = (Parameter)lstParameter.get(j);
              if (parameter.getId().equals(id)) {
        		  parameter.setValue(from1);
        		  break;
              }
            }
          } else if (reaction.getId().equals(rid2)) {
              // Get KineticLaw object
              KineticLaw law = reaction.getKineticLaw();
              // Get a list of parameter values
              ListOf lstParameter = law.getListOfParameters();
              for (int j = 0; j < lstParameter.size(); j++) {
                Parameter parameter = (Parameter)lstParameter.get(j);
                if (parameter.getId().equals(id2)) {
          		  parameter.setValue(from2);
          		  break;
                }
              }
          }
		  reactions[i] = reaction.getId();
        }
  		// Simulate each segment up to the next time with changed amounts.
  		for (int i = 2; i < listOfHeader.size(); i++) {
  			String header = (String)listOfHeader.get(i);
  			boolean flg = false;
  			for (int k = 0; k < listOfSpecies.size(); k++) {
  				String data = tblDataStorage[k][i];
  				if(data != null && data.equals("")==false) {
  					flg = true;
  					endSpan = header;
  					break;
  				}
  			}
  			if(flg) {
  				// Segment lengths, point counts and the segment chain follow the one-parameter
  				// batch.
  				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(endSpan)-Double.parseDouble(startSpan),scale));
  				SBMLResults beforeResults = null;
  				try {
  					beforeResults = this.solveODE2(Double.toString(dspan),
  							StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
  				} catch (SOSlibException e) {
					this.progressBar.setDrawString("");
					this.progressBar.setActive(false);
					this.progressBar.setDrawStart(0);
					this.paintImmediately();
			    	repaint();
					throw e;
				}
  				beforeResults.setParameterInfo(startSpan+"to"+endSpan);
  				stackOfResult.add(beforeResults);
  				startSpan = endSpan;
  	
  				for (int k = 0; k < listOfSpecies.size(); k++) {
  					Species specie = (Species)lstSBase.get(k);
  					String initialQuantity = tblDataStorage[k][i];
  					if(initialQuantity != null && initialQuantity.equals("")==false) {
  						if(specie.isSetInitialAmount()) {
  							specie.setInitialAmount(Double.parseDouble(initialQuantity));
  						} else {
  							specie.setInitialConcentration(Double.parseDouble(initialQuantity));
  						}
  						TimeCourse species = beforeResults.getSpecies();	
  						species.setValues(species.getTimepoints()-1, k, Double.parseDouble(initialQuantity));
  					} else {
  						TimeCourse species = beforeResults.getSpecies();
  						double resultValue = species.getValue(beforeResults.getTimepoints()-1,k);
  						if(specie.isSetInitialAmount()) {
  							specie.setInitialAmount(resultValue);
  						} else {
  							specie.setInitialConcentration(resultValue);
  						}					
  					}
  				}
  			} 
  		}
  		
  		// The final segment up to the end time runs unless a change lies exactly at the end.
  		if(span.equals(startSpan) == false) {
  	    	endSpan = span;
  			double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)-Double.parseDouble(startSpan),scale));
  			SBMLResults beforeResults = this.solveODE2(Double.toString(dspan),
  					StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
  			beforeResults.setParameterInfo(startSpan+"to"+endSpan);
  			stackOfResult.add(beforeResults);
  		}

  		// Merge the segment results into one result.
  		int resultCount = 0;
  		// Shared boundary points are counted once, as in the one-parameter batch.
  		for (int i = 0; i < stackOfResult.size(); i++) {
  			SBMLResults results = (SBMLResults)stackOfResult.get(i);
  			resultCount += results.getTimepoints();
  			if(i!=0) resultCount--;
  		}
  		
  		ListOf listOfReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
  		SBMLResults newResults = new SBMLResults(resultCount, new double[resultCount]);
  		TimeCourse newSpecies = new TimeCourse(resultCount, listOfSpecies.size());
  		double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
  		newSpecies.setValues(speciesvalues);
  		newResults.setSpecies(newSpecies);
  		
  		TimeCourse newFluxes = new TimeCourse(resultCount, (int)listOfReaction.size());
  		double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
  		newFluxes.setValues(fluxesvalues);
  		newResults.setFluxes(newFluxes);
  		
  		int index = 0;
  		double[] timePoint = new double[resultCount];
  		timePoint[0] = 0;
  		for (int i = 0; i < stackOfResult.size(); i++) {
  			SBMLResults results = (SBMLResults)stackOfResult.get(i);
  			TimeCourse species = results.getSpecies();
  			double[][] speciedata = species.getValues();
  			
  			TimeCourse fluxes = results.getFluxes();
  			double[][] fluxData = fluxes.getValues();
  			
  			int k = 0;
  			if(i!=0) k++;
  			for (; k < results.getTimepoints(); k++) {
  				speciesvalues[index][0] = range*index;
  				fluxesvalues[index][0] = range*index;
  				timePoint[index] = range*index;
  				for (int j = 0; j < listOfSpecies.size(); j++) {
  					speciesvalues[index][j] = speciedata[k][j];
  				}
  				for (int j = 0; j < listOfReaction.size(); j++) {
  					fluxesvalues[index][j] = fluxData[k][j];
  				}
  				index++;
  			}
  		}
  		newResults.setTimepoints(newResults.getTimepoints());
  		newResults.setTime(timePoint);
  		
  		
  		// The label holds both values, e.g. R1_k1 = 0.5 , R2_k2 = 1.0.
  		newResults.setParameterInfo(target1 +" = "+ from1+" , " +target2+" = "+from2);
  		newResults.setParameterInfo(newResults.getParameterInfo().replace(':','_'));
          newSpecies.setNames(specieNames);
          newFluxes.setNames(reactions);
          
  		this.listOfResult.add(newResults);
  		// The inner value advances first. Once it passes its end, the outer value advances, and
  		// both loops end when the outer one passes its end.
  		if (incremented2) {
  			from2 = Double.parseDouble(StringTool.convertNumberFormat(from2+interval2,scale2));
  			
  			if (from2 > to2) {
  				break;
  			}
  		} else {
  			from2 = Double.parseDouble(StringTool.convertNumberFormat(from2-interval2,scale2));
  			if (from2 < to2) {
  				break;
  			}
  		}
      		} // end while
        	if (incremented1) {
      			from1 = Double.parseDouble(StringTool.convertNumberFormat(from1+interval1,scale1));
      			
      			if (from1 > to1) {
      				break;
      			}
      		} else {
      			from1 = Double.parseDouble(StringTool.convertNumberFormat(from1-interval1,scale1));
      			if (from1 < to1) {
      				break;
      			}
      		}
  		} // end while
  		// The initial values from table column 1 are restored in the model after all pairs have
  		// run.
  		for (int i = 0; i < listOfSpecies.size(); i++) {
  			Species specie = (Species)lstSBase.get(i);
  			String initialQuantity = tblDataStorage[i][1];
  			if(specie.isSetInitialAmount()) {
  				specie.setInitialAmount(Double.parseDouble(initialQuantity));
  			} else {
  				specie.setInitialConcentration(Double.parseDouble(initialQuantity));
  			}					
  		}
		t2.stop();
		this.progressBar.setDrawString("");
		this.progressBar.setActive(false);
		this.progressBar.setDrawStart(0);
		this.paintImmediately();
    	repaint();
  		// Two-parameter results are shown as a list with show and write buttons rather than as an
  		// overlay.
  		this.tabResult.setShowButton(true);
  		this.tabResult.setWritingButton(true);
  		this.tabResult.setOverlayMode(false);
  		this.tabResult.reload(listOfResult);
  		
  	    JOptionPane.showMessageDialog(
  				null,
  				"The simulation was completed.",
  				"Information",
  				JOptionPane.INFORMATION_MESSAGE);
  	    this.startBlink();
  }
  /**
   * Runs a scan over one parameter.
   */  
  public void calc1ParameterScanBatch() throws SOSlibException {
	    // The solver returns one result per scanned value. Labels are assigned here in the same
	    // order, starting at from and moving by interval.
	    Object[] listOfResults;

	    listOfResults = this.solveODE3(rbCopasi.isSelected());
	

	    ParameterScan scan = this.tabParameterScan.getParameterScan();
	    String target = "";
	    double from = 0, to = 0, interval = 0;
	    // The first checked scan supplies target, range and interval, matching the choice made in
	    // solveODE3.
	    if (scan.doScanParameter(0)) {
		    target			= scan.getTarget(0);
		    from			= Double.parseDouble(scan.getFrom(0));
		    to				= Double.parseDouble(scan.getTo(0));
		    interval		= Double.parseDouble(scan.getInterval(0));
	    } else if (scan.doScanParameter(1)) {
		    target			= scan.getTarget(1);
		    from			= Double.parseDouble(scan.getFrom(1));
		    to				= Double.parseDouble(scan.getTo(1));
		    interval		= Double.parseDouble(scan.getInterval(1));
	    }
		boolean incremented = true;
		if(from > to) {
			incremented = false;
		}
		this.listOfResult = new ArrayList();
	    double start = from;
		int scale = StringTool.getScale(start,interval); 
		// The n-th result is labelled from + n*interval (or minus, for a downward scan), each step
		// passed through StringTool.convertNumberFormat.
		for (int i = 0; i < listOfResults.length; i++) {
			SBMLResults result = (SBMLResults)listOfResults[i];
			result.setParameterInfo(target +" = "+ start);
			result.setParameterInfo(result.getParameterInfo().replace(':','_'));
			if (incremented) {
				start = Double.parseDouble(StringTool.convertNumberFormat(start+interval,scale));
			} else {
				start = Double.parseDouble(StringTool.convertNumberFormat(start-interval,scale));
			}
		
			this.listOfResult.add(result);
		}

	  	// One-parameter results are shown as an overlay, and the results tab title starts
	  	// blinking.
	  	this.tabResult.setWritingButton(false);
		this.tabResult.setOverlayMode(true);
		this.tabResult.reload(this.listOfResult);
		
	    JOptionPane.showMessageDialog(
				null,
				"The simulation was completed.",
				"Information",
				JOptionPane.INFORMATION_MESSAGE);
	    this.startBlink();
  }

  /**
	 * Runs a scan over two parameters.
	 */  
	public void calc2ParameterScanBatch() throws SOSlibException {
		// The solver returns one array per value of the first scan, each holding one result per
		// value of the second scan.
		Object[] listOfResults;
		listOfResults = this.solveODE4(rbCopasi.isSelected());
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target1 = "";
		double from1 = 0, to1 = 0, interval1 = 0;
		String target2 = "";
		double from2 = 0, to2 = 0, interval2 = 0;

	        	from1 = Double.parseDouble(scan.getFrom(0));
	        	to1 = Double.parseDouble(scan.getTo(0));
	        	interval1 = Double.parseDouble(scan.getInterval(0));
	        	target1 = scan.getTarget(0);
		boolean incremented1 = true;
		if(from1 > to1) {
			incremented1 = false;
		}
		int scale1 = StringTool.getScale(from1,interval1);

        	from2 = Double.parseDouble(scan.getFrom(1));
        	to2 = Double.parseDouble(scan.getTo(1));
        	interval2 = Double.parseDouble(scan.getInterval(1));
        	target2 = scan.getTarget(1);
        	
		boolean incremented2 = true;
		if(from2 > to2) {
			incremented2 = false;
		}
		int scale2 = StringTool.getScale(from2,interval2);

			this.listOfResult = new ArrayList();
			double start = from1;
			double start2;
			int i = 0,k;
			// The outer index follows the first scan and the inner index the second, which
			// restarts from its start for every outer value.
			while(i < listOfResults.length) {
				Object[] array = (Object[])listOfResults[i];
				start2 = from2;
				for (k = 0; k < array.length; k++) {
					SBMLResults result = (SBMLResults)array[k];
					// The label holds both values with ':' replaced by '_', and the results are
					// appended in row order.
					result.setParameterInfo(target1 +" = "+ start+" , "
							+target2 +" = "+ start2);
					result.setParameterInfo(result.getParameterInfo().replace(':','_'));
					if (incremented2) {
						start2 = Double.parseDouble(StringTool.convertNumberFormat(start2+interval2,scale2));
					} else {
						start2 = Double.parseDouble(StringTool.convertNumberFormat(start2-interval2,scale2));
					}
					this.listOfResult.add(result);
				}
				if (incremented1) {
					start = Double.parseDouble(StringTool.convertNumberFormat(start+interval1,scale1));
				} else {
					start = Double.parseDouble(StringTool.convertNumberFormat(start-interval1,scale1));
				}
				i++;
			}
			// Results are listed with show and write buttons, without overlay.
			this.tabResult.setWritingButton(true);
			this.tabResult.setShowButton(true);
			this.tabResult.setOverlayMode(false);
			this.tabResult.reload(this.listOfResult);
			
		    JOptionPane.showMessageDialog(
					null,
					"The simulation was completed.",
					"Information",
					JOptionPane.INFORMATION_MESSAGE);
		    this.startBlink();
	  }
  /**
   * Runs the simulation in segments, changing species amounts at the
   * times given in the change amount table, and draws the merged result.
   */
  public void calcChangeAmount() throws SOSlibException {
	  	// Runs one simulation in SOSlib segments split at the change times of the change amount
	  	// table, merges them into one result and draws it. Species are taken from
	  	// listOfSpeciesData, so table rows must follow that list's order.
	  	ArrayList lstSBase = this.listOfSpeciesData;
	  	ChangeAmount amount = this.tabChangeAmount.getChangeAmount();
  		ArrayList listOfHeader = amount.getHeaderName();
  		ArrayList listOfSpecies = amount.getSpeciesList();
  		String[][] tblDataStorage = amount.getAmounts();
  		String span = amount.getSpan();
  		String step = String.valueOf(this.spnStep.getValue());
  		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step)); 
  		// range is the time between points: span 100 with 100 points gives 1.0, so a segment from
  		// 0 to 40 asks for 40 points.
  		double range = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)/Double.parseDouble(step),scale));
  		String startSpan = "0", endSpan ="";
  		this.listOfResult = new ArrayList();
		
    	Thread t2 = new Thread(new MyTask(this));
    	this.progressBar.setDrawString(EXECUTING);
		this.progressBar.setActive(true);
    	t2.start();
		// Columns from index 2 are change times. A column with any filled cell ends the current
		// segment at its header time.
		for (int i = 2; i < listOfHeader.size(); i++) {
			String header = (String)listOfHeader.get(i);
			boolean flg = false;
			for (int k = 0; k < listOfSpecies.size(); k++) {
				String data = tblDataStorage[k][i];
				if(data != null && data.equals("")==false) {
					flg = true;
					endSpan = header;
					break;
				}
			}
			if(flg) {
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(endSpan)-Double.parseDouble(startSpan),scale));
				SBMLResults beforeResults = null;
				try {
					beforeResults = this.solveODE2(Double.toString(dspan),
							StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
				} catch (SOSlibException e) {
					t2.stop();
					this.progressBar.setDrawString("");
					this.progressBar.setActive(false);
					this.progressBar.setDrawStart(0);
					this.paintImmediately();
			    	repaint();
					throw e;
				}
				beforeResults.setParameterInfo(startSpan+"to"+endSpan);

				// The segments are collected in listOfResult first and replaced by the merged
				// result further down.
				this.listOfResult.add(beforeResults);
				startSpan = endSpan;
	
				// Each species continues from the table value if one is given, or else from its
				// last simulated value. A given value also replaces the segment's last row.
				for (int k = 0; k < listOfSpecies.size(); k++) {
					SpeciesData specied = (SpeciesData)lstSBase.get(k);
					Species specie = specied.getSpecies();
					String initialQuantity = tblDataStorage[k][i];
					if(initialQuantity != null && initialQuantity.equals("")==false) {
						if(specie.isSetInitialAmount()) {
							specie.setInitialAmount(Double.parseDouble(initialQuantity));
						} else {
							specie.setInitialConcentration(Double.parseDouble(initialQuantity));
						}
						TimeCourse species = beforeResults.getSpecies();	
						species.setValues(species.getTimepoints()-1, k, Double.parseDouble(initialQuantity));
					} else {
						TimeCourse species = beforeResults.getSpecies();
						double resultValue = species.getValue(beforeResults.getTimepoints()-1,k);
						if(specie.isSetInitialAmount()) {
							specie.setInitialAmount(resultValue);
						} else {
							specie.setInitialConcentration(resultValue);
						}					
					}
				}
			}
		}
		// The segment from the last change to the end time runs unless a change lies exactly at
		// the end, e.g. changes at 40 and 100 with span 100 need no final segment.
		if(span.equals(startSpan) == false) {
	    	endSpan = span;
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)-Double.parseDouble(startSpan),scale));
				SBMLResults beforeResults;
				try {
					beforeResults = this.solveODE2(Double.toString(dspan),
							StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan, endSpan);
					beforeResults.setParameterInfo(startSpan+"to"+endSpan);
			        this.listOfResult.add(beforeResults);
				} catch (SOSlibException e) {
					t2.stop();
		    		this.progressBar.setDrawString("");
					this.progressBar.setActive(false);
					this.progressBar.setDrawStart(0);
					this.paintImmediately();
			    	repaint();
					throw e;
				}
		}

		// Merge the segment results into one result.
		int resultCount = 0;
		// Each segment after the first shares its start point with the previous end, so 41 and 61
		// points merge into 101.
		for (int i = 0; i < this.listOfResult.size(); i++) {
			SBMLResults results = (SBMLResults)this.listOfResult.get(i);
			resultCount += results.getTimepoints();
			if(i!=0) resultCount--;
		}
		
		ListOf listOfReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		SBMLResults newResults = new SBMLResults(resultCount, new double[resultCount]);
		TimeCourse newSpecies = new TimeCourse(resultCount, listOfSpecies.size());
		double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
		newSpecies.setValues(speciesvalues);
		newResults.setSpecies(newSpecies);
		
		TimeCourse newFluxes = new TimeCourse(resultCount, (int)listOfReaction.size());
		double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
		newFluxes.setValues(fluxesvalues);
		newResults.setFluxes(newFluxes);
		
		int index = 0;
		double[] timePoint = new double[resultCount];
		timePoint[0] = 0;
		for (int i = 0; i < this.listOfResult.size(); i++) {
			SBMLResults results = (SBMLResults)this.listOfResult.get(i);
			TimeCourse species = results.getSpecies();
			double[][] speciedata = species.getValues();
			
			TimeCourse fluxes = results.getFluxes();
			double[][] fluxData = fluxes.getValues();
			
			int k = 0;
			if(i!=0) k++;
			for (; k < results.getTimepoints(); k++) {
				speciesvalues[index][0] = range*index;
				fluxesvalues[index][0] = range*index;
				timePoint[index] = range*index;
				for (int j = 0; j < listOfSpecies.size(); j++) {
					speciesvalues[index][j] = speciedata[k][j];
				}
				for (int j = 0; j < listOfReaction.size(); j++) {
					fluxesvalues[index][j] = fluxData[k][j];
				}
				index++;
			}
		}		
		// Initial values from column 1 are written back, so the model is left as before the run.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			SpeciesData specied = (SpeciesData)lstSBase.get(i);
			Species specie = specied.getSpecies();
			String initialQuantity = tblDataStorage[i][1];
			if(specie.isSetInitialAmount()) {
				specie.setInitialAmount(Double.parseDouble(initialQuantity));
			} else {
				specie.setInitialConcentration(Double.parseDouble(initialQuantity));
			}					
		}
		// The segment list is replaced by the single merged result with its time axis.
		this.listOfResult = new ArrayList();
		this.listOfResult.add(newResults);
		newResults.setTimepoints(newResults.getTimepoints());
		newResults.setTime(timePoint);
		t2.stop();
		this.progressBar.setDrawString("");
		this.progressBar.setActive(false);
		this.progressBar.setDrawStart(0);
		this.paintImmediately();
    	repaint();
		// The merged result is drawn with the current panel's check states, or with species only
		// before the first drawing.
		if(this.srp != null)
			calcAndDrawLoadResultImage(newResults,srp.getCheckSpeciesSelected(),srp.getCheckCompartmentSelected(),srp.getCheckParameterSelected(),srp.getCheckFluxSelected());
		else
			calcAndDrawLoadResultImage(newResults,true,false,false,false);
		this.tabResult.setWritingButton(false);
		this.tabResult.setOverlayMode(false);
		this.tabResult.reload(this.listOfResult);
		// The time interval spinner follows a changed end time, matching the other drawing
		// methods.
		if(this.beforeEndTime != ((Double)this.spnSpan.getValue()).doubleValue())
	    	this.srp.setTimeIntervalSpinner(((Double)this.spnSpan.getValue()).doubleValue());
    	this.beforeEndTime = ((Double)this.spnSpan.getValue()).doubleValue();
  }

  public JLabel getPicLabel() {
	return picLabel;
  }

  /**
   * Refreshes the given list panel after an edit and marks the model frame as changed from the
   * control panel.
   */
  public void SBaseChanged(int numberOfList) {
	ListPanel listPanel = (ListPanel)this.sbmlPanelLists.getSBaseListPanel(numberOfList);
	listPanel.updateDialog();
	if (sbframe != null) sbframe.setChangedInControlPanel();
  }

  /**
   * Closes only when the user answers Yes (option 0). The overlay settings are closed first, and
   * the main window forgets this panel after disposal.
   */
  private void confirmExit(JDialog frame) {
    int answer = JOptionPane.showConfirmDialog(frame, "Are you sure you want to close the ControlPanel?", "Confirm Exit", JOptionPane.YES_NO_OPTION);
    if (answer == 0) {
    	tabResult.setCloseOverlaySetting();
    	frame.dispose();
    	((MainWindow)this.access).removeListOfCP(this);
    }
  }

  /**
   * Runs a two-parameter scan with the selected solver.
   */
  private Object[] solveODE4(boolean isCopasiSelected) throws SOSlibException {
	  
	  	// Builds the arguments for both scans, starts the chosen solver on its own thread, and
	  	// polls it every 500 ms on the calling thread, repainting the progress bar synchronously
	  	// until it ends.
	  	String[] args = initForSolveODE();
		
	    ParameterScan scan = this.tabParameterScan.getParameterScan();
	    
	    	// The first scan fills argument slots 5 to 9 and the second slots 10 to 14.
	    	setParameterScanArgs(args, scan, 0);
	    	setParameterScanArgs(args, scan, 1);
	    	
  	   Object[] listOfResults;
  	   ExecuteSolver execute;
  	   // COPASI takes a mode number (2 for a two-parameter scan). The ODE solver takes its own
  	   // PARAMETER_SCAN2 constant.
  	   if(isCopasiSelected) {
  		   execute = new ExecuteCopasi(args, 2);
  	   } else {
  		   execute = new ExecuteODESolver(args, ExecuteODESolver.PARAMETER_SCAN2);
  	   }
    	Thread t1 = new Thread(execute);
    	t1.start();
    	this.progressBar.setDrawString(EXECUTING);
    	this.progressBar.setActive(true);
		// The loop exits only when the solver reports an end, so a solver that never ends keeps
		// this thread waiting.
		while(!execute.isEnd()) {
			try {
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()) {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.progressBar.setDrawString("");
		this.progressBar.setActive(false);
		this.progressBar.setDrawStart(0);
		this.paintImmediately();
    	repaint();
		// A solver error becomes a SOSlibException carrying the solver's message, which
		// actionPerformed shows to the user.
		if(execute.isError()) {
			throw new SOSlibException(execute.getErrorMessage());
		} else {
			listOfResults = execute.getListOfResults();
		}
  	   return listOfResults;
  	}

  	/**
  	 * Joins the configured input folder and input file name with the platform separator.
  	 */
  	private String getInputFileName() {
	  	String inputFileName = SimulationProperties.getInstance().getInitParameter ( "input_path" ) + 
		  	System.getProperty("file.separator") + SimulationProperties.getInstance().getInitParameter ( "input_file_name" );
	  	return inputFileName;
  	}
  	
  /**
   * Runs a one-parameter scan with the selected solver.
   */
  private Object[] solveODE3(boolean isCopasiSelected) throws SOSlibException {
	  
  	// Same procedure as solveODE4, for a single scan. Either scan's settings go into slots 5 to 9,
  	// which is why the second scan is written with an explicit start index of 5.
  	String[] args = initForSolveODE();
	
    ParameterScan scan = this.tabParameterScan.getParameterScan();
    	if(scan.doScanParameter(0)) {
    		setParameterScanArgs(args, scan, 0);
    	} else if(scan.doScanParameter(1)) {
        	setParameterScanArgs(args, scan, 1, 5);
    	}
    	
  	   Object[] listOfResults;
  	   ExecuteSolver execute;
  	   if(isCopasiSelected) {
  		    execute = new ExecuteCopasi(args, 1);
  	   } else {
  		   execute = new ExecuteODESolver(args, ExecuteODESolver.PARAMETER_SCAN1);
  	   }
  	   Thread t1 = new Thread(execute);
  	   t1.start();
	this.progressBar.setDrawString(EXECUTING);
  this.progressBar.setActive(true);
	while(!execute.isEnd()) {
		try {
			this.paintImmediately();
			Thread.sleep(500);
			if(execute.isEnd()) {
				break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	this.progressBar.setDrawString("");
  this.progressBar.setActive(false);
	this.progressBar.setDrawStart(0);
  this.paintImmediately();
		repaint();
		if(execute.isError()) {
			throw new SOSlibException(execute.getErrorMessage());
		} else {
			listOfResults = execute.getListOfResults();
		}
	   return listOfResults;
	}
  	
  /**
   * Each scan occupies five slots (kind, target, from, to, step count) starting at 5 + param*5,
   * e.g. param 1 starts at 10.
   */
  private void setParameterScanArgs(String[] args, ParameterScan scan, int param) {
	  // Five arguments per scanned parameter, starting at index 5
	  int indexOfArgs = 5 + param*5;
	  setParameterScanArgs(args, scan, param, indexOfArgs);
  }
  /**
   * Slot i is the reaction id or empty, i+1 the species or parameter id, i+2 and i+3 the range as
   * typed, and i+4 the number of steps.
   */
  private void setParameterScanArgs(String[] args, ParameterScan scan, int param, int i) {
	  // An initial value target is taken from listOfSpeciesData at the index selected in the scan
	  // tab's combo box, so that list must match the combo order.
	  if (scan.getKindOfParameter(param).equals("initial value")) {
		   args[i] = "";
		   int index = this.tabParameterScan.getSelectedIndexCombo(param, "initial value");
		   SpeciesData sp = (SpeciesData)this.listOfSpeciesData.get(index);
		   args[i+1] = sp.getSpecies().getId();
	  } else if (scan.getKindOfParameter(param).equals("parameter value")) {
	    // A "reaction:parameter" target fills both slots. A target without a colon leaves the
	    // reaction slot empty.
	    StringTokenizer token = new StringTokenizer(scan.getTarget(param),":");
	    if (token.countTokens() == 1) {
		    args[i] = "";
		    args[i+1] = token.nextToken();
	    } else {
		    args[i] = token.nextToken();
		    args[i+1] = token.nextToken();
	    }
	  }
	  args[i+2] = scan.getFrom(param);
	  args[i+3] = scan.getTo(param);
	  
	  double pspan = 0;
	  // The span is the distance between from and to in either direction, so a downward scan gives
	  // a positive span too.
	  int scale = StringTool.getScale(Double.parseDouble(scan.getTo(param)),Double.parseDouble(scan.getFrom(param)));
	  if (Double.parseDouble(scan.getFrom(param)) < Double.parseDouble(scan.getTo(param))) {
		  pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getTo(param))-Double.parseDouble(scan.getFrom(param)),scale));
	  } else {
		  pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getFrom(param))-Double.parseDouble(scan.getTo(param)),scale));
	  }
	  // Step count is span over interval, e.g. from 1 to 3 with interval 0.5 gives span 2 and 4.0
	  // steps.
	  double pstep = Double.parseDouble(StringTool.convertNumberFormat(pspan/Double.parseDouble(scan.getInterval(param))));
	  args[i+4] = String.valueOf(pstep); 	  
  }

	/**
	 * Runs a single simulation with the selected solver.
	 */
	private SBMLResults solveODE2(boolean isCopasiSelected) throws SOSlibException {
		
		// Runs one simulation with the current model and settings. The solver thread is polled on
		// the calling thread while the progress bar is repainted.
		String[] args = initForSolveODE();

		ExecuteSolver execute;
		if(isCopasiSelected) {
			execute = new ExecuteCopasi(args, 0);
		} else {
			execute = new ExecuteODESolver(args, ExecuteODESolver.NORMAL_SOLVER);
		}
		// The solver runs on its own thread. This method still blocks until it ends, so the caller
		// gets the result directly.
		Thread t1 = new Thread(execute);
		t1.start();
	this.progressBar.setDrawString(EXECUTING);
this.progressBar.setActive(true);
		while(!execute.isEnd()) {
			try {
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()) {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.progressBar.setDrawString("");
this.progressBar.setActive(false);
		this.progressBar.setDrawStart(0);
this.paintImmediately();
		repaint();
		if(execute.isError()) {
			throw new SOSlibException(execute.getErrorMessage());
		}
		// Returns the single result of a finished, error-free run.
		return execute.getResults();
	}

	/**
	 * Writes the current model to the configured input file and fills the first five solver
	 * arguments. Slots 5 to 14 stay null unless a scan fills them.
	 */
	private String[] initForSolveODE() {
		String inputFileName = getInputFileName();
		
		this.writeXML(new File(inputFileName));
		// Slot 0 is the fixed string "dummy", slot 1 the model file, slots 2 and 3 end time and
		// number of points, and slot 4 the tolerance, e.g. exponent -6 gives "1.0E-6".
		String[] args = new String[15];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = String.valueOf(this.spnSpan.getValue());
		args[3] = String.valueOf(this.spnStep.getValue());
		args[4] = String.valueOf(Math.pow(10.0, ((Number)errorToleranceSpinner.getValue()).intValue()));
		return args;
	}
	
  /**
   * Runs one segment of a change amount simulation with SOSlib.
   */
  private SBMLResults solveODE2(String span, String step, String startSpan, String endSpan) throws SOSlibException {
  	// Runs one change amount segment directly through SOSlib on the calling thread, whatever
  	// solver is selected. Each segment gets its own input file, e.g. 0to40.xml in the input
  	// folder.
  	String inputFileName = SimulationProperties.getInstance().getInitParameter ( "input_path" ) + 
  		System.getProperty("file.separator") + startSpan + "to" + endSpan + ".xml";

  	this.writeXML(new File(inputFileName));
  	String[] args = new String[5];
  	args[0] = "dummy";
    args[1] = inputFileName;
    args[2] = String.valueOf(span);
    args[3] = String.valueOf(step);
    args[4] = String.valueOf(Math.pow(10.0, ((Number)errorToleranceSpinner.getValue()).intValue()));
    // Only slots 0 to 4 are passed: the segment file, its length, its number of points, and the
    // tolerance taken from the spinner.
    SBMLResults beforeResults = SOSlib.solveOde2(args);
	return beforeResults;
  }

  /**
	 * Writes the current model as SBML to the given file.
	 */
  private void writeXML(File resultFileName) {
    // Writes the current model as SBML to the given file, at the level and version of spec. Every
    // failure is only printed, so the solver may then read an older input file.
    try {
        // Selecting the model tab first makes getCurrentModel return this panel's model.
        this.setSelectedModelTab();
			this.sbmlDocument = this.access.getCurrentModel().getSBModel().getSBMLDocument();
			//set a level and version
			this.sbmlDocument.setLevelAndVersion(this.spec.getLevel(), this.spec.getVersion());

			// The model prepares itself for saving, with an extra step when level 1 is targeted.
			this.access.getCurrentModel().getSBModel().prepareSave ();		
			if (this.spec.getLevel() == 1)
				this.access.getCurrentModel().getSBModel().prepareSaveForLevel1();
			// The document is replaced by a copy from LibSBMLUtil built for this spec, and SBO
			// terms and MIRIAM meta ids are set on it before writing.
			this.sbmlDocument = LibSBMLUtil.getNotEnableAnnotationDocument(this.sbmlDocument, this.spec);

			this.access.getCurrentModel().getSBModel().setSBOTerm(this.sbmlDocument.getModel ());
			CelldUtil.resetMetaidAndAnnotationOfMiriam(this.access.getCurrentModel().getSBModel());
      // A file name SBMLFiler does not allow is written as a UTF-8 string through a stream.
      // Otherwise libSBML writes the file itself.
      if(!SBMLFiler.isAllowedFileName(resultFileName.getAbsolutePath())) {	
				try {
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(resultFileName.getAbsolutePath()), "UTF-8");
					SBMLWriter writer = new SBMLWriter();
					out.write(writer.writeToString(this.sbmlDocument));
					out.close();
					out = null;
				} catch (Exception e) {
				e.printStackTrace();
			}
      } else {
			SBMLWriter writer = new SBMLWriter();
			writer.writeSBML(this.sbmlDocument, resultFileName.getAbsolutePath());
			writer.delete();

			writer = null;
      }
    } catch (SIdFormatException sie) {
    	sie.printStackTrace();
    } catch (IOException ioe) {
    	ioe.printStackTrace();
    } catch (Exception ex) {
    	ex.printStackTrace();
    }
  }

  	private void readXML(File filepath) {
  		// Reads the SBML file and then sets parameter annotations on all its reactions. Errors are
  		// only printed, leaving sbmlDocument as it was.
  		try {
  		    SBMLReader reader = new SBMLReader();
  		    this.sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
  		    LibSBMLUtil.setParameterAnnotation(this.sbmlDocument.getModel().getListOfReactions());
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}

  /**
   * Updates menus, tabs and stored settings when a tab or a spinner changes.
   */
	public void stateChanged(ChangeEvent e) {
		// Handles both tab switches and spinner edits. The selected tab index is compared as a
		// string: "2" is Change amount, "4" Interactive Simulation and "5" Results.
		String tabId = String.valueOf(this.tabPane.getSelectedIndex());
		if(this.tabChangeAmount!=null) {
			// The Edit and Data menus are enabled only on the change amount tab.
			this.setChangeAmountMenu(tabId.equals("2") ? true : false);
		}
		// Opening the results tab stops the blinking title.
		if(tabId.equals("5")) {
			this.stopBlink();
		}
		if(this.tabChangeAmount!=null) {
			tabChangeAmount.setLabelChangeAmount( String.valueOf(this.spnSpan.getValue()) );
		}
		
	    // Tolerance edits are stored as the tolerance itself, e.g. an exponent of -8 is stored as
	    // "1.0E-8".
	    if(e.getSource() == errorToleranceSpinner) {
	        double rTolerance = Math.pow(10.0, ((Number)errorToleranceSpinner.getValue()).intValue());
	        errorTolerance.setRelativeTolerance ( String.valueOf(rTolerance) );
	    }
		// On the change amount tab, COPASI is disabled and the tab's species list, check box and
		// table are copied into the change amount storage.
		if(this.tabChangeAmount!=null && tabId.equals("2")) {
	    	  this.rbCopasi.setEnabled(false);
	    	  this.tabChangeAmount.setLblChangeAmount();
	    	  this.tabChangeAmount.setEnableStatusOnComponents();
	    	  this.changeAmount.setSpeciesList(this.tabChangeAmount.getSpeciesList());
	    	  this.changeAmount.setDoChangeAmount(this.tabChangeAmount.isChkChangeAmount());
	    	  this.changeAmount.setAmounts(this.tabChangeAmount.getTblDataStorage());
	    } else {
	    	// Away from that tab, COPASI is enabled again when its Java binding exists.
	    	if(Application.hasCopasiJava) {
	    		this.rbCopasi.setEnabled(true);
	    	}
	    	// On the interactive tab its slider labels are refreshed. On other tabs, span and step
	    	// edits are copied into timeSpan.
	    	if(tabId.equals("4")) {
    			this.tabTabScanInteractive.setSpLblSlider(true);
				}	
	    		else if(e.getSource() == spnSpan)	           { timeSpan.setSpan ( String.valueOf(this.spnSpan.getValue()) ); }
				else if(e.getSource() == spnStep )           { timeSpan.setStep ( String.valueOf(this.spnStep.getValue()) ); }
	    }
	}
	
	private void menuSaveActionPerformed(ActionEvent e) {
			processSave("save");
	}
	private void menuSaveAsActionPerformed(ActionEvent e) {
			processSave("saveAs");
	}
	private void menuSaveImageActionPerformed(ActionEvent e) {
		// Without a result panel there is nothing to save or print, so a message is shown instead
		// of the image dialog.
		if(this.srp == null) {
			JOptionPane.showMessageDialog(
		  			            this
		  		              ,"There is no save image. "
		  	  			,"warning."
		  		                 ,JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The second argument selects printing: false here for saving, true in
		// menuPrintActionPerformed.
		new ImageConfigDialog(this, false);
	}
	
	public SBMLPanelLists getSBMLPanelLists() {
		return this.sbmlPanelLists;
	}
	private void menuCloseActionPerformed(ActionEvent e) {
		confirmExit(this);
	}
	private void menuPrintActionPerformed(ActionEvent e) {
		if(this.srp == null) {
			JOptionPane.showMessageDialog(
					this
					, "There is no print image. "
					,"warning."
					,JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		new ImageConfigDialog(this, true);
	}
	
	private void menuCopyActionPerformed(ActionEvent e) {
		// Copies the selected change amount cells as text: each cell is followed by a tab and each
		// row by a newline. Null cells become empty.
		JTable table = this.tabChangeAmount.getMainTableObj();
		int[] cols = table.getSelectedColumns();
		int[] rows = table.getSelectedRows();
		String strCopy = "";
		for (int n = 0; n < rows.length; n++) {
			for (int z = 0; z < cols.length; z++) {
				String s = (String)table.getValueAt(rows[n],cols[z]);
				if(s == null) {
					s = "";
				}
				strCopy  += s + "\t";
			}
			strCopy += "\n";
		}
		this.copyStringToClipboard(strCopy);
	}
	private void menuPasteActionPerformed(ActionEvent e) {
		// Pastes tab-separated clipboard text into the change amount amounts from the selected
		// cell onward, then refreshes the table.
		ChangeAmount changeAmount = this.tabChangeAmount.getChangeAmount();
		JTable table = this.tabChangeAmount.getMainTableObj();
		int r = table.getSelectedRow();
		int c = table.getSelectedColumn();
		// Columns 0 and 1 hold the species name and initial value, so pasting there is ignored.
		if(c < 2) return;
		String buf = this.getStringFromClipboard("");
		if(buf == null) return;
		int[] selectColmns = table.getSelectedColumns();
		int[] selectRows = table.getSelectedRows();

		int col, row, nMaxRow, nMaxCol;
		// With one cell selected, pasting may fill up to the table's edge. With a block selected,
		// it is limited to the block.
		if((selectColmns.length < 2) && (selectRows.length < 2)){
			col = c;
			row = r;
			nMaxRow = table.getRowCount()-row;
			nMaxCol = table.getColumnCount()-col;
		} else {
			col = selectColmns[0];
			row = selectRows[0];
			nMaxRow = selectRows.length;
			nMaxCol = selectColmns.length;
		}
		StringTokenizer copyRow = new StringTokenizer(buf,"\n");
		int nCopyRow = copyRow.countTokens();

		// Mark empty cells with "null" so that the tokenizers keep them.
		StringBuffer replaceBuf = new StringBuffer("");
		String data = "";
		for (int j = 0; j < nCopyRow; j++) {
			String lowData = copyRow.nextToken();
			boolean endflg = true;
			// Appending a null String adds the text "null", so an empty cell such as in "1\t\t3"
			// becomes "1\tnull\t3" and keeps its place when tokenized. Empty trailing cells are
			// handled the same way.
			String nullString = null;
			for (int i = 0, l = 0; endflg;) {
				if((i = lowData.indexOf("\t",l)) != -1) {
					data = lowData.substring(l,i);
					if(data.equals("")) {
						replaceBuf.append(nullString);
					} else {
						replaceBuf.append(data);
					}
					replaceBuf.append("\t");
					l = i + 1;
				} else {
					if(lowData.substring(l, lowData.length()).equals("")) {
						replaceBuf.append(nullString);
					} else {
						replaceBuf.append(lowData.substring(l, lowData.length()));
					}
					endflg = false;
					replaceBuf.append("\n");
				}
			}
		}
		buf = replaceBuf.toString();
		copyRow = new StringTokenizer(buf,"\n");
		
		StringTokenizer copyCol = new StringTokenizer(copyRow.nextToken(),"\t");
		int nCopyCol = copyCol.countTokens();
		int nLoopCount;
		// When the clipboard has as many columns as the selection, the copied rows repeat down the
		// selection: 2 copied rows into 4 selected rows are pasted twice.
		if(nCopyCol == selectColmns.length) {
			nLoopCount = selectRows.length;
		} else {
			nLoopCount = 1;
		}
		int nLoopRowCount = 0;
		// Each pass restarts at the first copied row and moves the target row down by the number
		// of copied rows.
		for (int n = 0; n < nLoopCount; n += nCopyRow) {
			
			StringTokenizer copyList = new StringTokenizer(buf,"\n");
			int nRow = row;
			if(n < selectRows.length) {
			for(int nCount = 0;copyList.hasMoreTokens()&& nMaxRow > nCount;nCount++){
				int nColmun = col;
				StringTokenizer copyData = new StringTokenizer(copyList.nextToken(),"\t");
				// The marker "null" turns back into an empty cell. Cells beyond the allowed width
				// or height are skipped.
				for(int ncolCount = 0;copyData.hasMoreElements()&& nMaxCol > ncolCount;){
					String strItem = copyData.nextToken();
					if(strItem != null && strItem.equals("null")) {
						strItem = "";
					}
					if(nMaxRow > nLoopRowCount) {
	  				changeAmount.amounts[nRow][nColmun] = strItem;
						nColmun++;
						ncolCount++;
					}
				}
				nLoopRowCount++;
				nRow++;
			}
			row += nCopyRow;
			}
		}
		this.tabChangeAmount.setLblChangeAmount();
	}
	private void menuImportActionPerformed(ActionEvent e) {
		importAction();
	}
	private void menuExportActionPerformed(ActionEvent e) {
		exportAction();
	}
	private void menuRunActionPerformed(ActionEvent e) {
		this.calcAndDrawResultImage();
	}
	/**
	 * Creates the storage objects of the settings, or takes them from
	 * the loaded simulation info.
	 */	
	private void createStorageClasses() {
		// Without loaded settings, fresh storage objects are created. Otherwise they are taken
		// from slots 0 to 5 of the loaded simulation info, which must hold these types in this
		// order.
		if( this.simulationInfo == null ) {
			this.simulationInfo = new SimulationInfo(this);
		    this.timeSpan = new TimeSpan();
		    this.changeAmount = new ChangeAmount();
		    this.paramaterScan = new ParameterScan();
		    this.interactiveSimulation = new InteractiveSimulation();
		    this.errorTolerance = new ErrorTolerance();
		    this.solver = new Solver();
		} else {
		    this.timeSpan		       = (TimeSpan)this.simulationInfo.getSimulationInfo(0);	
		    this.changeAmount 		       = (ChangeAmount)this.simulationInfo.getSimulationInfo(1);
		    this.paramaterScan 		       = (ParameterScan)this.simulationInfo.getSimulationInfo(2);
		    this.interactiveSimulation = (InteractiveSimulation)this.simulationInfo.getSimulationInfo(3);
		    this.errorTolerance          = (ErrorTolerance)this.simulationInfo.getSimulationInfo(4);
		    this.solver                = (Solver)this.simulationInfo.getSimulationInfo(5);
		}
		
	}
	/**
	 * Registers the storage objects in the simulation info.
	 */
	private void setSimulationInfo() {
		// Registers the storage objects in slots 0 to 5, so later edits to them are what
		// processSave writes.
		this.simulationInfo.setSimulationInfo(this.timeSpan, 0);
		this.simulationInfo.setSimulationInfo(this.changeAmount, 1);
		this.simulationInfo.setSimulationInfo(this.paramaterScan, 2);
		this.simulationInfo.setSimulationInfo(this.interactiveSimulation, 3);
		this.simulationInfo.setSimulationInfo(this.errorTolerance, 4);
		this.simulationInfo.setSimulationInfo(this.solver, 5);
	}

	  /**
	   * The selection serves as both contents and clipboard owner.
	   */
	  public static void copyStringToClipboard( String str ) {
	    StringSelection ss = new StringSelection( str );
	    Toolkit.getDefaultToolkit().getSystemClipboard().setContents( ss, ss );
	  }
	  /**
	   * Returns null when the clipboard is empty, holds no text, or cannot be read.
	   */
	  public static String getStringFromClipboard( Object requestor ){
	    Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
	    Transferable t = c.getContents( requestor );
	    if( t == null )
	    	return null;

	    try {
	    	return (String)t.getTransferData( DataFlavor.stringFlavor );
	    } catch( IOException e ) {
	    	return null;
	    } catch( UnsupportedFlavorException e ) {
	    	return null;
	    }
	  }
	public SimulationResultPanel getSrp() {
		return this.srp;
	}
	
	public TimeSpan getTimeSpan() {
		return this.timeSpan;
	}

	public String getSpan() {
		return String.valueOf(this.spnSpan.getValue());
	}
	
	public String getStep() {
		return String.valueOf(this.spnStep.getValue());
	}
	
	public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) {
		this.speciesColorSet = speciesColorSet;
	}
	
	public void setSpeciesVisible(SpeciesVisible speciesVisible) {
		this.speciesVisible= speciesVisible;
	}
	
	  @Override
	  protected void processWindowEvent(WindowEvent e) {
	      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	    	  int answer = JOptionPane.showConfirmDialog(this, "Are you sure you want to close the ControlPanel?", "Confirm Exit", JOptionPane.YES_NO_OPTION);
	          if (answer == 0){
	        	tabResult.setCloseOverlaySetting();
	            dispose();
	            ((MainWindow)this.access).removeListOfCP(this);
	          }
	      }
	  }
	
	public boolean isOverlayMode() {
		return this.tabResult.isOverlayMode();
	}
	
	/**
	 * Menu 1 is Edit and menu 2 is Data, as built in createMenuBar.
	 */
	public void setChangeAmountMenu(boolean enable) {
		JMenuBar menuBar = this.getJMenuBar();
		menuBar.getMenu(1).setEnabled(enable);
		menuBar.getMenu(2).setEnabled(enable);
	}

	/**
	 * Blinks the title of the results tab until interrupted.
	 */
	public void run() {
		// Toggles the last tab's title color between yellow and black every 500 ms until
		// interrupted, marking results that have not been looked at yet.
		try {
			while (!Thread.interrupted()) {
				blinkMode = !blinkMode;
				// The last tab is Results, since rgstConfigTabbedPane always adds it last.
				if (this.tabPane.getForegroundAt(this.tabPane.getTabCount()-1).equals(Color.YELLOW)) {
					this.tabPane.setForegroundAt(this.tabPane.getTabCount()-1, Color.BLACK);
				} else {
					this.tabPane.setForegroundAt(this.tabPane.getTabCount()-1, Color.YELLOW);
				}
		        // An interrupt during sleep ends the loop through the exception; one between
		        // sleeps ends it through the while check.
		        Thread.sleep(500);
		      }
		    } catch (InterruptedException e) {}
		    blinkMode = true;
		    repaint();
		  }
	
	public TabResult getTabResult() {
		return this.tabResult;
	}

	/**
	 * Starts a blinker only when none is running, so repeated batch runs do not start a second
	 * one.
	 */
	private void startBlink() {
	    if (this.runner == null) {
		    this.runner = new Thread(this);
		    this.runner.start();
	    }
	  }
	
	/**
	 * Interrupts the blinker and sets the title back to black at once, since the blink thread may
	 * stop while the title is yellow.
	 */
	private void stopBlink() {
		if (this.runner != null) {
			this.runner.interrupt();
			this.runner = null;
			this.tabPane.setForegroundAt(this.tabPane.getTabCount()-1, Color.BLACK);
		}
	}
	/**
	 * check scan1/scan2
	 */
	public boolean is2paramScan() {
		// True only when both scans are checked in the stored scan settings.
		if(paramaterScan.doScanParameter[0] && paramaterScan.doScanParameter[1])
		return true;
		return false;
	}
	/**
	 * Repaints the progress bar synchronously, which keeps it updating while the event thread is
	 * busy polling a solver.
	 */
	public void paintImmediately() {
		this.progressBar.paintImmediately(this.progressBar.getVisibleRect());
	}
	public boolean isChanged() {
		return isChanged;
	}
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
}
