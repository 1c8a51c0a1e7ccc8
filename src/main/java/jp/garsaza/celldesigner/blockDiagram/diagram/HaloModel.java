package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.RectangleModel;

/**
 * The halo: the area around the block. Binding-site names and external modifiers sit at its
 * west edge, residue tails reach its north edge, the degrade symbol its east edge. It cannot be
 * removed.
 */
public class HaloModel extends RectangleModel {

	public HaloModel() {
		super();
		setDirectRemovable(false);
	}

	/**
	 * Every move or handle drag marks the canvas edited. The canvas must be a CanvasModel for the
	 * cast to hold.
	 */
	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}

	public void resizeByHandle(int type, int dx, int dy) {
		super.resizeByHandle(type, dx, dy);
		((CanvasModel) canvas).setEdited();
	}
}
