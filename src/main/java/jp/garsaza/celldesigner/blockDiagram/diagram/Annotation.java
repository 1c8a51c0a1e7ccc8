/*
 * Keeps one XML block-diagram tree per protein, keyed by "protein:" plus the species id, and moves
 * these trees between live canvas models, stored DOM documents and text. Canvas state flows
 * through setupTemporaryDocument into a fresh document: createTemporaryDOMTree stores that
 * document, while createTemporaryBDInfo only parses it. readDOMTree loads stored trees from
 * annotation nodes, and writeDOMTree copies them back into an annotation DOM. updateAnnotation
 * emits the same structure as text, after first parsing each stored document into a
 * BlockDiagramInfo. The inner Info classes are read-only parsed views of the elements, and inside
 * a document residues, sites, operators and links refer to each other by per-kind numeric ids
 * assigned in canvas iteration order.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.bridelio.star.gui.gef.ViewControllerImpl;
import jp.co.bridelio.star.gui.gef.swing.AnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.blockDiagram.table.ModifierTableValue;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinActivity;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinWrapper;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.BlockDiagramAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public entry point reads or replaces entries in docMapBySBase. The nested Info classes
 * call the outer readStringAttr, readDoubleAttr and readIntAttr helpers, which is why they are
 * inner classes and are created through an Annotation instance, as updateAnnotation does with
 * blockDiagramAnnotation.new.
 */
public class Annotation extends BlockDiagramAnnotation {

    /**
     * Maps String keys of the form "protein:<id>" to a Document whose document element is a single
     * blockDiagram element. Because it is a TreeMap, writeDOMTree emits diagrams in lexicographic
     * key order, e.g. "protein:p10" before "protein:p2". readDOMTree clears the whole map, while
     * the temporary builders replace one entry at a time.
     */
    private TreeMap docMapBySBase = new TreeMap();
    /**
     * Qualified-name prefix for elements created through the DOM: the configured output prefix
     * plus a colon. Reading ignores prefixes and matches only uri and the local name, so a
     * document written with another prefix still loads. Attributes are created with plain names,
     * without this prefix.
     */
    private static final String ns = ModelAnnotation.getOutputNamespace() + ":";
    /**
     * Namespace URI an element must carry to be read; at every nesting level, elements in any
     * other namespace are skipped.
     */
    private static final String uri = "http://www.sbml.org/2001/ns/celldesigner";

    /**
     * Element local names. updateAnnotation spells these same names literally in its text output,
     * so renaming one here also needs the matching change there, or text and DOM output diverge.
     */
    private static final String TAG_LISTOFBLOCKDIAGRAMS = "listOfBlockDiagrams";
    private static final String TAG_BLOCKDIAGRAM = "blockDiagram";
     private static final String TAG_CANVAS = "canvas";
     private static final String TAG_BLOCK = "block";
     private static final String TAG_HALO = "halo";
     private static final String TAG_LISTOFRESIDUES = "listOfResiduesInBlockDiagram";
     private static final String TAG_RESIDUE = "residueInBlockDiagram";
     private static final String TAG_LISTOFEXTNAMESFORRESIDUE = "listOfExternalNamesForResidue";
     private static final String TAG_EXTNAMEFORRESIDUE = "externalNameForResidue";
     private static final String TAG_LISTOFEXTCONNECTIONS = "listOfExternalConnectionsInBlockDiagram";
     private static final String TAG_EXTCONNECTION = "externalConnectionInBlockDiagram";
     
     
     private static final String TAG_LISTOFBINDINGSITES = "listOfBindingSitesInBlockDiagram";
    private static final String TAG_BINDINGSITE = "bindingSiteInBlockDiagram";
    private static final String TAG_LISTOFEFFECTSITES = "listOfEffectSitesInBlockDiagram";
    private static final String TAG_EFFECTSITE = "effectSiteInBlockDiagram";
    private static final String TAG_LISTOFOPERATORS = "listOfInternalOperatorsInBlockDiagram";
    private static final String TAG_OPERATOR = "internalOperatorInBlockDiagram";
    private static final String TAG_OPERATORVALUE = "internalOperatorValueInBlockDiagram";
     private static final String TAG_EFFECT = "effectInBlockDiagram";
     private static final String TAG_EFFECTTARGET = "effectTargetInBlockDiagram";
    private static final String TAG_DEGRADED = "degradedInBlockDiagram";
     private static final String TAG_DEGRADEDSHAPE = "degradedShapeInBlockDiagram";
    private static final String TAG_LISTOFINTERNALLINKS = "listOfInternalLinksInBlockDiagram";
    private static final String TAG_INTERNALLINK = "internalLinkInBlockDiagram";
    private static final String TAG_STARTPOINT = "startingPointInBlockDiagram";
    private static final String TAG_ENDPOINT = "endPointInBlockDiagram";


    /**
     * Attribute names, which updateAnnotation likewise spells literally. "protein" serves several
     * roles: the diagram's owner on blockDiagram, a binding site's protein, an effect target, and
     * the modifier protein of an external name.
     */
    private static final String ATTR_IDREF_PROTEIN = "protein";
     private static final String ATTR_X = "x";
     private static final String ATTR_Y = "y";
     private static final String ATTR_WIDTH = "width";
     private static final String ATTR_HEIGHT = "height";
     private static final String ATTR_NAMEOFFSETX = "nameOffsetX";
     private static final String ATTR_NAMEOFFSETY = "nameOffsetY";
     private static final String ATTR_OFFSETX = "offsetX";
     private static final String ATTR_OFFSETY = "offsetY";
    private static final String ATTR_IDREF_RESIDUE = "residue";
    private static final String ATTR_IDREF_BINDINGSITE = "bindingSite";
    private static final String ATTR_IDREF_EFFECTSITE = "effectSite";
     private static final String ATTR_IDREF_OPERATOR = "operator";
     private static final String ATTR_IDREF_LINK = "link";
     private static final String ATTR_IDREF_DEGRADE = "degrade";
     private static final String ATTR_NAME = "name";
     private static final String ATTR_IDREF_SPECIES = "species";
     private static final String ATTR_IDREF_REACTION = "reaction";
     private static final String ATTR_ID = "id";
     private static final String ATTR_TYPE = "type";
     private static final String ATTR_SUBTYPE = "subType";
     private static final String ATTR_VALUE = "value";
     private static final String ATTR_PREDEFINED = "predefined";


    /**
     * Prefix of every docMapBySBase key. Lookups in updateAnnotation and
     * createBlockDiagramFromDOMForProtein rebuild keys the same way, so a species id "s1" is
     * always found under "protein:s1".
     */
    private static String KEYPREFIX_PROTEIN = "protein:";

    /**
     * Appends one listOfBlockDiagrams element to node and deep-copies each stored diagram root
     * into it, in key order. Every stored diagram is written, whereas updateAnnotation filters by
     * a species list. With an empty map the list element is still appended, with no children.
     */
    public void writeDOMTree(Node node) {
        Document doc = node.getOwnerDocument(); 

        Element listElem = doc.createElementNS(
        								uri, ns + TAG_LISTOFBLOCKDIAGRAMS);
        node.appendChild(listElem);

        for (Iterator it = docMapBySBase.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Document diagramDoc = (Document) docMapBySBase.get(key);
            Element diagramRoot = diagramDoc.getDocumentElement();
            // importNode is needed because each stored diagram lives in its own Document. The copy
            // is owned by node's document, so later edits to the annotation DOM leave the stored
            // diagram untouched.
            listElem.appendChild(doc.importNode(diagramRoot, true));
        }
    }

