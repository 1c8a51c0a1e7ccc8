/*
 * Draws and hit-tests a species symbol shaped as an ellipse. setSymbolBounds sets the plain
 * ellipse, a selection ellipse grown by 4 on each side and a fill ellipse grown by 3. It then
 * derives the edge points from the plain ellipse, and the other methods read these shapes. Link
 * positions come from SimpleMolecule's static lookup on the ellipse bounds. Drawing uses the
 * PaintScheme given to setPaintScheme.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Unknown extends SpeciesSymbolImpl implements SBSymbol,
        SpeciesSymbol {
    public static final String CODENAME = "UNKNOWN";

    private Color MY_NORMAL_COLOR = new Color(0xCC, 0xCC, 0xCC);

    private Color MY_PICKED_COLOR = new Color(0xFF, 0xCC, 0xFF);

    Ellipse2D.Double inner;

    Ellipse2D.Double activeEllipse;

    Ellipse2D.Double activeFillEllipse;

    Rectangle2D.Double rect = null;

    /**
     * Eight edge points, refilled in place by setSymbolBounds and handed out as the array itself
     * by getEdgePoints.
     */
    Point2D.Double[] points = new Point2D.Double[8];

    private PaintScheme painter = null;

    public static final double defaultAngle = -(Math.PI / 2d);

    public Unknown() {
        inner = new Ellipse2D.Double();
        activeEllipse = new Ellipse2D.Double();
        activeFillEllipse = new Ellipse2D.Double();
        rect = new Rectangle2D.Double();
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D.Double();
        }
    }

    public String getCode() {
        return "UNKNOWN";
    }

    public int pointsSize() {
        return points.length;
    }

    public Point2D.Double[] getEdgePoints() {
        return points;
    }

    public boolean isProtein() {
        return false;
    }

    public boolean isGene() {
        return false;
    }

    public boolean isRNA() {
        return false;
    }

    public boolean isAntiSenseRNA() {
        return false;
    }

    public Dimension defaultSize() {
        return new Dimension(70, 25);
    }

    /**
     * isActive switches to the enlarged ellipse, so a selected symbol also reacts to points in the
     * band between the two outlines.
     */
    public boolean inShape(double x, double y, boolean isActive) {
        if (isActive) {
            return activeEllipse.contains(x, y);
        } else {
            return inner.contains(x, y);
        }
    }

    /**
     * Same test as inShape with isActive false.
     */
    public boolean inInner(double x, double y) {
        return inner.contains(x, y);
    }

    /**
     * Each call overwrites the existing ellipses and point objects in place, so an array taken
     * earlier from getEdgePoints shows the new geometry.
     */
    public void setSymbolBounds(double x, double y, double w, double h) {
        inner.setFrame(x, y, w, h);
        activeEllipse.setFrame(x - 4, y - 4, w + 8, h + 8);
        activeFillEllipse.setFrame(x - 3, y - 3, w + 6, h + 6);
	rect.setFrame(x,y,w,h);

        // シェイプからエッジポイントの取得
	GUtil2.setEdgePoints(rect,inner,points);
    }

    public Rectangle2D.Double getSymbolBounds() {
        return new Rectangle2D.Double(inner.getX(), inner.getY(), inner
                .getWidth(), inner.getHeight());
    }

    public Rectangle2D.Double getActiveSymbolBounds() {
        return new Rectangle2D.Double(activeEllipse.getX(), activeEllipse
                .getY(), activeEllipse.getWidth(), activeEllipse.getHeight());
    }

    public void drawActiveEdge(Graphics2D g2) {
        g2.draw(activeEllipse);
    }

    public void fillActiveEdge(Graphics2D g2) {
        g2.fill(activeFillEllipse);
    }

    /**
     * With the specified-color flag set, only a fill in colorSpecified happens (none when it is
     * null) before returning; otherwise painter, which must already be set, fills the ellipse.
     * Neither branch draws an edge line.
     */
    public void drawInner(Graphics2D g2, int colorflg) {
        //指定色が設定されている場合は,その色で描画する。
        if (bPaintSymbolFrameUsingSpecifiedColor) {
            if (colorSpecified != null) {
                Color originalColor=g2.getColor();
                g2.setColor(colorSpecified);
                g2.fill(inner);
                g2.setColor(originalColor);
            }
            return;
        }

        painter.fillPaint(g2, inner, colorflg);
        // デバッガ
        if (Preference.isDebug) {
            Rectangle2D.Double r = new Rectangle2D.Double();
            for (int i = 0; i < points.length; i++) {
                r.setFrame(points[i].x - 1, points[i].y - 1, 2d, 2d);
                g2.fill(r);
            }
        }
    }

    public void setPaintScheme(PaintScheme painter) {
        this.painter = painter;
    }

    public PaintScheme getPaintScheme() {
        return painter;
    }

    /**
     * Nothing is adjusted per index; the plain ellipse's bounding rectangle goes straight to
     * SimpleMolecule's static lookup.
     */
    @Override
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(
            int index) {
        Rectangle2D.Double r = getSymbolBounds();
        return SimpleMolecule
                .getCoordinatesOfLinkPositionByInternalIndexStatic(r, index);
    }

    /**
     * Builds a new Area on each call, so edits by the caller leave the ellipse untouched.
     */
    public Area getOutterShape() {
        return new Area(inner);
    }

    public double getDefaultAngle() {
        return defaultAngle;
    }
}
