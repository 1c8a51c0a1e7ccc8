/*
 * Builds a named list of element names from a <format> DOM element and gives position-based access
 * to it. readingDOMTree takes the name attribute, then passes each <elements> child to
 * MiriamDatatype.readingStringListFromDOMTree to collect its <element> strings.
 */
package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MiriamAnnotationFormat {
	protected String name = null;
	protected Vector<String> elements = null;
	public Vector<String> getElements() {
		return elements;
	}

	/**
	 * Returns null instead of throwing when the list is unset or empty, or when the index falls
	 * outside 0..size-1; with three entries, both index 3 and index -1 yield null.
	 */
	public String getElement(int index){
		if (elements != null && elements.size() > 0) {
			if (index >= 0 && index <= elements.size()-1) {
				return elements.get(index);
			}
		}
		return null;
	}

	public void setElements(Vector<String> elements) {
		this.elements = elements;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public static final MiriamAnnotationFormat readingDOMTree(Element sourcedoc) throws Exception {
		if (sourcedoc == null) {
			return null;
		}
		MiriamAnnotationFormat format = null;

		if (sourcedoc.getNodeType()==Element.ELEMENT_NODE) {
			Element elem = (Element)sourcedoc;
			String nodename = (String)sourcedoc.getNodeName();
			// Any other element name leaves format null, so the caller gets null for a node that
			// is not <format>.
			if ("format".equals(nodename)) {
				format = new MiriamAnnotationFormat();
				NamedNodeMap map = elem.getAttributes();
				if (map!=null) {
					for (int k=0;k<map.getLength();k++) {
						Node item = map.item(k);
						if ("name".equals(item.getNodeName())) {
							format.setName(item.getNodeValue());
						}
					}
				}

				NodeList childNodes = elem.getChildNodes();
				for (int i = 0, childCount = childNodes.getLength(); i < childCount ; i++) {
					Node childNode = childNodes.item(i);
					if (childNode.getNodeType()==Element.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						String childName = (String)childNode.getNodeName();
						// If several <elements> children appear, each call replaces the list, so
						// only the last one is kept.
						if ("elements".equals(childName)) {
							Vector<String> elementNames = MiriamDatatype.readingStringListFromDOMTree("element", childElement);
							format.setElements(elementNames);
						}
					}
				}

			}
		}
		return format;
	}

}
