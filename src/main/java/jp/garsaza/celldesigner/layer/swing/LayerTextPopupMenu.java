/*
 * Offers one shared popup menu for text symbols whose single item reuses the last MainWindow's
 * color-and-shape action. getInstance builds it on the first call; setItemText renames an item
 * found by action class and ignores unknown classes.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.garsaza.celldesigner.MainWindow;

/** テキストシンボルに対するポップアップメニュー */
public class LayerTextPopupMenu extends JPopupMenu {

	private static LayerTextPopupMenu uniqueInstance = null;

	private HashMap menuReservoir = null;

	private LayerTextPopupMenu() {
	}

	public static LayerTextPopupMenu getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LayerTextPopupMenu();
			uniqueInstance.initItems();
		}
		return uniqueInstance;
	}

	private void initItems() {
		MainWindow mw = MainWindow.getLastInstance();

		// With no MainWindow at first use, the cached menu has no items and menuReservoir stays
		// null.
		if (mw == null) {
			return;
		}
		Class[] actionClasses = new Class[] {
				MainWindow.ChangeColorAndShapeAction.class };

		menuReservoir = new HashMap();

		for (int i = 0; i < actionClasses.length; i++) {
			MainWindow.MyAbstractAction action = mw.getAction(actionClasses[i]);
			if (action != null) {
				JMenuItem menu = new JMenuItem(action);
				add(menu);
				menuReservoir.put(actionClasses[i], menu);
			}
		}
	}

	public void setItemText(Class cl, String text) {
		JMenuItem menu = (JMenuItem) menuReservoir.get(cl);

		if (menu != null) {
			menu.setText(text);
		}
	}

}
