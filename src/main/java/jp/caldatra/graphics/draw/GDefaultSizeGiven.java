package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 作成時に既定の大きさを持つ要素。パレットから置くとこの大きさで作られる。
 */
public interface GDefaultSizeGiven {

	/**
	 * 既定の幅(x)と高さ(y)。
	 */
	public Point2D.Double getDefaultSize();
}
