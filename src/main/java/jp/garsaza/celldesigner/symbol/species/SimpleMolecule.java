/*
 * Draws and hit-tests a simple-molecule species symbol as an ellipse filling its bounds or, when
 * isInSBGNViewer() is true, a circle centered in them. setSymbolBounds builds the inner shape, the
 * enlarged active ellipses, the edge points and the shade area, and hit tests, bounds, drawing and
 * link lookups then read those shapes. Link positions come from the inner shape's frame through a
 * static helper that places 16 points around it plus its center. Drawing needs a PaintScheme from
 * setPaintScheme.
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

public class SimpleMolecule extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol,SpeciesShadeSymbol {
    public final static String CODENAME = "SIMPLE_MOLECULE";
    public static final int CHORD=1;
    private boolean isDrawShade = false;
    
    /**
     * inner is the drawn shape; active and activeFill are the full box grown by 4 and 3 on every
     * side, even when inner is the smaller viewer circle.
     */
    Ellipse2D.Double inner;
    Ellipse2D.Double active;
    Ellipse2D.Double activeFill;
    Rectangle2D.Double rect = null;
    
    
    /**
     * Filled by GUtil2.setEdgePoints from the box and inner; getEdgePoints returns this array
     * itself.
     */
    Point2D.Double[] points= new Point2D.Double[8];
    
    private PaintScheme painter = null;
    public SimpleMolecule() {
        inner       = new Ellipse2D.Double();
        active      = new Ellipse2D.Double();
        activeFill  = new Ellipse2D.Double();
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
        return new Dimension(70, 25);
    }
    
    /**
     * Active hit tests use the enlarged box ellipse, so in viewer mode a point beside the circle
     * can hit while active and miss otherwise.
     */
    public boolean inShape(double x, double y, boolean isActive) {
        if (isActive)
            return active.contains(x, y);
        else
            return inner.contains(x, y);
    }
    
    public boolean inInner(double x, double y) {
        return inner.contains(x, y);
    }
    
    public void setSymbolBounds(double x, double y, double w, double h) {
    	// In viewer mode inner becomes a circle of diameter min(w, h) centered in the box: w=70,
    	// h=25 at the origin gives the frame (22.5, 0, 25, 25).
    	if (isInSBGNViewer()) 	
    		inner.setFrame(((w>h)?(x+w/2-h/2):x),((w>h)?y:(y+h/2-w/2)), ((w>h)?h:w), ((w>h)?h:w));
    	else inner.setFrame(x, y, w, h);
        active.setFrame(x - 4, y - 4, w + 8, h + 8);
        activeFill.setFrame(x - 3, y - 3, w + 6, h + 6);
        rect.setFrame(x, y, w, h);
        GUtil2.setEdgePoints (rect, inner, points);
    	// In viewer mode the subtracted rectangle ends three quarters of the way down the circle:
    	// height h * 0.75 when w > h, otherwise reaching y + h/2 + w/4, so w=h=40 gives height 30.
    	// The shade is built in both modes but drawn only in viewer mode.
    	Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w,(( w > h)?h * 0.75:(((w + h) / 2) - w * 0.25)));
		shapeShade= new Area(inner);
		Area areaTwo= new Area(rectTemp);
		shapeShade.subtract(areaTwo);
    }
    
    
    /**
     * Returns inner's frame, which in viewer mode is the circle's square rather than the given
     * box.
     */
    public Rectangle2D.Double getSymbolBounds() {
        return new Rectangle2D.Double(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight());
    }
    
    public Rectangle2D.Double getActiveSymbolBounds() {
        return new Rectangle2D.Double(active.getX(), active.getY(), active.getWidth(), active.getHeight());
    }
    
    public void drawActiveEdge(Graphics2D g2) {
        g2.draw(active);
    }
    
    public void fillActiveEdge(Graphics2D g2) {
        g2.fill(activeFill);
    }
    
    
    /**
     * With the specified-color flag set, the ellipse is filled with colorSpecified and outlined by
     * the painter, and nothing is drawn if that color is null; otherwise the viewer shade goes
     * between the painter's fill and outline.
     */
    public void drawInner(Graphics2D g2,int colorflg) {
    	
    	if(bPaintSymbolFrameUsingSpecifiedColor){
    		if(this.colorSpecified!=null){
    			Color originalColor =g2.getColor();
    			g2.setColor(this.colorSpecified);
   					g2.fill(inner);
   				g2.setColor(originalColor);
   				painter.drawDefaultColorEdge(g2,inner,colorflg);
    		}
    	}
    	else {
	        painter.fillPaint(g2, inner,colorflg);
	        if(isInSBGNViewer()){
		        if(isDrawShade) {
		        	Color colorBak = g2.getColor();
		            g2.setColor(SHADE_COLOR);
		            g2.fill(shapeShade);
		            g2.setColor(colorBak);
				}
	        }
	        painter.drawDefaultColorEdge(g2,inner,colorflg);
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
    
   
    
    /**
     * Starts at the center of r and offsets by the half-width and half-height scaled by the
     * inherited sin_45, sin_225 and sin_675 factors; indices 2, 6, 10 and 14 are the top, right,
     * bottom and left extremes, 16 is the center, and any other index falls back to index 15's
     * result.
     */
    protected static Point2D.Double getCoordinatesOfLinkPositionByInternalIndexStatic(Rectangle2D.Double r,int index) {
    	double radiusw = r.width*0.5;
		double radiush = r.height*0.5;
		
		double radius = radiusw;
		
		Point2D.Double p = new Point2D.Double(	r.x + radiusw,
				r.y + radiush);
		
		switch (index) {
		case 0:
			{double d1 = radiusw * sin_45;
			double d2 = radiush * sin_45;
			p.x -= d1;
			p.y -= d2;
			return (p);
			}
		case 1:
			{double d1 = radiusw * sin_225;
			double d2 = radiush * sin_675;
			p.x -= d1;
			p.y -= d2;
			return (p); }
		case 2:
			// For r = (0, 0, 70, 25) the center is (35, 12.5), so index 2 gives (35, 0) and index
			// 6 gives (70, 12.5).
			p.y -= radiush;
			return (p);
		case 3:
			{double d1 = radiusw * sin_225;
			double d2 = radiush * sin_675;
			p.x += d1;
			p.y -= d2;
			return (p); }
		case 4:
			{double d1 = radiusw * sin_45;
			double d2 = radiush * sin_45;
			p.x += d1;
			p.y -= d2;
			return (p); }
		case 5:
			{double d1 = radiusw * sin_675;
			double d2 = radiush * sin_225;
			p.x += d1;
			p.y -= d2;
			return (p); }
		case 6:
			p.x += radiusw;
			return (p);
		case 7:
			{double d1 = radiusw * sin_675;
			double d2 = radiush * sin_225;
			p.x += d1;
			p.y += d2;
			return (p); }
		case 8:
			{double d1 = radiusw * sin_45;
			double d2 = radiush * sin_45;
			p.x += d1;
			p.y += d2;
			return (p); }
		case 9:
			{double d1 = radiusw * sin_225;
			double d2 = radiush * sin_675;
			p.x += d1;
			p.y += d2;
			return (p); }
		case 10:
			p.y += radiush;
			return (p);
		case 11:
			{double d1 = radiusw * sin_225;
			double d2 = radiush * sin_675;
			p.x -= d1;
			p.y += d2;
			return (p); }
		case 12:
			{double d1 = radiusw * sin_45;
			double d2 = radiush * sin_45;
			p.x -= d1;
			p.y += d2;
			return (p); }
		case 13:
			{double d1 = radiusw * sin_675;
			double d2 = radiush * sin_225;
			p.x -= d1;
			p.y += d2;
			return (p); }
		case 14:
			p.x -= radiusw;
			return (p);
		case 15:
			{double d1 = radiusw * sin_675;
			double d2 = radiush * sin_225;
			p.x -= d1;
			p.y -= d2;
			return (p); }
		case 16:
			p.x = r.getCenterX ();
			p.y = r.getCenterY ();
			return (p);
		default: {
			double d1 = radiusw * sin_675;
			double d2 = radiush * sin_225;
			p.x -= d1;
			p.y -= d2;
			return (p);
			}
		}
			
    }
    
    
    /**
     * Positions come from getSymbolBounds, so in viewer mode they follow the circle, not the full
     * box.
     */
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
    	Rectangle2D.Double r = getSymbolBounds ();
        return getCoordinatesOfLinkPositionByInternalIndexStatic(r, index);
    	}
    Area shapeShade=null;
    public void setIsDrawShade(boolean isDrawShade){
		this.isDrawShade = isDrawShade;
	}
	public boolean isDrawShade(){
		return this.isDrawShade ;
	}
	
	/**
	 * A new Area is built on each call from the current inner shape.
	 */
	public Area getOutterShape(){
			return new Area(inner);
	}
	/**
	 * Minus pi over 2 radians.
	 */
	public static final double defaultAngle= -Math.PI/2;
	public double getDefaultAngle() {
		return defaultAngle;
	}
	
	
	
    
}
