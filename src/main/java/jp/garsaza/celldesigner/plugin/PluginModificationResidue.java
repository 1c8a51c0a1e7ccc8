package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;

/**
 * This class represents a modification residue on a protein.
 * 
 */
public class PluginModificationResidue extends PluginSBase {

	public static final String SIDE_NONE = "none";
	public static final String SIDE_INSIDE = "inside";
	public static final String SIDE_OUTSIDE = "outside";
	public static final String TYPE_RESIDUE = "residue";
	public static final String TYPE_BINDINGREGION = "binding region";

	/**
	 * Internal id.
	 */
	private String id;
	/**
	 * Name.
	 */
	private String name;
	/**
	 * side.
	 */
	private String side;
	
	/**
	 * The angle relative to the center of the protein where the modification should appear.
	 */
	private double angle;

	
	/**
	 * Type: RESIDUE or BINDINGREGION
	 */
	private String type;

  /**
   * Size.
   */
  private double size;


  /**
   * コンストラクタ．
   */
  public PluginModificationResidue(PluginProtein parentProtein) {
    this.sbase = new ModificationResidue();
    initAttributes(parentProtein);
    setParentSBase(parentProtein);
  }

  /** init attributes */
  private void initAttributes(PluginProtein parentProtein) {
    // The id is one more than the protein's current residue count, for example "rs1" for the first
    // residue.
    this.setId("rs"+(parentProtein.getNumResidues() + 1));
    this.name = "";
    this.side = SIDE_NONE;
    // The angle is in radians; a new residue starts at pi, the opposite side from angle 0.
    this.angle = Math.PI;
    this.type    = TYPE_RESIDUE;
    this.size =0.0;
  }

	/**
	 * Sets the name of the modification residue site.
	 * 
	 * @param name
	 *            The name of the modification site
	 */
	public void setName(String name) {
		if (name == null)
			this.name = "";
		else
			this.name = name;
	}

	/**
	 * Returns the name of the modification site.
	 * 
	 * @return The name of the modification site
	 */
	public String getName() {
		return name;
	}


  /**
   * Sets the type of the modification site.
   * 
   * @param type
   *            The type of the modification site
   */
  public void setType(String type) {
    if (type == null)
      this.type = "";
    else
      this.type = type;
  }

  /**
   * Returns the type of the modification site.
   * 
   * @return The type of the modification site
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the size of the modification site.
   * 
   * @param size
   *            The size of the modification site
   */
  public void setSize(double size) {
    this.size = size;
  }

  /**
   * Returns the size of the modification site.
   * 
   * @return The size of the modification site
   */
  public double getSize() {
    return size;
  }


	
	/**
	 * Sets the side of the modification residue site.
	 * 
	 * @param side
	 *            The side of the modification site
	 */
	public void setSide(String side) {
		// A null side is stored as "", which matches none of the SIDE_ constants.
		if (side == null)
			this.side = "";
		else
			this.side = side;
	}

	/**
	 * Returns the side of the modification site.
	 * 
	 * @return The side of the modification site
	 */
	public String getSide() {
		return side;
	}

	
	/**
	 * Sets the angle of the modification residue site.
	 * 
	 * @param angle
	 *            The angle of the modification site
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * Returns the angle of the modification site.
	 * 
	 * @return The angle of the modification site
	 */
	public double getAngle() {
		return this.angle;
	}

	
	/**
	 * Returns the internal Id of the modification site.
	 * 
	 * @return The internal Id of the modification site
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the internal Id of the modification site.
	 * 
	 */
	protected void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns null when the parent is not a PluginProtein.
	 */
	public String getParentID(){
		if(getParentSBase() instanceof PluginProtein){
			return ((PluginProtein)getParentSBase()).getExtensionId();
		}
		return null;
	}

  public PluginProtein getParentProtein(){
    if(getParentSBase() instanceof PluginProtein){
      return (PluginProtein)getParentSBase();
    }
    return null;
  }

}
