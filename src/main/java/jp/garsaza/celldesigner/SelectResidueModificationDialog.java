package jp.garsaza.celldesigner;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.garsaza.celldesigner.sbmlExtension.Modification;

/**
 * Asked when the macro "Add/Edit Residue Modification" is picked: the modification state that a
 * click on a protein's residue (or on its edge, for a new residue) then sets.
 */
public class SelectResidueModificationDialog extends OkCancelDialog {

	/** the states offered, in the order of the species dialog's protein states */
	static final String[] STATES = {
		Modification.STATE_PHOSPHORYLATED, Modification.STATE_ACETYLATED,
		Modification.STATE_UBIQUITINATED, Modification.STATE_METHYLATED,
		Modification.STATE_HYDROXYLATED, Modification.STATE_GLYCOSYLATED,
		Modification.STATE_MYRISTOYLATED, Modification.STATE_PALMYTOYLATED,
		Modification.STATE_PRENYLATED, Modification.STATE_PROTONATED,
		Modification.STATE_SULFATED, Modification.STATE_DONT_CARE,
		Modification.STATE_UNKNOWN, Modification.STATE_EMPTY };

	/**
	 * The single dialog, created on first request and reused after that.
	 */
	private static SelectResidueModificationDialog instance = null;

	/**
	 * The items are the STATES strings, in order, and the first is selected at the start. Because
	 * the dialog is reused, the last choice stays selected the next time it is shown.
	 */
	private JComboBox stateCombo = new JComboBox(STATES);

	private SelectResidueModificationDialog(Frame owner) {
		super(owner, "Add/Edit Residue Modification", true);

		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(new JLabel("Modification"));
		center.add(stateCombo);
		layOut(center);
	}

	/**
	 * One dialog per application, owned by the first frame asked for.
	 */
	public static SelectResidueModificationDialog getInstance(Frame owner) {
		// The owner is used only on the first call; owners passed later are ignored.
		if (instance == null) {
			instance = new SelectResidueModificationDialog(owner);
		}
		return instance;
	}

	/** the chosen state, one of Modification's STATE_ values */
	public String getSelectedModification() {
		// Every item is one of the STATES strings, so this cast cannot fail on them.
		return (String) stateCombo.getSelectedItem();
	}
}
