/*
 * Converts a CellDesigner model, read through a CellDesignerInfo, into a paxtools BioPAX Level 3
 * Model. The constructor loads the shared static settings and then fills the model in a fixed
 * order: a Pathway for the model, a CellularLocationVocabulary per compartment, one element per
 * species alias, and finally one interaction per supported reaction. Species are tracked in three
 * instance tables that map alias ids to created elements, map any alias id to a representative id,
 * or mark ids that got no element of their own. Reaction building depends on those tables being
 * filled first. CellDesigner data with no BioPAX field is kept as KEY=value comments built from
 * the COMMENT_ constants.
 */
package com.lorsalix.panther.pathway.converter;

import com.lorsalix.panther.pathway.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;

import org.apache.log4j.Logger;
import org.biopax.paxtools.impl.level3.Level3FactoryImpl;
import org.biopax.paxtools.model.BioPAXElement;
import org.biopax.paxtools.model.Model;
import org.biopax.paxtools.model.level3.BindingFeature;
import org.biopax.paxtools.model.level3.BiochemicalReaction;
import org.biopax.paxtools.model.level3.Catalysis;
import org.biopax.paxtools.model.level3.CellularLocationVocabulary;
import org.biopax.paxtools.model.level3.Complex;
import org.biopax.paxtools.model.level3.ComplexAssembly;
import org.biopax.paxtools.model.level3.Control;
import org.biopax.paxtools.model.level3.ControlType;
import org.biopax.paxtools.model.level3.ControlledVocabulary;
import org.biopax.paxtools.model.level3.Conversion;
import org.biopax.paxtools.model.level3.Degradation;
import org.biopax.paxtools.model.level3.DnaRegion;
import org.biopax.paxtools.model.level3.DnaRegionReference;
import org.biopax.paxtools.model.level3.Entity;
import org.biopax.paxtools.model.level3.EntityFeature;
import org.biopax.paxtools.model.level3.EntityReference;
import org.biopax.paxtools.model.level3.InteractionVocabulary;
import org.biopax.paxtools.model.level3.Interaction;
import org.biopax.paxtools.model.level3.ModificationFeature;
import org.biopax.paxtools.model.level3.Pathway;
import org.biopax.paxtools.model.level3.PhysicalEntity;
import org.biopax.paxtools.model.level3.Protein;
import org.biopax.paxtools.model.level3.ProteinReference;
import org.biopax.paxtools.model.level3.RelationshipTypeVocabulary;
import org.biopax.paxtools.model.level3.RelationshipXref;
import org.biopax.paxtools.model.level3.Rna;
import org.biopax.paxtools.model.level3.RnaReference;
import org.biopax.paxtools.model.level3.SequenceModificationVocabulary;
import org.biopax.paxtools.model.level3.SimplePhysicalEntity;
import org.biopax.paxtools.model.level3.SmallMolecule;
import org.biopax.paxtools.model.level3.SmallMoleculeReference;
import org.biopax.paxtools.model.level3.Stoichiometry;
import org.biopax.paxtools.model.level3.TransportWithBiochemicalReaction;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Species;

/**
 * Each instance converts one CellDesignerInfo during construction; the result is read back through
 * getBioPaxModel and getSpeciesNotAddedInfo.
 */
public class BioPax3Info {
	/**
	 * Source of all CellDesigner data; when it is null, generateInfo returns at once and
	 * biopaxModel stays null.
	 */
	protected CellDesignerInfo cdi;
	
	protected Level3FactoryImpl level3Factory;
	
	/**
	 * Every element is created through addNew on this model, so each RDF id used below must be
	 * unique within one conversion.
	 */
	protected Model biopaxModel;
	
	protected String modelName;
	
	protected String translatedModelName;
	
	/**
	 * Pathway that receives each reaction built by generateReactionsData as a pathway component.
	 */
	protected Pathway pathwayReactions;

	/**
	 * Maps a species-alias id to the element created for it, so later lookups and complex
	 * components reuse the same element instead of creating a second one.
	 */
	protected Hashtable<String, BioPAXElement> speciesAliasToBioPaxTbl = new Hashtable<String, BioPAXElement>();
	
	/**
	 * Used as a set: key and value are the same alias id, marking aliases that got no element of
	 * their own, either because they share the element of another alias in their group or because
	 * their conversion failed.
	 */
	protected Hashtable<String, String> speciesAliasNotAddedTbl = new Hashtable<String, String>();
	
	/**
	 * Maps every species-alias id seen so far to the representative id whose element stands for
	 * it; a representative maps to itself.
	 */
	protected Hashtable<String, String> speciesAliasLookup = new Hashtable<String, String>();

	/**
	 * Only monospecies whose CellDesigner type is in this list are converted; addMonoSpeciesAlias
	 * then picks the BioPAX class from the type.
	 */
	public static final String[] BIOPAX_SUPPORTED_TYPES = {"PROTEIN", "GENE", "RNA", "ANTISENSE_RNA", "SIMPLE_MOLECULE",
															"ION", "PHENOTYPE", "DRUG", "UNKNOWN", "DEGRADED"};
	
	/**
	 * Refers to the same array as BIOPAX_SUPPORTED_TYPES, so complex components are checked
	 * against exactly the same list.
	 */
	public static final String[] BIOPAX_SUPPORTED_COMPLEX_COMPONENTS = BIOPAX_SUPPORTED_TYPES;
	
	/**
	 * Joins the parts of an entity-reference id, for example
	 * modelName.PROTEIN.proteinType.speciesName for a protein.
	 */
	public static final String ENTITY_REFERENCE_ID_SEPARATOR = ".";
	
	public static final String STATE_ACTIVATION_ACTIVE = "TRUE";
	
	public static final String STATE_ACTIVATION_INACTIVE = "FALSE";
	
	/**
	 * The COMMENT_ prefixes below are written as prefix plus value into BioPAX comments, for
	 * example SPECIES_TYPE=PROTEIN, so the CellDesigner data travels with the element.
	 */
	public static final String COMMENT_PHYSICAL_ENTITY_SPECIES_TYPE = "SPECIES_TYPE="; // used
	
	public static final String COMMENT_ENTITY_REFERENCE_PROTEIN_TYPE = "ENTITY_REFERENCE_PROTEIN_TYPE="; // used
	
	public static final String COMMENT_ENTITY_REFERENCE_NOTES = "ENTITY_REFERENCE_NOTES=";  // used
	
	public static final String COMMENT_PHYSICAL_ENTITY_SNAME = "PHYSICAL_ENTITY_SNAME="; // not used
	
	public static final String COMMENT_MODEL_TRANSLATED_NAME = "MODEL_TRANSLATED_NAME=";  // not used
	
	public static final String COMMENT_MODEL_NOTES = "MODEL_NOTES="; // used
	
	public static final String COMMENT_PHYSICAL_ENTITY_ACTIVATION = "ACTIVATION="; // used
	
	public static final String COMMENT_PHYSICAL_ENTITY_STRUCTURAL_STATE = "STRUCTURAL_STATE=";
	
	public static final String COMMENT_PHYSICAL_ENTITY_HOMODIMER_NUM = "HOMODIMER_NUM="; // used
	
	public static final String COMMENT_MODIFICATION_FEATURE_TYPE = "MODIFICATION_RESIDUE_TYPE=";  // used
	
	public static final String COMMENT_MODIFICATION_FEATURE_SIDE = "MODIFICATION_RESIDUE_SIDE=";  // used
	
	public static final String COMMENT_MODIFICATION_FEATURE_NAME = "MODIFICATION_RESIDUE_NAME=";
	
	public static final String COMMENT_MODIFICATION_FEATURE_ANGLE = "MODIFICATION_RESIDUE_ANGLE=";  // used
	
	public static final String COMMENT_MODIFICATION_FEATURE_MODIFICATION= "MODIFICATION_RESIDUE_MODIFICATION=";
	
	public static final String COMMENT_STRUCTURAL_STATE = "MODIFICATION_STRUCTURAL_STATE=";  // used
	
	public static final String COMMENT_BINDING_REGION_NAME = "BINDING_REGION_NAME=";
	
	public static final String COMMENT_BINDING_REGION_TYPE = "BINDING_REGION_TYPE=";   // used
	
	public static final String COMMENT_BINDING_REGION_ANGLE = "BINDING_REGION_ANGLE=";  // used
	
	public static final String COMMENT_MODIFICATION_REGION_NAME = "MODIFICATION_REGION_NAME=";
	
