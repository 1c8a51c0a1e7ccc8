/*
 * Base for opened compartment shapes that holds color, paint scheme, membrane settings and the
 * four shapes subclasses rebuild in updateShape. initialize looks up color, painter and membrane
 * by the subclass's getCode. setMembrane then derives thickness and both strokes, so subclasses
 * call initialize before building shapes. After each rebuild, updateMembraneArea caches outer
 * minus inner. drawShape fills that band, then strokes the outer and inner lines.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainerShape;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;

/**
 * This class represents various form of opened compartment.
 * 
 */
public abstract class OpenedCompartment implements
    SBSymbol, CompartmentSymbol, GPointedShape, GContainerShape,
    GColoredShape {
    
    /** Color. */
    protected Color color = new Color(0, 0, 0);
    
    /** Painter. */
    protected PaintScheme painter = null;
    
    /** Membrane. */
    private Membrane membrane = null;
    
    /** Thickness of membrane. */
    protected double thickness = 12;
    
    /** Stroke of outer edge line. */
    protected Stroke outerStroke = new BasicStroke(2.f, 0, 1);
    
    /** Stroke of inner edge line. */
    private Stroke innerStroke = new BasicStroke(1.f, 0, 1);
    
    /** Position to create. */
    protected Point2D.Double point = null;
    
    /** Outer shape. */
    protected Shape outerShape = null;
    
    /** Inner shape. */
    protected Shape innerShape = null;
    
    /** Outer edge line. */
    protected Shape outerLine = null;
    
    /** Inner edge line. */
    protected Shape innerLine = null;
    
    /** Membrane area. */
    private Area membraneArea = null;
    
    /** Margin. */
    protected static final double margin = 50;
    
    /**
     * Called from subclass constructors; getCode returns a static constant, so it works before
     * subclass fields are set. setMembrane replaces the default thickness of 12 and both stroke
     * widths.
     */
    protected void initialize() {
        color = CompartmentColorScheme.getColor(getCode());
        painter = CompartmentColorScheme.getScheme(getCode());
        setMembrane(CompartmentColorScheme.getMembrane(getCode()));
        painter.setColor(color);
    }
    
    public double getThickness() {
        return thickness;
    }
    
    public boolean isClosed() {
        return false;
    }
    
    public boolean inOutsideOfEdge(double x, double y) {
        return outerShape.contains(x, y);
    }
    
    public boolean inInsideOfEdge(double x, double y) {
        return innerShape.contains(x, y);
    }
    
    /**
     * True only inside the membrane band: within the outer shape but not the inner one. It is
     * false before any shapes exist.
     */
    public boolean onEdge(double x, double y) {
        
        if (outerShape == null || innerShape == null) {
            return false;
        }
        
        if ((outerShape.contains(x, y)) && (!innerShape.contains(x, y))) {
            return true;
        }
        return false;
    }
    
    /**
     * Tests the outer shape, so points in the membrane band count as inside.
     */
    public boolean inShape(double x, double y) {
        return inOutsideOfEdge(x, y);
    }
    
    /**
     * The Area holds its own geometry, so it must be rebuilt after every change to the shapes.
     */
    protected void updateMembraneArea() {
        
        membraneArea = new Area(outerShape);
        membraneArea.subtract(new Area(innerShape));
    }
    
    /**
     * Skips drawing until updateShape has set a point. The fill comes first so the edge strokes
     * are drawn over it.
     */
    public void drawShape(Graphics2D g2, int colorflg) {
        
        if (point == null) {
            return;
        }
        
        // membraneArea の外縁を囲み、内縁を除いた領域を描画
        painter.fillHalfTransparentPaint(g2, membraneArea, colorflg);
        
        // The painter keeps one current stroke, so it is set before each edge is drawn.
        painter.setStroke(outerStroke);
        painter.drawEdge(g2, outerLine, colorflg);
        painter.setStroke(innerStroke);
        painter.drawEdge(g2, innerLine, colorflg);
    }
    
    /**
     * access method of the color for drawing and dragging.
     * 
     * @return color
     */
    public Color getColor() {
        return color;
    }
    
    /**
     * access method of the color for drawing and dragging.
     * 
     * @param color color to set
     */
    public void setColor(Color color) {
        this.color = color;
        // Keeps the painter's color in step when a painter is present.
        if (painter != null) {
            painter.setColor(color);
        }
    }
    
    /**
     * access method of the PaintScheme for drawing and dragging.
     * 
     * @return painter
     */
    public PaintScheme getPaintScheme() {
        return painter;
    }
    
    /**
     * access method of the PaintScheme for drawing and dragging.
     */
    public void setPaintScheme(PaintScheme painterin) {
        painter = painterin;
        // A newly set painter takes the current color.
        painter.setColor(color);
    }
    
    public Membrane getMembrane() {
        return membrane;
    }
    
    /**
     * Thickness and strokes are read here only; later edits to the membrane take effect when it is
     * set again. In the strokes, 0 is a butt cap and 1 a round join.
     */
    public void setMembrane(Membrane mem) {
        membrane = mem;
        this.thickness = membrane.getThickness();
        this.outerStroke = new BasicStroke((float) membrane
                .getOuterLineWidth(), 0, 1);
        this.innerStroke = new BasicStroke((float) membrane
                .getInnerLineWidth(), 0, 1);
    }
    
    public CompartmentShapePainting getComparmentShapePainting() {
        return new CompartmentShapePainting(membrane,
                color, painter);
    }
    
    /**
     * setPaintScheme runs after setColor, so the new painter gets the new color. Shapes keep the
     * old thickness until the next updateShape.
     */
    public void setCompartmentShapePainting(
            CompartmentShapePainting painting) {
        setMembrane(painting.getMembrane());
        setColor(painting.getColor());
        setPaintScheme(painting.getPaintScheme());
    }
    
    public Point2D.Double getHandleppointPostion() {
        if (point == null) {
            return null;
        }
        // Returns a copy so callers cannot move the stored handle.
        return (Point2D.Double) this.point.clone();
    }
    
    /**
     * @return outterShape 外形
     */
    public Area getOutterShape() {
        // Builds a new Area on each call.
        return new Area(this.outerShape);
    }
    
}
