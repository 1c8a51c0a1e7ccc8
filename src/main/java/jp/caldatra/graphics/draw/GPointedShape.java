package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 一つの点(ハンドルの位置)から描画領域の端まで広がる形。
 */
public interface GPointedShape {

	/**
	 * GPointedContainer.createCopy passes the result to setGPointedShape, so null leaves the copy
	 * without a shape.
	 */
	public GPointedShape createCopy();

	/**
	 * 点 (x, y) と描画領域 maxArea に合わせて形を作り直し、形の領域を返す。
	 */
	public Rectangle2D.Double updateShape(double x, double y, Rectangle2D.Double maxArea);

	/**
	 * @param state 1 が通常、2 が編集補助、3 が強調表示
	 */
	public void drawShape(Graphics2D g2, int state);

	public boolean inShape(double x, double y);

	/**
	 * 点がどの角・辺にあるか(GPointHandle の位置の番号)。
	 */
	public int getHandleLocation();
}
