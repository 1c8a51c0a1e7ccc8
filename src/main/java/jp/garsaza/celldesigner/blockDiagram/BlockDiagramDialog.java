/*
 * Builds a non-modal editor window for one model element's block diagram: a drawing canvas above a
 * table built from TableValues, rows of tool toolbars, and verify, update, apply and close
 * buttons. Construction fills the main panel first, which creates the canvasvc controller, and
 * only then builds the toolbars, because every tool action is given that reference when it is
 * created. All drawing-tool toggles share one ButtonGroup, so only one tool is selected at a time,
 * and the pointer starts selected. Both the close button and the window frame go through doClose,
 * which can offer to apply unsaved canvas edits, and then cancel, which unregisters the dialog
 * from the ModelAnnotation and disposes it.
 */
package jp.garsaza.celldesigner.blockDiagram;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;

import jp.co.bridelio.star.gui.swing.IconUtil;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.blockDiagram.actions.ApplyChangesAction;
import jp.garsaza.celldesigner.blockDiagram.actions.BindingSiteAction;
import jp.garsaza.celldesigner.blockDiagram.actions.DegradePlaceAction;
import jp.garsaza.celldesigner.blockDiagram.actions.DeleteAction;
import jp.garsaza.celldesigner.blockDiagram.actions.EffectSiteAction;
import jp.garsaza.celldesigner.blockDiagram.actions.ExportImageAction;
import jp.garsaza.celldesigner.blockDiagram.actions.ExternalLinkAction;
import jp.garsaza.celldesigner.blockDiagram.actions.HiliteSymbolsAction;
import jp.garsaza.celldesigner.blockDiagram.actions.InternalLinkAction;
import jp.garsaza.celldesigner.blockDiagram.actions.OperatorPlaceAction;
import jp.garsaza.celldesigner.blockDiagram.actions.PointerAction;
import jp.garsaza.celldesigner.blockDiagram.actions.PrintAction;
import jp.garsaza.celldesigner.blockDiagram.actions.ResiduePlaceAction;
import jp.garsaza.celldesigner.blockDiagram.actions.UpdateAction;
import jp.garsaza.celldesigner.blockDiagram.actions.VerifyAction;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.table.MainTable;
import jp.garsaza.celldesigner.blockDiagram.table.RowHeaderTable;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.blockDiagram.table.TableValuesFactory;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.util.AKBorderLayout;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;

public class BlockDiagramDialog extends JDialog {
	/**
	 * Set in createCanvasPanel and null until setupMainPanel has run; every action built with it
	 * must be created after that point.
	 */
	private CanvasVC canvasvc;
	private ModelAnnotation annotation;
	private SBase sb;
	private SBModel sbmodel;
	/**
	 * Key used in cancel to unregister this dialog from annotation; read once from the TableValues
	 * during construction.
	 */
	private String sbaseId;

	/**
	 * The two constructors differ only in the kind of owner window; all setup is shared in myInit.
	 */
	public BlockDiagramDialog(Dialog d, TableValues tv, ModelAnnotation annotation, SBase sb, SBModel sbmodel) throws HeadlessException {
		super(d);
		myInit(tv, annotation, sb, sbmodel);
	}
	
	public BlockDiagramDialog(Frame f, TableValues tv, ModelAnnotation annotation, SBase sb, SBModel sbmodel) throws HeadlessException {
		super(f);
		myInit(tv, annotation, sb, sbmodel);
	}

	/**
	 * Order matters here: setupMainPanel creates canvasvc, and setupToolbars hands canvasvc to
	 * every tool action, so swapping these calls would give the actions a null controller.
	 */
	private void myInit(TableValues tv, ModelAnnotation annotation, SBase sb, SBModel sbmodel){
		this.annotation = annotation;
		this.sb = sb;
		this.sbmodel = sbmodel;
		
		sbaseId = tv.getSBaseId();
		setupBasePane(tv);
		setupMainPanel(tv);
		setupToolbars();
		
		// Non-modal, so the owner window stays usable while the diagram is open.
		this.setModal(false);
		// Sizes the dialog from the preferred sizes set during setup, including the 480x500
		// content pane.
		pack();
	}
	
