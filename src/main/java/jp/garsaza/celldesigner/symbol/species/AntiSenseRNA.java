/*
 * Antisense RNA species symbol shaped as a parallelogram whose top edge sits left of its bottom
 * edge by the symbol height. createPolygon gives the outline and calcPoints fills eight edge
 * points, with corners at even indices and midpoints at odd ones. Link positions follow the same
 * outline, or the shared rectangle layout when shown in the SBGN viewer.
 */
package jp.garsaza.celldesigner.symbol.species;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AntiSenseRNA extends RNA {

	public static final String CODENAME = "ANTISENSE_RNA"; 

	/**
	 * Reports false so an antisense RNA is not treated as a plain RNA, even though it inherits
	 * from RNA.
	 */
	public boolean isRNA() {
		return false;
	}

	public boolean isAntiSenseRNA() {
		return true;
	}

	public String getCode() {
		return CODENAME;
	}
	
	/**
	 * Traces top-left, bottom-left at (x+height, y+height), bottom-right, then top-right at
	 * (x+width-height, y), and repeats the start point; e.g. x=0, y=0, width=90, height=30 gives a
	 * top edge from 0 to 60 and a bottom edge from 30 to 90.
	 */
	protected Polygon createPolygon(int x, int y, int width, int height){
		Polygon p = new Polygon();
		p.addPoint(x, y);
		p.addPoint(x + height, y + height);
		p.addPoint(x + width, y + height);
		p.addPoint(x + width - height, y);
		p.addPoint(x, y);
		return p;
	}
	
	/**
	 * Inputs are truncated to int first, so corners land on whole pixels while the midpoints below
	 * can fall on halves.
	 */
	protected void calcPoints(double xD, double yD, double wD, double hD) {

		int x = (int) xD;
		int y = (int) yD;
		int width = (int) wD;
		int height = (int) hD;

		points[0].x = x;
		points[0].y = y;

		points[2].x = x + height;
		points[2].y = y + height;

		points[4].x = x + width;
		points[4].y = y + height;

		points[6].x = x + width - height;
		points[6].y = y;

		// Each odd slot is the midpoint of its two neighbouring corners; index 7 wraps back to
		// corner 0.
		points[1].x = (points[0].x + points[2].x) / 2.0;
		points[1].y = (points[0].y + points[2].y) / 2.0;

		points[3].x = (points[2].x + points[4].x) / 2.0;
		points[3].y = (points[2].y + points[4].y) / 2.0;

		points[5].x = (points[4].x + points[6].x) / 2.0;
		points[5].y = (points[4].y + points[6].y) / 2.0;

		points[7].x = (points[6].x + points[0].x) / 2.0;
		points[7].y = (points[6].y + points[0].y) / 2.0;
	}

    public Point2D.Double getCoordinatesOfLinkPositionByInternalIndex(int index) {
    	Rectangle2D.Double r = getSymbolBounds();
    	Point2D.Double p;
    	Point2D.Double p1,p2;
    	// In the SBGN viewer the rectangle-based overload is used, then index 8 moves one pixel up
    	// and left and index 12 one pixel up and right.
    	if(isInSBGNViewer()){
    		p = getCoordinatesOfLinkPositionByInternalIndex(getSymbolBounds(), index);
    		switch(index){
    		case 8:
    			p.x-=1;
    			p.y-=1;
    			break;
    		case 12:
    			p.x+=1; 
    			p.y-=1;
    			break;
    		default:
    			break;
    		}
    		return p;
    	}
		// Indices 0, 4, 8 and 12 are the top-left, top-right, bottom-right and bottom-left corners
		// of the parallelogram built from the bounds; the three indices between two corners pass
		// ratios 3/4, 2/4 and 1/4 to meanPoint along that edge.
		switch(index){
			case 0:
				p = new Point2D.Double(r.x,r.y);
				return p;
			case 1:
				p1 = new Point2D.Double(r.x,r.y);
				p2 = new Point2D.Double(r.x+r.width - r.height, r.y);
				return meanPoint(p1,p2,3.0/4.0);
			case 2:
				p1 = new Point2D.Double(r.x,r.y);
				p2 = new Point2D.Double(r.x+r.width - r.height, r.y);
				return meanPoint(p1,p2,2.0/4.0);
			case 3:
				p1 = new Point2D.Double(r.x,r.y);
				p2 = new Point2D.Double(r.x+r.width - r.height, r.y);
				return meanPoint(p1,p2,1.0/4.0);
			case 4:
				p2 = new Point2D.Double(r.x+r.width - r.height, r.y);
				return p2;
			case 5:
				p1 = new Point2D.Double(r.x+r.width - r.height, r.y);
				p2 = new Point2D.Double(r.x+r.width, r.y+r.height);
				return meanPoint(p1,p2,3.0/4.0);
			case 6:
				p1 = new Point2D.Double(r.x+r.width - r.height, r.y);
				p2 = new Point2D.Double(r.x+r.width, r.y+r.height);
				return meanPoint(p1,p2,2.0/4.0);
			case 7:
				p1 = new Point2D.Double(r.x+r.width - r.height, r.y);
				p2 = new Point2D.Double(r.x+r.width, r.y+r.height);
				return meanPoint(p1,p2,1.0/4.0);
			case 8:
				p2 = new Point2D.Double(r.x+r.width, r.y+r.height);
				return p2;
			case 9:
				p1 = new Point2D.Double(r.x+r.width, r.y+r.height);
				p2 = new Point2D.Double(r.x+r.height, r.y+r.height);
				return meanPoint(p1,p2,3.0/4.0);
			case 10:
				p1 = new Point2D.Double(r.x+r.width, r.y+r.height);
				p2 = new Point2D.Double(r.x+r.height, r.y+r.height);
				return meanPoint(p1,p2,2.0/4.0);
			case 11:
				p1 = new Point2D.Double(r.x+r.width, r.y+r.height);
				p2 = new Point2D.Double(r.x+r.height, r.y+r.height);
				return meanPoint(p1,p2,1.0/4.0);
			case 12:
				p1 = new Point2D.Double(r.x+r.height, r.y+r.height);
				return p1;
			case 13:
				p1 = new Point2D.Double(r.x+r.height, r.y+r.height);
				p2 = new Point2D.Double(r.x, r.y);
				return meanPoint(p1,p2,3.0/4.0);
			case 14:
				p1 = new Point2D.Double(r.x+r.height, r.y+r.height);
				p2 = new Point2D.Double(r.x, r.y);
				return meanPoint(p1,p2,2.0/4.0);
			// Any index outside 0 to 16, negatives included, falls through to the same point as
			// 15.
			case 15:
			default:
				p1 = new Point2D.Double(r.x+r.height, r.y+r.height);
				p2 = new Point2D.Double(r.x, r.y);
				return meanPoint(p1,p2,1.0/4.0);
			// 16 is the centre of the bounding box and is still reached directly even though it
			// follows default.
			case 16:
				p1 = new Point2D.Double(r.getCenterX(), r.getCenterY());
				return p1;
		}
	}
}
