package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.JDialog;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.ui.ChartPropertyEditPanel;

/**
 * The chart property editor of JFreeChart (title, legend, plot and axes) placed in
 * PlotConfigDialog; OK of the dialog applies it with updateChartProperties.
 */
class ExtendChartPropertyEditPanel extends ChartPropertyEditPanel {
	public ExtendChartPropertyEditPanel(JDialog parent, JFreeChart chart) {
		// The panel edits this chart object in place once updateChartProperties is called on it.
		super(chart);
	}
}
