/*
 * Edits a Protein in a dialog built on SBaseDialog: a ProteinPanel shows a deep copy of the
 * protein, and the OK and update actions read the panel back into a fresh Protein. They then pass
 * the stored protein and that new one to SBModel.proteinUpdated. When the object shown is a plain
 * Species, the Protein with the same id is looked up in the SBModel set through setSBModel, so
 * setSBModel must come before such an object is shown. If the block diagram classes can be loaded,
 * an extra button opens a block diagram dialog created by reflection and cached per protein id in
 * the model annotation.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBaseDialog;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * This is a dialog to edit protein.
 */
public class ProteinDialog2 extends SBaseDialog implements ProteinPanelListener, ActionListener {
    /**
     * Assigned in createDialogPanel; every method that reads it relies on that panel having been
     * built.
     */
    private ProteinPanel proteinPanel;
    /**
     * Modification residue editor owned by this dialog and handed to the protein panel.
     */
    protected ModificationResidueDialog2 mDialog;
    
    /**
     * Model that receives edits and maps Species to Protein; while it is null, the OK and update
     * actions change nothing in the model.
     */
    SBModel sbmodel=null;
    
    /**
     * Null unless the block diagram class was found; every use checks for null first.
     */
    protected JButton editBlockDiagramButton;

    public ProteinDialog2() {
    }

    public ProteinDialog2(Dialog owner) {
        super(owner);
    }

    public ProteinDialog2(Frame owner) {
        super(owner);
    }

    /**
     * Forwards a name to the panel, so proteinPanel must already exist.
     */
    public void setDialogByArg(String name) {
        proteinPanel.setProteinName(name);
    }

    /**
	 * Creates a dialog panel.
     */
    protected JPanel createDialogPanel() {
        // The residue dialog is created first because the panel constructor takes it.
        mDialog = new ModificationResidueDialog2(this);
        mainPanel = new JPanel();
        mainPanel.setLayout(null);
        
        proteinPanel = new ProteinPanel(this, mDialog);
        
        // The main panel has no layout manager, so the protein panel gets explicit bounds at the
        // origin with its own size.
        proteinPanel.setBounds(new Rectangle(0, 0, proteinPanel.getWidth(), proteinPanel.getHeight()));
        mainPanel.add(proteinPanel);
        proteinPanel.setProteinPanelListener(this);
        
        // the button is only offered when the block diagram module is available
        try {
            // Only probes whether the class can be loaded; a ClassNotFoundException leaves the
            // button null, which turns the feature off everywhere.
            Class.forName("jp.garsaza.celldesigner.blockDiagram.BlockDiagramDialog");
            this.editBlockDiagramButton = new JButton("edit block diagram...");
        } catch(ClassNotFoundException cnfe) {
        }
        
        if(editBlockDiagramButton != null) {
            int y=164;
            this.editBlockDiagramButton.setBounds(new Rectangle(10, y, 180, 20));
            mainPanel.add(this.editBlockDiagramButton);
            editBlockDiagramButton.addActionListener(this);
        }
        
        // set width of widget
        LABEL_WIDTH = 90;
        // Both widths are assigned before setLayoutConstants and the default button layout run.
        TEXT_WIDTH = 200;

        setLayoutConstants();

        // leave room for the block diagram button
        if (this.editBlockDiagramButton!=null) {
            // With the block diagram button present the default buttons move down one more
            // BASELINE_SKIP: 10 + 8 * BASELINE_SKIP instead of 10 + 7 * BASELINE_SKIP.
            BUTTON_POSITION_Y = 10 + 8 * BASELINE_SKIP;
        } else {
            BUTTON_POSITION_Y = 10 + 7 * BASELINE_SKIP;
        }

        setDefaultButtonsLayout();
        
        addDefaultButtonsToPanel();

        // The dialog is 10 pixels wider than the protein panel.
        DIALOG_WIDTH = proteinPanel.getWidth() + 10;
        
        return mainPanel;
    }
    
    /**
	 * Creates an initial object.
     */
    protected SBase createInitialObject() {
        return new Protein();
    }
    
