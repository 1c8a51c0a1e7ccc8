/*
 * Draws a small square centred on the midpoint of a line segment and turned to follow it, filled
 * white, outlined, and marked either with centred text or, for a Truncation owner outside the SBGN
 * view, with a zigzag mark. updateModification drives the work: createAnchor sets the centre and
 * both anchor arrays, the same transform places the origin-centred rect and the larger hit-test
 * rect, padded bounds are computed, and buildImgMarkShape rebuilds the zigzag. drawModification
 * and inShape use the shapes from the last updateModification, and drawing is skipped while
 * polygonBounds is null. The owner object and the SBGN flag change which anchors are published and
 * what is drawn.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.caldatra.graphics.draw.GUtil;

/**
 * 線上の矩形(文字列またはTruncationのimg mark付き)の描画
 */
public class GModificationRectangle implements GLinkedLineModificationShape {
	
    /**
     * {@value #Percent_FromLineEndPointToCenterPoint}
	 */
	public final static double Percent_FromLineEndPointToCenterPoint = 0.75d;

	/**
	 * 矩形の一辺の長さ/2.0
	 */
	double rd = 5.01d;
	
	/**
	 * 描画領域を保持
	 */
	Rectangle2D.Double polygonBounds = null;
	
	/**
	 * 描画形状を保持
	 */
	Shape drawshape = null;

	/**
	 * 矩形内に表示する文字列
	 */
	String markTxt = "";
		
	
	/** 中心x */
	double cx;
	/** 中心y */
	double cy;

    /**
	 * 始点、終点+90度-90度(=劣化表現のGPS1,GPS2、中心+90度-90度を順に保持)
	 */
	Point2D.Double anchor[] = new Point2D.Double[8];
	
	/**
	 * 始点、終点を中心長さの0.75離した分を登録座標直線始点、登録座標直線終点にし+90度-90度(そして登録座標直線始点＝劣化表現でのGPS1,GPS2、登録座標直線終点＝劣化表現での中心+90度-90度、)
	 */
	Point2D.Double Lineanchor[] = new Point2D.Double[8];
	
	/**
	 *　矩形の領域(中心を原点とする)
	 */
	Rectangle2D.Double rect = null;

	/**
	 * targetが矩形の領域にinかどうかの判定用領域。
	 */
	Rectangle2D.Double inShapeRect = null;
	/**
	 * Hit-test area in canvas coordinates, made from inShapeRect by updateModification; it stays
	 * null until that call, so inShape(x, y) needs it first.
	 */
	Shape inShape = null;

	/**
	 * Open path of the truncation mark in canvas coordinates; buildImgMarkShape replaces it with
	 * an empty path on every call and only fills it for a Truncation owner with a usable sub-line.
	 */
	private GeneralPath gpImgMark = new GeneralPath();
	
	/**
	 * Truncationのimg markの各頂点(中心を原点とする)
	 */
	private static final Point2D.Double p1ofTruncationMark = new Point2D.Double(2, -5);

	private static final Point2D.Double p2ofTruncationMark = new Point2D.Double(2, 2);

	private static final Point2D.Double p3ofTruncationMark = new Point2D.Double(-2, -2);

	/**
	 * The four points run from (2,-5) to (-2,5) and are joined in this order as an open zigzag;
	 * they stay within the half-side rd of about 5, so the mark fits inside the square.
	 */
	private static final Point2D.Double p4ofTruncationMark = new Point2D.Double(-2, 5);

	/**
	 * この矩形を持つシンボルを保持
	 */
	private Object ownerOfThisProcessNode = new Object(); 
		
	/**
	 * 設定メソッド
	 * @param own この矩形を持つシンボル
	 */
	public void setOwnerOfThisProcessNode(Object own){
		// The owner is only read through instanceof checks against Truncation, DimerFormation and
		// Dissociation, so null or any other object simply takes the plain text-box path.
		this.ownerOfThisProcessNode = own;
	}

