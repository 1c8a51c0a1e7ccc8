/*
 * Draws an ellipse that fills the shape's bounds: a disc filled white, or in the selection colour
 * when needToFill says so, outlined in the selection colour, with the name drawn on top. Hit
 * testing uses the same ellipse, so clicks in the corners of the bounds miss. getCrossPoint
 * intersects a link segment with the ellipse so links stop at its outline.
 */
package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Draws an ellipse filling the bounds, with the name in the middle. Links are cut where they
 * cross the ellipse.
 */
public class CircleVC extends ShapeWithHandleVCImpl {

    protected Class getExpectedModelClass() {
        return CircleModel.class;
    }

    /**
     * The ellipse in the component's own coordinates.
     */
    protected Shape getShapeForBackgroundFill() {
        Rectangle rc = getGUIComponentBounds();
        Rectangle r = getGUIBounds();
        // The bounds are in canvas coordinates; subtracting the component's origin gives the
        // ellipse where the component paints.
        return new Ellipse2D.Float(r.x - rc.x, r.y - rc.y, r.width, r.height);
    }

    protected void paintGUIComponent(Graphics2D g2) {
        // The caller's colour is saved and restored, since painting changes it.
        Color foreColor = g2.getColor();
        paintGUIComponentWithShape(g2);
        g2.setColor(getForeColorBySelectStatus(((ShapeModelImpl) getModel()).getSelectState()));
        drawGUIComponentName(g2);
        g2.setColor(foreColor);
    }

    /**
     * A white disc with the outline in the selection colour.
     */
    protected void paintGUIComponentWithShape(Graphics2D g2) {
        ShapeModelImpl m = (ShapeModelImpl) getModel();
        Color foreColor = g2.getColor();
        Shape s = getShapeForBackgroundFill();
        g2.setColor(needToFill() ? getForeColorBySelectStatus(m.getSelectState()) : Color.WHITE);
        g2.fill(s);
        g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
        g2.setStroke(getStroke());
        g2.draw(s);
        g2.setColor(foreColor);
    }

    protected boolean containsCompletely(int x, int y) {
        return getShapeForBackgroundFill().contains(x, y);
    }

    /**
     * The smallest t in [0, 1] at which ps-pe crosses the ellipse, or NOT_CROSSED.
     */
    protected double getCrossPoint(Point ps, Point pe) {
        Rectangle r = getGUIBounds();
        double a = r.width / 2.0;
        double b = r.height / 2.0;
        // A zero or negative semi-axis would divide by zero below, so the superclass handles it.
        if (a <= 0 || b <= 0) {
            return super.getCrossPoint(ps, pe);
        }
        double cx = r.x + a;
        double cy = r.y + b;
        // Scaling by the semi-axes turns the ellipse into the unit circle, so |s + t·d| = 1 gives
        // qa·t² + qb·t + qc = 0. Example: bounds (0, 0, 20, 10), ps (10, 5), pe (30, 5): qa 4, qb
        // 0, qc -1, t = ±0.5, and t 0.5 gives (20, 5).
        double sx = (ps.x - cx) / a;
        double sy = (ps.y - cy) / b;
        double dx = (pe.x - ps.x) / a;
        double dy = (pe.y - ps.y) / b;
        double qa = dx * dx + dy * dy;
        double qb = 2 * (sx * dx + sy * dy);
        double qc = sx * sx + sy * sy - 1;
        // A near-zero qa means ps and pe almost coincide, so there is no direction to intersect.
        if (qa < CROSSPOINTCHECK_EPS) {
            return NOT_CROSSED;
        }
        double disc = qb * qb - 4 * qa * qc;
        if (disc < 0) {
            return NOT_CROSSED;
        }
        double root = Math.sqrt(disc);
        double t1 = (-qb - root) / (2 * qa);
        double t2 = (-qb + root) / (2 * qa);
        // With qa positive t1 is never above t2, so t1 is tried first to get the smallest
        // crossing.
        if (t1 >= 0 && t1 <= 1) {
            return t1;
        }
        if (t2 >= 0 && t2 <= 1) {
            return t2;
        }
        return NOT_CROSSED;
    }
}
