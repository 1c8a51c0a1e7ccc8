package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCurveStartLine;
import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/*****************************************************************************
 * class used for 'AddProduct' at the destination side <br><br>
 *
 *****************************************************************************
 */
public class AddProduct extends GLinkedCurveStartLine  implements SBSymbol, ReactionSymbol   {
    /**code name of this class.*/
    public static final String CODENAME = "ADD_PRODUCT";
    
    /**
     * create Add Product.
     */
    public AddProduct(){
        super();
        
        // The arrow is attached to the parent's straight line, so the connector always ends in a
        // solid arrow.
        GLinkedStraightLine line =   super.getStraightLine();
        // 実線矢印つきつなぎ線形状
        GLinkedLineArrowShape arrowShape = new GLinkedLineArrowShape();
        line.addModificationShape(arrowShape);
    }
    
    /**
     * @return code name of this class.
     */
    public String getCode(){
        return CODENAME;
    }
    
    /***************************************************
     *
     *     実装: ReactionSymbol
     *
     ***************************************************/
    /**
     * to switch line between reversible and not reversible
     * @param isReversible  true if this line is reversible and false if this line is not reversible.
     */
    public void setReversible(boolean isReversible){
    }
    
    /**
     * Is this line reversible or not .<br>
     *
     * @return true when this line is reversible, and false when this line is not reversible.
     */
    public boolean isReversible(){
        // Reversibility is not supported. setReversible does nothing, and this always returns
        // false.
        return false;
    }
    
    /**
     * get number of "Source" port of this line or curve.
     * @return number of ports which are allowed in Reaction's "Source" side.
     */
    public int sourceSize(){
        return 1;
    }
    
    /**
     * get number of "Destination" port of this line  or curve.
     * @return number of ports which are allowed in Reaction's "Destination" side.
     */
    public int destinationSize(){
        return 1;
    }
    
    /**
     * for Linked Shape : return whether link target is linkable or not
     * @param elem candidate link target
     * @param idx index of link position of this shape.
     * @return true, elem is linkable to this shape.
     */
    public boolean isLinkable(GLinkTarget elem, int idx) {
        // The ports are the reverse of AddReactant. Here port 0 takes a base ReactionLink and port
        // 1 takes a SpeciesAlias. A link whose symbol is a GLogicGate is refused even if it is a
        // base link. Any other index is rejected.
        if (idx == 0) {
            if (elem instanceof ReactionLink) {
                // logic gate はリンク対象としない
                if (!(((ReactionLink)elem).getSymbol() instanceof GLogicGate)){
                    if (((ReactionLink)elem).isBaseLink()) {
                        return true;
                    }
                }
            }
        }else if (idx == 1) {
            if (elem instanceof SpeciesAlias) return true;
        }
        
        return false;
    }
    
    /**
     * draw preview of this symbol
     * @param g2        Graphics2D to draw preview
     * @param bounds    rectangle of preview area
     * @param color     color
     * @param lineWidth   line width
     */
    public void drawPreview(Graphics2D g2,final Rectangle bounds,final Color color,final double lineWidth){
        // 描画領域全体の長さ
        final double width = bounds.width;
        final double height = bounds.height;
        
        Point2D.Double pt1, pt2;
        GLinkedLineArrowShape arrowShape = new GLinkedLineArrowShape();
        
        pt1 = new Point2D.Double();
        pt2 = new Point2D.Double();
        
        // The preview is a horizontal line at mid height spanning 20% to 80% of the width. For
        // example, bounds x=0 and width=100 give x from 20 to 80.
        pt1.x = bounds.x + width * 0.20;
        pt1.y = bounds.y + height* 0.5;
        
        pt2.x = bounds.x + width * 0.80;
        pt2.y = bounds.y + height* 0.5;
        
        Line2D.Double line = new Line2D.Double(pt1,pt2);
        
        // Round caps and joins make the line ends meet the arrow without square corners.
        BasicStroke stroke = new BasicStroke((float)lineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        
        g2.setStroke(stroke);
        g2.setColor(color);
        
        g2.draw(line);
        
        // The arrow is placed from pt1 to pt2 using the stroke width. It is drawn after the line
        // so the head lies on top.
        arrowShape.updateModification(pt1,pt2,lineWidth);
        arrowShape.drawModification(g2);
    }
    /**
     * @see jp.caldatra.graphics.draw.GMovable#isMovable()
     */
    public boolean isMovable() {
        return false;
    }
}
