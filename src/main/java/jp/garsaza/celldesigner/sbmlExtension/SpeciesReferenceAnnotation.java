/*
 * Links an SBML species reference to a CellDesigner species alias. readDOMTree takes the alias id
 * from a DOM annotation into tmpAliasId and re-serializes other first-level elements into
 * bufAnnotation. updateAnnotation later rebuilds the reference's annotation from the alias name
 * followed by that saved text. update is the observer callback that sets the alias and writes the
 * matching species id onto the SimpleSpeciesReference given to setParentSBase, so setParentSBase
 * must be called before update.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.HashMap;
import java.util.Vector;

import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.sbml.Any;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SimpleSpeciesReference;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpeciesReferenceAnnotation implements Any,SBaseReferrerObserver{

	/**
	 * aliasを取得するための一時的なIDを保存する
	 */
	private String tmpAliasId = "";
	/**
	 * Set by readDOMTree from the text of a celldesigner alias element; only the id string is kept
	 * here, while the alias object itself arrives through update.
	 */
	public void setTmpAliasId(String aliasId){
		this.tmpAliasId = aliasId;
	}
	public String getTmpAliasId(){
		return tmpAliasId;
	}

	/*********************************************************************
	 * 属性
	 *********************************************************************/

	public String[] getAttributeNames(){
		return new String[] {"alias"};
	}
	public String[] getAttributeShortNames(){
		return new String[] {"alias"};
	}
	public int[] getAttributeColumnSizes(){
		return new int[] {110};
	}

	/**
	 * Returns one value to match the single "alias" attribute name: the alias name, or an empty
	 * string while no alias is set.
	 */
	public String[] getAttributeValues(){
		String aId = "";
		if(alias != null){
			aId = alias.getName();
		}
		return new String[] {aId};
	}


	public boolean hasValue(){
		if (alias != null) {
			return true;
		} else {
			return false;
		}
	}

	/*********************************************************************
	 * DOMTree読み込み、書き込み
	 *********************************************************************/

	public void readDOMTree(Element element) throws Exception {
		 Node topNode = element;

		NodeList childlistTop = topNode.getChildNodes();
		NodeList childlistCellD = null;
		NodeList childlist = null;

		// The scan covers at most two levels: the children of the given element, then the children
		// of a celldesigner:extension element; iLoopMax counts the passes down from 2.
		int iLoopMaxTimes = 2;
		int iLoopMax = iLoopMaxTimes;

		boolean bCellDVerMaxThan401 = false;

		childlist = childlistTop;
		while (true) {
			for (int nodes = 0, childsize = childlist.getLength(); nodes < childsize; nodes++) {
				Node node = childlist.item(nodes);

				// The extension element is matched by its literal "celldesigner" prefix and local
				// name, and its children become the list for the second pass.
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& ((Element) node).getPrefix() != null && ((Element) node).getPrefix().equals("celldesigner")
						&& ((Element) node).getLocalName() != null && ((Element) node).getLocalName().equals("extension")) {

					childlistCellD = node.getChildNodes();

		            // A null child list aborts the read with a plain exception.
		            if (childlistCellD != null && childlist.getLength() > 0 ) {
		            	;
					} else {
		                Exception ee = new Exception();
		                throw (ee);
					}

					// Setting this makes the outer loop run again over the extension's children.
					bCellDVerMaxThan401 = true;
				} else

             if (node.getNodeType() == Node.ELEMENT_NODE
                 && "http://www.sbml.org/2001/ns/celldesigner".equals(node.getNamespaceURI()))
            {
                Element elem = (Element)node;

                elem.getLocalName();
                // An alias element in the CellDesigner namespace supplies the text of its first
                // child as the temporary alias id.
                if(elem.getLocalName().equals("alias")){
                	String aliasId = elem.getFirstChild().getNodeValue();
                	setTmpAliasId(aliasId);
                }
            } else
            if (iLoopMax == iLoopMaxTimes && node.getNodeType() == Node.ELEMENT_NODE)
            {
            	// This branch runs only on the first pass, while iLoopMax is still 2. Here the
            	// xmlns: attributes of the element passed in are stored in hashLocalNS by prefix,
            	// so xmlns:foo="urn:x" gives key foo with value urn:x.
            	for (int i = 0; i < element.getAttributes().getLength(); i++) {
            		Node attr = element.getAttributes().item(i);
            		if (attr.getNodeName().indexOf("xmlns:") != -1) {
            			hashLocalNS.put(attr.getLocalName(), attr.getNodeValue());
            		}
				}

            	// The element is copied as text: start tag with prefix, escaped attributes, its
            	// subtree through readSomeAnnotation, then the end tag. An element with attributes
            	// gets ">\n" after them, while one without attributes gets ">" with no newline.
            	Element elem = (Element)node;
                String tag = elem.getLocalName();
                if (elem.getPrefix() != null) {
                	bufAnnotation.append("<" + elem.getPrefix() + ":" + tag);
				} else {
					bufAnnotation.append("<" + tag);
				}
                NamedNodeMap map = elem.getAttributes();
                if (map.getLength() == 0)
                    bufAnnotation.append(">");
                for (int i = 0; i < map.getLength(); i++)
                {
                    Node attr = map.item(i);
                    // Attribute values are written with quotes, ampersands and angle brackets
                    // escaped.
                    bufAnnotation.append(" " + attr.getNodeName() + "=\"" + StringTool.toEscape(attr.getNodeValue()) + "\"");
                    if (i + 1 >= map.getLength())
                        bufAnnotation.append(">\n");
                }

                readSomeAnnotation(elem);

                if (elem.getPrefix() != null) {
                    bufAnnotation.append("</" + elem.getPrefix() + ":" + tag + ">\n");
				} else {
					bufAnnotation.append("</" + tag + ">\n");
				}
            }
			}

			// With an extension found, the first pass ends with iLoopMax at 1, so the second pass
			// reads the alias but copies no foreign elements. After that pass iLoopMax reaches 0
			// and the loop exits. Without an extension the loop exits after the first pass.
			if (bCellDVerMaxThan401 == true) {
				childlist = childlistCellD;

				iLoopMax--;

				if (iLoopMax <= 0) {
					break;
				}
				continue;
			}

			break;
		}

		return;
	}

	/**
	 * Serialized foreign annotation text; readDOMTree appends to it and updateAnnotation copies it
	 * unchanged after the alias element.
	 */
	private StringBuffer bufAnnotation = new StringBuffer();
	/**
	 * Maps each namespace prefix declared on the read element to its URI.
	 */
	private HashMap hashLocalNS = new HashMap();

	public HashMap getLocalNS()
	{
		return hashLocalNS;
	}

	/**
	 * Depth-first recursive copy of a subtree into bufAnnotation. Elements are written like the
	 * top level, and comments are kept as <!-- -->. Other nodes that have a value are escaped and
	 * appended, except values that are empty or exactly "\n"; whitespace such as "\n  " is still
	 * kept.
	 */
	private void readSomeAnnotation(Element elem)
	{
        NodeList children = elem.getChildNodes();

        for (int j = 0; j < children.getLength(); j++)
        {
            Node pNode = children.item(j);

            if (pNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elem2 = (Element)pNode;
                String tag = elem2.getLocalName();
                if (elem2.getPrefix() != null) {
                    bufAnnotation.append("<" + elem2.getPrefix() + ":" + tag);
				} else {
					bufAnnotation.append("<" + tag);
				}
                NamedNodeMap map = elem2.getAttributes();
                if (map.getLength() == 0) {
                    bufAnnotation.append(">");
				}
                for (int i = 0; i < map.getLength(); i++)
                {
                    Node attr = map.item(i);
                    bufAnnotation.append(" " + attr.getNodeName() + "=\"" + StringTool.toEscape(attr.getNodeValue()) + "\"");
                    if (i + 1 >= map.getLength())
                        bufAnnotation.append(">\n");
                }

                readSomeAnnotation((Element)pNode);

                if (elem2.getPrefix() != null) {
                    bufAnnotation.append("</" + elem2.getPrefix() + ":" + tag + ">\n");
				} else {
					bufAnnotation.append("</" + tag + ">\n");
				}
            }
            else if (pNode.getNodeType() == Node.COMMENT_NODE) {
            	bufAnnotation.append("<!--" + pNode.getNodeValue() + "-->");
            }
            else if (pNode.getNodeValue() != null && !pNode.getNodeValue().equals("") && !pNode.getNodeValue().equals("\n")) {
            	bufAnnotation.append(StringTool.toEscape(pNode.getNodeValue()));
			}
        }
	}

	/**
	 * Appends an alias element holding the alias name. It uses the parent node's namespace URI and
	 * the prefix from ModelAnnotation.getOutputNamespace, and needs alias to be set.
	 */
	public void writeDOMTree(Node node)
	{
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		String ns = ModelAnnotation.getOutputNamespace();
		Element elem = doc.createElementNS(URI, ns + ":alias");
		node.appendChild(elem);

		elem.appendChild(doc.createTextNode(alias.getName()));
		return;
	}


	/*********************************************************************
	 * 終了
	 *********************************************************************/
	public void releaseAllMembers() {
		;
	}



	/*********************************************************************
	 * libSBML用
	 *********************************************************************/
	private SimpleSpeciesReference speciesReference = null;

	public void setParentSBase(SBase sbase) {
		this.speciesReference = (SimpleSpeciesReference) sbase;
	}

	/**
	 * When the alias sits inside a complex, the reference is moved to its container. If
	 * CelldUtil.getBottomParentComplex returns a complex from all parent complexes, that complex
	 * is used instead, and the species then comes from that alias's referring SBase.
	 */
	public void update(SBaseReferrer referrer, SBase sbase) {
		alias = (SpeciesAlias) referrer;
		if(alias.isIncludedInComplex()){
			alias = (SpeciesAlias) alias.getContainer();
			Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
			SpeciesAlias container = CelldUtil.getBottomParentComplex(vecContainers);
			if(container != null) {
				alias = container;
			}
			sbase = alias.getReferringSBase();
		}
		try {
			if (speciesReference == null) {
				throw new Exception("[" + this + ".update() ]: speciesReference is null.");
			}
		} catch (Exception e) {
		}
		// With no SBase the id stays empty, so the reference's species is set to "".
		String id = "";
		if (sbase != null) {
			Species s = (Species) sbase;
			id = s.getId();
		}
		speciesReference.setSpecies(id);
	}

	/**
	 * Clearing the alias makes hasValue false and turns updateAnnotation into a no-op.
	 */
	public void removed() {
		alias = null;
	}

	/*********************************************************************
	 * Alias
	 *********************************************************************/
	private SpeciesAlias alias = null;

	public SpeciesAlias getSpecieAlias() {
		return alias;
	}


	public void updateAnnotation(SimpleSpeciesReference sp, XMLNamespaces anntXmlNS)
	{
		StringBuffer buf = new StringBuffer();
		// The annotation is replaced only when an alias with an inner id exists; otherwise sp
		// keeps its current annotation. The string is parsed with the supplied namespaces, so the
		// celldesigner prefix must resolve.
		if (this != null && alias != null && alias.getInnerId() != null)
		{
			buf.append("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n");
			buf.append("<celldesigner:extension>");
			buf.append("<celldesigner:alias>" + alias.getName() + "</celldesigner:" + "alias>\n");

			buf.append(bufAnnotation.toString());
			buf.append("</celldesigner:extension>");
			buf.append("</annotation>");
			XMLNode annt = XMLNode.convertStringToXMLNode(buf.toString(),anntXmlNS);
			sp.setAnnotation(annt);
		}
		return;
	}
}
