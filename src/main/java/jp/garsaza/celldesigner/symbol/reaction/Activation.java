package jp.garsaza.celldesigner.symbol.reaction;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/***************************************************************************
 * class used for 'Activation' in CellDesigner<br><br>
 *
 *****************************************************************************
 */
public class Activation extends LinkedCreaseLineModification implements SBSymbol, ReactionSymbol {
    /**code name of this class.*/
    public static final String CODENAME = "ACTIVATION";
    
    /**whether this line is reversible or not*/
    private boolean isReversible = false;
    
    /**for start of line mark*/
    protected GLinkedLineActivationShape  instartoflineMark;
    
    /**for end of line mark*/
    protected GLinkedLineActivationShape  inendoflineMark;
    
    /**
     * override function of parent class.
     */
    protected void init1(int newCreaseLineNumber){
        // The line is built from newCreaseLineNumber straight segments. At least one is needed,
        // since the end mark below goes on lines[newCreaseLineNumber-1].
        lines = new GLinkedStraightLine[newCreaseLineNumber];
        for(int i=0; i<newCreaseLineNumber; i++){
            lines[i] = new GLinkedStraightLine();
        }
        
        // 矢印 (開始点)
        instartoflineMark = new GLinkedLineActivationShape(this);
        // The start mark has index 1 and sits on the first segment. It is drawn reversed so it
        // points back toward the start, and it stays hidden until setReversible(true).
        instartoflineMark.setReversed(true);
        instartoflineMark.setVisible(false);
        instartoflineMark.setIndex(1);
        lines[0].addModificationShape(instartoflineMark);
        
        // The end mark has index 3, goes on the last segment and is always visible. With a single
        // segment, both marks share lines[0].
        inendoflineMark = new GLinkedLineActivationShape(this);
        inendoflineMark.setIndex(3);
        lines[newCreaseLineNumber-1].addModificationShape(inendoflineMark);
    }
    
    /**
     * override function of parent class.
     */
    protected void init2(int newCreaseLineNumber){
        try {
            super.setLines(lines);
            // The middle segment becomes the default target. For example, 5 segments give index 2,
            // 4 segments give 2, and 1 segment gives 0.
            super.setDefaultTargetLineIndex(newCreaseLineNumber/2);
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * override function of parent class.
     */
    protected void setupNewLinesByAddPoint(Vector vec,int index,
            GLinkedStraightLine  oldLine,GLinkedStraightLine  newLine,Map paramMap){
        // set to newLine  except shape 1
        Iterator it = vec.iterator();
        // When a point is added, the index-1 start mark stays on the old segment nearest the
        // start. Every other shape, including the index-3 end mark, moves to the new segment. Only
        // GLinkedLineActivationShape is tested for index 1, so an index-1 shape of another type
        // moves as well.
        while(it.hasNext()){
            GLinkedLineModificationShape m = (GLinkedLineModificationShape)it.next();
            if(m instanceof GLinkedLineActivationShape && ((GLinkedLineActivationShape)m).getIndex() == 1){
                oldLine.addModificationShape(m);
            }else{
                newLine.addModificationShape(m);
            }
        }
    }
    
    /**
     * 自分自身を複製する.<br>
     *
     * @return 作成されたコピー.
     */
    public GLinkedLine createCopiedLine() {
        GLinkedLine line = (GLinkedLine) super.createCopiedLine();
        ((ReactionSymbol)line).setReversible(isReversible);
        return line;
    }
    
    /**
     * get the code name of this class.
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
        // Only the start mark's visibility follows the flag. The end mark is never hidden here.
        if(isReversible){
            instartoflineMark.setVisible(true);
        }
        else{
            instartoflineMark.setVisible(false);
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
     * @param elem link target
     * @param index link port index
     * @return true, if this link target is linkable to symbol.
     */
    public boolean isLinkable(GLinkTarget elem,int index){
        // Port 0 accepts only a SpeciesAlias. Port 1 also accepts a base ReactionLink, or a link
        // whose shape is a single-segment line of exactly this class. Any other index is rejected.
        if(index == 0){
            // port 0のリンク可能要素
            //   SpeciesAlias
            if(elem instanceof SpeciesAlias){ return true; }
        }else if(index == 1){
            // port 1のリンク可能要素
            //    SpeciesAlias
            if(elem instanceof SpeciesAlias){ return true; }
            
            if(elem instanceof ReactionLink){
                if( ((ReactionLink)elem).isBaseLink() ){
                    return true;
                }else{
                    // 同じ種類の単一線とリンクする
                    if( this.getClass() == ((ReactionLink)elem).getGLinkedShape().getClass()){
                        // The class test uses getClass() equality, so a subclass or sibling line
                        // does not qualify.
                        LinkedCreaseLine ccl = (LinkedCreaseLine)((ReactionLink)elem).getGLinkedShape();
                        if(ccl.isSingleLine()) return true;
                    }
                }
            }
        }
        return false;
    }
}
