/*
 * Stand-in for COPASI's CReaction (org.COPASI): a reaction and its kinetic law parameters.
 */
package org.COPASI;

public class CReaction {
    private final String sbmlId;
    private final CCopasiParameterGroup parameters = new CCopasiParameterGroup();

    CReaction(String sbmlId) {
        this.sbmlId = sbmlId;
    }

    public String getSBMLId() {
        return sbmlId;
    }

    public CCopasiParameterGroup getParameters() {
        return parameters;
    }
}
