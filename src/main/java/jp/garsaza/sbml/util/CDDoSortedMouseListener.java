/*
 * On a click, cancels any cell edit in progress on an InnerTable before the inherited click
 * handling runs. It then copies the resulting lastColumn and lastAscending into that table and
 * calls update.
 */
package jp.garsaza.sbml.util;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

class CDDoSortedMouseListener extends DoSortedMouseListener
{
  private JTable table;

  public CDDoSortedMouseListener(SortedTableModel stm,InnerTable trt)
  {
    super(stm);
    this.table=trt;
  }

  public void mouseClicked(MouseEvent e)
  {
   if(table instanceof InnerTable)
    {
     InnerTable skt=(InnerTable)table;
     ChangeEvent ce=new ChangeEvent(skt);
     skt.editCancel(ce);
    }

   super.mouseClicked(e);
   if(table instanceof InnerTable)
    {
     InnerTable skt=(InnerTable)table;
     skt.setSortedColmn(lastColumn);
     skt.setAscending(lastAscending);
     skt.update();
    }
  }
}
