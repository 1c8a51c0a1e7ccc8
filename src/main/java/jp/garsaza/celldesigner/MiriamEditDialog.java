package jp.garsaza.celldesigner;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;

/**
 * Edits one MIRIAM annotation entry (a relation with its resources) of the MIRIAM panel. Its
 * owner is the main window or a MiriamMainDialog; the panels find the MIRIAM panel to refresh
 * through it. Five flags choose the step shown by updateDialog:
 * <ul>
 * <li>new main, first step: choose the relation (panel 1, "Next");</li>
 * <li>new main, second step: add resources one by one (panel 2, "Next Record" and "OK");</li>
 * <li>edit main: change the relation (panel 1, "Update");</li>
 * <li>new sub: add a resource to the entry (panel 2, "Add");</li>
 * <li>edit sub: change the selected resource (panel 2, "Update").</li>
 * </ul>
 */
public class MiriamEditDialog extends JDialog {
	private MiriamEditPanel1 relationPanel = new MiriamEditPanel1();
	private MiriamEditPanel2 resourcePanel = new MiriamEditPanel2();

	private MiriamDefinition object = null;
	private MiriamSubDefinition selectedData = null;

	private boolean newMainFlag1 = false;
	private boolean newMainFlag2 = false;
	private boolean editMainFlag = false;
	private boolean newSubFlag = false;
	private boolean editSubFlag = false;

	public MiriamEditDialog(Frame owner) {
		// The dialog is modal, so showing it blocks the caller until it is hidden.
		super(owner, true);
		init();
	}

	public MiriamEditDialog(Dialog owner) {
		super(owner, true);
		init();
	}

	private void init() {
		setResizable(false);
		// The sizes are fixed because the dialog cannot be resized. showPanel packs the dialog to
		// the panel being shown.
		relationPanel.setPreferredSize(new Dimension(335, 85));
		resourcePanel.setPreferredSize(new Dimension(600, 180));
		setTitle("MIRIAM");
	}

	/**
	 * Forgets the entry, the selected resource and the step; the panels drop their link to this
	 * dialog until updateDialog sets it again.
	 */
	public void resetDialog() {
		object = null;
		selectedData = null;
		// With every flag false, updateDialog changes nothing until a step is chosen again.
		setShowFlag(false, false, false, false, false);
		relationPanel.resetDialog();
		resourcePanel.resetDialog();
	}

	public void setShowFlag(boolean newMain1, boolean newMain2, boolean editMain, boolean newSub, boolean editSub) {
		newMainFlag1 = newMain1;
		newMainFlag2 = newMain2;
		editMainFlag = editMain;
		newSubFlag = newSub;
		editSubFlag = editSub;
	}

	public void setNewMainFlag1(boolean flag) {
		newMainFlag1 = flag;
	}

	public boolean getNewMainFlag2() {
		return newMainFlag2;
	}

	public void setEditMainFlag(boolean flag) {
		editMainFlag = flag;
	}

	public void setNewSubFlag(boolean flag) {
		newSubFlag = flag;
	}

	public void setEditSubFlag(boolean flag) {
		editSubFlag = flag;
	}

	/** the annotation entry being edited */
	public MiriamDefinition getObject() {
		return object;
	}

	public void setObject(MiriamDefinition object) {
		this.object = object;
	}

	/** the resource being edited; an empty one while a resource is added */
	public MiriamSubDefinition getSelectedData() {
		return selectedData;
	}

	public void setSelectedData(MiriamSubDefinition selectedData) {
		this.selectedData = selectedData;
	}

	/**
	 * Shows the panel of the current step with its buttons and fills it from the entry. When a
	 * resource is added, an empty resource stands as the selected one, so the panel starts with no
	 * id and the last used data type.
	 */
	public void updateDialog() {
		// The relation steps are checked first. If flags for both panels are set, the relation
		// panel wins.
		if (newMainFlag1 || editMainFlag) {
			relationPanel.setJDialog(this);
			// The argument order is the same as the flags: new main first step, then edit main.
			relationPanel.setButtonVisable(newMainFlag1, editMainFlag);
			setTitle(newMainFlag1 ? "New MIRIAM Annotation" : "Edit Relation");
			relationPanel.setDialogData();
			showPanel(relationPanel);
		} else if (newMainFlag2 || newSubFlag || editSubFlag) {
			resourcePanel.setJDialog(this);
			resourcePanel.setSubDataEditFlag(editSubFlag);
			// Every add replaces selectedData with a new resource. Only edit sub keeps the
			// resource chosen before.
			if (!editSubFlag) {
				selectedData = new MiriamSubDefinition();
			}
			if (newMainFlag2) {
				// The first form shows Next Record and OK; the second shows the single Add or
				// Update button.
				resourcePanel.setButtonVisable(true, true, false);
				setTitle("New MIRIAM Annotation");
			} else {
				resourcePanel.setButtonVisable(false, false, true);
				setTitle(editSubFlag ? "Edit Resource" : "Add Resource");
			}
			resourcePanel.setDialogData();
			showPanel(resourcePanel);
		}
	}

	private void showPanel(JPanel panel) {
		Container c = getContentPane();
		// The content is swapped and packed only when another panel is shown, so refreshing the
		// same step keeps the dialog's size.
		if (c.getComponentCount() != 1 || c.getComponent(0) != panel) {
			c.removeAll();
			c.add(panel);
			pack();
		}
		// Repaints so the refilled fields show even when the panel was not swapped.
		panel.repaint();
	}
}
