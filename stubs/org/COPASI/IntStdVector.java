/*
 * Stand-in for COPASI's IntStdVector (org.COPASI): a list of ints, here the method subtypes a
 * task can use.
 */
package org.COPASI;

public class IntStdVector {
    private final int[] values;

    IntStdVector(int[] values) {
        this.values = values;
    }

    public int get(int i) {
        return values[i];
    }
}
