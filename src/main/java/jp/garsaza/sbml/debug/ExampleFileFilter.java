package jp.garsaza.sbml.debug;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the file chooser: accepts directories and the files whose name ends with one of
 * the given suffixes (given without the dot, compared ignoring case).
 */
class ExampleFileFilter extends FileFilter {
	private String[] suffixes;
	private String description;

	public ExampleFileFilter(String[] suffixes, String description) {
		this.suffixes = suffixes;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < suffixes.length; i++) {
			if (name.endsWith("." + suffixes[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The description followed by the suffixes, e.g. "SBML file (*.xml)".
	 */
	public String getDescription() {
		StringBuffer buf = new StringBuffer(description);
		buf.append(" (");
		for (int i = 0; i < suffixes.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append("*.").append(suffixes[i]);
		}
		buf.append(")");
		return buf.toString();
	}
}
