package jp.garsaza.celldesigner;

import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;

/**
 * Three-armed reaction line (dimer formation, dissociation, truncation): three crease lines
 * joined at a mid point. The arms are LinkedCreaseLineForComplex3 and every crease point is a
 * CreasePoint, so the reaction's popup menu works on them.
 */
public abstract class LinkedLineComplex3 extends GLinkedLineComplex3 {

	/**
	 * Makes the arm with the given index (0 to 2); the parent joins it at the mid point.
	 */
	public GLinkedCreaseLine createLinkedCreaseLine(int arm) {
		LinkedCreaseLineForComplex3 line = new LinkedCreaseLineForComplex3();
		// The index is kept for getArm. It is not checked against 0 to 2.
		line.setArm(arm);
		// The arm copies the parent's policy when it is made. A later change on the parent is not
		// passed on here.
		line.setConnectPolicy(getConnectPolicy());
		return line;
	}

	public GCreasePoint createCreasePoint() {
		return new CreasePoint();
	}
}
