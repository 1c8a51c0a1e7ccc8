package jp.garsaza.sbml.util;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Small DOM helpers. Element names are qualified names as written in the document, e.g.
 * "celldesigner:name".
 */
public class XMLUtil {

	private XMLUtil() {}

	/**
	 * Parses an XML file, namespace aware.
	 */
	public static Document readDocument(File file) throws Exception {
		return newBuilder().parse(file);
	}

	/**
	 * Parses XML text, namespace aware.
	 */
	public static Document readDocument(String xml) throws Exception {
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Even namespace aware, getNodeName returns the prefixed name, which the lookups below
		// match against.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	/**
	 * @return the first child element of node with the given name, or null
	 */
	public static Node getChildNode(Node node, String name) {
		if (node == null || name == null) {
			return null;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Matching is on the qualified name, so the same namespace under another prefix is not
			// found.
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Removes every child element of node with the given name.
	 */
	public static void removeChildNode(Node node, String name) {
		if (node == null || name == null) {
			return;
		}
		Node child = node.getFirstChild();
		while (child != null) {
			// Read the sibling before removing the child, since a removed node no longer links to
			// its siblings.
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				node.removeChild(child);
			}
			child = next;
		}
	}

	/**
	 * @return the value of the attribute, or "" if node is no element or lacks it
	 */
	public static String getAttributeValue(Node node, String name) {
		if (!(node instanceof Element)) {
			return "";
		}
		// DOM getAttribute gives "" for a missing attribute as well, so absent and empty look the
		// same.
		return ((Element) node).getAttribute(name);
	}

	/**
	 * @return the text and CDATA children of node joined, "" if it has none
	 */
	public static String getValue(Node node) {
		StringBuffer buf = new StringBuffer();
		if (node != null) {
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Only direct children count: text inside child elements and entity references is
				// left out.
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					buf.append(child.getNodeValue());
				}
			}
		}
		return buf.toString();
	}
}
