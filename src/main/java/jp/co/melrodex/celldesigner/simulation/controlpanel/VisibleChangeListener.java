package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventListener;

/**
 * This class implements  visible changed listener.
 * This listener method "stateChanged" is invoked
 * when a VisibleChangeEvent occurs.
 */
public interface VisibleChangeListener extends EventListener {
    /**
     * state changed.
     * @param value VisibleChangeEvent
     */
    void stateChanged(VisibleChangeEvent value);
}
