/*
 * Interface for draggable points belonging to a GEditable, with both an absolute position and a
 * position in the owner's local coordinates. Its four drag methods take the same startXYVec of
 * ElementAndPosition entries as the matching GEditable methods, which gather the moving points,
 * limit the move vector and compute the moved positions.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * GEditable が持つ動かせる点。絶対位置と、持ち主の線の局所座標での位置を持つ。
 */
public interface GEditPoint extends GElement {

	public GEditable getOwner();

	public void setOwner(GEditable owner);

	public Point2D.Double getPosition();

	public void setPosition(Point2D.Double position);

	public Point2D.Double getLocalPosition();

	public void setLocalPosition(Point2D.Double localPosition);

	/**
	 * ドラッグを始めるときに、この点と番号と位置を startXYVec に加える(持ち主に任せる)。
	 */
	public void appendMovingPointAndPosition(Vector startXYVec);

	/**
	 * この点につられて動く点を startXYVec に加える(持ち主に任せる)。
	 */
	public void appendAdditionalMovingPointAndPosition(Vector startXYVec);

	/**
	 * この点(と other)を動かすベクトル dxdy を持ち主の決まりに合わせて書き換える。
	 */
	public void restrictMoveVector(Point2D.Double dxdy, GEditPoint other);

	/**
	 * startXYVec の点を (dx, dy) だけ動かしたときの位置(持ち主がいなければそのまま平行移動)。
	 */
	public Vector setMovedElementPosition(double dx, double dy, Vector startXYVec);
}
