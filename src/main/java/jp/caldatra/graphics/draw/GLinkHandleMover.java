package jp.caldatra.graphics.draw;

public class GLinkHandleMover  {
}
