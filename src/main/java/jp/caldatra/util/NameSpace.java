package jp.caldatra.util;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Hands out names of the form prefix + number to objects of one class, avoiding the names already
 * in use. The names are read and written through the methods named by setGetName and setSetName
 * (by default getName and setName(String)), found by reflection on the class given.
 * <p>
 * Example: with prefix "sa" and existing names sa1, sa7 and foo, parse() notes them all and the
 * next assignNameTo() gives sa8.
 */
public class NameSpace {

	private Class target;
	private String prefix = "";
	private int startNumber = 1;
	private String getName = "getName";
	private String setName = "setName";
	/**
	 * Holds every name parse() saw or assignNameTo() gave, with or without the prefix, so any
	 * existing name blocks a clash.
	 */
	private HashSet usedNames = new HashSet();
	/** the last number handed out or found in use */
	private int counter = 0;

	public NameSpace(Class target) {
		this.target = target;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The first number handed out when no higher one is in use.
	 */
	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	public void setGetName(String methodName) {
		this.getName = methodName;
	}

	public void setSetName(String methodName) {
		this.setName = methodName;
	}

	/**
	 * Takes the names of the given objects as used. The counter continues after the highest number
	 * found behind the prefix, and never starts below the start number.
	 */
	public void parse(List objects) throws Exception {
		usedNames.clear();
		// Each parse starts over and forgets earlier names; with start number 1 and no prefixed
		// names, the first name handed out is prefix + "1".
		counter = startNumber - 1;
		// getMethod finds only public methods, inherited ones included; a missing getter throws
		// NoSuchMethodException out of parse.
		Method getter = target.getMethod(getName, new Class[0]);
		for (Iterator it = objects.iterator(); it.hasNext();) {
			Object name = getter.invoke(it.next(), new Object[0]);
			// An object without a name blocks nothing.
			if (name == null) continue;
			String s = name.toString();
			usedNames.add(s);
			// The bare prefix carries no number: "sa" alone is taken as used but leaves the
			// counter as it is.
			if (s.startsWith(prefix) && s.length() > prefix.length()) {
				try {
					int n = Integer.parseInt(s.substring(prefix.length()));
					// The counter only goes up, e.g. sa3 and sa12 leave it at 12, and gaps below
					// are never filled.
					if (n > counter) counter = n;
				} catch (NumberFormatException e) {
					// not one of ours
				}
			}
		}
	}

	/**
	 * Gives the object the next free name through its setter.
	 */
	public void assignNameTo(Object o) throws Exception {
		String name;
		do {
			// Checked against every used name, which covers names the counter did not account for,
			// such as ones parsed under another prefix.
			counter++;
			name = prefix + counter;
		} while (usedNames.contains(name));
		// The setter must take exactly one String and is looked up on each call.
		Method setter = target.getMethod(setName, new Class[] { String.class });
		setter.invoke(o, new Object[] { name });
		// Recorded at once, so the next call in the same run moves on.
		usedNames.add(name);
	}
}
