/*
 * Common contract for named, typed molecules that keep a list of species alias references, where
 * setName returns an int.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import jp.garsaza.celldesigner.SpeciesAlias;

public interface Biomolecule {

	void addReference( SpeciesAlias alias );
	void removeReference( SpeciesAlias alias );
	boolean hasReferences();
	Vector getReferences();
	String getName();
	int setName( String name );
	String getType();
	void setType( String type );
}
