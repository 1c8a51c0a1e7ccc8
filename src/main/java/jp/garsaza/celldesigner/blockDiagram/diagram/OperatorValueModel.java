/*
 * Holds the value label of an operator node and tracks whether a valid value has been placed.
 * setName stores any name, but only a name accepted by the operator's checkValue marks the canvas
 * edited, sets placed and calls setPlaced on the operator. Moving or removing marks the canvas
 * edited only after that point, so an unplaced value cancelled from the dialog leaves the diagram
 * unedited.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Font;

import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;

/**
 *  入力ノードの値
 */
public class OperatorValueModel extends NameModelImpl {

	private boolean predefined;
	private OperatorModel operatorModel;
	
	private boolean loaded;

	protected boolean placed = false;//値が有効としてセットされるまではfalse。
	//setName()で有効な値がセットされた時にtrueになる。

	private boolean needToSetNameInitially;

	public OperatorValueModel(OperatorModel om, boolean predefined, boolean loaded) {
		super(2);
		operatorModel = om;
		this.predefined = predefined;
		this.loaded = loaded;

		// Only a value that is neither predefined nor loaded needs its name set on initialization.
		if (predefined || loaded) {
			needToSetNameInitially = false;
		} else {
			needToSetNameInitially = true;
		}
	}

	/**
	 * 初期化時に名前をセットする必要があるかを設定する。
	 * @param flag
	 */
	public void setNeedToSetNameInitially(boolean flag) {
		needToSetNameInitially = flag;
	}

	protected boolean needToSetNameInitially() {
		return needToSetNameInitially;
	}

	private static Font font = new Font("Default", Font.PLAIN, 9);

	protected Font getFont() {
		return font;
	}

	public OperatorModel getOperatorModel() {
		return operatorModel;
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		if (placed) {//移動すると、その時点で、まだ配置されていない場合は、values配列を編集状態にしない。
			((CanvasModel) canvas).setEdited();
		}
	}

	/**
	 * 値を削除した時。
	 */
	public void remove() {
		if (placed) {//配置するが、ダイアログでキャンセルしたりして配置まで至らなかった場合は、編集状態にしない。
			((CanvasModel) canvas).setEdited();
		}
		super.remove();
	}
	
	public void setName(String name) {
		super.setName(name);
		
		if (this.operatorModel.checkValue(name)) {
			((CanvasModel) canvas).setEdited();
			this.placed = true;//配置済みの状態となる。
			this.operatorModel.setPlaced();
		}
	}
	
}
