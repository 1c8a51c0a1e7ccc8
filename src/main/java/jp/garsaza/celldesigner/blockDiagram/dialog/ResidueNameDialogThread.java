/*
 * Prompts for a residue's name off the caller's thread: run blocks until ask has run on the Swing
 * event thread, and ask shows an input box seeded with the current name, stores a confirmed answer
 * and repaints the placer's canvas.
 */
package jp.garsaza.celldesigner.blockDiagram.dialog;

import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.blockDiagram.diagram.ResidueModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResidueNameModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResiduePlacer;

/**
 * Asks for the name of a residue drawn by the user, on its own thread. The name of a residue
 * taken from the process diagram is not asked for.
 */
public class ResidueNameDialogThread extends Thread {
	private Container top;
	private ResidueModel rm;
	private ResiduePlacer placer;

	public ResidueNameDialogThread(Container top, ResidueModel rm, ResiduePlacer placer) {
		this.top = top;
		this.rm = rm;
		this.placer = placer;
	}

	public void run() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					ask();
				}
			});
		} catch (InterruptedException e) {
			// Keeps the interrupt status set, since catching the exception clears it.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	private void ask() {
		ResidueNameModel namem = rm.getNameModel();
		// No prompt when the residue has no name model, was removed meanwhile, or has a name that
		// is not editable, as for a residue made from a residue state.
		if (namem == null || rm.isRemoved() || !rm.isEditableForName()) {
			return;
		}
		String name = (String) JOptionPane.showInputDialog(top, "name:", "residue name", JOptionPane.PLAIN_MESSAGE,
				null, null, namem.getName() == null ? "" : namem.getName());
		// Cancel gives null and leaves the name unchanged, while an empty answer is still stored.
		if (name != null) {
			namem.setNeedToSetNameInitially(false);
			namem.setName(name);
		}
		placer.getCanvasVC().getGuiComponent().repaint();
	}
}
