package jp.caldatra.graphics.draw;

import java.util.Vector;

/**
 * 他の要素(GContainerTarget)を中に持つ要素。
 */
public interface GContainer {

	/**
	 * 中身の一覧の写し。
	 */
	public Vector getTargets();

	/**
	 * The implementations shown here ignore null and targets already held.
	 */
	public void addTarget(GContainerTarget target);

	public void removeTarget(GContainerTarget target);

	/**
	 * target がこの中のどこにあるか。0 は中にない、1 は外側の表面、2 は膜を貫く、3 は内側の表面、
	 * 4 は中、5 は膜の中(SpeciesAnnotation の POS_ の値)。
	 */
	public int includes(GContainerTarget target);
}
