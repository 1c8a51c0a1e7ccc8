/*
 * Provides a single Swing dialog that queries the SABIO-RK kinetics web service through a
 * generated port and imports a chosen kinetic law into the reaction selected in the open SBML
 * model. Enzyme or compound searches fill combo boxes. A reaction search then lists the matching
 * reactions in a table whose row i is reactionsList entry i. Fetching laws for a row caches them
 * on that reaction and shows one tab per law. Control events reach actionPerformed on the Swing
 * thread and run one at a time on a background worker, which drives the shared static progress bar
 * and hands display updates back through invokeLater. Importing requests SBML for the reaction and
 * law, parses it with libSBML, lets the user map species ids in a modal dialog, renames clashing
 * definition ids, asks for confirmation and writes the result into the model.
 */
package jp.garsaza.celldesigner.database;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.xml.namespace.QName;

import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameTranslator;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.util.ColumnResizer;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;

import localhost.SpringingSabioRk.sabiork.Sabiork_PortType;
import localhost.SpringingSabioRk.sabiork.Sabiork_Service;
import localhost.SpringingSabioRk.sabiork.Sabiork_ServiceLocator;

import org.apache.axis.client.Call;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.ListOfSpeciesReferences;
import org.sbml.libsbml.ListOfUnitDefinitions;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.OStringStream;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * Owned by the main window's last instance and registered as the ActionListener of its own search,
 * fetch and import controls, so those controls all funnel into actionPerformed; the Close button
 * and the window's close box use separate listeners.
 */
public class SabioRK extends JDialog implements ActionListener {
	/**
	 * Created lazily by createInstance and not reset anywhere here, so disposing the dialog
	 * through postProcess leaves the same instance to be returned and shown again.
	 */
	private static SabioRK singletonInstance = null;
	
    private static final long serialVersionUID = -8437445990830803268L;
    
	/**
	 * When true, createDialog skips connectToSabio; being final and false, a connection is
	 * attempted on every createDialog call.
	 */
	private final boolean isOffline = false;
	private final String TITLE = "SABIO Reaction Kinetics Database";
	/**
	 * Gates the stderr traces printed while mapping and importing a kinetic law; it changes no
	 * result.
	 */
	private final boolean enableDebugMappingMath = true;
	
	private Sabiork_Service service;
	/**
	 * Set by connectToSabio; the port wrappers below call through it, so init must have connected
	 * before any wrapper runs.
	 */
	private Sabiork_PortType port;

	/**
	 * Source of the selected diagram object and of the model that imports write into;
	 * actionPerformed refreshes it from the main window on every event, replacing any value passed
	 * to createInstance or setCurrentSBFrame.
	 */
	private SBModelFrame currentSBFrame;

	private static ArrayList pathwaysList;
	/**
	 * Static and rebuilt by each reaction search; its order matches the rows of reactionsTable,
	 * and setKineticLawTab, generateReactionSBML and the table's renderer all index it by table
	 * row.
	 */
	private static ArrayList<SabioReaction> reactionsList;
	
	private JTabbedPane tabpane;

	private JPanel pathwayPanel;
	private JPanel reactionPanel;
	
	private String[] allEnzymeNames = null;

	private JComboBox cmbPathways;
	private JComboBox cmbEnzyme;
	private JComboBox cmbCompound;
	private DefaultComboBoxModel cmbModelPathways;
	private DefaultComboBoxModel cmbModelEnzyme;
	private DefaultComboBoxModel cmbModelCompound;

	private JTable pathwaysTable;
	private JTable reactionsTable;
	private DefaultTableModel tblModelReactions;
	private DefaultTableModel tblModelReactions2;

	private JCheckBox checkEnzyme;
	private JCheckBox checkCompound;
	private JRadioButton rbtnEnzyme;
	private JRadioButton rbtnCompound;
	private ButtonGroup rSearchRbtnGroup;

	private JLabel eSearchLabel1;
	private JLabel eSearchLabel2;
	private JTextField eSearchLabel3;
	private JLabel cSearchLabel1;
	private JLabel cSearchLabel2;
	private JTextField cSearchLabel3;
	private JLabel rSearchLabel;
	private JTextField rSearchTextField;
	private JLabel pSearchLabel;
	private JTextField textPathwaySearch;
	private JTextField textEnzymeSearch;
	private JTextField textCompoundSearch;

	private JButton btnEnzymeSearchByName;
	private JButton btnEnzymeSearchByECNumber;
	private JButton btnCompoundSearch;
	private JButton btnPathwaySearch;
	private JButton btnReactionSearch;
	private JButton btnKineticLawGet;
	private JButton btnSeeReaction;
	private JButton btnImportKineticLaw;
	private JButton btnGenerateSBML2;
	private JButton btnClose;

	private Call call;
	
	private JTabbedPane kineticTabPane;
	private JTabbedPane kineticTabPane2;

	private JScrollPane reactionScrollpane;
	private JScrollPane rScrollPane;

	private SabioReaction selectedModel;

	/**
	 * Name of the pathway whose reactions were last loaded, so reselecting the same pathway does
	 * not query the service again.
	 */
	private String prevPathwayName = "";

	/**
	 * Static and shared by the start, stop and repaint helpers, which are static as well.
	 */
	private static MyProgressBar progressBar = new MyProgressBar(0, 100);
	private static ProgressBarTask progressBarTask;
	/**
	 * The thread currently repainting the progress bar; ProgressBarTask keeps looping only while
	 * this still refers to its own thread, so setting it to null or to a newer thread ends an
	 * older loop.
	 */
	private static Thread progressBarThread;
	private JPanel progressBarPanel;

	/**
	 * Synchronized so concurrent callers cannot create two dialogs; the frame argument is used
	 * only on the first call, and later calls return the existing instance unchanged.
	 */
	public static synchronized SabioRK createInstance(SBModelFrame currentSBFrame) {
		if (singletonInstance == null) {
			singletonInstance = new SabioRK(currentSBFrame);
		}
		return singletonInstance;
	}
	
	/**
	 * actionPerformed replaces this value on every event, so it matters only for code that runs
	 * before the next event, such as resetReactionPanel reading the selected object.
	 */
	public synchronized void setCurrentSBFrame(SBModelFrame currentSBFrame) {
		this.currentSBFrame = currentSBFrame;
	}
	
	/**
	 * Builds no components, only the static result lists and the bounds; createDialog, reached
	 * through init, creates the controls.
	 */
	protected SabioRK(SBModelFrame currentSBFrame) {		
		super(MainWindow.getLastInstance());
		setTitle(TITLE);
		
		this.currentSBFrame = currentSBFrame;
		
		pathwaysList = new ArrayList();
		reactionsList = new ArrayList<SabioReaction>();
		
		
		setBounds(10, 10, 600, 600);
	}
	
	/**
	 * Connects and builds the dialog through createDialog, then shows it; if connecting fails the
	 * components are never built and only an error message appears.
	 */
	public void init(JFrame frame) {
		if (createDialog()) {
			showDialog(frame);
		} else {
			showErrorDialog(frame);
		}
		
	}

	/**
	 * Non-null while a SabioRequestHandler is running; createHandlerThread reads it to refuse a
	 * second request, and the handler's finally block clears it.
	 */
	Thread handlerThread = null;
	/**
	 * Captures the event source and starts its own thread from the constructor, so creating one is
	 * enough to run the request; run chooses the work by comparing that source with the dialog's
	 * controls by identity.
	 */
	class SabioRequestHandler implements Runnable {
		Object srcObject;
		public SabioRequestHandler(ActionEvent ev) {
			this.srcObject = ev.getSource();  
			handlerThread = new Thread(this);
			handlerThread.start();
		}
		public void run() {
			try {
				// Every branch runs between this start and the stop below; a source that matches
				// no branch still shows the searching indicator briefly.
				startProgressBarTask("Searching");
				// Pressing Enter in the pathway text field and pressing the pathway Search button
				// start the same search.
				if (srcObject == textPathwaySearch || srcObject == btnPathwaySearch) {
					searchPathwayByName();

				}
				else if (srcObject == btnReactionSearch) {
					searchReactionByName();

				}
				else if (srcObject == btnImportKineticLaw) {
					generateReactionSBML();

				}
				else if (srcObject == btnKineticLawGet) {
					setKineticLawTab();

				}
				else if(srcObject == btnSeeReaction) {
					seeReactionFromPathway();

				}
				else if(srcObject == cmbEnzyme) {
					// Choosing an enzyme only prints a trace; the reaction search reads the combo
					// selection itself when Search Reaction is pressed.
					System.err.println("DEBUG: " );

				}
				else if(srcObject == cmbPathways) {
					getListOfReactionsFromPathwayName();

				}
				else if(srcObject == btnEnzymeSearchByName) {
					createCmbModel(cmbModelEnzyme, textEnzymeSearch.getText(), 0);

				}
				else if(srcObject == btnEnzymeSearchByECNumber) {
					createCmbModel(cmbModelEnzyme, textEnzymeSearch.getText(), 1);

				}
				else if(srcObject == btnCompoundSearch) {
					createCmbModel(cmbModelCompound, textCompoundSearch.getText(), 0);

				}
				else if(srcObject == textEnzymeSearch) {
					createCmbModel(cmbModelEnzyme, textEnzymeSearch.getText(), 0);
					System.err.println(textEnzymeSearch.getText());
				}
				stopProgressBarTask();

			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				// Cleared in finally so the next event is accepted even if a branch threw.
				handlerThread = null;
			}
		}
	}
	/**
	 * Synchronized so the null check and the thread start happen as one step; while a request runs
	 * it returns false and the event is dropped rather than queued. For example, a second click on
	 * Search Reaction during a slow query does nothing.
	 */
	public synchronized boolean createHandlerThread(ActionEvent ev) {
		if (handlerThread == null) {
			new SabioRequestHandler(ev);
			return true;
		}
		return false;
	}
	
    public void actionPerformed(ActionEvent ev) { // main thread
    	
    	// Refreshed before dispatch so the worker sees the model frame that was current when the
    	// control was used.
    	currentSBFrame = MainWindow.getLastInstance().getCurrentModel();
    	
    	if (createHandlerThread(ev) == false) return;
    	
	}
    
