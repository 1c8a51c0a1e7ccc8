/*
 * Draws a species as a rounded rectangle and answers hit tests, bounds and link positions for it.
 * setSymbolBounds must run before the other methods. It builds the inner shape, two larger
 * highlight shapes, the shade region and the eight edge points, and the drawing and query methods
 * read those fields. When isInSBGNViewer() is true, the highlight shapes match the inner shape and
 * highlight drawing is skipped. drawInner paints through the PaintScheme given to setPaintScheme,
 * so a scheme must be set before painting.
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
import jp.garsaza.celldesigner.SpeciesSbgnViewerSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Generic extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol
	,SpeciesSbgnViewerSymbol
	,SpeciesShadeSymbol
	{
	public static final String CODENAME			= "GENERIC";
	
	private boolean isDrawShade = false;
	private Area shapeShade = null;
	
	private static final double ROUND_RADIUS = 10.0;
	
	RoundRectangle2D.Double inner, activeEdge, activeFill;
	Rectangle2D.Double rect = null;
	
	/**
	 * Eight edge points, handed to GUtil2.setEdgePoints with the bounds and inner shape on every
	 * setSymbolBounds call.
	 */
	Point2D.Double points[] = new Point2D.Double[8];

	private PaintScheme  painter = null;
	
	/**
	 * Creates the shapes and points up front, so setSymbolBounds only resets their frames and
	 * getEdgePoints never returns null entries.
	 */
	public Generic() {
		inner = new RoundRectangle2D.Double();
		activeEdge = new RoundRectangle2D.Double();
		activeFill = new RoundRectangle2D.Double();
		rect = new Rectangle2D.Double();
		for(int i=0; i<points.length; i++) points[i] = new Point2D.Double();
	}
	public String getCode() { return CODENAME; }
	public int pointsSize() {return points.length;};
	/**
	 * Returns the internal array itself rather than a copy.
	 */
	public Point2D.Double[] getEdgePoints() { return points; }
	public boolean isProtein() { return true; }
	public boolean isGene() { return false; }
	public boolean isRNA() { return false; }
	public boolean isAntiSenseRNA() { return false; }
	
	public Dimension defaultSize() { return new Dimension(80,40); }
	
	
	/**
	 * With isActive outside the SBGN viewer, a point up to 4 units beyond the drawn shape still
	 * counts as a hit. In the viewer only the inner shape counts.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		if(isActive){
			if(isInSBGNViewer()){
				return inner.contains(x, y);
			}else{
				return activeEdge.contains(x, y);
			}
		}else{
			return inner.contains(x, y);
		}
	}
	
	public boolean inInner(double x, double y) { return inner.contains(x, y); }
	
	public void setSymbolBounds(double x, double y, double w, double h) {
		inner.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
		// The highlight edge grows 4 units and the highlight fill grows 3 units on each side, with
		// wider corner arcs. For bounds (10,20,80,40), activeEdge is (6,16,88,48) with arc 18 and
		// activeFill is (7,17,86,46) with arc 16.
		activeEdge.setRoundRect( x-4, y-4, w+4*2, h+4*2
							,ROUND_RADIUS+4*2
							,ROUND_RADIUS+4*2 );
		activeFill.setRoundRect( x - 3, y - 3, w + 6, h + 6
				,ROUND_RADIUS+3*2
				,ROUND_RADIUS+3*2 );
		
		if(isInSBGNViewer()){
			// Replaces the highlight shapes with copies of inner, so highlight bounds and hit
			// tests follow the drawn shape. Cloning keeps later changes to inner from reaching
			// them.
			activeEdge = (RoundRectangle2D.Double) inner.clone();
			activeFill = (RoundRectangle2D.Double) inner.clone();
		}
		
		// shade covers the bottom quarter of the symbol
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w, h * 0.75);
		// For bounds (10,20,80,40), rectTemp is 30 high, so the shade is the part of inner from y
		// 50 to 60, including its rounded bottom corners.
		shapeShade = new Area(inner);
		Area areaTwo = new Area(rectTemp);
		shapeShade.subtract(areaTwo); 
		
		rect.setFrame(x, y,w, h);
		GUtil2.setEdgePoints(rect, inner, points);
	}
	
	/**
	 * Builds a new rectangle on each call, so callers can change it without moving the symbol.
	 */
	public Rectangle2D.Double getSymbolBounds() { 
		return new Rectangle2D.Double(inner.getX(),inner.getY(),inner.getWidth(),inner.getHeight());
	}
	
	public Rectangle2D.Double getActiveSymbolBounds() { 
		if(isInSBGNViewer()){
			return new Rectangle2D.Double(inner.getX(),inner.getY(),inner.getWidth(),inner.getHeight());
		}else{
			return new Rectangle2D.Double(activeEdge.getX(),activeEdge.getY(),activeEdge.getWidth(),activeEdge.getHeight());
		}
	}
	
	public void drawActiveEdge(Graphics2D g2) {
		if(isInSBGNViewer()){
			return;
		}
		g2.draw(activeEdge);
	}
	
	public void fillActiveEdge(Graphics2D g2) {
		if(isInSBGNViewer()){
			return;
		}
		g2.fill(activeFill);
	}
	
	/**
	 * If the specified-colour flag is set but colorSpecified is null, nothing is drawn.
	 */
	public void drawInner(Graphics2D g2, int colorflg) {

		if (bPaintSymbolFrameUsingSpecifiedColor) {
			if (colorSpecified != null){
				// The graphics colour is saved and restored so that later drawing with g2 keeps
				// the caller's colour.
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(inner);
				g2.setColor(originalColor);
			    
				painter.drawDefaultColorEdge(g2, inner, colorflg);
			}
		}else{
			// The order is fill, then shade, then outline, so the edge stays visible over the
			// shade.
			painter.fillPaint(g2, inner, colorflg);
			if(isInSBGNViewer()){
				if(isDrawShade){
					Color colorBak = g2.getColor();
					g2.setColor(SHADE_COLOR);
					g2.fill(shapeShade);
					g2.setColor(colorBak);
				}
			}
			painter.drawDefaultColorEdge(g2, inner, colorflg);
			
			// Marks each edge point with a 2x2 square centred on it, in the current g2 colour.
			if (Preference.isDebug) {
				Rectangle2D.Double r = new Rectangle2D.Double();
				for (int i=0; i<points.length; i++) {
					r.setFrame(points[i].x-1, points[i].y-1, 2, 2);
					g2.fill(r);
				}
			}
		}
	}
	public void setPaintScheme(PaintScheme painter) { this.painter = painter; }
	public PaintScheme getPaintScheme() { return painter; }
	
	/**
	 * Takes the base position for the current bounds and moves the four indices 0, 4, 8 and 12 by
	 * one unit on each axis: 0 right and down, 4 left and down, 8 left and up, 12 right and up.
	 * Other indices are returned unchanged.
	 */
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		Point2D.Double retValue = super.getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
		switch(index) {
		case 0:
			retValue.x += 1;
			retValue.y += 1;
			break;
		case 4:
			retValue.x -= 1;
			retValue.y += 1;
			break;
		case  8:
			retValue.x -= 1;
			retValue.y -= 1;
			break;
		case 12:
			retValue.x += 1;
			retValue.y -= 1;
			break;
		}
	    return retValue;
	}
	

	public void setIsDrawShade(boolean isDrawShade) {this.isDrawShade = isDrawShade;}

	public boolean isDrawShade() {return isDrawShade;}

	public Area getOutterShape() {return new Area(inner);}
	
	/**
	 * −π/2 radians, which points straight up in screen coordinates where y grows downward.
	 */
	public static final double defaultAngle = -Math.PI/2;
	public double getDefaultAngle() {
		return defaultAngle;
	}
}
