package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventListener;

/**
 * This listener method "stateChanged" is invoked
 * when a ListSelectionLocationEvent occurs.
 */
public interface ListSelectionLocationListener extends EventListener {
    /**
     * state changed.
     * @param value ListSelectionLocationEvent
     */
    void stateChanged(ListSelectionLocationEvent value);
}
