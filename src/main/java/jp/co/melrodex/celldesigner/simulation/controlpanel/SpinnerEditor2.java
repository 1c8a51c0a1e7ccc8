/*
 * Number editor for a JSpinner whose text field formats through a MyNumberEditorFormatter built
 * from the spinner's model and the given pattern; the getter exposes that formatter.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.text.DecimalFormat;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

// spinner 编辑后的文字列自己赋予formatter
class SpinnerEditor2 extends JSpinner.NumberEditor
{
	private MyNumberEditorFormatter formatter;

	public SpinnerEditor2(JSpinner spinner, String decimalFormatPattern)
	{
		super(spinner, decimalFormatPattern);

		// The spinner's model must be a SpinnerNumberModel, or this cast throws
		// ClassCastException.
		formatter = new MyNumberEditorFormatter((SpinnerNumberModel)spinner.getModel(), new DecimalFormat(decimalFormatPattern));
		DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
		getTextField().setFormatterFactory(factory);
	}

	public MyNumberEditorFormatter getMyNumberEditorFormatter()
	{
		return formatter;
	}
}
