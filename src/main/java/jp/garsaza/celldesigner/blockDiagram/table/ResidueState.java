/*
 * Describes one modification residue of a protein and the modification on it, if there is one. The
 * residue id, name and state are copied when the object is built. getState, getModificationState,
 * getResidueType and isEmptyResidue read the Modification again on each call. A null modification
 * means an empty residue, with empty strings and type 6. States sort and print as
 * "[id,name,state]".
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;

/**
 * 修飾部位の状態
 */

public class ResidueState implements Comparable {
    private String proteinId;

    private ModificationResidue residue;

    private Modification modification;

    // CellDesignerのModificationResidueのname
    private String residueName;

    // CellDesignerのModificationResidueのid
    private String residueId;

    // CellDesignerのModificationのstate
    private String state;

    public ResidueState(String proteinId, ModificationResidue mr, Modification m) {
        this.proteinId = proteinId;
        residue = mr;
        modification = m;
        residueId = mr.getId();
        residueName = mr.getName();
        // A null modification stores an empty state string, so toString still prints three fields.
        state = (m != null) ? m.getState() : "";
    }

    /**
     * @return residue name, or residue ID if the name is empty
     */
    public String getTitle() {
        // Only "" falls back to the id; a null name is not equal to "", so null is returned as it
        // is.
        return !"".equals(this.residueName) ? this.residueName : residueId;
    }

    public String getResidueId() {
        return residueId;
    }

    /**
     * The modification's label, which isEmptyResidue also tests; getModificationState returns the
     * raw state string instead.
     */
    public String getState() {
        return modification != null ? modification.getLabel() : "";
    }

    public String getModificationState() {
        return modification != null ? modification.getState() : "";
    }

    /**
     * @return modification state as a type number (6 if undefined)
     */
    public int getResidueType() {
        // Maps the state to 1 for phosphorylated through 8 for unknown, so "methylated" gives 4.
        // "empty", any unlisted state and a null modification all give 6.
        if (modification != null) {
            String state = modification.getState();
            if (state.equals("phosphorylated")) {
                return 1;
            } else if (state.equals("acetylated")) {
                return 2;
            } else if (state.equals("ubiquitinated")) {
                return 3;
            } else if (state.equals("methylated")) {
                return 4;
            } else if (state.equals("hydroxylated")) {
                return 5;
            } else if (state.equals("empty")) {
                return 6;
            } else if (state.equals("don't care")) {
                return 7;
            } else if (state.equals("unknown")) {
                return 8;
            }
        }
        return 6;
    }

    /**
     * 空のResidueであるかどうか？
     */
    public boolean isEmptyResidue() {
        // Empty when there is no modification or its label is "", even if a state is set.
        if (modification == null)
            return true;
        else {
            if (modification.getLabel().equals("")) {
                return true;
            } else
                return false;
        }
    }

    protected void toString(StringBuffer buf) {
        buf.append('[');
        buf.append(residueId);
        buf.append(',');
        buf.append(residueName);
        buf.append(',');
        buf.append(state);
        buf.append(']');
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        toString(buf);
        return buf.toString();
    }

    public int compareTo(Object obj) {
        // Compares the bracketed text, so the residue id decides first; two states with equal text
        // compare as 0.
        return toString().compareTo(obj.toString());
    }

    public String getResidueName() {
        return residueName;
    }

    public String getProteinId() {
        return proteinId;
    }
}
