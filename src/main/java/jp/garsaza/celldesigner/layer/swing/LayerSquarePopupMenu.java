/*
 * Offers one shared popup menu for square symbols, built on the first getInstance call from
 * actions of the last MainWindow: color and shape, and layer compartment inner color. setItemText
 * relabels an item found by its action class.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.garsaza.celldesigner.MainWindow;

/** スクエアーシンボル用のポップアップメニュー */
public class LayerSquarePopupMenu extends JPopupMenu{
	
	private static LayerSquarePopupMenu uniqueInstance = null;

	private HashMap menuReservoir = null;

	private LayerSquarePopupMenu() {
	}

	public static LayerSquarePopupMenu getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LayerSquarePopupMenu();
			uniqueInstance.initItems();
		}
		return uniqueInstance;
	}
	private void initItems() {
		{
		MainWindow mw = MainWindow.getLastInstance();

		// Without a MainWindow the menu stays empty and menuReservoir stays null, and this is not
		// retried.
		if (mw == null) {
			return;
		}
		Class[] actionClasses = new Class[] {
		MainWindow.ChangeColorAndShapeAction.class,
				MainWindow.ChangeLayerCompartmetnInnerColorAction.class };

		menuReservoir = new HashMap();

		for (int i = 0; i < actionClasses.length; i++) {
			MainWindow.MyAbstractAction action = mw.getAction(actionClasses[i]);

			// Actions the MainWindow lacks are left out of the menu.
			if (action != null) {

				JMenuItem menu = new JMenuItem(action);
				add(menu);
				menuReservoir.put(actionClasses[i], menu);
			}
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
