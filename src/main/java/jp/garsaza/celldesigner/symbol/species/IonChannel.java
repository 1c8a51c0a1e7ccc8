/*
 * Draws an ion-channel species as a wide left rounded rectangle and a fixed 20-unit right one, or
 * as a single rounded rectangle when isInSBGNViewer() is true. setSymbolBounds must run before
 * drawing or hit testing. It lays out the inner shapes, their enlarged active outline (a*) and
 * fill (af*) copies, the whole-symbol rectangle, the edge points and the shade area, and the query
 * and drawing methods only read those fields. The open flag is read only at layout time, so
 * setOpen takes effect on the next setSymbolBounds call. Most query and drawing methods choose
 * between the two-part shapes and innerAll by the SBGN viewer mode.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSbgnViewerSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 * Ion channel species symbol, drawn as two rounded rectangles
 * (a single one in the SBGN viewer).
 */
public class IonChannel extends SpeciesSymbolImpl
	implements SBSymbol, SpeciesSymbol, SpeciesSbgnViewerSymbol, SpeciesShadeSymbol {
	
	public static final String CODENAME = "ION_CHANNEL";
	
	/**
	 * Read by drawInner only in the SBGN viewer mode, where the shade is painted over the fill.
	 */
	private boolean isDrawShade = false;
	
	/**
	 * Bottom quarter of innerAll; null until the first setSymbolBounds call, and rebuilt on each
	 * one.
	 */
	private Area shapeShade = null;
	
    /**
     * Corner arc size of the rounded rectangles.
     */
    private static final double ROUND_RADIUS = 10;
    

    /**
     * Width of the right part.
     */
    private static final double W2 = 20;

    /**
     * Left part and its active outline and fill.
     */
    RoundRectangle2D.Double inner1;
    RoundRectangle2D.Double a1;
    RoundRectangle2D.Double af1;
    /**
     * Right part and its active outline and fill.
     */
    RoundRectangle2D.Double inner2;
    RoundRectangle2D.Double a2;
    RoundRectangle2D.Double af2;
    
    
    /**
     * Whole-symbol frame and rounded outline; both span the full width whatever the open state,
     * and they feed the edge-point computation.
     */
    Rectangle2D.Double rect = null;
    RoundRectangle2D.Double innerAll;
    
    /**
     * Edge points of the symbol.
     */
    Point2D.Double[] points = new Point2D.Double[8];

    /**
     * Whether the channel is open; an open channel has a gap between both parts.
     */
    boolean isOpen = false;

    /**
     * PaintScheme used to fill and outline the symbol.
     */
    private PaintScheme painter = null;


    public static final double defaultAngle = - Math.PI / 2.0;

    public IonChannel() {
        super();
        inner1 = new RoundRectangle2D.Double();
        a1 = new RoundRectangle2D.Double();
        af1 = new RoundRectangle2D.Double();
        
        inner2 = new RoundRectangle2D.Double();
        a2 = new RoundRectangle2D.Double();
        af2 = new RoundRectangle2D.Double();
        
        
        rect = new Rectangle2D.Double();
        innerAll = new RoundRectangle2D.Double();
		
        // Each slot gets a point object up front, so the array handed out by getEdgePoints never
        // holds null entries.
        for(int i = 0 ; i < points.length ; i ++)  {
            points[i] = new Point2D.Double();
        }
    }
    
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * In the SBGN viewer mode getLeftBounds and getRightBounds both return the whole symbol, since
     * there is only one part.
     */
    public Rectangle2D.Double getLeftBounds(){
    	if (isInSBGNViewer()) {
    		return (Rectangle2D.Double) innerAll.getBounds2D();
    	}
		return (Rectangle2D.Double) inner1.getBounds2D();
    }
    /**
     * Always the left part whatever the viewer mode, unlike getLeftBounds.
     */
    public Rectangle2D.Double getModificatinSBGNViewerLeftBounds(){
    	return (Rectangle2D.Double) inner1.getBounds2D();
    }
  public Rectangle2D.Double getRightBounds(){
	  if (isInSBGNViewer()) {
		  return (Rectangle2D.Double) innerAll.getBounds2D();
	  }
	  return (Rectangle2D.Double) inner2.getBounds2D();
    }
    
    public Rectangle2D.Double getModificatinSBGNViewerBounds() {
    	return (Rectangle2D.Double) innerAll.getBounds2D();
    }
    
    public String getCode(){
        return "ION_CHANNEL";
    }

    public int pointsSize() {
        return points.length;
    }


    public Point2D.Double[] getEdgePoints() {
        return points;
    }

    public RoundRectangle2D.Double getInner1() {
		return inner1;
	}

	public RoundRectangle2D.Double getInner2() {
		return inner2;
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
        return new Dimension(80, 40);
    }

    /**
     * Tests whether a point lies inside the symbol.
     * @param x x coordinate
     * @param y y coordinate
     * @param isOuter true to test against the active outline
     */
    public boolean inShape(double x, double y, boolean isOuter) {
        // The outer test uses the active outlines, which extend 4 units beyond each part; in the
        // SBGN viewer a1 alone covers the whole symbol because setSymbolBounds widened it.
        if(isOuter) {
			if (isInSBGNViewer()) {
				return a1.contains(x, y);
			} else {
				if (a1.contains(x, y) || a2.contains(x, y)) {
					return true;
				} else {
					return false;
				}
			}
        } else {
			if (isInSBGNViewer()) {
				return innerAll.contains(x, y);
			} else {
				if (inner1.contains(x, y) || inner2.contains(x, y)) {
					return true;
				} else {
					return false;
				}
			}
        }
    }

    public boolean inInner(double x, double y) {
		if (isInSBGNViewer()) {
			return innerAll.contains(x, y);
		} else {
			if (inner1.contains(x, y) || inner2.contains(x, y)) {
				return true;
			} else {
				return false;
			}
		}
    }

    /**
     * Splits width w into a left part w1 = w - 20 - s and a 20-unit right part, where s is a
     * 20-unit gap when open and 0 when closed, so the total stays w. Example with x=0 and w=80:
     * closed gives a left part 0..60 and a right part 60..80, while open gives a left part 0..40,
     * a gap 40..60 and a right part 60..80.
     */
    public void setSymbolBounds(double x, double y, double w, double h) {
    	double s = 0.0;
        if(isOpen) {
            s = W2;
        }
        double w1 = w - W2 - s;
        inner1.setRoundRect(x, y, w1, h, ROUND_RADIUS, ROUND_RADIUS);
        // The active outline grows by 4 on every side and the active fill by 3, with the corner
        // arcs enlarged to match so the curves stay roughly concentric.
        a1.setRoundRect(x - 4, y - 4, w1 + 8, h + 8, ROUND_RADIUS + 8, ROUND_RADIUS + 8);
        af1.setRoundRect(x - 3, y - 3, w1 + 6, h + 6, ROUND_RADIUS + 6, ROUND_RADIUS + 6);
       
        inner2.setRoundRect(x + w1 + s, y, W2, h, ROUND_RADIUS, ROUND_RADIUS);
        a2.setRoundRect(x + w1 + s - 4, y - 4, W2 + 8, h + 8, ROUND_RADIUS + 8, ROUND_RADIUS +8);
        af2.setRoundRect(x + w1 + s - 3, y - 3, W2 + 6, h + 6, ROUND_RADIUS + 6, ROUND_RADIUS + 6);

      rect.setFrame(x, y, w, h);
      innerAll.setRoundRect(x, y, w, h, ROUND_RADIUS, ROUND_RADIUS);
      
      GUtil2.setEdgePoints(rect, innerAll, points);
		// In the SBGN viewer the single part is the whole symbol, so a1 and af1 are widened from
		// the left part to the full width w, while a2 and af2 keep their two-part layout.
		if (isInSBGNViewer()) {
			a1.setRoundRect(x - 4, y - 4, w + 8, h + 8, ROUND_RADIUS + 8, ROUND_RADIUS + 8);
			af1.setRoundRect(x - 3, y - 3, w + 6, h + 6, ROUND_RADIUS + 6, ROUND_RADIUS + 6);
			
			rect.setFrame(x, y, w, h);
			GUtil2.setEdgePoints(rect, innerAll, points);
		}
      
      	// shade: the bottom quarter of the symbol
        Rectangle2D.Double rectTemp = new Rectangle2D.Double(x, y, w, h * 0.75);
        // Subtracting the top 75% of the frame from innerAll leaves a band of height h/4 that
        // keeps the bottom rounded corners; for y=0 and h=40 that band is 30..40.
        shapeShade = new Area(innerAll);
        Area areaTwo = new Area(rectTemp);
        shapeShade.subtract(areaTwo);
    }

    /**
     * Integer bounds of innerAll in the SBGN viewer. Otherwise the bounds run from the left edge
     * of inner1 to the right edge of inner2, which equals the w given to setSymbolBounds whether
     * or not the gap is open (60+20 or 40+20+20 for w=80).
     */
    public Rectangle2D.Double getSymbolBounds(){
		if (isInSBGNViewer()) {
			Rectangle rect = innerAll.getBounds();
			return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
		}
        return new Rectangle2D.Double(inner1.getX(),
                                      inner1.getY(),
                                      inner2.getX() - inner1.getX() + inner2.getWidth(),
                                      inner1.getHeight());
    }

    /**
     * Spans from the left edge of a1 to the right edge of a2; with both outset by 4 this is w+8
     * wide and h+8 high.
     */
    public Rectangle2D.Double getActiveSymbolBounds(){
        return new Rectangle2D.Double(a1.getX(),
                                      a1.getY(),
                                      a2.getX() - a1.getX() + a2.getWidth(),
                                      a1.getHeight());
    }

    public void drawActiveEdge(Graphics2D g2) {
        g2.draw(a1);
		if (!isInSBGNViewer()) {
        	g2.draw(a2);
		}
    }
    public void fillActiveEdge(Graphics2D g2) {
        g2.fill(af1);
		if (!isInSBGNViewer()) {
        	g2.fill(af2);
		}
    }

    public void drawInner(Graphics2D g2, int colorflg) {
		// With a specified frame color the parts are filled with that color and outlined, then the
		// method returns before the shade and the debug markers; if the color is null nothing is
		// drawn.
		if (bPaintSymbolFrameUsingSpecifiedColor){
			if (colorSpecified != null) {
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				
				if (isInSBGNViewer()) {
					g2.fill(innerAll);
				} else {
					g2.fill(inner1);
					g2.fill(inner2);
				}
				g2.setColor(originalColor);

				if (isInSBGNViewer()) {
					this.painter.drawDefaultColorEdge(g2, innerAll, colorflg); 	
				} else {
					this.painter.drawDefaultColorEdge(g2, inner1, colorflg); 	
					this.painter.drawDefaultColorEdge(g2, inner2, colorflg); 	
				}
			}
			return;
		} else {
            if (isInSBGNViewer()) {
            	this.painter.fillPaint(g2, innerAll, colorflg);
            } else {
            	this.painter.fillPaint(g2, inner1, colorflg);
            	this.painter.fillPaint(g2, inner2, colorflg);
            }

			// The shade is painted after the fill and before the outline so that the edge stays on
			// top of it.
			if (isInSBGNViewer()) {
				if (isDrawShade) {
					Color colorBak = g2.getColor();
					g2.setColor(SHADE_COLOR);
					g2.fill(shapeShade);
					g2.setColor(colorBak);
				}
				this.painter.drawDefaultColorEdge(g2, innerAll, colorflg); 	
			}
			else {
				this.painter.drawDefaultColorEdge(g2, inner1, colorflg); 	
				this.painter.drawDefaultColorEdge(g2, inner2, colorflg); 	
			}  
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

		// Takes the base link position on the symbol bounds and moves indices 0, 4, 8 and 12 one
		// unit diagonally: 0 by (+1,+1), 4 by (-1,+1), 8 by (-1,-1) and 12 by (+1,-1). Every other
		// index is returned unchanged.
		Point2D.Double p = getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
		// move the corner positions slightly inwards
		switch (index) {
		case 0:
			p.x += 1.0;
			p.y += 1.0;
			break;
		case 4:
			p.x -= 1.0;
			p.y += 1.0;
			break;
		case 8:
			p.x -= 1.0;
			p.y -= 1.0;
			break;
		case 12:
			p.x += 1.0;
			p.y -= 1.0;
			break;
		default:
			break;
        }

		return p;


    }

	public void setIsDrawShade(boolean isDrawShade) {
		this.isDrawShade = isDrawShade;
	}

	public boolean isDrawShade() {
		return this.isDrawShade;
	}
	 /**
	  * Outside the SBGN viewer the shape is built from the bounding rectangles of the two parts
	  * rather than from their rounded outlines.
	  */
	 public Area getOutterShape(){
	    if (isInSBGNViewer()) {
	    	return new Area(innerAll);
	    } else {
	    	return new Area(GUtil.union (inner1.getBounds2D(),inner2.getBounds2D()));
	    }
	  
	  }

		public double getDefaultAngle() {
			return -Math.PI / 2.0;
		}
}
