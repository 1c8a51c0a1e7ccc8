/*
 * Reads the CellDesigner layout annotation of one SBML reaction, turns it into drawable reaction
 * links, and writes those links back as annotation. readDOMTree walks the annotation DOM and keeps
 * the relevant celldesigner elements, plus the reaction name, type, offset and line style, in
 * fields. It also copies any other top-level annotation markup as text into bufAnnotation. One of
 * the two build methods then turns those stored elements into a base ReactionLink, extra reactant
 * and product links, modification links and, in the alias-based builder, logic-gate links.
 * writeDOMTree or updateAnnotation serialise the links held in the fields, so a build must run
 * before either writer dereferences baseLink. lineColor and lineWidth are read from the document
 * first and then reused as per-link scratch values during a build.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkPosition;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Any so the reaction's annotation can appear in an attribute table (one "type" column)
 * as well as be read from and written to SBML.
 */
public class ReactionAnnotation implements Any {

  /**
   * Kept in step with the libSBML reaction name at the start of each build: an empty value is
   * filled from the reaction, and a non-empty value fills an empty reaction name.
   */
  private String reactionName = "";
  /**
   * Symbol code passed to SBFactory.createSymbol to build the base link; setType maps null to "",
   * so this field is never null.
   */
  private String type = "";
  /**
   * Main link of the reaction. It is set by the builders and read by both writers; the alias-based
   * builder may replace it with a logic-gate link.
   */
  private ReactionLink baseLink = null;
  /**
   * ReactionLink objects for extra reactants that join the base link, filled by the builders and
   * written as listOfReactantLinks.
   */
  private Vector addReactantLinks = new Vector();
  /**
   * ReactionLink objects for extra products that leave the base link, filled by the builders and
   * written as listOfProductLinks.
   */
  private Vector addProductLinks = new Vector();
  /**
   * Modification links filled by the builders. releaseAllMembers sets it to null.
   */
  private Vector modificationLinks = new Vector();
  /**
   * The following DOM nodes are captured by readDOMTree and consumed later by the builders; each
   * stays null when its element is absent.
   */
  private Node nodeListOfReactantLinks = null;
  private Node nodeListOfProductLinks = null;
  private Node nodeListOfModifications = null;
  /**
   * rdf:RDF element, turned into MIRIAM annotation on the reaction by
   * buildReactionLinksByDOMTreeNew.
   */
  private Node nodeResourceOfDescriptionOfReaction = null;
  /**
   * listOfGateMember element; when present it takes precedence over listOfModification in
   * buildReactionLinksByDOMTreeNew.
   */
  private Node nodeListOfBaseLinkGate = null;
  /**
   * Alias id from regulationTarget; the builders look it up among the base link targets to set
   * oldLineIndex.
   */
  private String targetAliasId = null;
  /**
   * Position of the regulation target among the base link targets, or -1 when unknown;
   * createLineIndex uses it as the arm for links that carry no targetLineIndex attribute.
   */
  private int oldLineIndex = -1;
  /**
   * Raw editPoints text, a space-separated list of "x,y" pairs that buildEditPointsByString
   * parses.
   */
  private String editPoints = null;
  private Element elementForEditPoints;
  /**
   * Parent of the connectScheme element; getConnectPolicy and getRectangleIndex search its
   * children for connectScheme again.
   */
  private Element elementForReactionAnnotation;
  /**
   * Offset of the base symbol read from the offset element; 0,0 means no offset is applied.
   */
  private double offsetX = 0.0;
  private double offsetY = 0.0;
  /**
   * Width and colour of the line element, where -1 means "use the ReactionColorScheme default for
   * the code". The builders reset both to -1 before each extra link and reuse them for that link.
   */
  private double lineWidth = -1.0;
  private long lineColor = -1;
  /**
   * Attribute name on connectScheme that carries the rectangle index of a StateTransition symbol.
   */
  private static String RectangleIndexString = "rectangleIndex";

  public ReactionAnnotation(){
  }

  public void setReactionName(String name){
    reactionName = name;
  }
  public String getReactionName(){
    return reactionName;
  }
  
  /**
   * SBFactory.filterSynonym normalises the code before it is stored, so later createSymbol and
   * ReactionColorScheme lookups see the canonical form.
   */
  public void setType(String type){
    if(type == null) this.type = "";
    else this.type = SBFactory.filterSynonym(type);
  }
  public String getType(){
    return type;
  }

/**
 * Replaces the base link used by the writers; build methods call this after finishing the base
 * link.
 */
public void setBaseLink(ReactionLink baseLink){
    this.baseLink = baseLink;
  }
  
  public ReactionLink getBaseLink(){
    return baseLink;
  }
  
  /**
   * Vector.remove(Object) in the remove methods below drops only the first equal entry, so a link
   * added twice needs two removals.
   */
  public void addAddReactantLink(ReactionLink link){
    addReactantLinks.add(link);
  }
  public void removeAddReactantLink(ReactionLink link){
    addReactantLinks.remove(link);
  }
  
  public void addAddProductLink(ReactionLink link){
    addProductLinks.add(link);
  }
  public void removeAddProductLink(ReactionLink link){
    addProductLinks.remove(link);
  }

  public void addModificationLink(ReactionLink link){
    modificationLinks.add(link);
  }
  public void removeModificationLink(ReactionLink link){
    modificationLinks.remove(link);
  }
  
  private void setOffset(double x, double y){
    offsetX = x; offsetY = y;
  }

  /**
   * Single-column attribute table for Any: name and short name "type", column width 110, value the
   * current type code.
   */
  public String[] getAttributeNames(){
    return new String[]{"type"};
  }
  public String[] getAttributeShortNames(){
    return new String[]{"type"};
  }
  public int[] getAttributeColumnSizes(){
    return new int[]{110};
  }
  public String[] getAttributeValues(){
    return new String[]{type};
  }

  /**
   * A reaction counts as having a value only when its type is neither empty nor the "(no
   * specified)" placeholder.
   */
  public boolean hasValue(){
    if(type.equals("") || type.equals("(no specified)")  || type.equals("")) return false;
    return true;
  }
  
  /**
   * Species ids listed under baseReactants. Only buildReactionLinksByDOMTree assigns it, and it
   * then keeps the list for later calls on this instance.
   */
  private Vector baseReactantsIds = null;
  /**
   * baseReactants element captured by readDOMTree; both builders read alias ids, species ids and
   * anchors from it.
   */
  private Element baseReactantsElement = null;
  private Vector baseProductsIds = null;
  /**
   * baseProducts element, used like baseReactantsElement and also as the destination source for a
   * logic gate in gate mode.
   */
  private Element baseProductsElements = null;
  
  /**
   * Makes at most two passes: the first over the annotation's direct children, the second over the
   * children of celldesigner:extension when one was found. Elements in the celldesigner namespace
   * are stored in fields by local name. rdf:RDF is kept as a node. Any other element met in the
   * first pass is written as text into bufAnnotation so updateAnnotation can emit it again.
   */
  public void readDOMTree(Element element) throws Exception{
    NodeList childlistTop = element.getChildNodes();
    NodeList childlistCellD = null;
    NodeList childlist = null;
    int iLoopMaxTimes = 2;
    int iLoopMax = 2;
    // Becomes true once a celldesigner:extension child is seen; it decides whether the second pass
    // runs.
    boolean bCellDVerMaxThan401 = false;
    childlist = childlistTop;
    // a second pass walks the children of celldesigner:extension when present
    for(;iLoopMax > 0;) {
      int childsize = childlist.getLength();
      for(int i = 0; i < childsize; i++){
        Node node = childlist.item(i);
        
        

        // Prefix and local name are both checked, so an extension element under any other prefix
        // is not treated as the container.
        if (node.getNodeType() == Node.ELEMENT_NODE
           && ((Element)node).getPrefix() != null 
           && ((Element)node).getPrefix().equals("celldesigner")
           && ((Element)node).getLocalName() != null
           && ((Element)node).getLocalName().equals("extension")) {
          childlistCellD = node.getChildNodes();
          // A null child list for the extension element aborts the read with an exception;
          // otherwise its children wait for the second pass.
          if (childlistCellD != null && childlist.getLength() > 0) {
            bCellDVerMaxThan401 = true;
            // Skipping the rest of the loop body keeps the extension element itself out of the
            // copied foreign markup.
            continue;
          } else {
            throw new Exception();
          }
        } else if (node.getNodeName() != null && node.getNodeName().equals("rdf:RDF")) {
          // Kept whole, without parsing here; the alias-based builder later turns it into MIRIAM
          // annotation on the reaction.
          nodeResourceOfDescriptionOfReaction = (Element)node;
        } else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
          Element elem = (Element)node;
          String s = elem.getLocalName();
          // The name is stored only when its text is non-empty, so an empty name element leaves
          // reactionName at its previous value.
          if(elem.getLocalName().equals("name")){
            String str = elem.getFirstChild().getNodeValue();
            if(!str.equals("")){
              try {
                reactionName = str;
              } catch (Exception e) {
              }
            }
          } else if(elem.getLocalName().equals("reactionType")){
            String str = elem.getFirstChild().getNodeValue();
            // Goes through setType so the code is normalised by the factory.
            setType(str);
          } else if(elem.getLocalName().equals("baseReactants")){
            baseReactantsElement = elem;
          } else if(elem.getLocalName().equals("baseProducts")){
            baseProductsElements = elem;
          } else if(elem.getLocalName().equals(CONNECT_SCHEME_STR)){
            // Stores the parent rather than the connectScheme element, because getConnectPolicy
            // and getRectangleIndex expect to search a parent's children.
            elementForReactionAnnotation = (Element)node.getParentNode();
          } else if(elem.getLocalName().equals("listOfReactantLinks")){
            nodeListOfReactantLinks = elem;
          } else if(elem.getLocalName().equals("listOfProductLinks")){
            nodeListOfProductLinks = elem;
          } else if(elem.getLocalName().equals("listOfModification")){
            nodeListOfModifications = elem;
          } else if(elem.getLocalName().equals("listOfGateMember")){
            nodeListOfBaseLinkGate = elem;
          } else if(elem.getLocalName().equals("regulationTarget")){
            // Used later to find which target of the base link the regulation points at.
            targetAliasId = elem.getFirstChild().getNodeValue();
          } else if(elem.getLocalName().equals("offset")){
            // A missing or non-numeric x or y makes the parse throw; the catch leaves the offset
            // at 0,0.
            String str_x = elem.getAttributeNS(null,"x");
            String str_y = elem.getAttributeNS(null,"y");
            try {
              double x = Double.parseDouble(str_x);
              double y = Double.parseDouble(str_y);
              setOffset(x,y);
            } catch (Exception e) {
            }
          } else if(elem.getLocalName().equals("editPoints")){
            elementForEditPoints = elem;
            // Only the first child's text is read, so the whole list of points must be a single
            // text node.
            editPoints = elem.getFirstChild().getNodeValue();
          } else if(elem.getLocalName().equals("line")){
            String str_width = elem.getAttributeNS(null,"width");
            String str_color = elem.getAttributeNS(null,"color");
            // The colour is parsed as hexadecimal into a long because ARGB strings with the high
            // bit set do not fit an int parse; for example "ffff0000" gives 4294901760, and the
            // later int cast turns it back into opaque red.
            lineWidth = Double.parseDouble(str_width);
            lineColor = Long.parseLong(str_color,16);
            // Widths below 1 are raised to 1; for example 0.5 becomes 1.
            if (lineWidth < 1) {
              lineWidth =1;
            }
          }
        } else if (iLoopMax == 2 && node.getNodeType() == Node.ELEMENT_NODE) {
            // Every xmlns: attribute of the annotation element itself is recorded by prefix, so
            // getLocalNS can supply the namespaces the copied markup uses.
            for (int j = 0; j < element.getAttributes().getLength(); j++) {
              Node n = element.getAttributes().item(j);
              if (n.getNodeName().indexOf("xmlns:") != -1)
                hashLocalNS.put(n.getLocalName(), n.getNodeValue());
            }
            Element elem = (Element)node;
            String tag = elem.getLocalName();
            if (elem.getPrefix() != null) {
              // Writes the start tag with its prefix when it has one.
              bufAnnotation.append("<" + elem.getPrefix() + ":" + tag);
            } else
              bufAnnotation.append("<" + tag);
            NamedNodeMap map = elem.getAttributes();
            // Without attributes the tag is closed at once; with attributes the closing ">" and a
            // newline follow the last attribute.
            if (map.getLength() == 0) {
              bufAnnotation.append(">");
            }
              
            for (int k = 0; k < map.getLength(); k++) {
              Node nodes = map.item(k);
              // Attribute values go through StringTool.toEscape so quotes and markup characters
              // survive as text.
              bufAnnotation.append(" " + nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
              if (k + 1 >= map.getLength()) {
                bufAnnotation.append(">" + "\n");
              }
            }
            // Children are written recursively before the end tag, keeping the nesting of the
            // original element.
            readSomeAnnotation(elem);
            if (elem.getPrefix() != null) {
              bufAnnotation.append("</" + elem.getPrefix() + ":"  + tag + ">" + "\n");
            } else
              bufAnnotation.append("</" + tag + ">" + "\n");
        }
      }
      // After the first pass iLoopMax drops to 1 and the loop rescans the extension's children.
      // After the second pass it drops to 0 and the loop ends, so the loop never makes a third
      // pass.
      if (bCellDVerMaxThan401) {
        iLoopMax--;
        childlist = childlistCellD;
        if (iLoopMax > 0) continue;
        break;
      } else {
        break;
      }
    }
    return;
  }
  
  /**
   * Text form of annotation markup that this class does not interpret. updateAnnotation appends it
   * after the extension and MIRIAM parts.
   */
  private StringBuffer bufAnnotation = new StringBuffer();
  /**
   * Namespace prefix to URI pairs taken from the annotation element's xmlns: attributes.
   */
  private HashMap hashLocalNS = new HashMap();
  
  public HashMap getLocalNS() {
    return hashLocalNS;
  }
  
  /**
   * Recursive helper for readDOMTree's copying. Elements are written with their attributes and end
   * tags, comments are kept as comments, and text is escaped. Text that is empty or a lone newline
   * is skipped.
   */
  private void readSomeAnnotation(Element elem) {
    NodeList children = elem.getChildNodes();
    for (int j = 0; j < children.getLength(); j++) {
        Node pNode = children.item(j);
        if ( pNode.getNodeType() == Node.ELEMENT_NODE) {
          Element elem2 = (Element)pNode;
          String tag = elem2.getLocalName();
          if (elem2.getPrefix() != null) {
            bufAnnotation.append("<" + elem2.getPrefix() + ":" + tag);
          } else
            bufAnnotation.append("<" + tag);
          NamedNodeMap map = elem2.getAttributes();
          if (map.getLength() == 0) {
            bufAnnotation.append(">");
          }
          for (int i = 0; i < map.getLength(); i++) {
            Node nodes = map.item(i);
            bufAnnotation.append(" " + nodes.getNodeName() + "=\"" + StringTool.toEscape(nodes.getNodeValue()) + "\"");
            if (i + 1 >= map.getLength()) {
              bufAnnotation.append(">" + "\n");
            }
          }
          readSomeAnnotation((Element)pNode);
          if (elem2.getPrefix() != null) {
            bufAnnotation.append("</" + elem2.getPrefix() + ":"  + tag + ">" + "\n");
          } else
            bufAnnotation.append("</" + tag + ">" + "\n");
        } else if (pNode.getNodeType() == Node.COMMENT_NODE) {
          bufAnnotation.append("<!--" + pNode.getNodeValue() + "-->");
        } else if (pNode.getNodeValue() != null &&  !pNode.getNodeValue().equals("") && !pNode.getNodeValue().equals("\n")){
          bufAnnotation.append(StringTool.toEscape(pNode.getNodeValue()));
        }
    }
  }

