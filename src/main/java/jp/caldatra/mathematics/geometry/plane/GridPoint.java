package jp.caldatra.mathematics.geometry.plane;

/**
 * A point with integer coordinates on the plane.
 */
public class GridPoint
{
	/**
	 * The fields are public and set() changes them in place, so every holder of this point sees
	 * the change.
	 */
	public int x, y;

	public GridPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
