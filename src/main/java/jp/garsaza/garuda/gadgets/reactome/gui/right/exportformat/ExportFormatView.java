/*
 * Lets the user pick one export format from a set of mutually exclusive radio buttons and reports
 * the pick to its controller as a plain string. The string is read from the button states each
 * time, not from the event. It is sent once during construction and then after every user change
 * while the panel is enabled. The panel starts disabled and stays so until setEnabled(true) is
 * called, which its controller does on lifecycle events.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat;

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

public class ExportFormatView extends JPanel {
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

    private JLabel title = new JLabel("Choose your preferred export format");

    private JRadioButton excelButton;
    private JRadioButton sbmlButton;
    private JRadioButton sbmlCellDesignerButton;
    private JRadioButton tsvButton;
    private JRadioButton csvButton;

    /**
     * Mirrors the last value passed to setEnabled; the button listener checks it to drop clicks
     * while the panel is disabled.
     */
    private boolean enabled = false;

    private ExportFormatController controller;

    public ExportFormatView(ExportFormatController exportFormatController) {
        this.controller = exportFormatController;
        this.controller.setView(this);
        init();
    }

    private void init() {
        // Zero rows with one column stacks the title and buttons vertically, adding rows as
        // needed.
        this.setLayout(new GridLayout(0, 1));
        this.setBorder(new LineBorder(Color.DARK_GRAY, 1));
        this.setBackground(Parameters.BACKGROUND_COLOR);

        ExportFormatComboBoxActionListener exportFormatComboBoxActionListener = new ExportFormatComboBoxActionListener();

        // The group keeps at most one button selected, so selecting one clears the others.
        ButtonGroup buttonGroup = new ButtonGroup();

        ////////////////////////////////////////////////
        //  Excel radio button
        ////////////////////////////////////////////////
        excelButton = new JRadioButton("Excel");
        excelButton.setBackground(Parameters.BACKGROUND_COLOR);
        excelButton.setActionCommand("Excel");
        // Excel starts selected, so the report sent at the end of init is Excel.
        excelButton.setSelected(true);
        excelButton.addActionListener(exportFormatComboBoxActionListener);
        buttonGroup.add(excelButton);

        ////////////////////////////////////////////////
        //  TSV radio button
        ////////////////////////////////////////////////
        tsvButton = new JRadioButton("TSV");
        tsvButton.setBackground(Parameters.BACKGROUND_COLOR);
        tsvButton.setActionCommand("TSV");
        tsvButton.addActionListener(exportFormatComboBoxActionListener);
        buttonGroup.add(tsvButton);

        ////////////////////////////////////////////////
        //  CSV radio button
        ////////////////////////////////////////////////
        csvButton = new JRadioButton("CSV");
        csvButton.setBackground(Parameters.BACKGROUND_COLOR);
        csvButton.setActionCommand("CSV");
        csvButton.addActionListener(exportFormatComboBoxActionListener);
        buttonGroup.add(csvButton);

        ////////////////////////////////////////////////
        //  SBML radio button
        ////////////////////////////////////////////////
        sbmlButton = new JRadioButton("SBML");
        sbmlButton.setBackground(Parameters.BACKGROUND_COLOR);
        sbmlButton.setActionCommand("SBML");
        // The SBML button starts disabled and setEnabled never touches it, so it stays unusable
        // whatever state the panel is in; the same holds for the CellDesigner button below.
        sbmlButton.setEnabled(false);
        sbmlButton.addActionListener(exportFormatComboBoxActionListener);
        buttonGroup.add(sbmlButton);

        ////////////////////////////////////////////////
        //  SBML (CellDesigner) radio button
        ////////////////////////////////////////////////
        sbmlCellDesignerButton = new JRadioButton("SBML (CellDesigner)");
        sbmlCellDesignerButton.setBackground(Parameters.BACKGROUND_COLOR);
        sbmlCellDesignerButton.setActionCommand("SBML (CellDesigner)");
        sbmlCellDesignerButton.setEnabled(false);
        sbmlCellDesignerButton.addActionListener(exportFormatComboBoxActionListener);
        buttonGroup.add(sbmlCellDesignerButton);

        this.add(title);
        this.add(excelButton);
        this.add(tsvButton);
        this.add(csvButton);
        this.add(sbmlButton);
        this.add(sbmlCellDesignerButton);

        // Reports the default choice at once. The controller field was assigned before init, so it
        // is already usable here, and the enabled flag is not checked on this path.
        sendSelectedExportFormat();
        
        setEnabled(false);
    }

    /** The user changed the selected export format. */
    private class ExportFormatComboBoxActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!enabled) { return; }

            sendSelectedExportFormat();
        }
    }

    /**
     * Checks every button in turn and keeps the last match; since the group allows one selection,
     * this yields that button's label. For example, clicking CSV clears Excel and reports CSV. If
     * no button is selected, null is passed on.
     */
    public void sendSelectedExportFormat() {
        String selectedExportFormat = null;

        if (excelButton.isSelected()) {
            selectedExportFormat = "Excel";
        }
        if (sbmlCellDesignerButton.isSelected()) {
            selectedExportFormat = "SBML (CellDesigner)";
        }
        if (sbmlButton.isSelected()) {
            selectedExportFormat = "SBML";
        }
        if (tsvButton.isSelected()) {
            selectedExportFormat = "TSV";
        }
        if (csvButton.isSelected()) {
            selectedExportFormat = "CSV";
        }

        controller.reportSelectedExportFormat(selectedExportFormat);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        title.setEnabled(enabled);
        excelButton.setEnabled(enabled);
        tsvButton.setEnabled(enabled);
        csvButton.setEnabled(enabled);
    }

}
