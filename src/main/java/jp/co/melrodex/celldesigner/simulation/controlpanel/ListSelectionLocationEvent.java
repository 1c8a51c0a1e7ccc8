package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.EventObject;

/**
 * This class implements the event sent when the top-most selected row shown in the
 * SpeciesListPanel changes (by selection or by scrolling).
 */
public class ListSelectionLocationEvent extends EventObject {

    /**
     * constructor.
     * @param value Object, the SpeciesListPanel
     */
    public ListSelectionLocationEvent(Object value) {
        // Listeners read the new top-most row by calling getFirstSelectionTop() on the source.
        super(value);
    }
}
