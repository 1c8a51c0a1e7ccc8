package jp.caldatra.util;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging logger named after a class.
 */
public class LogFactory {

	public static Logger getLogger(Class cls) {
		// Logger.getLogger gives back the logger already registered under the class name, so
		// callers share its settings.
		return Logger.getLogger(cls.getName());
	}
}
