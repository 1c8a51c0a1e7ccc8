package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Preference > Set Icon Size: small (16) or large (24) toolbar icons. OK stores the choice in
 * Preference.iconSize; the main window then redraws its toolbars.
 */
public class SetIconSizeDialog extends JDialog {
	private static SetIconSizeDialog instance = null;

	private JRadioButton smallButton = new JRadioButton("Small (" + Preference.ICON_SMALL_SIZE + " pixels)");
	private JRadioButton largeButton = new JRadioButton("Large (" + Preference.ICON_LARGE_SIZE + " pixels)");

	private SetIconSizeDialog(Frame owner) {
		super(owner, "Set Icon Size", true);
		setResizable(false);

		ButtonGroup group = new ButtonGroup();
		group.add(smallButton);
		group.add(largeButton);
		JPanel center = new JPanel(new GridLayout(2, 1));
		center.setBorder(BorderFactory.createTitledBorder("Toolbar icons"));
		center.add(smallButton);
		center.add(largeButton);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Preference.iconSize = largeButton.isSelected() ? Preference.ICON_LARGE_SIZE : Preference.ICON_SMALL_SIZE;
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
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

	public static SetIconSizeDialog getInstance(Frame owner) {
		if (instance == null) {
			instance = new SetIconSizeDialog(owner);
		}
		return instance;
	}

	/**
	 * Each showing starts from the current preference.
	 */
	public void setVisible(boolean b) {
		if (b) {
			if (Preference.iconSize == Preference.ICON_LARGE_SIZE) {
				largeButton.setSelected(true);
			} else {
				smallButton.setSelected(true);
			}
		}
		super.setVisible(b);
	}
}
