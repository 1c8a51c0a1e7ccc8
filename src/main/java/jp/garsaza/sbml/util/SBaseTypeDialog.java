/*
 * Edits the id and name of a SpeciesType or CompartmentType in a small fixed-layout dialog.
 * getMainPanel builds the labels and text fields once, and initialize and createDialogPanel reuse
 * that panel. setDialogFromObject copies the element's values into the fields. setObjectFromDialog
 * first checks the input with checkDialogInputed and then writes it back. If the id changes, every
 * Species or Compartment that refers to the old type id is updated, and the entry in the model's
 * notes map is moved to the new id. Subclasses provide only the default title. The hooks for child
 * dialogs and member release do nothing here.
 */
package jp.garsaza.sbml.util;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;

/**
 * A sub class of {@link jp.garsaza.sbml.util.SBaseDialog} for Types of SBase
 * like SpeciesType or CompartmentType.
 * <br>The dialog edits the id and the name of the element.
 */
public abstract class SBaseTypeDialog extends SBaseDialog {
    /* ---------------------------------------------------- */
    /*    Class member variables */
    /* ---------------------------------------------------- */
    
    // メインパネルコンポーネント群
    protected JLabel           idLabel;
    protected JTextField       idTextField;
    protected JLabel           nameLabel;
    protected JTextField       nameTextField;
    
    
    /* ---------------------------------------------------- */
    /*    Constructors */
    /* ---------------------------------------------------- */
    public SBaseTypeDialog () {
        super();
    }
    public SBaseTypeDialog(java.awt.Dialog owner) {
        super(owner);
    }
    public SBaseTypeDialog(java.awt.Frame owner) {
        super(owner);
    }
    
    
    /**
     * Used by getSuitableTitle when no explicit title is given.
     */
    protected abstract String getDefaultDialogTitle();
    
