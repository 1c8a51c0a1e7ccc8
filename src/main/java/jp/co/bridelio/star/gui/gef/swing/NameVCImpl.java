package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * Draws a text label. A double click asks for a new name. A label that needs its name at once
 * asks for it right after it is placed; cancelling that first question removes the label and
 * the shapes that go with it.
 */
public class NameVCImpl extends AnchoredShapeVCImpl {

    protected Class getExpectedModelClass() {
        return NameModelImpl.class;
    }

    public void initializevc(ModelImpl model) {
        super.initializevc(model);
        // Labels made for a drag never ask for a name.
        if (!forDrag && ((NameModelImpl) model).needToSetNameInitially()) {
            // asked later, so that whoever placed the label can finish setting it up first
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The label may have been removed before this deferred run.
                    if (!((ShapeModelImpl) getModel()).isRemoved()) {
                        showDialog(true);
                    }
                }
            });
        }
    }

    protected void paintGUIComponent(Graphics2D g2) {
        Color foreColor = g2.getColor();
        g2.setColor(getForeColorBySelectStatus(((ShapeModelImpl) getModel()).getSelectState()));
        drawGUIComponentName(g2);
        g2.setColor(foreColor);
    }

    public void mouseClicked(MouseEvent e) {
        // Only a double click opens the dialog; a triple click does not.
        if (e.getClickCount() == 2) {
            showDialog(false);
        }
    }

    protected void showDialog(boolean removeWhenCancel) {
        NameModelImpl m = (NameModelImpl) getModel();
        // With a null parent, JOptionPane uses its default frame.
        Container top = component != null ? component.getTopLevelAncestor() : null;
        String s = (String) JOptionPane.showInputDialog(top, "name:", "Name",
                                                        JOptionPane.PLAIN_MESSAGE, null, null,
                                                        m.getName());
        // An empty answer is not a cancel: it sets an empty name. Only cancelling returns null.
        if (s != null) {
            m.setName(s);
        } else if (removeWhenCancel) {
            ShapeModelImpl.removeWithRelatedShapes(Collections.singleton(m));
        }
    }
}
