package jp.garsaza.celldesigner.soslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOSlib time course of A -> B with mass action k*A, against A(t) = A0 exp(-k t).
 */
public class SOSlibTest {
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

	static File write(TemporaryFolder tmp, String sbml) throws Exception {
		File f = tmp.newFile("model.xml");
		FileWriter w = new FileWriter(f);
		w.write(sbml);
		w.close();
		return f;
	}

	@Test
	public void timeCourseMatchesExactSolution() throws Exception {
		File f = write(tmp, MODEL);
		SBMLResults r = SOSlib.solveOde2(new String[] { "dummy", f.getPath(), "10", "20", "1e-8" });
		assertEquals(21, r.getTimepoints());
		for (int t = 0; t < r.getTimepoints(); t++) {
			double a = r.getSpecies().getValue(t, 0);
			assertEquals(10 * Math.exp(-0.3 * r.getTime(t)), a, 1e-6);
			assertEquals(10.0, a + r.getSpecies().getValue(t, 1), 1e-9);
			assertEquals(0.3 * a, r.getFluxes().getValue(t, 0), 1e-9);
		}
		assertEquals(10.0, r.getTime(20), 0);
	}

	@Test
	public void unreadableModelIsReportedAsFatalXmlError() throws Exception {
		try {
			SOSlib.solveOde2(new String[] { "dummy", new File(tmp.getRoot(), "none.xml").getPath(), "10", "20", "1e-8" });
			fail();
		} catch (SOSlibException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("[Fatal ") && e.getMessage().contains("(XML)]"));
		}
	}
}
