/*
 * Stand-in for COPASI's CCopasiObjectName (org.COPASI): the name of an object below another,
 * e.g. "Reference=InitialConcentration".
 */
package org.COPASI;

public class CCopasiObjectName {
    private final String name;

    public CCopasiObjectName(String name) {
        this.name = name;
    }

    public String getString() {
        return name;
    }
}
