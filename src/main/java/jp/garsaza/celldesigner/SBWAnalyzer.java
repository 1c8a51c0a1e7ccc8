package jp.garsaza.celldesigner;

import javax.swing.SwingUtilities;

import jp.garsaza.sbw.Analysis;

/**
 * The "analysis" service the editor offers through SBW: a model sent by another SBW module is
 * opened in the main window as a new model.
 */
public class SBWAnalyzer implements Analysis {
	/**
	 * Must be set through setMainWindow before doAnalysis is called, because both opening the
	 * model and reporting its errors go through it.
	 */
	private MainWindow mainwindow = null;

	public void setMainWindow(MainWindow mainwindow) {
		this.mainwindow = mainwindow;
	}

	/**
	 * Opens the received SBML text in the main window. The window is changed on the Swing event
	 * thread; a call from another thread waits until the model is open. Failures are shown in the
	 * main window's error dialog.
	 */
	public void doAnalysis(final String sbml) {
		Runnable open = new Runnable() {
			public void run() {
				try {
					mainwindow.doAnalysis(sbml);
				} catch (Exception e) {
					mainwindow.openErrorDialog(e);
				}
			}
		};
		// On the event thread the model is opened directly, because invokeAndWait cannot be called
		// from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			open.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(open);
			} catch (Exception e) {
				// Reached when the wait is interrupted or the runnable throws outside its own
				// catch. Failures of mainwindow.doAnalysis are already handled inside the
				// runnable.
				mainwindow.openErrorDialog(e);
			}
		}
	}
}
