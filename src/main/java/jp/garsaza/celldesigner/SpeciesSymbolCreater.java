package jp.garsaza.celldesigner;
public interface SpeciesSymbolCreater {
}
