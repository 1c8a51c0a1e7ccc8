package jp.caldatra.mathematics.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import jp.caldatra.util.ProgramersException;

public abstract class Graph
{
    /** vertices.
     *  Standard programers don't access this vertices directly
     *  but through this class' public methods.
     */
    private ArrayList vertices = new ArrayList();

    /** numerical data of the graph. */
    protected int numberOfEdges = 0;

    /** connected flag. */
    private boolean connected = false;

	/** ArrayList which stores rings (LinkedList(s)). */
	protected ArrayList ringsList = new ArrayList();

    /**
     * An abstract method to add an Edge(s) to a Vertex.
     * This must be defined in a subclass of the class Graph.
     */
    public abstract void addEdge(Vertex v1, Vertex v2);

    /**
     * Initialise the graph for further use.
     */
    public void clear()
    {
        vertices.clear();
        numberOfEdges = 0;
        connected = false;
    }

    /**
     * Methods to create then add vertices.
     * These methods and addVertex() method serve to add vertices to Graph.
     */
    public void createVertex() { vertices.add( new Vertex() ); }
    public void createVertex(Object obj) { vertices.add( new Vertex(obj) ); }
    public void addVertex(Vertex v) {
        // Duplicates are refused, so a vertex appears at most once in the list.
        if (vertices.contains(v)) return;
        vertices.add(v);
    }

    /**
     * Vertices are added as they are; any other object is wrapped in a new Vertex. Always returns
     * true.
     */
    public boolean add(Object obj) {
        if (obj instanceof Vertex) {
            addVertex( ((Vertex) obj) );
        } else {
            createVertex(obj);
        }
        return true;    
    }

    /**
     * A method to get a particular reference to a vertex
     * regardless of the data the vertex contains.
     */
    public Vertex get(int index) { return (Vertex) vertices.get(index); }

    /**
     * Method to get a vertex by its id.
     */
    public Vertex getVertexByID(int id) throws ProgramersException {
        ListIterator li = vertices.listIterator(0);
        // If no id matches, v is left holding the last vertex; it stays null only for an empty
        // graph.
        Vertex v = null;
        while (li.hasNext()) {
            v = (Vertex) li.next();
            if (v.getID() == id) break;
        }
        if (v == null) throw new ProgramersException("No Vertex with the id exists");
        return v;
    }

	/**
	 * Marks the ring's vertices as in a ring before storing it.
	 */
	public void addRing(Ring r) {
		r.setVertexInRing();
		ringsList.add(r);
	}

    /**
     * A method to sort the Rings stored in the Graph
     * in the greater to smaller order.
     */
    public void sortRingsListGreater() {
        // An insertion sort: each ring is swapped backward while its predecessor is smaller, so
        // equal sizes keep their order.
        if (ringsList.size() < 2) return;

        ListIterator ili = ringsList.listIterator(0);
        while (ili.hasNext()) {
            int index = ili.nextIndex();
            Ring r = (Ring) ili.next();
            ListIterator jli = ringsList.listIterator(index);
            while (jli.hasPrevious()) {
                Ring s = (Ring) jli.previous();
                if (s.size() < r.size()) {
                    ringsList.set(index, s);
                    ringsList.set(index-1, r);
                    --index;
                } else break;
            }
        }
    }

    /**
     * A method to store graph data.
     */
	public void setGraphScales() throws ProgramersException
	{
		numberOfEdges = countNumberOfEdges();
	}

    /**
     * Counts only edges whose end vertex is in this graph, so an undirected edge stored on both
     * ends counts twice.
     */
    protected int countNumberOfEdges()
    {
        int nEdges = 0;
        ListIterator vli = vertices.listIterator(0);
        while (vli.hasNext()) {
            Vertex v = (Vertex) vli.next();
            ListIterator eli = v.listIterator(0);
            while (eli.hasNext()) {
                Vertex w = ( (Edge) eli.next() ).getEndPoint();
                if (vertices.contains(w)) ++nEdges;
            }
        }
        return nEdges;
    }

    /**
     * Methods to access directly the vertices for programers who understands
     * what they are doing is expereing processing of ArrayList<Vertex> typw.
     */
    public int size() { return vertices.size(); }
    public boolean contains(Vertex v) { return vertices.contains(v); }
    public ListIterator listIterator(int pos) { return vertices.listIterator(pos); }

    public int getNumberOfVertices() { return size(); }
	public int getNumberOfEdges() { return numberOfEdges; }
	public ArrayList getRingsList() { return ringsList; }

