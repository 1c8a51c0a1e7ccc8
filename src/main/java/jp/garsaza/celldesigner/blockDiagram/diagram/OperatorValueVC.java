/*
 * Displays an operator value label and routes edits through the operator's value dialog. A
 * double-click opens the dialog. When the model reports aspect 13 with a name the operator
 * rejects, the dialog reopens with removeWhenCancel true and the update is not passed on, so the
 * view is not refreshed with the rejected value.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.swing.JComponent;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;
import jp.garsaza.celldesigner.blockDiagram.dialog.OperatorValueDialogThread;

public class OperatorValueVC extends NameVCImpl {

	private OperatorPlacer placer;

	protected Class getExpectedModelClass() {
		return OperatorValueModel.class;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			showDialog(false);
		}
	}

	public void update(Observable observable, Object aspect) {
		switch (((ModelImpl.AspectWrapper) aspect).getAspectInt()) {
		case 13:
			OperatorValueModel m = (OperatorValueModel) getModel();
			String value = m.getName();
			//値が有効でない場合は、再度ダイアログを表示する。
			if (!m.getOperatorModel().checkValue(value)) {
				showDialog(true);
				return;
			}
			break;
		}
		super.update(observable, aspect);
	}

	protected void showDialog(boolean removeWhenCancel) {
		//ダイアログの親を取得する
		JComponent jc = getGuiComponent();
		Container top = jc.getTopLevelAncestor();
		//モデルからName値を読み出す
		OperatorValueModel ovm = (OperatorValueModel) getModel();
		// The dialog edits the owning operator model, not this value label.
		OperatorModel om = ovm.getOperatorModel();
		OperatorValueDialogThread dt = new OperatorValueDialogThread(top, om, placer, removeWhenCancel);
		dt.start();
	}

	public void setPlacer(OperatorPlacer placer) {
		this.placer = placer;
	}

}
