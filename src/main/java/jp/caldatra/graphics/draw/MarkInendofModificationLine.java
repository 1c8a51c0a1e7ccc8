/*
 * Base class for marks drawn at the end of a modification line (a LinkedCreaseLine), together with
 * the circle and symbol of a logic gate the line connects to. drawModification runs the subclass
 * hooks around the gate and the mark. updateGate places the gate circle and reports the area to
 * repaint. modifyLine and the static helpers shorten the line end to modifiedPoint only for lines
 * that carry a mark. updateGate must run before anything is drawn, because it sets gatePoint and
 * the circle frame.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 修飾の線(LinkedCreaseLine)の終わりに描く印の基底。線が論理ゲートにつながるときはゲートの円と記号も描き、
 * 線が論理ゲートの入力の一本なら印は描かない。印の形はサブクラスが updateModification と drawMyMARK で作る。
 * updateModification が modifiedPoint を決め、modifyLine は線の端をそこまで縮める。
 */
public abstract class MarkInendofModificationLine implements GLinkedLineModificationShape {

	/**
	 * Null in copies until setParent. Every path treats a null parent as "no gate and no mark".
	 */
	protected LinkedCreaseLine parent = null;

	/**
	 * Stroke width for the gate circle outline; defaults to 1.0 and may be changed by subclasses.
	 */
	protected double lineLineWidth = 1.0;

	// 線の端を縮める先の点。updateModification が決めるまで null。
	protected Point2D modifiedPoint = null;

	// 印の領域。updateModification が決めるまで null。
	protected Rectangle2D.Double polygonBounds = null;

	protected boolean isReversed = false;

	protected boolean isVisible = true;

	/**
	 * Copied by createCopy.
	 */
	private int index = 0;

	/**
	 * Reused frame, repositioned by each updateGate.
	 */
	private Ellipse2D ellipseGate = new Ellipse2D.Double();

	/**
	 * Gate circle bounds padded by half the line width. Null whenever no gate is drawn.
	 */
	private Rectangle2D.Double ellipse2Bounds = null;

	/**
	 * Null until updateGate finds a position; drawGate skips the gate while it is null.
	 */
	private Point2D gatePoint = null;

	public MarkInendofModificationLine() {
	}

	public MarkInendofModificationLine(LinkedCreaseLine parent) {
		this.parent = parent;
	}

