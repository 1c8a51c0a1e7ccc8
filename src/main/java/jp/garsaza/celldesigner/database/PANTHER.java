package jp.garsaza.celldesigner.database;

/**
 * One pathway of the pantherdb.org pathway list: its name and the URL of the page that holds
 * its SBML.
 */
public class PANTHER {
	private String name;
	private String url;

	/**
	 * Both values are stored as given.
	 */
	public PANTHER(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
