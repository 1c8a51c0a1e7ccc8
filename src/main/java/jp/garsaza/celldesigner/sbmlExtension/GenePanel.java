/*
 * Edits one gene's name, type and regions inside a parent dialog, changing the given Gene object
 * in place. setGene stores the gene and initPanel builds, for each region, a Modification and a
 * ModificationShape, so the gene's region list, editingModifications and mShapes start in step;
 * adding and removing regions update all three together. Mouse presses select a shape, drags slide
 * it along the symbol edge, and Delete or Backspace on the parent dialog removes it, while
 * GenePanelListener hears of selection and data changes. releaseAll detaches every listener and
 * nulls the shared state, so it must be the last call on the panel.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

/**
 * Panel with a name field, a type combo and a strip of region shapes. Edits go straight into
 * editingGene, which is the clone passed to setGene.
 */
public class GenePanel extends JPanel implements ActionListener {

	private JTextField geneNameField;

	Dialog pDialog;

	ModificationRegionDialog2 mDialog;
	
	GenePanelListener listener = null;


	private JComboBox geneTypeCombo;

	private JButton addResidueButton;

	private JButton editResidueButton;

	private JButton removeResidueButton;

	private MRShapesPanel mShapesPanel;

	/**
	 * The caller's gene, not a copy; name and type reach it only through getGene, but region
	 * additions, removals and drags change it at once.
	 */
	private Gene editingGene = null;

	/**
	 * One Modification per region, matched to it by residue id; rebuilt as a new Vector by
	 * initPanel, so a reference taken earlier from getModifications stops following the panel.
	 */
	private Vector editingModifications = new Vector();

	/**
	 * The same Vector object is handed to mShapesPanel, which keeps the reference, so shapes added
	 * here are laid out again on each setModificationShapes call.
	 */
	private Vector mShapes = new Vector();

	/**
	 * The single highlighted shape; the edit and delete buttons are enabled only while it is
	 * non-null.
	 */
	private ModificationShape selected = null;

	private boolean isEnabled = true;

	private boolean isEditable = true;

	private ResidueNamespace residueNamespace = new ResidueNamespace();

	private MyMouseListener myMouseListener;

	private MyKeyListener myKeyListener;
	
	/**
	 * Shared with mShapesPanel; when still null at initPanel a scheme is built from the gene type.
	 */
	private PaintScheme painter = null;	// to refer SpeciesColorScheme
	
