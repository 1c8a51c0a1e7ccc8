/*
 * A Catalysis drawn with the dashed stroke defined in UnknownTransition.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

/**
 * 未知の触媒反応のクラス
*/

public class UnknownCatalysis extends Catalysis {
    /** コード名 */
    public static final String CODENAME = "UNKNOWN_CATALYSIS";

    @Override
    protected void init1(int newCreaseLineNumber) {
      // The stroke is applied after super.init1 builds the segments, and getStroke returns the
      // same stroke.
      super.init1(newCreaseLineNumber);
       initLinesWithStrokeAndAntiAlias(UnknownTransition.STROKE_UNKNOWN);
    }

    /** コード名を返す */
    @Override
    public String getCode() {
        return CODENAME;
    }

    /** このクラスにあった線を返す */
    public BasicStroke getStroke() {
        return UnknownTransition.STROKE_UNKNOWN;
    }
}
