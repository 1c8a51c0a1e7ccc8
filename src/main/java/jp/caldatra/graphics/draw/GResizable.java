package jp.caldatra.graphics.draw;

public interface GResizable extends GElement {
}
