/*
 * Turns libSBML model elements and CellDesigner extension objects into the Plugin* wrapper objects
 * that plugins work with, copying ids, names, notes, annotation strings, values and drawing
 * details. convertToPluginSBase picks a converter by the runtime type of its argument, and the
 * model converters walk every list of a Model and hand each element to the matching per-type
 * converter. Several converters read shared state from MainWindow.getLastInstance(): the current
 * window's model and SBModel are used to find species, reactions and species annotations. Child
 * wrappers take their parent in their constructor, so each parent wrapper is built before its
 * children, for example a kinetic law before its parameters and a unit definition before its
 * units. Nothing is cached, so converting the same element twice gives two separate wrappers.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GPointedContainer;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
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
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.util.CelldUtil;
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

/**
 * Holds only static converters and no fields, so calls share no state except what they read from
 * the current MainWindow model.
 */
public final class PluginSBaseConverter 
{
	
	/**
	 * Finds the given alias in the referring-alias list of its original species' annotation,
	 * looked up in the current window's SBModel, and wraps it with psp as its species. The
	 * annotation must be non-null because its list is read right away. If the alias is not in that
	 * list, no wrapper is built and null is returned.
	 */
	public static final PluginSpeciesAlias convertToPluginSpeciesAlias(SpeciesAlias alias, PluginSpecies psp)
	{
		PluginSpeciesAlias pSbase = null;
		SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
		Vector listOfReferingAliases = annotation.getReferingAliases();
		for (int k=0; k<listOfReferingAliases.size(); k++) {
			SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
			
			// Matches by reference identity, not equals(), so only the same alias object found in
			// the annotation's list is wrapped.
			if (ref == alias) {
				pSbase = new PluginSpeciesAlias(ref, psp);			
				// Information box text (state and both labels) is copied only when the alias has a
				// box; otherwise the wrapper has no plugin information box.
				InformationBox info = alias.getInfoBox();
				if (info != null) {
					PluginInformationBox pluginib = new PluginInformationBox();
					pluginib.setInfoAll( info.getStateString(), 
											 info.getLabel1String(),
											 info.getLabel2String());

					pSbase.setPluginInformationBox(pluginib);
				}				
				// Stops at the first match, so if the list held the alias twice, only one wrapper
				// would be made.
				break;
			}			
		}
		
		
		return pSbase;
	}
	
