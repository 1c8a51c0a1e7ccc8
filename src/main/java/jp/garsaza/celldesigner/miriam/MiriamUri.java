/*
 * Holds one URI with its type and deprecated flag, and builds a list of them from the <uri>
 * children of a DOM element. MiriamDatatype calls readingDOMTree for its <uris> child.
 */
package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Class for a URI in the list from the MIRIAM</p>
 *
 */
public class MiriamUri implements MiriamAtom {

	protected String type = null;
	/**
	 * Defaults to false and stays false when the deprecated attribute is absent.
	 */
	protected boolean deprecated = false;
 	protected String uri = null;

	public boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public static final Vector<MiriamUri> readingDOMTree(Element sourcedoc) throws Exception {
		if (sourcedoc == null) {
			return null;
		}
		Vector<MiriamUri>tempUris = new Vector<MiriamUri>();
		NodeList childNodes = sourcedoc.getChildNodes();
		for (int i = 0, childCount = childNodes.getLength(); i < childCount ; i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType()==Element.ELEMENT_NODE) {
				String nodename = (String)childNode.getNodeName();
				if ("uri".equals(nodename)) {
					MiriamUri uri = new MiriamUri();
					NamedNodeMap map = childNode.getAttributes();
					if (map!=null) {
						for (int k=0;k<map.getLength();k++) {
							Node item = map.item(k);
							if ("type".equals(item.getNodeName())) {
								uri.setType(item.getNodeValue());

							}else if ("deprecated".equals(item.getNodeName())) {
								boolean deprecated = false;
								if (item.getNodeValue() != null) {
									// Case is ignored after trimming, so " TRUE " sets the flag,
									// while "yes", "1" or an empty value leave it false.
									if (item.getNodeValue().trim().toLowerCase().equals("true")) {
										deprecated = true;
									}
								}
								uri.setDeprecated(deprecated);
							}
						}
					}
					// The URI text is the element's value. Like the other list readers, the method
					// returns null rather than an empty vector when no <uri> child is present.
					uri.setUri(MIRIAM.getElementValue(childNode));
					tempUris.add(uri);
				}
			}
		}
		if (tempUris != null && tempUris.size()>0) {
			return tempUris;
		}else {
			return null;
		}

	}

}
