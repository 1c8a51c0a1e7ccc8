package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.melrodex.celldesigner.simulation.viewparts.NumericField;
import jp.co.melrodex.celldesigner.simulation.viewparts.SimFileFilter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Save Image / Print dialog of the control panel: shows the current result graph as a chart
 * drawn with the colours, visibility and ranges of the result panel, lets the user set its
 * title, properties and image size, and saves it as a PNG or JPEG file or prints it.
 */
public class ImageConfigDialog extends JDialog implements ActionListener {
	private ControlPanelMainWindow parent;
	private boolean isPrint;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	private JTextField txtTitle = new JTextField(20);
	private JTextField txtWidth = new NumericField();
	private JTextField txtHeight = new NumericField();
	private JButton buttonProperties = new JButton("Properties...");
	private JButton buttonExecute;
	private JButton buttonClose = new JButton("Close");

	/**
	 * Builds the chart from parent.getSrp() and shows the modal dialog.
	 * @param isPrint true for Print, false for Save Image
	 */
	public ImageConfigDialog(ControlPanelMainWindow parent, boolean isPrint) {
		// Modal: setVisible(true) at the end of the constructor blocks, so the constructor returns
		// only after the dialog closes.
		super(parent, isPrint ? "Print" : "Save Image", true);
		this.parent = parent;
		this.isPrint = isPrint;
		// If the chart cannot be built, the dialog is disposed before it is shown and chartPanel
		// stays null.
		try {
			chart = createChart();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}
		chartPanel = new ChartPanel(chart);
		getContentPane().add(chartPanel, BorderLayout.CENTER);

		JPanel north = new JPanel();
		// A chart without a title gives an empty field rather than null.
		txtTitle.setText(chart.getTitle() != null ? chart.getTitle().getText() : "");
		txtTitle.addActionListener(this);
		txtWidth.setColumns(5);
		txtHeight.setColumns(5);
		// Default image size in pixels; only Save reads it, Print takes the chart panel as it is.
		txtWidth.setText("500");
		txtHeight.setText("500");
		north.add(new JLabel("Title"));
		north.add(txtTitle);
		north.add(new JLabel("Width"));
		north.add(txtWidth);
		north.add(new JLabel("Height"));
		north.add(txtHeight);
		getContentPane().add(north, BorderLayout.NORTH);

		JPanel south = new JPanel();
		buttonExecute = new JButton(isPrint ? "Print..." : "Save...");
		buttonProperties.addActionListener(this);
		buttonExecute.addActionListener(this);
		buttonClose.addActionListener(this);
		south.add(buttonProperties);
		south.add(buttonExecute);
		south.add(buttonClose);
		getContentPane().add(south, BorderLayout.SOUTH);

		setSize(620, 620);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * The overlay of several results, or the one result, that the result panel shows.
	 */
	private JFreeChart createChart() throws IOException {
		SimulationResultPanel srp = parent.getSrp();
		SimulationResultChart src = new SimulationResultChart();
		if (srp.isOverlayMode()) {
			return src.createChart(parent, srp.getListOfResult(), srp, parent.is2paramScan());
		}
		return src.createChart(parent, srp.getAllResults(), srp, parent.is2paramScan());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == txtTitle) {
			// Enter in the title field applies the title at once, so the preview follows it.
			chart.setTitle(txtTitle.getText());
		} else if (e.getSource() == buttonProperties) {
			// The field is read back afterwards so it shows the chart's title after the properties
			// dialog.
			new PlotConfigDialog(chart);
			txtTitle.setText(chart.getTitle() != null ? chart.getTitle().getText() : "");
		} else if (e.getSource() == buttonExecute) {
			// Applied again before output, because typing without Enter fires no action.
			chart.setTitle(txtTitle.getText());
			if (isPrint) {
				chartPanel.createChartPrintJob();
			} else {
				save();
			}
		} else if (e.getSource() == buttonClose) {
			dispose();
		}
	}

	/**
	 * Saves the chart at the entered size, as PNG or JPEG after the chosen filter; the
	 * extension is added when the name lacks it.
	 */
	private void save() {
		int width, height;
		try {
			// trim allows surrounding spaces; "500.0" is refused as not a whole number.
			width = Integer.parseInt(txtWidth.getText().trim());
			height = Integer.parseInt(txtHeight.getText().trim());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Please set the width and height as whole numbers.", "WARN",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Zero or negative sizes are refused before the file chooser opens.
		if (width <= 0 || height <= 0) {
			parent.showMoreThanZeroWarnDialog("Width / Height");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		SimFileFilter png = new SimFileFilter(".png", "PNG Files(*.png)");
		SimFileFilter jpeg = new SimFileFilter(".jpg", "JPEG Files(*.jpg)");
		chooser.addChoosableFileFilter(png);
		chooser.addChoosableFileFilter(jpeg);
		chooser.setFileFilter(png);
		chooser.setDialogTitle("Save Image");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// The format follows the chosen filter, not the typed name: "a.png" under the JPEG filter
		// is saved as "a.png.jpg".
		boolean isJpeg = chooser.getFileFilter() == jpeg;
		File file = chooser.getSelectedFile();
		String extension = isJpeg ? ".jpg" : ".png";
		// Compared in lower case, so "A.PNG" under the PNG filter is kept as it is.
		if (!file.getName().toLowerCase().endsWith(extension)) {
			file = new File(file.getAbsolutePath() + extension);
		}
		try {
			if (isJpeg) {
				ChartUtilities.saveChartAsJPEG(file, chart, width, height);
			} else {
				ChartUtilities.saveChartAsPNG(file, chart, width, height);
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "Could not save the image: " + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
