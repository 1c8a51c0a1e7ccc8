/*
 * A strategy for computing the rectangle of a modification's name from its shape, the graphics
 * context, the hull ellipse and the circle bounds.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public interface ModificationImpl
{
	Rectangle2D.Double getNameBounds(ModificationShape  shape, Graphics2D graphics, Ellipse2D.Double hullBounds, Rectangle2D.Double circleBound);
}
