/*
 * Stand-in for COPASI's CCopasiDataModel (org.COPASI): the process-wide data model. importSBML
 * reads the model with the simulation core org.sbml.odesim.OdeModel and makes its time course
 * task; problems go to CCopasiMessage.
 */
package org.COPASI;

import org.sbml.odesim.OdeException;
import org.sbml.odesim.OdeModel;

public class CCopasiDataModel {
    private static final CCopasiDataModel global = new CCopasiDataModel();

    private CModel model = null;
    private TaskVectorN tasks = new TaskVectorN(new CCopasiTask[0]);

    public static CCopasiDataModel getGlobal() {
        return global;
    }

    /** @return false, with an error message, when the file cannot be read or simulated */
    public synchronized boolean importSBML(String fileName) {
        try {
            OdeModel ode = new OdeModel(fileName);
            for (int i = 0; i < ode.getWarnings().size(); i++) {
                CCopasiMessage.add(CCopasiMessage.WARNING, ode.getWarnings().get(i));
            }
            model = new CModel(ode);
            tasks = new TaskVectorN(new CCopasiTask[] { new CTrajectoryTask(model) });
            return true;
        } catch (OdeException e) {
            CCopasiMessage.add(CCopasiMessage.ERROR, e.getMessage());
            return false;
        }
    }

    public CModel getModel() {
        return model;
    }

    public CVersion getVersion() {
        return new CVersion();
    }

    public TaskVectorN getTaskList() {
        return tasks;
    }

    public CCopasiTask getTask(long i) {
        return tasks.tasks[(int) i];
    }
}
