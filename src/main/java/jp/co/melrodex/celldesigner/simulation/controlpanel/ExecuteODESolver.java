package jp.co.melrodex.celldesigner.simulation.controlpanel;

import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;

/**
 * Runs a SOSlib simulation on its own thread: a single run, or a scan over one or two
 * parameters. The arguments are those of SOSlib.solveOde2, solveOde3 and solveOde4.
 * isEnd() turns true when the run is over, with the results or an error message.
 */
public class ExecuteODESolver extends ExecuteSolver {
	public static final int NORMAL_SOLVER = 0;
	public static final int PARAMETER_SCAN1 = 1;
	public static final int PARAMETER_SCAN2 = 2;

	private String[] args;
	private int solverType;

	/**
	 * @param args SOSlib arguments: 1 model file, 2 end time, 3 number of points, 4 relative
	 *            tolerance, 5 to 14 the scanned parameters
	 * @param solverType NORMAL_SOLVER, PARAMETER_SCAN1 or PARAMETER_SCAN2
	 */
	public ExecuteODESolver(String[] args, int solverType) {
		this.args = args;
		this.solverType = solverType;
	}

	/**
	 * A single run fills results and a scan fills listOfResults; a failure leaves them as they
	 * were and sets errMsg.
	 */
	public void run() {
		try {
			if (solverType == NORMAL_SOLVER) {
				results = SOSlib.solveOde2(args);
			} else if (solverType == PARAMETER_SCAN1) {
				listOfResults = SOSlib.solveOde3(args);
			} else if (solverType == PARAMETER_SCAN2) {
				listOfResults = SOSlib.solveOde4(args);
			} else {
				errMsg = "Unknown solver type " + solverType;
			}
		} catch (SOSlibException e) {
			errMsg = e.getMessage();
		} catch (RuntimeException e) {
			// e.g. a number that does not parse; the waiting caller must still see the end
			errMsg = e.toString();
		}
		// Set last and after every branch, caught failures included, so a caller polling isEnd
		// sees the end; check errMsg before reading results.
		isEnd = true;
	}
}
