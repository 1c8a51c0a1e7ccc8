/*
 * Stand-in for COPASI's CCopasiTask (org.COPASI): a task with its problem and method.
 */
package org.COPASI;

public abstract class CCopasiTask {
    private final int type;
    protected final CCopasiProblem problem;
    private CCopasiMethod method;
    private final int[] validMethods;

    CCopasiTask(int type, CCopasiProblem problem, int[] validMethods) {
        this.type = type;
        this.problem = problem;
        this.validMethods = validMethods;
        this.method = new CCopasiMethod(validMethods[0]);
    }

    public int getType() {
        return type;
    }

    public CCopasiProblem getProblem() {
        return problem;
    }

    public CCopasiMethod getMethod() {
        return method;
    }

    public IntStdVector getValidMethods() {
        return new IntStdVector(validMethods.clone());
    }

    /** @return false when the task cannot use that method; a new method has default settings */
    public boolean setMethodType(int subType) {
        for (int i = 0; i < validMethods.length; i++) {
            if (validMethods[i] == subType) {
                if (method.getSubType() != subType) {
                    method = new CCopasiMethod(subType);
                }
                return true;
            }
        }
        return false;
    }

    /** Runs the task. */
    public abstract boolean process(boolean useInitialValues) throws Exception;
}
