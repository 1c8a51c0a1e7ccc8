/*
 * Builds the speciesId + "_" + aliasId keys that group species aliases, resolves such a key back
 * to its alias through the model, and decides whether two aliases or two values count as equal.
 * comparePluginAlias is the entry point for aliases: it rejects differing types, then sends
 * "COMPLEX" aliases to comparePluginComplexSpeciesAlias and every other type to
 * comparePluginMonoSpeciesAlias. compareString and compareLists treat two nulls as equal and
 * exactly one null as different.
 */
package com.lorsalix.panther.pathway.plugin;

import java.util.Vector;

import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

public class Utils {
    /**
     * Separator between species id and alias id in keys; getPluginSpeciesAlias splits on its first
     * occurrence, so key building and key parsing must use the same value.
     */
    public static final String DELIM_SPECIES_ALIAS = "_";//FIXME: Should be for export file be changed to tab?
    public static String constructSpeciesIdAliasName(String speciesId, String aliasName)
    {
	return speciesId + DELIM_SPECIES_ALIAS + aliasName;
    }


    /**
     * Returns null for a null key or a key without the separator. Otherwise the text before the
     * first "_" is the species id and the rest is the alias id, so "s1_sa2" resolves alias "sa2"
     * of species "s1".
     */
    public static PluginSpeciesAlias getPluginSpeciesAlias(PluginModel pModel, String pluginSpeciesIdAliasName) {
	 if(pluginSpeciesIdAliasName == null) {
	    return null;
	 }
	 int index = pluginSpeciesIdAliasName.indexOf(DELIM_SPECIES_ALIAS);
	 
	 //FIXME: What about throwing an exception in the following condition??
	 if(index < 0) {
	     return null;
	 }

	 String pluginSpeciesId = pluginSpeciesIdAliasName.substring(0, index);
	 String pluginAliasName = pluginSpeciesIdAliasName.substring(index +1);

	 PluginSpecies ps = pModel.getSpecies(pluginSpeciesId);
	 return ps.getSpeciesAlias(pluginAliasName);
    }


    /**
     * Aliases of different types never match. Type names are compared exactly, so only the literal
     * "COMPLEX" takes the complex branch.
     */
    public static boolean comparePluginAlias(PluginSpeciesAlias alias1, PluginSpeciesAlias alias2, boolean compareContainer) {
	String type1 = alias1.getType();
	String type2 = alias2.getType();
	if(!type1.equals(type2)) {
	    return false;
	}

	if(type1.equals("COMPLEX")) {
	    return comparePluginComplexSpeciesAlias(alias1, alias2);
	} else {
	    return comparePluginMonoSpeciesAlias(alias1, alias2, compareContainer);
	}
    }

    /**
     * Two non-complex aliases match when their species have the same compartment and name, both
     * compared null-safely through compareString, and the aliases agree on being active.
     */
    public static boolean comparePluginMonoSpeciesAlias (PluginSpeciesAlias psa1, PluginSpeciesAlias psa2, boolean compareContainer) {
	PluginSpecies species1 = psa1.getSpecies();
	PluginSpecies species2 = psa2.getSpecies();

	if(!compareString(species1.getCompartment(), species2.getCompartment())) {
	    return false;
	}
	if(!compareString(species1.getName(), species2.getName())) {
	    return false;
	}
	if(psa1.isActive() != psa2.isActive()) {
	    return false;
	}

	return true;
    }

