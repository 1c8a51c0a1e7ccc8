package jp.co.bridelio.star.gui.gef.swing;

/**
 * The view of a shape that follows anchors; it moves its component as the model moves.
 */
public class AnchoredShapeVCImpl extends ShapeVCImpl {
    protected Class getExpectedModelClass() {
        return AnchoredShapeModelImpl.class;
    }
}
