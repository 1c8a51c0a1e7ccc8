/*
 * Opens a PosMed keyword search for the name of the object selected in the given model frame,
 * passing the query prefix and the raw name to OpenURLThread on a new thread.
 */
package jp.garsaza.celldesigner.database;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class PosMed {
	public static void connectToPosMed(SBModelFrame currentSBFrame) {

		final String posMedURL =
			"http://omicspace.riken.jp/PosMed/search?type=search&keyword=";
		if (currentSBFrame != null) {
			String sbaseName = currentSBFrame.getSelectedObjectsName();
			if (sbaseName != "") {
				OpenURLThread ourlt =
					new OpenURLThread(
						"http://omicspace.riken.jp/PosMed/search?type=search&keyword=",
						sbaseName);
				// Started on its own thread, so this method returns right away.
				Thread t = new Thread(ourlt);
				t.start();
			}
		}
	}

}
