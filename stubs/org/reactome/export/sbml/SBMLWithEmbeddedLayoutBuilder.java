/*
 * Stand-in for the Reactome SBML exporter's org.reactome.export.sbml.SBMLWithEmbeddedLayoutBuilder,
 * which reads pathways and reactions from a Reactome MySQL database. No database is reachable
 * here, so the document is built with libSBML from the ids alone: one model named after the
 * database, one compartment, and one reaction per reaction id (id "reaction_<DB_ID>") whose notes
 * name its Reactome DB_ID and the pathways it was exported for. Participants and layout, which
 * only the database knows, are not written; SBML Level 3 Version 2 is used, the first to allow
 * reactions without participants.
 */
package org.reactome.export.sbml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

public class SBMLWithEmbeddedLayoutBuilder {

	static {
		try {
			System.loadLibrary("sbmlj");
		} catch (UnsatisfiedLinkError e) {
			// Already loaded by another class loader, or missing: the first libSBML call tells.
			System.err.println("SBMLWithEmbeddedLayoutBuilder: " + e.getMessage());
		}
	}

	private DatabaseConnectionHandler databaseConnectionHandler = new DatabaseConnectionHandler();
	private PathwayReactionHashHandler pathwayReactionHashHandler = new PathwayReactionHashHandler();
	private SbmlBuilder sbmlBuilder = new SbmlBuilder();

	public DatabaseConnectionHandler getDatabaseConnectionHandler() {
		return databaseConnectionHandler;
	}

	public PathwayReactionHashHandler getPathwayReactionHashHandler() {
		return pathwayReactionHashHandler;
	}

	public SbmlBuilder getSbmlBuilder() {
		return sbmlBuilder;
	}

	/**
	 * Builds the document for the pathways and reactions added so far; a reaction listed under
	 * several pathways is written once.
	 */
	public void convertPathways() {
		Map<Long, StringBuffer> reactionPathways = new LinkedHashMap<Long, StringBuffer>();
		for (Map.Entry<Long, List<Long>> e : pathwayReactionHashHandler.getPathwayReactions().entrySet()) {
			for (Long reactionId : e.getValue()) {
				StringBuffer pathways = reactionPathways.get(reactionId);
				if (pathways == null) {
					reactionPathways.put(reactionId, new StringBuffer(e.getKey().toString()));
				} else {
					pathways.append(", ").append(e.getKey());
				}
			}
		}

		SBMLDocument doc = new SBMLDocument(3, 2);
		Model model = doc.createModel();
		model.setId("reactome_export");
		model.setName(databaseConnectionHandler.getDbName());
		Compartment compartment = model.createCompartment();
		compartment.setId("default_compartment");
		compartment.setConstant(true);
		compartment.setSize(1.0);
		compartment.setSpatialDimensions(3.0);
		for (Map.Entry<Long, StringBuffer> e : reactionPathways.entrySet()) {
			Reaction r = model.createReaction();
			r.setId("reaction_" + e.getKey());
			r.setName("Reactome reaction " + e.getKey());
			r.setReversible(false);
			r.setFast(false);
			r.setNotes("<body xmlns=\"http://www.w3.org/1999/xhtml\"><p>Reactome DB_ID " + e.getKey()
					+ " in pathway(s) " + e.getValue() + "</p></body>");
		}
		sbmlBuilder.setSbmlString(libsbml.writeSBMLToString(doc));
		doc.delete();
	}
}
