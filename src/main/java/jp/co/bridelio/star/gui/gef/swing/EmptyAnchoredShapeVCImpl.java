package jp.co.bridelio.star.gui.gef.swing;

import javax.swing.JComponent;

/**
 * The view of an invisible anchor point: it has no component, and links end exactly on it.
 */
public class EmptyAnchoredShapeVCImpl extends AnchoredShapeVCImpl {
    protected Class getExpectedModelClass() {
        return EmptyAnchoredShapeModelImpl.class;
    }

    /**
     * With no component, the canvas only registers this view: it is never painted and never
     * clicked.
     */
    protected JComponent createComponent() {
        return null;
    }

    /**
     * A link to the point is not shortened.
     */
    protected double getCrossPoint(Point ps, Point pe) {
        return 0.0;
    }
}
