/*
 * Starts SabioTest's main in a child JVM. It then checks that the process exits with 0 within 60 s
 * and that its output begins with the glucokinase reaction line and contains the timing lines.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import jp.garsaza.celldesigner.EditorFixture;

/** SabioTest's timing run against the SABIO-RK stand-in, in its own JVM (it ends with System.exit). */
public class SabioTimingTest {

	@Test
	public void timesTheServiceCallsForGlucokinase() throws Exception {
		Process p = EditorFixture.java(SabioTest.class.getName()).start();
		// All output is read before waitFor, so the child cannot stall on a full output pipe while
		// the test waits.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.startsWith("rid:101  [D-Glucose + ATP = D-Glucose 6-phosphate + ADP]"));
		assertTrue(out, out.contains("  getKinLawIDs: 3 instances: ") && out.contains(" iteration  "));
	}
}
