/*
 * Stand-in for COPASI's ObjectStdVector (org.COPASI): a list of object references, handed to
 * CModel.updateInitialValues.
 */
package org.COPASI;

import java.util.ArrayList;
import java.util.List;

public class ObjectStdVector {
    final List<Object> objects = new ArrayList<Object>();

    public void add(Object object) {
        objects.add(object);
    }
}
