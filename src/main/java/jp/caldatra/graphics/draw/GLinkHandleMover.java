/*
 * Drives the drag of a line-end handle through three steps. init runs on press: it finds the link
 * that owns the handle, works out which of that link's target indexes the dragged end belongs to,
 * and records the old target and anchor. processEvent then moves the handle during the drag and
 * shows the anchors of a compatible element under the pointer. On release it either builds an undo
 * point for the structure to move or puts the handle back. The fields carry state between these
 * calls, and clear() resets them, so init must run before any events.
 */
package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 線の端のハンドル(GLinkHandlePoint)をドラッグして、リンクのその端を別の対象につなぎ替える。
 * ドラッグ中はポインタの下のつなげる対象のアンカーを表示し、放したときに対象があれば
 * GLinkHandlePointForUndo を GStructure で動かしてつなぎ替える(取り消しの記録も残る)。
 * 対象がなければハンドルを元の位置に戻す。
 */
public class GLinkHandleMover {

	private GStructure structure = null;

	private GLinkHandlePoint handle = null;

	private GLink link = null;

	// つなぎ替えるリンクの対象の番号。決められなければ -1
	private int targetIndex = -1;

	private GLinkTarget oldTarget = null;

	private GLinkPositionInfo oldLpi = null;

	private double startX;

	private double startY;

	// ポインタの下でアンカーを表示している対象とそのアンカー
	private GLinkTarget onMouseTarget = null;

	private GLinkPositionInfo onMouseLpi = null;

	/**
	 * ハンドルを押したときに呼ぶ。ハンドルを持つリンクと、ハンドルがつながっている対象を調べる。
	 */
	public Rectangle2D init(GStructure structure, GLinkHandlePoint handle, double x, double y) {
		// Resets the fields so that no state from an earlier drag carries over.
		clear();
		this.structure = structure;
		this.handle = handle;
		Point2D.Double p = handle.getPosition();
		// Kept to restore the handle after a drop with no target, and to record the move for undo.
		startX = p.x;
		startY = p.y;
		link = structure.getOwnerLink(handle);
		// A handle owned by no link only moves; targetIndex stays -1, so no reconnection happens.
		if (link == null) {
			return handle.getRepaintBounds();
		}
		GEditable owner = handle.getOwner();
		GLinkedLine line = null;
		// A logic gate's handle belongs to its real line, so the ends are looked up on that line.
		if (owner instanceof GLinkedLine) {
			line = (GLinkedLine) owner;
		} else if (owner instanceof GLogicGate) {
			line = ((GLogicGate) owner).getRealLine();
		}
		if (line != null) {
			// Only a crease line has a separate start handle; any other handle is treated as the
			// end.
			boolean isStart = line instanceof GLinkedCreaseLine
				&& ((GLinkedCreaseLine) line).getStartHandlePoint() == handle;
			GLinkTarget lineTarget = isStart ? line.getStartTarget() : line.getEndTarget();
			// When the link's shape is this line, the index is 0 or 1; otherwise the search
			// matches the line's end target, e.g. a match at the link's third target gives 2.
			if (link.getGLinkedShape() == line) {
				targetIndex = isStart ? 0 : 1;
			} else {
				GLinkTarget[] targets = link.getTargets();
				for (int i = 0; i < targets.length; i++) {
					if (targets[i] != null && targets[i] == lineTarget) {
						targetIndex = i;
						break;
					}
				}
			}
		}
		// An index outside the link's target count becomes -1, so later steps skip reconnection.
		if (targetIndex >= 0 && targetIndex < link.targetSize()) {
			oldTarget = link.getTargets()[targetIndex];
			oldLpi = link.getLinkPositionInfos()[targetIndex];
		} else {
			targetIndex = -1;
		}
		return handle.getRepaintBounds();
	}

	/**
	 * ドラッグ(MOUSE_DRAGGED)と放す(MOUSE_RELEASED)ときに呼ぶ。描き直す領域を返す。
	 */
	public Rectangle2D processEvent(int id, double x, double y) {
		if (structure == null || handle == null) {
			return null;
		}
		if (id == MouseEvent.MOUSE_DRAGGED) {
			// Starts with the handle's old bounds so that its previous image is erased.
			Rectangle2D area = handle.getRepaintBounds();
			handle.setPosition(new Point2D.Double(x, y));
			area = GUtil.union(area, handle.getRepaintBounds());
			if (link != null && targetIndex >= 0) {
				// The dragged link is excluded so it cannot be picked as its own target.
				Vector skips = new Vector();
				skips.add(link);
				GLinkPositionInfo lpi = structure.getPointedLinkableElement(x, y, skips, link, targetIndex);
				GLinkTarget target = null;
				// 種につながる端は種へ、線につながる端は線へだけつなぎ替える(モデルが追えるのはこの二つ)
				if (lpi != null && lpi.getElement() instanceof GLinkTarget
						&& (lpi.getElement() instanceof GLink) == (oldTarget instanceof GLink)) {
					target = (GLinkTarget) lpi.getElement();
				}
				// Hides the anchors of the previously hovered target once the pointer has left it.
				if (onMouseTarget != null && onMouseTarget != target) {
					area = GUtil.union(area, structure.hideLinkAnchors(onMouseTarget, false));
				}
				onMouseTarget = target;
				onMouseLpi = lpi;
				if (target != null) {
					area = GUtil.union(area, structure.showLinkAnchors(target, lpi, false, false));
				}
			}
			structure.notifyRepaint(area);
			return area;
		}
		if (id == MouseEvent.MOUSE_RELEASED) {
			Rectangle2D area = handle.getRepaintBounds();
			if (onMouseTarget != null) {
				area = GUtil.union(area, structure.hideLinkAnchors(onMouseTarget, false));
			}
			if (onMouseTarget != null && link != null && targetIndex >= 0) {
				GLinkPositionInfo newLpi = null;
				// Only an active anchor is recorded; otherwise the undo point gets a null anchor.
				if (onMouseLpi != null && onMouseLpi.hasActive()) {
					newLpi = onMouseLpi;
				}
				GLinkHandlePointForUndo undo = new GLinkHandlePointForUndo(handle, link, targetIndex,
						oldTarget, onMouseTarget, oldLpi, newLpi, startX, startY, x, y);
				structure.move(undo, x, y);
			} else {
				// With no target, the handle returns to its start and the link is refreshed so
				// that its line redraws there.
				handle.setPosition(new Point2D.Double(startX, startY));
				if (link != null) {
					area = GUtil.union(area, link.update());
				}
			}
			area = GUtil.union(area, handle.getRepaintBounds());
			if (link != null) {
				area = GUtil.union(area, link.getRepaintBounds());
			}
			structure.notifyRepaint(area);
			// After release, events return null until the next init.
			clear();
			return area;
		}
		return null;
	}

	private void clear() {
		structure = null;
		handle = null;
		link = null;
		targetIndex = -1;
		oldTarget = null;
		oldLpi = null;
		onMouseTarget = null;
		onMouseLpi = null;
	}
}
