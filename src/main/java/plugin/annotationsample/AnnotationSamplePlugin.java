package plugin.annotationsample;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/**
 * Sample plugin on annotations: its menu shows, adds, updates and deletes the annotations of the
 * selected model and its elements, in String, XMLNode or CVTerm form. Every item runs
 * AnnotationSamplePluginAction, which tells the items apart by their labels.
 */
public class AnnotationSamplePlugin extends CellDesignerPlugin {

	/**
	 * The numbering follows creation, not the order of the menu; menuItem11 and menuItem12 sit
	 * elsewhere.
	 */
	PluginMenuItem menuItem1;
	PluginMenuItem menuItem2;
	PluginMenuItem menuItem3;
	PluginMenuItem menuItem4;
	PluginMenuItem menuItem5;
	PluginMenuItem menuItem6;
	PluginMenuItem menuItem7;
	PluginMenuItem menuItem8;
	PluginMenuItem menuItem9;
	PluginMenuItem menuItem10;
	PluginMenuItem menuItem11;
	PluginMenuItem menuItem12;

	/**
	 * Created by the editor when it loads the plugin jar; adds the menu at once.
	 */
	public AnnotationSamplePlugin() {
		addPluginMenu();
	}

	public void addPluginMenu() {
		// A single action serves every item, so a change of label here must be matched in
		// AnnotationSamplePluginAction.
		AnnotationSamplePluginAction action = new AnnotationSamplePluginAction(this);
		PluginMenu menu = new PluginMenu("AnnotationSample");

		menuItem1 = new PluginMenuItem("Show Annotation", action);
		// Created beside menuItem1, so both Show items head the menu.
		menuItem12 = new PluginMenuItem("Show Annotation (CVTerm)", action);
		menu.add(menuItem1);
		menu.add(menuItem12);
		menu.addSeparator();

		menuItem2 = new PluginMenuItem("Add SBase with Annotation (String)", action);
		menuItem3 = new PluginMenuItem("Add SBase with Annotation (XMLNode)", action);
		menu.add(menuItem2);
		menu.add(menuItem3);
		menu.addSeparator();

		menuItem4 = new PluginMenuItem("Add Annotation (String)", action);
		menuItem5 = new PluginMenuItem("Add Annotation (XMLNode)", action);
		menuItem6 = new PluginMenuItem("Update Annotation (String)", action);
		menuItem7 = new PluginMenuItem("Update Annotation (XMLNode)", action);
		menuItem8 = new PluginMenuItem("Delete Annotation (String)", action);
		menuItem9 = new PluginMenuItem("Delete Annotation (XMLNode)", action);
		menuItem11 = new PluginMenuItem("Add Annotation (CVTerm)", action);
		menu.add(menuItem4);
		menu.add(menuItem5);
		menu.add(menuItem6);
		menu.add(menuItem7);
		menu.add(menuItem8);
		menu.add(menuItem9);
		menu.add(menuItem11);
		menu.addSeparator();

		menuItem10 = new PluginMenuItem("Delete Species", action);
		menu.add(menuItem10);

		// The menu is handed to the editor only once all its items are added.
		addCellDesignerPluginMenu(menu);
	}

	// The sample acts on its menu items only; changes made in the editor need no answer.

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
