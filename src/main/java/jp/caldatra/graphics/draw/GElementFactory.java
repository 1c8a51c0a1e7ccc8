package jp.caldatra.graphics.draw;

/**
 * 描画パレットのコードから図形要素を作る。コードの種類ごとに作り方(枠、点、線、生成器)が違う。
 */
public interface GElementFactory {

	/**
	 * コードに対応する要素(GElement または GCreater)を作る。作れなければ null。
	 */
	public Object createObject(String code);

	/**
	 * 枠をドラッグして作る要素(GFramed)のコードかどうか。
	 */
	public boolean isFramed(String code);

	/**
	 * 点を置いて作る要素(GPointed)のコードかどうか。
	 */
	public boolean isPointed(String code);

	/**
	 * 対象をつないで作る線(GLink)のコードかどうか。
	 */
	public boolean isLinkable(String code);

	/**
	 * 既存要素を選んで作り替える生成器(GCreater)のコードかどうか。
	 */
	public boolean isCreater(String code);
}
