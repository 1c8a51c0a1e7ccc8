/*
 * Plain holder of a data type, an ID and a URI, each an empty string at first.
 */
package jp.garsaza.sbml;

public class MiriamSubDefinition {
	public String strDataType = "";	// DataType
	public String strId = "";		// ID
	public String strUri = "";		// Uri
}
