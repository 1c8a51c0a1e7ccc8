package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBMLControl;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.sbmlExtension.AbstractBiomolecule;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Biomolecule;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.symbol.species.Degraded;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLError;
import org.sbml.libsbml.SBMLNamespaces;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SBaseList;
import org.sbml.libsbml.SimpleSpeciesReference;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;
import org.sbml.libsbml.libsbmlConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers of the editor around libSBML objects:
 * <ul>
 * <li>the extension objects (annotations and notes) kept for SBML elements, read from the SBML
 * annotation and notes, cached in the SBModel maps and written back before saving;</li>
 * <li>MIRIAM data in annotations;</li>
 * <li>column names, sizes and values of the SBML list tables;</li>
 * <li>id lists, unit rules and checks;</li>
 * <li>math checks and id replacement in math;</li>
 * <li>removing and inserting elements of a model;</li>
 * <li>angle and edge geometry of the information boxes.</li>
 * </ul>
 */
public class LibSBMLUtil {

	/** true: the lists show species ids, false: species names */
	public static boolean isViewSpeciesID = true;

	/** The base unit kinds of SBML Level 2, as offered in the unit combo boxes. */
	public static final String[] strListofSBMLKind = {
		"ampere", "becquerel", "candela", "coulomb", "dimensionless", "farad", "gram", "gray",
		"henry", "hertz", "item", "joule", "katal", "kelvin", "kilogram", "litre", "lumen", "lux",
		"metre", "mole", "newton", "ohm", "pascal", "radian", "second", "siemens", "sievert",
		"steradian", "tesla", "volt", "watt", "weber",
	};

	/** The built-in unit ids of SBML Level 2, which are always in the list of unit definitions. */
	public static final String[] strListofBuiltinUnits = {"substance", "volume", "area", "length", "time"};

	/** The unit ids a species may take as substanceUnits without a unit definition. */
	public static final String[] strListofSubstanceUnits = {"substance", "mole", "item", "gram", "kilogram", "dimensionless"};

	/**
	 * Unit kind codes as the editor numbers them (the numbering of libSBML 2 and 3, which lacks
	 * avogadro): getListOfIdForCondition(21, ...) asks for metre, 17 for litre, 5 for
	 * dimensionless, 35 is invalid. libSBML 5 numbers the kinds differently, so the code is mapped
	 * to a name first.
	 */
	private static final String[] UNIT_KIND_BY_CODE = {
		"ampere", "becquerel", "candela", "celsius", "coulomb", "dimensionless", "farad", "gram",
		"gray", "henry", "hertz", "item", "joule", "katal", "kelvin", "kilogram", "liter", "litre",
		"lumen", "lux", "meter", "metre", "mole", "newton", "ohm", "pascal", "radian", "second",
		"siemens", "sievert", "steradian", "tesla", "volt", "watt", "weber", "invalid",
	};

	private static final String URI_CELLDESIGNER = "http://www.sbml.org/2001/ns/celldesigner";
	private static final String URI_XHTML = "http://www.w3.org/1999/xhtml";
	/**
	 * Entry 0 must be celldesigner; the RDF output skips it by position.
	 */
	private static final String[][] KNOWN_NAMESPACES = {
		{"celldesigner", URI_CELLDESIGNER},
		{"rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#"},
		{"dc", "http://purl.org/dc/elements/1.1/"},
		{"dcterms", "http://purl.org/dc/terms/"},
		{"vCard", "http://www.w3.org/2001/vcard-rdf/3.0#"},
		{"bqbiol", "http://biomodels.net/biology-qualifiers/"},
		{"bqmodel", "http://biomodels.net/model-qualifiers/"},
	};

	/** field codes of the extension factory (same as SBaseDialog.NOTES_FIELD / ANNOTATION_FIELD) */
	private static final int NOTES_FIELD = 1001;
	/**
	 * Must equal the field codes the extension factory expects.
	 */
	private static final int ANNOTATION_FIELD = 1002;

	/** kinds of ids for changeASTNodeName and replaceMathID */
	private static final int ID_LOCAL_PARAMETER = 2;
	/**
	 * Codes 0 to 4 of changeASTNodeName and replaceMathID; the others are not distinguished here.
	 */
	private static final int ID_FUNCTION_DEFINITION = 4;

	/** list numbers of a model, in the order of the SBML list panels */
	private static final String[] MODEL_LIST_ELEMENTS = {
		"FunctionDefinition", "UnitDefinition", "Compartment", "Species", "Parameter", "Rule",
		"Reaction", "Event", "SpeciesType", "CompartmentType", "InitialAssignment", "Constraint",
	};
	/**
	 * Parallel to MODEL_LIST_ELEMENTS: the same index names the element and its tag.
	 */
	private static final String[] MODEL_LIST_TAGS = {
		"listOfFunctionDefinitions", "listOfUnitDefinitions", "listOfCompartments", "listOfSpecies",
		"listOfParameters", "listOfRules", "listOfReactions", "listOfEvents", "listOfSpeciesTypes",
		"listOfCompartmentTypes", "listOfInitialAssignments", "listOfConstraints",
	};

	/** per kind of element: its name, the class names of the elements of its lists, the tags of its lists */
	private static final Object[][] LISTS = {
		{"Model", MODEL_LIST_ELEMENTS, MODEL_LIST_TAGS},
		{"Reaction", new String[] {"SpeciesReference", "SpeciesReference", "ModifierSpeciesReference"},
				new String[] {"listOfReactants", "listOfProducts", "listOfModifiers"}},
		{"Event", new String[] {"EventAssignment"}, new String[] {"listOfEventAssignments"}},
		{"UnitDefinition", new String[] {"Unit"}, new String[] {"listOfUnits"}},
		{"KineticLaw", new String[] {"Parameter"}, new String[] {"listOfParameters"}},
	};

	/** extension objects of elements that no SBModel map holds, by element */
	private static final HashMap objectAnnotations = new HashMap();
	/**
	 * Static, keyed by element object; entries live as long as the program.
	 */
	private static final HashMap objectNotes = new HashMap();

	/** the SBModel whose maps serve a copy of its document while it is being written */
	private static SBModel outputSBModel = null;

	private LibSBMLUtil() {}

	/* ============================================================================================
	 * Annotations and notes
	 * ========================================================================================= */

	/**
	 * The extension object read from the annotation of sbase. For a model, species, compartment
	 * or reaction of an open model it is the one kept in that SBModel's map.
	 * @param spec unused; the extension objects read every supported level
	 */
	public static Any getAnnotation(SBase sbase, SpecInfo spec) {
		if (sbase == null) {
			return null;
		}
		// Elements of no open model fall back to the cache.
		return getAnnotation(findSBModel(sbase), sbase, spec);
	}

	/**
	 * The extension object of the annotation of sbase, from the map of sbModel (read from the SBML
	 * annotation and stored there on the first call).
	 */
	public static Any getAnnotation(SBModel sbModel, SBase sbase, SpecInfo spec) {
		if (sbase == null) {
			return null;
		}
		// An element without id has no map key and is kept in the cache by object; a Model keys
		// its map even with an empty id.
		String key = (sbase.getId().length() > 0 || sbase instanceof Model) ? sbase.getId() : null;
		return keptAny(annotationMap(sbModel, sbase), key, objectAnnotations, sbase, ANNOTATION_FIELD);
	}

	/**
	 * The extension object of the annotation of the index-th reactant ("Reactants"), product
	 * ("Products") or modifier (listName null) of the reaction, kept in the maps of sbModel by
	 * reaction id and index.
	 */
	public static Any getAnnotation(SBModel sbModel, Reaction reaction, SimpleSpeciesReference ref,
			String listName, long index, SpecInfo spec) {
		if (sbModel == null) {
			sbModel = findSBModel(reaction);
		}
		if (sbModel == null || reaction == null) {
			// Without a model or reaction the reference is kept in the cache by object, or there
			// is nothing without ref.
			return ref == null ? null : cachedAny(objectAnnotations, ref, ANNOTATION_FIELD);
		}
		HashMap hash = referenceMap(sbModel, listName);
		String key = referenceKey(reaction.getId(), listName, index);
		Any any = (Any) hash.get(key);
		if (any == null) {
			if (ref != null) {
				any = readAny(ref, ANNOTATION_FIELD);
			} else {
				// Without ref an empty object is stored, so later calls for the same reference
				// share it.
				any = new SpeciesReferenceAnnotation();
			}
			if (any != null) {
				hash.put(key, any);
			}
		}
		return any;
	}

	/**
	 * getAnnotation of the index-th reference of the reaction, for the SBModel that holds the
	 * reaction.
	 */
	public static Any getAnnotation(Reaction reaction, SimpleSpeciesReference ref, String listName, long index,
			SpecInfo spec) {
		return getAnnotation(null, reaction, ref, listName, index, spec);
	}

	public static String getSpeciesReferenceReactantKey(String reactionId, long index) {
		// Reaction "re1", index 0 gives "re1.reactant.0".
		return reactionId + ".reactant." + index;
	}

	public static String getSpeciesReferenceProductKey(String reactionId, long index) {
		return reactionId + ".product." + index;
	}

	public static String getSpeciesReferenceModifierKey(String reactionId, long index) {
		return reactionId + ".modifier." + index;
	}

	/** the annotation map of the reactants ("Reactants"), products ("Products") or modifiers (null) */
	private static HashMap referenceMap(SBModel sbModel, String listName) {
		if ("Reactants".equals(listName)) {
			return sbModel.getHashSpeciesReferenceReactantsAnnotation();
		} else if ("Products".equals(listName)) {
			return sbModel.getHashSpeciesReferenceProductsAnnotation();
		}
		return sbModel.getHashModifierSpeciesReferenceAnnotation();
	}

	private static String referenceKey(String reactionId, String listName, long index) {
		if ("Reactants".equals(listName)) {
			return getSpeciesReferenceReactantKey(reactionId, index);
		} else if ("Products".equals(listName)) {
			return getSpeciesReferenceProductKey(reactionId, index);
		}
		return getSpeciesReferenceModifierKey(reactionId, index);
	}

	/**
	 * The notes of sbase as an extension object (a Notes by default). For an element of an open
	 * model it is the one kept in that SBModel's notes map.
	 */
	public static Any getNotes(SBase sbase, SpecInfo spec) {
		if (sbase == null) {
			return null;
		}
		return getNotes(findSBModel(sbase), sbase, spec);
	}

	/**
	 * The notes of sbase from the notes map of sbModel (read from the SBML notes and stored there
	 * on the first call). Keys: rules by formula, initial assignments by symbol, constraints by
	 * the formula of their math, kinetic laws by their reaction id, parameters by getHashKey, the
	 * rest by id.
	 */
	public static Any getNotes(SBModel sbModel, SBase sbase, SpecInfo spec) {
		if (sbase == null) {
			return null;
		}
		return keptAny(notesMap(sbModel, sbase), notesKey(sbase), objectNotes, sbase, NOTES_FIELD);
	}

	/**
	 * Key of a parameter in the parameter notes map: the id for a global parameter, the scope and
	 * the id for a local one.
	 */
	public static String getHashKey(Parameter parameter, String id) {
		// "k1" in the model gives "k1"; "k1" of reaction "re1" gives "local:Reaction(re1)k1".
		String scope = getParameterScope(parameter);
		if ("global".equals(scope)) {
			return id;
		}
		return scope + id;
	}

	/**
	 * "global" for a model parameter, "local:Reaction(reactionId)" for a parameter of the kinetic
	 * law of a reaction. A detached copy of a local parameter tells its reaction by the id that
	 * setParameterAnnotation put in its annotation.
	 */
	public static String getParameterScope(Parameter parameter) {
		String reactionId = null;
		SBase parent = parameter.getParentSBMLObject();
		// A local parameter's chain is Parameter, list of parameters, KineticLaw, Reaction.
		if (parent != null && parent.getParentSBMLObject() instanceof KineticLaw) {
			SBase reaction = parent.getParentSBMLObject().getParentSBMLObject();
			if (reaction instanceof Reaction) {
				reactionId = reaction.getId();
			}
		}
		if (reactionId == null) {
			// A copy outside any kinetic law finds its reaction in the annotation that
			// setParameterAnnotation wrote.
			String text = getExtensionText(parameter, "extension");
			if (text.length() > 0) {
				reactionId = text;
			}
		}
		if (reactionId == null) {
			return "global";
		}
		return "local:Reaction(" + reactionId + ")";
	}

	/**
	 * Wraps the content into the editor's extension of an annotation.
	 */
	public static String addEnclosedAnnotationTags(String content) {
		return addEnclosedAnnotationTags(content, "");
	}

	/**
	 * Wraps the content into the editor's extension of an annotation and puts the MIRIAM
	 * text (an rdf:RDF element or "") after the extension.
	 */
	public static String addEnclosedAnnotationTags(String content, String miriam) {
		StringBuffer buf = new StringBuffer();
		// The prefix is declared here so the annotation also parses alone.
		buf.append("<annotation xmlns:celldesigner=\"" + URI_CELLDESIGNER + "\">\n");
		buf.append("<celldesigner:extension>");
		buf.append(content == null ? "" : content);
		buf.append("</celldesigner:extension>\n");
		if (miriam != null) {
			buf.append(miriam);
		}
		buf.append("</annotation>");
		return buf.toString();
	}