  /**
   * Element and attribute names shared by the connect-scheme reader and the writers.
   */
  private static String CONNECT_SCHEME_STR = "connectScheme";
  private static String CONNECT_POLICY_STR = "connectPolicy";
  private static String CONNECT_POLICY_SQUARE_STR = "square";
  private static String CONNECT_POLICY_DIRECT_STR = "direct";
  
  /**
   * Names used for the per-segment direction list under connectScheme.
   */
  private static final String LISTOF_LINE_DIRECTION_STR = "listOfLineDirection";
  private static final String LINE_DIRECTION_STR = "lineDirection";
  private static final String ARM_ATTR_STR = "arm";
  private static final String INDEX_ATTR_STR = "index";
  private static final String VALUE_ATTR_STR = "value";
  private static final String LINE_DIRECTION_VERTICAL_STR = "vertical";
  private static final String LINE_DIRECTION_HORIZONTAL_STR = "horizontal";
  
  
  /**
   * Fills lineDirVec as a vector of per-arm vectors indexed by segment, holding 1 for vertical, 2
   * for horizontal and 0 for any other value. Only the first listOfLineDirection is read. A
   * missing or non-numeric arm or index parses as 0. Entries whose arm or index is not below the
   * number of child nodes of the list are skipped, and that count includes whitespace text nodes.
   */
  private void getConnectLineDirVec(Element elem, Vector lineDirVec){
    NodeList children = elem.getChildNodes();
    for(int i = 0; i < children.getLength(); i++){
      Node n = children.item(i);
      if(n.getNodeType() == Node.ELEMENT_NODE &&
         n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
         n.getLocalName().equals(LISTOF_LINE_DIRECTION_STR)){
        Element elem1 = (Element)n;
        NodeList children1 = elem1.getChildNodes();
        for(int i1 = 0; i1 < children1.getLength(); i1++){
          Node n1 = children1.item(i1);
          if(n1.getNodeType() == Node.ELEMENT_NODE &&
             n1.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
             n1.getLocalName().equals(LINE_DIRECTION_STR)){
            Element elem2 = (Element)n1;
            String str1 = elem2.getAttribute(ARM_ATTR_STR);
            String str2 = elem2.getAttribute(INDEX_ATTR_STR);
            String str3 = elem2.getAttribute(VALUE_ATTR_STR);
            int arm = 0, index = 0, dir = 0;
            // Direction codes follow the convention the writers use: 1 vertical, 2 horizontal, 0
            // otherwise (written back as "unknown").
            if(str3.equals(LINE_DIRECTION_VERTICAL_STR)){
              dir = 1;
            } else if(str3.equals(LINE_DIRECTION_HORIZONTAL_STR)){
              dir = 2;
            }
            try { arm = Integer.parseInt(str1); } catch (Exception e) {}
            try { index = Integer.parseInt(str2); } catch (Exception e) {}

            int limit = children1.getLength();
            // Bounds guard before growing the vectors, so a huge index value cannot enlarge them
            // beyond the size of the list.
            if(arm < 0 || arm >= limit || index < 0 || index >= limit) continue;

            // Example: arm=1, index=2, value="vertical" grows lineDirVec to size 2 and the arm-1
            // vector to size 3, and stores Integer 1 at slot 2. Slots not written stay null.
            if(lineDirVec.size() <= arm) lineDirVec.setSize(arm + 1);
            Vector v = (Vector)lineDirVec.get(arm);
            if(v == null){
              v = new Vector();
              lineDirVec.set(arm,v);
            }
            if(v.size() <= index) v.setSize(index + 1);
            v.set(index,new Integer(dir));
          }
        }
        break;
      }
    }
  }

