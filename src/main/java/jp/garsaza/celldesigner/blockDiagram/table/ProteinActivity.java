/*
 * Records how one species is affected by one reaction. addType stores each influence type with two
 * sets of target proteins, and the getters turn the type set into table text. getValue gives a
 * symbolic form, getLabel gives the names without the sign, and getExpectedBooleanValue gives a
 * true/false expectation. Instances sort by "speciesId:reactionId", and an error level can be
 * attached for the table cell.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.sbml.libsbml.Reaction;

/**
 * タンパク質の活性
 */

public class ProteinActivity implements Comparable {
    private boolean empty;

    private String speciesId;

    private Reaction reaction;

    // String
    private Set typeSet;

    // type -> Set of ProteinWrapper
    private Map targetProteinSet1MapByType;

    // type -> Set of ProteinWrapper
    private Map targetProteinSet2MapByType;

    public ProteinActivity(String speciesId, Reaction r) {
        this.empty = false;
        this.speciesId = speciesId;
        this.reaction = r;

        typeSet = new TreeSet();
        targetProteinSet1MapByType = new TreeMap();
        targetProteinSet2MapByType = new TreeMap();
    }

    public ProteinActivity(String speciesId, Reaction r, boolean empty) {
        this.empty = empty;
        this.speciesId = speciesId;
        this.reaction = r;

        typeSet = new TreeSet();
        targetProteinSet1MapByType = new TreeMap();
        targetProteinSet2MapByType = new TreeMap();
    }

    /**
     * Adding a type again replaces its two target sets, so there is one entry per type; the sets
     * are stored as passed, not copied.
     */
    public void addType(String type, Set targetProteinSet1,
            Set targetProteinSet2) {
        typeSet.add(type);
        targetProteinSet1MapByType.put(type, targetProteinSet1);
        targetProteinSet2MapByType.put(type, targetProteinSet2);

    }

    public Set getTypeSet() {
        return Collections.unmodifiableSet(typeSet);
    }

    /**
     * A type that was never added yields null from the map, and unmodifiableSet then throws
     * NullPointerException; the same holds for the second getter.
     */
    public Set getTargetProteinSet1ByType(String type) {
        return Collections.unmodifiableSet((Set) targetProteinSet1MapByType
                .get(type));
    }

    public Set getTargetProteinSet2ByType(String type) {
        return Collections.unmodifiableSet((Set) targetProteinSet2MapByType
                .get(type));
    }

    /**
     * @return reaction id.
     */
    public String getReactionId() {
        return reaction.getId();
    }

    /**
     * @return reaction.
     */
    protected Reaction getReaction() {
        return this.reaction;
    }

    /**
     * @return タイトル（反応ID）
     */
    public String getTitle() {
        // Same as getReactionId, so reaction must be non-null.
        return reaction.getId();
    }

    /**
     * @return タンパク質の記号
     */
    public String getValue() {
        // With a single type, CATALYSIS becomes "+" and INHIBITION "-", each followed by the
        // target names. Any other single type prints as itself, for example "DEGRADED". Two or
        // more types give "+-", and no types give "N/A".
        if (typeSet.isEmpty())
            return "N/A";
        else if ( typeSet.size()==1 ){
            String str = (String)typeSet.iterator().next(); 
            if ( str.equals("CATALYSIS") ) return getValueWithTargetProteinNames("+"); 
            else if ( str.equals("INHIBITION") ) return getValueWithTargetProteinNames("-"); 
            else return str; 
        }
        else{
            return "+-"; 
        }
    }
    
    /**
     * @return タンパク質の記号
     */
    public String getLabel() {
        // Like getValue but without the sign or brackets, for example "A|B". Several types print
        // as the sorted set, for example "[CATALYSIS, INHIBITION]", and no types give an empty
        // string.
        if (typeSet.isEmpty())
            return "";
        else if ( typeSet.size()==1 ){
            String str = (String)typeSet.iterator().next(); 
            if ( str.equals("CATALYSIS") ) return getValueWithTargetProteinNames(null); 
            else if ( str.equals("INHIBITION") ) return getValueWithTargetProteinNames(null); 
            else return str; 
        }
        else{
            return typeSet.toString(); 
        }
    }
    

