/*
 * Dialog that edits a Gene through a GenePanel and applies the result to an SBModel.
 * setDialogFromObject accepts a Gene, or a Species that it resolves to its Gene through sbmodel,
 * and hands the panel a deep clone so edits stay off the model until approved. On OK or update,
 * setObjectFromDialog copies the panel's gene into a fresh Gene, which is passed together with the
 * target Gene to sbmodel.geneUpdated. setSBModel must be called first or nothing is applied, and
 * panel edits call back through panelStateChanged to mark the dialog as edited.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.SBaseDialog;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class GeneDialog2 extends SBaseDialog implements GenePanelListener
{
	// fields
	private GenePanel genePanel;

	protected ModificationRegionDialog2 mDialog;

	// constructors
	public GeneDialog2()
	{
	}

	public GeneDialog2(Dialog dialog)
	{
		super(dialog);
	}

	public GeneDialog2(Frame frame)
	{
		super(frame);
	}

	public void setDialogByArg(String geneName)
	{
		genePanel.setGeneName(geneName);
	}

	// implements abstract methods.
	protected JPanel createDialogPanel()
	{
		// The region dialog is created with this dialog as owner and shared with the gene panel.
		mDialog = new ModificationRegionDialog2(this);
		mainPanel = new JPanel();
		mainPanel.setLayout(null);
		genePanel = new GenePanel(this, mDialog);
		genePanel.setBounds(new Rectangle(0, 0, genePanel.getWidth(), genePanel.getHeight()));
		mainPanel.add(genePanel);
		genePanel.setGenePanelListener(this);
		LABEL_WIDTH = 90;
		TEXT_WIDTH = 200;
		setLayoutConstants();
		BUTTON_POSITION_Y = 10 + 7 * BASELINE_SKIP; // garanteedly large
		DIALOG_WIDTH = genePanel.getWidth() + 10;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		return mainPanel;
	}

	protected SBase createInitialObject()
	{
		return new Gene();
	}

	protected void setDialogFromObject(SBase sbase)
	{
		if (sbase == null)
		{
			return;
		}

		Gene obj = null;

		if (sbase instanceof Gene)
		{
			obj = (Gene) sbase;
		} else if (sbase instanceof Species)
		{
			Species speciesObj = (Species) sbase;
			// A Species is mapped to its Gene by species id, so sbmodel must be set before this
			// call.
			obj = sbmodel.getGene((speciesObj.getId()));
		}

		Gene objectClone = (Gene) obj.deepClone();
		// set paintScheme
		String type = obj.getType();
		Color color = SpeciesColorScheme.getColor(type);
		Stroke stroke = new BasicStroke((float) SpeciesColorScheme.getLineWidth(type), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		PaintScheme painter = SpeciesColorScheme.getScheme(type);
		painter.setColor(color);
		painter.setStroke(stroke);
		genePanel.setPaintScheme(painter);
		//set genePanel
		genePanel.setGene(objectClone);
	}

	protected void setObjectFromDialog(SBase sbase) throws Exception
	{
		if (sbase == null)
		{
			return;
		}

		Gene obj = (Gene) sbase;
		Gene objClone = genePanel.getGene();

		try
		{
			// The id is checked before anything is copied; a malformed id leaves the target
			// untouched and surfaces as the generic 'malformed id string' message shown by the OK
			// and update handlers.
			SId.check(objClone.getId());

			obj.setId(objClone.getId());
		}
		catch (SIdFormatException sex)
		{
			throw new Exception("malformed id string");
		}

		obj.setName(objClone.getName());
		obj.setType(objClone.getType());
		Vector residues = obj.getListOfRegions();
		Vector clonedResidues = objClone.getListOfRegions();
		// The target's region list is cleared and refilled with the panel gene's region objects
		// themselves, so both genes share them.
		residues.clear();
		for (int i = 0; i < clonedResidues.size(); i++)
		{
			SBase residueClone = (SBase) clonedResidues.get(i);
			residues.add(residueClone);
		}
	}

	protected void setComponentsEnabled(boolean enabled)
	{
		genePanel.setEnabled(enabled);
		genePanel.setEditable(enabled);
		okButton.setEnabled(enabled);
	}

	protected void releaseAllMembers()
	{
	}

	protected boolean hasChildListDialog()
	{
		return false;
	}

	protected void setChildDialogMode(int mode)
	{
	}

	protected void updateChildDialog()
	{
	}

	public void mShapeSelected(ModificationShape mshape)
	{
	}

	public void mShapeDeselected(ModificationShape mshape)
	{
	}

	public void panelStateChanged()
	{
		super.someFieldIsEdited();
	}

	public void setObject(SBase object)
	{
		super.setObject(object);
		// Each way of loading or showing the dialog refreshes the approve label after the base
		// class has acted.
		updateApproveLabel();
	}

	public void setNewObject()
	{
		super.setNewObject();
		updateApproveLabel();
	}

	public void show()
	{
		updateApproveLabel();
		super.show();
	}

	SBModel sbmodel = null;

	protected void okButton_actionPerformed()
	{
		try
		{
			if (sbmodel != null)
			{
				Gene org = new Gene();
				setObjectFromDialog(org);
				// When the dialog was opened on a Species, the edited object is first replaced by
				// the model's Gene for that id.
				if (!(getObject() instanceof Gene) && getObject() instanceof Species)
				{
					setObject(sbmodel.getGene(((Species) getObject()).getId()));

					sbmodel.geneUpdated((Gene) (super.getObject()), org);
				} else
				{
					sbmodel.geneUpdated((Gene) getObject(), org);
				}
			}
		} catch (Exception e2)
		{
			JOptionPane.showMessageDialog(this, e2.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
		}
		updateApproveLabel();
	}

	public boolean update_actionPerformed()
	{
		boolean returnval = false;;
		try
		{
			if (sbmodel != null)
			{
				Gene org = new Gene();
				setObjectFromDialog(org);
				if (getObject() instanceof Gene)
				{
				} else if (getObject() instanceof Species)
				{
					setObject(sbmodel.getGene(((Species) getObject()).getId()));
				}
				// Unlike OK, update also tells the main window the object changed and reports
				// success. It returns true even when no model is set, and false only after an
				// error was shown.
				sbmodel.geneUpdated((Gene) (super.getObject()), org);
				MainWindow.getLastInstance().SBaseChanged(getObject());
			}
			returnval = true;
		} catch (Exception e2)
		{
			JOptionPane.showMessageDialog(this, e2.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
		}
		updateApproveLabel();
		return returnval;
	}

	protected void cancelButton_actionPerformed()
	{
		super.cancelDialog();
	}

	public void setSBModel(SBModel sbmodel)
	{
		this.sbmodel = sbmodel;
	}
}
