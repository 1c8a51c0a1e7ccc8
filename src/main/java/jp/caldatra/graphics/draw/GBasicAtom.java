package jp.caldatra.graphics.draw;

/**
 * 中に他の要素を持たない GAtom(化学種、レイヤーのテキストなど)。GStructure は atoms の一覧で扱う。
 */
public abstract class GBasicAtom extends GAtomImpl {
}
