/*
 * Shows a small progress dialog with a heading, a percent bar, a message and a Cancel button, laid
 * out at fixed pixel bounds. Callers set text and progress through setHeadMsg and
 * setJProgressBarValueMsg, and can force a repaint with paintFrmImmediately. Pressing Cancel sets
 * both the canceled and ended flags and hides the dialog. Callers read the flags through
 * isCanceled and isEnded, and clear them with the reset methods or resetJProgressBarFrm before a
 * new run.
 */
package jp.garsaza.celldesigner.util;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProcessBarFrm extends JDialog {

	private JPanel jPanelMain = null;
	private JLabel jLabelHeadMsg = null;
	private JProgressBar jProgressBar = null;
	private JLabel jLabelMsg = null;
	private JButton jButtonCancel = null;
	/**
	 * Set to true only by the Cancel button; cleared by resetCanceledFlg and resetJProgressBarFrm.
	 */
	private boolean bCanceled = false;
	/**
	 * Set by Cancel or setEndedFlg, cleared by resetEndedFlg and resetJProgressBarFrm.
	 */
	private boolean bEnded = false;

	/**
	 * @param frm
	 */
	public ProcessBarFrm(JFrame frm) {
		super(frm);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The window close control does nothing, so Cancel or a caller's setVisible is how the
		// dialog goes away.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setTitle("Processing...");
		this.setContentPane(getJPanelMain());
		this.setResizable(false);
		this.setSize(new Dimension(275, 165));

	}

	/**
	 * This method initializes jPanelMain	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelMain() {
		if (jPanelMain == null) {
			jPanelMain = new JPanel();
			// With no layout manager, each child appears only at the bounds its getter gives it,
			// all within a 260 pixel column of the 275 by 165 dialog.
			jPanelMain.setLayout(null);
			jPanelMain.add(getJLabelHeadMsg(), null);
			jPanelMain.add(getJProgressBar(), null);
			jPanelMain.add(getJLabelMsg(), null);
			jPanelMain.add(getJButtonCancel(), null);
			jPanelMain.add(jLabelHeadMsg, null);
			
		}
		return jPanelMain;
	}

	/**
	 * This method initializes jLabelHeadMsg	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelHeadMsg() {
		if (jLabelHeadMsg == null) {
			jLabelHeadMsg = new JLabel();
			jLabelHeadMsg.setBounds(new Rectangle(5, 5, 260, 20));
			jLabelHeadMsg.setText("");
		}
		return jLabelHeadMsg;
	}

	/**
	 * This method initializes jProgressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(new Rectangle(5, 30, 260, 20));
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jLabelMsg	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelMsg() {
		if (jLabelMsg == null) {
			jLabelMsg = new JLabel();
			jLabelMsg.setBounds(new Rectangle(5, 55, 260, 40));
			jLabelMsg.setHorizontalAlignment(SwingConstants.LEFT);
			jLabelMsg.setHorizontalTextPosition(SwingConstants.LEFT);
			jLabelMsg.setVerticalAlignment(SwingConstants.TOP);
			jLabelMsg.setVerticalTextPosition(SwingConstants.TOP);
			jLabelMsg.setText("");
		}
		return jLabelMsg;
	}

	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(140, 100, 120, 25));
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Both flags are set, so a caller checking either one sees the stop. The
					// button is disabled before the dialog hides so it cannot fire again.
					bCanceled = true; 
					bEnded = true;
					getJButtonCancel().setEnabled(false);
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	
	public boolean isCanceled() {
		return bCanceled;
	}
	
	public void resetCanceledFlg() {
		bCanceled = false;
	}
	
	public boolean isEnded() {
		return bEnded;
	}
	
	public void resetEndedFlg() {
		bEnded = false;
	}
	
	public void setEndedFlg( boolean flg ) {
		bEnded = flg;
	}
	
	public void settoCannotBeCancel() {
		getJButtonCancel().setEnabled(false);
	}
	
	public void paintFrmImmediately() {
		getJPanelMain().paintImmediately(getJPanelMain().getBounds());
	}

	public void setHeadMsg(String msg) {
		if ( msg == null ) {
			getJLabelHeadMsg().setText("");
		} else {
			getJLabelHeadMsg().setText(msg);
		}
	}
	
	/**
	 * Returns every control and both flags to their start state, re-enabling Cancel after
	 * settoCannotBeCancel or a previous cancel.
	 */
	public void resetJProgressBarFrm( boolean paintImdtl ) {
		getJLabelHeadMsg().setText("");
		getJProgressBar().setValue(0);		
		getJLabelMsg().setText("");
		
		getJButtonCancel().setEnabled(true);
		bCanceled = false;
		bEnded = false;
		if (paintImdtl) {
			paintFrmImmediately();
		}
	}

	public void setJProgressBarValueMsg(double percent, String msg, boolean paintImdtl, boolean bDelay) {
		synchronized (this) {
			// Percent is clamped to 0..100 and truncated: -5 shows 0, 150 shows 100, 42.9 shows
			// 42.
			if (percent < 0.0) {
				getJProgressBar().setValue(0);
			} else if (percent > 100.0) {
				getJProgressBar().setValue(100); 
			} else {
				getJProgressBar().setValue((int)percent);
			}
			if (msg != null) {
				getJLabelMsg().setText(msg);
			} else {
				getJLabelMsg().setText("");
			}
			if (bDelay) {
				// With bDelay the caller waits up to 300 ms while this dialog's monitor is
				// released; an interrupt just ends the wait early.
				try { wait(300); } catch (InterruptedException e) {} 
			}
		}
	}

}
