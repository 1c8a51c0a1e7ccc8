package jp.garsaza.sbml.autoLayout.y;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Crease points of one reaction line from its start to its end.
 */
public class EdgeRouting {

	private EdgeRouting() {
	}

	/**
	 * Horizontal and vertical segments only. The line leaves along the longer of the two
	 * directions, turns half way and turns back (three segments); when that half way is less
	 * than the minimal distance, it turns once, at the corner under or beside the end. Ends
	 * already in one row or column need no crease point.
	 */
	public static Point2D[] orthogonal(Point2D s, Point2D t, double minDistance) {
		double dx = t.getX() - s.getX();
		double dy = t.getY() - s.getY();
		// Ends less than half a unit apart in x or y count as one row or column.
		if (Math.abs(dx) < 0.5 || Math.abs(dy) < 0.5) {
			return new Point2D[0];
		}
		if (Math.abs(dx) >= Math.abs(dy)) {
			// For example dx = 40 with a minimal distance of 30: half is 20, too short for two
			// turns, so one corner at the end's x and the start's y.
			if (Math.abs(dx) / 2.0 < minDistance) {
				return new Point2D[] {new Point2D.Double(t.getX(), s.getY())};
			}
			double mx = s.getX() + dx / 2.0;
			return new Point2D[] {new Point2D.Double(mx, s.getY()), new Point2D.Double(mx, t.getY())};
		}
		if (Math.abs(dy) / 2.0 < minDistance) {
			return new Point2D[] {new Point2D.Double(s.getX(), t.getY())};
		}
		double my = s.getY() + dy / 2.0;
		return new Point2D[] {new Point2D.Double(s.getX(), my), new Point2D.Double(t.getX(), my)};
	}

	/**
	 * A straight line, except that it bends once beside each box it would cross: at the box's
	 * centre moved across the line by half the box's diagonal plus the minimal distance. Boxes
	 * holding the start or the end are not in the way. With a minimal distance below zero the
	 * line stays straight.
	 */
	public static Point2D[] straight(final Point2D s, Point2D t, List obstacles, double minDistance) {
		// No bends for a negative minimal distance or without an obstacle list.
		if (minDistance < 0.0 || obstacles == null) {
			return new Point2D[0];
		}
		final double dx = t.getX() - s.getX();
		final double dy = t.getY() - s.getY();
		double len = Math.sqrt(dx * dx + dy * dy);
		// Ends this close give no direction to bend across, and len divides below.
		if (len < 0.5) {
			return new Point2D[0];
		}
		Line2D.Double line = new Line2D.Double(s, t);
		List hits = new ArrayList();
		for (int i = 0; i < obstacles.size(); i++) {
			Rectangle2D r = (Rectangle2D) obstacles.get(i);
			// A box holding an end must be reached by the line, so it is not avoided.
			if (r.contains(s) || r.contains(t)) {
				continue;
			}
			if (line.intersects(r)) {
				hits.add(r);
			}
		}
		// in the order the line meets them
		Collections.sort(hits, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(along((Rectangle2D) a), along((Rectangle2D) b));
			}

			private double along(Rectangle2D r) {
				// Projection onto the unnormalised direction; only the order matters for sorting.
				return (r.getCenterX() - s.getX()) * dx + (r.getCenterY() - s.getY()) * dy;
			}
		});
		// Unit normal: the direction turned a quarter turn.
		double nx = -dy / len;
		double ny = dx / len;
		Point2D[] bends = new Point2D[hits.size()];
		for (int i = 0; i < bends.length; i++) {
			Rectangle2D r = (Rectangle2D) hits.get(i);
			double side = (r.getCenterX() - s.getX()) * nx + (r.getCenterY() - s.getY()) * ny;
			// The bend goes to the side of the line the box's centre is not on, the shorter way
			// round; half the diagonal clears the box from its centre in every direction.
			double away = (side > 0.0 ? -1.0 : 1.0)
					* (Math.sqrt(r.getWidth() * r.getWidth() + r.getHeight() * r.getHeight()) / 2.0 + minDistance);
			bends[i] = new Point2D.Double(r.getCenterX() + nx * away, r.getCenterY() + ny * away);
		}
		return bends;
	}
}
