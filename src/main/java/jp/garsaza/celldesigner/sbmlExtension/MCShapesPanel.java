package jp.garsaza.celldesigner.sbmlExtension;
public class MCShapesPanel extends javax.swing.JPanel {
}
