/*
 * Declares the callbacks AnalysisManager uses to report upload, results, reaction and cancellation
 * progress; AnalysisControllerGuava implements each one by posting a matching event.
 */
package jp.garsaza.garuda.gadgets.reactome.data.analysis;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Interface for the controller for the Analysis class
 * 
 * 
 * @param <V>
 */
public interface AnalysisController<V> extends Controller<V> {
    
    public void resultsParsedIntoJson(JSONObject results);
    
    public void resultsGetFailed();
    
    public void matchingReactionsFailed();
    
    public void matchingReactionsReady(String token, JSONArray jsonArray);

    void resultsRetrieved();

    void initializingUpload();

    public void analysisKilled();

}
