/*
 * Declares the row-level operations a table of relation and datatype records must support: adding,
 * removing and updating rows, and telling whether a cell starts or ends a record.
 */
package jp.garsaza.celldesigner.CelldEventProcesser;

public interface CellDataProcesser extends CellAnyEventProcesser {

    public void AddARelationRealData(int row);
    public void AddADatatypeRealData(int row);
    public void RemoveARelationRealData(int row);
    public void RemoveADatatypeRealData(int row);
    public void UpdateTableRealData(int row, int col, Object value);

    public boolean isFirstDataOfARecords( int row, int col);
    public boolean isLastDataOfARecords( int row, int col);
}
