/*
 * Holds a gene entity around a new libSBML Species, with its own extension id, name, type and list
 * of modification regions. The no-argument constructor asks the current model for a fresh gene id,
 * while the other takes an existing id. update copies name, notes, type and annotation but keeps
 * the id and the regions. The region methods treat a null list as empty and ignore bad indexes.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Species;

public class PluginGene extends PluginSBase
{
	private String extensionId;
	private String type;
	/**
	 * Kept in this field, not in the wrapped Species.
	 */
	private String name;
	
	private PluginListOf listOfPluginRegion;
	
	protected PluginGene()
	{
		super();
		this.sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		this.extensionId = sbModel.createNewGeneId();
		this.listOfPluginRegion = new PluginListOf();
	}
	
	protected PluginGene(String extensionId)
	{
		super();
		this.sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		this.extensionId = extensionId;
		this.listOfPluginRegion = new PluginListOf();
	}
	
	public void update(PluginGene rna)
	{
		setName(rna.getName());
		setNotes(rna.getNotes());
		setType(rna.getType());
		setAnnotation(rna.getAnnotation());
	}
	
	public String getExtensionId() {
		return extensionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public PluginListOf getListOfPluginRegion() {
		return listOfPluginRegion;
	}

	/**
	 * Accepts null. Counts then read 0 and the next add creates a new list.
	 */
	public void setListOfPluginRegion(PluginListOf listOfPluginRegion) {
		this.listOfPluginRegion = listOfPluginRegion;
	}
	
	public void addPluginModificationRegion(PluginModificationRegion residue)
	{
		if (listOfPluginRegion == null)
			listOfPluginRegion = new PluginListOf();
		
		listOfPluginRegion.append(residue);
	}
	
	public void removePluginModificationRegion(PluginModificationRegion residue)
	{
		if (listOfPluginRegion == null)
			return;
		
		if (residue == null)
			return;
		
		listOfPluginRegion.remove(residue);
	}
	
	/**
	 * Out-of-range indexes, such as -1 or size(), are ignored.
	 */
	public void removePluginModificationRegion(int index)
	{
		if (listOfPluginRegion == null)
			return;
		
		if (index < 0 || index >= listOfPluginRegion.size())
			return;
		
		listOfPluginRegion.remove(index);
	}

	/**
	 * Returns null for a null list or an out-of-range index, so callers must check the result.
	 */
	public PluginModificationRegion getPluginModificationRegion(int index)
	{
		if (listOfPluginRegion == null)
			return null;
		
		if (index < 0 || index >= listOfPluginRegion.size())
			return null;
		
		PluginModificationRegion myModifResidue = (PluginModificationRegion)listOfPluginRegion.get(index);
		
		return myModifResidue;
	}
	
	public int getNumRegions()
	{
		if (listOfPluginRegion == null)
			return 0;
		
		return listOfPluginRegion.size();
	}
}
