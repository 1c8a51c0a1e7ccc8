package jp.caldatra.graphics.draw;

/**
 * 決まった数の対象をつなぐ要素(リンク)。
 */
public interface GLinkable {
}
