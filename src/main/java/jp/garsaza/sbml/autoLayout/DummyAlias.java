/*
 * Base vertex for the layout dummies, holding an id, an outside string, a box size set by
 * subclasses, a position relative to the parent compartment and the absolute bounds derived from
 * it. Positions are first set relative, either by top-left corner or by centre, and
 * setParentPosition later turns them into absolute bounds. The shared constants give spacing gaps
 * and default box sizes.
 */
package jp.garsaza.sbml.autoLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.mathematics.geometry.plane.RingShape;
import jp.caldatra.mathematics.graph.Vertex;
import jp.caldatra.util.DebugPrinter;

/**
 * Abstract class stores abstract relationship of compartments and species or
 * reactions. It is used to define structure of compartments.
 */
public abstract class DummyAlias extends Vertex {

	/**
	 * Horizontal and vertical gap that CompartmentDummy places around and between children.
	 */
	public static final Point2D.Double BLANK = new Point2D.Double(50.0, 36.0);

	public static final Point2D.Double S_SIZE = new Point2D.Double(80.0, 24.0);

	public static final Point2D.Double C_SIZE = new Point2D.Double(160.0, 114.0);

	/**
	 * Zero size; NodeDummy uses it directly as its box.
	 */
	public static final Point2D.Double D_SIZE = new Point2D.Double(0.0, 0.0);

	private String id = null;

	private String outside = "";

	protected Rectangle2D.Double bounds = null;

	protected Point2D.Double parentPosition = null;

	protected Point2D.Double relativeCoordinate = new Point2D.Double(0.0, 0.0);

	protected boolean coordinateSet = false;

	/**
	 * Stays null until a subclass sets it, and getLargerBoxSize, setParentPosition and the centre
	 * methods all read it, so it must be set before any of them runs.
	 */
	protected Point2D.Double boxSize = null;

	protected RingShape ringShape = null;

	/**
	 * Abstract class has no default constructor.
	 */
	@SuppressWarnings("unused")
	private DummyAlias() {

	}

	public DummyAlias(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setOutside(String outside) {
		this.outside = outside;
	}

	public String getOutside() {
		return this.outside;
	}

	public abstract Point2D.Double setBoxSize();

	public Point2D.Double getBoxSize() {
		return this.boxSize;
	}

	public double getLargerBoxSize() {

		if (this.boxSize.x > this.boxSize.y) {
			return this.boxSize.x;
		} else {

			return this.boxSize.y;
		}
	}

	public void setRingShape(RingShape rs) {
		this.ringShape = rs;
	}

	public RingShape getRingShape() {
		return this.ringShape;
	}

	public Rectangle2D.Double getBounds() {
		return this.bounds;
	}

	/**
	 * Absolute bounds are the parent's corner plus the relative coordinate, sized by boxSize. For
	 * example, parent (100, 50), relative (60, 38) and box 80 x 24 give (160, 88, 80, 24).
	 */
	public void setParentPosition(Point2D.Double p) {
		this.parentPosition = p;

		Point2D.Double ap = new Point2D.Double(
				this.parentPosition.x + this.relativeCoordinate.x,
				this.parentPosition.y + this.relativeCoordinate.y
		);

		this.bounds = new Rectangle2D.Double(ap.x, ap.y, this.boxSize.x,
				this.boxSize.y);

	}

	public Point2D.Double getRelativeCoordinate() {
		return this.relativeCoordinate;
	}

	public void setRelativeCoordinate(Point2D.Double p) {
		DebugPrinter.println(2,
				"SetCoordinate :" + this.getId());
		this.relativeCoordinate = p;
		this.coordinateSet = true;
	}
	
	/**
	 * Writes into the existing point object instead of replacing it, so a point passed earlier to
	 * setRelativeCoordinate changes too. For an 80 x 24 box centred at (100, 50), the corner
	 * becomes (60, 38).
	 */
	public void setRelativeCoordinateByCenter(Point2D.Double p) {
		DebugPrinter.println(2,
				"SetCoordinate(center) :" + this.getId());
		this.relativeCoordinate.x = p.x - this.boxSize.x * 0.5;
		this.relativeCoordinate.y = p.y - this.boxSize.y * 0.5;
		this.coordinateSet = true;
	}

	public void setCoordinateSet(boolean isSet) {
		this.coordinateSet = isSet;
	}

	public boolean isCoordinateSet() {
		return this.coordinateSet;
	}

	/**
	 * Reverses setRelativeCoordinateByCenter: the corner (60, 38) with an 80 x 24 box gives the
	 * centre (100, 50).
	 */
	public Point2D.Double getRelativeCoordinateOfCenter() {

		double cx = this.relativeCoordinate.x + 0.5 * this.boxSize.x;
		double cy = this.relativeCoordinate.y + 0.5 * this.boxSize.y;

		return new Point2D.Double(cx, cy);
	}

}
