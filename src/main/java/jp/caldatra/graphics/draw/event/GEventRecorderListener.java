/*
 * Callbacks GEventRecorder makes after recording, clearing, redoing or undoing an event.
 */
package jp.caldatra.graphics.draw.event;

public interface GEventRecorderListener {
	public void eventRecorded(GEvent recordedEvent);
	public void eventsCleared();
	public void redoPerformed(GEvent performedEvent);
	public void undoPerformed(GEvent performedEvent);
}
