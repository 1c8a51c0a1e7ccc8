package jp.garsaza.celldesigner;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;

/**
 * One arm of a three-armed reaction (dimer formation, dissociation, truncation). The arm runs
 * from the mid point to its species; its arrow sits on the last segment, at the species.
 */
public class LinkedCreaseLineForComplex3 extends LinkedCreaseLine {

	/** Index of the arm in its parent, 0 to 2; -1 until set. */
	private int arm = -1;

	/** The arrow at the species end, kept on the last segment when the arm is split. */
	private GLinkedLineModificationShape arrowShape = null;

	public int getArm() {
		return arm;
	}

	public void setArm(int arm) {
		this.arm = arm;
	}

	/**
	 * Puts the arrow on the last segment of the arm.
	 */
	public void setArrowShape(GLinkedLineModificationShape arrowShape) {
		this.arrowShape = arrowShape;
		// Only the segment that is last at this call gets the arrow. Later splits keep it there
		// through setupNewLinesByAddPoint.
		getLines()[getLines().length - 1].addModificationShape(arrowShape);
	}

	/**
	 * When a crease point splits a segment, the arrow goes with the half that reaches the
	 * species end; every other shape stays on the old half.
	 */
	protected void setupNewLinesByAddPoint(Vector vec, int index, GLinkedStraightLine oldLine, GLinkedStraightLine newLine, Map paramMap) {
		// Every shape of the split segment goes to exactly one of the two halves.
		Iterator it = vec.iterator();
		while (it.hasNext()) {
			GLinkedLineModificationShape m = (GLinkedLineModificationShape) it.next();
			// The comparison is by identity, so an equal but different shape stays on the old
			// half.
			if (m == arrowShape) {
				newLine.addModificationShape(m);
			} else {
				oldLine.addModificationShape(m);
			}
		}
	}

}
