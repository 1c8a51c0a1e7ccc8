package jp.caldatra.graphics.draw;

public interface GAtom extends GFramed, GLinkTarget, GContainerTarget, GGroupTarget {
}
