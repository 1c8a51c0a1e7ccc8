package jp.garsaza.celldesigner.sbmlExtension;
public class MASRShapesPanel extends javax.swing.JPanel {
}
