package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Species;

/**
 * Protein for CellDesigner Plugins.
 */

public class PluginProtein extends PluginSBase {

	/**
	 * Extension id is separate from the Species id in sbase; it is assigned once at construction
	 * and has no setter.
	 */
	private String extensionId;
	private String type;
	/**
	 * Name is kept in this field, not in the wrapped Species, so it is not written into sbase.
	 */
	private String name;
	private PluginListOf listOfPluginResidue;
	private PluginListOf listOfPluginBindingRegion;
	private PluginListOf listOfPluginStructuralStates;
	
	/**
	 * Constructor of PluginProtein.
	 */
	protected PluginProtein(){
		super();
		sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		// Requires a main window with a current model; the new protein id is drawn from that
		// model's SBModel.
		SBModel SBMod = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		extensionId = SBMod.createNewProteinId();
   		listOfPluginResidue= new PluginListOf();
		// This constructor leaves listOfPluginStructuralStates null, unlike the constructor taking
		// an id.
		listOfPluginBindingRegion = new PluginListOf();
	}

	/**
	 * Constructor of PluginProtein.
	 * @param ID Extension Id of PluginProtein.
	 */
	protected PluginProtein(String ID) {
		super();
		sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		extensionId = ID;
   		listOfPluginResidue= new PluginListOf();
		listOfPluginBindingRegion = new PluginListOf();
		listOfPluginStructuralStates = new PluginListOf();
	}

	/**
	 * Updates whole contents of PluginProtein.
	 * @param rna PluginProtein from which contents are copied.
	 */
	public void update(PluginProtein rna){
		// Only name, notes, type and annotation are copied; the extension id and the residue and
		// binding region lists stay as they are.
		this.setName(rna.getName());
		this.setNotes(rna.getNotes());
		this.setType(rna.getType());	
		this.setAnnotation(rna.getAnnotation());	
	}

	/**
	 * Returns extension Id.
	 * @return Extension Id.
	 */
	public String getExtensionId() {
		return extensionId;
	}
	
	/**
	 * Returns name.
	 * @return name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 * @param info name to be set. 
	 */
	public void setName(String info) {
		name = info;
	}
	
	/**
	 * Returns type.
	 * @return type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets type.
	 * @param type to be set. 
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns listOfPluginResidue.
	 * @return  listOfPluginResidue.
	 */
	public PluginListOf getListOfPluginResidue() {
		return listOfPluginResidue;
	}
	/**
	 * Sets listOfPluginResidue.
	 * @param listOfPluginResidue to be set. 
	 */
	public void setListOfPluginResidue(PluginListOf listOfPluginResidue) {
		// Accepts null; the add methods recreate the list on demand and the other methods treat
		// null as empty.
		this.listOfPluginResidue = listOfPluginResidue;
	}
	/**
	 * Adds PluginModificationResidue.
	 * @param residue to be added. 
	 */
	public void addPluginModificationResidue(PluginModificationResidue residue){
		// A null list is recreated lazily so an add after setting the list to null still succeeds.
		if(listOfPluginResidue == null){
			listOfPluginResidue = new PluginListOf();
		}
		listOfPluginResidue.append(residue);
	}
	
	/**
	 * Removes PluginModificationResidue.
	 * @param residue to be removed. 
	 */
	public void removePluginModificationResidue(PluginModificationResidue residue){
		if(listOfPluginResidue == null){
			return;
		}
		if(residue == null){
			return;
		}
		listOfPluginResidue.remove(residue);
		
	}
	
	/**
	 * Removes PluginModificationResidue.
	 * @param idx index of the residue to be removed. 
	 */
	public void removePluginModificationResidue(int idx){
		if(listOfPluginResidue == null){
			return;
		}
		// Out-of-range indexes are ignored silently rather than throwing.
		if(idx < 0 || idx >= listOfPluginResidue.size()){
			return;
		}
		listOfPluginResidue.remove(idx);
	}

	/**
	 * Returns PluginModificationResidue.
	 * @param idx index of the residue. 
	 * @return PluginModificationResidue.
	 */
	public PluginModificationResidue getPluginModificationResidue(int idx){
		if(listOfPluginResidue == null){
			return null;
		}
		// Returns null for an out-of-range index or a missing list; callers must check the result.
		if(idx < 0 || idx >= listOfPluginResidue.size()){
			return null;
		}
		// The cast assumes only PluginModificationResidue objects were appended to this list.
		return (PluginModificationResidue)listOfPluginResidue.get(idx);
	}

	/**
	 * Returns number of residues.
	 * @return Number of residues.
	 */
	public int getNumResidues(){
		if(listOfPluginResidue == null){
			return 0;
		}else{
			return listOfPluginResidue.size(); 
		}
	}

	/**
	 * Returns listOfPluginBindingRegion.
	 * @return  listOfPluginBindingRegion.
	 */
	public PluginListOf getListOfPluginBindingRegion() {
		return listOfPluginBindingRegion;
	}
	/**
	 * Sets listOfPluginBindingRegion.
	 * @param listOfPluginBindingRegion to be set. 
	 */
	public void setListOfPluginBindingRegion(PluginListOf listOfPluginBindingRegion) {
		this.listOfPluginBindingRegion = listOfPluginBindingRegion;
	}

	/**
	 * Adds PluginBindingRegion.
	 * @param bindingRegion to be added. 
	 */
	public void addPluginBindingRegion(PluginBindingRegion bindingRegion){
		if(listOfPluginBindingRegion == null){
			listOfPluginBindingRegion = new PluginListOf();
		}
		listOfPluginBindingRegion.append(bindingRegion);
	}
	
	/**
	 * Removes PluginBindingRegion.
	 * @param bindingRegion to be removed. 
	 */
	public void removePluginBindingRegion(PluginBindingRegion bindingRegion){
		if(listOfPluginBindingRegion == null){
			return;
		}
		if(bindingRegion == null){
			return;
		}
		listOfPluginBindingRegion.remove(bindingRegion);
	}

	/**
	 * Removes PluginBindingRegion.
	 * @param idx index of the bindingRegion to be removed. 
	 */
	public void removePluginBindingRegion(int idx){
		if(listOfPluginBindingRegion == null){
			return;
		}
		if(idx < 0 || idx >= listOfPluginBindingRegion.size()){
			return;
		}
		listOfPluginBindingRegion.remove(idx);
		
	}

	/**
	 * Returns PluginBindingRegion.
	 * @param idx index of the PluginBindingRegion.
	 * @return PluginBindingRegion.
	 */
	public PluginBindingRegion getPluginBindingRegion(int idx){
		if(listOfPluginBindingRegion == null){
			return null;
		}
		if(idx < 0 || idx >= listOfPluginBindingRegion.size()){
			return null;
		}
		// The cast assumes only PluginBindingRegion objects were appended to this list.
		return (PluginBindingRegion)listOfPluginBindingRegion.get(idx);
	}

	/**
	 * Returns number of BindingRegions.
	 * @return Number of BindingRegions.
	 */
	public int getNumBindingRegions(){
		if(listOfPluginBindingRegion == null){
			return 0;
		}else{
			return listOfPluginBindingRegion.size(); 
		}
	}

}
