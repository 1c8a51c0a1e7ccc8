package jp.garsaza.celldesigner;
public interface SpeciesSymbol {
}