    /**
     * Methods to access the special flags of this graph.
     */
    public void setConnected() { connected = true; }
    public boolean isConnected() { return connected; }

    /**
     * Method to set tags sequentially starting from 0.
     */
    public void setVertexTagSequentially() {
        ListIterator vli = vertices.listIterator(0);
        int count = 0;
        while (vli.hasNext())
            ((Vertex) vli.next()).setTag(count++);
    }

    /**
     * A method to set the tags of all the vertices within the graph
     * by tag.
     */
    public void resetAllVertexTagsBy(int tag) {
        ListIterator vli = vertices.listIterator(0);
        while (vli.hasNext())
            ((Vertex) vli.next()).setTag(tag);
    }

    /**
     * A method to reset the traversed flags of the vertices within the graph.
     */
    public void resetVertexTraversed() {
        ListIterator vli = vertices.listIterator(0);
        while (vli.hasNext())
            ((Vertex) vli.next()).setTraversed(false);
    }

    /**
     * A method to reset the inRing flags of the vertices within the graph.
     */
    public void resetVertexInRing() {
        ListIterator vli = vertices.listIterator(0);
        while (vli.hasNext())
            ((Vertex) vli.next()).setInRing(false);
    }

    /**
     * @return the index reference of Vertex v, or -1 if v is not in the graph.
     */
    public int indexReferenceOf(Vertex v) {
        // The index is that of the last element returned, which is the matching vertex.
        ListIterator vli = vertices.listIterator(0);
        boolean found = false;
        while (vli.hasNext())
            if (vli.next() == v) {
                found = true;
                break;
            }
        if (!found) return -1;
        else return vli.previousIndex();
    }

	/**
	 * @return LinkedList of LinkedList whose elements are Vertex,
	 * each of which means shortest path for each vertex.
	 * @param source Vertex of origin of which to search shortest paths.
	 */
	public LinkedList getMinimumPaths(Vertex source)
	{
		// A breadth-first style Dijkstra with every edge of weight 1; MAX_INT marks an unreached
		// vertex.
		int MAX_INT = Integer.MAX_VALUE;
		int NOEXP = -1; // paths to non-exsistent vertices.
		boolean nolinked = true;

		boolean [] found = new boolean[ this.size() ];
		int [] distance  = new int[ found.length ];
		for (int i = 0; i < distance.length; i++) distance[i] = MAX_INT;
		LinkedList paths = new LinkedList();
		for (int i = 0; i < this.size(); i++) paths.add( new LinkedList() );

		for (ListIterator vli = vertices.listIterator(0);
			 vli.hasNext(); )
		{
			int index = vli.nextIndex();
			Vertex v = (Vertex) vli.next();
			// Neighbours of the source start at distance 1 and the source itself at 0 and already
			// found.
			if (source.isLinkedTo(v)) {
				distance[ index ] = 1;
				((LinkedList) paths.get(index)).add(source);
				nolinked = false;
			} else if (source == v) {
				distance[ index ] = 0;
				found[ index ] = true;
				((LinkedList) paths.get(index)).add(source);
			}
		}
		// A source with no outgoing edge returns only empty lists, and the source's own path is
		// one element.
		if (nolinked) return paths;
	
		for (int i = 0; i < this.size(); i++) {
			int mindist = MAX_INT;
			int findex  = NOEXP;
			// Scans every index for the unfound vertex with the smallest distance.
			for (int j = 0; true; j++) {
				if ( !found[j] && distance[j] < mindist ) {
					findex = j;
					mindist = distance[j];
				}
				if (j >= this.size() - 1) break;
			}
			// Stops when the rest cannot be reached from the source.
			if (mindist == MAX_INT) break;  // non-exsistent vertex found,
											// or no paths between specified source and other vertex.
			found[findex] = true;
			Vertex fv = (Vertex) vertices.get(findex);
			((LinkedList) paths.get(findex)).add(fv);
			for (ListIterator vli = vertices.listIterator(0);
				 vli.hasNext(); )
			{
				int index = vli.nextIndex();
				Vertex v = (Vertex) vli.next();
				if (!found[index] && fv.isLinkedTo(v) &&
                       mindist + 1 < distance[index]) {
					distance[index] = mindist + 1;
					// A shorter route copies the found vertex's path; v itself is appended when v
					// is later found.
					paths.set( index, new LinkedList( (LinkedList) paths.get(findex) ) );
				}
			} 
		}
		return paths;
	}
}
