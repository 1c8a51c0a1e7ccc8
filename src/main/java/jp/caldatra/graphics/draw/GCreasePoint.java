/*
 * A bend point of a line that can itself be the target of another link. It draws as a filled
 * square and, while anchors are shown, adds a single anchor at its own position. Questions about
 * its owner line are answered by looking the point up in the GStructure of the model currently
 * open in the main window.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 線の折れ点。線の途中(折れ線の継ぎ目、三つ又の線の中心、論理ゲートの頭)に置かれ、
 * 他の線をつなぐ対象にもなる。対象としてのアンカーは点そのもの一つ。
 */
public class GCreasePoint extends GEditPointImpl implements GLinkTarget {

	// アンカー表示中かどうか
	private boolean isAnchorShown = false;

	/**
	 * Fills the whole square in the color that draw has already set.
	 */
	protected void drawPoint(Graphics2D g2, Rectangle2D.Double r) {
		g2.fill(r);
	}

	public void draw(Graphics2D g2) {
		super.draw(g2);
		// The anchor is drawn only between showLinkAnchors and hideLinkAnchors.
		if (isAnchorShown) {
			ShapeUtil.drawLinkAnchorsWithIndexStatic(g2, 0, new Point2D.Double[] { position }, false);
		}
	}

	/**
	 * 線の表示位置のずらし(GLinkedLine.setOffset)と同じく、点の位置には使わない。
	 */
	public void setVisualOffset(double x, double y) {
	}

	/**
	 * 論理ゲートの頭の点かどうか。
	 */
	public boolean isLogicGateHeaderPoint() {
		return GStructure.isGLogicGateHeaderPoint(this) != null;
	}

	/**
	 * 折れ線の途中の点だけが取り除ける(三つ又の中心や論理ゲートの頭は取り除けない)。
	 */
	public boolean isRemovable() {
		return owner instanceof GLinkedCreaseLine && !isLogicGateHeaderPoint();
	}

	/**
	 * 持ち主の線が反応の基本線(反応物から生成物への線)かどうか。今開いているモデルで調べる。
	 */
	public boolean isBaseLink() {
		try {
			GStructure structure = MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure();
			GLink link = structure.getOwnerLink(this);
			// When no link owns the point itself and its owner is a logic gate, the link is looked
			// up through the gate shape instead.
			if (link == null && owner instanceof GLogicGate) {
				link = structure.getOwnerLink((GLinkedShape) owner);
			}
			return link instanceof ReactionLink && ((ReactionLink) link).isBaseLink();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 持ち主の線が直交でつながれているかどうか。
	 */
	public boolean isSquarePolicy() {
		return owner instanceof GLinkConnectSchemeOwner
			&& ((GLinkConnectSchemeOwner) owner).getConnectPolicy() == GLinkedLine.CONNECT_POLICY_SQUARE;
	}

	public Point2D.Double targetPoint() {
		return position;
	}

	public boolean inShapeAsTarget(double x, double y) {
		return inShape(x, y);
	}

	public Rectangle2D.Double getBoundsAsTarget() {
		return getBounds();
	}

	/**
	 * アンカーは点そのもの。
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
		return new Point2D.Double(position.x, position.y);
	}

	/**
	 * 点の四角の中なら、点そのもの(0 番)のアンカーと距離の二乗。外なら null。
	 */
	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
		if (!inShape(x, y)) {
			return null;
		}
		// The anchor index is always 0, and the distance is squared: a click 3 to the right and 4
		// below the point gives 25.
		return new GLinkPositionInfo(0, position.distanceSq(x, y));
	}

	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
		isAnchorShown = true;
	}

	public void hideLinkAnchors() {
		isAnchorShown = false;
	}
}