    /**
     * Sets up the content panel, title and size of this dialog.
     */
    protected void initialize() {
        // The content pane must be built before the title and size are set. getMainPanel also
        // computes the button layout constants.
        setContentPane(getMainPanel());
        setTitle(getSuitableTitle(this, null));
        
        // Fixed size that matches the absolute bounds given to the fields in getMainPanel. The
        // dialog cannot be resized because the panel uses no layout manager.
        setSize(new Dimension(240, 190));
        setResizable(false);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
    
    
    
    /* ---------------------------------------------------- */
    /*    Member methods */
    /* ---------------------------------------------------- */

    private JPanel getMainPanel() {
        // Built only once. Later calls return the same panel, so the fields and document listeners
        // are never created twice.
        if (mainPanel == null) {
            
            // create all the parts and layout them
            idLabel = new JLabel();
            idLabel.setBounds(new Rectangle(10, 10, 50, 20));
            idLabel.setText("id");
            nameLabel = new JLabel();
            nameLabel.setBounds(new Rectangle(10, 35, 50, 20));
            nameLabel.setText("name");
            
            mainPanel = new JPanel();
            // With a null layout, every component is placed by its setBounds rectangle.
            mainPanel.setLayout(null);
            mainPanel.setBounds(0,0, 390,140);
            mainPanel.setPreferredSize(new Dimension(390,140));
            mainPanel.add(idLabel, null);
            mainPanel.add(getIdTextField(), null);
            mainPanel.add(nameLabel, null);
            mainPanel.add(getNameTextField(), null);

            
            // Compute each parameter.
            LABEL_WIDTH = nameLabel.getWidth();
            TEXT_WIDTH = nameTextField.getWidth();
            setLayoutConstants ();
            
            // Buttons sit one BASELINE_SKIP below the bottom of the name field. With the field at
            // y 35 and 20 high, that is 55 plus BASELINE_SKIP.
            BUTTON_POSITION_Y = nameTextField.getY() + nameTextField.getHeight() + BASELINE_SKIP;
            setDefaultButtonsLayout();
        }
        return mainPanel;
    }
    
    private JTextField getIdTextField() {
        if (idTextField == null) {
            idTextField = new JTextField();
            idTextField.setBounds(new Rectangle(70, 10, 140, 20));
            // docListener receives every edit to the id, so typing can update dialog state such as
            // button enablement.
            idTextField.getDocument().addDocumentListener(docListener);
        }
        return idTextField;
    }
    
    
    private JTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = new JTextField();
            nameTextField.setBounds(new Rectangle(70, 35, 140, 20));
            nameTextField.getDocument().addDocumentListener(docListener);
        }
        return nameTextField;
    }
    

    
    protected JPanel createDialogPanel() {
        mainPanel = getMainPanel ();
        addDefaultButtonsToPanel ();
        return mainPanel;
    }
    
    protected void setDialogFromObject (SBase sbase) {
        // Does nothing before the panel exists, because the text fields would still be null.
        if (sbase == null || mainPanel == null) return;

        String id = sbase.getId();
        idTextField.setText(id);
        // Puts the caret at the end of the text so that editing continues after the current value.
        idTextField.setCaretPosition(id.length());
        String name = sbase.getName();
        nameTextField.setText(name);
        nameTextField.setCaretPosition(name.length());
    }
    
    protected void setObjectFromDialog(SBase sbase) throws Exception {
        SBModel sbmodel = null;
        try {
            // Any failure while looking up the current model, such as no open window or model,
            // ends the method quietly and leaves sbase unchanged.
            sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        }catch (Exception ex) {
            return;
        }
        if (sbmodel == null || sbmodel.getModel() == null) return;
        
        // Invalid input throws from checkDialogInputed. A false result, for example an element
        // that is neither type, skips the update without an error.
        if (!checkDialogInputed(sbmodel.getModel(), sbase, idTextField.getText(), nameTextField.getText())) return;
        
        
        String oldId = sbase.getId();
        String newId = idTextField.getText();
        
        //// As the 1st setting can also be the id-change, the function is limited for not empty oldId.
        boolean isAdded = false;
        // An empty or null old id means the element is being given its first id. No Species or
        // Compartment can refer to it yet, so the renaming of references below is skipped.
        if (oldId == null || oldId.equals("")){
        	isAdded = true;
        }
                
        /* set values to corresponding member(s) of sbase */
        sbase.setId(idTextField.getText());

        /* Referenced id of Species or Compartment is changed too. */
        if (!isAdded && !oldId.equals(newId)) {
            // Errors while renaming references are caught and ignored, so one bad entry does not
            // stop the new id from being kept.
            try {
            	if (sbase instanceof SpeciesType){
            		ListOf list = sbmodel.getModel().getListOfSpecies();
                    if (list == null || list.size() <= 0) {
                    }else {
                        for (int i = 0; i < list.size(); i++) {
                            try {
                                // Each Species whose type equals the old id gets the new id.
                                // Example: renaming type A to B changes every species with type A
                                // to type B.
                                Species sp = (Species)list.get(i);
                                String sid = sp.getSpeciesType();
                                if (sid != null && sid.equals(oldId)){
                                	sp.setSpeciesType(newId);                            		
                                }
                            }catch (Exception ex) {
                            }
                        }
                    }
               	
            	} else if (sbase instanceof CompartmentType){
            		ListOf list = sbmodel.getModel().getListOfCompartments();
                    if (list == null || list.size() <= 0) {
                    }else {
                        for (int i = 0; i < list.size(); i++) {
                            try {
                                Compartment c = (Compartment)list.get(i);
                                String sid = c.getCompartmentType();
                                if (sid != null && sid.equals(oldId)){
                                	c.setCompartmentType(newId);                            		
                                }
                            }catch (Exception ex) {
                            }
                        }
                    }
            	}
            	
            }catch (Exception ex) {
            }
        }

        
       /////// For model notes
       if (!newId.equals(oldId)) {
	        // Also runs when the element is new, because an empty old id differs from any valid
	        // new id. The notes entry is then moved from that empty or null key.
	        if (sbase instanceof SpeciesType)
	        {
	           HashMap hashSpeciesTypeNotes = sbmodel.getHashSpeciesTypeNotes();
	           changeNotesforIdChange(hashSpeciesTypeNotes, oldId, newId);
	        }
	        else if (sbase instanceof CompartmentType)
	        {
	           HashMap hashCompartmentTypeNotes = sbmodel.getHashCompartmentTypeNotes();
	           changeNotesforIdChange(hashCompartmentTypeNotes, oldId, newId);
	        }
       }
        
       // The name is written last, after the id and all reference updates.
       sbase.setName(nameTextField.getText());
    }

    
    protected void setComponentsEnabled(boolean isEnabled) {
        if (mainPanel != null) {
            // Guarded by the mainPanel check because the fields and buttons exist only after the
            // panel has been built.
            idTextField.setEnabled(isEnabled);
            nameTextField.setEnabled(isEnabled);
            
            okButton.setEnabled(isEnabled);
            cancelButton.setEnabled(isEnabled);
        }
    }
    
    
    protected void releaseAllMembers () {
        
    }

    /**
     * {@link #setChildDialogMode(int) setChildDialogMode()} を使うかどうか.
     * Default: false
     */
    protected boolean hasChildListDialog () { return false; } // no children

    protected void setChildDialogMode (int an_elem_dlg_mode) {
    }

    protected void updateChildDialog(){
    }
    
    /**
     * Uses the explicit title when one is given. Otherwise it uses the subclass default, or "No
     * Title" for any other kind of dialog.
     */
    public static final String getSuitableTitle(SBaseDialog dialog, String title) {
        if (title != null) return title;
        
        if      (dialog instanceof SBaseTypeDialog)
            return ((SBaseTypeDialog)(dialog)).getDefaultDialogTitle ();
        return "No Title"; // should not be occurred
    }
    
 

    /**
     * Returns false for a null model, a null element, or an element that is neither type.
     * Otherwise it throws on a bad id, a duplicate id or a bad name, and returns true when all
     * checks pass.
     */
    public static final boolean checkDialogInputed(Model model, SBase sbase,  String id, String name) throws Exception {
        if (model == null)  return false;
        SBase sbaseTmp = null;
        if (sbase == null)
        {
        	return false;            
        }
        if (sbase instanceof SpeciesType)
        {
        	// A temporary element of the same level and version is used only to test the name, so
        	// the real element is not changed during validation.
        	sbaseTmp = new SpeciesType(sbase.getLevel(), sbase.getVersion());
        }else if (sbase instanceof CompartmentType)
        {
        	sbaseTmp = new CompartmentType(sbase.getLevel(), sbase.getVersion());
        }else
        {
        	return false;
        }
        
        try {
        	// SId.check checks the id syntax. Any failure is turned into the same message.
        	SId.check(id);
        }catch (Exception ex) {
        	throw new Exception("malformed [id] string");
        }    
        //Check unique
        if (!id.equals(sbase.getId()))
        {
	        try{
	        	if (sbase instanceof SpeciesType){
	        		ListOf list = model.getListOfSpeciesTypes();
	        		if (list == null || list.size() <= 0) {
	            	}else {
	                    for (int i = 0; i < list.size(); i++) {
	                        SpeciesType st= (SpeciesType)list.get(i);
	                        String sid = st.getId();
	                        if (sid != null && sid.equals(id)){
	                        	// A duplicate id is thrown here, caught just below and thrown
	                        	// again with the same malformed-id message as a syntax error.
	                        	throw new Exception();
	                        }
	                    }
	                }
	        	}else if (sbase instanceof CompartmentType)
	        	{
	        		ListOf list = model.getListOfCompartmentTypes();
	        		if (list == null || list.size() <= 0) {
	            	}else {
	                    for (int i = 0; i < list.size(); i++) {
	                    	CompartmentType ct= (CompartmentType)list.get(i);
	                        String sid = ct.getId();
	                        if (sid != null && sid.equals(id)){
	                        	throw new Exception();
	                        }
	                    }
	                }
	        	}
	        }catch (Exception ex) {
	        	throw new Exception("malformed [id] string");
	        }
        }
        try {
            // setName on the temporary element is used as the name check. Any exception becomes
            // the malformed-name message.
            sbaseTmp.setName(name);
        }catch (Exception ex) {
        	throw new Exception("malformed [name] string");
        }
        return true;
    }
    


}
