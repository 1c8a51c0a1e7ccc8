/*
 * Copies a plugin-side model object graph (PluginModel and its PluginSBase children) into libSBML
 * objects so the result can be written out by libSBML. convertToModel is the entry point: it fills
 * the caller's Model with id, name, notes and annotation, then walks each child collection of the
 * plugin model and hands every element to the matching convertToX method. Those methods either
 * fill an object supplied by the caller (species, reaction, compartment) or build a new one from
 * the current SBML namespaces, and each hands the result to ModelAnnotation.setAnnotationOfSBase.
 * Nested elements such as reactants, kinetic laws, event assignments and units are converted by
 * the same methods recursively. convertToListOf reuses the rule, event assignment and unit
 * converters for loose plugin lists.
 */
package jp.garsaza.celldesigner;

import java.util.ArrayList;

import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.plugin.PluginAlgebraicRule;
import jp.garsaza.celldesigner.plugin.PluginAssignmentRule;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginRateRule;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.ConstraintDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.StoichiometryMath;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;

/**
 * <p> Converter class for the plugin application. </p>
 */
public final class PluginSBaseConverter {

  /**
   * Converts all PluginSBases in the plugin model to the SBase inherited class.
   * All informations in the PluginSBase are copied to the SBase, and all
   * annotations are set to the SBase as libSBML-SBase. The converted Model should
   * be marshalled by libSBML.
   * 
   * @param pmodel PluginModel
   * @param targetModel Model
   * @return converted SBML Model
   */
  public static final Model convertToModel(PluginModel pmodel, Model targetModel) {
    // Model-level fields are copied onto the caller's Model first, so later child conversions that
    // read the target's level and version see the model already set up.
    targetModel.setId(pmodel.getId());
    targetModel.setName(pmodel.getName());
    targetModel.setNotes(pmodel.getNotes());
    ModelAnnotation.setAnnotationOfSBase(pmodel, targetModel, null);
    
    // Species, reactions and compartments are built with the target model's level and version,
    // while the other element kinds below use LibSBMLUtil.getCurrentSBMLNamespaces(); the loop
    // order fixes the order in which each element kind is added to the model.
    for (int i = 0; i < pmodel.getNumSpecies(); i++) {
      PluginSpecies psp = pmodel.getSpecies(i);
      Species sp = convertToSpecies(psp, new Species(targetModel.getLevel(), targetModel.getVersion()));
      targetModel.addSpecies(sp);
    }
    for (int i = 0; i < pmodel.getNumReactions(); i++) {
      PluginReaction pre = pmodel.getReaction(i);
      Reaction re = convertToReaction(pre, new Reaction(targetModel.getLevel(), targetModel.getVersion()));
      targetModel.addReaction(re);
    }
    // Compartments are added after species and reactions, so species already name their
    // compartment by id before the Compartment element itself is added.
    for (int i = 0; i < pmodel.getNumCompartments(); i++) {
      PluginCompartment pcom = pmodel.getCompartment(i);
      Compartment com = convertToCompartment(pcom, new Compartment(targetModel.getLevel(), targetModel.getVersion()));
      targetModel.addCompartment(com);
    }
    for (int i = 0; i < pmodel.getNumEvents(); i++) {
      PluginEvent pev = pmodel.getEvent(i);
      Event ev = convertToEvent(pev);
      targetModel.addEvent(ev);
    }
    for (int i = 0; i < pmodel.getNumParameters(); i++) {
      PluginParameter ppm = pmodel.getParameter(i);
      Parameter pm = convertToParameter(ppm);
      targetModel.addParameter(pm);
    }
    
    for (int i = 0; i < pmodel.getNumFunctionDefinitions(); i++) {
      PluginFunctionDefinition pfd = pmodel.getFunctionDefinition(i);
      FunctionDefinition fd = convertToFunctionDefinition(pfd);
      targetModel.addFunctionDefinition(fd);
    }
    
    // convertToRule returns null for a plugin rule that is neither algebraic, assignment nor rate,
    // and that result is passed straight to addRule here.
    for (int i = 0; i < pmodel.getNumRules(); i++) {
      PluginRule prl = pmodel.getRule(i);
      Rule rl = convertToRule(prl);
      targetModel.addRule(rl);
    }
    
    for (int i = 0; i < pmodel.getNumUnitDefinitions(); i++) {
      PluginUnitDefinition prl = pmodel.getUnitDefinition(i);
      UnitDefinition rl = convertToUnitDefinition(prl);
      targetModel.addUnitDefinition(rl);
    }
    for (int i = 0; i < pmodel.getNumSpeciesTypes(); i++) {
      PluginSpeciesType pst = pmodel.getSpeciesType(i);
      SpeciesType st = convertToSpeciesType(pst);
      targetModel.addSpeciesType(st);
    }
    for (int i = 0; i < pmodel.getNumCompartmentTypes(); i++) {
      PluginCompartmentType pct = pmodel.getCompartmentType(i);
      CompartmentType ct = convertToCompartmentType(pct);
      targetModel.addCompartmentType(ct);
    }
    for (int i = 0; i < pmodel.getNumInitialAssignments(); i++) {
      PluginInitialAssignment pia = pmodel.getInitialAssignment(i);
      InitialAssignment ia = convertToInitialAssignment(pia);
      targetModel.addInitialAssignment(ia);
    }
    for (int i = 0; i < pmodel.getNumConstraints(); i++) {
      PluginConstraint pct = pmodel.getConstraint(i);
      Constraint ct = convertToConstraint(pct);
      targetModel.addConstraint(ct);
    }
    // The same Model instance passed in is returned, now filled; no new model is created.
    return targetModel;
  }

