package jp.co.melrodex.celldesigner.simulation;

/**
 * Result type of SOSlib.solveOde, the solver entry that is not implemented and returns null;
 * the results of the solvers in use are {@link SBMLResults}.
 */
public class CvodeResults {
}
