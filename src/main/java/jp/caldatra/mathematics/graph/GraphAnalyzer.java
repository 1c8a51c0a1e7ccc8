/*
 * Finds rings (cycles) in a connected undirected graph with a level-by-level breadth-first search
 * from the graph's first vertex, storing each ring on the graph through addRing. ringRecognize
 * borrows each vertex's tag as its search level (-1 while unseen) and its traversed flag to mean
 * "already expanded". It saves the tags first and writes them back when the search completes. The
 * vertices of each level go into their own UndirectedGraph, kept in a list indexed by level.
 * findPathUpTree walks that list backward through a ListIterator to join two vertices through
 * their ancestors, recursing one level up whenever no joining path is found.
 */
package jp.caldatra.mathematics.graph;

import java.util.LinkedList;
import java.util.ListIterator;

import jp.caldatra.util.DebugPrinter;
import jp.caldatra.util.ProgramersException;

/**
 * グラフネットワークのループを探索する
 *
 */
public class GraphAnalyzer {

	/**
	 * ring recognition
	 * algorithm from graph theory
	 *
	 */
	public static boolean ringRecognize(UndirectedGraph graph) throws ProgramersException{
		
		if (!graph.isConnected()) 
			       throw new ProgramersException("This method is for connected diagrams");

		int nEdge = graph.getNumberOfEdges();		/* edge size */
	    int nVertex = graph.getNumberOfVertices();  /* vertex size */
	    // Euler's formula F = 2 - V + E for a connected planar graph. For example, 6 vertices and
	    // 7 edges give 3, while a tree of 5 vertices and 4 edges gives 1: only the outer face, so
	    // there is no ring.
	    int maxFace = 2 + nEdge - nVertex;  /* possible maximum faces */

	    DebugPrinter.println(2, nEdge + " edges");
	    DebugPrinter.println(2, nVertex + " vertices");
	    DebugPrinter.println(2, "possible maximum faces = " + maxFace);

	    /* check number of faces which is invalid */
	    if (maxFace < 1) {
	    	// A value below 1 means fewer than V - 1 edges, which a connected graph cannot have.
	    	throw new ProgramersException("Face index is wrong: " + maxFace);
	    }
	    
	    /* if face is one, no check */
	    if (maxFace == 1) return true;

	    /*
	       * Vertex tag認識用にカブっているため，一時保存
	       **/
	    int[] originalTags = new int[graph.size()];
	    // Tags are saved by list position because the search overwrites every tag with a level.
	    ListIterator gli = graph.listIterator(0);
	    while (gli.hasNext()) {
	    	int index = gli.nextIndex();
	    	originalTags[index] = ((Vertex) gli.next()).getTag();
	    }
	    
	    final int NOEXP = -1;

	    /*
	       * 初期化
	       **/
	    graph.resetAllVertexTagsBy(NOEXP);
	    // Traversed flags left from an earlier run would make vertices look already expanded.
	    graph.resetVertexTraversed();
    
	    /*
	       * Breadth-first search
	       *
	       * サーチされるのを待っている（未見だが，頂点リストにある）
	       * ③　　現在のレベル
	       * ┃
	       * ○○○○   ②　通過済みだが周辺をサーチしていない
	       * ｜◎　｜
	       * ○｜◎○   ①　周辺をサーチ中
	       * ┃｜｜｜
	       * ○○○○   ④まだ存在すら見ていない
	       * 　 ｜｜｜
	       * 　 ○○○   ⑤無関係な場所
	       *
	       * 周辺というのはレベル差が1のもの
	       * レベルが同一のVertexにリンクしている場合には，ループが存在する
	       * 但し，見えていない（未探索の）vertexがあるかも知れないので，求められるのは，
	       * 同一レベル内のループのみ．
	       * この方法では，ループを見付けた時点ではそれが単一のものか不明
	       * 単一であるかを調べるし，かつ複数のループから1つのループを切り離すためには，
	       * いずれかのvertexからのみそのvertexがtraversedであるとみなし，さらにこれと
	       * 同一レベルのvertexが既にできているリストに含まれること（接していること）を
	       * 求められる．
	       * これを最小にするという思想は；
	       * ・最も単純なループであること
	       * ・これを含むより大きなループを考えない様にすること
	       * に該当すると思う．
	       **/

	    int level = 0;
	    boolean nextExist = true;
	    // Element i is the UndirectedGraph of vertices at level i; the list grows by one each
	    // pass.
	    LinkedList vsInLevel = new LinkedList();
	    Graph vs = null;

	    // The first vertex is the root, at level 0.
	    Vertex v = graph.get(0);
	    v.setTag(level);
	    DebugPrinter.println(2, "Vertex : " + v.getID());
	    Graph vsnext = new UndirectedGraph();
	    vsnext.addVertex(v);

	    // Each pass expands the set for the current level; the loop ends after a pass that found
	    // no unseen neighbour.
	    do {
	    	DebugPrinter.println(2, "Loop: " + level);
	    	vsInLevel.add(vsnext);
	    	vs = (Graph) vsInLevel.get(level);
	    	vsnext = new UndirectedGraph();
	    	nextExist = false;

	    	ListIterator vsli = vs.listIterator(0);
	    	while (vsli.hasNext()) {
	    		Vertex w = (Vertex) vsli.next();
	    		DebugPrinter.println(2, "In while loop, Vertex: " + w.getID());
	    		// A vertex is marked before its neighbours are scanned. So a same-level neighbour
	    		// that is still unmarked lies later in this level's list, and each same-level edge
	    		// yields at most one ring.
	    		w.traversed();
	    		int wlevel = w.getTag();
	    		if (wlevel != level) 
	    			throw new ProgramersException("Inconsistency in level set in RecognizeRing()");

	    		ListIterator wli = w.listIterator(0);
	    		while (wli.hasNext()) {
	    			Vertex x = ((Edge) wli.next()).getEndPoint();
	    			int xlevel = x.getTag();

	    			/* ④対象外 */
	    			if ((xlevel == NOEXP || xlevel == level || xlevel == level + 1) && 
	    					!graph.contains(x)) {
						// This break ends the scan of all of w's remaining edges, not just this
						// neighbour.
						break;
	    			}

	    			/* ④ → ② */
	    			else if (xlevel == NOEXP) {
	    				// Tagging on first discovery makes later links to x fall into the level +
	    				// 1 branch instead.
	    				x.setTag(level + 1);
	    				vsnext.addVertex(x);
	    				nextExist = true;
	    			}

	    			/* ① → ② 後ろ向きリンク→ループ */
	    			else if (xlevel == level) {
	    				// 未だループと認識されていなければ処理
	    				if (! x.isTraversed()) {
	    					// The iterator starts at index level, so its previous() returns the
	    					// set one level up.
	    					ListIterator li = vsInLevel.listIterator(level);
	    					LinkedList path = findPathUpTree(w, x, li);
	    					DebugPrinter.println(2,
                                    "Ring found, size=" + path.size());
	    					graph.addRing(new Ring(path));
	    				}
	    			}

	    			/* ① → ③  前向きリンク→枝
	                                              */
	    			else if (xlevel == level + 1) {

	    				// (w - u) のリスト; u はxから到達する; ①で認識されているVertex
	    				LinkedList minpathlist = vs.getMinimumPaths(w);

	    				// (x - y) のリスト; y はwから到達されている; ①で認識
	    				ListIterator xli = x.listIterator(0);
	    				LinkedList minpath = new LinkedList();
	    				int minpathsize = Integer.MAX_VALUE;

	    				// ①に於けるwまでのパスを決める
	    				while (xli.hasNext()) {
	    					// For each neighbour y of x that has already been expanded, the
	    					// shortest path in minpathlist ending at y is kept. Paths of size 1 or
	    					// less are skipped.
	    					Vertex y = ((Edge) xli.next()).getEndPoint();
	    					if (y.isTraversed() && graph.contains(y)) {
	    						// すなわちループが含まれてしまっている
	    						ListIterator mpli = minpathlist.listIterator();
	    						while (mpli.hasNext()) {
	    							LinkedList path = (LinkedList) mpli.next();
	    							int pathsize = path.size();
	    							if (pathsize > 1 &&  // existence condition
	    									(Vertex) path.get(pathsize - 1) == y && 
	    									pathsize < minpathsize)  {
	    								minpathsize = pathsize;
	    								minpath = path;
	    							}
	    						}
	    					}
	    				}

	    				// そこで適切なものがないということは，ループはここで見付からない
	    				// ここでの枝はw‐yの直接枝であるということ
	    				// ではなぜ個の処理ができるかというと，xはyにリンクしているが
	    				// y以外へもリンクをはっている
	    				if (minpathsize == Integer.MAX_VALUE) {
	    					// Fallback: take an expanded neighbour y of x other than w and join w
	    					// to it through their ancestors. If none matches, y is left as the
	    					// last neighbour scanned.
	    					xli = x.listIterator(0);
	    					Vertex y = new Vertex();
	    					while (xli.hasNext()) {
	    						y = ((Edge) xli.next()).getEndPoint();
	    						if (y.isTraversed() && y != w && graph.contains(y)) {
	    							break;
	    						}
	    					}
	    					ListIterator li = vsInLevel.listIterator(level);
	    					minpath = findPathUpTree(w, y, li);
	    				}

	    				// ループ定義を閉じさせる
	    				minpath.add(x);
	    				DebugPrinter.println(2, 
                                                "Ring found, size=" + minpath.size());
	    				// x has just been appended, so the ring runs from w through y and closes
	    				// at x.
	    				graph.addRing(new Ring(minpath));
	    			}
	    		}
	    	}
	    	level++;
	    } while (nextExist);
	    
	    /*
	     * Vertex tagを戻す
	     **/
	    gli = graph.listIterator(0);
	    while (gli.hasNext()) {
	    	int index = gli.nextIndex();
	    	((Vertex) gli.next()).setTag(originalTags[index]);
	    }
	    
	    // Both returns give true; the actual result is the rings added to the graph.
	    return true;
	}