    /**
     * Writes the block diagrams as XML text with a fixed "celldesigner:" prefix, independent of
     * the ns field. Only species in listOfProtein that have a stored diagram are written, and they
     * follow listOfProtein order rather than map order. Name attribute values are escaped for
     * XML.
     */
    public static void updateAnnotation(
    					StringBuffer buf, Annotation blockDiagramAnnotation,
    						ListOf listOfProtein) {
        buf.append("<celldesigner:listOfBlockDiagrams>\n");
        for (int i = 0; i < listOfProtein.size(); i++) {
            // Each entry of listOfProtein is cast to Species, and its id forms the lookup key in
            // the same way readDOMTreeOfBlockDiagram and createTemporaryDOMTree do.
            Species sp = (Species) listOfProtein.get(i);
            String key = KEYPREFIX_PROTEIN + sp.getId();
            Document doc = 
            		(Document) blockDiagramAnnotation.docMapBySBase.get(key);
            // A protein without a stored diagram produces no blockDiagram element at all, not an
            // empty one.
            if(doc == null) { continue; }

            // The stored document is parsed again on every call, so anything missing from it
            // appears with the BlockDiagramInfo defaults. For example, a diagram with no canvas
            // element is written with height="200" width="300".
            BlockDiagramInfo bdi = blockDiagramAnnotation.new BlockDiagramInfo(doc);
            
            // Ids and idrefs are appended without escaping; only name values go through
            // StringTool.toEscape.
            buf.append("<celldesigner:blockDiagram protein=\""+sp.getId()+"\">\n");
                buf.append("<celldesigner:canvas " +
                		"height=\"" + bdi.canvasHeight + "\" " +
                		"width=\"" + bdi.canvasWidth + "\"/>\n");
                buf.append("<celldesigner:block " +
                		"height=\"" + bdi.blockHeight + "\" " +
                		"nameOffsetX=\"" + bdi.blockNameOffsetX + "\" " +
                		"nameOffsetY=\"" + bdi.blockNameOffsetY + "\" " +
                		"width=\"" + bdi.blockWidth + "\" " +
                		"x=\"" + bdi.blockX + "\" " +
                		"y=\"" + bdi.blockY + "\"/>\n");
                buf.append("<celldesigner:halo " +
                		"height=\"" + bdi.haloHeight + "\" " +
                		"width=\"" + bdi.haloWidth + "\" " +
                		"x=\"" + bdi.haloX + "\" " +
                		"y=\"" + bdi.haloY + "\"/>\n");
                // An empty list is written as a self-closing element, so every list element always
                // appears in the output. The degraded element, by contrast, is left out when
                // absent.
                if(bdi.residueInfoList.size() > 0) {
                    buf.append( "<celldesigner:listOfResiduesInBlockDiagram>\n");
                	for(int k=0;k<bdi.residueInfoList.size();k++) {
                		ResidueInfo ri = (ResidueInfo) bdi.residueInfoList.get(k);
		                buf.append("<celldesigner:residueInBlockDiagram " +
		                		"id=\"" + ri.id + "\" ");
		                // The name and both name offsets are written together and only for a
		                // non-empty name, so a residue with an empty name is written without its
		                // name offsets.
		                if ((ri.name != null) && (!ri.name.equals(""))) {
		                    buf.append("name=\"" + StringTool.toEscape(ri.name) + "\" nameOffsetX=\""
		                                               + ri.nameOffsetX +
		                               "\" nameOffsetY=\"" + ri.nameOffsetY + "\" ");
		                }
		                buf.append("offsetX=\""+ri.offsetX+"\" ");
		                // The residue attribute appears only when the stored residue carried one.
		                // The DOM builder sets it only for a residue with a ResidueState.
		                if ((ri.residueId != null) && (!ri.residueId.equals(""))) {
		                    buf.append("residue=\"" + ri.residueId + "\" ");
		                }
		                // ri.type is the raw string read from the document, not the int that
		                // getType returns, so whatever type text was stored is written back
		                // unchanged.
		                buf.append("type=\"" + ri.type + "\"/>\n");
		            }
                    buf.append("</celldesigner:listOfResiduesInBlockDiagram>\n");
                }
                else {
                    buf.append("<celldesigner:listOfResiduesInBlockDiagram/>\n");
                }

                if(bdi.extNameInfoList.size()>0) {
                	buf.append("<celldesigner:listOfExternalNamesForResidue>\n");
                		for(int k=0;k<bdi.extNameInfoList.size();k++) {
                			ExternalNameInfo xn = (ExternalNameInfo) bdi.extNameInfoList.get(k);
	                        buf.append("<celldesigner:externalNameForResidue " +
	                        		"id=\"" + xn.id + "\" ");
	                        if ((xn.name != null) && (!xn.name.equals(""))) {
	                            buf.append("name=\"" + StringTool.toEscape(xn.name) + "\" " +
	                            		"nameOffsetX=\"" + xn.nameOffsetX + "\" " +
	                            		"nameOffsetY=\"" + xn.nameOffsetY + "\" ");
	                        }
	                        // offsetY is written for every external name, whether or not it has a
	                        // name.
	                        buf.append("offsetY=\"" + xn.offsetY + "\" ");
	                        if ((xn.proteinForMtv != null) && (!xn.proteinForMtv.equals(""))) {
	                            buf.append("protein=\"" + xn.proteinForMtv + "\" ");
	                        }
					        // The start tag is left open because a connection list may follow.
					        // When connectionList is empty, no listOfExternalConnections child is
					        // written, and the element closes straight away.
					        buf.append(">\n");
	                        
	                        if(xn.connectionList.size()>0) {
	                        	buf.append("<celldesigner:listOfExternalConnectionsInBlockDiagram>\n");
		                        	for(int j=0;j<xn.connectionList.size();j++) {
		                        		ExternalConnectionInfo xc = 
		                        				(ExternalConnectionInfo) xn.connectionList.get(j);
			                            // The type goes from int back to text through
			                            // ExternalCircleModel.getTypeFromInt, the counterpart of
			                            // the getTypeFromString used on reading. predefined is
			                            // always written as "true" or "false", and on reading both
			                            // an absent attribute and "false" give false.
			                            buf.append("<celldesigner:externalConnectionInBlockDiagram " +
			                            		"predefined=\""+xc.predefined+"\" "+	
			                            		 "residue"+"=\""+ xc.residueIdrefInDOM +"\" " +
			                            		 "type"+" =\""+ ExternalCircleModel.getTypeFromInt(xc.type)+
			                                     "\"/>\n");
		                        	}
		                        buf.append("</celldesigner:listOfExternalConnectionsInBlockDiagram>\n");
	                        }
	                        buf.append("</celldesigner:externalNameForResidue>\n");
	                    }
	                	buf.append("</celldesigner:listOfExternalNamesForResidue>\n");
                    }
                    else {
                            buf.append("<celldesigner:listOfExternalNamesForResidue/>\n");
                    }

                if(bdi.bindingSiteInfoList.size()>0) {
                	buf.append("<celldesigner:listOfBindingSitesInBlockDiagram>\n");
                		for(int k=0;k<bdi.bindingSiteInfoList.size();k++) {
                			BindingSiteInfo bs = (BindingSiteInfo) bdi.bindingSiteInfoList.get(k);
	                        buf.append("<celldesigner:bindingSiteInBlockDiagram " +
	                        		"id=\"" + bs.id + "\" ");
	                        if ((bs.name!= null) && (!bs.name.equals(""))) {
	                            buf.append("name=\"" + StringTool.toEscape(bs.name) + "\" " +
	                            		"nameOffsetX=\"" + bs.nameOffsetX + "\" " +
	                            		"nameOffsetY=\"" + bs.nameOffsetY + "\" ");
	                        }
	                        buf.append("offsetY=\"" + bs.offsetY + "\" ");
	                        if ((bs.proteinId != null) && (!bs.proteinId.equals(""))) {
	                            buf.append("protein=\"" + bs.proteinId + "\" ");
	                        }
					        // Binding sites have no child elements, so each one is self-closed.
					        buf.append("/>\n");
	                    }
	                	buf.append("</celldesigner:listOfBindingSitesInBlockDiagram>\n");
                }
                else {
                        buf.append("<celldesigner:listOfBindingSitesInBlockDiagram/>\n");
                }

                if(bdi.effectSiteInfoList.size()>0) {
                	buf.append("<celldesigner:listOfEffectSitesInBlockDiagram>\n");
                		for(int k=0;k<bdi.effectSiteInfoList.size();k++) {
                			EffectSiteInfo fs = (EffectSiteInfo) bdi.effectSiteInfoList.get(k);
	                        buf.append("<celldesigner:effectSiteInBlockDiagram " +
	                        		"id=\"" + fs.id + "\" ");
	                        if ((fs.name!= null) && (!fs.name.equals(""))) {
	                            buf.append("name=\"" + StringTool.toEscape(fs.name) + "\" " +
	                            		"nameOffsetX=\"" + fs.nameOffsetX + "\" " +
	                            		"nameOffsetY=\"" + fs.nameOffsetY + "\" ");
	                        }
	                        buf.append("offsetX=\"" + fs.offsetX + "\" " +
	                        			"offsetY=\"" + fs.offsetY + "\" ");
	                        if ((fs.reactionId != null) && (!fs.reactionId.equals(""))) {
	                            buf.append("reaction=\"" + fs.reactionId + "\" ");
	                        }
	                        if ((fs.speciesId != null) && (!fs.speciesId.equals(""))) {
	                            buf.append("species=\"" + fs.speciesId + "\" ");
	                        }
	                        buf.append(">\n");
	                        
	                        // Effects are written directly inside the effect site with no list
	                        // wrapper, matching EffectSiteInfo, which collects effect children of
	                        // the site itself. A site with no effects gets an open and a close tag
	                        // with nothing between them.
	                        if(fs.effectList.size()>0) {
	                      	 
	                                        for(int j=0;j<fs.effectList.size();j++) {
	                                        	EffectInfo ef = (EffectInfo) fs.effectList.get(j);
	                                        	// The effect type is written as the string read from
	                                        	// the document.
	                                        	buf.append("<celldesigner:effectInBlockDiagram " +
	                                        			"type=\""+ef.getType()+"\">\n");
	                                        		// One effectTarget per stored target, each naming a
	                                        		// protein. The effect element keeps its closing tag
	                                        		// even when there are no targets.
	                                        		if(ef.targetList.size()>0) {
	                                        			for(int m=0;m<ef.targetList.size();m++) {
	                                        				EffectTargetInfo et = (EffectTargetInfo) ef.targetList.get(m);
	                                        				buf.append("<celldesigner:effectTargetInBlockDiagram "+
	                                        						"protein=\""+et.id+"\"/>\n");
	                                        			}
	                                        		}
	                                         buf.append("</celldesigner:effectInBlockDiagram>\n");
	                                        }
					        }
					        buf.append("</celldesigner:effectSiteInBlockDiagram>\n");
	                    }
	                	buf.append("</celldesigner:listOfEffectSitesInBlockDiagram>\n");	
                }
                else {
                    buf.append("<celldesigner:listOfEffectSitesInBlockDiagram/>\n");
                }

                // The degraded element appears only when the stored document had one. Its id is
                // fixed at "0", matching the DOM builder and the degrade="0" that link points use
                // to name it.
                if(bdi.hasDegraded) {
                    buf.append("<celldesigner:degradedInBlockDiagram id=\"0\" " +
                    		"offsetY=\"" + bdi.degradedOffsetY + "\">\n");
                    buf.append("<celldesigner:degradedShapeInBlockDiagram " +
                    		"height=\"" + bdi.degradedShapeHeight + "\" " +
                    		"offsetX=\"" + bdi.degradedShapeOffsetX + "\" " +
                    		"offsetY=\"" + bdi.degradedShapeOffsetY + "\" " +
                    		"width=\"" + bdi.degradedShapeWidth + "\"/>\n");
                    buf.append("</celldesigner:degradedInBlockDiagram>\n");
                }

                if(bdi.operatorInfoList.size()>0) {
                	buf.append("<celldesigner:listOfInternalOperatorsInBlockDiagram>\n");
                		for(int k=0;k<bdi.operatorInfoList.size();k++) {
                			OperatorInfo io = (OperatorInfo) bdi.operatorInfoList.get(k);
					        buf.append("<celldesigner:internalOperatorInBlockDiagram " +
					        		"id=\"" + io.id + "\" ");
					        buf.append("offsetX=\"" + io.offsetX + "\" " +
					        			"offsetY=\"" + io.offsetY + "\" ");
					        // type and subType go from int to text. subType is written for every
					        // operator; for operators that OperatorInfo did not read a subType
					        // from, it is 0, and the string written is whatever
					        // getRelationalOperatorString returns for 0.
					        buf.append("type=\"" + OperatorModel.getTypeFromInt(io.type) + "\" "+
					        		 "subType"+ "=\"" + 
					        		 		OperatorThresholdModel.getRelationalOperatorString(io.subType)+ "\">\n");
					        // The value is a child element, as in the DOM writer.
					        if ((io.value != null) && (!io.value.equals(""))) {
					            // Written only for a non-empty value. OperatorInfo leaves value
					            // null when the operator has no value child, so such operators
					            // stay without one.
					            buf.append("<celldesigner:internalOperatorValueInBlockDiagram " +
					            			"offsetX=\"" + io.valueOffsetX + "\" " +
					            			"offsetY=\""+ io.valueOffsetY + "\" " +
					            			"value=\"" + io.value + "\"/>\n");
					        }
					        buf.append("</celldesigner:internalOperatorInBlockDiagram>\n");
	                    }
	                	buf.append("</celldesigner:listOfInternalOperatorsInBlockDiagram>\n");
                }
                else {
                    buf.append("<celldesigner:listOfInternalOperatorsInBlockDiagram/>\n");
                }

                if(bdi.linkInfoList.size()>0) {
                	buf.append("<celldesigner:listOfInternalLinksInBlockDiagram>\n");
                		for(int k=0;k<bdi.linkInfoList.size();k++) {
                			InternalLinkInfo link = (InternalLinkInfo) bdi.linkInfoList.get(k);
					        // The link type goes from the int stored in InternalLinkInfo back to
					        // text through InternalLinkModel.getTypeFromInt.
					        buf.append("<celldesigner:internalLinkInBlockDiagram id=\"" +
					            		link.id + "\" " +
					            			"type=\""+InternalLinkModel.getTypeFromInt(link.type)+"\">\n");
					        // Each point names its shape by the attribute of the shape's kind, as
					        // LinkPointInfo reads it.
					        if(link.start != null) {
						        // A point is written only when the stored link had it.
						        // getIdrefAttr adds nothing for a point whose target was not
						        // recognised, leaving just the offsets.
						        buf.append("<celldesigner:startingPointInBlockDiagram " +
					            		getIdrefAttr(link.start) +
					            			"offsetX"+"=\"" + link.start.offsetX + "\" " +
					            			"offsetY"+"=\""+ link.start.offsetY + "\"/>\n");
                			}
					        if(link.end != null) {
					        buf.append("<celldesigner:endPointInBlockDiagram " +
		            		getIdrefAttr(link.end) +
		            			"offsetX"+"=\"" + link.end.offsetX + "\" " +
		            			"offsetY"+"=\""+ link.end.offsetY + "\"/>\n");
					        }
					        buf.append("</celldesigner:internalLinkInBlockDiagram>\n");
	                    }
	                	buf.append("</celldesigner:listOfInternalLinksInBlockDiagram>\n");
                }
                else {
                    buf.append("<celldesigner:listOfInternalLinksInBlockDiagram/>\n");
                }


        	// Closes the diagram for this protein; the next species in listOfProtein starts a new
        	// blockDiagram element.
        	buf.append("</celldesigner:blockDiagram>\n");
        	
        }
        // With an empty listOfProtein, or no stored diagrams for its species, the output is only
        // the opening and closing list tags.
        buf.append("</celldesigner:listOfBlockDiagrams>\n");
    }

