/*
 * Holds one instance of a protein: its n-mer count and an ordered list of residue states. In the
 * table it takes one row for itself plus one row per residue, and ProteinState adds these counts
 * together.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

/**
 * 修飾を含むタンパク質（インスタンス）の状態
 */
public class ProteinInstanceState {
    private Protein protein;

    // <ResidueState>
    private List residueStateList;

    /**
     * Stored, returned and printed only; it does not change the row count.
     */
    private int nmer;

    public ProteinInstanceState(Protein p, int nmer) {
        this.protein = p;
        residueStateList = new LinkedList();
        this.nmer = nmer;
    }

    public void addResidueState(ResidueState rs) {
        // Residues keep the order they were added in, and duplicates are kept.
        residueStateList.add(rs);
    }

    /**
	 * @return 表のRowの数
	 */
    public int getRowCount() {
        // One row for the instance plus one per residue, so three residues need four rows and none
        // still need one.
        return residueStateList.size() + 1;
    }

    public int getResidueCount() {
        return residueStateList.size();
    }

    public ResidueState getResidueState(int index) {
        return (ResidueState) residueStateList.get(index);
    }

    protected void toString(StringBuffer buf) {
        buf.append("[proteinInstanceState:nmer="); 
        buf.append(nmer); 
        Iterator it = residueStateList.iterator();
        while (it.hasNext()) {
            ResidueState rs = (ResidueState) it.next();
            // Each residue's bracketed form starts on its own line inside this instance's
            // brackets.
            buf.append('\n');
            rs.toString(buf);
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
	 * @return nmer
	 */
    public int getNmer() {
        return this.nmer;
    }

    /**
	 * @return <ResidueState>
	 */
    public List getResidueStateList() {
        // A read-only view backed by the list, so later additions show through it.
        return Collections.unmodifiableList(residueStateList);
    }
}
