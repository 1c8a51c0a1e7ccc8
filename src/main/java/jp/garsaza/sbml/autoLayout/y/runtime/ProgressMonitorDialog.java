package jp.garsaza.sbml.autoLayout.y.runtime;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.caldatra.graphics.multiwindow.ZoomFrame;

/**
 * Runs a task in a thread of its own while a modal dialog shows its progress and offers to stop
 * it; run returns when the task has ended. Without a screen the task runs in the calling thread.
 */
public class ProgressMonitorDialog {

	private Window owner;

	private String title;

	private IProgressMonitor monitor = null;

	private JDialog dialog = null;

	private JLabel taskLabel = new JLabel(" ");

	private JProgressBar bar = new JProgressBar();

	/**
	 * volatile, because it is set on the event thread and read by the task's thread.
	 */
	private volatile boolean canceled = false;

	private int total = 0;

	private int worked = 0;

	/** The task has ended. */
	private boolean finished = false;

	/** run is about to show, or shows, the dialog. */
	private boolean showing = false;

	private boolean disposed = false;

	/**
	 * @param owner the model frame the dialog belongs to, or null
	 */
	public ProgressMonitorDialog(ZoomFrame owner, String title) {
		this.owner = (owner != null) ? SwingUtilities.getWindowAncestor(owner) : null;
		this.title = title;
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Runs the task with the monitor set and returns once it has ended.
	 */
	public void run(final IRunnableWithProgress runnable) {
		// Read once, so the worker uses the monitor set when the run began.
		final IProgressMonitor m = monitor;
		if (GraphicsEnvironment.isHeadless()) {
			// Without a screen no dialog is made, so close returns at once and the task is never
			// cancelled.
			runnable.run(m);
			return;
		}
		createDialog();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run(m);
				} finally {
					// Close even when the task throws, so the modal dialog cannot stay open.
					close();
				}
			}
		}, "layout");
		worker.start();
		// A task that has already ended is not shown at all; otherwise close waits until the
		// dialog appears.
		synchronized (this) {
			showing = !finished;
		}
		if (showing) {
			dialog.setVisible(true); // returns when close() hides it
		}
		try {
			// run returns only after the task's thread has ended.
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void createDialog() {
		dialog = new JDialog(owner, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		// The close box does nothing; stopping goes through Cancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only a flag; the task stops when it next asks isCanceled.
				canceled = true;
				cancel.setEnabled(false);
				taskLabel.setText("Stopping...");
			}
		});
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(taskLabel, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(cancel);
		panel.add(south, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		dialog.setSize(360, 140);
		dialog.setLocationRelativeTo(owner);
	}

	// -------------------------------------------------
	//      called by LayoutProgressMonitor, from the task's thread
	// -------------------------------------------------

	void setTask(final String name, final int totalWork) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// total and worked are changed only on the event thread, like the bar, so they
				// need no lock.
				total = totalWork;
				worked = 0;
				taskLabel.setText(name);
				// A total of zero or less keeps the bar indeterminate, and the maximum stays at
				// least 1.
				bar.setIndeterminate(totalWork <= 0);
				bar.setMaximum(Math.max(totalWork, 1));
				bar.setValue(0);
			}
		});
	}

	void advance(final int work) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Capped at total: with total 10 and worked 8, advancing 5 gives 10.
				worked = Math.min(total, worked + work);
				bar.setValue(worked);
			}
		});
	}

	boolean isCanceled() {
		return canceled;
	}

	/**
	 * Hides the dialog once it is shown; may be called more than once and from any thread.
	 */
	void close() {
		synchronized (this) {
			finished = true;
		}
		// No dialog exists in a run without a screen.
		if (dialog == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (ProgressMonitorDialog.this) {
					// A repeated close finds the dialog disposed and stops.
					if (disposed) {
						return;
					}
					// Hiding the dialog before run shows it would let setVisible(true) show it
					// afterwards, and that modal call would never return.
					if (showing && !dialog.isShowing()) {
						// run has not shown it yet: try again after that
						SwingUtilities.invokeLater(this);
						return;
					}
					disposed = true;
				}
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
	}
}
