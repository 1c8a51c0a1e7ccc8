/*
 * Renders cells as opaque labels. Column 2 takes its background from listOfColor by row, and the
 * other columns use the disabled color. A selected cell switches to the selected color with white
 * text.
 */
package jp.garsaza.sbml.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {
  private Object[] listOfColor;
  public ColoredTableCellRenderer(Object[] listOfColor){
    setOpaque(true);
    this.listOfColor=listOfColor;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // listOfColor must hold a Color at every row index shown, otherwise this lookup or cast fails.
    Color color=(Color)listOfColor[row];
    if(column==2)
      setBackground( color );
    else
      setBackground( SpeciesIDEditDialog.disableColor );

    setText( (String)value );

    if (isSelected)
     {
      setBackground(SpeciesIDEditDialog.selectedColor);
      setForeground(Color.WHITE);
     }
    else
      setForeground(Color.BLACK);
    return this;
  }
}
