/*
 * Draws the handle as an outline of its rectangle; all other behaviour comes from GEditPointImpl.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 線の端(始点または終点)のハンドル。ドラッグすると線を別の対象につなぎ替えられる(GLinkHandleMover)。
 */
public class GLinkHandlePoint extends GEditPointImpl {

	protected void drawPoint(Graphics2D g2, Rectangle2D.Double r) {
		g2.draw(r);
	}
}
