package jp.caldatra.graphics.draw;

public abstract class GPointedContainer extends GElementImpl implements GContainer, GPointed, GLinkTarget, GContainerTarget, GGroupTarget {
}
