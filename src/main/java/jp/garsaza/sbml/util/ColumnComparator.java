package jp.garsaza.sbml.util;

import java.util.Comparator;

import javax.swing.table.TableModel;

/*SortedTableModelに対して，カラムを決めるCompratorを実装しておく*/
class ColumnComparator implements Comparator {
  protected TableModel tableModel;
  protected int column;
  protected boolean ascending;

  public ColumnComparator(TableModel tableModel, int column, boolean ascending) {
    this.tableModel=tableModel;
    this.column=column;
    this.ascending=ascending;
  }

  /**
   * Both arguments must be Integer row indices. The cell values in the fixed column decide the
   * order, and non-Comparable values, including null in either row, count as equal.
   */
  public int compare(Object o1, Object o2) {
    int row1=((Integer)o1).intValue();
    int row2=((Integer)o2).intValue();

    //行またはカラム情報が不正な場合は等しいものとして扱う
    if(row1<0 || row2 < 0 || column <0)
      return 0;

    Object x1=tableModel.getValueAt(row1, column);
    Object x2=tableModel.getValueAt(row2, column);

    if (x1 instanceof Comparable && x2 != null) {
      int result=((Comparable)x1).compareTo(x2);
      // Descending order is the negated result.
      return ascending? result : -result;
    }
    else {
      return 0;
    }
  }

  /**
   * ascending is ignored, so comparators that differ only in direction are equal.
   */
  public boolean equals(Object o) {
    boolean ans=false;
    if (o instanceof ColumnComparator) {
      ColumnComparator c=(ColumnComparator)o;
      ans= (tableModel.equals(c.tableModel) && (column==c.column)) ? true : false;
    }
    return ans;
  }
}
