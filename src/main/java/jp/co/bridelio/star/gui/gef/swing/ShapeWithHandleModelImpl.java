package jp.co.bridelio.star.gui.gef.swing;

/**
 * A shape that can be resized with the handles on its corners: 0 north-west, 1 north-east,
 * 2 south-east, 3 south-west.
 */
public class ShapeWithHandleModelImpl extends AnchoredShapeModelImpl {

    /**
     * Moves the given corner by dx, dy; the opposite corner stays. The anchors keep the shape
     * where it now is.
     */
    public void resizeByHandle(int type, int dx, int dy) {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        // Any type other than 0, 1 or 2 acts as handle 3. Example: handle 0 dragged by (5,-3) on
        // bounds 10,10,40,30 gives 15,7,35,33.
        switch (type) {
        case 0:
            x += dx;
            w -= dx;
            y += dy;
            h -= dy;
            break;
        case 1:
            w += dx;
            y += dy;
            h -= dy;
            break;
        case 2:
            w += dx;
            h += dy;
            break;
        default:
            x += dx;
            w -= dx;
            h += dy;
            break;
        }
        setBounds(x, y, w, h);
        // Runs after setBounds, so the offsets are taken from the new bounds.
        updateAnchorOffsets();
    }
}
