package jp.garsaza.celldesigner.layer.symbol.reaction;
public class LayerTagFreeLineSymbol extends LayerFreeLineSymbol {
}
