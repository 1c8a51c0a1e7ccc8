package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GPointed;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginInformationBox;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * 編集中のモデルを管理するクラスです。<BR>
 * SBFactory と共に編集のすべてのイベントを反映・監視するリスナークラスです。
 */

public class SBModel implements GStructureListener{
	private SBModelFrame sbframe;
	private SBFactory factory;
	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	/**
	 * Notes kept per model element outside the libSBML objects. Rules are keyed by formula,
	 * initial assignments by symbol, parameters by LibSBMLUtil.getHashKey, and the rest by id. A
	 * null map means notes of that kind are not tracked.
	 */
	private HashMap			hashParameterNotes;
	private HashMap			hashFunctionNotes;
	private HashMap			hashUnitNotes;
	private HashMap			hashRuleNotes;
	private HashMap			hashEventNotes;
	private HashMap			hashSpeciesTypeNotes;
	private HashMap			hashCompartmentTypeNotes;
	private HashMap			hashInitialAssignmentNotes;


	
	
	/**
	 * Returns the first alias of the species whose name equals the reference's alias ID, or null
	 * if none matches.
	 */
	public SpeciesAlias getSpeciesAliasByRefAndSpecies(PluginModifierSpeciesReference ref, Species sp){
		SpeciesAlias ralias = null;
		SpeciesAnnotation annotation  = (SpeciesAnnotation) 
		LibSBMLUtil.getAnnotation(sp, null);
		
		for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
			SpeciesAlias alias = (SpeciesAlias) annotation.getReferingAliases().get(k);
			if (alias.getName().equals(ref.getAlias().getAliasID())) {
				ralias = alias;
				break;
			}
		}
		return ralias;
	}


	/**
	 * Connects a logic gate to the reaction's base link and styles it with the reaction's line
	 * colour and width. It returns the point where the gate was placed.
	 */
	private Point2D.Double buildGateLink(GLink baseLink, ReactionLink booleanGateLink, Vector target,
			PluginReaction pReaction, GLinkPositionInfo[] points, GCreasePoint headPoint) {
		//building logicGate
		GLinkPositionInfo gatePointInfo = null;
		GLinkPositionInfo proLpi        = null;
		Point2D.Double gateLinkPoint = null;
		GLogicGate gate = (GLogicGate)booleanGateLink.getGLinkedShape();
		
		// When supplied, points[0] positions the gate end and points[1] the base-link end, so the
		// array needs at least two entries. Otherwise default positions (-1, 0.0) and (2, 0.0) are
		// used.
		if(points != null){
			gatePointInfo  = (GLinkPositionInfo)points[0];
			proLpi         = (GLinkPositionInfo)points[1];
		}else{
			gatePointInfo  = new GLinkPositionInfo(-1, 0.0);
			proLpi         = new GLinkPositionInfo(2, 0.0);
		}
		
		// With no crease point the gate position is computed from the targets. Otherwise the
		// crease point becomes the gate header and its position is used.
		if(headPoint == null){
			double x = 0, y = 0;
			for(int j = 0; j < target.size(); j++){
				x += ((SpeciesAlias)target.get(j)).getBounds().getCenterX();
				y += ((SpeciesAlias)target.get(j)).getBounds().getCenterY();
			}
			
			Point2D.Double ord = baseLink.getCoordinatesOfLinkPosition(proLpi);
				
			// The gate is placed at the average of the target aliases' centres and the base link's
			// point at proLpi. For example, targets centred at (0,0) and (100,0) with a link point
			// of (50,60) give ((0+100+50)/3, (0+0+60)/3) = (50,20). With no targets the divisor is
			// 1, so the gate sits on the link point.
			x = (x + ord.x)/(target.size()+1);
			y = (y + ord.y)/(target.size()+1);
			
			gateLinkPoint = new Point2D.Double(x, y);
			
			gate.setStartPoint(gateLinkPoint);
		}else{
			gateLinkPoint = new Point2D.Double(headPoint.getPosition().x, headPoint.getPosition().y);	
			gate.setHeaderPoint(headPoint);
		}
		
		// The source is the gate's header point. Both branches above set it first, by giving a
		// start point or a crease point.
		booleanGateLink.addSource(gate.getHeaderPoint(), gatePointInfo);
		Reaction parentReaction = model.getReaction(pReaction.getId());
		// The parent reaction is set before the destination is added, the same order the modifier
		// link follows.
		booleanGateLink.setParentReaction(parentReaction);
		booleanGateLink.addDestination(baseLink, proLpi);

		GLinkedShape symbol2 = (GLinkedShape) booleanGateLink.getSymbol();
		symbol2.setColor(pReaction.getLineColor());
		symbol2.setLineWidth(pReaction.getLineWidth());
		return gateLinkPoint;
	}
	
	/**
	 * Draws the link for a species reference added through the plugin side. A reactant runs from
	 * the alias to the base link, a product from the base link to the alias, and a modifier from
	 * the alias to the base link with the modification type as its kind. A PluginSpeciesReference
	 * of any other reference type draws nothing but still returns true. Any exception is reported
	 * as false, and the steps already done stay in place.
	 */
	private boolean  notifySBaseAdded(PluginSimpleSpeciesReference pRef) {
		try {
			String parentReactionId =  pRef.getParentReactionID();
			Reaction target = model.getReaction(parentReactionId);

			ReactionAnnotation anno = (ReactionAnnotation) LibSBMLUtil
					.getAnnotation(target, null);

			ReactionLink baseLink = anno.getBaseLink();

			if (pRef instanceof PluginSpeciesReference) {

				SpeciesReference ref = PluginSBaseConverter
						.convertToSpeciesReference(pRef);

				if (pRef.getReferenceType().equals(
						"reactant")) {

					Species targetSpecies = model.getSpecies(ref.getSpecies());
					ReactionLink reactantLink = (ReactionLink) factory
							.createObject("ADD_REACTANT");

					SpeciesAnnotation annotation = (SpeciesAnnotation) 
					LibSBMLUtil.getAnnotation(targetSpecies, null);

					// The first referring alias of the species is always the one linked. A species
					// with no alias throws here and ends in false.
					SpeciesAlias ralias = (SpeciesAlias) annotation
							.getReferingAliases().get(0);

					reactantLink.addSource((GLinkTarget) ralias,
							(GLinkPositionInfo) null);

					model.getReaction(target.getId());

					reactantLink.addDestination((GLinkTarget) baseLink,
							(GLinkPositionInfo) null);

					elementCreated(reactantLink);
				} else if (pRef.getReferenceType().equals(
						"product")) {


					Species targetSpecies = model.getSpecies(ref.getSpecies());

					ReactionLink productLink = (ReactionLink) factory
							.createObject("ADD_PRODUCT");

					model.getReaction(target.getId());

					productLink.addSource((GLinkTarget) baseLink,
							(GLinkPositionInfo) null);

					SpeciesAnnotation annotation = (SpeciesAnnotation) 
					LibSBMLUtil.getAnnotation(targetSpecies, null);

					SpeciesAlias ralias = (SpeciesAlias) annotation
							.getReferingAliases().get(0);
					productLink.addDestination(
							(GLinkTarget) ralias,
							(GLinkPositionInfo) null);

					elementCreated(productLink);
				}
			} else {
				ModifierSpeciesReference ref = PluginSBaseConverter
						.convertToModifierSpeciesReference(pRef);
				Species targetSpecies = model.getSpecies(ref.getSpecies());

				ReactionLink modifierLink = (ReactionLink) factory
						.createObject(((PluginModifierSpeciesReference) pRef)
								.getModificationType());

				SpeciesAnnotation annotation = (SpeciesAnnotation) 
				LibSBMLUtil.getAnnotation(targetSpecies, null);

				SpeciesAlias ralias = (SpeciesAlias) annotation
						.getReferingAliases().get(0);

				modifierLink.addSource((GLinkTarget) ralias,
						(GLinkPositionInfo) null);

				Reaction parentReaction = model
						.getReaction(target.getId());
				// The parent reaction is set before the destination is added, the same order
				// buildGateLink uses.
				modifierLink.setParentReaction(parentReaction);
				modifierLink.addDestination((GLinkTarget) baseLink,
						(GLinkPositionInfo) null);

				GLinkedShape symbol2 = (GLinkedShape) modifierLink
						.getSymbol();
				// Modifier links take their colour and width from the parent reaction.
				symbol2.setColor(pRef.getParentReaction().getLineColor());
				symbol2.setLineWidth(pRef.getParentReaction().getLineWidth());

				elementCreated(modifierLink);
			}
			// Kinetic law additions refresh this same panel index.
			sbmlPanelLists.getSBaseListPanel(6)
					.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
      }
	/**
	 * setKineticLaw puts this law on the parent reaction in place of any law it had.
	 */
	private boolean  notifySBaseAdded(PluginKineticLaw pKineticLaw){
        try{
        	String parentReactionId = pKineticLaw.getParentReactionID();
        	Reaction target = model.getReaction(parentReactionId);
        	KineticLaw law = PluginSBaseConverter.convertToKineticLaw(pKineticLaw);
        	target.setKineticLaw(law);
   		sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            return true;
        }catch(Exception e){
    		return false;
        }
	}
    private boolean  notifySBaseAdded(PluginParameter pParameter){
       try{
    		Parameter param = PluginSBaseConverter.convertToParameter(pParameter);

    		// A parameter with a parent reaction goes into that reaction's kinetic law, and an
    		// empty law is created first if there is none. A parameter without a parent reaction
    		// is added to the model as a global parameter. The lookup uses getParentSBaseID, not
    		// the reaction object.
    		if(pParameter.getParentReaction() != null){
    			String parentReactionId = pParameter.getParentSBaseID();
    			Reaction target = model.getReaction(parentReactionId);
    			if(target.getKineticLaw() == null ){
    				KineticLaw law = new KineticLaw();
    				target.setKineticLaw(law);
    				target.getKineticLaw().addParameter(param);
    			}else{
    				target.getKineticLaw().addParameter(param);
    			}
    		}else{
    			model.addParameter(param);
    		}
    		
    		// Notes are keyed by LibSBMLUtil.getHashKey. An existing entry has its text replaced,
    		// otherwise a new Notes is stored. The text is stored even when it is empty. A null
    		// map or a null key leaves notes untouched.
    		if(hashParameterNotes != null){
    			String key = LibSBMLUtil.getHashKey(param, param.getId());
    			String value = pParameter.getNotesString();
    			if(key != null){
    				if(hashParameterNotes.get(key) != null){
    					((Notes)hashParameterNotes.get(key)).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashParameterNotes.put(key, note);
    				}
    			}
    		}
    		
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }
       
	private boolean  notifySBaseAdded(PluginCompartment pCompartment){
        try{
	    String currentType = pCompartment.getCompartmentType();
	    // A missing or empty compartment type is drawn as SQUARE.
	    if (currentType == null || currentType.equals(""))
	        currentType = "SQUARE";
		
	    // shapes other than square and oval are placed by a single point
	    if ( !currentType.equals("SQUARE")
		 && !currentType.equals("OVAL") ) {
		
	        // Point-placed shapes must be both GPointed and CompartmentAlias, or the cast throws
	        // and the method returns false.
	        GPointed creatingGFramed = (GPointed)factory.createObject(currentType);
	        Rectangle2D layout_element = new Rectangle2D.Double();
	        creatingGFramed.setPoint(pCompartment.getX(), pCompartment.getY());
		
	        CompartmentAlias alias = (CompartmentAlias)creatingGFramed;
	        CompartmentSymbol symbol = (CompartmentSymbol)alias.getSymbol();
		
	        CompartmentShapePainting cp
	            = new CompartmentShapePainting(CompartmentColorScheme.getMembrane(currentType),
	                                           pCompartment.getLineColor(),
	                                           CompartmentColorScheme.getScheme(currentType));
		
	        symbol.getMembrane().setThickness(pCompartment.getThickness());
	        symbol.getMembrane().setInnerLineWidth(pCompartment.getInnerWidth());
	        symbol.getMembrane().setOuterLineWidth(pCompartment.getOuterWidth());
	        symbol.setCompartmentShapePainting(cp);
		
	        // Set InformationBox
	        if (alias instanceof OpenedCompartmentAlias) {
	            PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
	            if (infoBox != null) {
	                InformationBox newInforBox = new InformationBox(
	                                                                infoBox.getStateString(),
	                                                                infoBox.getLabel1String(),
	                                                                infoBox.getLabel2String(),
	                                                                (OpenedCompartmentAlias)alias);
	                alias.setInfoBox(newInforBox);
	            }
	            else
	                alias.setInfoBox(null);
	        }
		
	        // The annotation is copied to the alias's original compartment only when that
	        // compartment is non-null at this point, after the element has been created.
	        elementCreated((GElement)creatingGFramed, pCompartment);
		
	        //
	        // Remember CompartmentAlias and its respective SBase(Compartment)
	        //
	        if (creatingGFramed instanceof CompartmentAlias &&
	            ((CompartmentAlias)creatingGFramed).getOriginalCompartment() != null) {
	        	ModelAnnotation.setAnnotationOfSBase(pCompartment, ((CompartmentAlias)creatingGFramed)
	        			.getOriginalCompartment(), null);
	        }
	    }
	    else {
		
	        // SQUARE and OVAL are framed shapes, placed by position and sized by width and height.
	        GFramed creatingGFramed = (GFramed)factory.createObject(currentType);
	        creatingGFramed.setFramePosition(pCompartment.getX(), pCompartment.getY());
	        creatingGFramed.setFrameSize(pCompartment.getWidth(), pCompartment.getHeight());
		
	        CompartmentAlias alias = (CompartmentAlias)creatingGFramed;
	        //
	        // Set InformationBox
	        //
	        if (alias instanceof ClosedCompartmentAlias) {
	            PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
	            if (infoBox != null) {
	                InformationBox newInforBox = new InformationBox(
	                                                                infoBox.getStateString(),
	                                                                infoBox.getLabel1String(),
	                                                                infoBox.getLabel2String(),
	                                                                (ClosedCompartmentAlias)alias);
	                alias.setInfoBox(newInforBox);
	            }
	            else
	                alias.setInfoBox(null);
	        }
	        elementCreated((GElement)creatingGFramed, pCompartment);
		
	        //
	        // Remember CompartmentAlias and its respective SBase(Compartment)
	        //
	        if (creatingGFramed instanceof CompartmentAlias &&
	            ((CompartmentAlias)creatingGFramed).getOriginalCompartment() != null) {
	        	ModelAnnotation.setAnnotationOfSBase(pCompartment, ((CompartmentAlias)creatingGFramed)
            			.getOriginalCompartment(), null);
	        }
	    }
						
	    sbmlPanelLists.getSBaseListPanel(2).updateDialog();
	    // Compartment additions also repaint the frame, which the other kinds here do not.
	    sbframe.repaintFrameContents();
	    return true;
        }catch(Exception e){
            return false;
        }
   }

    private boolean  notifySBaseAdded(PluginRule pRule){
    	try{
    		Rule rule = PluginSBaseConverter.convertToRule(pRule);
    		//change getMath
			LibSBMLUtil.changetoAstTimeNode(rule.getMath());
			model.addRule(rule);

    		// Rules are keyed by formula string, so two rules with the same formula share one
    		// Notes entry. A null formula skips notes.
    		if(hashRuleNotes != null){
    			String value = pRule.getNotesString();
    			if(rule.getFormula() != null){
    				if(hashRuleNotes.get(rule.getFormula()) != null){
    					((Notes)hashRuleNotes.get(rule.getFormula())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashRuleNotes.put(rule.getFormula(), note);
    				}
    			}
    		}
			
    		sbmlPanelLists.getSBaseListPanel(5).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginEvent pEvent){
       	try{
			Event event = PluginSBaseConverter.convertToEvent(pEvent);
    		
			model.addEvent(event);

    		if(hashEventNotes != null){
    			String value = pEvent.getNotesString();
    			// Event notes are keyed by id, and a null id skips them.
    			if(event.getId() != null){
    				if(hashEventNotes.get(event.getId()) != null){
    					((Notes)hashEventNotes.get(event.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashEventNotes.put(event.getId(), note);
    				}
    			}
    		}

    		sbmlPanelLists.getSBaseListPanel(7).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginEventAssignment pEventAs){
       	try{
    	    String parentEventId = pEventAs.getParentID();
   			Event target = model.getEvent(parentEventId);
   			EventAssignment eventAs = PluginSBaseConverter.convertToEventAssignment(pEventAs);
   			// The assignment is appended to the parent event found by id.
   			target.addEventAssignment(eventAs);
			
    		sbmlPanelLists.getSBaseListPanel(7).updateDialog();
    		return true;
        }catch(Exception e){
    		return false;
        }
	}

    private boolean  notifySBaseAdded(PluginFunctionDefinition pDef){
    	try{
    		FunctionDefinition fd = (FunctionDefinition)PluginSBaseConverter.
	    	convertToFunctionDefinition(pDef);
    		//change getMath
    		LibSBMLUtil.changetoAstTimeNode(fd.getMath());
    		model.addFunctionDefinition(fd);
    		
    		if(hashFunctionNotes != null){
    			String value = pDef.getNotesString();
    			if(fd.getId() != null){
    				if(hashFunctionNotes.get(fd.getId()) != null){
    					((Notes)hashFunctionNotes.get(fd.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashFunctionNotes.put(fd.getId(), note);
    				}
    			}
    		}
    		
			sbmlPanelLists.getSBaseListPanel(0).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginUnitDefinition pUnitDef){
       	try{
    		UnitDefinition unit = (UnitDefinition)PluginSBaseConverter.
	    	convertToUnitDefinition(pUnitDef);
			model.addUnitDefinition(unit);
			
    		if(hashUnitNotes != null){
    			String value = pUnitDef.getNotesString();			
    			if(unit.getId() != null){
    				if(hashUnitNotes.get(unit.getId()) != null){
    					((Notes)hashUnitNotes.get(unit.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashUnitNotes.put(unit.getId(), note);
    				}
    			}
    		}
			
    		sbmlPanelLists.getSBaseListPanel(1).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }
       
       private boolean  notifySBaseAdded(PluginUnit pUnit){
       	   try{
    	   		// The unit is added to the unit definition named by the plugin unit's parent id.
    	   		String parentUnitDefId = pUnit.getParentID();
    			UnitDefinition target = model.getUnitDefinition(parentUnitDefId);
    			Unit unit = PluginSBaseConverter.convertToUnit(pUnit);
    			if(LibSBMLUtil.isValidSBMLUnitKind(unit.getKind())){
	    			unit.setKind(libsbml.UnitKind_forName(LibSBMLUtil.strListofSBMLKind[0]));
			    	((PluginUnit)pUnit).setKind(unit.getKind());
    			}
   			
    			target.addUnit(unit);
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
       	   }catch(Exception e){
       		   return false;
       	   }
       }

       private boolean notifySBaseAdded(PluginSpeciesType pSpeciesType)
       {
	   try {
	       SpeciesType speciesType = PluginSBaseConverter.convertToSpeciesType(pSpeciesType);
	       model.addSpeciesType(speciesType);

	       if (hashSpeciesTypeNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(speciesType.getNotes());
		   // The text comes from the converted object's own notes body, not from the plugin's
		   // notes string. A null or empty body leaves the map unchanged, unlike parameters,
		   // rules, events, functions and units.
		   if (speciesType.getId() != null && value != null && !"".equals(value)) {
		       if (hashSpeciesTypeNotes.get(speciesType.getId()) != null) {
			   ((Notes)hashSpeciesTypeNotes.get(speciesType.getId())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashSpeciesTypeNotes.put(speciesType.getId(), note);
		       }
		   }
	       }
	       sbmlPanelLists.getSBaseListPanel(14).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }

       private boolean notifySBaseAdded(PluginCompartmentType pCompartmentType)
       {
	   try {
	       CompartmentType compartmentType = PluginSBaseConverter.convertToCompartmentType(pCompartmentType);
	       model.addCompartmentType(compartmentType);
	       
	       if (hashCompartmentTypeNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(compartmentType.getNotes());
		   // As for species types, only a non-empty notes body is stored.
		   if (compartmentType.getId() != null && value != null && !"".equals(value)) {
		       if (hashCompartmentTypeNotes.get(compartmentType.getId())
			   != null) {
			   ((Notes)hashCompartmentTypeNotes.get(compartmentType.getId())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashCompartmentTypeNotes.put(compartmentType.getId(), note);
		       }
		   }
	       }

	       sbmlPanelLists.getSBaseListPanel(15).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }

       private boolean notifySBaseAdded(PluginInitialAssignment pInitialAssignment)
       {
	   try {
	       InitialAssignment initialAssignment = PluginSBaseConverter.convertToInitialAssignment(pInitialAssignment);
	       //change getMath
	       LibSBMLUtil.changetoAstTimeNode(initialAssignment.getMath());

	       model.addInitialAssignment(initialAssignment);

	       if (hashInitialAssignmentNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(initialAssignment.getNotes());
		   // Initial assignment notes are keyed by the assigned symbol, so a second assignment to
		   // the same symbol overwrites the first one's notes.
		   if (initialAssignment.getSymbol() != null && value != null && !"".equals(value)) {
		       if (hashInitialAssignmentNotes.get(initialAssignment.getSymbol()) != null) {
			   ((Notes)hashInitialAssignmentNotes.get(initialAssignment.getSymbol())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashInitialAssignmentNotes.put(initialAssignment.getSymbol(),note);
		       }
		   }
	       }
	       sbmlPanelLists.getSBaseListPanel(16).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }
}
