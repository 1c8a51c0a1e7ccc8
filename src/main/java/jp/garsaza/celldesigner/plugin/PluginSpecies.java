/*
 * Wraps a libSBML Species and keeps the list of aliases that draw it. The public constructor asks
 * the current model, through MainWindow, for a fresh ID, so a current model must exist. It then
 * makes a first alias and, through createExtensionSBase, the protein, gene or RNA object that
 * matches the type. Property accessors pass straight through to the Species, update copies another
 * species into this one, and the alias methods maintain the list and each alias's link back to its
 * species.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Species;

public class PluginSpecies extends PluginSBase {

  /**
   * Kept outside the libSBML object; it is empty after the public constructor and null after the
   * protected one until it is set.
   */
  private String positionToCompartment;
  private PluginListOf listOfPluginSpeciesAlias;

  public PluginSpecies(String type, String name) {
    sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
    SBModel sbModel =
      MainWindow.getLastInstance().getCurrentModel().getSBModel();
    ((Species)sbase).setId(sbModel.createNewSpeciesId());
    ((Species)sbase).setName(name);
    // Every new species starts in the compartment named default.
    setCompartment( "default" );
    PluginSpeciesAlias alias = new PluginSpeciesAlias(this, type);
    // Runs after setName, because the extension object copies getName().
    createExtensionSBase( type, alias );
    listOfPluginSpeciesAlias = new PluginListOf();
    listOfPluginSpeciesAlias.append(alias);
    positionToCompartment = "";
  }

  /**
   * Builds a bare species with no ID, no name and an empty alias list.
   */
  protected PluginSpecies() {
    sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
    setCompartment( "default" );
    listOfPluginSpeciesAlias = new PluginListOf();
  }

  /**
   * Copies the properties of another species, but not its ID. Initial amount takes priority over
   * concentration; when the source has neither set, this species keeps its own value. The alias
   * list is shared by reference, not copied, and the species link of each alias is left unchanged.
   */
  public void update( PluginSpecies species ) {
    setName( species.getName() );
    setNotes( species.getNotes() );
    setBoundaryCondition( species.getBoundaryCondition() );
    setCharge( species.getCharge() );
    setCompartment( species.getCompartment() );
    setSpeciesType( species.getSpeciesType() );
    setConstant( species.getConstant() );
    setHasOnlySubstanceUnits( species.getHasOnlySubstanceUnits() );
    if( species.isSetInitialAmount() ) {
    	setInitialAmount( species.getInitialAmount() );
    } else if( species.isSetInitialConcentration() ) {
    	setInitialConcentration( species.getInitialConcentration() );
    }
    setPositionToCompartment( species.getPositionToCompartment() );
    setSubstanceUnits( species.getSubstanceUnits() );
    setSpatialSizeUnits( species.getSpatialSizeUnits() );
    setUnits( species.getUnits() );
    setAnnotation( species.getAnnotation() );
    listOfPluginSpeciesAlias = species.getListOfSpeciesAlias();
  }

  public String getId() {
    return ((Species)sbase).getId();
  }

  protected void setId(String id){
    ((Species)sbase).setId(id);
  }

  public String getName() {
    return ((Species)sbase).getName();
  }

  protected void setName(String name) {
    ((Species)sbase).setName(name);
  }

  public String getSpeciesType() {
    return ((Species)sbase).getSpeciesType();
  }

  public void setSpeciesType(String strSpeciesType) {
    ((Species)sbase).setSpeciesType(strSpeciesType);
  }

  public String getCompartment() {
    return ((Species)sbase).getCompartment();
  }

  public void setCompartment( String compartment ) {
    ((Species)sbase).setCompartment(compartment);
  }

  public double getInitialAmount() {
    return ((Species)sbase).getInitialAmount();
  }

  public void setInitialAmount( double initialAmount ) {
    ((Species)sbase).setInitialAmount(initialAmount);
  }

  public double getInitialConcentration() {
    return ((Species)sbase).getInitialConcentration();
  }

  public void setInitialConcentration( double initialConcentration ) {
    ((Species)sbase).setInitialConcentration(initialConcentration);
  }

  public boolean isSetInitialAmount() {
    return ((Species)sbase).isSetInitialAmount();
  }

  public boolean isSetInitialConcentration() {
    return ((Species)sbase).isSetInitialConcentration();
  }

  public boolean getBoundaryCondition() {
    return ((Species)sbase).getBoundaryCondition();
  }

  public void setBoundaryCondition( boolean boundaryCondition ) {
    ((Species)sbase).setBoundaryCondition(boundaryCondition);
  }

  public int getCharge() {
    return ((Species)sbase).getCharge();
  }

  public void setCharge( int charge ) {
    ((Species)sbase).setCharge(charge);
  }

  public boolean getConstant() {
    return ((Species)sbase).getConstant();
  }

  public void setConstant( boolean constant ) {
    ((Species)sbase).setConstant(constant);
  }

  public boolean getHasOnlySubstanceUnits() {
    return ((Species)sbase).getHasOnlySubstanceUnits();
  }

  public void setHasOnlySubstanceUnits( boolean hasOnlySubstanceUnits ) {
    ((Species)sbase).setHasOnlySubstanceUnits(hasOnlySubstanceUnits);
  }

  public String getSubstanceUnits() {
    return ((Species)sbase).getSubstanceUnits();
  }

  public void setSubstanceUnits( String substanceUnits ) {
    ((Species)sbase).setSubstanceUnits(substanceUnits);
  }

  public String getSpatialSizeUnits() {
    return ((Species)sbase).getSpatialSizeUnits();
  }

  public void setSpatialSizeUnits( String spatialSizeUnits ) {
    ((Species)sbase).setSpatialSizeUnits(spatialSizeUnits);
  }

  public String getUnits() {
    return ((Species)sbase).getUnits();
  }

  public void setUnits( String units ) {
    ((Species)sbase).setUnits(units);
  }

  /**
   * Picks the extension object from the type string. GENERIC, RECEPTOR, ION_CHANNEL and TRUNCATED
   * give a protein of that type; PROTEIN gives a protein of type GENERIC; GENE, RNA and
   * ANTISENSE_RNA give the matching object. Any other type creates nothing and is only set on the
   * alias. A null type throws NullPointerException.
   */
  private void createExtensionSBase( String classType,
      PluginSpeciesAlias alias ) {
    PluginSBase extensionSBase = null;
    if( classType.equals( "GENERIC" ) ||
        classType.equals( "RECEPTOR" ) ||
        classType.equals( "ION_CHANNEL" ) ||
        classType.equals( "TRUNCATED" ) ) {
      extensionSBase = new PluginProtein();
      ((PluginProtein)extensionSBase).setType(classType);
      ((PluginProtein)extensionSBase).setName(getName());
    } else if ( classType.equals( "PROTEIN" ) ) {
      // A PROTEIN type is stored on the protein as GENERIC.
      classType = "GENERIC";
      extensionSBase = new PluginProtein();
      ((PluginProtein)extensionSBase).setType(classType);
      ((PluginProtein)extensionSBase).setName(getName());
    } else if ( classType.equals( "GENE" ) ) {
      extensionSBase = new PluginGene();
      ((PluginGene)extensionSBase).setType(classType);
      ((PluginGene)extensionSBase).setName(getName());
    } else if ( classType.equals( "RNA" ) ) {
      extensionSBase = new PluginRNA();
      ((PluginRNA)extensionSBase).setType(classType);
      ((PluginRNA)extensionSBase).setName(getName());
    } else if ( classType.equals( "ANTISENSE_RNA" ) ) {
      extensionSBase = new PluginAntiSenseRNA();
      ((PluginAntiSenseRNA)extensionSBase).setType(classType);
      ((PluginAntiSenseRNA)extensionSBase).setName(getName());
    } else {
      alias.setType(classType);
    }

    // Attaches the new object to the alias according to its concrete class; the alias's own type
    // is set only in the else branch above.
    if( extensionSBase != null ) {
      if( extensionSBase instanceof PluginProtein ) {
        alias.setProtein((PluginProtein)extensionSBase);
      } else if( extensionSBase instanceof PluginGene ) {
        alias.setGene((PluginGene)extensionSBase);
      } else if( extensionSBase instanceof PluginRNA ) {
        alias.setRNA((PluginRNA)extensionSBase);
      } else if( extensionSBase instanceof PluginAntiSenseRNA ) {
        alias.setAntiSenseRNA((PluginAntiSenseRNA)extensionSBase);
      }
    }

  }

  public String getPositionToCompartment() {
    return positionToCompartment;
  }

  protected void setPositionToCompartment( String positionToCompartment ) {
    this.positionToCompartment = positionToCompartment;
  }

  public int getNumSpeciesAlias() {
    if( listOfPluginSpeciesAlias == null ) return 0;
    return listOfPluginSpeciesAlias.size();
  }

  public PluginListOf getListOfSpeciesAlias() {
    return listOfPluginSpeciesAlias;
  }

  /**
   * Returns null for a missing list or an out-of-range index instead of throwing.
   */
  public PluginSpeciesAlias getSpeciesAlias( int index ) {
    if( listOfPluginSpeciesAlias == null ) return null;
    if( index >=0 && index < listOfPluginSpeciesAlias.size() ) {
      return (PluginSpeciesAlias)listOfPluginSpeciesAlias.get( index );
    }
    return null;
  }

  /**
   * Searches the list in order and returns the first alias with that ID, or null when the ID is
   * null or not found.
   */
  public PluginSpeciesAlias getSpeciesAlias( String aliasId ) {
    if( listOfPluginSpeciesAlias == null ) return null;
    if( aliasId == null ) return null;
    for( int i=0; i < listOfPluginSpeciesAlias.size(); i++ ) {
      PluginSpeciesAlias alias = getSpeciesAlias( i );
      if( aliasId.equals( alias.getAliasID() ) ) return alias;
    }
    return null;
  }

  /**
   * Duplicates are not checked. After the append, every alias in the list, not only the new one,
   * is linked back to this species.
   */
  public void addSpeciesAlias( PluginSpeciesAlias alias ) {
    if( listOfPluginSpeciesAlias == null )
      listOfPluginSpeciesAlias = new PluginListOf();
    listOfPluginSpeciesAlias.append(alias);
    for( int i=0; i < listOfPluginSpeciesAlias.size(); i++ ) {
      PluginSpeciesAlias aliass = getSpeciesAlias( i );
      aliass.setSpecies( this );
    }
  }

  /**
   * An out-of-range index is ignored.
   */
  public void removeSpeciesAlias( int index ) {
    if( listOfPluginSpeciesAlias == null ) return;
    if( index >=0 && index < listOfPluginSpeciesAlias.size() ) {
      listOfPluginSpeciesAlias.remove( index );
      return;
    }
  }

  /**
   * Removes only the first alias with a matching ID; the removed alias still links to this
   * species.
   */
  public void removeSpeciesAlias( String aliasId ) {
    if( listOfPluginSpeciesAlias == null ) return;
    if( aliasId == null ) return;
    for( int i=0; i < listOfPluginSpeciesAlias.size(); i++ ) {
      PluginSpeciesAlias alias = getSpeciesAlias( i );
      if( aliasId.equals( alias.getAliasID() ) ) {
        listOfPluginSpeciesAlias.remove( i );
        return;
      }
    }
  }

  /**
   * Takes the list as given; unlike addSpeciesAlias, it does not reset the species link of each
   * alias.
   */
  public void setListOfSpeciesAlias(
      PluginListOf listOfPluginSpeciesAlias ) {
    this.listOfPluginSpeciesAlias = listOfPluginSpeciesAlias;
  }

}
