package jp.caldatra.util;

import java.util.LinkedList;

/**
 * First-in first-out queue used by the breadth-first graph traversals: append() puts an object at
 * the tail and serve() takes the one at the head.
 */
public class Queue {

	/**
	 * LinkedList adds at the tail and removes at the head in constant time, and the queue has no
	 * size limit.
	 */
	private LinkedList items = new LinkedList();

	public void append(Object o) {
		items.addLast(o);
	}

	/**
	 * Removes and returns the oldest object; throws NoSuchElementException on an empty queue.
	 */
	public Object serve() {
		return items.removeFirst();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
