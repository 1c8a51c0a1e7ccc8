package jp.garsaza.celldesigner.miriam;

import static org.junit.Assert.*;

import org.junit.Test;

public class MIRIAMTest {

	private static MiriamDatatype datatypeNamed(MIRIAM miriam, String name) {
		int index = miriam.NamesOfMIRIAM.indexOf(name);
		assertTrue(name + " is in the catalogue", index >= 0);
		return miriam.getDatatype(index);
	}

	/** The catalogue the main window loads at start gives names, URIs and entry URLs. */
	@Test
	public void catalogueLoadsDatatypesWithUrisAndResources() throws Exception {
		MIRIAM miriam = MIRIAM.getLastInstance();
		assertSame(miriam, MIRIAM.getLastInstance());

		MiriamDatatype uniprot = datatypeNamed(miriam, "UniProt");
		assertEquals("URN", uniprot.getUris().get(0).getType());
		assertEquals("urn:miriam:uniprot", uniprot.getUris().get(0).getUri());
		assertEquals("https://www.uniprot.org/uniprot/$id", uniprot.getResources().get(0).getDataEntry());
		assertTrue(miriam.UrisOfMIRIAM.contains("urn:miriam:obo.chebi"));
		assertEquals("urn:miriam:pubmed".length(), miriam.iMinLengthOfUrisOfMIRIAM);
		for (String name : new String[] {"Entrez Gene", "PubMed", "Gene Ontology", "KEGG Compound", "ChEBI", "Enzyme Nomenclature", "Taxonomy"}) {
			assertNotNull(datatypeNamed(miriam, name).getDefinition());
		}
		assertTrue(MIRIAM.vectEnumerationRelationOfMIRIAM.contains("bqbiol:isVersionOf"));
	}

	/** Identifiers are checked against the pattern of their data type, so each example must pass. */
	@Test
	public void everyResourceExampleMatchesItsDatatypePattern() throws Exception {
		MIRIAM miriam = MIRIAM.getLastInstance();
		assertEquals(miriam.getDatatypes().size(), miriam.NamesOfMIRIAM.size());
		for (int i = 0; i < miriam.getDatatypes().size(); i++) {
			MiriamDatatype datatype = miriam.getDatatype(i);
			assertEquals(datatype.getName(), miriam.NamesOfMIRIAM.get(i));
			for (MiriamResource resource : datatype.getResources()) {
				assertTrue(datatype.getName() + " " + resource.getDataEntityExample(),
						resource.getDataEntityExample().matches(datatype.getPattern()));
			}
		}
		assertFalse("GO:12".matches(datatypeNamed(miriam, "Gene Ontology").getPattern()));
	}
}
