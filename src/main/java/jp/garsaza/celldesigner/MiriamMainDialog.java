/*
 * A modal, fixed-size dialog that shows a MiriamMainPanel above an etched strip with a Close
 * button. During initialize the panel is created and handed this dialog through initEditDialog.
 * Only after that is the content pane built around it. Callers store the SBase being shown with
 * setObject. Close only hides the dialog and keeps that reference; resetDialog clears it.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.sbml.libsbml.SBase;

public class MiriamMainDialog extends JDialog
{

	private static final long serialVersionUID = 1L;
	private SBase sbase;
	private JPanel jContentPane = null;
	private MiriamMainPanel miriamMainPanel;
	private JPanel jPanel = null;
	private JButton jButtonClose = null;

	public MiriamMainDialog(Frame frame)
	{
		super(frame);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
        setTitle("Model MIRIAM Info");
        setModal(true);
        setLocation(300, 200);
		setSize(385 , 345);
        setResizable(false);
        // The panel must exist before setContentPane, because getJContentPane adds miriamMainPanel
        // directly and would otherwise be handed null.
        miriamMainPanel = new MiriamMainPanel();
        // The panel takes the top 270 pixels, and the button strip's bounds in getJPanel start at
        // y=270 directly below it.
        miriamMainPanel.setSize(new Dimension(385,270));
        miriamMainPanel.initEditDialog(MiriamMainDialog.this);
        setContentPane(getJContentPane());
	}
	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout, the panel and strip appear only through their explicit size and
			// bounds.
			jContentPane.setLayout(null);
			jContentPane.add(miriamMainPanel, null);
			jContentPane.add(getJPanel(), null);
		}
		return jContentPane;
	}

	public void setObject(SBase sbase) {
		this.sbase=sbase;
	}
	public SBase getObject() {
		return sbase;
	}
	public MiriamMainPanel getMiriamMainPanel()
	{
		if(miriamMainPanel==null)
		{
			initialize();
		}
		return miriamMainPanel;
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(null);
			Border etched=BorderFactory.createEtchedBorder();
			jPanel.setBorder(etched);
			jPanel.add(getJButtonClose(), null);
			jPanel.setBounds(new Rectangle(-2, 270, 390, 55));
		}
		return jPanel;
	}

	/**
	 * This method initializes jButtonClose	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new JButton();
			jButtonClose.setBounds(new Rectangle(275, 5, 95, 30));
			jButtonClose.setText("Close");
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					closebtn_actionPerformed();
				}
			});
		}
		return jButtonClose;
	}
	/**
	 * Only hides the dialog; the stored SBase stays until setObject or resetDialog replaces it.
	 */
	private void closebtn_actionPerformed()
	{
		this.setVisible(false);
	}
	
	public void resetDialog()
	{
		// Clears only the stored object; the panel's contents are left as they are.
		setObject(null);
	}
}
