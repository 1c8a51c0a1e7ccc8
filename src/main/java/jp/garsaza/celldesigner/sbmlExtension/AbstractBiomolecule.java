package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.sbml.util.XMLUtil;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbmlConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common part of Protein, Gene, RNA and AntiSenseRNA: an SBML species-like object (id and name are
 * its SBML ones) with a type, notes, and the species aliases that refer to it. Each kind is kept
 * in the model annotation as one element (celldesigner:protein, celldesigner:gene, ...) holding
 * its list of residues or regions and its notes.
 */
public abstract class AbstractBiomolecule extends Species implements Biomolecule {

	private String type;
	private Vector referedAliases = new Vector();
	/** Content of the XHTML body of the notes. */
	private String notesText = "";

	protected AbstractBiomolecule(String type) {
		// An SBML Level 2 Version 4 species object.
		super(2, 4);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * A null type keeps the current one, so a new molecule keeps the type of its kind.
	 */
	public void setType(String type) {
		if (type != null) {
			this.type = type;
		}
	}

	public void addReference(SpeciesAlias alias) {
		// Each alias is kept once.
		if (referedAliases.contains(alias)) {
			return;
		}
		referedAliases.add(alias);
	}

	public void removeReference(SpeciesAlias alias) {
		referedAliases.remove(alias);
	}

	public boolean hasReferences() {
		return referedAliases.size() > 0;
	}

	/**
	 * A shallow copy, so callers may remove references while walking it.
	 */
	public Vector getReferences() {
		return (Vector) referedAliases.clone();
	}

	/**
	 * Keeps the notes text (the XHTML body content, plain text allowed) that is written with this
	 * object into the model annotation.
	 */
	public int setNotes(String notes) {
		notesText = (notes == null) ? "" : notes;
		// Always reports success; the text is kept in notesText, not passed on to libSBML.
		return libsbmlConstants.LIBSBML_OPERATION_SUCCESS;
	}

	/** The notes text kept with this object (see setNotes). */
	public String getNotesString() {
		return notesText;
	}

	/**
	 * Equal only to the same SBML object; anything that is not an SBase is unequal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SBase)) {
			return false;
		}
		return super.equals(obj);
	}

	/**
	 * Reads this object from its element in the model annotation: the id, name and type
	 * attributes, the notes, and the lists of residues or regions.
	 */
	public void readDOMTree(Element element) throws Exception {
		// An empty id attribute keeps the current id; the name is set even when empty.
		if (!element.getAttribute("id").equals("")) {
			setId(element.getAttribute("id"));
		}
		setName(element.getAttribute("name"));
		// An empty type attribute keeps the type of the kind.
		if (!element.getAttribute("type").equals("")) {
			type = element.getAttribute("type");
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// Children are matched by local name, so prefixed and unprefixed tags read the same.
			String tag = localName(child);
			if (tag.equals("notes")) {
				Notes notes = new Notes();
				notes.readDOMTree((Element) child);
				notesText = notes.getText();
			} else {
				// Every child other than notes is taken as a list; each of its element children
				// goes to readListItem with the list's tag.
				NodeList items = child.getChildNodes();
				for (int j = 0; j < items.getLength(); j++) {
					if (items.item(j).getNodeType() == Node.ELEMENT_NODE) {
						readListItem(tag, localName(items.item(j)), (Element) items.item(j));
					}
				}
			}
		}
	}

	/**
	 * Reads one item of a list child (for instance a modificationResidue of
	 * listOfModificationResidues).
	 */
	protected abstract void readListItem(String listTag, String itemTag, Element item);

	static String localName(Node node) {
		if (node.getLocalName() != null) {
			return node.getLocalName();
		}
		String name = node.getNodeName();
		// Without namespace processing the local name is null, so the prefix is cut:
		// "celldesigner:notes" gives "notes". With no colon, indexOf gives -1 and the whole name
		// is kept.
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Copies id, name, type and notes; the references stay with this object.
	 */
	protected void copyTo(AbstractBiomolecule target) {
		target.setId(getId());
		target.setName(getName());
		target.type = type;
		target.notesText = notesText;
	}

	protected void appendStartTag(StringBuffer buf, String tag) {
		// The name is escaped; id and type are written as they are.
		buf.append("<celldesigner:" + tag + " id=\"" + getId() + "\" name=\""
				+ StringTool.toEscape(getName()) + "\" type=\"" + type + "\">\n");
	}

	/**
	 * Writes the notes, if any, and closes the element.
	 */
	protected void appendEndTag(StringBuffer buf, String tag) {
		// Notes of only whitespace are not written.
		if (!notesText.trim().equals("")) {
			buf.append("<celldesigner:notes>\n");
			buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
			buf.append("<!--" + Notes.CellDesignersNotesDeclaration + "-->\n");
			buf.append("<body>\n");
			// Notes that parse as XML inside a body are written as markup; any other text is
			// escaped so the output stays XML.
			buf.append(isWellFormed(notesText) ? notesText : StringTool.toEscape(notesText));
			buf.append("\n");
			buf.append("</body>\n");
			buf.append("</html>");
			buf.append("</celldesigner:notes>\n");
		}
		buf.append("</celldesigner:" + tag + ">\n");
	}

	private static boolean isWellFormed(String text) {
		try {
			// Wrapped in one body element, so plain text and several top-level elements still
			// parse.
			XMLUtil.readDocument("<body>" + text + "</body>");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
