/*
 * A reaction symbol that draws and behaves like StateTransition and differs only in the code
 * string it reports; init1 just delegates to the parent.
 */
package jp.garsaza.celldesigner.symbol.reaction;

// シンボルの内容はStateTransitionと同じ
public class KnownTransitionOmitted extends StateTransition {
	public static final String CODENAME = "KNOWN_TRANSITION_OMITTED";
	private static final String OMITTEDSHAPE_POSITION_STRING = "omittedShapePosition";

	/**
	 * クラス生成時に呼び出される。<br>
	 * GLinkedLineModificationShape を ラインに 追加する
	 *
	 * @param newCreaseLineNumber ラインの数
	 */
	protected void init1(int newCreaseLineNumber) {
		super.init1(newCreaseLineNumber);
	}

	public String getCode() {
		return CODENAME;
	}
}
