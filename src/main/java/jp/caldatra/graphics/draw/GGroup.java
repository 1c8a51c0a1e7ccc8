/*
 * Keeps a set of drawing elements together so they can be selected and moved as one. Its frame is
 * the union of the members' frames, with point-like members counted as zero-size rectangles.
 * updatePositions derives position and size from the members through membersFrame.
 * setFramePosition shifts every member by the offset from the current frame corner and recurses
 * into container contents, using a shared list so no object is shifted twice in one call.
 * Highlighting draws only a dashed rectangle, and update refreshes the members, then reports the
 * old and new areas to repaint.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 複数の要素(メンバー)をまとめて選び、動かすためのグループ。枠はメンバーの枠を合わせたもので、
 * 枠を動かすとメンバーが(入れ物のメンバーはその中身も)同じだけ動く。
 * メンバーには化学種や区画のほか、中の論理ゲートの頭の点(GCreasePoint)も入る。
 */
public class GGroup extends GElementImpl implements GFramed {

	// 強調表示の枠をメンバーから離す幅
	private static final double MARGIN = 4.0;

	/**
	 * Mixes GFramed, GPointed and GEditPoint objects; getMembers hands out this same vector, and
	 * edits through it do not move the frame until updatePositions runs.
	 */
	private Vector members;

	private String name = "";

	private boolean isHighlighted = false;

	/**
	 * Changed in place, so a point returned by getFramePosition follows later moves of the group.
	 */
	private Point2D.Double position = new Point2D.Double();

	private Point2D.Double size = new Point2D.Double();

	// 最後の update での描画領域
	private Rectangle2D.Double lastRepaintBounds = null;

	/**
	 * members の写しをメンバーにする。
	 */
	public GGroup(Vector members) {
		// Copying keeps later edits to the caller's list out of the group; with an empty list the
		// frame stays at (0, 0) with zero size.
		this.members = new Vector(members);
		updatePositions();
	}

	/**
	 * メンバーの一覧そのもの(変えるとグループのメンバーが変わる)。
	 */
	public Vector getMembers() {
		return members;
	}

	public void setMembers(Vector members) {
		// With an empty list updatePositions returns early, so the previous position and size are
		// kept.
		this.members = new Vector(members);
		updatePositions();
	}

	/**
	 * 中の論理ゲートの頭の点をメンバーに加える。ゲートのすべての入力の線と出力の線の、
	 * 線でない対象がどれもメンバーなら、そのゲートはグループの中にある。
	 */
	public void addCreasePointMember(GStructure structure) {
		Vector links = structure.getLinks();
		for (int i = 0; i < links.size(); i++) {
			GLink link = (GLink) links.elementAt(i);
			if (!(link.getGLinkedShape() instanceof GLogicGate)) {
				continue;
			}
			GLogicGate gate = (GLogicGate) link.getGLinkedShape();
			GCreasePoint header = gate.getHeaderPoint();
			// Skipping headers that are already members means repeated calls add no duplicates.
			if (header == null || members.contains(header)) {
				continue;
			}
			// Copied so adding the gate's own link does not extend the gate's child list.
			Vector gateLinks = new Vector(gate.getChildrenLink());
			gateLinks.add(link);
			boolean inside = true;
			for (int j = 0; j < gateLinks.size() && inside; j++) {
				GLink gateLink = (GLink) gateLinks.elementAt(j);
				GLinkTarget[] targets = gateLink.getTargets();
				for (int k = 0; k < targets.length; k++) {
					// Link targets and the header itself are ignored; one other target outside the
					// members makes the gate outside, e.g. inputs from members A and B with an
					// output to non-member C.
					if (targets[k] != null && !(targets[k] instanceof GLink)
						&& targets[k] != header && !members.contains(targets[k])) {
						inside = false;
						break;
					}
				}
			}
			if (inside) {
				members.add(header);
			}
		}
		// A newly added header point can widen the frame.
		updatePositions();
	}

