package jp.garsaza.celldesigner.sbmlExtension;
public class GenePanel extends javax.swing.JPanel {
}
