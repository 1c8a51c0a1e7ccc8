package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventObject;

/**
 * This class implements color changed event.
 */
public class ColorChangeEvent extends EventObject {

    /**
     * constructor.
     * @param value Object, the SpeciesColorSet that changed
     */
    public ColorChangeEvent(Object value) {
        // getSource() returns this value; the event carries nothing else.
        super(value);
    }
}
