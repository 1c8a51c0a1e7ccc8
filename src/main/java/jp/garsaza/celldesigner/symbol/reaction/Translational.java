/*
 * Holds a shared dashed stroke for translational modifier classes, with the same 10-3-2-3 pattern
 * as Translation.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * 翻訳を表すインタフェース
 *
 */
public interface Translational
{
    public static float[] PATTERN_TRANSLATIONAL = { 10.0f, 3.0f, 2.0f, 3.0f };
    /** Translational 線 */
    public static BasicStroke STROKE_TRANSLATIONAL = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                                                     10.0f, PATTERN_TRANSLATIONAL, 0.0f);
}
