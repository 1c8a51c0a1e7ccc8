package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * Class MyTask for ProgressBar.
 * Repaints the progress bar of the control panel every 500 ms while a simulation runs, until
 * its thread is interrupted or stopped.
 */
public class MyTask implements Runnable {
	private ControlPanelMainWindow parent;

	/**
	 * Constructor.
	 * @param parent the control panel whose progress bar is repainted
	 */
	public MyTask(ControlPanelMainWindow parent) {
		this.parent = parent;
	}

	public void run() {
		try {
			// An interrupt during sleep ends the loop through the catch; an interrupt at any other
			// time ends it at the next check.
			while (!Thread.currentThread().isInterrupted()) {
				parent.paintImmediately();
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			// interrupted: the run is over
		}
	}
}
