package jp.garsaza.garuda.gadgets.reactome.bus;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import jp.garsaza.garuda.gadgets.reactome.data.export.Export;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class enumerates all the events with their needed parameters for publishing/subscribing
 * 
 *
 */
@SuppressWarnings("serial") 
public class EventRegistryGuava {

	// general events used across controllers
	
	/** An event signaling that the init process has been completed. Data is not published */
	public static class Ready {}
	
	/** An event signaling that gadget needs to be stopped */
	public static class StopGadget {}

	/** An event to report status. Data is an instance of String */
	public static class ReportStatus {
		/**
		 * Message text as given by the poster; it may be null.
		 */
		public String v;
		public ReportStatus(String message) { this.v = message; }
	}

	/** An event to report warning. Data is an instance of String */
	public static class ReportWarning {
		public String v;
		public ReportWarning(String message) { this.v = message; }
	}

	/**An event to report error. Data is an instance of String */
	public static class ReportError {
		public String v;
		public ReportError(String message) { this.v = message; }
	}

	// events published by the GUI controller
	
	/** An event that an input file has been selected on this machine. Data is not published */
	public static class InputFileChosen {
		
	}
	
	/**
	 * Carries no data; only its type is meaningful to subscribers.
	 */
	public static class ChoosingInputFile {
		
	}

	/** An event that export results has been selected (i.e., a menu item 
	  * was clicked) and the table containing export results needs to be displayed. 
	  * Data is an instance of Table 
	  */
	public static class ResultsTableGenerated {
		/**
		 * Not copied, so subscribers share the same table instance as the poster.
		 */
		public Table r;
		public ResultsTableGenerated(Table table) {this.r = table;}
	}
	
	// events published by GUI and processed by the main manager
	
	/** An event to kill the analysis. Data is not published */
	public static class KillAnalysis {}

	/** An event to notify that the analysis was killed. Data is not published */
	public static class AnalysisKilled { };

	/** An event to notify that a data upload to the server is being initialized */
	public static class InitializingDataUploadToServer {}
	
	/** An event to initiate a downloading to local storage from Garuda. Data is an instance of the target file */
	public static class DownloadToOutputFile {
		/**
		 * Target file chosen for the download; not checked for existence here.
		 */
		public File f;
		public DownloadToOutputFile(File file) {this.f = file;} 
	}
	
	/** An event to notify that the downloading from Garuda has started. Data is not published */
	public static class DownloadInitated { }
	
	/** An event to notify that the downloading from Garuda has completed. Data is not published */
	public static class DownloadComplete { }

	/** An event notifies a subscriber that the target of export results has been selected. 
	 *  Data is not published
	 */
	public static class OutputFileChosen { }
	
	/** An event signaling that user has confirmed that he doesn't want to use an input file. Data is not published*/
	public static class NoInputFileChosen {}
	
	/** An event signaling that user has confirmed that he doesn't want to use an input file. Despite that,
	 * he clicked on the NOT share results button, but there are some current results. Data is not published
	 */
	public static class NoInputFileChosenButResultsPresent {}
	
	/** An event signaling that parsing (and processing) of Garuda results file has been completed and the resulting 
	 * JSON-data can be used.  
	 * Data is an instance of JSONObject. 
	 */
	public static class ResultsParsedIntoJson {
		/**
		 * Shared with every subscriber; all of them see changes made by any one.
		 */
		public JSONObject a;
		public ResultsParsedIntoJson(JSONObject json) {this.a = json;}
	}
	
	/**
	 * Event carrying the input file and an upload option string to be sent to the server.
	 */
	public static class UploadFromInputFile {
		public File f;
		public String o;
		
		public UploadFromInputFile(File file, String option) {
			this.f = file;
			this.o = option;
		}
	}
	
	/** An event signaling that the results can now be displayed. Data is not published */
	public static class ResultsRetrieved {}
	
	/**
	 * An event signalling that data uploading to the remote server has finished
	 */
	public static class SentLoadDataResponse {
		/**
		 * Boxed result of the upload; subscribers must allow for null as well as true and false.
		 */
		public Boolean r;
		public SentLoadDataResponse (Boolean result) {
			this.r = result;
		}
	}
	
	/**
	 * Event delivering the list of gadget names returned for a request.
	 */
	public static class SendGadgetNameList {
		public List<String> c;
		public SendGadgetNameList (List<String> names) {
			this.c = names;
		}
	}
	
	/** An event signaling that the fetch matching reactions is requested */
	public static class FetchMatchingReactions {
		/**
		 * Search term; the pathways list below narrows the search.
		 */
		public String t;
		public List<String> p;
		public FetchMatchingReactions(String term, List<String> pathways) {
			this.t = term;
			this.p = pathways;
		}
	}
	
	/** An event signaling that all the matching reactions for a term have been retrieved. Data is an instance of JSONArray */
	public static class MatchingReactionsReady {
		/**
		 * The term is echoed back so a subscriber can match the results to its request, since
		 * delivery is asynchronous.
		 */
		public String t;
		public JSONArray m;
		public MatchingReactionsReady(String term, JSONArray matches) {
			this.t = term;
			this.m = matches;
		}
	}
	
	/** An event signaling that the fetching of matching reactions has been completed */
	public static class MatchingReactionsComplete {}
	
	/** An event signaling that the fetching of of matching reactions has failed */
	public static class MatchingReactionsFailed {}
	
