package jp.co.melrodex.celldesigner.simulation.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * String utilities: number formatting of the simulation settings, replacing and inserting,
 * and XML escaping.
 */
public class StringTool {

    /** significant digits kept by convertNumberFormat(double); drops binary noise of sums */
    private static final MathContext NOISE = new MathContext(15, RoundingMode.HALF_UP);

    /**
     * Rounds to 15 significant digits, so that e.g. 0.1 + 0.2 gives "0.3".
     * @param value value
     * @return plain decimal text
     */
    public static String convertNumberFormat(double value) {
        // NaN and infinity have no BigDecimal form and would throw, so Java's own text ("NaN",
        // "Infinity") is returned.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Double.toString gives the shortest text that reads back as the same double: 0.1 + 0.2 is
        // "0.30000000000000004", rounded to 0.300000000000000, stripped to "0.3". toPlainString
        // writes 1.0E-5 as "0.00001".
        return new BigDecimal(Double.toString(value)).round(NOISE).stripTrailingZeros().toPlainString();
    }

    /**
     * Rounds half up to scale digits after the decimal point.
     * @param value value
     * @param scale digits after the decimal point
     * @return plain decimal text
     */
    public static String convertNumberFormat(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Built from the decimal text, not the binary value, so 2.345 at scale 2 gives "2.35".
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * @param value number as text
     * @param scale digits after the decimal point
     * @return plain decimal text
     */
    public static String convertNumberFormat(String value, int scale) {
        // Throws NumberFormatException for text that is not a number, and NullPointerException for
        // null.
        return convertNumberFormat(Double.parseDouble(value), scale);
    }

    /**
     * @return the larger count of digits after the decimal point of the two values as Java
     *         writes them, e.g. 2 for 0.25 and 10.0; 1.0E-5 counts 6
     */
    public static int getScale(double value1, double value2) {
        return Math.max(scaleOf(value1), scaleOf(value2));
    }

    private static int scaleOf(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        // A negative scale such as that of 1.0E10 counts as 0 digits.
        return Math.max(0, new BigDecimal(Double.toString(value)).scale());
    }

    /**
     * Replaces every occurrence of target in source.
     */
    public static String replaceString(String source, String target, String replacement) {
        // An empty target puts the replacement between every character: "ab" gives "-a-b-" for
        // "-".
        return source.replace(target, replacement);
    }

    /**
     * Replaces every occurrence of target in source.
     */
    public static String substitute(String source, String target, String replacement) {
        return replaceString(source, target, replacement);
    }

    /**
     * Inserts text into source before the given position.
     */
    public static String insertString(String source, String text, int position) {
        // position must be between 0 and source.length(); otherwise substring throws.
        return source.substring(0, position) + text + source.substring(position);
    }

    /**
     * Escapes &amp;, &lt;, &gt; and &quot; for XML text and attributes; null gives "".
     */
    public static String toEscape(String s) {
        if (s == null) {
            return "";
        }
        // & goes first, so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Undoes toEscape; null gives "".
     */
    public static String toNonEscape(String s) {
        if (s == null) {
            return "";
        }
        // &amp; goes last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