  /**
   * Converts PluginSpecies to Species
   * @param pspecies PluginSpecies
   * @param species Species
   * @return converted Species
   */
  public static final Species convertToSpecies(PluginSpecies pspecies, Species species) {
    // Fills the Species supplied by the caller instead of creating one, so the caller controls its
    // level and version; each scalar attribute is copied one to one.
    species.setId(pspecies.getId());
    species.setName( pspecies.getName() );
    species.setSpeciesType( pspecies.getSpeciesType() );
    species.setNotes( pspecies.getNotes() );
    species.setBoundaryCondition( pspecies.getBoundaryCondition() );
    species.setCharge( pspecies.getCharge() );
    species.setCompartment( pspecies.getCompartment() );
    species.setConstant( pspecies.getConstant() );
    species.setHasOnlySubstanceUnits( pspecies.getHasOnlySubstanceUnits() );
    species.setSubstanceUnits( pspecies.getSubstanceUnits() );
    species.setUnits( pspecies.getUnits() );
    // The generic annotation step runs before the species-specific position update further down,
    // which then fetches the annotation from the libSBML Species.
    ModelAnnotation.setAnnotationOfSBase(pspecies, species, null);
    // Only one initial quantity is copied: if the plugin has an initial amount, the concentration
    // is ignored; otherwise the concentration is copied even when the plugin never set it.
    if (pspecies.isSetInitialAmount()){
        species.setInitialAmount( pspecies.getInitialAmount() );
    } else {
        species.setInitialConcentration( pspecies.getInitialConcentration() );
    }
    // The annotation returned for a Species is cast to SpeciesAnnotation, so anything else there
    // throws ClassCastException; the plugin's position-in-compartment string is parsed into it.
    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
    annotation.setPositionFromString( pspecies.getPositionToCompartment() );
    return species;
  }