	private void setupBasePane(TableValues tv){
		setTitle("BlockDiagramDialog " + tv.getTitle());
		JComponent c = (JComponent)getContentPane();
	    c.setLayout(new AKBorderLayout());
	    c.setPreferredSize(new Dimension(480, 500));
	}

	// toolbar
	private AbstractButton pointerButton = new JToggleButton(IconUtil.getIcon(BlockDiagramDialog.class, "pointer.png")); 
	/**
	 * Created as a field so it already exists when createCanvasPanel hands it to
	 * CanvasVC.initializevc; its listener is added later in createButtonPanel.
	 */
	private JButton applyChangesButton = new JButton("apply"); // passed to the canvas
	/**
	 * Kept so doClose can run the same apply step as the button.
	 */
	private ApplyChangesAction applyChangesAction;
	/**
	 * Kept so updateTablePanel can rebuild the table inside the same panel without touching the
	 * split pane.
	 */
	private JPanel tablePanel;
		
	private void setupToolbars() {
		// One group for toolbars 1 to 4, so selecting any placement or link tool deselects the
		// previous one, the pointer included.
		ButtonGroup bg = new ButtonGroup();

		setupToolbar1(bg);
		setupToolbar2(bg);
		setupToolbar3(bg);
		setupToolbar4(bg);
		// Gets no group, so its command buttons and highlight toggle never change which drawing
		// tool is selected.
		setupToolbar5();
	}

	/**
	 * Adds each button in v to tb with zero margins and registers it in bg when bg is non-null. It
	 * then adds the toolbar to the content pane under the given constraint.
	 */
	@SuppressWarnings("unchecked")
	private void setButtonsToTB(ButtonGroup bg, JToolBar tb, Vector v, String placement){
		Insets zeroInsets = new Insets(0,0,0,0);

		for (int i = 0; i < v.size(); i++) {
			AbstractButton b = (AbstractButton) v.elementAt(i);

			b.setMargin(zeroInsets);
			tb.add(b);
			if(bg != null){
				bg.add(b);
			}
		}
		// Every caller passes BorderLayout.NORTH; the content pane's AKBorderLayout decides how
		// the toolbars that share that constraint are arranged.
		getContentPane().add(tb, placement);
	}

	private JToolBar prepareToolBar() {
		JToolBar tb = new JToolBar();
		Insets zeroInsets = new Insets(0,0,0,0);
		tb.setMargin(zeroInsets);
		tb.setRollover(true);
		return tb;
	}

	/**
	 * Residue placement tools: the buttons differ only in icon, tooltip and the integer passed to
	 * ResiduePlaceAction.
	 */
	@SuppressWarnings("unchecked")
	private void setupToolbar1(ButtonGroup bg) {
		JToolBar tb = prepareToolBar();
		Vector v = new Vector();

		// Not focusable, so clicking the tool does not take keyboard focus from the canvas or
		// table.
		pointerButton.setFocusable(false);
		pointerButton.addActionListener(new PointerAction(canvasvc));
		pointerButton.setToolTipText("pointer");
		// Selects the pointer and fires PointerAction on canvasvc before the button joins the
		// group. ButtonGroup keeps an already selected button as its selection when it is the
		// first selected one added, so the pointer stays the starting tool.
		pointerButton.doClick();
		v.addElement(pointerButton);
		
		JToggleButton b = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residuep.png"));
		b.addActionListener(new ResiduePlaceAction(canvasvc, 1));
		b.setToolTipText("phosphorylated residue");
		v.addElement(b);
		
		JToggleButton b1 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueac.png"));
		b1.addActionListener(new ResiduePlaceAction(canvasvc, 2));
		b1.setToolTipText("acetylated residue");
		v.addElement(b1);
		
		JToggleButton b2 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueub.png"));
		b2.addActionListener(new ResiduePlaceAction(canvasvc, 3));
		b2.setToolTipText("ubiquitinated residue");
		v.addElement(b2);

		JToggleButton b3 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueme.png"));
		b3.addActionListener(new ResiduePlaceAction(canvasvc, 4));
		b3.setToolTipText("methylated residue");
		v.addElement(b3);
		
		JToggleButton b4 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueoh.png"));
		b4.addActionListener(new ResiduePlaceAction(canvasvc, 5));
		b4.setToolTipText("hydroxylated residue");
		v.addElement(b4);
		
		JToggleButton b5 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueempty.png"));
		b5.addActionListener(new ResiduePlaceAction(canvasvc, 6));
		b5.setToolTipText("empty residue");
		v.addElement(b5);
		
		JToggleButton b6 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residuedontcare.png"));
		b6.addActionListener(new ResiduePlaceAction(canvasvc, 7));
		b6.setToolTipText("don't care");
		v.addElement(b6);

		JToggleButton b7 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residueunknown.png"));
		b7.addActionListener(new ResiduePlaceAction(canvasvc, 8));
		b7.setToolTipText("unknown");
		v.addElement(b7);
		
		setButtonsToTB(bg, tb, v, BorderLayout.NORTH);
	}
	
