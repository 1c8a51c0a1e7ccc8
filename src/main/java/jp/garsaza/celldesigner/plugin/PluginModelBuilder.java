/*
 * Builds plugin-side wrapper objects such as PluginModel, PluginSpecies and PluginReaction from
 * libSBML objects and the layout annotations held by an SBModel. The SBModel given to the
 * constructor supplies the Model, several annotation and notes hash maps, and the SBML level and
 * version used to build a SpecInfo; both are kept in fields and read by the instance converters.
 * convertToPluginSBase picks a converter from the runtime type of an SBase, and
 * convertToPluginModel walks each list of a Model and calls the same converters for every element.
 * Reaction conversion converts the species behind every reactant, product and modifier again, so
 * one species can be converted many times, and each call yields a new object. The static
 * converters use no builder state and copy plain attributes from their argument.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.HashMap;
import java.util.Vector;

import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GPointedContainer;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.SpecInfo;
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
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/*
 * Convert to PluginModel classes from AIMLib classes 
 * */
public class PluginModelBuilder {
	
	/**
	 * Source of the Model and of the annotation and notes maps. It is set once in the constructor
	 * and read by the instance converters.
	 */
	SBModel sbmodel = null;
	/**
	 * Level and version information passed to LibSBMLUtil.getNotes and getAnnotation for genes,
	 * RNAs, reactions, kinetic laws and compartments; several other lookups pass null instead.
	 */
	SpecInfo spec   = null;
		
	/**
	 * The level and version are read from the SBModel's document, so a null value, or one without
	 * a document, throws NullPointerException here.
	 */
	public PluginModelBuilder( SBModel value ){
		
		sbmodel = value;
		
		long level   = sbmodel.getSBMLDocument().getLevel();
		long version = sbmodel.getSBMLDocument().getVersion();
		
		spec = new SpecInfo( level, version );
	}
	
	/**
	 * Reads the annotation of the alias's original species and scans its referring aliases for
	 * this same alias object. The first match is wrapped with parent as its owning species. If the
	 * alias is not in that list, the method returns null.
	 */
	public PluginSpeciesAlias convertToPluginSpeciesAlias( SpeciesAlias alias, PluginSpecies parent ){
		
		PluginSpeciesAlias pSbase = null;
		
		SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( sbmodel, alias.getOriginalSpecies(), spec );
		
		Vector listOfReferingAliases = annotation.getReferingAliases();

		for( int k=0; k < listOfReferingAliases.size(); k++ ){
		
			SpeciesAlias ref = (SpeciesAlias)listOfReferingAliases.get(k);
			
			// == compares references, so a distinct alias object that is equal in content does not
			// match.
			if( ref == alias ){
				
				pSbase = new PluginSpeciesAlias( ref, parent );
				break;
			}
		}
		
		return pSbase;
	}
	
	public static final String ANNOTATION = "annotation";
	
