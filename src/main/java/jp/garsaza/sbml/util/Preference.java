/*
 * Process-wide debug switch, false unless code sets it at run time.
 */
package jp.garsaza.sbml.util;

public class Preference {
	public static boolean isDebug = false;
}
