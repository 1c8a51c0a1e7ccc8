package jp.garsaza.celldesigner;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
public abstract class LinkedLineComplex3 extends GLinkedLineComplex3 {
	public GLinkedCreaseLine createLinkedCreaseLine(int arm) { return new LinkedCreaseLineForComplex3(); }
	public GCreasePoint createCreasePoint() { return new CreasePoint(); }
}
