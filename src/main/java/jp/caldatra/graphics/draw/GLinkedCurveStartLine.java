/*
 * Draws a connector made of a curve and a straight segment joined at a shared linkPoint. The curve
 * starts at the start target and ends at linkPoint. The straight segment runs from linkPoint to
 * the end target. Index 0 targets go to the curve's start and must be a GLinkedLine or GLink;
 * index 1 targets go to the straight segment's end. updateLine picks curvePoint from the start
 * target, places linkPoint at the midpoint, then refreshes both segments and merges their bounds.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

/**
 * 途中にlinkPointを設定した曲線と直線
 * 曲線の始点はstartTargetのcurvePoint
 */
public class GLinkedCurveStartLine extends GLinkedCurveAndLine implements GCurvePointGenerator {
	/**
	 * Binds linkPoint as the curve's end (index 1) and the straight segment's start (index 0), so
	 * both parts share one junction; any exception here is swallowed.
	 */
	public GLinkedCurveStartLine() {
		try {
			curveLine.setTargetAt((GLinkTarget) linkPoint, 1, (GLinkPositionInfo) null);
			straightLine.setTargetAt((GLinkTarget) linkPoint, 0, (GLinkPositionInfo) null);
		} catch (Exception e) {
		}
	}

	/**
	 * The superclass call runs before the index is checked, so an index other than 0 or 1 throws
	 * only after super.setTargetAt has already been applied.
	 */
	public void setTargetAt(GLinkTarget target, int index, GLinkPositionInfo lpi) throws Exception {
	    if(index == 0) {
	        if(!(target instanceof GLinkedLine) && !(target instanceof GLink)) {
	        	throw new Exception("target must be GLinkedLine");
	        }
	    }
		
		try {
			super.setTargetAt(target, index, lpi);
		} catch (Exception e) {
			throw e;
		}
		if (index == 0) {
			try {
				curveLine.setTargetAt(target, 0, lpi);
			} catch (Exception e) {
				throw e;
			}
		} else if (index == 1) {
			try {
				straightLine.setTargetAt(target, 1, lpi);
			} catch (Exception e) {
				throw e;
			}
		} else {
			throw new Exception("index must 0 or 1");
		}
	}

	/**
	 * Same routing as the other overloads, but passes explicit x and y through to the superclass
	 * and to the chosen segment.
	 */
	public void setTargetAt(GLinkTarget target, int index, double x, double y, GLinkPositionInfo lpi) throws Exception {
	    if(index == 0) {
	        if(!(target instanceof GLinkedLine) && !(target instanceof GLink)) {
	        	throw new Exception("target must be GLinkedLine");
	        }
	    }
		
		try {
			super.setTargetAt(target, index, x, y, lpi);
		} catch (Exception e) {
			throw e;
		}
		if (index == 0) {
			try {
				curveLine.setTargetAt(target, 0, x, y, lpi);
			} catch (Exception e) {
				throw e;
			}
		} else if (index == 1) {
			try {
				straightLine.setTargetAt(target, 1, x, y, lpi);
			} catch (Exception e) {
				throw e;
			}
		} else {
			throw new Exception("index must 0 or 1");
		}
	}

	/**
	 * Same routing, but the binding is given as a GLinkedLineIndex instead of a position.
	 */
	public void setTargetAt(GLinkTarget target, int index, GLinkedLineIndex linkedIndex) throws Exception {
	    if(index == 0) {
	        if(!(target instanceof GLinkedLine) && !(target instanceof GLink)) {
	        	throw new Exception("target must be GLinkedLine");
	        }
	    }
		
		try {
			super.setTargetAt(target, index, linkedIndex);
		} catch (Exception e) {
			throw e;
		}
		if (index == 0) {
			try {
				curveLine.setTargetAt(target, 0, linkedIndex);
			} catch (Exception e) {
				throw e;
			}
		} else if (index == 1) {
			try {
				straightLine.setTargetAt(target, 1, linkedIndex);
			} catch (Exception e) {
				throw e;
			}
		} else {
			throw new Exception("index must 0 or 1");
		}
	}

