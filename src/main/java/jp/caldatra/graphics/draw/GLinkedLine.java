package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * 線の機能・動作・描画等のベースクラスとして動くクラスである。
 * (すべての線の基本その物)
 */
abstract public class GLinkedLine implements GLinkedShape, GLinkTarget {

	/**
	 * クリース線デフォルトの折れ曲がり点数設定。
	 */
	private static int defaultCreasePointNumber = 0; 

	public static final int CONNECT_POLICY_DIRECT = 0;

	public static final int CONNECT_POLICY_SQUARE = 1;

	private static int defaultConnectPolicy = CONNECT_POLICY_DIRECT;

	protected GLinkTarget startTarget = null; //開始点

	protected GLinkTarget endTarget = null; //終了点

	protected GLinkPositionInfo startLinkPositionInfo = null;

	protected GLinkPositionInfo endLinkPositionInfo = null;

	protected Point2D.Double start = null;

	protected Point2D.Double end = null;

	protected double offsetX = 0.0; //Offset X

	protected double offsetY = 0.0; //Offset Y


	protected int curveBindingIndex = 0;

	protected GLinkedLineIndex startLineIndex = null;

	protected GLinkedLineIndex endLineIndex = null;

	/**
	 *アンチエイリアスが有効かどうかのフラグ
	 */
	protected boolean isAntiAliasON = false;

	/**
	 * 内部白色領域部分用の色
	 */
	public static final Color WHITE_COLOR = Color.white;

	/**
	 * 始点temp
	 */
	public Point2D.Double starttemp = null;

	/**
	 * 終点temp
	 */
	public Point2D.Double endtemp = null;

	/**
	 * 始点temp X
	 */
	public double starttempX = -1.0;

	/**
	 * 始点temp Y
	 */
	public double starttempY = -1.0;

	/**
	 * 内部に白線を描画する線の最小の幅
	 */
	public static final double minWidthOfLineHavingInnerWhiteLine = 2.2;

	/**
	 * 内部に白線を描画する線の、白線の両側に残る線の幅
	 */
	public static final double widthOfMarklineInLineHavingInnerWhiteLine = 1.0;

	/**
	 * 既存のクリース数を上書きして再設定する
	 * @param value 変更後のクリース数
	 */
	public static void setDefaultCreasePointNumber(int value) {
		// The value is static, so it is shared by every line. It is stored without a range check.
		defaultCreasePointNumber = value;
	}

	/**
	 * デフォルトの線分折れ曲がり点数を返す。
	 */
	public static int getDefaultCreasePointNumber() {
		return defaultCreasePointNumber;
	}

	/**
	 * クリース値を変更する。このクラスでは何もしない。
	 * @param newCreaseLineNumber 変更後のクリース値
	 */
	public void resetCreaseLineNumber(int newCreaseLineNumber) {}

	/**
	 * 	線図形に関連する線の修飾形を
	 * リストの最後に付加する。

	 * @param shape  関連する線の修飾形
	 */
	public void addModificationShape(GLinkedLineModificationShape shape) {
		lineModifications.add(shape);
	}

	/**
	 * Sub Class Method
	 * 生成される線がサブクラスによって異なる。
	 * (クローン生成以外の一般的なオペレーションは同じ為、コピー用のクラスだけ分離、別に生成する)
	 * @return GLinkedLine
	 */
	abstract public GLinkedLine createCopiedLine();

	/**
	 * 
	 * 線の修飾の一覧を返す。
	 * 
	 */
	public Vector getLineModifications() {
		// This returns the live vector, so changes made through it show up in drawing and bounds.
		return lineModifications;
	}

	/**
	 * 線の修飾をすべてクリアする。
	 * 
	 */
	public void clearLineModifications() {
		// This replaces the vector rather than emptying it. A vector obtained earlier from
		// getLineModifications keeps its old entries and no longer affects drawing.
		lineModifications = new Vector();
	}

	protected void restoreLineModifications() {}

