/*
 * Paints a RoundRectModel as a white-filled, round-cornered rectangle outlined in the colour for
 * its selection state, then draws its name. Painting happens in component coordinates. The colour
 * it found on the graphics is put back afterwards.
 */
package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a rectangle with round corners and its name in the middle.
 */
public class RoundRectVC extends ShapeWithHandleVCImpl {
    protected static final int ARC = 12;

    protected Class getExpectedModelClass() {
        return RoundRectModel.class;
    }

    protected void paintGUIComponent(Graphics2D g2) {
        Rectangle rc = getGUIComponentBounds();
        Rectangle r = getGUIBounds();
        ShapeModelImpl m = (ShapeModelImpl) getModel();
        Color foreColor = g2.getColor();
        g2.setColor(Color.WHITE);
        // The shape's canvas bounds are shifted by the component's origin to get component
        // coordinates; for example r.x 50 and rc.x 45 draw at x 5. Width and height less one keep
        // the outline's right and bottom edges inside the bounds.
        g2.fillRoundRect(r.x - rc.x, r.y - rc.y, r.width - 1, r.height - 1, ARC, ARC);
        g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
        g2.setStroke(getStroke());
        g2.drawRoundRect(r.x - rc.x, r.y - rc.y, r.width - 1, r.height - 1, ARC, ARC);
        drawGUIComponentName(g2);
        // The stroke set above is not put back, only the colour.
        g2.setColor(foreColor);
    }
}
