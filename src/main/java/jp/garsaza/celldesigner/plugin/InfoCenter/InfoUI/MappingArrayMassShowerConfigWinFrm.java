/*
 * Modal dialog that edits the colours used for the max, mid and min values of the mapping and the
 * max and min of its value range. A caller sets the values through the setters, calls
 * repaintPreviewColor to copy them into the widgets, and then opens the window. Pending colours
 * live only in the preview panels' backgrounds and pending numbers only in the text fields. doOk
 * copies them into the fields that the getters read. Every way of closing goes through doClose,
 * which clears the in-use flag.
 */
package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//Mapping Array Mass Showerの色と値の範囲を設定する為Frm
/**
 * Modal settings window of the mapping: the colours of the max, mid and min values and the value
 * range. The setters give the values shown at opening; Ok takes the edited ones, Cancel and the
 * close box keep the values given. setVisible(true) returns when the window is closed.
 */
public class MappingArrayMassShowerConfigWinFrm extends JDialog {

	/**
	 * Defaults come from the main window; the colour setters ignore null, so these change only
	 * through a non-null setter or Ok.
	 */
	private Color colorMax = MappingArrayMassShowerMainWinFrm.colorDefaultMax;
	private Color colorMid = MappingArrayMassShowerMainWinFrm.colorDefaultMid;
	private Color colorMin = MappingArrayMassShowerMainWinFrm.colorDefaultMin;
	/**
	 * Value range, 0 to 100 until replaced by the setters or by an Ok whose two fields both parse.
	 */
	private double lMax = 100;
	private double lMin = 0;

	/** true from opening until the window is closed, so the caller opens it only once. */
	private boolean bWinBeenUsing = false;

	private JPanel jPanelMain = null;
	private JPanel jPanelPreviewMaxColor = null;
	private JPanel jPanelPreviewMidColor = null;
	private JPanel jPanelPreviewMinColor = null;
	private JTextField jTextFieldMaxValue = null;
	private JTextField jTextFieldMinValue = null;

	public MappingArrayMassShowerConfigWinFrm() {
		super();
		initialize();
	}

	private void initialize() {
		// The close box is handled in processWindowEvent instead, so it clears the in-use flag
		// like Cancel does.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setTitle("Mapping Array Mass Shower Configuration");
		this.setModal(true);
		this.setResizable(false);
		this.setSize(new Dimension(360, 230));
		this.setLocation(250, 250);
		// Building the panel here makes every preview and field non-null after construction, which
		// repaintPreviewColor and doOk rely on.
		this.setContentPane(getJPanelMain());
	}

