package jp.co.bridelio.star.gui.gef.swing;

/**
 * An active mover lets the drag through unchanged; an inactive one stops it.
 */
public class SimpleMoverImpl extends MoverImpl {
    private boolean active;

    public SimpleMoverImpl() {
        this(true);
    }

    public SimpleMoverImpl(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void restrictDxDyForDrag(ShapeVCImpl vc, DxDy dxDy) {
        // An inactive mover sets the step to zero, so the drag has no effect; an active one leaves
        // dxDy as given.
        if (!active) {
            dxDy.dx = 0;
            dxDy.dy = 0;
        }
    }
}
