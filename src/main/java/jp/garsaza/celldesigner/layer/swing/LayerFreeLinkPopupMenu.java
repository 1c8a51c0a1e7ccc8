/*
 * Provides one shared popup menu for free links whose items reuse actions registered on the last
 * MainWindow. getInstance builds it lazily and runs initItems once; setItemText and getAction find
 * items by action class in menuReservoir.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import jp.garsaza.celldesigner.MainWindow;

/**
 * フリーリンク用のポップアップメニュー。
 * アクションはMainWindowのものを利用する。
 */
public class LayerFreeLinkPopupMenu extends JPopupMenu {

	private static LayerFreeLinkPopupMenu uniqueInstance = null;

	private HashMap menuReservoir = null;

	private LayerFreeLinkPopupMenu() {
	}

	public static LayerFreeLinkPopupMenu getInstance() {
		// If no MainWindow exists at that first call, the menu is cached without items and
		// initItems is not run again.
		if (uniqueInstance == null) {
			uniqueInstance = new LayerFreeLinkPopupMenu();
			uniqueInstance.initItems();
		}
		return uniqueInstance;
	}


	
	/**
	 * Returns the action behind the menu item registered for the given action class.
	 */
	public Action getAction(Class cl){
		return 	((JMenuItem)menuReservoir.get(cl)).getAction(); 
	}
	
	public void setItemText(Class cl, String text) {
		JMenuItem menu = (JMenuItem) menuReservoir.get(cl);

		if (menu != null) {
			menu.setText(text);
		}
	}
	

	private void initItems(){


		MainWindow mw = MainWindow.getLastInstance();

		if (mw == null) {
			return;
		}

		menuReservoir = new HashMap();

		// Only the color-and-shape action is offered; its class is also the key later passed to
		// setItemText and getAction.
		Class[] actionClasses =  new Class[] { MainWindow.ChangeColorAndShapeAction.class };

		for (int i = 0; i < actionClasses.length; i++) {
			Action action = null;
			action = mw.getAction(actionClasses[i]);
			// Actions the MainWindow does not provide get no menu item.
			if (action != null) {

				JMenuItem menu = new JMenuItem(action);
				add(menu);
				menuReservoir.put(actionClasses[i], menu);
			}
		}

	}

	/**
	 * Base for actions: text becomes the name, description the tooltip, and the accelerator is set
	 * only when one is given.
	 */
	public abstract class MyAbstractAction extends AbstractAction {
		public MyAbstractAction(String text, String description, KeyStroke accelarator) {

			super(text);
			this.putValue(SHORT_DESCRIPTION, description);

			if (accelarator != null) {
				this.putValue(Action.ACCELERATOR_KEY, accelarator);
			}
		}
	}

}
