package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;

/**
 * This class stores a modification site on Gene and RNA.
 * 
 */
public class PluginModificationRegion extends PluginSBase {

	public static final String TYPE_PROTEIN_BINDING_DOMAIN = "proteinBindingDomain";
	public static final String TYPE_MODIFICATION_SITE = "Modification Site";
	public static final String TYPE_CODING_REGION = "CodingRegion";
	public static final String TYPE_REGULATORY_REGION = "RegulatoryRegion";
	public static final String TYPE_TRANSCRIPTION_STARTING_SITE_L = "transcriptionStartingSiteL";
	public static final String TYPE_TRANSCRIPTION_STARTING_SITE_R = "transcriptionStartingSiteR";
	
	/**
	 * The empty and DNA methylation minimum sizes are 0.0; any other region type needs at least
	 * 0.1.
	 */
	public static final double MINIMUM_SIZE_EMPTY = 0.0;
	public static final double MINIMUM_SIZE_ANY = 0.1;
	public static final double MINIMUM_SIZE_DNAMETYLATION = 0.0;

	/**
	 * Internal id.
	 */
	private String id;
	
	/**
	 * Name.
	 */
	private String name;

	/**
	 * Type of the region.
	 */
	private String type;

	/**
	 * Size.
	 */
	private double size;

	/**
	 * Relative position.
	 */
	private double pos;
	
	/** has Modification or not */
	private boolean active;

	/**
	 * コンストラクタ PluginModificationRegion(PluginGene).
	 * 
	 * @param gene
	 */
	public PluginModificationRegion(PluginGene gene) {
		this.sbase = new ModificationRegion();
		initAttributes(gene);
		setParentSBase(gene);
	}

	/**
	 * コンストラクタ PluginModificationRegion(PluginRNA).
	 * 
	 * @param rna
	 */
	public PluginModificationRegion(PluginRNA rna) {
		this.sbase = new ModificationRegion();
		initAttributes(rna);
		setParentSBase(rna);
	}

	/**
	 * コンストラクタ PluginModificationRegion(PluginAntiSenseRNA).
	 * 
	 * @param rna
	 */
	public PluginModificationRegion(PluginAntiSenseRNA rna) {
		this.sbase = new ModificationRegion();
		initAttributes(rna);
		setParentSBase(rna);
	}

	/** initialize attributes */
	private void initAttributes(PluginSBase sbase) {
		if (sbase instanceof PluginGene) {
			// The id is one more than the parent's current region count, for example "tr3" when
			// two regions exist. Ids can repeat if a region is removed and another is created.
			this.setId("tr" + (((PluginGene) sbase).getNumRegions() + 1));
			// Gene regions start with the plain type "empty"; RNA regions start as modification
			// sites.
			this.type = "empty";
		} else if (sbase instanceof PluginRNA) {
			this.setId("tr" + (((PluginRNA) sbase).getNumRegions() + 1));
			this.type = TYPE_MODIFICATION_SITE;

		} else if (sbase instanceof PluginAntiSenseRNA) {
			this.setId("tr" + (((PluginAntiSenseRNA) sbase).getNumRegions() + 1));
			this.type = TYPE_MODIFICATION_SITE;
		}
		this.name = "";
		this.size = MINIMUM_SIZE_ANY;
		// A new region starts a quarter of the way along its parent, with the smallest non-empty
		// size.
		this.pos = 0.25;
	}

	/**
	 * Sets the name of the modification site.
	 * 
	 * @param name
	 *            The name of the modification site
	 */
	public void setName(String name) {
		// A null name is stored as "", so getName never returns null.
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
		// A null type is stored as "", which matches none of the TYPE_ constants.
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
	 * Sets the relative position of the modification site.
	 * 
	 * @param pos
	 *            The relative position of the modification site
	 */
	public void setPos(double pos) {
		this.pos = pos;
	}

	/**
	 * Returns the relative position of the modification site.
	 * 
	 * @return The relative position of the modification site
	 */
	public double getPos() {
		return pos;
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
	 * Returns null when the parent is not a gene, RNA or antisense RNA.
	 */
	public String getParentID(){
		if(getParentSBase() instanceof PluginGene){
			return ((PluginGene)getParentSBase()).getExtensionId();
		}else if (getParentSBase() instanceof PluginRNA){
			return ((PluginRNA)getParentSBase()).getExtensionId();
		}else if (getParentSBase() instanceof PluginAntiSenseRNA){
			return ((PluginAntiSenseRNA)getParentSBase()).getExtensionId();
		}
		return null;
	}

  /**
   * Returns the parent only if it is one of the three supported kinds, otherwise null.
   */
  public PluginSBase getParentExtensionSBase(){
    if(getParentSBase() instanceof PluginGene){
      return getParentSBase();
    }else if (getParentSBase() instanceof PluginRNA){
      return getParentSBase();
    }else if (getParentSBase() instanceof PluginAntiSenseRNA){
      return getParentSBase();
    }
    return null;
  }
  /**
   * @param b whether the region has an activated modification
   */
  public void setActive(boolean b) {
    active = b;
  }
  /**
   * @return whether the region has an activated modification
   */
  public boolean getActive() {
    return active;
  }

}
