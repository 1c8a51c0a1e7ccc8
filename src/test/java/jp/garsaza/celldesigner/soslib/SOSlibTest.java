package jp.garsaza.celldesigner.soslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.garsaza.celldesigner.EditorFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOSlib's start, and its report of a model file it cannot read (its time courses: ControlPanelTest).
 */
public class SOSlibTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unreadableModelIsReportedAsFatalXmlError() throws Exception {
		try {
			// The file does not exist, so the error must be reported as an exception, not a
			// return.
			SOSlib.solveOde2(new String[] { "dummy", new File(tmp.getRoot(), "none.xml").getPath(), "10", "20", "1e-8" });
			fail();
		} catch (SOSlibException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("[Fatal ") && e.getMessage().contains("(XML)]"));
		}
	}

	/** main simulates test.xml of its folder (J0 with V1, and MKKK, as its scans name them) and writes the species to a file. */
	@Test
	public void mainSimulatesTestXmlOfItsFolder() throws Exception {
		// MKKK -> P uses V1 = 2.5 and k = 10; P -> MKKK uses V2 = 0.25 and k = 8. Both k are
		// local, so each law sees its own. The total MKKK + P stays 90 + 10 = 100.
		String sbml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\"><model id=\"m\">"
				+ "<listOfCompartments><compartment id=\"cell\" size=\"1\"/></listOfCompartments><listOfSpecies>"
				+ "<species id=\"MKKK\" compartment=\"cell\" initialConcentration=\"90\"/><species id=\"P\" compartment=\"cell\" initialConcentration=\"10\"/>"
				+ "</listOfSpecies><listOfReactions>" + reaction("J0", "MKKK", "P", "V1", 2.5, 10) + reaction("J1", "P", "MKKK", "V2", 0.25, 8)
				+ "</listOfReactions></model></sbml>";
		Files.write(tmp.newFile("test.xml").toPath(), sbml.getBytes("UTF-8"));
		// main reads test.xml from its working directory and writes its result file there.
		Process p = EditorFixture.java(SOSlib.class.getName()).directory(tmp.getRoot()).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "test_result_solveode2.txt").toPath());
		assertEquals("time MKKK P", lines.get(1));
		// steady state: 2.5 MKKK / (10 + MKKK) = 0.25 P / (8 + P) with MKKK + P = 100
		String[] last = lines.get(12).trim().split(" ");
		assertEquals("10000.0", last[0]);
		assertEquals(1.01955, Double.parseDouble(last[1]), 1e-5);
		assertEquals(98.98045, Double.parseDouble(last[2]), 1e-5);
	}

	/** from -> to at the rate v from / (k + from), v and k local parameters. */
	private static String reaction(String id, String from, String to, String v, double vValue, double k) {
		return "<reaction id=\"" + id + "\" reversible=\"false\"><listOfReactants><speciesReference species=\"" + from + "\"/></listOfReactants>"
				+ "<listOfProducts><speciesReference species=\"" + to + "\"/></listOfProducts><kineticLaw>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><divide/><apply><times/><ci>" + v + "</ci><ci>" + from + "</ci></apply>"
				+ "<apply><plus/><ci>k</ci><ci>" + from + "</ci></apply></apply></math><listOfParameters><parameter id=\"" + v + "\" value=\"" + vValue + "\"/>"
				+ "<parameter id=\"k\" value=\"" + k + "\"/></listOfParameters></kineticLaw></reaction>";
	}
}
