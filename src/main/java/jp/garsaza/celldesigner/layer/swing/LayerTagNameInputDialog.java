/*
 * Modal dialog that asks for a tag name, rejecting only blank input. Showing it blocks until OK
 * with a non-blank name, Cancel or closing; the caller then checks isCanceled before reading
 * getText. Unlike the layer name dialog, the name is not compared with existing names.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LayerTagNameInputDialog extends JDialog {
	private JTextField text;

	private JButton buttonOK;
	private JButton buttonCancel;
	private boolean isCancel;

	public LayerTagNameInputDialog(String name) {

		this.setSize(300, 100);
		this.setTitle("TagName");
		this.getContentPane().setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		JLabel label = new JLabel("Name    ");
		centerPanel.add(label);
		this.text = new JTextField(name);
		this.text.setPreferredSize(new Dimension(200, 20));
		centerPanel.add(this.text);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		this.buttonOK = new JButton("OK");
		this.buttonOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Whitespace-only text counts as blank because it is trimmed first, yet getText
				// later returns the text untrimmed.
				if (LayerTagNameInputDialog.this.text.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "Please input name.", "Warning",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				LayerTagNameInputDialog.this.setVisible(false);
			}
		});
		// Pressing Enter in the dialog triggers OK, so the same blank check applies.
		this.getRootPane().setDefaultButton(buttonOK);

		this.buttonCancel = new JButton("Cancel");
		this.buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Cancel and window closing both set isCancel, telling the caller to ignore
				// getText.
				isCancel = true;
				LayerTagNameInputDialog.this.setVisible(false);
			}
		});

		bottomPanel.add(this.buttonOK);
		bottomPanel.add(this.buttonCancel);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		this.setResizable(false);
		this.setModal(true);
		
		this.setCenterLocation();
	}

	public boolean isCanceled() {
		return this.isCancel;
	}

	public String getText() {
		return this.text.getText();
	}

	/**
	 * Centers the dialog after clamping its size to the screen; a 300x100 dialog on 1920x1080 sits
	 * at (810, 490).
	 */
	private void setCenterLocation(){
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
			Dimension thisSize = this.getSize();
			
			if (thisSize.height > screenSize.height) {
				thisSize.height = screenSize.height;
			}
			if (thisSize.width > screenSize.width) {
				thisSize.width = screenSize.width;
			}
			
		 	
			setLocation((screenSize.width - thisSize.width) / 2, (screenSize.height - thisSize.height) / 2);
			
		}
	
	
	/**
	 * Closing by the window frame is treated as Cancel; the dialog is only hidden.
	 */
	public void processWindowEvent(WindowEvent e){
			if(e.getID()==WindowEvent.WINDOW_CLOSING){
				isCancel = true;
				this.setVisible(false);
			}else super.processWindowEvent(e);
	}
}
