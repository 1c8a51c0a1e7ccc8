package jp.caldatra.graphics.draw;

public abstract class GLinkedCurveAndLine extends GLinkedLine {
}
