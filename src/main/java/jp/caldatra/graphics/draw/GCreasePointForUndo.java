package jp.caldatra.graphics.draw;

public class GCreasePointForUndo extends GCreasePoint {
}
