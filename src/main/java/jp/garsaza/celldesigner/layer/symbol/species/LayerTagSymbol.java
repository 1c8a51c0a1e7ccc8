package jp.garsaza.celldesigner.layer.symbol.species;
import jp.garsaza.celldesigner.SBSymbol;
public abstract class LayerTagSymbol extends LayerSpeciesSymbolImpl implements SBSymbol, LayerSpeciesSymbol {
}
