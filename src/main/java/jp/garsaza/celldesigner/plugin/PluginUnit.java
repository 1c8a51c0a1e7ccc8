package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Unit;
import org.sbml.libsbml.libsbml;

/**
 * Unit
 */
public class PluginUnit 
extends PluginSBase {

  /**
   * The class constructor
   */
  public PluginUnit (PluginUnitDefinition parent)
  {
    super();
    this.sbase = new Unit(LibSBMLUtil.getCurrentSBMLNamespaces());
    this.setParentSBase(parent);
  }

  /**
   * @return the exponent
   */
  public int getExponent()
  {
    return ((Unit)sbase).getExponent();
  }

  /**
   * @param exponent set the exponent
   */
  public void setExponent(int exponent)
  {
    ((Unit)sbase).setExponent(exponent);
  }

  /**
   * @return kind
   */
  public int getKind()
  {
    return ((Unit)sbase).getKind();
  }

  /**
   * @param kind set the kind
   */
  public void setKind(int kind)
  {
    ((Unit)sbase).setKind(kind);
  }

  /**
   * @return kind
   */
  public String getKindString()
  {
    return libsbml.UnitKind_toString(((Unit)sbase).getKind());
  }

  /**
   * @param kind set the kind
   */
  public void setKind(String kind)
  {
    // Unknown kind names are ignored, leaving the current kind unchanged.
    String uk = LibSBMLUtil.isValidSBMLUnitKind(kind, false);
    if (uk != null && ! uk.equals("")){
        ((Unit)sbase).setKind(libsbml.UnitKind_forName(uk));
    }else{
      return;
    }
  }

  /**
   * @return getMultiplier
   */
  public double getMultiplier()
  {
    return ((Unit)sbase).getMultiplier();
  }

  /**
   * @param multiplier to set
   */
  public void setMultiplier(double multiplier)
  {
    ((Unit)sbase).setMultiplier(multiplier);
  }

  /**
   * @return offset
   */
  public double getOffset()
  {
    return ((Unit)sbase).getOffset();
  }

  /**
   * @param offset to set
   */
  public void setOffset(double offset)
  {
    ((Unit)sbase).setOffset(offset);
  }

  /**
   * @return scale
   */
  public int getScale()
  {
    return ((Unit)sbase).getScale();
  }

  /**
   * @param scale to set
   */
  public void setScale(int scale)
  {
    ((Unit)sbase).setScale(scale);
  }

  /**
   * @return ID of parent UnitDefinition or null
   */
  public String getParentID()
  {
    // Null when the parent is not a PluginUnitDefinition, including when it is unset.
    if(this.getParentSBase() instanceof PluginUnitDefinition){
      return ((PluginUnitDefinition)this.getParentSBase()).getId();
    }
    return null;
  }

  /**
   * @return Parent UnitDefinition or null
   */
  public PluginUnitDefinition getParentUnitDefinition()
  {
    if(this.getParentSBase() instanceof PluginUnitDefinition){
      return (PluginUnitDefinition)this.getParentSBase();
    }
    return null;
  
  }
}
