/*
 * Shows text messages in one shared, non-modal dialog with a heading label, a scrolling read-only
 * wrapped text area and an OK button. getInstance builds and centres the dialog on first use only.
 * showMessageDialog refills the title, heading and text and then displays the dialog. OK disposes
 * the dialog, and the next call shows it again.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageDialog extends JDialog {
	/**
	 * Created on the first getInstance call; the owner passed then is kept for every later call.
	 */
	private static MessageDialog uniquInstance = null;
	private static JLabel titleLabel = new JLabel();
	private static JTextArea textArea = new JTextArea(0, 80) {
			// Returning false lets Tab and Shift-Tab move focus out of the text area.
			public boolean isManagingFocus(){ return false; }
		};
	private static JButton closeButton = new JButton("OK");

	private MessageDialog(Window owner) {
		super(owner);
	}

	public static MessageDialog getInstance(Window owner) {
		if (uniquInstance == null) {
			uniquInstance = new MessageDialog(owner);
			uniquInstance.setModal(false);

			textArea.setEditable(false);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setAutoscrolls(true);


			JPanel buttonPanel = new JPanel();
			buttonPanel.setVisible(true);
			// Alt+C activates OK.
			closeButton.setMnemonic(KeyEvent.VK_C);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					uniquInstance.dispose();
				}
			});
			buttonPanel.add(closeButton);


			Container contentPane = uniquInstance.getContentPane();

			contentPane.add(titleLabel, BorderLayout.NORTH);
			contentPane.add(buttonPanel, BorderLayout.SOUTH);
			contentPane.add(scrollPane, BorderLayout.CENTER);


			int width = 500;
			int height = 400;
			uniquInstance.setSize(width, height);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the dialog on screen; for example, a 1280x1024 screen gives (390, 312).
			uniquInstance.setLocation((int)((screenSize.getWidth()-width)/2.0), (int)((screenSize.getHeight()-height)/2.0));
		}

		return uniquInstance;
	}


	public static void showMessageDialog(Window owner,
										 String title,
										 String messageTitle,
										 String message) {
		getInstance(owner);
		uniquInstance.setTitle(title);
		titleLabel.setText(messageTitle);
		textArea.setText(message);
		// Makes Enter press OK while the dialog has focus.
		uniquInstance.getRootPane().setDefaultButton(closeButton);
		uniquInstance.show();
	}
}
