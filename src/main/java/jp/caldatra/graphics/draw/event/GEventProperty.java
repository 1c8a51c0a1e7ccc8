/*
 * Public before and after state for an edit: bounds for resizes, a point for single moves, and
 * Point Vectors index-aligned with the moved elements.
 */
package jp.caldatra.graphics.draw.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class GEventProperty {
	public Rectangle2D.Double oldBounds=null;
	public Rectangle2D.Double newBounds=null;
	public Point2D.Double oldPoint=null;
	public Point2D.Double newPoint=null;
	public Vector oldVector=null;
	public Vector newVector=null;//only for MULTIPLE ELEMENT MOVE
	
	public GEventProperty(){
	}
}
