/*
 * Holds the outcome of one GCreater step: two ordered lists of elements to add and to remove,
 * neither holding null or repeats, plus flags for end of creation and ending with an error.
 */
package jp.caldatra.graphics.draw;

import java.util.Vector;

/**
 * GCreater の処理結果。構造に追加する要素と取り除く要素、生成が終わったかどうか、
 * エラーで終わったかどうかを持つ。
 */
public class GCreaterResult {

	private Vector addingGElements = new Vector();

	private Vector removingGElements = new Vector();

	private boolean isEndOfCreation = false;

	private boolean isEndedWithError = false;

	/**
	 * 追加する要素に加える。同じ要素は一度だけ入る。
	 */
	public void add(GElement element) {
		// contains uses equals, so an element equal to one already listed is skipped.
		if (element != null && !addingGElements.contains(element)) {
			addingGElements.add(element);
		}
	}

	/**
	 * 取り除く要素に加える。同じ要素は一度だけ入る。
	 */
	public void remove(GElement element) {
		if (element != null && !removingGElements.contains(element)) {
			removingGElements.add(element);
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this result.
	 */
	public Vector getAddingGElements() {
		return addingGElements;
	}

	public Vector getRemovingGElements() {
		return removingGElements;
	}

	public void setEndOfCreation(boolean flag) {
		isEndOfCreation = flag;
	}

	public void setEndedWithError(boolean flag) {
		isEndedWithError = flag;
	}

	public boolean isEndedWithError() {
		return isEndedWithError;
	}
}
