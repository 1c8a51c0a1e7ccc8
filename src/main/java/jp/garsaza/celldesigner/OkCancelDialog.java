package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A small dialog with its fields above a row of OK and Cancel. OK calls apply() and closes when
 * apply accepts the input; Cancel closes. isOK() tells whether the last showing ended with OK
 * (closing the window counts as Cancel).
 */
abstract class OkCancelDialog extends JDialog {
	/**
	 * Cleared by setVisible(true). It is set only by OK, after apply has accepted the input.
	 */
	private boolean ok = false;

	OkCancelDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setResizable(false);
	}

	/**
	 * Puts center above the buttons and sizes the dialog; the subclass's constructor ends with it.
	 */
	protected void layOut(JComponent center) {
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When apply returns false, the dialog stays open and ok stays false.
				if (apply()) {
					ok = true;
					setVisible(false);
				}
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		// Called after pack so that the size is known when the dialog is placed.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Takes the input on OK; false keeps the dialog open. Dialogs that are only read after closing
	 * take nothing.
	 */
	protected boolean apply() {
		return true;
	}

	/**
	 * Each showing starts as cancelled.
	 */
	public void setVisible(boolean b) {
		if (b) {
			// Cleared before super.setVisible. For a modal dialog that call blocks until closing,
			// so clearing after it would wipe the OK result.
			ok = false;
		}
		super.setVisible(b);
	}

	/** whether the last showing ended with OK */
	public boolean isOK() {
		return ok;
	}
}
