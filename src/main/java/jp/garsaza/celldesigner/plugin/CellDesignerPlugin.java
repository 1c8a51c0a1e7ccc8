package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

import jp.caldatra.graphics.draw.GElement;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAliasPopupMenu;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionLinkPopupMenu;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesAliasPopupMenu;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Base class for plugins. It turns raw libSBML callbacks into PluginSBase wrappers, and it reads
 * or edits whichever model MainWindow currently shows.
 */
public abstract class CellDesignerPlugin implements CellDesignerPlug {

	// last model returned by getSelectedModel
	PluginModel modelAim = null;

	private boolean isStarted;

	// ----------
	// main menu
	// ----------

	/**
	 * create the menu on the top of Cell Designer
	 * @param menu
	 */
	public void addCellDesignerPluginMenu(PluginMenu menu) {
		// The menu is inserted into the fifth menu from the end of the menu bar, so adding or
		// removing host menus after it shifts where plugin menus land.
		MainWindow.getLastInstance().getJMenuBar().getMenu(MainWindow.getLastInstance().getJMenuBar().getMenuCount()-5).add(menu.getJMenu());
	}

	// ----------
	// Species Popup Menu
	// ----------
	// SpeciesMenu Items

	/**
	 * add a menu to species popup menu
	 * @param menu
	 */
	public void addSpeciesPopupMenu(PluginMenu menu) {
		SpeciesAliasPopupMenu.getInstance().add(menu.getJMenu());
	}

	/**
	 * add separator of menu items to species popup menu
	 */
	public void addSpeciesPopupMenuSeparator() {
		SpeciesAliasPopupMenu.getInstance().addSeparator();
	}

	// ----------
	// Reaction Popup Menu
	// ----------
	// ReactionMenu Items

	/**
	 * add a menu to reaction popup menu
	 * @param menu
	 */
	public void addReactionPopupMenu(PluginMenu menu) {
		ReactionLinkPopupMenu.getInstance().add(menu.getJMenu());
	}

	/**
	 * add separator of menu items to reaction popup menu
	 */
	public void addReactionPopupMenuSeparator() {
		ReactionLinkPopupMenu.getInstance().addSeparator();
	}

	// ----------
	// Compartment Popup Menu
	// ----------
	// CompartmentMenu Items

	/**
	 * add a menu to compartment popup menu
	 * @param menu
	 */
	public void addCompartmentPopupMenu(PluginMenu menu) {
		CompartmentAliasPopupMenu.getInstance().add(menu.getJMenu());
	}

	/**
	 * add separator of menu items to compartment popup menu
	 */
	public void addCompartmentPopupMenuSeparator() {
		CompartmentAliasPopupMenu.getInstance().addSeparator();
	}

	// ----------
	// Model
	// ----------

	/**
	 * get this open model
	 * @return PluginModel
	 */
	public PluginModel getSelectedModel( ){
		// Any failure, such as no open model, is swallowed and yields null. modelAim is cleared
		// first so it never keeps a stale model after a failed call.
		try{
			//get open/selected model
			modelAim=null;
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();		
			PluginModel newModel = PluginSBaseConverter.convertToPluginModel(model);
			modelAim = newModel;
			return newModel;
		}catch(Exception exc){
		}
		return null;
	}

	/**
	 * get model by id
	 * @param id
	 * @return PluginModel
	 */
	public PluginModel getModel(String id){
		// Matches on model id and returns the first frame whose id equals it, or null if none
		// does. A null id never matches. A model with a null id would throw here.
		Vector listOfModels = MainWindow.getLastInstance().getModels();
		for (int i = 0; i<listOfModels.size(); i++){
			SBModelFrame sbmodelframe = (SBModelFrame)listOfModels.get(i);
			Model model = sbmodelframe.getSBModel().getModel();
			if (model.getId().equals(id)){
				PluginModel newModel = PluginSBaseConverter.convertToPluginModel(model,sbmodelframe.getSBModel());
				return newModel;
			}
		}
		return null;
	}

	/**
	 * get list of models
	 * @return PluginListOf
	 */
	public PluginListOf getAllModels( ){
		//get model
		PluginListOf listOfNewModels = new PluginListOf();

		// Each model is converted again on every call, so the returned wrappers are fresh objects
		// and not shared with earlier results.
		Vector listOfModels = MainWindow.getLastInstance().getModels();
		for (int i = 0; i<listOfModels.size(); i++){
			SBModelFrame sbmodelframe = (SBModelFrame)listOfModels.get(i);
			Model model = sbmodelframe.getSBModel().getModel();
			PluginModel newModel = PluginSBaseConverter.convertToPluginModel(model,sbmodelframe.getSBModel());
			listOfNewModels.append(newModel);
		}
		return listOfNewModels;
	}

