package jp.garsaza.celldesigner.sbmlExtension;
public interface GenePanelListener {
}
