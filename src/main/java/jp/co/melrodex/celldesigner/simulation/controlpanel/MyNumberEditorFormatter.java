package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.text.DecimalFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

/**
 * Formatter of a number spinner's text field with a given DecimalFormat; typed values are
 * kept within the bounds of the spinner model and have the type of its value.
 */
class MyNumberEditorFormatter extends NumberFormatter {
	private final SpinnerNumberModel model;

	public MyNumberEditorFormatter(SpinnerNumberModel model, DecimalFormat format) {
		super(format);
		this.model = model;
		// Typed text is parsed into the class of the model's current value, such as Double, so the
		// model accepts it.
		setValueClass(model.getValue().getClass());
	}

	/**
	 * Both bounds are read from and written to the model, so the formatter and the model never
	 * disagree.
	 */
	public Comparable getMinimum() {
		return model.getMinimum();
	}

	public void setMinimum(Comparable min) {
		model.setMinimum(min);
	}

	public Comparable getMaximum() {
		return model.getMaximum();
	}

	public void setMaximum(Comparable max) {
		model.setMaximum(max);
	}
}
