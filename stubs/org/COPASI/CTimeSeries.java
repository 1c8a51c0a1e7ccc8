/*
 * Stand-in for COPASI's CTimeSeries (org.COPASI): the recorded time course of a trajectory
 * task. Column 0 is time, then species concentrations, compartment sizes and model values.
 */
package org.COPASI;

public class CTimeSeries {
    private final String[] ids;
    private final double[][] data;

    CTimeSeries(String[] ids, double[][] data) {
        this.ids = ids;
        this.data = data;
    }

    public long getRecordedSteps() {
        return data.length;
    }

    public double getConcentrationData(long step, long column) {
        return data[(int) step][(int) column];
    }

    public String getSBMLId(long column) {
        return ids[(int) column];
    }
}
