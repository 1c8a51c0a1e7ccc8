/*
 * A Swing dialog that edits one SBML Parameter through libSBML, with fields for id, name and
 * value, a units combo and a pair of constant radio buttons. setDialogFromObject fills the
 * controls from a Parameter and records its id in beforeID. setObjectFromDialog checks the
 * controls and writes them back, so it relies on that earlier call. When the id changes, it moves
 * the notes key and renames the id in math. okButton_actionPerformed handles parameters local to a
 * parent KineticLawDialog itself and passes every other case to the base class.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

public class ParameterDialog extends SBaseDialog {

	private JTextField idTextField;
	private JTextField nameTextField;
	private JTextField valueTextField;
	private JRadioButton constantRadio;
	private JRadioButton constantFalseRadio;
	private JComboBox unitsCombo;

	/**
	 * Id shown when the dialog was last filled or saved; it separates a rename from an unchanged
	 * id and lets an unchanged id skip the duplicate check.
	 */
	private String beforeID;

	public ParameterDialog(){
		super();
	}
	public ParameterDialog(Dialog bf){
		super(bf);
	}
	public ParameterDialog(Frame bf){
		super(bf);
	}
	
	/**
	 * Sets only the three text fields and leaves beforeID untouched.
	 */
	public void setDialogByArg(String id, String name, String value, String units){
		idTextField.setText(id);
		nameTextField.setText(name);
		valueTextField.setText(value);
	}
	
	
	/**
	 * Uses absolute layout; rows sit 24 pixels apart from y=10 (10, 34, 58, 82, 106), and the
	 * buttons go below them at 10 + BASELINE_SKIP * 6.
	 */
	protected JPanel createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(null);
	
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(10, 10, 60, 20));
		mainPanel.add(idLabel, null);
		
		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(75, 10, 300, 20));
		idTextField.setEditable(true);
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);
		
		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(10, 34, 60, 20));
		mainPanel.add(nameLabel, null);
		
		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(75, 34, 300, 20));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);
		
		JLabel valueLabel = new JLabel("value");
		valueLabel.setBounds(new Rectangle(10, 58, 60, 20));
		mainPanel.add(valueLabel, null);
		
		valueTextField = new JTextField();
		valueTextField.setBounds(new Rectangle(75, 58, 300, 20));
		valueTextField.setEditable(true);
		valueTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(valueTextField, null);
		
		JLabel unitsLabel = new JLabel("units");
		unitsLabel.setBounds(new Rectangle(10, 82, 60, 20));
		mainPanel.add(unitsLabel, null);
		
		unitsCombo = new JComboBox();
		unitsCombo.setEditable(false);
		// The combo has no document listener, so picking a unit enables OK and Cancel directly.
		unitsCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent ie){
				okButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});

		unitsCombo.setBounds(new Rectangle(75, 82, 300, 20));
		mainPanel.add(unitsCombo, null);
		
		JLabel constantLabel = new JLabel("constant");
		constantLabel.setBounds(new Rectangle(10, 106, 60, 20));
		mainPanel.add(constantLabel, null);
		
		constantRadio = new JRadioButton("true");
		constantRadio.setBounds(new Rectangle(75, 106, 60, 20));
		constantRadio.addActionListener(radioListener);
		mainPanel.add(constantRadio, null);
		
		constantFalseRadio = new JRadioButton("false");
		constantFalseRadio.setBounds(new Rectangle(145, 106, 70, 20));
		constantFalseRadio.addActionListener(radioListener);
		mainPanel.add(constantFalseRadio, null);
		
		// The group makes true and false mutually exclusive.
		ButtonGroup constantGroup = new ButtonGroup();
		constantGroup.add(constantRadio);
		constantGroup.add(constantFalseRadio);
		
		/**
		 * keyListeners
		 */

		addKeyListener(new KeyAdapter() {
			// The listener sits on the dialog; while either radio has focus, Left picks true and
			// Right picks false, moving focus with the selection.
			public void keyPressed(KeyEvent e) {
				if ( constantRadio.hasFocus() || constantFalseRadio.hasFocus() ) {
					switch(e.getKeyCode()) {
						case KeyEvent.VK_LEFT:
							constantRadio.setSelected(true);
							constantRadio.grabFocus();
							break;
						case KeyEvent.VK_RIGHT:
							constantFalseRadio.setSelected(true);
							constantFalseRadio.grabFocus();
							break;
					}
				}
			}
		});
		
		// These widths match the 60 and 300 pixel bounds used above and are set before
		// setLayoutConstants runs.
		LABEL_WIDTH = 60;
		TEXT_WIDTH = 300;
		setLayoutConstants();
		BUTTON_POSITION_Y = 10 + BASELINE_SKIP * 6; 
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		return mainPanel;
	}


	/**
	 * A new object is created with the namespaces LibSBMLUtil reports as current.
	 */
	protected SBase createInitialObject(){
		return new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
	}


	/**
	 * Each text field's caret is placed at the end of its text.
	 */
	protected void setDialogFromObject(SBase object){
		if (object == null)
			return;
		Parameter parameter = (Parameter)object;
	
		String id = parameter.getId();
		idTextField.setText(id);
		idTextField.setCaretPosition(id.length());
	
		String string = parameter.getName();
		nameTextField.setText(string);
		nameTextField.setCaretPosition(string.length());
	
		double d = parameter.getValue();
		String ds = LibSBMLUtil.trimDecimalEndZeroToString(d);
		valueTextField.setText(ds);
		valueTextField.setCaretPosition(ds.length());
	
		String units = parameter.getUnits();
		ListOf ud = null;
		// If the current model can't be reached, the method returns here, leaving the combo and
		// radios as they were and beforeID unchanged.
		try{
			Model model = 
				MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			ud = model.getListOfUnitDefinitions();
		}catch (Exception ex) { return; }

		unitsCombo.removeAllItems();
		String[] strSBMLUnits = LibSBMLUtil.strListofSBMLKind;
		int cntforSBMLUnits =0;
		int cntforBuiltinUnits =0;
		// i keeps its final value after the first loop, so in the second loop i+cntforSBMLUnits is
		// the combo index; with 3 unit definitions and units equal to strSBMLUnits[2], index
		// 3+2+0=5 is selected (cntforBuiltinUnits stays 0).
		int i=0;
		if(ud!=null){
			for (; i<ud.size(); i++) {
				unitsCombo.addItem(((UnitDefinition)ud.get(i)).getId());
				if(ud.get(i).getId().equals(units)){
					unitsCombo.setSelectedIndex(i+cntforSBMLUnits+cntforBuiltinUnits);
				}
			}
			
		}
		if(strSBMLUnits!=null){
			for (; cntforSBMLUnits<strSBMLUnits.length; cntforSBMLUnits++) {
				unitsCombo.addItem(strSBMLUnits[cntforSBMLUnits]);
				if(strSBMLUnits[cntforSBMLUnits].equals(units)){
					unitsCombo.setSelectedIndex(i+cntforSBMLUnits+cntforBuiltinUnits);
				}
			}
		}
		// When no entry matches the stored units, the first entry is chosen.
		if(unitsCombo.getSelectedIndex()==-1){
			unitsCombo.setSelectedIndex(0);
		}
	
		// Under a KineticLawDialog, constant is forced to true and locked.
		if(getParent() instanceof KineticLawDialog) {
			constantRadio.setEnabled(false);
			constantFalseRadio.setEnabled(false);
			constantRadio.setSelected(true);
			constantFalseRadio.setSelected(false);
		} else {
			constantRadio.setEnabled(true);
			constantFalseRadio.setEnabled(true);
			boolean f = parameter.getConstant();
			constantRadio.setSelected(f);
			constantFalseRadio.setSelected(!f);
		}
	
		// The id is recorded last, only after the controls were filled.
		beforeID = id;
	}


	
	/**
	 * Writes id, name, value, units and constant in that order; any failure throws an Exception
	 * whose message the caller shows, and fields written before it stay changed.
	 */
	protected void setObjectFromDialog(SBase object) throws Exception{
		if (object == null)
			return;
		Parameter parameter = (Parameter)object;
		
		double d;
		String text = idTextField.getText();
		boolean isSameIDError = false;
		// A local parameter keeping its old id passes without lookup; a new id is rejected if the
		// parent's id registry already holds it.
		if(getParent() instanceof KineticLawDialog){
			KineticLawDialog dialog = (KineticLawDialog)(getParent());
			try{
				SId.check(text);
				if(text.equals(beforeID)){
					parameter.setId(text);
				}else{
					if( dialog.isExistParameterID(text) ) {
						isSameIDError = true;
						// A duplicate is raised as SIdFormatException so one catch serves both
						// errors, and isSameIDError picks the message.
						throw new SIdFormatException();
					}
					parameter.setId(text);
				}
			}catch (SIdFormatException ex) {
				if(isSameIDError) throw new Exception("Same id exists.");
				else throw new Exception("malformed id string");
			}
		}else{
			try{
				SId.check(text);
				SBModel sBModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
				int selected = sBModel.getSBMLPanelListsSelectedRow(4);
				for (int i=0; i<sBModel.getModel().getNumParameters(); i++) {
					// The parameter being edited is skipped by index: iSelectedRowID when
					// bCallMeWithRowID is set, otherwise the row selected in list 4.
					if (bCallMeWithRowID ? ( i != iSelectedRowID ) : (i != selected) ) {
						Parameter param = sBModel.getModel().getParameter(i);
						if (param.getId().equals(text)) {
							isSameIDError = true;
							throw new SIdFormatException();
						}
					}
				}
				parameter.setId(text);
			}catch (SIdFormatException ex) {
				if(isSameIDError) throw new Exception("Same id exists.");
				else throw new Exception("malformed id string");
			}
		}
		// beforeID must already be set by setDialogFromObject. It moves to the new id only after
		// all fields have been stored.
		String oldId = new String(beforeID);
		String newId = new String(text);
    
		text = nameTextField.getText();
		parameter.setName(text);
    
		text = valueTextField.getText();
		// An empty value is stored as 0.0.
		if (text.equals("")) {
			parameter.setValue(0.0d);
		} else {
			try{
				d = Double.parseDouble(text);
				parameter.setValue(d);
			}catch (NumberFormatException ex) {
				throw new Exception("value must be a real");
			}
		}
		
		text = (String)unitsCombo.getSelectedItem();
		try{
			// A null or empty unit skips the syntax check but is still passed to setUnits.
			if(text !=null && !text.equals("")){
				SId.check(text);
			}
			parameter.setUnits(text);
		}catch (SIdFormatException ex) {
			throw new Exception("malformed units string");
		}
    
		boolean f = constantRadio.isSelected();
		parameter.setConstant(f);
		
		// Only on a rename: the notes map entry moves from the old key to the new one, and
		// references to the old id in math are replaced.
		if(!newId.equals(oldId)){
			SBModel sBModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
			HashMap hash = sBModel.getHashParameterNotes();
			String newKey = LibSBMLUtil.getHashKey(parameter, newId);
			String oldKey = LibSBMLUtil.getHashKey(parameter, oldId);
			changeNotesforIdChange(hash, oldKey, newKey);
			if(getParent() instanceof KineticLawDialog){
				KineticLawDialog kwDialog = (KineticLawDialog)getParent(); 
				if(kwDialog.getParent() instanceof ReactionDialog){
					ReactionDialog rdialog = (ReactionDialog)(kwDialog.getParent());
					Reaction reaction = (Reaction)rdialog.getObject();
					LibSBMLUtil.replaceMathID(sBModel, oldId, newId, 
							                  2,
							                  reaction.getId() 
							                  );
					// For a kinetic-law parameter, the formula text in the parent's math editor is
					// parsed and renamed as well; parse errors are swallowed, leaving the text as
					// typed.
					if(kwDialog.getMathEditPanel()!=null && kwDialog.getMathEditPanel().getTextField()!=null
							&& kwDialog.getMathEditPanel().getTextField().getText()!=null
							&& reaction.getKineticLaw() !=null && reaction.getKineticLaw().getFormula() !=null){
						try{
							ASTNode nd = libsbml.parseFormula(kwDialog.getMathEditPanel().getTextField().getText());
							if(nd !=null){
								String strMath = LibSBMLUtil.changeASTNodeName(nd,oldId, newId, 2);
								kwDialog.getMathEditPanel().getTextField().setText(strMath);
								kwDialog.getMathEditPanel().setDisplay();
							}
						}catch(Exception ex){
						}
					}
				}
			}else{
				LibSBMLUtil.replaceMathID(sBModel, oldId, newId, 3,
						                  "");
				
			}
		}
		// Local parameters get an annotation built from the owning reaction's id.
		if(getParent() instanceof KineticLawDialog){
			KineticLawDialog kwDialog = (KineticLawDialog)getParent(); 
			ReactionDialog rdialog = (ReactionDialog)(kwDialog.getParent());
			Reaction reaction = (Reaction)rdialog.getObject();
			parameter.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(reaction.getId() ));
		}
		// beforeID moves only after every field was stored, so the next save compares against the
		// id now in the object.
		beforeID = newId;
	}


	/**
	 * Enables or disables every control, OK and Cancel included.
	 */
	protected void setComponentsEnabled(boolean enabled) {
		idTextField.setEnabled(enabled);
		nameTextField.setEnabled(enabled);
		valueTextField.setEnabled(enabled);
		unitsCombo.setEnabled(enabled);
		constantRadio.setEnabled(enabled);
		constantFalseRadio.setEnabled(enabled);
		okButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	// release members
	protected void releaseAllMembers() {

	}

	/**
	 * No child list dialogs exist here, so the child hooks do nothing.
	 */
	protected boolean hasChildListDialog() { return false; }
	protected void setChildDialogMode(int theMode) {}
	protected void updateChildDialog() {}
	/**
	 * For a Parameter edited under a KineticLawDialog, saves into the parent's parameter list;
	 * everything else goes to the base class.
	 */
	protected void okButton_actionPerformed() {
		Parameter backup = null;
		try{
			if(editingSBase !=null && 
			   editingSBase instanceof Parameter &&
			   getParent() instanceof KineticLawDialog){
				KineticLawDialog kwParent = (KineticLawDialog)(getParent());
				ListPanel paraPanel = (ListPanel)kwParent.getSBaseListPanel(1);
				Parameter p = (Parameter)editingSBase;
				// The clone is taken before any field is written, so the error path can restore
				// id, name, value, units and constant.
				backup = p.cloneObject();
				if(isNewObject){
					setObjectFromDialog(p);
					// A new parameter is handed to the parent's list, its row selected and its id
					// registered; clearing isNewObject makes a later OK update instead of
					// appending again.
					paraPanel.getSBaseList().appendAndOwn(p);


					paraPanel.updateDialog();
					// The appended row is the last one; with 3 parameters after appending, row 2
					// is selected.
					paraPanel.table.setRowSelectionInterval((int)paraPanel.getSBaseList().size()-1, (int)paraPanel.getSBaseList().size()-1);
					isNewObject = false;
					kwParent.putParameterID(p.getId());
				}else{
					String oldId = new String(p.getId());
					setObjectFromDialog(p);
					// Every row is reported as updated, since the changed row's index isn't
					// tracked.
					paraPanel.listTableModel.fireTableRowsUpdated(0,(int)paraPanel.getSBaseList().size()-1);
					// The registry changes only when the new id is absent; an unchanged id is
					// already present, so nothing moves.
					if(!kwParent.isExistParameterID(p.getId())){
						kwParent.removeParameterID(oldId);
						kwParent.putParameterID(p.getId());
					}
					if(paraPanel.isShowing()){
						paraPanel.repaint();
					}
				}
				// Marks the parent changed and clears this dialog's edited state.
				kwParent.setHaveChangedFlag();
				isEdited = false;
				updateApproveLabel();
				kwParent.someFieldIsEdited();
			}else{
				super.okButton_actionPerformed();
			}
		
		}catch (Exception ex){
			((Parameter)editingSBase).setId(backup.getId());
			((Parameter)editingSBase).setName(backup.getName());
			((Parameter)editingSBase).setValue(backup.getValue());
			((Parameter)editingSBase).setUnits(backup.getUnits());
			((Parameter)editingSBase).setConstant(backup.getConstant());
			
			// After the fields are reset from the backup, the exception message, such as "Same id
			// exists.", is shown in an error box.
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Runs the base class OK directly, skipping the kinetic-law handling above.
	 */
	protected void superOkButton_actionPerformed(){
		super.okButton_actionPerformed();
	}
}
