package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;

/**
 * This class represents a binding region on a protein.
 * 
 */
public class PluginBindingRegion extends PluginSBase {

	/**
	 * Internal id.
	 */
	private String id;
	/**
	 * Name.
	 */
	private String name;
	/**
	 * The angle relative to the center of the protein where the region should appear.
	 */
	private double angle;
	/**
	 * Size: the fraction of the side the region covers.
	 */
	private double size;
	/**
	 * Type.
	 */
	private String type;

	/**
	 * コンストラクタ．
	 */
	public PluginBindingRegion(PluginProtein parentProtein) {
		BindingRegion region = new BindingRegion();
		// The new BindingRegion gives the starting angle, size and type.
		this.sbase = region;
		// Residues and binding regions share the "rs" id space of the protein, so the id follows
		// both counts, for example "rs3" after one residue and one region.
		this.id = "rs" + (parentProtein.getNumResidues() + parentProtein.getNumBindingRegions() + 1);
		this.name = "";
		this.angle = region.getAngle();
		this.size = region.getSize();
		this.type = region.getType();
		// Set after the id, which counts the parent's residues and regions as they stand now.
		setParentSBase(parentProtein);
	}

	public String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null is stored as the empty string, so getName never returns null.
		if (name == null)
			this.name = "";
		else
			this.name = name;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// Null is stored as the empty string.
		if (type == null)
			this.type = "";
		else
			this.type = type;
	}
}
