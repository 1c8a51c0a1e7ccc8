package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;

/**
 * Model class for the CellDesigner Plugin.<br>
 * Modelクラス<br>
 */
public class PluginModel extends PluginSBase {

	/** listOfSpecies */
	private PluginListOf listOfSpecies;

	/** listOfReactions */
	private PluginListOf listOfReactions;

	/** listOfCompartments */
	private PluginListOf listOfCompartments;

	/** listOfEvents */
	private PluginListOf listOfEvents;

	/** listOfParameters */
	private PluginListOf listOfParameters;

	/** listOfFunctionDefinitions */
	private PluginListOf listOfFunctionDefinitions;

	/** listOfRules */
	private PluginListOf listOfRules;

	/** listOfUnitDefinitions */
	private PluginListOf listOfUnitDefinitions;

	/** ListOfProteins. */
	private PluginListOf listOfProteins;

	/** ListOfGenes. */
	private PluginListOf listOfGenes;

	/** ListOfRNAs */
	private PluginListOf listOfRNAs;

	/** listOfAntiSenseRNAs */
	private PluginListOf listOfAntiSenseRNAs;

	/** ListOfSpeciesTypes */
	private PluginListOf listOfSpeciesTypes;

	/** ListOfCompartmentTypes */
	private PluginListOf listOfCompartmentTypes;

	/** ListOfInitialAssignments */
	private PluginListOf listOfInitialAssignments;

	/** ListOfConstraints */
	private PluginListOf listOfConstraints;

	/** Model variable. */
	protected Model modelBase = null;

	/**
	 * constructor.<br>
	 * <br>
	 * @param model
	 */
	public PluginModel(Model model) {
		// A null model is replaced by a fresh one whose id is built from the current time, for
		// example "PluginModelID" followed by the millisecond count. Two calls in the same
		// millisecond get the same id.
		if (model == null) {
			model = new Model(LibSBMLUtil.getCurrentSBMLNamespaces());
			long time = System.currentTimeMillis();
			model.setId("PluginModelID" + time);
		}
		String id = model.getId();

		// sbase is a separate, new Model that only copies the id; name and later changes go to
		// sbase, while modelBase keeps the caller's Model. getId and getName read from sbase, not
		// from modelBase.
		sbase = new Model(model.getLevel(), model.getVersion());
		((Model) sbase).setId(id);

		this.listOfSpecies = new PluginListOf();
		this.listOfReactions = new PluginListOf();
		this.listOfCompartments = new PluginListOf();
		this.listOfEvents = new PluginListOf();
		this.listOfParameters = new PluginListOf();
		this.listOfFunctionDefinitions = new PluginListOf();
		this.listOfRules = new PluginListOf();
		this.listOfUnitDefinitions = new PluginListOf();
		this.listOfSpeciesTypes = new PluginListOf();
		this.listOfCompartmentTypes = new PluginListOf();
		this.listOfInitialAssignments = new PluginListOf();
		this.listOfConstraints = new PluginListOf();

		this.listOfProteins = new PluginListOf();
		this.listOfGenes = new PluginListOf();
		this.listOfRNAs = new PluginListOf();
		this.listOfAntiSenseRNAs = new PluginListOf();

		// modelBase keeps the passed reference (or the generated model), and isReferenceSameModel
		// and isSameModel compare against it by identity.
		this.modelBase = model;
	}

	/**
	 * update.<br>
	 * <br>
	 * @param m
	 */
	public void update(PluginModel m) {
		// Every list is taken by reference from m, so after this call both models share the same
		// list objects and changes through one show in the other. The id is not copied.
		this.setNotes(m.getNotes());
		this.setName(m.getName());
		this.setListOfCompartments(m.getListOfCompartments());
		this.setListOfEvents(m.getListOfEvents());
		this.setListOfFunctionDefinitions(m.getListOfFunctionDefinitions());
		this.setListOfParameters(m.getListOfParameters());
		this.setListOfReactions(m.getListOfReactions());
		this.setListOfRules(m.getListOfRules());
		this.setListOfSpecies(m.getListOfSpecies());
		this.setListOfUnitDefinitions(m.getListOfUnitDefinitions());
		this.setListOfSpeciesTypes(m.getListOfSpeciesTypes());
		this.setListOfCompartmentTypes(m.getListOfCompartmentTypes());
		this.setListOfInitialAssignments(m.getListOfInitialAssignments());
		this.setListOfConstraints(m.getListOfConstraints());
		this.setListOfAntiSenseRNAs(m.getListOfAntiSenseRNAs());
		this.setListOfGenes(m.getListOfGenes());
		this.setListOfProteins(m.getListOfProteins());
		this.setListOfRNAs(m.getListOfRNAs());
		this.setAnnotation(m.getAnnotation());
	}

	/**
	 * returns id of model.
	 * 
	 * @return id
	 */
	public String getId() {
		return ((Model) sbase).getId();
	}

	/**
	 * Strips the annotation from a copy of the document before writing, so modelBase keeps its
	 * annotation. A modelBase that belongs to no SBML document is written in a new document.
	 */
	public String getPureSBMLString() {
		SBMLDocument doc = modelBase.getSBMLDocument();
		if (doc == null) {
			doc = new SBMLDocument(modelBase.getLevel(), modelBase.getVersion());
			doc.setModel(modelBase);
		} else {
			doc = new SBMLDocument(doc);
		}
		LibSBMLUtil.unsetAnnotation(doc.getModel());
		return doc.toSBML();
	}

	/**
	 * returns name of model.<br>
	 * <br>
	 * @return name
	 */
	public String getName() {
		return ((Model) sbase).getName();
	}

	/**
	 * sets name.<br>
	 * <br>
	 * @param name
	 */
	public void setName(String name) {
		((Model) sbase).setName(name);
	}

	/**
	 * returns ListOf of Compartment in the model.<br>
	 * <br>
	 * @return Compartment
	 */
	public PluginListOf getListOfCompartments() {
		return listOfCompartments;
	}

	/**
	 * set LisOf of Compartment.<br>
	 * <br>
	 * @param listOfCompartments
	 */
	public void setListOfCompartments(PluginListOf listOfCompartments) {
		this.listOfCompartments = listOfCompartments;
	}

	/**
	 * returns ListOf of Event in the model.<br>
	 * <br>
	 * @return ListOf of Event
	 */
	public PluginListOf getListOfEvents() {
		return listOfEvents;
	}

	/**
	 * Set list of Event.<br>
	 * <br>
	 * @param listOfEvents
	 */
	public void setListOfEvents(PluginListOf listOfEvents) {
		this.listOfEvents = listOfEvents;
	}

	/**
	 * get FunctionDefinition LisOf.<br>
	 * <br>
	 * @return FunctionDefifnitions
	 */
	public PluginListOf getListOfFunctionDefinitions() {
		return listOfFunctionDefinitions;
	}

