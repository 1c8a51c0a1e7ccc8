/*
 * Builds a results dialog each time a COPASI trajectory task reports a finished run. It reads the
 * task's time series and model, and lays out a Plot pane of charts and a Table pane of tables.
 * Species views are always built; parameter and compartment views only when the model has
 * non-fixed ones. The dialog is owned by the frame passed in, and its Save and Close buttons route
 * back to actionPerformed. Each table reads time-series columns by position: column 0 is time,
 * then one column per species, one per compartment, and one per model value.
 */
package jp.garsaza.celldesigner.copasi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.util.PoliteFileDialog;

import org.COPASI.CModel;
import org.COPASI.CTimeSeries;
import org.COPASI.CTrajectoryTask;
import org.COPASI.gui.TaskRunEvent;
import org.COPASI.gui.TaskRunEventListener;
import org.jfree.ui.RefineryUtilities;

public class ElaborateTaskRunEventListener implements TaskRunEventListener, ActionListener
{
	/**
	 * Set from the latest event source. Each run replaces it, and also replaces mainFrame and both
	 * buttons.
	 */
	CTrajectoryTask cTask;
	JFrame rootFrame = null;
	JDialog mainFrame = null;
	JButton btnSave;
	JButton btnClose;
	
	public ElaborateTaskRunEventListener( JFrame root ) {
		rootFrame = root;
	}
	
	/**
	 * Events whose source is not a trajectory task are ignored. Every matching event opens a new
	 * dialog without closing earlier ones.
	 */
	public void taskRun(TaskRunEvent event)
	{
		System.out.println("The task has been run.");
		if (event.getSource() instanceof CTrajectoryTask)
		{
			cTask = (CTrajectoryTask) event.getSource();
			CModel model = cTask.getProblem().getModel();
			
			// create a new window with the result
			
			mainFrame = new JDialog(rootFrame);
			mainFrame.setTitle("Time Course Result");
			
			JTabbedPane tabbedPaneMain = new JTabbedPane();
			JTabbedPane tabbedPanePlot = new JTabbedPane();
			JTabbedPane tabbedPaneTable = new JTabbedPane();	
			int numplot = 0;
			
			// create a new tab with a plot of the trajectories of the species concentrations
			TimeSeriesPlot plotSpecies = new TimeSeriesPlot(cTask, 0);
			tabbedPanePlot.add(plotSpecies.getChartPanel());
			// numplot tracks the next tab index. Species always take index 0, so numplot is 1
			// after this.
			tabbedPanePlot.setTitleAt(numplot++, "Species");
	
			// create a new tab with the species values in tabular form
			JTable tableSpecies = createSpeciesTable(cTask);
			JScrollPane scrollPaneSpecies = new JScrollPane(tableSpecies);
			tabbedPaneTable.add(scrollPaneSpecies);
			tabbedPaneTable.setTitleAt(0, "Species");
			
			// create a new tab with a plot of the trajectories of the non constant parameters
			if ( Copasi.getNumNonconstParameters(model) > 0 ){
				TimeSeriesPlot plotParameter = new TimeSeriesPlot(cTask, 1);
				tabbedPanePlot.add(plotParameter.getChartPanel());
				// The plot and table panes get the same tabs in the same order, so numplot is the
				// right index in both. With parameters present it becomes 2 and compartments land
				// at index 2; otherwise compartments land at index 1.
				tabbedPanePlot.setTitleAt( numplot, "Parameter");
		
				// create a new tab with the parameter values in tabular form
				JTable tableParameter = createParameterTable(cTask);
				JScrollPane scrollPaneParameter = new JScrollPane(tableParameter);
				tabbedPaneTable.add(scrollPaneParameter);
				tabbedPaneTable.setTitleAt( numplot, "Parameter");
				numplot++;
			}
	
			// create a new tab with a plot of the trajectories of the non constant compartments
			if ( Copasi.getNumNonconstCompartments(model) > 0 ) {
				TimeSeriesPlot plotCompartment = new TimeSeriesPlot(cTask, 2);
				tabbedPanePlot.add(plotCompartment.getChartPanel());
				tabbedPanePlot.setTitleAt(numplot, "Compartment");
		
				// create a new tab with the compartment values in tabular form
				JTable tableCompartment = createCompartmentTable(cTask);
				JScrollPane scrollPaneCompartment = new JScrollPane(tableCompartment);
				tabbedPaneTable.add(scrollPaneCompartment);
				tabbedPaneTable.setTitleAt(numplot, "Compartment" );
				numplot++;
			}
			
			// plot/table tab
			tabbedPaneMain.add(tabbedPanePlot);
			tabbedPaneMain.add(tabbedPaneTable);
			tabbedPaneMain.setTitleAt(0, "Plot");
			tabbedPaneMain.setTitleAt(1, "Table");
			
			// plot/table tab + button for save
			JPanel panel = new JPanel();
			panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS)); 
			panel.add(tabbedPaneMain);
			
