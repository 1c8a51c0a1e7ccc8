/*
 * Opens a Genome Network Platform gene keyword search for the selected object's name on a browser
 * thread. The name is URL-encoded as UTF-8 and placed between the search prefix and the session
 * suffix, so for example "p53 gene" becomes keyword=p53+gene.
 */
package jp.garsaza.celldesigner.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class GenomeNetworkPlatform {
	
	public static void connectToGenomeNetworkPlatform(SBModelFrame currentSBFrame) {
		final String GenomeNetURL1 = "http://genomenetwork.nig.ac.jp/public/sys/gnppub/SearchBar.do?submitName=doSearchBar&searchField=SearchGene&keyword=";
		final String GenomeNetURL2 = "&;jsessionid=SESSION_ID_PLACEHOLDER";

		if (currentSBFrame != null) {
			String sbaseName = currentSBFrame.getSelectedObjectsName();
			if (sbaseName != "") {
				String genomeNetURL = "";
				try {
					genomeNetURL = GenomeNetURL1 + URLEncoder.encode(sbaseName, "UTF-8") + GenomeNetURL2;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				OpenURLThread ourlt = new OpenURLThread(genomeNetURL);
				Thread t =  new Thread(ourlt);
				t.start();
			}
		}
	}
}
