/*
 * Stand-in code (no outside library): error of the simulation core that serves the SOSlib and
 * COPASI stand-ins. The code follows SOSlib's numbering: libSBML's own error ids for XML (below
 * 10000) and SBML (10000 and up) problems, 100000 and up for what the core cannot simulate, and
 * negative CVODE-like codes for integration failures.
 */
package org.sbml.odesim;

public class OdeException extends RuntimeException {

    /** The model uses something the core does not simulate (algebraic rules, delays, ...). */
    public static final int UNSUPPORTED = 100001;
    /** A name in the math is neither a model symbol, a local parameter nor a function argument. */
    public static final int UNKNOWN_SYMBOL = 100002;
    /** Settings that cannot be simulated (no output step, negative end time, unknown target). */
    public static final int BAD_INPUT = 100003;
    /** Too many integrator steps before the next output time (CVODE's CV_TOO_MUCH_WORK). */
    public static final int TOO_MUCH_WORK = -1;
    /** The integrator failed, e.g. the step size became too small (CVODE's CV_ERR_FAILURE). */
    public static final int ERR_FAILURE = -3;
    /** A rate evaluated to NaN or infinity (CVODE's CV_RHSFUNC_FAIL). */
    public static final int RHS_FAILURE = -8;

    private final int code;

    public OdeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
