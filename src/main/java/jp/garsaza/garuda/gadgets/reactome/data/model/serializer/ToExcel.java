/*
 * Writes a Table to the stream as a one-sheet Excel workbook through Apache POI HSSF. Each table
 * row becomes a sheet row, and each column becomes a text cell with its HTML tags stripped.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

import java.io.IOException;
import java.io.OutputStream;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ToExcel extends ToX {

	public void toOutputStream(Table table, OutputStream outputStream) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Reactome download");

		for (int rowNum = 0; rowNum < table.getRowCount(); rowNum++) {
			HSSFRow row = sheet.createRow(rowNum);
			for (int colNum = 0; colNum < table.getColumnCount(); colNum++) {
				HSSFCell cell = row.createCell(colNum);
				Object value = table.getValueAt(rowNum, colNum);
				// Calling toString on a null cell throws, so the cell is written as empty.
				try {
					value.toString();
				} catch (NullPointerException e) {
					value = "";
				}

				cell.setCellValue(removeHTMLTags(value.toString()));
			}
		}

		try {
			// The workbook is built in memory and written in one call; if the write throws, the
			// close is skipped.
			wb.write(outputStream);
			outputStream.close();
		} catch (IOException e) {
			System.err
					.println("ToExcel.toOutputStream: WARNING - cant write to output stream");
			e.printStackTrace(System.err);
		}
	}
}
