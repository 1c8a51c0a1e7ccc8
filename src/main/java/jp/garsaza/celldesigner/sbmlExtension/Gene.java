package jp.garsaza.celldesigner.sbmlExtension;

/**
 * A gene of the model with its regions (coding and regulatory regions, modification sites,
 * transcription starting sites). Species of class GENE refer to it.
 */
public class Gene extends RegionBiomolecule {

	public Gene() {
		super("GENE");
	}

	/**
	 * A copy with copies of the regions, and no references.
	 */
	public Gene deepClone() {
		Gene copy = new Gene();
		copyTo(copy);
		return copy;
	}

	/**
	 * Appends the celldesigner:gene element of g.
	 */
	public static void updateAnnotation(StringBuffer buf, Gene g) {
		// The element name is "gene" in lower case, unlike the "GENE" class string given to super.
		g.appendElement(buf, "gene");
	}
}
