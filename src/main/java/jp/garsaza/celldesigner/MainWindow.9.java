package jp.garsaza.celldesigner;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GStructureReporter;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrame;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNADialog2;
import jp.garsaza.celldesigner.sbmlExtension.GeneDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ProteinDialog2;
import jp.garsaza.celldesigner.sbmlExtension.RNADialog2;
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
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.RuleDialog;
import jp.garsaza.sbml.util.RuleListPanel;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SpeciesConcentrationRuleDialog;
import jp.garsaza.sbml.util.SpeciesDialog;
import jp.garsaza.sbml.util.SpeciesListPanel;
import jp.garsaza.sbml.util.SpeciesReferenceDialog;
import jp.garsaza.sbml.util.SpeciesTypeDialog;
import jp.garsaza.sbml.util.UnitDefinitionDialog;
import jp.garsaza.sbml.util.UnitDialog;

/*
 * Main window of the CellDesigner application. Holds the static configuration
 * tables and flags (system and user macro settings, menu, listener, panel,
 * dialog and mouse action status tables, toolbar visibility states) and the
 * inner actions for file commands (New, Open, Close, Close All, Exit).
 */
public class MainWindow extends JFrame implements MainWindowAccess,
		MultiWindowListener, ZoomFrameListener, SBModelListener,
		ItemListener {
	/**
	 * The static block at the end promotes index 10 of this list by position, so moving "State
	 * Transition" or inserting a name before it puts a different macro first.
	 */
	public static final String[] SystemMacroNameSET = { "Catalysis",
			"Inhibition", "Complex Association", "Complex Dissociation",
			"ATP/ADP", "GTP/GDP", "Add Catalysis", "Add Inhibition",
			"Phosphorylation", "Add/Edit Residue Modification",
			"State Transition", "Transcription", "Translation", "Ion Channel",
			"Reaction Target" };

	public static final int SystemMacroNumbers;

	public static int[] SystemMacroShowFlagSET;

	public static int[] SystemMacroShowOrderSET;

	public static String[] currMacroShowNameSET;

	public static int[] currMacroShowFlagSET;

	public static int[] currMacroShowOrderSET;

	public static String[] readedMacroShowNameSET;

	public static int[] readedMacroShowFlagSET;

	public static int[] readedMacroShowOrderSET;

	public static boolean bHaveSavedMacroUIDataFlg = false;

	public static boolean bSavedMacroUIDataHaveErrFlg = false;

	private static MyProgressBar progressBar = new MyProgressBar(0, 100);

	private static boolean isEditMode = true;

	private static int divideposition = -1;

	static final Insets toolBarButtonInsets = new Insets(0, 0, 0, 0);

	private static boolean bIgnorAllCheckAndMessageNotice = false;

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

	public static final Object[][] panelStatus = { { JTabbedPane.class, true, false },
			{ MyTreePanel.class, true, false }, { LayerTreePanel.class, true, false },
			{ NotesDisplayPanel.class, true, false },
			{ SpeciesListPanel.class, true, false }, { SBaseListPanel.class, true, false },
			{ ListPanel.class, true, false }, { ParameterListPanel.class, true, false },
			{ RuleListPanel.class, true, false } };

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

	/**
	 * This has the same three-column shape, but each row is keyed by an int array of two codes
	 * instead of a class.
	 */
	public static final Object[][] mouseActionStatus = {
			{ new int[] { 501, 2501 }, true, false },
			{ new int[] { 502, 2502 }, true, true }
	};

	public class NewAction extends MyAbstractAction {
		NewAction(String text, String description, KeyStroke accelarator) {
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			fileManager.getNewCommand();
			// The refresh follows the file command so that it reflects the state that command
			// left.
			changeCPMenuEnability();

			SBEventRecorder.addLog("New worksheet");
		}
	}

	public class OpenAction extends MyAbstractAction {
		OpenAction(String text, String description, KeyStroke accelarator) {
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			fileManager.getOpenCommand();
			changeCPMenuEnability();
		}
	}

	public class CloseAction extends MyAbstractAction {
		CloseAction(String text, String description, KeyStroke accelarator) {
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// The menu refresh runs only if the close command returns normally. Any exception
				// from either call is dropped without a message.
				fileManager.getCloseCommand(getCurrentModel(), true, true);
				changeCPMenuEnability();
			} catch (Exception ex) {
			}

		}
	}

	public class CloseAllAction extends MyAbstractAction {
		CloseAllAction(String text, String description, KeyStroke accelarator) {
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// An exception from any of these steps stops the sequence where it is thrown and
				// is dropped. The "End" entry is therefore written only when closing, the menu
				// refresh and removeAllListOfCP all complete.
				SBEventRecorder.addLog("Close ALL file Start...");
				fileManager.getCloseAllCommand(true, true);
				changeCPMenuEnability();
				removeAllListOfCP();
				SBEventRecorder.addLog("Close ALL file End");
			} catch (Exception ex) {
			}
		}
	}

	public class ExitAction extends MyAbstractAction {
		ExitAction(String text, String description, KeyStroke accelarator) {
			super(text, description, accelarator);
		}

		public void actionPerformed(ActionEvent event) {
			exitFrame(true);
		}
	}

	public static final String[][] strArrCompartmentToolbarAddtionalMsg = {
			{ "compartmentToolbarAll", "Show all buttons of Compartment toolbar" },
			{ "compartmentToolbarCompact", "Show compact Compartment toolbar" } };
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

	private static MIRIAM instanceMIRIAM = null; // MIRIAM classs instance

	/**
	 * There is one label for each entry of ZoomFrame.zoomRate, at the same index.
	 */
	public static final String[] zoomSelect = new String[ZoomFrame.zoomRate.length];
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

}
