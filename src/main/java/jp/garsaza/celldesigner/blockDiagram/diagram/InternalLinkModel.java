package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;

/**
 * A link of the block's internal logic from one node (shape 0) to another (shape 1). Other
 * internal links may end on it: they switch it on or off.
 */
public class InternalLinkModel extends LinkModelImpl implements InternalOperationalModel {
	/**
	 * Types count from 1 in TYPE_STRINGS order, because getTypeFromString returns 0 for an unknown
	 * name.
	 */
	public static final int ACTIVATION = 1;
	public static final int ABSOLUTE_ACTIVATION = 2;
	public static final int INHIBITION = 3;
	public static final int ABSOLUTE_INHIBITION = 4;

	private static final String[] TYPE_STRINGS = {
		"activation", "absoluteActivation", "inhibition", "absoluteInhibition" };

	private int type;
	private Set outputLinkSet = new HashSet();
	private Set inputLinkSet = new HashSet();

	public InternalLinkModel(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTypeString() {
		return getTypeFromInt(type);
	}

	/**
	 * @throws IllegalArgumentException for a type other than the constants
	 */
	public static String getTypeFromInt(int type) {
		return InternalOperation.getTypeName(TYPE_STRINGS, type, "link");
	}

	/**
	 * @return the type, or 0 for a string that names none
	 */
	public static int getTypeFromString(String str) {
		return InternalOperation.getTypeFromName(TYPE_STRINGS, str);
	}

	public void addOutputLink(InternalLinkModel linkm) {
		outputLinkSet.add(linkm);
	}

	public void removeOutputLink(InternalLinkModel linkm) {
		outputLinkSet.remove(linkm);
	}

	public void addInputLink(InternalLinkModel linkm) {
		inputLinkSet.add(linkm);
	}

	public void removeInputLink(InternalLinkModel linkm) {
		inputLinkSet.remove(linkm);
	}

	public Set getInputLinkSet() {
		return Collections.unmodifiableSet(inputLinkSet);
	}

	public Set getOutputLinkSet() {
		return Collections.unmodifiableSet(outputLinkSet);
	}

	public boolean isPredefined() {
		return false;
	}

	/**
	 * The value of the start node, passed on unless the links ending on this link stop it: an
	 * inhibiting one that is on stops it, and when activating ones end here, one of them must be
	 * on (an absolute activation overrides a plain inhibition). A residue or binding site the
	 * user drew has no state in the table, so no value.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException {
		// The push comes first, so a link that leads back to itself, directly or through other
		// nodes, throws as a loop.
		InternalOperatorTraceStack stack = parent.push(this);
		Object start = getShapeOf(0);
		// A residue or binding site gives a value only when predefined. A start that is not
		// operational at all also throws.
		if (!(start instanceof InternalOperationalModel)
				|| (start instanceof ResidueModel || start instanceof BindingSiteModel)
				&& !((InternalOperationalModel) start).isPredefined()) {
			throw new InternalOperationalException("a link starts from a shape without value");
		}
		double value = ((InternalOperationalModel) start).getOperatedValue(stack);
		InternalOperation.Inputs in = InternalOperation.readInputs(this, stack);
		// An absolute inhibition that is on beats an absolute activation that is on.
		if (in.absoluteInhibition) {
			return 0.0;
		}
		if (in.absoluteActivation) {
			return value;
		}
		double gate = InternalOperation.getInhibitionGate(in);
		if (gate == 0.0) {
			// A plain inhibition is on here. An unknown absolute activation could have overridden
			// it, so the result is NaN.
			return in.absoluteActivationUnknown ? Double.NaN : 0.0;
		}
		// Activating links end here but none is on: the result is 0, or NaN if one is unknown.
		// With no activating links, the value passes.
		if (!in.activationValues.isEmpty() && !in.activation) {
			return in.activationUnknown ? Double.NaN : 0.0;
		}
		// An unknown inhibition leaves the result unknown.
		return Double.isNaN(gate) ? Double.NaN : value;
	}

	public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
		super.initialize(canvas, x, y, w, h, forDrag);
		((CanvasModel) this.canvas).setEdited();
	}

	/**
	 * Leaves the nodes it connects.
	 */
	protected void removeInParent() {
		super.removeInParent();
		// Unhooks both ends so that later evaluations no longer read this link.
		Object start = getShapeOf(0);
		Object end = getShapeOf(1);
		if (start instanceof InternalOperationalModel) {
			((InternalOperationalModel) start).removeOutputLink(this);
		}
		if (end instanceof InternalOperationalModel) {
			((InternalOperationalModel) end).removeInputLink(this);
		}
		((CanvasModel) canvas).setEdited();
	}
}
