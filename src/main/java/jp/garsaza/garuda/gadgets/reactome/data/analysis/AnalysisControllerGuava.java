/*
 * Bridges AnalysisManager and the Guava event bus in both directions. Manager callbacks become
 * events posted through GuavaEventBus, while the @Subscribe handlers turn upload, reaction-fetch
 * and kill events into calls on the manager held as view. The manager attaches itself by calling
 * setView from its own constructor.
 */
package jp.garsaza.garuda.gadgets.reactome.data.analysis;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Controller for the Analysis class which communicates model and view changes by posting events to a Guava Event Bus
 * 
 * 
 */
public class AnalysisControllerGuava extends ControllerGuava<AnalysisManager> implements AnalysisController<AnalysisManager> {
    
    @Override
    public void initializingUpload() {
        GuavaEventBus.post(new EventRegistryGuava.InitializingDataUploadToServer());
    }

    @Override
    public void resultsParsedIntoJson(JSONObject results) {
        GuavaEventBus.post(new EventRegistryGuava.ResultsParsedIntoJson(results));
    }
    
    /**
     * Failure of the results request is reported as a NoInputFileChosen event.
     */
    @Override
    public void resultsGetFailed() {
        GuavaEventBus.post(new EventRegistryGuava.NoInputFileChosen());
    }
    
    @Override
    public void matchingReactionsFailed() {
        GuavaEventBus.post(new EventRegistryGuava.MatchingReactionsFailed());
    }

    @Override
    public void matchingReactionsReady(String token, JSONArray jsonArray) {
        GuavaEventBus.post(new EventRegistryGuava.MatchingReactionsReady(token, jsonArray));
    }

    @Override
    public void resultsRetrieved() {
        GuavaEventBus.post(new EventRegistryGuava.ResultsRetrieved());
    }

    @Override
    public void analysisKilled() {
        GuavaEventBus.post(new EventRegistryGuava.AnalysisKilled());
    }
    
    /**
     * analyze keeps this handler busy until the upload and parsing finish, and it is synchronized,
     * so a second upload waits for the first to return.
     */
    @Subscribe
    public void onUploadInputFile(EventRegistryGuava.UploadFromInputFile event) {
        view.analyze(event.f);
    }
    
    @Subscribe
    public void onGetMatchingReactions(EventRegistryGuava.FetchMatchingReactions event) {
        view.getMatchingReactions(event.t, event.p);
    }
    
    /**
     * kill only sets flags, so the running request stops at its next check rather than at once.
     */
    @Subscribe
    public void onAnalysisCancelled(EventRegistryGuava.KillAnalysis event) {
        view.kill();
    }

}
