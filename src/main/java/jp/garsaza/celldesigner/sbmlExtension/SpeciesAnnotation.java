package jp.garsaza.celldesigner.sbmlExtension;

import java.util.HashMap;
import java.util.Vector;

import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ComplexSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the CellDesigner extension data of one species: its identity property (single species,
 * complex or heterodimer), its position relative to a compartment, the complex it belongs to, the
 * aliases that refer to it and the reactions it catalyses. readDOMTree fills these fields from an
 * annotation element. While doing so it keeps an rdf:RDF node, records xmlns declarations, and
 * re-serialises other top-level elements as text into bufAnnotation. There are three output paths:
 * writeDOMTree appends DOM children, updateAnnotation(StringBuffer, SpeciesAnnotation) writes
 * another instance's fields as text, and updateAnnotation(Species, XMLNamespaces) builds a whole
 * annotation string and sets it on a libSBML Species.
 */
public class SpeciesAnnotation implements Any {

	/**
	 * Each code maps one-to-one to a string in getPositionString and setPositionFromString.
	 */
	public static final int POS_NONE = 0;
	public static final int POS_OUTER_SURFACE = 1;
	public static final int POS_TRANSMEMBRANE = 2;
	public static final int POS_INNER_SURFACE = 3;
	public static final int POS_INSIDE = 4;
	public static final int POS_INSIDE_OF_MEMBRANE = 5;

	//Speciesの属性はAnnotationに集約
	private SpeciesProperty property = null;
	/**
	 * POS_NONE is the default, and every writer skips it.
	 */
	private int positionToCompartment = POS_NONE;
	/**
	 * The empty string means no enclosing complex, and writers leave the element out; writers call
	 * equals on this value, so it must not be null.
	 */
	private String complexSpecies = "";
	/**
	 * Holds each alias once; addReference filters duplicates with Vector.contains.
	 */
	private Vector referedAliases = new Vector();
	/**
	 * Expected to hold libSBML Reaction objects; writeDOMTree empties it and sets this field to
	 * null.
	 */
	private Vector catalizedReactions = null;
	/**
	 * The rdf:RDF node found by readDOMTree at whichever level it is scanned.
	 */
	private Node nodeForMiriam = null;
	
	/**
	 * The copy shares the same catalysed-reaction Vector and property object, because both setters
	 * assign references. So if writeDOMTree runs on either instance, the shared Vector is emptied
	 * for both. Aliases, the MIRIAM node and buffered annotation are not carried over.
	 */
	public SpeciesAnnotation copy(){
		SpeciesAnnotation newSA = new SpeciesAnnotation();
		newSA.setCatalizedReactions(this.catalizedReactions);
		newSA.setComplexSpecies(this.complexSpecies);
		newSA.setPositionToCompartment(this.positionToCompartment);
		newSA.setSpeciesProperty(this.getSpeciesProperty());
		return newSA;
	}
	
	public SpeciesAnnotation(){
	}
	
	//////////////////////////////////////////////////
	//アクセッサ
	public void setSpeciesProperty(SpeciesProperty property){
		this.property = property;
	}
	
	public SpeciesProperty getSpeciesProperty(){
		return property;
	}

	//////////////////////////////////////////////////
	public void addReference(SpeciesAlias alias) {
		if ( referedAliases.contains(alias)) {
			return;
		}
		referedAliases.add(alias);
	}
	
	public void removeReference(SpeciesAlias alias) {
		referedAliases.remove(alias);
	}
	
	public boolean hasReferences() {
		if ( referedAliases.size() > 0 ) {
			return true;
		}
		return false;
	}
	public Vector getReferingAliases() {
		// A shallow copy: callers can change the list they get without touching this one, but the
		// alias objects are shared.
		return (Vector) referedAliases.clone();
	}
		
	
	public void setCatalizedReactions(Vector catalizedReactions){
		this.catalizedReactions = catalizedReactions;	
	}
	
	public void setPositionToCompartment(int positionToCompartment){
		this.positionToCompartment = positionToCompartment;
	}
	
