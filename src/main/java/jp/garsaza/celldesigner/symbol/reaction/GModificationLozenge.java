/*
 * Draws a lozenge at the end of a single reaction line. It is filled solid when type is 1;
 * otherwise it is white with an outline. When the parent carries a logic gate of type 1 to 4, it
 * also draws a labelled gate circle at the gate's header point. updateModification must run before
 * drawing. It refreshes the gate circle and builds the lozenge with its own createPolygon, which
 * also stores a float path for painting and the lozenge's middle as the point where the line
 * stops. It then returns the area to repaint. getModificationBounds returns the cached padded
 * boxes, and modifyLine passes the stored middle point to MarkInendofModificationLine.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GModificationLozenge  implements GLinkedLineModificationShape {
  private double width = 3;
  private double length = 6;
  private Polygon p  = null;
  private Rectangle2D.Double polygonBounds = null;
  /**
   * Style flag: 1 puts the front corner exactly at the tip and paints a solid fill; other values
   * move the shape back by the line width and paint it white with an outline.
   */
  private int type  = 0;
  private boolean isVisible = true;
  /**
   * Float-precision outline that drawModification paints; the int polygon p is used only for
   * bounds.
   */
  private GeneralPath pfloatLozengeShape = null;
  /**
   * Middle of the lozenge, written by createPolygon and read by modifyLine.
   */
  private Point2D modifiedPoint  = null;
  LinkedCreaseLine parent = null;
  double lineLineWidth = 1;
  private Ellipse2D ellipseGate = new Ellipse2D.Double();
  private Rectangle2D.Double ellipse2Bounds = null;
  private Point2D gatePoint ;
  
  /**
   * Same mapping as the drawn label: 2 is "|", 1 "&", 4 "!", 3 "?", anything else or no gate the
   * empty string.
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
  private int index = 0;
  public int getIndex(){return index;}
  public void setIndex(int indx){index = indx;}
  public void setParent(LinkedCreaseLine parent){ this.parent = parent;}
  /**
   * True only when the parent is flagged as a logic gate, has a gate object, and that gate's type
   * is 1 to 4.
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
   * Paints the circle white, outlines it with the stored line width, then writes the label in an
   * 11-point plain font; stroke and font are restored afterwards.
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
    if(GLogicGate.isLogicGateInSBGNViewer(parent)) 
      s= GLogicGate.getLogicGateTypeInSBGNViewer(parent.getLogicGate().getLogicType());
    // center the gate label on the gate point
    double h = g2.getFontMetrics().getAscent();
    // Ascent minus descent approximates the glyph height, so half of it added to the gate's y puts
    // the baseline where the text looks vertically centred.
    h -= g2.getFontMetrics().getDescent();
    double w = 0;
    for(int i =0;i < s.toCharArray().length; i++) w += g2.getFontMetrics().charWidth(s.toCharArray()[i]);
    
    double x = gatePoint.getX() - w/2 ;
    double y = gatePoint.getY() + h/2; ;
    g2.drawString(s,(int)x,(int)y);
    g2.setFont(oldFont);
    g2.setStroke(org_stroke);
  }
  /**
   * Circle diameter is lineWidth + 11, or lineWidth + 24 in SBGN viewer mode, centred on the
   * header position or on start when that is null. Bounds are padded by ceil(lineWidth / 2). The
   * method returns the new box on first use, null when nothing changed, and otherwise old and new
   * together.
   */
  private Rectangle2D.Double updateGate(Point2D.Double start, Point2D.Double end,double	lineWidth){
    lineLineWidth = lineWidth;
    if(!isDrawGate()) { ellipse2Bounds = null; return null;}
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
  public GModificationLozenge(LinkedCreaseLine parent){
    this.parent = parent;
  }
  
  public GLinkedLineModificationShape createCopy(){
    // The copy has no parent; setParent is needed before updating or drawing it, since those call
    // methods on parent.
    GModificationLozenge copy = new GModificationLozenge(null);
    copy.setLength(length);
    copy.setWidth(width);
    copy.setVisible(isVisible);
    copy.setIndex(index);
    return copy;
  }
  
  /**
   * Builds the lozenge in a frame whose origin is tip and whose x axis points from p1 to p2. The
   * front corner is at (-xshift, 0), the side corners at (-height - xshift, ±base) and the back
   * corner at (-2 * height - xshift, 0). With height 8, base 4, lwidth 1 and type 0 the corners
   * lie at x = -1, -9, -9 and -17, so the shape is 16 long and 8 wide.
   */
  public Polygon createPolygon(
      Point2D.Double p1,
      Point2D.Double p2,
      Point2D.Double tip,
      double height,
      double base,
      int type,
      double lwidth
      ){
    double xshift = 0;
    if(type != 1) xshift = lwidth;
    AffineTransform affinetransform = new AffineTransform();
    affinetransform.translate(tip.x, tip.y);
    GUtil.addRotateAT(affinetransform, p1, p2);
    Point2D.Double top = new Point2D.Double(-xshift, 0);
    Point2D.Double bottomR = new Point2D.Double(-height - xshift, base);
    Point2D.Double  bottomL = new Point2D.Double(-height - xshift, -base);
    Point2D.Double  topL = new Point2D.Double(-height * 2 - xshift * 2 + xshift, 0);
    Point2D.Double middle = new Point2D.Double(bottomR.x, 0);
    Point2D.Double topTransformed = new Point2D.Double();
    Point2D.Double bottomRTransformed = new Point2D.Double();
    Point2D.Double bottomLTransformed = new Point2D.Double();
    Point2D.Double topLTransformed = new Point2D.Double();
    affinetransform.transform(top, topTransformed);
    affinetransform.transform(bottomR, bottomRTransformed);
    affinetransform.transform(bottomL, bottomLTransformed);
    affinetransform.transform(topL, topLTransformed);
    Polygon polygon = new Polygon();
    // Corners are truncated to int here, so this polygon can differ from the float path by less
    // than a pixel.
    polygon.addPoint((int) topTransformed.x, (int) topTransformed.y);
    polygon.addPoint((int) bottomRTransformed.x, (int) bottomRTransformed.y);
    polygon.addPoint((int) topLTransformed.x, (int) topLTransformed.y);
    polygon.addPoint((int) bottomLTransformed.x, (int) bottomLTransformed.y);
    polygon.addPoint((int) topTransformed.x, (int) topTransformed.y);
    // Same four corners at float precision, in the same order, closed back to the front corner.
    pfloatLozengeShape = new GeneralPath();
    pfloatLozengeShape.reset();
    pfloatLozengeShape.moveTo((float) topTransformed.x, (float) topTransformed.y);
    pfloatLozengeShape.lineTo((float) bottomRTransformed.x, (float) bottomRTransformed.y);
    pfloatLozengeShape.lineTo((float) topLTransformed.x, (float) topLTransformed.y);
    pfloatLozengeShape.lineTo((float) bottomLTransformed.x, (float) bottomLTransformed.y);
    pfloatLozengeShape.lineTo((float) topTransformed.x, (float) topTransformed.y);
    pfloatLozengeShape.closePath();
    // the line ends at the middle of the lozenge
    Point2D.Double mp = new Point2D.Double();
    // The middle point (-height - xshift, 0) is where the two diagonals cross.
    affinetransform.transform(middle, mp);
    modifiedPoint = mp;
    return polygon;
}
  public void drawModification(Graphics2D graphics2d) {
    drawGate(graphics2d);
    if(parent.isSingleLine() == false) return;
    if (pfloatLozengeShape == null || !isVisible) {
      return;
    }
    // Type 1 fills in the caller's current colour without an outline; other types fill white, then
    // outline in the caller's colour.
    if(type == 1) {
      graphics2d.fill(pfloatLozengeShape);
    }
    else{
    Color color = graphics2d.getColor();
    graphics2d.setColor(Color.white);
    graphics2d.fill(pfloatLozengeShape);
    graphics2d.setColor(color);
    graphics2d.draw(pfloatLozengeShape);
    }
  }

  /**
   * Gate box counts only when a gate is drawn, lozenge box only on a single line; GUtil.union gets
   * null for a missing part.
   */
  public Rectangle2D.Double getModificationBounds() {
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
   * Sizes follow the line width: for lineWidth 1, width 4 and length 8 give the 16 by 8 lozenge
   * worked through in createPolygon. The end is moved to calcNewTargetPoint's result for an offset
   * of lineWidth * 0.3 when that is not null. Null ends return null once the gate has been
   * refreshed.
   */
  public Rectangle2D.Double updateModification(Point2D.Double start, Point2D.Double end,double	lineWidth) {
    Rectangle2D.Double gateBounds = null;
    if(isDrawGate()) gateBounds = updateGate(start, end,lineWidth);
    if(parent.isSingleLine() == false) return gateBounds;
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
    p = createPolygon(sp, ep, ep, length, width, type, lineWidth);
    if (p != null) {
      // Padding is ceil(sqrt(10) * lineWidth / 2), 2 for lineWidth 1, to keep the stroked corners
      // inside the box.
      double extend = Math.ceil(Math.sqrt(10) * 0.5 * lineWidth);
      Rectangle2D rectangle2d = p.getBounds2D();
      polygonBounds = new Rectangle2D.Double(
          rectangle2d.getX() - extend,
          rectangle2d.getY() - extend,
        rectangle2d.getWidth() + 2.0 * extend,
        rectangle2d.getHeight() + 2.0 * extend
      );
    }
    AffineTransform at = new AffineTransform();
    at.translate(ep.x, ep.y);
    GUtil.addRotateAT(at, sp, ep);
    Point2D.Double p1 = new Point2D.Double(-length * 0.9, 0);
    Point2D.Double sp1 = new Point2D.Double();
    at.transform(p1, sp1);
    // First update: lozenge box plus gate; unchanged lozenge box: only the gate area; otherwise
    // old, new and gate boxes together.
    if(redrawArea == null) return GUtil.union(polygonBounds,gateBounds);
    if(redrawArea.equals(polygonBounds)) return gateBounds;
    return GUtil.union(GUtil.union(redrawArea, polygonBounds),gateBounds);
  }

  public boolean isVisible() {
    return isVisible;
  }

  public Line2D.Double modifyLine(Line2D.Double line) {
    // Passes the middle point stored by createPolygon, which is null before the first update.
    return MarkInendofModificationLine.modifyLinkedtoLogicGateSubLineAgain(line, parent,false,modifiedPoint);
  }

}
