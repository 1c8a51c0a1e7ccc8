package jp.caldatra.graphics.draw;

public abstract class GBasicAtom extends GAtomImpl {
}
