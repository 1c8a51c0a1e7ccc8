package jp.garsaza.celldesigner;

/**
 * SBGNビューア用の化学種シンボル
 */
public interface SpeciesSbgnViewerSymbol {

	/**
	 * シンボルの表示範囲を設定する
	 */
	void setSymbolBounds(double x, double y, double w, double h);
}
