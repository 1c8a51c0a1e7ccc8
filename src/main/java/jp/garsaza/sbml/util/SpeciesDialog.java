/*
 * Builds an absolutely positioned form for a libSBML Species and moves values between the form and
 * the species object through the protected methods below. createDialogPanel lays the rows out from
 * top to bottom, one BASELINE_SKIP apart. It wires the text fields to docListener, the radio
 * buttons to radioListener and the combos to someFieldIsEdited, so every edit is reported.
 * setDialogFromObject refills each combo from the current model before it selects the species'
 * values. setObjectFromDialog validates every input before it writes any of them, so a thrown
 * Exception leaves the species as it was.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Dialog to set the properties of a species.
 * 	SpeciesDialog contains the following properties.
 * 		"speciesType"
 * 		"compartment"
 * 		"initialQuantity" (an initial amount or an initial concentration)
 * 		"substanceUnits"
 * 		"hasOnlySubstanceUnits"
 * 		"boundaryCondition"
 * 		"constant"
 * 		"charge"
 *
 * The id, name and compartment of a species drawn in the diagram are changed elsewhere (Replace
 * Species ID, the diagram), so they can be typed only for a new species.
 */
public class SpeciesDialog extends SBaseDialog {
	private JTextField			idTextField;
	private JTextField			nameTextField;
	private JComboBox			speciesTypeCombo;
	private JComboBox			compartmentCombo;
	/**
	 * amountRadio and concentrationRadio share one ButtonGroup; the selected one decides whether
	 * the initial quantity field is stored as an initial amount or as an initial concentration.
	 */
	private JRadioButton		amountRadio;
	private JRadioButton		concentrationRadio;
	private JTextField			initialQuantityTextField;
	private JComboBox			substanceUnitsCombo;
	/**
	 * Each boolean attribute has a true button and a false button in a ButtonGroup of its own;
	 * only the true button is read when saving.
	 */
	private JRadioButton		hasOnlySubstanceUnitsRadio;
	private JRadioButton		hasOnlySubstanceUnitsFalseRadio;
	private JRadioButton		boundaryConditionRadio;
	private JRadioButton		boundaryConditionFalseRadio;
	private JRadioButton		constantRadio;
	private JRadioButton		constantFalseRadio;
	private JTextField			chargeTextField;

	public SpeciesDialog(Dialog owner) {
		super(owner);
	}

	public SpeciesDialog(Frame owner) {
		super(owner);
	}

	/**
	 * create Dialog panel.
	 */
	protected JPanel createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(null);
		// LABEL_WIDTH is the preferred width of the longest label text, so every label fits its
		// column; both widths are assigned before setLayoutConstants runs.
		JLabel widestLabel = new JLabel("hasOnlySubstanceUnits");
		LABEL_WIDTH = (int) widestLabel.getPreferredSize().getWidth();
		TEXT_WIDTH = 200;
		setLayoutConstants();

		int yline = VERTICAL_MARGIN;

		idTextField = addTextField("id", yline);
		yline += BASELINE_SKIP;
		nameTextField = addTextField("name", yline);
		yline += BASELINE_SKIP;
		speciesTypeCombo = addCombo("speciesType", yline);
		yline += BASELINE_SKIP;
		compartmentCombo = addCombo("compartment", yline);
		yline += BASELINE_SKIP;

		// initial quantity: an amount or a concentration
		addLabel("quantity type", yline);
		amountRadio = new JRadioButton("amount");
		concentrationRadio = new JRadioButton("concentration");
		// With TEXT_WIDTH 200, half is 100, so amount spans TEXT_POSITION_X to +100 and
		// concentration gets the other 100; writing TEXT_WIDTH - half keeps the pair exactly
		// TEXT_WIDTH wide even when the width is odd.
		int half = TEXT_WIDTH / 2;
		amountRadio.setBounds(new Rectangle(TEXT_POSITION_X, yline, half, LINE_HEIGHT));
		concentrationRadio.setBounds(new Rectangle(TEXT_POSITION_X + half, yline, TEXT_WIDTH - half, LINE_HEIGHT));
		amountRadio.addActionListener(radioListener);
		concentrationRadio.addActionListener(radioListener);
		mainPanel.add(amountRadio, null);
		mainPanel.add(concentrationRadio, null);
		ButtonGroup quantityGroup = new ButtonGroup();
		quantityGroup.add(amountRadio);
		quantityGroup.add(concentrationRadio);
		yline += BASELINE_SKIP;
		initialQuantityTextField = addTextField("initialQuantity", yline);
		yline += BASELINE_SKIP;

