package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Iterator;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;

/**
 * Groups an effect site with the link to its corner.
 */
public class EffectSiteWithLinkModel extends CompositeShapeModelImpl {

	/**
	 * The first EffectSiteModel of the group, or null.
	 */
	public EffectSiteModel getEffectSiteModel() {
		// The placer puts exactly one site in each group, next to its invisible link and its line.
		for (Iterator it = getShapesIterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof EffectSiteModel) {
				return (EffectSiteModel) obj;
			}
		}
		return null;
	}
}
