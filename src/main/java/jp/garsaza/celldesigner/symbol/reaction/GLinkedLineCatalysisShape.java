/*
 * Draws the mark at the end of a catalysis modification line, a small white-filled circle near the
 * target end. When the parent line carries a logic gate of type 1 to 4, it also draws a larger
 * white circle at the gate's header point with a symbol inside. updateModification must run before
 * drawModification. It lays out both circles from the line's ends and width, stores their frames,
 * the width and the circle centre in fields, and returns the area to repaint.
 * getModificationBounds and drawModification only read that stored state. The parent's isLogicGate
 * and isSingleLine decide which marks take part.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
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
 * Drawing Class for Catalysis's modification.
 */
class GLinkedLineCatalysisShape implements GLinkedLineModificationShape {
	/**
	 * The end circle. Each updateModification call rewrites its frame, and drawModification draws
	 * it as is.
	 */
	Ellipse2D ellipse = new Ellipse2D.Double();
	/**
	 * Point in the rotated local frame. Only x is overwritten, with -offset, so it stays on the
	 * line axis, behind the origin at ep.
	 */
	Point2D.Double p1 = new Point2D.Double(-5, 0);

	/**
	 * p1 mapped into drawing coordinates. It is replaced by the point from calcNewTargetPoint when
	 * that point is non-null.
	 */
	Point2D.Double sp1 = new Point2D.Double();
	/**
	 * End-circle bounds grown by the stroke margin. Null until the first layout, and compared with
	 * the next layout's bounds to tell whether the mark moved.
	 */
	Rectangle2D.Double ellipseBounds = null;
	double ellipseLineWidth = 1.0;
	private boolean isVisible = true;
	private boolean isReversed = false;
	/**
	 * Centre of the end circle from the last layout, handed to modifyLine. Null before any layout.
	 */
	private Point2D modifiedPoint;
	private LinkedCreaseLine parent = null;
	
