/*
 * Edits one RNA through an embedded RNAPanel inside the dialog frame supplied by SBaseDialog.
 * setDialogFromObject resolves the target RNA, either directly or by looking up a Species id in
 * sbmodel, and hands the panel a deep clone plus a paint scheme for its type. OK and update build
 * a fresh RNA from the panel with setObjectFromDialog and pass the old and new objects to
 * sbmodel.rnaUpdated. Any name, type or region change in the panel comes back through
 * panelStateChanged and marks the dialog as edited.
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

public class RNADialog2 extends SBaseDialog implements RNAPanelListener {
	private RNAPanel rnaPanel;
	
	/**
	 * Region editor shared with the panel, which loads the selected region into it and shows it.
	 */
	protected ModificationRegionDialog2 mDialog;
	
	public RNADialog2(){
		super();
	}
	
	public RNADialog2(Dialog d){
		super(d);
	}
	
	public RNADialog2(Frame f){
		super(f);
	}
	
	/**
	 * Only fills the name field, and rnaPanel exists only after createDialogPanel has run.
	 */
	public void setDialogByArg(String rnaName){
		rnaPanel.setRNAName(rnaName);
	}
	
	protected JPanel createDialogPanel() {
		// Must exist before the RNAPanel is built, because the panel keeps this dialog for editing
		// regions.
		mDialog = new ModificationRegionDialog2(this);
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		rnaPanel = new RNAPanel(this, mDialog);
		rnaPanel.setBounds(new Rectangle(0, 0, rnaPanel.getWidth(), rnaPanel.getHeight()));
		mainPanel.add(rnaPanel);
			
		rnaPanel.setRNAPanelListener(this);
		
		// The widths are assigned before setLayoutConstants, and the button row goes seven
		// baselines down; the dialog is 10 pixels wider than the panel.
		LABEL_WIDTH = 90;
		TEXT_WIDTH = 200;
		setLayoutConstants();
		
		BUTTON_POSITION_Y = 10 + 7 * BASELINE_SKIP;
		DIALOG_WIDTH = rnaPanel.getWidth() + 10;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		
		return mainPanel;
	}

	protected SBase createInitialObject() {
		return new RNA();
	}

	/**
	 * A Species is mapped to its RNA through sbmodel by id. The panel receives a deep clone, so
	 * panel edits reach the model only through OK or update. Its paint scheme uses the type's
	 * colour and line width, with butt caps and round joins.
	 */
	protected void setDialogFromObject(SBase sbase) {
		if(sbase==null)return;
		RNA rna = null;
		if(sbase instanceof RNA) rna = (RNA) sbase;
		else if(sbase instanceof Species){
			Species sp = (Species)sbase;
			rna = sbmodel.getRNA(sp.getId());
		}
		RNA copy = rna.deepClone();
		
		String c = rna.getType();
		Color color = SpeciesColorScheme.getColor(c);		
		Stroke stroke = new BasicStroke((float) SpeciesColorScheme.getLineWidth(c), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		PaintScheme scheme = SpeciesColorScheme.getScheme(c);
		
		scheme.setColor(color);
		scheme.setStroke(stroke);
		
		rnaPanel.setPaintScheme(scheme);
		rnaPanel.setRNA(copy);
	}

	/**
	 * The id is checked first, and a SIdFormatException becomes a plain Exception before anything
	 * is copied. The target's region list is then emptied and refilled with the edited RNA's own
	 * region objects.
	 */
	protected void setObjectFromDialog(SBase sbase) throws Exception {
		if(sbase==null)return;
		RNA rna = (RNA)sbase;
		
		RNA edited = rnaPanel.getRNA();
		try {
			SId.check(edited.getId());
			rna.setId(edited.getId());
		} catch (SIdFormatException e) {
			throw new Exception("malformed id string");
		}
		rna.setName(edited.getName());
		rna.setType(edited.getType());

		Vector rnaResidues = rna.getListOfRegions();
		Vector editedResidues = edited.getListOfRegions();
		rnaResidues.clear();
		for(int i=0; i<editedResidues.size(); i++){
			SBase residue = (SBase)editedResidues.get(i);
			rnaResidues.add(residue);
		}
	}

	/**
	 * Enabling also drives editability, and the OK button follows the same flag.
	 */
	protected void setComponentsEnabled(boolean isEnabled) {
		rnaPanel.setEnabled(isEnabled);
		rnaPanel.setEditable(isEnabled);
		okButton.setEnabled(isEnabled);
	}

	protected void releaseAllMembers() {
	}

	/**
	 * No child list exists, so the child-dialog hooks around this method do nothing.
	 */
	protected boolean hasChildListDialog() {
		return false;
	}

	protected void setChildDialogMode(int mode) {
	}

	protected void updateChildDialog() {
	}
	

	/**
	 * Selection events from the panel need no action in this dialog.
	 */
	public void mShapeSelected(ModificationShape mShape) {
	}
	
	public void mShapeDeselected(ModificationShape mShape) {
	}

	public void panelStateChanged(){
		super.someFieldIsEdited();
	}
	
	public void setObject(SBase sbase){
		super.setObject(sbase);
		updateApproveLabel();
	}

	public void setNewObject(){
		super.setNewObject();
		updateApproveLabel();
	}
	
	public void show(){
		updateApproveLabel();
		super.show();
	}
	
	/**
	 * The panel's state goes into a new RNA. If the current object is a Species, it is first
	 * replaced by the model's RNA with that id, then the model gets the old and new RNA. Errors,
	 * including a malformed id, appear as a warning. With no model set, nothing is written.
	 */
	protected void okButton_actionPerformed() {
		try{
			if(sbmodel!=null){
				RNA p = new RNA();
				setObjectFromDialog(p);
				if(!(getObject() instanceof RNA) && getObject() instanceof Species){
					setObject(sbmodel.getRNA(((Species)super.getObject()).getId()));
					sbmodel.rnaUpdated((RNA)super.getObject(), p);
					
				}
				else{
					sbmodel.rnaUpdated((RNA)super.getObject(), p);
				}
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(this, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
		}
		updateApproveLabel();
	}
	

	/**
	 * Works like OK, and also reports the changed object to the last MainWindow instance. Returns
	 * true on success or when no model is set, and false after a warning has been shown.
	 */
	public boolean update_actionPerformed() {
		boolean returnval;
		try{
			if(sbmodel!=null){
				RNA p = new RNA();
				setObjectFromDialog(p);
				if(!(getObject() instanceof RNA) && getObject() instanceof Species){
					setObject(sbmodel.getRNA(((Species)super.getObject()).getId()));
				}
								
				sbmodel.rnaUpdated((RNA)super.getObject(), p);
				
				MainWindow.getLastInstance().SBaseChanged(super.getObject());
			}
			returnval = true;
		}catch(Exception e){
			JOptionPane.showMessageDialog(this, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
			returnval = false;
		}
		updateApproveLabel();
		return returnval;
	}
	
	protected void cancelButton_actionPerformed() {
		super.cancelDialog();
	}

	/**
	 * Set through setSBModel. While it is null, OK and update change nothing in any model.
	 */
	SBModel sbmodel = null;
	
	public void setSBModel(SBModel sbmodel){
		this.sbmodel = sbmodel;
	}
	
}
