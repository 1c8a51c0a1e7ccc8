package jp.garsaza.celldesigner.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the string form of their keys. The history keys are sequence numbers
 * zero padded to one width, so this is their numeric order.
 */
public class ObjectComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		// Both objects must be Map.Entry. A null key compares as "null". Unpadded keys would sort
		// "10" before "9".
		String k1 = String.valueOf(((Map.Entry) o1).getKey());
		String k2 = String.valueOf(((Map.Entry) o2).getKey());
		return k1.compareTo(k2);
	}
}
