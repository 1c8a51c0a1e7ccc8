package jp.garsaza.celldesigner.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.co.melrodex.celldesigner.simulation.viewparts.SimFileFilter;

/**
 * File chooser for one kind of file: it offers only files with the given suffix, adds the suffix
 * to a saved name that lacks it, and asks before an existing file is overwritten.
 */
public class PoliteFileDialog {

	/** mode: choose a file to read */
	private static final int OPEN = 0;
	/** mode: choose a file to write */
	private static final int SAVE = 1;

	/**
	 * Shared by all calls so each dialog opens in the last directory used; null starts in the
	 * chooser's default directory.
	 */
	private static File currentDirectory = null;

	private PoliteFileDialog() {}

	/**
	 * @param title title of the dialog
	 * @param suffix suffix with its dot, e.g. ".csv"
	 * @param mode OPEN (0) or SAVE (1)
	 * @return absolute path of the chosen file, or null if the choice was cancelled
	 */
	public static String getSelectedFilePath(String title, String suffix, int mode) {
		JFileChooser chooser = new JFileChooser(currentDirectory);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new SimFileFilter(suffix, "*" + suffix));
		while (true) {
			// Any mode other than SAVE opens a file to read.
			int ret = (mode == SAVE) ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
			// Cancel or closing the dialog gives null.
			if (ret != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
				return null;
			}
			File file = chooser.getSelectedFile();
			// The directory is remembered even if this choice is then rejected or cancelled.
			currentDirectory = file.getParentFile();
			if (mode != SAVE) {
				if (!file.isFile()) {
					JOptionPane.showMessageDialog(null, file.getName() + " does not exist.", title, JOptionPane.WARNING_MESSAGE);
					// Opens the chooser again for another choice.
					continue;
				}
				return file.getAbsolutePath();
			}
			// Checked ignoring case: "data" becomes "data.csv", "DATA.CSV" stays.
			if (!file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
				file = new File(file.getPath() + suffix);
			}
			// Checked after the suffix is added, so the question is about the file that will be
			// written.
			if (file.exists()) {
				int ans = JOptionPane.showConfirmDialog(null, file.getName() + " already exists.\nDo you want to replace it?",
						title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// No lets the user choose again; Cancel or closing the question gives null.
				if (ans == JOptionPane.NO_OPTION) {
					continue;
				}
				if (ans != JOptionPane.YES_OPTION) {
					return null;
				}
			}
			return file.getAbsolutePath();
		}
	}

	/**
	 * @return the path without the suffix of its file name, e.g. "/a/b.sim" gives "/a/b"
	 */
	public static String getPrefix(String path) {
		if (path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		// The dot must lie in the file name and not start it: "/a.b/c" and "/a/.rc" stay as they
		// are.
		if (dot > sep + 1) {
			return path.substring(0, dot);
		}
		return path;
	}
}
