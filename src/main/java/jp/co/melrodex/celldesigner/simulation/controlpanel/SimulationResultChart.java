/*
 * Turns simulation results into a JFreeChart time-series line chart styled from the settings of a
 * SimulationResultPanel. A public createChart stores the parent window and the paramscan2 flag,
 * then createXYLineChart builds a series collection. While it does so it fills listOfNames in the
 * same order the series are added. setXYPlotProperties then uses that list to colour, stroke or
 * hide each series by index, and it sets the axis ranges and tick spacing. One overload plots a
 * single result; the other overlays several, filtered by the panel's visibility and overlay flags.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.melrodex.celldesigner.simulation.CvodeResults;
import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SimulationResultChart {
	
	/**
	 * Chart title and axis labels passed to ChartFactory; the constructor sets defaults and the
	 * setters change them before a chart is built.
	 */
	String title;
	String timeAxisLabel;
	String valueAxisLabel;

	private static final double Log10 = Math.log(10);
	private static final double Log10_2 = Math.log(2) / Math.log(10);
	private static final double Log10_5 = Math.log(5) / Math.log(10);
	
	public SimulationResultChart() {
		this.title = "time series chart";
		this.timeAxisLabel = "time point";
		this.valueAxisLabel = "quantity";
	}
	
	public void createChart(CvodeResults cvodeResults, String saveFileName) throws IOException {

	}

    /**
     * Assigned by each public createChart before any series is built; createXYSeriesByValue reads
     * its listOfSpeciesData for species names, so it must be set first.
     */
    private ControlPanelMainWindow parent;
    /**
     * When true, parameter info is not appended to series names.
     */
    private boolean paramscan2;
	public JFreeChart createChart(ControlPanelMainWindow parent,SBMLResults cvodeResults,SimulationResultPanel originSrp,boolean paramscan2) throws IOException {
        
        this.paramscan2 = paramscan2;
        this.parent = parent;
			
		JFreeChart chart = createXYLineChart(cvodeResults,originSrp);
		int width = 500;
		int height = 500;
        return chart;
	}

    public JFreeChart createChart(ControlPanelMainWindow parent,ArrayList listOfSBMLResults,SimulationResultPanel originSrp,boolean paramscan2) throws IOException {
            
        this.paramscan2 = paramscan2;
        this.parent = parent;
            
        JFreeChart chart = createXYLineChart(listOfSBMLResults,originSrp);
        int width = 500;
        int height = 500;
        return chart;
    }
		
	private JFreeChart createXYLineChart(SBMLResults cvodeResults,SimulationResultPanel originSrp) {
		boolean legend = true;
		boolean tooltips = true;
		boolean urls = true;				
        ArrayList listOfNames = new ArrayList();	
		JFreeChart chart = ChartFactory.createXYLineChart(title,timeAxisLabel,valueAxisLabel,
				createXYSeriesCollection(cvodeResults,originSrp,listOfNames),PlotOrientation.VERTICAL,legend,tooltips,urls);
		XYPlot xyPlot = chart.getXYPlot();
		
		// listOfNames was filled while the collection was built, so its entry i names series i;
		// setXYPlotProperties relies on this to address renderer series by index.
		setXYPlotProperties(xyPlot,originSrp,listOfNames);
		
		// 凡例
		Legend clegend = chart.getLegend();
		// A StandardLegend is created and attached only when the chart has no legend.
		if(clegend == null){
			clegend = new StandardLegend();
			chart.setLegend(clegend);
            clegend.setAnchor(2);
		}
		
		chart.setSubtitles(new ArrayList());


		// The orientation follows the panel's isSelectedHantenCheck flag: HORIZONTAL when set,
		// VERTICAL otherwise; only the single-result chart applies this step.
		if (originSrp.isSelectedHantenCheck()){
			xyPlot.setOrientation(PlotOrientation.HORIZONTAL);
		}
		else {
			xyPlot.setOrientation(PlotOrientation.VERTICAL);
		}
		
		return chart;
	}

    /**
     * Same steps as the single-result chart, except that the orientation stays at the VERTICAL
     * value given to the factory.
     */
    private JFreeChart createXYLineChart(ArrayList listOfSBMLResults,SimulationResultPanel originSrp) {
        boolean legend = true;
        boolean tooltips = true;
        boolean urls = true;                
        ArrayList listOfNames = new ArrayList();    
        JFreeChart chart = ChartFactory.createXYLineChart(title,timeAxisLabel,valueAxisLabel,
                createXYSeriesCollection(listOfSBMLResults,originSrp,listOfNames),PlotOrientation.VERTICAL,legend,tooltips,urls);
        XYPlot xyPlot = chart.getXYPlot();
        
        setXYPlotProperties(xyPlot,originSrp,listOfNames);

        // 凡例
        Legend clegend = chart.getLegend();
        if(clegend == null){
            clegend = new StandardLegend();
            chart.setLegend(clegend);
            clegend.setAnchor(2);
        }

        chart.setSubtitles(new ArrayList());

        return chart;
    }
	private void setXYPlotProperties(XYPlot xyPlot,SimulationResultPanel originSrp,ArrayList listOfNames) {
		
		// 2.グラフ更新
		XYItemRenderer xyRenderer = xyPlot.getRenderer();
	    // One 2-pixel stroke, with a dash array whose gap length is zero, is shared by every
	    // visible series.
	    BasicStroke basicStroke = new BasicStroke(2f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f, new float[]{ 10.0f, 0.0f },0.0f);
        
        SpeciesColorSet speciesColorSet = originSrp.getSpeciesColorSet();
        SpeciesVisible speciesVisible = originSrp.getSpeciesVisible();
        
        for (int i = 0; i < listOfNames.size(); i++) {
            String name = (String)listOfNames.get(i);
            // Visibility and colour are looked up by series name; a null result is handled like
            // not visible.
            Boolean visible = speciesVisible.isVisible(name);
            if (visible != null && visible.booleanValue()) {
                Color color = speciesColorSet.getColor(name);
                // A visible series with no assigned colour falls back to blue.
                if (color == null) {
                    xyRenderer.setSeriesPaint(i, ChartColor.BLUE);
                    
                } else {
                    xyRenderer.setSeriesPaint(i, color);
                }
                xyRenderer.setSeriesStroke(i,basicStroke);

            }else{
                // The looked-up Boolean, false or null, is passed straight to the renderer for
                // this series index.
                xyRenderer.setSeriesVisible(i,visible);
            }
        }

			// 3-1.Y軸データレンジ
			if (originSrp.getScaleListSelected().equals("log")){
				// With log scale the range axis is replaced by a new LogarithmicAxis with an empty
				// label, and the spinner bounds and Y interval are not applied.
				LogarithmicAxis yAxis = new LogarithmicAxis(""); 
				yAxis.setLog10TickLabelsFlag(false);
				yAxis.setStrictValuesFlag(false);
				yAxis.setExpTickLabelsFlag(true);
				xyPlot.setRangeAxis(yAxis);	
			}
			else {
				 ValueAxis rangeAxis = xyPlot.getRangeAxis();
				   
				   // The spinner bounds are set and the upper bound is read back. It is then
				   // raised to the first multiple of the Y interval at or above it, so the top of
				   // the axis lands on a tick.
				   rangeAxis.setUpperBound(originSrp.getMaxRangeSpinner());
				   rangeAxis.setLowerBound(originSrp.getMinRangeSpinner());
				   final double maxBnd = rangeAxis.getUpperBound();
				   
				   final double intervalValue = originSrp.getIntervalYAxisValue();
				   rangeAxis.setUpperBound(getUpperBound(intervalValue, maxBnd));
				   
				    TickUnits tickUnits = new TickUnits();
				    
					// A TickUnits holding only this unit forces ticks at exactly the chosen
					// interval.
					TickUnit unit = new NumberTickUnit(intervalValue); 
					
					tickUnits.add(unit);
					rangeAxis.setStandardTickUnits(tickUnits);
			}
			
			// 3-2.X軸データレンジ
			ValueAxis domainAxis = xyPlot.getDomainAxis();
			   
			   // The X axis keeps its lower bound; only the upper bound is set from the time
			   // spinner, then rounded up to a multiple of the X interval as for the Y axis.
			   domainAxis.setUpperBound(originSrp.getTimeIntervalSpinner());

			   final double lowBnd = domainAxis.getLowerBound();
			   final double maxBnd = domainAxis.getUpperBound();
			   
			   final double intervalValue = originSrp.getIntervalXAxisValue();
			   domainAxis.setUpperBound(getUpperBound(intervalValue, maxBnd));
			   
			    TickUnits tickUnits = new TickUnits();
			    
				TickUnit unit = new NumberTickUnit(intervalValue); 

				tickUnits.add(unit);
				domainAxis.setStandardTickUnits(tickUnits);
	}

	/**
	 * Counts up from 0.0 in steps of intervalValue and returns the first total not below maxBnd.
	 * For example, interval 0.5 and maxBnd 1.2 step through 0.5, 1.0 and 1.5 and return 1.5, while
	 * maxBnd 1.0 returns 1.0, assuming the formatting keeps those values. A maxBnd of zero or less
	 * returns 0.0 at once; a positive maxBnd needs a positive interval for the loop to end.
	 */
	private double getUpperBound(final double intervalValue, final double maxBnd) {
		// 最大値が目盛りに一致するように、maxBndを超えるまで目盛りを積み上げる
		double returnValue = 0.0;
		while (returnValue < maxBnd) {
			returnValue += intervalValue;
			// Each sum is formatted by StringTool.convertNumberFormat and parsed back, so the next
			// step starts from that formatted value rather than the raw floating-point sum.
			returnValue = Double.parseDouble(StringTool.convertNumberFormat(returnValue));
		}
		return returnValue;
	}
	
	/**
	 * Adds one series per entry of each category whose checkbox is selected, in the fixed order
	 * species, compartments, parameters, fluxes; that order sets both the series indexes and
	 * listOfNames.
	 */
	private XYSeriesCollection createXYSeriesCollection(SBMLResults cvodeResults,SimulationResultPanel originSrp,ArrayList listOfNames) {	
		final TimeCourse species = cvodeResults.getSpecies();
        final TimeCourse compartments = cvodeResults.getCompartments();
        final TimeCourse parameters = cvodeResults.getParameters();
        final TimeCourse fluxes = cvodeResults.getFluxes();

		XYSeriesCollection xysc = new XYSeriesCollection();
		
		// 1.グラフ更新
		if(originSrp.getCheckSpeciesSelected()){
			for (int j = 0; j < species.getNum_val(); j++) {
				xysc.addSeries(createXYSeriesByValue(cvodeResults,species,"species",listOfNames, j));
            }			
		}
        if(originSrp.getCheckCompartmentSelected()){
            for (int j = 0; j < compartments.getNum_val(); j++) {
                xysc.addSeries(createXYSeriesByValue(cvodeResults, compartments,"compartments",listOfNames, j));
            }
        }
        if(originSrp.getCheckParameterSelected()){
            for (int j = 0; j < parameters.getNum_val(); j++) {
                xysc.addSeries(createXYSeriesByValue(cvodeResults, parameters,"parameters",listOfNames, j));
            }
        }
		if(originSrp.getCheckFluxSelected()){
			for (int j = 0; j < fluxes.getNum_val(); j++) {
				xysc.addSeries(createXYSeriesByValue(cvodeResults, fluxes,"fluxes",listOfNames, j));
            }   		
		}
		return xysc;
	}
    
    /**
     * Walks the results in list order, skipping any whose visible entry is false.
     * listOfOverlayedSpecies is one flat array covering all categories: species at j, compartments
     * at j plus the species count, parameters after both, and fluxes after all three. The counts
     * come from each result's getNames lengths, or zero when a time course or its names are null.
     * For example, with 3 species, compartment 1 uses slot 4.
     */
    private XYSeriesCollection createXYSeriesCollection(ArrayList listOfSBMLResults,SimulationResultPanel originSrp,ArrayList listOfNames) {    
        XYSeriesCollection xysc = new XYSeriesCollection();
        
        Boolean[] visible = originSrp.getListOfVisibleResult();
        Boolean[] listOfOverlayedSpecies = originSrp.getListOfOverlayedSpecies();
        
        for(int i=0;i<listOfSBMLResults.size();i++){
            if(visible[i]){
                SBMLResults cvodeResults = (SBMLResults)listOfSBMLResults.get(i);
                
                int speciesLength = 0;
                int compartmentsLength = 0;
                int parametersLength = 0;
                int fluxesLength = 0;
                
                if (cvodeResults.getSpecies() != null && cvodeResults.getSpecies().getNames() != null) {
                    speciesLength = cvodeResults.getSpecies().getNames().length;
                }
                if (cvodeResults.getCompartments() != null && cvodeResults.getCompartments().getNames() != null) {
                    compartmentsLength = cvodeResults.getCompartments().getNames().length;
                }
                if (cvodeResults.getParameters() != null && cvodeResults.getParameters().getNames() != null) {
                    parametersLength = cvodeResults.getParameters().getNames().length;
                }
                if (cvodeResults.getFluxes() != null && cvodeResults.getFluxes().getNames() != null) {
                    fluxesLength = cvodeResults.getFluxes().getNames().length;
                }
                
                final TimeCourse species = cvodeResults.getSpecies();
                final TimeCourse compartments = cvodeResults.getCompartments();
                final TimeCourse parameters = cvodeResults.getParameters();
                final TimeCourse fluxes = cvodeResults.getFluxes();
                
                if(originSrp.getCheckSpeciesSelected()){
                    for (int j = 0; j < species.getNum_val(); j++) {
                        if(listOfOverlayedSpecies[j]){
                            xysc.addSeries(createXYSeriesByValue(cvodeResults,species,"species",listOfNames,j));
                        }
                    }           
                }
                if(originSrp.getCheckCompartmentSelected()){
                    for (int j = 0; j < compartments.getNum_val(); j++) {
                        if(listOfOverlayedSpecies[j + speciesLength]){
                            xysc.addSeries(createXYSeriesByValue(cvodeResults, compartments,"compartments",listOfNames, j));
                        }
                    }
                }
                if(originSrp.getCheckParameterSelected()){
                    for (int j = 0; j < parameters.getNum_val(); j++) {
                        if(listOfOverlayedSpecies[j + speciesLength + compartmentsLength]){
                            xysc.addSeries(createXYSeriesByValue(cvodeResults, parameters,"parameters",listOfNames, j));
                        }
                    }
                }
                if(originSrp.getCheckFluxSelected()){
                    for (int j = 0; j < fluxes.getNum_val(); j++) {
                        if(listOfOverlayedSpecies[j + speciesLength + compartmentsLength + parametersLength]){
                            xysc.addSeries(createXYSeriesByValue(cvodeResults, fluxes,"fluxes",listOfNames, j));
                        }
                    }           
                }
            }
        }
        return xysc;
    }
	/**
	 * Builds one series of (time, value) pairs for column eqIndex, with x taken from
	 * cvodeResults.getTime so every category shares the result's time axis. It also appends the
	 * series name to listOfNames, keeping that list aligned with the collection.
	 */
	private XYSeries createXYSeriesByValue(SBMLResults cvodeResults,TimeCourse timeCourse,String type,ArrayList listOfNames,int eqIndex) {
		String name = "";
        String info = "";
        
        ArrayList listOfSpeciesData = parent.listOfSpeciesData;
		// Species are named from the parent window's listOfSpeciesData at the same index, via
		// toString, rather than from the time course.
		if(type.equals("species")){
			SpeciesData sp = (SpeciesData)listOfSpeciesData.get(eqIndex);
			name = sp.toString();
		}
		else {
			name = timeCourse.getName(eqIndex);
		}
		
        // Outside paramscan2, a non-empty parameter info string is appended after a space, so
        // overlaid runs of the same quantity get distinct series names.
        if ( !paramscan2 && cvodeResults.getParameterInfo()!=null && !cvodeResults.getParameterInfo().equals("")){
            info = " " + cvodeResults.getParameterInfo();
		}
		
		listOfNames.add(name + info);
		XYSeries xys = new XYSeries(name + info);

		for (int i = 0; i < timeCourse.getTimepoints(); i++) {
            double timePoint = cvodeResults.getTime(i);
            double value = timeCourse.getValue(i, eqIndex);
            xys.add(timePoint, value);
        }
		return xys;
	}
	
	
	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTimeAxisLabel(String timeAxisLabel) {
		this.timeAxisLabel = timeAxisLabel;
	}
	public void setValueAxisLabel(String valueAxisLabel) {
		this.valueAxisLabel = valueAxisLabel;
	}
	
	// make delta
	private double calculateDelta(final double min, final double max) {
		double delta = Math.log(max - min) / Log10;
		final double ord = Math.floor(delta);
		final double dif = delta - ord;
		if (dif < Log10_2) {
			delta = Math.pow(10.0, ord - 1.0) * 2.0;
		} else if (dif < Log10_5) {
			delta = Math.pow(10.0, ord - 1.0) * 5.0;
		} else {
			delta = Math.pow(10.0, ord);
		}
		return delta;
	}
}
