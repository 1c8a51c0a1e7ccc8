/*
 * Declares an empty class with no fields or methods.
 */
package jp.garsaza.celldesigner.symbol.species;

public class GradPaintSpecies {

}
