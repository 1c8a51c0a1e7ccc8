/*
 * Stand-in for COPASI's CCopasiMethod (org.COPASI): the integration method of a time course
 * and its settings. The stand-in has one method, the deterministic one (subtype 18, which COPASI
 * runs with LSODA); the core integrates with a Dormand-Prince method instead.
 */
package org.COPASI;

public class CCopasiMethod extends CCopasiParameterGroup {
    static final int DETERMINISTIC = 18;

    private final int subType;

    CCopasiMethod(int subType) {
        this.subType = subType;
        parameters.add(new CCopasiParameter("Relative Tolerance", CCopasiParameter.UDOUBLE, 1e-6));
        parameters.add(new CCopasiParameter("Absolute Tolerance", CCopasiParameter.UDOUBLE, 1e-12));
        parameters.add(new CCopasiParameter("Max Internal Steps", CCopasiParameter.UINT, 10000));
    }

    public int getSubType() {
        return subType;
    }

    public static String getSubTypeName(int subType) {
        return subType == DETERMINISTIC ? "Deterministic (LSODA)" : "Not set";
    }
}
