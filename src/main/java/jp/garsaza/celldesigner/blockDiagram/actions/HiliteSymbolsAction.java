/*
 * Toggle action that walks the canvas's view-controller tree and sets the highlight flag on each
 * InternalOperationalVC. While the button is selected, a symbol is highlighted only if its model
 * reports isPredefined.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import jp.co.bridelio.star.gui.gef.ViewControllerImpl;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalOperationalModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalOperationalVC;

/**
 * While its toggle button is down, highlights the symbols made from the process diagram
 * (the predefined sites, residues and degrade triangle).
 */
public class HiliteSymbolsAction extends AbstractAction {
	private CanvasVC canvasvc;
	private AbstractButton button;

	public HiliteSymbolsAction(CanvasVC canvasvc, AbstractButton button) {
		super();
		this.canvasvc = canvasvc;
		this.button = button;
	}

	public void actionPerformed(ActionEvent e) {
		hilite(canvasvc, button.isSelected());
	}

	private void hilite(ViewControllerImpl vc, boolean on) {
		for (Iterator it = vc.getSubsIterator(); it.hasNext();) {
			ViewControllerImpl child = (ViewControllerImpl) it.next();
			if (child instanceof InternalOperationalVC) {
				Object m = child.getModel();
				// A controller whose model is not an InternalOperationalModel is unhighlighted,
				// and switching the toggle off clears every flag.
				boolean predefined = m instanceof InternalOperationalModel
					&& ((InternalOperationalModel) m).isPredefined();
				((InternalOperationalVC) child).setHilited(on && predefined);
			}
			// The recursion enters every child, not only operational ones, so nested symbols are
			// reached at any depth.
			hilite(child, on);
		}
	}
}