	/**
	 * Runs on the worker thread: reads the selected enzyme or compound according to the radio
	 * buttons, asks the service for reaction ids, keeps those that have reaction instances and
	 * rebuilds reactionsList and the table. Service exceptions are caught and printed.
	 */
	private void searchReactionByName() {
		try {
			Object query_obj = null;
			if (rbtnEnzyme.isSelected())
				query_obj = cmbModelEnzyme.getSelectedItem();
			else if (rbtnCompound.isSelected())
				query_obj = cmbModelCompound.getSelectedItem();
			String query = "";
			if (query_obj != null)
				query = query_obj.toString();

			// A missing selection, or an item whose text is empty, stops here with an error
			// message naming the active search type; with neither radio button selected the
			// message text is empty.
			if (query.equals("")) {
				String errMsg = "";
				if (rbtnEnzyme.isSelected())
					errMsg = "No Enzyme selected.";
				else if (rbtnCompound.isSelected())
					errMsg = "No Compound selected.";
				JOptionPane.showMessageDialog(null, errMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			System.err.println("Search String: " + query);
			// With neither radio button selected the enzyme lookup is used as the default.
			Integer[] rid;
			if (rbtnEnzyme.isSelected()) {
				rid = getReactionIDFromEnzyme(query);
			}
			else if (rbtnCompound.isSelected()) {
				rid = getReactionIDFromCompound(query);
			}
			else {
				// Default setting
				rid = getReactionIDFromEnzyme(query);
			}
			System.err.println(rid.length);

			// Edit a Frame asynchronously
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Clearing is queued on the Swing thread ahead of the runnable that later
					// calls createReactionTable, so the old rows are gone before the new ones are
					// added.
					removeAllElements(tblModelReactions);
				}
			});
			// Reset reactionsList
			if (reactionsList != null) {
				// A fresh list replaces the old one before any row is built, keeping row index and
				// list index in step.
				reactionsList = null;
				reactionsList = new ArrayList<SabioReaction>();
			}
			
			
			if (rid.length != 0) {
				
				int numrid = 0;
				// Each id costs at least three service calls: one here and two in the
				// SabioReaction constructor, which asks for the equation and the instance ids
				// again. A reaction is kept only when this lookup returns at least one id and the
				// constructor's lookup returns non-null; for example 5 ids of which 2 have no
				// instances give 3 rows and the label "[query] : 3 reactions".
				for (int i = 0; i < rid.length; i++) {
					Integer[] rInsIDs = getReactionInstanceIDs(rid[i]);
					if (rInsIDs != null && rInsIDs.length > 0) {
						SabioReaction sr = new SabioReaction(rid[i]);
						if (sr.getReactionInsIDs() != null) {
							numrid++;
							reactionsList.add(sr);
							System.out.println("[" + i + "] " + rid[i]
									+ ": " + sr.getEquation());
						}
					}
				}

				// Copied into final locals so the anonymous Runnable can read them.
				final int fnumrid = numrid;
				final String fquery = query;
				// Edit a Frame asynchronously
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rSearchTextField.setText("[" + fquery + "] : "
								+ fnumrid + " reactions");
						createReactionTable();
					}
				});
			}
			else {
				final String fquery = query;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rSearchTextField.setText("[" + fquery + "] : No match");
					}
				});
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses one row array for every reaction, which works because DefaultTableModel.addRow copies
	 * the array's values into a new row. Column 1, the law count, stays empty until
	 * createKineticLawPane fills it for the selected row.
	 */
	private void createReactionTable() {
		String row[] = new String[3];
		Iterator<SabioReaction> it = reactionsList.iterator();
		while (it.hasNext()) {
			SabioReaction sr = (SabioReaction) it.next();
			row[0] = String.valueOf(sr.getId());
			row[2] = sr.getEquation();
			tblModelReactions.addRow(row);
		}
		// Column widths are adjusted on the Swing thread after the rows have been added.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ColumnResizer
						.adjustColumnPreferredWidthsWithHeader(reactionsTable);
				reactionsTable.revalidate();
			}
		});
	}

	/**
	 * No selection (-1) does nothing; otherwise the selected row indexes reactionsList directly,
	 * relying on the two being built in the same order.
	 */
	private void setKineticLawTab() {
		int row = reactionsTable.getSelectedRow();
		if (row != -1) {
			createKineticLawPane(reactionsList.get(row), kineticTabPane);
		}

	}

	/**
	 * Builds the reaction's law cache on first use and then rebuilds the tabs from it, so
	 * selecting the same row again makes no further service calls.
	 */
	private void createKineticLawPane(SabioReaction sr, JTabbedPane tabPane) {
		
		// A null cache means the laws were never fetched; an empty one means they were fetched and
		// none was found, and both this check and the table renderer treat the two cases
		// differently.
		if (sr.getSabioKineticLawsHash() == null) {
			// Create a TreeMap.
			sr.createSabioKineticLawsHash();
			// Create KineticLaw objects.
			Integer[] reactionInsIDs = sr.getReactionInsIDs();
			int i = 0;
			// At most the first ten reaction instances are queried; for a reaction with 25
			// instances, instances 10 to 24 are never asked about.
			while (i < reactionInsIDs.length && i < 10) {
				Integer[] kineticLawIDsNotNull = null;
				try {
					kineticLawIDsNotNull = getKineticLawIDsNotNull(reactionInsIDs[i]);
				} catch(Exception e) {
					e.printStackTrace();
				}
				if (kineticLawIDsNotNull != null && kineticLawIDsNotNull.length > 0) {
					// Only the first not-null law id of each instance is used, and an instance
					// whose lookup failed is skipped.
					Integer klid = new Integer(kineticLawIDsNotNull[0].intValue());
					// Instances that share a law id add it once; instances yielding ids 7, 3 and 7
					// give a cache of two laws.
					if (!sr.getSabioKineticLawsHash().containsKey(klid)) {
						SabioKineticLaw skl;
						skl = new SabioKineticLaw(klid.intValue());
						sr.getSabioKineticLawsHash().put(klid, skl);
					}
				}
				++i;
			}
			// Writes the law count into column 1 of the row selected in reactionsTable, which the
			// table's renderer then draws green.
			int row = reactionsTable.getSelectedRow();
			tblModelReactions.setValueAt(sr.getSabioKineticLawsHash().size(), row, 1);
		}
		// TreeMap keys iterate in ascending id order, so the tabs are added in ascending law id
		// order; generateReactionSBML walks the keys in the same order to turn the selected tab
		// index back into a law.
		Iterator<Integer> it = sr.getSabioKineticLawsHash().keySet().iterator();
		tabPane.removeAll();
		if (sr.getSabioKineticLawsHash().size() > 0) {
			tabPane.removeAll();
			while (it.hasNext()) {
				SabioKineticLaw skl =  sr.getSabioKineticLawsHash().get(it.next());
				JPanel panelKl = new JPanel();
				panelKl.add(new JLabel(skl.getKineticLawString()), BorderLayout.CENTER);
				String title;
				// A tissue of exactly "unknown" is left out of the tab title; otherwise the title
				// reads organism:tissue.
				if ("unknown".equals(skl.getTissue()))
					title = skl.getOrganism();
				else
					title = skl.getOrganism() + ":" + skl.getTissue();
				tabPane.add(title, panelKl);
				System.err.println("add title: " + title);
				
			}
			btnImportKineticLaw.setEnabled(true);
		}
		else {
			// With no laws a placeholder tab is shown and importing stays disabled.
			JPanel panelKl = new JPanel();
			panelKl.add(new JLabel("Kinetic Law"), BorderLayout.CENTER);
			tabPane.add("Organism", panelKl);
			btnImportKineticLaw.setEnabled(false);
		}
	
	}

	/**
	 * Runs on the worker thread; the combo box is refilled on the Swing thread, and an empty
	 * result only prints a message.
	 */
	private void searchPathwayByName() {
		try {
			final String query = textPathwaySearch.getText();
			String[] result = getPathwayNames(query);
			System.err.println(query);

			final String[] fresult = result;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cmbModelPathways.removeAllElements();
					if (fresult.length != 0) {
						for (int i = 0; i < fresult.length; i++) {
							cmbModelPathways.addElement(fresult[i]);
							System.out.println("Got result : " + fresult[i]);
						}
					}
					else {
						System.err.println("No match.");
					}
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new SabioReaction from the id in the pathway table's selected row, so its laws are
	 * fetched anew each time, and shows them in the pathway panel's own tab pane.
	 */
	private void seeReactionFromPathway() {
		int row = pathwaysTable.getSelectedRow();
		if (row != -1) {
			String rid = (String) tblModelReactions2.getValueAt(row, 0);
			String equation = (String) tblModelReactions2.getValueAt(row, 2);
			SabioReaction sr = new SabioReaction(Integer.parseInt(rid));
			createKineticLawPane(sr, kineticTabPane2);
			System.out.println("" + rid + equation);
			System.out.println("" + sr.getId() + sr.getEquation());

		}

	}

	/**
	 * Loads the reactions of the pathway selected in the combo box into the pathway table, one row
	 * per reaction id with its count of not-null law ids and its equation.
	 */
	private void getListOfReactionsFromPathwayName() {

		String pathwayName = cmbModelPathways.getSelectedItem().toString();
		// Selecting the same pathway again returns before the table is cleared.
		if (pathwayName.equals(prevPathwayName)) {
			System.err.println("Same pathway name, so do nothing.");
			return;
		}
		removeAllElements(tblModelReactions2);
		// Recorded before the service call, so a failed load is not retried by reselecting the
		// same name.
		prevPathwayName = pathwayName.toString();

		try {
			Integer[] rid = getReactionIDs(pathwayName);

			System.err.println(String.valueOf(rid[0]));
			System.err.println(String.valueOf(getKineticLawIDsNotNull(rid[0]).length));

			// Each reaction needs two more service calls, so long pathways fill the table slowly;
			// the result label is updated only after every row has been added.
			for (int i = 0; i < rid.length; i++) {
				String[] row = new String[3];
				row[0] = String.valueOf(rid[i]);
				row[1] = String.valueOf(getKineticLawIDsNotNull(rid[i]).length);
				row[2] = getGeneralReactionEquation(rid[i]);
				tblModelReactions2.addRow(row);
			}
			pSearchLabel.setText("Search Results: " + rid.length);
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Removes from the last row down so each index stays valid; removing upward by index would
	 * skip every other row as later rows shift down.
	 */
	private void removeAllElements(DefaultTableModel dataModel) {
		for (int i = dataModel.getRowCount() - 1; i >= 0; i--) {
			dataModel.removeRow(i);
		}
	}

	// Overload
	private void removeAllElements(JTabbedPane kineticTabPane) {
		// Tabs are removed from the end for the same reason as the table rows above.
		for (int i = kineticTabPane.getTabCount() - 1; i >= 0; i--) {
			kineticTabPane.remove(i);
		}
	}
	


	/**
	 * Creates the service locator and asks it for the port; any exception is printed and reported
	 * as false, which makes createDialog fail and init show the connection error.
	 */
	private boolean connectToSabio() {
		service = new Sabiork_ServiceLocator();
		try {
			port = service.get_8();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	/**
	 * Both result tables use these three columns, reaction id, law count and equation, matching
	 * the row arrays built elsewhere.
	 */
	private DefaultTableModel createTableModelReactions() {
		DefaultTableModel tm = new DefaultTableModel();
		tm.addColumn("rid");
		tm.addColumn("num of kl");
		tm.addColumn("Equation");
		return tm;
	}
	
	/**
	 * One kinetic law from the service, holding its text, organism and tissue; tabs are titled
	 * from the latter two.
	 */
	public class SabioKineticLaw {
		private int id;
		private String kineticLaw;
		private String organism;
		private String tissue;

		public SabioKineticLaw() {

		}

		/**
		 * Makes three service calls; if one throws, the fields after it stay null, so a tab can
		 * show a null law text or title.
		 */
		public SabioKineticLaw(int klid) {
			try {
				this.id = klid;		
				this.kineticLaw = getKineticLaw(klid);
				organism = getOrganismFromKLID(klid);
				tissue = getTissueFromKLID(klid);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public SabioKineticLaw(int id, String kineticLaw) {
			this.id = id;
			this.kineticLaw = kineticLaw;
		}

		public int getId() {
			return id;
		}

		public String getKineticLawString() {
			return kineticLaw;
		}

		public String getOrganism() {
			return organism;
		}

		public String getTissue() {
			return tissue;
		}
	}

	/**
	 * One reaction id with its equation, its reaction instance ids and a lazily built cache of its
	 * kinetic laws ordered by law id.
	 */
	public class SabioReaction {
		private int id;
		private Integer[] reactionInsIDs;
		private TreeMap<Integer, SabioKineticLaw> sabioKineticLawsHash;
		private String equation;

		public SabioReaction() {

		}

		/**
		 * Makes two service calls; a failure leaves the instance ids null, which
		 * searchReactionByName checks in order to drop the reaction.
		 */
		public SabioReaction(int id) {
			this.id = id;
			try {
				equation = getGeneralReactionEquation(id);
				reactionInsIDs = getReactionInstanceIDs(id);
				System.err.print("DEBUG funa: " + id + ": ");

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Builds the law cache eagerly, one SabioKineticLaw per id; an exception stops the loop
		 * and keeps the laws added so far.
		 */
		public SabioReaction(int id, int[] kineticLawIDsNotNull, String equation) {
			int i;
			this.id = id;
			this.sabioKineticLawsHash = new TreeMap<Integer, SabioKineticLaw>();
			this.equation = equation;
			i = 0;
			try {
				while (i < kineticLawIDsNotNull.length) {
					int klid = kineticLawIDsNotNull[i];
					SabioKineticLaw skl = new SabioKineticLaw(klid);
					sabioKineticLawsHash.put(klid, skl);
					++i;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		public String getEquation() {
			return equation;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Integer[] getReactionInsIDs() {
			return reactionInsIDs;
		}

		public TreeMap<Integer, SabioKineticLaw> getSabioKineticLawsHash() {
			return sabioKineticLawsHash;
		}

		/**
		 * Replaces any existing cache with an empty one; createKineticLawPane calls it only when
		 * the cache is still null.
		 */
		public void createSabioKineticLawsHash() {
			this.sabioKineticLawsHash = new TreeMap<Integer, SabioKineticLaw>();
		}

	}

	/**
	 * Builds the pathway search controls and table; each of its controls reports to this dialog's
	 * actionPerformed.
	 */
	private void createPathwayPanel() {
		pathwayPanel = new JPanel();

		// Pathway panel configuration
		textPathwaySearch = new JTextField(20);
		textPathwaySearch.addActionListener(this);
		btnPathwaySearch = new JButton("Search");
		btnPathwaySearch.addActionListener(this);
		btnSeeReaction = new JButton("See Reaction info.");
		btnSeeReaction.addActionListener(this);
		cmbModelPathways = new DefaultComboBoxModel<String>();
		cmbPathways = new JComboBox<String>(cmbModelPathways);
		cmbPathways.addActionListener(this);
		tblModelReactions2 = createTableModelReactions();
		pathwaysTable = new JTable(tblModelReactions2);

		JScrollPane scrollpane = new JScrollPane(pathwaysTable);
		pSearchLabel = new JLabel("Search Results: ");
		kineticTabPane2 = new JTabbedPane();
		JPanel panelKl2 = new JPanel();
		panelKl2.add(new JLabel("Kinetic Law"), BorderLayout.CENTER);
		kineticTabPane2.setPreferredSize(new Dimension(300, 100));
		kineticTabPane2.add("Organism", panelKl2);

		JPanel nPanel = new JPanel();
		JPanel cPanel = new JPanel();
		JPanel sPanel = new JPanel();
		nPanel.add(textPathwaySearch, BorderLayout.CENTER);
		nPanel.add(btnPathwaySearch, BorderLayout.EAST);
		nPanel.add(cmbPathways, BorderLayout.SOUTH);
		cPanel.add(scrollpane, BorderLayout.CENTER);
		cPanel.add(pSearchLabel, BorderLayout.SOUTH);
		cPanel.add(btnSeeReaction, BorderLayout.SOUTH);
		sPanel.add(kineticTabPane2, BorderLayout.CENTER);
		// Pack the content
		pathwayPanel.add(nPanel, BorderLayout.NORTH);
		pathwayPanel.add(cPanel, BorderLayout.CENTER);
		pathwayPanel.add(sPanel, BorderLayout.SOUTH);
	}

	/**
	 * Refills the enzyme or compound combo model from a name search (method 0) or, for enzymes, an
	 * EC-number search (any other method); which combo is meant is decided by comparing cmbModel
	 * with the current model fields by identity.
	 */
	private void createCmbModel(DefaultComboBoxModel cmbModel, String str, int method) {
		try {
			String[] list = null;
			if (cmbModel == cmbModelEnzyme) {
				if (cmbModelEnzyme.getSize() != 0)
					cmbModelEnzyme.removeAllElements();
				if (method == 0)
					list = searchEnzymesByName(str);
				else
					list = searchEnzymesByECNumber(str);
				// A non-null result selects the matching radio button, even when it is empty, so
				// the next reaction search reads that list; a null result only sets the count text
				// to 0.
				if (list != null) {
					eSearchLabel3.setText(list.length + " Enzyme found");
					rbtnEnzyme.setSelected(true);
				}
				else {
					eSearchLabel3.setText("0 Enzyme found");
				}
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						cmbModelEnzyme.addElement((String) list[i]);
					}
				}
			}
			else if (cmbModel == cmbModelCompound) {
				if (cmbModelCompound.getSize() != 0)
					cmbModelCompound.removeAllElements();
				list = searchCompounds(str);
				if (list != null) {
					cSearchLabel3.setText(list.length + " Compound found");
					rbtnCompound.setSelected(true);
				}
				else {
					cSearchLabel3.setText("0 Compound found");
				}

				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						cmbModelCompound.addElement((String) list[i]);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a name for the diagram object selected in the current frame: a species or
	 * compartment alias gives its original element's name, and a reaction link gives the name of
	 * the species of its first modifier. A reaction without modifiers, any other object or a
	 * missing frame gives null.
	 */
	private String getSelectedObjectName() {
		String name = null;
		if (currentSBFrame != null) {
			Object obj = currentSBFrame.getSelectedObject();
			if (obj instanceof SpeciesAlias) {

				SpeciesAlias sa = (SpeciesAlias) obj;
				Species species = sa.getOriginalSpecies();
				name = species.getName();

			}
			else if (obj instanceof CompartmentAlias) {
				Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
				name = compartment.getName();

			}
			else if (obj instanceof ReactionLink) {
				Reaction reaction = ((ReactionLink) obj).getParentReaction();
				ListOf lom = reaction.getListOfModifiers();
				if (lom.size() > 0) {
					String sid = ((ModifierSpeciesReference) lom.get(0)).getSpecies();
					name = currentSBFrame.getSBModel().getModel().getSpecies(sid).getName();
				}
			}
		}
		
		return name;
	}
	
	/**
	 * Prefills the enzyme search with the selected object's converted name and empties everything
	 * else, replacing the combo and table models rather than clearing them.
	 */
	public void resetReactionPanel() {
		String defaultEnzyme = "";
		String defaultCompound = "";
		String objName = convertSBEditStrToSNameStr(getSelectedObjectName());
		if (objName == null)
			objName = defaultEnzyme;
		
		textEnzymeSearch.setText(objName);
		textCompoundSearch.setText(defaultCompound);
		
		rSearchTextField.setText("");
		
		rbtnEnzyme.setEnabled(true);
		rbtnCompound.setEnabled(false);
		// clear the combo box model, if there's model.
		cmbModelEnzyme = new DefaultComboBoxModel<String>();
		cmbModelCompound = new DefaultComboBoxModel<String>();
		// The model fields are replaced as well as the combos' models, because createCmbModel
		// tells the enzyme and compound models apart by comparing against these fields.
		cmbEnzyme.setModel(cmbModelEnzyme);
		cmbCompound.setModel(cmbModelCompound);
		eSearchLabel3.setText("0 Enzyme found");
		cSearchLabel3.setText("0 Compound found");
		// A fresh table model; reactionsList is not cleared here, but the empty table has no row
		// that could index into it.
		tblModelReactions = createTableModelReactions();
		reactionsTable.setModel(tblModelReactions);
		// Reset the TabbedPane for Kinetic Law
		kineticTabPane.removeAll();
	}
	
	/**
	 * Null passes straight through; otherwise the name is run through NameTranslator and, only
	 * when that result contains "~", returned with each "~" as a space. For example a result "a~b"
	 * gives "a b", while a result without "~" leaves the original argument unchanged.
	 */
	private String convertSBEditStrToSNameStr(String objName) {
		if (objName == null)
			return objName;
		String objSBName = NameTranslator.sname2sbedit(objName);
		if (objSBName != null && objSBName.contains("~"))
			objName = objSBName.replace("~", " ");
		return objName;
	}
	/**
	 * Creates the reaction search controls, wires them to actionPerformed and lays them out; every
	 * component must exist before gridBagLayoutReactionPanel places it, so that call comes last.
	 */
	private void createReactionPanel() {
		
		// Reaction panel configuration
		final String defaultEnzyme = "";
		final String defaultCompound = "";
		String objName = convertSBEditStrToSNameStr(getSelectedObjectName());
		if (objName == null)
			objName = defaultEnzyme;
		
		reactionPanel = new JPanel();
		textEnzymeSearch = new JTextField(objName);
		textEnzymeSearch.setToolTipText("Type in Enzyme name or EC number");
		textEnzymeSearch.addActionListener(this);
		textCompoundSearch = new JTextField(defaultCompound);
		textCompoundSearch.setToolTipText("Type in Compond name or C number");
		textCompoundSearch.addActionListener(this);

		// The radio buttons choose which combo searchReactionByName reads; the group lets only one
		// be selected at a time.
		rbtnEnzyme = new JRadioButton("Enzyme", true);
		rbtnCompound = new JRadioButton("Compound", false);

		rSearchRbtnGroup = new ButtonGroup();
		rSearchRbtnGroup.add(rbtnCompound);
		rSearchRbtnGroup.add(rbtnEnzyme);

		cmbModelEnzyme = new DefaultComboBoxModel<String>();
		cmbModelCompound = new DefaultComboBoxModel<String>();
		cmbEnzyme = new JComboBox<String>(cmbModelEnzyme);
		cmbEnzyme.setEditable(false);
		cmbEnzyme.addActionListener(this);
		cmbCompound = new JComboBox<String>(cmbModelCompound);
		cmbCompound.setEditable(false);
		btnEnzymeSearchByName = new JButton("Search by name");
		btnEnzymeSearchByName.addActionListener(this);
		btnEnzymeSearchByECNumber = new JButton("Search by EC");
		btnEnzymeSearchByECNumber.addActionListener(this);

		eSearchLabel1 = new JLabel("Search Enzyme");
		eSearchLabel2 = new JLabel("Selected Enzyme");
		eSearchLabel3 = new JTextField("0 Enzyme found");
		eSearchLabel3.setEditable(false);

		btnCompoundSearch = new JButton("Search");
		btnCompoundSearch.addActionListener(this);
		
		cSearchLabel1 = new JLabel("Search Compound");
		cSearchLabel2 = new JLabel("Selected Compound");
		cSearchLabel3 = new JTextField("0 Compound found");
		cSearchLabel3.setEditable(false);
	
		btnReactionSearch = new JButton("Search Reaction");
		btnReactionSearch.addActionListener(this);
		btnKineticLawGet = new JButton("Get KineticLaw");
		btnKineticLawGet.addActionListener(this);
		// Disabled until a table row is selected; the table's valueChanged override enables it.
		btnKineticLawGet.setEnabled(false);

		rSearchLabel = new JLabel("Search Reaction Results");
		rSearchTextField = new JTextField("");
		rSearchTextField.setEnabled(false);

		tblModelReactions = createTableModelReactions();
		// Anonymous JTable subclass that colours the law count cell, reacts to selection changes
		// and blocks editing.
		reactionsTable = new JTable(tblModelReactions) {
			public Component prepareRenderer(TableCellRenderer tcr,
					int row, int column) {
				Component c = super.prepareRenderer(tcr, row, column);
				// Column 1 turns green once laws have been fetched for that row's reaction; the
				// row index is used directly on reactionsList because no sorter is set on this
				// table.
				if (column == 1) {
					if (((SabioReaction) reactionsList.get(row)).getSabioKineticLawsHash() != null) {
						c.setBackground(Color.GREEN);
					}
				}
				else {
					c.setForeground(getForeground());
					c.setBackground(getBackground());
				}
				return c;
			}

			// Any selection change enables Get KineticLaw and disables Import KineticLaw until the
			// laws of the newly selected row are shown.
			public void valueChanged(ListSelectionEvent e) {
				super.valueChanged(e);
				btnKineticLawGet.setEnabled(true);
				btnImportKineticLaw.setEnabled(false);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		btnImportKineticLaw = new JButton("Import KineticLaw");
		btnImportKineticLaw.addActionListener(this);
		btnImportKineticLaw.setEnabled(false);

		reactionScrollpane = new JScrollPane(reactionsTable,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		reactionScrollpane.setPreferredSize(new Dimension(300, 200));

		kineticTabPane = new JTabbedPane();
		kineticTabPane.setPreferredSize(new Dimension(300, 100));
		JPanel panelKl = new JPanel();
		panelKl.add(new JLabel("Kinetic Law"), BorderLayout.CENTER);
		kineticTabPane.add("Organism", panelKl);
		
		// The inner listeners call confirmExit through this captured reference.
		final SabioRK myself = this;
		btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				myself.confirmExit();
			}
		});
		// With DO_NOTHING_ON_CLOSE set in createDialog, the close box also goes through the
		// confirmation instead of closing at once.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				myself.confirmExit();
			}
		});
		
		gridBagLayoutReactionPanel();
	}

	/**
	 * Disposes only after Yes; answering No or closing the question keeps the dialog open.
	 */
	void confirmExit() {
		String msg = "Are you sure you want to close SABIO-RK dialog?";
		int answer = JOptionPane.showConfirmDialog(this, msg, "Confirm Exit", JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			postProcess();
		}
	}
	
	/**
	 * Disposing hides the dialog and releases its native window, but the singleton and its
	 * components remain and can be shown again through showDialog.
	 */
	void postProcess() {
		this.dispose();
	}
	
	/**
	 * Every component gets fill BOTH and 4-pixel insets; only its cell position and span vary.
	 */
	void gridBagAddComponent(GridBagLayout gb, JPanel panel, Component cmp, int x, int y, int w, int h) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4,4,4,4);
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gb.setConstraints(cmp, gbc);
		panel.add(cmp);
	}
	
	/**
	 * Rows from the top: selected enzyme, enzyme search, selected compound, compound search, the
	 * reaction search button with the radio buttons, the result text, the table over rows 6 to 8,
	 * Get KineticLaw, the law tabs over rows 10 and 11, Import, and Close.
	 */
	private void gridBagLayoutReactionPanel() {
		GridBagLayout gb = new GridBagLayout();
		reactionPanel.setLayout(gb);
		GridBagConstraints c1 = new GridBagConstraints();
		GridBagConstraints c2 = new GridBagConstraints();
		c1.insets = new Insets(4,4,4,4);
		c2.insets = new Insets(4,4,4,4);
		c1.anchor = GridBagConstraints.WEST;
		c2.anchor = GridBagConstraints.WEST;
	
		gridBagAddComponent(gb, reactionPanel, eSearchLabel1, 1, 1, 1, 1);
		gridBagAddComponent(gb, reactionPanel, textEnzymeSearch, 2, 1, 1, 1);
		gridBagAddComponent(gb, reactionPanel, btnEnzymeSearchByName, 3, 1, 1, 1);
		gridBagAddComponent(gb, reactionPanel, btnEnzymeSearchByECNumber, 4, 1, 1, 1);
		gridBagAddComponent(gb, reactionPanel, eSearchLabel3, 5, 1, 1, 1);
		gridBagAddComponent(gb, reactionPanel, eSearchLabel2, 0, 0, 1, 1);
		gridBagAddComponent(gb, reactionPanel, cmbEnzyme, 1, 0, 5, 1);

		gridBagAddComponent(gb, reactionPanel, cSearchLabel1, 1, 3, 1, 1);
		gridBagAddComponent(gb, reactionPanel, textCompoundSearch, 2, 3, 1, 1);
		gridBagAddComponent(gb, reactionPanel, btnCompoundSearch, 3, 3, 1, 1);
		gridBagAddComponent(gb, reactionPanel, cSearchLabel3, 4, 3, 1, 1);
		gridBagAddComponent(gb, reactionPanel, cSearchLabel2, 0, 2, 1, 1);
		gridBagAddComponent(gb, reactionPanel, cmbCompound, 1, 2, 5, 1);

		gridBagAddComponent(gb, reactionPanel, btnReactionSearch, 0, 4, 1, 1);
		gridBagAddComponent(gb, reactionPanel, rbtnEnzyme, 1, 4, 1, 1);
		gridBagAddComponent(gb, reactionPanel, rbtnCompound, 2, 4, 1, 1);
		gridBagAddComponent(gb, reactionPanel, rSearchLabel, 0, 5, 1, 1);
		gridBagAddComponent(gb, reactionPanel, rSearchTextField, 1, 5, 5, 1);
		gridBagAddComponent(gb, reactionPanel, reactionScrollpane, 0, 6, 7, 3);
		gridBagAddComponent(gb, reactionPanel, btnKineticLawGet, 0, 9, 1, 1);
		gridBagAddComponent(gb, reactionPanel, kineticTabPane, 0, 10, 20, 2);
		gridBagAddComponent(gb, reactionPanel, btnImportKineticLaw, 0, 12, 1, 1);
		gridBagAddComponent(gb, reactionPanel, btnClose, 5, 13, 1, 1);
	}
	
	/**
	 * Only the reaction panel gets a tab; it is wrapped in a scroll pane so every control stays
	 * reachable in a small dialog.
	 */
	private void createTabPane() {
		tabpane = new JTabbedPane();
		// Create a ScrollPane
		rScrollPane = new JScrollPane(reactionPanel);
		// Setup TabbedPane
		tabpane.add("Reaction", rScrollPane);
	}

	/**
	 * The panel's preferred width is read from the dialog's current size, which at this point
	 * still comes from the constructor's setBounds, because pack runs later.
	 */
	private void createProgressBar() {
		progressBarTask = new ProgressBarTask(this);
		progressBarPanel = new JPanel(new BorderLayout());
		progressBarPanel.setPreferredSize(new Dimension(getSize().width, 20));
		progressBarPanel.add(progressBar, BorderLayout.EAST);
		getContentPane().add(progressBarPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Order matters: the connection is tried first so nothing is built when it fails, and pack
	 * runs last so the preferred sizes of every added part are known.
	 */
	public boolean createDialog() {
		
		if (isOffline == false) {
			if (connectToSabio() == false)
				return false;
		}
		// Setup the panels.
		createReactionPanel();
		createTabPane();
		getContentPane().add(tabpane, BorderLayout.CENTER);
		
		// Closing is handled by the window listener added in createReactionPanel, which asks for
		// confirmation first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		createProgressBar();
		pack();
		
		return true;
	}
	
	public void showDialog(JFrame frame) {
		setVisible(true);
	}
	
	public void showErrorDialog(JFrame frame) {
		JOptionPane.showMessageDialog(frame, "Can't connect to SABIO-RK web service.", TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Like the other port wrappers here, forwards to the connected port and returns its result
	 * unchanged; service errors reach the caller as exceptions.
	 */
	public String[] getPathwayNames(String arg) throws Exception {
		//	\ getPathwayNames
		//	\\\ arg0 : search word
		//	\\\ return : pathway name list

		String[] pathwayNames = port.getPathwayNames(arg);
		return pathwayNames;
	}

	public Integer[] getReactionIDs(String pathwayName) throws Exception {
		// --- REACTIONS
		//	\ getReactionIDs
		//	\\\ arg0 : pathway name to search
		//	\\\ return : reaction ID list (associated pathway)

		Integer[] reactionIDs = port.getReactionIDs(pathwayName);
		return reactionIDs;
	}

	public String getGeneralReactionEquation(int reactionID) throws Exception {
		//	\ getGeneralReactionEquation
		//	\\\ arg0 : reaction id to search generic reactions
		//	\\\ return : reaction equation name (generalized form)
		String reactionEquation = port.getGeneralReactionEquation(reactionID);
		return reactionEquation;
	}
	/**
	 * The length of this list fills the pathway table's law column, while createKineticLawPane
	 * uses only its first id.
	 */
	public Integer[] getKineticLawIDsNotNull(int reactionID) throws Exception {
		//	\ getKineticLawIDsNotNull
		//	\\\ arg0 : reaction id to search kinetic laws
		//	\\\ return : kinetic law id list
		Integer[] kineticLawIDs = port.getKinLawIDsNotNull(reactionID);
		return kineticLawIDs;
	}

	public Integer[] getReactionInstanceIDs(int reactionID) throws Exception {
		// --- REACTION INSTANCES
		//	\ getReactionInstanceIDs
		//	\\\ arg0 : reaction id to search specific reactions
		//	\\\ return : specific reaction id list

		Integer[] reactionInstanceIDs = port.getReactionInstanceIDs(reactionID);
		return reactionInstanceIDs;
	}

	public Integer[] getKineticLawIDs(int reactionID) throws Exception {
		// --- KINETIC LAWS
		//	\ getKineticLawIDs
		//	\\\ arg0 : reaction id to search kinetic laws
		//	\\\ return : kinetic laws id list

		Integer[] kineticLawIDs = port.getKinLawIDs(reactionID);
		return kineticLawIDs;
	}

	public String getKineticLaw(int kineticLawID) throws Exception {

		// --- KINETIC LAW
		// Return kinetic law for given kinetic law ID

		String kineticLaw = port.getKineticLaw(kineticLawID);
		return kineticLaw;
	}

	public String[] getSubstrates(int reactionID) throws Exception {
		call.setOperationName(new QName("getSubstrates"));

		// --- TERMS for a REACTION [IF REQUIRED]
		//	\ 'getSubstrates'
		//	\\\ arg0 : reaction id to search substrates for
		//	\\\ return :substrate list

		String[] substrates = (String[])call.invoke(new Object[] { new Integer(reactionID) });
		return substrates;
	}

	public String[] getProducts(int reactionID) throws Exception {
		call.setOperationName(new QName("getProducts"));
		//	\ 'getProducts'
		//	\\\ arg0 : reaction id to seeach for products
		//	\\\ return : product list

		String[] products = (String[]) call.invoke(new Object[] { new Integer(reactionID) });
		return products;
	}

	public int getPubmed(int kineticLawID) throws Exception {
		//	\ getPubmed
		//	\\\ arg0 : kinetic law id to serach
		//	\\\ return : pubmed id
		int pubmedID = port.getPubmed(kineticLawID);
		return pubmedID;
	}

	// --- PARAMETERS for a KINETIC LAW [IF REQUIRED]
	
	public String[] getParameters(int kineticLawID) throws Exception {
		call.setOperationName(new QName("getParameters"));
		//	\ getParameters
		//	\\\ arg0 : kinetic law id to search parameters for
		//	\\\ return : parameter list
		String[] parameters = (String[]) call.invoke(new Object[] {new Integer(kineticLawID) });
		return parameters;
	}

	public String getParametersXML(int kineticLawID) throws Exception {
		//	\ getParametersXML
		//	\\\ arg0 : kinetic law id to search parameters for
		//	\\\ return : parameter list in XML format
		String parametersXML = port.getParametersXML(kineticLawID);
		return parametersXML;
	}

	public String[] searchCompounds(String name) throws Exception {
		// --- COMPOUNDS
		//	\ searchCompounds
		//	\\\ arg0 : to match search on compound
		//	\\\ return : compound name list
		String[] compoundsName = port.searchCompounds(name);
		return compoundsName;
	}

	public Integer[] getReactionIDFromCompound(String name) throws Exception {
		// --- REACTIONS for a COMPOUND
		//	\ 'getReactionIDFromCompound'
		//	\\\ return : reaction id list
		Integer[] reactionIDs = port.getReactionIDFromCompound(name);
		return reactionIDs;
	}

	public String[] searchEnzymesByECNumber(String ecnumber)
	throws Exception {
		// --- ENZYMES
		//	\ 'searchEnzymesByECNumber'
		// \\\ arg0 : EC numbers of enzyme
		//	\\\ return : enzyme name list
		String[] enzymeNames = port.searchEnzymesByECNumber(ecnumber);
		return enzymeNames;
	}


	// --------COBINED ENZYME NAME GET & SEARCH----------------//
	public String[] getAllEnzymeNames() throws Exception {
		String[] enzymeNames = port.searchEnzymesByName("%");
		return enzymeNames;
	}

	public String[] searchEnzymesByName(String name) throws Exception {
		// --- ENZYMES
		//	\ 'searchEnzymesByName'
		//	\\\ arg0 : name of enzyme
		//	\\\ return : enzyme name list
		String[] enzymeNames = port.searchEnzymesByName(name);
		return enzymeNames;
	}

	/**
	 * Prints every returned id before returning, so a null result from the port throws here rather
	 * than in the caller.
	 */
	public Integer[] getReactionIDFromEnzyme(String enzymeName) throws Exception {
		//	\ getReactionIDFromEnzyme
		//	\\\ arg0 : enzyme name
		//	\\\ return : reaction id list
		Integer[] reactionIDs = port.getReactionIDFromEnzyme(enzymeName);
		for (int i = 0; i < reactionIDs.length; i++)
			System.out.println("DEBUG rid = " + reactionIDs[i]);
		return reactionIDs;
	}

	public String getOrganismFromKLID(int klid)	throws Exception {
		// --- ORGANISM and TISSUE
		//	\ getOrganismFromKLID
		//	\\\ arg0 : kinetic law id

		String organism = port.getOrganismFromKLID(klid);
		return organism;
	}

	/**
	 * The tissue comes from the port's getTissue operation; createKineticLawPane compares it with
	 * "unknown" when titling tabs.
	 */
	public String getTissueFromKLID(int klid) throws Exception {
		//	\ getTissue
		//	\\\ arg0 : kinetic law id
		String tissue = port.getTissue(klid);
		return tissue;
	}
	
	/**
	 * Parses the SABIO-RK SBML, maps its first kinetic law onto the reaction selected in the
	 * current frame and, after confirmation, writes the law, any new function and unit
	 * definitions, metaids and the annotation into the open model. Each failure throws with a
	 * message that generateReactionSBML shows, and a cancelled mapping or confirmation returns
	 * before the model is touched.
	 */
	private void addSBMLInfoToModel(String sbmlString) throws Exception{
		boolean editFlag = false;
		SBMLReader r = new SBMLReader();
		SBMLDocument d = r.readSBMLFromString(sbmlString);
		// Any entry in the document's error log rejects the import, with the printed log appended
		// to the message.
		if (d.getNumErrors() > 0) {
			OStringStream oss = new OStringStream();
			d.printErrors(oss);
			throw new Exception("SABIO's SBML file is invalid" + oss.str());
		}
		Model m = d.getModel();
		Reaction reacSabio = null;
		// Only the first reaction carrying a kinetic law is used; later reactions in the returned
		// model are ignored.
		for (int i = 0; i < m.getNumReactions(); i++) {
			if (m.getReaction(i).isSetKineticLaw()) {
				reacSabio = m.getReaction(i);
				break;
			}
		}
		if (reacSabio == null)
			throw new Exception("No reaction returned by SABIO.");
		else if (reacSabio.getKineticLaw() == null) 
			throw new Exception("No KineticLaw in a reaction returned by SABIO.");
		else if (reacSabio.getKineticLaw().getMath() == null) 
			throw new Exception("No math of KineticLaw in a reaction returned by SABIO.");
		
		System.err.println(d.getLevel() + " " + d.getVersion() + " " + d.getModel().getName());
		System.err.println("Species #: " + d.getModel().getNumSpecies());
		System.err.println("Reactions #: " + d.getModel().getNumReactions());
		System.err.println("Global Parameters #: " + d.getModel().getNumParameters());
		System.err.println("Local Parameters #: " + reacSabio.getKineticLaw().getNumParameters());
		System.err.println("Functions #: " + d.getModel().getNumFunctionDefinitions());
		System.err.println("UnitDefinitions #: " + d.getModel().getNumUnitDefinitions());

		KineticLaw mappedKineticLaw = null;
		Reaction reacSelected = null;
		// The import target must be a reaction link selected in the current frame; a species,
		// another object or no selection stops here.
		if (currentSBFrame == null)
			throw new Exception("No model is opened.");
		Object obj = currentSBFrame.getSelectedObject();
		if (obj == null)
			throw new Exception("No reaction selected in the current model.");
		if (obj instanceof ReactionLink)
			reacSelected = ((ReactionLink) obj).getParentReaction();
		else 
			throw new Exception("No reaction selected in the current model.");
		if (reacSelected == null)
			throw new Exception("Null selected reaction.");
		
		if (enableDebugMappingMath) {
			System.err.println("[DEBUG] addSBMLInfoToModel() : rid (sabio)    : " + reacSabio.getId());
			System.err.println("[DEBUG] addSBMLInfoToModel() : rid (selected) : " + reacSelected.getId());
		}
		
		// Mapping SpeciesReferences id
		mappedKineticLaw = getMappedKineticLaw(reacSabio, reacSelected);
		// Null comes back when the mapping dialog was cancelled or closed, and the import ends
		// without a message.
		if (mappedKineticLaw == null) {
			return;
		}
		else {
			ASTNode importKlMath = mappedKineticLaw.getMath();
			
			// Adjust mapped kineticlaw arguments with a product Id in SABIO-RK's reaction 
			// into a reactant Id in CellDesigner's reaction
			HashMap<String, String> kinArg = new HashMap<String, String>();
			// After mapping, each direct argument of the top math node that names a product
			// species of the selected reaction is paired with that reaction's reactants in order.
			// For example, with math f(S, P), P a product and reactants R1 and R2, P is paired
			// with R1 and later renamed to R1; a second product argument would take R2, and one
			// beyond the last reactant is left alone.
			int indexReact = 0;
			for (int i = 0; i < importKlMath.getNumChildren(); i++) {
				ASTNode argMath = importKlMath.getChild(i);
				if (argMath == null)
					continue;
				String argId = argMath.getName();
				// operators and numbers have no name, and libSBML takes no null id
				if (argId == null)
					continue;
				
				SpeciesReference sprProd = reacSelected.getProduct(argId);
				if (sprProd != null) {
					SpeciesReference sprReact = reacSelected.getReactant(indexReact++);
					if (sprReact != null) {
						kinArg.put(sprProd.getSpecies(), sprReact.getSpecies());
					}
				}		
			}
			// Renames are applied only after the scan, so they cannot change the names the scan
			// compares.
			Iterator<Map.Entry<String, String>> itKinArg = kinArg.entrySet().iterator();
			while (itKinArg.hasNext()) {
				Map.Entry<String, String> ent = (Map.Entry<String, String>) itKinArg.next();
				String prodId = ent.getKey(); 
				String reactId = ent.getValue();
				LibSBMLUtil.changeASTNodeName(importKlMath, prodId, reactId, 0);
				System.err.println("[DEBUG] Adjusted argument [product Id] " + prodId + " -> [reactant Id] " + reactId);
			}
			System.err.println("[DEBUG] Adjusted mapped KineticLaw : " + libsbml.formulaToString(importKlMath));
			
			// Getting SBMLPanelLists
			SBModel sbModel = currentSBFrame.getSBModel();
			// Both the SBModel and its panel lists must exist, because the list panels are
			// refreshed after the write and a missing one aborts with a fatal message.
			SBMLPanelLists sbmlPanelLists;
			if (sbModel == null) {
				throw new Exception("[FATAL] Null SBModel");
			}
			else {
				sbmlPanelLists = sbModel.getSBMLPanelLists();
				if (sbmlPanelLists == null)
					throw new Exception("[FATAL] Null SBMLPanelLists"); 
			}
			
			Model curModel = currentSBFrame.getSBModel().getModel();

			// Definitions are only collected here; nothing is added to the model until the
			// confirmation dialog returns OK.
			ArrayList<FunctionDefinition> addedFunctionDefinitions = new ArrayList<FunctionDefinition>();
			ArrayList<UnitDefinition> addedUnitDefinitions = new ArrayList<UnitDefinition>();
			
			// Collecting FunctionDefinitions to be added
			if (m.getNumFunctionDefinitions() > 0) {
				ListOf lof = m.getListOfFunctionDefinitions();
				for (int i = 0; i < lof.size(); i++) {
					FunctionDefinition fd = (FunctionDefinition) lof.get(i);
					FunctionDefinition existingFD = curModel.getFunctionDefinition(fd.getId());
					if (existingFD != null) {
						// A function definition whose id already exists with the same formula text
						// is skipped and not added again.
						String existingMathStr = libsbml.formulaToString(existingFD.getMath());
						String newMathStr = libsbml.formulaToString(fd.getMath());
						// Same FunctionDefinition
						if (newMathStr.equals(existingMathStr)) {
							continue;
						}
						// Duplicated FunctionDefinition Id
						else {
							String oldId = fd.getId();
							// A clashing id with different math gets "_x" appended and then more
							// "x" until unused; with f and f_x already defined the new one becomes
							// f_xx, and the kinetic law's references are renamed to match.
							StringBuffer newUSId = new StringBuffer(oldId + "_x");
							while (curModel.getFunctionDefinition(newUSId.toString()) != null) 
								newUSId.append("x");
							String newId = newUSId.toString();
							fd.setId(newId);
							ASTNode newMath = mappedKineticLaw.getMath();
							LibSBMLUtil.changeASTNodeName(newMath, oldId, newId, 4);
						}
					} // if (existingFD != null) 
					addedFunctionDefinitions.add(fd);
				}				
			}
			
			// Collecting UnitDefinitions to be added
			if (m.getNumUnitDefinitions() > 0) {
				// Unit definitions follow the same rule, with libSBML's equivalence check in place
				// of comparing formula text.
				ListOfUnitDefinitions lof = m.getListOfUnitDefinitions();
				for (int i = 0; i < lof.size(); i++) {
					UnitDefinition ud = lof.get(i);
					UnitDefinition existingUD = curModel.getUnitDefinition(ud.getId());
					if (existingUD != null) {
						if (UnitDefinition.areEquivalent(existingUD, ud)) {
							continue;
						}
						else {
							String oldId = ud.getId();
							StringBuffer newUSId = new StringBuffer(oldId + "_x");
							while (curModel.getUnitDefinition(newUSId.toString()) != null) 
								newUSId.append("x");
							String newId = newUSId.toString();
							ud.setId(newId);
							
							// Updating Local Parameter's UnitDefinition
							ListOfParameters lop = mappedKineticLaw.getListOfParameters();
							// Local parameters of the mapped law that named the old unit id are
							// switched to the renamed one.
							for (int k = 0; k < lop.size(); k++) {
								Parameter lp = lop.get(k);
								if (lp.getUnits().equals(oldId))
									lp.setUnits(newId);
							}
						}
					} // if (existingUD != null)
					addedUnitDefinitions.add(ud);
				}			
			}
			String title = "Confirmation Dialog";
			String[] options = { "Cancel", "OK" };
			// Shows the law and the definitions to be added and returns the index of the pressed
			// option; OK is index 1 in options.
			int selected = showConfirmationDialogForKineticLaw(title, reacSelected, mappedKineticLaw, 
					addedFunctionDefinitions, addedUnitDefinitions, JOptionPane.OK_CANCEL_OPTION, this, options);
			// Cancel, or closing the dialog, which yields 0, ends the import before anything is
			// written.
			if (selected != 1)
				return;
			
			// The kinetic law is set below, so the model is flagged as changed.
			editFlag = true;
			// Adding Global FunctionDefinitions
			Iterator<FunctionDefinition> itFd = addedFunctionDefinitions.iterator();
			while (itFd.hasNext()) {
				FunctionDefinition fd = (FunctionDefinition) itFd.next();
				currentSBFrame.getSBModel().getModel().addFunctionDefinition(fd);
			}
			// Adding Global UnitDefinitions
			Iterator<UnitDefinition> itUd = addedUnitDefinitions.iterator();
			while (itUd.hasNext()) {
				UnitDefinition ud = (UnitDefinition) itUd.next();
				currentSBFrame.getSBModel().getModel().addUnitDefinition(ud);
			}
			
			// Reflecting FunctionDefinition info. to its list panel
			SBaseListPanel spPanelOfFunctionDefinition = sbmlPanelLists.getSBaseListPanel(0);
			// The panel indices are fixed: 0 for function definitions and 1 for unit definitions,
			// and further down 6 for reactions and 4 for parameters, as the error messages state;
			// each missing panel aborts with a fatal exception.
			if (spPanelOfFunctionDefinition != null)
				spPanelOfFunctionDefinition.updateDialog();
			else
				throw new Exception("[FATAL] SBaseListPanel of FunctionDefinition is null.");
			
			// Reflecting UnitDefinition info. to its list panel
			SBaseListPanel spPanelOfUnitDefinition = sbmlPanelLists.getSBaseListPanel(1);
			if (spPanelOfUnitDefinition != null)
				spPanelOfUnitDefinition.updateDialog();
			else
				throw new Exception("[FATAL] SBaseListPanel of UnitDefinition is null.");
			
			// Setting MetaId in a mapped KineticLaw
			{
				// A non-empty metaid on the mapped law is kept as is when it equals the current
				// law's metaid; otherwise, if the model already uses it, it gets the same "_x",
				// "_xx" suffix scheme before the law is set.
				String metaIdKl = mappedKineticLaw.getMetaId();
				if (metaIdKl.equals("") == false) {
					KineticLaw curKl = reacSelected.getKineticLaw();
					if (curKl == null || (curKl != null && curKl.getMetaId().equals(metaIdKl) == false)) {
						String newMetaId = mappedKineticLaw.getMetaId();
						if (LibSBMLUtil.checkDuplicatedMetaId(newMetaId, curModel)) {
							StringBuffer modMetaId = new StringBuffer(newMetaId + "_x");
							while (LibSBMLUtil.checkDuplicatedMetaId(modMetaId.toString(), curModel))
								modMetaId.append("x");
							newMetaId = modMetaId.toString();
						}
						mappedKineticLaw.setMetaId(newMetaId);
					}
				}
			}
			// Setting mapped KineticLaw into a selected reaction
			reacSelected.setKineticLaw(mappedKineticLaw);
			
			// Setting an annotation into the reaction (if existing).
			{
				// When the SABIO-RK reaction has an annotation, its metaid is moved onto the
				// selected reaction the same way unless it is empty or already equal, and the
				// annotation is then copied onto the selected reaction.
				if (reacSabio.getAnnotation() != null) {
					if (reacSabio.getMetaId().equals("") == false) {
						String newMetaId = reacSabio.getMetaId();
						// If new MetaId != selected reaction MetaId
						if (reacSelected.getMetaId().equals(newMetaId) == false) {
							if (LibSBMLUtil.checkDuplicatedMetaId(newMetaId, curModel)) {
								StringBuffer modMetaId = new StringBuffer(newMetaId + "_x");
								while (LibSBMLUtil.checkDuplicatedMetaId(modMetaId.toString(), curModel))
									modMetaId.append("x");
								newMetaId = modMetaId.toString();
							}
							reacSelected.setMetaId(newMetaId);
						}
					}
					reacSelected.setAnnotation(reacSabio.getAnnotation());
				}
			}
			
			if (enableDebugMappingMath) {
				System.err.println("[DEBUG] addSBMLInfoToModel() : (annotation KineticLaw) : " 
						+ reacSelected.getKineticLaw().getAnnotationString());
			}
			
			// SBaseListPanel for Reaction
			SBaseListPanel spPanelOfReaction = sbmlPanelLists.getSBaseListPanel(6);
			// Refreshed after the law and annotation are set so the reaction list shows them.
			if (spPanelOfReaction != null)
				spPanelOfReaction.updateDialog();
			else
				throw new Exception("[FATAL] SBaseListPanel of Reaction is null.");
			
			// SBaseListPanel for (Local) Parameter
			SBaseListPanel spPanelOfParameter = sbmlPanelLists.getSBaseListPanel(4);
			if (spPanelOfParameter != null) {
				ListOfParameters lop = reacSelected.getKineticLaw().getListOfParameters();
				String parentReactionId = reacSelected.getId();
				// Every local parameter of the imported law is annotated with the parent
				// reaction's id through LibSBMLUtil before the parameter panel is refreshed.
				for (int i = 0; i < lop.size(); i++) {
					Parameter localParameter = lop.get(i);
					localParameter.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(parentReactionId));
				}
				spPanelOfParameter.updateDialog();
			}
			else
				throw new Exception("[FATAL] SBaseListPanel of Parameter is null.");
			// editFlag is true by this point, so a completed import always marks the model
			// changed.
			currentSBFrame.getSBModel().setChanged(editFlag);
			
		}
	}

	/**
	 * Checks that the source reaction has a law with math, lets the user map species ids in a
	 * modal dialog and returns the law that dialog produced, or null when it was cancelled or
	 * closed.
	 */
	private KineticLaw getMappedKineticLaw(Reaction reacFrom, Reaction reacTo) throws Exception {
		// Mapping SpeciesReferences id
		KineticLaw mappedKineticLaw = reacFrom.getKineticLaw();
		String errMsgHeader = "Selected SABIO-RK's kineticlaw can't be imported to the selected Reaction ("
				+ reacTo.getId() + ") in CellDesigner.\n";
		if (mappedKineticLaw == null)
			throw new Exception (errMsgHeader + "The SABIO-RK's kineticlaw is null.");
		else if (mappedKineticLaw.getMath() == null)
			throw new Exception (errMsgHeader + "A math of the SABIO-RK's kineticlaw is null.");
		else {
			ASTNode math = mappedKineticLaw.getMath();
			if (enableDebugMappingMath)
				System.err.println("[DEBUG] getMappedKineticLaw() : (Math before) : " + libsbml.formulaToString(math));
		}
			
		String title = "Mapping SpeciesReferences ID";
		boolean isModal = true;
		MappingSpeciesReferenceIdDialog dialog;
		try {
			// The dialog's constructor throws when neither the forward nor the swapped reactant
			// and product lists can be matched, and that message reaches the user through
			// generateReactionSBML.
			dialog = new MappingSpeciesReferenceIdDialog(this, title, isModal, reacFrom, reacTo);
		}
		catch (Exception e) {
			throw e;
		}
		dialog.setAlwaysOnTop(true);
		// The dialog is modal, so setVisible blocks here until it is hidden or disposed.
		dialog.setVisible(true);
		mappedKineticLaw = dialog.getMappedKineticLaw();
		return mappedKineticLaw;
	}
		 
	/**
	 * Repaints the bar synchronously; ProgressBarTask calls it every half second from its own
	 * thread.
	 */
	public static void paintImmediately() {
		progressBar.paintImmediately(progressBar.getVisibleRect());
	}
	
	/**
	 * A new repaint thread is made per call; assigning progressBarThread before starting it lets
	 * the new thread pass its loop check, and any older loop still running stops at its next
	 * check.
	 */
	public static void startProgressBarTask(String s) {
		progressBarThread = new Thread(progressBarTask);
		final String str = s;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setDrawString(str);
				progressBar.setActive(true);
			}
		});
		progressBarThread.start();
	}
	
	/**
	 * Resetting the bar is queued on the Swing thread, and clearing progressBarThread makes the
	 * repaint loop exit after at most one more 500 ms sleep.
	 */
	public static void stopProgressBarTask() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setDrawString("");
				progressBar.setActive(false);
				progressBar.setDrawStart(0);
				paintImmediately();
		    }
		});
		progressBarThread = null;
	}
	
	/**
	 * Holds no state of its own; it reads the static progressBarThread and progress bar.
	 */
	class ProgressBarTask implements Runnable {
		public ProgressBarTask(SabioRK parent) {
		}
		
		public void run() {
			Thread currentThread = Thread.currentThread();
			// Comparing identity, not just non-null, lets a newer start replace this loop without
			// both repainting.
			while (currentThread == progressBarThread) {
				try {
					paintImmediately();
					// Updating is only done by a progress indicator.
					Thread.sleep(500);
				}
				catch(InterruptedException e) {
					
				}
			}
		}
	}
	
	/**
	 * One choice in a mapping combo box: speciesFrom is the species of the open model's reaction
	 * and speciesTo a candidate species of the SABIO-RK reaction, as createMainPanel builds them.
	 */
	class SpeciesListItem {
		private Species speciesFrom;
		private Species speciesTo;
		public SpeciesListItem(Species spFrom, Species spTo) {
			speciesFrom = spFrom;
			speciesTo = spTo;
		}
		
		public Species getSpeciesFrom() {
			return speciesFrom;
		}
		public Species getSpeciesTo() {
			return speciesTo;
		}
		/**
		 * Only the SABIO-RK candidate is shown, as "id(name)", since the open model's species
		 * already appears in the row's label.
		 */
		public String toString() {
			String spTo = speciesTo.getId() + "(" + speciesTo.getName() + ")";
			String spFrom = speciesFrom.getId() + "(" + speciesFrom.getName() + ")";
			return new String(spTo);
		}
	}
	/**
	 * Modal dialog that pairs each reactant, product and modifier of the open model's reaction
	 * with one species of the SABIO-RK reaction, in the forward direction and, when the lists
	 * allow, with reactants and products swapped, and renames the SABIO-RK law's math to the
	 * chosen ids on Apply.
	 */
	class MappingSpeciesReferenceIdDialog extends JDialog implements ActionListener {
		private JPanel mainPanel;
		private JPanel mainPanelRev;
		private JPanel currentMainPanel;
		
		private Reaction reacFrom;
		private Reaction reacTo;
		/**
		 * Each map is keyed by a species id of the open model's reaction and holds the candidate
		 * SABIO-RK species ids; the Rev maps pair SABIO-RK products with the model's reactants and
		 * SABIO-RK reactants with its products. A null map means the lists could not be matched.
		 */
		private HashMap<String, ArrayList<String>> reactIdMap;
		private HashMap<String, ArrayList<String>> productIdMap;
		private HashMap<String, ArrayList<String>> reactIdRevMap;
		private HashMap<String, ArrayList<String>> productIdRevMap;
		private HashMap<String, ArrayList<String>> modifierIdMap;
		private HashMap<String, ArrayList<String>> modifierIdRevMap;
		
		/**
		 * Stays null unless Apply is pressed, so cancelling and closing the window both make
		 * getMappedKineticLaw return null.
		 */
		private KineticLaw mappedKineticLaw = null;
		
		private boolean isCanceled = false;
		
		/**
		 * The combo boxes of each section in creation order; the Rev lists belong to the swapped
		 * panel and stay null when that panel is not built.
		 */
		private ArrayList<JComboBox> reactCBList;
		private ArrayList<JComboBox> productCBList;
		private ArrayList<JComboBox> reactRevCBList;
		private ArrayList<JComboBox> productRevCBList;
		private ArrayList<JComboBox> modifierCBList;
		private ArrayList<JComboBox> modifierRevCBList;
		
		/**
		 * Collects the current choice of every combo in list order.
		 */
		private ArrayList<SpeciesListItem> getSelectedSPListArray(ArrayList<JComboBox> arrayJCB) {
			ArrayList<SpeciesListItem> array = new ArrayList<SpeciesListItem>();
			Iterator<JComboBox> iterator = arrayJCB.iterator();
			while (iterator.hasNext()) {
				JComboBox cb = iterator.next();
				array.add((SpeciesListItem) cb.getSelectedItem());
			}
			return array;
		}
		
		/**
		 * Starts from the SABIO-RK reaction's law and renames its math with the combos of the
		 * panel that was applied; isRev selects the swapped panel's lists.
		 */
		public void mergeKineticLaw(boolean isRev) {
			mappedKineticLaw = reacFrom.getKineticLaw();
			
			if (isRev == false) {
				// Updating reactants
				changeSpeciesIDInASTNode(reactCBList);
				// Updating products
				changeSpeciesIDInASTNode(productCBList);
				// Updating modifiers
				changeSpeciesIDInASTNode(modifierCBList);
			}
			else {
				// Updating reactants
				changeSpeciesIDInASTNode(reactRevCBList);
				// Updating products
				changeSpeciesIDInASTNode(productRevCBList);
				// Updating modifiers
				changeSpeciesIDInASTNode(modifierRevCBList);
			}
		}
		
		/**
		 * Does nothing once mappedKineticLaw is null; otherwise each chosen pair renames its
		 * species in the law's math.
		 */
		private void changeSpeciesIDInASTNode(ArrayList<JComboBox> cbList) {
			if (mappedKineticLaw == null)
				return;
			
			ASTNode math = mappedKineticLaw.getMath();
			Iterator<SpeciesListItem> iterator = getSelectedSPListArray(cbList).iterator();
			while (iterator.hasNext()) {
				SpeciesListItem sl = (SpeciesListItem) iterator.next();
				String fromId = sl.getSpeciesFrom().getId();
				String toId = sl.getSpeciesTo().getId();
				if (enableDebugMappingMath)
					System.err.println("[DEBUG] gerMappedKineticLaw() : (convert ID) : "
							+ "[from] " + fromId + " [to] " + toId);
				// The SABIO-RK id is passed before the open model's id, the same order
				// addSBMLInfoToModel uses when renaming a product id to a reactant id.
				LibSBMLUtil.changeASTNodeName(math, toId, fromId, 0);
			}
		}
		
		/**
		 * Apply records success and merges using the panel's own direction; Cancel drops the law
		 * so the caller receives null.
		 */
		public void postProcess(boolean isSuccess, boolean isRev) {
			if (isSuccess) {
				isCanceled = false;
				mergeKineticLaw(isRev);
			}
			else {
				isCanceled = true;
				mappedKineticLaw = null;
			}
		}
		
		public boolean isCanceled() {
			return isCanceled;
		}
		
		public KineticLaw getMappedKineticLaw() {
			return mappedKineticLaw;
		}

		/**
		 * Keeps the choices within one section distinct after the user changes a combo. The
		 * SABIO-RK species of that section's role are listed and the new choice removed; each
		 * other combo keeps its choice if still free, or else moves to the first free species in
		 * its items. For example, with combos on A and B and the user switching the first to B,
		 * the free list is [A], so the second combo moves to A.
		 */
		public void actionPerformed(ActionEvent ev) {
			if (!(ev.getSource() instanceof JComboBox))
				return;
			JComboBox selectedCmb = (JComboBox) ev.getSource();
			Reaction targetReaction = reacFrom;
			LinkedList<String> tmpSprefList = new LinkedList<String>();
			
			// Getting SpeciesReference list (of target Reaction) corresponding selected JComboBox
			ArrayList<JComboBox> cblist;
			// Swapped sections take their species from the other role: reactRevCBList lists the
			// SABIO-RK products and productRevCBList its reactants, matching the Rev maps.
			if (reactCBList != null && reactCBList.contains(selectedCmb)) {
				cblist = reactCBList;
				for (int i = 0; i < targetReaction.getNumReactants(); i++) {
					tmpSprefList.add(targetReaction.getReactant(i).getSpecies());
				}
			}
			else if (productCBList != null && productCBList.contains(selectedCmb)) {
				cblist = productCBList;
				for (int i = 0; i < targetReaction.getNumProducts(); i++) {
					tmpSprefList.add(targetReaction.getProduct(i).getSpecies());
				}						
			}
			else if (modifierCBList != null && modifierCBList.contains(selectedCmb)) {
				cblist = modifierCBList;
				for (int i = 0; i < targetReaction.getNumModifiers(); i++) {
					tmpSprefList.add(targetReaction.getModifier(i).getSpecies());
				}						
			}
			else if (reactRevCBList != null && reactRevCBList.contains(selectedCmb)) {
				cblist = reactRevCBList;
				for (int i = 0; i < targetReaction.getNumProducts(); i++) {
					tmpSprefList.add(targetReaction.getProduct(i).getSpecies());
				}					
			}
			else if (productRevCBList != null && productRevCBList.contains(selectedCmb)) {
				cblist = productRevCBList;
				for (int i = 0; i < targetReaction.getNumReactants(); i++) {
					tmpSprefList.add(targetReaction.getReactant(i).getSpecies());
				}							
			}
			else if (modifierRevCBList != null && modifierRevCBList.contains(selectedCmb)) {
				cblist = modifierRevCBList;
				for (int i = 0; i < targetReaction.getNumModifiers(); i++) {
					tmpSprefList.add(targetReaction.getModifier(i).getSpecies());
				}				
			}
			else {
				return;
			}
			String sid = ((SpeciesListItem) selectedCmb.getSelectedItem()).getSpeciesTo().getId();
			tmpSprefList.remove(sid);
			// Getting SpeciesReference list (of insertion Reaction) corresponding selected JComboBox
			for (int i = 0; i < cblist.size(); i++) {
				JComboBox cmb = (JComboBox) cblist.get(i);
				if (selectedCmb == cmb)
					continue;
				SpeciesListItem cursplist = (SpeciesListItem) cmb.getSelectedItem();
				String curspid = cursplist.getSpeciesTo().getId();
				// When none of the combo's items is still free, index 0 is selected.
				if (tmpSprefList.contains(curspid) == false) {
					// Selecting another ID (splist) that is avoidable of selected duplication.
					int sindex = 0;
					for (int j = 0; j < cmb.getItemCount(); j++) {
						SpeciesListItem splist = (SpeciesListItem) cmb.getItemAt(j);
						String id = splist.getSpeciesTo().getId();
						if (tmpSprefList.contains(id)) {
							tmpSprefList.remove(id);
							sindex = j;
							break;
						}
					}
					cmb.setSelectedIndex(sindex);
				}
				else
					tmpSprefList.remove(curspid);
			}
		}

		public void addComponent(GridBagLayout gb, JPanel panel, Component cmp, int x, int y, int w, int h) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(4,4,4,4);
			gbc.gridx = x;
			gbc.gridy = y;
			gbc.gridwidth = w;
			gbc.gridheight = h;
			gb.setConstraints(cmp, gbc);
			panel.add(cmp);
		}
		
		/**
		 * Called only from the swap button, which exists only when both panels were built; each
		 * pack resizes the dialog to the panel it now holds.
		 */
		private void swapPanel() {
			getContentPane().remove(currentMainPanel);
			pack();
			
			if (currentMainPanel == mainPanel)
				currentMainPanel = mainPanelRev;
			else
				currentMainPanel = mainPanel;
			
			getContentPane().add(currentMainPanel);
			pack();
		}
		/**
		 * Lays out one mapping panel with a labelled section for reactants, for products and, when
		 * present, for modifiers; each row pairs a read-only model species with a combo of
		 * SABIO-RK candidates. The swap button follows when enabled, then Apply and Cancel, and
		 * every created combo is appended to the given list and reports to this dialog.
		 */
		private JPanel createMainPanel(HashMap<String, ArrayList<String>> idMapR, HashMap<String, ArrayList<String>> idMapP, HashMap<String, ArrayList<String>> idMapM, 
				ArrayList<JComboBox> cbListR, ArrayList<JComboBox> cbListP, ArrayList<JComboBox> cbListM
				, boolean isRev) {
			JPanel mPanel = new JPanel();
			GridBagLayout gbLayout = new GridBagLayout();
			mPanel.setLayout(gbLayout);
			int y = 0;
			
			// Main panel for reactant Id mapping
			if (idMapR.size() > 0) {
				JLabel reactLabel = new JLabel("Reactants ID/Name Mapping");
				JLabel sabioSpLabel = new JLabel("Species id(name) [SABIO-RK]");
				JLabel celldSpLabel = new JLabel("Species id(name) [CellDesigner]");
				addComponent(gbLayout, mPanel, reactLabel, 0, y++, 1, 1);
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);
				addComponent(gbLayout, mPanel, celldSpLabel, 0, y, 1, 1);
				addComponent(gbLayout, mPanel, sabioSpLabel, 1, y++, 1, 1);

				// Rows follow HashMap iteration order, not the order of the species in the
				// reaction.
				Iterator<Map.Entry<String, ArrayList<String>>> iterator = idMapR.entrySet().iterator();
				LinkedList<String> tmpRefList = new LinkedList<String>();
				while (iterator.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iterator.next();
					String sid = (String) entry.getKey();
					ArrayList<String> candidates = (ArrayList<String>) entry.getValue();
					// libSBML's getReactant with a string looks the reference up by species id,
					// which is what the map keys hold.
					SpeciesReference spr = reacTo.getReactant(sid);
					Species sp = reacTo.getModel().getSpecies(spr.getSpecies());
					JTextField spLabel = new JTextField(sp.getId() + " (" + sp.getName() + ")");
					spLabel.setEditable(false);
					addComponent(gbLayout, mPanel, spLabel, 0, y, 1, 1);
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					int sindex = 0;
					boolean flag = false;
					// Each row defaults to its first candidate not already chosen by an earlier
					// row of the section, or else to index 0. For example, if two rows both have
					// candidates [A, B], the first starts on A and the second on B.
					for (int i = 0; i < candidates.size(); i++) {
						String id = (String) candidates.get(i);
						model.addElement(new SpeciesListItem(sp, reacFrom.getModel().getSpecies(id)));
						if (flag == false) {
							if (tmpRefList.contains(id) == false) {
								flag = true;
								sindex = i;
								tmpRefList.add(id);
							}
						}
					}
					JComboBox combobox = new JComboBox(model);
					combobox.setSelectedIndex(sindex);
					combobox.addActionListener(this);
					cbListR.add(combobox);
					addComponent(gbLayout, mPanel, combobox, 1, y, 1, 1);
					y++;
				}
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);
			}
			
			// Main panel for product Id mapping
			if (idMapP.size() > 0) {
				JLabel productLabel = new JLabel("Products ID/Name Mapping");
				JLabel sabioSpLabel = new JLabel("Species id(name) [SABIO-RK]");
				JLabel celldSpLabel = new JLabel("Species id(name) [CellDesigner]");
				addComponent(gbLayout, mPanel, productLabel, 0, y++, 1, 1);
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);
				addComponent(gbLayout, mPanel, celldSpLabel, 0, y, 1, 1);
				addComponent(gbLayout, mPanel, sabioSpLabel, 1, y++, 1, 1);
				
				Iterator<Map.Entry<String, ArrayList<String>>> iterator = idMapP.entrySet().iterator();
				LinkedList<String> tmpRefList = new LinkedList<String>();
				while (iterator.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iterator.next();
					String sid = (String) entry.getKey();
					ArrayList<String> candidates = (ArrayList<String>) entry.getValue();
					SpeciesReference spr = reacTo.getProduct(sid);
					Species sp = reacTo.getModel().getSpecies(spr.getSpecies());
					JTextField spLabel = new JTextField(sp.getId() + " (" + sp.getName() + ")");
					spLabel.setEditable(false);
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					int sindex = 0;
					boolean flag = false;
					for (int i = 0; i < candidates.size(); i++) {
						String id = (String) candidates.get(i);
						model.addElement(new SpeciesListItem(sp, reacFrom.getModel().getSpecies(id)));
						if (flag == false) {
							if (tmpRefList.contains(id) == false) {
								flag = true;
								sindex = i;
								tmpRefList.add(id);
							}
						}
					}
					JComboBox combobox = new JComboBox(model);
					combobox.setSelectedIndex(sindex);
					combobox.addActionListener(this);
					cbListP.add(combobox);
					addComponent(gbLayout, mPanel, spLabel, 0, y, 1, 1);
					addComponent(gbLayout, mPanel, combobox, 1, y, 1, 1);
					y++;
				}
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);
			}
			
			// Main panel for modifier Id mapping
			if (idMapM != null && idMapM.size() > 0) {
				// This section is built only for a non-null, non-empty modifier map, because the
				// constructor builds a panel whenever the reactant and product maps exist, even
				// when the modifier counts differ.
				JLabel modifierLabel = new JLabel("Modifiers ID/Name Mapping");
				JLabel sabioSpLabel = new JLabel("Species id(name) [SABIO-RK]");
				JLabel celldSpLabel = new JLabel("Species id(name) [CellDesigner]");
				addComponent(gbLayout, mPanel, modifierLabel, 0, y++, 1, 1);
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);
				addComponent(gbLayout, mPanel, celldSpLabel, 0, y, 1, 1);
				addComponent(gbLayout, mPanel, sabioSpLabel, 1, y++, 1, 1);
				
				Iterator<Map.Entry<String, ArrayList<String>>> iterator = idMapM.entrySet().iterator();
				LinkedList<String> tmpRefList = new LinkedList<String>();
				while (iterator.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iterator.next();
					String sid = (String) entry.getKey();
					ArrayList<String> candidates = (ArrayList<String>) entry.getValue();
					ModifierSpeciesReference mspr = reacTo.getModifier(sid);
					Species sp = reacTo.getModel().getSpecies(mspr.getSpecies());
					JTextField spLabel = new JTextField(sp.getId() + " (" + sp.getName() + ")");				
					spLabel.setEditable(false);
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					int sindex = 0;
					boolean flag = false;
					for (int i = 0; i < candidates.size(); i++) {
						String id = (String) candidates.get(i);
						model.addElement(new SpeciesListItem(sp, reacFrom.getModel().getSpecies(id)));
						if (flag == false) {
							if (tmpRefList.contains(id) == false) {
								flag = true;
								sindex = i;
								tmpRefList.add(id);
							}
						}
					}
					JComboBox combobox = new JComboBox(model);
					combobox.setSelectedIndex(sindex);
					combobox.addActionListener(this);
					cbListM.add(combobox);
					addComponent(gbLayout, mPanel, spLabel, 0, y, 1, 1);
					addComponent(gbLayout, mPanel, combobox, 1, y, 1, 1);
					y++;
				}
				addComponent(gbLayout, mPanel, new JSeparator(), 0, y++, 2, 1);		
			}
			
			final MappingSpeciesReferenceIdDialog myself = this;
			final boolean isRevF = isRev;
			// Panel for the bottom button
			if (enableSwap) {
				// The swap button appears only when both the forward and the swapped mappings
				// exist.
				JPanel btnPanel = new JPanel();
				btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
				JButton swapBtn = new JButton("Swap Reactants/Products");
				swapBtn.addActionListener(new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						myself.swapPanel();
					}
				});
				btnPanel.add(swapBtn);
				addComponent(gbLayout, mPanel, btnPanel, 0, y++, 1, 1);
			}
			
			JPanel btnPanel = new JPanel();
			btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
			JButton okBtn = new JButton("Apply");
			JButton cancelBtn = new JButton("Cancel");
			// Apply and Cancel pass this panel's direction, so the merge uses the combos that were
			// visible.
			okBtn.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					myself.postProcess(true, isRevF);
					myself.dispose();
				}
			});
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					myself.postProcess(false, isRevF);
					myself.dispose();
				}
			});
			btnPanel.add(okBtn);
			btnPanel.add(cancelBtn);
			addComponent(gbLayout, mPanel, btnPanel, 1, y, 1, 1);
			return mPanel;
		}
		
		/**
		 * Field initializers run before the constructor body, so the true value set there is
		 * already in place when createMainPanel reads it.
		 */
		boolean enableSwap = false;
		
		/**
		 * Builds the forward and swapped mappings, throws with the reactant, product and modifier
		 * counts of both reactions when neither fits, and shows the forward panel when it exists,
		 * else the swapped one.
		 */
		public MappingSpeciesReferenceIdDialog(Dialog owner, String title, boolean isModal, 
				Reaction rFrom, Reaction rTo) throws Exception {
			super(owner, title, isModal);
			reacFrom = rFrom;
			reacTo = rTo;
			boolean isMapped = false;
			boolean isRevMapped = false;
			// For forward reaction
			reactIdMap = mappingSpeciesReferenceIDs(reacFrom.getListOfReactants(), reacTo.getListOfReactants());
			productIdMap = mappingSpeciesReferenceIDs(reacFrom.getListOfProducts(), reacTo.getListOfProducts());
			// For reverse reaction
			reactIdRevMap = mappingSpeciesReferenceIDs(reacFrom.getListOfProducts(), reacTo.getListOfReactants());
			productIdRevMap = mappingSpeciesReferenceIDs(reacFrom.getListOfReactants(), reacTo.getListOfProducts());
			// For modifiers
			modifierIdMap = mappingModifierSpeciesReferenceIDs(reacFrom.getListOfModifiers(), reacTo.getListOfModifiers());
			// The modifier map is computed the same way for both directions, since modifiers keep
			// their role when reactants and products swap.
			modifierIdRevMap = mappingModifierSpeciesReferenceIDs(reacFrom.getListOfModifiers(), reacTo.getListOfModifiers());
			
			// Modifiers do not decide whether a direction is usable; only the reactant and product
			// maps do.
			if (reactIdMap != null && productIdMap != null)
				isMapped = true;
			if (reactIdRevMap != null && productIdRevMap != null)
				isRevMapped = true;
			
			if (isMapped == false && isRevMapped == false) {
				String errMsgHeader = "Selected SABIO-RK's kineticlaw can't be imported to the selected Reaction ("
					+ reacTo.getId() + ") in CellDesigner.\n";
				String errMsg = "The number of reactants/products and modifiers are mismatched\n" +
					"[SABIO-RK]   (reactant/product) " + reacFrom.getNumReactants() + "/" + reacFrom.getNumProducts() + " (modifier) " + reacFrom.getNumModifiers() + "\n"
					+ "[CellDesigner] (reactant/product) " + reacTo.getNumReactants() + "/" + reacTo.getNumProducts() + " (modifier) " + reacTo.getNumModifiers() + "\n";
				throw new Exception(errMsgHeader + errMsg);
			}
			if (isMapped && isRevMapped)
				enableSwap = true;
			
			int xsize = 640;
			int ysize = 320;
			this.getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
			
			if (isMapped) {
				reactCBList = new ArrayList<JComboBox>();
				productCBList = new ArrayList<JComboBox>();
				modifierCBList = new ArrayList<JComboBox>();
				mainPanel = createMainPanel(reactIdMap, productIdMap, modifierIdMap, reactCBList, productCBList, modifierCBList, false);
				currentMainPanel = mainPanel;
			}
				
			if (isRevMapped) {
				reactRevCBList = new ArrayList<JComboBox>();
				productRevCBList = new ArrayList<JComboBox>();
				modifierRevCBList = new ArrayList<JComboBox>();
				mainPanelRev = createMainPanel(reactIdRevMap, productIdRevMap, modifierIdRevMap, reactRevCBList, productRevCBList, modifierRevCBList, true);
				
				if (currentMainPanel == null) {
					currentMainPanel = mainPanelRev;
				}
			}
			getContentPane().add(currentMainPanel);
		
			this.pack();
		}
		
		/**
		 * Returns null when the lists differ in length or when a reference of the open model has
		 * no SABIO-RK reference with equal stoichiometry; otherwise maps each model species id to
		 * every SABIO-RK species with that stoichiometry. For example, model R1 with 1 and R2 with
		 * 2 against S1 with 1 and S2 with 2 give R1 to [S1] and R2 to [S2]; if all four have 1,
		 * both get [S1, S2].
		 */
		private HashMap<String, ArrayList<String>> mappingSpeciesReferenceIDs(ListOfSpeciesReferences fromList, ListOfSpeciesReferences toList) {
			if (fromList.size() != toList.size()) {
				return null;
			}
			else {
				HashMap<String, ArrayList<String>> idMap = new HashMap<String, ArrayList<String>>();
				for (int i = 0; i < toList.size(); i++) {
					// SpeciesReference of the species in the exisiting Reaction
					SpeciesReference srTo = (SpeciesReference) toList.get(i);
					String toReactId = srTo.getSpecies();
					double toSMath = srTo.getStoichiometry();
					
					// Creating SpeciesReference id selections
					ArrayList<String> sidCandidates = new ArrayList<String>();
					boolean match = false;
					for (int j = 0; j < fromList.size(); j++) {
						SpeciesReference srFrom = (SpeciesReference) fromList.get(j);
						String fromReactId = srFrom.getSpecies();
						double fromSMath = srFrom.getStoichiometry();
						// Stoichiometries are compared exactly as doubles, so 1.0 and 2.0 never
						// pair.
						if (toSMath == fromSMath) {
							sidCandidates.add(fromReactId);
							match = true;
						}
					}
					if (match == false) {
						return null;
					}
					else {
						// A species listed twice in the model's reaction keeps only its last
						// candidate list, leaving the map with fewer entries than references.
						idMap.put(toReactId, sidCandidates);
					}
				}
				// The rest only prints the candidates to stderr.
				System.err.println("Candidates for SpeciesReferences : ");
				Iterator<Map.Entry<String, ArrayList<String>>> iter = idMap.entrySet().iterator();
				
				int c = 0;
				while (iter.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iter.next();
					String toId = (String) entry.getKey();
					ArrayList<String> fromIdList =(ArrayList<String>) entry.getValue(); 
					System.err.println("[" + c + "] " + "(" + toId + ")");
					for (int j = 0; j < fromIdList.size(); j++) {
						System.err.println("   [" + j + "] " + (String) fromIdList.get(j));
					}
					c++;
				}
				return idMap;
			}
		}

		/**
		 * Requires equal modifier counts and returns null otherwise; every SABIO-RK modifier
		 * becomes a candidate for every model modifier, so the pairing is left entirely to the
		 * combos. Two empty lists give an empty map, which adds no modifier section.
		 */
		private HashMap<String, ArrayList<String>> mappingModifierSpeciesReferenceIDs(ListOfSpeciesReferences fromList, ListOfSpeciesReferences toList) {
			if (fromList.size() != toList.size()) {
				return null;
			}
			else {
				HashMap<String, ArrayList<String>> idMap = new HashMap<String, ArrayList<String>>();
				for (int i = 0; i < toList.size(); i++) {
					// ModifierSpeciesReference of the species in the exisiting Reaction
					ModifierSpeciesReference msrTo = (ModifierSpeciesReference) toList.get(i);
					String toReactId = msrTo.getSpecies();
					
					// Creating ModifierSpeciesReference id selections
					ArrayList<String> sidCandidates = new ArrayList<String>();
					for (int j = 0; j < toList.size(); j++) {
						ModifierSpeciesReference msrFrom = (ModifierSpeciesReference) fromList.get(j);
						String fromReactId = msrFrom.getSpecies();
						sidCandidates.add(fromReactId);
					}
					idMap.put(toReactId, sidCandidates);
				}
				System.err.println("Candidates for ModifierSpeciesReferences : ");
				Iterator<Map.Entry<String, ArrayList<String>>> iter = idMap.entrySet().iterator();

				int c = 0;
				while (iter.hasNext()) {
					Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iter.next();
					String toId = (String) entry.getKey();
					ArrayList<String> fromIdList =(ArrayList<String>) entry.getValue(); 
					System.err.println("[" + c + "] " + "(" + toId + ")");
					for (int j = 0; j < fromIdList.size(); j++) {
						System.err.println("   [" + j + "] " + (String) fromIdList.get(j));
					}
					c++;
				}
				return idMap;
			}
		}

		
	}

	/**
	 * Runs on the worker thread after Import KineticLaw: finds the law shown in the selected tab
	 * for the selected reaction row, requests its SBML and hands it to addSBMLInfoToModel. No
	 * selected row does nothing; any exception is printed and its message shown in an error
	 * dialog.
	 */
	private void generateReactionSBML() {
		int row = reactionsTable.getSelectedRow();
		String sbmlString = null;
		if (row != -1) {
			try {
				// Retrieving necessary info.
				SabioReaction sr = reactionsList.get(row);
				SabioKineticLaw skl = null;
				int count = 0;
				int index = kineticTabPane.getSelectedIndex();
				TreeMap<Integer, SabioKineticLaw> klhash = sr.getSabioKineticLawsHash();
				System.out.println(index);

				// Get a skl from a shash. This process is slow.
				Iterator<Integer> it = klhash.keySet().iterator();
				// The tab index is turned back into a law by stepping through the cache keys in
				// ascending order, the order the tabs were added in; index 2 stops after the third
				// key.
				while (it.hasNext() && count <= index) {
					skl = sr.getSabioKineticLawsHash().get(it.next());
					count++;
				}
				System.out.println(sr.getEquation() + " : "
						+ skl.getOrganism() + ":" + skl.getTissue() + " : "
						+ skl.getKineticLawString());
				sbmlString = getReactionSBMLString(sr, skl);

				// Add a kineticlaw-function definition from the created sbml to the currentModel
				addSBMLInfoToModel(sbmlString);
			}
			catch(Exception e) {
				StringWriter stw = new StringWriter();
				PrintWriter pw = new PrintWriter(stw);
				e.printStackTrace(pw);
				String errMsg = e.getMessage();
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, errMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Requests SBML for this one reaction and kinetic law in the open model's level and version
	 * (level 2 version 3 without an open model), with the reaction id as the model name. A
	 * service failure is printed and null is returned.
	 */
	private String getReactionSBMLString(SabioReaction sr, SabioKineticLaw skl) {
		Integer[] reactionIDs = { new Integer(sr.getId()) };
		Integer[] kineticLawIDs = { new Integer(skl.getId()) };
		int sbmlVersion = 3; // SBML version wanted for exported SBML
		int sbmlLevel = 2; // SBML level wanted for exported SBML
		// libSBML adds a kinetic law or definition only to a model of its own level and version.
		if (currentSBFrame != null) {
			sbmlLevel = (int) currentSBFrame.getSBModel().getModel().getLevel();
			sbmlVersion = (int) currentSBFrame.getSBModel().getModel().getVersion();
		}
		// The reaction id also serves as the model name of the requested SBML.
		String modelName = Integer.toString(sr.getId());

		String sbmlString = null;
		String debug_header = "[getReactionSBMLString] (" + reactionIDs[0] + ")";
		System.out.println(debug_header + " -> kineticLaw " + kineticLawIDs[0]);
		try {
			sbmlString = getSBML(reactionIDs, kineticLawIDs, sbmlVersion,
					sbmlLevel, modelName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(sbmlString);

		return sbmlString;
	}

	/**
	 * The version comes before the level here and in the port call, so callers must keep that
	 * order; the last argument is always true.
	 */
	public String getSBML(Integer[] reactionIDs, Integer[] kineticLawIDs,
			int sbmlVersion, int sbmlLevel, String modelName) throws Exception {

		String sbmlString = port.getSBML(reactionIDs, kineticLawIDs,
				sbmlVersion, sbmlLevel, modelName, true);
		return sbmlString;

	}

	/**
	 * Builds a read-only preview of the law's formula and local parameters, plus tabs for function
	 * and unit definitions when their lists are non-empty, shows it in a modal option dialog with
	 * the given buttons and returns the index of the pressed button in options.
	 */
	public static int showConfirmationDialogForKineticLaw(String title, Reaction reacSelected, 
			KineticLaw mappedKineticLaw, ArrayList<FunctionDefinition> fdList, ArrayList<UnitDefinition> udList,
			int mtype, Component parent, Object[] options) {
		// With textBased false, each section is shown as a non-editable table with columns sized
		// on the Swing thread.
		boolean textBased = false; 
		int xsize = 640;
		int ysize = 320;
		JTextArea tareaKineticLawMath = null;
		JTextArea tareaKineticLawParameter = null;
		JTextArea tareaFunctionDefinition = null;
		JTextArea tareaUnitDefinition = null;
		JScrollPane scrpKineticLawMath = null;
		JScrollPane scrpKineticLawParameter = null;
		JScrollPane scrpFunctionDefinition = null;
		JScrollPane scrpUnitDefinition = null;
		
		JTabbedPane jtabRoot = new JTabbedPane();

		/***
		 * Add a kineticlaw JPanel to the jtabRoot
		 ***/
		JPanel jtabKineticLaw = new JPanel();
		jtabKineticLaw.setLayout(new BoxLayout(jtabKineticLaw, BoxLayout.Y_AXIS));
		// Core kinetic law
		JTextField mathLabel = new JTextField("Math");
		mathLabel.setEditable(false);
		jtabKineticLaw.add(mathLabel);
		String kineticLawMathString = mappedKineticLaw.getFormula();
		
		tareaKineticLawMath = new JTextArea("\n  " + kineticLawMathString + "\n");
		tareaKineticLawMath.setLineWrap(true);
		tareaKineticLawMath.setWrapStyleWord(true);
		tareaKineticLawMath.setEditable(false);
		scrpKineticLawMath = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrpKineticLawMath.getViewport().add(tareaKineticLawMath);
		scrpKineticLawMath.setPreferredSize(new Dimension(xsize, ysize));
		jtabKineticLaw.add(scrpKineticLawMath);
		
		// Parameters
		JTextField paraLabel = new JTextField("Local Parameters");
		paraLabel.setEditable(false);
		jtabKineticLaw.add(paraLabel);
		if (mappedKineticLaw.getNumParameters() > 0) {
			scrpKineticLawParameter = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			if (textBased) {
				StringBuffer textParameters = new StringBuffer();
				for (int i = 0; i < mappedKineticLaw.getNumParameters(); i++) {
					Parameter para = mappedKineticLaw.getParameter(i);
					textParameters.append(para.getId() + " ");	
					textParameters.append(para.getName() + " ");
					textParameters.append(para.getValue() + " ");
					textParameters.append(para.getUnits() + " ");
					textParameters.append(para.getConstant());
					textParameters.append("\n");
				}
				tareaKineticLawParameter = new JTextArea(textParameters.toString());
				tareaKineticLawParameter.setLineWrap(true);
				tareaKineticLawParameter.setWrapStyleWord(true);
				tareaKineticLawParameter.setEditable(false);
				scrpKineticLawParameter.getViewport().add(tareaKineticLawParameter);
			}
			else {
				DefaultTableModel tblParameters = new DefaultTableModel();
				tblParameters.addColumn("id");
				tblParameters.addColumn("name");
				tblParameters.addColumn("value");
				tblParameters.addColumn("units");
				tblParameters.addColumn("constant");
				for (int i = 0; i < mappedKineticLaw.getNumParameters(); i++) {
					Parameter para = mappedKineticLaw.getParameter(i);
					String[] row = new String[5];
					row[0] = para.getId();
					row[1] = para.getName();
					row[2] = String.valueOf(para.getValue());
					row[3] = para.getUnits();
					row[4] = String.valueOf(para.getConstant());
					tblParameters.addRow(row);
				}
				final JTable parameterTable = new JTable(tblParameters) {
					public boolean isCellEditable(int row, int col) {
						return false;
					}
				};
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ColumnResizer.adjustColumnPreferredWidthsWithHeader(parameterTable);
						parameterTable.revalidate();
					}
				});
				scrpKineticLawParameter.getViewport().add(parameterTable);
			}
			scrpKineticLawParameter.setPreferredSize(new Dimension(xsize, ysize));
			jtabKineticLaw.add(scrpKineticLawParameter);
		}
		// Adding a jcomponent to a root tabbed pane
		int tabNum = 0;
		// tabNum follows the number of tabs added so far, so setTitleAt names the tab just added
		// whichever optional tabs exist.
		jtabRoot.add(jtabKineticLaw);
		jtabRoot.setTitleAt(tabNum++, "KineticLaw");
		/*** 
		 * Add a functiondefinition JPanel to the jtabRoot
		 ***/
		if (fdList.size() > 0) {
			scrpFunctionDefinition = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			if (textBased) {
				StringBuffer textFunctionDefinitions = new StringBuffer();
				for (Iterator<FunctionDefinition> itFunc = fdList.iterator(); itFunc.hasNext();) {
					FunctionDefinition fd = (FunctionDefinition) itFunc.next();
					StringBuffer arguments = new StringBuffer();
					for (int i = 0; i < fd.getNumArguments(); i++) {
						arguments.append(fd.getArgument(i).getName());
						if (i != fd.getNumArguments() -1)
							arguments.append(",");
					}
					textFunctionDefinitions.append(fd.getId() + " ");
					textFunctionDefinitions.append(arguments.toString() + " ");
					textFunctionDefinitions.append(libsbml.formulaToString(fd.getBody()) + " ");
					textFunctionDefinitions.append("\n");
				}
				tareaFunctionDefinition = new JTextArea(textFunctionDefinitions.toString());
				tareaFunctionDefinition.setLineWrap(true);
				tareaFunctionDefinition.setWrapStyleWord(true);
				tareaFunctionDefinition.setEditable(false);
				scrpFunctionDefinition.getViewport().add(tareaFunctionDefinition);
			}
			else {
				DefaultTableModel tblFunctionDefinitions = new DefaultTableModel();
				tblFunctionDefinitions.addColumn("id");
				tblFunctionDefinitions.addColumn("arguments");
				tblFunctionDefinitions.addColumn("math");
				
				for (Iterator<FunctionDefinition> itFunc = fdList.iterator(); itFunc.hasNext();) {
					FunctionDefinition fd = (FunctionDefinition) itFunc.next();
					String[] row = new String[3];
					StringBuffer arguments = new StringBuffer();
					for (int i = 0; i < fd.getNumArguments(); i++) {
						arguments.append(fd.getArgument(i).getName());
						if (i != fd.getNumArguments() -1)
							arguments.append(",");
					}
					row[0] = fd.getId();
					row[1] = arguments.toString();
					row[2] = libsbml.formulaToString(fd.getBody());
					tblFunctionDefinitions.addRow(row);
				}
				final JTable fdTable = new JTable(tblFunctionDefinitions) {
					public boolean isCellEditable(int row, int col) {
						return false;
					}
				};
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ColumnResizer.adjustColumnPreferredWidthsWithHeader(fdTable);
						fdTable.revalidate();
					}
				});
				scrpFunctionDefinition.getViewport().add(fdTable);
			}
			scrpFunctionDefinition.setPreferredSize(new Dimension(xsize, ysize));
			jtabRoot.add(scrpFunctionDefinition);
			jtabRoot.setTitleAt(tabNum++, "FunctionDefinition");
		}
		
		/*** 
		 * Add a unitdefinition JPanel to the jtabRoot
		 ***/
		if (udList.size() > 0) {
			scrpUnitDefinition = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			if (textBased) {
				StringBuffer textUnitDefinitions = new StringBuffer();
				for (Iterator<UnitDefinition> itUnit = udList.iterator(); itUnit.hasNext();) {
					UnitDefinition ud = (UnitDefinition) itUnit.next();
					textUnitDefinitions.append(ud.getId() + " ");
					textUnitDefinitions.append(ud.getName() + " ");
					textUnitDefinitions.append(UnitDefinition.printUnits(ud));
					textUnitDefinitions.append("\n");
				}
				tareaUnitDefinition = new JTextArea(textUnitDefinitions.toString());
				tareaUnitDefinition.setLineWrap(true);
				tareaUnitDefinition.setWrapStyleWord(true);
				tareaUnitDefinition.setEditable(false);
				scrpUnitDefinition.getViewport().add(tareaUnitDefinition);
			}
			else {
				DefaultTableModel tblUnitDefinitions = new DefaultTableModel();
				tblUnitDefinitions.addColumn("id");
				tblUnitDefinitions.addColumn("name");
				tblUnitDefinitions.addColumn("units");
				for (Iterator<UnitDefinition> itUnit = udList.iterator(); itUnit.hasNext();) {
					UnitDefinition ud = (UnitDefinition) itUnit.next();
					String[] row = new String[3];
					row[0] = ud.getId();
					row[1] = ud.getName();
					row[2] = UnitDefinition.printUnits(ud, true);
					tblUnitDefinitions.addRow(row);
				}
				final JTable udTable = new JTable(tblUnitDefinitions) {
					public boolean isCellEditable(int row, int col) {
						return false;
					}
				};
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ColumnResizer.adjustColumnPreferredWidthsWithHeader(udTable);
						udTable.revalidate();
					}
				});
				scrpUnitDefinition.getViewport().add(udTable);
			}
			scrpUnitDefinition.setPreferredSize(new Dimension(xsize, ysize));
			jtabRoot.add(scrpUnitDefinition);
			jtabRoot.setTitleAt(tabNum++, "UnitDefinition");
			
		}
		jtabRoot.setPreferredSize(new Dimension(xsize, ysize));
		jtabRoot.setVisible(true);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JTextArea tareaMessage = new JTextArea();
		tareaMessage.append("\n\n  The following KineticLaw (in Reaction \"" + reacSelected.getId() + "\")" + " and its " +
				"dependent elements (if any)\n" +
				"  will be imported by clicking \"OK\" button below.\n\n" 
		);
		tareaMessage.setEditable(false);
		panel.add(tareaMessage);
		panel.add(jtabRoot);

		JOptionPane jpane;
		// The options replace the default buttons, so the caller's array decides their labels and
		// order.
		jpane = new JOptionPane(panel, mtype);
		jpane.setOptions(options);
		JDialog dialog = jpane.createDialog(parent, title);
		dialog.setResizable(true);
		dialog.setVisible(true);
		Object selectedValue = jpane.getValue();
		int selected = 0;
		// getValue returns the pressed option, or a value matching none of them when the window is
		// closed, which leaves selected at 0, the first option; with {"Cancel", "OK"} that counts
		// as Cancel.
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(selectedValue)) {
				selected = i;
				break;
			}
		}
		return selected;
	}

}
