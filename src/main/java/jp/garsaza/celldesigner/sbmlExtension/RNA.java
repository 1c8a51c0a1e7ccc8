package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An RNA of the model with its regions. Species of class RNA refer to it.
 */
public class RNA extends AbstractBiomolecule {

	private Vector listOfRegions = new Vector();

	public RNA() {
		super("RNA");
	}

	public Vector getListOfRegions() {
		return listOfRegions;
	}

	/**
	 * A copy with copies of the regions, and no references.
	 */
	public RNA deepClone() {
		RNA copy = new RNA();
		copyTo(copy);
		for (int i = 0; i < listOfRegions.size(); i++) {
			copy.listOfRegions.add(((ModificationRegion) listOfRegions.get(i)).deepClone());
		}
		return copy;
	}

	protected void readListItem(String listTag, String itemTag, Element item) {
		if (listTag.equals("listOfRegions") && itemTag.equals("region")) {
			listOfRegions.add(ModificationRegion.readDOMTree(item));
		}
	}

	/**
	 * Appends the celldesigner:RNA element of r.
	 */
	public static void updateAnnotation(StringBuffer buf, RNA r) {
		r.appendStartTag(buf, "RNA");
		if (r.listOfRegions.size() > 0) {
			buf.append("<celldesigner:listOfRegions>\n");
			for (int i = 0; i < r.listOfRegions.size(); i++) {
				((ModificationRegion) r.listOfRegions.get(i)).updateAnnotation(buf);
			}
			buf.append("</celldesigner:listOfRegions>\n");
		}
		r.appendEndTag(buf, "RNA");
	}
}
