package jp.garsaza.celldesigner.layer.symbol.reaction;
import jp.caldatra.graphics.draw.GLink;
public class LayerReactionLink extends GLink {
	public LayerReactionLink(int s, int t) { super(s + t); }
	public LayerReactionLink() { }
}
