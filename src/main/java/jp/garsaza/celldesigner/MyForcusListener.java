/*
 * Redirects focus: when the listened-to component gains focus, focus is requested for the stored
 * component instead.
 */
package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class MyForcusListener implements FocusListener{
    Component comp;
    public MyForcusListener(Component comp){
        this.comp=comp; 
    }
    public void focusGained(FocusEvent e) {
        comp.requestFocus();
    }

    public void focusLost(FocusEvent e) {
        
    }
}
