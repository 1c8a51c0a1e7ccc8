package jp.co.bridelio.star.gui.gef.swing;

import java.util.List;

/**
 * A place on a polyline: the segment index and the parameter t along it, 0 at the segment's
 * first point and 1 at its second.
 */
public class PointOnPolyline {
    public int index;
    public double t;

    public PointOnPolyline(int index, double t) {
        this.index = index;
        this.t = t;
    }

    /**
     * The coordinates of this place on the given polyline.
     */
    public double[] getXY(List points) {
        // index must be below the last point's index, since index + 1 is read too. A t outside 0
        // to 1 extends past the segment's ends.
        Point s = (Point) points.get(index);
        Point e = (Point) points.get(index + 1);
        // Linear interpolation: from (0,0) to (10,20) at t 0.25 gives (2.5, 5.0).
        return new double[] { s.x + t * (e.x - s.x), s.y + t * (e.y - s.y) };
    }
}
