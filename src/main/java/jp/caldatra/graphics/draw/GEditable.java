package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * 動かせる点(GEditPoint、線の折れ点や端のハンドル)を持つ形。
 */
public interface GEditable {

	/**
	 * GEditPointImpl passes its move handling to its owner, so the rules for moving these points
	 * live in this shape.
	 */
	public GEditPoint[] getEditPoints();

	/**
	 * (x, y) にある点。なければ null。
	 */
	public GEditPoint getEditPoint(double x, double y);

	/**
	 * Whether point is one of this shape's own edit points.
	 */
	public boolean contains(GEditPoint point);

	/**
	 * 点を表示する(false で隠す)。
	 */
	public void activateEditPoints(boolean activated);

	/**
	 * point を (x, y) に動かす。
	 */
	public Rectangle2D.Double moveEditPoint(GEditPoint point, double x, double y);

	/**
	 * point をドラッグし始めるとき、一緒に動かす点としてその点と番号と位置を startXYVec に加える。
	 */
	public void appendMovingPointAndPosition(GEditPoint point, Vector startXYVec);

	/**
	 * point につられて動く点(直交線の隣の折れ点など)を startXYVec に加える。
	 */
	public void appendAdditionalMovingPointAndPosition(GEditPoint point, Vector startXYVec);

	/**
	 * point1 (と point2) を動かすベクトル dxdy を、形の決まり(直交など)に合うように書き換える。
	 */
	public void restrictEditPointMoveVector(GEditPoint point1, GEditPoint point2, Point2D.Double dxdy);

	/**
	 * startXYVec の点(ElementAndPosition)を (dx, dy) だけ動かしたときのそれぞれの位置。
	 */
	public Vector setMovedElementPosition(double dx, double dy, Vector startXYVec);
}
