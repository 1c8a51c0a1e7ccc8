/*
 * Holds the CellDesigner extension data of an SBML compartment: a display name, the compartment
 * aliases that refer to it, an rdf:RDF node for MIRIAM data, and a text copy of foreign annotation
 * elements. readXML or readDOMTree fill these fields from a parsed annotation. Unknown elements
 * are serialized into bufAnnotation, and their namespace declarations go into hashLocalNS.
 * updateAnnotation later rebuilds a libSBML annotation from the name, the MIRIAM data and that
 * saved text, while writeXML and writeDOMTree emit only the name element.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.XMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompartmentAnnotation implements Any
{

	private String compartmentName;
	/**
	 * Compartment aliases that refer to this compartment; it starts empty and is null after
	 * releaseAllMembers, so the alias methods must not be called after that.
	 */
	private Vector referedAliases;

	public CompartmentAnnotation()
	{
		super();
		this.compartmentName = "";
		this.referedAliases = new Vector();
	}

	public void setCompartmentName(String compartmentName)
	{
		this.compartmentName = compartmentName;
	}

	public String getCompartmentName()
	{
		return this.compartmentName;
	}

	public void addReference(CompartmentAlias ca)
	{
		this.referedAliases.add(ca);
	}

	public void removeReference(CompartmentAlias ca)
	{
		this.referedAliases.remove(ca);
	}

	public boolean hasReferences()
	{
		if (this.referedAliases.size() > 0)
			return true;
		return false;
	}

	public Vector getReferingAliases()
	{
		// Returns a shallow copy, so callers can add or remove entries without changing this list,
		// though the alias objects themselves are shared.
		return (Vector) this.referedAliases.clone();
	}

	//--------------------------------------------------------------
	// jp.garsaza.sbml.Any インターフェースの実装
	//--------------------------------------------------------------
	public String[] getAttributeNames()
	{
		return new String[0];
	}

	public String[] getAttributeShortNames()
	{
		return new String[0];
	}

	public int[] getAttributeColumnSizes()
	{
		return new int[0];
	}

	public String[] getAttributeValues()
	{
		return new String[0];
	}

	public boolean hasValue()
	{
		// A fresh instance has an empty name, so it reports no value until a non-empty name is
		// read or set.
		return !(this.compartmentName.equals(""));
	}

	public void readXML(Node compartmentNode) throws Exception
	{
		// Reads only the name child under the input namespace prefix; a missing element or empty
		// text leaves the current name unchanged.
		String prefix = ModelAnnotation.getInputNamespace() + ":";
		Node nameNode = XMLUtil.getChildNode(compartmentNode, prefix + "name");
		if (nameNode != null)
		{
			Node flagNode = nameNode.getFirstChild();
			String str = (flagNode == null) ? "" : flagNode.getNodeValue();
			if (!str.equals(""))
			{
				try
				{
					this.compartmentName = str;
				}
				catch (Exception e)
				{ /* empty */
				}
			}
		}

	}

	public void readDOMTree(Element elemTop) throws Exception
	{
		// Walks the children of elemTop; if a celldesigner:extension child is found it makes a
		// second pass over that element's children, otherwise it stops after one pass.
		// CellDesigner-namespace elements named name set the compartment name, and an rdf:RDF
		// element is kept as nodeForMiriam. Any other element is copied as text into
		// bufAnnotation, but only during the first pass.
		NodeList childlistTop = null;
		NodeList childlistCellD = null;
		NodeList childlist = elemTop.getChildNodes();
		childlistTop = childlist;

		int iLoopMaxTimes = 2;
		int iLoopMax = 2;
		boolean bCellDVerMaxThan401 = false;
		// first pass over the annotation itself, second pass over the celldesigner:extension children
		while (iLoopMax > 0)
		{
			int childsize = childlist.getLength();
			for (int i = 0; childsize > i; i++)
			{
				Node item = childlist.item(i);
				// The extension test comes first, so an extension element is never handled by the
				// later branches, even if it is in the CellDesigner namespace.
				if (item.getNodeType() == Node.ELEMENT_NODE && ((Element) item).getPrefix() != null && ((Element) item).getPrefix().equals("celldesigner") && ((Element) item).getLocalName() != null && ((Element) item).getLocalName().equals("extension"))
				{
					childlistCellD = item.getChildNodes();
					if (childlistCellD != null && childlist.getLength() > 0)
						bCellDVerMaxThan401 = true;
					else
						throw (new Exception());
				}
				else if (item.getNodeName() != null && item.getNodeName().equals("rdf:RDF"))
				{
					//自分がみるタグでないがここに入ってくるものもある。
					nodeForMiriam = (Element) item;
				}
				else if (item.getNodeType() == Node.ELEMENT_NODE && "http://www.sbml.org/2001/ns/celldesigner".equals(item.getNamespaceURI()))
				{
					//自分のタグ

					if (item.getLocalName().equals("name"))
					{
						String str = "";
						Node flagNode = item.getFirstChild();
						if (flagNode != null)
							str = flagNode.getNodeValue();
						if (!str.equals(""))
						{
							try
							{
								this.compartmentName = str;
							}
							catch (Exception e)
							{ /* empty */
							}
						}
					}
				}
				else if (iLoopMax == 2 && item.getNodeType() == Node.ELEMENT_NODE)
				{
					//自分のタグ以外

					for (int j = 0; j < elemTop.getAttributes().getLength(); j++)
					{
						// Each foreign element re-reads every xmlns: declaration on elemTop into
						// hashLocalNS, keyed by the attribute's local name, so repeats only
						// overwrite the same entries.
						Node n = elemTop.getAttributes().item(j);
						if (n.getNodeName().indexOf("xmlns:") != -1)
							hashLocalNS.put(n.getLocalName(), n.getNodeValue());
					}

					// With no attributes the start tag is closed with '>' directly, otherwise with
					// '>' and a newline after the last escaped attribute; e.g. element a:b with
					// attribute c=1 and one empty child x yields <a:b c="1">, newline, <x></x>,
					// newline, </a:b>, newline.
					Element elem = (Element) item;
					String tag = elem.getLocalName();
					if (elem.getPrefix() != null)
						bufAnnotation.append("<" + elem.getPrefix() + ":" + tag);
					else
						bufAnnotation.append("<" + tag);
					NamedNodeMap map = elem.getAttributes();
					if (map.getLength() == 0)
						bufAnnotation.append(">");
					for (int k = 0; k < map.getLength(); k++)
					{
						Node nodes = map.item(k);
						bufAnnotation.append(" " + nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
						if ((k + 1) >= map.getLength())
							bufAnnotation.append(">\n");
					}
					readSomeAnnotation(elem);
					if (elem.getPrefix() != null)
						bufAnnotation.append("</" + elem.getPrefix() + ":" + tag + ">\n");
					else
						bufAnnotation.append("</" + tag + ">\n");
				}
			}
			if (bCellDVerMaxThan401 == true)
			{
				// After the second pass the flag is still set, so this branch runs again and takes
				// iLoopMax to zero, which ends the loop.
				childlist = childlistCellD;
				iLoopMax--;
			}
			else
				break;
		}
	}

	private StringBuffer bufAnnotation = new StringBuffer();
	private HashMap hashLocalNS = new HashMap();

	public HashMap getLocalNS()
	{
		return hashLocalNS;
	}

	/**
	 * Recursively appends the children of elem in the same start-tag format as readDOMTree and
	 * copies comments as they are. Text is appended escaped unless it is null, empty or exactly
	 * one newline, so other whitespace is kept.
	 */
	private void readSomeAnnotation(Element elem)
	{
		NodeList children = elem.getChildNodes();

		for (int j = 0; j < children.getLength(); j++)
		{
			Node pNode = children.item(j);
			if (pNode.getNodeType() == Node.ELEMENT_NODE)
			{
				//　子の子
				Element elem2 = (Element) pNode;
				String tag = elem2.getLocalName();
				if (elem2.getPrefix() != null)
					bufAnnotation.append("<" + elem2.getPrefix() + ":" + tag);
				else
					bufAnnotation.append("<" + tag);

				NamedNodeMap map = elem2.getAttributes();
				if (map.getLength() == 0)
					bufAnnotation.append(">");
				for (int i = 0; i < map.getLength(); i++)
				{
					Node nodes = map.item(i);
					bufAnnotation.append(" " + nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
					if ((i + 1) >= map.getLength())
						bufAnnotation.append(">\n");
				}
				readSomeAnnotation((Element) pNode);
				if (elem2.getPrefix() != null)
					bufAnnotation.append("</" + elem2.getPrefix() + ":" + tag + ">\n");
				else
					bufAnnotation.append("</" + tag + ">\n");

			}
			else if (pNode.getNodeType() == Node.COMMENT_NODE)
			{
				bufAnnotation.append("<!--" + pNode.getNodeValue() + "-->");
			}
			else
			{
				//　子の子の値
				if (pNode.getNodeValue() != null && !pNode.getNodeValue().equals("") && !pNode.getNodeValue().equals("\n"))
					bufAnnotation.append(StringTool.toEscape(pNode.getNodeValue()));
			}

		}

	}

	/**
	 * Emits the name on one line inside a name element with the output namespace prefix, the
	 * counterpart of readXML.
	 */
	public void writeXML(String indent, PrintWriter out)
	{
		String prefix = ModelAnnotation.getOutputNamespace() + ":";
		String tag = prefix + "name";
		String s = "<" + tag + ">" + this.compartmentName + "</" + tag + ">";
		out.println(indent + s);
	}

	public void writeDOMTree(Node nodeTop)
	{
		Document doc = nodeTop.getOwnerDocument();
		String URI = nodeTop.getNamespaceURI();
		String prefix = ModelAnnotation.getOutputNamespace();
		// The new element takes nodeTop's namespace URI but the output prefix, and the name
		// becomes its only text child.
		Element item = doc.createElementNS(URI, prefix + ":" + "name");
		nodeTop.appendChild(item);
		item.appendChild(doc.createTextNode(this.compartmentName));
	}

	public void releaseAllMembers()
	{
		this.referedAliases.clear();
		this.referedAliases = null;
	}

	//	--------------------------------------------------------------
	//	jp.garsaza.sbml.Any インターフェースの実装
	//	--------------------------------------------------------------

	public void setParentSBase(SBase newSBase)
	{

	}

	//Original Members
	public void updateAnnotation(Compartment com, XMLNamespaces anntXmlNS)
	{

		// With no name nothing is set, so the saved foreign annotation and MIRIAM data are not
		// pushed to the compartment either.
		if (this.compartmentName == null || this.compartmentName.equals(""))
			return;

		Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(com);

		StringBuffer buf = new StringBuffer();

		buf.append("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">");
		buf.append("\n");
		buf.append("<celldesigner:extension>");
		buf.append("<celldesigner:");
		buf.append("name" + ">");
		buf.append(StringTool.toEscape(this.compartmentName));
		buf.append("</celldesigner:");
		buf.append("name" + ">\n");
		buf.append("</celldesigner:extension>");

		//annot for miriam is surrounded by </rdf:RDF>
		if (vecData != null && vecData.size() > 0)
		{
			// MIRIAM data read from the compartment's current annotation is added after the
			// extension block by LibSBMLUtil.
			buf = LibSBMLUtil.getMiriamValueFromMiriams(buf, com, vecData, true);
		}

		buf.append(bufAnnotation.toString());
		buf.append("</annotation>");

		// The assembled string is parsed with the given namespaces and set as the compartment's
		// annotation.
		XMLNode annt = XMLNode.convertStringToXMLNode(buf.toString(), anntXmlNS);
		com.setAnnotation(annt);

	}

	public Node getNodeForMiriam()
	{
		return nodeForMiriam;
	}

	public void setNodeForMiriam(Node nodeForMiriam)
	{
		this.nodeForMiriam = nodeForMiriam;
	}

	public StringBuffer getOtherAnnotation()
	{
		// Returns the live buffer, so anything a caller appends ends up in the next
		// updateAnnotation output.
		return bufAnnotation;
	}

	public void setOtherAnnotation(StringBuffer strBufAnnotation)
	{
		bufAnnotation = strBufAnnotation;
	}

	private Node nodeForMiriam = null;

}
