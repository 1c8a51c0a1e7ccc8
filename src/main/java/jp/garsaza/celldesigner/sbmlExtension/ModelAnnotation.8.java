package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

public class ModelAnnotation implements Any
{
	/**
	 * Counter for placeholder species ids, shared by all calls on this instance: newID_0, newID_1,
	 * and so on.
	 */
	private int newId = 0;

	/**
	 * Binds each SpeciesAlias drawn on a reaction to the matching SBML SpeciesReference and
	 * registers that reference's annotation as an observer of the alias. Matching uses the
	 * temporary alias id stored in each annotation. An alias with no match gets a new reference.
	 * References left unmatched are removed, and the index-keyed annotation maps are renumbered to
	 * stay contiguous. Observers are notified only once every reaction is done.
	 */
	private void attachSpeciesReferenceAnnotationsToSpeciesAlias(SBModel sbModel, Model model, ListOf listOfReactions, Vector aliases) throws Exception
	{
		// Matching looks aliases up by id, so duplicate ids would make it ambiguous. In debug mode
		// the duplicates are only printed and processing goes on.
		Vector duplicates = this.checkUniquenessOfIds(aliases);
		if (duplicates.size() > 0) {
			String message = "[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "ID(Name)s of elements are not unique. \n" + "Duplicates are: " + duplicates;
			if (!Preference.isDebug) throw new Exception(message);
			else System.err.println(message);
		}
		Object obj;
		for (int i = 0; i < listOfReactions.size(); i++) {
			Reaction r = (Reaction) listOfReactions.get(i);
			ReactionAnnotation anno = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
			ReactionLink baseLink = anno.getBaseLink();
			// With no base link, an empty reactant or product side is filled with a placeholder
			// species. The cached annotation for this reaction id is then dropped and fetched
			// again.
			if (baseLink == null) {
				if (r.getNumReactants() == 0) {
					Species sp = model.createSpecies();
					sp.setId("newID_" + this.newId++);
					SpeciesReference ref = r.createReactant();
					ref.setSpecies(sp.getId());
				}
				if (r.getNumProducts() == 0) {
					Species sp = model.createSpecies();
					sp.setId("newID_" + this.newId++);
					SpeciesReference ref = r.createProduct();
					ref.setSpecies(sp.getId());
				}
				sbModel.getHashReactionAnnotation().remove(r.getId());
				anno = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
				baseLink = anno.getBaseLink();
			}
			// Cloned so that the additions below do not change the base link's own vectors. A gate
			// link takes its sources from the gate instead.
			Vector reactants = (Vector) baseLink.getSources().clone();
			if (baseLink.isBaseLinkGate()) reactants = (Vector) baseLink.getBaseLinkGateSource().clone();
			Vector products = (Vector) baseLink.getDistinations().clone();
			ReactionLink link;
			GLinkedLine gline;
			SpeciesAlias alias;
			List addReactantLinks = anno.getAddReactantLinks();
			for (int j = 0; j < addReactantLinks.size(); j++) {
				link = (ReactionLink) addReactantLinks.get(j);
				gline = (GLinkedLine) link.getSymbol();
				// An added reactant link starts at the alias; an added product link ends at it.
				alias = (SpeciesAlias) gline.getStartTarget();
				reactants.add(alias);
			}
			List addProductLinks = anno.getAddProductLinks();
			for (int j = 0; j < addProductLinks.size(); j++) {
				link = (ReactionLink) addProductLinks.get(j);
				gline = (GLinkedLine) link.getSymbol();
				alias = (SpeciesAlias) gline.getEndTarget();
				products.add(alias);
			}
			Vector modifiers = new Vector();
			List modificationLinks = anno.getModificationLinks();
			for (int j = 0; j < modificationLinks.size(); j++) {
				link = (ReactionLink) modificationLinks.get(j);
				Vector sources = link.getSources();
				modifiers.addAll(sources);
			}

			/**
			 * Reactants
			 */
			List sbaseReactants = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfReactants())));
			// A count mismatch is only logged. Surplus aliases get new references below and
			// surplus references are deleted.
			if (reactants.size() != sbaseReactants.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of reactants. " + "In (Reaction annotation, SpeciesReference)=(" + reactants.size() + "," + sbaseReactants.size() + ")"
						+ " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				reactants.size();
				sbaseReactants.size();
			}

			// Records each reference's original index before the list shrinks. Annotation keys are
			// built from that index, not from the current position.
			HashMap tempmap = new HashMap();
			SpeciesReference ref;
			SpeciesReferenceAnnotation refExt;
			ListIterator it, tempit = null;
			int tempitindex = 0;
			tempit = sbaseReactants.listIterator(sbaseReactants.size());
			tempitindex = sbaseReactants.size() - 1;
			while (tempit.hasPrevious()) {
				ref = (SpeciesReference) tempit.previous();
				tempmap.put(ref, new Integer(tempitindex));
				tempitindex--;
			}
			// A matched reference is removed from the candidate list, so it can bind to at most
			// one alias. It matches when it names this alias itself or a complex that contains it.
			for (int j = reactants.size() - 1; j >= 0; j--) {
				alias = (SpeciesAlias) reactants.get(j);
				it = sbaseReactants.listIterator(sbaseReactants.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref, "Reactants", ((Integer) tempmap.get(ref)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					// An unknown temporary id is fatal even in debug mode.
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				if (found) continue;

				// No matching SpeciesReference: create a new one
				SpeciesReference sr = r.createReactant();
				Species original;
				// An alias inside a complex is referenced through the complex's species.
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {

					sr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias
						.addObserver((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, sr, "Reactants", (int) r.getListOfReactants().size(), null));
			}
			// Only unmatched references remain here. Walking backward removes them in descending
			// original index, so the indices still pending stay valid.
			if (sbaseReactants.size() > 0) {
				ListOf listOfReactants = r.getListOfReactants();
				it = sbaseReactants.listIterator(sbaseReactants.size());
				HashMap hashSpeciesReferenceReactantsAnnotation = sbModel.getHashSpeciesReferenceReactantsAnnotation();
				// Reactant count before any removal; the compaction below scans up to it.
				int originCount = (int) r.getNumReactants();
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref)).intValue();
					int k = 0;
					// Shifts every annotation above the removed index down by one, and the
					// now-duplicate last key is removed. Example: with keys 0..3 and index 1
					// removed, 2 moves to 1, 3 moves to 2, and key 3 is dropped. A missing key
					// above the index aborts the build.
					for (int count = 0; count < listOfReactants.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ReactantSpeciesReference", k));
							}
							hashSpeciesReferenceReactantsAnnotation.put(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					listOfReactants.remove(index);
					hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), listOfReactants.size() - 1));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				// Closes any remaining holes by moving the next present key down into each gap.
				// startIndex keeps the search from rescanning keys already moved. Example: with
				// keys {0,2,3} present, 2 moves to 1, then 3 moves to 2.
				for (int k = 0; k < originCount; k++) {
					obj = hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), j));
							if (obj2 != null) {
								hashSpeciesReferenceReactantsAnnotation.put(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k), obj2);
								hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}
			/**
			 * Products 
			 */
			List sbaseProducts = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfProducts())));
			// Products follow the same steps as reactants, with the product key space.
			if (products.size() != sbaseProducts.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of products. " + "In (Reaction annotation, SpeciesReference)=(" + products.size() + "," + sbaseProducts.size() + ")"
						+ " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				products.size();
				sbaseProducts.size();
			}

			tempmap = new HashMap();
			tempit = sbaseProducts.listIterator(sbaseProducts.size());
			tempitindex = sbaseProducts.size() - 1;
			while (tempit.hasPrevious()) {
				ref = (SpeciesReference) tempit.previous();
				tempmap.put(ref, new Integer(tempitindex));
				tempitindex--;
			}
			// Matched references are removed as they bind, exactly as for reactants.
			for (int j = products.size() - 1; j >= 0; j--) {
				alias = (SpeciesAlias) products.get(j);
				it = sbaseProducts.listIterator(sbaseProducts.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref, "Products", ((Integer) tempmap.get(ref)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				if (found) continue;

				// No matching SpeciesReference: create a new one
				SpeciesReference sr = r.createProduct();
				Species original;
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {

					sr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias
						.addObserver((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, sr, "Products", (int) r.getListOfProducts().size(), null));
			}
			// Removal in descending index order and renumbering, as for reactants.
			if (sbaseProducts.size() > 0) {
				ListOf listOfProducts = r.getListOfProducts();
				it = sbaseProducts.listIterator(sbaseProducts.size());
				HashMap hashSpeciesReferenceProductsAnnotation = sbModel.getHashSpeciesReferenceProductsAnnotation();
				// Product count before any removal bounds the compaction.
				int originCount = (int) r.getNumProducts();
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref)).intValue();
					int k = 0;
					for (int count = 0; count < listOfProducts.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ProductSpeciesReference", k));
							}
							hashSpeciesReferenceProductsAnnotation.put(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					listOfProducts.remove(index);
					hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), listOfProducts.size() - 1));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				for (int k = 0; k < originCount; k++) {
					obj = hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), j));
							if (obj2 != null) {
								hashSpeciesReferenceProductsAnnotation.put(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k), obj2);
								hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}

			/**
			 * Modifiers
			 */
			List sbaseModifiers = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfModifiers())));
			// Modifiers come only from the sources of modification links.
			if (modifiers.size() != sbaseModifiers.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of modifiers. " + "In (Reaction annotation, ModifierSpeciesReference)="
						+ "(" + modifiers.size() + "," + sbaseModifiers.size() + ")" + " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				modifiers.size();
				sbaseModifiers.size();
			}

			// Original modifier indices, kept for the modifier annotation keys.
			tempmap = new HashMap();
			tempit = sbaseModifiers.listIterator(sbaseModifiers.size());
			tempitindex = sbaseModifiers.size() - 1;
			while (tempit.hasPrevious()) {
				ModifierSpeciesReference ref2 = (ModifierSpeciesReference) tempit.previous();
				tempmap.put(ref2, new Integer(tempitindex));
				tempitindex--;
			}

			ModifierSpeciesReference ref2;
			refExt = null;
			for (int j = modifiers.size() - 1; j >= 0; j--) {
				ref2 = null;
				alias = (SpeciesAlias) modifiers.get(j);
				it = sbaseModifiers.listIterator(sbaseModifiers.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref2 = (ModifierSpeciesReference) it.previous();
					// A modifier has no role name; its annotation is looked up by index alone.
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref2, null, ((Integer) tempmap.get(ref2)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				if (found) continue;

				// No match: reuse the last visited ModifierSpeciesReference
				ModifierSpeciesReference msr = ref2;
				Species original;
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {
					msr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias.addObserver(refExt);
			}
			// Unmatched modifier references are deleted and the modifier key space renumbered, as
			// for reactants.
			if (sbaseModifiers.size() > 0) {
				ListOf listOfModifiers = r.getListOfModifiers();
				it = sbaseModifiers.listIterator(sbaseModifiers.size());
				HashMap hashModifierSpeciesReferenceAnnotation = sbModel.getHashModifierSpeciesReferenceAnnotation();
				int originCount = (int) r.getNumModifiers();
				while (it.hasPrevious()) {
					ref2 = (ModifierSpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref2)).intValue();
					int k = 0;
					for (int count = 0; count < listOfModifiers.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ModifierSpeciesReference", k));
							}
							hashModifierSpeciesReferenceAnnotation.put(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					listOfModifiers.remove(index);
					hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.
							getSpeciesReferenceModifierKey(r.getId(), listOfModifiers.size() - 1));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				for (int k = 0; k < originCount; k++) {
					obj = hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
							getSpeciesReferenceModifierKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), j));
							if (obj2 != null) {
								hashModifierSpeciesReferenceAnnotation.put(LibSBMLUtil.
										getSpeciesReferenceModifierKey(r.getId(), k), obj2);
								hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.
										getSpeciesReferenceModifierKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}
			// Cleared here because tempmap is rebuilt for each role of the next reaction.
			tempmap.clear();
		}
		// Notification runs only after every reaction is processed, so each alias reaches all the
		// observers registered above.
		for (int i = 0; i < aliases.size(); i++) {
			SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
			alias.notifyObserver();
		}
	}

}
