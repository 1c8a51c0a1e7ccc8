/*
 * Outbound operations the results manager uses to announce a generated table, a finished export,
 * and a missing input file, and to request matching reactions and signal their completion.
 */
package jp.garsaza.garuda.gadgets.reactome.data.results;

import java.io.File;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

public interface ResultsController<V> extends Controller<V> {

	public void resultsTableGenerated(Table results);

	public void streamingComplete(File file);

	public void noFileChosenButResultsPresent();

	public void fetchMatchingReactions(String token, List<String> pathwayIdList);

	public void getMatchingReactionsComplete();
}
