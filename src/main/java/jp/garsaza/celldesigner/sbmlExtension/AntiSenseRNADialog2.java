/*
 * Edits an antisense RNA through an AntiSenseRNAPanel that is paired with a region dialog and
 * reports its edits back through the listener methods. An object is loaded as a deep clone, either
 * directly or looked up in the model by species id. On OK or update, a fresh AntiSenseRNA is
 * filled from the panel, and the model receives both it and the current object. setSBModel must be
 * called first: without a model, Species arguments cannot be resolved, and OK or update change
 * nothing.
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

public class AntiSenseRNADialog2 extends SBaseDialog implements AntiSenseRNAPanelListener
{
	private AntiSenseRNAPanel antisensernaPanel;
	
	protected ModificationRegionDialog2 mDialog;
	SBModel sbmodel = null;
	
    /**
     * Constructor.
     */
    public AntiSenseRNADialog2() {
    }

    public AntiSenseRNADialog2(Dialog parent) {
        super(parent);
    }

    public AntiSenseRNADialog2(Frame parent) {
        super(parent);
    }

	public void setDialogByArg(String text) {
		antisensernaPanel.setAntiSenseRNAName(text);
    }

	@Override
	protected JPanel createDialogPanel() {
		// The region dialog is created first because the panel takes it in its constructor.
		mDialog = new ModificationRegionDialog2(this);
		
        mainPanel = new JPanel();
        mainPanel.setLayout(null);
		
        antisensernaPanel = new AntiSenseRNAPanel(this,mDialog);
        // The main panel uses a null layout, so the RNA panel is placed at the origin at its own
        // size.
        antisensernaPanel.setBounds(new Rectangle(0,0,antisensernaPanel.getWidth(),antisensernaPanel.getHeight()));
		mainPanel.add(antisensernaPanel);
		antisensernaPanel.setAntiSenseRNAPanelListener(this);
		
        LABEL_WIDTH = 90;    TEXT_WIDTH = 200;
		
        setLayoutConstants();
        // Buttons sit seven baselines below a 10-pixel margin; for example, a skip of 25 puts them
        // at y 185.
        BUTTON_POSITION_Y = 10 + 7*BASELINE_SKIP;
		
		// The dialog is 10 pixels wider than the RNA panel.
		DIALOG_WIDTH =  antisensernaPanel.getWidth() + 10;
		
		setDefaultButtonsLayout();
        addDefaultButtonsToPanel();
		
		return mainPanel;
	}
	
	@Override
	protected SBase createInitialObject(){
		SBase obj = new AntiSenseRNA();
		return obj;
	}

	@Override
	protected void setDialogFromObject(SBase arg) {
		if(arg == null)
			return;
		
		AntiSenseRNA antisensrnaobj =  null;
		if(arg instanceof AntiSenseRNA)
			antisensrnaobj = (AntiSenseRNA) arg;
		else if(arg instanceof Species) {
			Species spe = (Species) arg;
			String id = spe.getId();
			antisensrnaobj = sbmodel.getAntiSenseRNA(id);
		}
		
		// The panel edits a deep clone, so the model object is unchanged until OK or update
		// applies the edits.
		AntiSenseRNA copyobj = antisensrnaobj.deepClone();
		String aspscheme = antisensrnaobj.getType();
		// Colour, line width and paint scheme are all keyed by the RNA's type; the stroke uses
		// butt caps and round joins.
		Color cl = SpeciesColorScheme.getColor(aspscheme);
		float width = (float) SpeciesColorScheme.getLineWidth(aspscheme);
		Stroke sk = new BasicStroke(width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND);
		PaintScheme ps = SpeciesColorScheme.getScheme(aspscheme);
		ps.setColor(cl);
		ps.setStroke(sk);
		antisensernaPanel.setPaintScheme(ps);
		antisensernaPanel.setAntiSenseRNA(copyobj);
	}

	@Override
	protected void setObjectFromDialog(SBase arg) throws Exception {
		
		if(arg == null)
			return;
		
		// arg is the target that receives the panel's values and must be an AntiSenseRNA.
		AntiSenseRNA antisensenrnaobj = (AntiSenseRNA) arg;

		AntiSenseRNA rnaobj = this.antisensernaPanel.getAntiSenseRNA();

		// make sure the id is correct
		try {
			// The id is checked before anything is copied, so a malformed id leaves the target
			// untouched and becomes a plain Exception whose message the callers show.
			SId.check(rnaobj.getId());
			
			antisensenrnaobj.setId(rnaobj.getId());
		}
		catch(SIdFormatException se) {
			throw new Exception("malformed id string");
		}
		
		// set other attributes
		antisensenrnaobj.setName(rnaobj.getName());
		antisensenrnaobj.setType(rnaobj.getType());

		Vector vec1 = antisensenrnaobj.getListOfRegions();
		Vector vec2 = rnaobj.getListOfRegions();

		// Regions are replaced, not merged, and the target receives the same region objects the
		// panel's RNA holds.
		vec1.clear();
		for(int idx=0;idx<vec2.size();idx++) {
			SBase sbase1 = (SBase) vec2.get(idx);
			vec1.add(sbase1);
		}
	}

	@Override
	protected void setComponentsEnabled(boolean isEnabled) {
		antisensernaPanel.setEnabled(isEnabled);
		antisensernaPanel.setEditable(isEnabled);
		// The OK button follows the same flag as the panel.
		okButton.setEnabled(isEnabled);
	}

	@Override
	protected void releaseAllMembers() {
	}

	@Override
	protected boolean hasChildListDialog() {
		return false;
	}

	@Override
	protected void setChildDialogMode(int arg0) {
		
	}

	@Override
	protected void updateChildDialog() {
	}

    public void mShapeSelected(ModificationShape mShape) {
    	
    }

    public void mShapeDeselected(ModificationShape mShape) {
    	
    }
    
    public void panelStateChanged() {
        // Any panel edit marks the dialog as edited through the base class.
        super.someFieldIsEdited();
    }

    /** {@inheritDoc}. */
    public void setObject(SBase object) {
    	super.setObject(object);
    	// The approve label is refreshed after each object change and just before the dialog is
    	// shown.
    	updateApproveLabel();
    }


	
    /** {@inheritDoc}. */
    public void setNewObject() {
    	super.setNewObject();
    	updateApproveLabel();
    }
    
    /** {@inheritDoc}. */
    public void show() {
    	updateApproveLabel();
        super.show();
    }

	@Override
	protected void okButton_actionPerformed() {
		try {
			if (sbmodel != null) {
				// The current object is not modified here; the model gets it as the old value and
				// p as the new one.
				AntiSenseRNA p = new AntiSenseRNA();
				setObjectFromDialog(p);

				// When the dialog was opened on a Species, its object is first swapped for the
				// model's AntiSenseRNA with that id, so the update receives the RNA rather than
				// the species.
				if (!(getObject() instanceof AntiSenseRNA)
						&& getObject() instanceof Species) {
					setObject(sbmodel
							.getAntiSenseRNA(((Species) getObject()).getId()));
					sbmodel.antisensernaUpdated((AntiSenseRNA) super.getObject(), p);
				} else {
					sbmodel.antisensernaUpdated((AntiSenseRNA) getObject(), p);
				}
			}
		}
		catch(Exception se) {
			// Any failure, including a malformed id, is reported as a warning.
			JOptionPane.showMessageDialog(this,se.getMessage(),"Confirmation",JOptionPane.WARNING_MESSAGE);
		}		
		updateApproveLabel();
	}

	@Override
	public boolean update_actionPerformed() {
		boolean returnval;
		try {
			if (sbmodel != null) {
				AntiSenseRNA p = new AntiSenseRNA();
				setObjectFromDialog(p);

				if (!(getObject() instanceof AntiSenseRNA)
							&& getObject() instanceof Species) {
						setObject(sbmodel.getAntiSenseRNA(  
							((Species) getObject()).getId()));
				}

				sbmodel.antisensernaUpdated((AntiSenseRNA) super.getObject(), p);
				
				MainWindow.getLastInstance().SBaseChanged(p);
			}
			returnval = true;
		} 
		catch (Exception se) {
			JOptionPane.showMessageDialog(this, se.getMessage(),"Confirmation", JOptionPane.WARNING_MESSAGE);
			returnval = false;
		}
		updateApproveLabel();
		return returnval;
	}
	@Override
	protected void cancelButton_actionPerformed() {
		super.cancelDialog();
	}
	
	public void setSBModel(SBModel p) {
		sbmodel = p;
	}
	
}
