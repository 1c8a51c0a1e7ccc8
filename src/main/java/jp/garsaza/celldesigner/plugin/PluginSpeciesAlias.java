package jp.garsaza.celldesigner.plugin;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.util.PluginSpeciesSymbolType;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.celldesigner.util.CelldUtil;

import org.sbml.libsbml.XMLNode;

/**
 * Species alias
 */
public class PluginSpeciesAlias extends PluginSBase {

    private String aliasId;
    private PluginSpecies parentSpecies;
    private String type;
    private String name;
    private int    homodimer;
    private boolean hypothetical;
    private Color  color;
    private double frameLineWidth;
    private double width;
    private double height;

    private double x;
    private double y;

    private PluginProtein  protein;
    private PluginGene     gene;
    private PluginRNA      rna;
    private PluginAntiSenseRNA asrna;
    
    private PluginListOf   modifications;

    private boolean isActive;

    private PluginListOf listOfPluginStructuralStates;

	private PluginInformationBox pluginInformationBox;

    /**
     * Null until resetAllIncludedPluginSpeciesAliases runs; after that it is an empty Vector for a
     * complex alias and stays null for a simple one.
     */
    private Vector includedPluginSpeciesAliases = null;
    public Vector getAllIncludedSpeciesAliases(){
         return includedPluginSpeciesAliases;
    }
    public void setAllIncludedSpeciesAliases(Vector includeds){
         includedPluginSpeciesAliases = includeds;
         return;
    }




	/**
	 * Creates a new alias of the given species in the current model.
	 */
	public PluginSpeciesAlias(PluginSpecies parent, String type){

		super();
        // Needs a current model window; the alias id is taken from that model, not from the parent
        // species' model.
        SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        aliasId = sbModel.createNewAliasId();

		parentSpecies = parent;
		name = parent.getName();

		frameLineWidth=1.0;

		this.x = 0.0;
		this.y = 0.0;

	    isActive = false;

		/*-------------------------------------------------------*
		 * Get Default size from OBJECT_INFORMATION
		 *-------------------------------------------------------*/
		try{
			this.type = type;
			// The local type is kept as passed for the size and color lookups below, so a null or
			// "PROTEIN" type reaches PluginSpeciesSymbolType while this.type is stored as
			// "GENERIC".
			if (type==null || type.equals("PROTEIN")) this.type = "GENERIC";

			Dimension d = PluginSpeciesSymbolType.getDefaultSize(type);

			this.width  = (double)d.width;
			this.height = (double)d.height;
			this.color = PluginSpeciesSymbolType.getDefaultColor(type);
		}catch(Exception e){
			// Any lookup failure leaves width and height at -1 and color gray, so callers must
			// treat -1 as "no default size".
			width = -1;
			height = -1;
			color = java.awt.Color.GRAY;
		}

		homodimer = 1;
		hypothetical = false;

		modifications = new PluginListOf();

		/*-------------------------------------------------------*
		 * For Structural State;                                 *
		 *-------------------------------------------------------*/
		this.listOfPluginStructuralStates = new PluginListOf();


		pluginInformationBox = new PluginInformationBox();

    }





