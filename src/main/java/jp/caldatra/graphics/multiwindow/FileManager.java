package jp.caldatra.graphics.multiwindow;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SingleSelectionModel;

import jp.caldatra.io.util.FilePather;
import jp.caldatra.io.util.MyFileFilter;

/**
 * The File menu machinery of a multi-window application: a subclass appends the menu items
 * (New, Open, Close, Close All, Save, Save As, Save All, Open in viewer) and carries out their
 * commands; this class holds what they share: the filer that reads and writes documents, the file
 * chooser with its last opening and saving directories, the window manager that keeps the Window
 * menu and the tab selection in step, and the listeners told of opened, closed and switched
 * documents.
 */
public abstract class FileManager {

	/** ACTION codes of appendMenuItem */
	private static final int NEW = 1;
	private static final int OPEN = 2;
	private static final int CLOSE = 3;
	private static final int CLOSE_ALL = 4;
	private static final int SAVE = 5;
	private static final int SAVE_AS = 6;
	private static final int SAVE_ALL = 7;
	private static final int OPEN_IN_VIEWER = 8;

	protected ContentsFiler filer;
	protected FilePather filePather;
	protected WindowManager windowManager;

	/** which of the standard items have been appended to a menu */
	protected boolean isAppendedNew = false;
	protected boolean isAppendedOpen = false;
	protected boolean isAppendedClose = false;
	protected boolean isAppendedCloseAll = false;
	protected boolean isAppendedSave = false;
	protected boolean isAppendedSaveAs = false;
	protected boolean isAppendedSaveAll = false;
	protected boolean isAppendedOpenInSBGNViewer = false;

	/** key code of the Exit command, for a subclass that appends one */
	protected int exitKeyCode = 0;

	/**
	 * Guarded by this. The fire methods copy it under the lock and call listeners outside it.
	 */
	private Vector listeners = new Vector();

	public FileManager(ContentsFiler filer) {
		this.filer = filer;
		this.filePather = new FilePather();
		// The window manager gets this manager so it can call activeFrameChanged back.
		this.windowManager = new WindowManager(this);
	}

	/**
	 * The file chooser starts in openingDir for opening and in savingDir for saving.
	 */
	public FileManager(ContentsFiler filer, String openingDir, String savingDir) {
		this.filer = filer;
		this.filePather = new FilePather(openingDir, savingDir);
		this.windowManager = new WindowManager(this);
	}

	/** The frame of the current document, or null when none is open. */
	public abstract JPanel getCurrentModel();

	/** The frames of all open documents, in the order they are shown. */
	public abstract Vector getModels();

	protected abstract void appendNewItem(JMenu menu, String label, int key);

	protected abstract void appendOpenItem(JMenu menu, String label, int key);

	protected abstract void appendCloseItem(JMenu menu, String label, int key);

	protected abstract void appendCloseAllItem(JMenu menu, String label, int key);

	protected abstract void appendSaveItem(JMenu menu, String label, int key);

	protected abstract void appendSaveAsItem(JMenu menu, String label, int key);

	protected abstract void appendSaveAllItem(JMenu menu, String label, int key);

	protected abstract void appendOpenInSBGNViewerItem(JMenu menu, String label, int key);

	/**
	 * Appends the standard item ACTION (1 New, 2 Open, 3 Close, 4 Close All, 5 Save, 6 Save As,
	 * 7 Save All, 8 Open in viewer) to the menu, labelled label with mnemonic key. Other codes
	 * append nothing.
	 */
	public void appendMenuItem(JMenu menu, int ACTION, String label, int key) {
		switch (ACTION) {
		case NEW:
			appendNewItem(menu, label, key);
			break;
		case OPEN:
			appendOpenItem(menu, label, key);
			break;
		case CLOSE:
			appendCloseItem(menu, label, key);
			break;
		case CLOSE_ALL:
			appendCloseAllItem(menu, label, key);
			break;
		case SAVE:
			appendSaveItem(menu, label, key);
			break;
		case SAVE_AS:
			appendSaveAsItem(menu, label, key);
			break;
		case SAVE_ALL:
			appendSaveAllItem(menu, label, key);
			break;
		case OPEN_IN_VIEWER:
			appendOpenInSBGNViewerItem(menu, label, key);
			break;
		}
	}

