package jp.co.melrodex.celldesigner.simulation.util;

import java.awt.Color;

/**
 * Makes colors that can be told apart, one per graph line.
 */
public class UniqueColors {

    /** the golden ratio, which spreads successive hues evenly around the color circle */
    private static final double HUE_STEP = 0.618033988749895;

    /**
     * @param n number of colors
     * @return n colors; hues follow the golden ratio, and every 7 colors the saturation and
     *         every 14 the brightness change, so long lists still differ
     */
    public static Color[] getUniqueColors(int n) {
        Color[] colors = new Color[n];
        double hue = 0.6;
        for (int i = 0; i < n; i++) {
            // Colors 0-6 get saturation 0.9, 7-13 get 0.55, then this repeats; brightness switches
            // the same way every 14.
            float saturation = ((i / 7) % 2 == 0) ? 0.9f : 0.55f;
            float brightness = ((i / 14) % 2 == 0) ? 0.85f : 0.6f;
            colors[i] = Color.getHSBColor((float) hue, saturation, brightness);
            // The modulo keeps the hue in [0, 1). n = 0 gives an empty array, and a negative n
            // throws.
            hue = (hue + HUE_STEP) % 1.0;
        }
        return colors;
    }
}
