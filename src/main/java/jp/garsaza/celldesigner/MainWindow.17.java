package jp.garsaza.celldesigner;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.metal.MetalLookAndFeel;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GPaintOrder;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.io.util.FilePather;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNADialog2;
import jp.garsaza.celldesigner.sbmlExtension.GeneDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ProteinDialog2;
import jp.garsaza.celldesigner.sbmlExtension.RNADialog2;
import jp.garsaza.sbml.util.ExportCSVEditDialog;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbw.SBWUtil;

/**
 * The main application frame.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {

    private SBFactory factory;
    /**
     * Static, so it is shared by every MainWindow instance.
     */
    private static MyFileManager fileManager;
    private FilePather exportFilePather;

    /**
     * This is null when no model frame is active.
     */
    private SBModelFrame currentSBFrame = null;
    /**
     * null If SBW not available
     */
    private static SBWUtil sbwUtil = null;

    private boolean isInputRepeat = false;
    /**
     * Returned by inqSetNameFlg.
     */
    private boolean isNameInputDialog = true;


    private JSplitPane split1 = new JSplitPane();
    private JSplitPane split2 = new JSplitPane();
    private JSplitPane listNotesSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private JMenuBar mainMenuBar = new JMenuBar();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();

    private SBMLPanelLists sbmlPanelLists;
    private SBaseListPanel proteinListPanel;
    private ProteinDialog2 proteinDialog;

    private static MiriamMainPanel miriamMainPanel;
    private static MiriamEditDialog miriamEditDialog;

    private SBaseListPanel geneListPanel;
    private GeneDialog2 geneDialog;
    private SBaseListPanel rnaListPanel;
    private RNADialog2 rnaDialog;
    private SBaseListPanel antisensernaListPanel;
    private AntiSenseRNADialog2 antisensernaDialog;

    /**
     * EDIT,VIEW切替用
     */
    private static boolean isEditMode;
    private JSplitPane jSplitBase = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private LayerTreePanel layerTreePanel = null;
    /**
     * Component tree Panel
     */
    private MyTreePanel myTreePanel = null;
    private GMouseInterpreter mouseInterpreter;
    private LoupeDialog2 loupedialog;
    private EditComponentsDialog2 editcomponentsdialog;
    private EditReactionsDialog editreactionsdialog;
    private MacroUIsettingDialog macroUIdialog;
    /*
     * SBO Term Value CheckBox
     *
     */
    private JCheckBoxMenuItem sboTermNotCareItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem sboTermSetItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem sboTermRemoveItem = new JCheckBoxMenuItem();
    private PaletteToolBar editToolToolBar;
