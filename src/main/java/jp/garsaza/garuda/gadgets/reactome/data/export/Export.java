/*
 * Holds the state of one export request for ExportManager: either a local output file, or a gadget
 * name with its generated file, plus the chosen format and reactions selection. Every field starts
 * null. ExportManager sets file and gadgetName so that at most one of them is non-null once a
 * destination is chosen.
 */
package jp.garsaza.garuda.gadgets.reactome.data.export;

import java.io.File;

/**
 * Container for the file, Garuda application name, export format & export reactions attributes for an export request
 * 
 * 
 */
public class Export {

    private File file = null;
    private String gadgetName = null;
    private File garudaFile = null;
    private String exportFormat = null;
    private String exportReactions = null;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getGadgetName() {
        return gadgetName;
    }
    
    public void setGadgetName(String gadgetName) {
        this.gadgetName = gadgetName;
    }

    public File getGarudaFile() {
        return garudaFile;
    }

    public void setGarudaFile(File garudaFile) {
        this.garudaFile = garudaFile;
    }
    
    public String getExportFormat() {
        return exportFormat;
    }

    public void setExportFormat(String exportFormat) {
        this.exportFormat = exportFormat;
    }

    public String getExportReactions() {
        return exportReactions;
    }

    public void setExportReactions(String exportReactions) {
        this.exportReactions = exportReactions;
    }
    
}
