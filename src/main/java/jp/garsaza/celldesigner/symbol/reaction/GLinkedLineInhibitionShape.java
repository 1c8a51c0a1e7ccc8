/*
 * Draws the mark at the end of an inhibition modification line, a short bar across the line just
 * short of its target. When the parent line carries a logic gate of type 1 to 4, it also draws a
 * white circle at the gate's header point holding a symbol. updateModification lays out the gate
 * and, for single lines, the bar from the line's ends and width. It stores the bar segment, its
 * bounds, the width and an axis point in fields, and returns the area to repaint. drawModification
 * and getModificationBounds read only that stored state, so a layout must come first. modifyLine
 * hands the axis point on so the line can be fitted to the bar.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

/**
 * Drawing Class for Inhibition's modification.
 */
class GLinkedLineInhibitionShape implements GLinkedLineModificationShape {
	/**
	 * The bar segment from sp2 to sp3. It is the only part of the end mark that gets drawn.
	 */
	Line2D line = new Line2D.Double();
	/**
	 * Local-frame points. p1 is on the axis behind the bar, and p2 and p3 are the bar's two ends.
	 * Each layout rewrites them.
	 */
	Point2D.Double p1 = new Point2D.Double(-6, 0);
	Point2D.Double p2 = new Point2D.Double(-5, 5);
	Point2D.Double p3 = new Point2D.Double(-5, -5);
	Point2D.Double sp1 = new Point2D.Double();
	Point2D.Double sp2 = new Point2D.Double();
	Point2D.Double sp3 = new Point2D.Double();
	/**
	 * Bounds of the triangle sp1, sp2, sp3 plus the stroke margin. Being non-null also gates
	 * drawing.
	 */
	Rectangle2D.Double polygonBounds = null;
	double lineLineWidth = 1.0;
	private boolean isVisible = true;
	private boolean isReversed = false;
	/**
	 * sp1 from the last layout, passed to modifyLine.
	 */
	private Point2D modifiedPoint;
	private LinkedCreaseLine parent = null;
	
	private Ellipse2D ellipseGate = new Ellipse2D.Double();;
	private Rectangle2D.Double ellipse2Bounds = null;
	/**
	 * Gate label centre, set only by updateGate.
	 */
	private Point2D gatePoint;
	private int index = 0;
	
	public int getIndex(){
      return index;
	}
	public void setIndex(int indx){
      index = indx;
	}
	
	public void setParent(LinkedCreaseLine parent) {
		this.parent = parent;
	}
	
	/**
	 * Types 1 to 4 map to "&", "|", "?" and "!". Anything else gives an empty string.
	 */
	private String getLogicGateType(){
		String s = "";
		if(!isDrawGate()) return s;
		int type = parent.getLogicGate().getLogicType();
		switch (type) {
		case 1:
			return "&";
		case 2:
			return "|";
		case 3:
			return "?";
		case 4:
			return "!";
		default:
			return s;
		}
	}
	
