package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

/**
 * Interface for controlling a result table.
 */
public interface ResultsTableController<V> extends Controller<V>{

    /**
     * Announce the Done loading Data event announcement.
     * @param enable Enable/ Disable
     */
    public void sentLoadDataResponse(boolean enable);

    /**
     * Announce the SelectAllTableRows event announcement.
     */
    public void selectAllTableRows();

    /**
     * Announce the DeSelectAllTableRows event announcement.
     */
    public void deselectAllTableRows();
}
