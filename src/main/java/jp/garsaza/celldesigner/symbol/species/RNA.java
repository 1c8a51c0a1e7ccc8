/*
 * Draws and hit-tests the RNA species symbol: a slanted parallelogram whose slant equals its
 * height, or a rectangle with rounded bottom corners when the symbol is shown in the SBGN viewer.
 * setSymbolBounds must run first. It rebuilds the outline, the enlarged active outlines, the eight
 * edge points and the shade area, and the hit-test, bounds and drawing methods read those cached
 * shapes. In those methods, isInSBGNViewer picks between the polygon shapes and the
 * rounded-rectangle shapes. Outside the viewer, bounds whose height is not less than the width
 * mark the symbol as invalid, and drawing then shows a grey box.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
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

/**
* RNA
*
* @see jp.garsaza.celldesigner.SBSymbol
*/
public class RNA extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol, SpeciesShadeSymbol, SpeciesSbgnViewerSymbol {
	public static final String	CODENAME	= "RNA";
	/**
	 * Set through setIsDrawShade. drawInner paints shapeShade only when this is true and the
	 * symbol is in the SBGN viewer.
	 */
	private boolean isDrawShade = false;

	/** シンボルの範囲が不正なとき(高さ >= 幅)に利用される背景色 */
	static final Color NG_COLOR = new Color(0xeeeeee);
	/**
	 * Recomputed by every setSymbolBounds call. It is true when h >= w, because the slant r = h
	 * then leaves no length for the top and bottom edges. It is forced false inside the SBGN
	 * viewer.
	 */
	private boolean isNG = false;

	/**
	 * Outline used for hit tests and drawing outside the SBGN viewer. It stays empty until
	 * setSymbolBounds runs, so contains() returns false before then.
	 */
	private Polygon			inner			= new Polygon();
	private Polygon			activeShape		= new Polygon();
	private Polygon			activeFillShape	= new Polygon();

	/** シンボルの縁上の点 */
	protected Point2D.Double[] points = new Point2D.Double[8];;

	/**
	 * Must be set through setPaintScheme before drawInner reaches its normal or specified-colour
	 * paint path, because both call it without a null check.
	 */
	private PaintScheme painter = null;
	/**
	 * Corner arc size for the SBGN rounded rectangles; the active and fill outlines use 1.8 and
	 * 1.6 times it.
	 */
	private static final double ROUND_RADIUS = 10d;

	/*SBGN*/
	RoundRectangle2D.Double viewerinner;
	/**
	 * SBGN counterparts of activeShape and activeFillShape, plus viewerinner and rect. They all
	 * stay null until setSymbolBounds runs while in the SBGN viewer.
	 */
	RoundRectangle2D.Double viewera;
	RoundRectangle2D.Double vieweraf;
	Rectangle2D.Double rect;

	public RNA()
	{
	// Each slot gets its own point so calcPoints can write coordinates in place. getEdgePoints
	// hands out this same array, so callers see later updates.
	for (int i=0; i < points.length; i++) {
	    points[i] = new Point2D.Double();
		}
	}

	public String getCode()
	{
		return CODENAME;
	}

	public int pointsSize() {
	return points.length;
	}

	public Point2D.Double[] getEdgePoints() {
	return points;
	}

	public boolean isProtein()
	{
		return false;
	}

	public boolean isGene()
	{
		return false;
	}

	public boolean isRNA()
	{
		return true;
	}

	public boolean isAntiSenseRNA()
	{
		return false;
	}

	public Dimension defaultSize()
	{
		// The default size is wider than it is high, as setSymbolBounds requires for a valid
		// parallelogram.
		return new Dimension(90, 25);
	}

