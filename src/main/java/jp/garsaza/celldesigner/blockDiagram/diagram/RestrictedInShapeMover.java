package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.DxDy;
import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;

/**
 * Keeps the center of the moved shape within another shape's bounds: HORIZONTAL moves only
 * sideways (a residue on the block's north edge), VERTICAL only up and down (a binding site on
 * the west edge), BOTH anywhere inside.
 */
public class RestrictedInShapeMover extends MoverImpl {
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int BOTH = 3;

	private ShapeModelImpl container;
	private int direction;

	public RestrictedInShapeMover(ShapeModelImpl container, int direction) {
		this.container = container;
		this.direction = direction;
	}

	/**
	 * Shrinks the drag so the new center stays within x..x+width-1 (and likewise for y). With
	 * container x 100 and width 50, center 140 and dx +20 give nx 149, so dx becomes 9.
	 */
	public void restrictDxDyForDrag(ShapeVCImpl vc, DxDy dxDy) {
		ShapeModelImpl m = (ShapeModelImpl) vc.getModel();
		int cx = m.getCenterX();
		int cy = m.getCenterY();
		// A direction other than HORIZONTAL or VERTICAL clamps both axes, like BOTH.
		if (direction == VERTICAL) {
			dxDy.dx = 0;
		} else {
			int nx = Math.max(container.getX(), Math.min(cx + dxDy.dx, container.getX() + container.getWidth() - 1));
			dxDy.dx = nx - cx;
		}
		if (direction == HORIZONTAL) {
			dxDy.dy = 0;
		} else {
			int ny = Math.max(container.getY(), Math.min(cy + dxDy.dy, container.getY() + container.getHeight() - 1));
			dxDy.dy = ny - cy;
		}
	}
}
