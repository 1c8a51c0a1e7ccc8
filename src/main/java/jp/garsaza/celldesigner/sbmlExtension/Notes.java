/*
 * Holds SBML notes for CellDesigner as two strings: text, the body content of the XHTML html
 * element this class writes itself, and otherText, any other elements of the notes kept verbatim.
 * readDOMTree and readDOMTreeReturnString split a notes element's children into these two strings.
 * They serialize each child with a JAXP Transformer and strip wrapper tags and the XML declaration
 * with regular expressions. writeDOMTree rebuilds the html wrapper around text, appends otherText
 * and parses the result back into DOM nodes, while getCDNotes turns both strings into a libSBML
 * XMLNode. Copies are made field by field in clone and copyContentsOf.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Container for notes.
 * The notes must be expressed with XHTML rules.
 */
public class Notes extends jp.garsaza.sbml.Notes {

    /**
     * Comment text placed inside the html element built by writeDOMTree and getCDNotes;
     * readDOMTreeReturnString only takes an html element as the editable notes when it has a
     * direct comment child equal to this string.
     */
    static final String CellDesignersNotesDeclaration = "Notes by CellDesigner";
    /**
     * Appended to the parse error thrown by writeDOMTree, since text is written into the body as
     * is and must already be well-formed XHTML.
     */
    private static final String xhtmlHints =
            "Hints for the correct XHTML: \n"
            + "Characters \"&\", \"<\"(not for tags), and \">\"(not for tags) should be written as "
            + "\"&amp;\", \"&lt;\", and \"&gt;\" respectively.\n"
            + "Other issues related to XHTML tags and attributes are found in the XHTML 1.0 specification"
            + " at http://www.w3.org/TR/xhtml1/.";
    
    /**
     * Serialized elements of the notes other than the chosen html element, concatenated in
     * document order and written back after the html element; empty when there are none.
     */
    private String otherText = "";

   
    
