package jp.garsaza.sbml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import jp.garsaza.celldesigner.MainWindow;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of LibSBMLUtil on small libSBML models: removing and inserting elements, the unit check of
 * compartments, species inside complexes, the scope of local parameters, pure SBML export, the
 * list columns and the argument check of function calls.
 */
public class LibSBMLUtilTest {

	@BeforeClass
	public static void loadLibSBML() {
		System.loadLibrary("sbmlj");
		// no message boxes while the checks report what they changed
		MainWindow.setIgnorAllCheckAndMessageNoticeFlg(true);
	}

	private static Model read(String listsOfModel) {
		SBMLDocument doc = libsbml.readSBMLFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\""
				+ " xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\" level=\"2\" version=\"4\">"
				+ "<model id=\"m\">" + listsOfModel + "</model></sbml>");
		return doc.getModel();
	}

	private static final String COMPARTMENT = "<listOfCompartments><compartment id=\"c\" size=\"1\"/></listOfCompartments>";

	@Test
	public void removeThenInsertPutsTheSameSpeciesBack() {
		Model m = read(COMPARTMENT + "<listOfSpecies><species id=\"a\" compartment=\"c\"/>"
				+ "<species id=\"b\" compartment=\"c\"/><species id=\"d\" compartment=\"c\"/></listOfSpecies>");
		SBase removed = LibSBMLUtil.removeSBase(m.getSpecies("b"), m.getListOfSpecies());
		assertEquals(2, m.getNumSpecies());
		assertNull(m.getSpecies("b"));
		System.gc();
		assertEquals("b", removed.getId());
		assertNull(LibSBMLUtil.removeSBase(removed, m.getListOfSpecies()));

		LibSBMLUtil.insertSBase(m, 3, 0, removed);
		assertEquals(3, m.getNumSpecies());
		assertEquals("b", m.getSpecies(0).getId());
		removed.setName("kept");
		assertEquals("kept", m.getSpecies("b").getName());
	}

	@Test
	public void compartmentUnitsThatDoNotFitTheirDimensionsAreReset() {
		Model m = read("<listOfUnitDefinitions>"
				+ "<unitDefinition id=\"ml\"><listOfUnits><unit kind=\"litre\" scale=\"-3\"/></listOfUnits></unitDefinition>"
				+ "<unitDefinition id=\"um2\"><listOfUnits><unit kind=\"metre\" exponent=\"2\" scale=\"-6\"/></listOfUnits></unitDefinition>"
				+ "</listOfUnitDefinitions><listOfCompartments>"
				+ "<compartment id=\"cell\" units=\"ml\"/>"
				+ "<compartment id=\"wrong\" units=\"area\"/>"
				+ "<compartment id=\"membrane\" spatialDimensions=\"2\" units=\"um2\"/>"
				+ "<compartment id=\"line\" spatialDimensions=\"1\" units=\"ml\"/>"
				+ "</listOfCompartments>");
		LibSBMLUtil.checkCompartmentDimensionAndUnits(m.getListOfCompartments(), null);
		assertEquals("ml", m.getCompartment("cell").getUnits());
		assertEquals("volume", m.getCompartment("wrong").getUnits());
		assertEquals("um2", m.getCompartment("membrane").getUnits());
		assertEquals("length", m.getCompartment("line").getUnits());
	}

	@Test
	public void speciesInsideComplexesAreToldApartByTheirAnnotation() {
		Model m = read(COMPARTMENT + "<listOfSpecies><species id=\"cx\" compartment=\"c\"/>"
				+ "<species id=\"inner\" compartment=\"c\"><annotation><celldesigner:extension>"
				+ "<celldesigner:complexSpecies>cx</celldesigner:complexSpecies>"
				+ "</celldesigner:extension></annotation></species></listOfSpecies>");
		ArrayList included = LibSBMLUtil.getListOfIncludedSpecies(m.getListOfSpecies());
		ArrayList independent = LibSBMLUtil.getListOfIndependentSpecies(m.getListOfSpecies());
		assertEquals(1, included.size());
		assertEquals("inner", ((Species) included.get(0)).getId());
		assertEquals(1, independent.size());
		assertEquals("cx", ((Species) independent.get(0)).getId());
	}

	@Test
	public void localParameterKeepsItsReactionScopeWhenDetached() {
		Model m = read(COMPARTMENT + "<listOfSpecies><species id=\"a\" compartment=\"c\"/></listOfSpecies>"
				+ "<listOfParameters><parameter id=\"g\" value=\"1\"/></listOfParameters>"
				+ "<listOfReactions><reaction id=\"r1\"><listOfReactants><speciesReference species=\"a\"/></listOfReactants>"
				+ "<kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><ci>k</ci></math>"
				+ "<listOfParameters><parameter id=\"k\" value=\"2\"/></listOfParameters></kineticLaw></reaction></listOfReactions>");
		LibSBMLUtil.setParameterAnnotation(m.getListOfReactions());
		Parameter local = m.getReaction("r1").getKineticLaw().getParameter("k");
		assertEquals("local:Reaction(r1)", LibSBMLUtil.getParameterScope(local));
		assertEquals("local:Reaction(r1)", LibSBMLUtil.getParameterScope(local.cloneObject()));
		assertEquals("local:Reaction(r1)k", LibSBMLUtil.getHashKey(local, "k"));
		assertEquals("global", LibSBMLUtil.getParameterScope(m.getParameter("g")));
		assertEquals("g", LibSBMLUtil.getHashKey(m.getParameter("g"), "g"));
	}

	@Test
	public void pureSBMLExportDropsOnlyTheEditorsParts() {
		Model m = read(COMPARTMENT + "<listOfSpecies><species id=\"a\" compartment=\"c\"><annotation>"
				+ "<celldesigner:extension><celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment>"
				+ "</celldesigner:extension><ex:note xmlns:ex=\"http://example.org/ex\">kept</ex:note>"
				+ "</annotation></species></listOfSpecies>");
		SBMLDocument pure = LibSBMLUtil.getPureSBMLAnnotationDocument(m.getSBMLDocument(), null, false, true);
		String annotation = pure.getModel().getSpecies("a").getAnnotationString();
		assertFalse(annotation, annotation.indexOf("celldesigner") >= 0);
		assertTrue(annotation, annotation.indexOf("kept") >= 0);
		assertFalse(pure.getNamespaces().hasURI("http://www.sbml.org/2001/ns/celldesigner"));
		assertTrue(m.getSpecies("a").getAnnotationString().indexOf("positionToCompartment") >= 0);

		SBMLDocument level1 = LibSBMLUtil.getPureSBMLAnnotationDocument(m.getSBMLDocument(), null, true, true);
		assertFalse(level1.getModel().getSpecies("a").isSetAnnotation());
	}

	@Test
	public void listColumnsLineUpWithTheirValues() {
		Model m = read("<listOfCompartments><compartment id=\"c\" size=\"0.5\"/></listOfCompartments>"
				+ "<listOfSpecies><species id=\"a\" name=\"A\" compartment=\"c\" initialAmount=\"2.5\" charge=\"-1\"/></listOfSpecies>");
		Species a = m.getSpecies("a");
		String[] names = LibSBMLUtil.fieldShortNames(a);
		String[] values = LibSBMLUtil.toStrings(a);
		assertEquals(names.length, values.length);
		assertEquals(names.length, LibSBMLUtil.fieldColumnSizes(a).length);
		assertEquals("initialQuantity", names[8]);
		assertEquals("2.5", values[8]);
		assertEquals("amount", values[7]);
		assertEquals("-1", values[13]);
		assertEquals("A", LibSBMLUtil.getListOfValueAt(m.getListOfSpecies(), 0, 4));

		String[] cnames = LibSBMLUtil.fieldShortNames(m.getCompartment("c"));
		assertEquals("size", cnames[4]);
		assertEquals("0.5", LibSBMLUtil.toStrings(m.getCompartment("c"))[4]);
	}

	@Test
	public void functionCallsWithTheWrongNumberOfArgumentsAreRefused() throws Exception {
		Model m = read("<listOfFunctionDefinitions><functionDefinition id=\"f\">"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><lambda><bvar><ci>x</ci></bvar><bvar><ci>y</ci></bvar>"
				+ "<apply><times/><ci>x</ci><ci>y</ci></apply></lambda></math></functionDefinition></listOfFunctionDefinitions>");
		LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula("f(1, 2) + 3"), m, null);
		try {
			LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula("2 * f(1)"), m, null);
			fail("a call of f with one argument was accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("\"f\"") >= 0);
		}
		assertEquals("x,y", LibSBMLUtil.getFunctionDefinitionArguments(m.getFunctionDefinition("f").getMath()));
	}
}
