/*
 * Stand-in code (no outside library): time courses computed by OdeModel for the SOSlib and
 * COPASI stand-ins. Each table is indexed [time point][item], items in model order.
 */
package org.sbml.odesim;

public class OdeResult {
    public final double[] time;
    public final String[] speciesIds;
    public final String[] compartmentIds;
    public final String[] parameterIds;
    public final String[] reactionIds;
    /** concentrations (amounts for species with only substance units) */
    public final double[][] species;
    public final double[][] compartments;
    public final double[][] parameters;
    public final double[][] fluxes;

    OdeResult(double[] time, String[] speciesIds, String[] compartmentIds, String[] parameterIds,
            String[] reactionIds) {
        this.time = time;
        this.speciesIds = speciesIds;
        this.compartmentIds = compartmentIds;
        this.parameterIds = parameterIds;
        this.reactionIds = reactionIds;
        species = new double[time.length][speciesIds.length];
        compartments = new double[time.length][compartmentIds.length];
        parameters = new double[time.length][parameterIds.length];
        fluxes = new double[time.length][reactionIds.length];
    }
}
