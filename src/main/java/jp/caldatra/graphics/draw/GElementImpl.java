package jp.caldatra.graphics.draw;

public abstract class GElementImpl implements GElement {
}
