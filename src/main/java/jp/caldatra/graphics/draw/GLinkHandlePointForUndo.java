/*
 * Records one reconnection of a line end as an edit point that the structure can move. It starts
 * at the old handle position and also holds the new position, both targets and both anchors.
 * Swapping old and new through the setters turns it into its own reversal. Only processForMove
 * changes the model, by placing the point and the real handle and setting the link's target.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 線の端のつなぎ替え(ハンドルのドラッグ)を記録し、やり直す・取り消すための点。
 * GStructure.move で (x, y) に動かされると processForMove が呼ばれ、リンクの targetIndex 番目の対象を
 * 「新しい」対象(newTarget, newLpi)につなぎ替える。取り消しでは呼ぶ側が新旧を入れ替えてから動かす。
 */
public class GLinkHandlePointForUndo extends GLinkHandlePoint {

	private GLinkHandlePoint handle;

	private GLink targetGLink;

	private int targetIndex;

	private GLinkTarget oldTarget;

	private GLinkTarget newTarget;

	private GLinkPositionInfo oldLpi;

	private GLinkPositionInfo newLpi;

	private double newX;

	private double newY;

	/**
	 * @param handle つなぎ替えたハンドル
	 * @param link ハンドルを持つリンク
	 * @param targetIndex つなぎ替えたリンクの対象の番号
	 * @param oldX 元の位置
	 * @param newX つなぎ替えた後の位置
	 */
	public GLinkHandlePointForUndo(GLinkHandlePoint handle, GLink link, int targetIndex,
			GLinkTarget oldTarget, GLinkTarget newTarget,
			GLinkPositionInfo oldLpi, GLinkPositionInfo newLpi,
			double oldX, double oldY, double newX, double newY) {
		this.handle = handle;
		this.targetGLink = link;
		this.targetIndex = targetIndex;
		this.oldTarget = oldTarget;
		this.newTarget = newTarget;
		this.oldLpi = oldLpi;
		this.newLpi = newLpi;
		this.newX = newX;
		this.newY = newY;
		// Shares the real handle's owner.
		this.owner = handle.getOwner();
		// Starts at the old position; the mover then moves it to the release point.
		this.position = new Point2D.Double(oldX, oldY);
	}

	public GLink getTargetGLink() {
		return targetGLink;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public GLinkTarget getOldTarget() {
		return oldTarget;
	}

	public void setOldTarget(GLinkTarget target) {
		this.oldTarget = target;
	}

	public GLinkTarget getNewTarget() {
		return newTarget;
	}

	public void setNewTarget(GLinkTarget target) {
		this.newTarget = target;
	}

	public GLinkPositionInfo getOldLpi() {
		return oldLpi;
	}

	public void setOldLpi(GLinkPositionInfo lpi) {
		this.oldLpi = lpi;
	}

	public GLinkPositionInfo getNewLpi() {
		return newLpi;
	}

	public void setNewLpi(GLinkPositionInfo lpi) {
		this.newLpi = lpi;
	}

	public double getNewX() {
		return newX;
	}

	public double getNewY() {
		return newY;
	}

	/**
	 * この点とハンドルを (x, y) に置き、リンクの targetIndex 番目を newTarget(newLpi)につなぎ替える。
	 * つなぎ替えられなければリンクはそのまま。
	 */
	public void processForMove(double x, double y) {
		position = new Point2D.Double(x, y);
		handle.setPosition(new Point2D.Double(x, y));
		// With no link or no new target, only the two points move.
		if (targetGLink == null || newTarget == null) {
			return;
		}
		try {
			// The link receives its own copy, including any child entry, so later changes to it do
			// not alter the recorded anchor.
			GLinkPositionInfo lpi = newLpi == null ? null : (GLinkPositionInfo) newLpi.clone();
			targetGLink.setTargetAt(newTarget, targetIndex, lpi);
		} catch (Exception e) {
		}
	}
}
