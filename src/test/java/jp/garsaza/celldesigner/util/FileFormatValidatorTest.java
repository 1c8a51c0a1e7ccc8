/*
 * Checks FileFormatValidator on the editor's base model file and on an SBML Level 2 Version 1
 * sample. It also checks that SBMLValidator is enabled, finds one error in an sbml element that
 * has no model, and reports the Level 1 Version 2 sample as VALID.
 */
package jp.garsaza.celldesigner.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.util.SBMLValidator;

import org.junit.Test;

/** The file format check and the SBML validator against the schemas shipped beside Application. */
public class FileFormatValidatorTest {

	@Test
	public void baseModelPassesAndOtherLevelFails() throws Exception {
		File base = SBModel.getBaseModelXmlFile(null);
		FileFormatValidator validator = new FileFormatValidator();
		assertTrue(validator.validate(base));

		File l2v1 = File.createTempFile("l2v1", ".xml");
		Files.write(l2v1.toPath(), SBMLValidator.TEST_SBML_STRING_L2v1.getBytes("UTF-8"));
		// The same validator that accepted the base model must reject the Level 2 Version 1
		// sample.
		assertFalse(validator.validate(l2v1));
		l2v1.delete();
		base.delete();
	}

	@Test
	public void sbmlValidatorIsOnAndReportsMissingModel() throws Exception {
		assertTrue(SBMLValidator.isEnableValidation());
		String noModel = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"/>";
		assertEquals(1, SBMLValidator.validate(noModel).getNumErrors());
		assertEquals("VALID", SBMLValidator.getValidationResultMessage(
				SBMLValidator.validate(SBMLValidator.TEST_SBML_STRING_L1v2)));
	}
}
