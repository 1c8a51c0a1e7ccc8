package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * getPoint() メソッドを持つ interface。
 * 位置を説明する座標(GElement が持つ領域の座標とは別の)を返す。
 */
public interface GPointed extends GResizable {

	/**
	 * 点の座標を返す。paint の領域の座標とは異なる。paint 領域の
	 * 中の点の座標を示すこともあるが、とは限らない。
	 */
	Point2D.Double getPoint();

	/**
	 * 大きさ変更時のリミット座標を設定する。
	 */
	void setMaxArea(Rectangle2D.Double maxArea);

	/**
	 * 点の座標を変更する。GPointed が持つ領域の座標とは別の。
	 */
	void setPoint(double x, double y);
}
