package jp.garsaza.celldesigner.plugin.DataObject;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Snapshot of the drawn lines of one ReactionLink: its points, line type, process node and
 * mid point, and the same data of the links attached to it (a tree, one level per member).
 * Filled by PluginSystemOutUtils.setMyPostionInfomations.
 */
public class PluginRealLineInformationDataObjOfReactionLink {

	/** "Curve" or "Straight"; null while unknown. */
	private String typeOfLine = null;

	/** Index of the process node in the line; -1 while unset. */
	private int processNodeIdx = -1;

	/** Mid point of a complex line (null for other lines). */
	private Point2D.Double midPointInLine = null;

	/** One Vector of Point2D.Double per sub-line, from start point to end point. */
	private Vector pointsInLine = null;

	/** Information of the links attached to this link. */
	private Vector<PluginRealLineInformationDataObjOfReactionLink> reactionLinkMembers = null;

	public String getTypeOfLine() {
		return typeOfLine;
	}

	public void setTypeOfLine(String typeOfLine) {
		this.typeOfLine = typeOfLine;
	}

	public int getProcessNodeIdx() {
		return processNodeIdx;
	}

	public void setProcessNodeIdx(int processNodeIdx) {
		this.processNodeIdx = processNodeIdx;
	}

	public Point2D.Double getMidPointInLine() {
		return midPointInLine;
	}

	public void setMidPointInLine(Point2D.Double midPointInLine) {
		this.midPointInLine = midPointInLine;
	}

	public Vector getPointsInLine() {
		// A raw Vector: each element is itself a Vector of Point2D.Double, so callers cast twice.
		return pointsInLine;
	}

	public void setPointsInLine(Vector pointsInLine) {
		// Stored as given, not copied; later changes to the vector by the caller show here.
		this.pointsInLine = pointsInLine;
	}

	public Vector<PluginRealLineInformationDataObjOfReactionLink> getReactionLinkMembers() {
		// Null until set; callers check it before walking the members.
		return reactionLinkMembers;
	}

	public void setReactionLinkMembers(Vector<PluginRealLineInformationDataObjOfReactionLink> reactionLinkMembers) {
		this.reactionLinkMembers = reactionLinkMembers;
	}
}
