/*
 * A modal, fixed-size dialog built from three absolutely positioned parts: a MIRIAM listing editor
 * panel, a function-button panel bound to that editor, and a strip holding a Cancel button.
 * setDialogFromObject loads an SBase into the editor and lets the button panel enable its buttons
 * for that object. The window close box and Cancel both go through closebtn_actionPerformed to
 * dismissDialog, which hides the dialog and clears the editor's table data. Mouse presses on the
 * dialog or on Cancel first call noticeEditingStopped on the editor panel.
 */
package jp.garsaza.celldesigner;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorButtonPanel;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

import org.sbml.libsbml.SBase;

public class MiriamListingEditorDialog extends JDialog
{

	private MiriamListingEditorPanel miriamListingEditorPanel = null;
	private MiriamListingEditorButtonPanel jpanelMiriamButton = null;
	private JPanel panelButtonPanel = null;
	private JButton jButtonCancel = null;

	public MiriamListingEditorDialog(MainWindow owner)
	{
		super(owner);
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
        setSize(new java.awt.Dimension(750,420));
        setLocation(200, 50);
		setResizable(false);

        // Closing does nothing by default, so the listener below can route the close box through
        // the same dismiss path as Cancel, clearing the table data instead of only hiding.
        setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent e)
            {
                closebtn_actionPerformed();
            }
        });
        // With a null layout, each child shows only because its getter gives it explicit bounds.
        getContentPane().setLayout(null);
        getContentPane().add(getMiriamListingEditorPanel() , null);
        // Must run after the editor panel is added, since the button panel is built from the
        // miriamListingEditorPanel field, which is still null before getMiriamListingEditorPanel
        // runs.
        getContentPane().add(getFunctionBtnPanel() , null);
        getContentPane().add(getJButtonPanel() , null);
        addMouseListener(new java.awt.event.MouseAdapter()
        {
        	// A press on empty dialog space tells the editor panel to stop editing, with the
        	// dialog as the source.
        	public void mousePressed(java.awt.event.MouseEvent e)
        	{
        		if(miriamListingEditorPanel!=null)
        			miriamListingEditorPanel.noticeEditingStopped(MiriamListingEditorDialog.this);
        	}
        });
	}

	private JPanel getFunctionBtnPanel()
	{
		if(jpanelMiriamButton==null)
		{
			jpanelMiriamButton = new MiriamListingEditorButtonPanel(miriamListingEditorPanel);
			jpanelMiriamButton.setBounds(new Rectangle(0,5,740,30));
		}
		return jpanelMiriamButton;
	}
	private MiriamListingEditorPanel getMiriamListingEditorPanel()
	{
		if(miriamListingEditorPanel==null)
		{
			miriamListingEditorPanel = new MiriamListingEditorPanel(this);
			miriamListingEditorPanel.setBounds(new Rectangle(0,35,740,280));
		}
		return miriamListingEditorPanel;
	}
	private JPanel getJButtonPanel()
	{
		if(panelButtonPanel==null)
		{
        panelButtonPanel=new JPanel();
        panelButtonPanel.setLayout(null);
        panelButtonPanel.setBounds(new Rectangle(5,340,750,40));
        panelButtonPanel.add(getJButtonCancel());
		}
		return panelButtonPanel;
	}
	private JButton getJButtonCancel()
	{
		if(jButtonCancel==null)
		{
            jButtonCancel=new JButton();
            jButtonCancel.setBounds(new Rectangle(580,5,100,30));
            jButtonCancel.setText("Cancel");
            jButtonCancel.addMouseListener(new java.awt.event.MouseAdapter()
            {
             // The press stops editing before the release below closes the dialog.
             public void mousePressed(java.awt.event.MouseEvent e)
                {
                	if(miriamListingEditorPanel!=null)
        			miriamListingEditorPanel.noticeEditingStopped(jButtonCancel);
                }
              
                // Cancel acts only on a left-button release with the pointer still inside the
                // button, so dragging off the button before releasing cancels nothing.
                public void mouseReleased(MouseEvent e)
                {
                    if (SwingUtilities.isLeftMouseButton(e))
                    {
                        if (jButtonCancel.contains(e.getPoint()))
                        {
                        	closebtn_actionPerformed();
                        }
                    }
                }
            });
		}
		return jButtonCancel;
	}

	/**
	 * Relies on both panels already existing; the constructor's initialize call creates them.
	 */
	public void setDialogFromObject(SBase sbase)
	{
		miriamListingEditorPanel.setPanelFromObject(sbase);
		jpanelMiriamButton.setButtonEnable(sbase);
	}
	private void closebtn_actionPerformed() {
    	dismissDialog();
	}
	
	public void dismissDialog()
	{
		setVisible(false);
		// The cast fixes which initTableData overload receives the null.
		miriamListingEditorPanel.initTableData((Vector)null);
	}

}
