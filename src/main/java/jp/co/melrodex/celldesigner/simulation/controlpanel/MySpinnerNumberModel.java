package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.text.ParseException;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model whose arrow steps are rounded through the spinner's editor format, so that
 * repeated steps of e.g. 0.1 do not show binary noise such as 0.30000000000000004.
 */
class MySpinnerNumberModel extends SpinnerNumberModel {
	private MyNumberEditorFormatter formatter = null;

	public MySpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
		super(value, minimum, maximum, stepSize);
	}

	public void setMyNumberEditorFormatter(MyNumberEditorFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Steps pass through the formatter only once one is set; before that they are returned
	 * unrounded.
	 */
	public Object getNextValue() {
		return round(super.getNextValue());
	}

	public Object getPreviousValue() {
		return round(super.getPreviousValue());
	}

	/** null (beyond the bounds) stays null */
	private Object round(Object value) {
		if (value == null || formatter == null) {
			return value;
		}
		try {
			// Formats, then parses back, cutting the value to the format's digits: with "0.0",
			// 0.30000000000000004 becomes 0.3, as a Double. A failed parse returns the step
			// unrounded.
			return Double.valueOf(((Number) formatter.stringToValue(formatter.valueToString(value))).doubleValue());
		} catch (ParseException e) {
			return value;
		}
	}
}