	/**
	 * Tests the runtime type of sbase against each branch from top to bottom, and the first
	 * instanceof that matches decides the converter. For example, any Rule subclass enters the
	 * Rule branch, and convertToPluginRule then picks the subtype. The method returns null when no
	 * branch matches or a branch finds nothing. Each call builds new plugin objects and does not
	 * reuse earlier results.
	 */
	public PluginSBase convertToPluginSBase( SBase sbase ){
		
		PluginSBase pSbase = null;
		
		if( sbase instanceof Model ){
			
			pSbase = convertToPluginModel( (Model)sbase );
		}
		else
		if( sbase instanceof Protein ){
			
			Protein p = (Protein)sbase;
			
			pSbase = convertToPluginProtein( p );
		}
		else
		if( sbase instanceof Gene ){
			
			Gene p = (Gene)sbase;
			pSbase = convertToPluginGene( p );
		}
		else
		if( sbase instanceof RNA ){
			
			RNA p = (RNA)sbase;
			pSbase = convertToPluginRNA( p );
		}
		else
		if( sbase instanceof AntiSenseRNA ){
			
			AntiSenseRNA p = (AntiSenseRNA)sbase;
			pSbase = convertToPluginAntiSenseRNA( p );
		}
		else
		if( sbase instanceof Species ){
			
			Species sp     = (Species)sbase;
			
			// The species annotation is fetched with a null spec, unlike the lookup in
			// convertToPluginSpeciesAlias, which passes the SBModel and spec.
			pSbase = convertToPluginSpecies( sp, (SpeciesAnnotation)LibSBMLUtil.getAnnotation( sp, null ) );
		}
		else
		if( sbase instanceof Reaction ){
			
			Reaction re = (Reaction)sbase;
			
			pSbase = convertToPluginReaction( re, (ReactionAnnotation)LibSBMLUtil.getAnnotation( re, null ) );
		}
		else
		if( sbase instanceof Compartment ){
			
			Compartment co = (Compartment)sbase;
			
			pSbase = convertToPluginCompartment( co, (CompartmentAnnotation)LibSBMLUtil.getAnnotation( co, null ) );
		}
		else
		if( sbase instanceof Event ){
			
			Event ev = (Event)sbase;
			
			pSbase = convertToPluginEvent( ev );
		}
		else
		if( sbase instanceof Parameter ){
			
			Parameter ev = (Parameter)sbase;
			
			// A parameter's annotation string is read as the ID of the reaction that owns it. A
			// null or empty string marks a model-level parameter.
			String parentReactionID = ev.getAnnotationString();
			
			if( parentReactionID == null || parentReactionID.equals( "" ) ){
				
				Model model = sbmodel.getModel();
				// A complete PluginModel is built only to serve as the parent, so converting one
				// global parameter also converts every list of the model.
				PluginModel pModel = convertToPluginModel( model );
				
				pSbase = convertToPluginParameter( ev, pModel );
				
			}else{
				
				Model model = sbmodel.getModel();
				// getReaction looks up by ID. When no reaction has that ID, the else branch treats
				// the parameter as model-level.
				Reaction re = model.getReaction(parentReactionID);
						
				if( re != null ){
					
					PluginReaction pReaction = convertToPluginReaction( re, 
						(ReactionAnnotation)LibSBMLUtil.getAnnotation( re, null ) );
					
					// The parameter is attached to the kinetic law of a reaction converted just
					// now, not to any plugin reaction built earlier.
					PluginKineticLaw pKineticLaw = pReaction.getKineticLaw();
					
					// The overload is chosen by the static type of the second argument:
					// PluginKineticLaw here, PluginModel in the other two calls.
					pSbase = convertToPluginParameter( ev, pKineticLaw );
					
				}else{
					
					PluginModel pModel = convertToPluginModel( model );
					pSbase = convertToPluginParameter( ev, pModel );
				}
			}
		}
		else
		if( sbase instanceof KineticLaw ){
			
			KineticLaw ev = (KineticLaw)sbase;
			
			// As with parameters, the annotation string is taken as the owning reaction's ID.
			// When no such reaction is found, null is returned.
			String parentReactionID = ev.getAnnotationString();
			Model model             = sbmodel.getModel();
			// Unlike the parameter branch, only null is tested before the lookup, and there is no
			// fallback to a model parent.
			Reaction re             = ( parentReactionID == null ) ? null : model.getReaction(parentReactionID);
			if( re != null ){
				PluginReaction pReaction= convertToPluginReaction( re, 
						(ReactionAnnotation)LibSBMLUtil.getAnnotation( re, null ) );
				
				// The kinetic law returned belongs to the new PluginReaction built just above.
				pSbase = pReaction.getKineticLaw();
			}
		}
		else
		if( sbase instanceof FunctionDefinition ){
			
			FunctionDefinition ev = (FunctionDefinition)sbase;
			
			pSbase = convertToPluginFunctionDefinition( ev );
		}
		else
		if( sbase instanceof SpeciesReference ){
			
			SpeciesReference ref = (SpeciesReference)sbase;
		}
		else
		if( sbase instanceof Rule ){
			
			Rule ev = (Rule)sbase;
			
			Model model     = sbmodel.getModel();
			// Rules need a model parent, so the whole model is converted first, as in the global
			// parameter case.
			PluginModel pModel = convertToPluginModel( model );
				
			pSbase = convertToPluginRule( ev, pModel );
		}
		else
		if( sbase instanceof UnitDefinition ){
			
			UnitDefinition ev = (UnitDefinition)sbase;
			
			pSbase = convertToPluginUnitDefinition( ev );
		}
		else
		if( sbase instanceof SpeciesType ){
			
			SpeciesType st = (SpeciesType)sbase;
			
			pSbase = convertToPluginSpeciesType( st );
		} 
		else
		if( sbase instanceof CompartmentType ){
			
			CompartmentType ct = (CompartmentType)sbase;
			
			pSbase = convertToPluginCompartmentType( ct );
		}
		else
		if( sbase instanceof InitialAssignment ){
			
			InitialAssignment ia = (InitialAssignment)sbase;
			
			pSbase = convertToPluginInitialAssignment( ia );
		}
		else
		if( sbase instanceof Constraint ){
			
			Constraint con = (Constraint)sbase;
			
			pSbase = convertToPluginConstraint( con );
		}
		
		// Still null when sbase matched none of the types above or a branch produced no object.
		return pSbase;
	}
	
	/**
	 * Creates a PluginModel and fills it list by list, in this order: species, reactions,
	 * compartments, events, parameters, function definitions, rules, unit definitions, species
	 * types, compartment types, initial assignments and constraints. The model's notes come from
	 * sbmodel's model-notes map, keyed by model ID. Element annotations are fetched with
	 * LibSBMLUtil.getAnnotation(element, null).
	 */
	public PluginModel convertToPluginModel( Model model ){
		
		PluginModel newModel = new PluginModel(model);
		
		newModel.setName( model.getName() );

		// add notes
		Notes notes =  (Notes)sbmodel.getHashModelNotes().get( model.getId() );
		// With no entry for this model ID, the notes of newModel stay as the constructor left
		// them.
		if( notes != null ){
			newModel.setNotes( notes.getText() );
		}
		
		for( int i=0; i < model.getNumSpecies(); i++ ){
			
			Species sp  = model.getSpecies(i);
			// These species objects are separate from the ones each reaction converts again for
			// its reactants, products and modifiers.
			PluginSpecies psp = convertToPluginSpecies( sp, 
				(SpeciesAnnotation)LibSBMLUtil.getAnnotation( sp, null ) );
			
			newModel.addSpecies( psp );
		}
		
		for( int i=0; i < model.getNumReactions(); i++ ){

			Reaction re  = model.getReaction(i);
			PluginReaction pre = convertToPluginReaction( re, 
				(ReactionAnnotation)LibSBMLUtil.getAnnotation( re, null ) );
			
			newModel.addReaction( pre );
		}

		for( int i=0; i < model.getNumCompartments(); i++ ){
			
			Compartment com  = model.getCompartment(i);
			
			PluginCompartment pcom = convertToPluginCompartment( com, 
				(CompartmentAnnotation)LibSBMLUtil.getAnnotation( com, null ) );
			
			newModel.addCompartment( pcom );
		}
		
		for( int i=0; i < model.getNumEvents(); i++ ){
			
			Event ev  = model.getEvent(i);
			PluginEvent pev = convertToPluginEvent( ev );
			
			newModel.addEvent( pev );
		}
		
		for( int i=0; i < model.getNumParameters(); i++ ){
			
			Parameter pm  = model.getParameter(i);
			
			// Passing newModel links each parameter to the model being built. By contrast,
			// convertToPluginSBase builds a separate model to act as the parent.
			PluginParameter ppm = convertToPluginParameter( pm, (PluginModel)newModel );
			
			newModel.addParameter( ppm );
		}
		
		for( int i=0; i < model.getNumFunctionDefinitions(); i++ ){
			
			FunctionDefinition fd = model.getFunctionDefinition(i);
			PluginFunctionDefinition pfd = convertToPluginFunctionDefinition( fd );
			
			newModel.addFunctionDefinition( pfd );
		}
		
		// Rule
		for( int i=0; i < model.getNumRules(); i++ ){

			Rule rl = model.getRule(i);
			
			// newModel is the parent here as well. convertToPluginRule returns null for rule
			// classes other than algebraic, assignment and rate rules.
			PluginRule prl = convertToPluginRule( rl, newModel );
			
			newModel.addRule( prl );
		}
		
		// UnitDefinition 
		for( int i=0; i < model.getNumUnitDefinitions(); i++ ){

			UnitDefinition rl = model.getUnitDefinition(i);
			
			PluginUnitDefinition prl = convertToPluginUnitDefinition( rl );
			
			newModel.addUnitDefinition( prl );
		}
		
		for( int i=0; i < model.getNumSpeciesTypes(); i++ ){

			SpeciesType st = model.getSpeciesType(i);
			
			PluginSpeciesType pst = convertToPluginSpeciesType( st );
			
			newModel.addSpeciesType( pst );
		}
		
		for( int i=0; i < model.getNumCompartmentTypes(); i++ ){

			CompartmentType ct = model.getCompartmentType(i);
			
			PluginCompartmentType pct = convertToPluginCompartmentType( ct );
			
			newModel.addCompartmentType( pct );
		}
		
		for( int i=0; i < model.getNumInitialAssignments(); i++ ){

			InitialAssignment ia = model.getInitialAssignment(i);
			
			PluginInitialAssignment pia = convertToPluginInitialAssignment( ia );
			
			newModel.addInitialAssignment( pia );
		}
		
		for( int i=0; i < model.getNumConstraints(); i++ ){

			Constraint ct = model.getConstraint(i);
			
			PluginConstraint pct = convertToPluginConstraint( ct );
			
			newModel.addConstraint( pct );
		}
		
		return newModel;
	}
	
