/*
 * Records an element, an optional point index, and the x and y it had when a move began, so that
 * each drag step can be worked out from the start. The coordinates are copied out of the Point2D
 * as plain doubles.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 移動を始めたときの要素とその位置。位置は作ったときの値を写して持つので、
 * 後で要素が動いても変わらない。
 */
public class ElementAndPosition {

	private GElement element;

	private int index;

	private double x;

	private double y;

	/**
	 * @param index 線の折れ点などの番号。番号がなければ -1
	 */
	public ElementAndPosition(GElement element, int index, Point2D position) {
		this.element = element;
		this.index = index;
		this.x = position.getX();
		this.y = position.getY();
	}

	public GElement getElement() {
		return element;
	}

	public int getIndex() {
		return index;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
