/*
 * Pairs a relation string, empty at first, with a raw Vector of values that stays null until
 * setDatas is called.
 */
package jp.garsaza.sbml;

import java.util.Vector;

public class MiriamDefinition {

	private String strRelation = "";			// bqbiol:is 等の関係
	private Vector vecData;						// 属性値

	public void setRelation( String strRelation ) {
		this.strRelation = strRelation;
	}
	
	public String getRelation() {
		return( strRelation );
	}
	public void setDatas( Vector vecData ) {
		this.vecData = vecData;
	}
	
	public Vector getDatas() {
		return( vecData );
	}
}
