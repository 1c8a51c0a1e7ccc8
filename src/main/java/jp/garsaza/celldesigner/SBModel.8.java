package jp.garsaza.celldesigner;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModification;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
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
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

public class SBModel implements GStructureListener {
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	private GStructure gStructure;
	private HashMap hashConstraintNotes;

	/**
	 * Adds the constraint to the libsbml model and mirrors its notes into hashConstraintNotes. Any
	 * exception, including one after addConstraint, returns false.
	 */
	private boolean notifySBaseAdded(PluginConstraint pConstraint){

		try{
			Constraint constraint = PluginSBaseConverter.convertToConstraint(pConstraint);

			LibSBMLUtil.changetoAstTimeNode(constraint.getMath());
			model.addConstraint(constraint);

			if (hashConstraintNotes != null) {
				String value = LibSBMLUtil.getCDNotesBodyString(constraint.getNotes());
				// Notes are kept only for constraints that have math and a non-empty notes body.
				if (constraint.getMath() != null && value != null && !"".equals(value)) {
					String strMath = "";
					strMath = libsbml.formulaToString(constraint.getMath());
					// The key is the formula text, so constraints with the same math share one
					// Notes entry, and the latest text replaces the earlier one.
					if (hashConstraintNotes.get(strMath) != null) {
						((Notes) hashConstraintNotes.get(strMath)).setText(value);
					} else {
						Notes note = new Notes();
						note.setText(value);
						hashConstraintNotes.put(strMath, note);
					}
				}
			}

			sbmlPanelLists.getSBaseListPanel(17).updateDialog();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}


	/**
	 * Adding a whole model opens it in the most recent MainWindow. It returns false when there is
	 * none.
	 */
	private boolean notifySBaseAdded(PluginModel pmodel){
		if(MainWindow.getLastInstance() != null)
			return MainWindow.getLastInstance().openModelFromString(pmodel);
		return false;
	}


	/**
	 * A residue is stored on its protein, so adding one is handled as a change to the parent
	 * protein.
	 */
	private boolean notifySBaseAdded(PluginModificationResidue pResidue) {
		try{
			return notifySBaseChanged(pResidue.getParentProtein());
		}
		catch (Exception e) {
			return false;
		}
	}

	private boolean notifySBaseAdded(PluginModificationRegion pRegion) {
		try{
			PluginSBase sbase = pRegion.getParentExtensionSBase();
			// A region without a parent has nothing to update.
			if (sbase == null) return false;

			return notifySBaseChanged(sbase);
		}
		catch (Exception e) {
			return false;
		}
	}


	/**
	 * Notify to update SBase object.
	 * 
	 * @param sbase Modified PluginSBase object.
	 * @return Boolean true if updated, false otherwise.
	 */
	public boolean notifySBaseChanged(PluginSBase sbase) {

		boolean returnValue = false;
		// isNotify stays true only while a change is being dispatched. Every early return below
		// clears it first.
		MainWindow.isNotify = true;

		// A null or unlisted SBase type matches no branch and yields false.
		if (sbase instanceof PluginSpecies) {
			PluginSpecies sp = (PluginSpecies) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginSpeciesAlias) {
			PluginSpeciesAlias sp = (PluginSpeciesAlias) sbase;
			// An alias of an unsupported type is rejected with a warning instead of being applied.
			if (!PluginSpeciesSymbolType.isValidSpeciesAliasType(sp)) {
				JOptionPane.showMessageDialog(sbframe,
						"This speciesAlias illegal type <" +
						sp.getExtensionType() + ">.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginProtein) {
			PluginProtein sp = (PluginProtein) sbase;
			if (!PluginSpeciesSymbolType.isValidProteinsType(sp)) {
				JOptionPane.showMessageDialog(sbframe,
						"This protein illegal type <" +
						sp.getType() + ">.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginGene) {
			PluginGene sp = (PluginGene) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginRNA) {
			PluginRNA sp = (PluginRNA) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginAntiSenseRNA) {
			PluginAntiSenseRNA sp = (PluginAntiSenseRNA) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginModificationResidue) {
			PluginModificationResidue presidue = (PluginModificationResidue) sbase;
			returnValue = notifySBaseChanged(presidue);
		}

		else if (sbase instanceof PluginModificationRegion) {
			PluginModificationRegion pregion = (PluginModificationRegion) sbase;
			returnValue = notifySBaseChanged(pregion);
		}

		else if (sbase instanceof PluginReaction) {
			PluginReaction re = (PluginReaction) sbase;
			if (!PluginReactionSymbolType.isValidReaction(re)) {
				JOptionPane.showMessageDialog(sbframe,
						"This reaction invalid.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(re);
		}

		else if (sbase instanceof PluginSimpleSpeciesReference) {
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference) sbase;
			if (!PluginReactionSymbolType.isValidModifierType(ref)) {
				JOptionPane.showMessageDialog(sbframe,
						"This reference invalid type.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			// A species reference is not updated on its own. Its parent reaction is refreshed
			// instead.
			PluginReaction parentReaction = ref.getParentReaction();
			returnValue = notifySBaseChanged(parentReaction);
		}

		else if (sbase instanceof PluginKineticLaw) {
			PluginKineticLaw law = (PluginKineticLaw) sbase;
			returnValue = notifySBaseChanged(law);
		}

		else if (sbase instanceof PluginParameter) {
			PluginParameter param = (PluginParameter) sbase;
			returnValue = notifySBaseChanged(param);
		}

		else if (sbase instanceof PluginCompartment) {
			PluginCompartment sp = (PluginCompartment) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginRule) {
			PluginRule ru = (PluginRule) sbase;
			returnValue = notifySBaseChanged(ru);
		}

		else if (sbase instanceof PluginEvent) {
			PluginEvent ev = (PluginEvent) sbase;
			returnValue = notifySBaseChanged(ev);
		}

		else if (sbase instanceof PluginEventAssignment) {
			PluginEventAssignment ev = (PluginEventAssignment) sbase;
			// Event assignments are applied by refreshing their parent event.
			PluginEvent parent = ev.getParentEvent();
			returnValue = notifySBaseChanged(parent);
		}

		else if (sbase instanceof PluginFunctionDefinition) {
			PluginFunctionDefinition def = (PluginFunctionDefinition) sbase;
			returnValue = notifySBaseChanged(def);
		}

		else if (sbase instanceof PluginUnitDefinition) {
			PluginUnitDefinition punit = (PluginUnitDefinition) sbase;
			returnValue = notifySBaseChanged(punit);
		}

		else if (sbase instanceof PluginUnit) {
			PluginUnit punit = (PluginUnit) sbase;
			// Units are applied by refreshing their parent unit definition.
			PluginUnitDefinition parent = punit.getParentUnitDefinition();
			returnValue = notifySBaseChanged(parent);
		}

		else if (sbase instanceof PluginSpeciesType) {
			PluginSpeciesType pst = (PluginSpeciesType) sbase;
			returnValue = notifySBaseChanged(pst);
		}

		else if (sbase instanceof PluginCompartmentType) {
			PluginCompartmentType pct = (PluginCompartmentType) sbase;
			returnValue = notifySBaseChanged(pct);
		}

		else if (sbase instanceof PluginInitialAssignment) {
			PluginInitialAssignment pia = (PluginInitialAssignment) sbase;
			returnValue = notifySBaseChanged(pia);
		}

		else if (sbase instanceof PluginConstraint) {
			PluginConstraint pctt = (PluginConstraint) sbase;
			returnValue = notifySBaseChanged(pctt);
		}

		else if (sbase instanceof PluginModel) {
			PluginModel pmodel = (PluginModel) sbase;
			returnValue = notifySBaseChanged(pmodel);
		}
		else if (sbase instanceof PluginGLogicGate) {
			PluginGLogicGate pgg = (PluginGLogicGate) sbase;
			returnValue = notifySBaseChanged(pgg);
		}

		MainWindow.isNotify = false;

		return returnValue;
	}



	private boolean notifySBaseChanged(PluginSpecies pSpecies) {
		try{
			// Species are matched by id only. An unknown id changes nothing and returns false.
			Species origin = model.getSpecies(pSpecies.getId());

			if (origin == null) 
			{
				System.out.println(
						"CAUTION !isAbleToChanged");
				return false;  	
			}

			origin.setBoundaryCondition( pSpecies.getBoundaryCondition() );
			origin.setCharge(pSpecies.getCharge());
			String oldcompartment = new String(origin.getCompartment());
			origin.setCompartment(pSpecies.getCompartment());
			origin.setConstant(pSpecies.getConstant());
			origin.setSpeciesType(pSpecies.getSpeciesType());
			origin.setHasOnlySubstanceUnits(pSpecies.getHasOnlySubstanceUnits());

			// An initial amount wins. The concentration is copied only when no amount is set.
			if (pSpecies.isSetInitialAmount()) {
				origin.setInitialAmount(pSpecies.getInitialAmount());
			}
			else {
				origin.setInitialConcentration(
						pSpecies.getInitialConcentration());
			}
			// This name can be replaced below by the protein, gene, RNA or antisense RNA name of
			// the first alias of this species that has one. The loop stops at that first match.
			origin.setName(pSpecies.getName());

			if (gStructure != null) {

				Vector atoms = gStructure.getAtoms();
				if (atoms != null) {
					for (int i = 0; i < atoms.size(); i++) {

						// Every atom is cast to SpeciesAlias. A ClassCastException lands in the
						// catch and returns false, with the setters above already applied.
						SpeciesAlias alias = (SpeciesAlias) atoms.get(i);

						if ( alias.getOriginalSpecies() != null &&  
								origin.getId().equals(alias.getOriginalSpecies().getId())) {

							GFramedShape gshp = alias.getGFramedShape();

							if (gshp instanceof MonoSpeciesShape) {
								MonoSpeciesShape mshp = (MonoSpeciesShape) gshp;

								if (mshp.getSpeciesSymbol().isProtein()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										Protein pt = ((MonoSpeciesProperty)
												mshp.getProperty()).getProtein();
										if (pt != null) {
											origin.setName(pt.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isGene()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										Gene ge = ((MonoSpeciesProperty)
												mshp.getProperty()).getGene();
										if (ge != null) {
											origin.setName(ge.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isRNA()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										RNA rna = ((MonoSpeciesProperty)
												mshp.getProperty()).getRNA();
										if (rna != null) {
											origin.setName(rna.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isAntiSenseRNA()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										AntiSenseRNA arna = ((MonoSpeciesProperty)
												mshp.getProperty()).getAntiSenseRNA();
										if (arna != null) {
											origin.setName(arna.getName());
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			origin.setSpatialSizeUnits(pSpecies.getSpatialSizeUnits());
			origin.setSubstanceUnits(pSpecies.getSubstanceUnits());
			origin.setUnits(pSpecies.getUnits());

			// Notes and annotation are copied after the attributes so the list panel and frame
			// repaint show the final state.
			changePluginSbaseNote(origin, pSpecies);

			ModelAnnotation.setAnnotationOfSBase(pSpecies, origin, null);
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			sbframe.repaintFrameContents();

			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	/**
	 * Tells whether the drawn alias already carries the same type, name, hypothetical and
	 * homodimer flags, modifications and structural states as the plugin alias.
	 */
	private boolean equalsAlias(SpeciesAlias alias, PluginSpeciesAlias pSpeciesAlias) {

		// The casts assume the alias is drawn as a MonoSpeciesShape with a MonoSpeciesProperty.
		// Any other shape throws here, and this method does not catch it.
		MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
		MonoSpeciesProperty editingProperty = (MonoSpeciesProperty) mono.getProperty();

		if (!editingProperty.getType().equals(pSpeciesAlias.getType())) return false;
		if (!editingProperty.getName().equals(pSpeciesAlias.getName())) return false;
		if (editingProperty.hypothetical != pSpeciesAlias.getHypothetical()) return false;
		if (editingProperty.homodimer != pSpeciesAlias.getHomodimer()) return false;


		Vector targetModifications = editingProperty.getModifications();
		Vector realModifications1 = new Vector();
		for (int i = 0; i < targetModifications.size(); i++) {
			Modification m = (Modification) targetModifications.elementAt(i);
			if (!(m.getState()).equals("empty"))
				realModifications1.add(m);
		}

		PluginListOf list = pSpeciesAlias.getModifications();
		Vector modifications = new Vector();
		for (int j = 0; j < list.size(); j++) {
			PluginModification pmodi = (PluginModification) list.get(j);
			// Plugin modifications are copied into Modification objects so that
			// Modification.equals can compare them with the editor's entries.
			Modification m = new Modification();
			m.clone(pmodi);
			modifications.add(m);
		}
		Vector realModifications2 = new Vector();
		for (int i = 0; i < modifications.size(); i++) {
			Modification m = (Modification) modifications.elementAt(i);
			if (!(m.getState()).equals("empty"))
				realModifications2.add(m);
		}

		// Only modifications whose state is not "empty" are compared, and order does not matter.
		// For example, an editor list of [phosphorylated, empty] against a plugin list of
		// [phosphorylated] leaves one entry on each side, so they match. Each entry on the editor
		// side only needs some equal entry on the plugin side, so duplicates are checked only
		// through the equal totals.
		if(realModifications1.size() != realModifications2.size())
			return false;
		for (int i = 0; i < realModifications1.size(); i++) {
			Modification m1 = (Modification) realModifications1.elementAt(i);
			Modification m2 = null;
			for (int k = 0; k < realModifications2.size(); k++) {
				Modification m = (Modification) realModifications2.elementAt(k);
				if (m.equals(m1)) {
					m2 = m;
					break;
				}
			}
			if (m2 == null) {
				return false;
			}
		}



		PluginListOf listOfPStructuralState = pSpeciesAlias.getPluginListOfStructuralStates();

		List plist = listOfPStructuralState.getArray();
		List targetList = editingProperty.getStructuralStates();

		// Structural states are compared with List.equals, so order matters here, unlike
		// modifications. A null plugin list matches only a null editor list.
		if ((plist != null && !plist.equals(targetList)) || 
				(plist == null && targetList != null))
		{
			return false;
		}


		return true;
	}

}
