/*
 * Declares the controller contract through which the export format view reports the user's chosen
 * format.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

public interface ExportFormatController<V> extends Controller<V>  {

    void reportSelectedExportFormat(String selectedExportFormat);

}