    /**
     * The idref attribute of a link point, for example residue="3" followed by a space, or ""
     * for a point without a shape.
     */
    private static String getIdrefAttr(LinkPointInfo p) {
        String name;
        // Compares against the exact Class values that LinkPointInfo assigns, in the same order,
        // so each point is written back with the attribute it was read from.
        if(p.target == ResidueModel.class) {
            name = ATTR_IDREF_RESIDUE;
        } else if(p.target == BindingSiteModel.class) {
            name = ATTR_IDREF_BINDINGSITE;
        } else if(p.target == EffectSiteModel.class) {
            name = ATTR_IDREF_EFFECTSITE;
        } else if(p.target == OperatorModel.class) {
            name = ATTR_IDREF_OPERATOR;
        } else if(p.target == InternalLinkModel.class) {
            name = ATTR_IDREF_LINK;
        } else if(p.target == DegradeTriangleModel.class) {
            name = ATTR_IDREF_DEGRADE;
        } else {
            // The target stays null when LinkPointInfo found none of the six idref attributes.
            return "";
        }
        return name + "=\"" + p.idref + "\" ";
    }

    /**
     * Replaces all stored diagrams with those found under childlist. The map is cleared first,
     * even when childlist is null, so reading an annotation without block diagrams leaves none
     * stored. Only listOfBlockDiagrams children in namespace uri are entered, and within them only
     * blockDiagram elements. Several list elements all add to the same map.
     */
    public void readDOMTree(NodeList childlist) {
        docMapBySBase.clear();

        if(childlist != null) {
	        int childsize = childlist.getLength();
	        for(int i=0;i<childsize;i++) {
	            Node node = childlist.item(i);
	            // Text, comment and other non-element children, such as whitespace between tags,
	            // are skipped before the namespace check.
	            if(node.getNodeType()!= Node.ELEMENT_NODE)
	                continue;
	            if(!node.getNamespaceURI().equals(uri)) {
	                continue;
	            }
	            Element elem = (Element) node;
	            String tag = elem.getLocalName();
	            if(tag.equals(TAG_LISTOFBLOCKDIAGRAMS)) {
	                NodeList diagramChildList = elem.getChildNodes();
	                int diagramChildSize = diagramChildList.getLength();
	                for(int d=0; d<diagramChildSize; d++) {
	                    Node diagramNode = diagramChildList.item(d);
	                    if(diagramNode.getNodeType()!= Node.ELEMENT_NODE)
	                                continue;
	                    if(!diagramNode.getNamespaceURI().equals(uri)) {
	                                continue;
	                    }
	                    Element diagramElem = (Element) diagramNode;
	                    String diagramTag = diagramElem.getLocalName();
	                    if(diagramTag.equals(TAG_BLOCKDIAGRAM)) {
	                            // Each blockDiagram element is handed over separately. An element
	                            // without a protein attribute is dropped there.
	                            readDOMTreeOfBlockDiagram(diagramElem);
	                    }
	                }
	            }
	        }
        }
    }

    /**
     * Stores a deep copy of one blockDiagram element in a Document of its own, so it stays valid
     * after the source annotation tree goes away. The key is "protein:" plus the plain-named
     * protein attribute. A second element for the same protein replaces the first, because
     * TreeMap.put overwrites.
     */
    private void readDOMTreeOfBlockDiagram(Element elem) {
        Attr attr = elem.getAttributeNode(ATTR_IDREF_PROTEIN);
        if(attr == null)
            return;
        String id = attr.getValue();
        String key = KEYPREFIX_PROTEIN + id;
        // The fresh document comes from a namespace-aware builder. The imported element becomes
        // its document element, which BlockDiagramInfo.append later reads through
        // getDocumentElement.
        Document doc = createEmptyDocument();
        doc.appendChild(doc.importNode(elem, true));
        docMapBySBase.put(key, doc);
    }

    /**
     * Snapshots the current canvas for the protein in values and stores it, replacing any earlier
     * diagram for that protein, so a later writeDOMTree or updateAnnotation emits the snapshot.
     * Only a Protein SBase is accepted; anything else raises IllegalArgumentException before any
     * document is built.
     */
    public void createTemporaryDOMTree(TableValues values, CanvasVC canvasvc) {
        SBase sb = values.getSBase();
        String key = null;
        if(sb instanceof Protein) {
            key = KEYPREFIX_PROTEIN + ((Protein) sb).getId();
        }
        else {
            throw new IllegalArgumentException("unsupported sbase for createTemporaryDOMTree");
        }

        Document doc = setupTemporaryDocument(values, canvasvc);
        docMapBySBase.put(key, doc);
    }

    /**
     * Builds the same canvas snapshot as createTemporaryDOMTree but only parses it into a
     * BlockDiagramInfo, leaving docMapBySBase untouched. The returned info reports isLoaded()
     * true.
     */
    public Annotation.BlockDiagramInfo createTemporaryBDInfo(
                                            TableValues values, CanvasVC canvasvc) {
        Document doc = setupTemporaryDocument(values, canvasvc);
        return new BlockDiagramInfo(doc);
    }

    /**
     * Returns a new empty document from a namespace-aware JAXP builder, or null when the factory
     * throws ParserConfigurationException.
     */
    private Document createEmptyDocument() {
        try {
                        DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                        docfactory.setNamespaceAware(true);
                        DocumentBuilder builder = docfactory.newDocumentBuilder();
                        Document doc = builder.newDocument();
                        return doc;
                }
                catch(ParserConfigurationException e) {
                        return null;
                }
    }

