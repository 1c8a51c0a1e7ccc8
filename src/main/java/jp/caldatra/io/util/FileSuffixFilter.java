/*
 * Accepts non-directory files whose full path ends with a dot plus a listed suffix,
 * case-sensitively: suffix "png" accepts "a/b.png" but not "a/b.PNG".
 */
package jp.caldatra.io.util;

import java.io.File;
import java.io.FileFilter;

public class FileSuffixFilter implements FileFilter {

    private String[] suffix;

    public FileSuffixFilter(String[] suffix) {
	this.suffix = suffix;
    }

    public boolean accept(File f) {
        if(f.isDirectory()) {
            return false;
        } else {
            String name = f.getPath();
            for(int i=0; i<this.suffix.length; i++){
		if(name.endsWith("."+this.suffix[i])) return true;
            }
            return false;
        }
    }

}
