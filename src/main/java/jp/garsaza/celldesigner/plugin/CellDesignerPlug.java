/*
 * Declares the callbacks a CellDesigner plugin provides: adding its menu, reporting whether it has
 * started, reacting to added, changed and deleted elements, and reacting to a model being opened,
 * selected or closed. Most events come in a PluginSBase form and a raw libSBML form. Element
 * events also come in a species-alias-plus-parent-species form. CellDesignerPlugin turns the raw
 * forms into PluginSBase objects before forwarding them.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.SpeciesAlias;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public interface CellDesignerPlug {
	public void addPluginMenu();

	public boolean isStarted();

	public void SBaseAdded(PluginSBase model);
	
	public void SBaseAdded(SBase model);

	public void SBaseAdded(SpeciesAlias model,Species parent);

	public void SBaseChanged(PluginSBase model);

	public void SBaseChanged(SBase model);

	public void SBaseChanged(SpeciesAlias model,Species parent);

	public void SBaseDeleted(PluginSBase model);

	public void SBaseDeleted(SBase model);	

	public void SBaseDeleted(SpeciesAlias model,Species parent);

	public void modelOpened(PluginSBase model);
	
	public void modelOpened(SBase model);	

	public void modelSelectChanged(PluginSBase model);
	
	public void modelSelectChanged(SBase model);	

	public void modelClosed(PluginSBase model);
	
	public void modelClosed(SBase model);	

	/**
	 * The notify methods push a plugin-side change into the current model and return true only if
	 * it was applied.
	 */
	public boolean notifySBaseAdded(PluginSBase model);

	public boolean notifySBaseChanged(PluginSBase model);

	public boolean notifySBaseDeleted(PluginSBase model);
	
	public boolean SBaseSelected();
	
}
