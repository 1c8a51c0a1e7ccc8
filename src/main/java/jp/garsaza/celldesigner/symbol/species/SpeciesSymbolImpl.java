/*
 * Maps a species symbol's bounding rectangle to 17 link anchor points and draws them, and holds
 * per-symbol paint and viewer flags. Subclasses supply the rectangle through getSymbolBounds() and
 * the protein test behind isActivable. A GLinkPositionInfo position is first translated by
 * ShapeUtil to an internal index, then turned into a point on the current bounds. The instance
 * anchor array is built through the overridable per-index method, so a subclass that overrides it
 * changes both lookups and drawn anchors.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.garsaza.celldesigner.SpeciesSymbol;

public abstract class SpeciesSymbolImpl implements SpeciesSymbol {

	/**
	 * Stored with its color; defaults to false and white until a setter changes them.
	 */
	protected boolean bPaintSymbolFrameUsingSpecifiedColor = false;
	protected Color colorSpecified = Color.WHITE;
	
	private boolean isInSBGNViewer = false;


    /**
     * Indices 0..15 run clockwise around the frame starting at the top-left corner; 16 is the center.
     */
    public static Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(Rectangle2D.Double r, int index) {
    	double cx = r.getCenterX();
    	double cy = r.getCenterY();
    	double x = r.x;
    	double y = r.y;
    	double w = r.width;
    	double h = r.height;
    	
    	Point2D.Double p = new Point2D.Double();
    	// An index outside 0..16 matches no case, so the point stays at (0,0). Example: bounds
    	// (10,20,40,80) and index 5 give x=10+40=50, y=20+80/4=40.
    	switch (index) {
    	case 0: p.x=x; p.y=y; break;		// top-left
    	case 1: p.x = x + w/4; p.y=y; break;
    	case 2: p.x = x + w/2; p.y=y; break;
    	case 3: p.x = x + w*3f/4; p.y=y; break;
    	case 4: p.x=x+w; p.y=y; break;	// top right
    	case 5: p.x=x+w; p.y=y+h/4;break;
    	case 6: p.x=x+w; p.y=y+h/2;break;
    	case 7: p.x=x+w; p.y=y+3.0*h/4;break;
    	case 8: p.x=x+w; p.y=y+h;break;	// bottom-right
    	case 9: p.x=x + w*3f/4; p.y=y+h; break;
    	case 10: p.x=x + w/2; p.y=y+h; break;
    	case 11: p.x=x + w/4; p.y=y+h; break;
    	case 12: p.x=x; p.y=y+h; break;	// bottom-left
    	case 13: p.x=x; p.y=y+3.0*h/4;break;
    	case 14: p.x=x; p.y=y+h/2;break;
    	case 15: p.x=x; p.y=y+h/4;break;
    	case 16: p.x = cx; p.y = cy; break;
    	}
    	return p;
    }
    
    /**
     * Reads the bounds on every call, so the point follows later moves or resizes.
     */
    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
    	return getCoordinatesOfLinkPositionByInternalIndex(this.getSymbolBounds(), index);
    }
    
    public static Point2D.Double[] setupLinkAnchorCoordStatic(Rectangle2D.Double r) {
    	// Sixteen frame points plus the center at index 16.
    	Point2D.Double[] array = new Point2D.Double[17];
    	for (int i = 0; i < array.length; ++i) {
    		array[i] = getCoordinatesOfLinkPositionByInternalIndex(r, i); 
    	}
    	return array;
    }
    
    public static void drawLinkAnchorsStatic(Graphics2D g2, GLinkPositionInfo lpi, Point2D.Double[] anchorCoords, boolean drawOnlyActive) {
    	// A null info falls back to raw position 16, the center, and still goes through the
    	// ShapeUtil translation.
    	int activeLinkAnchor = lpi==null ? 16 : lpi.getPosition();
    	int index = ShapeUtil.translateGLinkPositionToIndex(activeLinkAnchor);
    	ShapeUtil.drawLinkAnchorsWithIndexStatic(g2, index, anchorCoords, drawOnlyActive);
    }
    
    public void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi,
    		boolean drawOnlyActive) {

    	Point2D.Double[] array = setupLinkAnchorCoord();
    	drawLinkAnchorsStatic(g2, lpi, array, drawOnlyActive);
    }

    /**
     * Sines of 22.5, 45 and 67.5 degrees, kept for subclasses; nothing in this class reads them.
     */
    protected static final double sin_225 = Math.sin(22.5f/180f*Math.PI);
	protected static final double sin_45 = Math.sin(45f/180f*Math.PI);
	protected static final double sin_675 = Math.sin(67.5f/180f*Math.PI);

    
    public Point2D.Double[] setupLinkAnchorCoord() {
    	Point2D.Double[] array = new Point2D.Double[17];
    	for (int i = 0; i < array.length; ++i) {
    		array[i] = getCoordinatesOfLinkPositionByInternalIndex(i); 
    	}
    	return array;
    }

    /**
     * 
     * @param lpi
     * @throws UnsupportedOperationException when position is center
     */
    public final Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
    	int ii = lpi.getPosition();
    	// The raw center position is rejected before translation; a null lpi already fails with
    	// NullPointerException on the line above.
    	if (ii == 16) throw new UnsupportedOperationException();
    	int index = ShapeUtil.translateGLinkPositionToIndex(ii);
    	return getCoordinatesOfLinkPositionByInternalIndex(index);
    }
    

    
    /**
     * Ratio weights p1: 1 gives p1, 0 gives p2. Example: p1=(0,0), p2=(8,4), ratio 0.25 gives
     * (6,3).
     */
    protected Point2D.Double meanPoint(Point2D.Double p1, Point2D.Double p2, double ratio) {
    	double x = p1.x*ratio + p2.x * (1 - ratio);
    	double y = p1.y*ratio + p2.y * (1 - ratio);
    	return new Point2D.Double(x,y);
    }
    
	/**
	 * True exactly when the symbol reports itself as a protein.
	 */
	public boolean isActivable() {
		return isProtein();
	}

	public boolean isPaintSymbolFrameUsingSpecifiedColor() {
		return bPaintSymbolFrameUsingSpecifiedColor;
	}

	public void setPaintSymbolFrameUsingSpecifiedColorFlg(boolean flg) {
		bPaintSymbolFrameUsingSpecifiedColor = flg;
	}

	public Color getUserSpecifiedColor() {
		return colorSpecified;
	}

	public void setUserSpecifiedColor(Color clor) {
		colorSpecified = clor;
	}

	public void setIsInSBGNViewer(boolean flag) {
		isInSBGNViewer = flag;
	}

	public boolean isInSBGNViewer() {
		return isInSBGNViewer;
	}
}
