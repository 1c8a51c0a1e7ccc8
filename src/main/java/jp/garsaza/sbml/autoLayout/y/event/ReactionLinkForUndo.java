package jp.garsaza.sbml.autoLayout.y.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

/**
 * One reaction line before (old) and after (new) an automatic layout, so that undoing and redoing
 * the layout can put it back: its connect policy, its crease points (as the structure's undo
 * records of them), the anchor of each target, the mid point of a three armed line, the segment
 * holding the process node and the head of a logic gate. The anchors are also kept split into
 * those of the sources and those of the destinations.
 */
public class ReactionLinkForUndo {

	private ReactionLink reactionLink;

	private int oldConnectPolicy;

	private int newConnectPolicy;

	/**
	 * These start empty and are filled only through the setters; neither constructor nor
	 * recordNewState reads them.
	 */
	private List oldCreasePoint = new ArrayList();

	private List newCreasePoint = new ArrayList();

	private List oldPositionInfo;

	private List newPositionInfo;

	private Point2D oldMidCreasePoint;

	private Point2D newMidCreasePoint;

	private int oldProcessnodeIndex;

	private int newProcessnodeIndex;

	private Point2D oldHeadPoint;

	private Point2D newHeadPoint;

	private Collection oldLineSourcePositionInfo;

	private Collection newLineSourcePositionInfo;

	private Collection oldLineTargetPositionInfo;

	private Collection newLineTargetPositionInfo;

	/**
	 * Reads the line's present state as the old one.
	 */
	public ReactionLinkForUndo(ReactionLink reactionLink) {
		this.reactionLink = reactionLink;
		GLinkedShape shape = reactionLink.getGLinkedShape();
		oldConnectPolicy = readConnectPolicy(shape);
		oldPositionInfo = readPositionInfo();
		// Position infos list the sources first, then the destinations. Capping at the list size
		// keeps subList in range: 3 sources with 2 infos give 2 sources and no destinations.
		int sources = Math.min(reactionLink.getSources().size(), oldPositionInfo.size());
		// Copied, so the split lists are not subList views that depend on the full list staying
		// unchanged.
		oldLineSourcePositionInfo = new ArrayList(oldPositionInfo.subList(0, sources));
		oldLineTargetPositionInfo = new ArrayList(oldPositionInfo.subList(sources, oldPositionInfo.size()));
		oldMidCreasePoint = readMidCreasePoint(shape);
		oldProcessnodeIndex = readProcessnodeIndex(shape);
		oldHeadPoint = readHeadPoint(shape);
	}

	/**
	 * Reads the line's present state as the new one; the crease points are set apart.
	 */
	public void recordNewState() {
		GLinkedShape shape = reactionLink.getGLinkedShape();
		// Reads the same fields in the same way as the constructor; keep the two in step.
		newConnectPolicy = readConnectPolicy(shape);
		newPositionInfo = readPositionInfo();
		int sources = Math.min(reactionLink.getSources().size(), newPositionInfo.size());
		newLineSourcePositionInfo = new ArrayList(newPositionInfo.subList(0, sources));
		newLineTargetPositionInfo = new ArrayList(newPositionInfo.subList(sources, newPositionInfo.size()));
		newMidCreasePoint = readMidCreasePoint(shape);
		newProcessnodeIndex = readProcessnodeIndex(shape);
		newHeadPoint = readHeadPoint(shape);
	}

	private static int readConnectPolicy(GLinkedShape shape) {
		if (shape instanceof GLinkConnectSchemeOwner) {
			return ((GLinkConnectSchemeOwner) shape).getConnectPolicy();
		}
		// 0 for shapes without a connect policy; it is recorded as it is.
		return 0;
	}

	/**
	 * Per target: its anchor, else the segment of the line it is attached to, else the target
	 * itself (GStructure.setLinkPosition takes any of the three).
	 */
	private List readPositionInfo() {
		List list = new ArrayList();
		GLinkedShape shape = reactionLink.getGLinkedShape();
		for (int i = 0; i < reactionLink.targetSize(); i++) {
			Object info = null;
			// A failure for one target leaves null at its index, so the list keeps one entry per
			// target and stays aligned with the target indexes.
			try {
				GLinkPositionInfo lpi = reactionLink.getTargetLinkPositionInfoAt(i);
				GLinkedLineIndex index = shape.getGLinkedLineIndexAt(i);
				// The casts give both branches one type; otherwise the conditional does not
				// compile.
				info = (lpi != null) ? (Object) lpi : (Object) index;
				if (info == null) {
					info = reactionLink.getTargetAt(i);
				}
			} catch (Exception e) {
				info = null;
			}
			list.add(info);
		}
		return list;
	}