	/**
	 * Performs the same walk as the one-argument overload, with two differences: notes are the
	 * model's own notes string, and annotations are looked up through the given sbModel. The
	 * reaction conversion still reads the sbmodel field for its Model and species-reference
	 * annotations, so the result mixes both sources when they differ.
	 */
	public PluginModel convertToPluginModel( Model model, SBModel sbModel ){
		
		PluginModel newModel = new PluginModel(model);
		
		newModel.setName( model.getName() );
		// The notes string is copied straight from the libSBML model, without the model-notes map.
		newModel.setNotes( model.getNotes() );
		
		for( int i=0; i < model.getNumSpecies(); i++ ){
			
			Species sp  = model.getSpecies(i);
			PluginSpecies psp = convertToPluginSpecies( sp, 
				(SpeciesAnnotation)LibSBMLUtil.getAnnotation( sbModel, sp, null ) );
			
			newModel.addSpecies( psp );
		}
		
		for( int i=0; i < model.getNumReactions(); i++ ){

			Reaction re  = model.getReaction(i);
			PluginReaction pre = convertToPluginReaction( re,
				(ReactionAnnotation)LibSBMLUtil.getAnnotation( sbModel, re, null ) );
			
			newModel.addReaction( pre );
		}

		for( int i=0; i < model.getNumCompartments(); i++ ){
			
			Compartment com  = model.getCompartment(i);
			
			PluginCompartment pcom = convertToPluginCompartment( com, 
				(CompartmentAnnotation)LibSBMLUtil.getAnnotation( sbModel, com, null ) );
			
			newModel.addCompartment( pcom );
		}
		
		for( int i=0; i < model.getNumEvents(); i++ ){
			
			Event ev  = model.getEvent(i);
			PluginEvent pev = convertToPluginEvent( ev );
			
			newModel.addEvent( pev );
		}
		
		for( int i=0; i < model.getNumParameters(); i++ ){
			
			Parameter pm  = model.getParameter(i);
			
			PluginParameter ppm = convertToPluginParameter( pm, (PluginModel)newModel );
			
			newModel.addParameter( ppm );
		}
		
		for( int i=0; i < model.getNumFunctionDefinitions(); i++ ){
			
			FunctionDefinition fd = model.getFunctionDefinition(i);
			PluginFunctionDefinition pfd = convertToPluginFunctionDefinition( fd );
			
			newModel.addFunctionDefinition( pfd );
		}
		
		// Rule
		for( int i=0; i < model.getNumRules(); i++ ){

			Rule rl = model.getRule(i);
			
			PluginRule prl = convertToPluginRule( rl, newModel );
			
			newModel.addRule( prl );
		}
		
		// UnitDefinition 
		for( int i=0; i < model.getNumUnitDefinitions(); i++ ){

			UnitDefinition rl = model.getUnitDefinition(i);
			
			PluginUnitDefinition prl = convertToPluginUnitDefinition( rl );
			
			newModel.addUnitDefinition( prl );
		}
		
		for( int i=0; i < model.getNumSpeciesTypes(); i++ ){

			SpeciesType st = model.getSpeciesType(i);
			
			PluginSpeciesType pst = convertToPluginSpeciesType( st );
			
			newModel.addSpeciesType( pst );
		}
		
		for( int i=0; i < model.getNumCompartmentTypes(); i++ ){

			CompartmentType ct = model.getCompartmentType(i);
			
			PluginCompartmentType pct = convertToPluginCompartmentType( ct );
			
			newModel.addCompartmentType( pct );
		}
		
		for( int i=0; i < model.getNumInitialAssignments(); i++ ){

			InitialAssignment ia = model.getInitialAssignment(i);
			
			PluginInitialAssignment pia = convertToPluginInitialAssignment( ia );
			
			newModel.addInitialAssignment( pia );
		}
		
		for( int i=0; i < model.getNumConstraints(); i++ ){

			Constraint ct = model.getConstraint(i);
			
			PluginConstraint pct = convertToPluginConstraint( ct );
			
			newModel.addConstraint( pct );
		}		
		return newModel;
	}

