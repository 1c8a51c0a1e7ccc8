package jp.garsaza.sbml;

/**
 * Syntax of an SBML identifier (SId).
 * <pre>
 *   letter ::= 'a'..'z' | 'A'..'Z'
 *   digit  ::= '0'..'9'
 *   SId    ::= ( letter | '_' ) ( letter | digit | '_' )*
 * </pre>
 * The empty string and null are not SIds.
 */
public class SId {

	private SId() {}

	/**
	 * Checks that the string is a well formed SId.
	 * @param id string to check
	 * @throws SIdFormatException if id is null, empty or breaks the SId syntax
	 */
	public static void check(String id) throws SIdFormatException {
		// Tested before charAt(0), which would throw on an empty string.
		if (id == null || id.length() == 0) {
			throw new SIdFormatException("an id must not be empty");
		}
		char c = id.charAt(0);
		if (!(isLetter(c) || c == '_')) {
			throw new SIdFormatException("an id must start with a letter or '_': " + id);
		}
		for (int i = 1; i < id.length(); i++) {
			c = id.charAt(i);
			if (!(isLetter(c) || isDigit(c) || c == '_')) {
				throw new SIdFormatException("an id must consist of letters, digits and '_': " + id);
			}
		}
	}

	private static boolean isLetter(char c) {
		// Only ASCII letters; Character.isLetter would also accept letters of other scripts, which
		// the SId syntax does not.
		return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
	}

	private static boolean isDigit(char c) {
		return '0' <= c && c <= '9';
	}
}
