package jp.garsaza.celldesigner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.plugin.util.PluginReactionSymbolType;
import jp.garsaza.celldesigner.plugin.util.PluginSpeciesSymbolType;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * Modelなど 編集に関するインターフェースを提供するクラス
 */
public class SBModel implements GStructureListener   {

	private SBModelFrame sbframe;
	/**
	 * Panels are addressed by index: 0 function definitions, 1 units, 2 compartments, 3 species, 4
	 * parameters, 5 rules, 6 reactions and kinetic laws, 7 events, 14 species types, 15
	 * compartment types, 16 initial assignments, 17 constraints.
	 */
	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	private GStructure gStructure;
	private SBEventRecorder recorder;
	/**
	 * Each notes map may be null. Every removal checks for null before looking up its key.
	 */
	private HashMap hashParameterNotes;
	private HashMap hashFunctionNotes;
	private HashMap hashUnitNotes;
	private HashMap hashRuleNotes;
	private HashMap hashEventNotes;
	private HashMap hashSpeciesTypeNotes;
	private HashMap hashCompartmentTypeNotes;
	private HashMap hashConstraintNotes;

	/**
	 * delete
	 * @param sbase SBase
	 * @return true:success
	 */
	public boolean notifySBaseDeleted(PluginSBase sbase){
		// Stays false when the object matches none of the handled types, so unknown types are a
		// no-op.
		boolean returnValue = false;
		// The flag stays true for the whole dispatch, including nested notifySBaseChanged calls.
		// Every return path of this method sets it back to false.
		MainWindow.isNotify = true;
		if(sbase instanceof PluginSpecies){
			PluginSpecies sp = (PluginSpecies)sbase;
			if(!PluginSpeciesSymbolType.isValidSpeciesType(sp)){
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseDeleted(sp);
		}else if(sbase instanceof PluginSpeciesAlias) {
			PluginSpeciesAlias sp = (PluginSpeciesAlias)sbase;
			returnValue = notifySBaseDeleted(sp);

		}else if(sbase instanceof PluginModificationResidue){
			PluginModificationResidue presidue = (PluginModificationResidue)sbase;
			returnValue = notifySBaseDeleted(presidue);

		}else if(sbase instanceof PluginModificationRegion){
			PluginModificationRegion pregion = (PluginModificationRegion)sbase;
			returnValue = notifySBaseDeleted(pregion);

		}else if(sbase instanceof PluginReaction){
			PluginReaction re = (PluginReaction)sbase;
			returnValue = notifySBaseDeleted(re);

		}else if(sbase instanceof PluginSimpleSpeciesReference){
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference)sbase;
			returnValue = notifySBaseDeleted(ref);

		}else if(sbase instanceof PluginKineticLaw){
			PluginKineticLaw law = (PluginKineticLaw)sbase;
			returnValue = notifySBaseDeleted(law);

		}else if(sbase instanceof PluginParameter){
			PluginParameter param = (PluginParameter)sbase;
			returnValue = notifySBaseDeleted(param);

		}else if(sbase instanceof PluginCompartment){
			PluginCompartment sp = (PluginCompartment)sbase;
			returnValue = notifySBaseDeleted(sp);
		
		}else if(sbase instanceof PluginRule){
			PluginRule ru = (PluginRule)sbase;
			returnValue = notifySBaseDeleted(ru);

		}else if(sbase instanceof PluginEvent){
			PluginEvent ev = (PluginEvent)sbase;
			returnValue = notifySBaseDeleted(ev);

		}else if(sbase instanceof PluginEventAssignment){
			PluginEventAssignment ev = (PluginEventAssignment)sbase;
			returnValue = notifySBaseDeleted(ev);

		}else if(sbase instanceof PluginFunctionDefinition){
			PluginFunctionDefinition def = (PluginFunctionDefinition)sbase;
			returnValue = notifySBaseDeleted(def);

		}else if(sbase instanceof PluginUnitDefinition){
			PluginUnitDefinition punit = (PluginUnitDefinition)sbase;
			returnValue = notifySBaseDeleted(punit);

		}else if(sbase instanceof PluginUnit){
			PluginUnit punit = (PluginUnit)sbase;
			returnValue = notifySBaseDeleted(punit);

		}else if(sbase instanceof PluginSpeciesType){
			PluginSpeciesType pst = (PluginSpeciesType)sbase;
			returnValue = notifySBaseDeleted(pst);

		}else if(sbase instanceof PluginCompartmentType){
			PluginCompartmentType pct = (PluginCompartmentType)sbase;
			returnValue = notifySBaseDeleted(pct);

		}else if(sbase instanceof PluginInitialAssignment){
			PluginInitialAssignment pia = (PluginInitialAssignment)sbase;
			returnValue = notifySBaseDeleted(pia);

		}else if(sbase instanceof PluginConstraint){
			PluginConstraint pcon = (PluginConstraint)sbase;
			returnValue = notifySBaseDeleted(pcon);

		}else if(sbase instanceof PluginModel){
			PluginModel pmodel = (PluginModel)sbase;
			returnValue = notifySBaseDeleted(pmodel);

		}else if(sbase instanceof PluginGLogicGate){
			PluginGLogicGate pGate = (PluginGLogicGate)sbase;
			returnValue = notifySBaseDeleted(pGate);
		}
		MainWindow.isNotify = false;
		return returnValue;
	}

