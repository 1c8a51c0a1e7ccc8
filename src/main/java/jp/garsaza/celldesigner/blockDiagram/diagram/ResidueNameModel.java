/*
 * Holds the editable name label of a residue. Unlike the operator value label, it performs no
 * validation: every setName, move and remove marks the canvas edited. The initial-name flag starts
 * false when the label is predefined or loaded, and the owning residue is linked only through
 * setResidueModel.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;

public class ResidueNameModel extends NameModelImpl {

	private boolean predefined;
	private boolean loaded;
	private ResidueModel residueModel;
	private boolean needToSetNameInitially;

	public ResidueNameModel(boolean predefined, boolean loaded) {
		super(2);
		this.predefined = predefined;
		this.loaded = loaded;
		if (predefined || loaded) {
			needToSetNameInitially = false;
		} else {
			needToSetNameInitially = true;
		}
	}

	protected boolean needToSetNameInitially() {
		return needToSetNameInitially;
	}

	public ResidueModel getResidueModel() {
		return residueModel;
	}

	public void setResidueModel(ResidueModel model) {
		this.residueModel = model;
	}

	/**
	 * 名前の移動は自由に行わせる
	 */
	public void move(int dx, int dy, int aspect) {
		// Moves always count as edits, with no placed or drag check.
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}

	/**
	 * 名前オブジェクトを削除したら、必ず図を編集状態にする。
	 */
	public void remove() {
		((CanvasModel) canvas).setEdited();
		super.remove();
	}

	public void setName(String name) {
		super.setName(name);
		((CanvasModel) canvas).setEdited();
	}

	public void setNeedToSetNameInitially(boolean flag) {
		this.needToSetNameInitially = flag;
	}
}
