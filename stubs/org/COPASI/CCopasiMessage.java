/*
 * Stand-in for COPASI's CCopasiMessage (org.COPASI, the SWIG binding of COPASI): the message
 * deque that the data model and tasks of the stand-in fill. Severities as in COPASI: 3 warning,
 * 4 error, 5 exception.
 */
package org.COPASI;

import java.util.ArrayList;
import java.util.List;

public class CCopasiMessage {
    static final int WARNING = 3;
    static final int ERROR = 4;
    static final int EXCEPTION = 5;

    private static final List<Object[]> deque = new ArrayList<Object[]>();

    static synchronized void add(int severity, String text) {
        deque.add(new Object[] { Integer.valueOf(severity), text });
    }

    public static synchronized void clearDeque() {
        deque.clear();
    }

    /** @return the highest severity in the deque, 0 when it is empty */
    public static synchronized int getHighestSeverity() {
        int max = 0;
        for (int i = 0; i < deque.size(); i++) {
            max = Math.max(max, ((Integer) deque.get(i)[0]).intValue());
        }
        return max;
    }
}
