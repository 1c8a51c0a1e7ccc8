package jp.garsaza.celldesigner;
public class GraphicsRoutines {
}
