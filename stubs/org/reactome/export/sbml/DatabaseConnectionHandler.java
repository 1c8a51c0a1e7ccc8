/*
 * Stand-in for the Reactome SBML exporter (org.reactome.export.sbml), which reads a Reactome MySQL database: the handler of the database settings. Only the database name is kept;
 * it names the exported model.
 */
package org.reactome.export.sbml;

public class DatabaseConnectionHandler {

	private String dbName = "";

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	String getDbName() {
		return dbName;
	}
}
