/*
 * Stand-in for COPASI's CRegisteredObjectName (org.COPASI): an object name held as text.
 */
package org.COPASI;

public class CRegisteredObjectName {
    private final String name;

    CRegisteredObjectName(String name) {
        this.name = name;
    }

    public String getString() {
        return name;
    }
}
