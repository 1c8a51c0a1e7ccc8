/*
 * A modal Swing dialog that edits the name and size held by a DocumentDialog. It reads the
 * starting values from dd when built and lays out fixed-position fields. On OK it checks the input
 * and, if accepted, writes the cleaned name, the size and APPROVE_OPTION back to dd. On Cancel it
 * writes CANCEL_OPTION. Either button then disposes the dialog, which lets the caller's blocking
 * show return. Focus listeners move the default (Enter) button, and the width and height fields
 * accept only digits.
 */
package jp.caldatra.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class ActiveDialog extends JDialog {
  DocumentDialog dd;

  private JTextField textfieldName, textfieldWidth, textfieldHeight;
  private JButton okButton, cancelButton;

  /**
   * Has no owner window; setModal makes show block until dispose.
   */
  public ActiveDialog(DocumentDialog dd, String DialogName) {
    setModal(true);
    this.dd = dd;
    setTitle(DialogName);
    createUI();
  }

  public ActiveDialog(DocumentDialog dd, Frame frame, String DialogName) {
    super(frame, DialogName, true);
    this.dd = dd;
    createUI();
    // Runs after createUI so the centring uses the final 290x150 size.
    setLocationRelativeTo(frame);
  }

  private void createUI() {
    String name = dd.getDocumentName();
    Dimension d = dd.getDocumentSize();

    JRootPane rootPane = getRootPane();

    JPanel panel = new JPanel();
    // A null layout means each component is placed only by its setBounds rectangle.
    panel.setLayout(null);

    JLabel labelName = new JLabel("Name");
    labelName.setBounds(new Rectangle(20, 20, 40, 20));

    textfieldName = new JTextField();
    textfieldName.setBounds(new Rectangle(60, 20, 200, 20));
    textfieldName.setText(name);
    textfieldName.setEditable(true);
    textfieldName.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // okButton is read when focus arrives, not when the listener is made, so it is already
        // assigned by then.
        rootPane.setDefaultButton(okButton);
      }
    });

    JLabel labelWidth = new JLabel("Width");
    labelWidth.setBounds(new Rectangle(20, 45, 40, 20));

    textfieldWidth = new JTextField();
    textfieldWidth.setHorizontalAlignment(JTextField.RIGHT);
    textfieldWidth.setDocument(new NumberDocument());
    textfieldWidth.setBounds(new Rectangle(60, 45, 50, 20));

    String strW = "";

    // A zero size (the DocumentDialog default) shows an empty field, which OK then rejects as
    // missing input.
    if (d.width > 0) {
      strW = Integer.toString(d.width);
    }
    textfieldWidth.setText(strW);
    textfieldWidth.setEditable(true);
    textfieldWidth.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        rootPane.setDefaultButton(okButton);
      }
    });

    JLabel labelHeight = new JLabel("Height");
    labelHeight.setBounds(new Rectangle(130, 45, 45, 20));
    labelHeight.setHorizontalAlignment(JLabel.RIGHT);

    textfieldHeight = new JTextField();
    textfieldHeight.setHorizontalAlignment(JTextField.RIGHT);
    textfieldHeight.setDocument(new NumberDocument());
    textfieldHeight.setBounds(new Rectangle(180, 45, 50, 20));

    String strH = "";

    if (d.height > 0) {
      strH = Integer.toString(d.height);
    }
    textfieldHeight.setText(strH);
    textfieldHeight.setEditable(true);
    textfieldHeight.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        rootPane.setDefaultButton(okButton);
      }
    });

    // OK ボタン
    okButton = new JButton("OK");
    okButton.setMnemonic(KeyEvent.VK_O);
    okButton.setBounds(new Rectangle(50, 80, 70, 25));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_selected();
      }
    });
    okButton.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        rootPane.setDefaultButton(okButton);
      }
    });

    // キャンセル ボタン
    cancelButton = new JButton("Cancel");
    cancelButton.setMnemonic(KeyEvent.VK_C);
    cancelButton.setBounds(new Rectangle(130, 80, 120, 25));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_selected();
      }
    });
    cancelButton.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // With Cancel focused, Enter triggers Cancel instead of OK.
        rootPane.setDefaultButton(cancelButton);
      }
    });

    getContentPane().add(panel);

    panel.add(labelName, null);
    panel.add(labelWidth, null);
    panel.add(labelHeight, null);
    panel.add(textfieldName, null);
    panel.add(textfieldWidth, null);
    panel.add(textfieldHeight, null);
    panel.add(okButton, null);
    panel.add(cancelButton, null);

    setSize(290, 150);
  }

  /**
   * Cancel stays enabled whatever the flag, so the dialog can always be left.
   */
  public void enableDialog(boolean flag) {
    okButton.setEnabled(flag);
    textfieldName.setEnabled(flag);
    textfieldWidth.setEnabled(flag);
    textfieldHeight.setEnabled(flag);
  }

  private void cancelButton_selected() {
    // Set before dispose so that showDialog returns CANCEL_OPTION once the modal show returns.
    dd.setLastOption(DocumentDialog.CANCEL_OPTION);
    dispose();
  }

  private void okButton_selected() {
    // Empty fields are caught first, so the user sees "Lack of input" rather than the number
    // warning.
    if (textfieldWidth.getText().equals("") ||
        textfieldHeight.getText().equals("")) {
      JOptionPane.showMessageDialog(ActiveDialog.this,
                                    "Lack of input",
                                    "Cannot accept input",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    String name = textfieldName.getText();
    int w, h;

    try {
      // The digit filter still lets through values too large for an int, such as "99999999999";
      // parseInt then throws and the catch below shows the number warning.
      w = Integer.parseInt(textfieldWidth.getText());
      h = Integer.parseInt(textfieldHeight.getText());

      // Writing the parsed value back normalises the text, e.g. "007" becomes "7".
      textfieldWidth.setText(String.valueOf(w));
      textfieldHeight.setText(String.valueOf(h));

    }
    catch (Exception e2) {
      JOptionPane.showMessageDialog(
          ActiveDialog.this,
          "Width and Height must be number",
          "Cannot accept input",
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Each whitespace character becomes an underscore, so "my doc" is checked and stored as
    // "my_doc".
    char[] ch = name.toCharArray();
    for (int i = 0; i < ch.length; i++) {
      if (Character.isWhitespace(ch[i])) {
        ch[i] = '_';
      }
    }
    String tempname = new String(ch);

    try {
      // An empty name skips the check and is accepted as is.
      if (!tempname.equals("")) {
        jp.garsaza.sbml.SId.
            check(tempname);
      }
    }
    catch (Exception e2) {
      String message = "Malformed [Name] input '" + name +
          "'\nPlease see \"Help\" menu -> \"Name Expression\".";
      JOptionPane.showMessageDialog(
          ActiveDialog.this,
          message,
          "Cannot accept input",
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Typing cannot enter a minus sign, so this mainly rejects zero, e.g. "0" or "000".
    if (w <= 0 || h <= 0) {
      JOptionPane.showMessageDialog(ActiveDialog.this,
                                    "Width and Height must be over zero",
                                    "Cannot accept input",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Only shown when whitespace was actually replaced; the result is still accepted.
    if (!name.equals(tempname)) {
      JOptionPane.showMessageDialog(
          ActiveDialog.this,
          "All Spaces in [Name] have been changed to underline'_' .\nNew value is '" +
          tempname + "' .",
          "Information",
          JOptionPane.INFORMATION_MESSAGE);
    }

    // Runs only after every check passed; the option is set last, just before dispose.
    dd.setDocumentName(tempname);
    dd.setDocumentSize(new Dimension(w, h));
    dd.setLastOption(DocumentDialog.APPROVE_OPTION);

    dispose();
  }

  public void show() {
    JRootPane rootPane = getRootPane();
    // Resets Enter to OK each time the dialog opens, whichever button had focus before.
    rootPane.setDefaultButton(okButton);
    super.show();
  }

  private class NumberDocument
      extends PlainDocument {
    public void insertString(int offs, String str, AttributeSet a) throws
        BadLocationException {
      // Nothing is inserted for null or empty text.
      if (str == null || str.equals("")) {
        return;
      }

      // int文字しか打てないようするフィルタ
      for (int i = 0; i < str.length(); i++) {
        // One non-digit rejects the whole insertion, so pasting "12a" adds nothing at all, not
        // "12".
        if (!Character.isDigit(str.charAt(i))) {
          return; //int文字以外が一つでも含まれていたらダメ
        }
      }

      super.insertString(offs, str, a);
    }
  }
}

;