	public int getPositionToCompartment(){
		return positionToCompartment;
	}

	/**
	 * Codes outside 0..5 give "unknown", which setPositionFromString reads back as POS_NONE.
	 */
	public static String getPositionString(int pos){
		switch(pos){
			case POS_NONE  :return "none";
			case POS_OUTER_SURFACE: return "outerSurface";
			case POS_TRANSMEMBRANE: return "transmembrane";
			case POS_INNER_SURFACE: return "innerSurface";
			case POS_INSIDE: return "inside";
			case POS_INSIDE_OF_MEMBRANE: return "insideOfMembrane";
			default: return "unknown";
		}
	}
	
	public void setPositionFromString(final String str){
		// Matching is exact and case-sensitive, and anything unrecognised falls back to POS_NONE;
		// a null argument throws NullPointerException.
		if( str.equals("none") ){
			positionToCompartment = POS_NONE;
		}else if( str.equals("outerSurface") ){
			positionToCompartment = POS_OUTER_SURFACE;
		}else if( str.equals("transmembrane") ){
			positionToCompartment = POS_TRANSMEMBRANE;
		}else if( str.equals("innerSurface") ){
			positionToCompartment = POS_INNER_SURFACE;
		}else if( str.equals("inside") ){
			positionToCompartment = POS_INSIDE;
		}else if( str.equals("insideOfMembrane") ){
			positionToCompartment = POS_INSIDE_OF_MEMBRANE;
		}else{
			positionToCompartment = POS_NONE;				
		}
	}
	//////////////////////////////////////////////////
	public String[] getAttributeNames() 
	{
		// These three names line up with the pixel widths 60, 60 and 100 in
		// getAttributeColumnSizes.
		return new String[]{"class",  "positionToCompartment","included"};
	}

	public String[] getAttributeShortNames() 
	{
		return new String[]{"class",
								"positionToCompartment",
								"included"};
	}
	
	public int[] getAttributeColumnSizes() 
	{
		//pixel
		return new int[]{60, 60, 100};
	}

	public String[] getAttributeValues() 
	{
		// The "included" text comes from the first referring alias; if there is none, get(0)
		// throws and the value becomes "".
		if ( property instanceof MonoSpeciesProperty ) {
			String strIncluded = "";
			try{
				strIncluded = ComplexSpeciesAlias.getMembersRelationStr(this.getReferingAliases().get(0));
			}catch (Exception myErr) {
				strIncluded = "";
			}
			return new String[]{((MonoSpeciesProperty)property).getType(), 
							getPositionString(positionToCompartment),
							strIncluded};
			
		}
		else {
			// Used for any property that is not a MonoSpeciesProperty, including null, and
			// supplies two values where three column names exist.
			return new String[]{"HETERO_DIMER", 
							getPositionString(positionToCompartment)};
		}
	}
	
	public boolean hasValue() 
	{
		return true;
	}
	