    /**
     * DEGRADEDかどうか？
     */
    public boolean isDegradedType() {
        // True only when DEGRADED is the sole type; DEGRADED mixed with other types gives false.
        if (typeSet.isEmpty())
            return false;
        else if (typeSet.size() == 1) {
            String str = (String) typeSet.iterator().next();
            return str.equals("DEGRADED");
        } else
            return false;
    }

    /**
     * 空かどうか？
     */
    public boolean isEmpty() {
        // Looks only at whether addType has been called, not at the empty flag given to the
        // constructor.
        return this.typeSet.isEmpty();
    }

    /**
     * Writes the template, then the first targets, a bar, then the second targets. Brackets are
     * added only when there is a template and both sets are non-empty, so "+" with {A} and {B}
     * gives "+(A|B)". The bar follows whenever the first set is non-empty, so "-" with {A} and {}
     * gives "-A|", while {} and {B} gives "-B". When there is not exactly one type, the template
     * comes back unchanged.
     */
    private String getValueWithTargetProteinNames(String template) {
        if (!typeSet.isEmpty() && typeSet.size() == 1) {
            String type = (String) typeSet.iterator().next();
            Set targetProteinSet1 = (Set) targetProteinSet1MapByType.get(type);
            Set targetProteinSet2 = (Set) targetProteinSet2MapByType.get(type);
            StringBuffer buf = new StringBuffer();
            
            if ( template!=null ) buf.append(template);
            boolean hasName1 = ( targetProteinSet1!=null && !targetProteinSet1.isEmpty() ); 
            boolean hasName2 = ( targetProteinSet2!=null && !targetProteinSet2.isEmpty() ); 
            boolean hasName = hasName1 && hasName2; 
            if ( template!=null && hasName ) buf.append('(');
            toStringTargetProteinSet(buf, targetProteinSet1);
            if ( hasName1 ) buf.append('|');
            toStringTargetProteinSet(buf, targetProteinSet2);
            if ( template!=null && hasName ) buf.append(')');
            return buf.toString();
        } else
            return template;
    }

    /**
     * Appends the available names joined by '/', in the set's iteration order; a null set adds
     * nothing.
     */
    private void toStringTargetProteinSet(StringBuffer buf,
            Set targetProteinSet) {

        int count = 0;
        if (targetProteinSet != null) {
            Iterator it = targetProteinSet.iterator();
            while (it.hasNext()) {
                ProteinWrapper pw = (ProteinWrapper) it.next();
                if (count > 0)
                    buf.append('/');
                buf.append(pw.getAvailableName());
                count++;
            }
        }
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // The argument is cast, so comparing with any other class throws ClassCastException.
        // Activities with equal species and reaction ids compare as 0, and a TreeSet keeps only
        // one of them.
        ProteinActivity another = (ProteinActivity) obj;
        return toStringForCompareTo().compareTo(another.toStringForCompareTo());
    }

    private String toStringForCompareTo() {
        StringBuffer buf = new StringBuffer();
        buf.append(getSpeciesId()); 
        buf.append(':'); 
        buf.append(getReactionId()); 
        return buf.toString();
    }

    protected void toString(StringBuffer buf) {
        buf.append("[");
        buf.append(reaction.getId()); 
        buf.append(','); 
        buf.append(typeSet.toString());
        buf.append("]");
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
     * An empty type set or a lone INHIBITION gives false; any other single type, or a mix of
     * types, gives true.
     */
    public boolean getExpectedBooleanValue() {
        if (typeSet.isEmpty()) {
            return false;
        } else if (typeSet.size() == 1) {
            String str = (String) typeSet.iterator().next();
            if (str.equals("DEGRADED"))
                return true;
            else if (str.equals("CATALYSIS"))
                return true;
            else if (str.equals("INHIBITION"))
                return false;
            else
                return true;
        } else
            return true;
    }

    /**
     * @return species id.
     */
    public String getSpeciesId() {
        return this.speciesId;
    }

    /**
     * Starts at 0 and is only stored and returned here.
     */
    private int tableCellErrorLevel = 0;

    public int getTableCellErrorLevel() {
        return tableCellErrorLevel;
    }

    public void setTableCellErrorLevel(int i) {
        tableCellErrorLevel = i;
    }
}