	/**
	 * 写しは親の線を持たないので、使う前に設定する。
	 */
	public void setParent(LinkedCreaseLine parent) {
		this.parent = parent;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * true なら印を線の始点側に向きを逆にして描く。
	 */
	public void setReversed(boolean isReversed) {
		this.isReversed = isReversed;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 同じ種類の新しい印(親の線なし)。
	 */
	public abstract MarkInendofModificationLine createMyNewCopy();

	public abstract void dobeforeDrawModification(Graphics2D g2);

	/**
	 * 印そのものを描く。
	 */
	public abstract void drawMyMARK(Graphics2D g2);

	public abstract void doafterDrawModification(Graphics2D g2);

	/**
	 * 向き、表示、番号を写した新しい印。親の線は写さない。
	 */
	public GLinkedLineModificationShape createCopy() {
		// The subclass supplies a fresh instance without a parent, so setParent must be called
		// before the copy can draw.
		MarkInendofModificationLine copy = createMyNewCopy();
		copy.setReversed(isReversed);
		copy.setVisible(isVisible);
		copy.setIndex(index);
		return copy;
	}

	/**
	 * ゲートの円と記号を描き、線が論理ゲートの入力でなければ印を描く。
	 */
	public void drawModification(Graphics2D g2) {
		if (!isVisible) {
			return;
		}
		// The hooks run even when neither a gate nor a mark is drawn.
		dobeforeDrawModification(g2);
		drawGate(g2);
		// A null polygonBounds means the subclass has not computed the mark yet, so it is not
		// drawn.
		if (parent != null && !parent.isMemberofBooleanLogicGate() && polygonBounds != null) {
			drawMyMARK(g2);
		}
		doafterDrawModification(g2);
	}

	/**
	 * ゲートの円の領域と、描いていれば印の領域を合わせたもの。
	 */
	public Rectangle2D.Double getModificationBounds() {
		Rectangle2D.Double gateBounds = null;
		Rectangle2D.Double markBounds = null;
		if (isDrawGate()) {
			gateBounds = ellipse2Bounds;
		}
		if (parent != null && !parent.isMemberofBooleanLogicGate()) {
			markBounds = polygonBounds;
		}
		return GUtil.union(gateBounds, markBounds);
	}

	/**
	 * 印を描く線(論理ゲートの入力でない線)なら、線の端を modifiedPoint まで縮めた写しを返す。
	 */
	public Line2D.Double modifyLine(Line2D.Double line) {
		if (parent == null || parent.isMemberofBooleanLogicGate()) {
			// Passing a null point leaves the line unshortened.
			return GLinkedLineArrowShape.modifyLineStatic(isReversed, null, line);
		}
		return GLinkedLineArrowShape.modifyLineStatic(isReversed, modifiedPoint, line);
	}

	/**
	 * 線が論理ゲートにつながり、その種類が 1 から 4(AND, OR, 不明, NOT)ならゲートを描く。
	 */
	protected boolean isDrawGate() {
		if (parent == null || !parent.isLogicGate()) {
			return false;
		}
		GLogicGate gate = parent.getLogicGate();
		if (gate == null) {
			return false;
		}
		// Any other type draws no gate and gives no symbol.
		int type = gate.getLogicType();
		return type >= 1 && type <= 4;
	}

	private String getLogicGateType() {
		if (!isDrawGate()) {
			return "";
		}
		switch (parent.getLogicGate().getLogicType()) {
		case 1:
			return "&";
		case 2:
			return "|";
		case 3:
			return "?";
		case 4:
			return "!";
		}
		return "";
	}

	/**
	 * ゲートの円をゲートの頭の点(なければ start)に置き直し、描き直す領域を返す
	 * (初めてなら新しい領域、変わらなければ null、変われば前と後を合わせたもの)。
	 */
	protected Rectangle2D.Double updateGate(Point2D.Double start, Point2D.Double end, double lineWidth) {
		if (!isDrawGate()) {
			ellipse2Bounds = null;
			return null;
		}
		Rectangle2D.Double prev = ellipse2Bounds;
		// Circle diameter is the line width plus 11, or plus 24 in the SBGN viewer. Width 1 gives
		// a 12-unit circle; with a padding of ceil(0.5) = 1 its bounds become 14 by 14.
		double size = lineWidth + 11.0;
		if (GLogicGate.isLogicGateInSBGNViewer(parent)) {
			size = lineWidth + 24.0;
		}
		GLogicGate gate = parent.getLogicGate();
		Point2D.Double headerPoint = start;
		if (gate.getHeaderPoint() != null && gate.getHeaderPoint().getPosition() != null) {
			Point2D.Double p = gate.getHeaderPoint().getPosition();
			// Copied, so later moves of the gate's header point do not shift the circle until the
			// next updateGate.
			headerPoint = new Point2D.Double(p.x, p.y);
		}
		// With neither a header position nor a start point, the method returns early and the
		// previous circle, gatePoint and bounds stay in place.
		if (headerPoint == null) {
			return null;
		}
		ellipseGate.setFrame(headerPoint.x - size / 2, headerPoint.y - size / 2, size, size);
		gatePoint = headerPoint;
		double extend = Math.ceil(lineWidth * 0.5);
		Rectangle2D r2 = ellipseGate.getBounds2D();
		ellipse2Bounds = new Rectangle2D.Double(r2.getX() - extend, r2.getY() - extend,
				r2.getWidth() + 2 * extend, r2.getHeight() + 2 * extend);
		// First placement: the new area is returned. Unchanged: null. Otherwise the old and new
		// areas are joined.
		if (prev == null) {
			return ellipse2Bounds;
		}
		if (prev.equals(ellipse2Bounds)) {
			return null;
		}
		return GUtil.union(prev, ellipse2Bounds);
	}

	private void drawGate(Graphics2D g2) {
		if (!isDrawGate() || gatePoint == null) {
			return;
		}
		Color color = g2.getColor();
		java.awt.Stroke stroke = g2.getStroke();
		Font oldFont = g2.getFont();
		// The circle is filled white first so the line beneath it is hidden, then outlined in the
		// caller's color, which is restored just before.
		g2.setStroke(new BasicStroke((float) lineLineWidth));
		g2.setColor(Color.WHITE);
		g2.fill(ellipseGate);
		g2.setColor(color);
		g2.draw(ellipseGate);

		// The symbol is drawn in plain 11-point type in the current family; the old font is
		// restored afterwards.
		g2.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 11));
		String s = getLogicGateType();
		if (GLogicGate.isLogicGateInSBGNViewer(parent)) {
			s = GLogicGate.getLogicGateTypeInSBGNViewer(parent.getLogicGate().getLogicType());
		}
		// ascent - descent で記号を円の中心に縦に揃える
		double h = g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent();
		double w = g2.getFontMetrics().stringWidth(s);
		// x is moved left by half the string width, so the symbol is centered horizontally on
		// gatePoint.
		g2.drawString(s, (int) (gatePoint.getX() - w / 2), (int) (gatePoint.getY() + h / 2));

		g2.setFont(oldFont);
		g2.setStroke(stroke);
	}

	/**
	 * 線の最後の線分の終点を、始点の方へ size だけ戻した点。線がなければ null。
	 * 印の先を対象に重ならないように少し手前に置くのに使う。
	 */
	public static Point2D.Double calcNewTargetPoint(LinkedCreaseLine line, double size) {
		if (line == null) {
			return null;
		}
		GLinkedStraightLine[] lines = line.getLines();
		if (lines == null || lines.length == 0) {
			return null;
		}
		GLinkedStraightLine last = lines[lines.length - 1];
		Point2D.Double sp = last.getStartPoint();
		Point2D.Double ep = last.getEndPoint();
		if (sp == null || ep == null) {
			return null;
		}
		// A zero-length last segment has no direction, so the method returns null.
		double len = sp.distance(ep);
		if (len == 0.0) {
			return null;
		}
		// For start (0,0), end (10,0) and size 2, ratio is 0.2 and the result is (8,0). A size
		// longer than the segment gives a point beyond the start.
		double ratio = size / len;
		return new Point2D.Double(ep.x + (sp.x - ep.x) * ratio, ep.y + (sp.y - ep.y) * ratio);
	}

	/**
	 * 印を描く線なら、線の端(reversed なら始点)を modifiedPoint に縮めた写しを返す。
	 * 論理ゲートの入力の線や一本でない線には印を描かないので、線はそのまま写す。
	 */
	public static Line2D.Double modifyLinkedtoLogicGateSubLineAgain(Line2D.Double line,
			LinkedCreaseLine parent, boolean isReversed, Point2D modifiedPoint) {
		// Unlike modifyLine, this also refuses lines made of more than one segment.
		if (parent == null || parent.isMemberofBooleanLogicGate() || !parent.isSingleLine()) {
			return GLinkedLineArrowShape.modifyLineStatic(isReversed, null, line);
		}
		return GLinkedLineArrowShape.modifyLineStatic(isReversed, modifiedPoint, line);
	}
}
