/*
 * Base for edit points. Each point is a square centred on a mutable position object, drawn black
 * or, when highlighted, in GColor.HIGHLIGHTED_COLOR. Drag calls go to the owner GEditable when one
 * is set. Without an owner, the point records itself with index -1 and moves by
 * GLinkedCreaseLine's default rule. update remembers the last square so callers can repaint only
 * the area that changed.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * GCreasePoint と GLinkHandlePoint に共通の振る舞い。点は位置を中心とする 8x8 の四角で表され、
 * 表示中(active)のときだけ描かれる。動かすときの決まりは持ち主(GEditable)に任せる。
 */
abstract class GEditPointImpl extends GElementImpl implements GEditPoint {

	/**
	 * With position (100, 50) the square is (96, 46, 8, 8), so inShape and intersects test a box
	 * reaching 4 units on each side.
	 */
	protected static final double SIZE = 8.0;

	protected GEditable owner = null;

	// 絶対位置。持ち主の線がこのオブジェクトを書き換えることがある。
	protected Point2D.Double position = new Point2D.Double();

	// 持ち主の線の局所座標での位置。持ち主が決めるまで null。
	protected Point2D.Double localPosition = null;

	protected boolean isActive = false;

	protected boolean isHighlighted = false;

	private String name = "";

	// 最後の update での四角
	private Rectangle2D.Double rect = null;

	public GEditable getOwner() {
		return owner;
	}

	public void setOwner(GEditable owner) {
		this.owner = owner;
	}

	public Point2D.Double getPosition() {
		return position;
	}

	public void setPosition(Point2D.Double position) {
		// Keeps the caller's object rather than a copy, so later changes to that object move the
		// point.
		this.position = position;
	}

	public Point2D.Double getLocalPosition() {
		return localPosition;
	}

	public void setLocalPosition(Point2D.Double localPosition) {
		this.localPosition = localPosition;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		this.isActive = active;
	}

	/**
	 * 今の位置を中心とする四角。
	 */
	protected Rectangle2D.Double currentRect() {
		return new Rectangle2D.Double(position.x - SIZE / 2, position.y - SIZE / 2, SIZE, SIZE);
	}

	/**
	 * 新しいオブジェクトに位置と局所位置の写しを持たせる。持ち主は写さない。
	 * 引数なしのコンストラクタが要る。
	 */
	public GElement createCopy() {
		GEditPointImpl copy;
		try {
			// If reflective creation throws, null is returned instead of a copy. The positions are
			// cloned so the copy moves on its own, and update then sets its first square.
			copy = (GEditPointImpl) this.getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
		copy.position = (Point2D.Double) position.clone();
		if (localPosition != null) {
			copy.localPosition = (Point2D.Double) localPosition.clone();
		}
		copy.update();
		return copy;
	}

	public void draw(Graphics2D g2) {
		if (!isActive) {
			return;
		}
		// Saves and restores the caller's color so drawing a point leaves the Graphics2D as it
		// was.
		Color color = g2.getColor();
		g2.setColor(isHighlighted ? GColor.HIGHLIGHTED_COLOR : Color.BLACK);
		drawPoint(g2, currentRect());
		g2.setColor(color);
	}

	/**
	 * 点の四角を今の色で描く。
	 */
	protected abstract void drawPoint(Graphics2D g2, Rectangle2D.Double r);

	public Rectangle2D.Double getBounds() {
		return currentRect();
	}

	public Rectangle2D.Double getRepaintBounds() {
		return currentRect();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean inShape(double x, double y) {
		return currentRect().contains(x, y);
	}

	public boolean intersects(Rectangle2D.Double r) {
		return currentRect().intersects(r);
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean flag) {
		this.isHighlighted = flag;
	}

	/**
	 * 四角を今の位置に合わせ、前と後の領域を合わせて返す(動いていなければ null)。
	 */
	public java.awt.geom.Rectangle2D update() {
		Rectangle2D.Double old = rect;
		rect = currentRect();
		// The first update returns the whole new square because there is no earlier area to
		// repaint.
		if (old == null) {
			return rect;
		}
		if (old.equals(rect)) {
			return null;
		}
		// Moving from (96,46,8,8) to (106,46,8,8) gives the union (96,46,18,8), covering both the
		// old and the new spot.
		return GUtil.union(old, rect);
	}

	public void appendMovingPointAndPosition(Vector startXYVec) {
		if (owner != null) {
			owner.appendMovingPointAndPosition(this, startXYVec);
		} else {
			// Without an owner there is no index within a line, so -1 marks a free point.
			startXYVec.addElement(new ElementAndPosition(this, -1, position));
		}
	}

	public void appendAdditionalMovingPointAndPosition(Vector startXYVec) {
		if (owner != null) {
			owner.appendAdditionalMovingPointAndPosition(this, startXYVec);
		}
	}

	public void restrictMoveVector(Point2D.Double dxdy, GEditPoint other) {
		if (owner != null) {
			owner.restrictEditPointMoveVector(this, other, dxdy);
		}
	}

	public Vector setMovedElementPosition(double dx, double dy, Vector startXYVec) {
		if (owner != null) {
			return owner.setMovedElementPosition(dx, dy, startXYVec);
		}
		return GLinkedCreaseLine.setMovedElementPositionDefault(dx, dy, startXYVec);
	}
}
