package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import javax.swing.JComboBox;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.miriam.MiriamUtils;

/**
 * Combo box editor of the DataType column: the data type names of the MIRIAM catalogue.
 */
@SuppressWarnings("serial")
public class DatatypeComboCellEditor extends MiriamComboCellEditor {

	public DatatypeComboCellEditor(MiriamListingEditorPanel miriamListingEditorPanel) {
		// The list of names is read once, when the editor is made; later catalogue changes need a
		// new editor.
		super(new JComboBox(MiriamUtils.getNamesOfMIRIAM(MainWindow.getInstanceOfMIRIAM())),
				MiriamLstTableModel.iColDtp, miriamListingEditorPanel);
	}
}