	/**
	 * Site tools and the degrade tool. DegradePlaceAction also receives the pointer button.
	 */
	@SuppressWarnings("unchecked")
	private void setupToolbar2(ButtonGroup bg) {
		JToolBar tb = prepareToolBar();
		Vector v = new Vector();
		
		JToggleButton b = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "sitebinding.png"));
		b.addActionListener(new BindingSiteAction(canvasvc));
		b.setToolTipText("binding site");
		v.addElement(b);
		
		JToggleButton b1 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "siteeffect.png"));
		b1.addActionListener(new EffectSiteAction(canvasvc));
		b1.setToolTipText("effect site");
		v.addElement(b1);
		
		JToggleButton b2 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "degrade.png"));
		b2.addActionListener(new DegradePlaceAction(canvasvc, pointerButton));
		b2.setToolTipText("degrade");
		v.addElement(b2);
		
		setButtonsToTB(bg, tb, v, BorderLayout.NORTH);
	}

	/**
	 * Operator placement tools; the buttons differ only in icon, tooltip and the integer passed to
	 * OperatorPlaceAction.
	 */
	@SuppressWarnings("unchecked")
	private void setupToolbar3(ButtonGroup bg) {
		JToolBar tb = prepareToolBar();
		Vector v = new Vector();
		
		JToggleButton b = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatorand.png"));
		b.addActionListener(new OperatorPlaceAction(canvasvc, 1));
		b.setToolTipText("and");
		v.addElement(b);
		
		JToggleButton b1 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatoror.png"));
		b1.addActionListener(new OperatorPlaceAction(canvasvc, 2));
		b1.setToolTipText("or");
		v.addElement(b1);
		
		JToggleButton b2 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatoradd.png"));
		b2.addActionListener(new OperatorPlaceAction(canvasvc, 3));
		b2.setToolTipText("add");
		v.addElement(b2);
		
		JToggleButton b3 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "residuedontcare.png"));
		b3.addActionListener(new OperatorPlaceAction(canvasvc, 4));
		b3.setToolTipText("multiply");
		v.addElement(b3);
		
		JToggleButton b4 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatorthreshold.png"));
		b4.addActionListener(new OperatorPlaceAction(canvasvc, 5));
		b4.setToolTipText("threshold");
		v.addElement(b4);
		
		JToggleButton b5 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatorautoactivate.png"));
		b5.addActionListener(new OperatorPlaceAction(canvasvc, 6));
		b5.setToolTipText("auto activate");
		v.addElement(b5);
		
		JToggleButton b6 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "operatorassign.png"));
		b6.addActionListener(new OperatorPlaceAction(canvasvc, 7));
		b6.setToolTipText("assign");
		v.addElement(b6);
		
		setButtonsToTB(bg, tb, v, BorderLayout.NORTH);
	}
	
	/**
	 * Link tools: the first four use InternalLinkAction with integers 1 to 4, and the last three
	 * use ExternalLinkAction, whose own integer range restarts at 1.
	 */
	@SuppressWarnings("unchecked")
	private void setupToolbar4(ButtonGroup bg) {
		JToolBar tb = prepareToolBar();
		Vector v = new Vector();

		JToggleButton b = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "activation.png"));
		b.addActionListener(new InternalLinkAction(canvasvc, 1));
		b.setToolTipText("activation");
		v.addElement(b);
		
		JToggleButton b1 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "absoluteactivation.png"));
		b1.addActionListener(new InternalLinkAction(canvasvc, 2));
		b1.setToolTipText("absolute activation");
		v.addElement(b1);
		
		JToggleButton b2 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "inhibition.png"));
		b2.addActionListener(new InternalLinkAction(canvasvc, 3));
		b2.setToolTipText("inhibition");
		v.addElement(b2);
		
		JToggleButton b3 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "absoluteinhibition.png"));
		b3.addActionListener(new InternalLinkAction(canvasvc, 4));
		b3.setToolTipText("absolute inhibition");
		v.addElement(b3);
		
		JToggleButton b4 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "extactivation.png"));
		b4.addActionListener(new ExternalLinkAction(canvasvc, 1));
		b4.setToolTipText("external activation");
		v.addElement(b4);

		JToggleButton b5 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "extactivationmaybe.png"));
		b5.addActionListener(new ExternalLinkAction(canvasvc, 2));
		b5.setToolTipText("external activation maybe");
		v.addElement(b5);

		JToggleButton b6 = new JToggleButton(null, IconUtil.getIcon(BlockDiagramDialog.class, "extinhibition.png"));
		b6.addActionListener(new ExternalLinkAction(canvasvc, 3));
		b6.setToolTipText("external inhibition");
		v.addElement(b6);
		
		setButtonsToTB(bg, tb, v, BorderLayout.NORTH);
	}
	
	/**
	 * One-shot commands plus a highlight toggle. HiliteSymbolsAction receives its own button so it
	 * can read the toggle's on or off state.
	 */
	@SuppressWarnings("unchecked")
	private void setupToolbar5() {
		JToolBar tb = prepareToolBar();
		Vector v = new Vector();

		JButton b = new JButton(IconUtil.getIcon(BlockDiagramDialog.class, "delete.png"));
		b.addActionListener(new DeleteAction(canvasvc));
		b.setFocusable(false);
		b.setToolTipText("delete selected shapes");
		v.addElement(b);
		
		AbstractButton b1 = new JButton(IconUtil.getIcon(BlockDiagramDialog.class, "export.png"));
		b1.addActionListener(new ExportImageAction(canvasvc, pointerButton));
		b1.setFocusable(false);
		b1.setToolTipText("export image file");
		v.addElement(b1);

		AbstractButton b2 = new JButton(IconUtil.getIcon(BlockDiagramDialog.class, "print.png"));
		b2.addActionListener(new PrintAction(canvasvc));
		b2.setFocusable(false);
		b2.setToolTipText("print block diagram");
		v.addElement(b2);

		AbstractButton b3 = new JToggleButton(IconUtil.getIcon(BlockDiagramDialog.class, "hilitesymbols.png"));
		b3.addActionListener(new HiliteSymbolsAction(canvasvc, b3));
		b3.setFocusable(false);
		b3.setToolTipText("highlight symbols that are derived from the process diagram");
		v.addElement(b3);

		setButtonsToTB(null, tb, v, BorderLayout.NORTH);
	}
	
	/**
	 * Stacks the canvas above the table in a vertical split, with the button row below both, and
	 * places the result in the content pane's centre.
	 */
	private void setupMainPanel(TableValues tv){
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		sp.setResizeWeight(1); // the top component will get all extra space if the root pane is resized.
		// Sets canvasvc as a side effect, so it must run before createButtonPanel below, whose
		// actions take canvasvc.
		JComponent c1 = this.createCanvasPanel(tv);
		tablePanel = createTablePanel(tv);
		sp.add(c1, "top");
		sp.add(tablePanel, "bottom");
		
		JPanel p3 = createButtonPanel();

		p.add(sp, BorderLayout.CENTER);
		p.add(p3, BorderLayout.SOUTH);

		getContentPane().add(p, BorderLayout.CENTER);
	}

	/**
	 * Lays out the bottom button row with GridBagLayout. A single constraints object is reused, so
	 * each add keeps the earlier gridx and insets unless they are overwritten.
	 */
	private JPanel createButtonPanel(){
		JPanel p = new JPanel();
	    p.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		JButton b = new JButton("verify");
		b.addActionListener(new VerifyAction(canvasvc));
		b.setToolTipText("verify the internal connections and show erros on the truth table");
		// gridx is still at its default here, so verify takes the first cell; the 20-pixel right
		// inset sets it apart from the other three buttons.
		c.insets = new Insets(5,5,5,20);
		p.add(b, c);
		
		JButton b1 = new JButton("update");
		b1.addActionListener(new UpdateAction(this, canvasvc, annotation, pointerButton));
		b1.setToolTipText("update using the changes of the process diagram");
		c.gridx = 1;
		c.insets = new Insets(5,5,5,0);
		p.add(b1, c);
		
		// Built once and stored so that doClose reuses the same action instance.
		applyChangesAction = new ApplyChangesAction(canvasvc, annotation, pointerButton, sbmodel);
		applyChangesButton.addActionListener(applyChangesAction);
		applyChangesButton.setToolTipText("apply changes");
		c.gridx = 2;
		c.insets = new Insets(5,5,5,0);
		p.add(applyChangesButton, c);

		JButton b2 = new JButton("close");
		b2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A false result from doClose leaves the dialog open.
				boolean ans = doClose();
				if(ans == false){
					return; // doesn't close
				}
				cancel();
			}
		});
		b2.setToolTipText("close this dialog");
		// Close keeps the insets set for the apply button.
		c.gridx = 3;
		p.add(b2, c);
		
		return p;		
	}

	/**
	 * Builds a fresh TableValues for the same SBase from the current reactions and species of the
	 * live model. It does not change the UI; the result can be passed to updateTablePanel.
	 */
	public TableValues updateTableValues(){
	    Model model = sbmodel.getModel();
	    ListOf rl = model.getListOfReactions();
	    ListOf sl = model.getListOfSpecies();
		TableValues tv = TableValuesFactory.createTableValues(sb, rl, sl, sbmodel);
		return tv;
	}
	
	private JPanel createTablePanel(TableValues tv){
		JPanel pane = new JPanel();
		// setupTablePanel later sets this panel's preferred size to 400x100, so that is the value
		// pack uses.
		pane.setPreferredSize(new Dimension(400,180));
		pane.setLayout (new BorderLayout());
		setupTablePanel(pane, tv);
		return pane;
	}
	
	/**
	 * Fills pane with the main table in a scroll pane, plus a row-header table built from the same
	 * TableValues.
	 */
	@SuppressWarnings("serial")
	private void setupTablePanel(JPanel pane, TableValues tv){
		MainTable table = new MainTable(tv);
		// The header returns the same "species" tooltip wherever the mouse is over it.
		table.setTableHeader(new JTableHeader(table.getColumnModel()) {
			@Override
			public String getToolTipText() {
				return "species";
			}
		});
		// As the scroll pane's row header, the RowHeaderTable scrolls vertically with the main
		// table but stays fixed when the table scrolls horizontally.
		JViewport jvp = new JViewport();
		jvp.setView(new RowHeaderTable(tv));
		JScrollPane jsp = new TableScrollPane(table);
		jsp.setRowHeader(jvp);
		pane.add(jsp, "Center");
		pane.setPreferredSize(new Dimension(400,100));
	}
	
	/**
	 * Replaces the table in place. pack can resize the whole dialog to the new table's preferred
	 * size, and repaint clears the remains of the removed components.
	 */
	public void updateTablePanel(TableValues tv){
		tablePanel.removeAll();
		setupTablePanel(tablePanel, tv);
		pack();
		tablePanel.repaint();
	}
	
	/**
	 * Creates the canvas model and controller from tv, sets canvasvc, and returns the canvas
	 * wrapped in a CanvasScrollPane.
	 */
	private JComponent createCanvasPanel(TableValues tv){
		CanvasModel cm = new CanvasModel(tv);
		canvasvc = new CanvasVC();
		// The block-diagram annotation is cast to Annotation; any other type would raise a
		// ClassCastException here.
		canvasvc.initializevc(cm, (Annotation)annotation.getBlockDiagramAnnotation(), applyChangesButton);
		JComponent p = canvasvc.getGuiComponent();
		// Only the starting size; CanvasScrollPane may enlarge it later but does not shrink it.
		p.setPreferredSize(canvasvc.getInitialPreferredSize());
		
		JScrollPane jsp = new CanvasScrollPane(canvasvc);
		
		return jsp;
	}
	
	/**
	 * Scroll pane that grows the canvas to fill the visible viewport whenever the pane is resized.
	 */
	@SuppressWarnings("serial")
	class CanvasScrollPane extends JScrollPane{
		private CanvasVC vc;
		private JComponent c;
		public CanvasScrollPane(CanvasVC vc) {
			super(vc.getGuiComponent());
			this.vc = vc;
			this.c = vc.getGuiComponent();

			// keep the canvas at least as large as the visible viewport
			this.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					int w = getViewport().getWidth();
					int h = getViewport().getHeight();
					Dimension cd = c.getPreferredSize();
					// Each dimension is the larger of the viewport and the canvas; for example, a
					// 600x400 viewport and a 500x450 canvas give 600x450.
					int maxw = (w < cd.width)? cd.width: w;
					int maxh = (h < cd.height)? cd.height: h;
					Dimension maxcd = new Dimension(maxw, maxh);
					// Sets the size only when it changes, which avoids extra relayouts on resizes
					// that the canvas already covers.
					if(!cd.equals(maxcd)){
						c.setPreferredSize(maxcd);
						c.setSize(maxcd);
					}
				}
			});
		}
	}

	/**
	 * Scroll pane that switches the table between filling the viewport and keeping its columns at
	 * their width with horizontal scrolling.
	 */
	@SuppressWarnings("serial")
	class TableScrollPane extends JScrollPane {
		private MainTable mt;
		public TableScrollPane(MainTable table) {
			super(table);
			this.mt = table;
			this.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					int w = getViewport().getWidth();
					// For example, with a minimum width of 300, a 350-pixel viewport stretches all
					// columns to fill it. A 250-pixel viewport turns auto-resize off, so the table
					// keeps its width and the pane scrolls it horizontally.
					if(w >= mt.getMinWidth()){
						mt.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					} else {
						mt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}
			});
		}
	}
	
	/**
	 * Returns true when the dialog may close. With no canvas edits it closes at once. Otherwise
	 * Yes applies the edits first, No discards them, and Cancel or dismissing the prompt keeps the
	 * dialog open.
	 */
	private boolean doClose(){
		CanvasModel cm = (CanvasModel)canvasvc.getModel();
		if(cm.isEdited()){
			int ans = JOptionPane.showConfirmDialog(null, "Block diagram has been changed. Apply the changes?", 
					"Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);
			if(ans == JOptionPane.YES_OPTION){
				// Runs the apply step directly with a null event, so ApplyChangesAction must not
				// read its event argument.
				applyChangesAction.actionPerformed(null);
			} else if(ans == JOptionPane.CANCEL_OPTION){
				return false;
			} else if(ans == JOptionPane.NO_OPTION){
				// do nothing
			} else{
				// the confirmation dialog was closed without a choice
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Unregisters this dialog under sbaseId before disposing of it.
	 */
	private void cancel() {
		annotation.removeBlockDiagramDialog(sbaseId);
		dispose();
	}

	/**
	 * Routes the frame's close request through the same confirmation as the close button.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			boolean ans = doClose();
			if(ans == false){
				// Returning before super skips the dialog's default close operation and the window
				// listeners, so the dialog stays visible.
				return; // doesn't close
			}
		}
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Runs after the default handling has processed the close event, so the dialog is then
			// unregistered and disposed.
			cancel();
		}
	}
}
