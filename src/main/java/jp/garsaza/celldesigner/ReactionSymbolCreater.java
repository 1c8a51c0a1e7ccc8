package jp.garsaza.celldesigner;
public interface ReactionSymbolCreater {
}
