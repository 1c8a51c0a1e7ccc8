/*
 * Builds, for one protein, the table model of the species that contain it, the reactions those
 * species take part in, and the catalysis links that change its modification state.
 * createTableValues is the only public entry point: it maps complex species to their member
 * species, adds one column per distinct species, builds a species-id to protein-set map, and then
 * passes that map to createTableValuesForReaction and createModifierTableValues. All helpers are
 * static and share no fields; state lives in the TableValues being built and in the maps handed
 * between steps. Columns must exist before activities are added, because activities are recorded
 * only for species that already have a column.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

public class TableValuesFactory {

	/**
	 * Private so that the class, which holds only static helpers, is never instantiated.
	 */
	private TableValuesFactory() {}

	/**
	 * Adds a residue state for every modification residue of the protein.
	 */
	private static void addResidueData(Protein p, MonoSpeciesProperty mp, ProteinInstanceState pis) {
		String pid = p.getId();
		// modifications of the species, keyed by residue id
		Map map = new TreeMap();
		Vector v1 = mp.getModifications();
		for (int j=0; j < v1.size(); j++) {
			Modification m1 = (Modification)v1.elementAt(j);
			map.put(m1.getResidue(), m1);
		}
		Vector mrl = p.getListOfModificationResidues();
		int n = mrl.size();
		// Each residue declared on the protein gets one ResidueState, in declaration order; m1 is
		// null when the species carries no modification at that residue.
		for (int i = 0; i < n; i++) {
			ModificationResidue mr = (ModificationResidue) mrl.get(i);
			Modification m1 = (Modification) map.get(mr.getId());
			ResidueState rs = new ResidueState(pid, mr, m1);
			pis.addResidueState(rs);
		}
	}

	/**
	 * Creates a TableColumnValue from a species alias.
	 */
	private static TableColumnValue createTableColumnValue(Protein p, SpeciesAlias sa) {
		Species s = sa.getOriginalSpecies();
		TableColumnValue tcv = new TableColumnValue(s);
		SpeciesShape shape = (SpeciesShape)sa.getGFramedShape();
		if (sa instanceof ElementSpeciesAlias) {
			MonoSpeciesProperty mp = (MonoSpeciesProperty)shape.getProperty();
				ProteinState ps = new ProteinState(p);
				tcv.addProteinState(ps);
				ProteinInstanceState pis = new ProteinInstanceState(p,mp.getHomodimer());
				ps.addProteinInstanceState(pis);
				addResidueData(p, mp, pis);
		} else if (sa instanceof ComplexSpeciesAlias) {
			ComplexProperty cp = (ComplexProperty)shape.getProperty();
				Vector monoProps = cp.getMonoProperties();
				for (int j=0; j < monoProps.size(); j++) {
					MonoSpeciesProperty mp1 = (MonoSpeciesProperty)monoProps.elementAt(j);
					Protein p1 = mp1.getProtein();
					// non-protein members are represented by a holder carrying their name
					if (p1 == null) {
						String name= mp1.getName();
						p1 = new ProteinHolder(name);
					}
					// Protein
					ProteinState ps = tcv.getProteinStateByProtein(p1);
					if (ps == null) {
						ps = new ProteinState(p1);
						tcv.addProteinState(ps);
					}
					ProteinInstanceState pis = new ProteinInstanceState(p1,mp1.getHomodimer());
					ps.addProteinInstanceState(pis);
					addResidueData(p1, mp1, pis);
				}
		}
		return tcv;
	}

	/**
	 * Collects the ids of the species referring to the protein;
	 * an alias inside a complex counts as its complex.
	 */
	private static Set createSpeciesIdSet(Protein p) {
		Vector v = p.getReferences();
		TreeSet set = new TreeSet();
		for (int i = 0; i < v.size(); i++) {
			SpeciesAlias sa = (SpeciesAlias)v.elementAt(i);
			if (sa.getContainer() instanceof ComplexSpeciesAlias) {
				sa = (ComplexSpeciesAlias)sa.getContainer();
			}
			Species s = sa.getOriginalSpecies();
			set.add(s.getId());
		}
		return set;
	}

	/**
	 * Adds the protein activities of the reactions to the table values.
	 */
	private static void createTableValuesForReaction(Protein p, TableValues tv, ListOf rl, ListOf sl, Map proteinIdMapBySpeciesId) {
		// Both sets are computed once per call and reused for every reaction in rl.
		Set degradedSpeciesIdSet = createDegradedSpeciesSet(sl);
		Set speciesIdSet = createSpeciesIdSet(p);
		for (int i=0; i < rl.size(); i++) {
			Reaction r = (Reaction)rl.get(i);
			// Only reactions where one of the protein's species is a modifier, or a reactant of a
			// reaction yielding a degraded species, are considered.
			if (isUsedInTheReaction(speciesIdSet, r, degradedSpeciesIdSet)) {
				// activities from the modification links
				ReactionAnnotation ra = (ReactionAnnotation)LibSBMLUtil.getAnnotation(r, null);
				List ml = ra.getModificationLinks();
				Iterator it = ml.iterator();
				while (it.hasNext()) {
					ReactionLink rl1 = (ReactionLink)it.next();

					Vector ss = rl1.getSources();
					for (int j=0; j < ss.size(); j++) {
						SpeciesAlias sa1 = (SpeciesAlias)ss.elementAt(j);
						// an alias inside a complex counts as its complex
						if (sa1.getContainer() instanceof ComplexSpeciesAlias) {
							sa1 = (ComplexSpeciesAlias)sa1.getContainer();
						}
						String sid = sa1.getOriginalSpecies().getId();
						// A link source whose species has no column in tv is skipped, so only
						// species containing the protein receive activities.
						TableColumnValue tcv = tv.getTalbeColumnValue(sid);
						if (tcv != null) {
							String reactionType = rl1.getSymbol().getCode();
							Set[] targetProteinSet;
							// A DEGRADED link carries no reactant or product protein sets, so both
							// entries are null.
							if (reactionType.equals("DEGRADED")) {
								targetProteinSet = new Set[2];
								targetProteinSet[0] = null;
								targetProteinSet[1] = null;
							} else {
								targetProteinSet = getTargetProteinSet(r, proteinIdMapBySpeciesId);
							}
 							tcv.addProteinActivity(sid,r, reactionType, targetProteinSet[0], targetProteinSet[1]);
 						}
					}
				}

				// For a reaction reached through the degraded-product path the protein's species
				// is never a product, so its reactants that have columns are marked DEGRADED; a
				// reaction where the species is both modifier and product skips this.
				boolean usedAsProduct = isInProducts(speciesIdSet, r); 
				if (!usedAsProduct) {
					// reactants that are not products are marked as degraded
					ListOf sbl1 = r.getListOfReactants();
					for (int j=0; j < sbl1.size(); j++) {
						SpeciesReference sr = (SpeciesReference)sbl1.get(j);
						String sid = sr.getSpecies();
						TableColumnValue tcv = tv.getTalbeColumnValue(sid);
						if (tcv != null) {
							tcv.addProteinActivity(sid, r, "DEGRADED", null, null);
						}
					}
				}

			}
		} // Reaction

		// Gives every column an entry for every reaction wrapper in tv, so the table has a cell at
		// each species and reaction pair; an exception raised here ends the fill without
		// propagating.
		try {
			// fill the cells of reactions without an activity for a species
			Set sset = tv.getSpeciesIdSet();
			Set rset = tv.getReactionWrapperSet();
			Iterator it = sset.iterator();
			while (it.hasNext()) {
				String sid = (String)it.next();
				// protein
				TableColumnValue tcv = tv.getTalbeColumnValue(sid);
				Iterator it1 = rset.iterator();
				while (it1.hasNext()) {
					ReactionWrapper rr = (ReactionWrapper)it1.next();
					Reaction r = rr.getReaction();
					ProteinActivity pa = tcv.getProteinActivity(r.getId());
					if (pa == null) {
						tcv.addEmptyProteinActivity(sid, r);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the cached protein when one with the same id and annotation string is stored;
	 * otherwise stores p1 under its id, replacing any earlier entry, and returns p1.
	 */
	private static Protein getProtein(Hashtable hashProtein, Protein p1) {
		Protein protein = (Protein)hashProtein.get(p1.getId());
		if (protein != null && protein.getId().equals(p1.getId())
				&& protein.getAnnotationString().equals(p1.getAnnotationString())) {
			return protein;
		} else {
			hashProtein.put(p1.getId(), p1);
		}
		return p1;
	}

	/**
	 * Maps each species id to a TreeSet of ProteinWrapper; non-protein members are represented by
	 * a ProteinHolder built from their name, so every mono species gets exactly one entry.
	 */
	private static Map createProteinIdMapBySpeciesId(ListOf sl, SBModel sbModel) {
		Map map = new TreeMap();
		Hashtable hashProtein = new Hashtable();
		for (int i = 0; i < sl.size(); i++) {
			Species s = (Species)sl.get(i);
			SpeciesAnnotation ano = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s, null);
			SpeciesProperty prop = ano.getSpeciesProperty();
			if (prop instanceof ComplexProperty) {
				ComplexProperty cp = (ComplexProperty)prop;
				Vector monoProps = cp.getMonoProperties();
				TreeSet set = new TreeSet();
				for (int j = 0; j < monoProps.size(); j++) {
					MonoSpeciesProperty mp1 = (MonoSpeciesProperty)monoProps.elementAt(j);
					// Only members typed PROTEIN use their Protein object; every other member type
					// falls to a holder.
					if (mp1.getType().equals("PROTEIN")) {
						Protein p1 = mp1.getProtein();
						set.add(new ProteinWrapper(p1));
					} else {
						Protein p1 = new ProteinHolder(mp1.getName());
						set.add(new ProteinWrapper(p1));
						map.put(s.getId(), set);
					}
				}
				// A complex with no member properties gets no entry, so lookups for it return null
				// and callers skip it.
				if (set.size() > 0) {
					map.put(s.getId(), set);
				}
			} else {
				MonoSpeciesProperty mp = (MonoSpeciesProperty)prop;
				String type = mp.getType();
				if (type.equals("PROTEIN")) {
					Protein p1 = mp.getProtein();
					TreeSet set = new TreeSet();
					set.add(new ProteinWrapper(p1));
					map.put(s.getId(), set);
				} else {
					Protein p1 = new ProteinHolder(mp.getName());
					TreeSet set = new TreeSet();
					set.add(new ProteinWrapper(p1));
					map.put(s.getId(), set);
				}
			}
		}
		return map;
	}

	/**
	 * Returns {reactant proteins, product proteins}; a null first entry means the proteins on both
	 * sides are the same and only the product set matters.
	 */
	private static Set[] getTargetProteinSet(Reaction r, Map proteinIdMapBySpeciesId) {
		// proteins of the reactants and of the products
		Set[] sets = new Set[2];
		Set set1 = new TreeSet();
		Set set2 = new TreeSet();
		ListOf sbl1 = r.getListOfReactants();
		for (int k = 0; k < sbl1.size(); k++) {
			SpeciesReference sr = (SpeciesReference)sbl1.get(k);
			Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
			if (set != null) {
				set1.addAll(set);
			}
		}
		ListOf sbl2 = r.getListOfProducts();
		for (int k = 0; k < sbl2.size(); k++) {
			SpeciesReference sr = (SpeciesReference)sbl2.get(k);
			Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
			if (set != null) {
				set2.addAll(set);
			}
		}
		// reactants equal products: no reactant set needed
		if (set1.equals(set2)) {
			sets[0] = null;
			sets[1] = set2;
			return sets;
		} else {
			// proteins shared by reactants and products
			Set seti = getIntersection(set1, set2);
			if (!seti.isEmpty()) {
				set1 = new TreeSet();
				set2 = new TreeSet();
				// The sets are rebuilt from only those species that contain a shared protein; in
				// the example this keeps A and A', so both sets become {A} and the result is
				// {null, {A}}.
				for (int k = 0; k < sbl1.size(); k++) {
					SpeciesReference sr = (SpeciesReference)sbl1.get(k);
					Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
					if (set != null) {
						Set seti1 = getIntersection(seti, set);
						if (!seti1.isEmpty()) {
							set1.addAll(set);
						}
					}
				}
				for (int k = 0; k < sbl2.size(); k++) {
					SpeciesReference sr = (SpeciesReference)sbl2.get(k);
					Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
					if (set != null) {
						Set seti1 = getIntersection(seti, set);
						if (!seti1.isEmpty()) {
							set2.addAll(set);
						}
					}
				}
				if (set1.equals(set2) && !set1.isEmpty()) {
					sets[0] = null;
					sets[1] = set2;
					return sets;
				}
			}
		}
		// When no protein is shared, or the narrowed sets still differ, the full reactant and
		// product sets are returned.
		sets[0] = set1;
		sets[1] = set2;
		return sets;
	}

	/**
	 * Keeps the elements of set1 that set2 also contains, in TreeSet order, so the elements must
	 * be mutually comparable.
	 */
	private static Set getIntersection(Set set1, Set set2) {
		TreeSet set = new TreeSet();
		Iterator it = set1.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (set2.contains(obj)) {
				set.add(obj);
			}
		}
		return set;
	}

	/**
	 * Creates the TableValues of a protein.
	 * @param sb		the Protein
	 * @param rl		list of Reactions
	 * @param sl		list of Species
	 * @return the table values, or null if sb is not a Protein
	 */
	public static TableValues createTableValues(SBase sb, ListOf rl, ListOf sl, SBModel sbModel) {
		if (sb instanceof Protein) {
			Protein p = (Protein)sb;
			TableValues tv = new TableValues(p);
			
			// Maps a complex species id to the species of its member aliases and any other species
			// id to itself; a complex species needs at least one referring alias, since its first
			// alias is read without a check.
			Map monoSpeciesSetMapBySpeciesId = new TreeMap();
			for (int i = 0; i < sl.size(); i++) {
				Species s = (Species)sl.get(i);
				SpeciesAnnotation sa = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s, null);
				SpeciesProperty ps = sa.getSpeciesProperty();
				if (ps instanceof ComplexProperty) {
					ComplexProperty csp = (ComplexProperty)ps;
					Vector complexaliases = sa.getReferingAliases();
					Vector v = ((ComplexSpeciesAlias)complexaliases.elementAt(0)).getTargets();
					Set set = new TreeSet();
					for (int j = 0; j < v.size(); j++) {
						SpeciesAlias sa1 = (SpeciesAlias)v.elementAt(j);
						Species s1 = sa1.getOriginalSpecies();
						set.add(new SpeciesWrapper(s1));
					}
					monoSpeciesSetMapBySpeciesId.put(s.getId(), set);
				} else {
					Set set = new TreeSet();
					set.add(new SpeciesWrapper(s));
					monoSpeciesSetMapBySpeciesId.put(s.getId(), set);
				}
			}

			Vector v = p.getReferences();
			TreeSet speciesNameSet = new TreeSet();
			for (int i=0; i < v.size(); i++) {
				SpeciesAlias sa = (SpeciesAlias)v.elementAt(i);
				// an alias inside a complex counts as its complex
				if (sa.getContainer() instanceof ComplexSpeciesAlias) {
					sa = (ComplexSpeciesAlias)sa.getContainer();
				}
				Species origSpecies = sa.getOriginalSpecies();
				String origSId = origSpecies.getId();
				// Several aliases can lead to one species, so only the first alias of each species
				// creates a column.
				if (!speciesNameSet.contains(origSId)) {
					speciesNameSet.add(origSId);
					TableColumnValue tcv = createTableColumnValue(p, sa);
					tv.addTableColumnValue(tcv);
				}
			}

			// The protein map is built after the columns and then fed to both the reaction step
			// and the modifier step, which read it but do not change it.
			Map proteinIdMapBySpeciesId = createProteinIdMapBySpeciesId(sl, sbModel);
			
			createTableValuesForReaction(p, tv, rl, sl, proteinIdMapBySpeciesId);
			Map mtvMapByMpset = createModifierTableValues(sb, rl, proteinIdMapBySpeciesId, monoSpeciesSetMapBySpeciesId);
			tv.setMtvMapByMpset(mtvMapByMpset);
			return tv;
		}
		return null;
	}

	/**
	 * For each reaction, collects the member species built from the protein among reactants and
	 * products; when exactly one of each exists and their modifications differ, every modification
	 * link source is keyed by its protein set, and CATALYSIS links append the differing
	 * modifications.
	 */
	private static Map createModifierTableValues(SBase sb, ListOf rl, Map proteinIdMapBySpeciesId, Map monoSpeciesSetMapBySpeciesId) {
		Map mtvMapByMpset = new TreeMap();
		ProteinWrapper pw = new ProteinWrapper((Protein)sb);
		for (int i = 0; i < rl.size(); i++) {
			Reaction r = (Reaction)rl.get(i);
			Set setReactantSpeciesSet = new TreeSet();
			Set setProductSpeciesSet = new TreeSet();
			ListOf sbl1 = r.getListOfReactants();
			// reactant species made of the protein
			for (int k = 0; k < sbl1.size(); k++) {
				SpeciesReference sr = (SpeciesReference)sbl1.get(k);
				Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
				// Only reactant species whose protein set contains the protein are expanded into
				// their member species.
				if (set != null && set.contains(pw)) {
					Set set1 = (Set)monoSpeciesSetMapBySpeciesId.get(sr.getSpecies());
					Iterator it = set1.iterator();
					while (it.hasNext()) {
						SpeciesWrapper sw = (SpeciesWrapper)it.next();
							Species s1 = sw.getSpecies();
							SpeciesAnnotation sa1 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s1, null);
							MonoSpeciesProperty msp = (MonoSpeciesProperty)sa1.getSpeciesProperty();
							if (msp.getType().equals("PROTEIN")) {
								Protein p1 = msp.getProtein();
								// Only members whose protein id matches the protein are kept, so
								// other proteins inside the same complex are not counted as its
								// states.
								if (p1.getId().equals(((Protein)sb).getId())) {
									setReactantSpeciesSet.add(sw);
								}
							}
					}
				}
			}
			ListOf sbl2 = r.getListOfProducts();
			// product species made of the protein
			for (int k=0; k < sbl2.size(); k++) {
				SpeciesReference sr = (SpeciesReference)sbl2.get(k);
				Set set = (Set)proteinIdMapBySpeciesId.get(sr.getSpecies());
				if (set != null && set.contains(pw)) {
					Set set1 = (Set)monoSpeciesSetMapBySpeciesId.get(sr.getSpecies());
					Iterator it = set1.iterator();
					while (it.hasNext()) {
						SpeciesWrapper sw = (SpeciesWrapper)it.next();
							Species s1 = sw.getSpecies();
							SpeciesAnnotation sa1 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s1, null);
							MonoSpeciesProperty msp = (MonoSpeciesProperty)sa1.getSpeciesProperty();
							if (msp.getType().equals("PROTEIN")) {
								Protein p1 = msp.getProtein();
								if (p1 != null && p1.getId().equals(((Protein)sb).getId())) {
									setProductSpeciesSet.add(sw);
								}
							}
					}
				}
			}
			// Both sides need a matching member species; a reaction that only produces or only
			// consumes the protein adds nothing.
			if (!setReactantSpeciesSet.isEmpty() && !setProductSpeciesSet.isEmpty()) {
				List[] v = decidePairOfReactantsAndProducts(setReactantSpeciesSet, setProductSpeciesSet);
				if (v != null) {
					ReactionAnnotation ra = (ReactionAnnotation)LibSBMLUtil.getAnnotation(r, null);
					List ml = ra.getModificationLinks();
					Iterator it = ml.iterator();
					while (it.hasNext()) {
						ReactionLink rl1 = (ReactionLink)it.next();
							Vector ss = rl1.getSources();
							// source=>modifier
							for (int j=0; j < ss.size(); j++) {
								SpeciesAlias sa1 = (SpeciesAlias)ss.elementAt(j);
								// an alias inside a complex counts as its complex
								if (sa1.getContainer() instanceof ComplexSpeciesAlias) {
									sa1 = (ComplexSpeciesAlias)sa1.getContainer();
								}

								String sid = sa1.getOriginalSpecies().getId();
								Set set1 = (Set)proteinIdMapBySpeciesId.get(sid);
								if (set1 != null) {
									// Sources with equal protein sets share one
									// ModifierTableValue, so two modifier species made of the same
									// proteins fill one row.
									Set mpset = new ComparableProteinSet(set1);
									ModifierTableValue mtv = (ModifierTableValue)mtvMapByMpset.get(mpset);
									if (mtv == null) {
										mtv = new ModifierTableValue(mpset);
										mtvMapByMpset.put(mpset, mtv);
									}
									String type = rl1.getSymbol().getCode();
									// Links of other types still create an empty entry for their
									// protein set but append no modifications.
									if (type.equals("CATALYSIS")) {
										int itype = 1;
										mtv.append(v[0], v[1], itype);
									}

								} // if (set != null)
							} // for (int j=0; j < ss.size(); j++)
					}
				}
			}
		}
		return mtvMapByMpset;
	}

	/**
	 * Returns null unless there is exactly one reactant and one product species; otherwise
	 * lists[0] holds a Vector of the reactant's modifications missing from the product and
	 * lists[1] the product's modifications missing from the reactant.
	 */
	private static List[] decidePairOfReactantsAndProducts(Set setReactantSpeciesSet, Set setProductSpeciesSet) {
		List[] lists = new LinkedList[2];
		if (setReactantSpeciesSet.size() != 1 || setProductSpeciesSet.size() != 1) {
			return null;
		} else {
			lists[0] = new LinkedList();
			lists[1] = new LinkedList();
			SpeciesWrapper sw = (SpeciesWrapper)setReactantSpeciesSet.iterator().next();
			Species s1 = sw.getSpecies();
			SpeciesAnnotation sa1 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s1, null);
			MonoSpeciesProperty msp = (MonoSpeciesProperty)sa1.getSpeciesProperty();
			Vector v1 = msp.getModifications();

			SpeciesWrapper sw1 = (SpeciesWrapper)setProductSpeciesSet.iterator().next();
			Species s11 = sw1.getSpecies();
			SpeciesAnnotation sa11 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s11, null);
			MonoSpeciesProperty msp1 = (MonoSpeciesProperty)sa11.getSpeciesProperty();
			Vector v2 = msp1.getModifications();
			// Modifications are compared through ModificationWrapper, so equality follows that
			// wrapper's ordering, not object identity.
			Set intersection = getIntersectionOf(v1,v2);
			boolean empty = true;
			Vector v = getNotSharedElement(intersection, v1);
			if (v.size() > 0) {
				empty = false;
			}
			// Example: reactant {S1 phosphorylated} and product {S1 phosphorylated, S2
			// phosphorylated} share S1, giving lists[0] [[]] and lists[1] [[S2 phosphorylated]].
			lists[0].add(v);
			Vector v3 = getNotSharedElement(intersection, v2);
			if (v3.size() > 0) {
				empty = false;
			}
			lists[1].add(v3);
			// no modification changes between reactant and product
			if (empty) {
				return null;
			}
		}
		return lists;
	}

	/**
	 * Keeps, in their original order, the modifications of v whose wrapper is not in set.
	 */
	private static Vector getNotSharedElement(Set set, Vector v) {
		Vector vec = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Modification m = (Modification)v.elementAt(i);
			ModificationWrapper mw = new ModificationWrapper(m);
			if (!set.contains(mw)) {
				vec.addElement(m);
			}
		}
		return vec;
	}

	/**
	 * Wraps v1 into a TreeSet, then keeps the wrappers from v2 found there; duplicates within
	 * either vector collapse to one entry.
	 */
	private static Set getIntersectionOf(Vector v1, Vector v2) {
		Set set1 = new TreeSet();
		Set set = new TreeSet();
		for (int i = 0; i < v1.size(); i++) {
			Modification m = (Modification)v1.elementAt(i);
			ModificationWrapper mw = new ModificationWrapper(m);
			set1.add(mw);
		}
		for (int i = 0; i < v2.size(); i++) {
			Modification m = (Modification)v2.elementAt(i);
			ModificationWrapper mw = new ModificationWrapper(m);
			if (set1.contains(mw)) {
				set.add(mw);
			}
		}
		return set;
	}

	/**
	 * Collects ids of mono species typed DEGRADED; complex species are never included.
	 */
	private static Set createDegradedSpeciesSet(ListOf sl) {
		TreeSet set = new TreeSet();
		int n = (int)sl.size();
		for (int i = 0; i < n; i++) {
			Species s = (Species)sl.get(i);
			SpeciesAnnotation sa = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s, null);
			SpeciesProperty sp = sa.getSpeciesProperty();
			if (sp instanceof MonoSpeciesProperty) {
				MonoSpeciesProperty msp = (MonoSpeciesProperty)sp;
				if (msp.getType().equals("DEGRADED")) {
					set.add(s.getId());
				}
			}
		}
		return set;
	}

	/**
	 * Tells whether one of the species takes part in the reaction as a modifier,
	 * or as a reactant of a reaction producing a degraded species.
	 * @param set ids of the species
	 * @param r the reaction
	 * @param degradedSpeciesSet ids of the degraded species
	 * @return true if the species are used in the reaction
	 */
	private static boolean isUsedInTheReaction(Set set, Reaction r, Set degradedSpeciesSet) {
		// modifiers
		ListOf sbl1 = r.getListOfModifiers();
		for (int j=0; j < sbl1.size(); j++) {
			ModifierSpeciesReference msr = (ModifierSpeciesReference)sbl1.get(j);
			if (set.contains(msr.getSpecies())) {
				return true;
			}
		}

		// a product among the species excludes the reaction;
		// otherwise a degraded product makes the reactants count
		boolean findDegraded = false;
		// Any product among the species returns false at once, even when a degraded product was
		// already seen earlier in the same list.
		ListOf sbl1_1 = r.getListOfProducts();
		for (int j=0; j < sbl1_1.size(); j++) {
			SpeciesReference sr = (SpeciesReference)sbl1_1.get(j);
			if (set.contains(sr.getSpecies())) {
				return false;
			}
			if (degradedSpeciesSet.contains(sr.getSpecies())) {
				findDegraded = true;
			}
		}
		if (findDegraded) {
			// Example: species X in set and reaction X to a degraded species gives findDegraded
			// true, and X as a reactant makes the result true.
			ListOf sbl1_2 = r.getListOfReactants();
			for (int j=0; j < sbl1_2.size(); j++) {
				SpeciesReference sr = (SpeciesReference)sbl1_2.get(j);
				if (set.contains(sr.getSpecies())) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Tells whether one of the species is a product of the reaction.
	 * @param set ids of the species
	 * @param r the reaction
	 * @return true if one of the species is a product
	 */
	private static boolean isInProducts(Set set, Reaction r) {
		ListOf sbl1 = r.getListOfProducts();
		for (int j=0; j < sbl1.size(); j++) {
			SpeciesReference sr = (SpeciesReference)sbl1.get(j);
			if (set.contains(sr.getSpecies())) {
				return true;
			}
		}
		return false;
	}

}