	/**
	 * Copies the ID, type and name. Each modification residue becomes a PluginModificationResidue
	 * owned by the new protein, with its ID, name, side and angle, kept in list order. Notes are
	 * read with a null spec.
	 */
	static PluginProtein convertToPluginProtein( Protein target ){
			
		PluginProtein protein = new PluginProtein( target.getId() ); 
		
		protein.setType( target.getType() );
		protein.setName( target.getName() );
		
		for( int i=0; i < target.getListOfModificationResidues().size(); i++ ){
		
			// The list is read again on each pass; nothing here changes it, so the index stays
			// valid.
			ModificationResidue ms = (ModificationResidue)target.getListOfModificationResidues().get(i);
			
			PluginModificationResidue pms = new PluginModificationResidue( protein );
			
			pms.setId( ms.getId() );
			pms.setName( ms.getName() );
			pms.setSide( ms.getSide() );
			pms.setAngle( ms.getAngle() );
			
			protein.addPluginModificationResidue( pms );
		}
		
		Notes notes = (Notes)LibSBMLUtil.getNotes( target, null );
		if( notes != null ){
			protein.setNotes( notes.getText() );
		}

		return protein;
	}
	
	/**
	 * Copies the ID, type and name. Each region becomes a PluginModificationRegion owned by the
	 * gene, with its ID, name, position, size and type, in list order.
	 */
	public PluginGene convertToPluginGene( Gene target ){
		
		PluginGene gene = new PluginGene( target.getId() ); 
		
		gene.setType( target.getType() );
		gene.setName( target.getName() );
		
		for( int i=0; i < target.getListOfRegions().size(); i++ ){
			
			ModificationRegion ms = (ModificationRegion)target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion( gene );
			
			pms.setId( ms.getId() );
			pms.setName( ms.getName() );
			pms.setPos( ms.getPos() );
			pms.setSize( ms.getSize() );
			pms.setType( ms.getType() );
			
			gene.addPluginModificationRegion( pms );
		}
		
		// Notes are read with the builder's spec, so this converter, unlike the static ones, needs
		// an instance.
		Notes notes = (Notes)LibSBMLUtil.getNotes( target, spec );
		if( notes != null ){
			gene.setNotes( notes.getText() );
		}

		return gene;
	}
	
	/**
	 * Follows the same pattern as the gene and RNA converters: basic fields, then one
	 * PluginModificationRegion per region in order, then notes read with spec.
	 */
	public PluginAntiSenseRNA convertToPluginAntiSenseRNA( AntiSenseRNA target ){
		
		PluginAntiSenseRNA rna = new PluginAntiSenseRNA( target.getId() ); 
		
		rna.setType( target.getType() );
		rna.setName( target.getName() );
		
		for( int i=0; i < target.getListOfRegions().size(); i++ ){
			
			ModificationRegion ms = (ModificationRegion)target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion( rna );
			
			pms.setId( ms.getId() );
			pms.setName( ms.getName() );
			pms.setPos( ms.getPos() );
			pms.setSize( ms.getSize() );
			pms.setType( ms.getType() );
			
			rna.addPluginModificationRegion( pms );
		}
		
		Notes notes = (Notes)LibSBMLUtil.getNotes( target, spec );
		if( notes != null ){
			rna.setNotes( notes.getText() );
		}

		return rna;
	}
	
	/**
	 * Copies the ID, type, name, the regions in list order, and the notes read with spec, the same
	 * way as the gene converter.
	 */
	public PluginRNA convertToPluginRNA( RNA target ){
		
		PluginRNA rna = new PluginRNA( target.getId() ); 
		
		rna.setType( target.getType() );
		rna.setName( target.getName() );
		
		for( int i=0; i < target.getListOfRegions().size(); i++ ){
		
			ModificationRegion ms = (ModificationRegion)target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion( rna );
			
			pms.setId( ms.getId() );
			pms.setName( ms.getName() );
			pms.setPos( ms.getPos() );
			pms.setSize( ms.getSize() );
			pms.setType( ms.getType() );
			
			rna.addPluginModificationRegion( pms );
		}
		
		Notes notes = (Notes)LibSBMLUtil.getNotes( target, spec );
		if( notes != null ){
			rna.setNotes( notes.getText() );
		}

		return rna;
	}
	
	/**
	 * Copies the SBML attributes of the species, then uses the annotation for the compartment
	 * position and the referring aliases. annotation is dereferenced directly, so a null
	 * annotation throws NullPointerException.
	 */
	public PluginSpecies convertToPluginSpecies( Species species, SpeciesAnnotation annotation ){
		
		PluginSpecies newSpecies = null;
		
		newSpecies = new PluginSpecies();
		newSpecies.setId( species.getId() );

		newSpecies.setName(species.getName());
		
		Notes notes = (Notes)LibSBMLUtil.getNotes( species, null );
		if( notes != null ){
			newSpecies.setNotes( notes.getText() );
		}
		
		newSpecies.setBoundaryCondition( species.getBoundaryCondition() );
		
		newSpecies.setCharge( species.getCharge() );
		
		newSpecies.setCompartment( species.getCompartment() );
		
		newSpecies.setSpeciesType( species.getSpeciesType() );
		
		newSpecies.setConstant( species.getConstant() );
		  
		newSpecies.setHasOnlySubstanceUnits( species.getHasOnlySubstanceUnits() ); 
		newSpecies.setSubstanceUnits( species.getSubstanceUnits() );
	  
		newSpecies.setUnits( species.getUnits() );
		
		// Only one initial value is copied. For example, a species with initialAmount 5 that also
		// carries a concentration gets setInitialAmount(5), and its concentration is not copied.
		if( species.isSetInitialAmount() ){
			newSpecies.setInitialAmount( species.getInitialAmount() );
		}else{
			newSpecies.setInitialConcentration( species.getInitialConcentration() );
		}
				
		// The annotation's position value is turned into a string by
		// SpeciesAnnotation.getPositionString before it is stored.
		newSpecies.setPositionToCompartment( SpeciesAnnotation.getPositionString( annotation.getPositionToCompartment() ) );
		
		Vector listOfReferingAliases = annotation.getReferingAliases();
		
		// Each referring alias is converted with newSpecies as its parent. A null result from the
		// identity lookup in convertToPluginSpeciesAlias is passed to addSpeciesAlias as is.
		for( int i=0; i < listOfReferingAliases.size(); i++ ){
		
			SpeciesAlias alias = (SpeciesAlias)listOfReferingAliases.get(i);
			
			PluginSpeciesAlias pAlias = convertToPluginSpeciesAlias( alias, newSpecies );
			newSpecies.addSpeciesAlias( pAlias );
		}
		
		return newSpecies;
	}
	
