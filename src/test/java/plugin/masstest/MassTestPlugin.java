/*
 * Adds a "MassTest" menu holding one "Map Data" item whose action is a PluginMassShowerAction with
 * an empty myActionPerformed. The constructor builds the menu, and every model and SBase callback
 * is left empty.
 */
package plugin.masstest;

import java.awt.event.ActionEvent;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMassShowerAction;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/**
 * The least a plugin author writes to offer the data mapping: a menu item whose action is a
 * PluginMassShowerAction.
 */
public class MassTestPlugin extends CellDesignerPlugin {

	public MassTestPlugin() {
		addPluginMenu();
	}

	public void addPluginMenu() {
		PluginMenu menu = new PluginMenu("MassTest");
		menu.add(new PluginMenuItem("Map Data", new PluginMassShowerAction() {
			// Empty, so this subclass adds no handling of its own.
			public void myActionPerformed(ActionEvent e) {
			}
		}));
		addCellDesignerPluginMenu(menu);
	}

	/**
	 * These six callbacks ignore every model and SBase change.
	 */
	public void SBaseAdded(PluginSBase sbase) {
	}

	public void SBaseChanged(PluginSBase sbase) {
	}

	public void SBaseDeleted(PluginSBase sbase) {
	}

	public void modelOpened(PluginSBase sbase) {
	}

	public void modelSelectChanged(PluginSBase sbase) {
	}

	public void modelClosed(PluginSBase sbase) {
	}
}
