/*
 * Places eight anchor points around a rectangle, its four corners and four edge midpoints, writing
 * them into a caller-supplied array. Each corner starts on the rectangle and is stepped repeatedly
 * by the offset from GUtil.createDiff until the shape contains it or it reaches the centre on
 * either axis. The midpoints are set directly. For rect (0,0,100,50) the centre is (50,25), and
 * the midpoints are (50,0), (99,25), (50,49) and (0,25).
 */
package jp.garsaza.celldesigner;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GUtil;

/**
 * <表題> ユーティリティクラスです。
 * <説明> いろいろ便利。
 */
public class GUtil2 {

	/**
	 * Fills eight points around rect, clockwise from the upper left corner.
	 * Corner points are moved toward the center of rect until they lie
	 * inside shape.
	 */
	public static void setEdgePoints(Rectangle2D.Double rect, Shape shape, Point2D.Double[] points) {
		// The array needs at least eight non-null elements; they are updated in place and never
		// replaced.
		double cx = rect.x + rect.width / 2.0;
		double cy = rect.y + rect.height / 2.0;

		points[0].x = rect.x;
		points[0].y = rect.y;
		Point2D.Double diff = GUtil.createDiff(points[0].x, points[0].y, cx, cy);
		// The loop also stops once the point reaches the centre on either axis, so a shape that
		// never contains the point cannot drive it past the middle.
		while (!shape.contains(points[0].x, points[0].y) && points[0].x < cx && points[0].y < cy) {
			points[0].x += diff.x;
			points[0].y += diff.y;
		}

		points[1].x = cx;
		points[1].y = rect.y;

		points[2].x = rect.x + rect.width;
		points[2].y = rect.y;
		diff = GUtil.createDiff(points[2].x, points[2].y, cx, cy);
		while (!shape.contains(points[2].x, points[2].y) && points[2].x > cx && points[2].y < cy) {
			points[2].x += diff.x;
			points[2].y += diff.y;
		}

		// The right and bottom midpoints sit one unit inside the far edges, while the top and left
		// ones lie on rect.y and rect.x.
		points[3].x = rect.x + rect.width - 1.0;
		points[3].y = cy;

		points[4].x = rect.x + rect.width;
		points[4].y = rect.y + rect.height;
		diff = GUtil.createDiff(points[4].x, points[4].y, cx, cy);
		while (!shape.contains(points[4].x, points[4].y) && points[4].x > cx && points[4].y > cy) {
			points[4].x += diff.x;
			points[4].y += diff.y;
		}

		points[5].x = cx;
		points[5].y = rect.y + rect.height - 1.0;

		points[6].x = rect.x;
		points[6].y = rect.y + rect.height;
		diff = GUtil.createDiff(points[6].x, points[6].y, cx, cy);
		while (!shape.contains(points[6].x, points[6].y) && points[6].x < cx && points[6].y > cy) {
			points[6].x += diff.x;
			points[6].y += diff.y;
		}

		points[7].x = rect.x;
		points[7].y = cy;
	}
}
