package jp.co.bridelio.star.gui.gef.swing;

/**
 * Draws a rectangle with its name in the middle.
 */
public class RectangleVC extends ShapeWithHandleVCImpl {
    /**
     * Ties this view to RectangleModel; the drawing comes from ShapeWithHandleVCImpl.
     */
    protected Class getExpectedModelClass() {
        return RectangleModel.class;
    }
}
