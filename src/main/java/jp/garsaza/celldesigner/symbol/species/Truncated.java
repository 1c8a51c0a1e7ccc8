/*
 * Draws and hit-tests a protein species symbol that is a rectangle with rounded left corners, a
 * square top-right corner and a notch cut from the bottom-right corner, or a plain rounded
 * rectangle when isInSBGNViewer() is true. setSymbolBounds builds the shapes: the three outline
 * paths, the viewer rectangles, the shade strip and the edge points. Hit tests, bounds, drawing
 * and link positions all read what its last call left behind. Drawing goes through the PaintScheme
 * given to setPaintScheme. Link positions along the notch are computed from the symbol bounds
 * instead of being taken from the general two-argument lookup.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSbgnViewerSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Truncated extends SpeciesSymbolImpl implements SBSymbol,
        SpeciesSymbol, SpeciesSbgnViewerSymbol, SpeciesShadeSymbol {
    public static final String CODENAME = "TRUNCATED";

    /**
     * When true, drawInner adds the bottom shade strip, but only in SBGN viewer mode.
     */
    private boolean isDrawShade = false;

    /**
     * Bottom quarter of the plain rounded rectangle, built as that rectangle minus its top 75%;
     * for a symbol 40 high the strip covers the last 10 units.
     */
    private Area shapeShade = null;

    /**
     * Corner size: the control offset of the quadratic corners in setPath and the arc size of the
     * viewer rounded rectangles; the active outlines use 4 and 3 more.
     */
    private final static double ROUND_RADIUS = 10.0d;

    /**
     * Outline at the exact bounds, used outside viewer mode for normal hit tests, bounds, fill and
     * edge.
     */
    GeneralPath inner;

    /**
     * Outline grown by 4 on each side, drawn as the selection edge and hit-tested when isActive is
     * true.
     */
    GeneralPath activePath;

    GeneralPath activeFillPath;

    /**
     * Plain bounds from the last setSymbolBounds call; inInner compares points against its 80%
     * width line and its 40% and 50% height lines.
     */
    Rectangle2D.Double rect = null;

    /**
     * getEdgePoints returns this array itself, and setSymbolBounds updates its entries in place,
     * so callers see the newest points.
     */
    Point2D.Double[] points = new Point2D.Double[10];

    /**
     * Viewer-mode shapes are created only in setSymbolBounds while isInSBGNViewer() is true; the
     * viewer branches elsewhere read viewerinner, so such a call has to come first.
     */
    RoundRectangle2D.Double viewerinner;

    RoundRectangle2D.Double viewerActive;

    RoundRectangle2D.Double viewerActiveFill;

    private PaintScheme painter = null;

    /**
     * Minus a quarter turn in radians, returned by getDefaultAngle.
     */
    public static final double defaultAngle = -(Math.PI / 2d);

    /**
     * Allocates the paths, rectangle and point objects once so setSymbolBounds can refill them
     * rather than reallocate; only its viewer branch replaces rect.
     */
    public Truncated() {
        inner = new GeneralPath();
        activePath = new GeneralPath();
        activeFillPath = new GeneralPath();
        rect = new Rectangle2D.Double();
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D.Double();
        }
    }

    public String getCode() {
        return "TRUNCATED";
    }

    public int pointsSize() {
        return points.length;
    }

    public Point2D.Double[] getEdgePoints() {
        return points;
    }

    public boolean isProtein() {
        return true;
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
        return new Dimension(80, 40);
    }

    /**
     * In viewer mode both the active and the normal test use viewerinner, because no enlarged
     * viewer outline is built.
     */
    public boolean inShape(double x, double y, boolean isActive) {
        if (isActive) {
            if (isInSBGNViewer()) {
                return viewerinner.contains(x, y);
            } else {
                return activePath.contains(x, y);
            }
        }
        if (isInSBGNViewer()) {
            return viewerinner.contains(x, y);
        } else {
            return inner.contains(x, y);
        }
    }

    /**
     * Left of 80% of the width or above 40% of the height, the path decides; inside that corner
     * zone a point counts as inner only down to half the height. With rect (0, 0, 80, 40), the
     * point (70, 18) returns true and (70, 25) returns false without consulting the path.
     */
    public boolean inInner(double x, double y) {
        if (isInSBGNViewer()) {
            return viewerinner.contains(x, y);
        } else {
            if ((x < rect.x + 0.8 * rect.width)
                    || (y < rect.y + 0.4 * rect.height)) {
                return inner.contains(x, y);
            } else if ((x <= rect.x + rect.width)
                    && (y <= rect.y + 0.5 * rect.height)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setSymbolBounds(double x, double y, double w, double h) {
        // The notch sizes come from the unexpanded w and h, so the active outlines keep the same
        // notch while their box grows; for an 80x40 symbol at the origin the bottom edge stops at
        // x=64, rises to (64, 16), runs diagonally to (80, 24) and then goes up the right edge.
        setPath(inner, x, y, w, h, ROUND_RADIUS, 0.2 * w, 0.6 * h, 0.4 * h);
        setPath(activePath, x - 4, y - 4, w + 8, h + 8, ROUND_RADIUS + 4,
                0.2 * w, 0.6 * h, 0.4 * h);
        setPath(activeFillPath, x - 3, y - 3, w + 6, h + 6,
                ROUND_RADIUS + 3, 0.2 * w, 0.6 * h, 0.4 * h);
        // Once the points are filled from inner, entries 8 and 9 are overwritten; for x=0, y=0,
        // w=80, h=40 they become (56, 40) on the bottom edge and (80, 30) on the right side.
        rect.setFrame(x, y, w, h);

        // シェイプからエッジポイントの取得
        GUtil2.setEdgePoints(rect, inner, points);
        // 切り取られた角の周りの追加エッジ点
        points[8].x = x + w - 0.6 * h;
        points[8].y = y + h;
        points[9].x = x + w;
        points[9].y = y + 0.75 * h;

        // Viewer mode swaps in a plain rounded rectangle whose active copies are clones of the
        // same size; points are recomputed from it, and 8 and 9 collapse onto point 7 since this
        // outline has no notch.
        if (isInSBGNViewer()) {
            viewerinner = new RoundRectangle2D.Double();
            viewerActive = new RoundRectangle2D.Double();
            viewerActiveFill = new RoundRectangle2D.Double();
            rect = new Rectangle2D.Double();
            viewerinner.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
            viewerActive = (RoundRectangle2D.Double) viewerinner.clone();
            viewerActiveFill = (RoundRectangle2D.Double) viewerinner.clone();
            rect.setFrame(x, y, w, h);
            GUtil2.setEdgePoints(rect, viewerinner, points);
            points[8].x = points[7].x;
            points[8].y = points[7].y;
            points[9].x = points[7].x;
            points[9].y = points[7].y;
        }
        // The shade is rebuilt in both modes but drawn only in viewer mode; for x=0, y=0, w=80,
        // h=40 the subtracted rectangle covers y 0 to 30, leaving the strip from 30 to 40 with
        // rounded bottom corners.
        Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w, h * 0.75);
        RoundRectangle2D.Double innerTemp = new RoundRectangle2D.Double();
        innerTemp.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);

        shapeShade = new Area(innerTemp);
        Area areaTwo = new Area(rectTemp);
        shapeShade.subtract(areaTwo);
    }

    /**
     * Traces the outline from the top edge: quadratic corners at the top-left and bottom-left, a
     * bottom edge stopping notchWidth short of the right side, a vertical rise of notchHeight1, a
     * diagonal to the right edge at notchHeight2 above the bottom, and a square top-right corner.
     * Values are narrowed to float to match GeneralPath.
     */
    private void setPath(GeneralPath path, double left, double top, double width, double height,
            double radius, double notchWidth, double notchHeight1, double notchHeight2) {
        float x = (float) left;
        float y = (float) top;
        float w = (float) width;
        float h = (float) height;
        float r = (float) radius;
        float s = (float) notchWidth;
        float t1 = (float) notchHeight1;
        float t2 = (float) notchHeight2;

        // Clearing first keeps repeated setSymbolBounds calls from appending a second outline to
        // the path.
        path.reset();
        path.moveTo(x + r, y);
        path.quadTo(x, y, x, y + r);
        path.lineTo(x, y + h - r);
        path.quadTo(x, y + h, x + r, y + h);
        path.lineTo(x + w - s, y + h);
        path.lineTo(x + w - s, y + h - t1);
        path.lineTo(x + w, y + h - t2);
        path.lineTo(x + w, y);
        path.lineTo(x + r, y);
        path.closePath();
    }

    /**
     * Viewer bounds come from getBounds, which rounds outward to whole units; the cast in the
     * other branch holds because a GeneralPath reports float bounds.
     */
    public Rectangle2D.Double getSymbolBounds() {
        if (isInSBGNViewer()) {
            Rectangle rect = viewerinner.getBounds();
            return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
        } else {
            Rectangle2D.Float r = (Rectangle2D.Float) inner.getBounds2D();
            return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * In viewer mode this equals getSymbolBounds, since no enlarged viewer outline exists;
     * otherwise it is the outline grown by 4 on each side.
     */
    public Rectangle2D.Double getActiveSymbolBounds() {
        if (isInSBGNViewer()) {
            Rectangle r = viewerinner.getBounds();
            return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
        } else {
            Rectangle2D.Float r = (Rectangle2D.Float) activePath.getBounds2D();
            return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Nothing is drawn in viewer mode, so a selected symbol there shows no enlarged edge.
     */
    public void drawActiveEdge(Graphics2D g2) {
        if (!isInSBGNViewer()) {
            g2.draw(activePath);
        }
    }

    public void fillActiveEdge(Graphics2D g2) {
        if (!isInSBGNViewer()) {
            g2.fill(activeFillPath);
        }
    }

    /**
     * With the specified-color flag set, the shape is filled in colorSpecified, the previous color
     * is restored and painter draws the edge; shade and debug marks are skipped, and nothing at
     * all is drawn when colorSpecified is null. Every other path calls painter, so setPaintScheme
     * must come first.
     */
    public void drawInner(Graphics2D g2, int colorflg) {
        // 指定色が設定されている場合は,その色で描画する。
        if (bPaintSymbolFrameUsingSpecifiedColor) {
            if (colorSpecified != null) {
                Color originalColor = g2.getColor();
                g2.setColor(colorSpecified);
                if (isInSBGNViewer()) {
                    g2.fill(viewerinner);
                } else {
                    g2.fill(inner);
                }
                g2.setColor(originalColor);

                //
                // エッジライン
                //
                if (isInSBGNViewer()) {
                    painter.drawDefaultColorEdge(g2, viewerinner, colorflg);
                } else {
                    painter.drawDefaultColorEdge(g2, inner, colorflg);
                }
            }
            return;
        } else {

            if (isInSBGNViewer()) {
                painter.fillPaint(g2, viewerinner, colorflg);
                // The shade goes between fill and edge so the edge line stays on top of it.
                if (isDrawShade) {
                    Color colorBak = g2.getColor();
                    g2.setColor(SHADE_COLOR);
                    g2.fill(shapeShade);
                    g2.setColor(colorBak);
                }
                painter.drawDefaultColorEdge(g2, viewerinner, colorflg);
            } else {

                painter.fillPaint(g2, inner, colorflg);
                painter.drawDefaultColorEdge(g2, inner, colorflg);

            }
            // デバッガ
            if (Preference.isDebug) {
                Rectangle2D.Double r = new Rectangle2D.Double();
                for (int i = 0; i < points.length; i++) {
                    r.setFrame(points[i].x - 1, points[i].y - 1, 2d, 2d);
                    g2.fill(r);
                }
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
     * Viewer mode moves indices 0, 4, 8 and 12 by one unit (x+ y+, x- y+, x- y-, x+ y-). Otherwise
     * 0 and 12 move by two, 5 to 11 are rebuilt from the bounds so links follow the notch, and
     * every other index keeps the two-argument result.
     */
    @Override
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(
            int index) {
        if (isInSBGNViewer()) {
            Point2D.Double p = getCoordinatesOfLinkPositionByInternalIndex(
                    getSymbolBounds(), index);
            switch (index) {
            case 0:
                p.x += 1.0;
                p.y += 1.0;
                break;
            case 4:
                p.x -= 1.0;
                p.y += 1.0;
                break;
            case 8:
                p.x -= 1.0;
                p.y -= 1.0;
                break;
            case 12:
                p.x += 1.0;
                p.y -= 1.0;
                break;
            default:
                break;
            }
            return p;
        } else {
            Rectangle2D.Double r = getSymbolBounds();
            Point2D.Double p = getCoordinatesOfLinkPositionByInternalIndex(r,
                    index);

            switch (index) {
            case 0:
                p.x += 2.0;
                p.y += 2.0;
                break;
            // For bounds (0, 0, 80, 40): 5 is (80, 12), halfway down the right edge above the
            // notch; 6 is the notch corner (80, 24); 7 is the inner corner (64, 16); 8 is (64, 28)
            // on the rise; 9 is (64, 40); 10 and 11 split the bottom from x=64 to x=0 with
            // meanPoint weights 2/3 and 1/3.
            case 5: {
                Point2D.Double p1 = new Point2D.Double(r.x + r.width, r.y);
                Point2D.Double p2 = new Point2D.Double(r.x + r.width, r.y
                        + r.height * 0.6);
                return meanPoint(p1, p2, 0.5d);
            }
            case 6: {
                Point2D.Double p2 = new Point2D.Double(r.x + r.width, r.y
                        + r.height * 0.6);
                return p2;
            }
            case 7: {
                Point2D.Double p1 = new Point2D.Double(r.x + r.width * 0.8,
                        r.y + r.height * 0.4);
                return p1;
            }
            case 8: {
                Point2D.Double p1 = new Point2D.Double(r.x + r.width * 0.8,
                        r.y + r.height * 0.4);
                Point2D.Double p2 = new Point2D.Double(r.x + r.width * 0.8, r.y
                        + r.height);
                return meanPoint(p1, p2, 0.5d);
            }
            case 9: {
                Point2D.Double p2 = new Point2D.Double(r.x + r.width * 0.8, r.y
                        + r.height);
                return p2;
            }
            case 10: {
                Point2D.Double p1 = new Point2D.Double(r.x + r.width * 0.8, r.y
                        + r.height);
                Point2D.Double p2 = new Point2D.Double(r.x, r.y + r.height);
                return meanPoint(p1, p2, 0.666666666666666);
            }
            case 11: {
                Point2D.Double p1 = new Point2D.Double(r.x + r.width * 0.8, r.y
                        + r.height);
                Point2D.Double p2 = new Point2D.Double(r.x, r.y + r.height);
                return meanPoint(p1, p2, 0.333333333333333);
            }
            case 12:
                p.x += 2.0;
                p.y -= 2.0;
                break;
            default:
                break;
            }
            return p;
        }
    }

    public void setIsDrawShade(boolean isDrawShade) {
        this.isDrawShade = isDrawShade;
    }

    public boolean isDrawShade() {
        return isDrawShade;
    }

    /**
     * Builds a new Area on each call, so a caller's edits to it don't reach the stored outline.
     */
    public Area getOutterShape() {
        if (isInSBGNViewer()) {
            return new Area(viewerinner);
        }
        return new Area(inner);
    }

    public double getDefaultAngle() {
        return defaultAngle;
    }

}
