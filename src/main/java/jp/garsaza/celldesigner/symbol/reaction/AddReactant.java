package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCurveEndLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/**********************************************************************************
 * class used for 'AddReactant'
 *
 *********************************************************************************
 */
public class AddReactant extends GLinkedCurveEndLine  implements SBSymbol, ReactionSymbol  {
    /**code name of this class.*/
    public static final String CODENAME = "ADD_REACTANT";
    
    /**
     * get the code name of this class.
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
        // setReversible is empty, so this symbol always reports non-reversible whatever was
        // requested.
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
     * @param elem      candidate link target
     * @param idx       index of linkabling target port
     * @return true, elem is linkable to this shape.
     */
    public boolean isLinkable(GLinkTarget elem, int idx) {
        // The ports are the reverse of AddProduct. Here port 0 takes a SpeciesAlias and port 1
        // takes a base ReactionLink. A link whose symbol is a GLogicGate is refused. Any other
        // index is rejected.
        if (idx == 0) {
            // SpeciesAlias: not validated
            if (elem instanceof SpeciesAlias) {
                return true;
            }
        } else if (idx == 1) {
            // logic gate はリンク対象としない
            if (elem instanceof ReactionLink){
                if (!(((ReactionLink)elem).getSymbol() instanceof GLogicGate)){
                    if (((ReactionLink)elem).isBaseLink()){
                        return true;
                    }
                }
            }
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
        
        pt1 = new Point2D.Double();
        pt2 = new Point2D.Double();
        
        // The geometry matches AddProduct, but no arrow head is drawn. For example, x=10 and
        // width=200 give a line from x=50 to x=170 at mid height.
        pt1.x = bounds.x + width * 0.20;
        pt1.y = bounds.y + height* 0.5;
        
        pt2.x = bounds.x + width * 0.80;
        pt2.y = bounds.y + height* 0.5;
        
        Line2D.Double line = new Line2D.Double(pt1,pt2);
        
        // The stroke width comes from lineWidth, cast to float as BasicStroke requires.
        BasicStroke stroke = new BasicStroke((float)lineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
        
        g2.setStroke(stroke);
        g2.setColor(color);
        
        g2.draw(line);
        
    }
    /**
     * @see jp.caldatra.graphics.draw.GMovable#isMovable()
     */
    public boolean isMovable() {
        return false;
    }
}
