package jp.caldatra.graphics.draw;

public abstract class GLinkedCurveEndLine extends GLinkedCurveAndLine {
}