	////////////////////////////////////
	//xml load/save
	
	
	public void readDOMTree( Element element ) throws Exception
	{
		// This local shadows the field, which is assigned only at the end, so an annotation with
		// no identity element keeps the earlier property.
		SpeciesProperty property = null;
		
		NodeList childlistTop = element.getChildNodes();
		NodeList childlistCellD = null;
		
		//1回は必ずTOPレベルをチェックする
		//celldesigner:extensionがあれば、その子要素も再チェックする
		NodeList childlist = null;

		int iLoopMaxTimes = 2;
		
		// 2 means the top-level pass. After a celldesigner:extension element is found, it drops to
		// 1 for a second pass over that element's children, and then to 0, which stops the loop.
		// Elements outside the CellDesigner namespace are buffered only while it is still 2.
		int iLoopMax = 2;
		boolean bCellDVerMaxThan401 = false;
		
		childlist = childlistTop;		
		
			while(true)
			{
				int childsize = childlist.getLength();
				
				for(int i = 0; i < childsize; i++)
				{
					Node node =  childlist.item(i);
					
				
					//Celldesignerバージョンごとに処理を書き分けたい
					if( node.getNodeType() == Node.ELEMENT_NODE
					&& ((Element)node).getPrefix() != null && ((Element)node).getPrefix().equals("celldesigner")
					&& ((Element)node).getLocalName() != null && ((Element)node).getLocalName().equals("extension")
					)
					{
						// Stores the extension's children for the second pass, and continue skips
						// the other branches for this node. If there are several extension
						// elements, the last one seen wins.
						childlistCellD = node.getChildNodes();
						if(childlistCellD != null && childlist.getLength() > 0)
						{
							bCellDVerMaxThan401 = true;
							continue;
						}
						else
						{
							throw new Exception();
						}
					}
					else if(node.getNodeName() != null && node.getNodeName().equals("rdf:RDF"))
					{
						// This is matched on the qualified name, so the prefix must be exactly
						// "rdf".
						this.nodeForMiriam = (Element)node;
					}
					else if (node.getNodeType() == Node.ELEMENT_NODE 
						&& "http://www.sbml.org/2001/ns/celldesigner".equals(node.getNamespaceURI()) ) {
						Element elem = (Element)node;
						String s;
						String tagName = elem.getLocalName();
						// The value is read from the first child node, so an element with no child
						// gives null here and the call throws.
						if ( elem.getLocalName().equals("positionToCompartment") ) {
							s = elem.getFirstChild().getNodeValue();
							setPositionFromString(s);
						}
						else if ( elem.getLocalName().equals("complexSpecies") ) {
							s = elem.getFirstChild().getNodeValue();
							this.complexSpecies = s;
						}
						else 
						//複合種とmonoで意味が大きく違いそう。
						//itemがたくさんあるので、今のとこTypeはmono扱い
						if ( elem.getLocalName().equals("speciesIdentity") ) {
							//valueのみタグに持たないmonoSpeciesProperty
							property = new MonoSpeciesProperty();
							// The identity is read as a single species first; the types COMPLEX
							// and COMPLEX_PACKED are then wrapped in a ComplexProperty.
							property.readDOMTree(elem);
								//TODO:複合種の時のオプションはあとで作る
							if ( ((MonoSpeciesProperty)property).getType().equals("COMPLEX") 
								|| ((MonoSpeciesProperty)property).getType().equals("COMPLEX_PACKED") ) {
								property = new ComplexProperty((MonoSpeciesProperty)property);
							}
						}
						else if ( elem.getLocalName().equals("heterodimerIdentity") ) {
							property = new ComplexSpeciesProperty();
							property.readDOMTree(elem);
						}
					}
					else if ( //onlyTop
						iLoopMax == 2 
						&& node.getNodeType() == Node.ELEMENT_NODE ) {//Annotation解読用
							
						// On each buffered element, the root element's xmlns: attributes are
						// copied into hashLocalNS keyed by local name, so repeated prefixes
						// overwrite with the same values.
						for(int k=0;k < element.getAttributes().getLength();k++)
						{
							Node n = element.getAttributes().item(k);
							 if(n.getNodeName().indexOf("xmlns:") != -1) 
							 {
								
								 hashLocalNS.put(n.getLocalName(), n.getNodeValue());
							 }
						}
						

						Element elem = (Element)node;
						String tagName = elem.getLocalName();
						
						if(elem.getPrefix() != null)
						{
							// Rebuilds the start tag as text, with attribute values escaped by
							// StringTool.toEscape. With attributes, the last one adds ">\n",
							// giving for example <x:a b="1">\n; with none, only ">" is added,
							// without a newline.
							bufAnnotation.append("<"+ elem.getPrefix() + ":" + tagName);
						}
						else
						{
							bufAnnotation.append("<"+ tagName);
						}
						NamedNodeMap map = elem.getAttributes();
						if(map.getLength() == 0) bufAnnotation.append(">");
						for(int k = 0; k < map.getLength(); k++) {
							Node nodes = map.item(k);
							bufAnnotation.append(" "+nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
							if(k + 1 >= map.getLength())
							{
								bufAnnotation.append(">" + "\n");
							}
						}
						
						// Appends the element's content recursively between its start and end
						// tags.
						readSomeAnnotation(elem);								

						if(elem.getPrefix() != null)
						{
							bufAnnotation.append("</" + elem.getPrefix() + ":" + tagName + ">" +"\n");
						}
						else
						{
							bufAnnotation.append("</" + tagName + ">" +"\n");
						}
					}
				}
			
				//2回までループさせる
				if(bCellDVerMaxThan401)
				{
					// Trace: pass 1 finds the extension, so iLoopMax goes 2→1 and pass 2 scans its
					// children; then 1→0 and the loop breaks. Without an extension element, it
					// breaks after pass 1.
					iLoopMax--;
					if(iLoopMax > 0)
					{
						childlist = childlistCellD;
					}
					else
					{
						break;
					}
				}
				else
				{
					break;
				}
			}
		
		if ( property != null ) {
			setSpeciesProperty(property);
		}
	}

	//ずーっと追加し続けるメソッドだから消さないこと
	private StringBuffer bufAnnotation = new StringBuffer();
	//ローカルのname space
	private HashMap hashLocalNS = new HashMap();
	
	public HashMap getLocalNS()
	{
		// Returns the live map, not a copy.
		return hashLocalNS;
	}
	
	/**
	 * Elements are written as start tag, content, end tag, and comments are copied unescaped.
	 * Other nodes with a value are escaped, except empty text and text that is exactly "\n";
	 * whitespace such as "\n\t" is kept.
	 */
	private void readSomeAnnotation(Element elem)
	{
			NodeList children = elem.getChildNodes();
			for(int j = 0; j < children.getLength(); j++)
			{
				Node pNode = children.item(j);
				if(pNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element elem2 = ((Element)pNode);
					String tagName = elem2.getLocalName();
					
					if(elem2.getPrefix() != null)
					{
						bufAnnotation.append("<"+ elem2.getPrefix() + ":" + tagName);
					}
					else
					{
						bufAnnotation.append("<"+ tagName);
					}
					
					NamedNodeMap map = elem2.getAttributes();
					if(map.getLength() == 0) bufAnnotation.append(">");
					for(int k = 0; k < map.getLength(); k++) 
					{
						Node nodes = map.item(k);
						bufAnnotation.append(" "+nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
						if(k + 1 >= map.getLength())
						{
							bufAnnotation.append(">" + "\n");
						}
					}
					
					readSomeAnnotation((Element)pNode);								

					if(elem2.getPrefix() != null)
					{
						bufAnnotation.append("</" + elem2.getPrefix() + ":" + tagName + ">"+ "\n");
					}
					else
					{
						bufAnnotation.append("</" + tagName + ">" + "\n");
					}
				}
				else if(pNode.getNodeType() == Node.COMMENT_NODE)
				{
					bufAnnotation.append("<!--" + pNode.getNodeValue() + "-->");
				}
				else 
				{
					if( pNode.getNodeValue() != null && !pNode.getNodeValue().equals("") && !pNode.getNodeValue().equals("\n"))
					{
						bufAnnotation.append(StringTool.toEscape(pNode.getNodeValue()));
					}
				}
			}				
	}
		
	public void writeDOMTree(Node node) 
	{
		// New elements use the namespace URI of the target node but take their prefix from
		// ModelAnnotation.getOutputNamespace(). They are appended in a fixed order: position,
		// complex, identity, catalysed reactions.
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		final String ns = ModelAnnotation.getOutputNamespace();
		
		//positionToCompartment
		if ( positionToCompartment != POS_NONE ) {
			Element elem = doc.createElementNS(URI, ns+":" +"positionToCompartment");
			node.appendChild(elem);
			elem.appendChild(doc.createTextNode(getPositionString(positionToCompartment)));
		}
		//complexSpecies
		if ( !complexSpecies.equals("") ) {
			Element elem = doc.createElementNS(URI, ns + ":" + "complexSpecies");
			node.appendChild(elem);
			elem.appendChild(doc.createTextNode(complexSpecies));
		}
		//speciesIdentity or heterodimerIdentity
		if ( property != null ) {
			if ( property instanceof MonoSpeciesProperty ) {
				Element propelem = doc.createElementNS(URI, ns+":"+"speciesIdentity");
				node.appendChild(propelem);
				property.writeDOMTree(propelem);
			}
			else {//heterodimer
				Element propelem = doc.createElementNS(URI, ns+":"+"heterodimerIdentity");
				node.appendChild(propelem);
				property.writeDOMTree(propelem);
			}
		}
		if ( catalizedReactions != null ) {
			if ( catalizedReactions.size() > 0 ) {
				Element listelem = doc.createElementNS(URI, ns+":"+"listOfCatalyzedReactions");
				node.appendChild(listelem);
				for ( int i = 0 ; i < catalizedReactions.size(); i++ ) {
					Reaction r = (Reaction)catalizedReactions.elementAt(i);
					Element caelem = doc.createElementNS(URI, ns+":"+"catalyzed");
					listelem.appendChild(caelem);
					// Each entry is cast to a libSBML Reaction, and only its id is written.
					caelem.setAttributeNS(null, "reaction", r.getId());
				}
			}
			// The list is cleared and dropped even when it is empty, so a second write emits no
			// catalysed reactions.
			catalizedReactions.clear();
			catalizedReactions = null;
		}
	}

	/**
	 * Every value is taken from spAnno, not from this instance, and the celldesigner: prefix is
	 * fixed. Unlike writeDOMTree, it leaves spAnno's reaction list in place.
	 */
	public void updateAnnotation(StringBuffer buf, SpeciesAnnotation spAnno)
	{
		//positionToCompartment
		if ( spAnno.getPositionToCompartment() != POS_NONE ) {
			
			buf.append("<" + "celldesigner:" + "positionToCompartment" + ">" + getPositionString(spAnno.getPositionToCompartment()) + "</" + "celldesigner:" + "positionToCompartment" + ">" + "\n");
		}
		//complexSpecies
		if ( !spAnno.getComplexSpecies().equals("") ) {
			buf.append("<" + "celldesigner:" + "complexSpecies" + ">" + spAnno.getComplexSpecies() + "</" + "celldesigner:" + "complexSpecies" + ">" + "\n");
		}
		//speciesIdentity or heterodimerIdentity
		if ( spAnno.getSpeciesProperty() != null ) {
			if ( spAnno.getSpeciesProperty() instanceof MonoSpeciesProperty ) {
				MonoSpeciesProperty property = ((MonoSpeciesProperty)spAnno.getSpeciesProperty());
				
				//speciesIndentity or complex対応
				property.updateAnnotation(buf);
			}
			else {//heterodimer
				ComplexSpeciesProperty property = ((ComplexSpeciesProperty)spAnno.getSpeciesProperty());
				property.updateAnnotation(buf);
			}
		}
		// An empty list writes nothing, not an empty listOfCatalyzedReactions element.
		if ( spAnno.catalizedReactions != null && spAnno.catalizedReactions.size() > 0 ) {
				buf.append("<" + "celldesigner:" + "listOfCatalyzedReactions" + ">" + "\n");
				for ( int i = 0 ; i < spAnno.catalizedReactions.size(); i++ ) {
					Reaction r = (Reaction)spAnno.catalizedReactions.elementAt(i);
					buf.append("<" + "celldesigner:" + "catalyzed" + " reaction=" + "\"" + r.getId() + "\"" + "/>" + "\n");
				}
				buf.append("</" + "celldesigner:" + "listOfCatalyzedReactions" + ">" + "\n");
		}
		return;
	}
	
	/**
	 * After this call the alias list is null, so addReference, removeReference, hasReferences and
	 * getReferingAliases throw.
	 */
	public void releaseAllMembers() {
		referedAliases.clear();
		referedAliases = null;
		property = null;
	}

	public String getComplexSpecies() {
		return complexSpecies;
	}
	
	public void setComplexSpecies(final String complexSpecies) {
		this.complexSpecies = complexSpecies;
	}

	public void setParentSBase(SBase sbase) {
		//なにもしない
	}
	
	@SuppressWarnings("restriction")
	public void updateAnnotation(Species species, org.sbml.libsbml.XMLNamespaces anntXmlNS)
	{
		// The MIRIAM data currently on the species is read first, because the annotation set at
		// the end replaces it.
		Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(species);
		StringBuffer buf = new StringBuffer();
		buf.append("<annotation xmlns:celldesigner=\""+"http://www.sbml.org/2001/ns/celldesigner"+"\">");
		buf.append("\n");
		// The extension block keeps the same field order and conditions as
		// updateAnnotation(StringBuffer, SpeciesAnnotation), but reads this instance.
		buf.append("<"+"celldesigner:" + "extension" + ">");
		//positionToCompartment
		if ( getPositionToCompartment() != POS_NONE ) {
			
			buf.append("<" + "celldesigner:");
			buf.append("positionToCompartment");
			buf.append(">");
			buf.append(getPositionString(getPositionToCompartment()));
			buf.append("</" + "celldesigner:"+"positionToCompartment"+">"+ "\n");
		}
		//complexSpecies
		if ( !getComplexSpecies().equals("") ) {
			buf.append("<" + "celldesigner:");
			buf.append("complexSpecies");
			buf.append(">");
			buf.append(getComplexSpecies());
			buf.append("</"+"celldesigner:"+"complexSpecies"+">" + "\n");
		}
		//speciesIdentity or heterodimerIdentity
		if ( getSpeciesProperty() != null ) {
			if ( getSpeciesProperty() instanceof MonoSpeciesProperty ) {
				MonoSpeciesProperty property = ((MonoSpeciesProperty)getSpeciesProperty());
				
				//speciesIndentity or complex対応
				property.updateAnnotation(buf);
			}
			else {//heterodimer
				ComplexSpeciesProperty property = ((ComplexSpeciesProperty)getSpeciesProperty());
				property.updateAnnotation(buf);
			}
		}
		if ( catalizedReactions != null && catalizedReactions.size() > 0 ) {
				buf.append("<" + "celldesigner:");
				buf.append("listOfCatalyzedReactions");
				buf.append(">" + "\n");
				for ( int i = 0 ; i < catalizedReactions.size(); i++ ) {
					Reaction r = (Reaction)catalizedReactions.elementAt(i);
					buf.append("<" + "celldesigner:");
					buf.append("catalyzed");
					buf.append(" reaction=\"");
					buf.append(r.getId());
					buf.append("\"/>\n");
				}
				buf.append("</" + "celldesigner:");
				buf.append("listOfCatalyzedReactions");
				buf.append(">\n");
		}
		buf.append("</"+"celldesigner:" + "extension" + ">");
		// MIRIAM content is added only when the species already carried some, and the buffer
		// returned by the helper replaces buf.
		if ( vecData != null && vecData.size() > 0 ) {
			buf = LibSBMLUtil.getMiriamValueFromMiriams(buf, species, vecData, true);
		}
		{
			// Foreign elements buffered by readDOMTree are added verbatim after the extension and
			// MIRIAM parts, so they are written back out unchanged.
			buf.append(bufAnnotation.toString());
		}
		
		buf.append("</annotation>");
	
		// The whole string is parsed with the given namespaces, and the result replaces the
		// species' annotation.
		XMLNode annt = org.sbml.libsbml.XMLNode.convertStringToXMLNode(buf.toString(),anntXmlNS); 
		species.setAnnotation(annt);
	}

	public Node getNodeForMiriam() {
		return nodeForMiriam;
	}

	public void setNodeForMiriam(Node nodeForMiriam) {
		this.nodeForMiriam = nodeForMiriam;
	}
	
	public StringBuffer getOtherAnnotation()
	{
		return bufAnnotation;
	}

	public void setOtherAnnotation(StringBuffer strBufAnnotation)
	{
		
		// Stores the caller's buffer itself, so later reads append into that same object.
		bufAnnotation = strBufAnnotation;
	}	
}
