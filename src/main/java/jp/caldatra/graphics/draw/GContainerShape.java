package jp.caldatra.graphics.draw;

/**
 * 膜(外側の輪郭と内側の輪郭の間の帯)を持つ入れ物の形。
 */
public interface GContainerShape {

	/**
	 * 外側の輪郭の内側にあるかどうか。
	 */
	public boolean inOutsideOfEdge(double x, double y);

	/**
	 * 内側の輪郭の内側にあるかどうか。
	 */
	public boolean inInsideOfEdge(double x, double y);

	/**
	 * 膜の上(外側の輪郭の内側で内側の輪郭の外)にあるかどうか。
	 */
	public boolean onEdge(double x, double y);
}
