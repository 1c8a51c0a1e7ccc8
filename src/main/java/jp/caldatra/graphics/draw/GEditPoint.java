package jp.caldatra.graphics.draw;

public interface GEditPoint extends GElement, GLinkTarget {
}