	/**
	 * The menu becomes the Window menu: it lists the open documents and selects the one chosen.
	 */
	public void registerAppendingMenu(JMenu menu) {
		windowManager.registerWindowMenu(menu);
	}

	/**
	 * The selection model of the component showing the documents (e.g. a tabbed pane); switching
	 * its selection switches the current document.
	 */
	public void setSingleSelectionModel(SingleSelectionModel model) {
		windowManager.setSingleSelectionModel(model);
	}

	public void setExitKeyCode(int keyCode) {
		exitKeyCode = keyCode;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public String currentOpeningDir() {
		return filePather.currentOpeningDir();
	}

	public String currentSavingDir() {
		return filePather.currentSavingDir();
	}

	public synchronized void addMultiWindowListener(MultiWindowListener listener) {
		listeners.add(listener);
	}

	/**
	 * Tells the listeners of a document: code 1 opened, 2 closed.
	 */
	protected void fireListeners(int code, MultiWindowFrame frame) {
		Vector tmp;
		synchronized (this) {
			// Listeners run without the lock held, so a listener may add listeners. A listener
			// added during the loop is first told at the next event.
			tmp = (Vector) listeners.clone();
		}
		for (int i = 0; i < tmp.size(); i++) {
			MultiWindowListener listener = (MultiWindowListener) tmp.elementAt(i);
			// Any other code tells no one.
			if (code == 1) {
				listener.modelOpened(frame);
			} else if (code == 2) {
				listener.modelClosed(frame);
			}
		}
	}

	/**
	 * Called by the window manager when a document has been opened or another one selected: tells
	 * the listeners which frame is current now, or that none is.
	 */
	public void activeFrameChanged() {
		// getCurrentModel must return a MultiWindowFrame or null, else this cast throws
		// ClassCastException.
		MultiWindowFrame current = (MultiWindowFrame) getCurrentModel();
		Vector tmp;
		synchronized (this) {
			tmp = (Vector) listeners.clone();
		}
		for (int i = 0; i < tmp.size(); i++) {
			MultiWindowListener listener = (MultiWindowListener) tmp.elementAt(i);
			// Each listener gets exactly one of the two calls.
			if (current != null) {
				listener.activeFrameChanged(current);
			} else {
				listener.activeFrameLost();
			}
		}
	}

	/**
	 * Frees the memory of a closed document.
	 */
	protected void startGC() {
		// System.gc only requests a collection; the JVM may ignore it.
		System.gc();
	}

	/**
	 * Asks for a file to open, starting in dir, offering the filters (the first one selected).
	 *
	 * @return the chosen File, or the chooser's answer as an Integer (JFileChooser.CANCEL_OPTION,
	 *         ERROR_OPTION) when no file was chosen
	 */
	public static Object openMyFile(Component parent, MyFileFilter[] filters, String dir) {
		return chooseFile(parent, filters, dir, true);
	}

	/**
	 * Asks for a file to write, starting in dir; returns like openMyFile.
	 */
	public static Object selectTargetFile(Component parent, MyFileFilter[] filters, String dir) {
		return chooseFile(parent, filters, dir, false);
	}

	private static Object chooseFile(Component parent, MyFileFilter[] filters, String dir, boolean open) {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// filters must not be null. An empty array adds nothing and leaves the chooser's default
		// filter selected.
		for (int i = 0; i < filters.length; i++) {
			chooser.addChoosableFileFilter(filters[i]);
		}
		if (filters.length > 0) {
			chooser.setFileFilter(filters[0]);
		}
		int rtn = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		// getSelectedFile can be non-null after Cancel, so APPROVE_OPTION is also required.
		File file = chooser.getSelectedFile();
		if (rtn == JFileChooser.APPROVE_OPTION && file != null) {
			return file;
		}
		// Callers tell the two results apart with instanceof File.
		return new Integer(rtn);
	}
}
