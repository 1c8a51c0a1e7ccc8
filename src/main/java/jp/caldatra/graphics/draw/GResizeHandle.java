package jp.caldatra.graphics.draw;

public abstract class GResizeHandle  {
}
