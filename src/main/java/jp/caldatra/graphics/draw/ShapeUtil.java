/*
 * Helpers for link anchors: translating between GLinkPosition numbers and anchor-array indices,
 * finding the anchor nearest a point, and drawing anchors as small squares. The shape variant of
 * the nearest search returns GLinkPosition numbers. The line variant returns raw array indices, so
 * callers must not mix the two. Drawing saves and restores the caller's color and stroke.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * リンクアンカーの番号の変換、最寄りのアンカーの検索、アンカーの描画。
 * 図形のアンカー座標の配列は左上の角を 0 として時計回りに 16 点(2 が上辺の中点)、
 * 17 点目(16)があればそれは中心。GLinkPosition の番号は上(N)を 0 とするので 2 だけずれる。
 */
public class ShapeUtil {

	private static final double ANCHOR_SIZE = 6.0;

	private static final Color ANCHOR_COLOR = new Color(0x00, 0x80, 0xff);

	private static final Stroke ANCHOR_STROKE = new BasicStroke(1.0f);

	/**
	 * GLinkPosition の番号をアンカー座標の配列の番号にする。0 から 15 以外(16 の中心など)はそのまま。
	 * 例: 0(N) は 2、14(NW) は 0。
	 */
	public static int translateGLinkPositionToIndex(int position) {
		if (position < 0 || position >= GLinkPosition.INACTIVE) {
			return position;
		}
		// For example, 15 gives (15 + 2) % 16 = 1.
		return (position + 2) % 16;
	}

	/**
	 * translateGLinkPositionToIndex の逆。
	 */
	private static int translateIndexToGLinkPosition(int index) {
		if (index < 0 || index >= GLinkPosition.INACTIVE) {
			return index;
		}
		// Adding 14 equals subtracting 2 modulo 16 without going negative: index 0 gives 14, index
		// 2 gives 0.
		return (index + 14) % 16;
	}

	/**
	 * (x, y) に最も近いアンカーの番号(配列の番号)と距離の二乗。等しい距離なら小さい番号。
	 */
	private static GLinkPositionInfo getNearest(Point2D.Double[] anchors, double x, double y) {
		int nearest = -1;
		double min = 0.0;
		for (int i = 0; i < anchors.length; i++) {
			if (anchors[i] == null) {
				continue;
			}
			// Squared distances are compared, so no square root is taken; the info object holds
			// the squared value.
			double d = anchors[i].distanceSq(x, y);
			// The first non-null anchor seeds the minimum. The strict comparison keeps the lower
			// index on ties.
			if (nearest < 0 || d < min) {
				nearest = i;
				min = d;
			}
		}
		// An empty array or one with only null entries gives null.
		if (nearest < 0) {
			return null;
		}
		return new GLinkPositionInfo(nearest, min);
	}

	/**
	 * 図形の輪郭上の 16 アンカー(左上の角から時計回り)のうち (x, y) に最も近いものを GLinkPosition の
	 * 番号で返す。17 点目の中心はリンク位置にならない(座標を持たないので)ので選ばない。
	 */
	public static GLinkPositionInfo getNearLinkAnchorPosition(Point2D.Double[] anchors, double x, double y) {
		if (anchors.length > GLinkPosition.INACTIVE) {
			// The copy drops entries from GLinkPosition.INACTIVE on, so the centre is never
			// chosen; the caller's array is left unchanged.
			anchors = java.util.Arrays.copyOf(anchors, GLinkPosition.INACTIVE);
		}
		GLinkPositionInfo info = getNearest(anchors, x, y);
		if (info != null) {
			info.setPosition(translateIndexToGLinkPosition(info.getPosition()));
		}
		return info;
	}

	/**
	 * 線のアンカーのうち (x, y) に最も近いものを、配列の番号のまま返す。
	 */
	public static GLinkPositionInfo getNearLinkAnchorPositionForLink(Point2D.Double[] anchors, double x, double y) {
		return getNearest(anchors, x, y);
	}

	/**
	 * アンカーを小さな四角で描く。activeIndex(配列の番号)のものは塗りつぶす。
	 * drawOnlyActive なら activeIndex のものだけを描く。図形の 17 点の配列の中心(16 番)は描かない。
	 */
	public static void drawLinkAnchorsWithIndexStatic(Graphics2D g2, int activeIndex,
			Point2D.Double[] anchors, boolean drawOnlyActive) {
		if (anchors == null) {
			return;
		}
		Color color = g2.getColor();
		Stroke stroke = g2.getStroke();
		g2.setColor(ANCHOR_COLOR);
		g2.setStroke(ANCHOR_STROKE);
		Rectangle2D.Double r = new Rectangle2D.Double();
		for (int i = 0; i < anchors.length; i++) {
			// The centre is skipped only in 17-entry arrays; arrays of other lengths draw every
			// non-null entry.
			if (anchors[i] == null || (anchors.length == 17 && i == GLinkPosition.INACTIVE)) {
				continue;
			}
			// An activeIndex that matches no entry outlines all anchors. If drawOnlyActive is also
			// set, nothing is drawn.
			boolean active = (i == activeIndex);
			if (drawOnlyActive && !active) {
				continue;
			}
			r.setFrame(anchors[i].x - ANCHOR_SIZE / 2, anchors[i].y - ANCHOR_SIZE / 2,
					ANCHOR_SIZE, ANCHOR_SIZE);
			if (active) {
				g2.fill(r);
			} else {
				g2.draw(r);
			}
		}
		g2.setColor(color);
		g2.setStroke(stroke);
	}
}
