package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A gene of the model with its regions (coding and regulatory regions, modification sites,
 * transcription starting sites). Species of class GENE refer to it.
 */
public class Gene extends AbstractBiomolecule {

	private Vector listOfRegions = new Vector();

	public Gene() {
		super("GENE");
	}

	public Vector getListOfRegions() {
		return listOfRegions;
	}

	/**
	 * A copy with copies of the regions, and no references.
	 */
	public Gene deepClone() {
		Gene copy = new Gene();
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
	 * Appends the celldesigner:gene element of g.
	 */
	public static void updateAnnotation(StringBuffer buf, Gene g) {
		g.appendStartTag(buf, "gene");
		if (g.listOfRegions.size() > 0) {
			buf.append("<celldesigner:listOfRegions>\n");
			for (int i = 0; i < g.listOfRegions.size(); i++) {
				((ModificationRegion) g.listOfRegions.get(i)).updateAnnotation(buf);
			}
			buf.append("</celldesigner:listOfRegions>\n");
		}
		g.appendEndTag(buf, "gene");
	}
}
