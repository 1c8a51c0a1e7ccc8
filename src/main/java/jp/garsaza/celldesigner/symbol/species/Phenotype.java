/*
 * Draws a phenotype species as a six-sided outline whose left and right tips are indented by half
 * the height. setSymbolBounds rebuilds the inner, active and active-fill polygons and the eight
 * edge points. It also flags the layout as unusable when the height is at least the width; in that
 * state drawInner paints only a light gray box and the active edge methods draw nothing. Hit
 * tests, bounds and the outer shape all read the polygons, so setSymbolBounds must be called
 * first. Link positions are derived afresh from the bounds of the inner polygon on each call.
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
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 * Phenotype species symbol, drawn as a hexagon.
 */
public class Phenotype extends SpeciesSymbolImpl
	implements SBSymbol, SpeciesSymbol {
	
	public static final String CODENAME = "PHENOTYPE";
	
	/**
	 * Fill for the bounding box drawn in place of the hexagon when the layout is unusable.
	 */
	static final Color NG_COLOR = new Color(0xEEEEEE);
	
	private boolean isNG = false;

    /**
     * Symbol outline and its active outline and fill.
     */
    private Polygon inner = new Polygon();
    private Polygon active = new Polygon();
    private Polygon activeFill = new Polygon();

    /**
     * Edge points of the symbol.
     */
    private Point2D.Double[] points = new Point2D.Double[8];

    /**
     * PaintScheme used to fill and outline the symbol.
     */
    private PaintScheme painter = null;


    public static final double defaultAngle = - Math.PI / 2.0;

    public Phenotype() {
        super();
        for(int i = 0 ; i < points.length ; i ++)  {
            points[i] = new Point2D.Double();
        }
    }

    public String getCode(){
        return "PHENOTYPE";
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
        return new Dimension(80, 30);
    }

    /**
     * Tests whether a point lies inside the symbol.
     * @param x x coordinate
     * @param y y coordinate
     * @param kikanFlag true to test against the active outline
     */
    public boolean inShape(double x, double y, boolean kikanFlag) {
        if(kikanFlag) {
            return active.contains(x,y) ;
        }
        else {
            return inner.contains( x,y) ;
        }
    }

    public boolean inInner(double x, double y){
        return inner.contains(x, y);
    }

    /**
     * Example: w=30 and h=40 set the flag, because the top side would run from x+20 back to x+10
     * and cross itself. The edge points come from the same rectangle as the inner polygon. The
     * active polygon is outset 8 horizontally and 4 vertically, and the active fill 3 on every
     * side.
     */
    public void setSymbolBounds(double x, double y, double w, double h) {
        // a symbol not wider than high cannot be drawn as a hexagon
        if(h >= w) {
            isNG = true;
        }
        else {
            isNG = false;
        }
        inner     = createPolygon(x,     y,     w,    h);
        calcPoints(x, y, w, h);
        active    = createPolygon(x - 8, y - 4, w + 16, h + 8);
        activeFill= createPolygon(x - 3, y - 3, w + 6 , h + 6);
    }

    /**
     * Coordinates are truncated toward zero before the polygon is built, so fractional bounds lose
     * their fraction.
     */
    protected Polygon createPolygon(double x, double y, double width, double height) {
        return createPolygon((int)x, (int)y, (int)width, (int)height);
    }
    /**
     * Creates the hexagon outline.
     */
    protected Polygon createPolygon(int x, int y, int width, int height) {
        // Vertices start at the top-left corner and go down the left tip, along the bottom and up
        // the right tip. For x=0, y=0, w=80 and h=30 they are (15,0), (0,15), (15,30), (65,30),
        // (80,15) and (65,0). height/2 is integer division, so h=31 still indents by 15.
        Polygon inner = new Polygon();
        inner.addPoint(x + height/2, y);
        inner.addPoint(x,            y + height/2);
        inner.addPoint(x + height/2, y + height);
        inner.addPoint(x + width - height/2, y + height);
        inner.addPoint(x + width, y + height/2);
        inner.addPoint(x + width - height/2, y);
        return inner;

    }
    /**
     * Computes the edge points: the hexagon corners plus the middles of the top and bottom sides.
     */
    protected void calcPoints(double xD, double yD, double wD, double hD) {
        int x = (int)xD;
        int y = (int)yD;
        int width = (int)wD;
        int height= (int)hD;

        // Slots 0-2 and 4-6 match the polygon vertices in the same order. Slots 3 and 7 are set
        // last because they average the bottom pair (2,4) and the top pair (6,0); for x=0, y=0,
        // w=80 and h=30 they are (40,30) and (40,0).
        points[0].x = x + height/2;  points[0].y = y;
        points[1].x = x;             points[1].y = y + height/2;
        points[2].x = x + height/2;  points[2].y = y + height;
        points[4].x = x + width - height/2; points[4].y = y + height;
        points[5].x = x + width;     points[5].y = y + height/2;
        points[6].x = x + width - height/2; points[6].y = y;
        points[3].x = (points[2].x + points[4].x)/2.0; points[3].y = (points[2].y + points[4].y)/2.0;
        points[7].x = (points[6].x + points[0].x)/2.0; points[7].y = (points[6].y + points[0].y)/2.0;

    }

    /**
     * Integer bounding box of the inner polygon, so for a usable hexagon it equals the truncated
     * rectangle given to setSymbolBounds.
     */
    public Rectangle2D.Double getSymbolBounds(){
        Rectangle rect = inner.getBounds();
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }

    public Rectangle2D.Double getActiveSymbolBounds(){
        Rectangle rect = active.getBounds();
        return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
    }


    /**
     * No active feedback is drawn while the layout is unusable.
     */
    public void drawActiveEdge(Graphics2D g2) {
        if (!isNG){
            g2.draw(active);
        }
    }
    public void fillActiveEdge(Graphics2D g2) {
        if (!isNG){
            g2.fill(activeFill);
        }
    }

    public void drawInner(Graphics2D g2, int colorflg) {
        // With a specified frame color the hexagon is filled with it and outlined, and the method
        // returns before the debug markers; a null color draws nothing. An unusable layout fills
        // the bounding box of the polygon instead and draws no outline.
        if (!isNG){
			if (bPaintSymbolFrameUsingSpecifiedColor){
				if (colorSpecified != null) {
					Color originalColor = g2.getColor();
					g2.setColor(colorSpecified);
					
					g2.fill(inner);
					g2.setColor(originalColor);

					this.painter.drawDefaultColorEdge(g2, inner, colorflg);
				}
				return;
			} else {
	            this.painter.fillPaint(g2, inner, colorflg);
	            this.painter.drawDefaultColorEdge(g2, inner, colorflg);
			}
        }
        else {
            Color originalColor = g2.getColor();
            g2.setColor(NG_COLOR);
            g2.fill(this.inner.getBounds());

            g2.setColor(originalColor);
        }
        if (Preference.isDebug){
            // mark the edge points
            Rectangle2D.Double r = new Rectangle2D.Double();
            for(int i = 0 ; i < points.length ; i ++) {
                r.setFrame(points[i].x - 1, points[i].y - 1 ,2 ,2);
                g2.fill(r);
            }
        }
    }



    public void setPaintScheme(PaintScheme painter) {
        this.painter = painter;
    }

    public PaintScheme getPaintScheme(){
        return this.painter;
    }

	@Override
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		// Positions 0-15 walk the outline from the top-left corner. 0, 4, 8 and 12 are the
		// top-left, top-right, bottom-right and bottom-left vertices, and 6 and 14 are the right
		// and left tips. 1-3 and 9-11 split the top and bottom sides with weights 0.75, 0.5 and
		// 0.25, and 5, 7, 13 and 15 are midpoints of the slanted sides. Index 16 is the centre,
		// and any other index falls back to the position of 15. Corners use r.height * 0.5 without
		// integer division, so for an odd height they can sit half a unit from the polygon
		// vertices.
		Point2D.Double p1, p2;
		Rectangle2D.Double r = getSymbolBounds();		
		
		switch(index) {
			case 0:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y);
				return p1;			
			case 1:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y);
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y);				
				return meanPoint(p1, p2, 0.75);			
			case 2:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y);
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y);				
				return meanPoint(p1, p2, 0.5);			
			case 3:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y);
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y);				
				return meanPoint(p1, p2, 0.25);			
			case 4:
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y);				
				return p2;			
			case 5:
				p1 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y);
				p2 = new Point2D.Double(r.x + r.width, r.y + r.height * 0.5);				
				return meanPoint(p1, p2, 0.5);			
			case 6:
				p2 = new Point2D.Double(r.x + r.width, r.y + r.height * 0.5);				
				return p2;			
			case 7:
				p1 = new Point2D.Double(r.x + r.width, r.y + r.height * 0.5);
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y + r.height);				
				return meanPoint(p1, p2, 0.5);			
			case 8:
				p2 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y + r.height);				
				return p2;			
			case 9:
				p1 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y + r.height);
				p2 = new Point2D.Double(r.x + r.height * 0.5, r.y + r.height);				
				return meanPoint(p1, p2, 0.75);			
			case 10:
				p1 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y + r.height);
				p2 = new Point2D.Double(r.x + r.height * 0.5, r.y + r.height);				
				return meanPoint(p1, p2, 0.5);			
			case 11:
				p1 = new Point2D.Double(r.x + r.width - r.height * 0.5, r.y + r.height);
				p2 = new Point2D.Double(r.x + r.height * 0.5, r.y + r.height);				
				return meanPoint(p1, p2, 0.25);			
			case 12:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y + r.height);
				return p1;			
			case 13:
				p1 = new Point2D.Double(r.x + r.height * 0.5, r.y + r.height);
				p2 = new Point2D.Double(r.x, r.y + r.height * 0.5);				
				return meanPoint(p1, p2, 0.5);			
			case 14:
				p1 = new Point2D.Double(r.x, r.y + r.height * 0.5);
				return p1;			
			case 15:
				p1 = new Point2D.Double(r.x, r.y + r.height * 0.5);
				p2 = new Point2D.Double(r.x + r.height * 0.5, r.y);				
				return meanPoint(p1, p2, 0.5);			
			case 16:
				p1 = new Point2D.Double(r.getCenterX(), r.getCenterY());
				return p1;			
			default:
				p1 = new Point2D.Double(r.x, r.y + r.height * 0.5);
				p2 = new Point2D.Double(r.x + r.height * 0.5, r.y);				
				return meanPoint(p1, p2, 0.5);			
		}
	}

	/**
	 * Built from the inner polygon even when the layout is unusable.
	 */
	public Area getOutterShape(){
		return new Area(this.inner);
	}

	public double getDefaultAngle() {
		return -Math.PI / 2.0;
	}
}
