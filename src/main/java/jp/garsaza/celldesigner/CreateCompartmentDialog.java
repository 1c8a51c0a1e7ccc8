package jp.garsaza.celldesigner;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asked when a compartment is drawn and name input is on: the compartment's name (the new id is
 * proposed) and, optionally, its initial size (volume in SBML Level 1).
 */
public class CreateCompartmentDialog extends OkCancelDialog {
	private JTextField nameField = new JTextField(16);
	private JCheckBox sizeCheck;
	private JTextField sizeField = new JTextField("1.0", 16);

	/**
	 * Stays 1.0 unless a valid size is entered with the box ticked.
	 */
	private double compartmentSize = 1.0;

	public CreateCompartmentDialog(Frame owner, SBModel sbmodel, String defaultId) {
		super(owner, "Name of the compartment", true);

		// SBML Level 1 calls the compartment's size its volume.
		sizeCheck = new JCheckBox(sbmodel.getModel().getLevel() == 1 ? "Volume" : "Size");
		nameField.setText(defaultId);
		// The size can be typed only after the box is ticked.
		sizeField.setEnabled(false);
		sizeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sizeField.setEnabled(sizeCheck.isSelected());
			}
		});

		JPanel center = new JPanel(new GridLayout(2, 2, 6, 6));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(new JLabel("Name"));
		center.add(nameField);
		center.add(sizeCheck);
		center.add(sizeField);
		layOut(center);
	}

	/**
	 * Keeps the dialog open on an empty name or a size that is not a number.
	 */
	protected boolean apply() {
		// A name of only spaces counts as empty.
		if (nameField.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, "A compartment needs its name.", "No name",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (sizeCheck.isSelected()) {
			try {
				// Surrounding spaces are allowed; any text Double.parseDouble accepts is taken.
				compartmentSize = Double.parseDouble(sizeField.getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "The size must be a number.",
						"Bad size", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/** the name entered, or null when the dialog was cancelled */
	public String getCompartmentName() {
		// The name is returned as typed, spaces included.
		return isOK() ? nameField.getText() : null;
	}

	public double getCompartmentSize() {
		return compartmentSize;
	}

	/** whether a size was entered */
	public boolean IsCompartmentHasInitSize() {
		// False after cancel, even if the box was ticked.
		return isOK() && sizeCheck.isSelected();
	}
}
