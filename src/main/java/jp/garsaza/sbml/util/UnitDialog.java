/*
 * A Swing dialog that edits one libSBML Unit through its kind, exponent, scale, multiplier and
 * offset. setDialogFromObject copies a Unit into the fields, and setObjectFromDialog validates the
 * fields and writes them back. When the dialog sits in a ListDialog owned by a
 * UnitDefinitionDialog whose definition id is substance, volume, area, length or time, the kind
 * list is narrowed and the exponent field is locked or preset. For a unit that is not new,
 * changing its kind or exponent must first be confirmed through UnitDefinitionDialog before
 * anything is written.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.libsbml;

public class UnitDialog extends SBaseDialog {
	private JTextField kindTextField;
	private JTextField exponentTextField;
	private JTextField scaleTextField;
	private JTextField multiplierTextField;
	private JTextField offsetTextField;
	/**
	 * Holds kind names as strings. Its whole contents are replaced on every setDialogFromObject
	 * call, either with a narrowed list for a built-in definition or with the full kind list.
	 */
	private JComboBox kindCombo;
	
    /**
     * Message of the exception checkChangeAbled throws when the user declines to update the other
     * elements that use the unit.
     */
    public static final String strErrMessage = "Unit cannot be changed.";

	public UnitDialog() { }
	public UnitDialog(Dialog owner) {
		super(owner);
	}
	public UnitDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Lays components out with absolute bounds, one row per field, moving down by BASELINE_SKIP
	 * for each row.
	 */
	protected JPanel createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		///** set layout constants
		///
		LABEL_WIDTH = 70;
		TEXT_WIDTH = 300;
		setLayoutConstants();

		///** set label and text field
		///
		int yline = VERTICAL_MARGIN;

		JLabel kindLabel = new JLabel("kind");
		kindLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(kindLabel, null);
		kindCombo = new JComboBox<>();
		kindCombo.setEditable(false);
		// Swing fires item events on every selection change, including those caused by
		// removeAllItems, addItem and setSelectedIndex in setDialogFromObject. So exponent presets
		// are applied again each time the list is rebuilt, not only when the user picks a kind.
		kindCombo.addItemListener(
			new ItemListener() {
				public	void itemStateChanged(ItemEvent e) {
					changeExponentForDefaultUnits();
					okButton.setEnabled( true );
					cancelButton.setEnabled( true	);
				}
			}
		);
		kindCombo.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		mainPanel.add(kindCombo, null);

		yline += BASELINE_SKIP;
		JLabel exponentLabel = new JLabel("exponent");
		exponentLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(exponentLabel, null);
		exponentTextField = new JTextField();
		exponentTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		exponentTextField.setEditable(true);
		exponentTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(exponentTextField, null);

		yline += BASELINE_SKIP;
		JLabel scaleLabel = new JLabel("scale");
		scaleLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(scaleLabel, null);
		scaleTextField = new JTextField();
		scaleTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		scaleTextField.setEditable(true);
		scaleTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(scaleTextField, null);

		yline += BASELINE_SKIP;
		JLabel multiplierLabel = new JLabel("multiplier");
		multiplierLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(multiplierLabel, null);
		multiplierTextField = new JTextField();
		multiplierTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		multiplierTextField.setEditable(true);
		multiplierTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(multiplierTextField, null);

		// The offset field is never added to mainPanel and has no bounds. It still carries the
		// Unit's offset through setDialogFromObject and setObjectFromDialog.
		offsetTextField = new JTextField();
		
		///** add default buttons
		///
		yline += BASELINE_SKIP;
		// The OK and Cancel buttons go on the row below the multiplier row.
		BUTTON_POSITION_Y = yline;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();

		return mainPanel;
	}

	/**
	 * A new Unit is built with the SBML namespaces current at the time of the call.
	 */
	protected SBase createInitialObject() { return new Unit(LibSBMLUtil.getCurrentSBMLNamespaces()); }

	protected void setDialogFromObject( SBase sbase ){
		// A null object leaves every field as it was.
		if( sbase == null ) return;
		Unit unit = (Unit)sbase;

		String kind = libsbml.UnitKind_toString( unit.getKind() );
		String strSId = "";
		// The id of the definition being edited is only known when this dialog is nested in a
		// ListDialog inside a UnitDefinitionDialog. Otherwise strSId stays empty, and
		// setKindComboForDefaultUnits returns false.
		if ( getParent() instanceof ListDialog && getParent().getParent() instanceof UnitDefinitionDialog) {
			UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)getParent().getParent();
			if( unitDefinitionDialog.editingSBase != null ) {
				strSId = unitDefinitionDialog.editingSBase.getId();
			}
		}
		// Fallback for any other definition: offer every kind name and select the one equal to the
		// unit's current kind.
		if( !setKindComboForDefaultUnits( strSId, kind) ) {
			kindCombo.removeAllItems();
			String[] strArg = LibSBMLUtil.strListofSBMLKind;
			int cnt=0;
			if(strArg != null){
				for(; cnt<strArg.length; cnt++){
					kindCombo.addItem( strArg[cnt] );
					if(strArg[cnt].equals( kind )){
						kindCombo.setSelectedIndex(cnt);
					}
				}
			}
			// If no name matched, this makes sure some kind is still selected.
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
		}
		
		// Exponent and scale are shown as integer text, with the caret placed at the end of the
		// text.
		int exponent = unit.getExponent();
		String s1 = Integer.toString(exponent);
		exponentTextField.setText(s1);
		exponentTextField.setCaretPosition(s1.length());
		int scale = unit.getScale();
		String s2 = Integer.toString(scale);
		scaleTextField.setText(s2);
		scaleTextField.setCaretPosition(s2.length());
		
		// Double.toString shows a multiplier of 1 as "1.0" and an offset of 0 as "0.0".
		String mult = Double.toString(unit.getMultiplier());
		multiplierTextField.setText(mult);
		multiplierTextField.setCaretPosition(mult.length());

		String off = Double.toString(unit.getOffset());
		offsetTextField.setText(off);
		offsetTextField.setCaretPosition(off.length());
	}


	protected void setObjectFromDialog(SBase sbase)throws Exception{
		if(sbase == null) return;
		Unit unit = (Unit)sbase;
		try{
			// Format is checked first, so the Integer.parseInt of the exponent inside
			// checkChangeAbled cannot fail on bad text. Both checks run before any setter, so a
			// rejected edit leaves the unit untouched.
			checkInputedValueInThisDialog();
			checkChangeAbled();
		}catch(Exception myErr) {
			throw myErr;
		}
		// The selected name is mapped back to the libSBML kind code.
		unit.setKind(libsbml.UnitKind_forName((String)kindCombo.getSelectedItem()));
		String str = exponentTextField.getText();
		// An empty field takes a default value: exponent 1, scale 0, multiplier 1, offset 0.
		if(str.equals("")){
			unit.setExponent(1); // OPT SBML Default value
		}else{
			int i = Integer.parseInt(str);
			unit.setExponent(i);
		}
		
		str = scaleTextField.getText();
		if(str.equals("")){
			unit.setScale(0); // OPT SBML Default value
		}else{
			int i = Integer.parseInt(str);
			unit.setScale(i);
		}

		str = multiplierTextField.getText();
		if(str.equals("")){
			unit.setMultiplier(1); // OPT SBML Default value
		}else{
			double d = Double.parseDouble(str);
			unit.setMultiplier(d);
		}
		
		str = offsetTextField.getText();
		if(str.equals("")){
			unit.setOffset(0);
		}else{
			double d = Double.parseDouble(str);
			unit.setOffset(d);
		}
	}

	
	/**
	 * Switches the input controls and the OK and Cancel buttons together.
	 */
	protected void setComponentsEnabled( boolean isEnabled ){
		kindCombo.setEnabled(isEnabled);
		exponentTextField.setEnabled( isEnabled );
		scaleTextField.setEnabled( isEnabled );
		multiplierTextField.setEnabled( isEnabled );		
		offsetTextField.setEditable( isEnabled );
		
		okButton.setEnabled( isEnabled );
		cancelButton.setEnabled( isEnabled );
	}


	protected void releaseAllMembers(){
		// nothing to do for this dialog.
	}


	/**
	 * A Unit has no child list, so the hooks for child dialogs do nothing.
	 */
	protected boolean hasChildListDialog(){ return false; }
	protected void setChildDialogMode( int mode ){}
	protected void updateChildDialog(){}


	// restricts the kind choices when editing one of the built-in unit definitions
	protected boolean setKindComboForDefaultUnits ( String strSId, String strkind ) {
		// For an empty or null id the combo and the exponent field are left alone, and the caller
		// builds the full list.
		if ( strSId == null || strSId.equals( "" )) return false;
		// The exponent field is disabled before any branch runs. The item events fired while the
		// list is rebuilt call changeExponentForDefaultUnits, which enables it again only when
		// dimensionless is selected.
		exponentTextField.setEnabled( false );
		if ( strSId.equals( "substance" )) {
			kindCombo.removeAllItems();
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_MOLE ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_ITEM ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_GRAM ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_KILOGRAM ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ));
			// If strkind is not in the narrowed list, the first entry stays selected. For example,
			// a "volume" unit of kind second ends up as litre.
			kindCombo.setSelectedItem( strkind );
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
			return true;
		}
		else if ( strSId.equals( "volume" )) {
			kindCombo.removeAllItems();
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_LITRE ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_METRE ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ));
			kindCombo.setSelectedItem( strkind );
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
			return true;
		}
		else if ( strSId.equals( "area" )) {
			kindCombo.removeAllItems();
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_METRE ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ));
			kindCombo.setSelectedItem( strkind );
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
			return true;
		}
		else if ( strSId.equals( "length" )) {
			kindCombo.removeAllItems();
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_METRE ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ));
			kindCombo.setSelectedItem( strkind );
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
			return true;
		}
		else if ( strSId.equals( "time" )) {
			kindCombo.removeAllItems();
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_SECOND ));
			kindCombo.addItem( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ));
			kindCombo.setSelectedItem( strkind );
			if ( kindCombo.getSelectedIndex() == -1 ) {
				kindCombo.setSelectedIndex( 0 );
			}
			return true;
		}
		else{
			// Any other id gets its exponent field back and returns false, so the caller shows
			// every kind.
			exponentTextField.setEnabled( true );
			return false;
		}
	}

	/**
	 * Presets the exponent to match the chosen kind. For volume, metre gives "3"; for area, metre
	 * gives "2"; any other kind of either gives "1". Substance, length and time keep their
	 * exponent text. In all five cases, the exponent field is editable only when dimensionless is
	 * selected.
	 */
	protected void changeExponentForDefaultUnits() {
		// A dialog not nested in a unit definition dialog gets no presets.
		if ( !(getParent() instanceof ListDialog && getParent().getParent() instanceof UnitDefinitionDialog ) )  return;
		UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)getParent().getParent();
		if ( unitDefinitionDialog.editingSBase == null ) return;
		String strSId = unitDefinitionDialog.editingSBase.getId();
		if ( strSId == null || strSId.equals( "" )) return;
		if ( strSId.equals( "substance" )) {
			String selectedValue = (String)kindCombo.getSelectedItem();
			setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( selectedValue );
		}
		else if ( strSId.equals( "volume" )) {
			String selectedValue = (String)kindCombo.getSelectedItem();
			if ( selectedValue != null && selectedValue.equals( libsbml.UnitKind_toString( libsbml.UNIT_KIND_METRE ))) exponentTextField.setText( "3" );
			else exponentTextField.setText( "1" );
			setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( selectedValue );
		}
		else if ( strSId.equals( "area" )) {
			String selectedValue = (String)kindCombo.getSelectedItem();
			if ( selectedValue != null && selectedValue.equals( libsbml.UnitKind_toString( libsbml.UNIT_KIND_METRE ))) exponentTextField.setText( "2" );			
			else exponentTextField.setText( "1" );
			setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( selectedValue );
		}
		else if ( strSId.equals( "length" )) {
			String selectedValue = (String)kindCombo.getSelectedItem();
			setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( selectedValue );
		}
		else if ( strSId.equals( "time" )) {
			String selectedValue = (String)kindCombo.getSelectedItem();
			setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( selectedValue );
		}
	}
	
	/**
	 * A null selection, which is possible while the combo is empty, disables the field just as a
	 * non-dimensionless kind does.
	 */
	protected void setExponentTextFieldEnabledbyDimensionlessForDefaultUnits( String selectedValue ) {
		if ( libsbml.UnitKind_toString( libsbml.UNIT_KIND_DIMENSIONLESS ).equals( selectedValue )) {
			exponentTextField.setEnabled( true );
		}
		else {
			exponentTextField.setEnabled( false );
		}
	}

	/**
	 * Empty numeric fields pass this check because setObjectFromDialog fills in defaults for them.
	 * Only text that does not parse is rejected, each field with its own message.
	 */
	public void checkInputedValueInThisDialog()throws Exception{
		String strkind = (String)kindCombo.getSelectedItem();		
		try {
			// A missing or empty kind is thrown and caught here, then thrown again as the
			// "malformed [units] string" message.
			if ( strkind == null || strkind.equals("") ) {
				throw new Exception();
			}
		}
		catch (Exception e) {
			throw new Exception("malformed [units] string");
		}
		
		String str = exponentTextField.getText();
		if(! str.equals("")){
			try{
				Integer.parseInt(str);
			}catch(NumberFormatException e){
				throw new Exception("exponent must be an integer");
			}
		}
		
		str = scaleTextField.getText();
		if(! str.equals("")){
			try{
				Integer.parseInt(str);
			}catch(NumberFormatException e){
				throw new Exception("scale must be an integer");
			}
		}

		str = multiplierTextField.getText();
		if(! str.equals("")){
			try{
				Double.parseDouble(str);
			}catch(NumberFormatException e){
				throw new Exception("multiplier must be a double");
			}
		}
		
		str = offsetTextField.getText();
		if(! str.equals("")){
			try{
				Double.parseDouble(str);
			}catch(NumberFormatException e){
				throw new Exception("offset must be a double");
			}
		}
	}

	//---------------------------------------------------------------------
	public void checkChangeAbled()throws Exception{
		// Without an edited unit there is no old kind or exponent to compare against.
		if( editingSBase == null ) {
			return;
		}
		Unit unit = (Unit)editingSBase;
		int oldKind = unit.getKind();
		int oldExponent = unit.getExponent();
	    String strSId= "";
	    
		// With no SBModel in the main window's current model there are no other elements to
		// update, so the check passes.
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		if( sbModel == null ){
			return;
		}

		// Outside a unit definition dialog no confirmation is asked for, and the method returns
		// normally.
		if ( getParent() instanceof ListDialog && getParent().getParent() instanceof UnitDefinitionDialog) {
			UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)getParent().getParent();
			if( unitDefinitionDialog.editingSBase != null )
				strSId = unitDefinitionDialog.editingSBase.getId();
						
			// Example: an existing volume unit of metre with exponent 3 is switched to litre, so
			// the exponent becomes "1". Both kind and exponent now differ, so confirmation is
			// required, and a refusal throws strErrMessage.
			String strExponent = exponentTextField.getText();
			String strkind = (String)kindCombo.getSelectedItem();
			// an empty exponent means the default of 1
			int newExponent = strExponent.equals( "" ) ? 1 : Integer.parseInt( strExponent );
			
			// a changed kind or exponent must be confirmed for all other elements using the unit
			if(!isNewObject && (
				(oldKind != libsbml.UnitKind_forName(strkind) || oldExponent != newExponent) )
				&& !UnitDefinitionDialog.beSureToChangeAllOtherSBasesUsedTheUnits( sbModel, strSId, strkind, newExponent, "update" )
				)
					throw new Exception(strErrMessage);
			}
	}
}
