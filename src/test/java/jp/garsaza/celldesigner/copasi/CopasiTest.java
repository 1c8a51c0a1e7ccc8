/*
 * Runs COPASI time courses through the Copasi wrapper on a one-reaction model A to B and checks
 * them against the exact solution. The first test sets duration, step count and tolerance; then,
 * for two values of the local constant k, it sets k, processes the task and compares A at every
 * time point with 10 exp(-k t). The second test starts A at zero and checks that a time-series
 * chart panel can be built from the processed task.
 */
package jp.garsaza.celldesigner.copasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

import org.COPASI.CTrajectoryTask;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * COPASI time course of A -> B with a local rate constant, against A(t) = A0 exp(-k t),
 * before and after the constant is changed through Copasi.
 */
public class CopasiTest {
	/**
	 * The law c*k*A is an amount per time; dividing by the compartment size 2 to get a
	 * concentration rate leaves dA/dt = -k*A, so A(t) = 10 exp(-k t).
	 */
	static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\"><model id=\"ab\">"
			+ "<listOfCompartments><compartment id=\"c\" size=\"2\"/></listOfCompartments>"
			+ "<listOfSpecies><species id=\"A\" compartment=\"c\" initialConcentration=\"10\"/>"
			+ "<species id=\"B\" compartment=\"c\" initialConcentration=\"0\"/></listOfSpecies>"
			+ "<listOfReactions><reaction id=\"r\" reversible=\"false\">"
			+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
			+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
			+ "<kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><times/><ci>c</ci><ci>k</ci><ci>A</ci></apply></math>"
			+ "<listOfParameters><parameter id=\"k\" value=\"0.3\"/></listOfParameters>"
			+ "</kineticLaw></reaction></listOfReactions></model></sbml>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void timeCourseMatchesExactSolution() throws Exception {
		File f = tmp.newFile("model.xml");
		FileWriter w = new FileWriter(f);
		w.write(MODEL);
		w.close();
		Copasi copasi = new Copasi();
		assertTrue(copasi.loadModel(f.getPath()));
		copasi.setDuration(10);
		copasi.setStepNumber(20);
		copasi.setRelativeTolerance(1e-8);
		// 10 time units over 20 steps gives a step size of 0.5.
		assertEquals(0.5, copasi.getStepSize(), 0);
		for (double k : new double[] { 0.3, 0.5 }) {
			assertTrue(copasi.setParameterOrInitialConcentration("r", "k", k));
			copasi.getCTask().process(true);
			SBMLResults r = new SBMLResults(copasi.getCTask());
			// Twenty steps give 21 points, counting t = 0.
			assertEquals(21, r.getTimepoints());
			for (int t = 0; t < r.getTimepoints(); t++) {
				// Column 0 is A. At t = 10 with k = 0.3 the expected value is 10 exp(-3), about
				// 0.498.
				assertEquals(10 * Math.exp(-k * r.getTime(t)), r.getSpecies().getValue(t, 0), 1e-6);
			}
		}
	}

	@Test
	public void plotsATimeCourseThatStaysAtZero() throws Exception {
		File f = tmp.newFile("zero.xml");
		FileWriter w = new FileWriter(f);
		// Sets A's initial concentration to 0; B is already 0, so nothing changes over time.
		w.write(MODEL.replace("initialConcentration=\"10\"", "initialConcentration=\"0\""));
		w.close();
		Copasi copasi = new Copasi();
		assertTrue(copasi.loadModel(f.getPath()));
		copasi.getCTask().process(true);
		assertNotNull(new TimeSeriesPlot((CTrajectoryTask) copasi.getCTask(), 0).getChartPanel());
	}
}
