package jp.caldatra.util;

import java.util.HashMap;

/**
 * Named timers for the debug output: start(key) notes the time, stop(key) prints the time passed
 * since then through Debug.println, e.g. "[StopWatch] key move: 12 ms".
 */
public class StopWatch {

	private static HashMap startTimes = new HashMap();

	public static synchronized void start(String key) {
		// Starting a running key again replaces its time, so stop() measures from the latest
		// start.
		startTimes.put(key, new Long(System.currentTimeMillis()));
	}

	/**
	 * A key that was not started prints nothing.
	 */
	public static synchronized void stop(String key) {
		// Removed, so each start is reported at most once and a second stop prints nothing.
		Long start = (Long) startTimes.remove(key);
		if (start != null) {
			Debug.println("[StopWatch] " + key + ": " + (System.currentTimeMillis() - start.longValue()) + " ms");
		}
	}
}
