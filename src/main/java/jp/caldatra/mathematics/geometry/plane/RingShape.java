/*
 * Circle on the plane given by a center and a radius, with a method for the area two circles
 * share. Centers are cloned on the way in and out, so no caller holds the stored point.
 */
package jp.caldatra.mathematics.geometry.plane;

import java.awt.geom.Point2D;

/**
 * A class to define circular figures on a plane.
 */
public class RingShape
{
	protected Point2D.Double center	= new Point2D.Double();
	protected double radius			= 0;

	/**
	 * Constructor.
	 */
	public RingShape() { }
	public RingShape(Point2D.Double c, double r) {
        center = (Point2D.Double) c.clone(); radius = r;
    }
	public RingShape(double cx, double cy, double r) {
        center = new Point2D.Double(cx, cy); radius = r;
    }

    /**
     * Methods to set data.
     */
	public void setCenter(Point2D.Double c) {
        center = (Point2D.Double) c.clone();
    }
	/**
	 * Assigns r to the radius.
	 */
	public void getRadius(double r) { radius = r; }

    /**
     * Methods to access the data.
     */
	public Point2D.Double getCenter() { return (Point2D.Double) center.clone(); }
	public double getRadius() { return radius; }

	public double overlappingAreaWith(RingShape r) {
        final double PI = Math.PI;
        Point2D.Double cR = r.getCenter();
        double rR = r.getRadius();
        double d = center.distance(cR);
        double area = 0;

        // Circles whose centers are at least r1 + r2 apart, touching ones included, share no area,
        // so 0 is returned.
        if (d < radius + rR) {
            if (d > Math.abs(radius - rR)) {
                // When two circles overlap.
                double diff = (radius - rR) * (radius + rR);
                // The law of cosines gives the half-angle A or B at each center toward an
                // intersection point; the lens is two sectors r²·A plus rR²·B minus the kite d·h,
                // where h = rR·sin B is the half-chord. E.g. unit circles 1 apart: A = B = π/3,
                // area = 2π/3 − √3/2 ≈ 1.228.
                double cosA = (d * d + diff) / (2 * radius * d);
                double cosB = (d * d - diff) / (2 * rR *d);
                area = radius * radius * Math.acos(cosA)
                   + rR * rR * Math.acos(cosB)
                   - d * rR * Math.sqrt(1 - cosB * cosB);
            } else {
                // When one is totally inside the other.
                double minr = radius;
                // Reached when d <= |r1 − r2|, including equal concentric circles, so d = 0 never
                // reaches the divisions above.
                if (minr > rR) minr = rR;
                area = minr * minr * PI;
            }
        }
        return area;
    }
}
