/*
 * Holds a protein's three Vector lists: modification residues, binding regions and structural
 * states. readListItem fills them one DOM item at a time, choosing the list by the pair of list
 * tag and item tag. updateAnnotation writes them back under the same tags, so the written XML can
 * be read again. deepClone gives each copy its own lists of duplicated items. The getters return
 * the live Vectors, so anything a caller adds or removes changes this protein and its next
 * annotation.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.w3c.dom.Element;

/**
 * A protein of the model: its type (GENERIC, RECEPTOR, ION_CHANNEL, TRUNCATED), its modification
 * residues, binding regions and structural states. Species of class PROTEIN refer to it.
 */
public class Protein extends AbstractBiomolecule {

	/**
	 * Holds ModificationResidue objects only; deepClone and updateAnnotation cast every element to
	 * that type.
	 */
	private Vector listOfModificationResidues = new Vector();
	/**
	 * Holds BindingRegion objects. The field is spelled Regiones, but the XML list tag is
	 * listOfBindingRegions.
	 */
	private Vector listOfBindingRegiones = new Vector();
	/**
	 * Holds StructuralState objects. Only their state string is read and written.
	 */
	private Vector listOfStructuralStates = new Vector();

	public Protein() {
		super("GENERIC");
	}

	public Vector getListOfModificationResidues() {
		return listOfModificationResidues;
	}

	public Vector getListOfBindingRegiones() {
		return listOfBindingRegiones;
	}

	public Vector getListOfStructuralStates() {
		return listOfStructuralStates;
	}

	/**
	 * A copy with copies of the residues, binding regions and structural states, and no
	 * references.
	 */
	public Protein deepClone() {
		Protein p = new Protein();
		// copyTo fills in the inherited fields. Each loop below then adds duplicates to the new
		// protein's own Vectors, so changing the copy's lists leaves this protein alone.
		copyTo(p);
		for (int i = 0; i < listOfModificationResidues.size(); i++) {
			p.listOfModificationResidues.add(((ModificationResidue) listOfModificationResidues.get(i)).deepClone());
		}
		for (int i = 0; i < listOfBindingRegiones.size(); i++) {
			p.listOfBindingRegiones.add(((BindingRegion) listOfBindingRegiones.get(i)).deepClone());
		}
		for (int i = 0; i < listOfStructuralStates.size(); i++) {
			// Structural states are duplicated through their clone method, not through a
			// deepClone.
			p.listOfStructuralStates.add(((StructuralState) listOfStructuralStates.get(i)).clone());
		}
		return p;
	}

	/**
	 * Any other pair of list tag and item tag is ignored. An unknown element therefore adds
	 * nothing and raises no error.
	 */
	protected void readListItem(String listTag, String itemTag, Element item) {
		if (listTag.equals("listOfModificationResidues") && itemTag.equals("modificationResidue")) {
			listOfModificationResidues.add(ModificationResidue.readDOMTree(item));
		} else if (listTag.equals("listOfBindingRegions") && itemTag.equals("bindingRegion")) {
			listOfBindingRegiones.add(BindingRegion.readDOMTree(item));
		} else if (listTag.equals("listOfStructuralStates") && itemTag.equals("structuralState")) {
			StructuralState s = new StructuralState();
			// Only the structuralState attribute is kept. It is written back escaped by
			// StringTool.toEscape in updateAnnotation.
			s.setState(item.getAttribute("structuralState"));
			listOfStructuralStates.add(s);
		}
	}

	/**
	 * Appends the celldesigner:protein element of p.
	 */
	public static void updateAnnotation(StringBuffer buf, Protein p) {
		p.appendStartTag(buf, "protein");
		// An empty list writes no wrapper element at all. Reading that XML back then leaves the
		// list empty, which is the same result.
		if (p.listOfModificationResidues.size() > 0) {
			buf.append("<celldesigner:listOfModificationResidues>\n");
			for (int i = 0; i < p.listOfModificationResidues.size(); i++) {
				((ModificationResidue) p.listOfModificationResidues.get(i)).updateAnnotation(buf);
			}
			buf.append("</celldesigner:listOfModificationResidues>\n");
		}
		if (p.listOfBindingRegiones.size() > 0) {
			buf.append("<celldesigner:listOfBindingRegions>\n");
			for (int i = 0; i < p.listOfBindingRegiones.size(); i++) {
				((BindingRegion) p.listOfBindingRegiones.get(i)).updateAnnotation(buf);
			}
			buf.append("</celldesigner:listOfBindingRegions>\n");
		}
		if (p.listOfStructuralStates.size() > 0) {
			buf.append("<celldesigner:listOfStructuralStates>\n");
			for (int i = 0; i < p.listOfStructuralStates.size(); i++) {
				StructuralState s = (StructuralState) p.listOfStructuralStates.get(i);
				buf.append("<celldesigner:structuralState structuralState=\"" + StringTool.toEscape(s.getState()) + "\"/>\n");
			}
			buf.append("</celldesigner:listOfStructuralStates>\n");
		}
		// The list elements go between appendStartTag and appendEndTag, so they end up nested
		// inside the protein element.
		p.appendEndTag(buf, "protein");
	}
}
