package jp.garsaza.celldesigner;
public interface SBSymbolized {
}
