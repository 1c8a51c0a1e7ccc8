package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * Crease line of a reaction: its crease points are CreasePoints, which carry the reaction's
 * popup menu. A line can also be the real line a logic gate draws with; it then knows its gate.
 */
public abstract class LinkedCreaseLine extends GLinkedCreaseLine {

	/** True while this line is the real line of a logic gate. */
	private boolean isLogicGate = false;

	/** The gate this line draws for, while isLogicGate. */
	private GLogicGate logicGate = null;

	/**
	 * The base class calls this for each new crease point, so every crease point of the line is a
	 * CreasePoint.
	 */
	public GCreasePoint createCreasePoint() {
		return new CreasePoint();
	}

	public boolean isLogicGate() {
		return isLogicGate;
	}

	/**
	 * The flag and the gate are set separately. isLogicGate does not check that a gate was set.
	 */
	public void setLogicGateFlg(boolean isLogicGate) {
		this.isLogicGate = isLogicGate;
	}

	public GLogicGate getLogicGate() {
		return logicGate;
	}

	public void setLogicGate(GLogicGate logicGate) {
		this.logicGate = logicGate;
	}

	/**
	 * True when the line ends at a link whose shape is a logic gate, that is when it is one of
	 * the inputs the gate joins.
	 */
	public boolean isMemberofBooleanLogicGate() {
		GLinkTarget target = getEndTarget();
		// Only the end target counts. A line that merely starts at a gate is not a member.
		return (target instanceof GLink) && (((GLink) target).getGLinkedShape() instanceof GLogicGate);
	}

	/**
	 * A line that stands alone, not joined into a logic gate; only such a line draws its own
	 * end mark.
	 */
	public boolean isSingleLine() {
		return !isMemberofBooleanLogicGate();
	}

	/**
	 * Gives every segment the stroke of the line kind (dashed for transcription, translation,
	 * unknown, ...) and smooths it. Subclasses call it again after init1 made new segments;
	 * segments added later are copies and keep both.
	 */
	protected void initLinesWithStrokeAndAntiAlias(BasicStroke stroke) {
		// Only the segments that exist now are touched. Segments made later get the stroke by
		// being copied.
		for (int i = 0; i < lines.length; i++) {
			lines[i].setStroke(stroke);
			lines[i].setAntiAliasON(true);
		}
	}

	/**
	 * Places the start of the line (the header point of a gate) before any start target exists.
	 */
	public void setStartPoint(Point2D.Double p) {
		// start is kept even when the first segment cannot be moved yet.
		this.start = p;
		// The first segment is moved too once it has an end; before that the start target
		// places it.
		Point2D.Double end = getLines()[0].getEndPoint();
		if (end != null) {
			getLines()[0].setStartAndEndPoint(p, end);
		}
	}
}
