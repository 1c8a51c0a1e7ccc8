package com.lorsalix.panther.pathway.converter;

import com.lorsalix.panther.pathway.util.Utils;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.apache.log4j.Logger;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfReactions;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/*
 * CellDesignerInfo
 *
 * Class for processing and storing information on a SBML/CellDesigner
 * diagram.  One instance of this class corresponds to one file.
 */
public class CellDesignerInfo {
	// error messages
	protected static final String MSG_INVALID_SPECIES_TYPE_1 
		= "Encountered invalid species type ";
	protected static final String MSG_INVALID_SPECIES_TYPE_2
		= " for species id ";
	protected static final String MSG_INVALID_SPECIES_TYPE_3 =
		" in file ";
	// class name strings
	protected static final String CLASS_PROPERTY_NAME_MONO_SPECIES
		= "jp.garsaza.celldesigner.MonoSpeciesProperty";
	protected static final String CLASS_PROPRETY_NAME_COMPLEX_SPECIES
		= "jp.garsaza.celldesigner.ComplexProperty";
	/**
	 * Handle on the main window
	 */
	protected MainWindow mw = MainWindow.getLastInstance();
	/**
	 * SBModelFrame for the file represented by this class
	 */
	protected SBModelFrame currentSBModelFrame;
	/**
	 * SBModel object for the file represented by this class
	 */
	protected SBModel currentSBModel;
	/**
	 * Model object for the file represented by this class
	 */
	protected Model currentModel;
	/**
	 * Name of the model associated with the file represented by this class
	 */
	protected String currentModelName;
	/**
	 * Notes associated with the model in the file represented by this class
	 */
	protected String currentModelNotes;
	/**
	 * List of species from the model of the file represented by this class
	 */
	protected ListOfSpecies currentListOfSpecies;
	/**
	 * List of compartments from the model of the file represented by this
	 * class
	 */
	protected ListOfCompartments currentListOfCompartments;
	/**
	 * list of reactions from the model of the file represented by this class
	 */
	protected ListOfReactions currentListOfReactions;
	// Maps monospecies type + name to a Vector of Species
	protected Hashtable 
		<String, Vector<Species>> monoSpeciesTbl
		= new Hashtable<String, Vector<Species>>();
	// Maps monospecies type + name to a Vector of Vector of Strings.
	// The 2D Vector contains a list of species ids which can
	// be grouped under the key.
	protected Hashtable 
		<String, Vector<Vector<String>>> monoSpecUniqueStructTbl
		= new Hashtable<String, Vector<Vector<String>>>();
	// Maps complex species name to a Vector of Vector of Strings.
	// The 2D Vector contains a list of species ids which can
	// be grouped under the name.
	protected Hashtable 
		<String, Vector<Vector<String>>> complexSpecUniqueStructTbl
		= new Hashtable<String, Vector<Vector<String>>>();
	// species alias ID to species alias mapping
	protected Hashtable<String, SpeciesAlias> specIdAliasTbl;
	// compartment ID to compartment name mapping
	protected Hashtable<String, String> compartmentTbl;
	// compartment ID to alias name mapping
	protected Hashtable<String, Vector<String>> compartmentAliasTbl;
	// reaction ID to reaction type mapping
	protected Hashtable<String, String> reactionsIdTypeTbl
		= new Hashtable<String, String>();
	// reaction ID to reversibility mapping
	protected Hashtable<String, Boolean> 
		reactionsIdReversibleTbl
		= new Hashtable<String, Boolean>();
	// reaction ID to reaction info mapping.  Vector (indexed by
	// REACTION_INDEX_REACTANTS, REACTION_INDEX_PRODUCTS, and
	// REACTION_INDEX_MODIFIERS) of Vector of Strings (reactants
	// and products) or Vector of Vectors (modifiers)
	// of species alias ids.
	protected Hashtable<String, Vector<Vector>> reactionsIdInfo
		= new Hashtable<String, Vector<Vector>>();
	public static final int REACTION_INDEX_REACTANTS
		= 0;
	public static final int REACTION_INDEX_PRODUCTS
		= 1;
	public static final int REACTION_INDEX_MODIFIERS
		= 2;
	public static final int INDEX_MODIFIER_REACTION_LINK_ID
		= 0;
	public static final int INDEX_MODIFIER_TYPE
		= 1;
	public static final int INDEX_MODIFIER_LIST
		= 2;
	protected File currentFile;
	private static Logger logger =
		Logger.getLogger(CellDesignerInfo.class.getName());
	protected boolean fileProcessed = false;
	/*
	 * CellDesignerInfo constructor (public method)
	 *
	 * Assumes that the associated file is already loaded in a MainWindow.
	 *
	 * @param File file to represent with this class object
	 */
	public CellDesignerInfo (File currentFile) {
		this.currentFile = currentFile;
		// initialize with file before generating info
		initSBModelWithFile ();
		// If no main window or no current model was found, currentSBModel is still null here and
		// generateInfo throws a NullPointerException.
		generateInfo();
	} // end of CellDesignerInfo constructor
	/*
	 * CellDesignerInfo (public method)
	 *
	 * Initializes information associated with the given SBModel.
	 */
	public CellDesignerInfo (SBModel sbModel) {
		// Unlike the File constructor, currentFile stays null here.
		currentSBModelFrame = sbModel.getSbframe();
		currentSBModel = sbModel;
		generateInfo ();
	} // end of CellDesignerInfo contructor
	/*
	 * initSBModelWithFile (protected method)
	 *
	 * Obtains the MainWindow's handle to the currently loaded model.
	 */
	protected void initSBModelWithFile () {
		if (mw == null) return; // no CellDesigner main window
		// assume the current model is the one we want
		currentSBModelFrame = mw.getCurrentModel();
		if (currentSBModelFrame == null) {
			logger.info("Error - opening file " 
						+ currentFile.getName());
			return;
		}
		currentSBModel = currentSBModelFrame.getSBModel();
	} // end of initSBModelWithFile
	/*
	 * generateInfo (protected method)
	 *
	 * Generates information about currently loaded file and holds it
	 * in this object.
	 */
	protected void generateInfo () {
		// get model object and its components from main file
		currentModel = currentSBModel.getModel();
		currentListOfSpecies = currentModel.getListOfSpecies();
		currentListOfCompartments = currentModel.getListOfCompartments();
		currentListOfReactions = currentModel.getListOfReactions();
		initModelInfo();
		initCompartmentInfo();
		initSpeciesInfo ();
		initReactionsInfo();
		// Set only after every table is built; an exception in any init step leaves it false.
		fileProcessed = true;
	} // end of generateInfo
	/*
	 * initModelInfo (protected method)
	 *
	 * Sets model name and model notes.
	 */
	protected void initModelInfo () {
		currentModelName = currentSBModel.getModelName();
		// Notes are read through a cast to Notes; the model name comes from the SBModel, not from
		// the libSBML Model.
		currentModelNotes 
			= ((Notes)LibSBMLUtil.getNotes
					(currentModel, null)).getText();
	} // end of initModelInfo
	/*
	 * initCompartmentInfo (protected method)
	 *
	 * Initializes information about the Compartments contained in the 
	 * currently loaded model.
	 */
	protected void initCompartmentInfo () {
		// The libSBML list size is a long; it is cast to int only as an initial capacity, and the
		// loop compares an int index against it.
		long numCompartments = currentListOfCompartments.size();
		compartmentTbl = new Hashtable<String, String> 
				((int)numCompartments);
		compartmentAliasTbl = new Hashtable<String, Vector<String>> 
				((int)numCompartments);
		for (int i = 0; i < numCompartments; i++) {
			Compartment compartment = currentListOfCompartments.get(i);
			String id = compartment.getId();
			compartmentTbl.put(id, compartment.getName());
			// get aliases
			CompartmentAnnotation compartmentAnnot 
				= (CompartmentAnnotation)LibSBMLUtil.getAnnotation 
						(currentSBModel, compartment, null);
			// Every compartment gets an entry in compartmentAliasTbl, an empty vector when no
			// alias refers to it.
			Vector aliases = compartmentAnnot.getReferingAliases();
			int aliasesLength = aliases.size();
			Vector<String> aliasList
				= new Vector<String> (aliasesLength);
			for (int j = 0; j < aliasesLength; j++) {
				CompartmentAlias compartmentAlias
					= (CompartmentAlias)aliases.get(j);
				aliasList.add(compartmentAlias.getCompartmentName());
			}
			compartmentAliasTbl.put(id, aliasList);
		}
	} // end of initCompartmentInfo
	/*
	 * initSpeciesInfo (protected method)
	 *
	 * Generates species information and places into appropriate
	 * tables.
	 *
	 * The monoSpeciesTbl maps type + monomer name to a vector of
	 * species(es); monoSpecUniqueStructTbl groups the aliases of these
	 * species under the same key.
	 *
	 * The complexSpecUniqueStructTbl maps complex name to a vector of
	 * vector of strings, grouping identical complex aliases together.
	 *
	 * Any other species type is logged and stops processing with an
	 * IllegalStateException.
	 */
	protected void initSpeciesInfo () {
		// Never filled by the shown code, so it stays an empty table.
		specIdAliasTbl = new Hashtable<String, SpeciesAlias> ();
		long numSpecies = currentListOfSpecies.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numSpecies; i++) {
			// The buffer is reused for every species, so it must be cleared here; otherwise each
			// key would carry the type and name of every earlier monomer.
			sb.setLength(0);
			Species species = currentListOfSpecies.get(i);
			// obtain the species property object from the SpeciesAnnotation
			SpeciesAnnotation speciesAnnotation
				= (SpeciesAnnotation)LibSBMLUtil.getAnnotation
								(currentSBModel, species, null);
			SpeciesProperty speciesProperty 
				= speciesAnnotation.getSpeciesProperty();
			String name = species.getName();
			// speciesClass records the type of this species property object
			String speciesClass = speciesProperty.getClass().getName();
			// put non-complexes in the monoSpeciesTbl
			if (speciesClass.equals(CLASS_PROPERTY_NAME_MONO_SPECIES)) {
				MonoSpeciesProperty monoSpeciesProperty
					= (MonoSpeciesProperty)speciesProperty;
				String type = monoSpeciesProperty.getType();
				// The key is type followed directly by name with no separator, so type "PROTEIN"
				// with name "A" and type "PROTEI" with name "NA" share the key "PROTEINA".
				sb.append(type);
				sb.append (name);
				String key = sb.toString();
				Vector<Species> speciesList
					= monoSpeciesTbl.get(key);
				if (speciesList == null) {
					speciesList
						= new Vector<Species> (1);
					monoSpeciesTbl.put(key, speciesList);
				}
				speciesList.add(species);
				// Called once per species, so several species with the same key have their aliases
				// merged into one set of groups.
				updateSpeciesStructureTable
					(key, monoSpecUniqueStructTbl, speciesAnnotation);
			// put complexes in the complexSpecUniqueStructTbl
			} else if (speciesClass.equals
					(CLASS_PROPRETY_NAME_COMPLEX_SPECIES)) {
				updateSpeciesStructureTable
					(name, complexSpecUniqueStructTbl, speciesAnnotation);
			} else {
				// Any species property that is neither mono nor complex is logged with the error
				// message constants above and stops this conversion with an exception.
				String msg = MSG_INVALID_SPECIES_TYPE_1 + speciesClass
					+ MSG_INVALID_SPECIES_TYPE_2 + species.getId()
					+ MSG_INVALID_SPECIES_TYPE_3 + currentFile;
				logger.error(msg);
				throw new IllegalStateException(msg);
			}
		}
	} // end of initSpeciesInfo
	/*
	 * updateSpeciesStructureTable
	 *
	 * Adds each alias of the species to the group of an equal alias
	 * under the key, or starts a new group for it.
	 */
	protected void updateSpeciesStructureTable (String key,
		Hashtable<String, Vector<Vector<String>>> uniqueStructTbl,
		SpeciesAnnotation speciesAnnotation) {
		Vector<Vector<String>> groupedSpecies
			= uniqueStructTbl.get(key);
		if (groupedSpecies == null) {
			groupedSpecies = new Vector<Vector<String>> ();
			uniqueStructTbl.put(key, groupedSpecies);
		}
		// A species with no aliases leaves an empty group vector under the key, so the key still
		// appears in the table.
		Vector aliases = speciesAnnotation.getReferingAliases();
		for (int i = 0; i < aliases.size(); i++) {
			SpeciesAlias sAlias = (SpeciesAlias)aliases.elementAt(i);
			boolean matchingAliasFound = false;
			String currentSpeciesIdAliasName
				= Utils.getSpeciesIdAliasName(sAlias);
			for (int j = 0; j < groupedSpecies.size(); j++) {
				Vector relatedSpeciesList 
					= groupedSpecies.get(j);
				// Each group is keyed by its first entry only; a new alias is compared against
				// that representative, not against every member.
				String speciesIdAliasName
					= (String)relatedSpeciesList.elementAt(0);
				SpeciesAlias compSpeciesAlias
					= Utils.getSpeciesAlias
								(currentSBModel, currentListOfSpecies, 
								 speciesIdAliasName);
				// The first matching group wins, so an alias joins at most one group, and group
				// order follows the order aliases were first seen.
				if (Utils.compareAlias(currentSBModel, 
										sAlias, compSpeciesAlias, true)) {
					relatedSpeciesList.add(currentSpeciesIdAliasName);
					matchingAliasFound = true;
					break;
				}
			}
			// An alias that matches no existing group starts a new one-element group and becomes
			// its representative.
			if (!matchingAliasFound) {
				Vector<String> v1 = new Vector<String> (1);
				v1.add(currentSpeciesIdAliasName);
				groupedSpecies.add(v1);
			}
		}
	} // end of updateSpeciesStructureTable
	/*
	 * initReactionsInfo (protected method)
	 *
	 * Generates information about reactions.
	 */
	protected void initReactionsInfo () {
		for (int i = 0; i < currentListOfReactions.size(); i++) {
			Reaction reaction 
				= currentListOfReactions.get(i);
			String id = reaction.getId();
			reactionsIdReversibleTbl.put(id,
							new Boolean(reaction.getReversible()));
			ReactionAnnotation reactionAnnotation
				= (ReactionAnnotation)LibSBMLUtil.getAnnotation
								(currentSBModel, reaction, null);
			reactionsIdTypeTbl.put(id, reactionAnnotation.getType());
			List modifications
				= reactionAnnotation.getModificationLinks();
			Vector<Vector> reactionInfo = new Vector<Vector>(3);
			// setSize(3) fills slots 0 to 2 with nulls, and each add(index, ...) below inserts
			// before them, so the three lists end at indexes 0, 1 and 2 and the vector holds six
			// elements, the last three null. Readers must index by the REACTION_INDEX constants
			// and not rely on size().
			reactionInfo.setSize(3);
			reactionInfo.add
					(REACTION_INDEX_REACTANTS, 
					 getReactantList(reactionAnnotation));
			reactionInfo.add
					(REACTION_INDEX_PRODUCTS, 
					 getProductList(reactionAnnotation));
			reactionInfo.add
					(REACTION_INDEX_MODIFIERS, 
					 getModifierList(modifications));
			reactionsIdInfo.put(id, reactionInfo);
		}
	} // end of initReactionsInfo
	/*
	 * getReactantList
	 *
	 * Returns a list of reactants.  Checks the base link sources and
	 * the sources and destinations of additional reactant links.
	 */
	protected Vector<String> getReactantList (ReactionAnnotation ra) {
		Vector<String> returnList = new Vector<String> ();
		// add reactants
		ReactionLink bl = ra.getBaseLink();
		// Base link sources are reactants, while for additional reactant links both sources and
		// destinations count, so one alias may appear more than once in the list.
		Vector reactants = bl.getSources();
		for (int i = 0; i < reactants.size(); i++) {
			Object o = reactants.get(i);
			// Only SpeciesAlias endpoints are kept; any other endpoint type is silently skipped.
			if (o instanceof SpeciesAlias) {
				returnList.add(Utils.getSpeciesIdAliasName
										((SpeciesAlias)o));
			}
		}
		List l = ra.getAddReactantLinks();
		for (int i = 0; i < l.size(); i++) {
			ReactionLink rl = (ReactionLink)l.get(i);
			// check sources
			Vector rSources = rl.getSources();
			for (int j = 0; j < rSources.size(); j++) {
				Object o = rSources.get(j);
				if (o instanceof SpeciesAlias) {
					returnList.add(Utils.getSpeciesIdAliasName
											((SpeciesAlias)o));
				}
			}
			// check destinations
			Vector destinations = rl.getDistinations();
			for (int j = 0; j < destinations.size(); j++) {
				Object o = destinations.get(j);
				if (o instanceof SpeciesAlias) {
					returnList.add(Utils.getSpeciesIdAliasName
											((SpeciesAlias)o));
				}
			}
		}
		return returnList;
	} // end of getReactantList
	/*
	 * getProductList
	 *
	 * Returns a list of products.  Checks the base link destinations and
	 * the sources and destinations of additional product links.
	 */
	protected Vector<String> getProductList (ReactionAnnotation ra) {
		Vector<String> returnList = new Vector<String> ();
		// add products
		ReactionLink bl = ra.getBaseLink();
		// Base link destinations are products, the mirror of getReactantList.
		Vector products = bl.getDistinations();
		for (int i = 0; i < products.size(); i++) {
			Object o = products.get(i);
			if (o instanceof SpeciesAlias) {
				returnList.add(Utils.getSpeciesIdAliasName
										((SpeciesAlias)o));
			}
		}
		List l = ra.getAddProductLinks();
		for (int i = 0; i < l.size(); i++) {
			ReactionLink rl = (ReactionLink)l.get(i);
			// check sources
			Vector rSources = rl.getSources();
			for (int j = 0; j < rSources.size(); j++) {
				Object o = rSources.get(j);
				if (o instanceof SpeciesAlias) {
					returnList.add(Utils.getSpeciesIdAliasName
											((SpeciesAlias)o));
				}
			}
			// check destinations
			Vector destinations = rl.getDistinations();
			for (int j = 0; j < destinations.size(); j++) {
				Object o = destinations.get(j);
				if (o instanceof SpeciesAlias) {
					returnList.add(Utils.getSpeciesIdAliasName
											((SpeciesAlias)o));
				}
			}
		}
		return returnList;
	} // end of getProductList
	/*
	 * getModifierList
	 *
	 * Returned list is 2D Vector.
	 * indexed by INDEX_MODIFIER_REACTION_LINK_ID: reaction link id,
	 *			  INDEX_MODIFIER_TYPE: modifier symbol code,
	 *			  INDEX_MODIFIER_LIST: id list
	 */
	protected Vector<Vector> getModifierList (List modifiers) {
		int num = modifiers.size();
		Vector<Vector> ids = new Vector<Vector> (num);
		for (int i = 0; i < num; i++) {
			ReactionLink reactionLink = (ReactionLink)modifiers.get(i);
			Vector info = new Vector (3);
			// As with reactionInfo, setSize(3) leaves three nulls that the indexed adds push to
			// the tail, so the link name, symbol code and id list sit at indexes 0, 1 and 2 of a
			// six-element vector.
			info.setSize(3);
			// The row is added to ids before it is filled; later adds mutate the same object, so
			// the order of these steps does not change the result.
			ids.add (info);
			info.add (INDEX_MODIFIER_REACTION_LINK_ID, 
						reactionLink.getName());
			info.add (INDEX_MODIFIER_TYPE, 
						reactionLink.getSymbol().getCode());
			Vector sources = reactionLink.getSources();
			int numSources = sources.size();
			Vector<String> modList = new Vector<String> (numSources);
			info.add (INDEX_MODIFIER_LIST, modList);
			for (int j = 0; j < numSources; j++) {
				Object o = sources.get(j);
				if (o instanceof SpeciesAlias) {
					SpeciesAlias speciesAlias
						= (SpeciesAlias)o;
					modList.add(Utils.getSpeciesIdAliasName
											(speciesAlias));
				}
			}
			// check destinations as well
			Vector destinations = reactionLink.getDistinations();
			for (int j = 0; j < destinations.size(); j++) {
				Object o = destinations.get(j);
				if (o instanceof SpeciesAlias) {
					SpeciesAlias speciesAlias
						= (SpeciesAlias)o;
					modList.add(Utils.getSpeciesIdAliasName
											(speciesAlias));
				}
			}
		}
		return ids;
	} // end of getModifierList
	/**
	 * getMonoSpeciesInfo (public method)
	 *
	 * @return Hashtable mapping monomer type + name to Vector of Vectors of
	 * Strings.  Each String is the identifier for a SpeciesAlias associated
	 * with the monomer.  Rows group together SpeciesAliases that are the same.
	 */
	public Hashtable<String, Vector<Vector<String>>> getMonoSpeciesInfo
																() {
		return monoSpecUniqueStructTbl;
	} // end of getMonoSpeciesInfo
	/**
	 * getComplexSpeciesInfo (public method)
	 *
	 * @return Hashtable mapping complex name to Vector of Vectors of Strings.
	 * Each String is the identifier for a SpeciesAlias that uses that complex
	 * in its structure.  Rows in the Vector of Vectors group together 
	 * SpeciesAliases that are the same.
	 */
	public Hashtable<String, Vector<Vector<String>>> 
												getComplexSpeciesInfo () {
		return complexSpecUniqueStructTbl;
	} // end of getComplexSpeciesInfo
	/**
	 * getSBModel (public method)
	 *
	 * @return SBModel of currently loaded file
	 */
	public SBModel getSBModel () { return currentSBModel; }
	/**
	 * getModelName (public method)
	 *
	 * @return String of currently loaded file model name
	 */
	public String getModelName () { return currentModelName; }
	/**
	 * getModelNotes (public method)
	 *
	 * @return String of currently loaded model notes
	 */
	public String getModelNotes () { return currentModelNotes; }
	/**
	 * getSpeciesList (public method)
	 *
	 * @return ListOfSpecies for currently loaded file
	 */
	public ListOfSpecies getSpeciesList () { return currentListOfSpecies; }
	/**
	 * getCompartmentList (public method)
	 *
	 * @return ListOfCompartments for currently loaded file
	 */
	public ListOfCompartments getCompartmentList () { 
		return currentListOfCompartments; 
	}
	/**
	 * getReactionsList (public method)
	 *
	 * @return ListOfReactions for currently loaded file
	 */
	public ListOfReactions getReactionsList () { 
		return currentListOfReactions; 
	}
	/**
	 * getCompartmentIdToName (public method)
	 *
	 * @return Hashtable mapping compartment IDs (String) to names (String)
	 */
	public Hashtable<String, String> getCompartmentIdToName () { 
		return compartmentTbl; 
	}
	/**
	 * getcompartmentIdToAliases (public method)
	 *
	 * @return Hashtable mapping compartment IDs (String) to Vector 
	 * of Strings for compartment name(s)
	 */
	public Hashtable<String, Vector<String>> getcompartmentIdToAliases () { 
		return compartmentAliasTbl; 
	}
	/**
	 * getReactionsIdTypeTbl (public method)
	 */
	public Hashtable<String, String> getReactionsIdTypeTbl () {
		return reactionsIdTypeTbl;
	}
	/**
	 * getReactionsIdReversibleTbl (public method)
	 */
	public Hashtable<String, Boolean> getReactionsIdReversibleTbl () { 
		return reactionsIdReversibleTbl;
	}
	/**
	 * getReactionsInfoTbl (public method)
	 */
	public Hashtable<String, Vector<Vector>> getReactionsInfoTbl () {
		return reactionsIdInfo;
	}


} // end of CellDesignerInfo
