package jp.garsaza.celldesigner;

/**
 * Marks a palette entry that builds species (and the reactions joining them) through its GCreater
 * methods instead of being a species symbol itself. SBFactory lists these codes among the species
 * and hands the object itself to the editor.
 */
public interface SpeciesSymbolCreater {
}
