/*
 * Resolves a code or full class name to a PaintScheme class name, then instantiates that class by
 * reflection. createByCode chains the two steps, so an unknown code yields a null name and
 * therefore a ColorPaint.
 */
package jp.caldatra.graphics.draw;

/**
 * PaintScheme をコード("Color", "Gradation")またはクラス名から作る。
 */
public class PaintSchemeFactory {

	private static final String[][] codeToName = {
		{ "Color", ColorPaint.class.getName() },
		{ "Gradation", GradationPaint.class.getName() },
	};

	/**
	 * コードに対応する PaintScheme のクラス名。コードがクラス名そのものならそれを返し、
	 * どちらでもなければ null。
	 */
	public static String getName(String code) {
		if (code == null) {
			return null;
		}
		for (int i = 0; i < codeToName.length; i++) {
			// Matching either column lets a full class name pass through; for example, "Gradation"
			// and GradationPaint's class name both give GradationPaint's class name.
			if (codeToName[i][0].equals(code) || codeToName[i][1].equals(code)) {
				return codeToName[i][1];
			}
		}
		return null;
	}

	/**
	 * クラス名から PaintScheme を作る。作れない名前なら一色塗り(ColorPaint)になる。
	 */
	public static PaintScheme create(String name) {
		if (name != null) {
			try {
				// Needs a no-argument constructor. Any failure, or a class that is not a
				// PaintScheme, falls through to the ColorPaint default.
				Object o = Class.forName(name).newInstance();
				if (o instanceof PaintScheme) {
					return (PaintScheme) o;
				}
			} catch (Exception e) {
			}
		}
		return new ColorPaint();
	}

	public static PaintScheme createByCode(String code) {
		return create(getName(code));
	}
}