	/**
	 * Creates from SpeciesAlias
	 * @param speciesAlias  jp.garsaza.celldesigner.SpeciesAlias
	 * @param parent  PluginSpecies
	 */
	protected PluginSpeciesAlias(SpeciesAlias speciesAlias, PluginSpecies parent){

		super();

		aliasId = speciesAlias.getName();
		parentSpecies = parent;

		// The cast assumes every alias wrapped here has a MonoSpeciesShape; any other shape throws
		// ClassCastException.
		jp.garsaza.celldesigner.MonoSpeciesShape mono =
			(jp.garsaza.celldesigner.MonoSpeciesShape)(speciesAlias.getGFramedShape());

		this.width = mono.getFrameBounds().width;
		this.height = mono.getFrameBounds().height;
		this.x = mono.getFrameBounds().x;
		this.y = mono.getFrameBounds().y;
		this.frameLineWidth=mono.getLineWidth();
		this.color = mono.getColor();

        this.isActive =  speciesAlias.isActive();

		MonoSpeciesProperty property =
			(jp.garsaza.celldesigner.MonoSpeciesProperty)(mono.getProperty());

		// Only the first non-null molecule is kept, checked in the order protein, gene, RNA,
		// antisense RNA, so at most one of the four fields is set.
		if(property.getProtein() != null){
			this.protein = PluginSBaseConverter.convertToPluginProtein(property.getProtein());
		} else if(property.getGene() != null){
			this.gene = PluginSBaseConverter.convertToPluginGene(property.getGene());
		} else if(property.getRNA() != null){
			this.rna = PluginSBaseConverter.convertToPluginRNA(property.getRNA());
		} else if(property.getAntiSenseRNA() != null){
			this.asrna = PluginSBaseConverter.convertToPluginAntiSenseRNA(property.getAntiSenseRNA());
		}

		this.name = property.getName();
		this.homodimer = property.getHomodimer();
		this.hypothetical = property.getHypothetical();
		this.type = property.getType();

		/*-------------------------------------------------------*
		 * Plugin Modifications, PluginStructuralStates
		 *--------------------------------------------------------*/
		this.modifications = new PluginListOf();

		this.listOfPluginStructuralStates = new PluginListOf();

	/*-------------------------------------------------------*
	 					Information Box
	 *--------------------------------------------------------*/
		this.pluginInformationBox = new PluginInformationBox();


		int i;

		/*-------------------------------------------------------*
		 * Clone Plugin Modifications, Plugin Structural Sates
		 *--------------------------------------------------------*/
		for( i = 0; i < property.getModifications().size(); i++ ) {
			jp.garsaza.celldesigner.sbmlExtension.Modification m =
				(jp.garsaza.celldesigner.sbmlExtension.Modification)(property.getModifications().get(i));

			PluginModification pm = new PluginModification();
			pm.clone(m);

			this.modifications.append(pm);
		}

		for( int j = 0; j < property.getStructuralStates().size(); j++ ) {
			StructuralState state = (StructuralState)(property.getStructuralStates().get(j));
			PluginStructuralState pstate = new PluginStructuralState();
			pstate.clone(state);
			this.listOfPluginStructuralStates.append(pstate);
		}
	}


    /**
     * Update
     * @param target Species Alias which update from
     */
    public void update(PluginSpeciesAlias target){

    	// Copies references, not copies: the lists, molecule objects and information box are then
    	// shared with target. parentSpecies is left unchanged.
    	aliasId = target.aliasId;
    	name = target.name;
        type = target.type;
        width = target.width;
        height = target.height;
        x = target.x;
        y = target.y;
        frameLineWidth=target.frameLineWidth;
        color=target.color;

        homodimer = target.homodimer;
        hypothetical = target.hypothetical;

        protein = target.protein;
        gene = target.gene;
        rna = target.rna;
        asrna = target.asrna;

        modifications = target.getModifications();

        isActive = target.isActive();
        listOfPluginStructuralStates = target.getPluginListOfStructuralStates();


		/*-------------------------------------------------------*
		 					Information Box
		 *--------------------------------------------------------*/
		pluginInformationBox = target.getPluginInformationBox();



    }


	public PluginSpecies getSpecies(){
		return this.parentSpecies;
	}

	protected void setSpecies(PluginSpecies parentSpecies){
		this.parentSpecies = parentSpecies;
		return;
	}



	/**
	 * @return STRING : Species Symbol type
	 */
	public String getType()
	{
		return this.type;
	}


	/**
	 * String getExtensionType  ( ACCESS: PUBLIC )<br>
	 *
	 * Return Extension <molecule type>                    <br>
	 *
	 * @return     String type
	 */
	public String getExtensionType()
	{
		// Returns the molecule's own type when one is attached, else falls back to the symbol
		// type.
		if(this.protein != null)      return this.protein.getType();
		else if(this.gene != null)       return this.gene.getType();
		else if(this.rna != null)        return this.rna.getType();
		else if(this.asrna != null)      return this.asrna.getType();

		return this.type;
	}


	/**
	 * @param type  STRING      Species Symbol type
	 */
	public void setType(String type)
	{
		this.type = type;
		return;
	}


	/**
	 * @param String
	 */
	public void setName(String name){
      this.name = name;
	  // Renaming an alias also renames its parent species; throws if parentSpecies is null.
	  this.parentSpecies.setName(name);
	  return;
	}

	/**
	 * @return species name
	 */
	public String getName()
	{
      return this.name;
	}


	/**
	 * @return Which means which alias is. For example "s1"
	 */
	public String getAliasID()
	{
	    return this.aliasId;
	}


