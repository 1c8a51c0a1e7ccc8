package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.util.AKBorderLayout;
import jp.garsaza.sbml.util.ASTErrorNode;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Main Window class.
 * This class is derived from JFrame
 */

@SuppressWarnings("serial")
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {


	private SBModelFrame currentSBFrame = null;
	private JSplitPane split1 = new JSplitPane();
	private JSplitPane split2 = new JSplitPane();
	private JSplitPane listNotesSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JMenuBar mainMenuBar = new JMenuBar();
	private JLabel statusBar = new JLabel();
	private JPanel progressBarPanel = new JPanel(new BorderLayout());
	private static MyProgressBar progressBar = null;
	private static MyTask progressBarTask = null;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private JTabbedPane jTabbedPane3 = new JTabbedPane();
	private AppSplash splash = null;
	//シンボリックなリストをsbmlPanelListsに集約
	private SBMLPanelLists sbmlPanelLists;
	private static MiriamMainPanel miriamMainPanel;
	private static MiriamListingEditorPanel miriamListingEditorPanel;
	private static MiriamListingEditorDialog miriamListingEnhanceEditorDialog = null;
	private JSplitPane jSplitBase = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JScrollPane jLayerTreeBase = new JScrollPane();
	private static boolean bIgnorAllCheckAndMessageNotice;

	private JScrollPane jTreeBase = new JScrollPane();
	private MyTreePanel myTreePanel = null;
	private Vector listOfCP;
	private JMenu menuCP;
	private JMenuItem menuIDDialog;
	private JMenuItem menuReactionIDReplaceDialog;
	private JMenuItem menuAddLayer;
	private JMenuItem menuItemCopasiGUI = null;
	public Vector vctMainWindowPanels = new Vector<>();
	private NotesDisplayPanel notePanel;

	/**
	 * Class MyTask for ProgressBar.
	 */
	class MyTask implements Runnable {
		/**
		 * Constructor.
		 * @param parent Object of MainWindow
		 */
		public MyTask(final MainWindow parent) {

		}

		/**
		 * Repaints the progress bar while the progress bar thread is running.
		 */
		public void run() {

			final Thread currentThread = Thread.currentThread();
			// The loop ends once progressBarThread no longer refers to this thread. An interrupt
			// only cuts one 500 ms sleep short, and the repainting goes on.
			while (currentThread == progressBarThread) {
				try {
					MainWindow.paintImmediately();
					Thread.sleep(500);
				} catch (final InterruptedException e) {

				}
			}
		}
	}

	/**
	 * initializing components.
	 * @throws Exception Exception for an error.
	 */
	private void jbInit() throws Exception {
		// The default content pane of a JFrame is a JPanel, which makes this cast hold.
		final JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(new AKBorderLayout());
		this.addWindowListener(new MainWindow_this_windowAdapter(this));
		this.addFocusListener(new MainWindow_this_focusAdapter(this));
		this.addKeyListener(new MainWindow_this_keyAdapter(this));
		this.setSize(new Dimension(800, 500));
		this.setTitle("CellDesigner");
		statusBar.setText("test ");

		notePanel = new NotesDisplayPanel();

		miriamMainPanel = new MiriamMainPanel();
		miriamListingEditorPanel = new MiriamListingEditorPanel(this);

		split1.setBorder(BorderFactory.createEmptyBorder());
		split2.setBorder(BorderFactory.createEmptyBorder());
		listNotesSplit.setBorder(BorderFactory.createEmptyBorder());

		final Border nbrd = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		jTabbedPane3.setBorder(nbrd);
		jTreeBase.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jTabbedPane1.setBorder(nbrd);
		jTabbedPane2.setBorder(nbrd);
		split1.setResizeWeight(0.0); // this codes fix divider location at left side
		// Extra width goes to jTabbedPane1, so the list and notes column keeps its size.
		split2.setResizeWeight(1.0);
		// Extra height goes to jTabbedPane2, and the notes tabs keep theirs.
		listNotesSplit.setResizeWeight(1.0);
		setSplitPanesProperties();

		// These minimum sizes stop the dividers from being dragged past them.
		jTreeBase.setMinimumSize(new Dimension(150, 200));
		jTabbedPane1.setMinimumSize(new Dimension(400, 200));
		jTabbedPane2.setMinimumSize(new Dimension(200, 200));
		jTabbedPane3.setMinimumSize(new Dimension(200, 150));

		// Each split puts its first component in the left or top slot, whichever its orientation
		// uses, so the same panes end up first under either orientation.
		if (split1.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			split1.setLeftComponent(jSplitBase);
			split1.setRightComponent(split2);
		}
		else if (split1.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			split1.setTopComponent(jSplitBase);
			split1.setBottomComponent(split2);
		}
		if (split2.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			split2.setLeftComponent(jTabbedPane1);
			split2.setRightComponent(listNotesSplit);
		}
		else if (split2.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			split2.setTopComponent(jTabbedPane1);
			split2.setBottomComponent(listNotesSplit);
		}
		if (listNotesSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			listNotesSplit.setTopComponent(jTabbedPane2);
			listNotesSplit.setBottomComponent(jTabbedPane3);
		}
		else if (listNotesSplit.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			listNotesSplit.setLeftComponent(jTabbedPane2);
			listNotesSplit.setRightComponent(jTabbedPane3);
		}
		if (jSplitBase.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			jSplitBase.setTopComponent(jTreeBase);
			jSplitBase.setBottomComponent(jLayerTreeBase);
		}
		else if (jSplitBase.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
			jSplitBase.setLeftComponent(jTreeBase);
			jSplitBase.setRightComponent(jLayerTreeBase);
		}
		// Hiding jSplitBase hides both the model tree and the layer tree.
		if (!Preference.showTree) {
			jSplitBase.setVisible(false);
		}

		setJMenuBar(mainMenuBar);
		contentPane.add(split1, BorderLayout.CENTER);

		progressBarTask = new MyTask(this);

		// progressBar is static and must already exist here, because adding a null component
		// throws. The initial width follows the frame, and the resize listener keeps it in step
		// later.
		progressBarPanel.setPreferredSize(new Dimension(getSize().width, 20));
		progressBarPanel.add(progressBar, BorderLayout.EAST);

		contentPane.add(progressBarPanel, BorderLayout.SOUTH);
		addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent e) {
					// The width follows the frame minus 10 pixels and the height stays 20. For
					// example, an 800-pixel-wide frame gives 790 x 20.
					progressBarPanel.setPreferredSize(new Dimension(e.getComponent().getWidth() - 10, 20));
					progressBarPanel.updateUI();
					// keep the list pane visible when its divider has collapsed
					if ((split2 != null) && (split2.getDividerLocation() == 0)) {
						// The double overload is proportional, so 1.0 moves the divider to the far
						// end and gives jTabbedPane1 the whole width; an int 1 would mean one
						// pixel. The proportional form works only once the pane is on screen,
						// which holds inside a resize event.
						split2.setDividerLocation((double)1.0);
					}
				}
			});

		jTabbedPane2.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		vctMainWindowPanels.add(jTabbedPane2);

		// switching model tabs hands the selection events back to the tree
		ChangeListener speTreeListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					myTreePanel.setEventOnTree(true);
					myTreePanel.setFromListEvent(false);
				}
			};
		jTabbedPane1.addChangeListener(speTreeListener);

		// refresh the selected list panel with the current model
		ChangeListener displayListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					final JTabbedPane pane = (JTabbedPane)e.getSource();
					final Component paneGotComponent = pane.getSelectedComponent();

					if ((paneGotComponent != null) && (paneGotComponent instanceof SBaseListPanel)) {
						final SBaseListPanel sbaseListPanel = (SBaseListPanel)paneGotComponent;
						if (currentSBFrame != null) {
							// With no current model frame, the selected panel is left unchanged.
							sbaseListPanel.doChangeTabbedPane(currentSBFrame.getSBModel());
						}
					}

				}
			};

		jTabbedPane2.addChangeListener(displayListener);

	}

	/**
	 * This method is to check if the model has rate rule.
	 * @return true,if the model has a rate rule, otherwise false.
	 */
	private boolean hasRateRule() {
		// currentSBFrame must be set. A model without rules gives false. The loop does not stop at
		// the first rate rule, but the result is the same.
		final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
		boolean hasRateRule = false;
		for (int i = 0; i < targetModel.getNumRules(); ++i) {
			if (targetModel.getRule(i).isRate()) {
				hasRateRule = true;
			}
		}
		return hasRateRule;
	}

	/**
	 * check reaction and its kinetic law.
	 * @param framename the name of a frame where ODESolver and Optimization Tool & Visualization Tool is opened.
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkReaction(final String framename) {
		// Panel 6 holds the reactions, as the cast below relies on.
		final ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		final int lstSize = (int)lstSBase.size();
		int row = 0;
		// An empty reaction list passes only when the model has a rate rule; other rule types do
		// not count.
		if (lstSize == 0) {
			if (!hasRateRule()) {
				JOptionPane.showMessageDialog(null,  framename + " cannot be launched.\n"
						                      + "There is no Reaction or Rule.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		else {
			boolean isValid = true;
			String warnMessage = new String();
			int errorNum = 0;
			for (int i = 0; i < lstSize; i++) {
				final Reaction reaction = (Reaction)lstSBase.get(i);
				if (reaction.getKineticLaw() == null) {
					errorNum++;
					// errorNum runs across all reactions, so the messages form one list numbered
					// "(1) ...", "(2) ...".
					warnMessage += "(" + errorNum + ") "
						+ "There is no Kinetic Law in Reaction <" + reaction.getId() + ">.\n";
				}
				else {
					final KineticLaw kl = reaction.getKineticLaw();
					// An exception while reading one reaction's law skips the rest of that
					// reaction's checks without a message. The loop goes on with the next
					// reaction.
					try {
						// An empty formula is treated like a missing one.
						if ((kl.getFormula() == null) || (kl.getFormula().equals(""))) {
							errorNum++;
							warnMessage += "(" + errorNum + ") "
								+ "There is no Math in Reaction <" + reaction.getId() + ">.\n";
						}
						else {
							final ASTNode math = kl.getMath();
							final Vector astErrorNodes = new Vector();
							// Error nodes are read only when validMathCheck returns true. Node
							// types other than 0, 1 and 2 add no message.
							if (LibSBMLUtil.validMathCheck(math, sbmlPanelLists, astErrorNodes)) {
								for (int j = 0; j < astErrorNodes.size(); j++) {
									final ASTErrorNode an = (ASTErrorNode)astErrorNodes.get(j);
									// node types: 1 = unknown ID, 2 = lambda, 0 = unknown node
									if (an.getASTNodeType() == 1) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is ID <"
											+ an.getASTNodeStr()
											+ "> not included anywhere.\n";
									}
									else if (an.getASTNodeType() == 2) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is LAMBDA node <"
											+ an.getASTNodeStr()
											+ "> which is not supported in SBML odeSolver.\n";
									}
									else if (an.getASTNodeType() == 0) {
										errorNum++;
										warnMessage += "(" + errorNum + ") "
											+ "In Math of Reaction <"
											+ reaction.getId()
											+ ">\'s KineticLaw, there is UNKNOWN node <"
											+ an.getASTNodeStr()
											+ "> which is not supported in SBML.\n";
									}
								}
							}
						}
					}
					catch (final Exception ex) {

					}
				}
			}
			if (errorNum > 0) {
				this.showMessageDialog("Error", framename	+ " cannot be launched.\n"
						+ "There are following errors:\n" + warnMessage, JOptionPane.ERROR_MESSAGE);
			}
			// Returns true only when no reaction added an error.
			if (errorNum == 0) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * check species
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkSpecies() {
		// Only independent species are checked. An empty result warns and fails before any model
		// lookup.
		final ArrayList lstSBase = LibSBMLUtil.getListOfIndependentSpecies(sbmlPanelLists.getSBaseListPanel(3).getSBaseList());
		final int lstSize = lstSBase.size();
		final ArrayList<Species> splist = new ArrayList<Species>();
		if (lstSize == 0) {
			JOptionPane.showMessageDialog(null,"There is no Species.  ","Warning",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		for (int i = 0; i < lstSize; ++i) {
			boolean isRuleOrInitA = false;
			final Species sp = (Species)lstSBase.get(i);
			// Requires currentSBFrame to be set.
			final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
			for (int j = 0; j < targetModel.getNumInitialAssignments(); ++j) {
				// A species whose id has an initial assignment or a rule counts as defined even
				// without an initial amount or concentration.
				if (targetModel.getInitialAssignment(j).getId().equals(sp.getId())) {
					isRuleOrInitA = true;
					break;
				}
			}
			for (int j = 0; j < targetModel.getNumRules(); ++j) {
				if (targetModel.getRule(j).getId().equals(sp.getId())) {
					isRuleOrInitA = true;
					break;
				}
			}
			if ((!isRuleOrInitA) && ((!sp.isSetInitialAmount() && !sp.isSetInitialConcentration()))) {
				splist.add(sp);
			}
		}
		// Every flagged species is listed, numbered from 1, and any one of them makes the check
		// fail.
		if (splist.size() > 0) {
			final String title = "Warning";
			String message = "initialQuantity value (initialAmount or initialConcentration) is undefined in the following Species:\n";
			for (int i = 0; i < splist.size(); i++) {
				final int index = i + 1;
				message += "   " + index + ". Species" + " '" + splist.get(i).getId() + "'\n";
			}

			JOptionPane.showMessageDialog(null, message, title,JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * check compartment.
	 * @return true it is OK, otherwise return false.
	 */
	private boolean checkCompartment() {
		// The selected tab must hold an SBModelFrame for this cast. SBML Level 1 documents skip
		// the whole check and always pass.
		final SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
		if (frame.getSBModel().getSBMLDocument().getLevel() != 1) {
			final ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(2).getSBaseList();
			final int lstSize = (int)lstSBase.size();
			final ArrayList<Compartment> cplist = new ArrayList<Compartment>();
			for (int i = 0; i < lstSize; ++i) {
				boolean isRuleOrInitA = false;
				final Compartment cp = (Compartment)lstSBase.get(i);
				final Model targetModel = currentSBFrame.getSBModel().getSBMLDocument().getModel();
				for (int j = 0; j < targetModel.getNumInitialAssignments(); ++j) {
					if (targetModel.getInitialAssignment(j).getId().equals(cp.getId())) {
						isRuleOrInitA = true;
						break;
					}
				}
				for (int j = 0; j < targetModel.getNumRules(); ++j) {
					if (targetModel.getRule(j).getId().equals(cp.getId())) {
						isRuleOrInitA = true;
						break;
					}
				}
				// Compartments with zero spatial dimensions need no size and are never listed.
				if (!isRuleOrInitA && cp.getSpatialDimensions() > 0 && !cp.isSetVolume()) {
					cplist.add(cp);
				}
			}
			if (cplist.size() > 0) {
				final String title = "Compartment's size attribute is undefined.";
				String message = "'size' attribute is undefined in the following compartments.\n"
					+ "Is it OK to set the value to '1.0' ? \n\n";
				for (int i = 0; i < cplist.size(); i++) {
					final int index = i + 1;
					message += "   " + index + ". Compartment" + " '" + cplist.get(i).getId() + "'\n";
				}
				// When the shared ignore flag is set, no dialog appears and the sizes are set to
				// 1.0 without asking.
				if (!bIgnorAllCheckAndMessageNotice) {
					final int option = JOptionPane.showOptionDialog(
													this, message, title,
													JOptionPane.YES_NO_OPTION,
													JOptionPane.WARNING_MESSAGE, null,
													new Object[]{"Apply", "Cancel"},
													"Apply");
					// Only "Cancel" maps to NO_OPTION. Closing the dialog returns CLOSED_OPTION,
					// which falls through and still sets every listed size to 1.0.
					if (option == JOptionPane.NO_OPTION) {
						return false;
					}
				}

				for (int i = 0; i < cplist.size(); i++) {
					// This writes into the model itself, so the new sizes stay after the check
					// returns true.
					cplist.get(i).setVolume(1.0);
				}
				return true;
			}
			return true;
		}
		else {
			return true;
		}
	}

	/**
	 * Returns a control panel window of the current model frame.
	 * @return the target control panel window.
	 */
	public ControlPanelMainWindow getTargetControlPanelWindow() {
		final SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
		for (int i = 0; i < listOfCP.size(); i++) {

			final ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
			final SBModelFrame sbframe = window.getSbframe();
			// Frames are matched by identity. The first control panel for the selected frame wins,
			// and null means none is open.
			if (frame == sbframe) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Remove a control panel window from a list.
	 * @param controlPanel a window which removed from a list.
	 */
	public void removeListOfCP(final ControlPanelMainWindow controlPanel) {
		// The window is hidden, not disposed, before it leaves the list.
		controlPanel.setVisible(false);
		listOfCP.removeElement(controlPanel);
	}

	/**
	 * Remove a control panel window of a frame from a list.
	 * @param frame a frame of a window which removed from a list.
	 */
	public void removeListOfCP(final SBModelFrame frame) {
		ControlPanelMainWindow window = null;
		for (int i = 0; i < listOfCP.size(); i++) {

			window = (ControlPanelMainWindow)listOfCP.get(i);
			final SBModelFrame sbframe = window.getSbframe();
			// Only the first control panel for the frame is hidden and removed.
			if (frame == sbframe) {
				window.setVisible(false);
				listOfCP.removeElement(window);
				return;
			}
		}
	}

	/**
	 * Remove all control panel windows from a list.
	 */
	public void removeAllListOfCP() {
		final int count = listOfCP.size();
		for (int i = 0; i < count; i++) {
			final ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
			window.setVisible(false);
		}
		// The list is emptied and then replaced, so code holding the old vector sees it empty. The
		// windows are hidden, not disposed.
		listOfCP.removeAllElements();
		listOfCP = new Vector();
	}

	/**
	 * This method is to (make it) enable to use a menu of control panel.
	 */
	public void changeCPMenuEnability() {
		// UI type 2 and no current frame both disable all four items. Otherwise the items follow
		// whether any model is open.
		if ((currentSBFrame == null) || (currentSBFrame.getUIType() == 2)) {
			menuCP.setEnabled(false);
			menuIDDialog.setEnabled(false);
			menuReactionIDReplaceDialog.setEnabled(false);
			menuAddLayer.setEnabled(false);
		}
		else {
			menuCP.setEnabled(getModels().size() > 0);
			menuIDDialog.setEnabled(getModels().size() > 0);
			menuReactionIDReplaceDialog.setEnabled(getModels().size() > 0);
			menuAddLayer.setEnabled(getModels().size() > 0);
		}
	}

	/**
	 * Set frame that is selected model.
	 * @param sbframe model selected by model title button.
	 */
	public void setSelectedModelTab(final SBModelFrame sbframe) {
		jTabbedPane1.setSelectedComponent(sbframe);

	}

	/**
	 * This method is to (make it) enable to use a menu of Copasi.
	 */
	public void changeCopasiMenuItemStatus() {
		if (menuItemCopasiGUI != null) {
			menuItemCopasiGUI.setEnabled(getModels().size() > 0);
		}
	}

	/**
	 * This method is to set the status of Copasi menu.
	 * @param b true which setting menu is enabled.
	 */
	public void setCopasiMenuItemStatus(final boolean b) {
		if (menuItemCopasiGUI != null) {
			menuItemCopasiGUI.setEnabled(b);
		}
	}

	/**
	 * This method is to display a splash (image)
	 * displaying at the beginning of (launching) CellDesigner.
	 */
	public void showSplash() {
		splash = new AppSplash(this);
		splash.show();

	}

	/**
	 * This method is to display a window showing log about launching CellDesigner.
	 * @param info information of CellDesigner launching.
	 */
	public void splashInfo(final String info) {
		// showSplash must run first, because splash is null until then.
		splash.info(info);
	}

	/**
	 * This method is to dispose the splash and finish CellDesigner launching.
	 */
	public void splashClose() {
		splash.endInitial();
		splash.dispose();
	}

	/**
	 * This method is to get a row for listPanel by the row of tree when selecting an item on tree panel.
	 * @param type a treenode.
	 * @param treeRow a row on tree.
	 * @return a row on a listPanel.
	 */
	private int getListPanelRowByTreeRow(final String type, final int treeRow) {
		String id = "";
		SBaseListPanel listpanel = null;
		final MyTreePanel mytree = myTreePanel;
		if (type.equals("Reactions")) {
			// treeRow must be a valid child index of the chosen tree node, or getChildAt throws.
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.reactionNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(6);
		}
		else if (type.equals("Compartments")) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.compartmentNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(2);
		}
		else if (type.equals("Species")) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)mytree.speciesNode.getChildAt(treeRow);
			final MyTreePanel.MyTreeLeafObject obj = (MyTreePanel.MyTreeLeafObject)node.getUserObject();
			id = obj.getId();
			listpanel = sbmlPanelLists.getSBaseListPanel(3);
		}
		else {
			return 0; // dummy
		}

		final int rowCount = listpanel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (id.equals(listpanel.getValueAt(i, "id"))) {
				return i;
			}
		}
		// An unknown type and an id not found both return 0, which cannot be told apart from a
		// match in the first row.
		return 0;
	}

	/**
	 * A dialog to add/enhance MIRIAM data.
	 * @param sbase Object of Base.
	 */
	public void showListingEnhanceEditorDialog(final SBase sbase) {
		if (sbase != null) {
			// The dialog is static and must have been created before a non-null sbase arrives. A
			// null sbase does nothing.
			miriamListingEnhanceEditorDialog.setDialogFromObject(sbase);
			miriamListingEnhanceEditorDialog.setVisible(true);
		}
	}
}
