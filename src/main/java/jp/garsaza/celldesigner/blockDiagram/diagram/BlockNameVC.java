/*
 * View controller that binds the library's name view to BlockNameModel through its expected model
 * class.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;

/**
 * StarGUIパッケージのNameVCImp
 * を実装して、BlockNameModelとつなぐだけでよい（はず）
 */
public class BlockNameVC extends NameVCImpl {
	
	protected Class getExpectedModelClass() {
		return BlockNameModel.class;
	}
	
	public BlockNameVC() {}


}