	/**
	 * Builds the reaction, then converts its reactants, products and modifiers. For each one, the
	 * referenced species is converted again and its species-reference annotation is found. After
	 * that come the kinetic law, the reaction type, and the line colour and width taken from the
	 * annotation's base link symbol. annotation must be non-null, because it is dereferenced for
	 * modifiers, type and symbol.
	 */
	public PluginReaction convertToPluginReaction( Reaction reaction, ReactionAnnotation annotation ){
		
		PluginReaction newReaction = new PluginReaction( reaction.getId() );
		newReaction.setName( reaction.getName() );
		
		Notes notes = (Notes)LibSBMLUtil.getNotes( reaction, spec );
		if( notes != null ){
			newReaction.setNotes( notes.getText() );
		}

		Model model = sbmodel.getModel();
		
		newReaction.setFast( reaction.getFast() );
		newReaction.setReversible( reaction.getReversible() );
		
		for( int i=0; i < reaction.getNumReactants(); i++ ){
			
			SpeciesReference ref = reaction.getReactant(i);

			// The species is found by the ID the reference names in the sbmodel field's Model.
			Species sp		 = model.getSpecies( ref.getSpecies() );
			SpeciesAnnotation spanno	
				= (SpeciesAnnotation)LibSBMLUtil.getAnnotation( sp, null );
			PluginSpecies psp = convertToPluginSpecies( sp, spanno );
			
			HashMap hashSpeciesReferenceAnnotation 
				= sbmodel.getHashSpeciesReferenceReactantsAnnotation();
			
			// The key combines the reaction ID with the reference's position i. The annotation is
			// therefore tied to list order, and reordering reactants changes which annotation each
			// one gets.
			SpeciesReferenceAnnotation anno =
				(SpeciesReferenceAnnotation)hashSpeciesReferenceAnnotation
				.get( LibSBMLUtil.getSpeciesReferenceReactantKey( reaction.getId(), i ) );
			
			// When the hash map has no entry for this key, the annotation is read from the
			// reaction itself, under "Reactants" with the same index.
			if( anno == null ){
				anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
						reaction, ref, "Reactants", i, null);
			}
			
			PluginSpeciesReference pref = convertToPluginSpeciesReference( ref, newReaction, anno, psp );

			newReaction.addReactant( pref );
		}
		
		for( int i=0; i < reaction.getNumProducts(); i++ ){
			
			SpeciesReference ref = reaction.getProduct(i);
			
			Species sp		 = model.getSpecies( ref.getSpecies() );
			SpeciesAnnotation spanno	
				= (SpeciesAnnotation)LibSBMLUtil.getAnnotation( sp, null );
			PluginSpecies psp = convertToPluginSpecies( sp, spanno );			
			
			HashMap hashSpeciesReferenceAnnotation 
				= sbmodel.getHashSpeciesReferenceProductsAnnotation();
			
			// Same keyed lookup as for reactants, using the products map and the product key built
			// from the reaction ID and position i.
			SpeciesReferenceAnnotation anno =
				(SpeciesReferenceAnnotation)hashSpeciesReferenceAnnotation
					.get( LibSBMLUtil.getSpeciesReferenceProductKey( reaction.getId(), i ) );
			
			// Fallback read from the reaction under "Products", at the same index.
			if( anno == null ){
				anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
						reaction, ref, "Products", i, null);
			}
			
			PluginSpeciesReference pref = convertToPluginSpeciesReference( ref, newReaction, anno, psp );
		
