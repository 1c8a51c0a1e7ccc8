package jp.garsaza.celldesigner.soslib;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOSlib's report of a model file it cannot read (its time courses: ControlPanelTest).
 */
public class SOSlibTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
