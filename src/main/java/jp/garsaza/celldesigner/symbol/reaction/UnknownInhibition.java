/*
 * Inhibition symbol drawn with UnknownTransition's shared dashed stroke, reporting
 * UNKNOWN_INHIBITION as its code.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;

public class UnknownInhibition extends Inhibition {

	public static final String CODENAME = "UNKNOWN_INHIBITION"; 

	protected void init1(int newCreaseLineNumber) {

		super.init1(newCreaseLineNumber);

		initLinesWithStrokeAndAntiAlias(UnknownTransition.STROKE_UNKNOWN);

	}

	public String getCode() {
		return CODENAME;
	}       

	/**
	 * Returns the shared static stroke instance, the same one UnknownTransition uses.
	 */
	public BasicStroke getStroke() {
		return UnknownTransition.STROKE_UNKNOWN;
	}	

}
