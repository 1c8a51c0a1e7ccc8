/*
 * Stand-in for the SABIO-RK web service behind the Axis-generated port
 * localhost.SpringingSabioRk.sabiork.Sabiork_PortType: answers in this JVM from the data file
 * sabiork-data.xml (a few reactions with their enzymes, compounds, pathways, reaction instances and
 * kinetic laws). Searches search that data; getSBML builds the SBML document with libSBML.
 * An id the data does not know is answered with a RemoteException, as a service fault.
 */
package localhost.SpringingSabioRk.sabiork;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.CVTerm;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;
import org.sbml.libsbml.libsbmlConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SabiorkLocalPort implements Sabiork_PortType {

	private static final String DATA_FILE = "sabiork-data.xml";
	private static final String COMPARTMENT_ID = "cell";

	private static boolean libsbmlLoaded = false;

	/** Compound and enzyme: an id usable in formulas and SBML, a name, an EC number (enzymes). */
	private static class Molecule {
		String id, name, ec;
	}

	private static class KinLaw {
		int id;
		String formula;
		int pubmed;
		Instance instance;
		List<Element> parameters = new ArrayList<Element>();
	}

	private static class Instance {
		int id;
		Molecule enzyme;
		String organism, tissue, variant;
		SabioReaction reaction;
		List<KinLaw> laws = new ArrayList<KinLaw>();
	}

	private static class SabioReaction {
		int id;
		List<Molecule> substrates = new ArrayList<Molecule>();
		List<Molecule> products = new ArrayList<Molecule>();
		List<String> pathways = new ArrayList<String>();
		List<Instance> instances = new ArrayList<Instance>();
	}

	private Map<String, Molecule> molecules = new LinkedHashMap<String, Molecule>();
	private Map<String, Element> unitDefinitions = new LinkedHashMap<String, Element>();
	private Map<Integer, SabioReaction> reactions = new LinkedHashMap<Integer, SabioReaction>();
	private Map<Integer, Instance> instances = new LinkedHashMap<Integer, Instance>();
	private Map<Integer, KinLaw> laws = new LinkedHashMap<Integer, KinLaw>();

	/**
	 * Reads the data file from the classpath.
	 */
	SabiorkLocalPort() throws Exception {
		InputStream in = SabiorkLocalPort.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new Exception(DATA_FILE + " not found");
		}
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		Element root = doc.getDocumentElement();
		for (Element e : children(root, "unitDefinition")) {
			unitDefinitions.put(e.getAttribute("id"), e);
		}
		for (Element e : children(root, null)) {
			if (e.getTagName().equals("compound") || e.getTagName().equals("enzyme")) {
				Molecule m = new Molecule();
				m.id = e.getAttribute("id");
				m.name = e.getAttribute("name");
				m.ec = e.getAttribute("ec");
				molecules.put(m.id, m);
			}
		}
		for (Element re : children(root, "reaction")) {
			SabioReaction r = new SabioReaction();
			r.id = Integer.parseInt(re.getAttribute("id"));
			for (Element e : children(re, "substrate")) {
				r.substrates.add(molecule(e.getAttribute("compound")));
			}
			for (Element e : children(re, "product")) {
				r.products.add(molecule(e.getAttribute("compound")));
			}
			for (Element e : children(re, "pathway")) {
				r.pathways.add(e.getAttribute("name"));
			}
			for (Element ie : children(re, "instance")) {
				Instance inst = new Instance();
				inst.id = Integer.parseInt(ie.getAttribute("id"));
				inst.enzyme = molecule(ie.getAttribute("enzyme"));
				inst.organism = ie.getAttribute("organism");
				inst.tissue = ie.getAttribute("tissue");
				inst.variant = ie.getAttribute("variant");
				inst.reaction = r;
				for (Element ke : children(ie, "kineticLaw")) {
					KinLaw kl = new KinLaw();
					kl.id = Integer.parseInt(ke.getAttribute("id"));
					List<Element> f = children(ke, "formula");
					kl.formula = f.isEmpty() ? null : f.get(0).getTextContent().trim();
					String pubmed = ke.getAttribute("pubmed");
					kl.pubmed = pubmed.length() == 0 ? 0 : Integer.parseInt(pubmed);
					kl.instance = inst;
					kl.parameters = children(ke, "parameter");
					inst.laws.add(kl);
					laws.put(kl.id, kl);
				}
				r.instances.add(inst);
				instances.put(inst.id, inst);
			}
			reactions.put(r.id, r);
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private Molecule molecule(String id) throws Exception {
		Molecule m = molecules.get(id);
		if (m == null) {
			throw new Exception(DATA_FILE + ": unknown compound or enzyme " + id);
		}
		return m;
	}

	/* ---------------------------------------------------------------- lookups */

	private SabioReaction reaction(int id) throws RemoteException {
		SabioReaction r = reactions.get(id);
		if (r == null) {
			throw new RemoteException("No reaction with id " + id);
		}
		return r;
	}

	private KinLaw law(int id) throws RemoteException {
		KinLaw kl = laws.get(id);
		if (kl == null) {
			throw new RemoteException("No kinetic law with id " + id);
		}
		return kl;
	}

	/** The reaction instance with the id, or the instance of the kinetic law with the id. */
	private Instance instance(int id) throws RemoteException {
		Instance inst = instances.get(id);
		if (inst == null) {
			inst = law(id).instance;
		}
		return inst;
	}

	/**
	 * Case-insensitive match: a pattern with "%" is matched whole with "%" standing for any
	 * text; any other pattern matches as a substring.
	 */
	private static boolean like(String value, String pattern) {
		if (pattern.indexOf('%') >= 0) {
			StringBuffer regex = new StringBuffer();
			for (String part : pattern.split("%", -1)) {
				if (regex.length() > 0 || pattern.startsWith("%")) {
					regex.append(".*");
				}
				regex.append(Pattern.quote(part));
			}
			return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
					.matcher(value).matches();
		}
		return value.toLowerCase().indexOf(pattern.toLowerCase()) >= 0;
	}

	/**
	 * An EC number matches itself and the classes above it: "2.7.1" and "2.7.1.-" match
	 * "2.7.1.2", "2.7.1.1" does not match "2.7.1.11".
	 */
	private static boolean ecMatches(String ec, String query) {
		String q = query.trim();
		if (q.indexOf('%') >= 0) {
			return like(ec, q);
		}
		while (q.endsWith(".-") || q.endsWith(".")) {
			q = q.substring(0, q.endsWith(".") ? q.length() - 1 : q.length() - 2);
		}
		return q.length() > 0 && (ec.equals(q) || ec.startsWith(q + "."));
	}

	private static Integer[] ids(Set<Integer> set) {
		return set.toArray(new Integer[set.size()]);
	}

	private static String[] names(Set<String> set) {
		return set.toArray(new String[set.size()]);
	}

	/* ---------------------------------------------------------------- reactions */

	public Integer[] getReactionIDs(String pathwayName) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (SabioReaction r : reactions.values()) {
			for (String p : r.pathways) {
				if (p.equalsIgnoreCase(pathwayName)) {
					found.add(r.id);
				}
			}
		}
		return ids(found);
	}

	public Integer[] getReactionIDFromEC(String ecNumber) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (SabioReaction r : reactions.values()) {
			for (Instance inst : r.instances) {
				if (ecMatches(inst.enzyme.ec, ecNumber)) {
					found.add(r.id);
				}
			}
		}
		return ids(found);
	}

	public Integer[] getReactionIDFromEnzyme(String enzymeName) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (SabioReaction r : reactions.values()) {
			for (Instance inst : r.instances) {
				if (inst.enzyme.name.equalsIgnoreCase(enzymeName)) {
					found.add(r.id);
				}
			}
		}
		return ids(found);
	}

	public Integer[] getReactionIDFromCompound(String compoundName) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (SabioReaction r : reactions.values()) {
			List<Molecule> all = new ArrayList<Molecule>(r.substrates);
			all.addAll(r.products);
			for (Molecule m : all) {
				if (m.name.equalsIgnoreCase(compoundName)) {
					found.add(r.id);
				}
			}
		}
		return ids(found);
	}

	public Integer[] getReactionInstanceIDs(int reactionID) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (Instance inst : reaction(reactionID).instances) {
			found.add(inst.id);
		}
		return ids(found);
	}

	/** The instances meant by an id: the reaction instance, or all instances of the reaction. */
	private List<Instance> instancesOf(int id) throws RemoteException {
		List<Instance> list = new ArrayList<Instance>();
		if (instances.containsKey(id)) {
			list.add(instances.get(id));
		} else {
			list.addAll(reaction(id).instances);
		}
		return list;
	}

	public Integer[] getKinLawIDs(int reactionID) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (Instance inst : instancesOf(reactionID)) {
			for (KinLaw kl : inst.laws) {
				found.add(kl.id);
			}
		}
		return ids(found);
	}

	public Integer[] getKinLawIDsNotNull(int reactionID) throws RemoteException {
		Set<Integer> found = new LinkedHashSet<Integer>();
		for (Instance inst : instancesOf(reactionID)) {
			for (KinLaw kl : inst.laws) {
				if (kl.formula != null) {
					found.add(kl.id);
				}
			}
		}
		return found.isEmpty() ? null : ids(found);
	}

	/* ---------------------------------------------------------------- searches */

	public String[] searchEnzymesByName(String name) throws RemoteException {
		Set<String> found = new LinkedHashSet<String>();
		for (Molecule m : molecules.values()) {
			if (m.ec.length() > 0 && like(m.name, name)) {
				found.add(m.name);
			}
		}
		return names(found);
	}

	public String[] searchEnzymesByECNumber(String ecNumber) throws RemoteException {
		Set<String> found = new LinkedHashSet<String>();
		for (Molecule m : molecules.values()) {
			if (m.ec.length() > 0 && ecMatches(m.ec, ecNumber)) {
				found.add(m.name);
			}
		}
		return names(found);
	}

	public String[] searchCompounds(String name) throws RemoteException {
		Set<String> found = new LinkedHashSet<String>();
		for (Molecule m : molecules.values()) {
			if (m.ec.length() == 0 && like(m.name, name)) {
				found.add(m.name);
			}
		}
		return names(found);
	}

	public String[] getPathwayNames(String name) throws RemoteException {
		Set<String> found = new LinkedHashSet<String>();
		for (SabioReaction r : reactions.values()) {
			for (String p : r.pathways) {
				if (like(p, name)) {
					found.add(p);
				}
			}
		}
		return names(found);
	}

	/* ---------------------------------------------------------------- details */

	public String getKineticLaw(int kineticLawID) throws RemoteException {
		return law(kineticLawID).formula;
	}

	/**
	 * &lt;listOfParameters kineticLawID="..."&gt; with one &lt;parameter name type species
	 * value unit/&gt; per parameter (species empty when the parameter belongs to none).
	 */
	public String getParametersXML(int kineticLawID) throws RemoteException {
		KinLaw kl = law(kineticLawID);
		StringBuffer sb = new StringBuffer();
		sb.append("<listOfParameters kineticLawID=\"").append(kl.id).append("\">\n");
		for (Element p : kl.parameters) {
			sb.append("  <parameter");
			String[] attrs = { "name", "type", "species", "value", "unit" };
			for (String a : attrs) {
				sb.append(' ').append(a).append("=\"").append(xmlEscape(p.getAttribute(a))).append('"');
			}
			sb.append("/>\n");
		}
		sb.append("</listOfParameters>");
		return sb.toString();
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String getOrganismFromKLID(int kineticLawID) throws RemoteException {
		return instance(kineticLawID).organism;
	}

	public String getTissue(int kineticLawID) throws RemoteException {
		return instance(kineticLawID).tissue;
	}

	public String getEnzymeVariant(int kineticLawID) throws RemoteException {
		Instance inst = instance(kineticLawID);
		return inst.enzyme.name + " " + inst.variant;
	}

	/** The equation with the enzyme of the instance, e.g. "A + B = C (Enzyme)". */
	public String getReactionEquation(int reactionInstanceID) throws RemoteException {
		Instance inst = instance(reactionInstanceID);
		return equation(inst.reaction) + " (" + inst.enzyme.name + ")";
	}

	public String getGeneralReactionEquation(int reactionID) throws RemoteException {
		return equation(reaction(reactionID));
	}

	private static String equation(SabioReaction r) {
		return join(r.substrates) + " = " + join(r.products);
	}

	private static String join(List<Molecule> list) {
		StringBuffer sb = new StringBuffer();
		for (Molecule m : list) {
			if (sb.length() > 0) {
				sb.append(" + ");
			}
			sb.append(m.name);
		}
		return sb.toString();
	}

	public int getPubmed(int kineticLawID) throws RemoteException {
		return law(kineticLawID).pubmed;
	}

	/* ---------------------------------------------------------------- SBML */

	private static synchronized void loadLibSBML() throws RemoteException {
		if (libsbmlLoaded) {
			return;
		}
		try {
			System.loadLibrary("sbmlj");
			libsbmlLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			throw new RemoteException("libSBML is not available", e);
		}
	}

	/**
	 * One compartment, the species of the reactions, and per pair (reactionIDs[i],
	 * kineticLawIDs[i]) one reaction "REAC_rid_KL_klid" with the kinetic law and its local
	 * parameters; a missing or null kinetic law id gives reaction "REAC_rid" without a law.
	 * Names in the formula that are neither reactants nor products nor parameters become
	 * modifiers (the enzyme). Repeated pairs are written once.
	 */
	public String getSBML(Integer[] reactionIDs, Integer[] kineticLawIDs, int sbmlVersion,
			int sbmlLevel, String modelName, boolean annotated) throws RemoteException {
		loadLibSBML();
		SBMLDocument doc;
		try {
			doc = new SBMLDocument(sbmlLevel, sbmlVersion);
		} catch (RuntimeException e) {
			throw new RemoteException("Unsupported SBML level " + sbmlLevel + " version " + sbmlVersion, e);
		}
		try {
			boolean l3 = sbmlLevel >= 3;
			Model model = doc.createModel();
			model.setId("SABIO_RK_model");
			if (modelName != null) {
				model.setName(modelName);
			}
			Compartment c = model.createCompartment();
			c.setId(COMPARTMENT_ID);
			c.setName(COMPARTMENT_ID);
			c.setSize(1.0);
			c.setConstant(true);
			if (l3) {
				c.setSpatialDimensions(3.0);
			}
			Set<String> written = new LinkedHashSet<String>();
			for (int i = 0; i < reactionIDs.length; i++) {
				SabioReaction sr = reaction(reactionIDs[i].intValue());
				Integer klid = (kineticLawIDs != null && i < kineticLawIDs.length) ? kineticLawIDs[i] : null;
				KinLaw kl = null;
				if (klid != null) {
					kl = law(klid.intValue());
					if (kl.instance.reaction != sr) {
						throw new RemoteException("Kinetic law " + klid + " does not belong to reaction " + sr.id);
					}
				}
				String rid = "REAC_" + sr.id + (kl != null ? "_KL_" + kl.id : "");
				if (!written.add(rid)) {
					continue;
				}
				Reaction r = model.createReaction();
				r.setId(rid);
				r.setName(equation(sr));
				r.setReversible(true);
				if (l3) {
					r.setFast(false);
				}
				Set<String> participants = new LinkedHashSet<String>();
				for (Molecule m : sr.substrates) {
					addSpeciesReference(r.createReactant(), addSpecies(model, m, l3), l3);
					participants.add(m.id);
				}
				for (Molecule m : sr.products) {
					addSpeciesReference(r.createProduct(), addSpecies(model, m, l3), l3);
					participants.add(m.id);
				}
				if (kl != null && kl.formula != null) {
					addKineticLaw(model, r, kl, participants, l3, annotated);
				}
				if (annotated) {
					Molecule enzyme = kl != null ? kl.instance.enzyme : sr.instances.isEmpty() ? null : sr.instances.get(0).enzyme;
					if (enzyme != null) {
						r.setMetaId("META_" + rid);
						CVTerm term = new CVTerm(libsbmlConstants.BIOLOGICAL_QUALIFIER);
						term.setBiologicalQualifierType(libsbmlConstants.BQB_IS_VERSION_OF);
						term.addResource("urn:miriam:ec-code:" + enzyme.ec);
						r.addCVTerm(term);
					}
				}
			}
			return libsbml.writeSBMLToString(doc);
		} finally {
			doc.delete();
		}
	}

	private Species addSpecies(Model model, Molecule m, boolean l3) {
		Species s = model.getSpecies(m.id);
		if (s == null) {
			s = model.createSpecies();
			s.setId(m.id);
			s.setName(m.name);
			s.setCompartment(COMPARTMENT_ID);
			if (l3) {
				s.setHasOnlySubstanceUnits(false);
				s.setBoundaryCondition(false);
				s.setConstant(false);
			}
		}
		return s;
	}

	private static void addSpeciesReference(SpeciesReference sr, Species s, boolean l3) {
		sr.setSpecies(s.getId());
		sr.setStoichiometry(1.0);
		if (l3) {
			sr.setConstant(true);
		}
	}

	private void addKineticLaw(Model model, Reaction r, KinLaw kl, Set<String> participants,
			boolean l3, boolean annotated) throws RemoteException {
		ASTNode math = libsbml.parseL3Formula(kl.formula);
		if (math == null) {
			throw new RemoteException("Kinetic law " + kl.id + " has an unreadable formula: " + kl.formula);
		}
		KineticLaw law = r.createKineticLaw();
		law.setMath(math);
		Set<String> parameterNames = new LinkedHashSet<String>();
		for (Element pe : kl.parameters) {
			String name = pe.getAttribute("name");
			parameterNames.add(name);
			Parameter p = l3 ? law.createLocalParameter() : law.createParameter();
			p.setId(name);
			p.setName(pe.getAttribute("type"));
			p.setValue(Double.parseDouble(pe.getAttribute("value")));
			String unit = pe.getAttribute("unit");
			if (unit.length() > 0) {
				p.setUnits(unit);
				addUnitDefinition(model, unit);
			}
		}
		Set<String> names = new LinkedHashSet<String>();
		collectNames(math, names);
		for (String name : names) {
			Molecule m = molecules.get(name);
			if (m != null && !participants.contains(name) && !parameterNames.contains(name)
					&& r.getModifier(name) == null) {
				r.createModifier().setSpecies(addSpecies(model, m, l3).getId());
			}
		}
		if (annotated && kl.pubmed > 0) {
			law.setMetaId("META_" + r.getId() + "_law");
			CVTerm term = new CVTerm(libsbmlConstants.BIOLOGICAL_QUALIFIER);
			term.setBiologicalQualifierType(libsbmlConstants.BQB_IS_DESCRIBED_BY);
			term.addResource("urn:miriam:pubmed:" + kl.pubmed);
			law.addCVTerm(term);
		}
	}

	private static void collectNames(ASTNode node, Set<String> names) {
		if (node.getType() == libsbmlConstants.AST_NAME) {
			names.add(node.getName());
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			collectNames(node.getChild(i), names);
		}
	}

	/** Units defined in the data file are added once; SBML base units need no definition. */
	private void addUnitDefinition(Model model, String unitId) {
		Element ue = unitDefinitions.get(unitId);
		if (ue == null || model.getUnitDefinition(unitId) != null) {
			return;
		}
		UnitDefinition ud = model.createUnitDefinition();
		ud.setId(unitId);
		ud.setName(ue.getAttribute("name"));
		for (Element e : children(ue, "unit")) {
			org.sbml.libsbml.Unit u = ud.createUnit();
			u.setKind(libsbml.UnitKind_forName(e.getAttribute("kind")));
			u.setExponent(Integer.parseInt(e.getAttribute("exponent")));
			u.setScale(Integer.parseInt(e.getAttribute("scale")));
			u.setMultiplier(1.0);
		}
	}
}
