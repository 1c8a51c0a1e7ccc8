package jp.caldatra.graphics.draw;

/**
 * GGroup にまとめられる要素。
 */
public interface GGroupTarget {
}
