/*
 * Stand-in for SOSlib's soslib (org.sbml.soslib, the SWIG binding of the SOSlib ODE solver):
 * the static functions the project calls. The simulation itself is done in Java by the shared
 * core org.sbml.odesim.OdeModel; errors are kept, as in SOSlib, in lists by type until
 * SolverError_clear.
 */
package org.sbml.soslib;

import java.util.ArrayList;
import java.util.List;

import org.sbml.odesim.OdeException;
import org.sbml.odesim.OdeModel;
import org.sbml.odesim.OdeResult;

public class soslib {
    public static final int FATAL_ERROR_TYPE = 0;
    public static final int ERROR_ERROR_TYPE = 1;
    public static final int WARNING_ERROR_TYPE = 2;

    private static final List<List<Object[]>> errors = new ArrayList<List<Object[]>>();
    static {
        for (int i = 0; i <= WARNING_ERROR_TYPE; i++) {
            errors.add(new ArrayList<Object[]>());
        }
    }

    public static cvodeSettings CvodeSettings_create() {
        return new cvodeSettings();
    }

    public static void CvodeSettings_setRError(cvodeSettings set, double rError) {
        set.rError = rError;
    }

    public static void CvodeSettings_setTime(cvodeSettings set, double endTime, int printSteps) {
        set.endTime = endTime;
        set.printSteps = printSteps;
    }

    public static void CvodeSettings_free(cvodeSettings set) {
        // This stub frees nothing: it only flags the settings, and a later run with them then
        // fails with a BAD_INPUT error. In SOSlib the call releases the native settings.
        set.freed = true;
    }

    public static varySettings VarySettings_allocate(int nrParams, int nrDesignPoints) {
        return new varySettings(nrParams, nrDesignPoints);
    }

    /** @return the index of the parameter; reactionId null or empty means a global item */
    public static int VarySettings_addParameter(varySettings vs, String id, String reactionId) {
        vs.ids[vs.nrParams] = id;
        vs.reactionIds[vs.nrParams] = reactionId;
        return vs.nrParams++;
    }

    /** @return the index of the design point; the values are copied */
    public static int VarySettings_addDesignPoint(varySettings vs, double[] values) {
        System.arraycopy(values, 0, vs.values[vs.nrDesignPoints], 0, vs.ids.length);
        return vs.nrDesignPoints++;
    }

    public static double VarySettings_getValue(varySettings vs, int designPoint, int param) {
        return vs.values[designPoint][param];
    }

    /** Simulates the model in the file; null (and an error) when it cannot be simulated. */
    public static _SBMLResults s_odeSolver2(String sbmlFile, cvodeSettings set) {
        try {
            return toResults(run(read(sbmlFile), set));
        } catch (OdeException e) {
            addError(e);
            return null;
        }
    }

    /** Simulates the model once per design point of vs, varying one parameter. */
    public static _SBMLResultsArray s_odeSolver3(String sbmlFile, cvodeSettings set, varySettings vs) {
        return solveVaried(sbmlFile, set, vs);
    }

    /** Simulates the model once per design point of vs, varying two parameters. */
    public static _SBMLResultsArray s_odeSolver4(String sbmlFile, cvodeSettings set, varySettings vs) {
        return solveVaried(sbmlFile, set, vs);
    }

    private static _SBMLResultsArray solveVaried(String sbmlFile, cvodeSettings set, varySettings vs) {
        _SBMLResults[] results = new _SBMLResults[vs.nrDesignPoints];
        try {
            OdeModel model = read(sbmlFile);
            for (int i = 0; i < vs.nrDesignPoints; i++) {
                model.resetInitialValues();
                for (int p = 0; p < vs.nrParams; p++) {
                    if (!model.setInitialValue(vs.reactionIds[p], vs.ids[p], vs.values[i][p])) {
                        throw new OdeException(OdeException.BAD_INPUT, "No parameter '" + vs.ids[p] + "'"
                                + (vs.reactionIds[p] == null || vs.reactionIds[p].length() == 0 ? "" : " in reaction '" + vs.reactionIds[p] + "'")
                                + " to vary.");
                    }
                }
                results[i] = toResults(run(model, set));
            }
        } catch (OdeException e) {
            addError(e);
        }
        return new _SBMLResultsArray(results);
    }

    private static OdeModel read(String sbmlFile) {
        OdeModel model = new OdeModel(sbmlFile);
        for (int i = 0; i < model.getWarnings().size(); i++) {
            add(WARNING_ERROR_TYPE, OdeException.UNSUPPORTED, model.getWarnings().get(i));
        }
        return model;
    }

    private static OdeResult run(OdeModel model, cvodeSettings set) {
        if (set.freed) {
            throw new OdeException(OdeException.BAD_INPUT, "The solver settings were freed.");
        }
        return model.simulate(set.endTime, set.printSteps, set.rError, set.aError, set.mxstep);
    }

    private static _SBMLResults toResults(OdeResult r) {
        _SBMLResults res = new _SBMLResults();
        res.time = new timeCourse("time", r.time);
        res.species = toArray(r.speciesIds, r.species);
        res.compartments = toArray(r.compartmentIds, r.compartments);
        res.parameters = toArray(r.parameterIds, r.parameters);
        res.fluxes = toArray(r.reactionIds, r.fluxes);
        return res;
    }

    private static timeCourseArray toArray(String[] names, double[][] table) {
        timeCourse[] courses = new timeCourse[names.length];
        for (int i = 0; i < names.length; i++) {
            double[] v = new double[table.length];
            for (int t = 0; t < table.length; t++) {
                v[t] = table[t][i];
            }
            courses[i] = new timeCourse(names[i], v);
        }
        return new timeCourseArray(courses);
    }

    public static _SBMLResults SBMLResultsArray_getResults(_SBMLResultsArray results, int i) {
        return results.results[i];
    }

    public static timeCourse SBMLResults_getTime(_SBMLResults results) {
        return results.getTime();
    }

    public static void SBMLResults_free(_SBMLResults results) {
        if (results != null) {
            results.time = null;
            results.species = null;
            results.compartments = null;
            results.parameters = null;
            results.fluxes = null;
        }
    }

    public static timeCourse TimeCourseArray_getTimeCourse(timeCourseArray tca, int i) {
        return tca.courses[i];
    }

    public static double TimeCourse_getValue(timeCourse tc, int t) {
        return tc.values[t];
    }

    private static void addError(OdeException e) {
        // XML (below 10000) and SBML (10000 to 99999) problems stop the model from being read
        int type = e.getCode() >= 0 && e.getCode() < 100000 ? FATAL_ERROR_TYPE : ERROR_ERROR_TYPE;
        add(type, e.getCode(), e.getMessage());
    }

    private static synchronized void add(int type, int code, String message) {
        errors.get(type).add(new Object[] { Integer.valueOf(code), message });
    }

    public static synchronized int SolverError_getNum(int type) {
        return errors.get(type).size();
    }

    public static synchronized int SolverError_getCode(int type, int i) {
        return ((Integer) errors.get(type).get(i)[0]).intValue();
    }

    public static synchronized String SolverError_getMessage(int type, int i) {
        return (String) errors.get(type).get(i)[1];
    }

    public static synchronized void SolverError_clear() {
        for (int i = 0; i < errors.size(); i++) {
            errors.get(i).clear();
        }
    }
}
