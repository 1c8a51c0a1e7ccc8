/*
 * Drives a Swing ProgressMonitor through fixed percentages as analysis events arrive: 5 when the
 * input file is chosen, then 10, 40, 50, 80 and 98 before closing. The constructor registers the
 * manager as the controller's view. setParentFrame must be called before the first event, because
 * without a frame no dialog is created and every update does nothing. The progress field only
 * moves forward within a run and goes back to 1 when the monitor closes or is cancelled. A user
 * cancel found by the poller or by any update is passed to the controller.
 */
package jp.garsaza.garuda.gadgets.reactome;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

import org.apache.log4j.Logger;

/**
 * This manages the progress monitor dialog box that is shown to 
 * the user whilst Reactome is busy.
 * 
 */

public class AnalysisProgressManager
{
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);
	
    private AnalysisProgressController controller;
    private ProgressMonitor progressMonitor = null;
    /**
     * The last percentage shown. An update at or below it is ignored, so an event that arrives
     * late cannot move the bar backwards.
     */
    private int progress = 1;//1%
    private static int MAX_PROGRESS = 100;//Progress increments are set manually
    private JFrame parentFrame = null;
    
    
    /**
	 * AnalysisProgress constructor.
	 * @param controller
	 * The ProgressController
	 */
    public AnalysisProgressManager(AnalysisProgressController controller)
    {
        this.controller = controller;//Analysis Controller for MVC
        controller.setView(this);//Sets this as the view object for the AnalysisProgressController class
        
    }
    
    
    public void setParentFrame(JFrame parentFrame)
    {
    	this.parentFrame = parentFrame;
    }
        
    /*Inputs for onEvent methods come from AnalysisProgressControllerGuava, which receives event broadcasts*/
    public void onUploadInputFile(File f)
    {
		String message="Input file chosen";
		if(f!=null) message +=  ": "+f.getName();
		startProgressMonitor();
		updateProgressMonitor(5,message);
		// Loops every 100 ms until the monitor is cancelled or set to null, so this method returns
		// only then and keeps the thread that delivered the event busy until that point.
		cancelPoller();
	}
    
    public void onInitializingDataUploadToServer()
    {
    	updateProgressMonitor(10,"Started to upload analysis results to the Reactome server.");
    }
    
    public void onResultsRetrieved()
    {
    	updateProgressMonitor(40,"Analysis results have been retrieved from the Reactome server.");
    }
    
    
    public void onResultsParsedIntoJson()
    {
    	updateProgressMonitor(50,"Analysis results have been parsed into JSON.");
    }
    
    public void onResultsTableGenerated(Table r) 
    {
		updateProgressMonitor(80,"Results table has been deserialized from JSON.");
    	
	}
	
    public void sentLoadDataResponse(Boolean r)
    {
		updateProgressMonitor(98,"Finished loading data into GUI.");
		stopProgressMonitor();
    }
    
    private synchronized void startProgressMonitor() 
    {
        // An existing monitor is reused and only reset to 1%.
        if(progressMonitor == null) {
        	if (parentFrame == null) return;
        	String key = "Analyzing your data.";
        	// A range of 0 to 100 lets the percentages passed to updateProgressMonitor map
        	// straight onto the bar.
        	progressMonitor = new ProgressMonitor(parentFrame, key, "Data is being analyzed.", 0, MAX_PROGRESS );
            // Show the dialog immediately instead of after a delay
        	progressMonitor.setMillisToDecideToPopup(0);
        	progressMonitor.setMillisToPopup(0);
        }
        progress = 1;
        progressMonitor.setProgress(1);
    }
    
    private synchronized void updateProgressMonitor(int progress, String message)
    {
        if (progressMonitor == null) return;
        if ( progressMonitor.isCanceled() ) 
        {
            cancel();
            return;
        }
        // For example, after 40 has been shown, a call with 10 returns here and changes neither
        // the bar nor the note.
        if (this.progress >= progress) return;    
        this.progress = progress;
        progressMonitor.setProgress(progress);
        progressMonitor.setNote(message);
    }
    
    private synchronized void stopProgressMonitor() 
    {
        if (progressMonitor == null) return;
        try {
			// Keeps the 98% note visible for a second before the dialog closes, sleeping on the
			// caller's thread while holding the lock.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        progressMonitor.close();
        
        progressMonitor = null;
        progress = 1;
    }
    
    /**
     * Procedure for cancel progress monitor
     */
    private void cancel() 
    {
        // Tell the controller that the analysis should stop
        controller.analysisCancelled();
        // Clearing the monitor ends cancelPoller's loop and turns later updates into no-ops until
        // the next input file starts a new monitor.
        progressMonitor = null;
        progress = 1;
    }
    
    private void cancelPoller() 
    {
        while(progressMonitor != null) 
        {
            if ( progressMonitor.isCanceled() ) 
            {
                cancel();
                break;
            }
            new Thread();
            try {
            	Thread.sleep(100);
			} 
            catch (InterruptedException e) 
            {
				e.printStackTrace();
			}
        }
    }
}
