package jp.caldatra.graphics.draw;

/**
 * 決まった数の対象をつなぐ要素(リンク)。
 */
public interface GLinkable {

	public int targetSize();

	public GLinkTarget getTargetAt(int index) throws Exception;

	public void setTargetAt(GLinkTarget target, int index, GLinkPositionInfo lpi) throws Exception;

	/**
	 * target を index 番目の対象にできるかどうか。
	 */
	public boolean isLinkable(GLinkTarget target, int index);
}
