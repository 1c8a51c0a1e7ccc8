package jp.garsaza.celldesigner;

import java.awt.Frame;
import java.awt.event.KeyListener;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrame;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import jp.garsaza.sbw.SBWUtil;

import net.roydesign.mac.MRJAdapter;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Main window of CellDesigner
 *
 */
public class MainWindow extends javax.swing.JFrame implements MainWindowAccess,MultiWindowListener,ZoomFrameListener, SBModelListener, java.awt.event.ItemListener {
	private static MyFileManager fileManager;
	private static RecentFiles recentFiles;
	private SBModelFrame currentSBFrame = null;
	private static SBWUtil sbwUtil = null;
	private boolean isInputRepeat = false;
	private JSplitPane split2=new JSplitPane();
	private JLabel statusBar = new JLabel();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private AppSplash splash = null;
	private SBMLPanelLists sbmlPanelLists;
	private SBaseListPanel proteinListPanel;
	private SBaseListPanel geneListPanel;
	private SBaseListPanel rnaListPanel;
	private SBaseListPanel antisensernaListPanel;
	private static boolean isEditMode;
	private static int divideposition;
	private int resetDivide = 0;
	private MyTreePanel myTreePanel = null;
	private SelectResidueModificationDialog selectResidueModificationDialog;
	private ReactionTargetDialog reactionTarget;

	/** List panels of the main window **/
	public Vector vctMainWindowPanels = new Vector();

	private String currentModelTitle = new String();

