/*
 * Shows a residue's name label in a 9-point plain font and, on double-click, starts a
 * ResidueNameDialogThread parented on the top-level window. The dialog receives the residue model
 * linked to the name model and the placer given to setPlacer.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;
import jp.garsaza.celldesigner.blockDiagram.dialog.ResidueNameDialogThread;

public class ResidueNameVC extends NameVCImpl {

	private ResiduePlacer placer;

	protected Class getExpectedModelClass() {
		return ResidueNameModel.class;
	}

	private static Font font = new Font("Default", Font.PLAIN, 9);

	protected Font getFont() {
		return font;
	}

	public void setPlacer(ResiduePlacer placer) {
		this.placer = placer;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			showDialog(false);
		}
	}

	protected void showDialog(boolean removeWhenCancel) {
		//ダイアログの親を取得する
		JComponent jc = getGuiComponent();
		Container top = jc.getTopLevelAncestor();
		//モデルからName値を読み出す
		ResidueNameModel rnm = (ResidueNameModel) getModel();
		// Null when setResidueModel was never called on the name model.
		ResidueModel rm = rnm.getResidueModel();
		ResidueNameDialogThread dt = new ResidueNameDialogThread(top, rm, placer);
		dt.start();
	}

}
