/*
 * Holds one datatype entry and fills it from a <datatype> DOM element. readingDOMTree copies four
 * attributes into string fields and adds the new object to the target MIRIAM's datatype list. It
 * then sends each known child element to one of three places: a plain value read, the shared
 * string-list reader, or the list readers of MiriamUri, MiriamDocumentation, MiriamResource and
 * MiriamAnnotation. MiriamAnnotationFormat also uses readingStringListFromDOMTree for its element
 * names.
 */
package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Class for a MIRIAM Datatype.</p>
 */
public class MiriamDatatype implements MiriamAtom {

	/**
	 * These fields come from attributes, and each stays null when its attribute is absent from the
	 * <datatype> tag.
	 */
	protected String id = null;
	protected String pattern = null;
	protected String obsolete = null;
	protected String replacement = null;

	/**
	 * These fields come from child elements and stay null when the child is absent. The uris,
	 * documentations and resources lists are also null when their wrapper holds no matching
	 * entries, while synonyms and tags get an empty vector in that case.
	 */
	protected String comment = null;
	protected String name = null;
	protected Vector<String> synonyms = null;
	protected String definition = null;
	protected Vector<MiriamUri> uris = null;
	protected Vector<MiriamDocumentation> documentations = null;
	protected Vector<MiriamResource> resources = null;
	protected Vector<String> tags = null;
	protected MiriamAnnotation annotation = null;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getObsolete() {
		return obsolete;
	}
	public void setObsolete(String obsolete) {
		this.obsolete = obsolete;
	}
	public String getReplacement() {
		return replacement;
	}
	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}


	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Vector<String> getSynonyms() {
		return synonyms;
	}
	public void setSynonyms(Vector<String> synonyms) {
		this.synonyms = synonyms;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public Vector<MiriamUri> getUris() {
		return uris;
	}
	public void setUris(Vector<MiriamUri> uris) {
		this.uris = uris;
	}
	public Vector<MiriamDocumentation> getDocumentations() {
		return documentations;
	}
	public void setDocumentations(Vector<MiriamDocumentation> documentations) {
		this.documentations = documentations;
	}
	public Vector<MiriamResource> getResources() {
		return resources;
	}
	public void setResources(Vector<MiriamResource> resources) {
		this.resources = resources;
	}

	public Vector<String> getTags() {
		return tags;
	}
	public void setTags(Vector<String> tags) {
		this.tags = tags;
	}
	public MiriamAnnotation getAnnotation() {
		return annotation;
	}
	public void setAnnotation(MiriamAnnotation annotation) {
		this.annotation = annotation;
	}


	/**
	 * A null target or source makes the call a no-op. Otherwise the parsed datatype is appended to
	 * targetMIRIAM's list, so nothing is returned and the caller reads the result from
	 * targetMIRIAM.
	 */
	public static final void readingDOMTree(MIRIAM targetMIRIAM, Element sourcedoc) throws Exception {
		if (targetMIRIAM == null) {
			return;
		}
		if (sourcedoc == null) {
			return;
		}
		// Reads a <datatype> element and appends it to the target's datatype list
		MiriamDatatype datatype = new MiriamDatatype();

		if (sourcedoc.getNodeType()==Element.ELEMENT_NODE) {
			Element elem = (Element)sourcedoc;
			String nodename = elem.getNodeName();
			if (nodename.equals("datatype")) {
				// The datatype goes into the list before its fields are set. Because the list
				// holds this same object, the fields filled in below are visible through
				// targetMIRIAM. When no list exists yet, a new one holding just this entry is
				// installed on the target.
				Vector<MiriamDatatype> datatypes = targetMIRIAM.getDatatypes();
				if (datatypes == null) {
					datatypes = new Vector<MiriamDatatype>();
					datatypes.add(datatype);
					targetMIRIAM.setDatatypes(datatypes);
				}else {
					datatypes.add(datatype);
				}

				// Attributes other than id, pattern, obsolete and replacement are ignored.
				NamedNodeMap map = elem.getAttributes();
				if (map!=null) {
					for (int k=0;k<map.getLength();k++) {
						Node item = map.item(k);
						if ("id".equals(item.getNodeName())) {
							datatype.setId(item.getNodeValue());
						}else if ("pattern".equals(item.getNodeName())) {
							datatype.setPattern(item.getNodeValue());
						}else if ("obsolete".equals(item.getNodeName())) {
							datatype.setObsolete(item.getNodeValue());
						}else if ("replacement".equals(item.getNodeName())) {
							datatype.setReplacement(item.getNodeValue());
						}
					}
				}
				NodeList childNodes = sourcedoc.getChildNodes();
				for (int i = 0, childCount = childNodes.getLength(); i < childCount ; i++) {
					Node childNode = childNodes.item(i);

					// Non-element children such as whitespace text are skipped, and unknown
					// element names are ignored. A repeated known child replaces the value set by
					// an earlier one.
					if (childNode.getNodeType()==Element.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						String childName = (String)childNode.getNodeName();
						if ("comment".equals(childName)) {
							datatype.setComment(MIRIAM.getElementValue(childNode));
						}else if ("name".equals(childName)) {
							datatype.setName(MIRIAM.getElementValue(childNode));
						}else if ("synonyms".equals(childName)) {
							Vector<String> synonyms = MiriamDatatype.readingStringListFromDOMTree("synonym",childElement);
							datatype.setSynonyms(synonyms);
						}else if ("definition".equals(childName)) {
							datatype.setDefinition(MIRIAM.getElementValue(childNode));
						}else if ("uris".equals(childName)) {
							Vector<MiriamUri> uris = MiriamUri.readingDOMTree(childElement);
							datatype.setUris(uris);
						}else if ("documentations".equals(childName)) {
							Vector<MiriamDocumentation> documentations = MiriamDocumentation.readingDOMTree(childElement);
							datatype.setDocumentations(documentations);
						}else if ("resources".equals(childName)) {
							Vector<MiriamResource> resources = MiriamResource.readingDOMTree(childElement);
							datatype.setResources(resources);
						}else if ("tags".equals(childName)) {
							Vector<String> tags = MiriamDatatype.readingStringListFromDOMTree("tag",childElement);
							datatype.setTags(tags);
						}else if ("annotation".equals(childName)) {
							MiriamAnnotation annotation = MiriamAnnotation.readingDOMTree(childElement);
							datatype.setAnnotation(annotation);
						}

					}
				}

			}
		}
	}


	/**
	 * Collects the value of each direct child of sourcedoc named tag, in document order. Returns
	 * null only for a null tag or source; otherwise it returns a vector that may be empty.
	 */
	public static final Vector<String> readingStringListFromDOMTree(String tag, Element sourcedoc) {

		if (tag == null) {
			return null;
		}
		if (sourcedoc == null) {
			return null;
		}

		Vector<String> strs = new Vector<String>();

		NodeList childlist = sourcedoc.getChildNodes();
		int childsize = childlist.getLength();
		for (int j=0;j<childsize;j++){
			Node node = childlist.item(j);
			if (node.getNodeType()==Element.ELEMENT_NODE) {
				Element elem = (Element)node;
				String tg = (String)elem.getNodeName();
				if (tag.equals(tg)) {
					// Only the first child node's value is taken, so an element whose first child
					// is another element yields a null value and is skipped.
					Node firstChild = elem.getFirstChild();
					String str = firstChild != null ? (String)firstChild.getNodeValue() : null;
					if (str != null) {
						// Whitespace-only text is dropped, but kept text is stored untrimmed:
						// <synonym> abc </synonym> adds " abc ", while <synonym>  </synonym> adds
						// nothing.
						if (!str.trim().equals("")) {
							strs.add(str);
						}
					}
				}
			}
		}
		return strs;
	}
}
