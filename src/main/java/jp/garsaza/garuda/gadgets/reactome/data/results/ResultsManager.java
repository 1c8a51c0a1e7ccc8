/*
 * Holds the current results table and carries it through its lifecycle. importAnalysisResults
 * parses incoming JSON into a table, publishes it, and asks the controller to fetch matching
 * reactions for the table's pathway ids. incorporateMatchingReactions later merges the reply into
 * that table and publishes it again. Each export method writes the current table with one
 * serializer and then reports completion. The exports assume a table has been imported, because
 * results starts as null.
 */
package jp.garsaza.garuda.gadgets.reactome.data.results;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PathwayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.deserializer.AnalysisJsonParser;
import jp.garsaza.garuda.gadgets.reactome.data.model.deserializer.MatchingReactionsJsonParser;
import jp.garsaza.garuda.gadgets.reactome.data.model.serializer.ToCsv;
import jp.garsaza.garuda.gadgets.reactome.data.model.serializer.ToExcel;
import jp.garsaza.garuda.gadgets.reactome.data.model.serializer.ToSbml;
import jp.garsaza.garuda.gadgets.reactome.data.model.serializer.ToTsv;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ResultsManager {

	private Table results = null;
	private ResultsController controller;

	public ResultsManager(ResultsController controller) {
		super();
		this.controller = controller;
		// Registers this manager as the controller's view, so the controller's subscribed handlers
		// can call back into it.
		this.controller.setView(this);
	}

	// Parses the analysis results, publishes the table and requests the
	// matching reactions for its pathways
	public void importAnalysisResults(JSONObject analysisResults) {
		AnalysisJsonParser resultsJsonParser = new AnalysisJsonParser();
		resultsJsonParser.setMessageDisplayer(controller);
		this.results = resultsJsonParser.parse(analysisResults);
		// The table is published before matching reactions arrive; it is published again once the
		// MatchingReactions column is added.
		pushResults();

		String token = results.getToken();
		// The ids keep the column's order, so pathway rows with ids 10 and 20 give ["10","20"].
		List<String> pathwayCellList = extractDbIdListFromPathwayCellList(results
				.getColumn("Pathway"));
		controller.fetchMatchingReactions(token, pathwayCellList);
	}

	private List<String> extractDbIdListFromPathwayCellList(
			List<Cell> pathwayCellList) {
		List<String> dbIdList = new ArrayList<String>();
		for (Cell pathwayCell : pathwayCellList)
			dbIdList.add(extractDbIdFromPathwayCell(pathwayCell));
		return dbIdList;
	}

	private String extractDbIdFromPathwayCell(Cell pathwayCell) {
		// Every cell in the Pathway column must be a PathwayCell, otherwise the cast throws
		// ClassCastException.
		return ((PathwayCell) pathwayCell).getDbId();
	}

	public synchronized void incorporateMatchingReactions(String token,
			JSONArray matchingReactions) {

		// A reply whose token differs from the current table's is ignored, so reactions fetched
		// for an earlier analysis cannot be merged into a newer table.
		if (!results.getToken().equals(token))
			return;

		MatchingReactionsJsonParser resultsJsonParser = new MatchingReactionsJsonParser();
		resultsJsonParser.setMessageDisplayer(controller);
		resultsJsonParser.parse(results, matchingReactions);
		pushResults();
		// Completion is announced only after the merged table has been published again.
		controller.getMatchingReactionsComplete();
	}

	public void pushResults() {
		if (results != null)
			controller.resultsTableGenerated(results);
	}

	public void handleNoInputFileChosen() {
		if (results != null)
			controller.noFileChosenButResultsPresent();
	}

	public void csvToFile(File file) {
		ToCsv toCsv = new ToCsv();
		// toFile logs its own failures, so streamingComplete is posted even when writing failed.
		toCsv.toFile(results, file);

		controller.streamingComplete(file);
	}

	public void tsvToFile(File file) {
		ToTsv toTsv = new ToTsv();
		toTsv.toFile(results, file);

		controller.streamingComplete(file);
	}

	public void xcelToFile(File file) {
		ToExcel toExcel = new ToExcel();
		toExcel.toFile(results, file);

		controller.streamingComplete(file);
	}

	public void sbmlToFile(File file) {
		ToSbml toSbml = new ToSbml();
		toSbml.toFile(results, file);

		controller.streamingComplete(file);
	}
}
