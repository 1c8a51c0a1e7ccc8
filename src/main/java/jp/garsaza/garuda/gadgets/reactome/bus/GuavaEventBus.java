package jp.garsaza.garuda.gadgets.reactome.bus;

import com.google.common.eventbus.AsyncEventBus;

import java.util.concurrent.Executors;

/**
 * A singleton class for creating and managing event bus for registering subscribers and
 * publishing events to subscribers.
 * 
 *
 */
public class GuavaEventBus {
	/**
	 * An asynchronous bus: post returns at once and subscribers run on a pool of up to 20 threads,
	 * so handlers may run concurrently and in no fixed order relative to the poster.
	 */
	private static final AsyncEventBus instance = 
		new AsyncEventBus(
				    Executors.newFixedThreadPool(20)
			  );
	
	// private constructor, only static access
	private GuavaEventBus() { }
	
	/**
	 * Subscribe the given <code>object</code> to this bus
	 * @note The subscriber must define a public method with that is a subscriber for an event of a given type
	 * 
	 * @param object The subscriber instance
	 */
	public static void register(Object object) {
		// Only objects passed here receive events; an unregistered object with subscriber methods
		// is never called.
		instance.register(object);
	}

	/**
	 * Publishes <code>object</code> to all the subscribers 
	 * 
	 * @param object The publication instance
	 */
	public static void post(Object object) {
		// Delivery is by the runtime type of the object, so posting must use the exact event class
		// a subscriber declares.
		instance.post(object);
	}

}
