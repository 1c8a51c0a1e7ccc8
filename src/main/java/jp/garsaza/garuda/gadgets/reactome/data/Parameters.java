package jp.garsaza.garuda.gadgets.reactome.data;

import java.awt.Color;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.gui.MainView;
import jp.garsaza.garuda.platform.commons.FileFormat;

/** Stores the constants that are fixed and not likely to change during execution time */
public class Parameters {
	
	// auto-resolved URL (see method below: getReactomeWebsiteBaseUrl) 
	private static String reactomeWebsiteBaseUrl = null;
	
	// generic gadget ID across all versions of this gadget, 
	// don't ever change this
	public static final String SOFTWARE_ID = "YOUR_SOFTWARE_ID";
	
	// name of the gadget as it will be shown in Garuda Gadget installer
	public static final String SOFTWARE_NAME = "Reactome gadget, alpha release";
	
	// provider of the gadget as it will be shown in Garuda Gadget installer
	public static final String SOFTWARE_PROVIDER = "Example Provider";	
	
	// description of the gadget as it will be shown in Garuda Gadget installer
	public static final String SOFTWARE_DESCRIPTION = "Reactome is a database of curated pathways, covering a wide range of biological processes, including metabolism, many signalling pathways, detailed descriptions of disease states and much more.\nThis is an alpha release.\nKnown bugs: 1. max. number of lines allowed in input file is circa 2500; 2. SBML export does not work; 3. optional selection of reactions does not work; 4. row selection in table does not work.";  

	// background color of the gadget as it will be shown in the Garuda GUI
	public static final Color BACKGROUND_COLOR = new Color(0xADD8E6); // light blue
	
	// right panel's with in pixels
	public static final int RIGHT_PANEL_WIDTH = 180;
	
	// supported export formats
	public static final String EXPORT_FORMAT_EXCEL = "Excel"; 
	/**
	 * These labels are compared with the format chosen in the GUI, so changing the text changes
	 * what gets matched.
	 */
	public static final String EXPORT_FORMAT_SBML_CELL_DESIGNER = "SBML (CellDesigner)";
	public static final String EXPORT_FORMAT_SBML = "SBML";
	public static final String EXPORT_FORMAT_TSV = "TSV";
	public static final String EXPORT_FORMAT_CSV = "CSV";

	// export all or only selected reactions
	public static final String EXPORT_CONTENT_IDENTIFIERS_IN_REACTIONS = "Only export reactions containing your IDs";
	public static final String EXPORT_CONTENT_ALL_REACTIONS = "Export all selected reactions";

	// Reactome website base URLs
	private static final	String LOCAL_GWT_BASE_URL = "http://127.0.0.1:8888";
	/**
	 * Not in the resolution list below, so it is never probed.
	 */
	private static final String LOCAL_BASE_URL = "http://localhost:8080";
	private static final String REACTOMEDEV_BASE_URL = "http://staging1.example";
	private static final String REACTOME_BASE_URL = "http://www.reactome.org";
	private static final	String REACTOMERELEASE_BASE_URL = "http://staging2.example";
	private static final String REACTOMECURATOR_BASE_URL = "http://staging3.example";

	// list of Reactome website base URLs  for auto-resolving Reactome website URL
	private static final String[] REACTOME_WEBSITE_BASE_URLS = { 
		// Reactome website URLs
		REACTOME_BASE_URL,
		REACTOMEDEV_BASE_URL,
		REACTOMERELEASE_BASE_URL,
		REACTOMECURATOR_BASE_URL,	
	};
	
	/**
	 * System property naming a Reactome website base URL (e.g. "http://localhost:8095") that is
	 * probed before the list above.
	 */
	public static final String REACTOME_BASE_URL_PROPERTY = "reactome.baseUrl";

	// names of columns in the file exported back to Garuda
	public static final String REACTIONS_COLUMN_NAME = "MatchingReactions";
	public static final String PATHWAY_COLUMN_NAME = "Pathway";
	
	
	// below are utilities for getting basic information

	/** Gets the working Reactome website base URL 
	 * @return the first working base URL, or null if none is working
	 */
	public static String getReactomeWebsiteBaseUrl() {
		// The probe runs only until it succeeds: with no working URL the result stays null, so
		// every call probes all hosts again.
		if (reactomeWebsiteBaseUrl == null) {
			String configuredBaseUrl = System.getProperty(REACTOME_BASE_URL_PROPERTY);
			if (Parameters.isWorkingReactomeWebsiteBaseUrl(configuredBaseUrl)) {
				reactomeWebsiteBaseUrl = configuredBaseUrl;
				return reactomeWebsiteBaseUrl;
			}
			// Hosts are tried in array order, and the first one that responds wins.
			for (String baseUrl : REACTOME_WEBSITE_BASE_URLS) {
				if (Parameters.isWorkingReactomeWebsiteBaseUrl(baseUrl)) {
					reactomeWebsiteBaseUrl = baseUrl;
					break;
				}
			}
		}
		return reactomeWebsiteBaseUrl;
	}
	
