/*
 * Defines the contract for layer shapes: repaint and frame bounds, duplication and reset. It also
 * holds a dash pattern of 4-unit dashes with 2-unit gaps and a zero-width stroke with round caps
 * and joins.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;

public interface LayerSpeciesShape {

	public Rectangle2D.Double getRepaintBounds();

	public Rectangle2D.Double getFrameBounds();

	public LayerSpeciesShape duplicate();

	public void resetShape();

	public static float[] PATTERN_ACTIVE = {4.0f, 2.0f, 4.0f, 2.0f};
	public static BasicStroke STROKE_ACTIVE = new BasicStroke( 0.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
}
