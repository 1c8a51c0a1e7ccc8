/*
 * Computes and draws sixteen link anchor points spaced evenly around a species symbol's bounding
 * rectangle, numbered clockwise from the top-left corner as in the layout diagram. The static
 * methods work on any rectangle. The instance methods apply the same layout to getSymbolBounds()
 * of the concrete subclass. Drawing first builds the full sixteen-point array, then maps the
 * active link position to an array index through ShapeUtil and hands both to ShapeUtil for
 * painting. The sine constants and meanPoint are protected helpers available to subclasses.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.ShapeUtil;

public abstract class LayerSpeciesSymbolImpl
        implements LayerSpeciesSymbol
{

    ////////////////////////////////
    //	link anchor index layout
    ////////////////////////////////

    //	0--1--2--3--4
    //	|           |
    //	15          5
    //	|           |
    //	14          6
    //	|           |
    //	13          7
    //	|           |
    //	12--11--10--9--8

    ////////////////////////////////
    //	static sin() values
    ////////////////////////////////
    protected static final double sin_225 = Math.sin(Math.PI * 22.5 / 180.);
    /**
     * Sines of 22.5, 45 and 67.5 degrees, converted to radians by PI/180; for example sin_45 is
     * about 0.7071.
     */
    protected static final double sin_45 = Math.sin(Math.PI * 45.0 / 180.);
    protected static final double sin_675 = Math.sin(Math.PI * 67.5 / 180.);

    /**
     * Corners are indices 0, 4, 8 and 12, and the three points between corners fall at 1/4, 1/2
     * and 3/4 of that side. For example, r = (10, 20, 40, 80) with index 7 gives (10+40, 20+60) =
     * (50, 80). An index outside 0..15 matches no case and returns (0, 0) from the default
     * constructor.
     */
    public static Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(Rectangle2D.Double r, int ii) {
        double x = r.x;
        double y = r.y;
        double w = r.width;
        double h = r.height;

        Point2D.Double p = new Point2D.Double();
        switch(ii) {
            case 0:{
                p.x = x;
                p.y = y;
                break;
            }
            case 1:{
                p.x = x + (w/4.0);
                p.y = y;
                break;
            }
            case 2:{
                p.x = x + (w/2.0);
                p.y = y;
                break;
            }
            case 3:{
                p.x = x + (w * 3.0/4.0);
                p.y = y;
                break;
            }
            case 4:{
                p.x = x + w;
                p.y = y;
                break;
            }
            case 5:{
                p.x = x + w;
                p.y = y + h/4.0;
                break;
            }
            case 6:{
                p.x = x + w;
                p.y = y + h/2.0;
                break;
            }
            case 7:{
                p.x = x + w;
                p.y = y + 3.0 * h/4.0;
                break;
            }
            case 8:{
                p.x = x + w;
                p.y = y + h;
                break;
            }
            case 9:{
                p.x = x + w * 3.0/4.0;
                p.y = y+h;
                break;
            }
            case 10:{
                p.x = x + w/2.0;
                p.y = y + h;
                break;
            }
            case 11:{
                p.x = x + w/4.0;
                p.y = y + h;
                break;
            }
            case 12:{
                p.x = x;
                p.y = y + h;
                break;
            }
            case 13:{
                p.x = x;
                p.y = y + 3.0 * h/4.0;
                break;
            }
            case 14:{
                p.x = x;
                p.y = y + h/2.0;
                break;
            }
            case 15:{
                p.x = x;
                p.y = y + h/4.0;
                break;
            }
        }

        return p;
    }

    /**
     * Reads the bounds at call time, so moving or resizing the symbol changes the result.
     */
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int ii) {
        return getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), ii);
    }

    /**
     * Fills anchors in index order, so array[i] is anchor i of the diagram.
     */
    public static Point2D.Double[] setupLinkAnchorCoordStatic(Rectangle2D.Double r) {
        Point2D.Double[] array = new Point2D.Double[16];
        for(int i=0; i<array.length; i++)
            array[i] = getCoordinatesOfLinkPositionByInternalIndex(r, i);

        return array;
    }

    /**
     * Draws the link anchors at the given coordinates.
     *
     * @param	g2	Graphics2D
     * @param	lpi	active link position, or null for none
     * @param	anchorCoords	coordinates returned by setupLinkAnchorCoord()
     * @param	drawOnlyActive	if true, only the active anchor is drawn; otherwise all are drawn
     */
    public static void drawLinkAnchorsStatic(Graphics2D g2, GLinkPositionInfo lpi, Point2D.Double[] anchorCoords, boolean drawOnlyActive) {

        // 16 means no active link position
        int activeLinkAnchor = (lpi == null) ? 16 : lpi.getPosition();
        // The position code is translated by ShapeUtil before it is used to pick an entry of
        // anchorCoords.
        int index = ShapeUtil.translateGLinkPositionToIndex(activeLinkAnchor);

        ShapeUtil.drawLinkAnchorsWithIndexStatic(g2, index, anchorCoords, drawOnlyActive);
    }

    public void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi, boolean drawOnlyActive) {
        // Coordinates are recomputed from the current bounds on every draw rather than cached.
        Point2D.Double[] array = setupLinkAnchorCoord();

        drawLinkAnchorsStatic(g2, lpi, array, drawOnlyActive);
    }

    /**
     * Goes through the overridable instance lookup rather than the static one, so a subclass that
     * overrides getCoordinatesOfLinkPositionByInternalIndex(int) changes which anchors are drawn.
     */
    public Point2D.Double[] setupLinkAnchorCoord() {
        Point2D.Double[] array = new Point2D.Double[16];
        for(int i=0; i<array.length; i++)
            array[i] = getCoordinatesOfLinkPositionByInternalIndex(i);

        return array;
    }

    /**
     * Position 16 means no active anchor and has no coordinate, so it throws
     * UnsupportedOperationException. Any other code is translated by ShapeUtil and resolved
     * against the current bounds. A null lpi fails at getPosition().
     */
    public final Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
        int ii = lpi.getPosition();
        if(ii != 16) {
            int index = ShapeUtil.translateGLinkPositionToIndex(ii);
            return getCoordinatesOfLinkPositionByInternalIndex(index);
        }
        throw new UnsupportedOperationException();
    }

    //	weighted mean of two points: ratio weights p1, (1 - ratio) weights p2
    protected Point2D.Double meanPoint(Point2D.Double p1, Point2D.Double p2, double ratio) {
        // Ratio 1 returns p1 and ratio 0 returns p2; for example p1 = (0, 0), p2 = (8, 4), ratio
        // 0.25 gives (0*0.25 + 8*0.75, 4*0.75) = (6, 3).
        double x = (p1.x * ratio) + (p2.x * (1.0 - ratio));
        double y = (p1.y * ratio) + (p2.y * (1.0 - ratio));
        return new Point2D.Double(x, y);
    }
}