	/**
	 * シンボルの外縁の形状に点(x,y)が含まれるかどうかを返す
	 * @param x
	 * @param y
	 * @param isActive trueのときはハンドルの当たり判定にも利用する
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		// The active test uses the enlarged outline, so points slightly outside the symbol still
		// count.
		if (isActive) {
			if (isInSBGNViewer()) {
				return viewera.contains(x,y);
			}
			return activeShape.contains(x,y);
		} else {
			if (isInSBGNViewer()) {
				// In the viewer, the hit area is the rounded rectangle with square top corners
				// built by getRoundAreaForSBGNView.
				return getRoundAreaForSBGNView(viewerinner).contains(x,y);
			}
			return inner.contains(x,y);
		}
	}

	public boolean inInner(double x, double y) {
		if (isInSBGNViewer()) {
			return getRoundAreaForSBGNView(viewerinner).contains(x,y);
		}
		return(inner.contains(x,y));
	}

	/**
	 * シンボルの範囲を設定する
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		// The default 90 by 25 is valid. A 30 by 30 symbol sets the flag, because the slant of 30
		// leaves w - r = 0 for the top edge.
		if (h >= w) isNG = true;
		else isNG = false;

	inner = createPolygon( x, y, w, h);

	calcPoints(x, y, w, h);

	// Active outlines grow 8 px left and right and 4 px top and bottom; the fill outline grows 3
	// px on every side. createPolygon slants by the height, so a 25-high symbol gets a 33-high
	// active outline with a 33 px slant.
	int deltaa=4;
	int deltaf=3;

		activeShape		= createPolygon(x-deltaa*2, y-deltaa, w+deltaa*4, h+deltaa*2);
		activeFillShape	= createPolygon(x-deltaf, y-deltaf, w+deltaf*2, h+deltaf*2);

		// The shade is the outline minus its top 75 %, leaving the bottom strip. For h = 25, the
		// strip starts at y + 18.75.
		Rectangle2D rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		shapeShade = new Area(inner);
		Area areaTwo = new Area(rectTemp);
		shapeShade.subtract(areaTwo);

		// In the viewer, the polygons above are still built, but the rounded shapes take over for
		// hit tests, bounds and drawing. The edge points are passed to GUtil2.setEdgePoints with
		// the rounded rectangle, and the invalid flag is cleared.
		if (isInSBGNViewer()) {
			viewerinner = new RoundRectangle2D.Double();
			viewera = new RoundRectangle2D.Double();
			vieweraf = new RoundRectangle2D.Double();
			rect = new Rectangle2D.Double();

			viewerinner.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
			viewera.setRoundRect(x-deltaa, y-deltaa, w+deltaa*2, h+deltaa*2, ROUND_RADIUS * 1.8, ROUND_RADIUS * 1.8);
			vieweraf.setRoundRect(x-deltaf, y-deltaf, w+deltaf*2, h+deltaf*2, ROUND_RADIUS * 1.6, ROUND_RADIUS * 1.6);

			rect.setFrame(x,y,w,h);

			GUtil2.setEdgePoints(rect,viewerinner,points);

			shapeShade = getRoundAreaForSBGNView(viewerinner);
			shapeShade.subtract(areaTwo);
			isNG = false;
		}
	}

	  protected Polygon createPolygon(double x,double y,double width,double height) {
		// The int casts truncate toward zero (10.9 becomes 10), so the polygon can fall up to a
		// pixel short of the requested bounds.
		return createPolygon((int)x, (int)y, (int)width, (int)height);
	  }
	/**
	 * (x,y)座標を左上とし，幅widthと高さheightで決まる平行四辺形の形状を返す
	 */
	protected Polygon createPolygon(int x, int y, int width, int height)
	{
		// The slant equals the height, so the side edges run at 45 degrees. With x=0, y=0,
		// width=90 and height=25, the corners are (25,0), (0,25), (65,25) and (90,0).
		int 	r = height; // 切れ目をつくる幅の量
		Polygon inner = new Polygon();

	inner.addPoint(x+r, y);
	inner.addPoint(x, y+r);
	inner.addPoint(x+width-r, y+r);
	inner.addPoint(x+width, y);
	inner.addPoint(x+r, y);

		return inner;
	}

	protected void calcPoints(double xD, double yD, double wD, double hD) {
	int x = (int)xD;
	int y = (int)yD;
	int width = (int)wD;
	int height = (int)hD;
	int 	r = height; // 切れ目をつくる幅の量

	// Even indices are the corners: top-left, bottom-left, bottom-right, top-right. Each odd index
	// is the midpoint of the edge between its neighbours, with 7 closing back to 0. For 90 by 25
	// at the origin, points[1] is (12.5, 12.5) and points[3] is (32.5, 25).
	points[0].x = x+r;
	points[0].y = y;

	points[2].x = x;
	points[2].y = y+r;

	points[4].x = x+width-r;
	points[4].y = y+r;

	points[6].x = x+width;
	points[6].y = y;

	points[1].x = (points[0].x + points[2].x)/2d;
	points[1].y = (points[0].y + points[2].y)/2d;

	points[3].x = (points[2].x + points[4].x)/2d;
	points[3].y = (points[2].y + points[4].y)/2d;

	points[5].x = (points[4].x + points[6].x)/2d;
	points[5].y = (points[4].y + points[6].y)/2d;

	points[7].x = (points[6].x + points[0].x)/2d;
	points[7].y = (points[6].y + points[0].y)/2d;
	}

