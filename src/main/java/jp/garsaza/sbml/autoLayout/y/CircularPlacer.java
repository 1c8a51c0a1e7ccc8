package jp.garsaza.sbml.autoLayout.y;

import java.util.List;

import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;

/**
 * Puts the nodes on one circle, neighbours next to each other, starting at the top and going
 * clockwise. Each node gets an arc as long as the diagonal of its box plus the spacing, and the
 * radius is the least one that keeps every two nodes next to each other that far apart.
 */
public class CircularPlacer implements Placer {

	private double spacing;

	public CircularPlacer(double spacing) {
		this.spacing = spacing;
	}

	public void place(List nodes, List edges) {
		int n = nodes.size();
		if (n == 0) {
			return;
		}
		List order = LayoutGraph.traversalOrder(nodes, edges);
		// A single node sits at the origin; the radius formula needs two neighbours on the circle.
		if (n == 1) {
			Node v = (Node) order.get(0);
			v.x = 0.0;
			v.y = 0.0;
			return;
		}
		double[] arc = new double[n];
		double total = 0.0;
		for (int i = 0; i < n; i++) {
			Node v = (Node) order.get(i);
			arc[i] = Math.sqrt(v.w * v.w + v.h * v.h) + spacing;
			total += arc[i];
		}
		double radius = 0.0;
		for (int i = 0; i < n; i++) {
			// Half of each of the two arcs: how far apart the two centres must be.
			double need = 0.5 * (arc[i] + arc[(i + 1) % n]);
			double step = Math.PI * 2.0 * need / total; // angle between the two centres
			// The chord between the two centres, 2 r sin(step / 2), must be at least need. Four
			// nodes with arcs of 100 give step pi/2 and radius 100 / (2 sin(pi/4)), about 70.7.
			// Clamping at pi keeps the sine from falling again past half a turn.
			radius = Math.max(radius, need / (2.0 * Math.sin(Math.min(step, Math.PI) / 2.0)));
		}
		double done = 0.0;
		for (int i = 0; i < n; i++) {
			Node v = (Node) order.get(i);
			// Each node sits at the middle of its own arc; -pi/2 is the top when y grows
			// downwards.
			double theta = -Math.PI / 2.0 + Math.PI * 2.0 * (done + arc[i] / 2.0) / total;
			v.x = radius * Math.cos(theta);
			v.y = radius * Math.sin(theta);
			done += arc[i];
		}
	}
}
