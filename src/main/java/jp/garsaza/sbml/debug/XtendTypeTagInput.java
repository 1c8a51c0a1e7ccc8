/*
 * Supplies a non-editable combo box of seven fixed species type names for editing an XtendTypeTag.
 * setAny selects the entry that matches a tag's type, and getAny wraps the selected name in a new
 * tag.
 */
package jp.garsaza.sbml.debug;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.AnyInput;

public class XtendTypeTagInput implements AnyInput {
  private JComboBox typeCombo;

  //コンボボックスのアイテムになる文字列(TYPEに対するリスト)
  private String[] types = { "Gene", "RNA", "AntiSenseRNA", "Protein",
      "ProteinActiveForm", "Ion", "SimpleMolecule" };

  public XtendTypeTagInput() {
    typeCombo = new JComboBox();
    for (int i = 0; i < types.length; i++) {
      typeCombo.addItem(types[i]);
    }
    // Non-editable, so the selection is always one of the listed names.
    typeCombo.setEditable(false);
  }

  // - Implementation of AnyInput -

  public JComponent getComponent() {
    return typeCombo;
  }

  public String getComponentLabel() {
    return "type";
  }

  public Dimension getComponentSize() {
    // Size reported to the dialog for laying out the combo box: 200 by 20.
    return new Dimension(200, 20);
  }

  public void setEnabled(boolean aFlag) {
    typeCombo.setEnabled(aFlag);
  }

  public Any getAny() {
    // The cast holds because only String items are added in the constructor.
    String type = (String) typeCombo.getSelectedItem();
    if (type.equals("")) {
      return null;
    } else {
      return new XtendTypeTag(type);
    }
  }

  public void setAny(Any aType) {
    // The selection is reset to index 0 first, so a null tag or a type not in the list, for
    // example "Enzyme", shows Gene.
    typeCombo.setSelectedIndex(0);
    if (aType != null) {
      // Any non-null argument is cast, so it must be an XtendTypeTag.
      XtendTypeTag tag = (XtendTypeTag) aType;
      String s = tag.getType();
      for (int i = 0; i < types.length; i++) {
        // The match is exact and case-sensitive, so "protein" would fall back to Gene.
        if (types[i].equals(s)) {
          typeCombo.setSelectedIndex(i);
        }
      }
    }
  }

}
