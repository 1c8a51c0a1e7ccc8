package jp.garsaza.sbml.autoLayout.y.runtime;

/**
 * Shows the progress of a layout in its ProgressMonitorDialog, and closes the dialog when the
 * layout has ended.
 */
public class LayoutProgressMonitor implements IProgressMonitor {

	private ProgressMonitorDialog dialog;

	public LayoutProgressMonitor(ProgressMonitorDialog dialog) {
		this.dialog = dialog;
	}

	public void beginTask(String name, int totalWork) {
		dialog.setTask(name, totalWork);
	}

	public void worked(int work) {
		dialog.advance(work);
	}

	public boolean isCanceled() {
		return dialog.isCanceled();
	}

	public void done() {
		// Closing ends the modal wait in ProgressMonitorDialog.run; its worker may call close
		// again afterwards.
		dialog.close();
	}
}
