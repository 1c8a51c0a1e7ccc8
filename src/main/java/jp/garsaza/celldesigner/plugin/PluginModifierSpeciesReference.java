package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ModifierSpeciesReference;

/**
 * This class represents a modifier node in a reaction extension.
 * 
 */
public class PluginModifierSpeciesReference extends
		PluginSimpleSpeciesReference {
 
 /**
	 * Type of Modification.
	 */
	private String modificationType;

	/**
	 * コンストラクタ．
	 */
	public PluginModifierSpeciesReference(PluginReaction parent,
			PluginSpeciesAlias alias) {
		super(alias);
		// The species reference is replaced after the superclass constructor runs, and is bound to
		// the alias's species id.
		this.sbase = new ModifierSpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
		setReferenceType("modifier");
		setParentSBase(parent);
		((ModifierSpeciesReference) this.sbase).setSpecies(alias.getSpecies()
				.getId());
		// The modification type starts empty, not null.
		modificationType = "";
	}
	
	/**
	 * Returns the type of Modification
	 * 
	 * @return The type of modification
	 */
	public String getModificationType() {
		return modificationType;
	}

	/**
	 * Sets the type of modification.
	 * 
	 * @param modificationType
	 *            The type of modification.
	 */
	public void setModificationType(String modificationType) {
		this.modificationType = modificationType;
	}

}
