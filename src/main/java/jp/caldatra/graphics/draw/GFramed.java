package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 左上の位置と大きさ(枠)で置かれる要素。
 */
public interface GFramed extends GResizable {

	public Point2D.Double getFramePosition();

	public void setFramePosition(double x, double y);

	/**
	 * 幅を x、高さを y に持つ。
	 */
	public Point2D.Double getFrameSize();

	public void setFrameSize(double width, double height);

	/**
	 * May be null while no position is set, as in GFramedContainer.
	 */
	public Rectangle2D.Double getFrameBounds();
}
