/*
 * Command-line test of the graph package. It reads a network file, builds an UndirectedGraph from
 * it and prints a histogram of edge start vertices. It then splits the graph into connected
 * subgraphs and prints shortest paths from the first vertex. Finally it runs ring recognition on
 * the first subgraph and prints the rings found. Reads and parse errors in each step print the
 * exception and exit with status 1.
 */
package jp.caldatra.mathematics.graph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import jp.caldatra.statistics.Histogram;
import jp.caldatra.util.DebugPrinter;

/**
 * グラフクラスのパッケージテスト
 *
 */
public class Graph_test {
    public static void main(String args[]) {

		for (int i = 0; i < args.length; i++) {
		    System.out.println(args[i]);
		}

		// Exactly one argument is expected: the path of the network file.
		if (args.length != 1) {
		    System.out.println("The Number of Argument should be 1!");
		    System.exit(1);
		}

		DebugPrinter.setStreams("cfe");
		// Level 2 matches the level that GraphAnalyzer and the other graph classes log at, so
		// their trace output appears.
		DebugPrinter.setLevel(2);

		File openFile = new File(args[0]);
		if (!openFile.exists()) {
		    System.out.println("The file specified by the input does not exist");
		    System.exit(1);
		}

		BufferedReader breader;
		String str;
		try {
		    breader = new BufferedReader(new FileReader(openFile));

		    // throw away lines before nodelist
		    try {
		    	// The first three lines of the file are headers and are ignored.
		    	breader.readLine();
		    	breader.readLine();
		    	breader.readLine();
		    } catch (Exception e) {System.err.println(e); System.exit(1);};

		    // read # of nodes/links
		    StringTokenizer st = new StringTokenizer("");
		    int nNodes=0;
		    int nEdges=0;
		    try {
		    	// The fourth line holds the vertex count and then the edge count, separated by
		    	// whitespace.
		    	str=breader.readLine();
		    	st = new StringTokenizer(str);
		    	nNodes=Integer.parseInt(st.nextToken());
		    	nEdges=Integer.parseInt(st.nextToken());
		    } catch (Exception e) {System.err.println(e); System.exit(1);};
    
		    System.out.println("# of nodes: "+nNodes);
		    System.out.println("# of edges: "+nEdges);

		    // add vertices
		    UndirectedGraph digraph = new UndirectedGraph();
		    for (int i=0; i<nNodes; i++) {
		    	try {
		    		// One line per vertex is read only to skip it; each vertex is created blank.
		    		str=breader.readLine();
		    	} catch (Exception e) {System.err.println(e); System.exit(1);};
		    	digraph.addVertex (new Vertex());
		    }

		    // build the network
		    Histogram hg = new Histogram();
		    for (int i=0; i<nEdges; i++){
		    	try {
		    		str=breader.readLine();
		    		st = new StringTokenizer(str);
		    	} catch (Exception e) {System.err.println(e); System.exit(1);};
		    	// Edge endpoints in the file are 1-based. Subtracting one matches Vertex ids,
		    	// which a static counter hands out from 0 in creation order.
		    	int start=Integer.parseInt(st.nextToken()) - 1;
		    	int end=Integer.parseInt(st.nextToken()) - 1;
		    	System.out.println(i+" : "+start+" "+end);
		    	Vertex v1 = (Vertex) digraph.getVertexByID(start);
		    	Vertex v2 = (Vertex) digraph.getVertexByID(end);
		    	try {
		    		digraph.addEdge(v1, v2);
		    	} catch (Exception e) {System.err.println(e);System.exit(1);};
		    	// Only the start vertex is counted, so the frequencies are how often each vertex
		    	// opens an edge line.
		    	hg.add((Object) v1);
		    }
		    System.out.println("Histogram test");
		    Object [] o = hg.getElements();
		    int [] freq = hg.getFrequency();
		    for (int i=0; i<o.length; i++){
		    	System.out.println( ((Vertex) o[i]).getID()+" "+freq[i]);
		    }
		    System.out.println("mode");
		    o=hg.getMode();
		    for (int i=0; i<o.length; i++){
		    	System.out.print( ((Vertex) o[i]).getID()+" ");
		    }
		    System.out.println();

		    System.out.println("# of stored vertices: "+digraph.size());

		    GraphInformationDisplay.showVertexAndLinkedByID(digraph);
		    digraph.toConnectedSubgraphs();
		    int sub=digraph.getNumberOfSubgraphs();
		    System.out.println("# of subgraphs: "+sub);
		    for (int i=0; i<sub; i++){
		    	System.out.println("Subgraph : " + i);
		    	GraphInformationDisplay.showVertexAndLinkedByTag(
		    			(Graph) digraph.getConnectedSubgraph(i));
		    }

		    // path test
		    Vertex v = digraph.get(0);
		    LinkedList path=digraph.getMinimumPaths(v);
		    ListIterator li=path.listIterator(0);
		    while (li.hasNext()) {
		    	int index = li.nextIndex();
		    	// Index and vertex positions are shifted back by one to the file's 1-based
		    	// numbering.
		    	System.out.print("Vertex : "+(index + 1) + " route ");
		    	LinkedList alist=(LinkedList) li.next();
		    	ListIterator ali=alist.listIterator(0);
		    	while (ali.hasNext()) {
		    		Vertex w = (Vertex) ali.next();
		    		System.out.print( (digraph.indexReferenceOf(w) + 1) + " ");
		    	}
		    	System.out.println();
		    }

		    // ブラックボックス
		    System.out.println("Ring Search");
		    UndirectedGraph g = (UndirectedGraph) digraph.getConnectedSubgraph(0);
		    GraphAnalyzer ga = new GraphAnalyzer();
		    System.out.println("Before search");
		    try {
		    	// ringRecognize is static; an exception is printed, and the rings found so far are
		    	// still shown below.
		    	ga.ringRecognize(g);
		    } catch (Exception e) {System.err.println(e); e.printStackTrace();}
		    System.out.println("After search");
		    GraphInformationDisplay.showRings(g);
		    System.out.println("After show");

		} catch (Exception e) {
		    // Any exception that reaches here prints under this label, including a number format
		    // error from the edge lines.
		    System.err.println("FileNotFoundException: \""+e+"\"");
		    System.exit(1);
		}
	}
}
