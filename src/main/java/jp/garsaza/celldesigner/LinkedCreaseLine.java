package jp.garsaza.celldesigner;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
public abstract class LinkedCreaseLine extends GLinkedCreaseLine {
	public GCreasePoint createCreasePoint() { return new CreasePoint(); }
}