		substanceUnitsCombo = addCombo("substanceUnits", yline);
		yline += BASELINE_SKIP;

		JRadioButton[] pair = addTrueFalse("hasOnlySubstanceUnits", yline);
		hasOnlySubstanceUnitsRadio = pair[0];
		hasOnlySubstanceUnitsFalseRadio = pair[1];
		yline += BASELINE_SKIP;
		pair = addTrueFalse("boundaryCondition", yline);
		boundaryConditionRadio = pair[0];
		boundaryConditionFalseRadio = pair[1];
		yline += BASELINE_SKIP;
		pair = addTrueFalse("constant", yline);
		constantRadio = pair[0];
		constantFalseRadio = pair[1];
		yline += BASELINE_SKIP;

		chargeTextField = addTextField("charge", yline);
		yline += BASELINE_SKIP;

		// The default buttons go just below the last row, and BUTTON_POSITION_Y is set before
		// setDefaultButtonsLayout is called.
		BUTTON_POSITION_Y = yline;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		return mainPanel;
	}

	private void addLabel(String text, int yline) {
		JLabel label = new JLabel(text);
		label.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(label, null);
	}

	private JTextField addTextField(String label, int yline) {
		addLabel(label, yline);
		JTextField field = new JTextField();
		field.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		// The listener sits on the document, so it hears each keystroke and also the setText calls
		// made while the dialog is filled.
		field.getDocument().addDocumentListener(docListener);
		mainPanel.add(field, null);
		return field;
	}

	private JComboBox addCombo(String label, int yline) {
		addLabel(label, yline);
		JComboBox combo = new JComboBox();
		combo.setEditable(false);
		combo.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events count: a change of selection also fires DESELECTED for the
				// old item, which would otherwise report the edit twice.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					someFieldIsEdited();
				}
			}
		});
		mainPanel.add(combo, null);
		return combo;
	}

	private JRadioButton[] addTrueFalse(String label, int yline) {
		addLabel(label, yline);
		JRadioButton trueRadio = new JRadioButton("true");
		JRadioButton falseRadio = new JRadioButton("false");
		trueRadio.setBounds(new Rectangle(TEXT_POSITION_X, yline, BUTTON_WIDTH, LINE_HEIGHT));
		// The false button sits one BUTTON_WIDTH plus BUTTON_MARGIN to the right of the true
		// button on the same line.
		falseRadio.setBounds(new Rectangle(TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN, yline, BUTTON_WIDTH, LINE_HEIGHT));
		trueRadio.addActionListener(radioListener);
		falseRadio.addActionListener(radioListener);
		mainPanel.add(trueRadio, null);
		mainPanel.add(falseRadio, null);
		ButtonGroup group = new ButtonGroup();
		group.add(trueRadio);
		group.add(falseRadio);
		return new JRadioButton[] {trueRadio, falseRadio};
	}

	/**
	 * return an initial object for dialog fields, of the level and version of the current model.
	 */
	protected SBase createInitialObject() {
		return new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
	}

	/**
	 * display values from SBase object in dialog fields.
	 */
	protected void setDialogFromObject(SBase sbase) {
		if (sbase == null) {
			return;
		}
		Species species = (Species) sbase;
		Model model = LibSBMLUtil.currentModel();

		setText(idTextField, species.getId());
		setText(nameTextField, species.getName());

		// speciesType is optional: the blank entry stands for none
		speciesTypeCombo.removeAllItems();
		speciesTypeCombo.addItem("");
		if (model != null) {
			for (int i = 0; i < model.getNumSpeciesTypes(); i++) {
				speciesTypeCombo.addItem(model.getSpeciesType(i).getId());
			}
		}
		selectItem(speciesTypeCombo, species.getSpeciesType());

		// Compartment has no blank entry; an id the model lacks is appended by selectItem so the
		// stored value is still shown.
		compartmentCombo.removeAllItems();
		if (model != null) {
			for (int i = 0; i < model.getNumCompartments(); i++) {
				compartmentCombo.addItem(model.getCompartment(i).getId());
			}
		}
		selectItem(compartmentCombo, species.getCompartment());

		// Concentration is chosen only when the species has a concentration and no amount; with
		// both set or neither set, amount is selected and the field shows the amount. Example:
		// amount unset and concentration 2.5 give concentration selected and the text "2.5".
		boolean concentration = !species.isSetInitialAmount() && species.isSetInitialConcentration();
		concentrationRadio.setSelected(concentration);
		amountRadio.setSelected(!concentration);
		String quantity = "";
		if (species.isSetInitialAmount()) {
			quantity = Double.toString(species.getInitialAmount());
		} else if (species.isSetInitialConcentration()) {
			quantity = Double.toString(species.getInitialConcentration());
		}
		setText(initialQuantityTextField, quantity);

		// substance units: none, the built-in ones, then the unit definitions of a substance
		substanceUnitsCombo.removeAllItems();
		substanceUnitsCombo.addItem("");
		for (int i = 0; i < LibSBMLUtil.strListofSubstanceUnits.length; i++) {
			substanceUnitsCombo.addItem(LibSBMLUtil.strListofSubstanceUnits[i]);
		}
		List ids = getListOfIdForUnitDefinitions();
		for (int i = 0; i < ids.size(); i++) {
			if (!contains(substanceUnitsCombo, (String) ids.get(i))) {
				substanceUnitsCombo.addItem(ids.get(i));
			}
		}
		selectItem(substanceUnitsCombo, species.getSubstanceUnits());

		hasOnlySubstanceUnitsRadio.setSelected(species.getHasOnlySubstanceUnits());
		hasOnlySubstanceUnitsFalseRadio.setSelected(!species.getHasOnlySubstanceUnits());
		boundaryConditionRadio.setSelected(species.getBoundaryCondition());
		boundaryConditionFalseRadio.setSelected(!species.getBoundaryCondition());
		constantRadio.setSelected(species.getConstant());
		constantFalseRadio.setSelected(!species.getConstant());

		// An unset charge shows as an empty field, which setObjectFromDialog turns back into
		// unsetCharge.
		setText(chargeTextField, species.isSetCharge() ? Integer.toString(species.getCharge()) : "");
	}

	private static void setText(JTextField field, String text) {
		field.setText(text);
		// Puts the caret at the end of the new text; text must not be null.
		field.setCaretPosition(text.length());
	}

	private static boolean contains(JComboBox combo, String item) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			// item is the receiver of equals, so it must not be null; selectItem replaces null
			// before it calls this.
			if (item.equals(combo.getItemAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** selects the item, adding it first if the combo lacks it (a value the model does not define) */
	private static void selectItem(JComboBox combo, String item) {
		// Null is treated as the blank value, which is added to the combo when missing.
		if (item == null) {
			item = "";
		}
		if (!contains(combo, item)) {
			combo.addItem(item);
		}
		combo.setSelectedItem(item);
	}

	/**
	 * Puts the values edited in a table row (the initial quantity, the substance units, the
	 * charge) into the fields; an empty value leaves its field as it is.
	 */
	public void setDialogByArg(String initialQuantity, String substanceUnits, String charge) {
		// A null or empty argument leaves its field as it is, so the caller can pass only the
		// values a row changed.
		if (initialQuantity != null && initialQuantity.length() > 0) {
			setText(initialQuantityTextField, initialQuantity);
		}
		if (substanceUnits != null && substanceUnits.length() > 0) {
			selectItem(substanceUnitsCombo, substanceUnits);
		}
		if (charge != null && charge.length() > 0) {
			setText(chargeTextField, charge);
		}
	}

	/**
	 * transfer values from dialog fields to SBase.
	 */
	protected void setObjectFromDialog(SBase sbase) throws Exception {
		if (sbase == null) {
			return;
		}
		Species species = (Species) sbase;

		String id = idTextField.getText();
		// Every check below runs before the first setter; the message of the thrown Exception is
		// the only detail passed back.
		try {
			SId.check(id);
		} catch (SIdFormatException e) {
			throw new Exception("malformed id string");
		}

		String compartment = (String) compartmentCombo.getSelectedItem();
		// A species cannot be saved without a compartment, and that combo has no blank entry of
		// its own.
		if (compartment == null || compartment.length() == 0) {
			throw new Exception("a species needs a compartment");
		}

		// A blank quantity is allowed and later unsets both amount and concentration, in which
		// case value stays 0 unused; "1e-3" parses to 0.001.
		String quantity = initialQuantityTextField.getText().trim();
		double value = 0;
		if (quantity.length() > 0) {
			try {
				value = Double.parseDouble(quantity);
			} catch (NumberFormatException e) {
				throw new Exception("initialQuantity must be a real");
			}
		}

		// A blank charge unsets the charge; anything else must parse as an int, so "1.5" fails.
		String chargeText = chargeTextField.getText().trim();
		int charge = 0;
		if (chargeText.length() > 0) {
			try {
				charge = Integer.parseInt(chargeText);
			} catch (NumberFormatException e) {
				throw new Exception("charge must be an integer");
			}
		}

		String units = (String) substanceUnitsCombo.getSelectedItem();
		// Units are checked against the SId format only when a non-blank entry is chosen.
		if (units != null && units.length() > 0) {
			try {
				SId.check(units);
			} catch (SIdFormatException e) {
				throw new Exception("malformed substanceUnits string");
			}
		}

		species.setId(id);
		species.setName(nameTextField.getText());
		String speciesType = (String) speciesTypeCombo.getSelectedItem();
		if (speciesType == null || speciesType.length() == 0) {
			species.unsetSpeciesType();
		} else {
			species.setSpeciesType(speciesType);
		}
		species.setCompartment(compartment);
		// At most one of amount and concentration stays set, and the radio pair picks which one.
		if (quantity.length() == 0) {
			species.unsetInitialAmount();
			species.unsetInitialConcentration();
		} else if (concentrationRadio.isSelected()) {
			species.unsetInitialAmount();
			species.setInitialConcentration(value);
		} else {
			species.unsetInitialConcentration();
			species.setInitialAmount(value);
		}
		if (units == null || units.length() == 0) {
			species.unsetSubstanceUnits();
		} else {
			species.setSubstanceUnits(units);
		}
		// Only the true buttons are read, so a pair with neither button selected counts as false.
		species.setHasOnlySubstanceUnits(hasOnlySubstanceUnitsRadio.isSelected());
		species.setBoundaryCondition(boundaryConditionRadio.isSelected());
		species.setConstant(constantRadio.isSelected());
		if (chargeText.length() == 0) {
			species.unsetCharge();
		} else {
			species.setCharge(charge);
		}
	}

	/**
	 * set setAttributeAndChildDialog Enable.
	 */
	protected void setComponentsEnabled(boolean isEnabled) {
		// Id, name and compartment can be edited only while isNewObject holds; the other fields
		// follow isEnabled alone.
		idTextField.setEnabled(isEnabled && isNewObject);
		nameTextField.setEnabled(isEnabled && isNewObject);
		compartmentCombo.setEnabled(isEnabled && isNewObject);
		speciesTypeCombo.setEnabled(isEnabled);
		amountRadio.setEnabled(isEnabled);
		concentrationRadio.setEnabled(isEnabled);
		initialQuantityTextField.setEnabled(isEnabled);
		substanceUnitsCombo.setEnabled(isEnabled);
		hasOnlySubstanceUnitsRadio.setEnabled(isEnabled);
		hasOnlySubstanceUnitsFalseRadio.setEnabled(isEnabled);
		boundaryConditionRadio.setEnabled(isEnabled);
		boundaryConditionFalseRadio.setEnabled(isEnabled);
		constantRadio.setEnabled(isEnabled);
		constantFalseRadio.setEnabled(isEnabled);
		chargeTextField.setEnabled(isEnabled);
		okButton.setEnabled(isEnabled);
		cancelButton.setEnabled(isEnabled);
	}

	protected void releaseAllMembers() {
	}

	/**
	 * Species has no child dialog.
	 */
	protected boolean hasChildListDialog() {
		return false;
	}

	protected void setChildDialogMode(int mode) {}

	protected void updateChildDialog() {}

	/** the "true" button of boundaryCondition */
	public JRadioButton getBoundaryConditionRadioButton() {
		return boundaryConditionRadio;
	}

	/** the "true" button of constant */
	public JRadioButton getConstantRadioButton() {
		return constantRadio;
	}

	/**
	 * @return ids of the unit definitions of the current model a species may take as substance
	 *         units: one unit of mole, item, gram or kilogram with exponent 1, or dimensionless
	 */
	public static List getListOfIdForUnitDefinitions() {
		List ids = new ArrayList();
		// Each pair is passed as the first two arguments of getListOfIdForCondition, with true as
		// the third; the ids of these four calls are appended without a duplicate check.
		int[][] kinds = {{22, 1}, {11, 1}, {7, 1}, {15, 1}};
		for (int i = 0; i < kinds.length; i++) {
			ids.addAll(LibSBMLUtil.getListOfIdForCondition(kinds[i][0], kinds[i][1], true));
		}
		// The ids of this last call are appended only if the earlier calls have not already listed
		// them.
		List dimensionless = LibSBMLUtil.getListOfIdForCondition(5, 0, false);
		for (int i = 0; i < dimensionless.size(); i++) {
			if (!ids.contains(dimensionless.get(i))) {
				ids.add(dimensionless.get(i));
			}
		}
		return ids;
	}
}
