package jp.garsaza.sbml;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The SBML id syntax every id the editor sets passes through.
 */
public class SIdTest {

	@Test
	public void acceptsLetterOrUnderscoreThenLettersDigitsUnderscores() throws Exception {
		SId.check("s1");
		SId.check("_a");
		SId.check("A_b9");
	}

	@Test
	public void refusesEmptyLeadingDigitAndOtherCharacters() {
		String[] bad = {null, "", "1a", "a-b", "a b", "\u00e9"};
		for (int i = 0; i < bad.length; i++) {
			try {
				SId.check(bad[i]);
				fail("accepted: " + bad[i]);
			} catch (SIdFormatException e) {
				// expected
			}
		}
	}
}
