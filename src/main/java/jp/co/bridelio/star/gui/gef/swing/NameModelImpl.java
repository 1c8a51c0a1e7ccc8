package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A text label. Its bounds fit the text; when the text changes, the side given by the alignment
 * stays where it was (the right edge for RIGHT, the center for CENTER, the left edge for LEFT).
 */
public class NameModelImpl extends AnchoredShapeModelImpl {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    private static Font font = new Font("Default", Font.PLAIN, 10);
    /**
     * Measuring uses no transform, so a label's size does not depend on the screen it is shown on.
     */
    private static FontRenderContext frc = new FontRenderContext(null, true, true);

    private int alignment;

    /**
     * Any value other than RIGHT or CENTER behaves as LEFT.
     */
    public NameModelImpl(int alignment) {
        this.alignment = alignment;
    }

    /**
     * True when the user has to give the name as soon as the label is placed; its view then asks
     * for it.
     */
    protected boolean needToSetNameInitially() {
        return true;
    }

    protected Font getFont() {
        return font;
    }

    public void setName(String name) {
        super.setName(name);
        fitToName();
    }

    /**
     * Sets the name only when the label has none yet.
     */
    public void setDefaultName(String name) {
        // A null name and an empty name both count as no name.
        if (getName() == null || getName().length() == 0) {
            setName(name);
        }
    }

    private void fitToName() {
        // A null name is measured as empty, giving a label 4 wide.
        String text = getName() == null ? "" : getName();
        Font f = getFont();
        Rectangle2D r = f.getStringBounds(text, frc);
        // The padding is 4 in width and 2 in height: a text 27.3 wide gives w = 32.
        int w = (int) Math.ceil(r.getWidth()) + 4;
        int h = (int) Math.ceil(f.getLineMetrics(text, frc).getHeight()) + 2;
        int nx;
        switch (alignment) {
        case RIGHT:
            // With x = 100 and width 50, the right edge is 150; a new w of 32 gives nx = 118.
            nx = getX() + getWidth() - w;
            break;
        case CENTER:
            nx = getCenterX() - w / 2;
            break;
        default:
            nx = getX();
            break;
        }
        // The vertical center is kept for every alignment.
        int ny = getCenterY() - h / 2;
        setBounds(nx, ny, w, h);
        // The anchors are refreshed so that they hold the label where it now is.
        updateAnchorOffsets();
    }
}
