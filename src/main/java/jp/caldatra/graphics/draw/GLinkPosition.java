package jp.caldatra.graphics.draw;

/**
 * 図形の輪郭上のリンク位置(アンカー)を表す番号とその名前。
 * 0 が上(N)で、時計回りに 16 方位(1 つおきに NNE, NE, ENE, E, ...)、16 はどのアンカーも選ばれていない
 * (中心へつなぐ)ことを表す。
 */
public class GLinkPosition {

	/**
	 * This is also the index of "INACTIVE" in NAMES. Both getString(16) and out-of-range values
	 * give "INACTIVE".
	 */
	public static final int INACTIVE = 16;

	private static final String[] NAMES = {
		"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
		"S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW",
		"INACTIVE",
	};

	/**
	 * 名前からリンク位置の番号を返す。知らない名前は INACTIVE(16)。
	 */
	public static int getIndex(String name) {
		// A null or unknown name gives INACTIVE. For example, getIndex("E") returns 4.
		if (name != null) {
			for (int i = 0; i < NAMES.length; i++) {
				if (NAMES[i].equals(name)) {
					return i;
				}
			}
		}
		return INACTIVE;
	}

	/**
	 * リンク位置の番号の名前。0 から 15 以外は "INACTIVE"。
	 */
	public static String getString(int index) {
		if (index < 0 || index >= NAMES.length) {
			return NAMES[INACTIVE];
		}
		return NAMES[index];
	}
}