	/**
	 * @return X location of this alias
	 */
	public double getX(){
		return this.x;
	}


	/**
	 * @return Y location of this alias
	 */
	public double getY(){
		return this.y;
	}


	/**
	 * @return Alias width
	 */
	public double getWidth(){
		return this.width;
	}


	/**
	 * @return Alias Height
	 */
	public double getHeight(){
		return this.height;
	}


	/**
	 * @param width
	 * 	       height
	 */
	public void setFrameSize(double width, double height)
	{
    	this.width = width;
    	this.height = height;
       return;
	}


	/**
	 * @param x     X coodinate of Species Alias
	 *        y     Y coodinate of Species Alias
	 */
	public void setFramePosition(double x, double y)
	{
    	this.x = x;
    	this.y = y;
       return;
	}


	/**
	 * @return amount of homodimer
	 */
	public int getHomodimer()
	{
       return this.homodimer;
	}

	/**
     * @param homodimer     amount of homodimer
	 */
	public void setHomodimer(int homodimer)
	{
		this.homodimer = homodimer;
		return;
	}

	public boolean getHypothetical()
	{
		return this.hypothetical;
	}
	public void setHypothetical(boolean hypothetical)
	{
		this.hypothetical = hypothetical;
		return;
	}


	/**
	 * @param      Color
	 */
	public void setColor(Color color){
       this.color = color;
	  return;
	}

	/**
	 * @return Color : Color of Species Alias
	 */
	public Color getColor(){
       return this.color;
	}


    /**
     * @return double : Frame line width of Species Alias
     */
    public double getFrameLineWidth(){
        return this.frameLineWidth;
    }

   /**
    * @param lineWidth  Frame line width of Species Alias
    */
   public void setFrameLineWidth(double lineWidth) {
      this.frameLineWidth = lineWidth;
   }


	/**
	 * String getExtensionId ( ACCESS: PUBLIC )<br>
	 *
	 * Return Extension molecule ID<br>
	 *
	 *	@return     String
	 */
	public String getExtensionId()
	{
		// Null when no protein, gene, RNA or antisense RNA is attached.
		if(this.protein != null)      return this.protein.getExtensionId();
		else if(this.gene != null)       return this.gene.getExtensionId();
		else if(this.rna != null)        return this.rna.getExtensionId();
		else if(this.asrna != null)      return this.asrna.getExtensionId();

		return null;
	}


	/**
	 * @return    antisense RNA
	 */
	public PluginAntiSenseRNA getAntiSenseRNA()
	{
		return this.asrna;
	}


	/**
	 * @param asrna      Plugin AntiSenseRNA
	 */
	public void setAntiSenseRNA(PluginAntiSenseRNA asrna)
	{
		// Each molecule setter clears the other three so at most one is ever attached; passing
		// null clears all four and leaves the type unchanged.
		this.asrna   = asrna;
		this.protein = null;
		this.rna     = null;
		this.gene    = null;
		if(this.asrna != null){
		    this.setType("ANTISENSE_RNA");
		}
       return;
	}


	/**
	 * @return    Plugin Gene
	 */
	public PluginGene getGene()
	{
	   return this.gene;
	}

	/**
	 * @param gene      Plugin Gene
	 */
	public void setGene(PluginGene gene)
	{
		this.gene    = gene;
		this.asrna   = null;
		this.protein = null;
		this.rna     = null;
		if(this.gene != null){
		    this.setType("GENE");
		}
	   return;
	}


	/**
	 * @return    protein
	 */
	public PluginProtein getProtein()
	{
		return this.protein;
	}


	/**
	 * @param protein      Protein
	 */
	public void setProtein(PluginProtein protein)
	{
		this.protein = protein;
		this.asrna = null;
		this.rna   = null;
		this.gene  = null;
		if(this.protein != null){
		    this.setType("PROTEIN");
		}
	    return;
	}


	/**
	 * @return    PluginRNA
	 */
	public PluginRNA getRNA()
	{
	     return this.rna;
	}


	/**
	 * @param   Plugin RNA
	 */
	public void setRNA(PluginRNA rna)
	{
		this.rna    = rna;
		this.asrna = null;
		this.protein   = null;
		this.gene  = null;
		if(this.rna != null){
		    this.setType("RNA");
		}
		return;
	}



