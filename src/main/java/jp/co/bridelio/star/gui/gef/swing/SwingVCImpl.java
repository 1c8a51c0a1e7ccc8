package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.ViewControllerImpl;

/**
 * A view controller that shows its model with a Swing component placed on a canvas.
 */
public abstract class SwingVCImpl extends ViewControllerImpl {
    protected JComponent component;
    protected CanvasVCImpl canvasVC;

    public void initializevc(ModelImpl model) {
        super.initializevc(model);
        // createComponent runs after super.initializevc, so it can rely on what that call sets up.
        component = createComponent();
    }

    /**
     * The component showing the model, or null for a controller with nothing to show.
     */
    protected abstract JComponent createComponent();

    public JComponent getGuiComponent() {
        return component;
    }

    public CanvasVCImpl getCanvasVC() {
        return canvasVC;
    }

    /**
     * Takes the component off the canvas and forgets the model.
     */
    public void remove() {
        if (component != null && component.getParent() != null) {
            Container parent = component.getParent();
            // The bounds are read before the component is removed, so the area it leaves can be
            // repainted.
            Rectangle r = component.getBounds();
            parent.remove(component);
            parent.repaint(r.x, r.y, r.width, r.height);
        }
        // A canvas view is its own canvasVC and does not remove itself from its own records.
        if (canvasVC != null && canvasVC != this) {
            canvasVC.forgetShapeVC(model);
        }
        super.remove();
    }
}