  /**
   * Converts PluginReaction to Reaction
   * @param preaction PluginReaction
   * @param reaction Reaction
   * @return converted Reaction
   */
  public static final Reaction convertToReaction(PluginReaction preaction, Reaction reaction) {
    // Fills the caller's Reaction: scalar fields first, then the generic annotation, then
    // participants, kinetic law and the reaction-specific annotation.
    reaction.setId( preaction.getId() );
    reaction.setName( preaction.getName() );
    reaction.setNotes( preaction.getNotes() );
    reaction.setFast( preaction.getFast() );
    
    reaction.setReversible( preaction.getReversible() );

    ModelAnnotation.setAnnotationOfSBase(preaction, reaction, null);
 
    // add reactant
    for (int i = 0; i < preaction.getNumReactants(); i++) {
      PluginSpeciesReference pref = preaction.getReactant(i);
      SpeciesReference ref = PluginSBaseConverter.convertToSpeciesReference(pref);
      reaction.addReactant(ref);
    }
    
    // add product 
    for (int i = 0; i < preaction.getNumProducts(); i++) {
      PluginSpeciesReference pref = preaction.getProduct(i);
      SpeciesReference ref = PluginSBaseConverter.convertToSpeciesReference(pref);
      reaction.addProduct(ref);
    }
    
    // add modifier 
    for (int i = 0; i < preaction.getNumModifiers(); i++) {
      PluginModifierSpeciesReference pref = preaction.getModifier(i);
      ModifierSpeciesReference ref = PluginSBaseConverter.convertToModifierSpeciesReference(pref);
      reaction.addModifier(ref);
    }

    // kinetic law
    if (preaction.getKineticLaw() != null) {
    	reaction.setKineticLaw(convertToKineticLaw(preaction.getKineticLaw()));
    }
    
    // The reaction annotation must be a ReactionAnnotation; its type comes from the plugin, and
    // the symbol behind its base link must be a GLinkedShape, which receives the plugin's line
    // color and width.
    ReactionAnnotation annotation = (ReactionAnnotation)LibSBMLUtil.getAnnotation(reaction, null);
    annotation.setType(preaction.getReactionType());
    GLinkedShape symbol = (GLinkedShape)annotation.getBaseLink().getSymbol();
    symbol.setColor(preaction.getLineColor());
    symbol.setLineWidth(preaction.getLineWidth());
    return reaction;
  }

  /**
   * Converts PluginCompartment to Compartment
   * @param pcompartment PluginCompartment
   * @param compartment Compartment
   * @return converted Compartment
   */
  public static final Compartment convertToCompartment(PluginCompartment pcompartment, Compartment compartment) {
    // Fills the caller's Compartment with the plugin's attributes, one setter per field.
    compartment.setId( pcompartment.getId() );
    compartment.setName( pcompartment.getName() );

    // The compartment type is taken from getCompartmentTypeOfPanel rather than a plain type
    // getter.
    compartment.setCompartmentType(pcompartment.getCompartmentTypeOfPanel());

    compartment.setNotes( pcompartment.getNotes() );
    compartment.setConstant( pcompartment.getConstant() );
    
    
    compartment.setOutside( pcompartment.getOutside() );
    compartment.setSize( pcompartment.getSize() );
    compartment.setSpatialDimensions( pcompartment.getSpatialDimensions() );
    compartment.setUnits( pcompartment.getUnits() );
    compartment.setVolume( pcompartment.getVolume() );
    ModelAnnotation.setAnnotationOfSBase(pcompartment, compartment, null);
    // The plugin name is written twice: as the SBML name above and as the compartment name inside
    // the CompartmentAnnotation, which the cast requires to be the annotation's type.
    CompartmentAnnotation comment = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(compartment, null);
    comment.setCompartmentName( pcompartment.getName() );
    
    return compartment;
  }

  /**
   * Converts PluginEvent to Event
   * @param event PluginEvent
   * @return converted Event
   */
  public static final Event convertToEvent(PluginEvent event) {
    // Builds a new Event in the current SBML namespaces rather than the target model's level and
    // version.
    Event newEvent = new Event(LibSBMLUtil.getCurrentSBMLNamespaces());
    
    // The delay is cloned with cloneObject so the new event gets its own copy, and
    // changetoAstTimeNode is then run on the copy's math, leaving the plugin's delay untouched.
    if ( event.getDelay() != null ) {
    	newEvent.setDelay( event.getDelay().cloneObject() );
    	LibSBMLUtil.changetoAstTimeNode(newEvent.getDelay().getMath());
    }
    newEvent.setId( event.getId() );
    newEvent.setName( event.getName() );
    newEvent.setNotes( event.getNotes() );
    newEvent.setTimeUnits( event.getTimeUnits() );
    newEvent.setUseValuesFromTriggerTime(event.getUseValuesFromTriggerTime());
    
    ModelAnnotation.setAnnotationOfSBase(event, newEvent, null);
    // The trigger is handled like the delay: cloned only when present, then its math is passed to
    // changetoAstTimeNode.
    if (event.getTrigger()!=null) {
    	newEvent.setTrigger(event.getTrigger().cloneObject());
    	LibSBMLUtil.changetoAstTimeNode(newEvent.getTrigger().getMath());
    }
    // Each event assignment is converted, has its math passed to changetoAstTimeNode, and is then
    // added to the new event in plugin order.
    for (int i = 0; i < event.getNumEventAssignments(); i++) {
      PluginEventAssignment pev = event.getEventAssignment(i);
      EventAssignment ev = convertToEventAssignment(pev);
      if (ev != null) LibSBMLUtil.changetoAstTimeNode(ev.getMath());
      newEvent.addEventAssignment(ev);
    }

    return newEvent;
  }

