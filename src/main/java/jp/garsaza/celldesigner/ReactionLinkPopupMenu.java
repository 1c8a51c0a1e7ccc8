package jp.garsaza.celldesigner;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GStructure;

/**For reactions only: the popup of a reaction line and of its anchor points.
 * Besides the main window's reaction actions it has its own two anchor point actions, which the
 * line or point that opens the popup sets up with the place clicked.
 */
public class ReactionLinkPopupMenu extends JPopupMenu {

	/**
	 * Adds an anchor point to a reaction line at the place clicked.
	 */
	public static class AddAnchorPointAction extends AbstractAction {
		/**
		 * Set by setUp and cleared after each run, so a second trigger without a new setUp does
		 * nothing.
		 */
		private GLinkedCreaseLine line = null;
		private double x, y;
		private GStructure structure = null;

		AddAnchorPointAction() {
			super("Add Anchor Point");
		}

		/**
		 * @param line the line (or part of a line) clicked
		 * @param x logical x of the click
		 * @param y logical y of the click
		 */
		public void setUp(GLinkedCreaseLine line, double x, double y, GStructure structure) {
			this.line = line;
			this.x = x;
			this.y = y;
			this.structure = structure;
		}

		public void actionPerformed(ActionEvent e) {
			if (line == null || structure == null) {
				return;
			}
			// The returned rectangle is the area to repaint for the added point.
			Rectangle2D rect = line.addCreasePoint(x, y, structure);
			structure.callbyuserRepaint(rect);
			// Only the line is cleared. That is enough to make the action a no-op until the next
			// setUp; structure is overwritten then.
			line = null;
		}
	}

	/**
	 * Removes the anchor point the popup was opened on.
	 */
	public static class RemoveAnchorPointAction extends AbstractAction {
		private GCreasePoint point = null;
		private GStructure structure = null;

		RemoveAnchorPointAction() {
			super("Remove Anchor Point");
		}

		public void setUp(GCreasePoint point, GStructure structure) {
			this.point = point;
			this.structure = structure;
		}

		public void actionPerformed(ActionEvent e) {
			if (point == null || structure == null) {
				return;
			}
			GEditable owner = point.getOwner();
			// Only points owned by a linked crease line can be removed. For any other owner
			// nothing changes, but the point is still cleared below.
			if (owner instanceof GLinkedCreaseLine) {
				Rectangle2D rect = ((GLinkedCreaseLine) owner).removeCreasePoint(point, structure);
				structure.callbyuserRepaint(rect);
			}
			point = null;
		}
	}

	/**
	 * The anchor point actions edit the drawing, so the SBGN viewer (type 2) turns them off:
	 * {action class, enabled in the editor (type 1), enabled in the viewer (type 2)}.
	 */
	private static final Object[][] ownActionStatus = {
		{ AddAnchorPointAction.class, Boolean.TRUE, Boolean.FALSE },
		{ RemoveAnchorPointAction.class, Boolean.TRUE, Boolean.FALSE } };

	/**
	 * Created lazily with no locking, so getInstance must be called from one thread only, such as
	 * the Swing event thread.
	 */
	static private ReactionLinkPopupMenu uniqueInstance = null;
	/**
	 * Maps an action class to its menu item. Classes whose action was not found have no entry, so
	 * getAction returns null and setItemText does nothing for them.
	 */
	private HashMap menuReservoir = new HashMap();
	/**
	 * The two anchor point actions, made once in initItems. The loop looks here before the main
	 * window, so these two classes never come from mw.getAction.
	 */
	private HashMap ownActions = new HashMap();

	private ReactionLinkPopupMenu() {
	}

	/**
	 * The main window must exist on the first call, since the menu takes its reaction actions.
	 */
	public static ReactionLinkPopupMenu getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new ReactionLinkPopupMenu();
			uniqueInstance.initItems();
		}
		return uniqueInstance;
	}

	private void initItems() {
		MainWindow mw = MainWindow.getLastInstance();
		// Without a main window the menu stays empty. uniqueInstance is already set by then, so
		// later getInstance calls never fill it.
		if (mw == null) {
			return;
		}
		Class[] clArray = {
				MainWindow.OpenSBMLEditDialogAction.class,
				MainWindow.OpenKineticLawEditDialogAction.class,
				MainWindow.GeneralNotesAction.class,
				MainWindow.ResourceOfDescriptionOfReactionAction.class,
				AddAnchorPointAction.class,
				RemoveAnchorPointAction.class,
				MainWindow.ChangeReactionConnectionPolicyAction.class,
				MainWindow.ReformReactionAction.class,
				MainWindow.ChangeColorAndShapeAction.class,
				MainWindow.AddTextAction.class
		};
		// These must be in place before the loop, which looks them up first.
		ownActions.put(AddAnchorPointAction.class, new AddAnchorPointAction());
		ownActions.put(RemoveAnchorPointAction.class, new RemoveAnchorPointAction());

		for (int i = 0; i < clArray.length; i++) {
			Action action = (Action) ownActions.get(clArray[i]);
			if (action == null) {
				action = mw.getAction(clArray[i]);
			}
			if (action != null) {
				JMenuItem menu = new JMenuItem(action);
				add(menu);
				menuReservoir.put(clArray[i], menu);
			}
			// Separators go after these entries even when their action was not found.
			if (clArray[i] == MainWindow.ResourceOfDescriptionOfReactionAction.class
					|| clArray[i] == MainWindow.ReformReactionAction.class) {
				addSeparator();
			}
		}
		// Run after the items exist; this overrides the label taken from the action for this menu
		// only.
		setItemText(MainWindow.OpenSBMLEditDialogAction.class, "Edit Reaction...");
		setItemText(MainWindow.GeneralNotesAction.class, "Reaction Notes...");
	}

	/**
	 * The action of the menu item of the given class: one of the two anchor point actions or a
	 * main window action; null if the menu has no such item.
	 */
	public Action getAction(Class cl) {
		JMenuItem menu = (JMenuItem) menuReservoir.get(cl);
		if (menu == null) {
			return null;
		}
		return menu.getAction();
	}

	/**
	 * 指定したアクションのメニュー項目の表示文字列を変更する
	 */
	public void setItemText(Class cl, String text) {
		JMenuItem menu = (JMenuItem) menuReservoir.get(cl);
		if (menu != null) {
			menu.setText(text);
		}
	}

	/**
	 * The description of a reaction belongs to its base line, so the item is offered only when the
	 * popup is opened on it.
	 */
	public void resetResourceofDescriptionOfReactionDialog(boolean onBaseLink) {
		JMenuItem menu = (JMenuItem) menuReservoir.get(MainWindow.ResourceOfDescriptionOfReactionAction.class);
		if (menu != null) {
			menu.setVisible(onBaseLink);
		}
	}

	/**
	 * Enables the menu's own actions as the user interface type allows (1: editor, 2: SBGN
	 * viewer); the main window's actions follow its own table.
	 */
	public void resetActionStatas(int type) {
		for (int i = 0; i < ownActionStatus.length; i++) {
			Action action = (Action) ownActions.get(ownActionStatus[i][0]);
			if (action != null) {
				// type is used directly as the column index. Only 1 and 2 are valid: 0 picks the
				// Class and fails the Boolean cast, and 3 or more is out of bounds.
				action.setEnabled(((Boolean) ownActionStatus[i][type]).booleanValue());
			}
		}
		MainWindow mw = MainWindow.getLastInstance();
		if (mw != null) {
			mw.resetActionStatas(type);
		}
	}
}
