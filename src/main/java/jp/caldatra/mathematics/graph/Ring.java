/*
 * Holds an ordered cycle of vertices, where each vertex is linked to the one before and after it,
 * wrapping at the ends. construct checks that order against each vertex's edges and records, per
 * vertex, the remaining neighbours in linksList. The other methods add, read, iterate and test
 * membership, or mark every member as in a ring.
 */
package jp.caldatra.mathematics.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import jp.caldatra.util.ProgramersException;

/**
 * グラフのループを生成するクラス
 *
 */
public class Ring {
	private ArrayList vertices = null;
	/**
	 * One list per vertex, in ring order, of neighbours other than its ring predecessor and
	 * successor; filled only by construct.
	 */
	private ArrayList linksList = new ArrayList();
	
	public Ring() {
		vertices = new ArrayList();
	}
	
	public Ring(Collection c) {
		vertices = new ArrayList(c);
	}

	/**
	 * 表面Vertexだけあれば良い場合
	 * @param vs
	 */
	public void setVertices(List vs) {
		// Appends to any vertices already present rather than replacing them.
		ListIterator li = vs.listIterator(0);
		while (li.hasNext()) {
			vertices.add((Vertex) li.next());
		}
	}
	
	/**
	 * この場合，Vertexに対する表面リンクと裏面リンクが全て切れなければ動作しない
	 *
	 */
	public void construct() throws ProgramersException {
		ListIterator vli = vertices.listIterator(0);
		int listsize = vertices.size();
		while (vli.hasNext()) {
			// 前後のpointerとルートサーチの際に使うlistを準備
			int prev = (vli.previousIndex() + listsize) % listsize;
			Vertex vminus = (Vertex) vertices.get(prev);
			Vertex vnote = (Vertex) vli.next();
			int next = vli.nextIndex() % listsize;
			Vertex vplus = (Vertex) vertices.get(next);
			
			ListIterator eli = vnote.listIterator(0);
			boolean prevfound = false, 
				nextfound = false;
			// 表裏リンクを検索
			ArrayList links = new ArrayList();
			while (true) {
				if (! eli.hasNext()) {
					// Every vertex must be linked to both ring neighbours, or construct stops with
					// an exception and linksList is left partly filled.
					if (!(prevfound && nextfound)) throw 
						new ProgramersException(
							"Previous or next linked vertex not found.");
					break;
				}
				Vertex linked = ((Edge) eli.next()).getEndPoint();
				if (linked == vminus) {
					prevfound = true;
					continue;
				}
				if (linked == vplus) {
					nextfound = true;
					continue;
				}
				// プラスマイナスは見つけ終わった
				links.add(linked);
			}
			linksList.add(links);
		}
	}
	
	public void add(Vertex ver) {
		vertices.add(ver);
	}
	
	public Vertex get(int index) {
		return (Vertex) vertices.get(index);
	}
	
    public int size() {
    	if (vertices == null) return 0;
    	else return vertices.size();
    }
    
    public ListIterator listIterator(int pos) {
    	return vertices.listIterator(pos);
    }
    
    public void setVertexInRing() {
    	ListIterator li = vertices.listIterator(0);
    	while (li.hasNext()) {
    		((Vertex) li.next()).setInRing(true);
    	}
    }

    /**
     * Membership is by identity, not equals.
     */
    public boolean includes(Vertex v) {
    	ListIterator li = vertices.listIterator(0);
    	while (true) {
    		if (!li.hasNext()) return false;
    		if (v == (Vertex) li.next()) return true;
    	}
    }
}
