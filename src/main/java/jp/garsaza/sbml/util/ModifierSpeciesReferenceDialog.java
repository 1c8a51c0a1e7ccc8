package jp.garsaza.sbml.util;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.SBase;

/**
 * Dialog for ModifierSpeciesReference object.
 */
public class ModifierSpeciesReferenceDialog extends SBaseDialog {
	/**
	 * Editor for the species reference of a ModifierSpeciesReference.
	 */
	private JTextField speciesTextField;

	public ModifierSpeciesReferenceDialog() {
		super();
	}

	public ModifierSpeciesReferenceDialog(java.awt.Dialog owner) {
		super(owner);
	}

	public ModifierSpeciesReferenceDialog(java.awt.Frame owner) {
		super(owner);
	}

	protected JPanel createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		JLabel speciesLabel = new JLabel("species");
		speciesLabel.setBounds(new Rectangle(10, 10, 120, 20));
		mainPanel.add(speciesLabel, null);

		speciesTextField = new JTextField();
		// The text field starts at x=70 although the label is 120 wide, so the label's right part
		// lies under the field.
		speciesTextField.setBounds(new Rectangle(70, 10, 300, 20));
		speciesTextField.setEditable(true);
		speciesTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(speciesTextField, null);

		LABEL_WIDTH = 50;		// width for "OK" and "Cancel"
		TEXT_WIDTH = 300;

		// Ask LayoutManager to determine the actual coodinates of labels and textfields.
		setLayoutConstants();

		// Set up and add "OK" and "Cancel" buttons.		
		BUTTON_POSITION_Y = 10 + 2*BASELINE_SKIP;
		setDefaultButtonsLayout();

		addDefaultButtonsToPanel();

		return mainPanel;
	}

	protected SBase createInitialObject() {
		return new ModifierSpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
	}

	/** Initializes the dialog contents. */
	protected void setDialogFromObject(SBase object) {
		if (object == null) return;

		ModifierSpeciesReference obj = (ModifierSpeciesReference)object;

		String str = obj.getSpecies();
		speciesTextField.setText(str);
		speciesTextField.setCaretPosition(str.length());
	}

	/** Reflect changes of dialog contents to the object. */
	protected void setObjectFromDialog(SBase object) throws Exception {
		if (object == null) return;

		ModifierSpeciesReference obj = (ModifierSpeciesReference)object;

		String str = speciesTextField.getText();
		try {
			// A malformed species id is rejected before it is set, leaving the object's species
			// unchanged.
			SId.check(str);
			obj.setSpecies(str);
		} catch (SIdFormatException ex) {
			throw new Exception("malformed species string");
		}
	}

	/** Sets all components of the dialog enabled or disabled. */
	protected void setComponentsEnabled(boolean isEnabled) {
		// The species field is always read-only here whatever isEnabled says; only OK and Cancel
		// follow the flag.
		speciesTextField.setEnabled(false);
		okButton.setEnabled(isEnabled);
		cancelButton.setEnabled(isEnabled);
	}

	/** Release all resources held by the object */
	protected void releaseAllMembers() {
	}

	/** Tests whether the dialog has a child list dialog. */
	protected boolean hasChildListDialog() { return false; }

	protected void setChildDialogMode(int mode) { }

	protected void updateChildDialog() { }
}
