/*
 * Holds the fixed settings of one table column, which cannot be changed after construction: its
 * index, header label, cell value class, visibility and editability.
 */
package jp.garsaza.celldesigner.CelldTable.MiriamLstTable;

public class ColumnContext {
	
	/**
	 * 	クラス宣言
	 */
	public final int columnIndex;
	public final String columnName; // カラムのタイトル（ラベルの指定. 他の変数は変更を加えられないようにする.
	public final Class columnClass; // セルが持つデータの種類. (表示の関係で必須)　
	/**
	 * When false, the table model narrows the column to zero width instead of removing it.
	 */
	public final boolean isShow; // カラムのタイトルを非表示にする（カラム幅は0にする.）
	public final boolean isEditable; // 編集不可にするかどうか

	/** 
	 * 	コンストラクタ
	 */
	public ColumnContext(int columnIndex, String columnName, Class columnClass, boolean isShow, boolean isEditable) {
		this.columnIndex = columnIndex;
		this.columnName = columnName;
		this.columnClass = columnClass;
		this.isShow = isShow;
		this.isEditable = isEditable;
	}
}
