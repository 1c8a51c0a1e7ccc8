package jp.caldatra.util;

import java.util.StringTokenizer;

public class StringUtilities {

	/**
	 * Breaks text into lines of at most width characters, at spaces. Existing line breaks are
	 * kept; a word longer than width stands alone on its line. For example wrap("ab cd ef", 5)
	 * gives "ab cd\nef".
	 */
	public static String wrap(String text, int width) {
		if (text == null) return null;
		StringBuffer out = new StringBuffer();
		// Limit -1 keeps trailing empty lines, so "a\n\n" keeps both breaks.
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) out.append('\n');
			int lineLength = 0;
			// Runs of spaces collapse to one and leading or trailing spaces are dropped.
			StringTokenizer st = new StringTokenizer(lines[i], " ");
			while (st.hasMoreTokens()) {
				String word = st.nextToken();
				// A break never comes before the first word of a line, which is how an overlong
				// word stands alone.
				if (lineLength > 0 && lineLength + 1 + word.length() > width) {
					out.append('\n');
					lineLength = 0;
				}
				if (lineLength > 0) {
					out.append(' ');
					lineLength++;
				}
				out.append(word);
				lineLength += word.length();
			}
		}
		return out.toString();
	}
}
