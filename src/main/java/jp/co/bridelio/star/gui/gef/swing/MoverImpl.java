package jp.co.bridelio.star.gui.gef.swing;

/**
 * Decides how far a shape (or one of its handles) may follow a drag. It may shrink the
 * displacement before anything moves.
 */
public abstract class MoverImpl {
    /**
     * Changes dxDy in place; the caller moves by what is left.
     */
    public abstract void restrictDxDyForDrag(ShapeVCImpl vc, DxDy dxDy);
}
