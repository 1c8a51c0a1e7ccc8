package com.lorsalix.panther.pathway.plugin;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/**
 * Plugin exporting the selected model to BioPAX Level 3 (CDToBioPAX3PluginAction).
 */
public class CDBioPAX3Plugin extends CellDesignerPlugin {

    /**
     * Created by the editor when it loads the plugin jar; adds the menu at once.
     */
    public CDBioPAX3Plugin() {
	// The menu is built as soon as the editor creates the plugin, so it is in place before any
	// model event arrives.
	addPluginMenu();
    }

    /**
     * Builds a menu titled BioPAX that holds one export item, then hands it to the editor.
     */
    public void addPluginMenu() {
	BioPAXPluginMenu menu = new BioPAXPluginMenu("BioPAX");
	menu.add(new PluginMenuItem("Export to BioPAX Level 3...", new CDToBioPAX3PluginAction(this)));
	addCellDesignerPluginMenu(menu);
    }

    // The export runs on the menu item only; changes made in the editor need no answer.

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

} // CDBioPAX3Plugin
