package jp.garsaza.celldesigner;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.CompartmentDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {
	// SBases that have been removed from the model but may still be referred to.
	static Vector<SBase>referredSBase = new Vector<SBase>();
	private long cnt = 0;
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	private GStructure gStructure;
	private SBModelNamespace namespace;
	private boolean isInCellDesignerApplication=true;
	private HashMap hashSpeciesNotes;
	// notes of compartments (id -> notes) for pasted objects
	private HashMap hashCompartmentNotes;
	public boolean isPastedFromOtherSBModel = false;
	public boolean bSkipThisNote = false;
	private PluginCompartment tempPluginCompartment = null; // used when called from a plug-in
	
	private HashMap map;
	private boolean isprivateReconfirmSpeciesIDinProcessing=false;
	private boolean bgiveNewIDbyUser=false;
	private Vector vReconfirmedSpeciesList;
	
	private boolean isAdded;

    private SBEventReferenceHistory resetSpeciesOf(SpeciesAlias alias) {
		// The debug counter runs from 1 up to 100001 and then wraps to 1; it only advances in
		// debug mode.
		if(Preference.isDebug)
			if(cnt <= 100000){
				cnt++;
			}else {
				cnt=1;
			}
		
		SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias(alias);

        Species currentSpecies = alias.getOriginalSpecies();
        
        // A null return means no history; callers check for it before recording.
        if(currentSpecies==null){sbframe.showErrorMessage("[SBModel]resetSpeciesOf, currentSpecies==null, alias="+alias.getName());return null;}
        
        history.setPrevReference(currentSpecies);
        
        // whether currentSpecies needs to be replaced by another species or not.
	    SpeciesProfile a_profile;
	    
	    try {
	    	bSkipThisNote = false;
	    	// notes of species that are not known from the pasted model are skipped
	    	if(isPastedFromOtherSBModel && hashSpeciesNotes != null
	    			&& !hashSpeciesNotes.containsKey(currentSpecies.getId())){
	    		bSkipThisNote = true;
	    	}
	    	SpeciesProfile s_profile;
	    	// bSkipThisNote is read only while the two profiles are built; the finally clears it
	    	// on every exit, including when createProfile throws.
	    	try {
	    	    a_profile = SpeciesProfile.createProfile(alias);
	    	    s_profile = SpeciesProfile.createProfile(currentSpecies);
	    	} catch (Exception myErr) { bSkipThisNote = false; throw myErr; } finally { bSkipThisNote = false; }
	    	
	    	// Unless a new id was requested, a matching profile keeps the same species, so the
	    	// history ends with prev and next both set to currentSpecies.
	    	if(!bgiveNewIDbyUser && a_profile.corresponds(s_profile)) {
	    		history.setNextReference(currentSpecies);
		    	
		    	// Panel and tree refresh is skipped while species ids are being reconfirmed and
		    	// outside the main application.
		    	if (!isprivateReconfirmSpeciesIDinProcessing && isInCellDesignerApplication) {
		    		sbmlPanelLists.getSBaseListPanel(3).updateDialog();  // species panel
		    		sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount();
		    		setTreeNode();
		    	}
		    	MainWindow.getLastInstance().SBaseChanged(alias, currentSpecies);
		    	Vector listOfLinks = gStructure.getLinks();
		    	for (int k = 0; k < listOfLinks.size(); k++) {
		    		ReactionLink link = (ReactionLink) listOfLinks.get(k);
		    		Vector listOfSource = link.getSources();
		    		for(int j = 0; j < (listOfSource.size());j++){
		    			GElement el = (GElement)listOfSource.get(j);
		    			if(el instanceof SpeciesAlias){
		    				SpeciesAlias aliass = (SpeciesAlias)listOfSource.get(j);
		    				if(aliass.getName().equals(alias.getName())){
		    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
		    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
		    					}
		    					else
		    						continue;
		    				}
		    			}
		    		}
		    		Vector listOfDist = link.getDistinations();
		    		for(int j = 0; j < (listOfDist.size());j++){
		    			GElement el = (GElement)listOfDist.get(j);
		    			if(el instanceof SpeciesAlias){
		    				SpeciesAlias aliass = (SpeciesAlias)listOfDist.get(j);
		    				if(aliass.getName().equals(alias.getName())){
		    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
		    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
		    					}
		    					else
		    						continue;
		    				}
		    			}
		    		}
		    	}
		    	return history;
		    }
	    } catch (Exception e) {
	    	sbframe.showErrorMessage(e.getMessage());
	    	return history;
	    }

        // if there is species to replace currentSpecies, we use it.
        // otherwise, we create a new species.
		Species s= namespace.getCorrespondingSpecies(a_profile);		
		// With a map present, only species whose id is a key get their referrers counted; any
		// other species keeps refSize 0 and is always detached and replaced below.
		int refSize=0;
		if(map!=null){
			Object obj = map.get(currentSpecies.getId());
			if(obj!=null){
				refSize = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, currentSpecies, null)).getReferingAliases().size();
			}
		}else{
			refSize = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, currentSpecies, null)).getReferingAliases().size();
		}
		
		// The species is edited in place only when no other species already matches the new
		// profile and this alias is its sole referrer; otherwise the change would also show
		// through every other alias sharing it.
		if(s == null && refSize==1){
			// the current species is referred only by this alias: update it in place
			setSpeciesTo(currentSpecies, a_profile);
			history.setNextReference(currentSpecies);
			alias.notifyObserver();
			if (isInCellDesignerApplication) {
				SBaseListPanel spPanel = sbmlPanelLists.getSBaseListPanel(3);
				SBaseListPanel rPanel = sbmlPanelLists.getSBaseListPanel(6);
				spPanel.updateDialog();
				rPanel.updateDialog();
				// The selection is cleared when either the species panel or the reaction panel has
				// nothing selected.
				if(spPanel.getSelectedRowCount()==0 || rPanel.getSelectedRowCount()==0){
					gStructure.deselectAll();
				}
				setTreeNode();
			}
			MainWindow.getLastInstance().SBaseChanged(currentSpecies);
			MainWindow.getLastInstance().SBaseChanged(alias, currentSpecies);
			return history;
		}

		// Deletion is reported and the old species detached before a replacement is looked up or
		// created, so the alias never refers to two species at once.
		MainWindow.getLastInstance().SBaseDeleted(alias, currentSpecies);
		removeSpeciesOf(alias);
    		
		Species historicalSpecies = alias.getHistoricalSpecies(); 
		Species oldSpecies = null;
		// Only for pasted content, the species already in this model under the historical id is
		// looked up; a failed lookup counts as none, so the notes below are copied.
		if(isPastedFromOtherSBModel){
    		try{
    			oldSpecies = model.getSpecies(historicalSpecies.getId());
    		}catch(Exception backBone){
    			oldSpecies = null;
    		}
		}
		Species newSpecies = getSpecies(a_profile, historicalSpecies, currentSpecies);
            
        ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, newSpecies, null)).addReference(alias);
        alias.setOriginalSpecies(newSpecies); // must be done to set species profile coordinates
            
        // pasted species take over the notes of the pasted alias
        if(isPastedFromOtherSBModel && alias.getTempNotesStr()!=null && !alias.getTempNotesStr().equals("")
        		&& !newSpecies.equals(oldSpecies)){
        	newSpecies.setNotes(alias.getTempNotesStr());
        	Notes notes = new Notes();
        	notes.setText(alias.getTempNotesStr());
        	hashSpeciesNotes.put(newSpecies.getId(), notes);
        }

        // isAdded is cleared after one use, so only a single call reports a plain addition; later
        // calls report the addition against the alias.
        if(isAdded){
        	MainWindow.getLastInstance().SBaseAdded(newSpecies);
        	isAdded = false;
        }else{
        	MainWindow.getLastInstance().SBaseAdded(alias, newSpecies);
        }

    	if (isInCellDesignerApplication) {
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            setTreeNode();
    	}
	            
    	// Every reaction with this alias as a source or destination is reported changed, matching
    	// by alias name; reactions that are null or have an empty id are skipped, and one listed
    	// on both sides is reported twice.
    	Vector listOfLinks = gStructure.getLinks();
    	for (int k = 0; k < listOfLinks.size(); k++) {
    		ReactionLink link = (ReactionLink) listOfLinks.get(k);
    		Vector listOfSource = link.getSources();
    		for(int j = 0; j < (listOfSource.size());j++){
    			GElement el = (GElement)listOfSource.get(j);
    			if(el instanceof SpeciesAlias){
    				SpeciesAlias aliass = (SpeciesAlias)listOfSource.get(j);
    				if(aliass.getName().equals(alias.getName())){
    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
    					}
    					else
    						continue;
    				}
    			}
    		}
    		Vector listOfDist = link.getDistinations();
    		for(int j = 0; j < (listOfDist.size());j++){
    			GElement el = (GElement)listOfDist.get(j);
    			if(el instanceof SpeciesAlias){
    				SpeciesAlias aliass = (SpeciesAlias)listOfDist.get(j);
    				if(aliass.getName().equals(alias.getName())){
    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
    					}
    					else
    						continue;
    				}
    			}
    		}
    	}
        history.setNextReference(newSpecies);
        return history;
    }

    private Compartment getCompartment(String name, Compartment historicalCompartment) {
    	// Without an alias there is no initial-size override.
    	return getCompartment(name, historicalCompartment, null);        
    }

    /**
     * Returns the compartment with the given name, reusing the historical compartment
     * or creating a new one when no such compartment exists yet.
     */
    private Compartment getCompartment(String name, Compartment historicalCompartment, CompartmentAlias alias) {
    	Compartment c = namespace.getCorrespondingCompartment(name);
    	if (c == null) {
    		// A historical compartment is reused only when its name equals the requested name.
    		if ((historicalCompartment != null)){
    			String hName = historicalCompartment.getName();
    			if (name.equals(hName)) {
    				// Spatial dimensions become a string key for unit lookup, for example 3 gives
    				// "3".
    				String dim = Long.toString(historicalCompartment.getSpatialDimensions());
    				String[] strUnits = LibSBMLUtil.getUnitsForCompartment(dim);  //set unit using spatial-dimension.
    				List listofUnitDefinitionsID = CompartmentDialog.getListOfIdFromUnitDefinitions(dim);
    				String strUnit = historicalCompartment.getUnits();
    				// A set unit that is neither a default unit for the dimension nor a known unit
    				// definition id is reset with a warning; an empty unit just gets the defaults.
    				if(strUnit != null && !strUnit.equals("")){ // check with valid or invalid
        				List tempArray = Arrays.asList(strUnits);
        				if(tempArray != null && (!tempArray.contains(strUnit) && !listofUnitDefinitionsID.contains(strUnit))){
	        				String title = "Warning";
	                        String message = "The [units] of Compartment has been reset to Default value,\nbecause the old [units] of the Compartment is Not existence.";
	                        LibSBMLUtil.showWarningDialog(title, message, null);
	        				historicalCompartment.setUnits("");
							LibSBMLUtil.setDefaultUnitsValueOf(historicalCompartment);
        				}
    				}else{
    					LibSBMLUtil.setDefaultUnitsValueOf(historicalCompartment);
    				}
		    		c = historicalCompartment;

		    		//check same id
		    		if(namespace.isSameCompartmentIDExists(c.getId())){
		    			String id = namespace.createNewCompartmentId();
		    			try{
		                	SId.check(id);
		                	c.setId(id);
		            	}catch(SIdFormatException e){
		            		//impossible
		            	}
		    		}
    			}

    			// The alias's initial size overrides the size carried by the historical
    			// compartment.
    			if(alias!=null){
    				if(alias.IsCompartmentHasInitSize()){
    					c.setSize(alias.getCompartmentInitSize());
    				}
    			}
    		}
    		if (c == null) {
    			c = new Compartment();
    			String id = "";
    			// Fields are copied from tempPluginCompartment only when a plug-in call has set
    			// it; otherwise a fresh id comes from the namespace.
    			if(tempPluginCompartment != null){
    				id = tempPluginCompartment.getId();
    				
    				//it will be executed only in case of plugin
    				c.setConstant(tempPluginCompartment.getConstant());
    				c.setName(tempPluginCompartment.getName());
		            c.setCompartmentType(tempPluginCompartment.getCompartmentTypeOfPanel());
    				c.setNotes(tempPluginCompartment.getNotes());
    				if(hashCompartmentNotes.get(c.getId())!=null){
    					((Notes)hashCompartmentNotes.get(c.getId())).setText(c.getNotesString());
    				}
    				c.setOutside(tempPluginCompartment.getOutside());
    				c.setSize(tempPluginCompartment.getSize());
    				c.setSpatialDimensions(tempPluginCompartment.getSpatialDimensions());
    				c.setUnits(tempPluginCompartment.getUnits());
    				c.setVolume(tempPluginCompartment.getVolume());

    			}else{
    				id = namespace.createNewCompartmentId();
    			}    			
		        try	{
		        	c.setId(id); // set Id
		        } catch(Exception e) {
		        }		        
		        
		        this.setCompartmentTo(c, name);
		        // Size priority: the alias's initial size, then any size already set, then 1.0.
		        if(alias!=null && alias.IsCompartmentHasInitSize()){
		        	c.setSize(alias.getCompartmentInitSize());
		        }else if(!c.isSetSize()){
		        	c.setSize(1.0);
		        }
    		}
    		// appendAndOwn hands c over to the model's compartment list.
    		model.getListOfCompartments().appendAndOwn(c);
    		MainWindow.getLastInstance().SBaseAdded(c);
    
    		if (isInCellDesignerApplication) {
	    		sbmlPanelLists.getSBaseListPanel(2).updateDialog(); 
		        int nCompartmentSelectedCount = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
		        if(nCompartmentSelectedCount==0){
		            sbframe.repaintFrameContents();
		        }
		        this.setTreeNode();
    		}
    	}
    	// Default units are applied on every path, including an existing compartment found by
    	// name.
    	LibSBMLUtil.setDefaultUnitsValueOf(c);
    	return c;
    }
    
    private void setCompartmentTo(Compartment c, String name) {
       c.setName(name);
       CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null);
       cExt.setCompartmentName(name);
    }
    
    private SBEventReferenceHistory setCompartmentOf(CompartmentAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias((GElement) alias);
        history.setPrevReference(alias.getOriginalCompartment());
    
        String name = alias.getCompartmentName();
        Compartment historical = alias.getHistoricalCompartment();
        Compartment c = null;
        if (alias.IsCompartmentHasInitSize()) {
        	c = getCompartment(name, historical, alias);
        } else {
        	c = getCompartment(name, historical);
        }

       // The annotation reference lets removeCompartmentOf tell when the last alias is gone.
       alias.setOriginalCompartment(c);
       ((CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null)).addReference(alias);            
       
       history.setNextReference(c);
        return history;
    }
    
    private SBEventReferenceHistory removeCompartmentOf(CompartmentAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias((GElement)alias);
        
        Compartment c = alias.getOriginalCompartment();
        
        if (c == null) {
        	sbframe.showErrorMessage("original compartment of alias(" + ((GElement)alias).getName() +") not found");
        	return null;
        }
        
        CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null);
        
        history.setPrevReference(c);
        cExt.removeReference(alias);
        alias.setOriginalCompartment(null);
        history.setNextReference(null);
        
        // The compartment leaves the model only when no alias refers to it any more; it is kept in
        // referredSBase so histories can still reach it.
        if (!cExt.hasReferences()) {
            Compartment removed = (Compartment)LibSBMLUtil.removeSBase(c, model.getListOfCompartments());
            referredSBase.add(removed);
            MainWindow.getLastInstance().SBaseDeleted(c);
            if (isInCellDesignerApplication) {
                sbmlPanelLists.getSBaseListPanel(3).updateDialog();  // species panel can have refs to compartment.
	            this.sbmlPanelLists.getSBaseListPanel(2).updateDialog();
	            int nCompartmentSelectedCount = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
	            if(nCompartmentSelectedCount==0){
		            sbframe.repaintFrameContents();
	            }              
                this.setTreeNode();
            }
        }
        return history;
    }
    
    private void resetOutsideOf(CompartmentAlias alias) {
        Compartment c = alias.getOriginalCompartment();
        if (c == null) {
            sbframe.showErrorMessage(
                new StringBuilder("original species is null, at CompartmentAlias = ")
                .append(((GElement)alias).getName()).toString()
            );
            return;
        }

        // A top-level alias gets the outside "default"; a nested alias gets its container's
        // compartment id.
        CompartmentAlias outsideAlias = (CompartmentAlias) ((GContainerTarget)alias).getContainer();
        if (outsideAlias == null) {
            try {
                SId.check("default");
                c.setOutside("default");
            } catch (SIdFormatException e){
                //impossible
            }
        } else {
            Compartment cOut = outsideAlias.getOriginalCompartment();
            // Returning here skips the panel refresh and the change notification.
            if (cOut == null) {
                sbframe.showErrorMessage(
                        new StringBuilder("original compartment is null, at compartmentAlias = ")
                        .append(((GElement)outsideAlias).getName()).toString()
                );
                return;
            }
            try {
                SId.check(cOut.getId());
                c.setOutside(cOut.getId());
            } catch (SIdFormatException e){
                //impossible
            }
        }

        if (isInCellDesignerApplication) {
    	    sbmlPanelLists.getSBaseListPanel(2).updateDialog();
        	sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
    	    setTreeNode();
        }
        MainWindow.getLastInstance().SBaseChanged(c);        
    }
    
	private Vector resetCompartmentOrOutsideOf(Vector targets){
		Vector histories = new Vector();
		for(int i = 0; i < targets.size(); i++){
            Object element = targets.elementAt(i);
            if (element instanceof SpeciesAlias) {
            	SpeciesAlias alias = (SpeciesAlias) element;
                // Aliases without a species are skipped and produce no history.
                if(alias.getOriginalSpecies()==null) {
                	if (Preference.isDebug)
                        System.out.println("[SBModel.resetCompartmentOrOutsideOf()] Species of one of targets is null. element=" + alias + " id=" + alias.getName());
                	continue;
                }
                // skip targets whose parent container has lost its SBase
                GContainer container = alias.getContainer();
                // When a container is present but is neither a complex nor a compartment alias,
                // sbase stays null and the alias is skipped too.
                if(container!=null){
                	SBase sbase = null;
                	if (container instanceof ComplexSpeciesAlias) {
                		sbase = ((SpeciesAlias)container).getOriginalSpecies();
                	}
                    else if (container instanceof CompartmentAlias){
                    	sbase = ((CompartmentAlias)container).getOriginalCompartment();
                    }
                	if(sbase==null){
                		if (Preference.isDebug)
                			System.out.println("[SBModel.resetCompartmentOrOutsideOf()] SBase of parent container is null. element=" + element +" container="+container);
                		continue;
                	}
                }
                // The current species is kept as historical before the reset so resetSpeciesOf can
                // fall back on it when a new species is made.
                if(element instanceof SpeciesAlias) {
                    ((SpeciesAlias)element).setHistoricalSpecies(
                        ((SpeciesAlias)element).getOriginalSpecies()
                    );
                }
                SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias)element);
                if (history != null) {
                	histories.add(history);
                	MainWindow.getLastInstance().SBaseChanged(((SpeciesAlias)element).getOriginalSpecies());
                }
            }
            // Compartment aliases only get their outside reset and add no history.
            if(element instanceof CompartmentAlias) {
                resetOutsideOf((CompartmentAlias)element);                
			}
		}  
		return histories;
	}
    
	/**
     * Public wrapper of the private method resetCompartmentOrOutsideOf().
     * 
     * @param targets
     * @return
     */    
    public Vector ResetCompartmentOrOutsideOf(Vector targets) {
        return resetCompartmentOrOutsideOf(targets);
    }

    /**
     * Resets the previous and current outer complexes of the alias and
     * the species of the other aliases inside them.
     */
    private Vector resetPropertiesOfComplexesWhileChanging(ElementSpeciesAlias alias) {
			Vector previousAndCurrentOuters = new Vector();
			
			// Both the complexes the alias has left and the one it is in now are refreshed.
			Vector previousOuter = getPreviousOuterComplexesOf(alias);
			previousAndCurrentOuters.addAll(previousOuter);

			GContainer container = alias.getContainer();
			if (container instanceof ComplexSpeciesAlias) {
				previousAndCurrentOuters.addElement(container);
			}
						
			Vector histories = resetMonoSpeciesPropertiesOfComplexes(previousAndCurrentOuters);
			
			for (int i = 0; i < previousAndCurrentOuters.size(); i++) {
				Object obj = previousAndCurrentOuters.elementAt(i) ;
				if (!(obj instanceof ComplexSpeciesAlias)) {
					if (Preference.isDebug)
						System.err.println("[DEBUG]SBModel.resetPropertiesOfComplexWhileChanging()The object is not a ComplexSpeciesAlias");
				}
				Vector others = ((ComplexSpeciesAlias)obj).getTargets();
				for (int j = 0; j < others.size(); j++){										
					GContainerTarget target = (GContainerTarget) (others.elementAt(j));
					// The moving alias itself is excluded; only its siblings inside those
					// complexes are reset.
					if (target != alias) {
                        if (((SpeciesAlias)target).getOriginalSpecies() != null) {
                            SBEventReferenceHistory hist = resetSpeciesOf((SpeciesAlias)target);
                            if (hist != null) {
                                histories.add(hist);
                            }
                        }
					}
				}
			}
			return histories;
	}
       
	/**
	 * Resets the mono species properties of each of the given complexes.
	 * 
	 * @param complexes list of complexes
	 */
	private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes){
		Vector histories = new Vector();
		Debug.outputDebugMessage("f" ,"size of complexes.size() @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes):"+ complexes.size(), 0);
		for(int i = 0; i < complexes.size(); i++){
			ComplexSpeciesAlias complex = (ComplexSpeciesAlias)complexes.elementAt(i);
				// each complex is reconfirmed only once
				if(vReconfirmedSpeciesList != null){
					if(vReconfirmedSpeciesList.contains(complex))
						continue;
					else
						vReconfirmedSpeciesList.add(complex);
				}
				
				SBEventReferenceHistory history = resetMonoSpeciesPropertiesOf(complex);				
				// The history may be null and is still added.
				histories.addElement(history);		 
				
				Debug.outputDebugMessage("f" ,"cnt 22 @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes): "+ cnt, 0);
				Debug.outputDebugMessage("f" ,"size of getTargets()  @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes):"+ complex.getTargets().size(), 0);

				if(isprivateReconfirmSpeciesIDinProcessing){
					resetSpeciesOf(complex,false,histories);
				}
				
				Debug.outputDebugMessage("f" ,"cnt 33 @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes): "+ cnt, 0);
		}
		return histories;
	}
	
	private SBEventReferenceHistory resetMonoSpeciesPropertiesOf(ComplexSpeciesAlias alias) {
		// Mono species properties are updated first so the profile built in resetSpeciesOf
		// reflects them.
		updateMonoSpeciesPropertiesOf(alias);
		return resetSpeciesOf(alias);
	}

}
