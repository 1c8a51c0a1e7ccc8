package com.lorsalix.panther.pathway.plugin;

import java.util.Hashtable;
import java.util.Vector;

import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

/**
 * Indexes the species, aliases and compartments of one CellDesigner model. All tables are filled
 * once, from the constructor.
 */
public class CDPluginInfo {
    PluginModel pModel;
    protected String currentModelName;
    protected String currentModelNotes;
    protected PluginListOf currentListOfSpecies, currentListOfCompartments, currentListOfReactions;
    /**
     * Keys are the alias type joined to the species name with no separator. Each value is a list
     * of groups, and each group lists "speciesId_aliasId" strings.
     */
    protected Hashtable<String, Vector<Vector<String>>> monoSpecUniqueStructTbl;//id->Vector <Vector<idAliasName)
    protected Hashtable<String, Vector<Vector<String>>> complexSpecUniqueStructTbl;//id->Vector <Vector<idAliasName>)
    protected Hashtable<String, PluginSpeciesAlias> speciesIdAliasTbl;// {idAliasName->PluginSpeciesAlias)
    protected Hashtable<String, Vector<PluginSpecies>> monoSpeciesTbl;// {id->Vector<PluginSpecies>
    protected Hashtable<String, String> compartmentTbl;//id -> name




    /**
     * The tables must exist before generateInfo runs, because updateSpeciesStructureTable writes
     * into them during that call.
     */
    public CDPluginInfo (PluginModel pModel) {
	monoSpecUniqueStructTbl = new Hashtable<String, Vector<Vector<String>>>();
	complexSpecUniqueStructTbl = new Hashtable<String, Vector<Vector<String>>>();
	monoSpeciesTbl = new Hashtable<String, Vector<PluginSpecies>>();
	
	this.pModel = pModel;
	generateInfo();
    }

    protected void generateInfo() {
	//NOTE: the order in which the following functions are invoked is important
	currentListOfSpecies = pModel.getListOfSpecies();
	currentListOfCompartments = pModel.getListOfCompartments();
	currentListOfReactions = pModel.getListOfReactions();

	initModelInfo();
	initCompartmentInfo();
	//This call should be before initReactionsInfo() since we need speciesIdAliasTbl object
	//to get species name and type given its id and alias name string.
	initSpeciesInfo();
	initReactionsInfo();
    }
    
	
    protected void initModelInfo()  {
	currentModelName = pModel.getName();
	currentModelNotes = pModel.getNotesString();
    }

    protected void initCompartmentInfo() {
	int numCompartments = currentListOfCompartments.size();
	// The table is sized to the compartment count. If a compartment id appears twice, the name put
	// last wins.
	compartmentTbl = new Hashtable<String, String>(numCompartments);

	for(int i = 0; i < numCompartments; i++) {
	    PluginCompartment pCompartment = (PluginCompartment)currentListOfCompartments.get(i);
	    String id = pCompartment.getId();
	    //FIXME: This only works when the compartment name string is non-null.
	    compartmentTbl.put(id, pCompartment.getName());
	}

    }

    protected void initSpeciesInfo() {
	speciesIdAliasTbl = new Hashtable<String, PluginSpeciesAlias>();

	int numSpecies = currentListOfSpecies.size();
	StringBuffer sb = new StringBuffer();
	for(int i = 0; i < numSpecies; i++) {
	    sb.setLength(0);
	    PluginSpecies pSpecies= (PluginSpecies)currentListOfSpecies.get(i);
	    updateSpeciesStructureTable(pSpecies);
	}
    }