	/**
	 * 実際の処理
	 * GLinkedLineのクローン生成用
	 * @return copy
	 */
	public GLinkedShape createCopy() {
		GLinkedLine copy = createCopiedLine();
		// A subclass that cannot copy returns null, and the null is passed on unchanged.
		if (copy == null) {
			return copy;
		}
		// Modifications and indexes are copied one by one, and the points are cloned, so moving
		// the copy does not move this line. The stroke object is shared.
		for (int i = 0; i < lineModifications.size(); i++) {
			GLinkedLineModificationShape lineModification = (GLinkedLineModificationShape) lineModifications
					.elementAt(i);
			copy.addModificationShape(lineModification.createCopy());
		}

		if (startLineIndex != null) {
			copy.startLineIndex = startLineIndex.createCopy();
		}
		if (endLineIndex != null) {
			copy.endLineIndex = endLineIndex.createCopy();
		}
		if (start != null) {
			copy.start = (Point2D.Double) start.clone();
		}
		if (end != null) {
			copy.end = (Point2D.Double) end.clone();
		}
		copy.setStroke(stroke);
		copy.setAntiAliasON(isAntiAliasON);
		copy.setCurveBindingIndex(curveBindingIndex);
		// new Color(int) ignores the alpha bits, so the copy's colour is always opaque.
		copy.setColor(new Color(this.getColor().getRGB()));
		copy.setLineWidth(this.getLineWidth());
		return copy;
	}

	/* ---- 以下 Line(直線,曲線とも)の基本性質と動作を記述。--------------------*/

	/**
	 * 内部白色領域部分を描画するメソッド
	 * @param g 描画領域
	 */
	public abstract void drawBaseWhiteLine(Graphics2D g);

	/**
	 * 現在設定されている線種を描画するメソッド
	 * 
	 * @param g2d
	 */
	abstract public void drawLine(Graphics2D g2d);