	public static final String COMMENT_MODIFICATION_REGION_TYPE = "MODIFICATION_REGION_TYPE=";  // used
	
	public static final String COMMENT_MODIFICATION_REGION_ACTIVATION = "MODIFICATION_REGION_ACTIVATION=";  // used
	
	public static final String COMMENT_MODIFICATION_REGION_SIZE = "MODIFICATION_REGION_SIZE=";
	
	public static final String COMMENT_MODIFICATION_REGION_POSITION = "MODIFICATION_REGION_POSITION=";
	
	/**
	 * Joins a species-alias id with a residue, region or activation suffix to build a feature RDF
	 * id, for example aliasId_Active.
	 */
	public static final String DELIM_MODIFICATION = "_";
	
	public static final String DELIM_ACTIVATION = "_";
	
	public static final String DATA_SOURCE = "DATA_SOURCE=CellDesigner";
	
	public static final String PREFIX_MODIFICATION_FEATURE = "MODIFICATION_FEATURE_";
	
	public static final String CONTROLLED_VOCABULARY_PREFIX_BINDING_REGION = "BINDING_REGION_";
	
	public static final String CONTROLLED_VOCABULARY_PREFIX_MODIFICATION_REGION = "MODIFICATION_REGION_";
	
	public static final String COMMENT_REACTION_MODIFIER_TYPE = "REACTION_MODIFIER_TYPE=";   // used
	
	public static final String COMMENT_REACTION_TYPE = "REACTION_TYPE=";  // not used
	
	public static final String COMMENT_REACTION_REVERSIBLE = "REACTION_REVERSIBLE=";   // used
	
	/**
	 * Filled by init; generateReactionsData skips any reaction whose type is not a key here. Keys
	 * and values are the same string.
	 */
	public static final Hashtable<String, String> SUPPORTED_REACTION_TYPES = new Hashtable<String, String>();
	
	/**
	 * Filled by init; getModifiers rejects a whole reaction when any of its modifier types is not
	 * a key here.
	 */
	public static final Hashtable<String, String> SUPPORTED_MODIFIER_TYPES = new Hashtable<String, String>();
	
	/**
	 * Positions in the two-element array returned by separateSpeciesAlias.
	 */
	private static final int INDEX_SPECIES = 0;
	
	private static final int INDEX_ALIAS = 1;
	
	private static final String DELIM_SPECIES_INFO_SEPARATOR = "\t";
	
	private static final String DELIM_SPECIES_INFO = "\n";
	
	private static final String DELIM_REACTION_STOICHIOMETRY = "_";
	
	public static final String ID_STOICHIOMETRY_PREFIX = "STOICHIOMETRY_ID_";
	
	public static final String ID_STOICHIOMETRY_COMPLEX_PREFIX = "STOICHIOMETRY_ID_COMPLEX_";
	
	public static final String ID_STOICHIOMETRY_REACTION_PREFIX = "STOICHIOMETRY_ID_REACTION_";
	
	/**
	 * A homodimer count above this value adds a HOMODIMER_NUM comment to the element.
	 */
	public static final int HOMODIMER_MINIMUM = 1;
	
	/**
	 * Caches one RelationshipXref per CellDesigner reaction or modifier type, so reactions and
	 * controls of the same type share one xref and the RDF id is added only once.
	 */
	public Hashtable<String, RelationshipXref> relationshipXrefTypesTbl = new Hashtable<String, RelationshipXref>();	
	
	public static final String PREFIX_CD_REACTION_TYPE = "CELLDESIGNER_REACTION_TYPE=";
	
	public static final String PREFIX_CD_INTERACTION_VOCABULARY = "CELLDESIGNER_INTERACTION_VOCABULARY=";
	
	private static Logger logger =  Logger.getLogger(BioPax3Info.class.getName());

	/**
	 * Static and replaced by every call of init, so all instances read the same loaded settings.
	 */
	private static Properties property = null;
	
	private static final String FILE_NAME_PROPERTY = "converter.properties";
	
	/**
	 * Property keys are this prefix plus a modification state name; the value is used as the RDF
	 * id of the matching SequenceModificationVocabulary.
	 */
	private static final String PROPERTY_MODIFICATION_PREFIX = "modification_feature_";
	
	private static final String ACTIVATION_STATE_ACTIVE = "Active";
	
	public  static final String REACTION_MODIFIER_SEPARATOR = "_";
	
	public static final String REACTION_MODIFIER_LIST_SEPARATOR = ",";
	
	/**
	 * Settings file lives in the CellDesigner preference directory and is named after the
	 * CellDesigner version, for example converter-<version>.properties.
	 */
	private static final String filePath = Preference.prefDirPath +  System.getProperty( "file.separator" )
	+ "converter-" +  Preference.cdVersion + ".properties" ;
	
	/**
	 * init must run before generateInfo, because addModificationInfo reads the loaded properties
	 * and generateReactionsData reads the supported-type tables.
	 */
	public BioPax3Info(CellDesignerInfo cdi) {
		init();
		this.cdi = cdi;
		level3Factory = new Level3FactoryImpl();
		generateInfo();
	}
	
