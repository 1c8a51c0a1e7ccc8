package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Species;

/**
 * RNA for CellDesigner Plugins.
 */

public class PluginRNA extends PluginSBase {

	private String extensionId;
	private String type;
	private String name;
	private PluginListOf listOfPluginRegion;
	
	/**
	 * Constructor of PluginRNA.
	 */
	protected PluginRNA(){
		super();
		sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		// Requires a main window with a current model; the new RNA id comes from that model's
		// SBModel.
		SBModel SBMod = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		extensionId = SBMod.createNewRNAId();
   		listOfPluginRegion= new PluginListOf();
	}

	/**
	 * Constructor of PluginRNA.
	 * @param ID Id of PluginRNA.
	 */
	protected PluginRNA(String ID) {
		super();
		sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		extensionId = ID;
   		listOfPluginRegion= new PluginListOf();
	}

	/**
	 * Updates whole contents of this PluginRNA. 
	 * @param rna new contents.
	 */
	public void update(PluginRNA rna){
		// Only name, notes, type and annotation are copied; the extension id and region list are
		// left unchanged.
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
	 * Returns listOfPluginRegion.
	 * @return  listOfPluginRegion.
	 */
	public PluginListOf getListOfPluginRegion() {
		return listOfPluginRegion;
	}
	/**
	 * Sets listOfPluginRegion.
	 * @param listOfPluginRegion to be set. 
	 */
	public void setListOfPluginRegion(PluginListOf listOfPluginRegion) {
		this.listOfPluginRegion = listOfPluginRegion;
	}
	/**
	 * Adds PluginModificationRegion.
	 * @param residue to be added. 
	 */
	public void addPluginModificationRegion(PluginModificationRegion residue){
		// A null list is recreated lazily so an add works even after the list was set to null.
		if(listOfPluginRegion == null){
			listOfPluginRegion = new PluginListOf();
		}
		listOfPluginRegion.append(residue);
	}
	
	/**
	 * Removes PluginModificationRegion.
	 * @param residue to be removed. 
	 */
	public void removePluginModificationRegion(PluginModificationRegion residue){
		if(listOfPluginRegion == null){
			return;
		}
		if(residue == null){
			return;
		}
		listOfPluginRegion.remove(residue);
		
	}
	
	/**
	 * Removes PluginModificationRegion.
	 * @param idx index of the region to be removed. 
	 */
	public void removePluginModificationRegion(int idx){
		if(listOfPluginRegion == null){
			return;
		}
		// Out-of-range indexes are ignored silently rather than throwing.
		if(idx < 0 || idx >= listOfPluginRegion.size()){
			return;
		}
		listOfPluginRegion.remove(idx);
		
	}
	
	/**
	 * Returns PluginModificationRegion.
	 * @param idx index of the region. 
	 * @return PluginModificationRegion.
	 */
	public PluginModificationRegion getPluginModificationRegion(int idx){
		if(listOfPluginRegion == null){
			return null;
		}
		if(idx < 0 || idx >= listOfPluginRegion.size()){
			return null;
		}
		// The cast assumes only PluginModificationRegion objects were appended to this list.
		return (PluginModificationRegion)listOfPluginRegion.get(idx);
	}

	/**
	 * Returns number of regions.
	 * @return Number of regions.
	 */
	public int getNumRegions(){
		if(listOfPluginRegion == null){
			return 0;
		}else{
			return listOfPluginRegion.size(); 
		}
	}

}
