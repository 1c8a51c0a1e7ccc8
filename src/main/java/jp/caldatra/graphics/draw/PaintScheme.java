/*
 * Strategy for filling and outlining shapes in a given display state and for carrying color and
 * stroke settings. Each implementation is recreated by PaintSchemeFactory from the code returned
 * by getCode.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * 図形の塗り方と縁取り方。state は 2 が編集補助表示、3 が強調表示、それ以外が通常表示。
 */
public interface PaintScheme {

	public void drawEdge(Graphics2D g2d, Shape shape, int state);

	public void drawDefaultColorEdge(Graphics2D g2d, Shape shape, int state);

	public void drawVanishableDefaultColorEdge(Graphics2D g2d, Shape shape, int state);

	public void fillPaint(Graphics2D g2d, Shape shape, int state);

	public void fillHalfTransparentPaint(Graphics2D g2d, Shape shape, int state);

	/**
	 * PaintSchemeFactory.createByCode で元に戻せるコード。
	 */
	public String getCode();

	public void setColor(Color c);

	public void setStroke(Stroke stroke);
}
