/*
 * Runs Reactome analysis requests over HTTP and reports each stage through AnalysisController.
 * analyze uploads a file, parses the response and passes the JSON on. getMatchingReactions fetches
 * the reactions for each pathway of an analysis token and passes them on as one JSON array. Both
 * methods share the object lock and two cancellation flags set by kill, which they poll between
 * steps and clear when they act on them.
 */
package jp.garsaza.garuda.gadgets.reactome.data.analysis;

import java.io.File;
import java.util.List;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.JsonUtils;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.data.WebServiceHttpClient;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AnalysisManager {
    
    private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);
    
    private AnalysisController controller;

    // Flag Variables
    private boolean killAnalyze = false;
    private boolean killGetMatchingReactions = false;
    
    public AnalysisManager(AnalysisController controller) {
        this.controller = controller;
        this.controller.setView(this);
        init();
    }
    
    private void init() {
    }
    
    /**
     * Consumes a pending kill: the first check after kill returns true, clears the flag and posts
     * analysisKilled, and later checks return false until kill is called again.
     */
    public boolean isKillAnalyze() {
        if(killAnalyze) {
            killAnalyze = false;
            controller.analysisKilled();
            return true;
        }
        return false;
    }

    /**
     * Same consume-once rule as isKillAnalyze, but no event is posted when reaction fetching
     * stops.
     */
    public boolean isKillGetMatchingReactions() {
        if(killGetMatchingReactions) {
            killGetMatchingReactions = false;
            return true;
        }
        return false;
    }

    /**
     * Sets the flags which cancel/ interrupt the Analysis and Reaction messaging to Reactome
     */
    public void kill() {
        // kill is not synchronized, so it does not wait for a running analyze or
        // getMatchingReactions to release the lock.
        killAnalyze = true;
        killGetMatchingReactions = true;
    }

    /**
     * Utilise the Reactome Analysis services (via HTTP) to analyse selected content of Input file
     * @param f Input file for upload
     */
    public synchronized void analyze(File f) {
        // A kill requested before this call is consumed here, so it cancels this upload instead of
        // lingering.
        if(isKillAnalyze()) {
            return;
        }
        
        if(f == null) {
            return;
        }
        
        // A null base URL ends the request with a warning and resultsGetFailed, before any upload
        // event is posted.
        String base_url = Parameters.getReactomeWebsiteBaseUrl();
        if (base_url == null) {
            controller.reportWarning("Could not find a Reactome server, it may currently be unavailable, or there could be a problem with your internet connection");
            controller.resultsGetFailed();
            return;
        }
        
        try {
            
            if(isKillAnalyze()) {
                return;
            }
            // Held true while the upload runs. Because getMatchingReactions shares this object's
            // lock, it only reads the flag after analyze returns, and it finds the flag still true
            // if the upload was killed or threw before the reset below.
            killGetMatchingReactions = true;

            controller.initializingUpload();
            
            // Asks the projection endpoint for the first page of up to 1700 results, sorted by
            // name in ascending order.
            String url = base_url
                    + "/AnalysisService/identifiers/form/projection?pageSize=1700&page=1&sortBy=NAME&order=ASC";
            // The kill flag is only polled around this call, so a kill during the upload takes
            // effect once the response is back.
            String json_str = WebServiceHttpClient.postFileMultipart(url, f);

            if(isKillAnalyze()) {
                return;
            }

            controller.resultsRetrieved();
            
            // A response that parses to something other than a JSON object throws
            // ClassCastException, which the catch below reports like any other failure.
            JSONObject json_obj = (JSONObject) JsonUtils
                    .parseJsonFromString(json_str);
            
            if(isKillAnalyze()) {
                return;
            }
            // Cleared just before results are posted, so reaction requests made in response to
            // them are not dropped by this flag.
            killGetMatchingReactions = false;
            controller.resultsParsedIntoJson(json_obj);
        } catch (Exception ex) {
            controller.reportWarning("Problem encountered while analysing your data, maybe the Reactome server is currently unavailable");
            controller.resultsGetFailed();
            ex.printStackTrace();
        }
    }

    /**
     * Utilise the Reactome Analysis services (via HTTP) to provide matching reactions related to the supplied token
     * @param token Web service query token
     * @param pathway_db_ids List of Pathway Db Ids
     */
    public synchronized void getMatchingReactions(
            String token,
            List<String> pathway_db_ids)
    {
        // A pending kill, or a flag left true by an unfinished analyze, is consumed here and the
        // request is dropped.
        if(isKillGetMatchingReactions()) {
            return;
        }

        // Null input returns without any controller callback.
        if(token == null || pathway_db_ids == null) {
            return;
        }
        
        String base_url = Parameters.getReactomeWebsiteBaseUrl();
        if (base_url == null) {
            controller.reportWarning("Could not find a Reactome server, it may currently be unavailable, or there could be a problem with your internet connection");
            controller.matchingReactionsFailed();
            return;
        }

        String base_reaction_req_url = base_url + "/AnalysisService/token/"
                + token + "/reactions/";
        // Response bodies are spliced together as text into one array. For example, ids A and B
        // answering [1] and [2] build [[1],[2]]. With no ids the result is [], which still reaches
        // matchingReactionsReady.
        String json_str = "[";
        for (String pathway_db_id : pathway_db_ids) {
            if(isKillGetMatchingReactions()) {
                return;
            }

            String req_url = base_reaction_req_url + pathway_db_id;
            // If the GET throws, this default stays, so a failed pathway adds an empty array entry
            // rather than being skipped; only null or empty bodies are skipped.
            String func_json_str = "[]";
            try {
                func_json_str = WebServiceHttpClient.get(req_url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (func_json_str == null || func_json_str.isEmpty()) {
                continue;
            }
            // A comma goes before every element after the first, decided by whether anything has
            // been appended yet.
            if (!json_str.equals("[")) {
                json_str += ",";
            }
            json_str += func_json_str;
        }
        json_str += "]";

        // Catches a kill that arrived after the loop's last check, before any parsing is done.
        if(isKillGetMatchingReactions()) {
            return;
        }

        // A malformed body from any single pathway makes the whole array fail to parse; this path
        // only reports a warning and posts no matchingReactionsFailed event.
        try {
            JSONArray json_ary = (JSONArray) JsonUtils
                    .parseJsonFromString(json_str);
            
            if(isKillGetMatchingReactions()) {
                return;
            }
            
            controller.matchingReactionsReady(token, json_ary);
        } catch (Exception ex) {
            controller.reportWarning("Problem encountered while processing reaction JSON");
            ex.printStackTrace();
            return;
        }

    }

    
}
