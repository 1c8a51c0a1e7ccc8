/*
 * Stand-in for COPASI's CVersion (org.COPASI): the version of the simulation core in use, which
 * here is the Java stand-in.
 */
package org.COPASI;

public class CVersion {
    static final String VERSION = "Java stand-in 1.0";

    public String getVersion() {
        return VERSION;
    }
}
