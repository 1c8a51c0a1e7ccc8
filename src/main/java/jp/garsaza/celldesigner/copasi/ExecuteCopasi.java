/*
 * Drives one COPASI trajectory setup through either a single simulation or a one- or
 * two-dimensional parameter sweep, storing output in fields inherited from ExecuteSolver. The
 * constructor loads the model and applies duration, step count and tolerance from positional
 * arguments, so run() only varies parameters and reprocesses the same task. Each run goes through
 * processTask(), which processes the task and wraps it in an SBMLResults. Parameter changes
 * persist on the shared Copasi instance between runs, so each sweep point sees the model as the
 * previous setting left it.
 */
package jp.garsaza.celldesigner.copasi;

import java.util.Enumeration;

import javax.swing.JOptionPane;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;

import org.COPASI.CCopasiTask;
import org.COPASI.CModel;
import org.COPASI.CTimeSeries;
import org.COPASI.gui.TaskRunEvent;
import org.COPASI.gui.TaskRunEventListener;

/**
 * This class executes Copasi tasks
 */
public class ExecuteCopasi extends ExecuteSolver
{
	private String[] args;
	private int solverType;
	public static final int NORMAL_SOLVER = 0;
	public static final int PARAMETER_SCAN1 = 1;
	public static final int PARAMETER_SCAN2 = 2;
	private Copasi copasi;
	private boolean isDebug = false;
	private boolean isCompareWithSoslib = false;

	/**
	 * Constructor function
	 * 
	 * @param args
	 *            command line arguments
	 * @param solverType
	 *            NORMAL_SOLVER, PARAMETER_SCAN1 or PARAMETER_SCAN2 which is
	 *            type of solver to execute
	 */
	public ExecuteCopasi(String[] args, int solverType) {
		this.solverType = solverType;
		this.args = args;
		copasi = new Copasi();
		// Positional arguments are read from index 1: model at 1, duration at 2, step count at 3
		// and relative tolerance at 4; scans also read 5 to 9, and the two-parameter scan reads 10
		// to 14.
		copasi.loadModel(args[1]);
		copasi.getCTask().setMethodType(18);
		copasi.setDuration(new Double(args[2]).doubleValue());
		// The step count is parsed as a double so a value such as "100.0" is accepted; the cast on
		// the next line truncates, so "100.7" gives 100 steps.
		double tmp = (double) (new Double(args[3]).doubleValue());
		copasi.setStepNumber((long) tmp);
		copasi.setRelativeTolerance(new Double(args[4]).doubleValue());

		if (isDebug)
		{
			// add own TaskRunEventListener
			copasi.addTaskRunEventListener(new ElaborateTaskRunEventListener(
				null));
			debugPrint();
		}
	}

