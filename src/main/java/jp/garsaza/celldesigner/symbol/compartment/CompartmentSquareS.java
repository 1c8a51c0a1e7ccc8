/*
 * Builds an opened compartment that spans the full width of the bounding area and runs from its
 * top down to the handle's y coordinate, with the membrane along the bottom. It uses plain
 * rectangles and lines instead of paths. updateShape sets all four shapes, then refreshes the
 * membrane area.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareS extends OpenedCompartment {
    
    public final static String CODENAME = "SQUARE_CLOSEUP_SOUTH";
    public final static double defaultAngle = Math.PI / 2.0;
    
    public CompartmentSquareS() {
        super();
        initialize();
        outerShape = new Rectangle2D.Double();
        innerShape = new Rectangle2D.Double();
        outerLine = new Line2D.Double();
        innerLine = new Line2D.Double();
    }
    
    @Override
    public String getCode() {
        return CODENAME;
    }
    
    @Override
    public int getHandleLocation() {
        // Unlike the cornered variants, this class has no radius field; geometry depends only on
        // margin and thickness.
        return 8;
    }
    
    @Override
    public Rectangle2D.Double updateShape(double x, double y, Rectangle2D.Double maxArea) {
        if (maxArea == null) {
            return null;
        }
        
        if (point == null) {
            point = new Point2D.Double();
        }
        point.x = x;
        point.y = y;
        
        // The top normally stays at the area top, but a handle within margin (50) of it pushes the
        // top up. Example: handle y 120 and top 100 give minY 70 and height 50.
        double minY = maxArea.y;
        if (point.y - minY < margin) {
            minY = point.y - margin;
        }
        // The inner rectangle shares the top but is thickness shorter, so the membrane band is the
        // bottom strip. The two horizontal lines sit at the handle y and thickness above it.
        Point2D.Double size = new Point2D.Double(maxArea.width, point.y - minY);
        
        ((Rectangle2D) outerShape).setFrame(
                maxArea.x, minY, size.x, size.y);
        ((Rectangle2D) innerShape).setFrame(
                maxArea.x, minY, size.x,
                size.y - thickness);
        ((Line2D) outerLine).setLine(
                maxArea.x, point.y, maxArea.x + maxArea.width,
                point.y);
        ((Line2D) innerLine).setLine(
                maxArea.x, point.y - thickness,
                maxArea.x + maxArea.width,
                point.y - thickness);
        updateMembraneArea();
        
        // The bounds extend only downward by half the line width, because only the bottom edge is
        // stroked.
        int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
        linewidth /= 2;
        return new Rectangle2D.Double(
                maxArea.x, minY, (double) (size.x),
                (double) (size.y + linewidth));
    }
    
    @Override
    public GPointedShape createCopy() {
        // Fresh instance with no shape state; updateShape must run before it draws.
        return new CompartmentSquareS();
    }
    
    @Override
    public double getDefaultAngle() {
        return defaultAngle;
    }
}
