package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Common part of Gene, RNA and AntiSenseRNA: the regions (ModificationRegion) of the molecule,
 * kept in the model annotation as its celldesigner:listOfRegions.
 */
public abstract class RegionBiomolecule extends AbstractBiomolecule {

	/**
	 * Holds only ModificationRegion objects; the casts below rely on it.
	 */
	private Vector listOfRegions = new Vector();

	protected RegionBiomolecule(String type) {
		super(type);
	}

	public Vector getListOfRegions() {
		return listOfRegions;
	}

	/**
	 * Copies id, name, type and notes, and copies of the regions.
	 */
	protected void copyTo(AbstractBiomolecule target) {
		super.copyTo(target);
		for (int i = 0; i < listOfRegions.size(); i++) {
			((RegionBiomolecule) target).listOfRegions.add(((ModificationRegion) listOfRegions.get(i)).deepClone());
		}
	}

	protected void readListItem(String listTag, String itemTag, Element item) {
		// Items of other lists, or with other tags, are ignored.
		if (listTag.equals("listOfRegions") && itemTag.equals("region")) {
			listOfRegions.add(ModificationRegion.readDOMTree(item));
		}
	}

	/**
	 * Appends the element of the given tag with its regions.
	 */
	protected void appendElement(StringBuffer buf, String tag) {
		appendStartTag(buf, tag);
		// An empty list writes no listOfRegions element.
		if (listOfRegions.size() > 0) {
			buf.append("<celldesigner:listOfRegions>\n");
			for (int i = 0; i < listOfRegions.size(); i++) {
				((ModificationRegion) listOfRegions.get(i)).updateAnnotation(buf);
			}
			buf.append("</celldesigner:listOfRegions>\n");
		}
		appendEndTag(buf, tag);
	}
}
