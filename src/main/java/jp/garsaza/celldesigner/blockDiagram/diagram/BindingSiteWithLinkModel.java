/*
 * Finds the binding site within a group by scanning its shapes.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Iterator;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;

/**
 * Groups a binding site with its tail link.
 */

public class BindingSiteWithLinkModel  extends CompositeShapeModelImpl {
	
	/**
	 * Returns the first BindingSiteModel in the group's shape order, or null if none.
	 */
	public BindingSiteModel getBindingSiteModel() {
		for(Iterator it = getShapesIterator(); it.hasNext();) {
			Object obj = it.next();
			if(obj instanceof BindingSiteModel)
				return (BindingSiteModel)obj;
		}
		return null;
	}
}
