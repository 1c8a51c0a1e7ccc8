package jp.garsaza.celldesigner.blockDiagram.table;

import org.sbml.libsbml.Species;

/**
 * A wrapper class for Species of SBML model.
 */
public class SpeciesWrapper implements Comparable {
	
	private Species species;
	
	/**
	 * Constructor.
	 * @param s a Species to be wrapped.
	 */
	public SpeciesWrapper(Species s) {
		this.species = s;
	}
	
	/**
	 * compares with the other object. 
	 */
	public int compareTo(Object obj) {
		// Ordering uses the string forms of both objects, so the argument may be any object. Two
		// different species with the same string compare as equal.
		return species.toString().compareTo(obj.toString());
	}
	
	/**
	 * returns a String representation of a wrapped Species.
	 */
	public String toString() {
		return this.species.toString();
	}
	
	/**
	 * returns a Species that wrapped by this.
	 * @return a Species object.
	 */
	public Species getSpecies() {
		return this.species;
	}
}
