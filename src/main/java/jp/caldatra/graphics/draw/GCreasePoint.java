package jp.caldatra.graphics.draw;

public class GCreasePoint extends GElementImpl implements GEditPoint {
}
