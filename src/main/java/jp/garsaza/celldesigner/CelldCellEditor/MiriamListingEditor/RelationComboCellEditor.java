package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import java.util.Vector;

import javax.swing.JComboBox;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.miriam.MIRIAM;

/**
 * Combo box editor of the Relation column: the MIRIAM relations. The panel sets a chosen relation
 * on every row of the record.
 */
@SuppressWarnings("serial")
public class RelationComboCellEditor extends MiriamComboCellEditor {

	public RelationComboCellEditor(MiriamListingEditorPanel miriamListingEditorPanel) {
		// The relations are copied into a new Vector, so the combo box never changes the shared
		// MIRIAM list.
		super(new JComboBox(new Vector<String>(MIRIAM.vectEnumerationRelationOfMIRIAM)),
				MiriamLstTableModel.iColRel, miriamListingEditorPanel);
	}
}
