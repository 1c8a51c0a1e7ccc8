/*
 * Builds an opened compartment that fills the region running right and down from a handle point to
 * the far edges of a bounding area, with a rounded corner at the handle. updateShape stores the
 * point and works out the extent. It then rebuilds four GeneralPaths, once for the outer border
 * and once for the inner border shifted inward by the membrane thickness: setShape makes the
 * closed fill outlines and setLine makes the open edge lines. Finally updateMembraneArea from the
 * base class caches outer minus inner. initialize runs first in the constructor, so thickness and
 * strokes come from the membrane looked up by CODENAME.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareNW extends OpenedCompartment {
    
    /**
     * Returned by getCode, which initialize passes to CompartmentColorScheme to pick the color,
     * paint scheme and membrane for this shape.
     */
    public final static String CODENAME = "SQUARE_CLOSEUP_NORTHWEST";
    
    /**
     * Corner radius of the outer border, fixed at 40 in the constructor.
     */
    private double R;
    public final static double defaultAngle = Math.PI;
    
    public CompartmentSquareNW() {
        initialize();
        outerShape = new GeneralPath();
        innerShape = new GeneralPath();
        outerLine = new GeneralPath();
        innerLine = new GeneralPath();
        // Set after initialize, which reads only the membrane and colors, not this radius.
        R = 40.0;
    }
    
    @Override
    public String getCode() {
        return CODENAME;
    }
    
    @Override
    public int getHandleLocation() {
        return 1;
    }
    
    @Override
    public Rectangle2D.Double updateShape(double x, double y, Rectangle2D.Double maxArea) {
        
        // With no bounding area the call returns null and leaves the previous paths and point
        // untouched.
        if (maxArea == null) {
            return null;
        }
        
        // Created on first use; drawShape draws nothing while the point is still null.
        if (point == null) {
            point = new Point2D.Double();
        }
        point.x = x;
        point.y = y;
        
        // Keeps the far edges at least this far from the handle so the corner curve and the inner
        // border fit. For example, thickness 12 and R 40 give 40 + 10 = 50.
        double localMargin = ((thickness > R) ? thickness : R) + 10.0;
        double maxX = maxArea.x + maxArea.width;
        // Example: area right edge 100 and handle x 80 leave a gap of 20, which is under 50, so
        // maxX becomes 130.
        if (maxX - point.x < localMargin) {
            maxX = point.x + localMargin;
        }
        double maxY = maxArea.y + maxArea.height;
        if (maxY - point.y < localMargin) {
            maxY = point.y + localMargin;
        }
        Point2D.Double size = new Point2D.Double(maxX - point.x, maxY - point.y);
        
        // The inner curve is tighter by the thickness: 40 - 12 = 28. It is clamped to 0 when the
        // thickness exceeds R.
        double innerRound = R - thickness;
        if (innerRound < 0.0) {
            innerRound = 0.0;
        }
        
        setShape(
                ((GeneralPath) outerShape), point.x, point.y, size.x, size.y,
                R);
        // The inner border starts thickness further right and down and is thickness smaller, so
        // its right and bottom edges meet the outer ones.
        setShape(
                ((GeneralPath) innerShape),
                point.x + thickness, point.y + thickness, size.x - thickness,
                size.y - thickness, innerRound);
        setLine(
                ((GeneralPath) outerLine), point.x, point.y, size.x, size.y,
                R);
        setLine(
                ((GeneralPath) innerLine),
                point.x + thickness, point.y + thickness, size.x - thickness,
                size.y - thickness, innerRound);
        // Must follow the path rebuilds, because the area is built from their current geometry.
        updateMembraneArea();
        
        // Half of (2 + truncated stroke width): width 2 gives 2. The bounds grow by that on the
        // left and top, while the right and bottom stay at maxX and maxY.
        int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
        linewidth /= 2;
        return new Rectangle2D.Double(
                (double) (point.x - linewidth), (double) (point.y - linewidth),
                (double) (size.x + linewidth),
                (double) (size.y + linewidth));
    }
    
    /**
     * Traces from the top-right, left to x + r, curves through the corner (x, y) down to (x, y +
     * r), goes down the left side and across the bottom, then closes up the right side.
     */
    private void setShape(
            GeneralPath path, double originX, double originY,
            double width, double height, double radius) {
        float x = (float) originX;
        float y = (float) originY;
        float w = (float) width;
        float h = (float) height;
        float r = (float) radius;
        
        path.reset();
        path.moveTo(x + w, y);
        path.lineTo(x + r, y);
        path.quadTo(x, y, x, y + r);
        path.lineTo(x, y + h);
        path.lineTo(x + w, y + h);
        path.closePath();
    }
    
    /**
     * Same first three segments as setShape, but left open, so only the top and left edges are
     * stroked.
     */
    private void setLine(
            GeneralPath path, double originX, double originY,
            double width, double height, double radius) {
        float x = (float) originX;
        float y = (float) originY;
        float w = (float) width;
        float h = (float) height;
        float r = (float) radius;
        path.reset();
        path.moveTo(x + w, y);
        path.lineTo(x + r, y);
        path.quadTo(x, y, x, y + r);
        path.lineTo(x, y + h);
    }
    
    @Override
    public GPointedShape createCopy() {
        // Returns a fresh instance with no point or geometry; updateShape must be called before it
        // draws.
        return new CompartmentSquareNW();
    }
    
    @Override
    public double getDefaultAngle() {
        return defaultAngle;
    }
}
