/*
 * Numeric spinner panel: a right-aligned text field with two arrow buttons. The buttons step a
 * double by a fixed increment, clamp it between a minimum and a maximum, and notify
 * ChangeListeners. The cached value and the text field are kept in step: most setters format the
 * value with dToS, write it to the field and parse the field back, so afterwards the cached value
 * equals the shown, possibly rounded, text. Typed text is taken in by getValue and by pressing
 * Enter. Switching orientation rearranges the same two buttons and swaps their arrow icons.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.viewparts.NumericField;

// Spinner UI用コンポーネント
public class Spinner extends JPanel
{
	private BorderLayout borderLayout1 = new BorderLayout();
	private NumericField valueTextField = new NumericField();
	/**
	 * Arrow icons for the vertical layout, created in init.
	 */
	private TriangleIcon topTriangle = null;
	private TriangleIcon bottomTriangle = null;

	/**
	 * Arrow icons for the horizontal layout, created on the first switch to HORIZONTAL.
	 */
	private TriangleIcon leftTriangle = null;
	private TriangleIcon rightTriangle = null;

	/**
	 * Null means values are shown with Double.toString; setMinimumFractionDigits sets it.
	 */
	private DecimalFormat decimalFormat = null;

	/**
	 * Created by the first addChangeListener; while null, fireStateChanged does nothing.
	 */
	private Vector listenerList = null;

	// Orientation规定
	public static int VERTICAL = 0;		// 纵向
	/**
	 * These are the only values setOrientation acts on.
	 */
	public static int HORIZONTAL = 1;

	private double value = 0;					// 初期值
	private double maximum = Double.MAX_VALUE;	// 最大值
	/**
	 * By default the value is effectively unbounded; setValueInRange clamps to these two bounds.
	 */
	private double minimum = Double.NEGATIVE_INFINITY;	// 最小値
	/**
	 * Added by setNextValue and subtracted by setPreviousValue; setRC keeps it above zero.
	 */
	private double rc = 0.1;					// + - 按钮押下的时候的增减值
	/**
	 * -1 means no DecimalFormat is applied.
	 */
	private int minimumFractionDigits = -1;		// 放大/NumberPicker表示在书面的最小的小数点位数
	private int orientation = VERTICAL;	// 纵向还是横向

    JPanel buttonPanel = new JPanel();
    JButton upButton = new JButton();
    JPanel subButtonPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    GridLayout buttonGridLayout = new GridLayout();
    JButton downButton = new JButton();

	public Spinner()
	{
		// mainly for exception handling
		// (no exception should ever be thrown)
		try
		{
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	  This method will set the number of columns which determines the
	  the width of the numeric field.
	  @param columns the number of columns of the numeric field.  This value must be >=0.
	  @exception IllegalArgumentException is thrown if the columns parameter is negative.
	  */
	public Spinner(int columns) throws IllegalArgumentException
	{
		// mainly for exception handling
		// (no exception should ever be thrown)
		try
		{
			// JTextField rejects a negative column count with IllegalArgumentException, which is
			// passed on; any other failure is only printed.
			valueTextField.setColumns(columns);
			init();
		}
		catch(IllegalArgumentException ee)
		{
			throw ee;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init() throws Exception
	{
		this.setLayout(borderLayout1);
		valueTextField.setText("0.0");
		valueTextField.setHorizontalAlignment(JTextField.RIGHT);
		// Only Enter is handled; it commits the typed text through valueTextField_Enter.
		valueTextField.addKeyListener(
		new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					valueTextField_Enter(e);
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		upButton.setMinimumSize(new Dimension(19, 12));
		upButton.setPreferredSize(new Dimension(19, 12));
		upButton.setMargin(new Insets(0, 0, 0, 0));
		upButton.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				upButton_actionPerformed(e);
			}
		});

		subButtonPanel.setLayout(buttonGridLayout);
		buttonPanel.setLayout(borderLayout2);

		// vertical
		buttonGridLayout.setColumns(1);
		// One column and two rows stack the up button above the down button.
		buttonGridLayout.setRows(2);

		downButton.setMinimumSize(new Dimension(19, 12));
		downButton.setPreferredSize(new Dimension(19, 12));
		downButton.setMargin(new Insets(0, 0, 0, 0));
		downButton.setSelected(true);
		downButton.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				downButton_actionPerformed(e);
			}
		});

		add(valueTextField, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.WEST);
		buttonPanel.add(subButtonPanel, BorderLayout.WEST);
		subButtonPanel.add(upButton, null);
		subButtonPanel.add(downButton, null);

		// vertical
		topTriangle = new TriangleIcon(TriangleIcon.TOP, TriangleIcon.FILL);
		// Icon size is the button size minus a 4-pixel margin; setOrientation recomputes these
		// sizes after validate().
		topTriangle.setIconHeight(upButton.getHeight() - 4);
		topTriangle.setIconWidth(upButton.getWidth() - 4);
		topTriangle.setTop(TriangleIcon.TOP);
		upButton.setIcon(topTriangle);

		bottomTriangle = new TriangleIcon(TriangleIcon.BOTTOM, TriangleIcon.FILL);
		bottomTriangle.setIconHeight(downButton.getHeight() - 4);
		bottomTriangle.setIconWidth(downButton.getWidth() - 4);
		bottomTriangle.setTop(TriangleIcon.BOTTOM);
		downButton.setIcon(bottomTriangle);

		// Makes the button panels match the spinner's own background.
		buttonPanel.setBackground(getBackground());
		subButtonPanel.setBackground(getBackground());
	}

	// + Button押下的时候
	void upButton_actionPerformed(ActionEvent e)
	{
		setNextValue();
	}

	// - Button押下的时候
	void downButton_actionPerformed(ActionEvent e)
	{
		setPreviousValue();
	}

	/**
	 * Reads the field rather than trusting the cache, and compares formatted strings. Example:
	 * cached 1.0, field "2.5", maximum 2.0 gives value 2.0, the field rewritten to "2.0", and one
	 * event. With two fraction digits, typed 1.231 against cached 1.23 counts as unchanged.
	 * Unparseable text is replaced by the cached value and no event fires.
	 */
	public double getValue()
	{
		double v = 0;

		try
		{
			v = Double.parseDouble(valueTextField.getText());

			// 设置变更有的时候
			if(dToS(value).equals(dToS(v)) == false)
			{
				value = v;
				// 范囲判断
				if(this.setValueInRange() == false)
				{
					// Rewrites the field only when the value was clamped or sits exactly on a
					// bound, so in-range text is left as typed.
					valueTextField.setText(dToS(value));
				}
				fireStateChanged();
			}
		}
		catch(NumberFormatException e)
		{
			valueTextField.setText(dToS(value));
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Clamps, displays, then parses the shown text back, so with two fraction digits
	 * setValue(1.236) stores 1.24. Listeners are notified even when the value did not change.
	 */
	public void setValue(double v)
	{
		value = v;
		this.setValueInRange();
		valueTextField.setText(dToS(value));
		value = Double.parseDouble(valueTextField.getText());
		// 值始终被变更
		fireStateChanged();
	}

	// + Button押下的时候
	public void setNextValue()
	{
		// getValue first takes in any uncommitted typed text, so the step starts from what is
		// shown.
		value = this.getValue();
		// Example: 0.0 with step 0.1 becomes 0.1. With maximum 0.15, stepping from 0.1 gives 0.2,
		// which is clamped to 0.15.
		value += rc;
		this.setValueInRange();
		valueTextField.setText(dToS(value));
		// Under a fraction-digit format this reparse removes floating-point drift: 0.2 + 0.1 =
		// 0.30000000000000004 is stored as 0.3 under pattern "0.0".
		value = Double.parseDouble(valueTextField.getText());
		// 值始终被变更
		fireStateChanged();
	}

	// - Button押下的时候
	public void setPreviousValue()
	{
		value = this.getValue();
		// Same as setNextValue, but the step is subtracted.
		value -= rc;
		this.setValueInRange();
		valueTextField.setText(dToS(value));
		value = Double.parseDouble(valueTextField.getText());
		// 值始终被变更
		fireStateChanged();
	}

	// NumericField中手入力后enter push的时候
	void valueTextField_Enter(KeyEvent e)
	{
		double v = 0;

		try
		{
			v = Double.parseDouble(valueTextField.getText());
			// 设置变更有的时候
			if(value != v)
			{
				value = v;
				this.setValueInRange();
				valueTextField.setText(dToS(value));
				value = Double.parseDouble(valueTextField.getText());
				fireStateChanged();
			}
		}
		catch(NumberFormatException ee)
		{
			// Invalid text is replaced by the cached value, without an event.
			valueTextField.setText(dToS(value));
		}
	}

	/**
	 * Clamps the cached value into minimum..maximum. Returns false when the value was at or beyond
	 * a bound, so a value exactly equal to a bound also reports false; otherwise returns true.
	 */
	private boolean setValueInRange()
	{
		if(value >= maximum)
		{
			value = maximum;
			return false;
		}
		else if(value <= minimum)
		{
			value = minimum;
			return false;
		}
		return true;
	}

	/**
	 * 设置Spinner范囲最大值
	 */
	public void setMaximum(double maximum)
	{
		this.maximum = maximum;
		// Fires only when the current value was clamped to, or already sat on, a bound.
		if(this.setValueInRange() == false)
		{
			valueTextField.setText(dToS(value));
			value = Double.parseDouble(valueTextField.getText());
			this.fireStateChanged();
		}
	}
	public double getMaximum()
	{
		return maximum;
	}

	/**
	 * 设置Spinner范囲最小值
	 */
	public void setMinimum(double minimum)
	{
		this.minimum = minimum;
		if(this.setValueInRange() == false)
		{
			valueTextField.setText(dToS(value));
			value = Double.parseDouble(valueTextField.getText());
			this.fireStateChanged();
		}
	}
	public double getMinimum()
	{
		return minimum;
	}

	/**
	 * 设置RC
	 */
	public void setRC(double rc)
	{
		// Zero or negative steps are ignored and the previous step is kept.
		if(rc > 0)
			this.rc = rc;
	}

	public double getRC()
	{
		return rc;
	}

	/**
	 * 设置Spinner方向(0:纵向、1横向)
	 * @param orientation
	 */
	public void setOrientation(int orientation)
	{
		// Any other value leaves both the layout and the stored orientation unchanged.
		if(orientation == Spinner.VERTICAL)
		{
			if(this.orientation != orientation)
			{
				buttonGridLayout.setColumns(1);
				buttonGridLayout.setRows(2);
				// Removing and re-adding puts down after up, so up takes the top cell.
				subButtonPanel.remove(downButton);
				subButtonPanel.add(downButton);

				this.remove(buttonPanel);
				this.add(buttonPanel, BorderLayout.WEST);

				upButton.setMinimumSize(new Dimension(19, 12));
				upButton.setPreferredSize(new Dimension(19, 12));

				downButton.setMinimumSize(new Dimension(19, 12));
				downButton.setPreferredSize(new Dimension(19, 12));

				// Lays out the buttons first, so getWidth and getHeight give the new sizes used
				// for the icons.
				this.validate();

				topTriangle.setIconHeight(upButton.getHeight() - 4);
				topTriangle.setIconWidth(upButton.getWidth() - 4);
				bottomTriangle.setIconHeight(downButton.getHeight() - 4);
				bottomTriangle.setIconWidth(downButton.getWidth() - 4);

				upButton.setIcon(topTriangle);
				downButton.setIcon(bottomTriangle);
			}
			this.orientation = orientation;
		}
		else if(orientation == Spinner.HORIZONTAL)
		{
			if(this.orientation != orientation)
			{
				buttonGridLayout.setColumns(2);
				buttonGridLayout.setRows(1);
				subButtonPanel.remove(upButton);
				// Re-adding up after down puts down (left arrow) in the first column and up (right
				// arrow) in the second.
				subButtonPanel.add(upButton);

				this.remove(buttonPanel);
				this.add(buttonPanel, BorderLayout.WEST);

				upButton.setMinimumSize(new Dimension(10, 17));
				upButton.setPreferredSize(new Dimension(10, 17));

				downButton.setMinimumSize(new Dimension(10, 17));
				downButton.setPreferredSize(new Dimension(10, 17));

				this.validate();

				if(rightTriangle == null)
					rightTriangle = new TriangleIcon(TriangleIcon.RIGHT, TriangleIcon.FILL);
				rightTriangle.setIconHeight(upButton.getHeight() - 4);
				rightTriangle.setIconWidth(upButton.getWidth() - 4);
				upButton.setIcon(rightTriangle);

				if(leftTriangle == null)
					leftTriangle = new TriangleIcon(TriangleIcon.LEFT, TriangleIcon.FILL);
				leftTriangle.setIconHeight(downButton.getHeight() - 4);
				leftTriangle.setIconWidth(downButton.getWidth() - 4);
				downButton.setIcon(leftTriangle);
			}
			this.orientation = orientation;
		}
	}

	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * 设置放大/NumberPicker表示在书面的最小的小数点位数
	 */
	public void setMinimumFractionDigits(int digits)
	{
		// The pattern has one zero per digit: 3 gives "0.000", 0 gives "0" (whole numbers), and a
		// negative count restores Double.toString.
		minimumFractionDigits = digits;
		// 负的数字的时候不使用格式
		if(digits < 0)
		{
			decimalFormat = null;
		}
		else if(digits != 0)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("0.");
			for(int i = 0; i < minimumFractionDigits; i++)
				sb.append("0");
			decimalFormat = new DecimalFormat(sb.toString());
		}
		else
		{
			decimalFormat = new DecimalFormat("0");
		}

		// 再表示、小数点以下位数の不正比较的场合
		double tempValue = value;
		valueTextField.setText(dToS(value));
		value = Double.parseDouble(valueTextField.getText());
		// 变更有的时候
		if(value != tempValue)
		{
			fireStateChanged();
		}
	}

	public int getMinimumFractionDigits()
	{
		return minimumFractionDigits;
	}

	private String dToS(double d)
	{
		if(decimalFormat != null)
			return decimalFormat.format(d);
		else
			return Double.toString(d);
	}

	/**
	 * 背景色設定
	 */
	public void setBackground(Color value)
	{
		// The null checks are needed because JPanel's constructor can call this override before
		// these fields are initialised.
		super.setBackground(value);
		if(this.buttonPanel != null)
			buttonPanel.setBackground(value);
		if(this.subButtonPanel != null)
			subButtonPanel.setBackground(value);
	}

	// ******************************** ChangeListener处理 ********************************
	/**
	 * 添加一个ChangeListener
	 */
	public void addChangeListener(ChangeListener listener)
	{
		// Duplicates are kept, so a listener added twice is notified twice.
		if(listenerList == null)
			listenerList = new Vector();

		listenerList.add(listener);
	}

	/**
	 * 削除一个ChangeListener
	 */
	public void removeChangeListener(ChangeListener listener)
	{
		listenerList.remove(listener);
	}

	protected void fireStateChanged()
	{
		if(listenerList == null)
			return;

		// One event, with this spinner as its source, is shared by all listeners, which are called
		// in the order they were added.
		ChangeEvent ce = new ChangeEvent(this);
		Iterator itr = listenerList.iterator();

		while(itr.hasNext())
		{
			ChangeListener cl = (ChangeListener)itr.next();
			cl.stateChanged(ce);
		}
	}
}