			newReaction.addProduct( pref );
		}
			
		for( int i=0; i < reaction.getNumModifiers(); i++ ){
			
			ModifierSpeciesReference ref = reaction.getModifier(i);
			
			// Modifiers are paired with modification links by index. A modifier whose index is
			// past the end of the link list is not added. For example, with 3 modifiers and 2
			// links, only the first two are added.
			if( annotation.getModificationLinks().size() > i ){
				
				ReactionLink link = (ReactionLink) annotation.getModificationLinks().get(i);
				
				Species sp 		 = model.getSpecies( ref.getSpecies() );
				SpeciesAnnotation spanno 
						= (SpeciesAnnotation)LibSBMLUtil.getAnnotation( sp, null );
				PluginSpecies psp = convertToPluginSpecies( sp, spanno );
			
				HashMap hashModifierSpeciesReferenceAnnotation 
					= sbmodel.getHashModifierSpeciesReferenceAnnotation();
				
				// For modifiers, only the hash map is consulted; there is no read from the
				// reaction as there is for reactants and products.
				SpeciesReferenceAnnotation anno= (SpeciesReferenceAnnotation)hashModifierSpeciesReferenceAnnotation
					.get( LibSBMLUtil.getSpeciesReferenceModifierKey( reaction.getId(), i ) );		
				
				PluginModifierSpeciesReference pref = 
					convertToPluginModifierSpeciesReference( ref, newReaction, link, anno, psp );
				
				newReaction.addModifier( pref );
			}

		}
		
		// The kinetic law is converted with newReaction as its parent, so the law's local
		// parameters attach under this reaction.
		if( reaction.getKineticLaw() != null ){
			newReaction.setKineticLaw( convertToPluginKineticLaw( reaction.getKineticLaw(), newReaction ) );
		}
		
		newReaction.setReactionType( annotation.getType() );
		
		// symbol information
		GLinkedShape symbol = (GLinkedShape)annotation.getBaseLink().getSymbol();
		// The base link's symbol is cast to GLinkedShape, so any other symbol class throws
		// ClassCastException. Only its colour and line width are copied.
		newReaction.setLineColor( symbol.getColor() );
		newReaction.setLineWidth( symbol.getLineWidth() );
		
		return newReaction;
	}
	
	/**
	 * Takes one of two paths. With referring aliases, the result carries the alias symbol code,
	 * notes read with spec, membrane widths, line colour and position and size. With no aliases,
	 * it gets the symbol code "default", the raw notes string, and no geometry. annotation must be
	 * non-null.
	 */
	public PluginCompartment convertToPluginCompartment( Compartment compartment, CompartmentAnnotation annotation ){
		
		PluginCompartment newCompartment = null; 
		
		// when there are several referring aliases, the last one determines the result
		Vector listOfReferingAliases = annotation.getReferingAliases();

		if( listOfReferingAliases.size() > 0 ){

			for( int i=0; i < listOfReferingAliases.size(); i++ ){
				
				CompartmentAlias alias = (CompartmentAlias)listOfReferingAliases.get(i);
				// A new PluginCompartment is created on every pass, so the objects from earlier
				// passes are discarded.
				newCompartment = new PluginCompartment( 
					compartment.getId(), alias.getSymbol().getCode() ); 
				
				newCompartment.setName( compartment.getName() );
				
				Notes notes = (Notes)LibSBMLUtil.getNotes( compartment, spec );
				if( notes != null ){
					newCompartment.setNotes( notes.getText() );
				}
				
				newCompartment.setConstant( compartment.getConstant() );
				
				newCompartment.setCompartmentTypeOfPanel( compartment.getCompartmentType() );
				
				newCompartment.setOutside( compartment.getOutside() );
				
				newCompartment.setSize( compartment.getSize() );
				
				newCompartment.setSpatialDimensions( compartment.getSpatialDimensions() );
				
				newCompartment.setUnits( compartment.getUnits() );
				
				newCompartment.setVolume( compartment.getVolume() );

				CompartmentSymbol symbol = (CompartmentSymbol)alias.getSymbol();
					
				// The alias symbol is cast to CompartmentSymbol; its membrane gives the thickness
				// and the inner and outer line widths.
				newCompartment.setThickness( symbol.getMembrane().getThickness() );
				newCompartment.setInnerWidth( symbol.getMembrane().getInnerLineWidth() );
				newCompartment.setOuterWidth( symbol.getMembrane().getOuterLineWidth() ); 
				newCompartment.setLineColor( symbol.getComparmentShapePainting().getColor() ); 
			
				// A GPointedContainer alias supplies its bounds rectangle. Any other alias is cast
				// to GFramedContainer, whose frame size x and y become the width and height. An
				// alias of neither type throws ClassCastException.
				if( alias instanceof GPointedContainer ){
				
					newCompartment.setX( ((GPointedContainer) alias).getBounds().x );
					newCompartment.setY( ((GPointedContainer) alias).getBounds().y );
					newCompartment.setWidth( ((GPointedContainer) alias).getBounds().width );
					newCompartment.setHeight( ((GPointedContainer) alias).getBounds().height );
				
				}else{
					
					newCompartment.setX( ((GFramedContainer) alias).getFramePosition().x );
					newCompartment.setY( ((GFramedContainer) alias).getFramePosition().y );
					newCompartment.setWidth( ((GFramedContainer) alias).getFrameSize().x );
					newCompartment.setHeight( ((GFramedContainer) alias).getFrameSize().y );
				}
		
			}
			
			return newCompartment; 
		}

		// No aliases refer to this compartment, so there is no symbol to read.
		newCompartment = new PluginCompartment( compartment.getId(),"default" ); 
		
		newCompartment.setName( compartment.getName() );
		// Here the notes are the compartment's own string, not the Notes wrapper used on the alias
		// path.
		newCompartment.setNotes( compartment.getNotes() );
		
		newCompartment.setConstant( compartment.getConstant() );
		
		newCompartment.setCompartmentTypeOfPanel( compartment.getCompartmentType() );
		
		newCompartment.setOutside( compartment.getOutside() );
		
		newCompartment.setSize( compartment.getSize() );
		
		newCompartment.setSpatialDimensions( compartment.getSpatialDimensions() );
		
		newCompartment.setUnits( compartment.getUnits() );
		
		newCompartment.setVolume( compartment.getVolume() );
		
		return newCompartment;
		
	}

	/**
	 * Copies the delay and the trigger only when they are non-null. The other fields are copied
	 * directly. Event assignments are converted in order, each with newEvent as its parent.
	 */
	static PluginEvent convertToPluginEvent( Event event ){
		
		PluginEvent newEvent = new PluginEvent( event.getId() );
		if( event.getDelay() != null ) newEvent.setDelay( event.getDelay() );
		newEvent.setName( event.getName() );
		newEvent.setNotes( event.getNotes() );
		newEvent.setTimeUnits( event.getTimeUnits() );
		newEvent.setUseValuesFromTriggerTime( event.getUseValuesFromTriggerTime() );
		if( event.getTrigger() != null ) newEvent.setTrigger( event.getTrigger() );
		
		for( int i=0; i < event.getNumEventAssignments(); i++ ){
			
			EventAssignment ev = event.getEventAssignment( i );
			PluginEventAssignment pev = convertToPluginEventAssignment( ev, newEvent );
			
			newEvent.addEventAssignment( pev );
		}

		return newEvent;
	}
	
	static PluginEventAssignment convertToPluginEventAssignment( EventAssignment event, PluginEvent parent ){
		
		PluginEventAssignment newEvent = new PluginEventAssignment( parent );
		newEvent.setNotes( event.getNotes() );
		// The math goes to infix text with formulaToString and back with parseFormula. The plugin
		// assignment therefore holds a new AST built from that text, not the event's own tree.
		newEvent.setMath( libsbml.parseFormula( libsbml.formulaToString( event.getMath() ) ) );
		newEvent.setVariable( event.getVariable() );
		
		return newEvent;
	}
	
	/**
	 * Copies the formula, the notes read with spec, and the substance and time units. Each local
	 * parameter is then converted with newLaw as its parent, in order.
	 */
	public PluginKineticLaw convertToPluginKineticLaw( KineticLaw law, PluginReaction parent ){
		
		PluginKineticLaw newLaw = new PluginKineticLaw( parent );
		newLaw.setFormula( law.getFormula() );

		Notes notes = (Notes)LibSBMLUtil.getNotes( law, spec );
		if( notes != null ){
			newLaw.setNotes( notes.getText() );
		}

		newLaw.setSubstanceUnits( law.getSubstanceUnits() );
		newLaw.setTimeUnits( law.getTimeUnits() );
		
		for( int i=0; i < law.getNumParameters(); i++ ){
			
			Parameter param = law.getParameter(i);
			PluginParameter pparam = convertToPluginParameter( param, newLaw );
			
			newLaw.addParameter( pparam );
		}
		
		return newLaw;
	}
	
	/**
	 * The ID goes into the constructor and is also set again through setId. The parent is the
	 * kinetic law that owns the parameter.
	 */
	static PluginParameter convertToPluginParameter( Parameter param, PluginKineticLaw parent ){
		
		PluginParameter newParam = new PluginParameter( param.getId(), parent );
		newParam.setId( param.getId() );
		newParam.setName( param.getName() );
		newParam.setNotes( param.getNotes() );
		newParam.setUnits( param.getUnits() );
		newParam.setValue( param.getValue() );
		
		newParam.setConstant( param.getConstant() );

		return newParam;
	}
	
	// Model parameter
	static PluginParameter convertToPluginParameter( Parameter param, PluginModel parent ){
		
		// Copies the same fields as the kinetic-law overload, but the parent is the model. The
		// overload is chosen by the declared type of the second argument.
		PluginParameter newParam = new PluginParameter( param.getId(), parent );

		newParam.setId( param.getId() );
		newParam.setName( param.getName() );
		newParam.setNotes( param.getNotes() );
		newParam.setUnits( param.getUnits() );
		newParam.setValue( param.getValue() );

		newParam.setConstant( param.getConstant() );
		
		return newParam;
	}
	
	/**
	 * Wraps the annotation's alias in a new PluginSpeciesAlias, with psp as its species, and
	 * builds the reference from it. anno must be non-null. Stoichiometry is always copied;
	 * stoichiometry math is copied only when present.
	 */
	static PluginSpeciesReference convertToPluginSpeciesReference( 
			SpeciesReference ref, PluginReaction parent, 
			SpeciesReferenceAnnotation anno, PluginSpecies psp ){
		
		PluginSpeciesAlias alias = new PluginSpeciesAlias( anno.getSpecieAlias(), psp );
		PluginSpeciesReference newRef = new PluginSpeciesReference( parent, alias );
		
		newRef.setNotes( ref.getNotes() );
		
		newRef.setStoichiometry( ref.getStoichiometry() );
		if( ref.getStoichiometryMath() != null ) newRef.setStoichiometryMath( ref.getStoichiometryMath() );
		
		return newRef;
	}
	
	static PluginModifierSpeciesReference convertToPluginModifierSpeciesReference( 
			ModifierSpeciesReference ref, PluginReaction parent, ReactionLink link,
			SpeciesReferenceAnnotation anno, PluginSpecies psp ){
		
		// anno is dereferenced directly, so a modifier whose key had no map entry throws
		// NullPointerException here.
		PluginSpeciesAlias alias = new PluginSpeciesAlias( anno.getSpecieAlias(), psp );
		PluginModifierSpeciesReference newRef = new PluginModifierSpeciesReference( parent, alias );
			
		newRef.setNotes( ref.getNotes() );

		// The modification type is the code of the ReactionLink's symbol that was paired with this
		// modifier by index.
		newRef.setModificationType( link.getSymbol().getCode() );
		
		return newRef;
	}
	
	/**
	 * The math is round-tripped through formula text only when present. A function definition
	 * without math keeps the PluginFunctionDefinition default.
	 */
	static PluginFunctionDefinition convertToPluginFunctionDefinition( FunctionDefinition function ){
		
		PluginFunctionDefinition newFunction = new PluginFunctionDefinition( function.getId() );
		if( function.getMath() != null ){
			newFunction.setMath( libsbml.parseFormula( libsbml.formulaToString( function.getMath() ) ) );
		}
		newFunction.setName( function.getName() );
		newFunction.setNotes( function.getNotes() );

		return newFunction;
	}
	
	/**
	 * Checks for the three libSBML rule subclasses in turn and builds the matching plugin rule
	 * with parent. Any other Rule gives null. Only assignment rules also carry the Level 1 type
	 * code.
	 */
	static PluginRule convertToPluginRule( Rule rule, PluginModel parent ){
		
		if( rule instanceof AlgebraicRule ){
			
			PluginAlgebraicRule newRule = new PluginAlgebraicRule(parent); 
			
			AlgebraicRule arule = (AlgebraicRule)rule;
			
			newRule.setNotes(arule.getNotes());
			
			newRule.setFormula(arule.getFormula());

			return newRule;
			
		}else
		if( rule instanceof AssignmentRule ){
			
			PluginAssignmentRule newRule = new PluginAssignmentRule(parent); 
			
			AssignmentRule arule = (AssignmentRule)rule;
			
			newRule.setNotes( arule.getNotes() );
			newRule.setFormula( arule.getFormula() );
			newRule.setL1TypeCode( arule.getL1TypeCode() );
			newRule.setVariable( arule.getVariable() );

			return newRule;
			
		}else
		if( rule instanceof RateRule ){
			
			PluginRateRule newRule = new PluginRateRule(parent); 
			
			RateRule arule = (RateRule)rule;
			
			newRule.setNotes( arule.getNotes() );
			newRule.setFormula( arule.getFormula() );
			newRule.setVariable( arule.getVariable() );
			
			return newRule;
		}
		
		return null;
	}

	/**
	 * Copies the ID, name and notes. Each unit is converted in order with newUnit as its parent.
	 */
	static PluginUnitDefinition convertToPluginUnitDefinition( UnitDefinition unit ){
		
		PluginUnitDefinition newUnit = new PluginUnitDefinition( unit.getId() );
		newUnit.setName( unit.getName() );
		newUnit.setNotes( unit.getNotes() );
		
		for( int i=0; i < unit.getNumUnits(); i++ ){
			
			Unit un = unit.getUnit(i);
			PluginUnit pun = convertToPluginUnit( un, newUnit );
			
			newUnit.addUnit( pun );
		}
		
		return newUnit;
	}
	
	/**
	 * Null input gives null. Notes come from the species-type notes map of the SBModel found by
	 * CelldUtil.getAimSBModel, keyed by ID. Any exception, such as a missing map entry making
	 * notes null, leaves the notes empty.
	 */
	static PluginSpeciesType convertToPluginSpeciesType( SpeciesType speciesType ){
		
		if (speciesType == null) return null;
		
		PluginSpeciesType newSpeciesType = new PluginSpeciesType( speciesType.getId() );
		newSpeciesType.setName( speciesType.getName() );
		
		String value = "";
		try{
			Notes notes = (Notes)CelldUtil.getAimSBModel( speciesType ).getHashSpeciesTypeNotes().get( speciesType.getId() );
			value = notes.getText();
		}catch(Exception e){
			value = "";
		}
		
		newSpeciesType.setNotes( value );

		return newSpeciesType;
	}
	
	static PluginCompartmentType convertToPluginCompartmentType( CompartmentType compartmentType ){
		
		if (compartmentType == null) return null;
		
		PluginCompartmentType newCompartmentType = new PluginCompartmentType( compartmentType.getId() );
		newCompartmentType.setName( compartmentType.getName() );
		
		String value = "";
		try{
			Notes notes = (Notes)CelldUtil.getAimSBModel( compartmentType ).getHashCompartmentTypeNotes().get( compartmentType.getId() );
			value = notes.getText();
		}catch(Exception e){
			value = "";
		}
		
		newCompartmentType.setNotes( value );

		return newCompartmentType;
	}
	
	/**
	 * Null input gives null. The math is stored as its infix string. Notes are looked up by the
	 * assignment's symbol, so entries are keyed by the target variable and not by an ID.
	 */
	static PluginInitialAssignment convertToPluginInitialAssignment( InitialAssignment initialAssignment ){
		
		if (initialAssignment == null) return null;
		
		PluginInitialAssignment newInitialAssignment = new PluginInitialAssignment( initialAssignment.getSymbol() );
		newInitialAssignment.setMath( libsbml.formulaToString(initialAssignment.getMath()) );		
		
		String value = "";
		try{
			Notes notes = (Notes)CelldUtil.getAimSBModel( initialAssignment ).getHashInitialAssignmentNotes().get( initialAssignment.getSymbol() );
			value = notes.getText();
		}catch(Exception e){
			value = "";
		}
		
		newInitialAssignment.setNotes( value );

		return newInitialAssignment;
	}
	
	/**
	 * Null input gives null. The infix string of the math serves both as the constructor argument
	 * and as the key into the constraint notes map. Two constraints with the same math text
	 * therefore share one notes entry. A lookup failure of any kind leaves the notes empty.
	 */
	static PluginConstraint convertToPluginConstraint( Constraint constraint ){
		
		if (constraint == null) return null;
		
		PluginConstraint newConstraint = new PluginConstraint( libsbml.formulaToString(constraint.getMath()) );
		// The message text is produced by ConstraintDialog from the libSBML constraint.
		newConstraint.setMessage( ConstraintDialog.getMsgStringOfConstraint( constraint ) );
		
		String value = "";
		try{
			Notes notes = (Notes)CelldUtil.getAimSBModel( constraint ).getHashConstraintNotes().get( libsbml.formulaToString(constraint.getMath()) );
			value = notes.getText();
		}catch(Exception e){
			value = "";
		}
		
		newConstraint.setNotes( value );

		return newConstraint;
	}
	
	/**
	 * Copies the exponent, kind, multiplier, notes, offset and scale of one unit into a PluginUnit
	 * owned by parent.
	 */
	static PluginUnit convertToPluginUnit( Unit unit, PluginUnitDefinition parent ){
		
		PluginUnit newUnit = new PluginUnit( parent );
		
		newUnit.setExponent( unit.getExponent() );
		newUnit.setKind( unit.getKind() );
		newUnit.setMultiplier( unit.getMultiplier() );
		newUnit.setNotes( unit.getNotes() );
		newUnit.setOffset( unit.getOffset() );
		newUnit.setScale( unit.getScale() );
		
		return newUnit;
	}
}
