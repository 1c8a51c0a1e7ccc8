package jp.garsaza.sbml.debug;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The object is made, and files are selected.
 * 
 *
 */
class FileSelector {
	private JFrame owner;
	private JFileChooser chooser;
	private ExampleFileFilter filter;
	private String currentOpeningDir = ".";
	private String currentSavingDir = ".";
	/**
	 * Suffixes are given without the dot. suffixes[0] is appended when saving, so the array must
	 * not be empty.
	 */
	private String[] suffixes;
	
	/**
	 * The object is made.
	 *
	 */
	public FileSelector(JFrame owner, String[] suffixes, String desc) {
		this.owner = owner;
		this.suffixes = suffixes;
		// make a file chooser
		chooser = new JFileChooser();
		filter = new ExampleFileFilter(suffixes, desc);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		// single mode
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * File selecting for opening is execute.
	 * 
	 * @return selected file object, if no select, then return null.
	 */
	public File getOpenPath() {
		//If current directory is null,
		//the JFileChooser dialog opens current directory.
		chooser.setCurrentDirectory(new File(currentOpeningDir));
		// file open dialog.
		int ret = chooser.showOpenDialog(owner);
		File selected = chooser.getSelectedFile();
		if ( (ret == JFileChooser.APPROVE_OPTION) && (selected != null) ) {
			// Choosing a directory is treated like cancelling.
			if (selected.isDirectory()) {
				owner.repaint();
				return null;
			} else {
				currentOpeningDir = selected.getParent();
				// ファイル選択のウインドウを閉じた後の、再描画を促す
				owner.repaint();
				return selected;
			}
		} else {
			//NG
			// ファイル選択のウインドウを閉じた後の、再描画を促す
			owner.repaint();
			return null; 
		}
	}
	/**
	 * File selecting for saving is execute.
	 * 
	 * @return selected file, if no select, then return null.
	 */
	public File getSavePath() {
		chooser.setCurrentDirectory(new File(currentSavingDir));
		// file save dialog.
		int ret = chooser.showSaveDialog(owner);
		File selected = chooser.getSelectedFile();
		if ( (ret == JFileChooser.APPROVE_OPTION) && (selected != null) ) {
			if (selected.isDirectory()) {
				owner.repaint();
				return null;
			} else {
				//OK
				// change current saving directory.
				currentSavingDir = selected.getParent();
				// there is suffix?, add suffix if necessary
				String filepath = selected.getPath();
				boolean isEndWithSuffix = false;
				for (int i=0; i<suffixes.length; i++) {
					// The match is case-sensitive, so "a.XML" with suffix "xml" becomes
					// "a.XML.xml".
					if (filepath.endsWith("." + suffixes[i])) {
						isEndWithSuffix = true;
						break;
					}
				}
				if (isEndWithSuffix == false) {
					filepath = filepath.concat("." + suffixes[0]);	// default suffix: suffixes[0]
					selected = new File(filepath);
				}
				//If a file of the same name exists, to confirm whether to replace.
				File sameNameFile = new File(selected.getPath());
				// The existence check uses the path after the suffix is added, which is the file
				// that will actually be written.
				if (sameNameFile.exists()) {
					String title = "Same name exists";
					Object msg = "Do you replace " + sameNameFile.getName() + "\uff1f";
					int ans = JOptionPane.showConfirmDialog(chooser, msg,
							title,
							JOptionPane.YES_NO_CANCEL_OPTION, 
							JOptionPane.QUESTION_MESSAGE, 
							null);
					// OK_OPTION equals YES_OPTION, so only Yes proceeds. No, Cancel and closing
					// the dialog all return null.
					if (ans != JOptionPane.OK_OPTION) {
						//NG
						// ファイル選択のウインドウを閉じた後の、再描画を促す
						owner.repaint();
						return null;
					} 
				}
				// ファイル選択のウインドウを閉じた後の、再描画を促す
				owner.repaint();
				return selected;
			}
		} else {	// NG
			// ファイル選択のウインドウを閉じた後の、再描画を促す
			owner.repaint();
			return null;
		}
	}
}
