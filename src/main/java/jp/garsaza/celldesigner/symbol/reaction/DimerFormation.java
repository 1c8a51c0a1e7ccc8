package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GColor;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/*****************************************************************************
 * class used for 'Dimer Formation'<br>
 *
 *****************************************************************************
 */

public class DimerFormation extends LinkedLineComplex3 implements SBSymbol,ReactionSymbol {
    //associate反応を表す線
    /**deflt size of outter circle*/
    public static final double dOutterD = 6;
    
    /**code name of this class.*/
    public static final String CODENAME = "HETERODIMER_ASSOCIATION";
    
    /** この直線は可逆であるか*/
    private boolean isReversible = false;
    
    /**ellipse of center mark.*/
    private Ellipse2D ellipse = new Ellipse2D.Double();
    /*****************************************************************************
     * constructor
     *****************************************************************************
     */
    public DimerFormation() {
        super();
        // init() is called after super() returns, so the three arms exist before myinit
        // reconfigures them.
        init();
    }
    
    /*****************************************************************************
     *
     * init additionaly for DimerFormation
     *
     *****************************************************************************
     */
    private void myinit(){
        ((LinkedCreaseLineForComplex3)line1).setArrowShape(arrowShape13);
        // The arrows on arms 1 and 2 start hidden and appear only when the line is reversible. The
        // arm-3 arrow is left visible.
        arrowShape13.setVisible(false);
        ((LinkedCreaseLineForComplex3)line2).setArrowShape(arrowShape23);
        arrowShape23.setVisible(false);
        ((LinkedCreaseLineForComplex3)line3).setArrowShape(arrowShape33);
        
        // Arms 1 and 2 use curve binding index 1, while arm 3 uses 0.
        line1.setCurveBindingIndex(1);
        line2.setCurveBindingIndex(1);
        line3.setCurveBindingIndex(0);
        
        // This call comes after the arrows and binding indexes are set.
        resetPorcessNode(this, 0);
    }
    /*****************************************************************************
     * Initialization<br>
     *
     * @param num0      num of lines between link 0 and center.
     * @param num1      num of lines between link 1 and center.
     * @param num2      num of lines between link 2 and center.
     *****************************************************************************
     */
    protected void init(int num0,int num1,int num2) {
        // The parent init must run first so line1..line3 and the arrow shapes exist before myinit
        // casts and configures them.
        super.init(num0,num1,num2);
        myinit();
    }
    
    /***************************************
     *
     * Override
     *
     *****************************************************************************
     */
    public GLinkedShape createCopy() {
        GLinkedShape shepe = super.createCopy();
        ((ReactionSymbol)shepe).setReversible(isReversible);
        return shepe;
    }
    /** 中央マークの描画
     *
     *
     *****************************************************************************
     */
    public void drawCenterMark(Graphics2D g2){
        
        super.drawCenterMark(g2);
        
        Point2D.Double p = super.getMidPoint();
        // Without a midpoint, only the parent's mark is drawn.
        if (p == null) {
            return;
        }
        try {
            // In the SBGN viewer, the mark moves to anchor 2 when it exists. Any failure keeps the
            // midpoint.
            if(getProcessNode() != null && getProcessNode().isInSBGNViewer()){
                Point2D.Double [] ps =  setupLinkAnchorCoord();
                if(ps!=null && ps[2]!=null){
                    p = ps[2];
                }
            }
        } catch (Exception e) {
            // ignore
        }
        Color color = g2.getColor();
        // A highlighted graphics color is kept. Otherwise the symbol's own color is used.
        color = (color == GColor.HIGHLIGHTED_COLOR)? color : super.getColor();
        drawCenterMark1(g2, p, super.getOffset(), color,super.getLineWidth());
    }
    /*****************************************************************************
     * 中央マークの内部描画処理
     *
     *****************************************************************************/
    public void drawCenterMark1(Graphics2D g2, Point2D.Double pt, Point2D.Double offset, Color color,double lineWidth){
        Color org_color = g2.getColor();
        // The highlight color is never overwritten. The caller's color is restored afterward.
        if(org_color != GColor.HIGHLIGHTED_COLOR) g2.setColor(color);
        
        // The diameter is lineWidth + dOutterD, centred on pt plus offset. For example, width 1 at
        // (100,50) with zero offset gives a 7x7 frame at (96.5,46.5).
        double size = lineWidth + dOutterD;
        ellipse.setFrame(pt.x + offset.x - size/2, pt.y + offset.y - size/2,size,size);
        g2.fill(ellipse);
        
        g2.setColor(org_color);
    }
    /***************************************************
     *
     *     Get code
     *
     ***************************************************/
    /**
     * @return code name of this class.
     */
    public  String getCode(){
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
        // Both reactant arms, 1 and 2, toggle together. Arm 3 is not affected.
        if(isReversible){
            arrowShape13.setVisible(true);
            arrowShape23.setVisible(true);
        }
        else{
            arrowShape13.setVisible(false);
            arrowShape23.setVisible(false);
        }
        this.isReversible = isReversible;
    }
    
