/*
 * Converts an analysis result JSON object into a Table. It first sizes the table from the
 * "pathways" array, using the first row's "entities.exp" length, capped at 30, for the expression
 * columns after the five fixed ones. It then writes headers, fills one row per pathway with typed
 * cells, swaps empty cells for fresh instances of their column's class, and copies the min and max
 * expression and the summary token. Each stage has its own try block, so a failing stage is
 * reported through the optional MessageDisplayer and the partly filled table is still returned.
 * Columns start as Cell, and insertCell narrows each to the class of its non-empty cells.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.deserializer;

import jp.garsaza.garuda.gadgets.reactome.JsonUtils;
import jp.garsaza.garuda.gadgets.reactome.MessageDisplayer;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.DoubleCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.ExpressionLevelCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PathwayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PercentCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.SpeciesCell;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.CellRenderer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AnalysisJsonParser  {

	/**
	 * Caps the expression columns; a first row with 45 levels gives 30 columns, Exp 0 to Exp 29,
	 * and 35 columns in all.
	 */
	private int MAX_EXPRESSION_LEVELS = 30;	// max number of columns to display w/exp levels

	/**
	 * Optional; while it is null, reportWarning drops messages silently.
	 */
	private MessageDisplayer messageDisplayer = null;


	/**
	 * Set the displayer used for warnings.
	 */
	public void setMessageDisplayer(MessageDisplayer messageDisplayer) {
		this.messageDisplayer = messageDisplayer;
	}

	/**
	 * Return a table model based on the given analysisResults.
	 * 
	 * @return
	 * a Table with the given analysisResults
	 */
	public Table parse(JSONObject analysisResults) {

		// Returned as is for null input, with both counts left at -1 and no header, class or value
		// arrays.
		Table results = new Table();

		if (analysisResults == null) {
			reportWarning("ResultsTableModel.init: WARNING - analysisResults == null");
			return results;
		}

		// how many rows?  how many columns? (stop adding columns after 30 expression levels)
		int jsonRowCount = 0;
		// The five fixed columns are Pathway, Species, % coverage, pval and FDR.
		int jsonColCount = 5;
		int expressionLevelCount = 0;
		try {			
			Object rowsJsonValue = analysisResults.get("pathways");
			JSONArray jsonRows = (JSONArray) rowsJsonValue;
			if (jsonRows != null) {
				jsonRowCount = jsonRows.size();
				// how many columns?
				if (jsonRowCount > 0) {
					// Only the first pathway sets the expression column count. Later rows with
					// more levels are cut to it, and a row with fewer makes the get in the data
					// stage throw, which ends that stage.
					Object firstRowObj = jsonRows.get(0);
					JSONObject jsonRow = (JSONObject) firstRowObj;
					if (jsonRow != null) {
						JSONObject entities = (JSONObject) jsonRow.get("entities");
						JSONArray expressionLevels = (JSONArray) entities.get("exp");
						expressionLevelCount = expressionLevels.size();
						if (expressionLevelCount > MAX_EXPRESSION_LEVELS) {
							expressionLevelCount = MAX_EXPRESSION_LEVELS;
						}
						jsonColCount += expressionLevelCount;
					}
				}
			}
		}
		catch (Exception e) {
			reportWarning("ResultsTableModel.init: WARNING - problem getting count of expression levels");
			e.printStackTrace();			
		}
		// Rows come before columns because setColumnCount allocates the value grid only when
		// rowCount is already positive. With zero pathways no grid exists, and no row is filled.
		results.setRowCount(jsonRowCount);
		results.setColumnCount(jsonColCount);
		for (int i = 0; i < results.getColumnCount(); i++) {
			// Every column starts as Cell, so a column whose cells are all empty still has a class
			// for the replacement pass.
			results.setColumnClass(i, Cell.class);
		}

		// set the headings
		try {

			results.setColumnHeader(0, "Pathway");
			results.setColumnHeader(1, "Species");
			results.setColumnHeader(2, "% coverage");
			results.setColumnHeader(3, "pval");
			results.setColumnHeader(4, "FDR");

			// add headings for expression levels
			for (int expressionLevelNum = 0; expressionLevelNum < expressionLevelCount; expressionLevelNum++) {
				results.setColumnHeader(expressionLevelNum+5, "Exp " + expressionLevelNum);
			}

		}
		catch (Exception e) {
			reportWarning("ResultsTableModel.init: WARNING - problem adding headers to table");
			e.printStackTrace();			
		}

		// set the data
		try {			
			Object rowsJsonValue = analysisResults.get("pathways");
			JSONArray jsonRows = (JSONArray) rowsJsonValue;
			if (jsonRows != null) {
				for (int rowNum = 0; rowNum < jsonRowCount; rowNum++) {
					Object jsonRowObj = jsonRows.get(rowNum);
					JSONObject jsonRow = (JSONObject) jsonRowObj; 
					if (jsonRow != null) {
						int colNum = 0;

						// pathway name
						String pathwayName = JsonUtils.stripQuotes((String)jsonRow.get("name"));						

						// dbid
						String pathwayDbId = jsonRow.get("dbId").toString();
						PathwayCell pathwayCell = new PathwayCell(pathwayDbId, pathwayName);
						insertCell(results, rowNum, colNum++, pathwayCell);

						// species
						JSONObject species = (JSONObject) jsonRow.get("species"); 
						String speciesName = JsonUtils.stripQuotes((String)species.get("name"));						
						String speciesDbId = species.get("dbId").toString();
						SpeciesCell speciesCell = new SpeciesCell(speciesDbId, speciesName);
						insertCell(results, rowNum, colNum++, speciesCell);

						// coverage ratio as % (ex. 38.709677)
						JSONObject entities = (JSONObject) jsonRow.get("entities");
						// Converts the fraction to a percent; for example, a ratio of 0.38709677
						// becomes 38.709677.
						Double percent = (Double)entities.get("ratio")*100.0;
						Cell coverageCell = new PercentCell(percent);	
						insertCell(results, rowNum, colNum++, coverageCell);

						// pval
						Double pval = (Double)entities.get("pValue");
						Cell pvalCell = new DoubleCell(pval);
						insertCell(results, rowNum, colNum++, pvalCell);

						// fdr 
						Double fdr = (Double)entities.get("fdr");
						Cell fdrCell = new DoubleCell(fdr);
						insertCell(results, rowNum, colNum++, fdrCell);

						// expression levels
						JSONArray expressionLevels = (JSONArray) entities.get("exp");
						// Levels beyond the capped count are ignored.
						for (int expressionLevelNum = 0; expressionLevelNum < expressionLevelCount; expressionLevelNum++) {
							Double expressionLevel = (Double)expressionLevels.get(expressionLevelNum);
							ExpressionLevelCell expressionLevelCell = new ExpressionLevelCell(expressionLevel);
							insertCell(results, rowNum, colNum++, expressionLevelCell);
						}						
					}					
				}

				// replace empty cells with fresh empty instances of the column's class
				for (int rowNum = 0; rowNum < jsonRowCount; rowNum++) {
					// Runs after all rows are written, so each column's class reflects every row.
					for (int colNum = 0; colNum < results.getColumnCount(); colNum++) {
						Class cellClass = results.getColumnClass(colNum);
						// don't do anything if it's a renderer
						if (cellClass.equals(CellRenderer.class)) {
							continue;
						}
						Cell cell = results.getValueAt(rowNum, colNum);					
						// Empty cells become a fresh no-argument instance of the column's class.
						// For example, a pval of NaN gives an empty DoubleCell; it is replaced by
						// a DoubleCell with a null value that prints as an empty string and sorts
						// first. A column that stayed Cell gets a Cell with null contents.
						if (cell.isEmpty()) {
							Cell newCell = (Cell) cellClass.newInstance();								
							results.setValueAt(rowNum, colNum, newCell);		
						}
					}
				}				
			}
		}
		catch (Exception e) {
			reportWarning("ResultsTableModel.init: WARNING - problem inserting rows into table");
			e.printStackTrace();			
		}

		// set the min and max expression
		try {
			JSONObject expression = (JSONObject) analysisResults.get("expression");
			try {
				// When the expression entry is missing, expression is null and this call throws
				// inside the inner try. Min and max then each report their own warning and stay
				// null.
				Object minExpression = expression.get("min");
				if (minExpression != null) {
					// Parsing the text form accepts either a Long or a Double from the JSON.
					results.setMinExpression(new Double(minExpression.toString()));
				}
			}
			catch (Exception e) {
				reportWarning("ExpressionResultsTableModel.init: WARNING - problem getting minExpression from analysisResults");
				e.printStackTrace();			
			}		
			try {
				Object maxExpression = expression.get("max");
				if (maxExpression != null) {
					results.setMaxExpression(new Double(maxExpression.toString()));
				}
			}
			catch (Exception e) {
				reportWarning("ExpressionResultsTableModel.init: WARNING - problem getting maxExpression from analysisResults");
				e.printStackTrace();			
			}
		}
		catch (Exception e) {
			reportWarning("ResultsTableModel.init: WARNING - problem getting expression information");
			e.printStackTrace();			
		}

		// set the token
		try {
			JSONObject summary = (JSONObject) analysisResults.get("summary");

			try {
				// A missing summary likewise throws here; the inner catch reports it and the token
				// stays null.
				Object token = summary.get("token");
				if (token == null) {
					reportWarning("ExpressionResultsTableModel.init: WARNING - no token in analysisResults");
				}
				else {
					results.setToken(token.toString());
				}				
			}
			catch (Exception e) {
				reportWarning("ExpressionResultsTableModel.init: WARNING - problem getting token from analysisResults");
				e.printStackTrace();			
			}		
		}
		catch (Exception e) {
			reportWarning("ResultsTableModel.init: WARNING - problem getting summary information");
			e.printStackTrace();			
		}
		return results;
	}	


	private void insertCell(Table results, int rowNum, int colNum, Cell cell) {
		results.setValueAt(rowNum, colNum, cell);
		// Only non-empty cells narrow the column class, so the class of the last non-empty cell in
		// a column wins and empty cells never overwrite it.
		if (!cell.isEmpty()) {
			Class cellClass = cell.getClass();
			results.setColumnClass(colNum, cellClass);			
		}
	}
	
	
	private void reportWarning(String message) {
		if (this.messageDisplayer != null) {
			this.messageDisplayer.reportWarning(message);
		}
	}

}
