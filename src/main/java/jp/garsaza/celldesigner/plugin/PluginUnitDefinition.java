package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.UnitDefinition;

/**
 * UnitDefinition
 */
public class PluginUnitDefinition 
extends PluginSBase {

  private PluginListOf listOfUnits;

  /**
   * The class constructor
   */
  public PluginUnitDefinition (String id)
  {
    super();
    this.sbase = new UnitDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
    ((UnitDefinition)sbase).setId(id);
    // The list is created with this as owner, but addUnit recreates it without an owner if it was
    // set to null.
    listOfUnits = new PluginListOf(this);
  }

  /**
   * @param unit unit definition to copy from
   */
  public void update(PluginUnitDefinition unit)
  {
    setNotes(unit.getNotes());
    setName(unit.getName());
    // The unit list is shared with the source, not copied, so later changes to one show in both.
    // The id is not copied.
    setListOfUnits(unit.getListOfUnits());
    setAnnotation(unit.getAnnotation());
  }

  /**
   * @return id String
   */
  public String getId()
  {
    return ((UnitDefinition)sbase).getId();
  }

  /**
   * @return name String
   */
  public String getName()
  {
    return ((UnitDefinition)sbase).getName();
  }

  /**
   * @param name String
   */
  public void setName(String name)
  {
    ((UnitDefinition)sbase).setName(name);
  }

  /**
   * @param unit
   */
  public void addUnit(PluginUnit unit)
  {
    if(listOfUnits == null) listOfUnits = new PluginListOf();
    listOfUnits.append(unit);
  }

  /**
   * @param unit
   */
  public void removeUnit(PluginUnit unit)
  {
    if(listOfUnits == null) return;
    if(unit == null) return;
    listOfUnits.remove(unit);
  }

  /**
   * @param index
   */
  public void removeUnit(int index)
  {
    if(listOfUnits == null) return;
    // Out-of-range indexes are ignored rather than throwing; for example, with 3 units, index 3
    // does nothing.
    if(index < 0 || index >= listOfUnits.size()) return;
    listOfUnits.remove(index);
  }

  /**
   * @param index
   * @return unit at index or null
   */
  public PluginUnit getUnit(int index)
  {
    if(listOfUnits == null) return null;
    if(index < 0 || index >= listOfUnits.size()) return null;
    return (PluginUnit)listOfUnits.get(index);
  }

  /**
   * @return listOfUnits
   */
  public PluginListOf getListOfUnits()
  {
    return listOfUnits;
  }

  /**
   * @param listOfUnits  vector
   */
  public void setListOfUnits(PluginListOf listOfUnits)
  {
    this.listOfUnits = listOfUnits;
  }

  /**
   * @return number of units
   */
  public int getNumUnits()
  {
    if(listOfUnits == null) return 0;
    return listOfUnits.size();
  }
}
