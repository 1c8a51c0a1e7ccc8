package jp.garsaza.garuda.gadgets.reactome.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/***
 * help attach a cookie to the HTTP session so that, when we send in the
 * identifiers file, reactome knows to associate all it's subsequent requests with this same
 * set of identifiers (e.g. keeps the same filtering options on the analysis report)
 * 
 */
public class WebServiceHttpClient {

	/**
	 * Appended after every line, so the posted text ends with a newline and platform line endings
	 * become "\n".
	 */
	private static final String CR = "\n";

	// since all the methods in this class are static, there is no need to
	// instantiate this class

	// Manage Http Cookies
	private static CookieStore cookieStore = new BasicCookieStore();

	// Configure separated http context
	private static HttpContext httpContext = new BasicHttpContext();
	static {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	/**
	 * read lines (fetch) from file into string, then post to URL
	 * 
	 * @param urlString
	 *            -- where we will post identifiers to
	 * @param file
	 */
	public static String postFile(String urlString, File file) {

		// read lines
		String paramValue = "";
		// On a read error the content read so far, possibly empty, is still posted.
		try {

			InputStream in = new FileInputStream(file);
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));

			String line;

			while ((line = rd.readLine()) != null) {
				// The string is rebuilt on every line, so the cost grows quadratically with file
				// size.
				paramValue += line + CR;
			}
			rd.close();
			in.close();

		} catch (IOException e) {
			System.err.println("WebServiceHttpClient.postFile: WARNING - problem reading lines from stream");
			e.printStackTrace(System.err);
		}

		String response = post(urlString, "QUERY", paramValue);
		return response;
	}

	public static String post(String urlString, String paramName, String paramValue) {
		String result = "";

		try {
			// Lowers the HTTP library's logging to errors before each request to hide its wire
			// logging.
			Logger.getLogger("org.apache.http").setLevel(Level.ERROR);

			// A new client is made per call; only the shared context keeps state between calls.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlString);

			final List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

			nvps.add(new BasicNameValuePair(paramName, paramValue));
			httppost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response = httpclient.execute(httppost, httpContext);
			final int statusCode = response.getStatusLine().getStatusCode();

			// Only 200 returns a body; any other status or failure yields "" and not null, so
			// callers cannot tell an empty reply from an error.
			if (statusCode == HttpStatus.SC_OK) {

				final HttpEntity entity = response.getEntity();

				if (entity != null) {
					result = EntityUtils.toString(entity);
				}

			} else {
				System.err.println("WebServiceHttpClient.post: WARNING - for URL: " + urlString
						+ ", error status is: " + statusCode + " (" + response.getStatusLine().getReasonPhrase() + ")");
			}
		} catch (Exception e) {
			System.err.println("WebServiceHttpClient.post: WARNING - could not read from input stream");
			e.printStackTrace(System.err);

		}
		return result;
	}

	/*
	 * Posts the file as a MIME multipart message
	 */
	public static String postFileMultipart(String urlString, File file) {
		String result = "";

		try {
			Logger.getLogger("org.apache.http").setLevel(Level.ERROR);
			
			HttpClient httpclient = new DefaultHttpClient();
			
			HttpPost httppost = new HttpPost(urlString);
			
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// The content type is guessed from the file name; unknown extensions (e.g. .genelist)
			// are sent as plain text.
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			FileBody bin = new FileBody(file, contentType != null ? contentType : "text/plain");
			reqEntity.addPart("file", bin);
			httppost.setEntity(reqEntity); 
			
			HttpResponse response = httpclient.execute(httppost, httpContext);
			final int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == HttpStatus.SC_OK) {
				
				final HttpEntity entity = response.getEntity();
				
				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
				
			} else {
				System.err.println("WebServiceHttpClient.post: WARNING - for URL: " + urlString
						+ ", error status is: " + statusCode + " (" + response.getStatusLine().getReasonPhrase() + ")");
			}
		} catch (Exception e) {
			System.err.println("WebServiceHttpClient.postFile3: WARNING - could not read from input stream");
			e.printStackTrace();
			
		}
		return result;
	}


	

	public static String get(String urlString) {
		String result = "";

		try {
			Logger.getLogger("org.apache.http").setLevel(Level.ERROR);

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(urlString);

			HttpResponse response = httpclient.execute(httpget, httpContext);
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity);
				}

			} else { // non 200 error for this request
				System.err.println("WebServiceHttpClient.get: WARNING - for URL: " + urlString
						+ ", error status is: " + statusCode + " (" + response.getStatusLine().getReasonPhrase() + ")");

			}

		} catch (Exception e) {
			System.err.println("WebServiceHttpClient.get: WARNING - could not read from input stream for URL: "
					+ urlString);
			// Stack traces are left out for URLs containing "ping", so that failed connection
			// checks stay quiet.
			if (urlString.indexOf("ping") < 0) { // don't report errors in connections when pinging
				e.printStackTrace(System.err);
			}
		}
		return result;
	}


}