	/**
	 * Joins w and x, which lie one level below the set that li's previous() returns, by finding
	 * the shortest path in that set between a neighbour of w and a neighbour of x. It then
	 * brackets that path with w and x.
	 */
	private static LinkedList findPathUpTree(Vertex w, Vertex x, ListIterator li) throws ProgramersException {
		// 根まで探索して，最小経路を求める

		if (!li.hasPrevious()) throw new ProgramersException("No path found.");
		// level is the index, and so the tag, of the set one above w and x.
		int level = li.previousIndex();
		Graph graph = (Graph) li.previous();

		// ①に於けるwのパスを決める
		LinkedList minpath = new LinkedList();
		int minpathsize = Integer.MAX_VALUE;
		ListIterator wli = w.listIterator(0);
		while (wli.hasNext()) {
			Vertex wup = ((Edge) wli.next()).getEndPoint();
			if (wup.getTag() == level && graph.contains(wup)) {
				LinkedList paths = graph.getMinimumPaths(wup);

				ListIterator xli = x.listIterator(0);
				while (xli.hasNext()) {
					Vertex xup = ((Edge) xli.next()).getEndPoint();
                                                      if ((xup.getTag() == level) && graph.contains(xup)) {
						ListIterator pathsli = paths.listIterator(0);
						while (pathsli.hasNext()) {
							LinkedList pa = (LinkedList) pathsli.next();
							int pasize = pa.size();
							// A path qualifies only if it ends at xup; the shortest one wins.
							if (pasize > 0 &&
									(Vertex) pa.get(pasize - 1) == xup &&
									pasize < minpathsize){
								minpathsize = pasize;
								minpath = pa;
							}
						}
					}
				}
			}
		}

		// もう一段掘る
		if (minpath.size() == 0) {
			// No joining path exists at this level, so the first parent of w and the first parent
			// of x are taken, and the search recurses. li has already stepped back, so the
			// recursion looks one more level up; when nothing is left above, it throws.
			wli = w.listIterator(0);
			Vertex wup = new Vertex();
			while (wli.hasNext()) {
				wup = ((Edge) wli.next()).getEndPoint();
				if (wup.getTag() == level && graph.contains(wup))
					break;
			}
			wli = x.listIterator(0);
			Vertex xup = new Vertex();
			while (wli.hasNext()) {
				xup = ((Edge) wli.next()).getEndPoint();
				if (xup.getTag() == level && graph.contains(xup))
					break;
			}
			minpath = findPathUpTree(wup, xup, li);
		}
		// Example: if w's parent a and x's parent b are joined by a path ending at b, say [a, c,
		// b], the result is [w, a, c, b, x].
		minpath.addFirst(w);
		minpath.addLast(x);
		return minpath;
	}

}
