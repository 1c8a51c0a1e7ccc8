package jp.garsaza.celldesigner.sbmlExtension;

/**
 * An antisense RNA of the model with its regions. Species of class ANTISENSE_RNA refer to it.
 */
public class AntiSenseRNA extends RegionBiomolecule {

	public AntiSenseRNA() {
		// The element written by updateAnnotation is "AntisenseRNA", which differs from this class
		// string "ANTISENSE_RNA".
		super("ANTISENSE_RNA");
	}

	/**
	 * A copy with copies of the regions, and no references.
	 */
	public AntiSenseRNA deepClone() {
		AntiSenseRNA copy = new AntiSenseRNA();
		copyTo(copy);
		return copy;
	}

	/**
	 * Appends the celldesigner:AntisenseRNA element of r.
	 */
	public static void updateAnnotation(StringBuffer buf, AntiSenseRNA r) {
		r.appendElement(buf, "AntisenseRNA");
	}
}
