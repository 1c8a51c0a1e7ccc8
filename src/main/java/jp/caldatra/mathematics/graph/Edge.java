/*
 * Records an edge by its end vertex only; the vertex whose list holds the edge is its start.
 */
package jp.caldatra.mathematics.graph;

public class Edge
{
    private Vertex endPoint;

    private Edge() { }
    protected Edge(Vertex ver) {
        endPoint = ver;
    }

    public Vertex getEndPoint() { return endPoint; }
}
