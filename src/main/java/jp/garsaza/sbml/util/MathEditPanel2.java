/*
 * A math-expression editor with two text fields, each paired with its own copy button and row of
 * operator buttons, and a read-only field between them that shows the id of the selected model
 * element. update receives selection notices and records whether there is anything to copy.
 * Clicking an operator or copy button inserts its text at the caret of the matching field,
 * replacing any selection. Button enabling follows which field has focus, so focus events and
 * selection updates all end in copyButtonUpdate. createUI must run before the other methods,
 * because it creates the buttons and button panels they use.
 */
package jp.garsaza.sbml.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/** mathString Text edit Panel２行編集
 */
public class MathEditPanel2 extends MathEditPanel
{
	/**
	 * Index values accepted by getTextField(int); any other index returns null.
	 */
	public static final int MATH_TEXT_1 = 1;
	public static final int MATH_TEXT_2 = 2;

	private JButton  copyButton1;
	private JButton  copyButton2;
	private JTextField mathTextField1 = new JTextField();
	private JTextField mathTextField2 = new JTextField();
	/**
	 * Set by update when a selection exists; a copy button also needs its field to be enabled and
	 * focused before it can be clicked.
	 */
	private boolean copyButton1Enable = false;
	private boolean copyButton2Enable = false;
	private SBase selectedItem = null;
	private JTextField selectedItemText;

	private MathEditButtonsPanel buttonsPanel1;
	private MathEditButtonsPanel buttonsPanel2;

	public MathEditPanel2()
		{
			super();
		}


	/* override MathEditPanel.createUI */
	public int createUI(int width, int lineHeight, int baseLineSkip)
	{

		// Lays out top to bottom with absolute bounds: field 1, row 1, the selected-item field,
		// row 2, then field 2, moving y by baseLineSkip each step; the y returned is the total
		// height.
		int wMargin;
		int hMargin;

		int y;

		// A null layout is used because every child, including those placed by
		// MathEditButtonsPanel, is positioned with setBounds.
		setLayout(null);
		setOpaque(true);

		setBorder(BorderFactory.createEtchedBorder(Color.white,
												   new Color(148, 145, 140)));

		hMargin = 4;
		wMargin = 4;

		y = hMargin;
		int textWidth = width - wMargin * 2;
		mathTextField1.setBounds(new Rectangle(4, y, textWidth, lineHeight));
		mathTextField1.addFocusListener(this);
		add(mathTextField1, null);
		y += baseLineSkip;

		// copy button
		copyButton1 = new JButton("copy");
		// The preferred width is read before the icon is set and is reused for both copy buttons.
		int copybuttonWidthTemp = (int) copyButton1.getPreferredSize().getWidth();
		copyButton1.addActionListener(this);
		ImageIcon icon1 = IconUtil.getIcon("copy_math_up2.png");
		copyButton1.setIcon(icon1);
		// In the absolute layout, MathEditButtonsPanel moves this button to x=10, keeps this y and
		// height, and adds it to the panel; passing this makes the panel the listener for every
		// operator button.
		copyButton1.setBounds( new Rectangle((width-50)/2, y, copybuttonWidthTemp, lineHeight));
		copyButton1.setMargin(new Insets(2, 2, 2, 2));

		// buttons
		buttonsPanel1 = new MathEditButtonsPanel(this, copyButton1);
		y += baseLineSkip;

		selectedItemText = new JTextField();
		selectedItemText.setEditable(false);
		selectedItemText.setBounds( new Rectangle(4, y, textWidth,
												  lineHeight));
		add(selectedItemText, null);

		y += baseLineSkip;

		// copy button
		copyButton2 = new JButton("copy");
		copyButton2.addActionListener(this);
		ImageIcon icon2 = IconUtil.getIcon("copy_math_down2.png");
		copyButton2.setIcon(icon2);
		copyButton2.setBounds(new Rectangle((width-50)/2, y, copybuttonWidthTemp, lineHeight));
		copyButton2.setMargin(new Insets(2, 2, 2, 2));
		add(copyButton2, null);

		// buttons
		buttonsPanel2 = new MathEditButtonsPanel(this, copyButton2);

		y += baseLineSkip;
		mathTextField2.setBounds( new Rectangle(4, y, textWidth, lineHeight));
		mathTextField2.addFocusListener(this);
		add(mathTextField2, null);

		// The last field takes lineHeight plus a 4-pixel bottom margin instead of a full
		// baseLineSkip.
		y += lineHeight + 4;

		setPreferredSize(new Dimension(width, y));

		return y;
	}

	public JTextField getTextField()
	{
		// The single-field accessor returns null; the two fields are reached through
		// getTextField(int).
		return null;
	}

