/*
 * Swing panel for editing an antisense RNA, with a name field, a type combo box and a strip of
 * draggable region shapes drawn by MASRShapesPanel. setAntiSenseRNA loads an AntiSenseRNA into the
 * widgets through initPanel, which builds one Modification and one ModificationShape per region.
 * The buttons, mouse drags and Delete/Backspace keys then change that same AntiSenseRNA's region
 * list in place, and region details are edited in the separate ModificationRegionDialog2.
 * getAntiSenseRNA copies the name and type back, getModifications returns the parallel
 * modification list, and the registered listener is told of each selection change and edit.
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
import java.awt.geom.Rectangle2D;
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

public class AntiSenseRNAPanel extends JPanel implements ActionListener {

	/**
	 * Parent dialog: it is repainted after every change and holds the Delete/Backspace key
	 * listener.
	 */
	Dialog pDialog;
	/**
	 * Shared dialog that edits the properties of the selected region.
	 */
	ModificationRegionDialog2 mDialog;
	AntiSenseRNAPanelListener listener = null;

	private JTextField antisensernaNameField;
	private JComboBox antisensernaTypeCombo;
	private JButton addResidueButton;
	private JButton editResidueButton;
	private JButton removeResidueButton;
	private MASRShapesPanel mShapesPanel;

	private AntiSenseRNA editingAntiSenseRNA = null;
	/**
	 * One Modification per region, kept in the same order as mShapes and the RNA's region list.
	 */
	private Vector editingModifications = new Vector();

	private Vector mShapes = new Vector();
	/**
	 * Currently highlighted shape, or null; the edit and delete buttons are enabled only while it
	 * is non-null.
	 */
	private ModificationShape selected = null;

	/**
	 * Both flags must be true for any edit, and setEnabled(false) also clears isEditable.
	 */
	private boolean isEnabled = true;
	private boolean isEditable = true;

	private ResidueNamespace residueNamespace = new ResidueNamespace();

	private MyMouseListener myMouseListener;
	private MyKeyListener myKeyListener;
	/**
	 * Fill scheme for the shapes; if it is still null when an RNA is loaded, initPanel builds one
	 * from the species type.
	 */
	private PaintScheme painter = null;

	public AntiSenseRNAPanel(JDialog pDialog, ModificationRegionDialog2 mDialog) {

		// Every label and button takes the width of this caption, the longest one, and input
		// widgets start 20 pixels to its right.
		JLabel labelMax = new JLabel("residues/regions");
		int maxWidth = (int) labelMax.getPreferredSize().getWidth();
		int inputX = maxWidth + 20;

		this.pDialog = pDialog;
		this.mDialog = mDialog;

		// Absolute layout, so every child is placed with setBounds.
		this.setLayout(null);
		this.setSize(inputX + 200, 160);

		// antisense RNA name
		JLabel labelAntiSenseRNAName = new JLabel("name");
		labelAntiSenseRNAName.setBounds(new Rectangle(10, 4, maxWidth, 20));
		this.add(labelAntiSenseRNAName, null);
		antisensernaNameField = new JTextField();
		antisensernaNameField.setBounds(new Rectangle(inputX, 4, 200, 20));
		// Typing or deleting in the name field reports a state change; attribute-only
		// changedUpdate events are ignored.
		antisensernaNameField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				if (listener != null)
					listener.panelStateChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				if (listener != null)
					listener.panelStateChanged();
			}
		});

		this.add(antisensernaNameField, null);

		// antisense rna type
		JLabel labelAntiSenseRNAType = new JLabel("type");
		labelAntiSenseRNAType.setBounds(new Rectangle(10, 28, maxWidth, 20));
		this.add(labelAntiSenseRNAType, null);
		antisensernaTypeCombo = new JComboBox();
		antisensernaTypeCombo.setBounds(new Rectangle(inputX, 28, 200, 20));
		this.add(antisensernaTypeCombo, null);

		// residues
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

		mShapesPanel = new MASRShapesPanel(200, 100);
		mShapesPanel.setBounds(new Rectangle(inputX, 56, 200, 100));
		this.add(mShapesPanel, null);

		// Only codes that are compatible with ANTISENSE_RNA and that SBFactory also classes as
		// antisense RNA are offered, in the order they are returned.
		Vector codes = SBFactory.getCompatibleSymbolCodes("ANTISENSE_RNA");
		int s = 0;
		for (int i = 0; i < codes.size(); i++) {
			String code = (String) codes.elementAt(i);
			if (SBFactory.isAntiSenseRNA(code)) {
				antisensernaTypeCombo.insertItemAt(code, s++);
			}
		}

		myKeyListener = new MyKeyListener();
     // Registered on the parent dialog rather than on the panel, so Delete and Backspace events
     // reaching the dialog remove the selected region.
     pDialog.addKeyListener(myKeyListener);
		antisensernaTypeCombo.addActionListener(this);
		addResidueButton.addActionListener(this);
		editResidueButton.addActionListener(this);
		removeResidueButton.addActionListener(this);

		myMouseListener = new MyMouseListener(mShapesPanel);
		mShapesPanel.addMouseListener(myMouseListener);
		mShapesPanel.addMouseMotionListener(myMouseListener);
	}

	public void setAntiSenseRNAName(String name) {
		antisensernaNameField.setText(name);
	}

	public void setPaintScheme(PaintScheme scheme) {
		painter = scheme;
		mShapesPanel.setPaintScheme(scheme);
	}

	/**
	 * Detaches every listener added in the constructor and drops all references; any later call on
	 * this panel will hit null fields.
	 */
	public void releaseAll() {
		mShapesPanel.removeMouseListener(myMouseListener);
		mShapesPanel.removeMouseMotionListener(myMouseListener);
		myMouseListener = null;
		removeResidueButton.removeActionListener(this);
		editResidueButton.removeActionListener(this);
		addResidueButton.removeActionListener(this);
		antisensernaTypeCombo.removeActionListener(this);
     pDialog.removeKeyListener(myKeyListener);
		myKeyListener = null;
		selected = null;
		residueNamespace = null;
		editingAntiSenseRNA = null;
		mShapes.clear();
		mShapes = null;
		mShapesPanel.releaseAll();
		mShapesPanel = null;
		mDialog = null;
		pDialog = null;
	}

	/**
	 * Dispatches by event source; each event matches at most one branch.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(antisensernaTypeCombo))
			antisensernaTypeCombo_performed();
		if (e.getSource().equals(addResidueButton))
			addResidue_performed();
		if (e.getSource().equals(editResidueButton))
			editResidue_performed();
		if (e.getSource().equals(removeResidueButton))
			removeResidue_performed();
	}

	public void setAntiSenseRNAPanelListener(AntiSenseRNAPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Generates region ids of the form tr1, tr2 and so on, continuing past the ids already on the
	 * loaded RNA.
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
		 * the next id is above both. Example: ids tr1 and tr5 give a count of 2 and a maximum of
		 * 5, so createNewResidueId next returns tr6.
		 */
		private void initResidueMaxId(Vector list) {
			residueCnt = 0;
			int maxCnt = 0;

			for (int i = 0; i < list.size(); i++) {
				ModificationRegion r = (ModificationRegion) list.get(i);
				residueCnt++;

				String id = r.getId();
				// Takes the text after the first two characters (the tag's length); an empty or
				// non-integer suffix leaves maxCnt unchanged.
				String cntStr = id.substring(residueNametag.length());
				if (!cntStr.equals("")) {
					try {
						int cnt = Integer.parseInt(cntStr);
						if (cnt > maxCnt)
							maxCnt = cnt;
					} catch (Exception e) {

					}
				}
			}

			if (residueCnt < maxCnt)
				residueCnt = maxCnt;
		}
	}

	public void setSymbolBounds(Rectangle2D.Double bounds) {

		mShapesPanel.buildSymbolBounds(bounds);

	}

	/**
	 * Disabling blanks the name, resets the type to ANTISENSE_RNA, clears the symbol and turns
	 * editing off; enabling again does not restore editability, so setEditable(true) must follow.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		antisensernaNameField.setEnabled(isEnabled);
		antisensernaTypeCombo.setEnabled(isEnabled);
		if (isEnabled == false) {
			antisensernaNameField.setText("");
			antisensernaTypeCombo.setSelectedItem("ANTISENSE_RNA");
			mShapesPanel.setSpeciesSymbol(null);
			setEditable(false);
		}
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		antisensernaNameField.setEnabled(isEditable);
		antisensernaTypeCombo.setEnabled(isEditable);
		setResidueRelatedEnability();
	}

	/**
	 * Adding needs only editability, while editing and deleting also need a selection.
	 */
	private void setResidueRelatedEnability() {
		addResidueButton.setEnabled(isEditable);
		editResidueButton.setEnabled(isEditable && selected != null);
		removeResidueButton.setEnabled(isEditable && selected != null);
	}

	/**
	 * Loads the RNA without preset modifications, so every region gets a fresh empty Modification.
	 */
	public void setAntiSenseRNA(AntiSenseRNA rna) {
		rna.getListOfRegions().size();
		editingAntiSenseRNA = rna;
		initPanel(null);
	}

	public void setAntiSenseRNA(AntiSenseRNA rna, Vector initial_modifications) {
		rna.getListOfRegions().size();
		editingAntiSenseRNA = rna;
		initPanel(initial_modifications);
	}

	/**
	 * Rebuilds all widgets from editingAntiSenseRNA and discards the previous shapes,
	 * modifications and selection.
	 */
	private void initPanel(Vector initial_modifications) {
		if (editingAntiSenseRNA == null)
			return;

		// make text field
		String name = editingAntiSenseRNA.getName();
		antisensernaNameField.setText(name);

		// combo box
		String type = editingAntiSenseRNA.getType();
		antisensernaTypeCombo.setSelectedItem(type);

		SpeciesSymbol symbol = (SpeciesSymbol) SBFactory.createSymbol(type);

		// general color
		if (painter == null) {
			if( Preference.isDebug )System.out.println("ERROR : AntiSenseRNAPanel.initPanel() : painter == null" );
			Color color = SpeciesColorScheme.getColor(type);
			painter = SpeciesColorScheme.getScheme(type);
			painter.setColor(color);
			mShapesPanel.setPaintScheme(painter);
		}
		mShapesPanel.setSpeciesSymbol(symbol);

		// make modification/modification shapes
		editingModifications = new Vector();
		mShapes = new Vector();
		Vector regions = editingAntiSenseRNA.getListOfRegions();
		regions.size();
		for (int i = 0; i < regions.size(); i++) {
			ModificationRegion region = (ModificationRegion) regions.get(i);
			String regionId = region.getId();

			// Each region takes the first initial modification whose residue equals its id, or a
			// new one for that id, which keeps editingModifications parallel to the regions.
			Modification m = null;
			if (initial_modifications != null) {
				for (int k = 0; k < initial_modifications.size(); k++) {
					Modification modification = (Modification) initial_modifications.elementAt(k);
					if (modification.getResidue().equals(regionId)) {
						m = modification;
						break;
					}
				}
			}
			if (m == null)
				m = new Modification(regionId);

			editingModifications.add(m);
			ModificationShape mShape = new ModificationShape();
			mShape.setModificationRegion(region);
			mShape.setModification(m);
			mShapes.add(mShape);
		}
		mShapesPanel.setModificationShapes(mShapes);

		// Resets id generation from this RNA's regions so that regions added later get unused ids.
		residueNamespace.initResidueMaxId(regions);

		selected = null;
		setResidueRelatedEnability();
		pDialog.repaint();
	}

	/**
	 * Writes the current name and type into the loaded RNA and returns that same object;
	 * setAntiSenseRNA must have been called first.
	 */
	public AntiSenseRNA getAntiSenseRNA() {

		String newName = antisensernaNameField.getText();
		editingAntiSenseRNA.setName(newName);
		String type = (String) antisensernaTypeCombo.getSelectedItem();
		editingAntiSenseRNA.setType(type);
		return editingAntiSenseRNA;
	}

	/**
	 * Returns the live list, which later adds and removes in this panel keep changing.
	 */
	public Vector getModifications() {
		return editingModifications;
	}

	/**
	 * Changing the type swaps the drawn symbol but leaves the regions alone; a null selection is
	 * ignored.
	 */
	private void antisensernaTypeCombo_performed() {
		if (isEnabled && isEditable) {
			String type = (String) antisensernaTypeCombo.getSelectedItem();
			if (type == null)
				return;

			SpeciesSymbol symbol = (SpeciesSymbol) SBFactory.createSymbol(type);
			mShapesPanel.setSpeciesSymbol(symbol);
			pDialog.repaint();
			if (listener != null)
				listener.panelStateChanged();
		}
	}

	/**
	 * A new region gets the next free id, type CodingRegion, size 0.3 at position 0.3, and is
	 * appended to the RNA's regions with a matching empty Modification and shape.
	 */
	private void addResidue_performed() {
		if (isEnabled && isEditable) {

			ModificationRegion rs = new ModificationRegion();
			String regionId = residueNamespace.createNewResidueId();
			try {
				rs.setId(regionId);
			} catch (Exception e) {
			}
			rs.setType("CodingRegion");
			double region_size = 0.3;
			rs.setSize(region_size);
			rs.setPos(0.3);

			AntiSenseRNA antisense = editingAntiSenseRNA;
			Vector regions = antisense.getListOfRegions();
			regions.add(rs);

			Modification m = new Modification(regionId);
			editingModifications.add(m);

			ModificationShape mShape = new ModificationShape();
			mShape.setModificationRegion(rs);
			mShape.setModification(m);
			mShapes.add(mShape);
			mShapesPanel.setModificationShapes(mShapes);

			// The new shape becomes the selection before the edit dialog opens, because
			// editResidue_performed acts only on selected.
			if (selected != null) {
				selected.setSoloHighlighted(false);
				if (listener != null)
					listener.mShapeDeselected(selected);
			}
			selected = mShape;
			selected.setSoloHighlighted(true);
			if (listener != null)
				listener.mShapeSelected(selected);

			setResidueRelatedEnability();
			pDialog.repaint();

			// open a dialog to edit regions
			editResidue_performed();
		}
	}

	/**
	 * Points the region dialog at the selected region and shows it; the state-change notice
	 * follows show().
	 */
	private void editResidue_performed() {
		if (selected != null && isEnabled && isEditable) {

			mDialog.setComboItemForRNA();
			ModificationRegion region = selected.getModificationRegion();
			mDialog.setModificationRegion(region);
			mDialog.show();

			if (listener != null)
				listener.panelStateChanged();
		}
	}

	private void removeResidue_performed() {
		if (selected != null && isEnabled && isEditable) {

			// Removes the selection from all three parallel lists: the shapes, the RNA's regions,
			// and the first modification with its id.
			mShapes.remove(selected);
			ModificationRegion rs = (ModificationRegion) selected.getModificationRegion();

			AntiSenseRNA antisense = editingAntiSenseRNA;
			antisense.getListOfRegions().remove(rs);

			if (editingModifications != null) {
				for (int i = 0; i < editingModifications.size(); i++) {
					Modification m = (Modification) editingModifications.elementAt(i);
					if (m.getResidue().equals(rs.getId())) {
						editingModifications.remove(m);
						break;
					}
				}
			}

			mShapesPanel.setModificationShapes(mShapes);
			if (listener != null)
				listener.mShapeDeselected(selected);
			selected = null;
			setResidueRelatedEnability();

			pDialog.repaint();

			// An open region dialog is cleared so it no longer refers to the removed region.
			if (mDialog.isShowing())
				mDialog.setModificationRegion(null);

			if (listener != null)
				listener.panelStateChanged();
		}
	}

	private class MyMouseListener extends MouseInputAdapter {

		int downX = 0;
		int downY = 0;
		MASRShapesPanel mShapesPanel;

		public MyMouseListener(MASRShapesPanel mShapesPanel) {
			this.mShapesPanel = mShapesPanel;
		}

		/**
		 * Hit-tests from the last shape to the first, so when shapes overlap the most recently
		 * added one is picked; a click on empty space clears the selection.
		 */
		public void mousePressed(MouseEvent e) {
			if (isEnabled == false)
				return;

			downX = e.getX();
			downY = e.getY();
			ModificationShape prevSelected = selected;

			if (selected != null) {
				selected.setSoloHighlighted(false);
				selected = null;
			}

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

			// While the region dialog is open a click retargets it; otherwise a double click opens
			// it.
			if (selected != null && isEditable) {
				ModificationRegion rs = selected.getModificationRegion();
				if (mDialog.isShowing()) {
					mDialog.setModificationRegion(rs);
				} else {
					if (e.getClickCount() > 1) {
						editResidue_performed();
					}
				}
			}

			// The listener calls mirror the change: deselect the old shape, select the new one, or
			// both when the selection moved; clicking the same shape again sends nothing.
			if (listener != null) {
				if (prevSelected != null && selected == null)
					listener.mShapeDeselected(prevSelected);
				else if (prevSelected == null && selected != null)
					listener.mShapeSelected(selected);
				else if (prevSelected != null && selected != null && prevSelected != selected) {
					listener.mShapeDeselected(prevSelected);
					listener.mShapeSelected(selected);
				}
			}
			prevSelected = null;
		}

		/**
		 * Centers the region on the pointer within the moving range and clamps it to [0, 1 -
		 * size]. Example: a range from x 10 to 190 (w 180), size 0.3 and the pointer at x 100 give
		 * 90 / 180 - 0.15 = 0.35.
		 */
		public void mouseDragged(MouseEvent e) {
			if (selected != null && isEnabled && isEditable) {
				Point2D.Double[] range = mShapesPanel.getMovingRange();
				double w = (range[1].x - range[0].x);
				double size = selected.getModificationRegion().getSize();
				double maxPos = 1.0 - size;

				double pos = 0.0;
				pos = (e.getX() - range[0].x) / w - (size / 2.0);
				if (pos > maxPos)
					pos = maxPos;
				if (pos < 0)
					pos = 0;

				selected.getModificationRegion().setPos(pos);
				pDialog.repaint();
				if (listener != null)
					listener.panelStateChanged();
			}
		}
	}

	/**
	 * Delete or Backspace on the parent dialog removes the selected region, under the same
	 * conditions as the del button.
	 */
	private class MyKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			if (selected != null && isEnabled && isEditable) {
				if ((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
					removeResidue_performed();
				}
			}
		}
	}
}
