/*
 * Stand-in for COPASI's CTrajectoryTask (org.COPASI): the time course task. Its problem holds
 * Duration, StepNumber (intervals) and StepSize; process() integrates the model from its
 * initial values with the simulation core and records StepNumber + 1 points.
 */
package org.COPASI;

import org.sbml.odesim.OdeException;
import org.sbml.odesim.OdeResult;

public class CTrajectoryTask extends CCopasiTask {
    static final int TIME_COURSE = 1;

    private CTimeSeries timeSeries = new CTimeSeries(new String[] { "time" }, new double[0][1]);

    CTrajectoryTask(CModel model) {
        super(TIME_COURSE, new CCopasiProblem(model), new int[] { CCopasiMethod.DETERMINISTIC });
        problem.parameters.add(new CCopasiParameter("StepNumber", CCopasiParameter.UINT, 100));
        problem.parameters.add(new CCopasiParameter("StepSize", CCopasiParameter.DOUBLE, 0.01));
        problem.parameters.add(new CCopasiParameter("Duration", CCopasiParameter.DOUBLE, 1));
    }

    public CTimeSeries getTimeSeries() {
        return timeSeries;
    }

    /**
     * The useInitialValues argument is ignored, so every run starts from the initial values;
     * COPASI continues from the current state when it is false.
     */
    public boolean process(boolean useInitialValues) throws Exception {
        CCopasiMethod m = getMethod();
        OdeResult r;
        try {
            r = problem.getModel().ode.simulate(problem.getParameter("Duration").getDblValue(),
                    (int) problem.getParameter("StepNumber").getUIntValue(),
                    m.getParameter("Relative Tolerance").getDblValue(),
                    m.getParameter("Absolute Tolerance").getDblValue(),
                    (int) m.getParameter("Max Internal Steps").getUIntValue());
        } catch (OdeException e) {
            CCopasiMessage.add(CCopasiMessage.EXCEPTION, e.getMessage());
            throw new Exception(e.getMessage());
        }
        int ns = r.speciesIds.length, nc = r.compartmentIds.length, np = r.parameterIds.length;
        String[] ids = new String[1 + ns + nc + np];
        ids[0] = "time";
        System.arraycopy(r.speciesIds, 0, ids, 1, ns);
        System.arraycopy(r.compartmentIds, 0, ids, 1 + ns, nc);
        System.arraycopy(r.parameterIds, 0, ids, 1 + ns + nc, np);
        double[][] data = new double[r.time.length][ids.length];
        for (int t = 0; t < r.time.length; t++) {
            data[t][0] = r.time[t];
            System.arraycopy(r.species[t], 0, data[t], 1, ns);
            System.arraycopy(r.compartments[t], 0, data[t], 1 + ns, nc);
            System.arraycopy(r.parameters[t], 0, data[t], 1 + ns + nc, np);
        }
        timeSeries = new CTimeSeries(ids, data);
        return true;
    }
}
