package jp.garsaza.sbml.util;

import org.sbml.libsbml.SBase;

/**
 * 
 * An interface to catch up some changes in {@link SBaseListPanel SBaseListPanel}.
 * 
 * @see SBaseListPanel
 */

public interface SBaseListPanelListener {
    // List elements selection-related method calls
    public void elementsSelected(SBase[] elements);
    public void elementsDeselected();
    /**
     * This interface has the same callbacks as SBaseListDialogListener, but without dialogClosed
     * and with this additional deselect callback.
     */
    public void elementsDeselectedByList();
    
    // Event notification for table change. 
    // Whichever construction panel or dialog, add/update/remove items.
    public void elementAdded(SBase element);
    public void elementUpdated(SBase element, String[] oldValues);
    public void elementsRemoved(SBase[] element, int[] oldIndex);
    
    // The mouse on table is pressed.
    public void elementMousePressed(SBase element);
}
