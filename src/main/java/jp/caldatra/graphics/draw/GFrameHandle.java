package jp.caldatra.graphics.draw;

public class GFrameHandle extends GResizeHandle {
}
