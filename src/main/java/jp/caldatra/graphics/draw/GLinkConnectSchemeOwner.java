package jp.caldatra.graphics.draw;

public interface GLinkConnectSchemeOwner  {
}
