/*
 * A modal dialog for editing a block of text. The caller stores text with setText, then calls
 * showDialog. showDialog copies that text into the text area, centres the dialog over the owner
 * frame the first time, and blocks until OK or Cancel disposes the dialog. It then returns the
 * option that was recorded. OK copies the edited text back so getText returns it, while Cancel
 * keeps the earlier text.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ModelNotesDialog extends JDialog
{
	public static final int APPROVE_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	
	private Frame owner;
	private boolean isFirstShowing = true;
	/**
	 * Holds the result returned by showDialog: 0 until a button is pressed, then the last button's
	 * option. It is never reset, so closing the window by other means returns whatever an earlier
	 * showing left here.
	 */
	private int lastOption = 0;
	
	private JTextArea textArea;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * The committed text. Only setText and the OK handler change it, so edits in the text area are
	 * lost unless OK is pressed.
	 */
	private String notesString = "";

	public ModelNotesDialog(Frame owner, String title)
	{
		super(owner);
		super.setTitle(title);
		this.owner = owner;
		setModal(true);
		initDialog();
	}
	
	private void initDialog()
	{
		final JRootPane rootPane = getRootPane();

			
			JPanel textAreaPane = new JPanel();
			textArea = new JTextArea();
			// Makes Enter act as OK while the user types in the text area.
			textArea.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(okButton);
				}
			});
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setAutoscrolls(true);
			
			okButton = new JButton("OK");
			okButton.setMnemonic('O');
			okButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						okButton_selected();
					}
				}
			);
			okButton.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(okButton);
				}
			});
			
			cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						cancelButton_selected();
					}
				}
			);
			// Moves the default button to Cancel while Cancel has focus, so Enter triggers
			// whichever button is focused.
			cancelButton.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(cancelButton);
				}
			});
			
			JPanel buttonPane = new JPanel();
			buttonPane.add(okButton, null);
			buttonPane.add(cancelButton, null);

			
			Container contentPane = getContentPane();
			contentPane.add(scrollPane, BorderLayout.CENTER);
			contentPane.add(buttonPane, BorderLayout.SOUTH);
			
		// showDialog reads this size when it centres the dialog, so it has to be set before the
		// first showing.
		setSize(400, 270);
	}
	
	
	/**
	 * Clears the owner reference, which showDialog reads only during the first showing.
	 */
	public void releaseAll()
	{
		owner = null;
	}
	
	public void setText(String notesString)
	{
		this.notesString = notesString;
	}
	
	public String getText()
	{
		return notesString;
	}
	
	/**
	 * @return 
	 * If the 'OK' button is selected, return APPROVE_OPTION.
	 * Else if the 'CANCEL' button is selected, return CANCEL_OPTION.
	 */
	public int showDialog()
	{
		// The text is reloaded on every showing, so text edited and then cancelled does not
		// reappear the next time.
		textArea.setText(notesString);
			
		if(isFirstShowing)
		{
			Point p = owner.getLocation();
			Dimension ownerSize = owner.getSize();
			Dimension dialogSize =getSize();
			// Centres the dialog on the owner. For example, with the owner at (100,50) and size
			// 800x600, a 400x270 dialog lands at x=100+200=300 and y=50+165=215. Negative results,
			// which occur when the dialog is larger than the owner near the screen edge, are
			// clamped to 0.
			int x = p.x + (ownerSize.width - dialogSize.width)/2;
			int y = p.y + (ownerSize.height - dialogSize.height)/2;
			
			if(x < 0) x=0;
			if(y < 0) y=0;
			
			setLocation(x, y);
				
			isFirstShowing = false;
		}
		// The dialog is modal, so this call blocks until a button handler calls dispose, and
		// lastOption is already set when it returns.
		show();
		
		return lastOption;
	}
	
	/**
	 * Restores OK as the default button on each showing, because a previous showing may have left
	 * Cancel as the default after it gained focus.
	 */
	public void show()
	{
		getRootPane().setDefaultButton(okButton);
		super.show();
	}
		
	private void okButton_selected()
	{
		notesString = textArea.getText();
		lastOption = ModelNotesDialog.APPROVE_OPTION;
		dispose();
	}
	
	private void cancelButton_selected()
	{
		lastOption = ModelNotesDialog.CANCEL_OPTION;
		dispose();
	}
	
}
