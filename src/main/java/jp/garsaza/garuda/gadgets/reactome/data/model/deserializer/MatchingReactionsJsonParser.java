package jp.garsaza.garuda.gadgets.reactome.data.model.deserializer;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.MessageDisplayer;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.StringListCell;

import org.json.simple.JSONArray;

/**
 * Adds one list of reaction IDs to each pathway row, in a MatchingReactions column.
 */
public class MatchingReactionsJsonParser {

	private MessageDisplayer messageDisplayer = null;

	public void setMessageDisplayer(MessageDisplayer messageDisplayer) {
		this.messageDisplayer = messageDisplayer;
	}	
	
	/*
	 * Add mappings between each pathway row of the table and the given list of
	 * matching reactions.
	 */	
	public void parse(Table results, JSONArray matchingReactionList) {

		if (matchingReactionList == null) {
			reportWarning("MatchingReactionsJsonParser.parse: WARNING - matchingReactionList == null");
			return;
		}

		// process each row (for a pathway in the table model)
		for (int pathwayNum = 0; pathwayNum < matchingReactionList.size(); pathwayNum++) {

			// for this pathway, get the array of matching reactions
			JSONArray reactions = (JSONArray) matchingReactionList.get(pathwayNum);

			parse(results, pathwayNum, reactions);
		}

	}

	public void parse(Table results, int pathwayNum, JSONArray matchingReactions) {

		if (matchingReactions == null) {
			// Skips just this row and leaves its cell in the column null.
			reportWarning("MatchingReactionsJsonParser.parse: WARNING - analysisResults == null");
			return;
		}

		// collect the reaction IDs for this pathway
		List<String> reactionDbIdList = new ArrayList<String>();
		for (int reactionNum = 0; reactionNum < matchingReactions.size(); reactionNum++) {

			// for this pathway, get the reaction ID
			String reactionDbId = matchingReactions.get(reactionNum).toString();

			reactionDbIdList.add(reactionDbId);
		}

		// create the MatchingReactions column if it's not already in place
		if (!results.hasColumn("MatchingReactions")) {
			// Added as a new last column and created only once; addColumn needs the row count to
			// be set already.
			results.addColumn("MatchingReactions", StringListCell.class);
		}
		int matchingReactionsColumnNum = results.getColumnHeaderNum("MatchingReactions");

		// add the StringListCell to the results model
		StringListCell matchingReactionsCell = new StringListCell(reactionDbIdList);
		results.setValueAt(pathwayNum, matchingReactionsColumnNum, matchingReactionsCell);
	}
	
	
	private void reportWarning(String message) {
		if (this.messageDisplayer != null) {
			this.messageDisplayer.reportWarning(message);
		}
	}
	

}
