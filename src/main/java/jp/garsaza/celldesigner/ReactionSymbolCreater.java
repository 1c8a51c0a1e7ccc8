package jp.garsaza.celldesigner;

/**
 * Marks a palette entry that builds reactions (with the species they need) through its GCreater
 * methods instead of being a reaction symbol itself. SBFactory lists these codes among the
 * reactions and hands the object itself to the editor.
 */
public interface ReactionSymbolCreater {
}
