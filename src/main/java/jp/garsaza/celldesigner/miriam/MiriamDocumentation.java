/*
 * Turns the <documentation> children of a DOM element into a list of type/text pairs.
 * readingDOMTree creates one object per <documentation> child, taking the type attribute and the
 * value from MIRIAM.getElementValue. MiriamDatatype calls it for its <documentations> child.
 */
package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Class for a Documentation list in the MIRIAM</p>
 *
 */
public class MiriamDocumentation implements MiriamAtom {

	protected String type = null;

	protected String documentation = null;


	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public static final Vector<MiriamDocumentation> readingDOMTree(Element sourcedoc) throws Exception {
		if (sourcedoc == null) {
			return null;
		}
		Vector<MiriamDocumentation>tempDocumentations = new Vector<MiriamDocumentation>();
		NodeList childNodes = sourcedoc.getChildNodes();
		for (int i = 0, childCount = childNodes.getLength(); i < childCount ; i++) {
			Node childNode = childNodes.item(i);
			// Non-element nodes and children with other names are ignored, and entries keep
			// document order.
			if (childNode.getNodeType()==Element.ELEMENT_NODE) {
				String nodename = (String)childNode.getNodeName();
				if ("documentation".equals(nodename)) {
					MiriamDocumentation documentation = new MiriamDocumentation();
					NamedNodeMap map = childNode.getAttributes();
					if (map!=null) {
						for (int k=0;k<map.getLength();k++) {
							Node item = map.item(k);
							if ("type".equals(item.getNodeName())) {
								documentation.setType(item.getNodeValue());

							}
						}
					}
					documentation.setDocumentation(MIRIAM.getElementValue(childNode));
					tempDocumentations.add(documentation);
				}
			}
		}
		// An empty result becomes null rather than an empty vector, so callers must check for null
		// even when the element is valid but has no entries.
		if (tempDocumentations != null && tempDocumentations.size()>0) {
			return tempDocumentations;
		}else {
			return null;
		}

	}

}