	/** An event signaling that export should be written to a file using CSV format. Data is an instance of String */
	public static class CsvResults {
		/**
		 * Input text to be converted; the CsvResultsReady content field holds the output.
		 */
		public String i;
		public CsvResults(String input) {this.i = input;}
	}
	
	/** An event signaling that export has been generated using CSV format. Data is an instance of String */
	public static class CsvResultsReady {
		public String a;
		public CsvResultsReady(String content) {this.a = content;}
	}

	/** An event signaling that export should be written to a file using TSV format. Data is an instance of String */
	public static class TsvResults {
		public String i;
		public TsvResults(String input) {this.i = input;}
	}
	
	/** An event signaling that export has been generated using TSV format. Data is an instance of String */
	public static class TsvResultsReady {
		public String a;
		public TsvResultsReady(String content) {this.a = content;}
	}

	/** An event signaling that export should be written to a file using Excel format */
	public static class XcelResults {
		public String i;
		public XcelResults(String input) {this.i = input;}
	}

	/** An event signaling that export has been generated using Excel format. Data is an instance of String */
	public static class XcelResultsReady {
		public String a;
		public XcelResultsReady(String content) {this.a = content;}
	}
	
	/** An event signaling that export should be written to a file using SBML format. Data is an instance of String */
	public static class SbmlResults {
		public String i;
		public SbmlResults(String input) {this.i = input;}
	}

	
	/** An event signaling that export has been generated using SBML format. Data is an instance of String */
	public static class SbmlResultsReady {
		public String a;
		public SbmlResultsReady(String content) {this.a = content;}
	}

	/** An event signaling that the results should be written to a file using CSV format. Data is an instance of File */
	public static class CsvToFile {
		public File f;
		public CsvToFile(File file) {this.f = file;}
	}

	/** An event signaling that the results should be written to a file using TSV format. Data is an instance of File */
	public static class TsvToFile {
		public File f;
		public TsvToFile(File file) {this.f = file;}
	}

	/** An event signaling that the results should be written to a file using Excel format. Data is an instance of File */
	public static class XcelToFile {
		public File f;
		public XcelToFile(File file) {this.f = file;}
	}

	/** An event signaling that the results should be written to a file using SBML format. Data is an instance of File */
	public static class SbmlToFile {
		public File f;
		public SbmlToFile(File file) {this.f = file;}
	}

	// events published by GUI and processed by the Garuda manager
	
	/** An event to send data to other gadgets in the same workflow. Data is an instance of Export */
	public static class SendToGaruda {
		/**
		 * Export payload handed to subscribers as is, not copied.
		 */
		public Export e;
		public SendToGaruda(Export export) {this.e = export;}
	}

	/** An event to write export data to a file in the local storage. Data is an instance of Export */
	public static class WriteToFile {
		public Export e;
		public WriteToFile(Export export) {this.e = export;}
	}

	/**
	 * Event delivering the top-level window that dialogs are shown on.
	 */
	public static class ParentFrameReady {
		public JFrame f;
		public ParentFrameReady(JFrame frame) {this.f = frame;}
	}

	/**
	 * An event signaling that a Garuda gadget has been selected.
	 * Data is a String (the gadget)
	 */
	public static class GarudaGadgetSelected {
		public String g;
		public GarudaGadgetSelected(String gadget) {this.g = gadget;}
	}

	/**
	 * An event to request the list of gadget names that are supporting a particular
	 * functionality from Garuda. Data is a type and an extra String
	 */
	public static class RequestForGarudaGadgets {
		/**
		 * Type of functionality requested; the extra string is passed along with it unchanged.
		 */
		public String t;
		public String e;
		public RequestForGarudaGadgets(String type, String extra) {
			this.t = type;
			this.e = extra;
		}
	}
	
	/** An event to request the user chosen selected file */
	public static class RequestSelectedFile {}
	
	/** An event to request the user chosen selected export format */
	public static class RequestSelectedExportFormat {}
	
	/** An event to request the user chosen selected export reactions display format */
	public static class RequestSelectedExportReactions {}
	
	/** An event to forwards the selected export format from the GUI */
	public static class SelectedExportFormat {
		public String s;
		public SelectedExportFormat(String format) {this.s = format;}
	}
	
	/** An event to forwards the selected export reactions display option from the GUI */
	public static class SelectedExportReactions {
		public String s;
		public SelectedExportReactions(String selection) {this.s = selection;}
	}
	
	/** An event to forwards the selected file to be sent to a Garuda gadget */
	public static class SendFileToGaruda {
		/**
		 * Name of the gadget that the file is to be sent to.
		 */
		public String g;
		public File f;
		public SendFileToGaruda(String gadget, File file) {
			this.g = gadget;
			this.f = file;
		}
	}
	
	/**
	 * Signals that a send to Garuda has finished; it carries no data.
	 */
	public static class GarudaExportComplete { }

	/** An event to requests all the selection of all rows shown in the results table */
	public static class SelectAllResultsTableRows { }
	
	/** An event to requests all the selection of all rows shown in the results table to be removed */
	public static class DeselectAllResultsTableRows { }

	/** An event indicating that streaming has been completed. Data is an instance of File */
	public static class ResultsStreamingComplete {
		/**
		 * The file the results were streamed into.
		 */
		public File f;
		public ResultsStreamingComplete(File file) {this.f = file;}
	}

}
