package jp.garsaza.celldesigner;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.util.SBaseComparator;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class MainWindow extends JFrame implements MainWindowAccess, 
	MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener
{
	/**
	 * The model frame that the actions act on. It stays null until a frame becomes current.
	 */
	private SBModelFrame currentSBFrame = null;

	private SBMLPanelLists sbmlPanelLists;
	private jp.garsaza.sbml.util.SBaseListPanel proteinListPanel;
	private jp.garsaza.sbml.util.SBaseListPanel geneListPanel;
	private jp.garsaza.sbml.util.SBaseListPanel rnaListPanel;
	private jp.garsaza.sbml.util.SBaseListPanel antisensernaListPanel;

	static final Insets toolBarButtonInsets;

	/**
	 * 	Base action that registers itself in actionReservoir, or in actionDuplication
	 * 	when an action of the same class is already registered
	 **/
	public abstract class MyAbstractAction extends AbstractAction
	{
		public MyAbstractAction(String name, String sdesc, KeyStroke accel){
			super(name);
			putValue("ShortDescription",sdesc);
			if(accel != null){
				putValue(AbstractAction.ACCELERATOR_KEY,accel);
			}
			// Registers by the concrete subclass, not by MyAbstractAction. The first instance of
			// each class goes into actionReservoir, and every later instance is appended to that
			// class's Vector in actionDuplication. This runs inside the constructor, so subclass
			// fields are not yet set when the action is stored.
			if(actionReservoir.get(this.getClass()) == null){
				actionReservoir.put(this.getClass(),this);
			}else
			if(actionDuplication.get(this.getClass()) == null){
				Vector value = new Vector();
				value.add(this);
				actionDuplication.put(this.getClass(),value);
			}else{
				Vector value = (Vector)actionDuplication.get(this.getClass());
				value.add(this);
				actionDuplication.put(this.getClass(),value);
			}
		}
	}

	//****Edit menu child***************
	private Vector menuButtonVector = new Vector();
	private HashMap menuButtonHashM = new HashMap();
	private HashMap menuButtonHashRM = new HashMap();
	private HashMap menuButtonHashML = new HashMap();
	private HashMap menuButtonHashRML = new HashMap();

	private UndoAction undoAction;
	private RedoAction redoAction;
	private CutAction cutAction;
	private CopyAction copyAction;
	private PasteAction pasteAction;
	private SetGridSnapAction setGridSnapAction;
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

	private JToggleButton[] editMenuToggleButtons = null;
	private JToggleButton gridSnapToggleButton = null;
	private JToggleButton inputRepeatToggleButton = null;
	private JToggleButton nameInputToggleButton = null;
	private ChangeColorAndShapeAction changeColorAndShapeAction;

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
	
}
