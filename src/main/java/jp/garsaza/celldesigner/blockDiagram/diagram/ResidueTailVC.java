/*
 * Ties the tail view to ResidueTailModel, keeps it on the default layer of the layered pane, and
 * gives each end of the tail its own handle mover.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import javax.swing.JLayeredPane;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleMoverImpl;

/**
 * Draws a residue's tail. Its ends cannot be dragged.
 */
public class ResidueTailVC extends LinkVCImpl {

	protected Class getExpectedModelClass() {
		return ResidueTailModel.class;
	}

	public Integer getLayerIndex() {
		return JLayeredPane.DEFAULT_LAYER;
	}

	public void initializevc(ModelImpl m) {
		super.initializevc(m);
		// Set after super.initializevc so this pair is the one in place; the array holds one mover
		// per end, start then end.
		setHandleMovers(new MoverImpl[] { new SimpleMoverImpl(false), new SimpleMoverImpl(false) });
	}
}
