/*
 * Draws a complex species as a group of member shapes taken from the aliases in its property, and
 * keeps the group's frame bounds and each member's offset inside that frame. add appends an alias
 * with a zero offset, then updatePositions rebuilds the frame as the union of the member bounds
 * and measures every offset from it. updateShape later scales those offsets and member sizes to a
 * new frame and collects repaint bounds. Offsets are matched to aliases by index. Drawing, hit
 * testing and link-anchor lookup all go through the member shapes. The static selectedMonoSpecies
 * is shared by every instance; it holds the member last hit under a mouse press so that
 * reOrderShapes can move it to the front or back while GPaintOrder's mode is 1.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GPaintOrder;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.symbol.species.IonChannel;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;

public class ComplexSpeciesShape implements GFramedShape,SpeciesShape {	
	/**
	 * Holds the alias list that every member loop reads; inShape, updateShape and drawShape return
	 * early while it is null.
	 */
	ComplexSpeciesProperty property = null;
	private boolean isActive = false;
	
	/**
	 * 0 hides link anchors, 1 shows all of them, 2 shows only active ones; showLinkAnchors and
	 * hideLinkAnchors set it.
	 */
	protected int showLinkAnchorMode=0;
	/**
	 * The clone stored by showLinkAnchors; drawLinkAnchors reads its child info to pick the member
	 * whose anchors are drawn.
	 */
	protected GLinkPositionInfo linkPositionInfo=null;

	private Color color = new Color(0,0,0);
	
	// JavaBeans用のコンストラクタです
	public ComplexSpeciesShape(){
		// Installs an empty property; frameBounds stays null until add or updateShape sets it.
		ComplexSpeciesProperty property = new ComplexSpeciesProperty();
		setProperty(property);
	}
	
	//相対位置の保存用
	private Vector innerPositions = new Vector();
	
	private Rectangle2D.Double frameBounds = null;
	private Rectangle2D.Double repaintBounds = null;

	/**
	 * Static, so one selection is shared across all complex shapes.
	 */
	private static MonoSpeciesShape selectedMonoSpecies = null;
	
	/**
	 * Returns the live frameBounds field, not a copy. Example: members at (10,20) and (40,5) give
	 * a frame origin of (10,5) and offsets (0,15) and (30,0).
	 */
	public Rectangle2D.Double add(SpeciesAlias alias){
		property.addSpeciesAlias(alias);
		innerPositions.add(new Point2D.Double());		 
		return updatePositions();
	}
	
	/**
	 * Starts from null and unions each member's frame bounds; with no members the frame stays null
	 * and no offsets are touched.
	 */
	synchronized private Rectangle2D.Double updatePositions(){
		//frameBoundsを計算し直す
		frameBounds = null; 
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		for (int i=0; i<monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			frameBounds = GUtil.union(frameBounds, mono.getFrameBounds());
		}
		if(frameBounds!=null){
			//innerPositionsの更新
			for (int i=0; i<monoSpeciesShapes.size(); i++) {
				MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
				Point2D.Double innerPosition = (Point2D.Double)innerPositions.elementAt(i);
				Rectangle2D.Double bounds = mono.getFrameBounds();
				innerPosition.x = bounds.x-frameBounds.x;
				innerPosition.y = bounds.y-frameBounds.y;
			}
		}
		return frameBounds;
	}
	
	/**
	 * Builds a fresh Vector on each call, in alias order, so paint order follows alias order;
	 * callers cast its entries to MonoSpeciesShape.
	 */
	private Vector getMonoSpeciesShapes(){
		Vector speciesAliases = property.getSpeciesAliases();
		Vector monoSpeciesShapes = new Vector();
		for(int i = 0;i < speciesAliases.size();i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			GFramedShape shape = alias.getGFramedShape();
			monoSpeciesShapes.add(shape);
		}
		return monoSpeciesShapes;
	}
	////////////////////////////////////////////////////////
	//メソッド名: reOrderShapes
	//重複する化学種のZオーダーの入れ替えを行う
	//引数1：shape(重複する化学種にホッインタしたシェイプ)
	//引数2：flg（前面に持っていくか、背面に持っていくか）
	/////////////////////////////////////////////////////////
	private void reOrderShapes(GFramedShape shape, int flg){ 
		// flg 2 moves the matching alias to index 0 so it is painted first, behind the others; flg
		// 1 moves it to the end so it is painted last, on top. Only the first match is moved,
		// nothing changes if it is already in place, and order mode is reset to 0 after a move so
		// later paints do not reorder again.
		Vector speciesAliases = property.getSpeciesAliases();
		for(int i = 0;i < speciesAliases.size();i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			GFramedShape wshape = alias.getGFramedShape();
			// 2: 背面へ
			if(flg==2){
				if(shape == wshape){
					if(i==0){
						return;
					}else{
						// Example: [A,B,C] with B at i=1 becomes [B,A,B,C] after the insert, and
						// removing index i+1=2 leaves [B,A,C].
						speciesAliases.insertElementAt(speciesAliases.elementAt(i),0);
						speciesAliases.remove(i+1);
						GPaintOrder.setOrderMode(0);
						return;
					}
				}
			}else{
				// 1: 前面へ
				if(flg==1){
					if(shape == wshape){
						if(i==speciesAliases.size()-1){
							return;
						}else{
							// Example: [A,B,C] with B at i=1 becomes [A,B,C,B] after the append,
							// and removing index 1 leaves [A,C,B].
							speciesAliases.add(speciesAliases.elementAt(i));
							speciesAliases.remove(i);
							GPaintOrder.setOrderMode(0);
							return;
						}
					}
				}
			}
		}
	}
	/////////////////////////////////////////////////
	//メソッド名：setProperty
	//ComplexSpeciesPropertyをセットする
	//引数：化学種のプロパティ
	//戻り値：シェイプの外枠
	//////////////////////////////////////////////////
	//メソッド名：getProperty
	//ComplexSpeciesPropertyを返す
	//戻り値：ComplexSpeciesProperty
	/////////////////////////////////////////////////////
	public SpeciesProperty getProperty() {
		return property;
	}
	
	//@see SpeciesShape#setProperty(SpeciesProperty)
	public Rectangle2D.Double setProperty(SpeciesProperty property) {
		// Only a ComplexSpeciesProperty is accepted, and the current frameBounds, which may be
		// null, is returned without being recomputed; any other type leaves the property unchanged
		// and returns null.
		if (property instanceof ComplexSpeciesProperty) {
			this.property = (ComplexSpeciesProperty)property;
			return frameBounds;
		} else {
			return null;
		}
	}
	
	//@see SpeciesShape#setActive(boolean)
	public void setActive(boolean isActive) {
		this.isActive=isActive;
	}
	//@see SpeciesShape#isActive()
	public boolean isActive(){
		return isActive;
	}
	//@see SpeciesShape#duplicate()
	public SpeciesShape duplicate() {
		// Each alias is duplicated and passed through add in order, so the copy rebuilds its own
		// offsets and frame; the auto-tag angle is copied as well.
		ComplexSpeciesShape w = new ComplexSpeciesShape();
		ComplexSpeciesProperty p = new ComplexSpeciesProperty();
		w.setProperty(p);
		Vector speciesAliases = property.getSpeciesAliases();
		for(int i = 0;i < speciesAliases.size();i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			SpeciesAlias aliasX = alias.duplicate();
			w.add(aliasX);
		}
		w.getSameIDAutoTag().setAngle(autotag.getAngle());
		return w;
	}
	/////////////////////////////////////////////////
	//メソッド名：getRepaintBounds
	//リペイント領域を返す
	//戻り値：リペイント領域の矩形
	/////////////////////////////////////////////////