	public GenePanel(JDialog pDialog, ModificationRegionDialog2 mDialog) {
		JLabel labelMax = new JLabel("residues/regions");
		int maxWidth = (int) labelMax.getPreferredSize().getWidth();
		
		// Inputs start 20 pixels right of the widest label, which is measured from
		// "residues/regions" even though that text is never shown.
		int inputX = maxWidth + 20;

		this.pDialog = pDialog;
		this.mDialog = mDialog;

		// With no layout manager every child is placed by the absolute bounds set below.
		this.setLayout(null);
		this.setSize(inputX + 200, 160);

		JLabel labelGeneName = new JLabel("name");
		labelGeneName.setBounds(new Rectangle(10, 4, maxWidth, 20));
		this.add(labelGeneName, null);

		geneNameField = new JTextField();
		geneNameField.setBounds(new Rectangle(inputX, 4, 200, 20));
		// Each typed or deleted character notifies the listener; changedUpdate stays empty because
		// it reports attribute changes, which a plain text field does not produce.
		geneNameField.getDocument().addDocumentListener(new DocumentListener(){

            public void changedUpdate(DocumentEvent e) {}

            public void insertUpdate(DocumentEvent e) {
            	if(listener!=null)listener.panelStateChanged();
            }

            public void removeUpdate(DocumentEvent e) {
            	if(listener!=null)listener.panelStateChanged();
            }
			
		});
		this.add(geneNameField, null);

		JLabel labelGeneType = new JLabel("type");
		labelGeneType.setBounds(new Rectangle(10, 28, maxWidth, 20));
		this.add(labelGeneType, null);

		geneTypeCombo = new JComboBox();
		geneTypeCombo.setBounds(new Rectangle(inputX, 28, 200, 20));
		this.add(geneTypeCombo, null);

		JLabel labelResidue = new JLabel("regions");
		labelResidue.setBounds(new Rectangle(10, 52, maxWidth, 20));
		this.add(labelResidue, null);

		addResidueButton = new JButton("add..");
		addResidueButton.setBounds(new Rectangle(10, 76, maxWidth, 20));
		this.add(addResidueButton, null);

		editResidueButton = new JButton("edit..");
		editResidueButton.setBounds(new Rectangle(10, 100, maxWidth, 20));
		this.add(editResidueButton, null);

		removeResidueButton = new JButton("del..");
		removeResidueButton.setBounds(new Rectangle(10, 128, maxWidth, 20));
		this.add(removeResidueButton, null);

		mShapesPanel = new MRShapesPanel(200, 100);
		mShapesPanel.setBounds(new Rectangle(inputX, 56, 200, 100));
		this.add(mShapesPanel, null);

		// The combo lists only codes that are both compatible with "GENE" and accepted by
		// SBFactory.isGene, in their original order.
		Vector codes = SBFactory.getCompatibleSymbolCodes("GENE");
		// Next free index in the combo, counting only accepted codes.
		int s = 0;
		for (int i = 0; i < codes.size(); i++) {
			String code = (String) codes.elementAt(i);
			if (SBFactory.isGene(code)) {
				geneTypeCombo.insertItemAt(code, s++);
			}
		}

		myKeyListener = new MyKeyListener();
		// The key listener goes on the parent dialog, so Delete or Backspace pressed anywhere in
		// it removes the selected region.
		pDialog.addKeyListener(myKeyListener);

		geneTypeCombo.addActionListener(this);
		addResidueButton.addActionListener(this);
		editResidueButton.addActionListener(this);
		removeResidueButton.addActionListener(this);

		myMouseListener = new MyMouseListener(mShapesPanel);
		mShapesPanel.addMouseListener(myMouseListener);
		mShapesPanel.addMouseMotionListener(myMouseListener);
	}

	public void setGeneName(String name){
		geneNameField.setText(name);
	}
	
	public void setPaintScheme(PaintScheme scheme){
		painter = scheme;
		mShapesPanel.setPaintScheme(scheme);
	}
	
	/**
	 * Afterwards residueNamespace, mShapes, mShapesPanel and pDialog are null, so setGene, mouse
	 * or button handling would throw a NullPointerException.
	 */
	public void releaseAll(){
		mShapesPanel.removeMouseListener(myMouseListener);
		mShapesPanel.removeMouseMotionListener(myMouseListener);
		myMouseListener = null;
		
		removeResidueButton.removeActionListener(this);
		editResidueButton.removeActionListener(this);
		addResidueButton.removeActionListener(this);
		geneTypeCombo.removeActionListener(this);
		
		pDialog.removeKeyListener(myKeyListener);
		myKeyListener = null;
		
		selected = null;
		residueNamespace = null;
		editingGene = null;
		mShapes.clear();
		mShapes = null;
		mShapesPanel.releaseAll();
		mShapesPanel = null;
		mDialog = null;
		pDialog = null;
		
	}

	/**
	 * Each source is tested separately; only one can match a given event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(geneTypeCombo)) {
			geneTypeCombo_performed();
		}

		if (e.getSource().equals(addResidueButton)) {
			addResidue_performed();
		}

		if (e.getSource().equals(editResidueButton)) {
			editResidue_performed();
		}

		if (e.getSource().equals(removeResidueButton)) {
			removeResidue_performed();
		}
	}
	
	public void setGenePanelListener(GenePanelListener listener){
		this.listener = listener;
	}

	/**
	 * Hands out region ids made of the tag and a counter, such as "tr1", "tr2".
	 */
	private class ResidueNamespace {
		private int residueCnt = 0;
		private String residueNametag = "tr";

		public String createNewResidueId() {
			residueCnt++;
			return residueNametag + residueCnt;
		}