	/**
	 * Needs a non-null parent. True only for a non-null gate whose type is 1 to 4.
	 */
	private boolean isDrawGate(){
		if(!parent.isLogicGate()) return false;
		if(parent.getLogicGate()==null) return false;
		int type = parent.getLogicGate().getLogicType();
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		default:
			return false;
		}
	}
	
	private void drawGate(Graphics2D g2){
		if(!isDrawGate()) return;
		if(ellipseGate!=null && isVisible){
			Color bu = g2.getColor();
			BasicStroke org_stroke = (BasicStroke) g2.getStroke();
			Font oldFont = g2.getFont();
			BasicStroke stroke = new BasicStroke((float) lineLineWidth);
			g2.setStroke(stroke);

			g2.setColor(Color.WHITE);
			g2.fill(ellipseGate);
			g2.setColor(bu);
			g2.draw(ellipseGate);
			
			// draw text	
						// Font
						String family = g2.getFont().getFamily();
						Font font = new Font(family, Font.PLAIN, 11);
						g2.setFont(font);

						String s = getLogicGateType();
						// In SBGN viewer mode the label comes from GLogicGate for the same type.
						if (GLogicGate.isLogicGateInSBGNViewer(parent)) s =  GLogicGate.getLogicGateTypeInSBGNViewer(parent.getLogicGate().getLogicType());

						int i;
						double h = g2.getFontMetrics().getAscent();
						double h2 = g2.getFontMetrics().getDescent();
						// Ascent minus descent is the visible height. Baseline y = centre + h/2
						// centres the text vertically, and x = centre - w/2 centres it
						// horizontally.
						h = h-h2;
						double w = 0;
						for ( i = 0; i < s.toCharArray().length; i++) {
							w += g2.getFontMetrics().charWidth(s.toCharArray()[i]);
						}
						double x = gatePoint.getX() - w / 2;
						double y = gatePoint.getY() + h / 2;

						g2.drawString(s, (int) x, (int) y);

						g2.setFont(oldFont);
			
			
			g2.setStroke(org_stroke);
		}
	}
	
	/**
	 * The gate circle is centred on the header position, or on start when that is null. It returns
	 * the new bounds first time, null if unchanged, otherwise the union of the old and new bounds.
	 */
	private Rectangle2D.Double updateGate(Point2D.Double start,
			Point2D.Double end, double lineWidth){
		if(!isDrawGate()){
			ellipse2Bounds = null;
			return null;
		}

		Rectangle2D.Double prev = ellipse2Bounds;
		
		// gate circle
		double size = lineWidth + 11.0;
		if (GLogicGate.isLogicGateInSBGNViewer(parent)) size = lineWidth + 24.0;
		GLogicGate gate = parent.getLogicGate();
		Point2D.Double headerPoint = null;
		if (gate.getHeaderPoint().getPosition()!= null) 
			headerPoint = new Point2D.Double(gate.getHeaderPoint().getPosition().x,gate.getHeaderPoint().getPosition().y);
		else
			headerPoint = start;
		ellipseGate.setFrame(headerPoint.x - size/2, headerPoint.y-size/2, size, size);
		gatePoint = headerPoint;

		// Update the bound box   
	    double extend = Math.ceil(lineWidth*0.5);
	    Rectangle2D r2 = (Rectangle2D) ellipseGate.getBounds2D();
	    ellipse2Bounds = new Rectangle2D.Double(r2.getX()-extend,
						r2.getY()-extend,
						r2.getWidth()+2*extend,
						r2.getHeight()+2*extend);

	    
	    if(prev==null){
			return ellipse2Bounds;
	    }else{
	    	if(prev.equals(ellipse2Bounds)){
	    		return null;
	    	}else{
	    		return GUtil.union(prev, ellipse2Bounds);
	    	}
	    }
	}	

	// constructor
	public GLinkedLineInhibitionShape(LinkedCreaseLine parent) {
		this.parent = parent;
	}
	
	public void setReversed(boolean isReversed){
		this.isReversed = isReversed;
	}

	// for creaseLine modification
	public Rectangle2D.Double updateModification(Point2D.Double start,
			Point2D.Double end, double lineWidth){
	    
		//for gate
		Rectangle2D.Double gateBounds = null;
		// The gate is handled first, so its area is returned even when the bar is skipped for a
		// line that is not single.
		if(isDrawGate()){
			gateBounds = updateGate(start, end, lineWidth);
		}
		
		if(!parent.isSingleLine()) return gateBounds;	
		
		Rectangle2D.Double prev = polygonBounds;
		
		if(start==null || end==null){
			return null;
		}
	
		// target point moved back by the margin
		  Point2D.Double modifyPoint = null;
		  double margin = 3.0;
		  // The target is pulled back by a fixed 3 units, whatever the width.
		  modifyPoint = MarkInendofModificationLine.calcNewTargetPoint(parent, margin);

		  Point2D.Double sp, ep;		  
		  // ep is the transform origin. When reversed it is start, and sp is the moved target or
		  // end.
		  if (!isReversed) {
			sp = start;
			if (modifyPoint != null) {
				ep = modifyPoint;
			} else {
				ep = end;
			}
		  } else {
			  if (modifyPoint != null) {
				  sp = modifyPoint;
			  }else {
				  sp = end;
			  }
			  ep = start;
		  }
		
		
	    //sp and ep are expected to be different
		AffineTransform at = new AffineTransform();
	    at.translate(ep.x, ep.y);
	    GUtil.addRotateAT(at, sp, ep);

	    // Width 2 gives offset 4, so p1.x = -4 and the bar sits at x = -3, one unit nearer ep than
	    // p1.
	    double offset = margin + lineWidth / 2;
	    p1.x = -offset;
	    p3.x = p2.x = p1.x + 1;
	    // Transcriptional and translational inhibition use fixed positions, -6 and -5, whatever
	    // the width.
	    if (parent instanceof TranscriptionalInhibition || parent instanceof TranslationalInhibition) {
	    	p2.x = p3.x = -5;
	    	p1.x = -6;
	    }
	
	    // The bar spans ±(width + 4). Width 2 gives y from 6 to -6, a bar 12 long.
	    p3.y = -(p2.y = lineWidth + 4);
	    
	    at.transform(p1, sp1);
	    at.transform(p2, sp2);
	    at.transform(p3, sp3);
	   
	    lineLineWidth = lineWidth;

	    Point2D.Double p4 = new Point2D.Double(lineWidth, 0);
	    Point2D.Double sp4 = new Point2D.Double();
	    at.transform(p4, sp4);
	    line.setLine(sp2, sp3);
	    
	    // The axis point just behind the bar, used by modifyLine.
	    this.modifiedPoint = sp1;

	    // Points are truncated to int here, which is one reason the bounds get a margin.
	    Polygon polygon = new Polygon();
	    polygon.addPoint((int) sp1.x, (int) sp1.y);
	    polygon.addPoint((int) sp2.x, (int) sp2.y);
	    polygon.addPoint((int) sp3.x, (int) sp3.y);
	    // Update the bound box 	    
	    double extend = Math.ceil(Math.sqrt(10.0)*0.5*lineWidth);
	    Rectangle2D r2 = (Rectangle2D) polygon.getBounds2D();
	    polygonBounds = new Rectangle2D.Double(r2.getX()-extend,
					      r2.getY()-extend,
					      r2.getWidth()+2*extend,
					      r2.getHeight()+2*extend);
	    
	    // Same repaint rule as the gate: new bar plus gate, gate area only when unchanged, or old
	    // bar, new bar and gate joined.
	    if(prev==null){
			return GUtil.union(polygonBounds, gateBounds);
	    }else{
	    	if(prev.equals(polygonBounds)){
	    		return gateBounds;
	    	}else{
	    		return GUtil.union(GUtil.union(prev, polygonBounds), gateBounds);
	    	}
	    }
	}

	/**
	 * Returns stored bounds only, each part when it currently applies.
	 */
	public Rectangle2D.Double getModificationBounds(){
		Rectangle2D.Double gateBounds = null;
		Rectangle2D.Double modificationBounds = null;
		if(isDrawGate()){
			gateBounds = ellipse2Bounds;
		}
		if(parent.isSingleLine()){
			modificationBounds = polygonBounds;
		}
		return GUtil.union(gateBounds, modificationBounds);
	}

	// for creaseLine modification Draw
	public void drawModification( Graphics2D g2){
		
		//draw logic gate
		drawGate(g2);
		
		// Only single lines get the bar.
		if(!parent.isSingleLine()) return;
		
		if(polygonBounds!=null && isVisible){
			Color bu = g2.getColor();
			// store original value
			BasicStroke org_stroke = (BasicStroke) g2.getStroke();
			// Butt caps keep the bar from running past sp2 and sp3. The transcriptional and
			// translational kinds always use width 1.
			BasicStroke stroke = new BasicStroke((float) lineLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
			if (parent instanceof TranscriptionalInhibition || parent instanceof TranslationalInhibition) {
				stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
			}
			g2.setStroke(stroke);

			g2.setColor(Color.white);
			g2.setColor(bu);
			g2.draw(line);
			// restore
			g2.setStroke(org_stroke);
		}
	}
	
	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	
	/**
	 * Only the reversed flag, visibility and index are copied. Parent starts null, so setParent
	 * and a layout are needed before drawing.
	 */
	public GLinkedLineModificationShape createCopy() {
		GLinkedLineInhibitionShape shape = new GLinkedLineInhibitionShape(null);
		shape.setReversed(this.isReversed);
		shape.setVisible(this.isVisible);
		shape.setIndex(this.index);
		return shape;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public Line2D.Double modifyLine(Line2D.Double line2){
		return MarkInendofModificationLine.modifyLinkedtoLogicGateSubLineAgain(line2, parent, isReversed, modifiedPoint);
	}
}
