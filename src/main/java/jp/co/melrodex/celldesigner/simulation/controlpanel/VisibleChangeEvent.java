package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventObject;

/**
 * This class implements visible changed event.
 */
public class VisibleChangeEvent extends EventObject {

    /**
     * constructor.
     * @param value Object
     */
    public VisibleChangeEvent(Object value) {
        // The value becomes getSource(); EventObject rejects a null source.
        super(value);
    }
}
