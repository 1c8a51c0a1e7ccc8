/*
 * Opens the Wikipedia article named by the selected object's name on a new thread. Nothing happens
 * when there is no frame or the name is empty.
 */
package jp.garsaza.celldesigner.database;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class GeneWiki {
	private final String url = "http://en.wikipedia.org/wiki/";
	
	public void connect(SBModelFrame currentSBFrame) {
		String term = getSearchTerm(currentSBFrame);
		if (term == null || term.length() == 0) {
			return;
		}
		(new Thread(new OpenURLThread(url, term))).start();
	}

	private String getSearchTerm(SBModelFrame currentSBFrame) {
		if (currentSBFrame == null) return null;
		return currentSBFrame.getSelectedObjectsName();
	}
}
