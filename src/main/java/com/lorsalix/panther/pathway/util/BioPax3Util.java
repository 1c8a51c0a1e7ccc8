/*
 * Finds the top-level BioPAX Level 3 complexes that hold an entity, and collects the distinct
 * cellular locations of a set of entities. getOutermostComplex hands the entity's direct
 * containers and an empty result set to the recursive helper, which climbs the containment chain
 * and fills that set.
 */
package com.lorsalix.panther.pathway.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.biopax.paxtools.model.level3.CellularLocationVocabulary;
import org.biopax.paxtools.model.level3.Complex;
import org.biopax.paxtools.model.level3.PhysicalEntity;

public class BioPax3Util {	

	public BioPax3Util() {
		
	}
	
	/**
	 * Get the outer most complex containers for the specific entity
	 * that share the entity's cellular location.
	 * @param pe physical entity
	 * @return outermost Complex containers or null if the entity has no containers 
	 */
	public static Set<Complex> getOutermostComplex(PhysicalEntity pe) {
		Set<Complex> containers = pe.getComponentOf();
		if (containers == null) {
			// Null only when getComponentOf returns null; an empty container set instead yields an
			// empty result.
			return null;
		}
		Set<Complex> outerComplex = new HashSet<Complex>();
		addDistinctOutermostComplex(pe.getCellularLocation(), containers, outerComplex);
		return outerComplex;
	}
	
	private static void addDistinctOutermostComplex(CellularLocationVocabulary clv, 
			Set<Complex> containers, Set<Complex> complexList) {
		Iterator<Complex> iterator = containers.iterator();
		while (iterator.hasNext()) {
			Complex c = iterator.next();
			Set<Complex> parentContainer = c.getComponentOf();
			if (parentContainer == null || parentContainer.size() == 0) {
				// Reference comparison: only a top-level complex holding the very same vocabulary
				// object, or null when the entity's location is null, is kept.
				if (clv != c.getCellularLocation()) {
					continue;
				}
				complexList.add(c);
			} else {
				// Intermediate complexes are not location-checked; a top complex reached by
				// several paths is stored once, since the result is a Set.
				addDistinctOutermostComplex(clv, parentContainer, complexList);
			}
		}
	}
	
	public static Set<CellularLocationVocabulary> getDistinctCellularLocation(Set<PhysicalEntity> entitySet) {
		if (entitySet == null) {
			return null;
		}
		Set<CellularLocationVocabulary> locations = new HashSet<CellularLocationVocabulary>();
		Iterator<PhysicalEntity> iterator = entitySet.iterator();
		while (iterator.hasNext()) {
			PhysicalEntity pe = iterator.next();
			CellularLocationVocabulary clv = pe.getCellularLocation();
			// Entities without a location are skipped, so the result may be empty.
			if (clv != null) {
				locations.add(clv);
			}
		}
		return locations;
	}
	
	
}