	private Ellipse2D ellipseGate = new Ellipse2D.Double();;
	/**
	 * Gate circle bounds with stroke margin. updateGate sets this to null whenever no gate is to
	 * be drawn.
	 */
	private Rectangle2D.Double ellipse2Bounds = null;
	/**
	 * Centre used to place the gate label. Only updateGate sets it, so drawGate relies on an
	 * earlier layout.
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
	 * Maps logic types 1, 2, 3 and 4 to "&", "|", "?" and "!". Any other type, or no gate, gives
	 * an empty string.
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
	 * True only when the parent reports a logic gate, the gate object is non-null and its type is
	 * 1 to 4. It reads the parent on each call, so it needs a non-null parent.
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
			// The cast expects the current stroke to be a BasicStroke. Stroke and font are put
			// back at the end, and the colour right after the outline.
			BasicStroke org_stroke = (BasicStroke) g2.getStroke();
			Font oldFont = g2.getFont();
			BasicStroke stroke = new BasicStroke((float) ellipseLineWidth);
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
			
			// In SBGN viewer mode the label becomes GLogicGate's text for the same type.
			if (GLogicGate.isLogicGateInSBGNViewer(parent)) s =  GLogicGate.getLogicGateTypeInSBGNViewer(parent.getLogicGate().getLogicType());

			int i;
			double h = g2.getFontMetrics().getAscent();
			double h2 = g2.getFontMetrics().getDescent();
			// Ascent minus descent is used as the visible height, so a baseline of centre + h/2
			// puts the glyphs around gatePoint vertically.
			h = h-h2;
			double w = 0;
			// Label width is summed per character. For a one-character label of width 6, x =
			// centre - 3.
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
	 * Centres the gate circle on the gate's header point, or on start when the header has no
	 * position. The return value is the new bounds on the first layout, null when the bounds did
	 * not change, and otherwise the union of the old and new bounds, so the old spot is repainted
	 * too.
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
	public GLinkedLineCatalysisShape(LinkedCreaseLine parent) {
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
		// The gate is laid out first, so its repaint area is still returned when the line is not
		// single and the end circle is skipped.
		if(isDrawGate()){
			gateBounds = updateGate(start, end, lineWidth);
		}
		
		
		if(!parent.isSingleLine()) return gateBounds;	
		
		Rectangle2D.Double prev = ellipseBounds;
		
		// Null endpoints return null after the gate has already been updated.
		if(start==null || end==null){
			return null;
		}
		// target point moved back by the mark offset
		  Point2D.Double modifyPoint = null;
		  // The target is pulled back by 3.5 plus the line width. Width 1 gives 4.5.
		  double offset =  1.0 + lineWidth + 2.5;
		  modifyPoint = MarkInendofModificationLine.calcNewTargetPoint(parent, offset);

		  Point2D.Double sp, ep;		  
		  // ep becomes the transform origin. When reversed, the roles swap, so ep is start and sp
		  // is the moved target or end.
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
	    // After translate and rotate, local x runs along sp to ep with ep at 0, so p1 at -offset
	    // lies offset units back toward sp.
	    at.translate(ep.x, ep.y);
	    GUtil.addRotateAT(at, sp, ep);
	  
	    p1.x = -offset;
	    at.transform(p1, sp1);
	    // With a moved target the circle is centred there directly, overriding the transformed p1.
	    if (modifyPoint != null){	    	
	    	sp1 = modifyPoint;
	    }
	    // line end shape Circle
	    double size = lineWidth + 5.0;
	    ellipse.setFrame(sp1.x-size/2, sp1.y-size/2, size, size);
	    ellipseLineWidth = lineWidth;	    

	    this.modifiedPoint = sp1;
	    
	    // Update the bound box 	    
	    double extend = Math.ceil(lineWidth*0.5);
	    Rectangle2D r2 = (Rectangle2D) ellipse.getBounds2D();
	    ellipseBounds = new Rectangle2D.Double(r2.getX()-extend,
					      r2.getY()-extend,
					      r2.getWidth()+2*extend,
					      r2.getHeight()+2*extend);

	    // First layout: the end circle joined with the gate area. Unchanged circle: only the gate
	    // area. Otherwise the old circle, new circle and gate area are joined.
	    if(prev==null){
			return GUtil.union(ellipseBounds, gateBounds);
	    }else{
	    	if(prev.equals(ellipseBounds)){
	    		return gateBounds;
	    	}else{
	    		return GUtil.union(GUtil.union(prev, ellipseBounds), gateBounds);
	    	}
	    }
	}

	/**
	 * Reads the stored bounds without recomputing, taking each part only when it currently
	 * applies.
	 */
	public Rectangle2D.Double getModificationBounds(){
		Rectangle2D.Double gateBounds = null;
		Rectangle2D.Double modificationBounds = null;
		if(isDrawGate()){
			gateBounds = ellipse2Bounds;
		}
		if(parent.isSingleLine()){
			modificationBounds = ellipseBounds;
		}
		return GUtil.union(gateBounds, modificationBounds);
	}
	
	// for creaseLine modification Draw
	public void drawModification(Graphics2D g2){
		
		//draw logic gate
		drawGate(g2);
		
		// The gate is drawn for any line, but the end circle only for single lines.
		if(!parent.isSingleLine()) return;
		
		if(ellipse!=null && isVisible){
			Color bu = g2.getColor();
			// store original value
			BasicStroke org_stroke = (BasicStroke) g2.getStroke();
			BasicStroke stroke = new BasicStroke((float) ellipseLineWidth);
			g2.setStroke(stroke);

			g2.setColor(Color.white);
			g2.fill(ellipse);
			g2.setColor(bu);
			g2.draw(ellipse);
			// restore
			g2.setStroke(org_stroke);
		}
	}
	
	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	
	/**
	 * Copies only the reversed flag, visibility and index. Parent is null and the layout is empty,
	 * so setParent and updateModification are needed before the copy can be drawn.
	 */
	public GLinkedLineModificationShape createCopy() {
		GLinkedLineCatalysisShape shape = new GLinkedLineCatalysisShape(null);
		shape.setReversed(this.isReversed);
		shape.setVisible(this.isVisible);
		shape.setIndex(this.index);
		return shape;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	/**
	 * Passes the circle centre from the last layout, so the line can be adjusted to meet the mark.
	 */
	public Line2D.Double modifyLine(Line2D.Double line){
		return MarkInendofModificationLine.modifyLinkedtoLogicGateSubLineAgain(line, parent, isReversed, modifiedPoint);
	}
}
