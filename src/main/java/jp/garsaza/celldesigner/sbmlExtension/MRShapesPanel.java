package jp.garsaza.celldesigner.sbmlExtension;
public class MRShapesPanel extends javax.swing.JPanel {
}
