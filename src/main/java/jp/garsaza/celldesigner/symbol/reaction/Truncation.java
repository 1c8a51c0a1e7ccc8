/*
 * Draws a truncation as a three-armed line with one source and two destinations, and tracks
 * whether the reaction is reversible. Each arm is a LinkedCreaseLineForComplex3 with its own
 * arrow. The overridden init(int, int, int) runs myinit after the parent's setup. myinit wires the
 * arrows, sets each arm's curve-binding index and re-places the process node. The process-node
 * position is read and written through getTShapeIndex and setTShapeIndex, which both use the
 * parent's process-node index.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * トランケーションを実現するクラス
 *
 */

public class Truncation extends LinkedLineComplex3 implements SBSymbol, ReactionSymbol{

	/** コード名 */
    public static final String CODENAME = "TRUNCATION";

    /**　ReactionSymbolのメンバ変数 */
    private boolean isReversible = false;

    /** コンストラクタ */
    public Truncation(){
    	init();
    }

    /** 初期化用メソッド */
    private void myinit(){
    	((LinkedCreaseLineForComplex3)line1).setArrowShape(arrowShape13);
    	// The arrow on arm 1 starts hidden and appears only after setReversible(true); arms 2 and
    	// 3 keep their arrows shown.
    	arrowShape13.setVisible(false);
    	((LinkedCreaseLineForComplex3)line2).setArrowShape(arrowShape23);
    	((LinkedCreaseLineForComplex3)line3).setArrowShape(arrowShape33);
    	line1.setCurveBindingIndex(1);
    	line2.setCurveBindingIndex(0);
    	line3.setCurveBindingIndex(0);
    	// Once the arrows and bindings are set, the process node is re-placed at the parent's
    	// current process-node index.
    	resetPorcessNode(this,super.getPorcessNodeIndex());
    }

	@Override
	protected void init(int num0, int num1, int num2)
	{
		super.init(num0, num1, num2);
		// myinit runs after super.init, so it configures the arms and arrows as that call has left
		// them.
		myinit();
	}


	@Override
    public GLinkedShape createCopy(){
        // The copy receives this truncation's reversible flag, and that flag also sets the
        // visibility of the copy's arm-1 arrow.
        GLinkedShape shepe = super.createCopy();
        ((ReactionSymbol)shepe).setReversible(isReversible);
        return shepe;
    }


    /** コード名を返す */
    public String getCode(){
        return CODENAME;
    }


    /**
     * 可逆または不可逆を設定。
     * @param isReversible 可逆：true, to 不可逆：false
     */
    public void setReversible(boolean isReversible){
		if(isReversible){
			arrowShape13.setVisible(true);

		}
		else
		{

			arrowShape13.setVisible(false);
		}
		this.isReversible = isReversible;
    }


    /** 可逆反応の場合trueを返す */
    public boolean isReversible(){
        return isReversible;
    }


    /** 起点の数を返す */
    public int sourceSize(){
        // One source and two destinations, one per arm.
        return 1;
    }


    /** 終点の数を返す */
    public int destinationSize(){
        return 2;
    }


    public boolean isLinkable(GLinkTarget elem, int index){
        // Indices 0, 1 and 2 accept only a SpeciesAlias; any other index returns false.
        if(index == 0 || index == 1 || index == 2){
            if((elem instanceof SpeciesAlias)){ //駒でない場合全部false
                return true;
            }
        }
        return false;
    }

    /**
     *  プロセスノードの位置を取得する。
     *  @return TShapeIndex
     */
    public int getTShapeIndex(){
        return super.getPorcessNodeIndex();
    }


    /**
     *  プロセスノードの位置を設定する。
     *  @param shapeIndex
     */
    public void setTShapeIndex(int shapeIndex){
        // Moving the process node goes through resetPorcessNode with this truncation and the new
        // index.
        resetPorcessNode(this,shapeIndex);
    }


    /**  線の太さを設定する。 */
    @Override
    public void setLineWidth(double lineWidth){
        // The width and colour getters and setters only pass through to the parent.
        super.setLineWidth(lineWidth);
    }


    /**  線の色を設定する。 */
    @Override
    public void setColor(Color color){
        super.setColor(color);
    }


    /**
     *  線の太さを取得する
     *  @return double
     */
    @Override
    public double getLineWidth(){
        return super.getLineWidth();
    }


    /**
     *  線の色を取得する
     *  @return Color
     */
    @Override
    public Color getColor(){
        return super.getColor();
    }


    @Override
    public int getTheArmIDwhichProcessNodeIn(){
        // The process node is always reported on arm 0, and the flag below is always false, so it
        // is never flipped left to right.
        return 0;
    }


    @Override
    public boolean getChangeRightLeftFLGofProcessNode(){
        return false;
    }

}
