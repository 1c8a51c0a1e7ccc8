/*
 * Writes a Table as UTF-8 delimited text, one line per row, using the separator a subclass sets
 * before toOutputStream runs. Each cell becomes a string, has separator occurrences replaced and
 * HTML tags stripped, and is then joined into the row.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

public abstract class ToCharacterSeparatedValue extends ToX {

	/**
	 * The separator must be set before export, because replaceAll also reads it as a regular
	 * expression pattern.
	 */
	private String separator = null;

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void toOutputStream(Table table, OutputStream outputStream) {
		Writer writer = null;
		try {

			writer = new OutputStreamWriter(outputStream, "UTF-8");

			for (int rowNum = 0; rowNum < table.getRowCount(); rowNum++) {
				String rowString = "";
				for (int colNum = 0; colNum < table.getColumnCount(); colNum++) {
					Object value = table.getValueAt(rowNum, colNum);

					try {
						// Calling toString on a null cell throws, so a null cell becomes an empty
						// string.
						value.toString();
					} catch (NullPointerException e) {
						value = "";
					}

					// separators inside a value are replaced so the cell is not split
					String replacementSeparator = ".";
					// With a comma separator, the cell "a,b" is written as "a.b".
					value = value.toString().replaceAll(separator,
							replacementSeparator);
					if (colNum > 0)
						rowString += separator;

					rowString += removeHTMLTags(value.toString());
				}
				writer.write(rowString + "\n");
			}
		} catch (Exception e) {
			System.err
					.println("ToCharacterSeparatedValue.toOutputStream: WARNING - cant write to output stream");
			e.printStackTrace(System.err);
		} finally {
			// The stream is closed only when the writer was created; closing the writer comes
			// first so that buffered text is flushed.
			if (writer != null)
				try {
					writer.close();
					outputStream.close();
				} catch (IOException e) {
					System.err
							.println("ToCharacterSeparatedValue.toOutputStream: WARNING - close output stream");
					e.printStackTrace(System.err);
				}
		}
	}
}
