/*
 * A modal dialog that shows a picture of a predefined kinetic-law formula and a grid of labelled
 * text fields for that function's inputs. After construction, updateDisplay loads the image and
 * rebuilds the fields. It takes the function selected in the owning panel and the reaction held by
 * the ReactionDialog that owns the KineticLawDialog. On OK, KineticLawPredefinedFunctionsManager
 * turns the fields into a formula string and new parameters, and the string is written into the
 * KineticLawDialog's math edit panel. On Cancel, the panel's previous selection is restored.
 */
package jp.garsaza.sbml.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.sbml.libsbml.Reaction;

/**
 * 反応速度式を生成するためのダイアログ．
 */
public class KineticLawPredefinedFunctionsDialog extends JDialog {
    /* 親にあたるKineticLawDialog */
    private KineticLawDialog parentDialog;
    /* KineticLawDialogの関数パネル */
    private KineticLawDialogFunctionPanel parentPanel;
    /* OKボタン */
    private JButton buttonOK;
    /* キャンセルボタン */
    private JButton buttonCancel;
    
    private final int SPACE = 10;
    /* 式を表す図を表示するパネル */
    private ImagePanel imagePanel;
    /* Parameterなどの情報を表すパネル */
    private JPanel detaPanel;
    /* OKボタンCANCELボタンを含むパネル */
    private JPanel buttonPanel;
    /* JTextFieldのList */
    private Vector listOfTextField;
    /* 変更対象の反応 */
    private Reaction target;
    
    /**
     * The manager uses this to reach the parameter panel and the check for existing parameter IDs.
     */
    public KineticLawDialog getKineticLawDialog() {
        return parentDialog;
    }
    
    /**
     * コンストラクタ
     */
    public KineticLawPredefinedFunctionsDialog(KineticLawDialog parent, KineticLawDialogFunctionPanel panel) {
        // Owned by the KineticLawDialog and modal, so other windows of the application are blocked
        // while it is shown.
        super(parent);
        this.setModal(true);
        parentDialog = parent;
        parentPanel = panel;
        // parentPanel must be set before init, which calls into it.
        init();
    }
    
    /* 初期化 */
    private void init() {
        createImagePanel();				//図を表示するパネルを構成
        createButtonPanel();			//OKボタンキャンセルボタンのパネルの構成
        parentPanel.updateJListView();	//再描画する
    }
    
    /* 図を表示するパネルを構成 */
    private void createImagePanel() {
        //ImagePanelの生成
        imagePanel = new ImagePanel(230, 140);
        imagePanel.setBorder(new TitledBorder("Formula"));
        imagePanel.setPreferredSize(new Dimension(130, 130));
        imagePanel.setBackground(Color.white);
        // "North", "Center" and "South" are BorderLayout regions of the content pane, which keeps
        // image, inputs and buttons stacked.
        getContentPane().add("North", imagePanel);
    }
    