		/**
		 * Sets the counter to the larger of the region count and the highest numeric suffix, so
		 * the next id is unused. Example: regions "tr1" and "tr5" give a count of 2 and a maximum
		 * of 5, so createNewResidueId returns "tr6".
		 */
		private void initResidueMaxId(Vector list) {
			residueCnt = 0;
			int maxCnt = 0;
			for (int i = 0; i < list.size(); i++) {
				ModificationRegion r = (ModificationRegion) list.get(i);
				residueCnt++;
				// for unique id, we must scan maximum index
				String id = r.getId();
				// Drops as many leading characters as the tag has, without checking that they are
				// the tag.
				String cntStr = id.substring(residueNametag.length());
				if(!cntStr.equals("")){
					// A suffix that is not a number is skipped and only adds to the count.
					try{
						int cnt = Integer.parseInt(cntStr);
						if(cnt > maxCnt) maxCnt = cnt;
					}catch(Exception e){
						// do nothing for exception misnaming
					}
				}
			}
			// for ugly case
			if(residueCnt < maxCnt) residueCnt = maxCnt;			
		}
	}

	/**
	 * isEnabled is set first because setSelectedItem below fires the combo's action, whose handler
	 * then returns early. Enabling again does not restore editability; setEditable(true) must
	 * follow.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		geneNameField.setEnabled(isEnabled);
		geneTypeCombo.setEnabled(isEnabled);

		if (!isEnabled) {
			geneNameField.setText("");
			geneTypeCombo.setSelectedItem("GENE");
			mShapesPanel.setSpeciesSymbol(null);
			setEditable(false);
		}
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		geneNameField.setEnabled(isEditable);
		geneTypeCombo.setEnabled(isEditable);
		
		setResidueRelatedEnability();
	}
	
	/**
	 * Adding needs only editability; editing and deleting also need a selected shape.
	 */
	private void setResidueRelatedEnability(){
		addResidueButton.setEnabled(isEditable);
		editResidueButton.setEnabled(isEditable && selected != null);
		removeResidueButton.setEnabled(isEditable && selected != null);
	}

	/**
	 * A null gene throws before any field changes.
	 */
	public void setGene(Gene gene) {
		gene.getListOfRegions().size();

		editingGene = gene;
		this.initPanel(null);
	}
	
	/**
	 * For each region the first given modification whose residue equals the region id is reused;
	 * regions without one get a new Modification, and given modifications matching no region are
	 * dropped.
	 */
	public void setGene(Gene gene, Vector initial_modifications) {
		gene.getListOfRegions().size();

		editingGene = gene;

		this.initPanel(initial_modifications);
	}

	private void initPanel(Vector initial_modifications) {
		if (editingGene == null) return;
		String name = editingGene.getName();
		geneNameField.setText(name);

		String type = editingGene.getType();
		// A change of selection fires the combo's action, which may rebuild the symbol and notify
		// the listener before the lines below run.
		geneTypeCombo.setSelectedItem(type);
		
		SpeciesSymbol symbol = (SpeciesSymbol) SBFactory.createSymbol(type);
		
		// If no scheme was set, one is built from the gene type as a fallback, without the stroke
		// that GeneDialog2 sets.
		if(painter == null){
			if(Preference.isDebug)System.out.println("ERROR : GenePanel.initPanel() : painter == null");
		
			Color color = SpeciesColorScheme.getColor(type);
			painter = SpeciesColorScheme.getScheme(type);

			painter.setColor(color);

			mShapesPanel.setPaintScheme(painter);
		}
		mShapesPanel.setSpeciesSymbol(symbol);

		editingModifications = new Vector();
		mShapes = new Vector();

		// create shapes and residues
		Vector transcripts = editingGene.getListOfRegions();
		transcripts.size();
		for (int i = 0; i < transcripts.size(); i++) {
			ModificationRegion transcript = (ModificationRegion) transcripts.get(i);
			String transcriptId = transcript.getId();

			Modification m = null;
			if(initial_modifications!=null){
				for(int k=0; k<initial_modifications.size(); k++){
					Modification modification = (Modification) initial_modifications.elementAt(k);
					if(modification.getResidue().equals(transcriptId)){
						m = modification;
						break;
					}
				}
			}
			if(m==null)m = new Modification(transcriptId);

			editingModifications.add(m);

			ModificationShape mShape = new ModificationShape();
			mShape.setModificationRegion(transcript);
			mShape.setModification(m);
			mShapes.add(mShape);
		}

		mShapesPanel.setModificationShapes(mShapes);

		// Run after the shapes exist so ids made by later additions do not clash with loaded ones.
		residueNamespace.initResidueMaxId(transcripts);

		// The selection is dropped without an mShapeDeselected callback.
		selected = null;

		this.setResidueRelatedEnability();		

		pDialog.repaint();
	}

