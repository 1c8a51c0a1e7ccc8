/*
 * Bundles the membrane shape, colour and paint scheme used to draw a compartment. The two filling
 * constructors give the instance its own objects rather than the caller's: a new Membrane built
 * from the given one, a Color rebuilt from its RGBA parts, and a PaintScheme recreated from its
 * code. The getters return these held objects directly.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

//
//	CompartmentShapePainting.java
//
//	include Shape, color, painter.
//
//---------------------------------------------------------------------------------------

public class CompartmentShapePainting {

    private Membrane membrane = null;
    private Color color = null;
    private PaintScheme painter = null;

    /**
     * Leaves all three fields null.
     */
    public CompartmentShapePainting() {
    }

    /* constructor */
    public CompartmentShapePainting(Membrane membrane, Color color, PaintScheme painter) {
        this.membrane = new Membrane(membrane);
        this.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
        // A fresh scheme is made from the given scheme's code.
        this.painter = PaintSchemeFactory.createByCode(painter.getCode());
    }

    public CompartmentShapePainting(CompartmentShapePainting painting) {
        Membrane membranein = painting.membrane;
        this.membrane = new Membrane(membranein);
        Color colorin = painting.color;
        this.color = new Color(colorin.getRed(), colorin.getGreen(), colorin.getBlue(), colorin.getAlpha());

        PaintScheme painterin = painting.painter;
        this.painter = PaintSchemeFactory.createByCode(painterin.getCode());
    }

    public Membrane getMembrane() {
        return membrane;
    }

    public Color getColor() {
        return color;
    }

    public PaintScheme getPaintScheme() {
        return painter;
    }


}
