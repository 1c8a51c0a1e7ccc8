package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;

/***************************************************************************
 *
 * class used for 'Direct single line' <br>
 * 
 ***************************************************************************
 */
public class DirectSingleLine extends GLinkedStraightLine implements SBSymbol, ReactionSymbol {
    /** コードネーム */
    public static final String CODENAME = "DIRECT_SINGLE_LINE";
    
    /** 開始点側のarrow linear.*/
    protected GLinkedLineArrowShape arrowShape1;
    
    /** 終了点側のarrow linear.*/
    protected GLinkedLineArrowShape arrowShape3;
    
    /** この直線は可逆であるか*/
    private boolean isReversible = false;
    
    
    /***************************************************
     *
     * constructor
     *
     ***************************************************
     */
    public DirectSingleLine() {
        super();
        
        // Both arrows are type 1 and start hidden. The start arrow is reversed. Nothing in this
        // class makes them visible.
        arrowShape1 = new GLinkedLineArrowShape();
        arrowShape1.setType(1);
        arrowShape1.setReversed(true);
        arrowShape1.setVisible(false);
        addModificationShape(arrowShape1);

        arrowShape3 = new GLinkedLineArrowShape();
        arrowShape3.setType(1);
        arrowShape3.setVisible(false);
        addModificationShape(arrowShape3);
        
        // Index 1 marks the start-side arrow and index 3 the end-side arrow.
        arrowShape1.setIndex(1);
        arrowShape3.setIndex(3);
    }

    /**
     * @return code name of this class.
     */
    public String getCode() {
        return CODENAME;
    }
    
    /***************************************************
     *
     *     実装: ReactionSymbol
     *
     ***************************************************/
    /**
     * to switch line between reversible and not reversible; this line is never reversible
     * @param isReversible  ignored
     */
    public void setReversible(boolean isReversible) {
        // The argument is ignored, so the line always stays non-reversible.
        this.isReversible = false;
    }
    
    /**
     * Is this line reversible or not .<br>
     *
     * @return always false
     */
    public boolean isReversible() {
        return false;
    }
    
    /**
     * get number of "Source" port of this line or curve.
     * @return number of ports which are allowed in Reaction's "Source" side.
     */
    public int sourceSize() {
        return 1;
    }
    
    /**
     * get number of "Destination" port of this line  or curve.
     * @return number of ports which are allowed in Reaction's "Destination" side.
     */
    public int destinationSize() {
        return 1;
    }
    
    /**
     * for Linked Shape : return whether link target is linkable or not
     * @param elem      candidate link target
     * @param idx       index of linkabling target port
     * @return always false; no link target is accepted.
     */
    public boolean isLinkable(GLinkTarget elem, int idx) {
        // Every element on every port is refused, so this line never links through this check.
        return false;
    }
    
    /**
     * draw preview of this symbol
     * @param g2        Graphics2D to draw preview
     * @param bounds    rectangle of preview area
     * @param color     color
     * @param lineWidth line width
     */
    public void drawPreview(Graphics2D g2, final Rectangle bounds, final Color color,
            final double lineWidth) {
        Point2D.Double pt1 = new Point2D.Double();
        Point2D.Double pt2 = new Point2D.Double();
        // The preview is a horizontal line from 20% to 80% of the width at mid height.
        pt1.x = bounds.x + bounds.width * 0.20;
        pt1.y = bounds.y + bounds.height * 0.5;
        pt2.x = bounds.x + bounds.width * 0.80;
        pt2.y = bounds.y + bounds.height * 0.5;
        
        
        Point2D.Double ptStart = (Point2D.Double)pt1.clone();
        Point2D.Double ptEnd  = (Point2D.Double)pt2.clone();
        
        GLinkedLineArrowShape arrowShape = new GLinkedLineArrowShape();
        arrowShape.updateModification(pt1, pt2, lineWidth);
        boolean candraw = true;
        if (arrowShape != null) {
            // The line is suppressed when half the arrow width exceeds 80% of the line's length.
            // For example, a 60-pixel line gives maxlength 48, so a half-width over 48 hides it.
            double wdt = arrowShape.getModificationBounds().getWidth() / 2;
            double maxlength = ((pt2.x - pt1.x) * 80)/100;
            if (wdt > maxlength) {
                candraw = false;
                pt2.x = pt2.x - maxlength;
            } else {
                pt2.x = pt2.x - wdt;
            }
        }
        
        
        Line2D.Double line = new Line2D.Double(ptStart, ptEnd);
        BasicStroke stroke = new BasicStroke((float)lineWidth, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        
        g2.setStroke(stroke);
        g2.setColor(color);
        if (candraw) {
            g2.draw(line);
        }
    }
    
    /***************************************************
     *
     *     override
     *
     ***************************************************/
    /**
     * return link position-info
     * @param idx index of ling position
     */
    public GLinkPositionInfo getTargetLinkPositionInfoAt(int idx) {
        if (idx == 0) {
            // Port 0 is the start and port 1 the end. Every other index returns null.
            return startLinkPositionInfo;
        } else if (idx == 1) {
            return endLinkPositionInfo;
        }
        return null;
    }
    
    /**
     * position at (x,y) is linkable position or not; no position is linkable
     * @param x x coordinate
     * @param y y coordinate
     */
    public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
        // No point is reported as a link position.
        return(null);
    }
    /**
     * 自分自身を複製する.<br>
     *
     * @return 作成されたコピー.
     */
    public GLinkedLine createCopiedLine() {
        GLinkedLine line = (GLinkedLine)super.createCopiedLine();
        ((ReactionSymbol)line).setReversible(isReversible);
        return line;
    }
    public boolean inLine(double x,double y){
        if(super.inLine(x,y)) return true;
        return false;
    }
}
