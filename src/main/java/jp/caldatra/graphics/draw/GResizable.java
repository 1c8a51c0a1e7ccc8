package jp.caldatra.graphics.draw;

/**
 * 大きさを変えるためのハンドルを持つ要素。
 */
public interface GResizable extends GElement {

	/**
	 * ハンドルを表示して使えるようにする(false で隠す)。
	 */
	public void activateHandle(boolean activated);

	/**
	 * (x, y) にある使用中のハンドル。なければ null。
	 */
	public GResizeHandle getHandle(double x, double y);
}