    //the following function should be called to compare properties of
    //MonoSpecie species in a finer size and granularity.
    public static  boolean compareMonoSpeciesProperty(PluginSpeciesAlias psa1, PluginSpeciesAlias psa2) {
	// Checks run in this order: homodimer and hypothetical flags, then whether each of protein,
	// gene, RNA and antisense RNA is present on both or neither, then the names of those present,
	// and last the modification and structural-state lists. The first mismatch returns false.
	if(psa1.getHomodimer() != psa2.getHomodimer()) {
	    return false;
	}
	if(psa1.getHypothetical() != psa2.getHypothetical()) {
	    return false;
	}
	PluginProtein protein1 = psa1.getProtein();
	PluginProtein protein2 = psa2.getProtein();
	PluginGene gene1 = psa1.getGene();
	PluginGene gene2 = psa2.getGene();
	PluginRNA rna1 = psa1.getRNA();
	PluginRNA rna2 = psa2.getRNA();
	PluginAntiSenseRNA antisenseRNA1 = psa1.getAntiSenseRNA();
	PluginAntiSenseRNA antisenseRNA2 = psa2.getAntiSenseRNA();

	if((protein1 == null) && (protein2 != null)) {
	    return false;
	}
	if((protein1 != null) && (protein2 == null)) {
	    return false;
	}

	if((gene1 == null) && (gene2 != null)) {
	    return false;
	}
	if((gene1 != null) && (gene2 == null)) {
	    return false;
	}
	
	if((rna1 == null) && (rna2 != null)) {
	    return false;
	}
	if((rna1 != null) && (rna2 == null)) {
	    return false;
	}

	if((antisenseRNA1 == null) && (antisenseRNA2 != null)) {
	    return false;
	}
	if((antisenseRNA1 != null) && (antisenseRNA2 == null)) {
	    return false;
	}

	// Only the both-present case is left here, since the checks above already returned on one side
	// being null.
	if(protein1 != null && protein2 != null) {
	    if(!protein1.getName().equals(protein2.getName())) {
		return false;
	    }
	}
	if(gene1 != null && gene2 != null) {
	    if(!gene1.getName().equals(gene2.getName())) {
		return false;
	    }
	}
	if(rna1 != null && rna2 != null) {
	    if(!rna1.getName().equals(rna2.getName())) {
		return false;
	    }
	}
	if(antisenseRNA1 != null && antisenseRNA2 != null) {
	    if(!antisenseRNA1.getName().equals(antisenseRNA2.getName())) {
		return false;
	    }
	}

	//Note: Here we take advantage of the fact that if two PluginModification objects are equal,
	//then their getModificationResidue values should also be equal.
	if(!comparePluginModifications(psa1.getModifications(), psa2.getModifications())) {
	    return false;
	}
	if(!comparePluginStructuralStates(psa1.getPluginListOfStructuralStates(), 
				     psa2.getPluginListOfStructuralStates())) {
	    return false;
	}

	return true;
    }
    
    public static boolean comparePluginModifications(PluginListOf list1, PluginListOf list2) {
	//FIXME: TODO
	return false;
    }

    public static boolean comparePluginStructuralStates(PluginListOf list1, PluginListOf list2) {
	//FIXME: TODO
	return false;
    }

    public static boolean comparePluginComplexSpeciesAlias (PluginSpeciesAlias psa1, PluginSpeciesAlias psa2) {
	//FIXME: TODO
	return false;
    }


    /**
     * Null-safe equality: ("a","a") and (null,null) give true, and (null,"a") gives false.
     */
    public static boolean compareString(String comp1, String comp2) {
	if(comp1 == null && comp2 == null) {			
	    return true;
	}
	if((comp1 == null && comp2 != null) || (comp1 != null && comp2 == null)){
	    return false;
	}
	return comp1.equals(comp2);
    }
    
    //NOTE: This function is not optimal, but adequate to get by
    public static boolean compareLists(Vector list1, Vector list2) {
	if(list1 == null && list2 == null) {
	    return true;
	}
	if((list1 == null && list2 != null) || (list1 != null && list2 == null)){
	    return false;
	}
	if(list1.size() != list2.size()) {
	    return false;
	}
	// Compares the vectors as multisets through equals, ignoring order but counting duplicates.
	// The work is done on clones so that the callers' vectors are not changed.
	Vector copy1 = (Vector)list1.clone();
	Vector copy2 = (Vector)list2.clone();
	for(int i = 0; i < copy1.size(); i++) {
	    boolean found = false;
	    for(int j = 0; j < copy2.size(); j++) {
		if(copy1.get(i).equals(copy2.get(j))) {
		    found = true;
		    // Each matched pair is removed from both copies so an element can pair only once, and
		    // i-- makes the next pass look at the element that shifted into slot i. For [a,a,b]
		    // against [a,b,b], the first a pairs off, leaving [a,b] and [b,b], and the second a
		    // then finds no partner.
		    copy1.remove(i);
		    copy2.remove(j);
		    i--;
		    j--;
		    break;
		}
	    }
	    if(!found) return false;
	}
	if(copy1.size() != 0 || copy2.size() != 0) {
	    return false;
	}
	return true;
    }


}
