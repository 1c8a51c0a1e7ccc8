/*
 * Models a link drawn as a chain of straight segments joined by draggable crease points;
 * creasePoints is one shorter than lines, and crease point i ends segment i and starts segment
 * i+1. Each point keeps an absolute position and a local one in the frame built from start and
 * end, and updateLine converts between them with localAT and its inverse. Points are spread evenly
 * along the start-end line, or, with connectPolicy 1, placed by an orthogonal route search around
 * the target rectangles. Adding or removing a point splits or merges segments, shifts any
 * process-node index and reports the change to the GStructure.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.GModificationRectangle;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;

/**
 * 折れ点を持ち、ドラッグで移動可能とする基本クラス。
 * 折れ点が無い場合は、GLinkedStraightLine と違いが無い。
 */
public abstract class GLinkedCreaseLine
	extends GLinkedLine
	implements GEditable, GLinkedLineIndexPossesive, GLinkConnectSchemeOwner {
	// 線リスト
	protected GLinkedStraightLine[] lines;
	/**
	 * Rebuilt by setLines and resized by the insert and remove helpers so that its length stays
	 * lines.length - 1; a line with one segment has an empty array here.
	 */
	private GCreasePoint[] creasePoints; // 折れ点リスト
	/**
	 * When set, anchor coordinates, the anchor hit test and the process-node index are taken from
	 * this parent instead of from this line.
	 */
	private GLinkedLineComplex3 gLinkedlinecomplex3Parent = null; 

	/**
	 * Pairs the map returned by setupNewLinesByRemovePoint with the redraw rectangle of a removal,
	 * so that one call can feed both the caller's repaint and the undo record.
	 */
	protected class MapAndRect {
		private Map map;
		private Rectangle2D rect;
		
		MapAndRect(Map map, Rectangle2D rect) {
			this.map = map;
			this.rect = rect;
		}
		
		public Map getMap() {
			return map;
		}

		public Rectangle2D getRect() {
			return rect;
		}
	}

	public void setcomplex3Parent(GLinkedLineComplex3 p) {
		gLinkedlinecomplex3Parent = p; 
	}
	
	public GLinkedLineComplex3 getcomplex3Parent() { 
		return gLinkedlinecomplex3Parent; 
	}
	
	/**
	 * Union of every segment's shape bounds and the edit point bounds; it is reset to null at the
	 * start of each updateLine and grown again while that update runs.
	 */
	private Rectangle2D.Double bounds=null;
	/**
	 * Segment used by getLine(-1), targetPoint and inShapeAsTarget; add and remove reset it to the
	 * middle segment, and drawing a StateTransition overwrites it with the omitted shape index.
	 */
	private int defaultTargetLineIndex = 0;
	/**
	 * Maps local coordinates to absolute ones; rebuilt from start and end by
	 * GUtil.createLocalTransform, so local positions stay tied to the two endpoints.
	 */
	private AffineTransform localAT = new AffineTransform();
	/**
	 * Inverse of localAT, used whenever an absolute position must be turned into a local one; it
	 * is refreshed before each such conversion except where inversion fails.
	 */
	private AffineTransform inverse = new AffineTransform();
	/**
	 * Receives the same start and end targets as the whole line through setTargetAt, so updateLine
	 * can read the overall start and end points from it whatever the number of segments.
	 */
	private GLinkedStraightLine standardLine = new GLinkedStraightLine();
	protected GLinkHandlePoint sHandlePoint = new GLinkHandlePoint(); // 始点
	protected GLinkHandlePoint eHandlePoint = new GLinkHandlePoint(); // 終点
	protected Color color = new Color(0,0,0); // 色
	protected double lineWidth = 1; // 線幅
	protected int showLinkAnchorMode = 0; // 0: 非表示、1: すべてのリンク表示、2: 強調表示
	protected GLinkPositionInfo linkPositionInfo = null; // 強調表示リンク情報(showLinkAnchorMode=2の場合参照)
	protected int connectPolicy; // 線と線の結合ポリシー
	/**
	 * False after init, so the first updateLine lays the crease points out once; createCopiedLine
	 * sets it on the copy so that the next updateLine does not lay them out again.
	 */
	protected boolean creasePointsInitialized = false;
	
	/**
	 * Constructor
	 */
	public GLinkedCreaseLine() {
		// The policy must be set before init, because setLines ends in initCreasePointPositions,
		// which branches on connectPolicy.
		connectPolicy = getDefaultConnectPolicy();
		sHandlePoint.setOwner(this);
		eHandlePoint.setOwner(this);
		// init takes a segment count, which is one more than the crease point count; a default of
		// 2 crease points gives 3 segments.
		init(getDefaultCreasePointNumber()+1);
	}

	@Override
	public void resetCreaseLineNumber(int newCreaseLineNumber) {
		// The argument counts segments, not crease points; the existing segments, crease points
		// and their targets are all replaced by new ones.
		init(newCreaseLineNumber);
	}

	/**
	 * Clears the initialized flag first so the next updateLine positions the new points; init1
	 * allocates the segments and init2 wires them to fresh crease points.
	 */
	protected final void init(final int newCreaseLineNumber) {
		creasePointsInitialized = false;
		init1(newCreaseLineNumber);
		init2(newCreaseLineNumber);
	}
	
	/**
	 * Allocates unconnected segments; init2 later hands exactly this array to setLines, so its
	 * length decides the crease point count.
	 */
	protected void init1(final int newCreaseLineNumber) {
		lines = new GLinkedStraightLine[newCreaseLineNumber];
		for(int i = 0; i  < newCreaseLineNumber; i++) {
			lines[i] = new GLinkedStraightLine();
		}
	}

	/**
	 * Errors from setLines are dropped; with zero segments setLines throws before touching
	 * creasePoints, so creasePoints keeps its previous value, which is null during construction.
	 */
	protected void init2(final int newCreaseLineNumber) {
		try {
			setLines(lines);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Switches every crease point and both handle points together, so the whole line shows or
	 * hides its edit handles at once.
	 */
	public void activateEditPoints(boolean bool) {
		for(int i = 0; i < creasePoints.length; i++) {
			creasePoints[i].setActive(bool);
		}
		if (sHandlePoint != null)
			sHandlePoint.setActive(bool);
		eHandlePoint.setActive(bool);
		}

	/**
	 * Compares by identity, so an equal but different edit point object is not reported as part of
	 * this line.
	 */
	public boolean contains(final GEditPoint geditpoint) {
		for(int i = 0; i < creasePoints.length; i++) {
			if (creasePoints[i] == geditpoint)
				return true;
		}
		if (sHandlePoint != null && sHandlePoint == geditpoint)
			return true;
		if (eHandlePoint == geditpoint)
			return true;
		return false;
	}
	
	/**
	 * Only the local position is carried over; the absolute position is reset to the origin
	 * because it is derived again from the local one.
	 */
	private void updateEditPoint (GEditPoint newPoint, final GEditPoint oldPoint) {
		newPoint.setLocalPosition(oldPoint.getLocalPosition());
		newPoint.setPosition(new Point2D.Double());
	}
	
	/**
	 * Builds a new line of the same class with copied segments, fresh crease points and copied
	 * local positions; with no complex3 parent a failed instantiation returns null, with one it
	 * falls back to LinkedCreaseLineForComplex3.
	 */
	@Override
	public GLinkedLine createCopiedLine() {
		GLinkedCreaseLine newline = null;

		try {
			// Needs an accessible no-argument constructor on the runtime class; any failure here
			// goes to the fallback below.
			newline = (GLinkedCreaseLine) this.getClass().newInstance();
		} catch(Exception exception) {
			if (gLinkedlinecomplex3Parent == null) {
				return newline;
			}
			newline = new LinkedCreaseLineForComplex3();
		}
		newline.setConnectPolicy(connectPolicy);
		// Marks the copy as laid out so that its next updateLine keeps the positions copied below
		// instead of spreading the points again.
		newline.creasePointsInitialized = true;
		newline.setDefaultTargetLineIndex(defaultTargetLineIndex);
		GLinkedStraightLine glinkedstraightlines[] = new GLinkedStraightLine[lines.length];
		for(int i = 0; i < lines.length; i++) {
			glinkedstraightlines[i] = (GLinkedStraightLine) lines[i].createCopy();
			if (glinkedstraightlines[i] != null) {
				Vector modifications = glinkedstraightlines[i].getLineModifications();
				int size = modifications.size();
				for(int k = 0; k < size; k++) {
					GLinkedLineModificationShape modificationShape = (GLinkedLineModificationShape)modifications.elementAt(k);
					try {
						// Only a public setParent taking exactly LinkedCreaseLine is found; a
						// modification shape without one keeps pointing at its old parent, since
						// the failure is ignored.
						Method m = modificationShape.getClass().getMethod("setParent", new Class[] {LinkedCreaseLine.class});
						m.setAccessible(true);
						m.invoke(modificationShape, new Object[] {newline});
					} catch(Exception exception2) {
					}
				}
			}
		}
		try {
			// setLines replaces the copied segments' inner ends with new crease points owned by
			// the copy, then positions them; any failure leaves the copy partly wired.
			newline.setLines(glinkedstraightlines);
		} catch(Exception exception1) {}
		GEditPoint newEditPoints[] = newline.getEditPoints();
		GEditPoint oldEditPoints[] = getEditPoints();
		// Both lines have the same segment count, so both edit point arrays have lines.length - 1
		// entries and indices match one to one.
		for(int i = 0; i < oldEditPoints.length; i++) {
			updateEditPoint(newEditPoints[i], oldEditPoints[i]);
		}
		if (sHandlePoint != null)
			updateEditPoint(newline.sHandlePoint, sHandlePoint);
		 updateEditPoint(newline.eHandlePoint, eHandlePoint);
		// Runs after the local positions were copied and overwrites both positions with an even
		// spread whenever the first start target, the last end target and their target points are
		// all non-null.
		newline.initCreasePointPositionsDirect();
		return newline;
	}

	// 補助線点用
	@Override
	public void drawBaseWhiteLine(Graphics2D graphics2d) {
		// Draws the white base of each segment so the visible line can be painted over it.
		for(int i = 0; i < lines.length; i++) {
			GLinkTarget startTarget = this.getStartTarget();
			GLinkTarget endTarget = this.getEndTarget();
			SpeciesAlias speiesAlias = null;
			boolean draw = false;
			if ((lines[i].getStartTarget() instanceof SpeciesAlias) && (lines[i].getStartLinkPositionInfo() == null)) {
				if (startTarget instanceof SpeciesAlias) {
					speiesAlias = (SpeciesAlias)startTarget;
				}
				if (lines[i].getStartTarget() != startTarget) {
					draw = true;
				} else if ((speiesAlias == null) || !speiesAlias.getFrameBounds().contains(lines[i].getEndPoint().x, lines[i].getEndPoint().y)) {
					draw = true;
				}
			} else if ((lines[i].getEndTarget() instanceof SpeciesAlias) && (lines[i].getEndLinkPositionInfo() == null)) {
				if (endTarget instanceof SpeciesAlias) {
					speiesAlias = (SpeciesAlias)endTarget;
				}
				if (lines[i].getEndTarget() != endTarget) {
					draw = true;
				} else if ((speiesAlias == null) || !speiesAlias.getFrameBounds().contains(lines[i].getStartPoint().x, lines[i].getStartPoint().y)) {
					draw = true;
				}
			} else {
				draw = true;
			}
				// The whole line's width is pushed into each segment first, so the white base is
				// as wide as the line drawn over it.
				lines[i].setLineWidth(getLineWidth());
				lines[i].drawBaseWhiteLine(graphics2d);
		}
	}
		
		/**
		 * Anchor order: the complex3 parent's anchors, else a single anchor at the logic gate's
		 * header point, else one anchor per segment at its link target point.
		 */
		protected Point2D.Double[] setupLinkAnchorCoord() {
			if (gLinkedlinecomplex3Parent != null) {
				return gLinkedlinecomplex3Parent.setupLinkAnchorCoord();
			} else if ((this instanceof LinkedCreaseLine) && (((LinkedCreaseLine) this).isLogicGate())) {
				// If reading the gate fails, control falls through to the per-segment anchors
				// below.
				try {
					Point2D.Double[] array = new Point2D.Double[1];
					GLogicGate gate = ((LinkedCreaseLine) this).getLogicGate();
					array[0] = gate.getHeaderPoint().getPosition();
					return array;
				} catch(Exception e) {
				}
			}
			Point2D.Double[] array = new Point2D.Double[lines.length];
	
			for(int i = 0; i < array.length; i++) {
				Point2D.Double pos = lines[i].getLinkTargetPoint();
				// Each anchor is a clone, so callers that move an anchor point do not move a
				// segment's target point.
				array[i] = (Point2D.Double)pos.clone();
			}
			
			return array;
		}

		/**
		 * Only a StateTransition is treated as having a process node here, which enables the
		 * anchor narrowing in the overload below.
		 */
		protected void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi, boolean drawOnlyActive) {
			drawLinkAnchors(g2, lpi, drawOnlyActive, 
					setupLinkAnchorCoord(), this instanceof StateTransition);
		}
		
		protected void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi, boolean drawOnlyActive, 
					Point2D.Double[] arrLinkAnchorCoord, boolean havePorcessNode) {
			
			// Starts with every anchor; the block below may replace this with a subset when the
			// line has a process node.
			Point2D.Double[] array = arrLinkAnchorCoord;
			int onlyUsingfordrawHighlightPositon = -1;
			
			// Narrowing needs a process node, a highlighted position and exactly 8 anchors; with
			// any other count every anchor is drawn.
			if (havePorcessNode && (lpi != null) && (array.length == 8)) {
				// The flag comes from the complex3 parent when there is one, else from this line;
				// 0 means no narrowing.
				int iAddingObjectFlag = 0; 
				if (gLinkedlinecomplex3Parent != null) {
					iAddingObjectFlag = gLinkedlinecomplex3Parent.getAddingObjectFlag();
				} else {
					iAddingObjectFlag = getAddingObjectFlag();
				}
				if (iAddingObjectFlag != 0) {
					Point2D.Double[] dummyArray = (Point2D.Double[])null;
					switch ( iAddingObjectFlag ) {
						// Flag 1 keeps only anchor 0 and forces the highlighted position to 0.
						case 1: 
							dummyArray = new Point2D.Double[] {
									array[0]};
							if (lpi != null) {
								lpi.setPosition(0);
								onlyUsingfordrawHighlightPositon = 0;
							}
							break; 
						// Flag 2 keeps only anchor 1; the caller's lpi is set to 1, while the
						// highlight index into the one-element array is 0.
						case 2: 
							dummyArray = new Point2D.Double[] {
									array[1]};
							if (lpi != null) {
								lpi.setPosition(1);
								onlyUsingfordrawHighlightPositon = 0;
							}
							break; 
						// Flag 3 keeps anchors 2 to 7; a position of 5 becomes highlight index 3
						// in the six-element array, and a position outside 2 to 7 is reset to 2,
						// highlighting the first of the six.
						case 3: 
							dummyArray = new Point2D.Double[] {
									array[2], 
									array[3], 
									array[4], 
									array[5], 
									array[6], 
									array[7]};
							if (lpi != null) {
								if ((lpi.getPosition() >= 2) && (lpi.getPosition() <= 7)) {
									onlyUsingfordrawHighlightPositon = lpi.getPosition() - 2;
								} else {
									lpi.setPosition(2);
									onlyUsingfordrawHighlightPositon = 0;
								}
							}
							break; 
						default: 
							break; 
					}
					// The subset is copied into a new array so the caller's array is left
					// unchanged.
					if ((dummyArray != null) && (dummyArray.length > 0)) {
						array = new Point2D.Double[dummyArray.length];
						for(int i = 0; i < dummyArray.length; i++) {
							array[i] = dummyArray[i];
						}
					}
				}
			}
			// -1 means no narrowing took place, so the highlight uses lpi's own position, or -1
			// when there is no lpi.
			if (onlyUsingfordrawHighlightPositon == -1) {
				ShapeUtil.drawLinkAnchorsWithIndexStatic(g2, 
					lpi == null ? -1 : lpi.getPosition(), array, drawOnlyActive);
			} else {
				ShapeUtil.drawLinkAnchorsWithIndexStatic(g2, 
						onlyUsingfordrawHighlightPositon, array, drawOnlyActive);
			}
		}
		
		private void drawLinkAnchors(Graphics2D g2, boolean drawOnlyActive) {
			drawLinkAnchors(g2, linkPositionInfo, drawOnlyActive);
		}
		
		/**
		 * Draws every segment with the given colour and width, then the process-node shape for a
		 * StateTransition, the crease points and handles on top, and the link anchors when shown.
		 */
		protected void drawLine(Graphics2D g2, Color color, double width) {
			for(int i = 0; i < lines.length; i++) {
				lines[i].setLineWidth(width);
				lines[i].setColor(color);
				BasicStroke org_stroke = new BasicStroke();
				// Requires the Graphics2D stroke to be a BasicStroke, since the cast throws
				// otherwise; it is restored after each segment.
				org_stroke = (BasicStroke)g2.getStroke();
				// For undashed strokes the first and last segments use cap 0, which is
				// BasicStroke.CAP_BUTT, so the line ends do not extend past its endpoints; the
				// middle segments keep the original cap.
				if(org_stroke.getDashArray() == null && (i == 0 || i == lines.length-1)){
					BasicStroke tmp_stroke = new BasicStroke(
						(float) width,
						0,
						org_stroke.getLineJoin(),
						org_stroke.getMiterLimit(),
						org_stroke.getDashArray(),
						org_stroke.getDashPhase()
					);
					g2.setStroke(tmp_stroke);
				}

				GLinkTarget startTarget = this.getStartTarget();
				GLinkTarget endTarget = this.getEndTarget();
				SpeciesAlias speiesAlias = null;
				boolean draw = false;
				if ((lines[i].getStartTarget() instanceof SpeciesAlias) && (lines[i].getStartLinkPositionInfo() == null)) {
					if (startTarget instanceof SpeciesAlias) {
						speiesAlias = (SpeciesAlias)startTarget;
					}
					if (lines[i].getStartTarget() != startTarget) {
						draw = true;
					} else if ((speiesAlias == null) || !speiesAlias.getFrameBounds().contains(lines[i].getEndPoint().x, lines[i].getEndPoint().y)) {
						draw = true;
					}
				} else if ((lines[i].getEndTarget() instanceof SpeciesAlias) && (lines[i].getEndLinkPositionInfo() == null)) {
					if (endTarget instanceof SpeciesAlias) {
						speiesAlias = (SpeciesAlias)endTarget;
					}
					if (lines[i].getEndTarget() != endTarget) {
						draw = true;
					} else if ((speiesAlias == null) || !speiesAlias.getFrameBounds().contains(lines[i].getStartPoint().x, lines[i].getStartPoint().y)) {
						draw = true;
					}
				} else {
					draw = true;
				}
					lines[i].drawShape(g2);
				g2.setStroke(org_stroke);
			}
			// Drawing a StateTransition also records its omitted shape index as the default target
			// segment, so hit tests after a repaint use that segment.
			if (this instanceof StateTransition) {
				((StateTransition) this).getOmittedShape().drawModification(g2);
				defaultTargetLineIndex = ((StateTransition) this).getOmittedShapeIndex();
			}
			// Edit points are drawn after all segments so they are painted on top of the line.
			for(int i = 0; i < creasePoints.length; i++){
				creasePoints[i].draw(g2);
			}
			if (sHandlePoint != null)
				sHandlePoint.draw(g2);
			eHandlePoint.draw(g2);

			// Mode 2 draws only the highlighted anchor set by showLinkAnchors; mode 1 draws all of
			// them.
			if(showLinkAnchorMode != 0) {
				boolean drawOnlyActive = showLinkAnchorMode == 2;
				drawLinkAnchors(g2, drawOnlyActive);
			}
		}

		// 線表示用
		@Override
		public void drawLine(Graphics2D g2) {
			drawLine(g2, getColor(), getLineWidth());
		}
		

		public int getCreasePointsSize() {
			return creasePoints.length;
		}

		public GLinkedLineIndex getDefaultLineIndex() {
			GLinkedLineIndex glinkedlineindex = new GLinkedLineIndex();
			glinkedlineindex.line = defaultTargetLineIndex;
			return glinkedlineindex;
		}

		/**
		 * Crease points are tested before the start and end handles, so where they overlap a
		 * crease point wins.
		 */
		public GEditPoint getEditPoint(double x, double y) {
			for(int i = 0; i < creasePoints.length; i++) {
				if(creasePoints[i].inShape(x, y)) {
					return creasePoints[i];
				}
			}
			if (sHandlePoint != null && sHandlePoint.inShape(x, y))
				return sHandlePoint;
			if (eHandlePoint.inShape(x, y))
				return eHandlePoint;

			return null;
		}

		/**
		 * Returns the internal array itself, so changes to its elements act on this line.
		 */
		public GEditPoint[] getEditPoints() {
			return creasePoints;
		}

		public void setEditPoints(GEditPoint creasePoints[]) {
			// The runtime type of the argument array must be GCreasePoint[], otherwise the cast
			// throws.
			this.creasePoints = (GCreasePoint[]) creasePoints;
		}

		public GLinkedStraightLine[] getLines() {
			return lines;
		}

		public GEditPoint getStartHandlePoint() {
			return sHandlePoint;
		}
		public GEditPoint getEndHandlePoint() {
			return eHandlePoint;
		}

		/**
		 * Both -1 and any index outside the segment range fall back to the default segment; with 3
		 * segments and default 1, index 5 returns lines[1].
		 */
		public GLinkedLine getLine(int index) {
			if(index == -1) {
				return lines[defaultTargetLineIndex];
			} else if(index > -1 && index < lines.length) {
				return lines[index];
			} else {
				return lines[defaultTargetLineIndex];
			}
		}

		public GLinkedLine getLine(GLinkedLineIndex glinkedlineindex) {
			return getLine(glinkedlineindex.line);
		}

		/**
		 * A clone is returned so callers cannot alter the cached bounds; null means updateLine has
		 * not filled them yet.
		 */
		@Override
		public Rectangle2D.Double getLineBounds() {
			if (bounds == null) return null;
			return (Rectangle2D.Double)bounds.clone();
		}

		public int getLineSize() {
			return lines.length;
		}
		@Override
		public int getArm() {return -1;}

		public GLinkedLineIndex getLineIndex(final int line) {
			GLinkedLineIndex index = new GLinkedLineIndex();
			index.line = line;
			index.arm = getArm();
			return index;
		}

		/**
		 * The first segment containing the point wins; if none does, the index keeps whatever
		 * GLinkedLineIndex's constructor gave it.
		 */
		public GLinkedLineIndex getLineIndex(double x, double y) {
			GLinkedLineIndex glinkedlineindex = new GLinkedLineIndex();
			for(int i = 0; i < lines.length; i++) {
				if(lines[i].inShape(x, y)) {
					glinkedlineindex.line = i;
					break;
				}
			}

			return glinkedlineindex;
		}

		@Override
		public boolean inLine(double x, double y) {
			for(int i = 0; i < lines.length; i++) {
				if(lines[i].inShape(x, y)){
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Any failure, for example a default index past the end after segments were removed,
		 * counts as a miss.
		 */
		@Override
		public boolean inShapeAsTarget(double x, double y) {
			try {
				return lines[defaultTargetLineIndex].inShapeAsTarget(x,y);
			} catch(Exception e) {
				return false;
			}
		}


		/**
		 * Reads the end targets from the first and last segments, stores them and their target
		 * points in the inherited fields, rebuilds localAT and places the crease points evenly
		 * between start and end.
		 */
		private void initCreasePointPositionsDirect(){
			startTarget = lines[0].getStartTarget();
			endTarget = lines[lines.length - 1].getEndTarget();
			if((startTarget != null) && (endTarget != null)) {
				start = startTarget.targetPoint();
				end = endTarget.targetPoint();
				if((start != null) && (end != null)) {
					try {
						// If the local transform can't be inverted, the exception skips every
						// assignment below and all positions stay as they were.
						GUtil.createLocalTransform(start, end, localAT);

						inverse = localAT.createInverse();

						// spread the crease points evenly between start and end
						double dx = (end.x - start.x) / lines.length;
						double dy = (end.y - start.y) / lines.length;
						for(int i = 0; i < creasePoints.length; i++) {
							Point2D.Double pos = new Point2D.Double(start.x + dx * (i + 1), start.y + dy * (i + 1));
							creasePoints[i].setPosition(pos);
							Point2D.Double pos1 = new Point2D.Double();
							inverse.transform(pos, pos1);
							creasePoints[i].setLocalPosition(pos1);
						}

						// The handles sit exactly on start and end, and get local positions like
						// the crease points so they follow the frame.
						if (sHandlePoint != null) {
							Point2D.Double pos = new Point2D.Double(start.x, start.y);
							sHandlePoint.setPosition(pos);
							Point2D.Double pos1 = new Point2D.Double();
							inverse.transform(pos, pos1);
							sHandlePoint.setLocalPosition(pos1);
						}
						Point2D.Double pos = new Point2D.Double(end.x, end.y);
						eHandlePoint.setPosition(pos);
						Point2D.Double pos1 = new Point2D.Double();
						inverse.transform(pos, pos1);
						eHandlePoint.setLocalPosition(pos1);
					} catch(Exception e) {
					}
				}
			}
		}

		/**
		 * Computes an orthogonal route from start to end and returns its inner corner points; the
		 * start and end points themselves are not in the result.
		 */
		private Point2D.Double[] getInitialCreasePointPositionForSquare(boolean recalcPointNumber){
			GLinkPositionInfo lpis = lines[0].getStartLinkPositionInfo();
			Point2D.Double temStart = (Point2D.Double)start.clone();
			Point2D.Double temEnd = (Point2D.Double)end.clone();
			// When the start has no anchor position, routing begins from the centre of the start
			// target's bounds instead of from the start point.
			if((lpis == null || lpis.getPosition() == -1)
				&& startTarget != null
				&& startTarget.getBoundsAsTarget() != null
			){
				temStart.x = startTarget.getBoundsAsTarget().getCenterX();
				temStart.y = startTarget.getBoundsAsTarget().getCenterY();

			}

			// An anchored start gives a single exit point, and only then is its rectangle kept as
			// an obstacle; an unanchored start gives four exits and no start rectangle.
			Vector nextsVec = getNextPointOfTheStartOrEnd(startTarget, temStart, lpis);
			Rectangle2D.Double rects;
			if(nextsVec.size() == 1){
				rects = startTarget.getBoundsAsTarget();
			}else{
				rects = null;
			}
			
			Vector nexteVec;
			GLinkPositionInfo lpie = null;

			boolean bProcessingSameAsGLinkedStraightLine = false;
			boolean bTargetIsGate = false;
			GLinkedStraightLine tagerSubLine = null;
			GModificationRectangle rectangShape = null;
			Rectangle2D.Double rectGModificationRectangle = null;

			// Looks for the segment that an end attached to another reaction sits on: the
			// process-node segment of a complex3 shape or StateTransition, or the first segment of
			// a logic gate's real line.
			try {
				if (endTarget instanceof ReactionLink) {
					GLinkedShape glshp = ((ReactionLink)endTarget).getGLinkedShape();
					if (glshp instanceof GLinkedLineComplex3) {
						tagerSubLine = ((GLinkedLineComplex3)glshp).getTheSubGLinkedStraightLineHavingProcessNode();
						rectangShape = ((GLinkedLineComplex3)glshp).getProcessNode();
					} else if (glshp instanceof StateTransition) {
						int idx = ((StateTransition)glshp).getOmittedShapeIndex(); 
						GLinkedLine glnkline = ((StateTransition)glshp).getLine(idx);
						if (glnkline instanceof GLinkedStraightLine ) {
							tagerSubLine = (GLinkedStraightLine)glnkline;
						}
						rectangShape = ((StateTransition)glshp).getOmittedShape();
					} else if (glshp instanceof GLogicGate) {
						GLinkedLine glnkline = ((GLogicGate)glshp).getRealLine().getLine(0);
						if (glnkline instanceof GLinkedStraightLine ) {
							tagerSubLine = (GLinkedStraightLine)glnkline;
							if (tagerSubLine != null) {
								bTargetIsGate = true;
							}
						}
					}
					if ((tagerSubLine != null) && (rectangShape != null)){
						rectGModificationRectangle = rectangShape.getModificationBounds();
					}
					// Only a process node with bounds makes the end behave like an end on a plain
					// straight line.
					if (rectGModificationRectangle != null) {
						bProcessingSameAsGLinkedStraightLine = true;
					}
				}
			} catch(Exception myErr) {
				bProcessingSameAsGLinkedStraightLine = false;
				bTargetIsGate = false;
				tagerSubLine = null;
				rectGModificationRectangle = null;
			}

			Rectangle2D.Double recte;
			// An end on a line gets exit points perpendicular to that line and a zero-size
			// rectangle at the end point, so it is no obstacle.
			if (endTarget instanceof GLinkedStraightLine) {
				nexteVec = getNextPointOfTheEnd((GLinkedStraightLine)endTarget, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else if (bProcessingSameAsGLinkedStraightLine) {
				lpie = lines[lines.length - 1].getEndLinkPositionInfo();
				nexteVec = getNextPointOfTheEnd(tagerSubLine, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else if (bTargetIsGate) {
				GLinkedStraightLine gl = new GLinkedStraightLine();
				gl.setStartAndEndPoint((Point2D.Double)end.clone(), (Point2D.Double)end.clone());
				nexteVec = getNextPointOfTheEnd(gl, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else {
				// An ordinary end target is handled like the start: its centre is used when
				// unanchored and its bounds are the end obstacle.
				lpie = lines[lines.length - 1].getEndLinkPositionInfo();
				temEnd = (Point2D.Double)end.clone();
				if((lpie == null || lpie.getPosition() == -1)
					&& endTarget != null
					&& endTarget.getBoundsAsTarget() != null
				){
					temEnd.x = endTarget.getBoundsAsTarget().getCenterX();
					temEnd.y = endTarget.getBoundsAsTarget().getCenterY();
				}
	
				nexteVec = getNextPointOfTheStartOrEnd(endTarget, temEnd, lpie);
				recte = endTarget.getBoundsAsTarget();
			}
			int n;

			// With recalculation the array is sized to the route's corner count; without it, it
			// keeps the current crease point count.
			if (recalcPointNumber) {
				n = calcCreasePointNumberForSquare(temStart, temEnd, rects, recte, nextsVec, nexteVec, null);
			} else {
				n = creasePoints.length;
			}

			Point2D.Double[] posArray = new Point2D.Double[n];
			// The second call fills posArray with the route's inner points.
			calcCreasePointNumberForSquare(temStart, temEnd, rects, recte, nextsVec, nexteVec, posArray);

			return posArray;
	}

		/* 直交出力用頂点計算 */
		private void initCreasePointPositionsSquare(){
			GLinkTarget startTarget = lines[0].getStartTarget();
			GLinkTarget endTarget = lines[lines.length - 1].getEndTarget();
			if((startTarget != null) && (endTarget != null)) {
				if((this.start != null) && (this.end != null)) {
					try {
						GUtil.createLocalTransform(start, end, localAT);

						inverse = localAT.createInverse();

						Point2D.Double[] posArray = 
							getInitialCreasePointPositionForSquare(
								false);
						for(int i = 0; i < creasePoints.length; i++) {
							Point2D.Double pos = posArray[i];
							creasePoints[i].setPosition(pos);
							Point2D.Double pos1 = new Point2D.Double();
							inverse.transform(pos, pos1);
							creasePoints[i].setLocalPosition(pos1);
						}

						if (sHandlePoint != null) {
							Point2D.Double pos = new Point2D.Double(start.x, start.y);
							sHandlePoint.setPosition(pos);
							Point2D.Double pos1 = new Point2D.Double();
							inverse.transform(pos, pos1);
							sHandlePoint.setLocalPosition(pos1);
						}
						Point2D.Double pos = new Point2D.Double(end.x, end.y);
						eHandlePoint.setPosition(pos);
						Point2D.Double pos1 = new Point2D.Double();
						inverse.transform(pos, pos1);
						eHandlePoint.setLocalPosition(pos1);

					} catch(Exception e) {
					}
				}
			}
		}

		/**
		 * Policy 1 lays out an orthogonal route and then sets each segment's direction; any other
		 * policy spreads the points evenly.
		 */
		private void initCreasePointPositions(){
			if(connectPolicy == 1) /* 直交出力 */ {
				initCreasePointPositionsSquare();
				initLinesDirection();
			} else {
				initCreasePointPositionsDirect();
			}
		}

		/**
		 * Stores both positions for the point; the local one is what a later updateLine(true) uses
		 * to recompute the absolute one. If localAT can't be inverted nothing is changed.
		 */
		public Rectangle2D.Double moveEditPoint(GEditPoint geditpoint, double x, double y) {
			try {
				inverse = localAT.createInverse();
			} catch(Exception exception) {
				return null;
			}
			Rectangle2D.Double redrawArea = null;

			Point2D.Double pos = new Point2D.Double();
			inverse.transform(new Point2D.Double(x, y), pos);
			geditpoint.setLocalPosition(pos);
			geditpoint.setPosition(new Point2D.Double(x, y));

			return redrawArea;
		}

		/**
		 * Passes the index on to every segment so all segments bind the same way as the whole
		 * line.
		 */
		@Override
		public void setCurveBindingIndex(int index) {
			super.setCurveBindingIndex(index);
			for(int i = 0; i < lines.length; i++) {
				lines[i].setCurveBindingIndex(index);
			}
		}

		public void setDefaultTargetLineIndex(int index) {
			defaultTargetLineIndex = index;
		}
		
		/**
		 * Projects (x,y) onto the infinite line through the segment's ends, written as a*x + b*y =
		 * c; for segment (0,0)-(10,0) the point (4,7) maps to (4,0).
		 */
		private Point2D.Double getFootOfAPerpendicular(double x, double y, GLinkedLineIndex index) {
			Point2D.Double p = new Point2D.Double();
			boolean processed = false;
			try {
				GLinkedStraightLine l = lines[index.line];
				Point2D.Double p1 = l.start;
				Point2D.Double p2 = l.end;
				double a = p2.y - p1.y;
				double b = p1.x - p2.x;
				double c = p1.x * p2.y - p1.y * p2.x;
				double ab = a * b;
				double aa = a * a;
				double bb = b * b;
				double div = 1. / (aa + bb);
				p.x = div * (a * c + bb * x - ab * y);
				p.y = div * (b * c - ab * x + aa * y);
				processed = true;
			} catch(Exception e) {
			}
			// If the segment can't be read, for example an out-of-range index, the point is
			// returned unchanged.
			if (!processed) {
				p.x = x;
				p.y = y;
			}
			return p;
		}
		

		/**
		 * New point lies on the clicked segment at the foot of the perpendicular; if inversion
		 * fails, the inverse from the last successful inversion is used for its local position.
		 */
		protected GCreasePoint createNewCreasePoint(double x, double y, GLinkedLineIndex index) {
			GCreasePoint newPoint = createCreasePoint();
			newPoint.setOwner(this);
			Point2D.Double localPos1 = new Point2D.Double();
			Point2D.Double pos1 = getFootOfAPerpendicular(x, y, index);
			try {
				inverse = localAT.createInverse();
			} catch(NoninvertibleTransformException e) {
			}
			inverse.transform(pos1, localPos1);
			newPoint.setLocalPosition(localPos1);
			newPoint.setPosition(pos1);
			return newPoint;
		}

		/**
		 * Rebuilds localAT from the current start and end first, so the local position is correct
		 * even if they moved since the last update; returns null if either is missing.
		 */
		public GCreasePoint createmyNewCreasePoint(double x, double y, GLinkedLineIndex index) {
			if ((start == null) || (end == null)) {return null;}
			GUtil.createLocalTransform(start, end, localAT);
			return createNewCreasePoint(x, y, index);
		}

		/**
		 * Unlike createmyNewCreasePoint, the point keeps (x,y) exactly instead of being projected
		 * onto a segment.
		 */
		public GCreasePoint createmyNewCreasePointWithoutAdjustingPostionOfPoint(double x, double y, GLinkedLineIndex index) {
			GCreasePoint newPoint = createCreasePoint();
			if ((start == null) || (end == null)) {return null;}
			GUtil.createLocalTransform(start, end, localAT);
			try {
				inverse = localAT.createInverse();
				Point2D.Double pos1 = new Point2D.Double(x, y);
				Point2D.Double localPos1 = new Point2D.Double();
				inverse.transform(pos1, localPos1);
				newPoint.setPosition(pos1);
				newPoint.setLocalPosition(localPos1);
				newPoint.setOwner(this);
			
				return newPoint;
			} catch(Exception myErr) {
				return null;
			}
		}
		
		@Override
		public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
			// The hit test uses the complex3 parent's whole shape when there is one, so a click
			// anywhere on the parent can select an anchor.
			boolean bDotInShape = false;
			if (gLinkedlinecomplex3Parent != null) {
				bDotInShape = gLinkedlinecomplex3Parent.inShape(x, y);
			} else {
				bDotInShape = inShape(x, y);
			}
			
			if(bDotInShape) {
				Point2D.Double array[] = setupLinkAnchorCoord();
				int iAddingObjectFlag = 0;
				if (gLinkedlinecomplex3Parent != null) {
					iAddingObjectFlag = gLinkedlinecomplex3Parent.getAddingObjectFlag();
				} else {
					iAddingObjectFlag = this.getAddingObjectFlag();
				}

				// The anchor subset applies only when there is a complex3 parent or this is a
				// StateTransition; other lines search all anchors.
				if (!((gLinkedlinecomplex3Parent == null) && !(this instanceof StateTransition)))  {
					Point2D.Double[] arrayPara;
					switch ( iAddingObjectFlag ) {
						case 1: 
							arrayPara = new Point2D.Double[] {
									array[0]};
							break; 
						case 2: 
							arrayPara = new Point2D.Double[] {
									array[1]};
							break; 
						case 3: 
							arrayPara = new Point2D.Double[] {
									array[2], 
									array[3], 
									array[4], 
									array[5], 
									array[6], 
									array[7]};
							break; 
						default: 
							arrayPara = array;
							break; 
					}
					// The nearest anchor is found within the subset, and its index is then mapped
					// back into the full anchor list.
					GLinkPositionInfo gInfo = ShapeUtil.getNearLinkAnchorPositionForLink(arrayPara,x,y);
					switch ( iAddingObjectFlag ) {
						case 1: 
							gInfo.setPosition(0);
							break; 
						case 2: 
							gInfo.setPosition(1);
							break; 
						case 3: 
							// For flag 3 the subset starts at anchor 2, so a nearest subset index
							// of 2 becomes position 4.
							gInfo.setPosition(gInfo.getPosition() + 2);
							break; 
						default: 
							break; 
					}
					return gInfo;
				} else {
					return ShapeUtil.getNearLinkAnchorPositionForLink(array,x,y);
				}
			}
			return null;
		}

		

		@Override
		public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
			// Mode 2 shows only the highlighted anchor and mode 1 shows all; lpi must not be null.
			showLinkAnchorMode = drawOnlyActive ? 2 : 1;
			// Stored as a clone, so later changes to the caller's object do not change the
			// highlight.
			linkPositionInfo = (GLinkPositionInfo)lpi.clone();
		}

		@Override
		public void hideLinkAnchors() {
			showLinkAnchorMode = 0;
			linkPositionInfo = null;
		}

		/**
		 * Linear search of the structure's links for the one drawn by this line, either directly
		 * or as the real line of a logic gate; null if none.
		 */
		public GLink getReactionLink(GStructure structure) {
			Vector links = structure.getLinks();
			Iterator it = links.iterator();
			while(it.hasNext()) {
				GLink rl = (GLink)it.next();
				GLinkedShape link1 = rl.getGLinkedShape();
				if(link1 == this) return rl;
				if(link1 instanceof GLogicGate){
					if(((GLogicGate)link1).getRealLine()==this) return rl;
				}
			}
			return null;
		}

		/**
		 * Tolerance for comparing coordinates and direction components in the routing code below.
		 */
		protected static double eps = 0.001;
		protected static final double eps1 = 0.5;
		/**
		 * Squared distance between the target points of a segment's two targets; both targets must
		 * be set.
		 */
		protected static double calcDistanceSq(GLinkedStraightLine line) {
			Point2D.Double pos1 = (line.getStartTarget()).targetPoint();
			Point2D.Double pos2 = (line.getEndTarget()).targetPoint();
			return pos1.distanceSq(pos2);
		}

		/**
		 * Splits segment index at the new point: the old segment now ends at the point and its
		 * copy runs from the point to the old end target. An index outside the segment range does
		 * nothing.
		 */
		public void addCreasePointWithoutNotify(final GCreasePoint newPoint, GStructure structure, final int index) {
			int size = lines.length;
			if (index >=0 && index<size) {
				GLinkedStraightLine oldLine = lines[index];
				
				// Modifications are detached before the segment is copied, so the copy is made
				// from a segment with an empty modification list; setupNewLinesByAddPoint decides
				// where the detached ones go.
				Vector lineModVec = oldLine.getLineModifications();
				oldLine.clearLineModifications();
				
				GLinkedStraightLine newLine = (GLinkedStraightLine)oldLine.createCopy();
				try {
					newLine.setTargetAt((GLinkTarget)newPoint, 0, (GLinkPositionInfo)null);
					newLine.setTargetAt(oldLine.getEndTarget(), 1, oldLine.getEndLinkPositionInfo());
					oldLine.setTargetAt((GLinkTarget)newPoint, 1, (GLinkPositionInfo)null);
				} catch(Exception e) { }

				// The point goes in at the same index as the split segment and the copy right
				// after it, keeping crease point i between segments i and i+1.
				insertCreasePoint(newPoint, index);
				insertLine(newLine, index + 1);
				setupNewLinesByAddPoint(lineModVec, index, oldLine, newLine, null);
				// Uses the old segment count, so 3 segments growing to 4 make segment 2 the
				// default.
				setDefaultTargetLineIndex((size + 1) / 2);
				updateLine();
			}
		}
		
		/**
		 * Same split as the overload above, but it clamps the index, updates any process-node
		 * index and returns the area to repaint.
		 */
		public Rectangle2D addCreasePointWithoutNotify(final GCreasePoint newPoint, GStructure structure, int index, Map map) {
			Rectangle2D redrawArea = null; 
			Rectangle2D areaOld = calcBoundsUsingPoints(this); 
			boolean mustConfirmProcessNodeIdx = false; 
			int iOldProcessNodeIdx = -1;
			int iNewProcessNodeIdx = -1;
			GLinkedLineComplex3 parentComplex3 = getcomplex3Parent();
			
			if (parentComplex3 != null) {
				iOldProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
			} else if (this instanceof StateTransition) {
				StateTransition st = (StateTransition) this;
				iOldProcessNodeIdx = st.getOmittedShapeIndex();
			}
			
			int size = lines.length;
			
			// An index past the end, or any negative index, selects the last segment; with 3
			// segments, 7 and -2 both become 2.
			if (index >=size) {
				if (size == 0) {
					index = 0; 
				} else {
					index = size - 1; 
				}
			} else if ((index < 0)) {
				index = size - 1; 
			}
			
			// The new point starts active only when something in the structure is selected,
			// matching the other edit points.
			boolean active1 = (structure.getSelecteds().size() != 0);
			newPoint.setActive(active1);
			
			GLinkedStraightLine oldLine = lines[index];
			Vector lineModVec = oldLine.getLineModifications();
			oldLine.clearLineModifications();
			
			GLinkedStraightLine newLine = (GLinkedStraightLine)oldLine.createCopy();
			
			try {
				newLine.setTargetAt((GLinkTarget)newPoint, 0, (GLinkPositionInfo)null);
				newLine.setTargetAt(oldLine.getEndTarget(), 1, oldLine.getEndLinkPositionInfo());
				oldLine.setTargetAt((GLinkTarget)newPoint, 1, (GLinkPositionInfo)null);
			} catch(Exception e) { }

			insertCreasePoint(newPoint, index);
			insertLine(newLine, index + 1);
			setupNewLinesByAddPoint(lineModVec, index, oldLine, newLine, map);
			
			// The segment index is looked up after the split, so it refers to the new segment
			// layout.
			if (parentComplex3 != null) {
				GLinkedLineIndex idx = parentComplex3.getLineIndex(newPoint.getPosition().x, 
																	newPoint.getPosition().y); 
				// Only the arm listed for each complex3 type needs a process-node check; points
				// added to other arms leave the index alone.
				if (parentComplex3 instanceof DimerFormation) {
					if (idx.arm == 2) {
						mustConfirmProcessNodeIdx = true;
					}
				} else if (parentComplex3 instanceof Dissociation) {
					if (idx.arm == 0) {
						mustConfirmProcessNodeIdx = true;
					}
				} else if (parentComplex3 instanceof Truncation) {
					if (idx.arm == 0) {
						mustConfirmProcessNodeIdx = true;
					}
				}
			
				double dLENofStartPointNewPoint = 0.;
				double dLENofEndPointNewPoint = 0.;
				
				// These distances decide whether the new point came before or after the process
				// node on the segment that held it.
				try {
					dLENofStartPointNewPoint = getLine(idx).getStartPoint().distance(newPoint.getPosition().x, 
							newPoint.getPosition().y);
					dLENofEndPointNewPoint = getLine(idx).getEndPoint().distance(newPoint.getPosition().x, 
							newPoint.getPosition().y);
				} catch(Exception e) {
					dLENofStartPointNewPoint = 0.;
					dLENofEndPointNewPoint = 0.;
				}
			
				// Index rule: an old index above the split segment shifts up by one, an equal one
				// shifts only when the point lies nearer the segment's start, and a lower one
				// stays.
				if (mustConfirmProcessNodeIdx) {
					if (iOldProcessNodeIdx >= idx.line) {
						if (iOldProcessNodeIdx == idx.line) { 
							if ((idx.line >= 0) && (idx.line < getCreasePointsSize())){
								if (dLENofEndPointNewPoint > dLENofStartPointNewPoint){
									// the new point is between the start point and the process node.
									parentComplex3.resetPorcessNode(parentComplex3, iOldProcessNodeIdx + 1);
								} else {
									parentComplex3.resetPorcessNode(parentComplex3, iOldProcessNodeIdx);
								}
							} else {
								// An index outside the crease point range resets the process node
								// to segment 0.
								parentComplex3.resetPorcessNode(parentComplex3, 0);
							}
						} else {
							parentComplex3.resetPorcessNode(parentComplex3, iOldProcessNodeIdx + 1);
						}
					}
				iNewProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
				}
				
			} else if (this instanceof StateTransition) {
				mustConfirmProcessNodeIdx = true;
				double dLENofStartPointNewPoint = 0.;
				double dLENofEndPointNewPoint = 0.;
				
				GLinkedLineIndex idx = getLineIndex(newPoint.getPosition().x, 
						newPoint.getPosition().y); 

				try {
					dLENofStartPointNewPoint = lines[idx.line].getStartPoint().distance(newPoint.getPosition().x, 
							newPoint.getPosition().y);
					dLENofEndPointNewPoint = lines[idx.line].getEndPoint().distance(newPoint.getPosition().x, 
							newPoint.getPosition().y);
				} catch(Exception e) {
					dLENofStartPointNewPoint = 0.;
					dLENofEndPointNewPoint = 0.;
				}
				
				// Same rule as for a parent; with the omitted shape on segment 1 and the new point
				// landing in segment 0, the new index is 2.
				if (iOldProcessNodeIdx < idx.line) {
					iNewProcessNodeIdx = iOldProcessNodeIdx; 
				} else if (iOldProcessNodeIdx == idx.line) { 
					if ((idx.line >= 0) && (idx.line < getCreasePointsSize())){
						if (dLENofEndPointNewPoint > dLENofStartPointNewPoint){
							// the new point is between the start point and the process node.
							iNewProcessNodeIdx = iOldProcessNodeIdx + 1; 
						} else {
							iNewProcessNodeIdx = iOldProcessNodeIdx; 
						}
					} else {
						iNewProcessNodeIdx = 0;
					}
				} else {
					iNewProcessNodeIdx = iOldProcessNodeIdx + 1;
				}
				((StateTransition) this).resetPorcessNode(iNewProcessNodeIdx);
			}
			
			if (mustConfirmProcessNodeIdx) {
				if (parentComplex3 != null) {
					parentComplex3.resetPorcessNode(parentComplex3, iNewProcessNodeIdx);
				} else if (this instanceof StateTransition) {
					((StateTransition) this).resetPorcessNode(iNewProcessNodeIdx);
				}
			}
			
			// The redraw area covers the line's point bounds before and after the insert, so both
			// the old and new shapes are repainted.
			Rectangle2D areaNew = calcBoundsUsingPoints(this); 
			redrawArea = GUtil.union(redrawArea, areaOld);
			redrawArea = GUtil.union(redrawArea, areaNew);

			return redrawArea;
		}
		
		/**
		 * Inserts a crease point where the user clicked, projected onto the segment under the
		 * click, and records the old and new process-node indices in the undo record.
		 */
		public Rectangle2D addCreasePoint(double x, double y, GStructure structure) {
			
			int iOldProcessNodeIdx = -1;
			int iNewProcessNodeIdx = -1;
			
			GLinkedLineComplex3 parentComplex3 = getcomplex3Parent();
			
			if (parentComplex3 != null) {
				iOldProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
			} else if (this instanceof StateTransition) {
				StateTransition st = (StateTransition) this;
				iOldProcessNodeIdx = st.getOmittedShapeIndex();
			}
			
			
			// When no segment is under the click the index keeps its default, and the point is
			// projected onto that segment.
			GLinkedLineIndex index = getLineIndex(x, y);
			
			GCreasePoint newPoint = createNewCreasePoint(x, y, index);
			Rectangle2D updateRect = addCreasePointWithoutNotify(newPoint, structure, index.line, null);
			
			if (parentComplex3 != null) {
				iNewProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
			} else if (this instanceof StateTransition) {
				StateTransition st = (StateTransition) this;
				iNewProcessNodeIdx = st.getOmittedShapeIndex();
			}
			
			// Code 1 is sent only when the insert produced a redraw area.
			if (updateRect != null) {
				GCreasePointForUndo p1 = new GCreasePointForUndo(newPoint, index.line, null);
				p1.setOldProcessnodeIndex(iOldProcessNodeIdx);
				p1.setNewProcessnodeIndex(iNewProcessNodeIdx);
				structure.notifyChange(p1, 1, null);
			}
			
			// updateShape runs after the notification, and its area is merged into the returned
			// repaint area.
			Rectangle2D.Double newshprec = updateShape();
			updateRect = GUtil.union(updateRect, newshprec);
			
			return updateRect;
		}
		
		/**
		 * Union of the crease point bounds only; null when there are no crease points.
		 */
		public Rectangle2D.Double calcOldBounds() {
			Rectangle2D.Double rect = null;
			for(int i = 0; i < creasePoints.length; i++) {
				rect = GUtil.union(rect, creasePoints[i].getBounds());
			}
			return rect;
		}

		/**
		 * Identity search; -1 means the point does not belong to this line.
		 */
		protected int decideIndexOfCreasePoint(GCreasePoint p) {
			for(int i = 0; i < creasePoints.length; i++) {
				if(creasePoints[i] == p) return i;
			}
			return -1;
		}

		/**
		 * Merges segments index and index+1 by giving the first the second's end target, then
		 * removes crease point index and segment index+1; index must be below the crease point
		 * count.
		 */
		protected MapAndRect removeCreasePointWithoutNotifyPrivate(GCreasePoint p, GStructure structure, final int index) {
			Rectangle2D redrawArea = null;
			Rectangle2D areaOld = calcBoundsUsingPoints(this);
			
			GLinkedStraightLine oldLine1;
			GLinkedStraightLine oldLine2;
			int iOldProcessNodeIdx = 0;
			int iNewProcessNodeIdx = -1;
			boolean mustConfirmProcessNodeIdx = false;
			GLinkedLineComplex3 parentComplex3 = getcomplex3Parent();
			
			// For a complex3 parent the index needs checking only if one of this line's segments
			// carries the parent's process node.
			if (parentComplex3 != null) {
				iOldProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
				GLinkedStraightLine[] vGsl = getLines();
				for (int i = 0; i < vGsl.length; i++) { 
					Vector v = vGsl[i].getLineModifications();
					if ((v != null) && v.contains(parentComplex3.getProcessNode())) {
						mustConfirmProcessNodeIdx = true;
						break;
					}
				}
			} else if (this instanceof StateTransition) {
				mustConfirmProcessNodeIdx = true;
				StateTransition st = (StateTransition) this;
				iOldProcessNodeIdx = st.getOmittedShapeIndex();
			}
			
			oldLine1 = lines[index];
			oldLine2 = lines[index + 1];
			// Both segments' modifications are detached and handed to setupNewLinesByRemovePoint,
			// which attaches them to the merged segment.
			Vector lineModVec1 = oldLine1.getLineModifications();
			Vector lineModVec2 = oldLine2.getLineModifications();
			oldLine1.clearLineModifications();
			oldLine2.clearLineModifications();
			try {
				oldLine1.setTargetAt(oldLine2.getEndTarget(), 1, oldLine2.getEndLinkPositionInfo());
			} catch(Exception e) { }

			removeCreasePoint(index);
			removeLine(index + 1);

			Map paramMap = setupNewLinesByRemovePoint(lineModVec1, lineModVec2, index, oldLine1);
			
			if (mustConfirmProcessNodeIdx) {
				// Only an index above the removed point shifts down; with the process node on
				// segment 3, removing point 1 merges segments 1 and 2 and the node moves to
				// segment 2.
				if (iOldProcessNodeIdx > index) { 
					if (parentComplex3 != null) {
						parentComplex3.resetPorcessNode(parentComplex3, iOldProcessNodeIdx - 1);
						iNewProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
						
					} else if (this instanceof StateTransition) {
						StateTransition st = (StateTransition) this;
						iNewProcessNodeIdx = iOldProcessNodeIdx - 1;
						st.resetPorcessNode(iNewProcessNodeIdx);
					}
				} else {
					mustConfirmProcessNodeIdx = false; 
				}
			}
			int size = lines.length;
			// Default target becomes the middle segment of the new count; 4 segments shrinking to
			// 3 give index 1.
			setDefaultTargetLineIndex(size / 2);
			
			if (mustConfirmProcessNodeIdx) {
				if (parentComplex3 != null) {
					parentComplex3.resetPorcessNode(parentComplex3, iNewProcessNodeIdx);
				} else if (this instanceof StateTransition) {
					StateTransition st = (StateTransition) this;
					st.resetPorcessNode(iNewProcessNodeIdx);
				}
			}
			
			Rectangle2D areaNew = calcBoundsUsingPoints(this);
			redrawArea = GUtil.union(redrawArea, areaOld);
			redrawArea = GUtil.union(redrawArea, areaNew);
			
			// The map comes from setupNewLinesByRemovePoint and is stored in the undo record by
			// the callers.
			return new MapAndRect(paramMap, redrawArea);
		}
		
		/**
		 * Removes the point at a known index without notifying the structure and returns only the
		 * repaint area.
		 */
		public Rectangle2D removeCreasePointWithoutNotify(GCreasePoint p, GStructure structure, final int index) {
			return removeCreasePointWithoutNotifyPrivate(p, structure, index).getRect();
		}
		
		/**
		 * Removes p if it belongs to this line and notifies the structure with code 2 and an undo
		 * record; an unknown point only triggers updateShape.
		 */
		public Rectangle2D removeCreasePoint(GCreasePoint p, GStructure structure) {
			Rectangle2D updateRect = null;
			
			int iOldProcessNodeIdx = -1;
			int iNewProcessNodeIdx = -1;
			GLinkedLineComplex3 parentComplex3 = getcomplex3Parent();
			
			if (parentComplex3 != null) {
				iOldProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
			} else if (this instanceof StateTransition) {
				StateTransition st = (StateTransition) this;
				iOldProcessNodeIdx = st.getOmittedShapeIndex();
			}
			
			
			int index = decideIndexOfCreasePoint(p);
			if(index >= 0) {
				MapAndRect mAndR = removeCreasePointWithoutNotifyPrivate(p, structure, index);
				updateRect = mAndR.getRect();
				
				if (parentComplex3 != null) {
					iNewProcessNodeIdx = parentComplex3.getPorcessNodeIndex();
				} else if (this instanceof StateTransition) {
					StateTransition st = (StateTransition) this;
					iNewProcessNodeIdx = st.getOmittedShapeIndex();
				}
				
				GCreasePointForUndo p1 = new GCreasePointForUndo(p, index, mAndR.getMap());
				p1.setOldProcessnodeIndex(iOldProcessNodeIdx);
				p1.setNewProcessnodeIndex(iNewProcessNodeIdx);
				structure.notifyChange(p1, 2, null);
			}
			
			Rectangle2D.Double newshprec = updateShape();
			updateRect = GUtil.union(updateRect, newshprec);
			
			return updateRect;
		}

		/**
		 * Appends the first segment's modifications and then the second's to the merged segment,
		 * keeping their order.
		 */
		protected Map setupNewLinesByRemovePoint(Vector vec1, Vector vec2, int i, GLinkedStraightLine newLine) {
			for(Iterator it = vec1.iterator(); it.hasNext(); newLine.addModificationShape((GLinkedLineModificationShape) it.next())) { }

			for(Iterator it = vec2.iterator(); it.hasNext(); newLine.addModificationShape((GLinkedLineModificationShape) it.next())) { }

			return null;
		}

		/**
		 * Copies every element except the one at index into array, which must have one slot less;
		 * [a,b,c] with index 1 gives [a,c].
		 */
		private Object[] arrayShrink(Object[] array, Object oldArray[], int index) {
			int size = oldArray.length - 1;
			int offset = 0;
			for(int i = 0; i < size + 1; i++) {
				if(i != index) array[offset++] = oldArray[i];
			}
			return array;
		}

		private void removeLine(final int index) {
			int size = lines.length - 1;
			GLinkedStraightLine array[] = new GLinkedStraightLine[size];
			lines = (GLinkedStraightLine[]) arrayShrink(array, lines, index);
			return;
		}

		private void removeCreasePoint(final int index) {
			int size = creasePoints.length - 1;
			GCreasePoint array[] = new GCreasePoint[size];
			creasePoints = (GCreasePoint[]) arrayShrink(array, creasePoints, index);
		}
		

		protected void setupNewLinesByAddPoint(Vector vec, int index, GLinkedStraightLine oldLine, GLinkedStraightLine newLine, Map map) {
			return;
		}

		/**
		 * Inserts obj at index and shifts the rest right; array must have one slot more. [a,b]
		 * with index 1 gives [a,x,b], and any index not met in the loop, such as 2 or -1, appends,
		 * giving [a,b,x].
		 */
		private Object[] arrayInsert(Object[] array, Object oldArray[], Object obj, int index) {
			int offset = 0;
			int n = oldArray.length;
			for(int i = 0; i < n; i++) {
				if(i == index) {
					array[i] = obj;
					offset = 1;
				}
				array[i + offset] = oldArray[i];
			}

			if(offset == 0) {
				array[n] = obj;
			}
			return array;
		}

		private void insertCreasePoint(final GCreasePoint p, final int index) {
			int n = creasePoints.length;
			GCreasePoint array[] = new GCreasePoint[n + 1];
			creasePoints = (GCreasePoint[]) arrayInsert(array, creasePoints, p, index);
		}

		private void insertLine(final GLinkedStraightLine l, final int index) {
			int n = lines.length;
			GLinkedStraightLine array[] = new GLinkedStraightLine[n + 1];
			lines = (GLinkedStraightLine[]) arrayInsert(array, lines, l, index);
		}

 
		/**
		 * Assigns each segment a direction from its end points: 2 when it is wider than 0.5 and at
		 * most 0.5 high, 1 in the opposite case, otherwise the opposite of the previous segment's.
		 */
		public void initLinesDirection(){
			if(connectPolicy != 1) return;
			if(lines.length < 1) return;
			if(this.start == null) return;

			// Starting from 1 makes the first ambiguous segment get 2, the value given to wide,
			// flat segments.
			int lastDir = 1; /*水平を優先*/

			Point2D.Double p1 = null;
			Point2D.Double p2 = start;

			double w,h;
			int dir;
			int n = lines.length;
			for(int i = 0; i < n; i++){
				p1 = p2;
				// For start (0,0), crease point (10,0) and end (10,20), segment 0 gets 2 and
				// segment 1 gets 1.
				p2 = (i == n - 1) ? end : creasePoints[i].getPosition();
				// A crease point without a position stops the walk, leaving later segments'
				// directions unchanged.
				if(p2 == null) return;
				w = Math.abs(p2.x - p1.x);
				h = Math.abs(p2.y - p1.y);
				if(w > 0.5 && h <= 0.5){
					dir = 2;
				}else if(h > 0.5 && w <= 0.5){
					dir = 1;
				}else{
					dir = lastDir == 1
						? 2
						: 1
						;
				}
				lines[i].setDirection(dir);
				lastDir = dir;
			}
		}


		// コンポーネントとしての追加
		protected void setLines(final GLinkedStraightLine glinkedstraightlines[]) throws Exception {
			// Replaces lines with the given array and creates a new crease point between each
			// neighbouring pair, then positions them; at least one segment is required.
			if(glinkedstraightlines.length < 1) throw new Exception("lines.length must >=1");

			lines = glinkedstraightlines;
			creasePoints = new GCreasePoint[glinkedstraightlines.length - 1];
			for(int i = 0; i < creasePoints.length; i++) {
				creasePoints[i] = createCreasePoint();
				creasePoints[i].setOwner(this);
				try {
					// Segment i ends at crease point i and segment i+1 starts at it; a failure is
					// rethrown with lines already replaced and the crease points only partly
					// wired.
					glinkedstraightlines[i].setTargetAt((GLinkTarget)creasePoints[i], 1, (GLinkPositionInfo)null);
					glinkedstraightlines[i + 1].setTargetAt((GLinkTarget)creasePoints[i], 0, (GLinkPositionInfo)null);
				} catch(Exception exception) {
					throw exception;
				}
			}

			initCreasePointPositions();
		}

		/**
		 * Each subclass supplies its own crease point type; setLines and the insert methods call
		 * this for every new point.
		 */
		public abstract GCreasePoint createCreasePoint();

		/**
		 * Segments shift with the line, while crease points get only a visual offset.
		 */
		@Override
		public void setOffset(double x,double y){
			super.setOffset(x,y);
			for(int i = 0; i < lines.length; i++) {
				lines[i].setOffset(x,y);
			}
			for(int i = 0; i < creasePoints.length; i++) {
				creasePoints[i].setVisualOffset(x,y);
			}
		}

		/**
		 * Index 0 sets the first segment's start and index 1 the last segment's end; both also go
		 * to standardLine, from which updateLine reads the endpoints. If super fails, nothing else
		 * changes.
		 */
		@Override
		public void setTargetAt(GLinkTarget glinktarget, int i, GLinkPositionInfo lpi) throws Exception {
			try {
				super.setTargetAt(glinktarget, i, lpi);
			} catch(Exception exception) {
				throw exception;
			}

			if(i == 0) {
				try {
					lines[0].setTargetAt(glinktarget, i, lpi);
					standardLine.setTargetAt(glinktarget, i, lpi);
				} catch(Exception exception) {
					throw exception;
				}
			}else if(i == 1) {
				try {
					lines[lines.length - 1].setTargetAt(glinktarget, i, lpi);
					standardLine.setTargetAt(glinktarget, i, lpi);
				} catch(Exception exception) {
					throw exception;
				}
			}else {
				throw new Exception("index must 0 or 1");
			}

		}

		/**
		 * Same routing of index 0 and 1 as above, for the overload that also takes coordinates.
		 */
		@Override
		public void setTargetAt(GLinkTarget glinktarget, int index, double x, double y, GLinkPositionInfo lpi) throws Exception {
			try {
				super.setTargetAt(glinktarget, index, x, y, lpi);
			} catch(Exception exception) {
				throw exception;
			}

			if(index == 0) {
				try {
					lines[0].setTargetAt(glinktarget, index, x, y, lpi);
					standardLine.setTargetAt(glinktarget, index, x, y, lpi);
				} catch(Exception exception) {
					throw exception;
				}
			}else if(index == 1) {
				try {
					lines[lines.length - 1].setTargetAt(glinktarget, index, x, y, lpi);
					standardLine.setTargetAt(glinktarget, index, x, y, lpi);
				} catch(Exception exception) {
					throw exception;
				}
			}else {
				throw new Exception("index must 0 or 1");
			}

		}

		/**
		 * Same routing as above, for an end attached to a given segment of another line.
		 */
		@Override
		public void setTargetAt(GLinkTarget glinktarget, int index, final GLinkedLineIndex glinkedlineindex) throws Exception {
			try {
				super.setTargetAt(glinktarget, index, glinkedlineindex);
			} catch(Exception exception) {
				throw exception;
			}

			if(index == 0) {
				try {
					lines[0].setTargetAt(glinktarget, index, glinkedlineindex);
					standardLine.setTargetAt(glinktarget, index, glinkedlineindex);
				} catch(Exception exception) {
					throw exception;
				}
			}else if(index == 1) {
				try {
					lines[lines.length - 1].setTargetAt(glinktarget, index, glinkedlineindex);
					standardLine.setTargetAt(glinktarget, index, glinkedlineindex);
				} catch(Exception exception) {
					throw exception;
				}
			}else {
				throw new Exception("index must 0 or 1");
			}

		}

		/**
		 * The line is targeted through its default segment; if that index is past the current
		 * segments this throws.
		 */
		@Override
		public Point2D.Double targetPoint() {
			return lines[defaultTargetLineIndex].targetPoint();
		}

		
		@Override
		public Rectangle2D.Double updateLine() {
				return updateLine(true);
		}

		/**
		 * With flag true the absolute position is rebuilt from the local one, writing the result
		 * into the point returned by getPosition; with flag false the local position is rebuilt
		 * from the absolute one.
		 */
		private Rectangle2D.Double updateCreasePoint(Rectangle2D.Double rect, final boolean flag, final GEditPoint creasePoint) {
			Rectangle2D.Double newBounds = rect;
			Point2D.Double pos1 = creasePoint.getPosition();
			if(flag) {
				Point2D.Double localPos1 = creasePoint.getLocalPosition();
				localAT.transform(localPos1, pos1);
			} else {
				Point2D.Double localPos1 = new Point2D.Double();
				inverse.transform(pos1, localPos1);
				creasePoint.setLocalPosition(localPos1);
			}
			Rectangle2D redrawArea  = creasePoint.update();
			Rectangle2D editPointBnds = creasePoint.getBounds();
			// The shared bounds field grows by each edit point's bounds, while the returned area
			// grows by the area the point reports from update.
			bounds = GUtil.union(bounds, editPointBnds);
			newBounds = GUtil.union(newBounds, redrawArea);
			return newBounds;
		}		

		/**
		 * Refreshes every crease point; under policy 1 with flag false the first and last crease
		 * points are first pushed back in line with the start and end.
		 */
		private Rectangle2D.Double updateCreasePoints(Rectangle2D.Double rect, final boolean flag) {
			Rectangle2D.Double newBounds = rect;

			if(connectPolicy == 1) /* 直交状態保持 */{
				if(!flag && lines.length > 0){
					// The step equals the last segment index, so the loop visits only segment 0
					// and the last segment; with 2 segments the step is 1 and both refer to crease
					// point 0.
					int add = lines.length-1;
					if(add <= 0) add = 1;
					for(int i = 0; creasePoints != null && creasePoints.length > 0 && i < lines.length; i += add){
						int dir = lines[i].getDirection();
						int ip = (i == 0) ? i : i - 1;
						Point2D.Double basePoint = (i == 0) ? start : end;
						// If segment 0 has direction 2 the first crease point takes the start's y,
						// so that segment stays flat; direction 1 makes it take the start's x
						// instead.
						if(dir == 2){
							Point2D.Double p = creasePoints[ip].getPosition();
							p.y = basePoint.y;
						}else if(dir == 1){
							Point2D.Double p = creasePoints[ip].getPosition();
							p.x = basePoint.x;
						}
					}
				}
			}

			// A crease point that fails to update is skipped, so the others are still refreshed.
			for(int i = 0; i < creasePoints.length; i++) {
				try {
					newBounds = updateCreasePoint(newBounds, flag, creasePoints[i]);
				} catch(Exception e){
					
				}
			}

			return newBounds;
		}
		
		/**
		 * Returns where a route should leave a target: one point when the target has bounds and an
		 * anchor position, otherwise four points around p.
		 */
		protected static Vector getNextPointOfTheStartOrEnd
			(GLinkTarget target,final Point2D.Double p, final GLinkPositionInfo lpi){
			Rectangle2D.Double bRect = target.getBoundsAsTarget();
			double w = 0;
			double h = 0;
			if (target.getBoundsAsTarget() != null) {
				w = target.getBoundsAsTarget().width;
				h = target.getBoundsAsTarget().height;
			}
			// The enlarged rectangle has a 15 margin on every side because no direction is given.
			if(bRect != null && lpi != null){
				Rectangle2D.Double r = getEnlargedRect(bRect, (Point2D.Double)null);
				int lpiPos = lpi.getPositionForLink();
				final Vector v = new Vector(1);
				double x = p.x;
				double y = p.y;
				// move the point onto the side of the enlarged rectangle that the anchor faces
				switch(lpiPos) {
					case 0:
					case 1:
					case 2:
					case 14:
					case 15:
						y = r.y;
						break;
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						y = r.y + r.height;
						break;
					case 3:
					case 4:
					case 5:
						x = r.x + r.width;
						break;
					default:	
						x = r.x;
						break;
				}
				v.addElement(new Point2D.Double(x, y));
				return v;
			}
			
			// For a 40 by 20 target and p (100,100) the points are (135,100), (65,100), (100,125)
			// and (100,75); a target without bounds gives points 15 away.
			final Vector v = new Vector(4);
			double dw = w/2;
			double dh = h/2;
			double x = p.x;
			double y = p.y;
			v.addElement(new Point2D.Double(x+dw+15,y));
			v.addElement(new Point2D.Double(x-dw-15,y));
			v.addElement(new Point2D.Double(x,y+dh+15));
			v.addElement(new Point2D.Double(x,y-dh-15));
			return v;
		}
		
		private static final int NEXT_POINT_DISTANCE = 15;
		
		private static final int NEXT_POINT_SMALL_DISTANCE = 3;
		
		/**
		 * Returns exit points for an end that sits on a line, chosen so that the route leaves
		 * across that line rather than along it.
		 */
		private Vector getNextPointOfTheEnd(final GLinkedStraightLine line, final Point2D.Double pe){
			final double x = pe.x;
			final double y = pe.y;
			Vector v = new Vector();
			final double sx = line.start.x;
			final double sy = line.start.y;
			final double ex = line.end.x;
			final double ey = line.end.y;
			final double dx = Math.abs(sx-ex);
			final double dy = Math.abs(sy-ey);
			// A zero-length line gives exits in all four directions.
			if( (dx <= eps) && (dy <= eps) ){
				double distance;
				distance = NEXT_POINT_DISTANCE;
				v.addElement(new Point2D.Double(x+distance,y));
				v.addElement(new Point2D.Double(x-distance,y));
				v.addElement(new Point2D.Double(x,y+distance));
				v.addElement(new Point2D.Double(x,y-distance));
			}else if( (dx <= eps) || (dy/dx > 8.0) ){
				v.addElement(new Point2D.Double(x+NEXT_POINT_DISTANCE,y));
				v.addElement(new Point2D.Double(x-NEXT_POINT_DISTANCE,y));
			}else if( (dy <= eps) || (dx/dy > 8.0) ){
				v.addElement(new Point2D.Double(x,y+NEXT_POINT_DISTANCE));
				v.addElement(new Point2D.Double(x,y-NEXT_POINT_DISTANCE));
			}else{
				v.addElement(new Point2D.Double(x+NEXT_POINT_DISTANCE,y));
				v.addElement(new Point2D.Double(x-NEXT_POINT_DISTANCE,y));
				v.addElement(new Point2D.Double(x,y+NEXT_POINT_DISTANCE));
				v.addElement(new Point2D.Double(x,y-NEXT_POINT_DISTANCE));
			}
			return v;
		}

		/**
		 * Sign of d with a dead zone of eps, so tiny rounding values count as 0.
		 */
		private static int unitVectorElement(final double d){
			if(d < -eps) return -1;
			if(d > eps) return 1;
			return 0;
		}

		/**
		 * The rectangle is shrunk by 1 on each side, so a path running along or touching its edge
		 * does not count as crossing it.
		 */
		private static boolean isCrossing1(final Rectangle2D.Double r, final Point2D.Double p1, final Point2D.Double p2){
			Rectangle2D.Double r1 = new Rectangle2D.Double(r.x+1.0,r.y+1.0,r.width-2.0,r.height-2.0);
			return r1.intersectsLine(p1.x, p1.y, p2.x, p2.y);
		}

		/**
		 * Adds 15 on each side, except that with a direction given only the side the vector points
		 * to keeps 15 and the others get 3; for (15,0) only the right margin is 15, and with no
		 * vector all margins are 15.
		 */
		private static Rectangle2D.Double getEnlargedRect(final Rectangle2D.Double r, final Point2D.Double vec){
			if(r == null) return null;
			final double margin1 = 15.0;
			final double margin2 = 3.0;
			double x1, x2, y1, y2;
			x1 = margin1;
			x2 = margin1;
			y1 = margin1;
			y2 = margin1;
			
			if( (vec != null) && (vec.x >= -eps) ) x1 = margin2;
			if( (vec != null) && (vec.x <= eps) ) x2 = margin2;
			if( (vec != null) && (vec.y >= -eps) ) y1 = margin2;
			if( (vec != null) && (vec.y <= eps) ) y2 = margin2;

			Rectangle2D.Double r1 = new Rectangle2D.Double(r.x-x1, r.y-y1, r.width+x1+x2, r.height+y1+y2);

			return r1;
		}

		/*
		側面の番号
		0 1 2
		3   5
		6 7 8
		*/

		private static Point2D.Double getRectangleCorner(final Rectangle2D.Double r, final int type){
			// Only 0, 2, 6 and 8 are accepted; 8 gives x flag 2 and y flag 6, the bottom-right
			// corner, and any other type throws.
			final int xflag = type % 3;
			final int yflag = (type/3)*3;
			double x,y;
			switch(xflag){
				case 0: x = r.x; break;
				case 2: x = r.x + r.width; break;
				default: throw new IllegalArgumentException();
			}
			switch(yflag){
				case 0: y = r.y; break;
				case 6: y = r.y + r.height; break;
				default: throw new IllegalArgumentException();
			}
			return new Point2D.Double(x,y);
		}

		/**
		 * Returns the corners of r that a route starting at p on its border can turn to, given its
		 * current direction v.
		 */
		private static Vector createNextCreasePointsCandidates(final Point2D.Double p, final Point2D.Double v, final Rectangle2D.Double r){
			Vector vec = new Vector();
			int xflag,yflag;

			// p is placed in a 3 by 3 grid of the rectangle: left, middle or right by x and top,
			// middle or bottom by y.
			if(Math.abs(p.x - r.x) <= eps) xflag = 0;
			else if(Math.abs(p.x - (r.x+r.width)) <= eps) xflag = 2;
			else xflag = 1;

			if(Math.abs(p.y - r.y) <= eps) yflag = 0;
			else if(Math.abs(p.y - (r.y+r.height)) <= eps) yflag = 6;
			else yflag = 3;
			// A point inside the rectangle falls in the middle cell and is handled as if on the
			// top edge.
			int pos = 0;
			if(xflag == 0 && yflag == 0) pos = 0;
			else if(xflag == 0 && yflag == 3) pos = 3;
			else if(xflag == 0 && yflag == 6) pos = 6;
			else if(xflag == 1 && yflag == 0) pos = 1;
			else if(xflag == 1 && yflag == 3) pos = 1;
			else if(xflag == 1 && yflag == 6) pos = 7;
			else if(xflag == 2 && yflag == 0) pos = 2;
			else if(xflag == 2 && yflag == 3) pos = 5;
			else if(xflag == 2 && yflag == 6) pos = 8;

			switch (pos){
				// At a corner one neighbouring corner is chosen: at the top-left, moving with an x
				// component leads to the bottom-left corner, otherwise to the top-right one.
				case 0: if(Math.abs(v.x) > eps)
							vec.addElement(getRectangleCorner(r,6));
						else
							vec.addElement(getRectangleCorner(r,2));
						break;
				// On an edge both corners of that edge are offered.
				case 1: vec.addElement(getRectangleCorner(r,0));
						vec.addElement(getRectangleCorner(r,2));
						break;
				case 2: if(Math.abs(v.x) > eps)
							vec.addElement(getRectangleCorner(r,8));
						else
							vec.addElement(getRectangleCorner(r,0));
						break;
				case 3: vec.addElement(getRectangleCorner(r,0));
						vec.addElement(getRectangleCorner(r,6));
						break;
				case 5: vec.addElement(getRectangleCorner(r,2));
						vec.addElement(getRectangleCorner(r,8));
						break;
				case 6: if(Math.abs(v.x) > eps)
							vec.addElement(getRectangleCorner(r,0));
						else
							vec.addElement(getRectangleCorner(r,8));
						break;
				case 7: vec.addElement(getRectangleCorner(r,6));
						vec.addElement(getRectangleCorner(r,8));
						break;
				case 8: if(Math.abs(v.x) > eps)
							vec.addElement(getRectangleCorner(r,2));
						else
							vec.addElement(getRectangleCorner(r,6));
						break;
			}
			return vec;
		}

		/**
		 * Sum of the distances between consecutive points; (0,0),(3,4),(3,10) gives 5 + 6 = 11. An
		 * empty vector throws.
		 */
		protected static double calcCreasePointsPathLength(final Vector points){
			double length = 0.0;
			final int n = points.size();
			Point2D.Double p1 = (Point2D.Double)points.elementAt(0);;
			for(int i = 1; i < n; i++){
				Point2D.Double p2 = (Point2D.Double)points.elementAt(i);
				length += p1.distance(p2);
				p1 = p2;
			}
			return length;
		}

		

		/**
		 * Returns the corners of an axis-aligned path from ps leaving along vs to pe arriving
		 * along ve, assuming no rectangle is in the way.
		 */
		private static Vector createCreasePointsCoordForSquareNotCrossing
				(final Point2D.Double ps, final Point2D.Double vs,
				final Point2D.Double pe, final Point2D.Double ve){
			Vector vec = new Vector();

			final int vecsx = unitVectorElement(vs.x);
			final int vecsy = unitVectorElement(vs.y);
			final int vecex = unitVectorElement(ve.x);
			final int vecey = unitVectorElement(ve.y);

			// Opposite directions give a Z shape through the mid x or mid y; ps (0,0) heading
			// right and pe (100,40) heading left give (50,0) and (50,40), and aligned points give
			// no corner.
			if( ( Math.abs(vecsx + vecex) <= eps ) && ( Math.abs(vecsy + vecey) <= eps ) ){
				//両者正反対の向きの場合
				if(Math.abs(vecsx) > eps){
					if(Math.abs(ps.y-pe.y) > eps){
						final double x = (ps.x + pe.x) * 0.5;
						vec.addElement(new Point2D.Double(x,ps.y));
						vec.addElement(new Point2D.Double(x,pe.y));
					}
				} else {
					if(Math.abs(ps.x-pe.x) > eps){
						final double y = (ps.y + pe.y) * 0.5;
						vec.addElement(new Point2D.Double(ps.x,y));
						vec.addElement(new Point2D.Double(pe.x,y));
					}
				}
			} else if(( Math.abs(vecsx - vecex) <= eps )&&( Math.abs(vecsy - vecey) <= eps )){
				//両者同じ向きの場合
				if(Math.abs(vecsx) > eps){
					//x方向を共有
					double x;
					// Same direction gives a U shape 15 beyond the farther point; both heading
					// right from x 10 and x 30 turn at x 45.
					if(vecsx > 0){
						x = (ps.x > pe.x ? ps.x : pe.x);
					}else{
						x = (ps.x < pe.x ? ps.x : pe.x);
					}
					x += vecsx*NEXT_POINT_DISTANCE;
					vec.addElement(new Point2D.Double(x,ps.y));
					vec.addElement(new Point2D.Double(x,pe.y));
				} else {
					//y方向を共有
					double y;
					if(vecsy > 0){
						y = (ps.y > pe.y ? ps.y : pe.y);
					}else{
						y = (ps.y < pe.y ? ps.y : pe.y);
					}
					y += vecsy*NEXT_POINT_DISTANCE;
					vec.addElement(new Point2D.Double(ps.x,y));
					vec.addElement(new Point2D.Double(pe.x,y));
				}
			}else{ //L型をL型に:1つの角を通る
				double x,y;
				// Perpendicular directions give an L with one corner, at (pe.x, ps.y) when the
				// start heads along x.
				if(Math.abs(vecsx) > eps){
					x = pe.x;
					y = ps.y;
				}else{
					x = ps.x;
					y = pe.y;
				}
				vec.addElement(new Point2D.Double(x,y));
			}
			return vec;
		}

		// recursively routes around the start and end rectangles; returns null beyond four levels
		private static Vector createCreasePointsCoordForSquare
				(final Point2D.Double ps, final Point2D.Double vs,
				final Point2D.Double pe, final Point2D.Double ve,
				final Rectangle2D.Double rs, final Rectangle2D.Double re, int nest){
			Vector vec = null;
			// Deeper calls shorten the route search; once past four levels the branch reports no
			// route.
			if(++nest > 4) return vec;

			// A straight move from ps to pe is tested against both obstacle rectangles, and each
			// crossed rectangle forces a detour via its corners.
			final boolean crossS = (rs == null) ? false : isCrossing1(rs, ps, pe);
			final boolean crossE = (re == null) ? false : isCrossing1(re, ps, pe);
			double length = 0.0;
			int count = 0;

			if(crossS && crossE){
				// When both rectangles are crossed, detours are tried only at the first two
				// levels; deeper, the branch is skipped and null is returned.
				if(nest <= 2){
					Vector candsS = createNextCreasePointsCandidates(ps, vs, rs);
					Vector candsE = createNextCreasePointsCandidates(pe, ve, re);
					// Any point on a rectangle yields at least one corner, so an empty list is
					// treated as an error.
					if(candsS.size() <= 0 || candsE.size() <= 0) throw new RuntimeException();
					// When an edge point offers two corners, the point itself is added as a first
					// candidate so one side may keep its current direction.
					final boolean checkPs = candsS.size() == 2;
					final boolean checkPe = candsE.size() == 2;
					if(checkPs) candsS.add(0, ps);
					if(checkPe) candsE.add(0, pe);
					for(int i = 0; i < candsS.size(); i++){
						Point2D.Double p1 = (Point2D.Double)candsS.elementAt(i);
						Point2D.Double v1 = (checkPs && i == 0) ? vs : new Point2D.Double(p1.x-ps.x, p1.y-ps.y);
						for(int j = 0; j < candsE.size(); j++){
							// Keeping both original points would repeat this very call, so that
							// pair is skipped.
							if(checkPs && checkPe && i == 0 && j == 0) continue;
							Point2D.Double p2 = (Point2D.Double)candsE.elementAt(j);
							Point2D.Double v2 = (checkPe && j == 0) ? ve : new Point2D.Double(p2.x-pe.x, p2.y-pe.y);
							Vector vec2 = createCreasePointsCoordForSquare(p1, v1, p2, v2, rs, re, nest);
							if(vec2 == null) continue;
							// ps and pe are added only when a corner was taken; otherwise they
							// already begin or end the sub-route.
							if(!checkPs || i != 0) vec2.add(0, ps);
							if(!checkPe || j != 0) vec2.addElement(pe);
							double length2 = calcCreasePointsPathLength(vec2);
							int count2 = vec2.size();
							// A later route replaces the best one when it is shorter than the best
							// plus eps, so near-equal lengths go to the later candidate.
							if(vec == null ||
								length2 < length+eps ||
								( (length2 <= length+eps) && (count2 < count) )){
								vec = vec2;
								length = length2;
								count = count2;
							}
						}
					}
					return vec;
				}
			}else if(crossS){
				// Only the start rectangle is crossed: each of its corners is tried as a new start
				// with the direction from ps to that corner.
				Vector cands = createNextCreasePointsCandidates(ps, vs, rs);
				if(cands.size() <= 0) throw new RuntimeException();
				for(int i = 0; i < cands.size(); i++){
					Point2D.Double p1 = (Point2D.Double)cands.elementAt(i);
					Point2D.Double v1 = new Point2D.Double(p1.x-ps.x, p1.y-ps.y);
					Vector vec2 = createCreasePointsCoordForSquare(p1, v1, pe, ve, rs, re, nest);
					if(vec2 == null) continue;
					vec2.add(0, ps);
					double length2 = calcCreasePointsPathLength(vec2);
					int count2 = vec2.size();
					if(vec == null ||
						length2 < length+eps ||
						( (length2 <= length+eps) && (count2 < count) )){
						vec = vec2;
						length = length2;
						count = count2;
					}
				}
				return vec;
			}else if(crossE){
				// Only the end rectangle is crossed: the same search runs from the end side, and
				// pe is appended to each sub-route.
				Vector cands = createNextCreasePointsCandidates(pe, ve, re);
				if(cands.size() <= 0) throw new RuntimeException();
				for(int i = 0; i < cands.size(); i++){
					Point2D.Double p1 = (Point2D.Double)cands.elementAt(i);
					Point2D.Double v1 = new Point2D.Double(p1.x-pe.x, p1.y-pe.y);
					Vector vec2 = createCreasePointsCoordForSquare(ps, vs, p1, v1, rs, re, nest);
					if(vec2 == null) continue;
					vec2.addElement(pe);
					double length2 = calcCreasePointsPathLength(vec2);
					int count2 = vec2.size();
					if(vec == null ||
						length2 < length+eps ||
						( (length2 <= length+eps) && (count2 < count) )){
						vec = vec2;
						length = length2;
						count = count2;
					}
				}
				return vec;
			}else{
				// No rectangle is crossed, so the plain L, Z or U path is used between ps and pe.
				vec = createCreasePointsCoordForSquareNotCrossing(ps, vs, pe, ve);
				vec.add(0, ps);
				vec.addElement(pe);
			}
			return vec;
		}

		// removes middle points lying on a straight segment
		private static void normalizeCreasePointVectorForSquare(final Vector posVec){
			// Removes the middle of any three points sharing an x or a y; (0,0),(0,5),(0,9)
			// becomes (0,0),(0,9).
			int n = posVec.size();
			for(int i = 0; i < n - 2; i++){
				Point2D.Double p1 = (Point2D.Double)posVec.elementAt(i);
				Point2D.Double p2 = (Point2D.Double)posVec.elementAt(i + 1);
				Point2D.Double p3 = (Point2D.Double)posVec.elementAt(i + 2);
				if( ( (Math.abs(p1.x-p2.x) <= eps) && (Math.abs(p2.x-p3.x) <= eps) ) ||
					( (Math.abs(p1.y-p2.y) <= eps) && (Math.abs(p2.y-p3.y) <= eps) ) ){
					posVec.remove(i + 1);
					// Stepping back re-checks the same position, since the next point has shifted
					// into it.
					i--;
					n = posVec.size();
				}
			}
		}

		/**
		 * Tries every pair of start and end exit points and keeps the cheapest route, returning it
		 * with ps first and pe last.
		 */
		protected static Vector getInitialCreasePointsForSquare
				(final Point2D.Double ps, final Point2D.Double pe,
				final Rectangle2D.Double rects, final Rectangle2D.Double recte,
				final Vector nextsVec, final Vector nexteVec, final boolean forceToGet){
			Vector posVec = null;
			
			double length = 0;
			int count = 0;

			final boolean considerRS = true;
			final boolean considerRE = true;

			// A route that can't avoid the rectangles costs its length plus this penalty; with ps
			// and pe 50 apart the penalty is 60000, so any route found by the search wins.
			final double penal = 10000.0 + ps.distance(pe) * 1000.0;
			 
			for(int j = 0; j < nextsVec.size(); j++){
				Point2D.Double nexts1 = (Point2D.Double)nextsVec.elementAt(j);
				Point2D.Double vecs1 = new Point2D.Double(nexts1.x-ps.x,nexts1.y-ps.y);
				// Each start exit gets the start rectangle enlarged towards its own direction, so
				// the route has room on the side it leaves from.
				Rectangle2D.Double rs = !considerRS ? null 
									: getEnlargedRect(rects, vecs1); 

				for(int i = 0; i < nexteVec.size(); i++){
					final Point2D.Double nexte1 = (Point2D.Double)nexteVec.elementAt(i);
					final Point2D.Double vece1 = new Point2D.Double(nexte1.x-pe.x,nexte1.y-pe.y);
					final Rectangle2D.Double re =
							!considerRE ? null : getEnlargedRect(recte, vece1);
					Vector posVec1 = createCreasePointsCoordForSquare
								(nexts1, vecs1, nexte1, vece1, rs, re, 0);
					double penal1 = 0.0;
					
					if(posVec1 == null){
						// no route found: fall back to the non-crossing route with a penalty
						posVec1 = createCreasePointsCoordForSquareNotCrossing(nexts1, vecs1, nexte1, vece1);
						posVec1.add(0, nexts1);
						posVec1.addElement(nexte1);
						penal1 = penal;
					}
					if(posVec1 != null){
						double length1 = calcCreasePointsPathLength(posVec1) + penal1;
						int count1 = posVec1.size();
						if(posVec == null ||
							length1 < length+eps ||
							( (length1 == length+eps) && (count1 < count) )){

							posVec = posVec1;
							length = length1;
							count = count1;
						}
					}
				}
			}
			// Both candidate lists must be non-empty; otherwise no route is chosen and this
			// throws.
			posVec.add(0, ps);
			posVec.addElement(pe);
			normalizeCreasePointVectorForSquare(posVec);
			// A straight result gets its midpoint twice, so every route has at least two crease
			// points.
			if(posVec.size() == 2) { // no crease point left: insert the midpoint twice
				final double x = (ps.x + pe.x) * 0.5;
				final double y = (ps.y + pe.y) * 0.5;
				posVec.add(1, new Point2D.Double(x,y));
				posVec.add(2, new Point2D.Double(x,y));
			}
			return posVec;
		}

		/**
		 * Returns how many crease points the best route needs, which is its point count minus ps
		 * and pe; a route ps, a, b, pe gives 2. When posArray is given, it must have room for
		 * them.
		 */
		protected static int calcCreasePointNumberForSquare
				(final Point2D.Double ps, final Point2D.Double pe,
				final Rectangle2D.Double rects, final Rectangle2D.Double recte,
				final Vector nextsVec, final Vector nexteVec,
				Point2D.Double[] posArray) {
			Vector posVec = getInitialCreasePointsForSquare(ps, pe, rects, recte, nextsVec, nexteVec, false);
			if (posArray != null) {
				final int n = posVec.size();
				for(int i = 1; i < n - 1; i++) {
					posArray[i - 1] = (Point2D.Double)posVec.elementAt(i);
				}
			}
			return posVec.size() - 2;
		}

		/**
		 * First orthogonal layout: computes the needed count, rebuilds the segments to match,
		 * reattaches both end targets and their modifications, then positions the points.
		 */
		private void initialSetupCreasePointsSquare(){
			GLinkPositionInfo lpis = lines[0].getStartLinkPositionInfo();
			// Unlike getInitialCreasePointPositionForSquare, routing starts from the start point
			// itself, not the target's centre.
			Vector nextsVec = getNextPointOfTheStartOrEnd(this.startTarget, start, lpis);
			Rectangle2D.Double rects;
			if(nextsVec.size() == 1){
				rects = startTarget.getBoundsAsTarget();
			}else{
				rects = null;
			}
			
			Vector nexteVec;
			GLinkedLineIndex llie = null;
			GLinkPositionInfo lpie = null;
			
			boolean bProcessingSameAsGLinkedStraightLine = false;
			boolean bTargetIsGate = false;
			GLinkedStraightLine tagerSubLine = null;
			GModificationRectangle rectangShape = null;
			Rectangle2D.Double rectGModificationRectangle = null;

			try {
				if (endTarget instanceof ReactionLink) {
					GLinkedShape glshp = ((ReactionLink)endTarget).getGLinkedShape();
					if (glshp instanceof GLinkedLineComplex3) {
						tagerSubLine = ((GLinkedLineComplex3)glshp).getTheSubGLinkedStraightLineHavingProcessNode();
						rectangShape = ((GLinkedLineComplex3)glshp).getProcessNode();
					} else if (glshp instanceof StateTransition) {
						int idx = ((StateTransition)glshp).getOmittedShapeIndex(); 
						GLinkedLine glnkline = ((StateTransition)glshp).getLine(idx);
						if (glnkline instanceof GLinkedStraightLine ) {
							tagerSubLine = (GLinkedStraightLine)glnkline;
						}
						rectangShape = ((StateTransition)glshp).getOmittedShape();
					} else if (glshp instanceof GLogicGate) {
						GLinkedLine glnkline = ((GLogicGate)glshp).getRealLine().getLine(0);
						if (glnkline instanceof GLinkedStraightLine ) {
							tagerSubLine = (GLinkedStraightLine)glnkline;
							if (tagerSubLine != null) {
								bTargetIsGate = true;
							}
						}
					}
					if ((tagerSubLine != null) && (rectangShape != null)){
						rectGModificationRectangle = rectangShape.getModificationBounds();
					}
					if (rectGModificationRectangle != null) {
						bProcessingSameAsGLinkedStraightLine = true;
					}
				}
			} catch(Exception myErr) {
				bProcessingSameAsGLinkedStraightLine = false;
				bTargetIsGate = false;
				tagerSubLine = null;
				rectGModificationRectangle = null;
			}
			
			Rectangle2D.Double recte;
			if (endTarget instanceof GLinkedStraightLine) {
				// An end on another line keeps its line index so it can be reattached to that line
				// after the rebuild.
				llie =  lines[lines.length - 1].getEndLineIndex();
				nexteVec = getNextPointOfTheEnd((GLinkedStraightLine)endTarget, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else if (bProcessingSameAsGLinkedStraightLine) {
				lpie = lines[lines.length - 1].getEndLinkPositionInfo();
				nexteVec = getNextPointOfTheEnd(tagerSubLine, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else if (bTargetIsGate) {
				GLinkedStraightLine gl = new GLinkedStraightLine();
				gl.setStartAndEndPoint((Point2D.Double)end.clone(), (Point2D.Double)end.clone());
				nexteVec = getNextPointOfTheEnd(gl, end);
				recte = new Rectangle2D.Double(end.x, end.y, 0, 0);
			} else {
				lpie = lines[lines.length - 1].getEndLinkPositionInfo();
	
				nexteVec = getNextPointOfTheStartOrEnd(endTarget, end, lpie);
				recte = endTarget.getBoundsAsTarget();
			}

			int n = calcCreasePointNumberForSquare(start, end, rects, recte, nextsVec, nexteVec, null);
			// resetCreaseLineNumber discards all segments and their targets, so the ends must be
			// set again afterwards.
			resetCreaseLineNumber(n+1); 
			try {
				setTargetAt(startTarget, 0, lpis);
				if (endTarget instanceof GLinkedStraightLine) {
					setTargetAt(endTarget, 1, llie);
				} else if (bProcessingSameAsGLinkedStraightLine) {
					setTargetAt(endTarget, 1, lpie);
				} else {
					setTargetAt(endTarget, 1, lpie);
				}
			} catch(Exception e) { }
			// restoreLineModifications and initCreasePointPositions run after the targets are
			// back, because positioning reads the new segments' targets.
			restoreLineModifications();
			initCreasePointPositions();
		}
		

		/**
		 * With moveCreasePoints true the crease points follow the endpoints through their local
		 * positions; with false they keep their absolute positions and their local ones are
		 * recomputed.
		 */
		@Override
		public Rectangle2D.Double updateLine(final boolean moveCreasePoints) {
			Rectangle2D.Double newBounds = null;
			// standardLine is updated first because the start and end for the rest of this update
			// are read from it.
			standardLine.updateLine();
			
			// A LayerTagFreeLineSymbol keeps its start and end unless standardLine provides both
			// points.
			if ( !(this instanceof LayerTagFreeLineSymbol) || 
				  (this instanceof LayerTagFreeLineSymbol 
						&& standardLine.getStartPoint() != null
						&& standardLine.getEndPoint() != null
						)
				) {
				this.start = standardLine.getStartPoint();
				this.end = standardLine.getEndPoint();
				
				// An end on a SpeciesAlias with no anchor position is moved to the centre of the
				// target's bounds.
				if (((standardLine.getStartLinkPositionInfo() == null) || (standardLine.getStartLinkPositionInfo().getPosition() == -1))
					&& startTarget instanceof SpeciesAlias
					&& startTarget.getBoundsAsTarget() != null
				) {
					start.x = startTarget.getBoundsAsTarget().getCenterX();
					start.y = startTarget.getBoundsAsTarget().getCenterY();
				}
				if (((standardLine.getEndLinkPositionInfo() == null) || (standardLine.getEndLinkPositionInfo().getPosition() == -1))
						&& endTarget instanceof SpeciesAlias
						&& endTarget.getBoundsAsTarget() != null
				) {
					end.x = endTarget.getBoundsAsTarget().getCenterX();
					end.y = endTarget.getBoundsAsTarget().getCenterY();
				}
			}
			

			GUtil.createLocalTransform(start, end, localAT);
			bounds = null;
	
			// The first update lays the points out: policy 0 spreads them, any other policy runs
			// the full orthogonal setup, which may change the segment count.
			if(!creasePointsInitialized){ 
				if (connectPolicy == 0) initCreasePointPositions();
				else initialSetupCreasePointsSquare();   
				
				creasePointsInitialized = true;
			}
			// The inverse is needed only when absolute positions are kept, because only then are
			// local positions derived from them.
			if(!moveCreasePoints){
				try {
					inverse = localAT.createInverse();
				} catch(NoninvertibleTransformException e) {
				}
			}
			boolean bSuccessUpdatedCreasePoints = false;
			try {
				newBounds = updateCreasePoints(newBounds, moveCreasePoints);
				bSuccessUpdatedCreasePoints = true;
			} catch (Exception e) {
			}
			for(int i = 0; i < lines.length; i++)  {
				lines[i].setLineWidth(lineWidth);
				// A LayerTagFreeLineSymbol gives every segment the whole line's start and end.
				if (this instanceof LayerTagFreeLineSymbol && start != null && end != null) {
					lines[i].setStartAndEndPoint(start, end);
				}
				Rectangle2D.Double tmpRedrawArea = lines[i].updateShape(moveCreasePoints);
				Rectangle2D.Double tmpBounds = lines[i].getShapeBounds();
				bounds = GUtil.union(bounds, tmpBounds);
				newBounds = GUtil.union(newBounds, tmpRedrawArea);
			}
			// If the crease points failed before the segments were updated, they are updated again
			// and the segments redone once.
			if (!bSuccessUpdatedCreasePoints) {
				// retry the crease points once the lines have been updated
				try {
					newBounds = GUtil.union(newBounds, updateCreasePoints(newBounds, moveCreasePoints));
					for(int i1 = 0; i1 < lines.length; i1++)  {
						lines[i1].setLineWidth(lineWidth);
						if (this instanceof LayerTagFreeLineSymbol) {
							lines[i1].setStartAndEndPoint(this.start, this.end);
						}
						Rectangle2D.Double tmpRedrawArea = lines[i1].updateShape(moveCreasePoints);
						Rectangle2D.Double tmpBounds = lines[i1].getShapeBounds();
						bounds = GUtil.union(bounds, tmpBounds);
						newBounds = GUtil.union(newBounds, tmpRedrawArea);
					}
				} catch (Exception e) {
				}
			}

			// Handles are placed on the target points and their local positions recomputed, so
			// they sit at the ends of the drawn line.
			if (startTarget != null && endTarget != null) {
				if(sHandlePoint != null){
					Point2D.Double pos = getStartTargetPoint();
					sHandlePoint.setPosition(new Point2D.Double(pos.x, pos.y));
					newBounds = updateCreasePoint(newBounds, false, sHandlePoint);
				}
				Point2D.Double pos = getEndTargetPoint();
				eHandlePoint.setPosition(new Point2D.Double(pos.x, pos.y));
				newBounds = updateCreasePoint(newBounds, false, eHandlePoint);
			}
			
			return newBounds;
		}
		
		
		@Override
		public boolean isMovable() {
			// A line without crease points reports itself as not movable.
			if (creasePoints.length <= 0) return false;
			return super.isMovable();
		}

		/**
		 * Returns 0 for the start handle and 1 for the end handle; any other point throws.
		 */
		public int getTargetIndex(final GEditPoint ep){
			if(sHandlePoint != null && sHandlePoint == ep) return 0;
			if(eHandlePoint == ep) return 1;
			throw new RuntimeException();
		}
		/**
		 * Index 0 gives the start's position info and 1 the end's; any other index throws.
		 */
		public GLinkPositionInfo getTargetLinkPositionInfoAt(final int i){
			if(i==0) return startLinkPositionInfo;
			if(i==1) return endLinkPositionInfo;
			throw new RuntimeException();
		}

		public int getConnectPolicy(){
			return connectPolicy;
		}
		public void setConnectPolicy(final int policy){
			connectPolicy = policy;
		}

		@Override
		public Color getColor(){
			return color;
		}
		@Override
		public void setColor(final Color color){
			this.color = color;
		}

		@Override
		public double getLineWidth(){
			return lineWidth;
		}
		@Override
		public void setLineWidth(final double lineWidth){
			this.lineWidth = lineWidth;
		}

		public void setCreasePointsInitialized(final boolean creasePointsInitialized){
			this.creasePointsInitialized = creasePointsInitialized;
		}

		/**
		 * Identity search over the crease points; -1 when the point is not one of them or there
		 * are none.
		 */
		public int getCreasePointIndex(final GEditPoint ep){
			if( creasePoints != null ){
				final int n = creasePoints.length;
				for(int i = 0; i < n; i++){
					if(creasePoints[i] == ep) return i;
				}
				return -1;
			}
			return -1;
		}

		/**
		 * Under policy 1 changes the drag vector dxdy in place so segments stay horizontal or
		 * vertical; other policies leave it unchanged.
		 */
		public void restrictEditPointMoveVector
							(final GEditPoint ep1, final GEditPoint ep2,
							final Point2D.Double dxdy){
			if(connectPolicy != 1) return;

			final int n = creasePoints.length;
			final int index1 = getCreasePointIndex(ep1);

			int dir;

			if(n > 0 && index1 >= 0){
				if(ep2 == null){
					// The first crease point may slide only along the first segment: direction 2
					// clears dy and direction 1 clears dx. With one crease point both ends apply,
					// and directions 2 and 1 clear both.
					if(index1 == 0){
						dir = lines[0].getDirection();
						if(dir == 2){
							dxdy.y = 0;
						}else if(dir == 1){
							dxdy.x = 0;
						}
					}
					if(index1 == n-1){
						dir = lines[n].getDirection();
						if(dir == 2){
							dxdy.y = 0;
						}else if(dir == 1){
							dxdy.x = 0;
						}
					}
				}else{
					// Two neighbouring crease points move only across the segment they share:
					// direction 2 clears dx and direction 1 clears dy. Points that are not
					// neighbours are left unchanged.
					final int index2 = getCreasePointIndex(ep2);
					if(index2 < 0) return;
					dir = 0;
					if(index2 == index1 + 1){
						dir = lines[index2].getDirection();
					}else if(index1 == index2 + 1){
						dir = lines[index1].getDirection();
					}else{
						return;
					}
					if(dir == 2){
						dxdy.x = 0;
					}else if(dir == 1){
						dxdy.y = 0;
					}
				}
			}
		}
		/**
		 * Records the dragged point with its crease index, -1 if it is not one, and its start
		 * position; this entry must come first in the vector setMovedElementPosition reads.
		 */
		public void appendMovingPointAndPosition
				(final GEditPoint ep1, final Vector startXYVec){
			final int i1 = getCreasePointIndex(ep1);
			startXYVec.addElement(
				new ElementAndPosition(
					ep1,
					i1,
					ep1.getPosition()
				)
			);
		}
		/**
		 * Under policy 1 also records both neighbouring crease points, so they can be moved along
		 * with the dragged one.
		 */
		public void appendAdditionalMovingPointAndPosition
				(final GEditPoint ep1, final Vector startXYVec){

			if(connectPolicy != 1) return;

			final int n = creasePoints.length;
			final int i1 = getCreasePointIndex(ep1);
			if(n > 0 && i1 >= 0){
				if(i1 > 0){
					GCreasePoint p = creasePoints[i1-1];
					startXYVec.addElement(
						new ElementAndPosition(
							p,
							i1-1,
							p.getPosition()
						)
					);
				}
				if(i1 < n-1){
					GCreasePoint p = creasePoints[i1+1];
					startXYVec.addElement(
						new ElementAndPosition(
							p,
							i1+1,
							p.getPosition()
						)
					);
				}
			}
		}

		/**
		 * Offsets every recorded start position by (dx, dy).
		 */
		public static Vector setMovedElementPositionDefault
				(final double dx, final double dy, final Vector startXYVec) {
			final int n = startXYVec.size();
			final Vector posvec = new Vector(n);
			for(int i = 0; i < n; i++){
				ElementAndPosition eap = (ElementAndPosition)startXYVec.elementAt(i);
				posvec.addElement(
					new Point2D.Double(
						eap.getX() + dx,
						eap.getY() + dy
					)
				);
			}
			return posvec;
		}
		/**
		 * Under policy 1 the first entry moves freely, and each neighbour joined to it by a
		 * horizontal segment keeps its x and takes the new y; dragging (10,10) by (5,7) moves
		 * neighbour (40,10) to (40,17).
		 */
		public Vector setMovedElementPosition
				(final double dx, final double dy, final Vector startXYVec) {
			if(connectPolicy != 1) return setMovedElementPositionDefault(dx, dy, startXYVec);
			final int n = startXYVec.size();
			final Vector posvec = new Vector(n);
			double x0 = 0, y0 = 0;
			int startIndex = 0;
			for(int i = 0; i < n; i++){
				ElementAndPosition eap = (ElementAndPosition)startXYVec.elementAt(i);

				double newx, newy;
				newx = newy = 0;
				if(i == 0){
					x0 = eap.getX();
					y0 = eap.getY();
					startIndex = eap.getIndex();
					newx = x0 + dx;
					newy = y0 + dy;
				}else{
					double x = eap.getX();
					double y = eap.getY();
					final int index = eap.getIndex();
					boolean setted = false;
					// Entries that are not crease points, or not next to the dragged point, simply
					// move by (dx, dy).
					if(startIndex >= 0 && startIndex < creasePoints.length
					 && index >= 0 && index < creasePoints.length
					){
							int dir;
							if(index == startIndex + 1){
								dir = lines[index].getDirection();
							}else if(startIndex == index + 1){
								dir = lines[startIndex].getDirection();
							}else{
								dir = 0;
							}
							if(dir == 2){
								newx = x;
								newy = y0 + dy;
								setted = true;
							}else if(dir == 1){
								newx = x0 + dx;
								newy = y;
								setted = true;
							}
					}
					if(!setted){
						newx = x + dx;
						newy = y + dy;
					}
				}
				posvec.addElement(new Point2D.Double(newx, newy));
			}
			return posvec;
		}

		/**
		 * Saves the arm and each segment's direction with code 14, then recomputes the orthogonal
		 * route and adds or removes crease points until the count matches before moving them onto
		 * it.
		 */
		protected void reformSquareLinesProtected(final GLink gl, GStructure structure) {
			int n = lines.length;
			Vector v = new Vector(n+1);
			int arm = getArm();
			// The arm is the first element, followed by one direction per segment;
			// setlinesDirection reads this layout back.
			v.addElement(new Integer(arm));
			for(int i = 0; i < n; i++){
				int dir = lines[i].getDirection();
				v.addElement(new Integer(dir));
			}
			structure.notifyChange(gl, 14, v);
			
			boolean recalcPointNumber = true;
			Point2D.Double[] posArray = getInitialCreasePointPositionForSquare(recalcPointNumber);
			
			if (posArray.length > creasePoints.length) {
				int nAdd = posArray.length - creasePoints.length;
				
				for(int i = 0; i < nAdd; i++) {
					// Each new point is inserted into segment 0 at its projection of a route
					// point; its final position comes from the move at the end.
					GLinkedLineIndex index = getLineIndex(0); 
					double x = posArray[i].x; 
					double y = posArray[i].y; 
					GCreasePoint newPoint = createNewCreasePoint(x, y, index);
					Rectangle2D updateRect = addCreasePointWithoutNotify(newPoint, structure, index.line, null);
					if (updateRect != null) {
						GCreasePointForUndo p1 = new GCreasePointForUndo(newPoint, index.line, null);
						structure.notifyChange(p1, 1, null);
					}
				}
				
			} else if (posArray.length < creasePoints.length) {
				int nRemove = creasePoints.length - posArray.length;
				
				for(int i = 0; i < nRemove; i++) {
					// Points are removed from the front, one at a time, until the counts match.
					int index = 0; 
					GCreasePoint p = creasePoints[index];
					MapAndRect mAndR = removeCreasePointWithoutNotifyPrivate(p, structure, index);
					GCreasePointForUndo p1 = new GCreasePointForUndo(p, index, mAndR.getMap());
					structure.notifyChange(p1, 2, null);
				}
			}
			
			
			Vector gelements = new Vector(); 
			Vector v1 = new Vector(); 
			int n1 = posArray.length;
			for(int i = 0; i < n1; i++){
				gelements.addElement(creasePoints[i]);
				v1.add(posArray[i]);
			}
			
			// One move places every crease point on its route point; after the adjustments above
			// both lists have the same length.
			structure.move(gelements, v1);
			
		}

		/**
		 * Rebuilds the crease points along a fresh orthogonal route for the link owning this line,
		 * or for its logic gate, then repairs and repaints the connected links.
		 */
		protected void reformSquareLines(final GStructure structure, final boolean needToSaveCurrentPolicy) {
			
			Rectangle2D updateRect = null;
			Rectangle2D updateRect1 = null;
			Rectangle2D updateRect2 = null;

			GLink gl = getReactionLink(structure);
			
			if ((gl == null) && (this instanceof LinkedCreaseLine)) {
				GLogicGate gate = ((LinkedCreaseLine) this).getLogicGate();
				if (gate != null) {
					gl = gate.getReactionLink(structure);
				}
			}
			if (needToSaveCurrentPolicy) {
				structure.notifyChange(gl, 12, null);
			}
			// During the rebuild connectPolicy is 0, so the calls made inside
			// reformSquareLinesProtected see policy 0; a policy of 1 is restored afterwards.
			boolean policyChange = false;
			if((connectPolicy == 1)) /* 直交出力 */ {
				policyChange = true;
				int pol = 0; /* 直交しない */ 
				setConnectPolicy(pol);
			}
			
			reformSquareLinesProtected(gl, structure);
			
			if (policyChange) {
				int pol = 1; /* 直交始終着 */ 
				setConnectPolicy(pol); 
			}
			// Directions are recomputed after policy 1 is back, since initLinesDirection does
			// nothing under other policies.
			initLinesDirection();
			structure.notifyChange(gl, 13, null);
			if (gl instanceof ReactionLink) {
				updateRect1 = structure.autoAjustLinkLineConn((ReactionLink)gl);
			}
			updateRect2 = structure.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)gl, false);
			
			updateRect = GUtil.union(updateRect, updateRect1);
			updateRect = GUtil.union(updateRect, updateRect2);
			
			structure.callbyuserRepaint(updateRect);
		}
	
		/**
		 * Wraps the rebuild in a model event group when the main window has a current model;
		 * without one, the rebuild runs ungrouped.
		 */
		public void reformSquareLines(final GStructure structure) {
			GLink eventLink = getReactionLink(structure);
			SBModel sbmodel = null;
			GLinkedShape oldshape = null;
			GLinkedShape newshape = null;
			try {
				sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			} catch (Exception myErr) {
                sbmodel = null;
			}
			if (sbmodel != null) {
				oldshape = eventLink.getGLinkedShape();
				sbmodel.eventGroupBegan(eventLink, "ChangeReactionConnectionPolicy", oldshape, oldshape);
			}
			reformSquareLines(structure, true);
			if (sbmodel != null) {
				newshape = eventLink.getGLinkedShape();
				sbmodel.eventGroupEnd(eventLink, "ChangeReactionConnectionPolicy", newshape, newshape);
			}
		}
		
		/**
		 * Reads directions starting at element 1, skipping the leading arm written by
		 * reformSquareLinesProtected; the vector needs lines.length + 1 elements.
		 */
		public void setlinesDirection(final Vector vec){
			int n = lines.length;
			for(int i = 0; i < n; i++){
				int dir = ((Integer) vec.elementAt(i + 1)).intValue();
				lines[i].setDirection(dir);
			}
		}

		/**
		 * Switching to policy 1 reroutes the line orthogonally; switching to 0 saves the state
		 * with code 12 and keeps the crease points where they are.
		 */
		public void toggleConnectPolicy(final GStructure structure) {
			GLink eventLink = getReactionLink(structure);
			SBModel sbmodel = null;
			GLinkedShape oldshape = null;
			GLinkedShape newshape = null;
			try {
				sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			} catch (Exception myErr) {
                sbmodel = null;
			}
			if (sbmodel != null) {
				oldshape = eventLink.getGLinkedShape();
				sbmodel.eventGroupBegan(eventLink, "ChangeReactionConnectionPolicy", oldshape, oldshape);
			}
			// Here reformSquareLines runs without saving the state through code 12.
			if(connectPolicy == 0) /* 直交しない */ {
				int pol = 1; /* 直交始終着 */ 
				setConnectPolicy(pol);
				reformSquareLines(structure, false);
			}else{
				GLink gl = getReactionLink(structure);
				structure.notifyChange(gl, 12, null);
				int pol = 0; /* 直交しない */ 
				setConnectPolicy(pol);
				gl.update();
			}
			if (sbmodel != null) {
                newshape = eventLink.getGLinkedShape();
                sbmodel.eventGroupEnd(eventLink, "ChangeReactionConnectionPolicy", newshape, newshape);
			}
		}

		protected boolean canTogglePolicy() {
			return true;
		}
		
		public boolean canTogglePolicy(final GStructure structure) {
			return canTogglePolicy();
		}

		public void setupAfterAllTargetsSetted(){
			if(connectPolicy == 1) initLinesDirection();
		}

		/**
		 * Draws a sample of the line: segment 0 runs from 20% to 80% of the width at mid height,
		 * using the given colour and width.
		 */
		public void drawPreview
				(Graphics2D g2, Rectangle bounds, Color color, double width){
			Point2D.Double pt1 = new Point2D.Double();
			Point2D.Double pt2 = new Point2D.Double();
			pt1.x = bounds.x + bounds.width * 0.2;
			pt1.y = bounds.y + bounds.height * 0.5;
			pt2.x = bounds.x + bounds.width * 0.8;
			pt2.y = bounds.y + bounds.height * 0.5;
			GLinkedStraightLine sl = (GLinkedStraightLine)getLine(0);
			sl.setStartAndEndPoint(pt1, pt2);
			this.setColor(color);
			// The colour and width are set on this line itself and stay set after the preview.
			this.setLineWidth(width);
			if (this instanceof LayerTagFreeLineSymbol) {
				this.start = pt1;
				this.end = pt2;
			}
			updateShape(false);
			drawShape(g2);
		}

		/**
		 * Inserts point i into segment i, so the chain grows one segment per point; a one-segment
		 * line given two points ends with three segments. Afterwards each edit point is moved onto
		 * its given position.
		 */
		public List addCreasePoint(Point2D[] points, GStructure structure) {
	   		List undoList = new ArrayList();
	        
	        for (int i = 0; i < points.length; i++) {
	        	double x = points[i].getX();
	        	double y = points[i].getY();
	        	GLinkedLineIndex index = new GLinkedLineIndex();
	        	index.line = i; 
	        	GCreasePoint newPoint = createNewCreasePoint(x, y, index);
        		
	        	// This overload ignores indices outside the segment range, so a point beyond the
	        	// current segment count is not added.
	        	addCreasePointWithoutNotify(newPoint, structure, index.line);
	        }
	        
	        GEditPoint[] editPoints = this.getEditPoints();
	        if (editPoints == null) {
	        	return undoList;
	        }
	        
	        for (int i = 0; i < editPoints.length; i++) {
	        	// Requires at least as many given points as the line now has crease points.
	        	double x = points[i].getX();
	        	double y = points[i].getY();
	        	this.moveEditPoint(editPoints[i], x, y);
	        	
	        	// The undo records are returned to the caller; nothing is reported to the
	        	// structure here.
	        	GCreasePointForUndo undo = new GCreasePointForUndo((GCreasePoint)editPoints[i], i, null);
	        	undoList.add(undo);
	        }
	        
	        return undoList;
		}
		
		/**
		 * Removes every crease point, last first, collapsing the line to one segment; undo records
		 * are returned and nothing is reported to the structure.
		 */
		public List removeCreasePoint(GStructure structure) {
	   		List undoList = new ArrayList();
	        
	        // This array is taken before the loop, so removals, which replace the field's array,
	        // do not change what is iterated.
	        GCreasePoint[] creasePoints = (GCreasePoint[])this.getEditPoints();
	        
	        if (creasePoints == null) {
	        	return undoList;
	        }
	        
	        int iLen = creasePoints.length;
	        for (int i = iLen - 1; i >= 0; i--) {
	        	int index = this.decideIndexOfCreasePoint(creasePoints[i]);
	        	
	            if(index >= 0) {
					MapAndRect mAndR = removeCreasePointWithoutNotifyPrivate(creasePoints[i], structure, index);
					GCreasePointForUndo undo = new GCreasePointForUndo(creasePoints[i], index, mAndR.getMap());
					undoList.add(undo);
	            }
	        }
	        
	        return undoList;
		}
		
		/**
		 * Positions of the crease points in order from start to end.
		 */
		public List getPoints() {
			List list = new ArrayList(); 
			
			for (int i = 0; i < creasePoints.length; i++) {
				GEditPoint point = creasePoints[i];
				Point2D point1 = point.getPosition();
				list.add(point1);
			}
			
			return list;
		}

		public void setBounds(Rectangle2D.Double bounds) {
			this.bounds = bounds;
		}
		/**
		 * An index past the last anchor falls back to anchor 0.
		 */
		@Override
		public Point2D.Double getAnchorPointByIndex(int index) {
			Point2D.Double[] rtn = setupLinkAnchorCoord();
			if (index <= rtn.length - 1) {
				return rtn[index];
			} else {
				return rtn[0];
			}
		}
		
		/**
		 * Under policy 1 re-aligns the crease points with the current start and end; lines must
		 * exist.
		 */
		public Rectangle2D autoAjustCreasePointUsingNewStartEndPnt() {
			if (lines == null) {
				return null;
			}
			return autoAjustCreasePointUsingNewStartEndPnt(this.start, this.end);
		}
		public Rectangle2D autoAjustCreasePointUsingNewStartEndPnt
						(Point2D.Double stPnt, Point2D.Double edPnt) {
			Rectangle2D redrawArea = null;
			
			if ((stPnt == null) || (edPnt == null)){
				return redrawArea;
			}
			
			if (this.connectPolicy != 1) {
				return redrawArea;
			}
			
			if ((lines == null) || (lines.length <= 1)) {
				return redrawArea;
			}

			if (this.creasePoints == null) {
				return redrawArea;
			}
			
			// The first inversion only checks that the frame can be inverted; if it can't, nothing
			// has changed when the method returns.
			try {
				AffineTransform at = new AffineTransform();
				GUtil.createLocalTransform(stPnt, edPnt, at);
				at.createInverse();
				GUtil.createLocalTransform(stPnt, edPnt, this.localAT);
				this.inverse = this.localAT.createInverse();
			} catch(NoninvertibleTransformException e) {
				return redrawArea;
			}

			Rectangle2D areaOld = calcBoundsUsingPoints(this);
			
			this.start = stPnt;
			this.end = edPnt;
			
			GLinkedStraightLine sln = null;
			
			// The outer segment ends are set first, so the walk below can align the first crease
			// point with the new start.
			lines[0].start = stPnt;
			lines[lines.length - 1].end = edPnt;
			// Walks from the last crease point back to the first, so each point lines up with the
			// segment after it, which is already final.
			for (int i = this.creasePoints.length - 1; i >= 0; i--) {
				GCreasePoint cspnt = this.creasePoints[i];

				//start point
				sln = lines[i + 1];
				Point2D.Double st1 = sln.getStartPoint();
				Point2D.Double ed1 = sln.getEndPoint();

				//end point
				sln = lines[i];
				Point2D.Double ed0 = sln.getEndPoint(); 
				
				sln = lines[i + 1];
				// For a horizontal segment i+1 the shared point takes the y of its end; the first
				// crease point also takes the start's x, so segment 0 stays vertical.
				if (sln.getDirection() == 2) {
					st1.y = ed1.y;
					ed0.y = st1.y;
					if (i == 0) {
						st1.x = stPnt.x;
						ed0.x = st1.x;
					}
				} else if (sln.getDirection() == 1) {
					st1.x = ed1.x;
					ed0.x = st1.x;
					if (i == 0) {
						st1.y = stPnt.y;
						ed0.y = st1.y;
					}
				} 

				Point2D.Double pos1 = (Point2D.Double)st1.clone();
				Point2D.Double localPos1 = new Point2D.Double();
				
				this.inverse.transform(pos1, localPos1);
				cspnt.setPosition(pos1);
				cspnt.setLocalPosition(localPos1);
			}

			Rectangle2D areaNew = calcBoundsUsingPoints(this);
			redrawArea = GUtil.union(redrawArea, areaOld);
			redrawArea = GUtil.union(redrawArea, areaNew);

			return redrawArea;
		}
		
		/**
		 * Under policy 0 re-derives each crease point from the segments' stored ends and refreshes
		 * its local position for the current start and end.
		 */
		public Rectangle2D recalLocalPositions() {
			if (lines == null) {
				return null;
			}
			return recalLocalPositions(this.start, this.end);
		}
		public Rectangle2D recalLocalPositions(Point2D.Double stPnt, Point2D.Double edPnt) {
			Rectangle2D redrawArea = null;
			
			if ((stPnt == null) || (edPnt == null)){
				return redrawArea;
			}
			
			if (this.connectPolicy != 0) {
				return redrawArea;
			}
			
			if (lines == null) {
				return redrawArea;
			}

			if (this.creasePoints == null) {
				return redrawArea;
			}
			
			try {
				AffineTransform at = new AffineTransform();
				GUtil.createLocalTransform(stPnt, edPnt, at);
				at.createInverse();
				GUtil.createLocalTransform(stPnt, edPnt, this.localAT);
				this.inverse = this.localAT.createInverse();
			} catch(NoninvertibleTransformException e) {
				return redrawArea;
			}

			Rectangle2D areaOld = calcBoundsUsingPoints(this);
			
			this.start = stPnt;
			this.end = edPnt;
			
			GLinkedStraightLine sln = null;
			
			lines[0].start = stPnt;
			lines[lines.length - 1].end = edPnt;
			for (int i = this.creasePoints.length - 1; i >= 0; i--) {
				GCreasePoint cspnt = this.creasePoints[i];

				sln = lines[i + 1];
				Point2D.Double st1 = sln.getStartPoint();
				Point2D.Double pos1 = (Point2D.Double)st1.clone();
				Point2D.Double localPos1 = new Point2D.Double();
				
				this.inverse.transform(pos1, localPos1);
				cspnt.setPosition(pos1);
				cspnt.setLocalPosition(localPos1);
			}

			Rectangle2D areaNew = calcBoundsUsingPoints(this);
			redrawArea = GUtil.union(redrawArea, areaOld);
			redrawArea = GUtil.union(redrawArea, areaNew);

			return redrawArea;
		}
		/**
		 * Bounds of start, every crease point and end; null when fewer than two of these points
		 * exist or reading them fails.
		 */
		public static final Rectangle2D.Double calcBoundsUsingPoints(GLinkedCreaseLine line) {
			try {
				int cspcnt = 2;
				if (line.creasePoints != null) {
					cspcnt = line.creasePoints.length + 2;
				}
				Point2D.Double[] pnts = new Point2D.Double[cspcnt];
				
				pnts[0] = line.start;
				if (line.creasePoints != null) {
					for (int i = 0; i < line.creasePoints.length; i++) {
						pnts[i + 1] = line.creasePoints[i].getPosition();
					}
				}
				pnts[pnts.length - 1] = line.end;
				
				return calcBoundsUsingPoints(pnts);
			} catch(Exception myErr) {
				return null;
			}
		}
		/**
		 * Null entries are skipped, and fewer than two remaining points give null; (0,0), (10,-5),
		 * (4,8) give x 0, y -5, width 10 and height 13.
		 */
		public static final Rectangle2D.Double calcBoundsUsingPoints(final Point2D.Double[] pnts) {
			Rectangle2D.Double rect = null;
			if ((pnts == null) || (pnts.length <= 0)) {
				return rect;
			}
			
			int cnt = pnts.length;
			for (int i = 0; i < pnts.length; i++) {
				if (pnts[i] == null) {
					
					cnt--;
				}
			}
			if (cnt <= 1) {
				return rect;
			}
			
			Point2D.Double[] newpnts = new Point2D.Double[cnt];
			int j = 0;
			for (int i = 0; i < pnts.length; i++) {
				if (pnts[i] != null) {
					newpnts[j++] = pnts[i];
				}
			}
			
			double minx = newpnts[0].x;
			double miny = newpnts[0].y;
			double maxx = newpnts[0].x;
			double maxy = newpnts[0].y;

			for(int i = 1; i < newpnts.length; i++)  {

				Point2D.Double pnt = newpnts[i];

				if (pnt.x < minx) {
					minx = pnt.x;
				}
				if (pnt.y < miny) {
					miny = pnt.y;
				}
				if (pnt.x > maxx) {
					maxx = pnt.x;
				}
				if (pnt.y > maxy) {
					maxy = pnt.y;
				}
			}
			rect = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
			return rect;
		}
}
