/*
 * Static geometry helpers for the drawing code; the only shared state is the tolerance eps.
 * addRotateAT and the two-point createLocalTransform compute the same angle from a start point
 * toward an end point. That angle is ±π/2 for a vertical pair; otherwise it is the arccosine of
 * the normalized x offset, negated when the end has the smaller y. The createLocalTransform
 * overloads write into a caller-supplied AffineTransform and leave it untouched when a point
 * argument is null. The other methods return new objects or null.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GUtil {

    /**
     * Used only by createDiff, where coordinate differences of at most 0.001 are treated as zero.
     */
    public final static double eps = 0.001;

    /**
     * rotateをAffineTransformに加える。
     * ptstartからptendの方向へ回転するようrotateをトランスフォームに加える。
     * @param at      加えるトランスフォーム
     * @param ptstart 開始点
     * @param ptend   終了点
     */
    public static AffineTransform addRotateAT(AffineTransform at, Point2D.Double ptstart, Point2D.Double ptend) {
	if(ptstart == null || ptend == null) {
	    return null;
	}
	// Coincident points give no direction, so null is returned. In both null cases the passed
	// transform is left unchanged.
	if(ptstart.x == ptend.x && ptstart.y == ptend.y) {
	    return null;
	}
	double length = Math.sqrt((ptend.x-ptstart.x)*(ptend.x-ptstart.x)
				  +
				  (ptend.y-ptstart.y)*(ptend.y-ptstart.y));
	
	double theta;
	if(ptstart.x == ptend.x) {
	    if(ptstart.y < ptend.y) {
		theta = Math.PI/2.0;
	    } else {
		theta = -Math.PI/2.0;
	    }
	} else {
	    // Example: start (0,0), end (1,1) gives length √2, costheta 1/√2 and theta π/4; for end
	    // (1,-1) the y test negates this to -π/4.
	    double costheta = (ptend.x-ptstart.x)/length;
	    if(ptstart.y > ptend.y) {
		theta = -Math.acos(costheta);
	    } else {
		theta = Math.acos(costheta);
	    }
	}
	
	// rotate concatenates onto the existing transform, so the caller's object is modified, and
	// that same object is returned.
	at.rotate(theta);
	return at;
    }

    /**
     * @param anchore_x     Point2DのX座標
     * @param anchore_y     Point2DのY座標
     * @param position_x    境界座標
     * @param position_y    境界座標
     */
    public static Point2D.Double createDiff(double anchore_x, double anchore_y, double position_x, double position_y) {
	// The result points from the anchor toward the position, scaled so its larger component is ±1.
	// Example: anchor (0,0), position (4,2) gives (1, 0.5); position (0,-3) takes the x-equal
	// branch and gives (0,-1).
	double diff_anchore_x=0.0; 
	double diff_anchore_y=0.0;

	double abs_dy = Math.abs(position_y - anchore_y);
	double abs_dx = Math.abs(position_x - anchore_x);

	
	// Differences within eps count as zero, so nearly coincident points give (0,0) instead of
	// dividing by a tiny value.
	if (abs_dx <= eps && abs_dy <= eps){
	  /*
	  * anchorポイントの値がイコールだった場合。
	  */
	  diff_anchore_x=0.0;
	  diff_anchore_y=0.0;
	  
	}else if(abs_dx <= eps){
	  /*
	  * x値がイコールだった場合。
	  */
	  diff_anchore_x=0.0;
	  diff_anchore_y=((position_y-anchore_y)/abs_dy);
	  
	}else if (abs_dy<=eps){
	  /*
	  * y値がイコールだった場合。
	  */
	  diff_anchore_x=((position_x-anchore_x)/abs_dx);
	  diff_anchore_y=0.0;
	  
	}else{
	  /*
	  * 通常の処理
	  */
	  diff_anchore_x= position_x - anchore_x;
	  diff_anchore_y= position_y - anchore_y;

	  abs_dx = Math.abs(diff_anchore_x);
	  abs_dy = Math.abs(diff_anchore_y);
	  if(abs_dx > abs_dy) {
	      diff_anchore_x = diff_anchore_x /abs_dx; 
	      diff_anchore_y = diff_anchore_y /abs_dx;
	  }else{
	      diff_anchore_x = diff_anchore_x /abs_dy; 
	      diff_anchore_y = diff_anchore_y /abs_dy;
	  }
	}
	    
	return new Point2D.Double(diff_anchore_x,diff_anchore_y);
    }

	/**
	 * Transformをoriginにセットする。
	 * @param origin
	 * @param result
	 */
	public static void createLocalTransform(Point2D.Double origin, AffineTransform result) {
		// A null origin leaves result as it was; otherwise result becomes a pure translation that
		// moves (0,0) to origin.
		if(origin == null) {return;}
		result.setToIdentity();
		result.setToTranslation(origin.x, origin.y);
	}

    /**
     * originを原点、ptendを1として、第3象限からみて反時計回転するように変換する
     * Transformをセットする。
     * @param origin
     * @param ptend
     * @param result
     */
    public static void createLocalTransform(Point2D.Double origin, Point2D.Double ptend, AffineTransform result) {
	if(origin == null || ptend == null) {return;}
	// Coincident points fall back to a pure translation with no scale, because length would be
	// zero.
	if(origin.x == ptend.x && origin.y == ptend.y) {
	    GUtil.createLocalTransform(origin, result);
	    return;
	}
	result.setToIdentity();
	
	double length = Math.sqrt((ptend.x-origin.x)*(ptend.x-origin.x)
				  +
				  (ptend.y-origin.y)*(ptend.y-origin.y));
	
	double theta;
	if(origin.x == ptend.x) {
	    if(origin.y < ptend.y) {
		theta = Math.PI/2.0;
	    } else {
		theta = -Math.PI/2.0;
	    }
	} else {
	    double costheta = (ptend.x-origin.x)/length;
	    if(origin.y > ptend.y) {
		theta = -Math.acos(costheta);
	    } else {
		theta = Math.acos(costheta);
	    }
	}
	// For a point, the concatenated steps apply right to left: rotate, then scale by length, then
	// translate, so (1,0) maps to ptend. Example: origin (2,3), ptend (2,7) gives theta π/2 and
	// length 4, so (1,0) becomes (0,1), then (0,4), then (2,7).
	result.setToTranslation(origin.x, origin.y);
	result.scale(length, length);
	result.rotate(theta);
    }

    /**
     * ptanchore を原点として三角形 ptanchore,uint,vintに変換する
     * Transformをセットする。
     * @param ptanchore
     * @param uint
     * @param vint
     * @param result
     */
    public static void createLocalTransform(Point2D.Double ptanchore, Point2D.Double uint, Point2D.Double vint, AffineTransform result) {
	if(ptanchore == null || uint == null || vint == null) {
	    return;
	}
	// If any two of the three points coincide, the method returns early and result is unchanged.
	if(ptanchore.x == uint.x && ptanchore.y == uint.y) {
	    return;
	}
	if(ptanchore.x == vint.x && ptanchore.y == vint.y) {
	    return;
	}
	if(uint.x == vint.x && uint.y == vint.y) {
	    return;
	}
	
	result.setToIdentity();
	// The columns are the offsets of uint and vint from the anchor, so the matrix maps (0,0) to
	// ptanchore, (1,0) to uint and (0,1) to vint.
	result.setTransform(uint.x-ptanchore.x, uint.y-ptanchore.y,
                            vint.x-ptanchore.x, vint.y-ptanchore.y,
                            ptanchore.x, ptanchore.y);
	try {
	    // The inverse is discarded; this call only tests whether the matrix is singular.
	    result.createInverse();
	} catch(NoninvertibleTransformException e) {
	    // If the three points are collinear, the anchor is shifted by (1,1), or by (1,-1) when they
	    // lie along the (1,1) diagonal, and the transform is built again. This repeats until an
	    // invertible matrix results.
	    double shiftY = ((vint.x-uint.x) == (vint.y-uint.y)) ? -1 : 1;
	    ptanchore = new Point2D.Double(ptanchore.x+1, ptanchore.y+shiftY);
	    GUtil.createLocalTransform(ptanchore, uint, vint, result);
	}
    }

    /**
     * originからptendの方向へ回転する
     * AffineTransformを返す。
     * @param origin
     * @param ptend
     */
    public static AffineTransform createRotateAT(Point2D.Double origin, Point2D.Double ptend) {
	AffineTransform at = new AffineTransform();
	// Returns null under the same conditions as addRotateAT: a null point or coincident points.
	return GUtil.addRotateAT(at, origin, ptend);
    }

    /**
     * (x0,y0), (x1,y1)の線分から下ろした(x2,y2)の垂線の足の座標を返す
     * @param pt0
     * @param pt1
     * @param pt2
     */
    public static Point2D.Double createVerticalFootPoint(Point2D.Double pt0, Point2D.Double pt1, Point2D.Double pt2) {
	double x0 = pt0.x;
	double y0 = pt0.y;
	double x1 = pt1.x;
	double y1 = pt1.y;
	double x2 = pt2.x;
	double y2 = pt2.y;

	double x10 = x1-x0;
	double y10 = y1-y0;
	double v = x0*y1-x1*y0;

	// pt2 is projected onto the whole line through pt0 and pt1, not clamped to the segment, so the
	// foot can lie outside it. Example: pt0 (0,0), pt1 (2,0), pt2 (1,5) give ssqrt 4 and the foot
	// (1,0). If pt0 equals pt1, ssqrt is zero and both coordinates come out NaN.
	double ssqrt = x10*x10+y10*y10;
	
	double x3 = x10*x10*x2+x10*y10*y2+y10*v;
	x3 = x3/ssqrt;

	double y3 = y10*y10*y2+y10*x10*x2-x10*v;
	y3 = y3/ssqrt;
	
	return new Point2D.Double(x3, y3);
    }
 
    /**
     * 領域結合
     * @param r1
     * @param r2
     */
    public static Rectangle2D.Double union(Rectangle2D r1, Rectangle2D r2) {
	// Both null gives null, and one null gives a clone of the other. Otherwise a new enclosing
	// rectangle is returned, so neither argument is modified.
	if(r1 == null && r2 == null) {return null;}
	if(r1 == null) { 
	  return (Rectangle2D.Double)r2.clone();
	}
	if(r2 == null) { 
	  return (Rectangle2D.Double)r1.clone();
	}
	Rectangle2D.Double out = new Rectangle2D.Double();
	Rectangle2D.union(r1, r2, out);
	return out;
    }

}