  /**
   * Converts PluginEventAssignment to EventAssignment
   * @param event PluginEventAssignment
   * @return converted EventAssignment
   */
  public static final EventAssignment convertToEventAssignment(PluginEventAssignment event) {
    // Builds a new EventAssignment holding notes, math, variable and annotation.
    EventAssignment newEvent = new EventAssignment(LibSBMLUtil.getCurrentSBMLNamespaces());

    newEvent.setNotes(event.getNotes());

    // Math is printed to infix text with formulaToString and parsed back with parseFormula, giving
    // a new AST for the libSBML object; without plugin math none is set.
    if (event.getMath()!=null) 
    	newEvent.setMath(libsbml.parseFormula(libsbml.formulaToString(event.getMath())));
    newEvent.setVariable(event.getVariable());
    ModelAnnotation.setAnnotationOfSBase(event, newEvent, null);

    return newEvent;
  }

  /**
   * Converts PluginKineticLaw to KineticLaw
   * @param law PluginKineticLaw
   * @return converted KineticLaw
   */
  public static final KineticLaw convertToKineticLaw(PluginKineticLaw law) {
    // Builds a new KineticLaw; its math comes from the plugin's formula string set on the next
    // line.
    KineticLaw newLaw = new KineticLaw(LibSBMLUtil.getCurrentSBMLNamespaces());
    newLaw.setFormula( law.getFormula() );
    newLaw.setNotes( law.getNotes() );
    newLaw.setSubstanceUnits( law.getSubstanceUnits());
    newLaw.setTimeUnits( law.getTimeUnits());
    // The annotation starts as the parent reaction ID wrapped by addEnclosedAnnotationTags, and
    // setAnnotationOfSBase runs afterwards on that object.
    newLaw.setAnnotation( LibSBMLUtil.addEnclosedAnnotationTags( law.getParentReactionID() ) );
    ModelAnnotation.setAnnotationOfSBase( law, newLaw, null );
 
    // add parameter 
    for ( int i = 0; i < law.getNumParameters(); i++ ) {
      PluginParameter pparam = law.getParameter(i);
      Parameter param = convertToParameter(pparam, law);
      newLaw.addParameter(param);
    }
    // changetoAstTimeNode runs last, on the math produced from the formula.
    LibSBMLUtil.changetoAstTimeNode(newLaw.getMath());

    return newLaw;
  }
  
  /**
   * Converts PluginParameter which is a child of PluginKineticLaw to Parameter
   * @param param PluginParameter
   * @param parent PluginKineticLaw
   * @return converted Parameter
   */
  public static final Parameter convertToParameter(PluginParameter param, 
                                       PluginKineticLaw parent) {
    // For kinetic-law parameters the annotation is always built from the parent law's reaction ID,
    // so parent must not be null.
    Parameter newParam = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
    newParam.setId( param.getId() );
    newParam.setName( param.getName() );
    newParam.setNotes( param.getNotes() );
    newParam.setUnits( param.getUnits() );
    newParam.setValue( param.getValue() );
    newParam.setConstant( param.getConstant() );
    newParam.setAnnotation( LibSBMLUtil.addEnclosedAnnotationTags( parent.getParentReactionID() ) );
    // Unlike the other converters, the parent kinetic law is passed as the third argument of
    // setAnnotationOfSBase.
    ModelAnnotation.setAnnotationOfSBase( param, newParam, parent );
 
    return newParam;
  }

  /**
   * Converts PluginParameter which is a child of Model to Parameter
   * @param param PluginParameter
   * @return converted Parameter
   */
  public static final Parameter convertToParameter(PluginParameter param) {

    // Model-level parameter: the same fields as the kinetic-law overload, with no parent passed to
    // setAnnotationOfSBase.
    Parameter newParam = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
    newParam.setId( param.getId() );
    newParam.setName( param.getName() );
    newParam.setNotes( param.getNotes() );
    newParam.setUnits( param.getUnits() );
    newParam.setValue( param.getValue() );
    newParam.setConstant( param.getConstant() );
    // An annotation from the parent SBase ID is added only when the plugin parameter reports a
    // parent reaction; otherwise only setAnnotationOfSBase acts on the annotation.
    if ( param.getParentReaction() != null ) {
      newParam.setAnnotation( LibSBMLUtil.addEnclosedAnnotationTags( param.getParentSBaseID() ) );
    }
    ModelAnnotation.setAnnotationOfSBase( param, newParam, null );
    return newParam;
  }
  
