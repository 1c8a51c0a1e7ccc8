package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 曲線(GLinkedCurveLine)の曲がり方を決める点(二次曲線の制御点)を与える。
 */
public interface GCurvePointGenerator {

	/**
	 * 制御点。まだ決まっていなければ null(曲線は直線になる)。
	 */
	public Point2D.Double getCurvePoint();
}
