package jp.garsaza.celldesigner.sbmlExtension;

/**
 * An RNA of the model with its regions. Species of class RNA refer to it.
 */
public class RNA extends RegionBiomolecule {

	public RNA() {
		// A new RNA has the type "RNA".
		super("RNA");
	}

	/**
	 * A copy with copies of the regions, and no references.
	 */
	public RNA deepClone() {
		RNA copy = new RNA();
		// copyTo also adds copies of the regions.
		copyTo(copy);
		return copy;
	}

	/**
	 * Appends the celldesigner:RNA element of r.
	 */
	public static void updateAnnotation(StringBuffer buf, RNA r) {
		r.appendElement(buf, "RNA");
	}
}