  /**
   * Converts PluginSimpleSpeciesReference to SpeciesReference
   * @param ref PluginSimpleSpeciesReference
   * @return converted SpeciesReference
   */
  public static final SpeciesReference convertToSpeciesReference(PluginSimpleSpeciesReference ref) {
    // Reactant and product references are built in the current namespaces.
    SpeciesReference newRef = new SpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
    
    // The declared parameter type is PluginSimpleSpeciesReference, but the argument must actually
    // be a PluginSpeciesReference or this cast throws ClassCastException.
    PluginSpeciesReference pRef = (PluginSpeciesReference)ref;
    newRef.setNotes( pRef.getNotes() );
    newRef.setSpecies( pRef.getSpecies() );
    // The plain stoichiometry is always copied; the stoichiometry math is wrapped in a new
    // StoichiometryMath only when the plugin has one.
    newRef.setStoichiometry( pRef.getStoichiometry() );
    if (pRef.getStoichiometryMath() != null)
    	newRef.setStoichiometryMath( new StoichiometryMath(pRef.getStoichiometryMath()) );
    return newRef;
  }
  
  /**
   * Converts PluginSimpleSpeciesReference (modifier) to ModifierSpeciesReference
   * @param ref PluginSimpleSpeciesReference
   * @return converted ModifierSpeciesReference
   */
  public static final ModifierSpeciesReference 
                           convertToModifierSpeciesReference(PluginSimpleSpeciesReference ref) {
    // A modifier reference gets only notes and species; no stoichiometry applies and no annotation
    // step is run.
    ModifierSpeciesReference newRef = new ModifierSpeciesReference(LibSBMLUtil.getCurrentSBMLNamespaces());
    
    newRef.setNotes( ref.getNotes() );
    newRef.setSpecies( ref.getSpecies() );
    
    return newRef;
  }


  /**
   * Converts PluginFunctionDefinition to FunctionDefinition
   * @param function PluginFunctionDefinition
   * @return converted FunctionDefinition
   */
  public static final FunctionDefinition convertToFunctionDefinition(PluginFunctionDefinition function) {
    // Builds a new FunctionDefinition holding id, math, name, notes and annotation.
    FunctionDefinition newFunction = new FunctionDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
    newFunction.setId(function.getId());
    // Plugin math goes through the same formulaToString/parseFormula round trip as event
    // assignments.
    if (function.getMath()!=null) {
    	newFunction.setMath(libsbml.parseFormula(libsbml.formulaToString(function.getMath())));
    } else {
      // Without plugin math, the one-argument lambda that returns its argument is parsed, so the
      // definition always carries math.
      newFunction.setMath(libsbml.parseFormula("lambda(test,test)"));
    }
    newFunction.setName(function.getName());
    newFunction.setNotes(function.getNotes());
    ModelAnnotation.setAnnotationOfSBase(function, newFunction, null);
    return newFunction;
  }
  
