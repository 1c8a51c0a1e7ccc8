package jp.garsaza.celldesigner.symbol.compartment;

import javax.swing.JOptionPane;

/**
 * This class represents the data structure of membrane structure.<br>
 * Membrane structure consists of thickness, outerLineWidth and innerLineWidth.
 */

public class Membrane {	
	/**
	 * Thickness of volume between outer and inner line.
	 */
	private double thickness = 0.0;
	/**
	 * Line width of the outer line.
	 */
	private double outerLineWidth = 0.0;
	/**
	 * Line width of the inner line.
	 */
	private double innerLineWidth = 0.0;

	/**
	 * Minimum value of Membrane's thickness
	 */
	public final double minimumThickness = 2.0;

	/**
	 * Default constructor.
	 * Initialize thickness, outerLineWidth and innerLineWidth by 0.0.
	 */
	public Membrane() {
	}

	/**
	 * Constructor.<br>
	 * Initialize thickness ,<code>outerLineWidth</code> and <code>innerLineWidth</code>
	 * by the input argument.
	 * 
	 * @param thickness Thickness of volume between outer and inner line.
	 * @param outerLineWidth Size of the outer line.
	 * @param innerLineWidth Size of the inner line.
	 */
	public Membrane(double thickness, double outerLineWidth,
			double innerLineWidth) {
		this.thickness = thickness;
		this.outerLineWidth = outerLineWidth;
		this.innerLineWidth = innerLineWidth;
	}

	/**
	 * Copy constructor.<br>
	 * Initialize thickness,<code>outerLineWidth</code>and <code>innerLineWidth</code>
	 * by <code>thickness</code>,<code>outerLineWidth</code>and <code>innerLineWidth</code> of
	 * the input argument.
	 * @param m Source of initial value.
	 */
	public Membrane(Membrane m) {
		thickness = m.thickness;
		outerLineWidth = m.outerLineWidth;
		innerLineWidth = m.innerLineWidth;
	}

	/**
	 * Set <code>thickness</code> by the input argument.
	 * @param thickness value of thickness
	 */
	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	/**
	 * Set <code>outerLineWidth</code> by the input argument.
	 * @param outerLineWidth value of outerLineWidth
	 */
	public void setOuterLineWidth(double outerLineWidth) {
		this.outerLineWidth = outerLineWidth;
	}

	/**
	 * Set <code>innerLineWidth</code> by the input argument.
	 * @param innerLineWidth value of innerLineWidth
	 */
	public void setInnerLineWidth(double innerLineWidth) {
		this.innerLineWidth = innerLineWidth;
	}

	/**
	 * Get <code>thickness</code>
	 * @return Value of <code>thickness</code>
	 */
	public double getThickness() {
		return thickness;
	}

	/**
	 * Get <code>outerLineWidth</code>
	 * @return Value of <code>outerLineWidth</code>
	 */
	public double getOuterLineWidth() {
		return outerLineWidth;
	}

	/**
	 * Get <code>innerLineWidth</code>
	 * @return Value of <code>innerLineWidth</code>
	 */
	public double getInnerLineWidth() {
		return innerLineWidth;
	}

	/**
	 * @return "thickness,outerLineWidth,innerLineWidth"
	 */
	public String toString() {
		return Double.toString(thickness) + "," + Double.toString(outerLineWidth)
				+ "," + Double.toString(innerLineWidth);
	}

	/**
	 * Check Membrane parameters
	 * @return true or false (if [Thickness <= 0 or Inner, Outer <= 0], or
	 *  [Thickness < minimumThickness], or [Outer < Inner + 1], or
	 *  [Thickness < (Outer + Inner) / 2 + 1], return false.)
	 */
	public boolean isValid() {
		return isValid(false);
	}

	/**
	 * Check Input text string
	 * @return true or false (if a text string is null, empty or not a number, return false)
	 */
	public boolean isAllHaveBeenInputed(String thick_str, String w1_str, String w2_str, boolean bShowMessage) {
		// A null field returns false silently, without a dialog even when bShowMessage is set.
		if ( thick_str == null || w1_str == null || w2_str == null ) return false;
		if (thick_str.trim().equals("")) {
			String Message;
			Message = ("Please input 'Thickness' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		if (w1_str.trim().equals("")) {
			String Message;
			Message = ("Please input 'Outer' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		if (w2_str.trim().equals("")) {
			String Message;
			Message = ("Please input 'Inner' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		// The fields are parsed only to check they are numbers. The values are discarded, so a
		// negative or zero number still passes here and must be caught by isValid.
		double dNum = 0.0;
		try {
			dNum = Double.parseDouble(thick_str);
		} catch(Exception myErr) {
			String Message;
			Message = ("Please input 'Thickness' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		try {
			dNum = Double.parseDouble(w1_str);
		} catch(Exception myErr) {
			String Message;
			Message = ("Please input 'Outer' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}

		try {
			dNum = Double.parseDouble(w2_str);
		} catch(Exception myErr) {
			String Message;
			Message = ("Please input 'Inner' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		return true;
		
	}

	/**
	 * Check Membrane parameters
	 * @param bShowMessage true or false (if bShowMessage is true, show error
	 * message on the dialog window.) 
	 * @return true or false (if [Thickness <= 0 or Inner, Outer <= 0], or
	 *  [Thickness < minimumThickness], or [Outer < Inner + 1], or
	 *  [Thickness < (Outer + Inner) / 2 + 1], return false.)
	 */
	public boolean isValid(boolean bShowMessage) {
		
		if (this.thickness <= 0d) {
			String Message;
			Message = ("Please input 'Thickness' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
 
		if (outerLineWidth <= 0d) {
			String Message;
			Message = ("Please input 'Outer' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
 
		if (innerLineWidth <= 0d) {
			String Message;
			Message = ("Please input 'Inner' by the positive number.");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
 
		// Written as a negated >= so that NaN fails too. The same applies to the two checks below.
		if (!(this.thickness >= this.minimumThickness)) {
			String Message;
			Message = ("'Thickness' must be not less than '" + minimumThickness + "' .");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
 
		// The outer line must be at least 1 wider than the inner line. For example, Inner 1
		// requires Outer >= 2.
		if (!(this.outerLineWidth >= this.innerLineWidth + 1d)) {
			String Message;
			Message = ("The expression below is not satisfied.\n");
			Message += ("[Outer >= (Inner + 1)] ?");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
 
		// The band must exceed the average line width by 1. For example, Outer 2 and Inner 1
		// require Thickness >= 2.5.
		if (!(this.thickness >= ((this.outerLineWidth + this.innerLineWidth) / 2.0d ) + 1d)) {
			String Message;
			Message = ("The expression below is not satisfied.\n");
			Message += ("[Thickness >= (Outer + Inner) / 2 + 1] ?");
			if(bShowMessage){
				showNoticeMsg(Message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Show a message dialog titled "Bad Input".
	 * @param Message text to show
	 * @param MsgType message type of <code>JOptionPane</code>
	 */
	public void showNoticeMsg(String Message, int MsgType) {
		JOptionPane.showMessageDialog(null, Message, "Bad Input", MsgType);
	}
	
	/**
	 * Compare thickness, outerLineWidth and innerLineWidth of two Membranes.
	 */
	public boolean equals(Object obj) {
		
		if (!(obj instanceof Membrane)) {
			return false;
		}

		Membrane mem = (Membrane)obj;
		
		if (this.thickness != mem.thickness) {
			return false;
		}

		if (outerLineWidth != mem.outerLineWidth) {
			return false;
		}

		if (innerLineWidth != mem.innerLineWidth) {
			return false;
		}
		
		return true;
		
	}

}
