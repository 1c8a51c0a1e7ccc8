package jp.co.bridelio.star.gui.gef.swing;

/**
 * A displacement that movers may shrink before the shapes move.
 */
public class DxDy {
    /**
     * Movers change these fields in place.
     */
    public int dx;
    public int dy;

    public DxDy(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