  /**
   * Converts PluginRule to Rule
   * @param rule PluginRule
   * @return converted Rule
   */
  public static final Rule convertToRule(PluginRule rule) {
    // Picks the libSBML rule class by the plugin rule's runtime type; each branch copies notes and
    // formula, adds a variable where the rule kind has one, then runs setAnnotationOfSBase.
    Rule ret = null;
    if(rule instanceof PluginAlgebraicRule) {
      AlgebraicRule newRule = new AlgebraicRule(LibSBMLUtil.getCurrentSBMLNamespaces());
      PluginAlgebraicRule arule = (PluginAlgebraicRule)rule;
      newRule.setNotes(arule.getNotes());
      // Algebraic rules carry only a formula, with no variable.
      newRule.setFormula(arule.getFormula());
      ModelAnnotation.setAnnotationOfSBase(rule, newRule, null);
      ret = newRule;
    } else if(rule instanceof PluginAssignmentRule) {
      AssignmentRule newRule = new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
      PluginAssignmentRule arule = (PluginAssignmentRule)rule;
      newRule.setNotes(arule.getNotes());
      newRule.setFormula(arule.getFormula());
      // Only assignment rules copy the L1 type code as well as the variable.
      newRule.setL1TypeCode(arule.getL1TypeCode());
      newRule.setVariable(arule.getVariable());
      ModelAnnotation.setAnnotationOfSBase(arule, newRule, null);
      ret = newRule;
    } else if(rule instanceof PluginRateRule) {
      RateRule newRule = new RateRule(LibSBMLUtil.getCurrentSBMLNamespaces());
      PluginRateRule arule = (PluginRateRule)rule;
      newRule.setNotes(arule.getNotes());
      newRule.setFormula(arule.getFormula());
      newRule.setVariable(arule.getVariable());
      ModelAnnotation.setAnnotationOfSBase(arule, newRule, null);
      ret = newRule;
    }
    // Stays null when the plugin rule matched none of the three instanceof checks.
    return ret;
  }
  
  /**
   * Converts PluginUnitDefinition to UnitDefinition
   * @param unit PluginUnitDefinition
   * @return converted UnitDefinition
   */
  public static final UnitDefinition  convertToUnitDefinition(PluginUnitDefinition unit) {
    // Builds a new UnitDefinition with name, id, notes and annotation, then its units.
    UnitDefinition newUnit = new UnitDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
    newUnit.setName(unit.getName());
    newUnit.setId(unit.getId());
    newUnit.setNotes(unit.getNotes());
    ModelAnnotation.setAnnotationOfSBase(unit, newUnit, null);
    // Each plugin unit is converted by convertToUnit and appended in order.
    for (int i = 0; i < unit.getNumUnits(); i++) {
      PluginUnit pun = unit.getUnit(i);
      Unit un = convertToUnit(pun);
      newUnit.addUnit(un);
    }
    return newUnit;
  }
  
  /**
   * Converts PluginUnit to Unit
   * @param unit PluginUnit
   * @return converted Unit
   */
  public static final Unit  convertToUnit(PluginUnit unit) {
    // Every numeric unit field (exponent, multiplier, offset, scale) and the kind are copied as
    // they stand.
    Unit newUnit = new Unit(LibSBMLUtil.getCurrentSBMLNamespaces());
    newUnit.setExponent(unit.getExponent());
    newUnit.setKind(unit.getKind());
    newUnit.setMultiplier(unit.getMultiplier());
    newUnit.setNotes(unit.getNotes());
    newUnit.setOffset(unit.getOffset());
    newUnit.setScale(unit.getScale());
    ModelAnnotation.setAnnotationOfSBase(unit, newUnit, null);
    return newUnit;
  }
  

  /**
   * Converts PluginSpeciesType to SpeciesType
   * @param speciesType PluginSpeciesType
   * @return converted SpeciesType
   */
  public static final SpeciesType convertToSpeciesType(PluginSpeciesType speciesType) {
    // A null species type returns null before anything is built.
    if (speciesType == null) return null;
    SpeciesType newSpeciesType = new SpeciesType(LibSBMLUtil.getCurrentSBMLNamespaces());
    newSpeciesType.setId(speciesType.getId());
    newSpeciesType.setName(speciesType.getName());
	  // The notes string is parsed to an XMLNode, passed through convertNotesToCDNotes, and that
	  // result is set as the notes.
	  XMLNode xn = XMLNode.convertStringToXMLNode(speciesType.getNotesString());
	  newSpeciesType.setNotes(speciesType.getNotesString());
	  newSpeciesType.setNotes(LibSBMLUtil.convertNotesToCDNotes(xn));
    ModelAnnotation.setAnnotationOfSBase(speciesType, newSpeciesType, null);
    
    return newSpeciesType;
  }

