/*
 * Wraps a libSBML SpeciesReference that links a reaction to the species behind a given alias, and
 * exposes its stoichiometry as a plain number or as math. The constructor creates the libSBML
 * object in the current SBML namespaces, sets the reaction as its parent and fills in the species
 * id. Every accessor then casts the shared sbase field back to SpeciesReference. The ASTNode and
 * String setters first call createStoichiometryMath and then set its math; the String form is
 * parsed with libsbml.parseFormula first.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.StoichiometryMath;
import org.sbml.libsbml.libsbml;

/**
 * Species Reference
 *
 */
public class PluginSpeciesReference
extends PluginSimpleSpeciesReference {

  /**
   * The class constructor
   */
  public PluginSpeciesReference (PluginReaction parent, PluginSpeciesAlias alias)
  {
    super(alias);
    // Assigned after the super call, so each cast to SpeciesReference below finds that type.
    this.sbase = new SpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
    this.setParentSBase(parent);
    ((SpeciesReference)sbase).setSpecies(alias.getSpecies().getId());
  }

  /**
   * @return double : stoichiometry
   */
  public double getStoichiometry()
  {
    return ((SpeciesReference)sbase).getStoichiometry();
  }

  /**
   * @param stoichiometry value
   */
  public void setStoichiometry(double stoichiometry)
  {
    ((SpeciesReference)sbase).setStoichiometry(stoichiometry);
  }

  /**
   * @return stoichiometry math
   */
  public StoichiometryMath getStoichiometryMath()
  {
    return ((SpeciesReference)sbase).getStoichiometryMath();
  }


  /**
   * @param stoichiometry stoichiometry math
   */
  public void setStoichiometryMath(StoichiometryMath stoichiometry)
  {
    ((SpeciesReference)sbase).setStoichiometryMath(stoichiometry);
  }
  

  /**
   * @param stoichiometry stoichiometry math as AST
   */
  public void setStoichiometryMath(ASTNode stoichiometry)
  {
    ((SpeciesReference)sbase).createStoichiometryMath().setMath(stoichiometry);
  }


  /**
   * @param stoichiometry stoichiometry math as formula string
   */
  public void setStoichiometryMath(String stoichiometry)
  {
    ((SpeciesReference)sbase).createStoichiometryMath().setMath(libsbml.parseFormula(stoichiometry));
  }

}
