/*
 * Fetches the BioModels.net published-model listing, parses it into BioModel entries and shows
 * them in a dialog where the user can import one as SBML or open its description or reference page
 * in a browser. The listing is fetched only when the static shared list is empty, so later dialogs
 * reuse it. Calls run in order: init runs createDialog, which fetches if needed and builds the
 * table and buttons, then shows either the dialog or an error message. Run as a thread, the class
 * fetches XML citation records for entries whose reference points at CiteXplore, and the table
 * tooltips show those details. Static flags record whether the dialog is open, whether that thread
 * is running and whether it has finished; postProcess and the window-closed listener clear the
 * open flag and refresh the main window's menu.
 */
package jp.garsaza.celldesigner.database;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.util.ColumnResizer;
import jp.garsaza.celldesigner.util.OpenURLThread;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class BioModels extends JDialog implements ActionListener, Runnable {
	private static final long serialVersionUID = -7742256768378019681L;
	public static final String URL_DOWNLOAD = "http://www.ebi.ac.uk/compneur-srv/biomodels/models-main/publ/";
	private final String URL = "http://www.ebi.ac.uk/compneur-srv/biomodels-main/publ-models.do?cmd=MODELS:ALL#models";
	private final String URL_BASE = "http://www.ebi.ac.uk/compneur-srv/biomodels-main/";
	private final String URL_CITEXPLORE = "http://www.ebi.ac.uk/citexplore/";
	private final String TITLE = "BioModels.net";

	/**
	 * Static, so every instance shares these flags.
	 */
	private static boolean isDialogOpened = false;
	private static boolean isThreadRunning = false;
	private static boolean isPubInfoFilled = false;
	public static void setDialogOpenStatus(boolean f) {isDialogOpened = f;}
	public static boolean isDialogOpened() {return isDialogOpened;}

	/**
	 * Static and filled once by parseXHTML. The table model, tooltip and selection listener all
	 * index it by row number, so table rows follow list order.
	 */
	private static Vector bioModelsList;
	private TableModel dataModel;
	private JTable table;
	private JButton btnImport ;
	private JButton btnDesc;
	private JButton btnRef;
	private JButton btnCancel ;
	/**
	 * Set by the selection listener and read by actionPerformed. Clearing the selection does not
	 * reset it, but it does disable the buttons that use it.
	 */
	public BioModel selectedModel;

	private MyFileManager fileManager;
	private MainWindow mainWindow;

	public BioModels(MyFileManager fm, MainWindow mw) {
		super(mw);
		this.addWindowListener(
				new WindowAdapter() {
					// Runs after dispose, so closing by Import, Cancel or the window frame all end
					// with the open flag cleared and the menu refreshed.
					public void windowClosed(WindowEvent e) {
						setDialogOpenStatus(false);
						mainWindow.changeBioModelsMenuEnability();
					}
				}	
		);
		this.setTitle(TITLE); 
		// The list is created only when null, so models parsed by an earlier dialog survive into
		// new instances.
		if (bioModelsList == null) {bioModelsList = new Vector();}
		fileManager = fm;
		mainWindow = mw;
		this.toFront();
	}
	
	public List getBioModelsList() {return bioModelsList;}

	public void init(JFrame frame) {
		// On failure no window is shown and windowClosed never fires, so postProcess must reset
		// the open flag and menu here.
		if (createDialog()) {showDialog(frame);}
		else {showErrorDialog(frame); postProcess();}
	}

	private void createTableModel() {
		dataModel = new AbstractTableModel() {
			String[] columnNames = { "ID", "Name" };

			public String getColumnName(int column) {
				if (columnNames[column] != null) {
					return columnNames[column];
				} else {return "";}
			}

			public int getRowCount() {
				return bioModelsList.size();
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			// Column 0 is the model id and column 1 is the name; any other column yields null.
			public Object getValueAt(int row, int col) {
				BioModel bm = (BioModel)bioModelsList.elementAt(row);
				if (col == 0) {
					return bm.getId();
				} else if (col == 1) {
					return bm.getName();
				}
				return null;
			}
		};
	}

	private void createTable() {
		createTableModel();
		table = new JTable(dataModel) {
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				BioModel m = (BioModel)bioModelsList.elementAt(row);
				String rtn = "Please select model and click [Import]";
				// The title is non-null only after publication details have been copied in, for
				// example by addPublicationInfo from the background run. Until then the tooltip
				// shows only the usage hint.
				if (m.getTitle() != null) {
					rtn = "<html><b>Title: </b>" + m.getTitle() +"<br>"
					+ "<b>Authors: </b>" + m.getAuthors() + "<br>"
					+ "<b>Journal: </b><i>" + m.getJournal() +"</i><br>"
					+ "<b>Volume: </b>" + m.getVolume() + "(" + m.getIssue() +")<br>" + "<b>Year: </b>" + m.getYear() + "</html>";
				}
				return rtn;
			}
		};
		// With single selection, getMinSelectionIndex in the listener is the one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				// Clearing the selection disables the three model buttons; selecting a row sets
				// selectedModel and enables them again.
				if (lsm.isSelectionEmpty()) {
					btnDesc.setEnabled(false);
					btnImport.setEnabled(false);
					btnRef.setEnabled(false);

				} else {
					int selectedRow = lsm.getMinSelectionIndex(); 
					selectedModel = (BioModel)bioModelsList.elementAt(selectedRow);
					btnDesc.setEnabled(true);
					btnImport.setEnabled(true);
					btnRef.setEnabled(true);
				}
			}
		});
		JScrollPane scrollpane = new JScrollPane(table);
		JPanel panelSc = new JPanel();
		panelSc.add(scrollpane);
		getContentPane().add(panelSc, BorderLayout.CENTER);
	}

	private void createButtons() {
		Box boxBtn = new Box(BoxLayout.X_AXIS);
		btnImport = new JButton("Import");
		btnImport.addActionListener(this);
		btnImport.setToolTipText("Import model from BioModels.net");
		btnImport.setDefaultCapable(true);
		btnDesc = new JButton("Description");
		btnDesc.addActionListener(this);
		btnDesc.setToolTipText("Open model description (on web browser)");
		btnRef = new JButton("Reference");
		btnRef.addActionListener(this);
		btnRef.setToolTipText("Open model reference publication (on web browser)");
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(this);
		boxBtn.add(btnDesc);
		boxBtn.add(btnRef);
		boxBtn.add(Box.createHorizontalGlue());
		boxBtn.add(btnImport);
		boxBtn.add(btnCancel);
		getContentPane().add(boxBtn, BorderLayout.SOUTH);
	}

	/**
	 * Import downloads the file and closes the dialog. Description and Reference start a new
	 * thread per click, so the event thread is not held while the browser opens. Cancel closes
	 * without importing.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btnImport && selectedModel != null) {
			importBioModelsFile(selectedModel);
			postProcess();
			dispose();
		} else if (ev.getSource() == btnDesc && selectedModel != null) {
			OpenURLThread ourlt = new OpenURLThread(selectedModel.getUrl());
			Thread t = new Thread(ourlt);
			t.start();
		} else if (ev.getSource() == btnRef && selectedModel != null) {
			OpenURLThread ourlt = new OpenURLThread(selectedModel.getPubUrl());
			Thread t = new Thread(ourlt);
			t.start();
		} else if (ev.getSource() == btnCancel) {
			postProcess();
			dispose();
		}
	}
	
	/**
	 * Reads the whole download as UTF-8, joins the lines with newlines and hands the text and the
	 * model id to the file manager. On IOException the trace is printed and nothing is opened.
	 * Both paths stop the progress bar.
	 */
	private void importBioModelsFile(BioModel bm) {
		MainWindow.startProgressBarTask("Downloading SBML");	
		try {
			URL url = new URL(bm.getDownloadUrl());
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"));
			StringBuffer sbuf = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sbuf.append(line);
				sbuf.append("\n");
			}
			br.close();
			MainWindow.stopProgressBarTask();	
			fileManager.getOpenCommand(sbuf, bm.getId());
			mainWindow.changeCPMenuEnability();
			sbuf = null;
		} catch (IOException e) {
			e.printStackTrace();
			MainWindow.stopProgressBarTask();
		}
	}

	public boolean createDialog() {
		// The network is contacted only while the shared list is empty. If the fetch fails, false
		// is returned before any table or button is built.
		if (bioModelsList.size() == 0) {
			if (!connectBioModels()) {return false;}
		}
		createTable();		
		createButtons();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		ToolTipManager tp = ToolTipManager.sharedInstance();
		// Tooltip delays are in milliseconds: 100 before showing, and 600000, which is ten
		// minutes, before dismissal, so long citation tooltips stay up.
		tp.setInitialDelay(100);
		tp.setDismissDelay(600000);
		pack();
		return true;
	}

	public void showDialog(JFrame frame) {
		// The dialog is not made modal, so setVisible returns at once. The column resize is then
		// queued on the event thread, to run after the table is laid out.
		this.setVisible(true);
		final JTable fTable = table;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ColumnResizer.adjustColumnPreferredWidths(fTable);
				fTable.revalidate();
			}
		});
	}

	public void showErrorDialog(JFrame frame) {
		JOptionPane.showMessageDialog(frame,
				"Can't connect to BioModels.net.",
				TITLE ,JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Reads the listing page with the platform default charset. Returns false on IOException, true
	 * otherwise, and stops the progress bar on both paths.
	 */
	public boolean connectBioModels() {
		MainWindow.startProgressBarTask("Connecting");
		try {
			URL url = new URL(URL);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
			parseXHTML(br);
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			MainWindow.stopProgressBarTask();
			return false;
		}
		MainWindow.stopProgressBarTask();
		return true;
	}

	/**
	 * A three-line state machine driven by concatLine. A line containing BIOMD followed by digits
	 * starts a record; the next line gives the name; the line after that gives the reference URL
	 * and completes the record.
	 */
	public void parseXHTML(BufferedReader br) throws IOException {
		int i = 0;
		int concatLine = 0;
		String id = "";
		String url = "";
		String name = "";
		String pubUrl = "";

		String line;
		while ((line = br.readLine()) != null) {
			// Example: a line holding href="publ-model.do?mid=BIOMD0000000001"> is cut down to
			// publ-model.do?mid=BIOMD0000000001, so url is URL_BASE plus that text and id is
			// BIOMD0000000001.
			if (line.matches(".*BIOMD\\d+.*")) {
				line = line.replaceFirst(".*href=\"", "");
				line = line.replaceFirst("\".*", "");
				url = URL_BASE + line;
				id = line.replaceFirst(".*mid=", "");
				concatLine++;
			} else if (concatLine == 1) {
				line = line.replaceFirst("</td>", "");
				// The greedy match removes everything through the last `">`, so <td
				// class="x">Model name</td> gives "Model name".
				name = line.replaceFirst(".*\">", "");
				concatLine++;
			} else if (concatLine == 2) {
				pubUrl = line.replaceFirst(".*href=\"", ""); 
				pubUrl = pubUrl.replaceFirst("\".*", "");
				// The page escapes ampersands in the href, so &amp; is turned back into & to form
				// a usable query string.
				pubUrl = pubUrl.replaceAll("&amp;", "&");

				// The counter resets so that only another BIOMD line can start the next record.
				concatLine = 0;
				BioModel bm = new BioModel(id, name, url, pubUrl);
				bioModelsList.add(bm);
				i++;
			}

		}
	}

	/**
	 * Tracks the current and previous start-tag names and routes text into fields by element name.
	 * Each characters call overwrites its field, except authors, which is appended to.
	 */
	public class PubSaxHandler extends DefaultHandler {
		private String elemName;
		private String pElemName;
		private String charStr;
		private String title;
		private String year;
		private String journal;
		private String abstractText;
		private String authors;
		private String volume;
		private String issue;

		/**
		 * Every field starts as "", so getters return empty strings for elements the document
		 * lacks.
		 */
		public void startDocument() {
			elemName = "";
			pElemName = "";
			charStr = "";
			title = "";
			year = "";
			journal = "";
			abstractText = "";
			authors = "";
			volume = "";
			issue = "";
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// endElement clears elemName. So for Year, pElemName is PubDate only when Year opens
			// directly after the PubDate start tag, with no closed sibling before it.
			pElemName =elemName;
			elemName = qName;
		}

		public void characters(char[] ch, int offset, int length) {
			charStr = new String(ch, offset, length);
			// endElement clears elemName, so whitespace between tags matches none of the names
			// below and is ignored.
			if (!charStr.equals("")) {
				if (elemName.equals("Title")) {
					journal = charStr;
				} else if (elemName.equals("ArticleTitle")) {
					title = charStr;
				} else if (elemName.equals("AbstractText")) {
					abstractText = charStr;
				} else if (elemName.equals("Year") && pElemName.equals("PubDate")) {
					year = charStr;
				} else if (elemName.equals("LastName")){
					// Builds "Last, I." pairs joined by " and ". For example, LastName Alpha,
					// Initials B, LastName Gamma, Initials D gives "Alpha, B. and Gamma, D.".
					if (!authors.equals("")) {authors += " and ";}  
					authors += charStr;
				} else if (elemName.equals("Initials")) {
					authors += ", " + charStr + ".";
				} else if (elemName.equals("Volume")) {
					volume = charStr;
				} else if (elemName.equals("Issue")) {
					issue = charStr;
				}
			}
		}

		public void endElement(String uri, String localName, String qName) {
			elemName = "";
		}
		public String getTitle(){return title;}
		public String getYear(){return year;}
		public String getJournal(){return journal;}
		public String getAbstractText(){return abstractText;}
		public String getAuthors(){return authors;}
		public String getVolume(){return volume;}
		public String getIssue(){return issue;}
	}

	/**
	 * Parses the XML at urlStr and copies all seven parsed fields into bm. If any exception is
	 * raised, bm is left unchanged. A parse error prints only a one-line message with the model
	 * id. The reader is closed in finally on every path.
	 */
	public void addPublicationInfo(String urlStr, BioModel bm) { 
		BufferedReader br = null;
		try {
			URL url = new URL(urlStr);
			br = new BufferedReader(new InputStreamReader(url.openStream()));
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs from the downloaded document
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = spfactory.newSAXParser();
			PubSaxHandler psh = new PubSaxHandler(); 
			InputSource inputSource = new InputSource(br);
			parser.parse(inputSource, psh);
			bm.setTitle(psh.getTitle());
			bm.setYear((psh.getYear()));
			bm.setJournal(psh.getJournal());
			bm.setAbstractText(psh.getAbstractText());
			bm.setAuthors(psh.getAuthors());
			bm.setVolume((psh.getVolume()));
			bm.setIssue((psh.getIssue()));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXParseException e) {
			System.err.println("SAX parse error with " + bm.getId());
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {br.close();} catch (IOException e) {e.printStackTrace();}
			}
		}

	}
	/**
	 * Shared by init's failure path, Import and Cancel, so the menu is re-enabled however the
	 * dialog ends.
	 */
	public void postProcess() {
		setDialogOpenStatus(false);
		mainWindow.changeBioModelsMenuEnability();
	}

	/**
	 * Only models whose reference URL contains the CiteXplore base are fetched, with the first
	 * "citationDetails" replaced by "viewXML" to request the XML record. isPubInfoFilled is set
	 * even when some fetches failed.
	 */
	public void run() {
		isThreadRunning = true;
		Iterator it = bioModelsList.iterator();
		while (it.hasNext()) {
			BioModel bmt = (BioModel)it.next();
			if (bmt.getPubUrl().contains(URL_CITEXPLORE)) {
				addPublicationInfo(bmt.getPubUrl().replaceFirst("citationDetails", "viewXML"), bmt);
			}
		}
		isThreadRunning = false;
		isPubInfoFilled = true;
	}

	public static void main(String[]args) {
		BioModels bms = new BioModels(null, null);
		bms.init(null);
		// The publication thread starts only if none is running and no earlier run has finished.
		if (!bms.isThreadRunning() && !bms.isPubInfoFilled()) {
			Thread thread = new Thread(bms);
			thread.start();
		}
	}
	/**
	 * Instance accessors for the static flags, so the answer is the same for every instance.
	 */
	public boolean isThreadRunning() {return isThreadRunning;}
	public boolean isPubInfoFilled() {return isPubInfoFilled;}
}
