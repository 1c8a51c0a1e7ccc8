package jp.garsaza.sbml.util;

import org.sbml.libsbml.SBase;

/**
 * An Interface to catch up some changes in  
 * {@link SBaseListDialog SBaseListDialog}
 * or  {@link SBaseListPanel SBaseListPanel}.
 */
public interface SBaseListDialogListener {
    // List elements selection-related method calls
    public void elementsSelected(SBase[] elements);
    /**
     * SBaseListDialog sends this only when the selection goes from non-empty to empty, not on
     * every empty event.
     */
    public void elementsDeselected();
    
    // Event notification for table change. 
    // Whichever construction panel or dialog, add/update/remove items.
    public void elementAdded(SBase element);
    public void elementUpdated(SBase element, String[] oldValues);
    public void elementsRemoved(SBase[] element, int[] oldIndex);
      
    // Dialog close
    public void dialogClosed(); 
    
    // The mouse on table is pressed.
    public void elementMousePressed(SBase element);

    
}
