package jp.garsaza.celldesigner.database;

/**
 * One model of the BioModels.net listing: ID, name, description page URL and publication URL
 * scraped from the listing page, plus the publication details filled in later from the citation
 * record.
 */
public class BioModel {
	private String id;
	private String name;
	private String url;
	private String pubUrl;

	private String title;
	private String year;
	private String journal;
	private String abstractText;
	private String authors;
	private String volume;
	private String issue;

	/**
	 * Only the listing values are set here. Publication fields stay null until their setters run.
	 */
	public BioModel(String id, String name, String url, String pubUrl) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.pubUrl = pubUrl;
	}

	public String getId() {return id;}
	public String getName() {return name;}
	public String getUrl() {return url;}
	public String getPubUrl() {return pubUrl;}

	/**
	 * The SBML file of the model is published under its ID in the download folder.
	 */
	public String getDownloadUrl() {
		// An ID X gives URL_DOWNLOAD followed by X.xml.
		return BioModels.URL_DOWNLOAD + id + ".xml";
	}

	/**
	 * null until the publication details have been filled in.
	 */
	public String getTitle() {return title;}
	/**
	 * Like the title, these stay null until filled in.
	 */
	public String getYear() {return year;}
	public String getJournal() {return journal;}
	public String getAuthors() {return authors;}
	public String getVolume() {return volume;}
	public String getIssue() {return issue;}

	public void setTitle(String title) {this.title = title;}
	public void setYear(String year) {this.year = year;}
	public void setJournal(String journal) {this.journal = journal;}
	public void setAbstractText(String abstractText) {this.abstractText = abstractText;}
	public void setAuthors(String authors) {this.authors = authors;}
	public void setVolume(String volume) {this.volume = volume;}
	public void setIssue(String issue) {this.issue = issue;}
}