    private void createButtonPanel() {
        // Runs from init and again after every input-panel rebuild. The old panel, with its
        // listeners, is removed before a fresh one is added to the South region.
        if (buttonPanel != null) {
            this.remove(buttonPanel);
        }
        buttonPanel = new JPanel();
        
        buttonOK = new JButton("OK");
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonOK_actionPerformed();
            }
        });
        
        buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonCancel_actionPerformed();
            }
        });
        
        buttonPanel.add(buttonOK);
        buttonPanel.add(buttonCancel);
        
        getContentPane().add("South", buttonPanel);
    }
    
    /**
     * 表示を更新する
     */
    public void updateDisplay(String filename) {
        // The image is updated before the fields are rebuilt; toFront raises the dialog if it is
        // already open.
        updateImage(filename);
        updateInputPanel();
        toFront();
    }
    
    /* Parameterなどの情報を表すパネルを構成 */
    private void updateInputPanel() {
        // This cast requires that the KineticLawDialog's parent is a ReactionDialog whose object
        // is a Reaction; otherwise a ClassCastException is thrown.
        ReactionDialog reactionDialog = (ReactionDialog)parentDialog.getParent();
        target = (Reaction)reactionDialog.getObject();
        
        //入力が必要なパラメータを取得
        String[] displayNames = KineticLawPredefinedFunctionsManager.getParameterStrings(parentPanel.getSelectedFunction(), target);
        // For functions the manager does not handle, no labels come back and the previous input
        // panel stays as it was.
        if (displayNames == null) {
            return;
        }
        
        GridBagLayout gbLayout = new GridBagLayout();
        
        //GridBagConstraintsの生成
        GridBagConstraints gbConst = new GridBagConstraints();
        
        //前回の入力パネルの削除
        if (detaPanel != null) {
            this.remove(detaPanel);
        }
        
        detaPanel = new JPanel();
        detaPanel.setLayout(gbLayout);
        
        // JTextFieldのVector
        listOfTextField = new Vector();
        
        //いくつかの変数が与えられる．
        for (int i = 0; i < displayNames.length; i++) {
            //labelの表示
            String name = displayNames[i];
            JLabel label = new JLabel(name);
            
            // The labels sit in column 0, indented 20 pixels on the left.
            gbConst.gridx = 0;
            gbConst.gridy = i;
            gbConst.gridwidth = 1;
            gbConst.gridheight = 1;
            gbConst.weightx = 1.0;
            gbConst.weighty = 1.0;
            gbConst.fill = GridBagConstraints.HORIZONTAL;
            gbConst.insets = new Insets(0, 20, 0, 0);
            
            gbLayout.setConstraints(label, gbConst);
            detaPanel.add(label);
            
            //JTextFieldの設定
            JTextField textField = new JTextField();
            
            gbConst.gridx = 1;
            gbConst.gridy = i;
            gbConst.gridwidth = 1;
            gbConst.gridheight = 1;
            // The larger weightx gives the text fields most of the extra width.
            gbConst.weightx = 3.0;
            gbConst.weighty = 1.0;
            gbConst.fill = GridBagConstraints.HORIZONTAL;
            gbConst.insets = new Insets(1, 0, 0, 5);
            
            gbLayout.setConstraints(textField, gbConst);
            detaPanel.add(textField);
            listOfTextField.add(textField);
        }
        getContentPane().add("Center", detaPanel);
        
        //初期値を設定する
        setDefaultData(parentPanel.getSelectedFunction(), target, listOfTextField);
        
        createButtonPanel();			//OKボタンキャンセルボタンのパネルの構成
        // The dialog grows 30 pixels per input row: 3 inputs give a height of 290.
        this.setSize(240, 200 + 30 * displayNames.length);
        // validate lays out the components that were just added and removed.
        this.validate();
    }
    
    /* 初期値を設定する */
    private void setDefaultData(String predefinedFunctionsName, Reaction reaction, Vector listOfTextField) {
        KineticLawPredefinedFunctionsManager.setDefaultData(predefinedFunctionsName, reaction, listOfTextField);
    }
    
    /**
     * 表示する画像を更新する．
     */
    private void updateImage(String filename) {
        //新しいパスをセット
        imagePanel.setImage(filename);
        
        //描画を実行
        imagePanel.updateUI();
    }
    
    /* 数式の生成 */
    private void createMath() {
        // This may throw NumberFormatException("Invalid value.") for a non-numeric constant,
        // before the formula reaches the math panel.
        String mathExpression =  KineticLawPredefinedFunctionsManager.createMath(this, parentPanel.getSelectedFunction(), target, listOfTextField);
        // Reached only after createMath returned without an exception.
        parentPanel.setBeforeSelectedFunction();
        //数式をMathEditPanelに設定する
        parentDialog.getMathEditPanel().getTextField().setText(mathExpression);
        parentDialog.getMathEditPanel().setDisplay();
    }
    
    /* OKボタンを押したとき */
    private void buttonOK_actionPerformed() {
        try {
            // If any field is empty, OK does nothing and the dialog stays open with no message.
            for(int i=0;i<listOfTextField.size();i++){
                JTextField field = (JTextField)listOfTextField.get(i);
                if(field.getText().equals("")){
                    return;
                }
            }
            createMath();
            // The dialog hides only after the formula was built; on an exception it stays open and
            // the message is shown.
            setVisible(false);
        } catch ( Exception ex ) {
            JOptionPane.showMessageDialog( KineticLawPredefinedFunctionsDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /* Cancelボタンを押したとき */
    private void buttonCancel_actionPerformed() {
        //変更する前に選択されていたものと同じ要素を選択する．
        parentPanel.setListSelected(parentPanel.getBeforeSelectedFunction());
        setVisible(false);
    }
    
}
