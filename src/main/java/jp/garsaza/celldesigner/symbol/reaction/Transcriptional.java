/*
 * Holds a shared dashed stroke for transcriptional modifier classes, with the same 10-4-2-4-2-4
 * pattern as Transcription.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * 転写を表すインタフェース
 *
 */
public interface Transcriptional
{
    public static float[] PATTERN_TRANSCRIPTIONAL = { 10.0f, 4.0f, 2.0f, 4.0f, 2.0f, 4.0f };
    /** Transcriptional 線 */
    public static BasicStroke STROKE_TRANSCRIPTIONAL = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                                                       10.0f, PATTERN_TRANSCRIPTIONAL, 0.0f);
}
