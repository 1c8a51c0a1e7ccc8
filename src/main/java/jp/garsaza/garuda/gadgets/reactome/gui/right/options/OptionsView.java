/*
 * Shows two mutually exclusive radio buttons: export only reactions containing the user's
 * identifiers, or export all selected reactions. The choice is reported to the controller as the
 * button's label text. This happens once during init for the default, again on each button action,
 * and whenever the controller asks for it.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.options;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;

import org.apache.log4j.Logger;

/**
 * Lets you choose some basic options for the export to various formats.
 */
public class OptionsView extends JPanel {

	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private JLabel title = new JLabel("Options");
	private JRadioButton identifiersInReactionsButton;
	private JRadioButton allReactionsButton;

	private OptionsController controller;

	public OptionsView(final OptionsController exportFormatController) {
		this.controller = exportFormatController;

		// Set before init because init already reports the default choice through the controller.
		exportFormatController.setView(this);
		this.init();
	}

	private void init() {
		setLayout(new GridLayout(0, 1));
		setBorder(new LineBorder(Color.DARK_GRAY, 1));
		setBackground(Parameters.BACKGROUND_COLOR);

		identifiersInReactionsButton = new JRadioButton("Only export reactions containing your IDs");
		identifiersInReactionsButton.setBackground(Parameters.BACKGROUND_COLOR);
		// Default choice, so one button is selected from the start and the first report is not
		// null.
		identifiersInReactionsButton.setSelected(true);

		allReactionsButton = new JRadioButton("Export all selected reactions");
		allReactionsButton.setBackground(Parameters.BACKGROUND_COLOR);

		// Grouping keeps at most one of the two buttons selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(identifiersInReactionsButton);
		buttonGroup.add(allReactionsButton);

		ActionListener exportFormatComboBoxActionListener = new ExportReactionsComboBoxActionListener();
		identifiersInReactionsButton.addActionListener(exportFormatComboBoxActionListener);
		allReactionsButton.addActionListener(exportFormatComboBoxActionListener);

		add(title);
		add(identifiersInReactionsButton);
		add(allReactionsButton);

		// Sends the default before the panel is disabled, so listeners know the choice even if the
		// user never touches it.
		this.sendSelectedExportReactions();

		this.setEnabled(false);

	}

	private class ExportReactionsComboBoxActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			sendSelectedExportReactions();
		}
	}

	public void sendSelectedExportReactions() {
		// Stays null only if neither button is selected.
		String selectedExportFormat = null;
		if (identifiersInReactionsButton.isSelected()) {
			selectedExportFormat = "Only export reactions containing your IDs";
		} else if (allReactionsButton.isSelected()) {
			selectedExportFormat = "Export all selected reactions";
		}
		controller.reportSelectedExportReactions(selectedExportFormat);
	}
	

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		title.setEnabled(enabled);
		identifiersInReactionsButton.setEnabled(enabled);
		allReactionsButton.setEnabled(enabled);
	}
}
