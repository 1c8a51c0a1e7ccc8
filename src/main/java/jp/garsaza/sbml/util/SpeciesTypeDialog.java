/*
 * Supplies the SpeciesType-specific parts to the shared SBaseTypeDialog: a new SpeciesType created
 * through LibSBMLUtil for the current model, and the default dialog title "SpeciesType".
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SpeciesType;

public class SpeciesTypeDialog extends SBaseTypeDialog {

  private static final String strDefaultDialogTitle = "SpeciesType";


  public SpeciesTypeDialog() {
  }

  public SpeciesTypeDialog(Dialog owner) {
    super(owner);
  }

  public SpeciesTypeDialog(Frame owner) {
    super(owner);
  }

  protected SBase createInitialObject() {
    return LibSBMLUtil.createForCurrentModel(SpeciesType::new);
  }

  protected String getDefaultDialogTitle() {
    return strDefaultDialogTitle;
  }
}
