package jp.garsaza.sbml.autoLayout.y;

import java.util.List;

import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Edge;
import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;

/**
 * Force directed placement: every two nodes push each other away, the two ends of an edge pull
 * each other together, and a weak pull towards the middle keeps unconnected parts near. The gaps
 * between boxes (not between centres) tend to the preferred edge length. The nodes start on a
 * circle in traversal order, so the result does not depend on chance. With a minimal distance of
 * zero or more, boxes still closer than that are pushed apart afterwards.
 */
public class OrganicPlacer implements Placer {

	private static final int MAX_OVERLAP_PASSES = 500;

	/** Pull towards the middle per unit of distance. */
	private static final double GRAVITY = 0.5;

	private double edgeLength;

	private int iterations;

	private double minDistance;

	/**
	 * @param minDistance least gap left between two boxes; below zero, overlaps are not removed
	 */
	public OrganicPlacer(double edgeLength, int iterations, double minDistance) {
		this.edgeLength = Math.max(1.0, edgeLength);
		this.iterations = Math.max(1, iterations);
		this.minDistance = minDistance;
	}

	public void place(List nodes, List edges) {
		int n = nodes.size();
		if (n == 0) {
			return;
		}
		List order = LayoutGraph.traversalOrder(nodes, edges);
		double[] x = new double[n];
		double[] y = new double[n];
		double[] r = new double[n]; // rough radius of each box
		// Each node gets about one edge length of the circle: 12 nodes at 80 give a radius of
		// about 153, never less than 80.
		double start = Math.max(edgeLength, n * edgeLength / (2.0 * Math.PI));
		for (int i = 0; i < n; i++) {
			Node v = (Node) order.get(i);
			v.index = i;
			x[i] = start * Math.cos(2.0 * Math.PI * i / n);
			y[i] = start * Math.sin(2.0 * Math.PI * i / n);
			// Averages half the width and half the height, so a 40 by 20 box gives 15.
			r[i] = (v.w + v.h) / 4.0;
		}
		double k = edgeLength;
		double t0 = start / 2.0;
		double[] dx = new double[n];
		double[] dy = new double[n];
		for (int it = 0; it < iterations; it++) {
			double cx = 0.0;
			double cy = 0.0;
			for (int i = 0; i < n; i++) {
				// Dividing each term by n makes the sum the mean, the centre gravity pulls to.
				cx += x[i] / n;
				cy += y[i] / n;
			}
			for (int i = 0; i < n; i++) {
				dx[i] = -GRAVITY * (x[i] - cx);
				dy[i] = -GRAVITY * (y[i] - cy);
			}
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double ex = x[i] - x[j];
					double ey = y[i] - y[j];
					// The floor keeps two nodes on the same spot from dividing by zero.
					double d = Math.max(Math.sqrt(ex * ex + ey * ey), 0.01);
					// Overlapping boxes push with at most 10k rather than without bound, since the
					// force is k*k/gap.
					double gap = Math.max(d - r[i] - r[j], 0.1 * k);
					double f = k * k / gap / d;
					dx[i] += ex * f;
					dy[i] += ey * f;
					dx[j] -= ex * f;
					dy[j] -= ey * f;
				}
			}
			for (int e = 0; e < edges.size(); e++) {
				Edge edge = (Edge) edges.get(e);
				int i = edge.source.index;
				int j = edge.target.index;
				double ex = x[i] - x[j];
				double ey = y[i] - y[j];
				double d = Math.max(Math.sqrt(ex * ex + ey * ey), 0.01);
				double gap = Math.max(d - r[i] - r[j], 0.0);
				// The pull gap*gap/k meets the push k*k/gap at gap = k, so a lone connected pair
				// settles one edge length apart, box to box.
				double f = gap * gap / k / d;
				dx[i] -= ex * f;
				dy[i] -= ey * f;
				dx[j] += ex * f;
				dy[j] += ey * f;
			}
			// the largest step shrinks from half the start radius to nearly nothing
			double t = t0 * (1.0 - (double) it / iterations) + 0.01 * k;
			for (int i = 0; i < n; i++) {
				double len = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
				// Shortening keeps the direction and limits the move to t, so early steps can be
				// large and late ones only fine.
				if (len > t) {
					dx[i] *= t / len;
					dy[i] *= t / len;
				}
				x[i] += dx[i];
				y[i] += dy[i];
			}
		}
		for (int i = 0; i < n; i++) {
			Node v = (Node) order.get(i);
			v.x = x[i];
			v.y = y[i];
		}
		// A negative minimal distance skips overlap removal entirely.
		if (minDistance >= 0.0) {
			removeOverlaps(order, minDistance, false);
		}
	}

	/**
	 * Pushes every two boxes closer than the distance apart along the axis they overlap least in,
	 * each by half, until none is left or the passes run out. With groupsOnly, only pairs with a
	 * group in them.
	 */
	static void removeOverlaps(List nodes, double distance, boolean groupsOnly) {
		for (int pass = 0; pass < MAX_OVERLAP_PASSES; pass++) {
			boolean moved = false;
			for (int i = 0; i < nodes.size(); i++) {
				Node a = (Node) nodes.get(i);
				for (int j = i + 1; j < nodes.size(); j++) {
					Node b = (Node) nodes.get(j);
					if (groupsOnly && !a.group && !b.group) {
						continue;
					}
					double ex = b.x - a.x;
					double ey = b.y - a.y;
					double ox = (a.w + b.w) / 2.0 + distance - Math.abs(ex);
					double oy = (a.h + b.h) / 2.0 + distance - Math.abs(ey);
					// A pair apart on either axis does not overlap; the tolerance stops endless
					// tiny pushes from rounding.
					if (ox <= 1e-9 || oy <= 1e-9) {
						continue;
					}
					moved = true;
					// Pushing along the smaller overlap moves the pair least; each goes half, so
					// they end exactly distance apart, though other pairs may overlap again and
					// need a further pass.
					if (ox < oy) {
						// With equal centres b goes to the positive side and a to the negative.
						double s = (ex >= 0.0 ? 0.5 : -0.5) * ox;
						a.x -= s;
						b.x += s;
					} else {
						double s = (ey >= 0.0 ? 0.5 : -0.5) * oy;
						a.y -= s;
						b.y += s;
					}
				}
			}
			if (!moved) {
				return;
			}
		}
	}
}
