/*
 * Runs the control panel's ODE solver directly in two-parameter scan mode on a model where A turns
 * into B at rate k*A. It scans k over 0.1 and 0.5 and A's start value over 2 and 8, and checks
 * each of the four runs against a0*exp(-k*t).
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two-parameter scan of the control panel's SOSlib solver on A -> B (k*A): the rate constant
 * and the initial value of A, each at both ends of its range.
 */
public class ExecuteODESolverTest {
	/**
	 * SBML level 2 version 4 with one compartment, species A (10) and B (0), parameter k = 0.3 and
	 * one irreversible reaction; DmyCellDesignerTest also writes this model to a file.
	 */
	static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\"><model id=\"ab\">"
			+ "<listOfCompartments><compartment id=\"c\" size=\"1\"/></listOfCompartments>"
			+ "<listOfSpecies><species id=\"A\" compartment=\"c\" initialConcentration=\"10\"/>"
			+ "<species id=\"B\" compartment=\"c\" initialConcentration=\"0\"/></listOfSpecies>"
			+ "<listOfParameters><parameter id=\"k\" value=\"0.3\"/></listOfParameters>"
			+ "<listOfReactions><reaction id=\"r\" reversible=\"false\">"
			+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
			+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
			+ "<kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><times/><ci>k</ci><ci>A</ci></apply></math>"
			+ "</kineticLaw></reaction></listOfReactions></model></sbml>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scanOfRateConstantAndInitialValue() throws Exception {
		File f = tmp.newFile("model.xml");
		FileWriter w = new FileWriter(f);
		w.write(MODEL);
		w.close();
		// Each scanned parameter takes five entries after the solver settings: an empty string,
		// its id, a low and a high value, and 1; the test expects two results for each parameter.
		String[] args = { "dummy", f.getPath(), "5", "10", "1e-8",
				"", "k", "0.1", "0.5", "1",
				"", "A", "2", "8", "1" };
		ExecuteODESolver solver = new ExecuteODESolver(args, ExecuteODESolver.PARAMETER_SCAN2);
		solver.run();
		assertTrue(solver.isEnd());
		assertFalse(solver.getErrorMessage(), solver.isError());
		Object[] rows = solver.getListOfResults();
		assertEquals(2, rows.length);
		double[] k = { 0.1, 0.5 };
		double[] a0 = { 2, 8 };
		for (int i = 0; i < 2; i++) {
			SBMLResults[] row = (SBMLResults[]) rows[i];
			assertEquals(2, row.length);
			for (int j = 0; j < 2; j++) {
				// Timepoint 10 is compared with time 5: for k = 0.1 and a0 = 2 that is
				// 2*exp(-0.5), about 1.2131, and for k = 0.5 and a0 = 8 it is 8*exp(-2.5), about
				// 0.6567.
				assertEquals(a0[j] * Math.exp(-k[i] * 5), row[j].getSpecies().getValue(10, 0), 1e-6);
			}
		}
	}
}
