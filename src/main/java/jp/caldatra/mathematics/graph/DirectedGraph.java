package jp.caldatra.mathematics.graph;

public class DirectedGraph extends Graph
{
    /**
     * Adds a directed edge from v1 to v2; self loops are ignored.
     */
	public void addEdge(Vertex v1, Vertex v2) {
        // Both vertices must already belong to the graph, or nothing is added.
        if (!super.contains(v1) || !super.contains(v2)) {
            System.err.println("At least one vertex not in the Graph");
            return;
        }
        if (v1 == v2) return;
        v1.addEdge(v2);
    }
}