	/**
	 * 今開いているモデルで、ゲートの頭の点をメンバーに持つグループ。なければ null。
	 */
	public static GGroup getGroupofGate(GLogicGate gate) {
		// Any exception while reaching the current model's structure is caught, and the method
		// then returns null.
		try {
			GStructure structure = MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure();
			Vector groups = structure.getGroups();
			for (int i = 0; i < groups.size(); i++) {
				GGroup group = (GGroup) groups.elementAt(i);
				if (group.getMembers().contains(gate.getHeaderPoint())) {
					return group;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * メンバーの枠(点で置かれるものはその点)を合わせた枠。メンバーがなければ null。
	 */
	private Rectangle2D.Double membersFrame() {
		// Example: members at points (10, 20) and (40, 5) give a frame at x 10, y 5, width 30,
		// height 15; members of other kinds, or with a null point, add nothing.
		Rectangle2D.Double r = null;
		for (int i = 0; i < members.size(); i++) {
			Object m = members.elementAt(i);
			Rectangle2D.Double b = null;
			if (m instanceof GFramed) {
				b = ((GFramed) m).getFrameBounds();
			} else if (m instanceof GPointed) {
				Point2D.Double p = ((GPointed) m).getPoint();
				if (p != null) {
					b = new Rectangle2D.Double(p.x, p.y, 0.0, 0.0);
				}
			} else if (m instanceof GEditPoint) {
				Point2D.Double p = ((GEditPoint) m).getPosition();
				if (p != null) {
					b = new Rectangle2D.Double(p.x, p.y, 0.0, 0.0);
				}
			}
			r = GUtil.union(r, b);
		}
		return r;
	}

	/**
	 * 枠の位置と大きさをメンバーから求め直す。
	 */
	public void updatePositions() {
		Rectangle2D.Double r = membersFrame();
		if (r == null) {
			return;
		}
		position.x = r.x;
		position.y = r.y;
		size.x = r.width;
		size.y = r.height;
	}

	public Point2D.Double getFramePosition() {
		return position;
	}

	/**
	 * 枠の左上を (x, y) にし、メンバーを同じだけ動かす。入れ物のメンバーは中身も動かす。
	 */
	public void setFramePosition(double x, double y) {
		// Example: a frame at (100, 50) moved to (130, 40) shifts every member by (30, -10).
		double dx = x - position.x;
		double dy = y - position.y;
		// Shared through the recursion, so an element reached both as a member and as a
		// container's target moves only once.
		Vector moved = new Vector();
		for (int i = 0; i < members.size(); i++) {
			translate(members.elementAt(i), dx, dy, moved);
		}
		// The frame is set directly rather than recomputed, on the basis that every member moved
		// by exactly dx, dy.
		position.x = x;
		position.y = y;
	}

	private void translate(Object m, double dx, double dy, Vector moved) {
		if (moved.contains(m)) {
			return;
		}
		moved.add(m);
		// The order of the checks means an object that is both GFramed and GPointed is moved only
		// through its frame.
		if (m instanceof GFramed) {
			Point2D.Double p = ((GFramed) m).getFramePosition();
			if (p != null) {
				((GFramed) m).setFramePosition(p.x + dx, p.y + dy);
			}
		} else if (m instanceof GPointed) {
			Point2D.Double p = ((GPointed) m).getPoint();
			if (p != null) {
				((GPointed) m).setPoint(p.x + dx, p.y + dy);
			}
		} else if (m instanceof GEditPoint) {
			GEditPoint ep = (GEditPoint) m;
			Point2D.Double p = ep.getPosition();
			if (p != null) {
				Point2D.Double np = new Point2D.Double(p.x + dx, p.y + dy);
				// An edit point with an owner is moved through the owner's moveEditPoint instead
				// of having its position set directly.
				if (ep.getOwner() != null) {
					ep.getOwner().moveEditPoint(ep, np.x, np.y);
				} else {
					ep.setPosition(np);
				}
			}
		}
		// A container moves first and then its targets; the moved list stops the recursion if the
		// targets lead back to it.
		if (m instanceof GContainer) {
			Vector targets = ((GContainer) m).getTargets();
			for (int i = 0; i < targets.size(); i++) {
				translate(targets.elementAt(i), dx, dy, moved);
			}
		}
	}

	public Point2D.Double getFrameSize() {
		return size;
	}

	/**
	 * 大きさはメンバーで決まるので、次の updatePositions で求め直される。
	 */
	public void setFrameSize(double width, double height) {
		size.x = width;
		size.y = height;
	}

	public Rectangle2D.Double getFrameBounds() {
		// Returns a new rectangle, so the caller cannot change the stored position or size through
		// it.
		return new Rectangle2D.Double(position.x, position.y, size.x, size.y);
	}

	/**
	 * グループは大きさを変えられないのでハンドルを持たない。
	 */
	public void activateHandle(boolean activated) {
	}

	public GResizeHandle getHandle(double x, double y) {
		return null;
	}

	/**
	 * メンバーの写しを同じ順に持つ新しいグループ。
	 */
	public GElement createCopy() {
		// Members whose copy is null are dropped, so the copy can have fewer members than the
		// original.
		Vector copies = new Vector();
		for (int i = 0; i < members.size(); i++) {
			GElement copy = ((GElement) members.elementAt(i)).createCopy();
			if (copy != null) {
				copies.add(copy);
			}
		}
		return new GGroup(copies);
	}

	/**
	 * 強調表示のときにメンバーを囲む破線の枠を描く(メンバーはそれぞれ GStructure が描く)。
	 */
	public void draw(Graphics2D g2) {
		if (!isHighlighted) {
			return;
		}
		Rectangle2D.Double r = getBounds();
		if (r == null) {
			return;
		}
		// The caller's color and stroke are restored so that later drawing is not affected.
		Color color = g2.getColor();
		Stroke stroke = g2.getStroke();
		g2.setColor(GColor.HIGHLIGHTED_COLOR);
		g2.setStroke(GStructure.XOR_STROKE);
		g2.draw(r);
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	/**
	 * メンバーの描画領域を合わせ、強調表示の枠の分だけ広げたもの。
	 */
	public Rectangle2D.Double getBounds() {
		Rectangle2D.Double r = null;
		for (int i = 0; i < members.size(); i++) {
			// The members' repaint areas are preferred; the bare frame is used only when no member
			// gives one.
			r = GUtil.union(r, ((GElement) members.elementAt(i)).getRepaintBounds());
		}
		if (r == null) {
			r = membersFrame();
		}
		if (r == null) {
			return null;
		}
		// Example: members spanning (10, 10, 100, 50) give (6, 6, 108, 58).
		return new Rectangle2D.Double(r.x - MARGIN, r.y - MARGIN, r.width + 2 * MARGIN, r.height + 2 * MARGIN);
	}

	public Rectangle2D.Double getRepaintBounds() {
		Rectangle2D.Double r = getBounds();
		if (r == null) {
			return null;
		}
		// 破線の太さの分
		return new Rectangle2D.Double(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean inShape(double x, double y) {
		// Gaps between members are not part of the group for hit testing.
		for (int i = 0; i < members.size(); i++) {
			if (((GElement) members.elementAt(i)).inShape(x, y)) {
				return true;
			}
		}
		return false;
	}

	public boolean intersects(Rectangle2D.Double rect) {
		// Uses the bounds widened by the margin, so a rectangle that touches only the margin still
		// hits the group.
		Rectangle2D.Double r = getBounds();
		return r != null && r.intersects(rect);
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public void setHighlighted(boolean flag) {
		isHighlighted = flag;
	}

	/**
	 * メンバーを作り直し、枠を求め直す。前と後の領域を合わせて返す(変わらなければ null)。
	 */
	public java.awt.geom.Rectangle2D update() {
		// Area from the previous update; null on the first call, so the first call always reports
		// an area.
		Rectangle2D.Double old = lastRepaintBounds;
		java.awt.geom.Rectangle2D area = null;
		for (int i = 0; i < members.size(); i++) {
			// Members are refreshed before the frame is recomputed, so the frame matches their new
			// shapes.
			area = GUtil.union(area, ((GElement) members.elementAt(i)).update());
		}
		updatePositions();
		lastRepaintBounds = getRepaintBounds();
		if (area == null && old != null && old.equals(lastRepaintBounds)) {
			return null;
		}
		// The old and new areas are both included, so the place the group left and the place it
		// now covers are both redrawn.
		return GUtil.union(GUtil.union(area, old), lastRepaintBounds);
	}
}
