/*
 * Draws a species symbol shaped as a five-sided tag whose point faces up, down, left or right
 * inside a given frame. Setting the bounds through setSymbolBounds or resetSymbolBounds rebuilds
 * all cached geometry from the frame and the current direction: the float outline used for
 * painting, the integer polygons used for hit tests and the highlighted edge, eight edge points,
 * sixteen link anchors and the apex point. Every one of these reads the tagdirect field, so the
 * direction has to be set before the bounds, which is the order the constructors and
 * resetSymbolBounds use. Painting goes through a PaintScheme that must be supplied with
 * setPaintScheme before drawInner is called.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Tag extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol {
    /**
     * Code string returned by getCode.
     */
    public static final String CODENAME = "TAG";

    /**
     * The five outline edges p1→p2, p2→p3, p3→p4, p4→p5 and p5→p1, rebuilt by buildShape; their
     * start points are what paintpath is traced through.
     */
    private Line2D.Double line1 = new Line2D.Double();

    private Line2D.Double line2 = new Line2D.Double();

    private Line2D.Double line3 = new Line2D.Double();

    private Line2D.Double line4 = new Line2D.Double();

    private Line2D.Double line5 = new Line2D.Double();

    /**
     * Integer outline of the frame, used for hit tests, getSymbolBounds and getOutterShape;
     * replaced on every setSymbolBounds.
     */
    private Polygon inner = new Polygon();

    /**
     * Same outline built for the frame grown by 4 on every side; it is stroked by drawActiveEdge
     * and hit-tested when isActive is true, while activeFill grows by 3, one unit less.
     */
    private Polygon activeShape = new Polygon();

    private Polygon activeFill = new Polygon();

    /**
     * Last frame in doubles, handed to GUtil2.setEdgePoints together with inner.
     */
    private Rectangle2D.Double rect = new Rectangle2D.Double();

    /**
     * Eight points returned as the array itself by getEdgePoints; their count is what pointsSize
     * reports.
     */
    private Point2D.Double inouttershapeKeypositions[] = new Point2D.Double[8];

    /**
     * Sixteen link anchors that walk clockwise around the outline on screen; each rebuild replaces
     * the whole array, so a caller holding an older array keeps the old points.
     */
    private Point2D.Double anchorpointPositions[] = new Point2D.Double[16];

    /**
     * Stays null until setPaintScheme is called, and drawInner dereferences it.
     */
    private PaintScheme painter = null;

    /**
     * Closed float outline filled and stroked by drawInner; a new path is created on each rebuild.
     */
    private GeneralPath paintpath = new GeneralPath();

    public final static String xmlfileFieldname_TagDirect = "direct";

    public final static String tagDirectUP = "UP";
    public final static String tagDirectDOWN = "DOWN";
    public final static String tagDirectLEFT = "LEFT";
    public final static String tagDirectRIGHT = "RIGHT";
    public final static String tagDirectAUTO = "AUTO";
    /**
     * The five accepted direction names; setTagDirect stores a value only if it equals one of
     * these.
     */
    public final static Vector AllAagDirect = new Vector();
    static {
        AllAagDirect.add(tagDirectUP);
        AllAagDirect.add(tagDirectDOWN);
        AllAagDirect.add(tagDirectLEFT);
        AllAagDirect.add(tagDirectRIGHT);
        AllAagDirect.add(tagDirectAUTO);
    }
    /**
     * A tag points right unless told otherwise.
     */
    public final static String tagDirectDEFAULT = tagDirectRIGHT;

    
    /**
     * Current direction, read by buildShape and by both calcKeyPointsUsingFrameBound overloads.
     */
    private String tagdirect = Tag.tagDirectDEFAULT;

    /**
     * tagdirectの格納値をチェックし設定する
     */
    public void setTagDirect(String direct) {
        // A null direction is ignored and the previous direction stays.
        if (direct == null) {
            return;
        }
        // contains compares with equals, so the check is case-sensitive: "right" is rejected while
        // "RIGHT" is stored.
        if (AllAagDirect.contains(direct) == false) {
            return;
        }
        tagdirect = direct;
    }

    /**
     * tagdirectの内容を返す。
     */
    public String getTagDirect() {
        return tagdirect;
    }

    /**
     * Apexのアンカーポイント位置・Indexを格納したクラス
     */

    private SharpPoint sharppoint = new SharpPoint();

    /**
     * Holds the apex of the tag: its index in the reordered anchor array and a copy of that point,
     * both overwritten by buildShape on every rebuild.
     */
    public class SharpPoint {
        /**
         * Index 4 is the value used until buildShape assigns one.
         */
        public int indexAnchorpoint = 4;

        public Point2D.Double SharpPoint = new Point2D.Double();

    }

    /**
     * Returns the live holder, so its fields change whenever the bounds are set again.
     */
    public SharpPoint getSharpPoint() {
        return sharppoint;
    }

    // constructor
    public Tag() {
        // Pre-filling both arrays keeps getEdgePoints and the anchor lookup from handing out null
        // entries before any bounds are set.
        for (int i = 0; i < inouttershapeKeypositions.length; i++) {
            inouttershapeKeypositions[i] = new Point2D.Double();
        }
        for (int i = 0; i < anchorpointPositions.length; i++) {
            anchorpointPositions[i] = new Point2D.Double();
        }
    }

    public Tag(double x, double y, double w, double h) {
        // Frames built without a direction get the RIGHT tag.
        this(x, y, w, h, tagDirectDEFAULT);
    }

    public Tag(double x, double y, double w, double h, String direct) {
        // this() allocates the point arrays first; the geometry is then computed with the chosen
        // direction.
        this();
        resetSymbolBounds(x, y, w, h, direct);
    }

    public void resetSymbolBounds(double x, double y, double w, double h, String direct) {
        // Direction goes first because buildShape and createPolygon read tagdirect; an unknown or
        // null direction leaves the current one in effect.
        setTagDirect(direct);
        setSymbolBounds(x, y, w, h);
    }

    @Override
    public String getCode() {
        return CODENAME;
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

    @Override
    public Dimension defaultSize() {
        // Default frame of 80 by 40.
        return new Dimension(80, 40);
    }

    public PaintScheme getPaintScheme() {
        return painter;
    }

    public void setPaintScheme(PaintScheme painter) {
        this.painter = painter;
    }

    public int pointsSize() {
        // Always 8, the length of the edge point array.
        return inouttershapeKeypositions.length;
    }

    public Point2D.Double[] getEdgePoints() {
        return inouttershapeKeypositions;
    }

    public Rectangle2D.Double getSymbolBounds() {
        // Bounds come from the integer polygon, so fractions are cut off: setSymbolBounds(10.7,
        // 5.2, 80.9, 40.0) for a RIGHT tag gives (10, 5, 80, 40).
        Rectangle rect = inner.getBounds();
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }

    public void setSymbolBounds(double x, double y, double w, double h) {

        // buildShape works in doubles, while the polygons below use coordinates cast to int, so
        // the painted outline and the hit outline can differ by less than one unit.
        buildShape(x, y, w, h);
        inner = createPolygon((int) x, (int) y, (int) w, (int) h);
        // Growing x and y by -4 and w and h by 8 widens the frame by 4 units on every side before
        // the tag is fitted to it.
        activeShape = createPolygon((int) (x - 4), (int) (y - 4), (int) (w + 8),
                (int) (h + 8));
        activeFill = createPolygon((int) (x - 3), (int) (y - 3), (int) (w + 6),
                (int) (h + 6));
        rect.setFrame(x, y, w, h);
        // Edge points are refreshed from the new rect and inner, after both are set.
        GUtil2.setEdgePoints(rect, inner, inouttershapeKeypositions);
    }

    public Rectangle2D.Double getActiveSymbolBounds() {
        // For an 80 by 40 RIGHT tag at the origin, the active polygon is built from frame (-4, -4,
        // 88, 48) and these bounds equal that frame.
        Rectangle rect = activeShape.getBounds();
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }

    public boolean inInner(double x, double y) {
        return inner.contains(x, y);
    }

    public boolean inShape(double x, double y, boolean isActive) {
        // The active test uses the enlarged polygon, so points within a margin of about 4 units
        // outside the outline also count as inside.
        if (isActive) {
            return activeShape.contains(x, y);
        }
        return inner.contains(x, y);
    }

    public boolean intersectsShape(Rectangle2D rec, boolean isActive) {
        if (isActive) {
            return activeShape.intersects(rec);
        }
        return inner.intersects(rec);
    }

    // for linkers.
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(
            int index) {
        // Only the indexes 0 to 15 are valid; any other index gives null, and a valid one returns
        // the stored point object itself rather than a copy.
        if (index < 0 || index > 15)
            return null;
        return anchorpointPositions[index];
    }

    public void drawActiveEdge(Graphics2D g2) {
        g2.draw(activeShape);
    }

    public void fillActiveEdge(Graphics2D g2) {
        g2.fill(activeFill);
    }

    public void drawInner(Graphics2D g2, int colorflg) {
        // Fill first and edge second, so the edge is drawn over the fill; painter must be set
        // beforehand.
        painter.fillPaint(g2, paintpath, colorflg);
        painter.drawDefaultColorEdge(g2, paintpath, colorflg);
    }

    private void buildShape(double x, double y, double w, double h) {
        // A negative width or height returns early and keeps the lines, paintpath, anchors and
        // apex from the previous call; a zero size is still built.
        if ((w < 0) || (h < 0)) {
            return;
        }

        /*
         * 外形・ラインの計算
         */
        Vector vect = calcKeyPointsUsingFrameBound(x, y, w, h);
        if (vect == null) {
            return;
        }
        // Element 0 of the result holds the five outline vertices p1 to p5 in order.
        Point2D.Double postions[] = (Point2D.Double[]) vect.get(0);
        if (postions == null) {
            return;
        }
        int pointer = 0;

        Point2D.Double p1 = postions[pointer++];
        Point2D.Double p2 = postions[pointer++];
        Point2D.Double p3 = postions[pointer++];
        Point2D.Double p4 = postions[pointer++];
        Point2D.Double p5 = postions[pointer++];

        // Each line gets new point objects, so the lines share no objects with the computed
        // vertices.
        line1.setLine(new Point2D.Double(p1.x, p1.y), new Point2D.Double(p2.x,
                p2.y));
        line2.setLine(new Point2D.Double(p2.x, p2.y), new Point2D.Double(p3.x,
                p3.y));
        line3.setLine(new Point2D.Double(p3.x, p3.y), new Point2D.Double(p4.x,
                p4.y));
        line4.setLine(new Point2D.Double(p4.x, p4.y), new Point2D.Double(p5.x,
                p5.y));
        line5.setLine(new Point2D.Double(p5.x, p5.y), new Point2D.Double(p1.x,
                p1.y));

        paintpath = new GeneralPath();
        paintpath.reset();
        paintpath.moveTo((float) line1.x1, (float) line1.y1);
        paintpath.lineTo((float) line2.x1, (float) line2.y1);
        paintpath.lineTo((float) line3.x1, (float) line3.y1);
        paintpath.lineTo((float) line4.x1, (float) line4.y1);
        paintpath.lineTo((float) line5.x1, (float) line5.y1);
        // The path returns to p1 explicitly and closePath then seals it, giving one closed
        // five-sided subpath.
        paintpath.lineTo((float) line1.x1, (float) line1.y1);
        paintpath.closePath();

        /*
         * 外形上の点群計算
         */

        postions = (Point2D.Double[]) vect.get(1);
        if (postions == null) {
            return;
        }
        // Element 1 holds the anchors, which are then rotated into the general anchor order.
        anchorpointPositions = postions;
        anchorpointPositions = Tag.changePositionOrder(anchorpointPositions);
        /*
         * 
         * APEX箇所のアンカーポイント位置・Index指定
         * 
         */
        sharppoint.indexAnchorpoint = 4;
        if (tagdirect.equals(tagDirectUP)) {
            sharppoint.indexAnchorpoint = 2;
        } else if (tagdirect.equals(tagDirectDOWN)) {
            sharppoint.indexAnchorpoint = 10;
        } else if (tagdirect.equals(tagDirectLEFT)) {
            sharppoint.indexAnchorpoint = 14;
        } else if (tagdirect.equals(tagDirectRIGHT)) {
            sharppoint.indexAnchorpoint = 6;
        }
        // clone gives the holder its own copy, so later changes to the anchor array do not move
        // it.
        sharppoint.SharpPoint = (Point2D.Double) anchorpointPositions[sharppoint.indexAnchorpoint]
                .clone();
    }

    /**
     * 汎用アンカーポイント並び順
     */
    public static Point2D.Double[] changePositionOrder(
            Point2D.Double anchorpointPositions2[]) {
        // Builds out[i] from input[(i + 14) % 16], rotating the order by two places and cloning
        // every point; the input must hold 16 non-null points. A RIGHT tag's apex at input 4 ends
        // up at index 6.
        Point2D.Double[] out = new Point2D.Double[16];
        out[0] = (Point2D.Double) anchorpointPositions2[14].clone();
        out[1] = (Point2D.Double) anchorpointPositions2[15].clone();
        out[2] = (Point2D.Double) anchorpointPositions2[0].clone();
        out[3] = (Point2D.Double) anchorpointPositions2[1].clone();
        out[4] = (Point2D.Double) anchorpointPositions2[2].clone();
        out[5] = (Point2D.Double) anchorpointPositions2[3].clone();
        out[6] = (Point2D.Double) anchorpointPositions2[4].clone();
        out[7] = (Point2D.Double) anchorpointPositions2[5].clone();
        out[8] = (Point2D.Double) anchorpointPositions2[6].clone();
        out[9] = (Point2D.Double) anchorpointPositions2[7].clone();
        out[10] = (Point2D.Double) anchorpointPositions2[8].clone();
        out[11] = (Point2D.Double) anchorpointPositions2[9].clone();
        out[12] = (Point2D.Double) anchorpointPositions2[10].clone();
        out[13] = (Point2D.Double) anchorpointPositions2[11].clone();
        out[14] = (Point2D.Double) anchorpointPositions2[12].clone();
        out[15] = (Point2D.Double) anchorpointPositions2[13].clone();
        return out;
    }

    /**
     * Fits the same five vertices to the given frame and casts them to int, truncating toward
     * zero; a negative width or height yields an empty polygon.
     */
    protected Polygon createPolygon(double x, double y, double w, double h) {

        Vector vect = calcKeyPointsUsingFrameBound(x, y, w, h);
        if (vect == null) {
            return new Polygon();
        }

        /*
         * 外形・ライン上の点群計算
         */
        Point2D.Double postions[] = (Point2D.Double[]) vect.get(0);
        if (postions == null) {
            return new Polygon();
        }
        int pointer = 0;

        Point2D.Double p1 = postions[pointer++];
        Point2D.Double p2 = postions[pointer++];
        Point2D.Double p3 = postions[pointer++];
        Point2D.Double p4 = postions[pointer++];
        Point2D.Double p5 = postions[pointer++];

        Polygon inner = new Polygon();

        inner.addPoint((int) p1.x, (int) p1.y);
        inner.addPoint((int) p2.x, (int) p2.y);
        inner.addPoint((int) p3.x, (int) p3.y);
        inner.addPoint((int) p4.x, (int) p4.y);
        inner.addPoint((int) p5.x, (int) p5.y);

        return inner;
    }

    /**
     * symbol boundからキーの位置を切り出す。
     */
    private Vector calcKeyPointsUsingFrameBound(double x, double y, double w,
            double h) {
        // Uses the current tagdirect for the shape.
        return calcKeyPointsUsingFrameBound(x, y, w, h, tagdirect);
    }

    private Vector calcKeyPointsUsingFrameBound(double x, double y, double w,
            double h, String direct) {
        Vector rtn = new Vector();
        // A negative width or height yields null, which every caller shown here checks before
        // reading the result.
        if ((w < 0) || (h < 0)) {
            return null;
        }

        // Both arrays are filled with fresh points first, so no slot is null even if a branch
        // below assigns none.
        Point2D.Double postions[] = new Point2D.Double[5];
        for (int i = 0; i < postions.length; i++) {
            postions[i] = new Point2D.Double();
        }
        Point2D.Double anchorpostions[] = new Point2D.Double[16];
        for (int i = 0; i < anchorpostions.length; i++) {
            anchorpostions[i] = new Point2D.Double();
        }

        /*
         * 外形・キーポジションの計算
         */

        Point2D.Double p1 = new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();
        Point2D.Double p3 = new Point2D.Double();
        Point2D.Double p4 = new Point2D.Double();
        Point2D.Double p5 = new Point2D.Double();

        // Along the direction of the point, the body takes 4/6 of the frame and the point takes
        // the other 2/6. For a RIGHT frame (0, 0, 80, 40): p1=(0,0), p2=(53.33,0), p3=(80,20),
        // p4=(53.33,40), p5=(0,40).
        if (tagdirect.equals(Tag.tagDirectUP)) {
            p1 = new Point2D.Double(x, y + h);
            p2 = new Point2D.Double(p1.x, p1.y - h * 4 / 6);
            p3 = new Point2D.Double(p1.x + w / 2, p1.y - h);
            p4 = new Point2D.Double(p1.x + w, p2.y);
            p5 = new Point2D.Double(p4.x, p1.y);
        } else if (tagdirect.equals(tagDirectDOWN)) {
            p1 = new Point2D.Double(x + w, y);
            p2 = new Point2D.Double(p1.x, p1.y + h * 4 / 6);
            p3 = new Point2D.Double(p1.x - w / 2, p1.y + h);
            p4 = new Point2D.Double(p1.x - w, p2.y);
            p5 = new Point2D.Double(p4.x, p1.y);
        } else if (tagdirect.equals(tagDirectLEFT)) {
            p1 = new Point2D.Double(x + w, y + h);
            p2 = new Point2D.Double(p1.x - w * 4 / 6, p1.y);
            p3 = new Point2D.Double(p1.x - w, p1.y - h / 2);
            p4 = new Point2D.Double(p2.x, p2.y - h);
            p5 = new Point2D.Double(p1.x, p4.y);
        } else if (tagdirect.equals(tagDirectRIGHT)) {
            p1 = new Point2D.Double(x, y);
            p2 = new Point2D.Double(p1.x + w * 4 / 6, p1.y);
            p3 = new Point2D.Double(p1.x + w, p1.y + h / 2);
            p4 = new Point2D.Double(p2.x, p2.y + h);
            p5 = new Point2D.Double(p1.x, p4.y);
        }

        int pointer2 = 0;

        postions[pointer2++] = p1;
        postions[pointer2++] = p2;
        postions[pointer2++] = p3;
        postions[pointer2++] = p4;
        postions[pointer2++] = p5;

        // Element 0: the outline vertices.
        rtn.add(postions);

        /*
         * 外形・ライン上の点群計算
         */
        if (tagdirect.equals(tagDirectUP)) {
            // UP anchors start at the apex p3 at the top and go clockwise: the right slanted edge,
            // the right side, the bottom from right to left, the left side going up, then the left
            // slanted edge.
            anchorpostions[0] = p3;
            anchorpostions[1] = new Point2D.Double((p4.x + p3.x) / 2,
                    (p4.y + p3.y) / 2);
            anchorpostions[2] = p4;
            anchorpostions[3] = new Point2D.Double(p4.x, p4.y + h * 1.0 / 6);
            anchorpostions[4] = new Point2D.Double(p4.x, p4.y + h * 2.0 / 6);
            anchorpostions[5] = new Point2D.Double(p4.x, p4.y + h * 3.0 / 6);
            anchorpostions[6] = p5;
            anchorpostions[7] = new Point2D.Double(p5.x - w * 1.0 / 4, p5.y);
            anchorpostions[8] = new Point2D.Double(p5.x - w * 2.0 / 4, p5.y);
            anchorpostions[9] = new Point2D.Double(p5.x - w * 3.0 / 4, p5.y);
            anchorpostions[10] = p1;
            anchorpostions[11] = new Point2D.Double(p2.x, p2.y + h * 3.0 / 6);
            anchorpostions[12] = new Point2D.Double(p2.x, p2.y + h * 2.0 / 6);
            anchorpostions[13] = new Point2D.Double(p2.x, p2.y + h * 1.0 / 6);
            anchorpostions[14] = p2;
            anchorpostions[15] = new Point2D.Double((p2.x + p3.x) / 2,
                    (p2.y + p3.y) / 2);
        } else if (tagdirect.equals(tagDirectDOWN)) {
            // DOWN anchors start at the middle of the top edge, run down the right side to the
            // apex p3 at the bottom, then go up the left side and back along the top.
            anchorpostions[0] = new Point2D.Double(p5.x + w * 2.0 / 4, p5.y);
            anchorpostions[1] = new Point2D.Double(p5.x + w * 3.0 / 4, p5.y);
            anchorpostions[2] = p1;
            anchorpostions[3] = new Point2D.Double(p1.x, p1.y + h * 1.0 / 6);
            anchorpostions[4] = new Point2D.Double(p1.x, p1.y + h * 2.0 / 6);
            anchorpostions[5] = new Point2D.Double(p1.x, p1.y + h * 3.0 / 6);
            anchorpostions[6] = p2;
            anchorpostions[7] = new Point2D.Double((p2.x + p3.x) / 2,
                    (p2.y + p3.y) / 2);
            anchorpostions[8] = p3;
            anchorpostions[9] = new Point2D.Double((p4.x + p3.x) / 2,
                    (p4.y + p3.y) / 2);
            anchorpostions[10] = p4;
            anchorpostions[11] = new Point2D.Double(p5.x, p5.y + h * 3.0 / 6);
            anchorpostions[12] = new Point2D.Double(p5.x, p5.y + h * 2.0 / 6);
            anchorpostions[13] = new Point2D.Double(p5.x, p5.y + h * 1.0 / 6);
            anchorpostions[14] = p5;
            anchorpostions[15] = new Point2D.Double(p5.x + w * 1.0 / 4, p5.y);
        } else if (tagdirect.equals(tagDirectLEFT)) {
            // LEFT anchors start on the top edge at two thirds of the width, go down the right
            // side, then left along the bottom to the apex p3 on the left, and return along the
            // top.
            anchorpostions[0] = new Point2D.Double(p4.x + w * 2.0 / 6, p4.y);
            anchorpostions[1] = new Point2D.Double(p4.x + w * 3.0 / 6, p4.y);
            anchorpostions[2] = p5;
            anchorpostions[3] = new Point2D.Double(p5.x, p5.y + h * 1.0 / 4);
            anchorpostions[4] = new Point2D.Double(p5.x, p5.y + h * 2.0 / 4);
            anchorpostions[5] = new Point2D.Double(p5.x, p5.y + h * 3.0 / 4);
            anchorpostions[6] = p1;
            anchorpostions[7] = new Point2D.Double(p1.x - w * 1.0 / 6, p1.y);
            anchorpostions[8] = new Point2D.Double(p1.x - w * 2.0 / 6, p1.y);
            anchorpostions[9] = new Point2D.Double(p1.x - w * 3.0 / 6, p1.y);
            anchorpostions[10] = p2;
            anchorpostions[11] = new Point2D.Double((p2.x + p3.x) / 2,
                    (p2.y + p3.y) / 2);
            anchorpostions[12] = p3;
            anchorpostions[13] = new Point2D.Double((p4.x + p3.x) / 2,
                    (p4.y + p3.y) / 2);
            anchorpostions[14] = p4;
            anchorpostions[15] = new Point2D.Double(p4.x + w * 1.0 / 6, p4.y);
        } else if (tagdirect.equals(tagDirectRIGHT)) {
            // For the RIGHT frame (0, 0, 80, 40) this gives 0=(26.67,0), 1=(40,0), 2=(53.33,0),
            // 3=(66.67,10), 4=apex (80,20), 5=(66.67,30), 6=(53.33,40), through 14=(0,0) and
            // 15=(13.33,0).
            anchorpostions[0] = new Point2D.Double(p1.x + w * 2.0 / 6, p1.y);
            anchorpostions[1] = new Point2D.Double(p1.x + w * 3.0 / 6, p1.y);
            anchorpostions[2] = p2;
            anchorpostions[3] = new Point2D.Double((p2.x + p3.x) / 2,
                    (p2.y + p3.y) / 2);
            anchorpostions[4] = p3;
            anchorpostions[5] = new Point2D.Double((p4.x + p3.x) / 2,
                    (p4.y + p3.y) / 2);
            anchorpostions[6] = p4;
            anchorpostions[7] = new Point2D.Double(p5.x + w * 3.0 / 6, p5.y);
            anchorpostions[8] = new Point2D.Double(p5.x + w * 2.0 / 6, p5.y);
            anchorpostions[9] = new Point2D.Double(p5.x + w * 1.0 / 6, p5.y);
            anchorpostions[10] = p5;
            anchorpostions[11] = new Point2D.Double(p1.x, p1.y + h * 3.0 / 4);
            anchorpostions[12] = new Point2D.Double(p1.x, p1.y + h * 2.0 / 4);
            anchorpostions[13] = new Point2D.Double(p1.x, p1.y + h * 1.0 / 4);
            anchorpostions[14] = p1;
            anchorpostions[15] = new Point2D.Double(p1.x + w * 1.0 / 6, p1.y);
        }

        // Element 1: the sixteen anchors, still in the order from before the rotation.
        rtn.add(anchorpostions);

        return rtn;

    }

    public Area getOutterShape() {
        // Area built from the integer outline, not from the float paint path.
        return new Area(inner);
    }

    public double getDefaultAngle() {
        return defaultAngle;
    }

    /**
     * -π/2 radians, returned by getDefaultAngle.
     */
    public final static double defaultAngle = (-Math.PI / 2);

}