	/**
	 * Execute processing of CTask of Copasi
	 * 
	 * @return SBMLResult
	 */
	private SBMLResults processTask()
	{
		CCopasiTask task = copasi.getCTask();

		try
		{
			// A failure is shown in a dialog but not rethrown, so an SBMLResults is still built
			// from whatever state the task holds.
			task.process(true);
		}
		catch (Exception e)
		{
			String message = e.getMessage();
			JOptionPane.showMessageDialog(null, message, "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		return new SBMLResults(task);
	}

	/**
	 * Runs the simulation or parameter scan selected by solverType
	 */
	public void run()
	{
		CCopasiTask task = copasi.getCTask();
		if (solverType == NORMAL_SOLVER)
		{
			results = processTask();
			if (isDebug)
			{
				TaskRunEvent event = new TaskRunEvent(task);
				processTaskRunEvent(event);

				if (isCompareWithSoslib)
				{
					// try to compare result from Copasi with that from SOSlib
					try
					{
						// When comparison is on, the SOSlib result replaces the Copasi one in
						// results; if SOSlib fails, the Copasi result is kept.
						results = SOSlib.solveOde2(args);
					}
					catch (SOSlibException e)
					{
						JOptionPane.showMessageDialog(null,
							"Simulation Failed: \n" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					}

				}
			}
		}
		else if (solverType == PARAMETER_SCAN1)
		{
			String rid = args[5];
			String id = args[6];
			double startVal = new Double(args[7]).doubleValue();
			double endVal = new Double(args[8]).doubleValue();
			// designPoint counts intervals, not points: vnum is designPoint + 1, so both startVal
			// and endVal are simulated.
			int designPoint = (new Double(args[9])).intValue();
			int vnum = designPoint + 1;
			SBMLResults[] newSBMLResultsArray = new SBMLResults[vnum];

			for (int i = 0; i < vnum; i++)
			{
				// Values are evenly spaced; with startVal 0, endVal 1 and designPoint 4 the runs
				// use 0, 0.25, 0.5, 0.75 and 1.0.
				double val = startVal + (i * (endVal - startVal) / designPoint);
				copasi.setParameterOrInitialConcentration(rid, id, val);
				SBMLResults sbmlResult = processTask();
				newSBMLResultsArray[i] = sbmlResult;
			}

			this.listOfResults = newSBMLResultsArray;
		}
		else if (solverType == PARAMETER_SCAN2)
		{
			String rid = args[5];
			String id = args[6];
			double startVal = new Double(args[7]).doubleValue();
			double endVal = new Double(args[8]).doubleValue();
			int designPoint = (new Double(args[9])).intValue();
			int vnum = designPoint + 1;
			String rid2 = args[10];
			String id2 = args[11];
			double startVal2 = new Double(args[12]).doubleValue();
			double endVal2 = new Double(args[13]).doubleValue();
			int designPoint2 = (new Double(args[14])).intValue();
			int vnum2 = designPoint2 + 1;
			// Each row holds an SBMLResults[] for one first-parameter value, so element [i][j]
			// pairs the i-th first value with the j-th second value.
			Object[] newSBMLResultsArrayMatrix = new Object[vnum];

			for (int i = 0; i < vnum; i++)
			{
				SBMLResults[] newSBMLResultsArray = new SBMLResults[vnum2];
				double val = startVal + (i * (endVal - startVal) / designPoint);
				// The first parameter is set once per row, and the inner loop restarts the second
				// parameter at startVal2, so every row covers the same second-parameter values.
				copasi.setParameterOrInitialConcentration(rid, id, val);

				for (int j = 0; j < vnum2; j++)
				{
					double val2 = startVal2 + (j * (endVal2 - startVal2) / designPoint2);
					copasi.setParameterOrInitialConcentration(rid2, id2, val2);
					SBMLResults sbmlResult = processTask();
					newSBMLResultsArray[j] = sbmlResult;
				}
				newSBMLResultsArrayMatrix[i] = newSBMLResultsArray;
			}
			this.listOfResults = newSBMLResultsArrayMatrix;
		}
		// isEnd is set for every solverType, including one that matches no branch and so runs
		// nothing.
		isEnd = true;
	}

	/**
	 * Process TaskRunEvent
	 * 
	 * @param event
	 */
	protected void processTaskRunEvent(TaskRunEvent event)
	{
		// Hands the event synchronously to each listener registered on the Copasi instance, in
		// enumeration order.
		Enumeration<?> enu = copasi.mListeners.elements();
		while (enu.hasMoreElements())
		{
			TaskRunEventListener listener = (TaskRunEventListener) enu
				.nextElement();
			listener.taskRun(event);
		}
	}

	/**
	 * Print the simulation settings and the problem and method parameters
	 * of the Copasi task
	 */
	public void debugPrint()
	{
		System.err.println("Copasi!");
		System.err.println(copasi.getDuration());
		System.err.println(copasi.getStepSize());
		System.err.println(copasi.getStepNumber());
		System.err.println(copasi.getRelativeTolerance());
		copasi.showAllProblemParameters();
		copasi.showAllMethodParameters();
	}

	/**
	 * Print values of variables, metabolites, parameters in the model
	 */
	public void debugPrintModel()
	{
		CModel model = copasi.getCModel();
		String id;
		double d;
		System.err.println("Copasi!");
		for (int i = 0; i < model.getNumMetabs(); i++)
		{
			id = model.getMetabolite(i).getSBMLId();
			d = model.getMetabolite(i).getInitialConcentration();
			// The header goes to standard error while the values go to standard output.
			System.out.println(id + ": " + d);
		}
		for (int i = 0; i < model.getNumReactions(); i++) {
			id = model.getReaction(i).getSBMLId();
			System.out.println(id + ": ");
			System.out.print("  "
					+ model.getReaction(i).getParameters().getName(0));
			System.out.println(": "
					+ model.getReaction(i).getParameters().getParameter(0)
							.getDblValue());
		}
	}

	/**
	 * Print some sample values of column 3 of the time series
	 * 
	 * @param timeSeries
	 */
	public void debugPrintData(CTimeSeries timeSeries)
	{
		System.err.println("--------");
		// Reads fixed rows 0, 1 and 50 of column 3, so the series needs at least 51 recorded steps
		// and four columns.
		System.err.println(timeSeries.getConcentrationData(0, 3));
		System.err.println(timeSeries.getConcentrationData(1, 3));
		System.err.println(timeSeries.getConcentrationData(50, 3));
	}
}
