/*
 * Complex species symbol shaped as a rectangle whose corners are cut by ROUND_RADIUS.
 * setSymbolBounds is the single place that rebuilds all geometry: the inner outline, a larger
 * activeEdge and activeFill for the active state, the shade area and the edge points. Hit tests,
 * bounds and drawing only read those polygons, so setSymbolBounds must run first. In the SBGN
 * viewer the active outlines collapse onto inner and the active-edge drawing is skipped. drawInner
 * dereferences painter, so setPaintScheme must come before it.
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

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSbgnViewerSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Complex extends SpeciesSymbolImpl implements SBSymbol,SpeciesSymbol,SpeciesSbgnViewerSymbol,SpeciesShadeSymbol {

	public static final String CODENAME = "COMPLEX"; 
	
	/**
	 * Only read in the SBGN viewer branch of drawInner, where it decides whether the shade area is
	 * painted.
	 */
	private boolean isDrawShade = false;
	/**
	 * Bottom quarter of inner, rebuilt by every setSymbolBounds call.
	 */
	private Area outterShape = null; 

	public static final double ROUND_RADIUS = 5;

 	/**
 	 * Frame passed to GUtil2.setEdgePoints; points holds the eight edge points it fills.
 	 */
 	Rectangle2D.Double rect = null;
    Point2D.Double[] points = new Point2D.Double[8];
    
	Polygon inner;
	Polygon activeEdge;
	Polygon activeFill;
	
	private PaintScheme painter = null;

	/**
	 * Allocates every polygon and point once; later bound changes reset and refill these objects
	 * instead of replacing them.
	 */
	public Complex() {
		inner = new Polygon();
		activeEdge = new Polygon();
		activeFill = new Polygon();
		rect = new Rectangle2D.Double();
		for(int i=0;i<points.length;i++){
			points[i] = new Point2D.Double();
		}
	}
		
	public String getCode() {
		return CODENAME;
	}

	public int pointsSize() {
		return points.length;
	}

	public Point2D.Double[] getEdgePoints() {
		return this.points;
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
		return new Dimension(100, 120);
	}

	/**
	 * In the active state outside the SBGN viewer the hit area grows to activeEdge, which reaches
	 * 4 units past inner on each side.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		if(isActive){
			if(isInSBGNViewer()){
				return inner.contains(x, y);				
			}else{
				return activeEdge.contains(x, y);					
			}
		}
		return inner.contains(x, y);
	}
	
	public boolean inInner(double x, double y){
		return inner.contains(x,y);
	}

	/**
	 * Eight vertices sit ROUND_RADIUS in from each corner along both edges, so each corner is cut
	 * by a diagonal; vertices are truncated to int when added to the polygons.
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		Point2D.Double point1 = new Point2D.Double(x, y + ROUND_RADIUS);
		Point2D.Double point2 = new Point2D.Double(x + ROUND_RADIUS, y);
		Point2D.Double point3 = new Point2D.Double(x + w - ROUND_RADIUS, y);
		Point2D.Double point4 = new Point2D.Double(x + w, y + ROUND_RADIUS);
		Point2D.Double point5 =
			new Point2D.Double(x + w, y + h - ROUND_RADIUS);
		Point2D.Double point6 =
			new Point2D.Double(x + w - ROUND_RADIUS, y + h);
		Point2D.Double point7 = new Point2D.Double(x + ROUND_RADIUS, y + h);
		Point2D.Double point8 = new Point2D.Double(x, y + h - ROUND_RADIUS);

		inner.reset();
		inner.addPoint((int) point1.x, (int) point1.y);
		inner.addPoint((int) point2.x, (int) point2.y);
		inner.addPoint((int) point3.x, (int) point3.y);
		inner.addPoint((int) point4.x, (int) point4.y);
		inner.addPoint((int) point5.x, (int) point5.y);
		inner.addPoint((int) point6.x, (int) point6.y);
		inner.addPoint((int) point7.x, (int) point7.y);
		inner.addPoint((int) point8.x, (int) point8.y);

		// activeEdge pushes every vertex 4 units outward and activeFill 3 units; e.g. bounds x=10,
		// y=10, w=100, h=120 give activeEdge spanning x 6 to 114 and y 6 to 134.
		activeEdge.reset();
		activeEdge.addPoint((int) (point1.x - 4), (int) point1.y);
		activeEdge.addPoint((int) (point2.x), (int) (point2.y - 4));
		activeEdge.addPoint((int) (point3.x), (int) (point3.y - 4));
		activeEdge.addPoint((int) (point4.x + 4), (int) point4.y);
		activeEdge.addPoint((int) (point5.x + 4), (int) point5.y);
		activeEdge.addPoint((int) (point6.x), (int) (point6.y + 4));
		activeEdge.addPoint((int) (point7.x), (int) (point7.y + 4));
		activeEdge.addPoint((int) (point8.x - 4), (int) point8.y);

		activeFill.reset();
		activeFill.addPoint((int) (point1.x - 3), (int) point1.y);
		activeFill.addPoint((int) (point2.x), (int) (point2.y - 3));
		activeFill.addPoint((int) (point3.x), (int) (point3.y - 3));
		activeFill.addPoint((int) (point4.x + 3), (int) point4.y);
		activeFill.addPoint((int) (point5.x + 3), (int) point5.y);
		activeFill.addPoint((int) (point6.x), (int) (point6.y + 3));
		activeFill.addPoint((int) (point7.x), (int) (point7.y + 3));
		activeFill.addPoint((int) (point8.x - 3), (int) point8.y);
		
   		// The SBGN viewer discards the enlarged outlines and reuses the inner vertices, so active
   		// hit tests and bounds match the plain shape.
   		if(isInSBGNViewer()){
   			activeEdge.reset();
   			activeEdge.addPoint((int) point1.x, (int) point1.y);
   			activeEdge.addPoint((int) (point2.x), (int) point2.y);
   			activeEdge.addPoint((int) (point3.x), (int) point3.y);
   			activeEdge.addPoint((int) point4.x, (int) point4.y);
   			activeEdge.addPoint((int) point5.x, (int) point5.y);
   			activeEdge.addPoint((int) (point6.x), (int) point6.y);
   			activeEdge.addPoint((int) (point7.x), (int) point7.y);
   			activeEdge.addPoint((int) (point8.x), (int) point8.y);
   			
   			activeFill.reset();
   			activeFill.addPoint((int) point1.x, (int) point1.y);
   			activeFill.addPoint((int) (point2.x), (int) point2.y);
   			activeFill.addPoint((int) (point3.x), (int) point3.y);
   			activeFill.addPoint((int) point4.x, (int) point4.y);
   			activeFill.addPoint((int) point5.x, (int) point5.y);
   			activeFill.addPoint((int) (point6.x), (int) point6.y);
   			activeFill.addPoint((int) (point7.x), (int) point7.y);
   			activeFill.addPoint((int) (point8.x), (int) point8.y);
   			
		}
		// Subtracting the top 75% of the frame leaves the bottom quarter of the octagon; with y=0
		// and h=120 the shade covers y 90 to 120.
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		outterShape = new Area(inner);
		Area areaTwo = new Area(rectTemp);
		outterShape.subtract(areaTwo);
		
		rect.setFrame(x,y,w,h);		
		GUtil2.setEdgePoints(rect, inner, points);	
	}

	/**
	 * Integer box of inner, so it reflects the truncated vertices rather than the doubles passed
	 * to setSymbolBounds.
	 */
	public Rectangle2D.Double getSymbolBounds() {
		if (inner == null) {
			return null;
		}

		Rectangle bounds = inner.getBounds();
		return new Rectangle2D.Double(
			bounds.x,
			bounds.y,
			bounds.width,
			bounds.height);
	}
	/**
	 * Prefers the enlarged activeEdge box, but in the SBGN viewer uses inner, since there the two
	 * outlines coincide.
	 */
	public Rectangle2D.Double getActiveSymbolBounds() {
		if (activeEdge == null) {
			return null;
		}
		Rectangle bounds = activeEdge.getBounds();
   	 	if(this.isInSBGNViewer()){
   	 		bounds = inner.getBounds();
   	 	}

   	 	return new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);		
   	 	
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
	 * With a specified frame colour, fills inner in that colour, restores the previous colour,
	 * draws the edge and returns early, so the debug markers are skipped; if the colour is null
	 * nothing is drawn at all.
	 */
	public void drawInner(Graphics2D g2,int colorflg) {
		if(bPaintSymbolFrameUsingSpecifiedColor){
			if(colorSpecified!=null){
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(inner);
				g2.setColor(originalColor);
				painter.drawDefaultColorEdge(g2,inner,colorflg);
			}
			return;
		}else{
			painter.fillPaint(g2, inner, colorflg);
			// Shade is painted over the fill but before the edge, so the outline stays on top.
			if(this.isInSBGNViewer()){
				if(isDrawShade){
					Color colorBak = g2.getColor();
					g2.setColor(SHADE_COLOR);
					g2.fill(outterShape);
					g2.setColor(colorBak);
				}
			}
			painter.drawVanishableDefaultColorEdge(g2, inner,colorflg);
		}



		// Debug mode marks each edge point with a 2-by-2 square in the current graphics colour.
		if(Preference.isDebug){
			Rectangle2D.Double r = new Rectangle2D.Double();
			for (int i = 0; i < points.length; i++) {
				r.setFrame(
					points[i].x -  1,
					points[i].y -  1,
					2, 2);
				
				g2.fill(r);
			}
		}
	}

	public void setPaintScheme(PaintScheme painter){
		this.painter = painter;
	}
	public PaintScheme getPaintScheme(){
		return this.painter;
	}
	
	/**
	 * Starts from the rectangle-based position, then shifts indices 0, 4, 8 and 12 by 2.5 on each
	 * axis: 0 right and down, 4 left and down, 8 left and up, 12 right and up.
	 */
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		Point2D.Double p = getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
   		double margin = 2.5;

		switch(index){
		case 0:
			p.x+=margin;
			p.y+=margin;
			break;
		case 4:
			p.x-=margin;
			p.y+=margin;
			break;
		case 8:
			p.x-=margin;
			p.y-=margin;
			break;
		case 12:
			p.x+=margin;
			p.y-=margin;
			break;
		default:
			break;
		}
		return p;
	}
	
	public boolean isActivable(){
		return true;
	}
	
	public Polygon getInner(){
		return inner;
	}
	public void setIsDrawShade(boolean isDrawShade){
		this.isDrawShade = isDrawShade;
	}
	public boolean isDrawShade(){
		return isDrawShade;
	}
	/**
	 * Builds a fresh Area from inner on each call.
	 */
	public Area getOutterShape(){
		return new Area(inner);
	}
	
	public static final double defaultAngle = -Math.PI/2;	
	public double getDefaultAngle(){
		return defaultAngle;
	}
	
}
