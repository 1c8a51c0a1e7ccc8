/*
 * Callback a plugin implements to run its own menu action.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;

public interface PluginActionListener {
	public void myActionPerformed(ActionEvent ev);
}
