package jp.co.bridelio.star.gui.gef.swing;

/**
 * A point of a link's polyline, in canvas coordinates.
 */
public class Point {
    /**
     * Public mutable fields, so a point held in a polyline's list can be moved in place.
     */
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
