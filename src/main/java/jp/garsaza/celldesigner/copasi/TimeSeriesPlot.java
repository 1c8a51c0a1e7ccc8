package jp.garsaza.celldesigner.copasi;

import java.awt.Dimension;

import org.COPASI.CModel;
import org.COPASI.CTimeSeries;
import org.COPASI.CTrajectoryTask;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Builds a line chart of one group of time-series columns against time, which is held in column 0.
 */
public class TimeSeriesPlot {
	// users can use targetType to specify where chart will get data from
	public static final int CREATE_SPECIES_PLOT = 0;
	public static final int CREATE_PARAMETER_PLOT = 1;
	public static final int CREATE_COMPARTMENT_PLOT = 2;

	private XYSeriesCollection dataset;
	private CTrajectoryTask cTask;
	private CTimeSeries timeSeries;
	private ChartPanel chartPanel;
	private double maxSize = 0;;

	/**
	 * This constructor builds no chart, so getChartPanel returns null.
	 */
	public TimeSeriesPlot() {
	}

	public TimeSeriesPlot(CTrajectoryTask task, int targetType) {
		// cTask and timeSeries must be set before any create*Dataset call, which reads both;
		// maxSize must be filled before the range axis is set up.
		cTask = task;
		timeSeries = task.getTimeSeries();
		dataset = new XYSeriesCollection();
		if (targetType == CREATE_SPECIES_PLOT) {
			this.createSpeciesDataset();
		} else if (targetType == CREATE_PARAMETER_PLOT) {
			this.createParameterDataset(task);
		} else if (targetType == CREATE_COMPARTMENT_PLOT) {
			this.createCompartmentDataset(task);
		} else {
			// create graph for species by default
			this.createSpeciesDataset();
		}

		// The title is the SBML id of column 0, the time column, whatever targetType is; the y
		// label reads Concentration for every type.
		JFreeChart chart = ChartFactory.createXYLineChart(timeSeries
				.getSBMLId(0), // title
				"Time", // x-axis label

				"Concentration", // y-axis label
				dataset, // data
				PlotOrientation.VERTICAL, true, // create legend?
				true, // generate tooltips?
				false // generate URLs?
				);
		XYPlot xyPlot = (XYPlot) chart.getPlot();
		// The range spans at least maxSize, the largest value plotted, so small swings are not
		// stretched to fill the chart.
		NumberAxis rangeAxis = (NumberAxis) xyPlot.getRangeAxis();
		// do not force zero into the auto range
		rangeAxis.setAutoRangeIncludesZero(false);
		// use maximum value which is got in the create*Dataset() methods as minimum size of rangeAxis.
		if (maxSize > 0) {
			rangeAxis.setAutoRangeMinimumSize(maxSize);
		}

		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new java.awt.Dimension(600, 400));
	}

	/**
	 * This method generates data set to create a chart for species in CTimeSeries.
	 * <p>
	 * at the same time, this sets maximum value of time series to maxSize to set minimum value
	 * of range Axis to the maxSize
	 */
	private void createSpeciesDataset() {
		XYSeries series;
		// maxSize starts at 0, so if every plotted value is negative it stays 0.
		maxSize = 0;

		// make index of data begin from 1 because 0 is for time index
		long offSet = 1;
		double tmpData;
		long numSpecies = cTask.getProblem().getModel().getNumMetabs();
		// Species occupy columns 1 to numSpecies.
		for (long j = offSet; j < (numSpecies + offSet); j++) {
			series = new XYSeries(timeSeries.getSBMLId(j));
			for (long i = 0; i < timeSeries.getRecordedSteps(); i++) {
				tmpData = timeSeries.getConcentrationData(i, j);
				if (tmpData > maxSize) {
					maxSize = tmpData;
				}
				series.add(timeSeries.getConcentrationData(i, 0), tmpData);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * This method generates data set to create a chart for compartment in CTimeSeries.
	 * <p>
	 * at the same time, this sets maximum value of time series to maxSize to set minimum value
	 * of range Axis to the maxSize
	 * 
	 * @param task CTrajectoryTask
	 */
	private void createCompartmentDataset(CTrajectoryTask task) {
		CModel cModel = task.getProblem().getModel();
		XYSeries series;
		maxSize = 0;

		// make index of data begin from 1 because 0 is for time index
		long offSet = 1;
		double tmpData;
		long numSpecies = cTask.getProblem().getModel().getNumMetabs();
		long numComp = cModel.getNumCompartments();
		// Columns run time, species, compartments, model values; with 3 species, compartments
		// start at column 4.
		offSet += numSpecies;
		for (long j = offSet; j < (numComp + offSet); j++) {
			// Fixed compartments get no series; j - offSet is the compartment's index in the
			// model.
			if (cModel.getCompartment(j - offSet).isFixed())
				continue;
			series = new XYSeries(timeSeries.getSBMLId(j));
			for (long i = 0; i < timeSeries.getRecordedSteps(); i++) {
				tmpData = timeSeries.getConcentrationData(i, j);
				if (tmpData > maxSize) {
					maxSize = tmpData;
				}
				series.add(timeSeries.getConcentrationData(i, 0), tmpData);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * This method generates data set to create a chart for parameter in CTimeSeries.
	 * <p>
	 * at the same time, this sets maximum value of time series to maxSize to set minimum value
	 * of range Axis to the maxSize
	 * 
	 * @param task CTrajectoryTask
	 */
	private void createParameterDataset(CTrajectoryTask task) {
		CModel cModel = task.getProblem().getModel();
		XYSeries series;
		maxSize = 0;

		// make index of data begin from 1 because 0 is for time index
		long offSet = 1;
		double tmpData;
		long numSpecies = cTask.getProblem().getModel().getNumMetabs();
		long numComp = cModel.getNumCompartments();
		long numParam = cModel.getNumModelValues();
		// With 3 species and 2 compartments, model values start at column 6.
		offSet += numSpecies + numComp;
		for (long j = offSet; j < (numParam + offSet); j++) {
			// Fixed model values are skipped in the same way.
			if (cModel.getModelValue(j - offSet).isFixed())
				continue;
			series = new XYSeries(timeSeries.getSBMLId(j));
			for (long i = 0; i < timeSeries.getRecordedSteps(); i++) {
				tmpData = timeSeries.getConcentrationData(i, j);
				if (tmpData > maxSize) {
					maxSize = tmpData;
				}
				series.add(timeSeries.getConcentrationData(i, 0), tmpData);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * @return Returns the chartPanel.
	 */
	public ChartPanel getChartPanel() {
		return chartPanel;
	}
}