    /**
     * Is this line reversible or not .<br>
     *
     * @return true when this line is reversible, and false when this line is not reversible.
     */
    public boolean isReversible(){
        return isReversible;
    }
    
    /**
     * get number of "Source" port of this line or curve.
     * @return number of ports which are allowed in Reaction's "Source" side.
     */
    public int sourceSize(){
        // There are two sources, arms 0 and 1, and one destination, arm 2.
        return 2;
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
     * @param elem link target
     * @param idx port index
     */
    public boolean isLinkable(GLinkTarget elem,int idx){
        // Ports 0 and 1 accept only a SpeciesAlias. Port 2 also accepts a base ReactionLink. Any
        // other index is rejected.
        if(idx == 0 || idx == 1){
            // idx 0,1 のリンク可能要素
            //   SpeciesAlias
            if(elem instanceof SpeciesAlias){
                return true;
            }
        }else if (idx == 2){
            if(elem instanceof SpeciesAlias){
                return true;
            }
            if (elem instanceof ReactionLink){
                if (((ReactionLink)elem).isBaseLink()){
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * get points used to draw preview of the symbol
     * @param bounds    rectangle of preview area
     * @return points of link 0, link 1, link 2 and center
     */
    protected Point2D.Double [] getPointsForPrview(Rectangle bounds){
        
        // 描画領域全体の長さ
        final double width = bounds.width;
        
        Point2D.Double pt1 = new Point2D.Double();
        Point2D.Double pt2 = new Point2D.Double();
        Point2D.Double pt3 = new Point2D.Double();
        Point2D.Double ptc = new Point2D.Double();
        
        // Element 1 is the upper-left point and element 0 the lower-left one. For example, height
        // 100 puts element 1 at y=30 and element 0 at y=70.
        pt2.x = bounds.x + width * 0.20;
        pt2.y = bounds.y + bounds.height* 0.3;
        
        pt1.x = bounds.x + width * 0.20;
        pt1.y = bounds.y + bounds.height* 0.7;
        
        pt3.x = bounds.x + width * 0.80;
        pt3.y = bounds.y + bounds.height* 0.5;
        
        ptc.x = bounds.x + width * 0.50;
        ptc.y = bounds.y + bounds.height* 0.5;
        
        // The order is link 0, link 1, link 2, then the centre point.
        Point2D.Double [] array = new Point2D.Double[4];
        array[0] = pt1;
        array[1] = pt2;
        array[2] = pt3;
        array[3] = ptc;
        
        return array;
    }
    public void setLineWidth(double lineWidth){
        super.setLineWidth(lineWidth);
    }
    /**
     * set color
     * @param color color
     */
    public void setColor(Color color){
        super.setColor(color);
    }
    public double getLineWidth(){
        return super.getLineWidth();
    }
    
    public Color getColor(){
        return super.getColor();
    }
    public int getTheArmIDwhichProcessNodeIn(){
        // The process node is placed on arm 2, the destination arm.
        return 2;
    }
    public boolean getChangeRightLeftFLGofProcessNode(){
        return true;
    }
}