  /**
   * Returns 1 when the first connectScheme child says "square" and 0 otherwise, including when
   * elem is null or has no connectScheme. As a side effect it fills lineDirVec from that same
   * element.
   */
  private int getConnectPolicy(Element elem, Vector lineDirVec){
    int policy = 0;
    if(elem != null){
      NodeList children = elem.getChildNodes();
      for(int i = 0; i < children.getLength(); i++){
        Node n = children.item(i);
        if(n.getNodeType() == Node.ELEMENT_NODE &&
           n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
           n.getLocalName().equals(CONNECT_SCHEME_STR)){
          Element elem1 = (Element)n;
          String str = elem1.getAttribute(CONNECT_POLICY_STR);
          if(str.equals(CONNECT_POLICY_SQUARE_STR)) policy = 1;
          getConnectLineDirVec(elem1, lineDirVec);
          break;
        }
      }
    }
    return policy;
  }
  
  
  /**
   * Builds the reaction's links from the stored DOM elements and the libSBML model, matching base
   * reactants and products through species ids. The base link comes first, then links for
   * reactantLink and productLink entries (or derived ones), then one link per modification. Every
   * link created is also stored in the matching field list and returned in creation order.
   */
  public Vector buildReactionLinksByDOMTree(
                      SBModel sbModel,
                      Vector aliases,
                      Reaction reaction,
                      Model model){
    Vector createdLinks = new Vector();
                      
    String name = getReactionName();
    // Keeps the stored name and the libSBML reaction name in step in both directions, without
    // overwriting a non-empty value on either side.
    if(name.equals("")) {
      name = reaction.getName();
      if(!name.equals("")) setReactionName(name);
    } else {
      if (reaction.getName().equals("")) reaction.setName(name);
    }
    
    // Temporary alias ids of the reactant references, in reference order. The base-reactant
    // matching below removes entries as they are claimed.
    LinkedList reactantAliases = new LinkedList();
    ListOf listOfReactants = reaction.getListOfReactants();
    for(int i = 0; i < listOfReactants.size(); i++){
      SpeciesReference ref = (SpeciesReference)listOfReactants.get(i);
      String aid  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null)).getTmpAliasId();
      reactantAliases.add(aid);
    }
    LinkedList productAliases = new LinkedList();
    ListOf listOfProducts = reaction.getListOfProducts();
    for(int i = 0; i < listOfProducts.size(); i++){
      SpeciesReference ref = (SpeciesReference)listOfProducts.get(i);
      String aid  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null)).getTmpAliasId();
      productAliases.add(aid);
    }

    // An unknown type makes createSymbol return null, and the method then returns an empty vector
    // without creating any link.
    SBSymbol symbol = SBFactory.createSymbol(getType());
    
    if(symbol == null) return createdLinks;
    
    Vector lineDirVec = new Vector();
    // The connect policy and line directions come from the connectScheme under the stored parent
    // element and are applied before the edit points are rebuilt.
    int policy = getConnectPolicy(elementForReactionAnnotation, lineDirVec);
    if(symbol instanceof GLinkConnectSchemeOwner){
      ((GLinkConnectSchemeOwner)symbol).setConnectPolicy(policy);
    }
    // Edit points must be rebuilt before the ReactionLink is created, so the link sees the final
    // crease layout of the symbol.
    buildEditPointsByString(elementForEditPoints, editPoints, symbol, lineDirVec);

    // The link is sized from the symbol's own source and destination counts.
    ReactionLink baseLink = new ReactionLink(
                                ((ReactionSymbol)symbol).sourceSize(),
                                ((ReactionSymbol)symbol).destinationSize());
    try {
      baseLink.setSymbol(symbol);
    } catch (Exception e) {
    }
    baseLink.setParentReaction(reaction);
    baseLink.setName(reaction.getId());

    
    // Species ids are read from baseReactant elements only once; an empty result keeps the field
    // null so the fallback below is used.
    if(baseReactantsIds == null && baseReactantsElement != null){
      Vector ids = createSpeciesIdVector(baseReactantsElement, "baseReactant");
      if(ids.size() > 0) baseReactantsIds = ids;
    }
    // For each base species id, the first unclaimed reactant alias that belongs to that species is
    // taken and removed. Example: tmp aliases [sa1, sa2], both aliases of species s1, and base ids
    // [s1, s1]: the first id gets sa1 and the second gets sa2.
    if(baseReactantsIds != null){
      Map lpiMapByAliasId = createLPIMapByAliasId(baseReactantsElement,"baseReactant");
      for(int i = 0; i < baseReactantsIds.size(); i++){
        String id = (String)baseReactantsIds.elementAt(i);
        Species species = model.getSpecies(id);
        Vector rAliases = ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel,species,null)).getReferingAliases();
        SpeciesAlias alias = null;
        for(ListIterator it = reactantAliases.listIterator(); it.hasNext();){
          String aid = (String)it.next();
          alias = getSpeciesAlias(aid,rAliases);
          if(alias != null) {
            it.remove();
            break;
          }
        }
        if(alias != null){
          // The anchor is looked up by the alias name; the map is keyed by each baseReactant's
          // alias attribute, and an alias without a linkAnchor gets null.
          GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(alias.getName());
          baseLink.addSource(alias,lpi);
        }
        else {
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()2_1, alias not found, ReactantId="+id+" of Reaction="+reaction.getId());
        }
      }
    } else {
      // Without baseReactants every reactant reference becomes a base source with no anchor, in
      // reference order.
      for(int i = 0; i < reaction.getListOfReactants().size(); i++){
        SpeciesReference ref = (SpeciesReference)reaction.getListOfReactants().get(i);
        String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null)).getTmpAliasId();
        SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
        if(alias != null){
          baseLink.addSource((GLinkTarget)alias,(GLinkPositionInfo)null);
        }
        else {
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()2_2,alias==null, aliasId="+aliasId);
        }
      }
    }
    
    // Products follow the same claim-and-remove matching as reactants, using baseProduct elements.
    if(baseProductsIds == null && baseProductsElements != null){
      Vector ids = createSpeciesIdVector(baseProductsElements, "baseProduct");
      if(ids.size() > 0) baseProductsIds = ids;
    }
    if(baseProductsIds != null){
      Map lpiMapByAliasId = createLPIMapByAliasId(baseProductsElements, "baseProduct");
      for(int i = 0; i < baseProductsIds.size(); i++){
        String id = (String)baseProductsIds.elementAt(i);
        Species species = model.getSpecies(id);
        Vector pAliases = ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel,species,null)).getReferingAliases();
        SpeciesAlias alias = null;
        for(ListIterator it = productAliases.listIterator(); it.hasNext();){
          String aid = (String)it.next();
          alias = getSpeciesAlias(aid,pAliases);
          if(alias != null) {
            it.remove();
            break;
          }
        }

        if(alias != null){
          GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(alias.getName());
          baseLink.addDestination(alias,lpi);
        }
        else {
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()3_1, alias not found, ProductIds="+id+" of Reaction="+reaction.getId());
        }
      }
    } else {
      for(int i = 0; i < reaction.getListOfProducts().size(); i++){
        SpeciesReference ref = (SpeciesReference)reaction.getListOfProducts().get(i);
        String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null)).getTmpAliasId();
        SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
        if(alias != null){
          baseLink.addDestination((GLinkTarget)alias,(GLinkPositionInfo)null);
        }
        else {
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()3_2,alias==null, aliasId="+aliasId);
        }
      }
    }
      
    // The regulation target matters only when the base link has more than one target. Its position
    // among the targets becomes oldLineIndex, which createLineIndex uses for links with no
    // explicit index.
    if(targetAliasId != null && !targetAliasId.equals("") && baseLink.targetSize() > 1){
      SpeciesAlias alias = getSpeciesAlias(targetAliasId, aliases);
      if(alias != null){
        for(int i = 0; i < baseLink.targetSize(); i++){
          try {
            Object gelem = baseLink.getTargetAt(i);
            if(gelem == alias){
              oldLineIndex = i;
              break;
            }
          } catch (Exception e) {}
        }
      }
    }

    // A zero offset on both axes is treated as no offset and left unset.
    if(offsetX != 0.0 || offsetY != 0.0){
      ((GLinkedShape)symbol).setOffset(offsetX,offsetY);
    }


    ((ReactionSymbol)symbol).setReversible(reaction.getReversible());
    
    String code = getType();
    // new Color(int, true) keeps the alpha bits, so a stored "ff000000" gives opaque black.
    // Without a stored colour the scheme colour for the type code is used.
    if (lineColor != -1)
      ((GLinkedShape)symbol).setColor(new Color((int)lineColor, true));
    else
      ((GLinkedShape)symbol).setColor(ReactionColorScheme.getColor(code));
    // A positive stored width wins; otherwise the scheme's width for the type code is used.
    if (lineWidth > 0)
      ((GLinkedShape)symbol).setLineWidth(lineWidth);
    else
      ((GLinkedShape)symbol).setLineWidth(ReactionColorScheme.getLineWidth(code));

    // The base link is stored before the extra links are built, because they connect to it.
    setBaseLink(baseLink);
    createdLinks.add(baseLink);
    
    // Each reactantLink element becomes an ADD_REACTANT link from its alias to the base link. The
    // name suffix "r" + i counts all child nodes, text included, so the numbers can skip (for
    // example r1, r3).
    if(nodeListOfReactantLinks != null){
      NodeList children = nodeListOfReactantLinks.getChildNodes();
      for(int i = 0; i < children.getLength(); i++){
        Node n = children.item(i);
        if(n.getNodeType() == Node.ELEMENT_NODE &&
           n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
           n.getLocalName().equals("reactantLink")){
           
          SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
          ReactionLink link = new ReactionLink(
                                    ((ReactionSymbol)sb).sourceSize(),
                                    ((ReactionSymbol)sb).destinationSize());
          try {
            link.setSymbol(sb);
          } catch (Exception e) {
          }
          link.setParentReaction(reaction);
          link.setName(reaction.getId() + "r" + i);
          
          String aliasId = ((Element)n).getAttributeNS(null,"alias");
          SpeciesAlias alias = getSpeciesAlias(aliasId, aliases);
          if(alias != null){
            
            // The first usable linkAnchor child gives the anchor on the species side; without one
            // the anchor is null.
            GLinkPositionInfo lpi = getLPIFromChildElement((Element)n);
            link.addSource(alias,lpi);

            String str_lineIndex = ((Element)n).getAttributeNS(null,"targetLineIndex");
            // An explicit "arm,line" index attaches the link to that segment of the base link.
            // Without one, the oldLineIndex fallback or a plain attachment is used.
            GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);
            if(lineIndex == null) {
              link.addDestination((GLinkTarget)baseLink,(GLinkPositionInfo)null);
            } else {
              link.addDestination(baseLink,lineIndex);
            }
            // Reset to the -1 sentinel so width and colour from the base link or an earlier link
            // do not leak into this one.
            lineColor = -1;
            lineWidth = -1;
            // v always holds three strings, width, colour and type, each "" when its attribute or
            // the line element is missing.
            Vector v = getLWCFromChildElement((Element)n);
            code = sb.getCode();
            if (((String)v.get(0)).length() > 0) {
              lineWidth = Double.parseDouble((String)v.get(0));
              link.getGLinkedShape().setLineWidth(lineWidth);
            }
            if (((String)v.get(1)).length() > 0) {
              lineColor = Long.parseLong((String)v.get(1), 16);  
              link.getGLinkedShape().setColor(new Color((int)lineColor, true));
            }
            if (lineColor == -1)
              link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
            if (lineWidth < 0)
              link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
            // "Straight" selects line type 1; any other value, including "", selects 0.
            link.getGLinkedShape().setLineType(convertReactionLinkType((String)v.get(2)));
            
            addAddReactantLink(link);
            createdLinks.add(link);
          } else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()reactant,alias==null, aliasId="+aliasId);
          }
        }
      }
    } else {
      // Without listOfReactantLinks, every reactant whose species is not a base reactant gets an
      // ADD_REACTANT link with no anchor. Its attachment index comes from createLineIndex("").
      if(baseReactantsIds != null){
        for(int i = 0; i < reaction.getListOfReactants().size(); i++){
          SpeciesReference ref = (SpeciesReference)reaction.getListOfReactants().get(i);
          SpeciesReferenceAnnotation anno = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null));
          SpeciesAlias sa = getSpeciesAlias(anno.getTmpAliasId(),aliases);
          String id = sa.getOriginalSpecies().getId();
          
          if(!baseReactantsIds.contains(id)){
            SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
            ReactionLink link = new ReactionLink(
                                      ((ReactionSymbol)sb).sourceSize(),
                                      ((ReactionSymbol)sb).destinationSize());
            try {
              link.setSymbol(sb);
            } catch (Exception e) {
            }
            link.setParentReaction(reaction);
            link.setName(reaction.getId() + "r" + i);
            
            String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null)).getTmpAliasId();
            SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
            if(alias != null){
              link.addSource((GLinkTarget)alias,(GLinkPositionInfo)null);

              GLinkedLineIndex lineIndex = createLineIndex("");
              if(lineIndex == null) {
                link.addDestination((GLinkTarget)baseLink,(GLinkPositionInfo)null);
              } else {
                link.addDestination(baseLink,lineIndex);
              }
              
              addAddReactantLink(link);
              createdLinks.add(link);
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
            }
          }
        }
      }
    }


    // Mirror of the reactant case: each productLink becomes an ADD_PRODUCT link from the base link
    // to the product alias, named with "p" + child index.
    if(nodeListOfProductLinks != null){
      NodeList children = nodeListOfProductLinks.getChildNodes();
      for(int i = 0; i < children.getLength(); i++){
        Node n = children.item(i);
        if(n.getNodeType() == Node.ELEMENT_NODE &&
           n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
           n.getLocalName().equals("productLink")){
          SBSymbol sb = SBFactory.createSymbol("ADD_PRODUCT");
          ReactionLink link = new ReactionLink(
                                    ((ReactionSymbol)sb).sourceSize(),
                                    ((ReactionSymbol)sb).destinationSize());
          try {
            link.setSymbol(sb);
          } catch (Exception e) {
          }
          link.setParentReaction(reaction);
          link.setName(reaction.getId() + "p" + i);
         
          String aliasId = ((Element)n).getAttributeNS(null,"alias");
          SpeciesAlias alias = getSpeciesAlias(aliasId, aliases);
          if(alias != null){

            GLinkPositionInfo lpi = getLPIFromChildElement((Element)n);
            link.addDestination(alias,lpi);
            
            String str_lineIndex = ((Element)n).getAttributeNS(null,"targetLineIndex");
            GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);
            if(lineIndex == null) {
              link.addSource((GLinkTarget)baseLink,(GLinkPositionInfo)null);
            } else {
              link.addSource(baseLink,lineIndex);
            }
            
            lineColor = -1;
            lineWidth = -1;
            Vector v = getLWCFromChildElement((Element)n);
            code = sb.getCode();
            if (((String)v.get(0)).length() > 0) {
              lineWidth = Double.parseDouble((String)v.get(0));
              link.getGLinkedShape().setLineWidth(lineWidth);
            }
            if (((String)v.get(1)).length() > 0) {
              lineColor = Long.parseLong((String)v.get(1), 16);  
              link.getGLinkedShape().setColor(new Color((int)lineColor, true));
            }
            if (lineColor == -1)
              link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
            if (lineWidth < 0)
              link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
            link.getGLinkedShape().setLineType(convertReactionLinkType((String)v.get(2)));
            
            addAddProductLink(link);
            createdLinks.add(link);
          } else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()product,alias==null, aliasId="+aliasId);
          }
        }
      }
    } else {
      // Without listOfProductLinks, products whose species are not base products are linked from
      // the base link in the same derived way.
      if(baseProductsIds != null){
        for(int i = 0; i < reaction.getListOfProducts().size(); i++){
          SpeciesReference ref = (SpeciesReference)reaction.getListOfProducts().get(i);
          SpeciesReferenceAnnotation anno = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null));
          SpeciesAlias sa = getSpeciesAlias(anno.getTmpAliasId(),aliases);
          String id = sa.getOriginalSpecies().getId();
          
          if(!baseProductsIds.contains(id)){
            SBSymbol sb = SBFactory.createSymbol("ADD_PRODUCT");
            ReactionLink link = new ReactionLink(
                                      ((ReactionSymbol)sb).sourceSize(),
                                      ((ReactionSymbol)sb).destinationSize());
            try {
              link.setSymbol(sb);
            } catch (Exception e) {
            }
            link.setParentReaction(reaction);
            link.setName(reaction.getId() + "p" + i);
            
            String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null)).getTmpAliasId();
            SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
            if(alias != null){
              link.addDestination((GLinkTarget)alias,(GLinkPositionInfo)null);
              
              GLinkedLineIndex lineIndex = createLineIndex("");
              if(lineIndex == null) {
                link.addSource((GLinkTarget)baseLink,(GLinkPositionInfo)null);
              } else {
                link.addSource(baseLink,lineIndex);
              }
              
              addAddProductLink(link);
              createdLinks.add(link);
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
            }
          }
        }
      }
    }

    // Without listOfModification the method ends after the reactant and product links.
    if(nodeListOfModifications == null) return createdLinks;
    
    NodeList children = nodeListOfModifications.getChildNodes();
    for(int i = 0; i < children.getLength(); i++){
      Node n = children.item(i);
      if(n.getNodeType() == Node.ELEMENT_NODE &&
         n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
         n.getLocalName().equals("modification")){
        Element elem = (Element)n;
        // Anchors for modifier aliases come from linkTarget children of this modification, keyed
        // by alias id.
        Map lpiMapByAliasId = createLPIMapByAliasId(elem, "linkTarget");
        String mType = elem.getAttributeNS(null,"type");
        // The modification's type attribute chooses the symbol; an unknown type is logged and that
        // modification is skipped.
        SBSymbol sb = SBFactory.createSymbol(mType);
        if(sb == null){
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()4,creageReactionSymbol==null, type="+mType);
          continue;
        }

        Vector lineDirVec1 = new Vector();
        // Each modification has its own connectScheme and editPoints attribute, read into a fresh
        // direction vector so nothing carries over from the base link.
        policy = getConnectPolicy(elem, lineDirVec1);
        if(sb instanceof GLinkConnectSchemeOwner){
          ((GLinkConnectSchemeOwner)sb).setConnectPolicy(policy);
        }
        String str_ep = elem.getAttributeNS(null,"editPoints");
        buildEditPointsByString(elem,str_ep, sb, lineDirVec1);
        
        ReactionLink link = new ReactionLink(
                                  ((ReactionSymbol)sb).sourceSize(),
                                  ((ReactionSymbol)sb).destinationSize());
        try {
          link.setSymbol(sb);
        } catch (Exception e) {
        }
        link.setParentReaction(reaction);
        link.setName(reaction.getId() + "m" + i);
        
        // The aliases attribute is a comma-separated list; each alias found becomes a source with
        // its anchor from the linkTarget map.
        String aliasesString = elem.getAttributeNS(null,"aliases");
        if(!aliasesString.equals("")){
          StringTokenizer st = new StringTokenizer(aliasesString,",");
          while(st.hasMoreTokens()){
            String aliasId = st.nextToken();
            SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
            if(alias != null){
              GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
              link.addSource(alias,lpi);

              // Makes sure the reaction lists the alias's species as a modifier. A new
              // ModifierSpeciesReference gets the list's SBML level and version, and the alias id
              // is recorded as its temporary alias id before the reference is appended.
              ListOf listOfModifiers = reaction.getListOfModifiers();
              Species original = alias.getOriginalSpecies();
              // An alias without an original species is already a source of the link; only the
              // modifier bookkeeping is skipped.
              if(original == null){
                System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,getOriginalSpecies==null, aliasId="+aliasId);
                continue;
              }
              boolean exists = false;
              for(int k = 0; k < listOfModifiers.size(); k++){
                ModifierSpeciesReference msr = (ModifierSpeciesReference)listOfModifiers.get(k);
                if(msr.getSpecies().equals(original.getId())){
                  exists = true;
                  break;
                }
              }
              
              if(!exists){
                ModifierSpeciesReference msr = new ModifierSpeciesReference(listOfModifiers.getLevel(), listOfModifiers.getVersion());
                try {
                  msr.setSpecies(original.getId());
                } catch (Exception e) {
                }
                ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,msr,null,(int)listOfModifiers.size(),null)).setTmpAliasId(aliasId);
                listOfModifiers.appendAndOwn(msr);
              }
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
            }
          }
        } else {
          // Without aliases, the modifiers attribute lists species ids. Each is resolved through
          // the reaction's modifier references, and their temporary alias ids pick the aliases.
          String modifiers = elem.getAttributeNS(null,"modifiers");
          StringTokenizer st = new StringTokenizer(modifiers,",");

          int index = 0;
          while(st.hasMoreTokens()){
            String id = st.nextToken();
            ModifierSpeciesReference ref = (ModifierSpeciesReference)reaction.getModifier(id);
            if(ref == null){
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()5,ModifierSpeciesReference==null, id="+id);
              continue;
            }
            String aliasId = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,null,index,null)).getTmpAliasId();
            SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
            // index counts only modifiers that were found, matching the position passed to the
            // annotation lookup.
            index++;
            if(alias != null){
              GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
              link.addSource(alias,lpi);
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
            }
          }
        }
        
        // Same attachment rule as for extra links: an explicit index, else the oldLineIndex
        // fallback, else a plain link to the base.
        String str_lineIndex = elem.getAttributeNS(null,"targetLineIndex");
        GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);

        if(lineIndex == null) {
          link.addDestination((GLinkTarget)baseLink,(GLinkPositionInfo)null);
        } else {
          link.addDestination(baseLink,lineIndex);
        }
        
        String str_x = elem.getAttributeNS(null,"offsetX");
        String str_y = elem.getAttributeNS(null,"offsetY");
        // The offset is applied only when both values parse; for example, offsetX="5" with no
        // offsetY leaves "" for y, the parse fails and no offset is set.
        if(!str_x.equals("") || !str_y.equals("")){
          try {
            double x = Double.parseDouble(str_x);
            double y = Double.parseDouble(str_y);
            ((GLinkedShape)sb).setOffset(x, y);
          } catch (Exception e) {
          }
        }
        
        // Width and colour use the same reset-and-default steps as the reactant links, with the
        // modification's own symbol code.
        lineColor = -1;
        lineWidth = -1;
        Vector v = getLWCFromChildElement((Element)n);
        code = sb.getCode();
        if (((String)v.get(0)).length() > 0) {
          lineWidth = Double.parseDouble((String)v.get(0));
          link.getGLinkedShape().setLineWidth(lineWidth);
        }
        if (((String)v.get(1)).length() > 0){
          lineColor = Long.parseLong((String)v.get(1), 16);
          link.getGLinkedShape().setColor(new Color((int)lineColor, true));
        }
        if (lineColor == -1)
          link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
        if (lineWidth < 0)
          link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
        
        addModificationLink(link);
        createdLinks.add(link);
      }
    }
    return createdLinks;
  }
  
  /**
   * Maps the line element's type attribute to a line-type code: "Straight" gives 1, and "Curve",
   * null, "" or any other text gives 0.
   */
  private static int convertReactionLinkType(String linkType) {
    if ("Straight".equals(linkType))
      return 1;
    else if ("Curve".equals(linkType)) 
      return 0;
    return 0;
  }
  
  /**
   * Inverse of the method above for writing: 1 gives "Straight", and every other code gives
   * "Curve".
   */
  private static String convertReactionLinkType(int linkType) {
    switch (linkType) {
      case 1:
        return "Straight";
      case 0:
        return "Curve";
      default:
      return "Curve";
    }
  }
  
  /**
   * Builds links from the stored DOM elements using alias ids directly, without consulting the
   * Model. For a BOOLEAN_LOGIC_GATE type no base symbol is built here; the gate member list
   * supplies the gate link instead. Otherwise it creates the base link, extra reactant and product
   * links and MIRIAM annotation. It then processes gate members or modifications, and finally
   * connects modification lines to logic gates.
   */
  public Vector buildReactionLinksByDOMTreeNew(
                      SBModel sbModel,
                      Vector aliases,
                      Reaction reaction){
    Vector createdLinks = new Vector();
                      
    String name = getReactionName();
    if(name.equals("")) {
      name = reaction.getName();
      if(!name.equals("")) setReactionName(name);
    } else {
      if (reaction.getName().equals("")) reaction.setName(name);
    }
    
    String code = "";
    int policy = 0;
    
    // The gate type has no base symbol of its own; everything inside this block is skipped for it.
    if ((!getType().equals("BOOLEAN_LOGIC_GATE"))){
      SBSymbol symbol = SBFactory.createSymbol(getType());
      if (symbol == null) return createdLinks;
      
      Vector lineDirVec = new Vector();
      policy = getConnectPolicy(elementForReactionAnnotation, lineDirVec);
      if(symbol instanceof GLinkConnectSchemeOwner){
        ((GLinkConnectSchemeOwner)symbol).setConnectPolicy(policy);
      }
      buildEditPointsByString(elementForEditPoints, editPoints, symbol, lineDirVec);
  
      ReactionLink baseLink = new ReactionLink(
                                  ((ReactionSymbol)symbol).sourceSize(),
                                  ((ReactionSymbol)symbol).destinationSize());
      try {
        baseLink.setSymbol(symbol);
      } catch (Exception e) {
      }
      baseLink.setParentReaction(reaction);
      baseLink.setName(reaction.getId());
    
      try {
        // getRectangleIndex throws when there is no connectScheme or its rectangleIndex is not an
        // integer; the catch then leaves the symbol's default index.
        int rectangleIndex = getRectangleIndex(elementForReactionAnnotation);
        if (symbol instanceof StateTransition) {
          ((StateTransition) symbol).setRectangleIndex(rectangleIndex);
        }
      } catch (Exception e) {
      }
      
      // Base reactants are taken by their alias attribute in document order, with anchors from the
      // same elements; alias ids that are not in aliases are logged and skipped.
      if (baseReactantsElement != null) {
        Map lpiMapByAliasId = createLPIMapByAliasId(baseReactantsElement, "baseReactant");
        Vector aliasIdVector = createAliasIdVector(baseReactantsElement, "baseReactant");
        for (Iterator ite = aliasIdVector.iterator(); ite.hasNext();) {
          String aliasId = (String)ite.next();
          SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
          if(alias != null){
            GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
            baseLink.addSource(alias,lpi);
          } else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTreeNew()2_1,alias==null, aliasId="+aliasId);
          }
        }
      } else {
        // Fallback when no baseReactants element was read: every reactant reference contributes
        // its temporary alias with no anchor.
        for(int i = 0; i < reaction.getListOfReactants().size(); i++){
          SpeciesReference ref = (SpeciesReference)reaction.getListOfReactants().get(i);
          String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null)).getTmpAliasId();
          SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
          if(alias != null){
            baseLink.addSource((GLinkTarget)alias,(GLinkPositionInfo)null);
          }
          else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTreeNew()2_2,alias==null, aliasId="+aliasId);
          }
        }
      }
      
      if(baseProductsElements != null){
        Map lpiMapByAliasId = createLPIMapByAliasId(baseProductsElements, "baseProduct");
        Vector aliasIdVector = createAliasIdVector(baseProductsElements, "baseProduct");
        for (Iterator ite = aliasIdVector.iterator(); ite.hasNext();) {
          String aliasId = (String)ite.next();
          SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
          if(alias != null) {
            GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
            baseLink.addDestination(alias,lpi);
          } else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTreeNew()3_1,alias==null, aliasId="+aliasId);
          }
        }
      } else {
        for(int i = 0; i < reaction.getListOfProducts().size(); i++){
          SpeciesReference ref = (SpeciesReference)reaction.getListOfProducts().get(i);
          String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null)).getTmpAliasId();
          SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
          if(alias != null){
            baseLink.addDestination((GLinkTarget)alias,(GLinkPositionInfo)null);
          }
          else {
            System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTreeNew()3_2,alias==null, aliasId="+aliasId);
          }
        }
      }
          
      // Same regulation-target rule as in the older builder: with more than one target, the
      // target's position becomes oldLineIndex.
      if(targetAliasId != null && !targetAliasId.equals("") && baseLink.targetSize() > 1){
        SpeciesAlias alias = getSpeciesAlias(targetAliasId, aliases);
        if(alias != null){
          for(int i = 0; i < baseLink.targetSize(); i++){
            try {
              Object gelem = baseLink.getTargetAt(i);
              if(gelem == alias){
                oldLineIndex = i;
                break;
              }
            } catch (Exception e) {}
          }
        }
      }
  
      if(offsetX != 0.0 || offsetY != 0.0){
        ((GLinkedShape)symbol).setOffset(offsetX,offsetY);
      }
  
  
      ((ReactionSymbol)symbol).setReversible(reaction.getReversible());
      
      code = getType();
      if (lineColor != -1)
        ((GLinkedShape)symbol).setColor(new Color((int)lineColor,true));
      else
        ((GLinkedShape)symbol).setColor(ReactionColorScheme.getColor(code));
      if (lineWidth > 0)
        ((GLinkedShape)symbol).setLineWidth(lineWidth);
      else
        ((GLinkedShape)symbol).setLineWidth(ReactionColorScheme.getLineWidth(code));
      // The connect policy is set on the symbol again after the colour and width, with the same
      // value.
      if (symbol instanceof GLinkConnectSchemeOwner) {
        ((GLinkConnectSchemeOwner)symbol).setConnectPolicy(policy);
      }
      // The base link is stored before the extra and gate links are built because they refer to
      // this.baseLink.
      setBaseLink(baseLink);
      createdLinks.add(baseLink);
      
      // reactantLink handling matches the older builder: alias source, optional anchor, explicit
      // or fallback attachment, then line width, colour and type.
      if(nodeListOfReactantLinks != null){
        NodeList children = nodeListOfReactantLinks.getChildNodes();
        for(int i = 0; i < children.getLength(); i++){
          Node n = children.item(i);
          if(n.getNodeType() == Node.ELEMENT_NODE &&
             n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
             n.getLocalName().equals("reactantLink")){
             
            SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
            ReactionLink link = new ReactionLink(
                                      ((ReactionSymbol)sb).sourceSize(),
                                      ((ReactionSymbol)sb).destinationSize());
            try {
              link.setSymbol(sb);
            } catch (Exception e) {
            }
            link.setParentReaction(reaction);
            link.setName(reaction.getId() + "r" + i);
            
            String aliasId = ((Element)n).getAttributeNS(null,"alias");
            SpeciesAlias alias = getSpeciesAlias(aliasId, aliases);
            if(alias != null){
              
              GLinkPositionInfo lpi = getLPIFromChildElement((Element)n);
              link.addSource(alias,lpi);
  
              String str_lineIndex = ((Element)n).getAttributeNS(null,"targetLineIndex");
              GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);
              if(lineIndex == null) {
                link.addDestination((GLinkTarget)baseLink,(GLinkPositionInfo)null);
              } else {
                link.addDestination(baseLink,lineIndex);
              }
              lineColor = -1;
              lineWidth = -1;
              Vector v = getLWCFromChildElement((Element)n);
              code = sb.getCode();
              if (((String)v.get(0)).length() > 0) {
                lineWidth = Double.parseDouble((String)v.get(0));
                link.getGLinkedShape().setLineWidth(lineWidth);
              }
              if (((String)v.get(1)).length() > 0) {
                lineColor = Long.parseLong((String)v.get(1), 16);
                link.getGLinkedShape().setColor(new Color((int)lineColor, true));
              }
              if (lineColor == -1)
                link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
              if (lineWidth < 0)
                link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
              link.getGLinkedShape().setLineType(convertReactionLinkType((String)v.get(2)));
      
              addAddReactantLink(link);
              createdLinks.add(link);
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTreeNew()reactant,alias==null, aliasId="+aliasId);
            }
          }
        }
      } else {
        // baseReactantsIds is assigned only by buildReactionLinksByDOMTree, so derived reactant
        // links appear on this path only after that method has run on this instance. Species are
        // compared through ref.getSpecies() directly.
        if(baseReactantsIds != null && baseReactantsIds.size() > 0){
          for(int i = 0; i < reaction.getListOfReactants().size(); i++){
            SpeciesReference ref = (SpeciesReference)reaction.getListOfReactants().get(i);
            String id = ref.getSpecies();
            if(!baseReactantsIds.contains(id)){
              SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
              ReactionLink link = new ReactionLink(
                                        ((ReactionSymbol)sb).sourceSize(),
                                        ((ReactionSymbol)sb).destinationSize());
              try {
                link.setSymbol(sb);
              } catch (Exception e) {
              }
              link.setParentReaction(reaction);
              link.setName(reaction.getId() + "r" + i);
              
              String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Reactants",i,null)).getTmpAliasId();
              SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
              if(alias != null){
                link.addSource((GLinkTarget)alias,(GLinkPositionInfo)null);
                GLinkedLineIndex lineIndex = createLineIndex("");
                if(lineIndex == null) {
                  link.addDestination((GLinkTarget)baseLink,(GLinkPositionInfo)null);
                } else {
                  link.addDestination(baseLink,lineIndex);
                }
                
                addAddReactantLink(link);
                createdLinks.add(link);
              } else {
                System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
              }
            }
          }
        }
      }
  
      // productLink handling mirrors the reactant case, with the base link as source and the
      // product alias as destination.
      if(nodeListOfProductLinks != null){
        NodeList children = nodeListOfProductLinks.getChildNodes();
        for(int i = 0; i < children.getLength(); i++){
          Node n = children.item(i);
          if(n.getNodeType() == Node.ELEMENT_NODE &&
             n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
             n.getLocalName().equals("productLink")){
            SBSymbol sb = SBFactory.createSymbol("ADD_PRODUCT");
            ReactionLink link = new ReactionLink(
                                      ((ReactionSymbol)sb).sourceSize(),
                                      ((ReactionSymbol)sb).destinationSize());
            try {
              link.setSymbol(sb);
            } catch (Exception e) {
            }
            link.setParentReaction(reaction);
            link.setName(reaction.getId() + "p" + i);
           
            String aliasId = ((Element)n).getAttributeNS(null,"alias");
            SpeciesAlias alias = getSpeciesAlias(aliasId, aliases);
            if(alias != null){
  
              GLinkPositionInfo lpi = getLPIFromChildElement((Element)n);
              link.addDestination(alias,lpi);
              
              String str_lineIndex = ((Element)n).getAttributeNS(null,"targetLineIndex");
              GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);
              if(lineIndex == null) {
                link.addSource((GLinkTarget)baseLink,(GLinkPositionInfo)null);
              } else {
                link.addSource(baseLink,lineIndex);
              }
              
              lineColor = -1;
              lineWidth = -1;
              Vector v = getLWCFromChildElement((Element)n);
              code = sb.getCode();
              if (((String)v.get(0)).length() > 0) {
                lineWidth = Double.parseDouble((String)v.get(0));
                link.getGLinkedShape().setLineWidth(lineWidth);
              }
              if (((String)v.get(1)).length() > 0) {
                lineColor = Long.parseLong((String)v.get(1), 16);
                link.getGLinkedShape().setColor(new Color((int)lineColor, true));
              }
              if (lineColor == -1)
                link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
              if (lineWidth < 0)
                link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
              link.getGLinkedShape().setLineType(convertReactionLinkType((String)v.get(2)));
              
              addAddProductLink(link);
              createdLinks.add(link);
            } else {
              System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()product,alias==null, aliasId="+aliasId);
            }
          }
        }
      } else {
        // As for reactants, derived product links depend on baseProductsIds left by the older
        // builder.
        if(baseProductsIds != null && baseProductsIds.size() > 0){
          for(int i = 0; i < reaction.getListOfProducts().size(); i++){
            SpeciesReference ref = (SpeciesReference)reaction.getListOfProducts().get(i);
            String id = ref.getSpecies();
            if(!baseProductsIds.contains(id)){
              SBSymbol sb = SBFactory.createSymbol("ADD_PRODUCT");
              ReactionLink link = new ReactionLink(
                                        ((ReactionSymbol)sb).sourceSize(),
                                        ((ReactionSymbol)sb).destinationSize());
              try {
                link.setSymbol(sb);
              } catch (Exception e) {
              }
              link.setParentReaction(reaction);
              link.setName(reaction.getId() + "p" + i);
              
              String aliasId  = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,"Products",i,null)).getTmpAliasId();
              SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
              if(alias != null){
                link.addDestination((GLinkTarget)alias,(GLinkPositionInfo)null);
                
                GLinkedLineIndex lineIndex = createLineIndex("");
                if(lineIndex == null) {
                  link.addSource((GLinkTarget)baseLink,(GLinkPositionInfo)null);
                } else {
                  link.addSource(baseLink,lineIndex);
                }
                
                addAddProductLink(link);
                createdLinks.add(link);
              } else {
                System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()6,alias==null, aliasId="+aliasId);
              }
            }
          }
        }
      }
      // The rdf:RDF node is turned into MIRIAM entries and then into annotation text, which is set
      // on the base link's parent reaction, first as an XMLNode and then as a string.
      if (nodeResourceOfDescriptionOfReaction != null) {
        Element elem0 = (Element)nodeResourceOfDescriptionOfReaction;
        Vector veRealation = new Vector();
        veRealation = LibSBMLUtil.getMiriamsFromNode(veRealation, elem0, null);
        String strParentId = this.baseLink.getParentReaction().getId();
        StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), this.baseLink.getParentReaction(), veRealation, true);
        XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
        this.baseLink.getParentReaction().setAnnotation(annt);
        this.baseLink.getParentReaction().setAnnotation(bufMiriam.toString());
      }
    }
    // With neither gate members nor modifications there is nothing more to build.
    if(nodeListOfModifications == null && nodeListOfBaseLinkGate == null) return createdLinks;
    
    boolean isModification = false;
    NodeList children;
    // The gate member list wins when both lists exist, and then listOfModification is not
    // processed. isModification records which list is being read.
    if (nodeListOfBaseLinkGate != null) {
      children = nodeListOfBaseLinkGate.getChildNodes();
    } else {
      children = nodeListOfModifications.getChildNodes();
      isModification = true;
    }
    for(int i = 0; i < children.getLength(); i++){
      Node n = children.item(i);
      if(n.getNodeType() == Node.ELEMENT_NODE &&
         n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
         (n.getLocalName().equals("modification") || n.getLocalName().equals("GateMember"))){
        Element elem = (Element)n;
        Map lpiMapByAliasId = createLPIMapByAliasId(elem, "linkTarget");
        String mType = elem.getAttributeNS(null,"type");
        SBSymbol sb = SBFactory.createSymbol(mType);
        // In gate mode a member whose type creates a GLogicGate overwrites this.type with that
        // gate's code.
        if (!isModification) {
          if (sb instanceof GLogicGate) {
            setType(mType);
          }
        }
        // Members or modifications with an unknown type are skipped.
        if(sb == null){
          System.out.println("[ReactionAnnotation]buildReactionLinksByDOMTree()4,creageReactionSymbol==null, type="+mType);
          continue;
        }
  
        // Each member reads its own connectScheme and editPoints attribute into a fresh direction
        // vector.
        Vector lineDirVec1 = new Vector();
        policy = getConnectPolicy(elem, lineDirVec1);
        if(sb instanceof GLinkConnectSchemeOwner){
          ((GLinkConnectSchemeOwner)sb).setConnectPolicy(policy);
        }
        String str_ep = elem.getAttributeNS(null,"editPoints");
        buildEditPointsByString(elem,str_ep, sb, lineDirVec1);

        ReactionLink link = new ReactionLink(
                                  ((ReactionSymbol)sb).sourceSize(),
                                  ((ReactionSymbol)sb).destinationSize());
        try {
          link.setSymbol(sb);
        } catch (Exception e) {
        }
        link.setParentReaction(reaction);
        link.setName(reaction.getId() + "m" + i);
        
        // For a logic gate the modification type is applied, the policy is set and the edit points
        // are rebuilt once more. The header point's stored local position is then copied to its
        // position, and the header point is set as target 0 of the link.
        if (sb instanceof GLogicGate) {
          String modificationType = elem.getAttributeNS(null, "modificationType");
          if (!modificationType.equals("")) {
            ((GLogicGate) sb).setModificationType(GLogicGate.getModificationTypeByString(modificationType));
            ((GLogicGate) sb).setConnectPolicy(policy);
            buildEditPointsByString(elem,str_ep, sb, lineDirVec1);
            GLinkPositionInfo pointPointInfo = new GLinkPositionInfo(0, 0.0);
            pointPointInfo.setElement(((GLogicGate)sb).getHeaderPoint());
            double x = ((GLogicGate)sb).getHeaderPoint().getLocalPosition().getX();
            double y = ((GLogicGate)sb).getHeaderPoint().getLocalPosition().getY();
            ((GLogicGate)sb).getHeaderPoint().setPosition(new Point2D.Double(x,y));
            try {
              link.setTargetAt(((GLogicGate) sb).getHeaderPoint(), 0, x, y, pointPointInfo);
            } catch (Exception e) {
            }
          }
          // The gate's member species come from its aliases attribute, added in list order.
          String modifiers = elem.getAttributeNS(null,"aliases");
          StringTokenizer st = new StringTokenizer(modifiers,",");
          int index = 0;
          while(st.hasMoreTokens()){
            String id = st.nextToken();
            SpeciesAlias alias = getSpeciesAlias(id,aliases);
            index++;
            ((GLogicGate)sb).addSpecies(alias);
          }
        } else {
          // Non-gate entries take their sources from aliases with linkTarget anchors, or from the
          // modifiers species ids as in the older builder, but add no modifier references and log
          // nothing.
          String aliasesString = elem.getAttributeNS(null,"aliases");
          if(!aliasesString.equals("")){
            StringTokenizer st = new StringTokenizer(aliasesString,",");
            while(st.hasMoreTokens()){
              String aliasId = st.nextToken();
              SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
              if(alias != null){
                GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
                link.addSource(alias,lpi);
              }
            }
          } else {
            String modifiers = elem.getAttributeNS(null,"modifiers");
            StringTokenizer st = new StringTokenizer(modifiers,",");
    
            int index = 0;
            while(st.hasMoreTokens()){
              String id = st.nextToken();
              ModifierSpeciesReference ref = (ModifierSpeciesReference)reaction.getModifier(id);
              if(ref == null){
                continue;
              }
              String aliasId = ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel,reaction,ref,null,index,null)).getTmpAliasId();
              SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
              index++;
              if(alias != null){
                GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByAliasId.get(aliasId);
                link.addSource(alias,lpi);
              }
            }
          }
        }
        
        
        String str_lineIndex = elem.getAttributeNS(null,"targetLineIndex");
        GLinkedLineIndex lineIndex = createLineIndex(str_lineIndex);
        // A parsed line value of 1 or less, or 8 or more, is replaced by 0 before attaching. For
        // example "0,5" keeps 5, while "0,9", "0,1" and the fallback value -1 all become 0.
        if (lineIndex != null)
          if ((lineIndex.line <= 1) || (lineIndex.line >= 8))
            lineIndex.line = 0;
        // In gate mode a logic gate's destination is the first baseProduct alias with its anchor,
        // not the base link; without a baseProducts element it gets no destination.
        if (!isModification && sb instanceof GLogicGate) {
          if (baseProductsElements != null) {
            Map lpiMapByProductId = createLPIMapByAliasId(baseProductsElements, "baseProduct");
            Vector aliasIdVector = createAliasIdVector(baseProductsElements, "baseProduct");
            String aliasId = (String) aliasIdVector.get(0);
            SpeciesAlias alias = getSpeciesAlias(aliasId,aliases);
            if(alias != null) {
              GLinkPositionInfo lpi = (GLinkPositionInfo)lpiMapByProductId.get(aliasId);
              link.addDestination(alias, lpi);
            }
          }
        } else {
          // Other entries attach to this.baseLink, which in gate mode is the gate link once a gate
          // entry earlier in the list has been processed.
          if(lineIndex == null) {
            link.addDestination((GLinkTarget)this.baseLink,(GLinkPositionInfo)null);
          } else {
            link.addDestination(this.baseLink,lineIndex);
          }
        }
        String str_x = elem.getAttributeNS(null,"offsetX");
        String str_y = elem.getAttributeNS(null,"offsetY");
        if(!str_x.equals("") || !str_y.equals("")){
          try {
            double x = Double.parseDouble(str_x);
            double y = Double.parseDouble(str_y);
            ((GLinkedShape)sb).setOffset(x, y);
          } catch (Exception e) {
          }
        }
        
        // Same width and colour reset and defaults as the other links, using this entry's symbol
        // code.
        lineColor = -1;
        lineWidth = -1;
        Vector v = getLWCFromChildElement((Element)n);
        code = sb.getCode();
        if (((String)v.get(0)).length() > 0) {
          lineWidth = Double.parseDouble((String)v.get(0));
          link.getGLinkedShape().setLineWidth(lineWidth);
        }
        if (((String)v.get(1)).length() > 0){
          lineColor = Long.parseLong((String)v.get(1), 16);
          link.getGLinkedShape().setColor(new Color((int)lineColor, true));
        }
        if (lineColor == -1)
          link.getGLinkedShape().setColor(ReactionColorScheme.getColor(code));
        if (lineWidth < 0)
          link.getGLinkedShape().setLineWidth(ReactionColorScheme.getLineWidth(code));
        
        // Modifications go to modificationLinks. In gate mode a logic-gate entry becomes the base
        // link, so later entries and the writers use it.
        if (isModification) {
          addModificationLink(link);
        } else {
          if (sb instanceof GLogicGate) {
            this.baseLink = link;
          }
        }
        createdLinks.add(link);
      }
    }
    // After all links exist, modification lines are connected to the gates that contain their
    // species, and link order is adjusted.
    setLogicGateSubLink(createdLinks);
    return createdLinks;
  }
  
  /**
   * Maps each expectedName child's alias attribute to the anchor of its first usable linkAnchor,
   * or to null when it has none. The map is sorted by alias id, and a repeated alias keeps the
   * last entry.
   */
  private Map createLPIMapByAliasId(Element elem, String expectedName){
    Map map = new TreeMap();
    NodeList childlist = elem.getChildNodes();
    int childsize = childlist.getLength();
    for(int i = 0; i < childsize; i++){
      Node node = childlist.item(i);
      if(node.getNodeType() == Node.ELEMENT_NODE &&
         node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")){
        Element elem1 = (Element)node;
        if(elem1.getLocalName().equals(expectedName)){
          String aliasId = elem1.getAttribute("alias");
          if(aliasId != null){
            GLinkPositionInfo lpi = getLPIFromChildElement(elem1);
            map.put(aliasId,lpi);
          }
        }
      }
    }
    return map;
  }

  /**
   * Returns an anchor from the first linkAnchor child whose position maps through
   * GLinkPosition.getIndex to something other than 16, and null when there is none. An empty
   * innerId becomes null.
   */
  private GLinkPositionInfo getLPIFromChildElement(Element elem){
    NodeList childlist = elem.getChildNodes();
    int childsize = childlist.getLength();
    for(int i = 0; i < childsize; i++){
      Node node = childlist.item(i);
      if(node.getNodeType() == Node.ELEMENT_NODE &&
         node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")){
        Element elem1 = (Element)node;
        if(elem1.getLocalName().equals("linkAnchor")){
          String innerId = elem1.getAttribute("innerId");
          if(innerId.length() == 0) innerId = null;
          String posStr = elem1.getAttribute("position");
          int pos = GLinkPosition.getIndex(posStr);
          
          if(pos != 16){
            GLinkPositionInfo lpi = new GLinkPositionInfo(pos,innerId);
            return lpi;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Alias attributes of the expectedName children in document order, with duplicates kept; base
   * links are built in this order.
   */
  private Vector createAliasIdVector(Element elem, String expectedName){
    Vector vec = new Vector();
    NodeList childlist = elem.getChildNodes();
    int childsize = childlist.getLength();
    for (int i = 0; i < childsize; i++) {
      Node node = childlist.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE &&
          node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
        Element elem1 = (Element)node;
        if (elem1.getLocalName().equals(expectedName)) {
          String aliasId = elem1.getAttribute("alias");
          if (aliasId != null) {
            vec.addElement(aliasId);
          }
        }
      }
    }
    return vec;
  }
  
  /**
   * Species attributes of the expectedName children in document order; elements without a species
   * attribute are left out.
   */
  private Vector createSpeciesIdVector(Element elem, String expectedName){
    Vector vec = new Vector();
    NodeList childlist = elem.getChildNodes();
    for (int i = 0; i < childlist.getLength(); i++) {
      Node node = childlist.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE &&
          node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
          node.getLocalName().equals(expectedName)) {
        String id = ((Element)node).getAttribute("species");
        if (id != null && !id.equals("")) vec.addElement(id);
      }
    }
    return vec;
  }

  /**
   * Returns [width, colour, type] strings from the first celldesigner line child, or three empty
   * strings when there is none. Absent attributes also read as "", which the callers treat as "use
   * the default".
   */
  private Vector getLWCFromChildElement(Element elem) {
    Vector v = new Vector();
    v.add(""); v.add(""); v.add("");
    NodeList childlist = elem.getChildNodes();
    int childsize = childlist.getLength();
    for(int i = 0; i < childsize; i++){
      Node node = childlist.item(i);
      if(node.getNodeType() == Node.ELEMENT_NODE &&
         node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")){
        Element elem1 = (Element)node;
        if(elem1.getLocalName().equals("line")){
          v.set(0,elem1.getAttributeNS(null,"width"));
          v.set(1,elem1.getAttributeNS(null,"color"));
          v.set(2,elem1.getAttributeNS(null,"type"));
          return v;
        }
      }
    }
    return v;
  }
  
  /**
   * Sets up the crease segments and edit points of crease-line, three-armed and logic-gate
   * symbols; other symbols are left as they are. The number of "x,y" tokens sets the crease count.
   * Stored line directions are applied per segment, and each token then becomes the local position
   * of the matching edit point, in order.
   */
  private void buildEditPointsByString(Element elem, String editPointsString, SBSymbol sb, Vector lineDirVec){
    if(!(sb instanceof GLinkedCreaseLine) 
        && ! (sb instanceof GLinkedLineComplex3)
        && ! (sb instanceof GLogicGate))
      return;
    
    // Default crease counts for the three arms when num0..num2 are missing or not numeric; each
    // arm gets its count plus one segments.
    int[] num = {2,2,2};
    int porcessNodeIdx = 0;
    StringTokenizer st1; 
    int newCreasePointNum;
    if(editPointsString == null){
      st1 = null;
      newCreasePointNum = 0;
    } else {
      st1 = new StringTokenizer(editPointsString," ");
      // Example: "0.3,0.1 0.6,0.2" gives 2 tokens. A crease line then gets 3 segments and a logic
      // gate's line gets 2.
      newCreasePointNum = st1.countTokens();
    }

    if(sb instanceof GLinkedLineComplex3){
      if(elem != null){
        String str = elem.getAttribute("tShapeIndex");
        // An absent tShapeIndex reads as "", which fails to parse and falls back to index 0.
        if(str != null){
          try {
            porcessNodeIdx = Integer.parseInt(str);
          } catch (NumberFormatException e) {
            porcessNodeIdx = 0;
          }
        }
      }
      
      for(int j = 0; elem != null && j < 3; j++){
        String str = elem.getAttribute("num" + j);
        try {
          num[j] = Integer.parseInt(str);
        } catch(NumberFormatException e){}
      }
     
      ((GLinkedLineComplex3)sb).resetCreaseLineNumber(num[0] + 1,num[1] + 1, num[2] + 1);
      ((GLinkedLineComplex3)sb).resetPorcessNode(sb, porcessNodeIdx);
      
      // Directions are read by arm and segment index. Example: lineDirVec[1][2]=1 makes segment 2
      // of arm 1 vertical.
      if(lineDirVec.size() > 0){
        for(int j = 0; j < 3; j++){
          GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)sb).getLine(j);
          Vector v = (Vector)lineDirVec.elementAt(j);
          int n = line1.getLineSize();
          for (int i = 0; i < n; i++) {
            GLinkedStraightLine l1 = (GLinkedStraightLine)line1.getLine(i);
            int dir = ((Integer)v.elementAt(i)).intValue();
            l1.setDirection(dir);
          }
        }
      }
      ((GLinkedLineComplex3)sb).setCreasePointsInitialized(true);
    } else if(sb instanceof GLinkedLine){
      ((GLinkedCreaseLine)sb).resetCreaseLineNumber(newCreasePointNum + 1);
      // Segment count after the reset, used to read one direction per segment from arm 0 of
      // lineDirVec.
      int n = ((GLinkedCreaseLine)sb).getLineSize();
      
      if(lineDirVec.size() > 0){
        Vector v = (Vector)lineDirVec.elementAt(0);
        for (int i = 0; i < n; i++) {
          GLinkedStraightLine l1 = (GLinkedStraightLine)((GLinkedCreaseLine)sb).getLine(i);
          int dir = ((Integer)v.elementAt(i)).intValue();
          l1.setDirection(dir);
        }
      }
      ((GLinkedCreaseLine)sb).setCreasePointsInitialized(true);
    } else if (sb instanceof GLogicGate) {
      // A logic gate keeps its crease points on its inner real line, reset to exactly the token
      // count.
      LinkedCreaseLine creaseLine = ((GLogicGate)sb).getRealLine();
      creaseLine.resetCreaseLineNumber(newCreasePointNum);
      int n = creaseLine.getLineSize();
      
      if(lineDirVec.size() > 0){
        Vector v = (Vector)lineDirVec.elementAt(0);
        for (int i = 0; i < n; i++) {
          GLinkedStraightLine l1 = (GLinkedStraightLine)creaseLine.getLine(i);
          int dir = ((Integer)v.elementAt(i)).intValue();
          l1.setDirection(dir);
        }
      }
      creaseLine.setCreasePointsInitialized(true);
    }

    // st1 is non-null here because a positive token count means a string was given. Extra tokens
    // beyond the edit points are ignored, and a pair that fails to parse leaves that point
    // unchanged.
    if(newCreasePointNum > 0){
      GEditPoint[] ep = ((GEditable)sb).getEditPoints();

      for(int k = 0; k < ep.length; k++){
        if(!st1.hasMoreTokens()) break;
        String str_pos = (String)st1.nextToken();
        StringTokenizer st2 = new StringTokenizer(str_pos,",");
        String str_x = st2.nextToken();
        String str_y = st2.nextToken();
        try {
          double x = Double.parseDouble(str_x);
          double y = Double.parseDouble(str_y);
          Point2D.Double innerPos = new Point2D.Double(x,y);
          ep[k].setLocalPosition(innerPos);
          // The absolute position is reset to the origin after the local position is stored.
          ep[k].setPosition(new Point2D.Double());
          // The gate's header point also records its start point from the same coordinates.
          if (sb instanceof GLogicGate) {
            if (ep[k] == ((GLogicGate)sb).getHeaderPoint())
              ((GLogicGate)sb).setStartPoint(innerPos);
          }
        } catch (NumberFormatException e) {
        }
      }
    }
  }
  
  /**
   * Ordered list of String[2] pairs with linear lookup. findValueOfKey returns the first value for
   * a key or "" when absent, and removeKey removes and returns the first match or "".
   */
  private class MyMap extends LinkedList {
    public synchronized  String findValueOfKey(String key){
      String value = ""; 
      for(int i = 0; i < this.size(); i++){
        String[] set = (String[])this.get(i);
        if(key.equals(set[0])) return  set[1];
      }
      return value;
    }
    public synchronized String removeKey(String key){
      String value = ""; 
      for(int i = 0; i < this.size(); i++){
        String[] set = (String[])this.get(i);
        if(key.equals(set[0])){
          value = set[1];
          this.remove(i);
          return value;
        }
      }
      return value;
    }
  }
  
  /**
   * Linear search by alias name. The first match wins, and null comes back when nothing matches,
   * including when aliasId is null.
   */
  private SpeciesAlias getSpeciesAlias(String aliasId, Vector aliases){
    SpeciesAlias alias = null;
    for(int j = 0; j < aliases.size(); j++){
      SpeciesAlias a = (SpeciesAlias)aliases.elementAt(j);
      if(a.getName().equals(aliasId)){
        alias = a;
        break;
      }
    }
    return alias;
  }
  
  private GLinkedLineIndex createLineIndex(String str_lineIndex){
    GLinkedLineIndex rtn = null;
    if(!str_lineIndex.equals("")){
      rtn = new GLinkedLineIndex();
      rtn.arm = -1; rtn.line = -1;
      try {
        StringTokenizer st = new StringTokenizer(str_lineIndex,",");
        String str_arm = st.nextToken();
        String str_line = st.nextToken();
        rtn.arm = Integer.parseInt(str_arm);
        rtn.line = Integer.parseInt(str_line);
      } catch (Exception e) {}
    } else {
      if(oldLineIndex > -1){
        rtn = new GLinkedLineIndex();
        rtn.arm = oldLineIndex; rtn.line = -1;
      }
    }
    return rtn;
  }
  
  /**
   * Joins the original species ids of the given aliases with commas, for example "s1,s2".
   */
  private String concatSpeciesIdString(Vector speciesVec){
    StringBuffer buf = new StringBuffer();
    for(int j = 0; j < speciesVec.size(); j++){
      if(j > 0){
        buf.append(',');
      }
      SpeciesAlias alias = (SpeciesAlias)speciesVec.elementAt(j);
      String speciesId = alias.getOriginalSpecies().getId();
      buf.append(speciesId);
    }

    return buf.toString();
  }
  
  /**
   * Writes a linkAnchor child only when an anchor exists. innerId is omitted when empty, matching
   * the reader's empty-to-null rule.
   */
  private void setElementForLinkPositionInfo(String uri, String ns, Document doc, Element elem,GLinkPositionInfo lpi){
    if(lpi != null){
      Element elem1 = doc.createElementNS(uri,ns + ":linkAnchor");
      elem.appendChild(elem1);
      
      String innerId = lpi.getInnerIdForLink();
      if(!innerId.equals("")){
        elem1.setAttribute("innerId", innerId);
      }
      elem1.setAttribute("position",lpi.getPositionStringForLink());
    }
  }
  
  /**
   * sources and sourcesLpi are parallel vectors read by the same index; each entry becomes an
   * element carrying species and alias attributes and an optional anchor.
   */
  private void setElementsWithLinkPositionInfo(String uri, String ns, Document doc, Element elem,Vector sources,Vector sourcesLpi, String string){
    for(int j = 0; j < sources.size(); j++){
      Element elem1 = doc.createElementNS(uri,ns + string);
      elem.appendChild(elem1);

      SpeciesAlias alias = (SpeciesAlias)sources.elementAt(j);
      String speciesId = alias.getOriginalSpecies().getId();
      elem1.setAttribute("species",speciesId);
      elem1.setAttribute("alias",alias.getName());
      
      GLinkPositionInfo lpi = (GLinkPositionInfo)sourcesLpi.elementAt(j);
      setElementForLinkPositionInfo(uri,ns,doc,elem1,lpi);
    }
  }

  /**
   * Colour is written as hex of getRGB including alpha, for example opaque red as "ffff0000",
   * which readDOMTree's hex parse turns back into the same colour.
   */
  private void setElementForLineWidthColor(String uri, String ns, Document doc, Element elem,double width,Color color){
    Element elem1 = doc.createElementNS(uri,ns + ":line");
    elem.appendChild(elem1);

    elem1.setAttributeNS(null,"width",Double.toString(width));
    elem1.setAttributeNS(null,"color",Integer.toHexString(color.getRGB()));
  }
  
  /**
   * Writes one lineDirection per segment: 1 as vertical, 2 as horizontal, anything else as
   * "unknown" (read back as 0). arm is omitted when negative, and the reader then treats it as 0.
   */
  private void addElementForLineDirectionForConnectScheme(String uri, String ns, Document doc, Element elem2,
          int arm,GLinkedCreaseLine line){
    int n = line.getLineSize();
    for(int i = 0; i < n; i++){
      GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(i);
      String str;
      switch(l1.getDirection()){
      case 1:
        str = LINE_DIRECTION_VERTICAL_STR;
        break;
      case 2:
        str = LINE_DIRECTION_HORIZONTAL_STR;
        break;
      default:
        str = "unknown";
        break;
      }

      
      Element elem3 = doc.createElementNS(uri,ns + ":" + LINE_DIRECTION_STR);
      elem2.appendChild(elem3);
      if (arm >= 0) elem3.setAttribute(ARM_ATTR_STR,arm + "");
      elem3.setAttribute(INDEX_ATTR_STR,i + "");
      elem3.setAttribute(VALUE_ATTR_STR, str);
    }
  }
  
  /**
   * Writes connectScheme with "square" for policy 1 and "direct" otherwise. A crease line gets one
   * direction list without arms, and a three-armed shape gets one list covering arms 0 to 2.
   */
  private void addElementForConnectScheme(String uri, String ns, Document doc, Element elem,GLinkConnectSchemeOwner owner){
    Element elem1 = doc.createElementNS(uri,ns + ":" + CONNECT_SCHEME_STR);
    elem.appendChild(elem1);
    
    int policy = owner.getConnectPolicy();

    if(policy == 1){
      elem1.setAttribute(CONNECT_POLICY_STR,CONNECT_POLICY_SQUARE_STR);
    } else {
      elem1.setAttribute(CONNECT_POLICY_STR,CONNECT_POLICY_DIRECT_STR);
    }
    
    if(owner instanceof GLinkedCreaseLine){
      Element elem2 = doc.createElementNS(uri,ns + ":" + LISTOF_LINE_DIRECTION_STR);
      elem1.appendChild(elem2);
      
      int arm = -1;
      
      addElementForLineDirectionForConnectScheme(uri,ns,doc,elem2,arm,(GLinkedCreaseLine)owner);
    } else if(owner instanceof GLinkedLineComplex3){
      Element elem2 = doc.createElementNS(uri,ns + ":" + LISTOF_LINE_DIRECTION_STR);
      elem1.appendChild(elem2);

      for(int arm = 0; arm < 3; arm++){
        GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)owner).getLine(arm);
        addElementForLineDirectionForConnectScheme(uri,ns,doc,elem2,arm,line1);
      }
    }
  }
  
  
  
  /**
   * Writes the reaction's layout as DOM elements under node, in the node's namespace URI and with
   * the output prefix from ModelAnnotation. baseLink is dereferenced for the connect scheme, so a
   * build must have run first.
   */
  public void writeDOMTree(Node node){
    Document doc = node.getOwnerDocument();
    String URI = node.getNamespaceURI();
    String ns = ModelAnnotation.getOutputNamespace();

    if(!reactionName.equals("")){
      Element elem = doc.createElementNS(URI,ns + ":name");
      node.appendChild(elem);
      elem.appendChild(doc.createTextNode(reactionName));
    }
    
    // Type is written only when hasValue would be true.
    if(!type.equals("") && !type.equals("(no specified)")  && !type.equals("")){
      Element elem = doc.createElementNS(URI,ns + ":reactionType");
      node.appendChild(elem);
      elem.appendChild(doc.createTextNode(type));
    }
    
    if(baseLink != null){
      Vector sources = baseLink.getSources();
      Vector sourcesLpi = baseLink.getSourcesLinkPositionInfo();
      if(sources.size() > 0) {
        Element elem = doc.createElementNS(URI,ns + ":baseReactants");
        node.appendChild(elem);
        setElementsWithLinkPositionInfo(URI,ns,doc,elem,sources,sourcesLpi,":baseReactant");
      }
      
      // Destinations are written as baseProduct elements with their anchors, in the base link's
      // order.
      Vector dists = baseLink.getDistinations();
      Vector distsLpi = baseLink.getDistinationsLinkPositionInfo();
      if(dists.size() > 0){
        Element elem = doc.createElementNS(URI,ns + ":baseProducts");
        node.appendChild(elem);
      	setElementsWithLinkPositionInfo(URI,ns,doc,elem,dists,distsLpi,":baseProduct");
      }
    }
    
    if(addReactantLinks.size() > 0){
      Element listelem = doc.createElementNS(URI,ns + ":listOfReactantLinks");
      node.appendChild(listelem);
      
      for(int i = 0; i < addReactantLinks.size(); i++){
        ReactionLink link = (ReactionLink)addReactantLinks.elementAt(i);
        GLinkedLine gline = (GLinkedLine)link.getSymbol();

        // An extra reactant link starts at its species alias; its end line index records where it
        // joins the base link.
        SpeciesAlias alias = (SpeciesAlias)gline.getStartTarget();
          String speciesId = alias.getOriginalSpecies().getId();
          String aliasId = alias.getName();
        Element elem = doc.createElementNS(URI,ns + ":reactantLink");
        listelem.appendChild(elem);
        elem.setAttributeNS(null,"reactant",speciesId);
        elem.setAttributeNS(null,"alias",aliasId);
        
        GLinkedLineIndex lineIndex = gline.getEndLineIndex();
        if(lineIndex != null){
          elem.setAttributeNS(null,"targetLineIndex",lineIndex.arm + "," + lineIndex.line);
        }
        
        GLinkPositionInfo lpi = gline.getStartLinkPositionInfo();
        setElementForLinkPositionInfo(URI,ns,doc,elem,lpi);

        setElementForLineWidthColor(URI,ns,doc,elem,gline.getLineWidth(),gline.getColor());
      }
    }

    if(addProductLinks.size() > 0){
      Element listelem = doc.createElementNS(URI,ns + ":listOfProductLinks");
      node.appendChild(listelem);
      
      for(int i = 0; i < addProductLinks.size(); i++){
        ReactionLink link = (ReactionLink)addProductLinks.elementAt(i);
        GLinkedLine gline = (GLinkedLine)link.getSymbol();
         
        // An extra product link ends at its species alias; its start line index records where it
        // leaves the base link.
        SpeciesAlias alias = (SpeciesAlias)gline.getEndTarget();
          String speciesId = alias.getOriginalSpecies().getId();
          String aliasId = alias.getName();
        Element elem = doc.createElementNS(URI,ns + ":productLink");
        listelem.appendChild(elem);
        elem.setAttributeNS(null,"product",speciesId);
        elem.setAttributeNS(null,"alias",aliasId);

        GLinkedLineIndex lineIndex = gline.getStartLineIndex();
        if(lineIndex != null){
          elem.setAttributeNS(null,"targetLineIndex",lineIndex.arm + "," + lineIndex.line);
        }
        
        GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
        setElementForLinkPositionInfo(URI,ns,doc,elem,lpi);
        
        setElementForLineWidthColor(URI,ns,doc,elem,gline.getLineWidth(),gline.getColor());
      }
    }

    GLinkedShape linkedShape = (GLinkedShape)baseLink.getSymbol();
    if(linkedShape instanceof GLinkConnectSchemeOwner){
      addElementForConnectScheme(URI,ns,doc,(Element)node,
                                      (GLinkConnectSchemeOwner)linkedShape);
    }

    // The offset element is written only for a non-zero offset, matching the reader's 0,0 default.
    Point2D.Double offset = linkedShape.getOffset();
    if(offset.x != 0.0 || offset.y != 0.0){
      Element elem = doc.createElementNS(URI,ns + ":offset");
      node.appendChild(elem);
      elem.setAttributeNS(null,"x",Double.toString(offset.x));
      elem.setAttributeNS(null,"y",Double.toString(offset.y));
    }

    if(linkedShape instanceof GEditable){
      // Edit points are written as space-separated "x,y" local positions, the format
      // buildEditPointsByString parses.
      GEditPoint[] ep = ((GEditable)linkedShape).getEditPoints();
      if(ep.length > 0){
        String epStr = "";
        for(int k = 0; k < ep.length; k++){
          Point2D.Double innerPos = ep[k].getLocalPosition();
          if(k > 0) epStr += " ";
          epStr += (innerPos.x + "," + innerPos.y);
        }
        Element elem = doc.createElementNS(URI,ns + ":editPoints");
        // Three-armed shapes also record the crease count of each arm and tShapeIndex;
        // KnownTransitionOmitted records omittedShapeIndex instead.
        if (linkedShape instanceof GLinkedLineComplex3) {
          for(int i = 0; i < 3; i++){
            GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)linkedShape).getLine(i);
            int num = line1.getCreasePointsSize();
            elem.setAttribute("num" + i, num + "");   
          }
          if(linkedShape instanceof GLinkedLineComplex3){
            int num = ((GLinkedLineComplex3)linkedShape).getPorcessNodeIndex();
            elem.setAttribute("tShapeIndex", num + "");          
          }
        } else if (linkedShape instanceof KnownTransitionOmitted) {
          int num = ((KnownTransitionOmitted) linkedShape).getOmittedShapeIndex();
          elem.setAttribute("omittedShapeIndex", num + "");
        }
        node.appendChild(elem);
        elem.appendChild(doc.createTextNode(epStr));
      }
    }
    
    // The base line element is always written, carrying the current width and ARGB colour.
    double lw = linkedShape.getLineWidth();
    Color color = linkedShape.getColor();
    Element elem = doc.createElementNS(URI,ns + ":line");
    node.appendChild(elem);
    elem.setAttributeNS(null,"width",Double.toString(lw));
    elem.setAttributeNS(null,"color",Integer.toHexString(color.getRGB()));
    
    // Each modification records its type plus parallel comma lists of species ids (modifiers) and
    // alias names (aliases), in source order.
    if(modificationLinks.size() > 0){
      Element listelem = doc.createElementNS(URI,ns + ":listOfModification");
      node.appendChild(listelem);
      for(int i = 0; i < modificationLinks.size(); i++){
        ReactionLink link = (ReactionLink)modificationLinks.elementAt(i);

        Element elem1 = doc.createElementNS(URI,ns + ":modification");
        listelem.appendChild(elem1);
        elem1.setAttributeNS(null,"type",link.getSymbol().getCode());
        
        String s_str = "";
        String a_str = "";
        Vector sources = link.getSources();
        for(int j = 0; j < sources.size(); j++){
          if(j > 0){
            s_str += ",";
            a_str += ",";
          }
          SpeciesAlias alias = (SpeciesAlias)sources.elementAt(j);
            String speciesId = alias.getOriginalSpecies().getId();
            s_str += speciesId;
            a_str += alias.getName();
        }
        elem1.setAttributeNS(null,"modifiers",s_str);
        elem1.setAttributeNS(null,"aliases",a_str);

        GLinkedShape shape = (GLinkedShape)link.getSymbol();
        if(shape instanceof GLinkConnectSchemeOwner){
          addElementForConnectScheme(URI,ns,doc,elem1,(GLinkConnectSchemeOwner)shape);
        }
        offset = shape.getOffset();
        if(offset.x != 0.0 || offset.y != 0.0){
          elem1.setAttributeNS(null,"offsetX", Double.toString(offset.x));
          elem1.setAttributeNS(null,"offsetY", Double.toString(offset.y));
        }
        
        // A single line records its join index on the base link and, when its start has an anchor,
        // one linkTarget for the starting alias.
        if(shape instanceof GLinkedLine){
          GLinkedLineIndex lineIndex = ((GLinkedLine)shape).getEndLineIndex();
          if(lineIndex != null){
            elem1.setAttributeNS(null,"targetLineIndex",lineIndex.arm + "," + lineIndex.line);
          }
          GLinkPositionInfo lpi = ((GLinkedLine)shape).getStartLinkPositionInfo();
          if(lpi != null){
            Vector speciesVec = new Vector(1);
            Vector lpiVec = new Vector(1);
            GLinkTarget lt = ((GLinkedLine)shape).getStartTarget();
            if(lt instanceof SpeciesAlias){
              speciesVec.addElement(lt);
              lpiVec.addElement(lpi);
            }
            setElementsWithLinkPositionInfo(URI,ns,doc,elem1,speciesVec,lpiVec,":linkTarget");
          }
        }

        // A three-armed shape records its join index from arm 2 and linkTargets from the ends of
        // arms 0 and 1, then the crease count of each arm.
        if(shape instanceof GLinkedLineComplex3){
          GLinkedLine gline = ((GLinkedLineComplex3)shape).getLine(2);
          if(gline != null){ 
            GLinkedLineIndex lineIndex = gline.getEndLineIndex();
            if(lineIndex != null){
              elem1.setAttributeNS(null,"targetLineIndex",lineIndex.arm + "," + lineIndex.line);
            }
          }
          
          Vector speciesVec = new Vector(2);
          Vector lpiVec = new Vector(2);
          gline = ((GLinkedLineComplex3)shape).getLine(0);
          if(gline != null){ 
            GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
            if(lpi != null){ 
              GLinkTarget lt = gline.getEndTarget();
              if(lt instanceof SpeciesAlias){
                 speciesVec.addElement(lt);
                 lpiVec.addElement(lpi);
              }
            }
          }
          gline = ((GLinkedLineComplex3)shape).getLine(1);
          if(gline != null){ 
            GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
            if(lpi != null){ 
              GLinkTarget lt = gline.getEndTarget();
              if(lt instanceof SpeciesAlias){
                 speciesVec.addElement(lt);
                 lpiVec.addElement(lpi);
              }
            }
          }
          setElementsWithLinkPositionInfo(URI,ns,doc,elem1,speciesVec,lpiVec,":linkTarget");
          
          for(int j = 0; j < 3; j++){
            GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)shape).getLine(j);
            int num = line1.getCreasePointsSize();
            elem1.setAttribute("num" + j, num + "");
          }
        }
        
        if(shape instanceof GEditable){
          GEditPoint[] ep = ((GEditable)shape).getEditPoints();
          if(ep.length > 0){
            String ep_Str = "";
            for(int k = 0; k < ep.length; k++){
              Point2D.Double innerPos = ep[k].getLocalPosition();
              if(k > 0) ep_Str += " ";
              ep_Str += (innerPos.x + "," + innerPos.y);
            }
            elem1.setAttributeNS(null,"editPoints",ep_Str);
          }
        }

        // Only line-based modification shapes get a line element with width and colour.
        if (shape instanceof GLinkedLine || shape instanceof GLinkedLineComplex3) {
          double lw1 = shape.getLineWidth();
          Color color1 = shape.getColor();
          Element elem_wc = doc.createElementNS(URI,ns + ":line");
          elem1.appendChild(elem_wc);
          elem_wc.setAttributeNS(null,"width",Double.toString(lw1));
          elem_wc.setAttributeNS(null,"color",Integer.toHexString(color1.getRGB()));
        }
        
      }
    }
  }
  
  /**
   * Leaves modificationLinks null, so the add, remove and get methods for modifications must not
   * be used afterwards.
   */
  public void releaseAllMembers(){
    modificationLinks.clear();
    modificationLinks = null;
    baseLink = null;
  }

  /**
   * These getters return read-only views backed by the live vectors, so later changes to the lists
   * show through.
   */
  public List getModificationLinks(){
    return Collections.unmodifiableList(modificationLinks);
  }
  public List getAddReactantLinks(){
    return Collections.unmodifiableList(addReactantLinks);
  }
  public List getAddProductLinks(){
    return Collections.unmodifiableList(addProductLinks);
  }
  
  
  
  /**
   * Required by Any; this class keeps no parent reference.
   */
  public void setParentSBase(SBase sbase){
  }

  /**
   * Rebuilds the reaction's whole annotation as one string: the celldesigner extension first, then
   * any MIRIAM data already on the reaction, then the copied foreign markup. It parses the string
   * with the given namespaces and sets the result on the reaction. baseLink is dereferenced for
   * the connect scheme, so a build must have run.
   */
  public void updateAnnotation( Reaction reaction, XMLNamespaces anntXmlNS) {
    // MIRIAM data is read from the reaction before its annotation is replaced, so it can be
    // written back below.
    Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(reaction);
    StringBuffer buf = new StringBuffer("");

    buf.append("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n");
    buf.append("<celldesigner:extension>");
    
    if(!reactionName.equals("")){
      buf.append("<celldesigner:" + "name>" + StringTool.toEscape(reactionName) + "</celldesigner:" + "name>\n");
    }
    
    boolean bBaseLinkGate = false;
    if (baseLink != null) {
      bBaseLinkGate = baseLink.isBaseLinkGate();
    }
    
    // When the base link is a gate, the reaction type is always written as BOOLEAN_LOGIC_GATE;
    // this is the type that makes the alias-based builder skip base-symbol construction.
    if (bBaseLinkGate) {
      buf.append("<celldesigner:" + "reactionType>BOOLEAN_LOGIC_GATE</celldesigner:" + "reactionType>\n");
    } else {
      if(!type.equals("") && !type.equals("(no specified)") && !type.equals("")){
        buf.append("<celldesigner:" + "reactionType>" + type + "</celldesigner:" + "reactionType>\n");
      }
    }
    
    if(baseLink != null){
      Vector sources = baseLink.getSources();
      Vector sourcesLpi = baseLink.getSourcesLinkPositionInfo();
      // For a gate base link the base reactants come from the gate's own sources and are written
      // without anchors.
      if (bBaseLinkGate) {
        sources = baseLink.getBaseLinkGateSource();
      }
      if(sources.size() > 0) {
        buf.append("<celldesigner:" + "baseReactants>\n");
        for(int j = 0; j < sources.size(); j++){
          SpeciesAlias alias = (SpeciesAlias)sources.elementAt(j);
          String speciesId = alias.getOriginalSpecies().getId();
          // An anchor turns the baseReactant into an element with a nested linkAnchor; without an
          // anchor the element closes itself.
          buf.append("<celldesigner:" + "baseReactant species=\"" + speciesId + "\" " + "alias=\"" + alias.getName() + "\"");
          if (!bBaseLinkGate) {
            GLinkPositionInfo lpi = (GLinkPositionInfo)sourcesLpi.elementAt(j);
            if (lpi != null) {
              buf.append(">\n");
              buf.append("<celldesigner:" + "linkAnchor ");
              String innerId = lpi.getInnerIdForLink();
              if (!innerId.equals("")) {
                buf.append("innerId=\"" + innerId + "\" ");
              }
              buf.append("position=\"" + lpi.getPositionStringForLink() + "\"/>\n");
              buf.append("</celldesigner:baseReactant>\n");
            } else {
              buf.append("/>\n");
            }          
          } else {
            buf.append("/>\n");
          }
        }
        buf.append("</celldesigner:" + "baseReactants>\n");
      }
      
      Vector dists = baseLink.getDistinations();
      Vector distsLpi = baseLink.getDistinationsLinkPositionInfo();
      if(dists.size() > 0){
        buf.append("<celldesigner:" + "baseProducts>\n");
        for(int j = 0; j < dists.size(); j++){
          SpeciesAlias alias = (SpeciesAlias)dists.elementAt(j);
          String speciesId = alias.getOriginalSpecies().getId();
          buf.append("<celldesigner:" + "baseProduct species=\"" + speciesId + "\" " + "alias=\"" + alias.getName() + "\"");

          GLinkPositionInfo lpi = (GLinkPositionInfo)distsLpi.elementAt(j);
          if(lpi != null){
            buf.append(">\n");
            buf.append("<celldesigner:" + "linkAnchor ");
            String innerId = lpi.getInnerIdForLink();
            if(!innerId.equals("")){
              buf.append("innerId=\"" + innerId + "\" ");
            }
            buf.append("position=\"" + lpi.getPositionStringForLink() + "\"/>\n");
            buf.append("</celldesigner:baseProduct>\n");
          }else{
            buf.append("/>\n");
          }
        }
        buf.append("</celldesigner:" + "baseProducts>\n");
      }
    }
    
    if (addReactantLinks.size() > 0) {
      buf.append("<celldesigner:" + "listOfReactantLinks>\n");
      for (int i = 0; i < addReactantLinks.size(); i++) {
        ReactionLink link = (ReactionLink) addReactantLinks.elementAt(i);
        GLinkedLine gline = (GLinkedLine) link.getSymbol();
        SpeciesAlias alias = (SpeciesAlias) gline.getStartTarget();
        String speciesId = alias.getOriginalSpecies().getId();
        String aliasId = alias.getName();
        // targetLineIndex is written as "arm,line", which createLineIndex parses back.
        buf.append("<celldesigner:" + "reactantLink reactant=\"" + speciesId + "\" " + "alias=\"" + aliasId + "\"");

        GLinkedLineIndex lineIndex = gline.getEndLineIndex();
        if (lineIndex != null) {
          buf.append(" targetLineIndex=\"" + lineIndex.arm + "," + lineIndex.line + "\">\n");
        } else {
          buf.append(">\n");
        }
        GLinkPositionInfo lpi = gline.getStartLinkPositionInfo();
        if (lpi != null) {
          buf.append("<celldesigner:" + "linkAnchor ");
          String innerId = lpi.getInnerIdForLink();
          if (!innerId.equals("")) {
            buf.append("innerId=\"" + innerId + "\" ");
          }
          buf.append("position=\"" + lpi.getPositionStringForLink() + "\"/>\n");
        }
        // Unlike the base line, extra links also record their line type, which
        // getLWCFromChildElement and convertReactionLinkType read back.
        buf.append("<celldesigner:" + "line "
                       + "width=\"" + gline.getLineWidth() + "\" "
                       + "color=\"" + Integer.toHexString(gline.getColor().getRGB()) + "\" "
                       + "type=\"" + convertReactionLinkType(gline.getLineType()) + "\"/>\n");
        buf.append("</celldesigner:" + "reactantLink>\n");
      }
      buf.append("</celldesigner:" + "listOfReactantLinks>\n");
    }
    
    if (addProductLinks.size() > 0) {
      buf.append("<celldesigner:" + "listOfProductLinks>\n");
      for(int i = 0; i < addProductLinks.size(); i++){
        ReactionLink link = (ReactionLink) addProductLinks.elementAt(i);
        GLinkedLine gline = (GLinkedLine)link.getSymbol();
        SpeciesAlias alias = (SpeciesAlias)gline.getEndTarget();
        String speciesId = alias.getOriginalSpecies().getId();
        String aliasId = alias.getName();
        buf.append("<celldesigner:" + "productLink product=\"" + speciesId + "\" " + "alias=\"" + aliasId + "\"");
        
        GLinkedLineIndex lineIndex = gline.getStartLineIndex();
        if(lineIndex != null){
          buf.append(" targetLineIndex=\"" + lineIndex.arm + "," + lineIndex.line + "\">\n");
        } else {
          buf.append(">\n");
        }
        GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
        if(lpi != null){
          buf.append("<celldesigner:" + "linkAnchor ");
          String innerId = lpi.getInnerIdForLink();
          if(!innerId.equals("")){
            buf.append("innerId=\"" + innerId + "\" ");
          }
          buf.append("position=\"" + lpi.getPositionStringForLink() + "\"/>\n");
        }
        buf.append("<celldesigner:" + "line "
            + "width=\"" + gline.getLineWidth() + "\" "
            + "color=\"" + Integer.toHexString(gline.getColor().getRGB()) + "\" "
            + "type=\"" + convertReactionLinkType(gline.getLineType()) + "\"/>\n");
        buf.append("</celldesigner:" + "productLink>\n");
      }
      buf.append("</celldesigner:" + "listOfProductLinks>\n");
    }
    
    GLinkedShape linkedShape = (GLinkedShape)baseLink.getSymbol();
    if(linkedShape instanceof GLinkConnectSchemeOwner){
      buf.append("<celldesigner:" + CONNECT_SCHEME_STR + " ");
      GLinkConnectSchemeOwner owner = (GLinkConnectSchemeOwner)linkedShape;
      
      int policy = owner.getConnectPolicy();
      
      if(policy == 1){
        buf.append(CONNECT_POLICY_STR + "=\"" + CONNECT_POLICY_SQUARE_STR + "\" ");
      } else {
        buf.append(CONNECT_POLICY_STR + "=\"" + CONNECT_POLICY_DIRECT_STR + "\" ");
      }
      
      // A StateTransition also writes rectangleIndex, taken from its omitted-shape index;
      // getRectangleIndex reads it back in the alias-based builder.
      if (linkedShape instanceof StateTransition) {
        StateTransition st = (StateTransition) linkedShape;
        buf.append(RectangleIndexString + "=\"" + st.getOmittedShapeIndex() + "\"");
      }
      buf.append(">\n");
      
      // Direction lists use the same encoding as addElementForLineDirectionForConnectScheme: no
      // arm for a single crease line, arms 0 to 2 for a three-armed shape.
      if(owner instanceof GLinkedCreaseLine){
        buf.append("<celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
        
        int arm = -1;
        GLinkedCreaseLine line = (GLinkedCreaseLine)owner;
        int n = line.getLineSize();
        for(int i = 0; i < n; i++){
          GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(i);
          String str;
          switch(l1.getDirection()){
          case 1:
            str = LINE_DIRECTION_VERTICAL_STR;
            break;
          case 2:
            str = LINE_DIRECTION_HORIZONTAL_STR;
            break;
          default:
            str = "unknown";
            break;
          }
          
          buf.append("<celldesigner:" + LINE_DIRECTION_STR);
          if(arm >= 0) buf.append(" " + ARM_ATTR_STR + "=\"" + arm + "\"");
          buf.append(" " + INDEX_ATTR_STR + "=\"" + i + "\" ");
          buf.append(VALUE_ATTR_STR + "=\"" + str + "\"/>\n");
        }
        buf.append("</celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
      } else if(owner instanceof GLinkedLineComplex3){
        buf.append("<celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
        for(int arm = 0; arm < 3; arm++){
          GLinkedCreaseLine line = (GLinkedCreaseLine)((GLinkedLineComplex3)owner).getLine(arm);
          int n = line.getLineSize();
          for(int i = 0; i < n; i++){
            GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(i);
            String str;
            switch(l1.getDirection()){
            case 1:
              str = LINE_DIRECTION_VERTICAL_STR;
              break;
            case 2:
              str = LINE_DIRECTION_HORIZONTAL_STR;
              break;
            default:
              str = "unknown";
              break;
            }
            
            buf.append("<celldesigner:" + LINE_DIRECTION_STR);
            if(arm >= 0) buf.append(" " + ARM_ATTR_STR + "=\"" + arm + "\"");
            buf.append(" " + INDEX_ATTR_STR + "=\"" + i + "\" ");
            buf.append(VALUE_ATTR_STR + "=\"" + str + "\"/>\n");
          }
        }
        buf.append("</celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
      }
      buf.append("</celldesigner:" + CONNECT_SCHEME_STR + ">\n");
    }
    
    Point2D.Double offset = linkedShape.getOffset();
    if(offset.x != 0.0 || offset.y != 0.0){
      buf.append("<celldesigner:" + "offset " + "x=\"" + offset.x + "\" y=\"" + offset.y + "\"/>\n");
    }
    
    if(linkedShape instanceof GEditable){
      GEditPoint[] ep = ((GEditable)linkedShape).getEditPoints();
      if(ep.length > 0){
        String epStr = "";
        for(int k = 0; k < ep.length; k++){
          Point2D.Double innerPos = ep[k].getLocalPosition();
          if(k > 0) epStr += " ";     
          epStr +=  (innerPos.x + "," + innerPos.y);
        }
        buf.append("<celldesigner:" + "editPoints");
        
        // Shape-specific attributes come before the ">" that closes the editPoints start tag, and
        // the point string follows as text.
        if(linkedShape instanceof GLinkedLineComplex3){
          for(int i = 0; i < 3; i++){
            GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)linkedShape).getLine(i);
            int num = line1.getCreasePointsSize();
            buf.append(" num" + i + "=\"" + num + "\"");
          }
          if(linkedShape instanceof GLinkedLineComplex3){
            int num = ((GLinkedLineComplex3)linkedShape).getPorcessNodeIndex();
            buf.append(" tShapeIndex=\"" + num + "\"");
          }
          buf.append(">");
        } else if (linkedShape instanceof KnownTransitionOmitted) {
          int num = ((KnownTransitionOmitted) linkedShape).getOmittedShapeIndex();
          buf.append(" omittedShapeIndex=\"" + num + "\">");
        } else {
            buf.append(">");
        }
        

        buf.append(epStr);
        buf.append("</celldesigner:" + "editPoints>\n");
      }
    }
    
    double lw = linkedShape.getLineWidth();
    Color color = linkedShape.getColor();
    buf.append("<celldesigner:" + "line width=\"" + lw + "\" color=\"" + Integer.toHexString(color.getRGB()) + "\"/>\n");
    
    // Gate mode writes listOfGateMember with the gate's own link first, then its member links.
    // Otherwise listOfModification lists modificationLinks.
    if (modificationLinks.size() > 0 || bBaseLinkGate) {
      Vector baseLinkGateMemberLinks = new Vector();
      if (bBaseLinkGate) {
        buf.append("<celldesigner:" + "listOfGateMember>\n");
        baseLinkGateMemberLinks.add(baseLink);
        baseLinkGateMemberLinks.addAll(baseLink.getBaseLinkGateMembers());
      } else {
        buf.append("<celldesigner:" + "listOfModification>\n");
        baseLinkGateMemberLinks = modificationLinks;
      }
      for(int i = 0; i < baseLinkGateMemberLinks.size(); i++){
        ReactionLink link = (ReactionLink)baseLinkGateMemberLinks.elementAt(i);
        GLinkedShape shape = (GLinkedShape)link.getSymbol();
        if (bBaseLinkGate) {
          buf.append("<celldesigner:" + "GateMember type=\"" + link.getSymbol().getCode() + "\"");
        } else {
          buf.append("<celldesigner:" + "modification type=\"" + link.getSymbol().getCode() + "\"");
        }
        
        
        String a_str  = "";
        String s_str = "";
        Vector sources = link.getSources();
        // A logic gate's species come from its target elements instead of the link's sources.
        if (shape instanceof GLogicGate) {
          sources = ((GLogicGate)shape).getTargetElement();
        }
        for(int j = 0; j < sources.size(); j++){
          if(j > 0){
            s_str += ",";
            a_str += ",";
          }
          SpeciesAlias alias = (SpeciesAlias)sources.elementAt(j);
          String speciesId = alias.getOriginalSpecies().getId();
          s_str += speciesId;
          a_str +=  alias.getName();
        }
          
        // Gate members omit the modifiers list; the builder's gate path reads only aliases.
        if (!bBaseLinkGate) {
          buf.append(" modifiers=\"" + s_str + "\"");        
        }

        buf.append(" aliases=\"" + a_str + "\"");
        if (shape instanceof GLogicGate) {
          String modificationType = GLogicGate.getModificationTypeString(((GLogicGate)shape).getModificationType());
          buf.append(" modificationType=\"" + modificationType + "\"");
        }
        
        offset = shape.getOffset();
        if(offset.x != 0.0 || offset.y != 0.0){
          buf.append(" offsetX=\"" + offset.x + "\"");
          buf.append(" offsetY=\"" + offset.y + "\"");
        }
        
        if(shape instanceof GLinkedLine){
          GLinkedLineIndex lineIndex = ((GLinkedLine)shape).getEndLineIndex();
          if(lineIndex != null){
            buf.append(" targetLineIndex=\"" + lineIndex.arm + "," + lineIndex.line + "\"");
          }
         }

        if(shape instanceof GLinkedLineComplex3){
          GLinkedLine gline = ((GLinkedLineComplex3)shape).getLine(2);
          if(gline != null){ 
            GLinkedLineIndex lineIndex = gline.getEndLineIndex();
            if(lineIndex != null){
              buf.append(" targetLineIndex=\"" + lineIndex.arm + "," + lineIndex.line + "\"");
            }
          }
        }
    
        // A logic gate's join index is taken from the end of its inner real line.
        if (shape instanceof GLogicGate) {
          GLogicGate blgate = (GLogicGate)shape;
          GLinkedLineIndex lineIndex = blgate.getRealLine().getEndLineIndex();
          if (lineIndex != null)
            buf.append(" targetLineIndex=\"" + lineIndex.arm + "," + lineIndex.line + "\"");
        }
        
        if(shape instanceof GEditable){
          GEditPoint[] ep = ((GEditable)shape).getEditPoints();
          if(ep.length > 0){
            String ep_Str = "";
            for(int k = 0; k < ep.length; k++){
              Point2D.Double innerPos = ep[k].getLocalPosition();
              if(k > 0) ep_Str += " ";
              ep_Str += (innerPos.x + "," + innerPos.y);
            }
            buf.append(" editPoints=\"" + ep_Str + "\"");
            
          }
        }

        // Crease counts per arm let buildEditPointsByString restore the three-armed layout.
        if(shape instanceof GLinkedLineComplex3){
          for(int j = 0; j < 3; j++){
            GLinkedCreaseLine line1 = (GLinkedCreaseLine)((GLinkedLineComplex3)shape).getLine(j);
            int num = line1.getCreasePointsSize();
            buf.append(" num" + j + "=\"" + num + "\"");
          }
        }

        buf.append(">\n");
        // The connect scheme is nested inside the entry, where getConnectPolicy looks for it when
        // reading a modification.
        if(shape instanceof GLinkConnectSchemeOwner){
          buf.append("<celldesigner:" + CONNECT_SCHEME_STR + " ");
          GLinkConnectSchemeOwner owner = (GLinkConnectSchemeOwner)shape;
          
          int policy = owner.getConnectPolicy();
          
          if(policy == 1){
            buf.append(CONNECT_POLICY_STR + "=\"" + CONNECT_POLICY_SQUARE_STR + "\">\n");
          } else {
            buf.append(CONNECT_POLICY_STR + "=\"" + CONNECT_POLICY_DIRECT_STR + "\">\n");
          }
          
          if(owner instanceof GLinkedCreaseLine){
            buf.append("<celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
            
            int arm = -1;
            GLinkedCreaseLine line = (GLinkedCreaseLine)owner;
            int n = line.getLineSize();
            for(int j = 0; j < n; j++){
              GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(j);
              String str;
              switch(l1.getDirection()){
              case 1:
                str = LINE_DIRECTION_VERTICAL_STR;
                break;
              case 2:
                str = LINE_DIRECTION_HORIZONTAL_STR;
                break;
              default:
                str = "unknown";
                break;
              }
              
              buf.append("<celldesigner:" + LINE_DIRECTION_STR);
              if(arm >= 0) buf.append(" " + ARM_ATTR_STR + "=\"" + arm + "\"");
              buf.append(" " + INDEX_ATTR_STR + "=\"" + j + "\" ");
              buf.append(VALUE_ATTR_STR + "=\"" + str + "\"/>\n");
            }
            buf.append("</celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
          } else if(owner instanceof GLinkedLineComplex3){
            buf.append("<celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
            for(int arm = 0; arm < 3; arm++){
              GLinkedCreaseLine line = (GLinkedCreaseLine)((GLinkedLineComplex3)owner).getLine(arm);
              int n = line.getLineSize();
              for(int j = 0; j < n; j++){
                GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(j);
                String str;
                switch(l1.getDirection()){
                case 1:
                  str = LINE_DIRECTION_VERTICAL_STR;
                  break;
                case 2:
                  str = LINE_DIRECTION_HORIZONTAL_STR;
                  break;
                default:
                  str = "unknown";
                  break;
                }
                
                buf.append("<celldesigner:" + LINE_DIRECTION_STR);
                if(arm >= 0) buf.append(" " + ARM_ATTR_STR + "=\"" + arm + "\"");
                buf.append(" " + INDEX_ATTR_STR + "=\"" + j + "\" ");
                buf.append(VALUE_ATTR_STR + "=\"" + str + "\"/>\n");
              }
            }
            buf.append("</celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
          } else if (owner instanceof GLogicGate) {
            buf.append("<celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
            
            int arm = -1;
            GLinkedCreaseLine line = ((GLogicGate) owner).getRealLine();
            int n = line.getLineSize();
            for(int j = 0; j < n; j++){
              GLinkedStraightLine l1 = (GLinkedStraightLine)line.getLine(j);
              String str;
              switch(l1.getDirection()){
              case 1:
                str = LINE_DIRECTION_VERTICAL_STR;
                break;
              case 2:
                str = LINE_DIRECTION_HORIZONTAL_STR;
                break;
              default:
                str = "unknown";
                break;
              }
              
              buf.append("<celldesigner:" + LINE_DIRECTION_STR);
              if(arm >= 0) buf.append(" " + ARM_ATTR_STR + "=\"" + arm + "\"");
              buf.append(" " + INDEX_ATTR_STR + "=\"" + j + "\" ");
              buf.append(VALUE_ATTR_STR + "=\"" + str + "\"/>\n");
            }
            buf.append("</celldesigner:" + LISTOF_LINE_DIRECTION_STR + ">\n");
          }
          buf.append("</celldesigner:" + CONNECT_SCHEME_STR + ">\n");
        }
        
        // For a line shape with an anchored start, a linkTarget is written for each source, each
        // paired with the anchor collected for the start target.
        if(shape instanceof GLinkedLine){
          GLinkPositionInfo lpi = ((GLinkedLine)shape).getStartLinkPositionInfo();
          if(lpi != null){
            Vector speciesVec = new Vector(1);
            Vector lpiVec = new Vector(1);
            GLinkTarget lt = ((GLinkedLine)shape).getStartTarget();
            if(lt instanceof SpeciesAlias){
              speciesVec.addElement(lt);
              lpiVec.addElement(lpi);
            }
            
            for(int j = 0; j < sources.size(); j++){
              SpeciesAlias alias = (SpeciesAlias)sources.elementAt(j);
              String speciesId = alias.getOriginalSpecies().getId();
              buf.append("<celldesigner:" + "linkTarget species=\"" + speciesId + "\" " + "alias=\"" + alias.getName() + "\">\n");
              GLinkPositionInfo lpi2 = (GLinkPositionInfo)lpiVec.elementAt(j);
              if(lpi2 != null){
                buf.append("<celldesigner:" + "linkAnchor ");
               String innerId = lpi2.getInnerIdForLink();
                if(!innerId.equals("")){
                  buf.append("innerId=\"" + innerId + "\" ");
                }
               buf.append("position=\"" + lpi2.getPositionStringForLink() + "\"/>\n");
              }
              buf.append("</celldesigner:" + "linkTarget>\n");
            }
          }
        }

        // A three-armed shape writes linkTargets for the anchored ends of arms 0 and 1.
        if(shape instanceof GLinkedLineComplex3){
          GLinkedLine gline = ((GLinkedLineComplex3)shape).getLine(2);
          
          Vector speciesVec = new Vector(2);
          Vector lpiVec = new Vector(2);
          gline = ((GLinkedLineComplex3)shape).getLine(0);
          if(gline != null){ 
            GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
            if(lpi != null){ 
              GLinkTarget lt = gline.getEndTarget();
              if(lt instanceof SpeciesAlias){
                 speciesVec.addElement(lt);
                 lpiVec.addElement(lpi);
              }
            }
          }
          gline = ((GLinkedLineComplex3)shape).getLine(1);
          if(gline != null){ 
            GLinkPositionInfo lpi = gline.getEndLinkPositionInfo();
            if(lpi != null){ 
              GLinkTarget lt = gline.getEndTarget();
              if(lt instanceof SpeciesAlias){
                 speciesVec.addElement(lt);
                 lpiVec.addElement(lpi);
              }
            }
          }
          for(int j = 0; j < speciesVec.size(); j++){
             SpeciesAlias alias = (SpeciesAlias)speciesVec.elementAt(j);
             String speciesId = alias.getOriginalSpecies().getId();
             buf.append("<celldesigner:" + "linkTarget species=\"" + speciesId + "\" " + "alias=\"" + alias.getName() + "\">\n");
            GLinkPositionInfo lpi = (GLinkPositionInfo)lpiVec.elementAt(j);
            if(lpi != null){
              buf.append("<celldesigner:" + "linkAnchor ");
              String innerId = lpi.getInnerIdForLink();
              if(!innerId.equals("")){
                buf.append("innerId=\"" + innerId + "\" ");
             }
              buf.append("position=\"" + lpi.getPositionStringForLink() + "\"/>\n");
            }
            buf.append("</celldesigner:" + "linkTarget>\n");
            }

        }
        // Line-based and gate shapes record width and colour, which the builder reads back through
        // getLWCFromChildElement.
        if(shape instanceof GLinkedLine || shape instanceof GLinkedLineComplex3 || shape instanceof GLogicGate){
          double lw1 = shape.getLineWidth();
          Color color1 = shape.getColor();
          buf.append("<celldesigner:" + "line width=\"" + lw1 + "\" color=\"" + Integer.toHexString(color1.getRGB()) + "\"/>\n"); 
        }
        
        if (bBaseLinkGate) {
          buf.append("</celldesigner:GateMember>\n");
        } else {
          buf.append("</celldesigner:modification>\n");
        }
      }
      
      if (bBaseLinkGate){
        buf.append("</celldesigner:listOfGateMember>\n");
      } else {
        buf.append("</celldesigner:listOfModification>\n");
      }
    }
    
    buf.append("</celldesigner:extension>");
    
    // MIRIAM content goes after the extension and before the copied foreign markup.
    if (vecData != null && vecData.size() > 0)
      buf = LibSBMLUtil.getMiriamValueFromMiriams(buf, (Reaction) reaction, vecData, true);
    buf.append(bufAnnotation.toString());
    buf.append("</annotation>");    
    
    // The assembled text is parsed with the supplied namespaces so that prefixes used by the
    // copied markup resolve.
    XMLNode annt = XMLNode.convertStringToXMLNode(buf.toString(), anntXmlNS);
    reaction.setAnnotation(annt);
  }
  
  /**
   * When the gate contains the alias, sets the gate link with an anchor as target 1 of the
   * modification link and registers the link as a child of the gate. A failure from setTargetAt
   * skips the registration.
   */
  private void reSetLogicGateRelaction( ReactionLink logicLinks, SpeciesAlias alias, ReactionLink link) {
    GLinkedShape gshape = null;
    gshape = (GLinkedShape)logicLinks.getGLinkedShape();
    if ( ((GLogicGate)gshape).containSpecies(alias) ) {
      GLinkPositionInfo gatePointInfo = new  GLinkPositionInfo(0, 0.0);
      gatePointInfo.setElement(logicLinks);
      try {
        link.setTargetAt(logicLinks, 1, 0.0, 0.0, gatePointInfo);
        ((GLogicGate)gshape).addChildLink(link);
      } catch(Exception e){
      }
    }
  }
  
  
  /**
   * Collects every gate link among createLinks. Each LinkedCreaseLineModification whose start is a
   * species alias is offered to every gate, and only gates containing that alias take it. Each
   * gate then reorders both createLinks and modificationLinks through GLogicGate.changeLinkOrder.
   */
  private void setLogicGateSubLink(Vector createLinks) {
    Vector vc = new Vector();
    for (int i = 0; i < createLinks.size(); i++) {
      if (((ReactionLink)createLinks.get(i)).getGLinkedShape() instanceof GLogicGate)
        vc.add(createLinks.get(i));
    }
    GLinkedShape gshape = null;
    SpeciesAlias alias = null;
    for (int j = 0; j < vc.size(); j++){
      for (int k = 0; k < createLinks.size(); k++) {
        gshape = ((ReactionLink)createLinks.get(k)).getGLinkedShape();
        if ( gshape instanceof LinkedCreaseLineModification ) {
          if (((GLinkedLine)gshape).getStartTarget() instanceof SpeciesAlias)
            reSetLogicGateRelaction((ReactionLink)vc.get(j),
              (SpeciesAlias)((GLinkedLine)gshape).getStartTarget(),
              (ReactionLink)createLinks.get(k));
        }
      }
    }
    for ( int h = 0; h < vc.size(); h++) {
      GLogicGate.changeLinkOrder(createLinks, (ReactionLink)vc.get(h));
      GLogicGate.changeLinkOrder(modificationLinks, (ReactionLink)vc.get(h));
    }
  }
  
  
  /**
   * Returns the rectangleIndex of the first connectScheme child. A missing or non-integer
   * attribute throws NumberFormatException, and a null element or one with no connectScheme throws
   * a plain Exception.
   */
  private int getRectangleIndex(Element elem) throws Exception {
    if(elem != null){
      NodeList children = elem.getChildNodes();
      for(int i = 0; i < children.getLength(); i++){
        Node n = children.item(i);
        if(n.getNodeType() == Node.ELEMENT_NODE &&
           n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") &&
           n.getLocalName().equals(CONNECT_SCHEME_STR)){
          Element elem1 = (Element)n;
          String str = elem1.getAttribute(RectangleIndexString);
          try {
            return Integer.parseInt(str);
          } catch(Exception e){
            throw e;
          }
        }
      }
    }
    throw new Exception();
  }
  
  public Node getnodesResourceOfDescription() {
    return nodeResourceOfDescriptionOfReaction;
  }
  
  public StringBuffer getOtherAnnotation() {
    return bufAnnotation;
  }
  
  /**
   * Replaces the buffer that later reads append to and that updateAnnotation emits.
   */
  public void setOtherAnnotation(StringBuffer strBufAnnotation) {
    bufAnnotation = strBufAnnotation;
  }
  
}
