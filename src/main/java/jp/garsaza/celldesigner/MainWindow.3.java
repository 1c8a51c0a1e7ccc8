package jp.garsaza.celldesigner;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.plugin.CellDesignerPlug;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginModel;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class MainWindow extends JFrame implements
		MainWindowAccess, MultiWindowListener, ZoomFrameListener,
		SBModelListener, ItemListener {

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
					new Model());
			SBMLDocument doc = new SBMLDocument();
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

	private static MyFileManager fileManager;
	private ArrayList listOfPlugin;
	public static CellDesignerPlugin currentPluginInstance;
	private Vector /* <AbstractButton> */menuButtonVector = new Vector();
	private HashMap /* <String "filename", Image>> */menuButtonHashM = new HashMap();
	private HashMap /* <String "filename", Image>> */menuButtonHashRM = new HashMap();
	private HashMap /* <String "filename", Image>> */menuButtonHashML = new HashMap();
	private HashMap /* <String "filename", Image>> */menuButtonHashRML = new HashMap();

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

}
