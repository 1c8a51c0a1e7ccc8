package jp.garsaza.celldesigner.blockDiagram.dialog;

import java.awt.Container;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorPlacer;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorThresholdModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorValueModel;

/**
 * Asks for the number of a threshold or assign operator (and the relational operator of a
 * threshold) on its own thread, so the caller returns at once. The question is repeated until
 * the number is valid or the user cancels. Cancelling an operator that was never given a valid
 * number removes it when removeWhenCancel is set. An operator holding no number has nothing to
 * ask.
 */
public class OperatorValueDialogThread extends Thread {
	private Container top;
	private OperatorModel om;
	private OperatorPlacer placer;
	private boolean removeWhenCancel;

	public OperatorValueDialogThread(Container top, OperatorModel om, OperatorPlacer placer,
			boolean removeWhenCancel) {
		this.top = top;
		this.om = om;
		this.placer = placer;
		this.removeWhenCancel = removeWhenCancel;
	}

	/**
	 * Start this as a thread. invokeAndWait cannot be called on the event dispatch thread, so run
	 * must not be called there directly.
	 */
	public void run() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					ask();
				}
			});
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for this thread's owner.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// Rethrows what ask threw. It ends only this thread.
			throw new IllegalStateException(e.getCause());
		}
	}

	private void ask() {
		OperatorValueModel ovm = om.getValueModel();
		// The operator may have been removed before the queued dialog runs.
		if (ovm == null || om.isRemoved()) {
			return;
		}
		JTextField field = new JTextField(ovm.getName() == null ? "" : ovm.getName(), 10);
		JComboBox relation = null;
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		if (om instanceof OperatorThresholdModel) {
			OperatorThresholdModel otm = (OperatorThresholdModel) om;
			relation = new JComboBox(OperatorThresholdModel.getRelationalOperatorSymbols());
			// Combo index = type - 1, because SYMBOLS follows the order of the constants.
			relation.setSelectedIndex(otm.getRelationalOperatorType() - 1);
			panel.add(new JLabel("input sum"));
			panel.add(relation);
		}
		panel.add(new JLabel("value"));
		panel.add(field);
		String title = om.getTypeString() + " operator";
		// The same panel is shown again after an error, so the typed value and the chosen relation
		// are kept.
		while (true) {
			int ans = JOptionPane.showConfirmDialog(top, panel, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (ans != JOptionPane.OK_OPTION) {
				// Only an operator not yet placed is removed. One already placed keeps its earlier
				// value.
				if (removeWhenCancel && !om.isPlaced()) {
					ShapeModelImpl.removeWithRelatedShapes(Collections.singleton(om));
				}
				break;
			}
			String value = field.getText().trim();
			if (!om.checkValue(value)) {
				JOptionPane.showMessageDialog(top, "\"" + value + "\" is not a number.", title,
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// The relation is applied only once the value is valid, so cancelling leaves it
			// unchanged.
			if (relation != null) {
				((OperatorThresholdModel) om).setRelationalOperatorType(relation.getSelectedIndex() + 1);
			}
			ovm.setName(value);
			break;
		}
		// Repaints on every way out of the loop.
		placer.getCanvasVC().getGuiComponent().repaint();
	}
}
