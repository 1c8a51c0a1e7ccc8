/*
 * Keeps one class-wide list of NameExpression entries and finds entries in it by a string key or
 * by a character key. The static initializer fills the list once, when the class is first loaded:
 * ten non-letter entries, then the Greek capitals, then the Greek small letters. Each entry is
 * built from a label, a short word, a Unicode string (empty for the first ten), a character and a
 * flag. All callers go through the static methods, so they all share the same entries. Both
 * lookups scan from the start and return the first match, which makes the order of registration
 * part of the behaviour.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

public class NameExpressionDictionary extends Vector {

	/**
	 * Shared by every static method. It is declared above the static block, and static
	 * initializers run in source order, so it already holds an empty Vector when the first
	 * addEntry call runs. If the block were moved above this line, those calls would fail with a
	 * NullPointerException.
	 */
	private static Vector entries = new Vector();

	/**
	 * Appends to the end with no check for an entry that already has the same keys. A duplicate is
	 * kept, but the lookups below keep returning the earlier entry while it remains. Entries added
	 * after class loading go after the whole built-in table.
	 */
	public static void addEntry (NameExpression exp) {
		entries.add (exp);
	}

	/**
	 * Returns the live list itself rather than a copy, so anything a caller adds or removes
	 * changes what both getEntry methods see.
	 */
	public static Vector getAllEntries () {
		return entries;
	}

	/**
	 * Linear scan that compares each stored snameExp with equals. If nothing matches, including
	 * when the list is empty, the result stays null, so callers must check for null before using
	 * it.
	 */
	public static NameExpression getEntry (String snameExp) {
		NameExpression rtn = null;

		for (int i = 0; i < entries.size(); i++) {
			// The cast assumes every element is a NameExpression. Anything else placed in the list
			// through getAllEntries would throw ClassCastException here.
			NameExpression entry = (NameExpression) entries.elementAt(i);
			// equals is called on the stored value, not on the argument. Under the equals contract
			// a null argument fails to match every entry rather than throwing, and the method
			// returns null.
			if (entry.snameExp.equals (snameExp)) {
				rtn = entry;
				// Stopping at the first hit means that when several entries share a key, the one
				// registered earliest wins.
				break;
			}
		}
		return rtn;
	}

	/**
	 * Same first-match scan as the string version, but it compares sbChar with ==, which for char
	 * values is an exact code-unit comparison with no case folding.
	 */
	public static NameExpression getEntry (char sbChar) {
		NameExpression rtn = null;

		for (int i = 0; i < entries.size(); i++) {
			NameExpression entry = (NameExpression) entries.elementAt(i);
			// The superscript start and end entries are constructed with the same character
			// argument, '^', and the subscript pair both use '%'. Any character lookup that
			// matches on that argument can only return whichever entry of a pair was registered
			// first.
			if (entry.sbChar == sbChar) {
				rtn = entry;
				break;
			}
		}
		return rtn;
	}

	static {
		// special
		addEntry ( new NameExpression ("PLUS +",
		                               "plus",
		                               "",
		                               '+',
		                               false));
		// The non-letter entries all pass an empty string as the third argument and false as the
		// last. The Greek entries below instead pass a single Unicode escape and true.
		addEntry ( new NameExpression ("MINUS -",
		                               "minus",
		                               "",
		                               '-',
		                               false));

		addEntry ( new NameExpression ("SLASH /",
		                               "slash",
		                               "",
		                               '/',
		                               false));
		addEntry ( new NameExpression ("UNDERSCORE _",
		                               "underscore",
		                               "",
		                               '_',
		                               false));
		addEntry ( new NameExpression ("SPACE",
		                               "space",
		                               "",
		                               ' ',
		                               false));
		addEntry ( new NameExpression ("BREAK (LINE FEED)",
		                               "br",
		                               "",
		                               '~',
		                               false));
		// Registered before its end counterpart, which shares its character argument; swapping
		// these two calls would change which entry a first-match character lookup returns.
		addEntry ( new NameExpression ("START OF SUPERSCRIPT",
		                               "super",
		                               "",
		                               '^',
		                               false));
		addEntry ( new NameExpression ("END OF SUPERSCRIPT",
		                               "endsuper",
		                               "",
		                               '^',
		                               false));
		// Registered before the end-of-subscript entry for the same reason as the superscript
		// pair: both use '%' as their character argument.
		addEntry ( new NameExpression ("START OF SUBSCRIPT",
		                               "sub",
		                               "",
		                               '%',
		                               false));
		// Last of the ten non-letter entries; every entry after this one carries a Greek code
		// point.
		addEntry ( new NameExpression ("END OF SUBSCRIPT",
		                               "endsub",
		                               "",
		                               '%',
		                               false));

		// greek upper.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  ALPHA",
		                               "Alpha",
		                               "\u0391",
		                               'A',
		                               true));
		// Capitals follow the Unicode Greek block in alphabet order, each with an uppercase Latin
		// letter as its character argument. No two capitals share a letter, and none of these
		// letters is used by the ten non-letter entries.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  BETA",
		                               "Beta",
		                               "\u0392",
		                               'B',
		                               true));

		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  GAMMA",
		                               "Gamma",
		                               "\u0393",
		                               'G',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  DELTA",
		                               "Delta",
		                               "\u0394",
		                               'D',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  EPSILON",
		                               "Epsilon",
		                               "\u0395",
		                               'E',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  ZETA",
		                               "Zeta",
		                               "\u0396",
		                               'Z',
		                               true));
		// Eta is given 'H' rather than its initial, which keeps it distinct from Epsilon's 'E'. A
		// shared character would leave Eta unreachable by a first-match character lookup, because
		// Epsilon is registered earlier.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  ETA",
		                               "Eta",
		                               "\u0397",
		                               'H',
		                               true));
		// Theta takes 'Q', keeping 'T' free for Tau.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  THETA",
		                               "Theta",
		                               "\u0398",
		                               'Q',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  IOTA",
		                               "Iota",
		                               "\u0399",
		                               'I',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  KAPPA",
		                               "Kappa",
		                               "\u039a",
		                               'K',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  LAMBDA",
		                               "Lambda",
		                               "\u039b",
		                               'L',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  MU",
		                               "Mu",
		                               "\u039c",
		                               'M',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  NU",
		                               "Nu",
		                               "\u039d",
		                               'N',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  XI",
		                               "Xi",
		                               "\u039e",
		                               'X',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  OMICRON",
		                               "Omicron",
		                               "\u039f",
		                               'O',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  PI",
		                               "Pi",
		                               "\u03a0",
		                               'P',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  RHO",
		                               "Rho",
		                               "\u03a1",
		                               'R',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  SIGMA",
		                               "Sigma",
		                               "\u03a3",
		                               'S',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  TAU",
		                               "Tau",
		                               "\u03a4",
		                               'T',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  UPSILON",
		                               "Upsilon",
		                               "\u03a5",
		                               'U',
		                               true));
		// Phi uses 'F' and Chi below uses 'C', letters that no other capital uses.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  PHI",
		                               "Phi",
		                               "\u03a6",
		                               'F',
		                               true));
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  CHI",
		                               "Chi",
		                               "\u03a7",
		                               'C',
		                               true));
		// Psi takes 'Y', so it does not clash with Pi's 'P'.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  PSI",
		                               "Psi",
		                               "\u03a8",
		                               'Y',
		                               true));
		// Omega takes 'W', keeping it apart from Omicron's 'O'; it closes the capitals.
		addEntry ( new NameExpression ("GREEK CAPITAL LETTER  OMEGA",
		                               "Omega",
		                               "\u03a9",
		                               'W',
		                               true));

		// greek lower.
		addEntry ( new NameExpression ("GREEK SMALL LETTER  ALPHA",
		                               "alpha",
		                               "\u03b1",
		                               'a',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  BETA",
		                               "beta",
		                               "\u03b2",
		                               'b',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  GAMMA",
		                               "gamma",
		                               "\u03b3",
		                               'g',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  DELTA",
		                               "delta",
		                               "\u03b4",
		                               'd',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  EPSILON",
		                               "epsilon",
		                               "\u03b5",
		                               'e',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  ZETA",
		                               "zeta",
		                               "\u03b6",
		                               'z',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  ETA",
		                               "eta",
		                               "\u03b7",
		                               'h',
		                               true));
		// Lowercase 'q' mirrors Theta's 'Q', just as 'h' mirrored Eta's 'H' above.
		addEntry ( new NameExpression ("GREEK SMALL LETTER  THETA",
		                               "theta",
		                               "\u03b8",
		                               'q',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  IOTA",
		                               "iota",
		                               "\u03b9",
		                               'i',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  KAPPA",
		                               "kappa",
		                               "\u03ba",
		                               'k',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  LAMBDA",
		                               "lambda",
		                               "\u03bb",
		                               'l',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  MU",
		                               "mu",
		                               "\u03bc",
		                               'm',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  NU",
		                               "nu",
		                               "\u03bd",
		                               'n',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  XI",
		                               "xi",
		                               "\u03be",
		                               'x',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  OMICRON",
		                               "omicron",
		                               "\u03bf",
		                               'o',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  PI",
		                               "pi",
		                               "\u03c0",
		                               'p',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  RHO",
		                               "rho",
		                               "\u03c1",
		                               'r',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  SIGMA",
		                               "sigma",
		                               "\u03c3",
		                               's',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  TAU",
		                               "tau",
		                               "\u03c4",
		                               't',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  UPSILON",
		                               "upsilon",
		                               "\u03c5",
		                               'u',
		                               true));
		// 'f', 'c', 'y' and 'w' for phi, chi, psi and omega repeat the capitals' non-initial
		// letters in lowercase.
		addEntry ( new NameExpression ("GREEK SMALL LETTER  PHI",
		                               "phi",
		                               "\u03c6",
		                               'f',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  CHI",
		                               "chi",
		                               "\u03c7",
		                               'c',
		                               true));
		addEntry ( new NameExpression ("GREEK SMALL LETTER  PSI",
		                               "psi",
		                               "\u03c8",
		                               'y',
		                               true));
		// The last built-in registration, so omega sits at the end of the list; any entry added
		// later through addEntry follows it and loses to any earlier entry with the same key.
		addEntry ( new NameExpression ("GREEK SMALL LETTER  OMEGA",
		                               "omega",
		                               "\u03c9",
		                               'w',
		                               true));
	}
}
