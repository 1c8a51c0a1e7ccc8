package jp.caldatra.graphics.draw;

public abstract class GContainableAtom extends GAtomImpl implements GContainer {
}
