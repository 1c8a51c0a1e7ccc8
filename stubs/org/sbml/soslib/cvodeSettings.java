/*
 * Stand-in for SOSlib's cvodeSettings (org.sbml.soslib, the SWIG binding of the SOSlib ODE
 * solver): the integration settings made and changed through soslib.CvodeSettings_*. The
 * defaults are SOSlib's.
 */
package org.sbml.soslib;

public class cvodeSettings {
    double endTime = 1.0;
    int printSteps = 10;
    double rError = 1e-4;
    double aError = 1e-9;
    int mxstep = 10000;
    boolean freed = false;
}
