/*
 * Builds and paints an arrowhead at one end of a linked line. updateModification sizes the head
 * from the line width and picks which end gets it. It builds a triangle, plus a crossbar and outer
 * and inner paths for some types, and stores padded bounds and the point where the line should
 * stop. drawModification, getModificationBounds and modifyLine then read that cached state, and
 * drawModification paints nothing until the first update has built the triangle.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.LinkedCreaseLine;

public class GLinkedLineArrowShape implements GLinkedLineModificationShape
{

	/**
	 * Styles read by drawModification: TYPE_FILL fills the triangle, TYPE_WITHLINE fills it and
	 * adds a crossbar, TYPE_NOTFILLBUTHAVELINE draws a hollow head with a crossbar, and TYPE_DRAW
	 * or any other value gives a white triangle with an outline.
	 */
	public static final int TYPE_FILL = 1;

	public static final int TYPE_DRAW = 2;

	public static final int TYPE_WITHLINE = 3;
	
	public static final int TYPE_NOTFILLBUTHAVELINE = 4;

	private Line2D.Double l = null;
	private Rectangle2D.Double lineBounds = null;

	/**
	 * Half the base width, since the base corners sit at plus and minus width off the axis;
	 * updateModification replaces both size fields on every call.
	 */
	private double width = 4.0;

	private double length = 15.0;

	private Polygon p = null;
	/**
	 * Built only for TYPE_NOTFILLBUTHAVELINE; filling the inner triangle white over the outer one
	 * leaves a border.
	 */
	private GeneralPath poutter=null;
	private GeneralPath pinner=null;
	private Rectangle2D.Double polygonBounds = null;
	private int type = TYPE_FILL;
	private boolean isVisible = true;
	private boolean isReversed = false;


	public GLinkedLineArrowShape()
	{
		
	}

	public GLinkedLineArrowShape(int index)
	{
		this.index = index;
	}
	
	/**
	 * Copies style, direction, visibility and index but no geometry, so the copy draws nothing
	 * until it is updated; returns null if reflective creation fails.
	 */
	public GLinkedLineModificationShape createCopy()
	{
		GLinkedLineArrowShape	result=null;
		
		try {
			result=(GLinkedLineArrowShape)this.getClass().newInstance();
		} catch (Exception e) {
			return result;
		}
		
		result.setType(type);
		result.setLength(length);
		result.setWidth(width);
		result.setReversed(isReversed);
		result.setVisible(isVisible);
		result.setIndex(index);
		return result;
	}

	/**
	 * Works in a frame whose origin is pp and whose rotation comes from sp and ep: the tip is at
	 * (-dx, 0) and the base corners at (-length-dx, ±width), with the results truncated to int.
	 * For example, length 18, width 6, lineWidth 2 and TYPE_DRAW give (-2,0), (-20,6) and (-20,-6)
	 * before transforming. For TYPE_NOTFILLBUTHAVELINE the method also overwrites poutter and
	 * pinner.
	 */
	public Polygon createPolygon(Point2D.Double sp, Point2D.Double ep, Point2D.Double pp, double length, double width, int type,
			double lineWidth)
	{
		
		double dx = 0.0;
		// Only TYPE_DRAW, which strokes the outline, pulls the tip back by lineWidth.
		if (type == TYPE_DRAW)
			dx = lineWidth;
		AffineTransform at = new AffineTransform();
		at.translate(pp.x, pp.y);
		GUtil.addRotateAT(at, sp, ep);
		Point2D.Double sp1 = new Point2D.Double(-dx, 0.0);
		
		Point2D.Double sp2 = new Point2D.Double(-length - dx, width);
		Point2D.Double sp3 = new Point2D.Double(-length - dx, -width);
		Point2D.Double tsp1 = new Point2D.Double();
		Point2D.Double tsp2 = new Point2D.Double();
		Point2D.Double tsp3 = new Point2D.Double();
		at.transform(sp1, tsp1);
		at.transform(sp2, tsp2);
		at.transform(sp3, tsp3);
		Polygon result = new Polygon();
		result.addPoint((int) tsp1.x, (int) tsp1.y);
		result.addPoint((int) tsp2.x, (int) tsp2.y);
		result.addPoint((int) tsp3.x, (int) tsp3.y);
		result.addPoint((int) tsp1.x, (int) tsp1.y);
		
		if(type == TYPE_NOTFILLBUTHAVELINE){
			//make outer and inner shapes
			this.poutter = new GeneralPath();
			this.poutter.reset();
			this.poutter.moveTo((float) tsp1.x, (float) tsp1.y);
			this.poutter.lineTo((float) tsp2.x, (float) tsp2.y);
			this.poutter.lineTo((float) tsp3.x, (float) tsp3.y);
			this.poutter.lineTo((float) tsp1.x, (float) tsp1.y);
			this.poutter.closePath();
			// The inner tip moves back 2*lineWidth and the base moves forward and inward by
			// lineWidth; lineWidth 2, width 6 and length 18 give (-4,0) and (-16,±4).
			Point2D.Double sp1inner = new Point2D.Double(-dx - lineWidth * 2.0, 0.0);
			Point2D.Double sp2inner = new Point2D.Double(-length - dx + lineWidth, width - lineWidth);
			Point2D.Double sp3inner = new Point2D.Double(-length - dx + lineWidth, -width + lineWidth);
			Point2D.Double tsp1inner = new Point2D.Double();
			Point2D.Double tsp2inner = new Point2D.Double();
			Point2D.Double tsp3inner = new Point2D.Double();
			at.transform(sp1inner, tsp1inner);
			at.transform(sp2inner, tsp2inner);
			at.transform(sp3inner, tsp3inner);
			this.pinner = new GeneralPath();
			this.pinner.reset();
			this.pinner.moveTo((float) tsp1inner.x, (float) tsp1inner.y);
			this.pinner.lineTo((float) tsp2inner.x, (float) tsp2inner.y);
			this.pinner.lineTo((float) tsp3inner.x, (float) tsp3inner.y);
			this.pinner.lineTo((float) tsp1inner.x, (float) tsp1inner.y);
			this.pinner.closePath();
			
			
			
		}
		
		
		
		
		return result;
	}

	/**
	 * The crossbar crosses the axis at x = -length-4-lineWidth and spans ±(width/2+2); width 6,
	 * length 18 and lineWidth 2 put it at x=-24, from y=-5 to 5.
	 */
	public Line2D.Double createLine(Point2D.Double sp, Point2D.Double ep, Point2D.Double pp, double length, double width, double lineWidth)
	{
		AffineTransform at = new AffineTransform();
		at.translate(pp.x, pp.y);
		GUtil.addRotateAT(at, sp, ep);
		
		Point2D.Double sp1 = new Point2D.Double(-length -4.0-lineWidth,  -width*0.5-2.0);
		Point2D.Double sp2 = new Point2D.Double(-length - 4.0-lineWidth, width*0.5+2.0);
		
		
		Point2D.Double tsp1 = new Point2D.Double();
		Point2D.Double tsp2 = new Point2D.Double();
		at.transform(sp1, tsp1);
		at.transform(sp2, tsp2);
		Line2D.Double result = new Line2D.Double(tsp1, tsp2);
		return result;
	}

	public void drawModification(Graphics2D g)
	{
		if (p != null && isVisible)
		{

			if (type == TYPE_FILL)
				g.fill(p);
			else if (type == TYPE_WITHLINE)
			{
				g.fill(p);
				g.draw(l);
			}
			else if ( type == TYPE_NOTFILLBUTHAVELINE){
				// The outer shape and the crossbar use the caller's colour; white is used only for
				// the inner fill, and the caller's colour is then restored.
				Color c = g.getColor();
		
				//draw outside
				g.fill(poutter);
				g.draw(l);
				
				//draw inside (white)
				g.setColor(Color.white);
				g.fill(pinner);
				
				g.setColor(c);
			}else
			{
				Color c = g.getColor();
				g.setColor(Color.white);
				g.fill(p);
				g.setColor(c);
				g.draw(p);
			}
		}
	}

	public Rectangle2D.Double getModificationBounds()
	{
		return GUtil.union(polygonBounds,  lineBounds);
	}


	public void setLength(double length)
	{
		this.length = length;
	}
	
	public void setReversed(boolean isReversed) {
      this.isReversed=isReversed;
    }

	public void setType(int type)
	{
		this.type = type;
	}

	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public Rectangle2D.Double updateModification(Point2D.Double csp, Point2D.Double cep, double lineWidth)
	{
		return updateModification(null, csp, cep, lineWidth);
	}
	
	public Rectangle2D.Double updateModification(LinkedCreaseLine lcl, Point2D.Double csp, Point2D.Double cep, double lineWidth)
	{
		
		// Bounds from the previous update are kept so the returned area covers the old position as
		// well as the new one; with a null end point it returns null and changes nothing.
		Rectangle2D.Double result = GUtil.union(lineBounds, polygonBounds);
		if ( csp == null || cep == null)
			return null;
		// lineWidth 2 gives width 6 and length 18.
		width = lineWidth + 4.0;
		length = width*3.0;
		

		Point2D.Double modifyPoint=null;
		
		// Equals 0.3*lineWidth, so lineWidth 2 gives 0.6; the shifted point is used only for
		// TYPE_NOTFILLBUTHAVELINE when it is non-null.
		double modifySize = lineWidth/2.0*0.6;
		
		//get shifted target point
		modifyPoint = MarkInendofModificationLine.calcNewTargetPoint(lcl, modifySize);
		
		Point2D.Double sp=null;
		Point2D.Double ep=null;
		// When not reversed, the head sits at cep and points away from csp; when reversed, it sits
		// at csp and the shifted point is ignored.
		if(!isReversed)
        {	
			sp = csp;
			
			//for TYPE_NOTFILLBUTHAVELINE the mark tip is placed at the shifted target point
			if(type == TYPE_NOTFILLBUTHAVELINE && modifyPoint != null){
				ep = modifyPoint;
			}else{
				ep = cep;
			}
        }else
        {
			sp = cep;
			ep =  csp;
        }
		
		p = createPolygon(sp, ep, ep, length, width, type, lineWidth);
		if (p != null)
		{
			// Padding added on every side; lineWidth 2 gives ceil(3.162) = 4.
			double exSize = Math.ceil(Math.sqrt(10.0) * 0.5 * lineWidth);
			Rectangle2D exBounds = p.getBounds2D();
			polygonBounds = new Rectangle2D.Double(exBounds.getX() - exSize, exBounds.getY() - exSize, exBounds.getWidth() + 2.0 * exSize, exBounds.getHeight() + 2.0 * exSize);
		}
		
		if (type == TYPE_WITHLINE || type == TYPE_NOTFILLBUTHAVELINE)
		{
			l = createLine(sp, ep, ep, length, width, lineWidth);
			if (l != null)
			{
				double exSize = Math.ceil(Math.sqrt(10.0) * 0.5 * lineWidth);
				Rectangle2D exBounds = l.getBounds2D();
				lineBounds = new Rectangle2D.Double(exBounds.getX() - exSize, exBounds.getY() - exSize, exBounds.getWidth() + 2.0 * exSize, exBounds.getHeight() + 2.0 * exSize);
			}
		}
		
		// modifiedPoint lies 0.9*length back from the tip along the axis, 16.2 units for length
		// 18, so modifyLine ends the line inside the head.
		AffineTransform at = new AffineTransform();
		at.translate(ep.x, ep.y);
		GUtil.addRotateAT(at, sp, ep);
		Point2D.Double sz = new Point2D.Double(-length* 0.9, 0.0);
		
		Point2D.Double tmp = new Point2D.Double();
		at.transform(sz,tmp);
		modifiedPoint=tmp;
		
		
		return GUtil.union(GUtil.union(result, polygonBounds), lineBounds);
	}


	public boolean isVisible()
	{
		return isVisible;
	}

	
	
	/**
	 * Returns a copy of l with the start replaced by pp when reversed, or the end otherwise; a
	 * null pp leaves the copy unchanged.
	 */
	public static Line2D.Double modifyLineStatic(boolean isReversed, Point2D pp, Line2D.Double l)
    {
      Line2D.Double result = new Line2D.Double();
      result.setLine(l);
      if(pp == null)
        return result;
      if(isReversed)
      {
        result.x1 = pp.getX();
        result.y1 = pp.getY();
      }else
      {
        result.x2 = pp.getX();
        result.y2 = pp.getY();
      }
      return result;
    }
	
	public Line2D.Double modifyLine(Line2D.Double l)
	{
		return modifyLineStatic( isReversed,  modifiedPoint,  l);
	}
	
	public Point2D getModifiedPoint()
	{
		return (Point2D)(modifiedPoint.clone());
	}

	private int index = 0;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	
	
	private Point2D modifiedPoint;
	
}
