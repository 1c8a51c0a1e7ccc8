/*
 * An Activation drawn with the dashed stroke from Translational.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * 翻訳の活性化のクラス
 *
 */
public class TranslationalActivation extends Activation
{
    /** コード名 */
    public static final String CODENAME = "TRANSLATIONAL_ACTIVATION";

    @Override
	protected void init1(int newCreaseLineNumber)
    {
       // The stroke is set after super.init1, so it lands on the newly built segments; getStroke
       // reports the same stroke.
       super.init1(newCreaseLineNumber);
       
       initLinesWithStrokeAndAntiAlias(Translational.STROKE_TRANSLATIONAL);
   }

    /** コード名を返す */
    @Override
    public String getCode()
    {
        return CODENAME;
    }
    
    /** このクラスにあった線を返す */
    public BasicStroke getStroke()
    {
    	return Translational.STROKE_TRANSLATIONAL;
    }
}
