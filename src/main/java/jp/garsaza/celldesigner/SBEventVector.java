package jp.garsaza.celldesigner;

import java.util.Vector;

/**
 * The undo/redo history of SBEventRecorder. lastIndex is the last applied event (-1: nothing to
 * undo): prevEvent returns it and steps back, nextEvent steps forward and returns the event there.
 */
class SBEventVector extends Vector {
	private int lastIndex = -1;

	public SBEventVector() {
	}

	public synchronized void deleteAll() {
		// Every event is disposed before clear, so nothing keeps references to model objects.
		for (int i = 0; i < super.size(); i++) {
			((SBEvent) super.elementAt(i)).dispose();
		}
		super.clear();
		lastIndex = -1;
	}

	public synchronized void dispose() {
		deleteAll();
	}

	public synchronized boolean hasNextEvent() {
		return lastIndex < super.size() - 1;
	}

	public synchronized boolean hasPrevEvent() {
		return lastIndex >= 0;
	}

	/**
	 * Drops the events after lastIndex (they can no longer be redone) and appends the new one.
	 */
	public synchronized void insertNewEvent(SBEvent newEvent) {
		// Walks from the end so each removal leaves the lower indexes unchanged. For example, with
		// size 5 and lastIndex 2, entries 4 and 3 go, the new event becomes index 3, and lastIndex
		// is 3.
		for (int i = super.size() - 1; i > lastIndex; i--) {
			SBEvent evt = (SBEvent) super.remove(i);
			evt.dispose();
		}
		super.add(newEvent);
		lastIndex = super.size() - 1;
	}

	/**
	 * Removes a group that ended without any event inside it: an END marker directly after a BEGIN
	 * marker at the end of the history. A marker pair that carries a group action (a connection
	 * policy change, say) does its work at the markers themselves and is kept. Nested empty groups
	 * collapse one after the other.
	 */
	public synchronized void deleteNoContentGroupEvent() {
		// Runs only when nothing redoable follows lastIndex and at least two events exist.
		while (lastIndex >= 1 && lastIndex == super.size() - 1) {
			SBEvent end = (SBEvent) super.elementAt(lastIndex);
			SBEvent begin = (SBEvent) super.elementAt(lastIndex - 1);
			if (!end.isEndEventGroup() || !begin.isBeginEventGroup()) {
				return;
			}
			if (end.getAction() != null || begin.getAction() != null) {
				return;
			}
			// The higher index is removed first, so lastIndex - 1 still addresses the begin
			// marker.
			super.remove(lastIndex);
			super.remove(lastIndex - 1);
			end.dispose();
			begin.dispose();
			lastIndex -= 2;
		}
	}

	public synchronized SBEvent nextEvent() {
		if (lastIndex >= super.size() - 1) {
			return null;
		}
		lastIndex++;
		return (SBEvent) super.elementAt(lastIndex);
	}

	public synchronized SBEvent prevEvent() {
		// -1 means everything has been undone.
		if (lastIndex < 0) {
			return null;
		}
		SBEvent retEvent = (SBEvent) super.elementAt(lastIndex);
		lastIndex--;
		return retEvent;
	}
}