	/**
	 *　SBGN記法かどうか
	 */
	private boolean isInSBGNViewer = false; 
	
	/**
	 * GPS1,GPS2、中心+90度-90度を作成する。<br>
	 * GPS1,GPS2を利用したtransformとその回転を加えた算出座標より
	 * @param start スタートポイント
	 * @param end エンドポイント
	 * @param at 算出用アフィン変換
	 */
	private void createAnchor(Point2D.Double start, Point2D.Double end, AffineTransform at){
		// The centre is the midpoint of the segment, for example start (0,0) and end (20,0) give
		// cx=10, cy=0; setTextFont centres its text on it.
		cx = (end.x+start.x)/2;
		cy = (end.y+start.y)/2;
		// The transform maps the square's local frame, whose origin is the centre, onto the line;
		// the rotation is added by GUtil.addRotateAT from start and end, so every point passed
		// through at afterwards is in canvas coordinates.
		at.translate(cx, cy);
		GUtil.addRotateAT(at, start, end);
		
		Point2D.Double p1 = new Point2D.Double(start.x, start.y);
		Point2D.Double p2 = new Point2D.Double(end.x, end.y);
		// Local points rd either side of the centre across the line; once transformed they become
		// anchor[2] and anchor[3].
		Point2D.Double p3 = new Point2D.Double(0, -rd);
		Point2D.Double p4 = new Point2D.Double(0, rd);

		Point2D.Double px = new Point2D.Double();
		Point2D.Double py = new Point2D.Double();
		// Point 75% of the way from start to the centre; with start (0,0) and centre (10,0) this
		// is 0+10*0.75 = 7.5.
		double addreactantpointX = start.x+(cx-start.x)*Percent_FromLineEndPointToCenterPoint;
		double addreactantpointY = start.y+(cy-start.y)*Percent_FromLineEndPointToCenterPoint;
		
		// Mirror point from the end side; with end (20,0) and centre (10,0) this is 20-10*0.75 =
		// 12.5.
		double addproductpointX = end.x-(end.x-cx)*Percent_FromLineEndPointToCenterPoint;
		double addproductpointY = end.y-(end.y-cy)*Percent_FromLineEndPointToCenterPoint;

		Point2D.Double pa = new Point2D.Double(addreactantpointX, addreactantpointY);
		Point2D.Double pb = new Point2D.Double(addproductpointX, addproductpointY);

		// anchor keeps the raw endpoints while Lineanchor keeps the pulled-in points; slots 2 to 7
		// of both arrays hold the very same Point objects.
		anchor[0] = p1;
		anchor[1] = p2;

		at.transform(p3, px);		
		anchor[2] = px;

		at.transform(p4, py);		
		anchor[3] = py;

		Lineanchor[0] = pa;
		Lineanchor[1] = pb;
		
		Lineanchor[2] = px;
		Lineanchor[3] = py;

		// Corners of the square in local coordinates, in the order (-rd,-rd), (rd,-rd), (-rd,rd),
		// (rd,rd), stored as slots 4 to 7.
		Point2D.Double p5 = new Point2D.Double(-rd, -rd);
		Point2D.Double p6 = new Point2D.Double(rd, -rd);
		Point2D.Double p7 = new Point2D.Double(-rd, rd);
		Point2D.Double p8 = new Point2D.Double(rd, rd);
		Point2D.Double p55 = new Point2D.Double();
		Point2D.Double p66 = new Point2D.Double();
		Point2D.Double p77 = new Point2D.Double();
		Point2D.Double p88 = new Point2D.Double();
		at.transform(p5, p55);		
		anchor[4] = p55;
		
		at.transform(p6, p66);
		anchor[5] = p66;
		
		at.transform(p7, p77);
		anchor[6] = p77;
		
		at.transform(p8, p88);
		anchor[7] = p88;
		
		Lineanchor[4] = p55;
		Lineanchor[5] = p66;
		Lineanchor[6] = p77;
		Lineanchor[7] = p88;

		// In the SBGN view for owners other than Truncation, Lineanchor is overwritten: its ends
		// become the raw endpoints and the other six slots all share one midpoint object, so links
		// attach at the centre rather than at the sides or corners; anchor is left as built above.
		if (isInSBGNViewer && !(ownerOfThisProcessNode instanceof Truncation)){
			Lineanchor[0] = p1;
			Lineanchor[1] = p2;

			Point2D.Double pCentre = new Point2D.Double((p1.x+p2.x)/2d, (p1.y+p2.y)/2d);
			Lineanchor[2] = pCentre;
			Lineanchor[3] = pCentre;
			Lineanchor[4] = pCentre;
			Lineanchor[5] = pCentre;
			Lineanchor[6] = pCentre;
			Lineanchor[7] = pCentre;
		}
	
	}

