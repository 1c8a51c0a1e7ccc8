package jp.co.melrodex.celldesigner.simulation.viewparts;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension.
 */
public class SimFileFilter extends FileFilter {

    private String extension;
    private String description;

    /**
     * constructor.
     * @param extension extension with its dot, e.g. ".txt"
     * @param description text shown in the chooser
     */
    public SimFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        // Case is ignored on both sides, so ".TXT" files match ".txt". Folders always pass, so the
        // chooser can move between them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
