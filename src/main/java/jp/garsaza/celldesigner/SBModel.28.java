package jp.garsaza.celldesigner;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.XMLNode;

public class SBModel implements GStructureListener {

    private long cnt = 0;

    private Model model;

    private GStructure gStructure;

    private SBEventRecorder recorder;
    
  	private SBModelHighlighter modelHighlighter;

    private Vector listeners = null;

    private HashMap hashSpeciesNotes;

    private HashMap hashProteinNotes;

    private HashMap hashRNANotes;

    private HashMap hashGeneNotes;

    private HashMap hashAntiSenseRNANotes;
    	
    /**
     * Copies the notes string from the plugin object onto the matching model element and mirrors
     * it in the per-kind notes map keyed by element id. Null arguments or an unmatched pair of
     * types leave everything unchanged.
     */
    private void changePluginSbaseNote(Object targetObject, PluginSBase pSbase) {
       if(targetObject == null) {
         return;
       } //if
       if(pSbase == null) {
         return;
       } //if
       Species target = null;
       HashMap hmSbase = null;
       XMLNode xmlnodeSbase = null;
       String strNewNote = null;
       Notes notesSbase = null;
       if(targetObject instanceof SpeciesAlias &&
          pSbase instanceof PluginSpeciesAlias) {
         target = ((SpeciesAlias)targetObject).getOriginalSpecies();
         PluginSpecies plgnSpecies =
           ((PluginSpeciesAlias)pSbase).getSpecies();
         strNewNote = plgnSpecies.getNotesString();
         hmSbase = hashSpeciesNotes;
       } //if
       else if(targetObject instanceof Species &&
               pSbase instanceof PluginSpecies) {
         target = (Species)targetObject;
         strNewNote = ((PluginSpecies)pSbase).getNotesString();
         hmSbase = hashSpeciesNotes;
       } //else if
       else if(targetObject instanceof Protein &&
               pSbase instanceof PluginProtein) {
         target = (Protein)targetObject;
         strNewNote = ((PluginProtein)pSbase).getNotesString();
         hmSbase = hashProteinNotes;
       } //else if
       else if(targetObject instanceof Gene &&
               pSbase instanceof PluginGene) {
         target = (Gene)targetObject;
         strNewNote = ((PluginGene)pSbase).getNotesString();
         hmSbase = hashGeneNotes;
       } //else if
       else if(targetObject instanceof RNA &&
               pSbase instanceof PluginRNA) {
         target = (RNA)targetObject;
         strNewNote = ((PluginRNA)pSbase).getNotesString();
         hmSbase = hashRNANotes;
       } //else if
       else if(targetObject instanceof AntiSenseRNA &&
               pSbase instanceof PluginAntiSenseRNA) {
         target = (AntiSenseRNA)targetObject;
         strNewNote = ((PluginAntiSenseRNA)pSbase).getNotesString();
         hmSbase = hashAntiSenseRNANotes;
       } //else if
       else {
         return;
       } //else

       if(target == null) {
         return;
       } //if

       if(hmSbase == null) {
         return;
       } //if

       // A null note leaves the XML node null, so the element's notes are cleared and the map
       // stores null text.
       if(strNewNote != null) {
         strNewNote = new String(strNewNote);
         xmlnodeSbase = XMLNode.convertStringToXMLNode(strNewNote);
       } //if

       notesSbase = (Notes)hmSbase.get(target.getId());
       target.setNotes(xmlnodeSbase);

       // The first change for an id creates the map entry; later changes update the existing Notes
       // instance in place.
       if(notesSbase == null) {
         Notes nt = new Notes();
         nt.setText(strNewNote);
         hmSbase.put(target.getId(), nt);
       } //if
       else {
         notesSbase.setText(strNewNote);
       } //else
    } //changePluginSbaseNote

