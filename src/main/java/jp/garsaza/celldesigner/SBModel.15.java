package jp.garsaza.celldesigner;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GGroupTarget;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SpeciesReference;

public class SBModel implements GStructureListener {
	
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private MyTreePanel myTreePanel;
	private Model model;
	private SBModelNamespace namespace;
	private boolean isInCellDesignerApplication = true;
	private HashMap hashReactionNotes;
	private PluginReaction tempPluginReaction = null;
	
	/**
	 * Action 1 means added; any other value means removed. Compartment results replace the history
	 * outright, and reaction links contribute no history.
	 */
	private Vector setElement(GElement element, int action) {
		Vector histories = new Vector();
		if (element instanceof ElementSpeciesAlias) {
			if (action == 1) {
				Vector historyVec = speciesAliasAddedAndChangeComplexProperty((ElementSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			} else {
				Vector historyVec = speciesAliasRemovedAndChangeComplexProperty((ElementSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			}
		} else if (element instanceof ComplexSpeciesAlias) {
			if (action == 1) {
				Vector historyVec = complexSpeciesAliasAdded((ComplexSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			} else {
				Vector historyVec = complexSpeciesAliasRemoved((ComplexSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			}
		} else if (element instanceof CompartmentAlias) {
			if (action == 1) {
				histories = compartmentAliasAdded((CompartmentAlias) element);
			} else {
				histories = compartmentAliasRemoved((CompartmentAlias) element);
			}
		} else if (element instanceof ReactionLink) {
			if (action == 1) {
				reactionLinkAdded((ReactionLink) element);
			} else {
				reactionLinkRemoved((ReactionLink) element);
			}
		}
		return histories;
	}

	private Vector resetElement(GElement element, int action) {

		try {
			// UI type 2, or any failure reading the UI type, skips every reset and returns an
			// empty history.
			if (sbframe.getUIType() == 2) {
				return new Vector();
			}
		} catch (Exception ex) {
			return new Vector();
		}
		Vector histories = new Vector();
		if (element instanceof ElementSpeciesAlias) {
			Vector historyVec = resetPropertiesOfComplexesWhileChanging((ElementSpeciesAlias) element);
			histories.addAll(historyVec);
			SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias) element);
			if (history != null) {
				histories.add(history);
			}
		} else if (element instanceof ComplexSpeciesAlias) {
			// Collects each affected complex once: this one, the former parents of its current
			// children, and for action 4 the current parents of its former children. It also adds
			// its lowest enclosing complex.
			Vector complexAliases = new Vector();
			complexAliases.addElement(element);
			Vector previous = getPreviousParentComplexesOfCurrentChildrenOf((ComplexSpeciesAlias) element);
			for (int i = 0; i < previous.size(); i++) {
				Object o = previous.elementAt(i);
				if (!complexAliases.contains(o)) {
					complexAliases.addElement(o);
				}
			}
			if (action == 4) {
				Vector current = getCurrentParentComplexesOfPreviousChildrenOf((ComplexSpeciesAlias) element);
				for (int i = 0; i < current.size(); i++) {
					Object o = current.elementAt(i);
					if (!complexAliases.contains(o)) {
						complexAliases.addElement(o);
					}
				}
			}
			GElement element1 = findLowestComplexContainerOf(element);
			if (element1 != null) {
				if ((element1 != element) && !complexAliases.contains(element1)) {
					complexAliases.add(element1);
				}
			}

			// MonoSpecies
			Vector prevInners = getPreviousInners((ComplexSpeciesAlias) element);
			Vector refHistoryVec = resetMonoSpeciesPropertiesOfComplexes(complexAliases);
			histories.addAll(refHistoryVec);

			if (action == 3) {
				// The targets are cloned so merging other elements does not change the container's
				// own list.
				Vector currentInners = (Vector) ((GContainer) element).getTargets().clone();
				Vector historyVec = resetCompartmentOrOutsideOf(currentInners);
				histories.addAll(historyVec);
			} else if (action == 4) {
				// Action 4 resets both current and previous inner elements, each once.
				Vector currentAndPrevInners = (Vector) ((GContainer) element).getTargets().clone();
				for (int i = 0; i < prevInners.size(); i++) {
					Object obj = prevInners.elementAt(i);
					if (!currentAndPrevInners.contains(obj)) {
						currentAndPrevInners.add(obj);
					}
				}
				Vector historyVec = resetCompartmentOrOutsideOf(currentAndPrevInners);
				histories.addAll(historyVec);
			}
		} else if (element instanceof GGroup) {
			// Only species alias members of a group are reset.
			Vector v = ((GGroup) element).getMembers();
			for (int k = 0; k < v.size(); k++) {
				GGroupTarget target = (GGroupTarget) v.elementAt(k);
				if (target instanceof SpeciesAlias) {
					SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias) target);
					if (history != null) {
						histories.add(history);
					}
				}
			}
		} else if (element instanceof CompartmentAlias) {
			resetOutsideOf((CompartmentAlias) element);

			if (action == 3) {
				// Children of inner complexes are expanded one level so their compartments are
				// reset too.
				Vector temp = ((GContainer) element).getTargets();
				Vector currentInners = new Vector();
				for (int i = 0; i < temp.size(); i++) {
					GElement elem = (GElement) temp.elementAt(i);
					currentInners.add(elem);
					if (elem instanceof ComplexSpeciesAlias) {
						currentInners.addAll(((ComplexSpeciesAlias) elem).getTargets());
					}
				}
				histories = resetCompartmentOrOutsideOf(currentInners);
			} else if (action == 4) {
				Vector temp = ((GContainer) element).getTargets();
				Vector prevInners = getPreviousInners((CompartmentAlias) element);
				for (int i = 0; i < prevInners.size(); i++) {
					Object obj = prevInners.elementAt(i);
					if (!temp.contains(obj)) {
						temp.add(obj);
					}
				}
				Vector currentAndPrevInners = new Vector();
				for (int i = 0; i < temp.size(); i++) {
					GElement elem = (GElement) temp.elementAt(i);
					currentAndPrevInners.add(elem);
					if (elem instanceof ComplexSpeciesAlias) {
						currentAndPrevInners.addAll(((ComplexSpeciesAlias) elem).getTargets());
					}
				}
				histories = resetCompartmentOrOutsideOf(currentAndPrevInners);
			}
		}
		return histories;

	}

	/*******************************************************************************************/
	/*						Reactions															*/
	/*******************************************************************************************/
	private void reactionLinkAdded(ReactionLink link) {
		reactionLinkAdded(link, false);
	
	}

	private void reactionLinkAdded(ReactionLink link, boolean addAsBaseLink) {
		// Base-link gates are handled separately and skip all reaction building below.
		if (link.isBaseLinkGate()) {
			baseLinkLogicGateAdded(link);
		} else if (addAsBaseLink || link.isBaseLink()) {
			int index = -1;
			boolean isNewReaction = false;
			Reaction r = link.getParentReaction();
			// With no parent reaction on the link, the link at target 1 is tried. A failure there
			// leaves r null, so a new reaction is created.
			if (r == null) {
				try {
					r = ((ReactionLink) link.getTargetAt(1)).getParentReaction();
				} catch (Exception e) {
				}
			}
			if (r != null) {
				index = link.getPrevReactionIndex();
				// A reaction with an empty id gets a fresh one, and its kinetic law parameters are
				// re-annotated with that id. If the id fails the check, the id stays empty but the
				// reaction is still treated as new.
				if (r.getId().equals("")) {
					String id = namespace.createNewReactionId();
					try {
						SId.check(id);
						r.setId(id);
						// change kinetic law parameter annotation ID
						if (r.getKineticLaw() != null) {
							KineticLaw k = r.getKineticLaw();
							for (int j = 0; j < k.getNumParameters(); j++) {
								Parameter p = k.getParameter(j);
								p.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(r.getId()));
							}
						}
					} catch (SIdFormatException e) {
					}
					isNewReaction = true;
				}
			} else {
				r = new Reaction();
				String id = "";
				//Plug-In
				if (tempPluginReaction!=null){
					id = tempPluginReaction.getId();
					r.setName(tempPluginReaction.getName());
					r.setFast(tempPluginReaction.getFast());
					if (tempPluginReaction.getKineticLaw() != null) {
						r.setKineticLaw(PluginSBaseConverter.convertToKineticLaw(tempPluginReaction.getKineticLaw()));
					}
					r.setNotes(tempPluginReaction.getNotes());
					if (hashReactionNotes.get(r.getId()) !=  null) {
						((Notes)hashReactionNotes.get(r.getId())).setText(r.getNotesString());
					}
					r.setReversible(tempPluginReaction.getReversible());
					
				}else{
					id = namespace.createNewReactionId();
				}				
				try {
					SId.check(id);
					r.setId(id);
				} catch (SIdFormatException e) {
				}
				isNewReaction = true;
			}
			if (isNewReaction) {
				// The symbol's reversibility is set first and then overridden when a plug-in
				// reaction is pending.
				r.setReversible(((ReactionSymbol) link.getSymbol()).isReversible());
				//Plug-In
				if (tempPluginReaction!=null){
					r.setReversible(tempPluginReaction.getReversible());
				}
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).setType(link.getSymbol().getCode());
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).setBaseLink(link);
				link.setParentReaction(r);
			}
			ReactionLink linkDist = null;
			Vector aliases = link.getSources();
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
				addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
			}
			try {
				linkDist = (ReactionLink) link.getTargetAt(1);
			} catch (Exception myErr) {
				linkDist = null;
			}
			aliases = link.getDistinations();
			// Products come from the link's own destinations unless it is being added as a base
			// link or has none. Then they come from the link at target 1, and stay null if that
			// lookup throws.
			if (addAsBaseLink || aliases == null || aliases.size() <= 0) {
				try {
					aliases = linkDist.getDistinations();
				} catch (Exception myErr) {
					aliases = null;
				}
			}
			if (aliases != null && aliases.size() > 0 && (linkDist == null || !linkDist.isBaseLinkGate())) {
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfProducts(), alias, "Products", i);
				}
			}
			if (link.getTmpInfo().equals("HOMODIMER_FORMATION")) {
				// Homodimer formation: the first reactant gets stoichiometry 2 and the first
				// product 1. Any exception here, such as a missing reference, is ignored.
				SpeciesReference ref1 = (SpeciesReference) r.getListOfReactants().get(0L);
				SpeciesReference ref2 = (SpeciesReference) r.getListOfProducts().get(0L);
				try {
					ref1.setStoichiometry(2d);
					ref2.setStoichiometry(1d);
				} catch (Exception e) {
				}
			}
			ListOf list = model.getListOfReactions();
			// Only a stored index strictly between 0 and the list size is used for insertion. An
			// index of 0 or -1 falls through to appending.
			if (index > 0 && index < list.size()) {
				LibSBMLUtil.insertSBase(model, 6, index, r);
			} else {
				// Links whose target-1 link is a base-link gate are never appended here, matching
				// the products skipped above.
				if ((linkDist == null || !linkDist.isBaseLinkGate())) {
					list.appendAndOwn(r);
				}
			}
			if (!isNewReaction) {
				// An existing reaction takes this link as its base link.
				ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null);
				rExt.setBaseLink(link);
			}
			MainWindow.getLastInstance().SBaseAdded(r);
		} else {
			Reaction rParentLink = null;
			try {
				rParentLink = ((ReactionLink) link.getTargetAt(1)).getParentReaction();
			} catch (Exception e) {
			}
			Reaction r = getTargetReactionOf(link);
			if (r == null) {
				// No reaction claims this link yet, so it is handled as a base link instead. The
				// early return matters: the recursive call already refreshed the panels and tree.
				reactionLinkAdded(link, true);
				return;
			}
			// The parent reaction of the link at target 1 wins over the one found by searching the
			// model.
			if (rParentLink != null) {
				if (r != rParentLink) {
					r = rParentLink;
				}
			}

			link.setParentReaction(r);
			ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
			// Parts of a base-link gate add reactants without being recorded in the reaction
			// annotation.
			if (link.isPartOfBaseLinkGate()) {
				Vector aliases = link.getSources();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
				}
				rDlg.getSBaseListPanel(0).updateDialog();
			} else if (link.isAddReactantLink()) {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addAddReactantLink(link);
				Vector aliases = link.getSources();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
				}
				rDlg.getSBaseListPanel(0).updateDialog();
			} else if (link.isAddProductLink()) {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addAddProductLink(link);
				Vector aliases = link.getDistinations();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfProducts(), alias, "Products", i);
				}
				rDlg.getSBaseListPanel(1).updateDialog();
			} else {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addModificationLink(link);
				Vector aliases = link.getSources();
				for (int k = 0; k < aliases.size(); k++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(k);
					addModifierSpeciesReference(r, r.getListOfModifiers(), alias, k);
				}
				rDlg.getSBaseListPanel(2).updateDialog();
			}
			MainWindow.getLastInstance().SBaseChanged(r);
		}
		// Panel refresh and tree updates happen only inside the application. The frame repaints
		// only when nothing is selected in panel 6.
		if (isInCellDesignerApplication) {
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
			if (sbmlPanelLists.getSBaseListPanel(6).getSelectedRowCount() == 0) {
				sbframe.repaintFrameContents();
			}
			if (myTreePanel != null) {
				setTreeNode();
			}
		}
	}

	/**
	 * Returns the first reaction whose base link this link reaches, preferring that base link's
	 * own parent reaction. Returns null when none matches.
	 */
	private Reaction getTargetReactionOf(ReactionLink link) {
		Reaction rtn = null;
		ListOf list = model.getListOfReactions();
		for (int i = 0; i < list.size(); i++) {
			Reaction r = (Reaction) list.get(i);
			ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null);
			ReactionLink baseLink = rExt.getBaseLink();
			if (isLinkTarget(link, baseLink)) {
				if (baseLink.getParentReaction() != null) {
					rtn = baseLink.getParentReaction();
				} else {
					rtn = r;
				}
				break;
			}
		}
		return rtn;
	}

	/**
	 * True if any target is the base link itself, or a logic-gate link whose target 1 is the base
	 * link. Any exception is reported and yields false.
	 */
	private boolean isLinkTarget(ReactionLink link, ReactionLink baseLink) {
		boolean rtn = false;
		for (int i = 0; i < link.targetSize(); i++) {
			try {
				Object elem = link.getTargetAt(i);
				if (elem instanceof ReactionLink) {
					if (elem == baseLink) {
						rtn = true;
						break;
					} else if (((ReactionLink) elem).getGLinkedShape() instanceof GLogicGate && ((ReactionLink) elem).getTargetAt(1) == baseLink) {
						rtn = true;
						break;
					}
				}
			} catch (Exception e) {
				sbframe.showErrorMessage("[SBModel]isLinkTarget(), exception = " + e.getMessage());
				return false;
			}
		}
		return rtn;
	}

	private void addSpeciesReference(Reaction r, ListOf list, SpeciesAlias alias, String type, int index) {
		SpeciesReference ref = new SpeciesReference();
		ref.setSpecies(alias.getOriginalSpecies().getId());
		// The annotation gets the list size before the reference is appended, i.e. the position
		// the new reference will take. With two reactants already present, the new one is at index
		// 2.
		SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(this, r, ref, type, (int) list.size(), null);
		// Registering and notifying at once brings the new annotation in line with the alias's
		// current state.
		alias.addObserver(anno);
		alias.notifyObserver();
		list.appendAndOwn(ref);
		//Plug-In
		if (tempPluginReaction != null){
			if (type.equals("Reactants")) {
				// The plug-in stoichiometry is looked up by the alias's position in the link's
				// sources. That position is not the one in the reaction's list.
				ref.setStoichiometry(tempPluginReaction.getReactant(index).getStoichiometry());
				if (tempPluginReaction.getReactant(index).getStoichiometryMath() != null) {
					ref.setStoichiometryMath(tempPluginReaction.getReactant(index).getStoichiometryMath());
					if (ref.getStoichiometryMath() != null) {
						LibSBMLUtil.changetoAstTimeNode(ref.getStoichiometryMath().getMath());
					}
				}
			}else if (type.equals("Products")) {
				ref.setStoichiometry(tempPluginReaction.getProduct(index).getStoichiometry());
				if (tempPluginReaction.getProduct(index).getStoichiometryMath() != null) {
					ref.setStoichiometryMath(tempPluginReaction.getProduct(index).getStoichiometryMath());
					if (ref.getStoichiometryMath() != null) {
						LibSBMLUtil.changetoAstTimeNode(ref.getStoichiometryMath().getMath());
					}
				}					
			}							
		}
	}

	/**
	 * Modifiers take no stoichiometry from a plug-in reaction and carry no reference type.
	 */
	private void addModifierSpeciesReference(Reaction r, ListOf list, SpeciesAlias alias, int index) {
		ModifierSpeciesReference ref = new ModifierSpeciesReference();
		ref.setSpecies(alias.getOriginalSpecies().getId());
		SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(this, r, ref, null, (int) list.size(), null);
		alias.addObserver(anno);
		alias.notifyObserver();
		list.appendAndOwn(ref);

	}
}