//@see SpeciesShape#getRepaintBounds()
	public Rectangle2D.Double getRepaintBounds() {
		// Set only by updateShape, so it is null before the first call.
		return repaintBounds;
	}	
	
	//@see GFramedShape#getFrameBounds()
	public Rectangle2D.Double getFrameBounds() {
		return frameBounds;
	}

	//@see SpeciesShape#resetShape()
	public void resetShape() {
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			mono.resetShape();
		}
	}	
	
	/**
	 * Two passes: the first sums pointsSize() to size the array, the second copies each symbol's
	 * edge points in alias order. Example: members with 4 and 8 points give 12 entries, the first
	 * member's first.
	 */
	public Point2D.Double[] getEdgePoints() {
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		int pointsSize = 0;
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			SpeciesSymbol symbol = mono.getSpeciesSymbol();
			pointsSize += symbol.pointsSize();
		}
		
		Point2D.Double[] points = new Point2D.Double[pointsSize];
		int k = 0;
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			SpeciesSymbol symbol = mono.getSpeciesSymbol();
			Point2D.Double[] edgePoints = symbol.getEdgePoints();
			for(int s = 0; s < edgePoints.length; s++) {
				points[k] = edgePoints[s];
				k++;
			}
		}
		return points;
	}
	/////////////////////////////////////////////////
	//メソッド名：inShape
	//指定された座標が自身の内側化どうかを調べる
	//引数１：X座標
	//引数２：Y座標
	//戻り値：自信の内側かどうかを判定する
	/////////////////////////////////////////////////
