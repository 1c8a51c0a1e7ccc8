package jp.caldatra.graphics.draw;

public abstract class MarkInendofModificationLine implements GLinkedLineModificationShape {
}
