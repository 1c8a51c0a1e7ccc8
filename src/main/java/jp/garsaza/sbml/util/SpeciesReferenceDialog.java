/*
 * Edits one SBML species reference of a reaction in a dialog with three inputs: a species id, a
 * numeric stoichiometry and a stoichiometryMath formula. setDialogFromObject fills the fields from
 * a SpeciesReference. setObjectFromDialog validates the fields and writes them back, and at most
 * one of the two stoichiometry inputs may be non-empty. When the formula is empty, the edited
 * values are also copied into a fresh SpeciesReference that replaces the selected row in the
 * parent reaction's reactant or product list. Before that write-back, setReaction, setType and
 * setParentDialog (given a ReactionDialog) must have been called.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.caldatra.mathematics.algebra.Fraction;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.StoichiometryMath;
import org.sbml.libsbml.libsbml;

public class SpeciesReferenceDialog extends SBaseDialog implements MathEditor {
  private JTextField speciesTextField;
  private JTextField stoichiometryTextField;
  private JTextField mathTextField;
  private MathEditPanel mathPanel;
  /**
   * Names the reaction list the edited reference belongs to. Only "Reactants" and "Products"
   * trigger the list rebuild, and the value must be non-null when saving without a formula.
   */
  private String type;
  private Reaction parentReaction;
  /**
   * Cast to ReactionDialog on save to read the selected row, so it must be one whenever the
   * formula field is empty.
   */
  private Dialog parentDialog;


  public void setParentDialog( Dialog parentDialog){
	  this.parentDialog = parentDialog;
  }
  public Reaction getReaction() {
    return parentReaction;
  }
  public void setReaction( Reaction parentReaction ) {
    this.parentReaction = parentReaction;
  }
  public String getType_2() {
    return type;
  }
  public void setType( String type ) {
    this.type = type;
  }
  public SpeciesReferenceDialog() {
  }


  public SpeciesReferenceDialog(Dialog owner) {
    super(owner);
  }

  public SpeciesReferenceDialog(Frame owner) {
    super(owner);
  }

  /**
   * Lays out rows at absolute positions (null layout), moving yline down by BASELINE_SKIP for each
   * row; the default buttons go at the final yline.
   */
  protected JPanel createDialogPanel() {
    LABEL_WIDTH = 120;
    TEXT_WIDTH = 400;
    setLayoutConstants();

    mainPanel = new JPanel();
    mainPanel.setLayout(null);

    int yline = VERTICAL_MARGIN;

    /**
	 * Setting of "Species" field
	 *
	 */
    JLabel speciesLabel = new JLabel("species");
    speciesLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
    mainPanel.add(speciesLabel, null);

    speciesTextField = new JTextField();
    speciesTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
    speciesTextField.setEditable(true);
    // Each text field reports its edits to the inherited docListener.
    speciesTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(speciesTextField, null);


    /**
	 * Setting of "stoichiometry" field (optional)
	 *
	 */
    yline += BASELINE_SKIP;

    JLabel stoichiometryLabel = new JLabel("stoichiometry");
    stoichiometryLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
    mainPanel.add(stoichiometryLabel, null);

    stoichiometryTextField = new JTextField();
    stoichiometryTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
    stoichiometryTextField.setEditable(true);
    stoichiometryTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(stoichiometryTextField, null);


    /**
	 * Setting of "stoichiometryMath" field (optional)
	 *
	 */
    yline += BASELINE_SKIP;

    JLabel stoichiometryMathLabel = new JLabel("stoichiometryMath");
    stoichiometryMathLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
    mainPanel.add(stoichiometryMathLabel, null);

    mathPanel = new MathEditPanel();
    // createUI returns the panel's own height, which can be more than one line.
    int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
    mathPanel.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight));

    mathTextField = mathPanel.getTextField();
    mathTextField.setEditable(true);
    mathTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(mathPanel, null);
    // Advances by the panel's extra height beyond one line plus a normal row step; when mpheight
    // equals LINE_HEIGHT, this is just BASELINE_SKIP.
    yline += mpheight + BASELINE_SKIP - LINE_HEIGHT;


    /**
     * Setting of default buttons
     *
     */
    BUTTON_POSITION_Y = yline;
    setDefaultButtonsLayout();
    addDefaultButtonsToPanel();

    return mainPanel;
  }

  protected SBase createInitialObject() {
    // Built against the SBML namespaces that LibSBMLUtil reports as current.
    return new SpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
  }

  protected void setDialogFromObject(SBase sbase) {
    if (sbase == null) return;
    SpeciesReference speciesReference = (SpeciesReference) sbase;

    String species = speciesReference.getSpecies();
    speciesTextField.setText(species);
    speciesTextField.setCaretPosition(species.length());

    String mathString = "";
    if ( speciesReference.getStoichiometryMath() != null){
      mathString = libsbml.formulaToString( speciesReference.getStoichiometryMath().getMath() );
    }
    // Shows the numeric stoichiometry only when there is no formula; a value of 2 appears as
    // "2.0". Leaving the other field blank keeps the pair acceptable to setObjectFromDialog, which
    // rejects input where both are filled.
    if (mathString.equals("")) {
      double stoichiometry = speciesReference.getStoichiometry();
      String stoichiometryString = Double.toString(stoichiometry);
      stoichiometryTextField.setText(stoichiometryString);
      stoichiometryTextField.setCaretPosition(stoichiometryString.length());
    } else {
      stoichiometryTextField.setText("");
    }
    mathTextField.setText(mathString);
    mathTextField.setCaretPosition(mathString.length());
    mathPanel.clearSelectedItemText();
  }

  protected void setObjectFromDialog(SBase sbase) throws Exception {
    if (sbase == null) return;

    SpeciesReference speciesReference = (SpeciesReference) sbase;

    /**
	 * Check Process 1 of the "species" field
	 *
	 */
	SBModel sbModel = null;
	// With no current model, or if looking it up throws, the method returns without changing the
	// reference.
	try {
      sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    	if (sbModel == null || sbModel.getModel() == null) {
        	return;
    	}
    } catch (Exception ex) {
      return;
    }
    try {
	  // An empty species skips the id check but is still stored as an empty string; a malformed id
	  // is rethrown as a plain Exception.
	  if ( !speciesTextField.getText().equals("") )
	      SId.check( speciesTextField.getText() );
	  speciesReference.setSpecies(speciesTextField.getText());
    } catch (SIdFormatException e) {
        throw new Exception("malformed species string");

    }
    /**
	 * Check Process for "stoichiometry" and "stoichiometryMath"
	 *
	 */
    String stoDouble = stoichiometryTextField.getText();
	String stoMath = mathTextField.getText();

    // Three cases follow: both fields empty sets stoichiometry 1, only the number sets that value,
    // and only the formula sets stoichiometryMath.
    if ( (!stoDouble.equals("")) && (!stoMath.equals("")) )
    		throw new Exception("Either stoichiometry or stoichiometryMath should be input.");

    if ( stoDouble.equals("") && stoMath.equals("") ){
	   speciesReference.setStoichiometry(1);

	   	  // Rebuilds the reactant list. Every entry is removed from the front in order, and the
	   	  // one at the dialog's selected row is swapped for a new SpeciesReference carrying this
	   	  // reference's annotation, notes, species, stoichiometry and denominator. All entries are
	   	  // then appended back. With reactants A, B, C and row 1, the list ends as A, copy, C. A
	   	  // row outside 0 to n-1 leaves every entry as it was.
	   	  if ( type.equals("Reactants") ){

			  ListOf listra = parentReaction.getListOfReactants();
			  ArrayList list = new ArrayList();
			  SpeciesReference newSpecies = null;
			  double numReactants =  parentReaction.getNumReactants();
			  int selectedRow = ((ReactionDialog)parentDialog).getSelectedRow(type);

			  for( int i = 0; i < numReactants ; i++){

			  	if ( i == selectedRow ){
			  	   newSpecies = new SpeciesReference(parentReaction.getLevel(), parentReaction.getVersion());

			  	   newSpecies.setAnnotation(speciesReference.getAnnotation());
			  	   newSpecies.setNotes(speciesReference.getNotes());
			  	   newSpecies.setSpecies( speciesReference.getSpecies());
			  	   // The copy gets the stoichiometry of 1 set above and no stoichiometryMath.
			  	   newSpecies.setStoichiometry( speciesReference.getStoichiometry());
			  	   newSpecies.setDenominator( speciesReference.getDenominator());


				   listra.remove(0);
			  	   list.add(newSpecies);
			  	}else {
		  		   list.add(listra.remove(0));
		  		}
			  }

			  for( int i = 0; i < list.size(); i++)
		  		listra.appendAndOwn( (SpeciesReference)list.get(i));

		  }else if ( type.equals("Products" ) ){
			  // Same row replacement, applied to the product list.
			  ListOf listpd = parentReaction.getListOfProducts();
			  ArrayList list = new ArrayList();
			  SpeciesReference newSpecies = null;
			  double numProducts =  parentReaction.getNumProducts();
			  int selectedRow = ((ReactionDialog)parentDialog).getSelectedRow(type);

			  for( int i = 0; i < numProducts ; i++){

			  	if ( i == selectedRow ){
			  	   newSpecies = new SpeciesReference(parentReaction.getLevel(), parentReaction.getVersion());

			  	   newSpecies.setAnnotation(speciesReference.getAnnotation());
			  	   newSpecies.setNotes(speciesReference.getNotes());
			  	   newSpecies.setSpecies( speciesReference.getSpecies());
			  	   newSpecies.setStoichiometry( speciesReference.getStoichiometry());
			  	   newSpecies.setDenominator( speciesReference.getDenominator());


				   listpd.remove(0);
			  	   list.add(newSpecies);
			  	}else {
		  		   list.add(listpd.remove(0));
		  		}
			  }

			  for( int i = 0; i < list.size(); i++)
		  		listpd.appendAndOwn( (SpeciesReference)list.get(i));
		  }

    } else if ( !stoDouble.equals("") ) {
    		// A non-numeric entry lets NumberFormatException leave this method; zero or negative
    		// values such as "-2" are rejected.
    		double stoichiometryValue = Double.parseDouble(stoDouble);

	   if (stoichiometryValue <= 0)
		   throw new Exception("stoichiometry must be a positive number");
       speciesReference.setStoichiometry(stoichiometryValue);
       // The entered number replaces any formula stored earlier.
       speciesReference.unsetStoichiometryMath();

       // Same row replacement as in the empty case, now carrying the entered stoichiometry.
       if ( type.equals("Reactants") ){

			  ListOf listra = parentReaction.getListOfReactants();
			  ArrayList list = new ArrayList();
			  SpeciesReference newSpecies = null;
			  double numReactants =  parentReaction.getNumReactants();
			  int selectedRow = ((ReactionDialog)parentDialog).getSelectedRow(type);

			  for( int i = 0; i < numReactants ; i++){

			  	if ( i == selectedRow ){
			  	   newSpecies = new SpeciesReference(parentReaction.getLevel(), parentReaction.getVersion());

			  	   newSpecies.setAnnotation(speciesReference.getAnnotation());
			  	   newSpecies.setNotes(speciesReference.getNotes());
			  	   newSpecies.setSpecies( speciesReference.getSpecies());
			  	   newSpecies.setStoichiometry( speciesReference.getStoichiometry());
			  	   newSpecies.setDenominator( speciesReference.getDenominator());


				   listra.remove(0);
			  	   list.add(newSpecies);
			  	}else {
	    		   	list.add(listra.remove(0));
	    		}

      			  }
			  for( int i = 0; i < list.size(); i++)
	  			  	listra.appendAndOwn( (SpeciesReference)list.get(i));

		  }else if ( type.equals("Products" ) ){
			  ListOf listpd = parentReaction.getListOfProducts();
			  ArrayList list = new ArrayList();
			  SpeciesReference newSpecies = null;
			  double numProducts =  parentReaction.getNumProducts();
			  int selectedRow = ((ReactionDialog)parentDialog).getSelectedRow(type);

			  for( int i = 0; i < numProducts ; i++){

			  	if ( i == selectedRow ){
			  	   newSpecies = new SpeciesReference(parentReaction.getLevel(), parentReaction.getVersion());

			  	   newSpecies.setAnnotation(speciesReference.getAnnotation());
			  	   newSpecies.setNotes(speciesReference.getNotes());
			  	   newSpecies.setSpecies( speciesReference.getSpecies());
			  	   newSpecies.setStoichiometry( speciesReference.getStoichiometry());
			  	   newSpecies.setDenominator( speciesReference.getDenominator());


				   listpd.remove(0);
			  	   list.add(newSpecies);
			  	}else {
		  		   list.add(listpd.remove(0));
		  		}
			  }

			  for( int i = 0; i < list.size(); i++)
		  		listpd.appendAndOwn( (SpeciesReference)list.get(i));
		  }

       // Asks Fraction.approximate for a fraction near the value, passing 200. If it returns null,
       // only a warning is shown and the entered value is still kept.
       Fraction fraction = Fraction.approximate( stoichiometryValue, 200 );
       if (fraction == null){
          MessageDialog.showMessageDialog( this, "Confirmation", "SBML Level 1 compatibility",
                               "The double value of stoichiometry cannot be converted to likely integer or fractional number. "
                                  + "Please use its fractional expression in stoichiometryMath, if you know, or exporting to "
                                  + "an SBML Level 1 file will fail." );
       }

    } else {

	  try {
        // A null parse result and any parse exception both surface as "malformed math string".
        if(libsbml.parseFormula(stoMath) == null) throw new Exception();
      } catch (Exception e) {
        throw new Exception("malformed math string");
      }

      // Rejects formulas for which haveConstantValueInMath returns true. It then checks
      // function-call argument counts against the current model.
      if(LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(stoMath)))
      	throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("stoichiometryMath"));

      LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(stoMath), sbModel.getModel(), null);

      // The formula is parsed once more to build the stored math.
      speciesReference.createStoichiometryMath().setMath(libsbml.parseFormula(stoMath));
    }
    // Runs whenever a formula is present after the branches above, including one left in place by
    // the empty-fields case.
    if ( speciesReference.getStoichiometryMath() != null ){
	  		LibSBMLUtil.changetoAstTimeNode(speciesReference.getStoichiometryMath().getMath());
    }
  }

  protected void setComponentsEnabled(boolean isEnabled) {
    // The species field stays disabled whatever isEnabled is; only the stoichiometry fields and
    // the buttons follow the flag.
    speciesTextField.setEnabled(false);
    stoichiometryTextField.setEnabled(isEnabled);
    mathTextField.setEnabled(isEnabled);
    okButton.setEnabled(isEnabled);
    cancelButton.setEnabled(isEnabled);
  }

  protected void releaseAllMembers() {

  }

  /**
   * There are no child list dialogs, so the child hooks below do nothing.
   */
  protected boolean hasChildListDialog() {
    return false;
  }

  protected void setChildDialogMode(int mode) {

  }

  protected void updateChildDialog() {

  }

  // implements MathEditor

  public MathEditPanel getMathEditPanel() {
    // Exposes the formula editor panel that MathEditor requires.
    return mathPanel;
  }
}