	/**
	 * 
	 * 線とその修飾を2次元グラフィックスを使って描画する。
	 * 
	 * @param graphics2d
	 *            　 グラフィックス
	 */
	public void drawShape(Graphics2D graphics2d) {
		Stroke stroke = null;
		if (this.stroke != null) {
			stroke = graphics2d.getStroke();
			graphics2d.setStroke(this.stroke);
		}
		BasicStroke org_stroke = new BasicStroke();
		// The stroke now in the graphics is this line's own stroke if one is set, otherwise the
		// caller's. Either way it must be a BasicStroke or the cast fails.
		org_stroke = (BasicStroke) graphics2d.getStroke();

		// Solid lines get round caps at the line's width. Dashed lines keep their own cap so the
		// dash pattern's ends are unchanged.
		if (org_stroke.getDashArray() == null) {
			BasicStroke tmp_stroke = new BasicStroke((float) getLineWidth(),
					java.awt.BasicStroke.CAP_ROUND, org_stroke.getLineJoin(),
					org_stroke.getMiterLimit(), org_stroke.getDashArray(),
					org_stroke.getDashPhase());
			graphics2d.setStroke(tmp_stroke);
		} else {
			BasicStroke tmp_stroke = new BasicStroke((float) getLineWidth(),
					org_stroke.getEndCap(), org_stroke.getLineJoin(),
					org_stroke.getMiterLimit(), org_stroke.getDashArray(),
					org_stroke.getDashPhase());
			graphics2d.setStroke(tmp_stroke);
		}

		Color org_color = graphics2d.getColor();
		// != compares references, so only that exact highlight Color instance is kept. Any other
		// colour is replaced by the line's colour.
		if (org_color != GColor.HIGHLIGHTED_COLOR) {
			graphics2d.setColor(this.getColor());
		}

		RenderingHints renderinghints = null;
		if (isAntiAliasON) {
			renderinghints = graphics2d.getRenderingHints();
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		drawLine(graphics2d);
		if (this.bDrawLineCenter) {
			drawCenterLine(graphics2d);
		}
		// The stroke and rendering hints are put back before the modifications are drawn. The
		// line's colour still applies to them until the end.
		if (this.stroke != null) {
			graphics2d.setStroke(stroke);
		}
		if (isAntiAliasON) {
			graphics2d.setRenderingHints(renderinghints);
		}
		/**
		 * 線の修飾を表示する処理
		 */
		for (int i = 0; i < lineModifications.size(); i++) {
			GLinkedLineModificationShape lineModification = (GLinkedLineModificationShape) lineModifications
					.elementAt(i);
			lineModification.drawModification(graphics2d);
		}
		graphics2d.setColor(org_color);
		graphics2d.setStroke(this.stroke != null ? stroke : org_stroke);
	}

	private boolean bDrawLineCenter = false;

	/**
	 * 内部の白線を描画するかどうかを指定して描画する。
	 * 描画中の例外は無視する。
	 */
	public void drawShape(Graphics2D graphics2d, boolean bDrawCenter) {
		// Locking on the line keeps the temporary center-line flag from being seen by another draw
		// of the same line. The finally block restores the flag even if drawing fails. A null
		// graphics draws nothing.
		synchronized (this) {
			if (graphics2d == null)
				return;
			boolean bDrawLineCenterBak = this.bDrawLineCenter;
			this.bDrawLineCenter = bDrawCenter;
			try {
				drawShape(graphics2d);
			} catch (java.lang.Exception e) {
			}

			finally {
				this.bDrawLineCenter = bDrawLineCenterBak;
			}
		}
	}

	/**
	 * ダブルラインを、内部に白線を描画した形にするため、
	 * 線の内側に白線を描画するメソッド
	 * 
	 * @param g2d
	 */
	public void drawCenterLine(Graphics2D g2d) {
		Color colorBak = g2d.getColor();
		BasicStroke org_strokeBak = (BasicStroke) g2d.getStroke();
		// Lines thinner than 2.2 get no white core. For width 3.0 the white stroke is 3.0 - 2*1.0
		// = 1.0, which leaves 1.0 of line colour on each side. At width 2.2 the core is 0.2.
		if (GLinkedLine.minWidthOfLineHavingInnerWhiteLine <= getLineWidth()) {
			g2d.setColor(new Color(255, 255, 255, 255));
			g2d.setStroke(new BasicStroke(
					(float) (getLineWidth() - 2 * widthOfMarklineInLineHavingInnerWhiteLine)));
			drawLine(g2d);
		}
		g2d.setStroke(org_strokeBak);
		g2d.setColor(colorBak);
	}

	/**
	 * ダブルラインを生成するために、線を白色で太めに描画するメソッド
	 * @param graphics2d
	 */
	public void drawWhiteBaseShape(Graphics2D graphics2d) {
		BasicStroke org_stroke = new BasicStroke();
		org_stroke = (BasicStroke) graphics2d.getStroke();
		// Four units wider than the line gives a 2-unit white margin on each side. For example,
		// width 1.0 draws 5.0 wide.
		BasicStroke tmp_stroke = new BasicStroke((float) getLineWidth() + 4,
				java.awt.BasicStroke.CAP_ROUND,
				java.awt.BasicStroke.JOIN_ROUND);
		graphics2d.setStroke(tmp_stroke);
		Color color = graphics2d.getColor();
		graphics2d.setColor(GLinkedLine.WHITE_COLOR);

		this.drawBaseWhiteLine(graphics2d);

		graphics2d.setColor(color);
		graphics2d.setStroke(org_stroke);
	}

	public Rectangle2D.Double getBoundsAsTarget() {
		return getLineBounds();
	}

	/**
	 * 線の形の湾曲を表わすインデックスを返す。
	 * 
	 * 
	 */
	public int getCurveBindingIndex() {
		return curveBindingIndex;
	}

	/**
	 * 線の終了位置のインデックスを知らせる。
	 * 
	 */
	public GLinkedLineIndex getEndLineIndex() {
		return endLineIndex;
	}

	/**
	 * 線の形そのものの終了点を知らせる。
	 * 
	 */
	public Point2D.Double getEndPoint() {
		return end;
	}

	/**
	 * このリンク図形の終了点に繋がる線図形またはノードを返す。
	 * 
	 */
	public GLinkTarget getEndTarget() {
		return endTarget;
	}

	public GLinkedLineIndex getGLinkedLineIndexAt(int index) {
		// 0 is the start and 1 is the end. Any other index returns null here rather than throwing.
		if (index == 0) {
			return getStartLineIndex();
		}
		if (index == 1) {
			return getEndLineIndex();
		}
		return null;

	}

	/**
	 * 線そのものの枠を返す。
	 * 
	 */
	abstract public Rectangle2D.Double getLineBounds();

	/**
	 * 線のオフセットを示す。
	 * 
	 * 
	 */
	public Point2D.Double getOffset() {
		return new Point2D.Double(offsetX, offsetY);
	}

	/**
	 * 
	 * 修飾された線図形の (修飾も含んだ)枠を返す。
	 * 
	 */
	public Rectangle2D.Double getShapeBounds() {
		Rectangle2D.Double bounds = getLineBounds();
		for (int i = 0; i < lineModifications.size(); i++) {
			GLinkedLineModificationShape lineModification = (GLinkedLineModificationShape) lineModifications
					.elementAt(i);
			Rectangle2D.Double modificationBounds = lineModification
					.getModificationBounds();
			bounds = GUtil.union(bounds, modificationBounds);
		}
		return bounds;
	}

	/**
	 * 線の始まりのポイントのインデックスを知らせる。
	 * 
	 */
	public GLinkedLineIndex getStartLineIndex() {
		return startLineIndex;
	}

	/**
	 * 線の形そのものの開始点を知らせる。
	 * 
	 */
	public Point2D.Double getStartPoint() {
		return start;
	}

	/**
	 * このリンク図形の開始点に繋がる線図形またはノードを返す。
	 * 
	 */
	public GLinkTarget getStartTarget() {
		return startTarget;
	}

	/**
	 * 線の形そのもの上にその点があるかどうか知らせる。
	 * 
	 * @param x
	 *            点のx座標
	 * @param y
	 *            点のy座標
	 * @return 
	 */
	abstract public boolean inLine(double x, double y);

	/**
	 * 
	 * 線の形の上にその点があるかどうか知らせる。 inLineと同じ結果を返す。
	 * 
	 * @param x
	 *            点のx座標
	 * @param y
	 *            点のy座標
	 */
	public boolean inShape(double x, double y) {
		return inLine(x, y);
	}

	/**
	 * この線のシェイプ自身がターゲットとして有効かどうか知らせる。
	 * 
	 */
	abstract public boolean inShapeAsTarget(double x, double y);

	/**
	 * 線は常に移動可能な部類なので、常にtrueを返す。
	 * 
	 */
	public boolean isMovable() {
		return true;
	}

	/**
	 * 線の描画関連のアンチ・エイリアスフラグをセットする。
	 * 
	 * @param flag
	 *            アンチ・エイリアスがONなら true、OFFなら false
	 */
	public void setAntiAliasON(boolean flag) {
		this.isAntiAliasON = flag;
	}

	/**
	 * 線図形の湾曲を指定。デフォルトは0でいい。
	 * 
	 * 
	 */
	public void setCurveBindingIndex(int curveBindingIndex) {
		this.curveBindingIndex = curveBindingIndex;
	}

	/**
	 * この実装クラスでは利用しない。
	 * 
	 * @param x
	 * @param y
	 * 
	 */
	public void setOffset(double x, double y) {
		// 使わない。
	}

	/**
	 * 線の描画の際のストロークをセットする。
	 * 
	 */
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 * リンク作成のときに繋がる対象が指定される。
	 * 
	 * @param glt
	 *            ターゲットが引数になる。
	 * @param index
	 *            0なら開始点、1なら終了点
	 */
	public void setTargetAt(GLinkTarget glt, int index, GLinkPositionInfo lpi)
			throws Exception {
		if (index == 0) {
			// A GLink whose shape is a state transition, a linked crease modification or a
			// GLinkedLineComplex3 keeps the GLink itself as the target. A null lpi leaves the new
			// index at its default values, which means a central join.
			if (glt instanceof GLink) {
				GLinkedShape ls = ((GLink) glt).getGLinkedShape();
				// 以下のような場合は、必ずノードにリンクを張る。
				if (ls instanceof StateTransition
						|| ls instanceof LinkedCreaseLineModification
						|| ls instanceof GLinkedLineComplex3) {
					GLinkedLineIndex index0 = new GLinkedLineIndex();
					// ノードを選択の場合はpositionInfoがnullだが、これは中央結合になる事を示す。
					if (lpi != null) {
						index0.arm = lpi.getArm();
						index0.line = lpi.getPosition();
					}
					startLineIndex = index0;
					startTarget = glt;
					startLinkPositionInfo = lpi;
					return;
				}
				// Other index-holding shapes, except logic gates, redirect the end to the line at
				// their default index. Only the line index changes here; the stored position info
				// keeps its earlier value. If that line is null, control falls through to plain
				// assignment below.
				if (ls instanceof GLinkedLineIndexPossesive
						&& !(ls instanceof GLogicGate)) {
					// 論理ゲートなどの特殊な接合も含むため、GLogicGateだけは別格とする。
					GLinkedLineIndexPossesive ll = (GLinkedLineIndexPossesive) ls;
					GLinkedLineIndex index1 = ll.getDefaultLineIndex();
					GLinkedLine linked = ll.getLine(index1);
					if (linked != null) {
						startTarget = linked;
						startLineIndex = index1;
						return;
					}
				}
			}// end if.
			// Plain assignment leaves startLineIndex as it was.
			startTarget = glt;
			startLinkPositionInfo = lpi;
		} else if (index == 1) {
			if (glt instanceof GLink) {
				GLinkedShape ls = ((GLink) glt).getGLinkedShape();
				// 以下のような場合は、必ずノードにリンクを張る。
				if (ls instanceof StateTransition
						|| ls instanceof LinkedCreaseLineModification
						|| ls instanceof GLinkedLineComplex3) {
					GLinkedLineIndex index0 = new GLinkedLineIndex();
					// ノードを選択の場合はpositionInfoがnullだが、これは中央結合になる事を示す。
					if (lpi != null) {
						index0.arm = lpi.getArm();
						index0.line = lpi.getPosition();
					}
					endLineIndex = index0;
					endTarget = glt;
					endLinkPositionInfo = lpi;
					return;
				}
				if (ls instanceof GLinkedLineIndexPossesive
						&& !(ls instanceof GLogicGate)) {
					// 論理ゲートなどの特殊な接合も含むため、GLogicGateだけは別格とする。
					GLinkedLineIndexPossesive ll = (GLinkedLineIndexPossesive) ls;
					GLinkedLineIndex index1 = ll.getDefaultLineIndex();
					GLinkedLine linked = ll.getLine(index1);
					if (linked != null) {
						endTarget = linked;
						endLineIndex = index1;
						return;
					}
				}
			}// end if.
			endTarget = glt;
			endLinkPositionInfo = lpi;
		} else {
			// Only 0 and 1 are valid ends.
			throw new Exception("index must 0 or 1"); //$NON-NLS-1$
			// indexは0でも1でもなければ例外をスローする。
		}

	}

	/**
	 * リンク作成のときに繋がる対象が指定される。
	 * 
	 * @param glt
	 *            ターゲット(ノード) が引数になる。
	 * @param index
	 *            0なら開始点、1なら終了点
	 * @param x
	 * @param y
	 */
	public void setTargetAt(GLinkTarget glt, int index, double x, double y,
			GLinkPositionInfo lpi) throws Exception {
		if (index == 0) {
			GLinkedLineIndex index0 = new GLinkedLineIndex();
			if (lpi != null) {
				index0.arm = lpi.getArm();
				index0.line = lpi.getPosition();
			}
			startLineIndex = index0;
			startTarget = glt;
			startLinkPositionInfo = lpi;
			// A negative position still goes into the index, but the position info is dropped.
			// getStartTargetPoint then falls back to the target's own targetPoint.
			if ((lpi != null) && (lpi.getPosition() < 0)) {
				startLinkPositionInfo = null;
			}
		} else if (index == 1) {
			GLinkedLineIndex index0 = new GLinkedLineIndex();
			if (lpi != null) {
				index0.arm = lpi.getArm();
				index0.line = lpi.getPosition();
			}
			endLineIndex = index0;
			endTarget = glt;
			endLinkPositionInfo = lpi;
			if ((lpi != null) && (lpi.getPosition() < 0)) {
				endLinkPositionInfo = null;
			}
		} else {
			throw new Exception("index must 0 or 1"); //$NON-NLS-1$
			// indexは0でも1でもなければ例外をスローする。
		}

	}

	/**
	 * 線のインデックスを指定して接続対象をセットする。
	 */
	public void setTargetAt(GLinkTarget aGLinkTarget, int targetid,
			GLinkedLineIndex aNewlinelineundex) throws Exception {
		if (targetid == 0) {
			// The arm and position come from the given index and replace whatever the constructor
			// set. The index object itself is stored, and it must not be null.
			GLinkPositionInfo pi = new GLinkPositionInfo(-1, 0.0);
			pi.setArm(aNewlinelineundex.arm);
			pi.setPosition(aNewlinelineundex.line);
			startLineIndex = aNewlinelineundex;
			startTarget = aGLinkTarget;
			startLinkPositionInfo = pi;
		} else if (targetid == 1) {
			GLinkPositionInfo pi = new GLinkPositionInfo(-1, 0.0);
			pi.setArm(aNewlinelineundex.arm);
			pi.setPosition(aNewlinelineundex.line);
			endLineIndex = aNewlinelineundex;
			endTarget = aGLinkTarget;
			endLinkPositionInfo = pi;
		} else {
			throw new Exception("index must 0 or 1"); //$NON-NLS-1$
			// indexは0でも1でもなければ例外をスローする。
		}
	}

	/**
	 * ターゲットとしての接続点を返す。
	 * 
	 */
	abstract public Point2D.Double targetPoint();

	/**
	 * 
	 * 線の接続対象の数を返す。線の場合は、常に2になる。
	 * 
	 */
	public int targetSize() {
		return 2;
	}

	/**
	 * 線の形を更新する。
	 */
	abstract public Rectangle2D.Double updateLine();

	/**
	 * ベースの線とその修飾を更新する。
	 * 
	 */
	final public Rectangle2D.Double updateShape() {
		return updateShape(true);
	}

	/* Line版は、引数のあるupdateLineも引数のないバージョンと同じ動作をするようにしている。
	 * 引数の意味はclassごとで違う場合がある。
	 */
	public Rectangle2D.Double updateLine(boolean movedOffsetOfCreasePoint) {
		return updateLine(); //引数を無視
	}

	/**
	 * ベースの線とその修飾を更新する。
	 * 
	 * @param movedOffsetOfCreasePoint
	 *            Creaseをもつ線の場合の動作指定（引数なしのupdateShapeではtrue）
	 * 
	 */
	final public Rectangle2D.Double updateShape(boolean movedOffsetOfCreasePoint) {

		// Modifications are updated after the line, using the current start, end and width. Each
		// one's area is merged into the redraw area.
		Rectangle2D.Double redrawArea = updateLine(movedOffsetOfCreasePoint);
		for (int i = 0; i < lineModifications.size(); i++) {
			GLinkedLineModificationShape lineModification = (GLinkedLineModificationShape) lineModifications
					.elementAt(i);
			Rectangle2D.Double updateArea = lineModification.updateModification(
					start, end, getLineWidth());
			redrawArea = GUtil.union(redrawArea, updateArea);
		}
		/*
		 * 開始点がTagの場合は、Tagの領域も再描画範囲に含める。
		 */
		if (this instanceof DirectSingleLine) {
			try {
				GLinkTarget gl = ((DirectSingleLine) this).getStartTarget();
				if (gl != null && gl instanceof GAtomImpl) {
					GAtomImpl ge = (GAtomImpl) gl;
					GFramedShape gfshp = ge.getGFramedShape();
					if (gfshp instanceof MonoSpeciesShape) {
						double frameWidth = ((MonoSpeciesShape) gfshp)
								.getFrameBounds().width;
						double frameHeight = ((MonoSpeciesShape) gfshp)
								.getFrameBounds().height;

						SpeciesSymbol sbm = ((MonoSpeciesShape) gfshp)
								.getSpeciesSymbol();
						if (sbm instanceof Tag) {
							redrawArea = GUtil.union(redrawArea, ge
									.getBounds());
							Tag tag = (Tag) sbm;
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return redrawArea;
	}

	/**
	 * 常に-1を返す。
	 */
	public int getArm() {
		return -1;
	}

	/**
	 * このクラスでは何もしない。
	 * @param Arm
	 */
	public void setArm(int Arm) {
		//なにもしない
	}

	//---LinkPointInformation interface methods
	public void showLinkAnchors(GLinkPositionInfo finalinfo_firstlink,
			boolean b) {
		System.out
				.println("GLinkedLine:showLinkAnchors:not supported now.:" + this); //$NON-NLS-1$
	}

	public void hideLinkAnchors() {
		System.out
				.println("GLinkedLine:hideLinkAnchors:not supported now.:" + this); //$NON-NLS-1$
	}

	public GLinkPositionInfo getPointedLinkPosition(double p_int_x,
			double p_int_y) {
		throw new java.lang.UnsupportedOperationException();
	}

	/**
	 * 終了点の接続位置情報を返す。
	 */
	public GLinkPositionInfo getEndLinkPositionInfo() {
		return this.endLinkPositionInfo;
	}

	/**
	 * 開始点の接続位置情報を返す。
	 */
	public GLinkPositionInfo getStartLinkPositionInfo() {
		return this.startLinkPositionInfo;
	}

	/**
	 * 接続位置の座標を返す。アンカー点が無ければ線の中点を返す。
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo linkpositioninfo) {
		// If the index has no anchor, the midpoint of start and end is used. For example, start
		// (0,0) and end (10,4) give (5,2). Both points and the argument must be non-null.
		Point2D.Double repot = getAnchorPointByIndex(linkpositioninfo.getPosition());
		if (repot != null) return repot;
		
		double x1 = (start.x + end.x) * 0.5;
		double y1 = (start.y + end.y) * 0.5;
		return new Point2D.Double(x1, y1);
	}

	protected Point2D.Double getStartTargetPoint() {
		// A position of zero or more asks the target for that anchor's coordinates. A null info or
		// a negative position uses the target's general connection point. startTarget must already
		// be set.
		if (this.startLinkPositionInfo != null) {
			if (this.startLinkPositionInfo.getPosition() >= 0) {
				return this.startTarget
						.getCoordinatesOfLinkPosition(this.startLinkPositionInfo);
			} else {
				return this.startTarget.targetPoint();
			}
		} else {
			return this.startTarget.targetPoint();
		}
	}

	protected Point2D.Double getEndTargetPoint() {
		if (this.endLinkPositionInfo != null) {
			if (this.endLinkPositionInfo.getPosition() >= 0) {
				return this.endTarget
						.getCoordinatesOfLinkPosition(this.endLinkPositionInfo);
			} else {
				return this.endTarget.targetPoint();
			}
		} else {
			return this.endTarget.targetPoint();
		}
	}

	/**
	 * 線接続時のポリシー
	 */
	static public int getDefaultConnectPolicy() {
		return defaultConnectPolicy;
	}

	/**
	 * 線接続時のポリシー設定
	 */
	static public void setDefaultConnectPolicy(int newdefaultConnectPolicy) {
		// The value is static and is not checked against the two policy constants.
		GLinkedLine.defaultConnectPolicy = newdefaultConnectPolicy;
	}

	abstract public Color getColor();

	abstract public double getLineWidth();

	abstract public void setColor(Color color);

	abstract public void setLineWidth(double width);

	abstract public Point2D.Double getAnchorPointByIndex(int index);

	protected java.util.Vector lineModifications = new java.util.Vector();

	protected Stroke stroke = null;

	/** オブジェクト追加時のフラグ */
	private int addingObjectFlg = 0;

	/**
	 * オブジェクト追加時のフラグをセットする。
	 */
	public void setAddingObjectFlag(int flg) {
		addingObjectFlg = flg;
	}

	public int getAddingObjectFlag() {
		return addingObjectFlg;
	}

	/**
	 * 線の種類を取得します。
	 * @return
	 * 0 曲線付き線分
	 * 1 直線型線分
	 */
	public int getLineType() {
		// This returns 0 only for a curve-and-line whose inner part is a curve line. Every other
		// line is 1.
		if (this instanceof GLinkedCurveAndLine) {
			int type = 0;
			GLinkedCurveAndLine l = (GLinkedCurveAndLine) this;
			if (l.curveLine instanceof GLinkedCurveLine) {
				type = 0;
			} else {
				type = 1;
			}
			return type;
		}

		return 1;
	}
	/**
	 * 線の種類を設定します。このクラスでは何もしない。
	 * @param i
	 * 0 曲線付き線分
	 * 1 直線型線分
	 */
	public void setLineType(int i) {
		
	}
	/**
	 * 本クラスがSBGNViewer内で使われているかどうか
	 */
	private boolean isInSBGNViewer = false; 
	/**
	 * 本クラスがSBGNViewer内で使われているなら
	 * true,そうでないならfalse
	 * @param flag 本クラスがSBGNViewer内で使用される場合はtrue
	 */
	public void setIsInSBGNViewer(boolean flag) {
		this.isInSBGNViewer = flag;
	}
	/**
	 * 本クラスがSBGNViewer内で使われているかどうか
	 * @return 本クラスがSBGNViewer内で使われているなら
	 * true,そうでないならfalse
	 */
	public boolean isInSBGNViewer() {
		return this.isInSBGNViewer;
	}
}
