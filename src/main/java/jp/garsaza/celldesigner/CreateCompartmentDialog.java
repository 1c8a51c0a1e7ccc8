package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asked when a compartment is drawn and name input is on: the compartment's name (the new id is
 * proposed) and, optionally, its initial size (volume in SBML Level 1).
 */
public class CreateCompartmentDialog extends JDialog {
	private JTextField nameField = new JTextField(16);
	private JCheckBox sizeCheck;
	private JTextField sizeField = new JTextField("1.0", 16);

	private String compartmentName = null;
	private double compartmentSize = 1.0;
	private boolean hasInitSize = false;

	public CreateCompartmentDialog(Frame owner, SBModel sbmodel, String defaultId) {
		super(owner, "Name of the compartment", true);
		setResizable(false);

		sizeCheck = new JCheckBox(sbmodel.getModel().getLevel() == 1 ? "Volume" : "Size");
		nameField.setText(defaultId);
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

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Keeps the dialog open on an empty name or a size that is not a number.
	 */
	private void ok() {
		String name = nameField.getText();
		if (name.trim().equals("")) {
			JOptionPane.showMessageDialog(this, "A compartment needs its name.", "No name",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		double size = compartmentSize;
		if (sizeCheck.isSelected()) {
			try {
				size = Double.parseDouble(sizeField.getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "The size must be a number.",
						"Bad size", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		compartmentName = name;
		hasInitSize = sizeCheck.isSelected();
		compartmentSize = size;
		setVisible(false);
	}

	private void cancel() {
		compartmentName = null;
		hasInitSize = false;
		setVisible(false);
	}

	/** the name entered, or null when the dialog was cancelled */
	public String getCompartmentName() {
		return compartmentName;
	}

	public double getCompartmentSize() {
		return compartmentSize;
	}

	/** whether a size was entered */
	public boolean IsCompartmentHasInitSize() {
		return hasInitSize;
	}
}
