package jp.caldatra.graphics.draw;

/**
 * 既存の要素を選んで新しい要素を作る生成器。選ぶたびに doCreate が呼ばれ、
 * 結果の追加・削除が GStructure に反映される。
 */
public interface GCreater {

	/**
	 * elem を選べるかどうか。
	 */
	public boolean isSelectable(GElement elem);

	/**
	 * elem が選ばれたときの処理。追加・削除する要素を返す。
	 */
	public GCreaterResult doCreate(GElement elem);

	/**
	 * 生成を中断する。途中で作った要素の後始末を返す(なければ null)。
	 */
	public GCreaterResult interrupt();
}
