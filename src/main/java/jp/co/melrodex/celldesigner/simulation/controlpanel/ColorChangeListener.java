package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventListener;

/**
 * This class implements color changed listener.
 * This listener method "stateChanged" is invoked
 * when a ColorChangeEvent occurs.
 */
public interface ColorChangeListener extends EventListener {
    /**
     * state changed.
     * @param value ColorChangeEvent
     */
    void stateChanged(ColorChangeEvent value);
}
