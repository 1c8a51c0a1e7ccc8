package jp.garsaza.sbml.autoLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class SpeciesDummy extends DummyAlias {
	//--------------------------------------------------------
	/**
	 * The instance is made.
	 * 
	 * @param id	id of a species
	 */
	public SpeciesDummy(String id) {
		super(id);
		boxSize = S_SIZE;
	}
	
	//--------------------------------------------------------
	/**
	 * setting of the size of a species by auto-layout
	 * 
	 * @return size of a species
	 */
	public Point2D.Double setBoxSize() {
		// The returned point is S_SIZE itself, not a copy, so changing it also changes S_SIZE.
		boxSize = S_SIZE;
		return boxSize;
	}

	//--------------------------------------------------------
	/**
	 * setting of a parent position
	 * 
	 * @param p parent position
	 */
	public void setParentPosition(Point2D.Double p) {
		// relativeCoordinate must be set before this call. The absolute position is the parent
		// position plus the relative one, plus the same ±2 random offset.
		parentPosition = p;

		// calculate absolute coordinate
		Point2D.Double ap = new Point2D.Double(parentPosition.x + relativeCoordinate.x,
				parentPosition.y + relativeCoordinate.y);
		// make bounds
		double rx = (Math.random() - 0.5) * 4;
		double ry = (Math.random() - 0.5) * 4;
		bounds = new Rectangle2D.Double(ap.x + rx, ap.y + ry, boxSize.x, boxSize.y);
	}

}
