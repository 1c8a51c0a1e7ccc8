/*
 * Interface for shapes whose color and PaintScheme can be replaced while the program runs.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;

/**
 * 色と塗り方(PaintScheme)を変えられる形。
 */
public interface GColoredShape {

	public Color getColor();

	public void setColor(Color color);

	public void setPaintScheme(PaintScheme painter);
}
