package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Parameter;

/**
 * Parameter for CellDesigner Plugins.
 */

public  class PluginParameter extends PluginSBase
{
	/**
	 * Constructor of PluginParameter.
	 * @param user Parent of this PluginParameter.
	 */
	public PluginParameter(PluginKineticLaw user) {
		// The libsbml Parameter is created here; every accessor below casts sbase to Parameter, so
		// it must never hold another type.
		sbase = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
		setParentSBase(user);
	}

	/**
	 * Constructor of PluginParameter.
	 * @param user Parent of this PluginParameter.
	 */
	public PluginParameter(PluginModel user) {
		sbase = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
		setParentSBase(user);
	}

	/**
	 * Constructor of PluginParameter.
	 * @param id Id of PluginParameter.
	 * @param user Parent of this PluginParameter.
	 */
	public PluginParameter(String id, PluginKineticLaw user) {
		sbase = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
		((Parameter)sbase).setId(id);
		setParentSBase(user);
	}

	/**
	 * Constructor of PluginParameter.
	 * @param id Id of PluginParameter.
	 * @param user Parent of this PluginParameter.
	 */
	public PluginParameter(String id, PluginModel user) {
		sbase = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
		((Parameter)sbase).setId(id);
		setParentSBase(user);
	}

	/**
	 * Updates whole PluginParameter contents.
	 * @param parameter an PluginParameter from which contents are copied.
	 */
 	public void update(PluginParameter parameter) {
 		this.setName(parameter.getName());
 		this.setNotes(parameter.getNotes());
 		this.setConstant(parameter.getConstant());
 		// update copies the parent as well, so after this call this parameter reports the source's
 		// parent, not the one given at construction.
 		this.setId(parameter.getId());
 		this.setParentSBase(parameter.getParentSBase());
 		this.setUnits(parameter.getUnits());
 		// Copying the value does not touch the source; both parameters keep separate libsbml
 		// objects.
 		this.setValue(parameter.getValue());
 		this.setAnnotation(parameter.getAnnotation());
	}
 	
	/**
	 * Sets Id.
	 * @param id Id to be set.
	 */
	public void setId(String id) {
		((Parameter)sbase).setId(id);
	}
	
	/**
	 * Returns Id.
	 * @return Id of this PluginParameter.
	 */
	public String getId() {
		return ((Parameter)sbase).getId(); 
	}

	/**
	 * Sets constant.
	 * @param constant constant to be set.
	 */
	public void setConstant(boolean constant) {
		((Parameter)sbase).setConstant(constant);
	}
	
	/**
	 * Returns whether this plugin parameter is constant or not.
	 * @return true if constant, otherwise false.
	 */
	public boolean getConstant() {
		return ((Parameter)sbase).getConstant(); 
	}

	/**
	 * Sets name.
	 * @param name name to be set.
	 */
	public void setName(String name) {
		((Parameter)sbase).setName(name);
	}
	
	/**
	 * Returns name of this plugin parameter.
	 * @return Name of this plugin parameter.
	 */
	public String getName() {
		return ((Parameter)sbase).getName(); 
	}

	/**
	 * Sets unit.
	 * @param unit unit to be set.
	 */
	public void setUnits(String unit) {
		((Parameter)sbase).setUnits(unit);
	}
	
	/**
	 * Returns unit of this plugin parameter.
	 * @return Unit of this plugin parameter.
	 */
	public String getUnits() {
		return ((Parameter)sbase).getUnits(); 
	}

	/**
	 * Sets value.
	 * @param value value to be set.
	 */
	public void setValue(double value) {
		((Parameter)sbase).setValue(value);
	}
	
	/**
	 * Returns value of this plugin parameter.
	 * @return value of this plugin parameter.
	 */
	public double getValue() {
		return ((Parameter)sbase).getValue(); 
	}

	/**
	 * Gets Id of parent of PluginParamater.
	 * @return Id of parent of PluginParamater.
	 */
	public String getParentSBaseID(){
		// Returns null when the parent is neither a PluginModel nor a PluginKineticLaw, including
		// when no parent is set.
		String id=null;
		if( getParentSBase() instanceof PluginModel){
			id= ((PluginModel)getParentSBase()).getId();
		}else	if(getParentSBase() instanceof PluginKineticLaw){
			// For a kinetic law parent the id is the owning reaction's id, not the kinetic law's
			// own id.
			id=((PluginKineticLaw)getParentSBase()).getParentReactionID();
		}
		return id;
	}

	/**
	 * Returns the PluginReaction.
	 * @return The PluginReaction.
	 */
	public PluginReaction getParentReaction(){
		// Null unless the parent is a PluginKineticLaw that has a parent reaction; model-level
		// parameters always return null.
		PluginReaction reaction = null;
		if( getParentSBase() instanceof PluginKineticLaw){
			PluginKineticLaw ki = (PluginKineticLaw) getParentSBase();
			if (ki.getParentReaction()!= null){
				reaction=ki.getParentReaction();
			}
		}
		return reaction;
	}
}
