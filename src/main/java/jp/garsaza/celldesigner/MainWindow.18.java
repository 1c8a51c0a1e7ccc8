package jp.garsaza.celldesigner;

import edu.caltech.sbw.SBWApplicationException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import jp.garsaza.sbml.autoLayout.y.option.DefaultAutoLayoutDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;

/**
 * The int "type" passed to the reset and status methods is a column index into the static status
 * tables: setUIToNormal uses column 1, setUIToSBGNViewer uses column 2, and column 0 of every row
 * holds the lookup key.
 */
public class MainWindow
        extends JFrame
		implements MainWindowAccess,MultiWindowListener, ZoomFrameListener
		, SBModelListener, ItemListener {

    private static MyFileManager fileManager;

    private SBModelFrame currentSBFrame = null;
	private JSplitPane split1 = new JSplitPane();
	private JSplitPane split2 = new JSplitPane();
	private JSplitPane listNotesSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private JMenuBar mainMenuBar = new JMenuBar();

	private static MyProgressBar progressBar;
	private static MyTask progressBarTask;

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JTabbedPane jTabbedPane3 = new JTabbedPane();

    private SBMLPanelLists sbmlPanelLists;

    private JSplitPane jSplitBase = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    private static boolean bIgnorAllCheckAndMessageNotice = false;

    private JScrollPane jTreeBase = new JScrollPane();
    private MyTreePanel myTreePanel = null;

    private GMouseInterpreter mouseInterpreter;

    private HashMap actionReservoir = new HashMap();
    public HashMap actionDuplication = new HashMap();
    public final static Object[][] actionStatus;

    public abstract class MyAbstractAction extends AbstractAction {
        public MyAbstractAction(String text, String description, KeyStroke accelarator){
            super(text);
            this.putValue(AbstractAction.SHORT_DESCRIPTION, description);
            if(accelarator != null)
                this.putValue(AbstractAction.ACCELERATOR_KEY, accelarator);

            // the first instance of each action class is kept in the reservoir, later ones as duplicates
            if(actionReservoir.get(this.getClass()) == null){
                actionReservoir.put(this.getClass(), this);
            }else{
                if(actionDuplication.get(this.getClass()) == null){
                    Vector value = new Vector();
                    value.add(this);
                    actionDuplication.put(this.getClass(),(Vector) value);
                }else{
                    Vector  value = (Vector)actionDuplication.get(this.getClass());
                    value.add(this);
                    actionDuplication.put(this.getClass(),(Vector) value);
                }
            }
        }
    }

    private GeneralNotesAction generalNotesAction;
    public class GeneralNotesAction extends MyAbstractAction {
        GeneralNotesAction(String text, String description, KeyStroke accelarator){
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent arg0) {
            if(currentSBFrame != null && (!currentSBFrame.isEditingNotesDialog()))
                currentSBFrame.showNotesDialog();
        }
    }

    private ProteinNotesAction proteinNotesAction;
    public class ProteinNotesAction extends MyAbstractAction {
        ProteinNotesAction(String text, String description, KeyStroke accelarator){
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent arg0) {
            if(currentSBFrame != null && (!currentSBFrame.isEditingProteinNotesDialog()))
                currentSBFrame.showProteinNotesDialog();
        }
    }

    /**
     * Returns the first instance registered for the class, or null if none has been built yet.
     */
    public MyAbstractAction getAction(Class cl){
        return (MyAbstractAction)actionReservoir.get(cl);
    }

    private JMenu copyChangeComplexViewMenu = null;

    private PaletteToolBar editToolToolBar;

    private JCheckBoxMenuItem antialiasActionMenuItem;
    private JToggleButton antialiasButton;

    /**
     * The global preference is toggled here, and both the menu item and the toggle button are set
     * from it so they stay in step.
     */
    public void setAntialias() {
	    Preference.antialias = !Preference.antialias;
	    antialiasActionMenuItem.setSelected(Preference.antialias);
	    antialiasButton.setSelected(Preference.antialias);
	    if (currentSBFrame!=null) currentSBFrame.repaintFrameContents();
    }

    private PaletteToolBar[] palettetoolbars = null;

	private NotesDisplayPanel notePanel;

	private static Thread progressBarThread;

    /**
     * With no current model, the dialog is opened with a null structure.
     */
    private void showDefaultAutoLayout() {
        GStructure structure = null;
        if(currentSBFrame !=  null){
            SBModel model = currentSBFrame.getSBModel();
            if(model != null)
                structure = model.getGStructure();
        }
        DefaultAutoLayoutDialog dialog = new DefaultAutoLayoutDialog(this, structure);
        dialog.show();
    }


    public static void paintImmediately(){
        progressBar.paintImmediately(progressBar.getVisibleRect());
    }

    /**
     * The replaced thread's loop ends by itself once progressBarThread no longer refers to it, so
     * calling this again does not leave two painters running.
     */
    public static void startProgressBarTask(String s){
        progressBarThread = new Thread(progressBarTask);
        progressBar.setDrawString(s);
        progressBar.setActive(true);
        progressBarThread.start();
    }

    public static void stopProgressBarTask(){
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        progressBarThread = null;
    }

    class MyTask implements Runnable {
        public MyTask(MainWindow parent){}
        public void run(){
            // The loop repaints about every 500 ms. After stopProgressBarTask clears
            // progressBarThread, it exits within one sleep period.
            final Thread currentThread = Thread.currentThread();
            // repaints until stopProgressBarTask() or a new task replaces this thread
            while (currentThread == progressBarThread) {
                try{
                    paintImmediately();
                    Thread.sleep(500);
                }catch(InterruptedException e){
                }
            }
        }
    }

    public void doAnalysis(String sModel) throws SBWApplicationException {
        StringBuffer sbuf = new StringBuffer(sModel);
        // The progress bar is stopped before the model text from SBW is opened.
        stopProgressBarTask();
        fileManager.getOpenCommand(sbuf, "SBW");
        changeCPMenuEnability();
        sbuf = null;
    }



    /* ------------------Methods for storing Tool Options----------------------------*/

    public JSplitPane[] getSplitPanes() {
		return new JSplitPane[]{split1, split2, listNotesSplit, jSplitBase};
    }

    /**
     * Index i must line up across getSplitPanes() and the Preference arrays: 0 split1, 1 split2, 2
     * listNotesSplit, 3 jSplitBase. Reordering either side applies the wrong stored layout to a
     * pane.
     */
    private void setSplitPanesProperties() {
		JSplitPane[] splitPaneList = getSplitPanes();
		for (int i = 0; i < splitPaneList.length; i++) {
	    	splitPaneList[i].setOneTouchExpandable(Preference.panesVisibles[i]);
	    	splitPaneList[i].setOrientation(Preference.panesOrientations[i]);
	    	splitPaneList[i].setDividerLocation(Preference.dividerLocations[i]);
		}
    }

    /**
     * This only runs for a fresh, unmaximized layout. Stored layout info or a maximized window
     * keeps its own divider positions.
     */
    public void setDefaultSplitPanesProperties() {

	    if(Preference.isWinLayoutInfoReaded) return;

	    if(Preference.windowState == JFrame.MAXIMIZED_BOTH) return;

		// The minimum sizes are saved here so they can be restored after the proportional divider
		// locations are set below.
		Dimension treeBaseDimension = jTreeBase.getMinimumSize();
		Dimension jTabbedPane1Dimension = jTabbedPane1.getMinimumSize();
		Dimension jTabbedPane2Dimension = jTabbedPane2.getMinimumSize();
		Dimension jTabbedPane3Dimension = jTabbedPane3.getMinimumSize();

	    // minimum sizes are lifted so the proportional divider locations can be applied
	    jTreeBase.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane1.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane2.setMinimumSize(new Dimension(0, 0));
	    jTabbedPane3.setMinimumSize(new Dimension(0, 0));

	    // setDividerLocation(double) works from the pane's current size. For example, a split2
	    // about 900 pixels wide puts its divider near 603 (0.67 × 900).
	    jSplitBase.setDividerLocation(0.5);
		split2.setDividerLocation(0.67);
		listNotesSplit.setDividerLocation(0.67);

	    jTreeBase.setMinimumSize(treeBaseDimension);
	    jTabbedPane1.setMinimumSize(jTabbedPane1Dimension);
	    jTabbedPane2.setMinimumSize(jTabbedPane2Dimension);
	    jTabbedPane3.setMinimumSize(jTabbedPane3Dimension);

    }

    public synchronized boolean setPluginStartedEvent(
    		ActionEvent e
    		,File xmlfile
    		,boolean inProcessPluginOpenNewModelCmd
    		,boolean addtoRecentFiles
    ) {
    	SBModelFrame sbframe = getCurrentModel();
    	// The previous flag value is saved and restored in finally, so nested calls do not
    	// re-enable messages too early. Exceptions from the open are swallowed, and the result
    	// depends only on which model ends up current.
    	boolean flg = bIgnorAllCheckAndMessageNotice;
    	try {
    		bIgnorAllCheckAndMessageNotice = true;
    		MultiWindowFrame wfrm = fileManager.getOpenCommand(
    				xmlfile, 1, inProcessPluginOpenNewModelCmd, addtoRecentFiles);
		    if(jTabbedPane1 != null){
			    int tabcount = jTabbedPane1.getTabCount();
			    // The tooltip is set on the last tab, which is taken to be the one the open just
			    // added.
			    resetPanelTooltip(tabcount-1,wfrm.frameTitle());
		    }
    	} catch(Exception e1) {
    	} finally {
    		bIgnorAllCheckAndMessageNotice = flg;
    	}
    	if(getCurrentModel()==null) {
    		return false;
    	} else {
    		// If a file was given but the current model is still the one from before, no new frame
    		// was opened, so this counts as a failure.
    		if(xmlfile!=null && getCurrentModel()==sbframe) return false;
    		getCurrentModel().getSBModel();
    		changeCPMenuEnability();
    		return true;
    	}
	}

	public void setUIToNormal(){
        resetActionStatas(1);
        resetMenuStatus(1);
        resetPanel(1);
        resetDialogStatus(1);
    }

    public void setUIToSBGNViewer(){
        /* 制御するメニュー、パネルと実行するアクション、リスナーを処理する。*/
        resetActionStatas(2);
        resetMenuStatus(2);
        resetListeners(2);
        resetPanel(2);
        resetDialogStatus(2);

        // getRowCount() is read again on each pass because collapsing a row shortens the tree. Row
        // 0 is left expanded.
        for(int i = 1; i < myTreePanel.getRowCount(); i++){
            myTreePanel.collapseRow(i);
        }

        for(int i = 0; i < palettetoolbars.length; i++){
            palettetoolbars[i].setEnabledAllButtons(false);
        }
        if(copyChangeComplexViewMenu != null){
            copyChangeComplexViewMenu.setEnabled(false);
        }
    }

    public boolean getMouseStatusForSBGNViewer(int event, int eType){
        return getMouseStatus(event, eType, 2);
    }

    /**
     * Each row of mouseActionStatus starts with an int[] of {event, eType}. A pair that has no row
     * counts as enabled, so only listed pairs can ever be blocked.
     */
    public boolean getMouseStatus(int event, int eType, int type){
        for(int i = 0 ; i < mouseActionStatus.length; i++){
            int[] e = (int[])mouseActionStatus[i][0];
            if(e[0] == event && eType == e[1]){
                return ((Boolean)mouseActionStatus[i][type]).booleanValue();
            }
        }
        return true;
    }

    /**
     * Matching uses the exact class, so a subclass of a listed class does not match its row and
     * stays enabled. A null object counts as disabled.
     */
    public boolean getObjectStatus(Object obj, Object[][] statusList, int type){
        if(obj == null) return false;
        for(int i = 0; i < statusList.length; i++){
            Object cla = statusList[i][0];
            if(obj.getClass().equals(cla)) return ((Boolean)statusList[i][type]).booleanValue();
        }
        return true;
    }

    /**
     * This needs currentSBFrame and its model to be non-null. The kept listeners are collected
     * before clear(), so clearing the old vector cannot empty newVct. Any listener filtered out is
     * gone from the structure, and setUIToNormal does not call this method.
     */
    public void resetListeners(int type){
        GStructure g = currentSBFrame.getSBModel().getGStructure();
        Vector vct = g.getStructureListeners();
        Vector newVct = new Vector();
        if(vct != null){
            for(int i = 0; i < vct.size(); i++){
                boolean enabled = getListenerStatus(vct.get(i), type);
                if(enabled) newVct.add(vct.get(i));
            }
            g.getStructureListeners().clear();
            g.setStructureListeners(newVct);
        }
    }
    public boolean getListenerStatus(Object listener, int type){
        return getObjectStatus(listener, listenerStatus, type);
    }

    public void resetPanel(int type){

        for(int i = 0; i < vctMainWindowPanels.size(); i++){
            JComponent com = (JComponent)vctMainWindowPanels.get(i);
            boolean enabled = getPanelStatus(com, type);
            setComponentsEnabled(com, enabled);
            // List panels also need to stop reacting to input; disabling their components alone is
            // not enough.
            if(com instanceof SBaseListPanel) {
                ((SBaseListPanel)com).setSBaseListPanelCanRespond(enabled);
            }
        }
    }

    public boolean getPanelStatus(Object panel, int type){
        return getObjectStatus(panel, panelStatus, type);
    }

    /**
     * Only non-modal dialogs are closed, and modal ones are left alone. Values in mapDialogs may
     * be a single JDialog or a JDialog[] array.
     */
    public void resetDialogStatus(int type){
        // non-modal dialogs registered in the main window
        if(mapDialogs != null){
            Object[] objs = mapDialogs.values().toArray();
            if(objs != null && objs.length > 0){
                for(int i = 0 ; i < objs.length; i++){
                    if(objs[i] instanceof JDialog){
                        JDialog dialog = (JDialog)objs[i];
                        if(dialog != null && (!dialog.isModal())) dialog.dispose();
                    }else if(objs[i] instanceof JDialog[]){
                        JDialog[] jdlgs = (JDialog[])objs[i];
                        for(int j = 0; j < jdlgs.length; j++){
                            if(jdlgs[j] != null && (!jdlgs[j].isModal())){
                                jdlgs[j].dispose();
                            }
                        }
                    }
                }
            }
        }

        // non-modal dialogs of each model frame
        Vector models = getModels();
        for(int j = 0; j < models.size(); j++){
            SBModelFrame frame = (SBModelFrame)models.get(j);
            if(frame != null){
                Vector list = frame.getSBModelFrameDialogList();
                for(int k = 0; k < list.size(); k++){
                    JDialog dialog =(JDialog)list.get(k);
                    if(dialog != null && (!dialog.isModal())){
                        dialog.dispose();
                    }
                }
            }
        }
    }
    /**
     * Every action is registered under its class: the first instance is in actionReservoir and
     * later ones are in actionDuplication. Both are updated so that all copies of an action, in
     * menus and toolbars, share one enabled state.
     */
    public void resetActionStatas(int type){
        for(int i = 0; i < actionStatus.length; i++){
            Object key = actionStatus[i][0];
            boolean enabled = ((Boolean) actionStatus[i][type]).booleanValue();
            if(actionReservoir != null){
                Action action = (Action)actionReservoir.get(key);
                if(action != null) action.setEnabled(enabled);
            }
            if(actionDuplication != null){
                Vector vct = (Vector)actionDuplication.get(key);
                if(vct != null){
                    for(int j = 0; j < vct.size(); j++){
                        Action action = (Action)vct.get(j);
                        if(action != null) action.setEnabled(enabled);
                    }
                }
            }
        }
    }

    public final static Object[][] menuStatus;
    /**
     * A menu is located by its visible text, one path element per level. The first element is
     * matched on the menu bar and the rest inside each JMenu. Any name that does not match exactly
     * makes the row a silent no-op.
     */
    public void resetMenuStatus(int type){
        for(int i = 0; i < menuStatus.length; i++){
            String[] menuNames = (String[])menuStatus[i][0];
            JMenuItem menu = getJMenuItemFromTop(mainMenuBar, menuNames[0]);
            int j = 1;
            // walks down the menu path given by menuNames
            while(menu != null && j < menuNames.length){
                // Every element of the path except the last must name a JMenu, or this cast
                // throws.
                menu = getJMenuItemFromTop((JMenu)menu, menuNames[j]);
                j++;
            }
            if(menu != null) menu.setEnabled(((Boolean)menuStatus[i][type]).booleanValue());
        }
    }

    public JMenuItem getJMenuItemFromTop(JMenuBar menuBar, String name){
        if(menuBar == null || name == null) return null;
        for(int i = 0; i < menuBar.getMenuCount(); i++){
            // JMenuBar.getMenu returns null for a component that is not a JMenu.
            JMenuItem menu = menuBar.getMenu(i);
            if(menu != null && menu.getText().equals(name)){
                return menu;
            }
        }
        return null;
    }

    /**
     * JMenu.getItem returns null for separators, so the null check skips them.
     */
    public JMenuItem getJMenuItemFromTop(JMenu topMenu, String name){
        if(topMenu == null || name == null) return null;
        for(int i = 0; i < topMenu.getItemCount(); i++){
            JMenuItem item = topMenu.getItem(i);
            if(item != null && item.getText().equals(name)){
                return item;
            }
        }
        return null;
    }

    public final static Object[][] listenerStatus;
    /**
     * Children are handled before the container itself, recursively, so a whole panel subtree ends
     * up in the same state.
     */
    public static void setComponentsEnabled(Component com, boolean enabled){
        if(com == null) return;
        if(com instanceof Container){
            Container c = (Container)com;
            for(int i = 0; i < c.getComponentCount(); i++)
                setComponentsEnabled(c.getComponent(i), enabled);
        }
        com.setEnabled(enabled);
    }

    public final static Object[][] panelStatus;

    public HashMap mapDialogs = new HashMap();

    public Vector vctMainWindowPanels = new Vector();

    public final static Object[][] mouseActionStatus;

    /**
     * Type 2 sets the SBGN viewer flag and any other type clears it. If getting the structure
     * fails, the method returns without doing anything.
     */
    public void setSBFrameViewModeForGAtom(SBModelFrame sbframe, int type){
        boolean flag = false;
        if(type == 2) flag = true;
        GStructure g = null;
        try{
            g = sbframe.getSBModel().getGStructure();
        }catch(Exception ex){
            return ;
        }
        if(g == null)return;
        Vector atoms = g.getAtoms();
        if(atoms != null){
            for(int i = 0; i < atoms.size(); i++){
                if(atoms.get(i) instanceof ElementSpeciesAlias){
                    ElementSpeciesAlias alias = (ElementSpeciesAlias)atoms.get(i);
                    // Every ElementSpeciesAlias here is cast to a MonoSpeciesShape. Complex
                    // aliases are checked first because their shape may be something else.
                    SpeciesSymbol symbol =((MonoSpeciesShape)alias.getGFramedShape()).getSpeciesSymbol();
                    ((SpeciesSymbolImpl)symbol).setIsInSBGNViewer(flag);
                }
            }
        }
        Vector containableAtoms = g.getContainableAtoms();
        if(containableAtoms != null){
            for(int i = 0; i < containableAtoms.size(); i++){
                if(containableAtoms.get(i) instanceof ComplexSpeciesAlias){
                    ComplexSpeciesAlias alias = (ComplexSpeciesAlias)containableAtoms.get(i);
                    if(alias.getGFramedShape() instanceof MonoSpeciesShape){
                        SpeciesSymbol symbol =((MonoSpeciesShape)alias.getGFramedShape()).getSpeciesSymbol();
                        ((SpeciesSymbolImpl)symbol).setIsInSBGNViewer(flag);
                    }
                }
            }
        }
    }

    public void resetToolsBarForSBGNViewer(){
        editToolToolBar.setSelected("SELECT_MODE");
        mouseInterpreter.setType("");
        mouseInterpreter.setMode(1);
    }

    public void showMessageDialog(String title, String message, int mtype) {
    	// While the suppress flag is set, no message is shown at all, for example while a plugin
    	// is opening a file.
    	if(bIgnorAllCheckAndMessageNotice) return;
        int xsize = 400;
        int ysize = 300;
        JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        JTextArea tarea = new JTextArea(message);
        tarea.setLineWrap(true);
        tarea.setWrapStyleWord(true);
        tarea.setEditable(false);
        scroll.getViewport().add(tarea);
        scroll.setPreferredSize(new Dimension(xsize, ysize));
        JOptionPane jpane = new JOptionPane(scroll, mtype);
        JDialog dialog = jpane.createDialog(this, title);
        dialog.setResizable(true);
        dialog.setVisible(true);
    }

    public static boolean isIgnorAllCheckAndMessageNotice() {
		return bIgnorAllCheckAndMessageNotice;
	}

	public static void setIgnorAllCheckAndMessageNoticeFlg(boolean boo) {
		bIgnorAllCheckAndMessageNotice = boo;
	}

    /**
     * Compares by identity. Any null on either side gives false.
     */
    public boolean isCurrentSBModel(SBModel sbframe){
        if(currentSBFrame == null) return false;
        if(currentSBFrame.getSBModel() == null) return false;
        if(sbframe == null) return false;
        if(currentSBFrame.getSBModel() == sbframe) return true;
        return false;
    }


	public NotesDisplayPanel getNotesDisplayPanel() {
		return notePanel;
	}

    public GeneralNotesAction getGeneralNotesAction() {
		return generalNotesAction;
	}

    public ProteinNotesAction getProteinNotesAction() {
		return proteinNotesAction;
	}

    public void cancelAllListPanelTableEditing(){
        if(sbmlPanelLists != null){
            // Twelve list panels are addressed by index, 0 to 11. A failure on one panel is
            // ignored so the remaining panels are still cancelled.
            for(int i = 0; i < 12; i++){
                try{
                    sbmlPanelLists.getSBaseListPanel(i).editCancel();
                }catch(Exception e){
                }
            }
        }
    }

    public void setSBFrameViewModeForGLinks(SBModelFrame sbframe, int type){

        GStructure g = null;
        try{
            g = sbframe.getSBModel().getGStructure();
        }catch(Exception myErr){
            return ;
        }
        if(g == null) return;

        boolean flag = false;
        if(type == 2) flag = true;

        Vector links = g.getLinks();
        if(links != null){

            for(int i = 0 ; i < links.size(); i++){
                if(links.get(i) != null){
                    ReactionLink rl = (ReactionLink)links.get(i);
                    if(rl.getGLinkedShape() != null){
                        rl.getGLinkedShape().setIsInSBGNViewer(flag);
                        // The process node of a GLinkedLineComplex3 is a separate shape and has to
                        // be flagged as well.
                        if(rl.getGLinkedShape() instanceof GLinkedLineComplex3){
                            GLinkedLineComplex3 cmplx3 = (GLinkedLineComplex3)rl.getGLinkedShape();
                            cmplx3.getProcessNode().setIsInSBGNViewer(flag);
                        }
                    }
                }
            }
        }
    }
    public boolean cloneCurrentSBModeFile(SBModelFrame objFrame, boolean displaymsg) {
        File file = null;
        try {
            // Failures are turned into exceptions so they all reach the same error dialog and
            // return false.
            if(objFrame == null)
                throw new Exception();
            if(fileManager == null)
                throw new Exception();

            // the model is written to a temporary file, reopened from it, and the file is deleted afterwards
            String modelName = objFrame.getFilename();
            if(modelName.toLowerCase().endsWith(".xml"))
                modelName = modelName.substring(0, modelName.length()-4);
            // The temporary file sits next to the model's file name with any ".xml" suffix
            // removed, compared without regard to case. For example, "cell.XML" at millis 123
            // becomes "cell_Clone123.xml".
            String fileName = new String(modelName+"_"+"Clone"+System.currentTimeMillis());
            fileName = fileName.concat(".xml");
            file = new File(fileName);

            // The clone is made by writing the model out and reading it back. The temporary file
            // is deleted in finally on success and on failure, after the reopened frame has been
            // built from it.
            fileManager.saveXmlFile(objFrame, file, false);
            MultiWindowFrame newWinFrm = fileManager.openXmlFile(file, 1, false, false, false);

            if(newWinFrm == null)
                throw new Exception();

            String title = "Clone_" +objFrame.getFilename();

            if(jTabbedPane1 != null){
                // A null path keeps the clone from pointing at the temporary file that is about to
                // be deleted.
                newWinFrm.setPath(null, title);
                int tabcount = jTabbedPane1.getTabCount();
                this.resetPanelTooltip(tabcount-1, title);
            }

            if(fileManager.getWindowManager() != null)
                fileManager.getWindowManager().documentRenamed(newWinFrm, title);

        } catch (Exception myErr) {
            if(displaymsg) {
                String errorMessage = "Can not clone the Model.";
                String errorTitle = "Error";
                JOptionPane.showMessageDialog(objFrame,
                                              errorMessage,
                                              errorTitle,
                                              JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } finally {
            try {
                if(file != null)
                    file.delete();
            } catch(Exception e) {

            }
        }

        return true;

    }
}
