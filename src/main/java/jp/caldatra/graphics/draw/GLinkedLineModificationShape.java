/*
 * Contract for a mark at a linked line's end. In GLinkedLineArrowShape, updateModification
 * rebuilds the geometry from the end points and returns the affected area, drawModification paints
 * it, and modifyLine shortens the line to meet it.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract interface GLinkedLineModificationShape
{
	public abstract GLinkedLineModificationShape createCopy();
	public abstract void drawModification(Graphics2D g);

	public abstract Rectangle2D.Double getModificationBounds();

	public abstract void setVisible(boolean isVisible);

	public abstract boolean isVisible();

	public abstract Rectangle2D.Double updateModification(Point2D.Double csp, Point2D.Double cep,double lineWidth);

	public abstract Line2D.Double modifyLine(Line2D.Double l);
}