//@see SpeciesShape#inShape(double,double)
	public boolean inShape(double x,double y) {
		// A point hits the complex when it hits any member.
		if (property == null){
			return false;
		}
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			boolean inMono = false;
			if(mono.inShape(x,y)) {
				inMono = true;
				//GPaintOrderの指定があった場合は、重複する化学種をアクティブにする
				if(GPaintOrder.isMousePressed()&& ( GPaintOrder.checkOrderMode()==1)){
					selectedMonoSpecies = mono;
				}
			}
			else {
				// While the complex is active, a member that misses is tested again with its
				// active flag forced on, and its original flag is then restored.
				if (isActive){
					boolean originalActive=mono.isActive();
					mono.setActive(true);
					if(mono.inShape(x,y)){
						inMono = true;
						//GPaintOrderの指定があった場合は、重複する化学種をアクティブにする
						if(GPaintOrder.isMousePressed() && (GPaintOrder.checkOrderMode()==1)){
							selectedMonoSpecies = mono;
						}
					}
					mono.setActive(originalActive);
				}
			}
			// Stops at the first hit, so selectedMonoSpecies becomes the first hit member in alias
			// order.
			if(inMono){
				return true;
			}
		}
		return false;
	}
	
	//@see SpeciesShape#updateShape(double,double,double,double)
	public Rectangle2D.Double updateShape(double x,double y,double w,double h) {
		// A zero width or height returns null before anything changes, which keeps the scale
		// divisions below from dividing by zero.
		if (property == null || w == 0 || h == 0){
			return null;
		}
		Vector monoSpeciesShapes = getMonoSpeciesShapes();

		// On the first call the frame is the requested rectangle, so both scales come out as 1.
		if (frameBounds == null){
			//初期化
			frameBounds = new Rectangle2D.Double(x,y,w,h);
			//まだ、アウターシェイプが決まっていない場合には、monoSpecies
			//Shapeの大きさはframeBoundsとして利用されている。
		}
		double pre_x = frameBounds.x;
		double pre_y = frameBounds.y;
		double pre_w = frameBounds.width;
		double pre_h = frameBounds.height;
		frameBounds.x = x;
		frameBounds.y = y;
		frameBounds.width = w;
		frameBounds.height = h;
		
		// Example: a 100x50 frame resized to 200x50 gives scale_x 2 and scale_y 1; an offset of
		// (30,10) becomes (60,10) and a 40-wide member becomes 80 wide, placed at x+60. Scaled
		// offsets are stored back, so each call builds on the last size.
		double scale_x = w / pre_w;
		double scale_y = h / pre_h;

		repaintBounds = null;
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			Rectangle2D.Double monoFrameBounds = mono.getFrameBounds();
			Point2D.Double innerPosition = (Point2D.Double)innerPositions.elementAt(i);
			innerPosition.x *= scale_x;
			innerPosition.y *= scale_y;
			double ax = x+innerPosition.x;
			double ay = y+innerPosition.y;
			double aw = monoFrameBounds.width*scale_x;
			double ah = monoFrameBounds.height*scale_y;
			Rectangle2D.Double monoRepaintBounds = mono.updateShape(ax,ay,aw,ah);
			repaintBounds = GUtil.union(repaintBounds,monoRepaintBounds);
			// While active, each member's active-state bounds are added so the repaint area covers
			// the highlight.
			if(isActive){
				Rectangle2D.Double monoActiveBounds = mono.getActiveShapeBounds();
				repaintBounds = GUtil.union(repaintBounds,monoActiveBounds);
			}
		}
		// Returns a clone so callers cannot change the stored repaintBounds.
		return (Rectangle2D.Double)repaintBounds.clone();
	}
	//////////////////////////////////////////////////////////
	//メソッド名：setupLinkAnchorCoord
	//リンクアンカーの座標を求める
	//戻り値：リンクアンカーの座標を収めた配列
	/////////////////////////////////////////////////////////
	protected Point2D.Double[] setupLinkAnchorCoord() {
		// Anchors are computed from the complex's own frame, not from any member.
		return SpeciesSymbolImpl.setupLinkAnchorCoordStatic(frameBounds);
	}
	
	/**
	 * With no child info, only the complex's anchors are drawn. Otherwise the anchors of the first
	 * member whose inner id equals the child's name are drawn too; the complex's anchors go before
	 * them when the child is active and after them when it is not.
	 */
	private void drawLinkAnchors(Graphics2D g2, boolean drawOnlyActive){
		Point2D.Double[] array=setupLinkAnchorCoord();
		GLinkPositionInfo childInfo=(linkPositionInfo != null)?linkPositionInfo.getChildInfo():null;
		if(childInfo==null){
			//ComplexSpeciesのdrawLinkAnchors
			SpeciesSymbolImpl.drawLinkAnchorsStatic(g2,linkPositionInfo,array,drawOnlyActive);
			return;
		}
		//子のLinkAnchorを書く
		if(childInfo.hasActive()){
			//ComplexSpeciesのdrawLinkAnchors
			SpeciesSymbolImpl.drawLinkAnchorsStatic(g2,linkPositionInfo,array,drawOnlyActive);
		}
		
		String name=childInfo.getName();
		//id名と一致するMonoShapeを探す
		ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)getProperty();
		Vector aliases = complexProperty.getSpeciesAliases();
		for (int i=0; i<aliases.size(); i++) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias)aliases.elementAt(i);
			if(!alias.getInnerId().equals(name)){
				continue;
			}
			GFramedShape monoShape=alias.getGFramedShape();
			if(monoShape instanceof MonoSpeciesShape){
				((MonoSpeciesShape)monoShape).drawLinkAnchors(g2,childInfo,drawOnlyActive);
			}
			break;
		}
		if(!childInfo.hasActive()){
			//ComplexSpeciesのdrawLinkAnchors
			SpeciesSymbolImpl.drawLinkAnchorsStatic(g2,linkPositionInfo,array,drawOnlyActive);
		}

	}
