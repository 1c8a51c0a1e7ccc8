/*
 * Stand-in for COPASI's CModelEntity (org.COPASI), the type of the compartments and model
 * values (global parameters) of a CModel. Fixed means that no rule changes it.
 */
package org.COPASI;

public class CModelEntity {
    private final String sbmlId;
    private final boolean fixed;

    CModelEntity(String sbmlId, boolean fixed) {
        this.sbmlId = sbmlId;
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public String getSBMLId() {
        return sbmlId;
    }
}