	/**
	 * Create a Mac menu bar for Mac OSX
	 *
	 */
	private void createMacMenu()
			{
			MRJAdapter.addQuitApplicationListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					exitFrame(true);
				}
			});
			MRJAdapter.addAboutListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					splash.show();
				}
			});
			MRJAdapter.addPreferencesListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent ae){
					showEditComponentDialog();
				}
			});
	}

	public void AddSBaseListPanelListener(SBaseListPanel sBaseListPanel){
		SBaseListPanelListener listener=null;
		// -1 marks a listener that is not tied to one of the numbered list panels.
		listener=new MyListListener(-1);
		sBaseListPanel.addSBaseListPanelListener(listener);
	}

	private class MyListListener implements SBaseListPanelListener{
		// Index of the list panel, or -1.
		int listNumber;
		public MyListListener(int listNumber){super();this.listNumber=listNumber;}
		public void elementAdded(SBase ev){
			resetMainWindowTree();
		}
		public void elementUpdated(SBase ev,String[] params){
			resetMainWindowTree();
		}
		public void elementsRemoved(SBase[] ev,int[] index){
			resetMainWindowTree();
		}
		public void elementsSelected(SBase[] sbase){
			// The old highlight is cleared once, then each selected element is added. Types 2, 3
			// and 6 are the list panel indexes of compartments, species and reactions; other SBase
			// kinds are not highlighted.
			highlightNode(0,null,null,true);
			for (int i = 0; i < sbase.length ; i++) {
				SBase sb = sbase[i];
					if (sb instanceof Compartment) {
						highlightNode(2,((Compartment)sb).getId(),((Compartment)sb).getName(),false);
					} else if (sb instanceof Species) {
						highlightNode(3,((Species)sb).getId(),((Species)sb).getName(),false);
					} else if (sb instanceof Reaction) {
						highlightNode(6,((Reaction)sb).getId(),((Reaction)sb).getName(),false);
					}
			}
		}
		public void elementsDeselected(){
			getCurrentModel();
			highlightNode(0,null,null,true);
		}
		public void elementsDeselectedByList(){
		}
		public void elementMousePressed(SBase sb) {
		}

		/**
		 * Tree events are switched off while the selection changes and switched back on at both
		 * return points; any new exit path must restore them.
		 */
		private void highlightNode(int type,String id,String name,boolean clrflg) {
			MyTreePanel mytree = myTreePanel;
			mytree.setEventOnTree(false);
			if (clrflg) {
				myTreePanel.clearSelection();
				mytree.clearSelectedNode();
			}
			if (id == null) {
				mytree.setEventOnTree(true);
				return;
			}
			mytree.selectNode(type, id);
			mytree.addSelectedNode(type,id,name);
			mytree.setEventOnTree(true);
		}

	}

	/**
	 * Initialize operational setting for listTableviewer.
	 *
	 */
	private void initOperational(SBMLPanelLists sbmlPanelLists, SBaseListPanel proteinListPanel, SBaseListPanel geneListPanel, SBaseListPanel rnaListPanel, SBaseListPanel antisensernaListPanel)
	{
		boolean[] unit_editable = new boolean[3];
		unit_editable[0] = unit_editable[1] = true;
		// Listener numbers equal the panel's position in vctMainWindowPanels: panels 0 to 11
		// first, then protein, gene, RNA and antisense RNA as 12 to 15.
		for (int i = 0; i < 12; i++) {
			SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(i);
			panel.addSBaseListPanelListener(new MyListListener(i));
			// Only panel 1 gets editable columns here: the first two of three.
			if (i == 1) panel.setEditableInfo(unit_editable);
			vctMainWindowPanels.add(panel);
		}
		proteinListPanel.addSBaseListPanelListener(new MyListListener(12));
		boolean[] protein_editable = new boolean[3];
		protein_editable[2] = true;
		proteinListPanel.setEditableInfo(protein_editable);
		geneListPanel.addSBaseListPanelListener(new MyListListener(13));
		boolean[] gene_editable = new boolean[3];
		gene_editable[2] = true;
		geneListPanel.setEditableInfo(gene_editable);
		rnaListPanel.addSBaseListPanelListener(new MyListListener(14));
		boolean[] rna_editable = new boolean[3];
		rna_editable[2] = true;
		rnaListPanel.setEditableInfo(rna_editable);
		antisensernaListPanel.addSBaseListPanelListener(new MyListListener(15));
		boolean[] antisenserna_editable = new boolean[3];
		antisenserna_editable[2] = true;
		antisensernaListPanel.setEditableInfo(antisenserna_editable);
		vctMainWindowPanels.add(proteinListPanel);
		vctMainWindowPanels.add(geneListPanel);
		vctMainWindowPanels.add(rnaListPanel);
		vctMainWindowPanels.add(antisensernaListPanel);


		// In this mode the species, compartment and reaction panels, the three reaction dialog
		// panels and the four extra panels hide buttons 0, 2 and 3 and ignore the delete key. The
		// third reaction dialog panel also hides button 1.
		if (isEditMode) {
			boolean[] species_editable = new boolean[15];
			species_editable[8] = species_editable[13] = true;
			SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(3);
			panel.setEditableInfo(species_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);

			boolean[] compartments_editable = new boolean[8];
			compartments_editable[1] = compartments_editable[4] = true;
			panel = sbmlPanelLists.getSBaseListPanel(2);
			panel.setEditableInfo(compartments_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);

			boolean[] reactions_editable = new boolean[9];
			reactions_editable[2] = true;
			panel = sbmlPanelLists.getSBaseListPanel(6);
			panel.setEditableInfo(reactions_editable);
			panel.setButtonVisible(0,false);
			panel.setButtonVisible(2,false);
			panel.setButtonVisible(3,false);
			panel.enableDeleteKey(false);
			ReactionDialog reactionDialog = (ReactionDialog) sbmlPanelLists.getElementDialog(6);
			for (int i = 0; i < 3; i++) {
				panel = (SBaseListPanel) reactionDialog.getSBaseListPanel(i);
				if (i ==2) panel.setButtonVisible(1,false);
				panel.setButtonVisible(0,false);
				panel.setButtonVisible(2,false);
				panel.setButtonVisible(3,false);
				panel.enableDeleteKey(false);
			}
			proteinListPanel.setButtonVisible(0,false);
			proteinListPanel.setButtonVisible(2,false);
			proteinListPanel.setButtonVisible(3,false);
			proteinListPanel.enableDeleteKey(false);

			geneListPanel.setButtonVisible(0,false);
			geneListPanel.setButtonVisible(2,false);
			geneListPanel.setButtonVisible(3,false);
			geneListPanel.enableDeleteKey(false);

			rnaListPanel.setButtonVisible(0,false);
			rnaListPanel.setButtonVisible(2,false);
			rnaListPanel.setButtonVisible(3,false);
			rnaListPanel.enableDeleteKey(false);

			antisensernaListPanel.setButtonVisible(0,false);
			antisensernaListPanel.setButtonVisible(2,false);
			antisensernaListPanel.setButtonVisible(3,false);
			antisensernaListPanel.enableDeleteKey(false);
		} else {
			// Otherwise every one of the sixteen panels is set not to operate on its own.
			for (int i = 0; i < 12; i++) {
				SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(i);
				panel.setSelfOperational(false);
			}
			proteinListPanel.setSelfOperational(false);
			geneListPanel.setSelfOperational(false);
			rnaListPanel.setSelfOperational(false);
			antisensernaListPanel.setSelfOperational(false);
		}

		boolean[] parameters_editable = new boolean[6];
		parameters_editable[1] = parameters_editable[2] = parameters_editable[3] = true;
		SBaseListPanel panel = sbmlPanelLists.getSBaseListPanel(4);
		panel.setEditableInfo(parameters_editable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		boolean[] rules_editable = new boolean[4];
		boolean[] rules_modifiable = new boolean[4];
		boolean[] rules_resizable = new boolean[4];
		// No changeable flags are given for the rules panel; all its editable, modifiable and
		// resizable flags stay false.
		boolean[] rules_changeable = null;
		panel = sbmlPanelLists.getSBaseListPanel(5);
		panel.setEditableInfo(rules_editable,rules_modifiable,rules_resizable,rules_changeable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		boolean[] events_editable = new boolean[7];
		panel = sbmlPanelLists.getSBaseListPanel(7);
		panel.setEditableInfo(events_editable);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(1);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(0);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(14);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(15);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(16);
		((ListPanel) panel).setJTobggleButtonVisible(false);

		panel = sbmlPanelLists.getSBaseListPanel(17);
		((ListPanel) panel).setJTobggleButtonVisible(false);
	}


	public static String appName()
	{
		// The name depends on the static edit mode flag.
		return (isEditMode) ? "CellDesigner" : "CellDesignerReader";
	}

	public java.awt.Point getWindowLocation()
	{
		return getLocation();
	}

	public java.awt.Dimension getWindowSize()
	{
		return getSize();
	}

	public SelectResidueModificationDialog getSelectResidueModificationDialog()
	{
		return selectResidueModificationDialog;
	}

	public ReactionTargetDialog getReactionTargetDialog()
	{
		return reactionTarget;
	}

	/**
	 * Exiting the Application
	 *
	 */
	public static void exit()
	{
		// Exit order: close the debug output, save the preferences, then disconnect from SBW. A
		// failed disconnect is ignored so that the application still exits.
		Debug.close();

		//		設定情報を保存する
		Preference.save();
		if (sbwUtil != null) {
			try {
				sbwUtil.disconnect();
			} catch (Exception e) {}
		}
		Application.exit();
	}

	/**
	 * Set the preference information to write in the preference file
	 * or at Exiting the Application.
	 *
	 */
	private void setPreferenceBeforeExit()
	{
		Preference.recentFiles = recentFiles;
		Preference.openingPath = fileManager.currentOpeningDir();
		Preference.savingPath = fileManager.currentSavingDir();

		Preference.saveWindowLayoutInfo(this);

		// An iconified window is stored as normal, an iconified maximized one as maximized
		int state = this.getExtendedState();
		if (state == Frame.NORMAL) {
			Preference.windowPosition = getWindowLocation();
			Preference.windowSize = getWindowSize();
		} else if (state == Frame.ICONIFIED) {
			state = Frame.NORMAL;
		} else if (state == (Frame.ICONIFIED | Frame.MAXIMIZED_BOTH)) {
			state = Frame.MAXIMIZED_BOTH;
		}
		Preference.windowState = state;
		Preference.inputRepeatOn = isInputRepeat;
	}

	public void setList() {
		// Tab order of the list pane: species first, then the four extra panels, then reactions,
		// compartments, parameters and the rest. The array is filled exactly, 16 entries.
		SBaseListPanel[] listPanels = new SBaseListPanel[16];
		int idx = 0;
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(3);
		listPanels[idx++] = proteinListPanel;
		listPanels[idx++] = geneListPanel;
		listPanels[idx++] = rnaListPanel;
		listPanels[idx++] = antisensernaListPanel;
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(6);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(2);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(4);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(0);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(1);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(5);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(7);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(14);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(15);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(16);
		listPanels[idx++] = sbmlPanelLists.getSBaseListPanel(17);

		for (int i = 0; i < listPanels.length; i++){
			jTabbedPane2.add(listPanels[i].getName(), listPanels[i]);
			// Tool tip text for the tab
			jTabbedPane2.setToolTipTextAt(jTabbedPane2.getTabCount()-1, listPanels[i].getToolTipText());
		}

		jTabbedPane2.setSelectedIndex(0); // select the first tab
	}

	/**
	 * Close the given model through the file manager.
	 *
	 */
	public void closeModelByTab(MultiWindowFrame panel)
	{
		fileManager.closeModelByTab(panel);
	}

	/**
	 * Add tabs of Frames to jTabbedPane1.
	 *
	 */
	public void addPanelToTabbedPane(MultiWindowFrame panel)
	{
		// The tab title is taken before a UI type 2 frame is renamed to currentModelTitle, so that
		// tab shows the earlier file name.
		jTabbedPane1.add(panel.getFilename(), panel);
		int tabcount = jTabbedPane1.getTabCount();
		if(((SBModelFrame)panel).getUIType()==2) {
			panel.setFilename(currentModelTitle);
		}
		jTabbedPane1.setSelectedIndex(tabcount-1);
		jTabbedPane1.setToolTipTextAt(tabcount-1, panel.frameTitle());

		// The frame's key listeners are copied to the tab pane; removePanelToTabbedPane takes the
		// same ones off again and must be given the same frame.
		KeyListener[] keylisteners = panel.getKeyListeners();
		for(int i=0;i<keylisteners.length;i++){
			jTabbedPane1.addKeyListener(keylisteners[i]);
		}
	}

	/**
	 * Remove the key listeners of the given frame from jTabbedPane1.
	 *
	 */
	 public void removePanelToTabbedPane(MultiWindowFrame multiWindowFrame)
	 {
		   KeyListener[] keyListeners = multiWindowFrame.getKeyListeners();
		   for(int i=0;i<keyListeners.length;i++){
			   jTabbedPane1.removeKeyListener(keyListeners[i]);
		   }
	 }

	/**
	 * Return MainWindow
	 *
	 */
	public JFrame getMyFrame()
	{
		return this;
	}

	/**
	 * Return the status bar
	 *
	 */
	public JLabel getMyStatusBar()
	{
		return statusBar;
	}


	/**
	 * Change the size of the main window to fit the current model.
	 *
	 */
	public void resizeDrawArea()
	{
		int idx = jTabbedPane1.getSelectedIndex();
		if (idx < 0) return;
		ZoomFrame current = (ZoomFrame) jTabbedPane1.getComponentAt(idx);
		java.awt.Dimension size = current.getPreferredOpeningSize();

		TabbedPaneUI ui = jTabbedPane1.getUI();
		java.awt.Rectangle rect1 = ui.getTabBounds(jTabbedPane1, idx);
		java.awt.Dimension stsize = current.getStatusBar().getSize();
		size.height += rect1.height+stsize.height;
		size.width += split2.getDividerSize();


		java.awt.Dimension screensize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// The window is kept 26 pixels smaller than the screen in each direction, e.g. 1254 x 998
		// on a 1280 x 1024 screen.
		int widthMax = screensize.width -26;
		int heightMax = screensize.height -26;

		int divpos = split2.getDividerLocation();
		int divsize = split2.getDividerSize();
		java.awt.Dimension winsize = this.getSize();
		java.awt.Dimension spsize3 = split2.getSize();
		// The divider position is clamped to the split width before the new sizes are worked out.
		if (divpos>spsize3.width) divpos = spsize3.width;


		// Example: split width 960, preferred model width 800, divider size 10. size.width is 810,
		// so addw = 810 + 10 - 960 = -140; an uncapped window of 1000 shrinks to 860 and the
		// divider goes to 820.
		int addw = size.width+divsize - spsize3.width; // 増えるwidth
		int addh = size.height - spsize3.height; // 増えるheight
		if (winsize.width + addw >widthMax) {
			int addedw = widthMax - winsize.width;
			spsize3.width += addedw;
			divpos = (size.width + divsize > spsize3.width-divsize) ?  spsize3.width-divsize : size.width + divsize;
			winsize.width = widthMax;
		} else {
			winsize.width += addw;
			divpos = size.width + divsize;
		}
		winsize.height = (winsize.height + addh > heightMax) ? heightMax : winsize.height + addh;
		// The computed divider position is kept in the static divideposition and resetDivide is
		// set to 1 before the resize, then applied after setSize.
		divideposition=divpos;
		resetDivide=1;
		this.setSize(winsize);
		split2.setDividerLocation(divideposition);
		spsize3 = split2.getSize();

		ZoomFrame mwf =  null;
		mwf = getCurrentModel();
		if (mwf != null) {
			mwf.zoomUp();
			mwf.zoomDown();
		}
	}

	/**
	 * Change the size of the main window for list tab
	 *
	 */
	public void resizeListArea()
	{
		int idx = jTabbedPane2.getSelectedIndex();
		if (idx < 0) return;
		SBaseListPanel current = null;
		// Tab indexes 12 to 15 resolve to the four extra panels; any other index is passed to
		// getSBaseListPanel as it is.
		if(idx==12) {
			current = proteinListPanel;
		} else if(idx==13) {
			current = geneListPanel;
		} else if(idx==14) {
			current = rnaListPanel;
		} else if(idx==15) {
			current = antisensernaListPanel;
		} else {
			current = sbmlPanelLists.getSBaseListPanel(idx);
		}
		java.awt.Dimension size = current.getSize();

		TabbedPaneUI ui = jTabbedPane2.getUI();
		java.awt.Rectangle rect1 = ui.getTabBounds(jTabbedPane2, idx);
		size.height += rect1.height;
		size.width += split2.getDividerSize();

		java.awt.Dimension screensize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		int widthMax = screensize.width -26;
		int heightMax = screensize.height -26;

		int divpos = split2.getDividerLocation();
		int divsize = split2.getDividerSize();
		java.awt.Dimension winsize = this.getSize();
		java.awt.Dimension spsize4 = split2.getSize();

		// addw is how much wider the list panel wants to be than the space right of the divider.
		// Example: split width 960, divider at 600, divider size 10 gives 350; a 500 panel plus
		// the 10 added above asks for 510, so addw is 160.
		int addw = size.width - (spsize4.width - divpos - divsize); //増えるwidth :place to add
		int addh = size.height - spsize4.height; //増えるheight :height to add

		if (addw > 0) {
			// If the grown window would pass the screen cap, the window is widened only up to the
			// cap and the rest comes from moving the divider left, never below 0. With widthMax
			// 1100 and window 1000: 100 is added, 60 remains, divider goes to 600 - 60 - 10 = 530.
			if (winsize.width + addw > widthMax) {
				int addedw = widthMax - winsize.width;
				winsize.width = widthMax;
				spsize4.width += addedw;

				addw -= addedw;

				divpos = (divpos - addw - divsize  >= 0) ?  divpos - addw - divsize : 0;
			} else {
				winsize.width += addw;
				divpos -= addw;
			}
		}
		if (addh > 0) winsize.height = (winsize.height + addh > heightMax) ? heightMax : winsize.height + addh;

		divideposition=divpos;
		resetDivide=1;
		this.setSize(winsize);
		split2.setDividerLocation(divideposition);

		ZoomFrame mwf =  null;
		mwf = getCurrentModel();
		if (mwf != null) {
			mwf.zoomUp();
			mwf.zoomDown();
		}
	}

	/**
	 * Returns the name of the selected panel
	 */
	 public String getSelectedPanelName(){
		// Null when no list tab is selected or the selection is not an SBaseListPanel.
		java.awt.Component component = jTabbedPane2.getSelectedComponent();
		if(component==null){
			return null;
		} else if (component instanceof SBaseListPanel){
			SBaseListPanel selectedPanel = (SBaseListPanel)component;
			return selectedPanel.getName();
		} else {
			return null;
		}
	 }

	 public SBModelFrame getCurrentModel(){
		 SBModelFrame ret = (SBModelFrame) jTabbedPane1.getSelectedComponent();
		 return ret;
	 }

	 public int getModelCounts(){
		 int tabNumbers = jTabbedPane1.getTabCount();
		 return tabNumbers;
	 }

	 /**
	  * The next tab is selected before the current one is removed, so the pane never passes
	  * through an empty selection while others remain. The index wraps, so closing the last of
	  * three tabs (index 2) selects index 0.
	  */
	 public void closeCurrentModel(){
		 // select the next tab before removing the current one
		 int currentindex = jTabbedPane1.getSelectedIndex();
		 int tabcount = jTabbedPane1.getTabCount();
		 if(tabcount>1){
			 jTabbedPane1.setSelectedIndex((currentindex+1)%(tabcount));
		 }

		 try {
			 currentSBFrame.finalize();
		 } catch (Throwable e) {
		 }
		 jTabbedPane1.remove(currentindex);
		 currentSBFrame = null;
		 // With tabcount 1 the tab just removed was the only one, so no model frame is left
		 // active.
		 if(tabcount==1){
			 activeFrameLost();
		 }
	 }

	 /**
	  * Get {@link SBModel} of specified model id.
	  *
	  * @param modelId Id of model to get
	  * @return Specified {@link SBModel}
	  */
	public SBModel getModel(final String modelId) {
		// Every tab is cast to SBModelFrame. The first model whose id equals modelId is returned,
		// or null when none matches.
		Vector modelvector = new Vector();
		int modelcount = jTabbedPane1.getTabCount();
		for(int i=0;i<modelcount;i++){
			SBModelFrame sbmodelframe = (SBModelFrame)jTabbedPane1.getComponentAt(i);
			SBModel target = (SBModel)sbmodelframe.getSBModel();
			if(target.getModel().getId().equals(modelId)){
				return target;
			}
		}
		return null;
	}

	/**
	 * Get model windows that are currently being opened.
	 *
	 * Obtained Vector has elements of SBModelFrame
	 *
	 * @return Vector of {@link SBModelFrame}
	 */
	public Vector getModels() {
		// A new Vector is built on each call, in tab order; changing it does not change the tabs.
		Vector modelvector = new Vector();
		int modelcount = jTabbedPane1.getTabCount();
		for(int i=0;i<modelcount;i++){
			modelvector.add(jTabbedPane1.getComponentAt(i));
		}
		return modelvector;
	}
}
