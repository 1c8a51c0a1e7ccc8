package jp.co.bridelio.star.gui.gef.swing;

/**
 * An invisible point that other shapes anchor to. It has no size, so its position is its
 * center.
 */
public class EmptyAnchoredShapeModelImpl extends AnchoredShapeModelImpl {

    public EmptyAnchoredShapeModelImpl() {
        // The point can never be selected, so clicks never pick it.
        setSelectable(false);
    }

    /**
     * Because the size is zero, the position and the center are the same point.
     */
    protected int getDefaultWidth() {
        return 0;
    }

    protected int getDefaultHeight() {
        return 0;
    }
}
