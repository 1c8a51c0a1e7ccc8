/*
 * Prints a summary of a finished task when notified through the COPASI TaskRunEventListener
 * interface. Only a trajectory task gets the detail lines: recorded step count plus counts of
 * species, global parameters and compartments read from the task's model. The non-constant counts
 * come from static helpers on Copasi; any other event source prints just the first line.
 */
package jp.garsaza.celldesigner.copasi;

import org.COPASI.CModel;
import org.COPASI.CTrajectoryTask;
import org.COPASI.gui.TaskRunEvent;
import org.COPASI.gui.TaskRunEventListener;

/**
 * This class listens to task run events
 */
public class SimpleTaskRunEventListener implements TaskRunEventListener
{

	/**
	 * Constructor function
	 */
	public SimpleTaskRunEventListener()
	{

	}

	/** 
	 * Print information on status of the task when taskRun event performed
	 * 
	 * @param event
	 */
	public void taskRun(TaskRunEvent event)
	{
		 System.out.println("The task has been run."); 
		if (event.getSource() instanceof CTrajectoryTask) 
		{
			CTrajectoryTask task = (CTrajectoryTask) event.getSource();
			
			CModel model = task.getProblem().getModel(); 
			
			System.out.println("Number of time steps: "+ (task.getTimeSeries().getRecordedSteps())); 
			System.out.println("Number of Species: "+(model.getNumMetabs())); 
			System.out.println("Number of global Parameters : "+(model.getNumModelValues())); 
			System.out.println("Number of global Parameters (non-const): "+Copasi.getNumNonconstParameters(model)); 
			System.out.println("Number of Compartments : "+(model.getNumCompartments())); 
			System.out.println("Number of Compartments (non-const): "+Copasi.getNumNonconstCompartments(model)); 
		} 
	}
}
