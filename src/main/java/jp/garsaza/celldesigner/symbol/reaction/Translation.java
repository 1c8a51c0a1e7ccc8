/*
 * Draws a translation as a state transition with a dashed stroke. The stroke is set in the
 * constructor and again in init1, because init1 rebuilds the segments.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * 翻訳のクラス。
 *
 */
public class Translation extends StateTransition {
    /** コード名 */
    public static final String CODENAME = "TRANSLATION";

    /**
     * The pattern alternates a dash of 10, a gap of 3, a dash of 2 and a gap of 3.
     */
    public static float[] PATTERN_TRANSLATION = { 10.0f, 3.0f, 2.0f, 3.0f};
    /** Translation 線 */
    public static BasicStroke STROKE_TRANSLATION = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                                             	     10.0f, PATTERN_TRANSLATION, 0.0f);

    public Translation() {
        initLinesWithStrokeAndAntiAlias(STROKE_TRANSLATION);
    }

    @Override
    protected void init1(int newCreaseLineNumber) {
        // The stroke is reapplied after super.init1 has replaced the segments.
        super.init1(newCreaseLineNumber);
        initLinesWithStrokeAndAntiAlias(STROKE_TRANSLATION);
    }

    /** コード名を返す */
    @Override
    public String getCode() { return CODENAME; }

    /** このクラスにあった線を返す */
    public BasicStroke getStroke() { return STROKE_TRANSLATION; }
}