	/**
	 * Writes the field values into editingGene and returns that same object, not a copy.
	 */
	public Gene getGene() {
		String newName = geneNameField.getText();
		editingGene.setName(newName);

		String type = (String) geneTypeCombo.getSelectedItem();
		editingGene.setType(type);

		return editingGene;
	}
	
	public Vector getModifications(){
		return editingModifications;
	}

	private void geneTypeCombo_performed() {
		if(!isEnabled || !isEditable) return;
		
		String type = (String) geneTypeCombo.getSelectedItem();
		if (type == null)
			return;

		SpeciesSymbol symbol = (SpeciesSymbol) SBFactory.createSymbol(type);
		mShapesPanel.setSpeciesSymbol(symbol);

		pDialog.repaint();
		if(listener!=null)listener.panelStateChanged();
	}

	/**
	 * The new region starts as a coding region of size 0.3 at position 0.3, is appended to all
	 * three collections, becomes the selection with the matching listener calls, and then opens
	 * the edit dialog.
	 */
	private void addResidue_performed() {
		if(!isEnabled || !isEditable) return;
		
		ModificationRegion rs = new ModificationRegion();
		String transcriptId = residueNamespace.createNewResidueId();
		try {
			rs.setId(transcriptId);
		} catch (Exception e1) {
		}
		rs.setType("CodingRegion");
		rs.setSize(0.3);
		rs.setPos(0.3);

		editingGene.getListOfRegions().add(rs);

		Modification m = new Modification(transcriptId);
		editingModifications.add(m);

		ModificationShape mShape = new ModificationShape();
		mShape.setModificationRegion(rs);
		mShape.setModification(m);
		mShapes.add(mShape);

		mShapesPanel.setModificationShapes(mShapes);

		if(selected != null){
			selected.setSoloHighlighted(false);
			if(listener!=null)listener.mShapeDeselected(selected);
		}
		selected = mShape;
		selected.setSoloHighlighted(true);
		if(listener!=null)listener.mShapeSelected(selected);

		this.setResidueRelatedEnability();
		
		pDialog.repaint();

		this.editResidue_performed();
	}

	/**
	 * panelStateChanged is sent after show returns, whatever was changed in the dialog.
	 */
	private void editResidue_performed() {
		if(selected==null || !isEnabled || !isEditable)return;
		
		mDialog.setComboItemForGene();
		ModificationRegion region = selected.getModificationRegion();
		mDialog.setModificationRegion(region);		
		mDialog.show();
		if(listener!=null)listener.panelStateChanged();
	}

	private void removeResidue_performed() {
		if(selected == null || !isEnabled || !isEditable)return;

		// Removal touches the shape list, the gene's regions and the first Modification with the
		// region's id, keeping them in step.
		mShapes.remove(selected);

		ModificationRegion rs = selected.getModificationRegion();
		editingGene.getListOfRegions().remove(rs);

		if(editingModifications != null){
			for(int i=0; i<editingModifications.size(); i++){
				Modification m = (Modification) editingModifications.elementAt(i);
				if(m.getResidue().equals(rs.getId())){
					editingModifications.remove(m);
					break;
				}
			}
		}
		
		mShapesPanel.setModificationShapes(mShapes);

		if(listener!=null)listener.mShapeDeselected(selected);
		selected = null;

		this.setResidueRelatedEnability();
		
		pDialog.repaint();

		// An open region dialog is cleared so it no longer edits the removed region.
		if (mDialog.isShowing())
			mDialog.setModificationRegion(null);
		

		if(listener!=null)listener.panelStateChanged();
	}

	private class MyMouseListener extends MouseInputAdapter {
		int downX = 0;

		int downY = 0;

		MRShapesPanel mShapesPanel;

		public MyMouseListener(MRShapesPanel mShapesPanel) {
			this.mShapesPanel = mShapesPanel;
		}

