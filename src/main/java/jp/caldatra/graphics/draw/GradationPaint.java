/*
 * Fills shapes with a two-color diagonal gradient and outlines them with a stroke. Highlighted
 * colors are used when state is 3, and the edit-assist color when state is 2. setColor derives
 * every fill and edge color from one foreground color; until it is called, all color fields are
 * black. setStroke replaces the stroke that all three edge-drawing methods share.
 */
package jp.caldatra.graphics.draw;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class GradationPaint implements PaintScheme {
    private static final String CODE = "Gradation";
    /**
     * setColor compares a color's red+green+blue sum (at most 765) with this value; above it, the
     * color gets the default black edge instead of itself.
     */
    private static final int edgeThreshold = 700;
    private static final Color defaultEdgeColor = new Color(0,0,0);
    private static final Color defaultBGColor = new Color(255,255,255);
    private Color fgcolor = new Color(0,0,0);
    private Color hilightedcolor = new Color(0,0,0);
    private Color fgedgecolor = new Color(0,0,0);
    private Color hilightededgecolor = new Color(0,0,0);
    private Color bgcolor = new Color(0,0,0);
    private Color hilightedbgcolor = new Color(0,0,0);
    private Stroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND);
    

    public void drawEdge(Graphics2D g2d, Shape shape, int state) {
	Color fg = fgedgecolor;
	// highlighted state
	if(state == 3) {
	    fg = hilightededgecolor;
	}

	g2d.setStroke(stroke);
	g2d.setColor(fg);
        g2d.draw(shape);
    }

    public void drawDefaultColorEdge(Graphics2D g2d, Shape shape, int state) {
	Color fg = defaultEdgeColor; 
	// edit-assist state
	if(state == 2) {
	    fg = GColor.editAssistFG;
	}

	g2d.setStroke(stroke);
	g2d.setColor(fg);
	g2d.draw(shape);
    }

    public void drawVanishableDefaultColorEdge(Graphics2D g2d, Shape shape, int state) {
	// A zero line width skips drawing entirely. The cast expects the current stroke to be a
	// BasicStroke.
	if(((BasicStroke)stroke).getLineWidth() == 0.0) {return;}
	Color fg = defaultEdgeColor; 
	// edit-assist state
	if(state == 2) {
	    fg = GColor.editAssistFG;
	}

	g2d.setStroke(stroke);
	g2d.setColor(fg);
	g2d.draw(shape);
    }

    public void fillPaint(Graphics2D g2d, Shape shape, int state) {
	Color bg = bgcolor;
	Color fg = fgcolor;
	// highlighted state
	if(state == 3) {
	    bg = hilightedbgcolor;
	    fg = hilightedcolor;
	}
	
	Rectangle boundrect = shape.getBounds();
	// The gradient runs diagonally from the top-left corner in bg to a point af along both axes in
	// fg, where af is the average of width and height. Example: bounds 100 by 60 give af 80, so
	// the gradient ends at (x+80, y+80). Beyond that point fg continues, because GradientPaint is
	// acyclic by default.
	float af = 0.5f*(boundrect.width+boundrect.height);
	g2d.setPaint(new GradientPaint(boundrect.x, boundrect.y, bg,
				       boundrect.x+af, boundrect.y+af, fg));
	g2d.fill(shape);
    }

    public void fillHalfTransparentPaint(Graphics2D g2d, Shape shape, int state) {
	Color bg = bgcolor;
	Color fg = fgcolor;
	// highlighted state
	if(state == 3) {
	    bg = hilightedbgcolor;
	    fg = hilightedcolor;
	}
	Composite composite = g2d.getComposite();
	// Both colors get half their alpha, and the composite also uses the halved fg alpha, so the
	// two reductions compound: an opaque fg becomes alpha 127 and is then drawn at about 0.5 extra
	// opacity.
	fg = new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), fg.getAlpha()/2);
	bg = new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), bg.getAlpha()/2);
	AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						       (float)fg.getAlpha()/255.0f);
	g2d.setComposite(ac);
	Rectangle boundrect = shape.getBounds();
	float af = 0.5f*(boundrect.width+boundrect.height);
	g2d.setPaint(new GradientPaint(boundrect.x, boundrect.y, bg,
				       boundrect.x+af, boundrect.y+af, fg));
	g2d.fill(shape);
	// Restores the caller's composite so that later drawing is not left translucent.
	g2d.setComposite(composite);
    }

    public String getCode() {
        return CODE;
    }

    public void setColor(Color c) {
	fgcolor = c;
        // Example: (250,240,230) sums to 720, above 700, so its edge is black; (200,200,200) sums
        // to 600 and serves as its own edge.
        int rgbsum = fgcolor.getRed() + fgcolor.getGreen() + fgcolor.getBlue();
        if(rgbsum > edgeThreshold) {
            fgedgecolor = defaultEdgeColor;
        } else {
            fgedgecolor = fgcolor;
        }

	// The highlighted color is the darker variant and gets its own threshold test, since darkening
	// can bring the sum below 700.
	hilightedcolor = fgcolor.darker();
        rgbsum = hilightedcolor.getRed() + hilightedcolor.getGreen() + hilightedcolor.getBlue();
        if(rgbsum > edgeThreshold) {
            hilightededgecolor = defaultEdgeColor;
        } else {
            hilightededgecolor = hilightedcolor;
        }

	// The background is always reset to white, whatever color is passed, and its highlighted form
	// is the darker white.
	bgcolor = defaultBGColor;
	hilightedbgcolor = bgcolor.darker();
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }
}
