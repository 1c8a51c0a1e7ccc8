package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * This class implements an icon for triangle.
 *
 */
public class TriangleIcon implements Icon {
    /**
     * top of icon.
     */
    private int top = 0;
    
    /**
     * drawType of this icon.
     */
    private int drawType = 0;

    /**
     * width of this icon.
     */
    private int iconWidth = 12;

    /**
     * height of this icon.
     */
    private int iconHeight = 12;
    
    
    /**
     * top of icon.
     */
    public static int TOP = 0;
    
    /**
     * bottom of icon.
     */
    public static int BOTTOM = 1;

    /**
     * left of icon.
     */
    public static int LEFT = 2;
    
    /**
     * right of icon.
     */
    public static int RIGHT = 3;
    
    /**
     * draw type.
     */
    public static int DRAW = 0;
    
    /**
     * fill type.
     */
    public static int FILL = 1;
    
    
    /**
     * constructor.
     */
    public TriangleIcon() {
    }
    
    /**
     * constructor.
     * @param top top
     * @param drawType drawType
     */
    public TriangleIcon(int top, int drawType) {
        this.top = top;
        this.drawType = drawType;
    }

    /**
     * sets top.
     * @param top top
     */
    public void setTop(int top) {
        this.top = top;
    }
    
    /**
     * sets drawType.
     * @param drawType drawType
     */
    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }


    /**  
    * paints the icon.
    *
    * @param c Component
    * @param g Graphics
    * @param x int
    * @param y int
    */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int[] xx = new int[4];
        int[] yy = new int[4];

        // The caller's colour is saved here and put back at the end, because the Graphics object
        // is shared with whatever else paints on it.
        Color tColor = g.getColor();
        g.setColor(Color.black);
        
        boolean flag = false;
        
        // Each shape lists four points whose first and last are the same apex, so four points are
        // passed for a triangle.
        if (top == TriangleIcon.TOP) {
            // Example: with the default 12x12 size at x=0, y=0 the apex is (6, 1) and the base
            // runs from (0, 11) to (11, 11).
            xx[0] = x + (iconWidth / 2);
            yy[0] = y + 1;
            
            xx[1] = x;
            yy[1] = y + iconHeight - 1;
            
            xx[2] = x + iconWidth - 1;
            yy[2] = y + iconHeight - 1;
            
            xx[3] = x + (iconWidth / 2);
            yy[3] = y + 1;
            
            flag = true;
            
        } else if (top == TriangleIcon.BOTTOM) {
            xx[0] = x + (iconWidth / 2);
            yy[0] = y + iconHeight - 1;
            
            xx[1] = x;
            yy[1] = y + 1;
            
            xx[2] = x + iconWidth - 1;
            yy[2] = y + 1;
            
            xx[3] = x + (iconWidth / 2);
            yy[3] = y + iconHeight - 1;
            
            flag = true;
            
        } else if (top == TriangleIcon.LEFT) { 
            // For LEFT and RIGHT the apex sits at the vertical middle (y+6 for height 12) and the
            // base spans the full height, from y to y+iconHeight.
            xx[0] = x + 1;
            yy[0] = y + (iconHeight / 2);
            
            xx[1] = x + iconWidth - 1;
            yy[1] = y;
            
            xx[2] = x + iconWidth - 1;
            yy[2] = y + iconHeight;
            
            xx[3] = x + 1;
            yy[3] = y + (iconHeight / 2);
            
            flag = true;
            
        } else if (top == TriangleIcon.RIGHT) {
            xx[0] = x + iconWidth - 1;
            yy[0] = y + (iconHeight / 2);
            
            xx[1] = x + 1;
            yy[1] = y;
            
            xx[2] = x + 1;
            yy[2] = y + iconHeight;
            
            xx[3] = x + iconWidth - 1;
            yy[3] = y + (iconHeight / 2);
            
            flag = true;
        }

        // Any top value other than the four constants leaves flag false, and any drawType other
        // than DRAW or FILL draws nothing, so such icons are blank.
        if (flag) {
            if (drawType == DRAW) {
                g.drawPolygon(xx, yy, 4);
            } else if (drawType == FILL) {
                g.fillPolygon(xx, yy, 4);
            }
        }
        g.setColor(tColor);
    }


    /**
    * returns icon width.
    *
    * @return int
    */
    public int getIconWidth() {
        return iconWidth;
    }

    /**
    * sets icon width.
    *
    * @param width int
    */
    public void setIconWidth(int width) {
        // Zero or negative widths are ignored and the previous width is kept.
        if (width > 0) {
            iconWidth = width;
        }
    }

    /**
    * returns icon height.
    *
    * @return int
    */
    public int getIconHeight() {
        return iconHeight;
    }

    /**
    * sets icon height.
    *
    * @param height int
    */
    public void setIconHeight(int height) {
        // Zero or negative heights are ignored and the previous height is kept.
        if (height > 0) {
            iconHeight = height;
        }
    }
}
