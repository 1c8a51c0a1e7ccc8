/*
 * Exports the results as SBML. For each row it takes the pathway id from the "Pathway" column and
 * the reaction ids from the MatchingReactions column, and registers them with Reactome's SBML
 * builder. It then converts all pathways at once and writes the resulting string as UTF-8. Every
 * row must already hold a PathwayCell and a StringListCell in those columns, otherwise the casts
 * throw ClassCastException.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PathwayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.StringListCell;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.reactome.export.sbml.SBMLWithEmbeddedLayoutBuilder;

/**
 * Outputs sbml data to a file.
 */
public class ToSbml extends ToX {

	private static String REACTIONS_COLUMN_NAME = "MatchingReactions";

	@Override
	public void toOutputStream(Table results, OutputStream outputStream) {
		// Set the logging level within sbml-builder to ERROR
		Logger.getLogger("org.sbml").setLevel(Level.ERROR);

		SBMLWithEmbeddedLayoutBuilder sbmlBuilder = new SBMLWithEmbeddedLayoutBuilder();
		sbmlBuilder.getDatabaseConnectionHandler().setDbName(
				"test_reactome_47");

		int pathwayColNum = results.getColumnHeaderNum("Pathway");
		int matchingReactionsColumnNum = results
				.getColumnHeaderNum(REACTIONS_COLUMN_NAME);

		for (int pathwayNum = 0; pathwayNum < results.getRowCount(); pathwayNum++) {
			PathwayCell pathwayCell = (PathwayCell) results.getValueAt(
					pathwayNum, pathwayColNum);
			String pathwayDbId = pathwayCell.getDbId();

			StringListCell stringListCell = (StringListCell) results.getValueAt(
					pathwayNum, matchingReactionsColumnNum);
			List<String> matchingReactions = stringListCell.getList();

			List<Long> reactionDbIdList = new ArrayList<Long>();
			for (String matchingReaction : matchingReactions) {
				// Each reaction id string must parse as a long, so "123" becomes 123L. A
				// non-numeric entry throws NumberFormatException, which reaches toFile's handler.
				reactionDbIdList.add(new Long(matchingReaction));
			}

			sbmlBuilder.getPathwayReactionHashHandler()
					.addPathwayReactionHashElement(new Long(pathwayDbId),
							reactionDbIdList);
		}

		// Conversion runs only after every pathway-to-reactions entry has been registered, so all
		// rows end up in a single SBML document.
		sbmlBuilder.convertPathways();

		String sbmlString = sbmlBuilder.getSbmlBuilder().sbmlString();

		Writer writer = null;
		// Only writing and closing are guarded here; exceptions from building the SBML above go to
		// the caller.
		try {
			writer = new OutputStreamWriter(outputStream, "UTF-8");
			writer.write(sbmlString);
		} catch (Exception e) {
			System.err
					.println("ToSbml.toOutputStream: WARNING - cant write to output stream");
			e.printStackTrace(System.err);
		} finally {
			if (writer != null)
				try {
					writer.close();
					outputStream.close();
				} catch (IOException e) {
					System.err
							.println("ToSbml.toOutputStream: WARNING - close output stream");
					e.printStackTrace(System.err);
				}
		}
	}
}
