/*
 * Opens a DBGET or ligand page in a browser thread for the selected object's name. A name shaped
 * like a compound ID opens the compound entry, an EC number opens the enzyme entry, and anything
 * else runs a compound name search.
 */
package jp.garsaza.celldesigner.database;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.OpenURLThread;

public class DBGET {
	public static void connectToDBGET(SBModelFrame currentSBFrame) {
		final String ecURL = "http://www.genome.jp/dbget-bin/www_bget?ec:";
		final String compoundIDURL = "http://www.genome.jp/dbget-bin/www_bget?cpd:C";
		final String compoundNameURL = "http://www.genome.jp/ligand-bin/txtsearch.cgi?DATABASE=compound&column=name&query=";
		final String regexCc = "[Cc]:*\\s*(\\d+)";
		final String regexEc = "(EC|ec|Ec|eC)?:*\\s*(\\d+\\.\\d+\\.\\d+\\.\\d+)";
		final Pattern pcc = Pattern.compile(regexCc);
		final Pattern pec = Pattern.compile(regexEc);

		if (currentSBFrame != null) {
			String sbaseName = currentSBFrame.getSelectedObjectsName();
			if (sbaseName != "") {
				String dbgetURL;
				// matches requires the whole name to fit the pattern, then find reruns it to fill
				// the groups. For example, "C00031" gives group 1 "00031"; the compound base URL
				// already ends in cpd:C.
				if (sbaseName.matches(regexCc)) {
					Matcher m = pcc.matcher(sbaseName);
					m.find();
					sbaseName = m.group(1);
					dbgetURL = compoundIDURL;
				} else if (sbaseName.matches(regexEc)) {
					Matcher m = pec.matcher(sbaseName);
					m.find();
					sbaseName = m.group(2);
					dbgetURL = ecURL;
				} else {
					dbgetURL = compoundNameURL;
				}
				OpenURLThread ourlt = new OpenURLThread(dbgetURL, sbaseName);
				Thread t =  new Thread(ourlt);
				t.start();
			}
		}
	}
}
