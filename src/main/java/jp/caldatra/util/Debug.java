package jp.caldatra.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Debug output of the editor, switched on by the application's "-debug MODE" argument. Each
 * character of MODE opens one stream: 'c' the console (System.err), 'f' the file debug.txt in the
 * working directory. Nothing is printed while no stream is open.
 */
public class Debug {

	public static final String DEBUG_FILENAME = "debug.txt";

	/**
	 * The stream debug dumps go to: the file when 'f' is on, else the console when 'c' is on, else
	 * null.
	 */
	public static PrintStream err = null;

	private static boolean toConsole = false;
	private static PrintStream fileout = null;

	public static synchronized void setMode(String mode) {
		for (int i = 0; i < mode.length(); i++) {
			char c = mode.charAt(i);
			if (c == 'c') {
				// Calls only add streams; nothing in setMode turns one off.
				toConsole = true;
			} else if (c == 'f' && fileout == null) {
				try {
					// Autoflush is on, so each println reaches the file even if close() is never
					// called.
					fileout = new PrintStream(new FileOutputStream(DEBUG_FILENAME), true);
				} catch (IOException e) {
					// On failure the file stays off; 'c' in the same mode still works.
					System.err.println("[Debug] failed to open " + DEBUG_FILENAME);
				}
			}
		}
		// err prefers the file, while println and outputDebugMessage write to every open stream.
		err = (fileout != null) ? fileout : (toConsole ? System.err : null);
	}

	/**
	 * Prints the message to every open stream.
	 */
	public static synchronized void println(String message) {
		if (toConsole) System.err.println(message);
		if (fileout != null) fileout.println(message);
	}

	/**
	 * Prints the message to those of the named streams ('c', 'f') that are open, when level is
	 * within the level set by -debugLevel (0 by default, so level 0 messages always pass).
	 */
	public static synchronized void outputDebugMessage(String streams, String message, int level) {
		// Messages above the level set are dropped, so a higher level means more detail.
		if (level > DebugPrinter.getLevel()) return;
		if (toConsole && streams.indexOf('c') >= 0) System.err.println(message);
		if (fileout != null && streams.indexOf('f') >= 0) fileout.println(message);
	}

	/**
	 * Closes the debug file; console output, if on, goes on.
	 */
	public static synchronized void close() {
		if (fileout != null) {
			fileout.close();
			fileout = null;
		}
		err = toConsole ? System.err : null;
	}
}
