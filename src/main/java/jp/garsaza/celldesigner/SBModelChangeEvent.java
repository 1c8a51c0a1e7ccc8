package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructureListener;

/**
 * Second structure listener of an SBModel, registered after the model itself. Where the model
 * records and applies each change, this one tells the model's listeners (the main window) that the
 * selection or the contents changed, so menus and actions (undo, cut, alignment, ...) follow.
 * Unlike the model it stays registered in the SBGN viewer, where only selecting is possible.
 */
public class SBModelChangeEvent implements GStructureListener {
	private SBModel sbmodel;

	public SBModelChangeEvent(SBModel sbmodel) {
		this.sbmodel = sbmodel;
	}

	private void changed() {
		// Every notice, for selection or for contents, goes through this one call, because the
		// menus depend on both.
		sbmodel.fireComponentSelectionChanged();
	}

	/**
	 * Nothing is sent here; eventGroupEnded announces the whole group.
	 */
	public void eventGroupBegan(GElement element) {
	}

	/**
	 * A group is announced once at its end rather than for each step inside it.
	 */
	public void eventGroupEnded(GElement element) {
		changed();
	}

	/**
	 * Creation alone is not announced; elementAdded follows once the element is in the structure.
	 */
	public void elementCreated(GElement element) {
	}

	public void elementAdded(GElement element) {
		changed();
	}

	public void elementRemoved(GElement element) {
		changed();
	}

	public void elementsAdded(Vector elements) {
		changed();
	}

	public void elementsRemoved(Vector elements) {
		changed();
	}

	public void elementsAddedAndRemoved(Vector added, Vector removed) {
		changed();
	}

	public void elementSelected(GElement element) {
		changed();
	}

	public void elementsSelected(Vector elements) {
		changed();
	}

	public void elementDeselected(GElement element) {
		changed();
	}

	public void resetList(Vector selected) {
		changed();
	}

	public void elementMoved(GElement element, Point2D.Double prevpoint) {
		changed();
	}

	public void elementMoved(GElement element, Vector prevpoints) {
		changed();
	}

	public void elementsMoved(Vector elements, Vector prevpoints) {
		changed();
	}

	public void elementResized(GElement element, Rectangle2D.Double prevbounds) {
		changed();
	}

	public void elementsPasted(Vector elements, Dimension newCanvasSize) {
		changed();
	}

	/**
	 * As with groups, only the end of the reform fires a notice.
	 */
	public void reformSquareLinesBegan(GElement element) {
	}

	public void reformSquareLinesEnded(GElement element) {
		changed();
	}

	public void squareLinesDirectionChanged(GElement element, Vector directions) {
		changed();
	}
}
