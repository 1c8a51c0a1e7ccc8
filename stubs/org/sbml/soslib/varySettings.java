/*
 * Stand-in for SOSlib's varySettings (org.sbml.soslib): the parameters to vary and their values
 * at each design point, for soslib.s_odeSolver3 and s_odeSolver4.
 */
package org.sbml.soslib;

public class varySettings {
    final String[] ids;
    final String[] reactionIds;
    final double[][] values;
    int nrParams = 0;
    int nrDesignPoints = 0;

    varySettings(int params, int designPoints) {
        ids = new String[params];
        reactionIds = new String[params];
        values = new double[designPoints][params];
    }
}
