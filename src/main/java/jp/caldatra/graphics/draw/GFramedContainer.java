/*
 * A framed container whose look comes from a GFramedShape. setFramePosition and setFrameSize only
 * store the frame; update then rebuilds the shape, stores its bounds and moves the four corner
 * handles. Drawing picks state 1, 2 or 3 from the highlight flags and adds the handles while they
 * are active. The container keeps its own list of contained targets without repeats, can itself
 * sit in another container, and classifies a target's place with the static includes.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * 枠(位置と大きさ)で置かれ、他の要素を中に持つ入れ物(閉じた区画)。形は GFramedShape で、
 * 膜を持つ形(GContainerShape)なら中身の位置を膜との関係で判定する。
 */
public abstract class GFramedContainer extends GElementImpl
	implements GFramed, GContainer, GContainerTarget, GGroupTarget {

	/**
	 * Until setGFramedShape is called, update returns null, draw draws nothing and inShape is
	 * false.
	 */
	protected GFramedShape framedShape = null;

	/**
	 * Null until the first setFramePosition, so until then getFrameBounds returns null and update
	 * does nothing.
	 */
	protected Point2D.Double position = null;

	/**
	 * Width is kept in x and height in y. The values are changed in place, so a reference from
	 * getFrameSize sees later changes.
	 */
	protected Point2D.Double size = new Point2D.Double(0.0, 0.0);

	protected Rectangle2D.Double bounds = null;

	// 描画領域全体(名前の配置などの上限)。設定されるまで null。
	private Rectangle2D.Double maxArea = null;

	private String name = "";

	private boolean isHighlighted = false;

	private boolean isHighlightedAsTarget = false;

	private boolean isHandleActive = false;

	private GContainer container = null;

	private Point2D.Double innerPosition = null;

	private Vector targets = new Vector();

	/**
	 * Index i holds the handle for corner location i + 1.
	 */
	protected GFrameHandle[] handles = new GFrameHandle[4];

	public GFramedContainer() {
		for (int i = 0; i < handles.length; i++) {
			handles[i] = new GFrameHandle(this, i + 1);
		}
	}

	public GFramedShape getGFramedShape() {
		return framedShape;
	}

	public void setGFramedShape(GFramedShape framedShape) throws Exception {
		if (framedShape == null) {
			throw new Exception("framedShape must not be null");
		}
		this.framedShape = framedShape;
	}

	/**
	 * 同じクラスの新しい入れ物に、形の写しと位置、大きさ、描画領域を写す。名前と中身は写さない。
	 * 引数なしのコンストラクタが要る。
	 */
	public GElement createCopy() {
		GFramedContainer copy = null;
		try {
			// If creating the instance or copying the shape throws, the method returns at once,
			// with no position, size or update applied.
			copy = (GFramedContainer) this.getClass().newInstance();
			if (framedShape != null) {
				copy.setGFramedShape(framedShape.createCopy());
			}
		}
		catch (Exception e) {
			return copy;
		}
		if (position != null) {
			copy.setFramePosition(position.x, position.y);
		}
		copy.setFrameSize(size.x, size.y);
		if (maxArea != null) {
			copy.setMaxArea((Rectangle2D.Double) maxArea.clone());
		}
		copy.update();
		return copy;
	}

	public Point2D.Double getFramePosition() {
		return position;
	}

	public void setFramePosition(double x, double y) {
		// After the first call the same Point2D is updated in place, so a reference from
		// getFramePosition follows later moves.
		if (position == null) {
			position = new Point2D.Double(x, y);
		}
		else {
			position.x = x;
			position.y = y;
		}
	}

	public Point2D.Double getFrameSize() {
		return size;
	}

	public void setFrameSize(double width, double height) {
		size.x = width;
		size.y = height;
	}

	public Rectangle2D.Double getFrameBounds() {
		if (position == null) {
			return null;
		}
		return new Rectangle2D.Double(position.x, position.y, size.x, size.y);
	}

	public Rectangle2D.Double getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(Rectangle2D.Double maxArea) {
		this.maxArea = maxArea;
	}

	public void setMaxArea(Dimension d) {
		// A Dimension gives an area starting at the origin: 800 by 600 becomes (0, 0, 800, 600).
		this.maxArea = new Rectangle2D.Double(0.0, 0.0, d.width, d.height);
	}

	/**
	 * 形を今の枠に合わせて作り直し、前と後の領域を合わせて返す(変わらなければ null)。
	 */
	public Rectangle2D update() {
		if (position == null || framedShape == null) {
			return null;
		}
		Rectangle2D.Double old = bounds;
		bounds = framedShape.updateShape(position.x, position.y, size.x, size.y);
		for (int i = 0; i < handles.length; i++) {
			handles[i].updateRect();
		}
		if (old == null) {
			return bounds;
		}
		// Unchanged bounds return null so callers can skip repainting; otherwise the union covers
		// both where the shape was and where it is now.
		if (old.equals(bounds)) {
			return null;
		}
		return GUtil.union(old, bounds);
	}

	/**
	 * 最後の update で形が返した領域の写し。まだ update していなければ枠。
	 */
	public Rectangle2D.Double getBounds() {
		if (bounds == null) {
			return getFrameBounds();
		}
		return (Rectangle2D.Double) bounds.clone();
	}

	public Rectangle2D.Double getRepaintBounds() {
		Rectangle2D.Double area = getBounds();
		if (isHandleActive) {
			for (int i = 0; i < handles.length; i++) {
				area = GUtil.union(area, handles[i].getBounds());
			}
		}
		return area;
	}

	public void draw(Graphics2D g2) {
		if (framedShape == null) {
			return;
		}
		// Highlighting takes precedence over target highlighting: both flags set gives 3, only the
		// target flag gives 2, and neither gives 1.
		int state = 1;
		if (isHighlighted) {
			state = 3;
		}
		else if (isHighlightedAsTarget) {
			state = 2;
		}
		framedShape.drawShape(g2, state);
		if (isHandleActive) {
			for (int i = 0; i < handles.length; i++) {
				handles[i].draw(g2);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean inShape(double x, double y) {
		return framedShape != null && framedShape.inShape(x, y);
	}

	/**
	 * 膜の上にあるかどうか。膜を持たない形では外周の内側かどうか。
	 */
	public boolean onEdge(double x, double y) {
		if (framedShape instanceof GContainerShape) {
			return ((GContainerShape) framedShape).onEdge(x, y);
		}
		// Without a membrane the whole shape counts as edge, so any point inside it qualifies.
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
		// Inactive handles cannot be grabbed, and where handles overlap the first one in array
		// order wins.
		if (!isHandleActive) {
			return null;
		}
		for (int i = 0; i < handles.length; i++) {
			if (handles[i].inShape(x, y)) {
				return handles[i];
			}
		}
		return null;
	}

	public Vector getTargets() {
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

	public int includes(GContainerTarget target) {
		if (target == this) {
			return 0;
		}
		// For shapes without a membrane, the test uses the frame rather than the shape bounds.
		return includes(framedShape, getFrameBounds(), target);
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

	/**
	 * target が膜を持つ形 shape に対してどこにあるか(GContainer.includes の値)。
	 * 枠を持つ target は枠の四隅と中心で、点で置かれる target はその点で判定する:
	 * 四隅がすべて内側の輪郭の中なら 4(中)、四隅がすべて膜の上なら 5(膜の中)、
	 * 中心が膜の上なら 2(膜を貫く)、中心が内側の輪郭の中なら 3(内側の表面)、
	 * 中心が外にあり隅のどれかが外側の輪郭の中なら 1(外側の表面)、それ以外は 0。
	 * 膜を持たない形では、target の枠が frame に収まれば 4。
	 */
	static int includes(Object shape, Rectangle2D.Double frame, GContainerTarget target) {
		Point2D.Double[] corners = null;
		Point2D.Double center = null;
		if (target instanceof GFramed) {
			Rectangle2D.Double r = ((GFramed) target).getFrameBounds();
			// A framed target that has no position yet cannot be placed, so it counts as outside.
			if (r == null) {
				return 0;
			}
			corners = new Point2D.Double[] {
				new Point2D.Double(r.x, r.y),
				new Point2D.Double(r.x + r.width, r.y),
				new Point2D.Double(r.x, r.y + r.height),
				new Point2D.Double(r.x + r.width, r.y + r.height),
			};
			center = new Point2D.Double(r.getCenterX(), r.getCenterY());
		}
		else if (target instanceof GPointed) {
			Point2D.Double p = ((GPointed) target).getPoint();
			if (p == null) {
				return 0;
			}
			// A pointed target uses its single point as both the corner set and the centre, so
			// "all corners" means that one point.
			corners = new Point2D.Double[] { p };
			center = p;
		}
		else {
			return 0;
		}
		if (!(shape instanceof GContainerShape)) {
			if (frame == null) {
				return 0;
			}
			for (int i = 0; i < corners.length; i++) {
				if (!frame.contains(corners[i])) {
					return 0;
				}
			}
			return 4;
		}
		GContainerShape cshape = (GContainerShape) shape;
		// These count the corners inside the inner outline, on the membrane, and inside the outer
		// outline; one corner can add to more than one count.
		int inInner = 0;
		int onEdge = 0;
		int inOuter = 0;
		for (int i = 0; i < corners.length; i++) {
			double x = corners[i].x;
			double y = corners[i].y;
			if (cshape.inInsideOfEdge(x, y)) {
				inInner++;
			}
			if (cshape.onEdge(x, y)) {
				onEdge++;
			}
			if (cshape.inOutsideOfEdge(x, y)) {
				inOuter++;
			}
		}
		// The checks run in this order, so the first match wins. Corners split two on the membrane
		// and two inside the inner outline, with the centre inside the inner outline, match
		// neither 4 nor 5, the centre is not on the membrane, so the result is 3.
		if (inInner == corners.length) {
			return 4;
		}
		if (onEdge == corners.length) {
			return 5;
		}
		if (cshape.onEdge(center.x, center.y)) {
			return 2;
		}
		if (cshape.inInsideOfEdge(center.x, center.y)) {
			return 3;
		}
		// Reached only when the centre is off the membrane and outside the inner outline; a single
		// corner inside the outer outline is enough for 1.
		if (inOuter > 0) {
			return 1;
		}
		return 0;
	}
}
