/*
 * Stand-in for SOSlib's _SBMLResultsArray (org.sbml.soslib): one result per design point of a
 * parameter variation; a design point whose run failed holds null.
 */
package org.sbml.soslib;

public class _SBMLResultsArray {
    final _SBMLResults[] results;

    _SBMLResultsArray(_SBMLResults[] results) {
        this.results = results;
    }
}