	/**
	 * Returns null without updating anything if the curve has no start target or this connector
	 * has no endTarget.
	 */
	public Rectangle2D.Double updateLine() {
		Rectangle2D.Double redrawArea = null;
		GLinkTarget sTarget = curveLine.getStartTarget();
		if (sTarget == null) {return redrawArea;}
		GLinkTarget eTarget = endTarget;

		if (eTarget == null) {return redrawArea;}
		GLinkedShape gsh = null;
		GLinkedLineComplex3 clf3 = null;
		// A GLink's shape resolves to a Complex3 parent either directly or through
		// LinkedCreaseLineForComplex3; clf3 stays null for other shapes.
		if(sTarget instanceof GLink) {
			GLink gl = (GLink)sTarget;
			gsh = gl.getGLinkedShape();
			if(gsh != null && gsh instanceof GLinkedLineComplex3) {
				clf3 = (GLinkedLineComplex3)gsh;
			} else if(gsh != null && gsh instanceof LinkedCreaseLineForComplex3) {
				clf3 = ((LinkedCreaseLineForComplex3)gsh).getcomplex3Parent();
			}
		}

		if (sTarget instanceof GLinkedLine) {
			GLinkedLine sLine = (GLinkedLine) sTarget;
			// A binding index of 0 takes the line's end point; any other value takes its start
			// point.
			int sIndex = sLine.getCurveBindingIndex();
			if (sIndex == 0) {
				curvePoint = sLine.getEndPoint();
			} else {
				curvePoint = sLine.getStartPoint();
			}
		} else if (clf3 != null) {
			// 親のComplex3に問い合わせる
			curvePoint = clf3.getAddReactantAddProductCurvePoint(this);
		} else if(gsh != null && gsh instanceof StateTransition) {
			StateTransition st = (StateTransition)gsh;
			curvePoint = st.getAddReactantAddProductCurvePoint(this);
		} else if (sTarget instanceof GLink) {
			// GLinkの曲線結合側と反対側のターゲット点を使う
			GLink gLink = (GLink) sTarget;
			// Uses the GLink target opposite the curve binding, so a binding of 1 reads target 0
			// and any other value reads target 1.
			int gIndex = gLink.getCurveBindingIndex();
			if (gIndex == 0) {
				gIndex = 1;
			} else {
				gIndex = 0;
			}

			GLinkTarget gTarget = null;
			try {
				gTarget = gLink.getTargetAt(gIndex);
				curvePoint = gTarget.targetPoint();
			} catch (Exception e1) {
				// If the opposite target cannot be read, the method returns null and the shapes
				// are not updated.
				return redrawArea;
			}
		} else {
			return redrawArea;
		}
		// linkPoint sits halfway between the end target and curvePoint; for example, (10,20) and
		// (30,40) give (20,30).
		Point2D.Double endTargetP = getEndTargetPoint();
		linkPoint.setPosition((endTargetP.x + curvePoint.x) / 2,
				(endTargetP.y + curvePoint.y) / 2);

		// When the curve is actually straight, the midpoint is recomputed from the straight
		// segment's end target and the curve's start target.
		if (curveLine instanceof GLinkedStraightLine) {
			Point2D.Double p0 = straightLine.getEndTargetPoint();
			Point2D.Double p1 = curveLine.getStartTargetPoint();
			linkPoint.setPosition((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
		}

		straightLine.setLineWidth(lineWidth);
		straightLine.setColor(color);

		Rectangle2D.Double updateArea = null;
		updateArea = straightLine.updateShape();
		Rectangle2D.Double lineBounds_1 = straightLine.getLineBounds();
		// Clears bounds so it is rebuilt only from the two segments' line bounds.
		bounds = null;
		bounds = GUtil.union(bounds, lineBounds_1);
		redrawArea = GUtil.union(redrawArea, updateArea);

		updateArea = curveLine.updateShape();
		lineBounds_1 = curveLine.getLineBounds();
		bounds = GUtil.union(bounds, lineBounds_1);
		redrawArea = GUtil.union(redrawArea, updateArea);

		// The merged redraw area of both segments is passed to updateStartEndRect, which produces
		// the returned rectangle.
		return updateStartEndRect(redrawArea);
	}

}
