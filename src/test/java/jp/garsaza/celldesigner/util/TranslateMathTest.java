package jp.garsaza.celldesigner.util;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import jp.garsaza.celldesigner.EditorFixture;

/** TranslateMath in its own JVM: one MathML formula per line on stdin, written back by libSBML; an empty line ends. */
public class TranslateMathTest {

	@Test
	public void writesEachFormulaBackAsMathML() throws Exception {
		Process p = EditorFixture.java(TranslateMath.class.getName()).start();
		// One formula, then an empty line that ends the input. Closing stdin also sends EOF.
		p.getOutputStream().write(("<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><plus/><ci>x</ci><cn>2</cn></apply></math>\n\n")
				.getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Whitespace is removed before comparing, so line breaks and indentation in the output do
		// not matter.
		assertTrue(out, out.replaceAll("\\s+", "").contains("Result:<?xmlversion=\"1.0\"encoding=\"UTF-8\"?>"
				+ "<mathxmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><plus/><ci>x</ci><cn>2</cn></apply></math>"));
	}
}