	/**
	 * 登録座標直線を保持する
	 * @param bPointIsNotEndOfLine 未使用
	 * @return 登録座標直線（createAnchor参照）
	 */
	public Point2D.Double[] getAnchors(boolean bPointIsNotEndOfLine){
		// Returns the live array; createAnchor puts new point objects into it on each update.
		return Lineanchor;
	}

	/**
	 * 登録座標線の端点を保持する
	 * @return 登録座標線の端点
	 */
	public Point2D.Double [] getAnchorsInLineEnd(){
		return anchor;
	}

	
	private boolean isVisible = true;

	/**
	 * 中心を原点とする矩形と判定用の矩形を作る
	 */
	public GModificationRectangle(){

		// Square of side 2*rd = 10.02 centred on the origin; the hit-test square below grows it by
		// 8 on each side to 26.02, starting at -13.01.
		rect = new Rectangle2D.Double();
		rect.setFrame(
				-rd, -rd,
				2*rd, 2*rd);
		inShapeRect = new Rectangle2D.Double();
		inShapeRect.setFrame(
				-rd - 8, -rd -8,
				2*rd +16, 2*rd + 16);
	}

	/**
	 * 矩形の作成
	 * @param start 始点
	 * @param end 終点
	 * @param lineWidth 線の幅
	 * @return 変更した部分
	 */
	public Rectangle2D.Double updateModification(
		Point2D.Double start,
		Point2D.Double end,
		double lineWidth){

		// The old bounds are kept so the returned area can cover both the old and the new
		// position.
		Rectangle2D.Double prev = polygonBounds;
		
		// Null endpoints leave every field unchanged and report no area to repaint.
		if(start == null || end == null){
			return null;
		}

		AffineTransform at = new AffineTransform();

		createAnchor(start, end, at);
		
		drawshape = at.createTransformedShape(rect);
		inShape = at.createTransformedShape(inShapeRect);
		
		Rectangle2D rect =  drawshape.getBounds2D();

		// Padding for the stroke width; lineWidth 1 gives ceil(3.162*0.5) = ceil(1.581) = 2, and
		// lineWidth 2 gives ceil(3.162) = 4.
		double extend = Math.ceil(Math.sqrt(10)*0.5*lineWidth);
		polygonBounds = new Rectangle2D.Double(
				rect.getX() - extend,
				rect.getY() - extend,
				rect.getWidth() + 2*extend,
				rect.getHeight() + 2*extend);

		// The returned bounds are ignored here. For a Truncation owner this calls createAnchor
		// again on the owner's sub-line, so cx, cy and both anchor arrays end up describing that
		// sub-line rather than start and end.
		buildImgMarkShape(start, end, lineWidth);

		// The first call returns the new bounds, an unchanged position returns null, and a move
		// returns the union so both the old and the new area are repainted.
		if(prev == null){
			return polygonBounds;
		}
		if(prev.equals(polygonBounds)){
			return null;
		}
		return GUtil.union(prev, polygonBounds);
	}
	
