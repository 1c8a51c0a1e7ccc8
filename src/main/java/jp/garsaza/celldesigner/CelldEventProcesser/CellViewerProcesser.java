/*
 * Declares one callback that repaints a table, given a value.
 */
package jp.garsaza.celldesigner.CelldEventProcesser;

public interface CellViewerProcesser extends CellAnyEventProcesser {

    public void repaintTable(Object value);

}
