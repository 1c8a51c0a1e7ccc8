/*
 * Prints a graph to standard output: for each vertex, its linked neighbours by ID or by tag, and
 * each stored ring with its member IDs.
 */
package jp.caldatra.mathematics.graph;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * グラフの情報表示
 *
 */
public class GraphInformationDisplay {

	public static void showVertexAndLinkedByID(Graph graph) {
	    System.out.println("--- Vertex Information (ID) ---");
	    ListIterator itV = graph.listIterator(0);
	    while (itV.hasNext()) {
	    	Vertex v = (Vertex) itV.next();
	    	System.out.print("Node: " + v.getID() + " linked to:");
	    	ListIterator itE = v.listIterator(0);
	    	while (itE.hasNext()) {
	    		System.out.print(
	    				" " + ((Edge) itE.next()).getEndPoint().getID());
	    		  
	    	}
	    	System.out.println();
	    }
	}

	/**
	 * Same layout as the ID listing but keyed on tags, which the caller may have set, for example
	 * to levels or sequence numbers.
	 */
	public static void showVertexAndLinkedByTag(Graph graph) {
	    System.out.println("--- Vertex Information (Tag) ---");
	    ListIterator itV = graph.listIterator(0);
	    while (itV.hasNext()) {
	    	Vertex v = (Vertex) itV.next();
	    	System.out.print("Node: " + v.getTag() + " linked to:");
	    	ListIterator itE = v.listIterator(0);
	    	while (itE.hasNext()) {
	    		System.out.print(
	    				" " + ((Edge) itE.next()).getEndPoint().getTag());
	    		  
	    	}
	    	System.out.println();
	    }
	}

	public static void showRings(Graph graph) {
	    System.out.println("--- Ring Information ---");
	    // Ring numbers printed are positions in the graph's ring list, starting at 0.
	    ArrayList rings = graph.getRingsList();
	    ListIterator li = rings.listIterator(0);
	    while (li.hasNext()) {
	    	int index = li.nextIndex();
	    	Ring r = (Ring) li.next();
	    	System.out.println("Ring: "+ index + " size= " + r.size());
	    	System.out.print("  members:");
	    	ListIterator rli = r.listIterator(0);
	    	while (rli.hasNext()) {
	    		System.out.print(" " + ((Vertex) rli.next()).getID());
	    	}
	    	System.out.println();
	    }
	}

}
