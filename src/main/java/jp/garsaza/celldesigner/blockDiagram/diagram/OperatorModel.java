package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CircleModel;

/**
 * An operator of the block's internal logic, drawn as a small circle inside the block. It
 * combines the values of the activating links coming into it; an inhibiting link that is on
 * switches it off. Threshold and assign operators hold a number, shown by their value model.
 */
public class OperatorModel extends CircleModel implements InternalOperationalModel {
	/**
	 * Constants count from 1 in TYPE_STRINGS order, because 0 is what an unknown name maps to.
	 */
	public static final int AND = 1;
	public static final int OR = 2;
	public static final int ADD = 3;
	public static final int MULTIPLY = 4;
	public static final int THRESHOLD = 5;
	public static final int AUTO_ACTIVATE = 6;
	public static final int ASSIGN = 7;

	private static final String[] TYPE_STRINGS = {
		"and", "or", "add", "multiply", "threshold", "autoActivate", "assign" };

	private int type;
	private OperatorValueModel valueModel;
	private boolean placed = false;
	private Set outputLinkSet = new HashSet();
	private Set inputLinkSet = new HashSet();

	public OperatorModel(int type) {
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
		return InternalOperation.getTypeName(TYPE_STRINGS, type, "operator");
	}

	/**
	 * @return the type, or 0 for a string that names none
	 */
	public static int getTypeFromString(String str) {
		return InternalOperation.getTypeFromName(TYPE_STRINGS, str);
	}

	/**
	 * Whether the operator holds a number.
	 */
	public boolean needsValue() {
		// Only these two types get a value label from the placer.
		return type == THRESHOLD || type == ASSIGN;
	}

	public OperatorValueModel getValueModel() {
		return valueModel;
	}

	public void setValueModel(OperatorValueModel ovm) {
		valueModel = ovm;
	}

	/**
	 * A value is valid when it is a number, for an operator that holds one; any value is for the
	 * others.
	 */
	public boolean checkValue(String value) {
		if (!needsValue()) {
			return true;
		}
		if (value == null) {
			return false;
		}
		try {
			// Trimmed first. NaN and infinities are rejected: " 2.5 " passes, "Infinity" does not.
			double d = Double.parseDouble(value.trim());
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The value as a canonical number string, or the text as it is when it is not a number.
	 */
	public String getDoubleValueString() {
		// A value such as " 1 " comes back as "1.0".
		String str = valueModel.getName();
		if (checkValue(str)) {
			return Double.toString(Double.parseDouble(str.trim()));
		}
		return str;
	}

	/**
	 * A missing value model counts as an unset value and throws.
	 */
	protected double getValue() throws InternalOperationalException {
		String str = valueModel != null ? valueModel.getName() : null;
		if (!checkValue(str)) {
			throw new InternalOperationalException("operator value is not set");
		}
		return Double.parseDouble(str.trim());
	}

	/**
	 * The operator is complete: it needs no value or has been given a valid one.
	 */
	public void setPlaced() {
		placed = true;
	}

	public boolean isPlaced() {
		return placed;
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

	/**
	 * Operators are always drawn by the user.
	 */
	public boolean isPredefined() {
		return false;
	}

	protected int getDefaultWidth() {
		return getDefaultWidthStatic();
	}

	protected int getDefaultHeight() {
		return getDefaultHeightStatic();
	}

	protected static int getDefaultWidthStatic() {
		return 20;
	}

	protected static int getDefaultHeightStatic() {
		return 20;
	}

	/**
	 * and: 1 when every activating input is on; or: 1 when one is; add: their sum; multiply: their
	 * product; threshold: 1 when the sum of the inputs compares true with the value; auto
	 * activate: 1; assign: the value when no activating input comes in or one is on. No input
	 * gives 0 for and, or, add and multiply.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException {
		InternalOperatorTraceStack stack = parent.push(this);
		InternalOperation.Inputs in = InternalOperation.readInputs(this, stack);
		double gate = InternalOperation.getInhibitionGate(in);
		// An inhibition that is on wins before the inputs are combined.
		if (gate == 0.0) {
			return 0.0;
		}
		double value = operate(in.activationValues);
		// An unknown inhibition matters only when the operator would give a nonzero value.
		if (Double.isNaN(gate) && value != 0.0) {
			return Double.NaN;
		}
		return value;
	}

	private double operate(List values) throws InternalOperationalException {
		boolean anyOn = false;
		boolean anyOff = false;
		boolean anyUnknown = false;
		double sum = 0.0;
		double product = 1.0;
		for (Iterator it = values.iterator(); it.hasNext();) {
			double v = ((Double) it.next()).doubleValue();
			if (Double.isNaN(v)) {
				anyUnknown = true;
			} else if (v > 0.0) {
				anyOn = true;
			} else {
				anyOff = true;
			}
			// NaN spreads into sum and product, so inputs 1 and NaN make add give NaN.
			sum += v;
			product *= v;
		}
		switch (type) {
		case AND:
			if (values.isEmpty() || anyOff) {
				return 0.0;
			}
			// One off input decides AND even beside unknown ones.
			return anyUnknown ? Double.NaN : 1.0;
		case OR:
			if (anyOn) {
				return 1.0;
			}
			return anyUnknown ? Double.NaN : 0.0;
		case ADD:
			return sum;
		case MULTIPLY:
			// An empty list gives 0 here, not the product's starting 1.
			return values.isEmpty() ? 0.0 : product;
		case THRESHOLD:
			if (Double.isNaN(sum)) {
				return Double.NaN;
			}
			// The cast holds because createOperatorModel builds every THRESHOLD operator as an
			// OperatorThresholdModel.
			return ((OperatorThresholdModel) this).compare(sum, getValue()) ? 1.0 : 0.0;
		case AUTO_ACTIVATE:
			return 1.0;
		// ASSIGN and any other type.
		default:
			if (values.isEmpty() || anyOn) {
				return getValue();
			}
			return anyUnknown ? Double.NaN : 0.0;
		}
	}

	public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
		super.initialize(canvas, x, y, w, h, forDrag);
		// A model built for a drag preview does not mark the canvas edited.
		if (!this.forDrag) {
			((CanvasModel) this.canvas).setEdited();
		}
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		if (!this.forDrag) {
			((CanvasModel) canvas).setEdited();
		}
	}

	public void remove() {
		if (!this.forDrag) {
			((CanvasModel) canvas).setEdited();
		}
		super.remove();
	}
}
