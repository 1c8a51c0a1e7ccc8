package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * Tag of a species drawn on a layer: a label box pointing (UP, DOWN, LEFT or RIGHT) towards the
 * species it names, joined to it by a LayerTagFreeLineSymbol line. The outline, hit tests and
 * link anchors are those of the species Tag symbol, which this symbol keeps and sizes.
 */
public class LayerTagSymbol extends LayerSpeciesSymbolImpl implements SBSymbol, LayerSpeciesSymbol {

	public static final String CODENAME = "TAG";

	/** Share of the length along the pointing direction taken by the box; the tip takes the rest. */
	private static final double BODY_RATIO = 4.0 / 6.0;

	private final Tag tag = new Tag();

	/** Bounds last given, kept exact (the Tag keeps them truncated to int). */
	private Rectangle2D.Double bounds = new Rectangle2D.Double();

	private int target_x;
	private int target_y;
	private boolean isExistTarget;

	private Color fontColor = LayerTextSymbol.LayerTextDefaultColor;

	public String getCode() {
		return CODENAME;
	}

	public String getTagDirect() {
		return tag.getTagDirect();
	}

	/**
	 * Stores the direction; the outline follows it at the next setSymbolBounds. Unknown values
	 * are ignored.
	 */
	public void setTagDirect(String direct) {
		tag.setTagDirect(direct);
	}

	/**
	 * Sets the direction, then the bounds, so the outline is built pointing that way.
	 */
	public void resetSymbolBounds(double x, double y, double w, double h, String direct) {
		// Direction first: setSymbolBounds builds the outline from the direction held at that
		// moment.
		tag.setTagDirect(direct);
		setSymbolBounds(x, y, w, h);
	}

	public void setSymbolBounds(double x, double y, double w, double h) {
		// Kept here before the Tag gets them, so getTextBounds works from the exact double values,
		// not the Tag's int ones.
		bounds.setFrame(x, y, w, h);
		tag.setSymbolBounds(x, y, w, h);
	}

	public Rectangle2D.Double getSymbolBounds() {
		// The Tag's bounds, not the exact ones kept in bounds.
		return tag.getSymbolBounds();
	}

	public Rectangle2D.Double getSymbolBounds2() {
		return tag.getSymbolBounds();
	}

	public Rectangle2D.Double getActiveSymbolBounds() {
		return tag.getActiveSymbolBounds();
	}

	/**
	 * The box part of the tag, without the tip; the name is written inside it.
	 */
	public Rectangle2D.Double getTextBounds() {
		double x = bounds.x;
		double y = bounds.y;
		double w = bounds.width;
		double h = bounds.height;
		String direct = tag.getTagDirect();
		// Example for UP with bounds (0, 0, 60, 30): the tip takes the top third, so the box is
		// (0, 10, 60, 20).
		if (direct.equals(Tag.tagDirectUP)) {
			return new Rectangle2D.Double(x, y + h * (1 - BODY_RATIO), w, h * BODY_RATIO);
		} else if (direct.equals(Tag.tagDirectDOWN)) {
			return new Rectangle2D.Double(x, y, w, h * BODY_RATIO);
		} else if (direct.equals(Tag.tagDirectLEFT)) {
			return new Rectangle2D.Double(x + w * (1 - BODY_RATIO), y, w * BODY_RATIO, h);
		}
		// RIGHT, and any other direction, puts the tip on the right: the box is the left two
		// thirds of the width.
		return new Rectangle2D.Double(x, y, w * BODY_RATIO, h);
	}

	public int pointsSize() {
		return tag.pointsSize();
	}

	public Point2D.Double[] getEdgePoints() {
		return tag.getEdgePoints();
	}

	public Dimension defaultSize() {
		return tag.defaultSize();
	}

	public boolean inShape(double x, double y, boolean isActive) {
		return tag.inShape(x, y, isActive);
	}

	public boolean inInner(double x, double y) {
		return tag.inInner(x, y);
	}

	public void drawActiveEdge(Graphics2D g2) {
		tag.drawActiveEdge(g2);
	}

	public void fillActiveEdge(Graphics2D g2) {
		tag.fillActiveEdge(g2);
	}

	/**
	 * setPaintScheme must have been called first.
	 */
	public void drawInner(Graphics2D g2, int colorflg) {
		tag.drawInner(g2, colorflg);
	}

	public void setPaintScheme(PaintScheme painter) {
		tag.setPaintScheme(painter);
	}

	public PaintScheme getPaintScheme() {
		return tag.getPaintScheme();
	}

	/**
	 * Anchors lie on the tag outline, so the line meets the tip or the box edge.
	 */
	public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int ii) {
		return tag.getCoordinatesOfLinkPositionByInternalIndex(ii);
	}

	public void setTargetPosition(int x, int y) {
		// Does not change isExistTarget; callers set that flag on their own.
		this.target_x = x;
		this.target_y = y;
	}

	public boolean isExistTarget() {
		return isExistTarget;
	}

	public void setIsExistTarget(boolean b) {
		this.isExistTarget = b;
	}

	public Point2D.Double getTargetPoint() {
		// The target is kept as ints, so the point always has whole coordinates.
		return new Point2D.Double(target_x, target_y);
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}
}
