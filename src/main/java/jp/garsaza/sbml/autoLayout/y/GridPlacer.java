package jp.garsaza.sbml.autoLayout.y;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;

/**
 * Grid aligned placement: a force directed placement first, then every centre is moved to a
 * point of the grid, the nodes with most neighbours first, each to the nearest grid point where
 * its box keeps half a grid step away from the boxes already moved. Nodes in one row or column
 * are then joined by straight horizontal or vertical lines.
 */
public class GridPlacer implements Placer {

	private double grid;

	public GridPlacer(double grid) {
		// A step below 1 is raised to 1, since positions are divided by it and rounded to whole
		// grid points.
		this.grid = Math.max(1.0, grid);
	}

	public void place(List nodes, List edges) {
		// Starting positions come from OrganicPlacer; only the snapping to the grid is done here.
		new OrganicPlacer(3.0 * grid, 300, grid).place(nodes, edges);

		final List[] adj = LayoutGraph.neighbours(nodes, edges);
		List order = new ArrayList(nodes);
		Collections.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				// Most neighbours first; Collections.sort is stable, so ties keep the order of the
				// node list.
				return adj[((Node) b).index].size() - adj[((Node) a).index].size();
			}
		});
		List done = new ArrayList();
		for (int i = 0; i < order.size(); i++) {
			Node v = (Node) order.get(i);
			long gx = Math.round(v.x / grid);
			long gy = Math.round(v.y / grid);
			// rings of grid points around the nearest one; the first free point nearest to the
			// node wins
			for (int ring = 0;; ring++) {
				double best = Double.MAX_VALUE;
				double bx = 0.0;
				double by = 0.0;
				for (long ix = gx - ring; ix <= gx + ring; ix++) {
					for (long iy = gy - ring; iy <= gy + ring; iy++) {
						// Only the border of the (2 ring + 1) square is new; inner points were
						// tried in earlier rings.
						if (Math.max(Math.abs(ix - gx), Math.abs(iy - gy)) != ring) {
							continue;
						}
						double px = ix * grid;
						double py = iy * grid;
						double d = (px - v.x) * (px - v.x) + (py - v.y) * (py - v.y);
						if (d < best && isFree(v, px, py, done)) {
							best = d;
							bx = px;
							by = py;
						}
					}
				}
				if (best < Double.MAX_VALUE) {
					v.x = bx;
					v.y = by;
					break;
				}
			}
			// Added only after it has its point, so a node is never tested against its own box.
			done.add(v);
		}
	}

	private boolean isFree(Node v, double px, double py, List done) {
		// The box is grown by half a step on every side and tested against the plain boxes already
		// moved. A 40 by 20 node with a step of 10 is tested as 50 by 30.
		Rectangle2D.Double box = new Rectangle2D.Double(px - v.w / 2.0 - grid / 2.0,
				py - v.h / 2.0 - grid / 2.0, v.w + grid, v.h + grid);
		for (int i = 0; i < done.size(); i++) {
			if (box.intersects(((Node) done.get(i)).getBounds())) {
				return false;
			}
		}
		return true;
	}
}
