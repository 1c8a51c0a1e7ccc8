/*
 * Draws an ion species as a circle and answers hit tests, bounds and link positions for it.
 * setSymbolBounds fits a square circle into the requested box. From it, the method builds the
 * highlight circles, the shade region and the eight edge points, which the drawing and query
 * methods read, so it must run first. drawInner paints through the PaintScheme given to
 * setPaintScheme. It adds the shade only in the SBGN viewer with shading on. Link positions are
 * computed on the circle from an index that runs clockwise around its rim.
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
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

public class Ion extends SpeciesSymbolImpl implements SBSymbol,SpeciesSymbol,SpeciesShadeSymbol {
	public static final String  CODENAME			= "ION";

    public static final int CHORD = 1;
    
	private boolean isDrawShade = false;
	
	Ellipse2D.Double inner, activeEdge, activeFill;
	Rectangle2D.Double rect = null;
	Point2D.Double points[] = new Point2D.Double[8];

	
	private PaintScheme  painter = null;
	
	public Ion() {
		inner = new Ellipse2D.Double();
		activeEdge = new Ellipse2D.Double();
		activeFill = new Ellipse2D.Double();
		rect = new Rectangle2D.Double();
		for(int i=0; i<points.length; i++) points[i] = new Point2D.Double();
	}
	
	public String getCode() { return CODENAME; }
	
	public int pointsSize() {return points.length;};
	public Point2D.Double[] getEdgePoints() { return points; }
	public boolean isProtein() { return false; }
	public boolean isGene() { return false; }
	public boolean isRNA() { return false; }
	public boolean isAntiSenseRNA() { return false; }
	
	public Dimension defaultSize() { return new Dimension(25,25); }
	
	/**
	 * With isActive, the hit area grows by 4 units on every side, in any viewer mode.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		if(isActive)
			return activeEdge.contains(x, y);
		else
			return inner.contains(x, y);
	}
	
	public boolean inInner(double x, double y) { return inner.contains(x, y); }
	
	public void setSymbolBounds(double x, double y, double w, double h) {
		double myX,myY,myW,myH;

		// keep the circle square, using the smaller side
		if (w >= h) {
			// For box (0,0,40,25), the circle is 25 wide at x 7.5, centred horizontally. A tall
			// box instead keeps the circle at the top, with no vertical centring.
			myX = x + (w-h)/2d;
			myY = y;
			myW = h;
			myH = h;
		} else {
			myX = x;
			myY = y;
			myW = w;
			myH = w;
		}
		inner.setFrame( myX, myY, myW, myH);
		// The same 4-unit and 3-unit highlight margins as the fill and edge. For a 25-unit circle
		// at (7.5,0), activeEdge becomes (3.5,-4,33,33).
		activeEdge.setFrame(myX - 4, myY - 4, myW + 8, myH + 8);
		activeFill.setFrame(myX - 3, myY - 3, myW + 6, myH + 6);
		rect.setFrame(myX,myY,myW,myH);
		GUtil2.setEdgePoints(rect, inner, points);
		
		// The shade is the circle minus its top 75 percent. For that 25-unit circle, this is the
		// cap below y 18.75.
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(myX, myY, myW, myH * 0.75);
		shapeShade = new Area(inner);
		Area areaTwo = new Area(rectTemp);
		shapeShade.subtract(areaTwo); 
	}
	
	public Rectangle2D.Double getSymbolBounds() { 
		return new Rectangle2D.Double(inner.getX(),inner.getY(),inner.getWidth(),inner.getHeight());
	}
	public Rectangle2D.Double getActiveSymbolBounds() { 
		return new Rectangle2D.Double(activeEdge.getX(),activeEdge.getY(),activeEdge.getWidth(),activeEdge.getHeight());
	}
	
	
	/**
	 * The highlight is drawn whether or not the symbol is in the SBGN viewer.
	 */
	public void drawActiveEdge(Graphics2D g2) { g2.draw(activeEdge); }

	public void fillActiveEdge(Graphics2D g2) { g2.fill(activeFill); }
	
	public void drawInner(Graphics2D g2, int colorflg) {

		// If the specified-colour flag is set but colorSpecified is null, nothing is drawn.
		if (bPaintSymbolFrameUsingSpecifiedColor) {
			if (colorSpecified != null){
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(inner);
				g2.setColor(originalColor);
			    
				painter.drawDefaultColorEdge(g2, inner, colorflg);
			}
		} else {
			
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
			
			// Marks each edge point with a 2x2 square centred on it.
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
	 * Takes the centre and radius from the bounds and offsets the centre by index. Index 0 is the
	 * upper left, 2 the top, 4 the upper right, 6 the right, 8 the lower right, 10 the bottom, 12
	 * the lower left and 14 the left. Index 16 is the centre. For bounds (7.5,0,25,25), the centre
	 * is (20,12.5) and index 2 gives (20,0).
	 */
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		Rectangle2D.Double r = getSymbolBounds();
		double radius = r.width * 0.5;
		Point2D.Double p0 = new Point2D.Double(r.x+radius, r.y+radius);
		switch (index) {
		case 0:
			// Diagonal indices shift both axes by the same amount, radius times sin_45.
			double d = radius * sin_45;
			p0.x -= d;
			p0.y -= d;
			break;
		case 4:
			d = radius * sin_45;
			p0.x += d;
			p0.y -= d;
			break;
		case 8:
			d = radius * sin_45;
			p0.x += d;
			p0.y += d;
			break;
		case 12:
			d = radius * sin_45;
			p0.x -= d;
			p0.y += d;
			break;
		case 1:
		{
			// Odd indices shift one axis by radius times sin_225 and the other by radius times
			// sin_675. The pairing swaps between indices that sit near the top or bottom and those
			// that sit near the sides.
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x -= d1;
			p0.y -= d2;
			break;
		}
		case 2:
			p0.y -= radius;
			break;
		case 3:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x += d1;
			p0.y -= d2;
			break;
		}
		case 5:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x += d2;
			p0.y -= d1;
			break;
		}
		case 6:
			p0.x += radius;
			break;
		case 7:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x += d2;
			p0.y += d1;
			break;
		}
		case 9:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x += d1;
			p0.y += d2;
			break;
		}
		case 10:
			p0.y += radius;
			break;
		case 11:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x -= d1;
			p0.y += d2;
			break;
		}
		case 13:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x -= d2;
			p0.y += d1;
			break;
		}
		case 14:
			p0.x -= radius;
			break;
		case 16:
			p0.x = r.getCenterX();
			p0.y = r.getCenterY();
			break;
		// Index 15, and any index not listed above, falls here: the point lies between the left
		// point and the upper-left point.
		default:
		{
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p0.x -= d2;
			p0.y -= d1;
		}
		}

		return p0;
	}
	/**
	 * Set on each setSymbolBounds call and stays null until then.
	 */
	private Area shapeShade = null;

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
