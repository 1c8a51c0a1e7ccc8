/*
 * An oval layer compartment symbol that draws an outer ellipse edge and can fill the shape with a
 * separate inner paint. updateShape rebuilds the outer ellipse, an inner ellipse inset by the
 * membrane thickness, the band between them and eight reference points. It must run before the hit
 * tests and drawShape do anything, since they return false or draw nothing while the ellipse is
 * null. Each side's color is pushed into that side's paint scheme whenever either the color or the
 * scheme changes, so the two stay paired.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.ColorPaint;
import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainerShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

public class LayerOvalSymbol
	implements
		SBSymbol,
		LayerCompartmentSymbol,
		GFramedShape,
		GContainerShape,
		GColoredShape {
	public static final String CODENAME = "LAYER_OVAL";

	/**
	 * Outer and inner colors, kept paired with painter and painterInner by setColor and
	 * setPaintScheme.
	 */
	private Color color = new Color(0, 0, 0);
	private Color colorInner = new Color(0, 0, 0);

	private PaintScheme painter = null;
	private PaintScheme painterInner = null;
	private Membrane membrane = null;
	/**
	 * Maximum inset of the inner ellipse on each axis; setMembrane replaces it with the membrane
	 * thickness.
	 */
	private double thickness = 3.0;
	private Stroke outerStroke =
		new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private Stroke innerStroke =
		new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private Ellipse2D ellipse = null;
	private Ellipse2D ellipseInner = null;
	/**
	 * Reference points refilled by GUtil2.setEdgePoints on each shape update, returned as the same
	 * array by getEdgePoints and drawn as small squares in debug mode.
	 */
	private Point2D.Double[] points = new Point2D.Double[8];
	private Rectangle2D.Double rect = null;
	private Area membraneArea = null;

	public LayerOvalSymbol() {
		// Takes the default color, scheme and membrane for this code from CompartmentColorScheme,
		// then resets the inner paint to white ColorPaint; every point is allocated up front.
		super();
		color = CompartmentColorScheme.getColor(CODENAME);
		painter = CompartmentColorScheme.getScheme(CODENAME);
		this.setMembrane(CompartmentColorScheme.getMembrane(CODENAME));
		painter.setColor(color);
		this.initInnerPaintColor();
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2D.Double();
		}
	}

	public String getCode() {
		return CODENAME;
	}

	public double getThickness() {
		return thickness;
	}

	public boolean isClosed() {
		return true;
	}

	public boolean inOutsideOfEdge(final double x, final double y) {
		// Same test as inShape: anywhere inside the outer ellipse, membrane band included.
		if (ellipse == null) return false;
		return ellipse.contains(x, y);
	}

	public boolean inInsideOfEdge(final double x, final double y) {
		if (ellipseInner == null)
			return false;
		else
			return ellipseInner.contains(x, y);
	}

	public boolean onEdge(final double x, final double y) {
		// True only on the band between the two ellipses.
		if (ellipse == null || ellipseInner == null)
			return false;
		else
			return ellipse.contains(x, y) && !ellipseInner.contains(x, y);
	}

	public Point2D.Double[] getEdgePoints() {
		return points;
	}

	public boolean inShape(final double x, final double y) {
		if (ellipse == null) return false;
		return ellipse.contains(x, y);
	}

	public Rectangle2D.Double updateShape(
		final double x,
		final double y,
		final double width,
		final double height) {
		// The three geometry objects are created on the first call and reused afterwards.
		if (ellipse == null) {
			ellipse = new Ellipse2D.Double();
			ellipseInner = new Ellipse2D.Double();
			rect = new Rectangle2D.Double();
		}
		ellipse.setFrame(x, y, width, height);
		rect.setFrame(x, y, width, height);
		// Each inset is half of (size - 4) capped at thickness, so for sizes of at least 4 the
		// inner ellipse keeps at least 4 units per axis; e.g. width 100, height 8 and thickness 3
		// give tw = 3, th = 2 and an inner frame of 94 x 4.
		double tw = (width - 4) / 2;
		double th = (height - 4) / 2;
		if( tw > thickness) tw = thickness;
		if( th > thickness) th = thickness;
		ellipseInner.setFrame(x + tw, y + th, width - tw * 2,
				height - th * 2);
		membraneArea = new Area(ellipse);
		membraneArea.subtract(new Area(ellipseInner));
		GUtil2.setEdgePoints(rect, ellipse, points);
		// The returned bounds grow on every side by (2 + truncated outer line width) / 2; e.g.
		// line width 2 gives 2, so a 100 x 60 frame at (0, 0) reports (-2, -2, 104, 64).
		int linewidth = 2 + (int)((BasicStroke)outerStroke).getLineWidth();
		linewidth /= 2;
		return new Rectangle2D.Double(
			x - linewidth,
			y - linewidth,
			width + 2 * linewidth,
			height + 2 * linewidth);
	}

	public void drawShape(final Graphics2D g2, int colorflg) {
		// draw
		if (ellipse != null) {
			// The outer stroke is reapplied on every call, and the inner fill is painted first so
			// the outer edge is drawn over it.
			painter.setStroke(outerStroke);
			if (isPaintInner()) {
				painterInner.fillPaint(g2, ellipse, colorflg);
			}
			painter.drawEdge(g2, ellipse, colorflg);

			if (Preference.isDebug) {
				// draw reference Points
				final Rectangle2D.Double r = new Rectangle2D.Double();
				for (int i = 0; i < points.length; i++) {
					r.setFrame(points[i].x - 1, points[i].y - 1, 4, 4);
					g2.fill(r);
				}
			}
		}
	}

	public GFramedShape createCopy() {
		// Copies both colors and recreates each scheme by its name. If that fails, the outer
		// scheme falls back to this code's default and the inner scheme to a fresh symbol's inner
		// scheme. The copy's membrane and geometry come from its own constructor.
		LayerOvalSymbol copy = new LayerOvalSymbol();
		copy.color = new Color(
			color.getRed(),
			color.getGreen(),
			color.getBlue(),
			color.getAlpha());
		copy.colorInner = new Color(
			colorInner.getRed(),
			colorInner.getGreen(),
			colorInner.getBlue(),
			colorInner.getAlpha());

		try {
			String scheme = PaintSchemeFactory.getName(painter.getCode());
			copy.painter = PaintSchemeFactory.create(scheme);
			copy.painter.setColor(copy.color);
		} catch (Exception e) {
			copy.painter = CompartmentColorScheme.getScheme(CODENAME);
		}

		try {
			String schemeInner = PaintSchemeFactory.getName(painterInner.getCode());
			copy.painterInner = PaintSchemeFactory.create(schemeInner);
			copy.painterInner.setColor(copy.colorInner);
		} catch (Exception e) {
			LayerOvalSymbol copy2 = new LayerOvalSymbol();
			copy.painterInner = copy2.getPaintScheme(true);
		}
		copy.bPaintInner = this.bPaintInner;
		return copy;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		setColor(color, false);
	}

	public PaintScheme getPaintScheme() {
		return getPaintScheme(false);
	}

	public void setPaintScheme(final PaintScheme painterin) {
		setPaintScheme(painterin, false);
	}

	public Membrane getMembrane() {
		return membrane;
	}

	public void setMembrane(final Membrane mem) {
		// Thickness and both strokes follow the membrane at once, but the inner ellipse uses the
		// new thickness only after the next updateShape.
		this.membrane = mem;
		thickness = membrane.getThickness();
		outerStroke =
			new BasicStroke(
				(float) membrane.getOuterLineWidth(),
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		innerStroke =
			new BasicStroke(
				(float) membrane.getInnerLineWidth(),
				BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
	}

	public CompartmentShapePainting getCompartmentShapePainting() {
		return getCompartmentShapePainting(false);
	}

	public void setCompartmentShapePainting(final CompartmentShapePainting painting) {
		setCompartmentShapePainting(painting, false);
	}

	public void showLinkAnchors(
		final GLinkPositionInfo lpi,
		final boolean drawOnlyActive) {
		throw new UnsupportedOperationException();
	}

	public void hideLinkAnchors() {
		throw new UnsupportedOperationException();
	}

	public GLinkPositionInfo getPointedLinkPosition(final double x, final double y) {
		throw new UnsupportedOperationException();
	}

	public Point2D.Double getCoordinatesOfLinkPosition(final GLinkPositionInfo lpi) {
		throw new UnsupportedOperationException();
	}

	public double getLineWidth() {
		return ((BasicStroke) outerStroke).getLineWidth();
	}

	public void setColor(final Color color, boolean inner) {
		// The inner flag picks which color and scheme pair changes; the scheme is updated only if
		// it exists, which lets initInnerPaintColor run before any inner scheme is set.
		if (inner) {
			this.colorInner = color;
			if (painterInner != null) {
				painterInner.setColor(colorInner);
			}
		} else {
			this.color = color;
			if (painter != null) {
				painter.setColor(color);
			}
		}
	}

	public void setPaintScheme(final PaintScheme painterin, boolean inner) {
		// Applies the stored color of the same side to the new scheme, so switching schemes keeps
		// the current color.
		if (inner) {
			this.painterInner = painterin;
			painterInner.setColor(this.colorInner);
		} else {
			this.painter = painterin;
			painter.setColor(this.color);
		}
	}

	public CompartmentShapePainting getCompartmentShapePainting(boolean inner) {
		// Builds a new painting on each call; both sides share the membrane but carry their own
		// color and scheme.
		if (inner) {
			return new CompartmentShapePainting(
				membrane,
				this.colorInner,
				painterInner);
		} else {
			return new CompartmentShapePainting(membrane, this.color, painter);
		}
	}
	private boolean bPaintInner = false;

	public boolean isPaintInner() {
		return bPaintInner;
	}

	public void setPaintInnerFlg(boolean paintInner) {
		bPaintInner = paintInner;
	}

	public Color getColor(boolean inner) {
		if (inner) {

			return this.colorInner;
		} else
			return this.color;
	}

	public PaintScheme getPaintScheme(boolean inner) {
		if (inner) {
			// A missing scheme on either side is filled lazily from this code's
			// CompartmentColorScheme default; the stored color is not applied to it here.
			if (painterInner == null) {
				painterInner = CompartmentColorScheme.getScheme(CODENAME);
			}
			return this.painterInner;
		} else {
			if (painter == null) {
				painter = CompartmentColorScheme.getScheme(CODENAME);
			}
			return this.painter;
		}
	}

	public void setCompartmentShapePainting(
		final CompartmentShapePainting painting,
		boolean inner) {
		// Only an outer painting replaces the membrane, so setting an inner painting never changes
		// thickness or strokes.
		if (!inner) {
			this.setMembrane(painting.getMembrane());
		}
		setColor(painting.getColor(), inner);
		setPaintScheme(painting.getPaintScheme(), inner);
	}

	public void initInnerPaintColor() {
		// The color is stored first, then the new ColorPaint receives white through
		// setPaintScheme.
		setColor(java.awt.Color.white, true);
		setPaintScheme(new ColorPaint(), true);
	}

}
