package jp.caldatra.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Watches objects that should become garbage (released frames, models, undo events) through weak
 * references. A daemon thread prints "[WeakReferenceMonitor] collected <...>" through Debug.println
 * when one of them has been collected; one never reported is still referenced somewhere.
 */
public class WeakReferenceMonitor {

	private static final ReferenceQueue queue = new ReferenceQueue();

	/** weak reference -> description of the watched object, taken when monitoring began */
	private static final HashMap watched = new HashMap();

	private static Thread reporter = null;

	public static synchronized void monitor(Object o) {
		if (o == null) return;
		// The description is built now, since a collected object can no longer be asked, and it
		// uses the identity hash, not the object's own hashCode.
		String description = o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
		synchronized (watched) {
			// The map keeps the reference objects reachable; a weak reference that is itself
			// collected would never be queued.
			watched.put(new WeakReference(o, queue), description);
		}
		Debug.println("[WeakReferenceMonitor] monitoring <" + description + ">");
		// Checked under the class lock, so only one reporter thread is ever started.
		if (reporter == null) {
			reporter = new Thread("WeakReferenceMonitor") {
				public void run() {
					while (true) {
						try {
							// Blocks until the collector queues a watched reference.
							Reference ref = queue.remove();
							String collected;
							synchronized (watched) {
								collected = (String) watched.remove(ref);
							}
							Debug.println("[WeakReferenceMonitor] collected <" + collected + ">");
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			// Daemon, so the endless loop never keeps the JVM running.
			reporter.setDaemon(true);
			reporter.start();
		}
	}
}
