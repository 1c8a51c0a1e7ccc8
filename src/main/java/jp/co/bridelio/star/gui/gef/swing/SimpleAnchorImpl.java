package jp.co.bridelio.star.gui.gef.swing;

import java.util.Collections;
import java.util.List;

/**
 * An anchor on one point of the target's bounds. Types: 0 center, 1 north, 2 south, 3 east,
 * 4 west, 5 north-west, 6 north-east, 7 south-west, 8 south-east. North is the top edge at the
 * center x, east the right edge (x + width) at the center y, and so on.
 */
public class SimpleAnchorImpl extends AnchorImpl {
    private int type;
    private int mode;
    private ShapeModelImpl target;

    public SimpleAnchorImpl(int type) {
        // MODE_SHAPE is the default mode.
        this(type, MODE_SHAPE);
    }

    public SimpleAnchorImpl(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    public SimpleAnchorImpl(int type, int mode, double dx, double dy) {
        this(type, mode);
        offsetX = dx;
        offsetY = dy;
    }

    public void initialize(ShapeModelImpl target) {
        this.target = target;
        // The position is taken from the target at once.
        updateXY();
    }

    public ShapeModelImpl getTarget() {
        return target;
    }

    List getTargets() {
        return Collections.singletonList(target);
    }

    public int getMode() {
        return mode;
    }

    public void updateXY() {
        // x and y change only here; they follow the target's bounds as they were at the last call.
        int tx = target.getX();
        int ty = target.getY();
        int tw = target.getWidth();
        int th = target.getHeight();
        int cx = target.getCenterX();
        int cy = target.getCenterY();
        switch (type) {
        case 0:
            // The center uses integer division: a target at x 10 with width 15 gives x 17.
            x = cx;
            y = cy;
            break;
        case 1:
            x = cx;
            y = ty;
            break;
        case 2:
            x = cx;
            y = ty + th;
            break;
        case 3:
            // East is x + width, one past the last pixel, unlike the handle corners at width - 1.
            x = tx + tw;
            y = cy;
            break;
        case 4:
            x = tx;
            y = cy;
            break;
        case 5:
            x = tx;
            y = ty;
            break;
        case 6:
            x = tx + tw;
            y = ty;
            break;
        case 7:
            x = tx;
            y = ty + th;
            break;
        // Type 8 and any unknown type give south-east.
        default:
            x = tx + tw;
            y = ty + th;
            break;
        }
    }
}
