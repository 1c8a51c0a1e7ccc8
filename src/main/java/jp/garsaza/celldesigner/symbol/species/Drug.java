/*
 * Draws a drug species as a capsule: two concentric pairs of half-ellipse arcs, joined by
 * horizontal lines. The outer pair gives the outline and the inner pair a second stroke.
 * setSymbolBounds must run before any drawing, hit test or anchor lookup, because it lays out
 * every arc, line and rectangle field and fills the seventeen link positions in pos, which hold
 * nulls until then. drawInner fills the outer outline through the PaintScheme given to
 * setPaintScheme, may overlay the precomputed shade, and strokes all eight arc and line edges.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 *
 *  This class describes a species drug(GUI element) shape.
 *
 */

public class Drug extends SpeciesSymbolImpl
	implements SBSymbol, SpeciesSymbol, SpeciesShadeSymbol {
	public final static String CODENAME = "DRUG";

	/**
	 * The shade overlay is drawn only when this is set and the symbol is in the SBGN viewer; see
	 * drawInner.
	 */
	private boolean isDrawShade = false;

	/** drug parameters  */

	Arc2D.Double lepOut = new Arc2D.Double();
	/**
	 * lepOut and repOut are the outer left and right half-ellipses, and lepIn and repIn are the
	 * same ellipses shrunk by 4 on every side, so each pair shares a centre.
	 */
	Arc2D.Double lepIn = new Arc2D.Double();
	Arc2D.Double repOut = new Arc2D.Double();
	Arc2D.Double repIn = new Arc2D.Double();

	/**
	 * line1 and line2 join the outer arcs' top ends and bottom ends; line3 and line4 do the same
	 * for the inner arcs, 4 pixels further in.
	 */
	Line2D.Double line1 = new Line2D.Double();
	Line2D.Double line2 = new Line2D.Double();
	Line2D.Double line3 = new Line2D.Double();
	Line2D.Double line4 = new Line2D.Double();

	Rectangle2D.Double outRect = new Rectangle2D.Double();
	Rectangle2D.Double inRect = new Rectangle2D.Double();

	/**
	 * inner holds the bounds as given; active and activeFill are that frame grown by 4 and 3
	 * pixels per side, used for the selection outline and its fill.
	 */
	Rectangle2D.Double inner = new Rectangle2D.Double();
	Rectangle2D.Double active = new Rectangle2D.Double();
	Rectangle2D.Double activeFill = new Rectangle2D.Double();
	Rectangle2D.Double rect = null;

	/**
	 * getEdgePoints hands out this live array, not a copy.
	 */
	Point2D.Double  points[] = new Point2D.Double[8];
	/** link position */
        Point2D.Double pos[] = new Point2D.Double[17];

	/** fill color */
	private PaintScheme painter = null;

	/**
	 * Each edge point slot gets its own object so the array never holds nulls; pos stays empty
	 * until setSymbolBounds.
	 */
	public Drug() {
		rect = new Rectangle2D.Double();
		for (int i = 0; i < points.length; i++)
			points[i] = new Point2D.Double();
	}

	/** get the link anchors */
	private void getAnchor(Point2D.Double[] pos){
		/** up anchor */
		pos[0] = new Point2D.Double(line1.x1, line1.y1);
		// The top row pos[0] to pos[4] splits line1 into quarters from its left end to its right
		// end; with x=0, w=80 line1 runs from 16 to 64, giving 16, 28, 40, 52, 64.
		pos[1] = new Point2D.Double(line1.x1+(line1.x2-line1.x1)/4,
			line1.y1);
		pos[2] = new Point2D.Double(line1.x1+(line1.x2-line1.x1)/2,
			line1.y1);
		pos[3] = new Point2D.Double(line1.x1+(line1.x2-line1.x1)*3/4,
			line1.y1);
		pos[4] = new Point2D.Double(line1.x2, line1.y2);
		/** down anchor */
		pos[12] = new Point2D.Double(line2.x1, line2.y1);
                // The bottom row is numbered right to left, so pos[8] is line2's right end and
                // pos[12] its left end; with the arcs filling 5 to 7 and 13 to 15, the indices run
                // clockwise round the symbol, and 16 is the centre.
                pos[11] = new Point2D.Double(line2.x1+(line2.x2-line2.x1)/4,
                        line2.y1);
                pos[10] = new Point2D.Double(line2.x1+(line2.x2-line2.x1)/2,
                        line2.y1);
                pos[9] = new Point2D.Double(line2.x1+(line2.x2-line2.x1)*3/4,
                        line2.y1);
		pos[8] = new Point2D.Double(line2.x2, line2.y2);
		/** center anchor */
		pos[16] = new Point2D.Double((line1.x1+line1.x2)/2,
			(line2.y1+line1.y2)/2 );
	}

 	/** set the Graphics2D-bround  */
	private void setGraphics2DBround(double x, double y, double w, double h) {

                /** left side out arc */
                Point2D.Double lc = new Point2D.Double();
                // The left arcs are centred at x + w/5. lc sits half a height above y, so the
                // frame corner that setCircyeParameter computes relative to it lands at (x +
                // offset, y + offset).
                lc.x = x + w / 5;
                lc.y = y - h / 2;

                AffineTransform at = new AffineTransform();
                at.setToTranslation(lc.x, lc.y);
                // The outer arc uses offset 0 and the inner offset 4; with x=y=0, w=80, h=30 the
                // outer frame is (0,0,32,30) and the inner (4,4,24,22), both centred at (16,15).
                setCircyeParameter(lepOut, at, w, h, 0, true);
                setCircyeParameter(lepIn, at, w, h, 4, true);

		/** right side out arc */
                Point2D.Double rc = new Point2D.Double();
                // The right arcs are centred at x + 4w/5, so their frames run from x + 3w/5 +
                // offset to x + w - offset.
                rc.x = x + w * 4 / 5;
                rc.y = y - h / 2;
                at.setToTranslation(rc.x, rc.y);
		setCircyeParameter(repOut, at, w, h, 0, false);
		setCircyeParameter(repIn, at, w, h, 4, false);

		/** line anchors */
		line1.setLine(lepOut.getStartPoint(),repOut.getEndPoint());
		line2.setLine(lepOut.getEndPoint(),repOut.getStartPoint());
		line3.setLine(lepIn.getStartPoint(),repIn.getEndPoint());
		line4.setLine(lepIn.getEndPoint(),repIn.getStartPoint());

	}


	    /** set Circle Ellipse Parameters */
	private void setCircyeParameter(Arc2D.Double ep,
		AffineTransform aft,	// concentric circle(left, right)
		double width, double height, // height width
		double offset,		// origon offset
		boolean isleft){	// left side or right side

		// Start 90 with extent 180 gives the left half of the ellipse, from top through leftmost
		// to bottom; the right side starts at 270 and sweeps through 0 to the top. Arc2D angles
		// are degrees, counter-clockwise from three o'clock.
		double start = 90.0;
		// Relative to the translated centre, this corner gives a frame of width 2(w/5 - offset)
		// and height h - 2*offset, so each offset shrinks the ellipse equally on all sides.
		Point2D.Double top = new Point2D.Double(-width/5+offset,
						(height)/2+offset);
		Point2D.Double top1 = new Point2D.Double();
		aft.transform(top, top1); // the top point of the Circle
		ep.setArc(top1.x, top1.y,	// top point
			(2*(width/5-offset)), // width
			2*(height/2-offset),  // height
			(isleft? start:180+start), // start angle
			360 - 2*start,		// angle of arc
			Arc2D.OPEN);

		/** one part arc to the origon */
	        double startAngle = ep.getAngleStart();
	        // Sub-arcs ending at a quarter, a half and three quarters of the sweep give points at
	        // 45, 90 and 135 degrees along it: 135, 180 and 225 degrees on the left arc, and 315,
	        // 0 and 45 on the right.
	        double allAngle = ep.getAngleExtent();
		java.awt.geom.Arc2D.Double ep1 = new java.awt.geom.Arc2D.Double();
		ep1.setArc(top1.x, top1.y, (2*(width/5-offset)),
			 2*(height/2-offset), startAngle,
			 allAngle/4,Arc2D.OPEN);
		java.awt.geom.Point2D.Double p1 = new java.awt.geom.Point2D.Double();
		p1 = (Point2D.Double)ep1.getEndPoint();

		/** two part arc to the origon */
	        java.awt.geom.Arc2D.Double ep2 = 
			new java.awt.geom.Arc2D.Double();
		ep2.setArc(top1.x, top1.y, (2*(width/5-offset)),
			 2*(height/2-offset), startAngle,
			 2*allAngle/4, Arc2D.OPEN);
		java.awt.geom.Point2D.Double p2 = new java.awt.geom.Point2D.Double();
		p2 = (Point2D.Double)ep2.getEndPoint();

		/** three part arc to the origon */
	        java.awt.geom.Arc2D.Double ep3 = new java.awt.geom.Arc2D.Double();
		ep3.setArc(top1.x, top1.y, (2*(width/5-offset)),
			(2*(height/2-offset)), startAngle,
			3*allAngle/4, Arc2D.OPEN);
		java.awt.geom.Point2D.Double p3 = new java.awt.geom.Point2D.Double();
		p3 = (Point2D.Double)ep3.getEndPoint();

		// Only the outer arcs store anchors, since the inner calls match neither test. The left
		// points fill 15 down to 13 and the right points 7 down to 5, keeping the clockwise
		// numbering.
		if (ep == lepOut){
			pos[15] = p1; pos[14] = p2; pos[13] = p3;
		}
		if (ep == repOut){
			pos[7] = p1; pos[6] = p2; pos[5] = p3;
		}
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

	public boolean isGene(){
		return false;
	}

	public boolean isRNA(){
		return false;
	}

	public boolean isAntiSenseRNA(){
		return false;
	}

	public Dimension defaultSize() {
		return new Dimension(80, 30);
	}

	/**
	 * Hit testing uses rectangles, not the capsule: the inner frame normally, or the frame grown
	 * by 4 when active, so points just outside the curved ends still count.
	 */
	public boolean inShape(double x, double y, boolean isActive) {
		if (isActive) {
			return active.contains(x, y);
		} else {
			return inner.contains(x, y);
		}
	}

	public boolean inInner(double x, double y) {
	  	return inner.contains(x, y);
	}

	/**
	 * Returns a fresh copy, so callers cannot move the stored frame.
	 */
	public java.awt.geom.Rectangle2D.Double getSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(inner.getX(),
			inner.getY(),
			inner.getWidth(),
			inner.getHeight());
	}

	public java.awt.geom.Rectangle2D.Double getActiveSymbolBounds() {
		return new java.awt.geom.Rectangle2D.Double(active.getX(),
			active.getY(),
			active.getWidth(),
			active.getHeight());
	}

	/**
	 * Order matters: setGraphics2DBround must set the arcs and lines before getAnchor reads line1
	 * and line2, and before the shade code reads the inner arcs.
	 */
	public void setSymbolBounds(double x, double y, double w, double h) {
		inner.setFrame(x, y, w, h);
		active.setFrame(x-4, y-4, w+8, h+8);
		setGraphics2DBround(x, y, w, h);
		activeFill.setFrame(x-3, y-3, w+6, h+6);

		rect.setFrame(x, y, w, h);
		GUtil2.setEdgePoints(rect, inner, points);
		
		/** calculate anchors */
		getAnchor(pos);

		/** for shade */
		double x1 = lepIn.getStartPoint().getX();
		// x1 and x2 are the inner arcs' top-left and bottom-right ends, at x + w/5 and x + 4w/5;
		// y1 and y2 are the inner top and bottom, at y + 4 and y + h - 4.
		double x2 = repIn.getStartPoint().getX();
		double y1 = lepIn.getStartPoint().getY();
		double y2 = lepIn.getEndPoint().getY();
		Rectangle2D.Double centreinner = 
			new Rectangle2D.Double (x1,y1,x2-x1,y2-y1);
		// The shade is the inner capsule (rectangle between the inner arcs plus both inner arcs)
		// minus the top three quarters of the bounds; with y=0, h=30 that leaves the strip from
		// 22.5 down to the inner bottom at 26.
		Rectangle2D.Double rectTemp = new Rectangle2D.Double(x,y,w,h*0.75);
		Area centreArea = new Area(centreinner);
		Area leftArea = new Area(lepIn);
		Area rightArea = new Area(repIn);
		shapeShade = new Area(centreArea);
		shapeShade.add(leftArea);
		shapeShade.add(rightArea);
		Area areaTwo = new Area(rectTemp);
		shapeShade.subtract(areaTwo);
	}

	public void drawActiveEdge(Graphics2D g2) {
		g2.draw(this.active);
	}

	public void fillActiveEdge(Graphics2D g2) {
		g2.fill(activeFill);
	}

	//! draw the inner of the drug
    	/*!     
         *  \param g2 the graphics
         */
	public void drawInner(Graphics2D g2, int colorflg) {
		// The path runs top-left, bottom-left, bottom-right, top-right, then appends both outer
		// arcs with connecting segments and closes, so the fill covers the outer capsule.
		GeneralPath fillarea = new GeneralPath(); 
		fillarea.reset();
		fillarea.moveTo((float)(line1.x1),(float)(line1.y1)); /* up anchor */
		fillarea.lineTo((float)(line2.x1),(float)(line2.y1));
		fillarea.lineTo((float)(line2.x2),(float)(line2.y2));
		fillarea.lineTo((float)(line1.x2),(float)(line1.y2));
		fillarea.append(lepOut,true);/* left side out arc */
		fillarea.append(repOut,true);/* right side out arc */
		fillarea.closePath();/* close path */

		// With the specified-colour flag set but no colour, nothing is painted. The default branch
		// needs a PaintScheme from setPaintScheme first.
		if (bPaintSymbolFrameUsingSpecifiedColor) { // draw specified color
			if (colorSpecified != null) {
				Color originalColor = g2.getColor();
				g2.setColor(colorSpecified);
				g2.fill(fillarea);
				g2.setColor(originalColor);

				drawMyDefaultColorEdge(g2, colorflg);
			}
		} else {
			painter.fillPaint(g2, fillarea, colorflg);
			// The previous colour is restored so the edge strokes that follow are not drawn in the
			// shade colour.
			if (isInSBGNViewer() && isDrawShade){
				Color colorBak = g2.getColor();
				g2.setColor(SHADE_COLOR);
				g2.fill(shapeShade);
				g2.setColor(colorBak);
			}

			drawMyDefaultColorEdge(g2, colorflg);
		}
	}

	public void setPaintScheme(PaintScheme painter) {
		this.painter = painter;
	}

	public PaintScheme getPaintScheme() {
		return painter;
	}

	//! get the coordinates of the link position
	/*!
 	 *  \param index : a number of the link position(0 --- 16)
	 
	 *  \return : the link position
	 */
    	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
		// The index must be 0 to 16, running clockwise from top-left with 16 as the centre. Values
		// come from the last setSymbolBounds and are null before it; the stored point object
		// itself is returned.
		return pos[index];
	}

	private Area shapeShade = null; // a area to draw species Shape Shade

	public static final double defaultAngle = -Math.PI / 2;
	public void setIsDrawShade(boolean isDrawShade){
		this.isDrawShade = isDrawShade;
	}

	public boolean isDrawShade(){
		return isDrawShade;
	}

	private void drawMyDefaultColorEdge(Graphics2D g2, int colorflg){
		// Strokes both arc pairs and all four lines; an exception from any call skips the
		// remaining strokes and is discarded.
		try{
		painter.drawDefaultColorEdge(g2, lepOut, colorflg);
		painter.drawDefaultColorEdge(g2, lepIn, colorflg);
		painter.drawDefaultColorEdge(g2, repOut, colorflg);
		painter.drawDefaultColorEdge(g2, repIn, colorflg);
		painter.drawDefaultColorEdge(g2, line1, colorflg);
		painter.drawDefaultColorEdge(g2, line2, colorflg);
		painter.drawDefaultColorEdge(g2, line3, colorflg);
		painter.drawDefaultColorEdge(g2, line4, colorflg);
		}catch(Exception e){}
	}

	public Area getOutterShape(){
		// The outer outline is rebuilt on each call: a rectangle from line1's left end, as wide as
		// line1 and as tall as the left outer arc's vertical span, united with both outer arcs.
		Area temp = new Area(new Rectangle2D.Double(line1.x1, line1.y1, 
			line1.x2-line1.x1, 
			Math.abs(lepOut.getStartPoint().getY()-
				lepOut.getEndPoint().getY())));
		temp.add(new Area(lepOut));
		temp.add(new Area(repOut));
		return temp;
	}

	public double getDefaultAngle(){
		return defaultAngle;
	}

}
