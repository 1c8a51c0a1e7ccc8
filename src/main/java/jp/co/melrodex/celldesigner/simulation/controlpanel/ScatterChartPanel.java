/*
 * Builds a JFreeChart that plots one quantity against another instead of against time. Both
 * overloads pair the values at index1 and index2 point by point into a single series. They draw it
 * as a line chart with no legend, tooltips or URLs, and label the axes with the two names.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ScatterChartPanel {

    public ScatterChartPanel() {

    }

    public JFreeChart createXYScatterChart(SBMLResults cvodeResults,int index1,int index2) {
        boolean legend = true;
        boolean tooltips = true;
        boolean urls = true;
        ArrayList listOfNames = new ArrayList();
                
        TimeCourse species = cvodeResults.getSpecies();
        
        XYSeriesCollection xySeriesCollection = new XYSeriesCollection();
        // Auto-sort is off, so points keep time order and the line traces the trajectory rather
        // than being re-sorted by x.
        XYSeries xySeries = new XYSeries("Series ",false,true);
        
        for (int i = 0; i < species.getTimepoints(); i++) {
            double timePoint = cvodeResults.getTime(i);
            double value1 = species.getValue(i,index1);
            double value2 = species.getValue(i,index2);
            xySeries.add(value1,value2);
        }

        xySeriesCollection.addSeries(xySeries);

        JFreeChart chart = ChartFactory.createXYLineChart("ScatterChart",species.getName(index1),species.getName(index2),xySeriesCollection, PlotOrientation.VERTICAL,false,false,false);
        chart.setBackgroundPaint(Color.WHITE);
        return chart;
    }
    
    /**
     * Only dataList[0] is read, and the loop length comes from val1, so val2 must be at least as
     * long.
     */
    public JFreeChart createXYScatterChart(Vector[] dataList,Vector speciesList,int index1,int index2) {

        double[] val1 = (double[])dataList[0].get(index1);
        double[] val2 = (double[])dataList[0].get(index2);
                    
        XYSeriesCollection xySeriesCollection = new XYSeriesCollection();
        XYSeries xySeries = new XYSeries("Series ",false,true);

        for(int i=0;i<val1.length;i++){
        
        double timePoint = (double)i;
        double value1 = val1[i];
        double value2 = val2[i];
        xySeries.add(value1,value2);
        }
        
        xySeriesCollection.addSeries(xySeries);

        // Labels come from speciesList at the same indexes used for the data, so both lists must
        // share one ordering.
        String speciesName1 = (String)speciesList.get(index1);
        String speciesName2 = (String)speciesList.get(index2);
        
        JFreeChart chart = ChartFactory.createXYLineChart("ScatterChart",speciesName1,speciesName2,xySeriesCollection, PlotOrientation.VERTICAL,false,false,false);
        chart.setBackgroundPaint(Color.WHITE);
        return chart;
    }

}