	/**
	 * Gives every local parameter of the reactions the annotation that names its reaction, keeping
	 * its MIRIAM data.
	 */
	public static void setParameterAnnotation(ListOf listOfReactions) {
		if (listOfReactions == null) {
			return;
		}
		for (int i = 0; i < listOfReactions.size(); i++) {
			Reaction r = (Reaction) listOfReactions.get(i);
			KineticLaw law = r.getKineticLaw();
			if (law == null) {
				continue;
			}
			for (int j = 0; j < law.getNumParameters(); j++) {
				Parameter p = law.getParameter(j);
				Vector vecData = getMiriamDatasFromAnnotationOfSBase(p);
				if (vecData.size() > 0) {
					// setAnnotation replaces the whole annotation, so the MIRIAM part is rebuilt
					// and added again.
					String miriam = getMiriamValueFromMiriams(new StringBuffer(), p, vecData, true).toString();
					p.setAnnotation(addEnclosedAnnotationTags(r.getId(), miriam));
				} else {
					p.setAnnotation(addEnclosedAnnotationTags(r.getId()));
				}
			}
		}
	}

	/**
	 * @return the predefined function named in the annotation of the kinetic law, or ""
	 */
	public static String readKineticLawAnnotation(KineticLaw kineticLaw) {
		return (kineticLaw == null) ? "" : getExtensionText(kineticLaw, "selectedFunction");
	}

	/**
	 * The annotation without the editor's parts, as the text of the elements inside the
	 * annotation element ("" if nothing is left).
	 */
	public static String removeCelldExtAnno(String annotation) {
		if (annotation == null || annotation.trim().length() == 0) {
			return "";
		}
		try {
			Element ann = parseElement(annotation, null);
			StringBuffer buf = new StringBuffer();
			for (Node n = ann.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Elements of other namespaces are kept; text between them is dropped.
				if (n.getNodeType() == Node.ELEMENT_NODE && !URI_CELLDESIGNER.equals(n.getNamespaceURI())) {
					buf.append(serialize(n)).append("\n");
				}
			}
			return buf.toString().trim();
		} catch (Exception e) {
			DebugPrinter.println(1, "LibSBMLUtil.removeCelldExtAnno: " + e.getMessage());
			return "";
		}
	}

	/**
	 * Removes the annotation of sbase and of every element below it.
	 */
	public static void unsetAnnotation(SBase sbase) {
		if (sbase == null) {
			return;
		}
		sbase.unsetAnnotation();
		SBaseList all = sbase.getListOfAllElements();
		for (int i = 0; i < all.getSize(); i++) {
			all.get(i).unsetAnnotation();
		}
	}

