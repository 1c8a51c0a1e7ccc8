package jp.caldatra.graphics.multiwindow;

import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JPanel;

/**
 * One document window of a multi-window application: the panel the main window shows (as a tab)
 * for each open document. It knows the document's file, the name it is shown under, and whether
 * its contents have changed since they were last saved.
 * <p>
 * The name is what a tab shows (e.g. "cell.xml"); the title also tells where the document lives
 * (e.g. "/home/u/cell.xml") and frameTitle() appends "*" to it while there are unsaved changes.
 */
public abstract class MultiWindowFrame extends JPanel {

	/**
	 * Counts frames ever made; it is only read and raised under the class lock, so two frames made
	 * on different threads never get the same serial.
	 */
	private static int framesMade = 0;
	/** tells this frame from every other one in toString() */
	private final int serial;

	/** The window holding this frame (in the editor, the MainWindow); set by the file manager. */
	protected Object mainwindowaccess = null;

	private File path = null;
	private String filename = null;
	private String title = null;

	/** contents changed since the last save (follows the undo history) */
	private boolean isChanged = false;
	/** the document's items were edited outside the undo history (lists, notes, control panel) */
	private boolean hasAnySBaseChanged = false;

	protected MultiWindowFrame() {
		synchronized (MultiWindowFrame.class) {
			// The first frame gets 1, and a serial is never handed out again after its frame is
			// released.
			serial = ++framesMade;
		}
	}

	/**
	 * A string that names this frame alone: the Window menu and the main window find a frame by
	 * it, and a panel's own string (class and bounds) is the same for all frames of one size.
	 */
	public String toString() {
		// The serial makes this string unique among all frames made in this run, whatever their
		// size.
		return getClass().getName() + "#" + serial;
	}

	public void setMainWindowAccess(Object mainwindowaccess) {
		this.mainwindowaccess = mainwindowaccess;
	}

	/**
	 * The file the document is saved to; null for a document that has none yet.
	 */
	public File getPath() {
		return path;
	}

	/**
	 * Ties the document to a file: the name becomes the file's name and the title its full path.
	 */
	public void setPath(File path) {
		this.path = path;
		// setFilename also sets the title to the bare name, so the full path must be assigned
		// after it or it would be lost.
		setFilename(path.getName());
		title = path.getAbsolutePath();
	}

	/**
	 * Ties the document to a file (null for none) while naming it name, as for a copy or a model
	 * made by a plugin.
	 */
	public void setPath(File path, String name) {
		this.path = path;
		// The title becomes the given name too; a null path leaves the document without a file to
		// save to.
		setFilename(name);
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Names the document; the title becomes the same name.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
		this.title = filename;
	}

	/**
	 * Names the document but keeps its title; a frame without a title shows the name.
	 */
	public void setFilenameIgnoreSetTitle(String filename) {
		this.filename = filename;
	}

	/**
	 * The title, or the name while there is no title, with "*" appended while there are unsaved
	 * changes.
	 */
	public String frameTitle() {
		// A call to setFilename or setPath sets both name and title, so the fallback to the name
		// only matters when no title was kept.
		String t = (title != null) ? title : filename;
		return hasChangedInSBModelOrControlPanel() ? t + "*" : t;
	}

	public void setChanged(boolean changed) {
		// Touches only the undo-history flag; edits recorded by setChangedInControlPanel still
		// keep the star.
		isChanged = changed;
	}

	public boolean hasChanged() {
		return isChanged;
	}

	public void setHasAnySBaseChangedFlg(boolean changed) {
		hasAnySBaseChanged = changed;
	}

	/**
	 * A control panel working on this document has changed the document's items.
	 */
	public void setChangedInControlPanel() {
		// Stays set until saveDone() or setHasAnySBaseChangedFlg(false); setChanged never clears
		// it.
		hasAnySBaseChanged = true;
	}

	/**
	 * True while there is anything to save: changes in the undo history or item edits made
	 * elsewhere.
	 */
	public boolean hasChangedInSBModelOrControlPanel() {
		return isChanged || hasAnySBaseChanged;
	}

	/**
	 * Called after the document has been written: nothing is left to save.
	 */
	public void saveDone() {
		isChanged = false;
		// Both flags are cleared, so frameTitle() drops the "*".
		hasAnySBaseChanged = false;
	}

	/**
	 * Repaints the whole contents of the frame.
	 */
	public abstract void repaintFrameContents();

	/**
	 * Repaints the given area of the contents (in the contents' own coordinates); flush false only
	 * updates the off-screen image, for several areas to be shown at once.
	 */
	public abstract void repaintLogicalArea(Rectangle2D logicalArea, boolean flush);

	/**
	 * Drops what the frame holds when its document is closed; the frame is not used afterwards.
	 */
	public void releaseAll() {
		// Name and title stay, so frameTitle() still gives a string after release.
		mainwindowaccess = null;
		path = null;
	}
}
