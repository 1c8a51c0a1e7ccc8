/*
 * View controller for binding site tail links, placed on the layered pane's default layer.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import javax.swing.JLayeredPane;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleMoverImpl;

public class BindingSiteLinkVC extends LinkVCImpl{
	protected Class getExpectedModelClass() {
		return BindingSiteLinkModel.class;
	}
	public Integer getLayerIndex(){
		return JLayeredPane.DEFAULT_LAYER;
	}
	
	
	/**
	 * The movers are set after super.initializevc, so these two are the ones in place once
	 * initialisation returns.
	 */
	public void initializevc(ModelImpl m) {
		super.initializevc(m);
		//Both handles get inactive movers.
		int nMover = 2;
		MoverImpl[] movers = new MoverImpl[nMover];
		movers[0] = new SimpleMoverImpl(false);
		movers[1] = new SimpleMoverImpl(false);
		this.setHandleMovers(movers);
	}

	
	
}
