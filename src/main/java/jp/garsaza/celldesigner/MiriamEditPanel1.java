/*
 * A Swing panel, laid out with absolute bounds, that edits the relation of the MiriamDefinition
 * held by its owning MiriamEditDialog. The constructor fills the relation combo box from
 * MIRIAM.vectEnumerationRelationOfMIRIAM. setJDialog must be called before setDialogData or any
 * button has an effect, because every handler returns early while no dialog is set. Update writes
 * a changed relation back, refreshes the MiriamMainPanel reached through the dialog's parent,
 * hides the dialog and marks the current model as changed. Next writes the relation and lets the
 * dialog redraw itself, and Cancel only hides the dialog.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.sbml.MiriamDefinition;

/**
 * Class to pane for miriam modification.
 */
public class MiriamEditPanel1 extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel jLabelRelation = null;
	private JComboBox jComboBoxRelation = null;
	private JButton jButtonUpdate = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	/**
	 * Owning dialog and source of the MiriamDefinition being edited; it stays null until
	 * setJDialog and is cleared by resetDialog.
	 */
	private MiriamEditDialog jdialog = null;

	/**
	 * This is the default constructor.
	 */
	public MiriamEditPanel1() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	public void initialize() {

		jLabelRelation = new JLabel();
		jLabelRelation.setBounds(new java.awt.Rectangle(15, 10, 70, 20));
		jLabelRelation.setText("Relation");
		this.setSize(335, 85);
		this.setLayout(null);
		this.add(jLabelRelation, null);
		this.add(getJComboBoxRelation(), null);
		this.add(getJButtonUpdate(), null);
		this.add(getJButtonNext(), null);
		this.add(getJButtonCancel(), null);
		// Must run after getJComboBoxRelation has created the combo box on the line adding it,
		// since initComboBoxRelation uses the field directly.
		initComboBoxRelation();
	}

	/**
	 * Shows the definition's relation in the combo box. A missing dialog, definition or relation
	 * leaves the current selection untouched.
	 */
	public void setDialogData() {
		MiriamEditDialog dialog = getJDialog();
		if (dialog == null) {
			return;
		}
		MiriamDefinition miriamDefinition = dialog.getObject();
		if (miriamDefinition == null) {
			return;
		}
		String strRelation = miriamDefinition.getRelation();
		if (strRelation == null) {
			return;
		}

		// An empty relation selects the first entry.
		if (strRelation.equals("")) {
			this.jComboBoxRelation.setSelectedIndex(0);
		} else {
			this.jComboBoxRelation.setSelectedItem(strRelation);
			// If the stored relation leaves nothing selected, the first entry is used instead.
			if (this.jComboBoxRelation.getSelectedIndex() == -1) {
				this.jComboBoxRelation.setSelectedIndex(0);
			}
		}
	}
	/**
	 * This method initializes jComboBoxRelation
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxRelation() {
		// Created once and reused, so repeated calls return the same component.
		if (jComboBoxRelation == null) {
			jComboBoxRelation = new JComboBox();
			jComboBoxRelation.setBounds(new java.awt.Rectangle(90, 10, 220, 20));
		}
		return jComboBoxRelation;
	}

	/**
	 * This method initializes jButtonUpdate
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new JButton();
			jButtonUpdate.setBounds(new java.awt.Rectangle(40, 45, 120, 30));
			jButtonUpdate.setText("Update");
			jButtonUpdate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					updatebtn_actionPerformed();
				}
			});
		}
		return jButtonUpdate;
	}

	/**
	 * This method initializes jButtonNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setBounds(new java.awt.Rectangle(80, 45, 80, 30));
			jButtonNext.setText("Next");
			jButtonNext.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					nextbtn_actionPerformed();
				}
			});
		}
		return jButtonNext;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new java.awt.Rectangle(180, 45, 120, 30));
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					closebtn_actionPerformed();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * closebtn Action Performed. hide dialog
	 */
	private void closebtn_actionPerformed() {
		JDialog dialog = getJDialog();
		if (dialog == null) {
			return;
		}
		dialog.setVisible(false);
	}

	/**
	 * Update button pressed.
	 * 
	 */
	private void updatebtn_actionPerformed() {

		MiriamEditDialog dialog = getJDialog();
		if (dialog == null) {
			return;
		}
		MiriamDefinition miriam = dialog.getObject();
		if (miriam == null) {
			return;
		}
		String strOldRelation = miriam.getRelation();
		if (strOldRelation == null) {
			return;
		}

		Object relation = jComboBoxRelation.getSelectedItem();
		if (relation != null) {
			// An unchanged selection does nothing and the dialog stays open.
			if (!strOldRelation.equals(relation.toString())) {
				miriam.setRelation(relation.toString());

				MiriamMainPanel miriamMainPanel = null;
				// The main panel to refresh depends on the parent: the shared one from MainWindow,
				// or the one owned by a MiriamMainDialog; any other parent skips the refresh.
				if (dialog.getParent() instanceof MainWindow) {
					miriamMainPanel = MainWindow.getMiriamMainPanel();
				} else if (dialog.getParent() instanceof MiriamMainDialog) {
					MiriamMainDialog miriamMainDialog = (MiriamMainDialog) dialog.getParent();
					miriamMainPanel = miriamMainDialog.getMiriamMainPanel();
				}

				if (miriamMainPanel != null) {
					// Clears the sub-object, rebuilds the SBase annotation from the main object so
					// it carries the new relation, then repaints.
					miriamMainPanel.setSubObject(null);
					MiriamMainPanel.updateSBaseAnnotation(miriamMainPanel.getSBase(), miriamMainPanel.getMainObject());
					miriamMainPanel.repaintPanelForMain();
				}

				dialog.setShowFlag(false, false, false, false, false);
				dialog.setVisible(false);

				// Set changed flag
				try {
					SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
					sbmfrm.setHasAnySBaseChangedFlg(true);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Next button pressed.
	 * 
	 */
	private void nextbtn_actionPerformed() {
		MiriamEditDialog dialog = getJDialog();
		if (dialog == null) {
			return;
		}

		MiriamDefinition miriam = dialog.getObject();
		if (miriam == null) {
			return;
		}

		// Unlike Update, the relation is written even when unchanged and the old relation is not
		// checked for null; the dialog stays visible and is redrawn.
		Object relation = jComboBoxRelation.getSelectedItem();
		if (relation != null) {
			miriam.setRelation(relation.toString());

			dialog.setShowFlag(false, true, false, false, false);
			dialog.updateDialog();
		}
	}

	public void setJButtonNextVisable(boolean showflag) {
		jButtonNext.setVisible(showflag);
	}

	public void setJButtonUpdateVisable(boolean showflag) {
		jButtonUpdate.setVisible(showflag);
	}

	/**
	 * The first flag sets the Next button's visibility and the second flag sets the Update
	 * button's visibility.
	 */
	public void setButtonVisable(boolean newbtnflag, boolean updatebtnflag) {

		setJButtonNextVisable(newbtnflag);
		setJButtonUpdateVisable(updatebtnflag);
	}

	public void setJDialog(MiriamEditDialog jdialog) {
		this.jdialog = jdialog;
	}

	public MiriamEditDialog getJDialog() {
		return jdialog;
	}

	/**
	 * Initialize combobox for relation.
	 * 
	 */
	public void initComboBoxRelation() {

		// A shared static list; when it is null the combo box keeps its current items.
		Vector relation = MIRIAM.vectEnumerationRelationOfMIRIAM;
		if (relation == null) {
			return;
		}
		// Clearing first keeps repeated calls from duplicating entries.
		jComboBoxRelation.removeAllItems();

		for (int i = 0; i < relation.size(); i++) {
			String strrelation = relation.get(i).toString();
			jComboBoxRelation.addItem(strrelation);
		}
		// Makes sure the first entry is selected when adding items left no selection.
		if (this.jComboBoxRelation.getSelectedIndex() == -1) {
			this.jComboBoxRelation.setSelectedIndex(0);
		}
	}

	/**
	 * Clears the reference to the owning dialog.
	 */
	public void resetDialog() {
		// Until setJDialog is called again, setDialogData and every button handler return without
		// effect.
		this.jdialog = null;
	}
}
