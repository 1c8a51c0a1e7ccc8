/*
 * Sorts a SortedTableModel when a table header is clicked: a new column sorts ascending, and a
 * repeated click on the same column flips the direction. lastColumn starts at -1, so the first
 * click on any column is ascending.
 */
package jp.garsaza.sbml.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class DoSortedMouseListener extends MouseAdapter {
	
	protected SortedTableModel sortedTableModel;
	protected int lastColumn;
	protected boolean lastAscending;

	public DoSortedMouseListener(SortedTableModel s){
		sortedTableModel=s;
		lastColumn=-1;
	}
	public void mouseClicked(MouseEvent e) {
		JTableHeader header= (JTableHeader) e.getSource();
		int viewColumn = header.columnAtPoint(e.getPoint());
		// The view index is converted to the model index so sorting targets the right column after
		// the user reorders columns.
		int modelColumn =header.getTable().convertColumnIndexToModel(viewColumn);
		boolean ascending=true;
		if ( modelColumn == lastColumn )
		  ascending = !lastAscending;
		
		sortedTableModel.sortByColumn(modelColumn,ascending);
		lastColumn=modelColumn;
		lastAscending=ascending;
		
	}
}
