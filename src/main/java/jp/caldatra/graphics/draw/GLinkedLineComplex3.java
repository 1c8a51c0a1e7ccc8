/*
 * Draws a three-armed connector made of three crease lines (arms) that all start at one shared mid
 * crease point. A rectangular process node sits on one segment of one arm, and the concrete
 * subclass picks the arm: arm 2 for DimerFormation, arm 0 for Dissociation and Truncation. init
 * builds the arms, and setLine hooks each arm's start to the mid point and places it. updateShape
 * moves the mid point through an affine frame built from the three end targets, refreshes each arm
 * and recomputes bounds and link anchors. drawShape rechecks the shared process node index before
 * painting, so a misplaced rectangle is reattached.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.GModificationRectangle;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import jp.garsaza.sbml.util.LibSBMLUtil;

public abstract class GLinkedLineComplex3 implements GLinkedShape, GEditable, GLinkedLineIndexPossesive, GLinkConnectSchemeOwner {

	/**
	 * The three arms in arm order 0, 1, 2; after setLine these are the same objects as line1,
	 * line2 and line3.
	 */
	protected GLinkedLine[] lines = new GLinkedLine[3];
	/**
	 * Shared start target of every arm. It also keeps a local position in the frame of localAT,
	 * which lets it follow the end targets when they move.
	 */
	protected GCreasePoint midCreasePoint = null;
	/**
	 * Union of the arm bounds and, only while active, the mid point bounds; it stays null until
	 * updateShape has run.
	 */
	private Rectangle2D.Double bounds = null;
	/**
	 * Maps local coordinates, built from the three end target points, to canvas coordinates;
	 * inverse goes the other way and is refreshed whenever the mid point is moved or reprojected.
	 */
	private AffineTransform localAT = new AffineTransform();
	private AffineTransform inverse = new AffineTransform();
	/**
	 * Typed references to the same arms as lines, used for calls that need the crease-line type.
	 */
	protected GLinkedCreaseLine line1;
	protected GLinkedCreaseLine line2;
	protected GLinkedCreaseLine line3;

	/**
	 * One arrow shape per arm; resetLineArrow removes any other arrow shapes and attaches these
	 * again.
	 */
	protected GLinkedLineModificationShape arrowShape13 = new GLinkedLineArrowShape(3);
	protected GLinkedLineModificationShape arrowShape23 = new GLinkedLineArrowShape(3);
	protected GLinkedLineModificationShape arrowShape33 = new GLinkedLineArrowShape(3);
	protected int showLinkAnchorMode = 0; // 0:none 1:all 2:active
	/**
	 * Clone of the position info passed to showLinkAnchors; drawLinkAnchors reads it while
	 * showLinkAnchorMode is nonzero.
	 */
	protected GLinkPositionInfo linkPositionInfo = null;
	/**
	 * Read by setMovedElementPosition and reformSquareLines, which treat value 1 specially;
	 * setConnectPolicy also pushes it into every arm.
	 */
	protected int connectPolicy = 0;
	private double lineWidth = 1.0;
	private Color color = new Color(0, 0, 0);
	/**
	 * The process node; resetPorcessNode moves it between segments and reconfirmProcessNodeIndex
	 * keeps exactly one segment holding it.
	 */
	protected GModificationRectangle rectangShape;
	/**
	 * Mark strings chosen per subclass in resetPorcessNode and handed to the process node
	 * rectangle.
	 */
	private static final String NODISPLAY_MARK = "";
	private static final String DIMERFORMATION_MARK = "";
	private static final String DISSOCIATION_MARK = "";
	private static final String TRUNCATION_MARK = "";

	/**
	 * Index of the segment, within the process-node arm, that carries rectangShape.
	 */
	protected int iPorcessNodeIndex = 0;

	public abstract int getTheArmIDwhichProcessNodeIn();	

	public void setPorcessNodeIndex(int i) {
		iPorcessNodeIndex = i;
	
	}

	public int getPorcessNodeIndex() {
		return iPorcessNodeIndex;
	}

	public abstract boolean getChangeRightLeftFLGofProcessNode();

	private int addingObjectFlg = 0;
	public void setAddingObjectFlag(int flg )
	{
		addingObjectFlg = flg ;		
	} 
	public int getAddingObjectFlag()
	{
		return addingObjectFlg;		
	} 
	
	
	private boolean isInSBGNViewer = false;
	/**
	 * Largest distance from a segment start that the process node end may have in SBGN viewer
	 * mode, as used by setupLinkAnchorCoord.
	 */
	public static final double dLengthOfSBGNMidPoint = 20.0;

	/**
	 * The arms do not exist yet at this point. For the three reaction subclasses resetPorcessNode
	 * therefore returns early in setPositionAndNameOFthisPorcessNode, and for any other type it
	 * just hides the rectangle.
	 */
	public GLinkedLineComplex3() {
		connectPolicy = GLinkedLine.getDefaultConnectPolicy();
		rectangShape = new GModificationRectangle();
		rectangShape.setMarkString(NODISPLAY_MARK);
		this.resetPorcessNode(this, 0);
	}

	/**
	 * Chooses the arm from the type of son rather than of this, and clamps a negative idx to 0.
	 * The rectangle is then told its owner even when it was not placed.
	 */
	public void resetPorcessNode(Object son, int idx) {
		if (idx < 0) {
			idx = 0;
		}
		if (son instanceof DimerFormation) {
			this.setPositionAndNameOFthisPorcessNode(DIMERFORMATION_MARK.toString(), idx, this.line3);
		} else if (son instanceof Dissociation) {
			this.setPositionAndNameOFthisPorcessNode(DISSOCIATION_MARK.toString(), idx, this.line1);
		} else if (son instanceof Truncation) {
			this.setPositionAndNameOFthisPorcessNode(TRUNCATION_MARK.toString(), idx, this.line1);
		} else {
			rectangShape.setMarkString(NODISPLAY_MARK);
			rectangShape.setVisible(false);
		}
		if (getProcessNode() != null) {
			getProcessNode().setOwnerOfThisProcessNode(son);
		}
	}

	/**
	 * Leaves the node unchanged when lineX is null, when any arm is missing, or when lineX is not
	 * one of the three arms. An out-of-range idx falls back to 0: with 3 segments, idx 5 becomes
	 * 0. Every copy of the rectangle is unloaded before it is attached, so it never sits on two
	 * segments.
	 */
	private void setPositionAndNameOFthisPorcessNode(String mark, int idx, GLinkedCreaseLine lineX) {
		if (lineX == null) {
			return;
		}
		if (this.line1 == null || this.line2 == null || this.line3 == null) {
			return;
		}
		if (this.line1 != lineX && this.line2 != lineX && this.line3 != lineX) {
			return;
		}
		if (idx < 0 || idx >= lineX.getLineSize()) {
			idx = 0;
		}

		rectangShape.setMarkString(mark);
		this.unloadProcessnode();
		lineX.getLine(idx).addModificationShape(rectangShape);
		this.setPorcessNodeIndex(idx);
		// The end point is passed before the start point, matching the other updateModification
		// calls in this class.
		rectangShape.updateModification(lineX.getLine(idx).getEndPoint(), lineX.getLine(idx).getStartPoint(), lineX.getLineWidth());
		rectangShape.setVisible(true);
	}

	/**
	 * Each modification list holds candidates for removal in a separate vector first, so that
	 * removing them does not shift the indices of the loop still scanning it.
	 */
	private void unloadProcessnode() {
		for (int j = 0; j < lines.length; j++) {
			Vector v = lines[j].getLineModifications();
			if (v != null && v.size() > 0) {
				Vector tmpVec2 = new Vector();
				for (int m = 0; m < v.size(); m++) {
					if (v.get(m) instanceof GModificationRectangle) {
						tmpVec2.add(v.get(m));
					}
				}
				for (int m = 0; m < tmpVec2.size(); m++) {
					v.remove(tmpVec2.get(m));
				}
			}

			// The cast assumes every arm is a GLinkedCreaseLine, as built by init.
			GLinkedStraightLine[] vGsl = ((GLinkedCreaseLine) lines[j]).getLines();
			for (int i = 0; i < vGsl.length; i++)
			{
				v = vGsl[i].getLineModifications();
				if (v != null && v.size() > 0) {
					Vector tmpVec2 = new Vector();
					for (int m = 0; m < v.size(); m++) {
						if (v.get(m) instanceof GModificationRectangle) {
							tmpVec2.add(v.get(m));
						}
					}
					for (int m = 0; m < tmpVec2.size(); m++) {
						v.remove(tmpVec2.get(m));
					}
				}
			}
		}
	}

	private void initLines(GLinkedStraightLine[] a, int n) {
		for (int i = 0; i < n; i++) {
			a[i] = new GLinkedStraightLine();
		}
	}

	public void resetCreaseLineNumber(int num0, int num1, int num2) {
		init(num0, num1, num2);
	}

	/**
	 * Each arm gets its own segment count. Its default target segment is the middle one, so 4
	 * segments give index 2 and 3 give 1. Exceptions from setLines are dropped and leave that arm
	 * with its factory default. arm++ numbers the factory calls 0, 1, 2.
	 */
	protected void init(int num0, int num1, int num2) {
		GLinkedStraightLine[] lines1 = new GLinkedStraightLine[num0];
		GLinkedStraightLine[] lines2 = new GLinkedStraightLine[num1];
		GLinkedStraightLine[] lines3 = new GLinkedStraightLine[num2];
		initLines(lines1, num0);
		initLines(lines2, num1);
		initLines(lines3, num2);

		int arm = 0;
		line1 = createLinkedCreaseLine(arm++);
		try {
			line1.setLines(lines1);
			line1.setDefaultTargetLineIndex(num0 / 2);
		} catch (Exception e) {
		}
		line2 = createLinkedCreaseLine(arm++);
		try {
			line2.setLines(lines2);
			line2.setDefaultTargetLineIndex(num1 / 2);
		} catch (Exception e) {
		}
		line3 = createLinkedCreaseLine(arm++);
		try {
			line3.setLines(lines3);
			line3.setDefaultTargetLineIndex(num2 / 2);
		} catch (Exception e) {
		}
		// Arms need their parent set before setLine, because setLine triggers mid point placement
		// that may reach back through the arms.
		this.line1.setcomplex3Parent(this);
		this.line2.setcomplex3Parent(this);
		this.line3.setcomplex3Parent(this);

		setLine(line1, line2, line3);
	}

	protected void init() {
		// A crease line with k crease points has k + 1 straight segments.
		int n = GLinkedLine.getDefaultCreasePointNumber() + 1;
		init(n, n, n);
	}

	public abstract GLinkedCreaseLine createLinkedCreaseLine(int arm);

	public abstract GCreasePoint createCreasePoint();

	/**
	 * midCreasePoint must already exist, so this works only after init.
	 */
	public void activateEditPoints(boolean b) {
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				((GEditable) lines[i]).activateEditPoints(b);
			}
		}
		midCreasePoint.setActive(b);
	}

	public boolean contains(GEditPoint geditpoint) {
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				boolean bool = ((GEditable) lines[i]).contains(geditpoint);
				if (bool == true) {
					return true;
				}
			}

		}
		if (midCreasePoint == geditpoint) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the copy reflectively through the no-arg constructor, then copies each arm and gives
	 * it its arm number and the new parent. If any step throws, whatever copy exists so far is
	 * returned, possibly null. Edit point positions are copied by array position, which relies on
	 * both objects listing their points in the same order with the mid point last, as
	 * getEditPoints does.
	 */
	public GLinkedShape createCopy() {
		GLinkedLineComplex3 copy = null;
		GLinkedLine copy1 = null;
		GLinkedLine copy2 = null;
		GLinkedLine copy3 = null;
		try {
			Class complexClass = this.getClass();
			copy = (GLinkedLineComplex3) (complexClass.newInstance());
			copy1 = (GLinkedLine) lines[0].createCopy();
			copy2 = (GLinkedLine) lines[1].createCopy();
			copy3 = (GLinkedLine) lines[2].createCopy();
			copy1.setArm(0);
			copy2.setArm(1);
			copy3.setArm(2);
			((GLinkedCreaseLine) copy1).setcomplex3Parent(copy);
			((GLinkedCreaseLine) copy2).setcomplex3Parent(copy);
			((GLinkedCreaseLine) copy3).setcomplex3Parent(copy);
			copy.resetPorcessNode(copy, iPorcessNodeIndex);
		} catch (Exception exception)
		{
			return copy;
		}
		// setLine1Line2Line3 creates a fresh mid crease point for the copy; its position is
		// overwritten by the edit point loop below.
		copy.setLine1Line2Line3(copy1, copy2, copy3);
		copy.resetLineArrow();
		copy.setConnectPolicy(connectPolicy);
		copy.setColor(new Color(this.color.getRGB()));
		copy.setLineWidth(lineWidth);

		GEditPoint[] geditpoints = copy.getEditPoints();
		GEditPoint[] geditpoints_1_ = getEditPoints();
		for (int i = 0; i < geditpoints_1_.length; i++) {
			Point2D lp = geditpoints_1_[i].getLocalPosition();
			Point2D p = geditpoints_1_[i].getPosition();
			geditpoints[i].setLocalPosition((Point2D.Double) lp.clone());
			geditpoints[i].setPosition((Point2D.Double) p.clone());
		}

		return copy;
	}

	/**
	 * Anchors are drawn only on the arm that holds the process node; any other subclass draws
	 * nothing.
	 */
	protected void drawLinkAnchors(Graphics2D g2, boolean drawOnlyActive) {
		int arm = linkPositionInfo.getArm();
		if (this instanceof DimerFormation) {
			this.line3.drawLinkAnchors(g2, this.linkPositionInfo, drawOnlyActive, this.setupLinkAnchorCoord(), true);
		} else if (this instanceof Dissociation) {
			this.line1.drawLinkAnchors(g2, this.linkPositionInfo, drawOnlyActive, this.setupLinkAnchorCoord(), true);
		} else if (this instanceof Truncation) {
			this.line1.drawLinkAnchors(g2, this.linkPositionInfo, drawOnlyActive, this.setupLinkAnchorCoord(), true);
		}

	}

	/**
	 * For an AddReactant the curve point is anchor 0 and for an AddProduct it is anchor 1, both
	 * after the optional left-right swap. Any other shape, a missing eight-anchor array or an
	 * exception yields a new point at (0,0).
	 */
	public Point2D.Double getAddReactantAddProductCurvePoint(GLinkedShape shp) {
		try {
			GModificationRectangle processnode = this.getProcessNode();
			Point2D.Double[] arrTemp = this.changeLeftRightAnchorPoints(processnode.getAnchorsInLineEnd(), this.getChangeRightLeftFLGofProcessNode());
			if (arrTemp == null || arrTemp.length != 8) {
				return new Point2D.Double();
			}
			if ( shp != null && shp instanceof AddReactant )
			{
				return  arrTemp[0];
			}
			else
			if ( shp != null && shp instanceof AddProduct )
			{
				return  arrTemp[1];
			}
			return new Point2D.Double();
		} catch (Exception myErr) {
			return new Point2D.Double();
		}

	}

	/**
	 * Repositions the process node on its segment and returns its eight anchors, swapped when the
	 * subclass asks. The flag passed to getAnchors is true when the segment is the first or last
	 * of its arm: with 3 segments, indexes 0 and 2 give true and 1 gives false. There is an empty
	 * array when no segment is found and null when there is no rectangle.
	 */
	public Point2D.Double[] setupLinkAnchorCoord() {
		Point2D.Double[] arrTemp = new Point2D.Double[0];
		if (this.rectangShape != null) {
			// In SBGN viewer mode the node is pinned to the first segment, except for Truncation.
			if (this.isInSBGNViewer && !(this instanceof Truncation)) {
				this.setPorcessNodeIndex(0);
			}
			GLinkedStraightLine ls = this.getTheSubGLinkedStraightLineHavingProcessNode();
			if (ls != null) {
				Point2D.Double pSt = ls.getStartPoint();
				Point2D.Double pEd = ls.getEndPoint();

				Point2D.Double pNewEd = pEd;
				if (isInSBGNViewer) {
					// Limits the node end to at most dLengthOfSBGNMidPoint from the segment start;
					// getPointNotFarThanGaveLen returns null when the start is null, which the
					// next check turns into a null result.
					pNewEd = getPointNotFarThanGaveLen(pSt, pEd, dLengthOfSBGNMidPoint);
					if (pSt == null) {
						return null;
					}
				}
				this.rectangShape.updateModification(pNewEd, pSt, ls.getLineWidth());
				if (this instanceof DimerFormation) {
					arrTemp = this.rectangShape.getAnchors(this.iPorcessNodeIndex == 0 || this.iPorcessNodeIndex == this.line3.getLineSize() - 1);

				} else if (this instanceof Dissociation) {
					arrTemp = this.rectangShape.getAnchors(this.iPorcessNodeIndex == 0 || this.iPorcessNodeIndex == this.line1.getLineSize() - 1);
				} else if (this instanceof Truncation) {
					arrTemp = this.rectangShape.getAnchors(this.iPorcessNodeIndex == 0 || this.iPorcessNodeIndex == this.line1.getLineSize() - 1);
				}
				return this.changeLeftRightAnchorPoints(arrTemp, this.getChangeRightLeftFLGofProcessNode());
			} else {

				return arrTemp;
			}
		} else {
			return null;
		}
	}

	/**
	 * Needs exactly eight anchors, otherwise returns null. Only DimerFormation reorders them:
	 * pairs 0/1 and 2/3 swap, and 4 to 7 reverse, so 4 becomes 7 and 5 becomes 6. Dissociation and
	 * Truncation get their input back unchanged.
	 */
	private Point2D.Double[] changeLeftRightAnchorPoints(Point2D.Double[] arrIn, boolean change) {
		if (arrIn == null || arrIn.length != 8) {
			return null;
		} else if (!change) {
			return arrIn;
		}
		Point2D.Double[] arrRtn = new Point2D.Double[8];
		if (this instanceof DimerFormation) {
			arrRtn[0] = arrIn[1];
			arrRtn[1] = arrIn[0];
			arrRtn[2] = arrIn[3];
			arrRtn[3] = arrIn[2];
			arrRtn[4] = arrIn[7];
			arrRtn[5] = arrIn[6];
			arrRtn[6] = arrIn[5];
			arrRtn[7] = arrIn[4];

		} else if (this instanceof Dissociation) {
			return arrIn;
		} else if (this instanceof Truncation) {
			return arrIn;
		}
		return arrRtn;
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void drawCenterMark(Graphics2D g2) {
	}

	/**
	 * The process node is rechecked first so the rectangle drawn below is on the right segment.
	 * Arms take this object's width and color each time. The rectangle uses this object's color
	 * unless the graphics already carries the highlight color, and the caller's color is restored
	 * afterwards.
	 */
	public final void drawShape(Graphics2D graphics2d) {
		this.reconfirmProcessNodeIndex();
		for (int i = 0; i < 3; i++) {
			lines[i].setLineWidth(this.getLineWidth());
			lines[i].setColor(this.getColor());
			lines[i].drawShape(graphics2d);
		}

		Color oldcolor = graphics2d.getColor();
		if (oldcolor != GColor.HIGHLIGHTED_COLOR) {
			graphics2d.setColor(getColor());
		}
		rectangShape.drawModification(graphics2d);
		graphics2d.setColor(oldcolor);

		drawCenterMark(graphics2d);
		if (midCreasePoint.isActive()) {
			midCreasePoint.draw(graphics2d);
		}

		if (showLinkAnchorMode != 0) {
			boolean drawOnlyActive = (showLinkAnchorMode == 2);
			drawLinkAnchors(graphics2d, drawOnlyActive);
		}

	}

	/**
	 * Counts the segments, over all arms, whose modifications contain the rectangle. A count other
	 * than one, or the rectangle missing from the expected arm and index, triggers a reattach. The
	 * rectangle geometry is then refreshed from that segment, whose index is assumed valid for the
	 * arm.
	 */
	public void reconfirmProcessNodeIndex() {
		int iProcessnodeRefCnt = 0;
		for (int j = 0; j < this.lines.length; j++) {
			GLinkedStraightLine[] vGsl = ((GLinkedCreaseLine) this.lines[j]).getLines();
			for (int i = 0; i < vGsl.length; i++) {
				Vector v = vGsl[i].getLineModifications();
				if (v != null && v.contains(this.rectangShape)) {
					iProcessnodeRefCnt++;
				}
			}
		}
		int arm = 0;
		boolean mustChangeProcessNodeIdx = false;
		if (this instanceof DimerFormation) {
			arm = 2;
		} else if (this instanceof Dissociation) {
			arm = 0;
		} else if (this instanceof Truncation) {
			arm = 0;
		}

		mustChangeProcessNodeIdx = !this.processnodeInThisArmThisIndex(arm, this.iPorcessNodeIndex);
		if (iProcessnodeRefCnt != 1 || mustChangeProcessNodeIdx) {
			this.resetPorcessNode(this, this.iPorcessNodeIndex);
		}

		GLinkedLine line = ((GLinkedCreaseLine) this.lines[arm]).getLines()[this.iPorcessNodeIndex];
		this.rectangShape.updateModification(line.getEndPoint(), line.getStartPoint(), line.getLineWidth());
	}

	/**
	 * Looks at the stored iPorcessNodeIndex on the given arm. Any exception, for example an index
	 * past the segment array, counts as not found.
	 */
	public boolean processnodeInThisArmThisIndex(int arm, int index) {
		boolean rtn = false;
		try {
			rtn = ((GLinkedCreaseLine) this.lines[arm]).getLines()[this.iPorcessNodeIndex].getLineModifications().contains(this.rectangShape);
		} catch (Exception e) {
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Paints a white halo 4 units wider than the line, with round caps and joins, under the arms.
	 * The caller's stroke and color are put back afterwards.
	 */
	public void drawWhiteBaseShape(Graphics2D graphics2d) {
		BasicStroke org_stroke = new BasicStroke();
		org_stroke = (BasicStroke) graphics2d.getStroke();
		BasicStroke tmp_stroke = new BasicStroke((float) this.getLineWidth() + 4F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		graphics2d.setStroke(tmp_stroke);
		Color color = graphics2d.getColor();
		graphics2d.setColor(GLinkedLine.WHITE_COLOR);
		for (int i = 0; i < 3; i++) {
			lines[i].drawBaseWhiteLine(graphics2d);
		}
		graphics2d.setColor(color);
		graphics2d.setStroke(org_stroke);

	}

	public int getCurveBindingIndex() {
		return 0;
	}

	public GLinkedLineIndex getDefaultLineIndex() {
		GLinkedLineIndex glinkedlineindex = new GLinkedLineIndex();
		return glinkedlineindex;
	}

	/**
	 * Arms are searched before the mid point, so an arm's edit point wins when both are under (x,
	 * y).
	 */
	public GEditPoint getEditPoint(double x, double y) {
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				GEditPoint geditpoint = ((GEditable) lines[i]).getEditPoint(x, y);
				if (geditpoint != null) {
					return geditpoint;
				}
			}

		}
		if (midCreasePoint.inShape(x, y)) {
			return midCreasePoint;
		}
		return null;
	}

	/**
	 * First counts the points so the array is allocated once, then fills it. The mid point is
	 * always last, and createCopy depends on that order.
	 */
	public GEditPoint[] getEditPoints() {
		int countEditPoints = 0;
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				countEditPoints += ((GEditable) lines[i]).getEditPoints().length;
			}
		}
		countEditPoints += 1;
		GEditPoint[] geditpoints = new GEditPoint[countEditPoints];
		int index = 0;
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				GEditPoint[] tmpEditPoints = ((GEditable) lines[i]).getEditPoints();
				for (int j = 0; j < tmpEditPoints.length; j++) {
					geditpoints[index] = tmpEditPoints[j];
					index++;
				}
			}
		}
		geditpoints[index] = midCreasePoint;
		return geditpoints;
	}

	public GLinkedLineIndex getGLinkedLineIndexAt(int index) {
		if (index != 0 && index != 1 && index != 2) {
			return null;
		}
		return lines[index].getEndLineIndex();
	}

	public GLinkedLine[] getLines() {
		return lines;
	}

	public GLinkedLine getLine(int index) {
		if (index < 0 || index > 2) {
			return null;
		}
		return lines[index];
	}

	/**
	 * An arm of -1 is read as arm 0.
	 */
	public GLinkedLine getLine(GLinkedLineIndex glinkedlineindex) {
		int armIndex = glinkedlineindex.arm;
		if (armIndex == -1) {
			armIndex = 0;
		}
		if (lines[armIndex] instanceof GLinkedLineIndexPossesive) {
			return ((GLinkedLineIndexPossesive) lines[armIndex]).getLine(glinkedlineindex);
		}
		return lines[armIndex];
	}

	/**
	 * The first arm hit wins. When nothing is hit, a fresh index is returned with whatever
	 * defaults GLinkedLineIndex gives.
	 */
	public GLinkedLineIndex getLineIndex(double x, double y) {
		GLinkedLineIndex glinkedlineindex = new GLinkedLineIndex();

		for (int i = 0; i < 3; i++) {
			if (lines[i].inShape(x, y)) {
				glinkedlineindex.arm = i;
				if (lines[i] instanceof GLinkedLineIndexPossesive) {
					GLinkedLineIndex tmpglinkedlineindex = ((GLinkedLineIndexPossesive) lines[i]).getLineIndex(x, y);
					glinkedlineindex.line = tmpglinkedlineindex.line;
				}
				return glinkedlineindex;
			}
		}
		return glinkedlineindex;
	}

	public Point2D.Double getMidPoint() {
		return midCreasePoint.getPosition();
	}

	public Point2D.Double getOffset() {
		return lines[0].getOffset();
	}

	/**
	 * Returns a clone so callers cannot change the cached bounds.
	 */
	public Rectangle2D.Double getShapeBounds() {
		if (bounds == null) {
			return null;
		} else {
			return (Rectangle2D.Double) bounds.clone();
		}
	}

	public boolean inShape(double x, double y) {
		for (int i = 0; i < 3; i++) {
			if (lines[i].inShape(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An exception from any arm ends the search with false instead of trying the next arm.
	 */
	public boolean inShapeAsTarget(double x, double y) {
		for (int i = 0; i < 3; i++) {
			try {
				if (lines[i].inShapeAsTarget(x, y)) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Orders points by x, then y. A TreeSet using it treats equal coordinates as one element,
	 * which removes duplicate candidate points.
	 */
	class MyComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			Point2D.Double p1 = (Point2D.Double) obj1;
			Point2D.Double p2 = (Point2D.Double) obj2;
			if (p1.x > p2.x) {
				return 1;
			} else if (p1.x < p2.x) {
				return -1;
			} else if (p1.y > p2.y) {
				return 1;
			} else if (p1.y < p2.y) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Checks every arm's end target rectangle against every segment of the path.
	 */
	private boolean isCrossing(Vector posVec) {
		// returns true if the creaseline is crossing a bounding rectangle of an end target
		GLinkTarget t;
		Rectangle2D.Double r;
		Point2D.Double p1, p2;
		for (int j = 0; j < 3; j++) {
			t = lines[j].getEndTarget();
			r = t.getBoundsAsTarget();
			int n = posVec.size();
			for (int i = 0; i < n - 1; i++) {
				p1 = (Point2D.Double) posVec.elementAt(i);
				p2 = (Point2D.Double) posVec.elementAt(i + 1);
				if (i == 0) {
					// a first segment starting inside the rectangle is not counted
					if (r.contains(p1)) {
						continue;
					}
				}
				if (r.intersectsLine(p1.x, p1.y, p2.x, p2.y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Seeds candidates from the interior points of square routes between each pair of end points.
	 * Each round routes every end to each candidate, adds up path lengths, and adds a large
	 * penalty when a route crosses an end target's box. The best candidate wins, and the next
	 * candidates are the points on its routes. Returns null if a seed route throws; otherwise
	 * returns the last winner, or null if no candidate could be routed.
	 */
	private Point2D.Double calcInitialMidCreasePointPosition() {
		// return p if the mid point p found. otherwise return null
		Point2D.Double[] pArray = new Point2D.Double[3];
		Rectangle2D.Double[] rArray = new Rectangle2D.Double[3];
		Vector[] vArray = new Vector[3];
		for (int i = 0; i < 3; i++) {
			GLinkTarget t = lines[i].getEndTarget();
			pArray[i] = lines[i].getEndTargetPoint();
			GLinkPositionInfo lpi = lines[i].getEndLinkPositionInfo();
			if (lpi != null) {
				rArray[i] = t.getBoundsAsTarget();
			} else {
				rArray[i] = new Rectangle2D.Double(pArray[i].x, pArray[i].y, 0.0, 0.0);
			}
			vArray[i] = GLinkedCreaseLine.getNextPointOfTheStartOrEnd(t, pArray[i], lpi);
		}
		Point2D.Double p;
		Set posSet = new TreeSet(new MyComparator());
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3;
			boolean forX = true;
			Vector posVec;
			try {
				posVec = GLinkedCreaseLine.getInitialCreasePointsForSquare(pArray[i], pArray[j], rArray[i], rArray[j], vArray[i], vArray[j], forX);
				for (int k = 1; k < posVec.size() - 1; k++) {
					p = (Point2D.Double) posVec.elementAt(k);
					posSet.add(p);
				}
			} catch (RuntimeException e) {
				return null;
			}
		}
		// The penalty outweighs any real path: for a perimeter of 300 it is (10000 + 300) * 1024 =
		// 10,547,200.
		double penalty = 10000.0;
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3;
			penalty += pArray[i].distance(pArray[j]);
		}
		penalty *= 1024.0;
		Point2D.Double mp0 = null;
		Point2D.Double mp = null;
		Point2D.Double mp1 = null;
		Vector nextV, posVec[];
		Set posSet1 = null;
		double length1 = 0.0, length2, len;
		int count1 = 0, count2;
		for (int loop = 0;;) {
			loop++;
			length1 = 0.0;
			posSet1 = null;
			count1 = 0;
			mp = null;
			Iterator it = posSet.iterator();
			while (it.hasNext()) {
				mp1 = (Point2D.Double) it.next();
				// Four points one unit from the candidate stand in as approach neighbours for
				// routing into it.
				nextV = new Vector(4);
				nextV.addElement(new Point2D.Double(mp1.x + 1.0, mp1.y));
				nextV.addElement(new Point2D.Double(mp1.x - 1.0, mp1.y));
				nextV.addElement(new Point2D.Double(mp1.x, mp1.y + 1.0));
				nextV.addElement(new Point2D.Double(mp1.x, mp1.y - 1.0));
				length2 = 0.0;
				count2 = 0;
				posVec = new Vector[3];
				for (int i = 0; i < 3; i++) {
					try {
						posVec[i] = GLinkedCreaseLine.getInitialCreasePointsForSquare(pArray[i], mp1, rArray[i], null, vArray[i], nextV, false);
					} catch (RuntimeException e) {
						posVec[i] = null;
					}
					// A candidate that cannot be reached from some end is dropped for this round.
					if (posVec[i] == null) {
						mp1 = null;
						break;
					}
					len = GLinkedCreaseLine.calcCreasePointsPathLength(posVec[i]);
					if (isCrossing(posVec[i])) {
						len += penalty;
					}
					length2 += len;
					count2 += posVec[i].size();
				}
				if (mp1 == null) {
					continue;
				}
				// A later candidate replaces the current one when its total is below the current
				// total plus eps, so near-ties go to the later one. The third clause also accepts
				// an equal length with fewer route points.
				if (mp == null || (length2 < length1 + GLinkedCreaseLine.eps) || (length2 <= (length1 + GLinkedCreaseLine.eps) && (count2 < count1))) {
					mp = mp1;
					count1 = count2;
					length1 = length2;
					posSet1 = new TreeSet(new MyComparator());
					for (int i = 0; i < 3; i++) {
						for (int j = 1; j < posVec[i].size(); j++) {
							posSet1.add(posVec[i].elementAt(j));
						}
					}
				}
			}
			// No routable candidate in this round: keep the previous winner, which is null in the
			// first round.
			if (mp == null) {
				return mp0;
			}
			posSet = posSet1;
			posSet.add(mp);
			if (mp0 == null) {
				mp0 = mp;
			} else {
				// Stops once the winner moves less than eps between rounds, or after 10 rounds, so
				// the loop always ends.
				if (mp0.distance(mp) < GLinkedCreaseLine.eps) {
					break;
				}
				mp0 = mp;
			}
			if (loop >= 10) {
				break;
			}
		}
		return mp0;
	}

	/**
	 * Falls back to the centroid of the end points: ends at (0,0), (30,0) and (0,30) give (10,10)
	 * when routing finds nothing. The local position goes through the inverse only when the frame
	 * has a nonzero determinant; otherwise it stays (0,0). Any exception leaves the point where it
	 * was.
	 */
	private void initMidCreasePointPosition() {
		try {
			if (lines[0].getEndTarget() == null || lines[1].getEndTarget() == null || lines[2].getEndTarget() == null) {
				return;
			}

			Point2D.Double endPoint0 = (Point2D.Double) lines[0].getEndTarget().targetPoint();
			Point2D.Double endPoint1 = (Point2D.Double) lines[1].getEndTarget().targetPoint();
			Point2D.Double endPoint2 = (Point2D.Double) lines[2].getEndTarget().targetPoint();
			Point2D.Double midPoint = new Point2D.Double();
			if (endPoint0 == null || endPoint1 == null || endPoint2 == null) {
				return;
			}
			//initialize by the average center
			midPoint.x = (endPoint0.x + endPoint1.x + endPoint2.x) / 3.0;
			midPoint.y = (endPoint0.y + endPoint1.y + endPoint2.y) / 3.0;

			Point2D.Double mp1 = calcInitialMidCreasePointPosition();
			if (mp1 != null) {
				midPoint = mp1;
			}
			GUtil.createLocalTransform(endPoint0, endPoint1, endPoint2, localAT);

			midCreasePoint.setPosition(midPoint);
			Point2D.Double localPosition = new Point2D.Double();
			if (localAT.getDeterminant() != 0) {
				inverse = localAT.createInverse();
				inverse.transform(midPoint, localPosition);
			}
			midCreasePoint.setLocalPosition(localPosition);
			return;
		} catch (Exception e) {
			return;
		}
	}

	public boolean isMovable() {
		return true;
	}

	/**
	 * Each arm owning the point handles its own move. For the mid point, both canvas and local
	 * positions are set, and updateShape(false) keeps the canvas position while the arms follow.
	 */
	public Rectangle2D.Double moveEditPoint(GEditPoint geditpoint, double x, double y) {
		for (int i = 0; i < 3; i++) {
			if (lines[i] instanceof GEditable) {
				boolean bool = ((GEditable) lines[i]).contains(geditpoint);
				if (bool == true) {
					return ((GEditable) lines[i]).moveEditPoint(geditpoint, x, y);
				}
			}

		}
		if (midCreasePoint == geditpoint) {
			Point2D.Double localPos1 = new Point2D.Double();
			Point2D.Double pos1 = new Point2D.Double(x, y);
			inverse.transform(pos1, localPos1);
			midCreasePoint.setLocalPosition(localPos1);
			midCreasePoint.setPosition(pos1);
			return updateShape(false);
		}

		return null;
	}

	/**
	 * Creates a new mid point on each call. It is set as target slot 0 of every arm, so all arms
	 * start at the center, and it is then placed from the current end targets.
	 */
	private void setLine(GLinkedLine line1, GLinkedLine line2, GLinkedLine line3) {
		lines[0] = line1;
		lines[1] = line2;
		lines[2] = line3;

		midCreasePoint = createCreasePoint();
		midCreasePoint.setOwner(this);

		try {
			lines[0].setTargetAt((GLinkTarget) midCreasePoint, 0, (GLinkPositionInfo) null);
			lines[1].setTargetAt((GLinkTarget) midCreasePoint, 0, (GLinkPositionInfo) null);
			lines[2].setTargetAt((GLinkTarget) midCreasePoint, 0, (GLinkPositionInfo) null);
		} catch (Exception e) {
		}
		initMidCreasePointPosition();
	}

	private void setLine1Line2Line3(GLinkedLine line1, GLinkedLine line2, GLinkedLine line3) {
		this.line1 = (GLinkedCreaseLine) line1;
		this.line2 = (GLinkedCreaseLine) line2;
		this.line3 = (GLinkedCreaseLine) line3;
		setLine(line1, line2, line3);
	}

	public void setOffset(double x, double y) {
		for (int i = 0; i < 3; i++) {
			lines[i].setOffset(x, y);
		}
		midCreasePoint.setVisualOffset(x, y);
	}

	/**
	 * index picks the arm, and the target goes into slot 1 of that arm, its far end.
	 */
	public void setTargetAt(GLinkTarget glinktarget, int index, GLinkPositionInfo lpi) throws Exception {
		if (index < 0 || index > 2) {
			throw new Exception("index must 0 or 1 or 2");
		}
		try {
			lines[index].setTargetAt(glinktarget, 1, lpi);
		} catch (Exception exception) {
			throw exception;
		}
	}

	public void setTargetAt(GLinkTarget glinktarget, int index, double x, double y,
			GLinkPositionInfo lpi) throws Exception {

		if (index < 0 || index > 2) {
			throw new Exception("index must 0 or 1 or 2");
		}
		try {
			lines[index].setTargetAt(glinktarget, 1, x, y, lpi);
		} catch (Exception exception) {
			throw exception;
		}
	}

	public void setTargetAt(GLinkTarget glinktarget, int index, GLinkedLineIndex glinkedlineindex)
			throws Exception {
		if (index < 0 || index > 2) {
			throw new Exception("index must 0 or 1 or 2");
		}
		try {
			lines[index].setTargetAt(glinktarget, 1, glinkedlineindex);
		} catch (Exception exception) {
			throw exception;
		}
	}

	public Point2D.Double targetPoint() {
		return midCreasePoint.getPosition();
	}

	public int targetSize() {
		return 3;
	}

	public Rectangle2D.Double updateShape() {
		return updateShape(true);
	}

	/**
	 * Returns null until all three end targets exist. With true, the mid point is carried by its
	 * local position through the fresh frame, so it follows the ends. With false, the canvas
	 * position is kept and the local position is recomputed; a singular frame leaves the old local
	 * position. Anchors are recomputed last.
	 */
	public Rectangle2D.Double updateShape(boolean moveCreasePoints) {
		Rectangle2D.Double redrawArea = null;
		if (lines[0].getEndTarget() == null || lines[1].getEndTarget() == null
				|| lines[2].getEndTarget() == null) {
			return null;
		}
		Point2D.Double endPoint0 = (Point2D.Double) lines[0].getEndTarget().targetPoint();
		Point2D.Double endPoint1 = (Point2D.Double) lines[1].getEndTarget().targetPoint();
		Point2D.Double endPoint2 = (Point2D.Double) lines[2].getEndTarget().targetPoint();
		GUtil.createLocalTransform(endPoint0, endPoint1, endPoint2, localAT);

		// A missing local position means the mid point was never placed, so it is placed now
		// before being used.
		if (midCreasePoint != null && midCreasePoint.getLocalPosition() == null) {
			initMidCreasePointPosition();
		}

		if (moveCreasePoints == true) {
			Point2D.Double localPosition = (Point2D.Double) midCreasePoint.getLocalPosition();
			Point2D.Double position = (Point2D.Double) midCreasePoint.getPosition();
			localAT.transform(localPosition, position);
		} else
		{
			Point2D.Double pos1 = midCreasePoint.getPosition();
			Point2D.Double localPos1 = new Point2D.Double();
			try {
				inverse = localAT.createInverse();
				inverse.transform(pos1, localPos1);
				midCreasePoint.setLocalPosition(localPos1);
			} catch (Exception e) {
			}
		}

		bounds = null;
		Rectangle2D tmpRedrawArea = midCreasePoint.update();
		Rectangle2D tmpBounds = midCreasePoint.getBounds();
		if (midCreasePoint.isActive()) {
			bounds = GUtil.union(bounds, tmpBounds);
			redrawArea = GUtil.union(redrawArea, tmpRedrawArea);
		}
		for (int i = 0; i < 3; i++) {
			lines[i].setLineWidth(lineWidth);
			lines[i].setColor(color);
			tmpRedrawArea = lines[i].updateShape(moveCreasePoints);
			tmpBounds = lines[i].getShapeBounds();
			bounds = GUtil.union(bounds, tmpBounds);
			redrawArea = GUtil.union(redrawArea, tmpRedrawArea);
		}
		setupLinkAnchorCoord();

		return redrawArea;
	}

	/**
	 * Only the arm holding the process node gives link positions. Its arm number is written into
	 * the result, so callers know which arm it came from.
	 */
	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
		if (this.inShape(x, y) == false) {
			return null;
		}
		int arm;
		GLinkPositionInfo lpi;
		if (this instanceof DimerFormation) {
			arm = 2;
			lpi = this.line3.getPointedLinkPosition(x, y);
		} else if (this instanceof Dissociation) {
			arm = 0;
			lpi = this.line1.getPointedLinkPosition(x, y);
		} else if (this instanceof Truncation) {
			arm = 0;
			lpi = this.line1.getPointedLinkPosition(x, y);
		} else {
			return null;
		}

		if (lpi != null) {
			lpi.setArm(arm);
		}

		return lpi;
	}

	/**
	 * A clone of lpi is stored; lpi must not be null.
	 */
	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
		showLinkAnchorMode = drawOnlyActive ? 2 : 1;
		linkPositionInfo = (GLinkPositionInfo) lpi.clone();
	}

	public void hideLinkAnchors() {
		showLinkAnchorMode = 0;
		linkPositionInfo = null;
	}

	/**
	 * Throws when ep is not the end handle of any arm.
	 */
	public int getTargetIndex(GEditPoint ep) {
		for (int i = 0; i < 3; i++) {
			if (((GLinkedCreaseLine) lines[i]).getEndHandlePoint() == ep) {
				return i;
			}
		}
		throw new RuntimeException();
	}

	public GLinkPositionInfo getTargetLinkPositionInfoAt(int i) {
		return lines[i].getEndLinkPositionInfo();
	}

	public int getConnectPolicy() {
		return connectPolicy;
	}

	public void setConnectPolicy(int policy) {
		connectPolicy = policy;
		for (int i = 0; i < 3; i++) {
			((GLinkedCreaseLine) lines[i]).setConnectPolicy(policy);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setCreasePointsInitialized(boolean b) {
		for (int i = 0; i < 3; i++) {
			((GLinkedCreaseLine) lines[i]).setCreasePointsInitialized(b);
		}
	}

	/**
	 * Linear search through the structure's links for the one whose shape is this very object.
	 */
	public GLink getReactionLink(GStructure structure) {
		Vector links = structure.getLinks();
		GLink rl;
		Iterator it = links.iterator();
		GLinkedShape link1;
		while (it.hasNext()) {
			rl = (GLink) it.next();
			link1 = rl.getGLinkedShape();
			if (link1 instanceof GLinkedLineComplex3) {
				if (link1 == this) {
					return rl;
				}
			}
		}
		return null;
	}

	public void restrictEditPointMoveVector(GEditPoint ep1, GEditPoint ep2, Point2D.Double dxdy) {
	}

	public void appendMovingPointAndPosition(GEditPoint ep1, Vector startXYVec) {
		// No index applies to this element, so -1 is stored in its place.
		int index = -1; // dummy
		startXYVec.addElement(new ElementAndPosition(ep1, index, ep1.getPosition()));
	}

	public void appendAdditionalMovingPointAndPosition(GEditPoint point, Vector startXYVec) {
	}

	/**
	 * Under policy 1 only the first queued element is moved; the rest are dropped from the vector.
	 */
	public Vector setMovedElementPosition(double dx, double dy, Vector startXYVec) {
		if (connectPolicy == 1 && startXYVec.size() > 1) {
			startXYVec.setSize(1);
		}
		return GLinkedCreaseLine.setMovedElementPositionDefault(dx, dy, startXYVec);
	}

	/**
	 * Saves the process node index and computes a new mid point before anything changes. It wraps
	 * the work in an undo event group when a current model is found. Policy 1 is set to 0 while
	 * the mid point moves and each arm is re-squared, then restored. The process node goes back to
	 * its old index, and the link plus every link attached to it is repainted.
	 */
	protected void reformSquareLines(GStructure structure,
			boolean needToSaveCurrentPolicy) {
		Rectangle2D updateRect = null;
		Rectangle2D updateRect2 = null;
		Rectangle2D updateRect1 = null;
		int iOldProcessNodeIdx=this.getPorcessNodeIndex();

		// Computed before the move so that the route search sees the current end targets.
		Point2D.Double mp1 = calcInitialMidCreasePointPosition();
		
		GLink gl = this.getReactionLink(structure);
		GLink eventLink = this.getReactionLink(structure);
		SBModel sbmodel = null;
		GLinkedShape oldshape = null;
		GLinkedShape newshape = null;
		try
		{
			// Any failure reaching the current model just skips undo grouping.
			sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		}
		catch ( Exception myErr )
		{
			sbmodel = null;
		}
		if ( sbmodel != null )
		{
			oldshape = eventLink.getGLinkedShape();
			sbmodel.eventGroupBegan(eventLink, "ChangeReactionConnectionPolicy", oldshape, oldshape);
		}
		
		if (needToSaveCurrentPolicy == true) {
			structure.notifyChange(gl, 12, null);
		}
		// temporarily switch policy 1 to 0
		boolean policyChange = false;
		if (connectPolicy == 1) {
			policyChange = true;
			int pol = 0;
			setConnectPolicy(pol);
		}
		{
			Vector gelements = new Vector();
			Vector v = new Vector();
			gelements.addElement(midCreasePoint);
			v.add(mp1);
			structure.move(gelements, v);
		}
		
		for (int i = 0; i < 3; i++) {
			((GLinkedCreaseLine) lines[i]).reformSquareLinesProtected(
					gl, structure);
		}

		if (policyChange == true) // restore policy 1
		{
			int pol = 1;
			setConnectPolicy(pol);
		}
		
		// Directions are reset after the policy is restored, and the process node is reattached
		// afterwards because re-squaring can rebuild segments.
		this.initLinesDirection();
		this.resetPorcessNode(this, iOldProcessNodeIdx);
		
		structure.notifyChange(gl, 13, null);

		if ( sbmodel != null )
		{
			newshape = eventLink.getGLinkedShape();
			sbmodel.eventGroupEnd(eventLink, "ChangeReactionConnectionPolicy", newshape, newshape);
		}
		if(gl instanceof ReactionLink)
		{
			updateRect1 = structure.autoAjustLinkLineConn((ReactionLink)gl);
		}
		updateRect2 = structure.repaintLinkandAllLinksWhichlinkingtome(	(ReactionLink) gl, false);
		updateRect = GUtil.union(updateRect,updateRect1);
		updateRect = GUtil.union(updateRect,updateRect2);
		structure.callbyuserRepaint(updateRect);
	}

	public void reformSquareLines(GStructure structure) {
		reformSquareLines(structure, true);
	}

	public void initLinesDirection() {
		for (int i = 0; i < 3; i++) {
			((GLinkedCreaseLine) lines[i]).initLinesDirection();
		}
	}

	public void setlinesDirection(Vector vec) {
		int i = ((Integer) vec.elementAt(0)).intValue();
		((GLinkedCreaseLine) lines[i]).setlinesDirection(vec);
	}

	/**
	 * Switching 0 to 1 re-squares the arms without recording the old policy again. Switching 1 to
	 * 0 records the current state through notifyChange and only changes the policy.
	 */
	public void toggleConnectPolicy(GStructure structure) {
		if (connectPolicy == 0) {
			int pol = 1;
			setConnectPolicy(pol);
			reformSquareLines(structure, false);
		} else {
			GLink gl = (GLink) this.getReactionLink(structure);
			structure.notifyChange(gl, 12, null);
			int pol = 0;
			setConnectPolicy(pol);
		}
	}

	/**
	 * Every arm must allow the toggle; one refusal is enough to block it.
	 */
	public boolean canTogglePolicy(GStructure structure) {
		boolean bool;
		for (int i = 0; i < 3; i++) {
			bool = ((GLinkedCreaseLine) lines[i]).canTogglePolicy();
			if (bool == false) {
				return false;
			}
		}
		return true;
	}

	public void setupAfterAllTargetsSetted() {
		if (connectPolicy == 1) {
			this.initLinesDirection();
		}
	}

	/**
	 * Places the ends and the center at fixed fractions of the bounds: bounds (0,0,100,50) give
	 * ends (20,25), (80,15), (80,35) and center (50,25).
	 */
	protected Point2D.Double[] getPointsForPrview(Rectangle bounds) {
		Point2D.Double pt1 = new Point2D.Double();
		Point2D.Double pt2 = new Point2D.Double();
		Point2D.Double pt3 = new Point2D.Double();
		Point2D.Double ptc = new Point2D.Double();
		pt1.x = bounds.x + bounds.width * 0.2;
		pt1.y = bounds.y + bounds.height * 0.5;

		pt2.x = bounds.x + bounds.width * 0.8;
		pt2.y = bounds.y + bounds.height * 0.3;

		pt3.x = bounds.x + bounds.width * 0.8;
		pt3.y = bounds.y + bounds.height * 0.7;

		ptc.x = bounds.x + bounds.width * 0.5;
		ptc.y = bounds.y + bounds.height * 0.5;
		Point2D.Double[] array = new Point2D.Double[4];
		
		array[0] = pt1;
		array[1] = pt2;
		array[2] = pt3;
		array[3] = ptc;
		
		
		return array;
	}

	/**
	 * Sets the first segment of each arm from the center out to one end, and sets this object's
	 * color and width to the given ones before drawing.
	 */
	public void drawPreview(Graphics2D g2, Rectangle bounds, Color color, double width) {
		Point2D.Double[] array = getPointsForPrview(bounds);
		Point2D.Double pt1 = array[0];
		Point2D.Double pt2 = array[1];
		Point2D.Double pt3 = array[2];
		Point2D.Double ptc = array[3];

		GLinkedStraightLine sl = (GLinkedStraightLine) line1.getLine(0);
		sl.setStartAndEndPoint(ptc, pt1);
		GLinkedStraightLine sl1 = (GLinkedStraightLine) line2.getLine(0);
		sl1.setStartAndEndPoint(ptc, pt2);
		GLinkedStraightLine sl2 = (GLinkedStraightLine) line3.getLine(0);
		sl2.setStartAndEndPoint(ptc, pt3);
		midCreasePoint.setPosition(ptc);
		this.setColor(color);
		this.setLineWidth(width);
		
		midCreasePoint.update();
		for (int i = 0; i < 3; i++) {
			lines[i].setLineWidth(lineWidth);
			lines[i].setColor(color);
			lines[i].updateShape(true);
		}

		drawShape(g2);
	}


	/**
	 * Collects the undo entries from all three arms, then puts the process node back on segment 0,
	 * since removing crease points can change the segment count.
	 */
	public List removeCreasePoint(GStructure structure) {
		List undoList = new ArrayList();
		undoList.addAll(((GLinkedCreaseLine) lines[0]).removeCreasePoint(structure));
		undoList.addAll(((GLinkedCreaseLine) lines[1]).removeCreasePoint(structure));
		undoList.addAll(((GLinkedCreaseLine) lines[2]).removeCreasePoint(structure));
		
		this.resetPorcessNode(this, 0);
		
		return undoList;
	}

	/**
	 * Goes through the owner's moveEditPoint, so it follows the same path as dragging the point.
	 */
	public void setMidCreasePoint(double x, double y) {
		midCreasePoint.getOwner().moveEditPoint(midCreasePoint, x, y);
	}

	/**
	 * The anchor at lpi's position index; a null lpi, missing anchors or an out-of-range index all
	 * give null.
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
		Point2D.Double pt = null;
		try {
			pt = this.setupLinkAnchorCoord()[lpi.getPosition()];
		} catch (Exception e) {
			pt = null;
		}
		return pt;
	}

	public Rectangle2D.Double getBoundsAsTarget() {
		return null;
	}

	public int getLineType() {
		return 1;
	}

	public void setLineType(int type) {
	}

	public void setRectangleIndex(int index) {
		this.resetPorcessNode(this, index);
	}

	public GModificationRectangle getProcessNode() {
		return this.rectangShape;
	}

	/**
	 * Bounds-checked segment lookup on the process-node arm; other subclasses, or a negative or
	 * too-large index, give null.
	 */
	public GLinkedStraightLine getTheSubGLinkedStraightLineHavingProcessNode() {
		GLinkedStraightLine[] ls = (GLinkedStraightLine[]) null;
		if (this instanceof DimerFormation) {
			ls = this.line3.getLines();
		} else if (this instanceof Dissociation) {
			ls = this.line1.getLines();
		} else if (this instanceof Truncation) {
			ls = this.line1.getLines();
		}
		if (ls != null) {
			try {
				if (this.iPorcessNodeIndex < 0) {
					return null;
				} else if (this.iPorcessNodeIndex > ls.length - 1) {
					return null;
				}
				return ls[this.iPorcessNodeIndex];
			} catch (Exception myErr) {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Removes every arrow shape from each arm and from each of its segments, then attaches one
	 * arrow shape per arm. Any exception, such as an arm that is not a
	 * LinkedCreaseLineForComplex3, ends the work silently.
	 */
	private void resetLineArrow() {
		try {
		for (int j = 0; j < this.lines.length; j++) {
			Vector v = lines[j].getLineModifications();
			if (v != null && v.size() > 0) {
				Vector tmpVec2 = new Vector();
				for (int m = 0; m < v.size(); m++) {
					if (v.get(m) instanceof GLinkedLineArrowShape) {
						tmpVec2.add(v.get(m));
					}
				}
				for (int m = 0; m < tmpVec2.size(); m++) {
					v.remove(tmpVec2.get(m));
				}

			}

			GLinkedStraightLine[] vGsl = ((GLinkedCreaseLine) lines[j]).getLines();
			for (int i = 0; i < vGsl.length; i++)
			{
				v = vGsl[i].getLineModifications();
				if (v != null && v.size() > 0) {
					Vector tmpVec2 = new Vector();
					for (int m = 0; m < v.size(); m++) {
						if (v.get(m) instanceof GLinkedLineArrowShape) {
							tmpVec2.add(v.get(m));
						}
					}
					for (int m = 0; m < tmpVec2.size(); m++) {
						v.remove(tmpVec2.get(m));
					}
				}
			}
		}
		
		((LinkedCreaseLineForComplex3)line1).setArrowShape(arrowShape13);
		((LinkedCreaseLineForComplex3)line2).setArrowShape(arrowShape23);
		((LinkedCreaseLineForComplex3)line3).setArrowShape(arrowShape33);
	
		}catch (Exception e) {
		}
			
	}


	public void setIsInSBGNViewer( boolean flag  )
	{
		this.isInSBGNViewer  = flag  ;
	}
	public boolean isInSBGNViewer(  )
	{
		return this.isInSBGNViewer ;
	}
	
	
	
	/**
	 * Returns pEnd itself when it lies within r of pStart. Otherwise it builds a circle of radius
	 * r around pStart and asks LibSBMLUtil for a point on that circle's edge toward pEnd. For
	 * start (0,0), end (50,0) and r 20, the distance 50 exceeds 20, so the circle helper supplies
	 * the point. Null points or r below 0.01 give null.
	 */
	public static final Point2D.Double getPointNotFarThanGaveLen( Point2D.Double pStart, Point2D.Double pEnd, double r )
	{
		if ( ( pStart == null) || ( pEnd == null )  )
		{
			return null;
		}
		if ( r < 0.01 )
		{
			return null;
		}
		Point2D.Double pNewEd = pEnd;
		double dL = pEnd.distance( pStart );
		if ( dL > r )
		{
			Ellipse2D.Double ell = new  Ellipse2D.Double( pStart.x - r, pStart.y - r, r*2.0, r*2.0);
			Area areaSearching = new Area(ell);
			pNewEd = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts( areaSearching, null,  pNewEd,0.5,1);
		}
		return 	pNewEd;
	}

	
}