			JPanel panelBtn = new JPanel();
			panelBtn.setLayout(new BoxLayout(panelBtn, BoxLayout.X_AXIS));
			btnSave = new JButton("Save");
			btnSave.addActionListener(this);
			// The results object is created now from the task and stored on the button, so saving
			// uses this run's data.
			btnSave.putClientProperty(SBMLResults.class, new SBMLResults(cTask));
			btnSave.setSelected(true);
			btnClose = new JButton("Close");
			btnClose.addActionListener(this);
			panelBtn.add(btnSave);
			panelBtn.add(btnClose);
			panel.add(panelBtn);
	
			// put plot/table/button Panel on one Frame
			mainFrame.getContentPane().add(panel);
			mainFrame.pack();
			RefineryUtilities.centerFrameOnScreen(mainFrame);
			mainFrame.setVisible(true);
		}
	}
	
	private JTable createSpeciesTable(CTrajectoryTask task)
	{
		CTimeSeries timeSeries = task.getTimeSeries();
	
		// Column 0 of the time series holds time, so species columns start at offset 1.
		long offset = 1;
		long iMax = timeSeries.getRecordedSteps();
		// E.g. with 3 species, jMax is 4 and the species columns are 1 to 3.
		long jMax = task.getProblem().getModel().getNumMetabs()+offset;
	
		Vector<String> columnNames = new Vector<String>();
		Vector<Vector<Double>> data = new Vector<Vector<Double>>();
		columnNames.addElement("time/name");
	
		// Beschriftung anbringen
		for(long j=offset; j<jMax; j++)	columnNames.addElement(timeSeries.getSBMLId(j));
	
		// Daten erzeugen
		for(long i=0; i<iMax; i++)
		{
			Vector<Double> tmp = new Vector<Double>();
			// Each row starts with the time value, giving one row per recorded step and a leading
			// time column.
			tmp.addElement(new Double(timeSeries.getConcentrationData(i, 0)));
			for(long j=offset; j<jMax; j++)
				tmp.addElement(new Double(timeSeries.getConcentrationData(i, j)));
			data.addElement(tmp);
		}
	
		// Tabelle erzeugen
		JTable table = new JTable(data, columnNames);
		// Auto-resize is off, so each column keeps its own width and the scroll pane scrolls wide
		// tables horizontally.
		table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF  );
	
		return table;
	}
	
	private JTable createCompartmentTable(CTrajectoryTask task)
	{
		CTimeSeries timeSeries = task.getTimeSeries();
		CModel model = task.getProblem().getModel();
	
		long offset = 1;
		long iMax = timeSeries.getRecordedSteps();
		long numSpecies = model.getNumMetabs();
		long numCompartments = model.getNumCompartments();
		long jMax = offset+numSpecies+numCompartments;
		long noffset;
	
		Vector<String> columnNames = new Vector<String>();
		Vector<Vector<Double>> data = new Vector<Vector<Double>>();
		columnNames.addElement("time/name");
	
		// Beschriftung anbringen
		offset = 1+numSpecies;
		for(long j=offset; j<jMax; j++){
			noffset = j-offset;
			// Fixed compartments are left out of both the headings and the rows, so each row has
			// the same length as the heading list.
			if ( ! model.getCompartment(noffset).isFixed() ) {
			columnNames.addElement(timeSeries.getSBMLId(j));
			}
		}
	
		// Daten erzeugen
		for(long i=0; i<iMax; i++)
		{
			Vector<Double> tmp = new Vector<Double>();
			tmp.addElement(new Double(timeSeries.getConcentrationData(i, 0)));
			for(long j=offset; j<jMax; j++) {
				noffset = j-offset;
				if ( ! model.getCompartment(noffset).isFixed() ) {
					tmp.addElement(new Double(timeSeries.getConcentrationData(i, j)));
				}
			}
			data.addElement(tmp);
		}
	
		// Tabelle erzeugen
		JTable table = new JTable(data, columnNames);
		table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF  );
	
		return table;
	}
	
	private JTable createParameterTable(CTrajectoryTask task)
	{
		CTimeSeries timeSeries = task.getTimeSeries();
		CModel model = task.getProblem().getModel();
	
		long offset = 1;
		long iMax = timeSeries.getRecordedSteps();
		long numSpecies = model.getNumMetabs();
		long numCompartments = model.getNumCompartments();
		long numParameters = model.getNumModelValues();
		// Model-value columns follow species and compartments. With 3 species and 2 compartments,
		// offset is 6, and 4 model values occupy columns 6 to 9.
		offset += numSpecies + numCompartments;
		long jMax = offset+numParameters;
		long noffset;
	
		Vector<String> columnNames = new Vector<String>();
		Vector<Vector<Double>> data = new Vector<Vector<Double>>();
		columnNames.addElement("time/name");
	
		// Beschriftung anbringen
		for(long j=offset; j<jMax; j++){
			noffset = j-offset;
			// Fixed model values are skipped here and in the rows below, keeping rows aligned with
			// headings.
			if ( ! model.getModelValue(noffset).isFixed() ) {
				columnNames.addElement(timeSeries.getSBMLId(j));
			}
		}
	
		// Daten erzeugen
		for(long i=0; i<iMax; i++)
		{
			Vector<Double> tmp = new Vector<Double>();
			tmp.addElement(new Double(timeSeries.getConcentrationData(i, 0)));
			for(long j=offset; j<jMax; j++){
				noffset = j-offset;
				if ( ! model.getModelValue(noffset).isFixed() ) {
					tmp.addElement(new Double(timeSeries.getConcentrationData(i, j)));
				}
			}
			data.addElement(tmp);
		}
	
		// Tabelle erzeugen
		JTable table = new JTable(data, columnNames);
		table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF  );
	
		return table;
	}


    public void actionPerformed(ActionEvent e) {
        if ("Save".equals(e.getActionCommand())){
        	// Saves the results shown in this dialog, kept when it opened, since the task holds only
        	// the latest run; a cancelled dialog returns null and nothing is written.
        	SBMLResults results = (SBMLResults) ((JButton) e.getSource()).getClientProperty(SBMLResults.class);
        	try{
        	String path = PoliteFileDialog.getSelectedFilePath("Select file", ".txt", 1);
        	if(path != null)
        		results.outputFile(path);
        	} catch( IOException ex ) {
        		// Write failures are shown in an error box owned by the results dialog instead of
        		// propagating.
        		JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor((JButton) e.getSource()), "Could not save the results: " + ex.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
        	}
        }
        else if ("Close".equals(e.getActionCommand())){
        	// Close disposes only the results dialog that holds the button; the simulation frame
        	// stays open.
        	SwingUtilities.getWindowAncestor((JButton) e.getSource()).dispose();
        }
    }	
}
