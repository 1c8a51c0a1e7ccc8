/*
 * Represents a closed compartment on the diagram as a framed container whose shape is a
 * compartment symbol, with a movable name label and an optional information box. Loading goes
 * through readDOMTree, which links the alias to its SBML Compartment, resolves the label text and
 * then applies the class, bounds, membrane, paint, name point and info children in document order.
 * Saving goes through writeDOMTree or the static updateAnnotation. The label's position is kept as
 * an offset (namedx, namedy) from a default spot near the bottom of the frame, so update and draw
 * move the label along with the compartment. A large group of methods works out where the label
 * may sit: rectangular shapes clamp it into an inner area, while ovals fit it inside an ellipse.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentOval;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquare;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The symbol field mirrors the framed shape held by the superclass, and setSymbol and
 * setGFramedShape both keep the two in step. Many methods cast that symbol to CompartmentSymbol to
 * read its thickness and membrane.
 */
public class ClosedCompartmentAlias
    extends      GFramedContainer
    implements   CompartmentAlias
{
    /**
     * Label that draws the compartment name. It is null until setCompartmentName first runs, so
     * call that before the layout methods that read the label's size.
     */
    private NameImage nameImage;
    /**
     * Label offset from getDefaultCompartmentNamePostion. update adds it to the current default
     * spot, so the label keeps its place relative to the frame when the frame moves or resizes.
     */
    private double namedx;
    private double namedy;
    /**
     * Starts at -1 from the constructor; this class only stores and returns it.
     */
    private int prevCompartmentIndex;
    /**
     * SBML compartment that this alias draws, set while reading. writeDOMTree and updateAnnotation
     * take the compartment id from it and stop early when it is null.
     */
    private Compartment originalCompartment;
    /**
     * Stored and returned only; no method here reads it.
     */
    private Compartment historicalCompartment;
    private SBSymbol symbol;

    private static final CompartmentAliasPopupMenu ComparmentAliasPopup = null;

    /**
     * Layer species aliases whose shapes updateLayerText points at this frame's corner. The list
     * is recreated on demand if it is null.
     */
    private Vector listOfLayerText;

    public void setSymbol(SBSymbol symbol)
                   throws Exception
    {
        // Only compartment symbols are accepted, because the layout and writing code casts the
        // symbol to CompartmentSymbol.
        if(!(symbol instanceof CompartmentSymbol)) {
            throw new Exception("symbol must be CompartmentSymbol, code=" + symbol.getCode());
        }
        // The field is set before the superclass call, so it keeps the new symbol even if that
        // call throws.
        this.symbol = symbol;
        try {
            // Calling super bypasses this class's own setGFramedShape override, which would cast
            // and assign the field a second time.
            super.setGFramedShape((GFramedShape)symbol);
        } catch(Exception e) {
            throw e;
        }
    }

    public SBSymbol getSymbol()
    {
        return symbol;
    }

    public void setCompartmentName(String name)
    {
        // First name: the label is placed at the default spot, shifted so that text wider than the
        // movable frame stays centered on that spot.
        if(nameImage==null) {
            nameImage = new NameImage(name, this);
            Dimension nameImageSize = nameImage.getNameImageSize();
            Dimension realNameImageSize = (Dimension)nameImageSize.clone();
            // Placement uses a width capped at the virtual movable frame width, while
            // realNameImageSize keeps the uncapped width for the centering shift.
            if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
                 nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
            }
            Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
            setNameImagePositionWithOffset(this.getDefaultCompartmentNamePostion(), realNameImageSize, movableareaNameImageSize);
        } else {
            // Renaming keeps the label's center fixed. Example: old frame x 170 and width 60, new
            // width 80, so the new x is 170 - (80 - 60)/2 = 160; y is handled the same way.
            Point2D.Double oldPos = (Point2D.Double)nameImage.getFramePosition().clone();
            Point2D.Double oldSize = (Point2D.Double)nameImage.getFrameSize().clone();
            nameImage = new NameImage(name, this);
            Point2D.Double newSize = nameImage.getFrameSize();
            Point2D.Double newPos = new Point2D.Double(oldPos.x - (newSize.x - oldSize.x)/2.0,
                                                       oldPos.y - (newSize.y - oldSize.y)/2.0);
            // The position is stored as an offset from the default spot, not as an absolute point.
            setNameImagePosition(newPos.x, newPos.y);
        }
    }

    public String getCompartmentName()
    {
        // Returns an empty string when no name has been set.
        if(nameImage==null) {
            return "";
        }
        return nameImage.getString();
    }

    public void setPrevCompartmentIndex(int index)
    {
        prevCompartmentIndex = index;
    }

    public int getPrevCompartmentIndex()
    {
        return prevCompartmentIndex;
    }

    public void setOriginalCompartment(Compartment compartment)
    {
        originalCompartment = compartment;
    }

    public Compartment getOriginalCompartment()
    {
        return originalCompartment;
    }

    public void setHistoricalCompartment(Compartment compartment)
    {
        historicalCompartment = compartment;
    }

    public Compartment getHistoricalCompartment()
    {
        return historicalCompartment;
    }

    //================================
    //  ComparmentAlias
    //================================
    public ClosedCompartmentAlias()
    {
        // Index -1 and the null fields mark an alias that is not yet tied to a compartment, symbol
        // or name. A zero offset makes the first label sit exactly at the default spot.
        super();
        prevCompartmentIndex = -1;
        originalCompartment = null;
        historicalCompartment = null;
        symbol = null;
        nameImage = null;
        namedx = 0.0;
        namedy = 0.0;
        listOfLayerText = new Vector();
    }

    /**
     * Keeps symbol in step with the frame shape, and replaces the field only after the superclass
     * accepts the shape. Unlike setSymbol, this method makes no type check, only a cast to
     * SBSymbol.
     */
    @Override
        public void setGFramedShape(GFramedShape framedShape)
        throws Exception
    {
        try {
            super.setGFramedShape(framedShape);
        } catch(Exception e) {
            throw e;
        }
        symbol = (SBSymbol)framedShape;
    }

    @Override
        public GElement createCopy()
    {
        // The superclass makes the copy. The compartment is then cloned through libSBML, and a new
        // name label is built from the current text.
        ClosedCompartmentAlias alias = (ClosedCompartmentAlias) super.createCopy();
        // Requires originalCompartment to be non-null.
        Compartment c = (Compartment) this.originalCompartment.cloneObject();
        alias.setOriginalCompartment(c);
        alias.setCompartmentName(getCompartmentName());
        // The offsets are copied after setCompartmentName, which writes offsets of its own, so the
        // copy ends up with this alias's offsets.
        alias.namedx = this.namedx;
        alias.namedy = this.namedy;
        // The info box is copied through its own createCopy, or the copy's box is cleared when
        // this alias has none.
        if(getInfoBox()!=null) {
            alias.setInfoBox((InformationBox)getInfoBox().createCopy());
        } else {
            alias.setInfoBox(null);
        }
        // LibSBMLUtil.updateInfoParent runs on the finished copy, after its info box is in place.
        LibSBMLUtil.updateInfoParent(alias);
        return alias;
    }

    @Override
        public Rectangle2D.Double getRepaintBounds()
    {
        // The repaint area is the frame, widened by the label and then by the info box when each
        // of them exists.
        if(nameImage==null) {
            return super.getRepaintBounds();
        }
        if (infoBox == null)
        {
            return GUtil.union(super.getRepaintBounds(), nameImage.getRepaintBounds());
        }
        Rectangle2D.Double area = null;
        area = GUtil.union(super.getRepaintBounds(), nameImage.getRepaintBounds());
        area = GUtil.union(area, infoBox.getRepaintBounds());
        return area;
    }

    @Override
        public Rectangle2D update()
    {
        // Without a symbol there is nothing to lay out, so the method returns null.
        if(symbol==null) {
            return null;
        }
        Rectangle2D rtn = super.update();
        Rectangle2D.Double rtn2 = null;
        if(nameImage!=null) {
            // The label position is rebuilt on every update from the current default spot plus the
            // stored offset. Example: a default of (170, 226) and an offset of (10, -26) put the
            // label at (180, 200).
            Point2D.Double point = getDefaultCompartmentNamePostion();
            if(point!=null) {
                nameImage.setFramePosition(point.x + namedx, point.y + namedy);
                rtn2 = (Rectangle2D.Double)nameImage.update();
            }
        }
        Rectangle2D.Double rtn3 = null;
        if (infoBox != null) {
            // The info box center is recomputed from its angle, so the box follows the frame's
            // edge after a move or resize.
            infoBox.resetCenterPointByAngle();
            rtn3 = infoBox.getRepaintBounds();
        }
        // The result is the union of the frame, label and info box areas, for repainting.
        return GUtil.union(rtn, GUtil.union(rtn2, rtn3));
    }

    @Override
        public void draw(Graphics2D g2)
    {
        // Nothing is drawn until a symbol is set.
        if(symbol==null) {
            return;
        }
        super.draw(g2);
        if(nameImage!=null) {
            Point2D.Double point = getDefaultCompartmentNamePostion();
            // If a label exists but no default spot can be computed, drawing stops here, so the
            // info box is not drawn either.
            if(point==null) {
                return;
            }
            nameImage.draw(g2);
        }
        if(this.infoBox != null) {
            this.infoBox.draw(g2);
        }
    }

    /**
     * Builds the alias from a celldesigner compartmentAlias element and the libSBML model.
     * Children are handled in document order, so class must come before doubleLine, paint and
     * info, which are skipped while no symbol is set. This variant reads no namePoint element.
     */
    public void readDOMTree(Element element, Model model)
    {
        // A null element is only logged, and the alias is left unchanged.
        if(element==null) {
            Debug.println("[CompartmentAlias]readDOMTree(), element==null");
            return;
        }

        //---- gets id from "id" attribute
        String id = element.getAttributeNS(null, "id");
        // The alias id becomes the element name in the graphics layer; writeDOMTree writes it back
        // out as the id attribute.
        super.setName(id);

        //---- gets Compartment ID from "compartment" attribute
        String compartmentId = element.getAttributeNS(null, "compartment");

        //---- sets reference to Compartment and Compartment Name
        SBase sbase = model.getCompartment(compartmentId);
        // An unknown compartment id is logged, and every child element is skipped, so the alias
        // gets no symbol and no bounds.
        if(sbase!=null) {
            Compartment c = (Compartment)sbase;
            setOriginalCompartment(c);
            CompartmentAnnotation cExt = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(c, null);
            if(cExt!=null) {
                cExt.addReference(this);
                String name = cExt.getCompartmentName();
                // The name falls back from the annotation name to the SBML name to the id, and the
                // result is written back to the annotation. Example: an annotation name and SBML
                // name that are both empty, with id c1, give c1.
                if(name.equals("")) {
                    name = c.getName();
                    if(name.equals("")) {
                        name = c.getId();
                    }
                    cExt.setCompartmentName(name);
                }
                setCompartmentName(name);
                // The SBML name is filled in only when it is empty, so an existing name is never
                // overwritten.
                if(c.getName().equals("")) {
                    c.setName(name);
                }
            } else {
                Debug.println("[CompartmentAlias]readDOMTree(), CompartmentAnnotation==null, compartmentId=" + compartmentId);
            }

            NodeList childlist = element.getChildNodes();
            int childsize = childlist.getLength();
            boolean boundsExist = false;
            for(int i = 0; i<childsize; i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!=Node.ELEMENT_NODE) {
                    continue;
                }
                // Only elements in the celldesigner namespace are read; elements from any other
                // namespace are ignored.
                if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                    continue;
                }

                Element elem = (Element)node;
                String tag = elem.getLocalName();
                if(tag.equals("class")) {
                    //---- creates class
                    String type = elem.getFirstChild().getNodeValue();
                    SBSymbol symbol = SBFactory.createSymbol(SBFactory.filterSynonym(type));
                    if(symbol!=null) {
                        try {
                            setSymbol(symbol);
                        } catch(Exception e) {
                            Debug.println("[CompartmentAlias]readDOMTree()," + e.getMessage());
                        }
                        //---- sets painting
                        CompartmentShapePainting painting = new CompartmentShapePainting(
                                                                                         CompartmentColorScheme.getMembrane(type),
                                                                                         CompartmentColorScheme.getColor(type),
                                                                                         CompartmentColorScheme.getScheme(type)
                                                                                         );
                        ((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
                    } else {
                        Debug.println("[CompartmentAlias]readDOMTree(), createSymbol==null"
                                      + ", compartmentId=" + compartmentId
                                      + ", type=" + type
                                      );
                    }
                } else if(tag.equals("bounds")) {
                    //---- reads bounds, sets position & size
                    String str_x = elem.getAttributeNS(null, "x");
                    String str_y = elem.getAttributeNS(null, "y");
                    String str_w = elem.getAttributeNS(null, "w");
                    String str_h = elem.getAttributeNS(null, "h");
                    try {
                        // All four values are parsed before anything is set, so one bad number
                        // leaves both position and size untouched. The bounds still count as
                        // present in that case.
                        double x = Double.parseDouble(str_x);
                        double y = Double.parseDouble(str_y);
                        double width = Double.parseDouble(str_w);
                        double height = Double.parseDouble(str_h);
                        super.setFramePosition(x,y);
                        super.setFrameSize(width,height);
                    } catch(Exception e) {
                        Debug.println("[CompartmentAlias]readDOMTree(), e=" + e.getMessage());
                    }
                    boundsExist = true;
                } else if(tag.equals("doubleLine")) {
                    //---- reads double line, sets it
                    if(getSymbol()==null) {
                        Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId=" + compartmentId);
                        continue;
                    }
                    // The membrane values are parsed without a catch, so a non-numeric value
                    // throws out of readDOMTree.
                    String str_thick = elem.getAttributeNS(null, "thickness");
                    String str_outer = elem.getAttributeNS(null, "outerWidth");
                    String str_inner = elem.getAttributeNS(null, "innerWidth");
                    Membrane m = new Membrane(Double.parseDouble(str_thick)
                                              ,Double.parseDouble(str_outer)
                                              ,Double.parseDouble(str_inner)
                                              );
                    ((CompartmentSymbol)getSymbol()).setMembrane(m);
                } else if(tag.equals("paint")) {
                    //---- reads paint node, sets painting
                    if(getSymbol()==null) {
                        Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId=" + compartmentId);
                        continue;
                    }
                    String str_color = elem.getAttributeNS(null, "color");
                    String str_scheme = elem.getAttributeNS(null, "scheme");
                    // The color is parsed as a long because an ARGB value with a high alpha byte
                    // needs eight hex digits and exceeds the int range. The cast keeps the low 32
                    // bits, and Color with hasalpha true takes alpha from the top byte. Example:
                    // ff000000 parses to 4278190080 and casts to -16777216, which is opaque black.
                    long l = Long.parseLong(str_color, 16);
                    GColoredShape cshape = (GColoredShape)getSymbol();
                    int rgba = (int)l;
                    cshape.setColor(new Color(rgba, true));
                    cshape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
                } else if(tag.equals("info")) { // info box
                    if(this.symbol == null) {
                        continue;
                    }
                    String state = elem.getAttributeNS(null, "state");
                    String label1 = elem.getAttributeNS(null, "prefix");
                    String label2 = elem.getAttributeNS(null, "label");
                    String angle = elem.getAttributeNS(null, "angle");
                    try {
                        // A valid state and label set replaces the info box. An invalid set, or
                        // any exception, keeps the present box and only resets its state string.
                        if(InformationBox.isValidForInfo(state, label1, label2)) {
                            this.infoBox = new InformationBox(state, label1, label2, this);
                            try {
                                // A missing or unparsable angle falls back to -PI/2 and then to
                                // the symbol's default angle. The symbol was checked just above,
                                // so the default angle is the value kept.
                                this.infoBox.setAngle(Double.valueOf(angle));
                            } catch(Exception ex) {
                                this.infoBox.setAngle(-Math.PI/2);
                                if(this.symbol != null) {
                                    this.infoBox.setAngle(((CompartmentSymbol)this.symbol).getDefaultAngle());
                                }
                            }
                        } else {
                            if(this.infoBox != null) {
                                this.infoBox.resetStateString();
                            }
                        }
                    } catch (Exception ex) {
                        if(this.infoBox != null) {
                            this.infoBox.resetStateString();
                        }
                    }
                }
            }
            // Missing bounds are only logged, and the frame keeps whatever position and size it
            // already had.
            if(!boundsExist) {
                Debug.println("[CompartmentAlias]readDOMTree(), lack of \"bounds\" tag");
            }
        } else {
            Debug.println("[CompartmentAlias]readDOMTree(), compartment==null, compartmentId=" + compartmentId);
        }
    }

    /**
     * Works like the other readDOMTree, but looks up the annotation through the given SBModel and
     * applies a saved namePoint. The saved point is absolute, and it is turned into an offset only
     * when the next doubleLine child is handled, since the default spot depends on the bounds and
     * on the symbol's thickness. updateAnnotation writes bounds, namePoint and doubleLine in that
     * order, which is the order this loop needs.
     */
    public void readDOMTree(SBModel sbModel, Element element, Model model)
    {
        if(element==null) {
            Debug.println("[CompartmentAlias]readDOMTree(), element==null");
            return;
        }

        //---- gets id from "id" attribute
        String id = element.getAttributeNS(null, "id");
        super.setName(id);

        //---- gets Compartment ID from "compartment" attribute
        String compartmentId = element.getAttributeNS(null, "compartment");

        //---- sets reference to Compartment and Compartment Name
        SBase sbase = model.getCompartment(compartmentId);
        if(sbase!=null) {
            Compartment c = (Compartment)sbase;
            setOriginalCompartment(c);
            CompartmentAnnotation cExt = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbModel, c, null);
            if(cExt!=null) {
                cExt.addReference(this);
                String name = cExt.getCompartmentName();
                if(name.equals("")) {
                    name = c.getName();
                    if(name.equals("")) {
                        name = c.getId();
                    }
                    cExt.setCompartmentName(name);
                }
                setCompartmentName(name);
                if(c.getName().equals("")) {
                    c.setName(name);
                }
            } else {
                Debug.println("[CompartmentAlias]readDOMTree(), CompartmentAnnotation==null, compartmentId=" + compartmentId);
            }

            NodeList childlist = element.getChildNodes();
            int childsize = childlist.getLength();
            // Holds a saved label position until a doubleLine child can convert it into an offset.
            boolean namepositionGetted = false;
            double dnamex = 0.0;
            double dnamey = 0.0;
            boolean boundsExist = false;
            for(int i = 0; i<childsize; i++) {
                Node node = childlist.item(i);
                if(node.getNodeType()!=Node.ELEMENT_NODE) {
                    continue;
                }
                if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) {
                    continue;
                }

                Element elem = (Element)node;
                String tag = elem.getLocalName();
                if(tag.equals("class")) {
                    //---- creates class
                    String type = elem.getFirstChild().getNodeValue();
                    SBSymbol symbol = SBFactory.createSymbol(SBFactory.filterSynonym(type));
                    if(symbol!=null) {
                        try {
                            setSymbol(symbol);
                        } catch(Exception e) {
                            Debug.println("[CompartmentAlias]readDOMTree()," + e.getMessage());
                        }
                        //---- sets painting
                        CompartmentShapePainting painting = new CompartmentShapePainting(
                                                                                         CompartmentColorScheme.getMembrane(type),
                                                                                         CompartmentColorScheme.getColor(type),
                                                                                         CompartmentColorScheme.getScheme(type)
                                                                                         );
                        ((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
                    } else {
                        Debug.println("[CompartmentAlias]readDOMTree(), createSymbol==null"
                                      + ", compartmentId=" + compartmentId
                                      + ", type=" + type
                                      );
                    }
                } else if(tag.equals("bounds")) {
                    //---- reads bounds, sets position & size
                    String str_x = elem.getAttributeNS(null, "x");
                    String str_y = elem.getAttributeNS(null, "y");
                    String str_w = elem.getAttributeNS(null, "w");
                    String str_h = elem.getAttributeNS(null, "h");
                    try {
                        double x = Double.parseDouble(str_x);
                        double y = Double.parseDouble(str_y);
                        double width = Double.parseDouble(str_w);
                        double height = Double.parseDouble(str_h);
                        super.setFramePosition(x,y);
                        super.setFrameSize(width,height);

                    } catch(Exception e) {
                        Debug.println("[CompartmentAlias]readDOMTree(), e=" + e.getMessage());
                    }
                    boundsExist = true;
                } else if(tag.equals("doubleLine")) {
                    //---- reads double line, sets it
                    if(getSymbol()==null) {
                        Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId=" + compartmentId);
                        continue;
                    }
                    String str_thick = elem.getAttributeNS(null, "thickness");
                    String str_outer = elem.getAttributeNS(null, "outerWidth");
                    String str_inner = elem.getAttributeNS(null, "innerWidth");
                    Membrane m = new Membrane(Double.parseDouble(str_thick)
                                              ,Double.parseDouble(str_outer)
                                              ,Double.parseDouble(str_inner)
                                              );
                    ((CompartmentSymbol)getSymbol()).setMembrane(m);

                    // When there is a saved point and a default spot, the offset is the saved
                    // point minus the default. Example: saved (180, 200) and default (170, 226)
                    // give offsets of 10 and -26.
                    Point2D.Double position = getDefaultCompartmentNamePostion();
                    if (namepositionGetted && position != null)
                            {
                                namedx = dnamex - position.x;
                                namedy = dnamey - position.y;
                            }
                    else if (nameImage != null)
                            {
                                // Without a saved point, the label is reset to its default spot
                                // and centered the same way as in setCompartmentName.
                                Dimension nameImageSize = nameImage.getNameImageSize();
                                Dimension realNameImageSize = (Dimension)nameImageSize.clone();
                                if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
                                    nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
                                }
                                Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
                                setNameImagePositionWithOffset(this.getDefaultCompartmentNamePostion(), realNameImageSize, movableareaNameImageSize);
                            }

                } else if(tag.equals("paint")) {
                    //---- reads paint node, sets painting
                    if(getSymbol()==null) {
                        Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId=" + compartmentId);
                        continue;
                    }
                    String str_color = elem.getAttributeNS(null, "color");
                    String str_scheme = elem.getAttributeNS(null, "scheme");
                    long l = Long.parseLong(str_color, 16);
                    GColoredShape cshape = (GColoredShape)getSymbol();
                    int rgba = (int)l;
                    cshape.setColor(new Color(rgba, true));
                    cshape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
                } else if(tag.equals("namePoint")) // name image postion
                        {
                            // A namePoint is taken only after bounds have been read; one that
                            // appears earlier is ignored.
                            if(boundsExist)
                    {
                        String namex = elem.getAttributeNS(null, "x");
                        String namey = elem.getAttributeNS(null, "y");
                        try {
                            dnamex = Double.parseDouble(namex);
                            dnamey = Double.parseDouble(namey);
                            namepositionGetted = true;
                        } catch(Exception ee) {
                            dnamex = 0.0;
                            dnamey = 0.0;
                        }
                    }
                        } else if(tag.equals("info")) { // info box
                            if(this.symbol == null) {
                                continue;
                            }

                            String state = elem.getAttributeNS(null, "state");
                            String label1 = elem.getAttributeNS(null, "prefix");
                            String label2 = elem.getAttributeNS(null, "label");
                            String angle = elem.getAttributeNS(null, "angle");
                            try {
                                if (InformationBox.isValidForInfo(state, label1, label2)) {
                                    this.infoBox = new InformationBox(state, label1, label2, this);
                                    try {
                                        this.infoBox.setAngle(Double.valueOf(angle));
                                    } catch (Exception ex) {
                                        this.infoBox.setAngle( -Math.PI / 2);
                                        if (this.symbol != null) {
                                            this.infoBox.setAngle(((CompartmentSymbol) this.symbol).
                                                                  getDefaultAngle());

                                        }
                                    }
                                }
                                else {
                                    if (this.infoBox != null) {
                                        this.infoBox.resetStateString();

                                    }
                                }
                            }
                            catch (Exception ex) {
                                if (this.infoBox != null) {
                                    this.infoBox.resetStateString();
                                }
                            }
                        }
            }
            if(!boundsExist) {
                Debug.println("[CompartmentAlias]readDOMTree(), lack of \"bounds\" tag");
            }
        } else {
            Debug.println("[CompartmentAlias]readDOMTree(), compartment==null, compartmentId=" + compartmentId);
        }
    }

    /**
     * Links this alias with the container that the structure reports as its outside, if there is
     * one, through GStructure.setContainerTarget.
     */
    public void buildOutside(GStructure structure)
    {
        GContainer outsideAlias = structure.getOutside(this);
        if(outsideAlias!=null) {
            //connect outer <-> inner for both sides
            GStructure.setContainerTarget(outsideAlias, this);
        }
    }

    /**
     * Appends a compartmentAlias element with id, compartment, class, bounds and the painting
     * children to the given node. When the compartment or the frame bounds are missing, it logs
     * and writes nothing.
     */
    public void writeDOMTree(Node node)
    {
        //---- required information
        if(getOriginalCompartment()==null) {
            Debug.println("[CompartmentAlias]printXML(), originalCompartment=null, id=" + super.getName());
            return;
        }
        //---- required information
        Rectangle2D.Double bounds = super.getFrameBounds();
        if(bounds==null) {
            Debug.println("[CompartmentAlias]printXML(), getbounds()=null, name=" + super.getName());
            return;
        }

        // Element names use the configured output prefix, while the namespace URI is fixed to the
        // celldesigner one that readDOMTree checks for.
        String ns = ModelAnnotation.getOutputNamespace();
        Document doc = node.getOwnerDocument();
        String myId = super.getName();
        String compartmentId = getOriginalCompartment().getId();
        // The type stays empty when no symbol is set.
        String type = "";
        if (this.symbol!=null) {
          type = this.symbol.getCode();
        }
        String tag = ns+":compartmentAlias";
        String typeTag = ns+":class";
        String childtag = ns+":bounds";

        //---- top node
        Element elem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", tag);
        node.appendChild(elem);

        //---- ID
        elem.setAttributeNS(null, "id", myId);

        //---- compartment ID
        elem.setAttributeNS(null, "compartment", compartmentId);

        //---- type
        Element telem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", typeTag);
        elem.appendChild(telem);
        telem.appendChild(doc.createTextNode(type));

        //---- comparment alias size & posion
        Element belem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", childtag);
        elem.appendChild(belem);
        // Coordinates are written with Double.toString, and readDOMTree parses them back with
        // Double.parseDouble.
        belem.setAttributeNS(null, "x", Double.toString(bounds.x));
        belem.setAttributeNS(null, "y", Double.toString(bounds.y));
        belem.setAttributeNS(null, "w", Double.toString(bounds.width));
        belem.setAttributeNS(null, "h", Double.toString(bounds.height));

        //---- double line & paint
        CompartmentSymbol symbol = (CompartmentSymbol)getSymbol();
        // The painting children take the namespace of this element; see writePaintingDOMTree.
        writePaintingDOMTree(elem, symbol.getComparmentShapePainting());
    }

    /**
     * Builds the same compartmentAlias element as text in buf, and also adds namePoint and info
     * children. When the compartment or the frame bounds are missing, it logs and appends nothing.
     */
    public static void updateAnnotation(StringBuffer buf, ClosedCompartmentAlias alias)
    {
        //---- required information
        if(alias.getOriginalCompartment()==null) {
            Debug.println("[CompartmentAlias]printXML(), originalCompartment=null, id=" + alias.getName());
            return;
        }
        //---- required information
        Rectangle2D.Double bounds = alias.getFrameBounds();
        if(bounds==null) {
            Debug.println("[CompartmentAlias]printXML(), getbounds()=null, name=" + alias.getName());
            return;
        }

        String myId = alias.getName();
        String compartmentId = alias.getOriginalCompartment().getId();
        String type = "";
        if (alias.getSymbol()!=null) {
          type = alias.getSymbol().getCode();
        }

        //---- top node
        buf.append("<celldesigner:compartmentAlias id=\""+myId + "\" compartment=\""+compartmentId + "\">\n");

        //---- type
        buf.append("<celldesigner:class>" + type + "</celldesigner:class>\n");

        //---- comparment alias size & posion
        buf.append("<celldesigner:bounds x=\"" + bounds.x +
                   "\" y=\"" + bounds.y +
                   "\" w=\"" + bounds.width +
                   "\" h=\"" + bounds.height +
                   "\"/>\n");

        // namePoint holds the label's absolute frame position, which the second readDOMTree turns
        // back into an offset. It is left out when there is no label.
        Point2D.Double point = alias.getCompartmentNameImage() == null ? null : alias.getCompartmentNameImage().getFramePosition();
        if(point!=null) {
            buf.append("<celldesigner:namePoint x=\""+point.x + "\" y=\""+point.y + "\"/>\n");
        }

        //---- double line & paint
        CompartmentSymbol symbol = (CompartmentSymbol)alias.getSymbol();
        // This is written after namePoint, so that on reading the doubleLine element arrives later
        // and can apply the saved point.
        writePaintingDOMTree(buf, symbol.getComparmentShapePainting());

        InformationBox information = alias.getInfoBox();
        try
        {
            // Only a valid info box is written. label2 is escaped with StringTool.toEscape, the
            // other values go in as they are, and any exception drops the info element without
            // stopping the rest of the output.
            if(InformationBox.isValidForInfo(information)) {
                String state = information.getStateString();
                String label1 = information.getLabel1String();
                String label2 = information.getLabel2String();
                double angle = information.getAngle();
                buf.append("<celldesigner:info "
                        + "state" + "=\"" + state + "\" "
                        + "prefix" + "=\"" + label1 + "\" "
                        + "label" + "=\"" + StringTool.toEscape(label2) + "\" "
                        + "angle" + "=\"" + Double.toString(angle) + "\" "
                        + "/>\n");
            }
        } catch (Exception e) {}

        buf.append("</celldesigner:compartmentAlias>\n");
    }

    /**
     * Writes doubleLine from the membrane and paint from the painting's color and scheme. The
     * color is Integer.toHexString of the ARGB int, which drops leading zero digits; readDOMTree
     * reads it back with a radix-16 parse.
     */
    private static void writePaintingDOMTree(StringBuffer buf, CompartmentShapePainting painting)
    {
        //---- double line
        Membrane m = painting.getMembrane();
        buf.append("<celldesigner:doubleLine "
                   + "thickness" + "=\"" + m.getThickness() + "\" "
                   + "outerWidth" + "=\"" + m.getOuterLineWidth() + "\" "
                   + "innerWidth" + "=\"" + m.getInnerLineWidth() + "\""
                   + "/>\n");

        //---- painting
        buf.append("<celldesigner:paint "
                   + "color" + "=\"" + Integer.toHexString(painting.getColor().getRGB()) + "\" "
                   + "scheme" + "=\"" + painting.getPaintScheme().getCode() + "\""
                   + "/>\n");
    }

    /**
     * DOM form of the same two children. They take the parent's namespace URI and the output
     * prefix.
     */
    private void writePaintingDOMTree(Node node, CompartmentShapePainting painting)
    {
        String ns = ModelAnnotation.getOutputNamespace();
        Document doc = node.getOwnerDocument();
        String URI = node.getNamespaceURI();

        //---- double line
        Element lelem = doc.createElementNS(URI, ns+":doubleLine");
        node.appendChild(lelem);
        Membrane m = painting.getMembrane();
        lelem.setAttributeNS(null, "thickness", Double.toString(m.getThickness()));
        lelem.setAttributeNS(null, "outerWidth", Double.toString(m.getOuterLineWidth()));
        lelem.setAttributeNS(null, "innerWidth", Double.toString(m.getInnerLineWidth()));

        //---- paint
        Element pelem = doc.createElementNS(URI, ns+":paint");
        node.appendChild(pelem);
        pelem.setAttributeNS(null, "color", Integer.toHexString(painting.getColor().getRGB()));
        pelem.setAttributeNS(null, "scheme", painting.getPaintScheme().getCode());
    }


    //================================
    //  MouseListener
    //================================
    @Override
        public boolean popupAvailable()
    {
        return true;
    }

    /**
     * Opens the shared popup menu instance at the mouse location within the event's component.
     */
    @Override
        public void showPopup(MouseEvent e, double x, double y, GStructure structure)
    {
        CompartmentAliasPopupMenu popup = CompartmentAliasPopupMenu.getInstance();
        popup.show(e.getComponent(), e.getX(), e.getY());
    }


	//================================
	//  LayerText
	//================================
	public void addLayerText(LayerSpeciesAlias alias) {
		// The list is recreated if it is null, so adding works even after the list was set to
		// null.
		if (listOfLayerText == null) {
			listOfLayerText = new Vector();
		}
		// Duplicates are not filtered, so an alias added twice is held twice, and removeElement
		// drops only its first entry.
		listOfLayerText.addElement(alias);
	}

	public void removeLayerText(LayerSpeciesAlias alias) {
		if (listOfLayerText == null) {
			listOfLayerText = new Vector();
		}
		listOfLayerText.removeElement(alias);
	}

	public void updateLayerText() {
		GFramedShape shape = super.getGFramedShape();
		// Each registered layer shape is pointed at this frame's top-left corner, truncated to
		// int. Example: a frame at (120.7, 40.2) gives a target of (120, 40).
		for (int i = 0; i < listOfLayerText.size(); i++) {
			LayerSpeciesAlias alias = (LayerSpeciesAlias) listOfLayerText.get(i);
			((LayerMonoSpeciesShape)alias.getGFramedShape()).setTargetPosition((int)(((MonoSpeciesShape)shape).getFrameBounds().x),
						 	 (int)(((MonoSpeciesShape)shape)).getFrameBounds().y);
		}
	}

	public NameImage getCompartmentNameImage()
	{
			return nameImage;
	}

	/**
	 * Stores an absolute label position as an offset from the default spot. This needs a default
	 * spot to exist, which means a symbol, a label with non-zero size, and frame bounds.
	 */
	public void setNameImagePosition(double x, double y)
	{
	    Point2D.Double position = this.getDefaultCompartmentNamePostion();
	    namedx = x - position.x;
	    namedy = y - position.y;
	}

	/**
	 * Returns the same point it was given, for callers that chain on the result.
	 */
	public Point2D.Double setNameImagePosition(Point2D.Double pos)
	{
		setNameImagePosition(pos.x, pos.y);
		return pos;
	}

	/**
	 * Default label spot: centered horizontally in the frame and resting on the inner side of the
	 * bottom membrane. Example: frame (100, 100, 200, 150), label 60 by 12 and thickness 12 give x
	 * = 100 + (200 - 60)/2 = 170 and y = 100 + 150 - 12 - 12 = 226. Returns null when the symbol,
	 * the label, the label size or the frame bounds are missing.
	 */
	public Point2D.Double getDefaultCompartmentNamePostion()
	{
		Point2D.Double position = null;
		if(symbol==null) {
			return position;
		}
		if(nameImage==null) {
			return position;
		}
		//----- gets Dimension nameImage
		Dimension nameImageSize = nameImage.getNameImageSize();
		if(nameImageSize.width == 0 || nameImageSize.height == 0) {
			return position;
		}
        // A width beyond the virtual movable frame is capped, so a very long name is centered as
        // if it had that width.
        if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
           nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
        }

		//----- gets Rectangle drawnrectangle
		Rectangle2D.Double myBounds = null;
		try {
			myBounds = super.getFrameBounds();
		} catch(Exception myErr) {
			myBounds = null;
		}

		if(myBounds==null) {
			return position;
		}

		//----- center.x = comparmentRectangle.x + (comparmentRectangle.width - nameImage.dimensionWidth)/2
		double x = myBounds.x
			+ (myBounds.width - nameImageSize.width)/2.0;

		//----- y = comparmentRectangle.y + comparmentRectangle.height - thickness - nameImage.dimensionHeight
		double y = myBounds.y
			+ myBounds.height
			- ((CompartmentSymbol)symbol).getThickness()
			- nameImageSize.height;

		position = new Point2D.Double(x,y);

		return position;
	}

	/**
	 * Like the default spot, but x uses the uncapped label width, and y is the lowest allowed top
	 * edge from getNameImageAvailableDrawAreaBottom. Requires a label.
	 */
	public Point2D.Double getCompartmentNameDefaultDisplayPostion()
	{
		Point2D.Double position = null;

		//----- gets Rectangle drawnrectangle
		Rectangle2D.Double myBounds = super.getFrameBounds();

		//----- gets Dimension nameImage
		Dimension nameImageSize = nameImage.getNameImageSize();

		//----- center.x = comparmentRectangle.x + (comparmentRectangle.width - nameImage.dimensionWidth)/2
		double x = myBounds.x
			+ (myBounds.width - nameImageSize.width)/2.0;

		//----- y = bottom of the area available for the name image
		double y = getNameImageAvailableDrawAreaBottom();

		position = new Point2D.Double(x,y);

		return position;
	}

	/**
	 * Keeps the default display x and centers the label vertically in the frame. Example: frame y
	 * 100, height 150 and label height 12 give y = 175 - 6 = 169.
	 */
	public Point2D.Double getCompartmentNameCenterDisplayPostion()
	{
		Point2D.Double position = null;

		//----- gets Rectangle drawnrectangle
		Rectangle2D.Double myBounds = super.getFrameBounds();

		//----- gets Dimension nameImage
		Dimension nameImageSize = nameImage.getNameImageSize();

		Point2D.Double defaultPosition =  getCompartmentNameDefaultDisplayPostion();
		double newX = defaultPosition.x;

		//----- y = comparmentRectangle.centerY - nameImage.dimensionHeight/2
		double newY = myBounds.getCenterY() - nameImageSize.height/2.0;

		position = new Point2D.Double(newX,newY);

		return position;
	}

	/**
	 * Reports the room available for the label as two digits, width first and then height, each 1
	 * when it fits and 0 when it does not. getGoodDisplayPostion and
	 * recalCompartmentNameDisplayPostion choose their behavior from this code.
	 */
	public String enoughtoPlaceNameString()
	{
		String strW = "1";  // X Y 方向上具备能显示名字的最小空间？
		String strH = "1";
		Rectangle2D.Double myBounds = super.getFrameBounds();
		double dThickness = ((CompartmentSymbol)symbol).getThickness();
		double dInnerLineWidth = ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth();
		Dimension nameImageSize = nameImage.getNameImageSize();
		if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
			nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
		}

		// WIDTH
		double dRtn = this.getNameImageAvailableDrawAreaLeft();
		// Width fails when the left limit lies past the right limit.
		if(dRtn > this.getNameImageAvailableDrawAreaRight()) {
			strW = "0";
		}

		// HEIGHT
		if (myBounds.height < dThickness*2.0 + dInnerLineWidth + nameImageSize.height) {
			strH = "0";
		}

		return strW + strH;
	}

	/**
	 * Picks the label spot from the room code. 00 centers both ways, 01 centers x and keeps the
	 * default y, 10 keeps the default x and centers y, and 11 uses the default display spot.
	 */
	public Point2D.Double getGoodDisplayPostion()
	{
	 	Point2D.Double rtn;

		if(this.enoughtoPlaceNameString().equals("00")) {
			 rtn = this.getCompartmentNameCenterDisplayPostion();
		} else if(this.enoughtoPlaceNameString().equals("01")) {
			 rtn = new Point2D.Double (this.getCompartmentNameCenterDisplayPostion().x, this.getCompartmentNameDefaultDisplayPostion().y);
		} else if(this.enoughtoPlaceNameString().equals("10")) {
			 rtn = new Point2D.Double (this.getCompartmentNameDefaultDisplayPostion().x, this.getCompartmentNameCenterDisplayPostion().y);
		} else {
			 rtn = this.getCompartmentNameDefaultDisplayPostion();
		}

		return rtn;
	}

	/**
	 * Highest allowed top edge for the label: below the top membrane and half the inner line, and
	 * never less than 0.
	 */
	public double getNameImageAvailableDrawAreaTop()
	{
		Rectangle2D.Double myBounds = super.getFrameBounds();
		double dMinY = 0.0;

		double dRtn = myBounds.y
			+ ((CompartmentSymbol)symbol).getThickness()
			+ ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2.0;

		if(dRtn < dMinY) {
			dRtn = dMinY;
		}
		return dRtn;
	}

	/**
	 * Lowest allowed top edge: above the bottom membrane, half the inner line and the label
	 * height. It is capped so the label stays within the drawing height, and floored at 0.
	 */
	public double getNameImageAvailableDrawAreaBottom()
	{
		double dMinY = 0.0;
		double dMaxY = 0.0;

		// The drawing height comes from the max area, or else from the current model size in the
		// main window; the method returns 0 if neither can be read.
		Rectangle2D.Double myMaxArea = this.getMaxArea();
		if(myMaxArea != null && myMaxArea.height > 0.0) {
			dMaxY = myMaxArea.height;
		} else {
            try {
                dMaxY = MainWindow.getLastInstance().getCurrentModel().getModelSize().getHeight();
            } catch(Exception myErr) {
                return 0.0;
            }
		}

		Rectangle2D.Double myBounds = super.getFrameBounds();

		Dimension nameImageSize = nameImage.getNameImageSize();
		dMaxY -= nameImageSize.height;

		double dRtn = myBounds.y
			+ myBounds.height
			- ((CompartmentSymbol)symbol).getThickness()
			- ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2.0
			- nameImageSize.height;

		if(dRtn > dMaxY) {
			dRtn = dMaxY;
		}
		if(dRtn < dMinY) {
			dRtn = dMinY;
		}
		return dRtn;
	}

	public double getNameImageAvailableDrawAreaLeft()
	{
		Rectangle2D.Double myBounds = super.getFrameBounds();

		Dimension nameImageSize = nameImage.getNameImageSize();
        double dOldNameImageWidth = nameImageSize.width;
		if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
			nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
		}

		double dMinX = 0.0;
		double dRtn = myBounds.x
				+ ((CompartmentSymbol)symbol).getThickness()
				+ ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2.0
                - (dOldNameImageWidth - nameImageSize.width)/2.0;

		if(symbol instanceof CompartmentSquare) {
		    dRtn += 5.0;
		}
		if(dRtn < dMinX) {
			dRtn = dMinX;
		}
		return dRtn;
	}

	public double getNameImageAvailableDrawAreaRight()
	{
		double dMinX = 0.0;
		double dMaxX = 0.0;

		Rectangle2D.Double myMaxArea = this.getMaxArea();
		// Uses the same max area and model size fallback as the bottom limit, but with widths.
		if(myMaxArea != null && myMaxArea.width > 0.0) {
			dMaxX = myMaxArea.width;
		} else {
            try {
                dMaxX = MainWindow.getLastInstance().getCurrentModel().getModelSize().getWidth();
            } catch(Exception myErr) {
                return 0.0;
            }
		}
		Rectangle2D.Double myBounds = super.getFrameBounds();

		Dimension nameImageSize = nameImage.getNameImageSize();
        Dimension realNameImageSize = (Dimension)nameImageSize.clone();
        double dRealNameImageWidth = realNameImageSize.width;
        if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
            nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
        }
        Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
		dMaxX -= realNameImageSize.width;

		double dRtn = myBounds.x
				+ myBounds.width
				- ((CompartmentSymbol)symbol).getThickness()
				- ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2.0
                - dRealNameImageWidth/2.0
                - nameImageSize.width/2.0;

        if(symbol instanceof CompartmentSquare) {
            dRtn -= 3.0;
        }

		if(dRtn > dMaxX) {
			dRtn = dMaxX;
		}
		if(dRtn < dMinX) {
			dRtn = dMinX;
		}
		return dRtn;
	}

	/**
	 * Moves a requested label position to an allowed one and stores it as the offset. Ovals keep
	 * the label box inside the inner ellipse, and other shapes clamp the position into the
	 * rectangle given by the draw area methods.
	 */
	public Point2D.Double recalCompartmentNameDisplayPostion(Point2D.Double pos)
	{
        if(symbol instanceof CompartmentOval) {
            /// for compartmentOval

            //---- myBounds
            Rectangle2D.Double myBounds = super.getFrameBounds();

            //---- nameImageSize
            Dimension nameImageSize = nameImage.getNameImageSize();
            Dimension realNameImageSize = (Dimension)nameImageSize.clone();
            if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
                nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
            }
            Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
            // Shifts the requested point from the real label frame to the capped movable box, the
            // reverse of setNameImagePositionWithOffset. Example: real width 300, cap 200 and x
            // 120 give 120 + 150 - 100 = 170.
            double dNewX = pos.x + (realNameImageSize.width/2.0) - (movableareaNameImageSize.width/2.0);
            double dNewY = pos.y + (realNameImageSize.height/2.0) - (movableareaNameImageSize.height/2.0);
            Point2D.Double pntInput= new Point2D.Double(dNewX, dNewY);
            Point2D.Double pntFrameCenter= new Point2D.Double(myBounds.getCenterX(), myBounds.getCenterY());
            // The fallback spot is the capped box centered in the frame. The halves use integer
            // division, so an odd width of 61 gives an offset of 30.
            Point2D.Double pntDefaultNameImgLeftTop = new Point2D.Double(myBounds.getCenterX() - nameImageSize.width/2, myBounds.getCenterY() -nameImageSize.height/2);

            //---- center is in eclipse or out of eclipse ?
            double dWF = myBounds.width - ((CompartmentSymbol)symbol).getThickness()*2 - ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth();
            double dHF =  myBounds.height - ((CompartmentSymbol)symbol).getThickness()*2 - ((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth();
            // dWF and dHF are the inner width and height: the frame less two membranes and the
            // inner line. A box larger than either of them falls back to the centered spot.
            if (dWF < nameImageSize.width) {
                return setNameImagePositionWithOffset(pntDefaultNameImgLeftTop, realNameImageSize, movableareaNameImageSize);
            }
            if (dHF < nameImageSize.height) {
                return setNameImagePositionWithOffset(pntDefaultNameImgLeftTop, realNameImageSize, movableareaNameImageSize);
            }
            double dMovedX = pntFrameCenter.x;
            double dMovedY = pntFrameCenter.y;
            // The ellipse semi-axes are half the inner width and height, and the ellipse is
            // centered on the frame center.
            double dEclipseA = dWF/2.0;
            double dEclipseB = dHF/2.0;
            double dWf = nameImageSize.width;
            double dHf = nameImageSize.height;
            //---- move centerpoint to 0,0
            Point2D.Double pntOofNameImageATnewXY = new Point2D.Double(pntInput.x + dWf/2.0 - dMovedX, pntInput.y + dHf/2.0 - dMovedY);
            Point2D.Double pntAofNameImageATnewXY = new Point2D.Double(pntOofNameImageATnewXY.x -dWf/2.0, pntOofNameImageATnewXY.y - dHf/2.0);
            Point2D.Double pntBofNameImageATnewXY = new Point2D.Double(pntAofNameImageATnewXY.x + dWf, pntAofNameImageATnewXY.y);
            Point2D.Double pntCofNameImageATnewXY = new Point2D.Double(pntAofNameImageATnewXY.x , pntAofNameImageATnewXY.y + dHf);
            Point2D.Double pntDofNameImageATnewXY = new Point2D.Double(pntAofNameImageATnewXY.x + dWf, pntAofNameImageATnewXY.y+ dHf);
            // calPointEclipseRelation is at most 1 inside the ellipse. Testing the corner of a box
            // centered at the origin shows whether the box fits at all, and if it does not, the
            // centered fallback is used.
            double dResult = calPointEclipseRelation(new Point2D.Double(dWf/2.0,dHf/2.0), dEclipseA, dEclipseB);
            if (dResult >= 1.00000) {
                return setNameImagePositionWithOffset(pntDefaultNameImgLeftTop, realNameImageSize, movableareaNameImageSize);
            }
            //---- there are bunch of cross points about eclipse and two lines.
            //---- choose the most suitable.
            Point2D.Double pnt11 = new Point2D.Double(getXineclipsebyY(dHf /2.0, dEclipseA, dEclipseB), dHf/2.0);
            // pnt11 is where the ellipse meets y = dHf/2, so Xmax is the furthest a box of this
            // height can reach sideways; pnt12 is where it meets x = dWf/2, which gives Ymax for
            // vertical reach. The other points are mirror images. Example: a 50, b 25 and dWf 60
            // give Ymax = 25/50 * sqrt(2500 - 900) = 20.
            Point2D.Double pnt42 = new Point2D.Double(pnt11.x, -1.0 * pnt11.y );
            Point2D.Double pnt41 = new Point2D.Double(-1.0 * pnt11.x, pnt11.y);
            Point2D.Double pnt31 = new Point2D.Double(-1.0 * pnt11.x, -1.0 * pnt11.y);
            Point2D.Double pnt12 = new Point2D.Double(dWf/2.0, getYineclipsebyX( dWf/2.0, dEclipseA, dEclipseB));
            Point2D.Double pnt21 = new Point2D.Double(-1.0 * pnt12.x,pnt12.y );
            Point2D.Double pnt32 = new Point2D.Double(-1.0 * pnt12.x, -1.0 * pnt12.y);
            Point2D.Double pnt22 = new Point2D.Double(pnt12.x, -1.0 * pnt12.y);
            double Ymax = pnt12.y;
            double Ymin = pnt32.y;
            double Xmax = pnt11.x;
            double Xmin = pnt31.x;
                        double dLen1 = calPointEclipseRelation(pntAofNameImageATnewXY, dEclipseA, dEclipseB);
                        double dLen2 = calPointEclipseRelation(pntBofNameImageATnewXY, dEclipseA, dEclipseB);
                        double dLen3 = calPointEclipseRelation(pntCofNameImageATnewXY, dEclipseA, dEclipseB);
                        double dLen4 = calPointEclipseRelation(pntDofNameImageATnewXY, dEclipseA, dEclipseB);
                        // When all four corners are inside, with a small tolerance for rounding,
                        // the requested spot is kept.
                        double dONE = 1.00001;
            if (dLen1 <= dONE && dLen2 <= dONE && dLen3 <= dONE && dLen4 <= dONE) {
              return setNameImagePositionWithOffset(new Point2D.Double(pntAofNameImageATnewXY.x + dMovedX, pntAofNameImageATnewXY.y + dMovedY), realNameImageSize, movableareaNameImageSize);
            } else {
                String strSyouGen ="";    // (X,Y> => X,Y>0 X<0 Y>0 X<0 Y<0 X>0Y<0

                // 判定点在第几象限
                if (pntOofNameImageATnewXY.x == 0.0  && pntOofNameImageATnewXY.y == 0.0) {
                    // A box centered exactly on the ellipse center gets the centered fallback.
                    strSyouGen = "P00";
                    return setNameImagePositionWithOffset(pntDefaultNameImgLeftTop, realNameImageSize, movableareaNameImageSize);
                } else if (pntOofNameImageATnewXY.x > -1.0 *dWf/2.0 && pntOofNameImageATnewXY.x < dWf/2.0 ) {
                    // Box center within the middle column: below the center, the box's bottom is
                    // pinned to Ymax; above it, the box's top is pinned to -Ymax. In both cases
                    // the box is centered horizontally.
                    if (pntOofNameImageATnewXY.y > 0.0) {
                        strSyouGen = "+Y";
                        if (pntCofNameImageATnewXY.y >= Ymax) {
                            return setNameImagePositionWithOffset(new Point2D.Double(pnt21.x + dMovedX, pnt21.y - dHf +dMovedY), realNameImageSize, movableareaNameImageSize);
                        }
                    } else {
                        strSyouGen = "-Y";
                        if (pntAofNameImageATnewXY.y <= Ymin) {
                            return setNameImagePositionWithOffset(new Point2D.Double(pnt32.x + dMovedX, pnt32.y + dMovedY), realNameImageSize, movableareaNameImageSize);
                        }
                    }
                } else if (pntOofNameImageATnewXY.y > -1.0 * dHf && pntOofNameImageATnewXY.y < dHf) {
                    // Box center within the middle row: the box's right edge is pinned to Xmax, or
                    // its left edge to -Xmax, and the box is centered vertically.
                    if (pntOofNameImageATnewXY.x > 0.0) {
                        strSyouGen = "+X";
                        if (pntDofNameImageATnewXY.x > Xmax) {
                            return setNameImagePositionWithOffset(new Point2D.Double(pnt42.x -dWf + dMovedX, pnt42.y + dMovedY), realNameImageSize, movableareaNameImageSize);
                        }
                    } else {
                        strSyouGen = "-X";
                        if (pntAofNameImageATnewXY.x < Xmin) {
                            return setNameImagePositionWithOffset(new Point2D.Double(pnt31.x + dMovedX, pnt31.y + dMovedY), realNameImageSize, movableareaNameImageSize);
                        }
                    }
                }

                // A box that is still outside is classified by the quadrant of its center.
                if (pntOofNameImageATnewXY.x >= 0.0 && pntOofNameImageATnewXY.y >= 0.0) {
                    strSyouGen = "I";
                } else if (pntOofNameImageATnewXY.x < 0.0 && pntOofNameImageATnewXY.y >= 0.0) {
                    strSyouGen = "II";
                } else if (pntOofNameImageATnewXY.x < 0.0 && pntOofNameImageATnewXY.y < 0.0) {
                    strSyouGen = "III";
                } else if (pntOofNameImageATnewXY.x >= 0.0 && pntOofNameImageATnewXY.y < 0.0) {
                    strSyouGen = "IV";
                }
                // The corner furthest from the center is mirrored into the first quadrant, for
                // example D as it is in quadrant I, and C with x negated in quadrant II.
                Point2D.Double pntforCal = new Point2D.Double(0.0, 0.0);
                // 由于椭圆是中心对称的 所以统一处理再转换
                // skill： 都变成+X+Y
                if (strSyouGen.equals("I")) {
                    pntforCal = new Point2D.Double(pntDofNameImageATnewXY.x, pntDofNameImageATnewXY.y);
                } else if (strSyouGen.equals("II")) {
                    pntforCal = new Point2D.Double(-1.0 * pntCofNameImageATnewXY.x, pntCofNameImageATnewXY.y);
                } else if (strSyouGen.equals("III")) {
                    pntforCal = new Point2D.Double (-1.0* pntAofNameImageATnewXY.x, -1.0*pntAofNameImageATnewXY.y);
                } else if (strSyouGen.equals("IV")) {
                    pntforCal = new Point2D.Double(pntBofNameImageATnewXY.x, -1.0*pntBofNameImageATnewXY.y);
                }
                // That corner is projected onto the ellipse along its ray from the center. It is
                // then mirrored back, and the box is placed so that this corner sits on the
                // ellipse.
                Point2D.Double pntSyougenIRightTop = getPointINeclipseByapoint(pntforCal, dEclipseA, dEclipseB);
                // map the first-quadrant point back to its own quadrant
                if (strSyouGen.equals("I")) {
                    pntforCal = new Point2D.Double (pntSyougenIRightTop.x , pntSyougenIRightTop.y);
                    return setNameImagePositionWithOffset(new Point2D.Double(pntforCal.x -dWf + dMovedX, pntforCal.y-dHf+dMovedY), realNameImageSize, movableareaNameImageSize);
                } else if (strSyouGen.equals("II")) {
                    pntforCal = new Point2D.Double (-1.0 *pntSyougenIRightTop.x , pntSyougenIRightTop.y);
                    return setNameImagePositionWithOffset(new Point2D.Double(pntforCal.x +dMovedX, pntforCal.y-dHf+dMovedY), realNameImageSize, movableareaNameImageSize);
                } else if (strSyouGen.equals("III")) {
                    pntforCal = new Point2D.Double (-1.0 *pntSyougenIRightTop.x , -1.0 *pntSyougenIRightTop.y);
                    return setNameImagePositionWithOffset(new Point2D.Double(pntforCal.x +dMovedX, pntforCal.y+dMovedY), realNameImageSize, movableareaNameImageSize);
                } else if (strSyouGen.equals("IV")) {
                    pntforCal = new Point2D.Double(pntSyougenIRightTop.x, -1.0 * pntSyougenIRightTop.y);
                    return setNameImagePositionWithOffset(new Point2D.Double(pntforCal.x -dWf+dMovedX, pntforCal.y  + dMovedY), realNameImageSize, movableareaNameImageSize);
                }
            }
                // Reached only if no quadrant matched; the label then takes the centered fallback.
                return setNameImagePositionWithOffset(pntDefaultNameImgLeftTop, realNameImageSize, movableareaNameImageSize);
        } else {
            /// for other compartments: clamp into the available draw area
            double newX = pos.x;
            double newY = pos.y;
            double dLeft = getNameImageAvailableDrawAreaLeft();
            double dRight = getNameImageAvailableDrawAreaRight();
            double dTop = getNameImageAvailableDrawAreaTop();
            double dBottom = getNameImageAvailableDrawAreaBottom();
            // Room code 00 centers both ways, 01 centers x and clamps y, 10 clamps x and centers
            // y, and 11 clamps x into [left, right] and y into [top, bottom].
            if (enoughtoPlaceNameString().equals("00")) {
                newX = getCompartmentNameCenterDisplayPostion().x;
                newY = getCompartmentNameCenterDisplayPostion().y;
            } else if (enoughtoPlaceNameString().equals("01")) {
                newX = getCompartmentNameCenterDisplayPostion().x;
                if (pos.y < dTop) {
                    newY = dTop;
                }
                if (pos.y > dBottom) {
                    newY = dBottom;
                }
            } else if (enoughtoPlaceNameString().equals("10")) {
                if (pos.x < dLeft) {
                    newX = dLeft;
                }
                if (pos.x > dRight) {
                    newX = dRight;
                }
                newY = getCompartmentNameCenterDisplayPostion().y;
            } else {
                if (pos.x < dLeft) {
                    newX = dLeft;
                }
                if (pos.x > dRight) {
                    newX = dRight;
                }
                if (pos.y < dTop) {
                    newY = dTop;
                }
                if (pos.y > dBottom) {
                    newY = dBottom;
                }
            }
            // The point is then kept within the drawing area and saved as the offset.
            Point2D.Double newPnt = makeNameImageLeftTopPointInDrawAreaDimension(new Point2D.Double(newX, newY));
            newX = newPnt.x;
            newY = newPnt.y;
            setNameImagePosition(newX, newY);
            Point2D.Double rtn = new Point2D.Double(newX, newY);
            return rtn;
        }
    }

    /**
     * Projects a point onto the ellipse along the line through the origin.
     *
     * @param pntForCal Point2D.Double
     * @param dEclipseA double  Default WF/2
     * @param dEclipseB double  Default HF/2
     * @return Point2D.Double
     */
    private Point2D.Double getPointINeclipseByapoint(Point2D.Double pntForCal, double dEclipseA, double dEclipseB)
    {
        // Solves x^2/a^2 + (kx)^2/b^2 = 1 for positive x, with slope k = y/x. Example: a 50, b 25
        // and the point (40, 30) give k = 0.75, x of about 27.7 and y of about 20.8, a point on
        // the ellipse.
        double dYdivX = pntForCal.y / pntForCal.x;
        double dXinEclipse = Math.sqrt(dEclipseA * dEclipseA * dEclipseB * dEclipseB / (dEclipseB * dEclipseB + dEclipseA * dEclipseA * dYdivX * dYdivX));
        double dYinEclipse = dXinEclipse * dYdivX;
        return new Point2D.Double(dXinEclipse, dYinEclipse);
    }

    private double getYineclipsebyX(double x, double dEclipseA, double dEclipseB)
    {
        // Returns the non-negative y on the ellipse for x; Math.sqrt gives NaN when |x| exceeds a.
        // Example: a 50, b 25 and x 30 give 20.
        return (dEclipseB/dEclipseA*Math.sqrt(dEclipseA*dEclipseA - x* x));
    }

    private double getXineclipsebyY(double y, double dEclipseA, double dEclipseB)
    {
        // Returns the non-negative x on the ellipse for y, the mirror of the method above.
        return (dEclipseA/dEclipseB*Math.sqrt(dEclipseB*dEclipseB - y* y));
    }

    private double calPointEclipseRelation(Point2D.Double pntCheckedPoint, double dEclipseA, double dEclipseB)
    {
        // Computes x^2/a^2 + y^2/b^2: below 1 inside the ellipse, 1 on it, above 1 outside.
        // Example: a 50, b 25 and the point (30, 10) give 0.36 + 0.16 = 0.52, which is inside.
        return (pntCheckedPoint.x*pntCheckedPoint.x/(dEclipseA*dEclipseA)+pntCheckedPoint.y*pntCheckedPoint.y/(dEclipseB*dEclipseB));
    }

    /**
     * Starts false and is read through isNamePositionBuilded.
     */
    private boolean isNamePositionBuilded = false;
    public boolean isNamePositionBuilded()
    {
        return isNamePositionBuilded;
    }
    private void setNamePositionBuildedFlg(boolean flg)
    {
        isNamePositionBuilded = flg;
    }
    private void namePositionBuilded()
    {
        isNamePositionBuilded = true;
    }

    public Rectangle2D.Double getInnerBound()
    {
        CompartmentSymbol csymbol = (CompartmentSymbol)symbol;
        double thickness = csymbol.getThickness();
        thickness += csymbol.getMembrane().getInnerLineWidth() + csymbol.getMembrane().getOuterLineWidth();
        Rectangle2D.Double bounds = (Rectangle2D.Double) getFrameBounds().clone();
        return new Rectangle2D.Double(bounds.x + thickness,
                                      bounds.y + thickness,
                                      bounds.width - 2 * thickness,
                                      bounds.height - 2 * thickness);
    }

	/**
	 * A null input counts as an empty name. With no label, or one without an id string, the name
	 * is simply set; the same text resets the label to its default spot; different text discards
	 * the label and builds a new one. Exceptions are swallowed.
	 */
	public void resetCompartmentNameWithNewNameDefaultPostion(final String input)
    {
		        String name = "";
                try
                {
                        if (input != null)
                        {
                                name = input;
                        }

                        if ( (nameImage == null) || (nameImage.getIDString() == null))
                        {
                                this.setCompartmentName(name);
                                return;
                        }

                        if (name.equals(nameImage.getString()))
                        {
                                //座標のリセット処理
								resetNameImgPostionToDefaultPostion();
                                return;
                        }
                        else
                        {
                                // Clearing the label sends setCompartmentName into its first-name
                                // branch, which places the new label at the default spot instead
                                // of keeping the old center.
                                nameImage = null;
                                this.setCompartmentName(name);
                                return;
                        }
                }
                catch (Exception e)
                {
                  return;
                }
	}

	//nameImageのサイズアップによる座標のリセット
	public void resetNameImgPostionToDefaultPostion()
	{
        	// Recomputes the centered default position, stores it as the offset, and moves the
        	// label frame there directly.
        	if(nameImage==null) {
            		return;
        	}
        	Dimension nameImageSize = nameImage.getNameImageSize();
        	Dimension realNameImageSize = (Dimension)nameImageSize.clone();
        	if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width)
		{
            		nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
        	}
        	Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
        	// The result is null when no default spot exists; the label frame then stays where it
        	// is.
        	Point2D.Double pnt = this.setNameImagePositionWithOffset(this.getDefaultCompartmentNamePostion(), realNameImageSize, movableareaNameImageSize);
		if(pnt!=null) {
			nameImage.setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
		}
	}

        /**
         * Aligns the centers of the real and the capped label sizes: the new top-left is pos
         * shifted by half their difference. Example: pos.x 170, capped width 200 and real width
         * 300 give 170 + 100 - 150 = 120. The point is then kept within the drawing area and
         * stored as the offset; the method returns null if any argument is null.
         */
        public Point2D.Double setNameImagePositionWithOffset(Point2D.Double pos, Dimension realNameImageSize, Dimension movableareaNameImageSize)
        {
                if (pos == null) {
                        return null;
                }

                if (realNameImageSize == null) {
                        return null;
                }

                if (movableareaNameImageSize == null) {
                        return null;
                }
                double dNewX = pos.x + (movableareaNameImageSize.width/2.0) - (realNameImageSize.width/2.0);
                double dNewY = pos.y + (movableareaNameImageSize.height/2.0) - (realNameImageSize.height/2.0);
                Point2D.Double newPnt = this.makeNameImageLeftTopPointInDrawAreaDimension(new Point2D.Double(dNewX, dNewY));
                this.setNameImagePosition(newPnt);
                return newPnt;
        }

        private Point2D.Double makeNameImageLeftTopPointInDrawAreaDimension(Point2D.Double inputPnt)
        {
          // Keeps the label's top-left inside the max area through GStructure. Any failure, such
          // as a null max area, returns the input point unchanged.
          Point2D.Double rtn = null;
          Dimension dimsion = null;
          try {
              dimsion = new Dimension((int) getMaxArea().width, (int) getMaxArea().height);
              rtn = GStructure.makeGElementLeftTopPointInDrawAreaDimension(dimsion, nameImage, inputPnt, dimsion);
              return rtn;
          } catch (Exception myErr) {
              return inputPnt;
          }
        }

	    private Point2D.Double makeClosedCompartmentLeftTopPointInDrawAreaDimension(Point2D.Double inputPnt)
        {
          // Applies the same check to the compartment's own frame, with the same fallback to the
          // input point.
          Point2D.Double rtn = null;
          Dimension dimsion = null;
          try {
              dimsion = new Dimension((int) getMaxArea().width, (int) getMaxArea().height);
              rtn = GStructure.makeGElementLeftTopPointInDrawAreaDimension(dimsion, this, inputPnt, dimsion);
              return rtn;
          } catch (Exception myErr) {
              return inputPnt;
          }
        }

	//CompartmentNameImageの座標をバックアップ
	public void backupNameImagePositionBeforeChangeCompartment()
	{
		//nameImageがあれば
		if(nameImage != null)
		{
			//nameImageに座標のバックアップ処理を依頼
			nameImage.backupPositionBeforeChangeCompartment();
		}

		//基準コンパートメント再指定に伴う子コンパートメント自身の座標移動をバックアップする為
		Vector targets = this.getTargets();
		// Recurses into each target that is a compartment alias, so the labels of every nested
		// compartment are backed up too.
		int size = targets.size();
		for(int i = 0; i < size; i++)
		{
			if(targets.elementAt(i) instanceof CompartmentAlias)
			{
				//子コンパートメントに再帰で依頼
				((CompartmentAlias)targets.elementAt(i)).backupNameImagePositionBeforeChangeCompartment();
			}
		}
	}

	//CompartmentNameImageの再指定に伴なう位置移動をキャンセルされた場合
	public Rectangle2D restoreNameImagePositionAfterChangeCompartmentCancled()
	{
		// Undoes the backup for this label and for nested compartments, and returns the union of
		// their areas to redraw.
		Rectangle2D redrawArea = null;
		Rectangle2D rec = null;

		if(nameImage != null)
		{
			rec = this.nameImage.restorePositionAfterChangeCompartmentCancled();
			redrawArea = GUtil.union(redrawArea, rec);
		}

		//基準コンパートメント再指定に伴う子コンパートメント自身の座標移動取り消しの為
		Vector targets = this.getTargets();
		int size = targets.size();
		for(int i = 0; i < size; i++)
		{
			if(targets.elementAt(i) instanceof CompartmentAlias)
			{
				//子コンパートメントに再帰で依頼
				rec = ((CompartmentAlias)targets.elementAt(i)).restoreNameImagePositionAfterChangeCompartmentCancled();
				redrawArea = GUtil.union(redrawArea, rec);
			}
		}

		return redrawArea;
	}

	public Rectangle2D.Double getCompartmentMaxRepaintBounds()
	{
		// The largest area to repaint: the frame, the label, each nested ClosedCompartmentAlias's
		// own maximum, and the info box. Any exception, such as a missing label, falls back to the
		// frame alone.
		Rectangle2D.Double rectUnBounds = null;
                Rectangle2D.Double rectCmpFrm = this.getFrameBounds();
                Rectangle2D.Double rectNmImgBounds = null;
		try
		{
				rectNmImgBounds = this.getCompartmentNameImage().getBounds();
				rectUnBounds = GUtil.union(rectCmpFrm, rectNmImgBounds);

		        Vector targets = this.getTargets();
		        for (int i = 0; targets != null && i < targets.size(); i++) {
		            GContainerTarget target = (GContainerTarget) targets.get(i);
		            //組み込み型コンパートメント(CompartmentAlias.class)を含む可能性が有るためオブジェクト
		            if ( target instanceof ClosedCompartmentAlias) {
		                rectUnBounds = GUtil.union(rectUnBounds, ((ClosedCompartmentAlias)target).getCompartmentMaxRepaintBounds());
		            }
		       	}

			if (this.infoBox != null)
			{
				rectUnBounds = GUtil.union(rectUnBounds, this.infoBox.getRepaintBounds());
			}

                } catch (Exception myErr) {
                    rectUnBounds = rectCmpFrm;
                }
		return rectUnBounds;
	}

        /**
         * Defaults to 1.0; it is stored and returned only.
         */
        private double compartmentInitSize = 1.0;
        public void setCompartmentInitSize(double size) {
            compartmentInitSize = size;
        }

        public double getCompartmentInitSize() {
            return compartmentInitSize;
        }

        /**
         * Defaults to false; it is stored and returned only.
         */
        private boolean bIsCompartmentHasInitSize = false;
        public void setCompartmentHasInitSizeFlg(boolean flg) {
            bIsCompartmentHasInitSize = flg;
        }

        public boolean IsCompartmentHasInitSize() {
            return bIsCompartmentHasInitSize;
        }

        //---- infoBox
        private InformationBox infoBox = new InformationBox(this);

        public InformationBox getInfoBox() {
            return this.infoBox;
        }

        public void setInfoBox(InformationBox infoBox) {
            this.infoBox = infoBox;
        }

        public Point2D.Double getInfoBoxCenterPointByAngle(double agl) {
            // Finds where a ray from the frame center, at the given angle, leaves the symbol's
            // outer shape. The probe point is one bounding-box diagonal away along the ray.
            // Example: an outer shape of 200 by 150 gives 250, so angle 0 probes (centerX + 250,
            // centerY).
            double inputangle = LibSBMLUtil.changetoStandandAngle(agl);
            //make area for search
            Area areaSearching = new Area(((CompartmentSymbol) symbol).getOutterShape());
            Rectangle2D.Double myBounds = super.getFrameBounds();
            double dWidthOfInputArea = areaSearching.getBounds2D().getWidth();
            double dHeightOfInputArea = areaSearching.getBounds2D().getHeight();
            double dRofInputArea = Math.sqrt(dWidthOfInputArea * dWidthOfInputArea + dHeightOfInputArea * dHeightOfInputArea);
            // Math.cos and Math.sin take radians, so the normalized angle is used in radians.
            double dNewX = Math.cos(inputangle) * dRofInputArea + myBounds.getCenterX();
            double dNewY = Math.sin(inputangle) * dRofInputArea + myBounds.getCenterY();
            Point2D.Double pnt01 = new Point2D.Double(dNewX, dNewY);

            return LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, pnt01,
                    0.5, 1);

        }

        //AutoPositionSuport
        public Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double pos)
        {
          // Snaps a requested info box point to the edge of the outer shape, using the same helper
          // and settings as getInfoBoxCenterPointByAngle.
          Area areaSearching = new Area(((CompartmentSymbol) symbol).getOutterShape());
          return LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null,
            new Point2D.Double(pos.x, pos.y), 0.5, 1);
        }
}
