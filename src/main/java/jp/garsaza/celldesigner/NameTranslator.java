package jp.garsaza.celldesigner;

/**
 * Converts names between text notations; only the conversion from SNAME_RULE to SBEDIT_RULE is
 * implemented.
 */
public class NameTranslator {
	/* declaration of static values */
	public static final int SBEDIT_RULE = 1;
	public static final int SNAME_RULE = 2;
	public static final int LATEX_RULE = 3;

	public NameTranslator() {
	}

	/**
	 * This method converts string of 'from_rule' to that of 'to_rule'
	 *
	 * @param str - name string to be converted
	 * @param from_rule - from rule
	 * @param to_rule - to rule
	 *
	 * @return character string which is converted
	 */

	static public String translate(String str,int from_rule,int to_rule) {
		// Any other rule pair returns an empty string.
		String expression = "";

		if ((from_rule == SNAME_RULE) && (to_rule == SBEDIT_RULE)) {
			expression = sname2sbedit(str);
		}

		return(expression);
	}

	/**
	 * This method converts string of sname to that of sbedit
	 *
	 * @param str - name string of sname to be converted
	 *
	 * @return character string of sbedit which is converted
	 */
	static public String sname2sbedit(String str) {
		// Text between two underscores is a dictionary key. A known key becomes its sbChar,
		// prefixed with '$' when it is Greek. An unclosed key runs to the end of the string. The
		// buffer is sized to the input because every replaced span with a non-empty key yields no
		// more characters than it consumes.
		char[] original = str.toCharArray();
		char[] buffer = new char[original.length];
		int i = 0;
		int index = 0;

		while (i < original.length) {
			if (original[i] != '_') {
				// Copy ordinary characters as they are
				buffer[index++] = original[i];
				i++;
				continue;
			}

			// Extract between '_' and '_' from str
			int j;
			for (j = i + 1; j < original.length; j++) {
				if (original[j] == '_') {
					break;
				}
			}
			String key;
			try {
				key = str.substring(i + 1, j);
			} catch (IndexOutOfBoundsException err) {
				break;
			}

			// Get NameExpression object from dictionary
			NameExpression entry = NameExpressionDictionary.getEntry(key);
			if (entry != null) {
				if (entry.isGreek == true) {
					buffer[index++] = '$';
					buffer[index++] = entry.sbChar;
				} else {
					buffer[index++] = entry.sbChar;
				}

				// Continue after the closing '_'
				i = j + 1;
			} else {
				// An unknown key keeps its opening '_' and its text is copied as ordinary
				// characters. Its closing '_' then opens a new key, so "A_x_B" tries "x" first and
				// then "B".
				buffer[index++] = '_';
				i++;
			}
		}

		String expression = "";

		try {
			expression = new String(buffer, 0, index);
		} catch (IndexOutOfBoundsException err) {
		}

		return (expression);
	}

}
