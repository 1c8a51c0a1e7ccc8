/*
 * Draws a reaction as a chain of straight segments that carries a start arrow, an end arrow and a
 * rectangular process node, and keeps those three shapes on the right segments as the line is
 * built, split, copied or re-indexed. init1 builds the segments and attaches the shapes, init2
 * hands the segments to the parent line, and setupNewLinesByAddPoint moves the shapes between the
 * two halves when a point splits a segment. The rectangle's position is found by scanning the
 * segments for a GModificationRectangle, so getOmittedShapeIndex, getOmittedShape,
 * setupLinkAnchorCoord, inLine and the curve-point lookup follow wherever it currently sits. The
 * reversible flag shows or hides only the start arrow.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * 状態遷移のクラス
 *
 */
public class StateTransition extends LinkedCreaseLine implements SBSymbol, ReactionSymbol
{
    /** コード名 */
    public static final String CODENAME = "STATE_TRANSITION";

    //	 ReactionSymbolのメンバ変数
    private boolean isReversible = false;

    //	 始点側と終点側の矢印
    protected GLinkedLineArrowShape arrowShape1, arrowShape3;
    /** プロセスノードを表す四角形 */
    protected GModificationRectangle rectangShape;
    /**
     * Marks written into the process-node rectangle by init1, chosen by whether this object is a
     * KnownTransitionOmitted, an UnknownTransition or neither.
     */
    private static final String KNOWNTRANSITION_MARK = "//";
    private static final String UNKNOWNTRANSITION_MARK = "?";
    private static final String STATETRANSITION_MARK = "" ;

    /**
     * Builds newCreaseLineNumber segments, puts the start arrow on the first and the end arrow on
     * the last, then places the rectangle near the middle. An odd count uses the exact middle and
     * an even count uses the segment just before the centre: 3 segments give 1 + 1 - 1 = 1, and 4
     * segments give 2 + 0 - 1 = 1.
     */
    @Override
	protected void init1(int newCreaseLineNumber)
    {
        // CreaseLineのセットアップ
        lines = new GLinkedStraightLine[newCreaseLineNumber];

        // 各直線を作成
        for(int i = 0 ; i < newCreaseLineNumber ; i++)
            lines[i] = new GLinkedStraightLine();

        // 矢印を作成
        arrowShape1 = new GLinkedLineArrowShape();
        // The start arrow stays hidden until setReversible(true), so an irreversible transition
        // shows only the end arrow.
        arrowShape1.setType(1);
        arrowShape1.setReversed(true);
        // invisibleに設定
        arrowShape1.setVisible(false);
        lines[0].addModificationShape(arrowShape1);

        arrowShape3 = new GLinkedLineArrowShape();
        arrowShape3.setType(1);
        // With a single segment, both arrows sit on lines[0].
        lines[newCreaseLineNumber-1].addModificationShape(arrowShape3);

        // Tags 1 and 3 let setupNewLinesByAddPoint tell the start arrow from the end arrow when a
        // segment is split.
        arrowShape1.setIndex(1);
        arrowShape3.setIndex(3);

        // プロセスノードの作成
        rectangShape = new GModificationRectangle();

        //挿入する四角形のインデックスを確定する。
        int mod = newCreaseLineNumber - (newCreaseLineNumber/2)*2;
        int i = newCreaseLineNumber/2 + mod -1;
        if(i<0) i = 0;
        
        if( this instanceof KnownTransitionOmitted ){
        	rectangShape.setMarkString(KNOWNTRANSITION_MARK);
        }else if( this instanceof UnknownTransition ){
        	rectangShape.setMarkString(UNKNOWNTRANSITION_MARK);
        }else{
        	rectangShape.setMarkString(STATETRANSITION_MARK) ;
        }
        rectangShape.setVisible(true);

        lines[i].addModificationShape(rectangShape);
    }

