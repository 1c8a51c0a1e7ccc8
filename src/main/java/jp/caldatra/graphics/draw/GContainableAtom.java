/*
 * A GAtom that keeps its own list of contained targets, with no nulls or duplicates, and hands out
 * copies of that list. It reports containment only as fully inside (4) or not (0).
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * 他の GAtom を中に持てる GAtom(複合体)。GStructure は containeratoms の一覧で扱う。
 * 中身は枠の中に置かれ、入れ物が動くと一緒に動く。
 */
public abstract class GContainableAtom extends GAtomImpl implements GContainer {

	private Vector targets = new Vector();

	/**
	 * 中身の一覧の写し。
	 */
	public Vector getTargets() {
		return new Vector(targets);
	}

	/**
	 * 同じ要素は一度だけ入る。
	 */
	public void addTarget(GContainerTarget target) {
		if (target != null && !targets.contains(target)) {
			targets.add(target);
		}
	}

	public void removeTarget(GContainerTarget target) {
		targets.remove(target);
	}

	public void clearTargets() {
		targets.clear();
	}

	/**
	 * target の枠がこの枠の中に収まれば 4(中)、そうでなければ 0。
	 */
	public int includes(GContainerTarget target) {
		// An element never contains itself, and a target without a frame cannot be measured here,
		// so both give 0.
		if (target == this || !(target instanceof GFramed)) {
			return 0;
		}
		Rectangle2D.Double frame = getFrameBounds();
		Rectangle2D.Double inner = ((GFramed) target).getFrameBounds();
		if (frame == null || inner == null) {
			return 0;
		}
		// Rectangle2D.contains needs the whole inner frame: (0,0,100,100) contains (10,10,20,20)
		// but not (90,90,20,20).
		return frame.contains(inner) ? 4 : 0;
	}

	/**
	 * 今の位置と大きさで形だけを作り直す。サブクラスが update に加えた処理
	 * (親の表示に合わせる、付属の表示を動かすなど)は行わない。
	 */
	public Rectangle2D update2() {
		return super.update();
	}
}
