/*
 * Stand-in for COPASI's org.COPASI.gui.TaskRunEvent: tells listeners that a task has run; the
 * source is the task.
 */
package org.COPASI.gui;

import java.util.EventObject;

import org.COPASI.CCopasiTask;

public class TaskRunEvent extends EventObject {
    public TaskRunEvent(CCopasiTask task) {
        super(task);
    }
}