    /**
     * Turns the canvas into a blockDiagram tree: canvas size, block and halo first, then each kind
     * of child shape. The later steps run in this order because they refer to earlier ones by
     * document id: external names and internal links need residue ids, and links also need
     * binding-site, effect-site and operator ids. Each kind numbers its elements from 0 in
     * getSubsIterator order, independently of other kinds, so the third residue met gets id="2"
     * even if operators came before it.
     */
    private Document setupTemporaryDocument(TableValues values, CanvasVC canvasvc) {
        Document doc = createEmptyDocument();
        Element root = doc.createElementNS(uri,
            ns+TAG_BLOCKDIAGRAM);
        doc.appendChild(root);
        
        SBase sb = values.getSBase();
        // The protein attribute is set only for a Protein. Without it, readDOMTreeOfBlockDiagram
        // would skip the tree after a round trip through an annotation.
        if(sb instanceof Protein) {
            root.setAttributeNS(uri, ATTR_IDREF_PROTEIN, ((Protein) sb).getId());
        }

        // canvas size
        JComponent jc = canvasvc.getGuiComponent();
        // Only the component's width and height are saved; the bounds' x and y are not written.
        Rectangle r = jc.getBounds();

        Element e = doc.createElementNS(
                                uri, ns + TAG_CANVAS);
        root.appendChild(e);
        e.setAttributeNS(uri, ATTR_WIDTH, Integer.toString(r.width));
        e.setAttributeNS(uri, ATTR_HEIGHT, Integer.toString(r.height));


        // The block stores its position and size as ints from the shape model, and its name offset
        // from anchor 0 of its name model.
        BlockModel bm = (BlockModel) canvasvc.getBlockvc().getModel();
        BlockNameModel namem = bm.getBlockNameModel();

        Element blockElem = doc.createElementNS(
                                uri, ns + TAG_BLOCK);
		root.appendChild(blockElem);
		appendAttrXY(blockElem, bm);
		appendAttrWH(blockElem, bm);
		appendAttrNameOffset(blockElem, namem);
	

        // The halo has a position and a size but no name, so it gets no name-offset attributes.
        HaloModel hm = (HaloModel) canvasvc.getHalovc().getModel();
        Element haloElem = doc.createElementNS(
                                uri, ns + TAG_HALO);
		root.appendChild(haloElem);
		appendAttrXY(haloElem, hm);
		appendAttrWH(haloElem, hm);
		

		// Residues are written first, because the ids they receive feed both the external-name
		// connections and the link points.
		Map residueIdMapByResidue = setupTemporaryDocumentResidues(canvasvc,doc,root);
		setupTemporaryDocumentExtNamesForResidue(canvasvc,doc,root,residueIdMapByResidue);
		Map bindingSiteIdMapByBindingSite = setupTemporaryDocumentBindingSites(canvasvc,doc,root);
		Map effectSiteIdMapByEffectSite = setupTemporaryDocumentEffectSites(canvasvc,doc,root);
		// Degrade returns no map, because its single element always has id "0", which
		// saveAboutLinkedPoint uses directly.
		setupTemporaryDocumentDegrade(canvasvc,doc,root);
		Map operatorIdMapByOperator = setupTemporaryDocumentOperators(canvasvc,doc,root);
		// Links come last because a link point may attach to any of the shapes already numbered.
		setupTemporaryDocumentInternalLinks(canvasvc,doc,root,residueIdMapByResidue,
		        bindingSiteIdMapByBindingSite, effectSiteIdMapByEffectSite,
		        operatorIdMapByOperator);
		
		return doc;
    }

    /**
     * Writes one internalLink element per InternalLinkVC, each with a start point and an end point
     * child. Ids are assigned in a first pass, so a point attached to another link can name it
     * even when that link's element comes later. For example, with links A then B where A ends on
     * B, A's end point gets link="1" before B's element exists. Both passes count from 0 over
     * getSubsIterator, so ids match as long as the iterator yields the same order twice.
     */
    private Map setupTemporaryDocumentInternalLinks(CanvasVC canvasvc, Document doc,
            Element root, Map residueIdMapByResidue, Map bindingSiteIdMapByBindingSite,
            Map effectSiteIdMapByEffectSite, Map operatorIdMapByOperator) {
        // Keyed by the link models themselves. A TreeMap without a comparator orders and finds
        // keys through their natural ordering, so the models must be mutually Comparable or put
        // throws ClassCastException; the other id maps work the same way.
        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                                uri, ns + TAG_LISTOFINTERNALLINKS);
        root.appendChild(e);

