/*
 * Connects the Guava event bus to an AnalysisProgressManager. Each subscribed method takes one bus
 * event and calls the matching progress method on the view, and a user cancel becomes a
 * KillAnalysis event posted to the bus.
 */
package jp.garsaza.garuda.gadgets.reactome;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

/**
 * The progress controller implementation that is linked to the {@link GuavaEventBus}.
 *
 */
public class AnalysisProgressControllerGuava extends ControllerGuava<AnalysisProgressManager>
implements AnalysisProgressController<AnalysisProgressManager>
{

	public AnalysisProgressControllerGuava() {
		super();
	}
	
	@Override
	public void analysisCancelled() 
	{
		// Cancelling only posts the event, so whatever stops the analysis must subscribe to
		// KillAnalysis.
		GuavaEventBus.post(new EventRegistryGuava.KillAnalysis());
	}
	
	/*Listeners to handle the events broadcast on the event bus*/
	@Subscribe
	public void onUploadInputFile(EventRegistryGuava.UploadFromInputFile uploadFromInputFile)
	{
		// The view is the manager that registered itself through setView. The file may be null, in
		// which case the manager shows its message without a file name.
		view.onUploadInputFile(uploadFromInputFile.f);
	}
	
	@Subscribe
	public void onInitializingDataUploadToServer(EventRegistryGuava.InitializingDataUploadToServer initializingDataUploadToServer)
	{
		view.onInitializingDataUploadToServer();
	}
	
	@Subscribe
	public void onResultsRetrieved(EventRegistryGuava.ResultsRetrieved resultsRetrieved)
	{
		view.onResultsRetrieved();
	}
	
	@Subscribe
	public void onResultsParsedIntoJson(EventRegistryGuava.ResultsParsedIntoJson resultsParsedIntoJson) 
	{
		view.onResultsParsedIntoJson();
	}
	
	@Subscribe
	public void onResultsTableGenerated(EventRegistryGuava.ResultsTableGenerated resultsReady)
	{
		// The table is passed on, but the manager uses this event only to advance the bar to 80.
		view.onResultsTableGenerated(resultsReady.r);
	}
	
	@Subscribe
	public void onSentLoadDataResponse(EventRegistryGuava.SentLoadDataResponse sentLoadDataResponse) 
	{
		// This is the final step: the manager shows 98 and then closes the dialog.
		view.sentLoadDataResponse(sentLoadDataResponse.r);
	}

}
