/*
 * Model of the rounded block that cannot be removed directly and may be linked to a degrade
 * triangle and a block name. Moves and handle resizes mark the canvas as edited.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.RoundRectModel;

public class BlockModel extends RoundRectModel {

	private DegradeTriangleModel degradeTriangleModel;
	
	private BlockNameModel blockNameModel;
	
	public BlockModel() {
		super();
		setDirectRemovable(false);
	}
	
	protected boolean needToSetNameInitially() {
		return false;
	}
	
	public boolean hasDegradeTriangleModel() {
		if(null != degradeTriangleModel) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setDegradeTriangleModel(DegradeTriangleModel model) {
		this.degradeTriangleModel = model;
	}
	
	public BlockNameModel getBlockNameModel() {
		return blockNameModel;
	}
	
	public void setBlockNameModel(BlockNameModel model) {
		this.blockNameModel = model;
	}
	
	public DegradeTriangleModel getDegradeTriangleModel() {
		return this.degradeTriangleModel;
	}
	/**
	 * The canvas is cast to CanvasModel, and it is flagged as edited only after the base move
	 * finishes.
	 */
	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel)canvas).setEdited();
	}
	public void resizeByHandle(int type, int dx, int dy){
		super.resizeByHandle(type, dx, dy);
		((CanvasModel)canvas).setEdited();
	}

}
