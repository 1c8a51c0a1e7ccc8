package jp.caldatra.graphics.draw;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

/**
 * マウスイベントを解釈し、所定の処理を行います。
 */
public class GMouseInterpreter {

	private GStructure structure = null;
	private GElementFactory factory = null;

    private Rectangle2D.Double allArea;

	private String currentType;

	private boolean isGridSnapON = false;

	private Line2D line = new Line2D.Double();

	/**
	 * One clicked endpoint: the target, the point and its link position info.
	 */
	private class TargetInfo {
		private GLinkTarget target;
		private double x, y;
		private GLinkPositionInfo lpi;
		public GLinkPositionInfo getLpi() {
			return lpi;
		}
		public GLinkTarget getTarget() {
			return target;
		}
		public double getX() {
			return x;
		}
		public double getY() {
			return y;
		}
		public TargetInfo(GLinkTarget target, double x, double y,
				GLinkPositionInfo lpi) {
			this.target = target;
			this.x = x;
			this.y = y;
			this.lpi = lpi;
		}
	}

	private class GLinkCreater {
		private GLink creatingGLink;
		private GLinkTarget onMouseTarget = null;

		/**
		 * Returns false only when the caller should go on with normal two-point creation; true
		 * means the click was consumed, whether or not links were built.
		 */
		private boolean multiCreate(GLink glink, Vector vTargetInfo, GElement gl) {
			if(!isModification(glink.getGLinkedShape())) return false;

			//２点選択されていれば通常処理。２点以上選択されていて最後の点がPhenotype
			//もしくはGLogicGateの場合のみ
			int size = vTargetInfo.size();
			// With fewer than two clicks nothing is created yet.
			if(size < 2) return true;
			Vector vclink = new Vector();
			TargetInfo eti = (TargetInfo) vTargetInfo.get(vTargetInfo.size() - 1);
			GLinkTarget lastTarget = (GLinkTarget)eti.getTarget();
			boolean isPhenotype=false;
			if(lastTarget instanceof SpeciesAlias){
				if(((SpeciesAlias)lastTarget).isPhenotype()){
					isPhenotype=true;//フェノタイプのとき
				}
				else{
					// An ordinary species as the last click leaves the selection as it is.
					return true;//種のときは離れない
				}
			}
			boolean isGate=false;
			if(!isPhenotype){//種でないとき
				if(lastTarget instanceof GLink){
					isGate=((GLink)lastTarget).getGLinkedShape() instanceof GLogicGate;//最後の点がGLogicGateのとき
				}
				else{
					return true;
				}
			}
			GLink createdLink = null;
			if(isGate){//GLogicGateを最後に選択時する
				//最後の点以外を全てGLogicGateに繋ぎ変えます。
				for(int i = 0; i < size - 1; i++){
					GLogicGate gate=(GLogicGate)(((GLink)lastTarget).getGLinkedShape());
					LinkedCreaseLine creaseLine =gate.getRealLine();
					String type =((SBSymbol)creaseLine).getCode();
					createdLink = (GLink) factory.createObject(type);
						//接続形式はデフォルト値を使う
						int policy= GLinkedLine.getDefaultConnectPolicy();
						Object shape = createdLink.getGLinkedShape();
						if ( shape instanceof GLinkConnectSchemeOwner) {
							((GLinkConnectSchemeOwner)shape).setConnectPolicy( policy);
						}
						// クリースポイントの数をデフォルト値に合わせる
						int n = GLinkedLine.getDefaultCreasePointNumber()+1;
						if ( shape instanceof GLinkedCreaseLine) {
							((GLinkedCreaseLine)shape).resetCreaseLineNumber( n);
						}

					setTargetInfo(createdLink, (TargetInfo) vTargetInfo.get(i), eti);
					vclink.add(createdLink);
				}
			}
			else{//複数選択
				boolean isRealBaseLink=false;
				if(lastTarget instanceof ReactionLink){
					isRealBaseLink=((ReactionLink)lastTarget).isRealBaseLink();
				}
				//２点のみ選択されている時は通常のリンク作成に戻す
				if(size==2 && (isPhenotype ||isRealBaseLink)){
					//現在のタイプの設定
					String type=GMouseInterpreter.this.currentType;
					if (glink.getGLinkedShape() instanceof GLogicGate ) {
						GLogicGate gate= (GLogicGate)glink.getGLinkedShape();
						LinkedCreaseLine creaseLine =gate.getRealLine();
						type = ((SBSymbol) creaseLine).getCode();
					}
					// オブジェクトの作成
					creatingGLink = (GLink) factory.createObject(type);
					return false;
				}

				GLink booleanGate =null;
				if(glink.getGLinkedShape() instanceof GLogicGate){
					// An existing gate being drawn is reused rather than replaced.
					booleanGate=glink;//GLogicGateの場合はそのままとする
				}
				else{
					//それ以外は新規のANDゲートを生成
					booleanGate = (GLink)factory.createObject("BOOLEAN_LOGIC_GATE_AND");
				}
				GLogicGate gate = (GLogicGate) booleanGate.getGLinkedShape();
				// Only when the last target is an ordinary link does the gate take that link's
				// sign and adopt it as a child.
				if( !isPhenotype && !isRealBaseLink) {
					//正負の設定
					gate.setModificationType(GLogicGate.getModificationType(((GLink) lastTarget).getGLinkedShape()));
					//最後のリンクを子として登録。
					gate.addChildLink((GLink) (lastTarget));
				}
				double x=0.0;double y=0.0;
				Point2D.Double p=new Point2D.Double();//Phenotypeの座標値
				if(!isPhenotype && isRealBaseLink){
					//全ての点の座標値の平均を得る
					for(int i=0;i<size;i++){
						x=x+((TargetInfo) vTargetInfo.get(i)).getX();
						y=y+((TargetInfo) vTargetInfo.get(i)).getY();
					}
					// Gate start is the mean of every clicked point, e.g. (0,0), (30,0) and (0,30)
					// give (10,10).
					x=x/size;y=y/size;
				}
				else if(isPhenotype){//最後の点が表現型の場合
					p=((ElementSpeciesAlias)lastTarget).getSpeciesSymbol().getCoordinatesOfLinkPosition(eti.getLpi());
					for(int i=0;i<size-1;i++){
						x=x+((TargetInfo) vTargetInfo.get(i)).getX();
						y=y+((TargetInfo) vTargetInfo.get(i)).getY();
					}
					// The phenotype's link position stands in for the last clicked point, e.g.
					// (0,0), (20,0) and a link position of (10,30) give (10,10).
					x=(x+p.x)/size;
					y=(y+p.y)/size;//他の点とPhenotypeの接続点の座標値の平均
				}
				else{
				 	LinkedCreaseLine lines = (LinkedCreaseLine)((ReactionLink) lastTarget).getGLinkedShape();
				 	//接続位置の線分のターゲット位置をゲートの座標とする。
				 	GLinkedStraightLine straightLine=(GLinkedStraightLine)lines.getLines()[eti.getLpi().getPosition()];
				 	x=straightLine.targetPoint().x;y=straightLine.targetPoint().y;
				}
				gate.setStartPoint(new Point2D.Double(x, y)); //ゲートの始点の座標
				//終点の連結情報
				GLinkPositionInfo gatePointInfo = new GLinkPositionInfo(0, 0.0);
				gatePointInfo.setElement(booleanGate);
				//始点の連結情報
				GLinkPositionInfo pointPointInfo = new GLinkPositionInfo(0, 0.0);
				pointPointInfo.setElement(gate.getHeaderPoint());
				try {
					//ゲートの始点とヘッダーポイントを連結
					booleanGate.setTargetAt((GLinkTarget) gate.getHeaderPoint(), 0, x, y, pointPointInfo);
					//ゲートの終点を連結
					if(!isPhenotype && isRealBaseLink)
						booleanGate.setTargetAt(lastTarget, 1, eti.getX(), eti.getY(), eti.getLpi());
					else if(isPhenotype)
						booleanGate.setTargetAt(lastTarget, 1, p.x, p.y, eti.getLpi());
					else{//最後のリンクの終点のターゲットに接続
						// In that case the gate ends where the last link ends, at the same target
						// and position info.
						LinkedCreaseLine line = (LinkedCreaseLine) ((ReactionLink) lastTarget).getGLinkedShape();
						booleanGate.setTargetAt(line.getEndTarget(),1,line.getEndPoint().x,line.getEndPoint().y,line.getEndLinkPositionInfo());
					}
				}
				catch (Exception e) {}
				vclink.add(booleanGate);
				//最後の点以外を全てGLogicGateに繋ぎ変えます。
				LinkedCreaseLine creaseLine =gate.getRealLine();
				String type =((SBSymbol)creaseLine).getCode();
				for(int i = 0; i < size - 1; i++) {
					createdLink = (GLink) factory.createObject(type);
						//接続形式はデフォルト値を使う
						int policy= GLinkedLine.getDefaultConnectPolicy();
						Object shape = createdLink.getGLinkedShape();
						if ( shape instanceof GLinkConnectSchemeOwner) {
							((GLinkConnectSchemeOwner)shape).setConnectPolicy( policy);
						}
						// クリースポイントの数をデフォルト値に合わせる
						int n = GLinkedLine.getDefaultCreasePointNumber()+1;
						if ( shape instanceof GLinkedCreaseLine) {
							((GLinkedCreaseLine)shape).resetCreaseLineNumber( n);
						}
					//各点とゲートを連結
					setTargetInfo(createdLink, (TargetInfo) vTargetInfo.get(i), new TargetInfo(booleanGate, x, y, gatePointInfo));
					vclink.add(createdLink);
				}
				// createdLink is the one from the last loop pass; the loop runs at least once
				// because size is at least 2 here, so the gate takes the colour and width of the
				// new links.
				gate.setColor(createdLink.getGLinkedShape().getColor());
					gate.setLineWidth( createdLink.getGLinkedShape().getLineWidth());
			}
			// All new links are added together before their anchors are shown.
			structure.add(vclink);
			for (int k = 0; k < vclink.size(); k++) {
				structure.hideLinkAnchors((GLinkTarget) vclink.get(k), false);
			}
			// Creation state is cleared, and the element under the mouse becomes the new hover
			// target.
			creatingGLink = null;
			reset();
            onMouseTarget = (GLinkTarget) gl;
            MainWindow.getLastInstance().resetComboBox();
			return true;
		}