		/**
		 * Selection works even when not editable; editability only gates opening the dialog and
		 * dragging.
		 */
		public void mousePressed(MouseEvent e) {
			if(!isEnabled)return;
			downX = e.getX();
			downY = e.getY();
			
			ModificationShape prevSelected = selected;
			if (selected != null) {
				selected.setSoloHighlighted(false);
				selected = null;
			}

			// Scans from the end because MShapesPanel draws shapes in list order, so the last hit
			// is the one on top.
			for (int i = mShapes.size() - 1; i >= 0; i--) {
				ModificationShape mShape = (ModificationShape) mShapes.elementAt(i);
				if (mShape.inShape(downX, downY)) {
					selected = mShape;
					selected.setSoloHighlighted(true);
					break;
				}
			}

			setResidueRelatedEnability();
			
			pDialog.repaint();

			if (selected != null && isEditable) {
				ModificationRegion rs = selected.getModificationRegion();

				// With the dialog already open a single press switches it to the new region;
				// otherwise a double click opens it.
				if (mDialog.isShowing()) {
					mDialog.setModificationRegion(rs);
				} else if (e.getClickCount() > 1) {
					editResidue_performed();
				}
			}
			
			// Calls follow the change between old and new selection; pressing the already selected
			// shape sends nothing.
			if(listener!=null){
				if(prevSelected != null && selected == null) listener.mShapeDeselected(prevSelected);
				else if(prevSelected == null && selected != null) listener.mShapeSelected(selected);
				else if(prevSelected != null && selected != null && prevSelected != selected ){
					listener.mShapeDeselected(prevSelected);
					listener.mShapeSelected(selected);
				}
			}
			
			prevSelected = null;
		}

		public void mouseDragged(MouseEvent e) {
			if(selected==null || !isEnabled || !isEditable)return;
			Point2D.Double[] range = mShapesPanel.getMovingRange();
			double w = range[1].x - range[0].x;
			double size = selected.getModificationRegion().getSize();

			double maxPos = 1.0 - size;
			double pos = 0.;

			// Centres the region under the cursor, as a fraction of the edge width, then clamps to
			// 0 to 1 minus size. Example: edge x 20 to 180 (w 160), size 0.3, mouse at 100 gives
			// 80/160 - 0.15 = 0.35; mouse at 180 gives 0.85, clamped to 0.7.
			pos = (e.getX() - range[0].x) / w - size / 2.;
			if (pos > maxPos)
				pos = maxPos;
			if (pos < 0.)
				pos = 0.;
			selected.getModificationRegion().setPos(pos);

			pDialog.repaint();

			if(listener!=null)listener.panelStateChanged();
		}
	}

	private class MyKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			if(selected == null || !isEnabled || !isEditable) return;
			if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				removeResidue_performed();
			}
		}
	}

	/**
	 * Order in which the regions of a gene are drawn outside the SBGN viewer: the boxes first,
	 * then the starting sites, the modification sites on top.
	 */
	private static final String[] DRAWING_ORDER = {"RegulatoryRegion", "CodingRegion", "proteinBindingDomain",
		"transcriptionStartingSiteL", "transcriptionStartingSiteR", "Modification Site"};

	/**
	 * Uses DRAWING_ORDER, so boxes come first and later shapes are drawn over them.
	 */
	public static void sortModificationShapes(Vector mShapes) {
		sortModificationShapes(DRAWING_ORDER, mShapes);
	}

	/**
	 * Reorders the shapes in place by the position of their region type in types. Shapes of the
	 * same type keep their order; shapes without a region or of another type go last.
	 */
	public static void sortModificationShapes(final String[] types, Vector mShapes) {
		Vector sorted = new Vector(mShapes);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Ranks lie between 0 and types.length, so the subtraction cannot overflow.
				return rank(types, (ModificationShape) o1) - rank(types, (ModificationShape) o2);
			}
		});
		// Refilling keeps the caller's Vector object, so holders of the same reference see the new
		// order.
		mShapes.clear();
		mShapes.addAll(sorted);
	}

	/**
	 * The index of the region's type in types, or types.length when it is absent. Example: with
	 * DRAWING_ORDER, "CodingRegion" ranks 1 and an unlisted type ranks 6.
	 */
	private static int rank(String[] types, ModificationShape mShape) {
		if (mShape.getModificationRegion() != null) {
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals(mShape.getModificationRegion().getType())) {
					return i;
				}
			}
		}
		return types.length;
	}
}
