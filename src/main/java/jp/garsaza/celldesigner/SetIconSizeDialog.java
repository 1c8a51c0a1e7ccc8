/*
 * Single modal dialog for choosing the toolbar icon size. getInstance builds it once,
 * setVisible(true) reloads the radio buttons from Preference.iconSize, and apply writes the chosen
 * size back.
 */
package jp.garsaza.celldesigner;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Preference > Set Icon Size: small (16) or large (24) toolbar icons. OK stores the choice in
 * Preference.iconSize; the main window then redraws its toolbars.
 */
public class SetIconSizeDialog extends OkCancelDialog {
	private static SetIconSizeDialog instance = null;

	private JRadioButton smallButton = new JRadioButton("Small (" + Preference.ICON_SMALL_SIZE + " pixels)");
	private JRadioButton largeButton = new JRadioButton("Large (" + Preference.ICON_LARGE_SIZE + " pixels)");

	private SetIconSizeDialog(Frame owner) {
		super(owner, "Set Icon Size", true);

		// The group makes the two buttons exclusive, so apply only has to test largeButton.
		ButtonGroup group = new ButtonGroup();
		group.add(smallButton);
		group.add(largeButton);
		JPanel center = new JPanel(new GridLayout(2, 1));
		center.setBorder(BorderFactory.createTitledBorder("Toolbar icons"));
		center.add(smallButton);
		center.add(largeButton);
		layOut(center);
	}

	protected boolean apply() {
		// Any state other than Large stores the small size, including the case where neither
		// button is selected; the method always returns true.
		Preference.iconSize = largeButton.isSelected() ? Preference.ICON_LARGE_SIZE : Preference.ICON_SMALL_SIZE;
		return true;
	}

	/**
	 * The owner is used only on the first call; later calls return the same dialog whatever frame
	 * they pass.
	 */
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
			// Any stored size other than the large one shows as Small; hiding the dialog leaves
			// the selection as it was.
			if (Preference.iconSize == Preference.ICON_LARGE_SIZE) {
				largeButton.setSelected(true);
			} else {
				smallButton.setSelected(true);
			}
		}
		super.setVisible(b);
	}
}
