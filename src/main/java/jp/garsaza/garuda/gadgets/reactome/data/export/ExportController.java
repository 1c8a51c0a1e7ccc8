/*
 * Declares the callbacks ExportManager uses to announce download progress, ask for the selected
 * format and reactions, request an export in one of four formats and pass a finished file to a
 * Garuda gadget.
 */
package jp.garsaza.garuda.gadgets.reactome.data.export;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

/**
 * Interface for the controller for the Export class
 * 
 * 
 * @param <V>
 */
public interface ExportController<V> extends Controller<V> {

    public void downloadIniated();
    public void downloadComplete();
    public void requestExportFormat();
    public void requestExportReactions();

    public void exportToCsvFile(File f);
    public void exportToTsvFile(File f);
    public void exportToXcelFile(File f);
    public void exportToSbmlFile(File f);

    public void sendFileToGaruda(String garuda_module_name, File f);
}
