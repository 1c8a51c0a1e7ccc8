/*
 * Modal dialog that asks for a new layer name and rejects blank names and names already taken. The
 * constructor gathers taken names from the system-reserved list plus each LayerManager's name,
 * builds the field and buttons, and centers the window. Being modal, setVisible(true) blocks until
 * OK with a valid name, Cancel or closing; the caller then checks isCanceled before reading
 * getText.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.layer.LayerManager;

public class LayerNameInputDialog extends JDialog {
	private JTextField text;

	private JButton buttonOK;
	private JButton buttonCancel;
	private boolean isCancel;

	private Vector layerNames = new Vector();

	public LayerNameInputDialog(Vector layers, String name) {

		// システム予約のレイヤー名に、LayerManagerから取り出したレイヤー名を加える
		layerNames = LayerTreePanel.getSystemReservedLayerNames();

		// Entries that are not LayerManager objects throw on the cast and are skipped; null names
		// are not added.
		if (layers != null && layers.size() > 0) {
			for (int i = 0; i < layers.size(); i++) {
				try {
					LayerManager lm = (LayerManager) layers.get(i);
					if (lm.getName() != null)
						layerNames.add(lm.getName());
				} catch (Exception e) {
					continue;
				}
			}
		}

		this.setSize(300, 100);
		this.setTitle("LayerNameInputDialog");
		this.getContentPane().setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		JLabel label = new JLabel("Layer Name");
		centerPanel.add(label);
		this.text = new JTextField(name);
		this.text.setPreferredSize(new Dimension(200, 20));
		centerPanel.add(this.text);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		this.buttonOK = new JButton("Add Layer");
		this.buttonOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Blankness is tested on trimmed text, but the duplicate test below uses the
				// untrimmed text, so " a" does not match an existing "a".
				if (text.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "Please input layer name.", "Warning", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				if (layerNames.contains(text.getText())) {
					JOptionPane.showMessageDialog(null, "This name has been used, please try another.", "Warning",
							JOptionPane.INFORMATION_MESSAGE);
					return;

				}
				// Hiding the dialog ends the modal wait; isCancel stays false, which marks the
				// name as accepted.
				LayerNameInputDialog.this.setVisible(false);
			}
		});

		this.buttonCancel = new JButton("Cancel");
		this.buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				isCancel = true;
				LayerNameInputDialog.this.setVisible(false);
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
	 * Clamps the dialog size to the screen and centers it; a 300x100 dialog on a 1920x1080 screen
	 * gets its top-left at (810, 490).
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
	 * Closing by the window frame counts as Cancel and only hides the dialog; other window events
	 * take the default path.
	 */
	public void processWindowEvent(WindowEvent e){
			if(e.getID()==WindowEvent.WINDOW_CLOSING){
				isCancel = true;
				this.setVisible(false);
			}else super.processWindowEvent(e);
	}
}
