package jp.garsaza.celldesigner.miriam;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.garsaza.celldesigner.exception.MiriamException;
import jp.garsaza.sbml.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>The MIRIAM catalogue: the data types with their URIs and resources, read once from the
 * resource file miriam.xml beside this class (root element holding one &lt;datatype&gt; per data
 * type, read by MiriamDatatype).</p>
 */
public class MIRIAM {

	/** Resource file of the catalogue, relative to this class. */
	private static final String CATALOGUE_RESOURCE = "miriam.xml";

	/**
	 * The relations (qualifiers) a MIRIAM annotation may use, written "prefix:name" as they appear
	 * in an rdf:Description.
	 */
	public static final Vector<String> vectEnumerationRelationOfMIRIAM = new Vector<String>();
	static {
		vectEnumerationRelationOfMIRIAM.add("bqbiol:is");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:hasPart");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:isPartOf");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:isVersionOf");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:hasVersion");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:isHomologTo");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:isDescribedBy");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:isEncodedBy");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:encodes");
		vectEnumerationRelationOfMIRIAM.add("bqbiol:occursIn");
		vectEnumerationRelationOfMIRIAM.add("bqmodel:is");
		vectEnumerationRelationOfMIRIAM.add("bqmodel:isDescribedBy");
	}

	private static MIRIAM lastInstance = null;

	private Vector<MiriamDatatype> datatypes = null;

	/** Names of the data types, in the order of the data types. */
	public Vector<String> NamesOfMIRIAM = new Vector<String>();
	/** Every URI of every data type. */
	public Vector<String> UrisOfMIRIAM = new Vector<String>();
	public int iMinLengthOfUrisOfMIRIAM = 0;
	public int iMaxLengthOfUrisOfMIRIAM = 0;

	/**
	 * Returns the catalogue, reading it on the first call.
	 * @throws MiriamException when the catalogue cannot be read
	 */
	public static MIRIAM getLastInstance() throws MiriamException {
		// The instance is stored only after a full read, so a failed read leaves lastInstance null
		// and the next call reads again.
		if (lastInstance == null) {
			MIRIAM miriam = new MIRIAM();
			miriam.readCatalogue();
			lastInstance = miriam;
		}
		return lastInstance;
	}

	private void readCatalogue() throws MiriamException {
		InputStream in = MIRIAM.class.getResourceAsStream(CATALOGUE_RESOURCE);
		// getResourceAsStream gives null, not an exception, when the file is missing.
		if (in == null) {
			throw new MiriamException("MIRIAM catalogue " + CATALOGUE_RESOURCE + " not found.");
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Only element children are data types; whitespace text and comments between them
				// are skipped.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					MiriamDatatype.readingDOMTree(this, (Element) child);
				}
			}
			in.close();
		} catch (Exception e) {
			// Any failure while parsing, including one from MiriamDatatype, becomes a
			// MiriamException carrying only its message.
			throw new MiriamException("MIRIAM catalogue cannot be read: " + e.getMessage());
		}
		// names and uris are listed once the whole catalogue is read
		if (datatypes == null) {
			return;
		}
		// Starts at MAX_VALUE so the first URI sets the minimum; it is reset to 0 below when no
		// URI is found.
		iMinLengthOfUrisOfMIRIAM = Integer.MAX_VALUE;
		for (int i = 0; i < datatypes.size(); i++) {
			MiriamDatatype datatype = datatypes.get(i);
			NamesOfMIRIAM.add(datatype.getName());
			// A data type without URIs still adds its name, so NamesOfMIRIAM keeps one entry per
			// data type.
			if (datatype.getUris() == null) {
				continue;
			}
			for (int j = 0; j < datatype.getUris().size(); j++) {
				String uri = datatype.getUris().get(j).getUri();
				UrisOfMIRIAM.add(uri);
				if (uri.length() < iMinLengthOfUrisOfMIRIAM) iMinLengthOfUrisOfMIRIAM = uri.length();
				if (uri.length() > iMaxLengthOfUrisOfMIRIAM) iMaxLengthOfUrisOfMIRIAM = uri.length();
			}
		}
		if (UrisOfMIRIAM.size() == 0) {
			iMinLengthOfUrisOfMIRIAM = 0;
		}
	}

	public Vector<MiriamDatatype> getDatatypes() {
		return datatypes;
	}

	public void setDatatypes(Vector<MiriamDatatype> datatypes) {
		this.datatypes = datatypes;
	}

	public MiriamDatatype getDatatype(int index) {
		return datatypes.get(index);
	}

	/**
	 * Text held by an element (its text and CDATA children joined), trimmed. Null for a null
	 * node.
	 */
	public static String getElementValue(Node node) {
		return node == null ? null : XMLUtil.getValue(node).trim();
	}
}