        //getting id map
        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof InternalLinkVC) {
                InternalLinkModel linkm = (InternalLinkModel) vc.getModel();
                map.put(linkm, Integer.toString(id++));
            }
        }

        // The counter restarts so that the write pass hands out the same numbers the first pass
        // stored in map.
        id = 0;
        
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof InternalLinkVC) {
               InternalLinkModel linkm = (InternalLinkModel) vc.getModel();
                
               Element linkElem = doc.createElementNS(
                                uri, ns + TAG_INTERNALLINK);
               e.appendChild(linkElem);
               appendAttrId(linkElem, id);
               linkElem.setAttributeNS(uri, ATTR_TYPE, linkm.getTypeString());
               
               	Element startElem = doc.createElementNS(
                            uri, ns + TAG_STARTPOINT);
		        linkElem.appendChild(startElem);
               
               // Shape and anchor index 0 describe the link's start; index 1, used below,
               // describes its end.
               saveAboutLinkedPoint(startElem, linkm.getShapeOf(0), linkm.getAnchorOf(0), 
                       residueIdMapByResidue,bindingSiteIdMapByBindingSite,effectSiteIdMapByEffectSite,
                       operatorIdMapByOperator,map);

        		Element endElem = doc.createElementNS(
                            uri, ns + TAG_ENDPOINT);
		        linkElem.appendChild(endElem);

                saveAboutLinkedPoint(endElem, linkm.getShapeOf(1), linkm.getAnchorOf(1),
                        residueIdMapByResidue,bindingSiteIdMapByBindingSite,effectSiteIdMapByEffectSite,
                        operatorIdMapByOperator,map);
               
                // The counter only advances for links, exactly as in the first pass, so element id
                // and map value stay equal.
                id++;
                
            }
        }

        return map;
    }

    /**
     * Records what a link end is attached to and where: one idref attribute chosen by the shape's
     * class and holding that shape's document id from the matching map, followed by the anchor's
     * offsets. A degrade shape always gets "0", the fixed id of the single degraded element. A
     * shape of none of these kinds gets no idref attribute, and LinkPointInfo later reads such a
     * point with a null target.
     */
    private void saveAboutLinkedPoint(Element elem, ShapeModelImpl shapem,
            AnchorImpl anchor, Map residueIdMapByResidue,
            Map bindingSiteIdMapByBindingSite, Map effectSiteIdMapByEffectSite,
            Map operatorIdMapByOperator, Map linkIdMapByLink) {
        
        if(shapem instanceof ResidueModel) {
            String id = (String) residueIdMapByResidue.get(shapem);
            elem.setAttributeNS(uri, ATTR_IDREF_RESIDUE, id);
        }
        else if(shapem instanceof BindingSiteModel) {
            String id = (String) bindingSiteIdMapByBindingSite.get(shapem);
            elem.setAttributeNS(uri, ATTR_IDREF_BINDINGSITE, id);
        }
        else if(shapem instanceof EffectSiteModel) {
            String id = (String) effectSiteIdMapByEffectSite.get(shapem);
            elem.setAttributeNS(uri, ATTR_IDREF_EFFECTSITE, id);
        }
        else if(shapem instanceof OperatorModel) {
            String id = (String) operatorIdMapByOperator.get(shapem);
            elem.setAttributeNS(uri, ATTR_IDREF_OPERATOR, id);
        }
        else if(shapem instanceof InternalLinkModel) {
            String id = (String) linkIdMapByLink.get(shapem);
            elem.setAttributeNS(uri, ATTR_IDREF_LINK, id);
        }
        else if(shapem instanceof DegradeTriangleModel) {
            elem.setAttributeNS(uri, ATTR_IDREF_DEGRADE,"0");
        }
                
        // Offsets are written with Double.toString, e.g. "3.0", which readDoubleAttr parses back
        // exactly.
        double dx = anchor.getOffsetX();
        double dy = anchor.getOffsetY();
        elem.setAttributeNS(uri, ATTR_OFFSETX, Double.toString(dx));
        elem.setAttributeNS(uri, ATTR_OFFSETY, Double.toString(dy));

    }

    /**
     * Writes one internalOperator element per OperatorVC, with id, anchor offsets and type string.
     * Threshold operators also get subType, and operators with a value model get a value child.
     * The value text comes from the operator, while its offsets come from the value model's own
     * anchor. Returns operator model to id for the link pass.
     */
    private Map setupTemporaryDocumentOperators(CanvasVC canvasvc, Document doc, Element root) {
        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                                uri, ns + TAG_LISTOFOPERATORS);
        root.appendChild(e);

        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof OperatorVC) {
                OperatorModel om = (OperatorModel) vc.getModel();
                Element opElem = doc.createElementNS(
                                uri, ns + TAG_OPERATOR);
                e.appendChild(opElem);

                appendAttrId(opElem, id);
                appendAttrAnchoringOffsetX(opElem, om); 
                appendAttrAnchoringOffsetY(opElem, om);
                String type = om.getTypeString();
                opElem.setAttributeNS(uri, ATTR_TYPE, type);
                // subType is written only for an OperatorThresholdModel; on reading, OperatorInfo
                // looks for subType only for one type code.
                if(om instanceof OperatorThresholdModel) {
                    OperatorThresholdModel otm = (OperatorThresholdModel) om;
                    String str = otm.getRelationalOperatorTypeString();
                    opElem.setAttributeNS(uri, ATTR_SUBTYPE, str);
                }

                // Without a value model no value child is written, so OperatorInfo keeps value
                // null and updateAnnotation also leaves the value element out.
                OperatorValueModel ovm = om.getValueModel();
                if(ovm != null) {
                    Element valueElem = doc.createElementNS(
                                uri, ns + TAG_OPERATORVALUE);
                    opElem.appendChild(valueElem);
                    String value = om.getDoubleValueString();
                    valueElem.setAttributeNS(uri, ATTR_VALUE, value);
                    appendAttrAnchoringOffsetX(valueElem, ovm);
                    appendAttrAnchoringOffsetY(valueElem, ovm);
                }

                // The id goes into the map after the element is written, from the same counter
                // value, so element id and map value are equal.
                map.put(om, Integer.toString(id++));
            }
        }

        return map;
    }

    /**
     * Adds a degraded element only when the block has a degrade triangle. There is at most one, so
     * its id is the constant 0, which saveAboutLinkedPoint also uses. The triangle contributes
     * only its vertical anchor offset; the shape child carries the size and both offsets of the
     * degrade shape.
     */
    private void setupTemporaryDocumentDegrade(CanvasVC canvasvc, Document doc, Element root) {

        BlockModel bm = (BlockModel) canvasvc.getBlockvc().getModel();
        if(!bm.hasDegradeTriangleModel())
            return;

        DegradeTriangleModel dtm = bm.getDegradeTriangleModel();
        Element e = doc.createElementNS(
                            uri, ns + TAG_DEGRADED);
        root.appendChild(e);

        int id=0;
        appendAttrId(e, id);
        appendAttrAnchoringOffsetY(e, dtm);

        DegradeShapeModel dsm = dtm.getDegradeShapeModel();
        Element shapeElem =doc.createElementNS(
                                uri, ns + TAG_DEGRADEDSHAPE);
        e.appendChild(shapeElem);
        appendAttrWH(shapeElem, dsm);
        appendAttrAnchoringOffsetX(shapeElem, dsm);
        appendAttrAnchoringOffsetY(shapeElem, dsm);

    }

    /**
     * Writes one effectSite element per EffectSiteWithLinkVC. The horizontal offset comes from the
     * site's own anchor, while the vertical one comes from the corner model of its name model.
     * When the site has a ProteinActivity, the species and reaction ids are added, plus one effect
     * element per type, each holding one effectTarget per target protein. Returns effect-site
     * model to id for the link pass.
     */
    private Map setupTemporaryDocumentEffectSites(CanvasVC canvasvc, Document doc, Element root) {
        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                            uri, ns + TAG_LISTOFEFFECTSITES);
        root.appendChild(e);

        //getting id map
        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof EffectSiteWithLinkVC) {
                EffectSiteWithLinkModel groupm = 
                    (EffectSiteWithLinkModel) vc.getModel();
                EffectSiteModel esm = groupm.getEffectSiteModel();
                Element siteElem = doc.createElementNS(
                                    uri, ns + TAG_EFFECTSITE);
                e.appendChild(siteElem);

                appendAttrId(siteElem, id);
                appendAttrAnchoringOffsetX(siteElem, esm);
                ExternalNameForEffectSiteModel namem = 
                        (ExternalNameForEffectSiteModel) esm.getNameModel();
                AnchoredShapeModelImpl cornerm = namem.getCornerModel();
                appendAttrAnchoringOffsetY(siteElem, cornerm);
                // The name and name offset come from the site's name model, which is cast to
                // ExternalNameForEffectSiteModel to reach its corner model.
                siteElem.setAttributeNS(uri, ATTR_NAME, namem.getName());
                appendAttrNameOffset(siteElem, namem);

                ProteinActivity pa = esm.getProteinActivity();
                if(pa != null) {

                    String sid = pa.getSpeciesId();
                    String rid = pa.getReactionId();
                    siteElem.setAttributeNS(uri, ATTR_IDREF_SPECIES, sid);
                    siteElem.setAttributeNS(uri, ATTR_IDREF_REACTION, rid);

                    Set set = pa.getTypeSet();
                    for(Iterator typeIt=set.iterator(); typeIt.hasNext(); ) {
                        String type = (String) typeIt.next();
                        // Null or empty types are skipped, so an activity whose type set holds
                        // only "" produces a site with no effect children.
                        if(type == null || type.length() <= 0)
                            continue;
                        Element effectElem = doc.createElementNS(
                                    uri, ns + TAG_EFFECT);
                        siteElem.appendChild(effectElem);
                        effectElem.setAttributeNS(uri, ATTR_TYPE, type);

                        // Targets are grouped by type. Each ProteinWrapper contributes the id of
                        // its wrapped Protein as the target's protein attribute.
                        Set proteinSet = pa.getTargetProteinSet2ByType(type);
                        for(Iterator proteinIt=proteinSet.iterator(); proteinIt.hasNext(); ) {
                            ProteinWrapper pw = (ProteinWrapper) proteinIt.next();
                            Protein p = pw.getProtein();
                            Element targetElem = doc.createElementNS(
                                    uri, ns + TAG_EFFECTTARGET);
                            effectElem.appendChild(targetElem);
                            targetElem.setAttributeNS(uri, ATTR_IDREF_PROTEIN, p.getId());
                        }
                    }
                }

                // The effect-site model, not the group model, is the key, since link points hand
                // over the EffectSiteModel itself.
                map.put(esm, Integer.toString(id++));
            }
        }

        return map;
    }

    /**
     * Writes one bindingSite element per BindingSiteWithLinkVC, with the vertical anchor offset,
     * name and name offset always present. The protein attribute is added only when the site has a
     * ProteinState. Returns binding-site model to id for the link pass.
     */
    private Map setupTemporaryDocumentBindingSites(CanvasVC canvasvc, Document doc, Element root) {
        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                            uri, ns + TAG_LISTOFBINDINGSITES);
        root.appendChild(e);

        //getting id map
        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof BindingSiteWithLinkVC) {
                BindingSiteWithLinkModel linkm = (BindingSiteWithLinkModel) vc.getModel();
                BindingSiteModel bsm = linkm.getBindingSiteModel();
                Element siteElem = doc.createElementNS(
                                        uri, ns + TAG_BINDINGSITE);
                e.appendChild(siteElem);

                appendAttrId(siteElem, id);
                appendAttrAnchoringOffsetY(siteElem, bsm);
                NameModelImpl namem = bsm.getNameModel();
                siteElem.setAttributeNS(uri, ATTR_NAME, namem.getName());
                appendAttrNameOffset(siteElem, namem);
                ProteinState ps = bsm.getProteinState();

                if(ps != null) {
                    Protein p = ps.getProtein();
                    siteElem.setAttributeNS(uri, ATTR_IDREF_PROTEIN, p.getId());
                }

                // The key is the inner BindingSiteModel, the type that saveAboutLinkedPoint checks
                // for.
                map.put(bsm, Integer.toString(id++));
            }
        }

        return map;
    }

    /**
     * Writes one residue element per ResidueWithTailVC, with id, horizontal anchor offset and
     * type. The residue attribute is added only with a ResidueState, and the name only when a name
     * model exists. Returns ResidueModel to id, which external-name connections and link points
     * both use.
     */
    private TreeMap setupTemporaryDocumentResidues(CanvasVC canvasvc, Document doc, Element root) {
        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                                uri, ns + TAG_LISTOFRESIDUES);
        root.appendChild(e);

        //getting id map
        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof ResidueWithTailVC) {
                ResidueWithTailModel m = (ResidueWithTailModel) vc.getModel();
                ResidueModel rm = m.getResidueModel();
                Element residueElem = doc.createElementNS(
                                      uri, ns + TAG_RESIDUE);
                e.appendChild(residueElem);
                appendAttrId(residueElem, id);
                appendAttrAnchoringOffsetX(residueElem, rm);
                String type = rm.getTypeString();
                residueElem.setAttributeNS(uri, ATTR_TYPE, type);

                ResidueState rs = rm.getResidueState();
                // rs.getResidueId is the residue id kept in the table state; it is a different
                // value from the per-document id written by appendAttrId above.
                if(rs != null) {
                    String residueId = rs.getResidueId();
                    residueElem.setAttributeNS(uri, ATTR_IDREF_RESIDUE, residueId);
                }

                NameModelImpl namem = rm.getNameModel();
                if(namem != null) {
                    residueElem.setAttributeNS(uri, ATTR_NAME, namem.getName());
                    appendAttrNameOffset(residueElem, namem);
                }


                map.put(rm, Integer.toString(id++));
            }
        }

        return map;
    }

    /**
     * Writes one externalNameForResidue element per ExternalNameForResidueVC. Each one carries a
     * listOfExternalConnections, present even when empty, with one connection per residue the name
     * is linked to, naming that residue by its document id. Unlike the other builders, the
     * returned map runs from id to model.
     */
    private Map setupTemporaryDocumentExtNamesForResidue(
            CanvasVC canvasvc, Document doc, Element root, Map residueIdMapByResidue) {

        TreeMap map = new TreeMap();

        Element e = doc.createElementNS(
                                uri, ns + TAG_LISTOFEXTNAMESFORRESIDUE);
        root.appendChild(e);

        int id = 0;
        for(Iterator it = canvasvc.getSubsIterator(); it.hasNext(); ) {
            ViewControllerImpl vc = (ViewControllerImpl) it.next();
            if(vc instanceof ExternalNameForResidueVC) {
                ExternalNameForResidueModel m = (ExternalNameForResidueModel) vc.getModel();
                EmptyAnchoredShapeModelImpl basem = m.getBasemOnHaloWest();
                Element extNameElem = doc.createElementNS(
                        uri, ns + TAG_EXTNAMEFORRESIDUE);
                e.appendChild(extNameElem);
                appendAttrId(extNameElem, id);
                // The protein attribute is set only when the name has a ModifierTableValue;
                // ExternalNameInfo reads it back as proteinForMtv.
                ModifierTableValue mtv = m.getModifierTableValue();
                if(mtv != null) {
                	appendProteinNames(extNameElem, mtv);
                }

                	// The vertical offset comes from the anchor of the model returned by
                	// getBasemOnHaloWest, not from the name model itself.
                	appendAttrAnchoringOffsetY(extNameElem, basem);
	                extNameElem.setAttributeNS(uri, ATTR_NAME, m.getName());
	                // The external-name model is passed as its own name model for the name offset.
	                appendAttrNameOffset(extNameElem, m);

                Element connListElem = doc.createElementNS(
                        uri, ns + TAG_LISTOFEXTCONNECTIONS);
                extNameElem.appendChild(connListElem);

                // Each residue in the key set must already be in residueIdMapByResidue, which
                // setupTemporaryDocumentResidues filled before this step runs.
                for(Iterator residueIt = m.getKeySetOfRtmMapByResidueModel().iterator();
                                                         residueIt.hasNext(); ) {
                    ResidueModel rm = (ResidueModel) residueIt.next();
                    String residueId = (String) residueIdMapByResidue.get(rm);
                    Element connElem = doc.createElementNS(
                                            uri, ns + TAG_EXTCONNECTION);
                    connListElem.appendChild(connElem);
                    connElem.setAttributeNS(uri, ATTR_IDREF_RESIDUE, residueId);
                    ExternalLinkWithCircleModel linkgm = 
                        m.getExternalLinkWithCircleModelByResidueModel(rm);
                    connElem.setAttributeNS(uri, ATTR_TYPE, linkgm.getTypeString());
                    // predefined is written only when true; ExternalConnectionInfo reads an absent
                    // attribute as false.
                    if(linkgm.isPredefined()) {
                        connElem.setAttributeNS(uri, ATTR_PREDEFINED, "true");
                    }
                }

                map.put(Integer.toString(id++), m);
            }
        }
        return map;
    }

    /**
     * Stores the modifier's protein id under the plain "protein" attribute name.
     */
    private void appendProteinNames(Element e, ModifierTableValue mtv) {
        e.setAttributeNS(uri,ATTR_IDREF_PROTEIN, mtv.getModifiersProteinId());
    }

    /**
     * The id is written in decimal, e.g. 0 becomes "0"; these are the strings the id maps hold and
     * link points refer to.
     */
    private void appendAttrId(Element e, int id) {
        e.setAttributeNS(uri, ATTR_ID, Integer.toString(id));
    }

    /**
     * Position is written as int text, which readIntAttr parses back.
     */
    private void appendAttrXY(Element e, ShapeModelImpl m) {
        int x = m.getX();
        int y = m.getY();
        e.setAttributeNS(uri, ATTR_X, Integer.toString(x));
        e.setAttributeNS(uri, ATTR_Y, Integer.toString(y));
    }
    
    /**
     * Size is written as int text too; the canvas, block, halo and degraded shape all go through
     * this or Integer.toString.
     */
    private void appendAttrWH(Element e, ShapeModelImpl m) {
        int w = m.getWidth();
        int h = m.getHeight();
        e.setAttributeNS(uri, ATTR_WIDTH, Integer.toString(w));
        e.setAttributeNS(uri, ATTR_HEIGHT, Integer.toString(h));
    }

    /**
     * Name offsets are the double offsets of anchor 0 of the name model, which is cast to
     * SimpleAnchorImpl.
     */
    private void appendAttrNameOffset(Element e, NameModelImpl namem) {
        SimpleAnchorImpl a0 = (SimpleAnchorImpl) namem.getAnchorOf(0);
        double dx = a0.getOffsetX();
        double dy = a0.getOffsetY();
        e.setAttributeNS(uri, ATTR_NAMEOFFSETX, Double.toString(dx));
        e.setAttributeNS(uri, ATTR_NAMEOFFSETY, Double.toString(dy));
    }

    /**
     * Uses only anchor 0 of the model, the same anchor that appendAttrAnchoringOffsetY reads.
     */
    private void appendAttrAnchoringOffsetX(Element e, AnchoredShapeModelImpl m) {
        AnchorImpl a0 = m.getAnchorOf(0);
        double dx = a0.getOffsetX();
        e.setAttributeNS(uri, ATTR_OFFSETX, Double.toString(dx));
    }

    private void appendAttrAnchoringOffsetY(Element e, AnchoredShapeModelImpl m) {
        AnchorImpl a0 = m.getAnchorOf(0);
        double dy = a0.getOffsetY();
        e.setAttributeNS(uri, ATTR_OFFSETY, Double.toString(dy));
    }

    /**
     * Returns null when the attribute is absent and the value unchanged, possibly "", when
     * present. Callers keep that difference, but updateAnnotation treats null and "" alike for
     * optional attributes.
     */
    private String readStringAttr(Element elem, String attrName) {
        Attr attr = elem.getAttributeNode(attrName);
        if(attr != null) {
            String value = attr.getValue();
            return value;
        }
        return null;
    }

    /**
     * Falls back to defaultValue when the attribute is missing or unparsable. For example, "2.5"
     * gives 2.5, "1e3" gives 1000.0, and "" or "abc" give the default.
     */
    private double readDoubleAttr(Element elem, String attrName, double defaultValue) {
        Attr attr = elem.getAttributeNode(attrName);
        if(attr != null) {
            String value = attr.getValue();
            try {
                double ans = Double.parseDouble(value);
                return ans;
            }
            catch(NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Uses Integer.parseInt, so "12" gives 12 while "12.0" falls back to defaultValue. Sizes and
     * positions are written as plain ints, so they parse.
     */
    private int readIntAttr(Element elem, String attrName, int defaultValue) {
        Attr attr = elem.getAttributeNode(attrName);
        if(attr != null) {
            String value = attr.getValue();
            try {
                int ans = Integer.parseInt(value);
                return ans;
            }
            catch(NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Parses the stored diagram for the protein id afresh on each call. When none is stored it
     * returns an info holding only defaults with isLoaded() false, so callers can tell a new
     * diagram from a saved one.
     */
    public Annotation.BlockDiagramInfo createBlockDiagramFromDOMForProtein(String id) {
        String key = KEYPREFIX_PROTEIN+id;
        Document doc = (Document) docMapBySBase.get(key);
        if(doc == null)
            return new BlockDiagramInfo();
        return new Annotation.BlockDiagramInfo(doc);
    }

    /**
     * Flattened, read-only view of one blockDiagram document. Scalar fields start at layout
     * defaults and are overwritten by whichever attributes the document has; lists collect child
     * entries in document order. updateAnnotation reads the private fields directly.
     */
    public class BlockDiagramInfo {
        private List residueInfoList = new LinkedList();
        private List bindingSiteInfoList = new LinkedList();
        private List effectSiteInfoList = new LinkedList();
        private List extNameInfoList = new LinkedList();
        private List operatorInfoList = new LinkedList();
        private List linkInfoList = new LinkedList();
        /**
         * Set to true by append; the no-argument constructor leaves it false.
         */
        private boolean loaded = false;
        
        /**
         * Defaults for a diagram with no stored data. The halo spans x 70 to 270 and y 20 to 170,
         * and the block spans x 100 to 240 and y 50 to 140, so the halo surrounds the block with a
         * 30-pixel margin on every side.
         */
        private int canvasWidth = 300;
        private int canvasHeight = 200; 
        
        private int blockX = 100;
        private int blockY = 50;
        private int blockWidth = 140;
        private int blockHeight = 90;
        private double blockNameOffsetX=0.0;
        private double blockNameOffsetY=0.0;
        
        private int haloX = 70;
        private int haloY = 20;
        private int haloWidth = 200;
        private int haloHeight = 150;
        
        /**
         * Stays false until a degraded element is read; the degraded size and offsets below are
         * only written out while it is true.
         */
        private boolean hasDegraded = false;
        private double degradedOffsetY = 0.0;
        private int degradedShapeWidth = 22;
        private int degradedShapeHeight = 22;
        private double degradedShapeOffsetX = 0.0;
        private double degradedShapeOffsetY = 0.0;




        /**
         * Leaves every field at its default and loaded false; used when no diagram is stored for a
         * protein.
         */
        BlockDiagramInfo() {
        }

        BlockDiagramInfo(Document doc) {
            append(doc);
        }

        /**
         * Sets loaded and dispatches each child of the document element by local name. Unknown
         * tags and other namespaces are ignored, and child order does not matter. Calling append
         * again overwrites the scalar fields but adds to the lists, so appending the same document
         * twice lists every residue twice.
         */
        public void append(Document doc) {
            loaded = true;
            Element root = doc.getDocumentElement();
            NodeList childlist = root.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element elem = (Element) node;
                String tag = elem.getLocalName();
                if(tag.equals(TAG_CANVAS)) {
                	loadCanvasTag(elem);
                }
                else if(tag.equals(TAG_BLOCK)) {
                	loadBlockTag(elem);
                }
                else if(tag.equals(TAG_HALO)) {
                    loadHaloTag(elem);
                }              
                else if(tag.equals(TAG_LISTOFRESIDUES)) {
                	loadListOfResidues(elem);
                }    
                else if(tag.equals(TAG_LISTOFEXTNAMESFORRESIDUE)) {
                    loadListOfExtNames(elem);
                }
                else if(tag.equals(TAG_LISTOFBINDINGSITES)) {               
                    loadListOfBindingSites(elem);
                }
                else if(tag.equals(TAG_LISTOFEFFECTSITES)) {              
                    loadListOfEffectSites(elem);
                }
                else if(tag.equals(TAG_DEGRADED)) {
                    loadDegradedTag(elem);
                }
                else if(tag.equals(TAG_LISTOFOPERATORS)) {               
                    loadListOfOperators(elem);
                }
                else if(tag.equals(TAG_LISTOFINTERNALLINKS)) {
                    loadListOfInternalLinks(elem);
                }
            }
        }

        /**
         * Each internalLink child becomes an InternalLinkInfo, in document order. The other list
         * loaders below follow the same pattern for their own tag.
         */
        private void loadListOfInternalLinks(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_INTERNALLINK)) {
                    linkInfoList.add(new InternalLinkInfo(e));
                }
            }
        }

        /**
         * Each internalOperator child becomes an OperatorInfo, which also reads its value child.
         */
        private void loadListOfOperators(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_OPERATOR)) {
                    operatorInfoList.add(new OperatorInfo(e));
                }
            }
        }

        /**
         * Each externalNameForResidue child becomes an ExternalNameInfo, which also reads its
         * connections.
         */
        private void loadListOfExtNames(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_EXTNAMEFORRESIDUE)) {
                    extNameInfoList.add(new ExternalNameInfo(e));
                }
            }
        }

        /**
         * Each effectSite child becomes an EffectSiteInfo, which also reads its effects and their
         * targets.
         */
        private void loadListOfEffectSites(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_EFFECTSITE)) {
                    effectSiteInfoList.add(new EffectSiteInfo(e));
                }
            }
        }

        /**
         * hasDegraded is set even when no shape child follows. Attributes that are missing keep
         * their current values, so a shape element without width leaves degradedShapeWidth at 22.
         */
        private void loadDegradedTag(Element elem) {
            hasDegraded = true;
            degradedOffsetY = readDoubleAttr(elem, ATTR_OFFSETY, degradedOffsetY);
            
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element shapeElem = (Element) node;
                String shapeTag = shapeElem.getLocalName();
                if(shapeTag.equals(TAG_DEGRADEDSHAPE)) {

                    degradedShapeWidth = readIntAttr(shapeElem, ATTR_WIDTH, degradedShapeWidth);
                    degradedShapeHeight = readIntAttr(shapeElem, ATTR_HEIGHT, degradedShapeHeight);
                    degradedShapeOffsetX = readDoubleAttr(shapeElem, ATTR_OFFSETX, degradedShapeOffsetX);
                    degradedShapeOffsetY = readDoubleAttr(shapeElem, ATTR_OFFSETY, degradedShapeOffsetY);  
                }
            }
        }

        /**
         * Each bindingSite child becomes a BindingSiteInfo; binding sites have no children of
         * their own.
         */
        private void loadListOfBindingSites(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_BINDINGSITE)) {
                    bindingSiteInfoList.add(new BindingSiteInfo(e));
                }
            }
        }

        /**
         * Each residue child becomes a ResidueInfo, keeping document order, which updateAnnotation
         * reproduces.
         */
        private void loadListOfResidues(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_RESIDUE)) {
                    ResidueInfo ri = new ResidueInfo(e);
                    residueInfoList.add(ri);
                }
            }
        }

        /**
         * A missing or non-integer attribute keeps the current value, 300 by 200 on a fresh info.
         */
        private void loadCanvasTag(Element elem) {
            canvasWidth = readIntAttr(elem, ATTR_WIDTH, canvasWidth);
            canvasHeight = readIntAttr(elem, ATTR_HEIGHT, canvasHeight);
        }

        /**
         * Position and size are read as ints; the name offsets are read as doubles.
         */
        private void loadBlockTag(Element elem) {
            blockX = readIntAttr(elem, ATTR_X, blockX);
            blockY = readIntAttr(elem, ATTR_Y, blockY);
            blockWidth = readIntAttr(elem, ATTR_WIDTH, blockWidth);
            blockHeight = readIntAttr(elem, ATTR_HEIGHT, blockHeight);
            blockNameOffsetX = readDoubleAttr(elem, ATTR_NAMEOFFSETX, blockNameOffsetX);
            blockNameOffsetY = readDoubleAttr(elem, ATTR_NAMEOFFSETY, blockNameOffsetY);  
        }

        private void loadHaloTag(Element elem) {
            haloX = readIntAttr(elem, ATTR_X, haloX);
            haloY = readIntAttr(elem, ATTR_Y, haloY);
            haloWidth = readIntAttr(elem, ATTR_WIDTH, haloWidth);
            haloHeight = readIntAttr(elem, ATTR_HEIGHT, haloHeight);
        }

        /**
         * These getters return unmodifiable views over the live lists, so entries added by a later
         * append show up in a view obtained earlier.
         */
        public List getResidueInfoList() {
            return Collections.unmodifiableList(residueInfoList);
        }

        public List getBindingSiteInfoList() {
            return Collections.unmodifiableList(bindingSiteInfoList);
        }

        public List getEffectSiteInfoList() {
            return Collections.unmodifiableList(effectSiteInfoList);
        }

        public List getExternalNameInfoList() {
            return Collections.unmodifiableList(extNameInfoList);
        }

        public List getOperatorInfoList() {
            return Collections.unmodifiableList(operatorInfoList);
        }

        public List getInternalLinkInfoList() {
            return Collections.unmodifiableList(linkInfoList);
        }

        public int getCanvasHeight() {
            return canvasHeight;
        }

        public int getCanvasWidth() {
            return canvasWidth;
        }

        public int getBlockHeight() {
            return blockHeight;
        }

        public double getBlockNameOffsetX() {
            return blockNameOffsetX;
        }

        public double getBlockNameOffsetY() {
            return blockNameOffsetY;
        }

        public int getBlockWidth() {
            return blockWidth;
        }

        public int getBlockX() {
            return blockX;
        }

        public int getBlockY() {
            return blockY;
        }

        /**
         * True once a document has been appended, even if that document had no recognised
         * children.
         */
        public boolean isLoaded() {
            return loaded;
        }

        public int getHaloHeight() {
            return haloHeight;
        }

        public int getHaloWidth() {
            return haloWidth;
        }

        public int getHaloX() {
            return haloX;
        }

        public int getHaloY() {
            return haloY;
        }

        public double getDegradedOffsetY() {
            return degradedOffsetY;
        }

        public int getDegradedShapeHeight() {
            return degradedShapeHeight;
        }

        public double getDegradedShapeOffsetX() {
            return degradedShapeOffsetX;
        }

        public double getDegradedShapeOffsetY() {
            return degradedShapeOffsetY;
        }

        public int getDegradedShapeWidth() {
            return degradedShapeWidth;
        }

        /**
         * True only after a degraded element was read; the degraded getters return defaults
         * otherwise.
         */
        public boolean hasDegraded() {
            return hasDegraded;
        }

    
    }

    /**
     * Parsed residue element. Strings stay null when their attributes are absent, and offsets
     * default to 0.0.
     */
    public class ResidueInfo {
        private String id;
        private String type;
        private String name = null;
        private double nameOffsetX = 0.0;
        private double nameOffsetY = 0.0;
        private double offsetX = 0.0;
        private String residueId = null;

        ResidueInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);
            type = readStringAttr(elem, ATTR_TYPE);
            name = readStringAttr(elem, ATTR_NAME);
            // The residue attribute on a residue element holds the ResidueState id, not a document
            // id.
            residueId = readStringAttr(elem, ATTR_IDREF_RESIDUE);
            offsetX = readDoubleAttr(elem, ATTR_OFFSETX, offsetX);
            nameOffsetX = readDoubleAttr(elem, ATTR_NAMEOFFSETX, nameOffsetX);
            nameOffsetY = readDoubleAttr(elem, ATTR_NAMEOFFSETY, nameOffsetY);
        }

        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }

        public double getNameOffsetX() {
            return nameOffsetX;
        }

        public double getNameOffsetY() {
            return nameOffsetY;
        }

        public double getOffsetX() {
            return offsetX;
        }

        public String getResidueId() {
            return residueId;
        }

        /**
         * Converts the stored string on every call; updateAnnotation writes the raw string
         * instead.
         */
        public int getType() {
            return ResidueModel.getTypeFromString(type);
        }
    }

    /**
     * Parsed binding-site element: vertical offset only, plus name and optional protein id.
     */
    public class BindingSiteInfo {
        private String id;
        private String name = null;
        private double nameOffsetX = 0.0;
        private double nameOffsetY = 0.0;
        private double offsetY = 0.0;
        private String proteinId = null;

        BindingSiteInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);
            name = readStringAttr(elem, ATTR_NAME);
            proteinId = readStringAttr(elem, ATTR_IDREF_PROTEIN);
            offsetY = readDoubleAttr(elem, ATTR_OFFSETY, offsetY);
            nameOffsetX = readDoubleAttr(elem, ATTR_NAMEOFFSETX, nameOffsetX);
            nameOffsetY = readDoubleAttr(elem, ATTR_NAMEOFFSETY, nameOffsetY);
        }

        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }

        public double getNameOffsetX() {
            return nameOffsetX;
        }

        public double getNameOffsetY() {
            return nameOffsetY;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public String getProteinId() {
            return proteinId;
        }
    }

    /**
     * Parsed effect-site element. Both offsets are read, matching the builder, which takes offsetX
     * from the site's anchor and offsetY from the name's corner model.
     */
    public class EffectSiteInfo {
        private String id;
        private String name;
        private double nameOffsetX = 0.0;
        private double nameOffsetY = 0.0;
        private double offsetX = 0.0;
        private double offsetY = 0.0;
        private String reactionId = null;
        private String speciesId = null;
        private List effectList = new LinkedList();

        EffectSiteInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);
            name = readStringAttr(elem, ATTR_NAME);
            reactionId = readStringAttr(elem, ATTR_IDREF_REACTION);
            speciesId = readStringAttr(elem, ATTR_IDREF_SPECIES);
            offsetX = readDoubleAttr(elem, ATTR_OFFSETX, offsetX);
            offsetY = readDoubleAttr(elem, ATTR_OFFSETY, offsetY);
            nameOffsetX = readDoubleAttr(elem, ATTR_NAMEOFFSETX, nameOffsetX);
            nameOffsetY = readDoubleAttr(elem, ATTR_NAMEOFFSETY, nameOffsetY);

            // Only direct effect children are collected, without a list wrapper, the same layout
            // both writers produce.
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_EFFECT)) {
                    effectList.add(new EffectInfo(e));
                }
            }
        }

        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }

        public double getNameOffsetX() {
            return nameOffsetX;
        }

        public double getNameOffsetY() {
            return nameOffsetY;
        }

        public double getOffsetX() {
            return offsetX;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public String getReactionId() {
            return reactionId;
        }

        public String getSpeciesId() {
            return speciesId;
        }

        public List getEffectList() {
            return Collections.unmodifiableList(effectList);
        }
    }

    /**
     * Parsed effect: the type string as stored and its targets in document order.
     */
    public class EffectInfo {
        private String type;
        private List targetList = new LinkedList();

        EffectInfo(Element elem) {
            type = readStringAttr(elem, ATTR_TYPE);

            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_EFFECTTARGET)) {
                    targetList.add(new EffectTargetInfo(e));
                }
            }
        }

        public String getType() {
            return type;
        }

        public List getTargetList() {
            return Collections.unmodifiableList(targetList);
        }

    }

    /**
     * Holds the protein attribute of one effect target; it is null if the attribute is absent.
     */
    public class EffectTargetInfo {
        private String id;

        EffectTargetInfo(Element elem) {
            id = readStringAttr(elem, ATTR_IDREF_PROTEIN);
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Parsed operator element. type and subType are ints decoded from their strings, and value
     * with its offsets comes from the optional value child.
     */
    public class OperatorInfo {
        private String id;
        private int type;
        private int subType;
        private String value;
        private double valueOffsetX = 0.0;
        private double valueOffsetY = 0.0;
        private double offsetX = 0.0;
        private double offsetY = 0.0;

        OperatorInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);
            offsetX = readDoubleAttr(elem, ATTR_OFFSETX, offsetX);
            offsetY = readDoubleAttr(elem, ATTR_OFFSETY, offsetY);
            String str = readStringAttr(elem, ATTR_TYPE);
            type = OperatorModel.getTypeFromString(str);
            // threshold operator
            if(type == 5) {
                String subTypeStr = readStringAttr(elem, ATTR_SUBTYPE);
                subType = OperatorThresholdModel.getRelationalOperatorTypeStringFromString(subTypeStr);
            }

            // If several value children exist, the last one wins; with none, value stays null and
            // the value offsets stay 0.0.
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_OPERATORVALUE)) {
                    value = readStringAttr(e, ATTR_VALUE);
                    valueOffsetX = readDoubleAttr(e, ATTR_OFFSETX, valueOffsetX);
                    valueOffsetY = readDoubleAttr(e, ATTR_OFFSETY, valueOffsetY);
                }
            }
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public double getOffsetX() {
            return offsetX;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public int getSubType() {
            return subType;
        }

        public int getType() {
            return type;
        }

        public double getValueOffsetX() {
            return valueOffsetX;
        }

        public double getValueOffsetY() {
            return valueOffsetY;
        }
    }

    /**
     * Parsed external-name element. proteinForMtv is the protein attribute that the builder sets
     * from the modifier table value.
     */
    public class ExternalNameInfo {
        private List connectionList = new LinkedList();
        private String id;
        private String name = null;
        private String proteinForMtv = null;
        private double nameOffsetX = 0.0;
        private double nameOffsetY = 0.0;
        private double offsetY = 0.0;

        ExternalNameInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);
            name = readStringAttr(elem, ATTR_NAME);
            offsetY = readDoubleAttr(elem, ATTR_OFFSETY, offsetY);
            nameOffsetX = readDoubleAttr(elem, ATTR_NAMEOFFSETX, nameOffsetX);
            nameOffsetY = readDoubleAttr(elem, ATTR_NAMEOFFSETY, nameOffsetY);
            proteinForMtv = readStringAttr(elem, ATTR_IDREF_PROTEIN);

            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                // Connections are read from the listOfExternalConnections children; several such
                // lists all add to connectionList.
                if(tag.equals(TAG_LISTOFEXTCONNECTIONS)) {
                    loadListOfExtConnection(e);
                }
            }
        }

        private void loadListOfExtConnection(Element elem) {
            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_EXTCONNECTION)) {
                    connectionList.add(new ExternalConnectionInfo(e));
                }
            }
        }

        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }

        public double getNameOffsetX() {
            return nameOffsetX;
        }

        public double getNameOffsetY() {
            return nameOffsetY;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public String getProteinForMtv() {
            return proteinForMtv;
        }

        public List getConnectionList() {
            return Collections.unmodifiableList(connectionList);
        }
    }

    /**
     * Parsed connection from an external name to a residue.
     */
    public class ExternalConnectionInfo {
        private String residueIdrefInDOM;
        private int type;
        private boolean predefined;

        ExternalConnectionInfo(Element elem) {
            // This idref is the residue's document id, e.g. "0" for the first residue written, not
            // its ResidueState id.
            residueIdrefInDOM = readStringAttr(elem, ATTR_IDREF_RESIDUE);
            String str = readStringAttr(elem, ATTR_TYPE);
            type = ExternalCircleModel.getTypeFromString(str);
            String predef = readStringAttr(elem, ATTR_PREDEFINED);
            // Only a case-insensitive "true" counts, so "TRUE" gives true, while "yes" or an
            // absent attribute give false.
            predefined = predef != null && predef.equalsIgnoreCase("true");

        }

        public String getIdref() {
            return residueIdrefInDOM;
        }

        public int getType() {
            return type;
        }
        
        public boolean isPredefined() {
            return predefined;
        }
    }
    
    /**
     * Parsed internal link. start or end stays null when its child is missing, and a repeated
     * child replaces the earlier one.
     */
    public class InternalLinkInfo {
        private String id;
        private int type;
        private LinkPointInfo start;
        private LinkPointInfo end;

        InternalLinkInfo(Element elem) {
            id = readStringAttr(elem, ATTR_ID);

            String str = readStringAttr(elem, ATTR_TYPE);
            // The type is decoded to an int here; updateAnnotation turns it back into text with
            // getTypeFromInt.
            type = InternalLinkModel.getTypeFromString(str);

            NodeList childlist = elem.getChildNodes();
            int childsize = childlist.getLength();
            for(int i=0;i<childsize;i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!= Node.ELEMENT_NODE)
                    continue;
                if(!node.getNamespaceURI().equals(uri)) {
                    continue;
                }
                Element e = (Element) node;
                String tag = e.getLocalName();
                if(tag.equals(TAG_STARTPOINT)) {
                    start = new LinkPointInfo(e);
                }
                else if(tag.equals(TAG_ENDPOINT)) {
                    end = new LinkPointInfo(e);
                }
            }
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public LinkPointInfo getStartPoint() {
            return start;
        }

        public LinkPointInfo getEndPoint() {
            return end;
        }
    }

    public class LinkPointInfo {
        private Class target;
        private String idref;
        private double offsetX=0.0;
        private double offsetY=0.0;

        /**
         * Offsets are read first, then the idref attributes are tried in a fixed order: residue,
         * binding site, effect site, operator, link, degrade. The first one present decides target
         * and idref, and any later ones are ignored. When none is present, target and idref stay
         * null.
         */
        LinkPointInfo(Element elem) {
            offsetX = readDoubleAttr(elem, ATTR_OFFSETX, offsetX);
            offsetY = readDoubleAttr(elem, ATTR_OFFSETY, offsetY);
            String str = readStringAttr(elem, ATTR_IDREF_RESIDUE);
            if(str != null) {
                target = ResidueModel.class;
                idref = str;
                return;
            }
            str = readStringAttr(elem, ATTR_IDREF_BINDINGSITE);
            if(str != null) {
                target = BindingSiteModel.class;
                idref = str;
                return;
            }
            str = readStringAttr(elem, ATTR_IDREF_EFFECTSITE);
            if(str != null) {
                target = EffectSiteModel.class;
                idref = str;
                return;
            }
            str = readStringAttr(elem, ATTR_IDREF_OPERATOR);
            if(str != null) {
                target = OperatorModel.class;
                idref = str;
                return;
            }
            str = readStringAttr(elem, ATTR_IDREF_LINK);
            if(str != null) {
                target = InternalLinkModel.class;
                idref = str;
                return;
            }
            str = readStringAttr(elem, ATTR_IDREF_DEGRADE);
            if(str != null) {
                target = DegradeTriangleModel.class;
                idref = str;
                return;
            }
        }

        public double getOffsetX() {
            return offsetX;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public Class getTarget() {
            return target;
        }

        public String getIdRef() {
            return idref;
        }
    }
}
