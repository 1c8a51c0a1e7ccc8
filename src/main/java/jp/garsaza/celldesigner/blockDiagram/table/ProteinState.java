/*
 * Groups the instance states of one protein and adds up their table rows. Each
 * ProteinInstanceState contributes its own row plus one per residue, and getRowCount sums them in
 * insertion order. toString prints the protein id and name, then each instance on its own line.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

/**
 * タンパク質の状態
 */

public class ProteinState {
    private Protein protein;

    // <ProteinInstanceState>
    private List proteinInstanceStateList;

    public ProteinState(Protein p) {
        this.protein = p;
        proteinInstanceStateList = new LinkedList();
    }

    public void addProteinInstanceState(ProteinInstanceState pis) {
        proteinInstanceStateList.add(pis);
    }

    /**
	 * @return 表のRowの数
	 */
    public int getRowCount() {
        // For example, instances with two residues and with no residues give 3 + 1 = 4 rows; with
        // no instances the count is 0.
        int count = 0;
        Iterator it = this.proteinInstanceStateList.iterator();
        while (it.hasNext()) {
            ProteinInstanceState pis = (ProteinInstanceState) it.next();
            count += pis.getRowCount();
        }
        return count;
    }

    public Protein getProtein() {
        return this.protein;
    }

    protected void toString(StringBuffer buf) {
        buf.append("[proteinState:id="); 
        // protein must be non-null here; the name is appended as returned, so a null name prints
        // as "null".
        buf.append(protein.getId()); 
        buf.append(", name="); 
        buf.append(protein.getName()); 
        Iterator it = this.proteinInstanceStateList.iterator();
        while (it.hasNext()) {
            ProteinInstanceState pis = (ProteinInstanceState) it.next();
            buf.append('\n');
            pis.toString(buf);
        }
        buf.append(']');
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
	 * @return <ProteinInstanceState>
	 */
    public List getProteinInstanceStateList() {
        // A read-only view over the live list.
        return Collections.unmodifiableList(this.proteinInstanceStateList);
    }
}
