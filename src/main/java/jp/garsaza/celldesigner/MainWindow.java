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
import jp.garsaza.sbw.SBWUtil;

/**
 * Main application frame. It listens for multi-window, zoom-frame, model and item changes, and it
 * keeps the most recently constructed instance in a static field.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {
	
	private SBFactory factory;
	private SBMLFiler filer;
	private static MyFileManager fileManager;
	private static RecentFiles recentFiles;
	private FilePather exportFilePather;
	private SBModelFrame currentSBFrame = null;
	private static SBWUtil sbwUtil = null;
	private boolean isInputRepeat = false;
	private boolean isNameInputDialog = true;
	private JSplitPane split1 = new JSplitPane();
	private JSplitPane split2 = new JSplitPane();
	private JSplitPane listNotesSplit = new JSplitPane(0);
	private JMenuBar mainMenuBar = new JMenuBar();
	private JLabel statusBar = new JLabel();
	public static final int SystemMacroMaxNumbers = 99;
	public static final String MacroTooltipPrefix = "MACRO#TOOLTIP#PREFIX:";
	public static final String[] SystemMacroNameSET = {"Catalysis", "Inhibition", "Complex Association",
			"Complex Dissociation", "ATP/ADP", "GTP/GDP", "Add Catalysis", "Add Inhibition", "Phosphorylation",
			"Add/Edit Residue Modification", "State Transition", "Transcription", "Translation", "Ion Channel",
			"Reaction Target"};
	/**
	 * Holds one entry per zoom rate, so its length always matches ZoomFrame.zoomRate.
	 */
	public static final String[] zoomSelect = new String[ZoomFrame.zoomRate.length];
	public static final int SystemMacroNumbers;
	public static int[] SystemMacroShowFlagSET;
	public static int[] SystemMacroShowOrderSET;
	public static String[] currMacroShowNameSET;
	public static int[] currMacroShowFlagSET;
	public static int[] currMacroShowOrderSET;
	public static String[] readedMacroShowNameSET;
	public static int[] readedMacroShowFlagSET;
	public static int[] readedMacroShowOrderSET;
	public static boolean bHaveSavedMacroUIDataFlg;
	public static boolean bSavedMacroUIDataHaveErrFlg;
	private JPanel progressBarPanel = new JPanel(new BorderLayout());
	private static MyProgressBar progressBar;
	private static MyTask progressBarTask;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private JTabbedPane jTabbedPane3 = new JTabbedPane();
	private AppSplash splash = null;
	private SBMLControl sbmlcontrol;
	private SBSymbolPaletteDialog paletteDialog = null;
	private SBMLPanelLists sbmlPanelLists;
	private SBaseListPanel proteinListPanel;
	private ProteinDialog2 proteinDialog;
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
	private HelpDialog helpdialog;
	private HelpDialog cdHelpDialog;
	private static boolean isEditMode;
	private boolean isSaveEnabled = true;
	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 300;
	private static int divideposition;
	private int resetDivide = 0;
	private JSplitPane jSplitBase = new JSplitPane(0);
	private JScrollPane jLayerTreeBase = new JScrollPane();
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

	private JScrollPane jTreeBase = new JScrollPane();
	private MyTreePanel myTreePanel = null;
	private GMouseInterpreter mouseInterpreter;
	private LoupeDialog2 loupedialog;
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
	private SabioRK sabioRKInstance = null;
	private HashMap actionReservoir = new HashMap();
	public HashMap actionDuplication = new HashMap();
	public static final int OBJ_CLASS_NAME = 0;
	public static String MENU_NAME_FILE;
	public static String MENU_NAME_EDIT;
	public static String MENU_NAME_EDIT_ALIGNMENT;
	public static String MENU_NAME_EDIT_SPECIESIDREPLACE;
	public static String MENU_NAME_EDIT_REACTIONIDREPLACE;
	public static String MENU_NAME_EDIT_ADDLAYER;
	public static String MENU_NAME_EDIT_SBOTERMVALUE;
	public static String MENU_NAME_COMPONENT;
	public static String MENU_NAME_COMPONENT_ADDTEXT;
	public static String MENU_NAME_VIEW;
	public static String MENU_NAME_DATABASE;
	public static String MENU_NAME_LAYOUT;
	public static String MENU_NAME_SIMULATION;
	public static String MENU_NAME_PLUGIN;
	public static String MENU_NAME_WINDOW;
	public static String MENU_NAME_SBW;
	public static String MENU_NAME_PREFERENCE;
	public static String MENU_NAME_HELP;
	public static String MENU_NAME_ZOOM_SELECT;
	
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
        public MyTask(MainWindow parent) { }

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
	public static final String[][] strArrCompartmentToolbarAddtionalMsg;
	
	public static final int NORMAL_TYPE = 1;
	public static final int SBGNVIEWER_TYPE = 2;

	public static final Object[][] actionStatus;
	
	public static final Object[][] menuStatus;
	
	public static final Object[][] listenerStatus;

	public Vector vctMainWindowPanels = new Vector();
	
	public static final Object[][] panelStatus;

	public HashMap mapDialogs = new HashMap();
	public static final Object[][] dialogStatus;

	public static final int DOUBLE_CLICK = 2501;
	public static final int RIGHT_RELEASED = 2502;
	
	public static final Object[][] mouseActionStatus;
	
	private String currentModelTitle = new String();
	  
	public static final String defaultNewModelTitle = "newModel";
	
	private static MainWindow lastInstance;
	private static MIRIAM instanceMIRIAM;
	
	static final Insets toolBarButtonInsets;
	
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
	public static CellDesignerPlugin currentPluginInstance;

	/**
	 * Matches the title prefix that OpenInSBGNViewerAction builds.
	 */
	public static final String SBGN_VIEWER_PREFIX = "[SBGNViewer] ";
}