	/**
	 * Set list of functionDefinition.<br>
	 * <br>
	 * @param listOfFunctionDefinitions
	 */
	public void setListOfFunctionDefinitions(PluginListOf listOfFunctionDefinitions) {
		this.listOfFunctionDefinitions = listOfFunctionDefinitions;
	}

	/**
	 * get Parameter ListOf.<br>
	 * <br>
	 * @return Parameters
	 */
	public PluginListOf getListOfParameters() {
		return listOfParameters;
	}

	/**
	 * Set list of Parameter.<br>
	 * <br>
	 * @param listOfParameters
	 */
	public void setListOfParameters(PluginListOf listOfParameters) {
		this.listOfParameters = listOfParameters;
	}

	/**
	 * get ListOf of Reaction.<br>
	 * <br>
	 * @return Reactions
	 */
	public PluginListOf getListOfReactions() {
		return listOfReactions;
	}

	/**
	 * Set list of reaction.<br>
	 * <br>
	 * @param listOfReactions
	 */
	public void setListOfReactions(PluginListOf listOfReactions) {
		this.listOfReactions = listOfReactions;
	}

	/**
	 * get listof of rule.<br>
	 * <br>
	 * @return Rules
	 */
	public PluginListOf getListOfRules() {
		return listOfRules;
	}

	/**
	 * set listof of rule.<br>
	 * <br>
	 * @param l
	 */
	public void setListOfRules(PluginListOf l) {
		this.listOfRules = l;
	}

	/**
	 * get listOf of Species.<br>
	 * <br>
	 * @return ListOf of SPecies
	 */
	public PluginListOf getListOfSpecies() {
		return listOfSpecies;
	}

	/**
	 * set ListOf of Species.<br>
	 * <br>
	 * @param listOfSpecies
	 */
	public void setListOfSpecies(PluginListOf listOfSpecies) {
		this.listOfSpecies = listOfSpecies;
	}

	/**
	 * Get ListOf of unit definition.<br>
	 * <br>
	 * @return Unit Definitions
	 */
	public PluginListOf getListOfUnitDefinitions() {
		return listOfUnitDefinitions;
	}

	/**
	 * Set list of UnitDefiniton.<br>
	 * <br>
	 * @param listOfUnitDefinitions
	 */
	public void setListOfUnitDefinitions(PluginListOf listOfUnitDefinitions) {
		this.listOfUnitDefinitions = listOfUnitDefinitions;
	}

	/**
	 * Get List of speciesType.<br>
	 * 
	 * @return PluginListOf listOfSpeciesType
	 */
	public PluginListOf getListOfSpeciesTypes() {
		return listOfSpeciesTypes;
	}

	/**
	 * Set list of speciesType.<br>
	 * 
	 * @param l
	 */
	public void setListOfSpeciesTypes(PluginListOf l) {
		this.listOfSpeciesTypes = l;
	}

	/**
	 * Get list of ComartmentType.<br>
	 * 
	 * @return listOfType
	 */
	public PluginListOf getListOfCompartmentTypes() {
		return listOfCompartmentTypes;
	}

	/**
	 * Set list of comparmentType.<br>
	 * 
	 * @param l
	 */
	public void setListOfCompartmentTypes(PluginListOf l) {
		this.listOfCompartmentTypes = l;
	}

	/**
	 * Get list of InitialAssignment.<br>
	 * 
	 * @return initial assignment listOf.
	 */
	public PluginListOf getListOfInitialAssignments() {
		return listOfInitialAssignments;
	}

	/**
	 * Set list of InitialAssignment.<br>
	 * 
	 * @param l
	 */
	public void setListOfInitialAssignments(PluginListOf l) {
		this.listOfInitialAssignments = l;
	}

	/**
	 * Get list of Constraint.<br>
	 * 
	 * @return PluginListOf of Constraint.
	 */
	public PluginListOf getListOfConstraints() {
		return listOfConstraints;
	}

	/**
	 * Set list of Constraint.<br>
	 * 
	 * @param l
	 */
	public void setListOfConstraints(PluginListOf l) {
		this.listOfConstraints = l;
	}

	/**
	 * adds species, and registers the protein, gene, RNA or antisense RNA
	 * of its first alias according to the extension type.<br>
	 * <br>
	 * @param species
	 */
	public void addSpecies(PluginSpecies species) {
		// The lists start non-null but can be set to null by the setters or by update, so each add
		// method recreates an empty list on demand.
		if (listOfSpecies == null) {
			listOfSpecies = new PluginListOf();
		}
		listOfSpecies.append(species);

		// Only the first alias decides the category; getSpeciesAlias(0) must not be null and its
		// extension type must be non-null, or this line throws. Aliases after the first are never
		// looked at here.
		String classType = species.getSpeciesAlias(0).getExtensionType();

		// Five extension types all go into the protein list. A species whose type matches none of
		// these four branches is kept in listOfSpecies but adds nothing to the protein, gene, RNA
		// or antisense RNA lists.
		if (classType.equals("GENERIC") || classType.equals("RECEPTOR") || classType.equals("ION_CHANNEL")
				|| classType.equals("TRUNCATED") || classType.equals("PROTEIN")) {
			appendProtein(species.getSpeciesAlias(0).getProtein());
		} else if (classType.equals("GENE")) {
			appendGene(species.getSpeciesAlias(0).getGene());
		} else if (classType.equals("RNA")) {
			appendRNA(species.getSpeciesAlias(0).getRNA());
		} else if (classType.equals("ANTISENSE_RNA")) {
			appendAntiSenseRNA(species.getSpeciesAlias(0).getAntiSenseRNA());
		}
	}

