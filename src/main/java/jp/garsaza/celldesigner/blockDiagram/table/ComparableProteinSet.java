/*
 * A sorted set of ProteinWrapper elements that prints itself as a slash-joined list, either of
 * display names (toString) or of protein ids. The base class compares sets by their toString text,
 * so these sets are ordered by their joined names.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collection;
import java.util.Iterator;

/**
 * タンパク質の集合
 */

public class ComparableProteinSet extends ComparableSet {
    public ComparableProteinSet(Collection c) {
        super(c);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        toString(buf);
        return buf.toString();
    }

    /**
     * Every element must be a ProteinWrapper or the cast fails. Names come from getAvailableName,
     * so an empty name falls back to the id. For example, wrappers named A and B give "A/B", and
     * an empty set gives "".
     */
    private void toString(StringBuffer buf) {
        int count = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            ProteinWrapper pw = (ProteinWrapper) it.next();
            if (count > 0)
                buf.append('/');
            buf.append(pw.getAvailableName());
            count++;
        }
    }

    public String toStringOfId() {
        StringBuffer buf = new StringBuffer();
        toStringOfId(buf);
        return buf.toString();
    }

    /**
     * Same order and slash joining as the name form, but it uses each protein's id, for example
     * "p1/p2".
     */
    private void toStringOfId(StringBuffer buf) {
        int count = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            ProteinWrapper pw = (ProteinWrapper) it.next();
            if (count > 0)
                buf.append('/');
            buf.append(pw.getProtein().getId());
            count++;
        }
    }

}
