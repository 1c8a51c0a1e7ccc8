package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rules that combine the links coming into a node.
 *
 * A link counts as on when its value is above 0, off at 0, unknown at NaN. An absolute
 * inhibition that is on switches the node off and an absolute activation that is on switches it
 * on, whatever else comes in; then an inhibition that is on switches it off; then an activation
 * that is on, or the node's own initial value, switches it on. Unknown links leave the result
 * unknown where they could decide it.
 * <p>
 * Also the lookup between the type constants of links and operators and the names they are saved
 * under.
 */
class InternalOperation {

	/**
	 * What the links coming into a node say.
	 */
	static class Inputs {
		boolean activation, absoluteActivation, inhibition, absoluteInhibition;
		boolean activationUnknown, absoluteActivationUnknown, inhibitionUnknown, absoluteInhibitionUnknown;
		/** values of the activating links (activation and absolute activation) */
		List activationValues = new ArrayList();
	}

	static Inputs readInputs(InternalOperationalModel m, InternalOperatorTraceStack stack)
			throws InternalOperationalException {
		Inputs in = new Inputs();
		for (Iterator it = m.getInputLinkSet().iterator(); it.hasNext();) {
			InternalLinkModel linkm = (InternalLinkModel) it.next();
			double v = linkm.getOperatedValue(stack);
			boolean unknown = Double.isNaN(v);
			// Zero and negative values count as off; NaN is neither on nor off.
			boolean on = !unknown && v > 0.0;
			switch (linkm.getType()) {
			case InternalLinkModel.ACTIVATION:
				// Both activating kinds keep their values for the operators; inhibitions keep only
				// flags.
				in.activationValues.add(Double.valueOf(v));
				in.activation |= on;
				in.activationUnknown |= unknown;
				break;
			case InternalLinkModel.ABSOLUTE_ACTIVATION:
				in.activationValues.add(Double.valueOf(v));
				in.absoluteActivation |= on;
				in.absoluteActivationUnknown |= unknown;
				break;
			case InternalLinkModel.INHIBITION:
				in.inhibition |= on;
				in.inhibitionUnknown |= unknown;
				break;
			// Every other type counts as absolute inhibition.
			default:
				in.absoluteInhibition |= on;
				in.absoluteInhibitionUnknown |= unknown;
				break;
			}
		}
		return in;
	}

	/**
	 * The node's value is outputValue when its links or its initial value switch it on, 0 when
	 * they do not.
	 */
	static double getOperatedValueOr(InternalOperationalModel m, InternalOperatorTraceStack parent,
			double outputValue) throws InternalOperationalException {
		// An initial value of 0 means only the links can switch the node on.
		return getOperatedValueOrWithInitialValue(m, parent, 0.0, outputValue);
	}

	static double getOperatedValueOrWithInitialValue(InternalOperationalModel m,
			InternalOperatorTraceStack parent, double initialValue, double outputValue)
			throws InternalOperationalException {
		// Pushed before reading the inputs, so a loop through this node throws.
		InternalOperatorTraceStack stack = parent.push(m);
		Inputs in = readInputs(m, stack);
		if (in.absoluteInhibition) {
			return 0.0;
		}
		if (in.absoluteActivation) {
			return outputValue;
		}
		// An unknown absolute link could override everything below, so the result is unknown.
		if (in.absoluteInhibitionUnknown || in.absoluteActivationUnknown) {
			return Double.NaN;
		}
		if (in.inhibition) {
			return 0.0;
		}
		if (in.inhibitionUnknown) {
			return Double.NaN;
		}
		// With no links, initial value 1 gives outputValue and a NaN initial value gives NaN.
		if (in.activation || initialValue > 0.0) {
			return outputValue;
		}
		if (in.activationUnknown || Double.isNaN(initialValue)) {
			return Double.NaN;
		}
		return 0.0;
	}

	/**
	 * 0 when an inhibiting link is on, NaN when one is unknown, otherwise 1.
	 */
	static double getInhibitionGate(Inputs in) {
		if (in.absoluteInhibition || in.inhibition) {
			return 0.0;
		}
		if (in.absoluteInhibitionUnknown || in.inhibitionUnknown) {
			return Double.NaN;
		}
		return 1.0;
	}

	/**
	 * names[type - 1], the name a type constant (1, 2, ...) is saved under.
	 * @throws IllegalArgumentException for a type with no name
	 */
	static String getTypeName(String[] names, int type, String kind) {
		// Types count from 1: type 2 with four names gives names[1].
		if (type < 1 || type > names.length) {
			throw new IllegalArgumentException("invalid " + kind + " type:" + type);
		}
		return names[type - 1];
	}

	/**
	 * @return the type constant (1, 2, ...) saved as str, or 0 for a string that names none
	 */
	static int getTypeFromName(String[] names, String str) {
		for (int i = 0; i < names.length; i++) {
			// Exact, case-sensitive match. A null str matches none and gives 0.
			if (names[i].equals(str)) {
				return i + 1;
			}
		}
		return 0;
	}
}
