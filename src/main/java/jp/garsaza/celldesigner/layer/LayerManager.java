/*
 * Holds one drawing layer: its id, name, visible and locked flags, and three symbol lists for
 * texts, squares and free lines. readDOMTree fills those lists from the child lists of a
 * celldesigner layer element and stamps each symbol with this layer's id, and toSBML writes the
 * same structure back as celldesigner XML. Static helpers search a Vector of layers by name or id,
 * and collect text symbols whose target matches a given species, compartment or reaction. Lists
 * are cast to concrete layer symbol types on read and write, so each list must hold only the type
 * its serializer expects.
 */
package jp.garsaza.celldesigner.layer;

import java.util.ArrayList;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class of manager for Layer.
 * It gets data from read XML, creates a instance of Layer class and set it up.
 */
public class LayerManager {

    /**
     * 	layer ID
     */
    private int id;

    /**
     *  layer name
     */
    private String name;

    /**
     *  whether layer is visible or invisible
     */
    private boolean isVisible;

    /**
     * 	whether layer allows to draw
     */
    private boolean isLock;

    /**
     * 	layer texts
     */
    private ArrayList listOfTexts;

    /**
     * 	layer universal lines
     */
    private ArrayList listOfFreeLines;

    /**
     * 	layer compartments
     */
    private ArrayList listOfSquares;

    /**
     * 	layer id count
     */
    private static int LAYER_ID_COUNT = 0;

    /**
     * 	layer symbol id count
     */
    private static int LAYER_SYMBOL_ID_COUNT = 0;

    /**
     * Constructor.
     */
    public LayerManager() {

        // This constructor leaves id 0, name null, isVisible false and isLock false, and does not
        // touch LAYER_ID_COUNT; LayerManagerBuilder.build sets every field afterwards.
        this.listOfTexts = new ArrayList();
        this.listOfFreeLines = new ArrayList();
        this.listOfSquares = new ArrayList();
    }

