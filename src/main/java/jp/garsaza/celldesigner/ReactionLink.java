package jp.garsaza.celldesigner;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

import org.sbml.libsbml.Reaction;

/**
 * A reaction line on the diagram, or one of its branches. Its shape is a ReactionSymbol
 * (state transition, catalysis, add reactant, logic gate, ...). Targets 0 to sourceSize-1 are
 * the sources and the rest the destinations, each with the anchor (GLinkPositionInfo) it is
 * attached at.
 * <p>
 * The base link of a reaction joins species only. A branch (add reactant, add product,
 * modification) has the base link (another ReactionLink) as one of its targets. A base link
 * whose shape is a logic gate joins the species of its member lines into one product.
 */
public class ReactionLink extends GLink {

	/**
	 * Slots 0 to sourceSize-1 hold sources. With 2 sources and 1 destination there are 3 slots: 0
	 * and 1 are sources, 2 is the destination.
	 */
	private int sourceSize = 0;

	/**
	 * Slots sourceSize to sourceSize+destinationSize-1 hold destinations.
	 */
	private int destinationSize = 0;

	/** The SBML reaction this link draws. */
	private Reaction parentReaction = null;

	/** Position of the reaction in the model's list before the link was removed, or -1. */
	private int prevReactionIndex = -1;

	/** Note of the palette entry that created this link, e.g. HOMODIMER_FORMATION. */
	private String tmpInfo = "";

	/** Where the description of the reaction comes from, as the user typed it. */
	private String resourceOfDescriptionOfReaction = null;

	/**
	 * Used by createCopy only; the sizes are copied there.
	 */
	public ReactionLink() {
	}

	/**
	 * @param sourceSize number of sources of the reaction symbol
	 * @param destinationSize number of destinations of the reaction symbol
	 */
	public ReactionLink(int sourceSize, int destinationSize) {
		// The base class gets one target slot per source and destination. The two sizes only split
		// that array.
		super(sourceSize + destinationSize);
		this.sourceSize = sourceSize;
		this.destinationSize = destinationSize;
	}

	/**
	 * The copy keeps the shape, sizes and notes of this link, and its own copy of the reaction,
	 * so that a pasted reaction can be renamed without touching this one.
	 */
	public GElement createCopy() {
		GElement copy = super.createCopy();
		// Only a ReactionLink copy gets the fields of this class. Any other copy is returned as
		// the base class made it.
		if (copy instanceof ReactionLink) {
			ReactionLink link = (ReactionLink) copy;
			link.sourceSize = sourceSize;
			link.destinationSize = destinationSize;
			link.tmpInfo = tmpInfo;
			link.resourceOfDescriptionOfReaction = resourceOfDescriptionOfReaction;
			if (parentReaction != null) {
				// The copy's reaction stays null when this link has none.
				link.parentReaction = parentReaction.cloneObject();
				// the model gives the copy its species references from its own ends when it is added
				link.parentReaction.getListOfReactants().clear();
				link.parentReaction.getListOfProducts().clear();
				link.parentReaction.getListOfModifiers().clear();
			}
		}
		return copy;
	}

	// -------------------------------------------------
	//      symbol
	// -------------------------------------------------

	/**
	 * The symbol becomes the linked shape; its target count must be sourceSize + destinationSize.
	 */
	public void setSymbol(SBSymbol symbol) throws Exception {
		// A null symbol fails on getCode with a NullPointerException, not with this message.
		if (!(symbol instanceof ReactionSymbol)) {
			throw new Exception("symbol must be ReactionSymbol, code=" + symbol.getCode());
		}
		setGLinkedShape((GLinkedShape) symbol);
	}

	public SBSymbol getSymbol() {
		return (SBSymbol) getGLinkedShape();
	}

	/**
	 * A target must fit both the slot and the reaction symbol (a species for a reactant, a base
	 * link for a modification, ...). A logic gate takes any number of inputs before the link or
	 * phenotype it ends on, so only the gate decides.
	 */
	public boolean isLinkable(GLinkTarget linkTarget, int linkTargetIndex) {
		// For a gate the base slot check is skipped. Every other shape must pass both the base
		// check and the symbol's own check.
		if (!(getGLinkedShape() instanceof GLogicGate) && !super.isLinkable(linkTarget, linkTargetIndex)) {
			return false;
		}
		// A shape that is no ReactionSymbol, or no shape at all, is accepted once the base check
		// passes.
		if (getGLinkedShape() instanceof ReactionSymbol) {
			return ((ReactionSymbol) getGLinkedShape()).isLinkable(linkTarget, linkTargetIndex);
		}
		return true;
	}

	// -------------------------------------------------
	//      reaction
	// -------------------------------------------------

	public Reaction getParentReaction() {
		return parentReaction;
	}

	public void setParentReaction(Reaction reaction) {
		parentReaction = reaction;
	}

	public int getPrevReactionIndex() {
		return prevReactionIndex;
	}

	public void setPrevReactionIndex(int index) {
		prevReactionIndex = index;
	}

	public String getTmpInfo() {
		return tmpInfo;
	}

	public void setTmpInfo(String info) {
		tmpInfo = info;
	}

