package jp.garsaza.sbml.autoLayout.y.runtime;

/**
 * Work run under a ProgressMonitorDialog.
 */
public interface IRunnableWithProgress {

	/**
	 * Does the work, reporting to the monitor; calls monitor.done() when it ends.
	 */
	public void run(IProgressMonitor monitor);
}
