/*
 * Checks SNameTranslator on one underscore-token name: its translation, and the errors
 * getSNameTranslatorInfo reports at INDEX_ERROR_INFO.
 */
package com.lorsalix.panther.pathway.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The name translation the SNameTranslator tool runs on its sample names. */
public class SNameTranslatorTest {

	@Test
	public void translatesTokensAndReportsBadNames() {
		String name = "3_beta__minus_hydroxy_minus__Delta__super_5_endsuper__minus__br_steroid_space_dehydrogenase";
		assertEquals("3beta-hydroxy-Delta5-steroid dehydrogenase", SNameTranslator.translateSName(name));

		// With one underscore dropped after endsuper, a token overlaps another key at position 53.
		// The appended "_br" is an incomplete token.
		Vector v = SNameTranslator.getSNameTranslatorInfo(name.replace("endsuper__minus_", "endsuper_minus_") + "_br");
		String error = (String) v.elementAt(SNameTranslator.INDEX_ERROR_INFO);
		assertTrue(error, error.contains("from character position 53 to ") && error.contains("which overlaps another key"));
		assertTrue(error, error.contains("ends with incomplete token _br_."));

		// A trailing "/" is reported as a non-word ending, and the message quotes the translated
		// name.
		v = SNameTranslator.getSNameTranslatorInfo(name + "/");
		assertEquals("3beta-hydroxy-Delta5-steroid dehydrogenase/ ends with non word character.  |",
				v.elementAt(SNameTranslator.INDEX_ERROR_INFO));
	}
}
