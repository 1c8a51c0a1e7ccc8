/*
 * Connects a start target to a reaction line by a straight segment followed by a curve, the two
 * meeting at linkPoint. The constructor fixes linkPoint as the straight line's end and the curve's
 * start. Each setTargetAt variant validates its input, records the target on the outer line, then
 * sends index 0 to the straight line and index 1 to the curve. updateLine picks the curve's
 * control point according to the kind of shape at the end. It then places linkPoint halfway and
 * rebuilds both parts and their bounds.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

/**
 * 途中に linkPoint を置いた直線と曲線。直線は始点の対象から linkPoint まで、曲線は linkPoint から
 * 終点の対象(反応の線)まで引き、曲線の制御点(curvePoint)は終点の反応の線の反応物側の点にする。
 * GLinkedCurveStartLine の向きを逆にしたもの。
 */
public class GLinkedCurveEndLine extends GLinkedCurveAndLine implements GCurvePointGenerator {

	public GLinkedCurveEndLine() {
		try {
			// linkPoint は直線の終点(1)と曲線の始点(0)を兼ねるので、動かすと両方が動く。
			straightLine.setTargetAt((GLinkTarget) linkPoint, 1, (GLinkPositionInfo) null);
			curveLine.setTargetAt((GLinkTarget) linkPoint, 0, (GLinkPositionInfo) null);
		} catch (Exception e) {
		}
	}

	/**
	 * index 1 の対象は GLinkedLine か GLink でなければならない(曲線の制御点をそこから求めるため)。
	 * 外側の線が対象を記録したあと、0 は直線の始点に、1 は曲線の終点に渡す。
	 */
	public void setTargetAt(GLinkTarget target, int index, GLinkPositionInfo lpi) throws Exception {
		// Validation comes before super, so a rejected target leaves the outer line unchanged.
		checkEndTarget(target, index);
		super.setTargetAt(target, index, lpi);
		if (index == 0) {
			straightLine.setTargetAt(target, 0, lpi);
		} else {
			curveLine.setTargetAt(target, 1, lpi);
		}
	}

	public void setTargetAt(GLinkTarget target, int index, double x, double y, GLinkPositionInfo lpi) throws Exception {
		checkEndTarget(target, index);
		super.setTargetAt(target, index, x, y, lpi);
		if (index == 0) {
			straightLine.setTargetAt(target, 0, x, y, lpi);
		} else {
			curveLine.setTargetAt(target, 1, x, y, lpi);
		}
	}

	public void setTargetAt(GLinkTarget target, int index, GLinkedLineIndex linkedIndex) throws Exception {
		checkEndTarget(target, index);
		super.setTargetAt(target, index, linkedIndex);
		if (index == 0) {
			straightLine.setTargetAt(target, 0, linkedIndex);
		} else {
			curveLine.setTargetAt(target, 1, linkedIndex);
		}
	}

	private void checkEndTarget(GLinkTarget target, int index) throws Exception {
		if (index == 1 && !(target instanceof GLinkedLine) && !(target instanceof GLink)) {
			throw new Exception("target must be GLinkedLine");
		}
		// Runs after the type check, so index 1 with an invalid target reports the type message.
		if (index != 0 && index != 1) {
			throw new Exception("index must 0 or 1");
		}
	}

	/**
	 * 曲線の制御点を終点の反応の線から求め、linkPoint を始点の対象の点と制御点の中点に置いてから
	 * 直線と曲線を作り直す。対象がそろわなければ何もしない。
	 */
	public Rectangle2D.Double updateLine() {
		Rectangle2D.Double redrawArea = null;
		GLinkTarget sTarget = startTarget;
		// Without both ends nothing is rebuilt, and null is returned.
		if (sTarget == null) {
			return redrawArea;
		}
		GLinkTarget eTarget = curveLine.getEndTarget();
		if (eTarget == null) {
			return redrawArea;
		}
		GLinkedShape gsh = null;
		GLinkedLineComplex3 clf3 = null;
		// For a link, the shape behind it decides; a LinkedCreaseLineForComplex3 shape defers to
		// its getcomplex3Parent result.
		if (eTarget instanceof GLink) {
			gsh = ((GLink) eTarget).getGLinkedShape();
			if (gsh instanceof GLinkedLineComplex3) {
				clf3 = (GLinkedLineComplex3) gsh;
			} else if (gsh instanceof LinkedCreaseLineForComplex3) {
				clf3 = ((LinkedCreaseLineForComplex3) gsh).getcomplex3Parent();
			}
		}

		// Checked in order: a direct line, then the complex shapes, then StateTransition, then any
		// other link.
		if (eTarget instanceof GLinkedLine) {
			// 曲線で結ぶ側の端を使う: 結合の番号が 0 なら始点(反応物側)、それ以外は終点。
			GLinkedLine eLine = (GLinkedLine) eTarget;
			if (eLine.getCurveBindingIndex() == 0) {
				curvePoint = eLine.getStartPoint();
			} else {
				curvePoint = eLine.getEndPoint();
			}
		} else if (clf3 != null) {
			curvePoint = clf3.getAddReactantAddProductCurvePoint(this);
		} else if (gsh instanceof StateTransition) {
			curvePoint = ((StateTransition) gsh).getAddReactantAddProductCurvePoint(this);
		} else if (eTarget instanceof GLink) {
			// 反応の線の曲線結合側の対象の点を使う
			GLink gLink = (GLink) eTarget;
			// Any binding index other than 0 maps to target 1.
			int gIndex = gLink.getCurveBindingIndex() == 0 ? 0 : 1;
			try {
				curvePoint = gLink.getTargetAt(gIndex).targetPoint();
			} catch (Exception e) {
				return redrawArea;
			}
		} else {
			return redrawArea;
		}
		if (curvePoint == null) {
			return redrawArea;
		}
		Point2D.Double startTargetP = getStartTargetPoint();
		if (startTargetP == null) {
			return redrawArea;
		}
		// Example: a start target at (0, 0) and a control point at (100, 40) put linkPoint at (50,
		// 20).
		linkPoint.setPosition((startTargetP.x + curvePoint.x) / 2, (startTargetP.y + curvePoint.y) / 2);

		// 曲線の代わりに直線を使うときは、実際の線の端から中点を取り直す。
		if (curveLine instanceof GLinkedStraightLine) {
			Point2D.Double p0 = straightLine.getStartTargetPoint();
			Point2D.Double p1 = curveLine.getEndTargetPoint();
			linkPoint.setPosition((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
		}

		// Applied on every update, which also covers a curve replaced by setLineType.
		straightLine.setLineWidth(lineWidth);
		straightLine.setColor(color);
		curveLine.setLineWidth(lineWidth);
		curveLine.setColor(color);

		// Reset so that bounds covers only the shapes from this update.
		bounds = null;
		redrawArea = GUtil.union(redrawArea, straightLine.updateShape());
		bounds = GUtil.union(bounds, straightLine.getLineBounds());
		redrawArea = GUtil.union(redrawArea, curveLine.updateShape());
		bounds = GUtil.union(bounds, curveLine.getLineBounds());

		// Here the straight line comes first, because the curve starts at linkPoint.
		return updateStartEndRect(redrawArea);
	}
}
