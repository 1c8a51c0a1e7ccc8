package jp.caldatra.graphics.draw;

public class GGroup extends GElementImpl {
}
