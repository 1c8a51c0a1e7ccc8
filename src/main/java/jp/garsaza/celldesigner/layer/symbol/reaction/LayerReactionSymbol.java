package jp.garsaza.celldesigner.layer.symbol.reaction;
public interface LayerReactionSymbol {
	public int sourceSize();
	public int destinationSize();
}
