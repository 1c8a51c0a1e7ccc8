/*
 * Draws a trigger modifier as a chain of straight segments with a trigger mark at each end. The
 * start mark is hidden unless the symbol is reversible. init1 builds the segments and marks, init2
 * hands them to the parent line, and setupNewLinesByAddPoint keeps the start mark on the first
 * half when a point splits a segment. isLinkable limits the start to a non-phenotype species. The
 * end may be a species, a real base reaction link, a single-segment line of exactly this class, or
 * a logic gate of one modification type.
 */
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

/**
 * Triggerを実現するクラス
 *
 */

public class Trigger extends LinkedCreaseLineModification implements SBSymbol, ReactionSymbol
{
	/** コード名 */
	public static final String CODENAME = "TRIGGER";

	//　ReactionSymbolのメンバ変数
	private boolean isReversible = false;

	//　始点側と終点側のTriggerマーク
	protected GLinkedLineTriggerShape instartoflineMark, inendoflineMark;

	/**
	 * Each mark is built with this symbol passed in. The start mark is reversed, hidden and tagged
	 * 1 on the first segment. The end mark is tagged 3 on the last segment. With one segment, both
	 * marks share lines[0].
	 */
	@Override
	protected void init1(int newCreaseLineNumber)
	{
		//折れ線をセットアップ
		lines = new GLinkedStraightLine[newCreaseLineNumber];
		for (int i = 0 ; i < newCreaseLineNumber ; i++)
			lines[i] = new GLinkedStraightLine();

		//Triggerの矢印を作成

		//入口
		instartoflineMark = new GLinkedLineTriggerShape(this);
		instartoflineMark.setReversed(true);
		instartoflineMark.setVisible(false);

		instartoflineMark.setIndex(1);
		lines[0].addModificationShape(instartoflineMark);

		//出口
		inendoflineMark = new GLinkedLineTriggerShape(this);
		inendoflineMark.setIndex(3);
		lines[newCreaseLineNumber - 1].addModificationShape(inendoflineMark);
	}

	/**
	 * Registers the segments with the parent line and targets segment n/2 by default, for example
	 * 1 for 3 segments. Exceptions from either call are caught and dropped.
	 */
	@Override
	protected void init2(int newCreaseLineNumber)
	{
		try
		{
			super.setLines(lines);
			//デフォルトの対象線を中央のインデックスに設定する。
			super.setDefaultTargetLineIndex(newCreaseLineNumber / 2);
		}
		catch(Exception ex)
		{
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setupNewLinesByAddPoint(Vector vec, int index, GLinkedStraightLine oldLine, GLinkedStraightLine newLine, Map paramMap)
	{
		// On a split, only the start mark (tag 1) stays on oldLine. Every other shape in vec,
		// including the end mark, moves to newLine.
		Iterator it = vec.iterator();


		while (it.hasNext())
		{
			GLinkedLineModificationShape m = (GLinkedLineModificationShape)it.next() ;
			if (m instanceof GLinkedLineTriggerShape && ((GLinkedLineTriggerShape)m).getIndex() == 1)
			{
				oldLine.addModificationShape(m);
				continue;
			}
			newLine.addModificationShape(m);
		}
	}

	@Override
	public GLinkedLine createCopiedLine()
	{
		// The copy receives this trigger's reversible flag, and that flag also sets the visibility
		// of the copy's start mark.
		GLinkedLine line = super.createCopiedLine();
		((ReactionSymbol)line).setReversible(isReversible);
		return line;
	}

	// コード名を返す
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
		// Only the start mark's visibility follows the flag.
		if(isReversible){
			instartoflineMark.setVisible(true);

		}
		else
		{

			instartoflineMark.setVisible(false);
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
		return 1;
	}

	/** 終点の数を返す */
	public int destinationSize()
	{
		return 1;
	}


	public boolean isLinkable(GLinkTarget elem, int index)
	{
		// At the end, a ReactionLink is accepted in three cases: isRealBaseLink() is true; its
		// shape has exactly this class (a subclass does not match) and is a single segment; or its
		// shape is a GLogicGate of modification type 11. Other gates and other links end in false.
		if (index == 0)
		{
			// 駒は始点になれる
			if (elem instanceof SpeciesAlias && !(((SpeciesAlias)elem).isPhenotype()))
			{
				return true;
			}
		}
		else if (index == 1)
		{
			// 駒は終点になれる
			if (elem instanceof ReactionLink)
			{
				if( ((ReactionLink)elem).isRealBaseLink() ){
					return true;
				}else{
					if( ((ReactionLink)elem).getGLinkedShape().getClass() == this.getClass() &&
						((LinkedCreaseLine)((ReactionLink)elem).getGLinkedShape()).isSingleLine() ){
						return true;
					}else if ( ((ReactionLink)elem).getGLinkedShape() instanceof GLogicGate ){
						GLogicGate gate = (GLogicGate)((ReactionLink)elem).getGLinkedShape();
						if( gate.getModificationType() == 11 ){
							return true;
						}
						return false ;
					}
				}
			}else if (elem instanceof SpeciesAlias){
				return true;
			}
		}
		return false;
	}

}
