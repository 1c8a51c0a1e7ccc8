/*
 * Opens an SGD locus lookup for the name of the object selected in the given model frame, on a new
 * thread.
 */
package jp.garsaza.celldesigner.database;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class SGD {

	public static void connectToSGD(SBModelFrame currentSBFrame) {
		final String sgdURL = "http://db.yeastgenome.org/cgi-bin/locus.pl?locus=";
		if (currentSBFrame != null) {
			String sbaseName = currentSBFrame.getSelectedObjectsName();
			if (sbaseName != "") {
				// The prefix and the name are passed separately; the name is not encoded here.
				OpenURLThread ourlt = new OpenURLThread(sgdURL, sbaseName);
				Thread t = new Thread(ourlt);
				t.start();
			}
		}
	}

}
