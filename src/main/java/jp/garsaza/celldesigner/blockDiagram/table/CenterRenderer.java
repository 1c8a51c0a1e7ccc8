/*
 * Draws every table cell centred in black text and colours its background by the type of the cell
 * value. State cells alternate between pale green and the table background by their nth index.
 * Activity cells turn pale red, red or pale yellow by their validity. Any other value uses the
 * table background.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 表の各セルの文字列を中央に表示させるためのクラス
 */

public class CenterRenderer 
extends DefaultTableCellRenderer
implements TableCellRenderer{
  public Component getTableCellRendererComponent(
          JTable table, Object value,
          boolean isSelected, boolean hasFocus,
          int row, int column){
    // The superclass call fills in the text and its selection colours first, so the backgrounds
    // set below replace the selection highlight.
    super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column
    );
    if ( value instanceof TableCellValueState ){
      TableCellValueState cv = (TableCellValueState)value;
      int nth = cv.getNth();
      // Even nth values, including 0, get green, so nth 2 is green and nth 3 is plain; a negative
      // odd nth leaves a remainder of -1 and also stays plain.
      if ( nth % 2 == 0 ){
	super.setBackground(new Color(204, 255, 204)); 
      } else {
	super.setBackground(table.getBackground()); 
      }
    } else if ( value instanceof TableCellValueActivity ){
      TableCellValueActivity cv = (TableCellValueActivity)value;
      int validity = cv.getValidity();
      // Validity 1 gives pale red and 2 gives full red; any other value, including 0, gives pale
      // yellow.
      switch (validity){
      case 1:
	super.setBackground(new Color(255, 204, 204)); 
	break;
      case 2:
	super.setBackground(new Color(255, 0, 0)); 
	break;
      default:
	super.setBackground(new Color(255, 255, 204)); 
	break;
      }
    } else {
      super.setBackground(table.getBackground()); 
    }
    super.setForeground(Color.BLACK);
    this.setHorizontalAlignment(SwingConstants.CENTER); 
    return this; 
  }
}
