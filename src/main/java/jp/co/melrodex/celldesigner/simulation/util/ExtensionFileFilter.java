package jp.co.melrodex.celldesigner.simulation.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * This class implements Extension File Filter.
 *
 */
public class ExtensionFileFilter extends FileFilter {

    /**
     * description
     */
    String description = "";
 
    /**
     * extension.
     */
    Vector extension = new Vector();

    /**
     * accepts the file.
     *
     * @param f File
     * @return boolean
     */
    public boolean accept(File f) {

        // Directories are always accepted so the chooser can navigate into them.
        if (f.isDirectory()) {
            return true;
        }
 
        for (Enumeration enu = extension.elements(); enu.hasMoreElements();) {
            String s = (String)enu.nextElement();
 
            // Only the file name is lower-cased, so extensions must be added in lower case; the
            // added "." makes "bmp" match "a.BMP" but not "abmp".
            if (f.getName().toLowerCase().endsWith("." + s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * adds extension.
     * @param s extension
     */
    public void addExtension(String s) {
        // Null and empty extensions are ignored.
        if (s != null && !s.equals("")) {
            extension.add(s);
        }
    }
 
    /**
     * sets description.
     * @param s description
     */
    public void setDescription(String s) {
        // A null description keeps the previous one.
        if (s != null) {
            description = s;
        }
    }
 
    /**
     * returns description.
     * @return String
     */
    public String getDescription() {
        return description;
    }
}
