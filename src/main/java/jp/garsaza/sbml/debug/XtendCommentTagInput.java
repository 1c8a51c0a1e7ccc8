/*
 * Supplies an editable text field that a dialog uses to edit an XtendCommentTag. setAny copies a
 * tag's comment into the field, and getAny builds a new tag from the field's text. An empty field
 * maps to null, so clearing the text removes the comment rather than storing an empty one.
 */
package jp.garsaza.sbml.debug;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.AnyInput;

public class XtendCommentTagInput implements AnyInput {
  JTextField commentTextField = null;

  public XtendCommentTagInput() {
    super();
    commentTextField = new JTextField();
    commentTextField.setEditable(true);
  }

  // - Implementation of AnyInput -

  public JComponent getComponent() {
    return commentTextField;
  }

  public String getComponentLabel() {
    return "comment";
  }

  public Dimension getComponentSize() {
    // Size reported to the dialog for laying out the field: 200 by 50.
    return new Dimension(200, 50);
  }

  public void setEnabled(boolean aFlag) {
    commentTextField.setEnabled(aFlag);
  }

  public Any getAny() {
    String comment = commentTextField.getText();
    // Empty text gives null, which matches setAny(null) emptying the field.
    if (comment.equals("")) {
      return null;
    } else {
      return new XtendCommentTag(comment);
    }
  }

  public void setAny(Any aComment) {
    if (aComment == null) {
      commentTextField.setText("");
      // The caret goes to the start of the emptied field.
      commentTextField.setCaretPosition(0);
    } else {
      // Any non-null argument is cast, so it must be an XtendCommentTag.
      XtendCommentTag tag = (XtendCommentTag) aComment;
      String s = tag.getComment();
      commentTextField.setText(s);
      // The caret is placed after the last character of the loaded comment.
      commentTextField.setCaretPosition(s.length());
    }
  }

}
