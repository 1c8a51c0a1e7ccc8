/*
 * A corner handle tied to one GFramed. updateRect reads the frame and puts the handle's square in
 * the chosen corner, inset so that it stays inside the frame.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Rectangle2D;

/**
 * GFramed の枠の角に置かれる GResizeHandle。location は 1 が左上、2 が右上、3 が左下、4 が右下で、
 * ハンドルは枠の内側に収まる。
 */
public class GFrameHandle extends GResizeHandle {

	private GFramed framed = null;

	public GFrameHandle(GFramed framed, int location) {
		this.framed = framed;
		this.location = location;
	}

	/**
	 * 大きさを変える対象。
	 */
	public GFramed getOwner() {
		return framed;
	}

	/**
	 * 枠の角に合わせて rect を置く。枠がまだなければ何もしない。
	 */
	public void updateRect() {
		if (framed == null) {
			return;
		}
		Rectangle2D.Double frame = framed.getFrameBounds();
		if (frame == null) {
			return;
		}
		double left = frame.x;
		double top = frame.y;
		// Subtracting SIZE keeps the right and bottom handles inside the frame: for a frame at x
		// 10 with width 100, the right handles start at 110 - SIZE.
		double right = frame.x + frame.width - SIZE;
		double bottom = frame.y + frame.height - SIZE;
		// Any other location leaves rect where it was.
		switch (location) {
		case 1:
			rect.setFrame(left, top, SIZE, SIZE);
			break;
		case 2:
			rect.setFrame(right, top, SIZE, SIZE);
			break;
		case 3:
			rect.setFrame(left, bottom, SIZE, SIZE);
			break;
		case 4:
			rect.setFrame(right, bottom, SIZE, SIZE);
			break;
		}
	}
}
