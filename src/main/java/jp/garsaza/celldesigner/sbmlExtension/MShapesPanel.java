package jp.garsaza.celldesigner.sbmlExtension;
public class MShapesPanel extends javax.swing.JPanel {
}
