package jp.caldatra.graphics.draw;

public class GLinkPoint implements GLinkTarget {
}
