/*
 * Stand-in for the Reactome SBML exporter (org.reactome.export.sbml), which reads a Reactome MySQL database: holds the SBML text of the last conversion.
 */
package org.reactome.export.sbml;

public class SbmlBuilder {

	private String sbml = "";

	void setSbmlString(String sbml) {
		this.sbml = sbml;
	}

	/** The SBML document of the last conversion; empty before any. */
	public String sbmlString() {
		return sbml;
	}
}