	/**
	 * img mark 作成
	 * @param start 始点
	 * @param end 終点
	 * @param lineWidth 線の幅
	 * @return img markの領域
	 */
	public Rectangle2D.Double buildImgMarkShape(Point2D.Double start, Point2D.Double end, double lineWidth){
		Rectangle2D.Double rtn = new Rectangle2D.Double(0,0,0,0);
		
		if(start == null || end == null){
			return rtn;
		}
		
		// The path is replaced before the owner checks, so an owner that stops qualifying leaves
		// no stale mark.
		this.gpImgMark = new GeneralPath();

		if(ownerOfThisProcessNode == null || !(ownerOfThisProcessNode instanceof Truncation)){
			return rtn;
		}
		
		GLinkedStraightLine subline = ((Truncation)ownerOfThisProcessNode).getTheSubGLinkedStraightLineHavingProcessNode();
		
		if (subline == null){
			return rtn;
		}

		Point2D.Double sublineStart = subline.getStartPoint();
		Point2D.Double sublineEnd = subline.getEndPoint();
		
		if(sublineStart == null || sublineEnd == null){
			return rtn;
		}

		AffineTransform at = new AffineTransform();

		// The sub-line is passed end first, so the transform's direction runs from its end point
		// to its start point.
		createAnchor(sublineEnd, sublineStart, at);
		
		Point2D sp1=new Point2D.Double(); Point2D sp2=new Point2D.Double(); Point2D sp3=new Point2D.Double(); Point2D sp4=new Point2D.Double();
		
		at.transform(p1ofTruncationMark, sp1);
		at.transform(p2ofTruncationMark, sp2);
		at.transform(p3ofTruncationMark, sp3);
		at.transform(p4ofTruncationMark, sp4);

		gpImgMark.reset();
		// No closePath is added, so drawing gives three joined segments; coordinates are narrowed
		// to float for GeneralPath.
		gpImgMark.moveTo((float)(sp1.getX()), (float)(sp1.getY()));
		gpImgMark.lineTo((float)(sp2.getX()), (float)(sp2.getY()));
		gpImgMark.lineTo((float)(sp3.getX()), (float)(sp3.getY()));
		gpImgMark.lineTo((float)(sp4.getX()), (float)(sp4.getY()));
		
		// getBounds gives integer bounds that enclose the float path.
		Rectangle rect =  gpImgMark.getBounds();

		return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * @return 描画領域
	 */
	public Rectangle2D.Double getModificationBounds(){
		return polygonBounds;
	}
	
	/**
	 * 矩形の描画
	 */
	public void drawModification(Graphics2D g2){
		
		if (polygonBounds == null){
			return;
		}
		// In the SBGN view the box is not drawn at all for DimerFormation or Dissociation owners.
		if (
			(ownerOfThisProcessNode instanceof DimerFormation ||
					ownerOfThisProcessNode instanceof Dissociation)
			&& isInSBGNViewer
			){
			return;
		}
		
		
		
		BasicStroke org_stroke = new BasicStroke();
		
		// The cast requires the context to hold a BasicStroke; any other Stroke type raises
		// ClassCastException.
		org_stroke = (BasicStroke) g2.getStroke();
		
		// 端点をCAP_BUTTにしたストローク
		BasicStroke tmp_stroke = new BasicStroke(org_stroke.getLineWidth(),
										0,
										org_stroke.getLineJoin(),
										org_stroke.getMiterLimit(),
										org_stroke.getDashArray(),
										org_stroke.getDashPhase());
		
		// The white fill comes first so the line under the box is hidden, then the outline is
		// drawn in the caller's colour with the butt-cap stroke.
		Color oldcolor = g2.getColor();
		g2.setColor(Color.white);
		g2.fill(drawshape);
		
		g2.setColor(oldcolor);
		g2.setStroke(tmp_stroke);
		g2.draw(drawshape);

		// SBGN表記でないTruncationの場合は文字列ではなく、img Markを表示
		if ( ownerOfThisProcessNode instanceof Truncation && !isInSBGNViewer){
			// The mark always uses width 1, whatever the line width is.
			BasicStroke imgMark_stroke = new BasicStroke(
					1,
					BasicStroke.CAP_BUTT,
					org_stroke.getLineJoin(),
					org_stroke.getMiterLimit(),
					org_stroke.getDashArray(),
					org_stroke.getDashPhase());
			
			g2.setStroke(imgMark_stroke);
			
			g2.draw(gpImgMark);
			
			g2.setStroke(tmp_stroke);
		} else {
			// Draws markTxt centred in the box; the caller's font is restored inside.
			setTextFont(g2);
		}

		// 元のgraphicsの状態を復帰
		g2.setStroke(org_stroke);

	}
	
	/**
	 * 表示フラグを設定
	 * @param isVisible 表示フラグ
	 */
	public void setVisible(boolean isVisible){
		// The flag is stored and carried into copies by createCopy.
		this.isVisible = isVisible;
	}
	
	/**
	 * コピーを保持する
	 * @return コピー
	 */
	public GLinkedLineModificationShape createCopy(){
		// The copy takes visibility, text and a clone of drawshape only; its other fields keep
		// constructor defaults, so polygonBounds is null and it draws nothing until
		// updateModification runs.
		GModificationRectangle shape = new GModificationRectangle();
		shape.setVisible(isVisible);
		shape.setMarkString(getMarkString());
		if (drawshape != null){
			try {
				// clone is called through reflection because Shape does not declare it; any
				// failure leaves the copy's drawshape null.
				shape.drawshape = (Shape) drawshape.getClass().getMethod("clone", null).invoke(drawshape, null);
			} catch (Exception e) {}
		}
		return shape;
	}

	/**
	 * @return 表示フラグ
	 */
	public boolean isVisible(){
		return isVisible;
	}

	public Double modifyLine(Double modifiedLine) {
		return modifiedLine;
	}
	
	private void setTextFont(Graphics2D g2){
		// フォントを退避
		Font ft = g2.getFont();
	
		// Fixed 10-point bold text, whatever the zoom or line width.
		int fontSize = (int) (10);

		// フォント指定
		Font setFont = new Font("Times New Roman",
									Font.BOLD,
									fontSize);
		g2.setFont(setFont);
	
		FontMetrics fm = g2.getFontMetrics();
		
		double stringWidth = fm.stringWidth(markTxt);
		// Centres the text horizontally; a width of 12 puts x at cx-6.
		double x = cx - stringWidth/2;
		// Baseline sits below the centre by 3/8 of the max ascent in integer arithmetic; an ascent
		// of 8 gives 3 and 9 gives 27/8 = 3.
		double y = cy + (fm.getMaxAscent()*3/8);
	
		g2.drawString(markTxt, (float)x, (float)y);
		
		// フォントを戻す
		g2.setFont(ft);

	}
	
	/**
	 * 座標が判定用領域に含まれるかどうか
	 */
	public boolean inShape(double x, double y){
		// Needs a prior updateModification so that inShape is set.
		return inShape.contains(x, y);
	}

	@Override
	public Line2D.Double modifyLine(Line2D.Double modifiedLine) {
		return modifiedLine;
	}

	public void setMarkString(String value) {
		// The text is shown only when the zigzag is not drawn, that is for non-Truncation owners
		// or in the SBGN view.
		this.markTxt = value;
	}

	public String getMarkString() {
		return markTxt; 
	}

	public void setIsInSBGNViewer(boolean flag) {
		// Drawing reads the flag on the next paint; anchors reflect it only after the next
		// updateModification.
		this.isInSBGNViewer = flag;
	}

	public boolean isInSBGNViewer() {
		return isInSBGNViewer;
	}

	
}
