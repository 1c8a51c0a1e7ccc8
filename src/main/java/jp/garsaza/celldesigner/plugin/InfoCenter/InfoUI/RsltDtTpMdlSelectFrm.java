/*
 * Modal dialog asking which result data scenario to load, microarray or proteomics, and which
 * model to use: a new one, the current one or an XML file. initDialog sets the starting selection
 * and whether a current model is offered, and clears the canceled flag. After the dialog is shown,
 * the radio buttons are read through the public getters and isCanceled is checked. Each set of
 * options sits in a ButtonGroup, so one choice per group is selected.
 */
package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RsltDtTpMdlSelectFrm extends JDialog
{
	/**
	 * Scenario codes accepted by initDialog's type argument; other values keep the current
	 * selection.
	 */
	public static final int iMicroArrayDataType = 1;
	public static final int iProteomicsDataType = 2;
	
	/**
	 * Model source codes accepted by initDialog's usemodel argument.
	 */
	public static final int iNewModel = 1;
	public static final int iCurrentModel = 2;
	public static final int iOpenXmlFile = 3;

	public static final String ReadDataErrorMsg = "It seems there are some errors in the input file.";

	private JButton cancelButton = null;
	private JButton okButton = null;
	private JLabel modelSelectLabel = null;
	private JLabel scenarioSelectLabel = null;
	private JPanel jPanel = null;
	private JPanel modelSelectPanel = null;
	private JPanel scenarioSelectPanel = null;
	private JRadioButton currentModelRadioButton = null;
	private JRadioButton microArrayRadioButton = null;
	private JRadioButton newModelRadioButton = null;
	private JRadioButton openXmlFileRadioButton = null;
	private JRadioButton proteomicsRadioButton = null;
	private Frame owner = null;
	
	/**
	 * Set by Cancel and cleared only by initDialog; Ok does not reset it.
	 */
	private boolean bCanceled = false;

	public RsltDtTpMdlSelectFrm(Frame owner)
	{
		super(owner);
		this.owner = owner;
		initialize();
	}
	
	private void initialize()
	{
		// The close box is ignored, so only Ok or Cancel dismisses the modal dialog.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle("Pattern select");
		setSize(new java.awt.Dimension(320,240));
		// Fixed screen position, not relative to the owner.
		this.setLocation(300, 200);
		this.setModal(true);	
		this.setResizable(false);		
		this.setContentPane(getJPanel());
	}
	
	private JPanel getJPanel()
	{
		if(jPanel == null)
		{
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.setSize(new java.awt.Dimension(320,200));
			jPanel.add(getScenarioSelectPanel(), null);
			jPanel.add(getModelSelectPanel(), null);
			jPanel.add(getOkButton(), null);
			jPanel.add(getCancelButton(), null);
			// The labels are created inside the panel getters called above, so these adds must
			// follow them; otherwise the label fields would still be null.
			jPanel.add(scenarioSelectLabel, null);
			jPanel.add(modelSelectLabel, null);
		}
		
		return jPanel;
	}

	/**
	 * Public so the chosen scenario can be read after the dialog closes; this option is selected
	 * by default.
	 */
	public JRadioButton getmicroArrayRadioButton()
	{
		if(microArrayRadioButton == null)
		{
			microArrayRadioButton = new JRadioButton("microarray");
			microArrayRadioButton.setBounds(new Rectangle(5, 5, 210, 15));
			microArrayRadioButton.setSelected(true);
		}

		return microArrayRadioButton;
	}
	
	public JRadioButton getproteomicsRadioButton()
	{
		if(proteomicsRadioButton == null)
		{
			proteomicsRadioButton = new JRadioButton("proteomics");
			proteomicsRadioButton.setBounds(new Rectangle(5, 30, 210, 15));
			proteomicsRadioButton.setSelected(false);
		}

		return proteomicsRadioButton;
	}
	
	private JPanel getScenarioSelectPanel()
	{
		if(scenarioSelectPanel == null)
		{
			scenarioSelectLabel = new JLabel();
			scenarioSelectLabel.setText("scenario");
			scenarioSelectLabel.setBounds(new Rectangle(5, 10, 55, 15));
			scenarioSelectPanel = new JPanel();
			scenarioSelectPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
			scenarioSelectPanel.setLayout(null);
			scenarioSelectPanel.setBounds(new Rectangle(65, 10, 240, 55));
			scenarioSelectPanel.add(getmicroArrayRadioButton(), null);
			scenarioSelectPanel.add(getproteomicsRadioButton(), null);			
			
			// The group is a local variable, but each button's model keeps a reference to it, so
			// the buttons stay mutually exclusive after this method returns.
			ButtonGroup scenarioGroup = new ButtonGroup();

			microArrayRadioButton.setSelected(true);
			scenarioGroup.add(microArrayRadioButton);
			scenarioGroup.add(proteomicsRadioButton);
		}

		return scenarioSelectPanel;		
	}
	
	private JPanel getModelSelectPanel()
	{
		if(modelSelectPanel == null)
		{
			modelSelectLabel = new JLabel();
			modelSelectLabel.setText("model");
			modelSelectLabel.setBounds(new Rectangle(5, 75, 55, 15));
			
			modelSelectPanel = new JPanel();
			modelSelectPanel.setLayout(null);
			modelSelectPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
			modelSelectPanel.setBounds(new Rectangle(65, 75, 240, 80));
			modelSelectPanel.add(getNewModelRadioButton(), null);
			modelSelectPanel.add(getCurrentModelRadioButton(), null);
			modelSelectPanel.add(getOpenXmlFileRadioButton(), null);
			
			ButtonGroup modelGroup = new ButtonGroup();

			newModelRadioButton.setSelected(true);
			modelGroup.add(newModelRadioButton);
			modelGroup.add(currentModelRadioButton);
			modelGroup.add(openXmlFileRadioButton);
		}

		return modelSelectPanel;
	}
	
	public JRadioButton getNewModelRadioButton()
	{
		if(newModelRadioButton == null)
		{
			newModelRadioButton = new JRadioButton("create New model");
			newModelRadioButton.setBounds(new Rectangle(5, 5, 225, 15));
			newModelRadioButton.setSelected(true);
		}

		return newModelRadioButton;
	}
	
	public JRadioButton getCurrentModelRadioButton()
	{
		if(currentModelRadioButton == null)
		{
			currentModelRadioButton = new JRadioButton("use Current model");
			currentModelRadioButton.setBounds(new Rectangle(5, 30, 225, 15));
			currentModelRadioButton.setSelected(false);
		}

		return currentModelRadioButton;
	}
	
	public JRadioButton getOpenXmlFileRadioButton()
	{
		if(openXmlFileRadioButton == null)
		{
			openXmlFileRadioButton = new JRadioButton("open xml File");
			openXmlFileRadioButton.setBounds(new Rectangle(5, 55, 225, 15));
			openXmlFileRadioButton.setSelected(false);
		}

		return openXmlFileRadioButton;
	}
	
	private JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton();
			okButton.setBounds(new Rectangle(80, 165, 90, 30));
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ok_actionPerformed();
				}
			});
        }

		return okButton;
	}

	private JButton getCancelButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setBounds(new Rectangle(200, 165, 90, 30));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel_actionPerformed();
				}
			});
		}

		return cancelButton;
	}

	/**
	 * Hides the dialog and leaves bCanceled as it is, which returns control to the caller blocked
	 * in setVisible(true).
	 */
	private void ok_actionPerformed()
	{
		this.setVisible(false);
	}

	private void cancel_actionPerformed()
	{
		bCanceled = true;
		setVisible(false);
	}
	
	public boolean isCanceled()
	{
		return bCanceled;
	}
	
	/**
	 * With userDefine true the given type and usemodel codes are applied; otherwise the previous
	 * selection stays. A code outside the constants changes nothing for that group.
	 */
	public void initDialog(boolean userDefine, int type, int usemodel, boolean haveCurrMdl)
	{
		this.getJPanel();
		
		if (userDefine)
		{
			if (type == RsltDtTpMdlSelectFrm.iMicroArrayDataType)
			{
				this.microArrayRadioButton.setSelected(true);
			}
			else if (type == RsltDtTpMdlSelectFrm.iProteomicsDataType)
			{
				this.proteomicsRadioButton.setSelected(true);
			}

			if (usemodel == RsltDtTpMdlSelectFrm.iNewModel)
			{
				this.newModelRadioButton.setSelected(true);			
			}
			else if (usemodel == RsltDtTpMdlSelectFrm.iCurrentModel)
			{
				this.currentModelRadioButton.setSelected(true);
			}
			else if (usemodel == RsltDtTpMdlSelectFrm.iOpenXmlFile)
			{
				this.openXmlFileRadioButton.setSelected(true);
			}
		}

		// Without a current model, that option is disabled and new model is forced, even over a
		// usemodel of iCurrentModel; for example initDialog(true, 2, 2, false) ends with
		// proteomics and new model selected.
		if (haveCurrMdl)
		{
			this.currentModelRadioButton.setEnabled(true);
		}
		else
		{
			this.currentModelRadioButton.setEnabled(false);
			this.newModelRadioButton.setSelected(true);
		}

		// Reset here so a cancel from an earlier showing does not carry over.
		this.bCanceled = false;
	}
	
}