	/**
	 * Reads an element of the model annotation that describes an SBML element: a protein, gene,
	 * RNA or antisense RNA (read by the object itself), or an included species with its id, name,
	 * notes and annotation.
	 */
	public static void readDOMTree(SBase sbase, Element element, SpecInfo spec) throws Exception {
		// Biomolecules read the element themselves; id, name and children are not set here.
		if (sbase instanceof AbstractBiomolecule) {
			((AbstractBiomolecule) sbase).readDOMTree(element);
			return;
		}
		if (element.hasAttribute("id")) {
			sbase.setId(element.getAttribute("id"));
		}
		if (element.hasAttribute("name")) {
			sbase.setName(element.getAttribute("name"));
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String tag = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
			StringBuffer inner = new StringBuffer();
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c.getNodeType() == Node.ELEMENT_NODE) {
					inner.append(serialize(c));
				}
			}
			// Empty notes or annotations are not set.
			if (tag.equals("notes") && inner.length() > 0) {
				sbase.setNotes("<notes>" + inner + "</notes>");
			} else if (tag.equals("annotation") && inner.length() > 0) {
				// The prefix is declared on the new annotation, since the inner elements may use
				// it.
				sbase.setAnnotation("<annotation xmlns:celldesigner=\"" + URI_CELLDESIGNER + "\">" + inner + "</annotation>");
			}
		}
	}

	/**
	 * A copy of the document whose elements carry the annotations and notes kept in the maps of
	 * sbModel, ready to be written. The document itself is left as it is.
	 */
	public static SBMLDocument updateNotesAndAnnotation(SBMLDocument document, SBModel sbModel) {
		// The metaids the RDF annotations point at must be on the elements before they are copied:
		// libSBML drops an RDF annotation of an element without metaid.
		if (sbModel != null) {
			CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
		}
		// Everything below changes only the copy; the edited document keeps its included species
		// and its annotations.
		SBMLDocument out = document.cloneObject();
		Model m = out.getModel();
		if (m == null || sbModel == null) {
			return out;
		}
		XMLNamespaces ns = out.getNamespaces();
		if (!ns.hasURI(URI_CELLDESIGNER)) {
			ns.add(URI_CELLDESIGNER, "celldesigner");
		}
		SBModel previous = outputSBModel;
		// Elements of the copy belong to no open frame, so findSBModel reaches sbModel's maps only
		// through this field.
		outputSBModel = sbModel;
		try {
			// The copy's species and reactions resolve to sbModel's maps by id only because
			// outputSBModel is set above; the copy's model matches no open frame.
			ModelAnnotation ma = (ModelAnnotation) getAnnotation(sbModel, sbModel.getModel(), null);
			if (ma != null) {
				ma.updateAnnotation(sbModel, m, ns);
				// species inside complexes are written in the model annotation only; reading
				// appends them to the species again
				removeSpecies(m, getListOfIncludedSpecies(m.getListOfSpecies()));
			}
			for (int i = 0; i < m.getNumSpecies(); i++) {
				Species s = m.getSpecies(i);
				SpeciesAnnotation sa = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation().get(s.getId());
				if (sa != null) {
					sa.updateAnnotation(s, ns);
				}
			}
			for (int i = 0; i < m.getNumCompartments(); i++) {
				Compartment c = m.getCompartment(i);
				CompartmentAnnotation ca = (CompartmentAnnotation) sbModel.getHashCompartmentAnnotation().get(c.getId());
				if (ca != null) {
					ca.updateAnnotation(c, ns);
				}
			}
			for (int i = 0; i < m.getNumReactions(); i++) {
				Reaction r = m.getReaction(i);
				ReactionAnnotation ra = (ReactionAnnotation) sbModel.getHashReactionAnnotation().get(r.getId());
				if (ra != null) {
					ra.updateAnnotation(r, ns);
				}
				// The keys are positional: the k-th reference of the copy gets what was kept for
				// the k-th reference of the edited reaction.
				updateReferenceAnnotations(sbModel, r, r.getListOfReactants(), "Reactants", ns);
				updateReferenceAnnotations(sbModel, r, r.getListOfProducts(), "Products", ns);
				updateReferenceAnnotations(sbModel, r, r.getListOfModifiers(), null, ns);
			}
			updateNotes(sbModel, m);
			SBaseList all = m.getListOfAllElements();
			for (int i = 0; i < all.getSize(); i++) {
				updateNotes(sbModel, element(all, i));
			}
		} finally {
			// Restored in finally, so an exception or a nested call does not leave later lookups
			// pointing at this SBModel.
			outputSBModel = previous;
		}
		return out;
	}

	private static void updateReferenceAnnotations(SBModel sbModel, Reaction r, ListOf refs, String listName, XMLNamespaces ns) {
		HashMap hash = referenceMap(sbModel, listName);
		for (int k = 0; k < refs.size(); k++) {
			SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hash.get(referenceKey(r.getId(), listName, k));
			if (an != null) {
				an.updateAnnotation((SimpleSpeciesReference) refs.get(k), ns);
			}
		}
	}

	/** removes the species with the ids of the given ones from the model */
	private static void removeSpecies(Model m, ArrayList species) {
		for (int i = 0; i < species.size(); i++) {
			m.removeSpecies(((Species) species.get(i)).getId());
		}
	}

	/** writes the notes kept in the map of sbModel for the element (by its key) into it */
	private static void updateNotes(SBModel sbModel, SBase sbase) {
		HashMap hash = notesMap(sbModel, sbase);
		String key = notesKey(sbase);
		if (hash == null || key == null) {
			return;
		}
		Object notes = hash.get(key);
		if (notes instanceof jp.garsaza.sbml.Notes) {
			((jp.garsaza.sbml.Notes) notes).updateNotes(sbase);
		}
	}

	/**
	 * A copy of the document at the given level and version without any annotation, for the
	 * simulators.
	 */
	public static SBMLDocument getNotEnableAnnotationDocument(SBMLDocument document, SpecInfo spec) {
		SBMLDocument out = document.cloneObject();
		if (spec != null) {
			out.setLevelAndVersion(spec.getLevel(), spec.getVersion());
		}
		if (out.getModel() != null) {
			unsetAnnotation(out.getModel());
		}
		return out;
	}

	/**
	 * A copy of the document without the editor's parts of its annotations (pure SBML).
	 * @param removeAllAnnotations true: no annotation at all is kept (for Level 1)
	 * @param keepNotes false: the notes are removed too
	 */
	public static SBMLDocument getPureSBMLAnnotationDocument(SBMLDocument document, SpecInfo spec,
			boolean removeAllAnnotations, boolean keepNotes) {
		SBMLDocument out = document.cloneObject();
		Model m = out.getModel();
		if (m != null) {
			// species inside complexes exist only in the editor's model annotation
			removeSpecies(m, getListOfIncludedSpecies(document.getModel().getListOfSpecies()));
			Vector elements = new Vector();
			// getListOfAllElements leaves out the model itself, so it is added first.
			elements.add(m);
			SBaseList all = m.getListOfAllElements();
			for (int i = 0; i < all.getSize(); i++) {
				elements.add(all.get(i));
			}
			for (int i = 0; i < elements.size(); i++) {
				SBase sb = (SBase) elements.get(i);
				if (removeAllAnnotations) {
					sb.unsetAnnotation();
				} else if (sb.isSetAnnotation()) {
					String rest = removeCelldExtAnno(sb.getAnnotationString());
					if (rest.length() == 0) {
						sb.unsetAnnotation();
					} else {
						sb.setAnnotation("<annotation>" + rest + "</annotation>");
					}
				}
				if (!keepNotes) {
					sb.unsetNotes();
				}
			}
		}
		if (out.getNamespaces() != null && out.getNamespaces().hasURI(URI_CELLDESIGNER)) {
			// The prefix is dropped only after every editor element has been taken out of the
			// annotations above.
			out.getNamespaces().remove(out.getNamespaces().getPrefix(URI_CELLDESIGNER));
		}
		return out;
	}

	/**
	 * Fills the notes maps of the proteins, genes, RNAs and antisense RNAs of sbModel from the
	 * notes those objects read from the model annotation.
	 */
	public static void createProteinGeneRNAAntiSenseRNANotes(SBModel sbModel) {
		if (sbModel == null) {
			return;
		}
		putBiomoleculeNotes(sbModel, sbModel.getListOfProteins(), sbModel.getHashProteinNotes());
		putBiomoleculeNotes(sbModel, sbModel.getListOfGenes(), sbModel.getHashGeneNotes());
		putBiomoleculeNotes(sbModel, sbModel.getListOfRNAs(), sbModel.getHashRNANotes());
		putBiomoleculeNotes(sbModel, sbModel.getListOfAntiSenseRNAs(), sbModel.getHashAntiSenseRNANotes());
	}

	private static void putBiomoleculeNotes(SBModel sbModel, ListOf list, HashMap hash) {
		if (list == null || hash == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getId();
			SBase molecule;
			// Maps are compared by identity to tell which getter fits the list.
			if (hash == sbModel.getHashProteinNotes()) {
				molecule = sbModel.getProtein(id);
			} else if (hash == sbModel.getHashGeneNotes()) {
				molecule = sbModel.getGene(id);
			} else if (hash == sbModel.getHashRNANotes()) {
				molecule = sbModel.getRNA(id);
			} else {
				molecule = sbModel.getAntiSenseRNA(id);
			}
			if (molecule == null) {
				continue;
			}
			String text = molecule.getNotesString();
			Notes notes = (Notes) hash.get(id);
			if (notes == null) {
				notes = new Notes();
				hash.put(id, notes);
			}
			// Empty notes do not overwrite kept text, but an entry is made for every molecule.
			if (text != null && text.length() > 0) {
				notes.setText(text);
			}
		}
	}

	/**
	 * Fills the notes maps of sbModel for every element shown in the SBML lists.
	 */
	public static void creatListPanelsNotes(SBModel sbModel) {
		if (sbModel == null || sbModel.getModel() == null) {
			return;
		}
		Model m = sbModel.getModel();
		getNotes(sbModel, m, null);
		SBaseList all = m.getListOfAllElements();
		for (int i = 0; i < all.getSize(); i++) {
			SBase sb = element(all, i);
			// List containers have no notes of their own.
			if (!(sb instanceof ListOf)) {
				getNotes(sbModel, sb, null);
			}
		}
	}

	/**
	 * The content of the XHTML body of notes (all the notes content when there is no body).
	 */
	public static String getCDNotesBodyString(XMLNode notes) {
		if (notes == null) {
			return "";
		}
		// The body may sit at any depth; without one a single html child is unwrapped.
		XMLNode container = findXMLChild(notes, "body");
		if (container == null) {
			container = notes;
			if ("notes".equals(notes.getName()) && notes.getNumChildren() == 1
					&& "html".equals(notes.getChild(0).getName())) {
				container = notes.getChild(0);
			}
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < container.getNumChildren(); i++) {
			XMLNode child = container.getChild(i);
			if (child.isText()) {
				// Text is escaped because it is joined with child markup into one string.
				buf.append(StringTool.toEscape(child.getCharacters()));
			} else {
				buf.append(child.toXMLString());
			}
		}
		return buf.toString().trim();
	}

	/**
	 * Notes in the form the editor writes: the content of the body (or all the content) inside
	 * an XHTML html and body.
	 */
	public static XMLNode convertNotesToCDNotes(XMLNode notes) {
		String body = getCDNotesBodyString(notes);
		return XMLNode.convertStringToXMLNode("<notes><html xmlns=\"" + URI_XHTML + "\"><head><title/></head><body>"
				+ body + "</body></html></notes>");
	}

	/**
	 * Adds other notes elements (one element, or the elements of a nameless holder node) to the
	 * notes element cdnotes.
	 */
	public static void mergeNotesToCDNotes(XMLNode other, XMLNode cdnotes) {
		if (other == null || cdnotes == null) {
			return;
		}
		// A nameless node only holds other nodes; its children are added one by one.
		if (other.getName() == null || other.getName().length() == 0) {
			for (int i = 0; i < other.getNumChildren(); i++) {
				cdnotes.addChild(other.getChild(i));
			}
		} else {
			cdnotes.addChild(other);
		}
	}

	/* ============================================================================================
	 * MIRIAM data
	 * ========================================================================================= */

	/**
	 * @return the MIRIAM relations (MiriamDefinition) of the annotation of sbase, empty if none
	 */
	public static Vector getMiriamDatasFromAnnotationOfSBase(SBase sbase) {
		Vector vec = new Vector();
		if (sbase == null || !sbase.isSetAnnotation()) {
			return vec;
		}
		try {
			Element ann = parseElement(sbase.getAnnotationString(), sbase);
			vec = getMiriamsFromNode(vec, ann, null);
		} catch (Exception e) {
			DebugPrinter.println(1, "LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase: " + e.getMessage());
		}
		return vec;
	}

	/**
	 * Walks an annotation (or an rdf:RDF element) and collects its MIRIAM relations: each relation
	 * element (bqbiol:is, bqmodel:isDescribedBy, ...) with at least one resource in its rdf:Bag
	 * becomes a MiriamDefinition holding MiriamSubDefinitions (data type, id and URI).
	 * @param miriam the relation being read (null at the top)
	 */
	public static Vector getMiriamsFromNode(Vector vecMiriam, Element elem, MiriamDefinition miriam) {
		if (vecMiriam == null || elem == null) {
			return new Vector();
		}
		boolean added = false;
		for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) n;
			String tag = e.getNodeName();
			if (tag.equals("rdf:RDF") || tag.equals("rdf:Description") || tag.equals("rdf:Bag")) {
				Vector result = getMiriamsFromNode(vecMiriam, e, miriam);
				if (result != null && result.size() > 0) {
					vecMiriam = result;
				}
			} else if (tag.equals("rdf:li")) {
				String value = e.getAttribute("rdf:resource");
				// Without an rdf:resource attribute the first attribute is taken, whatever its
				// name.
				if (value.length() == 0 && e.getAttributes().getLength() > 0) {
					value = e.getAttributes().item(0).getNodeValue();
				}
				// A resource outside a known relation, or without a value, is skipped.
				if (miriam == null || miriam.getRelation() == null || miriam.getRelation().length() == 0 || value.length() == 0) {
					continue;
				}
				String[] dataTypeAndID = MiriamUtils.makeDataTypeAndIDUsingUri(value);
				if (dataTypeAndID == null) {
					continue;
				}
				added = true;
				String url = dataTypeAndID[0];
				String id = dataTypeAndID[1];
				if (url != null && url.length() > 0 && id != null && id.length() > 0) {
					Vector datas = miriam.getDatas();
					if (datas == null) {
						datas = new Vector();
					}
					MiriamSubDefinition sub = new MiriamSubDefinition();
					sub.strDataType = MiriamUtils.getNameOfMiriamDatatypeUsingUri(MainWindow.getInstanceOfMIRIAM(), url);
					sub.strId = id;
					// Keeps the one character that separated the data type URI from the id in the
					// resource, so the stored URI has the same separator; a value no longer than
					// the URI is kept whole.
					sub.strUri = value.length() > url.length() ? url + value.charAt(url.length()) + id : value;
					datas.add(sub);
					miriam.setDatas(datas);
				}
			} else {
				// Relations are matched by the prefixed tag name, so the prefix must be the one of
				// the enumeration.
				for (int i = 0; i < MIRIAM.vectEnumerationRelationOfMIRIAM.size(); i++) {
					if (tag.equals(MIRIAM.vectEnumerationRelationOfMIRIAM.get(i))) {
						MiriamDefinition relation = new MiriamDefinition();
						relation.setRelation(tag);
						vecMiriam = getMiriamsFromNode(vecMiriam, e, relation);
						break;
					}
				}
			}
		}
		// The relation is appended once, after all its items, and only if at least one resource
		// was recognised.
		if (added) {
			vecMiriam.add(miriam);
		}
		return vecMiriam;
	}

	/**
	 * Appends the MIRIAM relations to buf as RDF: with withRDF the whole rdf:RDF element about the
	 * metaid of sbase (a metaid is given to sbase if it has none), otherwise only the relation
	 * elements. Nothing is appended when there is no relation.
	 * @return buf
	 */
	public static StringBuffer getMiriamValueFromMiriams(StringBuffer buf, SBase sbase, Vector miriams, boolean withRDF) {
		if (buf == null) {
			buf = new StringBuffer();
		}
		if (miriams == null || miriams.size() == 0) {
			return buf;
		}
		if (withRDF) {
			// The rdf:about below needs a metaid; this sets one on sbase as a side effect.
			if (!sbase.isSetMetaId() || sbase.getMetaId().length() == 0) {
				sbase.setMetaId(createMetaId(sbase));
			}
			buf.append("\n<rdf:RDF");
			// Starts at 1: the celldesigner namespace, the first entry, is not declared on the
			// RDF.
			for (int i = 1; i < KNOWN_NAMESPACES.length; i++) {
				buf.append(" xmlns:" + KNOWN_NAMESPACES[i][0] + "=\"" + KNOWN_NAMESPACES[i][1] + "\"");
			}
			buf.append(">\n<rdf:Description rdf:about=\"#" + sbase.getMetaId() + "\">\n");
		}
		for (int i = 0; i < miriams.size(); i++) {
			MiriamDefinition md = (MiriamDefinition) miriams.get(i);
			Vector datas = md.getDatas();
			if (datas == null || datas.size() == 0) {
				continue;
			}
			buf.append("<" + md.getRelation() + ">\n<rdf:Bag>\n");
			for (int j = 0; j < datas.size(); j++) {
				MiriamSubDefinition sub = (MiriamSubDefinition) datas.get(j);
				buf.append("<rdf:li rdf:resource=\"" + StringTool.toEscape(sub.strUri) + "\"/>\n");
			}
			buf.append("</rdf:Bag>\n</" + md.getRelation() + ">\n");
		}
		if (withRDF) {
			buf.append("</rdf:Description>\n</rdf:RDF>\n");
		}
		return buf;
	}

	/**
	 * @return true if an element of the model, or its document, already has the metaid
	 */
	public static boolean checkDuplicatedMetaId(String metaId, Model model) {
		if (metaId == null || model == null) {
			return false;
		}
		if (metaId.equals(model.getMetaId())) {
			return true;
		}
		SBMLDocument doc = model.getSBMLDocument();
		if (doc != null) {
			return metaId.equals(doc.getMetaId()) || doc.getElementByMetaId(metaId) != null;
		}
		return model.getElementByMetaId(metaId) != null;
	}

	private static String createMetaId(SBase sbase) {
		// Without id the element name is used, e.g. "metaid_parameter".
		String base = "metaid_" + (sbase.getId().length() > 0 ? sbase.getId() : sbase.getElementName());
		// an element in no model, such as a list's copy, is checked against the model being edited
		Model model = (sbase.getModel() != null) ? sbase.getModel() : currentModel();
		String metaId = base;
		// For a reaction "re1" the tries are "metaid_re1", then "metaid_re1_1", "metaid_re1_2",
		// until no element of the model has it.
		for (int n = 1; checkDuplicatedMetaId(metaId, model); n++) {
			metaId = base + "_" + n;
		}
		return metaId;
	}

	/* ============================================================================================
	 * Columns of the SBML list tables
	 * ========================================================================================= */

	/**
	 * Column names of the list table of the kind of sbase: the attributes of its annotation
	 * object, the SBML fields, then "notes" for the kinds whose notes are listed. The tables of
	 * proteins, genes, RNAs and asRNAs have no annotation columns (see toStrings).
	 */
	public static String[] fieldShortNames(SBase sbase) {
		Vector names = new Vector();
		// Biomolecule tables get no annotation columns.
		Any any = (sbase instanceof Biomolecule) ? null : createAny(sbase, ANNOTATION_FIELD);
		if (any != null) {
			addAll(names, any.getAttributeShortNames());
		}
		addAll(names, sbmlFieldNames(sbase));
		if (hasNotesColumn(sbase)) {
			names.add("notes");
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Preferred widths (pixels) of the columns named by fieldShortNames.
	 */
	public static int[] fieldColumnSizes(SBase sbase) {
		int[] annotation = new int[0];
		Any any = (sbase instanceof Biomolecule) ? null : createAny(sbase, ANNOTATION_FIELD);
		if (any != null) {
			annotation = any.getAttributeColumnSizes();
		}
		int[] fields = sbmlFieldSizes(sbase);
		boolean notes = hasNotesColumn(sbase);
		int[] sizes = new int[annotation.length + fields.length + (notes ? 1 : 0)];
		System.arraycopy(annotation, 0, sizes, 0, annotation.length);
		System.arraycopy(fields, 0, sizes, annotation.length, fields.length);
		if (notes) {
			// The notes column is always last, 150 pixels wide.
			sizes[sizes.length - 1] = 150;
		}
		return sizes;
	}

	/**
	 * Values of sbase in the columns named by fieldShortNames.
	 */
	public static String[] toStrings(SBase sbase) {
		Vector values = new Vector();
		if (!(sbase instanceof Biomolecule)) {
			addAnnotationValues(values, getAnnotation(sbase, null), createAny(sbase, ANNOTATION_FIELD));
		}
		addAll(values, sbmlFieldValues(sbase));
		if (hasNotesColumn(sbase)) {
			values.add(notesText(sbase));
		}
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * Values of a reactant ("Reactants"), product ("Products") or modifier (listType null) in the
	 * columns named by fieldShortNames, with the alias kept for the index-th reference of the
	 * reaction.
	 */
	public static String[] toStrings(Reaction reaction, SimpleSpeciesReference ref, String listType, int index) {
		Vector values = new Vector();
		Any any = getAnnotation(null, reaction, ref, listType, index, null);
		addAnnotationValues(values, any, createAny(ref, ANNOTATION_FIELD));
		addAll(values, sbmlFieldValues(ref));
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * The value of the element in the row in the column, as shown in a list table.
	 */
	public static Object getListOfValueAt(ListOf list, int row, int col) {
		if (list == null || row < 0 || row >= list.size()) {
			return null;
		}
		// Every call builds all values of the row, including reading notes and annotation.
		return columnValue(toStrings(list.get(row)), col);
	}

	/**
	 * The value of the element in the row in the column, as shown in a list table.
	 */
	public static Object getListOfValueAt(List list, int row, int col) {
		if (list == null || row < 0 || row >= list.size()) {
			return null;
		}
		return columnValue(toStrings((SBase) list.get(row)), col);
	}

	private static Object columnValue(String[] values, int col) {
		// An unknown column shows "", not null.
		if (col < 0 || col >= values.length) {
			return "";
		}
		return values[col];
	}

	/**
	 * Hides a table column by giving it no width.
	 */
	public static void hideTableColumn(TableColumn column) {
		// The minimum is zeroed first: TableColumn keeps the maximum at or above the minimum, so a
		// maximum of 0 would not hold otherwise.
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
		column.setWidth(0);
		column.setResizable(false);
	}

	/**
	 * Moves the "compartment" column of the species columns (and its size, when sizes are given)
	 * to the place it has in the values of toStrings: right after "speciesType".
	 */
	public static void changePositionOfCompartment(String[] columnNames, int[] columnSizes) {
		int from = indexOf(columnNames, "compartment");
		int after = indexOf(columnNames, "speciesType");
		if (from < 0 || after < 0) {
			return;
		}
		// Example: [id, name, compartment, speciesType] gives from 2, after 3, to 3, so the names
		// shift left to [id, name, speciesType, compartment]. [id, speciesType, name, compartment]
		// gives from 3, after 1, to 2, and then [id, speciesType, compartment, name].
		int to = (from < after) ? after : after + 1;
		if (from == to) {
			return;
		}
		String name = columnNames[from];
		int size = (columnSizes != null && from < columnSizes.length) ? columnSizes[from] : 0;
		int step = (from < to) ? 1 : -1;
		for (int i = from; i != to; i += step) {
			columnNames[i] = columnNames[i + step];
			// Sizes are moved only where the array reaches, so a shorter sizes array is tolerated.
			if (columnSizes != null && i + step < columnSizes.length) {
				columnSizes[i] = columnSizes[i + step];
			}
		}
		columnNames[to] = name;
		if (columnSizes != null && to < columnSizes.length) {
			columnSizes[to] = size;
		}
	}

	/**
	 * Class name of the elements of the list-th list of an element ("Model", "Reaction", "Event",
	 * "UnitDefinition", "KineticLaw"), e.g. ("Model", 3) gives "Species". "" if there is none.
	 */
	public static String getElementClassName(String parent, int list) {
		return listName(parent, list, 1);
	}

	/**
	 * Tag of the list-th list of an element, e.g. ("Reaction", 1) gives "listOfProducts". "" if
	 * there is none.
	 */
	public static String getListTagName(String parent, int list) {
		return listName(parent, list, 2);
	}

	/** the entry of the list in the column of LISTS */
	private static String listName(String parent, int list, int column) {
		for (int i = 0; i < LISTS.length; i++) {
			if (LISTS[i][0].equals(parent)) {
				String[] names = (String[]) LISTS[i][column];
				return (list >= 0 && list < names.length) ? names[list] : "";
			}
		}
		return "";
	}

	/**
	 * @return the elements of the list, in order
	 */
	public static SBase[] toArray(ListOf list) {
		if (list == null) {
			return new SBase[0];
		}
		SBase[] array = new SBase[(int) list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * @return the species of the list that are not inside a complex
	 */
	public static ArrayList getListOfIndependentSpecies(ListOf listOfSpecies) {
		return selectSpecies(listOfSpecies, false);
	}

	/**
	 * @return the species of the list that are inside a complex
	 */
	public static ArrayList getListOfIncludedSpecies(ListOf listOfSpecies) {
		return selectSpecies(listOfSpecies, true);
	}

	private static ArrayList selectSpecies(ListOf listOfSpecies, boolean included) {
		ArrayList list = new ArrayList();
		if (listOfSpecies == null) {
			return list;
		}
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species s = (Species) listOfSpecies.get(i);
			Any any = getAnnotation(s, null);
			// A species is included when its annotation names a non-empty complex species.
			boolean isIncluded = (any instanceof SpeciesAnnotation)
					&& ((SpeciesAnnotation) any).getComplexSpecies() != null
					&& ((SpeciesAnnotation) any).getComplexSpecies().length() > 0;
			if (isIncluded == included) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * A number without the zeros at the end of its decimals, e.g. 1.0 gives "1", 2.50 gives
	 * "2.5", 1.50E-4 gives "1.5E-4".
	 */
	public static String trimDecimalEndZeroToString(double d) {
		String s = Double.toString(d);
		String exponent = "";
		int e = s.indexOf('E');
		// The exponent is cut off first so that only the mantissa is trimmed: 1.0E10 gives "1E10".
		if (e >= 0) {
			exponent = s.substring(e);
			s = s.substring(0, e);
		}
		// Zeros are trimmed only after a point, so "100.0" becomes "100", not "1"; "NaN" and
		// "Infinity" have no point and pass unchanged.
		if (s.indexOf('.') >= 0) {
			while (s.endsWith("0")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.endsWith(".")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		return s + exponent;
	}

	private static void addAll(Vector v, String[] values) {
		for (int i = 0; i < values.length; i++) {
			v.add(values[i]);
		}
	}

	private static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the attribute values of the annotation object, as many as the columns that a fresh
	 * object of that kind names.
	 */
	private static void addAnnotationValues(Vector values, Any any, Any prototype) {
		if (prototype == null) {
			return;
		}
		// The number of values follows the fresh object's columns, so rows line up with
		// fieldShortNames: missing values become "", extra ones are dropped.
		int n = prototype.getAttributeShortNames().length;
		String[] v = (any != null) ? any.getAttributeValues() : new String[0];
		for (int i = 0; i < n; i++) {
			values.add((i < v.length && v[i] != null) ? v[i] : "");
		}
	}

	private static boolean hasNotesColumn(SBase sbase) {
		return sbase instanceof Species || sbase instanceof Reaction || sbase instanceof Compartment
				|| sbase instanceof Parameter || sbase instanceof FunctionDefinition
				|| sbase instanceof UnitDefinition || sbase instanceof Rule || sbase instanceof Event;
	}

	/** the notes of sbase on one line, without markup */
	private static String notesText(SBase sbase) {
		Any notes = getNotes(sbase, null);
		if (!(notes instanceof jp.garsaza.sbml.Notes)) {
			return "";
		}
		String text = ((jp.garsaza.sbml.Notes) notes).getText();
		if (text == null) {
			return "";
		}
		// Tags become spaces and runs of space collapse to one, so the notes fit one cell.
		return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	private static String[] sbmlFieldNames(SBase sbase) {
		if (sbase instanceof Biomolecule) {
			return new String[] {"id", "type", "name"};
		} else if (sbase instanceof Species) {
			return new String[] {"id", "name", "speciesType", "compartment", "quantity type", "initialQuantity",
					"substanceUnits", "spatialSizeUnits", "hasOnlySubstanceUnits", "b.c.", "charge", "constants"};
		} else if (sbase instanceof Reaction) {
			return new String[] {"id", "name", "reversible", "fast", "reactants", "products", "modifiers", "math"};
		} else if (sbase instanceof Compartment) {
			return new String[] {"id", "name", "compartmentType", "spatialDimensions", "size", "units", "outside", "constant"};
		} else if (sbase instanceof Parameter) {
			return new String[] {"scope", "id", "name", "value", "units", "constant"};
		} else if (sbase instanceof FunctionDefinition) {
			return new String[] {"id", "name", "arguments", "math"};
		} else if (sbase instanceof UnitDefinition) {
			return new String[] {"id", "name", "units"};
		} else if (sbase instanceof Unit) {
			return new String[] {"kind", "exponent", "scale", "multiplier"};
		} else if (sbase instanceof Rule) {
			return new String[] {"subtype", "math", "variable type", "variable"};
		} else if (sbase instanceof Event) {
			return new String[] {"id", "name", "trigger", "delay", "timeUnits", "useValuesFromTriggerTime", "variables"};
		} else if (sbase instanceof EventAssignment) {
			return new String[] {"variable", "math"};
		} else if (sbase instanceof InitialAssignment) {
			return new String[] {"symbol", "math"};
		} else if (sbase instanceof Constraint) {
			return new String[] {"math", "message"};
		} else if (sbase instanceof SpeciesReference) {
			return new String[] {"species", "stoichiometry", "stoichiometryMath"};
		} else if (sbase instanceof ModifierSpeciesReference) {
			return new String[] {"species"};
		} else if (sbase instanceof KineticLaw) {
			return new String[] {"math"};
		}
		return new String[] {"id", "name"};
	}

	private static int[] sbmlFieldSizes(SBase sbase) {
		if (sbase instanceof Biomolecule) {
			return new int[] {70, 90, 120};
		} else if (sbase instanceof Species) {
			return new int[] {70, 100, 80, 80, 80, 80, 90, 90, 60, 40, 40, 60};
		} else if (sbase instanceof Reaction) {
			return new int[] {60, 80, 60, 40, 100, 100, 100, 200};
		} else if (sbase instanceof Compartment) {
			return new int[] {70, 100, 90, 60, 60, 60, 70, 60};
		} else if (sbase instanceof Parameter) {
			return new int[] {120, 70, 100, 80, 70, 60};
		} else if (sbase instanceof FunctionDefinition) {
			return new int[] {70, 100, 100, 200};
		} else if (sbase instanceof UnitDefinition) {
			return new int[] {70, 100, 250};
		} else if (sbase instanceof Unit) {
			return new int[] {90, 60, 60, 80};
		} else if (sbase instanceof Rule) {
			return new int[] {80, 300, 80, 70};
		} else if (sbase instanceof Event) {
			return new int[] {60, 80, 150, 100, 60, 60, 120};
		} else if (sbase instanceof EventAssignment || sbase instanceof InitialAssignment) {
			return new int[] {80, 250};
		} else if (sbase instanceof Constraint) {
			return new int[] {250, 200};
		} else if (sbase instanceof SpeciesReference) {
			return new int[] {80, 80, 150};
		} else if (sbase instanceof ModifierSpeciesReference || sbase instanceof KineticLaw) {
			return new int[] {200};
		}
		return new int[] {80, 120};
	}

	private static String[] sbmlFieldValues(SBase sbase) {
		if (sbase instanceof Biomolecule) {
			Biomolecule b = (Biomolecule) sbase;
			return new String[] {sbase.getId(), str(b.getType()), b.getName()};
		} else if (sbase instanceof Species) {
			Species s = (Species) sbase;
			String quantityType = "amount";
			double quantity = s.getInitialAmount();
			// "amount" is shown unless only a concentration is set; with neither set the amount
			// getter's value is shown.
			if (!s.isSetInitialAmount() && s.isSetInitialConcentration()) {
				quantityType = "concentration";
				quantity = s.getInitialConcentration();
			}
			return new String[] {s.getId(), s.getName(), s.getSpeciesType(), s.getCompartment(), quantityType,
					trimDecimalEndZeroToString(quantity), s.getSubstanceUnits(), s.getSpatialSizeUnits(),
					String.valueOf(s.getHasOnlySubstanceUnits()), String.valueOf(s.getBoundaryCondition()),
					String.valueOf(s.getCharge()), String.valueOf(s.getConstant())};
		} else if (sbase instanceof Reaction) {
			Reaction r = (Reaction) sbase;
			KineticLaw law = r.getKineticLaw();
			return new String[] {r.getId(), r.getName(), String.valueOf(r.getReversible()), String.valueOf(r.getFast()),
					speciesOfReferences(r, r.getListOfReactants()), speciesOfReferences(r, r.getListOfProducts()),
					speciesOfReferences(r, r.getListOfModifiers()), (law == null || law.getMath() == null) ? "" : law.getFormula()};
		} else if (sbase instanceof Compartment) {
			Compartment c = (Compartment) sbase;
			return new String[] {c.getId(), c.getName(), c.getCompartmentType(), String.valueOf(c.getSpatialDimensions()),
					c.isSetSize() ? trimDecimalEndZeroToString(c.getSize()) : "", c.getUnits(), c.getOutside(),
					String.valueOf(c.getConstant())};
		} else if (sbase instanceof Parameter) {
			Parameter p = (Parameter) sbase;
			return new String[] {getParameterScope(p), p.getId(), p.getName(), trimDecimalEndZeroToString(p.getValue()),
					p.getUnits(), String.valueOf(p.getConstant())};
		} else if (sbase instanceof FunctionDefinition) {
			FunctionDefinition fd = (FunctionDefinition) sbase;
			String arguments = "";
			String math = "";
			if (fd.getMath() != null) {
				arguments = getFunctionDefinitionArguments(fd.getMath());
				math = libsbml.formulaToString(getFunctionDefinitionMath(fd.getMath(), arguments));
			}
			return new String[] {fd.getId(), fd.getName(), arguments, math};
		} else if (sbase instanceof UnitDefinition) {
			UnitDefinition ud = (UnitDefinition) sbase;
			return new String[] {ud.getId(), ud.getName(), unitsText(ud)};
		} else if (sbase instanceof Unit) {
			Unit u = (Unit) sbase;
			return new String[] {libsbml.UnitKind_toString(u.getKind()), String.valueOf(u.getExponent()),
					String.valueOf(u.getScale()), trimDecimalEndZeroToString(u.getMultiplier())};
		} else if (sbase instanceof Rule) {
			Rule rule = (Rule) sbase;
			// Any rule that is neither algebraic nor assignment is shown as "Rate".
			String subtype = rule.isAlgebraic() ? "Algebraic" : (rule.isAssignment() ? "Assignment" : "Rate");
			return new String[] {subtype, rule.getFormula(), rule.isAlgebraic() ? "" : getRateRuleL1TypeString(rule),
					rule.getVariable()};
		} else if (sbase instanceof Event) {
			Event ev = (Event) sbase;
			StringBuffer variables = new StringBuffer();
			for (int i = 0; i < ev.getNumEventAssignments(); i++) {
				if (i > 0) {
					variables.append(",");
				}
				variables.append(ev.getEventAssignment(i).getVariable());
			}
			String trigger = (ev.getTrigger() != null && ev.getTrigger().getMath() != null)
					? libsbml.formulaToString(ev.getTrigger().getMath()) : "";
			String delay = (ev.getDelay() != null && ev.getDelay().getMath() != null)
					? libsbml.formulaToString(ev.getDelay().getMath()) : "";
			return new String[] {ev.getId(), ev.getName(), trigger, delay, ev.getTimeUnits(),
					String.valueOf(ev.getUseValuesFromTriggerTime()), variables.toString()};
		} else if (sbase instanceof EventAssignment) {
			EventAssignment ea = (EventAssignment) sbase;
			return new String[] {ea.getVariable(), formula(ea.getMath())};
		} else if (sbase instanceof InitialAssignment) {
			InitialAssignment ia = (InitialAssignment) sbase;
			return new String[] {ia.getSymbol(), formula(ia.getMath())};
		} else if (sbase instanceof Constraint) {
			Constraint c = (Constraint) sbase;
			String message = (c.getMessage() != null) ? getCDNotesBodyString(c.getMessage()) : "";
			return new String[] {formula(c.getMath()), message};
		} else if (sbase instanceof SpeciesReference) {
			SpeciesReference ref = (SpeciesReference) sbase;
			String stoichiometryMath = (ref.isSetStoichiometryMath() && ref.getStoichiometryMath().getMath() != null)
					? libsbml.formulaToString(ref.getStoichiometryMath().getMath()) : "";
			return new String[] {speciesLabel(ref.getModel(), ref.getSpecies()), trimDecimalEndZeroToString(ref.getStoichiometry()),
					stoichiometryMath};
		} else if (sbase instanceof ModifierSpeciesReference) {
			ModifierSpeciesReference ref = (ModifierSpeciesReference) sbase;
			return new String[] {speciesLabel(ref.getModel(), ref.getSpecies())};
		} else if (sbase instanceof KineticLaw) {
			return new String[] {formula(((KineticLaw) sbase).getMath())};
		}
		return new String[] {sbase.getId(), sbase.getName()};
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String formula(ASTNode math) {
		return math == null ? "" : libsbml.formulaToString(math);
	}

	/** the species ids (or names, see isViewSpeciesID) of the references, comma separated */
	private static String speciesOfReferences(Reaction r, ListOf refs) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < refs.size(); i++) {
			if (i > 0) {
				buf.append(",");
			}
			buf.append(speciesLabel(r.getModel(), ((SimpleSpeciesReference) refs.get(i)).getSpecies()));
		}
		return buf.toString();
	}

	private static String speciesLabel(Model model, String speciesId) {
		// Names are shown only when names are chosen and the species has one; otherwise the id.
		if (!isViewSpeciesID && model != null) {
			Species s = model.getSpecies(speciesId);
			if (s != null && s.getName().length() > 0) {
				return s.getName();
			}
		}
		return speciesId;
	}

	/** the units of a unit definition, e.g. "mole * litre^-1" or "(10^-3 * mole)" */
	private static String unitsText(UnitDefinition ud) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < ud.getNumUnits(); i++) {
			Unit u = ud.getUnit(i);
			if (i > 0) {
				buf.append(" * ");
			}
			String kind = libsbml.UnitKind_toString(u.getKind());
			// A factor is written for a multiplier other than 1 or a scale other than 0. Millimole
			// per litre (mole with scale -3, litre with exponent -1) gives "(10^-3 * mole) *
			// litre^-1".
			boolean factor = u.getMultiplier() != 1.0 || u.getScale() != 0;
			if (factor) {
				buf.append("(");
				if (u.getMultiplier() != 1.0) {
					buf.append(trimDecimalEndZeroToString(u.getMultiplier())).append(" * ");
				}
				if (u.getScale() != 0) {
					buf.append("10^").append(u.getScale()).append(" * ");
				}
				buf.append(kind).append(")");
			} else {
				buf.append(kind);
			}
			if (u.getExponent() != 1) {
				buf.append("^").append(u.getExponent());
			}
		}
		return buf.toString();
	}

	/* ============================================================================================
	 * Ids and units
	 * ========================================================================================= */

	/**
	 * Ids of the species, compartments or parameters of the current model (type "Species",
	 * "Compartment" or "Parameter") that can be the target of the rule or initial assignment
	 * being edited (a new assignment rule when editingSBase is null): an algebraic rule has
	 * none; an assignment or rate rule takes non-constant elements that no other rule sets (and,
	 * for an assignment rule, no initial assignment sets); an initial assignment takes elements
	 * that no other initial assignment and no assignment rule sets. The current target of the
	 * edited element stays in the list.
	 */
	public static Vector getIDListOfSpeciesOrCompartmentOrParameter(SBase editingSBase, String type) {
		Vector ids = new Vector();
		Model model = currentModel();
		// An algebraic rule has no target, so no id is offered.
		if (model == null || editingSBase instanceof Rule && ((Rule) editingSBase).isAlgebraic()) {
			return ids;
		}
		boolean forInitialAssignment = editingSBase instanceof InitialAssignment;
		// A null editingSBase counts as a new assignment rule.
		boolean assignment = forInitialAssignment || editingSBase == null || editingSBase instanceof AssignmentRule
				|| (editingSBase instanceof Rule && ((Rule) editingSBase).isAssignment());
		String own = "";
		if (editingSBase instanceof Rule) {
			own = ((Rule) editingSBase).getVariable();
		} else if (forInitialAssignment) {
			own = ((InitialAssignment) editingSBase).getSymbol();
		}
		HashSet taken = new HashSet();
		for (int i = 0; i < model.getNumRules(); i++) {
			Rule r = model.getRule(i);
			// The edited rule itself does not block its own target.
			if (r.isAlgebraic() || r.equals(editingSBase)) {
				continue;
			}
			// For an initial assignment only assignment rules take ids; rate rules do not.
			if (!forInitialAssignment || r.isAssignment()) {
				taken.add(r.getVariable());
			}
		}
		// Rate rules are not blocked by initial assignments.
		if (forInitialAssignment || assignment) {
			for (int i = 0; i < model.getNumInitialAssignments(); i++) {
				InitialAssignment ia = model.getInitialAssignment(i);
				if (!ia.equals(editingSBase)) {
					taken.add(ia.getSymbol());
				}
			}
		}
		ListOf list;
		if ("Species".equals(type)) {
			list = model.getListOfSpecies();
		} else if ("Compartment".equals(type)) {
			list = model.getListOfCompartments();
		} else if ("Parameter".equals(type)) {
			list = model.getListOfParameters();
		} else {
			return ids;
		}
		for (int i = 0; i < list.size(); i++) {
			SBase sb = list.get(i);
			String id = sb.getId();
			// The edited element's current target is always offered, even if it is constant or
			// taken.
			if (!id.equals(own)) {
				if (taken.contains(id)) {
					continue;
				}
				// An initial assignment may target constant elements; rules may not.
				if (!forInitialAssignment && isConstant(sb)) {
					continue;
				}
			}
			ids.add(id);
		}
		return ids;
	}

	private static boolean isConstant(SBase sb) {
		if (sb instanceof Species) {
			return ((Species) sb).getConstant();
		} else if (sb instanceof Compartment) {
			return ((Compartment) sb).getConstant();
		} else if (sb instanceof Parameter) {
			return ((Parameter) sb).getConstant();
		}
		return false;
	}

	/**
	 * @return "Species", "Compartment" or "Parameter" after the kind of the symbol, "" if the
	 *         model has no such element
	 */
	public static String getInitialTypeString(InitialAssignment ia) {
		return typeOfId(ia.getModel() != null ? ia.getModel() : currentModel(), ia.getSymbol());
	}

	/**
	 * @return "Species", "Compartment" or "Parameter" after the Level 1 type of the rule, or
	 *         after the kind of its variable; "" if neither tells
	 */
	public static String getRateRuleL1TypeString(Rule rule) {
		int code = rule.getL1TypeCode();
		if (code == libsbmlConstants.SBML_SPECIES_CONCENTRATION_RULE) {
			return "Species";
		} else if (code == libsbmlConstants.SBML_COMPARTMENT_VOLUME_RULE) {
			return "Compartment";
		} else if (code == libsbmlConstants.SBML_PARAMETER_RULE) {
			return "Parameter";
		}
		return typeOfId(rule.getModel() != null ? rule.getModel() : currentModel(), rule.getVariable());
	}

	private static String typeOfId(Model model, String id) {
		if (model == null || id == null) {
			return "";
		}
		if (model.getSpecies(id) != null) {
			return "Species";
		} else if (model.getCompartment(id) != null) {
			return "Compartment";
		} else if (model.getParameter(id) != null) {
			return "Parameter";
		}
		return "";
	}

	/**
	 * Ids of the unit definitions of the current model made of one unit of the kind (the editor's
	 * kind codes: 21 metre, 17 litre, 5 dimensionless), with the exponent when checkExponent.
	 */
	public static List getListOfIdForCondition(int kind, int exponent, boolean checkExponent) {
		return getListOfIdForCondition(currentModel(), kind, exponent, checkExponent);
	}

	private static List getListOfIdForCondition(Model model, int kind, int exponent, boolean checkExponent) {
		List ids = new ArrayList();
		// A code outside the table yields an empty list.
		if (model == null || kind < 0 || kind >= UNIT_KIND_BY_CODE.length) {
			return ids;
		}
		// The editor's code is mapped to a name and then to libSBML's own number, since the
		// numberings differ.
		int wanted = libsbml.UnitKind_forName(UNIT_KIND_BY_CODE[kind]);
		for (int i = 0; i < model.getNumUnitDefinitions(); i++) {
			UnitDefinition ud = model.getUnitDefinition(i);
			// Only unit definitions of exactly one unit qualify.
			if (ud.getNumUnits() != 1) {
				continue;
			}
			Unit u = ud.getUnit(0);
			// UnitKind_equals treats litre and liter, metre and meter as the same kind.
			if (libsbml.UnitKind_equals(u.getKind(), wanted) != 0 && (!checkExponent || u.getExponent() == exponent)) {
				ids.add(ud.getId());
			}
		}
		return ids;
	}

	/**
	 * @return the units a compartment of the spatial dimensions ("1", "2" or "3") may take without
	 *         a unit definition, the default first; none for other dimensions
	 */
	public static String[] getUnitsForCompartment(String spatialDimensions) {
		if ("3".equals(spatialDimensions)) {
			return new String[] {"volume", "litre"};
		} else if ("2".equals(spatialDimensions)) {
			return new String[] {"area"};
		} else if ("1".equals(spatialDimensions)) {
			return new String[] {"length", "metre"};
		}
		return new String[0];
	}

	/**
	 * Gives a compartment without units the default units of its spatial dimensions (volume,
	 * area or length); a compartment of 0 dimensions gets no units.
	 */
	public static void setDefaultUnitsValueOf(Compartment compartment) {
		if (compartment == null) {
			return;
		}
		// 0 or more than 3 dimensions yields no defaults, so the units are removed.
		String[] units = getUnitsForCompartment(Long.toString(compartment.getSpatialDimensions()));
		if (units.length == 0) {
			compartment.unsetUnits();
		} else if (compartment.getUnits().length() == 0) {
			compartment.setUnits(units[0]);
		}
	}

	/**
	 * Resets to the default the units of the compartments that do not fit their spatial
	 * dimensions (neither a default unit nor a unit definition of the right kind), and tells
	 * which ones were reset.
	 */
	public static void checkCompartmentDimensionAndUnits(ListOf listOfCompartments, MainWindow window) {
		if (listOfCompartments == null) {
			return;
		}
		StringBuffer reset = new StringBuffer();
		for (int i = 0; i < listOfCompartments.size(); i++) {
			Compartment c = (Compartment) listOfCompartments.get(i);
			String units = c.getUnits();
			// Compartments without units are left alone here.
			if (units.length() == 0) {
				continue;
			}
			long dim = c.getSpatialDimensions();
			List valid = new ArrayList();
			String[] defaults = getUnitsForCompartment(Long.toString(dim));
			for (int k = 0; k < defaults.length; k++) {
				valid.add(defaults[k]);
			}
			Model model = c.getModel();
			if (dim >= 1 && dim <= 3) {
				// Metre with the exponent of the dimensions: a compartment of 2 dimensions accepts
				// a definition of metre^2.
				valid.addAll(getListOfIdForCondition(model, 21, (int) dim, true));
				if (dim == 3) {
					// A volume may also be a definition of litre^1.
					valid.addAll(getListOfIdForCondition(model, 17, 1, true));
				}
				// Dimensionless definitions fit any dimensions, whatever the exponent.
				valid.addAll(getListOfIdForCondition(model, 5, 0, false));
			}
			if (!valid.contains(units)) {
				// Units are unset first, since setDefaultUnitsValueOf fills in only empty units.
				c.unsetUnits();
				setDefaultUnitsValueOf(c);
				reset.append("  " + c.getId() + " (spatialDimensions " + dim + ", units " + units + ")\n");
			}
		}
		if (reset.length() > 0) {
			showMessage(window, "Warning", "The [units] of these Compartments did not fit their [spatialDimensions]\n"
					+ "and have been reset to the default value:\n" + reset);
		}
	}

	/**
	 * A compartment of 0 dimensions loses its size, one of 1 to 3 dimensions without size gets
	 * size 1; tells which ones were changed.
	 */
	public static void checkCompartmentSize(ListOf listOfCompartments, MainWindow window) {
		if (listOfCompartments == null) {
			return;
		}
		StringBuffer changed = new StringBuffer();
		for (int i = 0; i < listOfCompartments.size(); i++) {
			Compartment c = (Compartment) listOfCompartments.get(i);
			if (c.getSpatialDimensions() == 0) {
				if (c.isSetSize()) {
					c.unsetSize();
					changed.append("  " + c.getId() + ": the size of a 0 dimensional compartment has been removed.\n");
				}
			} else if (!c.isSetSize()) {
				c.setSize(1.0);
				changed.append("  " + c.getId() + ": the size was not set and has been set to 1.0.\n");
			}
		}
		if (changed.length() > 0) {
			showMessage(window, "Warning", "The [size] of these Compartments has been changed:\n" + changed);
		}
	}

	private static void showMessage(MainWindow window, String title, String message) {
		if (window != null) {
			window.showMessageDialog(title, message, JOptionPane.WARNING_MESSAGE);
		} else {
			showWarningDialog(title, message, null);
		}
	}

	/**
	 * @return true if the libSBML unit kind is one of the base units of SBML Level 2
	 */
	public static boolean isValidSBMLUnitKind(int kind) {
		return indexOf(strListofSBMLKind, libsbml.UnitKind_toString(kind)) >= 0;
	}

	/**
	 * @return the base unit kind of SBML Level 2 the name stands for ("" if none); the name is
	 *         compared ignoring case unless caseSensitive
	 */
	public static String isValidSBMLUnitKind(String kind, boolean caseSensitive) {
		if (kind == null) {
			return "";
		}
		for (int i = 0; i < strListofSBMLKind.length; i++) {
			if (caseSensitive ? strListofSBMLKind[i].equals(kind) : strListofSBMLKind[i].equalsIgnoreCase(kind.trim())) {
				return strListofSBMLKind[i];
			}
		}
		return "";
	}

	/**
	 * Unit kinds a unit definition used as substanceUnits of a species may consist of, with their
	 * required exponent (null: any exponent).
	 */
	public static HashMap getSubstanceUnitsOfSpeciesRule() {
		HashMap rule = new HashMap();
		rule.put("mole", Integer.valueOf(1));
		rule.put("item", Integer.valueOf(1));
		rule.put("gram", Integer.valueOf(1));
		rule.put("kilogram", Integer.valueOf(1));
		rule.put("dimensionless", null);
		return rule;
	}

	/** units kinds of a unit definition used by a compartment of 1 dimension (see getSubstanceUnitsOfSpeciesRule) */
	public static HashMap getUnitsOfCompartmentRule1() {
		return compartmentRule(1);
	}

	/** units kinds of a unit definition used by a compartment of 2 dimensions */
	public static HashMap getUnitsOfCompartmentRule2() {
		return compartmentRule(2);
	}

	/** units kinds of a unit definition used by a compartment of 3 dimensions */
	public static HashMap getUnitsOfCompartmentRule3() {
		HashMap rule = compartmentRule(3);
		rule.put("litre", Integer.valueOf(1));
		rule.put("liter", Integer.valueOf(1));
		return rule;
	}

	private static HashMap compartmentRule(int metreExponent) {
		HashMap rule = new HashMap();
		rule.put("metre", Integer.valueOf(metreExponent));
		rule.put("meter", Integer.valueOf(metreExponent));
		rule.put("dimensionless", null);
		return rule;
	}

	/**
	 * @return the compartment of the current model with the id, or null
	 */
	public static Compartment getCompartmentUsingID(String id) {
		Model model = currentModel();
		return (model == null) ? null : model.getCompartment(id);
	}

	public static void showWarningDialog(String title, String message, Component parent) {
		// When all checks and notices are turned off, nothing is shown.
		if (MainWindow.isIgnorAllCheckAndMessageNotice()) {
			return;
		}
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The SBML namespaces (level and version) of the model being edited, those of Level 2 Version
	 * 4 when none is open. An element made for that model needs them, or the model refuses it.
	 */
	public static SBMLNamespaces getCurrentSBMLNamespaces() {
		Model model = currentModel();
		if (model != null) {
			return model.getSBMLNamespaces();
		}
		return new SBMLNamespaces(SpecInfo.DefaultSystemSpecInfoLEVEL, SpecInfo.DefaultSystemSpecInfoVERSION);
	}

	/**
	 * A new element made by the constructor in getCurrentSBMLNamespaces(), or in those of Level 2
	 * Version 4 when the current model's level and version lack its kind (libSBML refuses a species
	 * type, compartment type, initial assignment or constraint in Level 2 Version 1): the template
	 * of an element dialog for a list such a model has empty. An element added from it is kept
	 * and written once the model is saved in Level 2 Version 4.
	 */
	public static <T extends SBase> T createForCurrentModel(java.util.function.Function<SBMLNamespaces, T> constructor) {
		try {
			return constructor.apply(getCurrentSBMLNamespaces());
		} catch (org.sbml.libsbml.SBMLConstructorException e) {
			// Elements of kinds the current level and version lack are made in the default
			// namespaces instead.
			return constructor.apply(new SBMLNamespaces(SpecInfo.DefaultSystemSpecInfoLEVEL, SpecInfo.DefaultSystemSpecInfoVERSION));
		}
	}

	/* ============================================================================================
	 * Removing and inserting elements
	 * ========================================================================================= */

	/**
	 * Takes the element (the same native object, or else the one with the same id) out of the
	 * list. The removed element stays alive for the caller, e.g. to put it back on undo.
	 * @return the removed element, or null if the list does not hold it
	 */
	public static SBase removeSBase(SBase sbase, ListOf list) {
		if (sbase == null || list == null) {
			return null;
		}
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			// equals on libSBML objects compares the native elements, so another Java object for
			// the same element matches.
			if (list.get(i).equals(sbase)) {
				index = i;
				break;
			}
		}
		// The search by id is done only for elements that have one.
		if (index < 0 && sbase.getId().length() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (sbase.getId().equals(list.get(i).getId())) {
					index = i;
					break;
				}
			}
		}
		if (index < 0) {
			return null;
		}
		SBase removed = list.remove(index);
		// Without disowning, the Java object libSBML returned would free the native element once
		// collected, although undo may still hold and reinsert it.
		Native.disown(removed);
		return removed;
	}

	/**
	 * Puts the element (itself, not a copy) into the list of the model at the index; listType is
	 * the number of the list as in the SBML list panels (2 compartments, 6 reactions, ...).
	 */
	public static void insertSBase(Model model, int listType, int index, SBase sbase) {
		ListOf list = modelList(model, listType);
		if (list == null || sbase == null) {
			return;
		}
		// An index out of range appends at the end.
		if (index < 0 || index > list.size()) {
			index = (int) list.size();
		}
		// The list takes over the native element; the same object must not be inserted into a
		// second list afterwards.
		list.insertAndOwn(index, sbase);
	}

	private static ListOf modelList(Model model, int listType) {
		// The numbers follow the order of MODEL_LIST_ELEMENTS and the SBML list panels.
		switch (listType) {
		case 0: return model.getListOfFunctionDefinitions();
		case 1: return model.getListOfUnitDefinitions();
		case 2: return model.getListOfCompartments();
		case 3: return model.getListOfSpecies();
		case 4: return model.getListOfParameters();
		case 5: return model.getListOfRules();
		case 6: return model.getListOfReactions();
		case 7: return model.getListOfEvents();
		case 8: return model.getListOfSpeciesTypes();
		case 9: return model.getListOfCompartmentTypes();
		case 10: return model.getListOfInitialAssignments();
		case 11: return model.getListOfConstraints();
		default: return null;
		}
	}

	/* ============================================================================================
	 * Checks of SBML documents
	 * ========================================================================================= */

	/**
	 * Shows the fatal and error messages libSBML recorded for the document (e.g. while reading).
	 * @return the index of the chosen option, or -1 if there was nothing to show
	 */
	public static int checkSBMLFatalErrorAndShowErrorMessage(SBMLDocument document, Component owner, String[] options) {
		return showErrors(document, owner, options, true, "SBML Error");
	}

	/**
	 * Checks the consistency of the document and shows every error and warning found.
	 * @return the index of the chosen option, or -1 if nothing was found
	 */
	public static int checkSBMLConsistencyAndShowMessage(SBMLDocument document, Component owner, String[] options) {
		document.checkConsistency();
		return showErrors(document, owner, options, false, "SBML Consistency");
	}

	/**
	 * Checks the consistency of the document and shows the errors found (warnings are left out).
	 * @return the index of the chosen option, or -1 if no error was found
	 */
	public static int checkSBMLConsistencyAndShowErrorMessage(SBMLDocument document, Component owner, String[] options) {
		document.checkConsistency();
		return showErrors(document, owner, options, true, "SBML Consistency");
	}

	/**
	 * The errors libSBML recorded for the document (the warnings if there are no errors): [0] a
	 * heading with their number, [1] the messages.
	 */
	public static String[] getSBMLErrorMessages(SBMLDocument document) {
		// When any error or fatal exists only those are counted and listed; otherwise the warnings
		// are.
		boolean errorsOnly = errorText(document, true).length() > 0;
		int count = 0;
		for (int i = 0; i < document.getNumErrors(); i++) {
			SBMLError error = document.getError(i);
			if (!errorsOnly || error.isError() || error.isFatal()) {
				count++;
			}
		}
		return new String[] {count + " problem(s) found in the SBML document:\n", errorText(document, errorsOnly)};
	}

	private static int showErrors(SBMLDocument document, Component owner, String[] options, boolean errorsOnly, String title) {
		String text = errorText(document, errorsOnly);
		if (text.length() == 0) {
			return -1;
		}
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane scroll = new JScrollPane(area);
		scroll.setPreferredSize(new Dimension(500, 300));
		// The first option is the default, so options must not be empty.
		return JOptionPane.showOptionDialog(owner, scroll, title, JOptionPane.DEFAULT_OPTION,
				errorsOnly ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	}

	/** the messages of the recorded errors (with errorsOnly, of severity error or fatal) */
	private static String errorText(SBMLDocument document, boolean errorsOnly) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < document.getNumErrors(); i++) {
			SBMLError error = document.getError(i);
			if (errorsOnly && !error.isError() && !error.isFatal()) {
				continue;
			}
			buf.append("[" + error.getSeverityAsString() + "] ");
			if (error.getLine() > 0) {
				buf.append("line " + error.getLine() + ": ");
			}
			buf.append(error.getMessage().trim()).append("\n\n");
		}
		return buf.toString();
	}

	/* ============================================================================================
	 * Math
	 * ========================================================================================= */

	/**
	 * Turns every name "time" of the math into the SBML time symbol, unless the model of the math
	 * has an element with the id "time".
	 */
	public static void changetoAstTimeNode(ASTNode math) {
		if (math == null) {
			return;
		}
		SBase parent = math.getParentSBMLObject();
		Model model = (parent == null) ? null : parent.getModel();
		// A model element with id "time" means the name refers to it, so nothing is converted.
		if (model != null && model.getElementBySId("time") != null) {
			return;
		}
		toTimeNode(math);
	}

	/**
	 * changetoAstTimeNode for every math of the model.
	 */
	public static void changetoAstTimeNode(Model model) {
		// Checked once for the whole model before any math is touched.
		if (model == null || model.getElementBySId("time") != null) {
			return;
		}
		SBaseList all = model.getListOfAllElements();
		for (int i = 0; i < all.getSize(); i++) {
			ASTNode math = mathOf(element(all, i));
			if (math != null) {
				toTimeNode(math);
			}
		}
	}

	private static void toTimeNode(ASTNode node) {
		// Only plain names are converted, so the walk may run again without harm.
		if (node.getType() == libsbmlConstants.AST_NAME && "time".equals(node.getName())) {
			node.setType(libsbmlConstants.AST_NAME_TIME);
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			toTimeNode(node.getChild(i));
		}
	}

	/**
	 * The i-th element of a getListOfAllElements list as an object of its own class (Species,
	 * KineticLaw, ...): SBaseList.get hands out plain SBase objects, on which instanceof fails.
	 */
	private static SBase element(SBaseList all, int i) {
		return Native.downcast(all.get(i));
	}

	/** reaches the native pointers libSBML keeps protected in SBase */
	private static final class Native extends SBase {
		private Native() {
			// Never instantiated; the constructor exists only because SBase has no default one.
			// Pointer 0 and no ownership.
			super(0L, false);
		}

		static SBase downcast(SBase sb) {
			// false: the returned object does not own the native element, so collecting it frees
			// nothing; the model stays its owner.
			return libsbml.DowncastSBase(getCPtr(sb), false);
		}

		/**
		 * Lets a removed element outlive the Java object libSBML returned for it: that object
		 * would delete the native element when collected, while the caller's own references to it
		 * live on.
		 */
		static void disown(SBase sbase) {
			if (sbase != null) {
				getCPtrAndDisown(sbase);
			}
		}
	}

	/** the math an element holds directly, or null */
	private static ASTNode mathOf(SBase sb) {
		if (sb instanceof KineticLaw) {
			return ((KineticLaw) sb).getMath();
		} else if (sb instanceof Rule) {
			return ((Rule) sb).getMath();
		} else if (sb instanceof InitialAssignment) {
			return ((InitialAssignment) sb).getMath();
		} else if (sb instanceof EventAssignment) {
			return ((EventAssignment) sb).getMath();
		} else if (sb instanceof Constraint) {
			return ((Constraint) sb).getMath();
		} else if (sb instanceof FunctionDefinition) {
			return ((FunctionDefinition) sb).getMath();
		} else if (sb instanceof org.sbml.libsbml.Trigger) {
			return ((org.sbml.libsbml.Trigger) sb).getMath();
		} else if (sb instanceof org.sbml.libsbml.Delay) {
			return ((org.sbml.libsbml.Delay) sb).getMath();
		} else if (sb instanceof org.sbml.libsbml.StoichiometryMath) {
			return ((org.sbml.libsbml.StoichiometryMath) sb).getMath();
		}
		return null;
	}

	/**
	 * @return true if the math holds a constant (true, false, pi, exponentiale, infinity or
	 *         notanumber)
	 */
	public static boolean haveConstantValueInMath(ASTNode math) {
		if (math == null) {
			return false;
		}
		int type = math.getType();
		if (type == libsbmlConstants.AST_CONSTANT_TRUE || type == libsbmlConstants.AST_CONSTANT_FALSE
				|| type == libsbmlConstants.AST_CONSTANT_PI || type == libsbmlConstants.AST_CONSTANT_E) {
			return true;
		}
		// Infinity and NaN are stored as real numbers, not as constant nodes.
		if (type == libsbmlConstants.AST_REAL && (Double.isInfinite(math.getReal()) || Double.isNaN(math.getReal()))) {
			return true;
		}
		for (int i = 0; i < math.getNumChildren(); i++) {
			if (haveConstantValueInMath(math.getChild(i))) {
				return true;
			}
		}
		return false;
	}

	public static String getHaveConstantValueInMathErroMessage(String field) {
		return "The [" + field + "] contains a constant (true, false, pi, exponentiale, infinity or notanumber),\n"
				+ "which cannot be used here.";
	}

	/**
	 * Checks that every call of a function definition in the math has as many arguments as the
	 * definition has (the definition being edited, when given, stands for the one of the model
	 * with its id).
	 * @throws Exception naming the first call with a wrong number of arguments
	 */
	public static void checkTheNumberOfArgumentsForFunctionDefinition(ASTNode math, Model model, FunctionDefinition editing)
			throws Exception {
		if (math == null) {
			return;
		}
		if (math.getType() == libsbmlConstants.AST_FUNCTION) {
			String name = math.getName();
			FunctionDefinition fd = null;
			// The definition being edited wins over the model's definition of the same id, so the
			// argument count being edited applies.
			if (editing != null && name.equals(editing.getId())) {
				fd = editing;
			} else if (model != null) {
				fd = model.getFunctionDefinition(name);
			}
			// A definition without math is not checked.
			if (fd != null && fd.getMath() != null && fd.getNumArguments() != math.getNumChildren()) {
				throw new Exception("The function \"" + name + "\" takes " + fd.getNumArguments()
						+ " argument(s), but " + math.getNumChildren() + " are given.");
			}
		}
		for (int i = 0; i < math.getNumChildren(); i++) {
			checkTheNumberOfArgumentsForFunctionDefinition(math.getChild(i), model, editing);
		}
	}

	/**
	 * Checks the arguments of a lambda: each must be a plain id, and no id may appear twice.
	 * @throws Exception telling what is wrong
	 */
	public static void checkFunctionDefinitionArgument(ASTNode lambda) throws Exception {
		if (lambda == null || lambda.getType() != libsbmlConstants.AST_LAMBDA) {
			throw new Exception("The math of a FunctionDefinition must be a lambda.");
		}
		HashSet names = new HashSet();
		// The last child of a lambda is its body, so the loop stops before it.
		for (int i = 0; i < lambda.getNumChildren() - 1; i++) {
			ASTNode arg = lambda.getChild(i);
			if (arg.getType() != libsbmlConstants.AST_NAME) {
				throw new Exception("Argument \"" + libsbml.formulaToString(arg) + "\" is not an id.");
			}
			try {
				SId.check(arg.getName());
			} catch (SIdFormatException e) {
				throw new Exception("Argument \"" + arg.getName() + "\" is not an id.");
			}
			if (!names.add(arg.getName())) {
				throw new Exception("Argument \"" + arg.getName() + "\" appears twice.");
			}
		}
	}

	/**
	 * @return the arguments of a lambda, comma separated ("" for other math)
	 */
	public static String getFunctionDefinitionArguments(ASTNode math) {
		StringBuffer buf = new StringBuffer();
		if (math != null && math.getType() == libsbmlConstants.AST_LAMBDA) {
			for (int i = 0; i < math.getNumChildren() - 1; i++) {
				if (i > 0) {
					buf.append(",");
				}
				buf.append(libsbml.formulaToString(math.getChild(i)));
			}
		}
		return buf.toString();
	}

	/**
	 * @return the body of a lambda (the math itself if it is no lambda)
	 * @param arguments the arguments of the lambda as getFunctionDefinitionArguments gives them
	 */
	public static ASTNode getFunctionDefinitionMath(ASTNode math, String arguments) {
		// Assumes the lambda form: the body is the last child.
		if (math != null && math.getType() == libsbmlConstants.AST_LAMBDA && math.getNumChildren() > 0) {
			return math.getChild(math.getNumChildren() - 1);
		}
		return math;
	}

	/**
	 * @return true if the math uses the id as a name
	 */
	public static boolean containsNamedASTNode(ASTNode math, String id) {
		if (math == null || id == null) {
			return false;
		}
		if (math.isName() && id.equals(math.getName())) {
			return true;
		}
		for (int i = 0; i < math.getNumChildren(); i++) {
			if (containsNamedASTNode(math.getChild(i), id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renames oldId to newId in the math: the function calls for a function definition (type 4),
	 * the names for the other kinds (0 species, 1 compartment, 2 local parameter, 3 parameter).
	 * @return the math as a formula
	 */
	public static String changeASTNodeName(ASTNode math, String oldId, String newId, int type) {
		if (math == null) {
			return "";
		}
		rename(math, oldId, newId, type == ID_FUNCTION_DEFINITION);
		return libsbml.formulaToString(math);
	}

	/** @return true if a node was renamed */
	private static boolean rename(ASTNode node, String oldId, String newId, boolean function) {
		boolean changed = false;
		int type = node.getType();
		// Functions rename call nodes only, other kinds plain name nodes only, so a parameter and
		// a function of the same id stay apart.
		if (oldId.equals(node.getName())
				&& (function ? type == libsbmlConstants.AST_FUNCTION : type == libsbmlConstants.AST_NAME)) {
			node.setName(newId);
			changed = true;
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			// |= lets every child be visited even after an earlier rename.
			changed |= rename(node.getChild(i), oldId, newId, function);
		}
		return changed;
	}

	/**
	 * Renames oldId to newId in the model of sbModel after an element got a new id:
	 * <ul>
	 * <li>type 2, a local parameter: the math of the kinetic law of the reaction reactionId;</li>
	 * <li>type 4, a function definition: the calls in every math;</li>
	 * <li>type 0 species, 1 compartment, 3 parameter (any other): the names in every math (but
	 * not in kinetic laws whose own parameter hides the id, nor in the bodies of function
	 * definitions), and the variables and symbols of rules, initial assignments and event
	 * assignments.</li>
	 * </ul>
	 * The notes of rules and constraints, kept by formula, follow their new formulas.
	 */
	public static void replaceMathID(SBModel sbModel, String oldId, String newId, int type, String reactionId) {
		if (sbModel == null || sbModel.getModel() == null || oldId == null || newId == null || oldId.equals(newId)) {
			return;
		}
		Model model = sbModel.getModel();
		if (type == ID_LOCAL_PARAMETER) {
			Reaction r = model.getReaction(reactionId);
			if (r != null && r.getKineticLaw() != null && r.getKineticLaw().getMath() != null) {
				// Renamed on a copy and set only when something changed, so untouched math stays
				// as it is.
				ASTNode math = r.getKineticLaw().getMath().deepCopy();
				if (rename(math, oldId, newId, false)) {
					r.getKineticLaw().setMath(math);
				}
			}
			return;
		}
		boolean function = (type == ID_FUNCTION_DEFINITION);
		SBaseList all = model.getListOfAllElements();
		for (int i = 0; i < all.getSize(); i++) {
			SBase sb = element(all, i);
			if (!function) {
				// Bodies of function definitions use their own argument names, so they are left
				// out.
				if (sb instanceof FunctionDefinition) {
					continue;
				}
				// A local parameter of the same id hides the global one in that kinetic law.
				if (sb instanceof KineticLaw && ((KineticLaw) sb).getParameter(oldId) != null) {
					continue;
				}
				// Targets are renamed even when the math does not use the id.
				if (sb instanceof Rule && oldId.equals(((Rule) sb).getVariable())) {
					((Rule) sb).setVariable(newId);
				} else if (sb instanceof InitialAssignment && oldId.equals(((InitialAssignment) sb).getSymbol())) {
					((InitialAssignment) sb).setSymbol(newId);
					// Initial assignment notes are kept by symbol, so their key follows the new
					// symbol.
					moveKey(sbModel.getHashInitialAssignmentNotes(), oldId, newId);
				} else if (sb instanceof EventAssignment && oldId.equals(((EventAssignment) sb).getVariable())) {
					((EventAssignment) sb).setVariable(newId);
				}
			}
			ASTNode math = mathOf(sb);
			if (math == null) {
				continue;
			}
			// The old formula is taken before the rename; rule and constraint notes are kept under
			// it.
			String oldFormula = libsbml.formulaToString(math);
			ASTNode copy = math.deepCopy();
			if (!rename(copy, oldId, newId, function)) {
				continue;
			}
			setMathOf(sb, copy);
			String newFormula = libsbml.formulaToString(copy);
			if (sb instanceof Rule) {
				moveKey(sbModel.getHashRuleNotes(), oldFormula, newFormula);
			} else if (sb instanceof Constraint) {
				moveKey(sbModel.getHashConstraintNotes(), oldFormula, newFormula);
			}
		}
	}

	private static void setMathOf(SBase sb, ASTNode math) {
		if (sb instanceof KineticLaw) {
			((KineticLaw) sb).setMath(math);
		} else if (sb instanceof Rule) {
			((Rule) sb).setMath(math);
		} else if (sb instanceof InitialAssignment) {
			((InitialAssignment) sb).setMath(math);
		} else if (sb instanceof EventAssignment) {
			((EventAssignment) sb).setMath(math);
		} else if (sb instanceof Constraint) {
			((Constraint) sb).setMath(math);
		} else if (sb instanceof FunctionDefinition) {
			((FunctionDefinition) sb).setMath(math);
		} else if (sb instanceof org.sbml.libsbml.Trigger) {
			((org.sbml.libsbml.Trigger) sb).setMath(math);
		} else if (sb instanceof org.sbml.libsbml.Delay) {
			((org.sbml.libsbml.Delay) sb).setMath(math);
		} else if (sb instanceof org.sbml.libsbml.StoichiometryMath) {
			((org.sbml.libsbml.StoichiometryMath) sb).setMath(math);
		}
	}

	static void moveKey(HashMap hash, String oldKey, String newKey) {
		// containsKey lets a null value move too.
		if (hash != null && hash.containsKey(oldKey)) {
			hash.put(newKey, hash.remove(oldKey));
		}
	}

	/**
	 * Looks in the math of a kinetic law for what the simulators cannot take: names that are no
	 * species, compartment, parameter (of the model or of the kinetic law), reaction or function
	 * definition of the model shown in the lists, lambdas and unknown nodes. Each is added to
	 * errors as an ASTErrorNode. A math that libSBML parsed from a Level 1 formula has no parent;
	 * its kinetic law is the one of the reactions' list whose math it is.
	 * @return true if something was found
	 */
	public static boolean validMathCheck(ASTNode math, SBMLPanelLists lists, Vector errors) {
		if (math == null) {
			return false;
		}
		HashSet ids = new HashSet();
		// Panels 2, 3, 4 and 6 list compartments, species, parameters and reactions; panel 0 the
		// function definitions.
		int[] panels = {2, 3, 4, 6};
		for (int p = 0; p < panels.length; p++) {
			addIds(ids, lists.getSBaseListPanel(panels[p]).getSBaseList());
		}
		HashSet functions = new HashSet();
		addIds(functions, lists.getSBaseListPanel(0).getSBaseList());
		SBase parent = math.getParentSBMLObject();
		ListOf reactions = lists.getSBaseListPanel(6).getSBaseList();
		// The search stops once a kinetic law is found; math.equals compares the native nodes.
		for (int i = 0; !(parent instanceof KineticLaw) && reactions != null && i < reactions.size(); i++) {
			KineticLaw law = ((Reaction) reactions.get(i)).getKineticLaw();
			if (law != null && math.equals(law.getMath())) {
				parent = law;
			}
		}
		if (parent instanceof KineticLaw) {
			addIds(ids, ((KineticLaw) parent).getListOfParameters());
		}
		// Only errors found by this call count.
		int before = errors.size();
		collectMathErrors(math, ids, functions, errors);
		return errors.size() > before;
	}

	private static void addIds(HashSet ids, ListOf list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.get(i).getId());
		}
	}

	private static void collectMathErrors(ASTNode node, HashSet ids, HashSet functions, Vector errors) {
		int type = node.getType();
		if (type == libsbmlConstants.AST_LAMBDA) {
			errors.add(new ASTErrorNode(ASTErrorNode.AST_LAMBDA, libsbml.formulaToString(node)));
			// Returns early: what is inside a lambda is not checked.
			return;
		} else if (type == libsbmlConstants.AST_UNKNOWN) {
			errors.add(new ASTErrorNode(ASTErrorNode.AST_UNKNOWN, node.getName()));
		} else if (type == libsbmlConstants.AST_NAME && !ids.contains(node.getName())) {
			errors.add(new ASTErrorNode(ASTErrorNode.AST_UNDEFINED_ID, node.getName()));
		} else if (type == libsbmlConstants.AST_FUNCTION && !functions.contains(node.getName())) {
			errors.add(new ASTErrorNode(ASTErrorNode.AST_UNDEFINED_ID, node.getName()));
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			collectMathErrors(node.getChild(i), ids, functions, errors);
		}
	}

	/* ============================================================================================
	 * Geometry of the information boxes
	 * ========================================================================================= */

	/**
	 * The point where the line from the start (the centre of the area's bounds when null) toward
	 * the target crosses the edge of the area, found by halving the search interval until it is
	 * shorter than the tolerance. A target inside the area is first pushed out along the line
	 * beyond the area's bounds.
	 * @param side 1 or more: the point just outside the edge; otherwise the point just inside
	 */
	public static Point2D.Double calPntInEdgeOfAreaBy1Pnts(Area area, Point2D.Double start, Point2D.Double target,
			double tolerance, int side) {
		Rectangle2D bounds = area.getBounds2D();
		// Without start the centre of the bounds is used, which lies outside a non-convex area.
		Point2D.Double in = (start != null) ? new Point2D.Double(start.x, start.y)
				: new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
		// From a start outside the area no edge is searched; the target (or the start, without
		// target) is returned.
		if (target == null || !area.contains(in)) {
			return (target == null) ? in : new Point2D.Double(target.x, target.y);
		}
		double dx = target.x - in.x;
		double dy = target.y - in.y;
		double length = Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return new Point2D.Double(target.x, target.y);
		}
		Point2D.Double out = new Point2D.Double(target.x, target.y);
		if (area.contains(out)) {
			// Diagonal plus the start's distance from the centre, plus 1, always reaches beyond
			// the bounds. Bounds of 30 by 40 and a start at the centre give a reach of 51.
			double reach = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight())
					+ Math.sqrt((in.x - bounds.getCenterX()) * (in.x - bounds.getCenterX())
							+ (in.y - bounds.getCenterY()) * (in.y - bounds.getCenterY())) + 1;
			out = new Point2D.Double(in.x + dx / length * reach, in.y + dy / length * reach);
		}
		if (tolerance <= 0) {
			// A zero or negative tolerance would never end the loop.
			tolerance = 0.5;
		}
		// in stays inside and out outside the area throughout; each step halves their distance. A
		// length of 51 with tolerance 0.5 takes 7 steps (51/128 is about 0.4).
		while (in.distance(out) > tolerance) {
			Point2D.Double mid = new Point2D.Double((in.x + out.x) / 2, (in.y + out.y) / 2);
			if (area.contains(mid)) {
				in = mid;
			} else {
				out = mid;
			}
		}
		return (side >= 1) ? out : in;
	}

	/**
	 * @return the angle in (-pi, pi]
	 */
	public static double changetoStandandAngle(double angle) {
		// IEEEremainder gives [-pi, pi]; -pi is turned into pi. 3*pi/2 gives -pi/2.
		double a = Math.IEEEremainder(angle, 2 * Math.PI);
		if (a <= -Math.PI) {
			a += 2 * Math.PI;
		}
		return a;
	}

	/**
	 * The angle (in (-pi, pi], screen coordinates) of the point seen from the centre of the
	 * element's frame, or the given default when the point is missing or on the centre.
	 */
	public static double getAngleByInfoCenterPoint(Object element, Point2D.Double point, double defaultAngle) {
		if (point == null || element == null) {
			return defaultAngle;
		}
		Rectangle2D bounds;
		// For a GFramed element its frame bounds are used, not its plain bounds.
		if (element instanceof GFramed) {
			bounds = ((GFramed) element).getFrameBounds();
		} else if (element instanceof GElement) {
			bounds = ((GElement) element).getBounds();
		} else {
			return defaultAngle;
		}
		double dx = point.x - bounds.getCenterX();
		double dy = point.y - bounds.getCenterY();
		if (dx == 0 && dy == 0) {
			return defaultAngle;
		}
		// The y axis of the screen points down, so a positive angle lies below the centre.
		return Math.atan2(dy, dx);
	}

	/**
	 * Makes the information box of a species or compartment alias belong to that alias (after
	 * the box was copied from another alias).
	 */
	public static void updateInfoParent(Object alias) {
		InformationBox box = null;
		if (alias instanceof SpeciesAlias) {
			box = ((SpeciesAlias) alias).getInfoBox();
		} else if (alias instanceof CompartmentAlias) {
			box = ((CompartmentAlias) alias).getInfoBox();
		}
		// Only a GElement can be a box's parent.
		if (box != null && alias instanceof GElement) {
			box.setInfoParent((GElement) alias);
		}
	}

	/**
	 * @return false for the symbols that have no state to show in an information box (degraded
	 *         and tag), and for none
	 */
	public static boolean canShowUnitInfoAction(SpeciesSymbol symbol) {
		return symbol != null && !(symbol instanceof Degraded) && !(symbol instanceof Tag);
	}

	/* ============================================================================================
	 * Private helpers
	 * ========================================================================================= */

	/**
	 * The SBModel of the open model that holds sbase; while a copy of a document is being written
	 * the SBModel of that document; for an element that is in no model the SBModel being
	 * edited; otherwise null.
	 */
	private static SBModel findSBModel(SBase sbase) {
		Model model = (sbase instanceof Model) ? (Model) sbase : sbase.getModel();
		MainWindow window = MainWindow.getLastInstance();
		if (model != null && window != null) {
			Vector frames = window.getModels();
			for (int i = 0; i < frames.size(); i++) {
				SBModel sbModel = ((SBModelFrame) frames.get(i)).getSBModel();
				// equals compares the native models, so only the frame holding this very model
				// matches.
				if (sbModel != null && model.equals(sbModel.getModel())) {
					return sbModel;
				}
			}
		}
		// Reached for any element whose model is in no open frame, such as the copy being written.
		if (outputSBModel != null) {
			return outputSBModel;
		}
		// An element in no model, such as a dialog's copy, belongs to the model being edited.
		if (model == null) {
			return currentSBModel();
		}
		return null;
	}

	static SBModel currentSBModel() {
		MainWindow window = MainWindow.getLastInstance();
		if (window == null || window.getCurrentModel() == null) {
			return null;
		}
		return window.getCurrentModel().getSBModel();
	}

	static Model currentModel() {
		SBModel sbModel = currentSBModel();
		return (sbModel == null) ? null : sbModel.getModel();
	}

	private static HashMap annotationMap(SBModel sbModel, SBase sbase) {
		// Biomolecules have no annotation map; their objects go to the cache.
		if (sbModel == null || sbase instanceof Biomolecule) {
			return null;
		}
		if (sbase instanceof Model) {
			return sbModel.getHashModelAnnotation();
		} else if (sbase instanceof Species) {
			return sbModel.getHashSpeciesAnnotation();
		} else if (sbase instanceof Compartment) {
			return sbModel.getHashCompartmentAnnotation();
		} else if (sbase instanceof Reaction) {
			return sbModel.getHashReactionAnnotation();
		}
		return null;
	}

	private static HashMap notesMap(SBModel sbModel, SBase sbase) {
		if (sbModel == null) {
			return null;
		}
		if (sbase instanceof Model) {
			return sbModel.getHashModelNotes();
		} else if (sbase instanceof Protein) {
			return sbModel.getHashProteinNotes();
		} else if (sbase instanceof Gene) {
			return sbModel.getHashGeneNotes();
		} else if (sbase instanceof RNA) {
			return sbModel.getHashRNANotes();
		} else if (sbase instanceof AntiSenseRNA) {
			return sbModel.getHashAntiSenseRNANotes();
		} else if (sbase instanceof Species) {
			return sbModel.getHashSpeciesNotes();
		} else if (sbase instanceof Compartment) {
			return sbModel.getHashCompartmentNotes();
		} else if (sbase instanceof Reaction) {
			return sbModel.getHashReactionNotes();
		} else if (sbase instanceof KineticLaw) {
			return sbModel.getHashKineticLawNotes();
		} else if (sbase instanceof Parameter) {
			return sbModel.getHashParameterNotes();
		} else if (sbase instanceof FunctionDefinition) {
			return sbModel.getHashFunctionNotes();
		} else if (sbase instanceof UnitDefinition) {
			return sbModel.getHashUnitNotes();
		} else if (sbase instanceof Rule) {
			return sbModel.getHashRuleNotes();
		} else if (sbase instanceof Event) {
			return sbModel.getHashEventNotes();
		} else if (sbase instanceof SpeciesType) {
			return sbModel.getHashSpeciesTypeNotes();
		} else if (sbase instanceof CompartmentType) {
			return sbModel.getHashCompartmentTypeNotes();
		} else if (sbase instanceof InitialAssignment) {
			return sbModel.getHashInitialAssignmentNotes();
		} else if (sbase instanceof Constraint) {
			return sbModel.getHashConstraintNotes();
		}
		return null;
	}

	/** the key of sbase in its notes map, null if it has none */
	private static String notesKey(SBase sbase) {
		if (sbase instanceof Rule) {
			// Rules have no id, so their formula is the key; a changed formula needs moveKey.
			return ((Rule) sbase).getFormula();
		} else if (sbase instanceof InitialAssignment) {
			return ((InitialAssignment) sbase).getSymbol();
		} else if (sbase instanceof Constraint) {
			ASTNode math = ((Constraint) sbase).getMath();
			return (math == null) ? "" : libsbml.formulaToString(math);
		} else if (sbase instanceof KineticLaw) {
			SBase reaction = sbase.getParentSBMLObject();
			// The parent of a kinetic law is its reaction; a detached kinetic law has no key.
			return (reaction instanceof Reaction) ? reaction.getId() : null;
		} else if (sbase instanceof Parameter) {
			return getHashKey((Parameter) sbase, sbase.getId());
		} else if (sbase instanceof Model || sbase.getId().length() > 0) {
			return sbase.getId();
		}
		return null;
	}

	/**
	 * A new, empty extension object for the field (notes or annotation) of sbase: the one the
	 * extension factory of SBMLControl gives for its class, else the editor's own kind.
	 */
	private static Any createAny(SBase sbase, int field) {
		if (sbase == null) {
			return null;
		}
		Any any = null;
		if (SBMLControl.factory != null) {
			// A factory object wins over the editor's own kinds.
			any = SBMLControl.factory.createAny(sbase.getClass().getName(), field);
		}
		if (any != null) {
			return any;
		}
		// Notes of every kind use the editor's Notes.
		if (field == NOTES_FIELD) {
			return new Notes();
		}
		// a protein (gene, RNA) standing as the species of an alias before it is added, as the
		// macros set it, is a Species too
		if (sbase instanceof Model) {
			return new ModelAnnotation();
		} else if (sbase instanceof Species) {
			return new SpeciesAnnotation();
		} else if (sbase instanceof Compartment) {
			return new CompartmentAnnotation();
		} else if (sbase instanceof Reaction) {
			return new ReactionAnnotation();
		} else if (sbase instanceof SimpleSpeciesReference) {
			return new SpeciesReferenceAnnotation();
		}
		return null;
	}

	/** a new extension object for the field of sbase, read from its notes or annotation */
	private static Any readAny(SBase sbase, int field) {
		Any any = createAny(sbase, field);
		if (any == null) {
			return null;
		}
		any.setParentSBase(sbase);
		try {
			// Biomolecule notes are kept as text, not parsed.
			if (field == NOTES_FIELD && sbase instanceof Biomolecule) {
				if (any instanceof jp.garsaza.sbml.Notes) {
					((jp.garsaza.sbml.Notes) any).setText(str(sbase.getNotesString()));
				}
			} else {
				String xml = "";
				if (field == NOTES_FIELD && sbase.isSetNotes()) {
					xml = sbase.getNotesString();
				} else if (field == ANNOTATION_FIELD && sbase.isSetAnnotation()) {
					xml = sbase.getAnnotationString();
				}
				// Without notes or annotation the object stays empty but is still returned.
				if (xml != null && xml.trim().length() > 0) {
					any.readDOMTree(parseElement(xml, sbase));
				}
			}
		} catch (Exception e) {
			DebugPrinter.println(1, "LibSBMLUtil: cannot read the " + (field == NOTES_FIELD ? "notes" : "annotation")
					+ " of " + sbase.getElementName() + " " + sbase.getId() + ": " + e.getMessage());
		}
		return any;
	}

	/**
	 * The extension object kept for the element outside the SBModel maps (read on first use). An
	 * entry left by an element of another id or kind at the same native address is replaced.
	 */
	private static Any cachedAny(HashMap cache, SBase sbase, int field) {
		Object[] entry = (Object[]) cache.get(sbase);
		// An entry whose element has since changed its id is stale, so the object is read again
		// from the current annotation.
		if (isEntryOf(entry, sbase) && sbase.getId().equals(entry[1])) {
			return (Any) entry[0];
		}
		Any any = readAny(sbase, field);
		if (any != null) {
			// Entry layout: [0] the object, [1] the id it was read under, [2] the type code.
			cache.put(sbase, new Object[] {any, sbase.getId(), Integer.valueOf(sbase.getTypeCode())});
		}
		return any;
	}

	/** whether the cache entry was left by an element of the kind of sbase (a freed element's address is reused) */
	private static boolean isEntryOf(Object[] entry, SBase sbase) {
		// The same address with another type code means a freed element was replaced.
		return entry != null && entry[2].equals(Integer.valueOf(sbase.getTypeCode()));
	}

	/**
	 * The extension object of the field of sbase in the map of an SBModel under the key (read on
	 * first use, or taken over from the cache where the element left it while it was in no model,
	 * e.g. before it got its id and was put into the model); without map or key, the one kept in
	 * the cache.
	 */
	private static Any keptAny(HashMap hash, String key, HashMap cache, SBase sbase, int field) {
		if (hash == null || key == null) {
			return cachedAny(cache, sbase, field);
		}
		Any any = (Any) hash.get(key);
		if (any == null) {
			// The cache entry is removed even when it is not taken over, so an element is never
			// kept both in the cache and in a map.
			Object[] entry = (Object[]) cache.remove(sbase);
			// An entry left by an element of another kind at the same address is ignored and the
			// object is read again.
			any = isEntryOf(entry, sbase) ? (Any) entry[0] : readAny(sbase, field);
			if (any != null) {
				hash.put(key, any);
			}
		}
		return any;
	}

	/**
	 * The text directly inside the first element of the editor's namespace with the tag in the
	 * annotation of sbase (the reaction id of a local parameter in "extension"), "" if none.
	 */
	private static String getExtensionText(SBase sbase, String tag) {
		if (!sbase.isSetAnnotation()) {
			return "";
		}
		try {
			Element ann = parseElement(sbase.getAnnotationString(), sbase);
			NodeList list = ann.getElementsByTagNameNS(URI_CELLDESIGNER, tag);
			if (list.getLength() > 0) {
				// Text directly inside the element only, trimmed.
				return XMLUtil.getValue(list.item(0)).trim();
			}
		} catch (Exception e) {
			DebugPrinter.println(1, "LibSBMLUtil.getExtensionText: " + e.getMessage());
		}
		return "";
	}

	/**
	 * Parses an SBML fragment (annotation, notes, ...) into a namespace aware DOM element. The
	 * prefixes declared on the document of the context element, and the usual ones of
	 * annotations, are declared around the fragment, because libSBML leaves out the declarations
	 * made above it.
	 */
	private static Element parseElement(String xml, SBase context) throws Exception {
		HashMap declared = new HashMap();
		// Used when there is no document; the document's own default replaces it.
		String defaultNamespace = "http://www.sbml.org/sbml/level2/version4";
		SBMLDocument doc = (context == null) ? null : context.getSBMLDocument();
		if (doc != null && doc.getNamespaces() != null) {
			XMLNamespaces ns = doc.getNamespaces();
			for (int i = 0; i < ns.getLength(); i++) {
				String prefix = ns.getPrefix(i);
				if (prefix == null || prefix.length() == 0) {
					defaultNamespace = ns.getURI(i);
				} else {
					declared.put(prefix, ns.getURI(i));
				}
			}
		}
		// Declarations of the document win over the usual ones of the same prefix.
		for (int i = 0; i < KNOWN_NAMESPACES.length; i++) {
			if (!declared.containsKey(KNOWN_NAMESPACES[i][0])) {
				declared.put(KNOWN_NAMESPACES[i][0], KNOWN_NAMESPACES[i][1]);
			}
		}
		// A single wrapper declares every prefix; the first child element is then the fragment.
		StringBuffer buf = new StringBuffer("<fragment xmlns=\"" + StringTool.toEscape(defaultNamespace) + "\"");
		java.util.Iterator it = declared.keySet().iterator();
		while (it.hasNext()) {
			String prefix = (String) it.next();
			buf.append(" xmlns:" + prefix + "=\"" + StringTool.toEscape((String) declared.get(prefix)) + "\"");
		}
		buf.append(">");
		// An XML declaration cannot stand inside an element, so it is removed.
		buf.append(xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", ""));
		buf.append("</fragment>");
		Document d = XMLUtil.readDocument(buf.toString());
		for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		// A fragment of text only has no element to return.
		throw new Exception("no element in: " + xml);
	}

	/** the XML text of a DOM node, without XML declaration */
	private static String serialize(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The declaration would otherwise land in front of every serialized child.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(sw));
		return sw.toString();
	}

	/** the first node with the name in the tree below node (node itself included), or null */
	private static XMLNode findXMLChild(XMLNode node, String name) {
		// Depth first, so the first match in document order is found, node itself included.
		if (name.equals(node.getName())) {
			return node;
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			XMLNode found = findXMLChild(node.getChild(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
