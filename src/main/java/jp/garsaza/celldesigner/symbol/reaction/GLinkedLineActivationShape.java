/*
 * Builds and paints the arrowhead mark at one end of a modification line. updateModification lays
 * out the mark in a local frame and moves and turns it onto the line end with an AffineTransform.
 * It stores the result in the markarea and markInnerArea paths and in polygonBounds, then returns
 * the area to repaint. drawMyMARK later fills those paths, so it shows whatever the last update
 * built. The point fields are reused between calls rather than reallocated.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GLinkedLineActivationShape extends MarkInendofModificationLine {
	/*internal*/
	private final double distanceDefault = 16;
	/**
	 * These bounds clamp the distance computed in updateModification, which starts at four times
	 * the line width.
	 */
	private final double distanceMax = 40;
	private final double distanceMin = 8;
	private final double linewidthDefault = 4;
	private final double rateOfMark = 0.75;
	private final double margin = 3;

	/*Graphic Objects*/
	private GeneralPath markarea = new GeneralPath();
	private GeneralPath markInnerArea = new GeneralPath();

	/*Internal Values*/
	private Point2D.Double p91 = new Point2D.Double();
	private Point2D.Double p92 = new Point2D.Double();
	private Point2D.Double p93 = new Point2D.Double();
	private Point2D.Double p94 = new Point2D.Double();

	//mark points
	private Point2D.Double p900 = new Point2D.Double();
	private Point2D.Double p910 = new Point2D.Double();

	private Point2D.Double p901 = new Point2D.Double();
	private Point2D.Double p911 = new Point2D.Double();

	private Point2D.Double p902 = new Point2D.Double();
	private Point2D.Double p912 = new Point2D.Double();

	private Point2D.Double p903 = new Point2D.Double();
	private Point2D.Double p913 = new Point2D.Double();

	private Point2D.Double p904 = new Point2D.Double();
	private Point2D.Double p914 = new Point2D.Double();

	private Point2D.Double p909 = new Point2D.Double();

	/*******************************************************************
	 * Constructor
	 * Creates a new instance of GLinkedLineActivationShape
	 *******************************************************************/
	public GLinkedLineActivationShape() {
		super();
	}

	public GLinkedLineActivationShape(LinkedCreaseLine model) {
		super(model);

	}

	public MarkInendofModificationLine createMyNewCopy() {
		// Built with the no-argument constructor, so the copy has no geometry until
		// updateModification runs on it.
		return new GLinkedLineActivationShape();
	}
	

	/*******************************************************************
	 * Update Modification Polygon
	 *******************************************************************/
	public Rectangle2D.Double updateModification(Point2D.Double from, Point2D.Double to, double line_width) {
		// Stored before the null check, so drawMyMARK picks up the new width even when no geometry
		// is rebuilt.
		lineLineWidth = line_width;

		if (from == null || to == null) {
			return null;
		}

		Rectangle2D.Double prev = polygonBounds;

		//update Gate Shape
		Rectangle2D.Double gateBounds = null;
		// Gate bounds come first because a line inside a boolean logic gate returns right after
		// this, which leaves the mark paths and polygonBounds as they were.
		if (isDrawGate()) {
			gateBounds = updateGate(from, to, line_width);

		}

		/*
		 *  NOT DRAW MOD IF WE ARE A MEMBER OF LOGIC GATE
		 */
		if (parent.isMemberofBooleanLogicGate())
			return gateBounds;

		/*
		 *  real mark
		 */

		double k = 4;


		// Four times the line width, clamped to 8..40: width 1 gives 8, width 4 gives 16 and width
		// 12 gives 40.
		double distance = (lineLineWidth) * k;
		//clamp distance between distanceMin and distanceMax

		if (distance > distanceMax)
			distance = distanceMax;

		else if (distance < distanceMin)
			distance = distanceMin;

		/*
		 *  initial shape setting
		 */
		double sharptopPointX, sharptopPointY;
		sharptopPointX = sharptopPointY = margin + lineLineWidth / 2;

		// p01 to p04 form a right-angle corner whose sides are distance long, plus an inner point
		// distance/4 in on each axis; at01 turns them by a net 135 degrees into p11 to p14.
		Point2D.Double p01 = new Point2D.Double(sharptopPointX, sharptopPointY); // with rotateangle 0
		Point2D.Double p02 = new Point2D.Double();
		p02.x = p01.x + distance;
		p02.y = p01.y;

		Point2D.Double p03 = new Point2D.Double();
		p03.x = p01.x;
		p03.y = p01.y + distance;

		double shrink = distance / k;
		Point2D.Double p04 = new Point2D.Double(p01.x + shrink, p01.y + shrink);

		double marklineWidth = 1f; // mark line width depends on the line width
		double halfMarklineWidth = line_width / 2;

		// Lines of width 2.2 or more get a 1-unit outline band and thinner lines a half-unit one;
		// drawMyMARK repeats this threshold, so change both together.
		if (line_width >= 2.2) {
			marklineWidth = 1f;

		} else {
			marklineWidth = 0.5f;
		}

		// mark outline points, mirrored about the line axis

		Point2D.Double p000 = new Point2D.Double(-margin, 0);
		// The mark lies along the negative x axis of a frame whose origin becomes the line end.
		// With line_width 4 the tip p000 is at (-3,0), the inner tip p010 at (-4,0), the back p009
		// at (-8,0), and the shoulder p001 at (-6.75,2), with p011 one unit inside it at
		// (-6.75,1).
		Point2D.Double p010 = new Point2D.Double(p000.x - marklineWidth, p000.y);
		Point2D.Double p009 = new Point2D.Double(p010.x - line_width, p000.y);

		Point2D.Double p001 = new Point2D.Double(p000.x - Math.abs(p009.x - p000.x) * rateOfMark, halfMarklineWidth);
		Point2D.Double p011 = new Point2D.Double(p001.x, p001.y - marklineWidth);

		Point2D.Double p002 = new Point2D.Double(p009.x, p001.y);
		Point2D.Double p012 = new Point2D.Double(p002.x, p011.y);

		//mirror about the x axis
		Point2D.Double p003 = new Point2D.Double(p001.x, -p001.y);
		Point2D.Double p013 = new Point2D.Double(p011.x, -p011.y);

		Point2D.Double p004 = new Point2D.Double(p002.x, -p002.y);
		Point2D.Double p014 = new Point2D.Double(p012.x, -p012.y);

		//rotate by -45 degrees, then by 180 degrees
		AffineTransform at01 = new AffineTransform();
		at01.rotate(Math.PI / 180 * (-45));
		at01.rotate(Math.PI);

		Point2D.Double p11 = new Point2D.Double();
		Point2D.Double p12 = new Point2D.Double();
		Point2D.Double p13 = new Point2D.Double();
		Point2D.Double p14 = new Point2D.Double();

		at01.transform(p01, p11);
		at01.transform(p02, p12);
		at01.transform(p03, p13);
		at01.transform(p04, p14);

		Point2D.Double sp;
		Point2D.Double ep;

		// isReversed swaps the ends so that the mark lands on from instead of on to.
		if (!isReversed) {
			sp = from;
			ep = to;
		} else {
			sp = to;
			ep = from;
		}

		AffineTransform at = new AffineTransform();

		// Translating first and then adding the rotation from sp to ep means each point is turned
		// about the origin before it is moved onto ep.
		at.translate(ep.x, ep.y);
		GUtil.addRotateAT(at, sp, ep);

		at.transform(p11, p91);
		at.transform(p12, p92);
		at.transform(p13, p93);

		at.transform(p000, p900);
		at.transform(p010, p910);

		at.transform(p001, p901);
		at.transform(p011, p911);

		at.transform(p002, p902);
		at.transform(p012, p912);

		at.transform(p003, p903);
		at.transform(p013, p913);

		at.transform(p004, p904);
		at.transform(p014, p914);

		at.transform(p009, p909);

		//make area
		markarea.reset();
		// markarea traces the outer outline from back corner through the tip to the other back
		// corner, then returns along the inner edge, giving a band about marklineWidth thick that
		// is open at the back.
		markarea.moveTo((float) p902.x, (float) p902.y);
		markarea.lineTo((float) p901.x, (float) p901.y);

		markarea.lineTo((float) p900.x, (float) p900.y);
		markarea.lineTo((float) p903.x, (float) p903.y);
		markarea.lineTo((float) p904.x, (float) p904.y);
		markarea.lineTo((float) p914.x, (float) p914.y);

		markarea.lineTo((float) p913.x, (float) p913.y);
		markarea.lineTo((float) p910.x, (float) p910.y);
		markarea.lineTo((float) p911.x, (float) p911.y);
		markarea.lineTo((float) p912.x, (float) p912.y);

		markarea.lineTo((float) p902.x, (float) p902.y);

		//make inner area
		markInnerArea.reset();
		// markInnerArea is the solid pentagon made of the tip, the two shoulders and the two back
		// corners.
		markInnerArea.moveTo((float) p902.x, (float) p902.y);
		markInnerArea.lineTo((float) p901.x, (float) p901.y);

		markInnerArea.lineTo((float) p900.x, (float) p900.y);
		markInnerArea.lineTo((float) p903.x, (float) p903.y);
		markInnerArea.lineTo((float) p904.x, (float) p904.y);

		markInnerArea.lineTo((float) p902.x, (float) p902.y);

		at.transform(p14, p94);

		// modifiedPoint shares the p909 object, the back center of the mark, so the next update
		// moves it too.
		modifiedPoint = p909;

		polygonBounds = new Rectangle2D.Double();
		polygonBounds.setFrame(markarea.getBounds());

		// With no previous bounds, the new bounds are joined with the gate area; unchanged bounds
		// return only the gate area; otherwise old and new bounds are joined so that both get
		// repainted.
		if (prev == null) {
			return GUtil.union(polygonBounds, gateBounds);
		}

		if (prev.equals(polygonBounds))
			return gateBounds;

		return GUtil.union(GUtil.union(prev, polygonBounds), gateBounds);

	}

	public void dobeforeDrawModification(Graphics2D g2) {
	}
	/*******************************************************************
	 * Draw the activation mark
	 *******************************************************************/
	public void drawMyMARK(Graphics2D g2) {
		Color color = g2.getColor();
		BasicStroke org_stroke = (BasicStroke) g2.getStroke();

		double marklineWidth = 1f;
		double halfMarklineWidth = lineLineWidth / 2;
		boolean bLineIsTooThin = false;

		if (lineLineWidth >= 2.2) {
			marklineWidth = 1f;

		} else {
			bLineIsTooThin = true;
			marklineWidth = 0.5f;
		}

		BasicStroke m1 = new BasicStroke((float) marklineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		g2.setStroke(m1);

		g2.setColor(Color.WHITE);

		// The white fill comes first, then a colored fill of the band for normal lines, so the
		// mark reads as a hollow arrowhead; below 2.2 the colored fill covers the whole pentagon
		// and the mark is solid.
		g2.fill(markInnerArea); // base color is white

		g2.setColor(color);

		if (!bLineIsTooThin) {
			g2.fill(markarea);
		} else {
			g2.fill(markInnerArea);
		}

		g2.setStroke(org_stroke);
		g2.setColor(color);

	}

	/*******************************************************************
	 * Draw the center line of each line of the parent.
	 * 
	 *******************************************************************/
	public void drawCenterLine(java.awt.Graphics2D g2) {

		Color color = g2.getColor();
		BasicStroke org_stroke = (BasicStroke) g2.getStroke();

		GLinkedStraightLine lines[] = parent.getLines();

		if (lines != null) {

			for (int i = 0; i < lines.length; i++) {
				// Each line of the parent draws its own center line, and the color and stroke from
				// entry are restored afterwards.
				lines[i].drawCenterLine(g2);

			}

		}

		g2.setStroke(org_stroke);
		g2.setColor(color);

	}

	public void doafterDrawModification(Graphics2D g2) {
		Color color = g2.getColor();
		BasicStroke org_stroke = (BasicStroke) g2.getStroke();

		g2.setStroke(org_stroke);
		g2.setColor(color);
	}
}
