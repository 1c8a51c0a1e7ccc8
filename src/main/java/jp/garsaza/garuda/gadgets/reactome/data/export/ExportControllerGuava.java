/*
 * Connects ExportManager to the Guava event bus. The methods the manager calls post events: export
 * requests by format, download start and end, requests for the chosen format and reactions, and
 * the hand-off to a Garuda gadget. The @Subscribe handlers feed choices and completion events back
 * into the manager held as view. Choosing an output file or a gadget starts an export, a
 * ResultsStreamingComplete event finishes the write, and GarudaExportComplete ends a gadget
 * hand-off.
 */
package jp.garsaza.garuda.gadgets.reactome.data.export;

import com.google.common.eventbus.Subscribe;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

/**
 * Controller for the Export class which communicates model and view changes by posting events to a Guava Event Bus
 * 
 * 
 */
public class ExportControllerGuava extends ControllerGuava<ExportManager> implements ExportController<ExportManager> {

    @Override
    public void exportToCsvFile(File f) {
        GuavaEventBus.post(new EventRegistryGuava.CsvToFile(f));
    }

    @Override
    public void exportToTsvFile(File f) {
        GuavaEventBus.post(new EventRegistryGuava.TsvToFile(f));
    }

    @Override
    public void exportToXcelFile(File f) {
        GuavaEventBus.post(new EventRegistryGuava.XcelToFile(f));
    }

    @Override
    public void exportToSbmlFile(File f) {
        GuavaEventBus.post(new EventRegistryGuava.SbmlToFile(f));
    }

    @Override
    public void downloadIniated() {
        GuavaEventBus.post(new EventRegistryGuava.DownloadInitated());
    }

    @Override
    public void downloadComplete() {
        GuavaEventBus.post(new EventRegistryGuava.DownloadComplete());
    }
    
    /**
     * Posted from ExportManager.init. The format must be set through onSelectedExportFormat before
     * an export starts, or exportToFile fails on a null format.
     */
    @Override
    public void requestExportFormat() {
        GuavaEventBus.post(new EventRegistryGuava.RequestSelectedExportFormat());
    }

    @Override
    public void requestExportReactions() {
        GuavaEventBus.post(new EventRegistryGuava.RequestSelectedExportReactions());
    }

    @Override
    public void sendFileToGaruda(String garudaGadget, File f) {
        GuavaEventBus.post(new EventRegistryGuava.SendFileToGaruda(garudaGadget, f));
    }

    
    /**
     * Picking a local output file starts the export at once, using whatever format was stored
     * last.
     */
    @Subscribe
    public void onDownloadOutputFile(EventRegistryGuava.DownloadToOutputFile event) {
        view.setFile(event.f);
    }
    
    /**
     * Selecting a gadget also starts an export at once, into a freshly named file.
     */
    @Subscribe
    public void onGarudaGadgetSelected(EventRegistryGuava.GarudaGadgetSelected event) {
        view.setGadgetName(event.g);
    }

@Subscribe
public void onSelectedExportFormat(EventRegistryGuava.SelectedExportFormat event) {
    view.setExportFormat(event.s);
}

@Subscribe
public void onSelectedExportReactions(EventRegistryGuava.SelectedExportReactions event) {
    view.setExportReactions(event.s);
}

/**
 * event.f is the written file; the manager chooses between a local finish and a Garuda hand-off
 * according to which destination was set last.
 */
@Subscribe
public void onStreamingComplete(EventRegistryGuava.ResultsStreamingComplete event) {
    view.writeCompleted(event.f);
}

@Subscribe
public void onGarudaExportComplete(EventRegistryGuava.GarudaExportComplete event) {
    view.onGarudaExportComplete();
}

}