	/**
	 * シンボルの外縁の形状に外接する矩形の範囲を返す
	 */
	public Rectangle2D.Double getSymbolBounds()
	{
		// These are integer bounds, so fractional inputs come back truncated. In the viewer, the
		// rounded rectangle's enclosing integer bounds are used instead.
		Rectangle r = inner.getBounds();
		if (isInSBGNViewer()) {
			r = viewerinner.getBounds();
		}
		return(new Rectangle2D.Double(r.x, r.y, r.width, r.height));
	}

	/**
	 * シンボルのアクティブな領域を返す(アクティブとはフォーカスされて，周辺のハンドルが表示されているとき)
	 */
	public Rectangle2D.Double getActiveSymbolBounds()
	{
		Rectangle r = activeShape.getBounds();
		if (isInSBGNViewer()) {
			r = viewera.getBounds();
		}
		return(new Rectangle2D.Double(r.x, r.y, r.width, r.height));
	}

	/**
	 * シンボルのアクティブな領域を描画する
	 * (アクティブとはフォーカスされて，周辺のハンドルが表示されているとき)
	 */
	public void drawActiveEdge(Graphics2D g2)
	{
		// Invalid bounds draw no active outline at all.
		if( !isNG )
		{
			if (isInSBGNViewer()) {
				g2.draw(viewera);
			} else {
				g2.draw(activeShape);
			}
		}
	}

	/**
	 * シンボルのアクティブな領域を塗りつぶす
	 * (アクティブとはフォーカスされて，周辺のハンドルが表示されているとき)
	 */
	public void fillActiveEdge(Graphics2D g2)
	{
		if (!isNG) {
			if (isInSBGNViewer()) {
				g2.fill(vieweraf);
			} else {
				g2.fill(activeFillShape);
			}
		}
	}

