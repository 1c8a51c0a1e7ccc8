package jp.garsaza.celldesigner.symbol.color;
public class ReactionColorScheme {
}
