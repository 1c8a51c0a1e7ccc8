/*
 * Models a Boolean logic gate that merges several modification links into one, by wrapping a
 * single modification line (the real line) and passing most drawing, geometry and link calls to
 * it. The gate adds three things of its own: a header point that marks where the incoming child
 * links meet, a list of those child links, and a list of related species. The static helpers keep
 * links consistent as modifications join or leave a gate. They map modification codes to names,
 * retarget child links when the gate gains or loses inputs, and order message lists so a gate's
 * link comes before its children.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.caldatra.graphics.draw.GLinkedLineIndexPossesive;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

public abstract class GLogicGate
		implements ReactionSymbol, SBSymbol, GLinkedShape, GEditable, GLinkedLineIndexPossesive, GLinkConnectSchemeOwner {
	/**
	 * Links whose modification lines end on this gate. Each one supplies an input, and
	 * getTargetElement reads their start targets. Vector.add does not check for duplicates, so
	 * callers such as changeLinkBecauseGLogicGate test contains first.
	 */
	private Vector childrenLink = new Vector();
	/**
	 * Numeric modification code that picks which line class initRealLine builds. Field
	 * initializers run before the no-argument constructor body, so that constructor always starts
	 * from 1 and builds a Catalysis line.
	 */
	private int modificationType = 1;
	private LinkedCreaseLine realLine = null;
	/**
	 * Point where child links attach. setStartPoint replaces it with a new point each time, so
	 * earlier references to the old point stop following the gate.
	 */
	GCreasePoint headerPoint = null;

	/**
	 * Species related to this gate. Additions are not checked for duplicates, and removal takes
	 * out only the first match.
	 */
	private Vector relationSpecies = new Vector();

	public static final double GATE_WIDTH = 11.0D;

	public static final int GATETYPE_FontSize = 11;

	private boolean isInSBGNViewer = false;
	public static final double GATE_DIAMETER_InSBGNViewer = 24.0D;

	public GLogicGate() {
		initRealLine();
	}

	/**
	 * Building the line happens inside setModificationType, so this constructor does not call
	 * initRealLine a second time.
	 */
	public GLogicGate(int type) {
		setModificationType(type);
	}

	public int destinationSize() {
		return 1;
	}

	public void drawPreview(Graphics2D g2d, Rectangle r1, Color lineColor, double ratio) {
		((ReactionSymbol) this.realLine).drawPreview(g2d, r1, lineColor, ratio);
	}

	/**
	 * Rules for what this gate may connect to. A phenotype species never accepts link type 0, and
	 * accepts type 1 only when it is already the real line's end target. A reaction link is
	 * accepted when it is the base link of a non-gate symbol, when it is a single-line
	 * modification, or when it belongs to another gate with the same logic type. Anything else is
	 * refused.
	 */
	public boolean isLinkable(GLinkTarget target, int linkType) {
		if (target instanceof SpeciesAlias) {
			if (((SpeciesAlias) target).isPhenotype()) {
				if (linkType == 0)
					return false;
				if (linkType == 1 && getRealLine().getEndTarget() != target)
					return false;
			}
			return true;
		}
		if (target instanceof ReactionLink) {
			ReactionLink link = (ReactionLink) target;
			if (!(link.getSymbol() instanceof GLogicGate) && link.isBaseLink())
				return true;
			if (isModification(link.getGLinkedShape())
					&& ((LinkedCreaseLine) link.getGLinkedShape()).isSingleLine())
				return true;
			if (link.getGLinkedShape() instanceof GLogicGate)
				if (getLogicType() == ((GLogicGate) link.getGLinkedShape()).getLogicType())
					return true;
		}
		return false;
	}

	public boolean isReversible() {
		return ((ReactionSymbol) this.realLine).isReversible();
	}

	public void setReversible(boolean b) {
		((ReactionSymbol) this.realLine).setReversible(b);
	}

	public int sourceSize() {
		return ((ReactionSymbol) this.realLine).sourceSize();
	}

	/**
	 * Copies the line first, then builds a new gate of the same runtime class, which needs an
	 * accessible no-argument constructor. The copy's type is set, which builds a throwaway line,
	 * and then that line is replaced by the copied one. The copied line is flagged and pointed
	 * back at the new gate, and a fresh header point is placed at this gate's header position. Any
	 * exception, such as a missing constructor or a null header point, yields null.
	 */
	public GLinkedShape createCopy() {
		GLinkedShape line = (GLinkedShape) this.realLine.createCopy();
		try {
			GLogicGate copy = (GLogicGate) getClass().newInstance();
			copy.setModificationType(this.modificationType);
			copy.setRealLine((LinkedCreaseLine) line);
			((LinkedCreaseLine) line).setLogicGateFlg(true);
			((LinkedCreaseLine) line).setLogicGate(copy);
			copy.setStartPoint(new Point2D.Double(this.headerPoint.getPosition().x, this.headerPoint.getPosition().y));
			return copy;
		} catch (Exception ex) {
			return null;
		}
	}

	public void drawShape(Graphics2D g2d) {
		this.realLine.drawLine(g2d);
	}

	public void drawWhiteBaseShape(Graphics2D g2d) {
		this.realLine.drawWhiteBaseShape(g2d);
	}

	public Color getColor() {
		return this.realLine.getColor();
	}

	public int getCurveBindingIndex() {
		return this.realLine.getCurveBindingIndex();
	}

	public GLinkedLineIndex getGLinkedLineIndexAt(int i) {
		return this.realLine.getGLinkedLineIndexAt(i);
	}

	public double getLineWidth() {
		return this.realLine.getLineWidth();
	}

	public Point2D.Double getOffset() {
		return this.realLine.getOffset();
	}

	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
		return this.realLine.getPointedLinkPosition(x, y);
	}

	public Rectangle2D.Double getShapeBounds() {
		return this.realLine.getShapeBounds();
	}

	public int getTargetIndex(GEditPoint point) {
		return this.realLine.getTargetIndex(point);
	}

	public GLinkPositionInfo getTargetLinkPositionInfoAt(int i) {
		return this.realLine.getTargetLinkPositionInfoAt(i);
	}

	public void hideLinkAnchors() {
		this.realLine.hideLinkAnchors();
	}

	public boolean inShape(double x, double y) {
		return this.realLine.inShape(x, y);
	}

	public boolean inShapeAsTarget(double x, double y) {
		return this.realLine.inShapeAsTarget(x, y);
	}

	public boolean isMovable() {
		return this.realLine.isMovable();
	}

	public void setColor(Color color) {
		this.realLine.setColor(color);
	}

	public void setLineWidth(double width) {
		this.realLine.setLineWidth(width);
	}

	public void setOffset(double x, double y) {
		this.realLine.setOffset(x, y);
	}

	public void setTargetAt(GLinkTarget target, int i, GLinkPositionInfo pointInfo) throws Exception {
		this.realLine.setTargetAt(target, i, pointInfo);
	}

	public void setTargetAt(GLinkTarget target, int i, double x, double y, GLinkPositionInfo pointInfo) throws Exception {
		this.realLine.setTargetAt(target, i, x, y, pointInfo);
	}

	public void setTargetAt(GLinkTarget target, int i, GLinkedLineIndex index) throws Exception {
		this.realLine.setTargetAt(target, i, index);
	}

	public void setupAfterAllTargetsSetted() {
		this.realLine.setupAfterAllTargetsSetted();
	}

	public void showLinkAnchors(GLinkPositionInfo pointInfo, boolean isShowMode) {
		this.realLine.showLinkAnchors(pointInfo, isShowMode);
	}

	/**
	 * The gate's anchor is the start of its real line, not the header point.
	 */
	public Point2D.Double targetPoint() {
		return this.realLine.getStartPoint();
	}

	public int targetSize() {
		return this.realLine.targetSize();
	}

	public Rectangle2D.Double updateShape() {
		return this.realLine.updateShape();
	}

	public Rectangle2D.Double updateShape(boolean isRegistControlPointPosition) {
		return this.realLine.updateShape(isRegistControlPointPosition);
	}

	/**
	 * Link positions are measured on the header point, so this returns null until setStartPoint or
	 * setHeaderPoint has run.
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo pointInfo) {
		if (this.headerPoint != null)
			return this.headerPoint.getCoordinatesOfLinkPosition(pointInfo);
		return null;
	}

	public abstract String getCode();

	public abstract int getLogicType();

	public int getModificationType() {
		return this.modificationType;
	}

	public LinkedCreaseLine getRealLine() {
		return this.realLine;
	}

	public void setRealLine(LinkedCreaseLine realLine) {
		this.realLine = realLine;
	}

	/**
	 * Changing the type always throws away the current real line and its geometry, and builds a
	 * fresh one along with a new header point.
	 */
	public void setModificationType(int modificationType) {
		this.modificationType = modificationType;
		initRealLine();
	}

	/**
	 * Keeps the line's start and the header point at the same place. Both the global and the local
	 * position are set to p1. initRealLine passes null here, which leaves a header point with no
	 * position until a real point is set.
	 */
	public void setStartPoint(Point2D.Double p1) {
		this.realLine.setStartPoint(p1);
		this.headerPoint = new GCreasePoint();
		this.headerPoint.setPosition(p1);
		this.headerPoint.setLocalPosition(p1);
		this.headerPoint.setOwner(this);
	}

	public GCreasePoint getHeaderPoint() {
		return this.headerPoint;
	}

	/**
	 * The owner is set to this gate so that edit-point lookups and moves return to the gate rather
	 * than to a previous owner.
	 */
	public void setHeaderPoint(GCreasePoint headerPoint) {
		this.headerPoint = headerPoint;
		if (this.headerPoint.getOwner() != this) {
			this.headerPoint.setOwner(this);
		}
	}

	public static boolean isModification(GLinkedShape line) {
		return line instanceof LinkedCreaseLineModification;
	}

	/**
	 * Compares exact runtime classes, so a subclass of any listed class falls through to the
	 * default 1. Transcriptional and translational inhibition collapse to 3 (inhibition), and
	 * their activation forms collapse to 1 (catalysis).
	 */
	public static int getModificationType(GLinkedShape line) {
		if (line.getClass() == Catalysis.class)
			return 1;
		if (line.getClass() == UnknownCatalysis.class)
			return 2;
		if (line.getClass() == Inhibition.class)
			return 3;
		if (line.getClass() == UnknownInhibition.class)
			return 4;
		if (line.getClass() == PhysicalStimulation.class)
			return 5;
		if (line.getClass() == Modulation.class)
			return 6;
		if (line.getClass() == TranscriptionalInhibition.class)
			return 3;
		if (line.getClass() == TranslationalInhibition.class)
			return 3;
		if (line.getClass() == TranscriptionalActivation.class)
			return 1;
		if (line.getClass() == TranslationalActivation.class)
			return 1;
		if (line.getClass() == Trigger.class)
			return 11;
		return 1;
	}

	public static int getModificationTypeByString(String modificationName) {
		if (modificationName.equals("CATALYSIS"))
			return 1;
		if (modificationName.equals("UNKNOWN_CATALYSIS"))
			return 2;
		if (modificationName.equals("INHIBITION"))
			return 3;
		if (modificationName.equals("UNKNOWN_INHIBITION"))
			return 4;
		if (modificationName.equals("PHYSICAL_STIMULATION"))
			return 5;
		if (modificationName.equals("MODULATION"))
			return 6;
		if (modificationName.equals("TRANSCRIPTIONAL_INHIBITION"))
			return 3;
		if (modificationName.equals("TRANSLATIONAL_INHIBITION"))
			return 3;
		if (modificationName.equals("TRANSCRIPTIONAL_ACTIVATION"))
			return 1;
		if (modificationName.equals("TRANSLATIONAL_ACTIVATION"))
			return 1;
		if (modificationName.equals("TRIGGER"))
			return 11;
		return 1;
	}

	/**
	 * Inverse mapping for the seven codes that initRealLine can build. Any other code, such as 7,
	 * gives "CATALYSIS".
	 */
	public static String getModificationTypeString(int modificationType) {
		switch (modificationType) {
			case 1:
				return "CATALYSIS";
			case 2:
				return "UNKNOWN_CATALYSIS";
			case 3:
				return "INHIBITION";
			case 4:
				return "UNKNOWN_INHIBITION";
			case 5:
				return "PHYSICAL_STIMULATION";
			case 6:
				return "MODULATION";
			case 11:
				return "TRIGGER";
		}
		return "CATALYSIS";
	}

	/**
	 * Keeps child links attached correctly when a link is added to or removed from a gate. It
	 * returns the bounds updated by a retargeted link, or null when nothing moved or when any cast
	 * or retarget throws.
	 */
	public static Rectangle2D.Double changeLinkBecauseGLogicGate(GLink link, boolean add) {
		GLinkedShape line = link.getGLinkedShape();
		Rectangle2D.Double bounds;
		// The link is the gate's own link. When adding, only the first child whose end target is
		// not yet this link is attached at the header position, at target index 1, and then the
		// method returns. Removal does nothing in this branch.
		if (line instanceof GLogicGate) {
			try {
				GLogicGate g = (GLogicGate) line;
				Vector vec = g.getChildrenLink();
				int vecLen = vec.size();
				for (int i = 0; i < vecLen; i++) {
					GLink vecLink = (GLink) vec.elementAt(i);
					LinkedCreaseLine vecRealLine = (LinkedCreaseLine) vecLink.getGLinkedShape();
					if (add && vecRealLine.getEndTarget() != link) {
						GLinkPositionInfo posInfo = new GLinkPositionInfo(0, 0.0D);
						posInfo.setElement(link);
						vecLink.setTargetAt(link, 1, g.getHeaderPoint().getPosition().x, g.getHeaderPoint().getPosition().y, posInfo);
						bounds = (Rectangle2D.Double) vecLink.update();
						return bounds;
					}
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}
		// The link is a multi-line modification, so its end target must be a gate's link. A
		// single-line modification has no gate and is ignored.
		if (isModification(line)) {
			LinkedCreaseLine linedCreaseLine = (LinkedCreaseLine) line;
			if (linedCreaseLine.isSingleLine())
				return null;
			try {
				GLink linkEndTarget = (GLink) linedCreaseLine.getEndTarget();
				GLogicGate g = (GLogicGate) linkEndTarget.getGLinkedShape();
				Vector vec = g.getChildrenLink();
				int vecLen = -1;
				// Adding only registers the child. Its geometry is left to the gate-link branch.
				if (add) {
					if (!vec.contains(link))
						g.addChildLink(link);
					return null;
				}
				if (vec.contains(link))
					g.removeChildLink(link);
				vecLen = vec.size();
				// only one child remains: reconnect it directly to the gate's end target
				if (vecLen == 1) {
					GLink vecLink = (GLink) vec.elementAt(0);
					LinkedCreaseLine glogicLine = g.getRealLine();
					GLinkPositionInfo vecInfo = null;
					GLinkPositionInfo posInfo = glogicLine.getEndLinkPositionInfo();
					// The gate's end position info is cloned so the surviving child does not share
					// the object with the gate line. It stays null if the gate has none.
					if (posInfo != null)
						vecInfo = (GLinkPositionInfo) posInfo.clone();
					vecLink.setTargetAt(glogicLine.getEndTarget(), 1, glogicLine.getEndPoint().x, glogicLine.getEndPoint().y, vecInfo);
					bounds = (Rectangle2D.Double) vecLink.update();
					return bounds;
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the gate's link when removing this child would leave the gate with exactly one
	 * input. With two children where one is this link, the remaining one would be reconnected
	 * directly, as in changeLinkBecauseGLogicGate, so the gate link is reported for removal.
	 */
	public static GLink getShouldBeRemovedGate(GLink link) {
		GLinkedShape gLinkedShape = link.getGLinkedShape();
		if (isModification(gLinkedShape) && !((LinkedCreaseLine) gLinkedShape).isSingleLine()) {
			try {
				GLink linkEndTarget = (GLink) ((LinkedCreaseLine) gLinkedShape).getEndTarget();
				GLogicGate g = (GLogicGate) linkEndTarget.getGLinkedShape();
				Vector vec = g.getChildrenLink();
				if (vec.size() == 2 && vec.contains(link))
					return linkEndTarget;
				return null;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Moves the gate link ahead of any child link that precedes it in the list by swapping their
	 * slots. Example: with [A, B, G], where A is a child and G the gate link, inserting G at 0 and
	 * removing index 1 gives [G, B, G]. Inserting A at 2 and removing index 3 gives [G, B, A].
	 * Later children are compared with the gate link's new position.
	 */
	public static void changeLinkOrder(Vector listMessages, GLink gLink) {
		GLinkedShape gLinkedShape = gLink.getGLinkedShape();
		if (!(gLinkedShape instanceof GLogicGate))
			return;
		GLogicGate g = (GLogicGate) gLinkedShape;
		Vector childrenLinks = g.getChildrenLink();
		int childrenSize = childrenLinks.size();
		for (int i = 0; i < childrenSize; i++) {
			if (listMessages.contains(childrenLinks.elementAt(i)) && listMessages.contains(gLink)) {
				int childLinkPos = listMessages.indexOf(childrenLinks.elementAt(i));
				int glinkPos = listMessages.indexOf(gLink);
				if (glinkPos > childLinkPos) {
					listMessages.insertElementAt(gLink, childLinkPos);
					listMessages.removeElementAt(childLinkPos + 1);
					listMessages.insertElementAt(childrenLinks.elementAt(i), glinkPos);
					listMessages.removeElementAt(glinkPos + 1);
				}
			}
		}
	}

	/**
	 * Accepts only the seven names that getModificationTypeString produces. The transcriptional
	 * and translational names accepted by getModificationTypeByString return false here.
	 */
	public static boolean isModificationType(String modificationType) {
		if (modificationType.equals("CATALYSIS") || modificationType.equals("UNKNOWN_CATALYSIS") || modificationType
				.equals("INHIBITION") || modificationType
				.equals("UNKNOWN_INHIBITION") || modificationType
				.equals("PHYSICAL_STIMULATION") || modificationType
				.equals("MODULATION") || modificationType
				.equals("TRIGGER"))
			return true;
		return false;
	}

	public static boolean isGLogicGateType(String glogicGateType) {
		if (glogicGateType == null)
			return false;
		if (glogicGateType.equals("BOOLEAN_LOGIC_GATE_NOT") || glogicGateType
				.equals("BOOLEAN_LOGIC_GATE_UNKNOWN") || glogicGateType
				.equals("BOOLEAN_LOGIC_GATE_OR") || glogicGateType
				.equals("BOOLEAN_LOGIC_GATE_AND"))
			return true;
		return false;
	}

	/**
	 * Builds the line class that matches modificationType, then sets up the defaults. It uses the
	 * default connect policy and one crease more than the default crease-point count. It marks the
	 * line as a gate line with a back-reference, so code holding only the line can reach this
	 * gate.
	 */
	private void initRealLine() {
		switch (this.modificationType) {
			case 1:
				this.realLine = new Catalysis();
				break;
			case 2:
				this.realLine = new UnknownCatalysis();
				break;
			case 3:
				this.realLine = new Inhibition();
				break;
			case 4:
				this.realLine = new UnknownInhibition();
				break;
			case 5:
				this.realLine = new PhysicalStimulation();
				break;
			case 6:
				this.realLine = new Modulation();
				break;
			case 11:
				this.realLine = new Trigger();
				break;
		}

		int policy = GLinkedLine.getDefaultConnectPolicy();
		this.realLine.setConnectPolicy(policy);
		int n = GLinkedLine.getDefaultCreasePointNumber() + 1;
		this.realLine.resetCreaseLineNumber(n);
		this.realLine.setLogicGateFlg(true);
		this.realLine.setLogicGate(this);
		setStartPoint(null);
	}

	public Vector getChildrenLink() {
		return this.childrenLink;
	}

	/**
	 * Adds without a duplicate check. Callers that must avoid repeats test
	 * getChildrenLink().contains first.
	 */
	public void addChildLink(GLink childrenLink) {
		this.childrenLink.add(childrenLink);
	}

	public void addChildrenLink(Vector childrenLink) {
		int childrenLinkSize = childrenLink.size();
		for (int i = 0; i < childrenLinkSize; i++) {
			GLink elementAt = (GLink) childrenLink.elementAt(i);
			addChildLink(elementAt);
		}
	}

	public void removeChildLink(GLink childrenLink) {
		this.childrenLink.remove(childrenLink);
	}

	public void removeChildrenLink() {
		this.childrenLink.clear();
	}

	/**
	 * The header point is activated together with the line's points because it is not one of them.
	 */
	public void activateEditPoints(boolean activation) {
		this.realLine.activateEditPoints(activation);
		this.headerPoint.setActive(activation);
	}

	public void appendAdditionalMovingPointAndPosition(GEditPoint gEditPoint, Vector editPoints) {
		this.realLine.appendAdditionalMovingPointAndPosition(gEditPoint, editPoints);
	}

	public void appendMovingPointAndPosition(GEditPoint ep_, Vector m) {
		this.realLine.appendMovingPointAndPosition(ep_, m);
	}

	/**
	 * The header point counts as part of this shape so that moves and hit tests reach
	 * moveEditPoint.
	 */
	public boolean contains(GEditPoint ep1) {
		if (this.realLine.contains(ep1))
			return true;
		if (this.headerPoint == ep1) {
			return true;
		}
		return false;
	}

	/**
	 * The header point is tested first, so it takes priority over line points that overlap it. A
	 * line point that is hit is re-owned by the gate. The line's start handle is replaced by the
	 * header point, so the gate's start is moved only through the header. The method returns null
	 * when nothing is hit.
	 */
	public GEditPoint getEditPoint(double x, double y) {
		GEditPoint pt;
		if (this.headerPoint.inShape(x, y)) {
			return this.headerPoint;
		}
		if ((pt = this.realLine.getEditPoint(x, y)) == null) {
			return pt;
		}
		pt.setOwner(this);
		if (pt == this.realLine.getStartHandlePoint()) {
			return this.headerPoint;
		}
		return pt;
	}

	/**
	 * Returns the line's edit points with the header point added as the last element, so the array
	 * is one longer than the line's.
	 */
	public GEditPoint[] getEditPoints() {
		GEditPoint temp[] = this.realLine.getEditPoints();
		GEditPoint[] geditpoints = new GEditPoint[temp.length + 1];
		for (int i = 0; i < temp.length; i++)
			geditpoints[i] = temp[i];
		geditpoints[temp.length] = this.headerPoint;
		return geditpoints;
	}

	/**
	 * For the header point, dx and dy are used directly as its new position, both global and
	 * local. The shape is updated with control-point registration on unless the header point is
	 * the structure's current moving element. This reads the current model through MainWindow, so
	 * it needs a window with an open model.
	 */
	public Rectangle2D.Double moveEditPoint(GEditPoint ep1, double dx, double dy) {
		Rectangle2D.Double recLine;
		if (this.realLine.contains(ep1)) {
			recLine = this.realLine.moveEditPoint(ep1, dx, dy);
			return recLine;
		}
		if (this.headerPoint == ep1) {
			Point2D.Double pos1 = new Point2D.Double(dx, dy);
			this.headerPoint.setLocalPosition(pos1);
			this.headerPoint.setPosition(pos1);
			GStructure strt = (MainWindow.getLastInstance().getCurrentModel().getSBModel()).getGStructure();
			return updateShape(strt.getMovingElement() != this.headerPoint);
		}
		return null;
	}

	public void restrictEditPointMoveVector(GEditPoint ep1, GEditPoint ep2, Point2D.Double dxdy) {
		this.realLine.restrictEditPointMoveVector(ep1, ep2, dxdy);
	}

	public Vector setMovedElementPosition(double dx, double dy, Vector m) {
		return GLinkedCreaseLine.setMovedElementPositionDefault(dx, dy, m);
	}

	public GLinkedLineIndex getDefaultLineIndex() {
		return this.realLine.getDefaultLineIndex();
	}

	public GLinkedLine getLine(GLinkedLineIndex id) {
		return this.realLine.getLine(id);
	}

	public GLinkedLineIndex getLineIndex(double x, double y) {
		return this.realLine.getLineIndex(x, y);
	}

	public boolean canTogglePolicy(GStructure strt) {
		return this.realLine.canTogglePolicy(strt);
	}

	public int getConnectPolicy() {
		return this.realLine.getConnectPolicy();
	}

	/**
	 * Linear search of the structure's links for the one whose shape is this exact gate. Returns
	 * null if none matches.
	 */
	public GLink getReactionLink(GStructure gst) {
		Vector links = gst.getLinks();
		Iterator it = links.iterator();
		do {
			if (!it.hasNext())
				return null;
			GLink rl = (GLink) it.next();
			GLinkedShape link = rl.getGLinkedShape();
			if (link instanceof GLogicGate)
				if (link == this)
					return rl;
		}
		while (true);
	}

	public void initLinesDirection() {
		this.realLine.initLinesDirection();
	}

	public void reformSquareLines(GStructure gst) {
		this.realLine.reformSquareLines(gst);
	}

	public void setConnectPolicy(int policy) {
		this.realLine.setConnectPolicy(policy);
	}

	public void setlinesDirection(Vector decisions) {
		this.realLine.setlinesDirection(decisions);
	}

	public void toggleConnectPolicy(GStructure gst) {
		this.realLine.toggleConnectPolicy(gst);
	}

	public GLinkedLine[] getLines() {
		return this.realLine.getLines();
	}

	/**
	 * Collects the start target of each child link's line, in child order, as the gate's inputs.
	 * With no children the result is an empty vector.
	 */
	public Vector getTargetElement() {
		Vector v;
		int size;
		(v = new Vector()).clear();
		if ((size = getChildrenLink().size()) != 0) {
			for (int n = 0; n < size; n++) {
				GLink gLink = (GLink) getChildrenLink().elementAt(n);
				GLinkTarget target = ((LinkedCreaseLine) gLink.getGLinkedShape()).getStartTarget();
				v.addElement(target);
			}
		}
		return v;
	}

	public void addSpecies(GElement e) {
		this.relationSpecies.add(e);
	}

	public void removeSpecies(GElement e) {
		this.relationSpecies.remove(e);
	}

	public boolean containSpecies(GElement e) {
		return this.relationSpecies.contains(e);
	}

	/**
	 * Gates always report line type 1, and setLineType below ignores its argument, so the line
	 * type cannot be changed.
	 */
	public int getLineType() {
		return 1;
	}

	public void setLineType(int lineType) {
	}

	public void setIsInSBGNViewer(boolean b) {
		this.isInSBGNViewer = b;
	}

	public boolean isInSBGNViewer() {
		return this.isInSBGNViewer;
	}

	/**
	 * Works with a null line or a line that has no gate, returning false in either case.
	 */
	public static final boolean isLogicGateInSBGNViewer(LinkedCreaseLine linkedCreaseLine) {
		if (linkedCreaseLine != null && linkedCreaseLine.isLogicGate())
			if (linkedCreaseLine.getLogicGate() != null && linkedCreaseLine.getLogicGate().isInSBGNViewer())
				return true;
		return false;
	}

	/**
	 * Maps indices 1 to 4 to gate labels for the SBGN viewer. Any other index gives an empty
	 * string.
	 */
	public static final String getLogicGateTypeInSBGNViewer(int idx) {
		String rc = "";
		switch (idx) {
			case 1:
				return "AND";

			case 2:
				return "OR";

			case 3:
				return "?";

			case 4:
				return "NOT";
		}
		return rc;
	}
}
