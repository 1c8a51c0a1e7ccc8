/*
 * Stand-in for COPASI's CCopasiParameterGroup (org.COPASI): an ordered list of named
 * parameters, as held by a reaction, a problem or a method.
 */
package org.COPASI;

import java.util.ArrayList;
import java.util.List;

public class CCopasiParameterGroup {
    final List<CCopasiParameter> parameters = new ArrayList<CCopasiParameter>();

    public long size() {
        return parameters.size();
    }

    public String getName(long i) {
        return parameters.get((int) i).getObjectName();
    }

    public CCopasiParameter getParameter(long i) {
        return parameters.get((int) i);
    }

    /** @return the parameter of that name, or null */
    public CCopasiParameter getParameter(String name) {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).getObjectName().equals(name)) {
                return parameters.get(i);
            }
        }
        return null;
    }
}