    /**
	 * Sets a dialog according to the specified object.
     * @param sbase SBase to be shown
     */
    protected void setDialogFromObject(SBase sbase) {
    	if ( sbase == null ) 
    		return;
    	Protein protein = null;
        
    	if ( sbase instanceof Protein  )
    		protein = (Protein)sbase;
        else if ( sbase instanceof Species)
        {
            final Species sp = (Species)sbase;
            // A Species is mapped to the Protein that has the same id in the model.
            protein = sbmodel.getProtein(sp.getId());
            
        }

        //Clone for later editing
        Protein copy = (Protein)protein.deepClone();
        
        // Color, line width and paint scheme are all chosen by the type code of the protein being
        // shown.
        final String code = protein.getType();
        final Color color = SpeciesColorScheme.getColor(code);
        final Stroke stroke = new BasicStroke((float)SpeciesColorScheme.getLineWidth(code),
		        BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        final PaintScheme scheme = SpeciesColorScheme.getScheme(code);
		scheme.setColor(color);
		scheme.setStroke(stroke);
        
        // The panel edits the deep copy, so the stored protein keeps its values until the edits
        // are committed.
        proteinPanel.setPaintScheme(scheme);
        proteinPanel.setProtein(copy);
    }

    /**
	 * Sets an object according to the specified object.
     * @param sbase SBase to be updated with values on dialog components.
     */
    protected void setObjectFromDialog(SBase sbase) throws Exception {
    	 if ( sbase == null ) 
    		 return;
    	
         // The target must be a Protein; the OK and update actions pass a new one.
         Protein protein = (Protein)sbase;
         proteinPanel.CheckMaxSize();
         Protein edited = proteinPanel.getProtein();

         // Check for errors in ID field and throw exception.
         try {
             // The id is checked before any field is written, so a malformed id throws with the
             // target untouched.
             SId.check(edited.getId());
             protein.setId(edited.getId());
         }
         catch (SIdFormatException e) {
             throw new Exception("malformed id string");
         }

         protein.setName(edited.getName());
         protein.setType(edited.getType());
         
         // Both lists of the target are cleared and refilled with the same residue and binding
         // region objects held by the panel's protein, not copies.
         Vector proteinResidues = protein.getListOfModificationResidues();
         Vector editedResidues = edited.getListOfModificationResidues();
         proteinResidues.clear();
         for (int i = 0; i < editedResidues.size(); i++) {
             SBase residue = (SBase)editedResidues.get(i);
             proteinResidues.add(residue);
         }
         
        Vector proteinBindingRegiones = protein.getListOfBindingRegiones();
        Vector editedesBindingRegiones = edited.getListOfBindingRegiones();
        proteinBindingRegiones.clear();
        for (int i = 0; i < editedesBindingRegiones.size(); i++) {
            SBase bindingRegion = (SBase)editedesBindingRegiones.get(i);
            proteinBindingRegiones.add(bindingRegion);
        }     
    }
    
    /**
     * Enabling also switches editability of the panel, the OK button and, when present, the block
     * diagram button.
     */
    protected void setComponentsEnabled(boolean isEnabled) {
        proteinPanel.setEnabled(isEnabled);
        proteinPanel.setEditable(isEnabled);
        okButton.setEnabled(isEnabled);
        if (this.editBlockDiagramButton != null) {
            this.editBlockDiagramButton.setEnabled(isEnabled);
        }
    }

    protected void releaseAllMembers() {
    }

    protected boolean hasChildListDialog() {
        return false;
    }
    
    
    protected void setChildDialogMode(int mode) {
    }

    protected void updateChildDialog() {
    }

    /**
	 * Fires when a mShape is selected; does nothing.
     */
    public void mShapeSelected(ModificationShape mShape) {
    }

    /**
	 * Fires when a mShape is deselected; does nothing.
     */
    public void mShapeDeselected(ModificationShape mShape) {
    }

    /**
	 * Calls someFieldIsEdited() method to enable update button.
     */
    public void panelStateChanged() {
        super.someFieldIsEdited();
    }

    
    public void setObject(SBase sbase) {
    	super.setObject(sbase);
    	// The approve label is refreshed after each object change and before the dialog is shown.
    	updateApproveLabel();
    }

    public void setNewObject() {
        super.setNewObject();
    	updateApproveLabel();
    }


    public void show() {
        updateApproveLabel();
        super.show();
    }
    

    /** 
     * Sets the edited information on a dialog to the displayed object.
     */
    protected void okButton_actionPerformed() {
        // The dialog is read into a new Protein first; if the object is a Species, it is then
        // replaced by the model's Protein of that id before the change is reported as
        // proteinUpdated(stored, edited).
        try {
        	if (sbmodel !=null) {
				Protein p = new Protein();
		        setObjectFromDialog(p);
		        if(!(getObject() instanceof Protein)
		        		&& getObject() instanceof Species) {
		        	setObject(sbmodel.getProtein(((Species)getObject()).getId()));
		        	sbmodel.proteinUpdated((Protein)super.getObject(), p);
		        } else
		        	sbmodel.proteinUpdated((Protein)getObject(), p);
		        
		        // When a graphical structure exists, same-id auto tags are rechecked and the
		        // logical view repainted; failures there are ignored, so they never reach the
		        // warning below.
		        if ( sbmodel.getGStructure()!= null ){
		            try {
		                sbmodel.getGStructure().reconfirmSameIDAutoTagNeedToPaint();
		                sbmodel.getSbframe().repaintLogicalArea(sbmodel.getSbframe().getLogicalViewArea());
		            }
		            catch(Exception ex ){}
		        }
        	}
        }
        catch (Exception e) {
            // Any failure, such as a malformed id, is shown as a warning message.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
        }
        updateApproveLabel();
    }
    
    
    /**
     * Performs the same update as the OK action without the repaint; returns false only when an
     * exception was shown, and true also when sbmodel is null.
     */
    public boolean update_actionPerformed() {
        boolean returnval;
        
        try {
			if (sbmodel !=null) {
				Protein p = new Protein();
		        setObjectFromDialog(p);
		        if(!(getObject() instanceof Protein)
		        		&& getObject() instanceof Species) {
		        	setObject(sbmodel.getProtein(((Species)getObject()).getId()));
		        }
		        sbmodel.proteinUpdated((Protein)getObject(), p);
			}
	        returnval=true;
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
            returnval=false;
        }
		
		updateApproveLabel();
        // MainWindow is notified of the object whether or not the update succeeded.
        MainWindow.getLastInstance().SBaseChanged(this.getObject());
		return returnval;
    }
    
    

    
    
    /** 
     * Cancels the dialog.
     */
    protected void cancelButton_actionPerformed() {
        super.cancelDialog();
    }

    public void setSBModel(SBModel sbmodel){
    	this.sbmodel=sbmodel;
    }

    /**
     * Only clicks on the block diagram button are handled; other sources are ignored.
     */
    public void actionPerformed(ActionEvent e){
        Object s = e.getSource();
        if(editBlockDiagramButton != null && s == editBlockDiagramButton) {
            openBlockDiagramDialog();
        }
    }
    
    
    protected void openBlockDiagramDialog() {
        SBase sb = getObject();
        // in the case of (sb instanceof species)
        if ((!(sb instanceof Protein)) && sb instanceof Species) {
            // Block diagrams belong to a protein, so a Species is first replaced by its Protein.
            setObject(sbmodel.getProtein(((Species)getObject()).getId()));
            sb = getObject();
        }

        Model model = sbmodel.getModel();
        ListOf reactions = model.getListOfReactions();
        ListOf sl = model.getListOfSpecies();
       ModelAnnotation annotation = (ModelAnnotation)LibSBMLUtil.getAnnotation(model, null);
        // the block diagram classes are optional and are looked up by reflection
        try {
            // Each reflection failure caught below is ignored, so in that case no dialog opens.
            Class c = null;
            Object tv = null;
            // createTableValues is called with a null target in invoke, which only works for a
            // static method.
            Class table = Class.forName("jp.garsaza.celldesigner.blockDiagram.table.TableValuesFactory");
            Method m =
                table.getMethod("createTableValues",
                                new Class[] {SBase.class,
                                             ListOf.class,
                                             ListOf.class,
                                             SBModel.class});
            tv =  m.invoke(null,
                           new Object[] {sb,
                                         reactions,
                                         sl,
                                         sbmodel});
           
            // An existing dialog for this protein id is reused; otherwise one is built and stored
            // under the same id.
            Object dialog = annotation.getBlockDiagramDialogByProteinId(((Protein)sb).getId());
            if(dialog == null) {
                Window owner = getOwner();
                c = Class.forName("jp.garsaza.celldesigner.blockDiagram.BlockDiagramDialog");
                Class[] paramTypes;
                // getConstructor needs exact parameter types: Frame or Dialog for the owner, else
                // the owner's own class, plus the runtime classes of the table values, annotation
                // and model.
                if(owner instanceof Frame) {
                    paramTypes = new Class[] {Frame.class,
                                              tv.getClass(),
                                              annotation.getClass(),
                                              SBase.class,
                                              sbmodel.getClass()}; 
                } else 
                if(owner instanceof Dialog ) {
                    paramTypes = new Class[] {Dialog.class,
                                              tv.getClass(),
                                              annotation.getClass(),
                                              SBase.class,
                                              sbmodel.getClass()}; 
                }
                else{
                	paramTypes = new Class[] {owner.getClass(),
                            tv.getClass(),
                            annotation.getClass(),
                            SBase.class,
                            sbmodel.getClass()}; 
                }
                Constructor con =
                    c.getConstructor(paramTypes);
                Object[] params = new Object[] {owner,
                                           tv,
                                           annotation,
                                           sb,
                                           sbmodel};
                dialog = con.newInstance(params);
                annotation.setBlockDiagramDialogByProteinId(((Species)sb).getId(), (JDialog)dialog);
            }
            ((JDialog)dialog).show();
        } catch(SecurityException se) {
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(IllegalArgumentException iae) {
        } catch(IllegalAccessException iae) {
        } catch(InvocationTargetException ite) {
        } catch(InstantiationException ie) {
        }
    }



	/**
	 * Returns the panel built in createDialogPanel, or null before that.
	 */
	public ProteinPanel getProteinPanel(){
		return this.proteinPanel;
	}
}
