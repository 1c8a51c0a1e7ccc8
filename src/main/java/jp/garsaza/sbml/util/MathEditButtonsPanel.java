/*
 * Lays out a copy button and a row of six operator and parenthesis buttons on a parent panel, and
 * remembers which string each operator button inserts. Clicks go to the parent, which must
 * implement ActionListener. The parent then calls getStringForAction to learn what text to insert,
 * and contains to tell these buttons apart from other focus targets. There are three layouts:
 * absolute positions taken from the copy button's bounds, the same with an added toggle button, or
 * a GridBagLayout sub-panel when the parent is a MathEditPanel attached to a kinetic-law dialog.
 * enableButtons switches the operator buttons together and leaves the copy button to the caller.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class MathEditButtonsPanel {
	private static final String PLUS_STR		= "+";
	private static final String MINUS_STR		= "-";
	private static final String ASTER_STR		= "*";
	private static final String SLASH_STR		= "/";
	private static final String LEFT_PAREN_STR	= "(";
	private static final String RIGHT_PAREN_STR	= ")";
	/**
	 * The array order is the left-to-right order of the buttons, and each entry is also the text
	 * its button inserts.
	 */
	private final String[] strs = {PLUS_STR, MINUS_STR,
								   ASTER_STR, SLASH_STR,
								   LEFT_PAREN_STR, RIGHT_PAREN_STR};

	/**
	 * Maps each operator button to its string; copy and toggle buttons are never keys, so lookups
	 * for them give null.
	 */
	private HashMap strMapByButton;
	/**
	 * Holds the same operator buttons as the map keys, for membership tests and bulk enabling.
	 */
	private HashSet buttons;
	private JButton copyButton;
	private JPanel parent;
	private JToggleButton mathButton;

	public MathEditButtonsPanel(JPanel parent, JButton copyButton) {
		
		// The dialog branch returns early, so none of the absolute layout below runs for it.
		if (parent != null && parent instanceof MathEditPanel){
			if(((MathEditPanel)parent).getParentKineticLawDialog() != null){
				
				MathEditButtonsPanelInKineticLawDialog(parent,copyButton);
				return;
			}
		}
		
		this.copyButton = copyButton;
		this.parent = parent;
		// The copy button's current bounds seed the row: its y is shared by every button, and its
		// height becomes the button height w.
		Rectangle r = copyButton.getBounds();
		int y = r.y;
		int w = r.height;
		int adjustment = 4;
		int dx = w + 2;
		int x = 10;
		this.copyButton.setBounds(x, y, r.width + adjustment, r.height);
		// The net effect is x = r.width + dx; for example, width 60 and height 20 give x = 60 + 22
		// = 82 for the first operator button.
		x += r.width + dx - x;
		this.parent.add(copyButton, null);
		// The copy button starts disabled until the parent's own logic enables it.
		copyButton.setEnabled(false);

		strMapByButton = new HashMap();
		buttons = new HashSet();
		for (int i = 0; i < strs.length ; i++) {
			JButton button = new JButton(strs[i]);
			// Each button is w+30 wide (w + adjustment + 26) and x advances by w+30 (dx + 28), so
			// neighbouring buttons touch with no gap.
			button.setBounds(x, y, w + adjustment + 26, w);
			button.setMargin(new Insets(2, 0, 2, 0));
			// This cast throws ClassCastException unless the parent implements ActionListener.
			button.addActionListener((ActionListener)parent);
			this.parent.add(button, null);
			x += dx + 28;
			strMapByButton.put(button, strs[i]);
			buttons.add(button);
		}

		
	}
	
	/**
	 * Variant with a toggle button after the copy button; the operator buttons here are w-by-w
	 * squares spaced dx = w+2 apart.
	 */
	public MathEditButtonsPanel(JPanel parent, JButton copyButton, JToggleButton mathButton) {
		this.copyButton = copyButton;
		this.parent = parent;
		this.mathButton = mathButton;
		Rectangle r = copyButton.getBounds();
		int y = r.y;
		int w = r.height;
		int dx = w + 2;
		int x = 3;
		this.copyButton.setBounds(x, y, r.width, r.height);
		x += r.width + dx;
		this.parent.add(copyButton, null);
		copyButton.setEnabled(false);

		// Bounds, y, w and dx are re-read from the toggle button, so the operator row takes its
		// position and size from it rather than from the copy button.
		r = mathButton.getBounds();
		y = r.y;
		w = r.height;
		dx = w + 2;
		this.mathButton.setBounds(x, y, r.width, r.height);
		x += r.width + dx;
		this.parent.add(mathButton, null);
		mathButton.setEnabled(true);

		strMapByButton = new HashMap();
		buttons = new HashSet();
		for (int i = 0; i < strs.length ; i++) {
			JButton button = new JButton(strs[i]);
			button.setBounds(x, y, w, w);
			button.setMargin(new Insets(2, 2, 2, 2));
			button.addActionListener((ActionListener)parent);
			this.parent.add(button, null);
			x += dx;
			strMapByButton.put(button, strs[i]);
			buttons.add(button);
		}
	}
	
	/**
	 * Builds the operator buttons inside a new GridBagLayout sub-panel that is added to the
	 * parent; the copy button is sized here but not added, and the operator buttons start
	 * disabled.
	 */
	private void MathEditButtonsPanelInKineticLawDialog(JPanel parent, JButton copyButton) {
		this.copyButton = copyButton;
		this.parent = parent;
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.ipadx = 0;
		c.anchor = GridBagConstraints.CENTER;
		
		Rectangle r = copyButton.getBounds();
		int y = r.y;
		int w = r.height;
		int dx = w + 2;
		int x = 3;
		this.copyButton.setBounds(x, y, r.width, r.height);
		x += r.width + 2;
		
		this.copyButton.setPreferredSize(new Dimension(r.width,r.height));
		this.copyButton.setMinimumSize(new Dimension(r.width,r.height));
		c.fill = GridBagConstraints.CENTER;
		
		
		
		copyButton.setEnabled(false);

		strMapByButton = new HashMap();
		buttons = new HashSet();
		for (int i = 0; i < strs.length ; i++) {
			JButton button = new JButton(strs[i]);
			// The sub-panel's layout manager positions the buttons by their preferred size (w+30
			// by w) and gridx, so these bounds and x only matter until layout runs.
			button.setBounds(x, y, w + 30, w);
			button.setMargin(new Insets(2, 0, 2, 0));
			button.setPreferredSize(new Dimension(w + 30,w));
			button.addActionListener((ActionListener)parent);
			button.setEnabled(false);
			// Columns start at gridx 2, so the six buttons fill columns 2 to 7 of row 1, with
			// nothing placed in columns 0 and 1.
			c.gridx = 2 + i;
			c.ipadx = 5;
			c.anchor = GridBagConstraints.CENTER;
			buttonPanel.add(button,c);
			x += dx + 30;
			strMapByButton.put(button, strs[i]);
			buttons.add(button);
		}
		
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.ipadx = 0;
		c.anchor = GridBagConstraints.CENTER;
		// The constraints are reset before this add and take effect only if the parent's layout
		// manager reads them.
		this.parent.add(buttonPanel,c);
		
	}
	/**
	 * Returns the operator string for a clicked source, or null for anything that is not an
	 * operator button; any exception also gives null.
	 */
	public String getStringForAction(Object source) {
		try {
			return (String)strMapByButton.get(source);
		}
		catch (Exception e) {return null;}
	}
	/**
	 * True only for the operator buttons, not for the copy or toggle button.
	 */
	public boolean contains(Component button) {
		return buttons.contains(button);
	}
	
	/**
	 * Only operator buttons are switched; the copy button's state is left to the caller.
	 */
	public void enableButtons(boolean enable) {
		Iterator it = buttons.iterator();
		while (it.hasNext()) {
			JButton button = (JButton)it.next();
			button.setEnabled(enable);
		}		
	}
}
