package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CircleModel;

/**
 * The small circle where an external link meets a residue's tail; it shows the kind of effect.
 */
public class ExternalCircleModel extends CircleModel {
	public static final int ACTIVATION = 1;
	public static final int INHIBITION = 3;

	/**
	 * Names in type order: 1 activation, 2 activationMaybe, 3 inhibition. Used to read and write
	 * the type as a string.
	 */
	private static final String[] TYPE_STRINGS = { "activation", "activationMaybe", "inhibition" };

	private int type;

	public ExternalCircleModel(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * 8 by 8; the placer offsets by 4 to center it on the tail.
	 */
	protected int getDefaultWidth() {
		return 8;
	}

	protected int getDefaultHeight() {
		return 8;
	}

	/**
	 * @throws IllegalArgumentException for a type other than the constants
	 */
	public static String getTypeFromInt(int type) {
		return InternalOperation.getTypeName(TYPE_STRINGS, type, "external link");
	}

	/**
	 * @return the type, or 0 for a string that names none
	 */
	public static int getTypeFromString(String str) {
		return InternalOperation.getTypeFromName(TYPE_STRINGS, str);
	}
}
