package jp.co.bridelio.star.gui.gef.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.LinkedList;
import java.util.Observable;

import javax.swing.JLayeredPane;

/**
 * Draws a link from the border of its start shape to the border of its end shape, with an arrow
 * head at the end unless the link is headless. Its two handles are the ends; a handle slides its
 * end over the shape it is anchored to.
 */
public class LinkVCImpl extends ShapeWithHandleVCImpl {
    /** room around the line for the head and the handles */
    protected static final int MARGIN = 6;
    /**
     * The distance in pixels, in component coordinates, within which a click hits the line.
     */
    private static final double PICK_DISTANCE = 3.0;

    protected Class getExpectedModelClass() {
        return LinkModelImpl.class;
    }

    protected int getHandleCount() {
        return 2;
    }

    protected int getLineWidth() {
        return MARGIN;
    }

    protected int getLineHeight() {
        return MARGIN;
    }

    public Integer getLayerIndex() {
        // The palette layer lies above the default layer, so links are drawn over shapes on that
        // layer.
        return JLayeredPane.PALETTE_LAYER;
    }

    /**
     * The visible ends of the link, in canvas coordinates: where it leaves its start shape and
     * where it reaches its end shape.
     */
    protected double[] getVisibleEnds() {
        LinkModelImpl m = (LinkModelImpl) getModel();
        LinkedList points = m.getPoints();
        Point s = (Point) points.getFirst();
        Point e = (Point) points.getLast();
        double[] ends = new double[] { s.x, s.y, e.x, e.y };
        // Coincident points give no direction, so no border crossing is looked for.
        if (s.x == e.x && s.y == e.y) {
            return ends;
        }
        ShapeVCImpl svc = getEndVC(m, 0);
        if (svc != null) {
            double[] p = svc.getCrossPoint(points, false).getXY(points);
            ends[0] = p[0];
            ends[1] = p[1];
        }
        ShapeVCImpl evc = getEndVC(m, 1);
        if (evc != null) {
            double[] p = evc.getCrossPoint(points, true).getXY(points);
            ends[2] = p[0];
            ends[3] = p[1];
        }
        return ends;
    }

    private ShapeVCImpl getEndVC(LinkModelImpl m, int index) {
        // Before the view is on a canvas, or when the end is not anchored, the raw point is used.
        if (index >= m.getAnchorCount() || canvasVC == null) {
            return null;
        }
        return canvasVC.getFromShapeVCByModel(m.getShapeOf(index));
    }

    protected Point[] getHandlePoints() {
        double[] ends = getVisibleEnds();
        return new Point[] { new Point((int) Math.round(ends[0]), (int) Math.round(ends[1])),
                             new Point((int) Math.round(ends[2]), (int) Math.round(ends[3])) };
    }

    protected void moveHandle(int index, int dx, int dy) {
        ((LinkModelImpl) getModel()).moveEnd(index, dx, dy);
    }

    protected void paintGUIComponent(Graphics2D g2) {
        LinkModelImpl m = (LinkModelImpl) getModel();
        Rectangle rc = getGUIComponentBounds();
        double[] ends = getVisibleEnds();
        // The ends are converted from canvas coordinates to the component's own.
        double sx = ends[0] - rc.x;
        double sy = ends[1] - rc.y;
        double ex = ends[2] - rc.x;
        double ey = ends[3] - rc.y;
        Color foreColor = g2.getColor();
        g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
        g2.setStroke(getLinkStroke());
        g2.draw(new Line2D.Double(sx, sy, ex, ey));
        // A zero-length line gets no head, because drawHead divides by the length.
        if (!m.isHeadless() && (sx != ex || sy != ey)) {
            drawHead(g2, sx, sy, ex, ey);
        }
        g2.setColor(foreColor);
    }

    protected BasicStroke getLinkStroke() {
        return new BasicStroke(1.0f);
    }

    /**
     * A filled arrow head at (ex, ey), pointing away from (sx, sy).
     */
    protected void drawHead(Graphics2D g2, double sx, double sy, double ex, double ey) {
        // For ends (0, 0) and (10, 0) with size 6, the head's back corners are (4, 3) and (4, -3).
        double len = Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy));
        double ux = (ex - sx) / len;
        double uy = (ey - sy) / len;
        double size = 6.0;
        GeneralPath head = new GeneralPath();
        head.moveTo((float) ex, (float) ey);
        head.lineTo((float) (ex - ux * size - uy * size * 0.5), (float) (ey - uy * size + ux * size * 0.5));
        head.lineTo((float) (ex - ux * size + uy * size * 0.5), (float) (ey - uy * size - ux * size * 0.5));
        head.closePath();
        g2.fill(head);
    }

    /**
     * Only points near the line belong to the link, so clicks beside it reach what lies below.
     */
    protected boolean containsCompletely(int x, int y) {
        Rectangle rc = getGUIComponentBounds();
        double[] ends = getVisibleEnds();
        // The hit test uses the visible segment between the borders, not the anchor points.
        return Line2D.ptSegDist(ends[0] - rc.x, ends[1] - rc.y, ends[2] - rc.x, ends[3] - rc.y,
                                x, y) <= PICK_DISTANCE;
    }

    /**
     * A link that ends on this link reaches its anchor point exactly.
     */
    protected double getCrossPoint(Point ps, Point pe) {
        return 0.0;
    }

    public void update(Observable observable, Object aspect) {
        // The line depends on the shapes at its ends, so it is repainted on every update.
        super.update(observable, aspect);
        if (component != null) {
            component.repaint();
        }
    }
}
