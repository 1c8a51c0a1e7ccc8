package jp.garsaza.celldesigner.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * To display to the user an message of Exception with a short
 * description followed by an optional detailed message.
 */

public class ErrorMessagePane extends JOptionPane
{
	private static final String ERROR_TITLE = "Error";
		
	/**
	 * Displays an exception to a user through a dialog box that provides a short original message
          * with a button for more details, which appear in a scrollable JTextArea
	 * @param parentComponent the parent of the dialog box
	 * @param e the exception to show
	 */
	
	public static void showErrorMessage(Component parentComponent, Exception e)
	{
		// Shows the message with OK and a Details toggle that reveals the stack trace.
		JLabel label1 = new JLabel("An Exception has Occurred:");
		JLabel label2 = new JLabel(e.getMessage());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		final JButton ok = new JButton( UIManager.getString("OptionPane.okButtonText"));
		final JButton details = new JButton("Details >>");
		
		StringWriter sw = new StringWriter();
		// The full stack trace is captured as text for the details area.
		e.printStackTrace(new PrintWriter(sw));
		
		JTextArea area = new JTextArea(sw.toString(),10,40);
		// Caret at 0 keeps the view scrolled to the top of the trace.
		area.setCaretPosition(0);
		area.setEditable(false);
		final JScrollPane scrollPane = new JScrollPane(area);
		// set the scrollPane to invisible initially
		scrollPane.setVisible(false);
		
		
		// Insert buttons
		panel.add(ok);
		panel.add(details);
		// An empty options array stops JOptionPane adding its own buttons; the OK button in the
		// panel is the only way to close besides the window frame.
		JOptionPane pane = new JOptionPane(
			new Object[]{label1,label2,panel,scrollPane},
			JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{}
		);
		// The dialog is created before the listener so the listener can dispose and repack it.
		final JDialog dialog = pane.createDialog(parentComponent,ERROR_TITLE);

		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// if OK
				if(e.getSource().equals(ok)) 
					{
					// dispose of the dialog
					dialog.dispose();
				}
				
				// else if details
				else if(e.getSource().equals(details))
				{
					// toggle the visibility of the scrollpane
					if(!scrollPane.isVisible())
					{
						// pack() after toggling resizes the dialog to fit the shown or hidden
						// trace.
						scrollPane.setVisible(true);
						details.setText("Details <<");
					}
					else
					{
						scrollPane.setVisible(false);
						details.setText("Details >>");
					}
					// send the pack() message to the dialog
					dialog.pack();			
				}
			}
		};
		ok.addActionListener(listener);
		details.addActionListener(listener);
		// Blocks until the dialog is closed when the dialog is modal.
		dialog.show();
	}
}
