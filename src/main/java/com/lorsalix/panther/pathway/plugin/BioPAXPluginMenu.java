/*
 * Wraps the plugin menu base class, passing the menu text to it and exposing getJMenu's Swing menu
 * publicly.
 */
package com.lorsalix.panther.pathway.plugin;

import javax.swing.JMenu;

import jp.garsaza.celldesigner.plugin.PluginMenu;

public class BioPAXPluginMenu extends PluginMenu {

    public BioPAXPluginMenu(String menuText)
    {
	super(menuText);
    }
    

    public JMenu getPluginMenu() {
	return getJMenu();
    }

} // BioPAXPluginMenu
