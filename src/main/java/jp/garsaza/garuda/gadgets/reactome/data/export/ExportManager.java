/*
 * Drives an export from the choice of destination to completion. Choosing a local file or a Garuda
 * gadget records the destination in an Export and immediately requests a write in the stored
 * format. writeCompleted then either ends the download or sends the file to the gadget, and
 * onGarudaExportComplete deletes the generated file and ends the download. The format and
 * reactions selections arrive separately and must be set before a destination is chosen.
 */
package jp.garsaza.garuda.gadgets.reactome.data.export;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

import org.apache.log4j.Logger;

/**
 * Manager for export operations being performed by the widget
 * 
 * 
 */
public class ExportManager {
    
    private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

    private Export export;
    private ExportController controller;

    public ExportManager(ExportController controller)
    {
        this.controller = controller;
        this.controller.setView(this);
        init();
    }
    
    /**
     * Asks listeners for the current format and reactions choices; the replies come back through
     * the controller's subscribers into the setters below.
     */
    private void init() {
        export = new Export();
        controller.requestExportFormat();
        controller.requestExportReactions();
    }

    /**
     * Produces a name of 14 timestamp digits, an underscore and a random number from 0 to 9999. It
     * is a relative path, so the file resolves against the working directory.
     */
    private String generateUniqueString()
    {
        String uniqueStr = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        uniqueStr += sdf.format(cal.getTime()) + "_";
        Random r = new Random();
        uniqueStr += r.nextInt(10000);
        return uniqueStr;
    }

    /**
     * A null format throws inside the try and gives a warning plus downloadComplete; a format
     * other than the four names posts only downloadIniated.
     */
    public void exportToFile(File f)
    {
        String format = export.getExportFormat();
        try {
            controller.downloadIniated();
            
            if (format.equals("CSV")) {
                controller.exportToCsvFile(f);
            } else if (format.equals("TSV")) {
                controller.exportToTsvFile(f);
            } else if (format.equals("Excel")) {
                controller.exportToXcelFile(f);
            } else if (format.equals("SBML")) {
                controller.exportToSbmlFile(f);
            }

        } catch (Exception e) {
            controller.reportWarning("Could not create output file");
            e.printStackTrace();
            controller.downloadComplete();
        }
    }

    public void setFile(File f)
    {
        export.setFile(f);
        export.setGadgetName(null);
        export.setGarudaFile(null);
        exportToFile(f);
    }
    
    /**
     * The generated file is remembered so that onGarudaExportComplete can delete it after the
     * hand-off.
     */
    public void setGadgetName(String gadget_name)
    {
        export.setFile(null);
        export.setGadgetName(gadget_name);
        File f = new File(generateUniqueString());
        export.setGarudaFile(f);
        exportToFile(f);
    }
    
    public void setExportFormat(String format)
    {
        export.setExportFormat(format);
    }
    
    public void setExportReactions(String selection)
    {
        export.setExportReactions(selection);
    }

    /**
     * The gadget name decides the route: when it is non-null the written file goes to Garuda, and
     * completion waits for onGarudaExportComplete.
     */
    public void writeCompleted(File f)
    {
        String gadget_name = export.getGadgetName();
        if (gadget_name != null) {
            controller.sendFileToGaruda(gadget_name, f);
        } else {
            controller.downloadComplete();
        }
    }

    public void onGarudaExportComplete()
    {
        File f = export.getGarudaFile();
        if (f != null) {
            // The result of delete is ignored; the download is reported complete either way.
            f.delete();
        }
        controller.downloadComplete();
    }

    
}