	/**
	 * Dispatches on the runtime type of sbase and returns the matching wrapper, or null for any
	 * type not tested here. The chain is first-match: a type tested earlier wins for an object
	 * that is an instance of more than one listed type, so the extension types are tried before
	 * Species.
	 */
	public static final PluginSBase convertToPluginSBase(SBase sbase)
	{
		PluginSBase pSbase = null;
		if (sbase instanceof Model) {
			pSbase = convertToPluginModel((Model)sbase);
		} else 
		if (sbase instanceof Protein) {
			Protein p = (Protein)sbase;
			pSbase = convertToPluginProtein(p);
		} else 
		if (sbase instanceof Gene) {
			Gene p = (Gene)sbase;
			pSbase = convertToPluginGene(p);
		} else 
		if (sbase instanceof RNA) {
			RNA p = (RNA)sbase;
			pSbase = convertToPluginRNA(p);
		} else 
		if (sbase instanceof AntiSenseRNA) {
			AntiSenseRNA p = (AntiSenseRNA)sbase;
			pSbase = convertToPluginAntiSenseRNA(p);
		} else 
		if (sbase instanceof Species) {
			Species sp = (Species)sbase;
			// The species annotation is read from the element itself; convertToPluginSpecies needs
			// it to be non-null.
			pSbase = convertToPluginSpecies(sp, (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null));	
		} else 
		if (sbase instanceof Reaction) {
			Reaction re = (Reaction)sbase;
			pSbase = convertToPluginReaction(re, (ReactionAnnotation) LibSBMLUtil.getAnnotation(re, null));
		} else 
		if (sbase instanceof Compartment) {
			Compartment co = (Compartment)sbase;
			pSbase = convertToPluginCompartment(co, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(co, null));
		} else 
		if (sbase instanceof Event) {
			Event ev = (Event)sbase;
			pSbase = convertToPluginEvent(ev);
		} else 
		if (sbase instanceof Parameter) {
			Parameter ev = (Parameter)sbase;
			// A parameter's annotation string is treated as the id of the reaction that owns it.
			// Null or empty means a model-level parameter. An id that names no reaction in the
			// current model also falls back to the model. Example: annotation "re1" with reaction
			// re1 present gives a parameter parented to re1's kinetic law.
			String parentReactionID = ev.getAnnotationString();
			if (parentReactionID != null && !parentReactionID.equals("")) {
				Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
				Reaction re = model.getReaction(parentReactionID);
				if (re != null) {
					// The whole reaction is converted only to get a kinetic-law wrapper to use as
					// parent. The parameter returned below is a new wrapper and is not added to
					// that law's parameter list by this call.
					PluginReaction pReaction = convertToPluginReaction(re, (ReactionAnnotation) LibSBMLUtil.getAnnotation(re, null));
					PluginKineticLaw pKineticLaw = pReaction.getKineticLaw();
					pSbase = convertToPluginParameter(ev, pKineticLaw);
				} else {
					// The full model is converted just to serve as the parameter's parent, so the
					// cost grows with the size of the model.
					PluginModel pModel = convertToPluginModel(model);
					pSbase = convertToPluginParameter(ev, pModel);
				}
			} else {
				Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
				PluginModel pModel = convertToPluginModel(model);
				pSbase = convertToPluginParameter(ev, pModel);
			}
		} else 
		if (sbase instanceof KineticLaw) {
			KineticLaw ev = (KineticLaw)sbase;
			// As for parameters, the annotation string is used as the owning reaction's id. If no
			// reaction matches, pSbase stays null.
			String parentReactionID = ev.getAnnotationString();
			
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			Reaction re = model.getReaction(parentReactionID);
			if (re != null) {
				PluginReaction pReaction = convertToPluginReaction(re, (ReactionAnnotation) LibSBMLUtil.getAnnotation(re, null));
				// Returns the kinetic law built inside a fresh reaction wrapper, so its parent is
				// that new reaction wrapper.
				pSbase = pReaction.getKineticLaw();
			}
		} else 
		if (sbase instanceof FunctionDefinition) {
			FunctionDefinition ev = (FunctionDefinition)sbase;
			pSbase = convertToPluginFunctionDefinition(ev);
		} else 
		if (sbase instanceof SpeciesReference) {
			// Species references are recognised, but no wrapper is built for them, so null is
			// returned.
			SpeciesReference ref = (SpeciesReference)sbase;
		} else 
		if (sbase instanceof Rule) {
			Rule ev = (Rule)sbase;
			// Rules need a model parent, so the whole current model is converted first.
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			PluginModel pModel = convertToPluginModel(model);
			pSbase = convertToPluginRule(ev, pModel);
		} else 
		if (sbase instanceof UnitDefinition) {
			UnitDefinition ev = (UnitDefinition)sbase;
			pSbase = convertToPluginUnitDefinition(ev);
		} else 
		if (sbase instanceof SpeciesType) {
			SpeciesType st = (SpeciesType)sbase;
			pSbase = convertToPluginSpeciesType(st);
		} else 
		if (sbase instanceof CompartmentType) {
			CompartmentType ct = (CompartmentType)sbase;
			pSbase = convertToPluginCompartmentType(ct);
		} else 
		if (sbase instanceof InitialAssignment) {
			InitialAssignment ia = (InitialAssignment)sbase;
			pSbase = convertToPluginInitialAssignment(ia);
		} else 
		if (sbase instanceof Constraint) {
			Constraint con = (Constraint)sbase;
			pSbase = convertToPluginConstraint(con);
		}
			
		
		// Null when no branch matched or the chosen branch made nothing.
		return pSbase;
	}
	
	
	/**
	 * Builds a full model wrapper from the model's own elements, reading each species, reaction
	 * and compartment annotation from the element itself. Species are listed before reactions, but
	 * convertToPluginReaction converts its participant species again. The species wrappers inside
	 * reactions are therefore separate objects from those added to the model's species list.
	 */
	public static final PluginModel convertToPluginModel(Model model) 
	{
		PluginModel newModel = new PluginModel(model);
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) model);
		newModel.setAnnotationString(newNode);
		newModel.setName(model.getName());
		// Notes are copied as the text of the Notes object only when one exists; otherwise the
		// wrapper's notes are left unset.
		Notes notes = (Notes) LibSBMLUtil.getNotes(model, null);
		if (notes != null) {
			newModel.setNotes(notes.getText());
		}
		
		for (int i=0; i<model.getNumSpecies(); i++) {
			Species sp = model.getSpecies(i);
			// Each species conversion also converts all of its referring aliases, and each of
			// those looks up the current window's SBModel.
			PluginSpecies psp = convertToPluginSpecies(sp, (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null));
			newModel.addSpecies(psp);
		}
		for (int i=0; i<model.getNumReactions(); i++) {
			Reaction re = model.getReaction(i);
			PluginReaction pre = convertToPluginReaction(re, (ReactionAnnotation) LibSBMLUtil.getAnnotation(re, null));
			newModel.addReaction(pre);
		}
		for (int i=0; i<model.getNumCompartments(); i++) {
			Compartment com = model.getCompartment(i);
			PluginCompartment pcom = convertToPluginCompartment(com, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(com, null));
			newModel.addCompartment(pcom);
		}
		for (int i=0; i<model.getNumEvents(); i++) {
			Event ev = model.getEvent(i);
			PluginEvent pev = convertToPluginEvent(ev);
			newModel.addEvent(pev);
		}
		for (int i=0; i<model.getNumParameters(); i++) {
			Parameter pm = model.getParameter(i);
			// Parameters and rules take newModel as parent while it is still being filled, so they
			// can be built before the other lists are complete.
			PluginParameter ppm = convertToPluginParameter(pm, newModel);	
			newModel.addParameter(ppm);
		}	
		for (int i=0; i<model.getNumFunctionDefinitions(); i++) {
			FunctionDefinition fd = model.getFunctionDefinition(i);
			PluginFunctionDefinition pfd = convertToPluginFunctionDefinition(fd);	
			newModel.addFunctionDefinition(pfd);
		}	
		for (int i=0; i<model.getNumRules(); i++) {
			Rule rl = model.getRule(i);
			PluginRule prl = convertToPluginRule(rl, newModel);	
			newModel.addRule(prl);
		}	
		for (int i=0; i<model.getNumUnitDefinitions(); i++) {
			UnitDefinition rl = model.getUnitDefinition(i);
			PluginUnitDefinition prl = convertToPluginUnitDefinition(rl);	
			newModel.addUnitDefinition(prl);
		}	
		for (int i=0; i<model.getNumSpeciesTypes(); i++) {
			SpeciesType st = model.getSpeciesType(i);
			PluginSpeciesType pst = convertToPluginSpeciesType(st);	
			newModel.addSpeciesType(pst);
		}	
		for (int i=0; i<model.getNumCompartmentTypes(); i++) {
			CompartmentType ct = model.getCompartmentType(i);
			PluginCompartmentType pct = convertToPluginCompartmentType(ct);	
			newModel.addCompartmentType(pct);
		}
		for (int i=0; i<model.getNumInitialAssignments(); i++) {
			InitialAssignment ia = model.getInitialAssignment(i);
			PluginInitialAssignment pia = convertToPluginInitialAssignment(ia);	
			newModel.addInitialAssignment(pia);
		}		
		for (int i=0; i<model.getNumConstraints(); i++) {
			Constraint ct = model.getConstraint(i);
			PluginConstraint pct = convertToPluginConstraint(ct);	
			newModel.addConstraint(pct);
		}
		
		return newModel;
	}



	/**
	 * Same walk as the one-argument overload, but species, reaction and compartment annotations
	 * are looked up in the given sbModel instead of on the element. Reaction and alias conversion
	 * still read the current window's model for species lookups. Notes are taken straight from
	 * model.getNotes() rather than through a Notes object.
	 */
	public static final PluginModel convertToPluginModel(Model model, SBModel sbModel) 
	{
		PluginModel newModel = new PluginModel(model);
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) model);
		newModel.setAnnotationString(newNode);
		newModel.setName(model.getName());
		// Unlike the other overload, the notes string is copied as libSBML returns it, without
		// checking for a Notes object.
		newModel.setNotes(model.getNotes());
		
		for (int i=0; i<model.getNumSpecies(); i++) {
			Species sp = model.getSpecies(i);
			PluginSpecies psp = convertToPluginSpecies(sp, (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, sp, null));
			newModel.addSpecies(psp);
		}
		for (int i=0; i<model.getNumReactions(); i++) {
			Reaction re = model.getReaction(i);
			PluginReaction pre = convertToPluginReaction(re, (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, re, null));
			newModel.addReaction(pre);
		}
		for (int i=0; i<model.getNumCompartments(); i++) {
			Compartment com = model.getCompartment(i);
			PluginCompartment pcom = convertToPluginCompartment(com, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbModel, com, null));
			newModel.addCompartment(pcom);
		}
		for (int i=0; i<model.getNumEvents(); i++) {
			Event ev = model.getEvent(i);
			PluginEvent pev = convertToPluginEvent(ev);
			newModel.addEvent(pev);
		}
		for (int i=0; i<model.getNumParameters(); i++) {
			Parameter pm = model.getParameter(i);
			PluginParameter ppm = convertToPluginParameter(pm, newModel);	
			newModel.addParameter(ppm);
		}	
		for (int i=0; i<model.getNumFunctionDefinitions(); i++) {
			FunctionDefinition fd = model.getFunctionDefinition(i);
			PluginFunctionDefinition pfd = convertToPluginFunctionDefinition(fd);	
			newModel.addFunctionDefinition(pfd);
		}	
		for (int i=0; i<model.getNumRules(); i++) {
			Rule rl = model.getRule(i);
			PluginRule prl = convertToPluginRule(rl, newModel);	
			newModel.addRule(prl);
		}	
		for (int i=0; i<model.getNumUnitDefinitions(); i++) {
			UnitDefinition rl = model.getUnitDefinition(i);
			PluginUnitDefinition prl = convertToPluginUnitDefinition(rl);	
			newModel.addUnitDefinition(prl);
		}		
		for (int i=0; i<model.getNumSpeciesTypes(); i++) {
			SpeciesType st = model.getSpeciesType(i);
			PluginSpeciesType pst = convertToPluginSpeciesType(st);	
			newModel.addSpeciesType(pst);
		}	
		for (int i=0; i<model.getNumCompartmentTypes(); i++) {
			CompartmentType ct = model.getCompartmentType(i);
			PluginCompartmentType pct = convertToPluginCompartmentType(ct);	
			newModel.addCompartmentType(pct);
		}	
		for (int i=0; i<model.getNumInitialAssignments(); i++) {
			InitialAssignment ia = model.getInitialAssignment(i);
			PluginInitialAssignment pia = convertToPluginInitialAssignment(ia);	
			newModel.addInitialAssignment(pia);
		}
		for (int i=0; i<model.getNumConstraints(); i++) {
			Constraint ct = model.getConstraint(i);
			PluginConstraint pct = convertToPluginConstraint(ct);	
			newModel.addConstraint(pct);
		}
		
		return newModel;
	}

	
	/**
	 * Copies id, type, name, annotation and notes of a protein, then builds one child wrapper per
	 * modification residue and per binding region. Each child takes the new protein wrapper as
	 * owner. The list getters are called on each loop pass, so the lists are read fresh each time.
	 */
	public static final PluginProtein convertToPluginProtein(Protein target) 
	{
		PluginProtein protein = new PluginProtein(target.getId());
		protein.setType(target.getType());
		protein.setName(target.getName());	
		
		
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) target);
		protein.setAnnotationString(newNode);
		
		
		
		for (int i=0; i<target.getListOfModificationResidues().size(); i++) {
			ModificationResidue ms = (ModificationResidue) target.getListOfModificationResidues().get(i);
			
			// The residue wrapper is created with its owner, filled field by field, and only then
			// added to the protein.
			PluginModificationResidue pms = new PluginModificationResidue(protein);
			
			pms.setId(ms.getId());
			pms.setName(ms.getName());
			pms.setSide(ms.getSide());
			pms.setAngle(ms.getAngle());
			pms.setType(ms.getType());
			pms.setAnnotation(ms.getAnnotation());

			protein.addPluginModificationResidue(pms);
		}
		
		for (int i=0; i<target.getListOfBindingRegiones().size(); i++) {
			BindingRegion br = (BindingRegion) target.getListOfBindingRegiones().get(i);
			// Binding regions copy angle and size where residues copy side and angle; both carry
			// id, name, type and annotation.
			PluginBindingRegion pbr = new PluginBindingRegion(protein);
			pbr.setId(br.getId());
			pbr.setName(br.getName());
			pbr.setAngle(br.getAngle());
			pbr.setSize(br.getSize());
			pbr.setType(br.getType());
			pbr.setAnnotation(br.getAnnotation());
			protein.addPluginBindingRegion(pbr);
		}
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(target, null);
		// Notes text is copied only when a Notes object exists.
		if (notes != null) protein.setNotes(notes.getText());

		return protein;
	}
	
	/**
	 * Same pattern as for proteins, but a gene has only modification regions, which carry position
	 * and size instead of side and angle.
	 */
	public static final PluginGene convertToPluginGene(Gene target) 
	{
		PluginGene gene = new PluginGene(target.getId());
		gene.setType(target.getType());
		gene.setName(target.getName());	

		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) target);
		gene.setAnnotationString(newNode);
		
		
		

		for (int i=0; i<target.getListOfRegions().size(); i++) {
			ModificationRegion ms = (ModificationRegion) target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion(gene);
			
			pms.setId(ms.getId());
			pms.setName(ms.getName());
			pms.setPos(ms.getPos());
			pms.setSize(ms.getSize());
			pms.setType(ms.getType());
			pms.setAnnotation(ms.getAnnotation());

			gene.addPluginModificationRegion(pms);
		}
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(target, null);
		if (notes != null) gene.setNotes(notes.getText());

		return gene;
	}
	
	/**
	 * Copies an antisense RNA and its modification regions the same way as a gene; each region
	 * wrapper is owned by the new RNA wrapper.
	 */
	public static final PluginAntiSenseRNA convertToPluginAntiSenseRNA(AntiSenseRNA target) 
	{
		PluginAntiSenseRNA rna = new PluginAntiSenseRNA(target.getId());
		rna.setType(target.getType());
		rna.setName(target.getName());	

		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) target);
		rna.setAnnotationString(newNode);
		
		

		for (int i=0; i<target.getListOfRegions().size(); i++) {
			ModificationRegion ms = (ModificationRegion) target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion(rna);
			
			pms.setId(ms.getId());
			pms.setName(ms.getName());
			pms.setPos(ms.getPos());
			pms.setSize(ms.getSize());
			pms.setType(ms.getType());
			pms.setAnnotation(ms.getAnnotation());

			rna.addPluginModificationRegion(pms);
		}
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(target, null);
		if (notes != null) rna.setNotes(notes.getText());

		return rna;
	}
	
	/**
	 * Copies an RNA and its modification regions the same way as a gene and an antisense RNA.
	 */
	public static final PluginRNA convertToPluginRNA(RNA target) 
	{
		PluginRNA rna = new PluginRNA(target.getId());
		rna.setType(target.getType());
		rna.setName(target.getName());	

		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) target);
		rna.setAnnotationString(newNode);
		
		

		for (int i=0; i<target.getListOfRegions().size(); i++) {
			ModificationRegion ms = (ModificationRegion) target.getListOfRegions().get(i);
			
			PluginModificationRegion pms = new PluginModificationRegion(rna);
			
			pms.setId(ms.getId());
			pms.setName(ms.getName());
			pms.setPos(ms.getPos());
			pms.setSize(ms.getSize());
			pms.setType(ms.getType());
			pms.setAnnotation(ms.getAnnotation());

			rna.addPluginModificationRegion(pms);
		}
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(target, null);
		if (notes != null) rna.setNotes(notes.getText());

		return rna;
	}
	
	
	/**
	 * Builds a species wrapper from the SBML species and the given annotation. Scalar fields are
	 * copied one by one, then the annotation supplies the position relative to the compartment and
	 * the list of drawn aliases.
	 */
	public static final PluginSpecies convertToPluginSpecies(Species species, SpeciesAnnotation annotation) 
	{
		
		PluginSpecies newSpecies = null;
		
		// The annotation must not be null: its position and referring aliases are read
		// unconditionally.
		newSpecies = new PluginSpecies();
		newSpecies.setId(species.getId());
		newSpecies.setName(species.getName());
		
		
		newSpecies.setName(species.getName());
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) species);
		newSpecies.setAnnotationString(newNode);
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(species, null);
		if (notes != null) newSpecies.setNotes(notes.getText());
		newSpecies.setBoundaryCondition(species.getBoundaryCondition());
		newSpecies.setCharge(species.getCharge());
		newSpecies.setCompartment(species.getCompartment());
		newSpecies.setSpeciesType(species.getSpeciesType());
		newSpecies.setConstant(species.getConstant());
		newSpecies.setHasOnlySubstanceUnits(species.getHasOnlySubstanceUnits());
		
		newSpecies.setSubstanceUnits(species.getSubstanceUnits());
		newSpecies.setUnits(species.getUnits());
		
		// Exactly one starting value is copied. Example: a species with initial amount 5 gets
		// amount 5 and no concentration. A species with no amount set gets whatever
		// getInitialConcentration returns, even when no concentration is set.
		if (species.isSetInitialAmount()) {
			newSpecies.setInitialAmount(species.getInitialAmount());
		} else {
			newSpecies.setInitialConcentration(species.getInitialConcentration());
		}
		
		// The annotation's position code is turned into its string form by
		// SpeciesAnnotation.getPositionString before storing.
		newSpecies.setPositionToCompartment(SpeciesAnnotation.getPositionString(annotation.getPositionToCompartment()));
		
		Vector listOfReferingAliases = (Vector) annotation.getReferingAliases();
		for (int i=0; i<listOfReferingAliases.size(); i++) {
			SpeciesAlias alias = (SpeciesAlias) listOfReferingAliases.get(i);
			// Each alias goes through convertToPluginSpeciesAlias, which resolves it again against
			// the annotation held by the current window's SBModel, not against the annotation
			// passed in here.
			PluginSpeciesAlias pAlias = convertToPluginSpeciesAlias(alias, newSpecies);
			newSpecies.addSpeciesAlias(pAlias);
		}
		
		return newSpecies;
	}
	
	
	/**
	 * Builds a reaction wrapper with its reactants, products, modifiers, logic gates, kinetic law,
	 * reaction type and line style. The annotation must be non-null, since its modification links,
	 * type and base link are read. Each participant's species is converted from scratch, with all
	 * its aliases.
	 */
	public static final PluginReaction convertToPluginReaction(Reaction reaction, ReactionAnnotation annotation) 
	{
		PluginReaction newReaction = new PluginReaction(reaction.getId());
		newReaction.setName(reaction.getName());
		
		Notes notes = (Notes) LibSBMLUtil.getNotes(reaction, null);
		if (notes != null) newReaction.setNotes(notes.getText());
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) reaction);
		newReaction.setAnnotationString(newNode);
		
		
		// Participant species are found by id in the current window's model, not in the reaction's
		// own parent model.
		Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
				
		
		
		newReaction.setFast(reaction.getFast());

		newReaction.setReversible(reaction.getReversible());
		
		
		for (int i=0; i<reaction.getNumReactants(); i++) {
			SpeciesReference ref = reaction.getReactant(i);
			Species sp = model.getSpecies(ref.getSpecies());
			SpeciesAnnotation spanno = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null);
			PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp, spanno);
			
						
			// The species-reference annotation is addressed by list name and position, so index i
			// must match the reactant's place in the reaction.
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Reactants", i, null);
			
			PluginSpeciesReference pref = PluginSBaseConverter.convertToPluginSpeciesReference(ref, newReaction, anno, psp);
			newReaction.addReactant(pref);
		}
		
		for (int i=0; i<reaction.getNumProducts(); i++) {
			SpeciesReference ref = reaction.getProduct(i);
			Species sp = model.getSpecies(ref.getSpecies());
			SpeciesAnnotation spanno = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null);
			PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp, spanno);
						
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Products", i, null);
			PluginSpeciesReference pref = PluginSBaseConverter.convertToPluginSpeciesReference(ref, newReaction, anno, psp);
			newReaction.addProduct(pref);
		}
		
		// j indexes the modification links separately from the modifier index i. A logic-gate link
		// uses up its own slot and the slot after it. Example: links [gate, L1, L2] and modifiers
		// [m0, m1]: for i=0 the gate is wrapped, j becomes 1, m0 pairs with L1 and j becomes 2;
		// for i=1, m1 pairs with L2 and j becomes 3.
		int j = 0;
		for (int i=0; i<reaction.getNumModifiers(); i++) {
			ModifierSpeciesReference ref = reaction.getModifier(i);
			// The guard compares the link count with i, so modifiers at positions at or beyond the
			// link count get no wrapper.
			if (annotation.getModificationLinks().size() > i) {
				ReactionLink link = (ReactionLink) annotation.getModificationLinks().get(j);
				
				// A link counts as a gate when its drawn shape is a GLogicGate; the gate type is
				// the code of the link's symbol.
				if(link.getGLinkedShape() instanceof GLogicGate){
					String gateType = link.getSymbol().getCode();
									
					PluginGLogicGate pgg = new PluginGLogicGate(newReaction, null, gateType, null);
					pgg.setGateLink(link);
					 newReaction.addGLogicGate(pgg);
					 
					 // Pre-increment moves to the link right after the gate, and that link is the
					 // one paired with the current modifier.
					 link = (ReactionLink) annotation.getModificationLinks().get(++j);			
				}
			
				Species sp = model.getSpecies(ref.getSpecies());
				SpeciesAnnotation spanno = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null);
				PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp, spanno);
				
				SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Modifiers", i, null);
				PluginModifierSpeciesReference pref = PluginSBaseConverter.convertToPluginModifierSpeciesReference(ref, newReaction, link, anno, psp);
				newReaction.addModifier(pref);


				// Moves past the link just used, so the next modifier reads the following slot.
				j++;
			}
		}
		
		// The kinetic law is converted only when present, with newReaction as its parent.
		if (reaction.getKineticLaw() != null) newReaction.setKineticLaw(PluginSBaseConverter.convertToPluginKineticLaw(reaction.getKineticLaw(), newReaction));
		
		newReaction.setReactionType(annotation.getType());
		// Line colour and width come from the symbol of the annotation's base link, which must be
		// a GLinkedShape for the cast to succeed.
		GLinkedShape symbol = (GLinkedShape) annotation.getBaseLink().getSymbol();
		newReaction.setLineColor(symbol.getColor());
		newReaction.setLineWidth(symbol.getLineWidth());
		return newReaction;
	}
	
	/**
	 * With at least one referring alias, geometry, membrane widths, colour, name position and
	 * information box are taken from the aliases. Without any, a plain wrapper with symbol code
	 * "default" and no geometry is returned. The two paths read notes differently: the alias path
	 * uses the Notes object's text, the plain path uses compartment.getNotes().
	 */
	public static final PluginCompartment convertToPluginCompartment(Compartment compartment, CompartmentAnnotation annotation) 
	{
		PluginCompartment newCompartment = null;
		
		Vector listOfReferingAliases = (Vector) annotation.getReferingAliases();
		if (listOfReferingAliases.size() > 0) {
			for (int i=0; i<listOfReferingAliases.size(); i++) {
				CompartmentAlias alias = (CompartmentAlias) listOfReferingAliases.get(i);
				// A new wrapper is built for each alias, using that alias's symbol code as the
				// compartment's shape code.
				newCompartment = new PluginCompartment(compartment.getId(), alias.getSymbol().getCode());
				newCompartment.setName(compartment.getName());
				
				Notes notes = (Notes) LibSBMLUtil.getNotes(compartment, null);
				newCompartment.setNotes(notes.getText());
				newCompartment.setConstant(compartment.getConstant());
				newCompartment.setCompartmentTypeOfPanel(compartment.getCompartmentType());
				newCompartment.setOutside(compartment.getOutside());
				newCompartment.setSize(compartment.getSize());
				newCompartment.setSpatialDimensions(compartment.getSpatialDimensions());
				newCompartment.setUnits(compartment.getUnits());
				newCompartment.setVolume(compartment.getVolume());
				
				CompartmentSymbol symbol = (CompartmentSymbol) alias.getSymbol();
				
				newCompartment.setThickness(symbol.getMembrane().getThickness());
				newCompartment.setInnerWidth(symbol.getMembrane().getInnerLineWidth());
				newCompartment.setOuterWidth(symbol.getMembrane().getOuterLineWidth());
				newCompartment.setLineColor(symbol.getComparmentShapePainting().getColor());
				newCompartment.setNamePositionX(alias.getCompartmentNameImage().getFramePosition().getX());
				newCompartment.setNamePositionY(alias.getCompartmentNameImage().getFramePosition().getY());
				
				// Geometry comes from the bounds rectangle for a GPointedContainer. Any other
				// alias must be a GFramedContainer, whose frame position and frame size supply x,
				// y, width and height.
				if(alias instanceof GPointedContainer) {
					newCompartment.setX(((GPointedContainer)alias).getBounds().x);
					newCompartment.setY(((GPointedContainer)alias).getBounds().y);
					newCompartment.setWidth(((GPointedContainer)alias).getBounds().width);
					newCompartment.setHeight(((GPointedContainer)alias).getBounds().height);	
				} else {
					newCompartment.setX(((GFramedContainer)alias).getFramePosition().x);
					newCompartment.setY(((GFramedContainer)alias).getFramePosition().y);
					newCompartment.setWidth(((GFramedContainer)alias).getFrameSize().x);
					newCompartment.setHeight(((GFramedContainer)alias).getFrameSize().y);	
				}
				
				
				String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) compartment);
				newCompartment.setAnnotationString(newNode);
				
				InformationBox info = alias.getInfoBox();
				if (info != null) {
					PluginInformationBox pluginib = new PluginInformationBox();
					pluginib.setInfoAll( info.getStateString(), 
											 info.getLabel1String(),
											 info.getLabel2String());

					newCompartment.setPluginInformationBox(pluginib);
				}
			}
			// Each pass replaces newCompartment, so the wrapper built from the last alias in the
			// list is returned. Example: with two aliases, only the second alias's position and
			// size are kept.
			return newCompartment;
		}
		
		// No alias draws this compartment, so only the SBML fields and annotation are copied.
		newCompartment = new PluginCompartment(compartment.getId(), "default");
		newCompartment.setName(compartment.getName());
		newCompartment.setNotes(compartment.getNotes());
		newCompartment.setConstant(compartment.getConstant());
		newCompartment.setCompartmentTypeOfPanel(compartment.getCompartmentType());
		newCompartment.setOutside(compartment.getOutside());
		newCompartment.setSize(compartment.getSize());
		newCompartment.setSpatialDimensions(compartment.getSpatialDimensions());
		newCompartment.setUnits(compartment.getUnits());
		newCompartment.setVolume(compartment.getVolume());
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) compartment);
		newCompartment.setAnnotationString(newNode);
		
		
		return newCompartment;
	}
	

	/**
	 * Copies an event's id, name, notes, time units, the use-values-from-trigger-time flag and
	 * annotation. Delay and trigger are set only when present. Each event assignment is then
	 * converted with the new event as its parent.
	 */
	public static final PluginEvent convertToPluginEvent(Event event) 
	{
		PluginEvent newEvent = new PluginEvent(event.getId());
		
		if (event.getDelay() != null) {
			newEvent.setDelay(event.getDelay());
		}
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) event);
		newEvent.setAnnotationString(newNode);
		
		
		newEvent.setName(event.getName());
		newEvent.setNotes(event.getNotes());
		newEvent.setTimeUnits(event.getTimeUnits());
		newEvent.setUseValuesFromTriggerTime(event.getUseValuesFromTriggerTime());
		
		if (event.getTrigger() != null) {
			newEvent.setTrigger(event.getTrigger());
		}
		
		for (int i=0; i<event.getNumEventAssignments(); i++) {
			EventAssignment ev = event.getEventAssignment(i);
			PluginEventAssignment pev = convertToPluginEventAssignment(ev, newEvent);
			newEvent.addEventAssignment(pev);
		}
		
		return newEvent;
	}
	
	
	public static final PluginEventAssignment convertToPluginEventAssignment(EventAssignment event, PluginEvent parent) 
	{
		
		PluginEventAssignment newEvent = new PluginEventAssignment(parent);
		newEvent.setNotes(event.getNotes());
		
		
        // Printing the math as a formula string and parsing it again gives the wrapper its own new
        // syntax tree instead of sharing the event assignment's tree.
        newEvent.setMath(libsbml.parseFormula(libsbml.formulaToString(event.getMath())));
		

        
        newEvent.setVariable(event.getVariable());
        
        String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) event);
		newEvent.setAnnotationString(newNode);
		
		
		return newEvent;
	}
	
	
	/**
	 * Copies the formula, notes, units and annotation of a kinetic law. Each local parameter is
	 * converted with the new law as its parent and added to it.
	 */
	public static final PluginKineticLaw convertToPluginKineticLaw(KineticLaw law, PluginReaction parent) 
	{
		PluginKineticLaw newLaw = new PluginKineticLaw(parent);
		newLaw.setFormula(law.getFormula());

		Notes notes = (Notes) LibSBMLUtil.getNotes(law, null);
		if (notes != null) newLaw.setNotes(notes.getText());
		

		newLaw.setSubstanceUnits(law.getSubstanceUnits());
		newLaw.setTimeUnits(law.getTimeUnits());
		
		for (int i=0; i<law.getNumParameters(); i++) {
			Parameter param = law.getParameter(i);
			PluginParameter pparam = convertToPluginParameter(param, newLaw);
			newLaw.addParameter(pparam);
		}

		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) law);
		newLaw.setAnnotationString(newNode);
		
		return newLaw;
	}
	
	/**
	 * Parameter conversion for a kinetic-law parent. It differs from the model-parent overload
	 * below only in the parent passed to the constructor. The id is given to the constructor and
	 * set again.
	 */
	public static final PluginParameter convertToPluginParameter(Parameter param, PluginKineticLaw parent) 
	{
		PluginParameter newParam = new PluginParameter(param.getId(), parent);
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) param);
		newParam.setAnnotationString(newNode);
		
		newParam.setId(param.getId());
		newParam.setName(param.getName());
		newParam.setNotes(param.getNotes());
		newParam.setUnits(param.getUnits());
		
		newParam.setValue(param.getValue());
		newParam.setConstant(param.getConstant());
		return newParam;
	}
	
	/**
	 * Parameter conversion for a model-level parent; the copied fields are the same as in the
	 * kinetic-law overload.
	 */
	public static final PluginParameter convertToPluginParameter(Parameter param, PluginModel parent) 
	{
		PluginParameter newParam = new PluginParameter(param.getId(), parent);
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) param);
		newParam.setAnnotationString(newNode);
		
		newParam.setId(param.getId());
		newParam.setName(param.getName());
		newParam.setNotes(param.getNotes());
		newParam.setUnits(param.getUnits());
		
		newParam.setValue(param.getValue());
		newParam.setConstant(param.getConstant());
		return newParam;
	}
	
	/**
	 * The alias wrapper is built straight from the annotation's species alias with psp as its
	 * species, not through convertToPluginSpeciesAlias, so no information box is copied. The
	 * annotation must be non-null. Stoichiometry math is copied only when present, next to the
	 * plain stoichiometry value.
	 */
	public static final PluginSpeciesReference convertToPluginSpeciesReference(SpeciesReference ref, PluginReaction parent, 
																																			SpeciesReferenceAnnotation anno, 
																																			PluginSpecies psp) 
	{
		PluginSpeciesAlias alias = new PluginSpeciesAlias(anno.getSpecieAlias(), psp);
		
		PluginSpeciesReference newRef = new PluginSpeciesReference(parent, alias);
		
		newRef.setNotes(ref.getNotes());
		newRef.setStoichiometry(ref.getStoichiometry());
		
		if (ref.getStoichiometryMath() != null) { 
			newRef.setStoichiometryMath(ref.getStoichiometryMath());
		}
		return newRef;
	}
	
	/**
	 * Like convertToPluginSpeciesReference, but the modification type is the code of the paired
	 * link's symbol, so link must be non-null.
	 */
	public static final PluginModifierSpeciesReference convertToPluginModifierSpeciesReference(ModifierSpeciesReference ref, PluginReaction parent, ReactionLink link, 																			
																																				SpeciesReferenceAnnotation anno, 
																																				PluginSpecies psp) 
	{
		PluginSpeciesAlias alias = new PluginSpeciesAlias(anno.getSpecieAlias(), psp);
		PluginModifierSpeciesReference newRef = new PluginModifierSpeciesReference(parent, alias);
		
		newRef.setNotes(ref.getNotes());
		newRef.setModificationType(link.getSymbol().getCode());
		return newRef;
	}
	
	
	/**
	 * Math is copied only when present, through the same formula-string round trip that gives the
	 * wrapper its own tree.
	 */
	public static final PluginFunctionDefinition convertToPluginFunctionDefinition(FunctionDefinition function) 
	{
		PluginFunctionDefinition newFunction = new PluginFunctionDefinition(function.getId());
		
		if (function.getMath() != null) { 
			newFunction.setMath(libsbml.parseFormula(libsbml.formulaToString(function.getMath())));
		}
		
		newFunction.setName(function.getName());
		newFunction.setNotes(function.getNotes());
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) function);
		newFunction.setAnnotationString(newNode);
		
		
		
		return newFunction;
	}
	
	
	/**
	 * Handles the three rule kinds. All three copy annotation, notes and formula. Assignment rules
	 * also copy the Level 1 type code and the variable. Rate rules also copy the variable.
	 * Algebraic rules have no variable. Any other Rule subtype gives null.
	 */
	public static final PluginRule convertToPluginRule(Rule rule, PluginModel parent) 
	{
		if (rule instanceof AlgebraicRule) {
			PluginAlgebraicRule newRule = new PluginAlgebraicRule(parent);
			AlgebraicRule arule = (AlgebraicRule) rule;
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) arule);
			newRule.setAnnotationString(newNode);
			
			newRule.setNotes(arule.getNotes());
			newRule.setFormula(arule.getFormula());
			return newRule;
		} else if (rule instanceof AssignmentRule) {
			PluginAssignmentRule newRule = new PluginAssignmentRule(parent);
			AssignmentRule arule = (AssignmentRule) rule;
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) arule);
			newRule.setAnnotationString(newNode);
			
			newRule.setNotes(arule.getNotes());
			newRule.setFormula(arule.getFormula());
			newRule.setL1TypeCode(arule.getL1TypeCode());
			newRule.setVariable(arule.getVariable());
			return newRule;
		} else if (rule instanceof RateRule) {
			PluginRateRule newRule = new PluginRateRule(parent);
			RateRule arule = (RateRule) rule;
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) arule);
			newRule.setAnnotationString(newNode);
			
			newRule.setNotes(arule.getNotes());
			newRule.setFormula(arule.getFormula());
			newRule.setVariable(arule.getVariable());
			return newRule;
		} 
		return null;
	}
	
	
	/**
	 * Copies name, notes and annotation, then converts each unit with the new definition as its
	 * parent. The units keep their original order.
	 */
	public static final PluginUnitDefinition convertToPluginUnitDefinition(UnitDefinition unit) 
	{
		PluginUnitDefinition newUnit = new PluginUnitDefinition(unit.getId());
		
		newUnit.setName(unit.getName());
		newUnit.setNotes(unit.getNotes());
		
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) unit);
		newUnit.setAnnotationString(newNode);
		
		
		for (int i=0; i<unit.getNumUnits(); i++) {
			Unit un = unit.getUnit(i);
			PluginUnit pun = convertToPluginUnit(un, newUnit);
			newUnit.addUnit(pun);
		}
		return newUnit;
	}
	
	
	/**
	 * Copies the annotation and every numeric attribute of the unit, plus its kind and notes.
	 */
	public static final PluginUnit convertToPluginUnit(Unit unit, PluginUnitDefinition parent) 
	{
		PluginUnit newUnit = new PluginUnit(parent);
		String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) unit);
		newUnit.setAnnotationString(newNode);
		
		newUnit.setExponent(unit.getExponent());
		newUnit.setKind(unit.getKind());
		newUnit.setMultiplier(unit.getMultiplier());
		newUnit.setNotes(unit.getNotes());
		newUnit.setOffset(unit.getOffset());
		newUnit.setScale(unit.getScale());
		return newUnit;
	}
	
	/**
	 * Returns null for null input. Notes are not read from the element but from a table, keyed by
	 * species type id, on the SBModel that CelldUtil.getAimSBModel resolves for it.
	 */
	public static final PluginSpeciesType convertToPluginSpeciesType(SpeciesType speciesType)
	{
		if (speciesType == null) {
			return null;
		} else {
			PluginSpeciesType newSpeciesType = new PluginSpeciesType(speciesType.getId());
			newSpeciesType.setName(speciesType.getName());
			
			String value = "";
			try {
				Notes notes = (Notes) CelldUtil.getAimSBModel(speciesType).getHashSpeciesTypeNotes().get(speciesType.getId());
				value = notes.getText();
			}				
			catch (Exception e) {
				value = "";
			}
			
			newSpeciesType.setNotes(value);
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) speciesType);
			newSpeciesType.setAnnotationString(newNode);
			
			return newSpeciesType;
		}
	}
	
	
	/**
	 * Same as species types: null input gives null, and notes come from the SBModel's
	 * compartment-type table keyed by id, falling back to an empty string on any exception.
	 */
	public static final PluginCompartmentType convertToPluginCompartmentType(CompartmentType compartmentType)
	{
		if (compartmentType == null) {
			return null;
		} else {
			PluginCompartmentType newCompartmentType = new PluginCompartmentType(compartmentType.getId());
			newCompartmentType.setName(compartmentType.getName());
			
			
			
			String value = "";
			try {
				Notes notes = (Notes) CelldUtil.getAimSBModel(compartmentType).getHashCompartmentTypeNotes().get(compartmentType.getId());
				value = notes.getText();
			}				
			catch (Exception e) {
				value = "";
			}
						
			newCompartmentType.setNotes(value);
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) compartmentType);
			newCompartmentType.setAnnotationString(newNode);
			
			
			return newCompartmentType;
		}
	}
	
	
	/**
	 * Null input gives null. The wrapper is keyed by the assigned symbol. The math is stored as a
	 * formula string rather than a syntax tree. Notes are looked up by that symbol in the
	 * SBModel's initial-assignment table.
	 */
	public static final PluginInitialAssignment convertToPluginInitialAssignment(InitialAssignment initialAssignment)
	{
		if (initialAssignment == null) {
			return null;
		} else {
			PluginInitialAssignment newInitialAssignment = new PluginInitialAssignment(initialAssignment.getSymbol());

			
			newInitialAssignment.setMath(libsbml.formulaToString(initialAssignment.getMath()));
			
			String value = "";
			try {
				Notes notes = (Notes) CelldUtil.getAimSBModel(initialAssignment).getHashInitialAssignmentNotes().get(initialAssignment.getSymbol());
				value = notes.getText();
			}				
			catch (Exception e) {
				value = "";
			}
										
			newInitialAssignment.setNotes(value);
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) initialAssignment);
			newInitialAssignment.setAnnotationString(newNode);
			
			return newInitialAssignment;
		}
	}
	
	
	
	/**
	 * Null input gives null. The constraint wrapper is built from its math as a formula string.
	 * Its message text comes from ConstraintDialog.getMsgStringOfConstraint.
	 */
	public static final PluginConstraint convertToPluginConstraint(Constraint constraint)
	{
		if (constraint == null) {
			return null;
		} else {
			PluginConstraint newConstraint = new PluginConstraint(libsbml.formulaToString(constraint.getMath()));
			
			newConstraint.setMessage(ConstraintDialog.getMsgStringOfConstraint(constraint));
				

			String value = "";
			try {
				// The notes table is keyed by the formula string. Example: two constraints whose
				// math both prints as "x > 0" read the same notes entry.
				Notes notes = (Notes) CelldUtil.getAimSBModel(constraint).getHashConstraintNotes().get(libsbml.formulaToString(constraint.getMath()));
				value = notes.getText();
			}			
			catch (Exception e) {
				value = "";
			}
			
			newConstraint.setNotes(value);
			
			String newNode = jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation.getAnnotationOfSBase((SBase) constraint);
			newConstraint.setAnnotationString(newNode);
			
			return newConstraint;
		}
	}
}