	public JTextField getTextField(int index)
	{
		if (index == MATH_TEXT_1)
			return mathTextField1;
		if (index == MATH_TEXT_2)
			return mathTextField2;
		return null;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The source is looked up in both rows; a match in a row, or that row's copy button,
		// selects which field is edited, with row 1 checked first.
		Object s = e.getSource();
		String str1 = buttonsPanel1.getStringForAction(s);
		String str2 = buttonsPanel2.getStringForAction(s);
		if (str1 != null || s == copyButton1)
		{
			// The copy button inserts the id shown in the selected-item field; an operator button
			// inserts its own string.
			String str = (s == copyButton1) ? selectedItemText.getText() : str1;
			Document doc = mathTextField1.getDocument();
			int selectionStart = mathTextField1.getSelectionStart();
			int selectionEnd   = mathTextField1.getSelectionEnd();
			// A non-empty selection is removed first so the insert replaces it; for example, text
			// a+b with b selected (2..3) and * pressed becomes a+ and then a+*.
			if (0 <= selectionStart && selectionEnd > selectionStart)
			{
				try
				{
					doc.remove(selectionStart, selectionEnd-selectionStart);
				}
				catch (BadLocationException ex){}
			}

			try
			{
				// The text goes in at selectionStart, which is the caret when nothing is selected;
				// a location error is swallowed and that step is skipped.
				doc.insertString(selectionStart, str, null);
			}
			catch (BadLocationException ex){}
			// Returning focus to the field keeps this row usable for the next click.
			mathTextField1.requestFocus();
		}
		else if (str2 != null || s == copyButton2)
		{
			// Same steps as the first branch, applied to field 2 and its copy button.
			String str = (s == copyButton2) ? selectedItemText.getText() : str2;
			Document doc = mathTextField2.getDocument();
			int selectionStart = mathTextField2.getSelectionStart();
			int selectionEnd   = mathTextField2.getSelectionEnd();
			if (0 <= selectionStart && selectionEnd > selectionStart)
			{
				try
				{
					doc.remove(selectionStart, selectionEnd-selectionStart);
				}
				catch (BadLocationException ex){}
			}

			try
			{
				doc.insertString(selectionStart, str, null);
			}
			catch (BadLocationException ex){}
			mathTextField2.requestFocus();
		}
	}

	public void update(Observable observable, Object aspect)
	{
		// The aspect must be an ObservableAspect. Types 1 to 4 cast the object to a libsbml class
		// (1 Species, 2 and 3 Parameter, 4 Compartment), show its id and allow copying. Type 9
		// clears the selection, and other types are ignored.
		ObservableAspect oa = (ObservableAspect)aspect;
		switch (oa.getType())
		{
		case 1:
			copyButton1Enable = true;
			copyButton2Enable = true;
			selectedItem = (SBase)oa.getObject();
			selectedItemText.setText("" + ((Species)selectedItem).getId());
			copyButtonUpdate();
			break;
		case 2:
			copyButton1Enable = true;
			copyButton2Enable = true;
			selectedItem = (SBase)oa.getObject();
			selectedItemText.setText("" + ((Parameter)selectedItem).getId());
			copyButtonUpdate();
			break;
		case 3:
			copyButton1Enable = true;
			copyButton2Enable = true;
			selectedItem = (SBase)oa.getObject();
			selectedItemText.setText("" + ((Parameter)selectedItem).getId());
			copyButtonUpdate();
			break;
		case 4:
			copyButton1Enable = true;
			copyButton2Enable = true;
			selectedItem = (SBase)oa.getObject();
			selectedItemText.setText("" + ((Compartment)selectedItem).getId());
			copyButtonUpdate();
			break;
		case 9:
			copyButton1Enable = false;
			copyButton2Enable = false;
			selectedItem = null;
			selectedItemText.setText("");
			copyButtonUpdate();
			break;
		}
	}

	public void copyButtonUpdate()
	{
		// A row's operator buttons are enabled only while its field is enabled and focused, and
		// its copy button also needs a selection; since only one field can hold focus, at most one
		// row is active.
		boolean b = mathTextField1.isEnabled();
		boolean bFocus = mathTextField1.hasFocus();
		copyButton1.setEnabled(b && bFocus && copyButton1Enable);
		buttonsPanel1.enableButtons(b && bFocus);

		b = mathTextField2.isEnabled();
		bFocus = mathTextField2.hasFocus();
		copyButton2.setEnabled(b && bFocus && copyButton2Enable);
		buttonsPanel2.enableButtons(b && bFocus);
	}

	public void focusGained(FocusEvent e)
	{
		Object s = e.getSource();
		// Focus on either field re-evaluates both rows, enabling the focused row and disabling the
		// other.
		if (s == mathTextField1 || s == mathTextField2) copyButtonUpdate();
	}

	public void focusLost(FocusEvent e)
	{
		Object s = e.getSource();
		if (s == mathTextField1)
		{
			// The update is skipped when focus moves to this row's own buttons. The field has
			// already lost focus, so copyButtonUpdate would disable them before the click is
			// handled; actionPerformed then gives focus back to the field.
			Component c = e.getOppositeComponent();
			if (!buttonsPanel1.contains(c) && c != copyButton1) copyButtonUpdate();
		}
		else if (s == mathTextField2)
		{
			Component c = e.getOppositeComponent();
			if (!buttonsPanel2.contains(c) && c != copyButton2) copyButtonUpdate();
		}
	}

	public void clearSelectedItemText()
	{
		// The null check covers calls made before createUI has created the field.
		if (selectedItemText != null) selectedItemText.setText("");
	}
}
