/*
 * Stand-in for COPASI's CCopasiParameter (org.COPASI): a named value of a task's problem or
 * method, or a kinetic law parameter of a reaction (then bound to the simulation core's value).
 * Types as in COPASI: 0 double, 1 unsigned double, 2 int, 3 unsigned int, 4 bool.
 */
package org.COPASI;

import org.sbml.odesim.OdeModel;

public class CCopasiParameter {
    static final int DOUBLE = 0;
    static final int UDOUBLE = 1;
    static final int UINT = 3;

    private final String name;
    private final int type;
    private double value;
    private final OdeModel model;
    private final int reaction;
    private final int local;

    CCopasiParameter(String name, int type, double value) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.model = null;
        this.reaction = -1;
        this.local = -1;
    }

    CCopasiParameter(String name, OdeModel model, int reaction, int local) {
        this.name = name;
        this.type = DOUBLE;
        this.model = model;
        this.reaction = reaction;
        this.local = local;
    }

    public int getType() {
        return type;
    }

    public String getObjectName() {
        return name;
    }

    public double getDblValue() {
        return model != null ? model.getLocalParameter(reaction, local) : value;
    }

    public double getUDblValue() {
        return getDblValue();
    }

    public long getIntValue() {
        return (long) getDblValue();
    }

    public long getUIntValue() {
        return (long) getDblValue();
    }

    public boolean getBoolValue() {
        return getDblValue() != 0;
    }

    /** The value as text; the stand-in holds numeric parameters only. */
    public String getStringValue() {
        return String.valueOf(getDblValue());
    }

    public String getFileValue() {
        return getStringValue();
    }

    public CRegisteredObjectName getCNValue() {
        return new CRegisteredObjectName(getStringValue());
    }

    public void setDblValue(double v) {
        if (model != null) {
            model.setLocalParameter(reaction, local, v);
        } else {
            value = v;
        }
    }

    public void setUIntValue(long v) {
        setDblValue(v);
    }
}
