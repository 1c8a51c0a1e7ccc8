package jp.garsaza.celldesigner;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.plugin.CellDesignerPlug;
import jp.garsaza.sbml.util.SpeciesIDEditDialog;

/**
 * Main application frame. It owns the menu actions and forwards most edit commands to the model
 * frame held in currentSBFrame.
 */
public class MainWindow extends JFrame
  implements MainWindowAccess, MultiWindowListener, ZoomFrameListener,
  SBModelListener, ItemListener {
	
	/**
	 * Target of the edit actions. Most actions do nothing while it is null.
	 */
	private SBModelFrame currentSBFrame=null;
	
	
	/**
	 * Base for the frame's actions: text, tooltip description and an optional accelerator. A null
	 * accelerator leaves ACCELERATOR_KEY unset.
	 */
	public abstract class MyAbstractAction extends AbstractAction{
		
		
		/**
		 * Registration is keyed by the runtime subclass, so AlignmentLeftAction and
		 * FinetuningLeftAction each register their own first instance. Building a second object of
		 * the same subclass only adds it to actionDuplication; it never replaces the reservoir
		 * entry.
		 */
		public MyAbstractAction(String text, String description,
				KeyStroke accelarator){
			super(text);
			putValue(SHORT_DESCRIPTION, description);
			if(accelarator!=null){
				putValue(ACCELERATOR_KEY, accelarator);
			}
			// the first instance of each action class is registered; later ones are collected as duplicates
			if(actionReservoir.get(this.getClass())==null){
				actionReservoir.put(this.getClass(), this);
			}else{
				if(actionDuplication.get(this.getClass())==null){
					Vector value=new Vector();
					value.add(this);
					actionDuplication.put(this.getClass(), value);
				}else{
					Vector value=(Vector) actionDuplication.get(this.getClass());
					value.add(this);
					actionDuplication.put(this.getClass(), value);
				}
			}
		}
	}
	
	
	
	
	
	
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
	 * Cuts the selection in the current frame.
	 */
	public class CutAction extends MyAbstractAction{
		CutAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doCut();
				// Cut changes what can be pasted, so the paste action's enabled state is refreshed
				// from the frame right away. This relies on pasteAction having been set by
				// createEditMenuActions.
				pasteAction.setEnabled(currentSBFrame.isAbleToPaste());
			}
		}
	}

	public class CopyAction extends MyAbstractAction{
		CopyAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doCopy();
				// Copy refreshes paste enablement the same way Cut does.
				pasteAction.setEnabled(currentSBFrame.isAbleToPaste());
			}
		}
	}

	/**
	 * Pastes into the current frame; does nothing without a frame.
	 */
	public class PasteAction extends MyAbstractAction{
		PasteAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doPaste();
			}
		}
	}

	public class DeleteAction extends MyAbstractAction{
		DeleteAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doDelete();
			}
		}
	}

	/**
	 * Toggles grouping in the current frame through doCreateOrReleaseGroup.
	 */
	public class CreateGroupAction extends MyAbstractAction{
		CreateGroupAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			currentSBFrame.doCreateOrReleaseGroup();
		}
	}

	public class AlignmentLeftAction extends MyAbstractAction{
		AlignmentLeftAction(String text, String description,
				KeyStroke accelarator){
			super(text, description, accelarator);
		}
		public void actionPerformed(ActionEvent e) {
			if(currentSBFrame!=null){
				currentSBFrame.doAlignmentLeft();
			}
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


	private FindSpeciesAction findSpeciesAction;
	
	private ChangeIdentityAction changeIdentityAction;
	
	private InfoBoxEditAction infoBoxEditAction;
	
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
	
	private ReformReactionAction reformReactionAction;

	private ChangeReactionConnectionPolicyAction changeReactionConnectionPolicyAction;
 
    private ModelInformationAction modelInformationAction;
    private ModelDescriptionAction modelDescriptionAction;
    private ModelMiriamInfoAction modelMiriamInfoAction;
    private ModelMiriamInfoEnhanceEditorAction modelMiriamInfoEnhanceEditorAction;
    private ModelNotesAction modelNotesAction;
    private GeneralNotesAction generalNotesAction;
    private ProteinNotesAction proteinNotesAction;

	private ChangeColorAndShapeAction changeColorAndShapeAction;
 
	private ChangeLayerCompartmetnInnerColorAction changeLayerCompartmetnInnerColorAction;
 

	private AddTextAction addTextAction;
 

	private ResourceOfDescriptionOfReactionAction resourceOfDescriptionOfReaction;


}
