package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.SpeciesType;

/**
 * SpeciesType
 */
public class PluginSpeciesType
extends PluginSBase 
{

  /**
   * The class constructor
   */
  public PluginSpeciesType (String id)
  {
    super();
    this.sbase = new SpeciesType(LibSBMLUtil.getCurrentSBMLNamespaces());
    ((SpeciesType )sbase).setId(id);
  }

  /**
   * @param st species type to copy from
   */
  public void update(PluginSpeciesType  st)
  {
    // The id is not copied; only notes, name and annotation are taken from st.
    setNotes(st.getNotes());
    setName(st.getName());
    setAnnotation(st.getAnnotation());
  }

  /**
   * @return id String
   */
  public String getId()
  {
    return ((SpeciesType )sbase).getId();
  }

  /**
   * @return name String
   */
  public String getName()
  {
    return ((SpeciesType )sbase).getName();
  }

  /**
   * @param name String
   */
  public void setName(String name)
  {
    ((SpeciesType )sbase).setName(name);
  }
}
