/*
 * Draws a transcription as a state transition whose segments use a dashed stroke. The stroke is
 * applied in the constructor and again in init1, because init1 replaces the segments with new
 * GLinkedStraightLine objects.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * Transcriptionクラス
 *
 */
public class Transcription extends StateTransition
{
    /** コード名 */
    public static final String CODENAME = "TRANSCRIPTION";

    /**
     * The dash pattern alternates drawn and blank lengths: a dash of 10, then two dashes of 2,
     * each followed by a gap of 4.
     */
    public static float[] PATTERN_TRANSCRIPTION = { 10.0f, 4.0f, 2.0f, 4.0f, 2.0f, 4.0f };
    /** トランスクリプションの線 */
    public static BasicStroke STROKE_TRANSCRIPTION = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                                                     10.0f, PATTERN_TRANSCRIPTION, 0.0f);

    /**  Transcriptionクラスのコンストラクタ */
    public Transcription()
   {
        initLinesWithStrokeAndAntiAlias(STROKE_TRANSCRIPTION);
    }

    @Override
	protected void init1(int newCreaseLineNumber)
    {
       super.init1(newCreaseLineNumber);
       initLinesWithStrokeAndAntiAlias(STROKE_TRANSCRIPTION);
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
       return STROKE_TRANSCRIPTION;
   }
}
