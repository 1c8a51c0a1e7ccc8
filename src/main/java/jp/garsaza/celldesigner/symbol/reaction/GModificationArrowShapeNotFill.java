/*
 * Draws an unfilled arrow head at the end of a single reaction line. When the parent line carries
 * a logic gate of type 1 to 4, it also draws a white circle labelled with the gate symbol at the
 * gate's header point. updateModification has to run before drawModification. It refreshes the
 * gate circle through updateGate, builds the arrow polygon with GLinkedLineArrowShape, caches
 * padded bounds and the point where the line should stop, and returns the area to repaint.
 * getModificationBounds reports the cached boxes, and modifyLine hands the cached stop point to
 * MarkInendofModificationLine.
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

import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GModificationArrowShapeNotFill implements GLinkedLineModificationShape {
  private double width = 4;
  private double length = 15;
  private Polygon p  = null;
  private Rectangle2D.Double polygonBounds = null;
  
  /**
   * Arrow style passed unchanged to GLinkedLineArrowShape.createPolygon; createCopy carries it
   * over.
   */
  private int type  = 2;
  private boolean isVisible = true;
  /**
   * Stop point behind the arrow head, set by updateModification and read by modifyLine; it is null
   * until the first update.
   */
  private Point2D modifiedPoint  = null;
  LinkedCreaseLine parent = null;
  /**
   * Stroke width for the gate outline, remembered from the last updateGate call.
   */
  double lineLineWidth = 1;
  
  private Ellipse2D ellipseGate = new Ellipse2D.Double();
  private Rectangle2D.Double ellipse2Bounds = null;
  private Point2D gatePoint ;
  private int index = 0;
  public int getIndex(){return index;}
  public void setIndex(int indx){index = indx;}
  /**
   * Label for the gate: type 2 gives "|", 1 gives "&", 4 gives "!" and 3 gives "?". Any other
   * type, or no gate to draw, gives the empty string.
   */
  private String getLogicGateType(){
    String s = "";
    if(!isDrawGate()) return s;
    int type=parent.getLogicGate().getLogicType();
    switch(type){
    case 2:
      return "|";
    case 1:
      return "&";
    case 4:
      return "!";
    case 3:
      return "?";
    }
    return s;
  }
  public void setParent(LinkedCreaseLine parent){ this.parent = parent;}
  
  /**
   * True only when the parent is flagged as a logic gate, has a gate object, and that gate's type
   * is 1 to 4; both drawing and bounds of the gate depend on this.
   */
  private boolean isDrawGate(){
    if(!parent.isLogicGate()  ) return false;
    if(parent.getLogicGate() == null) return false;
    int type=parent.getLogicGate().getLogicType();
    switch(type){
    case 2:
    case 1:
    case 4:
    case 3:
      return true;
    }
    return false;
  }
  /**
   * Fills the circle white, outlines it in the caller's colour with the line's stroke width, and
   * writes the label in an 11-point plain font of the current family; font and stroke are put back
   * at the end.
   */
  private void drawGate(Graphics2D g2){
    if(!isDrawGate()) return;
    if(ellipseGate == null || !isVisible) return;
    Color bu = g2.getColor();
    BasicStroke org_stroke = (BasicStroke) g2.getStroke();
    Font oldFont = g2.getFont();
    BasicStroke stroke = new BasicStroke((float)lineLineWidth);
    g2.setStroke(stroke);
    
    g2.setColor(Color.WHITE);
    g2.fill(ellipseGate);
    g2.setColor(bu);
    g2.draw(ellipseGate);
    String family = g2.getFont().getFamily();
    Font font = new Font(family,Font.PLAIN,11);
    g2.setFont(font);
    String s = getLogicGateType();
    // In SBGN viewer mode the label comes from GLogicGate instead of the symbols above.
    if(GLogicGate.isLogicGateInSBGNViewer(parent)) 
      s= GLogicGate.getLogicGateTypeInSBGNViewer(parent.getLogicGate().getLogicType());
    // center the gate label on the gate point
    double h = g2.getFontMetrics().getAscent();
    // Ascent minus descent approximates the glyph height above the baseline, so adding half of it
    // to the y of the gate point lowers the baseline until the text sits in the middle.
    h -= g2.getFontMetrics().getDescent();
    double w = 0;
    // Text width is the sum of each character's advance, so half of it shifts x left to centre the
    // label.
    for(int i =0;i < s.toCharArray().length; i++) w += g2.getFontMetrics().charWidth(s.toCharArray()[i]);
    
    double x = gatePoint.getX() - w/2 ;
    double y = gatePoint.getY() + h/2; ;
    g2.drawString(s,(int)x,(int)y);
    g2.setFont(oldFont);
    g2.setStroke(org_stroke);
  }
  /**
   * Centres a circle of diameter lineWidth + 11 (lineWidth + 24 in SBGN viewer mode) on the gate's
   * header position, or on start when that position is null. It pads the bounds by ceil(lineWidth
   * / 2); for lineWidth 1 that is a 12 circle in a 14 by 14 box. It returns the new box on the
   * first call, null when it is unchanged, and otherwise the union of old and new.
   */
  private Rectangle2D.Double updateGate(Point2D.Double start, Point2D.Double end,double	lineWidth){
    lineLineWidth = lineWidth;
    if(!isDrawGate()) {ellipse2Bounds = null; return null;}
    Rectangle2D.Double prev = ellipse2Bounds;
    double size = lineWidth + 11;
    if(GLogicGate.isLogicGateInSBGNViewer(parent)) size = lineWidth + 24;
    
    GLogicGate gate =parent.getLogicGate();
    Point2D.Double headerPoint = null; 
    if(gate.getHeaderPoint().getPosition()!=null){
      headerPoint = new Point2D.Double(gate.getHeaderPoint().getPosition().x,gate.getHeaderPoint().getPosition().y);
    } else headerPoint = start;
    ellipseGate.setFrame(headerPoint.x -   size / 2  ,
        headerPoint.y -  size / 2   ,
        size,
        size);
    gatePoint = headerPoint;
    
    double extend = Math.ceil(0.5 * lineWidth);
    Rectangle2D r2 = ellipseGate.getBounds2D();
    ellipse2Bounds = new Rectangle2D.Double(
        r2.getX() - extend,
        r2.getY() - extend,
        r2.getWidth() + 2.0 * extend,
        r2.getHeight() + 2.0 * extend
    );
    if(prev == null) return ellipse2Bounds;
    if(prev.equals(ellipse2Bounds)) return null;
    return GUtil.union(prev,ellipse2Bounds);
  }
  public GModificationArrowShapeNotFill(LinkedCreaseLine parent){
    this.parent = parent;
  }
  
  public GLinkedLineModificationShape createCopy(){
    // The copy has no parent; setParent must be called before it is updated or drawn, because
    // those methods call methods on parent.
    GModificationArrowShapeNotFill copy = new GModificationArrowShapeNotFill(null);
    copy.type = type;
    copy.setLength(length);
    copy.setWidth(width);
    copy.setVisible(isVisible);
    copy.setIndex(index);
    return copy;
  }

  /**
   * The gate is drawn on every line, the arrow only on a single line; filling it white before
   * outlining hides whatever lies under the head.
   */
  public void drawModification(Graphics2D graphics2d) {
    drawGate(graphics2d);
    if(parent.isSingleLine() == false) return;
    if (p == null || !isVisible) {
      return;
    }
    Color color = graphics2d.getColor();
    graphics2d.setColor(Color.white);
    graphics2d.fill(p);
    graphics2d.setColor(color);
    graphics2d.draw(p);
  }
  
  /**
   * Each part is included only under the condition that makes it drawn; GUtil.union receives null
   * for a part that is absent.
   */
  public Rectangle2D.Double getModificationBounds(){
    Rectangle2D.Double gateBounds = null;

    Rectangle2D.Double modificationBounds = null;
    if(isDrawGate()) gateBounds = ellipse2Bounds;
    if(parent.isSingleLine()) modificationBounds = polygonBounds;
    return GUtil.union(gateBounds,modificationBounds);
  }
  public void setLength(double length){
    this.length = length; 
  }
  public void setVisible(boolean visible) {
    isVisible = visible;
  }
  public void setWidth(double d) {
    width = d;
  }
  /**
   * For lineWidth 1 the head becomes 4 wide and 8 long. The end point is replaced by the point
   * calcNewTargetPoint returns for an offset of lineWidth * 0.3, when it returns one.
   */
  public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end,double	lineWidth) {
    Rectangle2D.Double gateBounds = null;
    if(isDrawGate()) gateBounds = updateGate(start, end,lineWidth);
    if(parent.isSingleLine() == false) return gateBounds;
    // Previous arrow box, used to build the repaint area.
    Rectangle2D.Double redrawArea = polygonBounds;
    if (start == null || end == null) {
      return null;
    }
    width = lineWidth + 3;
    length = width * 2;
    Point2D.Double modifyPoint = null;
    double offset = lineWidth / 2 * 0.6;
    modifyPoint = MarkInendofModificationLine.calcNewTargetPoint(
        parent,  offset
    );
    Point2D.Double sp = start;
    Point2D.Double ep = end;
    if(modifyPoint!=null) ep = modifyPoint;
    GLinkedLineArrowShape ashp = new GLinkedLineArrowShape();
    p = ashp.createPolygon(sp, ep, ep, length, width, type, lineWidth);
    if (p != null) {
      // Pads by ceil(sqrt(10) * lineWidth / 2), for lineWidth 1 ceil(1.58) = 2, so the stroked
      // corners stay inside the box.
      double extend = Math.ceil(Math.sqrt(10) * 0.5 * lineWidth);
      Rectangle2D rectangle2d = p.getBounds2D();
      polygonBounds = new Rectangle2D.Double(
          rectangle2d.getX() - extend,
          rectangle2d.getY() - extend,
        rectangle2d.getWidth() + 2.0 * extend,
        rectangle2d.getHeight() + 2.0 * extend
      );
    }
    // point on the line just behind the arrow head, used to shorten the line
    AffineTransform at = new AffineTransform();
    at.translate(ep.x, ep.y);
    GUtil.addRotateAT(at, sp, ep);
    // In the frame moved to ep and turned by addRotateAT, negative x lies back along the line, so
    // this point is lineWidth * 1.5 before the end.
    Point2D.Double p1 = new Point2D.Double(-lineWidth * 1.5, 0);
    Point2D.Double sp1 = new Point2D.Double();
    at.transform(p1, sp1);
    modifiedPoint = sp1;
    // First update: new box plus gate; unchanged box: only the gate area; otherwise old, new and
    // gate boxes together.
    if(redrawArea == null)
      return  GUtil.union(polygonBounds, gateBounds);
    if(redrawArea.equals(polygonBounds)) return gateBounds;
      return GUtil.union(GUtil.union(redrawArea, polygonBounds),gateBounds);
  }
  public boolean isVisible() {
    return isVisible;
  }

  public Line2D.Double modifyLine(Line2D.Double line) {
    // Passes the stop point cached by updateModification, which is null before the first update.
    return MarkInendofModificationLine.modifyLinkedtoLogicGateSubLineAgain(line, parent,false,modifiedPoint);
    
  }
}
