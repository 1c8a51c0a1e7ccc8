/*
 * Models a rectangular text box on a layer that can point at a target with a triangle.
 * setSymbolBounds copies one frame into inner, activeBounds, activeFillBounds and rect, then
 * rebuilds the eight edge points from rect. Hit tests, edge drawing and the triangle all read
 * these. fillActiveEdge writes the triangle's vertices into the shared x and y arrays, and
 * getSymbolBounds2 reads them back, so that method reflects the triangle from the latest fill, or
 * all zeros before any fill.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;

public class LayerTextSymbol extends LayerSpeciesSymbolImpl   implements SBSymbol, LayerSpeciesSymbol {

    public static final String CODENAME = "LAYER_TEXT";

    Rectangle2D.Double inner;
    Rectangle2D.Double activeBounds;
    Rectangle2D.Double activeFillBounds;
    Rectangle2D.Double rect = null;

    /**
     * Filled by calcPoints, clockwise from the top-left: 0 top-left, 1 top middle, 2 top-right, 3
     * right middle, 4 bottom-right, 5 bottom middle, 6 bottom-left, 7 left middle.
     */
    Point2D.Double[] points = new Point2D.Double[8];

    private PaintScheme painter = null;
    /**
     * The target is kept in whole pixels; getSymbolBounds2 includes it whether or not
     * isExistTarget is set.
     */
    private int target_x;
    private int target_y;
    private boolean isExistTarget;// something is targeted by this LayerTextSymbol

    private Color fontColor;

    public static final Color LayerTextDefaultColor = new Color( 0, 0, 0, 255 );

	public void setTargetPosition(int x, int y) {
		this.target_x = x;
		this.target_y = y;
	} 
	public boolean isExistTarget() {
		return isExistTarget;
	}
	public void setIsExistTarget(boolean b) {
		this.isExistTarget = b;
	}

    public LayerTextSymbol() {
		super();
    	inner = new Rectangle2D.Double();
    	activeBounds = new Rectangle2D.Double();
    	activeFillBounds = new Rectangle2D.Double();
    	rect = new Rectangle2D.Double();
    	
        
                // Each slot gets its own object so calcPoints can update it in place;
                // getEdgePoints hands out this same array, so callers see later updates.
                for ( int i = 0; i < points.length; i++ ) {
                    points[i] = new Point2D.Double();
        }
        fontColor = LayerTextDefaultColor;
    }

    public String getCode() {
        return CODENAME;
    }

    /**
     * Since points is edge point of this symbol,
     * it uses for unconditionally decision of handle location
     * when changing symbols of *ReactionSymbol etc.
     */
    public int pointsSize() {
        return points.length;
    }

    /**
     * Since points is edge point of this symbol,
     * it uses for unconditionally decision of handle location
     * when changing symbols of *ReactionSymbol etc.
     */
    public Point2D.Double[] getEdgePoints() {
        return points;
    }

    private void calcPoints() {
        // Example: rect (10,10,70,25) gives centre (45,22.5), points[2] = (80,10) and points[4] =
        // (80,35).
        double cx = rect.x + rect.width / 2.0;
        double cy = rect.y + rect.height / 2.0;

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

    /**
     * It returns defaultsize of this symbol.
     *
     * @return defaultsize of this symbol
     */
    public Dimension defaultSize() {
        return new Dimension( 70, 25 );
    }

    public boolean inShape(double x, double y, boolean isActive) {
        if (isActive) {
            // setSymbolBounds gives activeBounds the same frame as inner, so both branches
            // currently test the same rectangle.
            return activeBounds.contains(x, y);
        } else {
            //includes the inner of this symbol only if activeEdge is invisible.
            return inner.contains(x, y);
        }
    }

    public boolean inInner(double x, double y) {
        return inner.contains(x, y);
    }

    /**
     * inner rect
     * @param x inner x
     * @param y inner y
     * @param w inner width
     * @param h inner height
     */
    public void setSymbolBounds(double x, double y, double w, double h) {
        inner.setFrame(x, y, w, h);
        // The zero offsets leave the active and fill frames identical to inner.
        activeBounds.setFrame(x - 0.0, y - 0.0,
                w + 0.0, h + 0.0);
        activeFillBounds.setFrame(x - 0.0, y - 0.0,
                w + 0.0, h + 0.0);

        rect.setFrame( x, y, w, h );
        // calcPoints reads rect, so it must run after rect is set.
        calcPoints();
    }

    public Rectangle2D.Double getSymbolBounds() {
        return new Rectangle2D.Double(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight());
    }

    /**
    * Bounds of the symbol, including the pointer triangle and its target point.
    */
    public Rectangle2D.Double getSymbolBounds2() {
        double minx = 0; double miny = 0; double maxx = 0; double maxy = 0;
        for(int i=0;i<x.length;i++) {
            int temp = x[i];
            // The first element seeds minx, because the starting 0 would otherwise undercut
            // positive coordinates; maxx still starts at 0, so the maximum is never below 0.
            if(minx==0 && i==0) minx = temp;
            else if(minx > temp) minx = temp;
            if(maxx < temp) maxx = temp;
        }
        for(int i=0;i<y.length;i++) {
            int temp = y[i];
            if(miny==0 && i==0) miny = temp;
            else if(miny > temp) miny = temp;
            if(maxy < temp) maxy = temp;
        }
        Rectangle2D.Double temp = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
        // Widens the triangle's box to take in the target point as well.
        if(minx > target_x) minx = target_x;
        if(miny > target_y) miny = target_y;
        if(maxx < target_x) maxx = target_x;
        if(maxy < target_y) maxy = target_y;

        temp = GUtil.union(new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny), temp);
      // Example: inner (10,10,70,25), target (100,50), base on the bottom edge gives triangle x
      // 10..100 and y 35..50; the union with inner is (10,10,90,40).
      return GUtil.union(new Rectangle2D.Double(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight()), temp);
    }

    public Rectangle2D.Double getActiveSymbolBounds() {
        return new Rectangle2D.Double(activeBounds.getX(), activeBounds.getY(),
                activeBounds.getWidth(), activeBounds.getHeight());
    }

    public void drawActiveEdge( Graphics2D g2 ) {
          g2.draw( activeBounds );
      }

    /**
     * Triangle vertices: index 2 is the apex at the target, and 0 and 1 are the base on the side
     * of the box facing the target.
     */
    int[] x = new int[3];
    int[] y= new int[3];

    public void fillActiveEdge( Graphics2D g2 ) {

            // The half-alpha composite is only for this highlight; the saved one is put back
            // before returning.
            final Composite backupComp = g2.getComposite();
            AlphaComposite alphaComp2 =
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5F);
            g2.setComposite(alphaComp2);

                g2.fill(activeFillBounds);
            if(isExistTarget) {

                    x[2]= target_x;
                    y[2]= target_y;

                // Target above the top edge: the base is the top edge. With the example box
                // (10,10,80,35), target (100,50) fails this test and the next, because 35 < 50,
                // and lands in the bottom-edge case.
                if((int)points[0].y > target_y) {
                    x[0]= (int)points[0].x;
                    y[0]= (int)points[0].y;
                    x[1]= (int)points[2].x;
                    y[1]= (int)points[0].y;
                } else if((int)points[0].y <= target_y && (int)points[0].x <= target_x && (int)points[4].y >= target_y) {
                    x[0]= (int)points[2].x;
                    y[0]= (int)points[0].y;
                    x[1]= (int)points[2].x;
                    y[1]= (int)points[4].y;
                } else if((int)points[4].y < target_y) {
                    x[0]= (int)points[0].x;
                    y[0]= (int)points[4].y;
                    x[1]= (int)points[2].x;
                    y[1]= (int)points[4].y;
                } else {
                    x[0]= (int)points[0].x;
                    y[0]= (int)points[0].y;
                    x[1]= (int)points[0].x;
                    y[1]= (int)points[4].y;
                }

                    // The white fill and black outline are both drawn at half alpha; the colour is
                    // left black afterwards.
                    g2.setColor(Color.white);
                    g2.fillPolygon(x, y, 3);
                    g2.setColor(Color.BLACK);
                    g2.drawPolygon(x, y, 3);
            }
            g2.setComposite(backupComp);
    }

    public void drawInner( Graphics2D g2, int colorflg ) {

        // setPaintScheme must have been called first, since painter starts as null. The fill is
        // drawn before the edge so the edge stays on top.
        painter.fillPaint( g2, this.inner, colorflg );

        // draw edge
        painter.drawDefaultColorEdge(g2, this.inner, colorflg );

        if ( Preference.isDebug ) {
        		// Debug markers are 2 by 2 squares centred on each edge point; this local rect
        		// shadows the field.
        		Rectangle2D.Double rect = new Rectangle2D.Double();
                    for ( int i = 0; i < points.length; i++ ) {
                            rect.setFrame( points[i].x-1, points[i].y-1, 2, 2 );
                g2.fill( rect );
                }
        }
    }

    public void setPaintScheme( PaintScheme painter ) {
        this.painter = painter;
    }

    public PaintScheme getPaintScheme() {
        return this.painter;
    }
	/**
	 * Returns the fontColor.
	 * @return Color
	 */
	public Color getFontColor() {
		return fontColor;
	}

	/**
	 * Sets the fontColor.
	 * @param fontColor The fontColor to set
	 */
	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}	
	
	public Point2D.Double getTargetPoint() {
		// Returns a fresh point, so changing it does not move the target.
		return new Point2D.Double(target_x, target_y);
	}
}
