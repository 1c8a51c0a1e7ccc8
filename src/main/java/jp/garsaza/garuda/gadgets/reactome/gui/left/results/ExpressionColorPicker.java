package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import java.awt.Color;

/**
 * Picks the colours of an expression level cell from the range of expression levels of the
 * results: the background runs from yellow at the minimum to blue at the maximum, and the
 * foreground is black or white, whichever reads better on that background.
 */
public class ExpressionColorPicker {

	private static final Color MIN_COLOR = Color.YELLOW;
	private static final Color MAX_COLOR = Color.BLUE;

	private double minExpression;
	private double maxExpression;

	/**
	 * Both bounds are unboxed here, so a null minimum or maximum throws a NullPointerException at
	 * construction.
	 */
	public ExpressionColorPicker(Double minExpression, Double maxExpression) {
		this.minExpression = minExpression.doubleValue();
		this.maxExpression = maxExpression.doubleValue();
	}

	/**
	 * Levels outside the range get the colour of the nearer end; when minimum and maximum are
	 * equal every level gets the minimum's colour.
	 */
	public Color pickBackgroundColor(Double level) {
		double fraction = 0.0;
		// With the maximum at or below the minimum the fraction stays 0, which also avoids
		// dividing by zero.
		if (maxExpression > minExpression) {
			fraction = (level.doubleValue() - minExpression) / (maxExpression - minExpression);
			fraction = Math.max(0.0, Math.min(1.0, fraction));
		}
		// Half way through the range gives fraction 0.5: yellow (255, 255, 0) to blue (0, 0, 255)
		// gives (128, 128, 128) after rounding.
		int red = (int) Math.round(MIN_COLOR.getRed() + fraction * (MAX_COLOR.getRed() - MIN_COLOR.getRed()));
		int green = (int) Math.round(MIN_COLOR.getGreen() + fraction * (MAX_COLOR.getGreen() - MIN_COLOR.getGreen()));
		int blue = (int) Math.round(MIN_COLOR.getBlue() + fraction * (MAX_COLOR.getBlue() - MIN_COLOR.getBlue()));
		return new Color(red, green, blue);
	}

	public Color pickForegroundColor(Double level) {
		Color background = pickBackgroundColor(level);
		// perceived brightness (ITU-R BT.601 weights), 0..255
		double brightness = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
		// Mid grey (128, 128, 128) has brightness exactly 128 and gets black; pure blue is about
		// 29 and gets white.
		return brightness >= 128 ? Color.BLACK : Color.WHITE;
	}
}