//comp tree
    private JCheckBoxMenuItem showTreeActionMenuItem;
    /*
     * Listのレイアウト
     */
    private JCheckBoxMenuItem ListMenuItemHide;
    private JCheckBoxMenuItem ListMenuItemRight;
    private JCheckBoxMenuItem ListMenuItemBottom;

    public void exportListToCSV() {

        String modelname = getCurrentModelName();
        // Only the last extension is stripped, so "a.b.xml" becomes "a.b". A name with no dot is
        // kept whole.
        int dotposition = modelname.lastIndexOf(".");
        if (dotposition != -1) {
            modelname = modelname.substring(0, dotposition);
        }

        Component comp = jTabbedPane2.getSelectedComponent();
        // When the selected list tab is not an SBaseListPanel, the method returns without a
        // message.
        if (!(comp instanceof SBaseListPanel)) {
            return;
        }
        SBaseListPanel selectedpanel = (SBaseListPanel) comp;
        if (selectedpanel == null) {
            openErrorDialog("No panel selected.");
            return;
        }

        ExportCSVEditDialog dialog = ExportCSVEditDialog.getInstance();
        dialog.setSelectedIndex(selectedpanel.getName());
        dialog.setVisible(true);

        // Cancelling the column dialog ends the export before any file is chosen.
        if (dialog.isCancel()) {
            return;
        }

        // The suggested file name is the model name without its extension, then "_", the selected
        // panel's name and ".csv". For example, "cell.xml" with panel "Proteins" gives
        // "cell_Proteins.csv".
        File file = exportFilePather.getUserSelection(this, 2, new String[]{"csv", "CSV"}, "CSV files", modelname + "_" + selectedpanel.getName() + ".csv");
        if (file == null) {
            return;
        }
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(selectedpanel.getListAsCSV(dialog.getListOfCheckBoxes()).toString());
            bw.flush();
            bw.close();
        } catch (Exception e) {
            openErrorDialog(e);
        }
    }

    private String getCurrentModelName() {
        // Assumes the selected tab is an SBModelFrame.
        SBModelFrame sbmodelframe = (SBModelFrame) jTabbedPane1.getSelectedComponent();
        return sbmodelframe.getFilename();
    }

    public void resetComboBox() {
        // When repeat input is off, the palette returns to select mode after each use.
        if (!isInputRepeat) {
            editToolToolBar.setSelected("SELECT_MODE");
            mouseInterpreter.setType("");
            mouseInterpreter.setMode(1);
        }
    }

    public boolean inqSetNameFlg() {
        return isNameInputDialog;
    }

    public void showLoupeDialog() {
        loupedialog.show();
    }

    public void updateLoupeDialog() {
        // The loupe is refreshed only while it is on screen.
        if (loupedialog.isShowing()) {
            loupedialog.updateCurrentSBModelFrame();
            repaintLoupeDialog();
        }
    }

    public void logicalContentsRepainted(SBModelFrame sbframe) {
        // Repaints of frames other than the current one do not touch the loupe.
        if (sbframe == currentSBFrame) {
            updateLoupeDialog();
        }
    }

    public boolean isLoupeDialogShowing() {
        return loupedialog.isShowing();
    }

    public void repaintLoupeDialog() {
        if (loupedialog.isVisible()) {
            loupedialog.repaint();
        }
    }

    public void showEditComponentDialog() {
        editcomponentsdialog.show();
    }

    public void showEditReactionDialog() {
        editreactionsdialog.show();
    }

    public void showMacroUIDialog() {
        macroUIdialog.show();
    }

    /**
     *
     * @param bfrag boolean
     */
    private void setTreeVisible(boolean bfrag) {
        // Nothing happens until the component tree panel exists.
        if (myTreePanel == null) {
            return;
        }
        if (!bfrag) {
            // The divider position must be saved before it is moved to 0. Otherwise the saved
            // value would be 0 and showing the tree again could not restore it.
            Preference.dividepos2 = split1.getDividerLocation();
            split1.setDividerLocation(0);
        } else {
            split1.setDividerLocation(Preference.dividepos2);
        }
        split1.setOneTouchExpandable(bfrag);
        jSplitBase.setVisible(bfrag);
    } // end of setTreeVisible

    /**
     *
     * @param bfrag boolean
     */
    private void setListVisible(boolean bfrag) {
        if (!bfrag) {
            // The list is collapsed by pushing the divider to the right edge: width minus the
            // right inset minus the divider size. For example, 1000 - 2 - 8 = 990.
            Preference.dividepos1 = split2.getDividerLocation();
            split2.setDividerLocation(
                    split2.getSize().width - split2.getInsets().right - split2.getDividerSize());
        } else {
            split2.setDividerLocation(Preference.dividepos1);
        }
        split2.setOneTouchExpandable(bfrag);
        listNotesSplit.setVisible(bfrag);
    } // end of setListVisible

    public void changeActiveModel(String panelstring) {
        int idx = jTabbedPane1.getSelectedIndex();
        int modelcount = jTabbedPane1.getTabCount();
        for (int i = 0; i < modelcount; i++) {
            // Tabs are matched by comparing each component's toString() with the given string. The
            // first match wins; with no match, nothing changes.
            if (!jTabbedPane1.getComponentAt(i).toString().equals(panelstring)) {
                continue;
            }
            // The trees are rebuilt only when the selection actually moves.
            if (idx != i) {
                jTabbedPane1.setSelectedIndex(i);
                myTreePanel.setTreeNode();
                layerTreePanel.setTreeNode();
            }
            break;
        }
    }

    public void repaintDrawArea() {
    }

    private void resetMyTree() {
        myTreePanel.setTreeNode();

// < Default Operation >
        layerTreePanel.setTreeNode();
    }

    /**
     * resetMainWindowTree
     */
    public void resetMainWindowTree() {

        myTreePanel.setTreeNode();
        myTreePanel.resetSelectedNode();

// < Default Operation >
        resetLayerTree();
    }

    /**
     * Tree Update Interfaceable
     */
    public void resetLayerTree() {
        layerTreePanel.setTreeNode();
    }

    public void addLayerTree(LayerManager newlayer, int index) {
        layerTreePanel.addNode(newlayer, index);
    }

    public void removeLayerTree(LayerManager removelayer) {
        layerTreePanel.removeNode(removelayer);
    }

    public void createRootNode(GStructure g, SBModel sbModel) {
        layerTreePanel.createRootNode(g, sbModel);
    }

    private void toggleTreeShowMode() {
        // The preference is flipped first; then the split view and the menu check mark follow it.
        Preference.showTree = !Preference.showTree;
        setTreeVisible(Preference.showTree);
        showTreeActionMenuItem.setSelected(Preference.showTree);
    }

    private void toggleListShowMode() {

        // Exactly one item is checked for modes 0, 1 and 2. Any other mode value leaves all three
        // unchecked.
        ListMenuItemHide.setSelected(Preference.listPositionMode == 0);
        ListMenuItemRight.setSelected(Preference.listPositionMode == 1);
        ListMenuItemBottom.setSelected(Preference.listPositionMode == 2);

        setListLayout();
    }

    /**
     * @param flg
     */
    public void setMultiSelectionMode(boolean flg) {
        mouseInterpreter.setMultiSelectMode(flg);
    }

    public static MiriamMainPanel getMiriamMainPanel() {
        return miriamMainPanel;
    }

    public static MiriamEditDialog getMiriamEditDialog() {
        return miriamEditDialog;
    }

    /**
     * For Rename
     */
    public void documentRenamed() {
        // The tab title is taken from the current model's file name.
        SBModelFrame model = getCurrentModel();
        String title = model.getFilename();
        setTitleToModel(title, model);
    }

    void jTabbedPane2_stateChanged(ChangeEvent e) {
    }

    void this_windowClosing(WindowEvent e) {
        exitFrame(true);
    }

    /**
     *
     * @param e MouseEvent
     */
    void jTabbedPane1_mouseClicked(MouseEvent e) {
        int index;
        // A double-click closes the selected tab's model. Any exception from closing is caught, so
        // the click never propagates an error.
        if (e.getClickCount() == 2) {
            index = jTabbedPane1.getSelectedIndex();
            jTabbedPane1.getComponent(index);
            try {
                closeModelByTab((MultiWindowFrame) jTabbedPane1.getComponent(index));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * setLookAndFeel
     *
     * @param argv String[]
     */
    private void setLookAndFeel(String argv[]) {
        boolean lookandfeelflg = false;
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-look_and_feel")) {
                // The value after "-look_and_feel" is consumed here, so it is not scanned again as
                // a flag. If the flag appears more than once, the last recognised value wins.
                if (argv[++i].equals("Metal")) {
                    try {
                        UIManager.setLookAndFeel(new MetalLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("Motif")) {
                    try {
                        UIManager.setLookAndFeel(new MotifLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("Windows")) {
                    try {
                        UIManager.setLookAndFeel(new WindowsLookAndFeel());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                } else if (argv[i].equals("System")) {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                        lookandfeelflg = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        // An unknown or missing value, or a failed install, falls back to Metal.
        if (!lookandfeelflg) {
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param e FocusEvent
     */
    void this_focusGained(FocusEvent e) {
        mainMenuBar.requestFocus();
    }

    /**
     * @param e KeyEvent
     */
    void this_keyPressed(KeyEvent e) {
        mainMenuBar.requestFocus();
    }

    public void openErrorDialog(Exception e) {
        String msg = e.getMessage();
        // When the exception has no message, the full stack trace is shown instead.
        if ((msg == null) || (msg.length() == 0)) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            msg = sw.toString();
        }
        MessageDialog.showMessageDialog(
                this,
                "Error Message",
                "ERROR!",
                msg);
    }

    public void openErrorDialog(String message) {
        MessageDialog.showMessageDialog(
                this,
                "Error Message",
                "ERROR!",
                message);
    }

    /**
     * 通知されるSBModelはCurrentとは限らない
     *
     * @param sbmodel SBModel
     */
    public void modelInformationChanged(SBModel sbmodel) {
        if (currentSBFrame != null) {
            // This does nothing while no frame is current. The passed model need not be the
            // current one.
            Dimension newSize = sbmodel.getModelSize();
            mouseInterpreter.setContext(sbmodel.getGStructure(), factory, newSize);
            currentSBFrame.resizeZoomFrame(newSize);
            Dimension d = currentSBFrame.getSize(); // Dirty Operation
            currentSBFrame.setSize(d.width + 1, d.height); // force Refresh
        }
    }

    public void activeFrameChanged(MultiWindowFrame mwframe) {
        if (mwframe != null) {
            Debug.println(new StringBuilder("MultiWindow->ACTIVE FRAME <")
                    .append(mwframe.toString()).append('>').toString());
        }

        SBModelFrame sbframe = (SBModelFrame) mwframe;
        // The frame is taken from the file manager's current model, not from the argument, so the
        // file manager decides which frame becomes current.
        sbframe = (SBModelFrame) fileManager.getCurrentModel(); // 念のため
        boolean different = currentSBFrame != sbframe;
        // Panels, dialogs and trees are rebound only when the current frame really changes.
        // Re-activating the same frame does nothing.
        if (different) {
            // Pending table edits are cancelled before the lists are pointed at another model, so
            // an open cell edit does not carry over to the new model.
            cancelAllListPanelTableEditing();

            currentSBFrame = sbframe;

            if (currentSBFrame != null) {
                if (currentSBFrame.getUIType() == 1) {
                    setUIToNormal();
                }
            }

            SBModel sbmodel = sbframe.getSBModel();
            mouseInterpreter.setContext(sbmodel.getGStructure(), factory, sbmodel.getModelSize());
            currentSBFrame.setGridSnaped(Preference.isGridSnaped);
            currentSBFrame.setGridShowing(Preference.isGridShowing);
            
            currentSBFrame.repaintFrameContents();
            currentSBFrame.releasePrevPasteArea();

            sbmlPanelLists.setModel(sbmodel.getModel());
            currentSBFrame.doSBOTermValueChange(sboTermNotCareItem, sboTermSetItem, sboTermRemoveItem, Preference.SBOTERMVALUE_VIEW);

            proteinListPanel.setSBaseList(sbmodel.getListOfProteins());
            proteinListPanel.updateDialog();
            proteinDialog.setSBModel(sbmodel);
            geneListPanel.setSBaseList(sbmodel.getListOfGenes());
            geneListPanel.updateDialog();
            geneDialog.setSBModel(sbmodel);
            rnaListPanel.setSBaseList(sbmodel.getListOfRNAs());
            rnaListPanel.updateDialog();
            rnaDialog.setSBModel(sbmodel);
            antisensernaListPanel.setSBaseList(sbmodel.getListOfAntiSenseRNAs());
            antisensernaListPanel.updateDialog();
            antisensernaDialog.setSBModel(sbmodel);

            // SBW state is updated only when SBW is available.
            if (sbwUtil != null) {
                SBWUtil.setSBModel(sbmodel);
                SBWUtil.setCurrentDocument(sbmodel.getSBMLDocument());
                changeSBWMenuEnability();
            }

            updateLoupeDialog();
            multiwindowStateChanged();

            if (currentSBFrame.getUIType() == 2) {
                resetToolsBarForSBGNViewer();
            }

            componentSelectionChanged();

            myTreePanel.setTreeNode();
            layerTreePanel.setTreeNode();
        }
    }

    public void activeFrameLost() {
        Debug.println("MultiWindow->LOST ACTIVE");
        /*
         * 最終ウインドクローズ後のReset処理
         */
        setUIToNormal(); //リセット時には必ずNormalにする

        // All list panels and dialogs are given null so they show no model.
        currentSBFrame = null;
        mouseInterpreter.releaseContext();

        sbmlPanelLists.setModel(null);

        proteinListPanel.setSBaseList(null);
        proteinDialog.setSBModel(null);
        geneListPanel.setSBaseList(null);
        geneDialog.setSBModel(null);
        rnaListPanel.setSBaseList(null);
        rnaDialog.setSBModel(null);
        antisensernaListPanel.setSBaseList(null);
        antisensernaDialog.setSBModel(null);


        if (sbwUtil != null) {
            SBWUtil.setSBModel(null);
            SBWUtil.setCurrentDocument(null);
            changeSBWMenuEnability();
        }

        multiwindowStateChanged();
        componentSelectionChanged();
        // The loupe is hidden because no frame is left for it to show.
        loupedialog.setVisible(false);

        /**
         * For Layer Tree
         */
        myTreePanel.setTreeNode();
        layerTreePanel.setTreeNode();

    }

    public void exitCalled() {
        exitFrame(true);
    }

    /**
     * @param msgflg is true -> opening finalMessageWindow Active
     */
    public void exitFrame(boolean msgflg) {
        // If closing all documents does not succeed, the method returns. Preferences are not
        // saved, and the application stays open.
        boolean closed = fileManager.closeAllDocuments(msgflg);
        if (!closed) {
            return;
        }
        // Preferences are saved and the exit is logged only after every document has closed, and
        // always before exit().
        setPreferenceBeforeExit();
        String log = "Exit Celldesigner";
        SBEventRecorder.addLog(log);
        exit();
    }

    /**
     * @param mwframe MultiWindowFrame
     */
    public void modelClosed(MultiWindowFrame mwframe) {

        Debug.println(new StringBuilder("MultiWindow->CLOSE FRAME <")
                .append(mwframe.toString()).append('>').toString());

        SBModelFrame sbframe = (SBModelFrame) mwframe;

        // The zoom listener added in modelOpened is removed here. The loupe is cleared before the
        // tab goes away.
        sbframe.removeZoomFrameListener(this);
        loupedialog.clearSBModelFrame();


        jTabbedPane1.remove(sbframe);
        mwframe = null;
        sbframe = null;

        // With tabs left, the first tab is selected. With none, activeFrameLost clears every
        // panel, dialog and tree.
        currentSBFrame = null;
        int tabcount = jTabbedPane1.getTabCount();
        if (tabcount > 0) {
            jTabbedPane1.setSelectedIndex(0);

        } else {
            activeFrameLost();
        }
        multiwindowStateChanged();
        componentSelectionChanged();
    }

    /**
     * @param mwframe MultiWindowFrame
     */
    public void modelOpened(MultiWindowFrame mwframe) {

        Debug.println(new StringBuilder("MultiWindow->OPEN FRAME <")
                .append(mwframe.toString()).append('>').toString());

        SBModelFrame sbframe = (SBModelFrame) mwframe;
        if (sbframe != null) {
            if (sbframe.getUIType() == 1) {
                setUIToNormal();
            }
        }

        SBModel sbmodel = sbframe.getSBModel();
        mouseInterpreter.setContext(sbmodel.getGStructure(), factory, sbmodel.getModelSize());
        // Every opened frame shares this one mouse interpreter; its context is rebound on each
        // activation.
        sbframe.setGMouseInterpreter(mouseInterpreter);
        sbframe.setGridSnaped(Preference.isGridSnaped);
        sbframe.setGridShowing(Preference.isGridShowing);
        // Paired with removeZoomFrameListener in modelClosed.
        sbframe.addZoomFrameListener(this);
        sbframe.repaintFrameContents();

        sbmlPanelLists.setModel(sbmodel.getModel());

        proteinListPanel.setSBaseList(sbmodel.getListOfProteins());
        proteinListPanel.updateDialog();
        proteinDialog.setSBModel(sbmodel);
        geneListPanel.setSBaseList(sbmodel.getListOfGenes());
        geneListPanel.updateDialog();
        geneDialog.setSBModel(sbmodel);
        rnaListPanel.setSBaseList(sbmodel.getListOfRNAs());
        rnaListPanel.updateDialog();
        rnaDialog.setSBModel(sbmodel);
        antisensernaListPanel.setSBaseList(sbmodel.getListOfAntiSenseRNAs());
        antisensernaListPanel.updateDialog();
        antisensernaDialog.setSBModel(sbmodel);

        if (sbwUtil != null) {
            SBWUtil.setSBModel(sbmodel);
            SBWUtil.setCurrentDocument(sbmodel.getSBMLDocument());
            changeSBWMenuEnability();
        }
        // This registration is what routes later model changes to modelInformationChanged.
        sbmodel.addSBModelListener(this);

        // 今回はブリッジする
        loupedialog.updateCurrentSBModelFrame();

        multiwindowStateChanged();
        if (sbframe.getUIType() == 2) {
            resetToolsBarForSBGNViewer();
        }
        componentSelectionChanged();

    }

    private boolean getPopupPreTrigger(int clickCount, boolean popupTrigger, int modifiersEx) {
        return false;
    }

    public void mouseOperated(double x, double y, int id, int clickCount, MouseEvent e) {

        // Mouse events are handled one at a time on this window.
        synchronized (this) {
            boolean orderflg = false;

            // Mouse input is ignored entirely outside edit mode.
            if (!isEditMode) {
                return;
            }

            boolean popupPreTrigger = getPopupPreTrigger(clickCount, e.isPopupTrigger(), e.getModifiersEx());


            if ((mouseInterpreter.checkMode() == 1) &&
                    (GPaintOrder.checkOrderMode() != 0)) {
                orderflg = true;
            }

            // A multi-click press that is not a popup trigger, with a frame current, opens an
            // editor. Every other event goes to the mouse interpreter.
            if (e.getClickCount() > 1 && e.getID() == MouseEvent.MOUSE_PRESSED && (!e.isPopupTrigger()) && currentSBFrame != null) {
                if (currentSBFrame.getUIType() == 2) {
                    // In the SBGN viewer UI type, the viewer can refuse the double-click. The
                    // method then returns without opening anything.
                    boolean enabled = MainWindow.getLastInstance().getMouseStatusForSBGNViewer(e.getID(), 2501);
                    if (!enabled) {
                        return;
                    }
                }

                if (mouseInterpreter.isMultiSelectMode()) {
                    // 全選択時はそのPaletteに対するListPanelを開く
                    // ただし、全ての要素を選択しているわけではないことに注意。
                    Object obj = currentSBFrame.getSelectedObject();
                    if (obj != null) {
                        kickEdit(obj);
                    }
                } else {
                    currentSBFrame.showIdentityDialog();
                }

            } else {
                mouseInterpreter.mouseDrived((int) x, (int) y, id, e, popupPreTrigger);
                currentSBFrame.setCursor(Cursor.getPredefinedCursor(mouseInterpreter.getCorsorState()));
                currentSBFrame.setToolTipTextString(mouseInterpreter.getTooltipString());

            }
        }
    }

    private void kickEdit(Object obj) {
        // Each alias type opens the edit action of its own list panel. Other selected objects are
        // ignored.
        if (obj instanceof SpeciesAlias) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(3);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        } else if (obj instanceof CompartmentAlias) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(2);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        } else if (obj instanceof ReactionLink) {

            SBaseListPanel pnl = sbmlPanelLists.getSBaseListPanel(6);
            ListPanel listpanel = (ListPanel) pnl;
            listpanel.editButton_action();
        }
    }

    /**
     *
     * @param title String
     * @param model MultiWindowFrame
     */
    public void setTitleToModel(String title, MultiWindowFrame model) {
        // indexOfComponent gives -1 for a frame that is not a tab. setTitleAt then throws, which
        // is caught, and no title changes.
        int index = jTabbedPane1.indexOfComponent(model);
        try {
            jTabbedPane1.setTitleAt(index, title);
        } catch (Exception e) {
        }
    }

    public FilePather getExportFilePather() {
        return exportFilePather;
    }
}
