/*
 * Stand-in for SOSlib's timeCourse (org.sbml.soslib): the values of one named item at every
 * time point, read through soslib.TimeCourse_getValue.
 */
package org.sbml.soslib;

public class timeCourse {
    private final String name;
    final double[] values;

    timeCourse(String name, double[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getTimepoints() {
        return values.length;
    }
}
