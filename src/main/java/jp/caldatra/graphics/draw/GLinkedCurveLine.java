package jp.caldatra.graphics.draw;

public class GLinkedCurveLine extends GLinkedLine {
}