//@see SpeciesShape#drawShape(Graphics2D,int)
	public void drawShape(Graphics2D g2,int colorflg) {
		// When active, the outline is drawn with the active stroke and antialiasing, then filled
		// white, and stroke, hints and color are restored before the members are drawn on top.
		if (property == null) {
			return;
		}
		if (isActive == true) {
			Color originalColor=g2.getColor();
			Stroke originalStroke=g2.getStroke();
			RenderingHints originalHints=g2.getRenderingHints();

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						
			// 輪郭線
			g2.setStroke(SpeciesShape.STROKE_ACTIVE);
			drawActiveEdge(g2);
			g2.setStroke(originalStroke);
			g2.setRenderingHints(originalHints);
			
			// 外枠
			g2.setColor(Color.white);
			fillActiveEdge(g2);
			
			g2.setColor(originalColor);
		}
		drawInner(g2,colorflg);
		//Link Anchor
		if(showLinkAnchorMode!=0){
			// Mode 2 draws only active anchors.
			boolean drawOnlyActive=showLinkAnchorMode == 2? true : false;
			drawLinkAnchors(g2,drawOnlyActive);
		}
	}

	
	protected void drawActiveEdge(Graphics2D g2) {
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			mono.drawActiveEdge(g2);
		}
	}

	protected void fillActiveEdge(Graphics2D g2) {
		//GPaintOrderに従って、化学種をソートする
		if(GPaintOrder.checkOrderMode()==1){
			reOrderShapes(selectedMonoSpecies,GPaintOrder.getOrderFlg());
		}
		Vector monoSpeciesShapes = getMonoSpeciesShapes();
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			mono.fillActiveEdge(g2);
		}
	}
	
	/**
	 * Applies any pending reorder first; each active member that is not an IonChannel gets its own
	 * active outline and white fill just before its inner drawing, while active ion channels are
	 * skipped in this first pass.
	 */
	protected void drawInner(Graphics2D g2,int colorflg) {
		//GPaintOrderに従って、化学種をソートする
		if(GPaintOrder.checkOrderMode()==1){
			reOrderShapes(selectedMonoSpecies,GPaintOrder.getOrderFlg());
		}

		Vector monoSpeciesShapes = getMonoSpeciesShapes();
			
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			//アクティブのモノをアクティブ状態でアクティブに見せる
			if(mono.isActive()){
				if(mono.getSpeciesSymbol() instanceof IonChannel){
					continue;
				}
				Color originalColor=g2.getColor();
				Stroke originalStroke=g2.getStroke();
				RenderingHints originalHints=g2.getRenderingHints();

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
							
				// 輪郭線
				g2.setStroke(SpeciesShape.STROKE_ACTIVE);
				mono.drawActiveEdge(g2);
				g2.setStroke(originalStroke);
				g2.setRenderingHints(originalHints);
				
				// 外枠
				g2.setColor(Color.white);
				mono.fillActiveEdge(g2);
				g2.setColor(originalColor);
			}
			mono.drawInner(g2,colorflg);
		}
		// A second pass draws every member's inner again in alias order, after the first pass has
		// finished.
		for(int i = 0; i < monoSpeciesShapes.size(); i++) {
			MonoSpeciesShape mono = (MonoSpeciesShape)monoSpeciesShapes.elementAt(i);
			mono.drawInner(g2,colorflg);
		}
	}

	/* (non-Javadoc)
	 * @see jp.caldatra.graphics.draw.GCopyable#createCopy()
	 */
	public GFramedShape createCopy() {
		// Copies by way of duplicate, so the copy has duplicated aliases and recomputed bounds.
		return (GFramedShape)duplicate();
	}

	/* (non-Javadoc)
	 * @see jp.caldatra.graphics.draw.GColorShape#getColor()
	 */
	public Color getColor() {
		return color;
	}

	/* (non-Javadoc)
	 * @see jp.caldatra.graphics.draw.GColorShape#setColor(java.awt.Color)
	 */
	public void setColor(Color color_) {
		color = color_;
	}

	/* (non-Javadoc)
	 * @see jp.caldatra.graphics.draw.GColorShape#setPaintScheme(jp.caldatra.graphics.draw.PaintScheme)
	 */
	public void setPaintScheme(PaintScheme painter) {
	
	}
	
	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive){
		// Stores a clone so later edits to the caller's info do not reach this shape.
		showLinkAnchorMode=drawOnlyActive?2:1;
		linkPositionInfo=(GLinkPositionInfo)lpi.clone();
	}

	public void hideLinkAnchors(){
		showLinkAnchorMode=0;
		linkPositionInfo=null;
	}	
	////////////////////////////////////////////////////////
	//メソッド名：getPointedLinkPosition
	//指定された座標に最も近いリンクアンカーを求める
	//戻り値：リンクアンカーの情報
	///////////////////////////////////////////////////////
	public GLinkPositionInfo getPointedLinkPosition(double x, double y){
		// Points outside the last repaint area return null at once.
		if(!repaintBounds.contains(x, y)){
			return null;
		}
		
		//monoSpeciesの場合
		ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)getProperty();
		Vector aliases = complexProperty.getSpeciesAliases();
		GLinkPositionInfo lpi=null;

		// Keeps the nearest member anchor by squared distance and tags it with that alias's inner
		// id so it can be found again later.
		for (int i=0; i<aliases.size(); i++) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias)aliases.elementAt(i);
			GLinkPositionInfo candidate = alias.getPointedLinkPosition(x, y);
			if (candidate != null) {
				if(lpi==null || (candidate.getDistanceSq() < lpi.getDistanceSq())) {
					lpi = candidate;
					//ElementSpeciesAlias識別用のidをセット
					lpi.setName(alias.getInnerId());
				}
			}
		}
		
		// Finds the complex's own nearest anchor as the second candidate.
		Point2D.Double[] array=setupLinkAnchorCoord();
		GLinkPositionInfo anchorLpi = ShapeUtil.getNearLinkAnchorPosition(array, x, y);
		if(lpi!=null){
			// 遠い方の位置を16にする
			if(anchorLpi.getDistanceSq()<lpi.getDistanceSq()){
				lpi.setPosition(16);
			}else{
				anchorLpi.setPosition(16);
			}
		}
		// The result is always the complex anchor, carrying the member candidate, or null, as its
		// child.
		anchorLpi.setChildInfo(lpi);
		lpi=anchorLpi;
		return lpi;
	}

	////////////////////////////////////////////////////////
	//メソッド名：getCoordinatesOfLinkPosition
	//指定されたLinkPositionInfoが内包する座標Pairを返す
	//引数：lpi
	//戻り値：ポイントを含む構造体
	//////////////////////////////////////////////////////
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi){
		// A child whose position is not 16 resolves through the first alias whose inner id matches
		// its name; otherwise a top-level position other than 16 maps to an index on the complex
		// frame.
		GLinkPositionInfo childInfo=(lpi!=null)?lpi.getChildInfo():null;
		if(childInfo!=null && childInfo.getPosition()!=16){
			String name=childInfo.getName();
			//id名と一致するMonoShapeを探す
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for (int i=0; i<aliases.size(); i++) {
				ElementSpeciesAlias alias = (ElementSpeciesAlias)aliases.elementAt(i);
				if(alias.getInnerId().equals(name)){
					GFramedShape monoShape=alias.getGFramedShape();
					if(monoShape instanceof MonoSpeciesShape){
						return ((MonoSpeciesShape)monoShape).getCoordinatesOfLinkPosition(childInfo);						
					}
				}
			}
		}else{
			int position=lpi.getPosition();
			if(position!=16){
				int index=ShapeUtil.translateGLinkPositionToIndex(position);
				return SpeciesSymbolImpl.getCoordinatesOfLinkPositionByInternalIndex(frameBounds,index);
			}
		}
		// Reached when the top-level position is 16 or no alias matches the child's name.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see jp.caldatra.graphics.draw.GColorShape#getLineWidth()
	 */
	public double getLineWidth() {
		return 0.0;
	}
	/**
	 * duplicate copies this tag's angle into the new shape.
	 */
	private SameIDAutoTag autotag = new SameIDAutoTag();
	public SameIDAutoTag getSameIDAutoTag() {
		return autotag;
	}
	
}
