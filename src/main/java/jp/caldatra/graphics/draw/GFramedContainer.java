package jp.caldatra.graphics.draw;

public abstract class GFramedContainer extends GAtomImpl implements GContainer {
}
