/*
 * Stand-in for the old Paxtools org.biopax.paxtools.impl.level3.Level3FactoryImpl: hands on to
 * the BioPAX Level 3 factory of the served Paxtools 4.3.1.
 */
package org.biopax.paxtools.impl.level3;

import org.biopax.paxtools.model.BioPAXLevel;
import org.biopax.paxtools.model.Model;

public class Level3FactoryImpl {

	public Model createModel() {
		return BioPAXLevel.L3.getDefaultFactory().createModel();
	}
}