    protected void initReactionsInfo() {
    }



    
    /**
     * Sorts every alias of this species into equivalence groups under its type+name key. The first
     * string in a group is the one new aliases are compared against. For example, species "s1"
     * with alias "sa3" is stored as "s1_sa3".
     */
    protected void updateSpeciesStructureTable(PluginSpecies pSpecies) {
	String name = pSpecies.getName();
	String spId = pSpecies.getId();
	PluginListOf pluginList = pSpecies.getListOfSpeciesAlias();
	//get the type of species using the first alias. 
	PluginSpeciesAlias alias = (PluginSpeciesAlias)pluginList.get(0);
	String type = alias.getType();
	// Type "X" and name "Y" give key "XY". With no separator, type "AB" with name "C" and type "A"
	// with name "BC" share the same key.
	String key = type + name;

	Hashtable<String, Vector<Vector<String>>> uniqueStructTbl;
	if("COMPLEX".equals(type)) {	
	    uniqueStructTbl = complexSpecUniqueStructTbl;
	} else { 
	    //This section of code is there to work around a bug in CD. The problem is that
	    //sometimes you can have two different PluginSpecies objects with same name
	    //and type, but one being a simple species, (ie
	    //type is not 'COMPLEX'), and the other being one used as one of the components
	    //of a complex species.  So in the below code
	    //we keep an entry of these species so that we can use them if
	    //number of unique structures is one.
	    uniqueStructTbl = monoSpecUniqueStructTbl;
	    // Non-COMPLEX species with the same key build up in one list, one entry per PluginSpecies.
	    Vector<PluginSpecies> speciesList = monoSpeciesTbl.get(key);
	    if(speciesList == null) {
		speciesList = new Vector<PluginSpecies>(1);
		monoSpeciesTbl.put(key, speciesList);
	    }
	    speciesList.add(pSpecies);
	}


	//Tbl has type +name as the key
	//The design of the code is such that for each unique name and type combination,
	//A unique structure can be designated by a speciesId and an alias name. But the 
	//whole issue of equivalence for conveying biology is more fuzzier than that. For
	//terminological we check for the alias name part in speciesId+aliasName part to
	//designate equivalence  

	//This call with initialize the value part of the key.
	Vector<Vector<String>> groupedSpecies = uniqueStructTbl.get(key);
	// The first alias seen for a key creates its empty group list here, so later lookups never see
	// null.
	if(groupedSpecies == null) {
	    groupedSpecies = new Vector<Vector<String>>();
	    uniqueStructTbl.put(key, groupedSpecies);
	}

	//In this for loop, we decide whether the current pluginSpeciesAlias is equivalent to any of the plugin aliases
	//in the Vector  groupedSpecies. 
	for(int i = 0; i < pluginList.size(); i++) {
	    PluginSpeciesAlias currentPluginSpeciesAlias = (PluginSpeciesAlias)pluginList.get(i);
	    String pluginAliasId = currentPluginSpeciesAlias.getAliasID();
	    String currentPluginSpeciesIdAliasName = Utils.constructSpeciesIdAliasName(spId, pluginAliasId);
	    //Now check for whether the current alias is same as any of the previous occurence of
	    //aliases
	    boolean matchingAliasFound = false;
	    // The first matching group wins, so each alias joins at most one group.
	    for(int j = 0; j < groupedSpecies.size(); j++) {
		Vector relatedSpeciesList = groupedSpecies.get(j);
		//Note: We just use first element in the group to do the comparision,
		//since all of the members in this group should have the same structure
		String pluginSpeciesIdAliasName = (String)relatedSpeciesList.elementAt(0);
		PluginSpeciesAlias pluginSpeciesAlias = Utils.getPluginSpeciesAlias(pModel, pluginSpeciesIdAliasName); 

		if(Utils.comparePluginAlias(currentPluginSpeciesAlias, pluginSpeciesAlias, true)) {
		    relatedSpeciesList.add(currentPluginSpeciesIdAliasName);
		    matchingAliasFound = true;
		    break;
		}
	    }//for j
	    // If no group matches, a new group starts with this alias as its representative.
	    if(!matchingAliasFound) {
		Vector<String> v1 = new Vector<String>(1); 
		v1.add(currentPluginSpeciesIdAliasName);
		groupedSpecies.add(v1);
	    }
	} //for i
    }
}//CDPluginInfo