    /**
     * Registers the segments built by init1 with the parent line and makes segment n/2 the default
     * target. With 3 segments the target is 1; with 4 it is 2, while the rectangle sits on 1.
     * Exceptions from either call are caught and dropped.
     */
    @Override
	protected void init2(int newCreaseLineNumber)
    {
    	try
        {
            super.setLines(lines);

            //デフォルトの対象線を中央のインデックスに設定する。
            super.setDefaultTargetLineIndex(newCreaseLineNumber/2);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * setupNewLinesByAddPoint
     */
    @Override
	protected void setupNewLinesByAddPoint(Vector vec, int index, GLinkedStraightLine oldLine, GLinkedStraightLine newLine, Map paramMap)
    {
        // Sorts the shapes in vec between the two halves of the segment split at index. The start
        // arrow (tag 1) stays on oldLine, the end arrow (tag 3) moves to newLine, and the
        // rectangle's half depends on the split position.
        Iterator it = vec.iterator();
        while (it.hasNext()) {
            GLinkedLineModificationShape m = (GLinkedLineModificationShape)it.next();
            if (m instanceof GLinkedLineArrowShape && ((GLinkedLineArrowShape)m).getIndex() == 1) {
                oldLine.addModificationShape(m);
                continue;
            }
            if (m instanceof GLinkedLineArrowShape && ((GLinkedLineArrowShape)m).getIndex() == 3) {
                newLine.addModificationShape(m);
                continue;
            }
            if (m instanceof GModificationRectangle) {
                // 分割位置が中央より後ろなら元の線に、そうでなければ新しい線に四角形を付ける
                double originalIndex = (lines.length-1) / 2 ;


                // With 3 lines, (3-1)/2 gives 1, so a split at index 0 puts the rectangle on
                // newLine and a split at index 1 or later keeps it on oldLine.
                if( index+1>originalIndex ){

                    oldLine.addModificationShape(m);
                }else{
                    newLine.addModificationShape(m);
                }
            }
        }
    }

    @Override
	public GLinkedLine createCopiedLine()
    {
        // After the base copy, resetPorcessNode and resetLineArrow strip all rectangles and arrows
        // from the copy's segments and attach the copy's own rectangShape, arrowShape1 and
        // arrowShape3. The rectangle goes to this line's current index. Because of this, the start
        // arrow that the copy's setReversible toggles is the one on its first segment.
        GLinkedLine line = super.createCopiedLine();
        ((StateTransition)line).resetPorcessNode(this.getOmittedShapeIndex());
        ((StateTransition)line).resetLineArrow();
        ((ReactionSymbol)line).setReversible(isReversible);
        return line;
    }

    /** コード名を返す */
	public String getCode()
    {
        return CODENAME;
    }
    /**
     * 可逆または不可逆を設定。
     * @param isReversible 可逆：true, to 不可逆：false
     */
	public void setReversible(boolean isReversible)
    {
        // Only the start arrow's visibility follows the flag; the end arrow is left as it is.
        if( isReversible )
        {
        	arrowShape1.setVisible(true);
        }
        else
        {
        	arrowShape1.setVisible(false);
        }
        this.isReversible = isReversible;
    }

    /** 可逆反応の場合trueを返す */
	public boolean isReversible()
    {
        return isReversible;
    }

    /** 起点の数を返す */
	public int sourceSize()
    {
        // A state transition links one source and one destination.
        return 1;
    }

    /** 終点の数を返す */
	public int destinationSize()
    {
        return 1;
    }

	public boolean isLinkable(GLinkTarget elem, int index)
    {

        // Endpoint 0 accepts only a SpeciesAlias. Endpoint 1 also accepts a ReactionLink whose
        // isBaseLink() is true. Any other index or target returns false.
        if(index == 0){// 始点

            // 駒は始点になれる
            if (elem instanceof SpeciesAlias){
                return true;
            }
        // 終点
        }else if (index == 1){
            // 駒は終点になれる
            if (elem instanceof SpeciesAlias){
                return true;
            }
            // 基本リンクは終点になれる
            if (elem instanceof ReactionLink && ((ReactionLink)elem).isBaseLink()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the index of the first segment whose modifications include a GModificationRectangle,
     * or -1 when none does.
     */
    public int getOmittedShapeIndex(){
    	int length = lines.length ;
        for (int i=0 ; i<length; i++) {
        	Vector modifications =lines[i].getLineModifications(); 
        	int size = modifications.size();
        	for(int j=0;j<size;j++){
        		if(modifications.elementAt(j) instanceof GModificationRectangle){
        			return i;
        		}
        	}
        }
        return -1;
    }
    public GModificationRectangle getOmittedShape(){
    	// Looks the rectangle up on the segment found by getOmittedShapeIndex; the result is null
    	// when no segment holds one.
    	int index = getOmittedShapeIndex();
    	if(index<0||index>lines.length-1)return null;
    	Vector modifications =lines[index].getLineModifications();
    	int size = modifications.size();
    	for(int i=0;i<size;i++){
    		if(modifications.elementAt(i) instanceof GModificationRectangle){
    			return (GModificationRectangle)modifications.elementAt(i);
    		}
    	}
    	return null;
    }
    
    @Override
    protected java.awt.geom.Point2D.Double[]
    setupLinkAnchorCoord(){
    	// Link anchors come from the process node. The flag passed is true when the node sits on
    	// the first or last segment. Without a rectangle, null is returned.
    	int index = getOmittedShapeIndex();
    	GModificationRectangle omittedShape = getOmittedShape();
    	if(omittedShape != null){
    		return omittedShape.getAnchors( (index == 0||index == lines.length-1)?true:false );
    	}
    	return null;
    }
    
    @Override
    public boolean inLine(double x, double y) {

    	// A point hits the symbol if it lies on any segment or inside the process-node rectangle.
    	if (super.inLine(x, y)) {
    		return true;
    	}
    	GModificationRectangle omittedShape = getOmittedShape();
    	
    	if(omittedShape != null){
    		if (omittedShape.inShape(x, y)) return true;
    	}


    	return false;
    }

    public void setRectangleIndex(int index){
    	Vector v = new Vector();

    	try{
    		v = getLines()[getOmittedShapeIndex()].getLineModifications();
    	}catch(Exception myErr){
    		v = new Vector();
    	}

    	if(v!=null && v.size()>0){
    		// Matches are collected first and removed afterwards, so removal does not shift the
    		// positions the loop is still reading.
    		Vector tmpVec2 = new Vector();
    		for(int j=0;j<v.size();j++){
    			if(v.get(j) instanceof GModificationRectangle){
    				tmpVec2.add(v.get(j));
    			}
    		}
    		for(int j=0;j<tmpVec2.size();j++){
    			v.remove(tmpVec2.get(j));
    		}
    	}

    	if(index<0||index>lines.length-1){
    		getLines()[0].addModificationShape(rectangShape);
    		return;
    	}

    	getLines()[index].addModificationShape(rectangShape);
    }

    /**
     * Removes rectangles from every segment, not only the first one that holds one.
     */
    private void unloadProcessNode(){
    	for(int i=0;i<lines.length;i++){
    		Vector tmpVec = lines[i].getLineModifications();
    		if(tmpVec!=null && tmpVec.size()>0){
    			Vector tmpVec2 = new Vector();
    			for(int j=0;j<tmpVec.size();j++){
    				if(tmpVec.get(j) instanceof GModificationRectangle){
    					tmpVec2.add(tmpVec.get(j) );
    				}
    			}

    			for(int j=0;j<tmpVec2.size();j++){
    				tmpVec.remove(tmpVec2.get(j));
    			}
    		}
    	}
    }

    /**
     * Clears rectangles from all segments before placing rectangShape, so none is left on another
     * segment. setRectangleIndex's own removal then finds nothing to remove.
     */
    public void resetPorcessNode(int index){
    	unloadProcessNode();
    	setRectangleIndex(index);
    }


    /**
     * Returns the point where an AddReactant curve (anchor 0) or an AddProduct curve (anchor 1)
     * meets the process node. The node's line-end anchors must number exactly 8. In every other
     * case, such as a null or different shape, a wrong anchor count, or any exception (for
     * instance when there is no rectangle), a new Point2D.Double at (0, 0) is returned.
     */
    public Point2D.Double getAddReactantAddProductCurvePoint(GLinkedShape shp){

    	try{
    		GModificationRectangle processnode = getOmittedShape();

    		java.awt.geom.Point2D.Double[] arrTemp = processnode.getAnchorsInLineEnd();

    		if(arrTemp == null || arrTemp.length != 8){
    			return new java.awt.geom.Point2D.Double();
    		}

    		if( shp != null && shp instanceof AddReactant){
    			return arrTemp[0];
    		}else if( shp != null && shp instanceof AddProduct){
    			return arrTemp[1];
    		}
    		return new java.awt.geom.Point2D.Double();

    	}catch(Exception myErr){
    		return new java.awt.geom.Point2D.Double();
    	}
    }

    //すべての線から矢印を外し、両端の線に付け直す。
    private void resetLineArrow(){
    	try{
    		for(int i=0;i<lines.length;i++){
    			Vector tmpVec = lines[i].getLineModifications();
    			if(tmpVec!=null && tmpVec.size()>0){
    				Vector tmpVec2 = new Vector();
    				for(int j=0;j<tmpVec.size();j++){
    					if(tmpVec.get(j) instanceof GLinkedLineArrowShape){
    						tmpVec2.add(tmpVec.get(j) );
    					}
    				}

    				for(int j=0;j<tmpVec2.size();j++){
    					tmpVec.remove(tmpVec2.get(j));
    				}
    			}
    		}

    		// arrowShape1 goes to the first segment and arrowShape3 to the last, which are the
    		// same segment when there is only one. Exceptions anywhere in this method are caught
    		// and ignored.
    		getLines()[0].addModificationShape(arrowShape1);
        	getLines()[lines.length-1].addModificationShape(arrowShape3);

    	}catch(Exception myErr){

    	}
    }
}
