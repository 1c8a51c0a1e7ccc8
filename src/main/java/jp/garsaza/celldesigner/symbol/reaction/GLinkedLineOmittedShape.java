/*
 * Draws the omitted-process mark, two short parallel slanted strokes crossing the middle of the
 * line. updateModification places them from the line's ends and width in a frame rotated along the
 * line, stores both segments and their bounds, and returns the area to repaint. drawModification
 * draws the stored segments. There is no parent or gate, and modifyLine leaves the line as it is.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GUtil;

/**
 * Drawing Class for Omitted Process's modification.
 */
class GLinkedLineOmittedShape implements GLinkedLineModificationShape {
	Line2D line1 = new Line2D.Double();
	Line2D line2 = new Line2D.Double();
	/**
	 * Local-frame ends of the two strokes. updateModification recomputes all four, so the starting
	 * values only hold before the first layout.
	 */
	Point2D.Double p1 = new Point2D.Double(0, -8);
	Point2D.Double p2 = new Point2D.Double(4, 8);
	Point2D.Double p3 = new Point2D.Double(-4, -8);
	Point2D.Double p4 = new Point2D.Double(0, 8);
	Point2D.Double sp1 = new Point2D.Double();
	Point2D.Double sp2 = new Point2D.Double();
	Point2D.Double sp3 = new Point2D.Double();
  Point2D.Double sp4 = new Point2D.Double();
	/**
	 * Bounds of the four stroke ends plus margin. Null until the first layout.
	 */
	Rectangle2D.Double polygonBounds = null;
	private boolean isVisible = true;
	private int index = 0;

	public int getIndex(){
      return index;
	}
	public void setIndex(int indx){
      index = indx;
	}
	public GLinkedLineOmittedShape() {
	}

	// for creaseLine modification
	public Rectangle2D.Double updateModification(Point2D.Double start,
			Point2D.Double end, double lineWidth){
	    // Kept to compare with the new bounds and decide what to repaint.
	    Rectangle2D.Double prev = polygonBounds;
		if(start==null || end==null){
			return null;
		}
	    // The mark is centred on the midpoint of start and end.
	    double cx = (start.x+end.x)/2;
	    double cy = (start.y+end.y)/2;

	    //start and end are expected to be different
		AffineTransform at = new AffineTransform();
	    at.translate(cx, cy);
		GUtil.addRotateAT(at, start, end);

	    // Width 2 gives size 9 and p3.x = -7. line1 runs (0,-9) to (4,9) and line2 runs (-7,-9) to
	    // (-3,9): parallel, 7 units apart along the line.
	    double size = lineWidth/2 + 8;
	    p1.y = -size;
	    p2.y = size;
	    p3.x = -(lineWidth + 5);
	    p3.y = -size;
	    p4.x = p3.x+4;
	    p4.y = size;

	    at.transform(p1, sp1);
	    at.transform(p2, sp2);
	    at.transform(p3, sp3);
	    at.transform(p4, sp4);
	    line1.setLine(sp1,sp2);
	    line2.setLine(sp3,sp4);
	    Polygon polygon = new Polygon();
	    polygon.addPoint((int) sp1.x, (int) sp1.y);
	    polygon.addPoint((int) sp2.x, (int) sp2.y);
	    polygon.addPoint((int) sp3.x, (int) sp3.y);
	    polygon.addPoint((int) sp4.x, (int) sp4.y);
	    // Update the bound box
	    double extend = Math.ceil(Math.sqrt(10.0)*0.5*lineWidth);
	    Rectangle2D r2 = (Rectangle2D) polygon.getBounds2D();
	    polygonBounds = new Rectangle2D.Double(r2.getX()-extend,
					      r2.getY()-extend,
					      r2.getWidth()+2*extend,
					      r2.getHeight()+2*extend);
	    // Returns the new bounds first time, null if unchanged, and otherwise the union of the old
	    // and new bounds.
	    if(prev==null){
			return polygonBounds;
	    }else{
	    	if(prev.equals(polygonBounds)){
	    		return null;
	    	}else{
	    		return GUtil.union(prev, polygonBounds);
	    	}
	    }
	}

	public Rectangle2D.Double getModificationBounds(){
		return polygonBounds;
	}

	// for creaseLine modification Draw
	public void drawModification(Graphics2D g2){
		// isVisible is checked here, so hidden shapes are not drawn even once laid out.
		if(polygonBounds!=null && isVisible){
			// Width, join, dashes and miter are kept from the current stroke, but the cap becomes
			// butt so the strokes end at their points. The original stroke is restored afterwards.
			BasicStroke org_stroke = new BasicStroke();
			org_stroke = (BasicStroke)g2.getStroke();
			BasicStroke tmp_stroke = new BasicStroke(org_stroke.getLineWidth(),
					BasicStroke.CAP_BUTT, org_stroke.getLineJoin(), org_stroke.getMiterLimit(), org_stroke.getDashArray(), org_stroke.getDashPhase());
			g2.setStroke(tmp_stroke);

		  g2.draw(line1);
		  g2.draw(line2);

		  g2.setStroke(org_stroke);
		}
	}

	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
	}

	/**
	 * Copies only visibility and index. The copy has no layout until updateModification runs.
	 */
	public GLinkedLineModificationShape createCopy() {
		GLinkedLineOmittedShape shape = new GLinkedLineOmittedShape();
		shape.setVisible(this.isVisible);
		shape.setIndex(this.index);
		return shape;
	}

	public boolean isVisible() {
		return isVisible;
	}
	/**
	 * The mark sits mid-line and moves no end point, so the line is returned unchanged.
	 */
	public Line2D.Double modifyLine(Line2D.Double modifiedLine){
		return modifiedLine;
	}
}
