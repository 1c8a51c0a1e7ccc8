package jp.caldatra.graphics.draw;

public class GLinkHandlePointForUndo extends GLinkHandlePoint {
}
