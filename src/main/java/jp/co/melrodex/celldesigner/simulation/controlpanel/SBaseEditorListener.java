/*
 * Declares one callback, SBaseChanged, which receives the kind of change as an int.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

public interface SBaseEditorListener
{
	public void SBaseChanged(int changeType);
}
