package jp.co.melrodex.celldesigner.simulation;

/**
 * Results of SOSlib.solveOde, the CVODE solver entry that is not implemented and returns
 * null; they are kept in the same tables as {@link SBMLResults}, which the solvers in use
 * return.
 */
public class CvodeResults extends SBMLResults {

    public CvodeResults(int timepoints, double[] time) {
        // Adds nothing; the result tables are exactly those of SBMLResults.
        super(timepoints, time);
    }
}