	private static Point2D readMidCreasePoint(GLinkedShape shape) {
		if (shape instanceof GLinkedLineComplex3) {
			Point2D p = ((GLinkedLineComplex3) shape).getMidPoint();
			// Cloned so that moving the line afterwards does not change the stored point.
			return (p != null) ? (Point2D) p.clone() : null;
		}
		return null;
	}

	private static int readProcessnodeIndex(GLinkedShape shape) {
		if (shape instanceof GLinkedLineComplex3) {
			return ((GLinkedLineComplex3) shape).getPorcessNodeIndex();
		}
		if (shape instanceof StateTransition) {
			return ((StateTransition) shape).getOmittedShapeIndex();
		}
		// -1 when the shape has neither a process node index nor an omitted shape index.
		return -1;
	}

	private static Point2D readHeadPoint(GLinkedShape shape) {
		if (shape instanceof GLogicGate) {
			Point2D p = ((GLogicGate) shape).getHeaderPoint().getPosition();
			return (p != null) ? (Point2D) p.clone() : null;
		}
		return null;
	}

	public ReactionLink getReactionLink() {
		return reactionLink;
	}

	public int getOldConnectPolicy() {
		return oldConnectPolicy;
	}

	public void setOldConnectPolicy(int policy) {
		oldConnectPolicy = policy;
	}

	public int getNewConnectPolicy() {
		return newConnectPolicy;
	}

	public void setNewConnectPolicy(int policy) {
		newConnectPolicy = policy;
	}

	public List getOldCreasePoint() {
		return oldCreasePoint;
	}

	public void setOldCreasePoint(List creasePoint) {
		oldCreasePoint = creasePoint;
	}

	public List getNewCreasePoint() {
		return newCreasePoint;
	}

	public void setNewCreasePoint(List creasePoint) {
		newCreasePoint = creasePoint;
	}

	public List getOldPositionInfo() {
		return oldPositionInfo;
	}

	public void setOldPositionInfo(List positionInfo) {
		oldPositionInfo = positionInfo;
	}

	public List getNewPositionInfo() {
		return newPositionInfo;
	}

	public void setNewPositionInfo(List positionInfo) {
		newPositionInfo = positionInfo;
	}

	public Point2D getOldMidCreasePoint() {
		return oldMidCreasePoint;
	}

	public void setOldMidCreasePoint(Point2D point) {
		oldMidCreasePoint = point;
	}

	/** (The name's spelling is the one its callers use.) */
	public Point2D getNewMidCraesePoint() {
		return newMidCreasePoint;
	}

	public void setNewMidCraesePoint(Point2D point) {
		newMidCreasePoint = point;
	}

	public int getOldProcessnodeIndex() {
		return oldProcessnodeIndex;
	}

	public void setOldProcessnodeIndex(int index) {
		oldProcessnodeIndex = index;
	}

	public int getNewProcessnodeIndex() {
		return newProcessnodeIndex;
	}

	public void setNewProcessnodeIndex(int index) {
		newProcessnodeIndex = index;
	}

	public Point2D getOldHeadPoint() {
		return oldHeadPoint;
	}

	public void setOldHeadPoint(Point2D point) {
		oldHeadPoint = point;
	}

	public Point2D getNewHeadPoint() {
		return newHeadPoint;
	}

	public void setNewHeadPoint(Point2D point) {
		newHeadPoint = point;
	}

	public Collection getOldLineSourcePositionInfo() {
		return oldLineSourcePositionInfo;
	}

	public Collection getNewLineSourcePositionInfo() {
		return newLineSourcePositionInfo;
	}

	public Collection getOldLineTargetPositionInfo() {
		return oldLineTargetPositionInfo;
	}

	public Collection getNewLineTargetPositionInfo() {
		return newLineTargetPositionInfo;
	}
}