	/** Gets the whether a Reactome website URL is working or not ;-) */
	private static boolean isWorkingReactomeWebsiteBaseUrl(String reactomeWebsiteBaseUrl) {
		boolean ok = false;
		if (reactomeWebsiteBaseUrl == null)
			return ok;
		if (reactomeWebsiteBaseUrl.isEmpty())
			return ok;
		
		try {
			// Runs a sample analysis request; the host counts as working only if the reply body
			// contains "summary".
			final String urlString = reactomeWebsiteBaseUrl + "/AnalysisService/identifier/ENSG00000065135";
			final String response = WebServiceHttpClient.get(urlString);
			if (response.indexOf("summary") < 0)
				return ok;
			ok = true;
		} catch (Exception e) {
			return ok;
		}
		return ok;
	}

	
	/** Get the list of categories that this gadget belongs to. 
	 * The category names must be the display names of categories defined in Garuda5 server
	 * @return the list of supported category names 
	 */
	public static List<String> getCategories() {
		List<String> categories = new ArrayList<String>();
		categories.add("Database");
		categories.add("Analytics");
		return categories;
	}
	
	
	/** Gets the root path of this gadget. 
	 *  @return returns the rooth path, or "." if the resource is not found
	 */
	public static String getRootPath() { 
		String rootPath = "."; // default
		// Looks up the classpath root relative to the MainView class; inside a jar this may be
		// null, in which case "." is used.
		final URL mainResource = MainView.class.getResource("/");
		if (mainResource == null) {
			System.err.println("Parameters.getRootPath: cant get resource /");
		} else {
			try {
				rootPath = mainResource.toURI().getPath();
			} catch (URISyntaxException e) {
				rootPath = mainResource.getPath();
			}
		}
		return rootPath;
	}

	/** Gets the RELATIVE path of the image directory in the JAR/WAR deployment file */
	public static String getRelativeImagesPath() {
		return "/images";
	}

	/** Gets the ABSOLUTE path of the images directory in the JAR deployment file */
	public static String getImagesPath() {
		final 	String rootPath = getRootPath();
		// Drops one trailing slash so that "/a/b/" + "/images" becomes "/a/b/images".
		final 	String trimmedPath = rootPath.replaceAll("/$", "");
		final String imagesPath = trimmedPath + getRelativeImagesPath();
		return imagesPath;
	}
	
	/** Get the ABSOLUTE path (in the JAR deployment file) of the gadget icon to display in the Garuda GUI and website 
	 * @return the path to the icon
	 */
	public static String getIconPath() {
		final String iconPath = getImagesPath() + "/ReactomeIcon.png";
		return iconPath;
	}

	
	/** List of input file types that the gadget supports. 
	 * These types are used to filter out and remove input file types that don't contain any gene identifiers.
	 * Set this variable to "*" to skip this filtering, or, simply, return empty list
	 */
	public static List<FileFormat> getInputFileTypes() {
		List<FileFormat> fileTypes = new ArrayList<FileFormat>();
		
		fileTypes.add(new FileFormat("xls", "xls"));
		fileTypes.add(new FileFormat("csv", "csv"));
		fileTypes.add(new FileFormat("tsv", "tsv"));
		fileTypes.add(new FileFormat("txt", "txt"));
		// The same "txt" format appears with several extensions, so a filter built from these
		// entries matches each extension separately.
		fileTypes.add(new FileFormat("txt", "genelist"));
		fileTypes.add(new FileFormat("txt", "time-series"));
		fileTypes.add(new FileFormat("txt", "ensembl"));
		fileTypes.add(new FileFormat("txt", "proteinlist"));
		
		return fileTypes;
	}

	/** List of output file types that the gadget supports. 
	 * This variable is for informational purpose only, just list all supported output types
	 */
	public static List<FileFormat> getOutputFileTypes() {
		List<FileFormat> fileTypes = new ArrayList<FileFormat>();

		fileTypes.add(new FileFormat("csv", "csv"));
		fileTypes.add(new FileFormat("tsv", "tsv"));
		fileTypes.add(new FileFormat("txt", "txt"));
		fileTypes.add(new FileFormat("xml", "sbml"));
		fileTypes.add(new FileFormat("xls", "xls"));

		return fileTypes;
	}

	/**
	 * Get ABSOLUTE paths of the list of screen-shots of this app. When this app
	 * is installed in a DIFFERENT machine, the Garuda Gadget CMS will build the
	 * screenshot URL in this way: "jar:" + <ABSOLUTE JAR or WAR path in
	 * installed in different machine> + "!" + <ThisMethod's return> 
	 * @see #getRootPath(), #getRelativeImagesPath()
	 * 
	 * @return the paths to the screenshots
	 */
	public static List<String> getScreenshots() {
		final String rootPath = getImagesPath();
		List<String> screenshots = new ArrayList<String>();
		screenshots.add(rootPath + "/Screen1.png");
		return screenshots;
	}

	/** Get the launch command of this app, for e.g. "java -jar myapp.jar" */
	public static String getLaunchCommand() {
		String rootPath = getRootPath();
		String os_name = System.getProperty("os.name").toLowerCase();
		String launchCommand = null;
		
		if (os_name.indexOf("mac") >= 0) {
			launchCommand = "open \"" + rootPath + "\"";
		} else if (os_name.indexOf("dos") >= 0 || os_name.indexOf("windows") >= 0) {
			// The first character is dropped because URL paths on Windows look like "/C:/x.jar"
			// and the command needs "C:/x.jar".
			launchCommand = "cmd /c start javaw.exe -jar \"" + rootPath.substring(1) + "\"" ;
		} else {
			launchCommand = "java -jar \"" + rootPath + "\"" ;
		}
		return launchCommand;
	}
}
