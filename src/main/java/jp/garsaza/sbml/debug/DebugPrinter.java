/*
 * Static debug logger whose settings live in fields shared by every caller. setStreams chooses the
 * outputs from a flag string, setLevel sets the threshold, println writes to each chosen output
 * when the message level passes it, and close ends the file streams.
 */
package jp.garsaza.sbml.debug;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class DebugPrinter {
	private static boolean isToConsole = false;
	private static boolean isToFile = false;
	private static boolean isToRedirectErr = false;
	private static int debugLevel = 0;
	private static PrintStream fileout = null;
	private static PrintStream err = null;

	protected DebugPrinter() {
	}
	
	public static void setStreams(String flagString) {
		int c;
		for (int i=0; i < flagString.length(); i++) {
			c = flagString.charAt(i);
			// The letters c, f and r each act only on their first occurrence, and any other
			// character is ignored.
			if ( (c == 'c') & (isToConsole == false) ) {
				isToConsole = true;
			} else if ( (c == 'f') & (isToFile == false) ) {
				try {
					fileout = new PrintStream(new FileOutputStream("debug_sbml_lib.txt"));
					isToFile = true;
				} catch (Exception e) {
					System.out.println("[Debug] failed to open debug_sbml_lib.txt");
				}
			} else if ( (c == 'r') & (isToRedirectErr == false) ) {
				try {
					err = new PrintStream(new FileOutputStream("error.txt"));
					System.setErr(err);
					isToRedirectErr = true;
				} catch (Exception e) {
					System.out.println("[Debug] failed to open error.txt");
					err = System.out;
				}
			}
		}
	}
	
	public static void setLevel(int level) {
		debugLevel = level;
	}

	public static int getLevel() {
		return debugLevel;
	}
	
	public static void close() {
		if (fileout != null) {
			fileout.close();
			fileout = null;
		}
		if (err != null) {
			err.close();
			err = null;
		}
	}
	
	public static void println(int level, String string) {
		// A message prints when its level is at or below debugLevel: with debugLevel 2, levels 0
		// to 2 print and level 3 does not.
		if (level <= debugLevel) {
			if (isToConsole) {
				System.out.println(string);
			}
			if (isToFile & fileout != null) {
				fileout.println(string);
			}
		}
	}
	
	public static void startMessage() {
		String msg = "DebugPrinter started,";
		if (isToConsole) {
			msg += " to console,";
		}
		if (isToFile & fileout != null) {
			msg += " to file \"./debug_sbml_lib.txt\",";
		}
		if (isToRedirectErr) {
			msg += " redirect System.err to \"./error.txt\",";
		}
		msg += " debugLevel=" + debugLevel;
		// Logging at debugLevel itself means this message always passes the level check.
		println(debugLevel, msg);
	}
}