    /**
     * Returns if this has values.
     * @return true if this has values, false if not.
     */
    public boolean hasValue() {
        // Neither string is trimmed here, so whitespace-only content still counts as a value.
        if (this.text.equals("") && otherText.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Fills text and otherText from the children of a notes element; when there is no element
     * child at all, only the first text child becomes text and otherText is left as it was.
     */
    public void readDOMTree(Element element) throws Exception {
        NodeList childlist = element.getChildNodes();
        int childsize = childlist.getLength();

        Node listNode = null;
        boolean existElement = false;

        // First pass: records whether any element child exists and remembers the XHTML html
        // element; with several, the last one wins because the loop does not stop early.
        for (int j = 0; j < childsize; j++) {
            Node temp = childlist.item(j);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                existElement = true;
                if ("http://www.w3.org/1999/xhtml".equals(temp.getNamespaceURI()) && temp.getLocalName() == "html") {
                    listNode = temp;
                }
            }
        }
        if (existElement) {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            // Second pass: each element child is serialized on its own; for the remembered html
            // element only its first XHTML body element is serialized, so the head and the html
            // wrapper are dropped.
            for (int j = 0; j < childsize; j++) {
                Node temp = childlist.item(j);
                if (temp.getNodeType() == Node.ELEMENT_NODE) {
                    Element tempelem = (Element) temp;
                    Node serializedNode = null;
                    if (temp == listNode) {
                        NodeList bodyelem = tempelem.getElementsByTagNameNS("http://www.w3.org/1999/xhtml", "body");
                        serializedNode = bodyelem.item(0);
                    }
                    else {
                        serializedNode = temp;
                    }
                    DOMSource domsrc = new DOMSource(serializedNode);
                    StringWriter sw = new StringWriter();
                    transformer.transform(domsrc, new StreamResult(sw));
                    String serialized = sw.toString();

                    // Removes the XML declaration the Transformer writes in front of the output:
                    // the lazy match runs from <? up to the next <, which is put back, so a
                    // declaration followed by <p>hi</p> becomes <p>hi</p>.
                    serialized = serialized.replaceFirst("<\\?[^<]*?<", "<");
                    if (temp == listNode) {
                        // remove the first <body> and last </body> because those tags will be added at writeDOMTree().
                        serialized = serialized.replaceFirst("<body>\\s*", "");
                        serialized = serialized.replaceFirst("</body>\\s*", "");
                        this.text = serialized.trim();
                        
                        // A second round of stripping covers a body that carries the XHTML
                        // namespace declaration: a self-closed empty body becomes an empty string,
                        // otherwise the opening tag and the first closing tag are removed.
                        serialized = serialized.replaceFirst("<body xmlns=\"http://www.w3.org/1999/xhtml\"\\s*/>", "");
                        serialized = serialized.replaceFirst("<body xmlns=\"http://www.w3.org/1999/xhtml\">", "");
                        serialized = serialized.replaceFirst("</body>\\s*", "");
                        // Indentation whitespace in front of line breaks and links is removed,
                        // e.g. a newline and spaces followed by <br/> become just <br/>.
                        serialized = serialized.replaceAll("\\s+<br/>", "<br/>");
                       serialized = serialized.replaceAll("\\s+<a", "<a");
                      this.text = serialized.trim();

                    }
                    else {
                        // Elements other than the html body are appended without a separator, each
                        // trimmed of surrounding whitespace.
                        otherText += serialized.trim();
                    }
                }
            }
        }
        else {
        	
            // no elements: use the first text node
            for (int j = 0; j < childsize; j++) {
                Node temp = childlist.item(j);
                if (temp.getNodeType() == Node.TEXT_NODE) {
                    listNode = temp;
                    break;
                }
            }
            if (listNode != null) {		// may be a null node
                this.text = listNode.getNodeValue();
            }
        }
    }
    
    /**
     * Splits the children like readDOMTree, but an html element is only taken as the notes body
     * when it directly contains the CellDesigner declaration comment; otherText is appended to,
     * not replaced, and its final value is returned.
     */
    public String readDOMTreeReturnString(Element element) throws Exception {
        NodeList childlist = element.getChildNodes();
        int childsize = childlist.getLength();

        Node listNode = null;
        boolean existElement = false;

        for (int j = 0; j < childsize; j++) {
            Node temp = childlist.item(j);
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                existElement = true;
                if ("http://www.w3.org/1999/xhtml".equals(temp.getNamespaceURI()) && temp.getLocalName() == "html") {
                    Element elem = (Element) temp;
                    NodeList childs = elem.getChildNodes();
                    // The break only leaves this inner loop, so a later html element that also
                    // carries the declaration replaces the earlier choice.
                    for (int k = 0; k < childs.getLength(); k++) {
                        Node nn = (Node) childs.item(k);
                        if (nn.getNodeType() == Node.COMMENT_NODE) {
                            if (nn.getNodeValue().equals(CellDesignersNotesDeclaration)) {
                                listNode = temp;
                                break;
                            }
                        }
                        
                    }
                }
            }
        }
        if (existElement) {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            for (int j = 0; j < childsize; j++) {
                Node temp = childlist.item(j);
                if (temp.getNodeType() == Node.ELEMENT_NODE) {
                    Element tempelem = (Element) temp;
                    Node serializedNode = null;
                    if (temp == listNode) {
                        NodeList bodyelem = tempelem.getElementsByTagNameNS("http://www.w3.org/1999/xhtml", "body");
                        serializedNode = bodyelem.item(0);
                    }
                    else {
                        serializedNode = temp;
                    }
                    DOMSource domsrc = new DOMSource(serializedNode);
                    StringWriter sw = new StringWriter();
                    transformer.transform(domsrc, new StreamResult(sw));
                    String serialized = sw.toString();

                    // Strips the XML declaration as in readDOMTree.
                    serialized = serialized.replaceFirst("<\\?[^<]*?<", "<");
                    if (temp == listNode) {
                        // remove the first <body> and last </body> because those tags will be added at writeDOMTree().
                        serialized = serialized.replaceFirst("<body( xmlns=\"http://www.w3.org/1999/xhtml\")?\\s*/?>\\s*", "");
                        serialized = serialized.replaceFirst("</body>\\s*", "");
                        this.text = serialized.trim();

                    }
                    else {
                        otherText += serialized.trim();
                    }
                }
            }
        }
        else {
        	
            // no elements: use the first text node
            for (int j = 0; j < childsize; j++) {
                Node temp = childlist.item(j);
                if (temp.getNodeType() == Node.TEXT_NODE) {
                    listNode = temp;
                    break;
                }
            }
            if (listNode != null) {             // may be a null node
                this.text = listNode.getNodeValue();
            }
        }
        
        return otherText;
    }
    
