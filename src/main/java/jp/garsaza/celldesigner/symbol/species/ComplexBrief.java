package jp.garsaza.celldesigner.symbol.species;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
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

/**
 * It represents "Complex (default)(Brief)".
 */
public class ComplexBrief extends SpeciesSymbolImpl
								implements SBSymbol,SpeciesSymbol,SpeciesSbgnViewerSymbol,SpeciesShadeSymbol{

	/** The code name that represents this class.*/
	public static final String CODENAME= "COMPLEX_PACKED";
	private boolean isDrawShade = false;
	private Area shapeShade = null;
	
	/** It's a parameter to describe the arc of a corner of this symbol.*/
	static final double ROUND_RADIUS = 5.0;
	/** The outer rectangle where this symbol lies. */
	Polygon body;
	/** The shape of the effective zone of mouse-cursor. */
	Polygon activeOutline;
	Polygon activeFill;
	Polygon innerRect;
	Rectangle2D.Double rect = null;
	Point2D.Double[] points = new Point2D.Double[8];
	/** It is a width of an effective zone of mouse event.*/
	private static final double B = 4.0;  

	private PaintScheme painter = null;
	/** It's a default angle of this symbol.*/
	public final static double defaultAngle = -Math.PI / 2;
	public static final float PATTERN_BREIF_VIEW[] = {2.0f,4.0f,2.0f,4.0f};
	public static BasicStroke STROKE_BREIF_VIEW = 
		    new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,10.0f, PATTERN_BREIF_VIEW , 0.0f);

	public ComplexBrief(){
		super();
		body = new Polygon();
		activeOutline = new Polygon();
		activeFill = new Polygon();
		innerRect = new Polygon();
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
		return new Dimension(80,60);
	}
	public boolean inShape(double x, double y,boolean isActive){
		if (isActive) {
			//			旧symbolの二重構造化
			if (isInSBGNViewer()) {
				return body.contains(x,y);
			}
			// --end
			return activeOutline.contains(x,y);
		} else {
			return body.contains(x,y);
		}
	}
	public boolean inInner(double x, double y) {
		return body.contains(x,y);
	}

	/**
	 * Builds the eight corners of a rectangle whose four corners are cut off by ROUND_RADIUS on
	 * each axis, in clockwise order from the left edge's top end. Every polygon below keeps that
	 * order, so index 0 is always the left edge, 1 the top edge, 3 the right edge and 6 the bottom
	 * edge. getSymbolBounds and getActiveSymbolBounds rely on those indices. Coordinates are
	 * truncated to int, so a bounds at x=10.9 becomes 10.
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		Point2D.Double point1, point2, point3, point4, point5, point6, point7, point8;
		point1 = new Point2D.Double(x,			y + ROUND_RADIUS);
		point2 = new Point2D.Double(x + ROUND_RADIUS,		y);
		point3 = new Point2D.Double(x + w - ROUND_RADIUS,	y);
		point4 = new Point2D.Double(x + w,	y + ROUND_RADIUS);
		point5 = new Point2D.Double(x + w,	y + h - ROUND_RADIUS);
		point6 = new Point2D.Double(x + w - ROUND_RADIUS,	y + h);
		point7 = new Point2D.Double(x + ROUND_RADIUS,		y + h);
		point8 = new Point2D.Double(x,			y + h - ROUND_RADIUS);

		body.reset();
		body.addPoint((int)point1.x, (int)point1.y);
		body.addPoint((int)point2.x, (int)point2.y);
		body.addPoint((int)point3.x, (int)point3.y);
		body.addPoint((int)point4.x, (int)point4.y);
		body.addPoint((int)point5.x, (int)point5.y);
		body.addPoint((int)point6.x, (int)point6.y);
		body.addPoint((int)point7.x, (int)point7.y);
		body.addPoint((int)point8.x, (int)point8.y);

		activeOutline.reset();
		// activeOutline pushes each edge outward by B (4), giving a hit zone 4 pixels wider on
		// every side than the body. For example, with x=0 the left edge moves to -4.
		activeOutline.addPoint((int)(point1.x-B), (int)point1.y);
		activeOutline.addPoint((int)point2.x, (int)(point2.y-B));
		activeOutline.addPoint((int)point3.x, (int)(point3.y-B));
		activeOutline.addPoint((int)(point4.x+B), (int)point4.y);
		activeOutline.addPoint((int)(point5.x+B), (int)point5.y);
		activeOutline.addPoint((int)point6.x, (int)(point6.y+B));
		activeOutline.addPoint((int)point7.x, (int)(point7.y+B));
		activeOutline.addPoint((int)(point8.x-B), (int)point8.y);

		// activeFill sits between the body and activeOutline, at three quarters of B (3 pixels)
		// outside each edge.
		activeFill.reset();
		activeFill.addPoint((int)(point1.x-B*0.75), (int)point1.y);
		activeFill.addPoint((int)point2.x, (int)(point2.y-B*0.75));
		activeFill.addPoint((int)point3.x, (int)(point3.y-B*0.75));
		activeFill.addPoint((int)(point4.x+B*0.75), (int)point4.y);
		activeFill.addPoint((int)(point5.x+B*0.75), (int)point5.y);
		activeFill.addPoint((int)point6.x, (int)(point6.y+B*0.75));
		activeFill.addPoint((int)point7.x, (int)(point7.y+B*0.75));
		activeFill.addPoint((int)(point8.x-B*0.75), (int)point8.y);

		// innerRect is the body shrunk inward by B on every side; drawInner traces it with the
		// dashed brief-view stroke.
		innerRect.reset();
		innerRect.addPoint((int)(point1.x+B), (int)point1.y);
		innerRect.addPoint((int)point2.x, (int)(point2.y+B));
		innerRect.addPoint((int)point3.x, (int)(point3.y+B));
		innerRect.addPoint((int)(point4.x-B), (int)point4.y);
		innerRect.addPoint((int)(point5.x-B), (int)point5.y);
		innerRect.addPoint((int)point6.x, (int)(point6.y-B));
		innerRect.addPoint((int)point7.x, (int)(point7.y-B));
		innerRect.addPoint((int)(point8.x+B), (int)point8.y);
//		旧symbolの二重構造化
		if (isInSBGNViewer()) {
			activeOutline.reset();
			activeOutline.addPoint((int)point1.x, (int)point1.y);
			activeOutline.addPoint((int)point2.x, (int)point2.y);
			activeOutline.addPoint((int)point3.x, (int)point3.y);
			activeOutline.addPoint((int)point4.x, (int)point4.y);
			activeOutline.addPoint((int)point5.x, (int)point5.y);
			activeOutline.addPoint((int)point6.x, (int)point6.y);
			activeOutline.addPoint((int)point7.x, (int)point7.y);
			activeOutline.addPoint((int)point8.x, (int)point8.y);

			activeFill.reset();
			activeFill.addPoint((int)point1.x, (int)point1.y);
			activeFill.addPoint((int)point2.x, (int)point2.y);
			activeFill.addPoint((int)point3.x, (int)point3.y);
			activeFill.addPoint((int)point4.x, (int)point4.y);
			activeFill.addPoint((int)point5.x, (int)point5.y);
			activeFill.addPoint((int)point6.x, (int)point6.y);
			activeFill.addPoint((int)point7.x, (int)point7.y);
			activeFill.addPoint((int)point8.x, (int)point8.y);
		}
		// -- end
		
		// Shade area: the part of the body below its upper three quarters
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		// The shade is the body minus its upper 75 percent; with h=60 it covers the bottom 15
		// pixels. It is rebuilt on every call, so it always matches the last bounds.
		shapeShade = new Area(body);
		Area areaTwo = new Area(rectTemp);
		
		shapeShade.subtract(areaTwo);
		
		
		rect.setFrame(x, y, w, h);
		// points is filled in place, so callers holding the array returned by getEdgePoints see
		// the new values.
		GUtil2.setEdgePoints(rect, body, points);
	}
	/**
	 * Reads the bounds back from the polygon. x comes from point 1 (left edge) and y from point 2
	 * (top edge); width spans indices 0 to 3 and height spans indices 1 to 6. The result is
	 * therefore the int-truncated rectangle, not the exact doubles passed to setSymbolBounds.
	 */
	public Rectangle2D.Double getSymbolBounds() {
		double	x		= (double)body.xpoints[0],
				y		= (double)body.ypoints[1],
				width	= (double)(body.xpoints[3] - body.xpoints[0]),
				height	= (double)(body.ypoints[6] - body.ypoints[1]);
		return new Rectangle2D.Double(x, y, width, height);
	}
	public Rectangle2D.Double getActiveSymbolBounds() {
		// Height is taken from index 1 (top edge) down to index 6 (bottom edge), the full
		// top-to-bottom span.
		double	x		= activeOutline.xpoints[0],
				y		= activeOutline.ypoints[1],
				width	= activeOutline.xpoints[3] - activeOutline.xpoints[0],
				height	= activeOutline.ypoints[6] - activeOutline.ypoints[1];
//		旧symbolの二重構造化
		if (isInSBGNViewer()) {
			x = body.xpoints[0];
			y = body.ypoints[1];
			width = body.xpoints[3] - body.xpoints[0];
			height = body.ypoints[6] - body.ypoints[1];
		}
		// --end
		return new Rectangle2D.Double(x, y, width, height);
	}
	public void drawActiveEdge(Graphics2D g2) {
		// 旧symbolの二重構造化
		if (isInSBGNViewer()) {
			return;
		}
		// --end
		g2.draw(activeOutline);
	}

	public void fillActiveEdge(Graphics2D g2){		
		// 旧symbolの二重構造化
		if (isInSBGNViewer()) {
			return;
		}
		// --end
		g2.fill(activeFill);
	}

	public void drawInner(Graphics2D g2, int colorflg){
		// With a specified frame color the body is filled in that color and outlined, then the
		// method returns; the shade and the dashed inner rectangle are skipped. If the color is
		// null, nothing is drawn at all.
		if (this.bPaintSymbolFrameUsingSpecifiedColor) {
			if (this.colorSpecified!=null) {
				Color originalColor = g2.getColor();
				g2.setColor(this.colorSpecified);
				g2.fill(body);
				g2.setColor(originalColor);
				painter.drawDefaultColorEdge(g2,body,colorflg);
			}
			return;
		}
		// painter must have been set through setPaintScheme before drawing.
		painter.fillPaint(g2,body,colorflg);
//		旧symbolの二重構造化
		if (isInSBGNViewer()&&isDrawShade) {
			Color colorBak = g2.getColor();
			g2.setColor(SHADE_COLOR);
			g2.fill(shapeShade);
			g2.setColor(colorBak);
		}
		// --end
		painter.drawDefaultColorEdge(g2,body,colorflg);
		Stroke original = g2.getStroke();
		g2.setStroke(STROKE_BREIF_VIEW);
		g2.draw(innerRect);
		g2.setStroke(original);
		if (Preference.isDebug) {
//			 for debug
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

		// Corner link positions 0, 4, 8 and 12 are pulled 2.5 pixels inward on both axes, toward
		// the centre of the rounded corners. All other indices are used as the superclass computes
		// them.
		Point2D.Double p = super.getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(),linkPositionIndex);
		double margin = 2.5;
		switch(linkPositionIndex) {
		case 0:
			p.x += margin;
			p.y += margin;
			break;
		case 4:
			p.x -= margin;
			p.y += margin;
			break;
		case 8:
			p.x -= margin;
			p.y -= margin;
			break;
		case 12:
			p.x += margin;
			p.y -= margin;
			break;
		default:
			break;
		}
		return p;
		
	}

	@Override
	public boolean isActivable() {
		return true;
	}

	//----------------------------------------------------------------//
	// Additional code for SBGNViewer                                 //
	//----------------------------------------------------------------//

	/**
	 * Set whether shadow or not 
	 * @param isDrawShade
	 */
	public void setIsDrawShade(boolean isDrawShade) {
		this.isDrawShade = isDrawShade;
	}
	
	/**
	 * Return whether to draw a shadow or not
	 * @return whether to draw a shadow or not
	 */
	public boolean isDrawShade() {
		return this.isDrawShade;
	}
	
	public java.awt.geom.Area getOutterShape() {
		java.awt.geom.Area area = new java.awt.geom.Area(body);
		return area;
	}

	@Override
	public double getDefaultAngle() {
		return defaultAngle;
	}
	
}
