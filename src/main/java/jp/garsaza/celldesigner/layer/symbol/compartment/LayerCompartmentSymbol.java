/*
 * Operations a layer compartment symbol offers its alias: membrane thickness and strokes, plus
 * separate outer and inner color, paint scheme and painting, chosen by the inner flag. A flag
 * switches the inner fill on or off, and initInnerPaintColor resets the inner values to a default.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import java.awt.Color;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

public interface LayerCompartmentSymbol {

	public double getThickness();
	public boolean isClosed();
	public Membrane getMembrane();
	public void setMembrane(Membrane mem);
	public CompartmentShapePainting getCompartmentShapePainting();
	public void setCompartmentShapePainting(CompartmentShapePainting painting);
	public void setCompartmentShapePainting(
		CompartmentShapePainting painting,
		boolean inner);
	public void setPaintScheme(PaintScheme painterin, boolean inner);
	public void setColor(Color color, boolean inner);
	public CompartmentShapePainting getCompartmentShapePainting(boolean inner);
	public jp.caldatra.graphics.draw.PaintScheme getPaintScheme(boolean inner);
	public Color getColor(boolean inner);
	public boolean isPaintInner();
	public void setPaintInnerFlg(boolean paintInner);
	public void initInnerPaintColor();
}