	public String getResourceOfDescriptionOfReaction() {
		return resourceOfDescriptionOfReaction;
	}

	public void setResourceOfDescriptionOfReaction(String resource) {
		resourceOfDescriptionOfReaction = resource;
	}

	// -------------------------------------------------
	//      sources and destinations
	// -------------------------------------------------

	/**
	 * Puts the target in the first free source slot. Nothing is set when all are taken.
	 */
	public void addSource(GLinkTarget target, GLinkPositionInfo lpi) {
		// Exceptions from setTargetAt are dropped, so the caller cannot tell a rejected target
		// from a set one. getSources shows what was kept.
		int index = freeSlot(0, sourceSize);
		if (index < 0) return;
		try {
			setTargetAt(target, index, lpi);
		} catch (Exception e) {
		}
	}

	/**
	 * Attaches the target at a segment of its line (target is a link).
	 */
	public void addSource(GLinkTarget target, GLinkedLineIndex lineIndex) {
		int index = freeSlot(0, sourceSize);
		if (index < 0) return;
		try {
			setTargetAt(target, index, lineIndex);
		} catch (Exception e) {
		}
	}

	/**
	 * Puts the target in the first free destination slot. Nothing is set when all are taken.
	 */
	public void addDestination(GLinkTarget target, GLinkPositionInfo lpi) {
		// Only destination slots are searched. A full destination side sets nothing, even when a
		// source slot is free.
		int index = freeSlot(sourceSize, sourceSize + destinationSize);
		if (index < 0) return;
		try {
			setTargetAt(target, index, lpi);
		} catch (Exception e) {
		}
	}

	public void addDestination(GLinkTarget target, GLinkedLineIndex lineIndex) {
		int index = freeSlot(sourceSize, sourceSize + destinationSize);
		if (index < 0) return;
		try {
			setTargetAt(target, index, lineIndex);
		} catch (Exception e) {
		}
	}

	/** First empty slot in [from, to), or -1. */
	private int freeSlot(int from, int to) {
		GLinkTarget[] targets = getTargets();
		// The loop is also bounded by the array, so sizes larger than the slot count never index
		// past it.
		for (int i = from; i < to && i < targets.length; i++) {
			if (targets[i] == null) return i;
		}
		return -1;
	}

	/**
	 * Source targets in slot order, empty slots left out.
	 */
	public Vector getSources() {
		return collectTargets(0, sourceSize);
	}

	/**
	 * Destination targets in slot order, empty slots left out.
	 */
	public Vector getDistinations() {
		return collectTargets(sourceSize, sourceSize + destinationSize);
	}

	/**
	 * Anchors of the sources, one per element of getSources (null where the target has none).
	 */
	public Vector getSourcesLinkPositionInfo() {
		return collectLinkPositionInfos(0, sourceSize);
	}

	public Vector getDistinationsLinkPositionInfo() {
		return collectLinkPositionInfos(sourceSize, sourceSize + destinationSize);
	}

	private Vector collectTargets(int from, int to) {
		Vector v = new Vector();
		GLinkTarget[] targets = getTargets();
		for (int i = from; i < to && i < targets.length; i++) {
			// The gate's header point is left out, so a gate's source list can be shorter than
			// sourceSize.
			if (targets[i] != null && !isGateHeader(targets[i])) v.add(targets[i]);
		}
		return v;
	}

	/** The join point of a logic gate stands in its source slot; it is no source of the reaction. */
	private boolean isGateHeader(GLinkTarget target) {
		// This compares by identity with the gate's header point. It is always false for a link
		// whose shape is not a gate.
		return (getGLinkedShape() instanceof GLogicGate) && target == ((GLogicGate) getGLinkedShape()).getHeaderPoint();
	}

	/**
	 * The shape's anchor is read first, since dragging an end moves it there; the anchor given
	 * when the target was set is the fallback.
	 */
	private Vector collectLinkPositionInfos(int from, int to) {
		Vector v = new Vector();
		GLinkTarget[] targets = getTargets();
		GLinkPositionInfo[] infos = getLinkPositionInfos();
		for (int i = from; i < to && i < targets.length; i++) {
			// Skips the same slots as collectTargets, so the two vectors match element for
			// element.
			if (targets[i] == null || isGateHeader(targets[i])) continue;
			GLinkPositionInfo lpi = null;
			if (getGLinkedShape() != null) {
				try {
					// An exception from the shape counts as no anchor, and the stored anchor is
					// used instead.
					lpi = getGLinkedShape().getTargetLinkPositionInfoAt(i);
				} catch (Exception e) {
					lpi = null;
				}
			}
			if (lpi == null) lpi = infos[i];
			v.add(lpi);
		}
		return v;
	}

	// -------------------------------------------------
	//      kind of link
	// -------------------------------------------------

