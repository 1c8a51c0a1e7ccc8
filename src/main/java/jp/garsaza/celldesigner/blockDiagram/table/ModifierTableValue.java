/*
 * Collects, for one set of modifier proteins, which modifications are switched off and which are
 * switched on across reactant/product pairs. append walks each pair and groups the modifications
 * by residue id. Reactant-side modifications go to the deactivate set and product-side ones to the
 * activate set. Both are TreeSets of ModificationWrapper, so entries with the same residue.state
 * text collapse into one and stay sorted. appendActivateResidue and appendDeactivateResidue add
 * entries directly. The getters return read-only views, and the string forms join modifier names
 * or ids with slashes.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import jp.garsaza.celldesigner.sbmlExtension.Modification;

/**
 * Modifierに対する表の文字列
 */

public class ModifierTableValue {
    /**
     * Kept as given by the caller and returned by getModifiers without copying. Each element is
     * cast to ProteinWrapper when the name or id strings are built.
     */
    private Set modifiers;

    // <ModificationWrapper>
    private Set activateResidueSet;

    // <ModificationWrapper>
    private Set deactivateResidueSet;

    /**
     * 活性化
     */
    public static final int ACTIVATION = 1;

    public ModifierTableValue(Set modifiers) {
        this.modifiers = modifiers;
        activateResidueSet = new TreeSet();
        deactivateResidueSet = new TreeSet();
    }

    /**
     * 表の中身を設定する．
     */
    public void append(List reactants, List products, int itype) {
        // Entry i of reactants and entry i of products form one pair, each a Vector of
        // Modification. products needs at least as many entries as reactants, or get(i) fails.
        for (int i = 0; i < reactants.size(); ++i) {
            Vector vr = (Vector) reactants.get(i);
            Vector vp = (Vector) products.get(i);

            appendOnePair(vr, vp);
        }
    }

    /**
     * Builds reactant and product maps of wrappers per residue, plus a combined map of state
     * strings from both sides. The combined map's keys drive the loop, so every residue seen on
     * either side is visited. For example, reactant r1.empty and product r1.phosphorylated add
     * r1.empty to deactivate and r1.phosphorylated to activate.
     */
    private void appendOnePair(Vector vr, Vector vp) {
        Map stateSetMapForReactantbyResidueId = new TreeMap();
        Map stateSetMapForProductbyResidueId = new TreeMap();
        Map stateSetMapbyResidueId = new TreeMap();

        setupStateSetMap(vr, stateSetMapForReactantbyResidueId, true);
        setupStateSetMap(vp, stateSetMapForProductbyResidueId, true);

        setupStateSetMap(vr, stateSetMapbyResidueId, false);
        setupStateSetMap(vp, stateSetMapbyResidueId, false);

        Iterator it = stateSetMapbyResidueId.keySet().iterator();
        while (it.hasNext()) {
            String rid = (String) it.next();
            Set setr = (Set) stateSetMapForReactantbyResidueId.get(rid);
            Set setp = (Set) stateSetMapForProductbyResidueId.get(rid);
            // A residue seen on only one side has a null set on the other side, which is skipped.
            if (setr != null)
                deactivateResidueSet.addAll(setr);
            if (setp != null)
                activateResidueSet.addAll(setp);
        }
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
     * The platform line separator, placed between the lines of toString.
     */
    private static final String newline = System.getProperty("line.separator");

    public String getModifiersProteinName() {
        StringBuffer buf = new StringBuffer();
        toStringModifiers(buf);
        return buf.toString();
    }

    /**
     * Both getters return read-only views backed by the live sets, so later appends show through
     * them.
     */
    public Set getDeactivateResidueSet() {
        return Collections.unmodifiableSet(deactivateResidueSet);
    }

    public Set getActivateResidueSet() {
        return Collections.unmodifiableSet(activateResidueSet);
    }

    private void toStringModifiers(StringBuffer buf) {
        int count = 0;
        Iterator it = modifiers.iterator();
        while (it.hasNext()) {
            ProteinWrapper pw = (ProteinWrapper) it.next();
            if (count > 0)
                buf.append('/');
            buf.append(pw.getAvailableName());
            count++;
        }
    }

    private void toString(StringBuffer buf) {
        buf.append("modifiers:");
        buf.append('[');
        toStringModifiers(buf);
        buf.append(']');
        buf.append(newline);

        buf.append("  deactivateResidueSet:");
        buf.append(deactivateResidueSet.toString());
        buf.append(newline);

        buf.append("  activateResidueSet:");
        buf.append(activateResidueSet.toString());
    }

    /**
     * Groups the modifications in v by residue id, creating a TreeSet the first time a residue
     * appears and reusing it afterwards. Calling this twice with one map therefore merges both
     * vectors. The wrap flag picks whether the set holds ModificationWrapper objects or bare state
     * strings.
     */
    private void setupStateSetMap(Vector v, Map map, boolean wrap) {
        for (int j = 0; j < v.size(); ++j) {
            Modification mo = (Modification) v.get(j);
            String rid = mo.getResidue();
            Set set = (Set) map.get(rid);
            if (set == null) {
                set = new TreeSet();
                map.put(rid, set);
            }
            if (wrap) {
                set.add(new ModificationWrapper(mo));
            } else {
                set.add(mo.getState());
            }
        }
    }

    public String getModifiersProteinId() {
        StringBuffer buf = new StringBuffer();
        toStringModifiersId(buf);
        return buf.toString();
    }

    private void toStringModifiersId(StringBuffer buf) {
        int count = 0;
        Iterator it = modifiers.iterator();
        while (it.hasNext()) {
            ProteinWrapper pw = (ProteinWrapper) it.next();
            if (count > 0)
                buf.append('/');
            buf.append(pw.getProtein().getId());
            count++;
        }
    }

    public Set getModifiers() {
        return this.modifiers;
    }

    /**
     * Adds without going through append; a wrapper whose residue.state text is already present is
     * ignored by the TreeSet.
     */
    public void appendActivateResidue(ModificationWrapper mw) {
        activateResidueSet.add(mw);
    }

    public void appendDeactivateResidue(ModificationWrapper mw) {
        deactivateResidueSet.add(mw);
    }

}
