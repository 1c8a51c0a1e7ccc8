package jp.garsaza.sbml.autoLayout.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Edge;
import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;

/**
 * Places the nodes in horizontal layers along the direction of the reactions, so that products
 * lie below their reactants.
 * <ul>
 * <li>TREE: a spanning forest along the reactions, each child under its parent and each parent
 * centred over its children.</li>
 * <li>HIERARCHIC: cycles are broken, each node goes one layer below the lowest node it is reached
 * from, and the order within the layers is chosen to keep neighbours above each other.</li>
 * <li>INCREMENTAL: the same layers, but nodes already placed keep their left to right order and,
 * where there is room, their x; the others go under or over their neighbours. With no node
 * placed it is HIERARCHIC.</li>
 * </ul>
 */
public class LayeredPlacer implements Placer {

	public static final int TREE = 0;

	public static final int HIERARCHIC = 1;

	public static final int INCREMENTAL = 2;

	/**
	 * Number of down and up passes, both for the order in the rows and for aligning x.
	 */
	private static final int SWEEPS = 4;

	private int mode;

	private double nodeDistance;

	private double layerDistance;

	private int n;

	private List nodes;

	/** Successors and predecessors along the reactions, by node index. */
	private List[] out;

	private List[] in;

	public LayeredPlacer(int mode, double nodeDistance, double layerDistance) {
		this.mode = mode;
		this.nodeDistance = nodeDistance;
		this.layerDistance = layerDistance;
	}

