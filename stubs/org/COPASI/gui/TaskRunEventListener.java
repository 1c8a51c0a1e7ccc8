/*
 * Stand-in for COPASI's org.COPASI.gui.TaskRunEventListener: called after a task has run.
 */
package org.COPASI.gui;

import java.util.EventListener;

public interface TaskRunEventListener extends EventListener {
    void taskRun(TaskRunEvent event);
}
