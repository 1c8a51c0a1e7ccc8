package jp.caldatra.graphics.draw;

public interface GFramed extends GResizable {
}