	public void place(List nodes, List edges) {
		this.nodes = nodes;
		n = nodes.size();
		// Called only for its side effect: it sets each Node.index to its place in the list, which
		// out and in are indexed by.
		LayoutGraph.neighbours(nodes, edges); // numbers the nodes
		out = new List[n];
		in = new List[n];
		for (int i = 0; i < n; i++) {
			out[i] = new ArrayList();
			in[i] = new ArrayList();
		}
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			out[e.source.index].add(new Integer(e.target.index));
			in[e.target.index].add(new Integer(e.source.index));
		}
		if (mode == TREE) {
			placeTree();
		} else {
			placeLayers();
		}
	}

	// -------------------------------------------------
	//      tree
	// -------------------------------------------------

	private List[] kids;

	private double[] span;

	private void placeTree() {
		kids = new List[n];
		int[] depth = new int[n];
		boolean[] seen = new boolean[n];
		List roots = new ArrayList();
		for (int i = 0; i < n; i++) {
			kids[i] = new ArrayList();
		}
		int reached = 0;
		while (reached < n) {
			// a node nothing leads to, else the unreached node leading to most others
			int root = -1;
			for (int i = 0; i < n && root < 0; i++) {
				if (!seen[i] && in[i].isEmpty()) {
					root = i;
				}
			}
			// Every unreached node has a predecessor, as in a cycle; root < 0 stops the outer loop
			// once a candidate is taken.
			for (int i = 0; i < n && root < 0; i++) {
				if (!seen[i]) {
					root = i;
					for (int k = i + 1; k < n; k++) {
						if (!seen[k] && out[k].size() > out[root].size()) {
							root = k;
						}
					}
				}
			}
			roots.add(new Integer(root));
			seen[root] = true;
			reached++;
			List queue = new ArrayList();
			queue.add(new Integer(root));
			// Breadth first: a node becomes the child of the first node reaching it, and its depth
			// is its distance from the root.
			for (int q = 0; q < queue.size(); q++) {
				int v = ((Integer) queue.get(q)).intValue();
				for (int k = 0; k < out[v].size(); k++) {
					int u = ((Integer) out[v].get(k)).intValue();
					if (!seen[u]) {
						seen[u] = true;
						reached++;
						depth[u] = depth[v] + 1;
						kids[v].add(new Integer(u));
						queue.add(new Integer(u));
					}
				}
			}
		}
		span = new double[n];
		double left = 0.0;
		for (int i = 0; i < roots.size(); i++) {
			int r = ((Integer) roots.get(i)).intValue();
			measure(r);
			placeSubtree(r, left);
			// Trees side by side, the node distance apart.
			left += span[r] + nodeDistance;
		}
		setLayerY(depth);
	}

	private double measure(int v) {
		double sum = 0.0;
		for (int k = 0; k < kids[v].size(); k++) {
			// A subtree is as wide as its children with gaps between them, and at least its own
			// node. Children of 40 and 60 with a distance of 30 give 130; a 50 wide parent then
			// spans 130.
			sum += measure(((Integer) kids[v].get(k)).intValue()) + (k > 0 ? nodeDistance : 0.0);
		}
		span[v] = Math.max(((Node) nodes.get(v)).w, sum);
		return span[v];
	}

	private void placeSubtree(int v, double left) {
		((Node) nodes.get(v)).x = left + span[v] / 2.0;
		// Starts at minus one gap so that k children count k - 1 gaps; the block of children is
		// centred within the span.
		double sum = -nodeDistance;
		for (int k = 0; k < kids[v].size(); k++) {
			sum += span[((Integer) kids[v].get(k)).intValue()] + nodeDistance;
		}
		double x = left + (span[v] - sum) / 2.0;
		for (int k = 0; k < kids[v].size(); k++) {
			int u = ((Integer) kids[v].get(k)).intValue();
			placeSubtree(u, x);
			x += span[u] + nodeDistance;
		}
	}

	// -------------------------------------------------
	//      layers
	// -------------------------------------------------

	private void placeLayers() {
		// Every node is found once, so every node lands in exactly one row.
		List found = new ArrayList(); // depth first order, used as the first order in the layers
		boolean[] reversed = breakCycles(found);
		int[] layer = assignLayers(reversed);
		int layers = 0;
		for (int i = 0; i < n; i++) {
			layers = Math.max(layers, layer[i] + 1);
		}
		List[] rows = new List[layers];
		for (int l = 0; l < layers; l++) {
			rows[l] = new ArrayList();
		}
		for (int i = 0; i < found.size(); i++) {
			int v = ((Integer) found.get(i)).intValue();
			rows[layer[v]].add(new Integer(v));
		}
		// with nothing placed yet there is nothing to keep
		boolean incremental = false;
		for (int v = 0; v < n; v++) {
			// Placed nodes count only in INCREMENTAL mode.
			incremental |= (mode == INCREMENTAL) && ((Node) nodes.get(v)).placed;
		}
		final double[] key = new double[n];
		// The keys read the old x of the placed nodes; this must happen before the packing below
		// overwrites x.
		if (incremental) {
			for (int l = 0; l < layers; l++) {
				for (int k = 0; k < rows[l].size(); k++) {
					int v = ((Integer) rows[l].get(k)).intValue();
					Node node = (Node) nodes.get(v);
					key[v] = node.placed ? node.x : Double.NaN;
				}
			}
			// unplaced nodes go under or over their placed neighbours
			for (int v = 0; v < n; v++) {
				if (Double.isNaN(key[v])) {
					// Unplaced nodes with no placed neighbour get MAX_VALUE, which sorts them to
					// the right end of their row.
					key[v] = meanNeighbourX(v, true, Double.MAX_VALUE);
				}
			}
			for (int l = 0; l < layers; l++) {
				sortRow(rows[l], key);
			}
		} else {
			// Each down pass orders a row by the rows above it, each up pass by the rows below.
			for (int s = 0; s < SWEEPS; s++) {
				for (int l = 1; l < layers; l++) {
					orderByNeighbours(rows, l, layer, true);
				}
				for (int l = layers - 2; l >= 0; l--) {
					orderByNeighbours(rows, l, layer, false);
				}
			}
		}

		// x: packed rows first, then moved towards the neighbours (or the old place) without
		// changing the order
		for (int l = 0; l < layers; l++) {
			// Packing left to right gives the starting x that alignRow and separate work from.
			double x = 0.0;
			for (int k = 0; k < rows[l].size(); k++) {
				Node v = (Node) nodes.get(((Integer) rows[l].get(k)).intValue());
				v.x = x + v.w / 2.0;
				x += v.w + nodeDistance;
			}
		}
		if (incremental) {
			for (int l = 0; l < layers; l++) {
				double[] want = new double[rows[l].size()];
				for (int k = 0; k < want.length; k++) {
					want[k] = key[((Integer) rows[l].get(k)).intValue()];
				}
				// separate writes into want, so each row gets a fresh array.
				separate(rows[l], want);
			}
		} else {
			// alignRow reads the current x of the neighbours in both directions, so passes top
			// down and bottom up spread the changes.
			for (int s = 0; s < SWEEPS; s++) {
				for (int l = 0; l < layers; l++) {
					alignRow(rows[l]);
				}
				for (int l = layers - 1; l >= 0; l--) {
					alignRow(rows[l]);
				}
			}
		}
		setLayerY(layer);
	}

	/**
	 * Depth first search from the nodes nothing leads to; every edge found leading back to a node
	 * still being searched is reversed. Returns the reversed flag of each edge of out, in the
	 * order of out[v], flattened.
	 */
	private boolean[] breakCycles(List found) {
		int[] state = new int[n]; // 0 unseen, 1 searching, 2 done
		// Prefix sums of the out sizes: edge k of v has flat index base[v] + k. Out sizes 2, 0, 3
		// give base 0, 2, 2, 5.
		int[] base = new int[n + 1];
		for (int v = 0; v < n; v++) {
			base[v + 1] = base[v] + out[v].size();
		}
		boolean[] reversed = new boolean[base[n]];
		List starts = new ArrayList();
		// Nodes nothing leads to start first, so the search follows the reactions from their
		// sources; the others only start what is still unseen.
		for (int v = 0; v < n; v++) {
			if (in[v].isEmpty()) {
				starts.add(new Integer(v));
			}
		}
		for (int v = 0; v < n; v++) {
			if (!in[v].isEmpty()) {
				starts.add(new Integer(v));
			}
		}
		for (int s = 0; s < starts.size(); s++) {
			int start = ((Integer) starts.get(s)).intValue();
			if (state[start] != 0) {
				continue;
			}
			// iterative search: stack of node and next edge to follow
			List stack = new ArrayList();
			stack.add(new int[] {start, 0});
			state[start] = 1;
			found.add(new Integer(start));
			while (!stack.isEmpty()) {
				int[] top = (int[]) stack.get(stack.size() - 1);
				int v = top[0];
				if (top[1] == out[v].size()) {
					state[v] = 2;
					stack.remove(stack.size() - 1);
					continue;
				}
				// Takes edge k and advances, so when the search returns to v it resumes at the
				// next edge.
				int k = top[1]++;
				int u = ((Integer) out[v].get(k)).intValue();
				// An edge to a node still on the stack closes a cycle; reversing every such edge
				// leaves no cycle. Edges to finished nodes are kept.
				if (state[u] == 1) {
					reversed[base[v] + k] = true;
				} else if (state[u] == 0) {
					state[u] = 1;
					found.add(new Integer(u));
					stack.add(new int[] {u, 0});
				}
			}
		}
		// assignLayers reads the flat indices through edgeBase, so breakCycles must run first.
		edgeBase = base;
		return reversed;
	}

	private int[] edgeBase;

	/**
	 * Longest path layering: a node lies one layer below the lowest node it is reached from.
	 */
	private int[] assignLayers(boolean[] reversed) {
		List[] succ = new List[n];
		int[] indegree = new int[n];
		for (int v = 0; v < n; v++) {
			succ[v] = new ArrayList();
		}
		for (int v = 0; v < n; v++) {
			for (int k = 0; k < out[v].size(); k++) {
				int u = ((Integer) out[v].get(k)).intValue();
				// A reversed edge counts from its target to its source.
				if (reversed[edgeBase[v] + k]) {
					succ[u].add(new Integer(v));
					indegree[v]++;
				} else {
					succ[v].add(new Integer(u));
					indegree[u]++;
				}
			}
		}
		int[] layer = new int[n];
		List queue = new ArrayList();
		for (int v = 0; v < n; v++) {
			if (indegree[v] == 0) {
				queue.add(new Integer(v));
			}
		}
		// Since no cycle is left, every node is dequeued, and only after all its predecessors; its
		// layer is then final.
		for (int q = 0; q < queue.size(); q++) {
			int v = ((Integer) queue.get(q)).intValue();
			for (int k = 0; k < succ[v].size(); k++) {
				int u = ((Integer) succ[v].get(k)).intValue();
				layer[u] = Math.max(layer[u], layer[v] + 1);
				if (--indegree[u] == 0) {
					queue.add(new Integer(u));
				}
			}
		}
		return layer;
	}

	/**
	 * Sorts row l by the mean position of each node's neighbours in the layers above (down is
	 * true) or below; a node without such neighbours keeps its position.
	 */
	private void orderByNeighbours(List[] rows, int l, int[] layer, boolean down) {
		// Recomputed on each call, since the previous call may have reordered a row.
		double[] pos = new double[n];
		for (int r = 0; r < rows.length; r++) {
			for (int k = 0; k < rows[r].size(); k++) {
				pos[((Integer) rows[r].get(k)).intValue()] = k;
			}
		}
		double[] key = new double[n];
		for (int k = 0; k < rows[l].size(); k++) {
			int v = ((Integer) rows[l].get(k)).intValue();
			double sum = 0.0;
			int count = 0;
			for (int d = 0; d < 2; d++) {
				List adj = (d == 0) ? in[v] : out[v];
				for (int j = 0; j < adj.size(); j++) {
					int u = ((Integer) adj.get(j)).intValue();
					// Only neighbours strictly above (down) or below count; those in the same
					// layer do not.
					if (down ? layer[u] < l : layer[u] > l) {
						sum += pos[u];
						count++;
					}
				}
			}
			// Keeping its current index lets a node without such neighbours stay about where it
			// is; the stable sort keeps ties in order.
			key[v] = (count > 0) ? sum / count : k;
		}
		sortRow(rows[l], key);
	}

	private static void sortRow(List row, final double[] key) {
		Collections.sort(row, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(key[((Integer) a).intValue()], key[((Integer) b).intValue()]);
			}
		});
	}

	/**
	 * The mean x of the neighbours of v (only of those already placed when placedOnly), or none
	 * when there are no such neighbours.
	 */
	private double meanNeighbourX(int v, boolean placedOnly, double none) {
		double sum = 0.0;
		int count = 0;
		for (int d = 0; d < 2; d++) {
			List adj = (d == 0) ? in[v] : out[v];
			for (int j = 0; j < adj.size(); j++) {
				Node u = (Node) nodes.get(((Integer) adj.get(j)).intValue());
				if (u.placed || !placedOnly) {
					sum += u.x;
					count++;
				}
			}
		}
		return (count > 0) ? sum / count : none;
	}

	/** Moves each node of the row towards the mean x of its neighbours. */
	private void alignRow(List row) {
		double[] want = new double[row.size()];
		for (int k = 0; k < want.length; k++) {
			int v = ((Integer) row.get(k)).intValue();
			// A node without neighbours wants its own x and so stays put.
			want[k] = meanNeighbourX(v, false, ((Node) nodes.get(v)).x);
		}
		separate(row, want);
	}

	/**
	 * Sets x as close to want as the order and the node distance allow: the mean of pushing the
	 * wanted places apart to the right and to the left. Both keep every two neighbours in the row
	 * far enough apart, and so does their mean. A wanted place of Double.MAX_VALUE means none:
	 * the node goes right of the one before it.
	 */
	private void separate(List row, double[] want) {
		int m = row.size();
		if (m == 0) {
			return;
		}
		// Least distance between the centres of k - 1 and k: widths of 40 and 60 with a node
		// distance of 30 give 80.
		double[] gap = new double[m];
		for (int k = 1; k < m; k++) {
			gap[k] = (((Node) nodes.get(((Integer) row.get(k - 1)).intValue())).w
					+ ((Node) nodes.get(((Integer) row.get(k)).intValue())).w) / 2.0 + nodeDistance;
		}
		double[] right = new double[m];
		for (int k = 0; k < m; k++) {
			// Written back into want so that the left pass sees the same place.
			if (want[k] == Double.MAX_VALUE) {
				want[k] = (k > 0) ? right[k - 1] + gap[k] : 0.0;
			}
			// Wanted places 0 and 0 with a gap of 80 give right 0, 80 and left -80, 0; the means
			// -40 and 40 keep the gap.
			right[k] = (k > 0) ? Math.max(want[k], right[k - 1] + gap[k]) : want[k];
		}
		double[] left = new double[m];
		for (int k = m - 1; k >= 0; k--) {
			left[k] = (k < m - 1) ? Math.min(want[k], left[k + 1] - gap[k + 1]) : want[k];
		}
		for (int k = 0; k < m; k++) {
			((Node) nodes.get(((Integer) row.get(k)).intValue())).x = (right[k] + left[k]) / 2.0;
		}
	}

	/** y of each layer: one below the other, each as tall as its tallest node. */
	private void setLayerY(int[] layer) {
		int layers = 0;
		for (int v = 0; v < n; v++) {
			layers = Math.max(layers, layer[v] + 1);
		}
		double[] height = new double[layers];
		for (int v = 0; v < n; v++) {
			height[layer[v]] = Math.max(height[layer[v]], ((Node) nodes.get(v)).h);
		}
		double[] middle = new double[layers];
		double top = 0.0;
		for (int l = 0; l < layers; l++) {
			// Heights 20 and 40 with a layer distance of 60 give middles 10 and 100.
			middle[l] = top + height[l] / 2.0;
			top += height[l] + layerDistance;
		}
		for (int v = 0; v < n; v++) {
			((Node) nodes.get(v)).y = middle[layer[v]];
		}
	}
}
