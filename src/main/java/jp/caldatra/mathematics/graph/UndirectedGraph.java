package jp.caldatra.mathematics.graph;

import java.util.ArrayList;
import java.util.ListIterator;

import jp.caldatra.util.ProgramersException;
import jp.caldatra.util.Queue;

/**
 * graph model as object
 * 
 */

public class UndirectedGraph extends Graph {
	/* presumed as directed graph but has reciprocal links*/
	private ArrayList connectedSubgraphs = new ArrayList();

	/**
	 * Logically undirected graph
	 * 	  
	 *
	 * @param v1 terminal vertex
	 * @param v2 terminal vertex
	 * @see Graph#addEdge(Vertex, Vertex)
	 */
	@Override
	public void addEdge(Vertex v1, Vertex v2) {
		// Edges are stored as two directed links, one in each direction; a pair with a vertex
		// outside this graph is only reported, not added.
		if (super.contains(v1) && super.contains(v2)) {
			if (v1 == v2) return; // self-loop is forbidden
			v1.addEdge(v2);
			v2.addEdge(v1);
		}
		else 
			System.err.println("At least one vertex not in the Graph");      

	}

	/**
	 * the graph as directed graph is converted to the collection of connected subgraphs
	 *
	 */
	public void toConnectedSubgraphs() {
		// Breadth-first traversal from each vertex not yet traversed; each traversal collects one
		// connected component.
		Queue qu = new Queue();
	    // reset traverse information
	    resetVertexTraversed();

	    // node からlink先のnodeをキューで順に捜査して，とりあえず未来にいく
	    ListIterator itVertex = listIterator(0);
	    while (itVertex.hasNext()) {
	    	Vertex v = (Vertex) itVertex.next();
	    	if (!v.isTraversed()) {
	    		UndirectedGraph subg = new UndirectedGraph();
	    		qu.append(v); // 一プラス
	    		while (!qu.isEmpty()) {
	    			Vertex w = (Vertex) qu.serve(); // 一マイナス
	    			// A vertex can be queued more than once before it is served, so the check here
	    			// skips repeats.
	    			if (!w.isTraversed()) {
	    				w.traversed();
	    				subg.addVertex(w);
	    				ListIterator itEdge = w.listIterator(0);
	    				while (itEdge.hasNext()) {
	    					Edge e = (Edge) itEdge.next();
	    					Vertex x = e.getEndPoint();
	                        // リンクした先がまだ未見であれば，見付け．
	                        if (!x.isTraversed() && super.contains(x)) {
	                            qu.append(x);  // 一プラス
	                        }
	    				}
	    			}
	    		}
	            
	            // connectedSubgraphs に加える
	            // convert to Graph を経由せず，直接代入する
	    		subg.setConnected();
	    		try {
	    			subg.setGraphScales(); // includes setNumberOfEdges
	    		} catch (Exception e) {
	                GraphInformationDisplay.showVertexAndLinkedByID(subg);
	    		}
	    		// Tags are renumbered within each subgraph, so the caller's tags on these vertices
	    		// are replaced.
	    		subg.setVertexTagSequentially();
	    		connectedSubgraphs.add(subg);
	    	}
	    }
	}


	/**
	 * the connected subgraphs in the collection 
	 * is arranged to be the size in descending order from 0;
	 *
	 */
	public void sortSubgraphsGreater() {
		if (connectedSubgraphs.size() < 2) return;

	    // Insertion sort from largest to smallest; the ">=" break keeps equal-sized subgraphs in
	    // their original order.
	    ListIterator ili = connectedSubgraphs.listIterator(1);
	    while (ili.hasNext()) {
	    	int index = ili.nextIndex();
	    	UndirectedGraph ug = (UndirectedGraph) ili.next(); // to be inserted
	    	ListIterator jli = connectedSubgraphs.listIterator(index);
	    	while (jli.hasPrevious()) {
	    		UndirectedGraph vg = (UndirectedGraph) jli.previous();
	    		if (vg.size() >= ug.size()) break;
	    		connectedSubgraphs.set(index, vg);
	     		connectedSubgraphs.set(index - 1, ug);
	    		index--;
	    	}
	    }
	}

	/**
	 * @return number of connected subgraphs 
	 */
	public int getNumberOfSubgraphs() {
		return connectedSubgraphs.size();
	}

	public Graph getConnectedSubgraph(int i) {
		return (Graph) connectedSubgraphs.get(i);
	}

    /**
     * This might not be used
     * @return connected subgraphs collection
     */
	public UndirectedGraph[] getConnectedSubgraphs() {
		return (UndirectedGraph[]) connectedSubgraphs.toArray(new UndirectedGraph[0]);
	}

    /**
     * in undirected graph, 
     * numberOfEdges has a half value of scales
     */
	@Override
	public void setGraphScales() throws ProgramersException {
		int count = super.countNumberOfEdges();
		// Every undirected edge is counted twice, so an odd count means a link with no reverse.
		if (count % 2 != 0) 
			throw new ProgramersException("The number of directed links of undirected graph is not even : "+count);
		numberOfEdges = count / 2;
	}

}
