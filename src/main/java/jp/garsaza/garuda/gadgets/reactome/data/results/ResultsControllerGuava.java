/*
 * Connects ResultsManager to the Guava event bus in both directions. The outbound methods wrap
 * their arguments in event objects and post them. The @Subscribe handlers receive analysis
 * results, the no-input-file notice, export requests and matching reactions, and pass each payload
 * to the manager held in view. ResultsManager's constructor sets that view through setView, and
 * this must happen before any handler fires. Guava delivers events to these handlers only after
 * this object has been registered with a bus.
 */
package jp.garsaza.garuda.gadgets.reactome.data.results;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

public class ResultsControllerGuava extends
		ControllerGuava<ResultsManager> implements ResultsController<ResultsManager> {

	@Override
	public void resultsTableGenerated(Table results) {
		GuavaEventBus
				.post(new EventRegistryGuava.ResultsTableGenerated(results));
	}

	@Override
	public void streamingComplete(File file) {
		GuavaEventBus
				.post(new EventRegistryGuava.ResultsStreamingComplete(file));
	}

	@Override
	public void noFileChosenButResultsPresent() {
		GuavaEventBus
				.post(new EventRegistryGuava.NoInputFileChosenButResultsPresent());
	}

	@Override
	public void fetchMatchingReactions(String token, List<String> pathwayIdList) {
		GuavaEventBus.post(new EventRegistryGuava.FetchMatchingReactions(token,
				pathwayIdList));
	}

	@Override
	public void getMatchingReactionsComplete() {
		GuavaEventBus.post(new EventRegistryGuava.MatchingReactionsComplete());
	}

	@Subscribe
	public void onAnalysisReady(
			EventRegistryGuava.ResultsParsedIntoJson analysisResultsReady) {
		view.importAnalysisResults(analysisResultsReady.a);
	}

	@Subscribe
	public void onNoInputFileChosen(EventRegistryGuava.NoInputFileChosen noInputFileChosen) {
		view.handleNoInputFileChosen();
	}

	@Subscribe
	public void requestCsvToFile(EventRegistryGuava.CsvToFile csvToFile) {
		view.csvToFile(csvToFile.f);
	}

	@Subscribe
	public void requestTsvToFile(EventRegistryGuava.TsvToFile tsvToFile) {
		view.tsvToFile(tsvToFile.f);
	}

	@Subscribe
	public void requestXcelToFile(EventRegistryGuava.XcelToFile xcelToFile) {
		view.xcelToFile(xcelToFile.f);
	}

	@Subscribe
	public void requestSbmlToFile(EventRegistryGuava.SbmlToFile sbmlToFile) {
		view.sbmlToFile(sbmlToFile.f);
	}

	@Subscribe
	public void receivedMatchingReactions(
			EventRegistryGuava.MatchingReactionsReady matchingReactionsReady) {
		// The request token goes along with the reactions, so the manager can ignore replies whose
		// token does not match its current table.
		view.incorporateMatchingReactions(matchingReactionsReady.t, matchingReactionsReady.m);
	}
}
