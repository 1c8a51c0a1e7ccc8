/*
 * Holds the identity of one species: its class string, name, homodimer count, hypothetical flag,
 * optional links to a protein, gene, RNA or antisense RNA object, and lists of modifications and
 * structural states. readDOMTree fills these fields from a CellDesigner-namespace element.
 * writeDOMTree writes them back as DOM nodes, and updateAnnotation writes them as annotation text;
 * both use the class string to decide which reference and state elements to emit. readDOMTree
 * keeps a referenced id only as a string in readingSomeId and never sets the linked objects, so
 * until a setter links one, the writers emit an empty reference. The reset methods trim the state
 * lists to fit the linked object.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.celldesigner.symbol.species.Tag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MonoSpeciesProperty implements SpeciesProperty
{
	/**
	 * Class string such as "PROTEIN", "GENE", "RNA", "ANTISENSE_RNA" or "COMPLEX". The writers
	 * compare it literally to choose which name, reference and state elements appear.
	 */
	protected String type;
	protected String name;
	/**
	 * Starts at 1, and only values above 1 are read, written or trigger a state element, so 1
	 * means no homodimer.
	 */
	protected int homodimer;
	protected boolean hypothetical;
	
	private Protein protein;
	/**
	 * Raw Vectors: modifications hold Modification objects and structuralStates hold
	 * StructuralState objects, so every use casts.
	 */
	private Vector modifications;
	protected Vector structuralStates;

	/**
	 * The four link fields are independent. Methods that pick one check them in different orders:
	 * protein, RNA, gene, antisense RNA in the getExtension methods, and gene, RNA, antisense RNA
	 * in resetModificationsTranscriptionsSize.
	 */
	private Gene gene;
	private RNA rna;
	private AntiSenseRNA antisenserna;

	/**
	 * Copied by deepClone but neither compared by equals nor written by either writer.
	 */
	protected String monoDirect = "";
	
	
	
	/**
	 * Ignores a null target or a null direction. When the target is a Tag, only a direction
	 * contained in Tag.AllAagDirect is stored and anything else keeps the current value. Any
	 * non-Tag object lets any non-null string through.
	 */
	public void setMonoDirect(Object obj, String direct) {
		if (obj == null) return;
		if (direct == null) return;
		if (obj instanceof Tag) {
			if (!Tag.AllAagDirect.contains(direct)) return;
		}

		monoDirect = direct;
	}

	/**
	 * Unchecked variant that deepClone uses to copy the value as it is, including the empty
	 * default.
	 */
	private void setMonoDirect(String direct) {
		monoDirect = direct;
	}

	public String getMonoDirect() {
		return monoDirect;
	}
	
	
	/**
	 * With these defaults, writeDOMTree emits only a class element and a name element, both with
	 * empty text, because an empty type matches none of the four linked types.
	 */
	public MonoSpeciesProperty()
	{
		type = "";
		name = "";
		homodimer = 1;
		hypothetical = false;

		protein = null;
		gene = null;
		rna = null;
		antisenserna = null;

		modifications = new Vector();
		structuralStates = new Vector();

		monoDirect = "";
	}

	public String toString()
	{
		return type + "," + name + "," + homodimer + "," + hypothetical + "," + "protein=" + protein;
	}

	public void setType(String type)
	{
		// Every value passes through SBFactory.filterSynonym, so getType may return something
		// other than the argument.
		this.type = SBFactory.filterSynonym(type);
	}

	public String getType()
	{
		return type;
	}

	public String getExtensionType()
	{
		// Returns the type of the first non-null link, checked in the order protein, RNA, gene,
		// antisense RNA. With no link it returns the class string.
		if (protein != null) return protein.getType();
		if (rna != null) return rna.getType();
		if (gene != null) return gene.getType();
		if (antisenserna != null) return antisenserna.getType();
		return type;
	}

	public String getExtensionId()
	{
		// Uses the same order as getExtensionType. With no link it returns the class string
		// instead of an id.
		if (protein != null) return protein.getId();
		if (rna != null) return rna.getId();
		if (gene != null) return gene.getId();
		if (antisenserna != null) return antisenserna.getId();
		return type;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setHomodimer(int homodimer)
	{
		this.homodimer = homodimer;
	}

	public int getHomodimer()
	{
		return homodimer;
	}

	public void setHypothetical(boolean hypothetical)
	{
		this.hypothetical = hypothetical;
	}

	public boolean getHypothetical()
	{
		return hypothetical;
	}

	/**
	 * Linking a non-null protein replaces name with the protein's name. Passing null unlinks it
	 * and keeps the current name. The gene, RNA and antisense RNA setters follow the same rule.
	 */
	public void setProtein(Protein protein)
	{
		this.protein = protein;
		if (protein != null) {
			name = protein.getName();
		}
	}

	public Protein getProtein()
	{
		return protein;
	}

	public void setGene(Gene gene)
	{
		this.gene = gene;
		if (gene != null) {
			name = gene.getName();
		}
	}

	public Gene getGene()
	{
		return gene;
	}

	public void setRNA(RNA rna)
	{
		this.rna = rna;
		if (rna != null) {
			name = rna.getName();
		}
	}

	public RNA getRNA()
	{
		return rna;
	}

	public void setAntiSenseRNA(AntiSenseRNA antisenserna)
	{
		this.antisenserna = antisenserna;
		if (antisenserna != null) {
			name = antisenserna.getName();
		}
	}

	public AntiSenseRNA getAntiSenseRNA()
	{
		return antisenserna;
	}

	/**
	 * Stores the caller's Vector itself, so later changes on either side are shared. deepClone
	 * relies on this to hand over its freshly built lists.
	 */
	public void setModifications(Vector modifications)
	{
		this.modifications = modifications; 
	}

	public Vector getModifications()
	{
		return modifications;
	}

	public void setStructuralStates(Vector structuralStates)
	{
		this.structuralStates = structuralStates; 
	}

	public Vector getStructuralStates()
	{
		return structuralStates;
	}

	/**
	 * The copy gets the scalar fields and monoDirect by value and shares the same linked objects.
	 * Its modification and structural state lists hold clones of each element, so editing a state
	 * in the copy leaves this instance untouched.
	 */
	public SpeciesProperty deepClone()
	{
		MonoSpeciesProperty property = new MonoSpeciesProperty();
		Vector v;

		property.setType(type);
		property.setName(name);
		property.setHomodimer(homodimer);
		property.setHypothetical(hypothetical);

		property.setMonoDirect(monoDirect);
		
		// These setters run after setName, so each non-null link overwrites the copied name with
		// its own. The last non-null link in the order protein, gene, RNA, antisense RNA decides
		// the final name.
		property.setProtein(protein);
		property.setGene(gene);
		property.setRNA(rna);
		property.setAntiSenseRNA(antisenserna);

		v = new Vector();
		for (int i = 0; i < modifications.size(); i++) {
			Modification m = (Modification)modifications.elementAt(i);
			Modification m2 = (Modification) m.clone();
			v.add(m2);
		}
		property.setModifications(v);

		v = new Vector();
		for (int i = 0; i < structuralStates.size(); i++) {
			StructuralState s = (StructuralState)structuralStates.elementAt(i);
			StructuralState s2 = (StructuralState) s.clone();
			v.add(s2);
		}
		property.setStructuralStates(v);

		return property;
	}

	/**
	 * Overloads rather than overrides Object.equals, so anything calling equals(Object) does not
	 * reach this method. monoDirect is not compared, and any other SpeciesProperty type gives
	 * false.
	 */
	public boolean equals(SpeciesProperty property)
	{
		if(property instanceof MonoSpeciesProperty){
			MonoSpeciesProperty target = (MonoSpeciesProperty)property;

			if(!target.getType().equals(type)) return false;
			if(!target.getName().equals(name)) return false;

			if(target.getHomodimer() != homodimer) return false;

			if(target.getHypothetical() != hypothetical) return false;

			// Each link must be present on both sides or absent on both. When both are present,
			// only the names are compared, not the identity of the objects.
			if (target.getProtein() == null && protein != null) return false;
			if (target.getProtein() != null && protein == null) return false;
			if (target.getGene() == null && gene != null) return false;
			if (target.getGene() != null && gene == null) return false;
			if (target.getRNA() == null && rna != null) return false;
			if (target.getRNA() != null && rna == null) return false;
			if (target.getAntiSenseRNA() == null && antisenserna != null) return false;
			if (target.getAntiSenseRNA() != null && antisenserna == null) return false;
			if (target.getProtein() != null && protein != null) {
				if (!target.getProtein().getName().equals(protein.getName())) return false;
			}
			if (target.getGene() != null && gene != null) {
				if (!target.getGene().getName().equals(gene.getName())) return false;
			}
			if (target.getRNA() != null && rna != null) {
				if (!target.getRNA().getName().equals(rna.getName())) return false;
			}
			if (target.getAntiSenseRNA() != null && antisenserna != null) {
				if (!target.getAntiSenseRNA().getName().equals(antisenserna.getName())) return false;
			}


			Vector targetModifications = target.getModifications();


			// Modifications whose state is "empty" are dropped from both sides first. For example,
			// a target [A phosphorylated, B empty] against [A phosphorylated] filters to one entry
			// each, and the comparison goes on.
			Vector realModifications1 = new Vector();
			for (int cnt = 0; cnt < targetModifications.size(); cnt++) {
				Modification m1 = (Modification)targetModifications.elementAt(cnt);
				if (m1.getState().equals("empty")) continue;
				realModifications1.add(m1);
			}
			Vector realModifications2 = new Vector();
			for (int cnt = 0; cnt < modifications.size(); cnt++) {
				Modification m2 = (Modification)modifications.elementAt(cnt);
				if (m2.getState().equals("empty")) continue;
				realModifications2.add(m2);
			}

			if (realModifications1.size() != realModifications2.size()) return false;

			// Each remaining target modification must match some modification here through
			// Modification.equals, at any position, so the order of the lists does not matter.
			for (int cnt = 0; cnt < realModifications1.size(); cnt++) {
				Modification m1 = (Modification)realModifications1.elementAt(cnt);
				Modification m2 = null;
				for (int i_cnt = 0; i_cnt < realModifications2.size(); i_cnt++) {
					Modification tmpm = (Modification)realModifications2.elementAt(i_cnt);
					if (tmpm.equals(m1)) {
						m2 = tmpm;
						break;
					}
				}

				if (m2 == null) return false;
			}





			// Structural states get the same "empty" filtering as modifications, but are then
			// compared pairwise at equal positions, so here the order does matter.
			targetModifications = target.getStructuralStates();


			realModifications1 = new Vector();
			for (int cnt = 0; cnt < targetModifications.size(); cnt++) {
				StructuralState m1 = (StructuralState)targetModifications.elementAt(cnt);
				if (m1.getState().equals("empty")) continue;
				realModifications1.add(m1);
			}
			realModifications2 = new Vector();
			for (int cnt = 0; cnt < structuralStates.size(); cnt++) {
				StructuralState m2 = (StructuralState)structuralStates.elementAt(cnt);
				if (m2.getState().equals("empty")) continue;
				realModifications2.add(m2);
			}

			if (realModifications1.size() != realModifications2.size()) return false;

			for (int cnt = 0; cnt < realModifications1.size(); cnt++) {
				StructuralState m1 = (StructuralState)realModifications1.elementAt(cnt);
				StructuralState m2 = (StructuralState)realModifications2.elementAt(cnt);
				if (!m1.equals(m2)) return false;
			}



			return true;
		}

		return false;
	}


	/**
	 * With no protein the list is cleared. Otherwise it is cut down to the protein's modification
	 * residue count and never grown. Returns true only when entries were dropped. For example, 4
	 * modifications and 3 residues gives setSize(3) and true, while 2 modifications and 3 residues
	 * stays unchanged and gives false.
	 */
	public boolean resetModificationsSize() {
		int prevSize = modifications.size();

		if (protein == null) {
			modifications.clear();
		} else {
			int mSize = modifications.size();
			int rSize = protein.getListOfModificationResidues().size(); 

			if (mSize > rSize) { 
				modifications.setSize(rSize);
			}
		}

		int afterSize = modifications.size();
		if (afterSize < prevSize) return true;
		return false;
	}



	/**
	 * Same rule as resetModificationsSize, with the protein's structural state list as the limit,
	 * and true returned only when the list shrank.
	 */
	public boolean resetStructuralStatesSize() {
		int prevSize = structuralStates.size();

		if (protein == null) {
			structuralStates.clear();
		} else {
			int mSize = structuralStates.size();
			int rSize = protein.getListOfStructuralStates().size(); 

			if (mSize > rSize) { 
				structuralStates.setSize(rSize);
			}
		}

		int afterSize = structuralStates.size();
		if (afterSize < prevSize) return true;
		return false;
	}


	/**
	 * The limit is the region count of the gene, or else the RNA, or else the antisense RNA. With
	 * none of these linked the list is cleared, even when a protein is linked. Returns true only
	 * when entries were dropped.
	 */
	public boolean resetModificationsTranscriptionsSize() {
		int prevSize = modifications.size();

		if (gene != null) {
			int mSize = modifications.size();
			int rSize = gene.getListOfRegions().size(); 

			if (mSize > rSize) { 
				modifications.setSize(rSize);
			}
		} else if (rna != null) {
			int mSize = modifications.size();
			int rSize = rna.getListOfRegions().size(); 

			if (mSize > rSize) { 
				modifications.setSize(rSize);
			}
		} else if (antisenserna != null) {
			int mSize = modifications.size();
			int rSize = antisenserna.getListOfRegions().size(); 

			if (mSize > rSize) { 
				modifications.setSize(rSize);
			}
		} else {
			modifications.clear();
		}
		
		int afterSize = modifications.size();
		if (afterSize < prevSize) return true;
		return false;
	}


	/**
	 * Only element children in the CellDesigner namespace are handled. Modifications and
	 * structural states are appended to the current lists without clearing them, so reading into a
	 * filled instance adds to its entries.
	 */
	public void readDOMTree(Element element)
	{
		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();
		for (int i = 0; i < childsize; i++) {
			Node node = childlist.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) continue;
			if (!node.getNamespaceURI().
					equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
			Element elem = (Element)node;
			String tag = elem.getLocalName();
			// setType filters again, so the class text passes through SBFactory.filterSynonym
			// twice.
			if (tag.equals("class")) {
				// An empty element has no first child, so an empty class element throws here.
				String str = elem.getFirstChild().getNodeValue();
				setType(SBFactory.filterSynonym(str));
			} else if (tag.equals("name")) {
				// An empty name element gives an empty name instead of a missing first child.
				String str = (elem.getFirstChild() == null) ? "" : elem.getFirstChild().getNodeValue();
				setName(str);
			} else if (tag.equals("hypothetical")) {
				// Boolean.valueOf gives true only for "true" in any case. Any other text gives
				// false.
				String str = elem.getFirstChild().getNodeValue();
				boolean b = Boolean.valueOf(str).booleanValue();
				setHypothetical(b);
			} else if (tag.equals("proteinReference")) {
				// All four reference kinds write this single field, so only the last one read is
				// kept. No linked object is set here.
				readingSomeId = (elem.getFirstChild() == null) ? "" : elem.getFirstChild().getNodeValue();
			} else if (tag.equals("geneReference")) {
				readingSomeId = (elem.getFirstChild() == null) ? "" : elem.getFirstChild().getNodeValue();
			} else if (tag.equals("rnaReference")) {
				readingSomeId = (elem.getFirstChild() == null) ? "" : elem.getFirstChild().getNodeValue();
			} else if (tag.equals("antisensernaReference")) {
				readingSomeId = (elem.getFirstChild() == null) ? "" : elem.getFirstChild().getNodeValue();
			} else if (tag.equals("state")) {
				NodeList grandchild = elem.getChildNodes();
				int grandchildsize = grandchild.getLength();
				for (int j = 0; j < grandchildsize; j++) {
					Node gnode = grandchild.item(j);
					if (gnode.getNodeType() != Node.ELEMENT_NODE) continue;
					if (!gnode.getNamespaceURI().
							equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
					// Only values above 1 are applied. A value of 1, zero, a negative number or
					// unparsable text keeps the current homodimer, and parse errors are swallowed.
					if (gnode.getLocalName().equals("homodimer")) {
						String str = gnode.getFirstChild().getNodeValue();
						try {
							int homodimer = Integer.parseInt(str);
							if (homodimer > 1) {
								setHomodimer(homodimer);
							}
						} catch (Exception ex) {}
					} else if (gnode.getLocalName().equals("listOfModification") ||
							gnode.getLocalName().equals("listOfModifications")) {
						// Both the singular and plural list names are accepted on input, while
						// both writers emit only the plural forms.
						NodeList grandgrandchild = gnode.getChildNodes();
						int ggchildsize = grandgrandchild.getLength();
						for (int k = 0; k < ggchildsize; k++) {
							Node ggnode = grandgrandchild.item(k);
							if (ggnode.getNodeType() != Node.ELEMENT_NODE) continue;
							if (!ggnode.getNamespaceURI().
									equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
							if (!ggnode.getLocalName().equals("modification")) continue;
							Element ggelem = (Element)ggnode;
							Modification m = new Modification();
							// The DOM returns an empty string for a missing attribute, so an
							// absent residue or state leaves the Modification's own default in
							// place.
							String residue = ggelem.getAttributeNS(null, "residue");
							if (!residue.equals("")) {
								m.setResidue(residue);
							}
							String state = ggelem.getAttributeNS(null, "state");
							if (!state.equals("")) {

								// histone states are read as empty
								if (state.trim().toLowerCase().startsWith("histon")) {
									m.setState("empty");

								} else {
									m.setState(state);
								}
							}

							modifications.add(m);
						}
					} else if (gnode.getLocalName().equals("listOfStructuralState") ||
							gnode.getLocalName().equals("listOfStructuralStates")) {
						NodeList grandgrandchild = gnode.getChildNodes();
						int ggchildsize = grandgrandchild.getLength();
						for (int k = 0; k < ggchildsize; k++) {
							Node ggnode = grandgrandchild.item(k);
							if (ggnode.getNodeType() != Node.ELEMENT_NODE) continue;
							if (!ggnode.getNamespaceURI().
									equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
							if (!ggnode.getLocalName().equals("structuralState")) continue;
							Element ggelem = (Element)ggnode;
							StructuralState s = new StructuralState();
							// Unlike a modification's state, this value is set even when the
							// attribute is missing, which leaves an empty string.
							String state = ggelem.getAttributeNS(null, "structuralState");
							s.setState(state);
							structuralStates.add(s);
						}
					}
				}
			}
		}
	}

	/**
	 * Holds the id from the last reference element readDOMTree met. readDOMTree never clears it,
	 * so it keeps the earlier id until clearReadingSomeId or setReadingSomeId is called.
	 */
	private String readingSomeId = "";
	
	public String getReadingSomeId() {
		return readingSomeId;
	}
	public void clearReadingSomeId() {
		readingSomeId = "";
	}
	public void setReadingSomeId(String id) {
		readingSomeId = id;
	}

	/**
	 * Appends children to the given node using its namespace URI and the prefix from
	 * ModelAnnotation.getOutputNamespace. Elements follow the order class, hypothetical, name,
	 * reference, state, the same order updateAnnotation uses.
	 */
	public void writeDOMTree(Node node)
	{
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		String ns = ModelAnnotation.getOutputNamespace();
		Element celem = doc.createElementNS(URI, ns + ":class");
		node.appendChild(celem);
		celem.appendChild(doc.createTextNode(type));
		// Written only when true. A missing element reads back as the default false.
		if (hypothetical) {
			Element helem = doc.createElementNS(URI, ns + ":hypothetical");
			node.appendChild(helem);
			helem.appendChild(doc.createTextNode(Boolean.toString(hypothetical)));
		}
		// The four linked types take their name from the linked object, so they get no name
		// element. Any other type, such as COMPLEX, writes its own name.
		if (!type.equals("PROTEIN") && !type.equals("GENE") && !type.equals("RNA") && !type.equals("ANTISENSE_RNA")) {
			Element nelem = doc.createElementNS(URI, ns + ":name");
			node.appendChild(nelem);
			nelem.appendChild(doc.createTextNode(name));
		}

		if (type.equals("PROTEIN")) {
			// A missing link still yields the reference element, with empty text. For example,
			// type PROTEIN with protein null writes an empty proteinReference.
			String proteinId = "";
			if (protein != null) {
				proteinId = protein.getId();
			}
			Element pelem = doc.createElementNS(URI, ns + ":proteinReference");
			node.appendChild(pelem);
			pelem.appendChild(doc.createTextNode(proteinId));
		}
		if (type.equals("GENE")) {
			String geneId = "";
			if (gene != null) {
				geneId = gene.getId();
			}
			Element pelem = doc.createElementNS(URI, ns + ":geneReference");
			node.appendChild(pelem);
			pelem.appendChild(doc.createTextNode(geneId));
		}
		if (type.equals("RNA")) {
			String rnaId = "";
			if (rna != null) {
				rnaId = rna.getId();
			}
			Element pelem = doc.createElementNS(URI, ns + ":rnaReference");
			node.appendChild(pelem);
			pelem.appendChild(doc.createTextNode(rnaId));
		}
		if (type.equals("ANTISENSE_RNA")) {
			String antisensernaId = "";
			if (antisenserna != null) {
				antisensernaId = antisenserna.getId();
			}
			Element pelem = doc.createElementNS(URI, ns + ":antisensernaReference");
			node.appendChild(pelem);
			pelem.appendChild(doc.createTextNode(antisensernaId));
		}

		// The state element is omitted entirely when homodimer is 1 and there are no
		// modifications and, for a protein, no structural states.
		boolean hasState = false;
		if (homodimer > 1) hasState = true;
		else if (type.equals("PROTEIN") && modifications.size() > 0) hasState = true;
		else if (type.equals("PROTEIN") && structuralStates.size() > 0) hasState = true;
		else if (type.equals("GENE") && modifications.size() > 0) hasState = true;
		else if (type.equals("RNA") && modifications.size() > 0) hasState = true;
		else if (type.equals("ANTISENSE_RNA") && modifications.size() > 0) hasState = true;
		if (!hasState)
			return;
	
		Element selem = doc.createElementNS(URI, ns + ":state");
		node.appendChild(selem);
		if (homodimer > 1) {
			Element homo = doc.createElementNS(URI, ns + ":homodimer");
			selem.appendChild(homo);
			homo.appendChild(doc.createTextNode(Integer.toString(homodimer)));
		}
		// Modifications are written only for the four linked types, and structural states only for
		// PROTEIN. For any other type these lists are kept in memory but not written here.
		if (type.equals("PROTEIN")) {
			if (modifications.size() > 0) {
				Element listelem = doc.createElementNS(URI, ns + ":listOfModifications");
				selem.appendChild(listelem);
				for (int i = 0; i < modifications.size(); i++) {
					Modification m = (Modification)modifications.elementAt(i);
					Element melem = doc.createElementNS(URI, ns + ":modification");
					listelem.appendChild(melem);
					melem.setAttributeNS(null, "residue", m.getResidue());
					melem.setAttributeNS(null, "state", m.getState());
				}
			}
			if (structuralStates.size() > 0) {
				Element listelem = doc.createElementNS(URI, ns + ":listOfStructuralStates");
				selem.appendChild(listelem);
				for (int i = 0; i < structuralStates.size(); i++) {
					StructuralState m = (StructuralState)structuralStates.elementAt(i);
					Element melem = doc.createElementNS(URI, ns + ":structuralState");
					listelem.appendChild(melem);
					melem.setAttributeNS(null, "structuralState", m.getState());
				}
			}
		}
		if ((type.equals("GENE") || type.equals("RNA") || type.equals("ANTISENSE_RNA")) && 
				modifications.size() > 0) {
			Element listelem = doc.createElementNS(URI, ns + ":listOfModifications");
			selem.appendChild(listelem);
			for (int i = 0; i < modifications.size(); i++) {
				Modification m = (Modification)modifications.elementAt(i);
				Element melem = doc.createElementNS(URI, ns + ":modification");
				listelem.appendChild(melem);
				melem.setAttributeNS(null, "residue", m.getResidue());
				melem.setAttributeNS(null, "state", m.getState());
			}
		}
	}

	/**
	 * Linear search that returns the first modification with that residue, or null when none
	 * matches. A modification whose residue is null never matches.
	 */
	public Modification findModification(String residue)
	{
		Modification modification=null;
		for(int i=0; i<modifications.size(); i++){
			String id=((Modification)modifications.get(i)).getResidue();
			if(residue.equals(id)){
				modification=(Modification)modifications.get(i);
				break;
			}
		}
		return modification;
	}

	/**
	 * Writes the same identity as writeDOMTree, but as text into buf, with the fixed celldesigner
	 * prefix instead of the configurable output namespace. Only the name passes through
	 * StringTool.toEscape. The speciesIdentity element is closed on the early return as well as at
	 * the end.
	 */
	public void updateAnnotation(StringBuffer buf) {
		buf.append("<celldesigner:speciesIdentity>\n");
		buf.append("<celldesigner:" + "class" + ">" + getType() + "</celldesigner:" + "class" + ">" + "\n");
		if (getHypothetical())
			buf.append("<celldesigner:" + "hypothetical" + ">" +
					getHypothetical() + "</celldesigner:" + "hypothetical" + ">" + "\n");
		if (!type.equals("PROTEIN") && !type.equals("GENE") && !type.equals("RNA") && !type.equals("ANTISENSE_RNA")) {
			buf.append("<celldesigner:" + "name" + ">" +
					StringTool.toEscape(getName()) + "</celldesigner:" + "name" + ">" + "\n");
		}

		if (type.equals("PROTEIN")) {
			String proteinId = "";
			if (getProtein() != null) {
				proteinId = getProtein().getId();
			}
			buf.append("<celldesigner:" + "proteinReference" + ">" +
					proteinId + "</celldesigner:" + "proteinReference" + ">" + "\n");
		}
		if (type.equals("GENE")) {
			String geneId = "";
			if (getGene() != null) {
				geneId = getGene().getId();
			}
			buf.append("<celldesigner:" + "geneReference" + ">" +
					geneId + "</celldesigner:" + "geneReference" + ">" + "\n");
		}
		if (type.equals("RNA")) {
			String rnaId = "";
			if (getRNA() != null) {
				rnaId = getRNA().getId();
			}
			buf.append("<celldesigner:" + "rnaReference" + ">" +
					rnaId + "</celldesigner:" + "rnaReference" + ">" + "\n");
		}
		if (type.equals("ANTISENSE_RNA")) {
			String antisensernaId = "";
			if (getAntiSenseRNA() != null) {
				antisensernaId = getAntiSenseRNA().getId();
			}
			buf.append("<celldesigner:" + "antisensernaReference" + ">" +
					antisensernaId + "</celldesigner:" + "antisensernaReference" + ">" + "\n");
		}

		// Structural states alone also cause a state element, for PROTEIN and, unlike
		// writeDOMTree, for COMPLEX.
		boolean hasState = false;
		if (homodimer > 1) hasState = true;
		else if (type.equals("PROTEIN") && modifications.size() > 0) hasState = true;
		else if (type.equals("PROTEIN") && structuralStates.size() > 0) hasState = true;
		else if (type.equals("COMPLEX") && structuralStates.size() > 0) hasState = true;
		else if (type.equals("GENE") && modifications.size() > 0) hasState = true;
		else if (type.equals("RNA") && modifications.size() > 0) hasState = true;
		else if (type.equals("ANTISENSE_RNA") && modifications.size() > 0) hasState = true;
		if (!hasState) {
			buf.append("</celldesigner:speciesIdentity>\n");
			return;
		}
		

		buf.append("<celldesigner:" + "state" + ">" + "\n");
		// Children keep the order homodimer, modifications, structural states, matching the order
		// writeDOMTree uses for a protein.
		if (homodimer > 1) {
			buf.append("<celldesigner:" + "homodimer" + ">" +
					homodimer + "</celldesigner:" + "homodimer" + ">" + "\n");
		}
		if (type.equals("PROTEIN")) {
			if (modifications.size() > 0) {
				buf.append("<celldesigner:listOfModifications>\n");
				for(int k = 0; k < modifications.size(); k++){
					Modification mod = (Modification)modifications.elementAt(k);
					buf.append("<celldesigner:modification" + " residue=\"" +
							mod.getResidue() + "\" " + "state" + "=\"" + mod.getState() + "\"/>\n");
				}
				buf.append("</celldesigner:listOfModifications>\n");
			}
			if (structuralStates.size() > 0) {
				buf.append("<celldesigner:listOfStructuralStates>\n");
				for(int k = 0; k < structuralStates.size(); k++){
					StructuralState s = (StructuralState)structuralStates.elementAt(k);
					buf.append("<celldesigner:structuralState" + " structuralState=\"" +
							s.getState() + "\"/>\n");
				}
				buf.append("</celldesigner:listOfStructuralStates>\n");
			}
		}
		if ((type.equals("GENE") || type.equals("RNA") || type.equals("ANTISENSE_RNA"))
				&& modifications.size() > 0) {
			buf.append("<celldesigner:listOfModifications>\n");
			for(int k = 0; k < modifications.size(); k++){
				Modification mod = (Modification)modifications.elementAt(k);
				buf.append("<celldesigner:modification" + " residue=\"" +
						mod.getResidue() + "\" " + "state" + "=\"" + mod.getState() + "\"/>\n");
			}			
			buf.append("</celldesigner:listOfModifications>\n");
		}

		// COMPLEX structural states are written only by this method, after any modification list,
		// so a complex with homodimer 1 and states still gets a state element here.
		if (type.equals("COMPLEX") && structuralStates.size() > 0) {
			if (structuralStates.size() > 0) {
				buf.append("<celldesigner:listOfStructuralStates>\n");
				for(int k = 0; k < structuralStates.size(); k++){
					StructuralState s = (StructuralState)structuralStates.elementAt(k);
					buf.append("<celldesigner:structuralState" + " structuralState=\"" +
							s.getState() + "\"/>\n");
				}
				buf.append("</celldesigner:listOfStructuralStates>\n");
			}
		}	

		buf.append("</celldesigner:state>\n");
		buf.append("</celldesigner:speciesIdentity>\n");
	}
	
	
	
	/**
	 * For the four linked types this returns the linked object's name at call time, or an empty
	 * string when nothing is linked. The setters, by contrast, copy the name only once when
	 * linking. Any other type returns the stored name.
	 */
	public String createSpeciesName() {
		if (type.equals("PROTEIN")) {
			if (protein == null) return "";
			return protein.getName();
		} else if (type.equals("GENE")) {
			if (gene == null) return "";
			return gene.getName();
		} else if (type.equals("RNA")) {
			if (rna == null) return "";
			return rna.getName();
		} else if (type.equals("ANTISENSE_RNA")) {
			if (antisenserna == null) return "";
			return antisenserna.getName();
		} 
		return name;
	}
	
}
