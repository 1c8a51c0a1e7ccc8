/*
 * Left panel of the main window: it stacks the input-file chooser bar at the top over the results
 * table, which fills the rest. Both children get the shared background colour from Parameters, and
 * a dark grey line border surrounds the whole panel. Each child view is built from a
 * sub-controller obtained from the left controller.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileView;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTableView;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class LeftView extends JPanel {
	
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);
	
	// sub-views
	private InputFileView inputFileChooserPanel;
	private ResultsTableView reactomeInputDataDisplayPanel;
	
	// controller
	private LeftController controller;

	public LeftView(final LeftController controller) {
		
		// set controller
		this.controller = controller;
		// The view is set on the controller before init creates the child views.
		controller.setView(this);
		
		init();
		
	}

	public ResultsTableView getReactomeInputDataDisplayPanel() {
		return reactomeInputDataDisplayPanel;
	}

	private void init() {
		
		// properties
		this.setLayout(new BorderLayout());
		this.setBackground(Parameters.BACKGROUND_COLOR);
		this.setBorder(new LineBorder(Color.DARK_GRAY, 1));

		// display input file chooser panel
		inputFileChooserPanel = new InputFileView(controller.getInputFileChooserController());
		inputFileChooserPanel.setBackground(Parameters.BACKGROUND_COLOR);
		this.add(inputFileChooserPanel, BorderLayout.NORTH);
		
		// display Reactome input data display panel
		reactomeInputDataDisplayPanel = new ResultsTableView(controller.getResultsTableController());
		reactomeInputDataDisplayPanel.setBackground(Parameters.BACKGROUND_COLOR);
		// The table goes in CENTER so it takes all the space left below the chooser bar.
		this.add(reactomeInputDataDisplayPanel, BorderLayout.CENTER);

	}
	
}