    /**
     * Forwards list panel events as selection changes, but only while this model is the current
     * one in the main window. A removal passes no selection with the flag set to true.
     */
    private class PanelForNotesListener implements SBaseListPanelListener {
       public void elementAdded(SBase sbase) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sbase;
           panelchange(sbases, false);
         } //if
       } //elementAdded
       public void elementUpdated(SBase sbase, String[] oldValues) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sbase;
           panelchange(sbases, false);
         } //if
       } //elementUpdated
       public void elementsRemoved(SBase[] sbases, int[] index) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(null, true);
         } //if
       } //elementsRemoved
       public void elementsSelected(final SBase[] sbases) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(sbases, false);
         } //if
       } //elementsSelected
       public void elementsDeselected() {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(null, false);
         } //if         
       } //elementsDeselected
       public void elementsDeselectedByList() {
         // The result is not used, so a deselection from the list changes nothing here.
         MainWindow.getLastInstance().isCurrentSBModel(SBModel.this);
       } //elementsDeselectedByList
       public void elementMousePressed(SBase sb) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sb;
           panelchange(sbases, false);
         } //if
       } //elementMousePressed
    } //PanelForNotesListener

    private SBase[] selectedSbase = null;

    private boolean pluralFlag = false;

    public static final String strSpCmpMatchingStyleAuto = "Auto";
    public static final String strSpCmpMatchingStyleID = "ID";
    public static final String strSpCmpMatchingStyleName = "Name";
    public static final String strSpCmpMatchingStyleBypass = "Bypass";

    private static final int iSpIColNum = 0;
    private static final int iSpNColNum = 1;
    private static final int iCmpColNum = 2;
    private static final int iMpkColNum = 3;
    private static final int iSptColNum = 4;
    private static final int iMcsColNum = 5;
    private static final int iNSpColNum = 6;

    public void setPanelSelectedSbase(SBase[] sbases) {
      selectedSbase = sbases;
    }

    public SBase[] getPanelSelectedSbase() {
      return selectedSbase;
    }

    public void setPluralFlagForSbaseListPanel(boolean flag) {
      pluralFlag = flag;
    } //setPluralFlagForSbaseListPanel

    public boolean isPluralInSbaseListPanel() {
      return pluralFlag;
    } //isPluralInSbaseListPanel

    /**
     * The selection and flag are set only while listeners are notified. The finally block always
     * clears them, including after a swallowed exception, so getPanelSelectedSbase is non-null
     * only during that call.
     */
    public void panelchange(SBase[] sbasesforpanel, boolean bProteinNoteButtonEnable) {
      setPanelSelectedSbase(sbasesforpanel);
      try {
        setPluralFlagForSbaseListPanel(bProteinNoteButtonEnable);
        fireMainWinComponentSelectionChanged();
        } catch (Exception e) {
        return;
      } finally {
        setPanelSelectedSbase(null);
        setPluralFlagForSbaseListPanel(false);
      }
    } //panelchange

    private void fireMainWinComponentSelectionChanged() {
      if (listeners == null) {
          return;
      }
      for (int i = 0; i < listeners.size(); i++) {
        if (listeners.elementAt(i) instanceof MainWindow) {
          ((MainWindow)listeners.elementAt(i)).componentSelectionChanged();
          // Only the first MainWindow among the listeners is notified.
          break;
        }
      }
    }

    /**
     * set default unit definition
     */
    private final void initDefaultUnitDefinition() {
      // Without a model or unit definition list, no defaults are added.
      if (getModel() == null || getModel().getListOfUnitDefinitions() == null) {
        return;
      }
      Model model = getModel();
      
      ListOf litsofUnit = model.getListOfUnitDefinitions();
      HashMap hm = new HashMap();
      
      // Records which of the five predefined ids the model already defines, and rewrites unit kind
      // 20 to 21 and 16 to 17 in every definition. The rewrite runs before the defaults are added,
      // so added definitions are not rewritten.
      for(int i=0; i<litsofUnit.size(); i++) {
    	  String strId = litsofUnit.get(i).getId();
    	  if (strId != null) {
    		  if (strId.equals("substance")) {
    			  hm.put("substance", "substance");
    		  }else if (strId.equals("volume")) {
    			  hm.put("volume", "volume");
    		  }else if (strId.equals("area")) {
    			  hm.put("area", "area");
    		  }else if (strId.equals("length")) {
    			  hm.put("length", "length");
    		  }else if (strId.equals("time")) {
    			  hm.put("time", "time");
    		  }    		  
    	  }
          UnitDefinition unitDefinition = (UnitDefinition)litsofUnit.get(i);
          ListOf units = unitDefinition.getListOfUnits();
          if(units != null && units.size() > 0) {
            // This loop variable hides the field of the same name; the field is not touched.
            for(int cnt=0; cnt<units.size(); cnt++) {
              Unit unit = (Unit)units.get(cnt);
              if(unit != null) {
                if (unit.getKind() == 20) {
                	unit.setKind(21);
                }else if (unit.getKind() == 16) {
                	unit.setKind(17);
                }
              }
            }
          }
      }
      
      // add the predefined unit definitions that the model lacks
      if (hm.get("substance") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition();
    	  unitDefinition.setId("substance");
    	  unitDefinition.setName("substance");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(22);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("volume") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition();
    	  unitDefinition.setId("volume");
    	  unitDefinition.setName("volume");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(17);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("area") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition();
    	  unitDefinition.setId("area");
    	  unitDefinition.setName("area");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(21);
    	  unit.setExponent(2);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("length") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition();
    	  unitDefinition.setId("length");
    	  unitDefinition.setName("length");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(21);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("time") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition();
    	  unitDefinition.setId("time");
    	  unitDefinition.setName("time");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(27);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
    }

    /**
     * True when any rule's variable equals the species id. A null model, rule list or species, or
     * a blank id, gives false.
     */
    public static final boolean isSpeciesBeUsedAsVariableByRule(SBModel sbm, Species species) {
      if(sbm == null) {
        return false;
      }
      if(sbm.getModel() == null) {
          return false;
      }
      if(sbm.getModel().getListOfRules() == null) {
        return false;
      }      
      if(species == null) {
        return false;
      }
      if(species.getId() == null || species.getId().trim().equals("")) {
        return false;
      } 
      ListOf listRules = sbm.getModel().getListOfRules();
      for (int i = 0; i<listRules.size(); i++) {
        Rule rule = (Rule)listRules.get(i);
        if (species.getId().equals(rule.getVariable())) {
          return true;
        }
      } 
      return false;//not found
    }    
    
    /**
     * Looks at the graphic links of the structure, not at the SBML reactions.
     */
    public static final boolean beUsedAsReactantOrProductByReaction(SBModel sbm, Species species) {
      if(sbm == null) {
        return false;
      }
      if(sbm.getModel() == null) {
          return false;
      }
      if(sbm.getGStructure() == null) {
        return false;
      }
      if(sbm.getGStructure().getLinks() == null) {
          return false;
      }     
      if(species == null) {
        return false;
      }
      if(species.getId() == null || species.getId().trim().equals("")) {
        return false;
      }
      Vector glinks = sbm.getGStructure().getLinks();
      if (SBModel.isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, glinks,species)) {
        return true;
      }
      return false;//not found
    }

    /**
     * Returns true when a reaction link in the vector, or a link attached to a base link, targets
     * an alias of the species. The search recurses into the attached links. A null model, null
     * vector, null species or blank id gives false.
     */
    public static final boolean isSpeciesBeUsedAsReactantOrProductByReactionInLinks(SBModel sbm, Vector links, Species species) {
        if(sbm == null) {
            return false;
          }
          if(links == null) {
              return false;
          }     
          if(species == null) {
            return false;
          }
          if(species.getId() == null || species.getId().trim().equals("")) {
            return false;
          }
        for (int j=0; j<links.size(); j++) {
          if (links.get(j) instanceof ReactionLink) {
            ReactionLink rlink = (ReactionLink)links.get(j);

            GLinkedShape shape = rlink.getGLinkedShape();
            // logic gates and modifications are not reactants or products
            boolean confirm = true;
            if(shape instanceof GLogicGate) {
              confirm = false;
            }else if(GLogicGate.isModification(shape) == true) {
              confirm = false;
            }
            if(confirm == true) {
              GLinkTarget[] targes = rlink.getTargets();
              
              if (targes != null) {
                for (int k=0; k<targes.length; k++) {
                  if(targes[k] instanceof SpeciesAlias) {
                    SpeciesAlias alias = (SpeciesAlias)targes[k];
                    // Matching is by the original species id, so any alias of the species counts
                    // as a use.
                    if (alias.getOriginalSpecies() != null && alias.getOriginalSpecies().getId() != null && alias.getOriginalSpecies().getId().equals(species.getId())) {
                      return true;
                    }
                  }
                } 
              }
              
            }
            // The base link is searched even when its shape is a logic gate or modification, so a
            // species can still be found through links attached to it.
            if(rlink.isBaseLink() == true){
              //check links linking to the base link
              Vector allLinks = sbm.getGStructure().getReactionLinksWhichislinkingtoME(rlink);
              // Index 1 of the returned vector is read as the reactant links and index 2 as the
              // product links; index 0 is not examined.
              Vector vReactants = (Vector)allLinks.get(1);
              Vector vProductors = (Vector)allLinks.get(2);
              if (isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, vReactants, species)) {
                return true;
              }
              if (isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, vProductors, species)) {
                return true;
              }
            }
          }//end if
        }//end for
      return false;//not found
    }

    public void reNotifyModelHighlighter(int selectmode, Object object) {
      modelHighlighter.reNotifyObservers(selectmode, object);
    } //reNotifyModelHighlighter

    /**
     * Applies a new information box to the given alias, or to every alias of the same compartment
     * or species. Each alias change is recorded as event 37 before it is applied, with copies of
     * the old and new boxes.
     */
    public void changeInfo(Object alias, InformationBox newInformationBox, int flag ){

          if (alias == null) return;
          SBase sbase = null;
          if (alias instanceof CompartmentAlias) {
          	sbase = ((CompartmentAlias)alias).getOriginalCompartment();
          }else if (alias instanceof SpeciesAlias) {
          	sbase = ((SpeciesAlias)alias).getOriginalSpecies();
          }
          if (sbase == null) return;
          
          // flags 1 and 3 apply the change to every alias referring to the same element
          Vector aliases = null;
          // When the annotation is missing or of another type, nothing is changed.
          if (flag == 3 || flag == 1) {
          	Any sExt = LibSBMLUtil.getAnnotation(this, sbase, null);
	          if (sExt != null) {
	        	  	if (sExt instanceof CompartmentAnnotation) {
	        	  		aliases = ((CompartmentAnnotation)sExt).getReferingAliases();
	        	  	}else if (sExt instanceof SpeciesAnnotation) {
	        	  		aliases = ((SpeciesAnnotation)sExt).getReferingAliases();
	        	  	}else {
	        	  		return;
	        	  	}
	          }else {
	          	return;
	          }
        } else {
        	// Any other flag affects only the given alias.
        	aliases = new Vector();
            aliases.add(alias);
        }
        
        if (aliases == null) return;
        for (int i=0; i<aliases.size(); i++) {
          try{
		          Object oldAlias = aliases.get(i);
            	InformationBox oldinformationBox = null;
		          // Starts from the symbol's default angle. An existing non-empty box overrides
		          // it, so a replaced box keeps its orientation.
		          double Angle;
  
            	if (oldAlias instanceof CompartmentAlias) {
                oldinformationBox = ((CompartmentAlias)oldAlias).getInfoBox();
          			CompartmentSymbol compartmentSymbol = (CompartmentSymbol)((CompartmentAlias)oldAlias).getSymbol();
          			Angle = compartmentSymbol.getDefaultAngle();
            	}else if (oldAlias instanceof SpeciesAlias) {
                oldinformationBox = ((SpeciesAlias)oldAlias).getInfoBox();
              	SpeciesSymbol speciesSymbol = ((SpeciesAlias)oldAlias).getSpeciesSymbol();
              	Angle = speciesSymbol.getDefaultAngle();
            	}else {
            		// An alias of another type ends the whole loop, not just this iteration.
            		return;
            	}
            
	
	          SBEventProperty ev_property = new SBEventProperty();
	          // An empty-state box is recorded as null.
	          if (oldinformationBox == null || InformationBox.isEmptyState(oldinformationBox.getStateString())) {
	            ev_property.oldInfoBox = null;
	          }else {
	            ev_property.oldInfoBox = oldinformationBox.createCopy();
	            Angle = oldinformationBox.getAngle(); 
	          }
      		if (newInformationBox == null || InformationBox.isEmptyState(newInformationBox.getStateString())) {
            ev_property.newInfoBox = null;
          }else {
            ev_property.newInfoBox = new InformationBox(newInformationBox.getStateString(), newInformationBox.getLabel1String(), newInformationBox.getLabel2String(),(GElement)oldAlias);
            ((InformationBox)ev_property.newInfoBox).setAngle(Angle);
          }
  	      SBEvent event = new SBEvent(37, oldAlias,null,null,ev_property);
  	      recorder.record(event);
    		
  	      if (ev_property.newInfoBox != null) {
  	          if (oldAlias instanceof CompartmentAlias) {
  	            CompartmentAlias temp = (CompartmentAlias)oldAlias;
  	          	// The alias gets its own copy, so the recorded event's box and the alias's box are
  	          	// separate objects.
  	          	temp.setInfoBox((InformationBox)(((InformationBox)ev_property.newInfoBox).createCopy()));
  	          }else if (oldAlias instanceof SpeciesAlias) {
  	            SpeciesAlias temp = (SpeciesAlias)oldAlias;
  	           	temp.setInfoBox((InformationBox)(((InformationBox)ev_property.newInfoBox).createCopy()));
  	          }
  	      }else {
  	          // An empty new box resets the existing box's state rather than removing the box.
  	          if (oldAlias instanceof CompartmentAlias) {
                CompartmentAlias temp = (CompartmentAlias)oldAlias;
                if (temp.getInfoBox() != null) {
                  temp.getInfoBox().resetStateString();
                }
              }else if (oldAlias instanceof SpeciesAlias) {
                SpeciesAlias temp = (SpeciesAlias)oldAlias;
                if (temp.getInfoBox() != null) {
                  temp.getInfoBox().resetStateString();
                }
              }
  	      }
  	      
  
          Rectangle2D paintbounds = null;
          if (oldAlias instanceof ClosedCompartmentAlias){
              paintbounds = ((ClosedCompartmentAlias)oldAlias).update();
          } else if (oldAlias instanceof OpenedCompartmentAlias){
              paintbounds = ((OpenedCompartmentAlias)oldAlias).update();
          } else if (oldAlias instanceof SpeciesAlias){
              paintbounds = ((SpeciesAlias)oldAlias).update();
          }
          // Bounds stay null for alias types not listed above.
          gStructure.callbyuserRepaint(paintbounds);
          } catch (Exception e) {}
        }
    }//changeInfo


  /**
   * Copies the base model resource for the given SBML level and version to a temporary file.
   */
  public static final File getBaseModelXmlFile(SpecInfo spcinfo) throws Exception {
      // Used when spcinfo is null or matches none of the listed level and version pairs.
      String strDefaultFileName = "L2V4BaseModel.xml";
      if (spcinfo != null) {
          if (spcinfo.isEqual(new SpecInfo(1,1))) {
              strDefaultFileName = "L1V1BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(1,2))) {
              strDefaultFileName = "L1V2BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,1))) {
              strDefaultFileName = "L2V1BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,2))) {
              strDefaultFileName = "L2V2BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,3))) {
              strDefaultFileName = "L2V3BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,4))) {
              strDefaultFileName = "L2V4BaseModel.xml";
            }
      }
      // The resource name becomes the temp file prefix, so the name ends up with two .xml
      // suffixes.
      File file = File.createTempFile(strDefaultFileName, ".xml");
      FileOutputStream fos = new FileOutputStream(file);
      // Resolved relative to the Application class's package.
      InputStream inputstrm = Application.class.getResourceAsStream("resource/" + strDefaultFileName);
      byte[] buf = new byte[2048];
      int len;
      while ((len = inputstrm.read(buf)) != -1) {
        fos.write(buf, 0, len);
      }
      fos.flush();
      fos.close();
      inputstrm.close();
      
      if (file == null) {
          throw new Exception();
      }
      if (file.exists() == false) {
          throw new Exception();
      }
      if (file.isDirectory() == true) {
          throw new Exception();
      }
      return file;
  }

	/**
	 * Substance units written as a ratio ("a/b") are reduced to the part before the slash.
	 */
private final void changeToNewSubstanceUnitsFromOldSubstanceUnits() {
    if (getModel() == null || getModel().getListOfSpecies() == null) {
      return;
    }
    Model model = getModel();
    ListOf litsofSpecies = model.getListOfSpecies();
	  for (int i=0; i < litsofSpecies.size(); i++) {
		  Species species = (Species)litsofSpecies.get(i);
		  String subUnits = species.getSubstanceUnits();
		  // Null or blank units are left unchanged.
		  if (subUnits != null && !"".equals(subUnits.trim())) {
			  if (subUnits.contains("/")) {
				  // Example: "mole/litre" becomes "mole", and "a/b/c" becomes "a". A leading
				  // slash, as in "/litre", leaves an empty string.
				  String strsubUnits = subUnits.split("/")[0];
				  species.setSubstanceUnits(strsubUnits);
			  }
		  }
	  }
  }

}
