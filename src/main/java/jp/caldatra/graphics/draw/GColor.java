/*
 * Fixed color constants shared by the drawing code, each created once as a static Color.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;

/**
 * 描画で共通に使う色。
 */
public class GColor {

	/**
	 * 強調表示(選択中)の図形に使う色。
	 */
	public static final Color HIGHLIGHTED_COLOR = new Color(0xff, 0x00, 0xff);

	/**
	 * 編集補助表示(ドラッグ中のゴースト等)の前景色。
	 */
	public static final Color editAssistFG = new Color(0x00, 0x80, 0xff);

	public static final Color navy = new Color(0x00, 0x00, 0x80);
}