  /**
   * Converts PluginCompartmentType to CompartmentType
   * @param compartmentType PluginCompartmentType
   * @return converted CompartmentType
   */
  public static final CompartmentType convertToCompartmentType(PluginCompartmentType compartmentType) {
    // A null compartment type returns null; otherwise notes go through the same parse and
    // convertNotesToCDNotes step as species types.
    if (compartmentType == null) return null;
    CompartmentType newCompartmentType = new CompartmentType(LibSBMLUtil.getCurrentSBMLNamespaces());
    newCompartmentType.setId(compartmentType.getId());
    newCompartmentType.setName(compartmentType.getName());
	  XMLNode xn = XMLNode.convertStringToXMLNode(compartmentType.getNotesString());
	  newCompartmentType.setNotes(compartmentType.getNotesString());
	  newCompartmentType.setNotes(LibSBMLUtil.convertNotesToCDNotes(xn));
    ModelAnnotation.setAnnotationOfSBase(compartmentType, newCompartmentType, null);
    
    return newCompartmentType;
  }

  /**
   * Converts PluginInitialAssignment to InitialAssignment
   * @param initialAssignment PluginInitialAssignment
   * @return converted InitialAssignment
   */
  public static final InitialAssignment convertToInitialAssignment(PluginInitialAssignment initialAssignment) {
	  // A null initial assignment returns null before any libSBML object is created.
	  if (initialAssignment == null) return null;
    InitialAssignment newInitialAssignment = new InitialAssignment(LibSBMLUtil.getCurrentSBMLNamespaces());
    newInitialAssignment.setSymbol(initialAssignment.getSymbol());
    // Here the plugin's getMath result is handed straight to parseFormula as formula text, with no
    // formulaToString step.
    newInitialAssignment.setMath(libsbml.parseFormula(initialAssignment.getMath()));
	  XMLNode xn = XMLNode.convertStringToXMLNode(initialAssignment.getNotesString());
	  newInitialAssignment.setNotes(initialAssignment.getNotesString());
	  newInitialAssignment.setNotes(LibSBMLUtil.convertNotesToCDNotes(xn));
    ModelAnnotation.setAnnotationOfSBase(initialAssignment, newInitialAssignment, null);
    
    return newInitialAssignment;
  }

  /**
   * Converts PluginConstraint to Constraint
   * @param constraint PluginConstraint
   * @return converted Constraint
   */
  public static final Constraint convertToConstraint(PluginConstraint constraint) {
	  // A null constraint returns null; the math is parsed from the plugin's formula text.
	  if (constraint == null) return null;
    Constraint newConstraint = new Constraint(LibSBMLUtil.getCurrentSBMLNamespaces());
    newConstraint.setMath(libsbml.parseFormula(constraint.getMath()));
    // Any exception raised while setting the message is caught and dropped, so notes and
    // annotation are still set.
    try {
      ConstraintDialog.resetMsgStringOfConstraint(newConstraint,
                                                  constraint.getMessage());
    } catch ( Exception e ) {  }
	// Notes follow the same parse and convertNotesToCDNotes step as the other typed elements.
	XMLNode xn = XMLNode.convertStringToXMLNode(constraint.getNotesString());
	newConstraint.setNotes(constraint.getNotesString());
    	newConstraint.setNotes(LibSBMLUtil.convertNotesToCDNotes(xn));
    ModelAnnotation.setAnnotationOfSBase(constraint, newConstraint, null);
    
    return newConstraint;
  }
  
  /**
   * Converts PluginListOf to ArrayList which has all model elements which are SBase.
   * This method is for use in the plugin.
   * @param pListOf
   * @return converted ArrayList
   */
  @SuppressWarnings("unchecked")
  public static final ArrayList convertToListOf( PluginListOf pListOf ) {
    // Returns a raw ArrayList holding libSBML SBase objects, in the order of the plugin list.
    ArrayList listOf = new ArrayList();
    
    for ( int i = 0; i < pListOf.size(); i++ ) {
      PluginSBase pSBase = pListOf.get(i);
      SBase sbase = null;
      // Only rules, event assignments and units are converted; elements of any other plugin type
      // leave sbase null.
      if ( pSBase instanceof PluginRule ) {
        sbase = convertToRule( (PluginRule)pSBase );
      } else if ( pSBase instanceof PluginEventAssignment ) {
        sbase = convertToEventAssignment( (PluginEventAssignment)pSBase );
      } else if ( pSBase instanceof PluginUnit ) {
        sbase = convertToUnit( (PluginUnit)pSBase );
      }
      // Null results, either unmatched types or rules of an unknown subclass, are left out, so the
      // list can be shorter than pListOf.
      if ( sbase != null ) {
        listOf.add( sbase );
      }
    }
    return listOf;
  }
}
