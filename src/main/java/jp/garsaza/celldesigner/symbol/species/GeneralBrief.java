/*
 * Draws a brief-view general species as a rounded rectangle whose body is also its bounds, hit
 * area and outer shape. setSymbolBounds sets the body and edge points; there is no separate
 * selection frame, so the active-edge methods draw nothing. Outside debug mode, drawInner paints
 * only when a specified colour is set.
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
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 *
 *  This class describes a general BRIEF view shape.
 */

public class GeneralBrief extends SpeciesSymbolImpl
	implements SBSymbol, SpeciesSymbol {
	public final static String CODENAME = "GENERAL_BRIEF_VIEW";

	RoundRectangle2D.Double body;
	Rectangle2D.Double rect = null;

	Point2D.Double  points[] = new Point2D.Double[8];

	/** fill color */
	private PaintScheme painter = null;

	public GeneralBrief() {
		body = new RoundRectangle2D.Double();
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

	public boolean isProtein() {
		return false;
	}

	public boolean isGene(){
		return false;
	}

	public boolean isRNA(){
		return false;
	}

	public boolean isAntiSenseRNA(){
		return false;
	}


	/**
	 * The default size is 80 by 60.
	 */
	public Dimension defaultSize() {
		return new Dimension(80, 60);
	}

	/**
	 * isActive is ignored because the active area equals the body.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		return body.contains(x, y);
	}

	public boolean inInner(double x, double y) {
	  	return body.contains(x, y);
	}

	/**
	 * Passed as both the arc width and the arc height, so each corner rounds with a 5 by 5 arc.
	 */
	private static final double ROUND_RADIUS = 5.0;
	public void setSymbolBounds(double x, double y, double w, double h) {
		body.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
		rect.setFrame(x, y, w, h);
		GUtil2.setEdgePoints(rect, body, points);
	}

	public Rectangle2D.Double getSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(body.getX(),
			body.getY(), body.getWidth(), body.getHeight());
	}

	/**
	 * Same frame as getSymbolBounds, since no grown selection frame exists.
	 */
	public java.awt.geom.Rectangle2D.Double getActiveSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(body.getX(),
			body.getY(), body.getWidth(), body.getHeight());
	}

	public void drawActiveEdge(Graphics2D g2) {
	}

	public void fillActiveEdge(Graphics2D g2) {
	}

	/**
	 * With the flag set but no colour, nothing is drawn. Otherwise the fill, edge and 2 by 2
	 * edge-point markers appear only when Preference.isDebug is on.
	 */
	public void drawInner(Graphics2D g2, int colorflg) {
		if (bPaintSymbolFrameUsingSpecifiedColor) { // draw specified color
			if (colorSpecified != null) {
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(body);
				g2.setColor(originalColor);

				painter.drawDefaultColorEdge(g2, body, colorflg);
			}
		} else { // draw default color
			if (Preference.isDebug) {
				painter.fillPaint(g2, body, colorflg);
				painter.drawDefaultColorEdge(g2, body, colorflg);
			}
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

	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index){
		Point2D.Double p =
			getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(),
				index);
			// Indices 0, 4, 8 and 12 move 3 pixels along both axes: 0 right and down, 4 left and
			// down, 8 left and up, 12 right and up; the rest keep the inherited position.
			switch(index){
				case 0:
					p.x += 3.0;
					p.y += 3.0;
					break;
				case 4:
					p.x -= 3.0;
					p.y += 3.0;
					break;
				case 8:
					p.x -= 3.0;
					p.y -= 3.0;
					break;
				case 12:
					p.x += 3.0;
					p.y -= 3.0;
					break;
				default:
			}
		return p;
	}

	public static final double defaultAngle = -Math.PI / 2;

	/**
	 * A new Area is built on each call from the current body.
	 */
	public Area getOutterShape(){
		return new Area(body);
	}
	public double getDefaultAngle(){
		return defaultAngle;
	}

}
