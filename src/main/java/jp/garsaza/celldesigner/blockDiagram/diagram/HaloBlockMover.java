package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.DxDy;
import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;

/**
 * Keeps the block inside the halo, at least MARGIN pixels from its frame. For the block
 * (forBlock) it restricts moving the block (index -1) or dragging one of its corner handles
 * (index 0 north-west, 1 north-east, 2 south-east, 3 south-west); otherwise the same for the
 * halo. A block is kept at least MIN_SIZE pixels wide and high.
 */
public class HaloBlockMover extends MoverImpl {
	public static final int MARGIN = 10;
	public static final int MIN_SIZE = 20;

	private boolean forBlock;
	private HaloModel halo;
	private BlockModel block;
	private int index;

	public HaloBlockMover(boolean forBlock, HaloModel halo, BlockModel block, int index) {
		this.forBlock = forBlock;
		this.halo = halo;
		this.block = block;
		this.index = index;
	}

	public void restrictDxDyForDrag(ShapeVCImpl vc, DxDy dxDy) {
		// Inner limits the block may reach: the halo's frame shrunk by MARGIN on each side.
		int hl = halo.getX() + MARGIN;
		int ht = halo.getY() + MARGIN;
		int hr = halo.getX() + halo.getWidth() - MARGIN;
		int hb = halo.getY() + halo.getHeight() - MARGIN;
		int bl = block.getX();
		int bt = block.getY();
		int br = block.getX() + block.getWidth();
		int bb = block.getY() + block.getHeight();

		if (index < 0) {
			if (forBlock) {
				dxDy.dx = clamp(dxDy.dx, hl - bl, hr - br);
				dxDy.dy = clamp(dxDy.dy, ht - bt, hb - bb);
			} else {
				// Moving the halo by d shifts its inner limits by d, so the bounds flip. With the
				// block's left at 50 and the halo's inner left at 40, the halo may go at most 10
				// right.
				dxDy.dx = clamp(dxDy.dx, br - hr, bl - hl);
				dxDy.dy = clamp(dxDy.dy, bb - hb, bt - ht);
			}
			return;
		}
		boolean west = index == 0 || index == 3;
		boolean north = index == 0 || index == 1;
		if (forBlock) {
			// A west or north handle moves the near edge, which may not pass the far edge less
			// MIN_SIZE. With bl 100 and br 150, dx may be at most 30.
			dxDy.dx = west ? clamp(dxDy.dx, hl - bl, br - MIN_SIZE - bl) : clamp(dxDy.dx, bl + MIN_SIZE - br, hr - br);
			dxDy.dy = north ? clamp(dxDy.dy, ht - bt, bb - MIN_SIZE - bt) : clamp(dxDy.dy, bt + MIN_SIZE - bb, hb - bb);
		} else {
			// the halo's frame may not pass the block's margin
			dxDy.dx = west ? Math.min(dxDy.dx, bl - hl) : Math.max(dxDy.dx, br - hr);
			dxDy.dy = north ? Math.min(dxDy.dy, bt - ht) : Math.max(dxDy.dy, bb - hb);
		}
	}

	private static int clamp(int v, int min, int max) {
		// An empty range, with the block already past a limit or below MIN_SIZE, freezes that axis
		// rather than pushing the shape.
		if (min > max) {
			return 0;
		}
		return Math.max(min, Math.min(max, v));
	}
}
