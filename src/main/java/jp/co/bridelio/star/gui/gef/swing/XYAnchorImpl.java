package jp.co.bridelio.star.gui.gef.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes x from one anchor and y from another, so the shape follows two targets: for example the
 * x of a halo's edge and the y of a site on the block.
 */
public class XYAnchorImpl extends AnchorImpl {
    private AnchorImpl xAnchor;
    private AnchorImpl yAnchor;

    /**
     * Both anchors must already be initialized with their targets.
     */
    public XYAnchorImpl(AnchorImpl xAnchor, AnchorImpl yAnchor) {
        this.xAnchor = xAnchor;
        this.yAnchor = yAnchor;
    }

    public void initialize(ShapeModelImpl target) {
        // Points both anchors at the same target, so x and y then follow one shape.
        xAnchor.initialize(target);
        yAnchor.initialize(target);
    }

    /**
     * The target that gives the y.
     */
    public ShapeModelImpl getTarget() {
        return yAnchor.getTarget();
    }

    List getTargets() {
        List list = new ArrayList();
        list.add(xAnchor.getTarget());
        // A shared target is listed once.
        if (yAnchor.getTarget() != xAnchor.getTarget()) {
            list.add(yAnchor.getTarget());
        }
        return list;
    }

    public int getMode() {
        return yAnchor.getMode();
    }

    public void updateXY() {
        xAnchor.updateXY();
        yAnchor.updateXY();
        // Both anchors are refreshed first, so each value reflects its own target's current
        // bounds.
        x = xAnchor.x;
        y = yAnchor.y;
    }

    public double getOffsetX() {
        return xAnchor.getOffsetX();
    }

    public double getOffsetY() {
        return yAnchor.getOffsetY();
    }

    void addOffset(double dx, double dy) {
        // Each axis goes only to the anchor that supplies it; the other anchor's offset on that
        // axis stays unchanged.
        xAnchor.addOffset(dx, 0);
        yAnchor.addOffset(0, dy);
    }

    public double getAnchoredX() {
        return xAnchor.getAnchoredX();
    }

    public double getAnchoredY() {
        return yAnchor.getAnchoredY();
    }

    public void updateOffset(AnchoredShapeModelImpl shape) {
        updateXY();
        // The offset is the shape's anchored point minus the combined point. The x offset is kept
        // on xAnchor and the y offset on yAnchor, matching getOffsetX and getOffsetY.
        xAnchor.offsetX = shape.getAnchoredPointX(this) - x;
        yAnchor.offsetY = shape.getAnchoredPointY(this) - y;
    }
}
