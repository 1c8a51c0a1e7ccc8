/*
 * Links a libSBML species reference, held in sbase as a SimpleSpeciesReference, to the alias it
 * uses and to the reaction that owns it.
 */
package jp.garsaza.celldesigner.plugin;

import org.sbml.libsbml.SimpleSpeciesReference;

public class PluginSimpleSpeciesReference extends PluginSBase
{
	private PluginSpeciesAlias alias;
	/**
	 * Meant to hold REACTANT, PRODUCT or MODIFIER, though the setter accepts any string.
	 */
	private String referenceType;
	public static final String REACTANT = "reactant";
	public static final String PRODUCT = "product";
	public static final String MODIFIER = "modifier";


	public PluginSimpleSpeciesReference(PluginSpeciesAlias alias)
	{
		this.alias = alias;
	}

	public void setReferenceType(String referenceType) 
	{
		this.referenceType = referenceType;

	}

	public String getReferenceType() 
	{
		return referenceType;

	}

	public String getSpecies()
	{
		return ((SimpleSpeciesReference)sbase).getSpecies();
	}

	public PluginSpecies getSpeciesInstance()
	{
		if(alias == null) return null;
		return alias.getSpecies();
	}

	public String getParentReactionID()
	{
		if(getParentSBase() instanceof PluginReaction)
		{
			return ((PluginReaction)getParentSBase()).getId();
		}
		return null;
	}

	public PluginReaction getParentReaction()
	{
		if(getParentSBase() instanceof PluginReaction)
		{
			return (PluginReaction)getParentSBase();
		}
		return null;
	}

	public PluginSpeciesAlias getAlias()
	{
		return this.alias;
	}

	/**
	 * Also writes the species ID of the alias into the reference, so both the alias and its
	 * species must be non-null.
	 */
	public void setAlias(PluginSpeciesAlias alias)
	{
		this.alias = alias;
		((SimpleSpeciesReference)sbase).setSpecies(alias.getSpecies().getId());
	}
}
