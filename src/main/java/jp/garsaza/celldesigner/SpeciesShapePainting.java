package jp.garsaza.celldesigner;

import java.awt.Color;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;

//
//	SpeciesShapePainting.java
//
//	line width, color and painter of a species shape.
//
//---------------------------------------------------------------------------------------

public class SpeciesShapePainting {

    /**
     * Holds its own copies of the color and paint scheme, so one painting can be handed to several
     * aliases without them sharing a painter.
     */
    private double lineWidth = 1.0;
    /**
     * Null when no color was given, and getColor then returns null.
     */
    private Color color = null;
    /**
     * Null when no scheme was given; otherwise it is a scheme built from the given one's code.
     */
    private PaintScheme painter = null;

    /* constructor */
    public SpeciesShapePainting(double lineWidth, Color color, PaintScheme painter) {
        this.lineWidth = lineWidth;
        if (color != null) {
            // Rebuilt from all four components, so the alpha (transparency) is kept.
            this.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
        }
        // The scheme is recreated from its code, not shared.
        if (painter != null) {
            this.painter = PaintSchemeFactory.createByCode(painter.getCode());
        }
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public Color getColor() {
        return color;
    }

    public PaintScheme getPaintScheme() {
        return painter;
    }
}