	/**
	 * The base link of a reaction: none of its targets is another reaction link.
	 */
	public boolean isBaseLink() {
		// A link with no targets, or with only empty slots, counts as a base link.
		GLinkTarget[] targets = getTargets();
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] instanceof ReactionLink) return false;
		}
		return true;
	}

	/**
	 * A base link drawn by a reaction symbol, not by a logic gate.
	 */
	public boolean isRealBaseLink() {
		return isBaseLink() && !(getGLinkedShape() instanceof GLogicGate);
	}

	/**
	 * A base link that is a logic gate: it joins its member lines into one product.
	 */
	public boolean isBaseLinkGate() {
		return (getGLinkedShape() instanceof GLogicGate) && isBaseLink();
	}

	/**
	 * A member line of a base link gate: it ends at that gate.
	 */
	public boolean isPartOfBaseLinkGate() {
		GLinkTarget[] targets = getTargets();
		for (int i = 0; i < targets.length; i++) {
			// Only direct targets are checked. A link joined to a member line is not itself a
			// member.
			if ((targets[i] instanceof ReactionLink) && ((ReactionLink) targets[i]).isBaseLinkGate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Member links (the lines joined by the gate) of a base link gate; empty for any other link.
	 */
	public Vector getBaseLinkGateMembers() {
		Vector v = new Vector();
		if (isBaseLinkGate()) {
			// The result is a new Vector, so changing it leaves the gate's own list unchanged.
			v.addAll(((GLogicGate) getGLinkedShape()).getChildrenLink());
		}
		return v;
	}

	/**
	 * The species the member links of a base link gate start from; empty for any other link.
	 */
	public Vector getBaseLinkGateSource() {
		if (isBaseLinkGate()) {
			return ((GLogicGate) getGLinkedShape()).getTargetElement();
		}
		return new Vector();
	}

	public boolean isAddReactantLink() {
		return getGLinkedShape() instanceof AddReactant;
	}

	public boolean isAddProductLink() {
		return getGLinkedShape() instanceof AddProduct;
	}

	// -------------------------------------------------
	//      connect policy (direct or square lines)
	// -------------------------------------------------

	public boolean isSquarePolicy() {
		// A shape that owns no connect scheme counts as polyline. Toggling or reforming such a
		// shape does nothing.
		return (getGLinkedShape() instanceof GLinkConnectSchemeOwner)
				&& ((GLinkConnectSchemeOwner) getGLinkedShape()).getConnectPolicy() == GLinkedLine.CONNECT_POLICY_SQUARE;
	}

	public boolean canTogglePolicy(GStructure structure) {
		return (getGLinkedShape() instanceof GLinkConnectSchemeOwner)
				&& ((GLinkConnectSchemeOwner) getGLinkedShape()).canTogglePolicy(structure);
	}

	public void toggleConnectPolicy(GStructure structure) {
		if (getGLinkedShape() instanceof GLinkConnectSchemeOwner) {
			((GLinkConnectSchemeOwner) getGLinkedShape()).toggleConnectPolicy(structure);
		}
	}

	/**
	 * Lays the square lines out again from the current ends.
	 */
	public void reformSquareLines(GStructure structure) {
		if (getGLinkedShape() instanceof GLinkConnectSchemeOwner) {
			((GLinkConnectSchemeOwner) getGLinkedShape()).reformSquareLines(structure);
		}
	}

	public boolean popupAvailable() {
		return true;
	}

	/**
	 * The reaction's popup (shared with its anchor points and the plugins' items). Add Anchor Point
	 * works on the line, or the arm of a three-armed line, under the click.
	 */
	public void showPopup(MouseEvent e, double x, double y, GStructure structure) {
		ReactionLinkPopupMenu popup = ReactionLinkPopupMenu.getInstance();
		GLinkedShape shape = getGLinkedShape();
		// For a three-armed shape the arm under (x, y) is taken. Any other shape that is not a
		// GLinkedLine leaves line null, which disables Add Anchor Point.
		GLinkedLine line = (shape instanceof GLinkedLineComplex3)
				? ((GLinkedLineComplex3) shape).getLine(((GLinkedLineComplex3) shape).getLineIndex(x, y))
				: (shape instanceof GLinkedLine ? (GLinkedLine) shape : null);
		Action addanchor = popup.getAction(ReactionLinkPopupMenu.AddAnchorPointAction.class);
		if (line instanceof GLinkedCreaseLine && !isSquarePolicy()) {
			((ReactionLinkPopupMenu.AddAnchorPointAction) addanchor).setUp((GLinkedCreaseLine) line, x, y, structure);
			addanchor.setEnabled(true);
		} else {
			addanchor.setEnabled(false);
		}
		// The popup is one shared instance, so each item's state is set on every showing. A click
		// on the line, not on an anchor point, leaves nothing to remove.
		popup.getAction(ReactionLinkPopupMenu.RemoveAnchorPointAction.class).setEnabled(false);
		popup.resetResourceofDescriptionOfReactionDialog(isBaseLink());
		// The text names the policy the line would switch to.
		popup.setItemText(MainWindow.ChangeReactionConnectionPolicyAction.class, isSquarePolicy() ? "To Polyline" : "To Orthogonal");
		// Reform lays out square lines, so it is enabled only for them.
		popup.getAction(MainWindow.ReformReactionAction.class).setEnabled(isSquarePolicy());
		if (MainWindow.getLastInstance().getCurrentModel().getUIType() == 2) {
			popup.resetActionStatas(2);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
