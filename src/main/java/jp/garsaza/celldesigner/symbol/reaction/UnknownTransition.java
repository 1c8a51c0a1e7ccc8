/*
 * State transition symbol drawn with a dashed one-pixel stroke; the stroke is static and
 * package-visible, so UnknownInhibition draws with this same instance.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

public class UnknownTransition extends StateTransition {

	public static final String CODENAME = "UNKNOWN_TRANSITION"; 

	/**
	 * Dash pattern: 6 units drawn, then 6 units skipped, starting at phase 0.
	 */
	static float[] PATTERN_UNKNOWN = { 6.0f, 6.0f };

	static BasicStroke STROKE_UNKNOWN = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
			PATTERN_UNKNOWN, 0.0f);

	protected void init1(int newCreaseLineNumber) {

		super.init1(newCreaseLineNumber);

	}

	public String getCode() {
		return CODENAME;
	}

	public BasicStroke getStroke() {
		return STROKE_UNKNOWN;
	}

}
