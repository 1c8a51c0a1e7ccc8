package jp.garsaza.celldesigner;
import jp.caldatra.graphics.draw.GLink;
public class ReactionLink extends GLink {
	public ReactionLink(int s, int t) { super(s + t); }
	public ReactionLink() { }
}