    /**
     * New layers start visible and unlocked; the id is stored as given, not derived from
     * LAYER_ID_COUNT.
     */
    public LayerManager(String name, int id) {

        this.name = name;
        this.id = id;
        // The count is static, so it is shared by every instance and grows only through this
        // constructor.
        LayerManager.LAYER_ID_COUNT++;

        this.listOfTexts = new ArrayList();
        this.listOfFreeLines = new ArrayList();
        this.listOfSquares = new ArrayList();

        this.isVisible = true;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLock() {
        return this.isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public ArrayList getListOfFreeLines() {

        // This getter rebuilds a list nulled through the setter, but addFreeLines, removeFreeLines
        // and toSBML read the field directly.
        if (this.listOfFreeLines == null) {
            this.listOfFreeLines = new ArrayList();
        }
        return this.listOfFreeLines;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up in this
     * layer.
     */
    public void setListOfFreeLines(ArrayList listOfFreeLines) {
        this.listOfFreeLines = listOfFreeLines;
    }

    public void addFreeLines(GElement line) {
        // toSBML casts each entry to LayerReactionLink, so other element types make serialization
        // throw ClassCastException.
        this.listOfFreeLines.add(line);
    }

    public void removeFreeLines(GElement line) {
        // ArrayList.remove(Object) matches with equals and drops only the first match.
        this.listOfFreeLines.remove(line);
    }

    /**
     * Unlike the text and free-line getters, this one has no null guard.
     */
    public ArrayList getListOfSquares() {
        return this.listOfSquares;
    }

    public void setListOfSquares(ArrayList listOfSquares) {
        this.listOfSquares = listOfSquares;
    }

    public void addSquares(GElement square) {
        // toSBML casts each entry to LayerCompartmentAlias.
        this.listOfSquares.add(square);
    }

    public void removeSquares(GElement square) {
        this.listOfSquares.remove(square);
    }

    public ArrayList getListOfTexts() {

        // Same lazy rebuild as the free-line getter; addTexts and toSBML use the field directly.
        if (this.listOfTexts == null) {
            this.listOfTexts = new ArrayList();
        }
        return this.listOfTexts;
    }

    public void setListOfTexts(ArrayList listOfTexts) {
        this.listOfTexts = listOfTexts;
    }

    public void addTexts(GElement t) {
        // Entries must be LayerSpeciesAlias, since both toSBML and getLayerSymbol cast to it.
        this.listOfTexts.add(t);
    }

    public void removeTexts(GElement t) {
        this.listOfTexts.remove(t);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Linear search that returns the first layer in Vector order whose name equals the argument,
     * or null if none; a layer with a null name makes the equals call throw.
     */
    public static LayerManager getSelectedLayerManager(Vector list, String name) {

        for (int i = 0; i < list.size(); i++) {
            LayerManager m = (LayerManager) list.get(i);
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Returns the first layer with this id, so with duplicate ids later layers are never found;
     * null if none match.
     */
    public static LayerManager getSelectedLayerManager(Vector list, int id) {

        for (int i = 0; i < list.size(); i++) {
            LayerManager m = (LayerManager) list.get(i);
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Scans the texts of every layer and returns those whose target is the same kind as element
     * and has the same name. For example, a species named A with texts in layers 1 and 2 yields
     * both texts, in layer order. Any other element type yields an empty Vector.
     */
    public static Vector getLayerSymbol(Vector listOfLayers, Object element) {

        Vector returnVector = new Vector();
        for (int i = 0; i < listOfLayers.size(); i++) {

            LayerManager m = (LayerManager) listOfLayers.get(i);

            ArrayList listOfTexts = m.getListOfTexts();
            if (element instanceof SpeciesAlias) {
                SpeciesAlias target = (SpeciesAlias) element;
                for (int k = 0; k < listOfTexts.size(); k++) {
                    // Every text entry is cast to LayerSpeciesAlias in all three branches,
                    // whatever its target kind.
                    LayerSpeciesAlias alias = (LayerSpeciesAlias) listOfTexts.get(k);
                    if (alias.getTargetAlias() instanceof SpeciesAlias) {
                        SpeciesAlias s = (SpeciesAlias) alias.getTargetAlias();
                        // Matching is by name, not identity, so distinct aliases that share a name
                        // all match.
                        if (s.getName().equals(target.getName())) {
                            returnVector.addElement(alias);
                        }
                    }
                }
            } else if (element instanceof CompartmentAlias) {
                CompartmentAlias target = (CompartmentAlias) element;
                for (int k = 0; k < listOfTexts.size(); k++) {
                    LayerSpeciesAlias alias = (LayerSpeciesAlias) listOfTexts.get(k);
                    if (alias.getTargetAlias() instanceof CompartmentAlias) {
                        CompartmentAlias s = (CompartmentAlias) alias.getTargetAlias();
                        // Compartments are compared by compartment name rather than getName.
                        if (s.getCompartmentName().equals(target.getCompartmentName())) {
                            returnVector.addElement(alias);
                        }
                    }
                }
            } else if (element instanceof ReactionLink) {
                ReactionLink target = (ReactionLink) element;
                for (int k = 0; k < listOfTexts.size(); k++) {
                    LayerSpeciesAlias alias = (LayerSpeciesAlias) listOfTexts.get(k);
                    if (alias.getTargetAlias() instanceof ReactionLink) {
                        ReactionLink s = (ReactionLink) alias.getTargetAlias();
                        if (s.getName().equals(target.getName())) {
                            returnVector.addElement(alias);
                        }
                    }
                }
            }
        }
        return returnVector;
    }

    public String toSBML() {

        StringBuffer buf = new StringBuffer();

        // The name is escaped with StringTool.toEscape, and the two flags print as true or false,
        // which LayerManagerBuilder parses back case-insensitively.
        buf.append("<celldesigner:layer id=\"" + this.id + "\" name=\"" + StringTool.toEscape(this.name) + "\" locked=\"" + this.isLock + "\" visible=\"" + this.isVisible + "\"");
        // A layer with no symbols is written as a self-closing element, so the closing tag below
        // is needed only in the other branch.
        if (listOfTexts.size() == 0 && listOfSquares.size() == 0 && listOfFreeLines.size() == 0) {
            buf.append("/>\n");
        } else {
            buf.append(">\n");
            // Each sublist is written only when non-empty and always in the order texts, squares,
            // free lines; readDOMTree accepts them in any order.
            if (listOfTexts.size() > 0) {

                buf.append("<celldesigner:listOfTexts>\n");
                for (int i = 0; i < this.listOfTexts.size(); i++) {
                    LayerSpeciesAlias text = (LayerSpeciesAlias) this.listOfTexts.get(i);
                    buf.append(text.toSBML());
                }
                buf.append("</celldesigner:listOfTexts>\n");
            }

            if (listOfSquares.size() > 0) {
                buf.append("<celldesigner:listOfSquares>\n");
                for (int i = 0; i < this.listOfSquares.size(); i++) {
                    LayerCompartmentAlias com = (LayerCompartmentAlias) this.listOfSquares.get(i);
                    buf.append(com.toSBML());
                }
                buf.append("</celldesigner:listOfSquares>\n");
            }

            if (listOfFreeLines.size() > 0) {
                buf.append("<celldesigner:listOfFreeLines>\n");
                for (int i = 0; i < this.listOfFreeLines.size(); i++) {
                    LayerReactionLink link = (LayerReactionLink) this.listOfFreeLines.get(i);
                    buf.append(link.toSBML());
                }
                buf.append("</celldesigner:listOfFreeLines>\n");
            }
            buf.append("</celldesigner:layer>\n");
        }
        return buf.toString();
    }

    /**
     * Reads only direct celldesigner-namespace children and returns quietly for a null or
     * childless element. Symbols are appended to the existing lists without clearing them, so a
     * second call duplicates them. this.id must be set beforehand, because each symbol is stamped
     * with it.
     */
    public void readDOMTree(Element element, GStructure gStructure) {

        if (element == null) {
            return;
        }

        if (!element.hasChildNodes()) {
            return;
        }

        NodeList childlist = element.getChildNodes();
        int childsize = childlist.getLength();

        for (int i = 0; i < childsize; i++) {

            Node node = childlist.item(i);
            // A child element without a namespace gives a null URI, so equals throws;
            // LayerManagerBuilder.build catches that and drops the whole layer.
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                Element elem = (Element) node;
                String tag = elem.getLocalName();
                // Tags other than the three list names are ignored.
                if ((tag.equals("listOfTexts"))) {    // text names of species

                    NodeList childlistTexts = node.getChildNodes();
                    int childsizetexts = childlistTexts.getLength();
                    for (int k = 0; k < childsizetexts; k++) {
                        Node node2 = childlistTexts.item(k);
                        if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                            Element elem2 = (Element) childlistTexts.item(k);
                            // Child tag names differ from the list names: layerSpeciesAlias,
                            // layerCompartmentAlias and layerFreeLine.
                            if (elem2.getLocalName().equals("layerSpeciesAlias")) {
                                LayerSpeciesAlias alias = new LayerSpeciesAlias();
                                // Only text symbols receive gStructure while reading; squares and
                                // free lines read from the element alone.
                                alias.readDOMTree(elem2, gStructure);
                                this.addTexts(alias);
                                alias.setBelong_layer_id(this.id);
                                // update runs only for text symbols, after the owning layer id has
                                // been assigned.
                                alias.update();
                            }
                        }
                    }
                } else if ((tag.equals("listOfSquares"))) {

                    NodeList childlistTexts = node.getChildNodes();
                    int childsizetexts = childlistTexts.getLength();
                    for (int k = 0; k < childsizetexts; k++) {
                        Node node2 = childlistTexts.item(k);
                        if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                            Element elem2 = (Element) childlistTexts.item(k);
                            if (elem2.getLocalName().equals("layerCompartmentAlias")) {
                                // Every square is created as LayerClosedCompartmentAlias, whatever
                                // the element holds.
                                LayerClosedCompartmentAlias alias = new LayerClosedCompartmentAlias();
                                alias.readDOMTree(elem2);
                                this.addSquares(alias);
                                alias.setBelong_layer_id(this.id);
                            }
                        }
                    }
                } else if ((tag.equals("listOfFreeLines"))) {

                    NodeList childlistTexts = node.getChildNodes();
                    int childsizetexts = childlistTexts.getLength();
                    for (int k = 0; k < childsizetexts; k++) {
                        Node node2 = childlistTexts.item(k);
                        if (node2.getNodeType() == Node.ELEMENT_NODE && node2.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                            Element elem2 = (Element) childlistTexts.item(k);
                            if (elem2.getLocalName().equals("layerFreeLine")) {
                                // The link is built with fixed constructor arguments and then
                                // filled from elem2 by readDOMTree.
                                LayerReactionLink link = new LayerReactionLink(1, 1);
                                link.readDOMTree(elem2);
                                this.addFreeLines(link);
                                link.setBelong_layer_id(this.id);
                            }
                        }
                    }
                }
            }
        }
    }
}
