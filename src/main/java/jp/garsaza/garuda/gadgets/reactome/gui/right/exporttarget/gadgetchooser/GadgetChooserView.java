/*
 * Builds a panel with a combo box of gadget names and an export button that hands the chosen name
 * to the controller. At construction it asks, through the controller, for the current export
 * format. Each format that arrives is mapped to a file type and extension and sent back out as a
 * request for gadgets able to load it, and the resulting name list refills the combo box. Until a
 * non-empty list has arrived, pressing export only reports a warning.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

import org.apache.log4j.Logger;

/**
 * A little helper that provides a list of tools that can handle the given data
 * and lets you export it their Garuda gadgetty
 */
public class GadgetChooserView extends JPanel {

	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private JButton exportButton;
	private ActionListener comboBoxActionListener;
	private JComboBox gadgetNameComboBox;
	private GadgetChooserController controller;
	private boolean enabled = false;
	/**
	 * Becomes true on the first non-empty gadget list and is never reset here.
	 */
	private boolean gadgetNameSet = false;

	public GadgetChooserView(final GadgetChooserController gadgetChooserController) {
		this.controller = gadgetChooserController;
		// Registered before init, since init already calls the controller.
		gadgetChooserController.setView(GadgetChooserView.this);
		this.init();
	}

	private void init() {
		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		gadgetNameComboBox = new JComboBox();
		gadgetNameComboBox.setPreferredSize(new Dimension(150, 20));
		gadgetNameComboBox.setToolTipText("Software List");
		// Blank placeholder entry shown until a gadget list replaces it.
		gadgetNameComboBox.addItem("                     ");
		
		this.add(gadgetNameComboBox);
		exportButton = new JButton("Export to Garuda gadget");
		exportButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only react if component is enabled.
				if (!enabled)
					return;

				if (!gadgetNameSet) {
					controller.reportWarning("No gadgets available to export to, sorry!");
					return;
				}

				String gadgetName = (String)gadgetNameComboBox.getSelectedItem();
				controller.newGadgetSelected(gadgetName);
			}
		});

		this.add(exportButton);

		// this asks the Garuda Gadget sender what is the currently selected
		// exportFormat is.
		// This is needed to find out which Garuda Gadgets can work with such a file
		controller.requestSelectedExportFormat();

		this.setEnabled(false);
	}

	public void setGadgetNameList(List<String> gadgetNameList) {
		// A null or empty list returns early, leaving the previous entries and gadgetNameSet
		// unchanged.
		if (gadgetNameList == null || gadgetNameList.size() == 0)
			return;
		gadgetNameComboBox.removeActionListener(comboBoxActionListener);
		gadgetNameComboBox.removeAllItems();

		for (String gadgetName : gadgetNameList) {
			gadgetNameComboBox.addItem(gadgetName);
		}
		gadgetNameComboBox.showPopup();
		gadgetNameComboBox.addActionListener(comboBoxActionListener);
		gadgetNameSet = true;
	}

	/**
	 * Any label other than the three handled, such as Excel, sends no request and disables the
	 * panel instead.
	 */
	public void setExportFormat(String exportFormat) {
		String fileType = "";
		String fileExtension = "";

		// Matching is exact on the format label: SBML and SBML (CellDesigner) both give sbml/xml,
		// CSV gives ensemble/csv, and TSV gives txt/txt.
		if (exportFormat.equals("SBML") || exportFormat.equals("SBML (CellDesigner)")) {
			fileType = "sbml";
			fileExtension = "xml";
			controller.sendRequestForLoadableGadgets(fileType, fileExtension);
		} else if (exportFormat.equals("CSV")) {
			fileType = "ensemble";
			fileExtension = "csv";
			controller.sendRequestForLoadableGadgets(fileType, fileExtension);
		} else if (exportFormat.equals("TSV")) {
			fileType = "txt";
			fileExtension = "txt";
			controller.sendRequestForLoadableGadgets(fileType, fileExtension);
		} else {
			// Disable button for other export formats.
			this.setEnabled(false);
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		gadgetNameComboBox.setEnabled(enabled);
		exportButton.setEnabled(enabled);
	}

}
