/*
 * Draws a gene species as a rectangle, which in the SBGN viewer gets square top corners and
 * rounded bottom corners. setSymbolBounds stores the frame, grows it by 4 and 3 pixels for the
 * selection outline and fill, fills eight edge points and precomputes the shade; drawing and hit
 * tests read these fields afterwards. getRoundAreaForSBGNView builds the body shape on demand, so
 * the fill, edge, hit test and outer shape follow the viewer mode at the time of each call.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 *
 *  This class describes a species gene shape.
 */

public class Gene extends SpeciesSymbolImpl
	implements SBSymbol, SpeciesSymbol, SpeciesShadeSymbol {
	public final static String CODENAME = "GENE";

	private boolean isDrawShade = false;

	Rectangle2D.Double inner;
	Rectangle2D.Double active;
	Rectangle2D.Double activeFill;
	Rectangle2D.Double rect = null;

	Point2D.Double  points[] = new Point2D.Double[8];

	/** fill color */
	private PaintScheme painter = null;

	/**
	 * Passed as both the arc width and the arc height of the rounded rectangle in SBGN mode.
	 */
	private static final double ROUND_RADIUS = 10.0;

	/**
	 * Each frame and edge point gets its own object so setSymbolBounds can update them in place.
	 */
	public Gene() {
		inner = new Rectangle2D.Double();
		active = new Rectangle2D.Double();
		activeFill = new Rectangle2D.Double();
		rect = new Rectangle2D.Double();
		for (int i = 0; i < points.length; i++)
			points[i] = new Point2D.Double();
	}


	public String getCode() {
		return CODENAME;
	}

	public int pointsSize() {
		return points.length;
	}

	public Point2D.Double[] getEdgePoints() {
		return points;
	}

	/**
	 * Eight points clockwise from the top-left corner, alternating corners and side midpoints; for
	 * (0,0,70,25) they are (0,0), (35,0), (70,0), (70,12.5), (70,25), (35,25), (0,25), (0,12.5).
	 */
	private void calcPoints() {
		double cx = rect.x + rect.width / 2;
		double cy = rect.y + rect.height / 2;
		points[0].x = rect.x;
		points[0].y = rect.y;
		points[1].x = cx;
		points[1].y = rect.y;
		points[2].x = rect.x + rect.width;
		points[2].y = rect.y;
		points[3].x = rect.x + rect.width;
		points[3].y = cy;
		points[4].x = rect.x + rect.width;
		points[4].y = rect.y + rect.height;
		points[5].x = cx;
		points[5].y = rect.y + rect.height;
		points[6].x = rect.x;
		points[6].y = rect.y + rect.height;
		points[7].x = rect.x;
		points[7].y = cy;
	}

	public boolean isProtein() {
		return false;
	}

	public boolean isGene(){
		return true;
	}

	public boolean isRNA(){
		return false;
	}

	public boolean isAntiSenseRNA(){
		return false;
	}

	public Dimension defaultSize() {
		return new Dimension(70, 25);
	}

	/**
	 * Inactive hits test the drawn body shape, so in SBGN mode the rounded-off bottom corners
	 * miss; active hits use the grown rectangle.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		if (isActive) {
			return active.contains(x, y);
		} else {
			return getRoundAreaForSBGNView(inner).contains(x, y);
		}
	}

	public boolean inInner(double x, double y) {
	  	return getRoundAreaForSBGNView(inner).contains(x, y);
	}

	public void setSymbolBounds(double x, double y, double w, double h) {
		inner.setFrame(x, y, w, h);
		active.setFrame(x-4, y-4, w+8, h+8);
		activeFill.setFrame(x-3, y-3, w+6, h+6);

		rect.setFrame(x, y, w, h);
		calcPoints();

// for shade		
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		shapeShade = getRoundAreaForSBGNView(inner);
		Area areaTwo = new Area(rectTemp);
		shapeShade.subtract(areaTwo);
	}

	public java.awt.geom.Rectangle2D.Double getSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(inner.getX(),
			inner.getY(), inner.getWidth(), inner.getHeight());
	}

	public java.awt.geom.Rectangle2D.Double getActiveSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(active.getX(),
			active.getY(), active.getWidth(), active.getHeight());
	}

	public void drawActiveEdge(Graphics2D g2) {
		g2.draw(this.active);
	}

	public void fillActiveEdge(Graphics2D g2) {
		g2.fill(activeFill);
	}

	public void drawInner(Graphics2D g2, int colorflg) {

		// Built once per draw and used for both fill and edge. The specified-colour flag with a
		// null colour draws nothing, and the default branch needs the PaintScheme set.
		Area innerSBGNView = getRoundAreaForSBGNView(inner);
		if (bPaintSymbolFrameUsingSpecifiedColor) { // draw specified color
			if (colorSpecified != null) {
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(innerSBGNView);
				g2.setColor(originalColor);

				painter.drawDefaultColorEdge(g2, innerSBGNView, colorflg);
			}
		} else { // draw default color
			painter.fillPaint(g2, innerSBGNView, colorflg);
			if (isInSBGNViewer() && isDrawShade){
				Color colorBak = g2.getColor();
				g2.setColor(SHADE_COLOR);
				g2.fill(shapeShade);
				g2.setColor(colorBak);
			}
			painter.drawDefaultColorEdge(g2, innerSBGNView, colorflg);
			// Marks each edge point with a 2 by 2 square in the current colour.
			if (Preference.isDebug) {
				Rectangle2D.Double r = new Rectangle2D.Double();
				for (int i = 0; i < points.length; i++) {
					r.setFrame(points[i].x - 1, points[i].y - 1, 2, 2);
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

	private Area shapeShade = null; // a area to draw species Shape Shade
	public static final double defaultAngle = -Math.PI / 2;

	public void setIsDrawShade(boolean isDrawShade){
		this.isDrawShade = isDrawShade;
	}
	public boolean isDrawShade(){
		return isDrawShade;
	}
	public Area getOutterShape(){
		return getRoundAreaForSBGNView(inner);
	}
	public double getDefaultAngle(){
		return defaultAngle;
	}

	private Area getRoundAreaForSBGNView(java.awt.geom.Rectangle2D.Double inner){
		// A null frame gives an empty area; outside the SBGN viewer the plain frame is used.
		if (inner == null) return new Area();
		if (!isInSBGNViewer()){
			return new Area(inner);
		}
		float x, y, w, h;
		x = (float)inner.getX();
		y = (float)inner.getY();
		w = (float)inner.getWidth();
		h = (float)inner.getHeight();
		
		// The union of the top half as a square-cornered rectangle with the full rounded rectangle
		// keeps only the bottom corners rounded.
		Rectangle2D.Double innertemp1 = 
			new Rectangle2D.Double(x, y, w, h/2);
		RoundRectangle2D.Double innertemp2 = 
			new RoundRectangle2D.Double(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
		Area innertemp = new Area(innertemp1);
		Area innertemp2Area = new Area(innertemp2);
		innertemp.add(innertemp2Area);
		return innertemp;
	}

	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index){
		Point2D.Double p =
			getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), 
				index);
		// In the SBGN viewer, index 8 moves one pixel up and left and index 12 one pixel up and
		// right; all other indices keep the inherited position computed from the symbol bounds.
		if (isInSBGNViewer()){
			switch(index){
				case 8:
					p.x -= 1;
					p.y -= 1;
					break;
				case 12:
					p.x += 1;
					p.y -= 1;
					break;
				default:
			}
		}
		return p;
	}
}
