package jp.garsaza.celldesigner;
import java.awt.event.ItemListener;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorButtonPanel;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import org.sbml.libsbml.SBase;

/**
 * Main editor window. On each selection change it matches every action's enabled state and label
 * to the current model frame.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener,
				ZoomFrameListener,SBModelListener,ItemListener{

	/**
	 * Null when no model frame is current; componentSelectionChanged handles that case separately.
	 */
	private SBModelFrame currentSBFrame = null;

	private boolean isInputRepeat = false;
	private boolean isNameInputDialog = true;

	/**
	 * Static, so the MIRIAM panels are shared by every MainWindow instance.
	 */
	private static MiriamMainPanel miriamMainPanel;

	private static MiriamListingEditorPanel miriamListingEditorPanel;

	private static MiriamListingEditorButtonPanel jpanelMiriamButton;

	//Action
	private UndoAction undoAction;
	private RedoAction redoAction;

	private CutAction cutAction;
	private CopyAction copyAction;
	private PasteAction pasteAction;
	private DeleteAction deleteAction;

	private CreateGroupAction createGroupAction;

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
	
	private JCheckBoxMenuItem gridSnapCheckBoxMenuItem = null;
	private JCheckBoxMenuItem gridVisibleCheckBoxMenuItem = null;

	private JCheckBoxMenuItem inputRepeatCheckBoxMenuItem = null;
	private JCheckBoxMenuItem nameInputCheckBoxMenuItem = null;

	private JToggleButton gridSnapToggleButton = null;
	private JToggleButton inputRepeatToggleButton = null;
	private JToggleButton nameInputToggleButton = null;
	
	private ChangeIdentityAction changeIdentityAction;
	private InfoBoxEditAction infoBoxEditAction;
	private ChangeSpeciesNameFontSize changeSpeciesNameFontSize;

	private OpenProteinEtcEditDialogAction openProteinEtcEditAction;
	private SetActiveAction setActiveAction;
	private ChangeComplexViewAction changeComplexViewAction;
	/**
	 * A second instance used from the toolbar. It is always enabled and disabled together with
	 * changeComplexViewAction.
	 */
	private ChangeComplexViewAction changeComplexViewfromtoolbarAction;
	private ChangeCompartmentTypeAction changeCompartmentTypeAction;
	private ReformReactionAction reformReactionAction;
	private ChangeReactionConnectionPolicyAction changeReactionConnectionPolicyAction;
	private GeneralNotesAction generalNotesAction;
	private ProteinNotesAction proteinNotesAction;
	private ChangeColorAndShapeAction changeColorAndShapeAction;
	private ChangeLayerCompartmetnInnerColorAction changeLayerCompartmetnInnerColorAction;
	private AddTextAction addTextAction;
	private ResourceOfDescriptionOfReactionAction resourceOfDescriptionOfReaction;

	private JMenuItem setActiveMenuItem = null;
	private JMenuItem changeCompartmentTypeMenuItem = null;
	private JMenuItem componentsNotesMenuItem = null;

	private JMenu changeComplexViewMenu   			= new JMenu("Change Complex View");
	private JCheckBoxMenuItem normalComplexMenuItem     	= new JCheckBoxMenuItem();
	private JCheckBoxMenuItem compactComplexMenuItem	= new JCheckBoxMenuItem();
	private JCheckBoxMenuItem noborderComplexMenuItem	= new JCheckBoxMenuItem();

	/**
	 * Stays null unless a copy of the complex-view menu is built; every use checks for null first.
	 */
	private JMenu copyChangeComplexViewMenu   		= null;
	private JCheckBoxMenuItem copyNormalComplexMenuItem     = null;
	private JCheckBoxMenuItem copyCompactComplexMenuItem	= null;
	private JCheckBoxMenuItem copyNoborderComplexMenuItem	= null;

	private ZoomInAction zoomInAction;
	private ZoomOutAction zoomOutAction;

	private OpenInSBGNViewerAction openInSBGNViewerAction;

	private AntialiasAction antialiasAction;

	private JMenu zoomSelectActionMenu;
	private JToggleButton antialiasButton;

	private ConnectToBioModelsAction connectToBioModelsAction;
	private ConnectToPANTHERAction connectToPANTHERAction;
	private ConnectToSGDAction connectToSGDAction; 
	private ConnectToiHOPAction connectToiHOPAction; 
	private ConnectToDBGETAction connectToDBGETAction; 
	private ConnectToPubmedAction connectToPubmedAction;
	private ConnectToEntrezGeneAction connectToEntrezGeneAction;
	private ConnectToMetaCycAction connectToMetaCycAction;
	private ConnectToGeneWikiAction connectToGeneWikiAction;
	private ConnectToGenomeNetworkPlatformAction connectToGenomeNetworkPlatformAction;

	private NotesDisplayPanel notePanel;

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

}
