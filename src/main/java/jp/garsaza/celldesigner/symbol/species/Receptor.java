/*
 * Draws and hit-tests a receptor species symbol in one of two geometries: a six-vertex polygon
 * whose top edge dips to a notch at its middle and whose bottom narrows to a point, or, when
 * isInSBGNViewer() is true, a rounded rectangle. setSymbolBounds must run first, since it builds
 * the shapes, the edge points and the shade area that hit tests, bounds queries, drawing and
 * link-position lookups read afterwards. Each of those checks isInSBGNViewer() again on every
 * call, and the rounded-rectangle shapes are created only when bounds are set in viewer mode, so
 * entering that mode without setting bounds again leaves them null or stale. Drawing also needs a
 * PaintScheme from setPaintScheme.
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

public class Receptor extends SpeciesSymbolImpl implements SBSymbol, SpeciesSymbol,SpeciesSbgnViewerSymbol,SpeciesShadeSymbol {
    public final static String CODENAME = "RECEPTOR";
    private boolean isDrawShade = false;
    /**
     * Bottom-quarter strip of the rounded rectangle, filled with SHADE_COLOR by drawInner only in
     * viewer mode while isDrawShade is set.
     */
    private Area shapeShade = null;


    /**
     * Outline used outside viewer mode; active is the same outline grown by 4 on every side for
     * selection hit tests and drawing, and activeFill is grown by 3.
     */
    private Polygon inner = new Polygon();
    private Polygon active = new Polygon();
    private Polygon activeFill = new Polygon();
    /**
     * Edge points 0 to 5 are the polygon vertices and 6 to 9 the midpoints of its first four
     * edges; getEdgePoints hands out this array itself, so callers see later updates.
     */
    private Point2D.Double[] points = new Point2D.Double[10];
    private PaintScheme painter = null;
    private static final double ROUND_RADIUS = 10;
    
    /**
     * Viewer-mode shapes built by setSymbolBounds; viewerActive and viewerActiveFill are clones of
     * viewerinner with no added margin.
     */
    RoundRectangle2D.Double viewerinner;
    RoundRectangle2D.Double viewerActive;
    RoundRectangle2D.Double viewerActiveFill;
    Rectangle2D.Double rect ;
    public Receptor() {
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
        return true;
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
        return new Dimension(80, 50);
    }   
    
    
    /**
     * In viewer mode the active and inactive tests both use the rounded rectangle, so there is no
     * enlarged selection area there.
     */
    public boolean inShape(double x, double y, boolean isActive) {
        if (isActive)
            if (isInSBGNViewer()) {
            	return viewerinner.contains(x, y);
            }
            else return active.contains(x, y);
        else
            if (isInSBGNViewer()) {
            	return viewerinner.contains(x, y);
            }
            else return inner.contains(x, y);
    }
    
    public boolean inInner(double x, double y) {
    	if (isInSBGNViewer()) {
        	return viewerinner.contains(x, y);
        }
    	else return inner.contains(x, y);
    }
    
    /**
     * For x=0, y=0, w=80, h=50 the inner polygon is (0,0), (0,40), (40,50), (80,40), (80,0),
     * (40,10), and active is built from the box (-4, -4, 88, 58).
     */
    public void setSymbolBounds(double x, double y, double w, double h) {
        inner       = createPolygon(x, y, w, h);        
        calcPoints(x, y, w, h);
        active      = createPolygon(x - 4, y - 4, w + 8, h + 8);
                    
        activeFill  = createPolygon(x - 3, y - 3, w + 6, h + 6);
        if (isInSBGNViewer()) {
        	viewerinner = new RoundRectangle2D.Double();
        	viewerActive = new RoundRectangle2D.Double();
        	viewerActiveFill = new RoundRectangle2D.Double();
        	rect = new Rectangle2D.Double();
        	viewerinner.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
	        viewerActive = (RoundRectangle2D.Double)viewerinner.clone();
	        viewerActiveFill = (RoundRectangle2D.Double)viewerinner.clone();
	        rect.setFrame(x, y, w, h);
	        // GUtil2 overwrites the polygon-based points using the box and the rounded rectangle;
	        // points 8 and 9 are then set equal to point 7.
	        GUtil2.setEdgePoints(rect,viewerinner, points);
	        points[8].x = points[7].x;
	        points[8].y = points[7].y;
	        points[9].x = points[7].x;
	        points[9].y = points[7].y;
        }
        // The shade is the rounded rectangle minus its top 75 percent: for h=50 it is the strip
        // from y+37.5 to y+50. It is computed in both modes.
        Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w, h *0.75);
        RoundRectangle2D.Double innerTemp = new RoundRectangle2D.Double();
        innerTemp.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
        shapeShade= new Area(innerTemp);
		Area areaTwo= new Area(rectTemp);
		shapeShade.subtract(areaTwo);
    }
    
    /**
     * The last vertex repeats the first, giving seven points; coordinates are truncated to int, so
     * fractional bounds shift the outline by less than one unit.
     */
    protected Polygon createPolygon(double x, double y, double width, double height) {
        Polygon inner = new Polygon();
        
        inner.addPoint((int) x,                 (int) y                         );
        inner.addPoint((int) x,                 (int) (y + height * 0.8)        );
        inner.addPoint((int) (x + width / 2),   (int) (y + height)              );
        inner.addPoint((int) (x + width),       (int) (y + height * 0.8)        );
        inner.addPoint((int) (x + width),       (int) y                         );
        inner.addPoint((int) (x + width / 2),   (int) (y + height * 0.2)        );
        inner.addPoint((int) x,                 (int) y                         );
        
        return inner;
    }
    
    /**
     * Bounds are cast to int first, as in the polygon, but width / 2.0 keeps half units: w=81 puts
     * points 2 and 5 at x + 40.5, while the polygon truncates to x + 40.
     */
    protected void calcPoints(double xD, double yD, double wD, double hD) {
        int x           = (int) xD;
        int y           = (int) yD;
        int width       = (int) wD;
        int height      = (int) hD;
        points[0].x = x;
        points[0].y = y;
        points[1].x = x;
        points[1].y = y + height * 0.8;
        points[2].x = x + width / 2.0;
        points[2].y = y + height;
        points[3].x = x + width;
        points[3].y = y + height * 0.8;
        points[4].x = x + width;
        points[4].y = y;
        points[5].x = x + width / 2.0;
        points[5].y = y + height * 0.2;

        // With the 80x50 box at the origin, point 6 is (0,20), 7 is (20,45), 8 is (60,45) and 9 is
        // (80,20).
        points[6].x = (points[0].x + points[1].x) / 2;
        points[6].y = (points[0].y + points[1].y) / 2;
        points[7].x = (points[1].x + points[2].x) / 2;
        points[7].y = (points[1].y + points[2].y) / 2;
        points[8].x = (points[2].x + points[3].x) / 2;
        points[8].y = (points[2].y + points[3].y) / 2;
        points[9].x = (points[3].x + points[4].x) / 2;
        points[9].y = (points[3].y + points[4].y) / 2;
    }
    
    /**
     * Returns the integer bounds of the outline, or in viewer mode the enclosing integer rectangle
     * of the rounded rectangle.
     */
    public Rectangle2D.Double getSymbolBounds() {
        Rectangle rect = inner.getBounds();
        if (isInSBGNViewer()) {
        	rect= viewerinner.getBounds();
        }
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }
    
    /**
     * Viewer mode returns the same bounds as getSymbolBounds, without the 4-unit margin that the
     * active polygon adds.
     */
    public Rectangle2D.Double getActiveSymbolBounds() {
        Rectangle rect = active.getBounds();
        if (isInSBGNViewer()) {
        	rect= viewerinner.getBounds();
        }
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }
    
    public void drawActiveEdge(Graphics2D g2) {
    	if (!isInSBGNViewer()) g2.draw(active);
    }
    
    public void fillActiveEdge(Graphics2D g2) {
    	if (!isInSBGNViewer ()) {
    		g2.fill(activeFill);
    	}
    }
    
    /**
     * With the specified-color flag set, the shape is filled with colorSpecified and then outlined
     * by the painter; nothing is drawn if that color is null. Otherwise the painter fills and
     * outlines, and the viewer shade is painted between the two so the outline stays on top.
     */
    public void drawInner(Graphics2D g2,int colorflg) {
    	if(bPaintSymbolFrameUsingSpecifiedColor){
    		if(this.colorSpecified!=null){
    			Color originalColor =g2.getColor();
    			g2.setColor(this.colorSpecified);
    			if (isInSBGNViewer())
   					g2.fill(viewerinner);
    				else g2.fill(inner);
   				g2.setColor(originalColor);
   				if (isInSBGNViewer())
   					painter.drawDefaultColorEdge(g2,viewerinner,colorflg);
    				else painter.drawDefaultColorEdge(g2,inner,colorflg);
    		}
    	}
    	else {
	        if (isInSBGNViewer()) {
	            painter.fillPaint(g2, viewerinner,colorflg);
	            
	        	if(isDrawShade){
		            Color colorBak = g2.getColor();
		            g2.setColor(SHADE_COLOR);
		            g2.fill(shapeShade);
		            g2.setColor(colorBak);
		        }        
	            
	            painter.drawDefaultColorEdge(g2,viewerinner,colorflg);
	        }
	        else {
	            painter.fillPaint(g2, inner,colorflg);
	            painter.drawDefaultColorEdge(g2,inner,colorflg);
	        }
	        // Debug mode marks each edge point with a 2-by-2 square in the current color.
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

    private Point2D.Double meanPoint(int index1, int index2, double ratio) {
        return meanPoint(points[index1], points[index2], ratio);
    }
    private Point2D.Double copyPoint(int i) {
        return (Point2D.Double) points[i].clone();
    }
    
    /**
     * Indices 0 to 15 walk clockwise around the outline from the top-left vertex, 16 is an inner
     * point and any other index falls back to index 15.
     */
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
    	if (isInSBGNViewer()) {
    		// In viewer mode positions come from the symbol bounds via the inherited overload, and
    		// indices 0, 4, 8 and 12 are moved one unit in x and y by the signs below.
    		Point2D.Double p= getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
            switch (index) {
    			case 0:
    				p.x +=1;
    				p.y +=1;
    				break;
    			case 4:
    				p.x -=1;
    				p.y +=1;
    				break;
    			case 8:
    				p.x -=1;
    				p.y -=1;
    				break;
    			case 12:
    				p.x +=1;
    				p.y -=1;
    				break;
    			default:
    				break;
    		}
    		return p;
        }
        else
        switch (index) {
            // Indices 0, 2, 4, 8, 10 and 12 copy vertices 0, 5, 4, 3, 2 and 1 as clones, so
            // callers cannot move the shared edge points; the others take meanPoint between two
            // vertices at the given ratio.
            case 0:
            	return copyPoint(0);
            case 1:
            	return meanPoint(0, 5, 0.5);
            case 2:
            	return copyPoint(5);
            case 3:
            	return meanPoint(5, 4, 0.5);
            case 4:
            	return copyPoint(4);
            case 5:
            	return meanPoint(4, 3, 0.75);
            case 6:
            	return meanPoint(4, 3, 0.5);
            case 7:
            	return meanPoint(4, 3, 0.25);
            case 8:
            	return copyPoint(3);
            case 9:
            	return meanPoint(3, 2, 0.5);
            case 10:
                return copyPoint(2);
            case 11:
            	return meanPoint(2, 1, 0.5);
            case 12:
            	return copyPoint(1);
            case 13:
            	return meanPoint(1, 0, 0.75);
            case 14:
            	return meanPoint(1, 0, 0.5);
            case 15:
            	return meanPoint(1, 0, 0.25);
            case 16:
            	// For the 80x50 box at the origin this is (40, 25), halfway down the outline's
            	// height and directly above the bottom tip.
            	return new Point2D.Double(points[2].x,((points[0].y+points[2].y)/2));
            default:
            	return meanPoint(1, 0, 0.25);
        }
    }
    public void setIsDrawShade(boolean isDrawShade){
		this.isDrawShade = isDrawShade;
	}
	public boolean isDrawShade(){
		return this.isDrawShade ;
	}
	/**
	 * A new Area is built on each call from whichever outline the current mode uses.
	 */
	public Area getOutterShape(){
		if (isInSBGNViewer()) {
			return new Area(viewerinner);
        }
		else  {
			return new Area(inner);
		}

	}
	/**
	 * Minus pi over 2 radians.
	 */
	public static final double defaultAngle= -Math.PI/2;
	public double getDefaultAngle() {
		return defaultAngle;
	}
	
    
    
}
