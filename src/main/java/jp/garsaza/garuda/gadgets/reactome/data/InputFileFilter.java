/*
 * Filters a Swing file chooser by one FileFormat: a "*" format accepts every file, and otherwise
 * files pass when their names end with its extension, ignoring case, so DATA.CSV matches a csv
 * format.
 */
package jp.garsaza.garuda.gadgets.reactome.data;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.garsaza.garuda.platform.commons.FileFormat;

/** A file filter to load input files */
public class InputFileFilter extends FileFilter {
	FileFormat format;

	public InputFileFilter(FileFormat format) {
		this.format = format;
	}

	public String getDescription() {
		return format.getFileFormat() + " (" + format.getFileExtension() + ")";
	}

	public boolean accept(File f) {
		if (format.getFileFormat().equals("*")) { // all files allowed
			return true;
		} else if (f.isDirectory()) {
			// Directories pass so that folders stay visible in the chooser for browsing.
			return true;
		} else if (f.getName().toLowerCase().endsWith(format.getFileExtension().toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}
}
