package jp.co.bridelio.star.gui.gef.swing;

import java.util.List;

/**
 * Ties a shape to a reference point of another shape (its target): the anchored point of the
 * shape stays at the reference point plus an offset (0, 0 unless given). The reference point is cached by
 * updateXY; updateOffset takes the offset from where the shape is now.
 */
public abstract class AnchorImpl {
    /** the anchored shape is placed by its center */
    public static final int MODE_SHAPE = 10;
    /** the anchor holds one end of a link */
    public static final int MODE_LINK_END = 11;

    protected double offsetX = 0.0;
    protected double offsetY = 0.0;
    // the reference point, refreshed by updateXY
    protected double x;
    protected double y;

    public abstract void initialize(ShapeModelImpl target);

    public abstract ShapeModelImpl getTarget();

    abstract List getTargets();

    public abstract int getMode();

    /**
     * Refreshes the cached reference point from the target's current bounds.
     */
    public abstract void updateXY();

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    void addOffset(double dx, double dy) {
        // Shifts the anchored point by dx, dy without moving the target.
        offsetX += dx;
        offsetY += dy;
    }

    public double getAnchoredX() {
        // Uses the point cached by the last updateXY, which can be behind the target's current
        // bounds.
        return x + offsetX;
    }

    public double getAnchoredY() {
        return y + offsetY;
    }

    /**
     * Keeps the shape where it is now: the offset becomes the distance from the reference point
     * to the shape's anchored point.
     */
    public void updateOffset(AnchoredShapeModelImpl shape) {
        updateXY();
        // updateXY first, so the offset is measured from the target's current point; reference
        // (100, 50) and center (130, 40) give offset (30, -10).
        offsetX = shape.getAnchoredPointX(this) - x;
        offsetY = shape.getAnchoredPointY(this) - y;
    }
}