	/**
	 * delete
	 * @param pSpecies PluginSpecies
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpecies pSpecies){
		// Any exception returns false without undoing earlier steps. For example, aliases already
		// removed stay removed.
		try{
			SBase target = model.getSpecies(pSpecies.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// remove every alias of the species first
			for(int i=0; i<pSpecies.getNumSpeciesAlias(); i++){
				PluginSpeciesAlias alias = pSpecies.getSpeciesAlias(i);
				notifySBaseDeleted(alias);
			}

			target = LibSBMLUtil.removeSBase(target, model.getListOfSpecies());
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			return true;

		}catch(Exception e){
			return false;
		}

	}

	/**
	 * delete
	 * @param pSpeciesAlias PluginSpeciesAlias
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpeciesAlias pSpeciesAlias){
		try{
			SBase target = model.getSpecies(pSpeciesAlias.getSpecies().getId());

			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// Only the first referring alias whose name equals the alias id is removed. The method
			// still returns true when none matches.
			SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(target, null);
			Vector listOfReferingAliases = annotation.getReferingAliases();
			for(int i=0; i<listOfReferingAliases.size(); i++){
				SpeciesAlias alias = (SpeciesAlias)listOfReferingAliases.get(i);
				if(alias.getName().equals(pSpeciesAlias.getAliasID())){
					gStructure.remove(alias);
					break;
				}
			}
			sbframe.repaintFrameContents();
				return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pResidue PluginModificationResidue
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModificationResidue pResidue){
		try{
			// the owning protein is notified as changed
			return notifySBaseChanged(pResidue.getParentProtein());
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pRegion PluginModificationRegion
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModificationRegion pRegion){
		try{
			// the owning PluginSBase is notified as changed
			PluginSBase sbase = pRegion.getParentExtensionSBase();
			// A region without a parent cannot be reported, so the deletion fails.
			if(sbase == null){
				return false;
			}
			return notifySBaseChanged(sbase);
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pGate PluginGLogicGate
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginGLogicGate pGate){
		try{
			if(!deleteReferencesOfGateFromReaction(pGate)){
				return false;
			}
			sbframe.repaintFrameContents();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/*
	 * Removes the gate, its modifiers and its link from the parent reaction.
	 * @param pGate PluginGLogicGate
	 * @return true:success
	 */
	private boolean deleteReferencesOfGateFromReaction(PluginGLogicGate pGate){
		try{
			PluginReaction pRet = pGate.getParentReaction();
			ReactionLink link = pGate.getGateLink();

			PluginListOf refs = pGate.getRefsOfGateInReaction();
			// Each modifier tied to the gate is removed from the reaction before the list is
			// cleared. Clearing first would leave them in the reaction. The drawn link is removed
			// from the structure last.
			for(int i=0; i<refs.size(); i++){
				pRet.removeModifier((PluginModifierSpeciesReference)refs.get(i));
			}
			refs.clear();
			pRet.removeGLogicGate(pGate);

			gStructure.remove(link);
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pReaction PluginReaction
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginReaction pReaction){
		try{
			SBase target = model.getReaction(pReaction.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// The model entry is deleted first. The base link taken from the reaction's annotation
			// is then removed from the drawing.
			model.getReaction(pReaction.getId()).delete();
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			ReactionAnnotation annotation = (ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
			gStructure.remove(annotation.getBaseLink());
			sbframe.repaintFrameContents();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pRef PluginSimpleSpeciesReference
	 * @return true:success
	 */

	private boolean notifySBaseDeleted(PluginSimpleSpeciesReference pRef){
		try{
			PluginReaction parentReaction = pRef.getParentReaction();
			// An invalid parent reaction shows a warning and resets the notify flag here before
			// returning false. A valid one has the reference deletion reported as a change to that
			// reaction.
			if(!PluginReactionSymbolType.isValidReaction(parentReaction)){
				JOptionPane.showMessageDialog(
										sbframe,
										"This reaction invalid.",
										"Creation skipped",
										JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return false;
			}
			if(notifySBaseChanged(parentReaction)){
				return true;
			}
			return false;

		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pCompartment PluginCompartment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginCompartment pCompartment){
		try{
			SBase target = model.getCompartment(pCompartment.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// The annotation is read from the object returned by removeSBase. Every alias
			// referring to the compartment is then removed from the drawing.
			target = LibSBMLUtil.removeSBase(target, model.getListOfCompartments());
			sbmlPanelLists.getSBaseListPanel(2).updateDialog();

			CompartmentAnnotation annotation = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(target, null);
			gStructure.remove(annotation.getReferingAliases());
			sbframe.repaintFrameContents();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pKineticLaw PluginKineticLaw
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginKineticLaw pKineticLaw){
			try{
				String parentReactionId = pKineticLaw.getParentReactionID();
				Reaction target = model.getReaction(parentReactionId); 
				if(target == null){
					System.out.println("CAUTION !isAbleToDeleted");
					return false;
				}
				// Only the kinetic law is unset and the reaction stays. The refreshed panel is the
				// reaction panel.
				target.unsetKineticLaw();
				sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pParameter PluginParameter
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginParameter pParameter){
		try{
			Parameter param = PluginSBaseConverter.convertToParameter(pParameter);
			// A parameter with a parent reaction is local and is removed from that reaction's
			// kinetic law. Otherwise it is removed from the model's global list. Its notes entry
			// is keyed by getHashKey over the parameter and its id.
			if(pParameter.getParentReaction() != null){
				// local parameter of a reaction
				String parentReactionId = pParameter.getParentSBaseID();
				Reaction targetReaction = model.getReaction(parentReactionId);
				if(targetReaction == null){
					System.out.println("CAUTION !isAbleToDeleted");
					return false;
				}
				KineticLaw targetLaw = targetReaction.getKineticLaw();
				LibSBMLUtil.removeSBase(param, targetLaw.getListOfParameters());
			}else{
				LibSBMLUtil.removeSBase(param, model.getListOfParameters());
			}
			//hashParameterNotes
			if(hashParameterNotes != null){
				if(hashParameterNotes.get(LibSBMLUtil.getHashKey(param, param.getId())) != null){
					hashParameterNotes.remove(LibSBMLUtil.getHashKey(param, param.getId()));
				}
			}
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}


	/**
	 * delete
	 * @param pRule PluginRule
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginRule pRule){
		try{
			PluginModel pModel = pRule.getParentModel();
			// rebuild the model's rules from the plugin model
			ArrayList listOfRules = PluginSBaseConverter.convertToListOf(pModel.getListOfRules());
			int count = (int)model.getNumRules();
			// The count is taken before the loop because each remove(0) shrinks the list. With 3
			// rules, remove(0) runs three times and leaves it empty. The rules are then re-added
			// from the plugin model's current list, so the model mirrors that list rather than
			// removing one rule.
			for(int i=0; i<count; i++){
				model.getListOfRules().remove(0);
			}
			for(int i=0; i<listOfRules.size(); i++){
				Rule rule = (Rule)listOfRules.get(i);
				model.addRule(rule);
			}

			Rule rule = PluginSBaseConverter.convertToRule(pRule);
			//hashRuleNotes
			if(hashRuleNotes != null){
				// Rule notes are keyed by the rule's formula string, not by an id.
				if(hashRuleNotes.get(rule.getFormula()) != null){
					hashRuleNotes.remove(rule.getFormula());
				}
			}
			sbmlPanelLists.getSBaseListPanel(5).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pEvent PluginEvent
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginEvent pEvent){
		try{
			Event event = PluginSBaseConverter.convertToEvent(pEvent);
			LibSBMLUtil.removeSBase(event, model.getListOfEvents());
			//hashEventNotes
			if(hashEventNotes != null){
				if(hashEventNotes.get(event.getId()) != null){
					hashEventNotes.remove(event.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(7).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pEvent PluginEventAssignment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginEventAssignment pEvent){
		try{
			PluginEvent parentEvent = pEvent.getParentEvent();
			Event target = model.getEvent(parentEvent.getId()); 
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// rebuild the event assignments from the plugin event
			ArrayList listOfEventAs = PluginSBaseConverter.convertToListOf(parentEvent.getListOfEventAssignments());
			int count = (int)target.getNumEventAssignments();
			// Same clear-and-rebuild as for rules. The event's assignments are replaced by the
			// plugin event's current list, with the count fixed before removing from index 0.
			for(int i=0; i<count; i++){
				target.getListOfEventAssignments().remove(0);
			}
			for(int i=0; i<listOfEventAs.size(); i++){
				EventAssignment ev = (EventAssignment)listOfEventAs.get(i);
				target.addEventAssignment(ev);
			}
			sbmlPanelLists.getSBaseListPanel(7).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pDef PluginFunctionDefinition
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginFunctionDefinition pDef){
		try{
			FunctionDefinition def = PluginSBaseConverter.convertToFunctionDefinition(pDef);
			LibSBMLUtil.removeSBase(def, model.getListOfFunctionDefinitions());

			//hashFunctionNotes
			if(hashFunctionNotes != null){
				if(hashFunctionNotes.get(def.getId()) != null){
					hashFunctionNotes.remove(def.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(0).updateDialog();
		return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pUnitDef PluginUnitDefinition
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginUnitDefinition pUnitDef){
		try{
			UnitDefinition def = PluginSBaseConverter.convertToUnitDefinition(pUnitDef);
			LibSBMLUtil.removeSBase(def, model.getListOfUnitDefinitions());
			
			//hashUnitNotes
			if(hashUnitNotes != null){
				if(hashUnitNotes.get(def.getId()) != null){
					hashUnitNotes.remove(def.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pUnit PluginUnit
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginUnit pUnit){
		try{
			PluginUnitDefinition parentUnitDef = pUnit.getParentUnitDefinition();
			UnitDefinition target = model.getUnitDefinition(parentUnitDef.getId()); 
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// rebuild the units from the plugin unit definition
			ArrayList listOfUnit = PluginSBaseConverter.convertToListOf(parentUnitDef.getListOfUnits());
			
			int count = (int)target.getNumUnits();
			// Same clear-and-rebuild for the units of the parent definition. The panel index 1 is
			// shared with unit definitions.
			for(int i=0; i<count; i++){
				target.getListOfUnits().remove(0);
			}
			for(int i=0; i<listOfUnit.size(); i++){
				Unit un = (Unit)listOfUnit.get(i);
				target.addUnit(un);
			}
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pSpeciesType PluginSpeciesType
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpeciesType pSpeciesType){
		try{
			SpeciesType speciesType = PluginSBaseConverter.convertToSpeciesType(pSpeciesType);
			LibSBMLUtil.removeSBase(speciesType, model.getListOfSpeciesTypes());
			//hashSpeciesTypeNotes;
			if(hashSpeciesTypeNotes != null){
				if(hashSpeciesTypeNotes.get(speciesType.getId()) != null){
					hashSpeciesTypeNotes.remove(speciesType.getId());
				}
			}

			sbmlPanelLists.getSBaseListPanel(14).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pCompartmentType PluginCompartmentType
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginCompartmentType pCompartmentType){
		try{
			CompartmentType compartmentType = PluginSBaseConverter.convertToCompartmentType(pCompartmentType);
			LibSBMLUtil.removeSBase(compartmentType, model.getListOfCompartmentTypes());
			//hashCompartmentTypeNotes;
			if(hashCompartmentTypeNotes != null){
				if(hashCompartmentTypeNotes.get(compartmentType.getId()) != null){
					hashCompartmentTypeNotes.remove(compartmentType.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(15).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pInitialAssignment PluginInitialAssignment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginInitialAssignment pInitialAssignment){
		try{
			InitialAssignment initialAssignment = PluginSBaseConverter.convertToInitialAssignment(pInitialAssignment);
			LibSBMLUtil.removeSBase(initialAssignment, model.getListOfInitialAssignments());
			//hashCompartmentTypeNotes;
			if(hashCompartmentTypeNotes != null){
				if(hashCompartmentTypeNotes.get(initialAssignment.getSymbol()) != null){
					hashCompartmentTypeNotes.remove(initialAssignment.getSymbol());
				}
			}
			sbmlPanelLists.getSBaseListPanel(16).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pConstraint PluginConstraint
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginConstraint pConstraint){
		try{
			Constraint constraint = PluginSBaseConverter.convertToConstraint(pConstraint);
			LibSBMLUtil.removeSBase(constraint, model.getListOfConstraints());

			// Constraint notes are keyed by the formula string of the math. A constraint without
			// math leaves the notes map untouched.
			if(constraint.getMath() != null){
				String strMath = "";
				strMath = libsbml.formulaToString(constraint.getMath());
				//hashConstraintNotes;
				if(hashConstraintNotes != null){
					if(hashConstraintNotes.get(strMath) != null){
						hashConstraintNotes.remove(strMath);
					}
				}
			}

			sbmlPanelLists.getSBaseListPanel(17).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pmodel PluginModel
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModel pmodel){
		try{
			// closes the tab of the model
			if(MainWindow.getLastInstance() != null){
				SBModel targetModel = MainWindow.getLastInstance().getModel(pmodel.getId());

				MainWindow.getLastInstance().closeModelByTab(targetModel.sbframe);
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	

	/* 
	 * @see jp.caldatra.graphics.draw.GStructureListener#elementAdded(jp.caldatra.graphics.draw.GElement)
	 */
	public void elementAdded(GElement element){
			// Recording runs under the instance lock. The layout menu update afterwards runs
			// outside it.
			synchronized (this) {
				SBEvent event = new SBEvent(1, element, null);
				SBEventProperty prop = new SBEventProperty();

				if(element instanceof CompartmentAlias){
					// For a compartment alias with an initial size, old and new values are the
					// same size. The addition records that size without any change.
					if(((CompartmentAlias)element).IsCompartmentHasInitSize()) {
						prop.bIsCompartmentHasInitSize = ((CompartmentAlias)element).IsCompartmentHasInitSize();

						prop.oldDouble =((CompartmentAlias)element).getCompartmentInitSize();
						prop.newDouble = ((CompartmentAlias)element).getCompartmentInitSize();
					}
				}

				event.setSBEventProperty(prop);
				Vector histories = null;
				// Reference histories from setElement and from re-checking species ids both go
				// into the one recorded event.
				histories = setElement(element, 1);
				histories.addAll(reconfirmSpeciesID(1));

				event.addReferenceHistories(histories);

				if( !(element instanceof SpeciesAlias) && !(element instanceof CompartmentAlias) ){

				}

				// The event is recorded before the compartment flag is cleared below. The property
				// above has already copied the flag's value.
				recorder.record(event);

				if(element instanceof CompartmentAlias){
					//must rollback
					((CompartmentAlias)element).setCompartmentHasInitSizeFlg(false);
				}

		}
			
		if(MainWindow.getLastInstance() != null){
			MainWindow.getLastInstance().updateLayoutMenuState();
		}
	}
	
}
