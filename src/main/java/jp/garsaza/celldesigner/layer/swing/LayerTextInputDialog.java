/*
 * Modal, resizable dialog for editing multi-line text, filled from a LayerSpeciesAlias's current
 * text or from a given String. The constructor builds a scrolling text area with OK and Cancel
 * buttons and centers the window. Showing it blocks until OK with non-empty text, Cancel or
 * closing; the caller then checks isCanceled and reads getText.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;

public class LayerTextInputDialog extends JDialog {

	/** 編集対象のエイリアス */
	private LayerSpeciesAlias target;

	private JTextArea text;

	private JButton buttonOK;

	private JButton buttonCancel;

	private boolean isCancel;

	/**
	 * For null or any other input type the constructor returns before building anything, leaving
	 * the dialog without content and text null.
	 */
	public LayerTextInputDialog(Object inputObj) {

		String oldInputString = "";

		if (inputObj == null) {
			return;
		}

		if (inputObj instanceof LayerSpeciesAlias) {
			// target is set only for alias input; String input leaves it null.
			this.target = (LayerSpeciesAlias) inputObj;
			oldInputString = target.getText();
		} else if (inputObj instanceof String) {
			oldInputString = (String) inputObj;
		} else {
			return;
		}

		this.setSize(200, 200);
		this.setTitle("Input text");
		this.getContentPane().setLayout(new BorderLayout());
		JScrollPane centerPanel = new JScrollPane();

		this.text = new JTextArea();
		this.text.setText(oldInputString);

		centerPanel.getViewport().add(this.text);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		this.buttonOK = new JButton("OK");
		this.buttonOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Only a completely empty area is rejected; spaces or newlines alone are accepted
				// because no trim is applied.
				if (text.getText().equals("")) {
					JOptionPane.showMessageDialog(null, "Please input text.", "Warning",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				LayerTextInputDialog.this.setVisible(false);
			}
		});

		this.buttonCancel = new JButton("Cancel");
		this.buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				isCancel = true;
				LayerTextInputDialog.this.setVisible(false);
			}
		});

		bottomPanel.add(this.buttonOK);
		bottomPanel.add(this.buttonCancel);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		this.setResizable(true);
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
	 * Clamps the size to the screen and centers; the 200x200 dialog on a 1920x1080 screen lands at
	 * (860, 440).
	 */
	private void setCenterLocation() {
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
	 * The window close button acts like Cancel.
	 */
	public void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			isCancel = true;
			this.setVisible(false);
		} else super.processWindowEvent(e);
	}
}
