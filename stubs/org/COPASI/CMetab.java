/*
 * Stand-in for COPASI's CMetab (org.COPASI): a species of the model. A new initial
 * concentration takes effect in the simulation once CModel.updateInitialValues gets the
 * species' "Reference=InitialConcentration" object.
 */
package org.COPASI;

public class CMetab {
    static final String INITIAL_CONCENTRATION = "Reference=InitialConcentration";

    final int index;
    private final String sbmlId;
    double initialConcentration;

    CMetab(int index, String sbmlId, double initialConcentration) {
        this.index = index;
        this.sbmlId = sbmlId;
        this.initialConcentration = initialConcentration;
    }

    public String getSBMLId() {
        return sbmlId;
    }

    public double getInitialConcentration() {
        return initialConcentration;
    }

    public void setInitialConcentration(double c) {
        initialConcentration = c;
    }

    /** @return the reference to the initial concentration (this species), or null */
    public Object getObject(CCopasiObjectName name) {
        return INITIAL_CONCENTRATION.equals(name.getString()) ? this : null;
    }
}