	private JPanel getJPanelMain() {
		// Built only once, so repeated calls do not add the rows a second time.
		if (jPanelMain == null) {
			jPanelMain = new JPanel();
			// With no layout manager, each component sits at fixed bounds: colour rows 30 px
			// apart, value rows from 105, buttons at 165.
			jPanelMain.setLayout(null);

			jPanelPreviewMaxColor = addColorRow("Max value color", 10);
			jPanelPreviewMidColor = addColorRow("Mid value color", 40);
			jPanelPreviewMinColor = addColorRow("Min value color", 70);

			jTextFieldMaxValue = addValueRow("Max value", 105);
			jTextFieldMinValue = addValueRow("Min value", 135);

			JButton jButtonOk = new JButton("Ok");
			jButtonOk.setBounds(new Rectangle(80, 165, 90, 25));
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doOk();
				}
			});
			jPanelMain.add(jButtonOk, null);

			JButton jButtonCancel = new JButton("Cancel");
			jButtonCancel.setBounds(new Rectangle(190, 165, 90, 25));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Cancel copies nothing, so the getters keep the values given before opening,
					// though the previews still show the discarded edits until repaintPreviewColor
					// runs again.
					doClose();
				}
			});
			jPanelMain.add(jButtonCancel, null);
		}
		return jPanelMain;
	}

	/**
	 * A row of a label, a colour preview and a button choosing the previewed colour.
	 */
	private JPanel addColorRow(final String strTitle, int y) {
		JLabel label = new JLabel(strTitle);
		label.setBounds(new Rectangle(15, y, 130, 25));
		jPanelMain.add(label, null);

		// The panel's background is the only store of the colour picked but not yet accepted.
		final JPanel preview = new JPanel();
		preview.setBounds(new Rectangle(150, y, 40, 25));
		preview.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		preview.setOpaque(true);
		jPanelMain.add(preview, null);

		JButton button = new JButton("Select");
		button.setBounds(new Rectangle(210, y, 90, 25));
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The chooser starts at the previewed colour; a null result means it was
				// cancelled, so the preview stays as it is.
				Color color = JColorChooser.showDialog(MappingArrayMassShowerConfigWinFrm.this, strTitle, preview.getBackground());
				if (color != null) {
					preview.setBackground(color);
				}
			}
		});
		jPanelMain.add(button, null);
		return preview;
	}

	private JTextField addValueRow(String strTitle, int y) {
		JLabel label = new JLabel(strTitle);
		label.setBounds(new Rectangle(15, y, 130, 25));
		jPanelMain.add(label, null);

		// The field stays empty until repaintPreviewColor fills it, and Ok on an empty field fails
		// to parse.
		JTextField field = new JTextField();
		field.setBounds(new Rectangle(150, y, 150, 25));
		jPanelMain.add(field, null);
		return field;
	}

	/**
	 * Takes the edited colours and values; a value that is no number keeps the window open.
	 */
	private void doOk() {
		double dMax;
		double dMin;
		// Both values are parsed before either is stored, so max "50" with min "abc" shows the
		// error and lMax keeps its old value.
		try {
			dMax = Double.parseDouble(jTextFieldMaxValue.getText().trim());
			dMin = Double.parseDouble(jTextFieldMinValue.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Max value and Min value must be numbers.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		lMax = dMax;
		lMin = dMin;
		// Colours are taken only after both numbers have parsed.
		colorMax = jPanelPreviewMaxColor.getBackground();
		colorMid = jPanelPreviewMidColor.getBackground();
		colorMin = jPanelPreviewMinColor.getBackground();
		doClose();
	}

	private void doClose() {
		// The flag is cleared before hiding, so it already reads false when the caller's modal
		// setVisible returns.
		setIsWinBeenUsing(false);
		setVisible(false);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The close box takes the same path as Cancel, and the super call still lets registered
		// listeners see the event.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			doClose();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Shows the current colours and values in the window.
	 */
	public void repaintPreviewColor() {
		jPanelPreviewMaxColor.setBackground(colorMax);
		jPanelPreviewMidColor.setBackground(colorMid);
		jPanelPreviewMinColor.setBackground(colorMin);
		// A double prints with a decimal point, so the default max shows as "100.0".
		jTextFieldMaxValue.setText(String.valueOf(lMax));
		jTextFieldMinValue.setText(String.valueOf(lMin));
		repaint();
	}

	public boolean IsWinBeenUsing() {
		return bWinBeenUsing;
	}

	public void setIsWinBeenUsing(boolean using) {
		bWinBeenUsing = using;
	}

	public Color getMaxVauleColor() {
		return colorMax;
	}

	public void setMaxVauleColor(Color color) {
		if (color != null)
			this.colorMax = color;
	}

	public Color getMidVauleColor() {
		return colorMid;
	}

	public void setMidVauleColor(Color color) {
		if (color != null)
			this.colorMid = color;
	}

	public Color getMinVauleColor() {
		return colorMin;
	}

	public void setMinVauleColor(Color color) {
		if (color != null)
			this.colorMin = color;
	}

	public double getMaxVaule() {
		return lMax;
	}

	public void setMaxVaule(double val) {
		lMax = val;
	}

	public double getMinVaule() {
		return lMin;
	}

	public void setMinVaule(double val) {
		lMin = val;
	}
}
