/*
 * Name label for a block that cannot be removed directly; its moves mark the canvas as edited.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;

public class BlockNameModel extends NameModelImpl {
	
	public BlockNameModel() {
		super(1);
		setDirectRemovable(false);
	}
	
	protected boolean needToSetNameInitially() {
		return false;
	}


	
	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel)canvas).setEdited();
	}



}