	public void drawInner(Graphics2D g2, int colorflg) {
		if( !isNG )
		{
	    // With a specified frame colour, the polygon outline is filled with that colour and edged
	    // by the painter, even in the SBGN viewer. The early return skips the shade and debug
	    // markers, and if no colour is set, nothing is drawn.
	    if (bPaintSymbolFrameUsingSpecifiedColor) {
	        if (colorSpecified != null) {
	          Color originalColor = g2.getColor();
	            g2.setColor(colorSpecified);
	            g2.fill(inner);
	            g2.setColor(originalColor);
	            painter.drawDefaultColorEdge(g2, inner, colorflg);
	        }
	        return;
	    } else {
				if (isInSBGNViewer()) {
					painter.fillPaint(g2, getRoundAreaForSBGNView(viewerinner), colorflg);
					// The shade goes between the fill and the edge so the edge line stays on top.
					// The previous colour is restored afterwards.
					if (isDrawShade) {
						Color colorBak = g2.getColor();
						g2.setColor(SHADE_COLOR);
						g2.fill(shapeShade);
						g2.setColor(colorBak);
					}
					painter.drawDefaultColorEdge(g2, getRoundAreaForSBGNView(viewerinner), colorflg);
				} else {
					painter.fillPaint(g2, inner, colorflg);
					if (isInSBGNViewer() && isDrawShade) {
						Color colorBak = g2.getColor();
						g2.setColor(SHADE_COLOR);
						g2.fill(shapeShade);
						g2.setColor(colorBak);
					}
					painter.drawDefaultColorEdge(g2,inner, colorflg);
				}
	    }
		}
		else
		{
	    // Invalid bounds fill the bounding box in NG_COLOR instead of drawing the degenerate
	    // outline.
	    Color originalColor = g2.getColor();
	    g2.setColor(NG_COLOR);
			if (isInSBGNViewer()) {
				g2.fill(viewerinner.getBounds());
			} else {
				g2.fill(inner.getBounds());
			}
	    g2.setColor(originalColor);
		}

	// Debug mode marks each edge point with a 2 by 2 square centred on it, in whatever colour g2
	// currently holds.
	if(Preference.isDebug){
		Rectangle2D.Double	r = new Rectangle2D.Double();
		for (int i = 0; i < points.length; i++) {
		r.setFrame(points[i].x-1, points[i].y-1, 2, 2);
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
	 * indexで指定したリンクポイントの座標を返す
	 * @param index
	 */
	@Override
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		// Positions outside the viewer come from the outline's integer bounds. For 90 by 25 at the
		// origin, index 0 is (25,0), 4 is (90,0), 8 is (65,25), 12 is (0,25) and 16 is (45, 12.5).
		Rectangle2D.Double r = getSymbolBounds();

		if (isInSBGNViewer()) {
			// In the viewer, the superclass computes the position on the rounded bounds. Indices 8
			// and 12 are then moved one pixel up, 8 one pixel left and 12 one pixel right.
			Point2D.Double p = super.getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
			switch (index) {
			case 8:
				p.x -= 1; p.y -= 1;
				break;
			case 12:
				p.x += 1; p.y -= 1;
				break;
			}
			return p;
		} else {
			// Indices run around the outline from the top-left corner, and 0, 4, 8 and 12 are the
			// corners. The indices between each pair lie on the joining edge at weights 0.75, 0.5
			// and 0.25, though the left edge only has 13 and 14, and 16 is the centre.
			switch (index) {
				case 0:{
					Point2D.Double p6 = new Point2D.Double(r.x + r.height, r.y);
					return p6;
					}
				case 1:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.height, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width, r.y);
					return meanPoint(p5, p6, 0.75d);
					}
				case 2:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.height, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width, r.y);
					return meanPoint(p5, p6, 0.5d);
					}
				case 3:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.height, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width, r.y);
					return meanPoint(p5, p6, 0.25d);
					}
				case 4:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.width, r.y);
					return p5;
					}
				case 5:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.width, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					return meanPoint(p5, p6, 0.75d);
					}
				case 6:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.width, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					return meanPoint(p5, p6, 0.5d);
					}
				case 7:{
					Point2D.Double p5 = new Point2D.Double(r.x + r.width, r.y);
					Point2D.Double p6 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					return meanPoint(p5, p6, 0.25d);
					}
				case 8:{
					Point2D.Double p1 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					return p1;
					}
				case 9:{
					Point2D.Double p1 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					return meanPoint(p1, p0, 0.75d);
					}
				case 10:{
					Point2D.Double p1 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					return meanPoint(p1, p0, 0.5d);
					}
				case 11:{
					Point2D.Double p1 = new Point2D.Double(r.x + r.width - r.height, r.y + r.height);
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					return meanPoint(p1, p0, 0.25d);
					}
				case 12:{
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					return p0;
					}
				case 13:{
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					Point2D.Double p7 = new Point2D.Double(r.x + r.height, r.y);
					return meanPoint(p0, p7, 0.75d);
					}
				case 14:{
					Point2D.Double p0 = new Point2D.Double(r.x, r.y + r.height);
					Point2D.Double p7 = new Point2D.Double(r.x + r.height, r.y);
					return meanPoint(p0, p7, 0.5d);
					}
				case 16:{
					Point2D.Double center = new Point2D.Double(r.getCenterX(), r.getCenterY());
					return center;
					}
				// Index 15 and any index not handled above, including negative ones, land here at
				// the 0.25 point on the left slanted edge.
				default:{
					Point2D.Double p01 = new Point2D.Double(r.x, r.y + r.height);
					Point2D.Double p71 = new Point2D.Double(r.x + r.height, r.y);
					return meanPoint(p01, p71, 0.25d);
					}
			}
		}
	}

	public boolean symbolBoundsIsNG(){
		return isNG;
	}

	/*
	 * ここからはShade描画
	 */
	private Area shapeShade = null;
	/**
	 * Minus a quarter turn in radians, returned by getDefaultAngle.
	 */
	public static final double defaultAngle = -(Math.PI/2d);

	public void setIsDrawShade(boolean isDrawShade) {
		this.isDrawShade = isDrawShade;
	}

	public boolean isDrawShade(){
		return isDrawShade;
	}

	public Area getOutterShape(){
		// Returns a new Area on each call, so callers can modify it without changing the symbol's
		// cached shapes.
		if (isInSBGNViewer())
			return new Area(getRoundAreaForSBGNView(viewerinner));

		return new Area(inner);
	}

	public double getDefaultAngle(){
		return defaultAngle;
	}


	private Area getRoundAreaForSBGNView(RoundRectangle2D.Double inner) {
		// A null rectangle, as when setSymbolBounds has not run in the viewer, yields an empty
		// Area, so hit tests return false.
		if (inner == null) return new Area();
		if (!isInSBGNViewer()) return new Area(inner);
		float x = (float)inner.getX();
		float y = (float)inner.getY();
		float w = (float)inner.getWidth();
		float h = (float)inner.getHeight();

		// The union of a top-half plain rectangle and the full rounded rectangle keeps the top
		// corners square and the bottom corners rounded. The arcs are rebuilt with ROUND_RADIUS
		// regardless of the argument's own arc size.
		Rectangle2D.Double innertemp1 = new Rectangle2D.Double(x, y, w, h/2f);
		RoundRectangle2D.Double innertemp2 = new RoundRectangle2D.Double(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
		Area innertemp = new Area(innertemp1);
		innertemp.add(new Area(innertemp2));

		return innertemp;
	}
}
