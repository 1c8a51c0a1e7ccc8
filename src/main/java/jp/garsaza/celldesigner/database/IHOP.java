/*
 * Builds an iHOP search address from the name of the object selected in the given model frame and
 * opens it on a new thread; nothing happens when the frame is null.
 */
package jp.garsaza.celldesigner.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class IHOP {

	public static void connectToiHOP(SBModelFrame currentSBFrame) {

		final String iHOPURL1 = "http://www.ihop-net.org/UniPub/iHOP/?search=";
		final String iHOPURL2 = "&field=all&ncbi_tax_id=0";
		if (currentSBFrame != null) {
			String sbaseName = currentSBFrame.getSelectedObjectsName();
			if (sbaseName != "") {
				String iHOPURL = "";
				// URLEncoder turns spaces into plus signs and reserved characters into percent
				// escapes, so "Ras GTPase" becomes "Ras+GTPase" between the two fixed parts.
				try {
					iHOPURL =
						iHOPURL1
							+ URLEncoder.encode(sbaseName, "UTF-8")
							+ iHOPURL2;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				OpenURLThread ourlt = new OpenURLThread(iHOPURL);
				Thread t = new Thread(ourlt);
				t.start();
			}
		}
	}

}
