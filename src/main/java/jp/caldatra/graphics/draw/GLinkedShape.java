/*
 * Contract for a linked shape attached to indexed targets. It covers hit testing, both as a shape
 * and as a target, plus offset and bounds, recomputation through updateShape, and style through
 * line width, colour and line type. It also covers anchor display, copying and an SBGN-viewer
 * flag. Targets can be attached three ways through setTargetAt, and each way may throw.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract interface GLinkedShape
{
	/**
	 * The line-type codes 0 and 1 are paired by name with the texts "Curve" and "Straight".
	 */
	final public static int GLINKEDCURVENDLINE_CURVE_TYPE = 0;

	final public static int GLINKEDCURVENDLINE_STRAIGHT_TYPE = 1;

	final public static String GLINKEDCURVENDLINE_CURVE_TEXT = "Curve";

	final public static String GLINKEDCURVENDLINE_STRAIGHT_TEXT = "Straight";

	public abstract void drawWhiteBaseShape(Graphics2D g);

	public abstract int getCurveBindingIndex();

	public abstract GLinkedLineIndex getGLinkedLineIndexAt(int index);

	public abstract Point2D.Double getOffset();

	public abstract Rectangle2D.Double getShapeBounds();

	public abstract boolean inShape(double x, double y);

	public abstract boolean inShapeAsTarget(double x, double y);

	public abstract boolean isMovable();

	public abstract void setOffset(double ox, double oy);

	/**
	 * A target is attached by link position info, by position info plus a point, or by a line
	 * index on the target.
	 */
	public abstract void setTargetAt(GLinkTarget target, int index, GLinkPositionInfo lpi) throws Exception;

	public abstract void setTargetAt(GLinkTarget target, int index, double x, double y, GLinkPositionInfo lpi) throws Exception;

	public abstract void setTargetAt(GLinkTarget target, int index, GLinkedLineIndex lineIndex) throws Exception;

	public abstract Point2D.Double targetPoint();

	public abstract int targetSize();

	public abstract Rectangle2D.Double updateShape();

	public abstract Rectangle2D.Double updateShape(boolean isForce);

	public abstract void showLinkAnchors(GLinkPositionInfo lpi, boolean isArmIndexChangable);

	public abstract void hideLinkAnchors();
	
	public abstract GLinkedShape createCopy();
	
	public abstract GLinkPositionInfo getPointedLinkPosition(double x, double y);

	public abstract int getTargetIndex(GEditPoint ep);

	public abstract GLinkPositionInfo getTargetLinkPositionInfoAt(int index);

	public abstract void setLineWidth( double lineWidth);
	
	public abstract void setColor( Color color);
	
	public abstract double getLineWidth();

	public abstract Color getColor();
	
	public abstract void setupAfterAllTargetsSetted(); 
	
	public abstract void drawShape(Graphics2D g2d);
	
	public abstract int getLineType();
	
	public abstract void setLineType( int t);

	public abstract void setIsInSBGNViewer(boolean is);
	public abstract boolean isInSBGNViewer();
}