	/**
	 * remove Species.<br>
	 * <br>
	 * @param id
	 */
	public void removeSpecies(String id) {
		if (listOfSpecies == null) {
			return;
		}
		// Only the first species with a matching id is removed; later duplicates stay. A null id
		// is not guarded here, so the comparison uses each species id, which must be non-null.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			if (sp.getId().equals(id)) {
				listOfSpecies.remove(i);
				return;
			}
		}
	}

	/**
	 * remove specis in listof of species.<br>
	 * <br>
	 * @param i
	 */
	public void removeSpecies(int i) {
		if (listOfSpecies == null) {
			return;
		}
		if (i < 0 || i >= listOfSpecies.size()) {
			return;
		}
		listOfSpecies.remove(i);
	}

	/**
	 * get species in ListOf of species by index.<br>
	 * <br>
	 * @param i
	 * @return PluginSpecies
	 */
	public PluginSpecies getSpecies(int i) {
		if (listOfSpecies == null) {
			return null;
		}
		if (i < 0 || i >= listOfSpecies.size()) {
			return null;
		}
		return (PluginSpecies) listOfSpecies.get(i);
	}

	/**
	 * gets Species by id.<br>
	 * <br>
	 * @param id
	 * @return PluginSpecies
	 */
	public PluginSpecies getSpecies(String id) {
		if (listOfSpecies == null) {
			return null;
		}

		// Returns the first match in list order. Unlike the other id lookups, there is no null
		// check for id, so a null id simply finds nothing unless a species id is null, which
		// throws.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds Compartment.<br>
	 * <br>
	 * @param compartment
	 */
	public void addCompartment(PluginCompartment compartment) {
		if (listOfCompartments == null) {
			listOfCompartments = new PluginListOf();
		}
		listOfCompartments.append(compartment);
	}

	/**
	 * remove compartment.<br>
	 * <br>
	 * @param compartment
	 */
	public void removeCompartment(PluginCompartment compartment) {
		if (listOfCompartments == null) {
			return;
		}
		// The remove-by-object methods do nothing on a null argument; which element remove(Object)
		// matches is up to PluginListOf.
		if (compartment == null) {
			return;
		}
		listOfCompartments.remove(compartment);
	}

	/**
	 * remove compartment by its id.<br>
	 * <br>
	 * @param id
	 */
	public void removeCompartment(String id) {
		if (listOfCompartments == null) {
			return;
		}
		if (id == null) {
			return;
		}
		// Stops at the first compartment whose id matches, so only one is removed when ids repeat.
		for (int i = 0; i < listOfCompartments.size(); i++) {
			PluginCompartment sp = getCompartment(i);
			if (sp.getId().equals(id)) {
				listOfCompartments.remove(i);
				return;
			}
		}
	}

	/**
	 * remove compartment by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeCompartment(int i) {
		if (listOfCompartments == null) {
			return;
		}
		if (i < 0 || i >= listOfCompartments.size()) {
			return;
		}
		listOfCompartments.remove(i);
	}

	/**
	 * returns Compartment in the model by its index.<br>
	 * <br>
	 * @param i
	 * @return Compartment
	 */
	public PluginCompartment getCompartment(int i) {
		if (listOfCompartments == null) {
			return null;
		}
		if (i < 0 || i >= listOfCompartments.size()) {
			return null;
		}
		return (PluginCompartment) listOfCompartments.get(i);
	}

	/**
	 * returns Compartment in the model by id.<br>
	 * <br>
	 * @param id
	 * @return Compartment
	 */
	public PluginCompartment getCompartment(String id) {
		if (listOfCompartments == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfCompartments.size(); i++) {
			PluginCompartment sp = getCompartment(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds Reaction in the model.<br>
	 * <br>
	 * @param r
	 */
	public void addReaction(PluginReaction r) {
		if (listOfReactions == null) {
			listOfReactions = new PluginListOf();
		}
		listOfReactions.append(r);
	}

	/**
	 * remove reaction.<br>
	 * <br>
	 * @param r
	 */
	public void removeReaction(PluginReaction r) {
		if (listOfReactions == null) {
			return;
		}
		if (r == null) {
			return;
		}
		listOfReactions.remove(r);
	}

	/**
	 * remove reaction by id.<br>
	 * <br>
	 * @param id
	 */
	public void removeReaction(String id) {
		if (listOfReactions == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfReactions.size(); i++) {
			PluginReaction sp = getReaction(i);
			if (sp.getId().equals(id)) {
				listOfReactions.remove(i);
				return;
			}
		}
	}

	/**
	 * remove reaction by index.<br>
	 * <br>
	 * @param i
	 */
	public void removeReaction(int i) {
		if (listOfReactions == null) {
			return;
		}
		if (i < 0 || i >= listOfReactions.size()) {
			return;
		}
		listOfReactions.remove(i);
	}

	/**
	 * returns reaction in teh model by index.<br>
	 * <br>
	 * @param i
	 * @return Reaction
	 */
	public PluginReaction getReaction(int i) {
		if (listOfReactions == null) {
			return null;
		}
		if (i < 0 || i >= listOfReactions.size()) {
			return null;
		}
		return (PluginReaction) listOfReactions.get(i);
	}

	/**
	 * return Reaction in the model by id.<br>
	 * <br>
	 * @param id
	 * @return PluginReaction
	 */
	public PluginReaction getReaction(String id) {
		if (listOfReactions == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfReactions.size(); i++) {
			PluginReaction sp = getReaction(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds Event in the model.<br>
	 * <br>
	 * @param event
	 */
	public void addEvent(PluginEvent event) {
		if (listOfEvents == null) {
			listOfEvents = new PluginListOf();
		}
		listOfEvents.append(event);
	}

	/**
	 * remove event.<br>
	 * <br>
	 * @param event
	 */
	public void removeEvent(PluginEvent event) {
		if (listOfEvents == null) {
			return;
		}
		// This repeats the list check above; a null event is passed on to remove as is.
		if (listOfEvents == null) {
			return;
		}
		listOfEvents.remove(event);
	}

	/**
	 * remove event by id.<br>
	 * <br>
	 * @param id
	 */
	public void removeEvent(String id) {
		if (listOfEvents == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfEvents.size(); i++) {
			PluginEvent sp = getEvent(i);
			if (sp.getId().equals(id)) {
				listOfEvents.remove(i);
				return;
			}
		}
	}

	/**
	 * remove evnet by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeEvent(int i) {
		if (listOfEvents == null) {
			return;
		}
		if (i < 0 || i >= listOfEvents.size()) {
			return;
		}
		listOfEvents.remove(i);
	}

	/**
	 * returns PluginEvent by index.<br>
	 * <br>
	 * @param i
	 * @return PluginEvent
	 */
	public PluginEvent getEvent(int i) {
		if (listOfEvents == null) {
			return null;
		}
		if (i < 0 || i >= listOfEvents.size()) {
			return null;
		}
		return (PluginEvent) listOfEvents.get(i);
	}

	/**
	 * returns PluginEvent.<br>
	 * <br>
	 * @param id
	 * @return PluginEvent
	 */
	public PluginEvent getEvent(String id) {
		if (listOfEvents == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfEvents.size(); i++) {
			PluginEvent sp = getEvent(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds Parameter.<br>
	 * <br>
	 * @param parameter
	 */
	public void addParameter(PluginParameter parameter) {
		if (listOfParameters == null) {
			listOfParameters = new PluginListOf();
		}
		listOfParameters.append(parameter);
		// After each append, the parent of every parameter in the list is set to this model again,
		// not only the new one, so the cost grows with list size.
		for (int i = 0; i < listOfParameters.size(); i++) {
			PluginParameter r = (PluginParameter) listOfParameters.get(i);
			r.setParentSBase(this);
		}
	}

	/**
	 * removes parameter.<br>
	 * <br>
	 * @param parameter
	 */
	public void removeParameter(PluginParameter parameter) {
		if (listOfParameters == null) {
			return;
		}
		if (parameter == null) {
			return;
		}
		listOfParameters.remove(parameter);
	}

	/**
	 * remove parrameter by its id.<br>
	 * <br>
	 * @param id
	 */
	public void removeParameter(String id) {
		if (listOfParameters == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfParameters.size(); i++) {
			PluginParameter sp = getParameter(i);
			if (sp.getId().equals(id)) {
				listOfParameters.remove(i);
				return;
			}
		}
	}

	/**
	 * removes parameter by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeParameter(int i) {
		if (listOfParameters == null) {
			return;
		}
		if (i < 0 || i >= listOfParameters.size()) {
			return;
		}
		listOfParameters.remove(i);
	}

	/**
	 * returns parameter by index.<br>
	 * <br>
	 * @param i
	 * @return Parameter
	 */
	public PluginParameter getParameter(int i) {
		if (listOfParameters == null) {
			return null;
		}
		if (i < 0 || i >= listOfParameters.size()) {
			return null;
		}
		return (PluginParameter) listOfParameters.get(i);
	}

	/**
	 * returns parameter by id.<br>
	 * <br>
	 * @param id
	 * @return PluginParameter
	 */
	public PluginParameter getParameter(String id) {
		if (listOfParameters == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfParameters.size(); i++) {
			PluginParameter sp = getParameter(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds functionDefinition.<br>
	 * <br>
	 * @param function
	 */
	public void addFunctionDefinition(PluginFunctionDefinition function) {
		if (listOfFunctionDefinitions == null) {
			listOfFunctionDefinitions = new PluginListOf();
		}
		listOfFunctionDefinitions.append(function);
	}

	/**
	 * removes functionDefinition.<br>
	 * <br>
	 * @param function
	 */
	public void removeFunctionDefinition(PluginFunctionDefinition function) {
		if (listOfFunctionDefinitions == null) {
			return;
		}
		if (function == null) {
			return;
		}
		listOfFunctionDefinitions.remove(function);
	}

	/**
	 * remove funciton definition by id.<br>
	 * <br>
	 * @param id
	 */
	public void removeFunctionDefinition(String id) {
		if (listOfFunctionDefinitions == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfFunctionDefinitions.size(); i++) {
			PluginFunctionDefinition sp = getFunctionDefinition(i);
			if (sp.getId().equals(id)) {
				listOfFunctionDefinitions.remove(i);
				return;
			}
		}
	}

	/**
	 * removes functionDefinition by index.<br>
	 * <br>
	 * @param i
	 */
	public void removeFunctionDefinition(int i) {
		if (listOfFunctionDefinitions == null) {
			return;
		}
		if (i < 0 || i >= listOfFunctionDefinitions.size()) {
			return;
		}
		listOfFunctionDefinitions.remove(i);
	}

	/**
	 * returns functionDefinition by index.<br>
	 * <br>
	 * @param i
	 * @return PluginFunctionDefinition
	 */
	public PluginFunctionDefinition getFunctionDefinition(int i) {
		if (listOfFunctionDefinitions == null) {
			return null;
		}
		if (i < 0 || i >= listOfFunctionDefinitions.size()) {
			return null;
		}
		return (PluginFunctionDefinition) listOfFunctionDefinitions.get(i);
	}

	/**
	 * returns functionDefinition by id.<br>
	 * <br>
	 * @param id
	 * @return PluginFunctionDefinition
	 */
	public PluginFunctionDefinition getFunctionDefinition(String id) {
		if (listOfFunctionDefinitions == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfFunctionDefinitions.size(); i++) {
			PluginFunctionDefinition sp = getFunctionDefinition(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * adds rule.<br>
	 * <br>
	 * @param rule
	 */
	public void addRule(PluginRule rule) {
		if (listOfRules == null) {
			listOfRules = new PluginListOf();
		}
		listOfRules.append(rule);
		// As with parameters, all rules get this model as parent on each add. Rules have no lookup
		// or removal by id here, only by object or index.
		for (int i = 0; i < listOfRules.size(); i++) {
			PluginRule r = (PluginRule) listOfRules.get(i);
			r.setParentSBase(this);
		}
	}

	/**
	 * removes rule.<br>
	 * <br>
	 * @param rule
	 */
	public void removeRule(PluginRule rule) {
		if (listOfRules == null) {
			return;
		}
		if (rule == null) {
			return;
		}
		listOfRules.remove(rule);
	}

	/**
	 * removes rule by index.<br>
	 * <br>
	 * @param i
	 */
	public void removeRule(int i) {
		if (listOfRules == null) {
			return;
		}
		if (i < 0 || i >= listOfRules.size()) {
			return;
		}
		listOfRules.remove(i);
	}

	/**
	 * returns rule by index.<br>
	 * <br>
	 * @param i
	 * @return PluginRule
	 */
	public PluginRule getRule(int i) {
		if (listOfRules == null) {
			return null;
		}
		if (i < 0 || i >= listOfRules.size()) {
			return null;
		}
		return (PluginRule) listOfRules.get(i);
	}

	/**
	 * adds unitDefinition.<br>
	 * <br>
	 * @param unit
	 */
	public void addUnitDefinition(PluginUnitDefinition unit) {
		if (listOfUnitDefinitions == null) {
			listOfUnitDefinitions = new PluginListOf();
		}
		listOfUnitDefinitions.append(unit);
	}

	/**
	 * removes unitDefinition.<br>
	 * <br>
	 * @param unit
	 */
	public void removeUnitDefinition(PluginUnitDefinition unit) {
		if (listOfUnitDefinitions == null) {
			return;
		}
		if (unit == null) {
			return;
		}
		listOfUnitDefinitions.remove(unit);
	}

	/**
	 * removes unitDefinition by id.<br>
	 * <br>
	 * @param id
	 */
	public void removeUnitDefinition(String id) {
		if (listOfUnitDefinitions == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfUnitDefinitions.size(); i++) {
			PluginUnitDefinition sp = getUnitDefinition(i);
			if (sp.getId().equals(id)) {
				listOfUnitDefinitions.remove(i);
				return;
			}
		}
	}

	/**
	 * removes unitDefinition by index.<br>
	 * <br>
	 * @param i
	 */
	public void removeUnitDefinition(int i) {
		if (listOfUnitDefinitions == null) {
			return;
		}
		if (i < 0 || i >= listOfUnitDefinitions.size()) {
			return;
		}
		listOfUnitDefinitions.remove(i);
	}

	/**
	 * returns unitDefinition by index.<br>
	 * <br>
	 * @param i
	 * @return PluginUnitDefinition
	 */
	public PluginUnitDefinition getUnitDefinition(int i) {
		if (listOfUnitDefinitions == null) {
			return null;
		}
		if (i < 0 || i >= listOfUnitDefinitions.size()) {
			return null;
		}
		return (PluginUnitDefinition) listOfUnitDefinitions.get(i);
	}

	/**
	 * returns unitDefinition by id.<br>
	 * <br>
	 * @param id
	 * @return PluginUnitDefinition
	 */
	public PluginUnitDefinition getUnitDefinition(String id) {
		if (listOfUnitDefinitions == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfUnitDefinitions.size(); i++) {
			PluginUnitDefinition sp = getUnitDefinition(i);
			if (sp.getId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Add SpeciesType.<br>
	 * 
	 * @param st
	 */
	public void addSpeciesType(PluginSpeciesType st) {
		if (listOfSpeciesTypes == null) {
			listOfSpeciesTypes = new PluginListOf();
		}
		listOfSpeciesTypes.append(st);
	}

	/**
	 * Remove SpeciesType object.<br>
	 * 
	 * @param st
	 */
	public void removeSpeciesType(PluginSpeciesType st) {
		if (listOfSpeciesTypes == null) {
			return;
		}
		if (st == null) {
			return;
		}
		listOfSpeciesTypes.remove(st);
	}

	/**
	 * Remove speciesType object by id.<br>
	 * 
	 * @param id
	 */
	public void removeSpeciesType(String id) {
		if (listOfSpeciesTypes == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfSpeciesTypes.size(); i++) {
			PluginSpeciesType st = getSpeciesType(i);
			if (st.getId().equals(id)) {
				listOfSpeciesTypes.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove species type by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeSpeciesType(int i) {
		if (listOfSpeciesTypes == null) {
			return;
		}
		if (i < 0 || i >= listOfSpeciesTypes.size()) {
			return;
		}
		listOfSpeciesTypes.remove(i);
	}

	/**
	 * Get SpeciesType object by index.<br>
	 * <br>
	 * @param i
	 * @return Plugin SpeciesType
	 */
	public PluginSpeciesType getSpeciesType(int i) {
		if (listOfSpeciesTypes == null) {
			return null;
		}
		if (i < 0 || i >= listOfSpeciesTypes.size()) {
			return null;
		}
		return (PluginSpeciesType) listOfSpeciesTypes.get(i);
	}

	/**
	 * Get SpeciesType object by id.<br>
	 * <br>
	 * @param id
	 * @return PluginSpeciesType
	 */
	public PluginSpeciesType getSpeciesType(String id) {
		if (listOfSpeciesTypes == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfSpeciesTypes.size(); i++) {
			PluginSpeciesType st = getSpeciesType(i);
			if (st.getId().equals(id)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Add Compartment Type.<br>
	 * <br>
	 * @param ct
	 */
	public void addCompartmentType(PluginCompartmentType ct) {
		if (listOfCompartmentTypes == null) {
			listOfCompartmentTypes = new PluginListOf();
		}
		listOfCompartmentTypes.append(ct);
	}

	/**
	 * Remove compartmentType.<br>
	 * <br>
	 * @param ct
	 */
	public void removeCompartmentType(PluginCompartmentType ct) {
		if (listOfCompartmentTypes == null) {
			return;
		}
		if (ct == null) {
			return;
		}
		listOfCompartmentTypes.remove(ct);
	}

	/**
	 * Remove CompartmentType by its id.<br>
	 * <br>
	 * @param id
	 */
	public void removeCompartmentType(String id) {
		if (listOfCompartmentTypes == null) {
			return;
		}
		if (id == null) {
			return;
		}
		for (int i = 0; i < listOfCompartmentTypes.size(); i++) {
			PluginCompartmentType st = getCompartmentType(i);
			if (st.getId().equals(id)) {
				listOfCompartmentTypes.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove CompartmentType by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeCompartmentType(int i) {
		if (listOfCompartmentTypes == null) {
			return;
		}
		if (i < 0 || i >= listOfCompartmentTypes.size()) {
			return;
		}
		listOfCompartmentTypes.remove(i);
	}

	/**
	 * Get CompartmentType by its index.<br>
	 * <br>
	 * @param i
	 * @return PluginCompartmentType
	 */
	public PluginCompartmentType getCompartmentType(int i) {
		if (listOfCompartmentTypes == null) {
			return null;
		}
		if (i < 0 || i >= listOfCompartmentTypes.size()) {
			return null;
		}
		return (PluginCompartmentType) listOfCompartmentTypes.get(i);
	}

	/**
	 * Get CompartmentType by its id.<br>
	 * <br>
	 * @param id
	 * @return PluginCompartmentType
	 */
	public PluginCompartmentType getCompartmentType(String id) {
		if (listOfCompartmentTypes == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < listOfCompartmentTypes.size(); i++) {
			PluginCompartmentType st = getCompartmentType(i);
			if (st.getId().equals(id)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Add InitialAssignment.<br>
	 * <br>
	 * @param ia
	 */
	public void addInitialAssignment(PluginInitialAssignment ia) {
		if (this.listOfInitialAssignments == null) {
			this.listOfInitialAssignments = new PluginListOf();
		}
		this.listOfInitialAssignments.append(ia);
	}

	/**
	 * Remove InitialAssignment from list.<br>
	 * <br>
	 * @param ia
	 */
	public void removeInitialAssignment(PluginInitialAssignment ia) {
		if (this.listOfInitialAssignments == null) {
			return;
		}
		if (ia == null) {
			return;
		}
		this.listOfInitialAssignments.remove(ia);
	}

	/**
	 * Remove InitialAssignment from list.<br>
	 * <br>
	 * @param symbol
	 */
	public void removeInitialAssignment(String symbol) {
		if (this.listOfInitialAssignments == null) {
			return;
		}
		if (symbol == null) {
			return;
		}
		for (int i = 0; i < this.listOfInitialAssignments.size(); i++) {
			PluginInitialAssignment st = getInitialAssignment(i);
			// Initial assignments are found by symbol rather than id; the first match is removed.
			if (st.getSymbol().equals(symbol)) {
				this.listOfInitialAssignments.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove InitialAssignment from list.<br>
	 * <br>
	 * @param i
	 */
	public void removeInitialAssignment(int i) {
		if (this.listOfInitialAssignments == null) {
			return;
		}
		if (i < 0 || i >= this.listOfInitialAssignments.size()) {
			return;
		}
		this.listOfInitialAssignments.remove(i);
	}

	/**
	 * Get InitialAssignment by its index in the list.<br>
	 * <br>
	 * @param i
	 * @return PluginInitialAssignment
	 */
	public PluginInitialAssignment getInitialAssignment(int i) {
		if (this.listOfInitialAssignments == null) {
			return null;
		}
		if (i < 0 || i >= this.listOfInitialAssignments.size()) {
			return null;
		}
		return (PluginInitialAssignment) this.listOfInitialAssignments.get(i);
	}

	/**
	 * Get InitialAssignment by its symbol.<br>
	 * <br>
	 * @param symbol
	 * @return PluginInitialAssignment
	 */
	public PluginInitialAssignment getInitialAssignment(String symbol) {
		if (this.listOfInitialAssignments == null) {
			return null;
		}
		if (symbol == null) {
			return null;
		}
		for (int i = 0; i < this.listOfInitialAssignments.size(); i++) {
			PluginInitialAssignment st = getInitialAssignment(i);
			if (st.getSymbol().equals(symbol)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Add Constraint object.<br>
	 * <br>
	 * @param c
	 */
	public void addConstraint(PluginConstraint c) {
		if (this.listOfConstraints == null) {
			this.listOfConstraints = new PluginListOf();
		}
		this.listOfConstraints.append(c);
	}

	/**
	 * Remove Constraint object from list.<br>
	 * <br>
	 * @param c
	 */
	public void removeConstraint(PluginConstraint c) {
		if (this.listOfConstraints == null) {
			return;
		}
		if (c == null) {
			return;
		}
		this.listOfConstraints.remove(c);
	}

	/**
	 * Remove Constraint object by its math.<br>
	 * 
	 * @param strMath
	 */
	public void removeConstraint(String strMath) {
		if (this.listOfConstraints == null) {
			return;
		}
		if (strMath == null) {
			return;
		}
		for (int i = 0; i < this.listOfConstraints.size(); i++) {
			PluginConstraint st = getConstraint(i);
			// Constraints are matched by their math string with exact string equality, so equal
			// formulas written differently do not match.
			if (st.getMath().equals(strMath)) {
				this.listOfConstraints.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove Constraint object by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeConstraint(int i) {
		if (this.listOfConstraints == null) {
			return;
		}
		if (i < 0 || i >= this.listOfConstraints.size()) {
			return;
		}
		this.listOfConstraints.remove(i);
	}

	/**
	 * Get Constraint by its index.<br>
	 * <br>
	 * @param i
	 * @return PluginConstraint
	 */
	public PluginConstraint getConstraint(int i) {
		if (this.listOfConstraints == null) {
			return null;
		}
		if (i < 0 || i >= this.listOfConstraints.size()) {
			return null;
		}
		return (PluginConstraint) this.listOfConstraints.get(i);
	}

	/**
	 * Get Constraint by its math.<br>
	 * <br>
	 * @param strMath
	 * @return PluginConstraint
	 */
	public PluginConstraint getConstraint(String strMath) {
		if (this.listOfConstraints == null) {
			return null;
		}
		if (strMath == null) {
			return null;
		}
		for (int i = 0; i < this.listOfConstraints.size(); i++) {
			PluginConstraint st = getConstraint(i);
			if (st.getMath().equals(strMath)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Get number of Species.<br>
	 * <br>
	 * @return number of Species
	 */
	public int getNumSpecies() {
		// A null list counts as zero, so these counts never throw even after a setter stored null.
		if (listOfSpecies == null) {
			return 0;
		}
		return listOfSpecies.size();
	}

	/**
	 * Get number of Reactions.<br>
	 * <br>
	 * @return number of Reactions
	 */
	public int getNumReactions() {
		if (listOfReactions == null) {
			return 0;
		}
		return listOfReactions.size();
	}

	/**
	 * Get number of Compartments.<br>
	 * <br>
	 * @return number of Compartments
	 */
	public int getNumCompartments() {
		if (listOfCompartments == null) {
			return 0;
		}
		return listOfCompartments.size();
	}

	/**
	 * Get number of Events.<br>
	 * <br>
	 * @return number of Events
	 */
	public int getNumEvents() {
		if (listOfEvents == null) {
			return 0;
		}
		return listOfEvents.size();
	}

	/**
	 * Get number of Parameters.<br>
	 * <br>
	 * @return number of Parameters
	 */
	public int getNumParameters() {
		if (listOfParameters == null) {
			return 0;
		}
		return listOfParameters.size();
	}

	/**
	 * Get number of FunctionDefinitions.<br>
	 * <br>
	 * @return number of FunctionDefinitions
	 */
	public int getNumFunctionDefinitions() {
		if (listOfFunctionDefinitions == null) {
			return 0;
		}
		return listOfFunctionDefinitions.size();
	}

	/**
	 * Get number of Rules.<br>
	 * <br>
	 * @return number of Rules
	 */
	public int getNumRules() {
		if (listOfRules == null) {
			return 0;
		}
		return listOfRules.size();
	}

	/**
	 * Get number of UnitDefinitions.<br>
	 * <br>
	 * @return number of UnitDefinitions
	 */
	public int getNumUnitDefinitions() {
		if (listOfUnitDefinitions == null) {
			return 0;
		}
		return listOfUnitDefinitions.size();
	}

	/**
	 * Get number of SpeciesTypes.<br>
	 * <br>
	 * @return number of SpeciesTypes
	 */
	public int getNumSpeciesTypes() {
		if (listOfSpeciesTypes == null) {
			return 0;
		}
		return listOfSpeciesTypes.size();
	}

	/**
	 * Get number of CompartmentTypes.<br>
	 * <br>
	 * @return number of CompartmentTypes
	 */
	public int getNumCompartmentTypes() {
		if (listOfCompartmentTypes == null) {
			return 0;
		}
		return listOfCompartmentTypes.size();
	}

	/**
	 * Get number of InitialAssignments.<br>
	 * <br>
	 * @return number of InitialAssignments
	 */
	public int getNumInitialAssignments() {
		if (listOfInitialAssignments == null) {
			return 0;
		}
		return listOfInitialAssignments.size();
	}

	/**
	 * Get number of Constraints.<br>
	 * <br>
	 * @return number of Constraints
	 */
	public int getNumConstraints() {
		if (listOfConstraints == null) {
			return 0;
		}
		return listOfConstraints.size();
	}

	// ========AntiSenseRNAs=========
	/**
	 * Append AntiSenseRNA object to listOfAntiSenseRNAs unless one with the
	 * same extension id is already there.<br>
	 * <br>
	 * @param rna
	 */
	private void appendAntiSenseRNA(PluginAntiSenseRNA rna) {
		if (this.listOfAntiSenseRNAs == null) {
			this.listOfAntiSenseRNAs = new PluginListOf();
		}

		// Duplicates are judged by extension id, not by object identity, so a second species
		// sharing one protein, gene or RNA leaves only the first object in the list. The incoming
		// object must have a non-null extension id.
		boolean isExist = false;
		for (int k = 0; k < this.listOfAntiSenseRNAs.size(); k++) {
			PluginAntiSenseRNA input = (PluginAntiSenseRNA) this.listOfAntiSenseRNAs.get(k);
			if (rna.getExtensionId().equals(input.getExtensionId())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			this.listOfAntiSenseRNAs.append(rna);
		}
	}

	/**
	 * Get AntiSenseRNA object by its id.<br>
	 * <br>
	 * @param id
	 * @return PluginAntiSenseRNA
	 */
	public PluginAntiSenseRNA getAntiSenseRNA(String id) {
		if (this.listOfAntiSenseRNAs == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < this.listOfAntiSenseRNAs.size(); i++) {
			PluginAntiSenseRNA sp = (PluginAntiSenseRNA) this.listOfAntiSenseRNAs.get(i);
			// Lookup uses the extension id, the same key used to drop duplicates on append.
			if (sp.getExtensionId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Get listOfAntiSenseRNA.<br>
	 * <br>
	 * @return ListOfAntiSenseRNA
	 */
	public PluginListOf getListOfAntiSenseRNAs() {
		return this.listOfAntiSenseRNAs;
	}

	/**
	 * 引数のAntiSenseRNAにリンクするSpeciesを取得する<br>
	 * <br>
	 * @param rna
	 * @return PluginListOf of PluginSpecies
	 */
	public PluginListOf getListOfSpecies(PluginAntiSenseRNA rna) {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			// A species matches only when its first alias links an antisense RNA, its extension
			// type equals the RNA's type and its extension ids are equal. The result is a new
			// list; an absent species list gives an empty one.
			if (sp.getSpeciesAlias(0).getAntiSenseRNA() != null) {
				if (sp.getSpeciesAlias(0).getExtensionType().equals(rna.getType())) {
					if (sp.getSpeciesAlias(0).getExtensionId().equals(rna.getExtensionId())) {
						listOf.append(sp);
					}
				}
			}
		}
		return listOf;
	}

	/**
	 * Set listOfAntiSenseRNA.<br>
	 * <br>
	 * @param listOfAntiSenseRNAs
	 */
	public void setListOfAntiSenseRNAs(PluginListOf listOfAntiSenseRNAs) {
		this.listOfAntiSenseRNAs = listOfAntiSenseRNAs;
	}

	/**
	 * Remove AntiSenseRNA object.<br>
	 * <br>
	 * @param rna
	 */
	public void removeAntiSenseRNA(PluginAntiSenseRNA rna) {
		if (this.listOfAntiSenseRNAs == null) {
			return;
		}
		if (rna == null) {
			return;
		}
		// Removal compares extension ids, so it removes the stored entry sharing the id even if it
		// is a different object than rna.
		for (int i = 0; i < this.listOfAntiSenseRNAs.size(); i++) {
			PluginAntiSenseRNA sp = (PluginAntiSenseRNA) this.listOfAntiSenseRNAs.get(i);
			if (sp.getExtensionId().equals(rna.getExtensionId())) {
				this.listOfAntiSenseRNAs.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove AntiSenseRNA object by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeAntiSenseRNA(int i) {
		if (this.listOfAntiSenseRNAs == null) {
			return;
		}
		if (i < 0 || i >= this.listOfAntiSenseRNAs.size()) {
			return;
		}
		this.listOfAntiSenseRNAs.remove(i);
	}

	// ========Genes=========
	/**
	 * Append Gene object to listOfGenes unless one with the same extension id
	 * is already there.<br>
	 * <br>
	 * @param gene
	 */
	private void appendGene(PluginGene gene) {
		if (this.listOfGenes == null) {
			this.listOfGenes = new PluginListOf();
		}

		// Same rule as for antisense RNAs: the first gene with a given extension id wins and later
		// ones are dropped.
		boolean isExist = false;
		for (int k = 0; k < this.listOfGenes.size(); k++) {
			PluginGene input = (PluginGene) this.listOfGenes.get(k);
			if (gene.getExtensionId().equals(input.getExtensionId())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			this.listOfGenes.append(gene);
		}
	}

	/**
	 * Get Gene object by its id.<br>
	 * <br>
	 * @param id
	 * @return PluginGene
	 */
	public PluginGene getGene(String id) {
		if (this.listOfGenes == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < this.listOfGenes.size(); i++) {
			PluginGene sp = (PluginGene) this.listOfGenes.get(i);
			if (sp.getExtensionId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Get listOfGene.<br>
	 * <br>
	 * @return ListOfGene
	 */
	public PluginListOf getListOfGenes() {
		return this.listOfGenes;
	}

	/**
	 * 引数のGeneにリンクするSpeciesを取得する<br>
	 * <br>
	 * @param rna
	 * @return PluginListOf of PluginSpecies
	 */
	public PluginListOf getListOfSpecies(PluginGene rna) {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			// Same three-part match as for antisense RNAs, applied to the gene link of the first
			// alias.
			if (sp.getSpeciesAlias(0).getGene() != null) {
				if (sp.getSpeciesAlias(0).getExtensionType().equals(rna.getType())) {
					if (sp.getSpeciesAlias(0).getExtensionId().equals(rna.getExtensionId())) {
						listOf.append(sp);
					}
				}
			}
		}
		return listOf;
	}

	/**
	 * Set listOfGene.<br>
	 * <br>
	 * @param listOfGenes
	 */
	public void setListOfGenes(PluginListOf listOfGenes) {
		this.listOfGenes = listOfGenes;
	}

	/**
	 * Remove Gene object.<br>
	 * <br>
	 * @param rna
	 */
	public void removeGene(PluginGene rna) {
		if (this.listOfGenes == null) {
			return;
		}
		if (rna == null) {
			return;
		}
		for (int i = 0; i < this.listOfGenes.size(); i++) {
			PluginGene sp = (PluginGene) this.listOfGenes.get(i);
			if (sp.getExtensionId().equals(rna.getExtensionId())) {
				this.listOfGenes.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove gene object by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeGene(int i) {
		if (this.listOfGenes == null) {
			return;
		}
		if (i < 0 || i >= this.listOfGenes.size()) {
			return;
		}
		this.listOfGenes.remove(i);
	}

	// ========Proteins=========
	/**
	 * Append Protein object to listOfProteins unless one with the same
	 * extension id is already there.<br>
	 * <br>
	 * @param protein
	 */
	public void appendProtein(PluginProtein protein) {
		if (this.listOfProteins == null) {
			this.listOfProteins = new PluginListOf();
		}

		// The first protein seen for an extension id stays in the list; a later object with that
		// id is not appended, even if it differs in other fields.
		boolean isExist = false;
		for (int k = 0; k < this.listOfProteins.size(); k++) {
			PluginProtein input = (PluginProtein) this.listOfProteins.get(k);
			if (protein.getExtensionId().equals(input.getExtensionId())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			this.listOfProteins.append(protein);
		}
	}

	/**
	 * Get Protein object by its id.<br>
	 * <br>
	 * @param id
	 * @return PluginProtein
	 */
	public PluginProtein getProtein(String id) {
		if (this.listOfProteins == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < this.listOfProteins.size(); i++) {
			PluginProtein sp = (PluginProtein) this.listOfProteins.get(i);
			if (sp.getExtensionId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Get listOfProtein.<br>
	 * <br>
	 * @return ListOfProtein
	 */
	public PluginListOf getListOfProteins() {
		return this.listOfProteins;
	}

	/**
	 * 引数のProteinにリンクするSpeciesを取得する<br>
	 * <br>
	 * @param rna
	 * @return PluginListOf of PluginSpecies
	 */
	public PluginListOf getListOfSpecies(PluginProtein rna) {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			// Same three-part match, using the protein link of the first alias.
			if (sp.getSpeciesAlias(0).getProtein() != null) {
				if (sp.getSpeciesAlias(0).getExtensionType().equals(rna.getType())) {
					if (sp.getSpeciesAlias(0).getExtensionId().equals(rna.getExtensionId())) {
						listOf.append(sp);
					}
				}
			}
		}
		return listOf;
	}

	/**
	 * Set listOfProtein.<br>
	 * <br>
	 * @param listOfProteins
	 */
	public void setListOfProteins(PluginListOf listOfProteins) {
		this.listOfProteins = listOfProteins;
	}

	/**
	 * Remove Protein object.<br>
	 * <br>
	 * @param rna
	 */
	public void removeProtein(PluginProtein rna) {
		if (this.listOfProteins == null) {
			return;
		}
		if (rna == null) {
			return;
		}
		for (int i = 0; i < this.listOfProteins.size(); i++) {
			PluginProtein sp = (PluginProtein) this.listOfProteins.get(i);
			if (sp.getExtensionId().equals(rna.getExtensionId())) {
				this.listOfProteins.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove Protein object by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeProtein(int i) {
		if (this.listOfProteins == null) {
			return;
		}
		if (i < 0 || i >= this.listOfProteins.size()) {
			return;
		}
		this.listOfProteins.remove(i);
	}

	// ========RNAs=========
	/**
	 * Append RNA object to listOfRNAs unless one with the same extension id
	 * is already there.<br>
	 * <br>
	 * @param rna
	 */
	private void appendRNA(PluginRNA rna) {
		if (this.listOfRNAs == null) {
			this.listOfRNAs = new PluginListOf();
		}

		// Keyed on extension id like the other three category lists; a repeat id leaves the list
		// unchanged.
		boolean isExist = false;
		for (int k = 0; k < this.listOfRNAs.size(); k++) {
			PluginRNA input = (PluginRNA) this.listOfRNAs.get(k);
			if (rna.getExtensionId().equals(input.getExtensionId())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			this.listOfRNAs.append(rna);
		}
	}

	/**
	 * Get RNA object by its id.<br>
	 * <br>
	 * @param id
	 * @return PluginRNA
	 */
	public PluginRNA getRNA(String id) {
		if (this.listOfRNAs == null) {
			return null;
		}
		if (id == null) {
			return null;
		}
		for (int i = 0; i < this.listOfRNAs.size(); i++) {
			PluginRNA sp = (PluginRNA) this.listOfRNAs.get(i);
			if (sp.getExtensionId().equals(id)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Get listOfRNA.<br>
	 * <br>
	 * @return ListOfRNA
	 */
	public PluginListOf getListOfRNAs() {
		return this.listOfRNAs;
	}

	/**
	 * 引数のRNAにリンクするSpeciesを取得する<br>
	 * <br>
	 * @param rna
	 * @return PluginListOf of PluginSpecies
	 */
	public PluginListOf getListOfSpecies(PluginRNA rna) {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			// Same three-part match, using the RNA link of the first alias.
			if (sp.getSpeciesAlias(0).getRNA() != null) {
				if (sp.getSpeciesAlias(0).getExtensionType().equals(rna.getType())) {
					if (sp.getSpeciesAlias(0).getExtensionId().equals(rna.getExtensionId())) {
						listOf.append(sp);
					}
				}
			}
		}
		return listOf;
	}

	/**
	 * Set listOfRNA.<br>
	 * <br>
	 * @param listOfRNAs
	 */
	public void setListOfRNAs(PluginListOf listOfRNAs) {
		this.listOfRNAs = listOfRNAs;
	}

	/**
	 * Remove RNA object.<br>
	 * <br>
	 * @param rna
	 */
	public void removeRNA(PluginRNA rna) {
		if (this.listOfRNAs == null) {
			return;
		}
		if (rna == null) {
			return;
		}
		for (int i = 0; i < this.listOfRNAs.size(); i++) {
			PluginRNA sp = (PluginRNA) this.listOfRNAs.get(i);
			if (sp.getExtensionId().equals(rna.getExtensionId())) {
				this.listOfRNAs.remove(i);
				return;
			}
		}
	}

	/**
	 * Remove RNA object by its index.<br>
	 * <br>
	 * @param i
	 */
	public void removeRNA(int i) {
		if (this.listOfRNAs == null) {
			return;
		}
		if (i < 0 || i >= this.listOfRNAs.size()) {
			return;
		}
		this.listOfRNAs.remove(i);
	}

	/**
	 * returns the aliases of all species in the model.<br>
	 * <br>
	 * @return PluginListOf of speciesAlias
	 */
	public PluginListOf getListOfAllSpeciesAlias() {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			// Collects every alias of every species in list order, not only the first alias of
			// each.
			for (int k = 0; k < sp.getListOfSpeciesAlias().size(); k++) {
				listOf.append(sp.getSpeciesAlias(k));
			}
		}
		return listOf;
	}

	/**
	 * Get PluginSpeciesAlias by its ID.<br>
	 * <br>
	 * @param aliasID
	 * @return PluginSpeciesAlias
	 */
	public PluginSpeciesAlias getPluginSpeciesAlias(String aliasID) {
		if (this.listOfSpecies == null) {
			return null;
		}
		if (aliasID == null) {
			return null;
		}
		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = getSpecies(i);
			for (int k = 0; k < sp.getListOfSpeciesAlias().size(); k++) {
				PluginSpeciesAlias alias = sp.getSpeciesAlias(k);
				// Returns the first alias whose id matches, searching species in list order and
				// then aliases within each species.
				if (alias.getAliasID().equals(aliasID)) {
					return alias;
				}
			}
		}
		return null;
	}

	/**
	 * get PluginListOf of speciesAlias by SpeciesID
	 * 
	 * @param speciesid
	 * @return ListOf of PluginSpeciesAlias
	 */
	public PluginListOf getListOfAllSpeciesAlias(String speciesid) {
		PluginListOf listOf = new PluginListOf();
		if (this.listOfSpecies == null) {
			return listOf;
		}
		// A null, empty or blank species id returns an empty list rather than searching.
		if (speciesid == null || speciesid.trim().equals("")) {
			return listOf;
		}

		for (int i = 0; i < this.listOfSpecies.size(); i++) {
			PluginSpecies sp = (PluginSpecies) this.listOfSpecies.get(i);
			if (speciesid.equals(sp.getId())) {
				for (int k = 0; k < sp.getListOfSpeciesAlias().size(); k++) {
					listOf.append(sp.getSpeciesAlias(k));
				}
				// Stops after the first species with this id, so aliases of a later species with a
				// duplicate id are not included.
				return listOf;
			}
		}
		return listOf;
	}

	/**
	 * returns whether bothe model have same reference.
	 * 
	 * @param any
	 * @return true if same model false otherwise.
	 */
	public boolean isReferenceSameModel(PluginSBase any) {
		if (!(any instanceof PluginModel)) {
			return false;
		}
		// A model with no modelBase is never judged the same as another, even one that also has
		// none.
		if (this.modelBase == null) {
			return false;
		}
		if (this.modelBase == ((PluginModel) any).modelBase) {
			return true;
		}
		return false;
	}

	/**
	 * 引数のModelとPluginModelのModelが同じ時にtrueを返す<br>
	 * <br>
	 * @param any
	 * @return true if the same.
	 */
	public boolean isSameModel(Model any) {
		// Two nulls count as the same, unlike isReferenceSameModel; otherwise the result is plain
		// reference identity.
		if (this.modelBase == null && any == null) {
			return true;
		}
		if (this.modelBase == null && any != null) {
			return false;
		}
		if (this.modelBase != null && any == null) {
			return false;
		}

		if (this.modelBase == any) {
			return true;
		}

		return false;
	}

}