	/**
	 * Appends the notes to node as DOM nodes: an html element with the declaration comment and
	 * text as its body when text is non-empty, followed by the otherText elements. node must
	 * belong to a document, because a Document node has no owner document to import into.
	 */
	public void writeDOMTree(Node node) throws Exception {
        Document doc = node.getOwnerDocument();

		StringWriter sw = new StringWriter();
        BufferedWriter bw = new BufferedWriter(sw);
		try {
			if (! this.text.equals("")) {
		        bw.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
                bw.newLine();
		        bw.write("<!--");
		        bw.write(CellDesignersNotesDeclaration);
		        bw.write("-->");
                bw.newLine();
		        bw.write("<body>");
                bw.newLine();
                bw.write(this.text.trim());
                bw.newLine();
                bw.write("</body>");
                bw.newLine();
		        bw.write("</html>");
                bw.newLine();
			}
			if (! otherText.equals("")) {
                bw.write(otherText.trim());
                bw.newLine();
			}
			bw.flush();
		}
		catch (IOException e) {
			throw e;
		}

        DocumentFragment docfrag = null;
        // A single root makes the html element and the otherText elements one well-formed
        // document; with both strings empty the root is empty and nothing is added.
        String fragment = "<fragments>" + sw.toString() + "</fragments>";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document d = factory.newDocumentBuilder().parse(new InputSource(new StringReader(fragment)));
            // Nodes from a separate builder belong to another document, so the root is imported
            // into node's document before its children are moved into the fragment one at a time.
            Node fnode = doc.importNode(d.getDocumentElement(), true);
            docfrag = doc.createDocumentFragment();
            while (fnode.hasChildNodes()) {
                docfrag.appendChild(fnode.removeChild(fnode.getFirstChild()));
            }
        }
        catch (SAXException e) {
            // A SAXException means the assembled string is not well-formed XML, e.g. a bare & in
            // text; the message is extended with the XHTML hints.
            String errorMsg = "Invalid Notes text: (Notes text should be XHTML elements.)\n" + e.getMessage();
            throw new Exception(errorMsg + "\n" + xhtmlHints);
        }
        catch (ParserConfigurationException e) {
            throw e;
        }
        catch (IOException e) {
            throw e;
        }

        // Appending the fragment moves all its children under node in order.
        node.appendChild(docfrag);
	}
    
    
    /**
     * Replaces the text with the given one and clears the other text.
     * @param text the new text
     */
    public void mergeText(String text) {
        // Uses the inherited setter for text and drops otherText, so writeDOMTree and getCDNotes
        // afterwards produce only the html notes.
        super.setText(text);
        this.otherText = "";
    }
    
    public jp.garsaza.sbml.Notes createCopy() {
        return (jp.garsaza.celldesigner.sbmlExtension.Notes)clone();
    }

    /**
     * Builds a new Notes carrying both strings; since strings are immutable, the copy and this
     * object change independently.
     */
    public Object clone() {
        Notes n = new Notes();
        n.setText(this.text);
        n.setOtherText(this.otherText);
        return n;
    }

    private void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    /**
     * Overwrites both strings of this object with those of n; n itself is unchanged.
     */
    public void copyContentsOf(Notes n) {
        setText(n.text);
        setOtherText(n.otherText);
    }


    /**
     * Replaces the notes of sbase with what getCDNotes builds, which also merges and clears
     * otherText when it parses.
     */
    public void updateNotes(SBase sbase) {
        sbase.setNotes(getCDNotes(sbase));
    }

    /**
     * Builds libSBML notes for sbase from the inherited conversion of text and merges otherText
     * into them when it is present and converts; returns null for a null sbase.
     */
    public XMLNode getCDNotes(SBase sbase) {
        if (sbase == null) {
            return null;
        }
        XMLNode cdnotes = super.getCDNotes(sbase);
        if (otherText == null || otherText.equals("")) {
            return cdnotes;
        }
        String s = otherText;
        XMLNode other_xn = XMLNode.convertStringToXMLNode(s);
        // If otherText cannot be converted, the result omits it and this object keeps it.
        if (other_xn == null) {
            return cdnotes;
        }
        // Without notes from text, an html skeleton with the declaration comment, an empty head
        // and an empty body is built to receive otherText.
        if (cdnotes == null) {  
        	StringBuffer buf = new StringBuffer();
        	buf.append("<notes>");
            buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        	buf.append("<!--");
            buf.append(CellDesignersNotesDeclaration);
        	buf.append("-->");
        	buf.append("<head><title/></head>");
        	buf.append("<body>\n");
        	buf.append("</body>");
        	buf.append("</html>");
        	buf.append("</notes>");
        	cdnotes = XMLNode.convertStringToXMLNode(buf.toString());
        }
        // After the merge the notes are set on sbase directly and otherText is cleared, so a later
        // call does not merge the same content again.
        LibSBMLUtil.mergeNotesToCDNotes(other_xn, cdnotes);
        sbase.setNotes(cdnotes);
        sbase.setNotes(XMLNode.convertXMLNodeToString(cdnotes));
        setOtherText("");
        return cdnotes;
    }

}
