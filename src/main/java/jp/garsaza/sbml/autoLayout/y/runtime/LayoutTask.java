package jp.garsaza.sbml.autoLayout.y.runtime;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.y.YAutoLayout;
import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Lays out the diagram of a model frame with a layout module and its settings, then records the
 * layout in the model, so that it can be undone, and redraws the frame.
 */
public class LayoutTask implements IRunnableWithProgress {

	private YAutoLayout layout;

	private OptionHandler optionHandler;

	private SBModelFrame frame;

	public LayoutTask(YAutoLayout layout, OptionHandler optionHandler, SBModelFrame frame) {
		this.layout = layout;
		this.optionHandler = optionHandler;
		this.frame = frame;
	}

	public void run(IProgressMonitor monitor) {
		try {
			final SBModel sbmodel = frame.getSBModel();
			layout.setOptionHandler(optionHandler);
			layout.setMonitor(monitor);
			final AutoLayoutResult result = layout.doLayout(sbmodel.getModel(), sbmodel.getGStructure());
			// The model and the frame change only on the event thread, while the layout itself ran
			// on this one.
			onEventThread(new Runnable() {
				public void run() {
					sbmodel.elementsAutoLayout(result.getDocumentSize(), result.getElements(), result.getReactions(),
							result.getPrev(), result.getNext());
					frame.repaintFrameContents();
				}
			});
		} catch (InterruptedException e) {
			// stopped by the user before anything changed
		} catch (final Exception e) {
			onEventThread(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(frame, "The layout failed: " + e.getMessage(), "Layout",
							JOptionPane.ERROR_MESSAGE);
				}
			});
		} finally {
			// Runs on every path, so the progress dialog always closes.
			monitor.done();
		}
	}

	private static void onEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				// Waits, so the result is recorded before run returns and the dialog closes.
				EventQueue.invokeAndWait(r);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
