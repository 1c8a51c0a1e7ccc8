/*
 * Contract for mapping an index pair or a point (x, y) to a GLinkedLine, and for supplying a
 * default index.
 */
package jp.caldatra.graphics.draw;

public abstract interface GLinkedLineIndexPossesive
{

	public abstract GLinkedLine getLine(GLinkedLineIndex ci);

	public abstract GLinkedLineIndex getLineIndex(double x, double y);
	
	public abstract GLinkedLineIndex getDefaultLineIndex();
}
