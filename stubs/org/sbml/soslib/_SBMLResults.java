/*
 * Stand-in for SOSlib's _SBMLResults (org.sbml.soslib): the result of one simulation, with the
 * time axis and one time course per species, compartment, global parameter and reaction flux.
 * soslib.SBMLResults_free drops the data.
 */
package org.sbml.soslib;

public class _SBMLResults {
    timeCourse time;
    timeCourseArray species;
    timeCourseArray compartments;
    timeCourseArray parameters;
    timeCourseArray fluxes;

    public timeCourse getTime() {
        return time;
    }

    public timeCourseArray getSpecies() {
        return species;
    }

    public timeCourseArray getCompartments() {
        return compartments;
    }

    public timeCourseArray getParameters() {
        return parameters;
    }

    public timeCourseArray getFluxes() {
        return fluxes;
    }
}