	/**
	 * get speciesnode selected by mouse from selected model
	 * @return PluginListOf listOfSpecies
	 */
	public PluginListOf getSelectedSpeciesNode(){
		PluginListOf listOfSBase = new PluginListOf();

		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		// Only the current model's selection is read. Elements that are not species aliases are
		// skipped.
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = specieslink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			if (element instanceof SpeciesAlias){
				SpeciesAlias alias = (SpeciesAlias) element;
				SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
				//if only SpeciesLink == reference
				Vector listOfReferingAliases = annotation.getReferingAliases();
				// The alias is kept only if its own species annotation lists it as a referring
				// alias, so a selected alias missing from that list is left out.
				for (int k = 0; k < listOfReferingAliases.size(); k++){
					SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
					if(ref == alias){
						PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(alias.getOriginalSpecies(), annotation);
						PluginSpeciesAlias palias = new PluginSpeciesAlias(alias,parent);
						listOfSBase.append(palias);
					}
				}
			}
		}
		return listOfSBase;
	}

	/**
	 * get speciesnode selected by mouse from the given model
	 * @param pluginModel
	 * @return PluginListOf listOfSpecies
	 */
	public PluginListOf getSelectedSpeciesNode(PluginModel pluginModel) {
		PluginListOf listOfSBase = new PluginListOf();

		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = specieslink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			if (element instanceof SpeciesAlias){
				SpeciesAlias alias = (SpeciesAlias) element;
				SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
				//if only SpeciesLink == reference
				Vector listOfReferingAliases = annotation.getReferingAliases();
				for (int k = 0; k < listOfReferingAliases.size(); k++){
					SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
					if(ref == alias){
						// Looks the alias up by name in the given plugin model rather than
						// building a new wrapper. If the name is not found, whatever
						// getPluginSpeciesAlias returns for a miss is appended unchanged.
						PluginSpeciesAlias palias = pluginModel.getPluginSpeciesAlias(ref.getName());
						listOfSBase.append(palias);
					}
				}
			}
		}
		return listOfSBase;
	}

	/**
	 * get all species nodes from selected model
	 * @return PluginListOf listOfSpecies
	 */
	public PluginListOf getAllSpeciesNodes() {
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		Model model = sbmodel.getModel();
		PluginListOf listOfSpecies = new PluginListOf();
		// Yields one entry per alias, not per species. A species with three aliases gives three
		// entries, and a species with no alias gives none.
		for ( int i = 0; i < model.getNumSpecies(); i++ ){
			Species sp = model.getSpecies(i);
			SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, sp, null);
			Vector listOfReferingAliases = annotation.getReferingAliases();
			for (int k = 0; k < listOfReferingAliases.size(); k++){
				// The parent species is converted again for each alias, so aliases of the same
				// species get separate PluginSpecies objects.
				PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(sp, annotation);
				SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
				PluginSpeciesAlias palias = new PluginSpeciesAlias(ref,parent);
				listOfSpecies.append(palias);
			}
		}
		return listOfSpecies;
	}

	/**
	 * get reactionnode selected by mouse from selected model
	 * @return PluginListOf listOfReactions
	 */
	public PluginListOf getSelectedReactionNode(){
		PluginListOf listOfSBase = new PluginListOf();
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		//get selected component
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = reactionlink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof ReactionLink){
				ReactionLink alias = (ReactionLink)element; 
				Reaction reaction = alias.getParentReaction();
				sbase = PluginSBaseConverter.convertToPluginReaction(reaction, (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbmodel, reaction, null));
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	/**
	 * get reactionnode selected by mouse from the given model
	 * @param pluginModel
	 * @return PluginListOf listOfReactions
	 */
	public PluginListOf getSelectedReactionNode(PluginModel pluginModel) {
		PluginListOf listOfSBase = new PluginListOf();

		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = reactionlink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof ReactionLink){
				ReactionLink alias = (ReactionLink)element; 
				Reaction reaction = alias.getParentReaction();
				// Uses the given plugin model's reaction with the same id. A miss is still
				// appended, with no null check.
				sbase = pluginModel.getReaction(reaction.getId());
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	/**
	 * get compartmentnode selected by mouse from selected model
	 * @return PluginListOf listOfCompartments
	 */
	public PluginListOf getSelectedCompartmentNode(){
		PluginListOf listOfSBase = new PluginListOf();

		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = compartmentlink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof CompartmentAlias){
				CompartmentAlias alias = (CompartmentAlias)element;
				Compartment compartment = alias.getOriginalCompartment();
				sbase = PluginSBaseConverter.convertToPluginCompartment(compartment, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbmodel, compartment, null));
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	/**
	 * get compartmentnode selected by mouse from the given model
	 * @param pluginModel
	 * @return PluginListOf listOfCompartments
	 */
	public PluginListOf getSelectedCompartmentNode(PluginModel pluginModel) {
		PluginListOf listOfSBase = new PluginListOf();

		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = compartmentlink */
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof CompartmentAlias){
				CompartmentAlias alias = (CompartmentAlias)element;
				Compartment compartment = alias.getOriginalCompartment();
				sbase = pluginModel.getCompartment(compartment.getId());
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	/**
	 * get All SBases selected by mouse from selected model
	 * @return PluginListOf
	 */
	public PluginListOf getSelectedAllNode() {
		// Species aliases are appended inside the inner loop. Compartments and reactions go
		// through sbase and are appended only when non-null.
		PluginListOf listOfSBase = new PluginListOf();
		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
 
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = specieslink */						
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof SpeciesAlias){
				SpeciesAlias alias = (SpeciesAlias) element;
				SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
				//if only SpeciesLink == reference
				Vector listOfReferingAliases = annotation.getReferingAliases();
				for (int k = 0; k < listOfReferingAliases.size(); k++){
					SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
					if(ref == alias){
						PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(alias.getOriginalSpecies(), annotation);
						PluginSpeciesAlias palias = new PluginSpeciesAlias(ref,parent);
						listOfSBase.append(palias);
					}
				}
			} else if (element instanceof CompartmentAlias){
				CompartmentAlias alias = (CompartmentAlias)element;
				Compartment compartment = alias.getOriginalCompartment();
				sbase = PluginSBaseConverter.convertToPluginCompartment(compartment, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbmodel, compartment, null));							
			} else if (element instanceof ReactionLink){
				ReactionLink alias = (ReactionLink)element; 
				Reaction reaction = alias.getParentReaction();
				sbase = PluginSBaseConverter.convertToPluginReaction(reaction, (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbmodel, reaction, null));
			}
			if(sbase!=null){
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	/**
	 * get All SBases selected by mouse from the given model
	 * @param pluginModel
	 * @return PluginListOf
	 */
	public PluginListOf getSelectedAllNode(PluginModel pluginModel) {
		PluginListOf listOfSBase = new PluginListOf();
		//get selected component
		SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
 
		Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
		/*get type = specieslink */						
		for (int j = 0; j < listOfSelected.size(); j++){
			GElement element = (GElement) listOfSelected.get(j);
			PluginSBase sbase = null;
			if (element instanceof SpeciesAlias){
				SpeciesAlias alias = (SpeciesAlias) element;
				SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
				//if only SpeciesLink == reference
				Vector listOfReferingAliases = annotation.getReferingAliases();
				for (int k = 0; k < listOfReferingAliases.size(); k++){
					SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
					if(ref == alias){
						PluginSpeciesAlias palias = pluginModel.getPluginSpeciesAlias(ref.getName());
						listOfSBase.append(palias);
					}
				}
			} else if (element instanceof CompartmentAlias){
				CompartmentAlias alias = (CompartmentAlias)element;
				Compartment compartment = alias.getOriginalCompartment();
				sbase = pluginModel.getCompartment(compartment.getId());							
			} else if (element instanceof ReactionLink){
				ReactionLink alias = (ReactionLink)element; 
				Reaction reaction = alias.getParentReaction();
				sbase = pluginModel.getReaction(reaction.getId());
			}
			if(sbase!=null){
				listOfSBase.append(sbase);
			}
		}
		return listOfSBase;
	}

	// ----------
	// select 
	// ----------

	/**
	 * create new species id
	 * @return String, or null if no model is open
	 */
	protected String createNewSpeciesId(){
		// Only this id generator checks for a missing model. The other three throw if no model is
		// open.
		if(MainWindow.getLastInstance().getCurrentModel()==null)return null;
		SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();

		// create a new id
		String id = model.createNewSpeciesId();

		return id;
	}

	/**
	 * create new compartment id
	 * @return String
	 */
	protected String createNewCompartmentId(){
		SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		String id = model.createNewCompartmentId();
		return id;
	}

	/**
	 * create new reaction id
	 * @return String
	 */
	protected String createNewReactionId(){
		SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		String id = model.createNewReactionId();
		return id;
	}

	/**
	 * create new species alias id
	 * @return String
	 */
	protected String createNewAliasId(){
		SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		String id = model.createNewAliasId();
		return id;
	}

	// ----------
	// notify 
	// ----------

	/**
	 * notify sbase added into a model
	 * @param sbase
	 */
	public void SBaseAdded(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		SBaseAdded(pSbase);
	}

	/**
	 * notify sbase added into a model
	 * @param sbase
	 * @param parent
	 */
	public void SBaseAdded(SpeciesAlias sbase,Species parent) {
		// The cast assumes converting a Species yields a PluginSpecies.
		PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);	
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase,psp);
		SBaseAdded(pSbase);
	}    

	/**
	 * notify sbase changed into a model
	 * @param sbase
	 */
	public void SBaseChanged(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		SBaseChanged(pSbase);
	}
	
	/**
	 * notify sbase changed into a model
	 * @param sbase
	 * @param parent
	 */
	public void SBaseChanged(SpeciesAlias sbase,Species parent) {
		PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);	
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase,psp);
		SBaseChanged(pSbase);
	}    

	/**
	 * notify sbase deleted into a model
	 * @param sbase
	 */
	public void SBaseDeleted(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		SBaseDeleted(pSbase);
	}

	/**
	 * notify sbase deleted into a model
	 * @param sbase
	 * @param parent
	 */
	public void SBaseDeleted(SpeciesAlias sbase,Species parent) {
		PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);	
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase,psp);
		SBaseDeleted(pSbase);
	}

	// ----------
	// model
	// ----------

	/**
	 * notify model opened
	 * @param sbase
	 */
	public void modelOpened(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		modelOpened(pSbase);
	}
	
	/**
	 * notify model select changed
	 * @param sbase
	 */
	public void modelSelectChanged(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		modelSelectChanged(pSbase);
	}

	/**
	 * notify model closed
	 * @param sbase
	 */
	public void modelClosed(SBase sbase) {
		PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);	
		modelClosed(pSbase);
	}

	// ----------
	// update 
	// ----------

	/**
	 * notify the update to display
	 * @param sbase
	 * @return isSuccessed : if successed to apply return true, otherwise false 
	 */
	public boolean notifySBaseAdded(PluginSBase sbase) {
		//mark this plugin as the current plugin instance
		MainWindow.currentPluginInstance = this;
		boolean isSuccessed = false;
		try{
			//apply to the current model
			isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseAdded(sbase);
		}catch(Exception exc){}
		MainWindow.currentPluginInstance = null;
		return isSuccessed;
	}

	/**
	 * notify the update to display
	 * @param sbase
	 * @return isSuccessed : if successed to apply return true, otherwise false 
	 */
	public boolean notifySBaseChanged(PluginSBase sbase) {
		//mark this plugin as the current plugin instance
		MainWindow.currentPluginInstance = this;
		boolean isSuccessed = false;
		try{
			//apply to the current model
			isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseChanged(sbase);
		}catch(Exception exc){}
		MainWindow.currentPluginInstance = null;
		return isSuccessed;
	}

	/**
	 * notify the update to display
	 * @param sbase
	 * @return isSuccessed : if successed to apply return true, otherwise false 
	 */
	public boolean notifySBaseDeleted(PluginSBase sbase) {
		//mark this plugin as the current plugin instance
		MainWindow.currentPluginInstance = this;
		boolean isSuccessed = false;
		try{
			//apply to the current model
			isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseDeleted(sbase);
		}catch(Exception exc){}
		MainWindow.currentPluginInstance = null;
		return isSuccessed;
	}
	// ---------
	// get 
	// ---------
	public boolean isStarted(){
		return this.isStarted;
	}

	public void setStarted(boolean set){
		isStarted=set;
	}

	public boolean exportDrawAreaToImageFile(final String strOutputFileDirName, final String strOutputFileName, final String strOutputFileExtention) {
		try{
			// Returns false on any exception, including when no model is open.
			MainWindow.getLastInstance().getCurrentModel().getSBModel().exportDrawAreaToImageFile(strOutputFileDirName, strOutputFileName,  strOutputFileExtention);
			return true;
		}catch(Exception myErr){
			return false;
		}
	}

	// ---------
	//	layout 
	// ---------

	public boolean doCircularLayout(){
		return doAutoLayout("Circular");
	}

	/**
	 * Only "Circular" is accepted. A null type, any other type, or no open model returns false
	 * without changing the layout.
	 */
	private boolean doAutoLayout(final String pType){
		SBModelFrame sbmdl = null;
		try{
			if( pType == null){
				return false;
			}

			sbmdl = MainWindow.getLastInstance().getCurrentModel();
			if( sbmdl == null){
				return false;
			}

			if(!pType.equals("Circular")){
				return false; // only the circular layout is supported
			}else{
				sbmdl.doCircularLayout();
			}
			return true;

		}catch(Exception myErr){
			return false;
		}
	}

	public boolean cloneCurrModel() {
		MainWindow mwin = MainWindow.getLastInstance();
		if(mwin==null){
			return false;
		}

		SBModelFrame sbmdl = mwin.getCurrentModel();
		if(sbmdl==null){
			return false;
		}

		try{
			// Returns true only if cloning finished without an exception. It returns false when
			// there is no window or no current model.
			mwin.cloneCurrentSBModeFile(sbmdl, true);		
			return true;

		}catch(Exception myErr){
			return false;
		}
	}

	/**
	 * Default is true. Subclasses may override.
	 */
	public boolean SBaseSelected() {
		return true;
	}
}
