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

/*****************************************************************************
 * class used for 'Catalysis' in CellDesigner<br><br>
 *
 *****************************************************************************/
public class Catalysis extends LinkedCreaseLineModification implements SBSymbol,ReactionSymbol {
    /**code name of this class.*/
    public static final String CODENAME = "CATALYSIS";
    
    /**whether this line is reversible or not*/
    private boolean isReversible = false;
    
    /**shape for port 1*/
    GLinkedLineCatalysisShape catalysisShape1;
    
    /**shape for port 3*/
    GLinkedLineCatalysisShape catalysisShape3;
    
    /**
     * override function of parent class.
     */
    protected void init1(int newCreaseLineNumber){
        // The line is built from newCreaseLineNumber straight segments. At least one is needed,
        // because the port-3 shape goes on the last one.
        lines = new GLinkedStraightLine[newCreaseLineNumber];
        for(int i=0; i<newCreaseLineNumber; i++){
            lines[i] = new GLinkedStraightLine();
        }
        
        // 矢印 (開始点)
        catalysisShape1 = new GLinkedLineCatalysisShape(this);
        // The port-1 shape is drawn reversed on the first segment. It stays hidden until
        // setReversible(true).
        catalysisShape1.setReversed(true);
        catalysisShape1.setVisible(false);
        catalysisShape1.setIndex(1);
        lines[0].addModificationShape(catalysisShape1);
        
        // The port-3 shape on the last segment is always visible. With one segment, both shapes
        // share lines[0].
        catalysisShape3 = new GLinkedLineCatalysisShape(this);
        catalysisShape3.setIndex(3);
        lines[newCreaseLineNumber-1].addModificationShape(catalysisShape3);
    }
    
    /**
     * override function of parent class.
     */
    protected void init2(int newCreaseLineNumber){
        try {
            super.setLines(lines);
            // The middle segment is the default target. For example, 5 segments give index 2 and 1
            // segment gives 0.
            super.setDefaultTargetLineIndex(newCreaseLineNumber/2);
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * override function of parent class.
     */
    protected void setupNewLinesByAddPoint(Vector vec,int index,GLinkedStraightLine  oldLine,GLinkedStraightLine  newLine,Map paramMap){
        // set to newLine  except shape 1
        Iterator it = vec.iterator();
        // On a split, the index-1 shape stays on the old segment. All other shapes, including the
        // port-3 shape, move to the new segment. Only GLinkedLineCatalysisShape instances are
        // tested for index 1.
        while(it.hasNext()){
            GLinkedLineModificationShape m = (GLinkedLineModificationShape)it.next();
            if(m instanceof GLinkedLineCatalysisShape && ((GLinkedLineCatalysisShape)m).getIndex() == 1){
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
        // Only the port-1 shape follows the flag. The port-3 shape stays visible.
        if(isReversible){
            catalysisShape1.setVisible(true);
        }
        else{
            catalysisShape1.setVisible(false);
        }
        this.isReversible = isReversible;
    }
    
    /**
     * Is this line reversible or not .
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
     * @param elem      candidate link target
     * @param idx       index of linkabling target port
     * @return true, elem is linkable to this shape.
     */
    public boolean isLinkable(GLinkTarget elem, int idx) {
        // Port 0 takes any SpeciesAlias that is not a phenotype. Port 1 takes any SpeciesAlias or
        // a link for which isRealBaseLink is true. Otherwise it takes a single-segment line of
        // exactly this class, or a logic gate whose modification type matches. Any other index is
        // rejected.
        if (idx == 0) {
            // SpeciesAlias: not phenotype
            if (elem instanceof SpeciesAlias &&
                ! ((SpeciesAlias)elem).isPhenotype()) {
                return true;
            }
        } else if (idx == 1) {
            if (elem instanceof SpeciesAlias){
                return true;
            }
            if (elem instanceof ReactionLink){
                if (((ReactionLink)elem).isRealBaseLink()){
                    return true;
                }else{
                    // 同じ種類の単一線とリンクする
                    if( this.getClass() == ((ReactionLink)elem).getGLinkedShape().getClass()){
                        // Exact class equality is used, so a Catalysis line and an
                        // UnknownCatalysis line are never treated as the same kind.
                        LinkedCreaseLine ccl = (LinkedCreaseLine)((ReactionLink)elem).getGLinkedShape();
                        if(ccl.isSingleLine()) return true;
                    }
                    
                    // logic gate: unknown catalysis は type 2, catalysis は type 1 とリンクする
                    if (((ReactionLink)elem).getGLinkedShape() instanceof GLogicGate){
                        GLogicGate gate = (GLogicGate)((ReactionLink)elem).getGLinkedShape();
                        // The UnknownCatalysis test comes first and accepts gate type 2. When it
                        // fails, the next branch accepts type 1.
                        if (this instanceof UnknownCatalysis){
                            if (gate.getModificationType() == 2){
                                return true;
                            }
                        }else if (this instanceof Catalysis){
                            if (gate.getModificationType() == 1){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
}
