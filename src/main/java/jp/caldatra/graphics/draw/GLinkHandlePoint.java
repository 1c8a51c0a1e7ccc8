package jp.caldatra.graphics.draw;

public class GLinkHandlePoint extends GElementImpl implements GEditPoint {
}
