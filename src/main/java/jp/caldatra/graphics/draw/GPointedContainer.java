/*
 * An element placed by one point, whose shape (a GPointedShape) reaches from that point to the
 * edges of maxArea. setPoint and setMaxArea only store values. update then asks the shape to
 * rebuild, caches the returned bounds and repositions the single handle. A shape must therefore be
 * set first, and update must be called after the point or area changes. Drawing, hit tests and
 * includes all work from the shape and the cached bounds.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * 一つの点で置かれ、その点から描画領域(maxArea)の端まで広がる入れ物(開いた区画)。
 * 形は GPointedShape で、点を動かすハンドルを一つ持つ。
 */
public abstract class GPointedContainer extends GElementImpl
	implements GPointed, GContainer, GContainerTarget, GGroupTarget {

	/**
	 * Null until setGPointedShape. Until then drawing does nothing and hit tests return false.
	 */
	protected GPointedShape pointedShape = null;

	/**
	 * Created on the first setPoint and mutated in place afterwards, so a reference from getPoint
	 * sees later moves.
	 */
	protected Point2D.Double point = null;

	protected Rectangle2D.Double bounds = null;

	/**
	 * May be null; it is passed to the shape as is.
	 */
	private Rectangle2D.Double maxArea = null;

	private String name = "";

	private boolean isHighlighted = false;

	private boolean isHighlightedAsTarget = false;

	private boolean isHandleActive = false;

	private GContainer container = null;

	private Point2D.Double innerPosition = null;

	/**
	 * Holds GContainerTarget entries; addTarget keeps it free of duplicates.
	 */
	private Vector targets = new Vector();

	protected GPointHandle handle = new GPointHandle(this);

	/**
	 * 形を設定し、ハンドルの位置をその形の点の位置に合わせる。
	 */
	public void setGPointedShape(GPointedShape pointedShape) throws Exception {
		if (pointedShape == null) {
			throw new Exception("pointedShape must not be null");
		}
		this.pointedShape = pointedShape;
		handle.setLocation(pointedShape.getHandleLocation());
	}

	/**
	 * 同じクラスの新しい入れ物に、形の写しと点、描画領域を写す。名前と中身は写さない。
	 * 引数なしのコンストラクタが要る。
	 */
	public GElement createCopy() {
		GPointedContainer copy = null;
		try {
			// Needs a no-argument constructor; if instantiation fails the result is null. If
			// copying or setting the shape throws, the new container is returned without area,
			// point or update.
			copy = (GPointedContainer) this.getClass().newInstance();
			if (pointedShape != null) {
				copy.setGPointedShape(pointedShape.createCopy());
			}
		}
		catch (Exception e) {
			return copy;
		}
		if (maxArea != null) {
			// The rectangle is cloned so the two containers never share it; the point is copied by
			// value through setPoint.
			copy.setMaxArea((Rectangle2D.Double) maxArea.clone());
		}
		if (point != null) {
			copy.setPoint(point.x, point.y);
		}
		// Builds the copy's bounds and places its handle, so it is ready to draw.
		copy.update();
		return copy;
	}

	public Point2D.Double getPoint() {
		return point;
	}

	public void setPoint(double x, double y) {
		if (point == null) {
			point = new Point2D.Double(x, y);
		}
		else {
			point.x = x;
			point.y = y;
		}
	}

	public Rectangle2D.Double getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(Rectangle2D.Double maxArea) {
		this.maxArea = maxArea;
	}

	public void setMaxArea(Dimension d) {
		this.maxArea = new Rectangle2D.Double(0.0, 0.0, d.width, d.height);
	}

	/**
	 * 形を今の点と描画領域に合わせて作り直し、前と後の領域を合わせて返す(変わらなければ null)。
	 */
	public Rectangle2D update() {
		// Without a point or shape nothing is built; the previous bounds are left as they were.
		if (point == null || pointedShape == null) {
			return null;
		}
		Rectangle2D.Double old = bounds;
		bounds = pointedShape.updateShape(point.x, point.y, maxArea);
		// Runs after bounds is replaced, so the handle is placed from the rebuilt shape.
		handle.updateRect();
		if (old == null) {
			return bounds;
		}
		if (old.equals(bounds)) {
			return null;
		}
		return GUtil.union(old, bounds);
	}

	public Rectangle2D.Double getBounds() {
		if (bounds == null) {
			return null;
		}
		return (Rectangle2D.Double) bounds.clone();
	}

	public Rectangle2D.Double getRepaintBounds() {
		Rectangle2D.Double area = getBounds();
		// The handle can stick out of the shape's bounds, so its square is added while it is
		// shown.
		if (isHandleActive) {
			area = GUtil.union(area, handle.getBounds());
		}
		return area;
	}

	public void draw(Graphics2D g2) {
		if (pointedShape == null) {
			return;
		}
		// State 1 is normal. Highlighting (3) takes precedence over highlighting as a target (2).
		int state = 1;
		if (isHighlighted) {
			state = 3;
		}
		else if (isHighlightedAsTarget) {
			state = 2;
		}
		pointedShape.drawShape(g2, state);
		if (isHandleActive) {
			handle.draw(g2);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean inShape(double x, double y) {
		return pointedShape != null && pointedShape.inShape(x, y);
	}

	/**
	 * 膜の上にあるかどうか。膜を持たない形では形の中かどうか。
	 */
	public boolean onEdge(double x, double y) {
		if (pointedShape instanceof GContainerShape) {
			// The bounds check makes sure the shape has been built before its edge is tested.
			return bounds != null && ((GContainerShape) pointedShape).onEdge(x, y);
		}
		return inShape(x, y);
	}

	public boolean intersects(Rectangle2D.Double rect) {
		Rectangle2D.Double b = getBounds();
		return b != null && b.intersects(rect);
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean flag) {
		isHighlighted = flag;
	}

	public void activateHandle(boolean activated) {
		isHandleActive = activated;
	}

	public GResizeHandle getHandle(double x, double y) {
		// A hidden handle is never hit, even if the point lies inside its square.
		if (isHandleActive && handle.inShape(x, y)) {
			return handle;
		}
		return null;
	}

	public Vector getTargets() {
		// Returns a copy, so callers cannot change the target list through it.
		return new Vector(targets);
	}

	public void addTarget(GContainerTarget target) {
		if (target != null && !targets.contains(target)) {
			targets.add(target);
		}
	}

	public void removeTarget(GContainerTarget target) {
		targets.remove(target);
	}

	/**
	 * 形ができていなければ 0。判定は GFramedContainer と同じ。
	 */
	public int includes(GContainerTarget target) {
		// A container never includes itself.
		if (target == this || bounds == null) {
			return 0;
		}
		return GFramedContainer.includes(pointedShape, bounds, target);
	}

	public GContainer getContainer() {
		return container;
	}

	public void setContainer(GContainer container) {
		this.container = container;
	}

	public Point2D.Double getInnerPosition() {
		return innerPosition;
	}

	public void setInnerPosition(Point2D.Double innerPosition) {
		this.innerPosition = innerPosition;
	}

	public boolean isHighlightedAsTarget() {
		return isHighlightedAsTarget;
	}

	public void setHighlightedAsTarget(boolean flag) {
		isHighlightedAsTarget = flag;
	}
}
