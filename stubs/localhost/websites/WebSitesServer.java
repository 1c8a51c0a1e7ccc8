/*
 * Stand-in for the web sites that the Database menu and the update check read over HTTP:
 * BioModels.net (model list page, SBML download) and CiteXplore (citation XML) on www.ebi.ac.uk,
 * pantherdb.org (pathway list, pathway page with the SBML inside) and the update server
 * (version file). It is run as the JVM's HTTP proxy (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=<port>), so every request arrives with its whole URL and is answered from the
 * data folder shipped beside this class:
 *   data/biomodels/<BIOMD id>.xml   SBML models listed and downloaded as BioModels.net models
 *   data/citations/<pubmed id>.properties   citation records, served as CiteXplore XML
 *   data/panther/<accession>.xml    SBML pathways listed and served as pantherdb.org pathways
 *   data/updates/<file>             files of the update server (version.txt)
 * Pages are built on each request from that folder; an unknown id or URL gets 404.
 */
package localhost.websites;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebSitesServer implements HttpHandler {
	static final String HOST_EBI = "www.ebi.ac.uk";
	static final String HOST_PANTHER = "www.pantherdb.org";
	static final String HOST_UPDATES = "updates.example";

	static final String PATH_MODEL_LIST = "/compneur-srv/biomodels-main/publ-models.do";
	static final String PATH_MODEL_DOWNLOAD = "/compneur-srv/biomodels/models-main/publ/";
	static final String PATH_CITATION_XML = "/citexplore/viewXML.do";
	static final String URL_CITATION = "http://www.ebi.ac.uk/citexplore/citationDetails.do?externalId=";
	static final String PATH_PATHWAY_LIST = "/pathway/pathwayList.jsp";
	static final String PATH_PATHWAY = "/pathway/pathwayDiagram.jsp";

	private static final String NS_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String NS_BQMODEL = "http://biomodels.net/model-qualifiers/";

	private final File dataDir;

	public WebSitesServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Starts the server on the loopback interface; port 0 takes a free port
	 * (server.getAddress().getPort()).
	 */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new WebSitesServer(dataDir));
		server.start();
		return server;
	}

	/**
	 * The data folder shipped beside this class (copied with the classes by the build).
	 */
	public static File defaultDataDir() {
		URL url = WebSitesServer.class.getResource("data");
		if (url == null || !"file".equals(url.getProtocol())) {
			return new File("stubs/localhost/websites/data");
		}
		try {
			return new File(url.toURI());
		} catch (Exception e) {
			return new File(url.getPath());
		}
	}

	/** args: port [data folder] */
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: WebSitesServer <port> [data folder]");
			System.exit(2);
		}
		File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
		HttpServer server = start(Integer.parseInt(args[0]), dir);
		System.out.println("Web sites stand-in on localhost:" + server.getAddress().getPort()
				+ " (data " + dir.getAbsolutePath() + ")");
		System.out.println("Use it as HTTP proxy: -Dhttp.proxyHost=localhost -Dhttp.proxyPort="
				+ server.getAddress().getPort());
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') >= 0) {
					host = host.substring(0, host.indexOf(':'));
				}
			}
			String path = uri.getPath() == null ? "" : uri.getPath();
			String query = uri.getRawQuery();
			// Only GET is answered. Any other method, HEAD included, gets 404, though HTTP
			// requires a general-purpose server to answer HEAD as it does GET.
			if (!"GET".equals(ex.getRequestMethod()) || host == null) {
				send(ex, 404, "text/plain", "Not found");
			} else if (host.equals(HOST_EBI)) {
				handleEbi(ex, path, query);
			} else if (host.equals(HOST_PANTHER)) {
				handlePanther(ex, path, query);
			} else if (host.equals(HOST_UPDATES)) {
				handleUpdates(ex, path);
			} else {
				send(ex, 404, "text/plain", "Unknown host " + host);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void handleEbi(HttpExchange ex, String path, String query) throws Exception {
		if (path.equals(PATH_MODEL_LIST)) {
			send(ex, 200, "text/html; charset=UTF-8", modelListPage());
		} else if (path.startsWith(PATH_MODEL_DOWNLOAD) && path.endsWith(".xml")) {
			String id = path.substring(PATH_MODEL_DOWNLOAD.length(), path.length() - 4);
			File f = dataFile("biomodels", id, "BIOMD\\d+", ".xml");
			if (f == null) {
				send(ex, 404, "text/plain", "No model " + id);
			} else {
				send(ex, 200, "application/xml; charset=UTF-8", read(f));
			}
		} else if (path.equals(PATH_CITATION_XML)) {
			String id = param(query, "externalId");
			File f = "MED".equals(param(query, "dataSource")) ? dataFile("citations", id, "\\d+", ".properties") : null;
			if (f == null) {
				send(ex, 404, "text/plain", "No citation " + id);
			} else {
				send(ex, 200, "text/xml; charset=UTF-8", citationXml(id, f));
			}
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private void handlePanther(HttpExchange ex, String path, String query) throws Exception {
		if (path.equals(PATH_PATHWAY_LIST)) {
			send(ex, 200, "text/html; charset=UTF-8", pathwayListPage());
		} else if (path.equals(PATH_PATHWAY)) {
			String acc = param(query, "catAccession");
			File f = dataFile("panther", acc, "P\\d+", ".xml");
			if (f == null) {
				send(ex, 404, "text/plain", "No pathway " + acc);
			} else {
				send(ex, 200, "text/html; charset=UTF-8", pathwayPage(acc, f));
			}
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private void handleUpdates(HttpExchange ex, String path) throws IOException {
		String name = path.startsWith("/") ? path.substring(1) : path;
		File f = dataFile("updates", name, "[A-Za-z0-9._-]+", "");
		if (f == null) {
			send(ex, 404, "text/plain", "Not found");
		} else {
			send(ex, 200, "text/plain; charset=UTF-8", read(f));
		}
	}

	/**
	 * The list page: one table row per model of data/biomodels, in the line layout the listing
	 * had: the ID link, the name cell and the publication link each on a line of their own.
	 */
	String modelListPage() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>\n<head><title>BioModels Database - Curated models</title></head>\n<body>\n");
		sb.append("<table id=\"models\">\n<tr><th>ID</th><th>Name</th><th>Publication</th></tr>\n");
		for (File f : files("biomodels", ".xml")) {
			String id = baseName(f, ".xml");
			Element model = model(f);
			String pub = publicationUrl(f);
			String pubText = pub.startsWith(URL_CITATION) ? pub.substring(URL_CITATION.length()).replaceFirst("&.*", "") : pub;
			sb.append("<tr>\n");
			sb.append("<td><a href=\"models-main.do?mid=").append(id).append("\">").append(id).append("</a></td>\n");
			sb.append("<td class=\"name\">").append(escape(modelName(model))).append("</td>\n");
			sb.append("<td><a href=\"").append(escape(pub)).append("\">").append(escape(pubText)).append("</a></td>\n");
			sb.append("</tr>\n");
		}
		sb.append("</table>\n</body>\n</html>\n");
		return sb.toString();
	}

	/**
	 * The pathway list: the rows sit between the pathway data markers, the name in a link whose
	 * script call ends with "');\">", the pathway page in an unquoted "View" link.
	 */
	String pathwayListPage() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>\n<head><title>PANTHER Pathways</title></head>\n<body>\n<table>\n");
		sb.append("<!--Begin Pathway Data-->\n");
		for (File f : files("panther", ".xml")) {
			String acc = baseName(f, ".xml");
			sb.append("<tr><td><a href=\"#\" onclick=\"javascript:showPathway('").append(acc).append("');\">")
				.append(escape(modelName(model(f)))).append("</a></td>")
				.append("<td><a href=").append(PATH_PATHWAY).append("?catAccession=").append(acc)
				.append(">View</a></td></tr>\n");
		}
		sb.append("<!--End Pathway Data-->\n");
		sb.append("</table>\n</body>\n</html>\n");
		return sb.toString();
	}

	/**
	 * The pathway page: the SBML file as it is, between the SBML markers.
	 */
	String pathwayPage(String acc, File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>\n<head><title>").append(escape(modelName(model(f)))).append(" (").append(acc)
			.append(")</title></head>\n<body>\n");
		sb.append("<!-- Begin SBML file -->\n");
		sb.append(read(f).trim()).append("\n");
		sb.append("<!-- End SBML file-->\n");
		sb.append("</body>\n</html>\n");
		return sb.toString();
	}

	/**
	 * A MEDLINE citation record built from the record's properties.
	 */
	String citationXml(String pmid, File f) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		try {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		// Only volume, issue, year, journal, title, abstract and authors are written, so elements
		// that a real MEDLINE record carries, such as Pagination, are absent.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResultList>\n<MedlineCitation>\n");
		sb.append("<PMID>").append(escape(pmid)).append("</PMID>\n<Article>\n<Journal>\n<JournalIssue>\n");
		element(sb, "Volume", p.getProperty("volume"));
		element(sb, "Issue", p.getProperty("issue"));
		sb.append("<PubDate>");
		element(sb, "Year", p.getProperty("year"));
		sb.append("</PubDate>\n</JournalIssue>\n");
		element(sb, "Title", p.getProperty("journal"));
		sb.append("</Journal>\n");
		element(sb, "ArticleTitle", p.getProperty("title"));
		if (p.getProperty("abstract") != null) {
			sb.append("<Abstract>");
			element(sb, "AbstractText", p.getProperty("abstract"));
			sb.append("</Abstract>\n");
		}
		sb.append("<AuthorList>\n");
		String authors = p.getProperty("authors", "");
		for (String a : authors.split(";")) {
			a = a.trim();
			if (a.length() == 0) {
				continue;
			}
			int sp = a.lastIndexOf(' ');
			sb.append("<Author>");
			element(sb, "LastName", sp < 0 ? a : a.substring(0, sp));
			if (sp >= 0) {
				element(sb, "Initials", a.substring(sp + 1));
			}
			sb.append("</Author>\n");
		}
		sb.append("</AuthorList>\n</Article>\n</MedlineCitation>\n</ResultList>\n");
		return sb.toString();
	}

	/**
	 * The publication link of a model from its bqmodel:isDescribedBy reference: a pubmed id gives
	 * the CiteXplore record, a doi the doi resolver; none gives "".
	 */
	String publicationUrl(File f) throws Exception {
		Document doc = parse(f);
		NodeList described = doc.getElementsByTagNameNS(NS_BQMODEL, "isDescribedBy");
		for (int i = 0; i < described.getLength(); i++) {
			NodeList lis = ((Element) described.item(i)).getElementsByTagNameNS(NS_RDF, "li");
			for (int j = 0; j < lis.getLength(); j++) {
				String res = ((Element) lis.item(j)).getAttributeNS(NS_RDF, "resource");
				String pmid = after(res, "urn:miriam:pubmed:", "identifiers.org/pubmed/");
				if (pmid != null) {
					return URL_CITATION + pmid + "&dataSource=MED";
				}
				String doi = after(res, "urn:miriam:doi:", "identifiers.org/doi/");
				if (doi != null) {
					return "http://dx.doi.org/" + doi;
				}
			}
		}
		return "";
	}

	private static String after(String s, String prefix1, String prefix2) {
		int i = s.indexOf(prefix1);
		if (i >= 0) {
			return s.substring(i + prefix1.length());
		}
		i = s.indexOf(prefix2);
		return i >= 0 ? s.substring(i + prefix2.length()) : null;
	}

	private Element model(File f) throws Exception {
		NodeList l = parse(f).getElementsByTagNameNS("*", "model");
		if (l.getLength() == 0) {
			throw new IOException("No model in " + f);
		}
		return (Element) l.item(0);
	}

	private static String modelName(Element model) {
		String name = model.getAttribute("name");
		return name.length() > 0 ? name : model.getAttribute("id");
	}

	private static Document parse(File f) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder().parse(f);
	}

	/**
	 * The file named id+suffix in the data subfolder, or null when the id is not of the given
	 * form or no such file exists.
	 */
	private File dataFile(String folder, String id, String idPattern, String suffix) {
		if (id == null || !id.matches(idPattern)) {
			return null;
		}
		File f = new File(new File(dataDir, folder), id + suffix);
		return f.isFile() ? f : null;
	}

	private List<File> files(String folder, final String suffix) {
		File[] fs = new File(dataDir, folder).listFiles();
		List<File> rtn = new ArrayList<File>();
		if (fs != null) {
			Arrays.sort(fs);
			for (File f : fs) {
				if (f.isFile() && f.getName().endsWith(suffix)) {
					rtn.add(f);
				}
			}
		}
		return rtn;
	}

	private static String baseName(File f, String suffix) {
		return f.getName().substring(0, f.getName().length() - suffix.length());
	}

	private static String param(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0 && kv.substring(0, eq).equals(name)) {
				return java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void element(StringBuilder sb, String tag, String text) {
		if (text != null) {
			sb.append('<').append(tag).append('>').append(escape(text)).append("</").append(tag).append(">\n");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
