/*
 * Defines a fixed nine-column layout and applies it to a given JTable: two hidden number columns,
 * Relation, DataType and ID columns with their own editors, and four narrow button columns. The
 * descriptors in columnArray set the model's column count and classes. resetModel uses the same
 * descriptors to set headers, widths, renderers and editors on the view's column model.
 */
package jp.garsaza.celldesigner.CelldTable.MiriamLstTable;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.garsaza.celldesigner.CelldCellEditor.ButtonTableCell;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.AccessButtonTableCell;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.AddButtonTableCell;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.DatatypeComboCellEditor;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.DeleteButtonTableCell;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.RelationComboCellEditor;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.RemoveButtonTableCell;
import jp.garsaza.celldesigner.CelldCellEditor.TextCellEditor;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

public class MiriamLstTableModel extends DefaultTableModel {
	/**
	 * 	クラス宣言
	 */
	public static final String strNo1ColName = "No.1";
	public static final String strNo2ColName = "No.2";
	public static final String strRelColName = "Relation";
	public static final String strDtpColName = "DataType";
	public static final String strIdColName = "ID";
	public static final String strAddColName = "";
	public static final String strDltColName = "";
	public static final String strAcsColName = "";
	public static final String strRmvColName = "";
	
	/**
	 * Single-letter captions passed to the four button cells in resetModel.
	 */
	public static final String strButtonAdd = "A";
	public static final String strButtonDlt = "D";
	public static final String strButtonRmv = "R";
	public static final String strButtonAcs = "S";
	
	/**
	 * resetModel and isCellEditable rely on each descriptor sitting at the array index equal to
	 * its own columnIndex.
	 */
	public static final int iColNo1 = 0;
	public static final int iColNo2 = 1;
	public static final int iColRel = 2;
	public static final int iColDtp = 3;
	public static final int iColId = 4;
	public static final int iColAdd = 5;
	public static final int iColDlt = 6;
	public static final int iColAcs = 7;
	public static final int iColRmv = 8;
	
	public static final int iCellHeight = 25;
	
	// カラムの属性を記述 
	public final ColumnContext[] columnArray = {
			new ColumnContext(iColNo1, strNo1ColName, Integer.class, false, false),
			new ColumnContext(iColNo2, strNo2ColName, Integer.class, false, false),
			new ColumnContext(iColRel, strRelColName, String.class, true, true),
			new ColumnContext(iColDtp, strDtpColName, String.class, true, true),
			new ColumnContext(iColId, strIdColName, String.class, true, true),
			new ColumnContext(iColAdd, strAddColName, String.class, false, true),
			new ColumnContext(iColDlt, strDltColName, String.class, false, true),
			new ColumnContext(iColAcs, strAcsColName, String.class, false, true),
			new ColumnContext(iColRmv, strRmvColName, String.class, false, true)
	};

	private JTable maintable;

	/**
	 * 	コンストラクタ
	 * @param table 
	 */
	public MiriamLstTableModel(JTable table) {
		this.maintable = table;
	}

	// カラム関係を初期化
	public void resetModel(MiriamListingEditorPanel parentPanel) {
		// ボタン表示のためにボタンセルに指定
		ButtonTableCell cellButtonAdd = new AddButtonTableCell(maintable, strButtonAdd, parentPanel);
		ButtonTableCell cellButtonDlt = new DeleteButtonTableCell(maintable, strButtonDlt, parentPanel);
		ButtonTableCell cellButtonRmv = new RemoveButtonTableCell(maintable, strButtonRmv, parentPanel);
		ButtonTableCell cellButtonAcs = new AccessButtonTableCell(maintable, strButtonAcs, parentPanel);
		// カラム幅、見出しの設定
		for (int i = 0; i < columnArray.length; i++) {
			// column is one-based, so each test adds one to the index constant; for i = 4 it
			// becomes 5, matches iColId + 1 and selects the ID branch.
			int column = i + 1;
			DefaultTableCellRenderer rederer;
			// Columns are fetched by position from the view's column model, so the table must
			// already have nine columns there or getColumn throws.
			TableColumn col = maintable.getColumnModel().getColumn(i);
			if (column == (iColNo1+1)) {
				rederer = new DefaultTableCellRenderer();
				rederer.setHorizontalAlignment(SwingConstants.RIGHT);
				col.setCellRenderer(rederer);
				col.setHeaderValue(columnArray[i].columnName);
				col.setResizable(false);
			}
			else if (column == (iColNo2+1)) {
				rederer = new DefaultTableCellRenderer();
				rederer.setHorizontalAlignment(SwingConstants.RIGHT);
				col.setCellRenderer(rederer);
				col.setHeaderValue(columnArray[i].columnName);
				col.setResizable(false);
			}
			else if (column == (iColRel+1)) {
				col.setHeaderValue(columnArray[i].columnName);
				col.setCellEditor(new RelationComboCellEditor(parentPanel));
				col.setMinWidth(80);
				col.setMaxWidth(240);
			}
			else if (column == (iColDtp+1)) {
				col.setHeaderValue(columnArray[i].columnName);
				col.setCellEditor(new DatatypeComboCellEditor(parentPanel));
				col.setMinWidth(80);
				col.setMaxWidth(300);
			}
			else if (column == (iColId+1)) {
				col.setHeaderValue(columnArray[i].columnName);
				JTextField textfld = new JTextField();
				// The editor receives the position i, which is 4 here.
				TextCellEditor edit = new TextCellEditor(i, textfld, parentPanel);
				col.setCellEditor(edit);
				col.setMinWidth(80);
				col.setMaxWidth(240);
			}
			else {
				// Only the four button columns reach this branch; they get blank headers and a
				// fixed 30-pixel width, and their renderer and editor are set just below.
				rederer = new DefaultTableCellRenderer();
				rederer.setHorizontalAlignment(SwingConstants.CENTER);
				col.setHeaderValue(columnArray[i].columnName);
				col.setMinWidth(30);
				col.setMaxWidth(30);
			}
			/* 
			 * ボタン用のカラムにボタンセルを割り当て、
			 * ボタン描画・編集を行う.
			 */
			if (column == (iColAdd + 1)) {
				col.setCellRenderer(cellButtonAdd);
				col.setCellEditor(cellButtonAdd);
			} else if (column == (iColDlt + 1)) {
				col.setCellRenderer(cellButtonDlt);
				col.setCellEditor(cellButtonDlt);
			} else if (column == (iColAcs + 1)) {
				col.setCellRenderer(cellButtonRmv);
				col.setCellEditor(cellButtonRmv);
			} else if (column == (iColRmv +1)) {
				col.setCellRenderer(cellButtonAcs);
				col.setCellEditor(cellButtonAcs);
			}
			
			// カラムの表示・非表示に応じて幅をセット.
			if (!columnArray[i].isShow) {
				col.setMinWidth(0);
				col.setMaxWidth(0);
			}
		}
	} // end of resetModel

	/**
	 * カラムの種類の設定.
	 */
	@Override
	public Class<?> getColumnClass(int modelIndex) {
		// Looked up by model index; an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		return columnArray[modelIndex].columnClass;
	}

	/**
	 * カラム数の設定.
	 */
	@Override
	public int getColumnCount() {
		// Fixed at nine from the descriptors rather than taken from DefaultTableModel's own column
		// data.
		return columnArray.length;
	}

	/**
	 * 編集の制限.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		// 番号カラムは編集不可
		if (colIndex == iColNo1 || colIndex == iColNo2) {
			return false;
		}
		return true;
	}
}
