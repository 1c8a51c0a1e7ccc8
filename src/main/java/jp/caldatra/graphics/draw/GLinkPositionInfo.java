/*
 * Carries one anchor choice through hit testing, storage and copying. A pointed lookup fills line
 * and distanceSq, and a complex chains a childInfo for its inner species. The ForLink getters
 * follow that chain down to the deepest active entry to give the anchor name and inner id that are
 * written out. clone copies the child chain as well. Equality ignores distance, so lookups at
 * different pointer positions match when they pick the same anchor.
 */
package jp.caldatra.graphics.draw;

/**
 * リンクが対象のどのアンカーにつながるかを表す。GLinkedLineIndex として、腕(arm)と
 * 位置(line = position)を持つ。
 * position は GLinkPosition の番号(0 から 15 が輪郭上のアンカー、16 または負の値はアンカーなし)。
 * 複合体の中の種につなぐときは、複合体自身の情報の childInfo に中の種の情報(name に innerId)を持つ。
 * distanceSq は指した座標からアンカーまでの距離の二乗で、近いアンカーを選ぶときに比べる。
 */
public class GLinkPositionInfo extends GLinkedLineIndex implements Cloneable {

	private double distanceSq;

	private String name = null;

	private GElement element = null;

	private GLinkPositionInfo childInfo = null;

	/**
	 * Used for pointed anchors; name, element and childInfo stay null.
	 */
	public GLinkPositionInfo(int position, double distanceSq) {
		this.line = position;
		this.distanceSq = distanceSq;
	}

	/**
	 * ファイルから読んだアンカー。innerId があれば複合体の中の種(innerId)のアンカー position を表し、
	 * 自身はアンカーなしになる。
	 */
	public GLinkPositionInfo(int position, String innerId) {
		// Example: (2, some id) gives an outer entry at position 16 and a child at position 2
		// named by the id, so getPositionForLink returns 2.
		if (innerId == null) {
			this.line = position;
		} else {
			this.line = GLinkPosition.INACTIVE;
			this.childInfo = new GLinkPositionInfo(position, 0.0);
			this.childInfo.setName(innerId);
		}
	}

	public int getPosition() {
		return line;
	}

	public void setPosition(int position) {
		this.line = position;
	}

	public double getDistanceSq() {
		return distanceSq;
	}

	public int getArm() {
		return arm;
	}

	public void setArm(int arm) {
		this.arm = arm;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GElement getElement() {
		return element;
	}

	public void setElement(GElement element) {
		this.element = element;
	}

	public GLinkPositionInfo getChildInfo() {
		return childInfo;
	}

	public void setChildInfo(GLinkPositionInfo childInfo) {
		this.childInfo = childInfo;
	}

	/**
	 * 輪郭上のアンカー(自身または中の種のもの)が選ばれているかどうか。
	 */
	public boolean hasActive() {
		// Positions 0 to 15 are active; 16 and negative values fall through to the child.
		if (line >= 0 && line < GLinkPosition.INACTIVE) {
			return true;
		}
		return childInfo != null && childInfo.hasActive();
	}

	private GLinkPositionInfo getInfoForLink() {
		if (childInfo != null && childInfo.hasActive()) {
			// Goes down while children are active, and stops at the first entry whose child is
			// absent or inactive.
			return childInfo.getInfoForLink();
		}
		return this;
	}

	/**
	 * ファイルに書くアンカー位置。中の種のアンカーが選ばれていればその位置。
	 */
	public int getPositionForLink() {
		return getInfoForLink().line;
	}

	public String getPositionStringForLink() {
		return GLinkPosition.getString(getPositionForLink());
	}

	/**
	 * ファイルに書く innerId。中の種のアンカーでなければ空文字列。
	 */
	public String getInnerIdForLink() {
		GLinkPositionInfo info = getInfoForLink();
		// Returns an empty string when the outer entry is the result or the child has no name.
		if (info == this || info.name == null) {
			return "";
		}
		return info.name;
	}

	/**
	 * GLinkedLineIndex として写すときも、アンカーの情報ごと写す。
	 */
	public GLinkedLineIndex createCopy() {
		return (GLinkedLineIndex) clone();
	}

	public Object clone() {
		try {
			// The shallow copy shares name and element; the child is cloned so the copy does not
			// share the chain.
			GLinkPositionInfo copy = (GLinkPositionInfo) super.clone();
			if (childInfo != null) {
				copy.childInfo = (GLinkPositionInfo) childInfo.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	/**
	 * 同じ要素の同じアンカー(腕、名前、中の種のアンカーも同じ)なら等しい。距離は比べない。
	 */
	public boolean equals(Object o) {
		if (!(o instanceof GLinkPositionInfo)) {
			return false;
		}
		GLinkPositionInfo other = (GLinkPositionInfo) o;
		// The element is compared by identity.
		if (line != other.line || arm != other.arm || element != other.element) {
			return false;
		}
		if (name == null ? other.name != null : !name.equals(other.name)) {
			return false;
		}
		if (childInfo == null) {
			return other.childInfo == null;
		}
		return childInfo.equals(other.childInfo);
	}

	public int hashCode() {
		// Uses only line and arm, which equals also compares, so equal objects get equal hashes.
		return line * 31 + arm;
	}
}
