package jp.garsaza.sbml.autoLayout.y;

import java.util.List;

/**
 * Arranges the members of one group of a LayoutGraph.
 */
public interface Placer {

	/**
	 * Sets x and y (the centres) of every node in nodes. Each edge joins two of these nodes. A
	 * node marked placed comes with the position it had; the others with any values.
	 */
	public void place(List nodes, List edges);

}