	/**
	 * NOTE: Because is not used in this SBML
	 * @return String of notes
	 */
	@Override
	public String getNotesString()
	{
		// Always a single space, never the real notes, and getNotes always returns a new empty
		// node.
		return " ";
	}

	/**
	 * @return notes : XMLNode
	 */
	@Override
	public XMLNode getNotes(){
      return new XMLNode();
	}



	/**
	 * @return PLuginListOf Modification
	 */
	public PluginListOf getModifications(){
	   return this.modifications;
	}

	/**
	 * @param PluginListOf  Plugin Modifications
	 */
	public void setModifications(PluginListOf modifications){
	    this.modifications = modifications;
	}


	/**
	 * @param activity boolean
	 */
	public void setIsActive(boolean activity){
	  this.isActive=activity;
	  return;
	}

	/**
	 *  is Active;
	 */
	public boolean isActive(){
	   return this.isActive;
	}


	/**
	 * For Structural State;
	 */
	public PluginListOf getPluginListOfStructuralStates() {
	    return listOfPluginStructuralStates;
	}

	public void setPluginListOfStructuralStates(PluginListOf _listOfPluginStructuralStates) {
	
		listOfPluginStructuralStates=  _listOfPluginStructuralStates;
		return;
	}

	/**
 	 *  Information Box
 	 */
	public PluginInformationBox getPluginInformationBox(){
		return pluginInformationBox;
	}


	public void setPluginInformationBox(PluginInformationBox _PluginInformationBox){
        pluginInformationBox = _PluginInformationBox;
        return;
    }



    /**
     * A recursive.
     *   This get whole included Plugin species Aliases which are contained in any Path.
     *
     */
    public static final Vector resetAllIncludedPluginSpeciesAliases(PluginModel pluginMode, PluginSpeciesAlias someone){

        if(pluginMode == null)  return null;
        if(someone == null)     return null;

        SBModelFrame sbframe =  CelldUtil.getSBModelFrame(pluginMode);
        if(sbframe == null) return null;

        SBModel sbModel = sbframe.getSBModel();
        if(sbModel == null) return null;
    
        Vector allIncludedSpeciesAliases =
            resetAllIncludedPluginSpeciesAliases(sbModel,pluginMode,someone);
    
        return allIncludedSpeciesAliases;

    }

    
    /**
     *  Caller is private API.
     */
    private static final Vector
        resetAllIncludedPluginSpeciesAliases(SBModel sbModel, PluginModel pluginMode, PluginSpeciesAlias someone){


        PluginSpeciesAlias aPluginInner = null;

        try{

            // Cleared first, so a simple alias or a failure leaves the field null.
            someone.setAllIncludedSpeciesAliases(null);

            SpeciesAlias  speciesAlias = CelldUtil.getRealSpeciesAlias(sbModel,someone);
    
            /**
             *  A speciesAlias might be a simple alias.
             *   A simple alias does not have any alias inside.
             */
            Vector  targets = null;
            if(speciesAlias instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias complex = (ComplexSpeciesAlias)speciesAlias;
                targets  = complex.getTargets(); 
    
                // Replaced with a fresh Vector on every call, so repeated calls do not accumulate
                // entries.
                someone.setAllIncludedSpeciesAliases(new Vector());
    
                if( targets != null &&  targets.size() > 0){


                    SpeciesAlias  aInner = null;
                    for( int i=0; i< targets.size(); i++){
                        aInner  = (SpeciesAlias)targets.get(i);

                        // Inner aliases are handled depth first, so each one's own list is filled
                        // before it is added here. Only direct targets are added to this list, not
                        // their inner aliases.
                        aPluginInner = pluginMode.getPluginSpeciesAlias(aInner.getName());
                        //recursive;
                        //   This get whole included Plugin species Aliases which are contained in aPluginInner.
                        //
                        resetAllIncludedPluginSpeciesAliases(sbModel,pluginMode,aPluginInner);
 
                        //add aPluginInner into the member "allIncludedSpeciesAliases" in someone.
                        //   After this adding,aPluginInner has been getting member
                        //      "allIncludedSpeciesAliases" from aInner.
                        someone.getAllIncludedSpeciesAliases().add(aPluginInner);
                    }
                }
             }

            return someone.getAllIncludedSpeciesAliases();

        }catch(Exception myErr){
            return null;
        }

    }



}
