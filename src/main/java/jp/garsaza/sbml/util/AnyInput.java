package jp.garsaza.sbml.util;

import java.awt.Dimension;

import javax.swing.JComponent;

import jp.garsaza.sbml.Any;

/**
 * <p>Title: jp.garsaza.sbml.util.AnyInput Interface</p>
 * <p>Description: Interface to provide a standard way to implement sbml:any inputs</p>
 */
public interface AnyInput {
    /**
     * An implementation supplies a Swing component with its label and size, and moves an Any value
     * in and out of it.
     */
    public JComponent getComponent();
    public String getComponentLabel();
    public Dimension getComponentSize();
    public void setEnabled(boolean b);
    public Any getAny();
    public void setAny(Any a);
}
