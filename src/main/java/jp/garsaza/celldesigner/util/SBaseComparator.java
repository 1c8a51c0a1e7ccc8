package jp.garsaza.celldesigner.util;

import org.sbml.libsbml.SBase;

/**
 * Tells whether two libSBML proxies stand for the same SBML object. A Java proxy is made anew on
 * every libSBML call, so == cannot be used; the proxies are equal when they wrap the same native
 * object.
 */
public class SBaseComparator {

	private SBaseComparator() {}

	/**
	 * @return true if both are null, or both wrap the same native SBML object
	 */
	public static boolean equals(SBase a, SBase b) {
		// null equals only null.
		if (a == null || b == null) {
			return a == b;
		}
		// == would compare proxies, which are new on every libSBML call.
		return a.equals(b);
	}
}