	/**
	 * Writes a default properties file with the modification_feature_ entries only when no file
	 * exists at outputPath; an existing file is never overwritten. Write errors are printed and
	 * not rethrown.
	 */
	public static void createConverterProperties(String outputPath) {
		File file = new File(outputPath);
		if (!file.exists()) {
			try {
				OutputStreamWriter otw = new OutputStreamWriter(new FileOutputStream(outputPath));
				otw.write("#Modification features and url information\n");
				otw.write("# information is formatted as modification_feature_xyz=id,url where xyz is a modification " +
						"feature and url is the corresponding url for its PSI Molecular Interaction ontology\n");
				otw.write("modification_feature_acetylated=urn:miriam:obo.psi-mod:0121\n");
				otw.write("modification_feature_hydroxylated=urn:miriam:obo.psi-mod:0148\n");
				otw.write("modification_feature_methylated=urn:miriam:obo.psi-mod:0157\n");
				otw.write("modification_feature_phosphorylated=urn:miriam:obo.psi-mod:0170\n");
				otw.write("modification_feature_glycosylated=urn:miriam:obo.psi-mod:0533\n");
				otw.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Creates the settings file if needed, then loads it into the shared property field; a load
	 * failure is printed, leaving an empty Properties, so every modification falls back to the
	 * MODIFICATION_FEATURE_ id prefix. Repeated calls put the same key-value pairs again, so the
	 * static tables keep the same content across instances.
	 */
	protected static void init() {
		if (!(new File(filePath).exists())) {
			createConverterProperties(filePath);
		}
		property = new Properties();

		try {

			property.load(new FileInputStream(filePath));
			

		}
		catch(IOException e) {
			e.printStackTrace();
			System.out.println("Error reading property file - check the classpath");
		}
		
		SUPPORTED_REACTION_TYPES.put("CATALYSIS", "CATALYSIS");
		SUPPORTED_REACTION_TYPES.put("HETERODIMER_ASSOCIATION", "HETERODIMER_ASSOCIATION");
		SUPPORTED_REACTION_TYPES.put("DISSOCIATION", "DISSOCIATION");
		SUPPORTED_REACTION_TYPES.put("INHIBITION", "INHIBITION");
		SUPPORTED_REACTION_TYPES.put("KNOWN_TRANSITION_OMITTED", "KNOWN_TRANSITION_OMITTED");
		SUPPORTED_REACTION_TYPES.put("STATE_TRANSITION", "STATE_TRANSITION");
		SUPPORTED_REACTION_TYPES.put("TRANSCRIPTION", "TRANSCRIPTION");
		SUPPORTED_REACTION_TYPES.put("TRANSLATION", "TRANSLATION");
		SUPPORTED_REACTION_TYPES.put("TRANSPORT", "TRANSPORT");
		SUPPORTED_REACTION_TYPES.put("TRUNCATION", "TRUNCATION");
		SUPPORTED_REACTION_TYPES.put("UNKNOWN_CATALYSIS", "UNKNOWN_CATALYSIS");
		SUPPORTED_REACTION_TYPES.put("UNKNOWN_INHIBITION", "UNKNOWN_INHIBITION");
		SUPPORTED_REACTION_TYPES.put("UNKNOWN_TRANSITION", "UNKNOWN_TRANSITION");
		SUPPORTED_REACTION_TYPES.put("MODULATION", "MODULATION");
		SUPPORTED_REACTION_TYPES.put("PHYSICAL_STIMULATION", "PHYSICAL_STIMULATION");
		SUPPORTED_REACTION_TYPES.put("TRIGGER", "TRIGGER");
		SUPPORTED_MODIFIER_TYPES.put("CATALYSIS", "CATALYSIS");
		SUPPORTED_MODIFIER_TYPES.put("UNKNOWN_CATALYSIS", "UNKNOWN_CATALYSIS");
		SUPPORTED_MODIFIER_TYPES.put("INHIBITION", "INHIBITION");
		SUPPORTED_MODIFIER_TYPES.put("UNKNOWN_INHIBITION", "UNKNOWN_INHIBITION");
		SUPPORTED_MODIFIER_TYPES.put("MODULATION", "MODULATION");
		SUPPORTED_MODIFIER_TYPES.put("TRIGGER", "TRIGGER");
		SUPPORTED_MODIFIER_TYPES.put("PHYSICAL_STIMULATION", "PHYSICAL_STIMULATION");
		SUPPORTED_MODIFIER_TYPES.put("BOOLEAN_LOGIC_GATE_AND", "BOOLEAN_LOGIC_GATE_AND");
		SUPPORTED_MODIFIER_TYPES.put("BOOLEAN_LOGIC_GATE_NOT", "BOOLEAN_LOGIC_GATE_NOT");
		SUPPORTED_MODIFIER_TYPES.put("BOOLEAN_LOGIC_GATE_OR", "BOOLEAN_LOGIC_GATE_OR");
		SUPPORTED_MODIFIER_TYPES.put("BOOLEAN_LOGIC_GATE_UNKNOWN", "BOOLEAN_LOGIC_GATE_UNKNOWN");
	}

	/**
	 * Order matters: compartments must exist before species look up their location by compartment
	 * id, and species must be mapped before reactions resolve their participants through
	 * getBioPaxElement.
	 */
	protected void generateInfo() {
		if (cdi == null)
			return;
		biopaxModel = level3Factory.createModel();
		generateModelDefinitionData();
		generateCompartmentData();
		generateSpeciesData();
		generateReactionsData();
	}
	
	/**
	 * The model name serves both as the pathway RDF id and as its names; the model notes are kept
	 * as a MODEL_NOTES= comment.
	 */
	protected void generateModelDefinitionData() {
		modelName = cdi.getModelName();
		translatedModelName = modelName;
		pathwayReactions = (Pathway)biopaxModel.addNew(Pathway.class, translatedModelName);
		pathwayReactions.setStandardName(modelName);
		pathwayReactions.setDisplayName(translatedModelName);
		pathwayReactions.addComment(COMMENT_MODEL_NOTES + cdi.getModelNotes());
		
	}
	
	/**
	 * Each group from cdi holds id lists; the first id of a list is the one converted and the rest
	 * are treated as aliases of it.
	 */
	protected void generateSpeciesData() {
		// mono species
		Hashtable<String, Vector<Vector<String>>> monoSpeciesTbl = cdi.getMonoSpeciesInfo();
		Enumeration<Vector<Vector<String>>> monoEnum = monoSpeciesTbl.elements();
		while (monoEnum.hasMoreElements()) {
			Vector<Vector<String>> speciesGroup = monoEnum.nextElement();
			for (int i = 0; i < speciesGroup.size(); i++) {
				Vector<String> ids = speciesGroup.get(i);
				String spIdAliasName = ids.elementAt(0);
				// When the first id converts, j starts at 1 and only the other ids are marked not
				// added; when it fails, j starts at 0, so the first id is marked too. Example: ids
				// [a, b, c] with a added gives not-added {b, c}, each looked up to a.
				boolean added = addMonoSpeciesAlias(spIdAliasName);
				speciesAliasLookup.put(spIdAliasName, spIdAliasName);
				int counter = 1;
				if (!added)
					counter = 0;
				int j = counter;
				while (j < ids.size()) {
					String notAdded = ids.get(j);
					speciesAliasNotAddedTbl.put(notAdded, notAdded);
					speciesAliasLookup.put(notAdded, spIdAliasName);
					j++;
				}
			}
		}
		//complex
		Hashtable<String, Vector<Vector<String>>> complexSpeciesTbl = cdi.getComplexSpeciesInfo();
		Enumeration<Vector<Vector<String>>> complexEnum = complexSpeciesTbl.elements();
		while (complexEnum.hasMoreElements()) {
			Vector<Vector<String>> speciesGroup = complexEnum.nextElement();
			for (int i = 0; i < speciesGroup.size(); i++) {
				Vector<String> ids = speciesGroup.get(i);
				String spIdAliasName = ids.elementAt(0);
				// A complex may already have been built as a component of another complex, so any
				// id in the list that already has an element becomes the representative instead of
				// creating a new complex.
				int addedIndex = getAddedIndex(ids);
				if (-1 == addedIndex) {
					boolean added = addComplexSpeciesAlias(spIdAliasName);
					if (!added)
						speciesAliasNotAddedTbl.put(spIdAliasName, spIdAliasName);
					speciesAliasLookup.put(spIdAliasName, spIdAliasName);	
				}
				else {
					spIdAliasName = ids.elementAt(addedIndex);
				}
					
				// Every other id of the list, including the first one when a later id was the
				// existing element, is pointed at the representative.
				int j = 0;
				while (j < ids.size()) {
					if (j != addedIndex) {
						String other = ids.elementAt(j);
						speciesAliasLookup.put(other, spIdAliasName);
					}
					j++;
				}
			
			}
		}
	}
	
	/**
	 * Returns the position of the first id that already has its own element, or -1 when none of
	 * them does; aliases reached only through speciesAliasLookup are not counted.
	 */
	protected int getAddedIndex(Vector<String> ids) {
		int i = 0;
		while (i < ids.size()) {
			if (speciesAliasToBioPaxTbl.get(ids.elementAt(i)) != null)
				return i;
			i++;
		}
		
		return -1;
	}
	
	/**
	 * Each compartment id becomes the RDF id of a vocabulary whose term is the compartment name,
	 * which is how getCellularLocationVocabulary finds it again by id.
	 */
	protected void generateCompartmentData() {
		Hashtable<String, String> compartmentTbl = cdi.getCompartmentIdToName();
		Enumeration<String> idsEnum = compartmentTbl.keys();
		while (idsEnum.hasMoreElements()) {
			String id = idsEnum.nextElement();
			String name = compartmentTbl.get(id);
			CellularLocationVocabulary clv = (CellularLocationVocabulary)biopaxModel.addNew(CellularLocationVocabulary.class, id);
			clv.addTerm(name);
		}
	}
	
	/**
	 * Returns true when the alias already resolves to an element, so a repeat call, for example
	 * from a complex, does not create a duplicate id. Returns false for unsupported types, and the
	 * caller then records the alias as not added.
	 */
	protected boolean addMonoSpeciesAlias(String spIdAliasName) {
		if (getBioPaxElement(spIdAliasName) != null)
			return true;
		
		ElementSpeciesAlias sAlias = (ElementSpeciesAlias)Utils.getSpeciesAlias(cdi.getSBModel(), cdi.getSpeciesList(), spIdAliasName);
		CellularLocationVocabulary clv = getCellularLocationVocabulary(sAlias);
		Species species = sAlias.getOriginalSpecies();
		String speciesName = species.getName();
		MonoSpeciesProperty monoSpeciesProperty = (MonoSpeciesProperty)Utils.getSpeciesProperty(sAlias);
		int homodimer = monoSpeciesProperty.getHomodimer();
		MonoSpeciesShape monoSpeciesShape = (MonoSpeciesShape)Utils.getSpeciesShape(sAlias);
		String type = monoSpeciesProperty.getType();
		
		if (!isTypeSupported(type, BIOPAX_SUPPORTED_TYPES)) {
			logger.info("Unsupported type in monospecies " + spIdAliasName + " type = " + type);
			return false;
		}
		
		// The entity reference is computed before the type switch, so references are also created
		// for types that leave through the PHENOTYPE branch or never attach one.
		EntityReference entityReference = getEntityReference(sAlias, monoSpeciesProperty);
		
		PhysicalEntity bioPaxElem = null;
		
		// DRUG, UNKNOWN and DEGRADED have no dedicated BioPAX class and become plain
		// PhysicalEntity objects.
		if (type.equals("DRUG") || type.equals("UNKNOWN") || type.equals("DEGRADED")) {
			bioPaxElem = (PhysicalEntity)biopaxModel.addNew(PhysicalEntity.class, spIdAliasName);
		}
		else if (type.equals("PHENOTYPE")) {
			Pathway pathway = (Pathway)biopaxModel.addNew(Pathway.class, spIdAliasName);
			speciesAliasToBioPaxTbl.put(spIdAliasName, pathway);
			return true;
		}
		else if (type.equals("PROTEIN")) {
			Protein protein = (Protein)biopaxModel.addNew(Protein.class, spIdAliasName);
			bioPaxElem = protein;
			String activeCmt = getActiveStateComment(sAlias);
			protein.addComment(activeCmt);
		}
		else if (type.equals("GENE")) {
			DnaRegion dnaRegion = (DnaRegion)biopaxModel.addNew(DnaRegion.class, spIdAliasName);
			bioPaxElem = dnaRegion;
		}
		else if (type.equals("RNA") || type.equals("ANTISENSE_RNA")) {
			Rna rna = (Rna)biopaxModel.addNew(Rna.class, spIdAliasName);
			bioPaxElem = rna;
		}
		else if (type.equals("SIMPLE_MOLECULE") || type.equals("ION")) {
			SmallMolecule smallMolecule = (SmallMolecule)biopaxModel.addNew(SmallMolecule.class, spIdAliasName);
			bioPaxElem = smallMolecule;
		}
		else {
			logger.info("Could not create object " + spIdAliasName);
			return false;
		}
		if (clv != null)
			bioPaxElem.setCellularLocation(clv);
		// The homodimer count becomes this stoichiometry's coefficient, with RDF id
		// STOICHIOMETRY_ID_ plus the alias id.
		Stoichiometry stoichiometry = (Stoichiometry)biopaxModel.addNew(Stoichiometry.class, ID_STOICHIOMETRY_PREFIX + spIdAliasName );
		stoichiometry.setPhysicalEntity(bioPaxElem);
		stoichiometry.setStoichiometricCoefficient(homodimer);
		if (homodimer > HOMODIMER_MINIMUM)
			bioPaxElem.addComment(COMMENT_PHYSICAL_ENTITY_HOMODIMER_NUM + homodimer);
		// Only SimplePhysicalEntity subclasses can hold an entity reference; for a plain
		// PhysicalEntity the reference is created but not attached.
		if (entityReference != null) {
			if (bioPaxElem instanceof SimplePhysicalEntity) {
				((SimplePhysicalEntity)bioPaxElem).setEntityReference(entityReference);
			}
		}
		bioPaxElem.setDisplayName(speciesName);
		bioPaxElem.setStandardName(speciesName);
		bioPaxElem.addComment(COMMENT_PHYSICAL_ENTITY_SPECIES_TYPE + type);
		addModificationInfo(spIdAliasName, bioPaxElem, monoSpeciesShape);
		addActivationInfo(spIdAliasName, bioPaxElem, sAlias.isActive());
		// Registered last, so an alias is only found by later lookups once its element is
		// complete.
		speciesAliasToBioPaxTbl.put(spIdAliasName, bioPaxElem);
		
		return true;
	}
	
    /**
     * Exact, case-sensitive match against the list; a null type is never supported.
     */
    public static boolean isTypeSupported(String type, String[] supportedTypes) {
    	if (type == null)
    		return false;

    	for (int i=0; i<supportedTypes.length; i++) {
    		if (type.equals(supportedTypes[i])) 
    			return true;
    	}
    	return false;
    }
	
	/**
	 * Returns null when the alias has no containing compartment, or when no vocabulary with that
	 * compartment id was created by generateCompartmentData.
	 */
	public CellularLocationVocabulary getCellularLocationVocabulary(SpeciesAlias speciesAlias) {
		CompartmentAlias compAlias = Utils.getContainer(speciesAlias);
		if (compAlias == null)
			return null;
		Compartment compartment = compAlias.getOriginalCompartment();
		String id = compartment.getId();
		CellularLocationVocabulary  clv = (CellularLocationVocabulary)biopaxModel.getByID(id);
		return clv;
	}
	
	/**
	 * Gives ACTIVATION=TRUE or ACTIVATION=FALSE from the alias active flag.
	 */
	public String getActiveStateComment(SpeciesAlias speciesAlias) {
		boolean active = speciesAlias.isActive();
		if (active)
			return COMMENT_PHYSICAL_ENTITY_ACTIVATION +  STATE_ACTIVATION_ACTIVE;	
		return COMMENT_PHYSICAL_ENTITY_ACTIVATION + STATE_ACTIVATION_INACTIVE;
	}
	
	/**
	 * Only active aliases get a feature; its RDF id is the prefix plus _Active, for example
	 * s1_Active.
	 */
	protected void addActivationInfo(String idPrefix, PhysicalEntity physicalEntity, boolean isActive) {
		if (!isActive)
			return;
		String id = idPrefix + DELIM_ACTIVATION + ACTIVATION_STATE_ACTIVE;
		EntityFeature entityFeature = (EntityFeature)biopaxModel.addNew(EntityFeature.class, id);
		physicalEntity.addFeature(entityFeature);	
	}
	
	/**
	 * For each modification shape, a residue becomes a ModificationFeature, and a binding region
	 * or a modification region each becomes a BindingFeature; one shape can yield several
	 * features. Feature ids are the alias id, an underscore and the CellDesigner id of the residue
	 * or region.
	 */
	protected void addModificationInfo(String idPrefix, PhysicalEntity physicalEntity, MonoSpeciesShape monoSpeciesShape) {
		Vector modificationShapes = monoSpeciesShape.getMShapes();
		if (modificationShapes == null)
			return;
		for (int i = 0; i < modificationShapes.size(); i++) {
			ModificationShape ms = (ModificationShape)modificationShapes.elementAt(i);
			Modification modification = ms.getModification();
			ModificationResidue mResidue = ms.getModificationResidue();
			BindingRegion bindingRegion = ms.getBindingRegion();
			StructuralState structuralState = ms.getStructuralState();
			ModificationRegion mRegion = ms.getModificationRegion();
			
			if (mResidue != null) {
				String id = idPrefix + DELIM_MODIFICATION + mResidue.getId();
				ModificationFeature mf = (ModificationFeature)biopaxModel.addNew(ModificationFeature.class, id);
				mf.addComment(COMMENT_MODIFICATION_FEATURE_TYPE + mResidue.getType());
				mf.addComment(COMMENT_MODIFICATION_FEATURE_SIDE + mResidue.getSide());
				mf.addComment(COMMENT_MODIFICATION_FEATURE_NAME + mResidue.getName());
				mf.addComment(COMMENT_MODIFICATION_FEATURE_ANGLE + mResidue.getAngle());
				// The modification vocabulary id comes from the settings file when it has an entry
				// for this state, else MODIFICATION_FEATURE_ plus the state. The vocabulary is
				// looked up first so every feature with the same state shares one object rather
				// than adding the id twice.
				if (modification != null) {
					String state = modification.getState();
					String propId = property.getProperty(PROPERTY_MODIFICATION_PREFIX + state);
					if (propId == null)
						propId = PREFIX_MODIFICATION_FEATURE + state;
					SequenceModificationVocabulary smv = (SequenceModificationVocabulary)biopaxModel.getByID(propId);
					if (smv == null) {
						smv = (SequenceModificationVocabulary)biopaxModel.addNew(SequenceModificationVocabulary.class, propId);
						smv.addComment(DATA_SOURCE);
						smv.addTerm(state);
					}
					mf.setModificationType(smv);
				}
				// The structural state only reaches the model when it sits on the same shape as a
				// residue, since it is written as a comment on that residue's feature.
				if (structuralState != null) {
					mf.addComment(COMMENT_STRUCTURAL_STATE + structuralState.getState());
				}
				physicalEntity.addFeature(mf);
			}
			if (bindingRegion != null) {
				String id = idPrefix + DELIM_MODIFICATION + bindingRegion.getId();
				BindingFeature bf = (BindingFeature)biopaxModel.addNew(BindingFeature.class, id);
				bf.addComment(COMMENT_BINDING_REGION_NAME + bindingRegion.getName());
				bf.addComment(COMMENT_BINDING_REGION_TYPE + bindingRegion.getType());
				bf.addComment(COMMENT_BINDING_REGION_ANGLE + bindingRegion.getAngle());
				physicalEntity.addFeature(bf);
			}
			
			if (mRegion != null) {
				String id = idPrefix + DELIM_MODIFICATION + mRegion.getId();
				BindingFeature bf = (BindingFeature)biopaxModel.addNew(BindingFeature.class, id);
				bf.addComment(COMMENT_MODIFICATION_REGION_NAME + mRegion.getName());
				bf.addComment(COMMENT_MODIFICATION_REGION_TYPE + mRegion.getType());
				// The active flag is stored as MODIFICATION_REGION_ACTIVATION=TRUE or FALSE,
				// matching the species activation values.
				if (mRegion.getActive())
					bf.addComment(COMMENT_MODIFICATION_REGION_ACTIVATION + STATE_ACTIVATION_ACTIVE);
				else
					bf.addComment(COMMENT_MODIFICATION_REGION_ACTIVATION + STATE_ACTIVATION_INACTIVE);
				bf.addComment(COMMENT_MODIFICATION_REGION_SIZE + mRegion.getSize());
				bf.addComment(COMMENT_MODIFICATION_REGION_POSITION + mRegion.getPos());
				physicalEntity.addFeature(bf);
			}
		}
	}
	
	/**
	 * Builds an id starting with the model name and species type, and returns the reference
	 * already in the model under that id, so species sharing a name and type share one reference.
	 * Species types with no branch below get null.
	 */
	protected EntityReference getEntityReference(ElementSpeciesAlias speciesAlias, MonoSpeciesProperty monoSpeciesProperty) {
		Species species = speciesAlias.getOriginalSpecies();
		String name = species.getName();
		String notes = Utils.getNotes(species);
		StringBuffer sb = new StringBuffer();
		sb.append(translatedModelName);
		sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
		String type = monoSpeciesProperty.getType();
		sb.append(type);
		sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
		// Protein references also include the CellDesigner protein type in the id and keep it as
		// an ENTITY_REFERENCE_PROTEIN_TYPE= comment.
		if (type.equals("PROTEIN")) {
			jp.garsaza.celldesigner.sbmlExtension.Protein protein = monoSpeciesProperty.getProtein();
			String proteinType = protein.getType();
			sb.append(proteinType);
			sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
			sb.append(name);
			String id = sb.toString();
			EntityReference entityReference = (EntityReference)biopaxModel.getByID(id);
			if (entityReference != null)
				return entityReference;
			ProteinReference proteinReference = biopaxModel.addNew(ProteinReference.class, id);
			proteinReference.setStandardName(name);
			// Notes are added only when present; a null from Utils.getNotes leaves the reference
			// without a notes comment.
			if (notes != null)
				proteinReference.addComment(COMMENT_ENTITY_REFERENCE_NOTES + notes);
			proteinReference.addComment(COMMENT_ENTITY_REFERENCE_PROTEIN_TYPE + proteinType);
			return proteinReference;
		}
		else if (type.equals("GENE")) {
			sb.append(type);
			sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
			sb.append(name);
			String id = sb.toString();
			EntityReference entityReference = (EntityReference)biopaxModel.getByID(id);
			if (entityReference != null)
				return entityReference;
			DnaRegionReference dnaRegionReference = biopaxModel.addNew(DnaRegionReference.class, id);
			dnaRegionReference.setStandardName(name);
			if (notes != null)
				dnaRegionReference.addComment(COMMENT_ENTITY_REFERENCE_NOTES + notes);
			return dnaRegionReference;
		}
		else if (type.equals("RNA") || type.equals("ANTISENSE_RNA")) {
			sb.append(type);
			sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
			sb.append(name);
			String id = sb.toString();
			EntityReference entityReference = (EntityReference)biopaxModel.getByID(id);
			if (entityReference != null)
				return entityReference;
			RnaReference rnaReference = biopaxModel.addNew(RnaReference.class, id);
			rnaReference.setStandardName(name);
			if (notes != null)
				rnaReference.addComment(COMMENT_ENTITY_REFERENCE_NOTES + notes);
			return rnaReference;
		}
		else if (type.equals("SIMPLE_MOLECULE") || type.equals("ION")) {
			sb.append(type);
			sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
			sb.append(name);
			String id = sb.toString();
			EntityReference entityReference = (EntityReference)biopaxModel.getByID(id);
			if (entityReference != null)
				return entityReference;
			SmallMoleculeReference smallMoleculeReference = biopaxModel.addNew(SmallMoleculeReference.class, id);
			smallMoleculeReference.setStandardName(name);
			if (notes != null)
				smallMoleculeReference.addComment(COMMENT_ENTITY_REFERENCE_NOTES + notes);
			return smallMoleculeReference;
		}
		else if (type.equals("DRUG") || type.equals("UNKNOWN") || type.equals("DEGRADED")) {
			sb.append(type);
			sb.append(ENTITY_REFERENCE_ID_SEPARATOR);
			sb.append(name);
			String id = sb.toString();
			EntityReference entityReference = (EntityReference)biopaxModel.getByID(id);
			if (entityReference != null)
				return entityReference;
			entityReference = (EntityReference)biopaxModel.addNew(SmallMoleculeReference.class, id);
			entityReference.setStandardName(name);
			if (notes != null)
				entityReference.addComment(COMMENT_ENTITY_REFERENCE_NOTES + notes);
			return entityReference;
		}
		
		return null;
	}

	/**
	 * Builds a Complex from the alias and, recursively, its components; returns true when an
	 * element already exists for the id and false when any component is unsupported or fails.
	 */
	protected boolean addComplexSpeciesAlias(String speciesIdAliasName) {
		if (getBioPaxElement(speciesIdAliasName) != null)
			return true;
		ComplexSpeciesAlias complexAlias = (ComplexSpeciesAlias)Utils.getSpeciesAlias(cdi.getSBModel(), cdi.getSpeciesList(), speciesIdAliasName);
		Species species = complexAlias.getOriginalSpecies();
		String speciesName = species.getName();
		CellularLocationVocabulary clv = getCellularLocationVocabulary(complexAlias);
		SpeciesProperty speciesProperty = Utils.getSpeciesProperty(complexAlias);
		// The complex property is cast to MonoSpeciesProperty to read its homodimer count, which
		// becomes the coefficient of the complex's own stoichiometry.
		int homodimer = ((MonoSpeciesProperty)speciesProperty).getHomodimer();
		Hashtable<BioPAXElement, Integer> stoichiometryTbl = new Hashtable<BioPAXElement, Integer>();
		// need to check to see if any are unsupported.
		Vector<ElementSpeciesAlias> allMonoSpeciesComponents = Utils.getMonoSpeciesListInComplex(complexAlias); 
		// All nested monospecies are checked before anything is created, so an unsupported type
		// rejects the complex without leaving partial elements.
		for (int i = 0; i < allMonoSpeciesComponents.size(); i++) {
			ElementSpeciesAlias esa = allMonoSpeciesComponents.get(i);
			MonoSpeciesProperty property = (MonoSpeciesProperty)Utils.getSpeciesProperty(esa);
			String type = property.getType();
			if (!isTypeSupported(type, BIOPAX_SUPPORTED_COMPLEX_COMPONENTS)) {
				logger.info("Unsupported type in complex " + speciesIdAliasName + " type = " + type);
				return false;
			}
		}
		
		// The complex is created before its components are resolved, so a component failure below
		// must remove it again.
		Complex complex = (Complex)biopaxModel.addNew(Complex.class, speciesIdAliasName);
		complex.setDisplayName(speciesName);
		complex.setStandardName(speciesName);
		Stoichiometry stoichiometry = (Stoichiometry)biopaxModel.addNew(Stoichiometry.class, ID_STOICHIOMETRY_PREFIX + speciesIdAliasName );
		stoichiometry.setPhysicalEntity(complex);
		stoichiometry.setStoichiometricCoefficient(homodimer);
		String activeCmt = getActiveStateComment(complexAlias);
		complex.addComment(activeCmt);
		if (clv != null)
			complex.setCellularLocation(clv);
		Vector compsInComplex = complexAlias.getTargets();
		// Walks the direct targets of the complex; a target that is itself a complex is built by a
		// recursive call. Example: targets [A, A, B] give counts A:2 and B:1, and A is added as a
		// component once.
		for (int i = 0; i < compsInComplex.size(); i++) {
			SpeciesAlias sa = (SpeciesAlias)compsInComplex.get(i);
			String idName = Utils.getSpeciesIdAliasName(sa);
			BioPAXElement element = getBioPaxElement(idName);
			if (element == null) {
				boolean added;
				if (sa instanceof ElementSpeciesAlias) {
					added = addMonoSpeciesAlias(idName);
					// On failure the component is marked not added and the half-built complex is
					// removed before returning false.
					if (!added) {
						speciesAliasNotAddedTbl.put(idName,  idName);
						biopaxModel.remove(complex);
						return false;
					}
				}
				else {
					added = addComplexSpeciesAlias(idName);
					if (!added) {
						speciesAliasNotAddedTbl.put(idName,  idName);
						biopaxModel.remove(complex);
						return false;
					}
				}
				// Reads the element again after adding, since the add methods report only success
				// and not the element.
				element = getBioPaxElement(idName);
				Integer count = (Integer)stoichiometryTbl.get(element);
				if (count == null) {
					stoichiometryTbl.put(element, new Integer(1));
				}
				else {
					stoichiometryTbl.put(element, (count.intValue() + 1));
				}
			}
			else {
				Integer count = stoichiometryTbl.get(element);
				if (count == null) {
					stoichiometryTbl.put(element, new Integer(1));
				}
				else {
					stoichiometryTbl.put(element, (count.intValue() + 1));
				}
				// A component already listed in this complex is not added a second time; only its
				// count rises, and that count goes into the stoichiometry below.
				Set<Complex> compSet = ((PhysicalEntity)element).getComponentOf();
				if (compSet != null) {
					boolean found = false;
					Object[] anArray = compSet.toArray();
					for (int j = 0; j < anArray.length; j++) {
						Complex aComplex = (Complex)anArray[j];
						if (aComplex.equals(complex)) {
							found = true;
							break;
						}
					}
					if (found)
						continue;
				}
			}
			PhysicalEntity pyhsicalEntity = (PhysicalEntity)element;
			complex.addComponent(pyhsicalEntity);
		}
		// One component stoichiometry per distinct element, with RDF id STOICHIOMETRY_ID_COMPLEX_
		// plus the complex id, an underscore and the component RDF id.
		Enumeration<BioPAXElement> elemEnum = stoichiometryTbl.keys();
		while (elemEnum.hasMoreElements()) {
			BioPAXElement elem = elemEnum.nextElement();
			// The stoichiometry id combines the complex and the component, so complexes sharing a
			// component get distinct ids.
			stoichiometry = (Stoichiometry)biopaxModel.addNew(Stoichiometry.class, ID_STOICHIOMETRY_COMPLEX_PREFIX + speciesIdAliasName + DELIM_REACTION_STOICHIOMETRY + elem.getRDFId() );
			stoichiometry.setPhysicalEntity((PhysicalEntity)elem);
			stoichiometry.setStoichiometricCoefficient(stoichiometryTbl.get(elem).intValue());
			complex.addComponentStoichiometry(stoichiometry);
		}
		
	 	// Activation feature and registration come last, after all components resolved, so a
	 	// failed complex is never left in speciesAliasToBioPaxTbl.
	 	addActivationInfo(speciesIdAliasName, complex, complexAlias.isActive());
	 	speciesAliasToBioPaxTbl.put(speciesIdAliasName, complex);
	 	
	 	
	 	return true;
	}
	
	
	/**
	 * Resolves an alias id first directly, then through speciesAliasLookup to its representative;
	 * returns null when neither has an element, logging when the id is known but has no element.
	 */
	public BioPAXElement getBioPaxElement(String idName) {
		BioPAXElement element = null;
		element = speciesAliasToBioPaxTbl.get(idName);
		if (element != null)
			return element;
		String alternateId = speciesAliasLookup.get(idName);
		if (alternateId == null)
			return null;
		element = speciesAliasToBioPaxTbl.get(alternateId);
		if (element == null) {
			if (idName.equals(alternateId))
				logger.info("No id found for " + idName);
			else
				logger.info("No id found for " + idName + " or alternate id" + alternateId);
		}
		return element;
	}
	
	public boolean isSupportedModifierType(BioPAXElement elem) {
		if (elem instanceof PhysicalEntity)
			return true;
		return false;
	}
	
	/**
	 * Each reaction first has its modifiers, reactants and products resolved; if any of them
	 * fails, the reaction is skipped with a log line and nothing is added for it.
	 */
	protected void generateReactionsData() {
		Hashtable<String, String> reactionTypesTbl = cdi.getReactionsIdTypeTbl();
		Hashtable<String, Vector<Vector>> ractionInfoTbl = cdi.getReactionsInfoTbl();
		Hashtable<String, Boolean> reactionsReversibleTbl = cdi.getReactionsIdReversibleTbl();		
		Enumeration<String> reactionIds = reactionTypesTbl.keys();
		while (reactionIds.hasMoreElements()) {
			Object o = null;
			String id = reactionIds.nextElement();
			String type = reactionTypesTbl.get(id);
			if (SUPPORTED_REACTION_TYPES.get(type) == null) {
				logger.info("Unsupported reaction type " + id + " " + type);
				continue;
			}
			// The reversible flag is written later as a REACTION_REVERSIBLE= comment on the built
			// interaction.
			Boolean reversible = reactionsReversibleTbl.get(id);
			Vector<String> modifierTypes = new Vector<String>();
			// getModifiers fills modifierTypes with the type of each modifier link, which later
			// becomes part of the interaction vocabulary set.
			Vector<Control> modifiers = getModifiers(id, ractionInfoTbl, modifierTypes);
			if (modifiers == null) {
				logger.info("modifiers null - Reaction " + id + " type " + type +  " not handled");
				continue;
			}
			Vector<BioPAXElement> reactants = getReactants(id, ractionInfoTbl);
			if (reactants == null ) {
				logger.info("reactants null - Reaction " + id + " type " + type +  " not handled");
				continue;
			}
			Vector<BioPAXElement> products = getProducts(id, ractionInfoTbl);
			if (products == null ) {
				logger.info("products null - Reaction " + id + " type " + type +  " not handled");
				continue;
			}
			Vector thisReactionInfo = ractionInfoTbl.get(id);
			// Degradation is chosen only for a STATE_TRANSITION whose products are all DEGRADED
			// species; any other case in this group becomes a BiochemicalReaction.
			boolean allProductsDegraded = allDegraded(id, (Vector)thisReactionInfo.get(1));  // 1 is products
			// Reactions whose participants are all physical entities become conversions; a
			// reaction touching a PHENOTYPE Pathway goes to the else branch below.
			if ((!containsPathway(reactants)) && (!containsPathway(products)))  {
				if (type.equals("STATE_TRANSITION") || type.equals("TRUNCATION")||
						 type.equals("TRANSCRIPTION") || type.equals("TRANSLATION")) {
					Conversion r = null;
					if (allProductsDegraded && type.equals("STATE_TRANSITION")) {
						r = (Conversion)biopaxModel.addNew(Degradation.class, id);
					}
					else
						r = (Conversion)biopaxModel.addNew(BiochemicalReaction.class, id);					
					o = r;
					for (int i = 0; i < reactants.size(); i++) {
						PhysicalEntity ph = (PhysicalEntity)reactants.elementAt(i);
						r.addLeft(ph);
					}
					for (int i = 0; i < products.size(); i++) {
						r.addRight((PhysicalEntity)products.elementAt(i));
					}
					for (int i = 0; i < modifiers.size(); i++) {
						Control c = (Control)modifiers.elementAt(i);
						c.addControlled(r);
					}
					
					
				}
				else if (type.equals("KNOWN_TRANSITION_OMITTED") || type.equals("UNKNOWN_TRANSITION")) {
					// Only this branch catches a failure when linking a control, logging it and
					// going on with the next modifier.
					Conversion r = (Conversion)biopaxModel.addNew(Conversion.class, id);	
					o = r;
					for (int i = 0; i < reactants.size(); i++) {
						r.addLeft((PhysicalEntity)reactants.elementAt(i));
					}
					for (int i = 0; i < products.size(); i++) {
						r.addRight((PhysicalEntity)products.elementAt(i));
					}
					for (int i = 0; i < modifiers.size(); i++) {
						Control c = (Control)modifiers.elementAt(i);
						try {
							c.addControlled(r);
						}
						catch(Exception e) {
							logger.error(c.getRDFId() + " - Did not add controller for reaction " + r.getRDFId());
						}
					}
					
				}
				else if (type.equals("HETERODIMER_ASSOCIATION") || type.equals("DISSOCIATION")) {
					ComplexAssembly r = (ComplexAssembly)biopaxModel.addNew(ComplexAssembly.class, id);			
					o = r;
					for (int i = 0; i < reactants.size(); i++) {
						r.addLeft((PhysicalEntity)reactants.elementAt(i));
					}
					for (int i = 0; i < products.size(); i++) {
						r.addRight((PhysicalEntity)products.elementAt(i));
					}
					for (int i = 0; i < modifiers.size(); i++) {
						Control c = (Control)modifiers.elementAt(i);
						c.addControlled(r);
					}
					
				}
				else if (type.equals("TRANSPORT")) {
					TransportWithBiochemicalReaction r = (TransportWithBiochemicalReaction)biopaxModel.addNew(TransportWithBiochemicalReaction.class, id);			
					o = r;
					for (int i = 0; i < reactants.size(); i++) {
						r.addLeft((PhysicalEntity)reactants.elementAt(i));
					}
					for (int i = 0; i < products.size(); i++) {
						r.addRight((PhysicalEntity)products.elementAt(i));
					}
					for (int i = 0; i < modifiers.size(); i++) {
						Control c = (Control)modifiers.elementAt(i);
						c.addControlled(r);
					}
					
				}
				else  {
					logger.info("Reaction " + id + " type " + type + " not handled");
				}
				// o stays null only for types not matched above, which then get no pathway
				// membership, vocabularies, xref or stoichiometry.
				if (o != null) {
					pathwayReactions.addPathwayComponent((org.biopax.paxtools.model.level3.Process)o);
					// The reaction type goes first, then each modifier type; getInteractionTypes
					// drops repeats. Example: STATE_TRANSITION with two CATALYSIS links yields two
					// vocabularies.
					modifierTypes.add(0, type);
					Set<ControlledVocabulary> interactionSet = getInteractionTypes(modifierTypes);
					for (ControlledVocabulary cv : interactionSet) ((Interaction)o).addInteractionType((InteractionVocabulary)cv);
					RelationshipXref ref = getRelationshipXref(type);
					if (ref != null)
						((Interaction)o).addXref(ref);
					// Participant stoichiometry applies only to conversions, and every branch
					// above creates a Conversion subclass.
					if (o instanceof Conversion) {
						HashSet<Stoichiometry> stoichiometrySet = getStoichiometry(id, reactants, products);
						if (stoichiometrySet != null)
							for (Stoichiometry s : stoichiometrySet) ((Conversion)o).addParticipantStoichiometry(s);
					}
					((Interaction)o).addComment(COMMENT_REACTION_REVERSIBLE + reversible.toString());
				}
			}
			else {
				Interaction interaction = null;
				// When no reactant is a Pathway and every product is one, the reactants control
				// the phenotype pathways; any other mix becomes a plain Interaction with all
				// elements as participants.
				if (!containsPathway(reactants) && allPathways(products)) {
					Control control = biopaxModel.addNew(Control.class, id);
					interaction = control;
					for (int i = 0; i < reactants.size(); i++) {
						control.addController((PhysicalEntity)reactants.get(i));
					}
					for (int i = 0; i < products.size(); i++) {
						control.addControlled((Pathway)products.get(i));
					}
				}
				else {
					interaction = (Interaction)biopaxModel.addNew(Interaction.class, id);			
					for (int i = 0; i < reactants.size(); i++) {
						interaction.addParticipant((Entity)reactants.get(i));
					}
					for (int i = 0; i < products.size(); i++) {
						interaction.addParticipant((Entity)products.get(i));
					}
				}
				// Phenotype interactions get the type xref but are not added to pathwayReactions.
				RelationshipXref ref = getRelationshipXref(type);
				if (ref != null)
					((Interaction)interaction).addXref(ref);
				
			}
		}
	}
	
	/**
	 * Returns the cached xref for the type, or creates it with a RelationshipTypeVocabulary whose
	 * id is CELLDESIGNER_REACTION_TYPE= plus the type and whose term is the type; null type gives
	 * null.
	 */
	private RelationshipXref getRelationshipXref(String type) {
		if (type == null)
			return null;
		RelationshipXref ref = relationshipXrefTypesTbl.get(type);
		if (ref == null) {
			ref = (RelationshipXref)biopaxModel.addNew(RelationshipXref.class, type);
			relationshipXrefTypesTbl.put(type, ref);
			RelationshipTypeVocabulary rtv = (RelationshipTypeVocabulary)biopaxModel.addNew(RelationshipTypeVocabulary.class, PREFIX_CD_REACTION_TYPE + type);
			rtv.addTerm(type);
			ref.setRelationshipType(rtv);
		}
		return ref;
	}
	
	/**
	 * Returns one InteractionVocabulary per distinct name, with id
	 * CELLDESIGNER_INTERACTION_VOCABULARY= plus the name. An existing vocabulary in the model is
	 * reused, so one name is only ever added once across reactions.
	 */
	protected Set<ControlledVocabulary> getInteractionTypes(Vector<String> interactions) {
		int size = interactions.size();
		Hashtable<String, ControlledVocabulary> h = new Hashtable<String, ControlledVocabulary>(size);
		for (int i = 0; i < size; i++) {
			String interaction = interactions.get(i);
			String key = PREFIX_CD_INTERACTION_VOCABULARY + interaction;
			if (h.get(key) == null) {
				ControlledVocabulary iv = (ControlledVocabulary)biopaxModel.getByID(key);
				if (iv == null) {
					iv = (ControlledVocabulary)biopaxModel.addNew(InteractionVocabulary.class, key);
					iv.addTerm(interaction);
				}
				h.put(key, iv);
			}
		}
		return new HashSet<ControlledVocabulary>(new Vector<ControlledVocabulary>(h.values()));
	}
	
	/**
	 * An empty list counts as all pathways.
	 */
	protected boolean allPathways(Vector<BioPAXElement> list) {
		for (int i = 0; i < list.size(); i++) {
			BioPAXElement elem = list.get(i);
			if (!(elem instanceof Pathway))
				return false;
		}
		return true;
	}
	
	/**
	 * An empty list counts as containing none.
	 */
	protected boolean containsPathway(Vector<BioPAXElement> list) {
		for (int i = 0; i < list.size(); i++) {
			BioPAXElement elem = list.get(i);
			if (elem instanceof Pathway)
				return true;
		}
		return false;
	}
	
	/**
	 * Delegates to Utils with the species ids and the DEGRADED type.
	 */
	protected boolean allDegraded(String id, Vector<String> elements) {
		return Utils.allMonoSpeciesSameType(cdi.getSBModel(), cdi.getSpeciesList(), elements, "DEGRADED");
	}
	
	protected Catalysis createControl(Vector<BioPAXElement> list, String id, String type) {
		Catalysis c = (Catalysis)biopaxModel.addNew(Catalysis.class, id);
		c.addComment(COMMENT_REACTION_MODIFIER_TYPE + type);
		for (int i = 0; i < list.size(); i++) {
			c.addController((PhysicalEntity)list.elementAt(i));
		}
		return c;
	}
	
	/**
	 * Element 0 of a reaction's info is its reactant id list; returns null as soon as one id has
	 * no element, so the caller skips the whole reaction.
	 */
	protected Vector<BioPAXElement> getReactants(String id, Hashtable<String, Vector<Vector>> reactionIfoTbl) {
		Vector reactionsInfo = reactionIfoTbl.get(id);
		Vector reactants = (Vector)reactionsInfo.get(0);
		int size = reactants.size();
		Vector<BioPAXElement> returnList = new Vector<BioPAXElement>(size);
		for (int i = 0; i < size; i++) {
			String reactant = (String)reactants.elementAt(i);
			BioPAXElement elem = getBioPaxElement(reactant);
			if (elem == null)
				return null;
			returnList.add(elem);
		}
		return returnList;
	}
	
	/**
	 * Element 1 of a reaction's info is its product id list; any unresolved id gives null, as for
	 * reactants.
	 */
	protected Vector<BioPAXElement> getProducts(String id, Hashtable<String, Vector<Vector>> reactionIfoTbl) {
		Vector reactionsInfo = reactionIfoTbl.get(id);
		Vector products = (Vector)reactionsInfo.get(1);
		int size = products.size();
		Vector<BioPAXElement> returnList = new Vector<BioPAXElement>(size);
		for (int i = 0; i < size; i++) {
			String product = (String)products.elementAt(i);
			BioPAXElement elem = getBioPaxElement(product);
			if (elem == null)
				return null;
			returnList.add(elem);
		}
		return returnList;
	}

	/**
	 * Counts each physical entity across reactants and products together, so an entity on both
	 * sides gets count 2. Ids are STOICHIOMETRY_ID_REACTION_ plus the reaction id, an underscore
	 * and the entity RDF id.
	 */
	protected HashSet<Stoichiometry> getStoichiometry(String id, Vector<BioPAXElement> reactants, Vector<BioPAXElement> products) {
		if (reactants == null || products == null)
			return null;
		int size = reactants.size() + products.size();
		Vector<BioPAXElement> allParticipants = new Vector<BioPAXElement>(size);
		allParticipants.addAll(reactants);
		allParticipants.addAll(products);
		Hashtable<BioPAXElement, Integer> stoichiometryTbl = new Hashtable<BioPAXElement, Integer>();
		Enumeration<BioPAXElement> elemEnum = allParticipants.elements();
		while (elemEnum.hasMoreElements()) {
			BioPAXElement elem = elemEnum.nextElement();
			// Non-physical participants such as Pathway get no stoichiometry.
			if (!(elem instanceof PhysicalEntity))
				continue;
			Integer count = stoichiometryTbl.get(elem);
			if (count == null) {
				stoichiometryTbl.put(elem, new Integer(1));
			}
			else
				stoichiometryTbl.put(elem, count.intValue() + 1);
		}
		HashSet<Stoichiometry> rtnTbl = new HashSet<Stoichiometry>(stoichiometryTbl.size());
		elemEnum = stoichiometryTbl.keys();
		while (elemEnum.hasMoreElements()) {
			BioPAXElement elem = elemEnum.nextElement();
			Integer count = stoichiometryTbl.get(elem);
			Stoichiometry stoichiometry = (Stoichiometry)biopaxModel.addNew(Stoichiometry.class, ID_STOICHIOMETRY_REACTION_PREFIX + id + DELIM_REACTION_STOICHIOMETRY + elem.getRDFId() );
			stoichiometry.setPhysicalEntity((PhysicalEntity)elem);
			stoichiometry.setStoichiometricCoefficient(count.intValue());
			rtnTbl.add(stoichiometry);
		}
		

		return rtnTbl;
	}
	
	/**
	 * Element 2 of a reaction's info lists modifier links, each as link id, type and species ids.
	 * An unsupported type or an unresolved or non-physical modifier returns null, and the caller
	 * then skips the reaction.
	 */
	protected Vector<Control> getModifiers(String id, Hashtable<String, Vector<Vector>> reactionIfoTbl,  Vector<String> modifierTypes)  {
		Vector reactionsInfo = reactionIfoTbl.get(id);
		Vector modifications = (Vector)reactionsInfo.get(2);
		int size = modifications.size();
		Hashtable<String, Vector<PhysicalEntity>> linkIdToModifiers = new Hashtable<String, Vector<PhysicalEntity>>(size);
		Hashtable<String, String> linkIdType = new Hashtable<String, String>(size);
		for (int i = 0; i < size; i++) {
			Vector modifierInfo = (Vector)modifications.elementAt(i);
			String linkId = (String)modifierInfo.elementAt(0);
			String type = (String)modifierInfo.elementAt(1);
			if (SUPPORTED_MODIFIER_TYPES.get(type) == null) {
				logger.info("Unsupported modifier type " + type + " encountered.");
				return null;
			}
			linkIdType.put(linkId, type);
			// Types are collected in link order, one entry per link, for getInteractionTypes.
			modifierTypes.add(type);
			Vector modifiers = (Vector)modifierInfo.elementAt(2);
			int modSize = modifiers.size();
			Vector<PhysicalEntity> bioElements = new Vector<PhysicalEntity>(modSize);
			linkIdToModifiers.put(linkId, bioElements);
			for (int j = 0; j < modSize; j++) {
				String modifier = (String)modifiers.elementAt(j);
				BioPAXElement bioElement = getBioPaxElement(modifier);
				if (bioElement == null || !(bioElement instanceof PhysicalEntity)) {
					logger.info("Modifier " + modifier + " type not supported");
					return null;
				}
				bioElements.add((PhysicalEntity)bioElement);
			}
		}
		// One Control per link; its id is the reaction id, an underscore and a string built from
		// its modifiers' RDF ids.
		Vector<Control> returnList = new Vector<Control>(size);
		Enumeration<String> linkIds = linkIdToModifiers.keys();
		while (linkIds.hasMoreElements()) {
			String linkId = linkIds.nextElement();
			String type = linkIdType.get(linkId);
			Vector v = linkIdToModifiers.get(linkId);
			String listId = id + DELIM_REACTION_STOICHIOMETRY + generateListId(v);
			Control c = null;
			// Catalysis types become Catalysis with ACTIVATION; inhibition types become a Control
			// with INHIBITION. Other supported types, such as MODULATION or TRIGGER, give a
			// Control with no control type set.
			if (type.equals("CATALYSIS") || type.equals("UNKNOWN_CATALYSIS")) {
				c = (Catalysis)biopaxModel.addNew(Catalysis.class, listId);
				c.setControlType(ControlType.ACTIVATION);
			}
			else {
				c = (Control)biopaxModel.addNew(Control.class, listId);
				if (type.equals("INHIBITION") || type.equals("UNKNOWN_INHIBITION")) {
					c.setControlType(ControlType.INHIBITION);
				}
				
			}
			// Modifiers of one type share the same xref as reactions of that type, through the
			// relationshipXrefTypesTbl cache.
			RelationshipXref ref = getRelationshipXref(type);
			if (ref != null)
				c.addXref(ref);
			for (int i = 0; i < v.size(); i++) {
				c.addController((PhysicalEntity)v.elementAt(i));
			}
			returnList.add(c);
		}
		
		return returnList;
	}
	
	
	/**
	 * Concatenates the RDF ids of the modifiers in list order; a null list gives null.
	 */
	private static final  String generateListId( Vector<PhysicalEntity> v ) {
		if ( v == null ) return null;
		StringBuffer sb = new StringBuffer(  );
		int size = v.size();
		for ( int i = 0; i < size; i++ ) {
			PhysicalEntity pe =  v.get( i );
			sb.append( pe.getRDFId() );
			if( i != 0 && i < size - 1 )
				sb.append( REACTION_MODIFIER_LIST_SEPARATOR );
		}
		return sb.toString();
	}
	
	/**
	 * Builds one line per not-added alias: its species part, its alias part, then the species and
	 * alias parts of the alias it was looked up to, separated by tabs.
	 */
	public String getSpeciesNotAddedInfo() {
		StringBuffer sb = new StringBuffer();
		Enumeration<String> notAddedList = speciesAliasNotAddedTbl.keys();
		while (notAddedList.hasMoreElements()) {
			String notAdded = notAddedList.nextElement();
			String added = speciesAliasLookup.get(notAdded);
			String[] notAddedInfo = separateSpeciesAlias(notAdded);
			String[] addedInfo = separateSpeciesAlias(added);
			sb.append(notAddedInfo[INDEX_SPECIES]);
			sb.append(DELIM_SPECIES_INFO_SEPARATOR);
			sb.append(notAddedInfo[INDEX_ALIAS]);
			sb.append(DELIM_SPECIES_INFO_SEPARATOR);
			sb.append(addedInfo[INDEX_SPECIES]);
			sb.append(DELIM_SPECIES_INFO_SEPARATOR);
			sb.append(addedInfo[INDEX_ALIAS]);
			sb.append(DELIM_SPECIES_INFO);
		}
		return sb.toString();
	}
	
	/**
	 * Splits at the first underscore: the species part is the text before it and the alias part is
	 * the rest, starting with the underscore. For example s1_a2 gives s1 and _a2. Null input, a
	 * leading underscore, no underscore, or an underscore at the end all return null.
	 */
	public String[] separateSpeciesAlias(String s) {
		if (s == null)
			return null;
		int index = s.indexOf("_");
		if (index <= 0)
			return null;
		if ((index + 1) >= s.length())
			return null;
		String[] rtnInfo = new String[2];
		rtnInfo[INDEX_SPECIES] = s.substring(0, index);
		rtnInfo[INDEX_ALIAS] = s.substring(index);
		return rtnInfo;
	}
	
	/**
	 * Null when the instance was built with a null CellDesignerInfo.
	 */
	public Model getBioPaxModel() {
		return biopaxModel;
	}
}