		/**
		 * Index 0 is the start and 1 is the end; connection exceptions are discarded.
		 */
		private void setTargetInfo(GLink gl, TargetInfo sti, TargetInfo eti) {
			try {
				gl.setTargetAt(sti.getTarget(), 0, sti.getX(), sti.getY(), sti.getLpi());
				gl.setTargetAt(eti.getTarget(), 1, eti.getX(), eti.getY(), eti.getLpi());
			} catch (Exception e) {}
		}
	}

	/**
	 * True only for modification crease lines and logic gates.
	 */
	public static boolean isModification(GLinkedShape linkshape) {

		if ( !(linkshape instanceof LinkedCreaseLineModification)
			 && !(linkshape instanceof GLogicGate)) {
			return false;
		}

		return true;
	}

	/**
	 * Refuses a link only when the target is a non-layer GLink whose shape is a StateTransition
	 * and the position element is a GLink; every other case returns true.
	 */
	public static boolean isLinkAbleByReactantProductModifications(GLinkedShape shape,
																   GElement onMouseTarget,
																   GLinkPositionInfo info) {

		if ( onMouseTarget == null) {
			return true;
		}
		if ( !(onMouseTarget instanceof GLink)) {
			return true;
		}
		// Reaction layer check
		if ( onMouseTarget instanceof LayerReactionLink) {
			return true;
		}

		if ( !(((GLink)onMouseTarget).getGLinkedShape() instanceof StateTransition)) {
			return true;
		}

		if ( info == null) {
			return true;
		}

		if ( !(info.getElement() instanceof GLink)) {
			return true;
		}

		if ( isModification( shape )) {
			// Modifications may attach only at positions 2 to 7 of a state transition.
			if ( info.getPosition() <= 1 || info.getPosition() >= 8) {
				return false;
			}
		}
		else if ( shape instanceof AddProduct) {
			// AddProduct attaches only at position 1, and AddReactant only at position 0.
			if ( info.getPosition() == 1) {
				return true;
			}

			return false;
		}
		else if ( shape instanceof AddReactant) {
			if ( info.getPosition() == 0) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * The flag is 3 for a modifier, 2 for a product and 1 for a reactant; other shapes leave it
	 * unchanged.
	 */
	public static void setOnMouseTargetAddingObjectFlag( GLink addingLink,
														 GLinkTarget onMouseTarget) {

		if ( addingLink == null) {
			return;
		}

		if ( addingLink.getGLinkedShape() == null) {
			return;
		}

		if (  onMouseTarget != null
			  && onMouseTarget instanceof GLink
			  && ((((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition
					|| ((GLink) onMouseTarget).getGLinkedShape() instanceof LinkedLineComplex3 ))
           ) {

			GLinkedShape shape = addingLink.getGLinkedShape();

			// 3: modifier, 2: product, 1: reactant
			if ( ((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition) {
				Object onMouseTargetShape = ((StateTransition)((GLink) onMouseTarget).getGLinkedShape());

				if ( isModification( shape )) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 3);
				}
				else if ( shape instanceof AddProduct) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 2);
				}
				else if ( shape instanceof AddReactant) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 1);
				}
			}
			else {
				Object onMouseTargetShape = ((LinkedLineComplex3)((GLink) onMouseTarget).getGLinkedShape());

				if ( isModification( shape )) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 3);
				}
				else if ( shape instanceof AddProduct) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 2);
				}
				else if ( shape instanceof AddReactant) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 1);
				}
			}
		}
	}

	/**
	 * Resets the flag to 0 on a state transition or a LinkedLineComplex3 target.
	 */
	public static void restoreOnMouseTargetAddingObjectFlag( GLinkTarget onMouseTarget) {

		if (  onMouseTarget != null
			  && onMouseTarget instanceof GLink
			  && ((((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition
					|| ((GLink) onMouseTarget).getGLinkedShape() instanceof LinkedLineComplex3 ))
           ) {

			if ( ((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition) {
				Object onMouseTargetShape = ((StateTransition)((GLink) onMouseTarget).getGLinkedShape());

				((StateTransition)onMouseTargetShape).setAddingObjectFlag( 0);
			}
			else {
				Object onMouseTargetShape = ((LinkedLineComplex3)((GLink) onMouseTarget).getGLinkedShape());

				((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 0);
			}
		}
	}

	private class GFramedCreater {
		private GFramed creatingGFramed;

		private double mouseDownX = 0.0;
		private double mouseDownY = 0.0;
		private GMouseInterpreter interpreter;
		private double x;
		private double y;

		public GFramedCreater(GMouseInterpreter interpreter) {
			this.interpreter = interpreter;
		}

		private void interpret(double pointX, double pointY, int eventId) {

			if ( isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();

			if (eventId == MouseEvent.MOUSE_PRESSED) {
				// A press outside the edit area is ignored, so later drags and the release act on
				// nothing.
				if(!editSize.contains(x, y)) return;
				structure.deselectAll();
				creatingGFramed = (GFramed) factory.createObject(currentType);
				if (creatingGFramed != null) {
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						Point2D framedSize = ((GDefaultSizeGiven)creatingGFramed).getDefaultSize();
						double width = framedSize.getX();
						double height = framedSize.getY();
						// Default-size elements are centred on the cursor, e.g. 80x40 at (100,100)
						// gives a box at (60,80).
						double bboxX = x - width / 2;
						double bboxY = y - height / 2;
						Point2D pos = adjustmentPosition(bboxX, bboxY, width, height);
						((GElement) creatingGFramed).setHighlighted(true);
						creatingGFramed.setFramePosition(pos.getX(), pos.getY());
						creatingGFramed.setFrameSize(width, height);
						structure.setTemporalGElement((GElement) creatingGFramed);
						Rectangle2D redrawArea = structure.resizeElement((GElement) creatingGFramed, pos.getX(), pos.getY(), width, height);
						structure.notifyRepaint(redrawArea);
					} else {
						((GElement) creatingGFramed).setHighlighted(true);
						creatingGFramed.setFramePosition(x, y);
						structure.setTemporalGElement((GElement) creatingGFramed);
					}
				}
				mouseDownX=x;
				mouseDownY=y;
			} else if (eventId == MouseEvent.MOUSE_DRAGGED) {
				if (creatingGFramed != null) {
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						Point2D framedSize = ((GDefaultSizeGiven)creatingGFramed).getDefaultSize();
						double width = framedSize.getX();
						double height = framedSize.getY();
						double bboxX = x - width / 2;
						double bboxY = y - height / 2;
						Point2D pos = adjustmentPosition(bboxX, bboxY, width, height);
						Rectangle2D redrawArea = structure.resizeElement((GElement) creatingGFramed, pos.getX(), pos.getY(), width, height);
						structure.notifyRepaint(redrawArea);
					}
					else {
						// The drag box spans the press point and the current point in either
						// direction, then is clamped to 0 and the full area's width and height.
						double bboxX = Math.min(mouseDownX, x);
						double bboxY = Math.min(mouseDownY, y);
						double bboxXMax = Math.max(mouseDownX, x);
						double bboxYMax = Math.max(mouseDownY, y);
						bboxX=Math.max(0, bboxX);
						bboxY=Math.max(0, bboxY);

						bboxXMax=Math.min(bboxXMax,allArea.width);
						bboxYMax=Math.min(bboxYMax,allArea.height);

						Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGFramed,bboxX,bboxY,bboxXMax-bboxX,bboxYMax-bboxY);
						structure.notifyRepaint(redrawArea);
					}
				}
			} else if (eventId == MouseEvent.MOUSE_RELEASED) {
				if (creatingGFramed != null) {

					((GElement) creatingGFramed).setHighlighted(false);
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						structure.notifyChange((GElement) creatingGFramed, 0, null);
					}
					else if (Math.abs(x - mouseDownX) < 5 || Math.abs(y - mouseDownY) < 5) {
						// too small: not added
					} else {
						structure.notifyChange((GElement) creatingGFramed, 0, null);
					}

					// The temporary element is cleared whether or not it was added.
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}

		/**
		 * Drops the element being drawn without notifying the structure.
		 */
		public void interrupt() {
			if (creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}

		/**
		 * Shifts the box back inside the edit area, e.g. width 80 at x 450 in an area ending at
		 * 500 moves to 420. The left and top checks win over the right and bottom ones.
		 */
		private Point2D adjustmentPosition(double x, double y, double width, double height) {

			Rectangle2D editSize = interpreter.getEditSize();

			if (!editSize.contains(x, y, width, height)) {
				if (x < editSize.getX())
					x = editSize.getX();
				else if (x + width > editSize.getMaxX())
					x = editSize.getMaxX() - width;
				if (y < editSize.getY())
					y = editSize.getY();
				else if (y + height > editSize.getMaxY())
					y = editSize.getMaxY() - height;
			}
			return new Point2D.Double(x, y);
		}
	}
}
