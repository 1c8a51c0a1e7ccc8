package jp.co.melrodex.celldesigner.simulation.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JProgressBar;

/**
 * Progress indicator for work of unknown length: while active, every repaint moves a block
 * one step along the bar (the owners repaint it about every 500 ms), with a text such as
 * "executing..." drawn over it.
 */
public class MyProgressBar extends JProgressBar {

    /** width of the moving block */
    private static final int BLOCK_WIDTH = 24;
    /** how far the block moves per repaint */
    private static final int STEP = 12;

    private String drawString = "";
    private boolean active = false;
    private int drawStart = 0;

    public MyProgressBar(int min, int max) {
        super(min, max);
    }

    public void setDrawString(String drawString) {
        this.drawString = drawString;
        repaint();
    }

    public void setActive(boolean active) {
        this.active = active;
        repaint();
    }

    /**
     * @param drawStart x offset of the moving block from the left edge
     */
    public void setDrawStart(int drawStart) {
        this.drawStart = drawStart;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        g.setColor(getBackground());
        g.fillRect(in.left, in.top, w, h);
        // The w > 0 test also keeps the modulo below from dividing by zero while the bar has no
        // width.
        if (active && w > 0) {
            g.setColor(getForeground());
            // The block is clipped at the right edge: with w = 100 and drawStart = 84 it is 16
            // wide, not 24.
            g.fillRect(in.left + drawStart, in.top, Math.min(BLOCK_WIDTH, w - drawStart), h);
            // Moving inside paint is what animates the block on each repaint; the modulo wraps it,
            // e.g. w = 100: 96 + 12 = 108 becomes 8.
            drawStart = (drawStart + STEP) % w;
        }
        if (drawString != null && drawString.length() > 0) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.BLACK);
            // Centred on both axes: x leaves (w - textWidth) / 2 on each side, and the baseline is
            // moved so ascent and descent sit evenly around the middle.
            g.drawString(drawString, in.left + (w - fm.stringWidth(drawString)) / 2,
                    in.top + (h + fm.getAscent() - fm.getDescent()) / 2);
        }
    }
}
