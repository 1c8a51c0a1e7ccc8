/*
 * Declares the one method a found service object is called through.
 */
package jp.garsaza.sbw;

public interface Analysis {
	public void doAnalysis(String currentDocumentXML);
}
