package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.io.util.FilePather;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorButtonPanel;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNADialog2;
import jp.garsaza.celldesigner.sbmlExtension.GeneDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ProteinDialog2;
import jp.garsaza.celldesigner.sbmlExtension.RNADialog2;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseDialog;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * CellDesigner UI main frame.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener,
		SBModelListener, ItemListener {

	private SBFactory factory;
	private SBMLFiler filer;
	private static MyFileManager fileManager;
	private static RecentFiles recentFiles;
	private FilePather exportFilePather;

	private SBModelFrame currentSBFrame = null;

	private JMenuBar mainMenuBar = new JMenuBar();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane3 = new JTabbedPane();

	private SBMLControl sbmlcontrol;
	private SBSymbolPaletteDialog paletteDialog = null;

	/**
	 * SBaseList panels for SBase Lists.
	 */
	private SBMLPanelLists sbmlPanelLists;

	/**
	 * List content JPanels for SBML elements
	 */
	private SBaseListPanel proteinListPanel;

	/**
	 * Dialogs for each of SBase elements
	 */
	private ProteinDialog2 proteinDialog;

	
	private static MiriamEditDialog miriamEditDialog;
	private static MiriamMainDialog miriamMainDialog;
	private static MiriamListingEditorPanel miriamListingEditorPanel;
	private static MiriamListingEditorButtonPanel jpanelMiriamButton;
	private static MiriamListingEditorDialog miriamListingEnhanceEditorDialog;
	
	private SBaseListPanel geneListPanel;
	private GeneDialog2 geneDialog;
	private SBaseListPanel rnaListPanel;
	private RNADialog2 rnaDialog;
	private SBaseListPanel antisensernaListPanel;
	private AntiSenseRNADialog2 antisensernaDialog;

	/**
	 * Help dialogs
	 */
	private HelpDialog helpdialog;
	private HelpDialog cdHelpDialog;

	/**
	 * Shows the status of the editor, edit mode or not.
	 */
	private static boolean isEditMode;
	private boolean isSaveEnabled = true;

	/**
	 * Layer Tree Panel
	 */
	private JScrollPane jLayerTreeBase = new JScrollPane();
	private LayerTreePanel layerTreePanel = null;

	/**
	 * Tree content JPanel for entire SBML elements
	 */
	private JScrollPane jTreeBase = new JScrollPane();
	private MyTreePanel myTreePanel = null;

	/**
	 * Shared mouse interpreter, also holding the grid snap settings.
	 */
	private GMouseInterpreter mouseInterpreter;

	private LoupeDialog2 loupedialog;

	/**
	 * dialogs for components and reactions.
	 */
	private EditComponentsDialog2 editcomponentsdialog;
	private EditReactionsDialog editreactionsdialog;

	private MacroUIsettingDialog macroUIdialog;

	private SetIconSizeDialog setIconSizeDialog;
	
	private SelectResidueModificationDialog selectResidueModificationDialog;
	
	private ReactionTargetDialog reactionTarget;
	
	/**
	 * Panels of the main window.
	 */
	public Vector vctMainWindowPanels = new Vector();

	/**
	 * Dialogs keyed by their class.
	 */
	public HashMap mapDialogs = new HashMap();

	/**
	 * note actions
	 */
	private GeneralNotesAction generalNotesAction;
	private ProteinNotesAction proteinNotesAction;

	/**
	 * TOOL bars
	 */
	private CellDToolBar fileMenuToolBar = new CellDToolBar();
	private CellDToolBar editMenuToolBar = new CellDToolBar();
	private CellDToolBar alignmentMenuToolBar = new CellDToolBar();
	private CellDToolBar componentMenuToolBar = new CellDToolBar();
	private CellDToolBar viewMenuToolBar = new CellDToolBar();

	private PaletteToolBar editToolToolBar, reactionSymbolCreatorBar, speciesToolBar, reactionToolBar,
			compartmentToolBar, layerSymbolToolBar;
	private PaletteToolBar macroToolBar;

	private CellDToolBar[] jtoolbarsSystemDefault;
	private PaletteToolBar[] palettetoolbars = null;

	/* コメント用パネル */
	private NotesDisplayPanel notePanel;

	private ApplyComponentSettingsToAllAction applyToAllAction;

	/**
	 * Builds the whole window in a fixed order: tree panels, file handling, menus and toolbars,
	 * tab panes, dialogs, tree listeners, then the element list panels. Actions are created before
	 * the menus and toolbars that use them. argv may be null; splash must not be.
	 */
	private void myInit(final String[] argv, final AppSplash splash) throws Exception {

		/* コマンドライン引数による設定の変更 */
		if (argv != null) {
			// Only -enableSave is recognised; other arguments are ignored.
			for (int i = 0; i < argv.length; i++) {
				if (argv[i].equals("-enableSave")) {
					isSaveEnabled = true;
				}
			}
		}

		/* ウインドウアイコンの設定 */
		final Image iconImage = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("app_icon.gif"));
		this.setIconImage(iconImage);

		/* GMouseInterpreterの初期化とmouseInterpreterへの登録処理 */
		mouseInterpreter = GMouseInterpreter.getInstance();

		/* グリッドを初期化 */
		final Point2D.Double gridSnapSize = Preference.gridSnapSize;
		// With no stored snap size, the interpreter keeps its current grid size. The snap on/off
		// setting is applied either way.
		if (gridSnapSize != null) {
			mouseInterpreter.setGridWidth(gridSnapSize.x);
			mouseInterpreter.setGridHeight(gridSnapSize.y);
		}
		mouseInterpreter.setGridSnapON(Preference.isGridSnaped);

		myTreePanel = new MyTreePanel(mouseInterpreter);

		// Tooltips from the tree's cells are shown only for components registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(myTreePanel);

		myTreePanel.addFocusListener(new MyForcusListener(mainMenuBar));
		vctMainWindowPanels.add(myTreePanel);
		jTreeBase.getViewport().add(myTreePanel);

		/* Layer Tree Panelの初期化 */
		layerTreePanel = new LayerTreePanel(mouseInterpreter);

		ToolTipManager.sharedInstance().registerComponent(layerTreePanel);

		layerTreePanel.addFocusListener(new MyForcusListener(mainMenuBar));
		vctMainWindowPanels.add(layerTreePanel);
		jLayerTreeBase.getViewport().add(layerTreePanel);

		/* Controller for SBML */
		sbmlcontrol = new SBMLControl();

		splash.info("creating user interface..");

		/* 読み込みと書き出し時のパス指定が有る場合はそれを適用、無い場合はデフォルトのパスを利用する。 */
		factory = new SBFactory();

		filer = new SBMLFiler(factory);

		filer.setOwnerFrame(getMyFrame());

		final String opath = Preference.openingPath;
		final String spath = Preference.savingPath;

		// Both paths must be set for either to be used. If one is missing, the default paths are
		// used for both.
		if (opath != null && spath != null) {
			fileManager = new MyFileManager(filer, opath, spath, this);
		}
		else {
			fileManager = new MyFileManager(filer, this);
		}

		fileManager.setMainWindowAccess(this);
		fileManager.addMultiWindowListener(this);
		fileManager.setExitKeyCode(KeyEvent.VK_Q);
		fileManager.setSingleSelectionModel(jTabbedPane1.getModel());

		fileManager.setSaveEnabled(isSaveEnabled);

		// The file manager works on a clone of the recent-files list rather than the instance held
		// in Preference.
		recentFiles = (RecentFiles)Preference.recentFiles.clone();
		fileManager.setRecentFiles(recentFiles);

		if (opath != null && spath != null) {
			exportFilePather = new FilePather(opath, spath);
		}
		else {
			exportFilePather = new FilePather();
		}

		/* メニューとツールバー */

		createFileMenuActions();
		createFileMenu();
		createFileMenuToolBar();

		createEditMenuActions();
		createEditMenu();
		createEditMenuToolBar();
		
		createAlignmentMenuToolBar();

		createComponentMenuAction();
		createComponentMenu();
		createComponentMenuToolBar();

		createViewMenuActions();
		createViewMenu();
		createViewMenuToolBar();

		createDataBaseMenuActions();
		createDataBaseMenu();

		createLayoutMenuActions();
		createLayoutMenu();

		createEditToolToolBar();

		createReactionSymbolCreatorBar();

		createSpeciesToolBar();

		createReactionToolBar();

		createCompartmentToolBar();

		createLayerItemToolBar();
		createMacroToolBar();

		// This array must be built after every palette toolbar creator above has run.
		palettetoolbars = new PaletteToolBar[] {editToolToolBar, reactionSymbolCreatorBar, speciesToolBar,
				reactionToolBar, compartmentToolBar, macroToolBar, layerSymbolToolBar};

		createTheOtherMenus();
		createTheOtherActions();
		createMacMenu();

		// notePanel and both notes actions must already exist at this point.
		notePanel.setButton1Action(generalNotesAction);
		notePanel.setButton2Action(proteinNotesAction);

		createPluginMenu();

		/* ボタン関連の属性登録 */
		jtoolbarsSystemDefault = new CellDToolBar[] {fileMenuToolBar, editMenuToolBar, alignmentMenuToolBar,
				componentMenuToolBar, viewMenuToolBar, editToolToolBar, reactionSymbolCreatorBar, speciesToolBar,
				reactionToolBar, compartmentToolBar, layerSymbolToolBar, macroToolBar};

		// Entries may be null, so only existing toolbars are marked as belonging to the main
		// window.
		for (int i = 0; i < jtoolbarsSystemDefault.length; i++) {
			if (jtoolbarsSystemDefault[i] != null) {
				jtoolbarsSystemDefault[i].setIsToolbarOfMainWindowFlg(true);
			}
		}

		/* ツールバーの状態をロード */
		InitToolbarVisibleState();

		/* コメント用パネル */
		jTabbedPane3.add("NOTE", notePanel);
		// The last index is the tab just added.
		jTabbedPane3.setToolTipTextAt(jTabbedPane3.getTabCount() - 1, notePanel.getToolTipText());

		//MIRIAM編集用パネル
		JScrollPane scrollPane = new JScrollPane();
		JPanel jpanelMiriamBackground = new JPanel(new BorderLayout());
		// miriamListingEditorPanel is not created in this method, so it must already be non-null
		// when this runs.
		jpanelMiriamButton = new MiriamListingEditorButtonPanel(miriamListingEditorPanel);
		// The content's preferred size of 740 by 320 is larger than the scroll pane's 320 by 235,
		// so scroll bars appear in the tab.
		jpanelMiriamBackground.setPreferredSize(new Dimension(740, 320));
		jpanelMiriamBackground.add(jpanelMiriamButton, BorderLayout.NORTH);
		jpanelMiriamBackground.add(miriamListingEditorPanel, BorderLayout.CENTER);
		scrollPane.setViewportView(jpanelMiriamBackground);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(320, 235));
		scrollPane.setAutoscrolls(true);
		jTabbedPane3.add("MIRIAM", scrollPane);

		// The NOTE tab is shown first.
		jTabbedPane3.setSelectedIndex(0);

		vctMainWindowPanels.add(jTabbedPane3);

		/* dialogs setup */
		splash.info("initializing SBML dialogs..");

		sbmlPanelLists = new SBMLPanelLists(this);
		sbmlPanelLists.setListElementDialogMode(2);

		// Element dialogs are looked up by index 0 to 11, and null entries are skipped. mapDialogs
		// is keyed by class, so a later dialog of the same class replaces an earlier one.
		for (int i = 0; i < 12; i++) {

			final SBaseDialog dialog = sbmlPanelLists.getElementDialog(i);

			if (dialog != null) {
				mapDialogs.put(dialog.getClass(), dialog);

				if (dialog instanceof ReactionDialog) {
					final ReactionDialog reacDlg = (ReactionDialog)dialog;

					final SBaseDialog[] sbsdlglst = new SBaseDialog[2];
					sbsdlglst[0] = reacDlg.getChildDialog("Reactants");
					sbsdlglst[1] = reacDlg.getChildDialog("Products");

					// Reactants and Products are stored together as a two-element SBaseDialog
					// array under the Reactants dialog's class. Values in mapDialogs are therefore
					// either a dialog or an array, and readers must check which.
					mapDialogs.put(sbsdlglst[0].getClass(), sbsdlglst);

					final SBaseDialog modfdlg = reacDlg.getChildDialog("Modifiers");
					mapDialogs.put(modfdlg.getClass(), modfdlg);
				}
			}
		}

		final MyTreePanel mytree = myTreePanel;
		mytree.setPanelLists(sbmlPanelLists);

		loupedialog = new LoupeDialog2(this);
		// applyToAllAction is passed with whatever value it holds at this point.
		editcomponentsdialog = new EditComponentsDialog2(this, "Default Component Setting", applyToAllAction, false);

		editreactionsdialog = new EditReactionsDialog(this, "Default Reaction Setting", null, false);
		macroUIdialog = new MacroUIsettingDialog(this, "Macro UI Setting", null, true);

		setIconSizeDialog = SetIconSizeDialog.getInstance(this);
		
		selectResidueModificationDialog = SelectResidueModificationDialog.getInstance(this);
		
		reactionTarget = ReactionTargetDialog.getInstance(this);
		
		//MIRIAMエディタダイアログ
		miriamEditDialog = new MiriamEditDialog(this);
		miriamMainDialog = new MiriamMainDialog(this);	
		miriamListingEnhanceEditorDialog = new MiriamListingEditorDialog(this);

		mapDialogs.put(editcomponentsdialog.getClass(), editcomponentsdialog);
		mapDialogs.put(editreactionsdialog.getClass(), editreactionsdialog);
		mapDialogs.put(macroUIdialog.getClass(), macroUIdialog);
		mapDialogs.put(miriamEditDialog.getClass(), miriamEditDialog);
		mapDialogs.put(miriamMainDialog.getClass(), miriamMainDialog);
		//MIRIAM Enhance Dialog
		mapDialogs.put(miriamListingEnhanceEditorDialog.getClass(), miriamListingEnhanceEditorDialog);
		mapDialogs.put(setIconSizeDialog.getClass(), setIconSizeDialog);
		mapDialogs.put(selectResidueModificationDialog.getClass(), selectResidueModificationDialog);
		mapDialogs.put(reactionTarget.getClass(), reactionTarget);

		/* ノードの開閉変更リスナ */
		final TreeExpansionListener expansionListener = new TreeExpansionListener() {

			public void treeExpanded(final TreeExpansionEvent evt) {
				final MyTreePanel tree = myTreePanel;
				tree.setVisible(true);
				tree.resetSelectedNode();
			}

			public void treeCollapsed(final TreeExpansionEvent evt) {
				final MyTreePanel tree = myTreePanel;
				// The flag is set before clearSelection so the selection listener treats the
				// resulting event as internal. It clears the flag and returns instead of pushing
				// an empty selection to the lists.
				tree.setFromListEvent(true);
				tree.clearSelection();
				tree.resetSelectedNode();
			}
		};

		myTreePanel.addTreeExpansionListener(expansionListener);

		/* 木構造の選択変更リスナ */
		final TreeSelectionListener selectionListener = new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent evt) {

				if (jTabbedPane1 == null || getModelCounts() <= 0 || getCurrentModel() == null) {
					return;
				}

				final MyTreePanel mytree = myTreePanel;

				// This is a one-shot flag: it is consumed here, so only the first event after it
				// was set is ignored.
				if (mytree.isFromListEvent()) {
					mytree.setFromListEvent(false);
					return;
				}

				if (!mytree.isEventOnTree()) {
					return;
				}

				getCurrentModel();

				TreePath[] workpath;
				TreePath[] allpath;
				int[] idxarray;
				int aryidx;
				Integer lno;

				allpath = mytree.getSelectionPaths();
				if (allpath == null || allpath.length <= 0) {
					return;
				}

				final String type = mytree.getSelectedType(allpath[0]);
				if (type == null) {
					return;
				}
				// The selection must stay a single type. If any later path's type differs from the
				// first path's, the paths added by this event are removed again.
				if (allpath.length > 1) {
					String newtype = null;
					for (int i = 1; i < allpath.length; i++) {
						newtype = mytree.getSelectedType(allpath[i]);
						if (type.compareTo(newtype) != 0) {
							workpath = evt.getPaths();
							int workpathcount = workpath.length;

							mytree.removeSelectionPaths(evt.getPaths());
							break;
						}
					}
				}

				boolean select = false;

				// The paths are read again because the removal above may have changed the
				// selection.
				TreePath[] newallpath = mytree.getSelectionPaths();
				idxarray = new int[newallpath.length];
				aryidx = 0;
				for (int i = 0; i < newallpath.length; i++) {
					Vector val = mytree.getSelectedNode(newallpath[i]);

					// A leaf node's vector holds its tree row at index 1, which is mapped to a
					// list row. A directory node replaces everything gathered so far with all of
					// its children and ends the scan. For example, a Species folder with 3
					// children gives the list rows of tree rows 0, 1 and 2, with select set to
					// true. For Reactions, idxarray stays null.
					if (val.size() >= 2) {
						lno = (Integer)val.elementAt(1);

						idxarray[aryidx] = getListPanelRowByTreeRow(type, lno.intValue());
						aryidx++;

					}
					else {
						Vector dirval = mytree.getSelectedDirNode(newallpath[i]);
						if (dirval.size() > 0) {
							idxarray = null;

							if (!type.equals("Reactions")) {
								Integer count = (Integer)dirval.elementAt(1);
								int totalcount = count.intValue();

								if (totalcount > 0) {
									select = true;
									idxarray = new int[totalcount];
									for (int j = 0; j < totalcount; j++) {
										idxarray[j] = getListPanelRowByTreeRow(type, j);
									}
								}
							}
						}
						break;
					}
				}

				SBaseListPanel listpanel;
				SBase[] bases = null;

				// list panel types: 2 = compartments, 3 = species, 6 = reactions
				int listType = 0;

				// For each type, the other two list panels are cleared and only the matching panel
				// gets the selection. setFromTreeEvent marks the change as coming from the tree.
				// The skip flag is set only around selectElement.
				if (type.compareTo("Species") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 3;
				}
				else if (type.compareTo("Compartments") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 2;
				}
				else if (type.compareTo("Reactions") == 0) {
					listpanel = sbmlPanelLists.getSBaseListPanel(3);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(2);
					listpanel.setFromTreeEvent(true);
					listpanel.clearSelectElement();
					listpanel = sbmlPanelLists.getSBaseListPanel(6);
					listpanel.setSkipflg(true);
					listpanel.setFromTreeEvent(true);
					listpanel.selectElement(idxarray);
					listpanel.setSkipflg(false);

					bases = listpanel.getSelectedElements();
					listType = 6;
				}

				// bases stays null when the type is none of Species, Compartments or Reactions,
				// and then nothing further is updated.
				if (bases != null) {
					String id = null;
					String name = null;

					mytree.clearSelectedNode();

					for (int i = 0; i < bases.length; i++) {
						// id is reset to "" for each element, so a value from the previous element
						// is never reused.
						id = "";

						if (listType == 2) {
							name = ((Compartment)bases[i]).getName();
							id = ((Compartment)bases[i]).getId();
						}
						else if (listType == 3) {
							name = ((Species)bases[i]).getName();
							id = ((Species)bases[i]).getId();
						}
						else if (listType == 6) {
							name = ((Reaction)bases[i]).getName();
							id = ((Reaction)bases[i]).getId();
						}

						// Elements with a null name are left out of the tree's selected-node
						// record. Nodes are selected in the tree only for directory selections.
						if (name != null) {
							if (select) {
								mytree.selectNode(listType, id);
							}

							mytree.addSelectedNode(listType, id, name);
						}
					}

					// The protein, gene, RNA and antisense RNA lists are synced again from the
					// current frame's selection. This relies on currentSBFrame being set whenever
					// a model is open.
					proteinListPanel.setFromTreeEvent(true);
					proteinListPanel.clearSelectElement();
					proteinListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("Protein"));

					geneListPanel.setFromTreeEvent(true);
					geneListPanel.clearSelectElement();
					geneListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("Gene"));

					rnaListPanel.setFromTreeEvent(true);
					rnaListPanel.clearSelectElement();
					rnaListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("RNA"));

					antisensernaListPanel.setFromTreeEvent(true);
					antisensernaListPanel.clearSelectElement();
					antisensernaListPanel.selectElement(currentSBFrame.getSelectedProteinEtcVector("AntiSenseRNA"));
				}
			}
		};

		myTreePanel.addTreeSelectionListener(selectionListener);

		/* Layer Treeの選択変更リスナ */
		final TreeSelectionListener layerSelectionListener = new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent evt) {
				final LayerTreePanel mytree = layerTreePanel;

				if (mytree.isFromListEvent()) {
					mytree.setFromListEvent(false);
					return;
				}

				// Everything in the graphics structure is deselected before any other check, even
				// for events that do not come from the tree. Exceptions are ignored so that a
				// failed deselect does not stop the selection update.
				if (currentSBFrame != null && currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getGStructure() != null) {
					try {
						currentSBFrame.getSBModel().getGStructure().deselectAll();
					} catch (Exception e) {
					}
				}
				if (!mytree.isEventOnTree()) {
					return;
				}

				getCurrentModel();

				TreePath[] allpath;
				allpath = mytree.getSelectionPaths();
				if (allpath == null || allpath.length <= 0) {
					return;
				}

				boolean select = false;
				TreePath[] newallpath = mytree.getSelectionPaths();
				int[] idxarray = new int[newallpath.length];
				int aryidx = 0;
				for (int i = 0; i < newallpath.length; i++) {
					Vector val = mytree.getSelectedNode(newallpath[i]);

					// Leaf entries are skipped; only layer nodes are acted on.
					if (val.size() >= 2) continue;

					LayerManager m = getSelectedLayer();

					// The layer symbol toolbar is enabled only while a layer is selected, and all
					// of that layer's items are selected in the drawing.
					if (m != null) {
						if (currentSBFrame != null && currentSBFrame.getSBModel() != null) {
							currentSBFrame.getSBModel().getGStructure().selectAll(m);
							layerSymbolToolBar.setEnabledAllButtons(true);
						}
					}
					else {
						if (currentSBFrame != null && currentSBFrame.getSBModel() != null) {
							layerSymbolToolBar.setEnabledAllButtons(false);
						}
					}

					mytree.addSelectedNode();
				}
			}

		};

		layerTreePanel.addTreeSelectionListener(layerSelectionListener);

		/*
		 * Creates protein list panel protein general dialog
		 */

		proteinListPanel = new ListPanel();
		proteinListPanel.setName("Proteins");
		proteinListPanel.setToolTipText("list Of Proteins");

		proteinDialog = new ProteinDialog2(this);

		proteinDialog.setTitle("Protein");
		proteinListPanel.setElementDialog(proteinDialog);
		proteinListPanel.setElementDialogMode(2);

		// Creates gene list panel with gene dialog
		geneListPanel = new ListPanel();
		geneListPanel.setName("Genes");
		geneListPanel.setToolTipText("list Of Genes");

		geneDialog = new GeneDialog2(this);

		geneDialog.setTitle("Gene");
		geneListPanel.setElementDialog(geneDialog);
		geneListPanel.setElementDialogMode(2);

		// Creates RNA list panel with rna general dialog
		rnaListPanel = new ListPanel();
		rnaListPanel.setName("RNAs");
		rnaListPanel.setToolTipText("list Of RNAs");

		rnaDialog = new RNADialog2(this);

		rnaDialog.setTitle("RNA");
		rnaListPanel.setElementDialog(rnaDialog);
		rnaListPanel.setElementDialogMode(2);

		// Creates AntisenseRNA list panel with antisense RNA dialog
		antisensernaListPanel = new ListPanel();
		antisensernaListPanel.setName("asRNAs");
		antisensernaListPanel.setToolTipText("list Of Antisense RNAs");

		antisensernaDialog = new AntiSenseRNADialog2(this);

		antisensernaDialog.setTitle("AntisenseRNA");
		antisensernaListPanel.setElementDialog(antisensernaDialog);
		antisensernaListPanel.setElementDialogMode(2);

		// Register
		mapDialogs.put(proteinDialog.getClass(), proteinDialog);
		mapDialogs.put(geneDialog.getClass(), geneDialog);
		mapDialogs.put(rnaDialog.getClass(), rnaDialog);
		mapDialogs.put(antisensernaDialog.getClass(), antisensernaDialog);

		setList();

		// This must come after the four list panels exist, because the filer is handed them
		// directly.
		filer.setSBMLPanelLists(sbmlPanelLists, proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel,
				myTreePanel);

		initOperational(sbmlPanelLists, proteinListPanel, geneListPanel, rnaListPanel, antisensernaListPanel);

		/* 編集モードの場合のパレット初期化 */
		if (isEditMode) {
			splash.info("initializing palettes..");

			/* パレットダイアログの初期化 */
			paletteDialog = new SBSymbolPaletteDialog(this);
			mapDialogs.put(paletteDialog.getClass(), paletteDialog);
			editcomponentsdialog.setPaletteDlg(paletteDialog, null);

			final int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().height - 26;
		}

		final JEditorPane nameExpressionPane = new JEditorPane();
		nameExpressionPane.setContentType("text/html");
		helpdialog = new HelpDialog(this, "Input rule of the special expressions", nameExpressionPane);
		helpdialog.setNameExpressionHelpString();

		final JEditorPane helpPane = new JEditorPane();
		helpPane.setContentType("text/html");
		cdHelpDialog = new HelpDialog(this, "CellDesigner Help", helpPane);

		final String cdHelp = "All related information is available from<center>" + "http://docs.example/,"
				+ "</center>and all help documents are located at<center>" + "http://docs.example/help/.</center>";
		helpPane.setText(cdHelp);

		// The help dialog has a fixed size.
		cdHelpDialog.setSize(280, 160);

		setToolbarOfMainWinFromCurrData();

		splash.info("initializing done.");
		// The splash is hidden before endInitial is called.
		splash.setVisible(false);

		splash.endInitial();

		final Dimension size = getSize();

		// A minimum width of 360 is enforced; the height is kept as it is.
		if (size.width < 360) {
			setSize(360, size.height);
		}

	}

}
