package jp.caldatra.mathematics.graph;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * class for vertex of graph model
 * 
 */
public class Vertex {
	private LinkedList edges = new LinkedList(); // list of edges
	private static int baseid = 0;

	/**
	 *
	 * intrinsic ID
	 */
	private int id;
	
	/**
	 * the object that is regarded as node
	 * 
	 */
	private Object obj = new Object();

	/**
	 *
	 * if tag is assigned, this label is also used as identification. 
	 * if graph is built appropriately, the tag should be unique.
	 */
	private int tag = 0;
	
	/**
	 *used in the analysis like ring finding, when the examination for the node is done
	 */
	private boolean traversed = false;
	
	/**
	 *truly in the ring
	 */
	private boolean inRing = false;
	
	public Vertex() {
		// IDs come from a static counter shared by all vertices, so they are unique within the
		// process and not thread-safe.
		id = baseid++;
	}

	public Vertex(Object objin) {
		id = baseid++;
		obj = objin;
	}

	/**
	 * connects the new edge;
	 * if vertex is already linked, the registration is canceled.
	 *
	 * @param ver vertex which will be joined with 'this'.
	 */
	public void addEdge(Vertex ver) {
		boolean found = false;
		ListIterator eli = edges.listIterator(0);
		while (eli.hasNext()) {
			if (ver == ((Edge) eli.next()).getEndPoint()) {
				found = true;
				break;
			}
		}
		// Duplicate links to the same vertex, compared by identity, are ignored, so each neighbour
		// appears at most once.
		if (! found) edges.add(new Edge(ver));
	}


    /**
	 * @param ver vertex removed
	 */
	public void removeEdge(Vertex ver) {
		ListIterator eli = edges.listIterator(0);
		while (eli.hasNext()) {
			if (ver == ((Edge) eli.next()).getEndPoint()) {
				// Only the first matching edge is removed; addEdge keeps neighbours unique, so
				// this removes the link.
				eli.remove();
				break;
			}
		}
	}

	public void clearEdge() {
		edges.clear();
	}

	public int getID() {
		return id;
	}


	/**
	 * set optional tag for identification
	 *
	 * @param tag - the tag
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}


	/**
	 * if tag is used for identification, the tag can be accessed as ID
	 *
	 * @return - the tag
	 */
	public int getTag() {
		return tag;
	}


	/**
	 * @param traversed - the state of tag traversed
	 */
	public void setTraversed(boolean traversed) {
		this.traversed = traversed;
	}


	/**
	 *simple setTraversed(true)
	 */
	public void traversed() {
		traversed = true;
	}


	/**
	 * @return whether the vertex has been already examined?
	 */
	public boolean isTraversed() {
		return traversed;
	}

	/**
	 * @param inRing - the state of tag inRing
	 */
	public void setInRing(boolean inRing) {
		this.inRing = inRing;
	}
	
	/**
	 * @return whether the vertex is in the ring?
	 */
	public boolean isInRing() {
		return inRing;
	}
    
    /**
	 * @return number of linked vertex
	 */
	public int getNumberOfLinkedVertex() {
		return edges.size();
	}

    /**
	 * check whether this vertex links other vertex
	 *
	 * @param v the vertex
	 * @return the truth of this vertex links the vertex specified
	 */
	public boolean isLinkedTo(Vertex v) {
		boolean linked = false;
		ListIterator li = edges.listIterator(0);
		while (li.hasNext()) {
			Vertex w = ((Edge) li.next()).getEndPoint();
			if (w == v) {
				linked = true;
				break;
			}
		}
		return linked;
	}


	/**
	 * @param pos - position of list iterator
	 * @return edges list iterator
	 */
	public ListIterator listIterator(int pos) {
		return edges.listIterator(pos);
	}

}
