/*
 * Implements a small square that is grabbed to resize its owning element. location records which
 * corner or edge the handle stands for. Subclasses place rect from the owner in updateRect; update
 * wraps that call to report the area to repaint. draw fills the square in the highlight color or
 * black, then restores the caller's color.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 要素の大きさを変えるためにつかむ 8x8 の四角。location はどの角・辺のハンドルかを表し、
 * updateRect が持ち主の今の形から rect の位置を決める。
 */
public abstract class GResizeHandle extends GElementImpl {

	/**
	 * Side length of the square in logical units.
	 */
	protected static final double SIZE = 8.0;

	protected int location = 0;

	/**
	 * Sits at the origin until the first updateRect.
	 */
	protected Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0.0, SIZE, SIZE);

	private String name = "";

	private boolean isHighlighted = false;

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	/**
	 * 持ち主の今の形に合わせて rect を置き直す。
	 */
	public abstract void updateRect();

	/**
	 * ハンドルは持ち主と一緒に作られるので、単独では写せない。
	 */
	public GElement createCopy() {
		throw new UnsupportedOperationException();
	}

	public void draw(Graphics2D g2) {
		Color color = g2.getColor();
		// The caller's color is saved first and restored after filling.
		g2.setColor(isHighlighted ? GColor.HIGHLIGHTED_COLOR : Color.BLACK);
		g2.fill(rect);
		g2.setColor(color);
	}

	public Rectangle2D.Double getBounds() {
		// Returns a clone, so callers cannot move the handle through the result.
		return (Rectangle2D.Double) rect.clone();
	}

	public Rectangle2D.Double getRepaintBounds() {
		return getBounds();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean inShape(double x, double y) {
		return rect.contains(x, y);
	}

	public boolean intersects(Rectangle2D.Double r) {
		return rect.intersects(r);
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean flag) {
		isHighlighted = flag;
	}

	/**
	 * rect を置き直し、前と後の領域を合わせて返す(動かなければ null)。
	 */
	public java.awt.geom.Rectangle2D update() {
		// Snapshot taken before updateRect changes rect.
		Rectangle2D.Double old = getBounds();
		updateRect();
		// An unmoved handle returns null, so nothing is repainted.
		if (old.equals(rect)) {
			return null;
		}
		return GUtil.union(old, rect);
	}
}
