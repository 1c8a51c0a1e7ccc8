/*
 * Gives every GStructureListener callback an empty body, so a subclass overrides only the
 * notifications it cares about and silently ignores the rest.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * GStructureListener のすべての通知を無視する基底。必要な通知だけを上書きして使う。
 */
public abstract class GStructureAdapter implements GStructureListener {

	public void eventGroupBegan(GElement element) {
	}

	public void eventGroupEnded(GElement element) {
	}

	public void elementCreated(GElement element) {
	}

	public void elementAdded(GElement element) {
	}

	public void elementRemoved(GElement element) {
	}

	public void elementsAdded(Vector elements) {
	}

	public void elementsRemoved(Vector elements) {
	}

	public void elementsAddedAndRemoved(Vector added, Vector removed) {
	}

	public void elementSelected(GElement element) {
	}

	public void elementsSelected(Vector elements) {
	}

	public void elementDeselected(GElement element) {
	}

	public void resetList(Vector selected) {
	}

	/**
	 * The two elementMoved overloads are separate callbacks; overriding one leaves the other
	 * empty.
	 */
	public void elementMoved(GElement element, Point2D.Double prevpoint) {
	}

	public void elementMoved(GElement element, Vector prevpoints) {
	}

	/**
	 * Batch moves arrive here rather than through elementMoved.
	 */
	public void elementsMoved(Vector elements, Vector prevpoints) {
	}

	public void elementResized(GElement element, Rectangle2D.Double prevbounds) {
	}

	public void elementsPasted(Vector elements, Dimension newCanvasSize) {
	}

	/**
	 * Began and Ended are separate empty methods; overriding only one of them is allowed.
	 */
	public void reformSquareLinesBegan(GElement element) {
	}

	public void reformSquareLinesEnded(GElement element) {
	}

	public void squareLinesDirectionChanged(GElement element, Vector directions) {
	}
}
