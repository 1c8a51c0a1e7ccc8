package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrame;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;

public class MainWindow extends JFrame implements MainWindowAccess,
												  MultiWindowListener, ZoomFrameListener,
												  SBModelListener, ItemListener {

	private JMenuBar mainMenuBar = new JMenuBar();

	public abstract class MyAbstractAction extends AbstractAction {

		public MyAbstractAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name);
			putValue(SHORT_DESCRIPTION, shortDescription);
			if(accelerator != null) {
				putValue(ACCELERATOR_KEY, accelerator);
			}
			// register the first instance of each action class, collect later ones as duplicates
			if(actionReservoir.get(this.getClass()) ==  null) {
				actionReservoir.put(this.getClass(), this);
			} else {
				if(actionDuplication.get(this.getClass()) == null) {
					// The first duplicate of a class starts its list. This list never contains the
					// instance held in actionReservoir.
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

	public static final String[] zoomSelect = new String[ZoomFrame.zoomRate.length];
	public static String MENU_NAME_ZOOM_SELECT;

	private ZoomInAction zoomInAction;
	private ZoomOutAction zoomOutAction;
	private ZoomFitAction zoomFitAction;
	private ZoomResetAction zoomResetAction;
	private ZoomSelectAction[] zoomSelectActions;
	private MoveToFrontAction moveToFrontAction;
	private MoveToBackAction moveToBackAction;
	private ShowAutoTagAction showAutoTagAction;
	private ShowBirdsEyeViewAction showBirdsEyeAction;
	private OpenInSBGNViewerAction openInSBGNViewerAction;
	private ResizeDrawAreaAction resizeDrawAreaAction;
	private ResizeListAreaAction resizeListAreaAction;
	private ShowTreeAction showTreeAction;
	private ShowListAction showListAction;
	private AntialiasAction antialiasAction;
	private ShowReactionNameAction showReactionNameAction;


	public class ZoomInAction extends MyAbstractAction {
		ZoomInAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			// Zooming does nothing without a current frame. componentSelectionChanged is called
			// only after a zoom has been applied.
			if ( currentSBFrame != null ) {
				currentSBFrame.zoomUp();
				componentSelectionChanged();
			}
		}
	}

	public class ZoomOutAction extends MyAbstractAction {
		ZoomOutAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			if ( currentSBFrame != null ) {
				currentSBFrame.zoomDown();
				componentSelectionChanged();
			}
		}
	}

	public class ZoomFitAction extends MyAbstractAction {
		ZoomFitAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			if ( currentSBFrame != null ) {
				currentSBFrame.zoomFit();
				componentSelectionChanged();
			}
		}
	}


	public class ShowAutoTagAction extends MyAbstractAction {
		ShowAutoTagAction(String name, String shortDescription, KeyStroke accelerator) {
			super(name, shortDescription, accelerator);
		}

		public void actionPerformed(ActionEvent e) {
			setShowTagAction();
		}
	}

	private CellDToolBar[] jtoolbarsSystemDefault;
	private JMenu changeToolbarVisibleMenu;
	private static JCheckBoxMenuItem[] changeToolbarVisibleMenuItem;
	private static showAllMainWinToolbarAction actionShowAllMainWinToolbar;
	private static showNoneMainWinToolbarAction actionShowNoneMainWinToolbar;
	private static JMenuItem menuitemShowAll;
	private static JMenuItem menuitemShowNone;

	public static final String[][] strToolbarVisibleMenuMsg; 
	public static final boolean[] bToolbarVisibleSystemDefault;
	private static boolean[]  bToolbarVisibleStatesFromInitFile;
	private static boolean[] bToolbarVisibleStatesOfShowAll;
	private static boolean[] bToolbarVisibleStatesOfShowNone;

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
	private HierarchicLayoutAction hierarchicLayoutAction;
	private OrganicLayoutSmartAction organicLayoutSmartAction;
	private OrganicLayoutClassicAction organicLayoutClassicAction;
	private OrthogonalLayoutAction orthogonalLayoutAction;
	private OrthogonalEdgeRouterAction orthogonalEdgeRouterAction;
	private OrganicEdgeRouterAction organicEdgeRouterAction;
	private CircularLayoutAction circularLayoutAction;
	private TreeLayoutAction treeLayoutAction;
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

}
