/*
 * Stand-in for COPASI's TaskVectorN (org.COPASI): the task list of the data model.
 */
package org.COPASI;

public class TaskVectorN {
    final CCopasiTask[] tasks;

    TaskVectorN(CCopasiTask[] tasks) {
        this.tasks = tasks;
    }

    public long size() {
        return tasks.length;
    }
}
