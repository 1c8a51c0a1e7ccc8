package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.PaintScheme;

/**
 * Shape of a species (protein, gene, RNA, ion, ...) drawn inside a species alias frame. The
 * symbol is given its bounds, answers hit tests and link anchors, and paints itself through its
 * paint scheme.
 */
public interface SpeciesSymbol {

	/** Kind of the species the symbol stands for. */
	public boolean isProtein();

	/**
	 * These kind tests, with isProtein above, let callers treat a symbol by its species kind.
	 */
	public boolean isGene();

	public boolean isRNA();

	public boolean isAntiSenseRNA();

	/** Only an activable symbol can be drawn in the active state. */
	public boolean isActivable();

	/** Number of points returned by getEdgePoints. */
	public int pointsSize();

	/** Points on the outline, used to place handles when the symbol is changed. */
	public Point2D.Double[] getEdgePoints();

	/** Default size [WIDTH,HEIGHT]. */
	public Dimension defaultSize();

	/** Whether the point lies in the shape (its active outline when isActive). */
	public boolean inShape(double x, double y, boolean isActive);

	/** Whether the point lies in the inner shape, where modifications may be attached. */
	public boolean inInner(double x, double y);

	/**
	 * getSymbolBounds returns these bounds.
	 */
	public void setSymbolBounds(double x, double y, double w, double h);

	public Rectangle2D.Double getSymbolBounds();

	public Rectangle2D.Double getActiveSymbolBounds();

	public Area getOutterShape();

	/** Default angle (radians) of the information box placed around the species. */
	public double getDefaultAngle();

	/**
	 * Draws the outline of the active state, which only activable symbols are drawn in.
	 */
	public void drawActiveEdge(Graphics2D g2);

	public void fillActiveEdge(Graphics2D g2);

	public void drawInner(Graphics2D g2, int colorflg);

	/**
	 * The scheme this symbol paints with. SpeciesShapePainting copies a scheme for each alias, so
	 * one alias's painter is not shared with another.
	 */
	public void setPaintScheme(PaintScheme painter);

	public void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi, boolean drawOnlyActive);

	public Point2D.Double[] setupLinkAnchorCoord();

	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi);
}
