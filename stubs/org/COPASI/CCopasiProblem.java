/*
 * Stand-in for COPASI's CCopasiProblem (org.COPASI): the settings of a task and its model.
 */
package org.COPASI;

public class CCopasiProblem extends CCopasiParameterGroup {
    private final CModel model;

    CCopasiProblem(CModel model) {
        this.model = model;
    }

    public CModel getModel() {
        return model;
    }
}
