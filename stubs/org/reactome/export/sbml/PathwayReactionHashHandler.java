/*
 * Stand-in for the Reactome SBML exporter (org.reactome.export.sbml), which reads a Reactome MySQL database: the pathways to export, each with the reactions of it to include, in the
 * order they were added.
 */
package org.reactome.export.sbml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PathwayReactionHashHandler {

	private Map<Long, List<Long>> pathwayReactions = new LinkedHashMap<Long, List<Long>>();

	/** A pathway added again gets the further reactions added to its list. */
	public void addPathwayReactionHashElement(Long pathwayId, List<Long> reactionIds) {
		List<Long> list = pathwayReactions.get(pathwayId);
		if (list == null) {
			list = new ArrayList<Long>();
			pathwayReactions.put(pathwayId, list);
		}
		for (Long id : reactionIds) {
			if (!list.contains(id)) {
				list.add(id);
			}
		}
	}

	Map<Long, List<Long>> getPathwayReactions() {
		return pathwayReactions;
	}
}
