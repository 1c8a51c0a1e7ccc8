package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 * It represents "degraded".
 */
public class Degraded extends SpeciesSymbolImpl
						implements SBSymbol,SpeciesSymbol{
	/** The code name that represents this class.*/
	public static final String CODENAME= "DEGRADED";

	/** The shape of the effective zone of mouse-cursor and one of sketch. */
	private Ellipse2D ellipse = null;
	private Line2D line = null;
	Rectangle2D.Double rect = null;
	Point2D.Double[] points = new Point2D.Double[8];
	private PaintScheme painter = null;
	/** It's a default angle of this symbol.*/
	public final static double defaultAngle = -Math.PI / 2;

	public Degraded(){
		super();
		ellipse = new Ellipse2D.Double();
		line = new Line2D.Double();
		rect = new Rectangle2D.Double();

		for(int i = 0; i< points.length;i++){
			points[i]=new Point2D.Double();
		}

	}
	/**
	 * Returns the class name of this symbol.
	 * @return The class name of this symbol.
	 */
	public String getCode(){
		return CODENAME;
	}
	/**
	 * Returns the number of points.
	 */
	public int pointsSize() {
		return points.length;
	}

	/**
	 * Returns all points at edge.
	 * 
	 * @return All points at edge.
	 */
	public Point2D.Double[] getEdgePoints() {
		return points;
	}
	/**
	 * Always returns false, because it's not a Protein.
	 */
	public boolean isProtein(){return false;}
	/**
	 * Always returns false, because it's not a Gene.
	 */
	public boolean isGene(){return false;}
	/**
	 * Always returns false, because it's not a RNA.
	 */
	public boolean isRNA(){return false;}
	/**
	 * Always returns false, because it's not a AntiSenseRNA.
	 */
	public boolean isAntiSenseRNA(){return false;}
	
	/**
	 * Returns the default dimension of the drawing rectangle of this symbol.
	 * @return The default dimension of the drawing rectangle of this symbol.
	 */	
	public Dimension defaultSize(){
		return new Dimension(30,30);
	}

	public boolean inShape(double x, double y,boolean isActive){
		return ellipse.contains(x,y);
	}
	public boolean inInner(double x, double y){
		return ellipse.contains(x,y);
	}

	/**
	 * Fits a circle of side min(w,h) - 10 into the bounds, inset 5 pixels from the top-left. When
	 * w is larger, it is centred horizontally. For example, w=40 and h=30 gives dx=5 and a circle
	 * at (x+10, y+5) with size 20. A size below 10 gives a negative frame size.
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		double myh = h;
		if (w>= h){
			double dx = (w-h)/2;
			ellipse.setFrame(x+dx+5,y+5,h-10,h-10);
			rect.setFrame(x+dx+5,y+5,h-10,h-10);
		}else{
			double dy = (h-w)/2;
			ellipse.setFrame(x+5,y+5,w-10,w-10);
			rect.setFrame(x+5,y+5,w-10,w-10);
			// myh becomes the shorter side, so the slash's bottom end stays within the circle's
			// square.
			myh = w;
		}
		GUtil2.setEdgePoints(rect,ellipse,points);
		// The slash runs from 70 percent of the full width at the top down to 30 percent at y+myh.
		// It uses w, not the circle size, so for wide bounds it can extend past the circle.
		double	p1x	= x + w * 0.7,
				p1y	= y,
				p2x	= x + w * 0.3,
				p2y	= y + myh;
		line.setLine(p1x, p1y, p2x, p2y);
	}
	public Rectangle2D.Double getSymbolBounds() {
		return new Rectangle2D.Double(ellipse.getX(), ellipse.getY(),
									ellipse.getWidth(), ellipse.getHeight());
	}
	public Rectangle2D.Double getActiveSymbolBounds() {
		return new Rectangle2D.Double(ellipse.getX(), ellipse.getY(),
									ellipse.getWidth(), ellipse.getHeight());
	}

	public void drawActiveEdge(Graphics2D g2) {
	}
	public void fillActiveEdge(Graphics2D g2){
	}
	public void drawInner(Graphics2D g2, int colorflg){
		if (this.bPaintSymbolFrameUsingSpecifiedColor) {
			if (this.colorSpecified!=null) {
				Color originalColor = g2.getColor();
				g2.setColor(this.colorSpecified);
				g2.fill(ellipse);
				g2.setColor(originalColor);
				painter.drawDefaultColorEdge(g2,ellipse,colorflg);
			}
			return;
		}
		painter.fillPaint(g2,ellipse,colorflg);
		painter.drawDefaultColorEdge(g2,ellipse,colorflg);
		painter.drawDefaultColorEdge(g2,line,colorflg);
		if (Preference.isDebug) {
		// for debug
			Rectangle2D.Double r = new Rectangle2D.Double();
			for (int i = 0; i< points.length;i++){
				r.setFrame(points[i].x-1.0,points[i].y-1.0,2.0,2.0);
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
	 * Returns the link position of the indicated ID on the line-edge of this symbol.
	 * 
	 * @param		linkPositionIndex		Link position ID on the line-edge.
	 */
	@Override
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int linkPositionIndex) {
		
		// Link positions lie on the circle, 16 of them in 22.5-degree steps clockwise from the
		// top-left diagonal (index 0). Index 2 is the top, 6 the right, 10 the bottom and 14 the
		// left. Index 16 is the centre. The radius comes from the width alone, and since the frame
		// is a circle the height is equal.
		Rectangle2D.Double r = getSymbolBounds();
		double radius = r.width * 0.5;
		Point2D.Double p = new Point2D.Double(r.x + radius, r.y + radius);
		switch(linkPositionIndex) {
		case 0: {
			double d = radius * sin_45;
			p.x -= d;
			p.y -= d;
			break;
			}
		case 1: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x -= d1;
			p.y -= d2;
			break;
			}
		case 2:
			p.y -= radius;
			break;
		case 3: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x += d1;
			p.y -= d2;
			break;
			}
		case 4: {
			double d = radius * sin_45;
			p.x += d;
			p.y -= d;
			break;
			}
		case 5: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x += d2;
			p.y -= d1;
			break;
			}
		case 6:
			p.x += radius;
			break;
		case 7: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x += d2;
			p.y += d1;
			break;
			}
		case 8: {
			double d = radius * sin_45;
			p.x += d;
			p.y += d;
			break;
			}
		case 9: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x += d1;
			p.y += d2;
			break;
			}
		case 10:
			p.y += radius;
			break;
		case 11: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x -= d1;
			p.y += d2;
			break;
			}
		case 12: {
			double d = radius * sin_45;
			p.x -= d;
			p.y += d;
			break;
			}
		case 13: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x -= d2;
			p.y += d1;
			break;
			}
		case 14:
			p.x -= radius;
			break;
		// The default case handles index 15 and any unknown index, placing them both at the point
		// just before index 0. Index 16 is caught by its own case even though it is written after
		// the default.
		default: {
			double d1 = radius * sin_225;
			double d2 = radius * sin_675;
			p.x -= d2;
			p.y -= d1;
			break;
			}
		case 16:
			p.x = r.getCenterX();
			p.y = r.getCenterY();
			break;
		}
		return p;
					
	}
	public java.awt.geom.Area getOutterShape() {
		java.awt.geom.Area area = new java.awt.geom.Area(ellipse);
		return area;
	}
	@Override
	public double getDefaultAngle() {
		return defaultAngle;
	}
}
